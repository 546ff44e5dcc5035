/*
 * Wraps the dashboard screen in a subclass that inflates its layout, finds its widgets and wires
 * their clicks before handing control to the parent's afterViews. During onCreate it swaps in its
 * own notifier so that init_ registers this fragment as the view-changed listener. Once the view
 * exists, onViewCreated fires that notifier, and onViewChanged binds each widget field and
 * attaches its click listener. onDestroyView then drops every widget reference, and a builder
 * creates instances with their arguments attached.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DashboardFragment_ extends DashboardFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the inflated hierarchy; findViewById searches only inside it, so lookups return null
     * before onCreateView and after onDestroyView.
     */
    private View contentView_;
    /**
     * Owned per instance; it holds this fragment as its listener, so notifyViewChanged in
     * onViewCreated reaches only this fragment's onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DashboardFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ targets whatever notifier is current, so this one is
        // installed first; the previous notifier is returned and kept for restoring.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so registrations made outside this onCreate go back to it.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Entry point for creating the fragment with arguments; build() returns this subclass typed as
     * the parent.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Searches the fragment's own content view rather than the activity's, so onViewChanged can
     * look up ids through HasViews.
     */
    public View findViewById(int id) {
        return contentView_ != null ? contentView_.findViewById(id) : null;
    }

    /**
     * A view returned by the parent wins; only when it is null is the dashboard layout inflated,
     * with attachToRoot false because the fragment manager adds it to the container.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(fr.brarator.neolia.R.layout.fragment_dashboard, container, false);
        }
        return contentView_;
    }

    /**
     * Clears the root and each widget field after the parent tears down the view, so the fragment
     * keeps no references to a destroyed hierarchy while it lives on without a view.
     */
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        coordinatorLayout = null;
        contratSpinner = null;
        userName = null;
        balance = null;
        paymentTitle = null;
        dash_progress = null;
        containerLayout = null;
        payment_btn = null;
        myFolder = null;
        myContacts = null;
        btn_Socom = null;
    }

    /**
     * Runs inside onCreate while this fragment's notifier is current, which is what ties the
     * registration to onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source, after the parent's own
        // onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Binds every widget field by id and casts it to its declared type, then attaches click
     * handlers, and only then calls afterViews so the parent's setup code sees every field already
     * set.
     */
    public void onViewChanged(HasViews hasViews) {
        coordinatorLayout = ((CoordinatorLayout) hasViews.findViewById(fr.brarator.neolia.R.id.coordinatorLayout));
        contratSpinner = ((AppCompatSpinner) hasViews.findViewById(fr.brarator.neolia.R.id.contratSpinner));
        userName = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.userName));
        balance = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.balance));
        paymentTitle = ((TextView) hasViews.findViewById(fr.brarator.neolia.R.id.payment_title));
        dash_progress = ((LinearLayout) hasViews.findViewById(fr.brarator.neolia.R.id.dash_progress));
        containerLayout = ((LinearLayout) hasViews.findViewById(fr.brarator.neolia.R.id.containerLayout));
        payment_btn = ((Button) hasViews.findViewById(fr.brarator.neolia.R.id.payment_btn));
        myFolder = ((Button) hasViews.findViewById(fr.brarator.neolia.R.id.myFolder));
        myContacts = ((Button) hasViews.findViewById(fr.brarator.neolia.R.id.contacts));
        btn_Socom = ((Button) hasViews.findViewById(fr.brarator.neolia.R.id.socity_btn));
        // The claims and document views are used only to attach listeners, so they stay as locals
        // rather than fields.
        View view_myClaims = hasViews.findViewById(fr.brarator.neolia.R.id.myClaims);
        View view_myDoc = hasViews.findViewById(fr.brarator.neolia.R.id.myDoc);
        // Each listener is attached only when its view was found, so a layout without that id
        // skips the handler instead of failing.
        if (payment_btn!= null) {
            payment_btn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    DashboardFragment_.this.paymentClicked();
                }

            });
        }
        if (btn_Socom!= null) {
            btn_Socom.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    DashboardFragment_.this.socom();
                }

            });
        }
        if (myFolder!= null) {
            myFolder.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    DashboardFragment_.this.myFolderClicked();
                }

            });
        }
        if (view_myClaims!= null) {
            view_myClaims.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    DashboardFragment_.this.myClaimsClicked();
                }

            });
        }
        if (view_myDoc!= null) {
            view_myDoc.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    DashboardFragment_.this.myDocClicked();
                }

            });
        }
        if (myContacts!= null) {
            myContacts.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    DashboardFragment_.this.myContactsClicked();
                }

            });
        }
        // Runs last, after all fields and listeners are in place.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DashboardFragment>
    {


        /**
         * Uses the arguments bundle collected by the FragmentBuilder base and attaches it before
         * returning the new instance.
         */
        public DashboardFragment build() {
            DashboardFragment_ fragment_ = new DashboardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
