/*
 * Shows the lease details of the tenant's selected contract, in either housing or parking mode
 * chosen by the "type" argument. After the views are bound, afterViews fills a spinner with the
 * tenant's contracts from the shared manager singleton. Each selection stores its index in that
 * manager and reloads the lease through Tools.getContractLease. Housing mode shows the first
 * housing lease's address, dates, surface and amounts; parking mode lists the parking addresses
 * and hides the single-lease rows. When no lease is found, the text fields show a "not specified"
 * string.
 */
package fr.brarator.neolia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.brarator.neolia.R;
import fr.brarator.neolia.adapters.ParkingAdressAdapter;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.BailModel;
import fr.brarator.neolia.models.ContractLeaseModel;
import fr.brarator.neolia.models.ContratModel;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Tools;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_logement)
public class LogementFragment extends Fragment
{
    @ViewById(R.id.adresseTitle)
    public TextView adresseTitle;
    @ViewById(R.id.adresseValue)
    public TextView adresseValue;
    @ViewById(R.id.adresseView)
    public View adresseView;
    @ViewById(R.id.chargeTitle)
    public TextView chargeTitle;
    @ViewById(R.id.chargeValue)
    public TextView chargeValue;
    @ViewById(R.id.chargeView)
    public View chargeView;
    @ViewById(R.id.contratSpinner)
    public Spinner contratSpinner;
    @ViewById(R.id.dateEntreeSignTitle)
    public TextView dateEntreeSignTitle;
    @ViewById(R.id.dateEntreeSignValue)
    public TextView dateEntreeSignValue;
    @ViewById(R.id.dateSignValue)
    public TextView dateSignValue;
    @ViewById(R.id.dateSignView)
    public View dateSignView;
    @ViewById(R.id.garantieTitle)
    public TextView garantieTitle;
    @ViewById(R.id.garantieValue)
    public TextView garantieValue;
    @ViewById(R.id.imgTitle)
    public ImageView imgTitle;
    @ViewById(R.id.loyerTitle)
    public TextView loyerTitle;
    @ViewById(R.id.loyerValue)
    public TextView loyerValue;
    @ViewById(R.id.list_logement_adress)
    public ListView mListLogementAdress;
    @ViewById(R.id.scrollListLogement)
    public ScrollView scrollListLogement;
    @ViewById(R.id.surface_separator)
    public View surfaceSeparator;
    @ViewById(R.id.surfaceTitle)
    public TextView surfaceTitle;
    @ViewById(R.id.surfaceValue)
    public TextView surfaceValue;
    /**
     * Lease currently on screen; reset on each reload and set to the first entry of the list for
     * the current mode, or left null when that list is null or empty.
     */
    BailModel bail = null;

    public LogementFragment()
    {
    }

    /**
     * The fragment's mode comes only from the "type" argument set here; getContratInfoLogement
     * reads it on every selection, so instances must carry it.
     */
    public static LogementFragment_ newInstance(String type)
    {
        LogementFragment_ f = new LogementFragment_();

        Bundle bundle = new Bundle();
        // "L" in any letter case selects housing mode; any other value selects parking mode.
        bundle.putString("type", type);
        f.setArguments(bundle);

        return f;
    }

