/*
 * Shows a help screen made of collapsible topic sections. Each show handler switches one WebView
 * between hidden and shown, swaps its arrow marker, and reloads that topic's HTML every time it
 * expands. onCreate must run first: it sets the help_screen layout that the handlers search for
 * views, and it creates the Miscellaneous helper they use to read the language preference and the
 * HTML text. The HTML path is built from the stored language plus the screen size bucket, and only
 * large screens use a separate folder. replaceFragment places a title bar fragment reading Help
 * into the topbar container.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.TreeMap;

/**
 * Each handler takes a single View and ignores it, which is the public void (View) shape Android
 * requires for a method named in a layout onClick attribute.
 */
public class HelpActivity extends FragmentActivity{

	    private TreeMap<String, String> databaseInformation;
	    private XmlData xmlData;
		/**
		 * Both fields are overwritten on every replaceFragment call. The transaction held here has
		 * already been committed by the time replaceFragment returns, so it cannot be reused.
		 */
		private FragmentManager fragmentManager;
		private FragmentTransaction transaction;
		
		/**
		 * Created in onCreate. Every handler depends on it, so none of them can run before
		 * onCreate.
		 */
		Miscellaneous miscellaneous;
		/**
		 * Read once in onCreate. The show handlers query the preference again on each expand
		 * instead of using this value, so their paths follow the preference at the moment of the
		 * tap.
		 */
		String currentLanguage;
		/**
		 * The title bar fragment, configured in onCreate and then swapped into R.id.topbar.
		 */
		RaagPraharTitleFragment ragaPraharTitleFragment;
		/**
		 * Order matters here. setContentView comes before replaceFragment because the transaction
		 * targets the R.id.topbar container, which must be present in the layout set just before
		 * it.
		 */
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.help_screen);
	        
	        miscellaneous = new Miscellaneous();
	        currentLanguage = miscellaneous.getLanguageFromSharedPreference(this);
	        
	        ragaPraharTitleFragment = new RaagPraharTitleFragment();
	        // All settings are applied before the fragment is handed to replaceFragment, so the
	        // fragment already holds them when it is attached.
	        ragaPraharTitleFragment.setAction("CUSTOMTITLE");
	        ragaPraharTitleFragment.setCustomTitleText("Help");
	        ragaPraharTitleFragment.setRagaTitleClickable(false);	          	        
	        replaceFragment(ragaPraharTitleFragment);   
	    }
		
		/**
		 * Expands or collapses the sectionText1 WebView, with markerSection1 showing the arrow,
		 * and loads aboutbollywoodraga.html. The other show handlers repeat this pattern with
		 * their own view ids and page name.
		 */
		public void showAboutBollywoodRaga(View v) {
			
			WebView web = (WebView) findViewById(R.id.sectionText1);
			TextView marker = (TextView) findViewById(R.id.markerSection1);
			
			// Only GONE counts as collapsed. A view left INVISIBLE falls to the else branch and
			// becomes GONE, so the first tap on it collapses it rather than expanding it.
			if (web.getVisibility() == View.GONE) {
				
				marker.setText(R.string.arrowDown);
				web.setVisibility(View.VISIBLE);								
				// Pick the help page for the current language and screen size
				String fileName;
				
				// The mask keeps only the size bits of screenLayout, which yields one of the SIZE_
				// constants. SIZE_LARGE selects the help-<lang>-large folder. SMALL, NORMAL,
				// XLARGE and UNDEFINED all end up in the plain help-<lang> folder, since the SMALL
				// case and the default case build the same path.
				int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/aboutbollywoodraga.html";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "-large/aboutbollywoodraga.html";
					break;
				default:	
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/aboutbollywoodraga.html";
					break;
				}				
				// The file is read again on every expand, so edits to the HTML show up the next
				// time the section opens.
				String htmlstring = miscellaneous.readFromHTMLTemplateFile(fileName, this);				
				// With a null base URL the page's base becomes about:blank, so relative links or
				// images inside it have no folder to resolve against.
				web.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);
			} else {
				// Collapsing only hides the view and resets the arrow. The page already loaded
				// stays in the WebView until the next expand replaces it.
				marker.setText(R.string.arrowRight);
				web.setVisibility(View.GONE);				
			}
		}
		
		/**
		 * Toggles sectionText11 with markerSection11 for switchinglanguage.html. For example, if
		 * the preference returns "en" on a large screen, this loads
		 * help-en-large/switchinglanguage.html.
		 */
		public void showSwitchingLanguages(View v) {
			WebView web = (WebView) findViewById(R.id.sectionText11);
			TextView marker = (TextView) findViewById(R.id.markerSection11);
			
			if (web.getVisibility() == View.GONE) {
				
				marker.setText(R.string.arrowDown);
				web.setVisibility(View.VISIBLE);								
				// Pick the help page for the current language and screen size
				String fileName;
				
				int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/switchinglanguage.html";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "-large/switchinglanguage.html";
					break;
				default:	
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/switchinglanguage.html";
					break;
				}				
				String htmlstring = miscellaneous.readFromHTMLTemplateFile(fileName, this);				
				web.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);
			} else {
				marker.setText(R.string.arrowRight);
				web.setVisibility(View.GONE);				
			}
		}
		
		/**
		 * Toggles sectionText3 with markerSection3. The page loaded is musicalnotationused.html, a
		 * name that differs from the method's.
		 */
		public void showMusicalNotesUsed(View v) {
			WebView web = (WebView) findViewById(R.id.sectionText3);
			TextView marker = (TextView) findViewById(R.id.markerSection3);
			
			if (web.getVisibility() == View.GONE) {
				
				marker.setText(R.string.arrowDown);
				web.setVisibility(View.VISIBLE);								
				// Pick the help page for the current language and screen size
				String fileName;
				
				int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/musicalnotationused.html";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "-large/musicalnotationused.html";
					break;
				default:	
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/musicalnotationused.html";
					break;
				}				
				String htmlstring = miscellaneous.readFromHTMLTemplateFile(fileName, this);				
				web.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);
			} else {
				marker.setText(R.string.arrowRight);
				web.setVisibility(View.GONE);			
			}
		}
		
		/**
		 * Toggles sectionText4 with markerSection4 for settings.html.
		 */
		public void showSettings(View v) {
			WebView web = (WebView) findViewById(R.id.sectionText4);
			TextView marker = (TextView) findViewById(R.id.markerSection4);
			
			if (web.getVisibility() == View.GONE) {
				
				marker.setText(R.string.arrowDown);
				web.setVisibility(View.VISIBLE);								
				// Pick the help page for the current language and screen size
				String fileName;
				
				int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				// An extra-large screen reports SIZE_XLARGE, which reaches the default case. With
				// "en" that gives help-en/settings.html, not the -large folder.
				switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/settings.html";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "-large/settings.html";
					break;
				default:	
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/settings.html";
					break;
				}				
				String htmlstring = miscellaneous.readFromHTMLTemplateFile(fileName, this);				
				web.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);
			} else {
				marker.setText(R.string.arrowRight);
				web.setVisibility(View.GONE);			
			}
		}
		
		/**
		 * Toggles sectionText5 with markerSection5 and loads featurelisten.html.
		 */
		public void showListenToASong(View v) {
			WebView web = (WebView) findViewById(R.id.sectionText5);
			TextView marker = (TextView) findViewById(R.id.markerSection5);
			
			if (web.getVisibility() == View.GONE) {
				
				marker.setText(R.string.arrowDown);
				web.setVisibility(View.VISIBLE);								
				// Pick the help page for the current language and screen size
				String fileName;
				
				int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					// Small screens share the default path, so no separate small folder is needed
					// for this page.
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/featurelisten.html";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "-large/featurelisten.html";
					break;
				default:	
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/featurelisten.html";
					break;
				}				
				String htmlstring = miscellaneous.readFromHTMLTemplateFile(fileName, this);				
				web.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);
			} else {
				marker.setText(R.string.arrowRight);
				web.setVisibility(View.GONE);			
			}
		}
		
		/**
		 * Toggles sectionText7 with markerSection7 and loads featurevideo.html.
		 */
		public void showFeatureVideoOfTheSong(View v) {
			WebView web = (WebView) findViewById(R.id.sectionText7);
			TextView marker = (TextView) findViewById(R.id.markerSection7);
			
			if (web.getVisibility() == View.GONE) {
				
				marker.setText(R.string.arrowDown);
				web.setVisibility(View.VISIBLE);								
				// Pick the help page for the current language and screen size
				String fileName;
				
				int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/featurevideo.html";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "-large/featurevideo.html";
					break;
				default:	
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/featurevideo.html";
					break;
				}					
				String htmlstring = miscellaneous.readFromHTMLTemplateFile(fileName, this);				
				web.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);
			} else {
				marker.setText(R.string.arrowRight);
				web.setVisibility(View.GONE);	
			}
		}
		
		/**
		 * Toggles sectionText10 with markerSection10. The page loaded is searchfunctionality.html,
		 * a name that differs from the method's.
		 */
		public void showWorkingWithGoogleInput(View v) {
			WebView web = (WebView) findViewById(R.id.sectionText10);
			TextView marker = (TextView) findViewById(R.id.markerSection10);
			
			if (web.getVisibility() == View.GONE) {
				
				marker.setText(R.string.arrowDown);
				web.setVisibility(View.VISIBLE);								
				// Pick the help page for the current language and screen size
				String fileName;
				
				int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/searchfunctionality.html";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					// For example, "en" on a large screen gives
					// help-en-large/searchfunctionality.html. That file has to exist for every
					// language offered, or large screens cannot load this topic.
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "-large/searchfunctionality.html";
					break;
				default:	
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/searchfunctionality.html";
					break;
				}	
				String htmlstring = miscellaneous.readFromHTMLTemplateFile(fileName, this);				
				web.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);
			} else {
				marker.setText(R.string.arrowRight);
				web.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Toggles sectionText9 with markerSection9 and loads searchresult.html.
		 */
		public void showSearchResults(View v) {
			WebView web = (WebView) findViewById(R.id.sectionText9);
			TextView marker = (TextView) findViewById(R.id.markerSection9);
			
			if (web.getVisibility() == View.GONE) {
				
				marker.setText(R.string.arrowDown);
				web.setVisibility(View.VISIBLE);								
				// Pick the help page for the current language and screen size
				String fileName;
				
				int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/searchresult.html";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "-large/searchresult.html";
					break;
				default:	
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/searchresult.html";
					break;
				}					
				String htmlstring = miscellaneous.readFromHTMLTemplateFile(fileName, this);				
				web.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);
			} else {
				marker.setText(R.string.arrowRight);
				web.setVisibility(View.GONE);

			}
		}
		
		/**
		 * Toggles sectionText8 with markerSection8 and loads suggestsong.html.
		 */
		public void showSuggestSong(View v) {
			WebView web = (WebView) findViewById(R.id.sectionText8);
			TextView marker = (TextView) findViewById(R.id.markerSection8);
			
			if (web.getVisibility() == View.GONE) {
				
				marker.setText(R.string.arrowDown);
				web.setVisibility(View.VISIBLE);								
				// Pick the help page for the current language and screen size
				String fileName;
				
				int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/suggestsong.html";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "-large/suggestsong.html";
					break;
				default:	
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/suggestsong.html";
					break;
				}	
				String htmlstring = miscellaneous.readFromHTMLTemplateFile(fileName, this);				
				web.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);
			} else {
				marker.setText(R.string.arrowRight);
				web.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Toggles sectionText2 with markerSection2 and loads ragaessential.html. The section ids
		 * are not assigned in method order, so check the id before reusing a number.
		 */
		public void showRagaEssentials(View v) {
			WebView web = (WebView) findViewById(R.id.sectionText2);
			TextView marker = (TextView) findViewById(R.id.markerSection2);
			
			if (web.getVisibility() == View.GONE) {
				
				marker.setText(R.string.arrowDown);
				web.setVisibility(View.VISIBLE);			
				// Pick the help page for the current language and screen size
				String fileName;
				
				int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/ragaessential.html";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "-large/ragaessential.html";
					break;
				default:	
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/ragaessential.html";
					break;
				}				
				String htmlstring = miscellaneous.readFromHTMLTemplateFile(fileName, this);				
				web.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);
			} else {
				marker.setText(R.string.arrowRight);
				web.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Toggles sectionText6 with markerSection6 and loads listenallsong.html.
		 */
		public void showListenAllSong(View v) {
			WebView web = (WebView) findViewById(R.id.sectionText6);
			TextView marker = (TextView) findViewById(R.id.markerSection6);
			
			if (web.getVisibility() == View.GONE) {
				
				marker.setText(R.string.arrowDown);
				web.setVisibility(View.VISIBLE);							
				// Pick the help page for the current language and screen size
				String fileName;
				
				int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/listenallsong.html";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "-large/listenallsong.html";
					break;
				default:	
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/listenallsong.html";
					break;
				}	
				String htmlstring = miscellaneous.readFromHTMLTemplateFile(fileName, this);				
				web.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);	
			} else {
				marker.setText(R.string.arrowRight);
				web.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Toggles sectionText12 with markerSection12 and loads vocalrecording.html. This is the
		 * highest section number among the handlers.
		 */
		public void showVocalRecording(View v) {
			WebView web = (WebView) findViewById(R.id.sectionText12);
			TextView marker = (TextView) findViewById(R.id.markerSection12);
			
			if (web.getVisibility() == View.GONE) {
				
				marker.setText(R.string.arrowDown);
				web.setVisibility(View.VISIBLE);							
				// Pick the help page for the current language and screen size
				String fileName;
				
				int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
				switch (screenSize) {
				case Configuration.SCREENLAYOUT_SIZE_SMALL:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/vocalrecording.html";
					break;
				case Configuration.SCREENLAYOUT_SIZE_LARGE:
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "-large/vocalrecording.html";
					break;
				default:	
					fileName = "help-" + miscellaneous.getLanguageFromSharedPreference(this) + "/vocalrecording.html";
					break;
				}	
				String htmlstring = miscellaneous.readFromHTMLTemplateFile(fileName, this);				
				web.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);	
			} else {
				marker.setText(R.string.arrowRight);
				web.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Puts f into R.id.topbar, replacing whatever fragment that container held before. No back
		 * stack entry is added, so a back press does not bring back the earlier fragment.
		 */
		public void replaceFragment(Fragment f) {
			fragmentManager = getSupportFragmentManager();
			transaction = fragmentManager.beginTransaction();		
			// The "TitleBar" tag lets other code find this fragment with findFragmentByTag. A
			// later replace reuses the same tag for the new fragment.
			transaction.replace(R.id.topbar, f, "TitleBar");		
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// commit schedules the change rather than applying it at once. Calling commit after
			// the activity has saved its state throws IllegalStateException, so this should be
			// called from onCreate or while the activity is active.
			transaction.commit();
		}
		
		/**
		 * Closes the screen when the back control is tapped. It calls the superclass back handling
		 * directly, then finish.
		 */
		public void OnBackButtonClick(View v) {
			// Calling super skips any onBackPressed override in this class and runs the default
			// handling, which pops a fragment back stack entry first if one exists.
			super.onBackPressed();
			// The explicit finish closes the activity even when the super call only popped a back
			// stack entry instead of ending the screen.
			finish();
		}
	}
