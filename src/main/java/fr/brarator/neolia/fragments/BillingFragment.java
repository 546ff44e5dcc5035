/*
 * Shows the tenant's name, email and round avatar with the billing address of the selected lease,
 * and lets the user ask to change that address. A change takes two round trips: the update button
 * asks the service whether a change is allowed, and the answer arrives on the EventBus as
 * NetworkTaskDone. Only a success reveals the form. The form's send button then posts the new
 * address, and an UpdateBillingAdress event reports the outcome. Both handlers skip events whose
 * destination differs from TAG, ignoring case, and they receive events only between registration
 * in afterViews and unregistration in onDestroyView.
 */
package fr.brarator.neolia.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import fr.brarator.neolia.R;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.ContractLeaseModel;
import fr.brarator.neolia.models.TenantModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Constants;
import fr.brarator.neolia.utils.NetworkUtils;
import fr.brarator.neolia.utils.PicassoCircleTransform;
import fr.brarator.neolia.utils.Tools;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Billing address of the selected contract, on the user-info layout: the CAF organisation line
 * shows the address, and its address form sends a change once the service says none is pending.
 */
@EFragment(R.layout.fragment_user_info)
public class BillingFragment extends Fragment {

    /**
     * Destination string that network answers must carry for this fragment to react. It is
     * compared with equalsIgnoreCase, so "billingfragment" also matches.
     */
    public static String TAG = "BillingFragment";

    @ViewById(R.id.userName)
    public TextView userName;

    @ViewById(R.id.userMail)
    public TextView userMail;

    @ViewById(R.id.imgUser)
    public ImageView imgUser;

    @ViewById(R.id.organiseCaf)
    public TextView organiseCaf;

    @ViewById(R.id.organiseCafValue)
    public TextView organiseCafValue;

    @ViewById(R.id.numAllocataire)
    public TextView numAllocataire;

    @ViewById(R.id.numAllocataireValue)
    public TextView numAllocataireValue;

    @ViewById(R.id.profesional_situaltion_spinner)
    public Spinner professionalSituation;

    @ViewById(R.id.type_contract_spinner)
    public Spinner contractType;

    @ViewById(R.id.employerEdit)
    public EditText employeurEdit;

    @ViewById(R.id.proffesionEdit)
    public EditText professionEdit;

    @ViewById(R.id.updateFormLayout)
    public RelativeLayout container;

    @ViewById(R.id.updateBillingInfo)
    public Button updateBtn;

    @ViewById(R.id.adressUserInfo1)
    public EditText adressUserInfo1;

    @ViewById(R.id.adressUserInfo2)
    public EditText adressUserInfo2;

    @ViewById(R.id.adressUserInfo3)
    public EditText adressUserInfo3;

    @ViewById(R.id.zipCodeUserInfo)
    public EditText zipCodeUserInfo;

    @ViewById(R.id.villeUserInfo)
    public EditText villeUserInfo;

    @AfterViews
    public void afterViews() {
        // The tab title is set each time the view is built, before any data is read.
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_billing));
        // afterViews runs again whenever the view is recreated, and EventBus throws if the same
        // subscriber registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // The shared layout's CAF line carries the billing address; the allocataire line and the
        // profession inputs of the form are not used here.
        organiseCaf.setText("Adresse de facturation");
        numAllocataire.setVisibility(View.GONE);
        numAllocataireValue.setVisibility(View.GONE);
        professionalSituation.setVisibility(View.GONE);
        contractType.setVisibility(View.GONE);
        employeurEdit.setVisibility(View.GONE);
        professionEdit.setVisibility(View.GONE);

        // The tenant comes from the shared manager and must be non-null here. For example,
        // civility "M", last name "X" and first name "Y" give "M. X Y".
        TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();
        userName.setText(tenant.getCivility() + ". " + tenant.getLastName() + " " + tenant.getFirstName());
        userMail.setText(tenant.getEmail());
        // The avatar path is appended to COMPANY_URL, and the circle transform crops the loaded
        // image before it reaches imgUser.
        Picasso.with(getContext()).load(Constants.COMPANY_URL + tenant.getAvatarUrl()).transform(new PicassoCircleTransform()).into(imgUser);

        ContractLeaseModel lease = Tools.getContractLease();
        // Any missing link, whether lease, billing address or full address, falls back to the "not
        // specified" text instead of an empty line.
        if (lease != null && lease.getBillingAddress() != null && lease.getBillingAddress().getFullAddress() != null)
            organiseCafValue.setText(lease.getBillingAddress().getFullAddress());
        else
            organiseCafValue.setText(R.string.Mob_not_specified);
    }

    /**
     * Asks whether a billing address change is already pending for the selected contract; the
     * answer comes back as NetworkTaskDone.
     */
    @Click(R.id.updateBillingInfo)
    public void updateBillingClicked() {
        // Only this first request checks connectivity; when offline, a snackbar is shown on the
        // fragment's own view and nothing is sent.
        if (NetworkUtils.getInstance(getActivity()).isOnline()) {
            RequestQueue queue = Volley.newRequestQueue(getContext());
            // The contract id is taken from the tenant's contract list at the manager's current
            // position, which must be a valid index. confirmationUpdateClicked uses the same
            // lookup, so both requests refer to one contract.
            queue.add(NetworkTasks.checkUpdateBillingInfo(BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId()));
        } else {
            NetworkUtils.showNetworkSnackBar(getView());
        }
    }

    @Click(R.id.update)
    public void confirmationUpdateClicked() {
        Map<String, String> params = new HashMap<>();
        // The three address lines are joined with single spaces. Empty middle lines keep their
        // spaces: "A", "", "C" gives "A  C".
        String address = adressUserInfo1.getText().toString() + " " + adressUserInfo2.getText().toString() + " " + adressUserInfo3.getText().toString();
        params.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());
        // trim removes only the outer blanks. For example, "12 rue", "", "" becomes "12 rue  " and
        // is sent as "12 rue".
        params.put("address", address.trim());
        // The zip code and city are sent exactly as typed; nothing checks their format here.
        params.put("zipcode", zipCodeUserInfo.getText().toString());
        params.put("city", villeUserInfo.getText().toString());

        RequestQueue queue = Volley.newRequestQueue(getContext());
        // The outcome returns as an UpdateBillingAdress event addressed to this fragment.
        queue.add(NetworkTasks.updateBillingInfo(params));
    }

    @Click(R.id.cancel)
    public void cancelClicked() {
        // Cancel only swaps visibility back, so the form keeps whatever text was typed and shows
        // it again on the next opening.
        container.setVisibility(View.GONE);
        updateBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Answer to checkUpdateBillingInfo: true opens the form; false carries the "already pending"
     * message, or none when the service answered an error.
     */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            if (event.success) {
                // The form and the update button are kept mutually exclusive: one is visible while
                // the other is gone.
                container.setVisibility(View.VISIBLE);
                updateBtn.setVisibility(View.GONE);
            } else if (event.rscMsg != 0) {
                Toast.makeText(getContext(), event.rscMsg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), R.string.update_data_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe
    public void onEvent(ApplicationEvents.UpdateBillingAdress event) {
        if (event.destination.equalsIgnoreCase(TAG)) {
            // On success the form closes and the button returns, just as with cancel; a failure
            // leaves the form open so the user can retry.
            if (event.success) {
                Toast.makeText(getContext(), R.string.update_data_done, Toast.LENGTH_SHORT).show();
                container.setVisibility(View.GONE);
                updateBtn.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getContext(), R.string.update_data_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered with its views, so an answer arriving later finds no unbound screen.
        EventBus.getDefault().unregister(this);
    }
}
