package com.bravevia.karnatakapapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import paperserver.PaperServer;

/** What the tests share: the paper server on this machine, the network switch and waiting. */
public final class Host {
	/**
	 * Starts the paper server once per JVM (the flag is a system property, as each Robolectric
	 * sandbox has classes of its own) on a copy of stubs/papers, which a test may change.
	 */
	public static synchronized Path papers() throws IOException {
		String dir = System.getProperty("test.papers");
		if (dir == null) {
			Path source = Paths.get("stubs/papers").toAbsolutePath(), copy = Files.createTempDirectory("papers");
			try (Stream<Path> files = Files.walk(source)) {
				for (Path file : (Iterable<Path>) files::iterator)
					Files.copy(file, copy.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
			}
			PaperServer.start(80, copy);
			System.setProperty("test.papers", dir = copy.toString());
		}
		return Paths.get(dir);
	}

	public static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until done holds, as the app's background work ends. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Taps the row whose text is title in the activity's list. */
	public static void tap(Activity activity, int listId, String title) {
		ListView list = activity.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				shadowOf(list).performItemClick(i);
				return;
			}
		throw new AssertionError("no row " + title);
	}

	/** Starts the app at its launcher, taps the paper and answers the intent that follows. */
	public static Intent openPaper(String paper) throws IOException {
		papers();
		PapersListActivity list = Robolectric.buildActivity(PapersListActivity.class).setup().get();
		tap(list, R.id.list_journal, paper);
		return nextStarted(list);
	}
}
