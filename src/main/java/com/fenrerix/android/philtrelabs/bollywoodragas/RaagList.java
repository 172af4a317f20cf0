/*
 * Shows raag entries parsed by XmlData in a list, either every entry when the action is "All" or
 * only the ids stored for the selected prahar, and records the user's choice in shared preferences
 * through Miscellaneous. loadData builds the CustomArrayAdapter from GlobalTreeMapsHolder and
 * XmlData in onCreate, and again in onResume when the stored language differs from the static
 * currentLanguage. A row click, an info request or an all-songs request each resolve a raag id to
 * its song ids, its song list file and its parent prahar, write these to preferences, and then
 * call back the hosting activity. The action string survives recreation through the saved state
 * bundle.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;

@SuppressLint("ValidFragment") public class RaagList extends ListFragment {

	/**
	 * Set in onAttach to the hosting activity; each user action ends with a call on it.
	 */
	OnRaagSelectedListener mCallBack;
	/**
	 * Bundle key under which action is saved and restored.
	 */
	private static String ACTION = "Action";
	private static String ALL = "All";
	private XmlData xmlData = null;
	/**
	 * Row of the stored raag id in itemIdsList, or -1 when that id is absent; it drives both the
	 * adapter highlight and the scroll position.
	 */
	public int selectedRaag;
	private String targetFilename;
	private JSONArray targetIdsJsonArray;
	public CustomArrayAdapter customArrayAdapter;
	private List<String> itemIdsList = null;
	private Context context;
	private Resources mRes;
	private String language = "";
	/**
	 * Static, so it is shared by every instance; onResume compares it with the stored language to
	 * decide whether the list must be rebuilt.
	 */
	public static String currentLanguage = "";
	private Miscellaneous miscellaneous;

	/**
	 * Empty unless set by the second constructor, so the default mode lists only the selected
	 * prahar's raags.
	 */
	private String action = "";

	public RaagList() {
	}

	/**
	 * When the framework recreates the fragment it uses the no-argument constructor, so this value
	 * reaches a new instance only through onSaveInstanceState and onCreate.
	 */
	public RaagList(String action) {
		this.action = action;
	}

	/**
	 * Implemented by the hosting activity; onAttach throws if it is missing.
	 */
	public interface OnRaagSelectedListener {
		public void onRaagSelected();
		
		public void showRagaInfo();

		public void OnRagaAllSongClick(String SelectedRagaId);

		public void OnRagaListInitialised(
				TreeMap<String, String> itemIdsTreeMap,
				TreeMap<String, JSONArray> drillDownTargetIdsTreeMap,
				TreeMap<String, String> drillDownFilenameTreeMap,
				TreeMap<String, JSONArray> ragaDrillUpTargetIdsTreeMap,
				TreeMap<String, String> itemTitlesTreeMap,
				List<String> itemIdsList);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		miscellaneous = new Miscellaneous();
		context = getActivity();
		mRes = context.getResources();
		if (savedInstanceState != null) {
			action = savedInstanceState.getString(ACTION);
		}
		// A fresh list starts with no song selected.
		miscellaneous.setSelectedSongPositionToSharedPreference(-1, context);
		language = miscellaneous.getLanguageFromSharedPreference(context);
		currentLanguage = language;
		miscellaneous.setLocale(language, context);
		customArrayAdapter = loadData();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.raaglist, container, false);
		return view;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		context = getActivity();
		miscellaneous = new Miscellaneous();
		mRes = context.getResources();
		// The drill-up and drill-down lookups below depend on these global maps, so they are
		// reloaded when either one is empty.
		if (GlobalTreeMapsHolder.getSongItemIdsList().isEmpty()
				|| GlobalTreeMapsHolder
						.getPraharDrillDownTargetIdsJSONArrayTreeMap()
						.isEmpty()) {
			miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(getActivity());
			miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(getActivity());
			miscellaneous.readJsonDataFile(context);
		}
		customArrayAdapter.setSelectedItem(position);
		miscellaneous = new Miscellaneous();
		miscellaneous.setSelectedRaagPositionToSharedPreference(position,
				context);
		miscellaneous.setSelectedRaagPositionToSharedPreference(position,
				getActivity());
		customArrayAdapter.notifyDataSetChanged();
		// xmlData is normally left by loadData; when it is null it is rebuilt from the prahar's
		// raag ids held in preferences.
		if (xmlData == null) {
			xmlData = new XmlData(getActivity());

			// The file name is the stored raaglist name, an underscore, then the language; for
			// example a name "list" with language "b" gives "list_b".
			targetFilename = miscellaneous
					.getTargetRaaglistFileNameFromSharedPreference(context)
					+ "_" + miscellaneous.getLanguageFromSharedPreference(context);
			try {
				targetIdsJsonArray = new JSONArray(
						miscellaneous
								.getRaagsOfSelectedPraharFromSharedPreference(context)
								.toString());
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			xmlData.ParseSelectedItemData(targetFilename, targetIdsJsonArray);

			xmlData.ParseSelectedCommonData(
					getString(R.string.raag_commonfile),
					xmlData.getItemIdsTreeMap());

		}

		itemIdsList = new ArrayList<String>(xmlData.getItemIdsTreeMap()
				.values());

		xmlData.ParseSelectedCommonData(getString(R.string.raag_commonfile),
				xmlData.getItemIdsTreeMap());

		// The id tree map is looked up by row position, so clicking row 3 yields the id stored
		// under key 3.
		String tempitemid = xmlData.getItemIdsTreeMap().get(position);

		// A raag with no drill-down entry stores an empty JSON array "[]", which gives an empty
		// song list rather than a missing value.
		if (xmlData.getDrillDownTargetIdsJSONArrayTreeMap().containsKey(
				tempitemid))
			miscellaneous.setSongsOfSelectedRaagToSharedPreference(xmlData
					.getDrillDownTargetIdsJSONArrayTreeMap().get(tempitemid)
					.toString(), context);
		else
			miscellaneous.setSongsOfSelectedRaagToSharedPreference("[]",
					getActivity());

		miscellaneous.setTargetSonglistFileNameToSharedPreference(xmlData
				.getDrillDownItemTargetFilenameTreeMap().get(tempitemid)
				.toString(), context);
		miscellaneous.setSelectedRaagPositionToSharedPreference(position,
				context);
		// The song selection is reset to -1 so that no song is highlighted for the newly chosen
		// raag.
		miscellaneous
				.setSelectedSongPositionToSharedPreference(-1, context);
		miscellaneous.setSelectedRaagIdToSharedPreference(tempitemid, context);
		customArrayAdapter.setSelectedItem(position);
		customArrayAdapter.notifyDataSetChanged();
		selectedRaag = position;

		// The "All" list is not tied to one prahar, so the first drill-up id of the raag names its
		// prahar, and the stored prahar raags, file, position and id are switched to it.
		if (action.equals(ALL)) {
			// This stays null if the drill-up lookup throws, because the catch below is empty.
			String praharid = null;
			try {

				praharid = GlobalTreeMapsHolder
						.getRagaDrillUpTargetIdsJSONArrayTreeMap()
						.get(tempitemid).get(0).toString();
			} catch (Exception e) {
			}
			miscellaneous
					.setRaagsOfSelectedPraharToSharedPreference(
							GlobalTreeMapsHolder
									.getPraharDrillDownTargetIdsJSONArrayTreeMap()
									.get(praharid).toString(),
							context);
			miscellaneous
					.setTargetRaaglistFileNameToSharedPreference(
							GlobalTreeMapsHolder
									.getPraharDrillDownItemTargetFilenameTreeMap()
									.get(praharid).toString(),
							context);
			// indexOf gives -1 when the prahar id is not in the list.
			miscellaneous.setCurrentPraharPositionFromSharedPreference(
					GlobalTreeMapsHolder.getPraharItemIdsList().indexOf(
							praharid), context);
			// The row in the "All" list does not match a row in the prahar's own list, so the raag
			// position is cleared.
			miscellaneous.setSelectedRaagPositionToSharedPreference(-1, context);
			miscellaneous
					.setSelectedPraharIdToSharedPreference(praharid, context);
		}

		mCallBack.onRaagSelected();
	}

	@SuppressLint("NewApi") @Override
	public void onStart() {
		super.onStart();

		context = getActivity();
		if (action.equalsIgnoreCase(ALL)) {

			getListView().setFastScrollEnabled(true);

		}

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB
				&& (action.equalsIgnoreCase(ALL))) {
			getListView().setFastScrollAlwaysVisible(true);
		}
		// Scrolls back to the selected row, which may be -1 when nothing is stored.
		getListView().setSelection(selectedRaag);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallBack = (OnRaagSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnRaagSelectedListener");
		}
	}

	public void updateRaagInformationInSharedPreference(String raagid,
			FragmentActivity activity) {
		try {

			miscellaneous = new Miscellaneous();

			if (xmlData == null) {
				xmlData = new XmlData(activity);

				targetFilename = miscellaneous
						.getTargetRaaglistFileNameFromSharedPreference(activity)
						+ "_" + miscellaneous.getLanguageFromSharedPreference(activity);

				targetIdsJsonArray = new JSONArray(
						miscellaneous
								.getRaagsOfSelectedPraharFromSharedPreference(activity)
								.toString());

				xmlData.ParseSelectedItemData(targetFilename,
						targetIdsJsonArray);

				xmlData.ParseSelectedCommonData(
						getString(R.string.raag_commonfile),
						xmlData.getItemIdsTreeMap());

			}

			itemIdsList = new ArrayList<String>(xmlData.getItemIdsTreeMap()
					.values());

			xmlData.ParseSelectedCommonData(
					getString(R.string.raag_commonfile),
					xmlData.getItemIdsTreeMap());

			String tempitemid = raagid;

			if (xmlData.getDrillDownTargetIdsJSONArrayTreeMap().containsKey(
					tempitemid))
				miscellaneous
						.setSongsOfSelectedRaagToSharedPreference(xmlData
								.getDrillDownTargetIdsJSONArrayTreeMap().get(
										tempitemid).toString(), activity);
			else
				miscellaneous.setSongsOfSelectedRaagToSharedPreference("[]",
						activity);

			miscellaneous.setTargetSonglistFileNameToSharedPreference(xmlData
					.getDrillDownItemTargetFilenameTreeMap().get(tempitemid)
					.toString(), activity);
			miscellaneous.setSelectedSongPositionToSharedPreference(-1,
					activity);
			miscellaneous.setSelectedRaagIdToSharedPreference(tempitemid,
					activity);

			String praharId;

			// The first element of the drill-up array is taken as the prahar; an empty array
			// throws and is caught below.
			praharId = GlobalTreeMapsHolder
					.getRagaDrillUpTargetIdsJSONArrayTreeMap().get(raagid)
					.getString(0);
			
			
			miscellaneous
					.setRaagsOfSelectedPraharToSharedPreference(
							GlobalTreeMapsHolder
									.getPraharDrillDownTargetIdsJSONArrayTreeMap()
									.get(praharId).toString(),
							getActivity());

			miscellaneous.setCurrentPraharPositionFromSharedPreference(
					GlobalTreeMapsHolder.getPraharItemIdsList().indexOf(
							praharId), activity);
			miscellaneous.setSelectedPraharIdToSharedPreference(praharId,
					activity);
			miscellaneous
					.setTargetRaaglistFileNameToSharedPreference(
							GlobalTreeMapsHolder
									.getPraharDrillDownItemTargetFilenameTreeMap()
									.get(praharId).toString(),
							activity);
			
			// Reached only if every step above succeeded; any exception skips the callback.
			mCallBack.showRagaInfo();
			

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void RaagAllSongBtnClick(String SelectedRagaId,
			FragmentActivity activity) {
		try {

			miscellaneous = new Miscellaneous();

			if (xmlData == null) {
				xmlData = new XmlData(activity);

				targetFilename = miscellaneous
						.getTargetRaaglistFileNameFromSharedPreference(activity)
						+ "_" + miscellaneous.getLanguageFromSharedPreference(activity);

				targetIdsJsonArray = new JSONArray(
						miscellaneous
								.getRaagsOfSelectedPraharFromSharedPreference(activity)
								.toString());

				xmlData.ParseSelectedItemData(targetFilename,
						targetIdsJsonArray);

				xmlData.ParseSelectedCommonData(
						getString(R.string.raag_commonfile),
						xmlData.getItemIdsTreeMap());

			}

			itemIdsList = new ArrayList<String>(xmlData.getItemIdsTreeMap()
					.values());

			xmlData.ParseSelectedCommonData(
					getString(R.string.raag_commonfile),
					xmlData.getItemIdsTreeMap());

			String tempitemid = SelectedRagaId;

			if (xmlData.getDrillDownTargetIdsJSONArrayTreeMap().containsKey(
					tempitemid))
				miscellaneous
						.setSongsOfSelectedRaagToSharedPreference(xmlData
								.getDrillDownTargetIdsJSONArrayTreeMap().get(
										tempitemid).toString(), activity);
			else
				miscellaneous.setSongsOfSelectedRaagToSharedPreference("[]",
						activity);

			miscellaneous.setTargetSonglistFileNameToSharedPreference(xmlData
					.getDrillDownItemTargetFilenameTreeMap().get(tempitemid)
					.toString(), activity);
			miscellaneous.setSelectedSongPositionToSharedPreference(-1,
					activity);
			miscellaneous.setSelectedRaagIdToSharedPreference(tempitemid,
					activity);

			String praharId;

			praharId = GlobalTreeMapsHolder
					.getRagaDrillUpTargetIdsJSONArrayTreeMap()
					.get(SelectedRagaId).getString(0);

			miscellaneous
					.setRaagsOfSelectedPraharToSharedPreference(
							GlobalTreeMapsHolder
									.getPraharDrillDownTargetIdsJSONArrayTreeMap()
									.get(praharId).toString(),
							getActivity());

			miscellaneous.setCurrentPraharPositionFromSharedPreference(
					GlobalTreeMapsHolder.getPraharItemIdsList().indexOf(
							praharId), activity);
			miscellaneous.setSelectedPraharIdToSharedPreference(praharId,
					activity);
			miscellaneous
					.setTargetRaaglistFileNameToSharedPreference(
							GlobalTreeMapsHolder
									.getPraharDrillDownItemTargetFilenameTreeMap()
									.get(praharId).toString(),
							activity);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Runs even when the preference updates above failed part way through.
		mCallBack.OnRagaAllSongClick(SelectedRagaId);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString(ACTION, action);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		context = getActivity();
		miscellaneous = new Miscellaneous();
		mRes = context.getResources();
		language = miscellaneous.getLanguageFromSharedPreference(context);

		if (!currentLanguage.equals(language)) {

			// The old adapter is emptied before it is replaced.
			if (customArrayAdapter != null)
				customArrayAdapter.clear();

			currentLanguage = language;

			miscellaneous.setLocale(language, context);
			customArrayAdapter = loadData();
		}

		setListAdapter(customArrayAdapter);
		getListView().setSelection(selectedRaag);

	}

	private CustomArrayAdapter loadData() {
		// Errors in this block are printed, and the list is still built from whatever
		// targetIdsJsonArray and targetFilename hold.
		try {

			if (GlobalTreeMapsHolder
					.getPraharDrillDownTargetIdsJSONArrayTreeMap() == null
					|| GlobalTreeMapsHolder
							.getPraharDrillDownTargetIdsJSONArrayTreeMap()
							.isEmpty()) {

				miscellaneous.readJsonDataFile(context);
				miscellaneous
						.LoadAllDataIntoGlobalTreeMapHolder(getActivity());

			}

			// The raag ids of the prahar id stored in preferences.
			targetIdsJsonArray = new JSONArray(
					GlobalTreeMapsHolder
							.getPraharDrillDownTargetIdsJSONArrayTreeMap()
							.get(miscellaneous
									.getSelectedPraharIdFromSharedPreference(context))
							.toString());

			targetFilename = miscellaneous
					.getTargetRaaglistFileNameFromSharedPreference(context)
					+ "_" + miscellaneous.getLanguageFromSharedPreference(context);

			miscellaneous.setLocale(language, context);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// A new XmlData is made on every load, so data parsed for an earlier language is not
		// reused.
		xmlData = new XmlData(getActivity());

		// "All" mode parses the whole raag list file for the current language, with no id filter.
		if (action.equals(ALL)) {
			xmlData.ParseAllItemData(getString(R.string.ragalistfile) + "_"
					+ miscellaneous.getLanguageFromSharedPreference(context), "");
		} else
			xmlData.ParseSelectedItemData(targetFilename, targetIdsJsonArray);

		xmlData.ParseSelectedCommonData(getString(R.string.raag_commonfile),
				xmlData.getItemIdsTreeMap());
		// Sorting happens before itemIdsList is copied, so the row order follows titles.
		xmlData.sortTreeMapByTitle();

		itemIdsList = new ArrayList<String>(xmlData.getItemIdsTreeMap()
				.values());

		selectedRaag = itemIdsList.indexOf(miscellaneous
				.getSelectedRaagIdFromSharedPreference(context));

		System.out.println(xmlData.getAlphaIndexer().toString());
		// The row layout is looked up by the name XmlData supplies; getIdentifier returns 0 when
		// no layout has that name.
		CustomArrayAdapter custarrayadpt = new CustomArrayAdapter(itemIdsList,
				context, mRes.getIdentifier(xmlData.getLayout_to_use(),
						"layout", context.getPackageName()), selectedRaag,
				Miscellaneous.getFont(getActivity()),
				xmlData.getItemDataTitlesTreeMap(),
				xmlData.getItemDataSummaryTreeMap(), getActivity(), this);

		custarrayadpt.setHighlightcolor(xmlData.getRow_item_highlight_color());
		custarrayadpt.setItemBackgroundColorTreeMap(xmlData
				.getItemBackgroundColorTreeMap());
		// The alpha indexer and sections let the adapter back the fast scroll index in "All" mode.
		custarrayadpt.setAlphaIndexer(xmlData.getAlphaIndexer());
		custarrayadpt.setSections(xmlData.getSections());
		return custarrayadpt;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops the activity reference while paused; onStart and onResume assign it again.
		context = null;
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// With xmlData null, the click and button handlers rebuild it from preferences before use.
		customArrayAdapter = null;
		xmlData = null;
	}

}
