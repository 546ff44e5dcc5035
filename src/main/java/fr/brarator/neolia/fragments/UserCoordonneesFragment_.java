/*
 * This is the class to instantiate, through builder(), for the contact screen: it inflates the
 * layout, binds the base class's fields and click handlers, then runs afterViews. onCreate
 * registers this fragment as listener on its own notifier, and onCreateView keeps the inflated
 * tree. onViewCreated then fires the notifier, which calls onViewChanged to look views up in that
 * tree through findViewById. onDestroyView drops the tree and every bound field, so each new view
 * goes through the same binding again.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the phone fields, the buttons and the progress, then runs afterViews.
 */
public final class UserCoordonneesFragment_
    extends UserCoordonneesFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per fragment, with only this fragment registered on it, so notifying it binds
     * only this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The tree returned by onCreateView; every lookup in onViewChanged goes through it.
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
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_user_coordonnees, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The destroyed view tree is not kept; the fields are bound again on the next view.
        contentView_ = null;
        // Every field bound in onViewChanged is cleared here; a new bound field needs a line in
        // both places.
        mRootView = null;
        phone = null;
        mobilePhone = null;
        workPhone = null;
        updateInfo = null;
        validateInfo = null;
        updateProgress = null;
    }

    /**
     * The saved state is not used; the only step is registering on the notifier current at that
     * moment, which onCreate has set to this fragment's own.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after super.onViewCreated, once per created view and while contentView_ is set, so
        // the lookups in onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Building through here gives the subclass; a plain UserCoordonneesFragment would get no bound
     * views, and nothing would call its afterViews.
     */
    public static UserCoordonneesFragment_.FragmentBuilder_ builder() {
        return new UserCoordonneesFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id gives a null field, and a view of another type makes the cast throw
        // ClassCastException.
        mRootView = ((RelativeLayout) hasViews.findViewById(R.id.userCoordonneesRoot));
        phone = ((EditText) hasViews.findViewById(R.id.phoneValue));
        mobilePhone = ((EditText) hasViews.findViewById(R.id.mobilePhoneValue));
        workPhone = ((EditText) hasViews.findViewById(R.id.workPhoneValue));
        updateInfo = ((Button) hasViews.findViewById(R.id.updateInfo));
        validateInfo = ((Button) hasViews.findViewById(R.id.validateInfo));
        updateProgress = ((ProgressBar) hasViews.findViewById(R.id.updateProgress));
        // The null checks let a layout without one of these buttons skip its listener instead of
        // failing.
        if (updateInfo!= null) {
            updateInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserCoordonneesFragment_.this.updateUserInfo();
                }

            });
        }
        if (validateInfo!= null) {
            validateInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserCoordonneesFragment_.this.validateUserInfo();
                }

            });
        }
        // Last, so every field and listener is in place when afterViews runs.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<UserCoordonneesFragment_.FragmentBuilder_, UserCoordonneesFragment>
    {


        @Override
        public UserCoordonneesFragment build() {
            UserCoordonneesFragment_ fragment_ = new UserCoordonneesFragment_();
            // The builder's arguments bundle is set before the fragment is returned, so it is in
            // place before the fragment is attached.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
