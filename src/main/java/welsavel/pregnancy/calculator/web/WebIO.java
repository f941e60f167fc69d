/*
 * Sends form posts and returns the reply body as text. initializeInstance creates one shared
 * instance and getInstance fetches it, so initialization must come first. getString adds the "key"
 * field from Security, getPostResponse wraps the fields as a URL-encoded POST, and getResponse
 * runs it with a new client on every call.
 */
package welsavel.pregnancy.calculator.web;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import welsavel.pregnancy.calculator.utils.Security;

public class WebIO {

	private Context mContext;

	/**
	 * This stays null until initializeInstance runs. Later calls keep the first context and ignore
	 * the new one.
	 */
	private static WebIO sWebIO = null;

	/**
	 * Creates a WebIO bound to the given context.
	 * 
	 * @param context
	 *            The context used to read the stored keys
	 */
	public WebIO(Context context) {
		mContext = context;
	}

	/**
	 * Creates the shared WebIO instance if it does not exist yet.
	 * 
	 * @param context
	 *            The context used to read the stored keys
	 * @return The shared WebIO instance.
	 */
	public static WebIO initializeInstance(Context context) {
		if (sWebIO == null) {
			sWebIO = new WebIO(context);
		}

		return sWebIO;
	}
	
	public static WebIO getInstance() {
		return sWebIO;
	}

	public String getString(String url, List<NameValuePair> nameValuePairs) throws IOException {
		HttpEntity response;

		// key = sha1( public_key + secret_token )
		Security sec = new Security(mContext);
		// The field goes into the caller's own list, so passing the same list twice would send two
		// "key" fields.
		nameValuePairs.add(new BasicNameValuePair("key", sec.getSecretPassword()));
		response = getPostResponse(
				new UrlEncodedFormEntity(nameValuePairs),
				url);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		response.writeTo(out);
		out.close();
		// Decodes the body with the platform default charset, as the no-argument toString does.
		return out.toString();
	}

	private HttpEntity getPostResponse(HttpEntity requestParams, String url) throws IOException {
		return getResponse(requestParams, url, true);
	}

	/**
	 * Performs a POST or GET with the specified url and returns the raw
	 * response entity.
	 * 
	 * @param url
	 *            The url to perform the request on
	 * @return The URL response entity.
	 * @throws IOException
	 *             if there's a problem connecting to the server.
	 */
	private HttpEntity getResponse(HttpEntity requestParams, String url, boolean isPost) throws IOException {
		HttpClient httpclient = getHttpClient();

		// execute the request
		HttpResponse response;
		HttpRequestBase request = null;
		if (isPost) {
			request = new HttpPost(url);
			// A null entity still sends the POST, only with no body.
			if (requestParams != null)
				((HttpPost) request).setEntity(requestParams);
		} else {
			// Reached only with isPost false, which getPostResponse never passes.
			request = new HttpGet(url);
		}
		System.out.println("executing request: " + request.getRequestLine());
		response = httpclient.execute(request);
		 System.out.println("request returned");

		// Any status other than 200, including other 2xx codes, becomes an IOException carrying
		// the reason phrase. EmailSender turns that into result code 3.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new IOException(response.getStatusLine().getReasonPhrase());
		}


		return response.getEntity();
	}

	private HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		return new DefaultHttpClient();
	}
}
