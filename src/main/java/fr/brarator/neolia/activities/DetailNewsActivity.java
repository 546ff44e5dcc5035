/*
 * Shows one news item. onCreate picks it from the manager's news list by the "position" intent
 * extra. After the views are injected, afterViews fills the title and description and loads the
 * photo with Picasso.
 */
package fr.brarator.neolia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.brarator.neolia.R;
import fr.brarator.neolia.models.NewsModel;
import fr.brarator.neolia.utils.BraratorLocataireManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.detail_news_fragment)
public class DetailNewsActivity extends AppCompatActivity {

    @ViewById(R.id.coordinatorLayout)
    public LinearLayout rootLayout;
    @ViewById(R.id.titleNews)
    public TextView     titleNews;
    @ViewById(R.id.descriptionNews)
    public TextView     descriptionNews;
    @ViewById(R.id.imgNews)
    public ImageView    imgNews;
    String     vrEntrance;
    private NewsModel news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, so a missing extra shows the first news item. Any given index must lie
        // within the manager's list.
        int position = getIntent().getIntExtra("position", 0);
        if (getIntent() != null && getIntent().hasExtra("vrEntrance")) {
            vrEntrance = getIntent().getStringExtra("vrEntrance");
        }
        news = BraratorLocataireManager.getInstance().getNews().get(position);
    }

    /**
     * Runs after the annotated views are bound, by which time onCreate has already set news.
     */
    @AfterViews
    public void afterViews() {
        imgNews.setVisibility(View.VISIBLE);
        titleNews.setText(news.getTitre());
        descriptionNews.setText(news.getDescription());
        Picasso.with(this).load(news.getPhoto()).into(imgNews);

    }

    @Override
    public void onBackPressed() {
        // Finishes this activity directly in place of the default back handling.
        finish();
    }
}
