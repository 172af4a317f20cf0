/*
 * Shows search results in a ViewPager, along with a title-bar fragment in its own container. When
 * no raga is stored in shared preferences, the pager gets a one-page adapter; otherwise it gets a
 * two-page adapter whose page 0 is the result list and page 1 the playable songs. Intent extras
 * choose the starting page, and every page change is written back to preferences, so a later
 * return with the song-detail extra can restore that page. A song picked in a list fragment
 * arrives through a callback and opens the song details screen. Back navigation returns to the
 * search screen with the stored query, and a separate handler opens the selected raga's playlist
 * in an external streaming app.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;

public class SearchResultsDetailsActivity extends FragmentActivity implements
		SearchResultDetailsList.OnSongSelected, SongList.OnSongSelected,
		PlayableSongList.OnPlayableSongSelected {
	Miscellaneous miscellaneous;
	private ViewPager pager;
	private SearchPagerAdapter pagerAdapter;
	private SearchRagaPagerAdapter pagerAdapterRaga;
	SearchResultDetailsList searchResultDetailsList;
	RaagPraharTitleFragment ragaPraharTitleFragment;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	private Intent mIntent;
	private CheckBox AlertCheckBox;
	private String alertCheck;
	private String SelectedRagaId;
	/**
	 * Request code passed to startActivityForResult each time the external player is launched.
	 */
	private static int SAAVNREQUESTCODE = 1234;
	private Context context;
	private String requestFromPlayAll, request;
	/**
	 * Value handed to the title fragment through setAction.
	 */
	public static String SEARCHRESULTDETAILS = "SEARCHRESULTDETAILS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		miscellaneous = new Miscellaneous();
		// The locale is applied before setContentView so that the inflated layout takes its
		// strings from the stored language.
		miscellaneous.setLocale(miscellaneous
				.getLanguageFromSharedPreference(this), this);
		setContentView(R.layout.searchresultdetails);

		pager = (ViewPager) findViewById(R.id.pager);
		
		// Either extra may be absent. A null playAllBtn means the pager starts on page 0, and a
		// non-null SongDetail means the page saved in preferences is restored.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			requestFromPlayAll = extras.getString("playAllBtn");
			request = extras.getString("SongDetail");
		}

		// call fragmentmanager to access fragmentLayout
		FragmentManager fm = getSupportFragmentManager();

		// Both adapters are built with null titles, so getPageTitle returns null unless their
		// setters are called. An empty stored raga selects the one-page adapter, and any other
		// value selects the two-page one.
		pagerAdapterRaga = new SearchRagaPagerAdapter(fm, null, null);
		pagerAdapter = new SearchPagerAdapter(fm, null);
		if (miscellaneous.getRagaFromSharedPreference(this).equals("")) {
			pager.setAdapter(pagerAdapter);
		} else {
			pager.setAdapter(pagerAdapterRaga);
		}

		ragaPraharTitleFragment = new RaagPraharTitleFragment();
		ragaPraharTitleFragment.setAction(SEARCHRESULTDETAILS);
		// setRagaTitleClickable sets whether the ragaTitleTextView should be
		// clickable or not
		ragaPraharTitleFragment.setRagaTitleClickable(false);

		searchResultDetailsList = new SearchResultDetailsList();

		replaceFragment(ragaPraharTitleFragment, null);

		// scroll to the second page when requested from the play all button
		if (requestFromPlayAll == null) {
			pager.setCurrentItem(0);
		} else {
			// With the one-page adapter, page 1 does not exist, and ViewPager clamps the index to
			// the last page, 0.
			pager.setCurrentItem(1);
		}

		// This runs after the play-all branch, so when both extras are present the saved index
		// wins.
		if (request != null) {
			// restore the page last stored for the song list
			pager.setCurrentItem(miscellaneous
					.getCurrentPageViewerIndexFromSong(this));
		}
		// To get the Selected raga Id when on songsList
		SelectedRagaId = miscellaneous
				.getSelectedSearchRaagsFromSharedPreference(this);

		// Each page change stores the new index, which is read back when the SongDetail extra is
		// present. The play-all button is shown only on page 0.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				System.out.println("Pager" + position);
				if (position == 0) {
					miscellaneous
							.setCurrentPageViewerIndexToSong(position, context);
					ragaPraharTitleFragment.showPlayAllBtn();
				} else {
					miscellaneous
							.setCurrentPageViewerIndexToSong(position, context);
					ragaPraharTitleFragment.hidePlayAllBtn();
				}
			}

		});

	}

	/**
	 * Puts fragment1 into the fragmentpart1 container under the tag TitleBar, replacing whatever
	 * was there, and commits with an open transition; nothing is added to the back stack.
	 */
	public void replaceFragment(Fragment fragment1, Fragment fragment2) {
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragmentpart1, fragment1, "TitleBar");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();

	}

	/*
	 * OnSongSelected will receive your fragment interface if the song list is
	 * clicked and if a song is selected
	 */
	public void onSongSelected() {
		// CLEAR_TOP together with finish() takes this screen out of the stack, so going back from
		// song details does not land here.
		mIntent = new Intent(this, SongDetailsActivity.class);
		mIntent.putExtra("RequestFromSearchResults", true);
		mIntent.putExtra("onBack", "onBack");
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
	}

	public void OnBackButtonClick(View view) {
		// Below Honeycomb the user goes to SearchActivity, and on newer versions to
		// SearchInActionBar. Both receive the stored query under searchquery.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mIntent = new Intent(this, SearchActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("searchquery", miscellaneous
					.getSearchQueryStringFromSharedPreference(this));
			startActivity(mIntent);
			finish();
		} else {
			mIntent = new Intent(this, SearchInActionBar.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("searchquery", miscellaneous
					.getSearchQueryStringFromSharedPreference(this));
			startActivity(mIntent);
			finish();
		}
	}

	public void onBackPressed() {
		// With no transaction on the fragment back stack, super.onBackPressed() finishes this
		// activity, and then the same navigation as OnBackButtonClick follows.
		super.onBackPressed();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mIntent = new Intent(this, SearchActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("searchquery", miscellaneous
					.getSearchQueryStringFromSharedPreference(this));
			startActivity(mIntent);
			finish();
		} else {
			mIntent = new Intent(this, SearchInActionBar.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtra("searchquery", miscellaneous
					.getSearchQueryStringFromSharedPreference(this));
			startActivity(mIntent);
			finish();
		}
	}

	public void OnRagaTitleClick(View view) {
		// NO operation
	}

	public void OnToggleClicked(View view) {
		ragaPraharTitleFragment.OnLanguageChange();
	}

	public void OnRagaAllSongClick(View view) {
		// Page 1 exists only under the two-page adapter; with the one-page adapter ViewPager stays
		// on page 0.
		pager.setCurrentItem(1);
	}

	public void OnPlayableBackClick(View view) {
		pager.setCurrentItem(0);
	}

	public void OnSongPlayable(View view) {
		if (miscellaneous == null) {
			miscellaneous = new Miscellaneous();
		}

		// Without a connection that supports streaming, only a short error toast is shown.
		if (miscellaneous.checkNetworkConnectionForStreaming(this) == true) {
			Boolean appExists = false;
			String packageName = "com.saavn.android";

			// SelectedRagaId was read from preferences in onCreate. If the raga has no playlist
			// entry, or its entry trims to 0, the method does nothing, with no toast.
			String ragaName = GlobalTreeMapsHolder.getRagaItemTitleTreeMap()
					.get(SelectedRagaId);

			// Checking the target atribute onbtaind in raga attributes for this
			// particular raga.
			if (GlobalTreeMapsHolder.getItemRagaUrlSaavnAll().containsKey(
					SelectedRagaId)
					&& !GlobalTreeMapsHolder.getItemRagaUrlSaavnAll()
							.get(SelectedRagaId).trim().equalsIgnoreCase("0")) {

				// mainurl opens the raga in the respective saavn playlist
				final String mainurl = "http://www.saavn.com/p/playlist/bollywoodragas878/"
						+ GlobalTreeMapsHolder.getItemRagaUrlSaavnAll().get(SelectedRagaId).toString();

				try {
					// getApplicationInfo throws NameNotFoundException when the package is not
					// installed, and that exception is how the app's absence is detected.
					getPackageManager().getApplicationInfo(packageName, 0);
					appExists = true;
				} catch (PackageManager.NameNotFoundException e) {
					System.out.println("App Doesnt Exists.");
					appExists = false;
				}

				if (appExists == true) {

					AlertDialog.Builder alertbuilder = new AlertDialog.Builder(
							this);

					// Get the layout inflater
					LayoutInflater inflater1 = LayoutInflater.from(this);
					View dialogLayout = inflater1.inflate(
							R.layout.custom_dialog, null);

					// The checkbox is kept in a field so that the Ok listener, which runs later,
					// can read its state.
					AlertCheckBox = (CheckBox) dialogLayout
							.findViewById(R.id.alertcheckbox);

					// Inflate and set the layout for the dialog
					// Pass null as the parent view because its going in the
					// dialog layout
					alertbuilder.setView(dialogLayout);

					// %%RAGANAME%% in the string resource is replaced with the raga title before
					// the HTML is parsed.
					alertbuilder.setMessage(Html
							.fromHtml(getResources().getString(R.string.chckboxMessage)
									.replace("%%RAGANAME%%", ragaName)));
					alertbuilder.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The state is saved as the text "checked" or "Not checked".
									// Once "checked" is stored, later calls skip the dialog and
									// launch the player directly.
									alertCheck = "Not checked";
									if (AlertCheckBox.isChecked()) {

										alertCheck = "checked";
									}
									miscellaneous
											.setAlertCheckFromSharedPreference(
													alertCheck, getBaseContext());
									mIntent = new Intent();
									mIntent.setPackage("com.saavn.android");
									mIntent.setAction(Intent.ACTION_VIEW);
									// NEW_TASK starts the external app in a task of its own rather
									// than on this activity's stack.
									mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mIntent.setData(Uri.parse(mainurl));
									startActivityForResult(mIntent,
											SAAVNREQUESTCODE);
								}
							});

					if (!miscellaneous.getAlertCheckFromSharedPreference(this)
							.equals("checked")) {
						alertbuilder.show();
					} else {
						mIntent = new Intent();
						mIntent.setPackage("com.saavn.android");
						mIntent.setAction(Intent.ACTION_VIEW);
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.setData(Uri.parse(mainurl));
						startActivityForResult(mIntent, SAAVNREQUESTCODE);
					}
				} else {
					Toast.makeText(this,
							getString(R.string.saavnappnotinstalled),
							Toast.LENGTH_LONG).show();
					// Show message that the App is not installed.
				}

			}

		} else {
			Toast.makeText(this, R.string.ErrorMessageForNetwork,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does nothing; the song list data passed in is ignored.
	 */
	@Override
	public void onSongListInitialised(TreeMap<String, String> itemUrlYoutube,
			TreeMap<String, String> itemUrlSaavn,
			TreeMap<String, String> itemUrlFlyte,
			TreeMap<String, String> songItemTitleTreeMap,
			List<String> songItemIds,
			TreeMap<String, String> songDrillUpItemTargetFilenameTreeMap,TreeMap<String, JSONArray> songDrillUpTargetIdsJSONArrayTreeMap) {

	}

	protected void onResume() {
		super.onResume();
		// Each time the activity returns to the foreground, the page rules from onCreate are
		// applied again.
		if (requestFromPlayAll == null) {
			if (miscellaneous.getRagaFromSharedPreference(this).equals("")) {
				pager.setCurrentItem(0);
			} else {
				ragaPraharTitleFragment.showPlayAllBtn();
			}
		} else {
			pager.setCurrentItem(1);
			ragaPraharTitleFragment.hidePlayAllBtn();
		}
		if (request == null) {
			System.out.println("onCreate"
					+ miscellaneous.getCurrentPageViewerIndexFromSong(this));
		} else {
			pager.setCurrentItem(miscellaneous
					.getCurrentPageViewerIndexFromSong(this));
			System.out.println("onResume"
					+ miscellaneous.getCurrentPageViewerIndexFromSong(this));
		}
		// The play-all button is synced to whichever page ends up current, which overrides the
		// show and hide calls above.
		if (pager.getCurrentItem() == 0) {
			ragaPraharTitleFragment.showPlayAllBtn();
		} else {
			ragaPraharTitleFragment.hidePlayAllBtn();
		}
		// This only requests a collection, and the runtime may ignore it.
		System.gc();
	}

}
