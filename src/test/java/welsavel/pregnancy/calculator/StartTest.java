/*
 * Checks what happens at launch. It covers the input page's first dates, the rating prompt's
 * conditions of five launches and one day since the first, the install id kept in preferences, and
 * the lifecycle calls that reach analytics, trace and ads. The rating tests make time pass by
 * editing the stored first_launch value instead of waiting. They count launches by starting new
 * activities within one test.
 */
package welsavel.pregnancy.calculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import com.burstly.lib.conveniencelayer.Burstly;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import welsavel.pregnancy.calculator.utils.Constants;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void opensOnInputPageWithTodayAndTheDueDate280DaysOn() {
		FragmentHolderActivity activity = App.start();
		assertEquals(App.format(activity, R.string.result_dateformat, App.day(0), 0), App.text(activity, R.id.calculateForwardDateView));
		assertEquals(App.format(activity, R.string.result_dateformat, App.day(0), 280), App.text(activity, R.id.calculateBackwardDateView));
		assertEquals(View.GONE, activity.findViewById(R.id.footer_back_button).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.footer_help_button).getVisibility());
	}

	private static boolean launchShowsPrompt() {
		// Clears the recorded dialogs, so a prompt from an earlier launch is not taken for this
		// one.
		ShadowAlertDialog.reset();
		FragmentHolderActivity activity = App.start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		if (prompt == null)
			return false;
		assertEquals(activity.getString(R.string.rating_popup), shadowOf(prompt).getMessage().toString());
		return true;
	}

	private static void aDayPassesSinceTheFirstLaunch() {
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
		// Moves the stored first launch back one day, 86,400,000 ms, so a day seems to have
		// passed; a missing value counts from 0.
		rater.edit().putLong("first_launch", rater.getLong("first_launch", 0) - 24L * 60 * 60 * 1000).commit();
	}

	@Test
	public void ratingPromptNeedsFiveLaunchesAndADay() {
		List<Boolean> shown = new ArrayList<Boolean>();
		for (int launch = 1; launch <= 5; launch++)
			shown.add(launchShowsPrompt());
		// Five launches within a day show nothing, but with the day passed, the sixth launch shows
		// the prompt.
		assertEquals("five launches within a day", Arrays.asList(false, false, false, false, false), shown);
		aDayPassesSinceTheFirstLaunch();
		assertTrue(launchShowsPrompt());
	}

	@Test
	public void ratingPromptWaitsForTheFifthLaunchAfterADay() {
		// Here the day passes right after the first launch, yet the prompt must still wait for
		// launch 5.
		assertFalse(launchShowsPrompt());
		aDayPassesSinceTheFirstLaunch();
		for (int launch = 2; launch <= 4; launch++)
			assertFalse("launch " + launch, launchShowsPrompt());
		assertTrue(launchShowsPrompt());
	}

	@Test
	public void appInstanceIdIsMadeOnceAndKept() {
		App.start();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFS_NAME, 0);
		String id = prefs.getString(Constants.KEY_APPID, "");
		// The id must be ten lowercase letters or digits, and the second start must keep the same
		// value.
		assertTrue(id, id.matches("[0-9a-z]{10}"));
		App.start();
		assertEquals(id, prefs.getString(Constants.KEY_APPID, ""));
	}

	@Test
	public void lifecycleReachesAnalyticsTraceAndAds() throws Exception {
		// These logs are static, so they are cleared first to hold only this activity's calls.
		FlurryAgent.log.clear();
		Burstly.lifecycle.clear();
		ActivityController<FragmentHolderActivity> controller = Robolectric.buildActivity(FragmentHolderActivity.class).setup();
		List<JSONObject> events = controller.get().getmTraceGrab().events;
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("start session", "end session"), FlurryAgent.log);
		assertEquals(Arrays.asList("resume", "pause", "destroy"), Burstly.lifecycle);
		assertEquals("launch", events.get(0).getString("event"));
		assertEquals("exit", events.get(events.size() - 1).getString("event"));
	}
}
