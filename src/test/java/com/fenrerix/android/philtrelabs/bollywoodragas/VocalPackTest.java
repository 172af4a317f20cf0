package com.fenrerix.android.philtrelabs.bollywoodragas;

import static com.fenrerix.android.philtrelabs.bollywoodragas.App.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

// The vocal pack against the maker's server in stubs/ (started by the build on 127.0.0.1:80).
@RunWith(RobolectricTestRunner.class)
public class VocalPackTest {

	/**
	 * The server's own vocals; downloaded and streamed bytes are compared with these files.
	 */
	private static final File VOCALS = new File("stubs/vocals");
	/**
	 * Filled by the shadow callbacks set in device(): each source asked for and each player
	 * created.
	 */
	private final List<DataSource> played = new ArrayList<DataSource>();
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void device() throws Exception {
		// A connected Wi-Fi network, sticky as on a phone; every medium plays for a second.
		network(ConnectivityManager.TYPE_WIFI);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Every source is recorded, so a test can tell whether the last one was the stream or a
		// pack file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		waitForServer();
	}

	@Test
	public void firstStartDownloadNowFetchesThePackAndOpensTheMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The download runs to its end before the main screen is started.
		splash.onDownloadnowClick();

		assertEquals(PageViewerActivity.class.getName(), startedBy(splash).getComponent().getClassName());
		File pack = new File(splash.getFilesDir(), "BRVocalFiles");
		assertArrayEquals(Files.readAllBytes(new File(VOCALS, "r1/ar.ogg").toPath()),
				Files.readAllBytes(new File(pack, "r1/ar.ogg").toPath()));
		assertTrue(new File(pack, "r2/av.ogg").isFile() && new File(pack, "version.xml").isFile());
		// The zip is deleted once unpacked.
		assertFalse(new File(splash.getFilesDir(), "BRVocalFiles.zip").exists());

		// The next start asks once about updates: "check manually" goes on to the main screen.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(html(splash, R.id.startupnotewebview).contains("action.onCheckManuallyClick()"));
		splash.onCheckManuallyClick();
		assertEquals(PageViewerActivity.class.getName(), startedBy(splash).getComponent().getClassName());

