/*
 * Hosts every screen as a fragment in one container. It starts on the news fragment, then swaps
 * fragments when EventBus change events arrive. The toolbar is hidden at start. On a change it is
 * shown for any fragment whose class name contains none of three login or registration names. Each
 * swap is pushed on the back stack, so back pops swaps until none remain and then finishes the
 * task's activities. At start it also replaces the shared company URL with a value read from
 * preferences.
 */
package fr.brarator.neolia;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.fragments.NewsFragment;
import fr.brarator.neolia.models.FragmentTrasitionModel;
import fr.brarator.neolia.utils.Constants;
import fr.brarator.neolia.utils.Logr;
import fr.brarator.neolia.utils.SharedPrefs;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity {

    private String TAG = "MainActivity";

    private Toolbar appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registered here and unregistered in onDestroy, so the activity receives change events
        // only while it exists.
        EventBus.getDefault().register(this);

        appBar = (Toolbar) findViewById(R.id.toolbar);
        appBar.setVisibility(View.GONE);

        // Overwrites the shared static URL with the saved preference, using the current value as
        // fallback when none is stored. Later readers of Constants.COMPANY_URL see the new value.
        Constants.COMPANY_URL = SharedPrefs.getString(this, "server_value_prefs", Constants.COMPANY_URL);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The first fragment is not put on the back stack, so back from it finds zero entries and
        // finishes the activity.
        ft.replace(R.id.frameContainer, NewsFragment.newInstance());

        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    public void changeFragment(Fragment fragment) {
        // Matches on the class's toString, which contains its name. Any class whose name contains
        // one of these strings hides the toolbar.
        if (!fragment.getClass().toString().contains("LoginFragment")
                && !fragment.getClass().toString().contains("RegistrationFragment")
                && !fragment.getClass().toString().contains("RegisterByCodeFragment")) {
            appBar.setVisibility(View.VISIBLE);
        } else {
            appBar.setVisibility(View.GONE);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameContainer, fragment);
        // Each call adds one entry, named after the fragment class, that onBackPressed later pops.
        ft.addToBackStack(fragment.getClass().getName());

        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finishAffinity();
        }
    }

    public void changeFragmentWithTransition(Fragment fragment, List<FragmentTrasitionModel> transitions) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameContainer, fragment);
        ft.addToBackStack(fragment.getClass().getName());

        for (FragmentTrasitionModel transition : transitions) {
            // Registers each view under its transition name for the shared-element animation into
            // the new fragment.
            ft.addSharedElement(transition.getView(), transition.getTransitionName());
        }
        ft.commit();
    }

    @Subscribe
    public void onEvent(final ApplicationEvents.ChangeFragment event) {
        // Defers the swap to a later message on the Looper of the thread delivering the event, so
        // it runs after event dispatch returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                changeFragment(event.fragment);
            }
        });
    }

    @Subscribe
    public void onEvent(final ApplicationEvents.ChangeFragmentWithTransition event) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                changeFragmentWithTransition(event.fragment, event.transitions);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logr.i(TAG, "*****onDestroy*****");
        EventBus.getDefault().unregister(this);
    }
}
