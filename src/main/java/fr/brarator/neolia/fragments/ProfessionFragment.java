/*
 * Shows the tenant's name, mail, avatar and employer details and offers a form to change the
 * professional situation. afterViews fills two spinners from category and contract-type lists held
 * by BraratorLocataireManager, each selection storing the chosen entry's numeric id in a field.
 * The update button reveals the form and cancel hides it; confirm collects the spinner ids and
 * text fields into a map and queues a Volley request. The outcome comes back as an
 * UpdateBillingAdress event addressed to TAG, and only success closes the form.
 */
package fr.brarator.neolia.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import fr.brarator.neolia.models.SocioProfessionalCategoryModel;
import fr.brarator.neolia.models.TenantModel;
import fr.brarator.neolia.models.TypeEmployementContractModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Constants;
import fr.brarator.neolia.utils.PicassoCircleTransform;
import fr.brarator.neolia.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_user_info)
public class ProfessionFragment extends Fragment {

    /**
     * Compared without case against the destination of incoming UpdateBillingAdress events.
     */
    public static String TAG = "ProfessionFragment";
    @ViewById(R.id.profesional_situaltion_spinner)
    public Spinner professionalSituation;

    @ViewById(R.id.type_contract_spinner)
    public Spinner contractType;

    @ViewById(R.id.organiseCaf)
    public TextView organiseCaf;

    @ViewById(R.id.organiseCafValue)
    public TextView organiseCafValue;

    @ViewById(R.id.numAllocataire)
    public TextView numAllocataire;

    @ViewById(R.id.numAllocataireValue)
    public TextView numAllocataireValue;

    @ViewById(R.id.employer)
    public TextView employer;

    @ViewById(R.id.userMail)
    public TextView userMail;

    @ViewById(R.id.employerValue)
    public TextView employerValue;

    @ViewById(R.id.userName)
    public TextView userName;

    @ViewById(R.id.imgUser)
    public ImageView imgUser;

    @ViewById(R.id.updateFormLayout)
    public RelativeLayout container;

    @ViewById(R.id.updateBillingInfo)
    public Button updateBtn;

    @ViewById(R.id.employerEdit)
    public EditText employeurEdit;

    @ViewById(R.id.proffesionEdit)
    public EditText professionEdit;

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

    /**
     * Ids of the currently selected spinner entries, parsed from the models' string ids; each
     * stays 0 until its spinner reports a selection.
     */
    int idSocioProCategory;
    int idTypeEmployementContract;
    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_profession));
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();
        employer.setVisibility(View.VISIBLE);
        employerValue.setVisibility(View.VISIBLE);
        // The layout's generic label views are relabelled here to show profession and professional
        // situation.
        organiseCaf.setText(getString(R.string.Mob_profession));
        numAllocataire.setText(getString(R.string.Mob_professional_situation));
        // The same list backs the adapter and the listener, so position i in the spinner maps to
        // list.get(i).
        final List<SocioProfessionalCategoryModel> list  = BraratorLocataireManager.getInstance().getCategories();
        ArrayAdapter<SocioProfessionalCategoryModel> adp = new ArrayAdapter<SocioProfessionalCategoryModel>(getContext(), android.R.layout.simple_spinner_item,list);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        professionalSituation.setAdapter(adp);
        professionalSituation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A spinner reports its initial selection too, so the id of entry 0 is stored
                // without any user action; a non-numeric id makes parseInt throw
                // NumberFormatException.
                idSocioProCategory = Integer.parseInt(list.get(i).getIdSocioProfessionalCategory());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        final List<TypeEmployementContractModel> listContract  = BraratorLocataireManager.getInstance().getTypeContracts();
        // With no contract list the spinner gets no adapter and idTypeEmployementContract stays 0.
        if (listContract != null) {
            ArrayAdapter<TypeEmployementContractModel> adpapter = new ArrayAdapter<TypeEmployementContractModel>(getContext(), android.R.layout.simple_spinner_item, listContract);
            adpapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            contractType.setAdapter(adpapter);
            contractType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    idTypeEmployementContract = Integer.parseInt(listContract.get(i).getIdTypeEmployementContract());
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
        // For example, civility "M", last name "Durand" and first name "Paul" give "M. Durand
        // Paul". Without a loaded tenant, the name, mail and avatar stay unset.
        if (tenant != null) {
            userName.setText(tenant.getCivility() + ". " + tenant.getLastName() + " " + tenant.getFirstName());
            userMail.setText(tenant.getEmail());
            // The avatar path is appended to Constants.COMPANY_URL and the loaded image is cropped
            // to a circle.
            Picasso.with(getContext()).load(Constants.COMPANY_URL + tenant.getAvatarUrl()).transform(new PicassoCircleTransform()).into(imgUser);
        }
        // A missing tenant, employer or employer name produces "not specified".
        if (tenant != null && tenant.getEmployer() != null && tenant.getEmployer().getEmployer() != null) {
            // The stored contract type is turned into display text by Tools.getProfession.
            numAllocataireValue.setText(Tools.getProfession(tenant.getEmployer().getTypeContrat()));
            organiseCafValue.setText(tenant.getEmployer().getNature());
            // With an address the employer name and address sit on two lines, e.g. "Mairie" and "1
            // place X" give "Mairie\n1 place X"; without one only the name is shown.
            if (tenant.getEmployer().getAdress().getFullAddress() != null)
                employerValue.setText(tenant.getEmployer().getEmployer() + "\n" + tenant.getEmployer().getAdress().getFullAddress());
            else
                employerValue.setText(tenant.getEmployer().getEmployer() );
        }
        else {
            numAllocataireValue.setText(getString(R.string.Mob_not_specified));
            organiseCafValue.setText(getString(R.string.Mob_not_specified));
            employerValue.setText(getString(R.string.Mob_not_specified));
        }
    }

    @Click(R.id.updateBillingInfo)
    public void updateProfesion() {
        // Opens the edit form and hides its trigger; cancelClicked and a successful update reverse
        // this.
        container.setVisibility(View.VISIBLE);
        updateBtn.setVisibility(View.GONE);
    }

    @Click(R.id.update)
    public void confirmationUpdateClicked() {
        Map<String,String> params= new HashMap<>();
        // The three address lines are joined with single spaces even when empty, e.g. "12 rue A",
        // "" and "" give "12 rue A" followed by two spaces.
        String address = adressUserInfo1.getText().toString() + " " + adressUserInfo2.getText().toString() + " " + adressUserInfo3.getText().toString();
        // Ids are sent as decimal strings, "0" for a spinner whose selection never fired.
        params.put("idSocioProCat",idSocioProCategory+"");
        params.put("idTypeEmploymentContract", idTypeEmployementContract + "");
        params.put("job", professionEdit.getText().toString() );
        params.put("employer", employeurEdit.getText().toString());
        params.put("address", address);
        params.put("zipcode", zipCodeUserInfo.getText().toString()  );
        params.put("city", villeUserInfo.getText().toString());

        // A new queue is created per submission; the result is reported later through onEvent
        // rather than here.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        queue.add(NetworkTasks.updateProfessionInfo(params));
    }

    @Click(R.id.cancel)
    public void cancelClicked() {
        container.setVisibility(View.GONE);
        updateBtn.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void onEvent(ApplicationEvents.UpdateBillingAdress event) {
        // On failure the form stays open with its entries so the user can retry.
        if (event.destination.equalsIgnoreCase(TAG)) {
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
        // Pairs with the registration in afterViews so a destroyed view no longer receives events.
        EventBus.getDefault().unregister(this);
    }
}
