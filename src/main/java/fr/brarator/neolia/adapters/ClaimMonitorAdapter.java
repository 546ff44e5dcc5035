/*
 * Pager adapter with a fixed page count, ClaimMonitorFragment.PAGES. It creates each page with
 * ClaimMonitorFragments.newInstance from the position, a scale of 0.7 and the history flag.
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fr.brarator.neolia.fragments.ClaimMonitorFragment;
import fr.brarator.neolia.fragments.ClaimMonitorFragments;

public class ClaimMonitorAdapter extends FragmentPagerAdapter {

    private float   scale;
    private Context context;
    private boolean isHistory;

    public ClaimMonitorAdapter(Context context, FragmentManager fm, boolean isHistory) {
        super(fm);
        this.context = context;
        this.isHistory = isHistory;
    }

    @Override
    public Fragment getItem(int position) {

        if (position == ClaimMonitorFragment.FIRST_PAGE) {
            scale = 1f;
            scale = 0.7f;
        } else {
            scale = 0.7f;
            scale = 0.5f;
        }

        // Positions below PAGES pass through unchanged, and getCount keeps them there.
        position = position % ClaimMonitorFragment.PAGES;
        return ClaimMonitorFragments.newInstance(context, position, 0.7f, isHistory);
    }

    @Override
    public int getCount() {
        return ClaimMonitorFragment.PAGES;
    }
}
