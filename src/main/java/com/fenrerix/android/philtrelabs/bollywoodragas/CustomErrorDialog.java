/*
 * Shows a non-cancelable alert with a message and two buttons, and passes the user's choice to the
 * hosting activity through CustomDialogInterface. The activity given to the constructor is also
 * the listener. showCustomDialog can be called from any thread because it builds the dialog on the
 * UI thread.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

//  Download error alert: "Try again" or "Download later", answered by the activity.

public class CustomErrorDialog {

	private FragmentActivity activity;
	private CustomDialogInterface customDialogInterface;

	public interface CustomDialogInterface {
		public void startDownloadNow();

		public void downloadLater();
	}

	public CustomErrorDialog(FragmentActivity activity) {
		this.activity = activity;
		// The activity must implement CustomDialogInterface, or this cast throws
		// ClassCastException when the dialog object is created rather than when it is shown.
		customDialogInterface = (CustomDialogInterface) activity;
	}

	public void showCustomDialog(final String message) {
		// May be called from a background or WebView thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(R.string.try_again,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										customDialogInterface.startDownloadNow();
									}
								})
						.setNegativeButton(R.string.download_later,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										customDialogInterface.downloadLater();
									}
								}).show();
			}
		});
	}
}
