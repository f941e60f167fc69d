/*
 * Checks the pregnancy date arithmetic both through the screens and directly on DateStore. A start
 * date (the last period) gives conception at +14 days, the end of the first trimester at +84 and
 * the due date at +280, and a due date gives a start 280 days earlier. The UI tests pick dates,
 * tap the calculate buttons and compare the result fields with dates formatted by the app's own
 * patterns. The other tests follow results to What's Next and check the trace events, the ad
 * request and the outgoing links.
 */
package welsavel.pregnancy.calculator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	/**
	 * Every result is an offset from the start date: 14 days for conception, 84 for the trimester
	 * end and 280 for the due date, which is shown both whole and split into month and day.
	 */
	private static void assertResults(FragmentHolderActivity activity, Calendar start) {
		assertEquals(App.format(activity, R.string.result_dateformat, start, 14), App.text(activity, R.id.result_conceptionDate));
		assertEquals(App.format(activity, R.string.result_dateformat, start, 84), App.text(activity, R.id.result_trimesterEnd));
		assertEquals(App.format(activity, R.string.result_dateformat, start, 280), App.text(activity, R.id.results_due_date_one));
		assertEquals(App.format(activity, R.string.result_month_dateformat, start, 280), App.text(activity, R.id.results_due_date_big_month));
		assertEquals(App.format(activity, R.string.result_day_dateformat, start, 280), App.text(activity, R.id.results_due_date_big_day));
	}

	@Test
	public void dueDateFromLastPeriod() throws Exception {
		FragmentHolderActivity activity = App.start();
		// A start 45 days back gives 6 weeks and 3 days, because 45 = 6*7 + 3.
		Calendar start = App.day(-45);
		App.pick(activity, R.id.calculateForwardDateView, start);
		App.tap(activity, R.id.calculateForwardButton);
		assertResults(activity, start);
		assertEquals("6 weeks, 3 days", App.text(activity, R.id.result_pregnantTime));
		// The picked start date must be the last trace event, formatted like the result dates.
		List<JSONObject> events = activity.getmTraceGrab().events;
		JSONObject logged = events.get(events.size() - 1);
		assertEquals("lmp", logged.getString("event"));
		assertEquals(App.format(activity, R.string.result_dateformat, start, 0), logged.getString("value"));
	}

	@Test
	public void startDateFromDueDate() {
		FragmentHolderActivity activity = App.start();
		// A due date 200 days ahead must fill the start field with the date 280 days before it,
		// which is 80 days ago; 80 = 11*7 + 3 gives the 11 weeks and 3 days below.
		Calendar due = App.day(200);
		App.pick(activity, R.id.calculateBackwardDateView, due);
		assertEquals(App.format(activity, R.string.result_dateformat, due, -280), App.text(activity, R.id.calculateForwardDateView));
		App.tap(activity, R.id.calculateBackwardButton);
		assertResults(activity, App.day(-80));
		assertEquals("11 weeks, 3 days", App.text(activity, R.id.result_pregnantTime));
	}

	@Test
	public void pickedStartDateIsSavedAndTurnsTheFieldsPink() {
		FragmentHolderActivity first = App.start();
		int grey = first.getResources().getColor(R.color.appGrayText);
		int pink = first.getResources().getColor(R.color.appPink);
		assertEquals(grey, ((TextView) first.findViewById(R.id.calculateForwardDateView)).getCurrentTextColor());
		assertEquals(grey, ((TextView) first.findViewById(R.id.calculateBackwardDateView)).getCurrentTextColor());
		App.pick(first, R.id.calculateForwardDateView, App.day(-10));
		assertEquals(pink, ((TextView) first.findViewById(R.id.calculateForwardDateView)).getCurrentTextColor());

		// A second start within the same test must show the date picked in the first, put the due
		// date 280 days later and colour the due date field pink.
		FragmentHolderActivity second = App.start();
		assertEquals(App.format(second, R.string.result_dateformat, App.day(-10), 0), App.text(second, R.id.calculateForwardDateView));
		assertEquals(App.format(second, R.string.result_dateformat, App.day(-10), 280), App.text(second, R.id.calculateBackwardDateView));
		assertEquals(pink, ((TextView) second.findViewById(R.id.calculateBackwardDateView)).getCurrentTextColor());
	}

	@Test
	public void resultsLeadToWhatsNextAndAskForAnAdAfterFiveSeconds() {
		FragmentHolderActivity activity = App.start();
		App.tap(activity, R.id.calculateForwardButton);
		// Idling 4000 ms and then 1000 ms brackets the five-second delay: no ad is asked for at 4
		// s, and exactly one is asked for by 5 s.
		App.idle(4000);
		assertEquals(0, FragmentHolderActivity.fullbanner.adsAsked);
		App.idle(1000);
		assertEquals(1, FragmentHolderActivity.fullbanner.adsAsked);
		App.tap(activity, R.id.results_whats_next_button);
		assertNotNull(activity.findViewById(R.id.whats_next_title));
		// The results page must be gone once What's Next shows, so pages replace one another
		// rather than stack in the view tree.
		assertNull(activity.findViewById(R.id.results_scroll));
	}

	@Test
	public void whatsNextLinksOpenTheMarketAndThePartnerSiteAndStayConnected() throws Exception {
		FragmentHolderActivity activity = App.start();
		App.tap(activity, R.id.calculateForwardButton);
		App.tap(activity, R.id.results_whats_next_button);
		App.tap(activity, R.id.whats_next_second_plug);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The second plug must open the market listing for the app named by
		// R.string.preg_test_app, and the last trace value must be PregnancyTest.
		assertEquals("market://details?id=" + activity.getString(R.string.preg_test_app), market.getDataString());
		List<JSONObject> events = activity.getmTraceGrab().events;
		assertEquals("PregnancyTest", events.get(events.size() - 1).getString("value"));

		App.tap(activity, R.id.whats_next_mobile_mom_logo);
		assertEquals("http://partner-site.example", shadowOf(activity).getNextStartedActivity().getDataString());
		App.tap(activity, R.id.whats_next_next_button);
		assertNotNull(activity.findViewById(R.id.connect_email_field));
	}

	@Test
	public void whatsNextAppLinkWithNoMarketLeavesThePageAndLogsNothing() {
		FragmentHolderActivity activity = App.start();
		App.tap(activity, R.id.calculateForwardButton);
		App.tap(activity, R.id.results_whats_next_button);
		// checkActivities(true) makes startActivity throw when no activity can handle the intent,
		// as happens when no market app is installed.
		shadowOf(activity.getApplication()).checkActivities(true);
		int events = activity.getmTraceGrab().events.size();
		App.tap(activity, R.id.whats_next_first_plug);
		assertNotNull(activity.findViewById(R.id.whats_next_title));
		// The event count must be the same before and after, so the failed start adds no trace
		// event.
		assertEquals(events, activity.getmTraceGrab().events.size());
	}

	@Test
	public void dateStoreKeepsStartAndDueDate280DaysApart() {
		DateStore store = new DateStore();
		// 2024 is a leap year, so the 280 days from 1 February take 274 days to reach 1 November,
		// and 6 more land on 7 November.
		store.setForwardDate(2024, Calendar.FEBRUARY, 1);
		assertEquals(2024, store.getDueDateYear());
		assertEquals(Calendar.NOVEMBER, store.getDueDateMonth());
		assertEquals(7, store.getDueDateDay());
		// Setting the due date moves the start back 280 days, to 5 April 2024. The other dates
		// follow from that start: +14 days gives 19 April and +84 gives 28 June.
		store.setDueDate(2025, Calendar.JANUARY, 10);
		assertEquals(2024, store.getForwardYear());
		assertEquals(Calendar.APRIL, store.getForwardMonth());
		assertEquals(5, store.getForwardDay());
		assertEquals(Calendar.APRIL, store.getConceptionDate().get(Calendar.MONTH));
		assertEquals(19, store.getConceptionDate().get(Calendar.DAY_OF_MONTH));
		assertEquals(Calendar.JUNE, store.getFirstTrimesterEnd().get(Calendar.MONTH));
		assertEquals(28, store.getFirstTrimesterEnd().get(Calendar.DAY_OF_MONTH));
	}

	private static int daysPregnant(int startFromToday) {
		Calendar start = App.day(startFromToday);
		DateStore store = new DateStore();
		store.setForwardDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		return store.getDaysPregnant();
	}

	@Test
	public void daysPregnantCountsWholeDaysAndNeverGoesBelowZero() {
		// A start in the future, or today, must count 0 days; one day back counts 1, and 280 days
		// back counts 280.
		assertEquals(0, daysPregnant(30));
		assertEquals(0, daysPregnant(0));
		assertEquals(1, daysPregnant(-1));
		assertEquals(280, daysPregnant(-280));
	}

	@Test
	public void weeksAndDaysTakeTheirSingularAndPluralForms() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		assertEquals("1 week", res.getQuantityString(R.plurals.result_weekFormat, 1, 1));
		// Quantity 0 must take the plural form in English, giving "0 weeks".
		assertEquals("0 weeks", res.getQuantityString(R.plurals.result_weekFormat, 0, 0));
		assertEquals("1 day", res.getQuantityString(R.plurals.result_dayFormat, 1, 1));
		assertEquals("6 days", res.getQuantityString(R.plurals.result_dayFormat, 6, 6));
	}
}
