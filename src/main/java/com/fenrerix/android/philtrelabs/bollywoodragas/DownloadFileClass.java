/*
 * Downloads, verifies and unpacks a zip of vocal audio files, and answers whether both audio files
 * for a given raga are present. Host requests (token, zip hash, download hash, file query) are
 * built as name–value pairs and run as an AsyncTask. A handler polls that task every 250 ms and
 * then hands the reply to analyzeHostResponse, which dispatches on the returned operation code. A
 * token request carries a follow-up code, so the original request resumes once a token is stored.
 * The zip goes either through the system DownloadManager into external app storage, with the
 * download id kept in shared preferences for the completion receiver, or through a direct
 * URLConnection into internal storage; both paths compare the file's MD5 with the host hash before
 * unzipping. Results reach the UI by raising public Boolean flags and then calling the
 * iDownloadFileClass or iCheckFileExistence callback.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * removeFile is the override that RemoveFileAfterUnzipping requires; it deletes the zip and then
 * reports success or failure depending on whether the unpacked folder exists.
 */
public class DownloadFileClass implements Decompress.RemoveFileAfterUnzipping {
	
	/**
	 * The same URL serves both the DownloadManager request and the direct URLConnection download.
	 */
	private String downloadFileUrl = "http://www.vocalpack.example/fHandle/vocals/";
	/**
	 * The zip's local name, joined to either the external files dir or the internal files dir; the
	 * host-reply parsers match the literal entry name instead of reading this field.
	 */
	private String filename = "BRVocalFiles.zip";
	/**
	 * Name of the unpacked folder; its presence counts as "installed", and audio paths are built
	 * beneath it.
	 */
	public String foldername = "BRVocalFiles";
	/**
	 * Overwritten by the summed "size" values from a zip hash reply; it serves as the percentage
	 * denominator when the transfer reports no length, and as the base of the free-space check.
	 */
	public long filesizetobedownloaded = 19;
	
	/**
	 * One preferences file holds the keys MD5Hash (installed zip), RemoteMD5Hash (expected
	 * download) and ENQUEUE (DownloadManager id).
	 */
	private final String PREFS_NAME = "RaagAppFile";
	private iDownloadFileClass idownloadFileClass;
	private iCheckFileExistence icheckFileExistence;
	
	/**
	 * Last hash read from a zip hash reply; it keeps its old value when a reply lists no matching
	 * entry.
	 */
	public String remoteMd5hash = "";
	/**
	 * Outcome flags are raised before idownloadFileClass.downloadStatus() is called, and the
	 * listener reads them to learn what happened; nothing in this class sets any of them back to
	 * false.
	 */
	public Boolean decompressedFinished = false;
	public Boolean downloadDenied = false;
	public Boolean errorInDownload = false;
	public Boolean uptodateFiles = false;
	public Boolean networkNotAvailable = false;
	public Boolean notEnoughSpace = false;
	public Boolean hostNotFound = false;
	public Boolean genericDownloadError = false;
	public Boolean networkError = false;
	public Boolean useWifiOnlySetting = false;
	/**
	 * Loop condition for the background progress poller; it is cleared by getNewDataSize on
	 * success or an empty cursor, by the failed-status branch, and by both delayed check
	 * runnables.
	 */
	boolean downloadInProgress = false;
	
	/**
	 * An errorOperationCode with this value makes analyzeHostResponse wipe the stored token and
	 * its timestamp, so the next request fetches a new token.
	 */
	private final static int TOKEN_ERROR = 101;
	
    private FragmentActivity activity;
    private Context context;
    /**
     * Static, so every instance shares it; it is mirrored into preferences by the enqueue setter
     * and reloaded by the getter.
     */
    private static long enqueue;
    /**
     * Assigned only in downloadInExternalStorage, checkIfDownloadingFileCurrently and
     * checkDownloadManagerRunning; the receiver and getNewDataSize query it, so one of those must
     * run first.
     */
    private DownloadManager downloadmanager;
    public ProgressDialog downloadProgressDialog;
    private SharedPreferences sharedPreferences;
    private ProgressBar progressbar;
    private String INTERNETCONNECTIONNOTAVAILABLESTR = "Internet Connection not available.";
    /**
     * Chooses between the splash and settings variants of the note templates, and between the
     * Wi-Fi-only and generic error flags in checkForUpdates.
     */
    public boolean fromSettings = false;
    public boolean downloadInSettings = false;
    public boolean updateFlag = false;
    
    /**
     * Milliseconds used only by the direct internal-storage download: 20 s to connect and 50 s
     * between reads.
     */
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int SOCKET_TIMEOUT = 50000;
    
    private Miscellaneous miscellaneous;
    
    
	// Operation codes for communication with the host
    private final static int GETTOKEN_SEQUENCE_CODE = 100;
    /**
     * Each request sends curOperationCode and opSequenceCode; analyzeHostResponse switches on the
     * reply's opResponseCode and, after a token, follows its opSequenceCode.
     */
    private final static int SUBMIT_SEQUENCE_CODE = 200;
    private final static int SUBMIT_SUCCESSFUL_CODE = 210;
    private final static int ZIP_HASH_CODE = 300;
    private final static int FILE_QUERY_CODE = 400;
    private final static int DOWNLOAD_ZIP_HASH_CODE = 500;
    
    /**
     * Request method value passed to every HostConnect built here.
     */
    private final static int POST = 1;
    
	// keys and result values used in the host results
	public static final String RESULT_STATUS = "result";
	/**
	 * Compared with the reply's "result" entry to choose between the success and error branches of
	 * analyzeHostResponse.
	 */
	public static final String RESULT_SUCCESS = "success";
	public static final String RESULT_FAILURE = "failure";
	public static final String RESULT_ERROR = "errorMessage";
	public static final String RESULT_RESPONSETO = "responseTo";
	public static final String RESULT_TOKEN = "token";

    // status for displaying progress bar 
    public static int DOWNLOAD_INTERNAL_MEMORY = 1;
    public static int INSUFFICIENT_INTERNAL_MEMORY = 2;
    public static int DOWNLOAD_EXTERNAL_MEMORY = 3;
    public static int INSUFFICIENT_EXTERNAL_MEMORY = 4;
    public static int SHOW_PROGRESSBAR = 5;
    public static int SHOWCHECKFORUPDATES = 6;
    private static String MESSAGE = "message";
    private static String OPERATION = "operation";
    /**
     * Preferences key holding the DownloadManager id.
     */
    private static String DOWNLOADADMANAGERENQUEUE = "ENQUEUE";
    /**
     * File stems under a raga folder, completed by getAudioFilesPath with the ".ogg" suffix.
     */
    private static String AUDIOTYPE_AAROHA = "ar";
    private static String AUDIOTYPE_AVROHA = "av";
    private static boolean fileExisits = false;    
	/**
	 * Delay in milliseconds between checks of whether the host task has finished.
	 */
	private static final int ASYNC_STATUSCHECK_PERIOD = 250;
    
    // Variables for querying handling.
    private HostConnect mHostConnect;
	private AsyncTask<Void, Void, Boolean> mHostTask;
    /**
     * Rebuilt from scratch for every request, so pairs from a previous request never leak into the
     * next.
     */
    public List<NameValuePair> mDataJSONPairs = new ArrayList<NameValuePair>(); // Queries on Audio Files in the host
    /**
     * Filled in the constructor; initialize sends its version code and name, and toastErrorMessage
     * uses its package name for resource lookups.
     */
    private PackageInfo mPInfo = null;
    /**
     * Runs checkAsyncStatus on the looper of the thread that built this object.
     */
    private Handler awaitAsyncTask = new Handler();
    
