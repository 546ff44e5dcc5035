/*
 * Drives account creation from the news screen: the form's local checks, the terms download, the
 * registration call, and the activation code screen that leads to login. openRegistration starts
 * MainActivity and keeps the news and registration fragments, so their bus registration can be
 * checked at the end. shown() reads whatever fragment is currently in frameContainer, so type and
 * fill always act on the current screen. register fills the form with reference 200460, ticks both
 * boxes, sends, and waits for the code screen.
 */
package fr.brarator.neolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import fr.brarator.neolia.activities.DashboardActivity;
import fr.brarator.neolia.fragments.LoginFragment_;
import fr.brarator.neolia.fragments.RegisterByCodeFragment_;
import fr.brarator.neolia.fragments.RegistrationFragment_;
import fr.brarator.neolia.utils.SharedPrefs;

import java.io.File;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends ServiceTestBase {

    private MainActivity activity;
    /**
     * These fragments are kept so activationCodeOpensTheAccount can check that each left the bus.
     */
    private Fragment news, registration;

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    private void type(int id, String text) {
        ((EditText) shown().getView().findViewById(id)).setText(text);
    }

    /** Opens the registration form from the news screen. */
    private void openRegistration() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        news = shown();
        activity.findViewById(R.id.register).performClick();
        waitFor(() -> shown() instanceof RegistrationFragment_);
        registration = shown();
        // Activities started while opening are cleared, so later calls to getNextStartedActivity
        // return only those started by the test's own actions.
        shadowOf(activity).clearNextStartedActivities();
    }

    /** Fills the form for the data file's tenant without an account, sends it and waits for the code screen. */
    private void register() throws Exception {
        fill("200460");
        ((CheckBox) shown().getView().findViewById(R.id.registration_terms_of_use)).setChecked(true);
        ((CheckBox) shown().getView().findViewById(R.id.registration_dps)).setChecked(true);
        shown().getView().findViewById(R.id.registration_validate_btn).performClick();
        waitFor(() -> shown() instanceof RegisterByCodeFragment_);
    }

    /** Fills that tenant's form fields with that contract reference. */
    private void fill(String reference) {
        type(R.id.registration_reference, reference);
        type(R.id.registration_lastName, "Martin");
        type(R.id.registration_email, "paul.martin@example.fr");
        type(R.id.registration_confirm_email, "paul.martin@example.fr");
        type(R.id.registration_password, "Bail2024ok");
        type(R.id.registration_password_confirmation, "Bail2024ok");
    }

    @Test
    public void shortReferenceOrUncheckedTermsSendNothing() throws Exception {
        openRegistration();
        View form = shown().getView();
        // A three-digit reference is refused on the screen. The progress view staying GONE shows
        // that no request started.
        fill("200");
        form.findViewById(R.id.registration_validate_btn).performClick();
        assertEquals(activity.getString(R.string.Mob_error_please_enter_a_valid_reference),
                ((EditText) form.findViewById(R.id.registration_reference)).getError().toString());
        assertEquals(View.GONE, form.findViewById(R.id.dash_progress).getVisibility());

        // With a valid reference but both boxes unticked, the send still starts nothing.
        type(R.id.registration_reference, "200460");
        form.findViewById(R.id.registration_validate_btn).performClick();
        assertEquals(View.GONE, form.findViewById(R.id.dash_progress).getVisibility());
    }

    @Test
    public void termsDownloadAndRegistrationStoreTheToken() throws Exception {
        openRegistration();
        shown().getView().findViewById(R.id.registration_terms_of_use_txt).performClick();
        final Intent[] viewer = new Intent[1];
        // The lambda cannot assign a local variable, so the started intent is captured through a
        // one-element array.
        waitFor(() -> (viewer[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        // windows-1252 maps every byte to a character, so the binary PDF decodes without errors
        // and its text can be searched.
        String pdf = new String(Files.readAllBytes(new File(activity.getFilesDir(), "GCU_file.pdf").toPath()), "windows-1252");
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Article 1 - Objet"));

        register();
        // Registration leaves a non-empty token and a non-empty securityCode in SharedPrefs.
        assertTrue(SharedPrefs.getString(context, "token").length() > 0);
        assertTrue(SharedPrefs.getString(context, "securityCode").length() > 0);
    }

    @Test
    public void activationCodeOpensTheAccount() throws Exception {
        openRegistration();
        register();
        TextView message = (TextView) shown().getView().findViewById(R.id.message_activation);
        // The wrong code always differs from the stored one: "111111" if the stored code is
        // "000000", otherwise "000000".
        type(R.id.code_edittext, "000000".equals(SharedPrefs.getString(context, "securityCode")) ? "111111" : "000000");
        shown().getView().findViewById(R.id.ac_registration_validate_code).performClick();
        waitFor(() -> "Votre code d'activation n'est pas valide !".equals(message.getText().toString()));

        // The code screen is kept so its bus registration can be checked after login opens.
        Fragment code = shown();
        type(R.id.code_edittext, SharedPrefs.getString(context, "securityCode"));
        shown().getView().findViewById(R.id.ac_registration_validate_code).performClick();
        waitFor(() -> shown() instanceof LoginFragment_);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Compte activé"));
        // The news, registration and code screens left behind no longer take the bus's events.
        for (Fragment left : new Fragment[] {news, registration, code}) {
            assertFalse(EventBus.getDefault().isRegistered(left));
        }
        // Earlier starts are cleared, so the intent returned by submit is the one login started.
        shadowOf(activity).clearNextStartedActivities();

        // The account is logged into with the credentials used at registration, and login must
        // start DashboardActivity.
        Intent started = LoginTest.submit(activity, (LoginFragment_) shown(), "paul.martin@example.fr", "Bail2024ok");
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
    }
}
