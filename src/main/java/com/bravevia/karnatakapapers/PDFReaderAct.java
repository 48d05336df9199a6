/*
 * Shows one page of a newspaper section at a time, where each page is its own PDF file saved under
 * a folder for the paper's date and name. onCreate picks the section from the intent extras or a
 * per-paper default and removes dated folders older than two days. It then requests the shown page
 * and its neighbours through saveFile, and showPdf either renders at once or waits for that page's
 * Downloader, whose completion calls back onTaskCompleted. The indices prev_index, to_show and
 * next_index move together as the buttons are pressed, and each move prefetches the page that has
 * just become adjacent. savedFiles and downloaders are keyed by page index and shared between the
 * UI code and the download callbacks.
 */
package com.bravevia.karnatakapapers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.solredex.framework.activity.BaseActivity;
import com.solredex.framework.dto.Page;
import com.solredex.framework.dto.Paper;
import com.solredex.framework.dto.Section;
import com.solredex.framework.helper.AlertDialogManager;
import com.solredex.framework.helper.ConnectionDetector;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PDFReaderAct extends BaseActivity implements View.OnClickListener, OnTaskCompleted
{
	private					String		paperName;
	private					String		date;
	private					String		archiveFolderDate;
	/**
	 * One Document object is reused for every page; close() closes it before the next page is
	 * opened into it.
	 */
	private					Document	m_doc		= new Document();
	private					PDFReader	m_vPDF		= null;
	private					Paper		paper;
	private					String 		sectionName = null;
	private					List<Page> 	sectionPages;
	private					int 		numOfPages;
	/**
	 * One flag per page, set only when saveFile finds the file already on disk; pages fetched in
	 * this session are tracked through downloaders instead.
	 */
	private					boolean[]	fileExists;
	private	Button	btn_next, btn_prev, btn_pages, homeButton;
	private	TextView page_num;
	private	int to_show; //page to show
	/**
	 * Kept at to_show + 1 and to_show - 1, so prev_index == -1 marks the first page and next_index
	 * == numOfPages marks the last.
	 */
	private	int next_index, prev_index;
	private	AlertDialogManager 	alert;
	private	ConnectionDetector 	cd;
	/**
	 * True from creation until the first onPause, so the onResume that directly follows onCreate
	 * skips the date check.
	 */
	private	boolean			fromOnCreate	= false;
	/**
	 * Page index to local file path, recorded as soon as a download starts and removed again if it
	 * fails.
	 */
	private HashMap<Integer, String>	savedFiles = new HashMap<Integer,String>();
	/**
	 * Latest Downloader per page index; entries stay after completion so showPdf can read their
	 * completed flag.
	 */
	private HashMap<Integer, Downloader> downloaders;
	private	 static final String TAG = "PDFReaderAct";



	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		
		alert 	= new AlertDialogManager ();
		cd	  	= new ConnectionDetector (getApplicationContext());
		downloaders = new HashMap<Integer,Downloader>();
    	
	    // The PDF library is initialised before any Document is opened.
	    Global.Init(this);
		setContentView(R.layout.pdf_reader);
		fromOnCreate = true;
		deletePastPapers();
		
		Bundle bundle = getIntent().getExtras();
		//assigning the paper object directly from static variable in external activity;
		paper = Paper.paper;
		paperName = paper.getPaper_name();
		Log.e(TAG, "paper name " + paper.getPaper_name());
		//setting the actionbar title
		this.setTitle(paperName);
		date = paper.getDate();
		
			if (bundle != null)
			{
				sectionName = bundle.getString("section_name");
				Log.i(TAG, "section name "+ sectionName);
			}
		
		String page_number = null;
		
		if (bundle != null)
			page_number = bundle.getString("page_number");
		
		Log.i(TAG,"page number " + page_number );

		int page_num = 1;
		// A missing or empty page number means page 1; for example "3" gives next_index 3, to_show
		// 2 and prev_index 1.
		if(page_number != null && !page_number.equals(""))
			page_num = Integer.parseInt(page_number);
		
		Log.i(TAG,"page number " + page_num );
		next_index = page_num;
		to_show = page_num -1; //our indexing starts from 0 so decreasing page num by one
		prev_index = to_show -1;
		
		Section section;
		
		
		// With no section in the extras, a default section is chosen by paper name: "PRAJAVANI",
		// "Deccan Herald", or "Main" for any other paper.
		if ((sectionName== null || sectionName.equals("")) && paper.getPaper_name().equalsIgnoreCase("prajavani"))
		{
				section 	= paper.getSections().get("PRAJAVANI");
				sectionName = "PRAJAVANI";
		}
		else if (sectionName == null || sectionName.equals(""))
		{	
			if (paper.getPaper_name().equalsIgnoreCase("Deccan Herald"))
			{
				section 	= paper.getSections().get("Deccan Herald");
				sectionName = "Deccan Herald";
				
			}
			else
			{	
				section 	= paper.getSections().get("Main");
				sectionName = "Main";
			}
		}
		else
		section 	= paper.getSections().get(sectionName);
		
		
		if (section == null)
		Log.e(TAG, "section is null");
		
		sectionPages = section.getPages();
		numOfPages 	 = sectionPages.size();
		
		fileExists = new boolean[numOfPages];
		Arrays.fill(fileExists, Boolean.FALSE);
		
        loadButtons();
        Log.e(TAG,"saving the page to show");
        //saving required files
        saveFile(sectionPages.get(to_show).getUrl(),to_show);
		// Neighbours are prefetched here only when the start page is not the first; for page 1 the
		// second page is prefetched in onTaskCompleted.
		if ( page_num > 0 && page_num != 1)
		{
			saveFile(sectionPages.get(prev_index).getUrl(),prev_index);
			if (next_index < numOfPages)
			saveFile(sectionPages.get(next_index).getUrl(),next_index);
		}	
		showPdf();
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_next:
				// The open document is closed before the indices move, because onTaskCompleted
				// reopens m_doc for the new page.
				close();
				Log.e(TAG,"next button clicked");
				Log.e(TAG,String.valueOf(next_index));
				Log.e(TAG,"opening the file " + savedFiles.get(next_index));
				// Shifts the window forward by one; for example to_show 2 with prev 1 and next 3
				// becomes to_show 3 with prev 2 and next 4, and page index 4 is then requested if
				// it exists.
				to_show = next_index ;next_index++ ; prev_index++;
				if (next_index < numOfPages)
				saveFile(sectionPages.get(next_index).getUrl(),next_index);
				showPdf();
				break;
			case R.id.btn_prev:
				close();
				Log.e(TAG,"previous button clicked");
				Log.e(TAG,String.valueOf(prev_index));
				Log.e(TAG,"Opening File " + savedFiles.get(prev_index));
				// Shifts the window back by one, then requests the page that is now just before
				// the shown one, unless the first page is reached.
				to_show = prev_index; prev_index-- ; next_index--;
				if (prev_index == -1)
				{
					next_index = 1;
				}
				if (prev_index >= 0)
					saveFile(sectionPages.get(prev_index).getUrl(),prev_index);
				showPdf();
				break;
			// Both navigation buttons close the document and start another activity without
			// finishing this one.
			case R.id.pages:
				close();
				Log.e(TAG,"Pages button clicked");
				Intent intent  = new Intent(getApplicationContext(),PagesListActivity.class);
				startActivity(intent);
				break;
			case R.id.home_button:
				
				close();
				Log.e(TAG,"Pages button clicked");
				Intent intent_home  = new Intent(getApplicationContext(),PapersListActivity.class);
				startActivity(intent_home);
				break;
			default:
				break;
				
		}
	 }
	
	public void saveFile(String uri, int index)
	{
		Log.e(TAG,"public void saveFile(String uri, int index) -begin");
		// The local name is the last segment of the URL, so pages with the same final segment
		// share a file within one date and paper folder.
		String fileName = getFileName(uri);
				
		File cacheDir;
							    
	    // External storage is used when mounted, otherwise internal storage; in both cases the
	    // path is <base>/<date>/<paperName>/<fileName>.
	    if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))  //if SDcard is present
	    {
			 cacheDir = new File(getExternalFilesDir(null),date + "/" + paperName);
			 //checking for space before calling writefile
			if(FreeExternalMemory() < 5)
				alert.showAlertDialog(this, "Storage space getting low!", "Application may shutdown at any time as your storage space is getting low", false);
	    }
	    else   //saving to internal storage
	    {
	    	cacheDir = new File(getFilesDir(),date + "/" + paperName);
	    	//checking for space before calling writefile
	    	if(FreeInternalMemory() < 5)
	    		alert.showAlertDialog(this, "Storage space getting low!", "Application may crash at any time as your storage space is getting low", false);
	    	
	    }
	    // mkdirs creates the date folder and the paper folder in one call.
	    if (cacheDir != null && !cacheDir.exists())
        {
	    	Log.i(TAG,"****Creating CacheDir*****");
	    	cacheDir.mkdirs();
        }
	    
	    	File f = new File(cacheDir, fileName);
	    	Log.e("file path", f.getAbsolutePath());
	    	// A file that is not yet on disk needs the network; when offline the method returns
	    	// before recording a path, so showPdf later shows the page empty.
	    	if(!f.exists())
	    	{
	    		if(!cd.isConnectingToInternet())
	    		{
	    			alert.showAlertDialog(this,"Internet Connection Error", "Please connect to working Internet connection to read more pages", false);
	    			return;
	    		}
	    		Log.e("calling for", "background download");
	    		// The path is recorded at the end of the method while the download is still
	    		// running; showPdf uses the Downloader's state to know whether the file is ready.
	    		Downloader d = new Downloader(f,index,this);
	    		downloaders.put(index, d);
	    		d.execute(uri);
	    		
	    		
	    	}
	    	else
	    	{
	    		// This marks the page at index, so a neighbour on disk never marks a page on screen
	    		// that is still downloading.
	    		fileExists[index] = true;
	    	}
	    
	    		savedFiles.put(index, f.getAbsolutePath());
	    		Log.e(TAG,"public void saveFile(String uri, int index) -end");
		
	}

    /**
     * Renders right away when the file was already on disk or when no download exists for the
     * page; otherwise it shows the running download's progress, and that download's onPostExecute
     * renders the page later.
     */
    private void showPdf()
    {
    	Log.e(TAG,"private void showPdf() - begin");
    	//checking in downloader list if file is still in progress
    	if (fileExists[to_show] || downloaders.get(to_show) == null)
    		onTaskCompleted(to_show);
    	else
    	{
    		if (!downloaders.get(to_show).completed)
    		{
    			Log.e(TAG,"Still downloading" + to_show);
    			if(downloaders.get(to_show).mProgressDialog != null)
    				downloaders.get(to_show).mProgressDialog.show();
    		}
    		else
    			onTaskCompleted(to_show);
    	}
    	Log.e(TAG,"private void showPdf() - end");
    }

	
	public void onTaskCompleted(int fileNum)
	{
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// Completions of prefetched pages that are not on screen are ignored, because only the
		// page at to_show is rendered.
		if (to_show == fileNum)
		{
			// A fresh layout replaces the whole view on each render, so loadButtons must run again
			// to rebind the new buttons and page label.
			RelativeLayout lout = (RelativeLayout) inflater.inflate(R.layout.pdf_reader, null);
			setContentView(lout);
			
			m_vPDF = (PDFReader) lout.findViewById(R.id.PDFView);
			
			Log.e(TAG, "opening doc");	
			
			// A page with no recorded file (offline and not cached, or a failed download) is
			// shown without a document.
			if (savedFiles.get(to_show) != null)
			{
				m_doc.Open(savedFiles.get(to_show), "");
				m_vPDF.open(m_doc);
			}
			
			m_vPDF.setViewListener(m_vPDF);
			
			loadButtons();

			// For example, to_show 2 in a ten-page section shows " 3/10 ".
			page_num.setText(" " + (to_show + 1) + "/" + numOfPages + " ");
			
			if(prev_index == -1)
			{
				btn_prev.setVisibility(View.GONE);
				// On the first page the second page, if there is one, is prefetched here.
				if (next_index < numOfPages)
				saveFile(sectionPages.get(1).getUrl(),1);
			}
			else
				btn_prev.setVisibility(View.VISIBLE);
			
			// next_index equals numOfPages only when to_show is the last index, so the next button
			// is hidden there.
			if(next_index == numOfPages)
			{
				btn_next.setVisibility(View.GONE);
				Toast.makeText(this, "You have reached the last page", Toast.LENGTH_SHORT).show();
			}
			else
				btn_next.setVisibility(View.VISIBLE);
			Log.e(TAG,"private void showPdf() - end");
		}
	}
	
	
	/**
	 * Downloads one page to file on a background thread and reports completion to the listener on
	 * the UI thread. A failed download deletes its partial file and gives null, so the page is
	 * reported as not loaded and has no recorded file.
	 */
	private class Downloader extends AsyncTask <String, Integer, String>
    {
		/**
		 * Created in onPreExecute but shown only by showPdf when this page is on screen; onPause
		 * sets it to null so later progress updates skip it.
		 */
		ProgressDialog mProgressDialog;
		File file;
		int fileNum;
		OnTaskCompleted listener;
		/**
		 * Read by showPdf to decide whether to wait or render; it is set to true on success and on
		 * failure alike.
		 */
		boolean completed;
		
		
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(PDFReaderAct.this);
	        mProgressDialog.setMessage("Loading page...");
	        mProgressDialog.setIndeterminate(false);
	        mProgressDialog.setMax(100);
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        completed = false;
		}
		
		@Override
		protected void onPostExecute(String s)
		{
			super.onPostExecute(s);
				completed = true;
				if (mProgressDialog != null)
				mProgressDialog.dismiss();
				mProgressDialog = null;
				if (s == null)
				{
					// Removing the path makes onTaskCompleted show the page without a document
					// instead of opening a deleted file.
					savedFiles.remove(fileNum);
					alert.showAlertDialog(PDFReaderAct.this,"Internet Connection Error", "Please connect to working Internet connection to read more pages", false);
				}
				// The listener is the activity, which renders only if this page is still the one
				// on screen.
				listener.onTaskCompleted(fileNum);
				Log.e(TAG,fileNum + " download complete");
			
		}
		
		public Downloader(File f, int fileNum, OnTaskCompleted listener){
			this.file = f;
			this.fileNum = fileNum;
			this.listener = listener;
			
		}

		@Override
        protected void onProgressUpdate(Integer... progress)
        {
	       super.onProgressUpdate(progress);
	       if(mProgressDialog != null)
	       mProgressDialog.setProgress(progress[0]);

       
        }
		
		@Override
		protected String doInBackground(String... params)
		{
			InputStream is = null;
            OutputStream os = null;
            
            byte [] data;
            int count_data;
            long total;
            try{
            	
            	URL url	= new URL (params[0]);

            	URLConnection	conection	= url.openConnection();
            				  // The connection is used only to read the content length; the bytes
            				  // come from a second stream opened by url.openStream().
            				  conection.connect();
            	
            	// Returns -1 when the server sends no length; progress is then not published.
            	int fileLength = conection.getContentLength();

				 is 		= new BufferedInputStream(url.openStream());
				 os 		= new FileOutputStream(file);
				 data		= new byte[1024];
				 total		= 0;
				 
            	while ((count_data = is.read(data)) != -1 )
            	{
            		total += count_data;
            		if (fileLength > 0)
            		publishProgress((int)(total*100/fileLength));
            		os.write(data,0,count_data);
            	}
            	
            	
            	os.flush();
            	os.close(); is.close();
            }catch (Exception e){
            	e.printStackTrace();
            	try { if (os != null) os.close(); if (is != null) is.close(); } catch (Exception closing) {}
            	file.delete();
            	return null;
            }
			// Any non-null result counts as success in onPostExecute.
			return "success";
		}
    }
    
    public long FreeExternalMemory()
    {
    	
    	long Free=0;
    	
		File FreeMemFileLoc 	= Environment.getExternalStorageDirectory();
		StatFs FreeMemFile		= new StatFs(FreeMemFileLoc.getAbsolutePath());
			  // The block count is cast to long before multiplying so large volumes do not
			  // overflow int; for example 1000 blocks of 4096 bytes are 4096000 bytes, which the
			  // integer division turns into 3 MB.
			  Free				= ((long)FreeMemFile.getAvailableBlocks() * FreeMemFile.getBlockSize() / (1024 * 1024));
		
		Log.i(TAG, "Free external memory: "+Free);
		return Free;

}
    /**
     * Same calculation as FreeExternalMemory, for the internal data partition.
     */
    public long FreeInternalMemory() //in mb
    {
    	
    	long Free=0;
    	
		File FreeMemFileLoc 	= Environment.getDataDirectory();
		StatFs FreeMemFile		= new StatFs(FreeMemFileLoc.getAbsolutePath());
			  Free				= ((long)FreeMemFile.getAvailableBlocks() * FreeMemFile.getBlockSize() / (1024 * 1024));
		
		
		return Free;

}
    
    /**
     * Looks up the controls in the current content view and binds this activity as their click
     * listener; it must follow every setContentView.
     */
    private void loadButtons()
    {
    	RelativeLayout buttons  = (RelativeLayout) this.findViewById(R.id.buttons);
    	LinearLayout bar_find 	= (LinearLayout) buttons.findViewById(R.id.bar_find);
        btn_prev		= (Button) bar_find.findViewById(R.id.btn_prev);
        btn_next		= (Button) bar_find.findViewById(R.id.btn_next);
        btn_pages		= (Button) buttons.findViewById(R.id.pages);
        homeButton = (Button) buttons.findViewById(R.id.home_button);
        
        page_num		= (TextView) bar_find.findViewById(R.id.page_num);
    	
    	btn_prev.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_pages.setOnClickListener(this);
        homeButton.setOnClickListener(this);
    }
    

    @Override
   	protected void onPause()
		{
			Log.e(TAG,"onPause-begin");
    		super.onPause();
    		fromOnCreate = false;
    		// Only the shown page's dialog can be visible, so only that one is dismissed; setting
    		// it to null stops showPdf and onProgressUpdate from using it again.
    		if (downloaders.get(to_show) != null && downloaders.get(to_show).mProgressDialog != null)
    		{
        		downloaders.get(to_show).mProgressDialog.dismiss();
        		downloaders.get(to_show).mProgressDialog = null;
    		}
        	Log.e(TAG,"onPause-end");
        	
        
    	}

	@Override
    protected void onDestroy()
    {
		Log.e(TAG,"onDestroy-begin");
    	super.onDestroy();
		if (downloaders.get(to_show) != null && downloaders.get(to_show).mProgressDialog != null)
		{
    		downloaders.get(to_show).mProgressDialog.dismiss();
    		downloaders.get(to_show).mProgressDialog = null;
		}
		// Leaving by the back button calls no close(), so the document is closed and the
		// downloads are cancelled here.
		close();
		for (Downloader d : downloaders.values())
			d.cancel(true);
		Log.e(TAG,"onDestroy-end");
    }
    
    /**
     * Removes dated folders not modified for more than two days. External and internal folders are
     * both walked two levels deep (date/paperName/file), because File.delete removes only empty
     * directories.
     */
    public void deletePastPapers()
    {
    	 
    	//deleting folders older than two days
    	Calendar cal = Calendar.getInstance();
    	// The cutoff is two days before now, compared against each dated folder's last-modified
    	// time.
    	cal.add(Calendar.DATE, -2);
    	
    	
    	// getExternalFilesDir can return null when external storage is unavailable, so that root
    	// is skipped in that case.
    	for (File dir : new File[] { getExternalFilesDir(null), getFilesDir() })
        if(dir != null)
        
    	for(File file: dir.listFiles())
        {
        	if(file.isDirectory())
        	{
        		Date date = new Date (file.lastModified());
        		if (date.before(cal.getTime()))
        		{
        			File[] files = file.listFiles();
        			for (File f : files)
			        {
        				if(f.isDirectory())
        				{
        					String[] children = f.list();
				    		for(int i =0; i < children.length; i++)
				    		new File(f,children[i]).delete();
        				}
		    			f.delete();
		    			
			        } 
        			file.delete();
        		}	
        			
        	}
        }
    }
    
    public void close()
    {
    	if(m_vPDF != null)
    		m_vPDF.close();
    	if(m_doc != null)
        	m_doc.Close();
    }

 	@Override
 	public void onLowMemory()
 	{
 	}

 	/**
 	 * For a URL ending ".../pdf/page3.pdf" this returns "page3.pdf"; split drops trailing empty
 	 * strings, so a trailing '/' gives the segment before it.
 	 */
 	private String getFileName(String url)
 	{
 		String [] temp = url.split("\\/");
 		Log.e("FileName to create", temp[temp.length-1]);
 		return temp[temp.length-1];
 	}
 	
 	 @Override
     public void onStart() {
         super.onStart();
         EasyTracker.getInstance().activityStart(this);
     }
		 
		 @Override
	     public void onStop() {
			 Log.e(TAG,"onStop-begin");
	         super.onStop();
	         EasyTracker.getInstance().activityStop(this);
	         Log.e(TAG,"onStop-end");
	     }
		 
		 @Override
		    public void onResume()
		    {
		        super.onResume();
		    	// After the activity has been paused at least once, coming back online with
		    	// dateChanged() true sends the user to the papers list and finishes this reader.
		    	if (cd.isConnectingToInternet() && dateChanged() && ! fromOnCreate)
		    	{
		    			Intent intent = new Intent(this, PapersListActivity.class);
		    	        startActivity(intent);
		    	        finish();
		    	}
		    }
}
