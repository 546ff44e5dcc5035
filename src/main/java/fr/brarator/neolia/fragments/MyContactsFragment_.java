/*
 * Extends MyContactsFragment so its buttons, progress panel and root get bound through the
 * AndroidAnnotations view-change cycle. onCreate registers this fragment with its own notifier,
 * onCreateView supplies the fragment_my_contacts layout, and onViewCreated fires the notifier so
 * onViewChanged binds the widgets, attaches the caretaker, agency and manager click handlers and
 * then calls loadContactData. onDestroyView clears the view and every bound field, so each new
 * view goes through the same steps. builder() yields this subclass with the arguments set.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the three contact buttons, the progress and the root, then runs loadContactData.
 */
public final class MyContactsFragment_
    extends MyContactsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds only this fragment, added by init_, and fires once per
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; findViewById returns views only from under it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate so the listener registers
        // here, then the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run while the private notifier is current so the registration lands on it and
        // not on the one put back afterwards.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * onViewChanged receives this object as hasViews, so all of its lookups pass through this
     * override.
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
            // attachToRoot false returns the inflated layout itself, which the fragment must hand
            // back; the container attaches it later.
            contentView_ = inflater.inflate(R.layout.fragment_my_contacts, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The superclass runs before the fields are cleared.
        super.onDestroyView();
        // The destroyed view tree is not kept; the fields are bound again on the next view.
        contentView_ = null;
        caretaker = null;
        agency = null;
        manager = null;
        dash_progress = null;
        mRootView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The savedInstanceState argument is not read; only the registration happens here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ is already set by onCreateView at this point, so the lookups in
        // onViewChanged can find the layout's widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyContactsFragment_.FragmentBuilder_ builder() {
        return new MyContactsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to its type: an id missing from the layout leaves the field null,
        // and a different view type throws ClassCastException.
        caretaker = ((Button) hasViews.findViewById(R.id.my_contacts_caretaker_btn));
        agency = ((Button) hasViews.findViewById(R.id.my_contacts_agency_btn));
        manager = ((Button) hasViews.findViewById(R.id.my_contacts_manager_btn));
        dash_progress = ((LinearLayout) hasViews.findViewById(R.id.dash_progress));
        mRootView = ((CoordinatorLayout) hasViews.findViewById(R.id.myContactsRoot));
        // A button absent from the layout just gets no handler; each handler forwards the click to
        // the matching superclass method.
        if (caretaker!= null) {
            caretaker.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyContactsFragment_.this.goToCaretakerContact();
                }

            });
        }
        if (agency!= null) {
            agency.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyContactsFragment_.this.goToAgencyContact();
                }

            });
        }
        if (manager!= null) {
            manager.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyContactsFragment_.this.goToManagerContact();
                }

            });
        }
        // Last, so every field and listener is in place when loadContactData runs.
        loadContactData();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyContactsFragment_.FragmentBuilder_, MyContactsFragment>
    {


        @Override
        public MyContactsFragment build() {
            // The subclass is created so the binding above runs, and it receives the arguments
            // gathered by the builder; callers see it as the base type.
            MyContactsFragment_ fragment_ = new MyContactsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
