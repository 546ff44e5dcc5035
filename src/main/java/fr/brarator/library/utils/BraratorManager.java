package fr.brarator.library.utils;

/**
 * Session singleton: the ids the login answers, read by every request builder. Authenticate sets
 * them before it reports success.
 */
public class BraratorManager {

    /**
     * Created on first use by getInstance.
     */
    private static BraratorManager instance;

    /**
     * These stay null until a login succeeds.
     */
    private String identityId;
    private String phpSessId;
    private String serverId;

    private BraratorManager() {
    }

    /**
     * synchronized, so two threads calling at once cannot create two instances.
     */
    public static synchronized BraratorManager getInstance() {
        if (instance == null) {
            instance = new BraratorManager();
        }
        return instance;
    }

    /** The tenant id, put in the web-service paths. */
    public String getIdentityId() {
        return identityId;
    }

    /**
     * Authenticate calls the setters from its background thread.
     */
    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    /** The PHP session id, sent back as the PHPSESSID cookie. */
    public String getPhpSessId() {
        return phpSessId;
    }

    public void setPhpSessId(String phpSessId) {
        this.phpSessId = phpSessId;
    }

    /** The load-balancer sticky id, sent back as the SERVERID cookie. */
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
