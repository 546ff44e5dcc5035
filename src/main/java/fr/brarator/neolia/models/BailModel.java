/*
 * Holds one lease's address, signature and start dates, living surface, and rent, charge and
 * deposit amounts, with getters only.
 */
package fr.brarator.neolia.models;

/**
 * A lease of a contract: housing (BAUX.LCAT_L_DATA) or parking (BAUX.LCAT_LOGECATEGA_DATA).
 */
public class BailModel {

    private String addressBail;
    private String dateSignatureBail;
    private String dateDebutBail;
    private String surfHabiBail;
    /**
     * Amounts, like the dates and surface, are kept as text; nothing here parses or checks them.
     */
    private String montantLoyerBail;
    private String montantChargeBail;
    private String montantDepotBail;

    public String getAddressBail() {
        return addressBail;
    }

    public String getDateSignatureBail() {
        return dateSignatureBail;
    }

    public String getDateDebutBail() {
        return dateDebutBail;
    }

    public String getSurfHabiBail() {
        return surfHabiBail;
    }

    public String getMontantLoyerBail() {
        return montantLoyerBail;
    }

    public String getMontantChargeBail() {
        return montantChargeBail;
    }

    public String getMontantDepotBail() {
        return montantDepotBail;
    }
}
