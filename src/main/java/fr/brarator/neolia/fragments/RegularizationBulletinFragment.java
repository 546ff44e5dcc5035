/*
 * Shows either a tenant's maturity notices or, in regularization mode set through setParamsBR,
 * regularization bulletins for one contract chosen in a spinner, and lets the tenant toggle the
 * matching subscription. afterViews binds the spinner to the contract list held in the
 * BraratorLocataireManager singleton and starts a subscription lookup for the stored contract
 * position. Picking another contract writes the new position and repeats the lookup. Outcomes
 * arrive through EventBus: a success for this screen's tag sets the switch from the singleton's
 * loaded subscription state and fills the file list, whose rows start a multipart download of the
 * chosen file. The mode picks the service code, DRN or RC, for both lookup and update.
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
import fr.brarator.neolia.models.ContractLeaseModel;
import fr.brarator.neolia.models.ContratModel;
import fr.brarator.neolia.models.File;
import fr.brarator.neolia.models.OccupantSignataires;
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
public class RegularizationBulletinFragment extends Fragment {


   @ViewById(R.id.list_avis_echeance)
   ListView mListView;

   @ViewById(R.id.abonnement_avis_echeance)
   Switch mSwitch;

   @ViewById(R.id.textSwitch)
   TextView textSwitch;

   @ViewById(R.id.layoutAbonnementAvisEcheance)
   RelativeLayout layoutAbonnementAvisEcheance;

   @ViewById(R.id.textAbonnementAvisEcheance)
   TextView textAbonnementAvisEcheance;

   @ViewById(R.id.documents_maturity_notice_spinner)
   Spinner mSpinner;
   /**
    * Created in afterViews before the EventBus registration, so neither event handler can find it
    * null.
    */
   ProgressDialog progressDialog;
   /**
    * Replaced on every download and holds only the current contract id.
    */
   Map<String, String> paramsAv;


   // Without the regularization flag, the screen handles maturity notices instead
   private String regularizationBulletinData;

    /**
     * Used as the destination both event handlers match and as the error-listener tag, in either
     * mode.
     */
    public static String TAG = "MyMaturityNotice";


    /**
     * afterViews reads this value once for the label and tab title, while loadSubscription and the
     * switch confirmation read it again on each call.
     */
    public void setParamsBR(String regbull) {
        this.regularizationBulletinData = regbull;
    }


    /**
     * Sets up labels, the progress dialog, the EventBus subscription, the tab title and the
     * spinner, then starts the first lookup.
     */
    @AfterViews
    public void afterViews() {
       // Regularization mode holds only when the value equals this exact literal; null, the value
       // when setParamsBR was never called, selects maturity-notice mode without throwing, since
       // equals is called on the literal.
       if (!"regularizationBulletinData".equals(regularizationBulletinData)){

        Log.e("regularizationBullin","no regularizationBulletinData");

       }else{
           textAbonnementAvisEcheance.setText(R.string.Mob_text_regularization_bulletin);

       }
        // The dialog stays up until any NetworkTaskStatus event arrives, the load fails or no
        // load is sent; onEvent dismisses it even when the event belongs to another screen or
        // reports failure.
        progressDialog = ProgressDialog.show(getContext(), "Veuillez patienter", "Chargement...", true);

        // Guards against a second registration when the views are bound again for the same
        // instance, which EventBus would reject; onDestroyView unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }

        if (!"regularizationBulletinData".equals(regularizationBulletinData)){

            EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_maturity_notice));

        }else{

            EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_regularization_bulletinse));

        }



        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
               long arg3) {
            // The selected spinner index becomes the shared contract position, which later drives
            // which contract's files are downloaded. Another contract gets its own subscription
            // and files.
            if (pos == BraratorLocataireManager.getInstance().getContractPosition())
               return;
            // The position is stored before loadSubscription runs because that method reads it
            // back from the singleton.
            BraratorLocataireManager.getInstance().setContractPosition(pos);
            loadSubscription();
         }

         public void onNothingSelected(AdapterView<?> arg0) {
         }
      });


      // The spinner opens on the current contract position, so its first selection callback
      // keeps it.
      initSpinner();
      // The spinner's first callback matches the stored position and returns early, so this call
      // is the one initial request.
      loadSubscription();
   }

   /**
    * Reads the lease at the stored position and queues a lookup on a new Volley queue; the
    * fragment never reads the response here and reacts only to the EventBus events handled below.
    */
   private void loadSubscription() {
      // Only the first occupant signatory's tenant id is used for the subscription lookup; a null
      // or empty list sends nothing and closes the progress dialog.
      if (BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantSignataireList() != null
              && !BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantSignataireList().isEmpty()) {
         // The same stored position indexes this lease list and the tenant's contract list used by
         // the spinner, the update and the download, so both lists must stay in the same order.
         String idLoc = BraratorLocataireManager.getInstance().getContractLeaseModel().get(BraratorLocataireManager.getInstance().getContractPosition()).getOccupantSignataireList().get(0).getIDLOCATAIRE();
         RequestQueue requestQueue = Volley.newRequestQueue(getContext());

         if (!"regularizationBulletinData".equals(regularizationBulletinData)){

             // Maturity-notice mode sends code DRN and regularization mode sends RC; the update
             // uses the same pair.
             requestQueue.add(NetworkTasks.getSubscriptionService(idLoc,"DRN"));

        }else{

             requestQueue.add(NetworkTasks.getSubscriptionService(idLoc,"RC"));
        }


      } else
         progressDialog.dismiss();
   }

   /**
    * ArrayAdapter shows each ContratModel through its toString, and the stored position must fall
    * inside the contract list for setSelection.
    */
   public void initSpinner() {

      ArrayAdapter<ContratModel> adp = new ArrayAdapter<ContratModel>(getContext(), R.layout.spinner_item, BraratorLocataireManager.getInstance().getTenant().getContrats());
      adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      mSpinner.setAdapter(adp);
      mSpinner.setSelection(BraratorLocataireManager.getInstance().getContractPosition());
   }


   /**
    * Applies a lookup result: sets the switch and its label from the loaded state, installs the
    * confirmation listener and binds the file list.
    */
   @Subscribe
   public void onEvent(ApplicationEvents.NetworkTaskStatus event) {
      progressDialog.dismiss();
      // The destination match ignores case; a failed status leaves switch and list as they were.
      if (event.destination.equalsIgnoreCase(RegularizationBulletinFragment.TAG) && event.status) {
         // An active value of "1" hides the switch and shows a fixed label, so an existing
         // subscription cannot be turned off from here. The listener of an earlier load is
         // dropped while the state is set.
         mSwitch.setOnCheckedChangeListener(null);
         // getActive must not return null, since equals is called on it.
         if (BraratorLocataireManager.getInstance().getAvisEcheance().getContrats().getActive().equals("1")) {
            mSwitch.setChecked(true);
            mSwitch.setText("Activé");
            mSwitch.setVisibility(View.GONE);
            textSwitch.setVisibility(View.VISIBLE);
            textSwitch.setText("Activé");
         } else {
            mSwitch.setChecked(false);
            mSwitch.setText("Non activé");
            mSwitch.setVisibility(View.VISIBLE);
            textSwitch.setVisibility(View.INVISIBLE);
         }
         mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // isChecked is the new state the user asked for; it picks the confirmation text and is
            // captured by the Ok callback.
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
               String isAbonned;
               if (!isChecked) {


                  isAbonned = "Voulez-vous vous désabonner des bulletins de régularisation ? Vos avis d'échéance vous seront envoyés par courrier.";
               } else {

                  isAbonned = "Voulez-vous vous abonner aux  bulletins de régularisation ? Vos bulletins de régularisation ne seront plus envoyés par courrier et vous recevrez un mail dès mise à disposition dans votre espace client.";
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


                             if (!"regularizationBulletinData".equals(regularizationBulletinData)){
                                 // For example, checking the switch in regularization mode while
                                 // the spinner shows contract index 2 sends that contract's id
                                 // with RC and 1; unchecking sends 0.
                                 requestQueue.add(NetworkTasks.updateSubscriptionService(currentContract.getId(),"DRN", isChecked ? "1" : "0"));
                             }else{
                                 requestQueue.add(NetworkTasks.updateSubscriptionService(currentContract.getId(),"RC", isChecked ? "1" : "0"));
                             }



                             dialog.dismiss();
                             mSwitch.setText(isChecked ? "Activé" : "Non Activé");
                             // This branch is taken only when the screen loaded with the
                             // subscription off, that is with the switch visible; the fixed label
                             // then appears on subscribing and hides again on unsubscribing.
                             if (BraratorLocataireManager.getInstance().getAvisEcheance().getContrats().getActive().equals("0")) {
                                textSwitch.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                                textSwitch.setText("Activé");
                             }


                          }
                       })
                       .onNegative(new MaterialDialog.SingleButtonCallback() {
                          @Override
                          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                             // Cancelling only closes the dialog and sends no request.
                             dialog.dismiss();

                          }
                       })
                       .show();


            }
         });



         // A null file list leaves the list view as it was.
         if (BraratorLocataireManager.getInstance().getAvisEcheance().getFiles() != null) {

            BraratorManager.getInstance();
            mListView.setAdapter(new EcheanceAdapter(getActivity(), BraratorLocataireManager.getInstance().getAvisEcheance().getFiles()));

            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                  // The row position is also the index into the loaded file list.
                  downloadAvisEchiance(position);



               }
            });
         }
      }
   }

   /** A failed subscription load reports here, and only closes the progress dialog. */
   @Subscribe
   public void onEvent(ApplicationEvents.NetworkTaskDone event) {
      if (event.destination.equalsIgnoreCase(RegularizationBulletinFragment.TAG))
         progressDialog.dismiss();
   }

   /**
    * Downloads the file at this index of the loaded list; for position 0 the URL ends with
    * nameFile= and the first file's name, and the string 0 goes to the success handler.
    */
   private void downloadAvisEchiance(int position) {
      paramsAv = new HashMap<>();
      paramsAv.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());
      RequestQueue requestQueue = Volley.newRequestQueue(getContext());
      BraratorManager braratorManager = BraratorManager.getInstance();
      // The session and server ids come from the BraratorManager singleton, and the body carries
      // only the current contract id.
      requestQueue.add(new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/getFileData?nameFile=" + BraratorLocataireManager.getInstance().getAvisEcheance().getFiles().get(position).getNom(), braratorManager.getPhpSessId(), braratorManager.getServerId(),
          NetworkTasks.SuccessResponseForDownloadingGetFiledata(String.valueOf(position),getActivity()), RequestHandler.errorListener(TAG), paramsAv, null, null));
   }

   @Override
   public void onPause() {

      super.onPause();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Pairs with the guarded register in afterViews, so a recreated view registers the same
      // instance again cleanly.
      EventBus.getDefault().unregister(this);
   }


}
