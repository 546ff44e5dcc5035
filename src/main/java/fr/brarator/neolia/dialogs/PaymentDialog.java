/*
 * A payment dialog: once its views are bound it asks the server for the current payment, fills the
 * amount field from the reply and shows whether a payment is already pending. Tapping pay sends
 * the edited amount with the contract id. The reply arrives as a NetworkTaskDone whose text is an
 * HTML form, which is rendered in a WebView that replaces the amount layout. Navigations in that
 * WebView close the dialog when they reach certain URLs. EventBus registration lasts from
 * onViewCreated to onDestroyView, and the request queue is created in afterViews, so pay taps rely
 * on afterViews having run.
 */
package fr.brarator.neolia.dialogs;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.neolia.R;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Constants;

import java.text.DecimalFormat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.payment_dialog)
public class PaymentDialog extends DialogFragment {
    /**
     * Compared case-insensitively with NetworkTaskDone.destination, so any event naming this
     * dialog is handled here.
     */
    public static String TAG = "PaymentDialog";

    @ViewById(R.id.pay) Button pay;
    @ViewById(R.id.ed_montant) EditText ed_montant;
    @ViewById(R.id.payment_status) TextView payment_status;
    @ViewById(R.id.cancel) Button cancel;
    @ViewById(R.id.waiting_for_payment) ProgressBar waiting_for_payment;
    @ViewById(R.id.payment_webView) WebView payment_webView;
    @ViewById(R.id.payment_layout) RelativeLayout payment_layout;

    /**
     * Holds the server's raw amount after the current-payment reply, then the cleaned user entry
     * after each pay tap.
     */
    private String amount;
    /**
     * Assigned only in the GetCurrentPaymentTaskDone handler, so a pay tap before that reply sends
     * null.
     */
    private String contractID;
    /**
     * Built in afterViews and stopped in onDestroyView; both taps and the initial lookup share it.
     */
    private RequestQueue mQueue;

    @Click (R.id.cancel)
    public void cancelCLicked () {
        dismiss();
    }

    @Click (R.id.pay)
    public void payCLicked () {
        // Each tap uses the dialog's request queue; the reply comes back through EventBus as
        // NetworkTaskDone, not through this queue.
        if (!TextUtils.isEmpty(ed_montant.getText().toString())) {
            // This reverses the display format of the reply handler: "123,45€" becomes "123.45".
            amount = ed_montant.getText().toString().replace("€", "").replace(",", ".");
            mQueue.add(NetworkTasks.getPaymentURL(contractID, amount));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // recreated view from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once dismissed, the dialog hears no more payment events and its queue stops.
        EventBus.getDefault().unregister(this);
        mQueue.stop();
    }

    @AfterViews
    public void afterViews () {
        // Clears the default dialog window background so only the layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mQueue = Volley.newRequestQueue(getContext());  // Instantiate the RequestQueue.

        // The lookup starts only when a tenant, its contract list and the contract at the current
        // position all exist; otherwise no reply comes and the progress bar stays visible.
        if (BraratorLocataireManager.getInstance().getTenant() != null && BraratorLocataireManager.getInstance().getTenant().getContrats() != null &&
                BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()) != null) {

            mQueue.add(NetworkTasks.getCurrentPayment());
        }
    }

    @Subscribe
    public void onEvent (ApplicationEvents.GetCurrentPaymentTaskDone event) {
        // The spinner hides and the amount field appears only once the server answers.
        waiting_for_payment.setVisibility(View.INVISIBLE);
        ed_montant.setVisibility(View.VISIBLE);
        amount = event.Amount;
        // Uses the contract position current at reply time, which may differ from the one checked
        // in afterViews.
        contractID = BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId();

        // Drops a minus sign and shows a comma decimal with the euro sign: "-123.45" is displayed
        // as "123,45€".
        ed_montant.setText(event.Amount.replace("-", "").replace(".", ",") + "€");

        // Both a Java null and the literal text "null" mean no pending payment.
        if (event.currentPayment != null && !event.currentPayment.equals("null")) {
            // amountPayed is read as whole cents: "12350" gives 123.5, and the "##.##" pattern
            // prints it as 123.5 with at most two decimals.
            double amountEuros = Integer.parseInt(event.amountPayed) / 100.0;
            payment_status.setText("Un paiement de " + new DecimalFormat("##.##").format(amountEuros) + "€ est en cours de comptabilisation pour ce contrat.");
        } else {
            payment_status.setText(R.string.Mob_no_current_payment);
        }
    }

    @Subscribe
    public void onEvent (ApplicationEvents.NetworkTaskDone event) {
        // NetworkTaskDone is shared by many screens; only events addressed to this dialog's TAG
        // concern it, and only those with a form are a success.
        if (event.destination.equalsIgnoreCase(TAG)) {
            // TextUtils.isEmpty covers both null and "", so the constructors of NetworkTaskDone
            // that leave msg unset also end up here.
            if (TextUtils.isEmpty(event.msg))
                Toast.makeText(getContext(), R.string.Mob_something_went_wrong, Toast.LENGTH_SHORT).show();
            else
                sendPaymentRequest(event.msg);
        }
    }

    /**
     * Replaces the amount form with a WebView that renders the server's HTML form; the dialog
     * itself is the page's only container.
     */
    private void sendPaymentRequest (String form) {
        try {
            // From this point back or an outside tap can close the dialog while the payment page
            // is shown.
            setCancelable(true);
            payment_webView.setVisibility(View.VISIBLE);
            payment_layout.setVisibility(View.GONE);
            WebSettings webviewSettings = payment_webView.getSettings();
            // Needed because onPageFinished calls the page's redirect() function through a
            // javascript: URL.
            webviewSettings.setJavaScriptEnabled(true);

            payment_webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean result = false;
                    Log.d("jj", "test : " + url);

                    // Returning true stops the WebView from loading the URL and closes the dialog;
                    // every other URL loads normally inside the WebView.
                    if (url.startsWith("https://paiement.systempay.fr/vads-payment/redirect") || url.contains("l5924")) {
                        dismiss();
                        result = true;
                    }

                    return result;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs after every page finish, not just the first, calling whatever
                    // redirect() the loaded page defines.
                    view.loadUrl("javascript:redirect();");
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d("jj", "test : " + url);
                    // Checked at page start, so reaching the company site closes the dialog before
                    // that page renders.
                    if (url.startsWith(Constants.COMPANY_URL)) {
                        dismiss();
                    }
                }
            });

            // The form is loaded as inline HTML with about:blank as its base, so relative links in
            // it resolve against nothing.
            payment_webView.loadDataWithBaseURL("about:blank", form, "text/html", "utf-8", "");
        } catch (Exception ex) {

        }
    }
}
