/*
 * Holds song data as String-keyed lookup tables, a list of item ids, layout and colour settings,
 * and section-index data, each reached through a plain getter and setter with no other logic.
 * Setters store the reference they receive and getters return that same object, so the code that
 * fills a map and the code that reads it share one instance. No method checks that the maps hold
 * matching keys or that a setter ran before its getter.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;

public class SongDataHandling {
	/**
	 * Starts null, like every map here without an initializer, so its getter returns null until
	 * the setter has run.
	 */
	private TreeMap<String, String> songDrillUpItemTargetFilenameTreeMap;
	private TreeMap<String, JSONArray> songDrillUpTargetIdsJSONArrayTreeMap;
	/**
	 * One of three fields created up front, so their getters return an empty usable container even
	 * if never set; passing null to the setter replaces it with null.
	 */
	private List<String> songItemIdsList = new ArrayList<String>();
	private TreeMap<String, String> itemUrlYoutube = new TreeMap<String, String>();
	private TreeMap<String, String> itemUrlSaavn = new TreeMap<String, String>();
	/**
	 * A TreeMap with String keys iterates in string order, so a key "10" comes before "9"; order
	 * follows characters, not numeric value.
	 */
	private TreeMap<String, String> songItemTitleTreeMap;
	/**
	 * Each key maps to a JSONArray rather than one value, so a single key can carry several
	 * entries.
	 */
	private TreeMap<String, JSONArray> singerJSONIdSongTreeMap;
	private TreeMap<String, JSONArray> composerJSONIdSongTreeMap;
	private TreeMap<String, JSONArray> movieJSONIdSongTreeMap;
	private TreeMap<String, String> ensongItemTitleTreeMap;
	private TreeMap<String, String> ensongItemMovieTreeMap;
	/**
	 * Reached through getItemDurationTreeMap and setItemDurationTreeMap, whose names differ from
	 * this field's.
	 */
	private TreeMap<String, String> itemDuration;
	private TreeMap<String, String> ensongYearTreeMap;
	private TreeMap<String, String> hisongItemTitleTreeMap;
	
	private TreeMap<String, String> hisongItemMovieTreeMap;
	private TreeMap<String, String> hisongYearTreeMap;
	private String song_layout_to_use;
	/**
	 * A primitive int, so it reads 0 until set, never null.
	 */
	private int song_highlight_color;
	/**
	 * The only HashMap here, so unlike the TreeMaps its iteration order is unspecified.
	 */
	private HashMap<String, Integer> songAlphaIndexer;
	/**
	 * Kept as the array the caller passed, so later element changes made through that array show
	 * here.
	 */
	private String[] songSections;

	public List<String> getSongItemIdsList() {
		// Returns the held list itself, so a caller that adds to it changes this object's state.
		return songItemIdsList;
	}

	public void setSongItemIdsList(List<String> songItemIdsList) {
		this.songItemIdsList = songItemIdsList;
	}

	public TreeMap<String, String> getSongDrillUpItemTargetFilenameTreeMap() {
		return songDrillUpItemTargetFilenameTreeMap;
	}

	public void setSongDrillUpItemTargetFilenameTreeMap(
			TreeMap<String, String> songDrillUpItemTargetFilenameTreeMap) {
		this.songDrillUpItemTargetFilenameTreeMap = songDrillUpItemTargetFilenameTreeMap;
	}

	public TreeMap<String, JSONArray> getSongDrillUpTargetIdsJSONArrayTreeMap() {
		return songDrillUpTargetIdsJSONArrayTreeMap;
	}

	public void setSongDrillUpTargetIdsJSONArrayTreeMap(
			TreeMap<String, JSONArray> songDrillUpTargetIdsJSONArrayTreeMap) {
		this.songDrillUpTargetIdsJSONArrayTreeMap = songDrillUpTargetIdsJSONArrayTreeMap;
	}

	public TreeMap<String, String> getItemUrlYoutube() {
		return itemUrlYoutube;
	}

	public void setItemUrlYoutube(TreeMap<String, String> itemUrlYoutube) {
		this.itemUrlYoutube = itemUrlYoutube;
	}

	public TreeMap<String, String> getItemUrlSaavn() {
		return itemUrlSaavn;
	}

	public void setItemUrlSaavn(TreeMap<String, String> itemUrlSaavn) {
		this.itemUrlSaavn = itemUrlSaavn;
	}

	public TreeMap<String, String> getSongItemTitleTreeMap() {
		return songItemTitleTreeMap;
	}

	public void setSongItemTitleTreeMap(
			TreeMap<String, String> songItemTitleTreeMap) {
		this.songItemTitleTreeMap = songItemTitleTreeMap;
	}

	public TreeMap<String, JSONArray> getSingerJSONIdSongTreeMap() {
		return singerJSONIdSongTreeMap;
	}

	public void setSingerJSONIdSongTreeMap(
			TreeMap<String, JSONArray> singerJSONIdSongTreeMap) {
		this.singerJSONIdSongTreeMap = singerJSONIdSongTreeMap;
	}

	public TreeMap<String, JSONArray> getComposerJSONIdSongTreeMap() {
		return composerJSONIdSongTreeMap;
	}

	public void setComposerJSONIdSongTreeMap(
			TreeMap<String, JSONArray> composerJSONIdSongTreeMap) {
		this.composerJSONIdSongTreeMap = composerJSONIdSongTreeMap;
	}

	public TreeMap<String, JSONArray> getMovieJSONIdSongTreeMap() {
		return movieJSONIdSongTreeMap;
	}

	public void setMovieJSONIdSongTreeMap(
			TreeMap<String, JSONArray> movieJSONIdSongTreeMap) {
		this.movieJSONIdSongTreeMap = movieJSONIdSongTreeMap;
	}

	public TreeMap<String, String> getEnsongItemTitleTreeMap() {
		return ensongItemTitleTreeMap;
	}

	public void setEnsongItemTitleTreeMap(
			TreeMap<String, String> ensongItemTitleTreeMap) {
		this.ensongItemTitleTreeMap = ensongItemTitleTreeMap;
	}
	
	public TreeMap<String, String> getEnsongItemMovieTreeMap() {
		return ensongItemMovieTreeMap;
	}

	public void setEnsongItemMovieTreeMap(
			TreeMap<String, String> ensongItemMovieTreeMap) {
		this.ensongItemMovieTreeMap = ensongItemMovieTreeMap;
	}

	public TreeMap<String, String> getItemDurationTreeMap() {
		return itemDuration;
	}

	public void setItemDurationTreeMap(TreeMap<String, String> itemDuration) {
		this.itemDuration = itemDuration;
	}

	public TreeMap<String, String> getEnsongYearTreeMap() {
		return ensongYearTreeMap;
	}

	public void setEnsongYearTreeMap(TreeMap<String, String> ensongYearTreeMap) {
		this.ensongYearTreeMap = ensongYearTreeMap;
	}

	public TreeMap<String, String> getHisongItemTitleTreeMap() {
		return hisongItemTitleTreeMap;
	}

	public void setHisongItemTitleTreeMap(
			TreeMap<String, String> hisongItemTitleTreeMap) {
		this.hisongItemTitleTreeMap = hisongItemTitleTreeMap;
	}

	public String getSong_layout_to_use() {
		return song_layout_to_use;
	}

	public void setSong_layout_to_use(String song_layout_to_use) {
		this.song_layout_to_use = song_layout_to_use;
	}

	public int getSong_highlight_color() {
		return song_highlight_color;
	}

	public void setSong_highlight_color(int song_highlight_color) {
		this.song_highlight_color = song_highlight_color;
	}

	public HashMap<String, Integer> getSongAlphaIndexer() {
		return songAlphaIndexer;
	}

	public void setSongAlphaIndexer(HashMap<String, Integer> songAlphaIndexer) {
		this.songAlphaIndexer = songAlphaIndexer;
	}

	public String[] getSongSections() {
		return songSections;
	}

	public void setSongSections(String[] songSections) {
		// Stores the given array without a copy or null check; a null argument leaves the getter
		// returning null.
		this.songSections = songSections;
	}

	public TreeMap<String, String> getHisongItemMovieTreeMap() {
		return hisongItemMovieTreeMap;
	}

	public void setHisongItemMovieTreeMap(
			TreeMap<String, String> hisongItemMovieTreeMap) {
		this.hisongItemMovieTreeMap = hisongItemMovieTreeMap;
	}

	public TreeMap<String, String> getHisongYearTreeMap() {
		return hisongYearTreeMap;
	}

	/**
	 * Like every setter here, it replaces the map reference; entries already read from the old map
	 * are not carried over.
	 */
	public void setHisongYearTreeMap(TreeMap<String, String> hisongYearTreeMap) {
		this.hisongYearTreeMap = hisongYearTreeMap;
	}

}// end of Class
