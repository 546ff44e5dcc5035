/*
 * Robolectric tests that drive DashboardActivity against a running test service: the tenant
 * header, balance and contract spinner, the snackbar after a refused load, the payment dialog from
 * proposed amount to generated bank form, and the rent schedule screen. Each test opens a screen
 * and then waits on a visible result before asserting, because the data does not arrive until
 * after the click or launch returns. A contract switch is checked in two places: in the views, and
 * in the position stored in the BraratorLocataireManager singleton.
 */
package fr.brarator.neolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.neolia.activities.DashboardActivity;
import fr.brarator.neolia.fragments.MonLoyerFragment_;
import fr.brarator.neolia.utils.BraratorLocataireManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * openDashboard, openFolder, waitFor, waitForToast, serviceUrl and the activity and service fields
 * used below come from the MyFolderScreens superclass chain.
 */
public class DashboardTest extends MyFolderScreens {

    @Test
    public void dashboardShowsTenantContractsAndBalance() throws Exception {
        DashboardActivity activity = openDashboard();
        TextView name = (TextView) activity.findViewById(R.id.userName);
        TextView balance = (TextView) activity.findViewById(R.id.balance);
        Spinner contracts = (Spinner) activity.findViewById(R.id.contratSpinner);
        // The balance is filled by the load, so it is awaited before any other view is read; 412.5
        // is shown with the French comma and one fraction digit.
        waitFor(() -> "412,5€".equals(balance.getText().toString()));
        assertEquals("Mme Marie Durand", name.getText().toString());
        // One spinner entry per contract of the tenant.
        assertEquals(2, contracts.getCount());
        assertEquals("Logement T2 - Résidence du Parc", contracts.getItemAtPosition(1).toString());
        // The first contract owes 412,5€, so the title uses the debit wording; the second, with a
        // credit of 25,0€, switches it to the credit wording below.
        assertEquals(activity.getString(R.string.Mob_debit_sold), text(activity, R.id.payment_title));

        // Selecting position 1 reloads the balance and also records the choice in the manager
        // singleton, which the last assertion reads.
        contracts.setSelection(1);
        waitFor(() -> "25,0€".equals(balance.getText().toString()));
        assertEquals(activity.getString(R.string.Mob_credit_sold), text(activity, R.id.payment_title));
        assertEquals(1, BraratorLocataireManager.getInstance().getContractPosition());
    }

