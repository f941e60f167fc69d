/*
 * Hosts every screen of the calculator as a fragment inside one activity. changeActivity swaps the
 * screens by page number and keeps the current page and the page to return to, while the fragments
 * store and read back the entered date, cycle length and bundle here. The footer buttons and
 * onBackPressed both route through changeActivity, which also toggles the banner and footer
 * controls for each page. Setup in onCreate runs in a fixed order: footer listeners, the rating
 * prompt, the first page, fonts, analytics and ad libraries, then screen size, which decides the
 * base text size that changeFonts scales from.
 */
package welsavel.pregnancy.calculator;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.burstly.lib.conveniencelayer.Burstly;
import com.burstly.lib.conveniencelayer.BurstlyBanner;
import com.burstly.lib.conveniencelayer.BurstlyInterstitial;
import com.crittercism.app.Crittercism;
import com.example.jumptap.JumpTapNew;
import com.example.trace.InfoGrabber;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.tsavo.popup.AppRater;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

import welsavel.pregnancy.calculator.utils.Constants;
import welsavel.pregnancy.calculator.utils.Utils;

public class FragmentHolderActivity extends FragmentActivity {
	private FragmentManager mFragManager = getSupportFragmentManager();
	private Date mCalendar;
	private int mCycleLength;
	private Bundle mBundle;

	/**
	 * Current page number as passed to changeActivity; onBackPressed reads it to pick the page to
	 * go back to.
	 */
	private int mPage = 0;
	private int mPrev = 0; //to track where the activity came from
	
	/**
	 * True until the first changeActivity call, so the opening page appears without a transition.
	 */
	private boolean mInitLoad = true;
	/**
	 * Each of these three flags makes its analytics event fire once per activity instance, on the
	 * first visit to that page.
	 */
	private boolean mInitLoadResult = true;
	private boolean mInitLoadWhatsNext = true;
	private boolean mInitLoadStayConnected = true;
	
	private Typeface tf;
	private Typeface tf_bold;
	
	private InfoGrabber mTraceGrab;
	private JumpTapNew mJumpTap;
	private static String AppID = "";
	
	/**
	 * Stays false until the first changeActivity call has finished, so the initial replace never
	 * gets custom animations.
	 */
	private boolean mAnimation = false;
	/**
	 * Base text size in sp for changeFonts: 22 on large or extra-large screens, 15 otherwise; the
	 * locale fixes subtract from it.
	 */
	private int mBase;

	/**
	 * Screen size bucket from setScreenType, compared against the Configuration SCREENLAYOUT_SIZE
	 * constants.
	 */
	public int mScreenType = 0;
	
