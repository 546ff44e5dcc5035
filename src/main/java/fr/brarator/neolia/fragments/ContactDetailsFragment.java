/*
 * Shows the contact card for one user profile, such as "manager", "caretaker" or "agency".
 * setUserProfile must run before the views are bound, because it picks the matching ContactModel
 * from BraratorLocataireManager and caches its phone and email. setContactInfo then runs after
 * views are bound: it sets the avatar and the address block, chooses which name, phone and action
 * buttons appear for the profile, and requests a fixed set of runtime permissions. The click
 * handlers start a call, a mail chooser or a maps view from the contact data.
 * onRequestPermissionsResult merges the grant results into a map and logs the outcome.
 */
package fr.brarator.neolia.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fr.brarator.neolia.R;
import fr.brarator.neolia.models.ContactModel;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Logr;
import fr.brarator.neolia.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.contact_details)
public class ContactDetailsFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Request code sent with requestPermissions; onRequestPermissionsResult handles only results
     * that carry it.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 154;

    /**
     * Localized placeholder loaded in setContactInfo and passed to Tools.strFilter as the fallback
     * text.
     */
    private String notSpecified;
    private ContactModel contact;
    /**
     * setContactInfo, setAvatar and setInfoLayout all call methods on this value, so
     * setUserProfile has to be called before the views are bound.
     */
    private String userProfile;
    private String TAG = "ContactDetailsFragment";
    /**
     * Both values are cached by setUserProfile. They stay null when no contact matched, in which
     * case setInfoLayout changes the button backgrounds and the click handlers do nothing except
     * log.
     */
    private String emailAddress;
    private String phoneNumber;

    @ViewById(R.id.contactDetailsRoot)
    public RelativeLayout mRootView;

    @ViewById(R.id.contact_address)
    public TextView address;
    @ViewById(R.id.contact_address_label)
    public TextView addressLabel;


    @ViewById(R.id.contact_phone_btn)
    public Button callAction;

    @ViewById(R.id.contact_mail_btn)
    public Button mailAction;

    @ViewById(R.id.contact_map_btn)
    public Button mapAction;

    @ViewById(R.id.contact_avatar)
    public ImageView avatar;

    @ViewById(R.id.contact_name)
    public TextView name;

    @ViewById(R.id.contact_hours)
    public TextView hours;

    @ViewById(R.id.contact_name_manager)
    public TextView nameManager;

    @ViewById(R.id.contact_phone)
    public TextView phone;

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
        // setContact runs first so that contact is available here. It never clears contact, so if
        // a later profile finds no match, the earlier contact and cached values remain.
        setContact();
        if (contact != null) {
            this.phoneNumber = contact.getOfficePhone();
            this.emailAddress = contact.getEmail();
        }
    }


    @AfterViews
    public void setContactInfo() {
        // The call-centre image is the default; setAvatar replaces it only for caretaker, agency
        // and manager.
        avatar.setImageResource(R.drawable.centre_appel);
        setAvatar();

        setInfoLayout();


        // The hours view always shows the placeholder.
        this.notSpecified = getActivity().getResources().getString(R.string.Mob_not_specified);
        hours.setText(notSpecified);
        if (contact != null) {
            // Manager: the manager name is shown, the plain name is hidden, the phone shows the
            // placeholder and call and mail are hidden. Caretaker: the same, except the map button
            // is hidden instead of the name. Any other profile shows the cached phone and the
            // contact name and hides the manager-name view. With no contact, none of these
            // branches run.
            if (this.userProfile.equals("manager")) {
                nameManager.setText(Tools.strFilter(this.contact.getName(), this.notSpecified));
                name.setVisibility(View.GONE);
                phone.setText(this.notSpecified);
                callAction.setVisibility(View.GONE);
                mailAction.setVisibility(View.GONE);
            } else if (this.userProfile.equals("caretaker")) {
                nameManager.setText(Tools.strFilter(this.contact.getName(), this.notSpecified));
                mapAction.setVisibility(View.GONE);
                phone.setText(this.notSpecified);
                callAction.setVisibility(View.GONE);
                mailAction.setVisibility(View.GONE);
            } else {
                phone.setText(Tools.strFilter(this.phoneNumber, this.notSpecified));
                name.setText(Tools.strFilter(this.contact.getName(), this.notSpecified));
                nameManager.setVisibility(View.GONE);
            }
        }
        // Runs every time the views are bound, so the permission request goes out each time the
        // screen is shown.
        checkAndRequestPermissions();
    }

    @Click(R.id.contact_phone_btn)
    public void callContact() {
        // The permission is only checked at click time. If it is missing a toast is shown and
        // nothing is requested; a null number is just logged.
        int callPhonePermissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE);

        if (this.phoneNumber != null) {
            if (callPhonePermissionCheck == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + this.phoneNumber));
                startActivity(callIntent);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.Mob_error_phone_call_msg), Toast.LENGTH_SHORT).show();
            }
        } else {
            Logr.e(TAG, "phone number is null");

        }
    }

    @Click(R.id.contact_mail_btn)
    public void mailContact() {
        if (this.emailAddress != null) {
            // Only the subject is URI-encoded. The recipient is read from contact when clicked,
            // while the null check uses the value cached in setUserProfile.
            String encodedUri = "mailto:" + contact.getEmail() + "?subject=" + Uri.encode(getResources().getString(R.string.Mob_subject));
            Intent emailIntent=new Intent(Intent.ACTION_SENDTO, Uri.parse(encodedUri));
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.Mob_send_an_email)));
        }
    }

    @Click(R.id.contact_map_btn)
    public void showContactLocation() {
        // The maps intent starts only when contact, its address and the full address text are all
        // non-null; otherwise nothing happens.
        if (contact != null) {
            if (contact.getAddress() != null) {
                if (contact.getAddress().getFullAddress() != null) {
                    String address = contact.getAddress().getFullAddress();
                    if(address != null) {
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                        // The address is URI-encoded as the q parameter of the maps URL.
                        String urlMap = "http://maps.google.co.in/maps?q=" + Uri.encode(address);
                        mapIntent.setData(Uri.parse(urlMap));
                        startActivity(mapIntent);
                    } else {
                        Logr.e(TAG, "Location is null");
                    }
                }
            }
        }
    }

    /**
     *  set the contact defined by userProfil.
     */
    private void setContact() {
        List<ContactModel> contacts = BraratorLocataireManager.getInstance().getContactModel();
        if (contacts != null && contacts.size() > 0) {
            int i = 0;
            boolean found = false;
            // Stops at the first contact whose profile equals userProfile. "Contact not found" is
            // logged only when the loop scanned exactly three entries without a match. For
            // example, with three contacts and no match i ends at 3 and the log fires, but with
            // two it ends at 2 and nothing is logged.
            while (i < contacts.size() && !found) {
                if (this.userProfile.equals(contacts.get(i).getUserProfile())) {
                    this.contact = contacts.get(i);
                    found = true;
                }
                i++;
            }
            if(i == 3 && !found){
                Logr.e(TAG, "Contact not found");
            }
        }

    }

    private void setAvatar() {
        // Profiles outside these three cases keep whatever image the avatar already has.
        switch (this.userProfile) {
            case "caretaker" :
                avatar.setImageResource(R.drawable.caretaker_logo);
                break;
            case "agency" :
                avatar.setImageResource(R.drawable.agency_logo);
                break;
            case "manager" :
                avatar.setImageResource(R.drawable.manager_logo);
                break;
        }

    }

    private void setInfoLayout() {
        // A missing phone or email gives the button its pressed-state background, which marks it
        // as unusable.
        if (this.phoneNumber == null) {
            callAction.setBackgroundResource(R.drawable.phone_btn_pressed);
        }
        if (this.emailAddress == null) {
            mailAction.setBackgroundResource(R.drawable.mail_btn_pressed);
        }

        // All three views are reset to visible first, so each call starts from the same state.
        // With a non-empty address, manager hides all three, agency shows the address text and
        // other profiles keep the layout's text. Without an address only the label is hidden.
        addressLabel.setVisibility(View.VISIBLE);
        address.setVisibility(View.VISIBLE);
        mapAction.setVisibility(View.VISIBLE);
        if (contact != null && contact.getAddress() != null && contact.getAddress().getFullAddress() != null
                && !TextUtils.isEmpty(contact.getAddress().getFullAddress())) {
            if (this.userProfile.equals("manager")) {
                address.setVisibility(View.GONE);
                addressLabel.setVisibility(View.GONE);
                mapAction.setVisibility(View.GONE);
            } else if (this.userProfile.equals("agency")) {
                address.setText(contact.getAddress().getFullAddress());
            }

        } else {
            addressLabel.setVisibility(View.GONE);
        }

    }

    private boolean checkAndRequestPermissions() {
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA);
        int locationPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        int locationCoarsePermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        int readPermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_CALENDAR);
        int writePermission = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_CALENDAR);

        List<String> listPermissionsNeeded = new ArrayList<>();


        // All five permissions are added whatever the checks above returned, so the list is never
        // empty: the request is always sent and the method returns false.
        listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        listPermissionsNeeded.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        listPermissionsNeeded.add(Manifest.permission.CAMERA);
        listPermissionsNeeded.add(Manifest.permission.READ_CALENDAR);
        listPermissionsNeeded.add(Manifest.permission.WRITE_CALENDAR);


        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {

                // Every entry starts as granted, so a permission missing from the result arrays
                // counts as granted, and the delivered results overwrite these defaults. For
                // example, a denied CAMERA result stores PERMISSION_DENIED and leads to the "ask
                // again" log.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initialize the map with all requested permissions
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CALENDAR, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_CALENDAR, PackageManager.PERMISSION_GRANTED);
                // An empty result array, as delivered when the request is interrupted, skips the
                // merge and both log branches.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED) {
                        Log.d(TAG, "all services permission granted");
                        // Reached only when all five permissions are granted; accessToApp itself
                        // just logs.
                        this.accessToApp();
                    } else {
                        Log.d(TAG, "Some permissions are not granted ask again ");
                    }
                }
            }
            break;
        }
    }

    private void accessToApp() {
        fr.brarator.library.utils.Logr.d(TAG, "Access Garanted");
    }

}
