/*
 * Covers the contract screens reached through My folder: openEntry opens the contract detail menu
 * for a contract, taps one entry and waits until that menu is no longer current, the entries used
 * being housing, parking, insurance and billing at positions 0 to 3. Insurance changes attach a
 * proof through the screen's onActivityResult with request code 3, and billing changes go through
 * a form inside the screen. readLeases then sends the app's own leases request on a fresh Volley
 * queue and waits for the singleton's list to be replaced, so checks read what the service now
 * holds.
 */
package fr.brarator.neolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;

import fr.brarator.neolia.fragments.ContratDetailFragment_;
import fr.brarator.neolia.models.ContractLeaseModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

public class ContractsTest extends MyFolderScreens {

    @Test
    public void housingAndParkingDetails() throws Exception {
        openEntry(0);
        waitFor(() -> "12 rue des Lilas, appartement 24, 57000 Metz".equals(text(R.id.adresseValue)));
        // Surface and rent are formatted with units, the rent with a decimal comma and the euro
        // sign.
        assertEquals("68m²", text(R.id.surfaceValue));
        assertEquals("512,40€", text(R.id.loyerValue));

        activity.onBackPressed();
        tap(menu(), 1);
        // Parking reuses the housing layout but hides its single address in favour of a list.
        waitFor(() -> activity.findViewById(R.id.adresseValue).getVisibility() == View.GONE);
        ListView parkings = (ListView) activity.findViewById(R.id.list_logement_adress);
        assertEquals(1, parkings.getAdapter().getCount());
        // getView is called on the adapter directly, so the row is built without waiting for
        // layout.
        View row = parkings.getAdapter().getView(0, null, parkings);
        assertEquals("Parking souterrain, place n° 14, 12 rue des Lilas, 57000 Metz",
                ((TextView) row.findViewById(R.id.adresseValue)).getText().toString());
        assertEquals("35,00€", ((TextView) row.findViewById(R.id.loyerValue)).getText().toString());
    }

