/*
 * Runs the launch screen: it starts loading app data in the background, can loop an intro tune,
 * and handles a first-time download or update check of content files through DownloadFileClass
 * before opening PageViewerActivity. Three flags gate the move: data loaded, sound played and
 * files done. Each path that completes one of them calls onIntroComplete, which only leaves once
 * all three are true. Download results come back through downloadStatusOfDownloadFileClass,
 * through the error dialog's startDownloadNow and downloadLater, or through buttons on an HTML
 * note page that call the JavaScript-bridge methods. Audio focus is taken and released around the
 * intro player, and losing focus ends the music step.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.Date;

public class SplashActivity extends FragmentActivity implements Decompress.RemoveFileAfterUnzipping,
        CustomErrorDialog.CustomDialogInterface {
    private static String MESSAGE = "message";
    private WebView startupNoteWebview;
    private Miscellaneous miscellaneous;
    /**
     * Twelve intro names; detectCurrentPraharFromSystemTime picks one for each two-hour slot of
     * the day.
     */
    private String[] introMusicFile = {"intro1", "intro2", "intro3", "intro4", "intro5",
            "intro6", "intro7", "intro8", "intro9", "intro10", "intro11", "intro12"};
    private ImageView iv;
    private FragmentActivity activity;
    private LoadAllDataTask ladt;
    private AsyncTask.Status TASKSTATUS = AsyncTask.Status.FINISHED;
    /**
     * One of the three gates onIntroComplete checks, along with mSoundPlayed and
     * mFilesDownloadComplete; it changes only through setmDataLoaded.
     */
    private boolean mDataLoaded = false;
    /**
     * Set true whenever the music step is over: the tune ended with files done, the splash was
     * tapped, focus was refused or lost, or intro music is turned off.
     */
    private boolean mSoundPlayed = false;
    private boolean mSoundLoaded = false;
    public boolean checkForUpdatesOnStartup;
    public boolean waitingForDownloadToRespond = false;
    public boolean notDownloadingFiles = false;
    /**
     * Set true once downloading has ended in any way that should not block startup, including
     * denial, a download error, no network or a stored choice to download later.
     */
    public boolean mFilesDownloadComplete = false;
    int result = 0;
    private CustomErrorDialog customDialog;
    private int currentOperation = -1;
    private DownloadFileClass downloadFileClass;
    private Context context;
    /**
     * Null when no intro is playing or after it has been released; the lifecycle, focus and stop
     * code check for null before touching it.
     */
    private MediaPlayer introMusicMediaPlayer;
    int introMusicFileID;
    private int soundCount = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        context = this;
        try {


            iv = (ImageView) findViewById(R.id.splashImage);
            startupNoteWebview = (WebView) findViewById(R.id.startupnotewebview);
            startupNoteWebview.setBackgroundColor(Color.parseColor("#77000000"));
            // Tapping the splash image skips the intro: music stops and the sound gate is set even
            // if no player was running; returning false leaves the touch unconsumed.
            iv.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    stopIntroMusic();
                    mSoundPlayed = true;
                    System.out.println("Sound Played. Calling OnIntroComplete");
                    onIntroComplete();
                    return false;
                }
            });
            


            activity = this;
            miscellaneous = new Miscellaneous();
            miscellaneous.setLocale("en", activity);
            // A start picks the prahar from the clock again
            miscellaneous.setIsSettingsClickToSharedPreference(false, activity);
            //If intro music is enabled in settings, then play it else do normal behaviour.
            if((miscellaneous.getIntroMusicSettingsFromSharedPreference(activity)).equalsIgnoreCase("on")) {

                // Data loading is started before the player is built, so both run at the same
                // time.
                ladt = new LoadAllDataTask(activity, "LoadSongsFromSplash", this);
                ladt.execute();

                // The tune comes from the raw resource named newintro, looked up by name at run
                // time.
                introMusicFileID = getResources().getIdentifier("newintro", "raw", getPackageName());
                introMusicMediaPlayer = MediaPlayer.create(this, introMusicFileID);
                
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The music stream's current volume index is passed to the player as both channel
                // gains.
                final float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                introMusicMediaPlayer.setVolume(currentVolume, currentVolume);
                introMusicMediaPlayer
                        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Playback starts only if audio focus is granted; if it is
                                // refused, the player is released and nulled and the sound gate is
                                // set, so startup does not wait on music.
                                if (miscellaneous.getAudioFocus(context, mOnAudioFocusChangeListener)) {
                                    mp.start();
                                } else {
                                    mp.reset();
                                    mp.release();
                                    introMusicMediaPlayer = null;
                                    miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
                                    mSoundPlayed = true;
                                    onIntroComplete();
                                }
                            }
                        });
                introMusicMediaPlayer
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                System.out.println("INtro music Complete");

                                //If File download is Complete then only call onIntrocomplete
                                if (mFilesDownloadComplete) {
                                    //Call these to release mediaPlayer from here.

                                    stopIntroMusic();
                                     mSoundPlayed = true;
                                    onIntroComplete();
                                   
                                } else {
                                    //If intromusic is completed and file downloading is not completed then 
                                    //start intro music again.              
                                    mp.seekTo(0);
                                    mp.start();

                                }


                            }
                        });

            }
            else{
                //If music settings is OFF then proceed.
                ladt = new LoadAllDataTask(activity, "LoadSongsFromSplash", this);
                ladt.execute();
                // With music off the sound gate is open from the start, so only data and files are
                // awaited.
                mSoundPlayed = true;
            }

            downloadFileClass = new DownloadFileClass(activity, activity);
            // The receiver registered here is unregistered in onDestroy.
            downloadFileClass.registerReceiverForDownloadManager();


            // DownloadFileClass reports back through these two callbacks: a status change, or a
            // request to show one of the HTML notes.
            downloadFileClass.setInterface(new DownloadFileClass.iDownloadFileClass() {

                @Override
                public void downloadStatus() {
                    downloadStatusOfDownloadFileClass();
                }

                @Override
                public void loadAndShowStartupWebView(String uneditedfilename) {
                    
                    loadAndShowStartupNoteWebViewInSplash(uneditedfilename);
                    
                }
            });

            // Files are already on the device: unless a download is still running, the stored
            // check-for-updates choice decides the next step.
            if (miscellaneous.getFilesDownloadedFromSharedPreference(activity)) {
                System.out.println("Files are Downloaded..");

                if (downloadFileClass.checkIfDownloadingFileCurrently()) {
                    System.out.println("Waiting..");
                    downloadFileClass.showDownloadProgressBar();
                } else {
                    // Yes runs an update check whose result arrives through downloadStatus, No
                    // ends the file step at once, and an empty value means no choice has been made
                    // yet, so the note page that asks the user is shown.
                    if ((miscellaneous.getCheckForUpdatesOnStartupFromSharedPreference(activity)).equals("Yes")) {
                        downloadFileClass.checkForUpdates();
                    } else if (miscellaneous.getCheckForUpdatesOnStartupFromSharedPreference(activity).equals("No")) {
                        System.out.println("Check for updates = NO");
						mFilesDownloadComplete = true;
						onIntroComplete();
                    } else if (miscellaneous.getCheckForUpdatesOnStartupFromSharedPreference(activity).equals("")) {
                        loadAndShowStartupNoteWebViewInSplash("futureupdate.html");

                    }
                }
            } else {
                // No files yet: a stored choice to download later ends the file step; otherwise a
                // running download gets its progress bar, or a new download begins.
                if (miscellaneous.getDoNotDownloadFilesFromSharedPreference(activity)) {
                    System.out.println("Files not downloaded and user has marked those files to be downloaded later from settings.");
                    mFilesDownloadComplete = true;
                    onIntroComplete();
                } else {
                    System.out.println("Preparing to download.");
                    if (downloadFileClass.checkIfDownloadingFileCurrently()) {
                        System.out.println("Waiting..");
                        downloadFileClass.showDownloadProgressBar();
                    } else {
                        downloadFileClass.DownloadInitialise();

                    }
                }

            }


            }
