package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A file attached to a claim follow (FOLLOWS.param_N.ATTACHMENTS).
 */
public class ClaimModelAttachementsFollow {

    @JsonProperty("NOM")
    private String nom;

    /**
     * This returns the raw NOM value, with nothing removed.
     */
    public String getNOM() {
        return nom;
    }
}
