/*
 * Binds views and clicks for BillingFragment on the user-info layout. onCreate registers this
 * instance with its own view-change notifier. When the view exists, onViewCreated fires that
 * notifier, and onViewChanged looks up every field by id, attaches the update, send and cancel
 * listeners, and finally runs afterViews. Lookups go through the view kept from onCreateView, and
 * onDestroyView drops that view together with every bound field. Instances are created through the
 * nested builder, which passes the argument bundle on.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the billing screen's views on the user-info layout and its update, send and cancel
 * clicks, then runs afterViews.
 */
public final class BillingFragment_
    extends BillingFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only listeners registered while it is the current notifier receive
     * its notifyViewChanged calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the inflated layout; every findViewById call on this fragment resolves against it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate so the listener registers
        // here, then the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // No content view before onCreateView or after onDestroyView: lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_user_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The destroyed view tree is not kept; the fields are bound again on the next view.
        contentView_ = null;
        userName = null;
        userMail = null;
        imgUser = null;
        organiseCaf = null;
        organiseCafValue = null;
        numAllocataire = null;
        numAllocataireValue = null;
        professionalSituation = null;
        contractType = null;
        employeurEdit = null;
        professionEdit = null;
        container = null;
        updateBtn = null;
        adressUserInfo1 = null;
        adressUserInfo2 = null;
        adressUserInfo3 = null;
        zipCodeUserInfo = null;
        villeUserInfo = null;
    }

    /**
     * Registers with whichever notifier is current at call time, which onCreate has just set to
     * onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class's own onViewCreated and passes this instance as HasViews, so
        // onViewChanged searches contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment so that the binding subclass, not the bare base class,
     * is instantiated.
     */
    public static BillingFragment_.FragmentBuilder_ builder() {
        return new BillingFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and an id that belongs to a view of
        // another type makes the cast throw.
        userName = ((TextView) hasViews.findViewById(R.id.userName));
        userMail = ((TextView) hasViews.findViewById(R.id.userMail));
        imgUser = ((ImageView) hasViews.findViewById(R.id.imgUser));
        organiseCaf = ((TextView) hasViews.findViewById(R.id.organiseCaf));
        organiseCafValue = ((TextView) hasViews.findViewById(R.id.organiseCafValue));
        numAllocataire = ((TextView) hasViews.findViewById(R.id.numAllocataire));
        numAllocataireValue = ((TextView) hasViews.findViewById(R.id.numAllocataireValue));
        professionalSituation = ((Spinner) hasViews.findViewById(R.id.profesional_situaltion_spinner));
        contractType = ((Spinner) hasViews.findViewById(R.id.type_contract_spinner));
        employeurEdit = ((EditText) hasViews.findViewById(R.id.employerEdit));
        professionEdit = ((EditText) hasViews.findViewById(R.id.proffesionEdit));
        container = ((RelativeLayout) hasViews.findViewById(R.id.updateFormLayout));
        updateBtn = ((Button) hasViews.findViewById(R.id.updateBillingInfo));
        adressUserInfo1 = ((EditText) hasViews.findViewById(R.id.adressUserInfo1));
        adressUserInfo2 = ((EditText) hasViews.findViewById(R.id.adressUserInfo2));
        adressUserInfo3 = ((EditText) hasViews.findViewById(R.id.adressUserInfo3));
        zipCodeUserInfo = ((EditText) hasViews.findViewById(R.id.zipCodeUserInfo));
        villeUserInfo = ((EditText) hasViews.findViewById(R.id.villeUserInfo));
        // Views clicked but not bound to a field are kept as locals.
        View view_update = hasViews.findViewById(R.id.update);
        View view_cancel = hasViews.findViewById(R.id.cancel);
        // Each listener is attached only when its view was found; otherwise that click simply has
        // no handler.
        if (updateBtn!= null) {
            updateBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BillingFragment_.this.updateBillingClicked();
                }

            });
        }
        if (view_update!= null) {
            view_update.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BillingFragment_.this.confirmationUpdateClicked();
                }

            });
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BillingFragment_.this.cancelClicked();
                }

            });
        }
        // Last, so every field and listener is in place when afterViews runs.
        afterViews();
    }

    /**
     * Builder typed on BillingFragment so callers receive the base type while the subclass does
     * the binding.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<BillingFragment_.FragmentBuilder_, BillingFragment>
    {


        @Override
        public BillingFragment build() {
            BillingFragment_ fragment_ = new BillingFragment_();
            // args is the bundle collected by the FragmentBuilder base and is handed to the
            // fragment unchanged.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
