/*
 * Drives the login screen. When remember-me is on, it fills the form from saved preferences. It
 * checks the entered fields and starts an Authenticate request, whose result comes back through
 * onAuthenticationResponse. The fragment registers itself with EventBus and as the NetworkProcess
 * listener in afterViews, and drops both in onDestroyView. mAuthTask is the shared guard: it is
 * set when a request starts and cleared when a response arrives, so only one attempt runs at a
 * time. A successful response opens DashboardActivity in a fresh task. The other links post
 * fragment changes on EventBus or open web pages.
 */
package fr.brarator.neolia.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import fr.brarator.library.utils.network.Authenticate;
import fr.brarator.library.utils.network.NetworkProcess;
import fr.brarator.library.utils.network.NetworkResponseListener;
import fr.brarator.neolia.R;
import fr.brarator.neolia.activities.DashboardActivity;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Constants;
import fr.brarator.neolia.utils.SharedPrefs;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A login screen that offers login via email/password.
 */
@EFragment(R.layout.activity_login)
public class LoginFragment extends Fragment implements NetworkResponseListener {

    /**
     * Delay in milliseconds for the Runnable that afterViews posts to a Handler.
     */
    public static final int SPLASH_DISPLAY_LENGTH = 1500;
    /**
     * Request code sent with the runtime permission request in afterViews.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    /**
     * Request in flight. It is non-null from the moment attemptLogin starts a request until
     * onAuthenticationResponse clears it, and attemptLogin returns at once while it is set.
     */
    private Authenticate mAuthTask;

    // UI references.
    @ViewById(R.id.email)
    public EditText mEmailView;

    @ViewById(R.id.activity_login_root)
    public LinearLayout mRootLayout;

    @ViewById(R.id.password)
    public EditText mPasswordView;

    @ViewById(R.id.email_sign_in_button)
    public Button btnLogin;

    @ViewById(R.id.login_progress)
    public ProgressBar mProgressView;

    @ViewById(R.id.email_login_form)
    public LinearLayout login_form;

    @ViewById(R.id.app_version)
    public TextView mVersion;

    @ViewById(R.id.progress_layout)
    public LinearLayout progress;

    @ViewById(R.id.logo)
    ImageView logo;

    @ViewById(R.id.remember_me)
    CheckBox checkboxRemberme;

    @ViewById(R.id.mdp_oublie_text)
    TextView forgetMdpText;

    @ViewById(R.id.identifiant_oublie_text)
    TextView forgetIdentifiant;

    @ViewById(R.id.has_code_text)
    TextView hasCodeText;

    /**
     * Returns the generated LoginFragment_ subclass, because view lookup and click wiring happen
     * there. A plain LoginFragment would keep its view fields null.
     */
    public static LoginFragment_ newInstance() {
        LoginFragment_ loginFragment = new LoginFragment_();
        return loginFragment;
    }

    @AfterViews
    public void afterViews() {
        // Set up the login form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Asks at runtime for camera, storage and phone-call permissions, tagged with
            // PHOTO_REQUEST_TAKEPHOTO.
            requestPermissions(new String[]{android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.CALL_PHONE},
                    PHOTO_REQUEST_TAKEPHOTO);
        }
        // afterViews runs again for each recreated view, and EventBus throws if the same
        // subscriber is registered twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Routes authentication results to onAuthenticationResponse until onDestroyView sets the
        // listener back to null.
        NetworkProcess.setNetworkListener(this);

        underlineText("Identifiants oublié ?", forgetIdentifiant);
        underlineText("Mot de passe oublié ?", forgetMdpText);
        underlineText("J'ai un code", hasCodeText);

        // Remembered LOGIN and PASS values prefill the form. setChecked runs before the listener
        // below is attached, so it writes no preferences.
        if(SharedPrefs.getBoolean(getContext(), "IS_USER_REMEMBERED", false)) {
            mEmailView.setText(SharedPrefs.getString(getContext(), "LOGIN"));
            mPasswordView.setText(SharedPrefs.getString(getContext(), "PASS"));
            checkboxRemberme.setChecked(true);
        }

