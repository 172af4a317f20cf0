/*
 * Groups stateless helpers on one instance: typed getters and setters over the default
 * SharedPreferences, locale switching, connectivity and audio-focus checks, asset reading, and
 * loading of the parsed xml rows into GlobalTreeMapsHolder. LoadAllDataIntoGlobalTreeMapHolder
 * runs the language-dependent load first, because the id lists it stores choose which rows of the
 * common files are read. Several preferences hold JSON array text, and song-level links kept in
 * the holder as strings are parsed again by getSongsBySingerComposerMovieRagaId. Numbers and
 * durations get Devanagari digits when the language code is "hi".
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Helpers used all over the app: preferences, locale, network, templates and loading of the xml data.
 * The preferences live in the default SharedPreferences, where the settings screens' ListPreferences
 * (ConnPref, SongSorting, IntroMusic) persist themselves.
 */
public class Miscellaneous {

	/**
	 * Compared against the stored "Language" value. Any other code, including the default "en",
	 * keeps ASCII digits and English units.
	 */
	private static final String HINDI = "hi";

	/*
	 * Preferences
	 */
	private SharedPreferences getSharedPreferences(Context context) {
		// Looked up on each call, so no instance state is kept and any Context of the app reaches
		// the same file.
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * commit() writes before it returns, so the next getter reads the new value at once. Each put
	 * helper opens its own editor, so two calls are two separate writes.
	 */
	private void putString(String key, String value, Context context) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(key, value);
		editor.commit();
	}

