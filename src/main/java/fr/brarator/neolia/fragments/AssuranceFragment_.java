/*
 * Subclass of AssuranceFragment that inflates its layout, binds every annotated view field by id,
 * wires the update and validate buttons to their click methods and then calls afterViews. Binding
 * goes through an OnViewChangedNotifier: onCreate registers this fragment as its listener, and
 * onViewCreated notifies it, which runs onViewChanged. onDestroyView clears the view references,
 * and builder() makes new instances carrying arguments.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssuranceFragment_
    extends AssuranceFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is made current only while init_ runs, so registration lands on this
        // fragment's own notifier; the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private View contentView_;

    @Override
    public View findViewById(int id) {
        // Searches only the view this fragment inflated; returns null before onCreateView and
        // after onDestroyView.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the layout when the parent class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_assurance_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first, so the parent unregisters from EventBus before the view fields are
        // cleared.
        super.onDestroyView();
        contentView_ = null;
        mRootView = null;
        assuranceName = null;
        policeValue = null;
        assuranceValidity = null;
        update = null;
        validateUpdate = null;
        updateProgress = null;
        mAttachedFileAssuBtn = null;
        mCameraAssuBtn = null;
        mCameraImg = null;
        mAttachedFileName = null;
        mAddAttachementlayout = null;
        mPiecesText = null;
        mAttachedFileLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source, once the content view
        // exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.assuranceFragmentRoot));
        assuranceName = ((EditText) hasViews.findViewById(R.id.assuranceName));
        policeValue = ((EditText) hasViews.findViewById(R.id.policeValue));
        assuranceValidity = ((TextView) hasViews.findViewById(R.id.assuranceValidity));
        update = ((Button) hasViews.findViewById(R.id.update));
        validateUpdate = ((Button) hasViews.findViewById(R.id.validateUpdate));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        mAttachedFileAssuBtn = ((Button) hasViews.findViewById(R.id.add_claim_attached_file_button));
        mCameraAssuBtn = ((Button) hasViews.findViewById(R.id.add_claim_camera_button));
        mCameraImg = ((ImageView) hasViews.findViewById(R.id.add_claim_camera_img));
        mAttachedFileName = ((TextView) hasViews.findViewById(R.id.add_claim_attached_file_name));
        mAddAttachementlayout = ((LinearLayout) hasViews.findViewById(R.id.add_attachement));
        mPiecesText = ((TextView) hasViews.findViewById(R.id.pieces_text));
        mAttachedFileLayout = ((LinearLayout) hasViews.findViewById(R.id.add_claim_attached_file_layout));
        {
            View view = hasViews.findViewById(R.id.update);
            // The click listeners are set only if the layout has these ids.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AssuranceFragment_.this.updateBtnClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.validateUpdate);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AssuranceFragment_.this.validateBtnClicked();
                    }

                }
                );
            }
        }
        // Called last, so every field is bound and both buttons are wired before afterViews uses
        // them.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AssuranceFragment>
    {


        @Override
        public AssuranceFragment build() {
            // Builds the subclass so the binding above applies, with the arguments collected by
            // FragmentBuilder.
            AssuranceFragment_ fragment_ = new AssuranceFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
