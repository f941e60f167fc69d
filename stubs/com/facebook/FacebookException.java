// Sign-in stand-in for the Facebook SDK (the one served has other package names): no network.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
