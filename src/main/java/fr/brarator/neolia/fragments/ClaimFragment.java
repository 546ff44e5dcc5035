/*
 * Opens the claims hub. Each time the view is built it shows three spinners and queues three
 * requests: categories, open claims and closed claims. The two claim lists report back through
 * EventBus events; their handlers hide the matching spinner and append the list size from the
 * shared manager to the label. The end of the categories request is detected through the queue's
 * finished listener instead. Clicks post ChangeFragment events that open the new-claim form or the
 * follow-up screen, and each click does nothing until the data it needs is loaded.
 */
package fr.brarator.neolia.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.neolia.R;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.ClaimModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Claims hub: loads the claim categories, the open claims and the closed ones, then opens the
 * new-claim form or the follow-up of either list.
 */
@EFragment(R.layout.claim_fragment)
public class ClaimFragment extends Fragment {

    public static String TAG = "ClaimFragment";

    //Widget
    @ViewById(R.id.my_claims_add_new_claim)
    public LinearLayout add_claim_btn;
    @ViewById(R.id.my_claims_root_layout)
    public LinearLayout mRootLayout;
    @ViewById(R.id.my_claims_monitoring_btn)
    public TextView monitoring_claim;
    @ViewById(R.id.my_claims_history_btn)
    public TextView my_claims_history;
    @ViewById(R.id.addClaimProgress)
    public ProgressBar AddClaimProgress;
    @ViewById(R.id.PendingClaimProgress)
    public ProgressBar PendingClaimProgress;
    @ViewById(R.id.historyClaimProgress)
    public ProgressBar historyClaimProgress;
    @ViewById(R.id.pendingLayout)
    public LinearLayout pendingLayout;
    @ViewById(R.id.historicLayout)
    public LinearLayout historicLayout;
    //*********************************

    @AfterViews
    public void afterViews() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // All three spinners start visible; each is hidden by its own completion path.
        AddClaimProgress.setVisibility(View.VISIBLE);
        PendingClaimProgress.setVisibility(View.VISIBLE);
        historyClaimProgress.setVisibility(View.VISIBLE);

        // A new queue is created on every view creation, and the finished listener below belongs
        // to this queue alone.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        final Request<String> categoriesRequest = NetworkTasks.getClaimCategorieRequest();
        // The categories request posts no event, so its end is taken from the queue.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> request) {
                // Only the categories request is matched, by identity. Volley reports finished
                // requests whether they succeed or fail, so the spinner also hides on error. The
                // null check skips the update when the field is unset.
                if (request == categoriesRequest && AddClaimProgress != null) {
                    AddClaimProgress.setVisibility(View.GONE);
                }
            }
        });
        // The three requests are queued together, and their answers may arrive in any order.
        requestQueue.add(categoriesRequest);
        requestQueue.add(NetworkTasks.getClaimRequest());
        requestQueue.add(NetworkTasks.getClaimHistoryRequest());
    }

    @Subscribe
    public void onEvent(ApplicationEvents.GettingPendingClaimsTaskDone event) {
        // This handler does not check a destination, so any such event updates the label.
        // getClaims must be non-null here; with three open claims the label reads "… (3)".
        PendingClaimProgress.setVisibility(View.GONE);
        monitoring_claim.setText(getString(R.string.Mob_monitoring_my_requests_bis) + " (" + BraratorLocataireManager.getInstance().getClaims().size() + ")");
    }

    @Subscribe
    public void onEvent(ApplicationEvents.GettingPendingClaimsHistoryTaskDone event) {
        historyClaimProgress.setVisibility(View.GONE);
        // Same pattern for the closed claims; the size comes from getClaimsHistory, which must
        // also be non-null.
        my_claims_history.setText(getString(R.string.Mob_history_my_requests_bis) + " (" + BraratorLocataireManager.getInstance().getClaimsHistory().size() + ")");
    }

    @Click(R.id.my_claims_add_new_claim)
    public void AddClaimbtnClicked() {
        // The form is built from the categories, so it opens once they are loaded.
        if (BraratorLocataireManager.getInstance().getClaimCategoryModelsObject() != null) {
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(AddClaimFragment_.builder().build()));
        }
    }

    @Click(R.id.pendingLayout)
    public void MonitoringClaimClicked() {
        // The follow-up shows the first claim at once, and its follows list reads the history too.
        ArrayList<ClaimModel> claims = BraratorLocataireManager.getInstance().getClaims();
        if (claims != null && claims.size() > 0 && BraratorLocataireManager.getInstance().getClaimsHistory() != null) {
            // false selects the open-claims mode of the follow-up screen.
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(ClaimMonitorFragment.newInstance(false)));
        }
    }

    @Click(R.id.historicLayout)
    public void HistoryClaimClicked() {
        ArrayList<ClaimModel> claims = BraratorLocataireManager.getInstance().getClaimsHistory();
        // A null or empty history leaves the click without effect.
        if (claims != null && claims.size() > 0) {
            // true selects the history mode of the follow-up screen.
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(ClaimMonitorFragment.newInstance(true)));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The lists load again when the view comes back, so it listens only while it has one.
        EventBus.getDefault().unregister(this);
    }
}
