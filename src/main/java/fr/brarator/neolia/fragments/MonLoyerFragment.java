/*
 * Shows rent details for one of the tenant's contracts, chosen in a spinner. Selecting a contract
 * stores its index as the shared contract position in BraratorLocataireManager. It then fills the
 * payment mode, balance, amount, due day and pay button from that contract. The pay button opens
 * PaymentDialog_ only when the device is online; otherwise a network snackbar appears on the root
 * layout.
 */
package fr.brarator.neolia.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.brarator.neolia.R;
import fr.brarator.neolia.dialogs.PaymentDialog_;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.ContratModel;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.NetworkUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.mon_loyer_fragment)
public class MonLoyerFragment extends Fragment {

    //Widget
    @ViewById(R.id.payment_btn)
    public Button payment_btn;
    @ViewById(R.id.deadLineDate)
    public TextView deadLineDate;
    @ViewById(R.id.debitValue)
    public TextView debitValue;
    @ViewById(R.id.balanceLabel)
    public TextView balanceLabel;
    @ViewById(R.id.paymentMode)
    public TextView paymentMode;
    @ViewById(R.id.contratSpinner)
    public AppCompatSpinner contratSpinner;
    @ViewById(R.id.recycler_view)
    public RecyclerView recycler_view;
    @ViewById(R.id.monLoyerRootLayout)
    public RelativeLayout rootLayout;
    //*********************************

    private ContratModel currentContract;
    /**
     * Recomputed on each selection and used only to set the pay button's visibility.
     */
    private boolean showPayBtn = false;


    @AfterViews
    public void afterViews(){
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_rent_title));

        // Without a tenant or with no contracts, the spinner stays empty and no field is filled.
        if(BraratorLocataireManager.getInstance().getTenant()!=null && BraratorLocataireManager.getInstance().getTenant().getContrats() !=null && BraratorLocataireManager.getInstance().getTenant().getContrats().size()>0) {
            ArrayList<ContratModel> list = new ArrayList<>(BraratorLocataireManager.getInstance().getTenant().getContrats());
            // The adapter holds a copy of the tenant's list in the same order, and ArrayAdapter
            // shows each ContratModel through its toString().
            ArrayAdapter<ContratModel> adp = new ArrayAdapter<ContratModel>(getContext(), android.R.layout.simple_spinner_item, list);

            adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contratSpinner.setAdapter(adp);
            // The spinner also reports its initial selection, so the first contract is shown and
            // position 0 is stored without a tap.
            contratSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Overwrites the shared position that other screens read, for example the
                    // occupant list.
                    BraratorLocataireManager.getInstance().setContractPosition(i);
                    // Index i matches the tenant's list because the adapter copy keeps the same
                    // order.
                    currentContract = BraratorLocataireManager.getInstance().getTenant().getContrats().get(i);
                    // Any payment mode other than "P", including null, is shown as monthly
                    // payment.
                    if (currentContract.getPaymentMode() == null || !currentContract.getPaymentMode().equals("P")) {
                        paymentMode.setText(R.string.Mob_monthly_payment);
                        showPayBtn = true;
                    } else {
                        paymentMode.setText(R.string.Mob_automatic_debiting);
                        showPayBtn = false;
                    }
                    // parseFloat throws on a null or non-numeric balance.
                    Float solde = Float.parseFloat(currentContract.getSolde());

                    // Every branch below sets showPayBtn again, so the button ends up visible only
                    // for a negative balance, whatever the payment mode. For example, "-45.5"
                    // becomes 45.5 under the debit label.
                    if (solde < 0) {
                        solde = -solde;
                        balanceLabel.setText(R.string.Mob_debit_sold);
                        showPayBtn = true;
                    } else if (solde > 0) {
                        balanceLabel.setText(R.string.Mob_credit_sold);
                        showPayBtn = false;
                    } else {
                        balanceLabel.setText("Solde ");
                        showPayBtn = false;
                    }

                    // The decimal point becomes a comma and a euro sign is appended, for example
                    // 45.5 shows as "45,5€".
                    debitValue.setText(solde.toString().replace(".", ",") + "€");
                    payment_btn.setVisibility(showPayBtn ? View.VISIBLE : View.GONE);
                    // Values of length 0 or 1 count as not specified. For example, "5" shows the
                    // placeholder, while "15" is shown as is.
                    if (currentContract.getLevyDay() == null || TextUtils.isEmpty(currentContract.getLevyDay()) || currentContract.getLevyDay().length() <= 1) {
                        deadLineDate.setText(R.string.Mob_not_specified);
                    } else {
                        deadLineDate.setText(currentContract.getLevyDay());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    @Click(R.id.payment_btn)
    public void paymentBtnClicked(){
        // Connectivity is checked at tap time, not when the view is built.
        if(NetworkUtils.getInstance(getActivity()).isOnline()) {
            PaymentDialog_ paymentDialog = new PaymentDialog_();
            paymentDialog.show(getFragmentManager(), "paymentDialog");
        } else {
            NetworkUtils.showNetworkSnackBar(rootLayout);
        }
    }
}
