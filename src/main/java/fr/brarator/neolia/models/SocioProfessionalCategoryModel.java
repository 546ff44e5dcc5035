package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A socio-professional category of the reference list; its label is what the spinner shows.
 */
public class SocioProfessionalCategoryModel {

    // Numeric, read with Integer.parseInt.
    private String idSocioProfessionalCategory;

    @JsonProperty("libelle")
    private String libelle;

    /**
     * A non-numeric id makes Integer.parseInt throw NumberFormatException.
     */
    public String getIdSocioProfessionalCategory() {
        return idSocioProfessionalCategory;
    }

    /**
     * The spinner displays toString, so this returns the label.
     */
    @Override
    public String toString() {
        return libelle;
    }
}
