/*
 * Lists every page of every section of the shared Paper.paper under section headers, and opens
 * PDFReaderAct at the page the user taps. Each row shows "page N" together with its section name,
 * and the click handler reads both texts back from the tapped row to fill the "section_name" and
 * "page_number" extras that PDFReaderAct reads.
 */
package com.bravevia.karnatakapapers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.solredex.framework.activity.BaseActivity;
import com.solredex.framework.dto.Paper;
import com.solredex.framework.helper.AlertDialogManager;
import com.solredex.framework.helper.ConnectionDetector;
import com.solredex.framework.helper.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PagesListActivity extends BaseActivity {

	
	/**
	 * Keys used for the row maps; they must match the from-array given to SimpleAdapter.
	 */
	private static final String TAG_PAGE_NAME = "page_name";
	private static final String TAG_SECTION_NAME = "section_name";
	private static final String TAG_PAGE_NUMBER = "page_number";
	
	AlertDialogManager alert = new AlertDialogManager();
	// Connection detector
	ConnectionDetector cd;
	JSONParser jsonParser = new JSONParser();

	ArrayList<HashMap<String, String>> papersList;

	private Paper paper;
	private ListView listView;
	private ProgressDialog pDialog;
	private SeparatedListAdapter adapter;
	private ListAdapter listAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		cd = new ConnectionDetector(getApplicationContext());

		listView = (ListView) findViewById(R.id.list_journal);

		paper = Paper.paper;
		List<String> sectionNames = paper.getSectionNames();

		adapter = new SeparatedListAdapter(this);

		for (String sectionName : sectionNames) {
			ArrayList<HashMap<String, String>> pagesList = new ArrayList<HashMap<String, String>>();
			// Rows are numbered from 1 to the section's count; for example a count of 3 gives
			// "page 1", "page 2" and "page 3".
			for (int j = 1; j <= paper.getSections().get(sectionName).getCount(); j++) {
				HashMap<String, String> map = new HashMap<String, String>();
				Log.i("TAG",
						"putting in map - page" + j);
				map.put(TAG_PAGE_NAME, "page " + j);
				map.put(TAG_SECTION_NAME, sectionName);
				pagesList.add(map);
			}
			// Each section gets its own SimpleAdapter, which SeparatedListAdapter places under a
			// header with the section's name.
			listAdapter = new SimpleAdapter(this, pagesList,
					R.layout.list_item, new String[] { TAG_PAGE_NAME,TAG_SECTION_NAME },
					new int[] { R.id.list_item_title, R.id.section_name });
			adapter.addSection(sectionName, listAdapter);
		}

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getting values from selected Item
				String sectionName = ((TextView) view.findViewById(R.id.section_name)).getText()
						.toString();
				String pageName = ((TextView) view.findViewById(R.id.list_item_title)).getText()
						.toString();
				
				Log.i("TAG","Page Name: "+pageName);
				
				Log.i("TAG","Section Name: "+sectionName);

				Intent in = new Intent(getApplicationContext(),PDFReaderAct.class);
				// sending into another activity
				Bundle b = new Bundle();
				b.putString("section_name",sectionName);
				// page number is the second word of "page N"
				b.putString("page_number",pageName.split("\\s+")[1]);

				in.putExtras(b);
				startActivity(in);

			}

		});
	}


	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		
	}

	@Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}
