/*
 * Covers moving between pages. It tests the terms and privacy help dialogs, which load a locale
 * page from ConnectActivity.website or fall back to English, and the help e-mail chooser and the
 * info page. It also tests the footer back button and the back key, plus two layout reactions: the
 * scroll-more bar and the footer bar that hides while the root view is shrunk. Tests that change
 * the default locale or the website put them back in finally, because both are process-wide and
 * would leak into later tests.
 */
package welsavel.pregnancy.calculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	@Test
	public void helpDialogFallsBackToTheEnglishPage() throws Exception {
		Locale locale = Locale.getDefault();
		// With the usual website address, the French terms page is expected to be missing, so the
		// English URL must load.
		Locale.setDefault(Locale.FRENCH);
		try {
			FragmentHolderActivity activity = App.start();
			App.tap(activity, R.id.footer_help_button);
			App.tap(activity, R.id.help_button_terms);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.terms_of_use), shadowOf(dialog).getTitle().toString());
			WebView page = (WebView) shadowOf(dialog).getView();
			// The URL arrives only after a check finishes, so the test waits for it.
			App.await(() -> shadowOf(page).getLastLoadedUrl() != null);
			assertEquals(ConnectActivity.website + "/terms_of_use-en.htm", shadowOf(page).getLastLoadedUrl());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void helpDialogShowsTheLocalePageWhereItExistsWithoutHoldingTheTap() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		HttpServer web = App.heldWebsite(release);
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		try {
			FragmentHolderActivity activity = App.start();
			App.tap(activity, R.id.footer_help_button);
			App.tap(activity, R.id.help_button_privacy);
			WebView page = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
			// The held server keeps the existence check waiting; the dialog is already up with no
			// URL loaded, so the check does not hold the tap.
			assertNull("the dialog is up while the check waits", shadowOf(page).getLastLoadedUrl());
			release.countDown();
			App.await(() -> shadowOf(page).getLastLoadedUrl() != null);
			// The local server answers 200 to every page, so the French page is found.
			assertEquals(ConnectActivity.website + "/privacy-fr.htm", shadowOf(page).getLastLoadedUrl());
		} finally {
			Locale.setDefault(locale);
			App.stopWebsite(web);
		}
	}

	@Test
	public void helpEmailOpensAChooserForAMailtoIntent() {
		FragmentHolderActivity activity = App.start();
		App.tap(activity, R.id.footer_help_button);
		App.tap(activity, R.id.help_button_email);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(activity.getString(R.string.help_send_mail), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// Spaces in the subject are encoded as %20, and the body is empty.
		assertEquals(activity.getString(R.string.help_mailto) + "?subject=Pregnancy%20Calculator%20Android%20User&body=", mail.getDataString());
	}

	@Test
	public void infoShowsTheInfoText() {
		FragmentHolderActivity activity = App.start();
		App.tap(activity, R.id.footer_info_button);
		ViewGroup scroll = (ViewGroup) activity.findViewById(R.id.scrollView1);
		assertEquals(activity.getString(R.string.info_content), ((TextView) scroll.getChildAt(0)).getText().toString());
	}

	@Test
	public void backStepsThroughPagesAndLeavesFromTheInputPage() {
		FragmentHolderActivity activity = App.start();
		App.tap(activity, R.id.calculateForwardButton);
		App.tap(activity, R.id.results_whats_next_button);
		App.tap(activity, R.id.footer_info_button);
		App.tap(activity, R.id.footer_help_button);
		// Info and then help were opened from What's Next, and one footer back must return past
		// both of them.
		App.tap(activity, R.id.footer_back_button);
		assertNotNull("help and info return to the last main page", activity.findViewById(R.id.whats_next_title));
		// The back key steps back one main page, from What's Next to results.
		activity.onBackPressed();
		App.idle(10);
		assertNotNull(activity.findViewById(R.id.results_scroll));
		App.tap(activity, R.id.footer_back_button);
		assertNotNull(activity.findViewById(R.id.input_scroll));
		assertFalse(activity.isFinishing());
		// On the input page, where the footer back button is hidden, the back key finishes the
		// activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void scrollMoreBarShowsUntilTheBottomIsReached() {
		FragmentHolderActivity activity = App.start();
		App.tap(activity, R.id.footer_info_button);
		DetectBottomEnabledScrollView scroll = (DetectBottomEnabledScrollView) activity.findViewById(R.id.scrollView1);
		// Makes the content three viewports tall so there is room to scroll; idling lets the new
		// layout happen before the scrolls.
		scroll.getChildAt(0).setMinimumHeight(scroll.getHeight() * 3);
		scroll.requestLayout();
		App.idle(100);
		View bar = activity.findViewById(R.id.scroll_more_layout);
		scroll.scrollTo(0, scroll.getHeight());
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The child's bottom minus the view's height is the largest scroll offset, so this is the
		// bottom, where the bar must hide; one viewport down is not the bottom, and neither is 0.
		scroll.scrollTo(0, scroll.getChildAt(0).getBottom() - scroll.getHeight());
		assertEquals(View.GONE, bar.getVisibility());
		scroll.scrollTo(0, 0);
		assertEquals(View.VISIBLE, bar.getVisibility());
	}

	@Test
	public void footerBarHidesWhileTheKeyboardShrinksTheRootView() {
		FragmentHolderActivity activity = App.start();
		View root = activity.findViewById(R.id.root);
		View bar = activity.findViewById(R.id.footer_progress_layout);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Makes the root 300 px shorter than the window, as an open keyboard would; the bar must
		// hide, and it must come back once the root fills the window again.
		root.getLayoutParams().height = root.getRootView().getHeight() - 300;
		root.requestLayout();
		App.idle(100);
		assertEquals(View.GONE, bar.getVisibility());
		root.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		root.requestLayout();
		App.idle(100);
		assertEquals(View.VISIBLE, bar.getVisibility());
	}
}
