/*
 * Extends ContactDetailsFragment so its widgets and click handlers get bound through the
 * AndroidAnnotations view-change cycle. onCreate registers this fragment with its own notifier,
 * onCreateView supplies the contact_details layout, and onViewCreated fires that notifier so
 * onViewChanged looks up each widget, attaches the three click handlers and calls setContactInfo.
 * onDestroyView drops the view and every bound field, so the cycle repeats on each new view.
 * Instances come from builder(), which puts the collected arguments on the new fragment.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds one contact's views and the call, mail and map clicks, then runs setContactInfo.
 */
public final class ContactDetailsFragment_
    extends ContactDetailsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds only this fragment, added by init_ during onCreate, and
     * fires from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView; findViewById searches only under it, so every binding in
     * onViewChanged depends on it being set first.
     */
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

    /**
     * This override is the HasViews lookup: onViewChanged passes this object as hasViews, so each
     * of its findViewById calls lands here.
     */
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
            // With attachToRoot false the call returns the inflated layout itself rather than the
            // container, which is what a fragment must hand back; the container adds it later.
            contentView_ = inflater.inflate(R.layout.contact_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass runs before the fields are cleared.
        super.onDestroyView();
        // The destroyed view tree is not kept; the fields are bound again on the next view.
        contentView_ = null;
        mRootView = null;
        address = null;
        addressLabel = null;
        callAction = null;
        mailAction = null;
        mapAction = null;
        avatar = null;
        name = null;
        hours = null;
        nameManager = null;
        phone = null;
    }

    /**
     * registerOnViewChangedListener adds this fragment to whichever notifier is current, which
     * onCreate has just set to onViewChangedNotifier_; savedInstanceState is not read.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored contentView_, so the lookups triggered here find the
        // inflated widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder whose build() returns this subclass, so the bindings above run on fragments made
     * through it.
     */
    public static ContactDetailsFragment_.FragmentBuilder_ builder() {
        return new ContactDetailsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to its widget type: an id absent from the layout leaves the field
        // null, and a view of another type throws ClassCastException.
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.contactDetailsRoot));
        address = ((TextView) hasViews.findViewById(R.id.contact_address));
        addressLabel = ((TextView) hasViews.findViewById(R.id.contact_address_label));
        callAction = ((Button) hasViews.findViewById(R.id.contact_phone_btn));
        mailAction = ((Button) hasViews.findViewById(R.id.contact_mail_btn));
        mapAction = ((Button) hasViews.findViewById(R.id.contact_map_btn));
        avatar = ((ImageView) hasViews.findViewById(R.id.contact_avatar));
        name = ((TextView) hasViews.findViewById(R.id.contact_name));
        hours = ((TextView) hasViews.findViewById(R.id.contact_hours));
        nameManager = ((TextView) hasViews.findViewById(R.id.contact_name_manager));
        phone = ((TextView) hasViews.findViewById(R.id.contact_phone));
        // A button missing from the layout simply gets no handler; each handler only forwards the
        // click to the superclass method.
        if (callAction!= null) {
            callAction.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactDetailsFragment_.this.callContact();
                }

            });
        }
        if (mailAction!= null) {
            mailAction.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactDetailsFragment_.this.mailContact();
                }

            });
        }
        if (mapAction!= null) {
            mapAction.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ContactDetailsFragment_.this.showContactLocation();
                }

            });
        }
        // Last, so every field and listener is in place when setContactInfo runs.
        setContactInfo();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ContactDetailsFragment_.FragmentBuilder_, ContactDetailsFragment>
    {


        @Override
        public ContactDetailsFragment build() {
            // The subclass is built so that the view binding takes place, and it receives the
            // arguments the builder collected; callers see it as the base type.
            ContactDetailsFragment_ fragment_ = new ContactDetailsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
