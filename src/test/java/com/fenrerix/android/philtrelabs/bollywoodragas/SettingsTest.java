package com.fenrerix.android.philtrelabs.bollywoodragas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsFromTheMenuShowsTheFourPreferences() throws Exception {
		SettingsActivity settings = settings(mainScreen());
		assertEquals("Settings", settings.getTitle().toString());
		ListView rows = rows(settings);
		String[] keys = { "ConnPref", "SongSorting", "IntroMusic", "update" };
		assertEquals(keys.length, rows.getAdapter().getCount());
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], ((Preference) rows.getAdapter().getItem(i)).getKey());
		}
	}

	@Test
	public void descendingYearPutsTheNewestSongsFirstOnTheMainScreen() throws Exception {
		PageViewerActivity main = mainScreen();
		assertTrue(shadowOf(main).clickMenuItem(R.id.Settings));
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
		choose(settings, "SongSorting", "DescendingYear");
		assertEquals(1, shadowOf(settings).getResultCode());

		shadowOf(main).receiveResult(request.intent, 1, null);
		PageViewerActivity reloaded = open(PageViewerActivity.class, shadowOf(main).getNextStartedActivity());
		ListFragment songs = page(reloaded, 2);
		Pattern year = Pattern.compile("\\((\\d{4})\\)$");
		int previous = Integer.MAX_VALUE, first = 0;
		for (int i = 0; i < songs.getListAdapter().getCount(); i++) {
			TextView details = (TextView) songs.getListAdapter().getView(i, null, songs.getListView()).findViewById(R.id.details);
			Matcher m = year.matcher(details.getText());
			assertTrue(details.getText().toString(), m.find());
			int y = Integer.parseInt(m.group(1));
			assertTrue(y + " after " + previous, y <= previous);
			first = i == 0 ? y : first;
			previous = y;
		}
		assertTrue(first > previous);
	}

	@Test
	public void introMusicOffMakesTheNextStartSkipTheMusic() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.newintro)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		SettingsActivity settings = settings(mainScreen());
		choose(settings, "IntroMusic", "off");
		Robolectric.buildActivity(SplashActivity.class).setup();
		idle();
		assertNull(shadowOf(audio).getLastAudioFocusRequest());

		choose(settings, "IntroMusic", "on");
		Robolectric.buildActivity(SplashActivity.class).setup();
		idle();
		assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
	}

	@Test
	public void vocalPackOpensItsScreenAndComesBackToSettings() throws Exception {
		SettingsActivity settings = settings(mainScreen());
		DownloadAndUpdateActivity pack = open(DownloadAndUpdateActivity.class, clickRow(settings, "update"));
		assertTrue(settings.isFinishing());

		pack.onBackPressed();
		assertEquals(SettingsActivity.class.getName(), shadowOf(pack).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wifiOnlyOnAMobileNetworkStopsTheDownloadWithItsMessage() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		SettingsActivity settings = settings(mainScreen());
		choose(settings, "ConnPref", "Wifi");
		DownloadAndUpdateActivity pack = open(DownloadAndUpdateActivity.class, clickRow(settings, "update"));
		pack.findViewById(R.id.downloadBtn).performClick();
		pack.onDownloadnowClick(); // the note's "Download now"
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(pack.getString(R.string.useWifiOnly_error), shadowOf(dialog).getMessage());
	}

	// Taps the preference's row, then the entry in its dialog, as the user does.
	static void choose(SettingsActivity settings, String key, String value) {
		clickRow(settings, key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String[] values = settings.getResources().getStringArray(
				key.equals("ConnPref") ? R.array.ConnectivityListReturnValue
						: key.equals("SongSorting") ? R.array.SongSortingListReturnValue : R.array.IntroMusicReturnValue);
		dialog.getListView().performItemClick(null, java.util.Arrays.asList(values).indexOf(value), 0);
		idle();
	}

	static Intent clickRow(SettingsActivity settings, String key) {
		ListView rows = rows(settings);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (key.equals(((Preference) rows.getAdapter().getItem(i)).getKey())) {
				rows.performItemClick(null, i, i);
			}
		}
		idle();
		return shadowOf(settings).getNextStartedActivity();
	}

	static ListView rows(SettingsActivity settings) {
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		return (ListView) fragment.getView().findViewById(android.R.id.list);
	}

	static SettingsActivity settings(PageViewerActivity main) {
		assertTrue(shadowOf(main).clickMenuItem(R.id.Settings));
		return open(SettingsActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
	}

	// The device

	static void network(int type) {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	// The screens

	static PageViewerActivity mainScreen() {
		return open(PageViewerActivity.class, null);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	static ListFragment page(PageViewerActivity main, int position) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
		idle();
		return (ListFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	// The activity the app starts once its background work is done
	static Intent startedBy(Activity activity) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(20);
		}
		return null;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
