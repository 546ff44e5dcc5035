/*
 * Drives account sign-up by validating the contract reference, name, e-mail, password and the two
 * required consent boxes, then queuing an encoded registration request through Volley.
 * validateClicked runs isDataValid and then getErrorCkecked, shows the progress bar and queues
 * NetworkTasks.registerUser. onEvent hides the bar and, on success, posts a ChangeFragment event
 * that opens RegisterByCodeFragment for the activation code. The fragment listens on the default
 * EventBus from afterViews until onDestroyView. The label beside the terms box requests the terms
 * document, but only when the device is online.
 */
package fr.brarator.neolia.fragments;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.library.Utils;
import fr.brarator.library.utils.network.Constants;
import fr.brarator.neolia.R;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.NetworkUtils;
import fr.brarator.neolia.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_registration)
public class RegistrationFragment extends Fragment
{
    /**
     * Compared, ignoring case, with each RegisterUser event's destination; RegisterByCodeFragment
     * subscribes to the same event type, so this keeps each fragment to its own results.
     */
    public static String TAG = "RegistrationFragment";

    //  Signer information
    @ViewById(R.id.registration_lastName)
    EditText edLastName;

    @ViewById(R.id.registration_email)
    EditText edEmail;
    @ViewById(R.id.registration_confirm_email)
    EditText confirmEmail;

    @ViewById(R.id.registration_validate_btn)
    Button registrationValidateBtn;

    @ViewById(R.id.registration_password)
    EditText edPassword;

    @ViewById(R.id.registration_password_confirmation)
    EditText edPasswordConfirm;

    //  Contract information
    @ViewById(R.id.registration_reference)
    EditText edContractNumber;

    // Privacy section
    @ViewById(R.id.registration_terms_of_use)
    CheckBox cbTermsOfUse;

    @ViewById(R.id.registration_terms_of_use_txt)
    TextView cbTermsOfUseText;

    @ViewById(R.id.registration_dps)
    CheckBox cbDps;

    @ViewById(R.id.registration_accepts_email)
    CheckBox cbOptionEmail;

    @ViewById(R.id.registration_dematerialisation_avis_echeances)
    CheckBox registrationDematerialisationAvisEcheances;

    @ViewById(R.id.registration_accepts_sms)
    CheckBox cbOptionSms;

    @ViewById(R.id.registRootView)
    LinearLayout mRootView;

    /**
     * Shown while a registration request is pending and hidden by onEvent when the answer for this
     * fragment arrives.
     */
    @ViewById(R.id.dash_progress)
    public LinearLayout dasProgress;

    /**
     * Filled only by downloadFileGCU; validateClicked builds its own local map of the same name.
     */
    Map<String, String> params;
    String terms;

    /**
     * Returns the RegistrationFragment_ subclass, which binds the views and handlers declared by
     * the annotations here.
     */
    public static RegistrationFragment_ newInstance()
    {
        RegistrationFragment_ registrationFragment = new RegistrationFragment_();
        return registrationFragment;
    }

    @AfterViews
    public void afterViews()
    {
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        // The whole label, from index 0 to its length, is underlined so it reads as a link; clicks
        // on it go to cbTermsOfUseTextClicked.
        SpannableString cbTermsOfUseContent = new SpannableString(getResources().getString(R.string.Mob_i_accept_the_terms_of_use));
        cbTermsOfUseContent.setSpan(new UnderlineSpan(), 0, cbTermsOfUseContent.length(), 0);
        cbTermsOfUseText.setText(cbTermsOfUseContent);
    }

    /**
     * Any toggle of either required box, checked or not, resets its text to black, clearing the
     * red set by getErrorCkecked.
     */
    @CheckedChange({R.id.registration_terms_of_use,
            R.id.registration_dps})
    void checkBoxChecked(final CompoundButton buttonView, final boolean isChecked)
    {

        switch (buttonView.getId())
        {
            case R.id.registration_terms_of_use:
                cbTermsOfUse.setTextColor(getResources().getColor(android.R.color.black));
                break;
            case R.id.registration_dps:
                cbDps.setTextColor(getResources().getColor(android.R.color.black));
                break;
            default:
                break;
        }
    }

