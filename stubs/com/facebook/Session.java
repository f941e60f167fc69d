// Sign-in stand-in for the Facebook SDK (the one served has other package names): no network.
// Sign-in succeeds only for an account set with setSignedInAccount (by a test or a try).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.List;

public class Session {
	static String accountId;
	static String accountEmail;

	private SessionState mState = SessionState.CREATED;

	/** Sets the account that signs in; none (both null) makes every sign-in fail. */
	public static void setSignedInAccount(String id, String email) {
		accountId = id;
		accountEmail = email;
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class Builder {
		public Builder(Context context) {
		}

		public Builder setApplicationId(String applicationId) {
			return this;
		}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {
		private StatusCallback mCallback;

		public OpenRequest(Fragment fragment) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED;
	}

	/**
	 * Sets the state and runs the callback right away, before returning, with no login screen,
	 * unlike the Facebook SDK, where sign-in finishes later.
	 */
	public void openForRead(OpenRequest request) {
		Exception exception = null;
		if (accountId == null && accountEmail == null) {
			mState = SessionState.CLOSED_LOGIN_FAILED;
			exception = new FacebookException("No account is signed in");
		} else {
			mState = SessionState.OPENED;
		}
		if (request.mCallback != null)
			request.mCallback.call(this, mState, exception);
	}

	/**
	 * Always false here, unlike the SDK, which hands the login result to the session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public String getAccessToken() {
		return isOpened() ? "token-" + accountId : null;
	}
}
