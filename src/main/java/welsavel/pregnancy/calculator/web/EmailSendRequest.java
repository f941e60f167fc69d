/*
 * Base for a request that EmailSender posts. Subclasses supply the form fields and URI. The base
 * holds the response model that EmailSender fills, the error state, and the activity and callback
 * that EmailSender uses for the key store and for reporting the result code.
 */
package welsavel.pregnancy.calculator.web;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import java.util.List;

import org.apache.http.NameValuePair;

import welsavel.pregnancy.calculator.ConnectActivity;

public abstract class EmailSendRequest {
	
    private String mErrorMessage;
    private Uri mUrl;
    private ResponseModel mResponseModelHolder;
    private boolean mHasError = false;
    protected Activity mActivity;
    protected View mTopView;
    protected ConnectActivity mConnectActivity;

	public EmailSendRequest(ResponseModel model)
	{
		mResponseModelHolder = model;
        // getUri runs here, before the subclass constructor body assigns its fields, so an
        // override must not depend on them.
        mUrl = getUri();
	}
	
	protected abstract Uri getUri();
	public abstract List<NameValuePair> getPostParams();
	
	public String getErrorMessage() {
		return mErrorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.mErrorMessage = errorMessage;
		mHasError = true;
	}
	
	public boolean isError()
	{
		return mHasError;
	}
	
	public ResponseModel getResponse()
	{
		return mResponseModelHolder;
	}

	public String getUrl() {
		return mUrl.toString();
	}
	
	public Context getActivity()
	{
		return mActivity;
	}
	
}
