/*
 * Covers the song details page reached through prahar, raga and song list, and from search. The
 * tests check the HTML it shows, the listen and watch links, aaroh and avaroh playback from the
 * vocal folder, and where back and the language toggle lead. Most tests start from jagoMohanPyare,
 * which opens prahar 1's first raga and that raga's first song. Network type and installed apps
 * are set with the shared network and install helpers. Started intents, toasts, loaded URLs and
 * player states are read from Robolectric shadows.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import static com.fenrerix.android.philtrelabs.bollywoodragas.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

// The song details page, listen/watch, vocal samples, back.
@RunWith(RobolectricTestRunner.class)
public class SongDetailsTest {

	@Test
	public void songRowOpensItsDetails() throws Exception {
		SongDetailsActivity details = jagoMohanPyare();
		assertEquals("Bhairav", text(details, R.id.Title));
		String page = html(details, R.id.songDetails);
		// "Thaat:</td><td>Bhairav" checks the raw HTML too: label and value sit in adjacent table
		// cells.
		for (String shown : new String[] { "Jago Mohan Pyare", "Jagte Raho", "1956", "Lata Mangeshkar",
				"Salil Chowdhury", "Raga essentials", "A solemn dawn raga of Bhairav thaat", "Thaat:</td><td>Bhairav",
				"listen_iconon.png", "Listen on Saavn", "watch_video_iconon.png", "Watch the video" }) {
			assertTrue(shown, page.contains(shown));
		}
	}

	@Test
	public void listenAndWatchOpenTheSongOnlyWhenItHasTheLinks() throws Exception {
		// With wifi and the app package installed, listen must start the app intent that
		// assertSaavn checks. Watch must start ACTION_VIEW on the song's video URL.
		network(ConnectivityManager.TYPE_WIFI);
		install("com.saavn.android");
		SongDetailsActivity details = jagoMohanPyare();
		details.OnListenClick();
		assertSaavn("http://www.saavn.com/s/song/jago-mohan-pyare", shadowOf(details).getNextStartedActivity());
		details.OnWatchClick();
		Intent watch = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, watch.getAction());
		assertEquals("http://www.youtube.com/watch?v=jago-mohan-pyare", watch.getDataString());

		// Bina Madhur Madhur Kachhu Bol has neither link: both icons off, taps do nothing
		SongDetailsActivity none = open(SongDetailsActivity.class,
				click(page(open(SongActivity.class, click(content(ragasOfPrahar(4)), 0)), 0), 0));
		String page = html(none, R.id.songDetails);
		assertTrue(page.contains("Bina Madhur Madhur Kachhu Bol"));
		assertTrue(page.contains("listen_iconoff.png") && page.contains("watch_video_iconoff.png"));
		assertFalse(page.contains("Listen on Saavn") || page.contains("Watch the video"));
		none.OnListenClick();
		none.OnWatchClick();
		// Neither tap starts an activity.
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void listenTellsWhenItCannotOpenSaavn() throws Exception {
		// With network(-1), the listen call, made through onJavaBridge, shows the network error
		// toast. With wifi but without the app package installed, it shows saavnappnotinstalled
		// and starts nothing.
		network(-1);
		SongDetailsActivity details = jagoMohanPyare();
		onJavaBridge(details::OnListenClick);
		assertEquals(details.getString(R.string.ErrorMessageForNetwork), ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_WIFI);
		details.OnListenClick();
		assertEquals(details.getString(R.string.saavnappnotinstalled), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void aarohAndAvarohPlayFromTheVocalPack() throws Exception {
		// the vocal pack as its download leaves it, and the device able to play it
		File raga = new File(RuntimeEnvironment.getApplication().getFilesDir(), "BRVocalFiles/r2");
		raga.mkdirs();
		new File(raga, "ar.ogg").createNewFile();
		new File(raga, "av.ogg").createNewFile();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The create listener collects every player the screen makes, so playing can count the
		// started ones.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		SongDetailsActivity details = jagoMohanPyare();
		// Because the raga's files exist, the page shows the active icon with its aaroh handler.
		assertTrue(html(details, R.id.songDetails).contains("play_vocal.png\" onclick=\"AarohaClick();\""));
		assertEquals(0, playing(players));
		details.OnAarohaClick();
		// 600 ms of idling lets the aaroh player start.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(1, playing(players));

		// avaroh stops aaroh and plays to its end
		details.OnAvarohClick();
		// Avaroh stops aaroh and starts its own player, so exactly one is still playing.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		assertEquals(1, playing(players));
		assertFalse(details.aarohaPlayingNow);
		// 2000 ms more passes the 1000 ms duration, so avaroh completes, nothing plays, and the
		// page's script is told to hide the avaroh stop button.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals(0, playing(players));
		assertEquals("javascript:hideAvarohStop()",
				shadowOf((WebView) details.findViewById(R.id.songDetails)).getLastLoadedUrl());
	}

	/**
	 * Counts the collected players whose shadow state is STARTED.
	 */
	private static int playing(List<MediaPlayer> players) {
		int playing = 0;
		for (MediaPlayer player : players) {
			if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
				playing++;
			}
		}
		return playing;
	}

	@Test
	public void backReturnsToTheSongListOnTheSamePage() throws Exception {
		SongActivity songs = open(SongActivity.class, click(content(ragasOfPrahar(1)), 0)); // Bhairav
		pager(songs).setCurrentItem(1);
		// Details are opened from page 1 of the song list. Back must restart SongActivity on that
		// same page.
		SongDetailsActivity details = open(SongDetailsActivity.class, click(page(songs, 1), 0));
		details.findViewById(R.id.TitleNameEnglish).performClick();
		Intent back = startedBy(details);
		assertEquals(SongActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1, pager(open(SongActivity.class, back)).getCurrentItem());

		// from the main screen's songs page: back shows the main screen as it was
		PageViewerActivity main = mainScreen();
		// Opened from page 2 of the main screen, back only finishes the details and starts
		// nothing, so the main screen underneath shows again unchanged.
		details = open(SongDetailsActivity.class, click(page(main, 2), 0));
		details.onBackPressed();
		assertTrue(details.isFinishing());
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void backReturnsToTheSearchAndItsResults() throws Exception {
		SearchInActionBar search = open(SearchInActionBar.class, new Intent().putExtra("searchquery", "Jago"));
		SongDetailsActivity details = open(SongDetailsActivity.class, clickResult(search, "Jago Mohan Pyare"));
		details.onBackPressed();
		Intent back = startedBy(details);
		assertEquals(SearchInActionBar.class.getName(), back.getComponent().getClassName());
		// A song from the search list goes back to SearchInActionBar with its query "Jago"
		// restored.
		assertEquals("Jago", back.getStringExtra("searchquery"));

		search = open(SearchInActionBar.class, new Intent().putExtra("searchquery", "Bhairav"));
		SearchResultsDetailsActivity results = open(SearchResultsDetailsActivity.class, clickResult(search, "Bhairav"));
		details = open(SongDetailsActivity.class, click(page(results, 0), 0));
		details.findViewById(R.id.TitleNameEnglish).performClick();
		back = startedBy(details);
		assertEquals(SearchResultsDetailsActivity.class.getName(), back.getComponent().getClassName());
		// A song from a search result goes back to SearchResultsDetailsActivity with the
		// SongDetail extra set.
		assertEquals("SongDetail", back.getStringExtra("SongDetail"));
	}

	@Test
	public void clockAndLanguageToggleWorkAsInTheOtherScreens() throws Exception {
		SongDetailsActivity details = jagoMohanPyare();
		details.findViewById(R.id.togglebutton).performClick();
		// The toggle restarts the details in Hindi. The title, song, singer and thaat text must
		// all switch, while the onBack extra is kept.
		SongDetailsActivity hindi = open(SongDetailsActivity.class, startedBy(details));
		String page = html(hindi, R.id.songDetails);
		assertTrue(page.contains("जागो मोहन प्यारे") && page.contains("लता मंगेशकर") && page.contains("थाट:</td><td>भैरव"));
		assertEquals("भैरव", text(hindi, R.id.Title));
		assertEquals("onBack", hindi.getIntent().getStringExtra("onBack")); // back still leads to the song list

		// A tap on frameTopBottom leads to the main screen, as it does in the other screens.
		hindi.findViewById(R.id.frameTopBottom).performClick();
		assertMainScreen(startedBy(hindi));
	}

	// Jago Mohan Pyare, first of Bhairav's songs
	private static SongDetailsActivity jagoMohanPyare() throws Exception {
		// Prahar 1's first raga is Bhairav, and its first song is Jago Mohan Pyare.
		SongActivity songs = open(SongActivity.class, click(content(ragasOfPrahar(1)), 0));
		return open(SongDetailsActivity.class, click(page(songs, 0), 0));
	}
}
