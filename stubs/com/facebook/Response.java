// Sign-in stand-in for the Facebook SDK (the one served has other package names): no network.
package com.facebook;

public class Response {
	private final GraphObject mGraphObject;
	private final FacebookException mError;

	Response(GraphObject graphObject, FacebookException error) {
		mGraphObject = graphObject;
		mError = error;
	}

	public GraphObject getGraphObject() {
		return mGraphObject;
	}

	public FacebookException getError() {
		return mError;
	}
}
