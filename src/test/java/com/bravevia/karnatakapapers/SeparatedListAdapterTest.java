/*
 * Checks that the separated adapter lays two sections out as one flat list, with each section's
 * header taking its own position before that section's rows. Items, enabled flags, inflated views
 * and view types are all read back by position from that single layout.
 */
package com.bravevia.karnatakapapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SeparatedListAdapterTest {

	@Test
	public void positionsCountEachSectionsHeader() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		SeparatedListAdapter adapter = new SeparatedListAdapter(context);
		adapter.addSection("English", new ArrayAdapter<String>(context, R.layout.list_item,
				R.id.list_item_title, new String[] { "Deccan Herald" }));
		adapter.addSection("Kannada", new ArrayAdapter<String>(context, R.layout.list_item,
				R.id.list_item_title, new String[] { "Prajavani", "Udayavani" }));
		// Two headers plus one and two rows give five positions.
		assertEquals(5, adapter.getCount());
		String[] items = { "English", "Deccan Herald", "Kannada", "Prajavani", "Udayavani" };
		// Header positions are disabled so they cannot be picked, while row positions stay
		// enabled.
		boolean[] enabled = { false, true, false, true, true };
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], adapter.getItem(i));
			assertEquals(enabled[i], adapter.isEnabled(i));
		}
		FrameLayout parent = new FrameLayout(context);
		// A header position carries its title in list_header_title, while position four is served
		// by the second section's own adapter.
		TextView header = adapter.getView(2, null, parent).findViewById(R.id.list_header_title);
		assertEquals("Kannada", header.getText().toString());
		TextView row = adapter.getView(4, null, parent).findViewById(R.id.list_item_title);
		assertEquals("Udayavani", row.getText().toString());
		assertNotEquals(adapter.getItemViewType(2), adapter.getItemViewType(3));
		assertTrue(adapter.getItemViewType(3) < adapter.getViewTypeCount());
		assertFalse(adapter.areAllItemsEnabled());
	}
}
