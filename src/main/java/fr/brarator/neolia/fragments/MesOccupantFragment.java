/*
 * Lists the occupants of the current contract and lets the tenant open one or start adding a new
 * one. afterViews reads the contract at BraratorLocataireManager's contract position. It merges
 * the signing and non-signing occupants into one list and binds it to the RecyclerView with a
 * count label. Tapping add sends a Volley check request. Its outcome returns as a NetworkTaskDone
 * event, and only events whose destination matches TAG are handled here, leading to the add screen
 * or to a toast.
 */
package fr.brarator.neolia.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.neolia.R;
import fr.brarator.neolia.adapters.OccupantRecyclerAdapter;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.OccupantSignataires;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.RecyclerItemClickListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_mes_occupant)
public class MesOccupantFragment extends Fragment{

    /**
     * Destination that a NetworkTaskDone event must name, ignoring case, to be handled here.
     */
    public static String TAG = "MesOccupantFragment";

    //Widget
    @ViewById(R.id.occupantNumber)
    public TextView occupantNumber;

    @ViewById(R.id.add_btn)
    public TextView add_btn;
    //*********************************

    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;
    /**
     * Signing occupants first, then non-signing ones; list positions index into this order. The
     * field outlives the view, so afterViews clears it before refilling.
     */
    ArrayList<OccupantSignataires> ocuupantList =  new ArrayList<>();
    /**
     * Created on the first add tap and reused afterwards.
     */
    RequestQueue queue;

    @AfterViews
    public void afterViews(){
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_occupant));
        // With no contract list loaded, nothing is bound and the count label keeps its layout
        // text.
        if(BraratorLocataireManager.getInstance().getContractLeaseModel() !=null &&  BraratorLocataireManager.getInstance().getContractLeaseModel().size() >0 ){
            ocuupantList.clear();
            ocuupantList.addAll(BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantSignataireList());
            // The non-signing list may be null and is then skipped.
            if(BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantNonSignataireList() !=null)
               ocuupantList.addAll(BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantNonSignataireList());

            OccupantRecyclerAdapter adapter = new OccupantRecyclerAdapter(getContext(), ocuupantList);
            recycler_view.setAdapter(adapter);
            recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));
            recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                   // The detail screen gets the merged-list index. For example, with 2 signing
                   // occupants and 1 non-signing, the non-signing one is position 2.
                   EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(OccupantDetailFragment.newInstance(position)));
                }
            }));
            // The Mob_occupants format receives the merged count, for example 3 for 2 signing and
            // 1 non-signing occupants.
            occupantNumber.setText(String.format(getString(R.string.Mob_occupants), ocuupantList.size()));
        }

    }

    @Click(R.id.add_btn)
    public void addOccupantClicked(){
        if (queue == null)
            queue = Volley.newRequestQueue(getActivity());
        // The contract id comes from the tenant's contract list at the same shared position that
        // the displayed list used.
        queue.add(NetworkTasks.checkAddOccupantInfo(BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
       // Events for other destinations are ignored.
       if(event.destination.equalsIgnoreCase(TAG)){
           // Success opens the add form; failure shows the Mod_update_is_being message.
           if(event.success)
            EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(AddOccupantFragment.newInstance()));
           else Toast.makeText(getContext(), R.string.Mod_update_is_being, Toast.LENGTH_SHORT).show();
       }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again by afterViews when a view comes back.
        EventBus.getDefault().unregister(this);
    }
}
