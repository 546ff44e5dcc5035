/*
 * A ClaimFragment subclass that binds the claim screen's views and click handlers through the
 * AndroidAnnotations notifier. onCreate makes this instance's notifier current while init_
 * registers the fragment as its listener, then puts the previous notifier back. onCreateView keeps
 * the view built by the superclass and inflates claim_fragment only when there is none.
 * onViewCreated then fires the notifier: onViewChanged fills the view fields, attaches three click
 * handlers and calls afterViews. onDestroyView clears all of those references, and builder()
 * creates instances with the builder's arguments attached.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClaimFragment_
    extends ClaimFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it receives the listener registered in init_ and is fired once from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy. It is null before onCreateView and after onDestroyView,
     * and findViewById searches only inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the shared static notifier and returns the old one, so the
        // registration in init_ goes to this fragment's notifier. The old notifier is restored
        // once onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the claim_fragment layout is
        // inflated only as a fallback, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.claim_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView so the fragment keeps no views from a destroyed
        // hierarchy; onViewChanged assigns them again when a new view is created.
        contentView_ = null;
        add_claim_btn = null;
        mRootLayout = null;
        monitoring_claim = null;
        my_claims_history = null;
        AddClaimProgress = null;
        PendingClaimProgress = null;
        historyClaimProgress = null;
        pendingLayout = null;
        historicLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this fragment as HasViews, so every lookup goes through
        // findViewById above and therefore through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the widget type declared in the layout. An id missing from the layout
        // leaves its field null, while a different widget type throws ClassCastException.
        add_claim_btn = ((LinearLayout) hasViews.findViewById(R.id.my_claims_add_new_claim));
        mRootLayout = ((LinearLayout) hasViews.findViewById(R.id.my_claims_root_layout));
        monitoring_claim = ((TextView) hasViews.findViewById(R.id.my_claims_monitoring_btn));
        my_claims_history = ((TextView) hasViews.findViewById(R.id.my_claims_history_btn));
        AddClaimProgress = ((ProgressBar) hasViews.findViewById(R.id.addClaimProgress));
        PendingClaimProgress = ((ProgressBar) hasViews.findViewById(R.id.PendingClaimProgress));
        historyClaimProgress = ((ProgressBar) hasViews.findViewById(R.id.historyClaimProgress));
        pendingLayout = ((LinearLayout) hasViews.findViewById(R.id.pendingLayout));
        historicLayout = ((LinearLayout) hasViews.findViewById(R.id.historicLayout));
        {
            // The listener is attached only when the id exists. Each click is forwarded to the
            // matching superclass method.
            View view = hasViews.findViewById(R.id.my_claims_add_new_claim);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        ClaimFragment_.this.AddClaimbtnClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.pendingLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        ClaimFragment_.this.MonitoringClaimClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.historicLayout);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        ClaimFragment_.this.HistoryClaimClicked();
                    }

                }
                );
            }
        }
        // Runs last, so afterViews sees every field bound and every listener in place.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ClaimFragment>
    {


        @Override
        public ClaimFragment build() {
            // Creates the subclass rather than ClaimFragment so that view binding happens, and
            // attaches the builder's argument bundle.
            ClaimFragment_ fragment_ = new ClaimFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
