package fr.brarator.neolia.models;

/**
 * A news item of the landlord (GetNews).
 */
public class NewsModel {

    private String titre;
    private String description;

    // Absolute image URL.
    private String photo;

    public String getTitre() {
        return titre;
    }

    public String getDescription() {
        return description;
    }

    /**
     * An absolute URL, unlike the avatars, which are paths under the company URL.
     */
    public String getPhoto() {
        return photo;
    }
}
