/*
 * Tests opening a paper from the launcher list or from an edition list, against the paper server
 * that Host runs on a shared copy of stubs/papers. A good open must leave a cached Paper object,
 * today's stored date and a reader on page one. When the server lacks the paper, or the device is
 * offline, the tests check what the alert says and whether its OK opens a reader, both with and
 * without a cached copy. Tests that go offline clear the static Paper.paper first, so any Paper
 * seen after OK must have been loaded again.
 */
package com.bravevia.karnatakapapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solredex.framework.dto.Paper;
import com.solredex.framework.helper.Utils;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OpenPaperTest {

	private static String today() {
		// Uses the format the app stores its date preference in, so the two compare as plain
		// strings.
		return Utils.getDateInString(Utils.getUTCDate(), "dd-MM-yyyy");
	}

	/** The alert's message; its OK is tapped and the reader it opens, if any, is answered. */
	private static Intent answerAlert(Activity activity, String message) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted to the main looper, so a started reader is recorded before it
		// is read; null means OK only closed the alert.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps the row and waits until the load it starts has ended. */
	private static void tapAndLoad(Activity activity, int listId, String title) {
		Host.tap(activity, listId, title);
		// The latest dialog right after the tap is taken as the loading dialog, and its hiding
		// marks the end of the load.
		AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		Host.await(() -> !loading.isShowing());
	}

	@Test
	public void anOpenedPaperIsCachedDatedAndReadFromPageOne() throws Exception {
		Intent reader = Host.openPaper("Kannada Prabha");
		assertEquals(PDFReaderAct.class.getName(), reader.getComponent().getClassName());
		PapersListActivity list = Robolectric.buildActivity(PapersListActivity.class).get();
		// The cache file is named by the paper's name in lower case.
		Paper cached = (Paper) Utils.readObjectFromFile(list, "kannada prabha");
		assertEquals("Kannada Prabha", cached.getPaper_name());
		// The preferences file named after the package is where a good open stores today's date.
		assertEquals(today(), list.getSharedPreferences(list.getPackageName(), 0).getString("date", null));

		PDFReaderAct act = Robolectric.buildActivity(PDFReaderAct.class, reader).setup().get();
		TextView page = act.findViewById(R.id.page_num);
		Host.await(() -> page.getText().length() > 0);
		// The counter reads current/total with a space on each side; this paper has two pages on
		// the server.
		assertEquals(" 1/2 ", page.getText().toString());
		assertEquals("Kannada Prabha", act.getTitle());
	}

	@Test
	public void aPaperTheServerCannotGiveOpensNoReader() throws Exception {
		// Moving the folder away leaves the server unable to give the paper. The finally block
		// moves it back because every test in this JVM serves the same copy.
		Path papers = Host.papers(), folder = papers.resolve("Kannada Prabha"), away = papers.resolve("KP");
		Files.move(folder, away);
		try {
			PapersListActivity list = Robolectric.buildActivity(PapersListActivity.class).setup().get();
			tapAndLoad(list, R.id.list_journal, "Kannada Prabha");
			assertNull(answerAlert(list, "Please connect to working Internet connection"));
		} finally {
			Files.move(away, folder);
		}
	}

	@Test
	public void offlineACachedPaperOpensAfterOk() throws Exception {
		Host.openPaper("Vijaya Karnataka");
		Host.offline();
		PapersListActivity list = Robolectric.buildActivity(PapersListActivity.class).setup().get();
		// Cleared so that a Paper present after OK can only have come from the cache written by
		// the open above.
		Paper.paper = null;
		Host.tap(list, R.id.list_journal, "Vijaya Karnataka");
		Intent reader = answerAlert(list, "Ok to read previous papers");
		assertEquals(PDFReaderAct.class.getName(), reader.getComponent().getClassName());
		assertEquals("Vijaya Karnataka", Paper.paper.getPaper_name());
	}

	@Test
	public void offlineWithoutACachedPaperAsksForAConnection() throws Exception {
		Host.offline();
		PapersListActivity list = Robolectric.buildActivity(PapersListActivity.class).setup().get();
		Host.tap(list, R.id.list_journal, "Prajavani");
		assertNull(answerAlert(list, "Please connect to working Internet connection"));
	}

	@Test
	public void anEditionOpensOnlineAndFromItsCacheOffline() throws Exception {
		// This paper opens its editions list rather than a reader, and passes the paper name along
		// as an extra.
		Intent editions = Host.openPaper("Deccan Herald");
		assertEquals("Deccan Herald", editions.getStringExtra("paper_name"));
		EditionsListActivity online = Robolectric.buildActivity(EditionsListActivity.class, editions).setup().get();
		assertEquals("Deccan Herald editions", online.getTitle());
		Host.tap(online, R.id.list, "New Delhi");
		assertEquals(PDFReaderAct.class.getName(), Host.nextStarted(online).getComponent().getClassName());
		assertEquals("New Delhi", Paper.paper.getEdition());
		assertEquals("Deccan Herald", Paper.paper.getSections().keySet().iterator().next());
		// an edition the server has no paper for opens no reader, not the one loaded before
		tapAndLoad(online, R.id.list, "Hubli");
		assertNull(answerAlert(online, "Please connect to working Internet connection"));

		// Offline, New Delhi has a cache from the online open above while Bangalore was never
		// opened, so only New Delhi reaches a reader.
		Host.offline();
		Paper.paper = null;
		EditionsListActivity offline = Robolectric.buildActivity(EditionsListActivity.class, editions).setup().get();
		Host.tap(offline, R.id.list, "New Delhi");
		assertEquals(PDFReaderAct.class.getName(),
				answerAlert(offline, "Ok to read previous papers").getComponent().getClassName());
		assertEquals("New Delhi", Paper.paper.getEdition());
		Host.tap(offline, R.id.list, "Bangalore");
		assertNull(answerAlert(offline, "Please connect to working Internet connection"));
	}
}
