/*
 * Drives the app's menu pages (help, app info, disclaimer, acknowledgment) through Robolectric and
 * compares what they show with the bundled data. The expected values come from this class's own
 * readers: asset gives the exact HTML files, count counts the items in the XML data, and
 * dateCreated gives a file's creation date. Because of this, the tests follow the data rather than
 * fixed numbers. The screens are reached with the shared App helpers. A tap on the main screen's
 * language toggle makes later pages load the template-hi and help-hi assets.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import static com.fenrerix.android.philtrelabs.bollywoodragas.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	// help_screen sections 1..12
	private static final String[] TOPICS = { "aboutbollywoodraga", "ragaessential", "musicalnotationused", "settings",
			"featurelisten", "listenallsong", "featurevideo", "suggestsong", "searchresult", "searchfunctionality",
			"switchinglanguage", "vocalrecording" };

	@Test
	public void helpTopicsOpenWithTheirPageAndClose() throws Exception {
		HelpActivity help = (HelpActivity) fromMenu(mainScreen(), R.id.Help);
		assertEquals("Help", text(help, R.id.Title));
		// Sections are looked up by the names markerSection n and sectionText n, so TOPICS[n - 1]
		// must follow the layout's section order.
		for (int n = 1; n <= 12; n++) {
			TextView marker = (TextView) help.findViewById(help.getResources().getIdentifier("markerSection" + n, "id", help.getPackageName()));
			WebView page = (WebView) help.findViewById(help.getResources().getIdentifier("sectionText" + n, "id", help.getPackageName()));
			// Each section starts collapsed. A click on the marker's parent row expands it, loads
			// its page and turns the arrow down. A second click collapses it and points the arrow
			// right again.
			assertEquals(View.GONE, page.getVisibility());
			((View) marker.getParent()).performClick();
			assertEquals(View.VISIBLE, page.getVisibility());
			assertEquals(help.getString(R.string.arrowDown), marker.getText().toString());
			// The exact data passed to loadDataWithBaseURL must match the English help asset, byte
			// for byte once decoded.
			assertEquals(asset(help, "help-en/" + TOPICS[n - 1] + ".html"), shadowOf(page).getLastLoadDataWithBaseURL().data);
			((View) marker.getParent()).performClick();
			assertEquals(View.GONE, page.getVisibility());
			assertEquals(help.getString(R.string.arrowRight), marker.getText().toString());
		}
	}

	@Test
	public void appInfoShowsTheCountsAndTheDateOfTheData() throws Exception {
		Activity info = fromMenu(mainScreen(), R.id.AppInfo);
		assertEquals("App info", text(info, R.id.Title));
		String html = html(info, R.id.acknowledgment);
		assertTrue(html, html.contains("App version: 1.2 (12)"));
		assertTrue(html, html.contains("Information is not available")); // no vocal pack yet
		// Each count is followed by "<" so that a shown 123 cannot pass for an expected 12.
		assertTrue(html, html.contains("Songs: " + count(info, "song_en") + "<"));
		assertTrue(html, html.contains("Ragas: " + count(info, "raga_en") + "<"));
		assertTrue(html, html.contains("Singers: " + count(info, "singers_en") + "<"));
		assertTrue(html, html.contains("Composers: " + count(info, "composers_en") + "<"));
		String raga = dateCreated(info, "raga_common"), song = dateCreated(info, "song_common");
		// Both dates are fixed-width yyyyMMdd digit strings, so string order is date order. The
		// later of the two is the date the page must show.
		String date = raga.compareTo(song) > 0 ? raga : song;
		// The page writes the date with an English month abbreviation, as "MMM dd yyyy".
		assertTrue(html, html.contains("Data updated on: " + new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH)
				.format(new SimpleDateFormat("yyyyMMdd").parse(date)) + "<"));
	}

	@Test
	public void disclaimerAndAcknowledgmentShowTheirPagesAndGoBack() throws Exception {
		Activity disclaimer = fromMenu(mainScreen(), R.id.Disclaimer);
		assertEquals("Disclaimer", text(disclaimer, R.id.Title));
		assertEquals(asset(disclaimer, "template-en/disclaimer.html"), html(disclaimer, R.id.acknowledgment));
		// The English title name works as back and finishes the disclaimer.
		disclaimer.findViewById(R.id.TitleNameEnglish).performClick();
		assertTrue(disclaimer.isFinishing());

		Activity ack = fromMenu(mainScreen(), R.id.Acknowledgment);
		assertEquals("Acknowledgment", text(ack, R.id.Title));
		assertEquals(asset(ack, "template-en/acknowledgement.html"), html(ack, R.id.acknowledgment));
	}

	@Test
	@Config(qualifiers = "large")
	public void aLargeScreenShowsThePhonePages() throws Exception {
		introMusic();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash note's HTML calls onDownloadlaterClick from script. The test calls that
		// method directly, as the page would.
		assertTrue(html(splash, R.id.startupnotewebview).contains("action.onDownloadlaterClick()"));
		splash.onDownloadlaterClick();
		// The main screen is the activity the splash started after "download later".
		Activity disclaimer = fromMenu(open(PageViewerActivity.class, startedBy(splash)), R.id.Disclaimer);
		assertEquals(asset(disclaimer, "template-en/disclaimer.html"), html(disclaimer, R.id.acknowledgment));
	}

	@Test
	public void pagesAreInHindiAfterTheLanguageToggle() throws Exception {
		PageViewerActivity main = mainScreen();
		// The toggle restarts the main screen. The new one is opened from the intent the old one
		// started, and the pages it opens are in Hindi.
		main.findViewById(R.id.togglebutton).performClick();
		main = open(PageViewerActivity.class, startedBy(main));

		Activity disclaimer = fromMenu(main, R.id.Disclaimer);
		assertEquals("अस्वीकरण", text(disclaimer, R.id.Title));
		assertEquals(asset(disclaimer, "template-hi/disclaimer.html"), html(disclaimer, R.id.acknowledgment));
		assertEquals(asset(disclaimer, "template-hi/acknowledgement.html"), html(fromMenu(main, R.id.Acknowledgment), R.id.acknowledgment));
		assertTrue(html(fromMenu(main, R.id.AppInfo), R.id.acknowledgment).contains("गाने: "));
		HelpActivity help = (HelpActivity) fromMenu(main, R.id.Help);
		// Section 12 is expanded by calling its handler directly with a null view.
		help.showVocalRecording(null);
		assertEquals(asset(help, "help-hi/vocalrecording.html"), html(help, R.id.sectionText12));
	}

	/**
	 * Reads the whole asset as UTF-8 so that Hindi pages compare exactly with the WebView data.
	 */
	private static String asset(Activity activity, String name) throws Exception {
		try (InputStream in = activity.getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	// <item>s of a data file
	private static int count(Activity activity, String file) throws Exception {
		XmlResourceParser xml = activity.getResources().getXml(activity.getResources().getIdentifier(file, "xml", activity.getPackageName()));
		int items = 0;
		for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
			items += e == XmlPullParser.START_TAG && xml.getName().equals("item") ? 1 : 0;
		}
		return items;
	}

	/**
	 * Skips events up to the first start tag named file and returns its datecreated attribute,
	 * read without a namespace.
	 */
	private static String dateCreated(Activity activity, String file) throws Exception {
		XmlResourceParser xml = activity.getResources().getXml(activity.getResources().getIdentifier(file, "xml", activity.getPackageName()));
		while (!(xml.next() == XmlPullParser.START_TAG && xml.getName().equals("file"))) {
		}
		return xml.getAttributeValue(null, "datecreated");
	}
}
