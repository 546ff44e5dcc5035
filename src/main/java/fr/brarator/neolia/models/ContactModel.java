package fr.brarator.neolia.models;

/**
 * A contact of the contract (caretaker, agency or manager); the profile is set by JSONParser from
 * the contact's key.
 */
public class ContactModel {

    private String name;
    private String officePhone;
    private String email;
    private AdresseModel address;
    /**
     * The profile is not read from the contact's body and stays null until setUserProfile is
     * called.
     */
    private String userProfile;

    public String getName() {
        return name;
    }

    public String getOfficePhone() {
        return officePhone;
    }

    public String getEmail() {
        return email;
    }

    public AdresseModel getAddress() {
        return address;
    }

    public String getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(String userProfile) {
        this.userProfile = userProfile;
    }
}
