/*
 * Checks that a paper reads its section names from a paper-info JSON object, along with the object
 * of the same name for each section, giving its count and page URLs. Missing data raises
 * JSONException.
 */
package com.solredex.framework.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaperTest {

	@Test
	public void sectionsAndPagesAreReadFromThePaperInfo() throws Exception {
		JSONObject info = new JSONObject("{\"sections\":[\"B\",\"A\"],"
				+ "\"A\":{\"count\":1,\"pages\":[{\"i\":1,\"url\":\"http://h/a_1.pdf\"}]},"
				+ "\"B\":{\"count\":2,\"pages\":[{\"i\":1,\"url\":\"http://h/b_1.pdf\"},{\"i\":2,\"url\":\"http://h/b_2.pdf\"}]}}");
		Paper paper = new Paper();
		paper.setSectionNames(info.getJSONArray("sections"));
		paper.setSections(info.getJSONArray("sections"), info);
		// Names keep the order of the sections array, B before A, not sorted order.
		assertEquals(List.of("B", "A"), paper.getSectionNames());
		Section b = paper.getSections().get("B");
		assertEquals(2, b.getCount());
		// Pages are held in list order, so index one is the page numbered two.
		assertEquals("http://h/b_2.pdf", b.getPages().get(1).getUrl());
		assertEquals("http://h/a_1.pdf", paper.getSections().get("A").getPages().get(0).getUrl());
	}

	@Test
	public void aSectionWithoutItsObjectOrPagesIsRefused() throws Exception {
		Paper paper = new Paper();
		JSONObject noObject = new JSONObject("{\"sections\":[\"A\"]}");
		// A listed section with no object of its name, or a page with no url, makes setSections
		// throw.
		assertThrows(JSONException.class, () -> paper.setSections(noObject.getJSONArray("sections"), noObject));
		JSONObject noUrl = new JSONObject("{\"sections\":[\"A\"],\"A\":{\"count\":1,\"pages\":[{\"i\":1}]}}");
		assertThrows(JSONException.class, () -> paper.setSections(noUrl.getJSONArray("sections"), noUrl));
	}
}
