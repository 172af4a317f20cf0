package com.fenrerix.android.philtrelabs.bollywoodragas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MiscellaneousTest {

	private FragmentActivity activity;
	private final Miscellaneous miscellaneous = new Miscellaneous();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
	}

	// Start and language switch: the holder is filled from the real res/xml; Hindi gives the same ids with Hindi titles
	@Test
	public void loadsAllDataFromXmlAndSwitchesLanguage() throws Exception {
		assertTrue(miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(activity));

		List<String> praharIds = GlobalTreeMapsHolder.getPraharItemIdsList();
		assertEquals(Arrays.asList("p1", "p2", "p3", "p4", "p5", "p6", "p7", "p8", "p9", "p10", "p11", "p12"), praharIds);
		for (String praharId : praharIds) {
			assertNotNull(praharId, GlobalTreeMapsHolder.getItemArcSweepTreeMap().get(praharId));
			assertNotNull(praharId, GlobalTreeMapsHolder.getItemArcStartTreeMap().get(praharId));
			assertEquals("raga", GlobalTreeMapsHolder.getPraharDrillDownItemTargetFilenameTreeMap().get(praharId));
		}
		List<String> songIds = GlobalTreeMapsHolder.getSongItemIdsList();
		assertFalse(GlobalTreeMapsHolder.getRagaItemIdsList().isEmpty());
		for (String ragaId : GlobalTreeMapsHolder.getRagaItemIdsList()) {
			String praharId = GlobalTreeMapsHolder.getRagaDrillUpTargetIdsJSONArrayTreeMap().get(ragaId).getString(0);
			assertTrue(ragaId, GlobalTreeMapsHolder.getPraharDrillDownTargetIdsJSONArrayTreeMap().get(praharId).toString().contains("\"" + ragaId + "\""));
			assertTrue(ragaId, songIds.containsAll(miscellaneous.JSONArrayToList(GlobalTreeMapsHolder.getRagaDrillDownTargetIdsJSONArrayTreeMap().get(ragaId))));
			assertNotNull(ragaId, GlobalTreeMapsHolder.getItemRagaUrlSaavnAll().get(ragaId));
		}
		assertFalse(songIds.isEmpty());
		for (String songId : songIds) {
			assertNotNull(songId, GlobalTreeMapsHolder.getSongItemTitleTreeMap().get(songId));
			assertNotNull(songId, GlobalTreeMapsHolder.getSongYearTreeMap().get(songId));
			assertNotNull(songId, GlobalTreeMapsHolder.getItemUrlSaavn().get(songId));
			String ragaId = new JSONArray(GlobalTreeMapsHolder.getSongDrillUpTargetIdsJSONArrayTreeMap().get(songId)).getString(0);
			assertTrue(songId, GlobalTreeMapsHolder.getRagaItemIdsList().contains(ragaId));
			String movieId = new JSONArray(GlobalTreeMapsHolder.getMovieJSONIdSongTreeMap().get(songId)).getString(0);
			assertNotNull(songId, GlobalTreeMapsHolder.getMovieNameTreeMap().get(movieId));
		}
		assertNotEquals(0, activity.getResources().getIdentifier(GlobalTreeMapsHolder.getSong_layout_to_use(), "layout", activity.getPackageName()));

		miscellaneous.readJsonDataFile(activity);
		assertEquals(new TreeSet<String>(songIds), GlobalTreeMapsHolder.getEnsongItemTitleTreeMap().keySet());
		assertEquals(new TreeSet<String>(songIds), GlobalTreeMapsHolder.getHisongItemTitleTreeMap().keySet());

		String englishPrahar = GlobalTreeMapsHolder.getPraharItemTitleTreeMap().get("p1");
		List<String> englishRagaIds = GlobalTreeMapsHolder.getRagaItemIdsList();
		miscellaneous.setLanguageFromSharedPreference("hi", activity);
		miscellaneous.setLocale("hi", activity);
		assertTrue(miscellaneous.LoadAllLangDataIntoGlobalTreeMapHolder(activity));
		assertEquals("दिन का समय", activity.getString(R.string.timezone_pageviewertitle));
		assertEquals(praharIds, GlobalTreeMapsHolder.getPraharItemIdsList());
		assertEquals(englishRagaIds, GlobalTreeMapsHolder.getRagaItemIdsList());
		assertEquals(songIds, GlobalTreeMapsHolder.getSongItemIdsList());
		assertNotEquals(englishPrahar, GlobalTreeMapsHolder.getPraharItemTitleTreeMap().get("p1"));
		assertEquals(GlobalTreeMapsHolder.getHisongItemTitleTreeMap(), GlobalTreeMapsHolder.getSongItemTitleTreeMap());
	}

	// The settings screen's ListPreferences persist in the default preferences: the getters read those keys
	@Test
	public void readsTheSettingsScreenValuesAndStreamsOnlyOnWifiWhenAsked() {
		assertEquals("Alphabetical", miscellaneous.getSongSortingTypeFromSharedPreference(activity));
		assertEquals("on", miscellaneous.getIntroMusicSettingsFromSharedPreference(activity));
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("SongSorting", "DescendingYear").putString("IntroMusic", "off").commit();
		assertEquals("DescendingYear", miscellaneous.getSongSortingTypeFromSharedPreference(activity));
		assertEquals("off", miscellaneous.getIntroMusicSettingsFromSharedPreference(activity));

		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setActiveNetworkInfo(null);
		assertFalse(miscellaneous.checkAnyActiveNetworkConnection(activity));
		assertFalse(miscellaneous.checkNetworkConnectionForStreaming(activity));
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		assertTrue(miscellaneous.checkAnyActiveNetworkConnection(activity));
		assertTrue(miscellaneous.checkNetworkConnectionForStreaming(activity));
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("ConnPref", "Wifi").commit();
		assertFalse(miscellaneous.checkNetworkConnectionForStreaming(activity));
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		assertTrue(miscellaneous.checkNetworkConnectionForStreaming(activity));
	}

	private NetworkInfo network(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	// Raga notation page: grayed-out icons lose their onclick, showing them again gives back the page
	@Test
	public void hidesAndShowsVocalIconsOfTheTemplate() {
		String aaroha = "<img id=\"Aaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AarohaClick();\">";
		String avaroha = "<img id=\"Avaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AvarohClick();\">";
		String page = "<td>" + aaroha + "</td><td>" + avaroha + "</td>";

		String hidden = miscellaneous.hideVocalIcons(page);
		assertEquals("<td><img id=\"Aaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/vocal_not_avl.png\"></td>"
				+ "<td><img id=\"Avaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/vocal_not_avl.png\"></td>", hidden);
		assertEquals(hidden, miscellaneous.hideVocalIcons(hidden));
		assertEquals(page, miscellaneous.showVocalIcons(hidden));
		assertEquals(page, miscellaneous.showVocalIcons(page));

		assertTrue(miscellaneous.readFromHTMLTemplateFile("template-hi/disclaimer.html", activity).matches("(?s).*[\u0900-\u097F].*"));
		assertEquals("", miscellaneous.readFromHTMLTemplateFile("template-en/missing.html", activity));
	}

	// Search results: songs whose id array holds the id as an element; playable songs have a Saavn url
	@Test
	public void findsSongsByIdAndCountsPlayableSongs() throws Exception {
		TreeMap<String, String> singers = new TreeMap<String, String>();
		singers.put("s1", "[\"si1\",\"si2\"]");
		singers.put("s2", "[\"si2\"]");
		singers.put("s3", "[\"si11\"]");
		List<String> songIds = Arrays.asList("s3", "s2", "s1");
		assertEquals("[\"s1\"]", miscellaneous.getSongsBySingerComposerMovieRagaId("si1", singers, songIds));
		assertEquals("[\"s2\",\"s1\"]", miscellaneous.getSongsBySingerComposerMovieRagaId("si2", singers, songIds));
		assertEquals("[]", miscellaneous.getSongsBySingerComposerMovieRagaId("si9", singers, songIds));

		TreeMap<String, String> urls = new TreeMap<String, String>();
		urls.put("s1", "song-one");
		urls.put("s2", "0");
		urls.put("s3", "");
		assertEquals(1, miscellaneous.getTotalNoOfPlayableSongsOnSaavn(new JSONArray("[\"s1\",\"s2\",\"s3\",\"s4\"]"), urls));
		assertEquals(0, miscellaneous.getTotalNoOfPlayableSongsOnSaavn(null, urls));
	}

	// Durations and counts as the title bar and song rows show them; search input accepts the language's characters
	@Test
	public void formatsDurationsAndChecksCharactersPerLanguage() {
		assertEquals("4:05", miscellaneous.convertSecondsToMinsSec(245, "en"));
		assertEquals("४:०५", miscellaneous.convertSecondsToMinsSec(245, "hi"));
		assertEquals("1 hr 5 min", miscellaneous.convertSecondsToHoursMins(3900, "en"));
		assertEquals("25 min", miscellaneous.convertSecondsToHoursMins(1500, "en"));
		assertEquals("१ घंटे ५ मिनट", miscellaneous.convertSecondsToHoursMins(3900, "hi"));
		assertEquals("१२", miscellaneous.getNumbersInHindi(12));

		assertTrue(miscellaneous.isValidCharacter(activity, 'a'));
		assertFalse(miscellaneous.isValidCharacter(activity, 'क'));
		miscellaneous.setLanguageFromSharedPreference("hi", activity);
		assertTrue(miscellaneous.isValidCharacter(activity, 'क'));
		assertTrue(miscellaneous.isValidCharacter(activity, ' '));
		assertFalse(miscellaneous.isValidCharacter(activity, '\u00e9'));
	}
}
