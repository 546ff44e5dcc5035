/*
 * Builds Volley requests for the tenant web service and returns them without queuing them. Every
 * request carries the session id and server id that BraratorManager holds when the factory runs.
 * Read requests parse the JSON reply through JSONParser and store the result in the shared
 * BraratorLocataireManager instance. Later factories also read from that instance, so
 * getCurrentPayment and getContacts need the tenant that getContractsResquest stores. Most write
 * and check requests turn the reply's "error" object or status field into events on the default
 * EventBus, each tagged with a fragment TAG. Download listeners hand a reply field and a file name
 * to FileHelper.base64DecodePdf before posting DownloadTaskDone.
 */
package fr.brarator.neolia.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import fr.brarator.library.ImageHelper;
import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.RequestHandler;
import fr.brarator.library.utils.network.SimpleRequest;
import fr.brarator.neolia.R;
import fr.brarator.neolia.dialogs.PaymentDialog;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.fragments.AddOccupantFragment;
import fr.brarator.neolia.fragments.AssuranceFragment;
import fr.brarator.neolia.fragments.BillingFragment;
import fr.brarator.neolia.fragments.ClaimMonitorFragment;
import fr.brarator.neolia.fragments.DashboardFragment;
import fr.brarator.neolia.fragments.MesOccupantFragment;
import fr.brarator.neolia.fragments.MyMaturityNotice;
import fr.brarator.neolia.fragments.NewsFragment;
import fr.brarator.neolia.fragments.OccupantDetailFragment;
import fr.brarator.neolia.fragments.ParametreFragment;
import fr.brarator.neolia.fragments.ProfessionFragment;
import fr.brarator.neolia.fragments.RegisterByCodeFragment;
import fr.brarator.neolia.fragments.RegistrationFragment;
import fr.brarator.neolia.fragments.UserCoordonneesFragment;
import fr.brarator.neolia.models.CivilityModel;
import fr.brarator.neolia.models.ClaimCategoryModel;
import fr.brarator.neolia.models.ClaimModel;
import fr.brarator.neolia.models.ContactModel;
import fr.brarator.neolia.models.ContractLeaseModel;
import fr.brarator.neolia.models.DocumentModel;
import fr.brarator.neolia.models.InsuranceModel;
import fr.brarator.neolia.models.KinshipTies;
import fr.brarator.neolia.models.NewsModel;
import fr.brarator.neolia.models.SocioProfessionalCategoryModel;
import fr.brarator.neolia.models.SubscriptionService;
import fr.brarator.neolia.models.TenantModel;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Constants;
import fr.brarator.neolia.utils.FileHelper;
import fr.brarator.neolia.utils.JSONParser;
import fr.brarator.neolia.utils.Logr;
import fr.brarator.neolia.utils.SharedPrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static factories. Each call builds fresh listeners, so nothing carries from one
 * request to the next except what those listeners write into BraratorLocataireManager, SharedPrefs
 * or files.
 */
public class NetworkTasks {
    /**
     * Used as the tag for most Logr.d calls here and handed to RequestHandler.errorListener, so
     * changing it changes how these requests appear in logs.
     */
    public static String TAG = "NetworkTasks";

    /**
     * Throws, so the class cannot be instantiated even through reflection; every member is static.
     */
    private NetworkTasks() {
        throw new IllegalStateException("NetworkTasks class");
    }

