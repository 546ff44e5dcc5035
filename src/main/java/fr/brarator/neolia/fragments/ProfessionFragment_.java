/*
 * Extends ProfessionFragment to supply its view and widget bindings. onCreate makes this
 * instance's notifier current while init_ registers the fragment on it. onCreateView keeps the
 * parent's view or inflates fragment_user_info, and onViewCreated fires the notifier so
 * onViewChanged binds each widget to the inherited fields, wires the update, confirm and cancel
 * clicks, then calls afterViews. onDestroyView clears the root view and the bound fields, and the
 * nested builder creates instances carrying the builder's arguments.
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

public final class ProfessionFragment_
    extends ProfessionFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance: it receives the registration made in onCreate and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view behind findViewById; null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ targets the current notifier, so this instance's
        // notifier is installed first and the previous one restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Without a root view every lookup returns null, so onViewChanged would leave the fields
        // null and attach no listeners.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; otherwise the layout is inflated without attaching,
        // since the fragment manager adds the returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_user_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing after the parent's teardown releases the old widgets while the fragment object
        // may still be kept, for example on the back stack.
        super.onDestroyView();
        contentView_ = null;
        userName = null;
        userMail = null;
        numAllocataireValue = null;
        numAllocataire = null;
        organiseCafValue = null;
        organiseCaf = null;
        employer = null;
        employerValue = null;
        imgUser = null;
        professionalSituation = null;
        contractType = null;
        container = null;
        updateBtn = null;
        employeurEdit = null;
        professionEdit = null;
        adressUserInfo1 = null;
        adressUserInfo2 = null;
        adressUserInfo3 = null;
        zipCodeUserInfo = null;
        villeUserInfo = null;
    }

    /**
     * Only effective while onCreate has this instance's notifier installed.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands this fragment to onViewChanged as the HasViews source, so lookups resolve against
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProfessionFragment_.FragmentBuilder_ builder() {
        return new ProfessionFragment_.FragmentBuilder_();
    }
    /**
     * An id absent from the layout leaves its field null; a widget of an unexpected type makes its
     * cast throw ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        userName = ((TextView) hasViews.findViewById(R.id.userName));
        userMail = ((TextView) hasViews.findViewById(R.id.userMail));
        numAllocataireValue = ((TextView) hasViews.findViewById(R.id.numAllocataireValue));
        numAllocataire = ((TextView) hasViews.findViewById(R.id.numAllocataire));
        organiseCafValue = ((TextView) hasViews.findViewById(R.id.organiseCafValue));
        organiseCaf = ((TextView) hasViews.findViewById(R.id.organiseCaf));
        employer = ((TextView) hasViews.findViewById(R.id.employer));
        employerValue = ((TextView) hasViews.findViewById(R.id.employerValue));
        imgUser = ((ImageView) hasViews.findViewById(R.id.imgUser));
        professionalSituation = ((Spinner) hasViews.findViewById(R.id.profesional_situaltion_spinner));
        contractType = ((Spinner) hasViews.findViewById(R.id.type_contract_spinner));
        container = ((RelativeLayout) hasViews.findViewById(R.id.updateFormLayout));
        updateBtn = ((Button) hasViews.findViewById(R.id.updateBillingInfo));
        employeurEdit = ((EditText) hasViews.findViewById(R.id.employerEdit));
        professionEdit = ((EditText) hasViews.findViewById(R.id.proffesionEdit));
        adressUserInfo1 = ((EditText) hasViews.findViewById(R.id.adressUserInfo1));
        adressUserInfo2 = ((EditText) hasViews.findViewById(R.id.adressUserInfo2));
        adressUserInfo3 = ((EditText) hasViews.findViewById(R.id.adressUserInfo3));
        zipCodeUserInfo = ((EditText) hasViews.findViewById(R.id.zipCodeUserInfo));
        villeUserInfo = ((EditText) hasViews.findViewById(R.id.villeUserInfo));
        // The confirm and cancel views are kept locally because they are needed only to attach
        // click listeners.
        View view_update = hasViews.findViewById(R.id.update);
        View view_cancel = hasViews.findViewById(R.id.cancel);
        // A listener is attached only when its view exists, so missing ids just leave that action
        // unwired.
        if (updateBtn!= null) {
            updateBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfessionFragment_.this.updateProfesion();
                }

            });
        }
        if (view_update!= null) {
            view_update.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfessionFragment_.this.confirmationUpdateClicked();
                }

            });
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfessionFragment_.this.cancelClicked();
                }

            });
        }
        // Runs after every field is bound, since the parent's setup reads the spinners, labels and
        // image directly.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ProfessionFragment_.FragmentBuilder_, ProfessionFragment>
    {


        @Override
        public ProfessionFragment build() {
            // The builder's collected arguments are set on the new fragment before it is returned.
            ProfessionFragment_ fragment_ = new ProfessionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
