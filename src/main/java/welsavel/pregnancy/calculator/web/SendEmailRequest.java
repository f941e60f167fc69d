/*
 * Signs an email address up for a list. The constructor fixes the device, app and list values, and
 * getPostParams turns them, with the caller's address and source, into the form fields WebIO
 * posts. With GenericModel, any JSON object or array counts as a valid reply.
 */
package welsavel.pregnancy.calculator.web;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import welsavel.pregnancy.calculator.ConnectActivity;

public class SendEmailRequest extends EmailSendRequest {
	
	private String mEmailAddress;
	private String mSource;
	private String mDevice;
	private String mApp;
	private String mList;
	
    public SendEmailRequest(String email, String source, Activity activity, View view, ConnectActivity con)
    {
    	super(new GenericModel());
    	mEmailAddress = email;
    	mSource = source;
    	mDevice = "android";
    	mApp = "duedatecalculator";
    	mList = "YOUR_LIST_ID";
    	mActivity = activity;
    	mTopView = view;
    	mConnectActivity = con;
    }

	@Override
	protected Uri getUri() {
		return Uri.parse("https://api.mailer.example:8003/addEmail");
	}

	@Override
	public List<NameValuePair> getPostParams() {
		// A new list is built on every call, and this matters because WebIO appends the "key"
		// field to it. EmailSender's single retry therefore sends exactly one key, computed from
		// the newly saved public key.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("emailAddress", mEmailAddress));
		postParams.add(new BasicNameValuePair("source", mSource));
		postParams.add(new BasicNameValuePair("device", mDevice));
		postParams.add(new BasicNameValuePair("app", mApp));
		postParams.add(new BasicNameValuePair("listID", mList));
		return postParams;
	}
	
	public String getEmail() {
		return mEmailAddress;
	}
	
	public String getSource() {
		return mSource;
	}
	
	public String getDevice() {
		return mDevice;
	}
}
