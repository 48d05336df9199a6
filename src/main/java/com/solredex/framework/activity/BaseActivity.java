/*
 * Base Android activity that gives its subclasses shared preference helpers, a reusable progress
 * dialog, alerts and a flow for fetching a paper's page URLs. getUrls runs GetURLs on a one-thread
 * executor, blocks on its result and splits the body with getPageUrls. When the fetch throws or
 * yields fewer than two pieces, it falls back to a string cached in preferences under a key built
 * from "paper_name" and the stored "date", split by splitUrls. getDateFromUrl reads the edition
 * date from the first returned URL's file name, and dateChanged compares the stored "date" with
 * today's UTC day.
 */
package com.solredex.framework.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.solredex.framework.helper.ConnectionDetector;
import com.solredex.framework.helper.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class BaseActivity extends Activity {
	
	protected static Context context;
	/**
	 * Static, so these values outlive a single activity instance and are seen by every subclass.
	 */
	public static String [] aj_urls=null;
	public static String [] eenadu_urls=null;
	public static String [] urls=null;
	public static int current_page_num=0;
	protected SharedPreferences sharedPreferences = null;
	protected ProgressDialog progressDialog = null;
	protected String DATE="date";
	protected String INFO = "Info";
	protected String WARNING = "Warning";
	protected String ERROR = "Error";
	/**
	 * Built during construction, with this activity as its context.
	 */
	protected ConnectionDetector cd = new ConnectionDetector(this);
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference helpers below read this field directly, so they rely on onCreate having
		// run first.
		sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
	}
	
	
	/**
	 * The cast means ctx must be an Activity, and ctx is finished before the new activity starts;
	 * a non-null Bundle travels under the "activityData" extra.
	 */
	protected void openActivity(Context ctx, Class<?> cls, Bundle data) {
		((Activity) ctx).finish();
		Intent intent = new Intent(ctx, cls);
		if (data != null) {
			intent.putExtra("activityData", data);
		}
		ctx.startActivity(intent);
	}
	
	/**
	 * A null message is shown as "UNKNOWN"; when closeApp is true, pressing Ok finishes this
	 * activity rather than c.
	 */
	protected void showAlert(Context c, String msg, final String title, final boolean closeApp){
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		final String s=(msg==null?"UNKNOWN":msg);
		builder.setTitle(title);
		builder.setMessage(s)
		.setCancelable(true)
		.setNeutralButton("Ok", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				if(closeApp)
					finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Calls finishActivity with request code 0, which closes an activity started for result with
	 * that code; progressDialog is not touched.
	 */
	protected void dismissProgress(){
		this.finishActivity(0);
	}
	/**
	 * The dialog is created once and reused, so context only matters on the first call; a null
	 * message creates the dialog without showing it.
	 */
	protected void showProgressDialog(Context context, String message){
		if(progressDialog == null){
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
		}
		if(message != null){
			Log.e("", "progress show");
			progressDialog.setMessage(message);
			if(!progressDialog.isShowing())
				progressDialog.show();
		}
	}
	
	protected void dismissProgressDialog(){
		if(progressDialog != null)
			progressDialog.dismiss();
	}
	
	/**
	 * Public accessor that fills the field lazily if onCreate has not done so yet.
	 */
	public SharedPreferences getSharedPreferences(){
		if(sharedPreferences==null){
			sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		}
		return sharedPreferences;
	}
	
	protected String getSharedPreferenceString(String key){
		return sharedPreferences.getString(key, null);
	}
	
	protected void putSharedPreference(String key, String value){
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.putString(key, value);
		// commit writes synchronously on the calling thread.
		e.commit();
	}
	
	protected void putSharedPreference(String key, boolean value){
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.putBoolean(key, value);
		e.commit();
	}
	
	protected void removeSharedPreference(String key){
		SharedPreferences.Editor e = sharedPreferences.edit();
		e.remove(key);
		e.commit();
	}
	
	protected boolean checkInternetConnectivity(){
		 return cd.isConnectingToInternet();
	}
	
	/**
	 * Returns true when no "date" is stored, or when the stored dd-MM-yyyy day, with its time
	 * zeroed, falls before today's zeroed UTC day; a stored day one day earlier gives true and the
	 * same day gives false.
	 */
	protected boolean dateChanged(){
		Log.e("BaseActivity", "dateChanged()-begin");
		boolean returnValue = false;
		if(getSharedPreferenceString("date") != null){
			Date date = Utils.getDate(getSharedPreferenceString("date"), "dd-MM-yyyy");
			Date zeroHrsDate = Utils.getZeroTimeDate(date);
			Date currentDate = Utils.getZeroTimeDate(Utils.getUTCDate());
			if(zeroHrsDate.before(currentDate)){
				Log.e("BaseActivity", "date in shared pref is before UTC date");
				returnValue = true;
			}else{
				Log.e("BaseActivity", "dateChanged()-end");
			}
		}else{
			returnValue = true;
		}
		
		return returnValue;
	}
	
	protected Date getDateFromUrl(String source){
		Log.d("BaseActivity", "getDateFromUrl - begin");
		Date dateFromUrl = null;
		// When offline, an alert is shown and the stored date is returned unchanged.
		if(!cd.isConnectingToInternet()){
			showAlert(this, "Please connect to working Internet connection", "Internet Connection Error", false);
			dateFromUrl = Utils.getDate(getSharedPreferenceString("date"), "dd-MM-yyyy");
		}else{
			String urls[] = this.getUrls(source);
			String rawUrl = urls[0];
			String[] url = rawUrl.split("/");
			if(!source.equals("http://papers.example/jyothi/today")){
				// Takes the last path segment of the first URL, keeps the text before "_main",
				// turns underscores into spaces and parses it as "yyyy MM dd"; it is then
				// re-parsed through dd-MM-yyyy, the same form used for the stored date.
				String urlDate = url[url.length-1].split("_main")[0].replaceAll("_", " ");
				String d = Utils.getDateInString(Utils.getDate(urlDate, "yyyy MM dd") , "dd-MM-yyyy");
				dateFromUrl = Utils.getDate(d, "dd-MM-yyyy");
			}else{
				// This source names files "dd_MM_yyyy_1...", so the cut is at the "_1" after the
				// four-digit year (a month of 10 to 12 also starts with "_1") and the order is day first.
				String urlDate = url[url.length-1].split("(?<=_\\d{4})_1")[0].replaceAll("_", " ");
				String d = Utils.getDateInString(Utils.getDate(urlDate, "dd MM yyyy") , "dd-MM-yyyy");
				dateFromUrl = Utils.getDate(d, "dd-MM-yyyy");
			}
		}
		
		return dateFromUrl;
	}
	
	/**
	 * Blocks the calling thread until the request finishes or fails; shutdown after submit still
	 * lets the submitted task run, then frees the thread.
	 */
	public  String[] getUrls(final String mainUrl) {
		Log.d("BaseActivity", "getUrls - begin");
		showProgressDialog(this, "Loading...");
		ExecutorService es = Executors.newFixedThreadPool(1);
		Future<String> future = es.submit(new GetURLs(mainUrl));
		es.shutdown();
		String urls = "";
		try {
	    	urls = future.get();
		} catch (Exception e) {
			// fall back to the URLs cached for the stored date; the worker did not close the dialog
			dismissProgressDialog();
			// getSharedPreferenceString returns null for a missing key, so "paper_name" and "date"
			// must be stored before this path runs; any paper name other than the two matched uses
			// the "DC_URLS" prefix.
			if (getSharedPreferenceString("paper_name").equals("Andhra Jyothy")) {
				String prevUrl = getSharedPreferenceString("AJ_URLS"+getSharedPreferenceString("date"));
				return splitUrls(prevUrl);
			} else if (getSharedPreferenceString("paper_name").equals("Eenadu")) {
				String prevUrl = getSharedPreferenceString("EENADU_URLS"+getSharedPreferenceString("date"));
				return splitUrls(prevUrl);
			} else {
				String prevUrl = getSharedPreferenceString("DC_URLS"+getSharedPreferenceString("date"));
				return splitUrls(prevUrl);
			}
			
		}
		String pageUrls[] = getPageUrls(urls);
		// A body with no "**," delimiter splits into a single element, which is not treated as a
		// page list; the cached list for the stored date is returned instead.
		if (pageUrls !=null && pageUrls.length < 2){
			if (getSharedPreferenceString("paper_name").equals("Andhra Jyothy")) {
				String prevUrl = getSharedPreferenceString("AJ_URLS"+getSharedPreferenceString("date"));
				return splitUrls(prevUrl);
			} else if (getSharedPreferenceString("paper_name").equals("Eenadu")) {
				String prevUrl = getSharedPreferenceString("EENADU_URLS"+getSharedPreferenceString("date"));
				return splitUrls(prevUrl);
			} else {
				String prevUrl = getSharedPreferenceString("DC_URLS"+getSharedPreferenceString("date"));
				return splitUrls(prevUrl);
			}
		} else {
			Log.d("BaseActivity", "getUrls - end");
			return pageUrls;
		}
	}
	
public  String[] getPageUrls(String targetUrl) {
	Log.e("Setting urls", targetUrl);
	// page URLs are delimited by "**,"
	String urls[] = targetUrl.split("\\*\\*\\,");
	Log.e("urls size", String.valueOf(urls.length));
	return urls;
}

	/**
	 * Returns null for a null or empty string. Because String.split drops trailing empty strings,
	 * "aSEPARATORbSEPARATOR" from mergeUrls gives back ["a", "b"].
	 */
	protected String[] splitUrls(String urls){
	if(urls != null && !urls.isEmpty()){
		return urls.split("SEPARATOR");
	}
	return null;
}
	
/**
 * Appends "SEPARATOR" after every URL, including the last; a null or empty array gives null.
 */
protected String mergeUrls(final String[] urls){
	if(urls != null && urls.length > 0){
		StringBuffer buffer = new StringBuffer();
		for(String url : urls){
			buffer.append(url).append("SEPARATOR");
		}
		return buffer.toString();
	}
	return null;
}
 
	
	
	
	
	/**
	 * Runs on the executor thread and returns the whole response body of mainUrl as one string.
	 */
	private class GetURLs implements Callable<String>{
		
		String mainUrl = null;
		
		public GetURLs(final String mainUrl){
			this.mainUrl = mainUrl;
		}

		@Override
		public String call() throws Exception {
			String targetUrl = "";
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpRequest = new HttpGet(mainUrl);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			BufferedReader rd = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
            String line = "";
            // Line breaks are dropped, so the lines are joined directly into one string.
            while ((line = rd.readLine()) != null) 
                targetUrl = targetUrl+line;
            // The progress dialog is dismissed here when the whole body is read; if the request
            // throws, getUrls dismisses it.
            dismissProgressDialog();
            
            return targetUrl;
		}
		
		
		
	}

	
	
}
