/*
 * Unit tests of JSONParser's static conversions from the service's JSON answers to model objects,
 * run under Robolectric so that Android's org.json classes are available. They cover collections
 * keyed param_0, param_1 turned into lists in key order; null or empty results for error, empty
 * and partly unmappable answers; the nested claim and category trees; leases, contacts and
 * subscriptions; and the HTML payment form built from a bank URL and its params. Each test builds
 * its input with json() and asserts on the returned models' getters and their toString output.
 */
package fr.brarator.neolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.brarator.neolia.models.ClaimCategoryModel;
import fr.brarator.neolia.models.ClaimKindsModel;
import fr.brarator.neolia.models.ClaimModel;
import fr.brarator.neolia.models.ContactModel;
import fr.brarator.neolia.models.ContractLeaseModel;
import fr.brarator.neolia.models.SubscriptionService;
import fr.brarator.neolia.models.TenantModel;
import fr.brarator.neolia.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * JSONParser on the shapes of the service's answers (collections as objects keyed param_0,
 * param_1..., {} when empty, {"error":...} when refused). The JSON is written with single quotes,
 * which org.json reads.
 */
@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

    /**
     * Invalid JSON fails the test with the JSONException thrown here.
     */
    private static JSONObject json(String text) throws JSONException {
        return new JSONObject(text);
    }

    @Test
    public void keyedObjectsBecomeListsInKeyOrder() throws Exception {
        // contracts is an object keyed param_0, param_1, and the parser returns one contract per
        // key in that order.
        TenantModel tenant = JSONParser.getTenantFromResponseJSONObject(json("{'tenantElementsContracts':{'firstName':'Marie',"
                + "'contracts':{'param_0':{'id':'200451','libelle':'T3'},'param_1':{'id':'200452','libelle':'T2'}}}}"));
        assertEquals("Marie", tenant.getFirstName());
        // The list prints each contract's libelle: T3 before T2, as param_0 comes before param_1.
        assertEquals("[T3, T2]", tenant.getContrats().toString());
        assertEquals("200452", tenant.getContrats().get(1).getId());
        // Civilities keep the service order, Mme before M., and are not sorted by id.
        assertEquals("[Mme, M.]", JSONParser.getCivilityFromResponseJSONObject(json(
                "{'civility':{'param_0':{'id':'2','libelle':'Mme'},'param_1':{'id':'1','libelle':'M.'}}}")).toString());
        assertEquals("[Enfant, Autre]", JSONParser.getKinshipFromResponseJSONObject(json(
                "{'kinship_ties':{'param_0':{'libelle':'Enfant'},'param_1':{'libelle':'Autre'}}}")).toString());
        assertEquals("[Ouvrier, Cadre]", JSONParser.getSocioProfCategoriesFromResponseJSONObject(json(
                "{'socioprofessional_category':{'param_0':{'libelle':'Ouvrier'},'param_1':{'libelle':'Cadre'}}}")).toString());
        // News lie one level deeper, under getNews.news, and only the first title is checked.
        assertEquals("Travaux", JSONParser.getNewstFromResponseJSONObject(json(
                "{'getNews':{'news':{'param_0':{'titre':'Travaux'},'param_1':{'titre':'Fête'}}}}")).get(0).getTitre());
        // The receipts of every contract end up in one list.
        assertEquals("[Mars, Avril, Mai]", JSONParser.getDocuementFromResponseJSONObject(json("{'tenantDocuments':{"
                + "'param_0':{'quitances':{'param_0':{'libelle':'Mars'},'param_1':{'libelle':'Avril'}}},"
                + "'param_1':{'quitances':{'param_0':{'libelle':'Mai'}}}}}")).toString());
    }

    /**
     * Covers three kinds of input: an error object, empty collections, and an entry that fails to
     * map.
     */
    @Test
    public void errorEmptyAndBrokenAnswersGiveNoData() throws Exception {
        // An error answer has no data key at all, only error.
        JSONObject error = json("{'error':{'message':'Session expirée'}}");
        // The two single-object parsers give null here, while each list parser below gives an
        // empty list.
        assertNull(JSONParser.getTenantFromResponseJSONObject(error));
        assertNull(JSONParser.getSubscriptionServiceFromResponseJSONObject(error));
        assertTrue(JSONParser.getCivilityFromResponseJSONObject(error).isEmpty());
        assertTrue(JSONParser.getKinshipFromResponseJSONObject(error).isEmpty());
        assertTrue(JSONParser.getSocioProfCategoriesFromResponseJSONObject(error).isEmpty());
        assertTrue(JSONParser.getNewstFromResponseJSONObject(error).isEmpty());
        assertTrue(JSONParser.getDocuementFromResponseJSONObject(error).isEmpty());
        assertTrue(JSONParser.getClaimsFromResponseJSONObject(error).isEmpty());
        assertTrue(JSONParser.getClaimCategoryFromResponseJSONObject(error).isEmpty());
        assertTrue(JSONParser.getContractLeaseFromResponseJSONObject(error).isEmpty());
        assertTrue(JSONParser.getContactFromResponseJSONObject(error).isEmpty());
        // A tenant whose contracts is {} still gets a list, and that list is empty.
        assertTrue(JSONParser.getTenantFromResponseJSONObject(
                json("{'tenantElementsContracts':{'firstName':'Paul','contracts':{}}}")).getContrats().isEmpty());
        assertTrue(JSONParser.getClaimsFromResponseJSONObject(json("{'tenantClaims':{'claims':{}}}")).isEmpty());
        // An entry that does not map keeps its place as null, so positions still match the keys.
        List<?> civilities = JSONParser.getCivilityFromResponseJSONObject(json("{'civility':{'param_0':[1],'param_1':{'libelle':'M.'}}}"));
        // The array under param_0 cannot become a civility, yet the list keeps two slots, with
        // param_1 at index 1.
        assertEquals(2, civilities.size());
        assertNull(civilities.get(0));
    }

    @Test
    public void claimsCarryTheirAttachmentsFollowsAndFirstFollowsAttachments() throws Exception {
        // Three claims: one with attachments and two follows; one with an empty attachment object
        // and a follow whose ATTACHMENTS is null; and one whose ATTACHMENTS is null and which has
        // no FOLLOWS key.
        ArrayList<ClaimModel> claims = JSONParser.getClaimsFromResponseJSONObject(json("{'tenantClaims':{'claims':{"
                + "'param_0':{'ID_DEMANDE':'5001','STATUS':'2','ATTACHMENTS':{'param_0':{'NOM':'5001-evier.jpg'}},'FOLLOWS':{"
                + "'param_0':{'comment':'Plombier le 12','ATTACHMENTS':{'param_0':{'NOM':'5001-bon.jpg'}}},"
                + "'param_1':{'comment':'Pris en charge','ATTACHMENTS':{}}}},"
                + "'param_1':{'ID_DEMANDE':'5002','ATTACHMENTS':{},'FOLLOWS':{'param_0':{'comment':'Réparé','ATTACHMENTS':null}}},"
                + "'param_2':{'ID_DEMANDE':'5003','ATTACHMENTS':null}}}}"));
        assertEquals(3, claims.size());
        ClaimModel first = claims.get(0);
        assertEquals("2", first.getSTATUS());
        // The claim's own attachments come from its ATTACHMENTS object.
        assertEquals("5001-evier.jpg", first.getAttachements().get(0).getNOM());
        assertEquals(2, first.getFollows().size());
        assertEquals("Pris en charge", first.getFollows().get(1).getComment());
        // getAttachementsFollow is filled from the first follow, param_0, whose one file is
        // 5001-bon.jpg.
        assertEquals("5001-bon.jpg", first.getAttachementsFollow().get(0).getNOM());
        // An empty ATTACHMENTS object gives an empty list; on the third claim a null one gives
        // null.
        assertTrue(claims.get(1).getAttachements().isEmpty());
        assertEquals("Réparé", claims.get(1).getFollows().get(0).getComment());
        // The first follow's ATTACHMENTS is null, so no follow attachment list is built.
        assertNull(claims.get(1).getAttachementsFollow());
        assertEquals("5003", claims.get(2).getID_DEMANDE());
        assertNull(claims.get(2).getAttachements());
        // With no FOLLOWS key the follows list stays null rather than empty.
        assertNull(claims.get(2).getFollows());
        // The closed claims come in their own key, read when tenantClaims is absent.
        assertEquals("4001", JSONParser.getClaimsFromResponseJSONObject(json(
                "{'tenantClaimsHistoric':{'claims':{'param_0':{'ID_DEMANDE':'4001'}}}}")).get(0).getID_DEMANDE());
    }

    @Test
    public void claimCategoriesFormTheCategoryTypeKindReasonTree() throws Exception {
        // Four levels, each an object keyed param_N: categories hold types, types hold kinds, and
        // kinds hold reasons.
        ArrayList<ClaimCategoryModel> categories = JSONParser.getClaimCategoryFromResponseJSONObject(json(
                "{'tenantClaimsCategories':{'categories':{'param_0':{'id':'1','libelle':'Plomberie','types':{'param_0':{"
                + "'id':'11','libelle':'Fuite','kinds':{'param_0':{'id':'111','libelle':'Évier','reasons':{"
                + "'param_0':{'id':'1111','libelle':'Sous évier'},'param_1':{'id':'1112','libelle':'Robinet'}}},"
                + "'param_1':{'id':'112','libelle':'Bains'}}}}},'param_1':{'id':'3','libelle':'Chauffage'}}}}"));
        assertEquals("[Plomberie, Chauffage]", categories.toString());
        assertEquals("[Fuite]", categories.get(0).getType().toString());
        List<ClaimKindsModel> kinds = categories.get(0).getType().get(0).getKind();
        assertEquals("[Évier, Bains]", kinds.toString());
        assertEquals("[Sous évier, Robinet]", kinds.get(0).getReason().toString());
        assertEquals("1112", kinds.get(0).getReason().get(1).getId());
        // A kind without a reasons key gets null, not an empty list.
        assertNull(kinds.get(1).getReason());
        // The same holds one level up, for Chauffage, which has no types key.
        assertNull(categories.get(1).getType());
        // An entry that does not map keeps its place as null, and its children go with it.
        ArrayList<ClaimCategoryModel> partial = JSONParser.getClaimCategoryFromResponseJSONObject(json(
                "{'tenantClaimsCategories':{'categories':{'param_0':{'id':'1','libelle':'Plomberie','types':{"
                + "'param_0':{'id':'11','libelle':'Fuite','kinds':{'param_0':{'id':'111','libelle':{'fr':'Évier'},"
                + "'reasons':{'param_0':{'id':'1111','libelle':'Sous évier'}}}}},"
                + "'param_1':{'id':'12','libelle':{'fr':'Bouché'},'kinds':{'param_0':{'id':'121','libelle':'WC'}}}}},"
                + "'param_1':{'id':'3','libelle':{'fr':'Chauffage'},'types':{'param_0':{'id':'31','libelle':'Radiateur'}}}}}}"));
        // Chauffage's libelle is an object, so the whole category is null and its Radiateur type
        // appears nowhere.
        assertEquals("[Plomberie, null]", partial.toString());
        // Bouché fails the same way inside types, leaving Fuite alone at index 0.
        assertEquals("[Fuite, null]", partial.get(0).getType().toString());
        // The only kind of Fuite has an object libelle, so its kinds list is [null] and its reason
        // is lost.
        assertEquals("[null]", partial.get(0).getType().get(0).getKind().toString());
    }

    @Test
    public void leasesReadBillingInsuranceOccupantsAndBothLeaseKinds() throws Exception {
        // The first contract carries every section; the second has null or empty sections and only
        // LCAT_L_DATA under BAUX.
        ArrayList<ContractLeaseModel> leases = JSONParser.getContractLeaseFromResponseJSONObject(json(
                "{'tenantContractsLeases':{'contracts':{'param_0':{"
                + "'BILLING_ADDRESS':{'address1':'12 rue des Lilas','zipCode':'57000','city':'Metz'},"
                + "'INSURANCE':{'IDCONTRAT':'200451','NOM':'MHL','POLICE':'MHL-778451'},"
                + "'OCCUPANTS_SIGNATAIRES':{'param_0':{'IDLOCATAIRE':'3001','PRENOM':'Marie'}},"
                + "'OCCUPANTS_NONSIGNATAIRES':{'param_0':{'IDLOCATAIRE':'3002','PRENOM':'Lucas'}},"
                + "'BAUX':{'LCAT_L_DATA':{'param_0':{'surfHabiBail':'68'}},'LCAT_LOGECATEGA_DATA':{'param_0':{'surfHabiBail':'12'}}}},"
                + "'param_1':{'INSURANCE':null,'OCCUPANTS_SIGNATAIRES':{},'OCCUPANTS_NONSIGNATAIRES':null,"
                + "'BAUX':{'LCAT_L_DATA':{'param_0':{'surfHabiBail':'47'}}}}}}}"));
        assertEquals(2, leases.size());
        ContractLeaseModel first = leases.get(0);
        // getFullAddress joins address1, zipCode and city with single spaces.
        assertEquals("12 rue des Lilas 57000 Metz", first.getBillingAddress().getFullAddress());
        assertEquals("MHL-778451", first.getInsurance().getPOLICE());
        assertEquals("Marie", first.getOccupantSignataireList().get(0).getPRENOM());
        assertEquals("3002", first.getOccupantNonSignataireList().get(0).getIDLOCATAIRE());
        // LCAT_L_DATA fills getLogementBailList, and LCAT_LOGECATEGA_DATA fills
        // getStationnementBailList.
        assertEquals("68", first.getLogementBailList().get(0).getSurfHabiBail());
        assertEquals("12", first.getStationnementBailList().get(0).getSurfHabiBail());
        ContractLeaseModel second = leases.get(1);
        // Without a BILLING_ADDRESS key the address is null.
        assertNull(second.getBillingAddress());
        assertNull(second.getInsurance());
        // An empty signatory object gives an empty list, while a null one gives null, so the two
        // cases stay distinct.
        assertTrue(second.getOccupantSignataireList().isEmpty());
        assertNull(second.getOccupantNonSignataireList());
        assertEquals("47", second.getLogementBailList().get(0).getSurfHabiBail());
        // With no LCAT_LOGECATEGA_DATA under BAUX, that list stays null.
        assertNull(second.getStationnementBailList());
    }

    @Test
    public void contactsTakeTheProfileOfTheirRoleAndUnmappedOnesAreLeftOut() throws Exception {
        // Contacts come under named keys, not param_N, and SECOND is null.
        ArrayList<ContactModel> contacts = JSONParser.getContactFromResponseJSONObject(json("{'getContacts':{"
                + "'CARETAKER':{'name':'Jean Petit','officePhone':'0387000111'},'CUSTOMERSUPPORT':{'name':'Sophie Bernard'},"
                + "'SECOND':null,'ANTENNA':{'name':'Agence de Metz-Nord','address':{'city':'Metz'}}}}"));
        // The null SECOND is left out, so three contacts remain, in key order.
        assertEquals(3, contacts.size());
        // Each key sets a profile string: CARETAKER gives caretaker, CUSTOMERSUPPORT gives
        // manager, and ANTENNA gives agency.
        assertEquals("caretaker", contacts.get(0).getUserProfile());
        assertEquals("0387000111", contacts.get(0).getOfficePhone());
        assertEquals("manager", contacts.get(1).getUserProfile());
        assertEquals("Sophie Bernard", contacts.get(1).getName());
        assertEquals("agency", contacts.get(2).getUserProfile());
        // Only city is set, so the full address is just Metz, with no extra spaces.
        assertEquals("Metz", contacts.get(2).getAddress().getFullAddress());
    }

    @Test
    public void subscriptionCarriesItsStateAndFiles() throws Exception {
        // contractsList carries the active flag and the files, which are keyed param_N.
        SubscriptionService subscription = JSONParser.getSubscriptionServiceFromResponseJSONObject(json(
                "{'getSubscriptionService':{'contractsList':{'active':'1','files':{"
                + "'param_0':{'id':'8003','nom':'AE_2025_03.pdf'},'param_1':{'id':'8002','nom':'AE_2025_02.pdf'}}}}}"));
        // active stays the string "1" and is not turned into a boolean or a number.
        assertEquals("1", subscription.getContrats().getActive());
        assertEquals(2, subscription.getFiles().size());
        assertEquals("AE_2025_02.pdf", subscription.getFiles().get(1).getNom());
        SubscriptionService none = JSONParser.getSubscriptionServiceFromResponseJSONObject(
                json("{'getSubscriptionService':{'contractsList':{'active':'0','files':{}}}}"));
        assertEquals("0", none.getContrats().getActive());
        // An empty files object gives an empty list, not null.
        assertTrue(none.getFiles().isEmpty());
    }

    @Test
    public void paymentFormPostsEveryParamToTheBankEncoded() throws Exception {
        // The URL holds & and the reference holds ", < and >, which all have to be HTML-escaped in
        // the form.
        String form = JSONParser.createPaymentFormFromJSONObject(json(
                "{'bankUrl':'http://bank/pay?a=1&b=2','params':{'reference':'R\"<1>','amount':'15000'}}"));
        // & in the action becomes &amp;, and the form posts with the POST method.
        assertTrue(form, form.contains("action=\"http://bank/pay?a=1&amp;b=2\" method=\"POST\""));
        // Each param becomes a hidden input with its value escaped: " as &quot;, < as &lt; and >
        // as &gt;.
        assertTrue(form, form.contains("<input type=\"hidden\" name=\"reference\" value=\"R&quot;&lt;1&gt;\">"));
        assertTrue(form, form.contains("<input type=\"hidden\" name=\"amount\" value=\"15000\">"));
        try {
            // Without a params key the parser throws JSONException instead of building a form with
            // no inputs.
            JSONParser.createPaymentFormFromJSONObject(json("{'bankUrl':'http://bank/pay'}"));
            fail("a form without params");
        } catch (JSONException expected) {
            // The caller's catch ends the payment request.
        }
    }
}
