/*
 * Lets the tenant turn mail and SMS notifications on or off. afterViews sets the tab title,
 * registers on the EventBus and checks each box only when the tenant's stored flag is "1". The
 * update button enables the boxes; validate, when online, locks them, records 1 or 0 per box and
 * queues a Volley request. The reply arrives as a NetworkTaskDone event addressed to TAG, and only
 * on success are the recorded values written back into the tenant.
 */
package fr.brarator.neolia.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.neolia.R;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.NetworkUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_parametre)
public class ParametreFragment extends Fragment {

    /**
     * Compared without case against the destination of incoming NetworkTaskDone events.
     */
    public static String TAG = "ParametreFragment";

    /**
     * Set in validateUserInfo and read again in onEvent, so the values written to the tenant are
     * the ones that were sent.
     */
    private int mailValue;

    private int smsValue;

    @ViewById(R.id.parametreRootView)
    public RelativeLayout mRootView;

    @ViewById(R.id.updateInfo)
    public Button updateInfo;

    @ViewById(R.id.validateInfo)
    public Button validateInfo;

    @ViewById(R.id.updateProgress)
    public ProgressBar updateProgress;

    @ViewById(R.id.mailCheck)
    public CheckBox mailCheck;

    @ViewById(R.id.smsCheck)
    public CheckBox smsCheck;

    @AfterViews
    public void afterViews() {

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_settings));
        // The guard avoids a second registration of the same instance, which EventBus rejects with
        // an exception.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Only "1", compared without case, checks the box; null or any other value unchecks it.
        if (BraratorLocataireManager.getInstance().getTenant().getEmailReception() != null
                && BraratorLocataireManager.getInstance().getTenant().getEmailReception().equalsIgnoreCase("1"))
            mailCheck.setChecked(true);
        else
            mailCheck.setChecked(false);

        if (BraratorLocataireManager.getInstance().getTenant().getSmsReception() != null
                && BraratorLocataireManager.getInstance().getTenant().getSmsReception().equalsIgnoreCase("1"))
            smsCheck.setChecked(true);
        else
            smsCheck.setChecked(false);
    }

    @Click(R.id.updateInfo)
    public void updateUserInfo() {
        // Switches to edit mode: both boxes become editable and the validate button replaces the
        // update button.
        smsCheck.setEnabled(true);
        mailCheck.setEnabled(true);
        validateInfo.setVisibility(View.VISIBLE);
        updateInfo.setVisibility(View.GONE);
    }

    @Click(R.id.validateInfo)
    public void validateUserInfo() {
        // When offline only a snackbar is shown, so the screen stays in edit mode with the user's
        // choices intact.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            validateInfo.setVisibility(View.GONE);
            updateInfo.setVisibility(View.VISIBLE);
            updateProgress.setVisibility(View.VISIBLE);
            smsCheck.setEnabled(false);
            mailCheck.setEnabled(false);
            // For example, mail checked and SMS unchecked give mailValue 1 and smsValue 0, sent as
            // "1" and "0".
            mailValue = mailCheck.isChecked() ? 1 : 0;
            smsValue = smsCheck.isChecked() ? 1 : 0;
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(NetworkTasks.updateUserParams(mailValue + "", smsValue + ""));
        } else {
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // Events meant for other screens are ignored; the progress bar is hidden for success and
        // failure alike.
        if (event.destination.equalsIgnoreCase(TAG)) {
            updateProgress.setVisibility(View.GONE);
            if (event.success) {
                Toast.makeText(getContext(), R.string.update_data_done, Toast.LENGTH_SHORT).show();
                // The tenant is changed only after a successful reply, so after a failure a
                // rebuilt view shows the previously stored flags again.
                BraratorLocataireManager.getInstance().getTenant().setEmailReception(mailValue + "");
                BraratorLocataireManager.getInstance().getTenant().setSmsReception(smsValue + "");
            } else {
                Toast.makeText(getContext(), R.string.update_data_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in afterViews so a destroyed view no longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
