/*
 * Runs the in-app search screen: every change to the query field checks the newest character
 * through Miscellaneous.isValidCharacter and then runs Search. Search matches the text, ignoring
 * case, against song, composer, movie, singer and raga titles held in GlobalTreeMapsHolder, and
 * fills one SeparatedListAdapter section per category that has matches. Tapping a result writes
 * the selection into shared preferences through Miscellaneous, starts a details activity and
 * finishes this one. All searching depends on three keyboard flags set by checkKeyBoard: when the
 * language preference is "hi", the Hindi input package must be installed, enabled and the default
 * input method; for any other language all three flags are set true.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrerix.android.philtrelabs.bollywoodragas.SearchCustomArrayAdapter.ExtraInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;

/**
 * Fields are shared between the lifecycle callbacks, the anonymous listeners and Search, so the
 * keyboard flags and the per-category id lists hold whatever the most recent call left in them.
 */
public class SearchActivity extends FragmentActivity {

    FragmentActivity activity;
    Intent mIntent;
    /**
     * Request code for the input method settings screen; onActivityResult matches it to run the
     * keyboard check again when the user comes back.
     */
    private final static int ENABLEDKEYBOARDRESULT = 1234;
    /**
     * Full component id, compared exactly with the system's DEFAULT_INPUT_METHOD string in
     * checkIfKeyBoardSetToDefault.
     */
    private final String googleHindiInputIME = "com.google.android.apps.inputmethod.hindi/.HindiInputMethodService";
    /**
     * Package name used for two checks: whether the package is installed, and whether it appears
     * in the enabled input method list.
     */
    private final String googleHindiInputPackageName = "com.google.android.apps.inputmethod.hindi";
    XmlData xmlData; // is a reference to XmlData object
    Miscellaneous miscellaneous;
    String targetFileName;
    ArrayList<String> itemIdsList;
    ArrayList<String> results;
    /**
     * Reused for every search: its sections and headers are cleared directly, refilled by
     * addSection and set on parentList again at the end of Search.
     */
    SeparatedListAdapter parentAdapter = null;
    ListView parentList = null;
    ArrayAdapter<String> ragaAdapter = null;
    ArrayAdapter<String> songAdapter = null;
    ArrayAdapter<String> singerAdapter = null;
    ArrayAdapter<String> composerAdapter = null;
    ArrayAdapter<String> movieAdapter = null;
    List<String> timezoneSearchedIds = new ArrayList<String>();
    /**
     * Matched ids for each category. Search clears them at the start of each pass, then replaces
     * each one with the sorted list that sortInAlphabeticalOrder returns.
     */
    List<String> ragaSearchedIds = new ArrayList<String>();
    List<String> songSearchedIds = new ArrayList<String>();
    List<String> singerSearchedIds = new ArrayList<String>();
    List<String> composerSearchedIds = new ArrayList<String>();
    List<String> movieSearchedIds = new ArrayList<String>();
    Button changeKeyBoard;
    Button enableKeyBoard;
    Boolean isHindi = false;
    Boolean isEng = false;
    View emptylistmessageview;
    TextView emptylistmessagetextview;
    Button button_search;
    TextView searchText;
    EditText et_search_query;
    Button btn_cross;
    /**
     * Starts empty and is replaced by the "searchquery" intent extra when extras exist;
     * AddSearchQueryIfExists puts it into the field and searches for it.
     */
    String queryString = "";

    // Android resources
    Resources mRes;
    /**
     * Localized section headers. Each one is both the section key in parentAdapter and the item
     * type given to SearchCustomArrayAdapter, and the click handler compares against it without
     * regard to case to decide where to go.
     */
    String RAGA, SONG, SINGER, COMPOSER, MOVIE;

