/*
 * Holds the logged-in tenant's identity, phone numbers, notification choices, allowance details,
 * employer and contracts as Jackson reads them, skipping unknown keys. The contract list comes
 * from a map that Jackson does not bind here, so it stays null until setContrats is called once
 * parsing is done. Only the two reception flags and the contracts can be changed after reading.
 */
package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in tenant (tenantElementsContracts); its "contracts" map is read by hand and set by
 * JSONParser.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TenantModel {

    private String civility;
    private String firstName;
    private String lastName;
    private String email;

    // Path under the company URL.
    private String avatarUrl;

    private String phone;
    private String mobilePhone;
    private String workPhone;

    // "1" or "0".
    private String emailReception;
    /**
     * Same "1"/"0" form as emailReception.
     */
    private String smsReception;

    // CAF (family allowance office) and the tenant's allowance number there.
    private String organismeCaf;
    private String numAllocataire;

    private EmployerModel employer;

    /**
     * BraratorLocataireManager.contractPosition is an index into this list, so its order decides
     * which contract each position means.
     */
    private List<ContratModel> contrats;

    public String getCivility() {
        return civility;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public String getEmailReception() {
        return emailReception;
    }

    /**
     * Changes only this copy in memory; nothing here sends it to the web service.
     */
    public void setEmailReception(String emailReception) {
        this.emailReception = emailReception;
    }

    public String getSmsReception() {
        return smsReception;
    }

    public void setSmsReception(String smsReception) {
        this.smsReception = smsReception;
    }

    public String getOrganismeCaf() {
        return organismeCaf;
    }

    public String getNumAllocataire() {
        return numAllocataire;
    }

    public EmployerModel getEmployer() {
        return employer;
    }

    public List<ContratModel> getContrats() {
        return contrats;
    }

    /**
     * Takes an ArrayList rather than a List, so a caller holding any other List type must copy it
     * first.
     */
    public void setContrats(ArrayList<ContratModel> contrats) {
        this.contrats = contrats;
    }
}
