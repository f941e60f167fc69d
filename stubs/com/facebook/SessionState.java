// Sign-in stand-in for the Facebook SDK (the one served has other package names): no network.
package com.facebook;

/**
 * Lacks the SDK's OPENING and CLOSED states.
 */
public enum SessionState {
	CREATED, OPENED, CLOSED_LOGIN_FAILED
}
