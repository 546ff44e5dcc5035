/*
 * Shows a documents menu whose entries each build a screen and post it in a ChangeFragment event
 * for the host to display. The tab title is posted when the views are ready.
 */
package fr.brarator.neolia.fragments;

import android.support.v4.app.Fragment;

import fr.brarator.neolia.R;
import fr.brarator.neolia.events.ApplicationEvents;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.activity_my_documents)
public class MyDocumentFragment extends Fragment {

    @AfterViews
    public void afterViews() {
        EventBus.getDefault().post(new ApplicationEvents.ChangeTabTitle(R.string.Mob_my_documents_activity_title));
    }

    @Click(R.id.my_documents_receipt)
    public void rentReceiptsClicked () {
        RentReceiptsFragment_ fragment = new RentReceiptsFragment_();
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
    }

    @Click(R.id.my_documents_maturity_notice)
    public void maturityNoticeClicked () {
        MyMaturityNotice_ fragment = new MyMaturityNotice_();
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
    }

    /**
     * Opens the same MyMaturityNotice_ screen as the maturity notice entry; only the setParamsBR
     * value tells the two apart, and the notice entry leaves it unset.
     */
    @Click(R.id.my_documents_bulletin)
    public void regularizationBulletinDataClicked () {
        MyMaturityNotice_ fragment = new MyMaturityNotice_();
        fragment.setParamsBR("regularizationBulletinData");
        EventBus.getDefault().post(new ApplicationEvents.ChangeFragment(fragment));
    }
}
