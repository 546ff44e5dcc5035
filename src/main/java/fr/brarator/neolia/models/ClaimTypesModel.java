package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A claim type of a category; its kinds are read by hand from the "kinds" map and set by
 * JSONParser.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClaimTypesModel {

    private String id;

    @JsonProperty("libelle")
    private String libelle;

    /**
     * No JSON name matches "kinds", so ignoreUnknown skips that map and this stays null until
     * setKind runs.
     */
    private List<ClaimKindsModel> kind;

    public String getId() {
        return id;
    }

    public List<ClaimKindsModel> getKind() {
        return kind;
    }

    /**
     * The given list is stored as is, so later changes to it show here.
     */
    public void setKind(ArrayList<ClaimKindsModel> kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return libelle;
    }
}
