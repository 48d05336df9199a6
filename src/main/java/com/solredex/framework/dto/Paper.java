/*
 * Holds one newspaper issue parsed from JSON: name, date and edition as plain strings, plus a list
 * of section names and a map from section key to Section. setSectionNames copies a JSON array of
 * names into a new list. setSections looks up each key of one array in a second JSON object and
 * builds a Section from it. Both setters replace earlier contents, and the getters return the live
 * collections, which stay null until the matching setter has run.
 */
package com.solredex.framework.dto;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Paper implements Serializable{


	/**
	 * Keeping this value fixed lets instances serialized earlier still deserialize after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = -6843032587570225448L;
	public static Paper paper;
	private static final String TAG = "Paper";
	private String date;
	private String paper_name;


	public Map<String, Section> getSections() {
		return sections;
	}

	/**
	 * Each key must name an object in pageObject holding an int count and a pages array, or
	 * JSONException is thrown. The new map is assigned before the loop, so a failure leaves it
	 * partly filled. A repeated key overwrites the earlier Section.
	 */
	public void setSections(JSONArray sections_keys, JSONObject pageObject) throws JSONException {
		sections = new HashMap<String, Section>();
		for(int i=0;i<sections_keys.length();i++) {
			JSONObject sec_obj = pageObject.getJSONObject(sections_keys.get(i).toString());
			Log.i(TAG, "Json object" + sec_obj.toString());
			Section sec = new Section();
			Log.i(TAG,"Initialized Section");
			sec.setCount(sec_obj.getInt("count"));
			sec.setPages(sec_obj.getJSONArray("pages"));
			Log.i(TAG,"*****Sections Map******");
			Log.i(TAG,"key "+sections_keys.get(i).toString());
			Log.i(TAG,"Value(Section) "+sec.getCount());
			Log.i(TAG,"*****Sections Map******");
			sections.put(sections_keys.get(i).toString(), sec);
		}
	}

	private String edition;
	private Map<String, Section> sections;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getEdition() {
		return edition;
	}
	public void setEdition(String edition) {
		this.edition = edition;
	}
	public String getPaper_name() {
		return paper_name;
	}
	public void setPaper_name(String paper_name) {
		this.paper_name = paper_name;
	}
	public List<String> getSectionNames() {
		return sectionNames;
	}
	public void setSectionNames(JSONArray sectionNames) throws JSONException {
		this.sectionNames = new ArrayList<String>();
		for(int i=0;i<sectionNames.length();i++) {
			Log.i(TAG,"*****Section Names******");
			Log.i(TAG,"Inserting value "+sectionNames.get(i).toString());
			Log.i(TAG,"*****Section Names******");
			this.sectionNames.add(sectionNames.get(i).toString());
		}
	}
	private List<String> sectionNames;
}
