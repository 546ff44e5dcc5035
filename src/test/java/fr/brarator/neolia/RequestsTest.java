/*
 * Checks that requests built by NetworkTasks carry the session cookies and encode their bodies in
 * the expected form. A SimpleRequest is checked for a URL-encoded form, and a MultipartRequest for
 * its parts, in order, with the boundary found in its content type. Each test first sets the
 * session, because the expected Cookie header is made from the values that session() puts into
 * BraratorManager.
 */
package fr.brarator.neolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.android.volley.Request;

import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.SimpleRequest;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/**
 * What the requests send: the session cookies, the form and multipart bodies.
 */
public class RequestsTest extends ServiceTestBase {

    /**
     * Made from the values session("s3ss10n") stores: PHPSESSID is the session id and SERVERID is
     * ws1. Identity 1001 shows only in the read URL.
     */
    private static final String COOKIE = "PHPSESSID=s3ss10n; SERVERID=ws1";

    /**
     * Writes into the shared singleton, so the values remain for later code in the same process.
     * Each test calls this before it builds any request.
     */
    private static void session(String phpSessId) {
        BraratorManager manager = BraratorManager.getInstance();
        manager.setIdentityId("1001");
        manager.setPhpSessId(phpSessId);
        manager.setServerId("ws1");
    }

    @Test
    public void simpleRequestsCarryTheSessionCookiesAndTheirFormFields() throws Exception {
        session("s3ss10n");
        SimpleRequest read = NetworkTasks.getContractsResquest();
        assertEquals(Constants.COMPANY_URL + "/ws/soap/get/object/tenantElementsContracts/id/1001", read.getUrl());
        assertEquals(COOKIE, read.getHeaders().get("Cookie"));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("idContract", "200451");
        params.put("city", "Montigny-lès-Metz");
        SimpleRequest write = NetworkTasks.updateBillingInfo(params);
        assertEquals(Request.Method.POST, write.getMethod());
        assertEquals(COOKIE, write.getHeaders().get("Cookie"));
        assertTrue(write.getBodyContentType().startsWith("application/x-www-form-urlencoded"));
        // The expected body shows UTF-8 percent-encoding (è becomes %C3%A8), fields in map
        // insertion order (hence the LinkedHashMap) and a trailing '&' after the last pair.
        assertEquals("idContract=200451&city=Montigny-l%C3%A8s-Metz&", new String(write.getBody(), "UTF-8"));
    }

    @Test
    public void multipartBodyHoldsTextJpegAndFileParts() throws Exception {
        session("s3ss10n");
        File quote = new File(context.getFilesDir(), "devis.pdf");
        Files.write(quote.toPath(), "%PDF devis".getBytes("UTF-8"));
        MultipartRequest claim = NetworkTasks.postClaimData(Collections.singletonMap("comments", "Fuite sous l'évier"),
                Collections.singletonMap("claim_img.jpeg", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)),
                Collections.singletonMap("devis.pdf", quote));
        assertEquals(COOKIE, claim.getHeaders().get("Cookie"));
        String type = claim.getBodyContentType();
        assertTrue(type, type.startsWith("multipart/form-data; boundary="));
        // The opening of every part: two dashes, the boundary taken after the first '=' of the
        // content type, a CRLF, then the Content-Disposition prefix.
        String part = "--" + type.substring(type.indexOf('=') + 1) + "\r\nContent-Disposition: form-data; name=";
        // One char per byte, so that the JPEG bytes can be read too.
        String body = new String(claim.getBody(), "ISO-8859-1");
        // The UTF-8 bytes of the comment are read back as ISO-8859-1, so they compare byte for
        // byte with the body string.
        assertTrue(body, body.startsWith(part + "\"comments\"\r\n\r\n"
                + new String("Fuite sous l'évier".getBytes("UTF-8"), "ISO-8859-1") + "\r\n" + part));
        String jpeg = part + "\"claim_img.jpeg\"; filename=\"claim_img.jpeg\"\r\nContent-Type: image/jpeg\r\n\r\n\u00ff\u00d8";
        assertTrue(body, body.contains(jpeg));
        // The file part comes last. The closing delimiter is the boundary line without its CRLF,
        // followed by two dashes and a final CRLF.
        assertTrue(body, body.endsWith(part + "\"devis.pdf\"; filename=\"devis.pdf\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n%PDF devis\r\n" + part.substring(0, part.indexOf('\r')) + "--\r\n"));

        // A receipt download sends only text fields (no bitmaps, no files) and asks for French.
        MultipartRequest receipt = NetworkTasks.downloadReceipt("7001", Collections.singletonMap("id", "7001"), context);
        assertEquals(COOKIE, receipt.getHeaders().get("Cookie"));
        assertEquals("fr", receipt.getHeaders().get("Accept-Language"));
        type = receipt.getBodyContentType();
        String boundary = "--" + type.substring(type.indexOf('=') + 1);
        // With a single text field, the whole body is one part plus the closing delimiter. UTF-8
        // decoding is enough here because every byte is ASCII.
        assertEquals(boundary + "\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n7001\r\n" + boundary + "--\r\n",
                new String(receipt.getBody(), "UTF-8"));
    }
}
