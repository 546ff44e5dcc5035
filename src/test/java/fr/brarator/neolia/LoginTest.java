/*
 * Robolectric tests of the login flow: opening the login screen from MainActivity, form
 * validation, a refused and an accepted login, the remember-me checkbox carrying credentials to
 * the next launch, and the Authenticate request storing session data in BraratorManager. openLogin
 * must run before submit, which returns the started Intent on success or null when the form comes
 * back, so a caller tells the two outcomes apart by that value.
 */
package fr.brarator.neolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.Authenticate;
import fr.brarator.library.utils.network.NetworkResponseListener;
import fr.brarator.neolia.activities.DashboardActivity;
import fr.brarator.neolia.fragments.LoginFragment_;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * waitFor and serviceUrl come from the ServiceTestBase superclass chain.
 */
public class LoginTest extends ServiceTestBase {

    /** Launches the app and opens the login screen with the news screen's login button. */
    static LoginFragment_ openLogin(MainActivity activity) throws Exception {
        activity.findViewById(R.id.login).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof LoginFragment_);
        // The recorded intents are cleared so that submit's getNextStartedActivity sees only what
        // the login starts.
        shadowOf(activity).clearNextStartedActivities();
        return (LoginFragment_) activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /** Types the credentials, submits, and waits until the login form is back or another screen started. */
    static Intent submit(MainActivity activity, LoginFragment_ login, String email, String password) throws Exception {
        login.mEmailView.setText(email);
        login.mPasswordView.setText(password);
        login.btnLogin.performClick();
        // A one-element array lets the lambda keep the intent it polled, because a lambda can only
        // capture effectively final locals.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the intent is saved the first
        // time it is seen; on failure the visible form ends the wait instead.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                || login.login_form.getVisibility() == View.VISIBLE);
        return started[0];
    }

    @Test
    public void loginChecksTheFormAndOpensTheDashboard() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        LoginFragment_ login = openLogin(activity);

        // An empty submit fails locally: the email field gets an error and no progress is shown.
        login.btnLogin.performClick();
        assertEquals(activity.getString(R.string.Mob_error_field_required), login.mEmailView.getError().toString());
        assertEquals(View.GONE, login.progress.getVisibility());

        assertNull(submit(activity, login, "marie.durand@example.fr", "Mauvais99"));
        assertEquals("Identifiant ou mot de passe incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.mProgressView.getVisibility());
        // After a refusal all three inputs are enabled again.
        assertTrue(login.mEmailView.isEnabled() && login.mPasswordView.isEnabled() && login.btnLogin.isEnabled());

        Intent started = submit(activity, login, "marie.durand@example.fr", "Loyer2024");
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void rememberMeFillsTheNextLoginForm() throws Exception {
        // The controller is kept so that the first activity can be destroyed before the second
        // launch.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = first.get();
        LoginFragment_ login = openLogin(activity);
        ((CheckBox) login.getView().findViewById(R.id.remember_me)).setChecked(true);
        submit(activity, login, "marie.durand@example.fr", "Loyer2024");
        // With the first activity destroyed, the filled-in credentials in the next form cannot
        // come from its views.
        first.destroy();

        LoginFragment_ next = openLogin(Robolectric.setupActivity(MainActivity.class));
        assertEquals("marie.durand@example.fr", next.mEmailView.getText().toString());
        assertEquals("Loyer2024", next.mPasswordView.getText().toString());
    }

    @Test
    public void authenticateStoresTheSessionOrFails() throws Exception {
        BraratorManager manager = BraratorManager.getInstance();
        // On success the manager singleton holds the identity id plus non-empty session and server
        // ids.
        assertEquals(NetworkResponseListener.SUCCESS, authenticate(serviceUrl(), "Loyer2024"));
        assertEquals("1001", manager.getIdentityId());
        assertTrue(manager.getPhpSessId().length() > 0 && manager.getServerId().length() > 0);

        // The session is cleared first, so the null afterwards shows that a failed login does not
        // set it.
        manager.setPhpSessId(null);
        assertEquals(NetworkResponseListener.FAIL, authenticate(serviceUrl(), "Mauvais99"));
        assertNull(manager.getPhpSessId());

        int closedPort;
        // Binding port 0 gets a free port, which try-with-resources closes again, so connecting to
        // it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(NetworkResponseListener.FAIL, authenticate("http://localhost:" + closedPort, "Loyer2024"));
    }

    private static String authenticate(String url, String password) throws Exception {
        final String[] answer = new String[1];
        // The result listener writes into the array, which the wait polls until it is not null.
        new Authenticate(result -> answer[0] = result, url, "marie.durand@example.fr", password).execute(new Void[0]);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
