/*
 * Drives the claims screens end to end under Robolectric: tests reach the claims hub from the
 * dashboard tile, wait for its open and closed counters, then open the new-claim form, a claim's
 * monitor or its follow dialog as the fragment in the frame container. Picker results are fed back
 * through the activity shadow, and results are checked through toasts, view texts and
 * visibilities, and the service's claim listing. The activity field is shared by the helpers
 * within one test: openClaims creates it once, and later calls only wait for the hub to show
 * again. Downloads are checked by their JPEG header in the files directory and by counting running
 * Volley cache dispatcher threads.
 */
package fr.brarator.neolia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.toolbox.Volley;

import fr.brarator.neolia.activities.DashboardActivity;
import fr.brarator.neolia.adapters.DateAdapter;
import fr.brarator.neolia.fragments.AddClaimFragment;
import fr.brarator.neolia.fragments.ClaimFragment;
import fr.brarator.neolia.fragments.ClaimMonitorFragment;
import fr.brarator.neolia.models.FollowModel;
import fr.brarator.neolia.network.NetworkTasks;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class ClaimsTest extends ServiceTestBase {

    /**
     * Null until openClaims or openDashboard sets it; JUnit builds a new instance per test, so
     * each test starts without one and screen() returns null until then.
     */
    private DashboardActivity activity;

    @Test
    public void hubCountsOpenAndClosedClaims() throws Exception {
        ClaimFragment hub = openClaims(1);
        // The served data holds one open and one closed claim, hence both counters at one.
        assertEquals("Suivi de mes demandes (1)", hub.monitoring_claim.getText().toString());
        assertEquals("Historique de mes demandes (1)", hub.my_claims_history.getText().toString());
    }

    @Test
    public void claimAddedShowsAmongOpenClaims() throws Exception {
        ClaimFragment hub = openClaims(1);
        AddClaimFragment form = open(hub.add_claim_btn, AddClaimFragment.class);
        // The kinds load asynchronously, so the selection waits until both entries are in the
        // spinner.
        waitFor(() -> form.kindSpinner.getCount() == 2);
        form.kindSpinner.setSelection(1);
        // Choosing a kind reloads the reasons; waiting for the new first label keeps the next
        // selection from landing in the previous list.
        waitFor(() -> "Joint de baignoire".equals(String.valueOf(form.reasonsSpinner.getItemAtPosition(0))));
        form.reasonsSpinner.setSelection(1);
        form.mComment.setText("La chasse d'eau coule sans arrêt.");
        // Stays empty when no day is offered, and the availability text checked on the monitor is
        // then expected to be empty too.
        String slot = "";
        // The year's last month has days to offer, except on 31 December.
        form.mGridView.performItemClick(null, form.mGridView.getCount() - 1, 0);
        if (form.mListView.getCount() > 0) {
            // The day is read before the click so the expected slot text can be built from its
            // number and year.
            DateAdapter.Day day = (DateAdapter.Day) form.mListView.getItemAtPosition(0);
            form.mListView.performItemClick(null, 0, 0);
            // Item 0 of the slot dialog is taken to be the morning slot written into the expected
            // text.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            // Day 5 gives "05/12/<year> 8h-10h" followed by a newline, the format the monitor
            // shows for one slot.
            slot = String.format("%02d/12/%d 8h-10h\n", day.getNumber(), day.getYear());
        }
        form.mValidateBtn.performClick();

        // The hub counts two open claims once the served one and the new one are both listed.
        waitFor(() -> screen() instanceof ClaimFragment && ((ClaimFragment) screen()).monitoring_claim.getText().toString().endsWith("(2)"));
        assertEquals("Votre réclamation n° 9000 a bien été enregistrée.", ShadowToast.getTextOfLatestToast());
        ClaimMonitorFragment monitor = open(((ClaimFragment) screen()).pendingLayout, ClaimMonitorFragment.class);
        // Kind and reason labels are each followed by a space and a line break in the statement
        // text.
        assertEquals("Votre demande concerne:\nPlomberie \nPour : \nChasse d'eau", text(monitor, R.id.claim_monitor_details_statement));
        assertEquals("La chasse d'eau coule sans arrêt.", text(monitor, R.id.claim_monitor_details_comment));
        assertEquals(slot, text(monitor, R.id.claim_monitor_details_availability));
        // A claim just created has no follows, so their label is hidden.
        assertEquals(View.GONE, monitor.getView().findViewById(R.id.claim_monitor_details_follows_label).getVisibility());
    }

    @Test
    public void openClaimShowsFollowsAndTakesNewOnes() throws Exception {
        ClaimFragment hub = openClaims(1);
        ClaimMonitorFragment monitor = open(hub.pendingLayout, ClaimMonitorFragment.class);
        ListView follows = (ListView) monitor.getView().findViewById(R.id.claim_monitor_details_follows);
        assertEquals(2, follows.getCount());
        // getCount reads the adapter at once, but rows exist as children only after layout, hence
        // the wait.
        waitFor(() -> follows.getChildCount() == 2);
        View row = follows.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageFollowAttachement).getVisibility());
        // INVISIBLE, not GONE, keeps the icon's space so rows without files stay aligned.
        assertEquals(View.INVISIBLE, follows.getChildAt(1).findViewById(R.id.imageFollowAttachement).getVisibility());
        assertEquals("Intervention du plombier prévue le 12 mars au matin.",
                ((TextView) row.findViewById(R.id.adapter_follows_list_comment)).getText().toString());
        // Follow dates are shown as day/month/year with seconds.
        assertEquals("11/03/2025 10:15:00", ((TextView) row.findViewById(R.id.adapter_follows_list_date)).getText().toString());

        // A follow with a gallery photo and a picked file (a content URI, as pickers give), then one without.
        monitor.getView().findViewById(R.id.claim_monitor_validate_quitus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.add_claim_comment)).setText("Le plombier n'est pas venu ce matin.");
        File photo = new File(context.getFilesDir(), "fuite.jpg");
        // A real 64×48 JPEG written to the files directory, so the upload has image bytes to read.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        dialog.findViewById(R.id.add_claim_camera_button).performClick();
        // Item 1 of the source chooser is the gallery, which starts an activity whose result is
        // delivered next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The result goes back to the very intent the app started, carrying a file URI to the
        // photo.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Uri quote = pickedDocument("devis.txt", "Devis : 180 €");
        dialog.findViewById(R.id.add_claim_attached_file_button).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(quote));
        dialog.findViewById(R.id.dialog_quitus_validate_btn).performClick();
        // The follow has reached the service once the listing of claims holds its comment.
        waitFor(() -> service("get/object/tenantClaims", null).toString().contains("Le plombier n'est pas venu ce matin."));
        monitor.getView().findViewById(R.id.claim_monitor_validate_quitus).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.add_claim_comment)).setText("Toujours personne.");
        // A second follow with no photo and no file, so the newest follow has no attachment.
        dialog.findViewById(R.id.dialog_quitus_validate_btn).performClick();
        waitFor(() -> service("get/object/tenantClaims", null).toString().contains("Toujours personne."));

        // Left, the screen stops listening and releases its speech engine.
        activity.onBackPressed();
        // Since the activity already exists this only waits for the hub to show again after back.
        ClaimFragment again = openClaims(1);
        assertFalse(EventBus.getDefault().isRegistered(monitor));
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());

        // Reopened, the last follow has no file: the older ones' icons download their own.
        monitor = open(again.pendingLayout, ClaimMonitorFragment.class);
        ListView reread = (ListView) monitor.getView().findViewById(R.id.claim_monitor_details_follows);
        // Four follows now exist, but only visible rows are children, so at least three is what
        // the wait can count on.
        waitFor(() -> reread.getChildCount() >= 3);
        // Row 0 holds the newest follow, so the list runs newest first.
        assertEquals(View.INVISIBLE, reread.getChildAt(0).findViewById(R.id.imageFollowAttachement).getVisibility());
        // Each click's files come through one request queue, stopped once they are in.
        long queues = queues();
        // With two new follows above it, row 2 is the served follow that carries the photo.
        reread.getChildAt(2).findViewById(R.id.imageFollowAttachement).performClick();
        File file = new File(context.getFilesDir(), "ImageFollowAttachement0.jpg");
        waitFor(file::exists);
        assertJpeg(file);
        // The count drops back to the baseline only once the queue's dispatcher thread has ended.
        waitFor(() -> queues() == queues);
        // Both of a follow's files come through one queue; the picked one holds its own content.
        reread.getChildAt(1).findViewById(R.id.imageFollowAttachement).performClick();
        // Read right after the click: exactly one new dispatcher means one queue serves both
        // files.
        assertEquals(queues + 1, queues());
        // The second file keeps the image name and extension even though it holds the picked text.
        File quoteFile = new File(context.getFilesDir(), "ImageFollowAttachement1.jpg");
        waitFor(quoteFile::exists);
        // The downloaded bytes equal the text given to pickedDocument, so the content URI was
        // uploaded as is.
        assertEquals("Devis : 180 €", new String(Files.readAllBytes(quoteFile.toPath()), UTF_8));
        waitFor(() -> queues() == queues);

        // Scrolled, each row the list hands back shows its new follow.
        reread.scrollListBy(reread.getHeight());
        for (int i = 0; i < reread.getChildCount(); i++) {
            // Child 0 is the first visible row, not adapter position 0, so items are looked up
            // from getFirstVisiblePosition.
            FollowModel follow = (FollowModel) reread.getItemAtPosition(reread.getFirstVisiblePosition() + i);
            View shown = reread.getChildAt(i);
            assertEquals(follow.getComment(), ((TextView) shown.findViewById(R.id.adapter_follows_list_comment)).getText().toString());
            assertEquals(follow.getAttachements() != null ? View.VISIBLE : View.INVISIBLE, shown.findViewById(R.id.imageFollowAttachement).getVisibility());
        }
    }

    @Test
    public void attachmentsDownloadIntoFiles() throws Exception {
        ClaimFragment hub = openClaims(1);
        ClaimMonitorFragment monitor = open(hub.pendingLayout, ClaimMonitorFragment.class);
        ListView attachments = (ListView) monitor.getView().findViewById(R.id.claim_monitor_details_attachments);
        // The claim's own attachment list shows file names, not images.
        assertEquals("photo_evier.jpg", attachments.getItemAtPosition(0));
        File file = new File(context.getFilesDir(), "ImageFollowAttachement0.jpg");
        attachments.performItemClick(null, 0, 0);
        waitFor(file::exists);
        assertJpeg(file);

        // Deleting the file proves the follow icon's download below rewrites the same name rather
        // than finding the old file.
        assertTrue(file.delete());
        ListView follows = (ListView) monitor.getView().findViewById(R.id.claim_monitor_details_follows);
        follows.getChildAt(0).findViewById(R.id.imageFollowAttachement).performClick();
        waitFor(file::exists);
        assertJpeg(file);
    }

    @Test
    public void closedClaimShownAndQuitusAnswered() throws Exception {
        ClaimFragment hub = openClaims(1);
        ClaimMonitorFragment monitor = open(hub.historicLayout, ClaimMonitorFragment.class);
        assertEquals("Votre demande concerne:\nÉlectricité \nPour : \nAmpoule grillée", text(monitor, R.id.claim_monitor_details_statement));
        // The status view is created later than the statement, so the test waits for it to exist.
        waitFor(() -> monitor.getView().findViewById(R.id.claim_monitor_status) != null);
        assertEquals("Votre demande est clôturée", text(monitor, R.id.claim_monitor_status));

        monitor.getView().findViewById(R.id.claim_monitor_validate_quitus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One click flips the switch from its initial state; the answer sent then reopens the
        // claim, as the hub count shows.
        dialog.findViewById(R.id.switch_intervention_confirm).performClick();
        dialog.findViewById(R.id.dialog_quitus_validate_btn).performClick();
        waitFor(() -> "Votre suivi a bien été pris en compte et sera traité dans les meilleurs délais.".equals(ShadowToast.getTextOfLatestToast()));
        // Not solved: the claim is open again, as the hub's next read shows.
        activity.onBackPressed();
        // Two open claims and none closed after the reopening.
        assertEquals("Historique de mes demandes (0)", openClaims(2).my_claims_history.getText().toString());
    }

    @Test
    public void claimAndFollowNeedAComment() throws Exception {
        ClaimFragment hub = openClaims(1);
        AddClaimFragment form = open(hub.add_claim_btn, AddClaimFragment.class);
        form.mValidateBtn.performClick();
        // The form refuses an empty comment by itself, before any request.
        assertEquals("Le commentaire est obligatoire", ShadowToast.getTextOfLatestToast());
        // Blanks pass the form but not the service: its error is shown and the form stays.
        form.mComment.setText("   ");
        form.mValidateBtn.performClick();
        waitFor(() -> "Veuillez décrire votre demande.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused claim leaves the form as the current screen.
        assertTrue(screen() == form);

        form.mCancelButoon.performClick();
        // Still one open claim, so the blank claim was never created.
        hub = openClaims(1);
        ClaimMonitorFragment monitor = open(hub.pendingLayout, ClaimMonitorFragment.class);
        monitor.getView().findViewById(R.id.claim_monitor_validate_quitus).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_quitus_validate_btn).performClick();
        assertEquals("Le commentaire est obligatoire", ShadowToast.getTextOfLatestToast());
        // The follow dialog stays open on the same refusal.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void pendingChangeRequestShownInFrenchWithoutNumber() throws Exception {
        activity = openDashboard();
        // A contact change sent through its own queue; the service records it as a pending request
        // among the claims.
        Volley.newRequestQueue(context).add(NetworkTasks.updateUserInfo("0387112233", "0611223344", ""));
        waitFor(() -> service("get/object/tenantClaims", null).toString().contains("update your contact information"));
        // The activity is already set, so openClaims would not tap the tile itself.
        activity.findViewById(R.id.myClaims).performClick();
        ClaimMonitorFragment monitor = open(openClaims(2).pendingLayout, ClaimMonitorFragment.class);
        // The service's English wording is shown in French on the monitor.
        assertEquals("une demande de mise à jour de vos coordonnées est en cours", text(monitor, R.id.claim_monitor_details_comment));
        List<Fragment> pages = monitor.getChildFragmentManager().getFragments();
        // The monitor's pages are child fragments; the second one's view is created later than the
        // first.
        waitFor(() -> pages.size() == 2 && pages.get(1).getView() != null);
        assertEquals(View.GONE, pages.get(0).getView().findViewById(R.id.claim_monitor_title).getVisibility());
        assertEquals("Demande n° 5001", text(pages.get(1), R.id.claim_monitor_title));
    }

    /** Opens the hub from the dashboard tile (or finds it again after back) once all three lists are in. */
    private ClaimFragment openClaims(final int open) throws Exception {
        if (activity == null) {
            activity = openDashboard();
            activity.findViewById(R.id.myClaims).performClick();
        }
        // For open equal to 1 the open counter must end in "(1)"; the history only needs its
        // closing bracket, meaning its count is in, and the progress must be gone.
        waitFor(() -> screen() instanceof ClaimFragment
                && ((ClaimFragment) screen()).monitoring_claim.getText().toString().endsWith("(" + open + ")")
                && ((ClaimFragment) screen()).my_claims_history.getText().toString().endsWith(")")
                && ((ClaimFragment) screen()).AddClaimProgress.getVisibility() == View.GONE);
        return (ClaimFragment) screen();
    }

    private <T extends Fragment> T open(View button, Class<T> type) throws Exception {
        button.performClick();
        // Right after the click the previous fragment may still be current, so both its type and a
        // created view are awaited.
        waitFor(() -> type.isInstance(screen()) && screen().getView() != null);
        return type.cast(screen());
    }

    private Fragment screen() {
        return activity == null ? null : activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Volley request queues started so far: each runs one cache dispatcher thread until stopped. */
    private static long queues() {
        // Counts live threads that are Volley cache dispatchers; a stopped queue's thread ends and
        // drops out of the count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
    }

    private static void assertJpeg(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Over 100 bytes and starting with 0xFF 0xD8, the JPEG start-of-image marker.
        assertTrue(bytes.length > 100 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8);
    }
}
