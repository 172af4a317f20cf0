package com.fenrerix.android.philtrelabs.bollywoodragas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The data in res/xml, read through XmlData as the lists read it: the faults that break browsing
@RunWith(RobolectricTestRunner.class)
public class DataTest {

	private Activity activity;
	private XmlData xmlData;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).create().get();
		// A fresh XmlData for each test; every parse call refills its maps.
		xmlData = new XmlData(activity);
	}

	private List<String> parseIds(String file, String type) {
		xmlData.ParseAllItemData(file, type);
		// The map's values in its key order, which is the order the lists index by.
		return new ArrayList<String>(xmlData.getItemIdsTreeMap().values());
	}

	private boolean contains(JSONArray ids, String id) {
		// Matches a whole quoted element, so "r1" does not match inside "r12"; a null array counts
		// as not containing the id.
		return ids != null && ids.toString().contains("\"" + id + "\"");
	}

	private int layoutId(String layout) {
		// getIdentifier returns 0 when no layout of that name exists.
		return activity.getResources().getIdentifier(layout, "layout", activity.getPackageName());
	}

	// en and hi: same ids in the same order (lists map positions by index), a title or name for each
	@Test
	public void englishAndHindiHoldTheSameIdsWithATitleEach() {
		// The second entry is the type handed to the parser; it is empty for plain item files and
		// picks the name map below.
		String[][] files = {{"prahar", ""}, {"raga", ""}, {"song", ""}, {"singers", "Singer"}, {"composers", "Composer"}, {"movies", "Movie"}};
		for (String[] file : files) {
			List<String> en = null;
			for (String lang : new String[] {"en", "hi"}) {
				List<String> ids = parseIds(file[0] + "_" + lang, file[1]);
				TreeMap<String, String> names = file[1].equals("Singer") ? xmlData.getSingerNameTreeMap()
						: file[1].equals("Composer") ? xmlData.getComposerNameTreeMap()
						: file[1].equals("Movie") ? xmlData.getMovieNameTreeMap() : xmlData.getItemDataTitlesTreeMap();
				assertTrue(file[0] + "_" + lang, ids.size() > 0);
				// Equal sizes: every id has a title or name.
				assertEquals(file[0] + "_" + lang, ids.size(), names.size());
				if (en == null)
					en = ids;
				else
					assertEquals(file[0], en, ids);
			}
		}
	}

	// p1..p12 in order, each hour of the day in exactly one window, each with an arc and ragas
	@Test
	public void praharsCoverEachHourOnceAndLeadToRagas() {
		List<String> prahars = parseIds("prahar_en", "");
		xmlData.ParseSelectedCommonData("prahar_common", xmlData.getItemIdsTreeMap());
		for (int i = 0; i < 12; i++)
			assertEquals("p" + (i + 1), prahars.get(i));
		for (int hour = 0; hour < 24; hour++) {
			int windows = 0;
			for (String prahar : prahars)
				if (hour >= xmlData.getItemStartTimeTreeMap().get(prahar) && hour < xmlData.getItemEndTimeTreeMap().get(prahar))
					windows++;
			// Exactly one window per hour, so gaps and overlaps both fail.
			assertEquals("hour " + hour, 1, windows);
		}
		List<String> ragas = parseIds("raga_en", "");
		for (String prahar : prahars) {
			assertNotNull(prahar, xmlData.getItemArcStartTreeMap().get(prahar));
			assertTrue(prahar, xmlData.getItemArcSweepTreeMap().get(prahar) > 0);
			assertEquals("raga", xmlData.getDrillDownItemTargetFilenameTreeMap().get(prahar));
			JSONArray praharRagas = xmlData.getDrillDownTargetIdsJSONArrayTreeMap().get(prahar);
			assertTrue(prahar, praharRagas.length() > 0);
			for (int i = 0; i < praharRagas.length(); i++)
				assertTrue(prahar, ragas.contains(praharRagas.optString(i)));
		}
		// The layout named by the common file must exist as a layout resource.
		assertNotEquals(0, layoutId(xmlData.getLayout_to_use()));
	}

	// drill-down and drill-up agree (prahar <-> raga <-> song), every song names its movie, singers, composers
	@Test
	public void drillDownAndDrillUpAgree() {
		List<String> prahars = parseIds("prahar_en", "");
		xmlData.ParseSelectedCommonData("prahar_common", xmlData.getItemIdsTreeMap());
		// Kept by reference across the next parses. Those must produce new maps rather than clear
		// these, or the prahar checks below would read raga data.
		TreeMap<String, JSONArray> praharRagas = xmlData.getDrillDownTargetIdsJSONArrayTreeMap();

		List<String> ragas = parseIds("raga_en", "");
		xmlData.ParseSelectedCommonData("raga_common", xmlData.getItemIdsTreeMap());
		TreeMap<String, JSONArray> ragaSongs = xmlData.getDrillDownTargetIdsJSONArrayTreeMap();
		TreeMap<String, JSONArray> ragaPrahars = xmlData.getDrillUpTargetIdsJSONArrayTreeMap();
		TreeMap<String, String> ragaDurations = xmlData.getTotalDurationTreeMap();
		assertNotEquals(0, layoutId(xmlData.getLayout_to_use()));

		List<String> songs = parseIds("song_en", "");
		// Years come from song_en and are taken before song_common is parsed.
		TreeMap<String, String> years = xmlData.getItemDataYearTreeMap();
		xmlData.ParseSelectedCommonData("song_common", xmlData.getItemIdsTreeMap());
		assertNotEquals(0, layoutId(xmlData.getLayout_to_use()));
		List<String> movies = parseIds("movies_en", "Movie");
		List<String> singers = parseIds("singers_en", "Singer");
		List<String> composers = parseIds("composers_en", "Composer");

		for (String prahar : prahars)
			for (int i = 0; i < praharRagas.get(prahar).length(); i++)
				assertTrue(prahar, contains(ragaPrahars.get(praharRagas.get(prahar).optString(i)), prahar));
		for (String raga : ragas) {
			// Only the first drill-up prahar of each raga is checked against the prahar's list.
			assertTrue(raga, contains(praharRagas.get(ragaPrahars.get(raga).optString(0)), raga));
			JSONArray songIds = ragaSongs.get(raga);
			assertTrue(raga, songIds.length() > 0);
			int seconds = 0;
			for (int i = 0; i < songIds.length(); i++) {
				assertEquals(raga, xmlData.getDrillUpTargetIdsJSONArrayTreeMap().get(songIds.optString(i)).optString(0));
				// Durations are whole seconds as text; a non-numeric value throws here and fails
				// the test.
				seconds += Integer.parseInt(xmlData.getSongDurationTreeMap().get(songIds.optString(i)));
			}
			// The total must equal the sum as plain decimal text, such as songs of 200 and 219 s
			// giving "419".
			assertEquals(raga, "" + seconds, ragaDurations.get(raga));
		}
		for (String song : songs) {
			assertTrue(song, contains(ragaSongs.get(xmlData.getDrillUpTargetIdsJSONArrayTreeMap().get(song).optString(0)), song));
			assertNotNull(song, years.get(song));
			// Only checks that the value is non-empty. A "0" passes here, yet counts as not
			// playable in getTotalNoOfPlayableSongsOnSaavn.
			assertTrue(song, xmlData.getSaavnAllUrlTreeMap().get(song).length() > 0);
			assertTrue(song, movies.contains(xmlData.getItemSongMovieJSONArrayTreeMap().get(song).optString(0)));
			for (int i = 0; i < xmlData.getItemSongSingerJSONArrayTreeMap().get(song).length(); i++)
				assertTrue(song, singers.contains(xmlData.getItemSongSingerJSONArrayTreeMap().get(song).optString(i)));
			for (int i = 0; i < xmlData.getItemSongComposerJSONArrayTreeMap().get(song).length(); i++)
				assertTrue(song, composers.contains(xmlData.getItemSongComposerJSONArrayTreeMap().get(song).optString(i)));
		}
		for (String common : new String[] {"raga", "song"}) {
			xmlData.ParseInformationAttributesOfCommonFiles(common + "_common", common);
			// Eight characters, the yyyyMMdd form that the app info page parses.
			assertEquals(8, xmlData.getDatabaseInformation().get(common + "datecreated").length());
		}
	}
}
