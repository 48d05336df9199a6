/*
 * Drives the shared activity base through a real activity built under Robolectric. It checks the
 * stored-date test, the splitting and joining of URL lists, feed fetching with a fallback to URLs
 * cached per paper and date, reading a date from page URLs, and the dialogs. Preferences carry
 * state between calls, so the puts before each call decide which branch runs.
 */
package com.solredex.framework.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.bravevia.karnatakapapers.EditionsListActivity;
import com.bravevia.karnatakapapers.Host;
import com.solredex.framework.helper.Utils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	private static final String FEED = "http://notes.example/pages/feed.txt";
	private BaseActivity activity;

	@Before
	public void start() throws Exception {
		// getUrls(FEED) is expected to return exactly these two URLs, split at the star-star-comma
		// marker, so this text is written before the activity is built.
		Files.write(Host.papers().resolve("feed.txt"),
				"http://x/2013_05_04_main1.jpg**,http://x/2013_05_04_main2.jpg".getBytes(StandardCharsets.UTF_8));
		activity = Robolectric.buildActivity(EditionsListActivity.class,
				new Intent().putExtra("paper_name", "Udayavani")).setup().get();
	}

	/**
	 * Gives the current UTC day moved by offset days, in the same day-month-year form that the
	 * tests store under the date key.
	 */
	private static String day(int offset) {
		Calendar day = Calendar.getInstance();
		day.setTime(Utils.getUTCDate());
		day.add(Calendar.DATE, offset);
		return Utils.getDateInString(day.getTime(), "dd-MM-yyyy");
	}

	@Test
	public void dateChangedWhenNoDateOrAnEarlierDayIsStored() {
		// No stored date or an earlier day counts as a change; the same day or a later one does
		// not.
		assertTrue(activity.dateChanged());
		activity.putSharedPreference("date", day(-1));
		assertTrue(activity.dateChanged());
		activity.putSharedPreference("date", day(0));
		assertFalse(activity.dateChanged());
		activity.putSharedPreference("date", day(1));
		assertFalse(activity.dateChanged());
		activity.removeSharedPreference("date");
		assertNull(activity.getSharedPreferenceString("date"));
	}

	@Test
	public void pageUrlsAreSplitMergedAndSplitBack() {
		assertArrayEquals(new String[] { "a", "b" }, activity.getPageUrls("a**,b"));
		// Each URL is followed by the marker, the last one too, so two URLs give two markers; an
		// empty array joins to null and an empty string splits to null.
		assertEquals("aSEPARATORbSEPARATOR", activity.mergeUrls(new String[] { "a", "b" }));
		assertArrayEquals(new String[] { "a", "b" }, activity.splitUrls(activity.mergeUrls(new String[] { "a", "b" })));
		assertNull(activity.mergeUrls(new String[0]));
		assertNull(activity.splitUrls(""));
	}

	@Test
	public void getUrlsFetchesTheFeedOrFallsBackToTheCachedUrls() {
		assertArrayEquals(new String[] { "http://x/2013_05_04_main1.jpg", "http://x/2013_05_04_main2.jpg" },
				activity.getUrls(FEED));
		activity.putSharedPreference("date", "04-05-2013");
		// Cached lists are keyed by a per-paper prefix followed by the stored date, so the stored
		// paper name picks which list the fallback returns.
		activity.putSharedPreference("AJ_URLS04-05-2013", activity.mergeUrls(new String[] { "aj1", "aj2" }));
		activity.putSharedPreference("EENADU_URLS04-05-2013", activity.mergeUrls(new String[] { "e1", "e2" }));
		activity.putSharedPreference("DC_URLS04-05-2013", activity.mergeUrls(new String[] { "dc1", "dc2" }));
		// a failed request, whose loading dialog closes too
		activity.putSharedPreference("paper_name", "Andhra Jyothy");
		// Idling the main looper around the call runs the dialog work it posts, so isShowing reads
		// the settled state.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(new String[] { "aj1", "aj2" }, activity.getUrls("http://notes.example:1/feed"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.progressDialog.isShowing());
		// an answer of fewer than two URLs
		activity.putSharedPreference("paper_name", "Eenadu");
		assertArrayEquals(new String[] { "e1", "e2" }, activity.getUrls("http://notes.example/pages/none.txt"));
		activity.putSharedPreference("paper_name", "Deccan Chronicle");
		assertArrayEquals(new String[] { "dc1", "dc2" }, activity.getUrls("http://notes.example/pages/none.txt"));
	}

	@Test
	public void theDateIsReadFromTheFirstPageUrlOrTheStoredDateOffline() {
		assertEquals("04-05-2013", Utils.getDateInString(activity.getDateFromUrl(FEED), "dd-MM-yyyy"));
		// this source's host is unreachable, so getUrls gives the cached URLs of the stored date
		activity.putSharedPreference("paper_name", "Andhra Jyothy");
		activity.putSharedPreference("date", "17-12-2026");
		// Only the month inside the cached URL changes between rounds, yet the result follows it,
		// so the date is taken from that URL and not from the stored date that names the key.
		for (String month : new String[] { "12", "05" }) {
			activity.putSharedPreference("AJ_URLS17-12-2026", "http://x/17_" + month + "_2026_1.pdfSEPARATOR");
			assertEquals("17-" + month + "-2026", Utils.getDateInString(
					activity.getDateFromUrl("http://papers.example/jyothi/today"), "dd-MM-yyyy"));
		}
		activity.putSharedPreference("date", "09-10-2013");
		// With the host offline the stored date is returned instead, and an alert with this title
		// is left as the latest dialog.
		Host.offline();
		assertEquals("09-10-2013", Utils.getDateInString(activity.getDateFromUrl(FEED), "dd-MM-yyyy"));
		assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void alertsAndProgressDialogs() {
		// A null message leaves the progress dialog hidden; a message shows it.
		activity.showProgressDialog(activity, null);
		ProgressDialog progress = activity.progressDialog;
		assertFalse(progress.isShowing());
		activity.showProgressDialog(activity, "loading..");
		assertTrue(progress.isShowing());
		activity.dismissProgressDialog();
		assertFalse(progress.isShowing());

		// A null message is shown as UNKNOWN, and with the last argument true the neutral button
		// finishes the activity once the looper runs.
		activity.showAlert(activity, null, "Title", true);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("UNKNOWN", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
