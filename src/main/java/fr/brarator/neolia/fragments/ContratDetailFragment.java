/*
 * Shows the contract menu as a four-row list and, on a tap, posts a ChangeFragment event on the
 * default EventBus carrying the screen for that row, leaving the swap itself to the event's
 * subscriber. afterViews first posts ChangeTabTitle so the title matches, and relies on
 * recycler_view having been bound before it runs.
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

/**
 * Contracts menu: housing, parking, insurance and billing of the selected contract. The labels
 * are the menu strings RecyclerViewAdapter picks icons for, in the order of the switch below.
 */
@EFragment(R.layout.list_layout)
public class ContratDetailFragment extends Fragment {

    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_contracts_title));

        // The array order defines the positions the click switch matches: 0 housing, 1 parking, 2
        // insurance, 3 billing; reordering one requires reordering the other.
        String[] items = {getString(R.string.Mob_housing), getString(R.string.Mob_parking),
                getString(R.string.Mob_my_insurance_activity_title), getString(R.string.Mob_billing)};

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(items, getActivity());
        recycler_view.setAdapter(adapter);
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity().getBaseContext()));

        // Taps are detected by a touch listener on the RecyclerView itself, which reports the
        // tapped adapter position to onItemClick.
        recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Fragment fragment;

                switch (position) {
                    case 0:
                        // "L" shows the housing lease; any other type shows the parking one.
                        fragment = LogementFragment.newInstance("L");
                        break;

                    case 1:
                        fragment = LogementFragment.newInstance("P");
                        break;

                    case 2:
                        // The underscore subclasses are created directly, so their views get
                        // bound; no arguments are passed to them.
                        fragment = new AssuranceFragment_();
                        break;

                    case 3:
                        fragment = new BillingFragment_();
                        break;

                    // A position outside 0 to 3 leaves without posting anything.
                    default:
                        return;
                }
                EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
            }
        }));
    }
}
