/*
 * Hosts a title-bar fragment and the song details fragment, whose web page calls the
 * @JavascriptInterface methods here to listen to or watch the song and to play the raga's aaroha
 * and avaroha vocal clips. One MediaPlayer, vocalFiles_mp, plays the tapped clip from a downloaded
 * folder when one exists, and otherwise by streaming. aarohaPlayingNow, avrohaPlayingNow and
 * PlayingNowType record what is playing, and loadJavascript keeps the page's stop icons and
 * loading texts in step with them. Back navigation goes to the screen named by the launch extras.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

//  This class is parent activity for 
//  RaagPraharTitleFragment.java and SongDetailsFragment.java

public class SongDetailsActivity extends FragmentActivity {
	private Intent mIntent;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private final String RAGATITLE = "SongDetailRaagTitle";
	private RaagPraharTitleFragment raagPraharTitleFragment;
	private SongDetailsFragment songDetailsFragment;
	private Miscellaneous miscellaneous;
	private DownloadFileClass downloadFileClass;
	private MediaPlayer vocalFiles_mp;
	private Context context;
	private String currentRagaId;
	/**
	 * These extras choose the back target in OnBackButtonClick. Both flags stay false and request
	 * stays null when the intent has no extras.
	 */
	private boolean requestFromSearch, requestFromSearchResults;
	private String request;
	private static int SAAVNREQUESTCODE = 1234;
	/**
	 * Each audio type is also the clip's file name, ar.ogg or av.ogg, and a value of
	 * PlayingNowType.
	 */
	private static String AUDIOTYPE_AAROHA = "ar";
	private static String AUDIOTYPE_AVROHA = "av";
	private static String STORAGETYPE_INTERNAL = "Internal";
	private static String STORAGETYPE_EXTERNAL = "External";
	private static String VOCALNOTFOUNDSTR = "Vocal not available.";
	private static String NETWORKCONNECTIONNOTFOUNDSTR = "Network connection not available to stream.";

	private String Foldername = "BRVocalFiles";
	private String streamUrl = "http://www.media-host.example/fHandle/vocals/";

	public boolean aarohaPlayingNow = false;
	public boolean avrohaPlayingNow = false;
	/**
	 * Empty means no clip is in play. makeAarohAvrohFlagFalse sets it back to empty, and the click
	 * handlers then clear both flags.
	 */
	public String PlayingNowType = "";
	/**
	 * Streaming goes ahead only when this is true. It starts false and nothing in this class sets
	 * it.
	 */
	public boolean audioFileAvailable = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.raaglist_fragment);
		this.context = this;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			requestFromSearch = extras.getBoolean("RequestFromSearch");
			requestFromSearchResults = extras.getBoolean("RequestFromSearchResults");
			request = extras.getString("onBack");
		}

		raagPraharTitleFragment = new RaagPraharTitleFragment();
		raagPraharTitleFragment.setAction(RAGATITLE);
		raagPraharTitleFragment.setRagaTitleClickable(false);
		songDetailsFragment = new SongDetailsFragment();
		// commit() only schedules the swap, so the locale and raga id set below are in place
		// before it runs on the main thread.
		replaceFragment(raagPraharTitleFragment, songDetailsFragment, 0);
		miscellaneous = new Miscellaneous();
		miscellaneous.setLocale(miscellaneous.getLanguageFromSharedPreference(this), this);
		// Read once here, so a raga chosen later is not picked up until the activity is created
		// again.
		currentRagaId = miscellaneous.getSelectedRaagIdFromSharedPreference(this);
		vocalFiles_mp = new MediaPlayer();
	}

	public void replaceFragment(Fragment titleBar, Fragment content, int layout) {
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragmentpart2, content, "Content");
		transaction.replace(R.id.fragmentpart3, titleBar, "TitleBar");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	// Time Zone Icon click
	public void OnTimezoneIconClick(View mView) {
		// Stores the index of the selected prahar id in the prahar id list, or -1 when the id is
		// not there, then clears the stack back to PageViewerActivity and finishes.
		miscellaneous.setIsPraharButtonClickToSharedPreference(true, this);
		miscellaneous.setCurrentPraharPositionFromSharedPreference(GlobalTreeMapsHolder.getPraharItemIdsList().indexOf(miscellaneous.getSelectedPraharIdFromSharedPreference(this).toString()),
				this);
		mIntent = new Intent(this, PageViewerActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
	}

	// Back Button click: back to the screen that opened the song
	public void OnBackButtonClick(View mView) {
		// Checked in order: search results, then search, then the onBack extra. When none is set,
		// this screen just finishes. The search query is read back from preferences and passed
		// again as an extra.
		if (requestFromSearchResults) {
			mIntent = new Intent(this, SearchResultsDetailsActivity.class);
			mIntent.putExtra("SongDetail", "SongDetail");
		} else if (requestFromSearch) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				mIntent = new Intent(this, SearchActivity.class);
			} else {
				mIntent = new Intent(this, SearchInActionBar.class);
			}
			mIntent.putExtra("searchquery", miscellaneous.getSearchQueryStringFromSharedPreference(this));
		} else if (request != null) {
			mIntent = new Intent(this, SongActivity.class);
			mIntent.putExtra("SongDetail", "SongDetail");
		} else {
			// opened by the main screen: back to it as it was
			finish();
			return;
		}
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// mView is not read, so passing null sends the system back key through the same targets.
		OnBackButtonClick(null);
	}

	// Language Change Button click
	public void OnLangBtnClicked(View mView) {
		raagPraharTitleFragment.OnLanguageChange();
	}

	// Listen icon: the song in the Saavn app
	@JavascriptInterface
	public void OnListenClick() {
		// the page calls in on its own thread: the toasts are shown on the UI thread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An empty, "0" or missing url means there is no link, and the tap does nothing.
				// No connection and a connection that ConnPref rejects give different toasts. Only
				// when both checks pass is the package looked up, and NameNotFoundException means
				// the app is absent.
				String songUrl = GlobalTreeMapsHolder.getItemUrlSaavn().get(miscellaneous.getSelectedSongIdFromSharedPreference(SongDetailsActivity.this));
				if (songUrl == null || songUrl.trim().equalsIgnoreCase("0") || songUrl.trim().equalsIgnoreCase("")) {
					return;
				}
				if (miscellaneous.checkAnyActiveNetworkConnection(SongDetailsActivity.this)) {
					if (miscellaneous.checkNetworkConnectionForStreaming(SongDetailsActivity.this)) {
						Boolean appExists;
						try {
							getPackageManager().getApplicationInfo("com.saavn.android", 0);
							appExists = true;
						} catch (PackageManager.NameNotFoundException e) {
							System.out.println("App Doesnt Exists.");
							appExists = false;
						}
						if (appExists) {
							mIntent = new Intent();
							mIntent.setPackage("com.saavn.android");
							mIntent.setAction(Intent.ACTION_VIEW);
							mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mIntent.setData(Uri.parse(getString(R.string.saavnLink) + songUrl.trim()));
							startActivityForResult(mIntent, SAAVNREQUESTCODE);
						} else {
							Toast.makeText(SongDetailsActivity.this, getString(R.string.saavnappnotinstalled), Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(SongDetailsActivity.this, R.string.WifiMessageForNetwork, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SongDetailsActivity.this, R.string.ErrorMessageForNetwork, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// Watch icon: the song's video
	@JavascriptInterface
	public void OnWatchClick() {
		// Uses the same empty, "0" or missing check as OnListenClick. The link is the youTubeLink
		// resource plus the trimmed id, handed to whatever app handles ACTION_VIEW. No network
		// check is made here.
		String videoId = GlobalTreeMapsHolder.getItemUrlYoutube().get(miscellaneous.getSelectedSongIdFromSharedPreference(this));
		if (videoId == null || videoId.trim().equalsIgnoreCase("0") || videoId.trim().equalsIgnoreCase("")) {
			return;
		}
		mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.youTubeLink) + videoId.trim()));
		startActivity(mIntent);
	}

	// runs the page's javascript functions after the delay
	private void loadJavascript(long delay, final String... functions) {
		// postDelayed runs on the WebView's thread, the UI thread, and the functions run in the
		// order given. The fragment's WebView must already exist when this is called, or the call
		// throws.
		songDetailsFragment.songDetailsWebView.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (String function : functions) {
					songDetailsFragment.songDetailsWebView.loadUrl("javascript:" + function + "()");
				}
			}
		}, delay);
	}

	// When Aaroh Click
	@JavascriptInterface
	public void OnAarohaClick() {
		// the page calls in on its own thread: the player and the toasts are used on the UI thread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A failed start clears PlayingNowType through makeAarohAvrohFlagFalse, yet the
				// code below still sets the flag to true. For example, after a stream attempt with
				// no network, the next tap sees an empty type, clears the stale flag and tries to
				// play again instead of stopping.
				if (PlayingNowType.equals("")) {
					avrohaPlayingNow = false;
					aarohaPlayingNow = false;
				}
				System.out.println("Aaroh Click");
				// Only one clip plays at a time: a playing avaroha is stopped, its focus released
				// and its icons hidden before aaroha is toggled.
				if (avrohaPlayingNow) {
					try {
						vocalFiles_mp.stop();
						vocalFiles_mp.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}
					avrohaPlayingNow = false;
					miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
					loadJavascript(100, "hideAvarohStop", "hideAvarohaLoadingText");
				}

				// A first tap starts aaroha. A second tap while it plays stops it and resets the
				// player so the next data source can be set.
				if (!aarohaPlayingNow) {
					playAudioFile(AUDIOTYPE_AAROHA);
					aarohaPlayingNow = true;
				} else {
					try {
						vocalFiles_mp.stop();
						vocalFiles_mp.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}
					miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
					aarohaPlayingNow = false;
					loadJavascript(100, "hideArohaStop", "hideAarohaLoadingText");
				}
			}
		});
	}

	// When Avaroh click
	@JavascriptInterface
	public void OnAvarohClick() {
		// the page calls in on its own thread: the player and the toasts are used on the UI thread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Mirrors OnAarohaClick with the two clips swapped, including the stale-flag check
				// on an empty PlayingNowType.
				if (PlayingNowType.equals("")) {
					avrohaPlayingNow = false;
					aarohaPlayingNow = false;
				}
				System.out.println("Avroh click");
				if (aarohaPlayingNow) {
					try {
						vocalFiles_mp.stop();
						vocalFiles_mp.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}
					aarohaPlayingNow = false;
					miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
					loadJavascript(100, "hideArohaStop", "hideAarohaLoadingText");
				}

				if (!avrohaPlayingNow) {
					playAudioFile(AUDIOTYPE_AVROHA);
					avrohaPlayingNow = true;
				} else {
					try {
						vocalFiles_mp.stop();
						vocalFiles_mp.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}
					miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
					avrohaPlayingNow = false;
					loadJavascript(100, "hideAvarohStop", "hideAvarohaLoadingText");
				}
			}
		});
	}

	/**
	 * Stops and releases the player, since onResume always builds a new one. Only the flag of the
	 * current PlayingNowType is cleared, and an empty type counts as avaroha.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
			vocalFiles_mp.stop();
			if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
				aarohaPlayingNow = false;
			} else {
				avrohaPlayingNow = false;
			}
			loadJavascript(100, "hideArohaStop", "hideAvarohStop");
			vocalFiles_mp.reset();
			vocalFiles_mp.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// shows the stop image and the loading text of the vocal being played
	private void showPlaying(long delay) {
		if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
			loadJavascript(delay, "showArohaStop", "showAarohaLoadingText");
		} else {
			loadJavascript(delay, "showAvarohStop", "showAvarohaLoadingText");
		}
	}

	// plays the vocal once prepared
	private void prepareAndPlay(final long delay) {
		// The prepared listener is set before prepareAsync so its callback cannot be missed. Focus
		// is requested only once the clip is ready. If it is refused, the player is reset, the
		// current type's flag is cleared and all icons are hidden.
		vocalFiles_mp.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				if (miscellaneous.getAudioFocus(context, mOnAudioFocusChangeListener)) {
					mp.start();
					loadJavascript(delay, "hideAarohaLoadingText", "hideAvarohaLoadingText");
				} else {
					mp.reset();
					if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
						aarohaPlayingNow = false;
					} else {
						avrohaPlayingNow = false;
					}
					loadJavascript(delay, "hideArohaStop", "hideAvarohStop", "hideAarohaLoadingText", "hideAvarohaLoadingText");
				}
			}
		});
		vocalFiles_mp.prepareAsync();

		// Callbacks arrive later on the main thread, so setting this right after prepareAsync
		// still catches them. The stop and reset let the next tap set a new data source. This also
		// runs after a streaming error, because that error listener returns false.
		vocalFiles_mp.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
				mp.stop();
				mp.reset();
				if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
					aarohaPlayingNow = false;
				} else {
					avrohaPlayingNow = false;
				}
				loadJavascript(delay, "hideAarohaLoadingText", "hideAvarohaLoadingText", "hideArohaStop", "hideAvarohStop");
			}
		});
	}

	public void playAudioFile(final String audioType) {
		// The type is stored first so that showPlaying, the listeners and the focus handler know
		// which clip this is.
		PlayingNowType = audioType;
		downloadFileClass = new DownloadFileClass(this, this);
		String storageType;
		boolean folderExists;
		// External storage is chosen whenever DownloadFileClass reports a downloads path. The clip
		// is streamed only when that storage has no vocal folder at all; a folder without this
		// clip gives the not-available toast. streamAudioFile relies on the DownloadFileClass
		// created here.
		if (downloadFileClass.getDownloadsPath() != null) {
			storageType = STORAGETYPE_EXTERNAL;
			folderExists = downloadFileClass.brFolderExistsInExternalStorage();
		} else {
			storageType = STORAGETYPE_INTERNAL;
			folderExists = downloadFileClass.brFolderExistsInInternalStorage();
		}
		if (!folderExists) {
			streamAudioFile(audioType);
		} else if (checkIfFileExists(getAudioFilesPath(currentRagaId, audioType, storageType))) {
			long delay = storageType.equals(STORAGETYPE_EXTERNAL) ? 300 : 500;
			showPlaying(delay);
			try {
				if (storageType.equals(STORAGETYPE_EXTERNAL)) {
					vocalFiles_mp.setDataSource(getAudioFilesPath(currentRagaId, audioType, STORAGETYPE_EXTERNAL));
				} else {
					// The stream can be closed once setDataSource returns, since the player keeps
					// its own duplicate of the descriptor.
					FileInputStream fileInputStream = new FileInputStream(getAudioFilesPath(currentRagaId, audioType, STORAGETYPE_INTERNAL));
					try {
						vocalFiles_mp.setDataSource(fileInputStream.getFD());
					} finally {
						fileInputStream.close();
					}
				}
				prepareAndPlay(delay);
			} catch (Exception e) {
				e.printStackTrace();
				loadJavascript(100, "hideAarohaLoadingText", "hideAvarohaLoadingText", "hideArohaStop", "hideAvarohStop");
			}
		} else {
			Toast.makeText(this, VOCALNOTFOUNDSTR, Toast.LENGTH_LONG).show();
			makeAarohAvrohFlagFalse();
		}
	}

	public void streamAudioFile(final String audioType) {
		System.out.println("Play via Streaming");
		// Makes three checks in turn, each with its own toast: any connection, then the ConnPref
		// rule, then audioFileAvailable. The url is streamUrl followed by the raga id and the
		// type, so raga 12 with "ar" ends in 12/ar.ogg.
		if (downloadFileClass.checkAnyActiveNetworkConnection()) {
			if (miscellaneous.checkNetworkConnectionForStreaming(this)) {
				if (audioFileAvailable) {
					showPlaying(100);
					try {
						String tempurl = streamUrl + currentRagaId + "/" + audioType + ".ogg";
						System.out.println(tempurl);
						vocalFiles_mp.setDataSource(tempurl);
						vocalFiles_mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
						// Returning false makes the player call the completion listener set in
						// prepareAndPlay, which resets the player and clears the flag. This
						// listener stays on the player until onResume replaces it, so later local
						// clips report their errors through it too.
						vocalFiles_mp.setOnErrorListener(new OnErrorListener() {
							public boolean onError(MediaPlayer mp, int what, int extra) {
								System.out.println("Error in streaming." + what + " " + extra);
								if (miscellaneous.checkNetworkConnectionForStreaming(context)) {
									loadJavascript(100, "hideAarohaLoadingText", "hideAvarohaLoadingText", "hideArohaStop", "hideAvarohStop");
								} else {
									makeAarohAvrohFlagFalse();
								}
								return false;
							}
						});
						prepareAndPlay(100);
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println("Invalid Url or vocal file is not available on server for streaming.");
						Toast.makeText(this, VOCALNOTFOUNDSTR, Toast.LENGTH_LONG).show();
						streamFailed(1000);
					} catch (Exception e) {
						e.printStackTrace();
						streamFailed(100);
					}
				} else {
					makeAarohAvrohFlagFalse();
					System.out.println("Vocal file is not available on server for streaming.");
					Toast.makeText(this, VOCALNOTFOUNDSTR, Toast.LENGTH_LONG).show();
				}
			} else {
				makeAarohAvrohFlagFalse();
				Toast.makeText(this, R.string.WifiMessageForNetwork, Toast.LENGTH_SHORT).show();
			}
		} else {
			makeAarohAvrohFlagFalse();
			Toast.makeText(this, NETWORKCONNECTIONNOTFOUNDSTR, Toast.LENGTH_SHORT).show();
		}
	}

	private void streamFailed(long delay) {
		try {
			vocalFiles_mp.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With a usable connection only the page is updated. Otherwise the flags and
		// PlayingNowType are cleared and the page is left as it is.
		if (miscellaneous.checkNetworkConnectionForStreaming(context)) {
			loadJavascript(delay, "hideAarohaLoadingText", "hideAvarohaLoadingText", "hideArohaStop", "hideAvarohStop");
		} else {
			makeAarohAvrohFlagFalse();
		}
	}

	public void makeAarohAvrohFlagFalse() {
		aarohaPlayingNow = false;
		avrohaPlayingNow = false;
		PlayingNowType = "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the player of onCreate, or one that onPause could not release
		vocalFiles_mp.release();
		vocalFiles_mp = new MediaPlayer();
		this.context = this;
		miscellaneous = new Miscellaneous();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Any exception from reset or release is caught and logged, since onPause may already
			// have released this player.
			vocalFiles_mp.reset();
			vocalFiles_mp.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean checkIfFileExists(String path) {
		return new File(path).exists();
	}

	public String getAudioFilesPath(String ragaid, String audioType, String storageType) {
		// Example: raga "12" with type "ar" on internal storage gives the files dir followed by
		// /BRVocalFiles/12/ar.ogg. External storage uses getExternalFilesDir(null) as the root
		// instead.
		if (storageType.equals(STORAGETYPE_EXTERNAL)) {
			return getExternalFilesDir(null).getAbsolutePath() + "/" + Foldername + "/" + ragaid + "/" + audioType + ".ogg";
		}
		return getFilesDir().getAbsolutePath() + "/" + Foldername + "/" + ragaid + "/" + audioType + ".ogg";
	}

	public void internetConnectionStateChanged() {
		System.out.println("Internet Connection state changed.");
		// Clears both flags and PlayingNowType and stops the player, but neither releases audio
		// focus nor updates the page's icons.
		makeAarohAvrohFlagFalse();
		try {
			vocalFiles_mp.stop();
			vocalFiles_mp.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// stops the vocal when another app takes the audio focus
	OnAudioFocusChangeListener mOnAudioFocusChangeListener = new OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			try {
				// Every kind of loss, even a transient one or one that allows ducking, stops and
				// resets the clip rather than pausing it. Focus is abandoned, so no regain
				// callback follows.
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
						|| focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
					vocalFiles_mp.stop();
					vocalFiles_mp.reset();
					miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
					if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
						aarohaPlayingNow = false;
					} else {
						avrohaPlayingNow = false;
					}
					loadJavascript(100, "hideArohaStop", "hideAvarohStop");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
