package com.fenrerix.android.philtrelabs.bollywoodragas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// Starts the app as the launcher would and prints each screen until the app waits for the user.
// Not part of the test run: mvn -B test -Dtest=Launcher
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The device: a connected Wi-Fi network and the intro music's media info.
		App.network(ConnectivityManager.TYPE_WIFI);
		App.introMusic();

		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
		// Throws if the manifest declares no launcher activity, because resolveActivity then
		// returns null.
		intent.setClassName(app, launcher.activityInfo.name);
		// Follows each screen's started intent; the loop ends at the first screen that starts
		// none.
		while (intent != null) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
			settle();
			System.out.println("\n=== " + activity.getClass().getSimpleName() + " ===");
			print(activity.getWindow().getDecorView());
			// The latest dialog can belong to an earlier screen; only one still showing is
			// printed.
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("[dialog] " + shadowOf(dialog).getMessage());
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
		System.out.println("=== waiting for the user ===");
	}

	// Runs the main looper until the background tasks have had time to finish.
	private static void settle() throws InterruptedException {
		// 40 rounds of 50 ms, about 2 s of real time, with the looper idled between rounds so
		// results posted from background threads are handled.
		for (int i = 0; i < 40; i++) {
			App.idle();
			Thread.sleep(50);
		}
	}

	private static void print(View view) {
		// Hidden views are skipped together with all of their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof WebView) {
			String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL() == null ? ""
					: shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
			// Tags become spaces and whitespace runs collapse; a WebView that was never loaded
			// prints an empty line.
			System.out.println(html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
