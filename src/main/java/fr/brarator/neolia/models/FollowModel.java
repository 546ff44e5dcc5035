package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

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

    // The follow's attachment map, kept only to tell whether there is one; null when none.
    @JsonProperty("ATTACHMENTS")
    private Object attachements;

    public String getClaimId() {
        return claimId;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public Object getAttachements() {
        return attachements;
    }
}
