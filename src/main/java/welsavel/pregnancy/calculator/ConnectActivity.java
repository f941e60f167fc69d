/*
 * Shows a promotion screen inside the holder activity and takes an email address, either typed in
 * by the user or read from the Facebook profile, then hands it to an EmailSender task.
 * onCreateView inflates the layout, stores the activity and package name, and runs init, which
 * picks between a remote promo web page and a default image and wires up the buttons. It then
 * builds a Facebook session. On the Facebook path the session is opened if needed, the "me" graph
 * object is requested, and facebookSend is called. The typed path builds its request directly, and
 * both paths go through runModel. Each send click shows a progress dialog, which canceldialog
 * closes on error paths and which resultRecieved closes after mapping result codes 0 to 4 to
 * messages.
 */
package welsavel.pregnancy.calculator;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.trace.InfoGrabber;
import com.facebook.FacebookException;
import com.facebook.GraphObject;
import com.facebook.GraphUser;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import welsavel.pregnancy.calculator.web.EmailSender;
import welsavel.pregnancy.calculator.web.SendEmailRequest;
import welsavel.pregnancy.calculator.web.WebIO;

@SuppressLint("NewApi")
public class ConnectActivity extends Fragment implements View.OnClickListener {
	/**
	 * Set in onCreateView and used by the other methods to reach resources, fonts, the trace
	 * grabber and activity switching.
	 */
	private FragmentHolderActivity mActivity;
	/**
	 * Replaced with a fresh session after a failed login, so a later click can try to open it
	 * again.
	 */
	private Session mSession;
	private GraphUser mUser;
	/**
	 * Cleared at the start of sendRequests and then filled from the "email" property of the
	 * returned graph object.
	 */
	private String mFacebookEmail;
	private String mInputEmail;
	/**
	 * Created by showdialog on each send click, so canceldialog assumes showdialog ran first.
	 */
	private ProgressDialog pd;
	/**
	 * Picks the entry label that resultRecieved logs: true for the Facebook button, false for the
	 * send button.
	 */
	private boolean isFacebook = false;


	private InfoGrabber mTraceGrab;
	//app website
	public static String website = "https://www.promotions.example/mobileappads";
	/**
	 * Static, so it holds the package name from the most recently created view for any reader of
	 * the class.
	 */
	public static String packageName;
	private View mTopView;
	private String androidDevice;
	private int mScreenType;

	public ConnectActivity() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mTopView = inflater.inflate(R.layout.activity_connect_layout,
				container, false);

		// The cast assumes the host is a FragmentHolderActivity; any other host throws
		// ClassCastException here.
		mActivity = (FragmentHolderActivity)getActivity();
		packageName = mActivity.getApplicationContext().getPackageName();
		// Must run after mTopView and mActivity are set, because init reads both.
		init();
		WebIO.initializeInstance(mActivity);

		//create the facebook session
		mSession = createSession();

