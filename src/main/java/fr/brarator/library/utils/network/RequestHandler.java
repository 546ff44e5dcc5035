/*
 * Gives each caller an error listener that logs the HTTP status and the error text; nothing is
 * reported back to the screen.
 */
package fr.brarator.library.utils.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.brarator.library.utils.Logr;

/**
 * Shared Volley error listener: the failure is only logged under the caller's tag.
 */
public class RequestHandler {

    private RequestHandler() {
    }

    public static Response.ErrorListener errorListener(final String tag) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Without a network response, as after a timeout or with no connection, the status
                // logged is -1.
                int status = volleyError.networkResponse != null ? volleyError.networkResponse.statusCode : -1;
                Logr.d(tag, "onErrorResponse status " + status + " " + volleyError);
            }
        };
    }
}