		// The answer is remembered: straight on, no note.
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.GONE, splash.findViewById(R.id.startupnotewebview).getVisibility());
		assertEquals(PageViewerActivity.class.getName(), startedBy(splash).getComponent().getClassName());
	}

	@Test
	public void settingsDownloadShowsTheUpdatePanelAndRemoveBringsDownloadBack() throws Exception {
		DownloadAndUpdateActivity settings = Robolectric.buildActivity(DownloadAndUpdateActivity.class).setup().get();
		// frame is the download panel, shown while no pack is on the device.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.frame).getVisibility());
		// The note's "Download later", called on the page's JavaScript thread: Download is usable again.
		settings.findViewById(R.id.downloadBtn).performClick();
		onJavaBridge(settings::onDownloadlaterClick);
		assertTrue(settings.findViewById(R.id.downloadBtn).isEnabled());

		download(settings);
		// With a pack, the download panel hides and the update/remove panel shows.
		assertEquals(View.GONE, settings.findViewById(R.id.frame).getVisibility());

		settings.findViewById(R.id.removeBtn).performClick();
		// Removal needs the dialog's confirm.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(settings.getFilesDir(), "BRVocalFiles").exists());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.frame).getVisibility());
		// frame1, the update/remove panel, hides again.
		assertEquals(View.GONE, settings.findViewById(R.id.frame1).getVisibility());
	}

	@Test
	public void checkNowSaysLatestAndOffersTheUpdateWhenTheVocalsChange() throws Exception {
		final DownloadAndUpdateActivity settings = Robolectric.buildActivity(DownloadAndUpdateActivity.class).setup().get();
		download(settings);
		checkNow(settings);
		assertEquals("You have the latest Audio Filepack.", ShadowToast.getTextOfLatestToast());
		assertTrue(((TextView) settings.findViewById(R.id.updateText)).getText().toString().startsWith("Last checked at "));

		File aaroh = new File(VOCALS, "r1/ar.ogg");
		// Restored in finally, because stubs/vocals is shared by every test and run. Any change of
		// the time, older included, must offer the update.
		long recorded = aaroh.lastModified();
		try {
			assertTrue(aaroh.setLastModified(recorded - 60000)); // a new recording of the same file
			final WebView note = (WebView) settings.findViewById(R.id.settingsNoteWebview);
			checkNow(settings);
			assertEquals(View.VISIBLE, note.getVisibility());
			assertTrue(shadowOf(note).getLastLoadDataWithBaseURL().data.contains("action.onUpdateDownloadlaterClick()"));

			// "Download later", called on the page's JavaScript thread: the panel is usable again.
			onJavaBridge(settings::onUpdateDownloadlaterClick);
			assertEquals(View.GONE, note.getVisibility());
			assertTrue(settings.findViewById(R.id.updateBtn).isEnabled());

			// A check brings the note back, then the download runs; updateBtn comes back enabled
			// when the update ends.
			checkNow(settings);
			settings.onDownloadnowClick();
			waitFor(() -> settings.findViewById(R.id.updateBtn).isEnabled() ? true : null);
			checkNow(settings);
			assertEquals("You have the latest Audio Filepack.", ShadowToast.getTextOfLatestToast());
		} finally {
			aaroh.setLastModified(recorded);
		}
	}

	@Test
	public void serverUnreachableOrFailedDownloadIsToldAndTheAppGoesOn() throws Exception {
		// The default ProxySelector is JVM-wide, so it is put back whatever happens.
		ProxySelector route = ProxySelector.getDefault();
		try {
			// Every connection of the device leads nowhere: the app toasts the error it names and goes on.
			deadRouteFor("socket", "http");
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			splash.onDownloadnowClick();
			assertEquals(PageViewerActivity.class.getName(), startedBy(splash).getComponent().getClassName());
			assertEquals(splash.getString(R.string.psuedo_http_error), ShadowToast.getTextOfLatestToast());

			// The server answers but the pack download fails: generic_error, then "Download later" goes on.
			deadRouteFor("http");
			// Only http is blocked now: the check over sockets reaches the server, and the pack
			// download over URLConnection does not.
			splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			splash.onDownloadnowClick();
			final String genericError = splash.getString(R.string.generic_error);
			// The dialog comes from the background download, so the wait lasts until the latest
			// dialog carries generic_error.
			AlertDialog dialog = waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && genericError
					.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()) ? ShadowAlertDialog.getLatestAlertDialog() : null);
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertEquals(PageViewerActivity.class.getName(), startedBy(splash).getComponent().getClassName());
		} finally {
			ProxySelector.setDefault(route);
		}
	}

	@Test
	public void vocalsStreamWhenBothFilesAreOnTheServerAndPlayFromThePackOffline() throws Exception {
		// No pack: r1 has both files on the server and streams; r3 has only its aaroh and is not available.
		PageViewerActivity main = mainScreen();
		RagaInformationLayoutActivity raga = ragaPage(main, "r1");
		// Availability is found in the background, so the wait comes before the tap.
		waitFor(() -> raga.audioFileAvailable ? true : null);
		raga.OnAarohaClick();
		idle();
		String stream = "http://www.media-host.example/fHandle/vocals/r1/ar.ogg";
		assertEquals(DataSource.toDataSource(stream), played.get(played.size() - 1));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
		// The stream address is fetched here too, and it must serve the same bytes as the copy in
		// stubs/vocals.
		HttpURLConnection served = (HttpURLConnection) new URL(stream).openConnection();
		assertArrayEquals(Files.readAllBytes(new File(VOCALS, "r1/ar.ogg").toPath()), served.getInputStream().readAllBytes());

		// The network gone, the page's button on its JavaScript thread: the app tells it.
		network(-1);
		onJavaBridge(raga::OnAvarohClick);
		assertEquals("Network connection not available to stream.", ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_WIFI);

		RagaInformationLayoutActivity aarohOnly = ragaPage(main, "r3");
		// r3 lacks its avaroh, so the notation shows the not-available icon.
		waitFor(() -> html(aarohOnly, R.id.ragaNotation).contains("vocal_not_avl.png\">") ? true : null);

		// With the pack the vocals play without a network.
		download(Robolectric.buildActivity(DownloadAndUpdateActivity.class).setup().get());
		network(-1);
		RagaInformationLayoutActivity offline = ragaPage(main, "r1");
		waitFor(() -> offline.audioFileAvailable ? true : null);
		offline.OnAvarohClick();
		idle();
		// The last source is not the stream address, so the avaroh came from the pack.
		assertNotEquals(DataSource.toDataSource(stream.replace("ar.ogg", "av.ogg")), played.get(played.size() - 1));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
	}

	@Test
	public void appInfoShowsThePackVersionAndVocalCount() throws Exception {
		download(Robolectric.buildActivity(DownloadAndUpdateActivity.class).setup().get());
		String html = html(Robolectric.buildActivity(AppInfoActivity.class).setup().get(), R.id.acknowledgment);
		// The version is four digits, two and two; 3 is the count of vocal recordings the page
		// shows. (?s) lets .* cross the HTML's lines.
		assertTrue(html, html.matches("(?s).*Version: \\d{4}\\.\\d\\d\\.\\d\\d<.*Vocal recordings: 3<.*"));
	}

	// Settings -> update: Download, then the note's "Download now"; done when the update/remove panel shows.
	private static void download(final DownloadAndUpdateActivity settings) throws Exception {
		settings.findViewById(R.id.downloadBtn).performClick();
		WebView note = (WebView) settings.findViewById(R.id.settingsNoteWebview);
		assertTrue(shadowOf(note).getLastLoadDataWithBaseURL().data.contains("action.onDownloadnowClick()"));
		settings.onDownloadnowClick();
		waitFor(() -> settings.findViewById(R.id.frame1).getVisibility() == View.VISIBLE ? true : null);
		assertTrue(new File(settings.getFilesDir(), "BRVocalFiles/r2/av.ogg").isFile());
	}

	// "Check now"; done when the buttons come back or the update note shows.
	private static void checkNow(final DownloadAndUpdateActivity settings) throws Exception {
		// Clears old toasts so the caller reads only this check's toast.
		ShadowToast.reset();
		settings.findViewById(R.id.updateBtn).performClick();
		// Either outcome ends the wait: the buttons enabled again, or the update note shown.
		waitFor(() -> settings.findViewById(R.id.updateBtn).isEnabled()
				|| settings.findViewById(R.id.settingsNoteWebview).getVisibility() == View.VISIBLE ? true : null);
	}

	// The raga essentials page: the info control of the raga's row on the main screen's A-Z page.
	private static RagaInformationLayoutActivity ragaPage(PageViewerActivity main, String ragaId) throws Exception {
		ListFragment ragas = page(main, 1);
		// The row is found by title, so it follows whatever order the A-Z page has.
		int position = titles(ragas).indexOf(GlobalTreeMapsHolder.getRagaItemTitleTreeMap().get(ragaId));
		row(ragas, position).findViewById(R.id.infmFrame).performClick();
		return open(RagaInformationLayoutActivity.class, startedBy(main));
	}

	// Connections of the given kinds (socket: HttpClient, http: URLConnection) go to a closed port.
	private static void deadRouteFor(final String... schemes) {
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				for (String scheme : schemes)
					if (scheme.equals(uri.getScheme()))
						return Collections.singletonList(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)));
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			// Failures are not reported, and no other route is tried.
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}
}