        // Each toggle stores the flag. Unchecking also blanks the stored login and password.
        // Checking saves no credentials; they are written only after a successful login.
        checkboxRemberme.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPrefs.save(getContext(), "IS_USER_REMEMBERED", b );
                if (!b) {
                    SharedPrefs.save(getContext(), "PASS", "");
                    SharedPrefs.save(getContext(), "LOGIN", "");
                }
            }
        });

        mVersion.setText(getResources().getString(R.string.version_app) + " 1.1.6");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                }
            }
        }, SPLASH_DISPLAY_LENGTH);
    }

    @Click(R.id.email_sign_in_button)
    protected void btnLoginClicked() {
        // The version label stays hidden from the first tap on, even when validation then cancels
        // the attempt.
        mVersion.setVisibility(View.GONE);
        attemptLogin();
    }

    @Click(R.id.inscription)
    protected void inscriptionClicked() {
        // Navigation is done by posting a ChangeFragment event with a new registration fragment,
        // not by a fragment transaction here.
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(RegistrationFragment.newInstance()));
    }

    @Click(R.id.has_code_text)
    protected void clickHasCode() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(RegisterByCodeFragment.newInstance()));
    }

    /**************************************************************************************************
     Ouverture du navigateur
     *************************************************************************************************/
    @Click(R.id.mdp_oublie_text)
    protected void clickMDPForget() {
        // Opens the password-recovery page under Constants.COMPANY_URL in an app that handles
        // ACTION_VIEW. startActivity throws ActivityNotFoundException if no app can.
        String url = Constants.COMPANY_URL + "/site/accueil/retrouvermotdepasse";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Click(R.id.identifiant_oublie_text)
    protected void identifiantForget() {
        String url = Constants.COMPANY_URL + "/site/accueil/retrouveridentifiant";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Attempts to sign in or register the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    public void attemptLogin() {
        // Returns early while a request is in flight, or after the generated subclass has nulled
        // the view fields in onDestroyView. That second case covers an auto-login posted just
        // before the view went away.
        if (mAuthTask != null || mEmailView == null || mPasswordView == null) {
            return;
        }

        // Reset errors.
        mEmailView.setError(null);
        // Old errors are cleared first, so only the problems of this attempt stay visible.
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;


        // Check for a valid password, if the user entered one.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.Mob_error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid email address.
        boolean valid = isEmailValid(email);
        // valid is flipped here. Afterwards it is true only when isEmailValid rejected the
        // address, and that true value raises the invalid-email error below. For example, a
        // rejected address gives false, which becomes true.
        if (!valid) {
            valid = true;
        } else {
            valid = false;
        }
        // The email is checked after the password, so when both fail, focusView ends on the email
        // field.
        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.Mob_error_field_required));
            focusView = mEmailView;
            cancel = true;
        } else if (valid) {
            mEmailView.setError( getString(R.string.Mob_error_invalid_email));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            BraratorLocataireManager.getInstance().clear();
            // Shared manager state is cleared before the new request, then the form is swapped for
            // the progress views.
            showProgress(true);
            // The fragment is its own listener. The request goes to Constants.COMPANY_URL with the
            // values read above, not values read again later.
            mAuthTask = new Authenticate(this, Constants.COMPANY_URL, email, password);
            mAuthTask.execute();
        }
    }

    /**
     * Shows the progress UI and hides the login form.
     */
    public void showProgress(final boolean show) {
        // Skipped when detached, since the view fields may already be null then.
        if (getActivity() != null) {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            login_form.setVisibility(show ? View.GONE : View.VISIBLE);
            progress.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isEmailValid(String s) {
        //TODO: Replace this with your own logic
        return true;
    }

    private boolean isPasswordValid(String password) {
        //TODO: Replace this with your own logic
        return password.length() > 0;

    }

    /**
     * Auto login
     *
     */
    @Subscribe
    public void onEvent(ApplicationEvents.GoToDashboard event) {
        // Auto-login. attemptLogin is posted, not called, so it runs as a later message on the
        // delivering thread's Looper. It uses whatever the form holds, for example credentials
        // prefilled from preferences.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                attemptLogin();
            }
        });
    }

    @Override
    public void onAuthenticationResponse(String response) {
        // A response that arrives after the fragment is detached is ignored, including the
        // progress and guard reset.
        if (getActivity() != null) {
            showProgress(false);
            mAuthTask = null;
            // The response must be non-null. A value other than FAIL or SUCCESS only restores the
            // form.
            if (response.equals(NetworkResponseListener.FAIL)) {
                Toast.makeText(getContext(), "Identifiant ou mot de passe incorrect", Toast.LENGTH_LONG).show();
            } else if (response.equals(NetworkResponseListener.SUCCESS)) {
                // Credentials are stored only after success and only with remember-me on, so a
                // rejected password is never saved.
                if(SharedPrefs.getBoolean(getContext(), "IS_USER_REMEMBERED", false)){
                    SharedPrefs.save(getContext(), "PASS", mPasswordView.getText().toString());
                    SharedPrefs.save(getContext(), "LOGIN", mEmailView.getText().toString());
                }
                Intent intent = new Intent(getContext(), DashboardActivity.class);
                // NEW_TASK with CLEAR_TASK starts the dashboard in a fresh task, so Back cannot
                // return to this login screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterViews. The generated subclass nulls the view fields
        // only after this method returns.
        EventBus.getDefault().unregister(this);
        NetworkProcess.setNetworkListener(null);
    }

    private void underlineText(String text, TextView tv){
        SpannableString content = new SpannableString(text);
        // The span covers the whole text, from 0 to its length, with no span flags.
        content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        tv.setText(content);
    }
}
