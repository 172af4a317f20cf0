package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.app.Activity;
import android.content.res.Resources;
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
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;

/**
 * Lists the songs found by search, sorted by locale collation. A click stores the song together
 * with its raga and prahar in shared preferences, then notifies the host.
 */
public class SearchResultDetailsList extends ListFragment {

	private JSONArray targetIdsJsonArray=new JSONArray(); // stays empty when the stored ids can't be read
	private HashMap<String,Integer> songAlphaIndexer=null; // Alphaindexer stores the starting position of each starting alphabet in list along with alphabet. 
	private String targetFilename; 
	private String[] songSections=null; // sections string used for displaying alphabets before every alphabet that starts
	private XmlData xmlData = null;
	private List<String> itemIdsList = null;
	private OnSongSelected iOnSongSelected;
	private CustomArrayAdapter customArrayAdapter;
	private Miscellaneous miscellaneous;
	private String language;
	private Resources mRes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		miscellaneous = new Miscellaneous();
		mRes = getActivity().getResources();
		
		// If reading or parsing the stored ids fails, targetIdsJsonArray stays empty and the plain
		// empty adapter below is used.
		try{
			language = miscellaneous.getLanguageFromSharedPreference(getActivity());
			targetIdsJsonArray=new JSONArray(miscellaneous.getSearchResultDetailsJSONIdsFromSharedPreference(getActivity()).toString());
			System.out.println("In SearchResultDetailsList"+targetIdsJsonArray);
			miscellaneous.setLocale(language,getActivity());
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		if(targetIdsJsonArray.length()>0){
			itemIdsList = new ArrayList<String>(miscellaneous.JSONArrayToList(targetIdsJsonArray));
			
			// sort items in alphabetical order
			itemIdsList=sortSongsInAlphabeticalOrder(GlobalTreeMapsHolder.getSongItemTitleTreeMap(),itemIdsList);
			
			// setting adapter
			customArrayAdapter=new CustomArrayAdapter(itemIdsList, getActivity(), 
						mRes.getIdentifier(GlobalTreeMapsHolder.getSong_layout_to_use(), "layout", getActivity().getPackageName()),
						-1, Miscellaneous.getFont(getActivity()),GlobalTreeMapsHolder.getSongItemTitleTreeMap(),GlobalTreeMapsHolder.getMovieJSONIdSongTreeMap(),getActivity(),null);
			customArrayAdapter.setHighlightcolor(GlobalTreeMapsHolder.getSong_highlight_color());
			// songAlphaIndexer and songSections are set only by the sort above and are null before
			// it, so these calls must stay after the sort.
			customArrayAdapter.setAlphaIndexer(songAlphaIndexer);
			customArrayAdapter.setSections(songSections);
			customArrayAdapter.setItemDataYearTreeMap(GlobalTreeMapsHolder.getSongYearTreeMap());
			customArrayAdapter.setItemMovieNameTreeMap(GlobalTreeMapsHolder.getMovieNameTreeMap());
			
			setListAdapter(customArrayAdapter);
		}
		else{
			// With no ids, customArrayAdapter stays null; the empty list has no rows, so
			// onListItemClick is not reached.
			setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,new String[]{}));
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		customArrayAdapter.setSelectedItem(position);
		customArrayAdapter.notifyDataSetChanged();
		// store the current position of the selected song
		miscellaneous.setSelectedSongPositionToSharedPreference(position, getActivity());
		// Rebuilds the id list in the same sorted order as onCreate, so the clicked position maps
		// to the same id the row shows.
		if(itemIdsList==null){
			itemIdsList = new ArrayList<String>(miscellaneous.JSONArrayToList(targetIdsJsonArray));
			
			// sort items in alphabetical order
			itemIdsList=sortSongsInAlphabeticalOrder(GlobalTreeMapsHolder.getSongItemTitleTreeMap(),itemIdsList);
		}
		miscellaneous.setSelectedSongIdToSharedPreference(itemIdsList.get(position), getActivity());
		JSONArray raagIdJsonArray = null;
		
