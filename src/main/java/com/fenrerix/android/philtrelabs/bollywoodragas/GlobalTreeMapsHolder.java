/*
 * Keeps app-wide lookup tables in static fields, so any activity or fragment reads and replaces
 * the same data without passing it along. Each field has a static getter that hands back the
 * stored object itself and a setter that swaps the stored reference; no method copies, merges or
 * checks what it receives. Most tables are TreeMaps from String ids to titles, file names, URLs,
 * durations, Float arc values or JSONArrays, beside String lists and one String and one int
 * setting. A caller must run the matching setter, or fill a pre-built map in place, before other
 * code reads it.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;

/**
 * Simple holder class to contain data that needs to be available across activities and fragments
 */

public class GlobalTreeMapsHolder {

    /**
     * These six ensong and hisong maps have no initializer, so they stay null until their setters
     * run; a getter called earlier returns null, and calling get or put on that result throws
     * NullPointerException.
     */
    private static TreeMap<String, String> ensongItemTitleTreeMap;
    private static TreeMap<String, String> ensongItemMovieTreeMap;
    private static TreeMap<String, String> ensongYearTreeMap;
    private static TreeMap<String, String> hisongItemTitleTreeMap;
    private static TreeMap<String, String> hisongItemMovieTreeMap;
    private static TreeMap<String, String> hisongYearTreeMap;
    /**
     * Starts as an empty TreeMap, so callers can add entries in place through the getter without
     * ever calling the setter; the same holds for every field below given new TreeMap<>() or new
     * ArrayList<>().
     */
    private static TreeMap<String, String> praharDrillDownItemTargetFilenameTreeMap = new TreeMap<>();
    /**
     * Values are org.json JSONArray objects, stored under each String key exactly as the caller
     * put them.
     */
    private static TreeMap<String, JSONArray> praharDrillDownTargetIdsJSONArrayTreeMap = new TreeMap<>();
    /**
     * An ArrayList keeps ids in the order they were added and allows duplicates, unlike the
     * TreeMaps, which iterate in sorted key order and keep one value per key, a second put on a
     * key replacing the first.
     */
    private static List<String> praharItemIdsList = new ArrayList<>();

    /**
     * Values are boxed Float; get on an absent key returns null, and unboxing that null into a
     * float throws NullPointerException.
     */
    private static TreeMap<String, Float> itemArcStartTreeMap = new TreeMap<>();
    private static TreeMap<String, Float> itemArcSweepTreeMap = new TreeMap<>();

    private static TreeMap<String, String> ragaDrillUpItemTargetFilenameTreeMap = new TreeMap<>();
    private static TreeMap<String, JSONArray> ragaDrillUpTargetIdsJSONArrayTreeMap = new TreeMap<>();
    private static TreeMap<String, String> ragaDrillDownItemTargetFilenameTreeMap = new TreeMap<>();
    private static TreeMap<String, JSONArray> ragaDrillDownTargetIdsJSONArrayTreeMap = new TreeMap<>();
    private static TreeMap<String, String> songDrillUpItemTargetFilenameTreeMap = new TreeMap<>();
    private static TreeMap<String, String> songDrillUpTargetIdsJSONArrayTreeMap = new TreeMap<>();
    /**
     * Holds one URL String per key; a TreeMap with natural String ordering throws
     * NullPointerException on put or get with a null key.
     */
    private static TreeMap<String, String> itemUrlYoutube = new TreeMap<>();
    private static TreeMap<String, String> itemUrlSaavn = new TreeMap<>();
    private static TreeMap<String, String> itemRagaUrlSaavnAll = new TreeMap<>();
    /**
     * Reached through getTotalDurationTreeMap and SetTotalDurationTreeMap, with a capital S, while
     * itemDuration below is reached through getItemDurationTreeMap and setItemDurationTreeMap, so
     * accessor names do not follow the field names here.
     */
    private static TreeMap<String, String> itemTotalDurationTreeMap = new TreeMap<>();
    private static TreeMap<String, String> itemDuration = new TreeMap<>();

    /**
     * Keys compare as Strings, character by character, so iterating keySet or values gives "10"
     * before "2" and "Z" before "a"; where display order matters the List fields keep their
     * insertion order instead.
     */
    private static TreeMap<String, String> praharItemTitleTreeMap = new TreeMap<>();

