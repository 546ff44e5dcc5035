/*
 * Drives the "Mes informations" screens through row 3 of the My folder menu. It checks that edits
 * made on each screen reach the service, and that a second edit is refused while the first is
 * pending. Each test acts on the fragment's public views, then waits for the toast the screen
 * shows. It then reads the stored tenant back with service("get/object/tenantElementsContracts",
 * null) to see what was sent. Several tests end by leaving the screen and checking that the
 * fragment is no longer registered on the default EventBus.
 */
package fr.brarator.neolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;

import fr.brarator.neolia.fragments.MyFolderFragment_;
import fr.brarator.neolia.fragments.MyInfoFragment_;
import fr.brarator.neolia.fragments.ParametreFragment_;
import fr.brarator.neolia.fragments.ProfessionFragment_;
import fr.brarator.neolia.fragments.UserCoordonneesFragment_;
import fr.brarator.neolia.fragments.UserInfoFragment_;
import fr.brarator.neolia.utils.BraratorLocataireManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyInfoTest extends MyFolderScreens {

    @Test
    public void profilePictureSent() throws Exception {
        MyInfoFragment_ info = openFolder(3, MyInfoFragment_.class);
        assertEquals("Mme Marie Durand", info.userName.getText().toString());
        // A real 64×48 JPEG is written into the app's files directory, so the Uri handed back
        // below points to an image that can actually be decoded.
        File photo = new File(context.getFilesDir(), "portrait.jpg");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);

        info.updateInfo.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        waitForToast(R.string.update_data_done);
        BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        // Only the prefix of the stored avatar URL is asserted; its tail is not pinned down.
        waitFor(() -> manager.getTenant().getAvatarUrl().startsWith("/media/avatar_1001_"));

        // A capture then cancelled in the camera leaves the new picture shown (Picasso hands its
        // pictures over 200 ms later, on the app's clock).
        waitFor(() -> {
            // Each poll moves the main looper on by 200 ms, so delayed posts run; several rounds
            // may be needed before the drawable is set.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return info.userImg.getDrawable() != null;
        });
        // A fake camera activity is registered for ACTION_IMAGE_CAPTURE so that the capture intent
        // resolves. The DEFAULT category is added because startActivity only matches implicit
        // intents against filters that carry it.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, capture);
        info.updateInfo.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A cancelled capture comes back with RESULT_CANCELED and null data; the drawable set by
        // the earlier upload must survive it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNotNull(info.userImg.getDrawable());

        // Once left, the screen no longer hears the bus.
        activity.onBackPressed();
        // current() polls until the folder fragment is back in frameContainer, so the registration
        // check runs only after the info screen has been replaced.
        current(MyFolderFragment_.class);
        assertFalse(EventBus.getDefault().isRegistered(info));
    }

    @Test
    public void phonesUpdatedThenReportedPending() throws Exception {
        UserCoordonneesFragment_ phones = openInfo(0, UserCoordonneesFragment_.class);
        assertEquals("0612345678", phones.mobilePhone.getText().toString());

        phones.updateInfo.performClick();
        // The fields become editable only after the update click has been handled, so the test
        // waits for both the visible validate button and an enabled phone field before typing.
        waitFor(() -> phones.validateInfo.getVisibility() == View.VISIBLE && phones.phone.isEnabled());
        phones.phone.setText("0387999888");
        phones.mobilePhone.setText("+33 6 77 66 55 44");
        phones.validateInfo.performClick();
        waitForToast(R.string.update_data_done);
        JsonNode tenant = service("get/object/tenantElementsContracts", null).get("tenantElementsContracts");
        // Both numbers are joined into one assertion. The mobile number is stored exactly as
        // typed, spaces and "+33" included.
        assertEquals("0387999888 +33 6 77 66 55 44", tenant.get("phone").asText() + " " + tenant.get("mobilePhone").asText());

        phones.updateInfo.performClick();
        // A second update while the first is pending shows Mod_update_is_being, and the field
        // stays disabled.
        waitForToast(R.string.Mod_update_is_being);
        assertFalse(phones.phone.isEnabled());
    }

    @Test
    public void identityShown() throws Exception {
        UserInfoFragment_ identity = openInfo(1, UserInfoFragment_.class);
        // The identity screen formats the name as "Mme. Durand Marie", title with a period and
        // surname first. The folder header at 112 shows the same tenant as "Mme Marie Durand".
        assertEquals("Mme. Durand Marie", identity.userName.getText().toString());
        assertEquals("CAF de la Moselle", identity.organiseCafValue.getText().toString());
        assertEquals("4827153", identity.numAllocataireValue.getText().toString());
    }

    @Test
    public void professionUpdatedThenRefusedWhilePending() throws Exception {
        ProfessionFragment_ job = openInfo(2, ProfessionFragment_.class);
        // The profession and the contract type are shown in the views named organiseCafValue and
        // numAllocataireValue.
        assertEquals("Aide-soignante", job.organiseCafValue.getText().toString());
        assertEquals("CDI", job.numAllocataireValue.getText().toString());

        job.updateBtn.performClick();
        // Spinner row 1 is stored as typeContrat "2", as the assertion at 191 reads it.
        job.contractType.setSelection(1);
        job.employeurEdit.setText("Mairie de Metz");
        job.professionEdit.setText("Agent d'accueil");
        job.adressUserInfo1.setText("1 place d'Armes");
        job.zipCodeUserInfo.setText("57000");
        job.villeUserInfo.setText("Metz");
        // The send button is looked up by its id in the fragment's view rather than through a
        // field.
        job.getView().findViewById(R.id.update).performClick();
        waitForToast(R.string.update_data_done);
        assertEquals(View.GONE, job.container.getVisibility());
        assertEquals(View.VISIBLE, job.updateBtn.getVisibility());
        // at() takes a JSON pointer, which reaches the nested employer and its "adress" object
        // (spelled as the service stores it).
        JsonNode employer = service("get/object/tenantElementsContracts", null).at("/tenantElementsContracts/employer");
        assertEquals("Agent d'accueil 57000 Metz 2", employer.get("nature").asText() + " "
                + employer.at("/adress/zipCode").asText() + " " + employer.at("/adress/city").asText()
                + " " + employer.get("typeContrat").asText());

        // A second send while the first is pending is refused.
        job.updateBtn.performClick();
        job.getView().findViewById(R.id.update).performClick();
        // The second send, made while the first is still pending, ends with update_data_failed
        // instead of update_data_done.
        waitForToast(R.string.update_data_failed);
    }

    @Test
    public void professionShownWithoutTenant() throws Exception {
        MyInfoFragment_ info = openFolder(3, MyInfoFragment_.class);
        // The tenant is cleared after the info screen is open, so the profession screen is built
        // with no tenant and must fall back to Mob_not_specified.
        BraratorLocataireManager.getInstance().setTenant(null);
        tap(info.recycler_view, 2);
        ProfessionFragment_ job = current(ProfessionFragment_.class);
        assertEquals(context.getString(R.string.Mob_not_specified), job.organiseCafValue.getText().toString());
    }

    @Test
    public void mailAndSmsSettingsSaved() throws Exception {
        ParametreFragment_ settings = openInfo(3, ParametreFragment_.class);
        // The settings open with mail reception checked and SMS unchecked.
        assertEquals("true false", settings.mailCheck.isChecked() + " " + settings.smsCheck.isChecked());

        settings.updateInfo.performClick();
        settings.mailCheck.performClick();
        settings.smsCheck.performClick();
        settings.validateInfo.performClick();
        waitForToast(R.string.update_data_done);
        JsonNode tenant = service("get/object/tenantElementsContracts", null).get("tenantElementsContracts");
        // One click on each box flips both, and they are stored as emailReception "0" and
        // smsReception "1".
        assertEquals("0 1", tenant.get("emailReception").asText() + " " + tenant.get("smsReception").asText());

        activity.onBackPressed();
        current(MyInfoFragment_.class);
        assertFalse(EventBus.getDefault().isRegistered(settings));
    }

    /** My folder → Mes informations → the given row of its menu. */
    private <T extends android.support.v4.app.Fragment> T openInfo(int row, Class<T> screen) throws Exception {
        // In Mes informations, the list rows 0 to 3 open the coordinates, identity, profession and
        // settings screens used by these tests.
        tap(openFolder(3, MyInfoFragment_.class).recycler_view, row);
        return current(screen);
    }
}