    /**
     * Fetches the logged-in identity's tenant record, with its contracts, and stores it as the
     * current tenant. The dashboard learns the outcome from a NetworkTaskStatus tagged
     * DashboardFragment.TAG: true once a reply has been handled, false on a network error.
     */
    public static SimpleRequest getContractsResquest() {
        final BraratorManager manager = BraratorManager.getInstance();


        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String contractResponse) {
                Logr.d(TAG, "onResponse contractResponse" + contractResponse);

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(contractResponse);
                    TenantModel tenant = JSONParser.getTenantFromResponseJSONObject(jsonResponse);
                    // getCurrentPayment and getContacts index this tenant's contract list with the
                    // stored contract position, so those requests must be built after this reply
                    // is handled. On a JSONException the previous tenant stays in place.
                    BraratorLocataireManager.getInstance().setTenant(tenant);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(DashboardFragment.TAG, true));
            }
        };

        // Network and HTTP failures come here instead of going to RequestHandler's shared
        // listener, so the dashboard can be told with a false status.
        Response.ErrorListener errorResponseContractsResquest = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "errorResponseContractsResquest" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(DashboardFragment.TAG, false));
            }
        };

        // The identity id is read from BraratorManager when this method runs, not when the request
        // is sent, so build the request only after the session is set up.
        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/get/object/tenantElementsContracts/id/" + manager.getIdentityId(),
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, errorResponseContractsResquest);
        // IMMEDIATE is Volley's highest priority, so this request leaves the queue ahead of
        // requests left at a lower priority.
        request.setPriority(Request.Priority.IMMEDIATE);

        return request;
    }

    /**
     * Loads the socio-professional categories into BraratorLocataireManager. No event is posted,
     * so a screen that reads the list right after queuing may still see the previous value.
     */
    public static SimpleRequest getSocioProfessionalCategoryRequest() {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String socioProfessionalCategoryReponse) {
                Logr.d(TAG, "onResponse socioProfessionalCategoryReponse" + socioProfessionalCategoryReponse);

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(socioProfessionalCategoryReponse);
                    // A JSONException, raised either by the reply text or by the parser, keeps the
                    // earlier list in place and is only printed.
                    ArrayList<SocioProfessionalCategoryModel> categories = JSONParser.getSocioProfCategoriesFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setCategories(categories);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // Failures go to the shared listener from RequestHandler, built with this class's TAG.
        SimpleRequest spcRequest = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/listAll/object/socioprofessional_category",
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, RequestHandler.errorListener(TAG));


        return spcRequest;
    }

    /**
     * Loads the employment contract types in one chained call. Any JSONException, from the reply
     * text or from the parser, skips setTypeContracts and keeps the previous list.
     */
    public static SimpleRequest getTypeContractRequest() {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String typeContractReponse) {
                try {
                    BraratorLocataireManager.getInstance().setTypeContracts(JSONParser.getTypeContractFromResponseJSONObject(new JSONObject(typeContractReponse)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Stored for the profession screen's contract type spinner; no event is posted.
        return new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/listAll/object/type_employment_contract",
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, RequestHandler.errorListener(TAG));
    }


    /**
     * Uploads a new claim as a multipart request: the text fields from params, plus the given
     * bitmaps and files, are passed unchanged to MultipartRequest. Listeners receive the outcome
     * as a single AddClaimTaskDone carrying the server's message and a success flag.
     */
    public static MultipartRequest postClaimData(Map<String, String> params, Map<String, Bitmap> bitmaps, Map<String, File> files) {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectClaimData = new JSONObject(response);
                    // A top-level "error" object takes precedence: its message is posted with
                    // false, and the addClaim object is not read.
                    if (jsonObjectClaimData.has("error")) {
                        JSONObject errorObj = jsonObjectClaimData.getJSONObject("error");

                        EventBus.getDefault().post(new ApplicationEvents.AddClaimTaskDone(errorObj.getString("message"), false));
                    } else {
                        JSONObject succesObj = jsonObjectClaimData.getJSONObject("addClaim");

                        // Status is compared ignoring case, so "SUCCESS" also counts; any other
                        // status posts the server message with false. A reply lacking addClaim,
                        // status or message throws JSONException, and nothing is posted.
                        if (succesObj.getString("status").equalsIgnoreCase("success")) {

                            EventBus.getDefault().post(new ApplicationEvents.AddClaimTaskDone(succesObj.getString("message"), true));

                        } else
                            EventBus.getDefault().post(new ApplicationEvents.AddClaimTaskDone(succesObj.getString("message"), false));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/AddClaim/",
                manager.getPhpSessId(), manager.getServerId(),
                successListener, RequestHandler.errorListener(TAG), params, bitmaps, files);
        return request;
    }


    /**
     * Shared success listener for both receipt downloads. The file name is fixed when the listener
     * is built, so each download needs its own listener to get its own name.
     */
    private static Response.Listener<String> SuccessResponseForDownloading(final String terms, final Context ctx) {
        // For terms "12" the name is quittance12.pdf; terms is used as given, so every character
        // in it ends up in the file name.
        final String fileName = "quittance" + terms + ".pdf";
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectForDownloading = new JSONObject(response);
                    // A server error becomes a DownloadTaskDone carrying the server message, while
                    // success posts the literal "Success"; the event text alone separates the two
                    // outcomes.
                    if (jsonObjectForDownloading.has("error")) {
                        JSONObject errorObj = jsonObjectForDownloading.getJSONObject("error");
                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone(errorObj.getString("message")));

                    } else {
                        JSONObject succesObj = jsonObjectForDownloading.getJSONObject("downloadReceipts");
                        // pdfContent is handed to FileHelper with the context and file name, and
                        // the event is posted only after that call returns. A missing
                        // downloadReceipts or pdfContent key throws before anything is posted.
                        FileHelper.base64DecodePdf(ctx, fileName, succesObj.getString("pdfContent"));
                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone("Success"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
    }

    /**
     * Posts params to DownloadReceipts with null bitmap and file maps. The reply goes through
     * SuccessResponseForDownloading, so the saved file is named after terms.
     */
    public static MultipartRequest downloadMultiReceipts(final String terms, Map<String, String> params, final Context ctx) {
        final BraratorManager manager = BraratorManager.getInstance();

        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/DownloadReceipts",
                manager.getPhpSessId(), manager.getServerId(),
                SuccessResponseForDownloading(terms, ctx), RequestHandler.errorListener(TAG), params, null, null);

        return request;
    }


    /**
     * Same endpoint and listener as downloadMultiReceipts; the only difference is the anonymous
     * subclass that adds French language headers.
     */
    public static MultipartRequest downloadReceipt(final String terms, Map<String, String> params, final Context ctx) {
        final BraratorManager manager = BraratorManager.getInstance();

        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/DownloadReceipts",
                manager.getPhpSessId(), manager.getServerId(),
                SuccessResponseForDownloading(terms, ctx), RequestHandler.errorListener(TAG), params, null, null) {
            // Casts the parent's headers to HashMap and extends that map in place, so this relies
            // on the parent returning a HashMap. Accept-Language and Content-Language are both set
            // to fr.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> mHeaders = (HashMap<String, String>) super.getHeaders();
                mHeaders.put("Accept-Language", "fr");
                mHeaders.put("Content-Language", "fr");

                return mHeaders;
            }
        };

        return request;
    }

    /**
     * Loads the civility list into BraratorLocataireManager without posting any event; a
     * JSONException keeps the previous list.
     */
    public static SimpleRequest getCivilityRequest() {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String civilityReponse) {
                Logr.d(TAG, "onResponse civilityReponse" + civilityReponse);

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(civilityReponse);
                    ArrayList<CivilityModel> civilities = JSONParser.getCivilityFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setCivilities(civilities);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/listAll/object/civility",
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, RequestHandler.errorListener(TAG));

        return request;
    }


    /**
     * Loads the kinship ties the same way: stored on success, previous list kept on a
     * JSONException, no event posted.
     */
    public static SimpleRequest getKinshipRequest() {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String kinshipResponse) {
                Logr.d(TAG, "onResponse kinshipResponse" + kinshipResponse);

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(kinshipResponse);
                    ArrayList<KinshipTies> kinshipTies = JSONParser.getKinshipFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setKinshipTies(kinshipTies);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/listAll/object/kinship_ties",
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, RequestHandler.errorListener(TAG));

        return request;
    }


    /**
     * Loads the claim categories for the current identity, whose id is appended to the path when
     * this method runs. The result is stored without posting an event.
     */
    public static SimpleRequest getClaimCategorieRequest() {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String claimCategorieResponse) {
                Logr.d(TAG, "onResponse claimCategorieResponse" + claimCategorieResponse);

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(claimCategorieResponse);
                    // Debug log under its own tag, separate from TAG.
                    Logr.d("devCategorie", "dev" + jsonResponse);
                    ArrayList<ClaimCategoryModel> claimCategoryModelsObject = JSONParser.getClaimCategoryFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setClaimCategoryModelsObject(claimCategoryModelsObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/get/object/tenantClaimsCategories/id/" + BraratorManager.getInstance().getIdentityId(),
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, RequestHandler.errorListener(TAG));

        // Raised to IMMEDIATE, like the other claim lookups and the contract fetch.
        request.setPriority(Request.Priority.IMMEDIATE);

        return request;
    }


    /**
     * Loads the identity's current claims and announces them with GettingPendingClaimsTaskDone.
     * The post sits inside the try, so it fires only after setClaims has run and never after a
     * parse failure.
     */
    public static SimpleRequest getClaimRequest() {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String claimResponse) {
                Logr.d(TAG, "onResponse claimResponse" + claimResponse);

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(claimResponse);
                    Logr.d("devs", "dev" + jsonResponse);
                    ArrayList<ClaimModel> claimModels = JSONParser.getClaimsFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setClaims(claimModels);
                    EventBus.getDefault().post(new ApplicationEvents.GettingPendingClaimsTaskDone());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/get/object/tenantClaims/id/" + BraratorManager.getInstance().getIdentityId(),
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, RequestHandler.errorListener(TAG));

        request.setPriority(Request.Priority.IMMEDIATE);

        return request;
    }


    /**
     * Loads the identity's claim history with the same parser as getClaimRequest. It stores
     * through setClaimsHistory and posts its own event, so the current and historic lists never
     * overwrite each other.
     */
    public static SimpleRequest getClaimHistoryRequest() {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String claimHistoryResponse) {
                Logr.d(TAG, "onResponse claimHistoryResponse" + claimHistoryResponse);

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(claimHistoryResponse);
                    ArrayList<ClaimModel> claimModels = JSONParser.getClaimsFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setClaimsHistory(claimModels);
                    EventBus.getDefault().post(new ApplicationEvents.GettingPendingClaimsHistoryTaskDone());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/get/object/tenantClaimsHistoric/id/" + BraratorManager.getInstance().getIdentityId(),
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, RequestHandler.errorListener(TAG));

        request.setPriority(Request.Priority.IMMEDIATE);

        return request;
    }


    /**
     * Loads news into BraratorLocataireManager, then posts NetworkTaskDone for NewsFragment. The
     * post sits after the try block, so it is sent for every delivered reply, including one that
     * failed to parse.
     */
    public static SimpleRequest getNewsRequest() {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String newsResponse) {
                Logr.d(TAG, "onResponse newsResponse" + newsResponse);

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(newsResponse);
                    ArrayList<NewsModel> news = JSONParser.getNewstFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setNews(news);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(NewsFragment.TAG));

            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/GetNews",
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, RequestHandler.errorListener(TAG));


        return request;
    }


    /**
     * Loads the identity's documents through setDocModel. No event is posted, and the previous
     * list is kept on a JSONException.
     */
    public static SimpleRequest getDocuementsRequest() {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String documentsResponse) {
                Logr.d(TAG, "onResponse documentsResponse" + documentsResponse);

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(documentsResponse);
                    ArrayList<DocumentModel> docModel = JSONParser.getDocuementFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setDocModel(docModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/get/object/tenantDocuments/id/" + manager.getIdentityId(),
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, RequestHandler.errorListener(TAG));

        return request;
    }


    /**
     * Asks for the current payment state of the selected contract and posts
     * GetCurrentPaymentTaskDone with three strings. The contract id comes from
     * BraratorLocataireManager's tenant at the stored contract position and is read when this
     * method runs.
     */
    public static SimpleRequest getCurrentPayment() {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            // These are fields of the listener object rather than locals, so values assigned
            // before a failure survive into the event, and any value not reached stays null.
            public String currentPayment, amount, amountPayed;

            @Override
            public void onResponse(String s) {

                Logr.d(TAG, "onResponse" + s);
                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(s);

                    // All three come from getCurrentPayment: CURRENT_PAYMENTS as the string form
                    // of its value, AMOUNT as a string, and the paid amount from
                    // CURRENT_PAYMENTS.param_0.MONTANT. They are assigned in this order, so if
                    // param_0 is missing the event still carries the first two and a null paid
                    // amount.
                    currentPayment = jsonResponse.getJSONObject("getCurrentPayment").getString("CURRENT_PAYMENTS");
                    amount = jsonResponse.getJSONObject("getCurrentPayment").getString("AMOUNT");
                    amountPayed = jsonResponse.getJSONObject("getCurrentPayment").getJSONObject("CURRENT_PAYMENTS").getJSONObject("param_0").getString("MONTANT");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Posted whether or not the lookups succeeded, because the catch above takes every
                // Exception and falls through to here.
                EventBus.getDefault().post(new ApplicationEvents.GetCurrentPaymentTaskDone(currentPayment, amount, amountPayed));

            }
        };

        // The tenant must already hold a contract at getContractPosition(). The index is resolved
        // at build time, so changing the position afterwards does not affect this request.
        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/getCurrentPayment/idContract/" + BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId(),
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, RequestHandler.errorListener(TAG));


        return request;
    }

    /**
     * Loads the identity's lease records through setContractLeaseModel. Success posts nothing,
     * while a network error posts a failed NetworkTaskStatus.
     */
    public static SimpleRequest getContractsLeases() {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String contractsLeasesResponse) {
                Logr.d(TAG, "onResponse contractsLeasesResponse" + contractsLeasesResponse);
                JSONObject jsonResponse = null;

                try {
                    jsonResponse = new JSONObject(contractsLeasesResponse);
                    ArrayList<ContractLeaseModel> contractLeaseModel = JSONParser.getContractLeaseFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setContractLeaseModel(contractLeaseModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // Posts the same event, with the same tag string, as getContacts' error listener, so a
        // subscriber cannot tell which of the two requests failed.
        Response.ErrorListener errorResponseContractsLeases = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "errorResponseContractsLeases" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus("", false));

            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/get/object/tenantContractsLeases/id/" + manager.getIdentityId(),
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, errorResponseContractsLeases);

        return request;

    }


    /**
     * Loads the contacts for the identity and the selected contract, then posts
     * GetContactsTaskDone whether parsing worked or not. Both ids go into the path when this
     * method runs.
     */
    public static SimpleRequest getContacts() {

        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String contactsResponse) {
                Logr.d(TAG, "onResponse contactsResponse" + contactsResponse);
                JSONObject jsonResponse = null;

                try {
                    jsonResponse = new JSONObject(contactsResponse);
                    ArrayList<ContactModel> contactModel = JSONParser.getContactFromResponseJSONObject(jsonResponse);
                    BraratorLocataireManager.getInstance().setContactModel(contactModel);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new ApplicationEvents.GetContactsTaskDone());

            }
        };

        // A failure posts NetworkTaskStatus rather than GetContactsTaskDone, so a screen must
        // subscribe to both event types to see every outcome.
        Response.ErrorListener errorResponseContacts = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                Logr.d(TAG, "errorResponseContacts  " + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus("", false));

            }
        };

        // Same precondition as getCurrentPayment: the stored tenant must have a contract at the
        // stored position.
        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/getContacts/idTenant/" + manager.getIdentityId() + "/idContract/" + BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId(),
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, errorResponseContacts);
        return request;


    }


    /**
     * Sends an insurance update as multipart fields plus the given bitmaps and files; assurance
     * supplies only the contract id. The reply posts a NetworkTaskStatus for AssuranceFragment
     * with a flag and the server's error message, or with an empty message on success.
     */
    public static MultipartRequest updateInsurance(final InsuranceModel assurance, String policeValue, String assuranceName,
                                                   final String dateDebut, final String datefin, Map<String, Bitmap> bitmaps, Map<String, File> files) {

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectUpdateInsurance = new JSONObject(response);
                    if (jsonObjectUpdateInsurance.has("error")) {
                        JSONObject errorObj = jsonObjectUpdateInsurance.getJSONObject("error");
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(AssuranceFragment.TAG, false, errorObj.getString("message")));

                    } else {
                        JSONObject succesObjUpdateInsuranc = jsonObjectUpdateInsurance.getJSONObject("updateInsurance");
                        Logr.d(TAG, succesObjUpdateInsuranc.toString());

                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(AssuranceFragment.TAG, true, ""));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // insuranceName and policy are put as given; HashMap accepts null values, so a null
        // argument is stored as null.
        Map<String, String> params = new HashMap<>();
        params.put("idContract", assurance.getIDCONTRAT());
        params.put("insuranceName", assuranceName);
        params.put("policy", policeValue);

        // Dates arrive as dd-mm-yyyy and are sent as yyyy-mm-dd
        try {

            SimpleDateFormat frFormatter = new SimpleDateFormat("dd-mm-yyyy");
            SimpleDateFormat enFormatter = new SimpleDateFormat("yyyy-mm-dd");


            // Both dates share one try. If dateDebut fails to parse, neither date is sent; if only
            // datefin fails, startDate is sent without endDate. The request is built either way.
            Date date1 = frFormatter.parse(dateDebut);
            params.put("startDate", enFormatter.format(date1));

            Date date2 = frFormatter.parse(datefin);
            params.put("endDate", enFormatter.format(date2));

        } catch (Exception e) {
            Logr.v("", e.getMessage());
        }


        // The session id and server id are read here directly rather than through a local manager
        // variable, with the same result.
        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/UpdateInsurance",
                BraratorManager.getInstance().getPhpSessId(), BraratorManager.getInstance().getServerId(),
                successResponse, RequestHandler.errorListener(""), params, bitmaps, files);


        return request;

    }

    //Add Occupant
    public static MultipartRequest addOccupant(Map<String, String> params, Map<String, Bitmap> bitmaps, Map<String, File> files) {

        // Builds a message string rather than a flag: the server's error message, or a fixed
        // French confirmation when the reply has no error object.
        Response.Listener<String> successAddOccupantResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse addOccupant" + s);
                JSONObject jsonResponse = null;
                String msgAddOccupant = "";
                try {
                    jsonResponse = new JSONObject(s);
                    if (jsonResponse.has("error")) {
                        msgAddOccupant = jsonResponse.getJSONObject("error").getString("message");

                    } else {
                        msgAddOccupant = "Demande d'ajout prise en compte";
                    }


                } catch (JSONException e) {
                    // A reply that is not JSON leaves the message as it was initialised, and that
                    // value is still posted below.
                    e.printStackTrace();
                }

                // Tagged with AddOccupantFragment.TAG. updateOccupant posts the same event type
                // with OccupantDetailFragment.TAG, and the tag is how the two screens tell their
                // results apart.
                EventBus.getDefault().post(new ApplicationEvents.AddOccupantTaskDone(AddOccupantFragment.TAG, msgAddOccupant));

            }
        };

        MultipartRequest requestAddOccupant = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/ManageOccupant",
                BraratorManager.getInstance().getPhpSessId(), BraratorManager.getInstance().getServerId(),
                successAddOccupantResponse, RequestHandler.errorListener(TAG), params, bitmaps, files);


        return requestAddOccupant;

    }

    //UpdateOccupant
    public static MultipartRequest updateOccupant(Map<String, String> params, Map<String, Bitmap> bitmaps, Map<String, File> files) {

        // Mirrors addOccupant, with the same ManageOccupant endpoint and multipart shape and only
        // the confirmation text and tag changed, so params must carry whatever separates an update
        // from an add.
        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                Logr.d(TAG, "onResponse" + s);
                JSONObject jsonResponse = null;
                String msg = "";
                try {
                    jsonResponse = new JSONObject(s);
                    if (jsonResponse.has("error")) {
                        msg = jsonResponse.getJSONObject("error").getString("message");

                    } else {
                        msg = "Demande de mise à jour  prise en compte";
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                EventBus.getDefault().post(new ApplicationEvents.AddOccupantTaskDone(OccupantDetailFragment.TAG, msg));

            }
        };
        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/ManageOccupant",
                BraratorManager.getInstance().getPhpSessId(), BraratorManager.getInstance().getServerId(),
                successResponse, RequestHandler.errorListener(TAG), params, bitmaps, files);

        return request;
    }


    /**
     * Uploads a new profile picture as a POST whose fields are built lazily in getParams. The
     * reply posts UpdateUserPicTaskDone with a localized success or failure string taken from ctx.
     */
    public static SimpleRequest updateProfilePic(final Context ctx, final Bitmap userPic) {
        Response.Listener<String> successResponse = new Response.Listener<String>() {
            // Stays null when the status is neither "error" nor "success", or when the reply fails
            // to parse, and the event then carries that null.
            public String msg;

            @Override
            public void onResponse(String updateProfilePicResponse) {
                Logr.d(TAG, "onResponse updateProfilePicResponse" + updateProfilePicResponse);
                try {
                    JSONObject jsonResponse = new JSONObject(updateProfilePicResponse);
                    String status = jsonResponse.getJSONObject("updatePictureProfile").getString("status");
                    if (status.equalsIgnoreCase("error"))
                        msg = ctx.getString(R.string.update_data_failed);

                    else if (status.equalsIgnoreCase("success"))
                        msg = ctx.getString(R.string.update_data_done);


                } catch (JSONException e) {
                    e.printStackTrace();

                }

                EventBus.getDefault().post(new ApplicationEvents.UpdateUserPicTaskDone(msg));

            }
        };

        // POST, so the encoded picture travels in the request parameters from getParams rather
        // than in the URL.
        SimpleRequest request = new SimpleRequest(Request.Method.POST,
                Constants.COMPANY_URL + "/ws/soap/UpdatePictureProfile",
                BraratorManager.getInstance().getPhpSessId(), BraratorManager.getInstance().getServerId(),
                successResponse, RequestHandler.errorListener(TAG)) {
            @Override
            protected Map<String, String> getParams() {
                // Built on each call to getParams, so the bitmap is encoded and the tenant's names
                // are read when the body is produced, not when updateProfilePic returns; the
                // tenant must be set by then.
                Map<String, String> params = new HashMap<>();
                params.put("picture", ImageHelper.encodeToBase64(userPic));
                // For a tenant with last name X and first name Y the name field is X_Y, in the
                // stored case.
                params.put("name", BraratorLocataireManager.getInstance().getTenant().getLastName()
                        + "_" + BraratorLocataireManager.getInstance().getTenant().getFirstName());
                params.put("extension", "jpeg");
                params.put("quality", "75");

                return params;
            }
        };


        return request;
    }


    /**
     * Updates the three phone numbers through a GET whose values ride in the query string. The
     * outcome posts NetworkTaskDone for UserCoordonneesFragment with true or false.
     */
    public static SimpleRequest updateUserInfo(String phone, String mobile, String workPhone) {

        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String updateUserInfoResponse) {
                Logr.d(TAG, "onResponse updateUserInfoResponse" + updateUserInfoResponse);

                try {
                    JSONObject jsonResponse = new JSONObject(updateUserInfoResponse);
                    // Only the statuses "error" and "success", compared ignoring case, produce an
                    // event. Any other status or a parse failure posts nothing, whereas a network
                    // failure posts false.
                    String status = jsonResponse.getJSONObject("updateContactInformation").getString("status");
                    if (status.equalsIgnoreCase("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(UserCoordonneesFragment.TAG, false));
                    } else if (status.equalsIgnoreCase("success")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(UserCoordonneesFragment.TAG, true));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }


        };


        Response.ErrorListener errorResponseUpdateUserInfo = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "errorResponseUpdateUserInfo" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(UserCoordonneesFragment.TAG, false));
            }
        };


        // Uri.encode percent-escapes each value, so "+1 2" is sent as %2B1%202 and the plus sign
        // and the space both survive the query string.
        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/UpdateContactInformation?phone=" + android.net.Uri.encode(phone) + "&mobilePhone=" + android.net.Uri.encode(mobile) + "&workPhone=" + android.net.Uri.encode(workPhone),
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, errorResponseUpdateUserInfo);
        return request;


    }


    /**
     * Updates the mail and SMS subscription flags through a GET. The result reaches
     * ParametreFragment as NetworkTaskDone with true or false.
     */
    public static SimpleRequest updateUserParams(String mailValue, String smsValue) {

        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String updateUserParamsResponse) {
                Logr.d(TAG, "onResponse updateUserParamsResponse" + updateUserParamsResponse);
                try {
                    JSONObject jsonResponse = new JSONObject(updateUserParamsResponse);
                    String status = jsonResponse.getJSONObject("updateSubscription").getString("status");
                    if (status.equalsIgnoreCase("error"))
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(ParametreFragment.TAG, false));

                    else if (status.equalsIgnoreCase("success"))
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(ParametreFragment.TAG, true));

                } catch (JSONException e) {
                    // Unlike updateUserInfo, a parse failure here reports false, so
                    // ParametreFragment gets an answer for every reply except one with an
                    // unrecognised status.
                    e.printStackTrace();
                    EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(ParametreFragment.TAG, false));
                }


            }


        };


        Response.ErrorListener errorResponseUpdateUserParams = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "errorResponseUpdateUserParams" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(ParametreFragment.TAG, false));

            }
        };


        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/UpdateSubscription?email=" + mailValue + "&sms=" + smsValue,
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, errorResponseUpdateUserParams);
        return request;

    }


    /**
     * Fetches the payment form for a contract and amount. The form string that JSONParser builds
     * from getPaymentUrl.param_0 reaches PaymentDialog as the third argument of NetworkTaskDone.
     */
    public static SimpleRequest getPaymentURL(final String contractId, String amount) {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Logr.d(TAG, "onResponse" + s);

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(s);
                    // An error object, like a network failure, posts NetworkTaskDone for
                    // PaymentDialog without a form. A reply lacking getPaymentUrl or param_0 posts
                    // nothing.
                    if (jsonResponse.has("error")) {
                        JSONObject errorObj = jsonResponse.getJSONObject("error");
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(PaymentDialog.TAG, false));
                    } else {
                        JSONObject object = jsonResponse.getJSONObject("getPaymentUrl").getJSONObject("param_0");
                        String form = JSONParser.createPaymentFormFromJSONObject(object);

                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(PaymentDialog.TAG, false, form));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        Response.ErrorListener errorResponse = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "onErrorResponse" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(PaymentDialog.TAG, false));


            }
        };

        // Every minus sign is stripped from amount, so "-42.50" becomes 42.50 in the path.
        // contractId is passed in rather than read from the selected contract.
        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/getPaymentUrl/idTenant/" + manager.getIdentityId() + "/idContract/" + contractId + "/amount/" + amount.replace("-", ""),
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, errorResponse);

        return request;

    }


    /**
     * Reads a tenant's subscription to a service type and stores it with setAvisEcheance. Success
     * posts NetworkTaskStatus for MyMaturityNotice, while a network error posts NetworkTaskDone
     * for the same tag, so that screen must subscribe to both event types.
     */
    public static SimpleRequest getSubscriptionService(String idLocataire, String serviceType) {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String subscriptionServiceResponse) {
                Logr.d(TAG, "onResponse subscriptionServiceResponse" + subscriptionServiceResponse);

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(subscriptionServiceResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SubscriptionService subscription = JSONParser.getSubscriptionServiceFromResponseJSONObject(jsonResponse);
                BraratorLocataireManager.getInstance().setAvisEcheance(subscription);
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskStatus(MyMaturityNotice.TAG, true));

            }


        };

        Response.ErrorListener errorResponseSubscriptionService = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "errorResponseSubscriptionService" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MyMaturityNotice.TAG, false));

            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/getSubscriptionService/idLocataire/" + idLocataire + "/serviceType/" + serviceType, manager.getPhpSessId(), manager.getServerId(),
                successResponse, errorResponseSubscriptionService);

        return request;

    }

    /**
     * Changes a contract's subscription status for a service. A successful reply is only logged;
     * only a network error produces an event, posted to UserCoordonneesFragment.
     */
    public static SimpleRequest updateSubscriptionService(String idContrat, String serviceType, String status) {
        final BraratorManager manager = BraratorManager.getInstance();


        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String updateSubscriptionServiceResponse) {
                Logr.d(TAG, "onResponse updateSubscriptionServiceResponse" + updateSubscriptionServiceResponse);
            }
        };

        Response.ErrorListener errorResponseUpdateSubscriptionService = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "errorResponseUpdateSubscriptionService" + volleyError.getMessage());
                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(UserCoordonneesFragment.TAG, false));

            }
        };

        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/updateSubscriptionService/idContrat/" + idContrat + "/serviceType/" + serviceType + "/status/" + status,
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, errorResponseUpdateSubscriptionService);

        return request;


    }


    /**
     * Asks whether an occupant update is already pending for the contract. A pending request ("1")
     * posts false with R.string.Mod_update_is_being for OccupantDetailFragment, and any other
     * value posts true.
     */
    public static SimpleRequest checkUpdateOccupantInfo(String contractId) {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String checkUpdateOccupantInfoResponse) {
                Logr.d(TAG, "onResponse checkUpdateOccupantInfoResponse" + checkUpdateOccupantInfoResponse);
                try {
                    JSONObject jsonObjectUpdateOccupantInfo = new JSONObject(checkUpdateOccupantInfoResponse);
                    if (jsonObjectUpdateOccupantInfo.has("error")) {
                        Log.i("checkUpdateOccupantInfo", "error");

                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MesOccupantFragment.TAG, false));
                    } else {
                        // A reply without existTempClaim throws JSONException, and nothing is
                        // posted.
                        JSONObject responseObj = jsonObjectUpdateOccupantInfo.getJSONObject("existTempClaim");
                        // isNull is true both for a missing existances key and for a JSON null,
                        // and in that case no event is posted, so a subscriber hears nothing about
                        // that reply.
                        if (!responseObj.isNull("existances")) {
                            // getString turns a number into its string form, so both a numeric 1
                            // and the string "1" match here; "0" or any other value counts as
                            // nothing pending.
                            if (responseObj.getJSONObject("existances").getString("updateOccupant").equals("1")) {
                                Log.i("checkUpdateOccupantInfo", "A change request");

                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(OccupantDetailFragment.TAG, false, R.string.Mod_update_is_being));

                            } else {
                                Log.i("checkUpdateOccupantInfo", "NetworkTaskDone");
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(OccupantDetailFragment.TAG, true));

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        // Network failures are only logged and no event is posted, so the screen gets no answer in
        // that case.
        Response.ErrorListener errorResponseCheckUpdateOccupantInfo = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "errorResponseCheckUpdateOccupantInfo" + volleyError.getMessage());

            }
        };


        // The event name and contract id go in the query string. The four ExistTempClaim checks
        // differ only in that events value, the key they read back and where they post.
        SimpleRequest request = new

                SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/ExistTempClaim?events=updateOccupant&idContract=" + contractId,
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, errorResponseCheckUpdateOccupantInfo);

        return request;

    }


    /**
     * Same check for a pending occupant addition, answered to MesOccupantFragment: "1" posts false
     * with the in-progress string and anything else posts true. A null existances or a network
     * error posts nothing.
     */
    public static SimpleRequest checkAddOccupantInfo(String contractId) {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String checkAddOccupantInfoResponse) {
                Logr.d(TAG, "onResponse checkAddOccupantInfoResponse" + checkAddOccupantInfoResponse);
                try {
                    JSONObject jsonObjectAddOccupantInfo = new JSONObject(checkAddOccupantInfoResponse);
                    if (jsonObjectAddOccupantInfo.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MesOccupantFragment.TAG, false));
                    } else {
                        JSONObject responseObj = jsonObjectAddOccupantInfo.getJSONObject("existTempClaim");
                        if (!responseObj.isNull("existances")) {
                            if (responseObj.getJSONObject("existances").getString("addOccupant").equals("1")) {
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MesOccupantFragment.TAG, false, R.string.Mod_update_is_being));

                            } else {
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MesOccupantFragment.TAG, true));

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        Response.ErrorListener errorResponseCheckAddOccupantInfo = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "errorResponseCheckAddOccupantInfo" + volleyError.getMessage());

            }
        };


        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/ExistTempClaim?events=addOccupant&idContract=" + contractId,
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, errorResponseCheckAddOccupantInfo);

        return request;
    }


    /**
     * Same check for a pending billing address change, answered to BillingFragment, with the flag
     * meaning the same as in checkAddOccupantInfo.
     */
    public static SimpleRequest checkUpdateBillingInfo(String contractId) {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String checkUpdateBillingInfoResponse) {
                Logr.d(TAG, "onResponse checkUpdateBillingInfo" + checkUpdateBillingInfoResponse);
                try {
                    JSONObject jsonObjectUpdateBillingInfo = new JSONObject(checkUpdateBillingInfoResponse);
                    if (jsonObjectUpdateBillingInfo.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(BillingFragment.TAG, false));
                    } else {
                        JSONObject responseObj = jsonObjectUpdateBillingInfo.getJSONObject("existTempClaim");
                        if (!responseObj.isNull("existances")) {
                            if (responseObj.getJSONObject("existances").getString("updateBillingAddress").equals("1")) {
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(BillingFragment.TAG, false, R.string.Mod_update_is_being));
                            } else {
                                EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(BillingFragment.TAG, true));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        Response.ErrorListener errorResponseCheckUpdateBillingInfo = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "errorResponseCheckUpdateBillingInfo" + volleyError.getMessage());


            }
        };


        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/ExistTempClaim?events=updateBillingAddress&idContract=" + contractId,
                manager.getPhpSessId(), manager.getServerId(),
                successResponse, errorResponseCheckUpdateBillingInfo);

        return request;

    }


    /**
     * Posts the billing address fields in params to UpdateBillingAddress. Any reply without an
     * error object counts as success for BillingFragment.
     */
    public static SimpleRequest updateBillingInfo(final Map<String, String> params) {

        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String updateBillingInfoResponse) {
                Logr.d(TAG, "onResponse updateBillingInfoResponse" + updateBillingInfoResponse);
                try {
                    JSONObject jsonObject = new JSONObject(updateBillingInfoResponse);
                    // Only the presence of the error key is checked. The catch takes every
                    // Exception, and a reply that fails to parse posts nothing.
                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.UpdateBillingAdress(BillingFragment.TAG, false));
                    } else {
                        EventBus.getDefault().post(new ApplicationEvents.UpdateBillingAdress(BillingFragment.TAG, true));

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }


        };

        SimpleRequest request = new SimpleRequest(Request.Method.POST,
                Constants.COMPANY_URL + "/ws/soap/UpdateBillingAddress", manager.getPhpSessId(), manager.getServerId(),
                successResponse, RequestHandler.errorListener(TAG)) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the caller's map itself, so changes the caller makes before the body is
                // produced still reach the server.
                return params;
            }
        };


        return request;

    }


    /**
     * Same shape as updateBillingInfo, aimed at UpdateProfessionalSituation. It reuses the
     * UpdateBillingAdress event, told apart by ProfessionFragment.TAG.
     */
    public static SimpleRequest updateProfessionInfo(final Map<String, String> params) {

        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {

            @Override
            public void onResponse(String updateProfessionInfoResponse) {
                Logr.d(TAG, "onResponse updateProfessionInfoResponse" + updateProfessionInfoResponse);
                try {
                    JSONObject jsonObject = new JSONObject(updateProfessionInfoResponse);
                    if (jsonObject.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.UpdateBillingAdress(ProfessionFragment.TAG, false));
                    } else {
                        EventBus.getDefault().post(new ApplicationEvents.UpdateBillingAdress(ProfessionFragment.TAG, true));

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }


        };

        SimpleRequest request = new SimpleRequest(Request.Method.POST,
                Constants.COMPANY_URL + "/ws/soap/UpdateProfessionalSituation", manager.getPhpSessId(), manager.getServerId(),
                successResponse, RequestHandler.errorListener(TAG)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };


        return request;

    }


    /**
     * Registers a tenant with the POST fields in params. An error object posts the server message
     * with false. Otherwise success is posted, and the token and security code from registerTenant
     * are saved to SharedPrefs under the keys token and securityCode.
     */
    public static SimpleRequest registerUser(final Map<String, String> params, final Context ctx) {


        Response.Listener<String> successResponseRegisterUser = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The response carries the token and security code, so it is not logged
                Logr.d(TAG, "onResponsed RegisterUser");
                try {
                    JSONObject jsonObjectRegisterUser = new JSONObject(s);
                    if (jsonObjectRegisterUser.has("error")) {
                        JSONObject errorObj = jsonObjectRegisterUser.getJSONObject("error");
                        EventBus.getDefault().post(new ApplicationEvents.RegisterUser(RegistrationFragment.TAG, false, errorObj.getString("message")));

                    } else {
                        // The success event is posted before the two values are saved, so a
                        // subscriber in EventBus's posting thread mode runs before they reach
                        // SharedPrefs. If registerTenant or either field is missing, the exception
                        // is caught after success has already been posted.
                        EventBus.getDefault().post(new ApplicationEvents.RegisterUser(RegistrationFragment.TAG, true));

                        JSONObject responseObj = jsonObjectRegisterUser.getJSONObject("registerTenant");
                        SharedPrefs.save(ctx, "token", responseObj.getString("token"));
                        SharedPrefs.save(ctx, "securityCode", responseObj.getString("securityCode"));


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };

        SimpleRequest requestRegisterUser = new SimpleRequest(Request.Method.POST,
                Constants.COMPANY_URL + "/ws/soap/RegisterTenant",
                BraratorManager.getInstance().getPhpSessId(), BraratorManager.getInstance().getServerId(),
                successResponseRegisterUser, RequestHandler.errorListener(TAG)) {
            @Override
            protected Map<String, String> getParams() {
                // params is returned as passed, so the map must hold every field the registration
                // endpoint expects by the time the body is built.
                return params;
            }
        };
        return requestRegisterUser;
    }


    /**
     * Validates a registration with the fields in params. The result reaches
     * RegisterByCodeFragment only as a flag; no server message is passed on.
     */
    public static SimpleRequest registerBYCodeUser(final Map<String, String> params) {
        BraratorManager.getInstance();

        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String registerBYCodeUserResponse) {
                Logr.d(TAG, "onResponse registerBYCodeUserResponse" + registerBYCodeUserResponse);
                try {
                    JSONObject jsonObject = new JSONObject(registerBYCodeUserResponse);
                    // The presence of an error key alone decides the flag; a reply that fails to
                    // parse posts nothing.
                    if (jsonObject.has("error"))
                        EventBus.getDefault().post(new ApplicationEvents.RegisterUser(RegisterByCodeFragment.TAG, false));
                    else
                        EventBus.getDefault().post(new ApplicationEvents.RegisterUser(RegisterByCodeFragment.TAG, true));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        };


        SimpleRequest request = new SimpleRequest(Request.Method.POST,
                Constants.COMPANY_URL + "/ws/soap/RegisterValidationTenant",
                BraratorManager.getInstance().getPhpSessId(), BraratorManager.getInstance().getServerId(),
                successResponse, RequestHandler.errorListener(TAG)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };

        return request;


    }


    /**
     * Posts params to QuitusClaim with null bitmaps and an empty file map. SendQuitusTaskDone for
     * ClaimMonitorFragment.CLAIM_MONITOR_TAG carries the server's error message, or msg as
     * initialised when the reply has no error object.
     */
    public static MultipartRequest sendQuitus(Map<String, String> params) {
        Response.Listener<String> successResponse = new Response.Listener<String>() {
            @Override
            public void onResponse(String sendQuitusResponse) {
                Logr.d(TAG, "onResponse sendQuitusResponse" + sendQuitusResponse);

                JSONObject jsonResponse = null;
                String msg = "";
                try {
                    jsonResponse = new JSONObject(sendQuitusResponse);
                    if (jsonResponse.has("error")) {
                        msg = jsonResponse.getJSONObject("error").getString("message");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Posted after the try, so a reply that is not JSON still produces the event,
                // carrying msg as initialised.
                EventBus.getDefault().post(new ApplicationEvents.SendQuitusTaskDone(ClaimMonitorFragment.CLAIM_MONITOR_TAG, msg));

            }
        };


        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/QuitusClaim",
                BraratorManager.getInstance().getPhpSessId(), BraratorManager.getInstance().getServerId(),
                successResponse, RequestHandler.errorListener(TAG), params, null, new HashMap<String, File>());


        return request;
    }


    /**
     * Adds a follow-up to a claim from fields, bitmaps and files. The success listener posts no
     * event for either outcome, so callers get no completion signal from it.
     */
    public static MultipartRequest sendClaimFollow(Map<String, String> params, Map<String, Bitmap> bitmaps, Map<String, File> files) {


        Response.Listener<String> successResponseSendClaimFollow = new Response.Listener<String>() {
            @Override
            public void onResponse(String sendClaimFollowResponse) {
                Logr.d(TAG, "onResponse sendClaimFollowResponse" + sendClaimFollowResponse);
                try {
                    JSONObject jsonResponseSendClaimFollow = new JSONObject(sendClaimFollowResponse);
                    // The error message is read into a local but goes no further than this block.
                    if (jsonResponseSendClaimFollow.has("error")) {
                        JSONObject errorObj = jsonResponseSendClaimFollow.getJSONObject("error");
                        String msg = errorObj.getString("message");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/AddFollow",
                BraratorManager.getInstance().getPhpSessId(), BraratorManager.getInstance().getServerId(),
                successResponseSendClaimFollow, RequestHandler.errorListener(TAG), params, bitmaps, files);


        return request;

    }


    /**
     * Checks for a pending contact update. Here "1" posts UpdateUserInfoTaskDone with true for
     * UserCoordonneesFragment and any other value posts false, so true means a request is pending,
     * the reverse of the NetworkTaskDone flag in the other checks.
     */
    public static SimpleRequest checkUpdateContactInfo(String contractId) {
        final BraratorManager manager = BraratorManager.getInstance();

        Response.Listener<String> successResponseCheckUpdateContactInfo = new Response.Listener<String>() {
            @Override
            public void onResponse(String checkUpdateContactInfoResponse) {
                Logr.d(TAG, "onResponse checkUpdateContactInfoResponse" + checkUpdateContactInfoResponse);
                try {
                    JSONObject jsonObjectCheckUpdateContactInfo = new JSONObject(checkUpdateContactInfoResponse);
                    if (jsonObjectCheckUpdateContactInfo.has("error")) {
                        EventBus.getDefault().post(new ApplicationEvents.NetworkTaskDone(MesOccupantFragment.TAG, false));
                    } else {
                        JSONObject responseObjCheckUpdateContactInfo = jsonObjectCheckUpdateContactInfo.getJSONObject("existTempClaim");
                        if (!responseObjCheckUpdateContactInfo.isNull("existances")) {
                            if (responseObjCheckUpdateContactInfo.getJSONObject("existances").getString("updateContact").equals("1")) {
                                EventBus.getDefault().post(new ApplicationEvents.UpdateUserInfoTaskDone(UserCoordonneesFragment.TAG, true));
                            } else {
                                EventBus.getDefault().post(new ApplicationEvents.UpdateUserInfoTaskDone(UserCoordonneesFragment.TAG, false));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };


        // Network failures are only logged; no event is posted.
        Response.ErrorListener errorResponseCheckUpdateContactInfo = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logr.d(TAG, "errorResponseCheckUpdateContactInfo" + volleyError.getMessage());

            }
        };


        SimpleRequest request = new SimpleRequest(Request.Method.GET,
                Constants.COMPANY_URL + "/ws/soap/ExistTempClaim?events=updateContact&idContract=" + contractId,
                manager.getPhpSessId(), manager.getServerId(),
                successResponseCheckUpdateContactInfo, errorResponseCheckUpdateContactInfo);

        return request;
    }


    /**
     * Success listener for the general conditions download. The file is named GCU plus terms, so
     * terms "2" gives GCU2.pdf, and the data sits one level deeper than in the receipts, at
     * getCGU.CGU.file.
     */
    private static Response.Listener<String> SuccessResponseForDownloadingFileGCU(final String terms, final Context ctx) {
        final String fileName = "GCU" + terms + ".pdf";
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    Logr.d(TAG, "onResponse SuccessResponseForDownloadingFileGCU" + response);

                    JSONObject jsonObject = new JSONObject(response);
                    Logr.d(TAG, "onResponse SuccessResponseForDownloadingFileGCU" + response);


                    if (jsonObject.has("error")) {
                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone(errorObj.getString("message")));
                    } else {
                        // A reply without getCGU, CGU or file throws JSONException, and nothing is
                        // posted.
                        JSONObject succesObj = jsonObject.getJSONObject("getCGU");
                        FileHelper.base64DecodePdf(ctx, fileName, succesObj.getJSONObject("CGU").getString("file"));
                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone("Success"));


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };
    }

    /**
     * Posts params to the getCGU endpoint, with the profilId segment fixed in the path and no
     * attachments; SuccessResponseForDownloadingFileGCU handles the reply.
     */
    public static MultipartRequest downloadFileGCU(final String terms, Map<String, String> params, final Context ctx) {
        final BraratorManager manager = BraratorManager.getInstance();


        MultipartRequest request = new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/getCGU/profilId/4",
                manager.getPhpSessId(), manager.getServerId(),
                SuccessResponseForDownloadingFileGCU(terms, ctx), RequestHandler.errorListener(TAG), params, null, null);

        return request;
    }


    /**
     * Public so other code can attach it to its own request. On success it hands getFileData.data
     * to FileHelper under a name built from terms and posts "Success"; otherwise it posts the
     * server message.
     */
    public static Response.Listener<String> SuccessResponseForDownloadingGetFiledata(final String terms, final Context ctx) {

        // terms "7" gives "Avis d'échéance_7.pdf", with the space and apostrophe kept in the file
        // name.
        final String fileName = "Avis d'échéance_" + terms + ".pdf";
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectForDownloadingGetFiledata = new JSONObject(response);
                    if (jsonObjectForDownloadingGetFiledata.has("error")) {
                        Log.i("responseresponse error", response);

                        JSONObject errorObj = jsonObjectForDownloadingGetFiledata.getJSONObject("error");
                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone(errorObj.getString("message")));
                    } else {
                        // A reply without getFileData or data throws JSONException after this
                        // point, and no event is posted.
                        JSONObject succesObj = jsonObjectForDownloadingGetFiledata.getJSONObject("getFileData");

                        Log.i("response succesObj", response);
                        FileHelper.base64DecodePdf(ctx, fileName, succesObj.getString("data"));

                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone("Success"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };


    }


    /**
     * Same handling as SuccessResponseForDownloadingGetFiledata, reading getFileData.data, but the
     * name ends in .jpg; the data still goes through FileHelper.base64DecodePdf with the context,
     * name and data.
     */
    public static Response.Listener<String> SuccessResponseForDownloadingImageFollowAttachement(final String terms, final Context ctx) {

        final String fileName = "ImageFollowAttachement" + terms + ".jpg";
        // Logged once when the listener is built, not when the reply arrives.
        Log.i("succesObj fileName", "" + fileName);
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("error")) {
                        Log.i("responseresponse error", response);

                        JSONObject errorObj = jsonObject.getJSONObject("error");
                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone(errorObj.getString("message")));
                    } else {
                        JSONObject succesObj = jsonObject.getJSONObject("getFileData");
                        FileHelper.base64DecodePdf(ctx, fileName, succesObj.getString("data"));

                        EventBus.getDefault().post(new ApplicationEvents.DownloadTaskDone("Success"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        };


    }


}
