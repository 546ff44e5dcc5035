/*
 * Shows a contacts screen with three buttons, each opening a detail screen for one contact role.
 * When the views are ready it posts the tab title over EventBus and registers for events. If the
 * shared manager holds no contact model yet, it shows a progress bar and queues a Volley contacts
 * request; a later GetContactsTaskDone event hides the bar. The registration lasts until the views
 * are destroyed, and the next view build registers again.
 */
package fr.brarator.neolia.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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

@EFragment(R.layout.fragment_my_contacts)
public class MyContactsFragment extends Fragment {

    @ViewById(R.id.my_contacts_caretaker_btn)
    public Button caretaker;

    @ViewById(R.id.my_contacts_agency_btn)
    public Button agency;

    @ViewById(R.id.my_contacts_manager_btn)
    public Button manager;

    @ViewById(R.id.dash_progress)
    public LinearLayout dash_progress;

    @ViewById(R.id.myContactsRoot)
    public CoordinatorLayout mRootView;

    @AfterViews
    public void loadContactData() {
        // Posted on every view build, so coming back from the back stack sets this screen's title
        // again.
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_contact_details));

        // The guard skips registering twice, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // When the manager already holds a model, no request is sent and the progress bar is left
        // as the layout defines it.
        if (BraratorLocataireManager.getInstance().getContactModel() == null) {
            // Show progress
            dash_progress.setVisibility(View.VISIBLE);

            // Only onEvent hides the bar, so it stays visible until a GetContactsTaskDone event
            // arrives.
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(NetworkTasks.getContacts());
        }
    }

    /**
     * The three click handlers differ only in the profile string given to the detail fragment.
     */
    @Click(R.id.my_contacts_caretaker_btn)
    public void goToCaretakerContact() {
        // Checked before building the detail fragment; when offline, a snackbar appears on
        // mRootView and nothing is posted.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            ContactDetailsFragment_ fragment = new ContactDetailsFragment_();
            fragment.setUserProfile("caretaker");
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
        } else {
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    @Click(R.id.my_contacts_agency_btn)
    public void goToAgencyContact() {
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            ContactDetailsFragment_ fragment = new ContactDetailsFragment_();
            fragment.setUserProfile("agency");
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
        } else {
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    @Click(R.id.my_contacts_manager_btn)
    public void goToManagerContact() {
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            ContactDetailsFragment_ fragment = new ContactDetailsFragment_();
            fragment.setUserProfile("manager");
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
        } else {
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    /**
     * Only hides the spinner; the fragment stays registered while paused, so the event is not
     * missed.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.GetContactsTaskDone event) {
        // Hide loading
        dash_progress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the views the event touches; loadContactData registers again with the
        // next views.
        EventBus.getDefault().unregister(this);
    }
}
