/*
 * Shows the news list with login and registration buttons. Each time the fragment resumes, it
 * registers on EventBus and, when online, sends a Volley news request; when offline it offers a
 * retry snackbar. The request's completion arrives as a NetworkTaskDone event addressed to TAG,
 * and the list is then read from the shared BraratorLocataireManager and bound to a RecyclerView.
 * Tapping a card or an item opens the detail activity with that item's position. The login and
 * register buttons ask the host, through ChangeFragment events, to swap fragments.
 */
package fr.brarator.neolia.fragments;

import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.neolia.R;
import fr.brarator.neolia.activities.DetailNewsActivity_;
import fr.brarator.neolia.adapters.NewsRecyclerAdapter;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.NewsModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.news_fragment)
public class NewsFragment extends Fragment implements NewsRecyclerAdapter.OnCardClickListner, NewsRecyclerAdapter.OnNewsItemClickListner {
    /**
     * TAG is the destination name this fragment accepts in NetworkTaskDone events.
     */
    public static String TAG = NewsFragment.class.getSimpleName();

    public static final String VR_PHOTO_ENTRANCE = "vr_photo";
    public static final String VR_VIDEO_ENTRANCE = "vr_video";


    @ViewById(R.id.recycler_view)
    public RecyclerView recyclerView;
    @ViewById(R.id.thumbnail)
    public ImageView thumbnail;

    @ViewById(R.id.info_text)
    public TextView infoText;

    @ViewById(R.id.rootLayout)
    public RelativeLayout rootLayout;

    @ViewById(R.id.news_progress)
    public ProgressBar newsProgress;

    @ViewById(R.id.login)
    public Button login;

    @ViewById(R.id.register)
    public Button register;

    List<NewsModel> news = new ArrayList<>();

    /**
     * Clears the news cached in the manager before creating the generated subclass, so the list
     * this instance shows comes from its own request.
     */
    public static NewsFragment_ newInstance() {
        BraratorLocataireManager.getInstance().setNews(null);
        NewsFragment_ fragmentNews = new NewsFragment_();
        return fragmentNews;
    }

    @Click(R.id.login)
    protected void btnLoginClicked() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(LoginFragment.newInstance()));
    }

    @Click(R.id.register)
    protected void registerClicked() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(RegistrationFragment.newInstance()));
    }

    /**
     * Registration happens on resume and removal on pause, so a request that finishes while paused
     * delivers its event to nobody; the list is refreshed by the request sent on the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        callWS();
    }

    /**
     * The spinner is shown only while a request is in flight; the offline path hides it because no
     * completion event will follow.
     */
    private void callWS() {
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            newsProgress.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(NetworkTasks.getNewsRequest());

        } else {
            newsProgress.setVisibility(View.GONE);
            final Snackbar snack = Snackbar.make(rootLayout, getResources().getString(R.string.network_error), Snackbar.LENGTH_LONG);

            // Retry calls callWS again, which shows a fresh snackbar if the device is still
            // offline.
            snack.setAction(getResources().getString(R.string.network_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callWS();
                    snack.dismiss();
                }
            });
            snack.show();
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        // Each completion builds a new adapter and layout manager, replacing the previous ones,
        // and sets this fragment as the handler for both kinds of click.
        if (event.destination.equalsIgnoreCase(TAG)) {
            newsProgress.setVisibility(View.GONE);
            news = BraratorLocataireManager.getInstance().getNews();
            NewsRecyclerAdapter recyclerAdapter = new NewsRecyclerAdapter(getContext(), news);
            recyclerView.setAdapter(recyclerAdapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerAdapter.setOnCardClickListner(this);
            recyclerAdapter.setOnNewsItemClickListner(this);

        }
    }


    @Override
    public void onCardClicked(View view, int position) {

        // Only the position is passed, not the item, so the detail screen has to find the item by
        // that index.
        Intent intent = new Intent(getContext(), DetailNewsActivity_.class);
        intent.putExtra("position", position);

        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with the guarded register in onResume, so each resume cycle
        // keeps a single registration.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onNewsClicked(View view, int position) {
        Intent intent = new Intent(getContext(), DetailNewsActivity_.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
