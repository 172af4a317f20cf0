/*
 * Builds an HTML page about the selected song and its raga and shows it in a WebView. loadData
 * reads the language and song id from shared preferences, looks up title, film, year, composers
 * and singers in GlobalTreeMapsHolder, fills placeholders in a template chosen by language and
 * screen size, appends the raga section from loadRagaEssentialsData, and loads the result.
 * onResume drives this: it loads the page, then asks DownloadFileClass whether vocal audio exists
 * for the selected raga, and the callback toggles the vocal icons in the stored template, flags
 * the activity and reloads the WebView. A connectivity receiver, registered in onResume and
 * unregistered in onPause, repeats that check when the network changes. context, activity and
 * songDetailsActivity are set again in onStart and onResume and cleared in onPause and onDestroy.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fragment hosted by SongDetailsActivity; the page built here is held in songsDetailsTemplate so
 * the audio check can edit and reload it without rebuilding.
 */
public class SongDetailsFragment extends Fragment {

    private View view;
    public WebView songDetailsWebView;
    /**
     * Set by loadData by wrapping the song id in brackets, so id 42 gives the one-element array
     * [42].
     */
    public JSONArray targetid;
    /**
     * Id lists are replaced from the song's JSON arrays whenever the song has an entry in the
     * matching map.
     */
    private List<String> singerIdList=new ArrayList<String>();
    private List<String> composerIdList=new ArrayList<String>();
    private String songName="", film="", year="";
    /**
     * Name lists hold only ids that were found in the name maps, so they can be shorter than the
     * id lists.
     */
    private List<String> singersNameList=new ArrayList<String>();
    private List<String> composersNameList=new ArrayList<String>();
    private Miscellaneous miscellaneous;
    private XmlData xmlData;
    /**
     * Raga fields are filled from the parsed XML in loadRagaEssentialsData; the _w variants are
     * written into the page only for English.
     */
    private String ragasummary="", thaat="", melakarta="", aaroh="", avroh="", pakad="",vaadi="", samvaadi="",
            extraInfo="", jaati="", aaroh_w="", avroh_w="", pakad_w="", vaadi_w="", samvaadi_w="";
    private String templatefilename;
    String RagaEssentialsHtmlString="";
    /**
     * Set by hideURLIcons and must be non-null before the template is filled, because
     * String.replace throws on a null replacement.
     */
    private String listenIconPath, watchIconPath, watchText, listenText;
    private Context context;
    private String language, songId;
    /**
     * Full page HTML; the audio-check callback treats an empty string as "no page built yet" and
     * onDestroy resets it to empty.
     */
    private String songsDetailsTemplate;
    BroadcastReceiver receiver=null;
    private String songDetailsTemplateFileName;
    public String htmlstring;
    public String htmlstring1;
    public String targetFileName;
    public DownloadFileClass downloadFileClass;
    private FragmentActivity activity;
    public SongDetailsActivity songDetailsActivity;
    /**
     * Limits loadData to one reload-and-retry per fragment instance, so repeated failures cannot
     * recurse without end.
     */
    private boolean dataReloaded=false;

    public SongDetailsFragment()
    {

    }

