/*
 * Builds one multipart/form-data POST body in memory from text params, bitmaps and files, sends it
 * with the session cookies and hands the answer, decoded as text, to the listener. Volley asks for
 * the content type and the body separately. Both read the same boundary field, which is fixed when
 * the request is built, so the header names the boundary the body uses. The body is rebuilt on
 * each getBody call, which compresses the bitmaps and reads the files again.
 */
package fr.brarator.library;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A POST sent as one multipart/form-data body: each param is a text part, each bitmap a JPEG part
 * (quality 75, file name = its key), each file a binary part (file name = file.getName()). Any of
 * the three maps may be null. The session goes in the Cookie header.
 */
public class MultipartRequest extends Request<String> {

    private static final String LINE_END = "\r\n";

    private final Response.Listener<String> listener;
    private final String phpSessId;
    private final String serverId;
    private final Map<String, String> params;
    private final Map<String, Bitmap> bitmaps;
    private final Map<String, File> files;
    /**
     * The boundary must not occur inside any part; the millisecond suffix varies it with the time
     * the request is built.
     */
    private final String boundary = "----BraratorBoundary" + System.currentTimeMillis();

    public MultipartRequest(String url, String phpSessId, String serverId,
                            Response.Listener<String> listener, Response.ErrorListener errorListener,
                            Map<String, String> params, Map<String, Bitmap> bitmaps, Map<String, File> files) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.phpSessId = phpSessId;
        this.serverId = serverId;
        this.params = params;
        this.bitmaps = bitmaps;
        this.files = files;
        // A POST answer depends on its body, which the cache key does not hold.
        setShouldCache(false);
    }

    /**
     * Returns a HashMap that subclasses may add to.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        // Both cookies come from the values passed to the constructor; string concatenation sends
        // a null one as the text "null".
        headers.put("Cookie", "PHPSESSID=" + phpSessId + "; SERVERID=" + serverId);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Every part opens with --boundary and its headers, then a blank line, the content and
        // CRLF; after the last part, --boundary-- closes the body. Parts follow each map's
        // iteration order: text first, then bitmaps, then files.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    writePartHeader(body, entry.getKey(), null, null);
                    // String.valueOf(Object) turns a null value into the text "null", which is
                    // what gets written.
                    body.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
                    body.write(LINE_END.getBytes("UTF-8"));
                }
            }
            if (bitmaps != null) {
                for (Map.Entry<String, Bitmap> entry : bitmaps.entrySet()) {
                    writePartHeader(body, entry.getKey(), entry.getKey(), "image/jpeg");
                    // The JPEG bytes go straight into the body; the map key is both the field name
                    // and the file name.
                    entry.getValue().compress(Bitmap.CompressFormat.JPEG, 75, body);
                    body.write(LINE_END.getBytes("UTF-8"));
                }
            }
            if (files != null) {
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    writePartHeader(body, entry.getKey(), entry.getValue().getName(), "application/octet-stream");
                    // The whole file is copied into memory; a missing or unreadable file raises an
                    // IOException, caught below.
                    copy(entry.getValue(), body);
                    body.write(LINE_END.getBytes("UTF-8"));
                }
            }
            body.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            // Volley's dispatcher hands this to the error listener.
            throw new RuntimeException("Cannot build the multipart body", e);
        }
        return body.toByteArray();
    }

    private void writePartHeader(ByteArrayOutputStream body, String name, String fileName, String contentType)
            throws IOException {
        StringBuilder header = new StringBuilder();
        // With boundary B, name comments and no file, this writes --B, CRLF, Content-Disposition:
        // form-data; name="comments", CRLF, then the bare CRLF that ends the part headers.
        header.append("--").append(boundary).append(LINE_END);
        header.append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            header.append("; filename=\"").append(fileName).append('"');
        }
        header.append(LINE_END);
        if (contentType != null) {
            header.append("Content-Type: ").append(contentType).append(LINE_END);
        }
        header.append(LINE_END);
        body.write(header.toString().getBytes("UTF-8"));
    }

    private static void copy(File file, ByteArrayOutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) {
            out.write(chunk, 0, read);
        }
        in.close();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the Content-Type header, or UTF-8 when the header names none;
            // a charset Java does not know falls back to the platform default.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
