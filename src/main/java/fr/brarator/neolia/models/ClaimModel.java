/*
 * Holds one claim as read from JSON: Jackson maps each annotated upper-case key to its field and
 * ignores undeclared keys. The attachment, follow and follow-attachment lists stay null until
 * JSONParser sets them. Getters are named after the JSON keys rather than the fields, so callers
 * use names such as getSTATUS. Every value is kept as a string, codes and dates included.
 */
package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A claim of the tenant (tenantClaims / tenantClaimsHistoric). Its ATTACHMENTS and FOLLOWS maps
 * are read by hand and set by JSONParser.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClaimModel {

    @JsonProperty("ID_DEMANDE")
    private String idDemande;

    @JsonProperty("ID_CURRENT_USER")
    private String idCurrentUser;

    @JsonProperty("CATEGORY")
    private String category;

    /**
     * Unlike the fields around it, this one carries no JsonProperty key.
     */
    private String nature;

    @JsonProperty("MOTIF")
    private String motif;

    @JsonProperty("COMMENT")
    private String comment;

    // "1" for an update request made through the web services.
    @JsonProperty("TEMP_DEMAND")
    private String tempDemand;

    // "<date>_<hours>;<date>_<hours>...".
    @JsonProperty("AVAILABILITY")
    private String availability;

    @JsonProperty("SOC_LIBELLE")
    private String socLibelle;

    @JsonProperty("UG_LIBELLE")
    private String ugLibelle;

    @JsonProperty("UG_ADDRESS")
    private String ugAddress;

    @JsonProperty("CC_NAME")
    private String ccName;

    @JsonProperty("CC_PHONE")
    private String ccPhone;

    /**
     * Kept as text; nothing here parses the date.
     */
    @JsonProperty("DATE")
    private String date;

    @JsonProperty("NUMERO_PH")
    private String numeroPh;

    // "1" or "2" open, "3" closed, "4" rejected.
    @JsonProperty("STATUS")
    private String status;

    /**
     * Each list is null until its setter runs, so readers must allow for null.
     */
    private List<ClaimModelAttachements> attachements;
    private List<FollowModel> follows;
    private List<ClaimModelAttachementsFollow> attachementsFollow;

    /**
     * Getter names follow the JSON keys, not the field names.
     */
    public String getID_DEMANDE() {
        return idDemande;
    }

    public String getID_CURRENT_USER() {
        return idCurrentUser;
    }

    public String getCATEGORY() {
        return category;
    }

    public String getNature() {
        return nature;
    }

    public String getMOTIF() {
        return motif;
    }

    public String getCOMMENT() {
        return comment;
    }

    public String getTEMP_DEMAND() {
        return tempDemand;
    }

    public String getAVAILABILITY() {
        return availability;
    }

    public String getSOC_LIBELLE() {
        return socLibelle;
    }

    public String getUG_LIBELLE() {
        return ugLibelle;
    }

    public String getUG_ADDRESS() {
        return ugAddress;
    }

    public String getCC_NAME() {
        return ccName;
    }

    public String getCC_PHONE() {
        return ccPhone;
    }

    public String getDATE() {
        return date;
    }

    public String getNUMERO_PH() {
        return numeroPh;
    }

    public String getSTATUS() {
        return status;
    }

    public List<ClaimModelAttachements> getAttachements() {
        return attachements;
    }

    /**
     * Setters take an ArrayList while getters return List; the given list is kept as it is, not
     * copied.
     */
    public void setAttachements(ArrayList<ClaimModelAttachements> attachements) {
        this.attachements = attachements;
    }

    public List<FollowModel> getFollows() {
        return follows;
    }

    public void setFollows(ArrayList<FollowModel> follows) {
        this.follows = follows;
    }

    public List<ClaimModelAttachementsFollow> getAttachementsFollow() {
        return attachementsFollow;
    }

    public void setAttachementsFollow(ArrayList<ClaimModelAttachementsFollow> attachementsFollow) {
        this.attachementsFollow = attachementsFollow;
    }
}
