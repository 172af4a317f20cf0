/*
 * Runs a search screen whose query box sits in the action bar: each edit of the box matches the
 * text, ignoring case, against song, composer, movie, singer and raga names held in
 * GlobalTreeMapsHolder, and shows the hits as one list with a section per category. When the
 * stored language is "hi", searching needs a particular Hindi input method to be installed,
 * enabled and set as the default. checkKeyBoard records those three checks in flags that gate both
 * the query box and Search. onResume refreshes the flags and loads the global maps if they are
 * empty, and onCreateOptionsMenu wires up the box. Tapping a result writes the selection into
 * shared preferences through Miscellaneous, starts a detail activity and finishes this one.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;

public class SearchInActionBar extends FragmentActivity{
	
	/**
	 * Holds one section per category that had hits, keyed by the localized header string; Search
	 * and the clear paths empty its sections and headers before the list is rebuilt.
	 */
	SeparatedListAdapter parentAdapter=null;
	ListView parentList = null;
	
	ArrayAdapter<String> ragaAdapter=null;
	ArrayAdapter <String>songAdapter=null;
	ArrayAdapter<String> singerAdapter=null;
	ArrayAdapter<String> composerAdapter=null;
	ArrayAdapter<String> movieAdapter=null;
	
	EditText et_search_query;
	Button button_search,btn_cross;
	TextView searchText,emptylistmessagetextview;

	/**
	 * Ids of the items that matched the current query, one list per category; Search clears them
	 * at the start of every run and then replaces each with its sorted copy.
	 */
	List<String> timezoneSearchedIds = new ArrayList<String>();
	List<String> ragaSearchedIds = new ArrayList<String>();
	List<String> songSearchedIds = new ArrayList<String>();
	List<String> singerSearchedIds = new ArrayList<String>();
	List<String> composerSearchedIds = new ArrayList<String>();
	List<String> movieSearchedIds = new ArrayList<String>();
	
	/**
	 * The input method id is compared with the system's default input method setting, and the
	 * package name is used for the installed and enabled checks; both only matter when the
	 * language is "hi".
	 */
	private final String googleHindiInputIME = "com.google.android.apps.inputmethod.hindi/.HindiInputMethodService";
	private final String googleHindiInputPackageName = "com.google.android.apps.inputmethod.hindi";
	
	String RAGA;
	String SONG;
	String SINGER;
	String COMPOSER;
	String MOVIE;
	Resources mRes;
	
	String targetFileName;
	
	Intent mIntent;
	FragmentActivity activity;
	
	Miscellaneous miscellaneous;
	XmlData xmlData;
	
	Button changeKeyBoard,enableKeyBoard;
	/**
	 * Request code for the input method settings screen; onActivityResult uses it to recheck the
	 * keyboard when the user returns.
	 */
	private final static int ENABLEDKEYBOARDRESULT=1234;
	View emptylistmessageview;
	Boolean isHindi = false;
	Boolean isEng = false;
	String queryString="";
	/**
	 * Set only by checkKeyBoard; all three must be true before the query box is enabled or Search
	 * does any matching.
	 */
	boolean inputKeyboardExists = false;
	boolean inputKeyboardEnabled = false;
	boolean inputKeyboardSetToDefault = false;
	
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout_higher);
		
		// A query passed in the "searchquery" extra is replayed into the box by
		// AddSearchQueryIfExists once the menu exists.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			queryString = extras.getString("searchquery");
		}
		
		miscellaneous = new Miscellaneous();
		// The locale is applied before the header strings below are read, so RAGA, SONG and the
		// rest match the labels SearchCustomArrayAdapter tags on each row.
		miscellaneous.setLocale(miscellaneous.getLanguageFromSharedPreference(this),this);
		
		mRes = getResources();
		RAGA = mRes.getString(R.string.ragaSearchHeader);
		SONG =  mRes.getString(R.string.songSearchHeader);
		SINGER =  mRes.getString(R.string.singerSearchHeader);
		COMPOSER = mRes.getString(R.string.composerSearchHeader);
		MOVIE = mRes.getString(R.string.movieSearchHeader);
		activity = this;
		parentAdapter = new SeparatedListAdapter(this);
		parentList = (ListView)findViewById(R.id.parentsearchlist);
		changeKeyBoard = (Button)findViewById(R.id.changeKeyboard);
		enableKeyBoard = (Button)findViewById(R.id.enableKeyboard);
		emptylistmessagetextview = (TextView)findViewById(R.id.emptylistmessage);
		emptylistmessagetextview.setText("");
		changeKeyBoard.setVisibility(View.INVISIBLE);
		enableKeyBoard.setVisibility(View.INVISIBLE);
		emptylistmessageview = emptylistmessagetextview;
		// With no adapter or an empty one, the list shows the message view, which doubles as the
		// place for keyboard warnings and the no-results text.
		parentList.setEmptyView(emptylistmessageview);
		changeKeyBoard.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		         imm.showInputMethodPicker();
			}
		});
		
		parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					
					// Stores the trimmed query in shared preferences before leaving the screen.
					miscellaneous.setSearchQueryStringToSharedPreference(et_search_query.getText().toString().trim(), activity);
					
					// Each row's tag carries its id and its category header; the header is what
					// picks the branch below.
					SearchCustomArrayAdapter.ExtraInfo extraInfo = (SearchCustomArrayAdapter.ExtraInfo) arg1.getTag();
					String itemId = extraInfo.itemId;
					String itemType = extraInfo.itemType;
					
					
					// Compared with the localized headers, so the tag's itemType must be built
					// from the same resource strings in the same locale.
					if(itemType.equalsIgnoreCase(RAGA))
					{
						// Stays "[]" when the raga has no drill-down entry, so the songs
						// preferences get an empty JSON array rather than nothing.
						String tempSongsJson = "[]";
						if(GlobalTreeMapsHolder.getRagaDrillDownTargetIdsJSONArrayTreeMap().containsKey(itemId))
						{
							tempSongsJson =  GlobalTreeMapsHolder.getRagaDrillDownTargetIdsJSONArrayTreeMap().get(itemId).toString();
						}
						
						miscellaneous.setSearchResultDetailsJSONIdsToSharedPreference(tempSongsJson, activity);
						miscellaneous.setSearchResultDetailsTitleToSharedPreference(GlobalTreeMapsHolder.getRagaItemTitleTreeMap().get(itemId),activity);
						miscellaneous.setSelectedSearchRaagsToSharedPreference(itemId, activity);
						miscellaneous.setSongsOfSelectedRaagToSharedPreference(tempSongsJson, activity);
						miscellaneous.setSelectedRaagIdToSharedPreference(itemId,activity);
						
						miscellaneous.setRagaFromSharedPreference(RAGASEARCH,activity);
						mIntent = new Intent(activity,SearchResultsDetailsActivity.class);
						mIntent.putExtra("requestFromRaga","raga");
					    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mIntent);
						activity.finish();
						
					}
					else if(itemType.equalsIgnoreCase(SINGER))
					{
						// Singer, composer and movie taps follow the same path: Miscellaneous
						// builds the song id list from the category's id-to-songs map and the
						// ordered song ids, and the name becomes the results title.
						miscellaneous.setSearchResultDetailsJSONIdsToSharedPreference(miscellaneous.getSongsBySingerComposerMovieRagaId(itemId, GlobalTreeMapsHolder.getSingerJSONIdSongTreeMap(), GlobalTreeMapsHolder.getSongItemIdsList()), activity);
						miscellaneous.setSearchResultDetailsTitleToSharedPreference(GlobalTreeMapsHolder.getSingerNameTreeMap().get(itemId),activity);
						miscellaneous.setRagaFromSharedPreference("",activity);
						mIntent = new Intent(activity,SearchResultsDetailsActivity.class);
					    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mIntent);
						activity.finish();
					}
					else if(itemType.equalsIgnoreCase(COMPOSER))
					{
						String tempResultString = miscellaneous.getSongsBySingerComposerMovieRagaId(itemId, GlobalTreeMapsHolder.getComposerJSONIdSongTreeMap(), GlobalTreeMapsHolder.getSongItemIdsList());
						miscellaneous.setSearchResultDetailsJSONIdsToSharedPreference(tempResultString, activity);
						miscellaneous.setSearchResultDetailsTitleToSharedPreference(GlobalTreeMapsHolder.getComposerNameTreeMap().get(itemId),activity);
						miscellaneous.setRagaFromSharedPreference("",activity);
						mIntent = new Intent(activity,SearchResultsDetailsActivity.class);
					    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mIntent);
						activity.finish();
					}
					else if(itemType.equalsIgnoreCase(MOVIE))
					{
						String tempResultString = miscellaneous.getSongsBySingerComposerMovieRagaId(itemId, GlobalTreeMapsHolder.getMovieJSONIdSongTreeMap(), GlobalTreeMapsHolder.getSongItemIdsList());
						miscellaneous.setSearchResultDetailsJSONIdsToSharedPreference(tempResultString, activity);
						miscellaneous.setSearchResultDetailsTitleToSharedPreference(GlobalTreeMapsHolder.getMovieNameTreeMap().get(itemId),activity);								
						miscellaneous.setRagaFromSharedPreference("",activity);
						mIntent = new Intent(activity,SearchResultsDetailsActivity.class);
					    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mIntent);
						activity.finish();
					}
					else if(itemType.equalsIgnoreCase(SONG))
					{
						miscellaneous.setSelectedSongIdToSharedPreference(itemId, activity);
						
						 JSONArray raagIdJsonArray = null;
						 String raagId;
							String praharId;
						
						// Finds the raga a song belongs to; if the song has no drill-up entry, the
						// get returns null, the exception is printed and raagIdJsonArray stays
						// null, so the prahar setup is skipped.
						try {
						raagIdJsonArray =  new JSONArray(GlobalTreeMapsHolder
								.getSongDrillUpTargetIdsJSONArrayTreeMap()
								.get(itemId).toString());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						
						if (raagIdJsonArray != null) {
							try {
								// Only the first raga id is used, and then only the first prahar
								// id of that raga, to rebuild the prahar → raga → song navigation
								// state SongDetailsActivity will read.
								raagId = raagIdJsonArray
										.getString(0);
								praharId = GlobalTreeMapsHolder
										.getRagaDrillUpTargetIdsJSONArrayTreeMap()
										.get(raagId).getString(0);
								
								miscellaneous.setSelectedRaagIdToSharedPreference(raagId, activity);
								
								if (GlobalTreeMapsHolder
										.getPraharDrillDownTargetIdsJSONArrayTreeMap()
										.containsKey(praharId)) {

									// Stores the ragas of that prahar, or "[]" when the prahar has
									// no drill-down list.
									miscellaneous.setRaagsOfSelectedPraharToSharedPreference(GlobalTreeMapsHolder.getPraharDrillDownTargetIdsJSONArrayTreeMap().get	(praharId).toString(), activity);
									
								} else {
									miscellaneous.setRaagsOfSelectedPraharToSharedPreference("[]", activity);

								}
								
								miscellaneous.setTargetRaaglistFileNameToSharedPreference(GlobalTreeMapsHolder.getPraharDrillDownItemTargetFilenameTreeMap().get(praharId).toString(), activity);
								
								// indexOf gives -1 when the prahar id is not in the ordered prahar
								// list.
								miscellaneous.setCurrentPraharPositionFromSharedPreference(
										GlobalTreeMapsHolder
												.getPraharItemIdsList()
												.indexOf(praharId),activity);
								
								miscellaneous.setSelectedPraharIdToSharedPreference(
										praharId, activity);
								
					            if(GlobalTreeMapsHolder.getRagaDrillDownTargetIdsJSONArrayTreeMap().containsKey(raagId))
					            {
					            	miscellaneous.setSongsOfSelectedRaagToSharedPreference(GlobalTreeMapsHolder.getRagaDrillDownTargetIdsJSONArrayTreeMap().get(raagId).toString(), activity);
					            }
					            else
					            {
					            	miscellaneous.setSongsOfSelectedRaagToSharedPreference("[]", activity);
					            }
								
								miscellaneous.setTargetSonglistFileNameToSharedPreference(GlobalTreeMapsHolder.getRagaDrillDownItemTargetFilenameTreeMap().get(raagId), activity);
								
								miscellaneous.setCurrentPraharPositionFromSharedPreference(
										GlobalTreeMapsHolder
												.getPraharItemIdsList()
												.indexOf(praharId),activity);

							} catch (Exception ex) {
								ex.printStackTrace();
							}

						}
						
						// Clears the raga-search marker and the prahar-button flag, then opens the
						// song screen with RequestFromSearch set.
						miscellaneous.setRagaFromSharedPreference("",activity);
						miscellaneous.setIsPraharButtonClickToSharedPreference(false,activity);
						mIntent = new Intent(activity,SongDetailsActivity.class);
						mIntent.putExtra("RequestFromSearch",true);
					    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mIntent);
						activity.finish();
						
						
					}
			}
		});
	}
	
	/**
	 * Runs the three keyboard checks in order, stopping at the first that fails, and updates the
	 * message and the two keyboard buttons. Only when action is "enable" does it turn the query
	 * box on. Example: language "hi", input method installed but not enabled gives the not-enabled
	 * message, shows the enable button, and leaves the box untouched.
	 */
	public void checkKeyBoard(String action)
	{
		// Resets the message and hides both buttons first so a state left from an earlier failure
		// is cleared.
		emptylistmessagetextview.setText("");
		changeKeyBoard.setVisibility(View.INVISIBLE);
		enableKeyBoard.setVisibility(View.INVISIBLE);
		inputKeyboardExists = checkIfKeyBoardExists(activity,miscellaneous);
		if(inputKeyboardExists)
		{
			inputKeyboardEnabled = checkIfKeyBoardEnabled(activity,miscellaneous);
			if(inputKeyboardEnabled)
			{
				inputKeyboardSetToDefault = checkIfKeyBoardSetToDefault(activity,miscellaneous);
				if(inputKeyboardSetToDefault)
				{
					emptylistmessagetextview.setText("");
					changeKeyBoard.setVisibility(View.INVISIBLE);
					if(action.equals("enable"))
					{
						et_search_query.setEnabled(true);
						// The soft keyboard is requested only when every check passes.
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
					}
					
				}
				else
				{
					emptylistmessagetextview.setText(mRes.getString(R.string.keyBoardNotSetToDefault));
					changeKeyBoard.setVisibility(View.VISIBLE);
					enableKeyBoard.setVisibility(View.INVISIBLE);
					if(action.equals("enable"))
					{
						// When the input method is enabled but not the default, the box is still
						// enabled so the user can type after switching with the picker.
						et_search_query.setEnabled(true);
					}
				}
			}
			else
			{
				emptylistmessagetextview.setText(mRes.getString(R.string.keyBoardNotEnabledMessage));
				enableKeyBoard.setVisibility(View.VISIBLE);
				changeKeyBoard.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// When the input method is missing, only the message is shown and neither button
			// appears.
			emptylistmessagetextview.setText(mRes.getString(R.string.keyBoardNotInstalledMessage));
		}
	}
	
	@SuppressLint("NewApi") @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		
		// The search widgets live inside the menu item's action view, so et_search_query and the
		// buttons are null until this method has run.
		View v = menu.findItem(R.id.mnu_search).getActionView();
		
		et_search_query = (EditText) v.findViewById(R.id.search_query);
		et_search_query.requestFocus();
		button_search = (Button) v.findViewById(R.id.button_search);
		searchText = (TextView)v.findViewById(R.id.searchText);
		btn_cross = (Button)v.findViewById(R.id.button_Cross);
		
		// Relies on the flags left by the latest checkKeyBoard call; when they all pass, the
		// keyboard is shown and any passed-in query is replayed.
		if(inputKeyboardExists && inputKeyboardEnabled && inputKeyboardSetToDefault)
		{
			et_search_query.setEnabled(true);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null){
		          
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		    }
			AddSearchQueryIfExists();
		}
		else
		{
			et_search_query.setEnabled(false);
		}
		
		// Every touch rechecks the keyboard, so a user who changed input method elsewhere can type
		// without reopening the screen; returning false lets the touch go on to the EditText.
		et_search_query.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	checkKeyBoard("enable");
	        	if(inputKeyboardExists && inputKeyboardEnabled && inputKeyboardSetToDefault)
				{
					et_search_query.setEnabled(true);
				}
				else
				{
					et_search_query.setEnabled(false);
				}
	            return false;
	        }
	    });
		// Replaces the picker listener set in onCreate; after opening the picker it rechecks the
		// keyboard and shows the enter-query prompt.
		changeKeyBoard.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		         imm.showInputMethodPicker();
		         checkKeyBoard("enable");
		         emptylistmessagetextview.setText(mRes.getString(R.string.enterSearchqueryError));
		         emptylistmessagetextview.setText(mRes.getString(R.string.enterSearchqueryError));
		         
			}
		});
		
		enableKeyBoard.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
		         // The result comes back through onActivityResult under ENABLEDKEYBOARDRESULT.
		         startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), ENABLEDKEYBOARDRESULT);
			}
		});
		
				// The cross button empties the box and the result sections and puts back the
				// search icon and hint.
				btn_cross.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						button_search.setVisibility(View.VISIBLE);
						searchText.setVisibility(View.VISIBLE);
						btn_cross.setVisibility(View.INVISIBLE);
						ClearText();
					}
	
					private void ClearText() {
						
						et_search_query.setText("");					

						// Observers are told the data is invalid before sections and headers are
						// cleared.
						parentAdapter.notifyDataSetInvalidated();
						parentAdapter.sections.clear();
						parentAdapter.headers.clear();
						
						btn_cross.setVisibility(View.INVISIBLE);
						button_search.setVisibility(View.VISIBLE);
						searchText.setVisibility(View.VISIBLE);
						
					}
				});
				// Runs a full Search on every edit that leaves text in the box; an empty box
				// clears the results instead.
				et_search_query.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,int count) {
						int querylength = et_search_query.getText().length();
						
						if (querylength > 0) {
							searchText.setVisibility(View.INVISIBLE);
              
							button_search.setVisibility(View.INVISIBLE);	
							btn_cross.setVisibility(View.VISIBLE);
							
							// Pick the character just typed or exposed by the edit to validate its script
							char t;
							// Picks the character to check against the language: for start 0 with
							// count 0 it is the last character, for start 0 it is the last
							// inserted one, otherwise the one just before start+count. Example:
							// typing "b" after "a" gives start 1, count 1, so index 1, which is
							// 'b'.
							if(start==0)
							{							
								if(count==0)
								{
							         t=s.charAt(querylength - 1);
								}
								else
								{
								 t=s.charAt(count-1);
								}															
							}
							else
							{
								t=s.charAt(start+count-1);							
								System.out.println(3);
							}

							int ascii = (int)t;
							
							// A character that does not fit the language setting shows a message
							// naming the language and wipes the box and the results.
							if (!miscellaneous.isValidCharacter(activity,ascii)) 
							{
								String selectedlang;
								if(miscellaneous.getLanguageFromSharedPreference(activity).equals("hi"))
								{
									selectedlang = "Hindi ";
								}
								else
								{
									selectedlang = "English ";
								}
								
				                // The resource text holds the placeholder %%selectedlang%%, which
				                // is replaced by "Hindi " or "English " according to the stored
				                // language.
				                String msg = mRes.getString(R.string.searchkeyboardchangemodeerror).replace("%%selectedlang%%", selectedlang);
								emptylistmessagetextview.setText(msg);
					            changeKeyBoard.setVisibility(View.INVISIBLE);
								
					            parentAdapter.notifyDataSetInvalidated();
								parentAdapter.sections.clear();
								parentAdapter.headers.clear();
								
								// Setting empty text fires this watcher again with length 0, which
								// runs the empty branch and restores the search icon and hint.
								et_search_query.setText("");		      
							} 
							else {
								emptylistmessagetextview.setText("");
								changeKeyBoard.setVisibility(View.INVISIBLE);
								Search(et_search_query.getText().toString());	
								button_search.setVisibility(View.INVISIBLE);
								searchText.setVisibility(View.INVISIBLE);
								btn_cross.setVisibility(View.VISIBLE);
							}
						} else {
							button_search.setVisibility(View.VISIBLE);
							searchText.setVisibility(View.VISIBLE);							
							btn_cross.setVisibility(View.INVISIBLE);
							changeKeyBoard.setVisibility(View.INVISIBLE);
						
							parentAdapter.notifyDataSetInvalidated();
							parentAdapter.sections.clear();
							parentAdapter.headers.clear();
						}
	
					}
	
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}
	
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // Returning from input method settings rechecks the keyboard so the box can be enabled
	    // right away.
	    if(requestCode == ENABLEDKEYBOARDRESULT )
	    {
	    	checkKeyBoard("enable");
	    }
	}
	
	/**
	 * Every menu selection is consumed with no action.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return true;
	}
	
	/**
	 * Reports true for any language other than "hi"; for "hi" it is true only if the package
	 * manager knows the Hindi input package.
	 */
	public boolean checkIfKeyBoardExists(FragmentActivity act, Miscellaneous misc)
	{
		boolean inputKeyBoardExists=false;
		if(misc.getLanguageFromSharedPreference(this).equals("hi"))
		{
			try {
	            act.getPackageManager().getApplicationInfo(googleHindiInputPackageName, 0);
	            inputKeyBoardExists =  true;
	        } catch (PackageManager.NameNotFoundException e) {
	        	inputKeyBoardExists = false;
	        }
		}
		else
		{
			inputKeyBoardExists = true;
		}
		return inputKeyBoardExists;
	}
	
	/**
	 * For "hi", scans the enabled input methods for the Hindi input package; other languages
	 * always pass.
	 */
	public boolean checkIfKeyBoardEnabled(FragmentActivity act, Miscellaneous misc)
	{
		boolean keyboardEnabled = false;
		if(misc.getLanguageFromSharedPreference(act).equals("hi"))
		{
			final InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			List<InputMethodInfo> enabledInputs = imm.getEnabledInputMethodList();
			for(int i =0;i<enabledInputs.size();i++)
			{
				if(enabledInputs.get(i).getPackageName().equals(googleHindiInputPackageName))
				{
					keyboardEnabled = true;
				}
			}
		}
		else
		{
			keyboardEnabled = true;
		}
		return keyboardEnabled;
	}
	
	public boolean checkIfKeyBoardSetToDefault(FragmentActivity act, Miscellaneous misc)
	{
		// Reads the system's current default input method id; for "hi" it must equal
		// googleHindiInputIME exactly.
		String currentIME = Settings.Secure.getString(
		getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		boolean keyboardSetToDefault=false;
		if(misc.getLanguageFromSharedPreference(act).equals("hi"))
		{
			if(googleHindiInputIME.equals(currentIME))
			{
				keyboardSetToDefault = true;
			}
			else
			{
				keyboardSetToDefault = false;
			}
		}
		else
		{
			keyboardSetToDefault = true;
		}
		return keyboardSetToDefault;
	}
	
	ArrayList<String> results;
	ArrayList<String> itemIdsList;
	
	/**
	 * Rebuilds the sectioned results for the query, checking songs, composers, movies, singers and
	 * ragas in that order. A category with hits gets a sorted adapter; one without hits has its
	 * section removed. If the keyboard checks fail, it empties the box and reruns checkKeyBoard
	 * instead.
	 */
	public void Search(String query) {

		parentAdapter.notifyDataSetInvalidated();
		parentAdapter.sections.clear();
		parentAdapter.headers.clear();
		
		if (inputKeyboardExists && inputKeyboardEnabled && inputKeyboardSetToDefault) {
			
			timezoneSearchedIds.clear();
			ragaSearchedIds.clear();
			songSearchedIds.clear();
			composerSearchedIds.clear();
			singerSearchedIds.clear();
			movieSearchedIds.clear();
			
			query = query.trim();
			
			// Queries shorter than two characters after trimming leave the results empty; for
			// example " a " trims to "a" and returns here.
			if (query.equals("") || query.length() <= 1) {
				
				parentAdapter.notifyDataSetInvalidated();
				parentAdapter.sections.clear();
				parentAdapter.headers.clear();
				
				return;
			}
			
			TreeMap<String,String> temptree = GlobalTreeMapsHolder.getSongItemTitleTreeMap();
			List<String> templist = GlobalTreeMapsHolder.getSongItemIdsList();
			
			// Walks the ordered id list and looks each title up in the map, so every listed id
			// needs a title entry.
			for (int i = 0; i < templist.size(); i++) 
			{
				String tempstring = temptree.get(templist.get(i));
				// The match is a substring test after lowercasing both sides; for example "raj"
				// matches the title "Dil Raja".
				if (tempstring.toLowerCase().contains(query.toLowerCase()))
				{
					songSearchedIds.add(templist.get(i));
				}
			}
			if(songSearchedIds.size()>0)
			{
				songSearchedIds = sortInAlphabeticalOrder(temptree,songSearchedIds);
				songAdapter = new SearchCustomArrayAdapter(this,R.layout.searchlistitem,songSearchedIds,GlobalTreeMapsHolder.getSongItemTitleTreeMap(),SONG);
				parentAdapter.addSection(SONG, songAdapter);
			}
			else
			{
				if (parentAdapter.sections.containsKey(SONG)) 
				{					
				parentAdapter.sections.remove(SONG);
				}
			}
			
			temptree = GlobalTreeMapsHolder.getComposerNameTreeMap();
			templist = GlobalTreeMapsHolder.getComposerIdsList();

			for (int i = 0; i < templist.size(); i++) 
			{
				String tempstring = temptree.get(templist.get(i));
				if (tempstring.toLowerCase().contains(query.toLowerCase()))
				{
					composerSearchedIds.add(templist.get(i));
				}
			}
			if(composerSearchedIds.size()>0)
			{
				composerSearchedIds = sortInAlphabeticalOrder(temptree,composerSearchedIds);
				composerAdapter = new SearchCustomArrayAdapter(this,R.layout.searchlistitem,composerSearchedIds,GlobalTreeMapsHolder.getComposerNameTreeMap(),COMPOSER);
				parentAdapter.addSection(COMPOSER, composerAdapter);
			}
			else
			{
				if (parentAdapter.sections.containsKey(COMPOSER)) {					
				parentAdapter.sections.remove(COMPOSER);
				}
			}
			
			temptree = GlobalTreeMapsHolder.getMovieNameTreeMap();
			templist = GlobalTreeMapsHolder.getMovieIdsList();

			for (int i = 0; i < templist.size(); i++) 
			{
				String tempstring = temptree.get(templist.get(i));
				if (tempstring.toLowerCase().contains(query.toLowerCase()))
				{
					movieSearchedIds.add(templist.get(i));
				}
			}
			if(movieSearchedIds.size()>0)
			{
				movieSearchedIds = sortInAlphabeticalOrder(temptree,movieSearchedIds);
				movieAdapter = new SearchCustomArrayAdapter(this,R.layout.searchlistitem,movieSearchedIds,GlobalTreeMapsHolder.getMovieNameTreeMap(),MOVIE);
				parentAdapter.addSection(MOVIE, movieAdapter);
			}
			else
			{
				if (parentAdapter.sections.containsKey(MOVIE)) {					
				parentAdapter.sections.remove(MOVIE);
				}
			}
			
			temptree = GlobalTreeMapsHolder.getSingerNameTreeMap();
			templist = GlobalTreeMapsHolder.getSingerIdsList();

			for (int i = 0; i < templist.size(); i++) 
			{
				String tempstring = temptree.get(templist.get(i));
				if (tempstring.toLowerCase().contains(query.toLowerCase()))
				{
					singerSearchedIds.add(templist.get(i));
				}
			}
			if(singerSearchedIds.size()>0)
			{
				singerSearchedIds = sortInAlphabeticalOrder(temptree,singerSearchedIds);
				singerAdapter = new SearchCustomArrayAdapter(this,R.layout.searchlistitem,singerSearchedIds,GlobalTreeMapsHolder.getSingerNameTreeMap(),SINGER);
				parentAdapter.addSection(SINGER, singerAdapter);
			}
			else
			{
				if (parentAdapter.sections.containsKey(SINGER)) {					
				parentAdapter.sections.remove(SINGER);
				}
			}
			
			temptree = GlobalTreeMapsHolder.getRagaItemTitleTreeMap();
			templist = GlobalTreeMapsHolder.getRagaItemIdsList();

			for (int i = 0; i < templist.size(); i++) 
			{
				String tempstring = temptree.get(templist.get(i));
				if (tempstring.toLowerCase().contains(query.toLowerCase()))
				{
					ragaSearchedIds.add(templist.get(i));
				}
			}
			
			if(ragaSearchedIds.size()>0)
			{
				ragaSearchedIds = sortInAlphabeticalOrder(temptree,ragaSearchedIds);
				ragaAdapter = new SearchCustomArrayAdapter(this,R.layout.searchlistitem,ragaSearchedIds,GlobalTreeMapsHolder.getRagaItemTitleTreeMap(),RAGA);
				parentAdapter.addSection(RAGA, ragaAdapter);
			}
			else
			{
				if (parentAdapter.sections.containsKey(RAGA)) {					
				parentAdapter.sections.remove(RAGA);
				}
			}
			
			// The no-results text is shown only when no category matched; setAdapter then attaches
			// the rebuilt adapter.
			if(parentAdapter.sections.size()==0)
			{
				emptylistmessagetextview.setText("No results found.");
			}
			parentList.setAdapter(parentAdapter);
		}
		else {
			
			et_search_query.setText("");
			checkKeyBoard("enable");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the two language flags into the state bundle.
		outState.putBoolean("ISHINDI", isHindi);
		outState.putBoolean("ISENG", isEng);
	}
	
	/**
	 * Marker written through setRagaFromSharedPreference when a raga result is opened; other
	 * result types write "".
	 */
	String RAGASEARCH = "raga";
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Rebuilds Miscellaneous and reapplies the stored language each time the screen returns.
		miscellaneous = new Miscellaneous();
		miscellaneous.setLocale(miscellaneous.getLanguageFromSharedPreference(this),this);
		// An empty action refreshes the messages, buttons and flags without enabling the query
		// box.
		checkKeyBoard("");
		
		if(GlobalTreeMapsHolder.getSongItemTitleTreeMap().isEmpty()) // load the data if the holders are empty
	    {
	    	// Reads the JSON data and fills the global maps when the song title map is empty, so
	    	// Search has data to scan.
	    	miscellaneous.readJsonDataFile(this);
			miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(this);
	    }
	}
	
	/**
	 * Goes back to PageViewerActivity with CLEAR_TOP and finishes this screen; it takes a View so
	 * it can act as a click handler.
	 */
	public void BackClicked(View v)
	{
		Intent back = new Intent(this,PageViewerActivity.class);
		back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(back);
		finish();
	}
	
	/**
	 * Replays queryString into the box and runs Search on it when it is not empty, putting the
	 * cursor at the end. When the keyboard checks fail, it disables the box and hides the soft
	 * keyboard instead.
	 */
	public void AddSearchQueryIfExists()
	{
		if(inputKeyboardExists && inputKeyboardEnabled && inputKeyboardSetToDefault)
		{
			if(queryString.equals(""))
			{
				et_search_query.setEnabled(true);
				et_search_query.setText(queryString);
			}
			else
			{
				et_search_query.setEnabled(true);
				et_search_query.setText(queryString);
				et_search_query.setSelection(queryString.length());
				Search(queryString);
				button_search.setVisibility(View.INVISIBLE);
				searchText.setVisibility(View.INVISIBLE);
				btn_cross.setVisibility(View.VISIBLE);
			}
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		else
		{
			 et_search_query.setEnabled(false);
			 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}

	// Orders the given ids by their titles using locale-aware collation
	public List<String> sortInAlphabeticalOrder(TreeMap<String,String> itemDataTitlesTreeMap,List<String> itemIdsList)
	{
		// Builds an id-to-title map limited to the given ids, so it holds one title per id.
		TreeMap<String,String> tempDataTitlesTreeMap = new TreeMap<String,String>();
		
		for(int i=0;i<itemIdsList.size();i++)
		{
			tempDataTitlesTreeMap.put(itemIdsList.get(i),  itemDataTitlesTreeMap.get(itemIdsList.get(i)));
		}
		
		TreeMap<Integer,String> sortedItemIds = new TreeMap<Integer,String>();
				
		// The Collator uses the default locale; as a set it keeps each distinct title once, so the
		// array can end with unused null slots.
		Collection<String>  titles = new TreeSet<String>(Collator.getInstance());
		titles.addAll(tempDataTitlesTreeMap.values());	
		String[] titlesArray = new String[tempDataTitlesTreeMap.size()];
		titles.toArray(titlesArray);
		int l=0;
		// For each title in collation order, appends every id with that title; the counter l keeps
		// the append order. Example: s1 "Beta" and s2 "alpha" sort to "alpha", "Beta" and give
		// [s2, s1]; two ids sharing a title are both added at that title's position, and the
		// trailing nulls match nothing.
		for (int i = 0; i < itemIdsList.size(); i++) 
		{
		  for (Map.Entry<String, String> entry : tempDataTitlesTreeMap.entrySet())
		  {
			  if(entry.getValue().equals(titlesArray[i]))
			  {
				sortedItemIds.put(l, entry.getKey());
				l++;
			  }		  
		  }
		}		
		
		// Returns a new list in order of the counter keys.
		return new ArrayList<String>(sortedItemIds.values());
	}
}
