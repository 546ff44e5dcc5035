package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A rent receipt of the tenant (tenantDocuments quitances); its label is what the list shows.
 */
public class DocumentModel {

    // Numeric, read with Long.parseLong.
    private String id;

    @JsonProperty("libelle")
    private String libelle;

    public String getId() {
        return id;
    }

    /**
     * The list shows toString, so this returns the label; null without libelle.
     */
    @Override
    public String toString() {
        return libelle;
    }
}
