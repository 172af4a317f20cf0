/*
 * Fragment form of the settings screen, inflating the same preference_settings XML for hosts on
 * Honeycomb or later, where PreferenceFragment exists. Its listeners copy connection, sorting and
 * intro-music changes into shared preferences through Miscellaneous. The sorting listener sets the
 * host activity's result to 0 or 1 depending on whether the sorting changed. The update entry
 * launches DownloadAndUpdateActivity and finishes the host activity.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PreferenceSettingsFragment extends PreferenceFragment {
	private static final String CONNECTIONKEY = "ConnPref";
	private static final String UPDATEKEY = "update";
	private static final String REMOVEKEY = "remove";
	private static final String SONGSORTING = "SongSorting";
	private static final String INTROMUSICKEY = "IntroMusic";
	
	ListPreference NetworkConn,songSorting,introMusic;
    Preference update, remove;
    private Miscellaneous miscellaneous;
    Activity activity;
    PreferenceScreen pscreen;
    ListPreference langugeChange;
    String currentSongListSorting;
    String currentLanguage; 
    boolean isdialogopen=false;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Captures the host activity once; every listener below writes preferences and results
        // through this reference.
        activity=getActivity();
        addPreferencesFromResource(R.xml.preference_settings);
        
        miscellaneous = new Miscellaneous();
        
        currentLanguage = miscellaneous.getLanguageFromSharedPreference(activity);
        
        NetworkConn=(ListPreference)findPreference(CONNECTIONKEY);
        NetworkConn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference,Object newValue)
            {
            	// Returning true after copying the value lets the preference store it as well.
            	miscellaneous
                .setNetworkConnectiviyToSharedPreference(
                        newValue.toString(), activity);

            return true;
            }
        });
        
        // Snapshot of the sorting type at creation; the sorting listener compares each new value
        // against it.
        currentSongListSorting = miscellaneous
                .getSongSortingTypeFromSharedPreference(activity);

        songSorting = (ListPreference) findPreference(SONGSORTING);
        songSorting
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            Object newValue) {

                        // An unchanged value gives result 0 and writes nothing; a different value
                        // is saved and gives result 1, which the host's caller can read once the
                        // host finishes.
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
            	// Copies the chosen intro-music option into shared preferences through
            	// Miscellaneous.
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
               // Logs to standard output before starting the update screen.
               System.out.println("Starting download update activity now.");
               Intent mainIntent = new Intent(activity,
                       DownloadAndUpdateActivity.class);

               // Starts the update screen without animation and finishes the host activity, not
               // just this fragment, so the whole settings screen closes.
               mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
               activity.startActivity(mainIntent);
               activity.finish();

               return true;
           }
       });
      
    }
    
    
    
}
