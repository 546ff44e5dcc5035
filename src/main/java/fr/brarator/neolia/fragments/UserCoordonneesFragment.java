/*
 * Shows the tenant's home, mobile and work numbers from the tenant held by
 * BraratorLocataireManager, and runs a two-step edit through Volley requests whose answers come
 * back as EventBus events. Update sends a check for the selected contract, and its
 * UpdateUserInfoTaskDone answer either shows a toast or unlocks the fields and shows the validate
 * button. Validate locks the fields and sends the three texts, and its NetworkTaskDone answer only
 * hides the progress and shows a toast. An event is handled only when its destination matches TAG,
 * case ignored. The bus registration lasts from afterViews to onDestroyView.
 */
package fr.brarator.neolia.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.neolia.R;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.TenantModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.NetworkUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The tenant's phone numbers. Editing opens only when the service reports no contact change
 * already pending for the selected contract; the new numbers are then sent as a change request.
 */
@EFragment(R.layout.fragment_user_coordonnees)
public class UserCoordonneesFragment extends Fragment {

    /**
     * Matched, case ignored, against each event's destination; it is public and not final, so
     * changing it changes which answers this screen takes.
     */
    public static String TAG = "UserCoordonneesFragment";

    /**
     * These fields are set by the UserCoordonneesFragment_ binding and are null before it and
     * after onDestroyView, so code here must run only while a view exists.
     */
    @ViewById(R.id.userCoordonneesRoot)
    public RelativeLayout mRootView;

    @ViewById(R.id.phoneValue)
    public EditText phone;

    @ViewById(R.id.mobilePhoneValue)
    public EditText mobilePhone;

    @ViewById(R.id.workPhoneValue)
    public EditText workPhone;

    @ViewById(R.id.updateInfo)
    public Button updateInfo;

    @ViewById(R.id.validateInfo)
    public Button validateInfo;

    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_contact_details));
        // afterViews runs again for each new view, and EventBus throws when an already registered
        // object registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Expects the manager to already hold a tenant; on each new view the fields show the
        // tenant's stored numbers, not what was last typed.
        TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();
        phone.setText(tenant.getPhone());
        mobilePhone.setText(tenant.getMobilePhone());
        workPhone.setText(tenant.getWorkPhone());
    }

    /**
     * Asks whether a contact change is already pending; the answer is an UpdateUserInfoTaskDone.
     */
    @Click(R.id.updateInfo)
    public void updateUserInfo() {
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            updateProgress.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            // The contract id is read at the manager's current contract position, which must be a
            // valid index into the tenant's contract list or get throws.
            requestQueue.add(NetworkTasks.checkUpdateContactInfo(BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));
        } else {
            // Offline, nothing is sent and the progress is left as it was.
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    @Click(R.id.validateInfo)
    public void validateUserInfo() {
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            // Buttons are swapped and fields locked before sending, so the numbers cannot change
            // while the request is out; they stay locked after the answer.
            validateInfo.setVisibility(View.GONE);
            updateInfo.setVisibility(View.VISIBLE);
            updateProgress.setVisibility(View.VISIBLE);
            phone.setEnabled(false);
            mobilePhone.setEnabled(false);
            workPhone.setEnabled(false);
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            // The three texts go as typed, empty ones included; nothing here checks their format.
            requestQueue.add(NetworkTasks.updateUserInfo(phone.getText().toString(), mobilePhone.getText().toString(), workPhone.getText().toString()));
        } else {
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    /**
     * Here success means a change is already pending, so only false opens the fields.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.UpdateUserInfoTaskDone event) {
        // Answers for other screens are ignored; the event's destination must not be null.
        if (event.destination.equalsIgnoreCase(TAG)) {
            updateProgress.setVisibility(View.GONE);
            if (event.success) {
                // A change is already pending, so the fields stay locked and the update button
                // stays shown.
                Toast.makeText(getContext(), R.string.Mod_update_is_being, Toast.LENGTH_SHORT).show();
            } else {
                phone.setEnabled(true);
                mobilePhone.setEnabled(true);
                workPhone.setEnabled(true);
                validateInfo.setVisibility(View.VISIBLE);
                updateInfo.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // Whatever the outcome, only the progress and a toast change; the fields and buttons keep
        // the state validateUserInfo gave them.
        if (event.destination.equalsIgnoreCase(TAG)) {
            updateProgress.setVisibility(View.GONE);
            if (event.success) {
                Toast.makeText(getContext(), R.string.update_data_done, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.update_data_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with its views, so an answer arriving later finds no unbound screen.
        EventBus.getDefault().unregister(this);
    }
}