    /**
     * Only inflates the layout and captures references; the page itself is loaded in onResume. The
     * cast throws ClassCastException if the host is not a SongDetailsActivity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        activity=getActivity();
        view = inflater.inflate(R.layout.song_action, container, false);
        songDetailsWebView=(WebView)view.findViewById(R.id.songDetails);
        songDetailsActivity=(SongDetailsActivity)activity;
        return view;
    }


    /**
     * Builds and shows the song page; on any exception it reloads the global maps and calls itself
     * once more, guarded by dataReloaded.
     */
    public void loadData()
    {
        try
        {
            miscellaneous=new Miscellaneous();
            this.language = miscellaneous.getLanguageFromSharedPreference(this.context);
            miscellaneous.setLocale(language, this.context);


            // The global maps are static and can be null after the process is recreated, so they
            // are rebuilt from the JSON data file before any lookup.
            if(GlobalTreeMapsHolder.getSongItemTitleTreeMap()==null)
            {
                miscellaneous.readJsonDataFile(context);
                miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(activity);
            }


            this.songId=miscellaneous.getSelectedSongIdFromSharedPreference(this.context);

            // Must run before the template is filled, since it sets the icon paths and titles that
            // are substituted below.
            hideURLIcons();

            try
            {
                targetid=new JSONArray("["+songId+"]");
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }


            // A missing title yields null, which makes the replace below throw and sends control
            // to the retry in the catch block.
            this.songName=GlobalTreeMapsHolder.getSongItemTitleTreeMap().get(songId);

            if(GlobalTreeMapsHolder.getMovieJSONIdSongTreeMap().containsKey(songId))
            {
                String movieId = "";
                try
                {
                    // The song-to-movie value is JSON array text and only its first id is used, so
                    // "[7,9]" gives movie "7". If parsing fails movieId stays empty and the name
                    // lookup is done with the empty id.
                    movieId = jSONIdsToList(new JSONArray(GlobalTreeMapsHolder.getMovieJSONIdSongTreeMap().get(songId))).get(0);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                this.film=GlobalTreeMapsHolder.getMovieNameTreeMap().get(movieId);
            }


            if(GlobalTreeMapsHolder.getSongYearTreeMap().containsKey(songId))
            {
                this.year = GlobalTreeMapsHolder.getSongYearTreeMap().get(songId);
            }

            // Assigned here but not read anywhere else in this class.
            targetFileName = "composers_" + miscellaneous.getLanguageFromSharedPreference(context);


            int i;

            // Composer ids with no entry in the name map are skipped silently; the same rule holds
            // for singers below.
            if (GlobalTreeMapsHolder.getComposerJSONIdSongTreeMap().containsKey(songId))
            {
                composerIdList=jSONIdsToList(new JSONArray(GlobalTreeMapsHolder.getComposerJSONIdSongTreeMap().get(songId)));

                composersNameList=new ArrayList<String>();
                for(i=0; i< composerIdList.size(); i++)
                {
                    if(GlobalTreeMapsHolder.getComposerNameTreeMap().containsKey(composerIdList.get(i)))
                    {
                        composersNameList.add(GlobalTreeMapsHolder.getComposerNameTreeMap().get(composerIdList.get(i)));
                    }
                }
            }


            if(GlobalTreeMapsHolder.getSingerJSONIdSongTreeMap().containsKey(songId))
            {
                singerIdList=jSONIdsToList(new JSONArray(GlobalTreeMapsHolder.getSingerJSONIdSongTreeMap().get(songId)));

                singersNameList=new ArrayList<String>();
                for(i=0; i<singerIdList.size(); i++)
                {
                    if(GlobalTreeMapsHolder.getSingerNameTreeMap().containsKey(singerIdList.get(i)))
                    {
                        singersNameList.add(GlobalTreeMapsHolder.getSingerNameTreeMap().get(singerIdList.get(i)));
                    }
                 }
            }
            // Only large screens use the "-large" template folder; normal and every other size
            // share the default one. With language "en" on a large screen the path is
            // "template-en-large/songdetail.html".
            switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    songDetailsTemplateFileName = "template-" + miscellaneous.getLanguageFromSharedPreference(context) + "-large/songdetail.html";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    songDetailsTemplateFileName = "template-" + miscellaneous.getLanguageFromSharedPreference(context) + "/songdetail.html";
                    break;
                default:
                    songDetailsTemplateFileName = "template-" + miscellaneous.getLanguageFromSharedPreference(context) + "/songdetail.html";
                    break;
            }

            songsDetailsTemplate=miscellaneous.readFromHTMLTemplateFile(songDetailsTemplateFileName,context);

            songsDetailsTemplate=songsDetailsTemplate.replace("%%SONGNAME%%", songName);
            songsDetailsTemplate=songsDetailsTemplate.replace("%%FILM%%", film);
            songsDetailsTemplate=songsDetailsTemplate.replace("%%YEAR%%", year);

            String tempSingerName="";
            // Two or more singers become an HTML list, exactly one is inserted as plain text, and
            // none leaves the placeholder replaced by an empty string.
            if(singersNameList.size()>1)
            {
                tempSingerName="<ul class=liststyle>";
                for(int j=0; j<singersNameList.size(); j++)
                {
                    tempSingerName+="<li>"+singersNameList.get(j)+"</li>";
                }
                tempSingerName+="</ul>";
            }
            else if(singersNameList.size()==1)
            {
                tempSingerName=singersNameList.get(0);
            }



            songsDetailsTemplate=songsDetailsTemplate.replace("%%SINGER%%", tempSingerName);

            // Same formatting rule as singers: list for several, plain name for one, empty for
            // none.
            String tempComposerName="";
            if(composersNameList.size()>1)
            {
                tempComposerName="<ul class=liststyle>";
                for(int j=0; j<composersNameList.size(); j++)
                {
                    tempComposerName+="<li>"+composersNameList.get(j)+"</li>";
                }
                tempComposerName+="</ul>";
            }
            else if(composersNameList.size()==1)
            {
                tempComposerName=composersNameList.get(0);
            }

            songsDetailsTemplate=songsDetailsTemplate.replace("%%COMPOSER%%", tempComposerName);
            songsDetailsTemplate=songsDetailsTemplate.replace("%%RAGATITLE%%", getString(R.string.ragaTitle));

            songsDetailsTemplate=songsDetailsTemplate.replace("%%LISTENPATH%%", listenIconPath);
            songsDetailsTemplate=songsDetailsTemplate.replace("%%WATCHPATH%%", watchIconPath);
            songsDetailsTemplate=songsDetailsTemplate.replace("%%TITLELISTEN%%", listenText);
            songsDetailsTemplate=songsDetailsTemplate.replace("%%TITLEWATCH%%", watchText);

            // The raga section is appended after the whole song template rather than substituted
            // into a placeholder.
            songsDetailsTemplate+=loadRagaEssentialsData();

            System.out.println(songsDetailsTemplate);

            // JavaScript is enabled so the page can call the host activity, which is exposed to
            // the page script under the name "action".
            songDetailsWebView.getSettings().setJavaScriptEnabled(true);
            songDetailsWebView.addJavascriptInterface(songDetailsActivity, "action");

            songDetailsWebView.setScrollbarFadingEnabled(false);
            songDetailsWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            // Caching is turned off so each reload shows the freshly built HTML.
            songDetailsWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            songDetailsWebView.loadDataWithBaseURL(null, songsDetailsTemplate, "text/html", "UTF-8", null);
        }
        catch(Exception ex)
        {
            // reload the global data holders and try again, once
            if(!dataReloaded)
            {
                // The flag is set before the recursive call, so a failure during the retry is
                // caught there and ends without another reload.
                dataReloaded=true;
                miscellaneous.readJsonDataFile(context);
                miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(activity);
                loadData();
            }
        }
    }


