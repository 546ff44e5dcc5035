/*
 * Exercises the "Mes occupants" screens reached through row 2 of My folder: listing, adding and
 * updating occupants, refused sends, and EventBus registration. openOccupants waits until the
 * manager's civility and kinship lists are loaded and both list rows are drawn, because the forms'
 * spinners draw on those lists. sendForm fills the add form, and attach hands a document back
 * through onActivityResult. Results are read back from the service's lease and claim objects,
 * where array entries appear under param_N keys.
 */
package fr.brarator.neolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.brarator.neolia.fragments.AddOccupantFragment_;
import fr.brarator.neolia.fragments.MesOccupantFragment_;
import fr.brarator.neolia.fragments.OccupantDetailFragment_;
import fr.brarator.neolia.utils.BraratorLocataireManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class OccupantsTest extends MyFolderScreens {

    @Test
    public void occupantsListedAndOneAdded() throws Exception {
        MesOccupantFragment_ list = openOccupants();
        // The served lease lists two occupants; row 1 shows Durand Lucas.
        assertEquals("2 occupant(s)", list.occupantNumber.getText().toString());
        assertEquals("Durand Lucas", ((TextView) list.recycler_view.getChildAt(1).findViewById(R.id.title)).getText().toString());

        list.add_btn.performClick();
        sendForm(current(AddOccupantFragment_.class));
        // A successful add shows Mod_update_is_loading, not update_data_done.
        waitForToast(R.string.Mod_update_is_loading);
        // The new occupant sits at param_1 of OCCUPANTS_NONSIGNATAIRES, after Lucas at param_0.
        JsonNode added = service("get/object/tenantContractsLeases", null)
                .at("/tenantContractsLeases/contracts/param_0/OCCUPANTS_NONSIGNATAIRES/param_1");
        // The date picked as (2016, 1, 9) uses a zero-based month. It is stored as 2016-02-09, and
        // the form shows it as "9-2-2016" at 486.
        assertEquals("Léa Durand Mme Enfant 2016-02-09", added.get("PRENOM").asText() + " " + added.get("NOM").asText() + " "
                + added.get("ABREVIATION").asText() + " " + added.get("LIBELLEPARENTE").asText() + " " + added.get("DATEDENAISSANCE").asText());
        // The add also files a claim whose comment names the occupant and whose first attachment
        // carries the picked document's name.
        JsonNode request = service("get/object/tenantClaims", null).at("/tenantClaims/claims/param_0");
        assertEquals("An add occupant request: Léa Durand", request.get("COMMENT").asText());
        assertTrue(request.at("/ATTACHMENTS/param_0/NOM").asText().endsWith("livret_famille.pdf"));
    }

    @Test
    public void occupantUpdated() throws Exception {
        tap(openOccupants().recycler_view, 1);
        OccupantDetailFragment_ detail = current(OccupantDetailFragment_.class);
        assertEquals("Lucas 03/09/2010", detail.nameValue.getText() + " " + detail.birthDateValue.getText());

        // A name left empty is refused on the screen, and nothing is sent.
        detail.updateInfo.performClick();
        waitFor(() -> detail.validateInfo.getVisibility() == View.VISIBLE);
        detail.nameValue.setText("");
        detail.validateInfo.performClick();
        // getError() returns a CharSequence, so String.valueOf turns it into a String for the
        // comparison; a missing error becomes "null" and fails it.
        assertEquals(context.getString(R.string.Mob_error_field_required), String.valueOf(detail.nameValue.getError()));

        detail.updateInfo.performClick();
        waitFor(() -> detail.validateInfo.getVisibility() == View.VISIBLE);
        // When editing reopens, the kinship spinner is preset to the occupant's current "Enfant".
        assertEquals("Enfant", detail.spinnerParente.getSelectedItem().toString());
        detail.nameValue.setText("Lucas-Henri");
        // Spinner row 3 is stored as LIBELLEPARENTE "Autre" (see 379).
        detail.spinnerParente.setSelection(3);
        detail.birthDateValue.performClick();
        // Month 8 is September with zero-based months. The field shows "4-9-2010" (day-month-year,
        // unpadded), and the service stores 2010-09-04.
        pickDate(2010, 8, 4);
        waitFor(() -> detail.birthDateValue.getText().toString().equals("4-9-2010"));
        attach(detail, "certificat_scolarite.pdf");
        detail.validateInfo.performClick();
        // The update's success message is matched as literal text, not as a string resource.
        waitForToast("Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais");
        JsonNode lucas = service("get/object/tenantContractsLeases", null)
                .at("/tenantContractsLeases/contracts/param_0/OCCUPANTS_NONSIGNATAIRES/param_0");
        assertEquals("Lucas-Henri Autre 2010-09-04", lucas.get("PRENOM").asText() + " " + lucas.get("LIBELLEPARENTE").asText()
                + " " + lucas.get("DATEDENAISSANCE").asText());
        JsonNode request = service("get/object/tenantClaims", null).at("/tenantClaims/claims/param_0");
        assertTrue(request.at("/ATTACHMENTS/param_0/NOM").asText().endsWith("certificat_scolarite.pdf"));
    }

    /** An occupant without a birth date is updated without one, and opens again with it empty. */
    @Test
    public void occupantWithoutBirthDateUpdated() throws Exception {
        // The served data is edited with zero-based array indices, before any screen loads it.
        // Reads from service use param_N keys instead.
        serveChanged(data -> ((ObjectNode) data.at("/tenants/0/contracts/0/lease/OCCUPANTS_NONSIGNATAIRES/0")).remove("DATEDENAISSANCE"));
        tap(openOccupants().recycler_view, 1);
        OccupantDetailFragment_ detail = current(OccupantDetailFragment_.class);
        detail.updateInfo.performClick();
        waitFor(() -> detail.validateInfo.getVisibility() == View.VISIBLE);
        detail.nameValue.setText("Lucas-Henri");
        detail.validateInfo.performClick();
        waitForToast("Votre demande a bien été prise en compte et sera traitée dans les meilleurs délais");
        // A missing node shows that no birth date was sent or stored for the updated occupant.
        assertTrue(service("get/object/tenantContractsLeases", null)
                .at("/tenantContractsLeases/contracts/param_0/OCCUPANTS_NONSIGNATAIRES/param_0/DATEDENAISSANCE").isMissingNode());

        MesOccupantFragment_ list = openOccupants();
        // The list is reopened through the dashboard; the test waits until row 1 shows the new
        // first name.
        waitFor(() -> ((TextView) list.recycler_view.getChildAt(1).findViewById(R.id.title)).getText().toString().endsWith("Lucas-Henri"));
        tap(list.recycler_view, 1);
        // The reopened detail shows an empty birth date.
        assertEquals("", current(OccupantDetailFragment_.class).birthDateValue.getText().toString());
    }

    /** On SDK 19 the camera writes to the fixed picture file, which the form then shows. */
    @Test
    public void pictureTakenOnKitKatIsShown() throws Exception {
        openOccupants().add_btn.performClick();
        AddOccupantFragment_ form = current(AddOccupantFragment_.class);
        // SDK_INT is forced to 19 only around the click, so the screen takes its code path for
        // that version. The finally block restores the real value even if the click throws, which
        // keeps it from leaking into later tests.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            // The camera permission is granted first, so the click goes straight to the chooser
            // dialog.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            form.mCameraBtnAddOccup.performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The test writes the picture where this path expects the camera to leave it. The result
        // then comes back with an empty intent, so the form must read the file, not the intent's
        // data.
        File picture = new File(Environment.getExternalStorageDirectory(), "picture.jpg");
        picture.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        waitForToast(R.string.Mob_picture_added_to_a_claim);
    }

    /** Online, a form sent with its fields left empty shows their errors, not the network message. */
    @Test
    public void incompleteAddShowsFieldErrors() throws Exception {
        openOccupants().add_btn.performClick();
        AddOccupantFragment_ form = current(AddOccupantFragment_.class);
        // The add is sent with every field empty.
        form.getView().findViewById(R.id.add).performClick();
        waitFor(() -> form.edLastName.getError() != null);
        ArrayList<View> shown = new ArrayList<>();
        // The whole window is searched for the network_error text; an empty result means that
        // message was not shown.
        activity.getWindow().getDecorView().findViewsWithText(shown, context.getString(R.string.network_error), View.FIND_VIEWS_WITH_TEXT);
        assertTrue(shown.isEmpty());
    }

    /** Each occupant screen listens on the bus only while it has a view. */
    @Test
    public void closedScreensLeaveTheBus() throws Exception {
        MesOccupantFragment_ list = openOccupants();
        tap(list.recycler_view, 1);
        OccupantDetailFragment_ detail = current(OccupantDetailFragment_.class);
        // Once the detail has replaced the list and the list's view is gone, the list must no
        // longer be registered.
        assertFalse(EventBus.getDefault().isRegistered(list));
        activity.onBackPressed();
        current(MesOccupantFragment_.class).add_btn.performClick();
        AddOccupantFragment_ form = current(AddOccupantFragment_.class);
        assertFalse(EventBus.getDefault().isRegistered(detail));
        form.getView().findViewById(R.id.cancel).performClick();
        current(MesOccupantFragment_.class);
        assertFalse(EventBus.getDefault().isRegistered(form));
        // Back on screen, the list is registered again.
        assertTrue(EventBus.getDefault().isRegistered(list));
    }

    /** A request sent meanwhile (from the web site, say): the form's send is refused, then the list's add button. */
    @Test
    public void pendingAddIsRefused() throws Exception {
        openOccupants().add_btn.performClick();
        AddOccupantFragment_ form = current(AddOccupantFragment_.class);
        // A ManageOccupant request for contract 200451 is sent straight to the service, as another
        // client would, so a claim is already pending when the form sends.
        service("ManageOccupant", "idContract=200451&lastName=Durand&firstName=Emma");

        sendForm(form);
        waitForToast(R.string.Mob_you_already_have_a_claim_in_progress);
        activity.onBackPressed();
        current(MesOccupantFragment_.class).add_btn.performClick();
        // With a claim pending, the list's add button shows Mod_update_is_being, and 467 checks
        // that the form was not opened.
        waitForToast(R.string.Mod_update_is_being);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameContainer) instanceof MesOccupantFragment_);
    }

    /** The occupant list, once the dashboard has loaded the reference lists the forms use. */
    private MesOccupantFragment_ openOccupants() throws Exception {
        MesOccupantFragment_ list = openFolder(2, MesOccupantFragment_.class);
        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        // Two children match the two served occupants.
        waitFor(() -> manager.getCivilities() != null && manager.getKinshipTies() != null && list.recycler_view.getChildCount() == 2);
        return list;
    }

    /** Types the names, sets both spinners (row 0 is the hint), picks the birth date and a document, sends. */
    private void sendForm(AddOccupantFragment_ form) throws Exception {
        form.edLastName.setText("Durand");
        form.edName.setText("Léa");
        // Index 2 is the second real entry; it is stored as civility "Mme" and kinship "Enfant",
        // as 346 shows.
        form.civility.setSelection(2);
        form.parente.setSelection(2);
        form.birthFrameToClick.performClick();
        pickDate(2016, 1, 9);
        waitFor(() -> form.birthDate.getText().toString().equals("9-2-2016"));
        attach(form, "livret_famille.pdf");
        form.getView().findViewById(R.id.add).performClick();
    }

    /** A document handed back by the file picker to the screen. */
    private void attach(Fragment screen, String name) {
        // The document comes from pickedDocument, with a body that starts with a PDF header and
        // contains the file name, so the attachment can be checked later by name.
        screen.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(pickedDocument(name, "%PDF-1.4 " + name)));
    }
}
