// Stand-in for the tracking library (not served): nothing is sent; each event it is given is
// recorded as a JSON object and logged.
package com.example.trace;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.facebook.GraphObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoGrabber {
	public final List<JSONObject> events = new ArrayList<JSONObject>();
	private final String mApp;
	private final String mVersion;

	public InfoGrabber(Activity activity, WebView webView, String app, String version) {
		mApp = app;
		mVersion = version;
	}

	private void record(String event, Object value) throws JSONException {
		JSONObject entry = new JSONObject().put("event", event).put("app", mApp)
				.put("version", mVersion).put("value", value);
		events.add(entry);
		Log.d("InfoGrabber", entry.toString());
	}

	public void logAppLaunch() throws JSONException {
		record("launch", null);
	}

	public void logAppExit() throws JSONException {
		record("exit", null);
	}

	public void logLMP(String date) throws JSONException {
		record("lmp", date);
	}

	public void logWhatsNextView() throws JSONException {
		record("whats next view", null);
	}

	public void logAppReferral(String app) throws JSONException {
		record("referral", app);
	}

	public void logStayConnectedView() throws JSONException {
		record("stay connected view", null);
	}

	public void logContestEntry(String source) throws JSONException {
		record("contest entry", source);
	}

	public void setGraphObject(GraphObject user, String accessToken) throws JSONException {
		record("graph object", user.getProperty("id"));
	}
}
