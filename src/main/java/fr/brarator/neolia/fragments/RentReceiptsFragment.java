package fr.brarator.neolia.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.neolia.R;
import fr.brarator.neolia.adapters.DocumentsListAdapter;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.DocumentModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The tenant's rent receipts, as loaded by the dashboard; choosing one downloads its PDF, which
 * the download answer saves and opens.
 */
@EFragment(R.layout.fragment_rent_receipts)
public class RentReceiptsFragment extends Fragment {

    /**
     * Filled from the view before afterViews runs. It is null before then.
     */
    @ViewById(R.id.rentReceiptsRoot)
    public RelativeLayout mRootView;

    @ViewById(R.id.rent_receipts_list)
    public ListView mListView;

    @AfterViews
    public void afterViews() {
        // afterViews runs for every new view. The check avoids a second register, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        final DocumentsListAdapter adapter = new DocumentsListAdapter(getContext());
        // The list is read once per view from the manager. Later changes there do not reach this
        // adapter.
        adapter.setDocumentModels(BraratorLocataireManager.getInstance().getDocModel());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item at the clicked position.
                downloadReceipt(adapter.getItem(i));
            }
        });
    }

    /**
     * The receipt id is both the request parameter and the file name suffix (quittance<id>.pdf).
     */
    private void downloadReceipt(DocumentModel document) {
        // When offline, no request is made and only the snackbar on mRootView is shown.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            Map<String, String> params = new HashMap<>();
            params.put("idQuittance", document.getId());
            // Each download builds its own Volley queue.
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(NetworkTasks.downloadReceipt(document.getId(), params, getActivity()));
        } else {
            NetworkUtils.showNetworkSnackBar(mRootView);
        }
    }

    /**
     * "Success" once the PDF is saved; otherwise the service's error message.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.DownloadTaskDone event) {
        // The literal comes first, so a null msg does not throw and goes to the else branch.
        if ("Success".equals(event.msg)) {
            Toast.makeText(getContext(), "Quittance téléchargée", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), event.msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with its views, so downloads started from other screens are not answered
        // here.
        EventBus.getDefault().unregister(this);
    }
}
