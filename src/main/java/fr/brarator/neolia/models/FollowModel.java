package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A follow (message) of a claim.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowModel {

    // Numeric, read with Long.parseLong.
    private String claimId;

    private String comment;

    // "yyyy-MM-dd HH:mm:ss".
    private String date;

    // The follow's own attachments, keyed param_0, param_1...; null when none.
    @JsonProperty("ATTACHMENTS")
    private LinkedHashMap<String, ClaimModelAttachementsFollow> attachements;

    public String getClaimId() {
        return claimId;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    /**
     * A new list each call, in the order the keys came in the JSON, so changes to it never reach
     * the model. It is null, not empty, when there are no attachments.
     */
    public List<ClaimModelAttachementsFollow> getAttachements() {
        return attachements == null ? null : new ArrayList<>(attachements.values());
    }
}
