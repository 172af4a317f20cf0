/*
 * Shows the songs of the selected raga, or every song when the action is "All", as a single-choice
 * list whose order follows a saved sorting preference. onCreate and onResume load the shared
 * GlobalTreeMapsHolder data if it is empty. loadData then picks the song ids, sorts them with
 * sortSongsInAlphabeticalOrder or sortSongsByYear, and wraps them in a CustomArrayAdapter. The
 * alphabetical sort also fills the static letter index and section arrays that loadData hands to
 * the adapter. A click saves the chosen song to shared preferences through Miscellaneous, plus its
 * raga and prahar for "All", then notifies the host activity through OnSongSelected.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;

@SuppressLint("ValidFragment")
public class SongList extends ListFragment {
	private Context context;
	private Resources mRes;
	private Miscellaneous miscellaneous;
	private CustomArrayAdapter customArrayAdapter;
	private String language = "";
	/**
	 * "All" lists every song. Any other value limits the list to the saved song ids of the
	 * selected raga.
	 */
	private String action = "";
	/**
	 * loadData compares this with ALPHABETICAL, ASCENDINGYEAR and DESCENDINGYEAR. Any other value
	 * leaves the ids in their source order.
	 */
	private String songSortingType;
	
	/**
	 * Row to highlight and scroll to. It is -1 when the saved song id is not in the list, because
	 * it comes from indexOf.
	 */
	public int selectedSong;
	
	public String targetFilename;
	private JSONArray targetIdsJsonArray;
	
	/**
	 * Maps an uppercase first letter to the first list position whose title starts with it. It is
	 * static, so every instance shares it. Each sort rebuilds it, and onResume sets it to null
	 * after loadData has passed it to the adapter.
	 */
	private static HashMap<String, Integer> songAlphaIndexer = new HashMap<String, Integer>();
	/**
	 * Holds the uppercase first letter of the title at each sorted position, filled only by the
	 * alphabetical sort.
	 */
	private static String [] songSections = new String[0];

	/**
	 * Bundle key under which action is saved and restored.
	 */
	private static String ACTION = "Action";
	private static String ALPHABETICAL = "Alphabetical";
	private static String ASCENDINGYEAR = "AscendingYear";
	private static String DESCENDINGYEAR = "DescendingYear";
	
	/**
	 * Language the list was last built for. onResume compares it with the saved preference to
	 * decide whether to rebuild the adapter.
	 */
	public static String currentLanguage = "" ;
	
	/**
	 * Song ids in displayed order, so a clicked position maps straight to its id.
	 */
	private List<String> itemIdsList = null;
	
	private OnSongSelected iOnSongSelected;
	
	/**
	 * The host activity must implement this. onAttach casts to it and fails otherwise.
	 */
	public interface OnSongSelected {
		public void onSongSelected();
		public void onSongListInitialised(TreeMap<String, String> songitemdatatitlestreemap, TreeMap<String, String> songitemdatayeartreemap, TreeMap<String, String> songitemdatamovietreemap, TreeMap<String, String> songitemdatamovieidtreemap, List<String> targetIdsJsonArray, TreeMap<String, String> songitemdatatitlescopytreemap, TreeMap<String, JSONArray> songsbyidtreemap);
	}
	
	public SongList() {
	}
	
	/**
	 * A fragment the system recreates goes through the no-argument constructor, so the action set
	 * here survives only through onSaveInstanceState and onCreate.
	 */
	public SongList(String action) {
		this.action = action;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();

		if (savedInstanceState != null) {
			this.action = savedInstanceState.getString(ACTION);
		}

		this.miscellaneous = new Miscellaneous();
		mRes = getActivity().getResources();
		
		// The JSON data is loaded into the global holder only when the song ids or prahar
		// drill-down map is empty, so later fragments reuse it.
		if(GlobalTreeMapsHolder.getSongItemIdsList().isEmpty() || GlobalTreeMapsHolder.getPraharDrillDownTargetIdsJSONArrayTreeMap().isEmpty()) {
			this.miscellaneous.readJsonDataFile(context);
			this.miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(getActivity());
		}

		this.language = this.miscellaneous.getLanguageFromSharedPreference(this.context);
		// Recording the language here lets onResume skip the rebuild while the language is
		// unchanged.
		currentLanguage = language;
		this.customArrayAdapter = this.loadData();
		
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		context = getActivity();
		miscellaneous = new Miscellaneous();
		mRes = context.getResources();
		// Highlight first, then notify, so the rows redraw with the new selection.
		customArrayAdapter.setSelectedItem(position);
		customArrayAdapter.notifyDataSetChanged();
		// Both position and id are saved. The id lets loadData and onResume find the row again
		// after a re-sort.
		miscellaneous.setSelectedSongPositionToSharedPreference(position, context);
		miscellaneous.setSelectedSongIdToSharedPreference(itemIdsList.get(position), context);

		// In the full list a song can belong to any raga. Its raga and prahar are traced through
		// the drill-up maps (song id, then the first raga id in its array, then that raga's first
		// prahar id) and saved as the current selection.
		if(this.action.equals("All")){
			JSONArray raaagIdjsonArray = null;
			try {
				// A missing id yields null here, and the exception is caught, leaving the array
				// null so the lookup below is skipped.
				raaagIdjsonArray = new JSONArray(GlobalTreeMapsHolder.getSongDrillUpTargetIdsJSONArrayTreeMap().get(itemIdsList.get(position)).toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (raaagIdjsonArray != null) {
				String raagiId = "", praharId;
				JSONArray praharIdArray;
				// One try covers every write, so a failure partway leaves the earlier preferences
				// written and the later ones not.
				try {
					raagiId = raaagIdjsonArray.getString(0);
					praharIdArray = GlobalTreeMapsHolder.getRagaDrillUpTargetIdsJSONArrayTreeMap().get(raagiId);
					praharId = praharIdArray.getString(0);
					miscellaneous.setSelectedRaagIdToSharedPreference(raagiId, context);
					miscellaneous.setRaagsOfSelectedPraharToSharedPreference(GlobalTreeMapsHolder.getPraharDrillDownTargetIdsJSONArrayTreeMap().get(praharId).toString(), context);
					miscellaneous.setTargetRaaglistFileNameToSharedPreference(GlobalTreeMapsHolder.getPraharDrillDownItemTargetFilenameTreeMap().get(praharId).toString(), context);
					miscellaneous.setCurrentPraharPositionFromSharedPreference(GlobalTreeMapsHolder.getPraharItemIdsList().indexOf(praharId), context);
					miscellaneous.setSelectedPraharIdToSharedPreference(praharId, context);
					miscellaneous.setSongsOfSelectedRaagToSharedPreference(GlobalTreeMapsHolder.getRagaDrillDownTargetIdsJSONArrayTreeMap().get(raagiId).toString(), getActivity());
					miscellaneous.setTargetSonglistFileNameToSharedPreference(GlobalTreeMapsHolder.getRagaDrillDownItemTargetFilenameTreeMap().get(raagiId), context);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		// Runs on every click, even when the raga lookup failed.
		iOnSongSelected.onSongSelected();

	}

	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		super.onStart();
		this.context = getActivity();
		this.setEmptyText("No Songs for selected Raga.");
		// Uses the value loadData set in onCreate. onResume sets the selection again after
		// attaching the adapter.
		this.getListView().setSelection(selectedSong);
		this.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		if (action.equalsIgnoreCase("All")){
			this.getListView().setFastScrollEnabled(true);

		}
		// setFastScrollAlwaysVisible needs API level 11, and the strict comparison enables it from
		// level 12 upward.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			if (action.equalsIgnoreCase("All")) {
				this.getListView().setFastScrollAlwaysVisible(true);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(ACTION, this.action);
		super.onSaveInstanceState(outState);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface gets a ClassCastException naming the
			// activity.
			this.iOnSongSelected = (OnSongSelected) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSongSelected");
		}

	}

	/**
	 * Each element is stringified in order. If reading fails, the ids gathered before the failure
	 * are returned.
	 */
	public List<String> jSONIdsToList(JSONArray targertIds) {

		List<String> targetidslist = new ArrayList<String>();
		try {
			for (int i = 0; i < targertIds.length(); i++) {
				targetidslist.add(targertIds.get(i).toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return targetidslist;
	}
	
	/**
	 * Example: ids A→"tum", B→"Aaj", C→"Hum" sort by Collator to B, C, A. The indexer becomes A→0,
	 * H→1, T→2 and the sections become [A, H, T].
	 */
	public List<String> sortSongsInAlphabeticalOrder(TreeMap<String, String> itemDataTitlesTreeMap,List<String> SongsIds) {

		context = getActivity();
		miscellaneous = new Miscellaneous();
		mRes = context.getResources();
		int k = 0;
		
		// Sort the Requested Songs in Alphabetical Order.
		// Get the Requested Songs TreeMap By Ids.
		TreeMap<String, String> tempDataTitlesTreeMap = new TreeMap<String, String>();
		// Only the requested ids are kept, keyed by id. Songs sharing a title therefore come out
		// in id order.
		for (int i = 0; i < SongsIds.size(); i++) {
			tempDataTitlesTreeMap.put(SongsIds.get(i),
					itemDataTitlesTreeMap.get(SongsIds.get(i)));
		}
		

		TreeMap<Integer, String> sortedItemIds = new TreeMap<Integer, String>();
		// The Collator-ordered set collapses duplicate titles, so titlesArray can have fewer real
		// entries than its length. The trailing null slots match no entry.
		Collection<String> titles = new TreeSet<String>(Collator.getInstance());


		try {
			songAlphaIndexer = new HashMap<String, Integer>();
			songSections = new String[SongsIds.size()];  
			titles.addAll(tempDataTitlesTreeMap.values());
			
		} catch (Exception e) {
			e.printStackTrace();
			
		}
		
		String [] titlesArray = new String[tempDataTitlesTreeMap.size()];
		
		titles.toArray(titlesArray);
		Set<Map.Entry<String, String>> setSongTitles = tempDataTitlesTreeMap.entrySet();
		
		// For the i-th title in sorted order, every entry is scanned, and each id with that title
		// is appended at position k.
		for (int i = 0; i < SongsIds.size() ; i++) {
			for (Map.Entry<String, String> entry : setSongTitles) {
				if(entry.getValue().equals(titlesArray[i])){
					sortedItemIds.put(k, entry.getKey());
					// Only the first title for each letter is recorded, which marks where that
					// letter's section starts.
					if (!songAlphaIndexer.containsKey(entry.getValue().substring(0,1).toUpperCase())){
						songAlphaIndexer.put(entry.getValue().substring(0,1).toUpperCase(), k);
					}
					songSections[k] = entry.getValue().substring(0,1).toUpperCase();
					k++;
				}
			}
		}
		
		return new ArrayList<String>(sortedItemIds.values());
	}
	
	/**
	 * Works like the alphabetical sort but over the values of the given map, here years. Songs
	 * with the same year stay together in id order, and that order is reversed for "DESC".
	 */
	public List<String> sortSongsByYear(TreeMap<String, String> itemDataTitlesTreeMap,List<String> SongsIds, String SortType) {
		
		context = getActivity();
		miscellaneous = new Miscellaneous();
		mRes = context.getResources();
		
		// Sort the Requested Songs by year.
		// Get the Requested Songs TreeMap By Ids.
		TreeMap<String, String> tempDataTitlesTreeMap = new TreeMap<String, String>();
		for (int i = 0; i < SongsIds.size(); i++) {
			tempDataTitlesTreeMap.put(SongsIds.get(i),
					itemDataTitlesTreeMap.get(SongsIds.get(i)));
		}
		
		
		TreeMap<Integer, String> sortedItemIds = new TreeMap<Integer, String>();
		Collection<String> titles = new TreeSet<String>(Collator.getInstance());


		// Year sorting leaves the indexer and sections empty, so the adapter gets no letter
		// sections.
		songAlphaIndexer = new HashMap<String, Integer>();
		songSections = new String[0]; 
		titles.addAll(tempDataTitlesTreeMap.values());
		
		String [] titlesArray = new String[tempDataTitlesTreeMap.size()];
		
		titles.toArray(titlesArray);
		Set<Map.Entry<String, String>> setSongTitles = tempDataTitlesTreeMap.entrySet();
		int m = 0;
		if(SortType.equals("ASC")){
			m = 0;
			for (int i = 0; i < SongsIds.size() ; i++) {
				for (Map.Entry<String, String> entry : setSongTitles) {
					if (entry.getValue().equals(titlesArray[i])) {
						sortedItemIds.put(m, entry.getKey());
						m++;
					}
				}
			}
		}else{
			// Keys count down from the array length, and the TreeMap returns values by ascending
			// key. Years 1990, 1975, 2001 for X, Y, Z give 3→Y, 2→X, 1→Z, so the result is Z, X,
			// Y.
			m = titlesArray.length;
			for (int i = 0; i < SongsIds.size() ; i++) {
				for (Map.Entry<String, String> entry : setSongTitles) {
					if (entry.getValue().equals(titlesArray[i])) {
						sortedItemIds.put(m, entry.getKey());
						m--;
					}
				}
			}
		}
		
		
		return new ArrayList<String>(sortedItemIds.values());
		
	}

	@Override
	public void onResume() {
		super.onResume();
		this.context = getActivity();
		miscellaneous = new Miscellaneous();
		mRes = context.getResources();
		if(GlobalTreeMapsHolder.getSongItemIdsList().isEmpty() || GlobalTreeMapsHolder.getPraharDrillDownTargetIdsJSONArrayTreeMap().isEmpty()) {
			this.miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(getActivity());
			this.miscellaneous.readJsonDataFile(context);
		}
		this.language = this.miscellaneous.getLanguageFromSharedPreference(this.context);

		// Unchanged language: keep the adapter and only refresh the selected row from the saved
		// id.
		if(currentLanguage.equals(this.language)) {
			if (itemIdsList != null) {
				this.selectedSong = itemIdsList.indexOf(this.miscellaneous.getSelectedSongIdFromSharedPreference(this.context));
			}
		}else {
			// Changed language: clear the old rows, record the new language, apply its locale, and
			// rebuild.
			if (this.customArrayAdapter != null) {
				this.customArrayAdapter.clear();
			}
			currentLanguage = this.language;
			this.miscellaneous.setLocale(this.language,getActivity());
			this.customArrayAdapter = this.loadData();			
		}
						
		if(this.customArrayAdapter != null){
			this.setListAdapter(this.customArrayAdapter);
			this.getListView().setSelection(this.selectedSong);
			// loadData has already passed these to the adapter. Reassigning the static fields
			// leaves those references untouched.
			songAlphaIndexer = null;
			songSections = null;
		}
		else {
			// loadData returns null when there are no songs. An empty adapter lets the list show
			// the empty text set in onStart.
			this.setListAdapter(new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1, new String[0]));
		}

	}

	private CustomArrayAdapter loadData() {
		CustomArrayAdapter custarrayAdpt = null;

		try{
			// The saved position is used only after a settings click, and it is later replaced by
			// the saved id's index when the list is not empty.
			if (this.miscellaneous.getIsSettingsClickFromSharedPreference(context)) {
				this.selectedSong = this.miscellaneous.getSelectedSongPositionFromSharedPreference(context);
			}
			
			this.targetIdsJsonArray = new JSONArray(this.miscellaneous.getSongsOfSelectedRaagFromSharedPreference(context).toString());
			this.targetFilename = this.miscellaneous.getTargetSonglistFileNameFromSharedPreference(context) + "_" + this.miscellaneous.getLanguageFromSharedPreference(context);
			this.miscellaneous.setLocale(this.language, context);
			songSortingType = this.miscellaneous.getSongSortingTypeFromSharedPreference(context);
		}catch(Exception ex){
			
		}
		itemIdsList = new ArrayList<String>();
		if(this.action.equals("All")){
			itemIdsList = GlobalTreeMapsHolder.getSongItemIdsList();			
		}else if(this.targetIdsJsonArray.length() > 0) {
			itemIdsList = this.jSONIdsToList(this.targetIdsJsonArray);		
		}
		
		if(itemIdsList.size() > 0) {
			// If any global map is missing, the data is loaded again before sorting reads it.
			if(GlobalTreeMapsHolder.getSongItemIdsList() == null || GlobalTreeMapsHolder.getPraharDrillDownTargetIdsJSONArrayTreeMap() == null || GlobalTreeMapsHolder.getSongItemTitleTreeMap() == null) {
				miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(getActivity());
				miscellaneous.readJsonDataFile(context);
			}
			if(songSortingType.equals(ALPHABETICAL)){
				itemIdsList = sortSongsInAlphabeticalOrder(GlobalTreeMapsHolder.getSongItemTitleTreeMap(), itemIdsList);
			}else if(songSortingType.equals(ASCENDINGYEAR)){
				itemIdsList = sortSongsByYear(GlobalTreeMapsHolder.getSongYearTreeMap(), itemIdsList, "ASC");
			}else if(songSortingType.equals(DESCENDINGYEAR)){
				itemIdsList = sortSongsByYear(GlobalTreeMapsHolder.getSongYearTreeMap(), itemIdsList, "DESC");
			}
			this.selectedSong = itemIdsList.indexOf(this.miscellaneous.getSelectedSongIdFromSharedPreference(this.context));
			// The row layout is resolved at runtime from the layout name kept in the holder.
			custarrayAdpt = new CustomArrayAdapter(itemIdsList, context, mRes.getIdentifier(GlobalTreeMapsHolder.getSong_layout_to_use(), "layout", context.getPackageName()), selectedSong, Miscellaneous.getFont(getActivity()) , GlobalTreeMapsHolder.getSongItemTitleTreeMap(),  GlobalTreeMapsHolder.getMovieJSONIdSongTreeMap(), getActivity(), null);
			custarrayAdpt.setHighlightcolor(GlobalTreeMapsHolder.getSong_highlight_color());
			// These are filled only after an alphabetical sort. Otherwise they are empty, or
			// whatever earlier code left in the static fields.
			custarrayAdpt.setAlphaIndexer(songAlphaIndexer);
			custarrayAdpt.setSections(songSections);
			custarrayAdpt.setItemDataYearTreeMap(GlobalTreeMapsHolder.getSongYearTreeMap());
			custarrayAdpt.setItemMovieNameTreeMap(GlobalTreeMapsHolder.getMovieNameTreeMap());
		}

		return custarrayAdpt;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Each callback that needs the context takes it from getActivity again before use.
		context = null;
	}

}
