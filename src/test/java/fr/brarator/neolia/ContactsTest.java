/*
 * Exercises the contacts screens: a test opens the dashboard and the contacts tile, waits until
 * the manager singleton holds the contacts and the dashboard progress is hidden, then taps one
 * contact button and waits for a new details fragment. Checks go through the activity's views and
 * the intents it starts for call, mail and map, with the call permission withheld then granted.
 * Other tests cover a second contract, contacts without phone or address, an offline tap, a
 * contact absent from the served data, and contacts arriving while the activity is paused.
 */
package fr.brarator.neolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.brarator.neolia.activities.DashboardActivity;
import fr.brarator.neolia.fragments.ContactDetailsFragment_;
import fr.brarator.neolia.fragments.MyContactsFragment_;
import fr.brarator.neolia.utils.BraratorLocataireManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ContactsTest extends ServiceTestBase {

    /**
     * Set by openContacts or, where a test drives the steps itself, by openDashboard directly.
     */
    private DashboardActivity activity;

    /** Dashboard tile "Mes contacts", once the contacts have loaded. */
    private void openContacts() throws Exception {
        activity = openDashboard();
        showContacts();
    }

    private void showContacts() throws Exception {
        activity.findViewById(R.id.contacts).performClick();
        waitFor(() -> current() instanceof MyContactsFragment_);
        // The fragment shows before its data; the test goes on only once contacts are stored and
        // the progress is hidden.
        waitFor(() -> BraratorLocataireManager.getInstance().getContactModel() != null
                && activity.findViewById(R.id.dash_progress).getVisibility() == View.GONE);
    }

    /** One contact button, then its details screen. */
    private void openDetails(int button) throws Exception {
        Fragment list = current();
        activity.findViewById(button).performClick();
        // Comparing with the list fragment makes sure the screen actually changed after the tap.
        waitFor(() -> current() instanceof ContactDetailsFragment_ && current() != list);
        // The screen asks for its permissions each time it shows.
        shadowOf(activity).clearNextStartedActivities();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void agencyIsShownWithItsCallMailAndMapActions() throws Exception {
        openContacts();
        openDetails(R.id.my_contacts_agency_btn);
        assertEquals("Agence de Metz-Nord", text(R.id.contact_name));
        assertEquals("0387000333", text(R.id.contact_phone));
        assertEquals("25 rue du Pont 57050 Metz", text(R.id.contact_address));

        // Calling needs CALL_PHONE: without it, only a message.
        activity.findViewById(R.id.contact_phone_btn).performClick();
        // Without the permission no activity is started, only the message.
        assertEquals(activity.getString(R.string.Mob_error_phone_call_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Granted on the application shadow, which the permission check reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.contact_phone_btn).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0387000333", call.getDataString());

        activity.findViewById(R.id.contact_mail_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in a chooser and read back from its extra.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The subject is percent-encoded into the mailto URI, spaces as %20.
        assertEquals("mailto:agence.metznord@example.fr?subject=Demande%20d'information", mail.getDataString());

        activity.findViewById(R.id.contact_map_btn).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map query is the shown address, percent-encoded.
        assertEquals("http://maps.google.co.in/maps?q=25%20rue%20du%20Pont%2057050%20Metz", map.getDataString());

        // Back on the dashboard, another contract: its own agency.
        activity.onBackPressed();
        // Two backs: details to list, then list to the dashboard.
        activity.onBackPressed();
        waitFor(() -> activity.findViewById(R.id.containerLayout) != null
                && activity.findViewById(R.id.containerLayout).getVisibility() == View.VISIBLE);
        ((Spinner) activity.findViewById(R.id.contratSpinner)).setSelection(1);
        // The manager's position changes after the spinner's selection callback, so it is awaited.
        waitFor(() -> BraratorLocataireManager.getInstance().getContractPosition() == 1);
        showContacts();
        openDetails(R.id.my_contacts_agency_btn);
        // The agency shown follows the selected contract.
        assertEquals("Agence de Metz-Sud", text(R.id.contact_name));
    }

    @Test
    public void caretakerAndManagerShowTheirNameOnly() throws Exception {
        openContacts();
        openDetails(R.id.my_contacts_caretaker_btn);
        assertEquals("Jean Petit", text(R.id.contact_name_manager));
        // A contact with no phone shows the not-specified label and hides every action button.
        assertEquals(activity.getString(R.string.Mob_not_specified), text(R.id.contact_phone));
        assertEquals(View.GONE, visibility(R.id.contact_phone_btn));
        assertEquals(View.GONE, visibility(R.id.contact_mail_btn));
        assertEquals(View.GONE, visibility(R.id.contact_map_btn));

        activity.onBackPressed();
        waitFor(() -> current() instanceof MyContactsFragment_);
        openDetails(R.id.my_contacts_manager_btn);
        assertEquals("Sophie Bernard", text(R.id.contact_name_manager));
        // For the manager the name and address fields are hidden; only the manager name is shown.
        assertEquals(View.GONE, visibility(R.id.contact_name));
        assertEquals(View.GONE, visibility(R.id.contact_address));
        assertEquals(View.GONE, visibility(R.id.contact_phone_btn));
        assertEquals(View.GONE, visibility(R.id.contact_map_btn));

        // Offline, a contact button only shows the network snackbar.
        activity.onBackPressed();
        waitFor(() -> current() instanceof MyContactsFragment_);
        Fragment list = current();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
        // A null active network makes the app treat itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.my_contacts_agency_btn).performClick();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> root.findViewById(android.support.design.R.id.snackbar_text) != null);
        // The list stays the current fragment: no details screen opened.
        assertSame(list, current());
    }

    @Test
    public void contactMissingFromTheContractShowsNobody() throws Exception {
        // The service names no caretaker for the first contract.
        serveChanged(data -> ((ObjectNode) data.at("/tenants/0/contracts/0/contacts")).remove("CARETAKER"));

        openContacts();
        openDetails(R.id.my_contacts_caretaker_btn);
        // With no caretaker in the data the name field is left empty.
        assertEquals("", text(R.id.contact_name_manager));
    }

    @Test
    public void contactsLoadedWhilePausedHideTheSpinner() throws Exception {
        activity = openDashboard();
        activity.findViewById(R.id.contacts).performClick();
        // Paused as soon as the list screen shows, before its contacts come back.
        while (!(current() instanceof MyContactsFragment_)) {
            // Main looper tasks run one at a time so the pause lands before the contacts response
            // is handled.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        waitFor(() -> BraratorLocataireManager.getInstance().getContactModel() != null);
        instrumentation.callActivityOnResume(activity);
        // The progress is hidden after resume even though the contacts arrived while paused.
        assertEquals(View.GONE, visibility(R.id.dash_progress));
    }
}
