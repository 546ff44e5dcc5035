/*
 * Shows, for the contract picked in a spinner, whether the tenant is subscribed to electronic
 * maturity notices or, in the mode set through setParamsBR, to regularization bulletins. It lets
 * the user change that subscription after a confirmation dialog, and lists the documents that can
 * be downloaded. afterViews picks the mode, opens a progress dialog, registers on EventBus and
 * sends a Volley subscription request. When a NetworkTaskStatus event arrives, the answer is read
 * back from the shared BraratorLocataireManager singleton. The chosen contract position, the
 * loaded subscription and the file list all live in that singleton, so each method reads the
 * position from it rather than keeping its own copy.
 */
package fr.brarator.neolia.fragments;

import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.RequestHandler;
import fr.brarator.neolia.R;
import fr.brarator.neolia.adapters.EcheanceAdapter;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.ContratModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_my_maturity_notice)
public class MyMaturityNotice extends Fragment {

    /**
     * TAG is also the destination this fragment matches in incoming events and hands to the
     * download's error listener, so renaming the class changes which events it accepts.
     */
    public static String TAG = MyMaturityNotice.class.getSimpleName();

    @ViewById(R.id.documents_maturity_notice_spinner)
    Spinner mSpinner;

    ProgressDialog progressDialog;
    @ViewById(R.id.list_avis_echeance)
    ListView mListView;
    /**
     * Holds the form parameters of the latest download and is rebuilt on each call.
     */
    Map<String, String> paramsAv;

    @ViewById(R.id.abonnement_avis_echeance)
    Switch mSwitch ;

    @ViewById(R.id.textSwitch)
    TextView textSwitch ;

    @ViewById(R.id.textAbonnementAvisEcheance)
    TextView textAbonnementAvisEcheance ;

    @ViewById(R.id.layoutAbonnementAvisEcheance)
    RelativeLayout layoutAbonnementAvisEcheance ;
    /**
     * Null unless setParamsBR was called; it chooses between the two subscription kinds in every
     * mode test of this class.
     */
    private String regularizationBulletinData ;

