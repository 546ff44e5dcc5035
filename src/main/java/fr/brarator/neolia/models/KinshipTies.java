package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A kinship tie of the reference list; its label is what the spinners show.
 */
public class KinshipTies {

    private String idKinshipTies;

    @JsonProperty("libelle")
    private String libelle;

    public String getIdKinshipTies() {
        return idKinshipTies;
    }

    /**
     * Spinners show toString, so this returns the label; null without libelle.
     */
    @Override
    public String toString() {
        return libelle;
    }
}