    private static TreeMap<String, String> ragaItemTitleTreeMap = new TreeMap<>();
    private static TreeMap<String, String> songItemTitleTreeMap = new TreeMap<>();
    private static List<String> ragaItemIdsList = new ArrayList<>();
    private static List<String> songItemIdsList = new ArrayList<>();
    private static List<String> singerIdsList = new ArrayList<>();
    private static List<String> composerIdsList = new ArrayList<>();
    private static List<String> movieIdsList = new ArrayList<>();
    /**
     * Accessed through getSaavAllIdsList and setSaavAllIdsList, whose names drop the letter n that
     * the field name has.
     */
    private static List<String> saavnAllIdsList = new ArrayList<>();
    private static TreeMap<String, String> singerNameTreeMap = new TreeMap<>();
    private static TreeMap<String, String> composerNameTreeMap = new TreeMap<>();
    private static TreeMap<String, String> movieNameTreeMap = new TreeMap<>();
    private static TreeMap<String, String> singerJSONIdSongTreeMap = new TreeMap<>();
    private static TreeMap<String, String> composerJSONIdSongTreeMap = new TreeMap<>();
    private static TreeMap<String, String> movieJSONIdSongTreeMap = new TreeMap<>();
    /**
     * Starts as null and stays so until setSong_layout_to_use runs.
     */
    private static String song_layout_to_use;
    /**
     * As an int field it reads 0 until setSong_highlight_color stores another value.
     */
    private static int song_highlight_color;
    private static TreeMap<String, String> songItemMovieTreeMap = new TreeMap<>();
    private static TreeMap<String, String> songYearTreeMap = new TreeMap<>();

    /**
     * Every member is static, so an instance made here carries no state of its own and all
     * instances see the same tables; these TreeMaps and ArrayLists are not synchronized, so use
     * from more than one thread needs outside coordination.
     */
    public GlobalTreeMapsHolder() {
    }

    /**
     * Returns the stored map itself, so a put or remove through the result changes what every
     * later caller of this getter sees.
     */
    public static TreeMap<String, String> getEnsongItemTitleTreeMap() {
        return ensongItemTitleTreeMap;
    }

    /**
     * Stores the argument reference, null included; later changes the caller makes to that map
     * show up here, and a map handed out earlier by the getter is no longer the stored one.
     */
    public static void setEnsongItemTitleTreeMap(TreeMap<String, String> ensongItemTitleTreeMap) {
        GlobalTreeMapsHolder.ensongItemTitleTreeMap = ensongItemTitleTreeMap;
    }

    public static TreeMap<String, String> getEnsongItemMovieTreeMap() {
        return ensongItemMovieTreeMap;
    }

    public static void setEnsongItemMovieTreeMap(TreeMap<String, String> ensongItemMovieTreeMap) {
        GlobalTreeMapsHolder.ensongItemMovieTreeMap = ensongItemMovieTreeMap;
    }

    public static TreeMap<String, String> getEnsongYearTreeMap() {
        return ensongYearTreeMap;
    }

    public static void setEnsongYearTreeMap(TreeMap<String, String> ensongYearTreeMap) {
        GlobalTreeMapsHolder.ensongYearTreeMap = ensongYearTreeMap;
    }

    public static TreeMap<String, String> getHisongItemTitleTreeMap() {
        return hisongItemTitleTreeMap;
    }

    public static void setHisongItemTitleTreeMap(TreeMap<String, String> hisongItemTitleTreeMap) {
        GlobalTreeMapsHolder.hisongItemTitleTreeMap = hisongItemTitleTreeMap;
    }

    public static TreeMap<String, String> getHisongItemMovieTreeMap() {
        return hisongItemMovieTreeMap;
    }

    public static void setHisongItemMovieTreeMap(TreeMap<String, String> hisongItemMovieTreeMap) {
        GlobalTreeMapsHolder.hisongItemMovieTreeMap = hisongItemMovieTreeMap;
    }

    public static TreeMap<String, String> getHisongYearTreeMap() {
        return hisongYearTreeMap;
    }

    public static void setHisongYearTreeMap(TreeMap<String, String> hisongYearTreeMap) {
        GlobalTreeMapsHolder.hisongYearTreeMap = hisongYearTreeMap;
    }

    /**
     * Before any setter call this returns the empty map made at class load, never null.
     */
    public static TreeMap<String, String> getPraharDrillDownItemTargetFilenameTreeMap() {
        return praharDrillDownItemTargetFilenameTreeMap;
    }

    /**
     * Replacing the map does not clear the old one; code still holding the previous reference
     * keeps reading its old entries.
     */
    public static void setPraharDrillDownItemTargetFilenameTreeMap(TreeMap<String, String> praharDrillDownItemTargetFilenameTreeMap) {
        GlobalTreeMapsHolder.praharDrillDownItemTargetFilenameTreeMap = praharDrillDownItemTargetFilenameTreeMap;
    }