    /**
     * Converts each array element with toString, so [3,"5"] becomes ["3","5"]. On an error it
     * returns the elements collected so far; a null array gives an empty list.
     */
    public List<String> jSONIdsToList(JSONArray targertIds)
    {
        List<String> targetidslist=new ArrayList<String>();
        int i;
        try
        {

            for(i=0; i<targertIds.length(); i++)
            {
                targetidslist.add(targertIds.get(i).toString());
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return targetidslist;
    }


    /**
     * Chooses on or off icons and titles for the video and listen links of the current song id,
     * which must be set before this runs.
     */
    public void hideURLIcons()
    {
        if(GlobalTreeMapsHolder.getItemUrlYoutube().containsKey(songId))
        {
            // A stored URL of "0" or blank after trimming, compared case-insensitively, counts as
            // no link, so " 0 " shows the off icon with an empty title.
            if(GlobalTreeMapsHolder.getItemUrlYoutube().get(songId).trim().equalsIgnoreCase("0") || GlobalTreeMapsHolder.getItemUrlYoutube().get(songId).trim().equalsIgnoreCase(""))
            {
                watchIconPath="file:///android_res/drawable/watch_video_iconoff.png";
                watchText="";
            }
            else
            {
                watchIconPath="file:///android_res/drawable/watch_video_iconon.png";
                watchText=getString(R.string.youTubevideo);
            }
        }
        else
        {
            // A song with no entry in the map is treated the same as one with no link.
            watchIconPath="file:///android_res/drawable/watch_video_iconoff.png";
            watchText="";
        }


        // Same rule as for video: "0", blank or missing gives the off icon and an empty title.
        if(GlobalTreeMapsHolder.getItemUrlSaavn().containsKey(songId))
        {
            if(GlobalTreeMapsHolder.getItemUrlSaavn().get(songId).trim().equalsIgnoreCase("0") || GlobalTreeMapsHolder.getItemUrlSaavn().get(songId).trim().equalsIgnoreCase(""))
            {
                listenIconPath="file:///android_res/drawable/listen_iconoff.png";
                listenText="";
            }
            else
            {
                listenIconPath="file:///android_res/drawable/listen_iconon.png";
                listenText=getString(R.string.saavnlisten);
            }
        }
        else
        {
            listenIconPath="file:///android_res/drawable/listen_iconoff.png";
            listenText="";
        }
    }


    /**
     * References are taken again because onPause cleared them; the page is built before the audio
     * check so the callback has a template to edit.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        context = getActivity();

        activity=getActivity();

        songDetailsActivity=(SongDetailsActivity)activity;

        miscellaneous=new Miscellaneous();

        // Rebuilds the global maps if they were lost, as loadData does, before any lookup runs.
        if(GlobalTreeMapsHolder.getSongItemTitleTreeMap()==null)
        {
            miscellaneous.readJsonDataFile(activity);
            miscellaneous.LoadAllDataIntoGlobalTreeMapHolder(activity);
        }

        this.language = miscellaneous.getLanguageFromSharedPreference(this.context);
        miscellaneous.setLocale(language, getActivity());

        loadData();



        downloadFileClass = new DownloadFileClass(getActivity(), getActivity());
        // Callback from the vocal-audio check; it edits the stored HTML rather than rebuilding the
        // page unless the template is empty.
        downloadFileClass.setCheckFileExistenceInterface(new DownloadFileClass.iCheckFileExistence() {
            @Override
            public void checkFileExistence(Boolean fileExists) {


                // A non-empty template is edited in place; an empty one, as left by onDestroy, is
                // rebuilt by loadData first.
                if(!songsDetailsTemplate.equals(""))
                {
                    // With no audio the activity is told to refresh its connection state and
                    // marked unavailable, and the vocal icons are stripped from the page.
                    if (fileExists == false) {
                        if(activity instanceof SongDetailsActivity)
                        {
                            ((SongDetailsActivity) activity).internetConnectionStateChanged();
                            ((SongDetailsActivity) activity).audioFileAvailable = false;
                        }


                        songsDetailsTemplate = miscellaneous.hideVocalIcons(songsDetailsTemplate);
                    }
                    else {
                        if(activity instanceof SongDetailsActivity)
                        {
                            ((SongDetailsActivity) activity).audioFileAvailable = true;
                        }
                        songsDetailsTemplate = miscellaneous.showVocalIcons(songsDetailsTemplate);
                    }

                    // Reload is needed because editing the string does not change the WebView
                    // content already shown.
                    refreshWebViews();
                }
                else
                {
                    loadData();

                    if (fileExists == false) {
                        if(activity instanceof SongDetailsActivity)
                        {
                            ((SongDetailsActivity) activity).internetConnectionStateChanged();
                            ((SongDetailsActivity) activity).audioFileAvailable = false;
                        }


                        songsDetailsTemplate = miscellaneous.hideVocalIcons(songsDetailsTemplate);
                    }
                    else {
                        if(activity instanceof SongDetailsActivity)
                        {
                            ((SongDetailsActivity) activity).audioFileAvailable = true;
                        }
                        songsDetailsTemplate = miscellaneous.showVocalIcons(songsDetailsTemplate);
                    }
                    refreshWebViews();
                }
            }
        });
        // The check is keyed by the selected raga id from shared preferences, not by the song id.
        downloadFileClass.checkIfVocalIsAvailableOrNot(miscellaneous.getSelectedRaagIdFromSharedPreference(activity));

        System.out.println("onResume SongDetailsFragment");

        // Registered last because the receiver calls downloadFileClass, which must exist by then.
        registerNetworkStateListenerBroadcastReceiver();
    }

    /**
     * Nothing is saved; the page is rebuilt from shared preferences and the global maps on each
     * resume.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
    }

    /**
     * Builds the raga HTML section for the selected raga from the language-specific XML file, for
     * example the ragalistfile resource plus "_en". An empty summary means no data, and a short
     * plain-text message is returned instead.
     */
    public String loadRagaEssentialsData() {


        // A local instance is used here, shadowing the xmlData field.
        XmlData xmlData = new XmlData(activity);
        RagaEssentialsHtmlString = "";
        String xmlfilename = context.getResources().getString(R.string.ragalistfile) + "_"
                + miscellaneous.getLanguageFromSharedPreference(context);

        String ragaId =miscellaneous.getSelectedRaagIdFromSharedPreference(context);

        xmlData.ParseRagaInformation(xmlfilename, ragaId);

        if (xmlData.getItemRagaSummary().length() > 0) {
            ragasummary = xmlData.getItemRagaSummary();
            thaat = xmlData.getItemRagaThaat();
            melakarta = xmlData.getItemRagaMelakarta();

            aaroh = xmlData.getItemRagaAaroh();
            avroh = xmlData.getItemRagaAvroh();
            pakad = xmlData.getItemRagaPakad();
            vaadi = xmlData.getItemRagaVaadi();
            samvaadi = xmlData.getItemRagaSamVaadi();
            extraInfo = xmlData.getItemRagaExtraInfo();
            jaati = xmlData.getItemRagaJaati();

            aaroh_w = xmlData.getItemRagaAaroh_w();
            avroh_w = xmlData.getItemRagaAvroh_W();
            pakad_w = xmlData.getItemRagaPakad_w();
            vaadi_w = xmlData.getItemRagaVaadi_w();
            samvaadi_w = xmlData.getItemRagaSamVaadi_w();

            String htmlFileName="";

            // A non-empty melakarta selects the melakarta template; otherwise both thaat branches
            // pick the same file.
            if (!melakarta.equals("")) {
                htmlFileName = "ragainformation_melakarta.html";


            } else {

                if (!thaat.equals("")) {
                    htmlFileName = "ragainformation.html";
                } else {
                    htmlFileName = "ragainformation.html";
                }

            }

            // Same screen-size rule as the song template: only large screens use the "-large"
            // folder.
            switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    templatefilename="template-" + miscellaneous.getLanguageFromSharedPreference(context) + "-large/" + htmlFileName;
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    templatefilename="template-" + miscellaneous.getLanguageFromSharedPreference(context) + "/" + htmlFileName;
                    break;
                default:
                    templatefilename="template-" + miscellaneous.getLanguageFromSharedPreference(context) + "/" + htmlFileName;
                    break;
            }




            RagaEssentialsHtmlString = miscellaneous.readFromHTMLTemplateFile(templatefilename, activity);

            RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%RAGASUMMARY%%", ragasummary);
            RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%THAAT%%", thaat);
            RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%MELAKARTA%%", melakarta);

            RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%AAROH%%", aaroh);
            RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%AVROH%%", avroh);

            // With no pakad the whole row is removed; the markup must match the template text
            // exactly, so both the English and Hindi label rows are tried.
            if (!pakad.equals("")) {
                RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%PAKAD%%", pakad);
            } else {
                RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("<tr><td class=\"ragainfolabel\" colspan=2>Pakad:</td></tr><tr><td colspan=2>%%PAKAD%%</td></tr>", "");
                RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("<tr><td class=\"ragainfolabel\" colspan=2>पकड:</td></tr><tr><td colspan=2>%%PAKAD%%</td></tr>", "");
            }


            RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%VADI%%", vaadi);
            RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%SAMVADI%%", samvaadi);
            RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%EXTRAINFO%%", extraInfo);
            RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%JAATI%%", jaati);


            // The _w placeholders are substituted only for English; for other languages they are
            // not replaced here.
            if (language.equalsIgnoreCase("en")) {
                // flats are set as subscript, sharps as superscript
                vaadi_w = vaadi_w.replace("♭", "<sub>♭</sub>");
                // For example "D♭" becomes "D<sub>♭</sub>" and "F♯" becomes "F<sup>♯</sup>".
                vaadi_w = vaadi_w.replace("♯", "<sup>♯</sup>");
                RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%VADI_W%%", vaadi_w);

                samvaadi_w = samvaadi_w.replace("♭", "<sub>♭</sub>");
                samvaadi_w = samvaadi_w.replace("♯", "<sup>♯</sup>");
                RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%SAMVADI_W%%", samvaadi_w);

                aaroh_w = aaroh_w.replace("♭", "<sub>♭</sub>");
                aaroh_w = aaroh_w.replace("♯", "<sup>♯</sup>");
                RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%AAROH_W%%", aaroh_w);

                avroh_w = avroh_w.replace("♭", "<sub>♭</sub>");
                avroh_w = avroh_w.replace("♯", "<sup>♯</sup>");
                RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%AVROH_W%%", avroh_w);

                pakad_w = pakad_w.replace("♭", "<sub>♭</sub>");
                pakad_w = pakad_w.replace("♯", "<sup>♯</sup>");

                // An empty pakad_w removes its row, which again must match the English template
                // markup character for character.
                if (!pakad_w.equals("")) {
                    RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("%%PAKAD_W%%", pakad_w);
                } else {
                    RagaEssentialsHtmlString = RagaEssentialsHtmlString.replace("<tr><td class=\"ragainfolabel\" colspan=2>Pakad:</td></tr><tr><td colspan=2>%%PAKAD_W%%</td></tr>", "");
                }
            }
        } else {
            // Returned alone in place of the section, so the song page ends with this text.
            RagaEssentialsHtmlString = "No Raga Essentails Available.";
        }

        return RagaEssentialsHtmlString;
    }

    /**
     * Reloads whatever songsDetailsTemplate holds, so callers edit that string first.
     */
    public void refreshWebViews() {
        songDetailsWebView.loadDataWithBaseURL(null, songsDetailsTemplate, "text/html","UTF-8", null);
    }



    /**
     * References are dropped and the WebView is blanked, freed and destroyed; any exception during
     * teardown is printed and ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            context = null;

            songDetailsActivity = null;

            activity = null;

            songsDetailsTemplate = "";

            miscellaneous = null;

            // Loading a blank page first stops the current content before the WebView is
            // destroyed.
            songDetailsWebView.loadUrl("about:blank");

            songDetailsWebView.freeMemory();

            songDetailsWebView.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    /**
     * The receiver is unregistered before activity is cleared, because unregistering goes through
     * activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterNetworkStateListener();
        context = null;
        songDetailsActivity = null;
        activity = null;
    }

    /**
     * Restores the references that onPause cleared, before onResume runs.
     */
    @Override
    public void onStart() {
        super.onStart();
        activity = getActivity();
        context = getActivity();
        songDetailsActivity = (SongDetailsActivity) getActivity();

    }

    /**
     * Creates a new receiver on each call and stores it in the field, so every registration must
     * be matched by the unregister in onPause. The receiver uses the fragment's activity and
     * miscellaneous fields rather than its own context argument.
     */
    public void registerNetworkStateListenerBroadcastReceiver() {

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // CONNECTIVITY_ACTION is a sticky broadcast, so the last one is delivered right
                // after registering and triggers an extra audio check.
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    System.out.println("Network BroadCast received");


                    downloadFileClass.checkIfVocalIsAvailableOrNot(miscellaneous.getSelectedRaagIdFromSharedPreference(activity));


                }
            }
        };


        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }


    /**
     * Android throws IllegalArgumentException if this receiver is not currently registered, so
     * each call must follow a registration.
     */
    public void unregisterNetworkStateListener() {
        activity.unregisterReceiver(receiver);
    }

}
