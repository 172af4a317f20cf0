/*
 * Checks the search screen opened from the main screen's menu. The tests cover the grouped result
 * rows for a query, the screen each kind of result opens, going back with the query kept, the
 * per-language character check, and the steps before Hindi input is accepted. type enters a query
 * one character at a time, so the screen sees each character as its own edit. rows gives headers
 * and titles as text, clickResult gives the intent a tapped row starts, and open builds that
 * screen from the intent.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import static com.fenrerix.android.philtrelabs.bollywoodragas.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// Search from the main screen's menu, its results, back to the search.
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void twoLettersListMatchesUnderTheirHeaders() throws Exception {
		// Headers in brackets group the matches as Songs, Composers, Movies, Singers, Ragas, and
		// titles are alphabetical within each group. "ra" matches anywhere without regard to case,
		// for example "Ram Rajya" through its "Ra".
		SearchInActionBar search = search("ra");
		assertEquals(Arrays.asList("[Songs]", "Aadha Hai Chandrama Raat Aadhi", "Babul Mora Naihar Chhooto Hi Jaye",
				"Ehsan Tera Hoga Mujh Par", "Naino Mein Badra Chhaye", "O Duniya Ke Rakhwale",
				"[Composers]", "C. Ramchandra", "R. C. Boral", "Shankar Rao Vyas",
				"[Movies]", "Baiju Bawra", "Jagte Raho", "Mera Saaya", "Navrang", "Ram Rajya", "Saraswatichandra",
				"[Singers]", "Mahendra Kapoor", "Mohammed Rafi", "Saraswati Rane",
				"[Ragas]", "Bhairav", "Bhairavi"), rows(search));

		// The field now holds "rax", which matches nothing, so there are no rows and the
		// empty-list message shows.
		type(search, "x"); // "rax"
		assertEquals(0, rows(search).size());
		assertEquals("No results found.", text(search, R.id.emptylistmessage));
	}

	@Test
	public void eachKindOfResultOpensItsScreen() throws Exception {
		// A raga result opens the raga pager. The title, the "(2 songs)" count and the first
		// page's song titles belong to that raga, and the second page is a PlayableSongList.
		SearchResultsDetailsActivity raga = open(SearchResultsDetailsActivity.class, result("ra", "Bhairav"));
		assertEquals("Bhairav", text(raga, R.id.Title));
		assertEquals("(2 songs)", text(raga, R.id.totalSongs));
		assertTrue(pager(raga).getAdapter() instanceof SearchRagaPagerAdapter);
		assertEquals(Arrays.asList("Jago Mohan Pyare", "Mohe Bhool Gaye Sanwariya"), titles(page(raga, 0)));
		assertTrue(page(raga, 1) instanceof PlayableSongList);

		// Singer, composer and movie results use SearchPagerAdapter. Their first page lists that
		// entry's songs in title order.
		assertSongs("Mohammed Rafi", "Ehsan Tera Hoga Mujh Par", "Man Tadpat Hari Darshan Ko Aaj",
				"O Duniya Ke Rakhwale", "Tu Ganga Ki Mauj");
		assertSongs("C. Ramchandra", "Aadha Hai Chandrama Raat Aadhi");
		assertSongs("Baiju Bawra", "Man Tadpat Hari Darshan Ko Aaj", "Mohe Bhool Gaye Sanwariya",
				"O Duniya Ke Rakhwale", "Tu Ganga Ki Mauj");

		// A song result goes straight to the song details, flagged RequestFromSearch.
		Intent song = result("ra", "Babul Mora Naihar Chhooto Hi Jaye");
		assertEquals(SongDetailsActivity.class.getName(), song.getComponent().getClassName());
		assertTrue(song.getBooleanExtra("RequestFromSearch", false));
		assertTrue(html(open(SongDetailsActivity.class, song), R.id.songDetails).contains("Babul Mora Naihar"));
	}

	@Test
	public void backFromResultsShowsTheSearchWithTheSameQuery() throws Exception {
		SearchResultsDetailsActivity results = open(SearchResultsDetailsActivity.class, result("ra", "Mohammed Rafi"));
		// The English title works as back and starts the search again with "ra". That gives the
		// same 24 rows as in the first test: 5 songs, 3 composers, 6 movies, 3 singers and 2
		// ragas, plus 5 headers.
		results.findViewById(R.id.TitleNameEnglish).performClick();
		SearchInActionBar search = open(SearchInActionBar.class, startedBy(results));
		assertEquals("ra", query(search).getText().toString());
		assertEquals(24, rows(search).size());

		// the search's own back returns to the main screen
		((ViewGroup) query(search).getParent().getParent()).getChildAt(0).performClick();
		// assertMainScreen checks the intent the search started on its own back.
		assertMainScreen(startedBy(search));
	}

	@Test
	public void theTypedCharacterIsTheOneChecked() throws Exception {
		SearchInActionBar search = search("bhai");
		query(search).getText().delete(0, 2); // "ai": the last typed character is checked
		// "ai" matches both Bhairav and K. L. Saigal. SearchActivity, the screen for older API
		// levels, must list exactly the same rows.
		List<String> ai = rows(search);
		assertTrue(ai.containsAll(Arrays.asList("[Ragas]", "Bhairav", "[Singers]", "K. L. Saigal")));
		SearchActivity lower = open(SearchActivity.class, new Intent().putExtra("searchquery", "bhai"));
		query(lower).getText().delete(0, 2); // the same on the screen below API 11
		assertEquals(ai, rows(lower));

		type(search, "क"); // a Hindi letter in English
		assertEquals("", query(search).getText().toString());
		// The message template's %%selectedlang%% is replaced with "English " including the
		// trailing space.
		assertEquals(search.getString(R.string.searchkeyboardchangemodeerror).replace("%%selectedlang%%", "English "),
				text(search, R.id.emptylistmessage));
	}

	@Test
	public void hindiSearchNeedsGoogleHindiInputInstalledEnabledAndDefault() throws Exception {
		// Hindi search passes three checks in order: the input method must be installed, then
		// enabled, then the default. Each failing check has its own message, and the query field
		// stays disabled at first.
		PageViewerActivity english = mainScreen();
		english.findViewById(R.id.togglebutton).performClick();
		PageViewerActivity main = open(PageViewerActivity.class, startedBy(english));
		shadowOf(main).clickMenuItem(R.id.Search);
		ActivityController<SearchInActionBar> screen = Robolectric.buildActivity(SearchInActionBar.class,
				startedBy(main)).setup();
		idle();
		SearchInActionBar search = screen.get();
		assertEquals(search.getString(R.string.keyBoardNotInstalledMessage), text(search, R.id.emptylistmessage));
		assertFalse(query(search).isEnabled());

		String hindiInput = "com.google.android.apps.inputmethod.hindi";
		install(hindiInput);
		// A pause and resume stands in for the return from the store, so the screen checks the
		// installed input methods again.
		screen.pause().resume(); // back from the Play Store
		assertEquals(search.getString(R.string.keyBoardNotEnabledMessage), text(search, R.id.emptylistmessage));
		// The enable button starts the input method settings for a result. Enabling the method in
		// the shadow manager and then returning RESULT_OK moves the screen to the next check.
		search.findViewById(R.id.enableKeyboard).performClick();
		Intent settings = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, settings.getAction());

		shadowOf(search.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(
				Arrays.asList(new InputMethodInfo(hindiInput, ".HindiInputMethodService", "Hindi", null)));
		shadowOf(search).receiveResult(settings, Activity.RESULT_OK, null);
		assertEquals(search.getString(R.string.keyBoardNotSetToDefault), text(search, R.id.emptylistmessage));
		// The change-keyboard button moves the message on to enterSearchqueryError.
		search.findViewById(R.id.changeKeyboard).performClick();
		assertEquals(search.getString(R.string.enterSearchqueryError), text(search, R.id.emptylistmessage));

		Settings.Secure.putString(search.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
				hindiInput + "/.HindiInputMethodService");
		// The default is stored as "package/service". A touch on the field makes the screen check
		// it again, and the typed Devanagari "भै" then lists only Hindi raga rows.
		query(search).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		type(search, "भै");
		assertEquals(Arrays.asList("[राग]", "भैरव", "भैरवी"), rows(search));
	}

	/**
	 * Opens a result of the query "ra", so each name passed in must be among the "ra" rows. The
	 * first page must list exactly the given songs.
	 */
	private static void assertSongs(String result, String... songs) throws Exception {
		SearchResultsDetailsActivity details = open(SearchResultsDetailsActivity.class, result("ra", result));
		assertEquals(result, text(details, R.id.Title));
		assertTrue(pager(details).getAdapter() instanceof SearchPagerAdapter);
		assertEquals(Arrays.asList(songs), titles(page(details, 0)));
	}

	// The search screen from the main screen's menu, with the query typed in
	private static SearchInActionBar search(String query) throws Exception {
		SearchInActionBar search = (SearchInActionBar) fromMenu(mainScreen(), R.id.Search);
		type(search, query);
		return search;
	}

	/**
	 * Appends one character per call instead of setting the whole text at once.
	 */
	private static void type(Activity search, String keys) {
		for (char key : keys.toCharArray()) {
			query(search).append(String.valueOf(key));
		}
	}

	// The screen a tap on the result row opens
	private static Intent result(String query, String title) throws Exception {
		return clickResult(search(query), title);
	}

	private static EditText query(Activity search) {
		return (EditText) search.findViewById(R.id.search_query);
	}
}