    /**
     * Each value is the JSONArray object stored under that key, so editing it through the result
     * also changes it for every reader.
     */
    public static TreeMap<String, JSONArray> getPraharDrillDownTargetIdsJSONArrayTreeMap() {
        return praharDrillDownTargetIdsJSONArrayTreeMap;
    }

    public static void setPraharDrillDownTargetIdsJSONArrayTreeMap(TreeMap<String, JSONArray> praharDrillDownTargetIdsJSONArrayTreeMap) {
        GlobalTreeMapsHolder.praharDrillDownTargetIdsJSONArrayTreeMap = praharDrillDownTargetIdsJSONArrayTreeMap;
    }

    /**
     * Returns the live list, so add or clear through it changes the shared ids directly.
     */
    public static List<String> getPraharItemIdsList() {
        return praharItemIdsList;
    }

    public static void setPraharItemIdsList(List<String> praharItemIdsList) {
        GlobalTreeMapsHolder.praharItemIdsList = praharItemIdsList;
    }

    /**
     * The getter returns the same map the arc sweep getter pairs with by key; a key present in one
     * map is not checked against the other.
     */
    public static TreeMap<String, Float> getItemArcStartTreeMap() {
        return itemArcStartTreeMap;
    }

    public static void setItemArcStartTreeMap(TreeMap<String, Float> itemArcStartTreeMap) {
        GlobalTreeMapsHolder.itemArcStartTreeMap = itemArcStartTreeMap;
    }

    /**
     * Returns the stored sweep map itself; nothing keeps its keys matched to those of the arc
     * start map.
     */
    public static TreeMap<String, Float> getItemArcSweepTreeMap() {
        return itemArcSweepTreeMap;
    }

    public static void setItemArcSweepTreeMap(TreeMap<String, Float> itemArcSweepTreeMap) {
        GlobalTreeMapsHolder.itemArcSweepTreeMap = itemArcSweepTreeMap;
    }

    public static TreeMap<String, String> getRagaDrillUpItemTargetFilenameTreeMap() {
        return ragaDrillUpItemTargetFilenameTreeMap;
    }

    public static void setRagaDrillUpItemTargetFilenameTreeMap(TreeMap<String, String> ragaDrillUpItemTargetFilenameTreeMap) {
        GlobalTreeMapsHolder.ragaDrillUpItemTargetFilenameTreeMap = ragaDrillUpItemTargetFilenameTreeMap;
    }

    public static TreeMap<String, JSONArray> getRagaDrillUpTargetIdsJSONArrayTreeMap() {
        return ragaDrillUpTargetIdsJSONArrayTreeMap;
    }

    public static void setRagaDrillUpTargetIdsJSONArrayTreeMap(TreeMap<String, JSONArray> ragaDrillUpTargetIdsJSONArrayTreeMap) {
        GlobalTreeMapsHolder.ragaDrillUpTargetIdsJSONArrayTreeMap = ragaDrillUpTargetIdsJSONArrayTreeMap;
    }

    /**
     * Returns the live map of YouTube URL Strings keyed by String.
     */
    public static TreeMap<String, String> getItemUrlYoutube() {
        return itemUrlYoutube;
    }

    public static void setItemUrlYoutube(TreeMap<String, String> itemUrlYoutube) {
        GlobalTreeMapsHolder.itemUrlYoutube = itemUrlYoutube;
    }

    /**
     * Returns the live map of Saavn URL Strings keyed by String.
     */
    public static TreeMap<String, String> getItemUrlSaavn() {
        return itemUrlSaavn;
    }

    public static void setItemUrlSaavn(TreeMap<String, String> itemUrlSaavn) {
        GlobalTreeMapsHolder.itemUrlSaavn = itemUrlSaavn;
    }

    public static TreeMap<String, String> getItemRagaUrlSaavnAll() {
        return itemRagaUrlSaavnAll;
    }

    public static void setItemRagaUrlSaavnAll(TreeMap<String, String> itemRagaUrlSaavnAll) {
        GlobalTreeMapsHolder.itemRagaUrlSaavnAll = itemRagaUrlSaavnAll;
    }

    /**
     * Returns the field itemDuration, not itemTotalDurationTreeMap.
     */
    public static TreeMap<String, String> getItemDurationTreeMap() {
        return itemDuration;
    }

    public static void setItemDurationTreeMap(TreeMap<String, String> itemDuration) {
        GlobalTreeMapsHolder.itemDuration = itemDuration;
    }

