/*
 * Shows a disclaimer page as HTML in a WebView and puts a title bar above it. The HTML comes from
 * a template file whose folder depends on the language saved in preferences and on the screen
 * size. A title fragment with a fixed custom title, which cannot be clicked, is then swapped into
 * the top bar.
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

public class DisclaimerActivity extends FragmentActivity {
	private WebView disclaimer;
	private Miscellaneous miscellaneous;
	private String currentLanguage;
	private RaagPraharTitleFragment ragaPraharTitleFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private String DisclaimerFilename;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ack_or_disclaimer);
		
		miscellaneous = new Miscellaneous();
		currentLanguage = miscellaneous.getLanguageFromSharedPreference(this);
		disclaimer = (WebView)findViewById(R.id.acknowledgment);
		
		disclaimer.setBackgroundResource(R.drawable.search);       // this line displays the background image
		disclaimer.setBackgroundColor(Color.TRANSPARENT);
		
		String htmlstring = "";
		
		// Masking screenLayout keeps only the size bits; for language "en" a large screen reads
		// "template-en-large/disclaimer.html", while small, normal, xlarge and undefined sizes all
		// read "template-en/disclaimer.html".
		int screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		switch (screenSize) {
		     case Configuration.SCREENLAYOUT_SIZE_SMALL:
		    	 DisclaimerFilename = "template-" + miscellaneous.getLanguageFromSharedPreference(this) + "/disclaimer.html";
		         break;
		     case Configuration.SCREENLAYOUT_SIZE_LARGE:
		    	 DisclaimerFilename = "template-" + miscellaneous.getLanguageFromSharedPreference(this) + "-large/disclaimer.html";
		         break;
		     default:
		    	 DisclaimerFilename = "template-" + miscellaneous.getLanguageFromSharedPreference(this) + "/disclaimer.html";
		         break;

		     }
		
		htmlstring = miscellaneous.readFromHTMLTemplateFile(DisclaimerFilename, this);
  
        // The HTML is passed as data with a null base URL and decoded as UTF-8.
        disclaimer.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);
		
        // The fragment is configured through its setters before replaceFragment adds it, so it
        // already has its action, title and clickability when it is attached.
        ragaPraharTitleFragment = new RaagPraharTitleFragment();
	   	ragaPraharTitleFragment.setAction("CUSTOMTITLE");
	   	ragaPraharTitleFragment.setCustomTitleText(getString(R.string.disclaimer));
	   	ragaPraharTitleFragment.setRagaTitleClickable(false);
	   	replaceFragment(ragaPraharTitleFragment);
	   	
	}
	
	/**
	 * Replaces whatever sits in the topbar container with the given fragment under the tag
	 * "TitleBar"; commit only schedules the change, so it shows after the current step.
	 */
	public void replaceFragment(Fragment titleBar){
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.topbar, titleBar, "TitleBar");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}	
	
	/** Back Button Click Event **/
	public void OnBackButtonClick(View view){
		// Its single View parameter matches the signature Android expects for an onClick handler
		// named in a layout.
		super.onBackPressed();
		finish();
	}
}
