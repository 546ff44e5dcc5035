/*
 * Holds one occupant of a contract as Jackson reads it from upper-case keys through the
 * @JsonProperty names. The same class takes the signatory and the non-signatory lists, so only the
 * list it came from tells which kind it is. Every field has a getter and none has a setter, so
 * values come only from deserialization.
 */
package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An occupant of a contract, signatory or not (tenantContractsLeases OCCUPANTS_SIGNATAIRES /
 * OCCUPANTS_NONSIGNATAIRES).
 */
public class OccupantSignataires {

    @JsonProperty("IDLOCATAIRE")
    private String idLocataire;

    @JsonProperty("ABREVIATION")
    private String abreviation;

    @JsonProperty("NOM")
    private String nom;

    @JsonProperty("PRENOM")
    private String prenom;

    @JsonProperty("DATEDENAISSANCE")
    private String dateDeNaissance;

    // Non-empty for an occupant that cannot be edited.
    @JsonProperty("STATUT")
    private String statut;

    /**
     * A display label for the kinship, text rather than an id from the KinshipTies list.
     */
    @JsonProperty("LIBELLEPARENTE")
    private String libelleParente;

    // Path under the company URL.
    @JsonProperty("AVATAR")
    private String avatar;

    public String getIDLOCATAIRE() {
        return idLocataire;
    }

    public String getABREVIATION() {
        return abreviation;
    }

    public String getNOM() {
        return nom;
    }

    public String getPRENOM() {
        return prenom;
    }

    public String getDATEDENAISSANCE() {
        return dateDeNaissance;
    }

    public String getSTATUT() {
        return statut;
    }

    public String getLIBELLEPARENTE() {
        return libelleParente;
    }

    /**
     * Joined to Constants.COMPANY_URL, which can change at run time with the saved server
     * preference, so build the full address when loading it.
     */
    public String getAVATAR() {
        return avatar;
    }
}
