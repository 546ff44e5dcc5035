/*
 * Turns server responses held as org.json objects into the app's model objects. It picks a
 * sub-object by key, converts it back to JSON text and has Jackson map that text into the
 * requested class. The server sends lists as JSON objects keyed by record, not as arrays. So most
 * readers walk the keys of one such object, map each value through getObjectFromJSONObject and
 * collect the results in an ArrayList. Claims, claim categories and leases are built in passes:
 * the parent record is mapped first, then child lists read from its raw sub-objects are attached
 * to it. The readers print and swallow parse errors, returning partial lists or null, while the
 * payment-form builder lets JSONException reach its caller.
 */
package fr.brarator.neolia.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.brarator.library.Utils;
import fr.brarator.neolia.models.AdresseModel;
import fr.brarator.neolia.models.BailModel;
import fr.brarator.neolia.models.CivilityModel;
import fr.brarator.neolia.models.ClaimCategoryModel;
import fr.brarator.neolia.models.ClaimKindsModel;
import fr.brarator.neolia.models.ClaimModel;
import fr.brarator.neolia.models.ClaimModelAttachements;
import fr.brarator.neolia.models.ClaimModelAttachementsFollow;
import fr.brarator.neolia.models.ClaimReasonModel;
import fr.brarator.neolia.models.ClaimTypesModel;
import fr.brarator.neolia.models.ClientModel;
import fr.brarator.neolia.models.ContactModel;
import fr.brarator.neolia.models.ContractLeaseModel;
import fr.brarator.neolia.models.ContractsList;
import fr.brarator.neolia.models.ContratModel;
import fr.brarator.neolia.models.DocumentModel;
import fr.brarator.neolia.models.File;
import fr.brarator.neolia.models.FollowModel;
import fr.brarator.neolia.models.InsuranceModel;
import fr.brarator.neolia.models.KinshipTies;
import fr.brarator.neolia.models.NewsModel;
import fr.brarator.neolia.models.OccupantSignataires;
import fr.brarator.neolia.models.SocioProfessionalCategoryModel;
import fr.brarator.neolia.models.SubscriptionService;
import fr.brarator.neolia.models.TenantModel;
import fr.brarator.neolia.models.TypeEmployementContractModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and no fields that change. Each call builds its own result list, and
 * each mapping call creates its own ObjectMapper.
 */
public class JSONParser {

    public static final String TAG = "JSONParser";

