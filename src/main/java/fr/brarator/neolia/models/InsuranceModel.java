/*
 * Holds the home insurance record of one contract as Jackson reads it from upper-case keys, mapped
 * to the fields by the @JsonProperty names. The getters are named after those keys. The insurer,
 * policy number and both dates have setters to change this copy in memory, while the contract id
 * has none and keeps its deserialized value.
 */
package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The home insurance of a contract (tenantContractsLeases INSURANCE).
 */
public class InsuranceModel {

    @JsonProperty("IDCONTRAT")
    private String idContrat;

    // Insurer name.
    @JsonProperty("NOM")
    private String nom;

    // Policy number.
    @JsonProperty("POLICE")
    private String police;

    // "yyyy-MM-dd".
    @JsonProperty("DATEDEBUT")
    private String dateDebut;

    // "yyyy-MM-dd".
    @JsonProperty("DATEFIN")
    private String dateFin;

    public String getIDCONTRAT() {
        return idContrat;
    }

    public String getNOM() {
        return nom;
    }

    public void setNOM(String nom) {
        this.nom = nom;
    }

    public String getPOLICE() {
        return police;
    }

    public void setPOLICE(String police) {
        this.police = police;
    }

    public String getDATEDEBUT() {
        return dateDebut;
    }

    public void setDATEDEBUT(String dateDebut) {
        this.dateDebut = dateDebut;
    }

    public String getDATEFIN() {
        return dateFin;
    }

    public void setDATEFIN(String dateFin) {
        this.dateFin = dateFin;
    }
}
