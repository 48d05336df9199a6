/*
 * Shows newspapers in a list split into English and Kannada sections, and turns a tap on a paper
 * into either an editions screen or a paper loaded for the reader. For three papers, an online tap
 * stores the paper's URL in json_url and runs LoadDataFromJson, which fills the shared paper
 * object from the server's JSON, caches it in a file named after the lowercased paper name and
 * opens PDFReaderAct. An offline tap reads that cached file back into Paper.paper instead. On
 * create, a background thread may also fetch a server note; a UI-thread Handler shows and saves it
 * and may offer an app update.
 */
package com.bravevia.karnatakapapers;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.solredex.framework.activity.BaseActivity;
import com.solredex.framework.dto.Paper;
import com.solredex.framework.helper.AlertDialogManager;
import com.solredex.framework.helper.ConnectionDetector;
import com.solredex.framework.helper.JSONParser;
import com.solredex.framework.helper.Listener;
import com.solredex.framework.helper.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Implements Listener so that startPdfReader can be called back to open the reader.
 */
public class PapersListActivity extends BaseActivity implements Listener {

	public static final String ITEM_TITLE = "title";
	public static final String ITEM_CAPTION = "caption";

	private static final String[] languages = new String[] { "English",
			"Kannada" };
	/**
	 * The click handler picks its branch by comparing the tapped text with these exact labels, so
	 * a renamed label must also be renamed there.
	 */
	private static final String[] englishPapers = new String[] { "Deccan Herald" };

	private static final String[] kannadaPapers = new String[] { "Prajavani",
			"Kannada Prabha", "Udayavani", "Vijaya Karnataka" };
	private ListView journalListView;
	private SeparatedListAdapter adapter;
	ArrayAdapter<String> listAdapter;

	private TextView serverText;
	/**
	 * Written by the note-fetching thread and read by the handler once that thread posts its
	 * message.
	 */
	private String text = "";
	private Handler handler;

	private ConnectionDetector cd;
	private AlertDialogManager alert;

	private ProgressDialog pDialog;

	private static final String TAG_PAPER_NAME = "paper_name";
	private static final String TAG_DATE = "date";
	private static final String TAG_EDITION = "edition";
	private static final String TAG_SECTIONS = "sections";

	/**
	 * Set by the click handler just before a LoadDataFromJson task starts; doInBackground reads it
	 * when the task runs.
	 */
	private String json_url;

	String paper_name;
	String date;
	String edition;
	int count;
	JSONArray sections;
	JSONArray pages;
	JSONObject main;

	// Creating JSON Parser object
	JSONParser jsonParser = new JSONParser();

