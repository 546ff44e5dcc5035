/*
 * Extends ClaimMonitorFragment with view binding for the claim-monitor screen, using the same
 * AndroidAnnotations notifier cycle. During onCreate this fragment's notifier is made current so
 * that init_ can register the fragment as its listener, and the previous notifier is then
 * restored. The view comes from the superclass or, failing that, from claim_monitor_fragment.
 * onViewCreated triggers onViewChanged, which looks up seventeen views, wires the remove-file
 * button to deleteAttachementFile and then calls afterViews. Every view field is cleared again in
 * onDestroyView.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClaimMonitorFragment_
    extends ClaimMonitorFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier holds the listener added during onCreate, and onViewCreated notifies it
     * exactly once for each created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set in onCreateView and cleared in onDestroyView; findViewById returns null whenever it is
     * null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only for the duration of init_ and super.onCreate, then
        // handed back, so any other screen's notifier stays unchanged.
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
        // A null result from the superclass means it built no view, so the layout is inflated here
        // with attachToRoot false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.claim_monitor_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the superclass teardown so that none of these references outlives the
        // destroyed view; all of them are refilled on the next onViewChanged.
        contentView_ = null;
        mTitle = null;
        pager = null;
        mFollowsLabel = null;
        mFollows = null;
        mStatement = null;
        mComment = null;
        mCompanyName = null;
        mUgName = null;
        mUgAddress = null;
        mAvailability = null;
        mCcName = null;
        mCcPhone = null;
        mAttachmentsLabel = null;
        mAttachments = null;
        ll = null;
        quitusDialog = null;
        ttsImg = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups run in order with no null checks, so a view absent from the layout simply
        // leaves its field null for afterViews to handle. A widget of another type throws
        // ClassCastException.
        mTitle = ((TextView) hasViews.findViewById(R.id.action_bar_title));
        pager = ((ViewPager) hasViews.findViewById(R.id.claim_monitor_pager));
        mFollowsLabel = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_follows_label));
        mFollows = ((ListView) hasViews.findViewById(R.id.claim_monitor_details_follows));
        mStatement = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_statement));
        mComment = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_comment));
        mCompanyName = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_company_name));
        mUgName = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_ug_name));
        mUgAddress = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_ug_address));
        mAvailability = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_availability));
        mCcName = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_cc_name));
        mCcPhone = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_cc_phone));
        mAttachmentsLabel = ((TextView) hasViews.findViewById(R.id.claim_monitor_details_attachments_label));
        mAttachments = ((ListView) hasViews.findViewById(R.id.claim_monitor_details_attachments));
        ll = ((LinearLayout) hasViews.findViewById(R.id.claim_monitor_details));
        quitusDialog = ((Button) hasViews.findViewById(R.id.claim_monitor_validate_quitus));
        ttsImg = ((ImageView) hasViews.findViewById(R.id.tts_img));
        // The click handler is set only if this button is present in the current layout; it calls
        // deleteAttachementFile on the superclass.
        View view_add_claim_remove_file_btn = hasViews.findViewById(R.id.add_claim_remove_file_btn);
        if (view_add_claim_remove_file_btn!= null) {
            view_add_claim_remove_file_btn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ClaimMonitorFragment_.this.deleteAttachementFile();
                }

            }
            );
        }
        // Called after every field and the click handler are in place, so afterViews can rely on
        // them.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ClaimMonitorFragment>
    {


        @Override
        public ClaimMonitorFragment build() {
            // The builder always produces this subclass and attaches its args bundle, so the
            // arguments and the view binding both reach the fragment.
            ClaimMonitorFragment_ fragment_ = new ClaimMonitorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
