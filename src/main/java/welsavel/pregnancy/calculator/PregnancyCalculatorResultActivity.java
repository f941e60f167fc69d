/*
 * Builds the results screen from the date the input screen placed in the host activity's bundle. A
 * "forward" flag chooses whether that date seeds the reference date or the due date of a fresh
 * DateStore, and the store then supplies conception date, end of the first trimester, time
 * pregnant and due date, each formatted with resource patterns. Five seconds after setup a
 * full-screen ad is shown through the host's static banner, and the "what's next" button moves on
 * to screen 2.
 */
package welsavel.pregnancy.calculator;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class PregnancyCalculatorResultActivity extends Fragment implements ScrollViewListener, View.OnClickListener  {
	private FragmentHolderActivity mActivity;
	private View mTopView;
	private DetectBottomEnabledScrollView mScrollView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_calculator_results, container, false); 
		mTopView = v;
		mActivity = (FragmentHolderActivity) this.getActivity();
		init();
		
		v.post(new Runnable() {
            @Override
            public void run() {
            	mActivity.onScrollChanged(mScrollView, 0, 0, 0, 0);
            }
        });
		
		return v;
	}

	public void init() {
		// The copy keeps reads here independent of later changes to the host's bundle. Missing
		// keys fall back to true for "forward" and 0 for each date part.
		Bundle args = new Bundle(mActivity.getBundle());
		
		DateStore datestore = new DateStore();
		// A missing flag is treated as a forward calculation.
		if(args.getBoolean("forward", true)){
			datestore.setForwardDate(args.getInt("year", 0), args.getInt("month", 0), args.getInt("day", 0));		
		} else {
			datestore.setDueDate(args.getInt("year", 0), args.getInt("month", 0), args.getInt("day", 0));
		}
		
		mTopView.findViewById(R.id.results_whats_next_button).setOnClickListener(this);
		mScrollView = (DetectBottomEnabledScrollView) mTopView.findViewById(R.id.results_scroll);
        mScrollView.setScrollViewListener(this);
		
		SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.result_dateformat));
		SimpleDateFormat sdfm = new SimpleDateFormat(getResources().getString(R.string.result_month_dateformat));
		SimpleDateFormat sdfd = new SimpleDateFormat(getResources().getString(R.string.result_day_dateformat));
		((TextView)mTopView.findViewById(R.id.result_conceptionDate)).setText(sdf.format(datestore.getConceptionDate().getTime()));
		((TextView)mTopView.findViewById(R.id.result_trimesterEnd)).setText(sdf.format(datestore.getFirstTrimesterEnd().getTime()));
		int daysPreg = datestore.getDaysPregnant();
		// Integer division truncates, e.g. 45 days gives 6 weeks and 3 remaining days; a negative
		// count truncates toward zero.
		int weeksPreg = daysPreg/7;
		// Leaves the remainder after whole weeks, the same as daysPreg % 7: 45 - 6*7 = 3.
		daysPreg = daysPreg - (weeksPreg*7);
		// The count both picks the plural form and fills the placeholder, so 1 gives the singular
		// wording and 6 the plural.
		String weekString = getResources().getQuantityString(R.plurals.result_weekFormat, weeksPreg, weeksPreg); 
		weekString += ", ";
		weekString += getResources().getQuantityString(R.plurals.result_dayFormat, daysPreg, daysPreg);
		((TextView)mTopView.findViewById(R.id.result_pregnantTime)).setText(weekString);
		((TextView)mTopView.findViewById(R.id.results_due_date_one)).setText(sdf.format(datestore.getDueDate().getTime()));
		((TextView)mTopView.findViewById(R.id.results_due_date_big_month)).setText(sdfm.format(datestore.getDueDate().getTime()));
		((TextView)mTopView.findViewById(R.id.results_due_date_big_day)).setText(sdfd.format(datestore.getDueDate().getTime()));
		
		// Fonts are applied after all text is set, across the whole inflated view tree.
		mActivity.changeFonts((ViewGroup) mTopView);
		
		// Created on the UI thread during setup, so the delayed ad call also runs on that thread.
		Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        	 FragmentHolderActivity.fullbanner.showAd(); 
	         } 
	    }, 5000);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.results_whats_next_button:
				// Screen 2 follows results; the meaning of the index lives in the host's
				// changeActivity.
				mActivity.changeActivity(2, true);
				break;
		default: break;
		}
		
	}

	@Override
	public void onScrollChanged(DetectBottomEnabledScrollView scrollView, int x,
			int y, int oldx, int oldy) {
		mActivity.onScrollChanged(scrollView, x, y, oldx, oldy);
	}
}