	// Burstly ads
	public static BurstlyBanner banner;
	/**
	 * Both ad objects are static and reassigned each time initLibraries runs; banner is null until
	 * then, so changeActivity on pages 1, 8 and 9 needs initLibraries to have run first.
	 */
	public static BurstlyInterstitial fullbanner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragholder);
		
		initFooter();
		
		loadAppRater();
		
		// Runs before initLibraries creates banner, which works because page 0 is not among the
		// pages (1, 8, 9) that call banner.showAd.
		changeActivity(0, true);
		
		tf = Typeface.createFromAsset(getAssets(), "fonts/helvet.otf");
		tf_bold = Typeface.createFromAsset(getAssets(), "fonts/helvet_thick.otf");
		
		initLibraries();
		setScreenType();
		
		// When something such as the soft keyboard shrinks the content view, the gap between the
		// window's root view and this root grows; above 100 pixels the footer progress bar is
		// hidden. For example a 1280-pixel root around a 900-pixel content view gives 380, so the
		// footer hides.
		final View activityRootView = findViewById(R.id.root);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
		new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				boolean isOpen = false;
				if(heightDiff > 100){ //the number of pixels to consider the layout "opened"
					isOpen = true;
				}
				
				if(isOpen){
					hideFooter(true);
				}
				else{
					hideFooter(false);
				}
			 }
		});
		
		mInitLoad = false;
		// mScreenType must already be filled in by setScreenType above; the base chosen here feeds
		// every text size in changeFonts.
		if(mScreenType == Configuration.SCREENLAYOUT_SIZE_LARGE || mScreenType == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			mBase = 22;
		else
			mBase = 15;
	}
	
	/* Creates the footer
	 * Starts the help activity when the help button is clicked
	 * Starts the info activity when the info button is clicked
	 * Goes to the previous activity when the back button is clicked
	 */
	private void initFooter() {
		// Help and info open pages 8 and 9 moving forward; back reuses onBackPressed so the button
		// and the hardware key follow one rule.
		Button help = (Button) findViewById(R.id.footer_help_button);
		help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeActivity(8, true);
			}
		});
		
		Button info = (Button) findViewById(R.id.footer_info_button);
		info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeActivity(9, true);
			}
		});
		
		Button back = (Button) findViewById(R.id.footer_back_button);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentHolderActivity.this.onBackPressed();
			}
		});
	}

	/* Changes the fragment currently being displayed.
	 * case 0 - displays the main screen
	 * case 1 - displays the results screen
	 * case 2 - displays what's next screen
	 * case 3 - displays the stay connected screen
	 * case 8 - displays the help screen
	 * case 9 - displays the info screen
	 * 
	 * @param - the page to be visited
	 * @return - nothing
	 */
	public void changeActivity(int page, boolean forward) {
		FragmentTransaction fTrans;
		Fragment newFrag = null;
		fTrans = mFragManager.beginTransaction();
		
		
		// The page is recorded and the footer reset before the switch, so each case only changes
		// what differs from the default: back button shown, reset button and scroll hint hidden.
		mPage = page;
		resetVisibility();
		
		switch(page){
		case 0:
			// The main page is the root, so it hides the back button that resetVisibility just
			// made visible.
			findViewById(R.id.footer_reset_button).setVisibility(View.GONE);
			findViewById(R.id.footer_back_button).setVisibility(View.GONE);
			
			findViewById(R.id.bannerview).setVisibility(View.VISIBLE);
			
			newFrag = new PregnancyCalculatorActivity();
			break;
		case 1:
			newFrag = new PregnancyCalculatorResultActivity();
			if (mInitLoadResult) {
				FlurryAgent.logEvent("Results Screen");
				mInitLoadResult=false;
			}
			
			findViewById(R.id.bannerview).setVisibility(View.VISIBLE);
			banner.showAd();
			break;
		case 2:
			newFrag = new WhatsNextActivity();
			if (mInitLoadWhatsNext) {
				FlurryAgent.logEvent("What Happens Next Screen");
				mInitLoadWhatsNext=false;
			}
			
			findViewById(R.id.bannerview).setVisibility(View.GONE);
			
			break;
		case 3:
			newFrag = new ConnectActivity();
			if (mInitLoadStayConnected) {
				FlurryAgent.logEvent("Stay Connected Screen");
				mInitLoadStayConnected=false;
			}
			
			findViewById(R.id.bannerview).setVisibility(View.GONE);
			
			break;
		case 8:
			newFrag = new HelpActivity();
			
			findViewById(R.id.bannerview).setVisibility(View.VISIBLE);
			banner.showAd();
			break;
		case 9:
			newFrag = new InfoActivity();
			
			findViewById(R.id.bannerview).setVisibility(View.VISIBLE);
			banner.showAd();
			break;
		default:
			//do nothing
		}
		// Help and info leave mPrev untouched so backing out of them returns to the page they were
		// opened from; opening help from results keeps mPrev at 1.
		if (page != 8 && page != 9)
			setPrev(page);// set the previous activity
		
		// Animations apply only after the first transaction: forward uses the left/right pair and
		// backward the _prev pair.
		if(!mInitLoad) {
			
			if (mAnimation) {
				if (forward)
					fTrans.setCustomAnimations(R.anim.left, R.anim.right);
				else
					fTrans.setCustomAnimations(R.anim.left_prev, R.anim.right_prev);
			}
		}
		mAnimation = true;
		mInitLoad = false;
		
		fTrans.replace(R.id.main, newFrag);
		fTrans.commit();
	}
	
	
	/**
	 * Sets the baseline footer state that every page in changeActivity starts from.
	 */
	private void resetVisibility() {
		findViewById(R.id.scroll_more_layout).setVisibility(View.GONE);
		findViewById(R.id.footer_reset_button).setVisibility(View.GONE);
		findViewById(R.id.footer_back_button).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Crash reporting starts first; the trace and JumpTap setup share one try block whose
	 * exceptions are discarded, so if setTrace throws, setJumpTap is skipped and mTraceGrab stays
	 * unset. The banner is created afterwards and asked for an ad straight away.
	 */
	private void initLibraries() {
		Crittercism.init(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
		
		try{
			setTrace();
			setJumpTap();
		}
		catch(Exception e){
			
		}
		
		Burstly.init(this, "YOUR_BURSTLY_PUBLISHER_ID");
		banner = new BurstlyBanner(this, R.id.bannerview);
		
		fullbanner = new BurstlyInterstitial(this, "YOUR_BURSTLY_ZONE_ID", "Millenial Interstitial Phone- Due Date Calc android", false);
		banner.showAd();
		
	}
	private void setTrace(){
		String appVersion = "";
		// An unknown package leaves the version as an empty string instead of failing.
		try {
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// The trace grabber gets the layout's trace WebView; onResume and onStop report launches
		// and exits to it.
		mTraceGrab = new InfoGrabber(this, (WebView)findViewById(R.id.tracewebview),"PregnancyDueDate", appVersion);
	}
	
	private void setJumpTap() {
		mJumpTap = new JumpTapNew(this);
	}
	
	//Load the app rater
	private void loadAppRater() {
		// Sets the rating prompt thresholds before recording this launch under the persisted
		// install id.
		AppRater.setDaysUntilPrompt(1);//1
		AppRater.setLaunchesUntilPrompt(5);//5
		AppRater.setPromptsToShow(5);
		AppRater.setMessageText(this.getString(R.string.rating_popup));
		AppRater.app_launched(this, getAppInstanceId());
	}

	/**
	 * Returns the stored install id, generating and saving one first if none is stored or it is
	 * empty; the value is read back from storage after saving, and AppID keeps a static copy. The
	 * Facebook install is published on every call.
	 */
	private String getAppInstanceId() {
		String appId = Utils.getAppInstallId(this, Constants.KEY_APPID);
		
		if (null == appId || "".equals(appId))	{
			String generated_id = generateAppInstanceId();
			Utils.putAppInstallId(this, Constants.KEY_APPID, generated_id);
		}
		AppID = Utils.getAppInstallId(this, Constants.KEY_APPID);
		Settings.publishInstall(this, getPackageName());
		return AppID;
	}

	// Builds a 10 character id made of digits and lowercase letters
	private String generateAppInstanceId() {
		int maxlen = 10;
		int charcode;
		String instid = "";
		for( int i = 0; i < maxlen; i++ )	{
			do{
				// Draws values 33 to 126 and redraws anything outside 48-57 and 97-122, the ASCII
				// digits and lowercase letters: 20 gives 53, '5'; 70 gives 103, 'g'; 96 wraps to 2
				// and gives 35, which is rejected.
				charcode = (int) ((Math.floor(Math.random() * 100.0) % 94.0) + 33.0);
			}
			while((charcode >= 33 && charcode <= 47) || (charcode >= 58 && charcode <= 96) || (charcode >= 123 && charcode <= 126));
			
			instid += fromCharCode(charcode);
		}
		
		return instid;
	}

	public static String fromCharCode(int... codePoints) {
	    return new String(codePoints, 0, codePoints.length);
	}
	
	
	@Override
	protected void onStart() {
	   super.onStart();
	   // The Flurry session opened here is closed by onEndSession in onStop.
	   FlurryAgent.onStartSession(this, getString(R.string.flurry_id));
	}
	
	/**
	 * Called from the fragments' scroll listeners. The distance left to scroll is the last child's
	 * bottom minus the visible height plus scrollY; at 1 pixel or less the scroll hint hides.
	 * Bottom 2000, height 800 and scrollY 1199 give 1 and hide it; scrollY 1000 gives 200 and
	 * shows it.
	 */
	public void onScrollChanged(DetectBottomEnabledScrollView scrollView, int x, int y, int oldx, int oldy){
    	View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
        int diff = (view.getBottom() - (scrollView.getMeasuredHeight()+scrollView.getScrollY()));
        
        if (diff-1<=0 ){ 
        	setScrollMoreVisibility(false);
        }
        else{
        	setScrollMoreVisibility(true);
        }
    }
	
	/**
	 * Changes only on a GONE/VISIBLE switch, so repeated events with the same answer do nothing
	 * and an INVISIBLE hint is left alone.
	 */
	public void setScrollMoreVisibility(boolean visible) {
		if (!visible && findViewById(R.id.scroll_more_layout).getVisibility() == View.VISIBLE)
			findViewById(R.id.scroll_more_layout).setVisibility(View.GONE);
		else if (visible && findViewById(R.id.scroll_more_layout).getVisibility() == View.GONE) 
			findViewById(R.id.scroll_more_layout).setVisibility(View.VISIBLE);
		
		
	}
		
	/** 
	 * Recursive function used to reset the fonts for a layout.
	 * 
	 * @param root
	 * @return Nothing
	 */
	public void changeFonts(ViewGroup root) {
		String locale = Locale.getDefault().getLanguage();
		
		// Sets the regular typeface on text views and recurses into nested groups; locale fixes
		// match by view id, and later checks overwrite earlier ones. In French on a large screen
		// mBase is 22, so calculateForwardButton first becomes 20, then 18.
		for (int i = 0; i<root.getChildCount(); i++) {
		    final View v = root.getChildAt(i);
		    
			if(v instanceof TextView) {
		    	((TextView)v).setTypeface(tf);

		    	/* Fixes overlap issues in fr layouts */
		    	if (locale.contains("fr")) {
					if ((v.getId() == R.id.calculateForwardButton) || (v.getId() == R.id.whats_next_connect_button)) { // Fix overlap
						((TextView)v).setTextSize(mBase - 2);
						
					}
					if ((v.getId() == R.id.connect_email_field)||(v.getId() == R.id.connect_start_over_button)) {// better value
						((TextView)v).setTextSize(mBase);
						
					}
					if(mScreenType >= Configuration.SCREENLAYOUT_SIZE_LARGE)
					{
	
						if (v.getId() == R.id.calculateForwardButton) {
							((TextView)v).setTextSize(mBase - 4);
						}
						if (v.getId() == R.id.results_whats_next_button) {
							((TextView)v).setTextSize(mBase);
						}
					}
							
						
				}
		    	
		    	/* Fixes overlap issues in es layouts */
		    	if (locale.contains("es")) {
					if ((v.getId() == R.id.connect_start_over_button)) { // Fix overlap
						((TextView)v).setTextSize(mBase - 2);
					}
					if (v.getId() == R.id.connect_email_field ) {
						// SCREENLAYOUT_SIZE values rise with size, so this covers small through
						// large: a normal screen (base 15) gives 11, an extra-large one (base 22)
						// gives 20.
						if(mScreenType <= Configuration.SCREENLAYOUT_SIZE_LARGE)
							((TextView)v).setTextSize(mBase - 4);
						else
							((TextView)v).setTextSize(mBase - 2);
					}
				}
		    	
		    	/* Fixes overlap issues in de layouts */
		    	if (locale.contains("de")) {
					if (v.getId() == R.id.calculateForwardButton) { // Fix overlap
						((TextView)v).setTextSize(mBase - 2);
					}
					// On extra-large screens the email field ends at mBase, 22, because the block
					// further down overrides the mBase - 6 set here.
					if(v.getId() == R.id.connect_email_field)
						((TextView)v).setTextSize(mBase - 6);
					if(v.getId() == R.id.textView1)
						((TextView)v).setTextSize(mBase - 4);
					if(v.getId() == R.id.TextView01)
						((TextView)v).setTextSize(mBase - 3);
					if(mScreenType >= Configuration.SCREENLAYOUT_SIZE_LARGE)
					{	
						if (v.getId() == R.id.calculateForwardButton) {
							((TextView)v).setTextSize(mBase - 4);
						}
						if ( v.getId() == R.id.results_whats_next_button) {
							((TextView)v).setTextSize(mBase);
						}
					}
					if(mScreenType == Configuration.SCREENLAYOUT_SIZE_XLARGE)
					{	
						if (v.getId() == R.id.connect_email_field) {
							((TextView)v).setTextSize(mBase);
						}
					}
				}
		    	
		  
		    } else if (v instanceof Button) {
		        ((Button)v).setTypeface(tf);
		    } else if (v instanceof EditText) {
		        ((EditText)v).setTypeface(tf);
		    } else if (v instanceof ViewGroup) {
		    		changeFonts((ViewGroup)v);
		    }
			if(mScreenType == Configuration.SCREENLAYOUT_SIZE_XLARGE && locale.contains("ja"))
			{
			}
		}
	}

	
	@Override
	protected void onStop() {
	   super.onStop();
	   
	   try {
			// Exit logging pairs with the launch logging in onResume; JSON errors are only
			// printed.
			mTraceGrab.logAppExit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	   FlurryAgent.onEndSession(this);
	}
	@Override
	public void onResume(){
	    Burstly.onResumeActivity(this); // Burstly call before super

	    super.onResume();

	    try {
		    mTraceGrab.logAppLaunch();
	    } catch (JSONException e) {
		    e.printStackTrace();
	    }

	}

	@Override
	public void onPause(){
	    Burstly.onPauseActivity(this); // Burstly call before super

	    super.onPause();

	}
	
	@Override
	public void onDestroy(){
	    Burstly.onDestroyActivity(this); // Burstly call before super

	    super.onDestroy();

	}
	

	@Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
	}
	
	public Date getCalendar() {
		return mCalendar;
	}

	public void setCalendar(Date mCalendar) {
		this.mCalendar = mCalendar;
	}
	
	public int getCycleLength() {
		return mCycleLength;
	}

	public void setCycleLength(int mCycleLength) {
		this.mCycleLength = mCycleLength;
	}
	
	private void setPrev(int page) {
		mPrev = page;
	}
	
	public int getPrev() {
		return mPrev;
	}
	
	public int getScreenType()	{
		return mScreenType;
	}
	
	public void setScreenType()	{
		// Keeps only the size bits of screenLayout, leaving one SCREENLAYOUT_SIZE value such as
		// LARGE or XLARGE.
		mScreenType = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
	}
	
	public void hideFooter(boolean hide) {
		if(hide)
			findViewById(R.id.footer_progress_layout).setVisibility(View.GONE);
		else
			findViewById(R.id.footer_progress_layout).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onBackPressed(){
		// Page 0 leaves the activity, help and info return to mPrev, and pages 1 to 3 step down
		// one page, so back from stay connected (3) shows what's next (2).
		if (mPage==0 || mPage == 8 || mPage == 9) {
			if (mPage==0) {
				super.onBackPressed();
			} else {
				changeActivity(mPrev, false);
			}
		} else {
			changeActivity(mPage-1, false);
		}
	}
	
	/**
	 * ***USE WISELY ONLY SET WHEN NECESSARY***
	 * @return
	 */
	public Bundle getBundle() {
		return mBundle;
	}
	/**
	 * 
	 * ***USE WISELY ONLY SET WHEN NECESSARY***
	 * @param bundle
	 */
	public void setBundle(Bundle bundle) {
		mBundle = bundle;
	}

	public InfoGrabber getmTraceGrab() {
		return mTraceGrab;
	}

	public void setmTraceGrab(InfoGrabber mTraceGrab) {
		this.mTraceGrab = mTraceGrab;
	}

	public JumpTapNew getmJumpTap() {
		return mJumpTap;
	}

	public void setmJumpTap(JumpTapNew mJumpTap) {
		this.mJumpTap = mJumpTap;
	}
	
}
