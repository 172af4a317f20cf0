/*
 * Settings screen built from the preference_settings XML under a custom title bar whose back frame
 * acts as the back key. Changes to network connection, song sorting and intro music are copied
 * into shared preferences through Miscellaneous. The activity result tells the caller whether the
 * sorting changed, 1 if it did and 0 if not. The update entry opens DownloadAndUpdateActivity and
 * closes this screen.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

//custom preference to modify the display title
public class PreferenceSettingActivity extends PreferenceActivity {

	private static final String CONNECTIONKEY = "ConnPref";
	private static final String UPDATEKEY = "update";
	private static final String REMOVEKEY = "remove";
	private static final String SONGSORTINGKEY = "SongSorting";
	private static final String INTROMUSICKEY = "IntroMusic";

	ListPreference NetworkConn, songSorting, introMusic;
	Preference update, remove;
	private FrameLayout backFrame;
	private Miscellaneous miscellaneous;
	private Activity activity;
	ListPreference langugeChange;
	String currentSongListSorting;
	String currentLanguage;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The custom title feature must be requested before super.onCreate and before content is
		// set, or the window rejects it; setFeatureInt then installs the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference_settings);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_pref_title);

		// backFrame belongs to the custom title layout, so it can only be found after
		// setFeatureInt has installed it.
		backFrame = (FrameLayout) findViewById(R.id.backFrame);
		backFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		miscellaneous = new Miscellaneous();
		activity = this;

		NetworkConn = (ListPreference) findPreference(CONNECTIONKEY);
		NetworkConn
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Returning true after copying the value lets the preference persist the
						// new value as well.
						miscellaneous
								.setNetworkConnectiviyToSharedPreference(
										newValue.toString(), activity);

						return true;
					}
				});

		// Captured once, so the sorting listener compares each new value with the sorting in force
		// when the screen opened.
		currentSongListSorting = miscellaneous
				.getSongSortingTypeFromSharedPreference(activity);

		songSorting = (ListPreference) findPreference(SONGSORTINGKEY);
		songSorting
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						// An unchanged value gives result 0 and writes nothing; a different value
						// is saved and gives result 1, which signals the caller that the sorting
						// changed.
						if (currentSongListSorting.equals(newValue)) {
							activity.setResult(0);
						} else {
							miscellaneous
									.setSongSortingTypeToSharedPreference(
											newValue.toString(), activity);

							activity.setResult(1);
						}
						return true;
					}
				});

		introMusic = (ListPreference) findPreference(INTROMUSICKEY);
		introMusic.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference,Object newValue)
            {
            	// Copies the chosen intro-music option into shared preferences before the
            	// preference stores it.
            	miscellaneous
                .setIntroMusicSettingsToSharedPreference(
                        newValue.toString(), activity);

            return true;
            }
        });
		
		
		update = findPreference(UPDATEKEY);

		update.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent mainIntent = new Intent(activity,
						DownloadAndUpdateActivity.class);

				// Opens the update screen without a transition animation and finishes this one, so
				// going back from it does not return here.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				activity.startActivity(mainIntent);
				finish();
				return true;
			}
		});

	}

	/**
	 * Lets a view trigger the same back behaviour as the title bar frame.
	 */
	public void OnBackClicked(View view) {
		// User has clicked on the button
		onBackPressed();
	}

}
