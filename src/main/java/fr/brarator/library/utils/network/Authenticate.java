/*
 * Logs in on a background thread with a form-encoded POST and, on an accepted answer, stores the
 * three session ids in the BraratorManager singleton for later requests. doInBackground returns
 * SUCCESS or FAIL, and onPostExecute passes that result to the listener, so the ids are already
 * set when the listener runs.
 */
package fr.brarator.library.utils.network;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.Logr;

/**
 * The login. POSTs the form fields login and password to baseUrl + "/ws/soap/Authenticate"; the
 * service answers {"authenticate":{"identityId":..,"phpSessId":..,"serverId":..}} or
 * {"error":{"message":..}}. On success the three values go into BraratorManager before the
 * listener hears "success"; a refusal or any I/O failure gives "fail". The listener is called
 * exactly once, on the UI thread.
 */
public class Authenticate extends AsyncTask<Void, Void, String> {

    private static final String TAG = "Authenticate";
    private static final int TIMEOUT_MS = 15000;

    private final NetworkResponseListener listener;
    private final String baseUrl;
    private final String login;
    private final String password;

    public Authenticate(NetworkResponseListener listener, String baseUrl, String login, String password) {
        this.listener = listener;
        this.baseUrl = baseUrl;
        this.login = login;
        this.password = password;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            // The body is built before connecting because fixed-length streaming needs its exact
            // byte count; URL encoding keeps an & or = inside the login or password from splitting
            // the fields.
            byte[] body = ("login=" + URLEncoder.encode(login, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(baseUrl + "/ws/soap/Authenticate").openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // With a known length the connection sends the body as it is written instead of
            // buffering it.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            // Any status other than 200, such as 401 or 500, counts as a failure, and the body is
            // not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logr.d(TAG, "HTTP " + connection.getResponseCode());
                return NetworkResponseListener.FAIL;
            }
            JSONObject json = new JSONObject(readAll(connection.getInputStream()));
            // A 200 answer can still be a refusal, carried under an error key.
            if (json.has("error")) {
                Logr.d(TAG, "refused " + json);
                return NetworkResponseListener.FAIL;
            }
            // getJSONObject and getString throw JSONException on a missing key, and the catch
            // below turns that into FAIL.
            JSONObject session = json.getJSONObject("authenticate");
            BraratorManager manager = BraratorManager.getInstance();
            manager.setIdentityId(session.getString("identityId"));
            manager.setPhpSessId(session.getString("phpSessId"));
            manager.setServerId(session.getString("serverId"));
            return NetworkResponseListener.SUCCESS;
        } catch (IOException | JSONException e) {
            Logr.d(TAG, "login failed " + e);
            return NetworkResponseListener.FAIL;
        } finally {
            // The connection is released on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onAuthenticationResponse(result);
    }

    /**
     * Reads to the end of the stream and decodes the bytes as UTF-8, whatever charset the response
     * declares.
     */
    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
