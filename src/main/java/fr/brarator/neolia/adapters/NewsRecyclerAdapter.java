/*
 * Binds news items to a RecyclerView in which every row inflates one layout that holds both a card
 * and a list-item block. The item at position 0 shows only the card, with its title and photo;
 * every later item shows only the list block. Taps pass the clicked view and position to one of
 * two listeners supplied through the setters. Picasso loads each photo asynchronously into
 * whichever image view is visible.
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.brarator.neolia.R;
import fr.brarator.neolia.models.NewsModel;

import java.util.List;

public class NewsRecyclerAdapter extends RecyclerView.Adapter<NewsRecyclerAdapter.ViewHolder> {
    private List<NewsModel> mDataset;
    /**
     * Both listeners are called without a null check, so they must be set before a row can be
     * tapped.
     */
    OnCardClickListner onCardClickListner;
    OnNewsItemClickListner newsItemClickListner;
    private final Context mContext;

    /**
     * Finds the views of both blocks once per holder, so binding only switches visibility and
     * fills content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtFooterNews;
        ImageView imgNews;
        TextView listItemTitle;
        ImageView listItemImage;
        CardView mCardViewNews;
        RelativeLayout listItemLayout;

        public ViewHolder(View v) {
            super(v);
            txtFooterNews = (TextView) v.findViewById(R.id.title);
            imgNews = (ImageView) v.findViewById(R.id.img);
            mCardViewNews = (CardView) v.findViewById(R.id.card_view);
            listItemTitle = (TextView)v.findViewById(R.id.news_list_item_title);
            listItemImage = (ImageView)v.findViewById(R.id.news_list_item_image);
            listItemLayout = (RelativeLayout)v.findViewById(R.id.news_list_item);

        }
    }

    public NewsRecyclerAdapter(Context ctx, List<NewsModel> myDataset) {
        mDataset = myDataset;
        mContext = ctx;
    }

    @Override
    public NewsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_layout, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final NewsModel news = mDataset.get(position);
        // the first news is shown as a card, the others as list items
        if (position == 0){
            // Each branch sets the visibility of both blocks because holders are recycled: a
            // holder that showed the card at position 0 may later be bound to position 3.
            holder.mCardViewNews.setVisibility(View.VISIBLE);
            holder.listItemLayout.setVisibility(View.GONE);
            holder.txtFooterNews.setText(news.getTitre());
            // load the image using piccasso
            Picasso.with(mContext).load(news.getPhoto()).into(holder.imgNews);
            holder.mCardViewNews.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound; it is not updated if
                    // items move without a rebind.
                    onCardClickListner.onCardClicked(v,position);
                }
            });
        }
        else if(position > 0){
            // From here on, later items hide the card and show the compact list block with their
            // own title and image.
            holder.mCardViewNews.setVisibility(View.GONE);
            holder.listItemLayout.setVisibility(View.VISIBLE);
            holder.listItemTitle.setText(news.getTitre());
            // load the image using piccasso
            Picasso.with(mContext).load(news.getPhoto()).into(holder.listItemImage);
            holder.listItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newsItemClickListner.onNewsClicked(v,position);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The dataset is stored by reference, so the count reflects the list's current size.
        return mDataset.size();
    }

    public void setOnCardClickListner(OnCardClickListner onCardClickListner) {
        this.onCardClickListner = onCardClickListner;

    }
    public void setOnNewsItemClickListner(OnNewsItemClickListner newsItemClickListner) {
        this.newsItemClickListner = newsItemClickListner;
    }

    /**
     * The card is shown only for position 0, so onCardClicked always receives position 0.
     */
    public interface OnCardClickListner {
        void onCardClicked(View view,int position);
    }
    /**
     * Receives the tapped list-item view and its position, which is always greater than 0.
     */
    public interface OnNewsItemClickListner {
        void onNewsClicked(View view,int position);
    }
}
