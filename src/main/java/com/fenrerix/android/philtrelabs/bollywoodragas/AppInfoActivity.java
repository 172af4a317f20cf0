/*
 * Builds and shows an information page. It reads the creation dates of the raga and song common
 * data through XmlData and keeps the later one. It reads the package version code and name, then
 * loads an appinfo.html template chosen by the stored language and the screen size. It fills the
 * template's %% placeholders with these values and with counts from the GlobalTreeMapsHolder
 * lists, and swaps the audio pack block for HTML built from the downloaded pack's version.xml. The
 * page goes into a WebView under a title fragment whose clicks are disabled.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AppInfoActivity extends FragmentActivity {
	

	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	private Miscellaneous miscellaneous;
	private String currentLanguage;
	private WebView appInfo;
	private RaagPraharTitleFragment ragaPraharTitleFragment;
	
	private XmlData xmlData;
	/**
	 * Filled by parseAudioPackVersionFile, keyed by element name ("fileName", "fileType",
	 * "fileRagaCount") plus "version" for the filepack attribute; a new map is made on each parse.
	 */
	private HashMap<String,String> audioFilePackVersionInfo;
	/**
	 * Looked up inside the pack folder named by downloadFileClass.foldername.
	 */
	private static String versionFileName = "version.xml";
	private DownloadFileClass downloadFileClass;
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ack_or_disclaimer);
		
		/*
		 * read the current language from shared preference file and set as current language 
		 */
		
		miscellaneous = new Miscellaneous();
		downloadFileClass = new DownloadFileClass(this,this);
		currentLanguage = miscellaneous.getLanguageFromSharedPreference(this);
		
		
		/*
		 * Instantiate and set default background  
		 */
		appInfo = (WebView) findViewById(R.id.acknowledgment);		
		appInfo.setBackgroundResource(R.drawable.search);
		appInfo.setBackgroundColor(Color.TRANSPARENT);

		
		System.out.println("currentLanguage"+currentLanguage);

		String appVersionCode = "";
		String appVersionName = "";
		
		/*
		 * set the date format so that we can compare to get latest database last updated date
		 */
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");  
		// These stay null or empty if the try block below fails; lastUpdatedOn is then written as
		// an empty string in the page.
		Date songsCommonDateTime = null;
		Date ragaCommonDateTime = null;
		Date lastUpdatedOn = null;
		String  string_ragascommondatetime = "";
		String  string_songscommondatetime = "";

		// Any exception in this block leaves every value not yet set at its default, and setLocale
		// is skipped too, since it runs last.
		try {
			xmlData = new XmlData(this);
			// Each parse call replaces what getDatabaseInformation returns, so the raga date must
			// be read before the song file is parsed.
			xmlData.ParseInformationAttributesOfCommonFiles("raga_common", "raga");
			string_ragascommondatetime = xmlData.getDatabaseInformation().get("ragadatecreated");	
			xmlData.ParseInformationAttributesOfCommonFiles("song_common", "song");
			string_songscommondatetime = xmlData.getDatabaseInformation().get("songdatecreated");	
			// Prefixed with "" because versionCode is an int and the template takes text.
			appVersionCode = ""+this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
			appVersionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			songsCommonDateTime = sdf.parse(string_songscommondatetime);
			// Both strings must be eight-digit yyyyMMdd dates; parse throws on a null or malformed
			// value, which jumps to the catch.
			ragaCommonDateTime = sdf.parse(string_ragascommondatetime);
				
			
			/*
			 * Compare and set the latest updated date to last updated date field
			 */			
			if(songsCommonDateTime.compareTo(ragaCommonDateTime) >0){
				// The song date wins only when strictly later; on equal dates the raga date is
				// kept, which gives the same day.
				lastUpdatedOn = songsCommonDateTime;
				
			}else{
				lastUpdatedOn = ragaCommonDateTime;
			}
		
			
			miscellaneous.setLocale("en",this);


		} catch (Exception e) {
			e.printStackTrace();
		}
		

	
		
		String appInfoFile = "";
		/*
		 * based on current layout get the template html
		 */		
		int screenSize =getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// SMALL and any size other than LARGE share the plain template folder; only LARGE uses the
		// "-large" folder.
		switch(screenSize ){

		
			case Configuration.SCREENLAYOUT_SIZE_SMALL :
				/*
				 * This depends on language current selected
				 */
				appInfoFile = "template-"+miscellaneous.getLanguageFromSharedPreference(this)+"/appinfo.html";
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE :
				/*
				 * This depends on language current selected
				 */				
				appInfoFile = "template-"+miscellaneous.getLanguageFromSharedPreference(this)+"-large/appinfo.html";
				break;

			default:
				appInfoFile = "template-"+miscellaneous.getLanguageFromSharedPreference(this)+"/appinfo.html";
				break;
		}
		
			// Placeholder names are case sensitive: the version name token is spelled
			// %%APPVERSIONName%%.
			String htmlstring = miscellaneous.readFromHTMLTemplateFile(appInfoFile,this);
			SimpleDateFormat outSdf = new SimpleDateFormat("MMM dd yyyy"); 

			try {
				htmlstring = htmlstring.replace("%%APPVERSIONCODE%%",appVersionCode);
				htmlstring = htmlstring.replace("%%APPVERSIONName%%",appVersionName);
				htmlstring = htmlstring.replace("%%TOTALSONGS%%",""+GlobalTreeMapsHolder.getSongItemIdsList().size());
				htmlstring = htmlstring.replace("%%TOTALRAGAS%%",""+GlobalTreeMapsHolder.getRagaItemIdsList().size());				
				// Written as month abbreviation, two-digit day and four-digit year, following the
				// default locale of the format.
				htmlstring = htmlstring.replace("%%DATABASEUPDATEDON%%",lastUpdatedOn == null ? "" : outSdf.format(lastUpdatedOn).toString());
				htmlstring = htmlstring.replace("%%TOTALSINGERS%%",""+GlobalTreeMapsHolder.getSingerIdsList().size());
				htmlstring = htmlstring.replace("%%TOTALCOMPOSERS%%",""+GlobalTreeMapsHolder.getComposerIdsList().size());
				// This replace matches only if the template holds this exact markup, character for
				// character; otherwise the audio block is left as it stands.
				htmlstring = htmlstring.replace("<div class=\"versionText\"><p class=\"textBlurb\">Version: %%AUDIOVERSION%%</p><p class=\"textBlurb\">Vocal recordings:%%TOTALAUDIO%%</p></div>",parseAudioPackVersionFile());
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			// A null base URL means relative links in the template are not resolved against any
			// folder.
			appInfo.loadDataWithBaseURL(null, htmlstring,"text/html", "UTF-8", null);
		/*
		 * LoadRaagPraharTitle fragment and set title as app info and disable its click action
		 */
		ragaPraharTitleFragment = new RaagPraharTitleFragment();
		ragaPraharTitleFragment.setAction("CUSTOMTITLE");
		ragaPraharTitleFragment.setCustomTitleText(getString(R.string.app_info));
		ragaPraharTitleFragment.setRagaTitleClickable(false);
		replaceFragment( ragaPraharTitleFragment);

	}
	
	/*
	 * This method replaces the fragments into linear layout.
	 */
	public void replaceFragment(Fragment titleBar) {
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.topbar,
				titleBar, "TitleBar");
		transaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The title fragment is swapped into R.id.topbar under the tag "TitleBar".
		transaction.commit();
	}
	
	
	/*
	 * This is a back button button click
	 */
	public void OnBackButtonClick(View view){

		// The default back handling runs first, then finish closes this activity.
		super.onBackPressed();
       finish();
		
	}
	
	/*
	 * parse audio pack version
	 */
	
	private String parseAudioPackVersionFile(){
		// Set true only when version.xml is found; the result HTML is chosen from it.
		boolean fileExists = false;
		File xmlfile = null;
		FileInputStream fs = null;
		audioFilePackVersionInfo = new HashMap<String ,String>();
		
		// External storage is checked first; internal storage is checked only when the external
		// folder is absent, so a folder there without version.xml gives "not available".
		if(downloadFileClass.brFolderExistsInExternalStorage()){
			
			xmlfile = new  File(downloadFileClass.getDownloadsPath().getAbsoluteFile()+"/"+downloadFileClass.foldername+"/"+versionFileName);
			
				if(xmlfile.exists()){ 
					fileExists = true;
				}
			
		}else if(downloadFileClass.brFolderExistsInInternalStorage()){
			// getFilesDir is the app's private files directory.
			xmlfile = new File(getFilesDir()+"/"+downloadFileClass.foldername+"/"+versionFileName);
			if(xmlfile.exists()){
				fileExists = true;
			}
		}else{
			System.out.println("AudioFilePack not downloaded.");
		}					
		
		
		// With no file, the method skips parsing and returns the "not available" block.
		if(fileExists){
		try {
			 
		
	    XmlPullParserFactory pullParserFactory;
	    pullParserFactory = XmlPullParserFactory.newInstance();
	    pullParserFactory.setNamespaceAware(true);
	    XmlPullParser parser = null;
	    parser = pullParserFactory.newPullParser();
			
	    fs = new FileInputStream(xmlfile);
	    InputStreamReader is = new InputStreamReader(fs);
	    // No encoding is given, so the reader uses the platform default charset.
	    parser.setInput(is);
	        
			int eventType = parser.getEventType();
			
			while(eventType != XmlPullParser.END_DOCUMENT) {
				
	    	if(eventType == XmlPullParser.START_TAG ){
	    	  String eltName= parser.getName();
	    	  System.out.println(eltName);
	    	  // The version is taken as the first attribute of filepack, whatever its name.
	    	  if(eltName.equals("filepack")){
						/*
						 * Extract the version attribute from filepack
						 */
	    		  audioFilePackVersionInfo.put("version",parser.getAttributeValue(0));
	    	  }else if(eltName.equals("fileName")){
	    		 
	    		  // nextText reads the element's text and moves to its end tag, so the next()
	    		  // below continues after it.
	    		  audioFilePackVersionInfo.put(parser.getName(),  parser.nextText());
	    		  }
	    		
	    		else if(eltName.equals("fileType"))
						{
	    				audioFilePackVersionInfo.put(parser.getName(),  parser.nextText());
	    			 
	    			}else if(eltName.equals("fileRagaCount")){
	    			 
	    				audioFilePackVersionInfo.put(parser.getName(),  parser.nextText());
	    			}
	    	  } 
	         // Events other than start tags are passed over until END_DOCUMENT.
	         eventType = parser.next();	          	 
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();      
   }catch (IOException ie) {
	        ie.printStackTrace();      
	   }catch (Exception e) {
           e.printStackTrace();     
        }finally{
		      /*
		        * close a FileInputStream
		        */	       
		       try {
		       	// fs is null when the stream was never opened, so only an opened stream is closed.
		       	if(fs!=null){
		       		fs.close();
		       	}
		       	
			} catch (IOException e) {
				e.printStackTrace();
			}   
   }
		}else{
			System.out.println("Information is not available");
			fileExists = false;
		}
		
		String versionInfo = "";
		
		if(!fileExists){
			versionInfo = "<div><p class=\"textBlurb\">Information is not available</p></div>";
		}else{
			versionInfo = "<div><p class=\"textBlurb\">Version: %%AUDIOVERSION%%</p><p class=\"textBlurb\">Vocal recordings:%%TOTALAUDIO%%</p></div>";
			// If the file was found but parsing failed part way, missing values come from whatever
			// the map holds so far.
			versionInfo = versionInfo.replace("%%AUDIOVERSION%%",audioFilePackVersionInfo.get("version"));
			versionInfo = versionInfo.replace("%%TOTALAUDIO%%"," "+audioFilePackVersionInfo.get("fileRagaCount"));
			System.out.println(versionInfo);
		}
		return  versionInfo;
	}
	
}
