/*
 * Shows the playable songs of the selected raga as a list fragment, with a header that counts them
 * and a button whose background marks whether the raga has a Saavn link. onCreate reloads the
 * shared GlobalTreeMapsHolder data if it is empty, then loadData reads the raga's song ids from
 * shared preferences. loadData keeps only songs with a Saavn value, sorts them by the saved
 * sorting type and builds the adapter. The sorters also fill the static fast-scroll index used by
 * the adapter. onResume attaches the adapter, rebuilding it only when the saved language differs
 * from the static currentLanguage. A row click stores the chosen position and id in preferences
 * and notifies the host activity.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;

public class PlayableSongList extends ListFragment {
	

	private XmlData xmlData = null;
	private String language = "";
	private String action = ""; // determines whether this is the full song list or a filtered one
	private List<String> itemIdsList = null;
	
	public CustomArrayAdapter customArrayAdapter;
	/**
	 * ACTION is the Bundle key under which action survives recreation, and ALL is the action value
	 * that selects the full song list and turns on fast scrolling.
	 */
	private static String ACTION = "Action";	
	private static String ALL = "All";
	private static String ALPHABETICAL = "Alphabetical";
	private static String ASCENDINGYEAR = "AscendingYear";
	private static String DESCENDINGYEAR = "DescendingYear";
	private static String PLAYABLE = "Playable";
	
	private OnPlayableSongSelected iOnSongSelected;
	
	public int selectedRaag;
	public int selectedSong;
	private Context context;
	/**
	 * Static so it outlives each fragment instance; onResume compares it with the saved language
	 * to decide whether the list must be rebuilt.
	 */
	public static String currentLanguage = "";

	private JSONArray targetIdsJsonArray;
	private String songSortingType;
	private Miscellaneous miscellaneous;
	
	private String targetFilename;
	private Resources mRes;
	/**
	 * Filled by the alphabetical sort with the first list position of each capital initial, and by
	 * the year sort reset to empty; loadData hands both to the adapter.
	 */
	private static HashMap<String, Integer> songAlphaIndexer = new HashMap<String, Integer>();
	private static String[] songSections = new String[0];
	private String SelectedRagaId;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		miscellaneous = new Miscellaneous();
		context = getActivity();
		mRes=context.getResources();
		if (savedInstanceState != null) {
			action = savedInstanceState.getString(ACTION);			
		}
		
		// reload the global data if it has been lost
		if(GlobalTreeMapsHolder.getSongItemIdsList().isEmpty() || GlobalTreeMapsHolder.getPraharDrillDownTargetIdsJSONArrayTreeMap().isEmpty()){
			// Both calls run only when the shared song list or prahar map is empty, for example
			// after the process was restarted.
			miscellaneous.readJsonDataFile(context);
			miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(getActivity());
		}
		
		language = miscellaneous.getLanguageFromSharedPreference(context);
		currentLanguage = language;
		miscellaneous.setLocale(language,context);
		// loadData runs before SelectedRagaId is read, which is fine because loadData does not use
		// that field.
		customArrayAdapter = loadData();
		SelectedRagaId=miscellaneous.getSelectedRaagIdFromSharedPreference(context);
					
	}
	
    

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, parent, savedInstanceState);
		View PlayableSongRowView = inflater.inflate(R.layout.songlist,
                parent, false);
		
		TextView PlayableSong = (TextView) PlayableSongRowView.findViewById(R.id.Playable);
		Button SaavnPlayable = (Button) PlayableSongRowView.findViewById(R.id.SaavnPlayable); 
			
		// The header count covers the selected raga's songs together with the Saavn url map.
		int totalplayablesongs = miscellaneous.getTotalNoOfPlayableSongsOnSaavn(GlobalTreeMapsHolder.getRagaDrillDownTargetIdsJSONArrayTreeMap().get(SelectedRagaId),GlobalTreeMapsHolder.getItemUrlSaavn());	
		String availsong = getResources().getString(R.string.availableSongs);
		String Noavailsong = getResources().getString(R.string.noavailableSongs);
		String oneavailsong = getResources().getString(R.string.oneavailableSongs);
		
		// Zero shows the no-songs text, one uses the singular string and any other count the
		// plural, e.g. 5 gives "5 " plus availableSongs. In Hindi the number is rendered by
		// getNumbersInHindi and shown in the bundled font.
		if(totalplayablesongs == 0)
		{						
			if("hi".equals(miscellaneous.getLanguageFromSharedPreference(context))){					
				Typeface font = Miscellaneous.getFont(getActivity());					
				PlayableSong.setTypeface(font);			
				}	//goes here if language not hindi
			else{
				PlayableSong.setTypeface(Typeface.SERIF);
				}
			PlayableSong.setText(Noavailsong);					
		
		}
		else
		{
		
		String totalsongs_in_lang = "";
		if("hi".equals(miscellaneous.getLanguageFromSharedPreference(context))){					
			Typeface font = Miscellaneous.getFont(getActivity());					
			PlayableSong.setTypeface(font);			
			totalsongs_in_lang = miscellaneous.getNumbersInHindi(totalplayablesongs);
			}	//goes here if language not hindi
		else{
			PlayableSong.setTypeface(Typeface.SERIF);
			totalsongs_in_lang = "" + totalplayablesongs;
			}
		if(totalplayablesongs==1){
			PlayableSong.setText(totalsongs_in_lang+ " " + oneavailsong);
		}
		else{
		PlayableSong.setText(totalsongs_in_lang +" "+ availsong);
		}
		}	
		
		if(GlobalTreeMapsHolder.getItemRagaUrlSaavnAll().containsKey(SelectedRagaId)){
			
			// A raga whose Saavn value is "0" or blank after trimming gets no button background,
			// the same as a raga missing from the map.
			if(GlobalTreeMapsHolder.getItemRagaUrlSaavnAll().get(SelectedRagaId).trim().equalsIgnoreCase("0") || GlobalTreeMapsHolder.getItemRagaUrlSaavnAll().get(SelectedRagaId).trim().equalsIgnoreCase("")){
				SaavnPlayable.setBackgroundResource(0);						
			}
			else{
				SaavnPlayable.setBackgroundResource(R.drawable.allplayablesong_btn);
			}
		}
		else
		{
			SaavnPlayable.setBackgroundResource(0);
		}
		
		return (PlayableSongRowView);
	}
	
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		context = getActivity();
		miscellaneous = new Miscellaneous();
		mRes=context.getResources();
		// Highlights the tapped row, then saves position and id so loadData can restore the
		// selection after a rebuild.
		customArrayAdapter.setSelectedItem(position);
		customArrayAdapter.notifyDataSetChanged();			
		
		miscellaneous.setSelectedSongPositionToSharedPreference(position,context);	
		miscellaneous.setSelectedSongIdToSharedPreference(itemIdsList.get(position), context);
		iOnSongSelected.onSongSelected();
	}	
			
	@SuppressLint("NewApi")
	@Override
	public void onStart() {
		super.onStart();
		context = getActivity();

		if(action.equalsIgnoreCase(ALL)){
			getListView().setFastScrollEnabled(true);
		}

		// The always-visible scrollbar needs API level 12 or later, and like fast scrolling it is
		// enabled only for the full list.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && action.equalsIgnoreCase(ALL)){
			getListView().setFastScrollAlwaysVisible(true);
		}
		

		getListView().setSelection(selectedSong);
	}
	
		

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// The host activity must implement OnPlayableSongSelected; otherwise attaching fails
			// at once with a ClassCastException.
			iOnSongSelected = (OnPlayableSongSelected) activity;
		}
		catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSongSelected");
        }	
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(ACTION,action);
		super.onSaveInstanceState(outState);
	}
	
	public interface OnPlayableSongSelected {  

		public void onSongSelected();
    } 
	
	/**
	 * Returns the ids ordered by title using the locale Collator. For titles Aaja, Aap, Baharon
	 * the ids come out in that order, songAlphaIndexer becomes A→0, B→2 and songSections becomes
	 * [A, A, B].
	 */
	public List<String> sortSongsInAlphabeticalOrder(TreeMap<String,String> itemDataTitlesTreeMap,List<String> itemIdsList){
		
		context = getActivity();
		miscellaneous = new Miscellaneous();
		mRes=context.getResources();
		
		TreeMap <String,String> tempDataTitlesTreeMap = new TreeMap<String,String>();
		
		for(int i=0;i<itemIdsList.size();i++){
			tempDataTitlesTreeMap.put(itemIdsList.get(i), itemDataTitlesTreeMap.get(itemIdsList.get(i)));
		}
		
		TreeMap<Integer,String> sortedItemIds = new TreeMap<Integer,String>();
		List<String> sortedItemIdsList = null;
		 
			
			// The Collator-backed TreeSet both sorts and merges titles the Collator considers
			// equal. The inner loop then places every id with that title at consecutive positions,
			// in id order.
			TreeSet<String> unordered = new TreeSet<String>(Collator.getInstance());		
			String[] ordered = new String[0];
			try{
				songAlphaIndexer = new HashMap<String,Integer>();
				songSections = new String[itemIdsList.size()];
				unordered.addAll(tempDataTitlesTreeMap.values());
			}
			catch(Exception ex){ex.printStackTrace();}			
			ordered =new String[tempDataTitlesTreeMap.size()];
			// When merged titles make the set smaller than the array, the trailing slots stay null
			// and match no entry.
			unordered.toArray(ordered);
	
		int position=0;
		
		
		for(int i=0;i<itemIdsList.size();i++){
			for (Map.Entry<String, String> entry : tempDataTitlesTreeMap.entrySet()) {
				if(entry.getValue().equals(ordered[i])){
					sortedItemIds.put(position, entry.getKey());
					if(!songAlphaIndexer.containsKey(entry.getValue().substring(0,1).toUpperCase())){
						songAlphaIndexer.put(entry.getValue().substring(0,1).toUpperCase(), position);
					}
					songSections[position] = entry.getValue().substring(0,1).toUpperCase();
					position++;
				}
			}
		}
		
		sortedItemIdsList = new ArrayList<String>(sortedItemIds.values());	
		
		return sortedItemIdsList;
	}
	
	
	/**
	 * Same placement scheme as the alphabetical sort, but keyed on the year strings; the
	 * fast-scroll index is cleared, so year order has no sections.
	 */
	public List<String> sortSongsByYear(TreeMap<String,String> itemDataTitlesTreeMap,List<String> itemIdsList,String type){
		context = getActivity();
		miscellaneous = new Miscellaneous();
		mRes=context.getResources();
		TreeMap <String,String> tempDataTitlesTreeMap = new TreeMap<String,String>();
		
		for(int i=0;i<itemIdsList.size();i++){
			tempDataTitlesTreeMap.put(itemIdsList.get(i), itemDataTitlesTreeMap.get(itemIdsList.get(i)));			
		}
		
		TreeMap<Integer,String> sortedItemIds = new TreeMap<Integer,String>();
		List<String> sortedItemIdsList = null;
		TreeSet<String> unordered = new TreeSet<String>(Collator.getInstance());		
		String[] ordered = new String[0];
	
		songAlphaIndexer = new HashMap<String,Integer>();
		songSections = new String[0];
		unordered.addAll(tempDataTitlesTreeMap.values());
		ordered =new String[tempDataTitlesTreeMap.size()];
		unordered.toArray(ordered);
		int position=0;
		
		
		if(type.equals("ASC")){
			
			for(int i=0;i<itemIdsList.size();i++){
				for (Map.Entry<String, String> entry : tempDataTitlesTreeMap.entrySet()) {			
					if(entry.getValue().equals(ordered[i])){
						sortedItemIds.put(position, entry.getKey());					
						position++;
					}
				}
			}
		}
		else
		{			
			// count keys downwards so the TreeMap yields the reverse order
			position =ordered.length;
			for(int i=0;i<itemIdsList.size();i++){
				for (Map.Entry<String, String> entry : tempDataTitlesTreeMap.entrySet()) {
					if(entry.getValue().equals(ordered[i])){
						sortedItemIds.put(position, entry.getKey());					
						position--;  
					}				
				}
			}
		}
		
		sortedItemIdsList = new ArrayList<String>(sortedItemIds.values());
		
		return sortedItemIdsList;
	}
	
	/**
	 * Converts each element with toString. If reading an element throws, the exception is printed
	 * and the ids read so far are returned.
	 */
	public List<String> jSONIdsToList(JSONArray targertIds){
		List<String> targetidslist = new ArrayList<String>();
		
		try{
			for(int i=0;i<targertIds.length();i++){
				targetidslist.add(targertIds.get(i).toString());
			}
		}catch(Exception ex){ex.printStackTrace();}
		return targetidslist;
	}
		
	@Override
	public void onResume() {

		super.onResume();
		context = getActivity();
		miscellaneous = new Miscellaneous();
		mRes=context.getResources();
		language = miscellaneous.getLanguageFromSharedPreference(context);
		// rebuild the list only when the language has changed
		if(!currentLanguage.equals(language)){
			if(customArrayAdapter != null){
				customArrayAdapter.clear();
			}
			currentLanguage = language;
			miscellaneous.setLocale(language,context);
			customArrayAdapter = loadData();
		}
		// The adapter is attached here rather than in onCreate. It can be null when the filtered
		// list was empty.
		setListAdapter(customArrayAdapter);
		getListView().setSelection(selectedSong);
			
	}

	
	private CustomArrayAdapter loadData(){
		
		CustomArrayAdapter custarrayAdpt = null;		
		
		try{	
			// The saved position is used only when the settings flag is set; it is overwritten
			// below whenever the list is non-empty.
			if(miscellaneous.getIsSettingsClickFromSharedPreference(context)){
				selectedSong =miscellaneous.getSelectedSongPositionFromSharedPreference(context);
			}
			
			targetIdsJsonArray =  new JSONArray(miscellaneous.getSongsOfSelectedRaagFromSharedPreference(context).toString());		
			targetFilename =miscellaneous.getTargetSonglistFileNameFromSharedPreference(context)+"_"+miscellaneous.getLanguageFromSharedPreference(context);	
			miscellaneous.setLocale(language,context);
			
			songSortingType =miscellaneous.getSongSortingTypeFromSharedPreference(context);			
		}
		catch(Exception e){}
		
		
		itemIdsList = new ArrayList<String>();
		
		// In this class action is assigned only from the saved state, so a freshly created
		// fragment takes the filtered raga branch.
		if(action.equals(ALL)){
			itemIdsList = GlobalTreeMapsHolder.getSongItemIdsList();			
		}
		else{ 
			if(targetIdsJsonArray.length()>0){
					itemIdsList = jSONIdsToList(targetIdsJsonArray);						
					itemIdsList = getPlayableSongsList(itemIdsList);		
			}
		}
		
		if(itemIdsList.size()>0){
			if(GlobalTreeMapsHolder.getSongItemIdsList() == null || GlobalTreeMapsHolder.getPraharDrillDownTargetIdsJSONArrayTreeMap() == null
			   || GlobalTreeMapsHolder.getSongItemTitleTreeMap() == null){
				miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(getActivity());
				miscellaneous.readJsonDataFile(context);
			}

			if(songSortingType.equals(ALPHABETICAL)){
				itemIdsList =  sortSongsInAlphabeticalOrder(GlobalTreeMapsHolder.getSongItemTitleTreeMap(),itemIdsList);	
				
				System.out.println("itemIdList"+itemIdsList);
				
			}else if(songSortingType.equals(ASCENDINGYEAR)){
				itemIdsList =  sortSongsByYear(GlobalTreeMapsHolder.getSongYearTreeMap(),itemIdsList,"ASC");					
			}else if(songSortingType.equals(DESCENDINGYEAR)){
				itemIdsList =  sortSongsByYear(GlobalTreeMapsHolder.getSongYearTreeMap(),itemIdsList,"DESC");	
			}

			// Reselects the stored song by id, since sorting changes positions; an id not in the
			// list gives -1.
			selectedSong = itemIdsList.indexOf(miscellaneous.getSelectedSongIdFromSharedPreference(context));

			custarrayAdpt = new CustomArrayAdapter(itemIdsList, context,
					R.layout.playable_list_row,
					selectedSong, Miscellaneous.getFont(getActivity()),
					GlobalTreeMapsHolder.getSongItemTitleTreeMap(),GlobalTreeMapsHolder.getMovieJSONIdSongTreeMap(),getActivity(),null);
			custarrayAdpt.setHighlightcolor(GlobalTreeMapsHolder.getSong_highlight_color());
			// These are the static values left by the last sort that ran; with no matching sorting
			// type they are whatever an earlier sort produced.
			custarrayAdpt.setAlphaIndexer(songAlphaIndexer);
			custarrayAdpt.setSections(songSections);
			custarrayAdpt.setItemDataYearTreeMap(GlobalTreeMapsHolder.getSongYearTreeMap());
			custarrayAdpt.setItemMovieNameTreeMap(GlobalTreeMapsHolder.getMovieNameTreeMap());	
			custarrayAdpt.setItemDurationTreeMap(GlobalTreeMapsHolder.getItemDurationTreeMap());
		}		
		
		return custarrayAdpt;
	}
	
	// keeps only the songs that have a Saavn url
	public List<String> getPlayableSongsList(List<String> targetIdsList)
	{
		List<String> targetIdsList_withUrlSaavn = new ArrayList<String>();	
		TreeMap<String,String> targetIds_urlSaavnTreeMap = new TreeMap<String,String>();
		targetIds_urlSaavnTreeMap = GlobalTreeMapsHolder.getItemUrlSaavn();
		
		for(int i=0;i<targetIdsList.size();i++){
			if(targetIds_urlSaavnTreeMap.get(targetIdsList.get(i)).equals("0"))
			{
				
			} 
			else
			{
				if(targetIds_urlSaavnTreeMap.get(targetIdsList.get(i)).equals(""))
				{
					
				}
				else
				{	
					targetIdsList_withUrlSaavn.add(targetIdsList.get(i));
				}
			}
		}
		return targetIdsList_withUrlSaavn;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Drops the activity reference while paused; every lifecycle method that needs it fetches
		// it again with getActivity.
		context = null;
		System.gc();		
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter so onCreate builds a new one for a recreated fragment.
        customArrayAdapter = null;
        xmlData = null;
    }
	
}