		return mTopView;
	}

	public void init() {
		//log the page view with flurry
		FlurryAgent.onPageView();
		// A two-letter language code such as "en", passed as the locale query parameter.
		String locale = Locale.getDefault().getLanguage();
		

		// Only large and xlarge screens map to the tablet path segments. Any other size is treated
		// as a phone.
		mScreenType = mActivity.mScreenType;
		if (mScreenType == Configuration.SCREENLAYOUT_SIZE_LARGE)
			androidDevice = "NexusTablet";
		else if (mScreenType == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			androidDevice = "Tablet";
		else
			androidDevice = "Phone";

		// For a large screen in English this gives website +
		// "/StayConnectedPromotion/android/NexusTablet/promotion.php?locale=en".
		final String url = (website + "/StayConnectedPromotion/android/" + androidDevice
				+ "/promotion.php?locale=" + locale);

		//get ads layout
		final WebView myWebView = (WebView) mTopView.findViewById(R.id.webview);
		myWebView.setVerticalScrollBarEnabled(false);
		final LinearLayout firstLayout = (LinearLayout) mTopView.findViewById(R.id.firstLayout);
		final LinearLayout secondLayout = (LinearLayout) mTopView.findViewById(R.id.secondLayout);
		final ImageView promoImage = (ImageView) mTopView.findViewById(R.id.connect_promo_image);

		// Probes the promo URL off the main thread with 30 s connect and read timeouts. Only status
		// 200 keeps the web view. Any other code or exception switches to the default image layout.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean defaultLayout = false;
				HttpURLConnection con = null;
				try {
					URL websiteUrl = new URL(url);
					con = (HttpURLConnection) websiteUrl.openConnection();
					con.setRequestMethod("HEAD");
					con.setRequestMethod("GET");
					con.setConnectTimeout(30000);
					con.setReadTimeout(30000);

					// Reading the stream sends the request. A status of 400 or more makes this
					// throw, so the catch below selects the default layout.
					con.getInputStream();

					Log.d("HTTP-STATUS", "Response Code: " + con.getResponseCode());
					Log.d("HTTP-STATUS", "Response Message: " + con.getResponseMessage());
					if(con.getResponseCode() == HttpURLConnection.HTTP_OK)
						defaultLayout = false;
					else
						defaultLayout = true;
				} catch(MalformedURLException e) {
					defaultLayout = true;
					Log.d("INVALID URL", e.toString());
				} catch(Exception e) {
					defaultLayout = true;
					Log.d("INVALID URL", e.toString());
				} finally {
					// Runs on every path, so the connection is released whether the probe
					// succeeded or failed.
					if (con != null)
						con.disconnect();
				}
				return defaultLayout;
			}

			@Override
			protected void onPostExecute(Boolean defaultLayout) {
				// Runs on the main thread, so the views can be changed here.
				if(defaultLayout){
					//delete ads layout
					firstLayout.removeView(myWebView);
					myWebView.setVisibility(View.GONE);
					firstLayout.invalidate();
				}else{
					myWebView.loadUrl(url);
					myWebView.reload();
					myWebView.setBackgroundColor(Color.TRANSPARENT);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						try {
							// Called through reflection; any failure is ignored and the web view
							// keeps its current layer type.
							Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
							method.invoke(myWebView, View.LAYER_TYPE_SOFTWARE, new Paint());
						}
						catch (Exception e) {
						}
					}
					//delete default layout
					firstLayout.removeView(promoImage);
					promoImage.setVisibility(View.GONE);
					secondLayout.removeAllViews();
					firstLayout.invalidate();
				}
			}
		}.execute();

		//change the font of whole view
		mActivity.changeFonts((ViewGroup) mTopView);
		//set the typeface for title
		TextView title = (TextView) mTopView.findViewById(R.id.connect_title);
		Typeface face = Typeface.createFromAsset(mActivity.getAssets(),
				"fonts/calvert.otf");
		title.setTypeface(face);

		//set on click
		Button facebookButton = (Button) mTopView.findViewById(R.id.connect_facebook_button);
		facebookButton.setOnClickListener(this);
		Button sendButton = (Button) mTopView.findViewById(R.id.connect_send_button);
		sendButton.setOnClickListener(this);
		Button startOver = (Button) mTopView.findViewById(R.id.connect_start_over_button);
		startOver.setOnClickListener(this);

		// Get the trace grabber from the activity
		setTrace();

		// Log View
		try {
			// A JSON failure while logging is ignored and does not stop the screen from loading.
			mTraceGrab.logStayConnectedView();
		} catch (JSONException e1) {
		}
	}

	private void setTrace() {
		mTraceGrab = mActivity.getmTraceGrab();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

		case(R.id.connect_start_over_button): {
			mActivity.changeActivity(0, false);
			break;
		}

		case(R.id.connect_facebook_button): {

			// The dialog opens before login or the profile request starts, and whichever path ends
			// the send closes it.
			showdialog();

			isFacebook = true;
			getEmail();
			break;
		}

		case(R.id.connect_send_button): {

			isFacebook = false;

			showdialog();

			EditText emailInputField = (EditText)mTopView.findViewById(R.id.connect_email_field);
			String tempEmail = emailInputField.getText().toString();
			if (tempEmail == "" || tempEmail == null || tempEmail.contains("@"))
			{
				// Valid and we can go
				mInputEmail = tempEmail;
				SendEmailRequest sendEmailRequest = new SendEmailRequest(mInputEmail, "input", mActivity, mTopView, this);
				runModel(sendEmailRequest);

				//flurry
				FlurryAgent.logEvent("Sent email via SendEmail");
			}
			else {
				// No request runs on this branch, so the dialog opened above is closed here before
				// the toast.
				canceldialog();
				Toast.makeText(mActivity, mActivity.getResources().getString(R.string.invalidEmail), Toast.LENGTH_SHORT).show();
			}
			break;
		}

		}
	}

	private void getEmail()
	{
		// An open session goes straight to the profile request; otherwise login starts and the
		// status callback carries on from there.
		if (mSession.isOpened())
			sendRequests();
		else {

			Session.StatusCallback callback = new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state, Exception exception) {
					// The callback can fire for several state changes. Only an opened session
					// sends and only an exception shows the failure dialog, so other states do
					// nothing.
					if (session.isOpened())
					{
						sendRequests();
						FlurryAgent.logEvent("Sent email via Facebook");
					}
					else if (exception != null)
					{
						AlertDialog alertDialog = new AlertDialog.Builder(mActivity).create();
						alertDialog.setTitle(mActivity.getString(R.string.login_fail));
						canceldialog();
						alertDialog.setMessage(exception.getMessage());
						alertDialog.show();
						// A fresh session replaces the failed one, so the next click starts login
						// again.
						mSession = createSession();
					}
				}
			};

			//open for reading gives the permissions that that session needs
			mSession.openForRead(new Session.OpenRequest(this).setPermissions(Arrays.asList("email")).setCallback(callback));
		}
	}

	//when facebook intent is open and is clicked, this is the result
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Passes the login result to the session so that its status callback runs.
		mSession.onActivityResult(mActivity, requestCode, resultCode, data);
	}

	/**
	 * Sends one "me" request off the main thread; its callback runs on the main thread. Only a
	 * response carrying an "id" goes on to send. A response with neither a graph object nor an
	 * error leaves the dialog open.
	 */
	private void sendRequests()
	{
		mFacebookEmail = "";
		String graphPath = "me";
		// Splitting "me" on commas gives a single path, so the batch holds exactly one request.
		String[] params = graphPath.split(",");

		List<Request> requests = new ArrayList<Request>();

		for (String param : params)
		{
			Request request = new Request(mSession, param, null, null, new Request.Callback()
			{
				@Override
				public void onCompleted(Response response)
				{
					GraphObject graphObject = response.getGraphObject();
					FacebookException error = response.getError();
					if (graphObject != null)
					{
						// A graph object without an "id" shows the generic error and closes the
						// dialog instead of sending.
						if(graphObject.getProperty("id") != null){
							mFacebookEmail = (String) graphObject.getProperty("email");

							//assign returned graphobject to the trace data grabber
							try {
								// Failures here are only printed, so the send still goes ahead.
								mTraceGrab.setGraphObject(graphObject,
										mSession.getAccessToken());
							} catch (Exception e1) {
								e1.printStackTrace();
							}

							facebookSend();
						}
						else{
							Toast.makeText(mActivity, mActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
							canceldialog();
						}

					}
					else if (error != null)
					{
						Toast.makeText(mActivity, mActivity.getString(R.string.error), Toast.LENGTH_SHORT).show();
						canceldialog();
					}
				}
			});

			requests.add(request);
		}
		Request.executeBatchAsync(requests);
	}

	// model facebook send
	protected void facebookSend()
	{
		SendEmailRequest mRequest = new SendEmailRequest(mFacebookEmail, "facebook", mActivity, mTopView, this);
		runModel(mRequest);
	}

	protected void runModel(SendEmailRequest emailRequest)
	{
		// From HONEYCOMB on, the pooled executor lets sends run in parallel rather than on the
		// serial queue that execute uses there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new EmailSender().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, emailRequest);
		else
			new EmailSender().execute(emailRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public GraphUser getUser() {
		return mUser;
	}

	public void setUser(GraphUser mUser) {
		this.mUser = mUser;
	}

	private Session createSession()
	{
		return new Session.Builder(mActivity).setApplicationId(mActivity.getString(R.string.app_id)).build();
	}


	/**
	 * Codes 0 to 4 each pick a message; any other code leaves resultText null. Only code 0 logs a
	 * contest entry, labelled by isFacebook, and clears the email field.
	 */
	public void resultRecieved(int mResult)
	{
		String resultText = null;
		switch (mResult)
		{
		case (0):
		{
			resultText = mActivity.getString(R.string.connect_success);

			// Log
			try {
				if (isFacebook) {
					mTraceGrab.logContestEntry("Facebook");
				} else {
					mTraceGrab.logContestEntry("SendEmail");
				}
			} catch (JSONException e1) {
			}

			EditText text = (EditText)mTopView.findViewById(R.id.connect_email_field);
			text.setText("");
			break;
		}
		case (1):
			resultText = mActivity.getString(R.string.connect_error_duplicate);
			break;
		case (2):
			resultText = mActivity.getString(R.string.connect_error_unknown);
			break;
		case (3):
			resultText = mActivity.getString(R.string.connect_error_connection);
			break;
		case (4):
			resultText = mActivity.getString(R.string.connect_error_invalid_email);
			break;
		}
		// The dialog is closed for every code, before the toast is shown.
		canceldialog();
		Toast.makeText(mActivity, resultText, Toast.LENGTH_SHORT).show();
	}

	public void showdialog() {
		// Indeterminate and not cancelable by the user, so it stays open until canceldialog runs.
		pd = ProgressDialog.show(mActivity, "", "Sending", true, false, null);
	}

	public void canceldialog() {
		pd.cancel();
	}
}
