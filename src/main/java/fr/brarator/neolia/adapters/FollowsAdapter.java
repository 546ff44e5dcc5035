/*
 * Lists a claim's follow-up entries, one row per FollowModel, showing its comment, its date
 * rewritten by formatDate, and an attachment icon that is visible only when the follow's
 * attachment list is non-null. Each getView call attaches a new click listener to the icon, and
 * that listener holds the follow of the position being bound. When the icon is tapped, the
 * listener builds a fresh Volley queue and adds one multipart download request per attachment,
 * each carrying the current contract id. The queue stops itself once all of those requests have
 * finished.
 */
package fr.brarator.neolia.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import fr.brarator.library.MultipartRequest;
import fr.brarator.library.utils.BraratorManager;
import fr.brarator.library.utils.network.RequestHandler;
import fr.brarator.neolia.R;
import fr.brarator.neolia.fragments.ClaimMonitorFragment;
import fr.brarator.neolia.models.ClaimModel;
import fr.brarator.neolia.models.ClaimModelAttachementsFollow;
import fr.brarator.neolia.models.FollowModel;
import fr.brarator.neolia.network.NetworkTasks;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowsAdapter extends BaseAdapter {

    private Context context;
    private List<FollowModel> follows;
    private ArrayList<ClaimModel> claimsList;
    /**
     * Holds the icon of whichever row getView filled last; each click listener reads its own final
     * follow, not this field.
     */
    private ImageView imageFollowAttachement;
    ClaimModel claimModel;
    /**
     * Replaced with a new map for every attachment request, so each MultipartRequest receives its
     * own map instance.
     */
    Map<String, String> paramsAvFollow;


    @Override
    public long getItemId(int position) {
        // The item id is the follow's claim id parsed as a long, so all rows of one claim report
        // the same id; a non-numeric claim id throws NumberFormatException.
        long itemdatabaseId = Long.parseLong(this.follows.get(position).getClaimId());
        return itemdatabaseId;
    }

    @Override
    public FollowModel getItem(int position) {
        return this.follows.get(position);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows and does not throw.
        return this.follows != null ? this.follows.size() : 0;
    }


    /**
     * The list is stored by reference, not copied, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public FollowsAdapter(Context context, List<FollowModel> follows) {
        this.context = context;
        this.follows = follows;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        LayoutInflater _inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A row is inflated only when the list hands back no recycled one; either way it is
        // filled below with this position's follow.
        if (convertView == null) {

            view = _inflater.inflate(R.layout.adapter_follows_list, null);
        }
        imageFollowAttachement = (ImageView) view.findViewById(R.id.imageFollowAttachement);

        claimsList = BraratorLocataireManager.getInstance().getClaimsHistory();
        for (int j = 0; j < claimsList.size(); j++){
            claimModel = claimsList.get(j);
            Log.i("compteur j is: ", ""+j);
        }



        TextView followComment = (TextView) view.findViewById(R.id.adapter_follows_list_comment);
        final FollowModel follow = getItem(position);
        if (follow.getAttachements() != null) {

            Log.i("Test is: ", "OK");
            // INVISIBLE, unlike GONE, keeps the icon's space, so comments stay aligned whether or
            // not a follow has attachments.
            imageFollowAttachement.setVisibility(View.VISIBLE);
            Log.i("position is: ", ""+position);

        }else {
            imageFollowAttachement.setVisibility(View.INVISIBLE);
            Log.i("Test is: ", "KO");
        }
        followComment.setText(follow.getComment());

        TextView followDate = (TextView) view.findViewById(R.id.adapter_follows_list_date);
        SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-m-d");
        SimpleDateFormat sdfOutput = new SimpleDateFormat("dd/mm/yyyy");

        ClaimMonitorFragment claimMonitorFragment = new ClaimMonitorFragment();
        int idClaimsIs = claimMonitorFragment.idClaim;

        imageFollowAttachement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // download every attachment of this row's follow
                List<ClaimModelAttachementsFollow> attachements = follow.getAttachements();
                final RequestQueue queue = Volley.newRequestQueue(context);
                // The queue, and its threads, stop once the last of these files is in.
                final int[] left = {attachements.size()};
                queue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
                    @Override
                    public void onRequestFinished(Request<Object> request) {
                        // With three attachments the counter goes 3, 2, 1, 0, and stop() runs when
                        // the third request finishes.
                        if (--left[0] == 0) {
                            queue.stop();
                        }
                    }
                });
                for (int i=0; i<attachements.size(); i++) {

                    paramsAvFollow = new HashMap<>();
                    // The contract id is read again for every request, from the tenant's contract
                    // at the manager's current contract position.
                    paramsAvFollow.put("idContract", BraratorLocataireManager.getInstance().getTenant().getContrats().get(BraratorLocataireManager.getInstance().getContractPosition()).getId());

                    BraratorManager manager = BraratorManager.getInstance();
                    // The file is requested by its NOM in the query string, together with the
                    // session and server ids from the shared manager; the attachment index i is
                    // passed as text to the success handler.
                    queue.add(new MultipartRequest(Constants.COMPANY_URL + "/ws/soap/getFileData?nameFile=" + attachements.get(i).getNOM(), manager.getPhpSessId(), manager.getServerId(), NetworkTasks.SuccessResponseForDownloadingImageFollowAttachement(String.valueOf(i), context), RequestHandler.errorListener(ClaimMonitorFragment.CLAIM_MONITOR_TAG), paramsAvFollow, null, null));

                }
            }

        });

        String dateArg = follow.getDate();
        dateArg = formatDate(dateArg);
        try {
            followDate.setText(dateArg);
        } catch (Exception e) {

        }
        return view;
    }

    // "yyyy-MM-dd time" -> "dd/MM/yyyy time"
    private String formatDate(String date){
        // Splits by fixed character positions instead of parsing: for "YYYY-MM-DD hh:mm" it takes
        // year 0–3, month 5–6, day 8–9 and everything from index 11 on, giving "DD/MM/YYYY hh:mm";
        // input shorter than 11 characters throws StringIndexOutOfBoundsException.
        String year = date.substring(0, 4);
        String mois = date.substring(5, 7);
        String day =  date.substring(8, 10);
        return day+"/"+mois+"/"+year+" "+ date.substring(11,date.length());
    }
}
