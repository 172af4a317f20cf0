package com.fenrerix.android.philtrelabs.bollywoodragas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

// The device and the app's screens as the tests drive them.
class App {

	// The device

	static void introMusic() {
		introMusic(1000);
	}

	static void introMusic(int millis) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/"
						+ R.raw.newintro)), new ShadowMediaPlayer.MediaInfo(millis, 0));
	}

	// a connected network of the type, or none (-1)
	static void network(int type) {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
						NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	static void install(String packageName) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
	}

	// The maker's server in stubs/, started by the build on 127.0.0.1:80
	static void waitForServer() throws Exception {
		for (int i = 0; i < 100; i++) {
			try (Socket server = new Socket("127.0.0.1", 80)) {
				return;
			} catch (IOException e) {
				Thread.sleep(200);
			}
		}
	}

	// The screens, reached as the user reaches them

	static PageViewerActivity mainScreen() throws Exception {
		introMusic();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onDownloadlaterClick();
		return open(PageViewerActivity.class, startedBy(splash));
	}

	static RagaActivity ragasOfPrahar(int position) throws Exception {
		return open(RagaActivity.class, click(page(mainScreen(), 0), position));
	}

	// The screen a menu item of the main screen starts
	static Activity fromMenu(PageViewerActivity main, int item) throws Exception {
		assertTrue(shadowOf(main).clickMenuItem(item));
		Intent intent = shadowOf(main).getNextStartedActivity();
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	static PageViewerActivity assertMainScreen(Intent intent) {
		assertEquals(PageViewerActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		return open(PageViewerActivity.class, intent);
	}

	static void assertSaavn(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("com.saavn.android", intent.getPackage());
		assertEquals(url, intent.getDataString());
	}

	// The activity the app starts once its background work is done
	static Intent startedBy(final Activity activity) throws Exception {
		return waitFor(() -> shadowOf(activity).getNextStartedActivity());
	}

	// Runs the main looper, its clock too (the intro music plays on), while the app's background work goes on.
	static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			T result = condition.call();
			if (result != null) {
				return result;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	// A WebView calls its page's @JavascriptInterface methods on a thread of its own.
	static void onJavaBridge(Runnable pageButton) throws InterruptedException {
		Thread javaBridge = new Thread(pageButton);
		javaBridge.start();
		javaBridge.join();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Lists and pages

	static Intent click(ListFragment list, int position) throws Exception {
		ListView listView = list.getListView();
		listView.performItemClick(row(list, position), position, position);
		return startedBy(list.getActivity());
	}

	static View row(ListFragment list, int position) {
		return list.getListAdapter().getView(position, null, list.getListView());
	}

	static ViewPager pager(Activity activity) {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	static ListFragment page(FragmentActivity activity, int position) {
		pager(activity).setCurrentItem(position);
		idle();
		return (ListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	// The prahar highlighted on the main screen's first page
	static int selectedPrahar(PageViewerActivity main) {
		return ((CustomArrayAdapter) page(main, 0).getListAdapter()).getSelectedItem();
	}

	static ListFragment content(FragmentActivity activity) {
		return (ListFragment) activity.getSupportFragmentManager().findFragmentByTag("Content");
	}

	// Row titles as the list shows them
	static List<String> titles(ListFragment list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			titles.add(text(row(list, i), R.id.title));
		}
		return titles;
	}

	// Search results as shown, headers in brackets
	static List<String> rows(Activity search) {
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) search.findViewById(R.id.parentsearchlist);
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			String text = ((TextView) adapter.getView(i, null, list)).getText().toString();
			rows.add(adapter.isEnabled(i) ? text : "[" + text + "]");
		}
		return rows;
	}

	// The screen a tap on the search result row opens
	static Intent clickResult(Activity search, String title) throws Exception {
		ListView list = (ListView) search.findViewById(R.id.parentsearchlist);
		int position = rows(search).indexOf(title);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return startedBy(search);
	}

	// What the user reads

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String html(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	// The settings screen

	// Taps the preference's row, then the entry in its dialog, as the user does.
	static void choose(SettingsActivity settings, String key, String value) {
		clickRow(settings, key);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String[] values = settings.getResources().getStringArray(
				key.equals("ConnPref") ? R.array.ConnectivityListReturnValue
						: key.equals("SongSorting") ? R.array.SongSortingListReturnValue : R.array.IntroMusicReturnValue);
		dialog.getListView().performItemClick(null, Arrays.asList(values).indexOf(value), 0);
		idle();
	}

	static Intent clickRow(SettingsActivity settings, String key) {
		ListView rows = preferences(settings);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (key.equals(((Preference) rows.getAdapter().getItem(i)).getKey())) {
				rows.performItemClick(null, i, i);
			}
		}
		idle();
		return shadowOf(settings).getNextStartedActivity();
	}

	static ListView preferences(SettingsActivity settings) {
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		return (ListView) fragment.getView().findViewById(android.R.id.list);
	}

	static SettingsActivity settings(PageViewerActivity main) throws Exception {
		return (SettingsActivity) fromMenu(main, R.id.Settings);
	}
}
