/*
 * Shared string values: a tracking query suffix, link targets, a date pattern, and the preference
 * file name and keys under which settings are stored.
 */
package welsavel.pregnancy.calculator.utils;

public class Constants {
	public static final String URL_TRACKING_PARAMS = "?referrer=mobileapps&camp=ovulationcalc&group=";
	public static final String ANALYTICS = "YOUR_ANALYTICS_ID";
	public static final String TERMS_URL = "http://www.appmaker.example/terms-of-use.html";
	
	public static final String PASSEDINDATEFORMAT = "MMMM dd, yyyy";
	public static final String PREFS_NAME = "CalculationPreferences";
	
	public static final String KEY_SUCCESSFUL_RATED = "successfully_rated";
	
	public static final String KEY_URL = "key_url";
	 public static final String KEY_CYCLE = "cycle";
	 public static final String KEY_LAST_PERIOD = "last_period";
	 public static final String KEY_APPID = "app_id";
	 
	 public static final String FIRST_TIME = "first_time";
	 public static final String SECOND_TIME = "second_time";
	 public static final String FIRST_VISIBLE = "first_visible";
	 public static final String SECOND_VISIBLE = "second_visible";
	 
	 /**
	  * Security uses this as its key in the default shared preferences, not in the PREFS_NAME
	  * file.
	  */
	 public static final String PUBLICKEY = "PublicKey";
}
