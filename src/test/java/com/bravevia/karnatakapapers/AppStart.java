package com.bravevia.karnatakapapers;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import paperserver.PaperServer;

/**
 * The README's start: the paper server on stubs/papers, then the app in its host, Robolectric, as
 * the launcher starts it, printing what the paper list shows. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		PaperServer.start(80, Paths.get("stubs/papers"));
		PapersListActivity activity = Robolectric.buildActivity(PapersListActivity.class).setup().get();
		TextView note = activity.findViewById(R.id.note);
		Host.await(() -> note.getText().length() > 0);
		System.out.println("== " + activity.getTitle() + " ==");
		ListAdapter rows = ((ListView) activity.findViewById(R.id.list_journal)).getAdapter();
		for (int i = 0; i < rows.getCount(); i++)
			System.out.println((rows.isEnabled(i) ? "  " : "") + rows.getItem(i));
		System.out.println("Note: " + note.getText());
	}
}
