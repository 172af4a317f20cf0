package com.fenrerix.android.philtrelabs.bollywoodragas;

import static com.fenrerix.android.philtrelabs.bollywoodragas.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

// Ragas of a prahar, songs of a raga, playable songs, Saavn, raga essentials, back.
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Test
	public void praharRowOpensItsRagas() throws Exception {
		// Index 1 of the prahar id list, the second prahar; the title and the rows below must all
		// come from that same id.
		RagaActivity ragas = ragasOfPrahar(1);
		String prahar = GlobalTreeMapsHolder.getPraharItemIdsList().get(1);
		assertEquals(GlobalTreeMapsHolder.getPraharItemTitleTreeMap().get(prahar), text(ragas, R.id.Title));
		List<String> expected = new ArrayList<String>();
		// The expected rows follow the drill-down array's order, so a list that gets sorted or
		// deduplicated fails here.
		JSONArray ids = GlobalTreeMapsHolder.getPraharDrillDownTargetIdsJSONArrayTreeMap().get(prahar);
		for (int i = 0; i < ids.length(); i++) {
			expected.add(GlobalTreeMapsHolder.getRagaItemTitleTreeMap().get(ids.getString(i)));
		}
		assertEquals(expected, titles(content(ragas)));
		// the clock and the language toggle, but no play-all arrow: RagaActivity has no handler for it
		assertEquals(View.VISIBLE, ragas.findViewById(R.id.frameTopBottom).getVisibility());
		assertEquals(View.VISIBLE, ragas.findViewById(R.id.togglebutton).getVisibility());
		assertEquals(View.GONE, ragas.findViewById(R.id.Nexticon).getVisibility());
	}

	@Test
	public void ragaRowOpensItsSongsWithCountAndDuration() throws Exception {
		// Row 0 of the second prahar; the titles, count and duration below are tied to the data in
		// res/xml and change with it.
		SongActivity songs = open(SongActivity.class, click(content(ragasOfPrahar(1)), 0)); // Bhairav
		assertEquals("Bhairav", text(songs, R.id.Title));
		assertEquals("(2 songs)", text(songs, R.id.totalSongs));
		// 419 s is 6 min 59 s, so the title bar drops the leftover seconds instead of rounding up
		// to 7.
		assertEquals("6 min", text(songs, R.id.TotalDuration)); // 419 s
		// Opening from the raga row lands on page 0, the full song list; play-all lands on page 1.
		assertEquals(0, pager(songs).getCurrentItem());
		assertEquals(Arrays.asList("Jago Mohan Pyare", "Mohe Bhool Gaye Sanwariya"), titles(page(songs, 0)));
		assertEquals(View.VISIBLE, songs.findViewById(R.id.Nexticon).getVisibility());
	}

	@Test
	public void playAllShowsThePlayableSongs() throws Exception {
		SongActivity songs = playAllOfBhairavi();
		// Play-all opens the same activity, but on page 1, the playable list.
		assertEquals(1, pager(songs).getCurrentItem());
		ListFragment playable = page(songs, 1);
		assertEquals("1 song available on Saavn", text(playable.getView(), R.id.Playable));
		assertEquals(Arrays.asList("Tu Ganga Ki Mauj"), titles(playable)); // not Babul Mora Naihar: no Saavn link
		// A null convertView makes the adapter build a fresh row, so this check does not depend on
		// the list having been laid out.
		View row = playable.getListAdapter().getView(0, null, playable.getListView());
		// Song rows show minutes and seconds, unlike the title bar's hours and minutes.
		assertEquals("3:32", text(row, R.id.SongTime));

		// the title's play-all arrow on the songs page
		pager(songs).setCurrentItem(0);
		songs.findViewById(R.id.AllRagaSongBtn).performClick();
		// The arrow only switches the pager in place; it starts no new activity.
		assertEquals(1, pager(songs).getCurrentItem());
	}

	@Test
	public void saavnPlayableOpensTheRagaPlaylistInSaavn() throws Exception {
		// Saavn opens only with both of these; each missing one gives a toast instead (see the
		// next test).
		network(ConnectivityManager.TYPE_WIFI);
		install("com.saavn.android");
		SongActivity songs = playAllOfBhairavi();
		songs.findViewById(R.id.SaavnPlayable).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Bhairavi"));
		((CheckBox) dialog.findViewById(R.id.alertcheckbox)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The started intent is read only after idle(), so work queued by the click has run.
		idle();
		assertSaavn("http://www.saavn.com/p/playlist/bollywoodragas878/bhairavi", shadowOf(songs).getNextStartedActivity());

		// "don't show again": the next tap opens Saavn without the dialog
		songs.findViewById(R.id.SaavnPlayable).performClick();
		// The same dialog object means no newer dialog was created by the second tap.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertSaavn("http://www.saavn.com/p/playlist/bollywoodragas878/bhairavi", shadowOf(songs).getNextStartedActivity());
	}

	@Test
	public void saavnPlayableTellsWhyItCannotOpen() throws Exception {
		// The checks run in this order: any network, then the Wi-Fi-only preference, then the
		// installed app. Each step removes one cause, so reordering the checks changes which toast
		// shows.
		network(-1);
		SongActivity songs = playAllOfBhairavi();
		View saavn = songs.findViewById(R.id.SaavnPlayable);
		saavn.performClick();
		assertEquals(songs.getString(R.string.ErrorMessageForNetwork), ShadowToast.getTextOfLatestToast());

		network(ConnectivityManager.TYPE_MOBILE); // streams on any network by default
		saavn.performClick();
		assertEquals(songs.getString(R.string.saavnappnotinstalled), ShadowToast.getTextOfLatestToast());

		// The preference is set through the main screen's settings, and the already open songs
		// page reads it on its next tap.
		choose(settings(mainScreen()), "ConnPref", "Wifi");
		saavn.performClick();
		assertEquals(songs.getString(R.string.WifiMessageForNetwork), ShadowToast.getTextOfLatestToast());

		network(ConnectivityManager.TYPE_WIFI);
		saavn.performClick();
		assertEquals(songs.getString(R.string.saavnappnotinstalled), ShadowToast.getTextOfLatestToast());
		// Saavn is never installed in this test, so no tap starts an activity.
		assertNull(shadowOf(songs).getNextStartedActivity());
	}

	@Test
	public void infoControlShowsTheRagaEssentialsInEnglishThenHindi() throws Exception {
		RagaActivity ragas = ragasOfPrahar(7); // Yaman
		// A file put in the cache dir before the page opens; it must still exist after the
		// notation link plays.
		File cached = new File(ragas.getCacheDir(), "page");
		assertTrue(cached.createNewFile());
		row(content(ragas), 0).findViewById(R.id.infmFrame).performClick();
		RagaInformationLayoutActivity info = open(RagaInformationLayoutActivity.class, startedBy(ragas));
		assertEquals("Yaman: essentials", text(info, R.id.Title));
		assertTrue(html(info, R.id.raagInformationWebView).contains("A serene evening raga of Kalyan thaat"));
		String notation = html(info, R.id.ragaNotation);
		for (String essential : new String[] { "Thaat:</td><td>Kalyan", ",N R G M' P D N S'", "S' N D P M' G R S",
				",N R G R, P R, ,N R S", "Vaadi:</td><td>G", "Samvaadi:</td><td>N", "Sampurna - Sampurna",
				"C' B A G F<sup>♯</sup> E D C", "onclick=\"AarohaClick();\"" }) {
			// The message names the missing essential when one fails.
			assertTrue(essential, notation.contains(essential));
		}

		// A link in the notation plays its sound on one player, released at the end; the page's measuring keeps the app's files.
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every player created from here on is recorded, so a second player for one link would be
		// caught.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		WebView notationView = (WebView) info.findViewById(R.id.ragaNotation);
		// The client is called directly, as a tap on a notation link would call it.
		shadowOf(notationView).getWebViewClient().shouldOverrideUrlLoading(notationView, "about:blank");
		// Advances the main looper by 1500 ms so playback completes and the release runs before
		// the state is read.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		// END is the state MediaPlayer enters after release().
		assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
		assertEquals(1, players.size());
		assertTrue(cached.exists());

		info.findViewById(R.id.togglebutton).performClick();
		// The toggle restarts the page as a new activity in Hindi rather than changing the text in
		// place.
		RagaInformationLayoutActivity hindi = open(RagaInformationLayoutActivity.class, startedBy(info));
		assertEquals("यमन: मूल तत्व", text(hindi, R.id.Title));
		assertTrue(html(hindi, R.id.ragaNotation).contains("थाट:</td><td>कल्याण"));
		assertTrue(html(hindi, R.id.raagInformationWebView).contains("कल्याण थाट का शांत संध्या राग"));
	}

	@Test
	public void ragaTitleOnTheEssentialsPageOpensTheRagasOfThePrahar() throws Exception {
		RagaActivity ragas = ragasOfPrahar(7); // Yaman
		row(content(ragas), 0).findViewById(R.id.infmFrame).performClick();
		RagaInformationLayoutActivity info = open(RagaInformationLayoutActivity.class, startedBy(ragas));
		info.findViewById(R.id.Title).performClick();
		RagaActivity again = open(RagaActivity.class, startedBy(info));
		// Same prahar as the first list: same title, same rows in the same order.
		assertEquals(text(ragas, R.id.Title), text(again, R.id.Title));
		assertEquals(titles(content(ragas)), titles(content(again)));

		// the same title elsewhere does nothing
		assertFalse(again.findViewById(R.id.Title).performClick());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void backAndClockReturnToTheMainScreenOnTheShownPrahar() throws Exception {
		RagaActivity ragas = ragasOfPrahar(7); // Yaman
		SongActivity songs = open(SongActivity.class, click(content(ragas), 0));
		// The English title goes back one level to the ragas; the clock frame goes to the main
		// screen.
		songs.findViewById(R.id.TitleNameEnglish).performClick();
		assertEquals(RagaActivity.class.getName(), startedBy(songs).getComponent().getClassName());
		songs.findViewById(R.id.frameTopBottom).performClick();
		assertMainScreen(startedBy(songs));

		row(content(ragas), 0).findViewById(R.id.infmFrame).performClick();
		RagaInformationLayoutActivity info = open(RagaInformationLayoutActivity.class, startedBy(ragas));
		info.findViewById(R.id.TitleNameEnglish).performClick();
		assertEquals(RagaActivity.class.getName(), startedBy(info).getComponent().getClassName());
		info.findViewById(R.id.frameTopBottom).performClick();
		assertMainScreen(startedBy(info));

		ragas.findViewById(R.id.TitleNameEnglish).performClick();
		PageViewerActivity main = assertMainScreen(startedBy(ragas));
		// The main screen shows the same prahar index the ragas were opened from.
		assertEquals(7, selectedPrahar(main));
	}

	// Bhairavi's play-all control in the ragas of the second prahar
	private static SongActivity playAllOfBhairavi() throws Exception {
		RagaActivity ragas = ragasOfPrahar(1);
		// Row 1 of the second prahar is Bhairavi.
		row(content(ragas), 1).findViewById(R.id.playAllBtn).performClick();
		return open(SongActivity.class, startedBy(ragas));
	}
}
