// Sign-in stand-in for the Facebook SDK (the one served has other package names): no network.
// A request answers "me" with the id and e-mail of the account signed in on Session.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
	private final Session mSession;
	private final String mGraphPath;
	private final Callback mCallback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, String httpMethod, Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mCallback = callback;
	}

	/**
	 * Answers locally from the account set on Session and fails for any path but "me", unlike the
	 * Facebook SDK, which sends requests to the Graph API.
	 */
	private Response execute() {
		if (!mSession.isOpened())
			return new Response(null, new FacebookException("Session is not open"));
		if (!"me".equals(mGraphPath))
			return new Response(null, new FacebookException("Unknown path: " + mGraphPath));
		Map<String, Object> me = new HashMap<String, Object>();
		me.put("id", Session.accountId);
		me.put("email", Session.accountEmail);
		return new Response(new GraphObject(me), null);
	}

	/** Runs the requests off the calling thread; each callback gets its response on the main thread. */
	public static void executeBatchAsync(List<Request> requests) {
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			for (Request request : requests) {
				Response response = request.execute();
				main.post(() -> request.mCallback.onCompleted(response));
			}
		}).start();
	}
}