    @Click(R.id.registration_terms_of_use_txt)
    public void cbTermsOfUseTextClicked()
    {
        // Offline, no request is made and a snackbar on the root layout tells the user instead.
        if (NetworkUtils.getInstance(getActivity()).isOnline())
        {
            downloadFileGCU();

        }
        else
        {
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }


    private void downloadFileGCU()
    {
        params = new HashMap<>();
        params.put("", "");

        // terms ends up as "_file" and is handed to NetworkTasks.downloadFileGCU with the language
        // "fr" and the activity.
        terms = "";
        terms += "_file";
        params.put("docLang", "fr");

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());

        requestQueue.add(NetworkTasks.downloadFileGCU(terms, params, getActivity()));

    }

    @Click(R.id.registration_cancel_btn)
    public void cancelClicked()
    {
        getActivity().onBackPressed();
    }


    @Click(R.id.registration_validate_btn)
    public void validateClicked()
    {
        // && stops at the first false, so the consent boxes are only checked and coloured once
        // every text field has passed.
        if (isDataValid() && getErrorCkecked())
        {
            dasProgress.setVisibility(View.VISIBLE);
            String separator = Constants.WS_SEPARATOR;
            // The same random number goes at the front of the encoded string and is sent again in
            // clear as "rand"; Utils.randInt gets the bounds 10000 and 90000.
            int rand = Utils.randInt(10000, 90000);
            String data = rand + separator
                    + edLastName.getText().toString() + separator
                    + edEmail.getText().toString()+ separator
                    +edPasswordConfirm.getText().toString();

            // Only this encoded string carries the name, e-mail and password; the other parameters
            // are sent as they are.
            String encodedData = Utils.encode(data);

            Map<String, String> params = new HashMap<>();
            params.put("parameters", encodedData);
            params.put("numContract", edContractNumber.getText().toString());
            params.put("typeContract", "L");
            // Both consents can be sent as "true" without reading the boxes because
            // getErrorCkecked has already required both to be checked.
            params.put("isAcceptedTerms", "true");
            params.put("isAcceptedDps", "true");

            // Optional opt-ins go as "1" or "0"; the subscriptions key is added only when the
            // dematerialisation box is checked and is absent otherwise.
            int emailOptIn = cbOptionEmail.isChecked() ? 1 : 0;
            int smsOptIn = cbOptionSms.isChecked() ? 1 : 0;

            params.put("optinEmail", emailOptIn + "");
            params.put("optinSms", smsOptIn  + "");
            if (registrationDematerialisationAvisEcheances.isChecked())
            {
                params.put("subscriptions", "DRN;RC");
            }

            params.put("rand",rand + "");
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(NetworkTasks.registerUser(params, getContext()));
        }
    }

    /**
     * Returns false at the first failing rule, in this order: contract reference (non-empty, at
     * least 4 characters), last name, e-mail format, matching e-mails (case ignored), the rules in
     * Tools.isPasswordValid, matching passwords (exact). Only that one field gets an error or a
     * toast.
     */
    private Boolean isDataValid()
    {
        Boolean ret = true;

        // The full error display of getErrorsInscprition runs only when every condition holds at
        // once: empty reference, empty last name and both e-mails failing the format check. For
        // example, a form with just a name typed does not trigger it.
        if ((TextUtils.isEmpty(edContractNumber.getText().toString())) && edContractNumber.getText().length() < 4 && TextUtils.isEmpty(edLastName.getText().toString()) && !Tools.isEmailValid(edEmail.getText().toString()) && !Tools.isEmailValid(confirmEmail.getText().toString())){
            getErrorsInscprition();
        }

        if ((TextUtils.isEmpty(edContractNumber.getText().toString()))|| edContractNumber.getText().length() < 4)
        {
            edContractNumber.setError(getString(R.string.Mob_error_please_enter_a_valid_reference));
            ret = false;

        }
        else if (TextUtils.isEmpty(edLastName.getText().toString()))
        {
            edLastName.setError(getString(R.string.Mob_error_please_enter_a_valid_signer_last_name));
            ret = false;
        }
        else if (!Tools.isEmailValid(edEmail.getText().toString()))
        {

            edEmail.setError(getString(R.string.Mob_error_please_enter_a_valid_email));
            ret = false;
        }
        else if (!edEmail.getText().toString().equalsIgnoreCase(confirmEmail.getText().toString()))
        {
            Toast.makeText(getContext(), "Les deux adresses mail ne sont pas identiques ", Toast.LENGTH_SHORT).show();
            ret = false;
        }
        else if (!Tools.isPasswordValid(edPassword.getText().toString()))
        {
            edPassword.setError("Votre mot de passe doit contenir au moins 8 caractères, 2 chiffres minimum et ne pas avoir 3 caractères à la suite similaires à votre nom, prénom ou adresse mail.");
            ret =  false;
        }
        else if (!edPassword.getText().toString().equals(edPasswordConfirm.getText().toString()))
        {
            Toast.makeText(getContext(), "Les deux mots de passe ne sont pas identiques.", Toast.LENGTH_SHORT).show();
            ret =  false;
        }


        return ret;
    }




