/*
 * Subclass of MyDocumentFragment that supplies its layout and connects the three document entries
 * to the base class's click handlers. onCreate registers this fragment with its own notifier, and
 * onCreateView inflates the layout or accepts the view the superclass returns. onViewCreated then
 * fires the notifier, which calls onViewChanged. That method finds each entry through
 * findViewById, which searches only contentView_, attaches a click listener to it and then calls
 * afterViews. The build() method of FragmentBuilder_ creates this subclass, so fragments made
 * through builder() get this binding.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the three document entries' clicks, then runs afterViews. The base binds no field.
 */
public final class MyDocumentFragment_
    extends MyDocumentFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while onCreate runs; onViewCreated notifies them once for
     * each created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view tree, set in onCreateView and cleared in onDestroyView;
     * findViewById searches only inside it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate so the listener registers
        // here, then the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps registrations made after onCreate out of this
        // fragment's notifier.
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
            // container itself; the container only supplies layout parameters.
            contentView_ = inflater.inflate(R.layout.activity_my_documents, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, findViewById would keep answering from a view tree that is no longer
        // shown.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must follow super.onViewCreated, and it passes this fragment as the HasViews, so
        // every lookup in onViewChanged goes through findViewById above.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MyDocumentFragment_.FragmentBuilder_ builder() {
        return new MyDocumentFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the inflated layout gives null, and the matching listener is then not
        // set.
        View view_my_documents_receipt = hasViews.findViewById(R.id.my_documents_receipt);
        View view_my_documents_maturity_notice = hasViews.findViewById(R.id.my_documents_maturity_notice);
        View view_my_documents_bulletin = hasViews.findViewById(R.id.my_documents_bulletin);
        if (view_my_documents_receipt!= null) {
            view_my_documents_receipt.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The call is qualified with MyDocumentFragment_.this because a bare this here
                    // would be the anonymous listener.
                    MyDocumentFragment_.this.rentReceiptsClicked();
                }

            });
        }
        if (view_my_documents_maturity_notice!= null) {
            view_my_documents_maturity_notice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyDocumentFragment_.this.maturityNoticeClicked();
                }

            });
        }
        if (view_my_documents_bulletin!= null) {
            view_my_documents_bulletin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyDocumentFragment_.this.regularizationBulletinDataClicked();
                }

            });
        }
        // Last, so every field and listener is in place when afterViews runs.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyDocumentFragment_.FragmentBuilder_, MyDocumentFragment>
    {


        @Override
        public MyDocumentFragment build() {
            MyDocumentFragment_ fragment_ = new MyDocumentFragment_();
            // args is the Bundle filled through the builder, and it is set before the fragment is
            // attached.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
