package fr.brarator.neolia.models;

/**
 * The tenant's employer and professional situation (tenantElementsContracts employer).
 */
public class EmployerModel {

    // Employer name.
    private String employer;

    // Code of the type of employment contract, turned into a label by Tools.getProfession.
    private String typeContrat;

    // The job.
    private String nature;

    /**
     * Jackson maps this through getAdress, so the JSON key read is "adress". Null when the
     * employer has no address.
     */
    private AdresseModel adress;

    public String getEmployer() {
        return employer;
    }

    public String getTypeContrat() {
        return typeContrat;
    }

    public String getNature() {
        return nature;
    }

    public AdresseModel getAdress() {
        return adress;
    }
}
