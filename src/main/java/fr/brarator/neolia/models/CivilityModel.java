package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A civility of the reference list; its label is what the spinners show.
 */
public class CivilityModel {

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
