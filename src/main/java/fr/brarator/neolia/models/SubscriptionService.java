package fr.brarator.neolia.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A subscription service of the tenant (getSubscriptionService); its "contractsList" and files are
 * read by hand and set by JSONParser.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscriptionService {

    /**
     * Both fields stay null until JSONParser calls the setters, so check for null before reading
     * them.
     */
    private ContractsList contrats;
    private List<File> files;

    public ContractsList getContrats() {
        return contrats;
    }

    public void setContrats(ContractsList contrats) {
        this.contrats = contrats;
    }

    public List<File> getFiles() {
        return files;
    }

    /**
     * Keeps the parser's list as given, not a copy.
     */
    public void setFiles(ArrayList<File> files) {
        this.files = files;
    }
}