    /**
     * Results of the three chained checks in checkKeyBoard. Search and AddSearchQueryIfExists act
     * only when all three are true.
     */
    boolean inputKeyboardExists = false;
    boolean inputKeyboardEnabled = false;
    boolean inputKeyboardSetToDefault = false;
    /**
     * Stored through setRagaFromSharedPreference when a raga is picked; the other result types
     * store an empty string there instead.
     */
    String RAGASEARCH = "raga";

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs the custom title feature requested before setContentView; the title layout
        // can only be set through setFeatureInt after the content view exists.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.search_activity);
        getWindow()
                .setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                        R.layout.search_layout_lower);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            queryString = bundle.getString("searchquery");
            System.out.println("queryString:" + queryString);
        }

        miscellaneous = new Miscellaneous();

        // Runs before the header strings are read below, so RAGA, SONG and the other headers come
        // from whatever locale this call applies.
        miscellaneous.setLocale(
                miscellaneous.getLanguageFromSharedPreference(this), this);

        // Android resources
        mRes = getResources();
        RAGA = mRes.getString(R.string.ragaSearchHeader);
        SONG = mRes.getString(R.string.songSearchHeader);
        SINGER = mRes.getString(R.string.singerSearchHeader);
        COMPOSER = mRes.getString(R.string.composerSearchHeader);
        MOVIE = mRes.getString(R.string.movieSearchHeader);

        activity = this;

        parentAdapter = new SeparatedListAdapter(this);
        parentList = (ListView) findViewById(R.id.parentsearchlist);
        // The empty view also serves as the message area. checkKeyBoard, the text watcher and
        // Search write keyboard prompts, invalid-character errors and the no-result text into it.
        emptylistmessagetextview = (TextView) findViewById(R.id.emptylistmessage);
        emptylistmessagetextview.setText("");
        emptylistmessageview = emptylistmessagetextview;
        parentList.setEmptyView(emptylistmessageview);

        changeKeyBoard = (Button) findViewById(R.id.changeKeyboard);
        // showInputMethodPicker only opens the system chooser and returns at once. The check that
        // follows therefore sees the default input method from before the user picks, and the line
        // after it replaces any message the check wrote.
        changeKeyBoard.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showInputMethodPicker();
                checkKeyBoard("enable");

                emptylistmessagetextview
                        .setText(mRes.getString(R.string.enterSearchqueryError));
            }

        });

        enableKeyBoard = (Button) findViewById(R.id.enableKeyboard);
        // Sends the user to the system input method settings; the result comes back through
        // onActivityResult with ENABLEDKEYBOARDRESULT.
        enableKeyBoard.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivityForResult(intent, ENABLEDKEYBOARDRESULT);
            }

        });

        // Each row carries an ExtraInfo tag holding the item id and its type. The type is one of
        // the header strings, so the branches below follow the category that produced the row.
        parentList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // The trimmed query is saved before leaving, because every branch below finishes
                // this activity.
                miscellaneous.setSearchQueryStringToSharedPreference(
                        et_search_query.getText().toString().trim(), activity);

                ExtraInfo extraInfo = (ExtraInfo) arg1.getTag();
                String tempItemId = extraInfo.itemId;
                String tempItemType = extraInfo.itemType;

                String tempResultString;

                // For a raga, the song ids come from the raga drill-down map, with "[]" when the
                // raga has none. The same string is stored both as the result ids and as the songs
                // of the selected raag.
                if (tempItemType.equalsIgnoreCase(RAGA)) {

                    // Raga selected
                    tempResultString = "";
                    if (GlobalTreeMapsHolder
                            .getRagaDrillDownTargetIdsJSONArrayTreeMap()
                            .containsKey(tempItemId)) {
                        tempResultString = GlobalTreeMapsHolder
                                .getRagaDrillDownTargetIdsJSONArrayTreeMap()
                                .get(tempItemId).toString();
                    } else {
                        tempResultString = "[]";
                    }
                    miscellaneous
                            .setSearchResultDetailsJSONIdsToSharedPreference(
                                    tempResultString, activity);
                    miscellaneous
                            .setSearchResultDetailsTitleToSharedPreference(
                                    GlobalTreeMapsHolder.getRagaItemTitleTreeMap()
                                            .get(tempItemId), activity);
                    miscellaneous.setSelectedSearchRaagsToSharedPreference(
                            tempItemId, activity);
                    miscellaneous.setSongsOfSelectedRaagToSharedPreference(
                            tempResultString, activity);
                    miscellaneous.setSelectedRaagIdToSharedPreference(tempItemId,
                            activity);

                    miscellaneous.setRagaFromSharedPreference(RAGASEARCH,
                            activity);

                    // CLEAR_TOP reuses an existing details activity in the task, and finish
                    // removes this screen from the back stack.
                    mIntent = new Intent(activity,
                            SearchResultsDetailsActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    activity.finish();

                } else if (tempItemType.equalsIgnoreCase(SINGER)) {

                    // Singer selected
                    tempResultString = miscellaneous
                            .getSongsBySingerComposerMovieRagaId(
                                    tempItemId,
                                    GlobalTreeMapsHolder.getSingerJSONIdSongTreeMap(),
                                    GlobalTreeMapsHolder.getSongItemIdsList());

                    miscellaneous
                            .setSearchResultDetailsJSONIdsToSharedPreference(
                                    tempResultString, activity);
                    miscellaneous
                            .setSearchResultDetailsTitleToSharedPreference(
                                    GlobalTreeMapsHolder.getSingerNameTreeMap()
                                            .get(tempItemId), activity);

                    // An empty string here, against RAGASEARCH in the raga branch, stores that
                    // this result was not a raga.
                    miscellaneous.setRagaFromSharedPreference("", activity);

                    mIntent = new Intent(activity,
                            SearchResultsDetailsActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    activity.finish();

                } else if (tempItemType.equalsIgnoreCase(COMPOSER)) {

                    // Composer selected
                    tempResultString = miscellaneous
                            .getSongsBySingerComposerMovieRagaId(tempItemId,
                                    GlobalTreeMapsHolder.getComposerJSONIdSongTreeMap(),
                                    GlobalTreeMapsHolder.getSongItemIdsList());

                    miscellaneous
                            .setSearchResultDetailsJSONIdsToSharedPreference(
                                    tempResultString, activity);
                    miscellaneous
                            .setSearchResultDetailsTitleToSharedPreference(
                                    GlobalTreeMapsHolder.getComposerNameTreeMap()
                                            .get(tempItemId), activity);
                    miscellaneous.setRagaFromSharedPreference("", activity);

                    mIntent = new Intent(activity,
                            SearchResultsDetailsActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    activity.finish();

                } else if (tempItemType.equalsIgnoreCase(MOVIE)) {

                    // Movie selected
                    tempResultString = miscellaneous
                            .getSongsBySingerComposerMovieRagaId(tempItemId,
                                    GlobalTreeMapsHolder.getMovieJSONIdSongTreeMap(),
                                    GlobalTreeMapsHolder.getSongItemIdsList());

                    miscellaneous
                            .setSearchResultDetailsJSONIdsToSharedPreference(
                                    tempResultString, activity);
                    miscellaneous
                            .setSearchResultDetailsTitleToSharedPreference(
                                    GlobalTreeMapsHolder.getMovieNameTreeMap()
                                            .get(tempItemId), activity);
                    miscellaneous.setRagaFromSharedPreference("", activity);

                    mIntent = new Intent(activity,
                            SearchResultsDetailsActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                    activity.finish();

                } else if (tempItemType.equalsIgnoreCase(SONG)) {

                    // For a song, the path song to raga to prahar is rebuilt in preferences. The
                    // first id in the song's drill-up array is its raga, and the first id in that
                    // raga's drill-up array is its prahar. For example, a song whose drill-up
                    // array is ["r5"] gives raga "r5"; if r5's drill-up array is ["p2"], the
                    // prahar is "p2", and its position is the index of "p2" in the prahar id list.
                    miscellaneous.setSelectedSongIdToSharedPreference(tempItemId,
                            activity);

                    JSONArray myJsonarray = null;
                    try {
                        // If the song has no drill-up entry, get returns null and toString throws.
                        // The catch leaves myJsonarray null, so the path is not stored but the
                        // song screen still opens.
                        myJsonarray = new JSONArray(GlobalTreeMapsHolder
                                .getSongDrillUpTargetIdsJSONArrayTreeMap()
                                .get(tempItemId).toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (myJsonarray != null) {
                        try {
                            String tempRaaghId, tempPraharId;
                            // Retrieve raag Id.
                            tempRaaghId = myJsonarray.getString(0);
                            // Retrieve parent Prahar Id, prahar of the
                            // raag clicked.
                            myJsonarray = GlobalTreeMapsHolder
                                    .getRagaDrillUpTargetIdsJSONArrayTreeMap()
                                    .get(tempRaaghId);
                            // A missing raga drill-up entry throws here. The catch below then
                            // skips all the remaining preference writes, while the ones already
                            // made stay in place.
                            tempPraharId = myJsonarray.getString(0);

                            miscellaneous.setSelectedRaagIdToSharedPreference(
                                    tempRaaghId, activity);

                            /**********************************************
                             *
                             * Raag list data
                             *
                             **********************************************/
                            // Check incase the list of raag ids for given
                            // selected
                            // prahar is AVAILABLE.
                            if (GlobalTreeMapsHolder
                                    .getPraharDrillDownTargetIdsJSONArrayTreeMap()
                                    .containsKey(tempPraharId)) {
                                // Selected Prahar have raag ids, so have string
                                // ready for it to be added to shared
                                // preferences.
                                miscellaneous
                                        .setRaagsOfSelectedPraharToSharedPreference(
                                                GlobalTreeMapsHolder
                                                        .getPraharDrillDownTargetIdsJSONArrayTreeMap()
                                                        .get(tempPraharId)
                                                        .toString(), activity);
                            } else {
                                // Selected Prahar does not have any raag ids
                                // present, so have a '[]' string ready for it
                                // to be added to shared preferences.
                                miscellaneous
                                        .setRaagsOfSelectedPraharToSharedPreference(
                                                "[]", activity);
                            }
                            // Add file name from where the list of raag ids can be
                            // retrieved.
                            miscellaneous
                                    .setTargetRaaglistFileNameToSharedPreference(
                                            GlobalTreeMapsHolder
                                                    .getPraharDrillDownItemTargetFilenameTreeMap()
                                                    .get(tempPraharId)
                                                    .toString(), activity);
                            // Store the position of the parent prahar.
                            miscellaneous
                                    .setCurrentPraharPositionFromSharedPreference(
                                            GlobalTreeMapsHolder
                                                    .getPraharItemIdsList()
                                                    .indexOf(tempPraharId),
                                            activity);
                            // indexOf returns -1 when the prahar id is not in the list, and that
                            // -1 is what gets stored as the position.
                            miscellaneous
                                    .setSelectedPraharIdToSharedPreference(
                                            tempPraharId, activity);

                            /**********************************************
                             *
                             * Song list data
                             *
                             **********************************************/

                            // Check incase the list of song id for given
                            // selected
                            // raag is AVAILABLE.
                            if (GlobalTreeMapsHolder
                                    .getRagaDrillDownTargetIdsJSONArrayTreeMap()
                                    .containsKey(tempRaaghId)) {
                                // Selected raag has song ids, so have string
                                // ready for it to be added to shared
                                // preferences.
                                miscellaneous
                                        .setSongsOfSelectedRaagToSharedPreference(
                                                GlobalTreeMapsHolder
                                                        .getRagaDrillDownTargetIdsJSONArrayTreeMap()
                                                        .get(tempRaaghId)
                                                        .toString(), activity);
                            } else {
                                // Selected raag does not have any song ids
                                // present, so have a '[]' string ready for it
                                // to be added to shared preferences.
                                miscellaneous
                                        .setSongsOfSelectedRaagToSharedPreference(
                                                "[]", activity);
                            }
                            // Set the target song list file name for the given
                            // parent Raag.
                            miscellaneous
                                    .setTargetSonglistFileNameToSharedPreference(
                                            GlobalTreeMapsHolder
                                                    .getRagaDrillDownItemTargetFilenameTreeMap()
                                                    .get(tempRaaghId),
                                            activity);
                            // Store the position of the parent prahar.
                            miscellaneous
                                    .setCurrentPraharPositionFromSharedPreference(
                                            GlobalTreeMapsHolder
                                                    .getPraharItemIdsList()
                                                    .indexOf(tempPraharId),
                                            activity);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Stores that this song was not reached through a prahar button, and the
                    // RequestFromSearch extra marks where the request came from for
                    // SongDetailsActivity.
                    miscellaneous.setIsPraharButtonClickToSharedPreference(
                            false, activity);

                    miscellaneous.setRagaFromSharedPreference("", activity);
                    mIntent = new Intent(activity, SongDetailsActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.putExtra("RequestFromSearch", true);
                    startActivity(mIntent);
                    activity.finish();

                }
            }

        });

        et_search_query = (EditText) findViewById(R.id.search_query);
        et_search_query.requestFocus();
        button_search = (Button) findViewById(R.id.button_search);
        searchText = (TextView) findViewById(R.id.searchText);
        btn_cross = (Button) findViewById(R.id.button_Cross);

        // a restored query is searched in the data, which is loaded if the holders are empty
        if (GlobalTreeMapsHolder.getSongItemTitleTreeMap().isEmpty()) {
            miscellaneous.readJsonDataFile(this);
            miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(this);
        }

        /**
         * Let's check if the keyboard we want is enabled or not.
         */
        checkKeyBoard("enabled");

        if (inputKeyboardExists && inputKeyboardEnabled
                && inputKeyboardSetToDefault) {

            et_search_query.setEnabled(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_IMPLICIT opens the soft keyboard without forcing it, and the null check
                // guards the service lookup.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
            // The text watcher is attached further down, so filling the field here does not start
            // a search by itself; AddSearchQueryIfExists therefore calls Search directly.
            AddSearchQueryIfExists();

        } else {
            et_search_query.setEnabled(false);
        }

        // Every touch runs the keyboard check again, so changes the user made in system settings
        // take effect. Returning false lets the EditText still handle the touch for focus and
        // cursor placement.
        et_search_query.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                checkKeyBoard("enable");

                if (inputKeyboardExists && inputKeyboardEnabled
                        && inputKeyboardSetToDefault) {
                    et_search_query.setEnabled(true);
                } else {
                    et_search_query.setEnabled(false);
                }
                return false;
            }
        });

        // Clearing the text also fires onTextChanged with empty text, whose empty branch clears
        // the adapter and resets the buttons a second time.
        btn_cross.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                button_search.setVisibility(View.VISIBLE);
                searchText.setVisibility(View.VISIBLE);
                btn_cross.setVisibility(View.INVISIBLE);
                ClearText();
            }

            private void ClearText() {
                et_search_query.setText("");
                parentAdapter.notifyDataSetInvalidated();
                parentAdapter.sections.clear();
                parentAdapter.headers.clear();
                btn_cross.setVisibility(View.INVISIBLE);
                button_search.setVisibility(View.VISIBLE);
                searchText.setVisibility(View.VISIBLE);
            }
        });
        // Runs a search on every edit, but first checks only the most recently inserted character,
        // not the whole query.
        et_search_query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                char t;
                int ascii;
                int querylength = et_search_query.getText().length();
                if (querylength > 0) {
                    System.out.println("start" + start + "before" + before + "count" + count + "querylength" + querylength);
                    searchText.setVisibility(View.INVISIBLE);
                    button_search.setVisibility(View.INVISIBLE);
                    btn_cross.setVisibility(View.VISIBLE);
                    // Picks the character to check. When text is inserted at the front (start 0,
                    // count above 0) it takes the last inserted character, s.charAt(count - 1).
                    // When text is deleted at the front (count 0) it takes the last character of
                    // the whole text. Elsewhere it takes index start + count - 1. For example,
                    // typing "c" after "ab" gives start 2 and count 1, so index 2 is 'c'; deleting
                    // in the middle with start 1 and count 0 checks index 0, the character before
                    // the cut.
                    if (start == 0) {
                        if (count == 0) {
                            t = s.charAt(querylength - 1);
                        } else {
                            t = s.charAt(count - 1);
                            System.out.println(1);
                        }
                    } else {
                        t = s.charAt(start + count - 1);
                        System.out.println(3);
                    }
                    ascii = (int) t;
                    // An invalid character puts the selected language name into the
                    // %%selectedlang%% placeholder of the error message and clears the results.
                    // Clearing the field starts this callback again with empty text, and that
                    // empty branch leaves the message in place.
                    if (!miscellaneous.isValidCharacter(activity, ascii)) {
                        String selectedlang;
                        String message;
                        if (miscellaneous.getLanguageFromSharedPreference(activity).equals("hi")) {
                            selectedlang = "Hindi ";
                        } else {
                            selectedlang = "English ";
                        }
                        message = mRes.getString(R.string.searchkeyboardchangemodeerror).replace("%%selectedlang%%", selectedlang);
                        emptylistmessagetextview.setText(message);
                        changeKeyBoard.setVisibility(View.INVISIBLE);

                        parentAdapter.notifyDataSetInvalidated();
                        parentAdapter.sections.clear();
                        parentAdapter.headers.clear();
                        et_search_query.setText("");
                    } else {
                        emptylistmessagetextview.setText("");
                        changeKeyBoard.setVisibility(View.INVISIBLE);
                        // The full current text is searched on every valid edit, so results follow
                        // each keystroke.
                        Search(et_search_query.getText().toString());
                        button_search.setVisibility(View.INVISIBLE);
                        searchText.setVisibility(View.INVISIBLE);
                        btn_cross.setVisibility(View.VISIBLE);
                    }
                } else {
                    button_search.setVisibility(View.VISIBLE);
                    searchText.setVisibility(View.VISIBLE);
                    btn_cross.setVisibility(View.INVISIBLE);
                    changeKeyBoard.setVisibility(View.INVISIBLE);
                    parentAdapter.notifyDataSetInvalidated();
                    parentAdapter.sections.clear();
                    parentAdapter.headers.clear();
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The result code is ignored. Coming back from the settings screen always runs the check again
     * with "enable", because the user may have changed the enabled input methods there.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ENABLEDKEYBOARDRESULT) {

            checkKeyBoard("enable");

        }
    }

    /**
     * Resets the message and both keyboard buttons, then chains three checks. A later check runs
     * only when the one before it passed, so its flag can keep a value from an earlier call; that
     * value cannot matter, because the false flag before it already makes the combined condition
     * false. Only the action "enable" turns the field on and asks for the soft keyboard.
     */
    public void checkKeyBoard(String action) {

        emptylistmessagetextview.setText("");
        changeKeyBoard.setVisibility(View.INVISIBLE);
        enableKeyBoard.setVisibility(View.INVISIBLE);

        inputKeyboardExists = checkIfKeyBoardExists(activity, miscellaneous);
        if (inputKeyboardExists) {

            /**
             * Check for the presence of the keyboard in the enabled lists of
             * input methods.
             */

            inputKeyboardEnabled = checkIfKeyBoardEnabled(activity,
                    miscellaneous);
            if (inputKeyboardEnabled) {

                // check if keyboard is set to default
                inputKeyboardSetToDefault = checkIfKeyBoardSetToDefault(
                        activity, miscellaneous);
                // All three checks passed: the message and the change button stay hidden.
                if (inputKeyboardSetToDefault) {

                    emptylistmessagetextview.setText("");
                    changeKeyBoard.setVisibility(View.INVISIBLE);

                    if (action.equals("enable")) {
                        et_search_query.setEnabled(true);
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }
                } else {
                    // Installed and enabled but not the default: the change button is shown so the
                    // user can open the picker. With "enable" the field stays usable, although
                    // Search will still refuse to run until the default changes.
                    emptylistmessagetextview
                            .setText(mRes
                                    .getString(R.string.keyBoardNotSetToDefault));
                    changeKeyBoard.setVisibility(View.VISIBLE);
                    enableKeyBoard.setVisibility(View.INVISIBLE);

                    if (action.equals("enable")) {
                        et_search_query.setEnabled(true);
                    }
                }

            } else {
                // Keyboard is not enabled, so prompt user accordingly and
                // visible out option of keyboard enabling.
                emptylistmessagetextview
                        .setText(mRes
                                .getString(R.string.keyBoardNotEnabledMessage));
                // Not enabled: only the enable button is shown, and it leads to the input method
                // settings.
                enableKeyBoard.setVisibility(View.VISIBLE);
                changeKeyBoard.setVisibility(View.INVISIBLE);
            }
        } else {
            // Keyboard is not installed, so prompt user accordingly and not
            // visible out option for setting a different keyboard.
            emptylistmessagetextview
                    .setText(mRes.getString(R.string.keyBoardNotInstalledMessage));
        }

    }

    /**
     * The method will check if the required keyboard is installed in the user's
     * application list or not. If the keyboard is found, the method returns
     * true. If it is not found, the method returns false.
     * <p/>
     *
     * @param activity      Pass in the running activity
     * @param miscellaneous Pass in the instance of Miscellaneous class.
     * @return true or false
     */
    public boolean checkIfKeyBoardExists(FragmentActivity activity,
                                         Miscellaneous miscellaneous) {

        // getApplicationInfo throws NameNotFoundException when the package is not installed, and
        // that exception is what the method uses for its answer. Any language other than "hi"
        // skips the lookup and counts as having a keyboard.
        boolean inputKeyBoardExists = false;

        if (miscellaneous.getLanguageFromSharedPreference(this).equals("hi")) {

            try {
                activity.getPackageManager()
                        .getApplicationInfo(googleHindiInputPackageName, 0);
                inputKeyBoardExists = true;
            } catch (PackageManager.NameNotFoundException e) {
                // we do nothing here let's return the default value.
                inputKeyBoardExists = false;
            }
        } else {
            // as of now let's assume that default English keyboard exists
            // always.
            inputKeyBoardExists = true;
        }

        return inputKeyBoardExists;
    }

    /**
     * The method will check if the required keyboard is enabled or not. A
     * keyboard may be installed but not checked in the list of enabled
     * keyboards.
     * <p/>
     *
     * @param activity      Pass in the running activity
     * @param miscellaneous Pass in the instance of Miscellaneous class.
     * @return true or false
     */
    public boolean checkIfKeyBoardEnabled(FragmentActivity activity,
                                          Miscellaneous miscellaneous) {

        // Walks the enabled input methods and matches on package name alone, so any enabled input
        // method from that package counts. An empty list leaves the result false.
        boolean inputKeyboardEnabled = false;

        if (miscellaneous.getLanguageFromSharedPreference(activity).equals("hi")) {

            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> enabledInputs = imm.getEnabledInputMethodList();
            for (int i = 0; i < enabledInputs.size(); i++) {
                if (enabledInputs.get(i).getPackageName()
                        .equals(googleHindiInputPackageName)) {
                    inputKeyboardEnabled = true;
                }
            }

        } else {
            // as of now let's assume that default English keyboard exists
            // always.
            inputKeyboardEnabled = true;
        }

        return inputKeyboardEnabled;
    }

    /**
     * The method will check if the required keyboard is also set as default
     * keyboard or not. If yes, the method returns true else false.
     * <p/>
     *
     * @param activity      Pass in the running activity
     * @param miscellaneous Pass in the instance of Miscellaneous class.
     * @return true or false
     */
    public boolean checkIfKeyBoardSetToDefault(FragmentActivity activity,
                                               Miscellaneous miscellaneous) {

        // DEFAULT_INPUT_METHOD holds the component id of the current default input method.
        // Comparing from the constant side means a null setting simply gives false.
        boolean inputKeyboardSetToDefault = false;

        // Check which input method is currently set as default.
        String currentIME = android.provider.Settings.Secure.getString(
                getContentResolver(),
                android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);

        if (miscellaneous.getLanguageFromSharedPreference(activity).equals("hi")) {

            if (googleHindiInputIME.equals(currentIME)) {
                inputKeyboardSetToDefault = true;
            } else {
                inputKeyboardSetToDefault = false;
            }

        } else {
            // as of now let's assume that default English keyboard exists
            // always.
            inputKeyboardSetToDefault = true;
        }

        return inputKeyboardSetToDefault;
    }

    /**
     * The adapter is cleared on every call, so a rejected or too-short query leaves an empty list
     * rather than old results.
     */
    public void Search(String query) {

        parentAdapter.notifyDataSetInvalidated();
        parentAdapter.sections.clear();
        parentAdapter.headers.clear();

        if (inputKeyboardExists && inputKeyboardEnabled
                && inputKeyboardSetToDefault) {

            timezoneSearchedIds.clear();
            ragaSearchedIds.clear();
            songSearchedIds.clear();
            composerSearchedIds.clear();
            singerSearchedIds.clear();
            movieSearchedIds.clear();

            query = query.trim();
            // The query must have at least two characters after trimming. For example, " a "
            // becomes "a" and clears the list, while " ab " searches for "ab".
            if (!query.equals("") && query.length() > 1) {

                TreeMap<String, String> temptree;
                List<String> templist;
                int i;
                // Search
                // For Songs
                temptree = GlobalTreeMapsHolder.getSongItemTitleTreeMap();
                templist = GlobalTreeMapsHolder.getSongItemIdsList();
                for (i = 0; i < templist.size(); i++) {
                    String tempstring = temptree.get(templist.get(i));
                    if (tempstring.toLowerCase().contains(query.toLowerCase())) {
                        songSearchedIds.add(templist.get(i));
                    }
                }
                // Matches are sorted by title before the section is built. A category with no
                // matches adds no section, and the remove branch finds nothing because the
                // sections were cleared at the start.
                if (songSearchedIds.size() > 0) {

                    songSearchedIds = sortInAlphabeticalOrder(temptree, songSearchedIds);

                    songAdapter = new SearchCustomArrayAdapter(this,
                            R.layout.searchlistitem, songSearchedIds,
                            GlobalTreeMapsHolder.getSongItemTitleTreeMap(), SONG);
                    parentAdapter.addSection(SONG, songAdapter);
                } else if (parentAdapter.sections.containsKey(SONG)) {
                    parentAdapter.sections.remove(SONG);
                }
                // For Composer
                temptree = GlobalTreeMapsHolder.getComposerNameTreeMap();
                templist = GlobalTreeMapsHolder.getComposerIdsList();
                for (i = 0; i < templist.size(); i++) {
                    String tempstring = temptree.get(templist.get(i));
                    if (tempstring.toLowerCase().contains(query.toLowerCase())) {
                        composerSearchedIds.add(templist.get(i));
                    }
                }
                if (composerSearchedIds.size() > 0) {

                    composerSearchedIds = sortInAlphabeticalOrder(temptree,
                            composerSearchedIds);

                    composerAdapter = new SearchCustomArrayAdapter(this,
                            R.layout.searchlistitem, composerSearchedIds,
                            GlobalTreeMapsHolder.getComposerNameTreeMap(), COMPOSER);
                    parentAdapter.addSection(COMPOSER, composerAdapter);
                } else if (parentAdapter.sections.containsKey(COMPOSER)) {
                    parentAdapter.sections.remove(COMPOSER);
                }
                // For Movie names
                temptree = GlobalTreeMapsHolder.getMovieNameTreeMap();
                templist = GlobalTreeMapsHolder.getMovieIdsList();
                for (i = 0; i < templist.size(); i++) {
                    String tempstring = temptree.get(templist.get(i));
                    if (tempstring.toLowerCase().contains(query.toLowerCase())) {
                        movieSearchedIds.add(templist.get(i));
                    }
                }
                if (movieSearchedIds.size() > 0) {

                    movieSearchedIds = sortInAlphabeticalOrder(temptree,
                            movieSearchedIds);

                    movieAdapter = new SearchCustomArrayAdapter(this,
                            R.layout.searchlistitem, movieSearchedIds,
                            GlobalTreeMapsHolder.getMovieNameTreeMap(), MOVIE);
                    parentAdapter.addSection(MOVIE, movieAdapter);
                } else if (parentAdapter.sections.containsKey(MOVIE)) {
                    parentAdapter.sections.remove(MOVIE);
                }
                // For Singers
                temptree = GlobalTreeMapsHolder.getSingerNameTreeMap();
                templist = GlobalTreeMapsHolder.getSingerIdsList();
                for (i = 0; i < templist.size(); i++) {
                    String tempstring = temptree.get(templist.get(i));
                    if (tempstring.toLowerCase().contains(query.toLowerCase())) {
                        singerSearchedIds.add(templist.get(i));
                    }
                }
                if (singerSearchedIds.size() > 0) {

                    singerSearchedIds = sortInAlphabeticalOrder(temptree,
                            singerSearchedIds);

                    singerAdapter = new SearchCustomArrayAdapter(this,
                            R.layout.searchlistitem, singerSearchedIds,
                            GlobalTreeMapsHolder.getSingerNameTreeMap(), SINGER);
                    parentAdapter.addSection(SINGER, singerAdapter);
                } else if (parentAdapter.sections.containsKey(SINGER)) {
                    parentAdapter.sections.remove(SINGER);
                }
                // For Ragas
                temptree = GlobalTreeMapsHolder.getRagaItemTitleTreeMap();
                templist = GlobalTreeMapsHolder.getRagaItemIdsList();
                for (i = 0; i < templist.size(); i++) {
                    String tempstring = temptree.get(templist.get(i));
                    if (tempstring.toLowerCase().contains(query.toLowerCase())) {
                        ragaSearchedIds.add(templist.get(i));
                    }
                }
                if (ragaSearchedIds.size() > 0) {

                    ragaSearchedIds = sortInAlphabeticalOrder(temptree,
                            ragaSearchedIds);

                    ragaAdapter = new SearchCustomArrayAdapter(this, R.layout.searchlistitem, ragaSearchedIds, GlobalTreeMapsHolder.getRagaItemTitleTreeMap(), RAGA);
                    parentAdapter.addSection(RAGA, ragaAdapter);
                } else if (parentAdapter.sections.containsKey(RAGA)) {
                    parentAdapter.sections.remove(RAGA);
                }

                // The literal text is shown through the empty view only when no category matched.
                if (parentAdapter.sections.size() == 0) {
                    emptylistmessagetextview.setText("No results found.");
                }

                // The adapter is set again after every search so the list shows the rebuilt
                // sections.
                parentList.setAdapter(parentAdapter);
            } else {
                // Clear the adapter
                parentAdapter.notifyDataSetInvalidated();
                parentAdapter.sections.clear();
                parentAdapter.headers.clear();
            }
        } else {
            // When the keyboard gate fails, the typed text is dropped. Its empty text change does
            // not search again, and checkKeyBoard then shows the reason and the matching button.
            et_search_query.setText("");
            checkKeyBoard("enable");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the two language flags and the trimmed query text under these keys.
        outState.putBoolean("ISHINDI", isHindi);
        outState.putBoolean("ISENG", isEng);
        outState.putString("queryString", et_search_query.getText().toString()
                .trim());

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Builds a new Miscellaneous and applies the locale again every time the screen returns,
        // so a language changed elsewhere is picked up.
        miscellaneous = new Miscellaneous();
        miscellaneous.setLocale(
                miscellaneous.getLanguageFromSharedPreference(this), this);

        // An empty action updates the flags, messages and buttons but leaves the field's enabled
        // state and the soft input mode as they are. On first start this runs after the check
        // already done in onCreate.
        checkKeyBoard("");

    }

    public void BackClicked(View v) {
        Intent back = new Intent(this, PageViewerActivity.class);
        // Reuse the existing page viewer screen and clear the activities
        // above it.
        back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(back);
        // Finishing here drops the search screen, so going back from the page viewer does not
        // return to it.
        finish();
    }

    /**
     * Called from onCreate before the text watcher exists, which is why a non-empty query is
     * searched here directly and the search and cross buttons are switched by hand.
     */
    public void AddSearchQueryIfExists() {

        if (inputKeyboardExists && inputKeyboardEnabled
                && inputKeyboardSetToDefault) {

            if (queryString.equals("")) {
                et_search_query.setEnabled(true);
                et_search_query.setText(queryString);
            } else {
                et_search_query.setEnabled(true);
                et_search_query.setText(queryString);
                // Puts the cursor at the end of the restored query so further typing adds to it.
                et_search_query.setSelection(queryString.length());
                Search(queryString);
                button_search.setVisibility(View.INVISIBLE);
                searchText.setVisibility(View.INVISIBLE);
                btn_cross.setVisibility(View.VISIBLE);
            }
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            // Without a usable keyboard, the field is turned off and the soft keyboard is hidden.
            et_search_query.setEnabled(false);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        }
    }

    /**
     * Returns the given ids ordered by their titles. Titles are compared with the default locale's
     * Collator, and ids that share a title come out in the key order of a TreeMap.
     */
    public List<String> sortInAlphabeticalOrder(
            TreeMap<String, String> itemDataTitlesTreeMap, List<String> itemIdsList) {

        // Maps each given id to its title, which also orders ids that share a title by their own
        // string order.
        TreeMap<String, String> tempDataTitlesTreeMap = new TreeMap<String, String>();
        for (int i = 0; i < itemIdsList.size(); i++) {
            tempDataTitlesTreeMap.put(itemIdsList.get(i),
                    itemDataTitlesTreeMap.get(itemIdsList.get(i)));
        }

        TreeMap<Integer, String> sortedItemIds = new TreeMap<Integer, String>();

        // The Collator-backed TreeSet keeps one copy of titles it finds equal. The array below is
        // sized to the number of ids, so its slots after the distinct titles stay null.
        Collection<String> tempDataTitles = new TreeSet<String>(
                Collator.getInstance());

        tempDataTitles.addAll(tempDataTitlesTreeMap.values());
        String[] tempDataTitlesArray = new String[tempDataTitlesTreeMap.size()];
        tempDataTitles.toArray(tempDataTitlesArray);

        int l = 0;
        // Each distinct title in order pulls out every id that has that title, numbered by l. For
        // example, ids s1 "Tum", s2 "Aaj", s3 "Aaj" give the titles array [Aaj, Tum, null]. Pass 0
        // puts s2 at 0 and s3 at 1, pass 1 puts s1 at 2, and the null pass matches nothing, so the
        // result is [s2, s3, s1].
        for (int i = 0; i < itemIdsList.size(); i++) {
            for (Map.Entry<String, String> entry : tempDataTitlesTreeMap
                    .entrySet()) {
                if (entry.getValue().equals(tempDataTitlesArray[i])) {
                    sortedItemIds.put(l, entry.getKey());
                    l++;
                }
            }
        }

        // The integer keys 0, 1, 2 and so on keep the values in the order they were added, so the
        // list follows that order.
        return new ArrayList<String>(sortedItemIds.values());

    }

}
