package fr.brarator.library.utils.network;

/**
 * Holds the listener of the screen that drives the login. The login screen registers itself here
 * and also hands itself to Authenticate, which calls it back once; the two are the same object,
 * so nothing calls this listener a second time.
 */
public class NetworkProcess {

    private static NetworkResponseListener networkListener;

    private NetworkProcess() {
    }

    /**
     * Replaces any listener set earlier; null clears it.
     */
    public static void setNetworkListener(NetworkResponseListener listener) {
        networkListener = listener;
    }
}
