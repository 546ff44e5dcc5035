/*
 * Subclass of NewsFragment that inflates the news layout, binds seven views into the base class's
 * fields and sends the login and register button clicks to the base class's handlers. onCreate
 * registers this fragment with its own notifier, and onViewCreated fires that notifier.
 * onViewChanged then looks up each view through findViewById, which searches only contentView_.
 * onViewChanged ends after setting the click listeners, and no other method runs once binding is
 * done. onDestroyView sets contentView_ and every bound field to null, and the next view binds
 * them again.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the news feed views and the login and register clicks. The base has no @AfterViews:
 * its work runs in onResume.
 */
public final class NewsFragment_
    extends NewsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; they are notified from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The current root view; it is null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate so the listener registers
        // here, then the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The earlier notifier is restored so that registrations made later elsewhere do not reach
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // No content view before onCreateView or after onDestroyView: lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.news_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The destroyed view tree is not kept; the fields are bound again on the next view.
        contentView_ = null;
        recyclerView = null;
        thumbnail = null;
        infoText = null;
        rootLayout = null;
        newsProgress = null;
        login = null;
        register = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must follow super.onViewCreated; passing this as the HasViews keeps all lookups in
        // onViewChanged inside contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsFragment_.FragmentBuilder_ builder() {
        return new NewsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id binds null, while a view of another type makes the cast throw
        // ClassCastException.
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recycler_view));
        thumbnail = ((ImageView) hasViews.findViewById(R.id.thumbnail));
        infoText = ((TextView) hasViews.findViewById(R.id.info_text));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.rootLayout));
        newsProgress = ((ProgressBar) hasViews.findViewById(R.id.news_progress));
        login = ((Button) hasViews.findViewById(R.id.login));
        register = ((Button) hasViews.findViewById(R.id.register));
        // Listeners are set only on buttons that were found, so a layout without login or register
        // leaves that field null and its click unhandled.
        if (login!= null) {
            login.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // NewsFragment_.this reaches the fragment, because inside the anonymous class
                    // a bare this is the listener.
                    NewsFragment_.this.btnLoginClicked();
                }

            });
        }
        if (register!= null) {
            register.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    NewsFragment_.this.registerClicked();
                }

            });
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<NewsFragment_.FragmentBuilder_, NewsFragment>
    {


        @Override
        public NewsFragment build() {
            NewsFragment_ fragment_ = new NewsFragment_();
            // Fragment arguments must be set before the fragment is attached, so build() sets the
            // builder's Bundle right after construction.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
