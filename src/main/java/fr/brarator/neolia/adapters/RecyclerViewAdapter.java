/*
 * Shows an array of menu titles as rows, each with its title text and an icon chosen by matching
 * the title. The title is first compared, ignoring case, with localized string resources and then
 * checked again in a switch against fixed French labels. When both match, the icon set by the
 * switch is the one left on the view. A title that matches neither keeps whatever icon the
 * recycled holder showed before.
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.brarator.neolia.R;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private String[] mDataset;
    private Context mContext;

    /**
     * Returns the array itself, so changes made through it change what the adapter binds on the
     * next refresh.
     */
    public String[] getmDataset() {
        return mDataset;
    }

    public RecyclerViewAdapter(String[] myDataset,Context aContext) {
        mDataset = myDataset;
        mContext = aContext;
    }

    @Override
    public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recyclerview, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
            holder.title.setText(mDataset[position]);
            // Each comparison fetches its resource string again, so the chain follows the current
            // locale; only the first branch that matches runs.
            if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_rent_title))){
                holder.img.setImageResource(R.drawable.portefeuille);

            }
        else if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_contracts_title))){
                holder.img.setImageResource(R.drawable.contrat);

            }
        else if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_occupant))){
                holder.img.setImageResource(R.drawable.occupants);

            }
         else if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_insurance_activity_title))){
                holder.img.setImageResource(R.drawable.insurance);

            }
        else if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_my_information_activity_title))){
                holder.img.setImageResource(R.drawable.information);

            }
       else if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_housing))){
                holder.img.setImageResource(R.drawable.maison);

            }
       else if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_parking))){
                holder.img.setImageResource(R.drawable.parking);

            }
      else   if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_billing))){
                holder.img.setImageResource(R.drawable.boite_lettres);

            }
       else   if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_contact_details))){
                holder.img.setImageResource(R.drawable.tele);

            }
      else   if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_information))){
                // Mob_my_information_activity_title and Mob_information both map to the
                // information icon, so whichever one matches first, the result is the same.
                holder.img.setImageResource(R.drawable.information);

            }
       else   if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_profession))){
                holder.img.setImageResource(R.drawable.job);

            }
      else   if(mDataset[position].equalsIgnoreCase(mContext.getResources().getString(R.string.Mob_settings))){
                holder.img.setImageResource(R.drawable.params);

            }

        // A switch on a String uses equals, so unlike the chain above it is case- and
        // accent-sensitive; because it runs second, any case that matches overwrites the chain's
        // choice.
        switch (mDataset[position]){

            case "":
                holder.img.setImageResource(R.drawable.portefeuille);
                break;
            case "Mes Contrats":
                holder.img.setImageResource(R.drawable.contrat);
                break;
            case "Mes Occupants":
                holder.img.setImageResource(R.drawable.occupants);
                break;
            case "Mon Assurance":
                holder.img.setImageResource(R.drawable.insurance);
                break;
            case "Mes Informations":
                holder.img.setImageResource(R.drawable.information);
                break;
            case "Logement":
                holder.img.setImageResource(R.drawable.maison);
                break;
            case "Stationnement":
                holder.img.setImageResource(R.drawable.parking);
                break;
            case "Facturation":
                holder.img.setImageResource(R.drawable.boite_lettres);
                break;
            case "Coordonnées":
                holder.img.setImageResource(R.drawable.tele);
                break;
            case "Informations":
                holder.img.setImageResource(R.drawable.information);
                break;
            case "Profession":
                holder.img.setImageResource(R.drawable.job);
                break;
            case "Paramètres":
                holder.img.setImageResource(R.drawable.params);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One row per array entry; an empty array gives an empty list.
        return mDataset.length;
    }

    /**
     * Finds the title and image once per holder, so each bind only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView img;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            img = (ImageView) v.findViewById(R.id.img);
        }
    }
}
