package fr.brarator.neolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Spinner;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.robolectric.RuntimeEnvironment;

import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.Authenticate;
import fr.brarator.library.utils.network.NetworkResponseListener;
import fr.brarator.neolia.activities.DashboardActivity;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Constants;
import fr.brarator.neolia.utils.SharedPrefs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.WebService;

/**
 * Starts the replacement web service of stubs/ on a free port for each test, and points the app at
 * it through its own setting, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {

    protected WebService service;
    protected Context context;

    @Before
    public void startService() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A new service loads the data file again for every test, so one test's writes never reach
        // the next.
        serve(Paths.get("stubs/data.json"));
        // Clears what the app's manager kept from an earlier test in the same JVM. openDashboard
        // waits for these values to be set, and stale ones would end that wait early.
        BraratorLocataireManager.getInstance().clear();
    }

    /** Starts the service on that data file and points the app at it. */
    protected void serve(Path data) throws Exception {
        // Port 0 lets the system pick a free port. serviceUrl() reads back the one it chose.
        service = new WebService(0, data);
        service.start();
        SharedPrefs.save(context, "server_value_prefs", serviceUrl());
        // The setting and the static URL are both set, because the static value would otherwise
        // still point at the previous test's port.
        Constants.COMPANY_URL = serviceUrl();
    }

    /** Starts the service again on a copy of the data file, edited by the change. */
    protected void serveChanged(Consumer<ObjectNode> change) throws Exception {
        ObjectMapper json = new ObjectMapper();
        ObjectNode data = (ObjectNode) json.readTree(new File("stubs/data.json"));
        change.accept(data);
        // The copy goes under this test's files dir, so stubs/data.json stays unchanged for the
        // other tests.
        File copy = new File(context.getFilesDir(), "data.json");
        json.writeValue(copy, data);
        // The new service starts on a new port with no sessions. Call this before logging in,
        // since an earlier session is not known there.
        service.stop();
        serve(copy.toPath());
    }

    @After
    public void stopService() throws Exception {
        service.stop();
        // Screens of one test that were never destroyed stay subscribed to the app's shared bus:
        // the next test starts with a new one, as a new process of the app would.
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
        // FileProvider keeps the first files dir it met, and each test has a new one.
        Field providerRoots = FileProvider.class.getDeclaredField("sCache");
        providerRoots.setAccessible(true);
        ((Map<?, ?>) providerRoots.get(null)).clear();
    }

    /**
     * Logs the data file's tenant in through the library's Authenticate, as LoginFragment does, then
     * opens the post-login host and waits until the dashboard has loaded the tenant and every list it loads.
     */
    protected DashboardActivity openDashboard() throws Exception {
        // A one-element array, so the callback lambda can write the result.
        final String[] answer = new String[1];
        new Authenticate(result -> answer[0] = result, serviceUrl(), "marie.durand@example.fr", "Loyer2024")
                .execute(new Void[0]);
        waitFor(() -> answer[0] != null);
        assertEquals(NetworkResponseListener.SUCCESS, answer[0]);
        DashboardActivity activity = Robolectric.setupActivity(DashboardActivity.class);
        final BraratorLocataireManager manager = BraratorLocataireManager.getInstance();
        // The wait covers every list the dashboard loads, not only the tenant, so a test never
        // starts while a late answer could still overwrite the manager.
        waitFor(() -> manager.getTenant() != null && manager.getContractLeaseModel() != null
                && manager.getDocModel() != null && manager.getTypeContracts() != null && !manager.getCivilities().isEmpty()
                && !manager.getKinshipTies().isEmpty() && !manager.getCategories().isEmpty());
        return activity;
    }

    /** The same, with the dashboard then on the contract at that position. */
    protected DashboardActivity openDashboard(int contract) throws Exception {
        DashboardActivity activity = openDashboard();
        ((Spinner) activity.findViewById(R.id.contratSpinner)).setSelection(contract);
        // setSelection only starts the switch. The manager's position changing shows the dashboard
        // has taken it.
        waitFor(() -> BraratorLocataireManager.getInstance().getContractPosition() == contract);
        return activity;
    }

    /** Asks the service itself, in the app's session: a GET, or a form POST when a body is given. */
    protected JsonNode service(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(serviceUrl() + "/ws/soap/" + path).openConnection();
        // Only PHPSESSID is sent, taken from the session that openDashboard's login stored.
        c.setRequestProperty("Cookie", "PHPSESSID=" + BraratorManager.getInstance().getPhpSessId());
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new ObjectMapper().readTree(in);
        }
    }

    /** A document as a file picker hands it back: a content Uri, whose content the resolver gives. */
    protected Uri pickedDocument(String name, String content) {
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2F" + name);
        shadowOf(context.getContentResolver()).registerInputStream(document, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
        return document;
    }

    protected String serviceUrl() {
        return "http://localhost:" + service.getPort();
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive from Volley's threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 seconds, every 20 ms. Each round idles the main looper first, so
        // answers posted to it run before the check. A null from the condition counts as false.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
