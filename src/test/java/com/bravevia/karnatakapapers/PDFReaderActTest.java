/*
 * Tests the PDF reader screen, each time building PDFReaderAct from the intent that Host.openPaper
 * produced. They follow the page counter and the visibility of prev and next while paging, and
 * where pages land on disk (filesDir/date/paper/file). They also cover a cut-off download, low
 * storage, pruning of old cache folders, the pages list, the home button, and a resume on a later
 * day. Storage is made roomy before each test. A test may shrink it, or hold the download tasks
 * back to see a state between steps.
 */
package com.bravevia.karnatakapapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solredex.framework.dto.Paper;
import com.solredex.framework.helper.Utils;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PDFReaderActTest {

	@Before
	public void roomyStorage() {
		// Large block counts for the data directory keep the low-storage alert away unless a test
		// drops these stats, as lowStorageIsWarnedOf does.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
	}

	private static PDFReaderAct read(Intent intent, String expectedPage) {
		PDFReaderAct reader = Robolectric.buildActivity(PDFReaderAct.class, intent).setup().get();
		// The counter is filled once the page is ready, so waiting on its text waits on the load;
		// page trims the spaces around it.
		Host.await(() -> page(reader).equals(expectedPage));
		return reader;
	}

	private static String page(PDFReaderAct reader) {
		return ((TextView) reader.findViewById(R.id.page_num)).getText().toString().trim();
	}

	private static boolean shown(PDFReaderAct reader, int button) {
		return reader.findViewById(button).getVisibility() == View.VISIBLE;
	}

	private static File pageFile(PDFReaderAct reader, String paper, String name) {
		String date = Utils.getDateInString(Utils.getUTCDate(), "dd-MM-yyyy");
		// For example, today's first Prajavani page is filesDir/<dd-MM-yyyy>/Prajavani/pv_1.pdf.
		return new File(reader.getFilesDir(), date + "/" + paper + "/" + name);
	}

	/** Where the laid-out view lies in the reader's window. */
	private static Rect placed(PDFReaderAct reader, int id) {
		// Waits until no layout is pending so the location and size read next are final.
		Host.await(() -> !reader.getWindow().getDecorView().isLayoutRequested());
		View view = reader.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	/** Taps the middle of the view, as a finger would, through the reader's window. */
	private static void tapMiddle(PDFReaderAct reader, int id) {
		Rect rect = placed(reader, id);
		float x = rect.exactCenterX(), y = rect.exactCenterY();
		View window = reader.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		// A down and an up at one point make a tap, sent through the decor view so it reaches
		// whatever view lies at that point rather than clicking the button directly.
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// Idles the main looper so the click the tap caused has run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each of the reader's five controls lies whole on the screen, and none covers another. */
	private static void assertControlsApart(PDFReaderAct reader) {
		List<Rect> seen = new ArrayList<Rect>();
		for (int id : new int[] { R.id.home_button, R.id.btn_prev, R.id.page_num, R.id.btn_next, R.id.pages }) {
			Rect rect = placed(reader, id);
			// Each control must fit within the decor view's width and have a non-empty area.
			int screen = reader.getWindow().getDecorView().getWidth();
			assertTrue(rect.left >= 0 && rect.right <= screen && !rect.isEmpty());
			for (Rect other : seen)
				assertFalse(rect + " covers " + other, Rect.intersects(rect, other));
			seen.add(rect);
		}
	}

	@Test
	public void theReaderPagesThroughTheDefaultSection() throws Exception {
		PDFReaderAct reader = read(Host.openPaper("Prajavani"), "1/3");
		assertTrue(pageFile(reader, "Prajavani", "pv_1.pdf").length() > 0);
		assertFalse(shown(reader, R.id.btn_prev));
		assertTrue(shown(reader, R.id.btn_next));
		// The next page is fetched ahead, so waiting until it is on disk lets the tap below show
		// it at once, as the check right after expects.
		Host.await(() -> pageFile(reader, "Prajavani", "pv_2.pdf").length() > 0);

		tapMiddle(reader, R.id.btn_next);
		assertEquals("2/3", page(reader));
		assertControlsApart(reader);
		Host.await(() -> pageFile(reader, "Prajavani", "pv_3.pdf").length() > 0);
		tapMiddle(reader, R.id.btn_next);
		assertEquals("3/3", page(reader));
		assertTrue(shown(reader, R.id.btn_prev));
		assertFalse(shown(reader, R.id.btn_next));
		// Reaching the last page also raises this toast.
		assertEquals("You have reached the last page", ShadowToast.getTextOfLatestToast());

		tapMiddle(reader, R.id.btn_prev);
		tapMiddle(reader, R.id.btn_prev);
		// Awaited rather than read at once, so the check holds even if page 1 shows only after
		// more main-looper work.
		Host.await(() -> page(reader).equals("1/3"));
		assertFalse(shown(reader, R.id.btn_prev));
		assertTrue(shown(reader, R.id.btn_next));
	}

	@Test
	public void aPageStillDownloadingWaitsThoughItsNeighbourIsCached() throws Exception {
		ActivityController<PDFReaderAct> controller = Robolectric.buildActivity(PDFReaderAct.class,
				Host.openPaper("Prajavani").putExtra("page_number", "2"));
		File cached = pageFile(controller.get(), "Prajavani", "pv_1.pdf");
		assertTrue(cached.getParentFile().mkdirs());
		// Page 1 is put in the cache by hand, so only page 2, the one asked for, has to be
		// downloaded.
		Files.copy(Host.papers().resolve("Prajavani/PRAJAVANI/pv_1.pdf"), cached.toPath());
		List<Runnable> downloads = new ArrayList<Runnable>();
		// Download tasks are collected instead of run, which holds page 2 back; the empty counter
		// and the showing dialog below are the state while it waits.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		PDFReaderAct reader = controller.setup().get();
		assertEquals("", page(reader));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The held downloads run on another thread, while Host.await keeps idling the main looper
		// until their result shows.
		new Thread(() -> downloads.forEach(Runnable::run)).start();
		Host.await(() -> page(reader).equals("2/3"));
	}

	@Test
	public void aPageCutOffMidDownloadIsReportedAndNotKept() throws Exception {
		// A server on a free port that answers with a chunked body it never finishes and then
		// closes the connection, so every download from it ends early.
		try (ServerSocket cutOff = new ServerSocket(0)) {
			Thread server = new Thread(() -> {
				while (true)
					try (Socket client = cutOff.accept()) {
						// Reads the request before writing the cut-off answer.
						client.getInputStream().read(new byte[4096]);
						client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\n%PDF\r\n"
								.getBytes(StandardCharsets.US_ASCII));
					} catch (IOException e) {
						return;
					}
			});
			server.setDaemon(true);
			server.start();
			Intent intent = Host.openPaper("Vijaya Karnataka");
			Paper.paper.getSections().get("Main").getPages().get(0)
					.setUrl("http://notes.example:" + cutOff.getLocalPort() + "/vk_1.pdf");
			// The counter still settles on 1/1 even though the only page failed.
			PDFReaderAct reader = read(intent, "1/1");
			// The partial download is not kept in the cache.
			assertFalse(pageFile(reader, "Vijaya Karnataka", "vk_1.pdf").exists());
			assertTrue(alertTitles().contains("Internet Connection Error"));
		}
	}

	@Test
	public void aSectionOfOnePageShowsOneOfOne() throws Exception {
		PDFReaderAct reader = read(Host.openPaper("Vijaya Karnataka"), "1/1");
		assertFalse(shown(reader, R.id.btn_prev));
		assertFalse(shown(reader, R.id.btn_next));
		// With the roomy stats from roomyStorage, no low-storage alert appears.
		assertFalse(alertTitles().contains("Storage space getting low!"));
	}

	@Test
	public void thePagesListOpensTheTappedSectionAndPage() throws Exception {
		PDFReaderAct reader = read(Host.openPaper("Prajavani"), "1/3");
		tapMiddle(reader, R.id.pages);
		// The pages button starts PagesListActivity, and its intent is used to build that screen.
		Intent pagesIntent = shadowOf(reader).getNextStartedActivity();
		PagesListActivity pages = Robolectric.buildActivity(PagesListActivity.class, pagesIntent).setup().get();
		ListView list = pages.findViewById(R.id.list_journal);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(adapter.isEnabled(i) ? ((Map<?, ?>) adapter.getItem(i)).get("page_name").toString()
					: adapter.getItem(i).toString());
		// Six rows: the Metro header and its one page, then the PRAJAVANI header and its three
		// pages.
		assertEquals(List.of("Metro", "page 1", "PRAJAVANI", "page 1", "page 2", "page 3"), rows);

		// Position 4 is page 2 of PRAJAVANI: 0 is Metro, 1 its page, 2 PRAJAVANI, 3 page 1, 4 page
		// 2.
		shadowOf(list).performItemClick(4);
		PDFReaderAct second = read(shadowOf(pages).getNextStartedActivity(), "2/3");
		assertTrue(shown(second, R.id.btn_prev));
		assertEquals("Prajavani", second.getTitle());

		// Position 1 is Metro's only page, so the reader shows 1/1 with neither arrow.
		shadowOf(list).performItemClick(1);
		PDFReaderAct metro = read(shadowOf(pages).getNextStartedActivity(), "1/1");
		assertFalse(shown(metro, R.id.btn_next));
		assertFalse(shown(metro, R.id.btn_prev));
	}

	@Test
	public void homeReturnsToThePaperList() throws Exception {
		PDFReaderAct reader = read(Host.openPaper("Kannada Prabha"), "1/2");
		tapMiddle(reader, R.id.home_button);
		assertEquals(PapersListActivity.class.getName(),
				shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lowStorageIsWarnedOf() throws Exception {
		Intent intent = Host.openPaper("Vijaya Karnataka");
		// Drops the roomy stats registered before the test, so the reader's space check sees low
		// storage.
		ShadowStatFs.reset();
		read(intent, "1/1");
		assertTrue(alertTitles().contains("Storage space getting low!"));
	}

	private static List<String> alertTitles() {
		List<String> titles = new ArrayList<String>();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog)
				titles.add(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
		return titles;
	}

	@Test
	public void foldersOlderThanTwoDaysArePruned() throws Exception {
		Intent intent = Host.openPaper("Vijaya Karnataka");
		File files = Robolectric.buildActivity(PDFReaderAct.class, intent).get().getFilesDir();
		// The two folders differ in name and, after the backdating below, in the age of their top
		// folder.
		File old = new File(files, "01-01-2013/Prajavani/pv_1.pdf"), recent = new File(files, "recent/Prajavani/pv_1.pdf");
		assertTrue(old.getParentFile().mkdirs() && old.createNewFile());
		assertTrue(recent.getParentFile().mkdirs() && recent.createNewFile());
		Calendar threeDaysAgo = Calendar.getInstance();
		threeDaysAgo.add(Calendar.DATE, -3);
		// Only the dated top folder is backdated three days; recent keeps the current time, so
		// only the old folder should be removed.
		old.getParentFile().getParentFile().setLastModified(threeDaysAgo.getTimeInMillis());

		read(intent, "1/1");
		assertFalse(new File(files, "01-01-2013").exists());
		assertTrue(recent.exists());
	}

	@Test
	public void aReaderResumedOnALaterDayReturnsToThePaperList() throws Exception {
		Intent intent = Host.openPaper("Vijaya Karnataka");
		ActivityController<PDFReaderAct> controller = Robolectric.buildActivity(PDFReaderAct.class, intent).setup();
		Host.await(() -> page(controller.get()).equals("1/1"));
		controller.pause().stop();
		// Stores an earlier date while the reader is stopped, so the restart sees a date that is
		// not today.
		controller.get().getSharedPreferences().edit().putString("date", "01-01-2013").commit();
		controller.restart().resume();
		assertEquals(PapersListActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		// Besides starting the paper list, the reader finishes itself.
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void aReaderResumedOnTheSameDayStays() throws Exception {
		Intent intent = Host.openPaper("Vijaya Karnataka");
		ActivityController<PDFReaderAct> controller = Robolectric.buildActivity(PDFReaderAct.class, intent).setup();
		Host.await(() -> page(controller.get()).equals("1/1"));
		controller.pause().stop().restart().resume();
		// With the date unchanged, the restart starts nothing and the reader stays open.
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		assertFalse(controller.get().isFinishing());
	}
}
