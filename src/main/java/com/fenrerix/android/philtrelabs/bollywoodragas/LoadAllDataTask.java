/*
 * Loads the app's data off the main thread and then moves the user on, depending on the action
 * string given at construction. doInBackground first re-reads the JSON data file for either
 * song-loading action. It then fills either the language data or the full data holder.
 * onPostExecute then picks one of three endings: hand control back to the splash screen, restart
 * the current activity, or open PageViewerActivity.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

public class LoadAllDataTask extends AsyncTask<Void, Void, Boolean> 
{  
	Miscellaneous miscellaneous;
	FragmentActivity activity;

	ProgressDialog dialog;
	String action;
	SplashActivity splashActivity;
	
	public LoadAllDataTask(FragmentActivity activity,String action, SplashActivity splashactivity) 
	{  
		this.activity = activity;
		miscellaneous = new Miscellaneous();
		// The saved language is applied as the locale here, on the creating thread, so it is
		// already set before doInBackground loads anything.
		miscellaneous.setLocale(miscellaneous.getLanguageFromSharedPreference(activity),activity); //To set-up the current locale
		this.action = action;
		splashActivity = splashactivity;
	}  

	@Override  
	protected void onPreExecute() 
	{  
		super.onPreExecute();  
	}  

	@Override  
	protected Boolean doInBackground(Void... params)
	{  
		boolean result;
		// Only the two song-loading actions re-read the JSON file, compared case-insensitively,
		// while "LanguageChanged" uses an exact match.
		if (action.equalsIgnoreCase("LoadSongs") || action.equalsIgnoreCase("LoadSongsFromSplash"))
		{
			miscellaneous.readJsonDataFile(activity);
		}
		if (action.equals("LanguageChanged"))
		{
			result = miscellaneous.LoadAllLangDataIntoGlobalTreeMapHolder(activity);
		}
		else
		{
			result = miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(activity);
		}
		return result;  
	}  

	@Override  
	protected void onPostExecute(final Boolean result)
	{   
		super.onPostExecute(result);   
		if (action.equals("LoadSongsFromSplash"))
		{
				splashActivity.setmDataLoaded(true);
				splashActivity.onIntroComplete();
		}
		else if (action.equals("LanguageChanged"))
		{
			// Restarts the same activity from its own intent with CLEAR_TOP, then finishes this
			// instance so the reloaded language data is shown fresh.
			Intent intent = activity.getIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
		}
		else
		{
			Intent mainIntent = new Intent(activity,PageViewerActivity.class);
			
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			activity.startActivity(mainIntent);
			activity.finish();
		}
	}  

}
