/*
 * Robolectric tests for the documents screens reached from the dashboard: rent receipts, maturity
 * notices and regularization bulletins. openDocument chains the navigation (dashboard for one
 * contract, the Mes documents tile, then one menu entry), waits after each click for the fragment
 * in frameContainer to change, and stores the activity that every other helper reads. A download
 * is checked by reading the PDF written to the app's files directory, and a subscription change by
 * querying the service afterwards. The list helpers read rows both as laid out and as the adapter
 * refills a reused row, so view recycling is covered as well.
 */
package fr.brarator.neolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import fr.brarator.library.utils.BraratorManager;
import fr.brarator.neolia.activities.DashboardActivity;
import fr.brarator.neolia.fragments.MyDocumentFragment_;
import fr.brarator.neolia.fragments.MyMaturityNotice_;
import fr.brarator.neolia.fragments.RentReceiptsFragment_;
import fr.brarator.neolia.utils.BraratorLocataireManager;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * openDashboard, waitFor, context, serviceUrl, the service field and the service(...) query come
 * from the ServiceTestBase superclass chain.
 */
public class DocumentsTest extends ServiceTestBase {

    /**
     * Set by openDocument and read by every helper that takes no activity, so each test must call
     * openDocument first.
     */
    private DashboardActivity activity;

    /** Dashboard tile "Mes documents" for the contract at that position, then one entry of the documents menu. */
    private void openDocument(int contract, int entry, Class<?> screen) throws Exception {
        activity = openDashboard(contract);
        // The tile is clicked only after the manager holds the document model.
        waitFor(() -> BraratorLocataireManager.getInstance().getDocModel() != null);
        activity.findViewById(R.id.myDoc).performClick();
        // Each step waits for the fragment in frameContainer to match, since the new screen is not
        // in place when performClick returns.
        waitFor(() -> current() instanceof MyDocumentFragment_);
        activity.findViewById(entry).performClick();
        waitFor(() -> screen.isInstance(current()));
    }

