/*
 * Declares a callback that receives an authentication result, plus three named status strings.
 */
package fr.brarator.library.utils.network;

public interface NetworkResponseListener {
    static final String SUCCESS  = "success";
    static final String FAIL     = "fail";
    static final String CANCELED = "canceled";

    void onAuthenticationResponse(String result);
}
