package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A type of employment contract of the reference list; its label is what the spinner shows.
 */
public class TypeEmployementContractModel {

    // Numeric, read with Integer.parseInt.
    private String idTypeEmployementContract;

    @JsonProperty("libelle")
    private String libelle;

    public String getIdTypeEmployementContract() {
        return idTypeEmployementContract;
    }

    @Override
    public String toString() {
        return libelle;
    }
}
