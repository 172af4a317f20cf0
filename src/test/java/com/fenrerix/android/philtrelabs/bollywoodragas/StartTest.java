package com.fenrerix.android.philtrelabs.bollywoodragas;

import static com.fenrerix.android.philtrelabs.bollywoodragas.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;

import java.text.Collator;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void introMusicOnTheDevice() {
		introMusic();
	}

	@Test
	public void firstStartShowsTheNoteAndLaterLeadsToTheMainScreen() throws Exception {
		// A first start has no "later" stored, so the start note shows.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		WebView note = (WebView) splash.findViewById(R.id.startupnotewebview);
		assertEquals(View.VISIBLE, note.getVisibility());
		assertTrue(shadowOf(note).getLastLoadDataWithBaseURL().data.contains("action.onDownloadlaterClick()"));

		splash.onDownloadlaterClick();
		PageViewerActivity main = open(PageViewerActivity.class, startedBy(splash));

		// Time of day: 12 prahars, the one of the clock selected, its arc on the clock.
		ListAdapter prahars = page(main, 0).getListAdapter();
		assertEquals(12, prahars.getCount());
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int selected = ((CustomArrayAdapter) prahars).getSelectedItem();
		// Worked: 4 am gives 24 % 24 / 2 = 0 (p1), 10 am gives 30 % 24 / 2 = 3 (p4), 3 am gives 23
		// / 2 = 11 (p12).
		assertEquals((hour + 20) % 24 / 2, selected); // p1 from 4 am, two hours each
		ViewGroup clock = (ViewGroup) main.findViewById(R.id.frameTopBottom);
		// The arc is the clock frame's second child.
		ProgressCircle arc = (ProgressCircle) clock.getChildAt(1);
		String prahar = (String) prahars.getItem(selected);
		// Read by reflection: renaming arcStart or arcVal in ProgressCircle breaks these checks.
		assertEquals(GlobalTreeMapsHolder.getItemArcStartTreeMap().get(prahar).intValue(),
				(int) ReflectionHelpers.getField(arc, "arcStart"));
		assertEquals(GlobalTreeMapsHolder.getItemArcSweepTreeMap().get(prahar).intValue(),
				(int) ReflectionHelpers.getField(arc, "arcVal"));
		// Indexes 1 to 6 cover 6 am to 6 pm by the formula above.
		assertEquals(selected >= 1 && selected <= 6 ? 0xFFFFAA00 : 0xFFAAFFFF, arc.getArchighlightcolor()); // p2-p7: day

		// All ragas A-Z and all songs, alphabetical by default.
		List<String> ragas = titles(page(main, 1));
		assertEquals(GlobalTreeMapsHolder.getRagaItemIdsList().size(), ragas.size());
		// Sorted by the default locale's Collator, not by String.compareTo.
		assertSorted(ragas);
		List<String> songs = titles(page(main, 2));
		assertEquals(GlobalTreeMapsHolder.getSongItemIdsList().size(), songs.size());
		assertSorted(songs);

		// The next start goes straight on: "later" is remembered.
		assertNotNull(startedBy(Robolectric.buildActivity(SplashActivity.class).setup().get()));
	}

	@Test
	public void languageToggleShowsTheListsInHindi() throws Exception {
		PageViewerActivity main = mainScreen();
		// Page 1 is chosen before the toggle; the Hindi screen must reopen on it.
		pager(main).setCurrentItem(1);
		main.findViewById(R.id.togglebutton).performClick();

		PageViewerActivity hindi = open(PageViewerActivity.class, startedBy(main));
		assertEquals(1, pager(hindi).getCurrentItem());
		assertEquals("दिन का समय", pager(hindi).getAdapter().getPageTitle(0));
		for (int i = 0; i < 3; i++) {
			// Each page's first title has a Devanagari letter (U+0900 to U+097F).
			assertTrue(titles(page(hindi, i)).get(0).matches(".*[\\u0900-\\u097F].*"));
		}
		assertEquals("English", text(hindi, R.id.togglebutton));
	}

	@Test
	public void downloadErrorDialogRetriesOrGoesOnLater() throws Exception {
		// No network on the device: "Download now" fails with network_error.
		network(-1);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onDownloadnowClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.network_error), shadowOf(dialog).getMessage());
		// Not cancelable, so only its buttons leave it.
		assertFalse(shadowOf(dialog).isCancelable());

		// The retry fails again with no network: a new dialog, and nothing started.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != dialog && again.isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());

		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(PageViewerActivity.class.getName(), startedBy(splash).getComponent().getClassName());
	}

	@Test
	public void theIntroGivesWayWhenAnotherAppHasTheAudio() throws Exception {
		// Opening the main screen first stores "later", so the splash skips the note.
		mainScreen(); // "later" is remembered
		introMusic(600000);
		ShadowAudioManager audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class));

		// Another app holds the audio at the start: no intro, the app goes on.
		audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
		assertNotNull(startedBy(Robolectric.buildActivity(SplashActivity.class).setup().get()));

		// A call takes the audio while the intro plays: the app goes on.
		audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The focus loss goes to the listener the splash gave with its request.
		audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertNotNull(startedBy(splash));
	}

	/**
	 * Equal neighbours pass; an empty or one-element list passes trivially.
	 */
	private static void assertSorted(List<String> titles) {
		for (int i = 1; i < titles.size(); i++) {
			assertTrue(titles.get(i - 1) + " before " + titles.get(i),
					Collator.getInstance().compare(titles.get(i - 1), titles.get(i)) <= 0);
		}
	}
}
