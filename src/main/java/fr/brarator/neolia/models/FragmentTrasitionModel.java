package fr.brarator.neolia.models;

import android.view.View;

/**
 * A shared element of a fragment change: the view and its transition name.
 */
public class FragmentTrasitionModel {

    private View view;
    private String transitionName;

    /**
     * Pairs a view with the name it is shared under, as a fragment transaction's shared elements
     * take them.
     */
    public FragmentTrasitionModel(View view, String transitionName) {
        this.view = view;
        this.transitionName = transitionName;
    }

    public View getView() {
        return view;
    }

    public String getTransitionName() {
        return transitionName;
    }
}