catch (Exception ex) {
            // An exception at any step is only printed; the steps after it in the block do not
            // run.
            ex.printStackTrace();
        }


    }

    /**
     * Reads the result flags of downloadFileClass in a fixed order and acts on the first one set,
     * so the order sets priority; for example, a denial wins over a finished decompress. Denial,
     * finished decompress, download error, up-to-date files, no network and the fallback each end
     * the file step and try to leave. Host not found, generic error, network error and Wi-Fi-only
     * instead show an error dialog and leave the file step open for the dialog's startDownloadNow
     * or downloadLater.
     */
    public void downloadStatusOfDownloadFileClass() {
        try {
            if (downloadFileClass.downloadDenied) {
                System.out.println("Download Denied");
                // The denial is stored so later starts skip the download, and the files are marked
                // as not present.
                miscellaneous.setDoNotDownloadFilesToSharedPreference(true, activity);
                miscellaneous.setFilesDownloadedToSharedPreference(false, activity);
                mFilesDownloadComplete = true;
                onIntroComplete();
            }
            else if (downloadFileClass.decompressedFinished) {
                System.out.println("Decompressed Finished");
                // Resets the decompress marker and records the files as downloaded, so the next
                // start takes the files-present path in onCreate.
                downloadFileClass.decompressingStarted = 0;
                miscellaneous.setFilesDownloadedToSharedPreference(true, activity);
                mFilesDownloadComplete = true;
				onIntroComplete();
                
            }

            else if (downloadFileClass.errorInDownload) {
                System.out.println("Error in Download");
                mFilesDownloadComplete = true;
                onIntroComplete();
            } else if (downloadFileClass.uptodateFiles) {
                System.out.println("Uptodate Files");
                mFilesDownloadComplete = true;
                onIntroComplete();
            } else if (downloadFileClass.networkNotAvailable) {
                System.out.println("Network not available");
                mFilesDownloadComplete = true;
                onIntroComplete();
            } else if (downloadFileClass.hostNotFound) {
                System.out.println("Host not found");
                customDialog = new CustomErrorDialog(activity);
                //Same DisplayMessage Will Be Shown Also for generic_error.
                customDialog.showCustomDialog(getString(R.string.generic_error));
                downloadFileClass.hostNotFound = false;//for next time use.
            } else if (downloadFileClass.genericDownloadError) {
                System.out.println("Generic DownloadError");
                customDialog = new CustomErrorDialog(activity);
                customDialog.showCustomDialog(getString(R.string.generic_error));
                downloadFileClass.genericDownloadError = false;//For next time use.
            } else if (downloadFileClass.networkError) {
                System.out.println("Network Error");
                customDialog = new CustomErrorDialog(activity);
                customDialog.showCustomDialog(getString(R.string.network_error));
                downloadFileClass.networkError = false;//For next time use.
            } else if (downloadFileClass.useWifiOnlySetting) {
                System.out.println("UseWifi Only selected in settings.");
                customDialog = new CustomErrorDialog(activity);
                customDialog.showCustomDialog(getString(R.string.useWifiOnly_error));
                downloadFileClass.useWifiOnlySetting = false;
            } else {
                // No flag set is treated as finished, so startup is not held.
                System.out.println("else part of status download check");
                mFilesDownloadComplete = true;
                onIntroComplete();
            }
        
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing until data, sound and files are all done, so whichever of them finishes last
     * triggers the move.
     */
    public void onIntroComplete() {
        System.out.println("On IntroComplete.");
        if (ismDataLoaded() && mSoundPlayed && mFilesDownloadComplete) {
            System.out.println("Changing activity now.");
            Intent mainIntent = new Intent(activity, PageViewerActivity.class);
            //Clears the back button so that when we press Back in PageViewer it closes the app.
            
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(mainIntent);
            activity.finish();
        }

    }

    /**
     * Maps the hour of day to one intro name, two hours per slot, with the list starting at 04:00.
     * Hours 4-5 give index 0 and 6-7 give index 1, on up to 22-23 at index 9, then 0-1 give index
     * 10 and 2-3 give index 11. At 14:30, HOUR_OF_DAY is 14, so index 5, intro6, is returned.
     * HOUR_OF_DAY is always 0 to 23, so the default branch is never reached.
     */
    public String detectCurrentPraharFromSystemTime() {
        Calendar cal = Calendar.getInstance();
        String introFileName;
        switch (cal.get(Calendar.HOUR_OF_DAY)) {
            case 0:
            case 1:
                introFileName = introMusicFile[10];
                break;
            case 2:
            case 3:
                introFileName = introMusicFile[11];
                break;
            case 4:
            case 5:
                introFileName = introMusicFile[0];
                break;
            case 6:
            case 7:
                introFileName = introMusicFile[1];
                break;
            case 8:
            case 9:
                introFileName = introMusicFile[2];
                break;
            case 10:
            case 11:
                introFileName = introMusicFile[3];
                break;
            case 12:
            case 13:
                introFileName = introMusicFile[4];
                break;
            case 14:
            case 15:
                introFileName = introMusicFile[5];
                break;
            case 16:
            case 17:
                introFileName = introMusicFile[6];
                break;
            case 18:
            case 19:
                introFileName = introMusicFile[7];
                break;
            case 20:
            case 21:
                introFileName = introMusicFile[8];
                break;
            case 22:
            case 23:
                introFileName = introMusicFile[9];
                break;
            default: introFileName = introMusicFile[0];
                break;

        }
        return introFileName;
    }


    public boolean ismDataLoaded() {
        return mDataLoaded;
    }

    /**
     * Only sets the flag and does not call onIntroComplete, so a caller that wants to advance has
     * to call onIntroComplete as well.
     */
    public void setmDataLoaded(boolean mDataLoaded) {
        this.mDataLoaded = mDataLoaded;
    }

    /**
     * Pauses rather than releases the intro and gives up audio focus, so onResume can continue
     * from the same point.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (introMusicMediaPlayer != null) {
                introMusicMediaPlayer.pause();
                miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onResume also runs right after onCreate, so this is where an existing intro player is
     * started on launch as well as after a pause; without focus the player is dropped and the
     * sound step ends.
     */
    @Override
    protected void onResume() {
        super.onResume();
        miscellaneous = new Miscellaneous();

        try {
            if (introMusicMediaPlayer != null) {
                if (miscellaneous.getAudioFocus(context, mOnAudioFocusChangeListener)) {
                    introMusicMediaPlayer.start();
                } else {
                    introMusicMediaPlayer.reset();
                    introMusicMediaPlayer.release();
                    introMusicMediaPlayer = null;
                    miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
                    mSoundPlayed = true;
                    onIntroComplete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    protected void onDestroy() {
        // Unregisters the download receiver registered in onCreate, then releases any remaining
        // player and its audio focus.
        super.onDestroy();
        System.out.println("Destroying Splash activity.....");
        if (downloadFileClass != null) {
            downloadFileClass.unregisterDownloadManager();
        }
        try {
            if (introMusicMediaPlayer != null) {
                introMusicMediaPlayer.reset();
                introMusicMediaPlayer.release();
                miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each kind of focus loss (permanent, transient or duck) is handled the same way: the intro
     * stops for good, focus is released and the sound gate is set. Focus gain and any other value
     * do nothing.
     */
    AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            try {
                System.out.println("Focus Change" + focusChange);
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    if (introMusicMediaPlayer != null) {
                        introMusicMediaPlayer.stop();
                        introMusicMediaPlayer.reset();
                        introMusicMediaPlayer.release();
                        introMusicMediaPlayer = null;
                    }
                    miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
                    mSoundPlayed = true;
                    onIntroComplete();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    if (introMusicMediaPlayer != null) {
                        introMusicMediaPlayer.stop();
                        introMusicMediaPlayer.reset();
                        introMusicMediaPlayer.release();
                        introMusicMediaPlayer = null;
                    }
                    miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
                    mSoundPlayed = true;
                    onIntroComplete();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    if (introMusicMediaPlayer != null) {
                        introMusicMediaPlayer.stop();
                        introMusicMediaPlayer.reset();
                        introMusicMediaPlayer.release();
                        introMusicMediaPlayer = null;
                    }
                    miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
                    mSoundPlayed = true;
                    onIntroComplete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Callback from the unzip step; removing the file is left to downloadFileClass.
     */
    @Override
    public void removeFile(String filesDirectory) {
        downloadFileClass.removeFile(filesDirectory);

    }

    /**
     * Reads an HTML note through readFromHTMLTemplateFile into the overlay web view and exposes
     * this activity to its scripts as action, so the page's buttons reach the JavascriptInterface
     * methods below. The folder depends on screen size: large screens use template-en-large, while
     * small, normal, xlarge and undefined use template-en. For example, futureupdate.html on a
     * large screen reads template-en-large/futureupdate.html.
     */
    public void loadAndShowStartupNoteWebViewInSplash(String uneditedfilename) {
        
        final String filename;
        int screenSize = activity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                filename = "template-en" + "/" + uneditedfilename;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                filename = "template-en-large" + "/" + uneditedfilename;
                break;
            default:
                filename = "template-en" + "/" + uneditedfilename;
                break;
        }

        String data = miscellaneous.readFromHTMLTemplateFile(filename, context);
        System.out.println("Data:" + data);

        startupNoteWebview.setVisibility(View.VISIBLE);
        WebSettings webSettings = startupNoteWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        startupNoteWebview.addJavascriptInterface(activity, "action");
        // Loaded as a string with an empty base URL, so the page is exactly the template text.
        startupNoteWebview.loadDataWithBaseURL("", data, "text/html", "UTF-8", null);
    }

    /**
     * Download now on the note: stores the current time as the update status, then starts the
     * download.
     */
    @JavascriptInterface
    public void onDownloadnowClick() {
        // the page calls in on its own thread: the work is done on the UI thread
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopIntroMusic();
                startupNoteWebview.setVisibility(View.GONE);
                miscellaneous.setUpdateStatusToSharedPreference(new Date().getTime(), activity);
                downloadFileClass.prepareForDownload();
            }
        });
    }

    /**
     * Download later on the note: stops the intro and hands the denial to downloadFileClass.
     */
    @JavascriptInterface
    public void onDownloadlaterClick() {
        // the page calls in on its own thread: the work is done on the UI thread
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopIntroMusic();
                startupNoteWebview.setVisibility(View.GONE);
                downloadFileClass.downloadDenied(true);
            }
        });
    }

    /**
     * Stores the user's choice to check for updates on each start, passed as true.
     */
    @JavascriptInterface
    public void onCheckAutomaticallyClick() {
        // the page calls in on its own thread: the work is done on the UI thread
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopIntroMusic();
                startupNoteWebview.setVisibility(View.GONE);
                downloadFileClass.checkForUpdatesOnStartup(true);
            }
        });
    }

    /**
     * Stores the user's choice to check for updates only by hand, passed as false.
     */
    @JavascriptInterface
    public void onCheckManuallyClick() {
        // the page calls in on its own thread: the work is done on the UI thread
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                stopIntroMusic();
                startupNoteWebview.setVisibility(View.GONE);
                downloadFileClass.checkForUpdatesOnStartup(false);
            }
        });
    }

    /**
     * Dismisses the note without stopping music, clears the download-later mark, flags the files
     * as up to date and runs the status check, which then ends the file step.
     */
    @JavascriptInterface
    public void onUpdateDownloadlaterClick() {
        // the page calls in on its own thread: the work is done on the UI thread
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                startupNoteWebview.setVisibility(View.GONE);
                miscellaneous.setDoNotDownloadFilesToSharedPreference(false, activity);
                downloadFileClass.uptodateFiles= true;
                downloadStatusOfDownloadFileClass();
            }
        });
    }

    /**
     * Dialog callback for retrying: stops the intro and restarts the download; the file step stays
     * open until the next status report.
     */
    @Override
    public void startDownloadNow() {
        stopIntroMusic();
        downloadFileClass.prepareForDownload();
    }

    /**
     * Dialog callback for giving up: the download-later choice is stored, files count as present
     * only if a br folder exists in external or internal storage, and then the file step ends.
     */
    @Override
    public void downloadLater() {
        System.out.println("Download Later");
        stopIntroMusic();
        miscellaneous.setDoNotDownloadFilesToSharedPreference(true, activity);        
        //if br folder exists in external storage
        if (downloadFileClass.brFolderExistsInExternalStorage()) {
            miscellaneous.setFilesDownloadedToSharedPreference(true, activity);

        } else //if br folder exists in internal storage
            if (downloadFileClass.brFolderExistsInInternalStorage()) {
                miscellaneous.setFilesDownloadedToSharedPreference(true, activity);
            } else {
                miscellaneous.setFilesDownloadedToSharedPreference(false, activity);
            }
        mFilesDownloadComplete = true;
        onIntroComplete();
    }
    
    //This is used for intromusic stop;
    public void stopIntroMusic(){
	    // Does nothing once the player is gone, so repeated calls from the buttons, the dialog and
	    // the tap are harmless; the sound gate is only set here when a player is released.
	    try{
	    	if(introMusicMediaPlayer != null){
            	introMusicMediaPlayer.stop();
                introMusicMediaPlayer.reset();
                introMusicMediaPlayer.release();
                introMusicMediaPlayer = null;
                miscellaneous.releaseAudioFocus(context, mOnAudioFocusChangeListener);
                mSoundPlayed = true;
            }
	    }
	    catch(Exception ex){
	    	ex.printStackTrace();
	    }
    }
}
