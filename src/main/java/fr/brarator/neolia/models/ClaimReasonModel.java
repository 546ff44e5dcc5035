package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A claim reason of a kind, the last level of the claim category tree.
 */
public class ClaimReasonModel {

    private String id;

    @JsonProperty("libelle")
    private String libelle;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        // This returns libelle, so a null label makes toString return null.
        return libelle;
    }
}