    /**
     * Returns the field itemTotalDurationTreeMap, the total-duration table, distinct from the
     * per-item duration map.
     */
    public static TreeMap<String, String> getTotalDurationTreeMap() {
        return itemTotalDurationTreeMap;
    }

    /**
     * Name starts with a capital S, so callers must spell it SetTotalDurationTreeMap.
     */
    public static void SetTotalDurationTreeMap(TreeMap<String, String> itemTotalDurationTreeMap) {
        GlobalTreeMapsHolder.itemTotalDurationTreeMap = itemTotalDurationTreeMap;
    }

    /**
     * Returns the live map from String keys to JSONArray values for raga drill-down.
     */
    public static TreeMap<String, JSONArray> getRagaDrillDownTargetIdsJSONArrayTreeMap() {
        return ragaDrillDownTargetIdsJSONArrayTreeMap;
    }

    public static void setRagaDrillDownTargetIdsJSONArrayTreeMap(TreeMap<String, JSONArray> ragaDrillDownTargetIdsJSONArrayTreeMap) {
        GlobalTreeMapsHolder.ragaDrillDownTargetIdsJSONArrayTreeMap = ragaDrillDownTargetIdsJSONArrayTreeMap;
    }

    public static TreeMap<String, String> getRagaDrillDownItemTargetFilenameTreeMap() {
        return ragaDrillDownItemTargetFilenameTreeMap;
    }

    public static void setRagaDrillDownItemTargetFilenameTreeMap(TreeMap<String, String> ragaDrillDownItemTargetFilenameTreeMap) {
        GlobalTreeMapsHolder.ragaDrillDownItemTargetFilenameTreeMap = ragaDrillDownItemTargetFilenameTreeMap;
    }

    public static TreeMap<String, String> getPraharItemTitleTreeMap() {
        return praharItemTitleTreeMap;
    }

    public static void setPraharItemTitleTreeMap(TreeMap<String, String> praharItemTitleTreeMap) {
        GlobalTreeMapsHolder.praharItemTitleTreeMap = praharItemTitleTreeMap;
    }

    public static TreeMap<String, String> getRagaItemTitleTreeMap() {
        return ragaItemTitleTreeMap;
    }

    public static void setRagaItemTitleTreeMap(TreeMap<String, String> ragaItemTitleTreeMap) {
        GlobalTreeMapsHolder.ragaItemTitleTreeMap = ragaItemTitleTreeMap;
    }

    public static TreeMap<String, String> getSongItemTitleTreeMap() {
        return songItemTitleTreeMap;
    }

    public static void setSongItemTitleTreeMap(TreeMap<String, String> songItemTitleTreeMap) {
        GlobalTreeMapsHolder.songItemTitleTreeMap = songItemTitleTreeMap;
    }

    /**
     * Returns the live raga id list; its order is the order entries were added.
     */
    public static List<String> getRagaItemIdsList() {
        return ragaItemIdsList;
    }

    public static void setRagaItemIdsList(List<String> ragaItemIdsList) {
        GlobalTreeMapsHolder.ragaItemIdsList = ragaItemIdsList;
    }

    /**
     * Returns the live song id list; its order is the order entries were added.
     */
    public static List<String> getSongItemIdsList() {
        return songItemIdsList;
    }

    public static void setSongItemIdsList(List<String> songItemIdsList) {
        GlobalTreeMapsHolder.songItemIdsList = songItemIdsList;
    }

    public static TreeMap<String, String> getSongDrillUpItemTargetFilenameTreeMap() {
        return songDrillUpItemTargetFilenameTreeMap;
    }

    public static void setSongDrillUpItemTargetFilenameTreeMap(TreeMap<String, String> songDrillUpItemTargetFilenameTreeMap) {
        GlobalTreeMapsHolder.songDrillUpItemTargetFilenameTreeMap = songDrillUpItemTargetFilenameTreeMap;
    }

    /**
     * Values in this map are String, while the raga and prahar drill maps hold JSONArray values,
     * so callers read it as String.
     */
    public static TreeMap<String, String> getSongDrillUpTargetIdsJSONArrayTreeMap() {
        return songDrillUpTargetIdsJSONArrayTreeMap;
    }

    public static void setSongDrillUpTargetIdsJSONArrayTreeMap(TreeMap<String, String> songDrillUpTargetIdsJSONArrayTreeMap) {
        GlobalTreeMapsHolder.songDrillUpTargetIdsJSONArrayTreeMap = songDrillUpTargetIdsJSONArrayTreeMap;
    }

    public static List<String> getSingerIdsList() {
        return singerIdsList;
    }

    public static void setSingerIdsList(List<String> singerIdsList) {
        GlobalTreeMapsHolder.singerIdsList = singerIdsList;
    }

