/*
 * Shows the help page, whose buttons open the privacy, terms or disclaimer text in a dialog or
 * start an email to the support address. The dialog picks a web page for the device language and
 * loads it in an embedded WebView, falling back to the English page when the localized one can't
 * be fetched.
 */
package welsavel.pregnancy.calculator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class HelpActivity extends Fragment implements View.OnClickListener{
	
	private View mTopView;
	private FragmentHolderActivity mActivity;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_help_layout, container, false);
		mTopView = view;
		// The cast expects the host to be FragmentHolderActivity, whose assets and resources the
		// later steps use.
		mActivity = (FragmentHolderActivity)getActivity();
		
		initialize();
		
        return view;
    }
	
	public void initialize() {
		FlurryAgent.onPageView();
		
		((TextView)mTopView.findViewById(R.id.help_title)).setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "fonts/calvert.otf"));
		mTopView.findViewById(R.id.help_button_disclaimer).setOnClickListener(this);
		mTopView.findViewById(R.id.help_button_email).setOnClickListener(this);
		mTopView.findViewById(R.id.help_button_privacy).setOnClickListener(this);
		mTopView.findViewById(R.id.help_button_terms).setOnClickListener(this);

		
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Each document button passes its dialog code to buildDialog: privacy 0, terms 1,
		// disclaimer 2.
		switch(v.getId()){
			case R.id.help_button_disclaimer:
				buildDialog(2);
				break;
			case R.id.help_button_privacy:
				buildDialog(0);
				break;
			case R.id.help_button_terms:
				buildDialog(1);
				break;
			case R.id.help_button_email:
				Intent send = new Intent(Intent.ACTION_SENDTO);
				// Builds a mailto URI from the help_mailto string with a fixed subject and empty
				// body; spaces become %20 so Uri.parse keeps them in the query. The chooser starts
				// with request code 6, and onActivityResult only passes results to the superclass.
				String uriText = mActivity.getResources().getString(R.string.help_mailto) + "?subject=" + "Pregnancy Calculator Android User" + "&body=";
				Uri uri = Uri.parse(uriText.replace(" ", "%20"));
				send.setData(uri);
				startActivityForResult(Intent.createChooser(send, mActivity.getResources().getString(R.string.help_send_mail)), 6);
			default:
				//do nothing
		}
	}
	
	/* create and display a dialog
	 * @param:
	 * 		int option - type of dialog to be created
	 * 					0: privacy
	 *					1: terms
	 *					2: disclaimer
	 */
	
	private void buildDialog(int option) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		String title = null;
		String url = null;
		String defaulturl = null;
		String locale = Locale.getDefault().getLanguage();
		
		// Do not display the locale extensions for English text
		if (locale == "en_ca" || locale == "en_us" || locale == "en_uk")
			locale = "en";

		
		// getLanguage gives just the language part, so a French device builds website plus
		// /privacy-fr.htm, with /privacy-en.htm as the fallback.
		switch(option) {
			case 0:
				title = mActivity.getString(R.string.help_privacy);
				url = ConnectActivity.website+ "/privacy-"+locale+".htm";
				defaulturl = ConnectActivity.website + "/privacy-en.htm";
				break;
			case 1:
				title = mActivity.getString(R.string.terms_of_use);
				url = ConnectActivity.website + "/terms_of_use-"+locale+".htm";
				defaulturl = ConnectActivity.website + "/terms_of_use-en.htm";
				break;
			case 2:
				title = mActivity.getString(R.string.disclaimer_title);
				url = ConnectActivity.website + "/eula-"+locale+".htm";
				defaulturl = ConnectActivity.website + "/eula-en.htm";
				break;
		}
		builder.setTitle(title);
		final WebView wv = new WebView(mActivity);
		final String pageUrl = url, defaultPageUrl = defaulturl, pageLocale = locale;

		// Falls back to the English page when the request throws, times out after 30 seconds, or
		// returns anything but 200. The check runs off the main thread and the page loads when it ends.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean changeLocale = false;
				HttpURLConnection con = null;
				// Check to see if the locale page exists
				try {
					// For a 404 or other error status getInputStream throws, so the catch branch,
					// not the status check, usually triggers the fallback.
					URL websiteUrl = new URL(pageUrl);
					con = (HttpURLConnection) websiteUrl.openConnection();
					con.setRequestMethod("HEAD");
					con.setRequestMethod("GET");
					con.setConnectTimeout(30000); //set timeout to 30 seconds
					con.setReadTimeout(30000);

					con.getInputStream();

					Log.d("HTTP-STATUS", "Response Code: " + con.getResponseCode());
					Log.d("HTTP-STATUS", "Response Message: " + con.getResponseMessage());

					if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
						changeLocale = true;
				} catch (Exception e) {
					//print the error message and redirect to the default page
					Log.d("HELPVIEW", "Locale was:" + pageLocale);
					changeLocale = true;
				} finally {
					// The connection is released on both the success and the failure path.
					if (con != null)
						con.disconnect();
				}
				return changeLocale;
			}

			@Override
			protected void onPostExecute(Boolean changeLocale) {
				// Runs on the main thread once the check ends, which can be after the dialog is
				// already showing, so the page fills in later.
				if (changeLocale)
					wv.loadUrl(defaultPageUrl);
				else
					wv.loadUrl(pageUrl);
			}
		}.execute();
		// Links followed inside the page load in the same WebView, keeping navigation inside the
		// dialog.
		wv.setWebViewClient(new WebViewClient() {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);

		        return true;
		    }
		});
		builder.setView(wv);
		
		// Close only cancels the dialog.
		builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		
		builder.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
