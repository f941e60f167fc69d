/*
 * Starts FragmentHolderActivity under Robolectric and acts on its views. Every tap or date pick
 * then idles the main looper for 10 ms, so posted work and fragment changes finish before a test
 * reads the views. await runs the looper until work done on other threads shows up. heldWebsite
 * swaps the static ConnectActivity.website for a local server whose replies wait on a latch, so a
 * test can look at the app both before and after its network call. stopWebsite must follow
 * heldWebsite, or the swapped address stays in place for later tests.
 */
package welsavel.pregnancy.calculator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user does: starts it, taps views and picks dates. */
class App {
	static FragmentHolderActivity start() {
		return Robolectric.buildActivity(FragmentHolderActivity.class).setup().get();
	}

	static void tap(FragmentHolderActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle(10);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the main looper run until the condition holds, for 10 s at most. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// Sleeps 20 ms between checks to give background threads real time to run; the assertion
		// fails the test once 10 s pass without the condition holding.
		for (long deadline = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("not in 10 s", System.currentTimeMillis() < deadline);
			idle(10);
		}
	}

	/**
	 * Read once when the class loads, so that stopWebsite can put back the address that
	 * heldWebsite overwrites.
	 */
	private static final String WEBSITE = ConnectActivity.website;

	/**
	 * Points the app's website at a server on this machine that answers 200 to every page, once
	 * released (or after 10 s); stopWebsite puts the website back.
	 */
	static HttpServer heldWebsite(CountDownLatch release) throws IOException {
		// Port 0 lets the system choose a free port, which is read back from getAddress when the
		// website address is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				// Whether the wait timed out, or was interrupted, makes no difference: the reply
				// is sent either way.
				release.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// A length of -1 sends the status line with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		ConnectActivity.website = "http://127.0.0.1:" + server.getAddress().getPort() + "/mobileappads";
		return server;
	}

	static void stopWebsite(HttpServer server) {
		ConnectActivity.website = WEBSITE;
		server.stop(0);
	}

	static String text(FragmentHolderActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a date field and picks the date in the DatePickerDialog it opens. */
	static void pick(FragmentHolderActivity activity, int field, Calendar date) {
		tap(activity, field);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
	}

	/** Midnight, the given number of days from today. */
	static Calendar day(int fromToday) {
		Calendar day = Calendar.getInstance();
		// Zeroes the hours, minutes and seconds, and the next line clears the milliseconds, so the
		// result is midnight before the offset is added; for example, day(-45) is midnight 45 days
		// ago.
		day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DAY_OF_MONTH, fromToday);
		return day;
	}

	static String format(FragmentHolderActivity activity, int pattern, Calendar date, int days) {
		// Shifts a copy, so the caller's Calendar keeps its date.
		Calendar shifted = (Calendar) date.clone();
		shifted.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(activity.getString(pattern)).format(shifted.getTime());
	}
}
