/*
 * Lets the user pick either a reference date (the forward field) or a due date (the backward
 * field), then hands the chosen date to the host activity for the results screen. Each date field
 * opens a DatePickerDialog whose listener stores the pick in the shared DateStore, persists the
 * forward date to SharedPreferences and redraws both fields. Each calculate button copies one of
 * the two dates into a Bundle with a "forward" flag, passes it to the host through setBundle and
 * switches to screen 1. Only the forward date survives restarts; whether a saved value exists
 * decides if the fields start pink or gray.
 */
package welsavel.pregnancy.calculator;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.example.trace.InfoGrabber;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class PregnancyCalculatorActivity extends Fragment implements View.OnClickListener, ScrollViewListener  {
	private FragmentHolderActivity mActivity;
	private View mTopView;
	private DetectBottomEnabledScrollView mScrollView;
	private DateStore datestore;
	private SimpleDateFormat dateFormat;
	/**
	 * Preferences file shared by load, save and hasSavedValue; all three use the same "year",
	 * "month" and "day" keys.
	 */
	private final String PREFS_NAME = "welsavel.pregnancy.calculator.prefs";
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_input, container, false); 
		mTopView = v;
		mActivity = (FragmentHolderActivity) this.getActivity();
		init();
		
		// Deferred because setTextFieldsColor looks views up through the activity, which can only
		// find them after the returned view has joined the activity's hierarchy.
		v.post(new Runnable() {
            @Override
            public void run() {
            	mActivity.onScrollChanged(mScrollView, 0, 0, 0, 0);
    			setTextFieldActive(hasSavedValue());
               
            }
        });
		
		return v;
	}
	
	@SuppressWarnings("deprecation")
	public void init() {
		// dateFormat and datestore must exist before loadDateFromSettings and the setText calls
		// below, so this order matters.
		mActivity.changeFonts((ViewGroup) mTopView);
		mScrollView = (DetectBottomEnabledScrollView) mTopView.findViewById(R.id.input_scroll);
        mScrollView.setScrollViewListener(this);
		((TextView)mTopView.findViewById((R.id.input_title))).setTypeface(Typeface.createFromAsset(mActivity.getAssets(),"fonts/calvert.otf"));
		((TextView)mTopView.findViewById((R.id.title_one))).setTypeface(Typeface.createFromAsset(mActivity.getAssets(),"fonts/calvert.otf"));
        ((TextView)mTopView.findViewById((R.id.title_two))).setTypeface(Typeface.createFromAsset(mActivity.getAssets(),"fonts/calvert.otf"));
		mTopView.findViewById(R.id.calculateBackwardDateView).setOnClickListener(this);
		mTopView.findViewById(R.id.calculateBackwardButton).setOnClickListener(this);
		mTopView.findViewById(R.id.calculateForwardButton).setOnClickListener(this);
		mTopView.findViewById(R.id.calculateForwardDateView).setOnClickListener(this);
		dateFormat = new SimpleDateFormat(getResources().getString(R.string.result_dateformat));
		datestore = new DateStore();
		
		// Only the forward date is restored here; the due date keeps whatever DateStore sets by
		// default.
		loadDateFromSettings();
		
		((TextView)mTopView.findViewById(R.id.calculateForwardDateView)).setText(dateFormat.format(new Date(datestore.getForwardYear()-1900, datestore.getForwardMonth(), datestore.getForwardDay())));
		((TextView)mTopView.findViewById(R.id.calculateBackwardDateView)).setText(dateFormat.format(new Date(datestore.getDueDateYear()-1900, datestore.getDueDateMonth(), datestore.getDueDateDay())));
	}

	@Override
	public void onClick(View v) {
		// Declared outside the switch because Java case labels share one scope.
		Bundle forward_bundle;
		Bundle backwards_bundle;
		switch(v.getId()){
			case R.id.calculateForwardDateView:
				DatePickerDialog.OnDateSetListener forwardDateViewListener = new DatePickerDialog.OnDateSetListener() {	
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
										 	int dayOfMonth) {
						datestore.setForwardDate(year, monthOfYear, dayOfMonth);
						setTextFieldActive(true);
						saveDateToSettings();
						updateDateView();
					}
				};
				// The dialog opens on the currently stored forward date, which is today when
				// nothing was saved.
				new DatePickerDialog(mActivity, forwardDateViewListener, datestore.getForwardYear(),datestore.getForwardMonth(), datestore.getForwardDay()).show();
				break;
			case R.id.calculateForwardButton:
				updateDateView();
				// Forward marks the fields active even if no date was picked, while the backward
				// button below leaves their colour as is.
				setTextFieldActive(true);
			
				forward_bundle = new Bundle();
				forward_bundle.putInt("year", datestore.getForwardYear());
				forward_bundle.putInt("month", datestore.getForwardMonth());
				forward_bundle.putInt("day", datestore.getForwardDay());
				forward_bundle.putBoolean("forward", true);
				
				InfoGrabber traceGrab = mActivity.getmTraceGrab();
				
				try {
					traceGrab.logLMP(((TextView)mTopView.findViewById(R.id.calculateForwardDateView)).getText().toString());
				} catch (JSONException e) {
					// logging failures are ignored
				}
				// The host must receive the bundle before changeActivity, because the results
				// screen reads it through getBundle during its own setup.
				mActivity.setBundle(forward_bundle);
				mActivity.changeActivity(1, true);
	            break;
			case R.id.calculateBackwardDateView:
				DatePickerDialog.OnDateSetListener backwardDateViewListener = new DatePickerDialog.OnDateSetListener() {	
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
										 	int dayOfMonth) {
						// Both listeners then call saveDateToSettings, which writes only the
						// forward fields.
						datestore.setDueDate(year, monthOfYear, dayOfMonth);
						setTextFieldActive(true);
						saveDateToSettings();
						updateDateView();
					}
				};
				new DatePickerDialog(mActivity, backwardDateViewListener, datestore.getDueDateYear(),datestore.getDueDateMonth(), datestore.getDueDateDay()).show();
				break;
			case R.id.calculateBackwardButton:
				updateDateView();
				backwards_bundle = new Bundle();
				backwards_bundle.putInt("year", datestore.getDueDateYear());
				backwards_bundle.putInt("month", datestore.getDueDateMonth());
				backwards_bundle.putInt("day", datestore.getDueDateDay());
				backwards_bundle.putBoolean("forward", false);
				mActivity.setBundle(backwards_bundle);
				mActivity.changeActivity(1, true);
	            break;
			default: break;
		}
	}
	
	/**
	 * Date's deprecated constructor takes years since 1900 and a zero-based month, so 2020-03-05
	 * stored as (2020, 2, 5) becomes Date(120, 2, 5). The stored month is already zero-based, like
	 * DatePicker's monthOfYear and Calendar.MONTH.
	 */
	private void updateDateView() {
		((TextView)mTopView.findViewById(R.id.calculateForwardDateView)).setText(dateFormat.format(new Date(datestore.getForwardYear()-1900, datestore.getForwardMonth(), datestore.getForwardDay())));
		((TextView)mTopView.findViewById(R.id.calculateBackwardDateView)).setText(dateFormat.format(new Date(datestore.getDueDateYear()-1900, datestore.getDueDateMonth(), datestore.getDueDateDay())));
	}
	
	/**
	 * With no saved value each field falls back to today, so a first launch shows the current
	 * date.
	 */
	private void loadDateFromSettings() {
		Calendar todaysDate = Calendar.getInstance();
		SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, 0);
	    int year = settings.getInt("year", todaysDate.get(Calendar.YEAR));
	    int month = settings.getInt("month", todaysDate.get(Calendar.MONTH));
	    int day = settings.getInt("day", todaysDate.get(Calendar.DATE));
	    datestore.setForwardDate(year, month, day);
	}
	
	private void saveDateToSettings() {
		SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, 0);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("year", datestore.getForwardYear());
	    editor.putInt("month", datestore.getForwardMonth());
	    editor.putInt("day", datestore.getForwardDay());
	    // commit writes synchronously and blocks until the value is stored.
	    editor.commit();
	}
	
	/**
	 * -1 is the "never saved" sentinel; DatePicker years are always positive, so any stored year
	 * differs from it.
	 */
	private boolean hasSavedValue() {
		SharedPreferences settings = mActivity.getSharedPreferences(PREFS_NAME, 0);
	    int year = settings.getInt("year", -1);
	    return year != -1;
	}
	
	/**
	 * Pink marks a date the user has chosen or saved; gray marks the untouched default.
	 */
	private void setTextFieldActive(boolean isActive) {
		if(isActive) {
			setTextFieldsColor(mActivity.getResources().getColor(R.color.appPink));
		} else {
			setTextFieldsColor(mActivity.getResources().getColor(R.color.appGrayText));
		}
	}
	
	private void setTextFieldsColor(int color) {
		TextView backwardDate = (TextView) mActivity.findViewById(R.id.calculateBackwardDateView);
		TextView forwardDate = (TextView) mActivity.findViewById(R.id.calculateForwardDateView);
		backwardDate.setTextColor(color);
		forwardDate.setTextColor(color);
	}
	
	/**
	 * Scroll events are relayed unchanged to the host activity.
	 */
	@Override
	public void onScrollChanged(DetectBottomEnabledScrollView scrollView, int x,
			int y, int oldx, int oldy) {
		mActivity.onScrollChanged(scrollView, x, y, oldx, oldy);
	}
}
