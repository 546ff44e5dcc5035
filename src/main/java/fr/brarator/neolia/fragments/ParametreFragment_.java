package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the settings views and the update and validate clicks, then runs afterViews.
 */
public final class ParametreFragment_
    extends ParametreFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * A per-instance notifier. onCreate registers this fragment, and onViewCreated fires it once
     * per view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate so the listener registers
        // here, then the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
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
            contentView_ = inflater.inflate(R.layout.fragment_parametre, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The destroyed view tree is not kept; the fields are bound again on the next view.
        contentView_ = null;
        mRootView = null;
        updateInfo = null;
        validateInfo = null;
        updateProgress = null;
        mailCheck = null;
        // The two checkboxes are dropped with the rest, so their states live only as long as the
        // view that showed them.
        smsCheck = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This follows super.onViewCreated, so the base's onViewCreated sees the fields unset.
        // afterViews sees them bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ParametreFragment_.FragmentBuilder_ builder() {
        return new ParametreFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mRootView is bound from parametreRootView. The other fields match their ids.
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.parametreRootView));
        updateInfo = ((Button) hasViews.findViewById(R.id.updateInfo));
        validateInfo = ((Button) hasViews.findViewById(R.id.validateInfo));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        mailCheck = ((CheckBox) hasViews.findViewById(R.id.mailCheck));
        smsCheck = ((CheckBox) hasViews.findViewById(R.id.smsCheck));
        // Update and validate are separate buttons with separate handlers. Either can be missing
        // from the layout without stopping the other from binding.
        if (updateInfo!= null) {
            updateInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ParametreFragment_.this.updateUserInfo();
                }

            });
        }
        if (validateInfo!= null) {
            validateInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ParametreFragment_.this.validateUserInfo();
                }

            });
        }
        // Last, so every field and listener is in place when afterViews runs.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ParametreFragment_.FragmentBuilder_, ParametreFragment>
    {


        @Override
        public ParametreFragment build() {
            // The arguments are put on the new instance before attachment, so the base can read
            // them from onCreate on.
            ParametreFragment_ fragment_ = new ParametreFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