	private void putInt(String key, int value, Context context) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	private void putLong(String key, long value, Context context) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putLong(key, value);
		editor.commit();
	}

	private void putBoolean(String key, boolean value, Context context) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Defaults to "en" until a language is stored. setLocale and the digit helpers treat only "hi"
	 * specially.
	 */
	public String getLanguageFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("Language", "en");
	}

	public void setLanguageFromSharedPreference(String language, Context context) {
		putString("Language", language, context);
	}

	/**
	 * Ids and file names default to an empty string while nothing has been selected.
	 */
	public String getSelectedPraharIdFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("SelectedPraharId", "");
	}

	public void setSelectedPraharIdToSharedPreference(String praharId, Context context) {
		putString("SelectedPraharId", praharId, context);
	}

	/**
	 * Positions default to -1 when nothing is stored. The time-zone icon stores an indexOf result,
	 * which is also -1 for an id not in the list.
	 */
	public int getCurrentPraharPositionFromSharedPreference(Context context) {
		return getSharedPreferences(context).getInt("CurrentPraharPosition", -1);
	}

	public void setCurrentPraharPositionFromSharedPreference(int position, Context context) {
		putInt("CurrentPraharPosition", position, context);
	}

	/**
	 * List values default to "[]" rather than to an empty string, so callers can pass them
	 * straight to new JSONArray without checking for a missing key.
	 */
	public String getRaagsOfSelectedPraharFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("RaagsOfSelectedPrahar", "[]");
	}

	public void setRaagsOfSelectedPraharToSharedPreference(String raagsJson, Context context) {
		putString("RaagsOfSelectedPrahar", raagsJson, context);
	}

	public String getTargetRaaglistFileNameFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("TargetRaaglistFileName", "");
	}

	public void setTargetRaaglistFileNameToSharedPreference(String fileName, Context context) {
		putString("TargetRaaglistFileName", fileName, context);
	}

	public String getSelectedRaagIdFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("SelectedRaagId", "");
	}

	public void setSelectedRaagIdToSharedPreference(String raagId, Context context) {
		putString("SelectedRaagId", raagId, context);
	}

	public void setSelectedRaagPositionToSharedPreference(int position, Context context) {
		putInt("SelectedRaagPosition", position, context);
	}

	public String getSongsOfSelectedRaagFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("SongsOfSelectedRaag", "[]");
	}

	public void setSongsOfSelectedRaagToSharedPreference(String songsJson, Context context) {
		putString("SongsOfSelectedRaag", songsJson, context);
	}

	public String getTargetSonglistFileNameFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("TargetSonglistFileName", "");
	}

	public void setTargetSonglistFileNameToSharedPreference(String fileName, Context context) {
		putString("TargetSonglistFileName", fileName, context);
	}

	public String getSelectedSongIdFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("SelectedSongId", "");
	}

	public void setSelectedSongIdToSharedPreference(String songId, Context context) {
		putString("SelectedSongId", songId, context);
	}

	public int getSelectedSongPositionFromSharedPreference(Context context) {
		return getSharedPreferences(context).getInt("SelectedSongPosition", -1);
	}

	public void setSelectedSongPositionToSharedPreference(int position, Context context) {
		putInt("SelectedSongPosition", position, context);
	}

	public boolean getIsPraharButtonClickFromSharedPreference(Context context) {
		return getSharedPreferences(context).getBoolean("IsPraharButtonClick", false);
	}

	public void setIsPraharButtonClickToSharedPreference(boolean isClick, Context context) {
		putBoolean("IsPraharButtonClick", isClick, context);
	}

	public boolean getIsSettingsClickFromSharedPreference(Context context) {
		return getSharedPreferences(context).getBoolean("IsSettingsClick", false);
	}

	public void setIsSettingsClickToSharedPreference(boolean isClick, Context context) {
		putBoolean("IsSettingsClick", isClick, context);
	}

	public boolean getIsRagaTitleFromSharedPreference(Context context) {
		return getSharedPreferences(context).getBoolean("IsRagaTitle", false);
	}

	public void setIsRagaTitleToSharedPreference(boolean isRagaTitle, Context context) {
		putBoolean("IsRagaTitle", isRagaTitle, context);
	}

	public int getCurrentPageViewerIndexFromSong(Context context) {
		return getSharedPreferences(context).getInt("CurrentPageViewerIndexSong", 0);
	}

	public void setCurrentPageViewerIndexToSong(int index, Context context) {
		putInt("CurrentPageViewerIndexSong", index, context);
	}

	public boolean getLanguageChangeOfPageViewerActvityFromSharedPreference(Context context) {
		return getSharedPreferences(context).getBoolean("LanguageChangeOfPageViewerActvity", false);
	}

	public void setLanguageChangeOfPageViewerActvityToSharedPreference(boolean changed, Context context) {
		putBoolean("LanguageChangeOfPageViewerActvity", changed, context);
	}

	public String getSearchQueryStringFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("SearchQueryString", "");
	}

	public void setSearchQueryStringToSharedPreference(String query, Context context) {
		putString("SearchQueryString", query, context);
	}

	public String getSearchResultDetailsJSONIdsFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("SearchResultDetailsJSONIds", "[]");
	}

	public void setSearchResultDetailsJSONIdsToSharedPreference(String idsJson, Context context) {
		putString("SearchResultDetailsJSONIds", idsJson, context);
	}

	public String getSearchResultDetailsTitleFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("SearchResultDetailsTitle", "");
	}

	public void setSearchResultDetailsTitleToSharedPreference(String title, Context context) {
		putString("SearchResultDetailsTitle", title, context);
	}

	public String getSelectedSearchRaagsFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("SelectedSearchRaags", "");
	}

	public void setSelectedSearchRaagsToSharedPreference(String raagId, Context context) {
		putString("SelectedSearchRaags", raagId, context);
	}

	public String getRagaFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("Raga", "");
	}

	public void setRagaFromSharedPreference(String raga, Context context) {
		putString("Raga", raga, context);
	}

	public String getAlertCheckFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("AlertCheck", "");
	}

	public void setAlertCheckFromSharedPreference(String alertCheck, Context context) {
		putString("AlertCheck", alertCheck, context);
	}

	// Same key as the settings screen's ListPreference: "Wifi" (Wi-Fi only) or "Any"
	public void setNetworkConnectiviyToSharedPreference(String connectivity, Context context) {
		putString("ConnPref", connectivity, context);
	}

	// Same key as the settings screen's ListPreference: "Alphabetical", "AscendingYear" or "DescendingYear"
	public String getSongSortingTypeFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("SongSorting", "Alphabetical");
	}

	public void setSongSortingTypeToSharedPreference(String sortingType, Context context) {
		putString("SongSorting", sortingType, context);
	}

	// Same key as the settings screen's ListPreference: "on" or "off"
	public String getIntroMusicSettingsFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("IntroMusic", "on");
	}

	public void setIntroMusicSettingsToSharedPreference(String introMusic, Context context) {
		putString("IntroMusic", introMusic, context);
	}

	/**
	 * Stored as a string. The empty default means the setting was never written.
	 */
	public String getCheckForUpdatesOnStartupFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("CheckForUpdatesOnStartup", "");
	}

	public void setCheckForUpdatesOnStartupToSharedPreference(String check, Context context) {
		putString("CheckForUpdatesOnStartup", check, context);
	}

	public boolean getFilesDownloadedFromSharedPreference(Context context) {
		return getSharedPreferences(context).getBoolean("FilesDownloaded", false);
	}

	public void setFilesDownloadedToSharedPreference(boolean downloaded, Context context) {
		putBoolean("FilesDownloaded", downloaded, context);
	}

	public boolean getDoNotDownloadFilesFromSharedPreference(Context context) {
		return getSharedPreferences(context).getBoolean("DoNotDownloadFiles", false);
	}

	public void setDoNotDownloadFilesToSharedPreference(boolean doNotDownload, Context context) {
		putBoolean("DoNotDownloadFiles", doNotDownload, context);
	}

	/**
	 * Both long values read 0 until they are first written.
	 */
	public long getUpdateStatusFromSharedPreference(Context context) {
		return getSharedPreferences(context).getLong("UpdateStatus", 0);
	}

	public void setUpdateStatusToSharedPreference(long updateStatus, Context context) {
		putLong("UpdateStatus", updateStatus, context);
	}

	public String getAccessTokenFromSharedPreference(Context context) {
		return getSharedPreferences(context).getString("AccessToken", "");
	}

	public void setAccessTokenToSharedPreference(String accessToken, Context context) {
		putString("AccessToken", accessToken, context);
	}

	public long getAccessTokenFetchedTimestampFromSharedPreference(Context context) {
		return getSharedPreferences(context).getLong("AccessTokenFetchedTimestamp", 0);
	}

	public void setAccessTokenFetchedTimestampToSharedPreference(long timestamp, Context context) {
		putLong("AccessTokenFetchedTimestamp", timestamp, context);
	}

	/*
	 * Locale: switches the app's resources to the language ("hi" picks values-hi)
	 */
	public void setLocale(String lang, Context context) {
		// Locale.setDefault changes the process-wide default, which formatting uses too. The
		// copied Configuration is pushed back into the shared Resources, so strings read after
		// this call come from the matching values folder, while views already inflated keep their
		// text.
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Resources res = context.getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/*
	 * Network
	 */
	public boolean checkAnyActiveNetworkConnection(Context context) {
		// Reports any connected network regardless of the ConnPref setting;
		// checkNetworkConnectionForStreaming adds that setting on top.
		ConnectivityManager cm =
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			Log.v("checkAnyActiveNetworkConnection", "Network connection found.");
			return true;
		}
		Log.v("checkAnyActiveNetworkConnection", "No Connection Found.");
		return false;
	}

	// false when there is no connection, or when the setting says Wi-Fi only and the connection is not Wi-Fi
	public boolean checkNetworkConnectionForStreaming(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			// "Any" is assumed when the preference was never set, so only an explicit "Wifi"
			// restricts. For example, a connected mobile network gives false with ConnPref "Wifi"
			// and true with "Any".
			if (getSharedPreferences(context).getString("ConnPref", "Any").equals("Wifi")
					&& netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
				System.out.println("Wi-Fi only: no Wi-Fi connection for streaming.");
				return false;
			}
			return true;
		}
		return false;
	}

	/*
	 * Audio focus
	 */
	public boolean getAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
		// Requests lasting focus for music playback and returns true only when it is granted. The
		// same listener object must later be passed to releaseAudioFocus.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	public void releaseAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener listener) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Abandons only the focus requested with this same listener object.
		audioManager.abandonAudioFocus(listener);
	}

	/*
	 * Assets
	 */
	public String readFromHTMLTemplateFile(String fileName, Context context) {
		// Any failure, such as a missing asset, is logged and yields an empty string, so callers
		// cannot tell a missing template from an empty one.
		try {
			// Large screens get the phone's pages: there are no -large folders
			InputStream inputStream = context.getAssets().open(fileName.replace("-large/", "/"));
			// Copies the asset in 4 KB chunks until read returns -1, then decodes the whole buffer
			// at once as UTF-8, so a multibyte character split across two chunks still decodes
			// correctly.
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, length);
			}
			inputStream.close();
			return outputStream.toString("UTF-8");
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
	}

	public static Typeface getFont(Context context) {
		// Creates a new Typeface from the asset on every call; nothing is cached here.
		return Typeface.createFromAsset(context.getAssets(), "fonts-hi/gargi.ttf");
	}

	/*
	 * Data: the xml files of res/xml into GlobalTreeMapsHolder
	 */
	// The song titles, movies and years of both languages
	public void readJsonDataFile(Context context) {
		// The Context must be an Activity, or this cast throws. One parser is reused for both
		// files, and each group of getters is read after its own parse and before the next one.
		XmlData xmlData = new XmlData((Activity) context);
		xmlData.ParseAllItemData("song_en", "");
		GlobalTreeMapsHolder.setEnsongItemTitleTreeMap(xmlData.getItemDataTitlesTreeMap());
		GlobalTreeMapsHolder.setEnsongItemMovieTreeMap(xmlData.getItemDataSummaryTreeMap());
		GlobalTreeMapsHolder.setEnsongYearTreeMap(xmlData.getItemDataYearTreeMap());
		xmlData.ParseAllItemData("song_hi", "");
		GlobalTreeMapsHolder.setHisongItemTitleTreeMap(xmlData.getItemDataTitlesTreeMap());
		GlobalTreeMapsHolder.setHisongItemMovieTreeMap(xmlData.getItemDataSummaryTreeMap());
		GlobalTreeMapsHolder.setHisongYearTreeMap(xmlData.getItemDataYearTreeMap());
	}

	// The rows that depend on the language: ids and titles of prahars, ragas and songs, names of singers, composers and movies
	public boolean LoadAllLangDataIntoGlobalTreeMapHolder(FragmentActivity activity) {
		try {
			// File names are built from the stored language, so "song_" plus "hi" gives song_hi.
			// The second argument is empty for item lists and is "Singer", "Composer" or "Movie"
			// for the name files.
			String lang = getLanguageFromSharedPreference(activity);
			XmlData xmlData = new XmlData(activity);

			xmlData.ParseAllItemData(activity.getString(R.string.praharlistfile) + "_" + lang, "");
			// values() of a TreeMap comes out in ascending key order, so the list keeps the order
			// of the id map's keys.
			GlobalTreeMapsHolder.setPraharItemIdsList(new ArrayList<String>(xmlData.getItemIdsTreeMap().values()));
			GlobalTreeMapsHolder.setPraharItemTitleTreeMap(xmlData.getItemDataTitlesTreeMap());

			xmlData.ParseAllItemData(activity.getString(R.string.ragalistfile) + "_" + lang, "");
			GlobalTreeMapsHolder.setRagaItemIdsList(new ArrayList<String>(xmlData.getItemIdsTreeMap().values()));
			GlobalTreeMapsHolder.setRagaItemTitleTreeMap(xmlData.getItemDataTitlesTreeMap());

			xmlData.ParseAllItemData("song_" + lang, "");
			GlobalTreeMapsHolder.setSongItemIdsList(new ArrayList<String>(xmlData.getItemIdsTreeMap().values()));
			GlobalTreeMapsHolder.setSongItemTitleTreeMap(xmlData.getItemDataTitlesTreeMap());
			GlobalTreeMapsHolder.setSongYearTreeMap(xmlData.getItemDataYearTreeMap());

			xmlData.ParseAllItemData("singers_" + lang, "Singer");
			GlobalTreeMapsHolder.setSingerIdsList(new ArrayList<String>(xmlData.getItemIdsTreeMap().values()));
			GlobalTreeMapsHolder.setSingerNameTreeMap(xmlData.getSingerNameTreeMap());

			xmlData.ParseAllItemData("composers_" + lang, "Composer");
			GlobalTreeMapsHolder.setComposerIdsList(new ArrayList<String>(xmlData.getItemIdsTreeMap().values()));
			GlobalTreeMapsHolder.setComposerNameTreeMap(xmlData.getComposerNameTreeMap());

			xmlData.ParseAllItemData("movies_" + lang, "Movie");
			GlobalTreeMapsHolder.setMovieIdsList(new ArrayList<String>(xmlData.getItemIdsTreeMap().values()));
			GlobalTreeMapsHolder.setMovieNameTreeMap(xmlData.getMovieNameTreeMap());
			System.out.println("Language data loaded: " + lang);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	// All the data: the language rows, then the common files (drill data, arcs, urls, durations, song links)
	public boolean LoadAllDataIntoGlobalTreeMapHolder(FragmentActivity activity) {
		// The language load must succeed first, because its id lists, read back from
		// GlobalTreeMapsHolder below, decide which rows of each common file are parsed. If it
		// fails, nothing from the common files is set.
		if (!LoadAllLangDataIntoGlobalTreeMapHolder(activity)) {
			return false;
		}
		try {
			XmlData xmlData = new XmlData(activity);

			// idsTreeMap turns the stored id list back into a 0-based map, so ["p1","p2"] becomes
			// {0=p1, 1=p2}.
			xmlData.ParseSelectedCommonData(activity.getString(R.string.prahar_commonfile), idsTreeMap(GlobalTreeMapsHolder.getPraharItemIdsList()));
			GlobalTreeMapsHolder.setPraharDrillDownTargetIdsJSONArrayTreeMap(xmlData.getDrillDownTargetIdsJSONArrayTreeMap());
			GlobalTreeMapsHolder.setPraharDrillDownItemTargetFilenameTreeMap(xmlData.getDrillDownItemTargetFilenameTreeMap());
			GlobalTreeMapsHolder.setItemArcStartTreeMap(xmlData.getItemArcStartTreeMap());
			GlobalTreeMapsHolder.setItemArcSweepTreeMap(xmlData.getItemArcSweepTreeMap());

			xmlData.ParseSelectedCommonData(activity.getString(R.string.raag_commonfile), idsTreeMap(GlobalTreeMapsHolder.getRagaItemIdsList()));
			GlobalTreeMapsHolder.setRagaDrillDownTargetIdsJSONArrayTreeMap(xmlData.getDrillDownTargetIdsJSONArrayTreeMap());
			GlobalTreeMapsHolder.setRagaDrillDownItemTargetFilenameTreeMap(xmlData.getDrillDownItemTargetFilenameTreeMap());
			GlobalTreeMapsHolder.setRagaDrillUpTargetIdsJSONArrayTreeMap(xmlData.getDrillUpTargetIdsJSONArrayTreeMap());
			GlobalTreeMapsHolder.setItemRagaUrlSaavnAll(xmlData.getSaavnAllUrlTreeMap());
			GlobalTreeMapsHolder.SetTotalDurationTreeMap(xmlData.getTotalDurationTreeMap());

			xmlData.ParseSelectedCommonData("song_common", idsTreeMap(GlobalTreeMapsHolder.getSongItemIdsList()));
			// Song-level JSON arrays are stored as text; getSongsBySingerComposerMovieRagaId
			// parses them again when it filters songs.
			GlobalTreeMapsHolder.setSongDrillUpTargetIdsJSONArrayTreeMap(toStringTreeMap(xmlData.getDrillUpTargetIdsJSONArrayTreeMap()));
			GlobalTreeMapsHolder.setSingerJSONIdSongTreeMap(toStringTreeMap(xmlData.getItemSongSingerJSONArrayTreeMap()));
			GlobalTreeMapsHolder.setComposerJSONIdSongTreeMap(toStringTreeMap(xmlData.getItemSongComposerJSONArrayTreeMap()));
			GlobalTreeMapsHolder.setMovieJSONIdSongTreeMap(toStringTreeMap(xmlData.getItemSongMovieJSONArrayTreeMap()));
			GlobalTreeMapsHolder.setItemUrlSaavn(xmlData.getSaavnAllUrlTreeMap());
			GlobalTreeMapsHolder.setItemUrlYoutube(xmlData.getItemYoutubeUrlTreeMap());
			GlobalTreeMapsHolder.setItemDurationTreeMap(xmlData.getSongDurationTreeMap());
			GlobalTreeMapsHolder.setSong_layout_to_use(xmlData.getLayout_to_use());
			GlobalTreeMapsHolder.setSong_highlight_color(xmlData.getRow_item_highlight_color());
			System.out.println("All data loaded.");
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	// ids in list order, keyed 0..n-1 as XmlData.getItemIdsTreeMap()
	private TreeMap<Integer, String> idsTreeMap(List<String> ids) {
		TreeMap<Integer, String> idsTreeMap = new TreeMap<Integer, String>();
		for (int i = 0; i < ids.size(); i++) {
			idsTreeMap.put(i, ids.get(i));
		}
		return idsTreeMap;
	}

	private TreeMap<String, String> toStringTreeMap(TreeMap<String, JSONArray> jsonTreeMap) {
		// Converts each JSONArray value with toString, so an array holding "3" and "7" becomes the
		// text ["3","7"]. Keys keep their sorted order.
		TreeMap<String, String> stringTreeMap = new TreeMap<String, String>();
		for (String key : jsonTreeMap.keySet()) {
			stringTreeMap.put(key, jsonTreeMap.get(key).toString());
		}
		return stringTreeMap;
	}

	public List<String> JSONArrayToList(JSONArray targetIds) {
		// A null array throws inside the try and yields an empty list. An error part way through
		// returns the elements added so far. Each element becomes text through toString, so a
		// number 12 becomes "12".
		List<String> targetIdsList = new ArrayList<String>();
		try {
			for (int i = 0; i < targetIds.length(); i++) {
				targetIdsList.add(targetIds.get(i).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return targetIdsList;
	}

	// JSON array of the songs whose singer/composer/movie/raga ids hold the given id
	public String getSongsBySingerComposerMovieRagaId(String id, TreeMap<String, String> songIdsJSONTreeMap, List<String> songIds) {
		// Songs are checked in the order of songIds and kept in that order. Each song's stored
		// text is parsed into a list and matched by exact string equality. Songs missing from the
		// map, or whose text is not a valid array, are skipped. Example: map {s1=["7","9"]}, id
		// "9" and songIds [s1, s2] give ["s1"].
		JSONArray songsJsonArray = new JSONArray();
		for (String songId : songIds) {
			try {
				if (songIdsJSONTreeMap.containsKey(songId)
						&& JSONArrayToList(new JSONArray(songIdsJSONTreeMap.get(songId))).contains(id)) {
					songsJsonArray.put(songId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return songsJsonArray.toString();
	}

	// Songs with a Saavn url (not "0", not empty)
	public int getTotalNoOfPlayableSongsOnSaavn(JSONArray songIds, TreeMap<String, String> urlSaavnTreeMap) {
		// A null array counts 0. Example: ids [a, b, c] with urls {a=x, b=0} count 1, because b
		// holds "0" and c has no entry.
		int total = 0;
		if (songIds == null) {
			return total;
		}
		for (int i = 0; i < songIds.length(); i++) {
			String url = urlSaavnTreeMap.get(songIds.optString(i));
			if (url != null && !url.equals("0") && !url.equals("")) {
				total++;
			}
		}
		return total;
	}

	/*
	 * Vocal icons of the raga notation page: grayed out (no onclick) or playable
	 */
	public String hideVocalIcons(String htmlstring) {
		return replaceVocalIcons(htmlstring, false);
	}

	public String showVocalIcons(String htmlstring) {
		return replaceVocalIcons(htmlstring, true);
	}

	/**
	 * Builds the exact markup of each icon at 20px and 30px and swaps it with a literal
	 * String.replace, so the page's img tags must match attribute for attribute, quotes and order
	 * included. Showing turns both the plain and the clickable "not available" forms into the
	 * clickable play icon. Hiding turns both clickable forms into the plain "not available" icon
	 * without onclick. Running either method twice gives the same result as running it once.
	 */
	private String replaceVocalIcons(String htmlstring, boolean show) {
		for (String size : new String[] {"20px", "30px"}) {
			for (String[] icon : new String[][] {{"Aaroha", "AarohaClick"}, {"Avaroha", "AvarohClick"}}) {
				String img = "<img id=\"" + icon[0] + "\" class=\"vocalimage\" width=\"" + size + "\" height=\"" + size
						+ "\" src=\"file:///android_res/drawable/";
				String onclick = "\" onclick=\"" + icon[1] + "();\">";
				if (show) {
					htmlstring = htmlstring.replace(img + "vocal_not_avl.png" + onclick, img + "play_vocal.png" + onclick);
					htmlstring = htmlstring.replace(img + "vocal_not_avl.png\">", img + "play_vocal.png" + onclick);
				} else {
					htmlstring = htmlstring.replace(img + "play_vocal.png" + onclick, img + "vocal_not_avl.png\">");
					htmlstring = htmlstring.replace(img + "vocal_not_avl.png" + onclick, img + "vocal_not_avl.png\">");
				}
			}
		}
		return htmlstring;
	}

	/*
	 * Numbers and durations
	 */
	public String getNumbersInHindi(int number) {
		// Always produces Hindi digits, whatever language is stored.
		return toLangDigits(String.valueOf(number), HINDI);
	}

	// Devanagari digits for Hindi
	private String toLangDigits(String text, String lang) {
		// Only the code "hi" converts. Each ASCII digit d becomes the character U+0966 + d, so
		// "3:05" keeps its colon and changes its three digits. All other characters pass through
		// unchanged.
		if (!HINDI.equals(lang)) {
			return text;
		}
		StringBuilder hindiText = new StringBuilder();
		for (char c : text.toCharArray()) {
			hindiText.append(Character.isDigit(c) ? (char) ('\u0966' + (c - '0')) : c);
		}
		return hindiText.toString();
	}

	// "1 hr 5 min" (or "25 min" under an hour)
	public String convertSecondsToHoursMins(int seconds, String lang) {
		// Counts whole hours and the leftover whole minutes; the remaining seconds are dropped.
		// For example, 59 gives "0 min" and 3659 gives "1 hr 0 min". The Hindi units are added
		// before toLangDigits, which then converts only the numbers.
		int hours = seconds / 3600;
		int mins = (seconds % 3600) / 60;
		boolean hindi = HINDI.equals(lang);
		String duration = mins + (hindi ? " मिनट" : " min");
		if (hours > 0) {
			duration = hours + (hindi ? " घंटे " : " hr ") + duration;
		}
		return toLangDigits(duration, lang);
	}

	// "3:05"
	public String convertSecondsToMinsSec(int seconds, String lang) {
		// Minutes are not capped at an hour, so 3700 gives "61:40". Locale.US keeps the formatted
		// digits ASCII whatever default setLocale installed, so toLangDigits sees '0' to '9'.
		return toLangDigits(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60), lang);
	}

	// English: printable ASCII (as SuggestionActivity); Hindi: Devanagari too
	public boolean isValidCharacter(Context context, int ascii) {
		// Codes 32 to 126 pass in every language. The Devanagari block 0x0900 to 0x097F passes
		// only while the stored language is "hi", which is read again on every call.
		if (ascii > 31 && ascii < 127) {
			return true;
		}
		return HINDI.equals(getLanguageFromSharedPreference(context)) && ascii >= 0x0900 && ascii <= 0x097F;
	}
}
