package fr.brarator.neolia;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import fr.brarator.neolia.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way its host does: MainActivity under Robolectric, pointed at the service
 * given by -Dserver (default http://localhost:8080), then prints the news titles the first screen
 * shows. Run with: mvn -q test -Dtest=StartApp -Dserver=http://localhost:8080
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Saved before setupActivity, so the setting is already there when MainActivity is
        // created.
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "server_value_prefs",
                System.getProperty("server", "http://localhost:8080"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Needs at least one row shown. waitFor fails after 15 seconds if the service gives no
        // news.
        ServiceTestBase.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        System.out.println("News shown by the first screen:");
        // Only rows the RecyclerView has laid out are its children, so news beyond the visible
        // area are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first news is shown as a card, the others as list items.
            TextView title = (TextView) list.getChildAt(i).findViewById(i == 0 ? R.id.title : R.id.news_list_item_title);
            System.out.println(" - " + title.getText());
        }
        assertTrue(list.getChildCount() > 0);
    }
}