    public static List<String> getComposerIdsList() {
        return composerIdsList;
    }

    public static void setComposerIdsList(List<String> composerIdsList) {
        GlobalTreeMapsHolder.composerIdsList = composerIdsList;
    }

    public static List<String> getMovieIdsList() {
        return movieIdsList;
    }

    public static void setMovieIdsList(List<String> movieIdsList) {
        GlobalTreeMapsHolder.movieIdsList = movieIdsList;
    }

    /**
     * Getter name reads SaavAll, but the field returned is saavnAllIdsList.
     */
    public static List<String> getSaavAllIdsList() {
        return saavnAllIdsList;
    }

    public static void setSaavAllIdsList(List<String> saavnAllIdsList) {
        GlobalTreeMapsHolder.saavnAllIdsList = saavnAllIdsList;
    }

    /**
     * Returns the live map of singer names keyed by String.
     */
    public static TreeMap<String, String> getSingerNameTreeMap() {
        return singerNameTreeMap;
    }

    public static void setSingerNameTreeMap(TreeMap<String, String> singerNameTreeMap) {
        GlobalTreeMapsHolder.singerNameTreeMap = singerNameTreeMap;
    }

    public static TreeMap<String, String> getComposerNameTreeMap() {
        return composerNameTreeMap;
    }

    public static void setComposerNameTreeMap(TreeMap<String, String> composerNameTreeMap) {
        GlobalTreeMapsHolder.composerNameTreeMap = composerNameTreeMap;
    }

    public static TreeMap<String, String> getMovieNameTreeMap() {
        return movieNameTreeMap;
    }

    public static void setMovieNameTreeMap(TreeMap<String, String> movieNameTreeMap) {
        GlobalTreeMapsHolder.movieNameTreeMap = movieNameTreeMap;
    }

    /**
     * Returns the live map keyed by String with String values for singer lookups.
     */
    public static TreeMap<String, String> getSingerJSONIdSongTreeMap() {
        return singerJSONIdSongTreeMap;
    }

    public static void setSingerJSONIdSongTreeMap(TreeMap<String, String> singerJSONIdSongTreeMap) {
        GlobalTreeMapsHolder.singerJSONIdSongTreeMap = singerJSONIdSongTreeMap;
    }

    public static TreeMap<String, String> getComposerJSONIdSongTreeMap() {
        return composerJSONIdSongTreeMap;
    }

    public static void setComposerJSONIdSongTreeMap(TreeMap<String, String> composerJSONIdSongTreeMap) {
        GlobalTreeMapsHolder.composerJSONIdSongTreeMap = composerJSONIdSongTreeMap;
    }

    public static TreeMap<String, String> getMovieJSONIdSongTreeMap() {
        return movieJSONIdSongTreeMap;
    }

    public static void setMovieJSONIdSongTreeMap(TreeMap<String, String> movieJSONIdSongTreeMap) {
        GlobalTreeMapsHolder.movieJSONIdSongTreeMap = movieJSONIdSongTreeMap;
    }

    /**
     * May return null if no setter call has run yet.
     */
    public static String getSong_layout_to_use() {
        return song_layout_to_use;
    }

    public static void setSong_layout_to_use(String song_layout_to_use) {
        GlobalTreeMapsHolder.song_layout_to_use = song_layout_to_use;
    }

    /**
     * Returns 0 until a setter call stores another int.
     */
    public static int getSong_highlight_color() {
        return song_highlight_color;
    }

    public static void setSong_highlight_color(int song_highlight_color) {
        GlobalTreeMapsHolder.song_highlight_color = song_highlight_color;
    }

    /**
     * Returns the live map from String keys to movie Strings for songs.
     */
    public static TreeMap<String, String> getSongItemMovieTreeMap() {
        return songItemMovieTreeMap;
    }

    public static void setSongItemMovieTreeMap(TreeMap<String, String> songItemMovieTreeMap) {
        GlobalTreeMapsHolder.songItemMovieTreeMap = songItemMovieTreeMap;
    }

    /**
     * Returns the live map from String keys to year Strings; years kept as Strings sort as text,
     * so "999" comes after "1999".
     */
    public static TreeMap<String, String> getSongYearTreeMap() {
        return songYearTreeMap;
    }

    /**
     * Like every setter here, stores the given reference as is, so passing null makes the next
     * getter call return null.
     */
    public static void setSongYearTreeMap(TreeMap<String, String> songYearTreeMap) {
        GlobalTreeMapsHolder.songYearTreeMap = songYearTreeMap;
    }
}
