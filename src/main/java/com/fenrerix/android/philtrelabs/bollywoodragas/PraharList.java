/*
 * Fragment that fills a list from a language-specific item file parsed by XmlData, keeps the
 * chosen row highlighted, and records in shared preferences, through Miscellaneous, the chosen
 * prahar's id, its drill-down raag ids as JSON and its target raag list file name. onCreate loads
 * the global data maps if they are absent and builds the adapter with loadData. onResume rebuilds
 * the adapter only when the stored language differs from the static currentLanguage, then attaches
 * it. A row click repeats the same preference writes for that row and notifies the host activity,
 * which must implement OnPraharSelectedListener. The initial row comes from a pending
 * prahar-button or settings click, or otherwise from the current hour.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;

public class PraharList extends ListFragment {
	private static String LISTEMPTYTEXT = "No Timezones";
	private static String CONFIGCHANGE="ConfigChange";
	private Miscellaneous miscellaneous;
	private Context context;
	private Resources mRes;
	private XmlData xmlData = null;
	/**
	 * Static, so it outlives this fragment instance; onResume compares it with the stored language
	 * to decide whether to rebuild the adapter.
	 */
	public static String currentLanguage = "";
	private String language="";
	/**
	 * Selected row index; -1 means no row is chosen yet, which makes loadData pick one.
	 */
	public int currentPrahar = -1;
	private String targetFileName;
	public CustomArrayAdapter customArrayAdapter;
	/**
	 * Item ids in the key order of XmlData's id map; filled by loadData or a row click and read by
	 * detectCurrentPraharFromSystemTime, so it must be set before that method runs.
	 */
	private List<String> itemIdsList = null;
	
	// Callback interface to activity
	OnPraharSelectedListener mCallBack;

	/**
	 * onAttach casts the host activity to this interface, so every host must implement it.
	 */
	public interface OnPraharSelectedListener {
		public void onPraharListInitialised(
				TreeMap<String, String> itemTitlesList,
				TreeMap<String, JSONArray> praharDrillDownTargetIdsList,
				TreeMap<String, Float> itemStartTimes,
				TreeMap<String, Float> itemEndTimes, List<String> idsList,TreeMap<String,String> targetfilenames);

		public void onPraharSelected(int index);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mRes = getActivity().getResources();
		miscellaneous = new Miscellaneous();
		context = getActivity();
		language = miscellaneous.getLanguageFromSharedPreference(context);
		miscellaneous.setLocale(language,context);
		// Clears any raag and song chosen earlier so the downstream lists start with no selection.
		miscellaneous.setSelectedRaagIdToSharedPreference("",context);
		miscellaneous.setSelectedSongIdToSharedPreference("",context);

		// Only on re-creation: the row is restored from shared preferences, written by
		// onListItemClick, because onSaveInstanceState puts nothing in the bundle.
		if(savedInstanceState != null){
			currentPrahar = miscellaneous.getCurrentPraharPositionFromSharedPreference(context);
		}
		
		// Parses the JSON data file into the global maps only when the song title map is missing
		// or empty, so later calls reuse what is already loaded.
		if(GlobalTreeMapsHolder.getSongItemTitleTreeMap() == null || GlobalTreeMapsHolder.getSongItemTitleTreeMap().isEmpty()){
			miscellaneous.readJsonDataFile(context);
			miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(getActivity());
		}
		
		// Records the language in currentLanguage so the first onResume finds the two equal and
		// keeps the adapter built just below.
		language = miscellaneous.getLanguageFromSharedPreference(context);
		PraharList.currentLanguage = language;
		miscellaneous.setLocale(language,context);
		customArrayAdapter = loadData();
		
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Intentionally saves no state
	}

	@Override
	public void onStart() {
		super.onStart();
		// Single choice mode lets one row stay checked, and setSelection scrolls the list to
		// currentPrahar.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setSelection(currentPrahar);
		setEmptyText(PraharList.LISTEMPTYTEXT);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mCallBack = (OnPraharSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnPraharSelectedListener");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		try {
			
			// Parses the item file here only if loadData has not run; the name is the
			// praharlistfile string, an underscore and the language, e.g. language en gives
			// <praharlistfile>_en.
			if(xmlData == null)
			{
				xmlData = new XmlData(getActivity());
				targetFileName = getString(R.string.praharlistfile) + "_" + miscellaneous.getLanguageFromSharedPreference(getActivity()).toString();
				xmlData.ParseAllItemData(targetFileName,"");
				xmlData.ParseSelectedCommonData(getString(R.string.prahar_commonfile), xmlData.getItemIdsTreeMap());
			}
			// The id map is looked up by row position, so get(position) yields the clicked row's
			// id.
			itemIdsList = new ArrayList<String>(xmlData.getItemIdsTreeMap().values());
			String tempitemid = xmlData.getItemIdsTreeMap().get(position);
			
			if(xmlData.getDrillDownTargetIdsJSONArrayTreeMap().containsKey(tempitemid))
				miscellaneous.setRaagsOfSelectedPraharToSharedPreference(xmlData.getDrillDownTargetIdsJSONArrayTreeMap().get(tempitemid).toString(),context);
			else // no drill-down targets for this prahar, store an empty JSON array
				miscellaneous.setRaagsOfSelectedPraharToSharedPreference("[]",context);
			// Stores the row's drill-down file name, resets the raag position to -1 so no raag is
			// preselected, and saves the row and its id so onCreate and loadData can restore them
			// later.
			miscellaneous.setTargetRaaglistFileNameToSharedPreference(xmlData.getDrillDownItemTargetFilenameTreeMap().get(tempitemid).toString(),context);
			miscellaneous.setCurrentPraharPositionFromSharedPreference(position,context);
			miscellaneous.setSelectedRaagPositionToSharedPreference(-1,context);
			miscellaneous.setSelectedPraharIdToSharedPreference(tempitemid,context);
			
			// Highlights the row in the adapter before notifying the host, so the list already
			// shows the choice when the host reacts.
			customArrayAdapter.setSelectedItem(position);
			customArrayAdapter.notifyDataSetChanged();
			currentPrahar = position;

			// Send the event to the host activity
			mCallBack.onPraharSelected(position);

		} catch (Exception ex) {
			// On any failure, re-creates the helper and refetches the activity as context, since
			// onPause sets context to null.
			miscellaneous = new Miscellaneous();
			context = getActivity();
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the index in itemIdsList of the last id whose start hour is at or before the current
	 * hour and whose end hour is after it; e.g. at hour 7 a row spanning 6 to 9 matches. At hour
	 * 22 or later the loop stops on its first pass and takes index 9, so the list needs at least
	 * ten entries then.
	 */
	public int detectCurrentPraharFromSystemTime(TreeMap<String,Integer> startTimeTreeMap, TreeMap<String,Integer> endTimeTreeMap){
		String cprahar = "";
		Calendar c = Calendar.getInstance(); 
		int currentHour = c.get(Calendar.HOUR_OF_DAY);
		System.out.println("Current Hour"+currentHour);
		for(int i = 0 ; i < itemIdsList.size() ; i++){
			if(currentHour >= startTimeTreeMap.get(itemIdsList.get(i)) && currentHour < endTimeTreeMap.get(itemIdsList.get(i)))
					cprahar = itemIdsList.get(i);
			
			if(currentHour >= 22)
			{
				cprahar = itemIdsList.get(9);
				break;
			}
		}
		
		return itemIdsList.indexOf(cprahar);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Context and resources are fetched again because onPause cleared context.
		context = getActivity();
		mRes = getActivity().getResources();
		miscellaneous = new Miscellaneous();
		
		if(GlobalTreeMapsHolder.getSongItemTitleTreeMap() == null || GlobalTreeMapsHolder.getSongItemTitleTreeMap().isEmpty())
		{ 
			miscellaneous.readJsonDataFile(context);
			miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(getActivity());
		}
		
		language = miscellaneous.getLanguageFromSharedPreference(context);
		
		// Rebuilds the adapter only when the stored language changed while this fragment was not
		// resumed.
		if(!currentLanguage.equals(language))
		{
			currentLanguage = language;
			// Reload the list in the newly selected language
			miscellaneous.setLocale(language,context);
			customArrayAdapter = loadData();
		}
		
		// Attaches the adapter on every resume and reapplies the selected row to whichever adapter
		// is current.
		customArrayAdapter.setSelectedItem(currentPrahar);
		customArrayAdapter.notifyDataSetChanged();
		setListAdapter(customArrayAdapter);
		getListView().setSelection(currentPrahar);
	}

	private CustomArrayAdapter loadData() {
		
		// Parses a fresh copy of the language-specific item file and common data on each call,
		// replacing any earlier XmlData.
		xmlData = new XmlData(getActivity());
		targetFileName = getString(R.string.praharlistfile).toString() + "_" + miscellaneous.getLanguageFromSharedPreference(context).toString();
		xmlData.ParseAllItemData(targetFileName,"");
		xmlData.ParseSelectedCommonData(getString(R.string.prahar_commonfile), xmlData.getItemIdsTreeMap());
		itemIdsList = new ArrayList<String>(xmlData.getItemIdsTreeMap().values());
		
		// Picks a row only if none is set: a pending prahar-button click restores the stored id
		// and clears its flag, a settings click restores it but leaves its flag set, and otherwise
		// the current hour decides. indexOf gives -1 when the stored id is not in the global id
		// list.
		if(currentPrahar == -1){
			
			if(miscellaneous.getIsPraharButtonClickFromSharedPreference(context))
			{
				currentPrahar = GlobalTreeMapsHolder.getPraharItemIdsList().indexOf(miscellaneous.getSelectedPraharIdFromSharedPreference(context).toString());
				miscellaneous.setIsPraharButtonClickToSharedPreference(false, context);
			}
			else if(miscellaneous.getIsSettingsClickFromSharedPreference(context))
			{
				currentPrahar = GlobalTreeMapsHolder.getPraharItemIdsList().indexOf(miscellaneous.getSelectedPraharIdFromSharedPreference(context).toString());
			}
			else
			{
				currentPrahar = detectCurrentPraharFromSystemTime(xmlData.getItemStartTimeTreeMap(),xmlData.getItemEndTimeTreeMap());
				miscellaneous.setIsPraharButtonClickToSharedPreference(false, context);
			}
		}
		// The preference writes below mirror onListItemClick for the chosen row, so downstream
		// screens see a consistent selection even without a click.
		String tempitemid = xmlData.getItemIdsTreeMap().get(currentPrahar);
		System.out.println("tempitemid"+tempitemid);
		if(xmlData.getDrillDownTargetIdsJSONArrayTreeMap().containsKey(tempitemid))
		{
			miscellaneous.setRaagsOfSelectedPraharToSharedPreference(xmlData.getDrillDownTargetIdsJSONArrayTreeMap().get(tempitemid).toString(),context);
		}
		else
		{ // no drill-down targets for this prahar, store an empty JSON array
			miscellaneous.setRaagsOfSelectedPraharToSharedPreference("[]",context);
		}
		miscellaneous.setTargetRaaglistFileNameToSharedPreference(xmlData.getDrillDownItemTargetFilenameTreeMap().get(tempitemid).toString(),context);
		miscellaneous.setSelectedPraharIdToSharedPreference(tempitemid,context);
		
		// The row layout is resolved by its name from XmlData through getIdentifier, which returns
		// 0 when no layout has that name.
		CustomArrayAdapter custarrAdpt = new CustomArrayAdapter(
				 itemIdsList,
				 getActivity(),
				 this.mRes.getIdentifier(xmlData.getLayout_to_use(), "layout", getActivity().getPackageName()),
				 currentPrahar,
				 Miscellaneous.getFont(getActivity()),
				 xmlData.getItemDataTitlesTreeMap(),
				 xmlData.getItemDataSummaryTreeMap(),
				 getActivity(),
				 null);
		
		custarrAdpt.setHighlightcolor(xmlData.getRow_item_highlight_color());
		 custarrAdpt.setItemBackgroundColorTreeMap(xmlData.getItemBackgroundColorTreeMap()); 
		 return custarrAdpt;
		 
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops the context reference while paused; onResume and the click handler's failure path
		// restore it.
		context = null;
	}
	
}
