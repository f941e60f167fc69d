/*
 * Exercises the Stay Connected page, reached through results and What's Next. It covers e-mail
 * sign-up against a local mailer on port 8003, Facebook sign-in through Session and Request, and
 * the promotion check against ConnectActivity.website. Answers arrive from other threads, so each
 * check taps a button and waits with App.await for the toast that answers it, then compares its
 * text with the app's strings. stopMailer runs after every test to free the port and clear the
 * signed-in account.
 */
package welsavel.pregnancy.calculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.facebook.Session;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import mailer.Mailer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
	/**
	 * Stays null when another mailer already held the port, so only a mailer started by this class
	 * is ever stopped.
	 */
	private HttpServer mailer;

	private void startMailer() throws IOException {
		try {
			mailer = Mailer.start(8003);
		} catch (BindException e) {
			// a mailer already runs on this machine: the tests use it
		}
	}

	@After
	public void stopMailer() {
		if (mailer != null)
			mailer.stop(0);
		// Clears the signed-in account, so that later tests which expect no account do not find
		// one.
		Session.setSignedInAccount(null, null);
	}

	private static FragmentHolderActivity openStayConnected() {
		FragmentHolderActivity activity = App.start();
		App.tap(activity, R.id.calculateForwardButton);
		App.tap(activity, R.id.results_whats_next_button);
		App.tap(activity, R.id.whats_next_connect_button);
		return activity;
	}

	/** Taps a button and waits for the toast that answers it. */
	private static String toastAfterTapping(FragmentHolderActivity activity, int button) throws InterruptedException {
		// Counting toasts before the tap, instead of reading the latest one straight away, keeps
		// an earlier toast from passing as the answer.
		int before = ShadowToast.shownToastCount();
		App.tap(activity, button);
		App.await(() -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String send(FragmentHolderActivity activity, String email) throws InterruptedException {
		((EditText) activity.findViewById(R.id.connect_email_field)).setText(email);
		return toastAfterTapping(activity, R.id.connect_send_button);
	}

	private static String lastTraceValue(FragmentHolderActivity activity) throws Exception {
		List<JSONObject> events = activity.getmTraceGrab().events;
		return events.get(events.size() - 1).getString("value");
	}

	@Test
	public void signUpIsAcceptedOnceThenADuplicate() throws Exception {
		startMailer();
		FragmentHolderActivity activity = openStayConnected();
		// nanoTime gives a new address on every run, so the first send is never a duplicate of an
		// earlier run against the same mailer.
		String email = "mom" + System.nanoTime() + "@example.com";
		assertEquals(activity.getString(R.string.connect_success), send(activity, email));
		assertEquals("", App.text(activity, R.id.connect_email_field));
		assertEquals("SendEmail", lastTraceValue(activity));
		// An address whose domain has no dot must get connect_error_invalid_email, which is a
		// different string from the invalidEmail toast given to an address with no @.
		assertEquals(activity.getString(R.string.connect_error_duplicate), send(activity, email));
		assertEquals(activity.getString(R.string.connect_error_invalid_email), send(activity, "mom@nowhere"));
	}

	@Test
	public void addressWithoutAtIsRefusedAndNotSent() throws Exception {
		FragmentHolderActivity activity = openStayConnected();
		assertEquals(activity.getString(R.string.invalidEmail), send(activity, "mom.example.com"));
		// Half a second of real time, followed by idling the looper, gives a send started in error
		// the chance to show a second toast.
		Thread.sleep(500);
		App.idle(10);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void noMailerGivesTheConnectionError() throws Exception {
		FragmentHolderActivity activity = openStayConnected();
		// No mailer is started in this test, so the send must fail with the connection error.
		assertEquals(activity.getString(R.string.connect_error_connection), send(activity, "mom@example.com"));
	}

	@Test
	public void facebookAccountEmailIsSent() throws Exception {
		startMailer();
		// Request answers "me" with this id and e-mail; the fresh e-mail avoids a duplicate at the
		// mailer.
		Session.setSignedInAccount("1001", "fb" + System.nanoTime() + "@example.com");
		FragmentHolderActivity activity = openStayConnected();
		assertEquals(activity.getString(R.string.connect_success), toastAfterTapping(activity, R.id.connect_facebook_button));
		assertEquals("Facebook", lastTraceValue(activity));
	}

	@Test
	public void facebookReplyWithoutIdGivesTheErrorToast() throws Exception {
		// With a null id in the reply, the app must show the generic error toast.
		Session.setSignedInAccount(null, "fb@example.com");
		FragmentHolderActivity activity = openStayConnected();
		assertEquals(activity.getString(R.string.error), toastAfterTapping(activity, R.id.connect_facebook_button));
	}

	@Test
	public void failedFacebookSignInShowsTheLoginAlert() {
		// No account is set here; the tap must end in the login_fail alert, and the one progress
		// dialog shown along the way must already be dismissed.
		FragmentHolderActivity activity = openStayConnected();
		App.tap(activity, R.id.connect_facebook_button);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.login_fail), shadowOf(alert).getTitle().toString());
		assertTrue(alert.isShowing());
		int progressDialogs = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog) {
				progressDialogs++;
				assertFalse(dialog.isShowing());
			}
		assertEquals(1, progressDialogs);
	}

	@Test
	public void promotionProbeFailsSoThePromoImageStays() throws Exception {
		FragmentHolderActivity activity = openStayConnected();
		// Without heldWebsite the probe goes to the app's usual address; the promo image must
		// remain on the page.
		App.await(() -> activity.findViewById(R.id.webview) == null);
		assertNotNull(activity.findViewById(R.id.connect_promo_image));
	}

	@Test
	public void promotionIsProbedWithoutHoldingThePageAndShownOnStatus200() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		HttpServer web = App.heldWebsite(release);
		try {
			FragmentHolderActivity activity = openStayConnected();
			// The server is still holding its reply, so a laid-out page here shows that the probe
			// does not block the main thread.
			assertNotNull("the page is up while the probe waits", activity.findViewById(R.id.connect_promo_image));
			release.countDown();
			App.await(() -> activity.findViewById(R.id.connect_promo_image) == null);
			WebView promotion = (WebView) activity.findViewById(R.id.webview);
			// The URL is built from the website address plus the language code of the default
			// locale.
			assertEquals(ConnectActivity.website + "/StayConnectedPromotion/android/Phone/promotion.php?locale="
					+ Locale.getDefault().getLanguage(), shadowOf(promotion).getLastLoadedUrl());
		} finally {
			App.stopWebsite(web);
		}
	}

	@Test
	public void startOverReturnsToTheInputPage() {
		FragmentHolderActivity activity = openStayConnected();
		App.tap(activity, R.id.connect_start_over_button);
		assertNotNull(activity.findViewById(R.id.calculateForwardDateView));
		assertNull(activity.findViewById(R.id.connect_email_field));
	}
}
