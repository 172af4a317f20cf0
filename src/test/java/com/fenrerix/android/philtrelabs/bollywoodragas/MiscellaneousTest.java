/*
 * Exercises the Miscellaneous helper directly inside a Robolectric-built FragmentActivity, without
 * opening any app screen. The first test loads the XML data into the static GlobalTreeMapsHolder
 * and reads the JSON titles. It then reloads in Hindi and checks that every id in each id list has
 * entries in the matching maps. The other tests give the stateless helpers hand-made HTML, id
 * maps, numbers and characters, and compare the exact output. Order matters where state is shared:
 * the load must run before any holder lookup, and the language stored by
 * setLanguageFromSharedPreference changes the calls that follow it.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class MiscellaneousTest {

	private FragmentActivity activity;
	/**
	 * JUnit builds a new test object for each test method, so every test gets its own
	 * Miscellaneous and, through setUp, its own activity.
	 */
	private final Miscellaneous miscellaneous = new Miscellaneous();

	@Before
	public void setUp() {
		// The activity is only created, never started or resumed. The tests pass it where
		// Miscellaneous needs a context and read resources and the package name from it.
		activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
	}

	// Start and language switch: the holder gets every id's data from res/xml; Hindi keeps the ids in their order, with Hindi titles
	@Test
	public void loadsAllDataFromXmlAndSwitchesLanguage() throws Exception {
		// The load returns true and fills the static holder. Every lookup below depends on this
		// call running first.
		assertTrue(miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(activity));

		List<String> praharIds = GlobalTreeMapsHolder.getPraharItemIdsList();
		assertFalse(praharIds.isEmpty());
		// Each id is passed as the assertion message, so a failure names the item whose data is
		// missing.
		for (String praharId : praharIds) {
			assertNotNull(praharId, GlobalTreeMapsHolder.getItemArcSweepTreeMap().get(praharId));
			assertNotNull(praharId, GlobalTreeMapsHolder.getItemArcStartTreeMap().get(praharId));
			// Every prahar drills down to the same target file, "raga".
			assertEquals("raga", GlobalTreeMapsHolder.getPraharDrillDownItemTargetFilenameTreeMap().get(praharId));
		}
		List<String> ragaIds = GlobalTreeMapsHolder.getRagaItemIdsList();
		assertFalse(ragaIds.isEmpty());
		for (String ragaId : ragaIds) {
			assertNotNull(ragaId, GlobalTreeMapsHolder.getRagaDrillUpTargetIdsJSONArrayTreeMap().get(ragaId));
			assertNotNull(ragaId, GlobalTreeMapsHolder.getRagaDrillDownTargetIdsJSONArrayTreeMap().get(ragaId));
			assertNotNull(ragaId, GlobalTreeMapsHolder.getItemRagaUrlSaavnAll().get(ragaId));
		}
		List<String> songIds = GlobalTreeMapsHolder.getSongItemIdsList();
		assertFalse(songIds.isEmpty());
		for (String songId : songIds) {
			assertNotNull(songId, GlobalTreeMapsHolder.getSongItemTitleTreeMap().get(songId));
			assertNotNull(songId, GlobalTreeMapsHolder.getSongYearTreeMap().get(songId));
			assertNotNull(songId, GlobalTreeMapsHolder.getItemUrlSaavn().get(songId));
			assertNotNull(songId, GlobalTreeMapsHolder.getSongDrillUpTargetIdsJSONArrayTreeMap().get(songId));
			assertNotNull(songId, GlobalTreeMapsHolder.getMovieJSONIdSongTreeMap().get(songId));
		}
		// getIdentifier returns 0 for an unknown name, so this proves the layout name picked
		// during the load is a real layout resource.
		assertNotEquals(0, activity.getResources().getIdentifier(GlobalTreeMapsHolder.getSong_layout_to_use(), "layout", activity.getPackageName()));

		// This fills both the English and the Hindi title maps. Each key set must equal the song
		// ids, with no extra or missing key. Wrapping the ids in a TreeSet makes set equality
		// ignore their order.
		miscellaneous.readJsonDataFile(activity);
		assertEquals(new TreeSet<String>(songIds), GlobalTreeMapsHolder.getEnsongItemTitleTreeMap().keySet());
		assertEquals(new TreeSet<String>(songIds), GlobalTreeMapsHolder.getHisongItemTitleTreeMap().keySet());

		// After the Hindi reload, each id list must still be equal to the English one, order
		// included, and the current title map must equal the Hindi map read above.
		miscellaneous.setLanguageFromSharedPreference("hi", activity);
		assertTrue(miscellaneous.LoadAllLangDataIntoGlobalTreeMapHolder(activity));
		assertEquals(praharIds, GlobalTreeMapsHolder.getPraharItemIdsList());
		assertEquals(ragaIds, GlobalTreeMapsHolder.getRagaItemIdsList());
		assertEquals(songIds, GlobalTreeMapsHolder.getSongItemIdsList());
		assertEquals(GlobalTreeMapsHolder.getHisongItemTitleTreeMap(), GlobalTreeMapsHolder.getSongItemTitleTreeMap());
	}

	// Raga notation page: grayed-out icons lose their onclick, showing them again gives back the page
	@Test
	public void hidesAndShowsVocalIconsOfTheTemplate() {
		// The two icons differ in id, size and handler, which shows that only src and onclick are
		// rewritten and the other attributes are kept.
		String aaroha = "<img id=\"Aaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AarohaClick();\">";
		String avaroha = "<img id=\"Avaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AvarohClick();\">";
		String page = "<td>" + aaroha + "</td><td>" + avaroha + "</td>";

		// Hiding swaps play_vocal.png for vocal_not_avl.png and removes the onclick attribute
		// together with the space before it.
		String hidden = miscellaneous.hideVocalIcons(page);
		assertEquals("<td><img id=\"Aaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/vocal_not_avl.png\"></td>"
				+ "<td><img id=\"Avaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/vocal_not_avl.png\"></td>", hidden);
		// Hiding twice changes nothing. Showing gives back each icon's own handler, so the page
		// comes back exactly, and showing an already shown page leaves it unchanged.
		assertEquals(hidden, miscellaneous.hideVocalIcons(hidden));
		assertEquals(page, miscellaneous.showVocalIcons(hidden));
		assertEquals(page, miscellaneous.showVocalIcons(page));

		// A template asset that does not exist yields an empty string, not an exception.
		assertEquals("", miscellaneous.readFromHTMLTemplateFile("template-en/missing.html", activity));
	}

	// Search results: songs whose id array holds the id as an element; playable songs have a Saavn url
	@Test
	public void findsSongsByIdAndCountsPlayableSongs() throws Exception {
		// Each value is a JSON array string of the singer ids for that song.
		TreeMap<String, String> singers = new TreeMap<String, String>();
		singers.put("s1", "[\"si1\",\"si2\"]");
		singers.put("s2", "[\"si2\"]");
		singers.put("s3", "[\"si11\"]");
		List<String> songIds = Arrays.asList("s3", "s2", "s1");
		// A match must be a whole array element, so "si1" does not match s3's "si11". Results
		// follow the order of songIds (s3, s2, s1), which gives ["s2","s1"] for si2. No match
		// gives "[]".
		assertEquals("[\"s1\"]", miscellaneous.getSongsBySingerComposerMovieRagaId("si1", singers, songIds));
		assertEquals("[\"s2\",\"s1\"]", miscellaneous.getSongsBySingerComposerMovieRagaId("si2", singers, songIds));
		assertEquals("[]", miscellaneous.getSongsBySingerComposerMovieRagaId("si9", singers, songIds));

		// Only s1 counts. s2 has "0", s3 is empty and s4 has no entry, so 1 of the 4 ids is
		// playable. A null array gives 0.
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
		// 245 s is 4 min 5 s, and the seconds are padded to two digits. Hindi gives the same text
		// in Devanagari digits. 3900 s is 65 min, shown as "1 hr 5 min", while 1500 s stays under
		// an hour and shows minutes only.
		assertEquals("4:05", miscellaneous.convertSecondsToMinsSec(245, "en"));
		assertEquals("४:०५", miscellaneous.convertSecondsToMinsSec(245, "hi"));
		assertEquals("1 hr 5 min", miscellaneous.convertSecondsToHoursMins(3900, "en"));
		assertEquals("25 min", miscellaneous.convertSecondsToHoursMins(1500, "en"));
		assertEquals("१ घंटे ५ मिनट", miscellaneous.convertSecondsToHoursMins(3900, "hi"));
		assertEquals("१२", miscellaneous.getNumbersInHindi(12));

		// The language starts as English, so a Latin letter passes and the Devanagari 'क' fails.
		// After the switch to Hindi, 'क' and space pass and U+00E9 is rejected.
		assertTrue(miscellaneous.isValidCharacter(activity, 'a'));
		assertFalse(miscellaneous.isValidCharacter(activity, 'क'));
		miscellaneous.setLanguageFromSharedPreference("hi", activity);
		assertTrue(miscellaneous.isValidCharacter(activity, 'क'));
		assertTrue(miscellaneous.isValidCharacter(activity, ' '));
		assertFalse(miscellaneous.isValidCharacter(activity, '\u00e9'));
	}
}
