/*
 * Shows one row per parking lease, a BailModel, with its address, dates, surface and amounts. The
 * address alone decides what the row shows: a lease without an address shows the not-specified
 * string in every field. getItemId returns 0 for every row.
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.brarator.neolia.R;
import fr.brarator.neolia.models.BailModel;

import java.util.List;

public class ParkingAdressAdapter extends BaseAdapter {

    private Context context;
    private List<BailModel> parkingAdress;

    /**
     * The list is stored by reference and may be null, which getCount treats as empty.
     */
    public ParkingAdressAdapter(Context context, List<BailModel> parkingAdress) {
        this.context = context;
        this.parkingAdress = parkingAdress;
    }

    @Override
    public int getCount() {
        return this.parkingAdress != null ? this.parkingAdress.size() : 0;
    }

    @Override
    public BailModel getItem(int i) {
        return this.parkingAdress.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        LayoutInflater _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a missing row is inflated; a recycled one is filled with its new lease too.
        if (convertView == null) {

            view = _inflater.inflate(R.layout.item_adress_parking, null);
        }

        TextView adresseParking = (TextView) view.findViewById(R.id.adresseValue);
        TextView dateSignatureParking = (TextView) view.findViewById(R.id.dateEntreeSignValue);
        TextView dateEntreeParking = (TextView) view.findViewById(R.id.dateEntreeSignValue);
        TextView surfaceParking = (TextView) view.findViewById(R.id.surfaceValue);
        TextView loyerParking = (TextView) view.findViewById(R.id.loyerValue);
        TextView chargeParking = (TextView) view.findViewById(R.id.chargeValue);
        TextView garantieParking = (TextView) view.findViewById(R.id.garantieValue);

        BailModel bailModel = getItem(position);

        // Only the address is checked: a lease with an address but a null amount shows the text
        // "null" followed by the unit.
        if (bailModel.getAddressBail() != null) {

            adresseParking.setText(bailModel.getAddressBail());
            dateSignatureParking.setText(bailModel.getDateSignatureBail());
            dateEntreeParking.setText(bailModel.getDateDebutBail());
            // Units are appended as plain text, so a surface of 45 becomes "45m²" and a rent of
            // 500 becomes "500€".
            surfaceParking.setText(bailModel.getSurfHabiBail() + "m²");
            loyerParking.setText(bailModel.getMontantLoyerBail() + "€");
            chargeParking.setText(bailModel.getMontantChargeBail() + "€");
            garantieParking.setText(bailModel.getMontantDepotBail() + "€");

        } else {

            // setText with a resource id looks up the localized string, so each field shows the
            // app's not-specified text.
            adresseParking.setText(R.string.Mob_not_specified);
            dateSignatureParking.setText(R.string.Mob_not_specified);
            dateEntreeParking.setText(R.string.Mob_not_specified);
            surfaceParking.setText(R.string.Mob_not_specified);
            loyerParking.setText(R.string.Mob_not_specified);
            chargeParking.setText(R.string.Mob_not_specified);
            garantieParking.setText(R.string.Mob_not_specified);
        }
        return view;
    }
}