    @Test
    public void refusedLoadShowsTheNetworkSnackbar() throws Exception {
        // No login: the service answers {"error":...}, which leaves no tenant.
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        // The snackbar is looked up from the window's decor view, so it is found wherever it is
        // attached in the window.
        View root = activity.getWindow().getDecorView();
        waitFor(() -> root.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(activity.getString(R.string.network_error),
                ((TextView) root.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // The container is still visible after the failure.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerLayout).getVisibility());
    }

    @Test
    public void paymentDialogShowsDueAndPendingThenBuildsTheForm() throws Exception {
        DashboardActivity activity = openDashboard();
        activity.findViewById(R.id.payment_btn).performClick();
        // The dialog is shown through a fragment transaction; idling the main looper runs it, so
        // that findFragmentByTag can return the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("paymentDialog");
        EditText amount = (EditText) dialog.getView().findViewById(R.id.ed_montant);
        // The amount field's visibility marks the end of the dialog's load; the proposed amount is
        // the due balance with two decimals, 412,50€, where the dashboard showed 412,5€.
        waitFor(() -> amount.getVisibility() == View.VISIBLE);
        assertEquals("412,50€", amount.getText().toString());
        assertEquals("Un paiement de 150€ est en cours de comptabilisation pour ce contrat.",
                ((TextView) dialog.getView().findViewById(R.id.payment_status)).getText().toString());

        // The typed 120,35 reaches the form as 12035, the amount in cents.
        amount.setText("120,35");
        dialog.getView().findViewById(R.id.pay).performClick();
        WebView web = (WebView) dialog.getView().findViewById(R.id.payment_webView);
        waitFor(() -> web.getVisibility() == View.VISIBLE);
        // The bank form is loaded into the WebView as HTML data, and the shadow returns the last
        // string loaded that way.
        String form = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(form, form.contains("action=\"" + serviceUrl() + "/paiement\""));
        assertTrue(form, form.contains("name=\"montant\" value=\"12035\""));
        assertTrue(form, form.contains("name=\"contrat\" value=\"200451\""));
    }

    @Test
    public void paymentDialogWithNoPendingPayment() throws Exception {
        DashboardActivity activity = openDashboard();
        ((Spinner) activity.findViewById(R.id.contratSpinner)).setSelection(1);
        // Waiting on the manager's position ensures the dialog opens for the second contract and
        // not the first.
        waitFor(() -> BraratorLocataireManager.getInstance().getContractPosition() == 1);
        activity.findViewById(R.id.payment_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("paymentDialog");
        View dialog = shown.getView();
        EditText amount = (EditText) dialog.findViewById(R.id.ed_montant);
        waitFor(() -> amount.getVisibility() == View.VISIBLE);
        // The second contract has a credit, so the proposed amount is zero.
        assertEquals("0,00€", amount.getText().toString());
        assertEquals(activity.getString(R.string.Mob_no_current_payment),
                ((TextView) dialog.findViewById(R.id.payment_status)).getText().toString());

        // A refused amount, then a lost connection: the error is shown, no payment page.
        dialog.findViewById(R.id.pay).performClick();
        waitForToast(R.string.Mob_something_went_wrong);
        // Clearing the recorded toasts makes the next wait match only a toast raised by the second
        // attempt.
        ShadowToast.reset();
        // With the service stopped, the second request cannot connect.
        service.stop();
        amount.setText("10");
        dialog.findViewById(R.id.pay).performClick();
        waitForToast(R.string.Mob_something_went_wrong);
        assertEquals(View.GONE, dialog.findViewById(R.id.payment_webView).getVisibility());

        // Once dismissed, the dialog hears no more payment events.
        dialog.findViewById(R.id.cancel).performClick();
        // Polls the default EventBus until the dismissed fragment is no longer among its
        // subscribers.
        waitFor(() -> !EventBus.getDefault().isRegistered(shown));
    }

    @Test
    public void myRentShowsTheScheduleOfEachContract() throws Exception {
        // Opens the rent screen for the first contract; activity here is the inherited field, not
        // a local.
        openFolder(0, MonLoyerFragment_.class);
        waitFor(() -> activity.getString(R.string.Mob_monthly_payment).equals(text(activity, R.id.paymentMode)));
        assertEquals(activity.getString(R.string.Mob_debit_sold), text(activity, R.id.balanceLabel));
        assertEquals("412,5€", text(activity, R.id.debitValue));
        // With no due date the screen shows the not-specified string.
        assertEquals(activity.getString(R.string.Mob_not_specified), text(activity, R.id.deadLineDate));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.payment_btn).getVisibility());

        // Automatic debit and a credit balance: nothing to pay here.
        ((Spinner) activity.findViewById(R.id.contratSpinner)).setSelection(1);
        // The due day 10 is shown only for the second contract, so it marks the end of the switch.
        waitFor(() -> "10".equals(text(activity, R.id.deadLineDate)));
        assertEquals(activity.getString(R.string.Mob_automatic_debiting), text(activity, R.id.paymentMode));
        assertEquals("25,0€", text(activity, R.id.debitValue));
        assertEquals(View.GONE, activity.findViewById(R.id.payment_btn).getVisibility());
    }

    /**
     * Reads a TextView's text by id; it throws ClassCastException if the view is not a TextView
     * and NullPointerException if no view has that id.
     */
    static String text(DashboardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