    @AfterViews
    public void afterViews()
    {
        Tools.getContractLease();
        // Copies the tenant's contracts into a new list owned by the adapter; the spinner rows
        // show each ContratModel through its toString().
        ArrayList<ContratModel> list = new ArrayList<>(BraratorLocataireManager.getInstance().getTenant().getContrats());
        ArrayAdapter<ContratModel> adp = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, list);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        contratSpinner.setAdapter(adp);
        // A Spinner normally reports its first selection (position 0) once laid out, which loads
        // the first contract's lease without a tap from the user.
        contratSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l)
            {
                // The selected index is kept in the shared manager singleton, not in this
                // fragment, and the screen is then rebuilt for it.
                BraratorLocataireManager.getInstance().setContractPosition(i);
                getContratInfoLogement();
            }

            public void onNothingSelected(AdapterView<?> adapterview)
            {
            }

        });
    }

    /**
     * Rebuilds the screen for the current contract: it picks the mode from the arguments, posts a
     * tab title event on the default EventBus, chooses the lease, then fills or blanks the text
     * fields.
     */
    private void getContratInfoLogement()
    {
        ContractLeaseModel currentContractLease = Tools.getContractLease();
        // When no lease is found, nothing here runs, so the views keep whatever the previous
        // contract showed.
        if (currentContractLease != null)
        {
            // Forget the lease of the previously selected contract
            bail = null;
            // getArguments() must be non-null and hold "type"; for example newInstance("l") takes
            // this branch, while newInstance("P") takes the parking branch.
            if (getArguments().getString("type").equalsIgnoreCase("L"))
            {
                EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_housing));
                if (currentContractLease.getLogementBailList() != null && currentContractLease.getLogementBailList().size() > 0)
                {
                    // Only the first housing lease is shown, even when the contract has several.
                    bail = currentContractLease.getLogementBailList().get(0);
                }
                imgTitle.setImageResource(R.drawable.logement);
                // In housing mode the parking address list is hidden.
                mListLogementAdress.setVisibility(View.GONE);
                // The white background is set only in housing mode.
                scrollListLogement.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_white_80));
            } else
            {
                EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_parking));
                if (currentContractLease.getStationnementBailList() != null && currentContractLease.getStationnementBailList().size() > 0)
                {
                    bail = currentContractLease.getStationnementBailList().get(0);
                }
                // The address list gets the whole parking lease list, while the detail fields
                // below show only its first entry.
                mListLogementAdress.setAdapter(new ParkingAdressAdapter(getActivity(), currentContractLease.getStationnementBailList()));
                imgTitle.setImageResource(R.drawable.stationnement);
                // Parking mode hides the single-lease rows and labels; nothing in this class makes
                // them visible again, so they stay hidden for every later selection in this
                // instance.
                surfaceValue.setVisibility(View.GONE);
                surfaceSeparator.setVisibility(View.GONE);
                surfaceTitle.setVisibility(View.GONE);
                adresseValue.setVisibility(View.GONE);
                dateSignValue.setVisibility(View.GONE);
                dateEntreeSignValue.setVisibility(View.GONE);
                surfaceValue.setVisibility(View.GONE);
                loyerValue.setVisibility(View.GONE);
                chargeValue.setVisibility(View.GONE);
                garantieValue.setVisibility(View.GONE);
                adresseTitle.setVisibility(View.GONE);
                dateEntreeSignTitle.setVisibility(View.GONE);
                loyerTitle.setVisibility(View.GONE);
                chargeTitle.setVisibility(View.GONE);
                garantieTitle.setVisibility(View.GONE);
                adresseView.setVisibility(View.GONE);
                dateSignView.setVisibility(View.GONE);
                chargeView.setVisibility(View.GONE);
            }
            // bail is non-null only when the chosen list had at least one entry.
            if (bail != null)
            {
                getInfoLogement();
                adresseValue.setText(bail.getAddressBail());
                dateSignValue.setText(bail.getDateSignatureBail());
                dateEntreeSignValue.setText(bail.getDateDebutBail());
                // Units are appended to the raw values, so a surface of 45 reads "45m²" and a rent
                // of 620 reads "620€".
                surfaceValue.setText(bail.getSurfHabiBail() + "m\u00b2");
                loyerValue.setText(bail.getMontantLoyerBail() + "\u20ac");
                chargeValue.setText(bail.getMontantChargeBail() + "\u20ac");
                garantieValue.setText(bail.getMontantDepotBail() + "\u20ac");
            } else
            {
                // Covers both a null and an empty lease list for the current mode.
                setInfoEmpty();
            }
        }
    }

    /**
     * Puts the localized "not specified" string in all seven value fields, replacing text left
     * from an earlier contract.
     */
    private void setInfoEmpty()
    {
        adresseValue.setText(getString(R.string.Mob_not_specified));
        dateSignValue.setText(getString(R.string.Mob_not_specified));
        dateEntreeSignValue.setText(getString(R.string.Mob_not_specified));
        surfaceValue.setText(getString(R.string.Mob_not_specified));
        loyerValue.setText(getString(R.string.Mob_not_specified));
        chargeValue.setText(getString(R.string.Mob_not_specified));
        garantieValue.setText(getString(R.string.Mob_not_specified));
    }

    /**
     * Writes the current lease into the seven value fields; bail must be non-null, which the
     * caller checks before calling.
     */
    private void getInfoLogement()
    {
        adresseValue.setText(bail.getAddressBail());
        dateSignValue.setText(bail.getDateSignatureBail());
        dateEntreeSignValue.setText(bail.getDateDebutBail());
        surfaceValue.setText(bail.getSurfHabiBail() + "m\u00b2");
        loyerValue.setText(bail.getMontantLoyerBail() + "\u20ac");
        chargeValue.setText(bail.getMontantChargeBail() + "\u20ac");
        garantieValue.setText(bail.getMontantDepotBail() + "\u20ac");
    }
}