    /**
     * The fragment shown in frameContainer, or null if there is none.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    /**
     * Waits until exactly that many rows are laid out; a count of 0 checks that the list is empty.
     */
    private ListView listWithRows(int rows) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.list_avis_echeance);
        waitFor(() -> list.getChildCount() == rows);
        return list;
    }

    /**
     * position counts the list's laid-out children, so it suits only rows that are on screen,
     * which holds for these short lists.
     */
    private static String rowText(ListView list, int position, int textId) {
        return ((TextView) list.getChildAt(position).findViewById(textId)).getText().toString();
    }

    /** The text the adapter puts in the row view of another position when the list reuses it. */
    private static String recycledText(ListView list, int position, int rowOf, int textId) {
        // Passing rowOf's child as convertView makes the adapter rebind that view for position;
        // for example, position 0 drawn into row 1's view must read January's receipt.
        View row = list.getAdapter().getView(position, list.getChildAt(rowOf), list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    private void clickRow(ListView list, int position) {
        // Goes through performItemClick so that the list's item click listener runs with the row
        // view and the item's own id.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** The downloaded file, as the service's PDFs encode their text. */
    private String pdfText(File file) throws Exception {
        // The file is written after the click has returned, so its existence is awaited before it
        // is read.
        waitFor(file::exists);
        String pdf = new String(Files.readAllBytes(file.toPath()), Charset.forName("windows-1252"));
        // A truncated file would lack the trailing %%EOF marker, so both ends of the text are
        // checked.
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.endsWith("%%EOF\n"));
        return pdf;
    }

    @Test
    public void rentReceiptIsDownloadedIntoAFile() throws Exception {
        openDocument(0, R.id.my_documents_receipt, RentReceiptsFragment_.class);
        ListView list = (ListView) activity.findViewById(R.id.rent_receipts_list);
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Quittance de janvier 2025", rowText(list, 0, R.id.adapter_download_list_txt));
        // A row recycled for another position shows that position's receipt.
        assertEquals("Quittance de janvier 2025", recycledText(list, 0, 1, R.id.adapter_download_list_txt));
        // Receipt 7001 is saved under this name, and the file is checked as absent after the
        // failed attempt.
        File file = new File(context.getFilesDir(), "quittance7001.pdf");

        // An error answer (here, a lost session) is shown and writes no file.
        String session = BraratorManager.getInstance().getPhpSessId();
        // The current session id is kept, and an unknown one makes the service answer with an
        // error; the saved id is set back before the second click.
        BraratorManager.getInstance().setPhpSessId("expired");
        clickRow(list, 0);
        // Waits for any toast, then checks that it carries the service's message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Session expirée : veuillez vous reconnecter.", ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());

        BraratorManager.getInstance().setPhpSessId(session);
        clickRow(list, 0);
        String pdf = pdfText(file);
        assertTrue(pdf.contains("Quittance n° 7001 - contrat 200451"));
        assertTrue(pdf.contains("Locataire : Mme Marie Durand"));
        assertTrue(pdf.contains("Période : janvier 2025"));
        // The backslashes are the PDF string escapes for parentheses, so they appear in the file's
        // text.
        assertTrue(pdf.contains("Montant acquitté \\(loyer et charges\\) : 647,40 €"));
        waitFor(() -> "Quittance téléchargée".equals(ShadowToast.getTextOfLatestToast()));
        // After the download a viewer is started with ACTION_VIEW and the PDF MIME type; the
        // shadow records the intent instead of launching it.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
    }

    @Test
    public void maturityNoticesAreListedAndOneDownloaded() throws Exception {
        openDocument(0, R.id.my_documents_maturity_notice, MyMaturityNotice_.class);
        // The first contract has two notices, newest first: March, then February.
        ListView list = listWithRows(2);
        assertEquals("Avis d'échéance de mars 2025", rowText(list, 0, R.id.avis_echeance_libelle));
        assertEquals("Avis d'échéance de février 2025", rowText(list, 1, R.id.avis_echeance_libelle));
        // Row 0's view, rebound for position 1, must show February's label.
        assertEquals("Avis d'échéance de février 2025", recycledText(list, 1, 0, R.id.avis_echeance_libelle));
        // The tenant already receives the notices by mail: shown as text, no switch to turn off.
        assertEquals(View.GONE, activity.findViewById(R.id.abonnement_avis_echeance).getVisibility());
        TextView state = (TextView) activity.findViewById(R.id.textSwitch);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("Activé", state.getText().toString());

        clickRow(list, 1);
        // Clicking the second row writes the file under this name.
        String pdf = pdfText(new File(context.getFilesDir(), "Avis d'échéance_1.pdf"));
        assertTrue(pdf.contains("Avis d'échéance de février 2025"));
        assertTrue(pdf.contains("Contrat 200451"));
        assertTrue(pdf.contains("Date : 2025-02-01"));

        // Another contract picked here: its own notices (none) and subscription, which the switch changes.
        ((Spinner) activity.findViewById(R.id.documents_maturity_notice_spinner)).setSelection(1);
        Switch paperless = (Switch) activity.findViewById(R.id.abonnement_avis_echeance);
        // The switch becomes visible once the second contract's subscription has loaded.
        waitFor(() -> paperless.getVisibility() == View.VISIBLE);
        listWithRows(0);
        // Unchecked: that contract's subscription is not active yet.
        assertFalse(paperless.isChecked());
        paperless.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming in the dialog sends the change; the DRN subscription of tenant 3003 is then
        // queried until it reports active 1.
        waitFor(() -> service("getSubscriptionService/idLocataire/3003/serviceType/DRN", null).toString().contains("\"active\":\"1\""));
    }

    @Test
    public void bulletinsAreListedAndThePaperlessSubscriptionSwitched() throws Exception {
        // Opened on the dashboard's second contract, which has no bulletin, then the first picked here.
        openDocument(1, R.id.my_documents_bulletin, MyMaturityNotice_.class);
        // The spinner opens on the contract chosen on the dashboard, position 1.
        Spinner contracts = (Spinner) activity.findViewById(R.id.documents_maturity_notice_spinner);
        // The notice data is awaited before the spinner's position is read.
        waitFor(() -> BraratorLocataireManager.getInstance().getAvisEcheance() != null);
        assertEquals(1, contracts.getSelectedItemPosition());
        contracts.setSelection(0);
        ListView list = listWithRows(1);
        assertEquals("Régularisation des charges 2024", rowText(list, 0, R.id.avis_echeance_libelle));
        // Bulletins reuse MyMaturityNotice_, with their own subscription text and toolbar title.
        assertEquals(activity.getString(R.string.Mob_text_regularization_bulletin),
                ((TextView) activity.findViewById(R.id.textAbonnementAvisEcheance)).getText().toString());
        assertEquals(activity.getString(R.string.Mob_my_regularization_bulletinse),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        Switch paperless = (Switch) activity.findViewById(R.id.abonnement_avis_echeance);
        assertEquals(View.VISIBLE, paperless.getVisibility());
        assertFalse(paperless.isChecked());

        paperless.performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The double space is part of the expected dialog text.
        assertTrue(confirm.getContentView().getText().toString().startsWith("Voulez-vous vous abonner aux  bulletins"));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Polls the RC subscription of tenant 3001 until the service reports it active.
        waitFor(() -> service("getSubscriptionService/idLocataire/3001/serviceType/RC", null).toString().contains("\"active\":\"1\""));

        // Left, the screen hears no more status events.
        Fragment screen = current();
        // The old fragment instance is kept so its unregistration can be checked after Back
        // removes it.
        activity.onBackPressed();
        waitFor(() -> !EventBus.getDefault().isRegistered(screen));
        // Opened again with the service gone: the failed load closes the progress dialog.
        service.stop();
        activity.findViewById(R.id.my_documents_bulletin).performClick();
        // The comparison with the old instance ensures that a new screen was created.
        waitFor(() -> current() instanceof MyMaturityNotice_ && current() != screen);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
