/*
 * Shows one raga's information in two fragments and plays its two vocal clips, coded "ar" and
 * "av", when the page in the content fragment's WebView calls OnAarohaClick or OnAvarohClick. Each
 * click toggles a clip. playAudioFile looks for the clip in the external folder, then the internal
 * folder, and falls back to streamAudioFile when the chosen folder is missing. All playback goes
 * through one MediaPlayer field. Its listeners and the audio focus listener stop and reset it,
 * clear the per-clip flags and call page JavaScript to hide the stop and loading controls. The
 * flags and PlayingNowType together record what is playing, and onResume creates the player that
 * the clicks use.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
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

public class RagaInformationLayoutActivity extends FragmentActivity {
	private Intent mIntent;
	private FragmentActivity activity;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	/**
	 * Passed to the title fragment's setAction in onCreate.
	 */
	private final String RAGATITLE = "RaagInformationTitle";
	private RaagPraharTitleFragment raagPraharTitleFragment;
	private RaagInformation raagInformation;
	private Miscellaneous miscellaneous;
	private DownloadFileClass downloadFileClass;
	private MediaPlayer vocalFiles_mp;
	private Context context;
	private String currentRagaId;
	/**
	 * These codes name the clip everywhere: they are compared with PlayingNowType and become the
	 * file name stem, so "ar" maps to ar.ogg both on disk and on the stream.
	 */
	private static String AUDIOTYPE_AAROHA = "ar";
	private static String AUDIOTYPE_AVROHA = "av";
	/**
	 * getAudioFilesPath compares only against the External value, so any other string, Internal
	 * included, selects the app's internal files directory.
	 */
	private static String STORAGETYPE_INTERNAL = "Internal";
	private static String STORAGETYPE_EXTERNAL = "External";
	private static String VOCALNOTFOUNDSTR = "Vocal not available.";
	private static String NETWORKCONNECTIONNOTFOUNDSTR = "Network connection not available to stream.";
	private static String WIFICONNECTIONNOTFOUNDSTR = "WiFi data not available to stream.";

	/**
	 * Subfolder name used under both the external and the internal files directory.
	 */
	private String Foldername = "BRVocalFiles";
	/**
	 * Base of the streaming address, to which streamAudioFile appends the raga id, "/", the clip
	 * code and ".ogg".
	 */
	private String streamUrl = "http://www.media-host.example/fHandle/vocals/";

	/**
	 * While true, the next click on the same clip stops it instead of starting it. The completion,
	 * error and focus paths set it back to false.
	 */
	public boolean aarohaPlayingNow = false;
	public boolean avrohaPlayingNow = false;
	/**
	 * An empty string means no clip is selected. Both click handlers treat it as "nothing playing"
	 * and clear both flags before deciding.
	 */
	public String PlayingNowType = "";
	/**
	 * streamAudioFile streams only when this is true, and otherwise shows the not-available toast.
	 */
	public boolean audioFileAvailable = false;

	@Override
	protected void onCreate(Bundle arg0) {
		// The raga id is read from preferences only here, so the clip paths and the stream address
		// stay tied to the raga selected when the activity was created.
		super.onCreate(arg0);
		setContentView(R.layout.raaglist_fragment);
		activity = this;
		this.context = this;
		raagPraharTitleFragment = new RaagPraharTitleFragment();
		raagPraharTitleFragment.setAction(RAGATITLE);
		raagPraharTitleFragment.setRagaTitleClickable(true);
		raagInformation = new RaagInformation();
		replaceFragment(raagPraharTitleFragment, raagInformation, 0);
		miscellaneous = new Miscellaneous();
		miscellaneous.setLocale(miscellaneous.getLanguageFromSharedPreference(this), this);
		currentRagaId = miscellaneous.getSelectedRaagIdFromSharedPreference(this);
		// onResume runs right after onCreate and replaces this player, so the one that actually
		// plays is created there.
		vocalFiles_mp = new MediaPlayer();

	}

	/**
	 * Both fragments go into a single transaction, so content and title bar appear together. The
	 * tags let them be found again with findFragmentByTag.
	 */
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
		// The stored flag and position are read by the pager screen. indexOf gives -1 when the
		// selected prahar id is not in the list.
		miscellaneous.setIsPraharButtonClickToSharedPreference(true, this);
		miscellaneous.setCurrentPraharPositionFromSharedPreference(GlobalTreeMapsHolder.getPraharItemIdsList().indexOf(miscellaneous.getSelectedPraharIdFromSharedPreference(this).toString()),
				this);
		mIntent = new Intent(this, PageViewerActivity.class);
		// CLEAR_TOP together with finish() removes this screen, so back does not return to it.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
	}

	// Raga title click
	public void OnRagaTitleClick(View mView) {
		// Acts only when the stored preference allows the title to be used, and otherwise the
		// click does nothing.
		if (miscellaneous.getIsRagaTitleFromSharedPreference(this)) {

			// Copies the selected prahar's raga list and list file name from the global maps into
			// preferences, where RagaActivity can read them.
			miscellaneous.setRaagsOfSelectedPraharToSharedPreference(GlobalTreeMapsHolder.getPraharDrillDownTargetIdsJSONArrayTreeMap()
					.get(miscellaneous.getSelectedPraharIdFromSharedPreference(this)).toString(), this);
			miscellaneous.setTargetRaaglistFileNameToSharedPreference(GlobalTreeMapsHolder.getPraharDrillDownItemTargetFilenameTreeMap()
					.get(miscellaneous.getSelectedPraharIdFromSharedPreference(this)).toString(), this);

			miscellaneous.setCurrentPraharPositionFromSharedPreference(GlobalTreeMapsHolder.getPraharItemIdsList().indexOf(miscellaneous.getSelectedPraharIdFromSharedPreference(this)),
					this);
			// This activity is not finished, so back from the raga list returns here.
			Intent mIntent = new Intent(this, RagaActivity.class);
			startActivity(mIntent);
		}

	}

	// Back Button click
	public void OnBackButtonClick(View mView) {
		// Same navigation as the title click but without refreshing the stored lists, and this
		// screen is closed.
		mIntent = new Intent(this, RagaActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
	}

	// Language Change Button click
	public void OnLangBtnClicked(View mView) {
		raagPraharTitleFragment.OnLanguageChange();
	}

	// When Aaroh Click
	@JavascriptInterface
	public void OnAarohaClick() {
		// the page calls in on its own thread: the player and the toasts are used on the UI thread
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (PlayingNowType.equals("")) {
					avrohaPlayingNow = false;
					aarohaPlayingNow = false;
				}
				System.out.println("Aaroh Click");
				System.out.println("avrohaPlayingNow:" + avrohaPlayingNow + " aarohaPlayingNow:" + aarohaPlayingNow);

				// Only one clip plays at a time, so a running "av" clip is stopped before the "ar"
				// toggle is decided. reset returns the player to its idle state so the next
				// setDataSource is accepted.
				if (avrohaPlayingNow) {
					System.out.println("avrohaPlayingNow if");
					try {				
						vocalFiles_mp.stop();
						vocalFiles_mp.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}
					avrohaPlayingNow = false;
					miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
			
					// The page functions run on the UI thread after 100 ms and hide the "av" stop
					// and loading controls.
					raagInformation.ragaInfoWebView.postDelayed(new Runnable() {				
						@Override
						public void run() {
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");					
						}
					}, 100);			
				}

				// The flag is set after playAudioFile returns, whether the clip started, was only
				// queued to prepare, or failed.
				if (!aarohaPlayingNow) {
					System.out.println("aarohaPlayingNow if");
					playAudioFile(AUDIOTYPE_AAROHA);
					aarohaPlayingNow = true;
				} else {
					System.out.println("aarohaPlayingNow else");
					try {
						vocalFiles_mp.stop();
						vocalFiles_mp.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}
					miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
					aarohaPlayingNow = false;
					raagInformation.ragaInfoWebView.postDelayed(new Runnable() {
						@Override
						public void run() {
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
						}
					}, 100L);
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
				// Mirror of OnAarohaClick with the roles swapped, and the same reset of stale
				// flags when no type is recorded.
				if (PlayingNowType.equals("")) {
					avrohaPlayingNow = false;
					aarohaPlayingNow = false;
				}
				// Stops the "ar" clip first so the two clips never play together.
				if (aarohaPlayingNow) {
					try {
						vocalFiles_mp.stop();
						vocalFiles_mp.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}
					aarohaPlayingNow = false;
					miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
					raagInformation.ragaInfoWebView.postDelayed(new Runnable() {
						@Override
						public void run() {
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
						}
					}, 100L);
			
			
				}

				// As in the other handler, the flag is set after playAudioFile even when that call
				// cleared it.
				if (!avrohaPlayingNow) {
					System.out.println("onAvarohClick");
					playAudioFile(AUDIOTYPE_AVROHA);
					avrohaPlayingNow = true;
				} else {
					System.out.println("avaroh else part");
					try {
						vocalFiles_mp.stop();
						vocalFiles_mp.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}
					miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
					avrohaPlayingNow = false;
			
					raagInformation.ragaInfoWebView.postDelayed(new Runnable() {		
						@Override
						public void run() {
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");						
						}
					}, 100L);
				
				}
				System.out.println("Avroh click");
			}
		});
	}

	@Override
	protected void onPause() {
		// Everything sits in one try, so if stop throws, for example on a player that was never
		// prepared, the flag clearing, page update and release are all skipped. That is why
		// onResume releases again before creating a new player.
		super.onPause();
		System.out.println("OnPause");
		try {
			miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
			vocalFiles_mp.stop();			
			
			// With an empty type, this branch clears the "av" flag.
			if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
				aarohaPlayingNow = false;
			} else {
				avrohaPlayingNow = false;
			}
			raagInformation.ragaInfoWebView.postDelayed(new Runnable() {				
				@Override
				public void run() {
					raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
					raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
				}
			}, 100);
			// After release the player cannot be used, and the next onResume creates a new one.
			vocalFiles_mp.reset();
			vocalFiles_mp.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}	

	/**
	 * Choice of source: a non-null downloads path selects the external folder, otherwise the
	 * internal one. If the chosen folder is missing the clip is streamed. If the folder exists but
	 * the file does not, a toast is shown and all flags are cleared, without streaming.
	 */
	public void playAudioFile(final String audioType) {
		// Set first because the page callbacks and every listener below decide which flag to clear
		// from this value.
		PlayingNowType = audioType;
		downloadFileClass = new DownloadFileClass(this, this);
		if (downloadFileClass.getDownloadsPath() != null) {
			System.out.println("File Path" + downloadFileClass.getDownloadsPath());
			if (downloadFileClass.brFolderExistsInExternalStorage()) {
				// For example, raga id 12 and type "ar" give <external files
				// dir>/BRVocalFiles/12/ar.ogg.
				if (checkIfFileExists(getAudioFilesPath(currentRagaId, audioType, STORAGETYPE_EXTERNAL))) {
					try {
						System.out.println(getAudioFilesPath(currentRagaId, audioType, STORAGETYPE_EXTERNAL));
						
						// Shows the stop button and loading text for the requested clip 300 ms
						// later, before preparation begins.
						if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
							raagInformation.ragaInfoWebView.postDelayed(new Runnable() {								
								@Override
								public void run() {
									raagInformation.ragaInfoWebView.loadUrl("javascript:showArohaStop()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:showAarohaLoadingText()");
								}
							}, 300);
						} else {
							raagInformation.ragaInfoWebView.postDelayed(new Runnable() {								
								@Override
								public void run() {
									raagInformation.ragaInfoWebView.loadUrl("javascript:showAvarohStop()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:showAvarohaLoadingText()");
									
								}
							}, 300);
						}						
						// setDataSource needs an idle player. Every stop path resets first; if it
						// is not idle, the exception lands in the catch below.
						vocalFiles_mp.setDataSource(getAudioFilesPath(currentRagaId, audioType, STORAGETYPE_EXTERNAL));

						// Audio focus is requested only once the file is ready. When focus is
						// refused, the player is reset and the clip's flag cleared, so the next
						// click starts over.
						vocalFiles_mp.setOnPreparedListener(new OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {								
								if (miscellaneous.getAudioFocus(context, mOnAudioFocusChangeListener)) {
									mp.start();
									raagInformation.ragaInfoWebView.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
											// Both loading texts are hidden because one shared
											// listener does not track which one was shown.
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");
										}
									}, 300);
								} else {
									mp.reset();
									if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
										aarohaPlayingNow = false;
									} else {
										avrohaPlayingNow = false;
									}
									raagInformation.ragaInfoWebView.postDelayed(new Runnable() {											
										@Override
										public void run() {
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
										}
									}, 300);
								}																									
							}
						});
						// Returns at once. Playback begins in onPrepared, and the listener set
						// just after still applies to that playback.
						vocalFiles_mp.prepareAsync();
						
						vocalFiles_mp.setOnCompletionListener(new OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								// At the natural end: give up focus, return the player to idle and
								// clear only the flag of the clip that finished.
								miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
								mp.stop();
								mp.reset();								
								
								if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
									aarohaPlayingNow = false;
								} else {
									avrohaPlayingNow = false;
								}									
								
								raagInformation.ragaInfoWebView.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
										raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");
										raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
										raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
									}
								}, 300);
								
							}
						});
					} catch (Exception e) {
						// On a setup failure the controls are hidden. The click handler's flag
						// stays true, so the next click takes the stop path.
						e.printStackTrace();
						raagInformation.ragaInfoWebView.postDelayed(new Runnable() {								
								@Override
								public void run() {
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
								}
							}, 300);						
					}
				} else {											
						// The folder exists but this clip's file does not, so the user sees the
						// not-available message and all flags are cleared.
						Toast.makeText(this, VOCALNOTFOUNDSTR, Toast.LENGTH_LONG).show();						
						makeAarohAvrohFlagFalse();

				}
			} else {
				// The external folder is missing, so the clip is streamed instead.
				streamAudioFile(audioType);
			}
		} else {
			// Same flow as the external branch, with 500 ms page delays and a file descriptor
			// source.
			if (downloadFileClass.brFolderExistsInInternalStorage()) {
				if (checkIfFileExists(getAudioFilesPath(currentRagaId, audioType, STORAGETYPE_INTERNAL))) {
						
					if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
						raagInformation.ragaInfoWebView.postDelayed(new Runnable() {								
								@Override
								public void run() {
									raagInformation.ragaInfoWebView.loadUrl("javascript:showArohaStop()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:showAarohaLoadingText()");
								}
							}, 500);
					} else {
						raagInformation.ragaInfoWebView.postDelayed(new Runnable() {								
								@Override
								public void run() {
									raagInformation.ragaInfoWebView.loadUrl("javascript:showAvarohStop()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:showAvarohaLoadingText()");									
								}
							}, 500);
					}
					
					try {
						// The stream is closed in finally whether or not setDataSource throws. The
						// player has taken the descriptor by the time the call returns.
						FileInputStream fileInputStream = new FileInputStream(getAudioFilesPath(currentRagaId, audioType, STORAGETYPE_INTERNAL));
						try {
							vocalFiles_mp.setDataSource(fileInputStream.getFD());
						} finally {
							fileInputStream.close();
						}
						
						
						vocalFiles_mp.setOnPreparedListener(new OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {
								if (miscellaneous.getAudioFocus(context, mOnAudioFocusChangeListener)) {
									mp.start();
									raagInformation.ragaInfoWebView.postDelayed(new Runnable() {										
										@Override
										public void run() {
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");
										}
									}, 500);
									
								} else {
									mp.reset();
									if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
										aarohaPlayingNow = false;
									} else {
										avrohaPlayingNow = false;
									}
									raagInformation.ragaInfoWebView.postDelayed(new Runnable() {									
										@Override
										public void run() {
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
										}
									}, 500);
								}
							}
						});
						// Preparation runs asynchronously. Focus and start happen in the listener
						// set above.
						vocalFiles_mp.prepareAsync();						
						
						vocalFiles_mp.setOnCompletionListener(new OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								// Unlike the external branch, this completion hides only the stop
								// controls.
								miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
								mp.stop();
								mp.reset();									
								if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
									aarohaPlayingNow = false;
								} else {
									avrohaPlayingNow = false;
								}
								raagInformation.ragaInfoWebView.postDelayed(new Runnable() {									
									@Override
									public void run() {
										raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
										raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
									}
								}, 500);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						raagInformation.ragaInfoWebView.postDelayed(new Runnable() {							
								@Override
								public void run() {
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
								}
							}, 100);
					}
				} else {
					Toast.makeText(this, VOCALNOTFOUNDSTR, Toast.LENGTH_LONG).show();					
					makeAarohAvrohFlagFalse();

				}
			} else {
				streamAudioFile(audioType);
			}
		}
	}

	public void streamAudioFile(final String audioType) {
		System.out.println("Play via Streaming");
		// Three gates in order: any active network, then the streaming network rule in
		// Miscellaneous, then the availability flag. Each failing gate clears all flags and shows
		// its own toast.
		if (downloadFileClass.checkAnyActiveNetworkConnection()) {
			if (miscellaneous.checkNetworkConnectionForStreaming(this)) {
				System.out.println("Network available.");

				if (audioFileAvailable) {					
					// The controls are shown after 100 ms, before the address is set and
					// preparation begins.
					if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
						raagInformation.ragaInfoWebView.postDelayed(new Runnable() {							
							@Override
							public void run() {
								raagInformation.ragaInfoWebView.loadUrl("javascript:showArohaStop()");
								raagInformation.ragaInfoWebView.loadUrl("javascript:showAarohaLoadingText()");
							}
						}, 100);
					} else {
						raagInformation.ragaInfoWebView.postDelayed(new Runnable() {							
							@Override
							public void run() {
								raagInformation.ragaInfoWebView.loadUrl("javascript:showAvarohStop()");
								raagInformation.ragaInfoWebView.loadUrl("javascript:showAvarohaLoadingText()");
							}
						}, 100);
					}

					try {
						// For example, raga id 12 and type "av" give the base address followed by
						// 12/av.ogg.
						String tempurl = streamUrl + currentRagaId + "/" + audioType + ".ogg";
						System.out.println(tempurl);
						vocalFiles_mp.setDataSource(tempurl);
						// The stream type is set after setDataSource and before prepareAsync,
						// while the player is still waiting to prepare.
						vocalFiles_mp.setAudioStreamType(AudioManager.STREAM_MUSIC);

						vocalFiles_mp.setOnPreparedListener(new OnPreparedListener() {
							public void onPrepared(MediaPlayer mp) {								
								if (miscellaneous.getAudioFocus(context, mOnAudioFocusChangeListener)) {
									mp.start();
									raagInformation.ragaInfoWebView.postDelayed(new Runnable() {										
										@Override
										public void run() {
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");
										}
									}, 100);
								} else {
									mp.reset();
									if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
										aarohaPlayingNow = false;
									} else {
										avrohaPlayingNow = false;
									}
									raagInformation.ragaInfoWebView.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");
										}
									}, 100);
									
								}
							}
						});
						vocalFiles_mp.prepareAsync();

						// Returning false means MediaPlayer also calls the completion listener
						// below, which resets the player and clears the flag. Here only the
						// controls are hidden, or, when streaming is no longer allowed, every flag
						// is cleared.
						vocalFiles_mp.setOnErrorListener(new OnErrorListener() {
							public boolean onError(MediaPlayer mp, int what, int extra) {
								System.out.println("Error in streaming." + what + " " + extra);
								if (miscellaneous.checkNetworkConnectionForStreaming(context)) {
									raagInformation.ragaInfoWebView.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");	
										}
									}, 100);
								} else {
									makeAarohAvrohFlagFalse();

								}
								return false;
							}
						});

						vocalFiles_mp.setOnCompletionListener(new OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								System.out.println("On Stream Completion");
								miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
								mp.stop();
								mp.reset();
								// When the network rule still holds, only the finished clip's flag
								// is cleared. Otherwise all flags and the type are cleared.
								if (miscellaneous.checkNetworkConnectionForStreaming(context)) {									
									if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
										aarohaPlayingNow = false;
									} else {
										avrohaPlayingNow = false;
									}
									raagInformation.ragaInfoWebView.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
											raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
										}
									}, 100);
								} else {
									makeAarohAvrohFlagFalse();
								}

							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						System.out.println("Invalid Url or vocal file is not available on server for streaming.");
						Toast.makeText(activity, VOCALNOTFOUNDSTR, Toast.LENGTH_LONG).show();
						try {
							// reset is wrapped separately so that a failure here still lets the
							// controls be hidden.
							vocalFiles_mp.reset();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						// Controls are hidden after one second only while streaming is still
						// allowed; otherwise all flags are cleared instead.
						if (miscellaneous.checkNetworkConnectionForStreaming(context)) {
							raagInformation.ragaInfoWebView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
								}
							}, 1000);
							
							
						} else {
							makeAarohAvrohFlagFalse();
						}

					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("In Catch");
						try {
							vocalFiles_mp.reset();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						if (miscellaneous.checkNetworkConnectionForStreaming(context)) {
							raagInformation.ragaInfoWebView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideAarohaLoadingText()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohaLoadingText()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
									raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
								}
							}, 100);
							
							
						} else {
							makeAarohAvrohFlagFalse();
						}
					}
				} else

				{
					// The availability flag is false, so nothing is streamed.
					makeAarohAvrohFlagFalse();
					System.out.println("Vocal file is not available on server for streaming.");
					Toast.makeText(activity, VOCALNOTFOUNDSTR, Toast.LENGTH_LONG).show();
				}
			} else {
				makeAarohAvrohFlagFalse();
				System.out.println("Wifi data not available to Stream");				
				// This message comes from the app's string resources, unlike the other two toasts
				// here.
				Toast.makeText(this, R.string.WifiMessageForNetwork, Toast.LENGTH_SHORT).show();
			}
		} else {
			System.out.println("Network Connection not available to Stream");
			makeAarohAvrohFlagFalse();			
			Toast.makeText(this, NETWORKCONNECTIONNOTFOUNDSTR, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Full reset of the playback state. The empty type then makes both click handlers clear their
	 * flags on the next click.
	 */
	public void makeAarohAvrohFlagFalse() {
		aarohaPlayingNow = false;
		avrohaPlayingNow = false;
		PlayingNowType = "";
		System.out.println("makeflagsflase avrohaPlayingNow:" + avrohaPlayingNow + " aarohaPlayingNow:" + aarohaPlayingNow);
	}

	@Override
	protected void onResume() {
		// onResume also runs after onCreate, so this is where the player used for clicks is
		// created and where a new one replaces the one released in onPause.
		super.onResume();
		// the player of onCreate, or one that onPause could not release
		vocalFiles_mp.release();
		vocalFiles_mp = new MediaPlayer();
		this.context = this;
		// The Miscellaneous helper is also replaced here, after onCreate has used the first one
		// for the locale and raga id.
		miscellaneous = new Miscellaneous();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// reset before release. If reset throws on a player onPause already released, release is
		// skipped.
		try {
			vocalFiles_mp.reset();
			vocalFiles_mp.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean checkIfFileExists(String path) {
		// Stays false when File creation throws, for example on a null path, so callers never see
		// an exception from here.
		boolean result = false;
		try {
			File file = new File(path);
			if (file.exists()) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Both storage types share the layout folder/raga id/clip code.ogg and differ only in the root
	 * directory.
	 */
	public String getAudioFilesPath(String ragaid, String audioType, String storageType) {
		String resultpath;
		if (storageType.equals(STORAGETYPE_EXTERNAL)) {
			resultpath = getExternalFilesDir(null).getAbsolutePath() + "/" + Foldername + "/" + ragaid + "/" + audioType + ".ogg";
		} else {
			resultpath = getFilesDir().getAbsolutePath() + "/" + Foldername + "/" + ragaid + "/" + audioType + ".ogg";
		}
		return resultpath;
	}

	/**
	 * Clears every flag and returns the player to idle so a stream stopped by the network change
	 * can be started again. The page controls are not updated here.
	 */
	public void internetConnectionStateChanged() {
		System.out.println("Internet Connection state changed.");
		makeAarohAvrohFlagFalse();
		try {
			vocalFiles_mp.stop();
			vocalFiles_mp.reset();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is the focus change listener implemented to handle the audio focus
	 * changes of the android device.
	 */
	OnAudioFocusChangeListener mOnAudioFocusChangeListener = new OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
			// Every loss kind, including a duck-able one, is handled the same way: stop, reset,
			// give up focus, clear the current clip's flag and hide both stop buttons. Gains do
			// nothing, and a stop that throws on an idle player is only printed.
			try {
				System.out.println("Focus Change" + focusChange);
				if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
					vocalFiles_mp.stop();
					vocalFiles_mp.reset();
					miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
					if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
						aarohaPlayingNow = false;
					} else {
						avrohaPlayingNow = false;
					}
					raagInformation.ragaInfoWebView.postDelayed(new Runnable() {						
						@Override
						public void run() {
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
						}
					}, 100);
				} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
					vocalFiles_mp.stop();
					vocalFiles_mp.reset();
					miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
					if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
						aarohaPlayingNow = false;
					} else {
						avrohaPlayingNow = false;
					}
					raagInformation.ragaInfoWebView.postDelayed(new Runnable() {						
						@Override
						public void run() {
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
						}
					}, 100);
				} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
					vocalFiles_mp.stop();
					vocalFiles_mp.reset();
					miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
					if (PlayingNowType.equals(AUDIOTYPE_AAROHA)) {
						aarohaPlayingNow = false;
					} else {
						avrohaPlayingNow = false;
					}
					raagInformation.ragaInfoWebView.postDelayed(new Runnable() {						
						@Override
						public void run() {
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideArohaStop()");
							raagInformation.ragaInfoWebView.loadUrl("javascript:hideAvarohStop()");
						}
					}, 100);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
