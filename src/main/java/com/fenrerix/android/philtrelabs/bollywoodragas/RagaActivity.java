/*
 * Hosts the raga list and a title bar fragment that is set to the prahar title and cannot be
 * clicked. It puts both into their containers when created. `RaagList` callbacks start
 * SongActivity or RagaInformationLayoutActivity. The back button and the time-zone icon store the
 * current prahar position and return to PageViewerActivity. State passes between screens through
 * `Miscellaneous` shared preferences and the static `GlobalTreeMapsHolder` maps.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;

//  This class is parent activity for 
//  RaagPraharTitleFragment.java and RaagList.java

public class RagaActivity extends FragmentActivity implements
		RaagList.OnRaagSelectedListener {

	private RaagList raagList;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private Miscellaneous miscellaneous;
	private Context context;
	private FragmentActivity activity;
	private RaagPraharTitleFragment raagPraharTitleFragment;
	private final String PRAHARTITLE = "PraharTitle";
	private Intent mIntent;
	private static int SAAVNREQUESTCODE = 1234;
	private CheckBox AlertCheckBox;
	private String alertCheck;
	String action;
	private String currentLanguage;
	ArrayList<String> temparraylist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.raaglist_fragment);

		context = this;
		activity = this;

		// The mode and the clickable flag must be set before the fragment is committed, because
		// its onCreateView and loadData read them. The flag is false because this host is not
		// RagaInformationLayoutActivity, which the click handler casts to.
		raagPraharTitleFragment = new RaagPraharTitleFragment();
		raagPraharTitleFragment.setAction(PRAHARTITLE);
		raagPraharTitleFragment.setRagaTitleClickable(false);

		raagList = new RaagList();

		replaceFragment(raagPraharTitleFragment, raagList, 0);
		miscellaneous = new Miscellaneous();
		miscellaneous.setLocale(
				miscellaneous.getLanguageFromSharedPreference(context), context);
		currentLanguage = miscellaneous.getLanguageFromSharedPreference(context);
	}

	/**
	 * Puts the content into fragmentpart2 and the title into fragmentpart3 under the tags
	 * "Content" and "TitleBar"; commit is asynchronous, so both fragments are created later.
	 */
	public void replaceFragment(Fragment titleBar, Fragment content,
			int layout) {
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragmentpart2, content, "Content");

		transaction.replace(R.id.fragmentpart3, titleBar, "TitleBar");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();

	}

	@Override
	public void onRaagSelected() {

		// Opens the song list for the raga that RaagList has already stored as selected.
		Intent mIntent = new Intent(this, SongActivity.class);
		startActivity(mIntent);
		System.gc();

	}

	public void OnTimezoneIconClick(View view) {
		context = this;
		activity = this;
		miscellaneous = new Miscellaneous();
		miscellaneous.setIsPraharButtonClickToSharedPreference(true, context);
		// Stores the index of the selected prahar id in the global prahar list, or -1 if the id is
		// absent, so that PageViewerActivity can return to that page.
		miscellaneous.setCurrentPraharPositionFromSharedPreference(
				GlobalTreeMapsHolder.getPraharItemIdsList().indexOf(
						miscellaneous.getSelectedPraharIdFromSharedPreference(
								context).toString()), context);

		// quit back to time of day.
		Intent mIntent = new Intent(this, PageViewerActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		// Finishing this activity, together with CLEAR_TOP, removes it from the back stack on
		// return.
		finish();
		System.gc();

	}

	@Override
	public void OnRagaListInitialised(
			TreeMap<String, String> drillUpItemTargetFilenameTreeMap,
			TreeMap<String, JSONArray> drillUpTargetIdsJSONArrayTreeMap,
			TreeMap<String, String> drillDownItemTargetFilenameTreeMap,
			TreeMap<String, JSONArray> drillDownTargetIdsJSONArrayTreeMap,
			TreeMap<String, String> ragaItemTitleTreemap, List<String> ragaItemIds) {

	}

	/**
	 * Does the same as OnTimezoneIconClick: it flags the prahar click, stores the prahar position
	 * and returns to PageViewerActivity.
	 */
	public void OnBackButtonClick(View view) {
		context = this;
		activity = this;
		miscellaneous = new Miscellaneous();
		miscellaneous.setIsPraharButtonClickToSharedPreference(true, context);
		miscellaneous.setCurrentPraharPositionFromSharedPreference(
				GlobalTreeMapsHolder.getPraharItemIdsList().indexOf(
						miscellaneous.getSelectedPraharIdFromSharedPreference(
								context).toString()), context);

		// quit back to time of day.
		mIntent = new Intent(this, PageViewerActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
		System.gc();

	}

	@Override
	public void showRagaInfo() {
		mIntent = new Intent(this, RagaInformationLayoutActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		context = this;
		activity = this;
		miscellaneous = new Miscellaneous();
		miscellaneous.setLocale(
				miscellaneous.getLanguageFromSharedPreference(context), context);
		// Reloads the global data only when the song title map is null; an empty map is not
		// reloaded, unlike the fragment's check.
		if (GlobalTreeMapsHolder.getSongItemTitleTreeMap() == null) {
			miscellaneous.readJsonDataFile(this);
			miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(this);
		}
	}

	public void OnLangBtnClicked(View view) {		
	
		// Goes through the field set in onCreate, which is the fragment instance that was
		// committed.
		raagPraharTitleFragment.OnLanguageChange();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These are cleared here and set again in onStart, so OnRagaAllSongClick depends on the
		// activity having been started.
		context = null;
		activity = null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		context = this;
		activity = this;

	}

	@Override
	public void OnRagaAllSongClick(String SelectedRagaId) {

		// Stores the raga id and its song target ids as a JSON string before SongActivity starts;
		// the id must have an entry in the drill-down map, or toString throws.
		miscellaneous.setSelectedRaagIdToSharedPreference(SelectedRagaId,
				activity);
		miscellaneous
				.setSongsOfSelectedRaagToSharedPreference(
						GlobalTreeMapsHolder
								.getRagaDrillDownTargetIdsJSONArrayTreeMap()
								.get(SelectedRagaId).toString(), RagaActivity.this);

		Intent mIntent = new Intent(this, SongActivity.class);
		mIntent.putExtra("playAllBtn", "playAllBtn");
		startActivity(mIntent);

	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }



}
