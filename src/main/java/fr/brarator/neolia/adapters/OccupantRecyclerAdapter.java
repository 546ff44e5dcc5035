/*
 * Lists occupants as rows that show last name and first name, plus a circular avatar that Picasso
 * loads from the Constants base URL followed by the occupant's avatar path.
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.brarator.neolia.R;
import fr.brarator.neolia.models.OccupantSignataires;
import fr.brarator.neolia.utils.Constants;
import fr.brarator.neolia.utils.PicassoCircleTransform;

import java.util.List;

public class OccupantRecyclerAdapter extends RecyclerView.Adapter<OccupantRecyclerAdapter.ViewHolder> {
    private List<OccupantSignataires> mDataset;
    private final Context mContext;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleOccupant;
        public ImageView imgOccupant;

        public ViewHolder(View v) {
            super(v);
            titleOccupant = (TextView) v.findViewById(R.id.title);
            imgOccupant = (ImageView) v.findViewById(R.id.img);
        }
    }

    public OccupantRecyclerAdapter(Context ctx, List<OccupantSignataires> myDataset) {
        mDataset = myDataset;
        mContext = ctx;
    }

    @Override
    public OccupantRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        // Inflates the same item_recyclerview layout as RecyclerViewAdapter, reusing its title
        // text and image views.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recyclerview, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The name is NOM, a space, then PRENOM; a null part appears as the text "null" because of
        // string concatenation.
        holder.titleOccupant.setText((mDataset.get(position).getNOM() + " " + mDataset.get(position).getPRENOM()));
        // load the image using piccasso
        Picasso.with(mContext).load(Constants.COMPANY_URL + mDataset.get(position).getAVATAR()).transform(new PicassoCircleTransform()).into(holder.imgOccupant);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


}
