package fr.brarator.neolia.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.neolia.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the payment dialog's views and its pay and cancel clicks, then runs afterViews.
 */
public final class PaymentDialog_
    extends PaymentDialog
    implements HasViews, OnViewChangedListener
{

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
        // The dialog's layout is inflated only when the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.payment_dialog, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The destroyed view tree is not kept; the fields are bound again on the next view.
        contentView_ = null;
        // Dropping the view references lets the old view tree be released while the fragment lives
        // on.
        pay = null;
        ed_montant = null;
        payment_status = null;
        cancel = null;
        waiting_for_payment = null;
        payment_webView = null;
        payment_layout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate has swapped in, so only this dialog's notifier
        // calls onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notified after super.onViewCreated, when contentView_ is set, so the findViewById
        // override can reach the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PaymentDialog_.FragmentBuilder_ builder() {
        return new PaymentDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        pay = ((Button) hasViews.findViewById(R.id.pay));
        ed_montant = ((EditText) hasViews.findViewById(R.id.ed_montant));
        payment_status = ((TextView) hasViews.findViewById(R.id.payment_status));
        cancel = ((Button) hasViews.findViewById(R.id.cancel));
        waiting_for_payment = ((ProgressBar) hasViews.findViewById(R.id.waiting_for_payment));
        payment_webView = ((WebView) hasViews.findViewById(R.id.payment_webView));
        payment_layout = ((RelativeLayout) hasViews.findViewById(R.id.payment_layout));
        // A layout without this id leaves the field null, and no click listener is set.
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentDialog_.this.cancelCLicked();
                }

            });
        }
        if (pay!= null) {
            pay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PaymentDialog_.this.payCLicked();
                }

            });
        }
        // Last, so every field and listener is in place when afterViews runs.
        afterViews();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PaymentDialog_.FragmentBuilder_, PaymentDialog>
    {


        @Override
        public PaymentDialog build() {
            // Builds the subclass so the view bindings run, and hands it the arguments gathered by
            // the builder.
            PaymentDialog_ fragment_ = new PaymentDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
