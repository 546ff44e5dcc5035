package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A contract of the tenant (tenantElementsContracts contracts); its label is what the contract
 * spinners show.
 */
public class ContratModel {

    private String id;

    @JsonProperty("libelle")
    private String libelle;

    // "P" for automatic debit.
    private String paymentMode;

    // Balance with a '.' decimal: negative is owed, positive is credit.
    private String solde;

    private String levyDay;

    public String getId() {
        return id;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    /**
     * Kept as text, so parse it before comparing it with zero.
     */
    public String getSolde() {
        return solde;
    }

    public String getLevyDay() {
        return levyDay;
    }

    /**
     * Spinners display an item through toString, so this returns the label; null when the answer
     * has no libelle.
     */
    @Override
    public String toString() {
        return libelle;
    }
}
