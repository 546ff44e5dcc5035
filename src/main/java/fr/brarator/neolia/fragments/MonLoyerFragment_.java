package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the rent screen's views and the payment click, then runs afterViews.
 */
public final class MonLoyerFragment_
    extends MonLoyerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The notifier this fragment's listener registers with during onCreate; onViewCreated fires
     * it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set by onCreateView and cleared by onDestroyView; findViewById searches only inside it.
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
            contentView_ = inflater.inflate(R.layout.mon_loyer_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The destroyed view tree is not kept; the fields are bound again on the next view.
        contentView_ = null;
        payment_btn = null;
        deadLineDate = null;
        debitValue = null;
        balanceLabel = null;
        paymentMode = null;
        contratSpinner = null;
        recycler_view = null;
        rootLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Lands on onViewChangedNotifier_ because onCreate swaps it in around this call.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the view exists, and again on every recreated view. The rent fields and the
        // payment handler are then bound afresh before afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MonLoyerFragment_.FragmentBuilder_ builder() {
        return new MonLoyerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if mon_loyer_fragment lacks the id. A cast throws if the view
        // found is of another type.
        payment_btn = ((Button) hasViews.findViewById(R.id.payment_btn));
        deadLineDate = ((TextView) hasViews.findViewById(R.id.deadLineDate));
        debitValue = ((TextView) hasViews.findViewById(R.id.debitValue));
        balanceLabel = ((TextView) hasViews.findViewById(R.id.balanceLabel));
        paymentMode = ((TextView) hasViews.findViewById(R.id.paymentMode));
        contratSpinner = ((AppCompatSpinner) hasViews.findViewById(R.id.contratSpinner));
        recycler_view = ((RecyclerView) hasViews.findViewById(R.id.recycler_view));
        rootLayout = ((RelativeLayout) hasViews.findViewById(R.id.monLoyerRootLayout));
        // The payment handler is attached only when the button is present.
        if (payment_btn!= null) {
            payment_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MonLoyerFragment_.this.paymentBtnClicked();
                }

            });
        }
        // Last, so every field and listener is in place when afterViews runs.
        afterViews();
    }

    /**
     * build always returns MonLoyerFragment_, typed as the base class, so the views are bound and
     * afterViews runs.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MonLoyerFragment_.FragmentBuilder_, MonLoyerFragment>
    {


        @Override
        public MonLoyerFragment build() {
            MonLoyerFragment_ fragment_ = new MonLoyerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
