/*
 * One pager page that shows a single claim taken from BraratorLocataireManager. newInstance stores
 * the position, a scale factor and a history flag in the arguments. onCreateView reads them back,
 * inflates the page and has mapData fill in the date, title, description and status for that
 * claim. Finally it scales the root CustomLinearLayout by the stored factor.
 */
package fr.brarator.neolia.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.brarator.neolia.R;
import fr.brarator.neolia.adapters.CustomLinearLayout;
import fr.brarator.neolia.models.ClaimModel;
import fr.brarator.neolia.utils.BraratorLocataireManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClaimMonitorFragments extends Fragment {
    /**
     * The claim shown on this page, fetched in mapData from the current or the history list.
     */
    private ClaimModel cm;
	/**
	 * Read from the arguments before mapData runs; it selects getClaimsHistory over getClaims.
	 */
	private boolean isHistory;
	
	/**
	 * Fragment.instantiate builds the fragment through its no-argument constructor with b as its
	 * arguments, so the values are still there when the fragment is recreated.
	 */
	public static Fragment newInstance(Context context,int pos,float scale, boolean isHistory) {
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putFloat("scale", scale);
		b.putBoolean("isHistory", isHistory);
		
		

		return Fragment.instantiate(context,
				ClaimMonitorFragments.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// pos must be a valid index into the list that isHistory selects, or the get in mapData
		// throws IndexOutOfBoundsException.
		int pos = (this.getArguments().getInt("pos"));
		isHistory = (this.getArguments().getBoolean("isHistory"));
		LinearLayout l = (LinearLayout) inflater.inflate(R.layout.fragment_claim_monitor, container,
				false);

		// The page is filled before the scale is applied, and isHistory must already be set
		// because mapData reads it.
		mapData(pos, l);

		CustomLinearLayout root = (CustomLinearLayout) l.findViewById(R.id.root);
		float scale = getArguments().getFloat("scale");
		root.setScaleBoth(scale);

		return l;
	}

	private void mapData(int pos, LinearLayout l) {
		TextView publishDate = (TextView) l.findViewById(R.id.claim_monitor_date);
		TextView claimTitle = (TextView) l.findViewById(R.id.claim_monitor_title);
		TextView claimDescription = (TextView) l.findViewById(R.id.claim_monitor_description);
		TextView claimStatut = (TextView) l.findViewById(R.id.claim_monitor_status);
		ImageView mStatusImg = (ImageView) l.findViewById(R.id.claim_monitor_status_img);
		// When CATEGORY is non-empty the text becomes "<concerns>: \n<nature>", followed by "
		// \n<for>: \n<motif>" if MOTIF is non-empty. Otherwise COMMENT follows the label.
		String commentDetailsTxt = getResources().getString(R.string.Mob_your_claim_concerns)+": \n";
		if(isHistory)
			cm = BraratorLocataireManager.getInstance().getClaimsHistory().get(pos);
		else
			cm = BraratorLocataireManager.getInstance().getClaims().get(pos);
		if (cm.getCATEGORY() != null && !cm.getCATEGORY().isEmpty()) {
			commentDetailsTxt += cm.getNature();
			if (!cm.getMOTIF().isEmpty())
			commentDetailsTxt += " \n" + getResources().getString(R.string.Mob_for) + ": \n" + cm.getMOTIF();
		} else {
			commentDetailsTxt += cm.getCOMMENT();
        }
		// Without a stored date, the current time formatted as yyyy-MM-dd HH:mm:ss is shown in its
		// place.
		if(cm.getDATE()!=null){
			publishDate.setText(String.format(getString(R.string.Mob_published_on_x), cm.getDATE()));
		}
		else
			publishDate.setText(String.format(getString(R.string.Mob_published_on_x), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		// A claim without a number hides the title view entirely.
		if(cm.getNUMERO_PH()!=null)
			claimTitle.setText(String.format(getString(R.string.Mob_claim_number_x), cm.getNUMERO_PH()));
		else
			claimTitle.setVisibility(View.GONE);
		
		claimDescription.setText(getString(R.string.description_text) + commentDetailsTxt);
		Log.i("cm.getSTATUS()",cm.getSTATUS());
		// Status "1" and "2" both show the open text in orange with status_ko. "3" shows closed in
		// green with status_ok, and "4" shows rejected in red with status_koo. Any other value
		// leaves the layout's defaults.
		if(cm.getSTATUS().equals("1")) {
			claimStatut.setText(getString(R.string.Mob_your_claim_is_open));
			claimStatut.setTextColor(getResources().getColor(R.color.color_orange));
			mStatusImg.setImageDrawable(getResources().getDrawable(R.drawable.status_ko));
		}
		else if(cm.getSTATUS().equals("2")) {
			claimStatut.setText(getString(R.string.Mob_your_claim_is_open));
			claimStatut.setTextColor(getResources().getColor(R.color.color_orange));
			mStatusImg.setImageDrawable(getResources().getDrawable(R.drawable.status_ko));
		}
		else if(cm.getSTATUS().equals("3")) {
			claimStatut.setText(getString(R.string.Mob_your_claim_is_closed));
			claimStatut.setTextColor(getResources().getColor(R.color.color_green));
			mStatusImg.setImageDrawable(getResources().getDrawable(R.drawable.status_ok));
		}
		else if(cm.getSTATUS().equals("4")) {
			claimStatut.setText(getString(R.string.Mob_your_claim_is_rejeted));
			claimStatut.setTextColor(getResources().getColor(R.color.color_red));
			mStatusImg.setImageDrawable(getResources().getDrawable(R.drawable.status_koo));
		}
       
	}
	

}
