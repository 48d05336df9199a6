/*
 * Shows the fixed edition list for the paper named in the launching intent and, when an edition is
 * tapped, loads that edition's paper data. Online, the click handler builds json_url from the
 * paper's base address plus the edition, and LoadDataFromJson fetches and parses it into the paper
 * field off the UI thread. On success it publishes the result as Paper.paper, saves it to a file
 * keyed by the lowercased paper name plus edition, stores the date and opens PDFReaderAct.
 * Offline, the handler reads the file with the same kind of key and sets Paper.paper if one is
 * found; startPdfReader also opens the reader.
 */
package com.bravevia.karnatakapapers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.solredex.framework.activity.BaseActivity;
import com.solredex.framework.dto.Paper;
import com.solredex.framework.helper.AlertDialogManager;
import com.solredex.framework.helper.ConnectionDetector;
import com.solredex.framework.helper.JSONParser;
import com.solredex.framework.helper.Listener;
import com.solredex.framework.helper.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditionsListActivity extends BaseActivity implements Listener{
	/**
	 * Labels shown in the list; each one is also lowercased to form the edition part of the
	 * request URL and the saved file's name.
	 */
	private static final String[] udayavaniEditions = new String[] {"Bangalore", "Davanagere", 
		"Gulbarga", "Hubli", "Manipal", "Mumbai"};
	/**
	 * "New Delhi" is the one label that does not lowercase straight into a URL suffix; the click
	 * handler maps it to "delhi".
	 */
	private static final String[] heraldEditions = new String[] {"Bangalore", 
		"Davanagere", "Gulbarga", "Hubli", "Mangalore", "Mysore", "New Delhi"};
	
	/**
	 * Base address for the chosen paper, with the edition appended on each online click.
	 */
	private String json_url;
	JSONParser jsonParser = new JSONParser();
	Paper paper = new Paper();
	private ProgressDialog pDialog;
	
	String date;
	String edition;
	private String paper_name;
	private static final String TAG_PAPER_NAME = "paper_name";
	private static final String TAG_SECTIONS = "sections";
	private static final String TAG_DATE = "date";
	private static final String TAG_EDITION = "edition"; 

	//Internet connection to load from cloud or local storage
	private ConnectionDetector cd;
	private AlertDialogManager alert;
	
	JSONObject main;
	JSONArray pages;
	JSONArray sections;
	int count;
	ListAdapter listAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pages_list);
		
		cd = new ConnectionDetector(this);
		// The extra is compared case-sensitively against exactly "Udayavani" and "Deccan Herald";
		// only these two values get a URL and an adapter.
		paper_name = getIntent().getStringExtra(
				"paper_name");
		
		if(paper_name.equals("Udayavani")) {
			json_url = "http://papers-api.example/epaper/paperinfo?paper=udayavani&edition=";
		} else if (paper_name.equals("Deccan Herald")) {
			json_url = "http://papers-api.example/epaper/paperinfo?paper=deccan&edition=";
		}

		setTitle(paper_name + " editions");
		ListView lv = (ListView) findViewById(R.id.list);
		if(paper_name.equals("Udayavani")) {
			listAdapter = 
					new ArrayAdapter<String>(this, R.layout.list_item, R.id.list_item_title, udayavaniEditions);			
		} else if (paper_name.equals("Deccan Herald")) {
			listAdapter =
					new ArrayAdapter<String>(this, R.layout.list_item, R.id.list_item_title, heraldEditions);
		}
		lv.setAdapter(listAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				// This local edition hides the field of the same name, so the field is never set
				// here.
				String edition = (String)listAdapter.getItem(position);
				Log.i("TAG", "Edition - " + edition);
				
				// if internet connection unavailable, check local storage
				if(!cd.isConnectingToInternet()) {
					Log.i("TAG", "reading from filename " + paper_name.toLowerCase() + edition.toLowerCase());
					// The key is the paper name plus the edition, lowercased; for example
					// "Udayavani" and "Manipal" give "udayavanimanipal". onPostExecute writes its
					// file under a key built the same way from the parsed paper's name and
					// edition.
					Object readPaper = Utils.readObjectFromFile(EditionsListActivity.this, 
							(paper_name + edition).toLowerCase());
					if(readPaper == null) {
						alert = new AlertDialogManager();
						alert.showAlertDialog(EditionsListActivity.this, "Internet Connection Error",
							"Please connect to working Internet connection", false);

					} else {
						// The file holds the Paper that onPostExecute wrote, so the cast restores
						// it as the shared current paper.
						Paper.paper = (Paper) readPaper;
						alert = new AlertDialogManager(EditionsListActivity.this);
						alert.showAlertDialog(EditionsListActivity.this, "Internet Connection Error",
								"Ok to read previous papers", false);
					}
					
				} else {
				
					// The base is reset on every click because the suffix is appended with +=.
					// Without the reset, tapping Bangalore and then Hubli would request
					// "...edition=bangalorehubli".
					if(paper_name.equals("Udayavani")) {
						json_url = "http://papers-api.example/epaper/paperinfo?paper=udayavani&edition=";
					} else if (paper_name.equals("Deccan Herald")) {
						json_url = "http://papers-api.example/epaper/paperinfo?paper=deccan&edition=";
					}
					
					// For deccan herald, handle delhi differently
					if(edition.equals("New Delhi")) {
						// For example, Deccan Herald with New Delhi gives
						// "...paper=deccan&edition=delhi", while Hubli gives "...edition=hubli".
						json_url+="delhi";
					}
					else {
						json_url+=edition.toLowerCase();
					}
						
					Log.i("TAG", "JSON URL - " + json_url);
				
					//Start a background task to load from the URL
					new LoadDataFromJson().execute("");
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Starts analytics tracking for this screen; onStop ends it.
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public void startPdfReader() {
		Intent i = new Intent(getApplicationContext(), PDFReaderAct.class);
		startActivity(i);
	}
	/**
	 * Background Async Task to get data from Cloud based on network connectivity.
	 * jsonParser function fetches from cloud, or using http request. 
	 * */
	class LoadDataFromJson extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread
		 * Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be cancelled, so the list stays blocked until onPostExecute
			// dismisses it.
			pDialog = new ProgressDialog(EditionsListActivity.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// get JSON from url
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Sends a GET request to the URL set by the click handler, with no extra parameters.
			String json = jsonParser.makeHttpRequest(json_url, 
					"GET", params);

			// check your log for json response
			Log.i("TAG", "*******Papers List JSON: " + json);
			try {
				// If the request yields no parseable JSON, the exception is logged and null is
				// returned, so onPostExecute opens no reader with stale or partly set fields.
				JSONObject jObj = new JSONObject(json);
				if(jObj != null) {
					paper.setPaper_name(jObj.getString(TAG_PAPER_NAME));
					paper.setDate(jObj.getString(TAG_DATE));
					paper.setEdition(jObj.getString(TAG_EDITION));
					paper.setSectionNames(jObj.getJSONArray(TAG_SECTIONS));
					// The sections array is passed together with the whole object, so the paper
					// can read each section's data from it.
					paper.setSections(jObj.getJSONArray(TAG_SECTIONS), jObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return json;
		}

		/**
		 * After completing background task
		 * Dismiss the progress dialog **/
		@Override
		protected void onPostExecute(String json) {
			// dismiss the dialog after loading the paper
			pDialog.dismiss();
			// A null result means the JSON could not be parsed, so the error alert is shown and no
			// reader is started.
			if (json == null) {
				alert = new AlertDialogManager();
				alert.showAlertDialog(EditionsListActivity.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);
				return;
			}
			runOnUiThread(new Runnable() {
				public void run() {
					// Publishes the parsed paper as the shared instance that the reader uses.
					Paper.paper = paper;
					// getPaper_name and getEdition are set, as only a whole parse gets here.
					Log.i("TAG", "Writing to fileName " + paper.getPaper_name().toLowerCase() + paper.getEdition().toLowerCase());
					Utils.writeObjectToFile(EditionsListActivity.this, 
							(paper.getPaper_name() + paper.getEdition()).toLowerCase(), paper);					
					// Saves the edition's date in shared preferences under the key "date".
					putSharedPreference("date", paper.getDate());
					Intent i = new Intent(getApplicationContext(), PDFReaderAct.class);
					startActivity(i);
				}
			});
		}
	}
}