    private static ArrayList<?> getObjectsListFromJSONArray (JSONArray objectsJSONArray,Class objectsClass) {
        ArrayList<?> objectsList = null;
        ObjectMapper mapper = new ObjectMapper();

        // Convert JSON string to Object
        try {
            objectsList = mapper.readValue(objectsJSONArray.toString(), mapper.getTypeFactory().constructCollectionType(java.util.ArrayList.class, objectsClass));
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        return objectsList ;
    }

    /**
     * Reads the value under objectName, turns it into its JSON text and lets Jackson read that
     * text into objectClass. Any failure returns null after printing the stack trace: a missing
     * key (get throws JSONException), text that does not fit the class, or any other exception.
     * Every caller therefore has to expect null, and most of them add that null straight into
     * their lists.
     */
    private static Object getObjectFromJSONObject (JSONObject responseJSONObject,String objectName,Class objectClass){
        Object object = null;
        try  {
            // The mapper is created on each call, so no mapper state is shared between calls or
            // threads.
            ObjectMapper mapper = new ObjectMapper();
            // Convert JSON string to Object
            object = mapper.readValue(responseJSONObject.get(objectName).toString(), mapper.getTypeFactory().constructType(objectClass));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return object ;
    }

    /**
     * Maps the whole getSubscriptionService object first. Then, when it has contractsList, that
     * sub-object is mapped again on its own as ContractsList, and each value of
     * contractsList.files is gathered as a File.
     */
    public static SubscriptionService getSubscriptionServiceFromResponseJSONObject(JSONObject responseJSONObject) {
        SubscriptionService subscription =
                (SubscriptionService) JSONParser.getObjectFromJSONObject(responseJSONObject, "getSubscriptionService", SubscriptionService.class);

        try {
            // get throws JSONException when getSubscriptionService is absent. That error, and any
            // later one, goes to the catch below, so the subscription keeps whatever was set on it
            // before the failure.
            if (((JSONObject) responseJSONObject.get("getSubscriptionService")).has("contractsList")) {

                ContractsList contractModel = (ContractsList) JSONParser.getObjectFromJSONObject((JSONObject) responseJSONObject.get("getSubscriptionService"), "contractsList", ContractsList.class);
                if (contractModel != null) {
                    subscription.setContrats(contractModel);
                }
                // files must be an object inside contractsList. If it is missing, getJSONObject
                // throws and the file list is skipped, but the contracts set just above stay on
                // the subscription.
                JSONObject filesJson = ((JSONObject) responseJSONObject.get("getSubscriptionService")).getJSONObject("contractsList").getJSONObject("files");
                Iterator<String> keyIterator = filesJson.keys();
                ArrayList<File> files = new ArrayList<>();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    // Each value of the keyed files object becomes one File; a value that fails to
                    // map adds null to the list.
                    File file = (File) JSONParser.getObjectFromJSONObject(filesJson, key, File.class);
                    files.add(file);
                }

                // Files are attached only when contractsList itself mapped to a ContractsList.
                if (contractModel != null) {
                    subscription.setFiles(files);
                    subscription.setContrats(contractModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the top-level getSubscriptionService mapping failed.
        return subscription;
    }



    /**
     * Maps tenantElementsContracts to TenantModel. When a nested contracts object exists, builds a
     * ContratModel for each of its values and sets that list on the tenant.
     */
    public static TenantModel getTenantFromResponseJSONObject(JSONObject responseJSONObject) {
        TenantModel tenant =
                (TenantModel) JSONParser.getObjectFromJSONObject(responseJSONObject, "tenantElementsContracts", TenantModel.class);
        try {
            if (((JSONObject) responseJSONObject.get("tenantElementsContracts")).has("contracts")) {
                JSONObject contracts = ((JSONObject) responseJSONObject.get("tenantElementsContracts")).getJSONObject("contracts");
                Log.i("contracts", contracts + "");
                Iterator<String> keyIterator = contracts.keys();
                ArrayList<ContratModel> contrats = new ArrayList<>();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    ContratModel contractModel = (ContratModel) JSONParser.getObjectFromJSONObject(contracts, key, ContratModel.class);
                    contrats.add(contractModel);
                }
                // The list is set as built, including null entries for contracts that did not map.
                tenant.setContrats(contrats);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tenant;
    }



    /**
     * isNull is true both for a missing key and for a JSON null value, so either case returns an
     * empty list instead of throwing.
     */
    public static ArrayList<SocioProfessionalCategoryModel> getSocioProfCategoriesFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<SocioProfessionalCategoryModel> categoriesArray = new ArrayList<>();
        try {
            if (!responseJSONObject.isNull("socioprofessional_category")) {
                JSONObject categories = (JSONObject) responseJSONObject.get("socioprofessional_category");
                Log.i("categoriescategories", categories + "");

                Iterator<String> keyIterator = categories.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    SocioProfessionalCategoryModel categoryModel = (SocioProfessionalCategoryModel) JSONParser.getObjectFromJSONObject(categories, key, SocioProfessionalCategoryModel.class);
                    categoriesArray.add(categoryModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return categoriesArray;
    }

    /**
     * Same walk as the socio-professional categories, over type_employment_contract: each value
     * becomes one TypeEmployementContractModel, and an absent or null key gives an empty list.
     */
    public static ArrayList<TypeEmployementContractModel> getTypeContractFromResponseJSONObject(JSONObject responseJSONObject) {

        ArrayList<TypeEmployementContractModel> contractTypesArray = new ArrayList<>();
        try {
            if (!responseJSONObject.isNull("type_employment_contract")) {
                JSONObject contractTypes = (JSONObject) responseJSONObject.get("type_employment_contract");
                Iterator<String> keyIterator = contractTypes.keys();
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    TypeEmployementContractModel contractTypeModel = (TypeEmployementContractModel) JSONParser.getObjectFromJSONObject(contractTypes, key, TypeEmployementContractModel.class);
                    contractTypesArray.add(contractTypeModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return contractTypesArray;
    }


    /**
     * Walks two levels. tenantDocuments holds one object per key, and each of those holds a
     * quitances object whose values are mapped to DocumentModel. All of them go into one flat
     * list: two entries with three and two quitances give a list of five.
     */
    public static ArrayList<DocumentModel> getDocuementFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<DocumentModel> docArray = new ArrayList<>();
        try {
            JSONObject tenantDocuments = (JSONObject) responseJSONObject.get("tenantDocuments");
            Iterator<String> keyIterator = tenantDocuments.keys();

            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                // An entry without quitances makes getJSONObject throw, which ends the whole walk
                // and keeps only the documents added before it.
                JSONObject quitances = tenantDocuments.getJSONObject(key).getJSONObject("quitances");
                Iterator<String> quitanceKeyIterator = quitances.keys();
                while (quitanceKeyIterator.hasNext()) {
                    String key2 = quitanceKeyIterator.next();
                    DocumentModel docModel = (DocumentModel) JSONParser.getObjectFromJSONObject(quitances, key2, DocumentModel.class);
                    docArray.add(docModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return docArray;
    }

    /**
     * There is no presence check: a missing civility key throws JSONException, which is printed,
     * and an empty list is returned.
     */
    public static ArrayList<CivilityModel> getCivilityFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<CivilityModel> civilityArray = new ArrayList<>();
        try {
            JSONObject civilities = (JSONObject) responseJSONObject.get("civility");
            Iterator<String> keyIterator = civilities.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                CivilityModel civilityModel = (CivilityModel) JSONParser.getObjectFromJSONObject(civilities, key, CivilityModel.class);
                civilityArray.add(civilityModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return civilityArray;
    }

    /**
     * Maps each value of kinship_ties to KinshipTies; as with civility, a missing key gives an
     * empty list.
     */
    public static ArrayList<KinshipTies> getKinshipFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<KinshipTies> kinshipArray = new ArrayList<>();
        try {
            JSONObject kinships = (JSONObject) responseJSONObject.get("kinship_ties");
            Iterator<String> keyIterator = kinships.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                KinshipTies kinshipModel = (KinshipTies) JSONParser.getObjectFromJSONObject(kinships, key, KinshipTies.class);
                kinshipArray.add(kinshipModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return kinshipArray;
    }


    /**
     * Builds one ClaimModel per value of the claims object. Each claim is then enriched from three
     * sub-objects of the same raw record: ATTACHMENTS, FOLLOWS, and the ATTACHMENTS inside the
     * follow keyed param_0. Each sub-object is read in its own try block, so a missing one only
     * skips that enrichment and the loop goes on.
     */
    public static ArrayList<ClaimModel> getClaimsFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<ClaimModel> claimModels = new ArrayList<>();
        JSONObject claims;

        // attachementFollowKeyIterator lives outside the loop and is assigned only in the same
        // step that sets attachementFollows. It is read only while attachementFollows is non-null.
        Iterator<String> keyIterator, attachementFollowKeyIterator = null;
        try {
            // Reads from tenantClaims when that key exists and from tenantClaimsHistoric
            // otherwise; both are expected to hold a claims object with the same layout.
            if (responseJSONObject.has("tenantClaims")) {
                claims = responseJSONObject.getJSONObject("tenantClaims").getJSONObject("claims");
            } else {
                claims = responseJSONObject.getJSONObject("tenantClaimsHistoric").getJSONObject("claims");
            }
            keyIterator = claims.keys();

            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                ClaimModel claimModel = null;
                try {
                    // A record that fails to map leaves claimModel null, and the claim is still
                    // appended at the end of this pass.
                    claimModel = (ClaimModel) getObjectFromJSONObject(claims, key, ClaimModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject attachement = null;
                Iterator<String> attachementKeyIterator = null;
                try {
                    // If there is no ATTACHMENTS object, or its value is not an object,
                    // attachement stays null and the attachment list is skipped.
                    attachement = claims.getJSONObject(key).getJSONObject("ATTACHMENTS");
                    Log.i("attachementattachement", attachement + "");
                    attachementKeyIterator = attachement.keys();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (attachement != null) {

                    ArrayList<ClaimModelAttachements> attachementsArray = new ArrayList<>();

                    while (attachementKeyIterator.hasNext()) {
                        String key2 = attachementKeyIterator.next();
                        ClaimModelAttachements claimModelAttachements = (ClaimModelAttachements)
                                JSONParser.getObjectFromJSONObject(attachement, key2, ClaimModelAttachements.class);
                        attachementsArray.add(claimModelAttachements);
                    }


                    // The empty catch covers a null claimModel, so reading FOLLOWS still goes
                    // ahead for that claim.
                    try {
                        claimModel.setAttachements(attachementsArray);
                    } catch (Exception e) {
                    }

                }

                JSONObject follows = null;
                Iterator<String> followKeyIterator = null;
                try {
                    // Same pattern as ATTACHMENTS: a missing or non-object FOLLOWS leaves follows
                    // null and skips the follow list.
                    follows = claims.getJSONObject(key).getJSONObject("FOLLOWS");
                    Log.i("followsfollows", follows + "");
                    followKeyIterator = follows.keys();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (follows != null) {

                    ArrayList<FollowModel> followsArray = new ArrayList<>();

                    while (followKeyIterator.hasNext()) {
                        String key3 = followKeyIterator.next();
                        FollowModel follow = (FollowModel) JSONParser.getObjectFromJSONObject(follows, key3, FollowModel.class);
                        followsArray.add(follow);
                    }


                    try {
                        claimModel.setFollows(followsArray);
                    } catch (Exception e) {
                    }

                }


                JSONObject attachementFollows = null;
                try {

                    Log.i("keykeykey1", key + "");
                    // The param_0 follow's ATTACHMENTS is read first as a string, and the text
                    // null (any case) means there is nothing to read. A JSON null value also reads
                    // as the string null through getString, so it takes that first branch.
                    if (claims.getJSONObject(key).getJSONObject("FOLLOWS").getJSONObject("param_0").getString("ATTACHMENTS").equalsIgnoreCase("null")) {
                        Log.e("tabs ATTACHMENTS", "array is null");
                    } else {
                        Log.e("tabs ATTACHMENTS", "array not is null");

                        Log.e("tabs ATTACHMENTS", claims.getJSONObject(key).getJSONObject("FOLLOWS").getJSONObject("param_0").getString("ATTACHMENTS") + "");

                        // If ATTACHMENTS is neither null nor an object, getJSONObject throws here
                        // and attachementFollows stays null.
                        attachementFollows = claims.getJSONObject(key).getJSONObject("FOLLOWS").getJSONObject("param_0").getJSONObject("ATTACHMENTS");
                        Log.i("keykeykey2", key + "");
                        attachementFollowKeyIterator = attachementFollows.keys();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the follow keyed param_0 supplies these attachments; attachments on other
                // follows are not read into the claim.
                if (attachementFollows != null) {

                    ArrayList<ClaimModelAttachementsFollow> attachementsFollowsArray = new ArrayList<>();


                    while (attachementFollowKeyIterator.hasNext()) {
                        if (attachementFollowKeyIterator != null) {
                            String key4 = attachementFollowKeyIterator.next();
                            Log.i("key4key4", key4 + "");
                            ClaimModelAttachementsFollow attachamentsFollow =
                                    (ClaimModelAttachementsFollow)
                                            JSONParser.getObjectFromJSONObject(attachementFollows, key4, ClaimModelAttachementsFollow.class);
                            attachementsFollowsArray.add(attachamentsFollow);
                        }
                    }

                    if (claimModel != null) {
                        try {
                            claimModel.setAttachementsFollow(attachementsFollowsArray);
                        } catch (Exception e) {
                        }

                    }


                }

                // Every pass appends, so the list has one entry per claim key, with null for any
                // claim that did not map.
                claimModels.add(claimModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return claimModels;
    }

    /**
     * Builds a four-level tree from tenantClaimsCategories.categories: categories map to
     * ClaimCategoryModel, their types to ClaimTypesModel, each type's kinds to ClaimKindsModel,
     * and each kind's reasons to ClaimReasonModel. At each level the parent record is mapped
     * first, then the child list read from the same raw object is attached to it. Each child
     * object is read in its own try block, so a missing one only cuts off that branch.
     */
    public static ArrayList<ClaimCategoryModel> getClaimCategoryFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<ClaimCategoryModel> claimCategoryModels = new ArrayList<>();
        JSONObject categories;

        try {
            categories = ((JSONObject) responseJSONObject.get("tenantClaimsCategories")).getJSONObject("categories");
            Iterator<String> keyIterator = categories.keys();


            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                ClaimCategoryModel claimcat = null;
                try {
                    claimcat = (ClaimCategoryModel) getObjectFromJSONObject(categories, key, ClaimCategoryModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject types = null;
                Iterator<String> typeKeyIterator = null;
                try {
                    types = categories.getJSONObject(key).getJSONObject("types");


                    typeKeyIterator = types.keys();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Requiring a mapped category as well as the types object means typeKeyIterator,
                // set in the same step as types, is non-null in the loop below.
                if (types != null && claimcat != null) {

                    ArrayList<ClaimTypesModel> typesArray = new ArrayList<>();

                    while (typeKeyIterator.hasNext()) {
                        String key2 = typeKeyIterator.next();
                        ClaimTypesModel claimTypesModel = (ClaimTypesModel)
                                JSONParser.getObjectFromJSONObject(types, key2, ClaimTypesModel.class);

                        // A type is added before its kinds are read, so a type whose kinds are
                        // missing still appears in the list, without a kind list.
                        typesArray.add(claimTypesModel);

                        JSONObject kinds = null;
                        Iterator<String> kindKeyIterator = null;
                        try {
                            kinds = types.getJSONObject(key2).getJSONObject("kinds");


                            kindKeyIterator = kinds.keys();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // As for types, the kinds object and a mapped type must both be present
                        // before the kinds loop runs.
                        if (kinds != null && claimTypesModel != null) {
                            ArrayList<ClaimKindsModel> kindArray = new ArrayList<>();
                            while (kindKeyIterator.hasNext()) {
                                String key3 = kindKeyIterator.next();
                                ClaimKindsModel claimkindsmodel = (ClaimKindsModel) JSONParser.getObjectFromJSONObject(kinds, key3, ClaimKindsModel.class);
                                kindArray.add(claimkindsmodel);

                                JSONObject reasons = null;
                                Iterator<String> reasonKeyIterator = null;
                                try {
                                    reasons = kinds.getJSONObject(key3).getJSONObject("reasons");


                                    reasonKeyIterator = reasons.keys();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (reasons != null && claimkindsmodel != null) {
                                    ArrayList<ClaimReasonModel> reasonsArray = new ArrayList<>();
                                    while (reasonKeyIterator.hasNext()) {
                                        String key4 = reasonKeyIterator.next();
                                        ClaimReasonModel claimreasonsmodel = (ClaimReasonModel)
                                                JSONParser.getObjectFromJSONObject(reasons, key4, ClaimReasonModel.class);
                                        reasonsArray.add(claimreasonsmodel);

                                    }


                                    // Reasons are attached to the kind just mapped; a kind that
                                    // mapped to null keeps its place in the list, without reasons.
                                    claimkindsmodel.setReason(reasonsArray);
                                }

                            }

                            // Set after every kind of this type has been read; kinds that mapped
                            // to null stay in the list.
                            claimTypesModel.setKind(kindArray);

                        }

                    }

                    // Types are attached only when the "types" object exists and the category
                    // mapped. Categories without one are still added, with no type list.
                    claimcat.setType(typesArray);
                }

                claimCategoryModels.add(claimcat);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return claimCategoryModels;
    }



    /**
     * Reads only the category keyed param_0 under tenantClaims.categories and maps each of its
     * values to ClaimTypesModel. Other categories are not read, and a value that does not map adds
     * null.
     */
    public static ArrayList<ClaimTypesModel> getClaimtypeFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<ClaimTypesModel> claimTypesModels = new ArrayList<>();
        JSONObject firstCategory;

        try {
            firstCategory = ((JSONObject) responseJSONObject.get("tenantClaims")).getJSONObject("categories").getJSONObject("param_0");
            Iterator<String> keyIterator = firstCategory.keys();

            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                ClaimTypesModel claimTypesModel = (ClaimTypesModel) JSONParser.getObjectFromJSONObject(firstCategory, key, ClaimTypesModel.class);
                claimTypesModels.add(claimTypesModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return claimTypesModels;
    }

    /**
     * Returns an empty list when getNews has no news key. The broad Exception catch also covers
     * getNews itself being missing or not an object.
     */
    public static ArrayList<NewsModel> getNewstFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<NewsModel> news = new ArrayList<>();
        try {

            if (((JSONObject) responseJSONObject.get("getNews")).has("news")) {
                JSONObject newsObject = ((JSONObject) responseJSONObject.get("getNews")).getJSONObject("news");

                Iterator<String> keyIterator = newsObject.keys();
                while (keyIterator.hasNext()) {

                    String key = keyIterator.next();
                    NewsModel newsModel = (NewsModel) JSONParser.getObjectFromJSONObject(newsObject, key, NewsModel.class);
                    news.add(newsModel);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return news;
    }


    /**
     * Assembles each ContractLeaseModel from separate parts of the raw contract rather than
     * mapping the contract whole. These parts are the billing address, insurance, signatory and
     * non-signatory occupants, and two lease groups under BAUX. OCCUPANTS_SIGNATAIRES and BAUX are
     * required: if either is missing, getJSONObject throws and the loop ends, returning only the
     * leases finished before it.
     */
    public static ArrayList<ContractLeaseModel> getContractLeaseFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<ContractLeaseModel> contractLeaseModels = new ArrayList<>();

        try {
            JSONObject contractsLeases = (JSONObject) responseJSONObject.get("tenantContractsLeases");

            JSONObject contracts = (JSONObject) contractsLeases.get("contracts");
            Iterator<String> keyIterator = contracts.keys();

            while (keyIterator.hasNext()) {
                ContractLeaseModel contratLease = new ContractLeaseModel();
                String key = keyIterator.next();
                JSONObject contrat = (JSONObject) contracts.get(key);
                // BILLING_ADDRESS and INSURANCE may be absent; getObjectFromJSONObject then
                // returns null, and null is stored on the lease.
                AdresseModel adresse =
                        (AdresseModel) JSONParser.getObjectFromJSONObject(contrat, "BILLING_ADDRESS", AdresseModel.class);
                contratLease.setBillingAddress(adresse);
                InsuranceModel insurance =
                        (InsuranceModel) JSONParser.getObjectFromJSONObject(contrat, "INSURANCE", InsuranceModel.class);
                contratLease.setInsurance(insurance);

                JSONObject occSignataire = contrat.getJSONObject("OCCUPANTS_SIGNATAIRES");
                Iterator<String> occupantKeyIterator = occSignataire.keys();
                ArrayList<OccupantSignataires> occupantArray = new ArrayList<>();
                while (occupantKeyIterator.hasNext()) {

                    String occupantKey = occupantKeyIterator.next();
                    OccupantSignataires occupantSignataires = (OccupantSignataires)
                            JSONParser.getObjectFromJSONObject(occSignataire, occupantKey, OccupantSignataires.class);


                    occupantArray.add(occupantSignataires);
                }


                contratLease.setOccupantSignataireList(occupantArray);

                // Non-signatory occupants are optional: a missing key or a JSON null value leaves
                // that list unset on the lease.
                if (!contrat.isNull("OCCUPANTS_NONSIGNATAIRES")) {

                    if (contrat.has("OCCUPANTS_NONSIGNATAIRES")) {
                        JSONObject occNONSignataire = contrat.getJSONObject("OCCUPANTS_NONSIGNATAIRES");
                        Iterator<String> iterator = occNONSignataire.keys();
                        ArrayList<OccupantSignataires> occupantNonSignataireArray = new ArrayList<>();
                        while (iterator.hasNext()) {
                            String occupantKey = iterator.next();
                            OccupantSignataires occupantSignataires = (OccupantSignataires)
                                    JSONParser.getObjectFromJSONObject(occNONSignataire, occupantKey, OccupantSignataires.class);


                            occupantNonSignataireArray.add(occupantSignataires);
                        }

                        contratLease.setOccupantNonSignataireList(occupantNonSignataireArray);


                    }
                }


                JSONObject baux = contrat.getJSONObject("BAUX");
                // LCAT_L_DATA fills setLogementBailList and LCAT_LOGECATEGA_DATA fills
                // setStationnementBailList. Either one may be absent, which leaves its list unset.
                if (baux.has("LCAT_L_DATA")) {
                    JSONObject lBail = baux.getJSONObject("LCAT_L_DATA");

                    Iterator<String> bauxIterator = lBail.keys();
                    ArrayList<BailModel> logementBailArray = new ArrayList<>();
                    while (bauxIterator.hasNext()) {
                        String bailKey = bauxIterator.next();

                        BailModel bail = (BailModel) JSONParser.getObjectFromJSONObject(lBail, bailKey, BailModel.class);
                        logementBailArray.add(bail);
                    }

                    contratLease.setLogementBailList(logementBailArray);
                }
                if (baux.has("LCAT_LOGECATEGA_DATA")) {
                    JSONObject sBail = baux.getJSONObject("LCAT_LOGECATEGA_DATA");
                    sBail.keys();
                    Iterator<String> bauxIterator = sBail.keys();
                    ArrayList<BailModel> stationnementBailArray = new ArrayList<>();
                    while (bauxIterator.hasNext()) {
                        String bailKey = bauxIterator.next();

                        BailModel bail = (BailModel) JSONParser.getObjectFromJSONObject(sBail, bailKey, BailModel.class);
                        stationnementBailArray.add(bail);
                    }
                    Log.d("yas", "stationement added");
                    contratLease.setStationnementBailList(stationnementBailArray);
                }

                // A lease is added only after all its required parts were read. A contract that
                // throws partway is dropped, and so is every contract after it.
                contractLeaseModels.add(contratLease);
            }
        } catch (JSONException e) {
            Log.d("erreo", e.toString());
            e.printStackTrace();
        }


        return contractLeaseModels;
    }


    /**
     * Maps each value of getContacts to ContactModel and sets its user profile from the key.
     * CARETAKER gives caretaker, CUSTOMERSUPPORT gives manager and ANTENNA gives agency. Any other
     * key keeps whatever profile the mapping produced.
     */
    public static ArrayList<ContactModel> getContactFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<ContactModel> contacts = new ArrayList<>();
        try {
            JSONObject contactObject = (JSONObject) responseJSONObject.get("getContacts");
            Iterator<String> keyIterator = contactObject.keys();
            while (keyIterator.hasNext()) {
                ContactModel contact = null;
                String key = keyIterator.next();
                contact = (ContactModel) JSONParser.getObjectFromJSONObject(contactObject, key, ContactModel.class);
                switch (key) {
                    case "CARETAKER":
                        if (contact != null)
                            contact.setUserProfile("caretaker");
                        break;
                    case "CUSTOMERSUPPORT":
                        if (contact != null)
                            contact.setUserProfile("manager");
                        break;
                    case "ANTENNA":
                        if (contact != null)
                            contact.setUserProfile("agency");
                        break;

                }

                // Unlike the other readers, this one leaves out null results, so the list holds
                // only contacts that mapped.
                if (contact != null) contacts.add(contact);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contacts;
    }

    /**
     * Builds an HTML page with a hidden POST form aimed at bankUrl and one hidden input for each
     * entry of params. The page only defines redirect(), which submits form1, and the markup
     * itself contains no call to it. Unlike the readers, a missing bankUrl or params throws
     * JSONException to the caller.
     */
    public static String createPaymentFormFromJSONObject(JSONObject responseJSONObject) throws JSONException {

        String url = responseJSONObject.getString("bankUrl");

        JSONObject oParams = responseJSONObject.getJSONObject("params");
        Iterator<String> keys = oParams.keys();

        // htmlEncode escapes quotes, ampersands and angle brackets, so the URL text stays inside
        // the quoted action attribute.
        String form = "<html><head>" +
                "<script type=\"text/javascript\">" +
                "function redirect(){document.getElementById(\"form1\").submit();}" +
                "</script></head>" +
                "<body>" +
                "<h3 id=\"h3\">En cours de redirection ...</h3>" +
                "<form id=\"form1\" action=\"" + TextUtils.htmlEncode(url) + "\" method=\"POST\" style=\"display:none\">";

        while (keys.hasNext()) {
            String key = keys.next();
            String value = oParams.getString(key);
            // Each key and value is HTML-escaped before it is inserted, and the inputs follow the
            // order in which params.keys() returns them.
            form += "\"><input type=\"hidden\" name=\"" + TextUtils.htmlEncode(key) + "\" value=\"" + Utils.nullFilter(TextUtils.htmlEncode(value)) + "\">";

        }

        form += "</form></body></html>";
        return form;
    }

    /**
     * Returns an empty list when listCustomer has no customerList. Otherwise it holds one
     * ClientModel per value, with null for any value that does not map.
     */
    public static ArrayList<ClientModel> getClientsFromResponseJSONObject(JSONObject responseJSONObject) {
        ArrayList<ClientModel> clients = new ArrayList<>();
        try {

            if (((JSONObject) responseJSONObject.get("listCustomer")).has("customerList")) {
                JSONObject customerList = ((JSONObject) responseJSONObject.get("listCustomer")).getJSONObject("customerList");

                Iterator<String> keyIterator = customerList.keys();
                while (keyIterator.hasNext()) {

                    String key = keyIterator.next();
                    ClientModel clientModel = (ClientModel) JSONParser.getObjectFromJSONObject(customerList, key, ClientModel.class);
                    clients.add(clientModel);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return clients;

    }

}
