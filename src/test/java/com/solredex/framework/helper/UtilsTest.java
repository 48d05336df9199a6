/*
 * Checks the helper's date parsing, formatting and day truncation, its UTC clock, the round trip
 * of a paper through a file in app storage, and the memory cache of papers.
 */
package com.solredex.framework.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solredex.framework.dto.Paper;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void datesAreParsedFormattedAndZeroed() {
		assertEquals("04-05-2013", Utils.getDateInString("May 04, 2013", "dd-MM-yyyy"));
		// The string form accepts only month-name input, so text already in the target form gives
		// null rather than an exception.
		assertNull(Utils.getDateInString("04-05-2013", "dd-MM-yyyy"));
		assertNull(Utils.getDate("2013/05/04", "dd-MM-yyyy"));
		Date zero = Utils.getZeroTimeDate(Utils.getDate("04-05-2013 17:45", "dd-MM-yyyy HH:mm"));
		assertEquals("04-05-2013 00:00:00", Utils.getDateInString(zero, "dd-MM-yyyy HH:mm:ss"));
		// the UTC wall clock, read in the default zone
		long now = System.currentTimeMillis();
		long offset = TimeZone.getDefault().getOffset(now);
		// getUTCDate is the current instant moved back by the default zone's offset, so formatting
		// it locally shows UTC time; five seconds allow for the gap between the two clock reads.
		assertTrue(Math.abs(Utils.getUTCDate().getTime() - (now - offset)) < 5000);
	}

	@Test
	public void objectFilesRoundTrip() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Paper paper = new Paper();
		paper.setPaper_name("Prajavani");
		paper.setSectionNames(new JSONArray("[\"PRAJAVANI\"]"));
		Utils.writeObjectToFile(context, "prajavani", paper);
		Paper read = (Paper) Utils.readObjectFromFile(context, "prajavani");
		assertEquals("Prajavani", read.getPaper_name());
		assertEquals(List.of("PRAJAVANI"), read.getSectionNames());
		// A name never written reads back as null.
		assertNull(Utils.readObjectFromFile(context, "missing"));
	}

	@Test
	public void memoryCacheKeepsPapersUntilCleared() {
		Paper paper = new Paper();
		MemoryCache.put("p", paper);
		// put keeps the very instance rather than a copy, an unknown key gives null, and clear
		// removes the stored entry.
		assertSame(paper, MemoryCache.get("p"));
		assertNull(MemoryCache.get("q"));
		MemoryCache.clear();
		assertNull(MemoryCache.get("p"));
	}
}