    /**
     * afterViews reads the field to pick the label, the tab title and the service code, so it must
     * be set before the views are bound to take effect on this screen.
     */
    public  void setParamsBR(String regbull){
        regularizationBulletinData=  regbull ;
    }
    @AfterViews
    public void afterViews() {
        // The mode test compares references with !=, so only the very literal instance
        // "regularizationBulletinData", such as a constant passed to setParamsBR, selects bulletin
        // mode; null or any other string keeps maturity-notice mode.
        if (regularizationBulletinData != "regularizationBulletinData") {
            Log.e("regularizationBullin", "no regularizationBulletinData");
        } else{
            textAbonnementAvisEcheance.setText(R.string.Mob_text_regularization_bulletin) ;
        }

        // The dialog stays up until the first NetworkTaskStatus event arrives, whatever its
        // destination, or the load's failure, or until no request is sent, so a request that
        // never reports back leaves it showing.
        progressDialog = ProgressDialog.show(getContext(), "Veuillez patienter", "Chargement...", true);
        // Registration is guarded because afterViews can run again for the same instance;
        // onDestroyView unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The tab title follows the same mode test, so the host shows the name of the list
        // actually loaded.
        if (regularizationBulletinData != "regularizationBulletinData") {
            EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_maturity_notice));
        } else{
            EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_regularization_bulletinse));

        }
        // The listener is attached before initSpinner, so restoring the stored selection may
        // report that same position; the early return for an unchanged position keeps that from
        // sending a duplicate of the explicit load below.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long arg3) {
                // The chosen contract is stored globally; the lookups below and the download read
                // the position back from the manager rather than from the spinner. Another
                // contract gets its own subscription and files.
                if (pos == BraratorLocataireManager.getInstance().getContractPosition())
                    return;
                BraratorLocataireManager.getInstance().setContractPosition(pos);
                loadSubscription();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        initSpinner();
        loadSubscription();
    }

    /**
     * Sends the subscription lookup for the current contract, with service code DRN in
     * maturity-notice mode or RC in bulletin mode; the answer comes back later as an event, not as
     * a return value. It indexes getContractLeaseModel with the same position the update and
     * download use on getContrats, so both lists must be in the same order.
     */
    private void loadSubscription() {
        // Only the first signatory's tenant id is used; a null or empty list skips the request,
        // and the progress dialog is closed.
        if (BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantSignataireList() != null
                && !BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantSignataireList().isEmpty()) {
            String IdOccupantSignataire = BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantSignataireList().get(0).getIDLOCATAIRE();
            // Each call builds a new Volley request queue for its single request.
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            if (regularizationBulletinData != "regularizationBulletinData") {
                requestQueue.add(NetworkTasks.getSubscriptionService(IdOccupantSignataire, "DRN"));
            }else {
                requestQueue.add(NetworkTasks.getSubscriptionService(IdOccupantSignataire, "RC"));
            }
        } else
            progressDialog.dismiss();
    }

    /**
     * Lists the tenant's contracts through ArrayAdapter, which shows each ContratModel by its
     * toString text, then restores the stored position so the screen reopens on the contract
     * chosen before.
     */
    public void initSpinner() {

        ArrayAdapter<ContratModel> adp = new ArrayAdapter<>(getContext(), R.layout.spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adp);
        mSpinner.setSelection(BraratorLocataireManager.getInstance().getContractPosition());
    }

    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskStatus event) {
        progressDialog.dismiss();
        if (event.destination.equalsIgnoreCase(TAG) && event.status== true) {
            // Active is compared as the string "1"; any other value, including "0", is treated as
            // not subscribed. The listener of an earlier load is dropped while the state is set.
            mSwitch.setOnCheckedChangeListener(null);
            if (BraratorLocataireManager.getInstance().getAvisEcheance().getContrats().getActive().equals("1")) {
                mSwitch.setChecked(true);
                mSwitch.setText("Activé");
                // In maturity-notice mode an active subscription replaces the switch with a plain
                // Activé label, so it cannot be turned off from this screen; in bulletin mode the
                // switch stays visible.
                if (regularizationBulletinData != "regularizationBulletinData") {
                    mSwitch.setVisibility(View.GONE);
                    textSwitch.setVisibility(View.VISIBLE);
                    textSwitch.setText("Activé");
                }else {
                     mSwitch.setVisibility(View.VISIBLE);
                    textSwitch.setVisibility(View.GONE);
                    textSwitch.setText("Activé");
                }
                      } else {
                // When inactive, the switch is shown in both modes and the label is hidden with
                // INVISIBLE, so it keeps its space in the layout.
                mSwitch.setChecked(false);
                mSwitch.setText("Non activé");
                mSwitch.setVisibility(View.VISIBLE);
                textSwitch.setVisibility(View.INVISIBLE);

            }
            // The new listener asks for confirmation before any update is sent; b is the state the
            // user has just moved the switch to.
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
                        // The listener keeps a reference to itself so the cancel path can detach
                        // and reattach it around the revert, which would otherwise call this
                        // method again and open a second dialog.
                        final CompoundButton.OnCheckedChangeListener listener = this;
                        String isAbonned;
                    // The dialog text depends on both the direction of the change and the mode.
                    if (!b) {
                        if (regularizationBulletinData != "regularizationBulletinData") {
                            Log.e("regularizationBullin", "no regularizationBulletinData");
                             isAbonned ="Voulez-vous vous désabonner des avis d'échéance électroniques ? Vos avis d'échéance vous seront envoyés par courrier." ;
                        } else {
                            isAbonned = "Voulez-vous vous désabonner des bulletins de régularisation ? Vos avis d'échéance vous seront envoyés par courrier." ;
                         }

                      } else {
                        if (regularizationBulletinData != "regularizationBulletinData") {
                            Log.e("regularizationBullin", "no regularizationBulletinData");
                            isAbonned = "Voulez-vous vous abonner aux avis d'échéance électroniques ? Vos avis d’échéance ne seront plus envoyés par courrier et vous recevrez un mail dès mise à disposition dans votre espace client." ;
                         }
                        else {
                            isAbonned = "Voulez-vous vous abonner aux  bulletins de régularisation ? Vos bulletins de régularisation ne seront plus envoyés par courrier et vous recevrez un mail dès mise à disposition dans votre espace client." ;
                        }

                    }

                    new MaterialDialog.Builder(getActivity())
                            .title("")
                            .content(isAbonned)
                            .positiveText("Ok")
                            .negativeText("Annuler")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The update targets the contract the screen shows.
                                    ContratModel currentContract = BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition());
                                    RequestQueue requestQueue = Volley.newRequestQueue(getContext());
                                    if (regularizationBulletinData != "regularizationBulletinData") {
                                        // The new state is sent as "1" or "0", the same encoding
                                        // that getActive is compared against when loading.
                                        requestQueue.add(NetworkTasks.updateSubscriptionService(currentContract.getId(), "DRN", b ? "1" : "0"));
                                    } else{
                                        requestQueue.add(NetworkTasks.updateSubscriptionService(currentContract.getId(), "RC", b ? "1" : "0"));

                                    }
                                    dialog.dismiss();
                                    // The label follows the new value at once, before the server
                                    // answers; if the dialog is cancelled the switch goes back,
                                    // without any request.
                                    mSwitch.setText(b ? "Activé" : "Non Activé");
                                    // The label is touched only when the state as loaded was
                                    // inactive: turning on shows Activé beside the switch, and
                                    // turning back off hides it again.
                                    if (BraratorLocataireManager.getInstance().getAvisEcheance().getContrats().getActive().equals("0")) {
                                        textSwitch.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
                                        textSwitch.setText("Activé");
                                    }
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                    compoundButton.setOnCheckedChangeListener(null);
                                    compoundButton.setChecked(!b);
                                    compoundButton.setOnCheckedChangeListener(listener);
                                }
                            })
                            .show();
                }
            });



            // Files are bound only when the loaded data has a list; when it is null, the list view
            // keeps any adapter an earlier load set, for example that of another contract.
            if (BraratorLocataireManager.getInstance().getAvisEcheance().getFiles() != null) {
                BraratorManager.getInstance();
                mListView.setAdapter(new EcheanceAdapter(getActivity(), BraratorLocataireManager.getInstance().getAvisEcheance().getFiles()));
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The row position is used directly as the index into getFiles, so the
                        // adapter must show the files in list order.
                        downloadAvisEchiance(i);
                    }

                });
            }
        }
    }

    /** A failed subscription load reports here, and only closes the progress dialog. */
    @Subscribe
    public void onEvent(ApplicationEvents.NetworkTaskDone event) {
        if (event.destination.equalsIgnoreCase(TAG))
            progressDialog.dismiss();
    }

    /**
     * Requests one file's contents by name for the current contract, with the session and server
     * ids held by BraratorManager. The success handler gets the row index as a string together
     * with the activity. For example, tapping row 2 sends nameFile equal to the name of the third
     * file.
     */
    private void downloadAvisEchiance(int i) {
        paramsAv = new HashMap<>();
        // The contract id goes as the form parameter idContract, while the file name travels in
        // the query string.
        paramsAv.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        BraratorManager braratorManager = BraratorManager.getInstance();
        MultipartRequest multipartRequest = new MultipartRequest(
                Constants.COMPANY_URL + "/ws/soap/getFileData?nameFile=" + BraratorLocataireManager.getInstance().getAvisEcheance().getFiles().get(i).getNom(),
                braratorManager.getPhpSessId(),
                braratorManager.getServerId(),
                NetworkTasks.SuccessResponseForDownloadingGetFiledata(String.valueOf(i), getActivity()),
                RequestHandler.errorListener(TAG),
                paramsAv,
                null,
                null);
        requestQueue.add(multipartRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded register in afterViews; after this, events no longer reach a
        // fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }
}
