/*
 * Holds one section of an issue: a page count and a list of Page entries, with the count stored
 * apart from the list and never checked against its size.
 */
package com.solredex.framework.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Section implements Serializable {
	private static final long serialVersionUID = -4275959540482183658L;
	private int count;
	private List<Page> pages;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<Page> getPages() {
		return pages;
	}
	/**
	 * Builds a fresh list with one Page per element, read from its int i and string url. A missing
	 * or mistyped field throws JSONException partway through.
	 */
	public void setPages(JSONArray pages) throws JSONException {
		this.pages = new ArrayList<Page>();
		for(int i=0;i<pages.length();i++) {
			JSONObject pg_obj = pages.getJSONObject(i);
			Page pg = new Page();
			pg.setI(pg_obj.getInt("i"));
			pg.setUrl(pg_obj.getString("url"));
			this.pages.add(pg);
		}
	}
	public void setPages(List<Page> pages) {
		this.pages = pages;
	}
}
