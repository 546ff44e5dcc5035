/*
 * AndroidAnnotations subclass that builds the form's view and binds it. onCreate swaps in its own
 * OnViewChangedNotifier while init_ registers this as listener, then restores the previous
 * notifier. onCreateView inflates fragment_add_occupant, and onViewCreated fires that notifier,
 * whose onViewChanged binds every @ViewById field, wires the @Click handlers and finally calls
 * afterViews. onDestroyView drops all view references, and FragmentBuilder_ creates instances
 * carrying an argument Bundle.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.neolia.R;
import fr.brarator.neolia.utils.MaterialSpinner;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddOccupantFragment_
    extends AddOccupantFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before the view exists and after onDestroyView.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the registration in init_ reach this fragment's notifier; restoring the previous
        // one keeps any enclosing component's notifier working.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null while no view exists, so the lookups in onViewChanged then yield null and
        // the click wiring is skipped.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment's onCreateView returns no view by default, so the layout is normally
        // inflated here; attachToRoot is false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_add_occupant, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's version unregisters from EventBus first; clearing the fields afterwards
        // keeps the destroyed view hierarchy from being held, and onViewChanged binds them again
        // next time.
        super.onDestroyView();
        contentView_ = null;
        mRootView = null;
        civility = null;
        parente = null;
        birthDate = null;
        birthFrameToClick = null;
        edLastName = null;
        edName = null;
        mAttachedFileBtnAddOccup = null;
        mCameraBtnAddOccup = null;
        mCameraImgAddOccup = null;
        mAttachedFileNameAddOccup = null;
        mAttachedFileLayoutAddOccup = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the view exists, so the notifier's onViewChanged can look up children of
        // contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup for an id absent from the layout leaves that field null.
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.addOccupentRootView));
        civility = ((MaterialSpinner) hasViews.findViewById(R.id.civility));
        parente = ((MaterialSpinner) hasViews.findViewById(R.id.parente));
        birthDate = ((EditText) hasViews.findViewById(R.id.birthDate));
        birthFrameToClick = ((FrameLayout) hasViews.findViewById(R.id.birthFrameToClick));
        edLastName = ((EditText) hasViews.findViewById(R.id.lastName));
        edName = ((EditText) hasViews.findViewById(R.id.name));
        mAttachedFileBtnAddOccup = ((Button) hasViews.findViewById(R.id.add_claim_attached_file_button));
        mCameraBtnAddOccup = ((Button) hasViews.findViewById(R.id.add_claim_camera_button));
        mCameraImgAddOccup = ((ImageView) hasViews.findViewById(R.id.add_claim_camera_img));
        mAttachedFileNameAddOccup = ((TextView) hasViews.findViewById(R.id.add_claim_attached_file_name));
        mAttachedFileLayoutAddOccup = ((LinearLayout) hasViews.findViewById(R.id.add_claim_attached_file_layout));
        View view_add = hasViews.findViewById(R.id.add);
        View view_cancel = hasViews.findViewById(R.id.cancel);
        if (birthFrameToClick!= null) {
            birthFrameToClick.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    birthClicked();
                }

            }
            );
        }
        if (view_add!= null) {
            view_add.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    addOccupantClicked();
                }

            }
            );
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cancelBtnClicked();
                }

            }
            );
        }
        // Called last, so every field and click handler is bound before afterViews fills the
        // spinners and wires the buttons; this happens on each view creation.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AddOccupantFragment_.FragmentBuilder_, AddOccupantFragment>
    {


        @Override
        public AddOccupantFragment build() {
            AddOccupantFragment_ fragment_ = new AddOccupantFragment_();
            // args is the Bundle collected by the FragmentBuilder base class.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
