package com.fenrerix.android.philtrelabs.bollywoodragas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.text.Collator;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void introMusicOnTheDevice() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/"
						+ R.raw.newintro)), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	@Test
	public void firstStartShowsTheNoteAndLaterLeadsToTheMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		WebView note = (WebView) splash.findViewById(R.id.startupnotewebview);
		assertEquals(View.VISIBLE, note.getVisibility());
		assertTrue(shadowOf(note).getLastLoadDataWithBaseURL().data.contains("action.onDownloadlaterClick()"));

		splash.onDownloadlaterClick();
		PageViewerActivity main = open(startedBy(splash));

		// Time of day: 12 prahars, the one of the clock selected, its arc on the clock.
		ListAdapter prahars = page(main, 0).getListAdapter();
		assertEquals(12, prahars.getCount());
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int selected = ((CustomArrayAdapter) prahars).getSelectedItem();
		assertEquals((hour + 20) % 24 / 2, selected); // p1 from 4 am, two hours each
		ViewGroup clock = (ViewGroup) main.findViewById(R.id.frameTopBottom);
		ProgressCircle arc = (ProgressCircle) clock.getChildAt(1);
		String prahar = (String) prahars.getItem(selected);
		assertEquals(GlobalTreeMapsHolder.getItemArcStartTreeMap().get(prahar).intValue(),
				(int) ReflectionHelpers.getField(arc, "arcStart"));
		assertEquals(GlobalTreeMapsHolder.getItemArcSweepTreeMap().get(prahar).intValue(),
				(int) ReflectionHelpers.getField(arc, "arcVal"));

		// All ragas A-Z and all songs, alphabetical by default.
		List<String> ragas = titles(page(main, 1));
		assertEquals(GlobalTreeMapsHolder.getRagaItemIdsList().size(), ragas.size());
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
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		pager.setCurrentItem(1);
		main.findViewById(R.id.togglebutton).performClick();

		PageViewerActivity hindi = open(startedBy(main));
		pager = (ViewPager) hindi.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("दिन का समय", pager.getAdapter().getPageTitle(0));
		for (int i = 0; i < 3; i++) {
			assertTrue(titles(page(hindi, i)).get(0).matches(".*[\\u0900-\\u097F].*"));
		}
		assertEquals("English", ((TextView) hindi.findViewById(R.id.togglebutton)).getText());
	}

	@Test
	public void menuItemsStartTheirScreens() throws Exception {
		PageViewerActivity main = mainScreen();
		int[] items = { R.id.Search, R.id.Suggest, R.id.Help, R.id.Disclaimer, R.id.AppInfo,
				R.id.Acknowledgment, R.id.Settings };
		Class<?>[] screens = { SearchInActionBar.class, SuggestionActivity.class, HelpActivity.class,
				DisclaimerActivity.class, AppInfoActivity.class, AcknowledgmentActivity.class,
				SettingsActivity.class };
		ShadowActivity.IntentForResult started = null;
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(main).clickMenuItem(items[i]));
			started = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
		}
		shadowOf(main).clearNextStartedActivities();

		// Settings returns 1 when the song sorting changed: the main screen reloads on the same page.
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
		shadowOf(main).receiveResult(started.intent, 1, null);
		assertTrue(main.isFinishing());
		assertEquals(2, ((ViewPager) open(startedBy(main)).findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void afterADownloadTheSplashAsksOnceAboutUpdates() throws Exception {
		// As a finished download leaves it.
		new Miscellaneous().setFilesDownloadedToSharedPreference(true, RuntimeEnvironment.getApplication());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		WebView note = (WebView) splash.findViewById(R.id.startupnotewebview);
		assertTrue(shadowOf(note).getLastLoadDataWithBaseURL().data.contains("action.onCheckManuallyClick()"));
		splash.onCheckManuallyClick();
		assertNotNull(startedBy(splash));

		// "No" is remembered: straight on, no note.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.GONE, splash.findViewById(R.id.startupnotewebview).getVisibility());
		assertNotNull(startedBy(splash));
	}

	@Test
	public void downloadErrorDialogRetriesOrGoesOnLater() throws Exception {
		// No network on the device: "Download now" fails with network_error.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onDownloadnowClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.network_error), shadowOf(dialog).getMessage());
		assertFalse(shadowOf(dialog).isCancelable());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(again != dialog && again.isShowing());
		assertNull(shadowOf(splash).getNextStartedActivity());

		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(PageViewerActivity.class.getName(), startedBy(splash).getComponent().getClassName());
	}

	// Reached through the splash, as the user does.
	private static PageViewerActivity mainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onDownloadlaterClick();
		return open(startedBy(splash));
	}

	private static PageViewerActivity open(Intent intent) {
		PageViewerActivity main = Robolectric.buildActivity(PageViewerActivity.class, intent).setup().get();
		idle();
		return main;
	}

	// The activity the app starts once its background work is done.
	private static Intent startedBy(final android.app.Activity activity) throws Exception {
		return waitFor(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(activity).getNextStartedActivity();
			}
		});
	}

	private static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the intro music plays on

			T result = condition.call();
			if (result != null) {
				return result;
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListFragment page(PageViewerActivity main, int position) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(position);
		idle();
		return (ListFragment) main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	// Row titles as the list shows them.
	private static List<String> titles(ListFragment list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			View row = list.getListAdapter().getView(i, null, list.getListView());
			titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	private static void assertSorted(List<String> titles) {
		for (int i = 1; i < titles.size(); i++) {
			assertTrue(titles.get(i - 1) + " before " + titles.get(i),
					Collator.getInstance().compare(titles.get(i - 1), titles.get(i)) <= 0);
		}
	}
}
