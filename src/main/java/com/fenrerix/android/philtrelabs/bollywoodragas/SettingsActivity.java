/*
 * Shows the app's preference screen as a full-screen fragment, with an up arrow in the action bar
 * that acts like the back key.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

//hosts the settings fragment from HONEYCOMB on, title and back in the action bar
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.prefTitle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The fragment fills android.R.id.content, the activity's root frame, so no layout is
		// inflated here.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new PreferenceSettingsFragment())
				.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