		// A song with no drill-up entry makes the lookup throw, leaving raagIdJsonArray null, and
		// the raga and prahar step is skipped.
		try{
			raagIdJsonArray = new JSONArray(GlobalTreeMapsHolder.getSongDrillUpTargetIdsJSONArrayTreeMap().get(itemIdsList.get(position)).toString());
		}catch(Exception ex){
			
		}
		if(raagIdJsonArray!=null){
			try{
				// Only the first raga of the song and the first prahar of that raga are used.
				String raagId = raagIdJsonArray.getString(0);
				String praharId = GlobalTreeMapsHolder.getRagaDrillUpTargetIdsJSONArrayTreeMap().get(raagId).getString(0);
				
				// If any lookup below throws, the preference writes already made stay in place and
				// the remaining ones are skipped.
				miscellaneous.setSelectedRaagIdToSharedPreference(raagId, getActivity());
				// set the raag details before accessing them by calling this activity
				miscellaneous.setRaagsOfSelectedPraharToSharedPreference(GlobalTreeMapsHolder.getPraharDrillDownTargetIdsJSONArrayTreeMap().get(praharId).toString(), getActivity());
				// set target filename for list of raag details
				miscellaneous.setTargetRaaglistFileNameToSharedPreference(GlobalTreeMapsHolder.getPraharDrillDownItemTargetFilenameTreeMap().get(praharId).toString(), getActivity());
				miscellaneous.setCurrentPraharPositionFromSharedPreference(GlobalTreeMapsHolder.getPraharItemIdsList().indexOf(praharId), getActivity());
				miscellaneous.setSelectedPraharIdToSharedPreference(praharId, getActivity());
				
				// store the current list of songs json ids for ragas
				miscellaneous.setSongsOfSelectedRaagToSharedPreference(GlobalTreeMapsHolder.getRagaDrillDownTargetIdsJSONArrayTreeMap().get(raagId).toString(),getActivity());
				// set the filename for individual raag for song details
				miscellaneous.setTargetSonglistFileNameToSharedPreference(
						GlobalTreeMapsHolder.getRagaDrillDownItemTargetFilenameTreeMap().get(raagId),getActivity());
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		// The host is notified even when the raga and prahar lookup failed.
		iOnSongSelected.onSongSelected();
	}

	@Override
	public void onStart() {
		super.onStart();
		//set empty text for list
		setEmptyText("No Songs found.");
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setFastScrollEnabled(true);
		getListView().setEnabled(true);
	}
	
	// Check that the activity is using our interface
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Failing here makes a host that lacks OnSongSelected fail on attach rather than on
			// the first click.
			iOnSongSelected = (OnSongSelected) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSongSelected");
		}
	}
	
	// Container Activity must implement this interface
	public interface OnSongSelected {
		public void onSongSelected();
	}
	
	/*
	 * sortSongsInAlphabeticalOrder sorts the songs in proper alphabetical order according to the locale 
	 * and the AlphaIndexer is also stored to display alphabets and to scroll to perticular position of list while displaying songs
	 * SongSections are alphabets corresponds to alphaindexer which are to be displayed in list of songs to separates alphabets
	 */
    	public List<String> sortSongsInAlphabeticalOrder(TreeMap<String,String> itemDataTitlesTreeMap,List<String> itemIdsList){
    		// Holds only the requested ids and their titles; a duplicate id in the input becomes a
    		// single entry.
    		TreeMap<String, String> tempDataTitlesTreeMap = new TreeMap<String, String>();
    		for(int i = 0; i < itemIdsList.size(); i++){
    			// Every id needs a title; the collator below cannot compare a null title.
    			tempDataTitlesTreeMap.put(itemIdsList.get(i), itemDataTitlesTreeMap.get(itemIdsList.get(i)));
    		}
    		
	    	TreeMap<Integer, String> sortedItemIds = new TreeMap<Integer, String>();
			// The Collator orders titles for the default locale, and the TreeSet keeps one copy of
			// titles it treats as equal.
			Collection<String> titles = new TreeSet<String>(Collator.getInstance());
			songAlphaIndexer=new HashMap<String, Integer>();
			// songSections has one slot per row and is filled in the final row order.
			songSections=new String[itemIdsList.size()];
			titles.addAll(tempDataTitlesTreeMap.values());
	        String[] titlesArray = new String[tempDataTitlesTreeMap.size()];
	        titles.toArray(titlesArray);
	        
	        int l = 0;
	        // For each title in collated order, every id with that title is placed at the next
	        // position l. Example: a→"Zara", b→"aaj", c→"Dil" gives [b, c, a], indexer {A:0, D:1,
	        // Z:2} and sections [A, D, Z].
	        for (int i = 0; i < itemIdsList.size(); i++) {
	        	 
	        	for(Map.Entry<String, String> entry : tempDataTitlesTreeMap.entrySet()){
	        		
	          		 String key = entry.getKey();
	           		 String value = entry.getValue();
	           		 if (value.equals(titlesArray[i])){
	           			 sortedItemIds.put(l, key);
	           			 // The first row wins, so each upper-cased initial maps to the position
	           			 // where that letter starts; titles must not be empty here.
	           			 if (!songAlphaIndexer.containsKey(entry.getValue().substring(0,1).toUpperCase())) {
	           				 songAlphaIndexer.put(entry.getValue().substring(0,1).toUpperCase(), l);
	           			 }
	           			songSections[l]=entry.getValue().substring(0,1).toUpperCase();
	           			l++;
	           		 }
	          	}
	        	
	        }
	        
	        return new ArrayList<String>(sortedItemIds.values());

    	}
	
}
