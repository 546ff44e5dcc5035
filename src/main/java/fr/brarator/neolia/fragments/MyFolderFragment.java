/*
 * Shows a folder menu as a RecyclerView list built from a string array resource. When the views
 * are ready it posts the tab title, fills the list and adds a touch listener. A tap turns the row
 * position into a new screen and posts it in a ChangeFragment event. The row order in myFolderList
 * must match the switch cases in the listener, since only the position links a row to its screen.
 */
package fr.brarator.neolia.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import fr.brarator.neolia.R;
import fr.brarator.neolia.adapters.RecyclerViewAdapter;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.utils.RecyclerItemClickListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.list_layout)
public class MyFolderFragment extends Fragment {

    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_folder_activity_title));

        // A row's index in this array is the position the switch below receives; reordering the
        // array changes which screen each row opens.
        String[] items = getResources().getStringArray(R.array.myFolderList);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(items, getActivity());
        recycler_view.setAdapter(adapter);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));

        // Taps come through this item touch listener, which hands over only the view and its
        // adapter position.
        recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Fragment fragment = null;

                // Position 0 opens the rent screen, 1 the contract, 2 the occupants and 3 the info
                // screen.
                switch (position) {
                    case 0:
                        fragment = new MonLoyerFragment_();
                        break;

                    case 1:
                        fragment = new ContratDetailFragment_();
                        break;

                    case 2:
                        fragment = new MesOccupantFragment_();
                        break;

                    case 3:
                        fragment = new MyInfoFragment_();
                        break;

                    default:
                        break;
                }
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
            }
        }));
    }
}
