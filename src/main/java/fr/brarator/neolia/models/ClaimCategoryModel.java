package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A claim category; its types are read by hand from the "types" map and set by JSONParser.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClaimCategoryModel {

    private String id;

    @JsonProperty("libelle")
    private String libelle;

    /**
     * No JSON name matches "types", so ignoreUnknown skips that map and this stays null until
     * setType runs.
     */
    private List<ClaimTypesModel> type;

    public String getId() {
        return id;
    }

    public List<ClaimTypesModel> getType() {
        return type;
    }

    /**
     * The given list is stored as is, so later changes to it show here.
     */
    public void setType(ArrayList<ClaimTypesModel> type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return libelle;
    }
}
