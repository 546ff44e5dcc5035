package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the notice screen's spinner, list and subscription switch, then runs afterViews.
 */
public final class MyMaturityNotice_
    extends MyMaturityNotice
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
            contentView_ = inflater.inflate(R.layout.fragment_my_maturity_notice, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The destroyed view tree is not kept; the fields are bound again on the next view.
        contentView_ = null;
        mSpinner = null;
        mListView = null;
        mSwitch = null;
        textSwitch = null;
        textAbonnementAvisEcheance = null;
        layoutAbonnementAvisEcheance = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding follows super.onViewCreated, so the base's onViewCreated sees the fields still
        // null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyMaturityNotice_.FragmentBuilder_ builder() {
        return new MyMaturityNotice_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The field names differ from the ids: mSpinner comes from
        // documents_maturity_notice_spinner, mListView from list_avis_echeance and mSwitch from
        // abonnement_avis_echeance. An id renamed in the layout must be renamed here too.
        mSpinner = ((Spinner) hasViews.findViewById(R.id.documents_maturity_notice_spinner));
        mListView = ((ListView) hasViews.findViewById(R.id.list_avis_echeance));
        mSwitch = ((Switch) hasViews.findViewById(R.id.abonnement_avis_echeance));
        textSwitch = ((TextView) hasViews.findViewById(R.id.textSwitch));
        textAbonnementAvisEcheance = ((TextView) hasViews.findViewById(R.id.textAbonnementAvisEcheance));
        // No click is bound on this screen. Any listener on these views is left to the base's
        // afterViews, which runs with every field set, some possibly null if their ids are absent.
        layoutAbonnementAvisEcheance = ((RelativeLayout) hasViews.findViewById(R.id.layoutAbonnementAvisEcheance));
        // Last, so every field and listener is in place when afterViews runs.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyMaturityNotice_.FragmentBuilder_, MyMaturityNotice>
    {


        @Override
        public MyMaturityNotice build() {
            // The arguments are set on the new instance before it is attached, so the base can
            // read them from onCreate on.
            MyMaturityNotice_ fragment_ = new MyMaturityNotice_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
