/*
 * Runs a settings screen for the audio file pack kept in a "BRVocalFiles" folder in external or
 * internal storage: downloading it, checking for updates, or removing it. Each download or update
 * request builds a new DownloadFileClass, registers its receiver and hands it a callback. The
 * helper reports back through downloadStatus, which is read as a list of flags in fixed priority,
 * and through loadAndShowStartupWebView, which shows an HTML note whose script calls this activity
 * under the name "action". Preferences reached through Miscellaneous hold whether files are
 * downloaded, whether to skip downloading, the startup-check choice and the last-check time in
 * milliseconds. showHideOptions picks the visible frame from which folder exists, and
 * DownloadOrUpdateFinished re-enables the buttons and unregisters the receiver.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadAndUpdateActivity extends FragmentActivity 
								       implements Decompress.RemoveFileAfterUnzipping,CustomErrorDialog.CustomDialogInterface{
	RelativeLayout downloadFrame, updateandremoveFrame;
	private CheckBox checkforupdates;
	private Context context;
	private boolean waitingForDownloadToRespond = false;
	private boolean notDownloadingFiles = false;
	private DownloadFileClass downloadFileClass;
	private boolean mFilesDownloadComplete = false;
	private CustomErrorDialog customDialog;
	private Miscellaneous miscellaneous;
	private WebView settingsNoteWebview;
	private FragmentActivity activity;
	private Button downloadBtn, updateBtn, removeBtn;
	private TextView updateText, removeText;
	/**
	 * The pack's folder name, appended either to the downloads path or to getFilesDir() when the
	 * pack is removed.
	 */
	private static String foldername = "BRVocalFiles";
	private static String FOLDERREMOVEDSTR = "Audio Filepack has been removed.",
					      FOLDERNOTFOUNDSTR = "Audio Filepack not found.";
	private static String FOLDERREMOVECONFIRMATION = "If you remove the Audio Filepack, you will always require a data connection to stream the vocal audio files. Please confirm you want to remove the Audio Filepack.";
	private static String MESSAGE = "message";
	int flag = 1;
	private static int currentOperation;
	private SimpleDateFormat sdf;
	private String updateDatetime;
	/**
	 * Set true by the Update button and false by the Download button; startDownloadNow uses it to
	 * choose between checkForUpdates and prepareForDownload.
	 */
	private boolean checkForUpdatesClicked = false;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.downloadandupdate);
		
		activity = this;
		context = this;
		
		downloadFrame = (RelativeLayout) findViewById(R.id.frame);
		updateandremoveFrame = (RelativeLayout) findViewById(R.id.frame1);
		updateText = (TextView) findViewById(R.id.updateText);
		
		settingsNoteWebview = (WebView)findViewById(R.id.settingsNoteWebview);
		checkforupdates = (CheckBox) findViewById(R.id.checkforUpdate);
		downloadBtn = (Button) findViewById(R.id.downloadBtn);
		updateBtn = (Button) findViewById(R.id.updateBtn);
		removeBtn = (Button) findViewById(R.id.removeBtn);
		
		miscellaneous = new Miscellaneous();
		// The locale is forced to English on this screen, and the note templates below are
		// likewise always read from the English folders.
		miscellaneous.setLocale("en", activity);
		downloadFileClass = new DownloadFileClass(activity, context);
				
		// A stored time of 0 means no check is recorded; RemoveAudioPackFiles resets it to 0.
		if(miscellaneous.getUpdateStatusFromSharedPreference(activity)==0)
			updateText.setText("");
		else
			updateText.setText("Last checked at " + getUpdateStatusDateTime());
		
		// The listener is attached before the saved value is applied, so setChecked(true) below
		// fires it and writes "Yes" back; an empty value, as left by removal, counts as unchecked.
		checkforupdates.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                	miscellaneous.setCheckForUpdatesOnStartupToSharedPreference("Yes", activity);
                else
                	miscellaneous.setCheckForUpdatesOnStartupToSharedPreference("No", activity);
			}
		});
		
		if(miscellaneous.getCheckForUpdatesOnStartupFromSharedPreference(activity).equals("Yes"))
			checkforupdates.setChecked(true);
		else
			checkforupdates.setChecked(false);
		
	}
	
	/**
	 * Update and Remove stay disabled until DownloadOrUpdateFinished re-enables all three buttons.
	 */
	public void onUpdateClick(View view){
		updateOrDownloadNow();
		checkForUpdatesClicked = true;
		updateBtn.setEnabled(false);
		removeBtn.setEnabled(false);
	}
	
	public void onRemoveClick(View view){
		AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
		builder1.setMessage(FOLDERREMOVECONFIRMATION);
		// The dialog cannot be cancelled, so it closes only through Yes or No.
		builder1.setCancelable(false);
		builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				RemoveAudioPackFiles();

			}
		});
		builder1.setNegativeButton("No", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder1.show();
	}
	
	/**
	 * The external folder is checked before the internal one, and only the first folder found is
	 * removed. Every branch marks the files as not downloaded. After that it sets do-not-download,
	 * clears the startup-check choice to "" and resets the check time to 0. If an exception is
	 * thrown, it is printed and the remaining resets are skipped.
	 */
	public void RemoveAudioPackFiles(){
		downloadFileClass = new DownloadFileClass(activity, activity);
		try{
			if(downloadFileClass.brFolderExistsInExternalStorage()){
				downloadFileClass.removeFolder(new File(downloadFileClass.getDownloadsPath() 
						+ "/" + foldername + ""));
				Toast.makeText(this, FOLDERREMOVEDSTR, Toast.LENGTH_LONG).show();
				miscellaneous.setFilesDownloadedToSharedPreference(false, activity);
			} else if(downloadFileClass.brFolderExistsInInternalStorage()){
				downloadFileClass.removeFolder(new File(getFilesDir() + "/" + foldername + ""));
				Toast.makeText(this, FOLDERREMOVEDSTR, Toast.LENGTH_LONG).show();
				miscellaneous.setFilesDownloadedToSharedPreference(false, activity);
			} else {
				Toast.makeText(this, FOLDERNOTFOUNDSTR, Toast.LENGTH_LONG).show();
				System.out.println("No folder found in internal storage.");
				miscellaneous.setFilesDownloadedToSharedPreference(false, activity);
			}
			
			miscellaneous.setDoNotDownloadFilesToSharedPreference(true, activity);
			miscellaneous.setCheckForUpdatesOnStartupToSharedPreference("", activity);
			miscellaneous.setUpdateStatusToSharedPreference(0L, activity);
			showHideOptions();
		} catch (Exception ex){
			ex.printStackTrace();
		}									
	}
	
	/**
	 * Only the external-storage branch syncs the checkbox. When no folder exists, the downloaded
	 * flag is not written here.
	 */
	public void showHideOptions(){
		if(downloadFileClass.brFolderExistsInExternalStorage()){
			downloadFrame.setVisibility(View.GONE);
			updateandremoveFrame.setVisibility(View.VISIBLE);
			miscellaneous.setFilesDownloadedToSharedPreference(true, activity);
			if(miscellaneous.getCheckForUpdatesOnStartupFromSharedPreference(activity).equals("Yes"))
				checkforupdates.setChecked(true);
			else
				checkforupdates.setChecked(false);
		}else if(downloadFileClass.brFolderExistsInInternalStorage()){
			downloadFrame.setVisibility(View.GONE);
			updateandremoveFrame.setVisibility(View.VISIBLE);
			miscellaneous.setFilesDownloadedToSharedPreference(true, activity);
		}
		else{ 
			downloadFrame.setVisibility(View.VISIBLE);
			updateandremoveFrame.setVisibility(View.GONE);
		}
	}
	
	public void onDownloadClick(View view){
		checkForUpdatesClicked = false;
		downloadBtn.setEnabled(false);
		updateOrDownloadNow();
	}
	
	/**
	 * The first flag found true wins; for example, if downloadDenied and errorInDownload are both
	 * set, only the denial is handled. The host, generic, network and Wi-Fi cases show a dialog
	 * and clear their own flag so a later call is not caught by them again, but they do not call
	 * DownloadOrUpdateFinished. The other cases, including the final else, finish the operation.
	 */
	public void downloadStatusOfDownloadFileClass(){
		if(downloadFileClass.downloadDenied){
			System.out.println("Download Denied");
			miscellaneous.setDoNotDownloadFilesToSharedPreference(true, activity);
			miscellaneous.setFilesDownloadedToSharedPreference(false, activity);
			mFilesDownloadComplete = true;
			DownloadOrUpdateFinished();
		}else if(downloadFileClass.decompressedFinished){
			System.out.println("Decompressed Finished");
			// Resets the helper's decompression counter once unzipping is reported done.
			downloadFileClass.decompressingStarted = 0;
			miscellaneous.setDoNotDownloadFilesToSharedPreference(false, activity);
			miscellaneous.setFilesDownloadedToSharedPreference(true, activity);
			mFilesDownloadComplete = true;
			DownloadOrUpdateFinished();
		}else if(downloadFileClass.errorInDownload){
			System.out.println("Error in Download");
			mFilesDownloadComplete = true;
			DownloadOrUpdateFinished();
		}else if(downloadFileClass.uptodateFiles){
			System.out.println("Uptodate Files");
			Toast.makeText(context, "You have the latest Audio Filepack.", Toast.LENGTH_LONG).show();
			mFilesDownloadComplete = true;
			DownloadOrUpdateFinished();
		}else if(downloadFileClass.networkNotAvailable){
			System.out.println("Network not available");
			mFilesDownloadComplete = true;
			DownloadOrUpdateFinished();
		}else if(downloadFileClass.hostNotFound){
			System.out.println("Host not found");
			customDialog = new CustomErrorDialog(activity);
			customDialog.showCustomDialog(getString(R.string.generic_error));
			downloadFileClass.hostNotFound = false;
		}else if(downloadFileClass.genericDownloadError){
			System.out.println("Generic DownloadError");
			customDialog = new CustomErrorDialog(activity);
			customDialog.showCustomDialog(getString(R.string.generic_error));
			downloadFileClass.genericDownloadError = false;
		}
		else if(downloadFileClass.networkError){
			System.out.println("Network Error");
			customDialog = new CustomErrorDialog(activity);
			customDialog.showCustomDialog(getString(R.string.network_error));
			downloadFileClass.networkError = false;
		}else if(downloadFileClass.useWifiOnlySetting){
			System.out.println("UseWifi Only selected in settings.");
			customDialog = new CustomErrorDialog(activity);
			customDialog.showCustomDialog(getString(R.string.useWifiOnly_error));
			downloadFileClass.useWifiOnlySetting = false;
		}
		else{
			System.out.println("else part of status download check");
			mFilesDownloadComplete = true;
			DownloadOrUpdateFinished();
		}
		
	}
	
	/**
	 * The timestamp is read again because a check may have just stored a new one.
	 */
	public void DownloadOrUpdateFinished(){
		try{
			if(miscellaneous.getUpdateStatusFromSharedPreference(activity)==0)
				updateText.setText("");
			else
				updateText.setText("Last checked at "+getUpdateStatusDateTime());
			System.out.println("Download Or Update Finished...");
			showHideOptions();
			downloadBtn.setEnabled(true);
			updateBtn.setEnabled(true);
			removeBtn.setEnabled(true);
		}catch (Exception ex){
			ex.printStackTrace();
		}
		// This sits outside the try, so the receiver is unregistered even if a UI update above
		// throws.
		downloadFileClass.unregisterDownloadManager();
	}

	public void updateOrDownloadNow(){
		// A fresh helper means no status flags carry over from an earlier run. Its receiver is
		// registered before any download can start.
		downloadFileClass = new DownloadFileClass(activity, context);
		downloadFileClass.registerReceiverForDownloadManager();
		downloadFileClass.fromSettings = true;
		downloadFileClass.setInterface(new DownloadFileClass.iDownloadFileClass() {
			
			public void downloadStatus() {
				downloadStatusOfDownloadFileClass();
			}

			public void loadAndShowStartupWebView(String templateName) {
				loadAndShowStartupNoteWebViewInSettings(templateName);
				
			}
		});
		// If the files are already downloaded, an update check runs; otherwise a first download
		// starts. In either case, a download already in progress only brings up its progress bar.
		if(miscellaneous.getFilesDownloadedFromSharedPreference(activity)){
			System.out.println("Files are Downloaded..But checking for updates.");
			if(downloadFileClass.checkIfDownloadingFileCurrently()){
				System.out.println("Waiting..");
				downloadFileClass.showDownloadProgressBar();
			} else {
				downloadFileClass.checkForUpdates();
			}
		} else {
			System.out.println("Preparing to download.");
			if(downloadFileClass.checkIfDownloadingFileCurrently()){
				System.out.println("Waiting..");
				downloadFileClass.showDownloadProgressBar();
			} else {
				downloadFileClass.DownloadInitialise();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Below Honeycomb (API 11) the older preference screen is opened; from Honeycomb on,
		// SettingsActivity is opened.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			Intent prefSetting = new Intent(DownloadAndUpdateActivity.this, PreferenceSettingActivity.class);
			startActivity(prefSetting);
			finish();
		}
		else {
			Intent prefFragmentSetting = new Intent(this, SettingsActivity.class);
			startActivity(prefFragmentSetting);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// This unregisters the receiver in case DownloadOrUpdateFinished never ran for the current
		// helper.
		super.onDestroy();
		if(downloadFileClass != null)
			downloadFileClass.unregisterDownloadManager();
	}
	
	public void removeFile(String path) {
		// Delegates to whichever helper instance is current when the call arrives.
		downloadFileClass.removeFile(path);
	}

	/**
	 * Behaves like onBackPressed, but without the default back handling first.
	 */
	public void OnbackClicked(View view){
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			Intent prefSetting = new Intent(DownloadAndUpdateActivity.this, PreferenceSettingActivity.class);
			startActivity(prefSetting);
			finish();
		}
		else {
			Intent prefFragmentSetting = new Intent(this, SettingsActivity.class);
			startActivity(prefFragmentSetting);
			finish();
		}
	}
	
	protected void onResume() {
		super.onResume();
		miscellaneous = new Miscellaneous();
		// Refreshes the frames each time the screen returns, using the helper created in onCreate
		// or by the last request.
		showHideOptions();
		activity = this;
	}
	
	/**
	 * Loads and shows the StartUp Note in a custom webview.
	 */
	public void loadAndShowStartupNoteWebViewInSettings(String templateName){
		String htmlData = "";

		// For a template T, a large screen reads "template-en-large/T" and every other size reads
		// "template-en/T".
		int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSize) {
		     case Configuration.SCREENLAYOUT_SIZE_SMALL:
		    	 templateName = "template-en" + "/" + templateName;
		    	 break;
		     case Configuration.SCREENLAYOUT_SIZE_LARGE: 
		    	 templateName = "template-en-large" + "/" + templateName;
		         break;
		     default:
		         templateName = "template-en" + "/" + templateName;
		         break;
		     }

		htmlData = miscellaneous.readFromHTMLTemplateFile(templateName, context);
		
		System.out.println("Data:"+htmlData);
		settingsNoteWebview.setVisibility(View.VISIBLE);
		settingsNoteWebview.bringToFront();
		settingsNoteWebview.getSettings().setJavaScriptEnabled(true);
		// This exposes the activity to the page's script as "action"; on API 17 and later, only
		// the methods marked @JavascriptInterface can be called from the page.
		settingsNoteWebview.addJavascriptInterface(activity, "action");
		
		// An empty base URL is used and the text is decoded as UTF-8.
		settingsNoteWebview.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", null);
	}
	
	/**Onclick of external Download Event Javascript**/
	@JavascriptInterface
	public void onDownloadnowClick(){
		System.out.println("On Download Now Click");
		// the page calls in on its own thread: the work is done on the UI thread
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				// The note is hidden before the download starts so it does not cover the progress
				// display.
				settingsNoteWebview.setVisibility(View.GONE);
				downloadFileClass.prepareForDownload();
				currentOperation = 0;
			}
		});
	}
	
	/**Onclick of external Download later Event Javascript**/
	@JavascriptInterface
	public void onDownloadlaterClick(){
		// Hides the note and reports the refusal to the helper, which is expected to set its
		// denial flag and report status back.
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				settingsNoteWebview.setVisibility(View.GONE);
				downloadFileClass.downloadDenied(true);
			}
		});
	}
	
	/**
	 * On Update Download later click.
	 */
	@JavascriptInterface
	public void onUpdateDownloadlaterClick(){
		// Declining an update ends the operation at once, without touching the download
		// preferences.
		activity.runOnUiThread(new Runnable() {
			
			public void run() {
				settingsNoteWebview.setVisibility(View.GONE);
				mFilesDownloadComplete = true;
				DownloadOrUpdateFinished();
			}
		});
	}
	
	public void startDownloadNow() {
		// checkForUpdatesClicked decides which request is retried, so the Update and Download
		// buttons each resume their own kind of request.
		if(checkForUpdatesClicked)
			downloadFileClass.checkForUpdates();
		else
			downloadFileClass.prepareForDownload();
	}

	/**
	 * Sets do-not-download, and sets the downloaded flag true only if a pack folder still exists
	 * in either storage.
	 */
	public void downloadLater() {
		System.out.println("Download Later");
		miscellaneous.setDoNotDownloadFilesToSharedPreference(true, activity);
		if(downloadFileClass.brFolderExistsInExternalStorage()){
			miscellaneous.setFilesDownloadedToSharedPreference(true, activity);
		}else if(downloadFileClass.brFolderExistsInInternalStorage()){
			miscellaneous.setFilesDownloadedToSharedPreference(true, activity);
		}
		else
			miscellaneous.setFilesDownloadedToSharedPreference(false, activity);
		mFilesDownloadComplete = true;
		DownloadOrUpdateFinished();
	}
	
	/**
	 * Formats the stored milliseconds as "HH:mm on MMM dd yyyy" using the default locale and time
	 * zone. It returns an empty string when the value is 0 or formatting throws.
	 */
	public String getUpdateStatusDateTime() {
		String temp="";

		try{
			if(miscellaneous.getUpdateStatusFromSharedPreference(activity)!=0){
				Date dt = new Date(miscellaneous.getUpdateStatusFromSharedPreference(activity));
				System.out.println("milli"+miscellaneous.getUpdateStatusFromSharedPreference(activity));
				// A 24-hour clock is used, so a check at 2:05 in the afternoon shows as "14:05".
				sdf = new SimpleDateFormat("HH:mm");
				temp = 	sdf.format(dt);
				sdf = new SimpleDateFormat("MMM dd yyyy");
				temp += " on ";
				temp += sdf.format(dt);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}

		System.out.println("Temp:"+temp);

		return temp;
	}

	
}
