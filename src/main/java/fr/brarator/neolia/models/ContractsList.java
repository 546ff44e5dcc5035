package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The subscription state of a service (getSubscriptionService contractsList); its "files" map is
 * read by hand by JSONParser.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContractsList {

    // "1" subscribed, "0" not.
    private String active;

    /**
     * Null when the answer has no "active" field, since unknown fields are ignored.
     */
    public String getActive() {
        return active;
    }
}