	/**
	 * Sent as "token" with every request after the token step; it is loaded from Miscellaneous
	 * when still fresh, or set from a GETTOKEN reply.
	 */
	private String mHostToken = "";
    /**
     * Held in a field because a file query may be deferred until a token arrives, and doFileQuery
     * reads it then.
     */
    private String ragaId = "";
	 
	/**
	 * Sent as the "appVersion" pair in the token request.
	 */
	private String appVersion = "DEF";

    
    /**
     * Posts the 20-second delayed DownloadManager status checks scheduled by getNewDataSize.
     */
    private Handler awaitsDMStatus = new Handler();
    /**
     * Keeps at most one delayed check queued while a download stays paused; only a RUNNING status
     * seen in getNewDataSize clears it.
     */
    public boolean waitingStarted = false;
    
    /**
     * Reposts itself every 250 ms until mHostTask reports FINISHED, then runs analyzeHostResponse
     * on the handler's thread; because it reads mHostTask each time, a newer request started
     * meanwhile is the one it follows.
     */
    private Runnable checkAsyncStatus = new Runnable() {
    	public void run() {
    		if (mHostTask.getStatus() == AsyncTask.Status.FINISHED) {
				analyzeHostResponse();
    		} else {
    			awaitAsyncTask.postDelayed(checkAsyncStatus, ASYNC_STATUSCHECK_PERIOD);
    		}
    	   }
    	};
    	
    public String getRagaId() {
 		return ragaId;
 	}

 	public void setRagaId(String ragaId) {
 		this.ragaId = ragaId;
 	}
 	
