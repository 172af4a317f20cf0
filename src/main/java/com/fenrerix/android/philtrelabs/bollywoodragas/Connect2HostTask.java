/*
 * Runs HostConnect.executeConn on a background thread and returns its Boolean result. When
 * showDialog is true, a progress dialog is shown on the UI thread before the call.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public class Connect2HostTask extends AsyncTask<Void, Void, Boolean> {
	 
	/*
	 * dialog - ProgressDialog to show 
	 * activity - current activity
	 * connexion - host connection
	 * showDialog - flag
	 * 
	 */
	    private  ProgressDialog dialog;
		private Activity activity;
		private HostConnect connexion;
		private Boolean showDialog;


	    public Connect2HostTask(Activity activity,HostConnect connection,Boolean showDialog) {
	        this.activity = activity;
	        this.connexion = connection;
	        this.showDialog = showDialog;
	    }
	 
	    @Override
	    protected void onPreExecute() {
	        
	    	if(showDialog){
		    	dialog = ProgressDialog.show(activity, "",
		                "Connecting to Host. Please wait...", false);
	    	}
	    }
	 
	    @Override
	    protected Boolean doInBackground(final Void ... args) {
	        return connexion.executeConn();
	    }
	 
	    @Override
	    protected void onPostExecute(final Boolean success) {
	        // The dialog is null when showDialog was false, and it is dismissed whatever the
	        // result.
	        if (dialog != null) {
	            dialog.dismiss();
	        }
	    }
	}