    /**
     * Only the first unchecked box is turned red: with both unchecked, only the terms box changes,
     * and the second one is flagged on a later attempt.
     */
    private Boolean getErrorCkecked ()
    {

        boolean ret = true;
        if (!cbTermsOfUse.isChecked())
        {
            cbTermsOfUse.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            ret = false;

        }
        else if (!cbDps.isChecked())
        {
            cbDps.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            ret = false;
        }

        return ret;
    }


    /**
     * Marks every field and the consent boxes at once. It shows the error dialog and runs
     * getErrorCkecked only for its colouring, ignoring the result. It then sets an error, a
     * mandatory hint and a red hint colour on each of the six text fields.
     */
    private void getErrorsInscprition()
    {
        getAlertDialogError ();
        getErrorCkecked();

        edContractNumber.setError(getString(R.string.Mob_error_please_enter_a_valid_reference));
        edContractNumber.setHint(R.string.Mob_mandatory_ref_client);
        edContractNumber.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));

        edLastName.setError(getString(R.string.Mob_error_please_enter_a_valid_signer_last_name));
        edLastName.setHint(R.string.Mob_mandatory_last_name);
        edLastName.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));

        edEmail.setError(getString(R.string.Mob_error_please_enter_a_valid_email));
        edEmail.setHint(R.string.Mob_mandatory_email_address);
        edEmail.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
        confirmEmail.setError(getString(R.string.Mob_error_please_enter_a_valid_email));
        confirmEmail.setHint(R.string.Mob_mandatory_email_confirmation);
        confirmEmail.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));

        edPassword.setError("Votre mot de passe doit contenir au moins 8 caractères, 2 chiffres minimum et ne pas avoir 3 caractères à la suite similaires à votre nom, prénom ou adresse mail.");
        edPassword.setHint(R.string.Mob_mandatory_password);
        edPassword.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));

        edPasswordConfirm.setError("Votre mot de passe doit contenir au moins 8 caractères, 2 chiffres minimum et ne pas avoir 3 caractères à la suite similaires à votre nom, prénom ou adresse mail.");
        edPasswordConfirm.setHint(R.string.Mob_mandatory_password_confirmation);
        edPasswordConfirm.setHintTextColor(getResources().getColor(android.R.color.holo_red_light));
    }

    /**
     * Builds a dialog without a title from view_dialog_box; its OK button dismisses it, and the
     * dialog is not stored anywhere.
     */
    private void getAlertDialogError (){

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_dialog_box);

        TextView textMsg = (TextView) dialog.findViewById(R.id.txtDiaTitle);
        TextView txtDiaMsg = (TextView) dialog.findViewById(R.id.txtDiaMsg);
        Button dialogButton = (Button) dialog.findViewById(R.id.btnOk);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }


    @Subscribe
    public void onEvent(ApplicationEvents.RegisterUser event)
    {
        if (event.destination.equalsIgnoreCase(TAG))
        {

            // The progress bar is hidden for any answer addressed here, whether it succeeded or
            // not.
            dasProgress.setVisibility(View.GONE);

            // On success the screen changes to RegisterByCodeFragment to enter the activation
            // code; on failure the event's own message is shown.
            if (event.success)
            {
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(RegisterByCodeFragment.newInstance()));
                Log.d("ok","go to app");
            }
            else
            {
                Toast.makeText(getContext(), event.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterViews so events stop reaching this fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this);
    }
}