    /**
     * activity supplies preferences, system services, storage paths and resources, while context
     * is used for dialogs, toasts and network checks; if the package lookup fails, mPInfo stays
     * null.
     */
    public DownloadFileClass(FragmentActivity activity, Context context) {
    	this.activity = activity;
        this.context = context;
        this.miscellaneous = new Miscellaneous();
        try {
        	mPInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
					0);
        } catch(PackageManager.NameNotFoundException e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Every download and update path reports through this listener without a null check, so it has
     * to be set before those paths run.
     */
    public void setInterface(iDownloadFileClass idownloadFileClass) {
    	this.idownloadFileClass = idownloadFileClass;
    }

    /**
     * Receives the result of checkIfVocalIsAvailableOrNot, either from local files or from a host
     * file query.
     */
    public void setCheckFileExistenceInterface(iCheckFileExistence icheckFileExistence){
    	this.icheckFileExistence = icheckFileExistence;
    }
    
    public void setProgressBar(ProgressBar progressbar) {
    	this.progressbar = progressbar;
    }
    
    /**
     * Set to 1 on the first verified completion broadcast so that repeated broadcasts log "Waste
     * Request" instead of unzipping again; it is never reset here.
     */
    public int decompressingStarted = 0;
    public BroadcastReceiver receiver = null;
     
    /**
     * Registers for ACTION_DOWNLOAD_COMPLETE with the activity, so unregisterDownloadManager has
     * to be called before the activity goes away.
     */
    public void registerReceiverForDownloadManager() {
    	receiver = new BroadcastReceiver() {
			
    		// The receiver queries the id stored in preferences rather than reading the
    		// broadcast's extra, so it acts on the status of the download this class enqueued.
    		@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				Cursor c = null;
				
				try {
					if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
						System.out.println("On Receive Intent.");
			    		DownloadManager.Query query = new DownloadManager.Query();
						// An id of 0 is the preference default when nothing was enqueued.
						query.setFilterById(getEnqueueIdFromSharedPreference(activity));
			    		c = downloadmanager.query(query);
			    		if(c.moveToFirst()) {
			    			int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
							// Only a successful transfer is hashed; every other status ends with a
							// flag and a callback, except PAUSED.
							if(DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
								
								// The expected hash is the RemoteMD5Hash stored by
								// processDownloadZipHashData; an empty stored value makes the
								// check fail, so a download without a preceding hash query is
								// treated as corrupt.
								if (isDownloadedZipConsistent(getDownloadsPath().getAbsolutePath() + "/" + filename, getRemoteMD5HashFromSharedPreference())) {
									if(decompressingStarted == 0) {
										decompressingStarted = 1;
										
										
										
										// Zipfile exists do decompression
										if(getDownloadsPath() != null && zipFileExists()) {
											// getDownloadsPath reads the storage state on every
											// call, so the internal folder is chosen only if
											// external storage stopped being mounted after the
											// check above.
											File folder = null;
											
											if(getDownloadsPath() != null)
												folder = new File(getDownloadsPath(), foldername);
											else
												folder = new File(activity.getFilesDir(), foldername);
												
											// removeFolder also blanks MD5Hash whenever its target
											// exists, which is why the hash is written again on
											// the next line.
											removeFolder(folder);
											// Recording the verified zip's hash as the local hash
											// lets a later compareRemoteAndLocalHash see the same
											// value and report the files as up to date.
											setMD5HashToSharedPreference(makeMD5Checksum(getDownloadsPath().getAbsolutePath() + "/" + filename));								

											// Unzips into the external files dir, where the
											// unpacked folder is expected next to the zip.
											Decompress decompress = new Decompress(getDownloadsPath().getAbsolutePath() + "/" + filename, getDownloadsPath(), activity, activity);
											decompress.StartUnzip();
										}else {
											System.out.println("Error. File path problem");
										}
										
									} else {
										System.out.println("Waste Request");
									}
								} else {
									System.out.println("Downloaded Zip File is inconsistent.");
									// The mismatched zip is deleted so the next attempt starts
									// clean, and the failure is reported as genericDownloadError.
									removeInCompleteFile(getDownloadsPath().getAbsolutePath() + "/" + filename);
									genericDownloadError = true;
									idownloadFileClass.downloadStatus();
								}
							} else if(DownloadManager.STATUS_FAILED == c.getInt(columnIndex)) {
								System.out.println("Status Failed.");
								System.out.println("Reason" + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON)));
								try {
									downloadmanager.remove(getEnqueueIdFromSharedPreference(activity));
									downloadInProgress = false;
									networkError = true;
									idownloadFileClass.downloadStatus();
						        } catch(Exception ex) {
						        	ex.printStackTrace();
						        }
						        
							} else if(DownloadManager.STATUS_PAUSED == c.getInt(columnIndex)) {
								System.out.println("Status Paused.");
							} else {
								System.out.println("else status part: " + c.getInt(columnIndex));
								errorInDownload = true;
								idownloadFileClass.downloadStatus();
							} 
			    		} else {
			    			System.out.println("Cursor is empty");
							networkError = true;
							idownloadFileClass.downloadStatus();
			    		}
					} else if(DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
						System.out.println("Notification clicked.");
					} else {
						System.out.println("Action by Download Manager" + action);
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				} finally {
					c.close();
				}
				
			}
    		
    	};
    	
    	// Only ACTION_DOWNLOAD_COMPLETE is in the filter.
    	activity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }    
    
    /**
     * Hands the zip to DownloadManager, saving the id in preferences and showing the progress
     * dialog.
     */
    public void downloadInExternalStorage() {
    	// remove any partial file left from an earlier attempt
    	removeInCompleteFile(context.getExternalFilesDir("") + "/" + filename);
        
        
        // If a zip is still present here, it is deleted and the method calls itself again to reach
        // the enqueue branch.
        if(!zipFileExists()) {
	        if(getDownloadsPath() != null) {
	        	
	            try {
	            	// use system DownloadManager to perform the download
		    	    Uri downloadUri = Uri.parse(downloadFileUrl);
		    		downloadmanager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		    	    DownloadManager.Request request = new DownloadManager.Request(downloadUri);
		    	    request.setTitle("Downloading AudioPack")
		    	    .setDescription("Downloading AudioPack.")
		    	    .setDestinationInExternalFilesDir(context, "", filename);
		    	    
		    	    enqueue = downloadmanager.enqueue(request);
		    		// Persisting the id before showDownloadProgressBar matters because that method
		    		// only starts when the stored id is non-zero.
		    		setEnqueueIdFromSharedPreference(enqueue, activity);
		    		showDownloadProgressBar();
	            }catch(Exception ex) {
	            	ex.printStackTrace();
	            }
	
	        } else {
	        	System.out.println("External Storage not available.");
	        }
        } else {
        	System.out.println("Zip file already exists, delete that file and download again.");
        	try {
        		File f = new File(getDownloadsPath().getAbsolutePath() + "/" + filename);
				if(f.exists()) {
	                System.out.println("File Removed: " + f.delete());
	                downloadInExternalStorage();
				}
				
			} catch(Exception ex) {
				ex.printStackTrace();
		    }
        }
    }
    
    /**
     * Returns the percentage of the running download, or 0 for any other state, and as side
     * effects ends the progress loop or schedules a pause check.
     */
    public int getNewDataSize() {
    	int result = 0;
    	
    	try {
        	DownloadManager.Query q = new DownloadManager.Query();
        	q.setFilterById(getEnqueueIdFromSharedPreference(activity));
        	
        	Cursor cursor = downloadmanager.query(q);
    	    // An empty cursor stops the progress loop because the id is no longer tracked.
    	    if (cursor.moveToFirst()) {
    	    	if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
    	    		System.out.println("Download Status got successful getNewSize");
    	    		downloadInProgress = false;
    	    	} else if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_PAUSED) {
    	    		System.out.println("Download Paused... GetNewSizeData");
    	    		
    	    		System.out.println("Reason" + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)));

    	    		// A network wait leads to checkDMStatus (networkError), a retry wait to
    	    		// checkDMHostFailed (hostNotFound), and any other pause reason to
    	    		// checkDMStatus again.
    	    		if( DownloadManager.PAUSED_WAITING_FOR_NETWORK == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))) {
    	    			if(!waitingStarted) {
		    	    		System.out.println("Waiting in getNewSizeData with status PAUSED WAITING FOR NETWORK...");
		    	    		waitingStarted = true;
		    	    		// The download gets 20 seconds to resume before the check treats it as
		    	    		// failed.
		    	    		awaitsDMStatus.postDelayed(checkDMStatus, 20000);
    	    			}
    	    		} else if(DownloadManager.PAUSED_WAITING_TO_RETRY == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))) {
    	    			if(!waitingStarted) {
		    	    		System.out.println("Waiting in getNewSizeData with status PAUSED WAITING FOR RETRY...");
		    	    		waitingStarted = true;
		    	    		awaitsDMStatus.postDelayed(checkDMHostFailed, 20000);
    	    			}
    	    		} else {
    	    			if(!waitingStarted) {
		    	    		System.out.println("Waiting in getNewSizeData with status PAUSED WAITING FOR RETRY...");
		    	    		waitingStarted = true;
		    	    		awaitsDMStatus.postDelayed(checkDMStatus, 20000);
    	    			}
    	    		}
    	    		
    	    	} else if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING){
    					// The total comes from the host-reported size rather than
    					// DownloadManager's total-size column.
    					int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
    					int bytes_total = (int) filesizetobedownloaded;
    					// The 100L makes the product long before dividing; for example 5,000,000
    					// bytes of 20,000,000 gives 500,000,000 / 20,000,000 = 25.
    					result = (int) (bytes_downloaded*100L/bytes_total);
    					// Clearing the flag lets a later pause schedule a new delayed check.
    					waitingStarted = false;
    				
    			} else {
    				System.out.println("ELse Progressbar status" + cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
    			}
    	    } else {
    		 	downloadInProgress = false;
    	    }
    	    cursor.close();
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
	    
		return result;
   	}
    
    /**
     * Runs 20 seconds after a pause was seen; if the download is neither running nor successful by
     * then, it removes the download, closes the dialog, ends the progress loop and reports
     * networkError.
     */
    private Runnable checkDMStatus = new Runnable() {
		
		@Override
		public void run() {
			boolean flag = true;
			while(flag) {
				// checkDownloadManagerRunning counts RUNNING or SUCCESSFUL as alive, so a download
				// that resumed or finished meanwhile is left to the receiver.
				if(checkDownloadManagerRunning()) {
					flag = false;
				} else {
					try {
				        	downloadmanager.remove(getEnqueueIdFromSharedPreference(activity));
				        	downloadProgressDialog.dismiss();
				        	System.out.println("Going out from checkDMStatus");
				        	flag = false;
				        	downloadInProgress = false;
							networkError = true;
							idownloadFileClass.downloadStatus();
				        } catch(Exception ex) {
				        	ex.printStackTrace();
				        }
				}
			}
		}
	};
	
	/**
	 * The same 20-second check as checkDMStatus, scheduled for the waiting-to-retry pause, but it
	 * reports hostNotFound instead of networkError.
	 */
	private Runnable checkDMHostFailed = new Runnable() {
		
		@Override
		public void run() {
			boolean flag = true;
			while(flag) {
				if(checkDownloadManagerRunning()) {
					flag = false;
				} else {
					try {
				        	downloadmanager.remove(getEnqueueIdFromSharedPreference(activity));
				        	downloadProgressDialog.dismiss();
				        	System.out.println("Going out from checkDMStatus. Host failed.");
				        	flag = false;
				        	downloadInProgress = false;
							hostNotFound = true;
							idownloadFileClass.downloadStatus();
				        } catch(Exception ex) {
				        	ex.printStackTrace();
				        }
				}
			}
		}
	};


    
    
    /**
     * Shows a non-cancelable 0–100 dialog and polls getNewDataSize in a background task until
     * downloadInProgress is cleared, then dismisses the dialog in onPostExecute.
     */
    public void showDownloadProgressBar() {
    	if(getEnqueueIdFromSharedPreference(activity) != 0) {
			downloadProgressDialog = new ProgressDialog(context);
			downloadProgressDialog.setMessage("Downloading...");
			downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloadProgressDialog.setProgress(0);
			downloadProgressDialog.setMax(100);
			downloadProgressDialog.setCancelable(false);
			downloadProgressDialog.show();
			
			
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					// Set inside the task before polling starts; any earlier false value is
					// overwritten, so only a clear made after this point stops the loop.
					downloadInProgress = true;
					while(downloadInProgress) {
							downloadProgressDialog.setProgress(getNewDataSize());
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					System.out.println("On Post Execute");
					if(downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
						downloadProgressDialog.dismiss();
					}
				}
			}.execute();
    	}
    }
    
    /**
     * Used when no external files dir is available: it streams the zip straight into the internal
     * files dir with its own progress dialog, then verifies the file and unzips it.
     */
    public void downloadInInternalStorage() {
    	removeInCompleteFile(context.getFilesDir() + "/" + filename);
    	// Any dialog left from an earlier attempt is dismissed first, so only one progress dialog
    	// is on screen.
    	if (downloadProgressDialog != null) {
    		downloadProgressDialog.dismiss();
    		downloadProgressDialog = null;
    	}
    		downloadProgressDialog = new ProgressDialog(context);
    		downloadProgressDialog.setMessage("Downloading...");
    		downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		downloadProgressDialog.setProgress(0);
    		downloadProgressDialog.setMax(100);
    		downloadProgressDialog.setCancelable(false);
    		downloadProgressDialog.show();
		new AsyncTask<String, String, String>() {
			// Written in doInBackground and read in onPostExecute; AsyncTask runs them in that
			// order.
			boolean downloadingComplete = false;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@Override
			protected String doInBackground(String... f_url) {
				try {
					URL url = new URL(f_url[0]);
					URLConnection conection = url.openConnection();
					conection.setConnectTimeout(CONNECT_TIMEOUT);
					conection.setReadTimeout(SOCKET_TIMEOUT);
					conection.connect();
					// getContentLength returns -1 when the server sends no length, and the
					// host-reported size is used instead.
					int lengthOfFile = conection.getContentLength();
					
					if(lengthOfFile == -1) {
						lengthOfFile = (int) filesizetobedownloaded;
					}
					
					System.out.println("length of file" + lengthOfFile);
					
					InputStream input = new BufferedInputStream(conection.getInputStream(), 8192);
					// This path is the same one later hashed and unzipped in onPostExecute.
					OutputStream output = new FileOutputStream(activity.getFilesDir().getPath() + "/" + filename);
					
					byte data[] = new byte[2048];
					long total = 0;
					int count;
					while((count = input.read(data)) != -1) {
						total += count;
						// For example, 1,000,000 of 4,000,000 bytes gives 100,000,000 / 4,000,000
						// = 25, published as the string "25".
						publishProgress(total*100/lengthOfFile + "");
						output.write(data,0, count);
					}
					
					output.flush();
					output.close();
					input.close();
					
					// Download Complete.
					downloadingComplete = true;
					
				} catch (Exception e) {
					// Any exception during connect, read or write leaves downloadingComplete
					// false, which becomes genericDownloadError.
					System.out.println("Error: in download" + e.getMessage());
					downloadingComplete = false;
				}
				return "string";
			}
			
			@Override
			protected void onProgressUpdate(String... progress) {
				// The string from publishProgress is turned back into an int for the dialog.
				downloadProgressDialog.setProgress(Integer.parseInt(progress[0]));
			}
			  
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				System.out.println("onpostexecute");
				if(downloadingComplete) {
					
					// Checked against the same RemoteMD5Hash preference that the DownloadManager
					// receiver uses.
					if(isDownloadedZipConsistent(activity.getFilesDir().getAbsolutePath() + "/" + filename, getRemoteMD5HashFromSharedPreference())) {
						File folder = null;
						// The external folder is the one cleared only if external storage became
						// available while this download ran.
						if(getDownloadsPath() != null)
							folder = new File(getDownloadsPath(), foldername);
						else
							folder = new File(activity.getFilesDir(), foldername);
							
						removeFolder(folder);
						System.out.println("MD5 checksum: " + makeMD5Checksum(activity.getFilesDir().getAbsolutePath() + "/" + filename));
						// Stored as the local hash after removeFolder has blanked it, mirroring
						// the external path.
						setMD5HashToSharedPreference(makeMD5Checksum(activity.getFilesDir().getAbsolutePath() + "/" + filename));								
						// Unzips into the internal files dir, where
						// brFolderExistsInInternalStorage looks for the result.
						Decompress decompress = new Decompress(activity.getFilesDir().getAbsolutePath() + "/" + filename, activity.getFilesDir(), activity, activity);
						decompress.StartUnzip();
					} else {
						System.out.println("Downloaded Zip File is inconsistent.");
						removeInCompleteFile(activity.getFilesDir().getAbsolutePath() + "/" + filename);
						// A mismatch deletes the file and goes back through prepareForDownload, so
						// each mismatch starts a new hash query and a new download.
						prepareForDownload();
					}
				} else {
					genericDownloadError = true;
					idownloadFileClass.downloadStatus();
				}
			}
		}.execute(downloadFileUrl);
    }
    
    /*
     * Check whether any active network is available (includes wifi and Mobile network too)
     */
    public boolean checkAnyActiveNetworkConnection() {
    	// Any connected active network counts, whether Wi-Fi or mobile; the streaming preference
    	// is checked separately through Miscellaneous.
    	ConnectivityManager cm = 
		        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			Log.v("checkAnyActiveNetworkConnection", "Network connection found.");
			return true;
		}
		Log.v("checkAnyActiveNetworkConnection", "No Connection Found.");
		return false;
	}
    
    
    /**
     * Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
     */
    public boolean isSDCardAvailable() {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;

        } else {
            mExternalStorageAvailable = false;
        }
        
        return mExternalStorageAvailable;
            
    }
    
    /**
     * null signals "use internal storage" to startDownloadNow, removeFile and the folder choices.
     */
    public File getDownloadsPath() {
        File publicExtSD = null;
        if(isSDCardAvailable())
        	publicExtSD = activity.getExternalFilesDir(null);
        else
        	System.out.println("SD card and external storage not available.");
        return publicExtSD;
    }
    
    /**
     * With a null parent, File resolves the name as a relative path, so a missing external dir
     * does not throw here.
     */
    public boolean zipFileExists() {
        File folder = new File(getDownloadsPath(), filename);
        return folder.exists();
    }
    
    public boolean brFolderExistsInExternalStorage() {
		File brfolder = new File(getDownloadsPath(), foldername);
		return brfolder.exists();
    }
    
    /**
     * getFileStreamPath names the entry inside the app's internal files dir, the same base
     * getAudioFilesPath uses for "Internal".
     */
    public boolean brFolderExistsInInternalStorage() {
    	File directory = new File(activity.getFileStreamPath(foldername).toString());
    	
		System.out.println("brFolderExisitsInInternalStorage: " + directory.getAbsolutePath());
		return directory.exists();
    }
    
    /**
     * Deletes a single file if present and reports nothing to listeners, so failures only appear
     * in the log.
     */
    public void removeInCompleteFile(String path) {
		System.out.println("removeInCompleteFile");
		try{
	        File f = new File(path);
			if(f.exists()) {
	            System.out.println("File Removed: " + f.delete());
			} else {
				System.out.println("File doesnot exists.");
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		
		}
    }
    
    /**
     * Deletes the zip after unpacking and judges success only by whether the unpacked folder
     * exists in the storage that getDownloadsPath selects; if the zip is already gone, nothing is
     * reported.
     */
    @Override
    public void removeFile(String path) {
    	System.out.println("RemoveFile method in DownloadFileClass");
    	try{
	        File f = new File(path);
			if(f.exists()) {
	            System.out.println("File Removed: " + f.delete());
	            if(getDownloadsPath() != null) {
	            	if(brFolderExistsInExternalStorage()) {
	            		decompressedFinished = true;
	            	} else {
	            		errorInDownload = true;
	            	}
	            } else {
	            	if(brFolderExistsInInternalStorage()) {
	            		decompressedFinished = true;
	            	} else {
	            		System.out.println("Error in download Remove File Internal Storage else");
	            		errorInDownload = true;
	            	}
	            }
	            idownloadFileClass.downloadStatus();
			} else {
				System.out.println("File doesnot exists.");
			}
			
		} catch(Exception ex) {
			ex.printStackTrace();
	    }
    }
    
    /**
     * Depth-first delete: children are removed before their directory, and MD5Hash is blanked at
     * every level whose target exists.
     */
    public void removeFolder(File folderOrFile) {
    	System.out.println("removeFolder in DownloadFileClass");
    	try{
	    	if(folderOrFile.exists()) {
	    		setMD5HashToSharedPreference("");
	    		if (folderOrFile.isDirectory()) {
	    	        for (File child : folderOrFile.listFiles())
	    	        	removeFolder(child);
	    	    
	    	        System.out.println("Folder Removed");
	    		}
	    	    // Runs after the children are gone because File.delete does not remove a non-empty
	    	    // directory.
	    	    folderOrFile.delete();
	    	} else {
	    		System.out.println("Folder doesn't exists.");
	    	}
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    	
    }

    /**
     * Free bytes where the external download will land; startDownloadNow compares it with twice
     * the expected zip size.
     */
    public long availableSizeInExternalStorage() {
		File path = new File(context.getExternalFilesDir(null).toString());
		return path.getFreeSpace();
    }
   
      
    public long availableSizeInInternalStorage() {
    	File path = new File(context.getFilesDir().toString());
    	return path.getFreeSpace();
    }

    /**
     * Starts the download chain: with a fresh token it queries the download hash right away;
     * otherwise it requests a token with DOWNLOAD_ZIP_HASH_CODE as the follow-up, so the reply
     * path ends in processDownloadZipHashData and then startDownloadNow.
     */
    public void prepareForDownload() {
    	if(checkAnyActiveNetworkConnection()) {
			// When Miscellaneous says the current connection is not allowed for streaming, the
			// listener is told through useWifiOnlySetting instead.
			if(miscellaneous.checkNetworkConnectionForStreaming(context)) {
					if(isAccessTokenFresh()) {
						mHostToken = miscellaneous.getAccessTokenFromSharedPreference(activity);
						doDownloadZipDataQuery();
					} else {
						initialize(DOWNLOAD_ZIP_HASH_CODE);
					}
			} else {
					useWifiOnlySetting = true;
					idownloadFileClass.downloadStatus();
			}
		} else {
			networkError = true;
			idownloadFileClass.downloadStatus();
		}
    }
    
    /**
     * Picks the storage location and requires free space above twice the expected size; for
     * example a 20,000,000-byte zip needs more than 40,000,000 free bytes.
     */
    public void startDownloadNow() {
    	if(getDownloadsPath() != null) {
        	removeInCompleteFile(getDownloadsPath().getAbsolutePath() + "/" + filename);
        	
        	// Only logs the storage state and writability; the branch taken does not depend on it.
        	isExternalStorageWritable();
        	if(availableSizeInExternalStorage() > filesizetobedownloaded*2)
        		downloadInExternalStorage();
            else {
            	Toast.makeText(context, "Enough free space is not available in external storage.", Toast.LENGTH_LONG).show();
            	notEnoughSpace = true;
            	idownloadFileClass.downloadStatus();
            }
            
        } else {
        	removeInCompleteFile(context.getFilesDir() + "/" + filename);
        	
        	if(availableSizeInInternalStorage() > filesizetobedownloaded*2)
        		downloadInInternalStorage();
            else {
            	notEnoughSpace = true;
            	Toast.makeText(context, "Enough free space is not available to install Audio Filepack", Toast.LENGTH_LONG).show();
            	idownloadFileClass.downloadStatus();
            }
        }
    }
    
    /**
     * Returns the lowercase hex MD5 of the whole file, 32 characters, or "" if anything fails,
     * such as a missing file, which callers treat as "no hash".
     */
    public String makeMD5Checksum(String file) {
       int read; 
       String md5Hash = "";
       try {
           MessageDigest messageDigest = MessageDigest.getInstance("MD5");
           InputStream is = new BufferedInputStream(new FileInputStream(file));
           final byte[] buffer = new byte[1024];
           while( (read = is.read(buffer)) != -1) {
        	   messageDigest.update(buffer, 0, read);
           }
           is.close();

           // Convert the byte to hex format
           Formatter formatter = new Formatter();
           for (final byte b : messageDigest.digest()) {
               // Two hex digits per byte, zero-padded; for example byte -1 becomes "ff" and byte
               // 10 becomes "0a".
               formatter.format("%02x", b);
           }
           md5Hash = formatter.toString();
            
       } catch(Exception ex) {
    	   ex.printStackTrace();
       }
       return md5Hash;
    }
   
    /**
     * Clears the local hash when no unpacked folder exists anywhere, so a later comparison treats
     * the device as having nothing installed, then shows the note template matching where the flow
     * started.
     */
    public void DownloadInitialise() {
    		
    	if (!brFolderExistsInExternalStorage() && !brFolderExistsInInternalStorage()) {
     		setMD5HashToSharedPreference("");
    	}
    	
	   	if(!fromSettings) {
	   		idownloadFileClass.loadAndShowStartupWebView("splashnotetemplate.html");
	   	} else {
	   		idownloadFileClass.loadAndShowStartupWebView("downloadnotetemplate.html");
	   	}
   	}
    
    /**
     * Fetches the remote zip hash, getting a token first if needed, which leads through
     * processZipHashData to compareRemoteAndLocalHash.
     */
    public void checkForUpdates() {
    	if (!brFolderExistsInExternalStorage() && !brFolderExistsInInternalStorage()) {
     		setMD5HashToSharedPreference("");
    	}
    	if (checkAnyActiveNetworkConnection()){
    		if(miscellaneous.checkNetworkConnectionForStreaming(context)) {
				if(isAccessTokenFresh()) {
					mHostToken = miscellaneous.getAccessTokenFromSharedPreference(activity);
					getZipChecksum();
				} else {
					initialize(ZIP_HASH_CODE);
				}
			} else {
				// Without streaming permission, a check started from settings reports
				// useWifiOnlySetting and a startup check reports errorInDownload.
				if(fromSettings==true) {
		    		useWifiOnlySetting = true;
		    		idownloadFileClass.downloadStatus();				
				}
				else{
			   		errorInDownload = true;
					idownloadFileClass.downloadStatus();
				}
			}
    	} else {
            // With no network at all the user gets a toast as well as the networkNotAvailable
            // flag.
            Toast.makeText(activity, INTERNETCONNECTIONNOTAVAILABLESTR, Toast.LENGTH_LONG).show();
	        networkNotAvailable = true;
	        idownloadFileClass.downloadStatus();
    	}
    }
   
    /**
     * An empty remote hash or a match reports uptodateFiles; a mismatch records the check time and
     * shows an update note only when a local hash exists; e.g. remote "abc" with local "" sets
     * updateFlag false and makes no callback.
     */
    public void compareRemoteAndLocalHash(String remoteHash, String localhash) {
    	System.out.println("Comparing hash.");
    	System.out.println("Remote Hash: " + remoteHash + " Local Hash: " + localhash);
    	// The empty case also covers a reply with no matching zip entry when remoteMd5hash was
    	// never set.
    	if(remoteHash.equals("")) {
    		uptodateFiles = true;
            idownloadFileClass.downloadStatus();
    	} else if(remoteHash.equals(localhash)){
    		miscellaneous.setUpdateStatusToSharedPreference(new Date().getTime(), activity);
    		uptodateFiles = true;
            idownloadFileClass.downloadStatus();
    	} else {
    		// Record the time of this update check
    		miscellaneous.setUpdateStatusToSharedPreference(new Date().getTime(), activity);
    		// An empty local hash means nothing is installed, so this is not treated as an update.
    		if(localhash.equals("")) {
    			updateFlag = false;
    		}else{
    			updateFlag = true;
    		}
    	   
		   	if(!fromSettings) {
		   		if(updateFlag) {
			   		System.out.println("Show update note template");
			   		idownloadFileClass.loadAndShowStartupWebView("splashupdatenotetemplate.html");
		   		}
		   	} else {
		   		if(updateFlag) {
			   		idownloadFileClass.loadAndShowStartupWebView("settingsupdatenotetemplate.html");
		   		}
		   	}
    	}
    }
    
    /**
     * commit writes synchronously, so a following read sees the new value.
     */
    public void setMD5HashToSharedPreference(String md5Hash) {
    	sharedPreferences =  activity.getSharedPreferences(PREFS_NAME, 0);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putString("MD5Hash", md5Hash);
    	editor.commit();
    }

    
    public String getMD5HashFromSharedPreference() {
    	sharedPreferences = activity.getSharedPreferences(PREFS_NAME, 0);
    	return sharedPreferences.getString("MD5Hash", "");
    }
    
    /**
     * Written by processDownloadZipHashData before a download starts and read by both verification
     * paths after it finishes.
     */
    public void setRemoteMD5HashToSharedPreference(String remoteMD5Hash) {
    	sharedPreferences =  activity.getSharedPreferences(PREFS_NAME, 0);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putString("RemoteMD5Hash", remoteMD5Hash);
    	editor.commit();
    }

    public String getRemoteMD5HashFromSharedPreference() {
    	sharedPreferences = activity.getSharedPreferences(PREFS_NAME, 0);
    	return sharedPreferences.getString("RemoteMD5Hash", "");
    }
    
    /**
     * Sets downloadDenied to true whatever flag is passed, then notifies the listener.
     */
    public void downloadDenied(boolean flag) {
    	downloadDenied =  true;
    	idownloadFileClass.downloadStatus();
    }
    
    /**
     * downloadStatus carries no arguments; the listener has to read the public flags to find out
     * which outcome happened.
     */
    public interface iDownloadFileClass {
	    public void loadAndShowStartupWebView(String templateFileName);
	    public void downloadStatus();
    }

    /**
     * Gets true only when both audio files exist locally, or when the host reports at least two
     * files for the raga.
     */
    public interface iCheckFileExistence{
    	public void checkFileExistence(Boolean isFileExists);
    }


    /**
     * Cancels the download under the static id, unregisters the receiver and closes the dialog;
     * unregistering a receiver twice makes Android throw IllegalArgumentException, which is caught
     * and logged here.
     */
    public void unregisterDownloadManager() {
    	try {
    		if(downloadmanager != null) {
    			downloadmanager.remove(enqueue);
    		}
    		if(receiver != null) {
    			activity.unregisterReceiver(receiver);
    		}
    		if(downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
    			downloadProgressDialog.dismiss();
    		}
    	} catch(Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
   
    
    /**
     * True only while the stored download is RUNNING; successful, pending, paused, failed or
     * unknown ids all give false.
     */
    public Boolean checkIfDownloadingFileCurrently() {
    	Boolean result = false;
    	Cursor c = null; 
    	
    	try{
	    	DownloadManager.Query query = new DownloadManager.Query();
	    	System.out.println("Enqueueid: " + getEnqueueIdFromSharedPreference(activity));
	    	query.setFilterById(getEnqueueIdFromSharedPreference(activity));
	    	
	    	downloadmanager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
	
	    	c = downloadmanager.query(query);
	    	if(c.moveToFirst()) {
	    			int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
					if(DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
						result = false;
					} else if(DownloadManager.STATUS_RUNNING == c.getInt(columnIndex)) {
						System.out.println("Downloading is still running on so register the receiver and wait.");
						result = true;
					} else {
						System.out.println("Improper download. Remove and restart.");
						result = false;
					}
	    	} else {
	    		result = false;
	    		System.out.println("Download has completed or something is wrong. So remove the old file and do it again.");
	    	}
    	}catch(Exception ex) {
    		ex.printStackTrace();
    	} finally {
    		c.close();
    	}
    	return result;
    }
    
    /**
     * Returns 0 when no id was ever stored and also refreshes the static copy; the parameter hides
     * the activity field.
     */
    public long getEnqueueIdFromSharedPreference(Context activity) {
		sharedPreferences = activity.getSharedPreferences(PREFS_NAME, 0);
        enqueue = sharedPreferences.getLong(DOWNLOADADMANAGERENQUEUE, 0);
    	return enqueue;
    }
    
    public void setEnqueueIdFromSharedPreference(long enqueue, Context activity) {
    	DownloadFileClass.enqueue = enqueue;
	    sharedPreferences = activity.getSharedPreferences(PREFS_NAME, 0);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putLong(DOWNLOADADMANAGERENQUEUE, DownloadFileClass.enqueue);
	    editor.commit();
    }
    
    /**
     * Looks in external storage first, then internal, and asks the host only when neither unpacked
     * folder exists; both the "ar" and "av" files must exist for a true result.
     */
    public void checkIfVocalIsAvailableOrNot(String ragaid){
    	System.out.println("in checkIfVocalIsAvailableOrNot ragaid "+ ragaid);
    	miscellaneous = new Miscellaneous();
		// When the external folder exists, internal storage is never consulted even if the files
		// are only there.
		if (brFolderExistsInExternalStorage()) {
			if(checkIfFileExists(getAudioFilesPath(ragaid,AUDIOTYPE_AAROHA, "External"))) {
				if(checkIfFileExists(getAudioFilesPath(ragaid,AUDIOTYPE_AVROHA, "External"))) {
					icheckFileExistence.checkFileExistence(true);
					System.out.println("Audio Files exists in External memory and is available for playing.");
				} else {
					icheckFileExistence.checkFileExistence(false);
					System.out.println("Audio Files exists in External memory and is not available for playing.");
				}
			}else {
				icheckFileExistence.checkFileExistence(false);
				System.out.println("Audio Files exists in External memory and is not available for playing.");
			}
		} else if (brFolderExistsInInternalStorage()) {
			System.out.println("Audio Files Exists in internal memory");
			if(checkIfFileExists(getAudioFilesPath(ragaid,AUDIOTYPE_AAROHA,"Internal"))) {
				if(checkIfFileExists(getAudioFilesPath(ragaid,AUDIOTYPE_AVROHA,"Internal"))) {
					icheckFileExistence.checkFileExistence(true);
					System.out.println("Audio Files exists in internal memory and is available for playing.");
				} else {
					icheckFileExistence.checkFileExistence(false);
					System.out.println("Audio Files exists in internal memory and is not available for playing.");
				}
			}else {
				icheckFileExistence.checkFileExistence(false);
				System.out.println("Audio Files exists in Internal memory and is not available for playing.");
			}
		} else {
			System.out.println("In else filequery");
			// Uses Miscellaneous's own network check here instead of this class's
			// checkAnyActiveNetworkConnection.
			if (miscellaneous.checkAnyActiveNetworkConnection(context)) {
				if (miscellaneous.checkNetworkConnectionForStreaming(context)) {
					// Stored before branching so that doFileQuery can read it after a token round
					// trip.
					setRagaId(ragaid);
					if (isAccessTokenFresh()) {
						mHostToken = miscellaneous.getAccessTokenFromSharedPreference(activity);
						doFileQuery();
					} else {
						initialize(FILE_QUERY_CODE);
					}
				} else {
					icheckFileExistence.checkFileExistence(false);
				}
			} else {
				icheckFileExistence.checkFileExistence(false);
				System.out.println("No internet connection");
			}
		}   	
    }
    
    /**
     * Any exception while checking leaves the result false.
     */
    public boolean checkIfFileExists(String path ){
    	boolean result = false;
    	try {
    		File file = new File(path);
			if(file.exists()) result = true;
			else result =false;
    	} catch (Exception ex){
    		ex.printStackTrace();
    	}
    	return result;
    }
    
    /**
     * For example ragaid "12", type "ar" and "External" give <external files
     * dir>/BRVocalFiles/12/ar.ogg; any storageType other than "External" selects the internal
     * files dir.
     */
    public String getAudioFilesPath(String ragaid, String audioType, String storageType){
    	
		String resultpath;
    	if(storageType.equals("External")){
			resultpath =  activity.getExternalFilesDir(null).getAbsolutePath() + "/" + foldername + "/" + ragaid + "/" + audioType + ".ogg";
    	}else {
			resultpath =  activity.getFilesDir().getAbsolutePath() + "/" + foldername + "/" + ragaid + "/" + audioType +".ogg";
    	}
		return resultpath;
    }
    
    
    // Interactions with the remote server
    
    private void initialize(int sequenceCode) {
    	// Requests a new token and carries the caller's request code as opSequenceCode, so
    	// analyzeHostResponse can continue with that request once the token is saved.
    	System.out.println("initializeSubmit");
		try {
			System.out.println("initialize Connection");
			// request a token, then continue with the given sequence code
			mDataJSONPairs = new ArrayList<NameValuePair>();
			mDataJSONPairs.add(new BasicNameValuePair("curOperationCode", String.valueOf(GETTOKEN_SEQUENCE_CODE)));
			mDataJSONPairs.add(new BasicNameValuePair("opSequenceCode", String.valueOf(sequenceCode)));
			// mPInfo comes from the constructor's package lookup.
			mDataJSONPairs.add(new BasicNameValuePair("versionNumber", String.valueOf(mPInfo.versionCode)));
			mDataJSONPairs.add(new BasicNameValuePair("versionName", String.valueOf(mPInfo.versionName)));
			mDataJSONPairs.add(new BasicNameValuePair("appVersion", appVersion));
		    System.out.println(mDataJSONPairs.toString());
			// The token request goes to the "initResponse" endpoint, while the later requests use
			// "zipHash" or "fileQuery".
			mHostConnect = new HostConnect(POST,
					"initResponse", mDataJSONPairs);
			mHostTask = new Connect2HostTask(activity, mHostConnect,
					false);
			mHostTask.execute();
			// Polling starts after execute, so the first check runs 250 ms later.
			awaitAsyncTask.postDelayed(checkAsyncStatus, ASYNC_STATUSCHECK_PERIOD);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
     * Sends the update-check request; without a network it returns without any callback.
     */
    private void getZipChecksum() {
    	if (checkAnyActiveNetworkConnection()) {
			// Proceed only if internet connection is available.
			mDataJSONPairs = new ArrayList<NameValuePair>();
			mDataJSONPairs.add(new BasicNameValuePair("curOperationCode", String.valueOf(ZIP_HASH_CODE)));
			mDataJSONPairs.add(new BasicNameValuePair("opSequenceCode", String.valueOf(ZIP_HASH_CODE)));
			mDataJSONPairs.add(new BasicNameValuePair("token", mHostToken));
			mHostConnect = new HostConnect(POST,
					"zipHash", mDataJSONPairs);
			mHostTask = new Connect2HostTask(activity, mHostConnect,
					false);
			mHostTask.execute();
			awaitAsyncTask.postDelayed(checkAsyncStatus, ASYNC_STATUSCHECK_PERIOD);
		} 
    }
    
    /**
     * Uses the same "zipHash" endpoint as the update check but sends curOperationCode 500, so a
     * reply whose opResponseCode is 500 is routed to processDownloadZipHashData, which starts a
     * download.
     */
    private void doDownloadZipDataQuery() {
    	if(checkAnyActiveNetworkConnection()) {
    		mDataJSONPairs = new ArrayList<NameValuePair>();
			mDataJSONPairs.add(new BasicNameValuePair("curOperationCode", String.valueOf(DOWNLOAD_ZIP_HASH_CODE)));
			mDataJSONPairs.add(new BasicNameValuePair("opSequenceCode", String.valueOf(ZIP_HASH_CODE)));
			mDataJSONPairs.add(new BasicNameValuePair("token", mHostToken));
			mHostConnect = new HostConnect(POST,
					"zipHash", mDataJSONPairs);
			mHostTask = new Connect2HostTask(activity, mHostConnect,
					false);
			mHostTask.execute();
			awaitAsyncTask.postDelayed(checkAsyncStatus, ASYNC_STATUSCHECK_PERIOD);
    	}
    }

    /**
     * Asks the host about the stored raga id; the reply is handled by processFileQueryData.
     */
    private void doFileQuery() {
    	if(checkAnyActiveNetworkConnection()) {
    		mDataJSONPairs = new ArrayList<NameValuePair>();
			mDataJSONPairs.add(new BasicNameValuePair("curOperationCode", String.valueOf(FILE_QUERY_CODE)));
			mDataJSONPairs.add(new BasicNameValuePair("opSequenceCode", String.valueOf(FILE_QUERY_CODE)));
			mDataJSONPairs.add(new BasicNameValuePair("token", mHostToken));
			mDataJSONPairs.add(new BasicNameValuePair("ragaId", getRagaId()));
			mHostConnect = new HostConnect(POST,
					"fileQuery", mDataJSONPairs);
			mHostTask = new Connect2HostTask(activity, mHostConnect,
					false);
			mHostTask.execute();
			awaitAsyncTask.postDelayed(checkAsyncStatus, ASYNC_STATUSCHECK_PERIOD);
    	}
    }
    
    /**
     * On success it switches on opResponseCode; on failure it clears the token for TOKEN_ERROR,
     * shows an error toast and reports errorInDownload; on an exception it reports through
     * whichever listener is set, preferring the download listener.
     */
    private void analyzeHostResponse() {
		try {
			System.out.println("hostResults: " + mHostConnect.getResultsAll());
			if (mHostConnect.getResult(RESULT_STATUS).equals(RESULT_SUCCESS)) {
				int nextOperationCode = 0;
				int curOperationCode = Integer.parseInt(mHostConnect.getResult("opResponseCode"));
				// A missing opSequenceCode leaves nextOperationCode at 0, so a token reply then
				// triggers no follow-up.
				if (!TextUtils.isEmpty(mHostConnect.getResult("opSequenceCode"))) {
					nextOperationCode = Integer.parseInt(mHostConnect.getResult("opSequenceCode"));
				}
				System.out.println("Current operation code " + curOperationCode);
				switch (curOperationCode) {
				case (GETTOKEN_SEQUENCE_CODE):
					// save token in shared preferences
					mHostToken = mHostConnect.getResult(RESULT_TOKEN);
					miscellaneous.setAccessTokenToSharedPreference(mHostToken, activity);
					Date now = new Date();
					miscellaneous.setAccessTokenFetchedTimestampToSharedPreference(now.getTime(), activity);
					// For example, prepareForDownload with a stale token sends initialize(500);
					// the reply carries opResponseCode 100 and opSequenceCode 500, so the token is
					// saved and doDownloadZipDataQuery runs.
					if (nextOperationCode==ZIP_HASH_CODE) getZipChecksum();
					else if (nextOperationCode==FILE_QUERY_CODE) doFileQuery();
					else if (nextOperationCode==DOWNLOAD_ZIP_HASH_CODE) doDownloadZipDataQuery();
					break; 
				case (ZIP_HASH_CODE):
					processZipHashData();
					break;
				case (DOWNLOAD_ZIP_HASH_CODE):
					processDownloadZipHashData();
					break;
				case (FILE_QUERY_CODE):
					processFileQueryData();
					break;
				}
			} else {
				System.out.println("Error Part in AnalyzeHostReponse");
				int errorOperationCode = 0;
				if((!TextUtils.isEmpty(mHostConnect.getResult("errorOperationCode"))))
						errorOperationCode = Integer.parseInt(mHostConnect.getResult("errorOperationCode"));
				System.out.println("errrorOperationCode" + errorOperationCode);
				// Only TOKEN_ERROR has special handling; every error code still ends in the toast
				// and errorInDownload below.
				switch (errorOperationCode) {
				case (TOKEN_ERROR):
					// Reset the token fetch timestamp to make sure a new token is fetched next time
					miscellaneous.setAccessTokenFetchedTimestampToSharedPreference(0, activity);
					miscellaneous.setAccessTokenToSharedPreference("", activity);
					break;
				}
				toastErrorMessage(mHostConnect);
				errorInDownload = true;
				idownloadFileClass.downloadStatus();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// If both listeners are set, a failed file query still reaches the download listener
			// and not the existence listener.
			if(idownloadFileClass != null) {
				errorInDownload = true;
				idownloadFileClass.downloadStatus();
			} else if(icheckFileExistence != null) {
				icheckFileExistence.checkFileExistence(false);
			}
		}
	}
    /**
     * Treats the host's error message as a string resource name in this app's package;
     * "no_audioFile_found" is only logged, and a name with no matching resource (getIdentifier
     * returns 0) shows the generic unknown-message text.
     */
    private void toastErrorMessage(HostConnect connexion) {
    	String message = connexion.getResult(RESULT_ERROR);
    	int msgResId;
    	System.out.println("message: " + message);
		// An empty message is replaced by "unknown_http_error", which is then looked up like any
		// other name.
		if (TextUtils.isEmpty(message))
			message = "unknown_http_error";
		if (message.equals("no_audioFile_found")) {
			System.out.println("File not found");
		} else {
			msgResId = activity.getResources().getIdentifier(message, "string", mPInfo.packageName);
			if (msgResId > 0)
				Toast.makeText(activity, msgResId, Toast.LENGTH_SHORT)
						.show();
			else
				Toast.makeText(activity, R.string.unknown_message_error, Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * A countFile that is not an integer throws before any field changes; otherwise the sizes of
     * all entries named BRVocalFiles.zip are summed (10 and 5 give 15), the last matching hash is
     * kept, and that hash is compared with the local one.
     */
    private void processZipHashData() {
		try {
			Integer.parseInt(mHostConnect.mResults.get("countFile"));
			JSONArray zipFilesJsonArray = new JSONArray(mHostConnect.mResults.get("zipFiles").toString());
			// Reset before summing so sizes from an earlier reply are not added again.
			filesizetobedownloaded = 0;
			for(int i=0; i<zipFilesJsonArray.length(); i++) {
				// Get the appropriate Json Object
				JSONObject object = zipFilesJsonArray.getJSONObject(i);
				
        		if(object.get("name").equals("BRVocalFiles.zip")){
        			filesizetobedownloaded += Long.parseLong(object.get("size").toString());
        			remoteMd5hash =  object.getString("hash").toString();
        		}
			}
			
			compareRemoteAndLocalHash(remoteMd5hash, getMD5HashFromSharedPreference());
		} catch (JSONException e) {
			// Parse failures are only logged, so the update check ends without any listener call.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Same parsing as processZipHashData, but it stores the hash for later verification and starts
     * the download; if no entry matches, the size stays 0 and remoteMd5hash keeps its previous
     * value.
     */
    private void processDownloadZipHashData() {
    	try {
			Integer.parseInt(mHostConnect.mResults.get("countFile"));
			JSONArray zipFilesJsonArray = new JSONArray(mHostConnect.mResults.get("zipFiles").toString());
			filesizetobedownloaded = 0;
			for(int i=0; i<zipFilesJsonArray.length(); i++) {
				// Get the appropriate Json Object
				JSONObject object = zipFilesJsonArray.getJSONObject(i);
				
        		if(object.get("name").equals("BRVocalFiles.zip")){
        			System.out.println(object.get("name"));
        			filesizetobedownloaded += Long.parseLong(object.get("size").toString());
        			remoteMd5hash =  object.getString("hash").toString();
        		}
			}
			
			// Store the remote hash in shared preference
			System.out.println("RemoteHash Stored:" + remoteMd5hash);
			// Has to happen before startDownloadNow because both completion paths read this
			// preference to verify the file.
			setRemoteMD5HashToSharedPreference(remoteMd5hash);
			
			// Proceed to download the file
			startDownloadNow();
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * Reports true when countFile is 2 or more, since both the ascending and descending files are
	 * needed; e.g. 2 gives true and 1 gives false. A parse failure is only logged and makes no
	 * callback.
	 */
	private void processFileQueryData() {
		if (mHostConnect.getResult(RESULT_STATUS).equals(RESULT_SUCCESS)) {
			try {
				int countOfRagaId = Integer.parseInt(mHostConnect.mResults.get("countFile").toString());
				if(countOfRagaId >= 2) {
					icheckFileExistence.checkFileExistence(true);
				} else {
					icheckFileExistence.checkFileExistence(false);
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		} else {
			icheckFileExistence.checkFileExistence(false);
		}
	} 
    
    /**
     * Saves the "Yes"/"No" startup preference; turning it on runs an update check right away, and
     * turning it off reports the files as up to date.
     */
    public void checkForUpdatesOnStartup(boolean onoff) {
    	if(onoff) {
    		miscellaneous.setCheckForUpdatesOnStartupToSharedPreference("Yes", activity);
    		checkForUpdates();
    	} else {
    		miscellaneous.setCheckForUpdatesOnStartupToSharedPreference("No", activity);
    		uptodateFiles = true;
            idownloadFileClass.downloadStatus();
    	}
    }
    
    
    /**
     * True for RUNNING or SUCCESSFUL; PAUSED, PENDING, FAILED, an unknown id or an exception all
     * give false.
     */
    public Boolean  checkDownloadManagerRunning() {
    	System.out.println("checkDownloadManagerRunning");
    	Boolean result = false;
    	Cursor c = null; 
    	
    	try{
	    	DownloadManager.Query query = new DownloadManager.Query();
	    	query.setFilterById(getEnqueueIdFromSharedPreference(activity));
	    	
	    	downloadmanager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
	
	    	c = downloadmanager.query(query);
	    	if(c.moveToFirst()) {
	    			int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
					if(DownloadManager.STATUS_PAUSED == c.getInt(columnIndex)) {
						System.out.println("Download is paused");
						result = false;
					} else if(DownloadManager.STATUS_RUNNING == c.getInt(columnIndex) || DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
						result = true; // a finished download is left to the download receiver
					}
	    	} else {
	    		result = false;
	    		System.out.println("Download has completed or something is wrong. So remove the old file and do it again.");
	    	}
    	}catch(Exception ex) {
    		ex.printStackTrace();
    		result = false;
    	} finally {
    		c.close();
    	}
    	return result;
    }

	/**
	 * A token counts as fresh when it is non-empty and was fetched less than
	 * DateUtils.DAY_IN_MILLIS (86,400,000 ms) ago; e.g. 23 hours gives true and exactly 24 hours
	 * gives false.
	 */
	private Boolean isAccessTokenFresh() {
		boolean result = false;
		
		if(miscellaneous.getAccessTokenFromSharedPreference(activity).equals("")) {
			result = false;
		} else {

			try {
				Date oldDate = new Date(miscellaneous.getAccessTokenFetchedTimestampFromSharedPreference(activity));
				Date newDate = new Date();
			
				// a token older than one day is considered stale
				if((newDate.getTime()-oldDate.getTime()) >= DateUtils.DAY_IN_MILLIS)
					result = false;
				else 
					result =  true;
				
			} catch(Exception e) {
				System.out.println("Date Parsing problem");
				e.printStackTrace();
			}
		}
		
		return result;
	}
   
    /**
     * An empty expected hash always fails; otherwise the file's MD5 must equal it exactly, and a
     * missing file hashes to "" and fails.
     */
    private Boolean isDownloadedZipConsistent(String filenamepath, String remoteMD5Hash) {
    	boolean result;
    	if(!remoteMD5Hash.equals("")) {
    		String newFileMD5Hash = makeMD5Checksum(filenamepath);
    		System.out.println("Remote Hash " + remoteMd5hash);
        	System.out.println("New File Hash " + newFileMD5Hash);
	    	if(newFileMD5Hash.equals(remoteMD5Hash)){
	    		result = true;
	    		System.out.println("Hash Matches.");
	    	} else {
	    		result = false;
	    	}
    	} else {
    		result = false;
    	}
    	
    	return result;
    }
    
    /**
     * Logs the external storage state and whether its root directory is writable.
     */
    private Boolean isExternalStorageWritable() {
    	boolean result = false;
    	String state = Environment.getExternalStorageState();
        System.out.println("SDCARDState: " + state);
        File f = Environment.getExternalStorageDirectory();
        System.out.println("Can write on External Storage: " + f.canWrite());
        
    	return result;
    }
        
    
}
