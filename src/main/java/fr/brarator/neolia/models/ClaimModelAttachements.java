package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A file attached to a claim (claim ATTACHMENTS).
 */
public class ClaimModelAttachements {

    // Stored file name, "<prefix>-<shown name>".
    @JsonProperty("NOM")
    private String nom;

    /**
     * This returns the full stored name, prefix included.
     */
    public String getNOM() {
        return nom;
    }
}
