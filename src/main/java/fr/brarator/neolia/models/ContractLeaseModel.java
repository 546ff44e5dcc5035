/*
 * Groups what one contract holds, each part set by JSONParser through its setter; no field has a
 * default, so any part not set stays null. The two occupant lists share the OccupantSignataires
 * type, and the two lease lists share BailModel.
 */
package fr.brarator.neolia.models;

import java.util.ArrayList;
import java.util.List;

/**
 * What a contract holds (tenantContractsLeases): billing address, insurance, occupants and leases.
 * Filled by JSONParser.
 */
public class ContractLeaseModel {

    private AdresseModel billingAddress;
    private InsuranceModel insurance;
    private List<OccupantSignataires> occupantSignataireList;
    // Null when the contract has no non-signatory occupants.
    private List<OccupantSignataires> occupantNonSignataireList;
    /**
     * Both lease lists hold BailModel items; which list a lease goes into depends only on which
     * setter the caller uses.
     */
    private List<BailModel> logementBailList;
    private List<BailModel> stationnementBailList;

    public AdresseModel getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(AdresseModel billingAddress) {
        this.billingAddress = billingAddress;
    }

    public InsuranceModel getInsurance() {
        return insurance;
    }

    public void setInsurance(InsuranceModel insurance) {
        this.insurance = insurance;
    }

    public List<OccupantSignataires> getOccupantSignataireList() {
        return occupantSignataireList;
    }

    /**
     * Each setter keeps the given list itself and replaces any earlier one; nothing is merged or
     * copied.
     */
    public void setOccupantSignataireList(ArrayList<OccupantSignataires> occupantSignataireList) {
        this.occupantSignataireList = occupantSignataireList;
    }

    public List<OccupantSignataires> getOccupantNonSignataireList() {
        return occupantNonSignataireList;
    }

    public void setOccupantNonSignataireList(ArrayList<OccupantSignataires> occupantNonSignataireList) {
        this.occupantNonSignataireList = occupantNonSignataireList;
    }

    public List<BailModel> getLogementBailList() {
        return logementBailList;
    }

    public void setLogementBailList(ArrayList<BailModel> logementBailList) {
        this.logementBailList = logementBailList;
    }

    public List<BailModel> getStationnementBailList() {
        return stationnementBailList;
    }

    public void setStationnementBailList(ArrayList<BailModel> stationnementBailList) {
        this.stationnementBailList = stationnementBailList;
    }
}
