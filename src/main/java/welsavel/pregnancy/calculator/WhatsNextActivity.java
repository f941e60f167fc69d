/*
 * Fragment for the "What's Next" page: it inflates its layout, logs a page view, and handles taps
 * on six views. The two buttons send the host activity to page 3. The three plugs open market
 * listings whose package names come from string resources, then log the referral. The logo opens a
 * web page. The host activity and the trace grabber are set once during creation, before any click
 * is handled, and every click path relies on them.
 */
package welsavel.pregnancy.calculator;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.trace.InfoGrabber;
import com.flurry.android.FlurryAgent;

import org.json.JSONException;

/**
 * Fragment for the "What's Next" page, with links to related apps in the
 * market and buttons to move on to the next page.
 */
public class WhatsNextActivity extends Fragment implements View.OnClickListener {

	/**
	 * Host activity, obtained by casting getActivity(); the cast fails with ClassCastException if
	 * this fragment is placed in any other activity.
	 */
	private FragmentHolderActivity mActivity;

	/**
	 * Root view of the inflated layout.
	 */
	private View mTopView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mTopView = inflater.inflate(R.layout.activity_whats_next_layout, container, false);
		// Must be assigned before init runs, because init reads assets, the trace grabber and
		// fonts from the host.
		mActivity = (FragmentHolderActivity) getActivity();
		init(mTopView);
		return this.mTopView;
	}



	/**
	 * The parameter is ignored and mTopView is used instead, so onCreateView must set mTopView
	 * before calling this.
	 */
	public void init (View v) {

		//Log view.
		FlurryAgent.onPageView();

		
		mTopView.findViewById(R.id.whats_next_first_plug).setOnClickListener(this);
		mTopView.findViewById(R.id.whats_next_second_plug).setOnClickListener(this);
		mTopView.findViewById(R.id.whats_next_third_plug).setOnClickListener(this);
		mTopView.findViewById(R.id.whats_next_connect_button).setOnClickListener(this);
		mTopView.findViewById(R.id.whats_next_mobile_mom_logo).setOnClickListener(this);
		mTopView.findViewById(R.id.whats_next_next_button).setOnClickListener(this);

		((TextView)mTopView.findViewById(R.id.whats_next_title)).setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/calvert.otf"));
		// Has to come before the logging call, since mTraceGrab stays null until setTrace runs; a
		// JSONException from that logging is silently swallowed.
		setTrace();
		try {
			mTraceGrab.logWhatsNextView();
		} catch (JSONException e) {}

		mActivity.changeFonts((ViewGroup) mTopView);
	}


	/**
	 * Referral and view logger shared with the host activity; both init and each plug click use
	 * it.
	 */
	private InfoGrabber mTraceGrab;
	
	
	private void setTrace() {
		mTraceGrab = mActivity.getmTraceGrab();
	}



	@Override
	public void onClick(View v) {
		// The next button and the connect button both lead to the same call, changeActivity(3,
		// true).
		switch(v.getId()){
		case R.id.whats_next_next_button:
			mActivity.changeActivity(3, true);
			break;
		case R.id.whats_next_first_plug:
			Intent preg = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getResources().getString(R.string.weightgain_app)));
			// NO_HISTORY keeps the market page out of the back stack, and CLEAR_WHEN_TASK_RESET
			// clears it when the task is reset.
			preg.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			// When nothing handles market: links, the tap does nothing and the event logging below
			// is skipped.
			try {
				startActivity(preg);
			} catch (ActivityNotFoundException e) {
				break;
			}
			FlurryAgent.logEvent("Weight Gain Calculator Click");
			try {
				mTraceGrab.logAppReferral("WeightGain");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Follows the first plug's pattern, with a different string resource and different event
		// names.
		case R.id.whats_next_second_plug:
			preg = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getResources().getString(R.string.preg_test_app)));
			preg.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			try {
				startActivity(preg);
			} catch (ActivityNotFoundException e) {
				break;
			}
			FlurryAgent.logEvent("Pregnancy Test Click");
			try {
				mTraceGrab.logAppReferral("PregnancyTest");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.whats_next_third_plug:
			preg = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getResources().getString(R.string.babynames_app)));
			preg.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			try {
				startActivity(preg);
			} catch (ActivityNotFoundException e) {
				break;
			}
			FlurryAgent.logEvent("Baby Names Click");
			try {
				mTraceGrab.logAppReferral("BabyNames");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.whats_next_mobile_mom_logo:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://partner-site.example"));
			startActivity(browserIntent);
			break;
		case R.id.whats_next_connect_button:
			mActivity.changeActivity(3, true);
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Only delegates to the superclass, so resuming does not re-run init or log another page view.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

}