	/**
	 * One instance is reused for every load, so each successful load overwrites the fields set by
	 * the previous one, and Paper.paper then points at this same object.
	 */
	Paper paper = new Paper();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);
		setTitle("Karnataka Newspapers");

		/** Internet working detector for connecting to some web site */
		cd = new ConnectionDetector(this);

		/** Loading the server text.. **/
		serverText = (TextView) this.findViewById(R.id.note);

		/** Creating the list for displaying the headings. **/
		adapter = new SeparatedListAdapter(this);
		String header = "English";
		listAdapter = new ArrayAdapter<String>(this, R.layout.list_item,
				R.id.list_item_title, englishPapers);
		adapter.addSection(header, listAdapter);

		header = "Kannada";
		listAdapter = new ArrayAdapter<String>(this, R.layout.list_item,
				R.id.list_item_title, kannadaPapers);
		adapter.addSection(header, listAdapter);

		journalListView = (ListView) this.findViewById(R.id.list_journal);
		journalListView.setAdapter(adapter);

		// The note is fetched only when dateChanged() holds and a connection exists; otherwise a
		// note saved by an earlier fetch, if one is stored, is shown without any network call.
		if (dateChanged() && cd.isConnectingToInternet()) {
			showProgressDialog(PapersListActivity.this, "loading..");
			setTextFromServer();
		} else if (getSharedPreferenceString("NOTE") != null) {
			serverText.setText(getSharedPreferenceString("NOTE"));
		}

		journalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String item = (String) adapter.getItem(position);
				// When offline, the cache is looked up under "prajavani"; onPostExecute writes the
				// cache under the server's paper_name lowercased, so the lookup only hits when
				// that name equals this label.
				if (item.equals("Prajavani")) {
					if (!cd.isConnectingToInternet()) {
						Object object = Utils.readObjectFromFile(
								PapersListActivity.this, "Prajavani".toLowerCase());
						if (object == null)  {
							// Internet Connection is not present
							alert = new AlertDialogManager();
							// Showing alert
							alert.showAlertDialog(PapersListActivity.this,
									"Internet Connection Error",
									"Please connect to working Internet connection",
									false);
						}
						else {
							// The cached paper becomes the shared paper, and the dialog tells the
							// user that it is older content.
							Paper.paper = (Paper) object;
							alert = new AlertDialogManager(PapersListActivity.this);
							// Showing alert
							alert.showAlertDialog(PapersListActivity.this,
									"Internet Connection Error",
									"Ok to read previous papers",
									false);
						}
					} else {
						// The URL must be stored before execute, because the task reads the field
						// rather than its argument.
						json_url = "http://paperinfo.example/epaper/paperinfo?paper=prajavani";
						new LoadDataFromJson().execute("");
					}
				} else if (item.equals("Kannada Prabha")) {
					if (!cd.isConnectingToInternet()) {
						Object object = Utils.readObjectFromFile(
								PapersListActivity.this, "Kannada Prabha".toLowerCase());
						if (object == null)  {
							// Internet Connection is not present
							alert = new AlertDialogManager();
							// Showing alert
							alert.showAlertDialog(PapersListActivity.this,
									"Internet Connection Error",
									"Please connect to working Internet connection",
									false);
						}
						else {
							Paper.paper = (Paper) object;
							alert = new AlertDialogManager(PapersListActivity.this);
							// Showing alert
							alert.showAlertDialog(PapersListActivity.this,
									"Internet Connection Error",
									"Ok to read previous papers",
									false);
						}
					} else {
						json_url = "http://paperinfo.example/epaper/paperinfo?paper=kannada";
						new LoadDataFromJson().execute("");
					}
				} else if (item.equals("Vijaya Karnataka")) {
					if (!cd.isConnectingToInternet()) {
						Object object = Utils.readObjectFromFile(
								PapersListActivity.this, "Vijaya Karnataka"
										.toLowerCase());
						if (object == null) {

							// Internet Connection is not present
							alert = new AlertDialogManager();
							// Showing alert
							alert.showAlertDialog(PapersListActivity.this,
									"Internet Connection Error",
									"Please connect to working Internet connection",
									false);

						} else {

							Paper.paper = (Paper) object;
							alert = new AlertDialogManager(PapersListActivity.this);
							// Showing alert
							alert.showAlertDialog(PapersListActivity.this,
									"Internet Connection Error",
									"Ok to read previous papers",
									false);

						}
					} else {
						json_url = "http://paperinfo.example/epaper/paperinfo?paper=vijaya";
						new LoadDataFromJson().execute("");
					}
				} else if (item.equals("Udayavani")) {
					// Udayavani and Deccan Herald load no JSON here; the editions screen gets the
					// paper name in the "paper_name" extra.
					startEditionsActivity("Udayavani");

				} else if (item.equals("Deccan Herald")) {
					startEditionsActivity("Deccan Herald");

				}

			}

		});

	}

	private void setTextFromServer() {

		// Created on the UI thread, so handleMessage runs there and may touch serverText, which
		// the worker thread cannot do.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The server text may carry the latest version code after the marker
				if (text.contains("currentVersionInMarket")) {
					// Example: "New papers added currentVersionInMarket 12 notes" splits into "New
					// papers added " and " 12 notes"; the first part is shown and saved as the
					// note, and "12" is compared with the installed versionCode.
					String[] temp = text.split("currentVersionInMarket");
					serverText.setText(temp[0].trim());
					putSharedPreference("NOTE", temp[0]);

					if (temp.length > 1 && temp[1] != null && temp[1].length() > 0) {
						try {
							int vCode = getPackageManager().getPackageInfo(
									getPackageName(), 0).versionCode;

							// Only the first word after the marker is the version number; a
							// version that is no number gives no prompt.
							if (Integer.parseInt(temp[1].trim().split("\\s+")[0]) > vCode)
								promptForUpdate();

						} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
						}
					}

				} else {
					serverText.setText(text.trim());
					putSharedPreference("NOTE", text);
				}
			}
		};
		// The page is fetched off the main thread with a 3000 ms timeout; only the finished text
		// crosses back, through the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Document doc = Jsoup
							.parse(new URL(
									"http://notes.example/server.html"),
									3000);
					text = doc.body().text();
					// The dialog is dismissed before the text is checked, so it closes whether or
					// not there is text to show.
					dismissProgressDialog();
					if (text != null && text.length() > 0) {
						handler.sendEmptyMessage(0);
					} else {
						// An empty page clears the saved note, so a later offline start shows an
						// empty note instead of an old one.
						putSharedPreference("NOTE", "");
					}
				} catch (Exception e) {
					// Failures also close the dialog, so a network error does not leave the screen
					// blocked.
					dismissProgressDialog();
					Log.e("", e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Asks before leaving the app; "Yes" opens the store entry for this package.
	 */
	private void promptForUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Update available!");
		builder.setMessage("Would you like to install the update?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.bravevia.karnatakapapers")));
				} catch (ActivityNotFoundException e) {
					// Used when no app handles market: links, falling back to the web store page.
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=com.bravevia.karnatakapapers")));
				}

			}
		});
		// A null listener means the button only closes the dialog.
		builder.setNegativeButton("Remind me later", null);
		builder.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics tracking starts here and is stopped in onStop, keeping the two calls paired
		// over the visible lifetime.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Opens the editions list for papers that are chosen by edition rather than loaded straight
	 * from JSON.
	 */
	public void startEditionsActivity(String paperName) {
		Intent i = new Intent(getApplicationContext(),
				EditionsListActivity.class);
		i.putExtra("paper_name", paperName);
		startActivity(i);

	}

	@Override
	public void startPdfReader() {
		// Starts the reader with no extras.
		Intent i = new Intent(getApplicationContext(), PDFReaderAct.class);
		startActivity(i);
	}

	/**
	 * Background Async Task to get complete paper details *
	 * */
	class LoadDataFromJson extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PapersListActivity.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the user cannot go back while the load runs.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting JSON string from URL
		 * */
		@Override
		protected String doInBackground(String... args) {

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// getting JSON string from URL
			String json = jsonParser.makeHttpRequest(json_url, "GET", params);

			// Check your log cat for JSON reponse
			Log.d("Papers List JSON: ", json);

			try {
				// A JSON text that fails to parse or lacks any of the four keys gives null, so
				// onPostExecute opens no partly set paper.
				JSONObject jObj = new JSONObject(json);

				if (jObj != null) {

					paper.setPaper_name(jObj.getString(TAG_PAPER_NAME));
					paper.setDate(jObj.getString(TAG_DATE));
					paper.setEdition(jObj.getString(TAG_EDITION));
					// Both setters receive the same sections array; setSections also gets the
					// whole object.
					paper.setSectionNames(jObj.getJSONArray(TAG_SECTIONS));
					paper.setSections(jObj.getJSONArray(TAG_SECTIONS), jObj);

				}

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			// A non-null result tells onPostExecute that the paper was filled completely.
			return json;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String json) {
			// dismiss the dialog
			pDialog.dismiss();
			pDialog = null;
			// A null result from a parse failure or a missing key shows the same connection alert
			// as being offline.
			if (json == null) {
				alert = new AlertDialogManager();
				alert.showAlertDialog(PapersListActivity.this,
						"Internet Connection Error",
						"Please connect to working Internet connection",
						false);
				return;
			}
			// updating UI from Background Thread
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					/** Remember the date of the loaded paper */
					putSharedPreference(TAG_DATE, paper.getDate());

					// Share the loaded paper through the static field
					Paper.paper = paper;

					// This write gives the offline branches of the click handler a copy to read
					// back under the lowercased paper name.
					Utils.writeObjectToFile(PapersListActivity.this, paper.getPaper_name().toLowerCase(), paper);

					/** Opens the loaded paper in the reader **/
					Intent i = new Intent(getApplicationContext(),
							PDFReaderAct.class);
					// Starts the reader only after the date is saved, Paper.paper is set and the
					// cache is written.
					startActivity(i);

				}

			});

		}

	}
}
