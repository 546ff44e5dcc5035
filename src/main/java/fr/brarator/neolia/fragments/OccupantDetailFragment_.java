/*
 * Extends OccupantDetailFragment to supply its view and widget bindings. onCreate makes this
 * instance's notifier current while init_ registers the fragment on it. onCreateView keeps the
 * parent's view or inflates fragment_occupant_detail, and onViewCreated fires the notifier so
 * onViewChanged looks up each widget, stores it in the inherited fields, wires three buttons to
 * parent methods and then calls afterViews. onDestroyView drops the root view and every bound
 * field, and the nested builder produces instances that carry the builder's arguments.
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
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OccupantDetailFragment_
    extends OccupantDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance only: it receives the registration in onCreate and is fired once
     * per view creation in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view that backs findViewById; it is null before onCreateView and again after
     * onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this one is swapped in first;
        // restoring the previous notifier after super.onCreate keeps later registrations off this
        // instance.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Without a root view every lookup yields null, so onViewChanged would leave all fields
        // null and skip every listener.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent takes precedence; otherwise the layout is inflated with
        // attachToRoot false because the fragment manager adds the returned view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_occupant_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Runs after the parent's teardown; clearing the fields lets the old widgets be collected
        // while the fragment instance lives on, for example on the back stack.
        super.onDestroyView();
        contentView_ = null;
        civilityValue = null;
        nameValue = null;
        lastNameValue = null;
        birthDateValue = null;
        entryDateValue = null;
        imgTitle = null;
        updateInfo = null;
        validateInfo = null;
        updateProgress = null;
        mAttachedFileBtn = null;
        mCameraBtn = null;
        parenteValue = null;
        mCameraImg = null;
        mAttachedFileName = null;
        mAttachedFileLayout = null;
        spinnerParente = null;
        mAttachedFileLayoutContainer = null;
        attachementLabel = null;
        spinnerCivility = null;
    }

    /**
     * Must run while onCreate has this instance's notifier installed, or onViewChanged would never
     * be called.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment as the HasViews source, so each lookup in onViewChanged goes
        // through findViewById on contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static OccupantDetailFragment_.FragmentBuilder_ builder() {
        return new OccupantDetailFragment_.FragmentBuilder_();
    }
    /**
     * An id missing from the layout leaves its field null; a widget of another type than the cast
     * makes the cast throw ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        civilityValue = ((TextView) hasViews.findViewById(R.id.civilityValue));
        nameValue = ((EditText) hasViews.findViewById(R.id.nameValue));
        lastNameValue = ((EditText) hasViews.findViewById(R.id.lastNameValue));
        birthDateValue = ((TextView) hasViews.findViewById(R.id.birthDateValue));
        entryDateValue = ((TextView) hasViews.findViewById(R.id.entryDateValue));
        imgTitle = ((ImageView) hasViews.findViewById(R.id.imgTitle));
        updateInfo = ((Button) hasViews.findViewById(R.id.updateInfo));
        validateInfo = ((Button) hasViews.findViewById(R.id.validateInfo));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        mAttachedFileBtn = ((Button) hasViews.findViewById(R.id.add_claim_attached_file_button));
        mCameraBtn = ((Button) hasViews.findViewById(R.id.add_claim_camera_button));
        parenteValue = ((TextView) hasViews.findViewById(R.id.parenteValue));
        mCameraImg = ((ImageView) hasViews.findViewById(R.id.add_claim_camera_img));
        mAttachedFileName = ((TextView) hasViews.findViewById(R.id.add_claim_attached_file_name));
        mAttachedFileLayout = ((LinearLayout) hasViews.findViewById(R.id.add_claim_attached_file_layout));
        spinnerParente = ((Spinner) hasViews.findViewById(R.id.parente_spinner));
        mAttachedFileLayoutContainer = ((LinearLayout) hasViews.findViewById(R.id.add_attachement));
        attachementLabel = ((TextView) hasViews.findViewById(R.id.pieces_text));
        spinnerCivility = ((Spinner) hasViews.findViewById(R.id.civility_spinner));
        // The remove-file button is kept only locally because it is needed just to attach its
        // click listener.
        View view_add_claim_remove_file_btn = hasViews.findViewById(R.id.add_claim_remove_file_btn);
        // Each listener is attached only when its view exists, so a layout without that id simply
        // has no handler.
        if (updateInfo!= null) {
            updateInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OccupantDetailFragment_.this.updateUserInfo();
                }

            });
        }
        if (validateInfo!= null) {
            validateInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OccupantDetailFragment_.this.validateUserInfo();
                }

            });
        }
        if (view_add_claim_remove_file_btn!= null) {
            view_add_claim_remove_file_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    OccupantDetailFragment_.this.deleteAttachementFile();
                }

            });
        }
        // Called last, once all fields are assigned, so the parent's setup code can use every
        // widget.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<OccupantDetailFragment_.FragmentBuilder_, OccupantDetailFragment>
    {


        @Override
        public OccupantDetailFragment build() {
            // Arguments gathered by the builder are set before the fragment is handed out.
            OccupantDetailFragment_ fragment_ = new OccupantDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
