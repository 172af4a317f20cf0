/*
 * Collects a song suggestion (raga, song, film, singers, composers, email, name) from a form and
 * posts it to a host in two requests. The autocomplete lists come from parsed raga, singer and
 * composer data, and text watchers clear any field whose last character falls outside printable
 * ASCII. On submit, a token request is sent first. A Handler then polls the background task every
 * 250 ms, and analyzeHostResponse reads the reply to decide on the next step. A successful token
 * reply triggers the real submission, which carries that token, and a successful submission swaps
 * the form for a thank-you panel.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SuggestionActivity extends FragmentActivity {
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; each id maps to one
	 * AlertDialog.
	 */
	private static final int ALERT_NETWORK_NOTAVAILABLE = 2;
	private static final int ALERT_INVALID_INPUT = 3;
	private static final int ALERT_INVALID_EMAIL = 6;

	/**
	 * Delay in milliseconds between checks of the background task's status by checkAsyncStatus.
	 */
	private static final int ASYNC_STATUSCHECK_PERIOD = 250;
	
	// GET_TOKEN sequence is the first action by which token is generated
	private static final int GETTOKEN_SEQUENCE_CODE = 100;
	/**
	 * 200 is sent as the next-step code in the token request, so a token reply naming it leads on
	 * to submitSuggestion; 210 is the next-step code a successful submission reply must carry
	 * before the thank-you panel is shown.
	 */
	private static final int SUBMIT_SEQUENCE_CODE=200;
	private static final int SUBMIT_SUCCESSFUL_CODE=210;
	private static final int POST=1; 
	// Following are communication Result descriptors - used by the Host Response HashMap (items retrieved by using key)
	public static final String RESULT_RESPONSETO="responseTo";			// Key for storing what the result refers to
	public static final String RESULT_STATUS="result";					// Key for the status of the communication result
	public static final String RESULT_ERROR="errorMessage"; 			// Key for any error messages from communication
	public static final String RESULT_TOKEN="token";					// Key for the communication host session token
	public static final String RESULT_SUCCESS="success";				// Value of status upon successful communication
	public static final String RESULT_FAILURE="failure";				// Value of status upon failed communication
	private static final int ALERT_INVALID_KEYBOARD = 501;

	// Log tag used by this class
	private static String TAG="SuggestionActivity";
	public static String SUGGESTION="SUGGESTION";
	
	/* Misc Variables */
	private Miscellaneous miscellaneous;
	/**
	 * Static, so it is shared by all instances; updateConnectedFlags resets and recomputes it
	 * immediately before submitClickHandler reads it.
	 */
	private static boolean netConnected=false;
	private FragmentManager fragmentManager;
	private RaagPraharTitleFragment raagPraharTitleFragment;
	private FragmentTransaction transaction;
	private HostConnect mHostConnect;
	/**
	 * Handle on the most recent Connect2HostTask; checkAsyncStatus polls its status, while
	 * mHostConnect holds that request's results for analyzeHostResponse.
	 */
	private AsyncTask<Void, Void, Boolean> mHostTask;
	private TextView HindiText;
	private Resources mRes;
	private XmlData xmlData;
	private String[] ragasarray,singersarray,composersarray;

	// String to store HostToken, and other information
	private String mHostToken="";	
    private String appVersion="DEF";
    /**
     * Request parameters; initializeSubmit and prepareValues each replace it with a new list
     * before building a request.
     */
    public List<NameValuePair> mDataJSONPairs = new ArrayList<NameValuePair>();
    /**
     * Stays null until onCreate fills it; initializeSubmit reads versionCode and versionName from
     * it, and toastErrorMessage reads packageName.
     */
    private PackageInfo mPInfo = null;

	// String variables for values retrieved on button press
	private String name;
	/**
	 * Trimmed field values copied from the views by validateFormInputs and read by prepareValues
	 * when the submission is built.
	 */
	private String emailid;
	private String ragaName;
	private String songTitle;
	private  String filmTitle;
	private String singers;
	private String composers;

	private EditText et_name;
	private EditText et_emailid;
	private EditText et_songTitle;
	private EditText et_filmTitle;
	private AutoCompleteTextView et_ragaName;

	/**
	 * Multi-value fields: several comma-separated names can be entered, and each name gets its own
	 * suggestions.
	 */
	private MultiAutoCompleteTextView et_singers;
	private MultiAutoCompleteTextView et_composers;
	private ScrollView formScrollView;
	private RelativeLayout rl_thankyounote;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Log.v(TAG,"oncreate");
        setContentView(R.layout.suggestion);
        miscellaneous = new Miscellaneous();
        // Forces the English locale on this screen; the Hindi line below depends on the stored
        // preference instead.
        miscellaneous.setLocale("en",SuggestionActivity.this);
		/* get view references */
		et_name = (EditText)findViewById(R.id.inputName);
		et_emailid = (EditText)findViewById(R.id.inputEmail);
		et_ragaName = (AutoCompleteTextView)findViewById(R.id.inputragaName);
		et_songTitle = (EditText)findViewById(R.id.inputsongTitle);
		et_filmTitle = (EditText)findViewById(R.id.inputmovieName);
		et_singers = (MultiAutoCompleteTextView)findViewById(R.id.inputsingerName);
		et_composers =(MultiAutoCompleteTextView)findViewById(R.id.inputcomposerName);
		formScrollView = (ScrollView)findViewById(R.id.scrollview);

		rl_thankyounote = (RelativeLayout)findViewById(R.id.SubmittedForm);
		HindiText = (TextView)findViewById(R.id.HindiText);
		xmlData = new XmlData(this);
		// When the saved language is "hi", the extra Hindi line is shown in a bundled font;
		// otherwise it is hidden and takes no space.
		if(miscellaneous.getLanguageFromSharedPreference(SuggestionActivity.this).equals("hi")){
			Typeface tf = Typeface.createFromAsset(getAssets(), "fonts-hi/gargi.ttf");
			HindiText.setTypeface(tf);
			HindiText.setVisibility(View.VISIBLE);
		}else{
			HindiText.setVisibility(View.GONE);
		}
		
		/* getting resources and filling the autocomplete adapters */
		mRes = getResources();
		
		// Each parse fills a tree map, and the following lines copy its values into an array of
		// the same size, in the map's key order. A threshold of 1 starts suggestions after a
		// single typed character.
		xmlData.ParseAllItemData("raga_en","");
		ragasarray=new  String[xmlData.getItemDataTitlesTreeMap().size()];
		xmlData.getItemDataTitlesTreeMap().values().toArray(ragasarray);
		ArrayAdapter<String> ragadapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, ragasarray);
		et_ragaName.setAdapter(ragadapter);
		et_ragaName.setThreshold(1);
		
		
		xmlData.ParseAllItemData("singers_en","Singer");
		singersarray = new String[xmlData.getSingerNameTreeMap().size()];
		xmlData.getSingerNameTreeMap().values().toArray(singersarray);
		ArrayAdapter<String> singeradapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, singersarray);
		et_singers.setAdapter(singeradapter);
		et_singers.setThreshold(1);
		// CommaTokenizer completes only the current comma-separated token and appends ", " after a
		// chosen name, which formatString strips again at submission.
		et_singers.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

		xmlData.ParseAllItemData("composers_en","Composer");
		composersarray = new String[xmlData.getComposerNameTreeMap().size()];
		xmlData.getComposerNameTreeMap().values().toArray(composersarray);
		ArrayAdapter<String> composeradapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, composersarray);
		et_composers.setAdapter(composeradapter);
		et_composers.setThreshold(1);
		et_composers.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		/* Update the title bar */
		raagPraharTitleFragment = new RaagPraharTitleFragment();
		raagPraharTitleFragment.setAction("CUSTOMTITLE");
		raagPraharTitleFragment.setCustomTitleText(getString(R.string.SuggestionTitle));
		raagPraharTitleFragment.setRagaTitleClickable(false);
		replaceFragment(raagPraharTitleFragment);

        /* get package info, sent with the submission and used for resource lookups */
        try {
            // If the lookup fails, mPInfo stays null while initializeSubmit and toastErrorMessage
            // still read it.
            mPInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        /* on Text Editor Listenr */
		et_name.addTextChangedListener(new TextWatcher() {

			// Whichever branch runs, the character tested is the last one of the whole text, not
			// the one just typed. For example, typing "Raag" passes because 'g' is 103, while an
			// appended Devanagari letter (code above 126) clears the field and shows the keyboard
			// alert. An insertion in the middle is judged by the text's final character.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int querylength = et_name.getText().length();
				char t;
				int ascii;
				if (querylength>0) {

					Log.v(TAG,"Ontextchanged:start"+start+"before"+before+"count"+count+"querylength"+querylength);
					if(start==0){
						if(before==1 && count==0){
							t=s.charAt(querylength-1);
						}else{
							t=s.charAt(querylength-1);
						}
					}else{
						t=s.charAt(querylength-1);
					}
					ascii = t;
					if (!isValidCharacter(ascii)) {
						// Clearing the field fires this watcher again with length 0, so the check
						// is skipped and no loop arises. The whole field is emptied, not just the
						// offending character.
						et_name.setText("");
						showDialog(ALERT_INVALID_KEYBOARD);
					}
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {}

		});

		// Same printable-ASCII check as the name field, applied to the raga autocomplete field.
		et_ragaName.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int querylength = et_ragaName.getText().length();
				char t;
				int ascii;
				if (querylength>0) {
					Log.v(TAG,"Ontextchanged:start"+start+"before"+before+"count"+count+"querylength"+querylength);
					if(start==0){
						if(before==1 && count==0){
							t=s.charAt(querylength-1);
						}else{
							t=s.charAt(querylength-1);
						}
					}else{
						t=s.charAt(querylength-1);
						System.out.println(t);
					}
					ascii = t;
					if (!isValidCharacter(ascii)) {
						et_ragaName.setText("");
						showDialog(ALERT_INVALID_KEYBOARD);
					}
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {}

		});

		// Same printable-ASCII check, applied to the song title.
		et_songTitle.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int querylength = et_songTitle.getText().length();
				char t;
				int ascii;
				if (querylength>0) {
					Log.v(TAG,"Ontextchanged:start"+start+"before"+before+"count"+count+"querylength"+querylength);
					if(start==0){
						if(before==1 && count==0){
							t=s.charAt(querylength-1);
						}else{
							t=s.charAt(querylength-1);
						}
					}else{
						t=s.charAt(querylength-1);
						System.out.println(t);
					}
					ascii = t;
					if (!isValidCharacter(ascii)) {
						et_songTitle.setText("");
						showDialog(ALERT_INVALID_KEYBOARD);
					}
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {}

		});

		// Same printable-ASCII check, applied to the film title.
		et_filmTitle.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int querylength = et_filmTitle.getText().length();
				char t;
				int ascii;
				if (querylength>0) {
					Log.v(TAG,"Ontextchanged:start"+start+"before"+before+"count"+count+"querylength"+querylength);
					if(start==0){
						if(before==1 && count==0){
							t=s.charAt(querylength-1);
						}else{
							t=s.charAt(querylength-1);
						}
					}else{
						t=s.charAt(querylength-1);
						System.out.println(t);
					}
					ascii = t;
					if (!isValidCharacter(ascii)) {
						et_filmTitle.setText("");
						showDialog(ALERT_INVALID_KEYBOARD);
					}
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {}

		});

		// Same printable-ASCII check, applied to the email field; it tests characters only, not
		// the address format.
		et_emailid.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int querylength = et_emailid.getText().length();
				char t;
				int ascii;
				if (querylength>0) {
					Log.v(TAG,"Ontextchanged:start"+start+"before"+before+"count"+count+"querylength"+querylength);
					if(start==0){
						if(before==1 && count==0){
							t=s.charAt(querylength-1);
						}else{
							t=s.charAt(querylength-1);
						}
					}else{
						t=s.charAt(querylength-1);
						System.out.println(t);
					}
					ascii = t;
					if (!isValidCharacter(ascii)) {
						et_emailid.setText("");
						showDialog(ALERT_INVALID_KEYBOARD);
					}
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {}

		});

		// Same check for singers; the ", " that CommaTokenizer appends is within range, so picking
		// a suggestion passes.
		et_singers.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int querylength = et_singers.getText().length();
				char t;
				int ascii;
				if (querylength>0) {
					Log.v(TAG,"Ontextchanged:start"+start+"before"+before+"count"+count+"querylength"+querylength);
					if(start==0){
						if(before==1 && count==0){
							t=s.charAt(querylength-1);
						}else{
							t=s.charAt(querylength-1);
						}
					}else{
						t=s.charAt(querylength-1);
						System.out.println(t);
					}
					ascii = t;
					if (!isValidCharacter(ascii)) {
						et_singers.setText("");
						showDialog(ALERT_INVALID_KEYBOARD);
					}
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {}

		});
		
		// Same check for composers, again tolerant of the ", " the tokenizer appends.
		et_composers.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int querylength = et_composers.getText().length();
				char t;
				int ascii;
				if (querylength>0) {
					Log.v(TAG,"Ontextchanged:start"+start+"before"+before+"count"+count+"querylength"+querylength);
					if(start==0){
						if(before==1 && count==0){
							t=s.charAt(querylength-1);
						}else{
							t=s.charAt(querylength-1);
						}
					}else{
						t=s.charAt(querylength-1);
						System.out.println(t);
					}
					ascii = t;
					if (!isValidCharacter(ascii)) {
						et_composers.setText("");
						showDialog(ALERT_INVALID_KEYBOARD);
					}	
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void afterTextChanged(Editable s) {}

		});	
		
	} 

	/**
	 * Takes a View so it can serve as the submit button's click handler. It sends nothing when
	 * there is no connected network or when validation fails.
	 */
	public void submitClickHandler(View v) {
		/* code to handle the button click */
		// 0. Basic network availability check
		updateConnectedFlags();
		if(!netConnected)
			showDialog(ALERT_NETWORK_NOTAVAILABLE);
		else {
			if (validateFormInputs()) {
				// Submission starts with the token request. The form itself is sent only after
				// analyzeHostResponse receives the token.
				initializeSubmit(SUBMIT_SEQUENCE_CODE);
			}
		}
	}

	/**
	 * Sends operation code 100 (token request) with sequenceCode as the step to take next,
	 * together with the version details. The reply comes back through checkAsyncStatus.
	 */
	private void initializeSubmit(int sequenceCode) {
    	Log.d(TAG, "initializeSubmit");
		mDataJSONPairs = new ArrayList<NameValuePair>();
		mDataJSONPairs.add(new BasicNameValuePair("curOperationCode", String.valueOf(GETTOKEN_SEQUENCE_CODE)));
		mDataJSONPairs.add(new BasicNameValuePair("opSequenceCode", String.valueOf(sequenceCode)));
		mDataJSONPairs.add(new BasicNameValuePair("versionNumber", String.valueOf(mPInfo.versionCode)));
		mDataJSONPairs.add(new BasicNameValuePair("versionName", String.valueOf(mPInfo.versionName)));
		mDataJSONPairs.add(new BasicNameValuePair("appVersion", appVersion));
		Log.d(TAG,mDataJSONPairs.toString());
		mHostConnect = new HostConnect(POST,"initResponse",mDataJSONPairs);		   
		mHostTask = new Connect2HostTask(this,mHostConnect,true).execute();	
		// Polling is scheduled after the task starts, so checkAsyncStatus always has a task to
		// query.
		awaitAsyncTask.postDelayed(checkAsyncStatus, ASYNC_STATUSCHECK_PERIOD);
	}
	
	/**
	 * Validates again because the fields may have been edited while the token request was running.
	 * If they are now invalid, the chain stops with the token stored, and the next click starts
	 * over from a new token request.
	 */
	private void submitSuggestion(){
		if (validateFormInputs()) {
			prepareValues();
			Log.d(TAG, mDataJSONPairs.toString());
			mHostConnect = new HostConnect(POST,"submitResponse",mDataJSONPairs);		   
			mHostTask = new Connect2HostTask(this,mHostConnect,true).execute();
			awaitAsyncTask.postDelayed(checkAsyncStatus, ASYNC_STATUSCHECK_PERIOD);
		} 					
	}

	/**
	 * Required fields are raga, song title, film title and email; name, singers and composers may
	 * be empty. Every required field is checked, so all their error markers appear at once rather
	 * than stopping at the first.
	 */
	private boolean validateFormInputs() {
		boolean result = true;
		name = et_name.getText().toString().trim();
		emailid = et_emailid.getText().toString().trim();
		ragaName = et_ragaName.getText().toString().trim();
		songTitle = et_songTitle.getText().toString().trim();
		filmTitle = et_filmTitle.getText().toString().trim();
		singers = et_singers.getText().toString().trim();
		composers = et_composers.getText().toString().trim();
		// Any exception here is only logged, and the current value of result is returned.
		try {
			ragaName = ragaName.trim();
			if (TextUtils.isEmpty(ragaName)) {
				et_ragaName.setError(getString(R.string.ragaName_error));
				result = false;
			} else {
				et_ragaName.setError(null);
			}

			songTitle = songTitle.trim();
			if (TextUtils.isEmpty(songTitle)) {
				et_songTitle.setError(getString(R.string.songTitle_error));
				result = false;
			} else {
				et_songTitle.setError(null);
			}

			filmTitle = filmTitle.trim();
			if (TextUtils.isEmpty(filmTitle)) {
				et_filmTitle.setError(getString(R.string.filmTitle_error));
				result = false;
			} else {
				et_filmTitle.setError(null);
			}

			emailid = emailid.trim();
			if (TextUtils.isEmpty(emailid)) {
				et_emailid.setError(getString(R.string.emailid_error));
				result = false;
			} else {
				et_emailid.setError(null);
			}
			// Name is trimmed but never rejected; an empty name is submitted as "".
			name = name.trim();
		}catch(Exception exception){
			Log.d(TAG, "PrepareValues"+exception.getMessage());
		}
		return result;
	}

	// 0. Basic network availability check
	private void updateConnectedFlags() {
		// Resets first, so a missing or disconnected active network leaves the flag false.
		netConnected = false;
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);	    
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo != null && activeInfo.isConnected())
			netConnected=true;
	}
	
	
	// Analyze the most recent Communication task and update the currently executing search accordingly
	private void analyzeHostResponse() {
		int curOperationCode, nextOperationCode;
		Log.i(TAG, "hostResults: "+mHostConnect.getResultsAll());
		if (mHostConnect.getResult(RESULT_STATUS).equals(RESULT_SUCCESS)){
			// Expects numeric codes from the host; Integer.parseInt throws NumberFormatException
			// on anything else. A missing or empty next-step code counts as 0.
			curOperationCode=Integer.parseInt(mHostConnect.getResult("opResponseCode"));
			nextOperationCode=0;
			if(!TextUtils.isEmpty(mHostConnect.getResult("opSequenceCode")))
			  nextOperationCode= Integer.parseInt(mHostConnect.getResult("opSequenceCode"));
			// Any other code, or a matching code with an unexpected next step, ends the chain with
			// no message shown.
			switch (curOperationCode) {
			case GETTOKEN_SEQUENCE_CODE:
				mHostToken = mHostConnect.getResult(RESULT_TOKEN);
				if (nextOperationCode==SUBMIT_SEQUENCE_CODE) {
					submitSuggestion();					
				}
				break;
			case SUBMIT_SEQUENCE_CODE:
				if(nextOperationCode==SUBMIT_SUCCESSFUL_CODE){
					onDataSubmission(true);
				}
				break;
			}
		} else {
			// Failure path: the error code is parsed only for the log, and the user sees a toast
			// chosen by toastErrorMessage.
			Log.d(TAG,"Error Part in AnalyzeHostReponse");
			int errorOperationCode=0;
			if(!TextUtils.isEmpty(mHostConnect.getResult("errorOperationCode")))
			  errorOperationCode = Integer.parseInt(mHostConnect.getResult("errorOperationCode"));
			Log.d(TAG,"errrorOperationCode"+errorOperationCode);		
			toastErrorMessage(mHostConnect);
		}
	}
	
	// Toast the error message named by the host response, or a generic one if no such string resource exists
	private void toastErrorMessage(HostConnect connexion) {
		// The host's error text is used as the name of a string resource, not as text to display.
		String message=connexion.getResult(RESULT_ERROR);
		System.out.println(message);
		if (TextUtils.isEmpty(message))
			message = "unknown_http_error";
		// getIdentifier returns 0 when no resource has that name, which selects the generic
		// message below.
		int msgResId = mRes.getIdentifier(message,"string", mPInfo.packageName); // Get string resource bearing the name "message"
        if (msgResId > 0) {
        	Toast.makeText(this, msgResId, Toast.LENGTH_SHORT).show();
        } else {
        	Toast.makeText(this, R.string.unknown_message_error, Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * Builds the submission: code 200 with expected next step 210, the token from the earlier
	 * reply, and the validated field values.
	 */
	public void prepareValues(){
    	mDataJSONPairs = new ArrayList<NameValuePair>();
    	mDataJSONPairs.add(new BasicNameValuePair("curOperationCode", String.valueOf(SUBMIT_SEQUENCE_CODE)));
    	mDataJSONPairs.add(new BasicNameValuePair("opSequenceCode", String.valueOf(SUBMIT_SUCCESSFUL_CODE)));
    	mDataJSONPairs.add(new BasicNameValuePair("token", mHostToken));
    	mDataJSONPairs.add(new BasicNameValuePair("RAGANAME", ragaName));
    	mDataJSONPairs.add(new BasicNameValuePair("SONGTITLE", songTitle));
    	mDataJSONPairs.add(new BasicNameValuePair("FILMTITLE", filmTitle));
    	mDataJSONPairs.add(new BasicNameValuePair("EMAILID", emailid));
    	mDataJSONPairs.add(new BasicNameValuePair("USERNAME", name.trim()));
    	// Trimming first leaves a tokenizer ending such as "Lata, " as "Lata,", and formatString
    	// then removes the comma, giving "Lata".
    	mDataJSONPairs.add(new BasicNameValuePair("SINGERS", formatString(singers.trim())));
    	mDataJSONPairs.add(new BasicNameValuePair("COMPOSER", formatString(composers.trim())));
	}
	
	/* Watches the asynctask, and posts the results of it's execution when finished */
	private Handler awaitAsyncTask = new Handler();
	/* Awaits a result from the chain of communication */
	private Runnable checkAsyncStatus = new Runnable() {
		// Re-posts itself every 250 ms until the task reaches FINISHED, then analyzes the result
		// on the Handler's thread once.
		public void run() {
			if (mHostTask.getStatus() == AsyncTask.Status.FINISHED)
				analyzeHostResponse();
			else
				awaitAsyncTask.postDelayed(this, ASYNC_STATUSCHECK_PERIOD);
		} 
	};
	
	/**
	 * Activity.showDialog calls this only the first time an id is shown and reuses the created
	 * dialog after that; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch(id) { 
			case ALERT_NETWORK_NOTAVAILABLE: // alert for no network
				builder.setTitle(getString(R.string.title_network_alert))
				       .setMessage(getString(R.string.submit_network_alert))
				       .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {}
				       });
				dialog = builder.create();
				break;
			case ALERT_INVALID_INPUT:
				builder.setMessage(getString(R.string.empty_inputvar_alert))
			           .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {}
			           });
				dialog = builder.create();
				break;
			case ALERT_INVALID_EMAIL:
				builder.setMessage(getString(R.string.empty_emailvar_alert))
			           .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int id) {}
			           });
				dialog = builder.create();
				break;
			
			case ALERT_INVALID_KEYBOARD : // alert for invalid keyboard mode
				// Not cancelable, so the invalid-keyboard alert can only be closed with its Ok
				// button.
				builder.setTitle(getString(R.string.title_keyboard_alert))
				       .setMessage(getString(R.string.change_keyboard_alert))
				       .setCancelable(false)
				       .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
				    	   public void onClick(DialogInterface dialog, int id) {}
				       });
				dialog = builder.create();
				break;
		}
		return dialog;
	}
	
	/**
	 * Replaces whatever is in the top bar container under the tag "TitleBar", so at most one title
	 * fragment sits there.
	 */
	public void replaceFragment(Fragment titleBar){
		fragmentManager = getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.topBar,titleBar, "TitleBar");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}
	
	/**
	 * The isSubmitted argument is not read; calling this always switches to the thank-you state.
	 */
	public void onDataSubmission(boolean isSubmitted){
		Log.d(TAG, "Data Submitted Successfully");
		raagPraharTitleFragment = new RaagPraharTitleFragment();
		raagPraharTitleFragment.setAction("CUSTOMTITLE");
		raagPraharTitleFragment.setCustomTitleText(getString(R.string.thankyou));
		raagPraharTitleFragment.setRagaTitleClickable(false);
		replaceFragment(raagPraharTitleFragment);
		rl_thankyounote.setVisibility(View.VISIBLE);
		formScrollView.setVisibility(View.GONE);
		// The fields are cleared after the form is hidden; the watchers see empty text and show no
		// alert.
		clearAllFields();
	}
	
	public void clearAllFields(){
		et_composers.setText("");
		et_filmTitle.setText("");
		et_ragaName.setText("");
		et_singers.setText("");
		et_songTitle.setText("");
		et_name.setText("");
		et_emailid.setText("");
		// Focus returns to the name field, ready for the next suggestion when OnbackClicked shows
		// the form again.
		et_name.requestFocus();
	}
	
	/**
	 * Runs the default back handling, then also calls finish on this activity.
	 */
	public void OnBackButtonClick(View view){
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Removes at most one trailing comma or space. For example, "A, B," becomes "A, B" and "A,,"
	 * becomes "A,". An empty string is returned unchanged.
	 */
	public String formatString(String str){
		if(str.length()>0 && (str.charAt(str.length()-1) == ',' || str.charAt(str.length()-1) == ' ')){
			return str.substring(0,str.length()-1);
		}
		return str;
	}

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if PageViewerActivity is already in the task, the activities
     * above it, including this one, are closed.
     */
    public void OnhomeClicked(View view){
    	Intent home = new Intent(this,PageViewerActivity.class);
    	home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(home);
    }

    /**
     * Reverses onDataSubmission: empties the fields, shows the form again, hides the thank-you
     * panel and restores the suggestion title.
     */
    public void OnbackClicked(View view){
		clearAllFields();
		formScrollView.setVisibility(View.VISIBLE);
		rl_thankyounote.setVisibility(View.GONE);
		raagPraharTitleFragment = new RaagPraharTitleFragment();
		raagPraharTitleFragment.setAction("CUSTOMTITLE");
		raagPraharTitleFragment.setCustomTitleText(getString(R.string.SuggestionTitle));
		raagPraharTitleFragment.setRagaTitleClickable(false);
		replaceFragment(raagPraharTitleFragment);
	}

    /**
     * Accepts codes 32 through 126, the printable ASCII range. A space (32) and '~' (126) pass,
     * while a tab (9), DEL (127) and all non-ASCII characters fail.
     */
    public boolean isValidCharacter(int ascii){
		return (ascii>31 && ascii<127)?true:false;
	}
    
}
