/*
 * Tests the launcher paper list: its rows grouped under language headers, and the note that is
 * fetched from the server's server.html, stored in preferences, and shown. They also cover the
 * update prompt raised by a version marker in that note, and the start and stop reports each
 * screen logs. note rewrites server.html in the copy Host serves, which every test in the JVM
 * shares. restoreNote writes the usual note back after each test.
 */
package com.bravevia.karnatakapapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solredex.framework.helper.Utils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PapersListActivityTest {
	/**
	 * The text of the usual server.html, which restoreNote writes back.
	 */
	private static final String NOTE = "Papers are updated every morning by 6 am.";

	@After
	public void restoreNote() throws Exception {
		// Without this, a changed note would still be served to later tests.
		note("<html><body><p>" + NOTE + "</p></body></html>");
	}

	private static void note(String html) throws Exception {
		// Host.papers starts the server if it is not running yet and returns the folder it serves.
		Files.write(Host.papers().resolve("server.html"), html.getBytes(StandardCharsets.UTF_8));
	}

	private static PapersListActivity startWithNote() {
		PapersListActivity activity = Robolectric.buildActivity(PapersListActivity.class).setup().get();
		TextView note = activity.findViewById(R.id.note);
		// The note is filled in once its fetch ends, so this wait covers the background load.
		Host.await(() -> note.getText().length() > 0);
		return activity;
	}

	@Test
	public void startShowsThePapersUnderTheirLanguages() throws Exception {
		Host.papers();
		PapersListActivity activity = Robolectric.buildActivity(PapersListActivity.class).setup().get();
		assertEquals("Karnataka Newspapers", activity.getTitle());
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_journal)).getAdapter();
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.getItem(i));
		// Header rows are the language names, each followed by that language's papers.
		assertEquals(List.of("English", "Deccan Herald", "Kannada", "Prajavani", "Kannada Prabha",
				"Udayavani", "Vijaya Karnataka"), rows);
		assertFalse(adapter.isEnabled(0));
		assertTrue(adapter.isEnabled(1));
	}

	@Test
	public void firstStartOfTheDayFetchesAndStoresTheNote() throws Exception {
		Host.papers();
		PapersListActivity activity = startWithNote();
		assertEquals(NOTE, ((TextView) activity.findViewById(R.id.note)).getText().toString());
		assertEquals(NOTE, activity.getSharedPreferences().getString("NOTE", null));
	}

	@Test
	public void theStoredNoteIsShownWhenTheDateHasNotChangedOrOffline() throws Exception {
		note("<html><body>Fresh note</body></html>");
		// stored as the app stores them, with no earlier screen whose own fetch could overwrite them
		SharedPreferences preferences = RuntimeEnvironment.getApplication()
				.getSharedPreferences("com.bravevia.karnatakapapers", Context.MODE_PRIVATE);
		// With today's date stored, the note is not fetched again, so the stored text shows
		// instead of Fresh note.
		preferences.edit().putString("NOTE", "Stored note")
				.putString("date", Utils.getDateInString(Utils.getUTCDate(), "dd-MM-yyyy")).commit();
		PapersListActivity sameDay = Robolectric.buildActivity(PapersListActivity.class).setup().get();
		assertEquals("Stored note", ((TextView) sameDay.findViewById(R.id.note)).getText().toString());

		// With the date removed a fetch would be due, but offline the stored note is still shown.
		preferences.edit().remove("date").commit();
		Host.offline();
		PapersListActivity offline = Robolectric.buildActivity(PapersListActivity.class).setup().get();
		assertEquals("Stored note", ((TextView) offline.findViewById(R.id.note)).getText().toString());
	}

	@Test
	public void aNewerVersionInTheNotePromptsForTheUpdate() throws Exception {
		// the version may be followed by more words
		note("<html><body>Update now currentVersionInMarket2 from the store</body></html>");
		startWithNote();
		// Version 2 after the marker counts as newer, so the prompt appears even with words after
		// the version.
		assertEquals("Update available!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		note("<html><body>Update now currentVersionInMarket2</body></html>");
		PapersListActivity activity = startWithNote();
		// The marker and the text after it are cut from what is shown.
		assertEquals("Update now", ((TextView) activity.findViewById(R.id.note)).getText().toString());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Update available!", shadowOf(prompt).getTitle());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent store = Host.nextStarted(activity);
		// OK opens the store's page for the app's package.
		assertEquals("market://details?id=com.bravevia.karnatakapapers", store.getDataString());
	}

	@Test
	public void theSameOrNoVersionInTheNoteDoesNotPrompt() throws Exception {
		// Version 1 gives no prompt, and neither does a marker with no number after it, with or
		// without words following.
		note("<html><body>Same currentVersionInMarket1</body></html>");
		startWithNote();
		note("<html><body>Soon currentVersionInMarket soon</body></html>");
		startWithNote();
		note("<html><body>Marker only currentVersionInMarket</body></html>");
		PapersListActivity activity = startWithNote();
		assertEquals("Marker only", ((TextView) activity.findViewById(R.id.note)).getText().toString());
		// the only alert is the note's progress dialog
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void eachScreenReportsItsStartAndStop() throws Exception {
		Host.papers();
		ActivityController<PapersListActivity> controller = Robolectric.buildActivity(PapersListActivity.class).setup();
		controller.pause().stop();
		List<String> reports = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker"))
			reports.add(item.msg);
		// Each start and stop logs one line under the EasyTracker tag, naming the screen.
		assertEquals(List.of("activityStart PapersListActivity", "activityStop PapersListActivity"), reports);
	}
}
