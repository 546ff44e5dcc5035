package fr.brarator.neolia.models;

/**
 * A document file offered by a subscription service (getSubscriptionService contractsList files).
 */
public class File {

    // Numeric, read with Long.parseLong.
    private String id;

    // Stored file name, asked for with getFileData.
    private String nom;

    private String libelle;

    // "yyyy-MM-dd".
    private String date;

    public String getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public String getLibelle() {
        return libelle;
    }

    public String getDate() {
        return date;
    }

    /**
     * Lists and spinners show toString, so this returns the label. The class name clashes with
     * java.io.File, which FileHelper imports.
     */
    @Override
    public String toString() {
        return libelle;
    }
}
