/*
 * Checks the news list on MainActivity against the served data. The list has three rows, the first
 * drawn as a card and the others as list items. Starting with no network shows a snackbar with a
 * retry action. News items without a photo still open DetailNewsActivity_ with their position.
 */
package fr.brarator.neolia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import fr.brarator.neolia.activities.DetailNewsActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsTest extends ServiceTestBase {

    @Test
    public void firstScreenListsTheServiceNews() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Three children are expected, one per served news item.
        waitFor(() -> list.getChildCount() == 3);
        // Row 0 uses the card layout (R.id.title) and row 1 the list layout
        // (R.id.news_list_item_title), so each is looked up by its own id.
        TextView card = (TextView) list.getChildAt(0).findViewById(R.id.title);
        TextView item = (TextView) list.getChildAt(1).findViewById(R.id.news_list_item_title);
        assertEquals("Ravalement de façade à la Résidence Les Tilleuls", card.getText().toString());
        assertEquals("Votre espace locataire évolue", item.getText().toString());
    }

    @Test
    public void offlineShowsTheRetrySnackbar() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(ConnectivityManager.class);
        // A null active network is set before the activity starts, so its first load already finds
        // no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();
        // The snackbar appears after the failed load, so the test polls for the support design
        // library's action view.
        waitFor(() -> root.findViewById(android.support.design.R.id.snackbar_action) != null);
        TextView action = (TextView) root.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.network_retry), action.getText().toString());
    }

    @Test
    public void newsItemsWithoutPhotoOpenTheirDetail() throws Exception {
        // serveChanged edits the data before the activity loads it. Items 0 and 2 lose their
        // "photo", which exercises both layouts without a picture.
        serveChanged(data -> {
            ((ObjectNode) data.get("news").get(0)).remove("photo");
            ((ObjectNode) data.get("news").get(2)).remove("photo");
        });

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        // A default of -1 makes a missing "position" extra fail the assertion instead of passing
        // silently.
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));
        list.getChildAt(2).findViewById(R.id.news_list_item).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailNewsActivity_.class.getName(), started.getComponent().getClassName());
        // The detail activity is built from the exact started intent, so it reads the same extras
        // and shows item 2's title.
        DetailNewsActivity_ detail = Robolectric.buildActivity(DetailNewsActivity_.class, started).setup().get();
        assertEquals("Fête des voisins le 30 mai", ((TextView) detail.findViewById(R.id.titleNews)).getText().toString());
    }
}
