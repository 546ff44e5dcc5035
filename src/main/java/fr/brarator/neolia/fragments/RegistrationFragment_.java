/*
 * Subclass of RegistrationFragment that provides what its annotations declare: it inflates
 * fragment_registration, looks up each annotated view, attaches the click and checked-change
 * handlers, then calls afterViews. onCreate hooks this object into an OnViewChangedNotifier.
 * onViewCreated fires that notifier so that onViewChanged does the binding, and onDestroyView
 * drops every view reference. The base class's newInstance and FragmentBuilder_ both create
 * instances of it.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistrationFragment_
    extends RegistrationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; findViewById searches only inside it and returns null
     * before creation or after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one so that init_ registers
        // this object with it. The previous notifier is put back afterwards, so later
        // registrations no longer go to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_== null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // RegistrationFragment does not override onCreateView, so the support Fragment default
        // returns null and the layout is inflated here without being attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_registration, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base class's EventBus unregistration runs first. Then every bound view and the root
        // are cleared, so the fragment keeps no reference to the destroyed layout until
        // onViewChanged binds them again.
        super.onDestroyView();
        this.contentView_ = null;
        this.edLastName = null;
        this.edEmail = null;
        this.confirmEmail = null;
        this.registrationValidateBtn = null;
        this.edPassword = null;
        this.edPasswordConfirm = null;
        this.edContractNumber = null;
        this.cbTermsOfUse = null;
        this.cbTermsOfUseText = null;
        this.cbDps = null;
        this.cbOptionEmail = null;
        this.registrationDematerialisationAvisEcheances = null;
        this.cbOptionSms = null;
        this.mRootView = null;
        this.dasProgress = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing only after the view exists lets onViewChanged find every view; this runs on each
        // view creation, so the bindings and afterViews are redone whenever the view is rebuilt.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        edLastName = ((EditText) hasViews.findViewById(R.id.registration_lastName));
        edEmail = ((EditText) hasViews.findViewById(R.id.registration_email));
        confirmEmail = ((EditText) hasViews.findViewById(R.id.registration_confirm_email));
        registrationValidateBtn = ((Button) hasViews.findViewById(R.id.registration_validate_btn));
        edPassword = ((EditText) hasViews.findViewById(R.id.registration_password));
        edPasswordConfirm = ((EditText) hasViews.findViewById(R.id.registration_password_confirmation));
        edContractNumber = ((EditText) hasViews.findViewById(R.id.registration_reference));
        cbTermsOfUse = ((CheckBox) hasViews.findViewById(R.id.registration_terms_of_use));
        cbTermsOfUseText = ((TextView) hasViews.findViewById(R.id.registration_terms_of_use_txt));
        cbDps = ((CheckBox) hasViews.findViewById(R.id.registration_dps));
        cbOptionEmail = ((CheckBox) hasViews.findViewById(R.id.registration_accepts_email));
        registrationDematerialisationAvisEcheances = ((CheckBox) hasViews.findViewById(R.id.registration_dematerialisation_avis_echeances));
        cbOptionSms = ((CheckBox) hasViews.findViewById(R.id.registration_accepts_sms));
        mRootView = ((LinearLayout) hasViews.findViewById(R.id.registRootView));
        dasProgress = ((LinearLayout) hasViews.findViewById(R.id.dash_progress));
        // The cancel button has no field, so it is looked up only to attach its listener.
        View view_cancelBtn = hasViews.findViewById(R.id.registration_cancel_btn);
        // Each listener is attached only when its view was found, so a layout without one of these
        // ids leaves that handler unset rather than failing.
        if (cbTermsOfUseText!= null) {
            cbTermsOfUseText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegistrationFragment_.this.cbTermsOfUseTextClicked();
                }

            });
        }

        if (view_cancelBtn!= null) {
            view_cancelBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegistrationFragment_.this.cancelClicked();
                }

            });
        }

        if (registrationValidateBtn!= null) {
            registrationValidateBtn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegistrationFragment_.this.validateClicked();
                }

            });
        }

        if (cbTermsOfUse!= null) {
            cbTermsOfUse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    RegistrationFragment_.this.checkBoxChecked(buttonView, isChecked);
                }

            });
        }

        if (cbDps!= null) {
            cbDps.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    RegistrationFragment_.this.checkBoxChecked(buttonView, isChecked);
                }

            });
        }

        // afterViews runs last, once every field is bound, since it uses cbTermsOfUseText and
        // registers for events.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RegistrationFragment>
    {


        /**
         * Creates the subclass and gives it the arguments collected by the builder.
         */
        @Override
        public RegistrationFragment build() {
            RegistrationFragment_ fragment_ = new RegistrationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }



    }

}
