/*
 * A Volley string request whose headers carry the session cookies and whose queue priority can be
 * changed before it is queued.
 */
package fr.brarator.library.utils.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A string request that carries the session as cookies. For POST, callers override getParams()
 * and Volley sends it as a form body.
 */
public class SimpleRequest extends StringRequest {

    private final String phpSessId;
    private final String serverId;
    /**
     * Volley's queue serves higher priorities first; this stays NORMAL unless setPriority is
     * called before the request is added.
     */
    private Priority priority = Priority.NORMAL;

    public SimpleRequest(int method, String url, String phpSessId, String serverId,
                         Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.phpSessId = phpSessId;
        this.serverId = serverId;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The map is rebuilt on each call, so the cookie is the only header sent; a null id is
        // sent as the text "null".
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", "PHPSESSID=" + phpSessId + "; SERVERID=" + serverId);
        return headers;
    }
}