    @Test
    public void insuranceShownThenUpdatedThenRefusedWhilePending() throws Exception {
        openEntry(2);
        waitFor(() -> "Mutuelle Habitat Lorraine".equals(text(R.id.assuranceName)));
        assertEquals("MHL-778451", text(R.id.policeValue));
        // (?s) lets .* cross line breaks, so start and end dates may sit on separate lines.
        assertTrue(text(R.id.assuranceValidity).matches("(?s).*01/10/2024.*30/09/2025.*"));

        // Kept to feed picker results to this screen and later to check it stopped listening.
        Fragment screen = current(Fragment.class);
        activity.findViewById(R.id.update).performClick();
        ((EditText) activity.findViewById(R.id.assuranceName)).setText("Assurance du Foyer");
        ((EditText) activity.findViewById(R.id.policeValue)).setText("AF-2025-77");
        activity.findViewById(R.id.assuranceValidity).performClick();
        // Month arguments are zero-based: 9 is read back as the tenth month.
        pickDate(2025, 9, 1);
        pickDate(2026, 8, 30);
        // Nothing sent without a file, nor with a picker that hands back no file: the form stays open.
        activity.findViewById(R.id.validateUpdate).performClick();
        waitForToast("Piéces justificatives obligatoire");
        // A picker result with no data is rejected with the generic error, and the form stays
        // usable.
        screen.onActivityResult(3, Activity.RESULT_OK, new Intent());
        waitForToast(R.string.Mob_something_went_wrong);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.validateUpdate).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.updateProgress).getVisibility());
        assertTrue(activity.findViewById(R.id.assuranceName).isEnabled());
        // A proof with a content URI is what lets the same form submit.
        attachProof(screen);
        activity.findViewById(R.id.validateUpdate).performClick();
        waitForToast(R.string.update_data_done);

        // A second change while the first is pending: the service's error is shown, the form reset.
        activity.findViewById(R.id.update).performClick();
        ((EditText) activity.findViewById(R.id.assuranceName)).setText("Autre assureur");
        activity.findViewById(R.id.validateUpdate).performClick();
        waitForToast("There's already a request");
        // After the refusal the field is reset to the pending value, not to the typed one.
        assertEquals("Assurance du Foyer", text(R.id.assuranceName));

        // Reopened before the leases reload, the screen shows the app's own copy of the new dates.
        activity.onBackPressed();
        // Once the screen has left EventBus it is stopped, so the next tap builds a new one.
        waitFor(() -> !EventBus.getDefault().isRegistered(screen));
        tap(menu(), 2);
        waitFor(() -> activity.findViewById(R.id.assuranceValidity) != null && current(Fragment.class) != screen);
        // The dates come from the app's stored copy, not from a reload.
        assertTrue(text(R.id.assuranceValidity).matches("(?s).*01/10/2025.*30/09/2026.*"));

        ContractLeaseModel held = readLeases().get(0);
        assertEquals("Assurance du Foyer", held.getInsurance().getNOM());
        assertEquals("AF-2025-77", held.getInsurance().getPOLICE());
        // The service stores the dates as year-month-day.
        assertEquals("2025-10-01", held.getInsurance().getDATEDEBUT());
        assertEquals("2026-09-30", held.getInsurance().getDATEFIN());
    }

    @Test
    public void insurancePolicyAloneUpdatedKeepsItsDates() throws Exception {
        // Second contract, insurance entry.
        openEntry(1, 2);
        waitFor(() -> "AFE-102934".equals(text(R.id.policeValue)));
        Fragment screen = current(Fragment.class);
        activity.findViewById(R.id.update).performClick();
        ((EditText) activity.findViewById(R.id.policeValue)).setText("AFE-204417");
        attachProof(screen);
        activity.findViewById(R.id.validateUpdate).performClick();
        waitForToast(R.string.update_data_done);

        activity.onBackPressed();
        tap(menu(), 2);
        waitFor(() -> activity.findViewById(R.id.policeValue) != null && current(Fragment.class) != screen);
        assertEquals("AFE-204417", text(R.id.policeValue));
        // Only the policy changed, so both dates keep their stored values.
        assertTrue(text(R.id.assuranceValidity).matches("(?s).*01/01/2025.*31/12/2025.*"));
    }

    @Test
    public void billingAddressUpdatedThenReportedPending() throws Exception {
        openEntry(3);
        waitFor(() -> "12 rue des Lilas, appartement 24 57000 Metz".equals(text(R.id.organiseCafValue)));
        View form = openBillingForm();
        ((EditText) activity.findViewById(R.id.adressUserInfo1)).setText("5 rue Neuve");
        ((EditText) activity.findViewById(R.id.adressUserInfo2)).setText("Bâtiment B");
        ((EditText) activity.findViewById(R.id.zipCodeUserInfo)).setText("57050");
        ((EditText) activity.findViewById(R.id.villeUserInfo)).setText("Metz");
        // In this screen the update button submits the open billing form.
        activity.findViewById(R.id.update).performClick();
        waitForToast(R.string.update_data_done);
        assertEquals(View.GONE, form.getVisibility());
        // The stored full address joins both lines, zip code and city with single spaces.
        assertEquals("5 rue Neuve Bâtiment B 57050 Metz", readLeases().get(0).getBillingAddress().getFullAddress());

        activity.findViewById(R.id.updateBillingInfo).performClick();
        // A second attempt while the first is pending only reports it; the form stays hidden.
        waitForToast(R.string.Mod_update_is_being);
        assertEquals(View.GONE, form.getVisibility());
    }

    @Test
    public void billingAddressRefusedKeepsTheFormOpen() throws Exception {
        openEntry(3);
        View form = openBillingForm();
        ((EditText) activity.findViewById(R.id.adressUserInfo1)).setText("5 rue Neuve");
        activity.findViewById(R.id.update).performClick();
        waitForToast(R.string.update_data_failed);
        // A refused update leaves the form open for another try.
        assertEquals(View.VISIBLE, form.getVisibility());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Dashboard → My folder → My contracts → the entry at that position. */
    private void openEntry(int entry) throws Exception {
        // Contract 0 is the first one the dashboard offers.
        openEntry(0, entry);
    }

    private void openEntry(int contract, int entry) throws Exception {
        openFolder(contract, 1, ContratDetailFragment_.class);
        tap(menu(), entry);
        // The entry screen replaces the menu asynchronously.
        waitFor(() -> !(current(Fragment.class) instanceof ContratDetailFragment_));
    }

    private RecyclerView menu() throws Exception {
        return (RecyclerView) current(ContratDetailFragment_.class).getView().findViewById(R.id.recycler_view);
    }

    private View openBillingForm() throws Exception {
        // Looked up before the click, since the same view is checked later for being hidden.
        View form = activity.findViewById(R.id.updateFormLayout);
        activity.findViewById(R.id.updateBillingInfo).performClick();
        waitFor(() -> form.getVisibility() == View.VISIBLE);
        return form;
    }

    /** An insurance certificate, as the file picker hands it back to the screen: a content URI. */
    private void attachProof(Fragment screen) throws Exception {
        // Request code 3 is the one the insurance screen takes for its proof.
        screen.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(pickedDocument("attestation.pdf", "%PDF-1.4 attestation")));
    }

    /** The app's own next read of the leases, as the dashboard makes it. */
    private List<ContractLeaseModel> readLeases() throws Exception {
        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        List<ContractLeaseModel> before = manager.getContractLeaseModel();
        Volley.newRequestQueue(context).add(NetworkTasks.getContractsLeases());
        // Identity, not equality: a new list object shows that the response has been stored.
        waitFor(() -> manager.getContractLeaseModel() != before);
        return manager.getContractLeaseModel();
    }
}
