/*
 * Fills read-only views from the tenant held by BraratorLocataireManager each time its view is
 * created: tab title, name line, email, round avatar through Picasso, and the two CAF fields. It
 * posts to the EventBus but subscribes to nothing, so it never registers.
 */
package fr.brarator.neolia.fragments;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.brarator.neolia.R;
import fr.brarator.neolia.events.ApplicationEvents;
import fr.brarator.neolia.models.TenantModel;
import fr.brarator.neolia.utils.BraratorLocataireManager;
import fr.brarator.neolia.utils.Constants;
import fr.brarator.neolia.utils.PicassoCircleTransform;
import fr.brarator.neolia.utils.Tools;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * The tenant's identity and CAF data, read only, on the user-info layout with its own labels.
 */
@EFragment(R.layout.fragment_user_info)
public class UserInfoFragment extends Fragment {

    @ViewById(R.id.userName)
    public TextView userName;

    @ViewById(R.id.userMail)
    public TextView userMail;

    @ViewById(R.id.imgUser)
    public ImageView imgUser;

    @ViewById(R.id.organiseCafValue)
    public TextView organiseCafValue;

    @ViewById(R.id.numAllocataireValue)
    public TextView numAllocataireValue;

    @ViewById(R.id.updateBillingInfo)
    public Button updateBtn;

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_information));
        // Nothing is edited here, so the layout's update button is hidden.
        updateBtn.setVisibility(View.GONE);

        TenantModel tenant = BraratorLocataireManager.getInstance().getTenant();
        // Parts are joined as given, e.g. civility "M", last name "X" and first name "Y" give "M.
        // X Y"; a null part shows as the text "null".
        userName.setText(tenant.getCivility() + ". " + tenant.getLastName() + " " + tenant.getFirstName());
        userMail.setText(tenant.getEmail());
        // The avatar path is appended to COMPANY_URL as is, and Picasso crops the image round
        // before showing it in imgUser.
        Picasso.with(getContext()).load(Constants.COMPANY_URL + tenant.getAvatarUrl()).transform(new PicassoCircleTransform()).into(imgUser);
        // The not-specified label is passed to Tools.strFilter as the fallback for this value, and
        // the same is done for the allocataire number.
        organiseCafValue.setText(Tools.strFilter(tenant.getOrganismeCaf(), getString(R.string.Mob_not_specified)));
        numAllocataireValue.setText(Tools.strFilter(tenant.getNumAllocataire(), getString(R.string.Mob_not_specified)));
    }
}
