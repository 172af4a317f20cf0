/*
 * Changes settings from the main screen and checks the effect of each choice elsewhere: song order
 * on the main screen's songs page, the prahar kept on reload, the intro music on the next splash
 * start, and the vocal pack download screen. Choices are made through the shared choose helper by
 * preference key and value. The main screen reacts only once the test hands it the result code the
 * settings activity set.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import static com.fenrerix.android.philtrelabs.bollywoodragas.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.support.v4.app.ListFragment;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void descendingYearPutsTheNewestSongsFirstOnTheMainScreen() throws Exception {
		PageViewerActivity main = mainScreen();
		SettingsActivity settings = settings(main);
		choose(settings, "SongSorting", "DescendingYear");
		assertEquals(1, shadowOf(settings).getResultCode());

		// Settings returns 1 when the song sorting changed: the main screen reloads on the same page.
		pager(main).setCurrentItem(2);
		shadowOf(main).receiveResult(settings.getIntent(), 1, null);
		assertTrue(main.isFinishing());
		PageViewerActivity reloaded = open(PageViewerActivity.class, startedBy(main));
		assertEquals(2, pager(reloaded).getCurrentItem());
		ListFragment songs = page(reloaded, 2);
		// Each row's details end in a four-digit year in brackets, for example "(1956)".
		Pattern year = Pattern.compile("\\((\\d{4})\\)$");
		int previous = Integer.MAX_VALUE, first = 0;
		for (int i = 0; i < songs.getListAdapter().getCount(); i++) {
			TextView details = (TextView) row(songs, i).findViewById(R.id.details);
			Matcher m = year.matcher(details.getText());
			assertTrue(details.getText().toString(), m.find());
			int y = Integer.parseInt(m.group(1));
			// Read in row order, years must never rise. The check after the loop needs first >
			// last, so a list from a single year, which would pass in any order, fails.
			assertTrue(y + " after " + previous, y <= previous);
			first = i == 0 ? y : first;
			previous = y;
		}
		assertTrue(first > previous);
	}

	@Test
	public void reloadAfterSettingsKeepsTheChosenPraharTillTheNextStart() throws Exception {
		int clock = selectedPrahar(mainScreen());
		// chosen always differs from the clock's prahar. The reload must keep chosen, while a
		// fresh main screen must return to clock.
		int chosen = clock == 7 ? 1 : 7;
		RagaActivity ragas = ragasOfPrahar(chosen);
		ragas.findViewById(R.id.TitleNameEnglish).performClick();
		PageViewerActivity main = assertMainScreen(startedBy(ragas));
		SettingsActivity settings = settings(main);
		choose(settings, "SongSorting", "AscendingYear");
		pager(main).setCurrentItem(2);
		shadowOf(main).receiveResult(settings.getIntent(), 1, null);
		PageViewerActivity reloaded = open(PageViewerActivity.class, startedBy(main));
		assertEquals(chosen, selectedPrahar(reloaded));

		assertEquals(clock, selectedPrahar(mainScreen()));
	}

	@Test
	public void introMusicOffMakesTheNextStartSkipTheMusic() throws Exception {
		// Audio focus requests show whether the intro plays. With "off", a new splash must leave
		// the last request unchanged. With "on", it must make a new one.
		ShadowAudioManager audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class));
		SettingsActivity settings = settings(mainScreen());
		ShadowAudioManager.AudioFocusRequest before = audio.getLastAudioFocusRequest();
		choose(settings, "IntroMusic", "off");
		Robolectric.buildActivity(SplashActivity.class).setup();
		idle();
		assertSame(before, audio.getLastAudioFocusRequest());

		choose(settings, "IntroMusic", "on");
		Robolectric.buildActivity(SplashActivity.class).setup();
		idle();
		assertNotSame(before, audio.getLastAudioFocusRequest());
	}

	@Test
	public void vocalPackOpensItsScreenAndComesBackToSettings() throws Exception {
		SettingsActivity settings = settings(mainScreen());
		DownloadAndUpdateActivity pack = open(DownloadAndUpdateActivity.class, clickRow(settings, "update"));
		// Settings finishes when the pack screen opens, so back from the pack must start
		// SettingsActivity again.
		assertTrue(settings.isFinishing());

		pack.onBackPressed();
		assertEquals(SettingsActivity.class.getName(), shadowOf(pack).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wifiOnlyOnAMobileNetworkStopsTheDownloadWithItsMessage() throws Exception {
		// On a mobile network with the connection preference at Wifi, both the download button and
		// the note's "Download now" lead to an alert with useWifiOnly_error.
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
}
