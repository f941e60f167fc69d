/*
 * Runs one EmailSendRequest off the main thread, posting its fields through the shared WebIO and
 * parsing the reply into the request's model. WebIO.initializeInstance must have been called
 * first, because getInstance returns null until then. The activity receives 3 when the connection
 * or status fails, the object's "result" field when it can be read, and 2 otherwise.
 */
package welsavel.pregnancy.calculator.web;

import android.os.AsyncTask;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welsavel.pregnancy.calculator.utils.Security;

public class EmailSender extends AsyncTask<EmailSendRequest, Void, EmailSendRequest> {

	private int mResult = 2;
	private ResponseModel mModel;

	@Override 
	protected EmailSendRequest doInBackground( EmailSendRequest... args ) {
		EmailSendRequest req = args[0];
	    return getRequest(req);
	}


	private EmailSendRequest getRequest(EmailSendRequest modelRequest) {
		return getRequest(modelRequest, true);
	}


	private EmailSendRequest getRequest(EmailSendRequest modelRequest, boolean allowRetry) {
		String response;
		try {
			response = getResponse(modelRequest);
		} catch (Exception e1) {
			modelRequest.setErrorMessage(e1.getLocalizedMessage());
			return modelRequest;
		}
		System.out.println("Response: " + response);
		mModel = modelRequest.getResponse();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(response);
		} catch (JSONException e) {
			// A body that is not a JSON object falls through to the array attempt below, and 2
			// stays the code even if it parses as an array.
			mResult = 2;
		}
		if (jsonObject != null) { // It's an object
			mModel.parse(jsonObject);
			try {
				mResult = jsonObject.getInt("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// This branch is reached only when the request's model rejects the object, so
			// GenericModel never enters it. If the reply carries a token, it becomes the new
			// public key and the post is repeated once with allowRetry false. A second rejection
			// then ends in the parse error instead of looping.
			if (!mModel.isValid()) // Check if it's an unsecure object
			{ 
				UnsecureModel unsecureModel = new UnsecureModel();
				unsecureModel.parse(jsonObject);
				if (unsecureModel.isValid() && allowRetry)
				{
					// Store the new public key and retry the request with it once
					Security sec = new Security(modelRequest.getActivity());
					sec.savePublicKey(unsecureModel.getSecurityToken());
					modelRequest = getRequest(modelRequest, false);
				}
				else if (!mModel.isValid())
				{
					modelRequest.setErrorMessage("Could not parse response: Object");
				}
			}
		} else { // It's an array
			JSONArray jsonArray = null;

			try {
				jsonArray = new JSONArray(response);
			} catch (JSONException e) {
			}

			if (jsonArray != null) {
				mModel.parse(jsonArray);

				if (!mModel.isValid()) {
					modelRequest.setErrorMessage("Could not parse response: Array");
				}
			} else { // It's neither
				modelRequest.setErrorMessage("Invalid response");
			}
		}
		return modelRequest;
	}


	private String getResponse(EmailSendRequest request) throws Exception {
		try {
			return WebIO.getInstance().getString("https://api.mailer.example:8003/addEmail", request.getPostParams());
		} catch (IOException e) {
			mResult = 3;
			throw new Exception("Could not connect to the internet");
		}
	}


	@Override 
	protected void onPostExecute( EmailSendRequest result )
	{
		super.onPostExecute(result);
		// Only the numeric code reaches the activity; the error message stored on the request is
		// not passed on.
		result.mConnectActivity.resultRecieved(mResult);
    }
}
