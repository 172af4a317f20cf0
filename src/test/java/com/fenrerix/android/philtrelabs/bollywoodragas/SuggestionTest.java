package com.fenrerix.android.philtrelabs.bollywoodragas;

import static com.fenrerix.android.philtrelabs.bollywoodragas.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// Suggestions go to the maker's server in stubs/ (started by the build on 127.0.0.1:80), which keeps them in this file.
@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

	/**
	 * Written by the server and read by kept(); it outlives the run.
	 */
	private static final File KEPT = new File("/tmp/makerserver-suggestions.txt");
	/**
	 * A new title per test and run, so kept() finds only this test's line in a file shared across
	 * runs.
	 */
	private final String song = "Test song " + System.nanoTime();

	@Before
	public void device() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		waitForServer();
	}

	@Test
	public void filledFormIsKeptByTheServerThenHomeOrBack() throws Exception {
		SuggestionActivity form = suggest();
		fill(form, "Asha", "asha@example.com", "Yaman", song, "Chitchor", "Yesudas, ", "Ravindra Jain");
		form.findViewById(R.id.butSubmit).performClick();
		// Submitting is asynchronous; waitFor keeps polling while the lambda returns null.
		waitFor(() -> form.findViewById(R.id.SubmittedForm).getVisibility() == View.VISIBLE ? true : null);
		assertEquals(View.GONE, form.findViewById(R.id.scrollview).getVisibility());
		assertEquals("Thank you", text(form, R.id.Title));
		// The server keeps tab-separated fields in this order; "Yesudas, " is stored without its
		// trailing comma and space.
		assertTrue(kept().contains("\tYaman\t" + song + "\tChitchor\tYesudas\tRavindra Jain\tAsha\tasha@example.com\n"));

		form.findViewById(R.id.home).performClick();
		// Home starts the main screen but leaves the form open, so its back still works below.
		assertMainScreen(shadowOf(form).getNextStartedActivity());

		form.findViewById(R.id.back).performClick();
		idle();
		assertEquals(View.VISIBLE, form.findViewById(R.id.scrollview).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.SubmittedForm).getVisibility());
		assertEquals("Suggest a song", text(form, R.id.Title));
		for (int id : new int[] { R.id.inputName, R.id.inputEmail, R.id.inputragaName, R.id.inputsongTitle,
				R.id.inputmovieName, R.id.inputsingerName, R.id.inputcomposerName }) {
			assertEquals("", text(form, id));
		}
	}

	@Test
	public void noNetworkOrAnEmptyRequiredFieldSendsNothing() throws Exception {
		SuggestionActivity form = suggest();
		fill(form, "", "asha@example.com", "Yaman", song, "", "", "");
		// No network is checked first, before the empty fields.
		network(-1);
		form.findViewById(R.id.butSubmit).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(form.getString(R.string.title_network_alert), shadowOf(alert).getTitle());
		assertEquals(form.getString(R.string.submit_network_alert), shadowOf(alert).getMessage());

		network(ConnectivityManager.TYPE_WIFI);
		form.findViewById(R.id.butSubmit).performClick();
		// The movie name is required; the raga is filled, so it shows no error.
		assertEquals(form.getString(R.string.filmTitle_error), ((TextView) form.findViewById(R.id.inputmovieName)).getError());
		assertNull(((TextView) form.findViewById(R.id.inputragaName)).getError());
		// Two seconds pass to show that nothing goes out later either.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, form.findViewById(R.id.SubmittedForm).getVisibility());
		assertFalse(kept().contains(song));

		// Only English letters: a Hindi one empties the field and asks to change the keyboard.
		((TextView) form.findViewById(R.id.inputmovieName)).setText("चितचोर");
		assertEquals("", text(form, R.id.inputmovieName));
		assertEquals(form.getString(R.string.title_keyboard_alert), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	private static SuggestionActivity suggest() throws Exception {
		return (SuggestionActivity) fromMenu(mainScreen(), R.id.Suggest);
	}

	/**
	 * values needs seven entries, in the order of ids.
	 */
	private static void fill(SuggestionActivity form, String... values) {
		int[] ids = { R.id.inputName, R.id.inputEmail, R.id.inputragaName, R.id.inputsongTitle, R.id.inputmovieName,
				R.id.inputsingerName, R.id.inputcomposerName };
		for (int i = 0; i < ids.length; i++) {
			((TextView) form.findViewById(ids[i])).setText(values[i]);
		}
	}

	private static String kept() throws IOException {
		// No file yet reads as empty.
		return KEPT.exists() ? new String(Files.readAllBytes(KEPT.toPath()), "UTF-8") : "";
	}
}
