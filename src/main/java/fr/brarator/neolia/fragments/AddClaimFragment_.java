/*
 * A concrete subclass of AddClaimFragment that binds the claim form's views to the inherited
 * fields and wires the cancel button. In onCreate it installs its own notifier, registers itself
 * with it, then restores the previous one. onCreateView provides the root view, and onViewCreated
 * fires the notifier, which calls onViewChanged. That method looks up each view through
 * findViewById and ends by calling afterViews. onDestroyView clears every binding, and the static
 * builder produces instances carrying an argument bundle.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddClaimFragment_ extends AddClaimFragment implements HasViews, OnViewChangedListener {

    /**
     * The root view returned by onCreateView; null before creation and after onDestroyView, which
     * makes findViewById return null then.
     */
    private View contentView_;
    /**
     * One notifier per instance, so only this fragment's listener is fired in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this one must be
        // installed first and the previous one restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups use the fragment's own root instead of an activity, and give null when no view
        // exists.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Calling super here in order to init eventual null variables in the super class
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);

        // The superclass may supply no view, in which case the claim layout is inflated;
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.addclaimfragment, container, false);
        }

        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After the view is torn down, every binding is cleared so a fragment kept alive, for
        // example on the back stack, holds no destroyed views; they are set again on the next
        // onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        categoriesSpinner = null;
        typeSpinner = null;
        kindSpinner = null;
        reasonsSpinner = null;
        kindLabel = null;
        reasonLabel = null;
        categoryLabel = null;
        typeLabel = null;
        mGridView = null;
        mListView = null;
        mCalendarMonth = null;
        mRootView = null;
        mRecyclerView = null;
        mAttachedFileBtn = null;
        mCameraBtn = null;
        mValidateBtn = null;
        mCancelButoon = null;
        mTitle = null;
        mComment = null;
        comment = null;
        mCameraImg = null;
        mAttachedFileName = null;
        mAttachedFileLayout = null;
        mAvailabilityComment = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier onCreate installed just before, not with a global one.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super so the superclass's onViewCreated sees unbound fields; bindings and
        // afterViews follow here.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder creates this subclass, not AddClaimFragment, so the bindings take effect.
     */
    public static AddClaimFragment_.FragmentBuilder_ builder() {
        return new AddClaimFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through this class's findViewById; an id absent from the view gives
        // null, and a view of another type makes the cast throw ClassCastException.
        categoriesSpinner = ((Spinner) hasViews.findViewById(R.id.add_claim_spinner_categories));
        typeSpinner = ((Spinner) hasViews.findViewById(R.id.add_claim_spinner_types));
        kindSpinner = ((Spinner) hasViews.findViewById(R.id.add_claim_spinner_kinds));
        reasonsSpinner = ((Spinner) hasViews.findViewById(R.id.add_claim_spinner_reasons));
        kindLabel = ((TextView) hasViews.findViewById(R.id.add_claim_spinner_kinds_label));
        reasonLabel = ((TextView) hasViews.findViewById(R.id.add_claim_spinner_reasons_label));
        categoryLabel = ((TextView) hasViews.findViewById(R.id.add_claim_spinner_categories_label));
        typeLabel = ((TextView) hasViews.findViewById(R.id.add_claim_spinner_types_label));
        mGridView = ((GridView) hasViews.findViewById(R.id.add_claim_calendar_gridView));
        mListView = ((ListView) hasViews.findViewById(R.id.add_claim_calendar_listView));
        mCalendarMonth = ((TextView) hasViews.findViewById(R.id.add_claim_calendar_month));
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.addClaimRootView));
        mRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.add_claim_calendar_recyclerView));
        mAttachedFileBtn = ((Button) hasViews.findViewById(R.id.add_claim_attached_file_button));
        mCameraBtn = ((Button) hasViews.findViewById(R.id.add_claim_camera_button));
        mValidateBtn = ((Button) hasViews.findViewById(R.id.add_claim_validate_btn));
        mCancelButoon = ((Button) hasViews.findViewById(R.id.add_claim_cancel_btn));
        mTitle = ((TextView) hasViews.findViewById(R.id.action_bar_title));
        mComment = ((EditText) hasViews.findViewById(R.id.add_claim_comment));
        comment = ((TextView) hasViews.findViewById(R.id.custom_confirmation_dialog_message));
        mCameraImg = ((ImageView) hasViews.findViewById(R.id.add_claim_camera_img));
        mAttachedFileName = ((TextView) hasViews.findViewById(R.id.add_claim_attached_file_name));
        mAttachedFileLayout = ((LinearLayout) hasViews.findViewById(R.id.add_claim_attached_file_layout));
        mAvailabilityComment = ((EditText) hasViews.findViewById(R.id.add_claim_availability_comment));

        // Only the cancel button gets a listener here, and only when it was found.
        if (mCancelButoon != null) {
            mCancelButoon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddClaimFragment_.this.CancelClicked();
                }
            });
        }

        // Runs last, after every field is assigned, and again each time the view is recreated.
        afterViews();
    }

    /**
     * build returns the subclass typed as AddClaimFragment.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<AddClaimFragment_.FragmentBuilder_, AddClaimFragment> {

        @Override
        public AddClaimFragment build() {
            AddClaimFragment_ fragment_ = new AddClaimFragment_();
            // args is the bundle collected by the FragmentBuilder base class.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
