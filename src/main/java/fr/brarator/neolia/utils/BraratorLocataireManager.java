/*
 * Keeps in one lazily created singleton the tenant, the index of the selected contract and the
 * lists the web service returned, from news and claims to leases, contacts, the subscription state
 * and the reference lists. Each field has a plain getter and setter, with two rules on top.
 * setContractPosition drops the cached contacts when the index really changes. clear gives the
 * three spinner reference lists fresh empty lists and sends every other field back to null or
 * zero. Getters return the stored lists themselves, so a caller changing one changes the store.
 */
package fr.brarator.neolia.utils;

import fr.brarator.neolia.models.CivilityModel;
import fr.brarator.neolia.models.ClaimCategoryModel;
import fr.brarator.neolia.models.ClaimModel;
import fr.brarator.neolia.models.ContactModel;
import fr.brarator.neolia.models.ContractLeaseModel;
import fr.brarator.neolia.models.DocumentModel;
import fr.brarator.neolia.models.KinshipTies;
import fr.brarator.neolia.models.NewsModel;
import fr.brarator.neolia.models.SocioProfessionalCategoryModel;
import fr.brarator.neolia.models.SubscriptionService;
import fr.brarator.neolia.models.TenantModel;
import fr.brarator.neolia.models.TypeEmployementContractModel;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory store of what the web service answered for the logged-in tenant. The requests of
 * NetworkTasks fill it and the screens read it back.
 */
public class BraratorLocataireManager {

    /**
     * Created by the first getInstance call and kept for the life of the process; clear empties it
     * rather than replacing it, so references held elsewhere stay valid.
     */
    private static BraratorLocataireManager instance;

    private TenantModel tenant;
    /**
     * Index of the selected contract, in the tenant's contracts and in the leases alike.
     */
    private int contractPosition;
    private ArrayList<NewsModel> news;
    private ArrayList<ClaimModel> claims;
    private ArrayList<ClaimModel> claimsHistory;
    private ArrayList<ClaimCategoryModel> claimCategoryModelsObject;
    private ArrayList<DocumentModel> docModel;
    private ArrayList<ContractLeaseModel> contractLeaseModel;
    /**
     * Null until the selected contract's contacts are loaded, and again when the contract changes;
     * MyContactsFragment reads null as "not loaded".
     */
    private ArrayList<ContactModel> contactModel;
    /**
     * Null until the subscription service is loaded and again after clear.
     */
    private SubscriptionService avisEcheance;
    // Reference lists go straight into spinner adapters, so they start empty rather than null.
    private ArrayList<CivilityModel> civilities = new ArrayList<>();
    private ArrayList<KinshipTies> kinshipTies = new ArrayList<>();
    private ArrayList<SocioProfessionalCategoryModel> categories = new ArrayList<>();
    /**
     * Unlike the three lists above it starts null, which getTypeContracts reads as not loaded.
     */
    private ArrayList<TypeEmployementContractModel> typeContracts;

    /**
     * Synchronized so that two first calls on different threads cannot build two stores; later
     * calls return the same object.
     */
    public static synchronized BraratorLocataireManager getInstance() {
        if (instance == null)
            instance = new BraratorLocataireManager();
        return instance;
    }

    /**
     * Forgets everything of the previous session; called before each login.
     */
    public void clear() {
        tenant = null;
        // Back to the first contract; contacts are reset directly below rather than through
        // setContractPosition.
        contractPosition = 0;
        news = null;
        claims = null;
        claimsHistory = null;
        claimCategoryModelsObject = null;
        docModel = null;
        contractLeaseModel = null;
        contactModel = null;
        avisEcheance = null;
        // New empty lists rather than null, to keep the spinner rule of the fields; an adapter
        // still bound to an old list keeps that list's items.
        civilities = new ArrayList<>();
        kinshipTies = new ArrayList<>();
        categories = new ArrayList<>();
        // Null again, so the types read as not loaded in the next session.
        typeContracts = null;
    }

    public TenantModel getTenant() {
        return tenant;
    }

    public void setTenant(TenantModel tenant) {
        this.tenant = tenant;
    }

    public int getContractPosition() {
        return contractPosition;
    }

    public void setContractPosition(int contractPosition) {
        // Contacts belong to one contract, so a new index makes them stale. Example: going from 0
        // to 1 clears them, setting 1 again while already at 1 keeps them.
        if (contractPosition != this.contractPosition)
            contactModel = null;
        this.contractPosition = contractPosition;
    }

    public List<NewsModel> getNews() {
        return news;
    }

    public void setNews(ArrayList<NewsModel> news) {
        this.news = news;
    }

    public ArrayList<ClaimModel> getClaims() {
        return claims;
    }

    public void setClaims(ArrayList<ClaimModel> claims) {
        this.claims = claims;
    }

    public ArrayList<ClaimModel> getClaimsHistory() {
        return claimsHistory;
    }

    public void setClaimsHistory(ArrayList<ClaimModel> claimsHistory) {
        this.claimsHistory = claimsHistory;
    }

    public ArrayList<ClaimCategoryModel> getClaimCategoryModelsObject() {
        return claimCategoryModelsObject;
    }

    public void setClaimCategoryModelsObject(ArrayList<ClaimCategoryModel> claimCategoryModelsObject) {
        this.claimCategoryModelsObject = claimCategoryModelsObject;
    }

    public ArrayList<DocumentModel> getDocModel() {
        return docModel;
    }

    public void setDocModel(ArrayList<DocumentModel> docModel) {
        this.docModel = docModel;
    }

    public List<ContractLeaseModel> getContractLeaseModel() {
        return contractLeaseModel;
    }

    public void setContractLeaseModel(ArrayList<ContractLeaseModel> contractLeaseModel) {
        this.contractLeaseModel = contractLeaseModel;
    }

    public List<ContactModel> getContactModel() {
        return contactModel;
    }

    public void setContactModel(ArrayList<ContactModel> contactModel) {
        // Nothing checks that these contacts belong to contractPosition, so callers load them
        // after choosing the contract.
        this.contactModel = contactModel;
    }

    public SubscriptionService getAvisEcheance() {
        return avisEcheance;
    }

    public void setAvisEcheance(SubscriptionService avisEcheance) {
        this.avisEcheance = avisEcheance;
    }

    public List<CivilityModel> getCivilities() {
        return civilities;
    }

    public void setCivilities(ArrayList<CivilityModel> civilities) {
        // Callers pass a list, not null, since spinner adapters take this list directly.
        this.civilities = civilities;
    }

    public List<KinshipTies> getKinshipTies() {
        return kinshipTies;
    }

    public void setKinshipTies(ArrayList<KinshipTies> kinshipTies) {
        this.kinshipTies = kinshipTies;
    }

    public List<SocioProfessionalCategoryModel> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<SocioProfessionalCategoryModel> categories) {
        this.categories = categories;
    }

    /**
     * Null while the employment contract types are not loaded.
     */
    public List<TypeEmployementContractModel> getTypeContracts() {
        return typeContracts;
    }

    public void setTypeContracts(ArrayList<TypeEmployementContractModel> typeContracts) {
        this.typeContracts = typeContracts;
    }
}
