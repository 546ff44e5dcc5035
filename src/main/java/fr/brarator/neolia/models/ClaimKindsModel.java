package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A claim kind of a type; its reasons are read by hand from the "reasons" map and set by
 * JSONParser.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClaimKindsModel {

    private String id;

    @JsonProperty("libelle")
    private String libelle;

    /**
     * No JSON name matches "reasons", so ignoreUnknown skips that map and this stays null until
     * setReason runs.
     */
    private List<ClaimReasonModel> reason;

    public String getId() {
        return id;
    }

    public List<ClaimReasonModel> getReason() {
        return reason;
    }

    /**
     * The given list is stored as is, so later changes to it show here.
     */
    public void setReason(ArrayList<ClaimReasonModel> reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return libelle;
    }
}
