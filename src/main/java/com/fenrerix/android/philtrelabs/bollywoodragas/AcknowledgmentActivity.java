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

//activity class based on FragmentActivity
public class AcknowledgmentActivity extends FragmentActivity {
	
	
	/*
	 * FragmentTransaction for Fragments
	 * FragmentManager for Fragments
	 * miscellaneous class for utilities
	 * currentLanguage selected
	 * acknowledgment for WebView
	 * ragaPraharTitleFragment class for Fragment
	 * AcknowlegmentFilename for file name
	 */
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	private Miscellaneous miscellaneous;
	private String currentLanguage;
	private WebView acknowlegment;
	private RaagPraharTitleFragment ragaPraharTitleFragment;
	private String AcknowlegmentFilename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.ack_or_disclaimer);
		
		
		miscellaneous = new Miscellaneous();
		//read the current language from shared preference file
		currentLanguage = miscellaneous.getLanguageFromSharedPreference(this);

		
		/*
		 * Instantiate and set default background  
		 */
		acknowlegment = (WebView) findViewById(R.id.acknowledgment);
		acknowlegment.setBackgroundResource(R.drawable.search);
		acknowlegment.setBackgroundColor(Color.TRANSPARENT);
		
		
		
		/*
		 * based on current layout get the template html
		 */		
		int screenSize =getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Only large screens get the "-large" template folder. Small, normal and extra-large
		// screens all share the plain one. With language "en", a large screen gives
		// "template-en-large/acknowledgement.html".
		switch(screenSize ){

		
			case Configuration.SCREENLAYOUT_SIZE_SMALL :
				/*
				 * This depends on language current selected
				 */
				AcknowlegmentFilename = "template-"+miscellaneous.getLanguageFromSharedPreference(this)+"/acknowledgement.html";
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE :
				/*
				 * This depends on language current selected
				 */				
				AcknowlegmentFilename = "template-"+miscellaneous.getLanguageFromSharedPreference(this)+"-large/acknowledgement.html";
				break;

			default:
				AcknowlegmentFilename = "template-"+miscellaneous.getLanguageFromSharedPreference(this)+"/acknowledgement.html";
				break;
		}
		
			/*
			 * This method reads the acknowledgment html and loads it to web view.
			 */
			String htmlstring = miscellaneous.readFromHTMLTemplateFile(AcknowlegmentFilename,this);
			// A null base URL leaves relative links or images in the template with nothing to
			// resolve against.
			acknowlegment.loadDataWithBaseURL(null, htmlstring,"text/html", "UTF-8", null);


		/*
		 * LoadRaagPraharTitle fragment and set title as acknowledgment and disable its click action
		 */
		ragaPraharTitleFragment = new RaagPraharTitleFragment();
		ragaPraharTitleFragment.setAction("CUSTOMTITLE");
		ragaPraharTitleFragment.setCustomTitleText(getString(R.string.acknowledgment));
		ragaPraharTitleFragment.setRagaTitleClickable(false);
		replaceFragment( ragaPraharTitleFragment);
				
	}
	
	
	/*
	 * This method replaces the fragments into linear layout.
	 */
	public void replaceFragment(Fragment titleBar) {
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// Using replace, not add, keeps a single title bar in topbar, because onCreate runs again
		// whenever the activity is recreated.
		transaction.replace(R.id.topbar,
				titleBar, "TitleBar");
		transaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The transaction is not added to the back stack, so Back leaves the activity instead of
		// removing the title.
		transaction.commit();
	}

	
	/*
	 * This is a back button button click
	 */
	public void OnBackButtonClick(View view){

		// As nothing is on the back stack, super.onBackPressed() already finishes the activity
		// here, and finish() adds nothing further.
		super.onBackPressed();
       finish();
		
	}
	
}
