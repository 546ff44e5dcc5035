/*
 * On each new view it sets the app title, subscribes to the default EventBus and, when online,
 * shows the progress panel while seven requests are queued; offline it shows the content with a
 * network snackbar. The NetworkTaskStatus event addressed to TAG hides the progress, reads the
 * tenant from the BraratorLocataireManager singleton, and fills the name and contract spinner.
 * Choosing a contract stores its position in that same singleton and shows its balance. Tile
 * clicks either post ChangeFragment events or open the payment dialog or the browser, and the
 * subscription lasts until onDestroyView.
 */
package fr.brarator.neolia.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.neolia.R;
import fr.brarator.neolia.dialogs.PaymentDialog_;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.ContratModel;
import fr.brarator.neolia.models.TenantModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Constants;
import fr.brarator.neolia.utils.NetworkUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Home screen after login: loads the tenant with its contracts and the lists later screens read,
 * shows the name and the selected contract's balance, and opens the other screens from its tiles.
 */
@EFragment(R.layout.fragment_dashboard)
public class DashboardFragment extends Fragment {

    /**
     * Compared, ignoring case, with each event's destination; status events aimed at other screens
     * are ignored. The field is not final, so changing it changes which events this screen
     * accepts.
     */
    public static String TAG = "DashboardFragment";

    //Widget
    @ViewById(R.id.coordinatorLayout)
    public CoordinatorLayout coordinatorLayout;
    @ViewById(R.id.contratSpinner)
    public AppCompatSpinner contratSpinner;
    @ViewById(R.id.userName)
    public TextView userName;
    @ViewById(R.id.balance)
    public TextView balance;
    @ViewById(R.id.payment_title)
    public TextView paymentTitle;
    @ViewById(R.id.dash_progress)
    public LinearLayout dash_progress;
    @ViewById(R.id.containerLayout)
    public LinearLayout containerLayout;
    @ViewById(R.id.payment_btn)
    public Button payment_btn;
    @ViewById(R.id.myFolder)
    public Button myFolder;
    @ViewById(R.id.contacts)
    public Button myContacts;
    @ViewById(R.id.socity_btn)
    public Button btn_Socom;
    //*********************************

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.app_name));

        // afterViews runs for every new view, and the guard stops a second registration of the
        // same object, which EventBus refuses.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Offline, nothing is requested and no status event will come, so the content is shown at
        // once instead of the progress panel.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            dash_progress.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);

            // Only the contracts request answers with an event; the other lists are stored for
            // the screens that read them later.
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(NetworkTasks.getContractsResquest());
            requestQueue.add(NetworkTasks.getContractsLeases());
            requestQueue.add(NetworkTasks.getCivilityRequest());
            requestQueue.add(NetworkTasks.getKinshipRequest());
            requestQueue.add(NetworkTasks.getSocioProfessionalCategoryRequest());
            requestQueue.add(NetworkTasks.getTypeContractRequest());
            requestQueue.add(NetworkTasks.getDocuementsRequest());
        } else {
            dash_progress.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
            NetworkUtils.showNetworkSnackBar(coordinatorLayout);
        }
    }

    /**
     * The default EventBus subscription delivers on the posting thread, and the views are changed
     * directly here, so the status must be posted on the main thread.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskStatus event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            dash_progress.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);

            // The status is also true when the answer could not be read, leaving no tenant.
            final TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();
            if (!event.status || tenant == null) {
                NetworkUtils.showNetworkSnackBar(coordinatorLayout);
                return;
            }

            // Parts are joined by single spaces; a null part prints as the word null.
            userName.setText(tenant.getCivility() + " " + tenant.getFirstName() + " " + tenant.getLastName());

            // With no contracts the spinner gets no adapter, so the balance and its title keep
            // their layout values.
            if (tenant.getContrats() != null && tenant.getContrats().size() > 0) {
                ArrayList<ContratModel> list = new ArrayList<>(tenant.getContrats());
                ArrayAdapter<ContratModel> adp = new ArrayAdapter<ContratModel>(getContext(), android.R.layout.simple_spinner_item, list);

                adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                contratSpinner.setAdapter(adp);
                contratSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        BraratorLocataireManager.getInstance().setContractPosition(i);
                        // The balance arrives as a string and is parsed here; a non-numeric value
                        // throws NumberFormatException and a null one NullPointerException.
                        Float solde = Float.parseFloat(tenant.getContrats().get(i).getSolde());

                        // A negative balance is owed by the tenant.
                        if (solde < 0) {
                            // The amount is shown unsigned and the title names the direction, e.g.
                            // "-12.5" gives 12.5 under the debit title.
                            solde = -solde;
                            paymentTitle.setText(R.string.Mob_debit_sold);
                        } else if (solde > 0) {
                            paymentTitle.setText(R.string.Mob_credit_sold);
                        } else {
                            paymentTitle.setText("Solde ");
                        }
                        // Float.toString uses a dot, replaced for French display: 12.5 becomes
                        // "12,5€" and 100 becomes "100,0€".
                        balance.setText(solde.toString().replace(".", ",") + "€");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // Keeps the contract chosen earlier, here or on another screen.
                contratSpinner.setSelection(BraratorLocataireManager.getInstance().getContractPosition());
            }
        }
    }

    @Click(R.id.payment_btn)
    public void paymentClicked() {
        // The dialog is opened only when online; otherwise the same snackbar as the dashboard load
        // appears.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            PaymentDialog_ paymentDialog = new PaymentDialog_();
            paymentDialog.show(getFragmentManager(), "paymentDialog");
        } else {
            NetworkUtils.showNetworkSnackBar(coordinatorLayout);
        }
    }

    /**************************************************************************************************
     Ouverture du navigateur
     *************************************************************************************************/
    @Click(R.id.socity_btn)
    public void socom() {
        // ACTION_VIEW lets the system choose the app for the URL; with none installed
        // startActivity throws ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(Constants.COMPANY_URL));
        startActivity(i);
    }

    @Click(R.id.myFolder)
    public void myFolderClicked() {
        // Each click posts a new instance; the ChangeFragment subscriber decides how it is shown.
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(new MyFolderFragment_()));
    }

    @Click(R.id.myClaims)
    public void myClaimsClicked() {
        // Built through its builder, which sets its arguments, unlike the tiles that call the
        // constructor.
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(ClaimFragment_.builder().build()));
    }

    @Click(R.id.myDoc)
    public void myDocClicked() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(new MyDocumentFragment_()));
    }

    @Click(R.id.contacts)
    public void myContactsClicked() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(new MyContactsFragment_()));
    }

    @Override
    public void onDestroyView() {
        // The superclass runs first, and unregistering matches the per-view registration in
        // afterViews.
        super.onDestroyView();
        // The screen loads again when its view comes back, so it listens only while it has one.
        EventBus.getDefault().unregister(this);
    }
}
