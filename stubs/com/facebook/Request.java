// Sign-in stand-in for the Facebook SDK (the one served has other package names): no network.
// A request answers "me" from the account signed in on Session; e-mail only with that permission.
package com.facebook;

import android.os.Bundle;

import java.util.ArrayList;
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

	private Response execute() {
		if (!mSession.isOpened())
			return new Response(null, new FacebookException("Session is not open"));
		if (!"me".equals(mGraphPath))
			return new Response(null, new FacebookException("Unknown path: " + mGraphPath));
		Map<String, Object> me = new HashMap<String, Object>();
		if (Session.accountId != null)
			me.put("id", Session.accountId);
		if (mSession.permissions.contains("email"))
			me.put("email", Session.accountEmail);
		return new Response(new GraphObject(me), null);
	}

	public static List<Response> executeBatchAndWait(List<Request> requests) {
		List<Response> responses = new ArrayList<Response>();
		for (Request request : requests) {
			Response response = request.execute();
			responses.add(response);
			if (request.mCallback != null)
				request.mCallback.onCompleted(response);
		}
		return responses;
	}
}
