package fr.brarator.neolia.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import fr.brarator.neolia.R;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.fragments.DashboardFragment_;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Host of every screen after login, started by LoginFragment; like MainActivity, fragments are
 * switched in frameContainer through EventBus events, and the toolbar shows each screen's title.
 */
public class DashboardActivity extends AppCompatActivity {

    private Toolbar appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registered before the first fragment is committed, since screens post their title from
        // afterViews.
        EventBus.getDefault().register(this);

        appBar = (Toolbar) findViewById(R.id.toolbar);
        appBar.setVisibility(View.VISIBLE);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The dashboard is not added to the back stack, so back from it closes the activity.
        ft.replace(R.id.frameContainer, DashboardFragment_.builder().build());
        // The commit goes through even after the state has been saved, but the transaction may be
        // lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }

    public void changeFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frameContainer, fragment);
        // The back stack entry is named after the fragment's class.
        ft.addToBackStack(fragment.getClass().getName());

        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Each back press removes one screen. With the stack empty only the dashboard is left, so
        // the activity closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Subscribe
    public void onEvent(final ApplicationEvents.ChangeFragment event) {
        // Menus may post a null fragment for an entry they do not know.
        if (event.fragment == null) {
            return;
        }
        // The commit is deferred to a later turn of the looper instead of running inside the event
        // delivery. new Handler() needs a Looper on the posting thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                changeFragment(event.fragment);
            }
        });
    }

    @Subscribe
    public void onEvent(ApplicationEvents.ChangeTabTitle event) {
        appBar.setTitle(event.title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here so the bus no longer holds the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
