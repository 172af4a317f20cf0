/*
 * Shows one raga's details in two custom web views: a notation table and a summary, each built by
 * filling an HTML template from a language- and screen-size-specific folder with values parsed
 * from an XML raga list. onCreateView wires the views and their arrow indicators, and onResume
 * rebuilds both pages through loadBothWebViews. onResume also creates a DownloadFileClass whose
 * callback swaps the vocal play icons, and registers a connectivity receiver that triggers that
 * check again; onPause unregisters it and drops the activity, helper and downloader. The notation
 * HTML lives in htmlstring, which the icon methods rewrite in place before refreshWebViews reloads
 * it.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class RaagInformation extends Fragment {
	/**
	 * Same object as activity, cast once so it can be handed to the notation page as its
	 * JavaScript interface; it is nulled in onPause and set again in onResume.
	 */
	public RagaInformationLayoutActivity ragaInformationLayoutActivity;

	/**
	 * Notation view, filled from htmlstring; it is the only view with JavaScript, the interface
	 * and the link-intercepting client.
	 */
	CustomWebView ragaInfoWebView;
	/**
	 * Summary view, filled from htmlstring1.
	 */
	CustomWebView ragaInfoSummary;
	private XmlData xmlData;
	/**
	 * Raw values copied from xmlData by loadData and loadSummary; an empty string means the XML
	 * gave no value, which drives the template and row choices in loadData.
	 */
	private String ragasummary="";
	private String thaat="";
	private String melakarta="";
	private String aaroh="";
	private String avroh="";
	private String pakad="";
	private String vaadi="";
	private String samvaadi="";
	private String extraInfo="";
	private String jaati="";
	
	/**
	 * Variants of the note fields that are substituted only when the language is English, after
	 * the two escaped characters are wrapped in sub and sup tags.
	 */
	private String aaroh_w="";
	private String avroh_w="";
	private String pakad_w="";
	private String vaadi_w="";
	private String samvaadi_w="";


	/**
	 * Arrow labels start hidden and are handed to the web views, which decide when to show them.
	 */
	private TextView tv_upArrow;
	private TextView tv_downArrow;
	private TextView tv_upArrow1;
	private TextView tv_downArrow1;

	private Miscellaneous miscellaneous;

	/**
	 * Asset paths of the templates last read for the notation page and the summary page.
	 */
	private String templatefilename;
	private String templatefilename1;

	/**
	 * Language code read once in onCreateView; loadData compares it, while the template paths read
	 * the preference again each time.
	 */
	private String language;

	/**
	 * Current notation HTML; an empty value means no page has been built yet, which the callbacks
	 * check before touching icons.
	 */
	public String htmlstring = "";
	public String htmlstring1 = "";
	/**
	 * Connectivity receiver, replaced on every registration so the one unregistered in onPause is
	 * the last one registered.
	 */
	public BroadcastReceiver receiver = null;

	private FragmentActivity activity;
	/**
	 * Reports vocal availability through the callback set in onResume; null between onPause and
	 * onResume.
	 */
	public DownloadFileClass downloadFileClass;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.raaginformation, container, false);

		// The activity must be a RagaInformationLayoutActivity, or this cast throws.
		activity = getActivity();
		ragaInformationLayoutActivity = (RagaInformationLayoutActivity) activity;

		ragaInfoWebView = (CustomWebView) v.findViewById(R.id.ragaNotation);
		ragaInfoSummary = (CustomWebView) v.findViewById(R.id.raagInformationWebView);

		tv_upArrow = (TextView) v.findViewById(R.id.upArrow);
		tv_downArrow = (TextView) v.findViewById(R.id.downArrow);
		tv_upArrow1 = (TextView) v.findViewById(R.id.upArrow1);
		tv_downArrow1 = (TextView) v.findViewById(R.id.downArrow1);

		// Arrows stay hidden until the web views report content to scroll.
		tv_upArrow.setVisibility(View.GONE);
		tv_downArrow.setVisibility(View.GONE);
		tv_upArrow1.setVisibility(View.GONE);
		tv_downArrow1.setVisibility(View.GONE);

		ragaInfoSummary.setTv_BottomArrow(tv_downArrow);
		ragaInfoSummary.setTv_TopArrow(tv_upArrow);
		ragaInfoWebView.setTv_BottomArrow(tv_downArrow1);
		ragaInfoWebView.setTv_TopArrow(tv_upArrow1);

		miscellaneous = new Miscellaneous();

		// Cached here because loadData runs later from onResume and reads this field.
		language = miscellaneous.getLanguageFromSharedPreference(getActivity());
		
		System.out.println("Raga id" + miscellaneous.getSelectedRaagIdFromSharedPreference(activity));
		 
		return v;
	}

	/**
	 * Reloads only the notation view from htmlstring; the summary view is not touched.
	 */
	public void refreshWebViews() {
		ragaInfoWebView.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);
	}

	/**
	 * Each replace matches an exact tag string, so the template markup must match character for
	 * character, attribute order included. For both images and for both the 20px and 30px sizes,
	 * the first pair swaps the play image for the not-available image and drops the onclick. The
	 * second pair strips the onclick from tags that already show the not-available image. When it
	 * finishes, no matched tag can start playback. Replaces that find nothing leave the string
	 * unchanged.
	 */
	public void hideVocalIcons() {
		try {
			htmlstring = htmlstring
					.replace(
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AarohaClick();\">",
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/vocal_not_avl.png\">");
			htmlstring = htmlstring
					.replace(
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AvarohClick();\">",
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/vocal_not_avl.png\">");
			htmlstring = htmlstring
					.replace(
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/vocal_not_avl.png\" onclick=\"AarohaClick();\">",
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/vocal_not_avl.png\">");
			htmlstring = htmlstring
					.replace(
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/vocal_not_avl.png\" onclick=\"AvarohClick();\">",
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/vocal_not_avl.png\">");

			htmlstring = htmlstring
					.replace(
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AarohaClick();\">",
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/vocal_not_avl.png\">");
			htmlstring = htmlstring
					.replace(
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AvarohClick();\">",
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/vocal_not_avl.png\">");
			htmlstring = htmlstring
					.replace(
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/vocal_not_avl.png\" onclick=\"AarohaClick();\">",
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/vocal_not_avl.png\">");
			htmlstring = htmlstring
					.replace(
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/vocal_not_avl.png\" onclick=\"AvarohClick();\">",
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/vocal_not_avl.png\">");
			refreshWebViews();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reverse of hideVocalIcons: every matched tag ends up with the play image and its click
	 * handler. The first pair of each size handles not-available tags that still carry an onclick,
	 * and the second pair handles those without one. The patterns do not overlap, so the order of
	 * the replaces does not change the result.
	 */
	public void showVocalIcons() {
		try {
			htmlstring = htmlstring
					.replace(
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/vocal_not_avl.png\" onclick=\"AarohaClick();\">",
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AarohaClick();\">");
			htmlstring = htmlstring
					.replace(
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/vocal_not_avl.png\" onclick=\"AvarohClick();\">",
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AvarohClick();\">");
			htmlstring = htmlstring
					.replace(
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/vocal_not_avl.png\">",
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AarohaClick();\">");
			htmlstring = htmlstring
					.replace(
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/vocal_not_avl.png\">",
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"20px\" height=\"20px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AvarohClick();\">");
			htmlstring = htmlstring
					.replace(
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/vocal_not_avl.png\" onclick=\"AarohaClick();\">",
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AarohaClick();\">");
			htmlstring = htmlstring
					.replace(
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/vocal_not_avl.png\" onclick=\"AvarohClick();\">",
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AvarohClick();\">");
			htmlstring = htmlstring
					.replace(
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/vocal_not_avl.png\">",
							"<img id=\"Aaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AarohaClick();\">");
			htmlstring = htmlstring
					.replace(
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/vocal_not_avl.png\">",
							"<img id=\"Avaroha\" class=\"vocalimage\" width=\"30px\" height=\"30px\" src=\"file:///android_res/drawable/play_vocal.png\" onclick=\"AvarohClick();\">");
			refreshWebViews();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Both calls go through the view's message queue, so loadMeasurements runs on the UI
		// thread 600 ms after the view is created.
		ragaInfoSummary.postDelayed(new Runnable() {
			@Override
			public void run() {
				ragaInfoSummary.loadMeasurements();

			}
		}, 600);

		ragaInfoWebView.postDelayed(new Runnable() {
			@Override
			public void run() {
				ragaInfoWebView.loadMeasurements();
			}
		}, 600);

	}

	
	/**
	 * Reads xmlData, so it depends on loadData having parsed the current raga first;
	 * loadBothWebViews calls them in that order. With language "en" on a large screen the path is
	 * "template-en-large/ragainformationsummary.html". Small and all other sizes share
	 * "template-en/".
	 */
	private String loadSummary(){
		String htmlFileName = "ragainformationsummary.html";
		ragasummary=xmlData.getItemRagaSummary();
		extraInfo=xmlData.getItemRagaExtraInfo();
		int screenSize = getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		switch (screenSize) {
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			templatefilename1 = "template-"
					+ miscellaneous
							.getLanguageFromSharedPreference(getActivity())
					+ "-large/" + htmlFileName;
			break;
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			templatefilename1 = "template-"
					+ miscellaneous
							.getLanguageFromSharedPreference(getActivity())
					+ "/" + htmlFileName;
			break;
		default:
			templatefilename1 = "template-"
					+ miscellaneous
							.getLanguageFromSharedPreference(getActivity())
					+ "/" + htmlFileName;
			break;
		}

		// This local shadows the field of the same name; the caller stores the returned page in
		// the field.
		String htmlstring1 = "";
		htmlstring1 = miscellaneous.readFromHTMLTemplateFile(templatefilename1, getActivity());
		htmlstring1 = htmlstring1.replace("%%RAGASUMMARY%%", ragasummary);
		htmlstring1 = htmlstring1.replace("%%EXTRAINFO%%", extraInfo);
		
		return htmlstring1;
	}
	
	
	/**
	 * Parses the selected raga from the list file whose name is the resource string plus "_" and
	 * the language, for example the resource name followed by "_en". When the parsed summary is
	 * empty, the result is a plain message and no template is read. Otherwise it fills a notation
	 * template and returns it; the caller stores it in htmlstring.
	 */
	public String loadData() {
		xmlData = new XmlData(getActivity());
		
		String xmlfilename = getActivity().getResources().getString(R.string.ragalistfile) + "_"
				+ miscellaneous.getLanguageFromSharedPreference(getActivity());

		String ragaId = miscellaneous.getSelectedRaagIdFromSharedPreference(getActivity());

		
		xmlData.ParseRagaInformation(xmlfilename, ragaId);
		
		
		String htmlFileName="";
		String htmlstring="";
		
		if(xmlData.getItemRagaSummary().length() > 0){
			thaat=xmlData.getItemRagaThaat();
			melakarta=xmlData.getItemRagaMelakarta();
			aaroh=xmlData.getItemRagaAaroh();
			avroh=xmlData.getItemRagaAvroh();
			pakad=xmlData.getItemRagaPakad();
			vaadi=xmlData.getItemRagaVaadi();
			samvaadi=xmlData.getItemRagaSamVaadi();
			jaati=xmlData.getItemRagaJaati();
			
			
			aaroh_w=xmlData.getItemRagaAaroh_w();
			avroh_w=xmlData.getItemRagaAvroh_W();
			pakad_w=xmlData.getItemRagaPakad_w();
			vaadi_w=xmlData.getItemRagaVaadi_w();
			samvaadi_w=xmlData.getItemRagaSamVaadi_w();
			
			// A non-empty melakarta picks the melakarta template; every other case, with or
			// without a thaat, uses the plain notation template.
			if(!melakarta.equals("")){
				htmlFileName = "ragainformation_melakarta_notation.html";
			}else if(!thaat.equals("")){
				htmlFileName = "ragainformationnotation.html";
			}else{
				htmlFileName = "ragainformationnotation.html";
			}
			
			// Same size rule as loadSummary: only large screens read from the "-large" folder.
			int screenSize = getResources().getConfiguration().screenLayout
					& Configuration.SCREENLAYOUT_SIZE_MASK;
			switch (screenSize) {
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				templatefilename = "template-"
						+ miscellaneous
								.getLanguageFromSharedPreference(getActivity())
						+ "-large/" + htmlFileName;
				break;
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				templatefilename = "template-"
						+ miscellaneous
								.getLanguageFromSharedPreference(getActivity())
						+ "/" + htmlFileName;
				break;
			default:
				templatefilename = "template-"
						+ miscellaneous
								.getLanguageFromSharedPreference(getActivity())
						+ "/" + htmlFileName;
				break;
			}	
			htmlstring = miscellaneous.readFromHTMLTemplateFile(templatefilename,
					getActivity());
			htmlstring = htmlstring.replace("%%THAAT%%", thaat);
			htmlstring = htmlstring.replace("%%MELAKARTA%%", melakarta);
			htmlstring = htmlstring.replace("%%AAROH%%", aaroh);
			htmlstring = htmlstring.replace("%%AVROH%%", avroh);
			// With no pakad, the whole pakad row is removed rather than left empty. The row is
			// matched once with the English label and once with the other label, so whichever
			// template was read loses it.
			if(!pakad.equals("")){
				htmlstring = htmlstring.replace("%%PAKAD%%", pakad);
			}else{
				htmlstring = htmlstring.replace("<tr><td class=\"ragainfolabel\" colspan=2>Pakad:</td></tr><tr><td colspan=2>%%PAKAD%%</td></tr>", "").replace("<tr><td class=\"ragainfolabel\" colspan=2>पकड:</td></tr><tr><td colspan=2>%%PAKAD%%</td></tr>", "");
			}
			htmlstring = htmlstring.replace("%%VADI%%", vaadi);
			htmlstring = htmlstring.replace("%%SAMVADI%%", samvaadi);
			htmlstring = htmlstring.replace("%%JAATI%%", jaati);
			
				
			// The _W placeholders are filled only for English; for other languages this method
			// leaves them as they are.
			if(language.equalsIgnoreCase("en"))
			{
				vaadi_w = vaadi_w.replace("\u266D", "<sub>\u266D</sub>");
				vaadi_w = vaadi_w.replace("\u266F", "<sup>\u266F</sup>");
				
				htmlstring = htmlstring.replace("%%VADI_W%%", vaadi_w);
				
				
				samvaadi_w = samvaadi_w.replace("\u266D", "<sub>\u266D</sub>");
				samvaadi_w = samvaadi_w.replace("\u266F", "<sup>\u266F</sup>");
				
				htmlstring = htmlstring.replace("%%SAMVADI_W%%", samvaadi_w);
				
				aaroh_w= aaroh_w.replace("\u266D", "<sub>\u266D</sub>");
				aaroh_w = aaroh_w.replace("\u266F", "<sup>\u266F</sup>");
				
				htmlstring = htmlstring.replace("%%AAROH_W%%", aaroh_w);
				
				avroh_w = avroh_w.replace("\u266D", "<sub>\u266D</sub>");
				avroh_w = avroh_w.replace("\u266F", "<sup>\u266F</sup>");
				
				htmlstring = htmlstring.replace("%%AVROH_W%%", avroh_w);
				
				pakad_w = pakad_w.replace("\u266D", "<sub>\u266D</sub>");
				pakad_w = pakad_w.replace("\u266F", "<sup>\u266F</sup>");
				
				// An empty pakad variant removes its row, matched only by the English label.
				if(!pakad_w.equals("")){
					htmlstring = htmlstring.replace("%%PAKAD_W%%", pakad_w);
				}else{
					htmlstring = htmlstring.replace("<tr><td class=\"ragainfolabel\" colspan=2>Pakad:</td></tr><tr><td colspan=2>%%PAKAD_W%%</td></tr>", "");
				}
				
			}
		}else{
			// Returned in place of HTML, so the icon replaces later find no tags in it.
			htmlstring="No Raga Essentails Available.";
		}
		return htmlstring;
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("On Pause");
		// Must run before activity is nulled, because unregistering goes through activity.
		unregisterNetworkStateListener();
		 activity = null;
		 ragaInformationLayoutActivity = null;
		 miscellaneous = null;
		 downloadFileClass = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("On Resume");
		activity = getActivity();
		ragaInformationLayoutActivity = (RagaInformationLayoutActivity) activity;
		// Rebuilt because onPause nulled it; loadBothWebViews and the callbacks below need it.
		miscellaneous = new Miscellaneous();
		loadBothWebViews();
		// The downloader is built after the pages, so htmlstring is normally already filled when
		// its callback fires.
		downloadFileClass = new DownloadFileClass(getActivity(), getActivity());
		
		
		downloadFileClass.setCheckFileExistenceInterface(new DownloadFileClass.iCheckFileExistence(){
			@Override
			public void checkFileExistence(Boolean fileExists){
				System.out.println("Check File Existence");
				// Both branches apply the same update; the empty-string branch first rebuilds both
				// pages so there is markup to change. A missing file tells the activity that the
				// connection state changed and marks audio unavailable. The icon rewrite here goes
				// through Miscellaneous, not the methods of this class, and the result is then
				// reloaded.
				if (htmlstring.equals("")) {
					loadBothWebViews();
					if (!fileExists) {
						if (activity instanceof RagaInformationLayoutActivity) {
							((RagaInformationLayoutActivity) activity).internetConnectionStateChanged();
							((RagaInformationLayoutActivity) activity).audioFileAvailable = false;
						}
						htmlstring = miscellaneous.hideVocalIcons(htmlstring);
					} else {
						if (activity instanceof RagaInformationLayoutActivity) {
							((RagaInformationLayoutActivity) activity).audioFileAvailable = true;
						}
						htmlstring = miscellaneous.showVocalIcons(htmlstring);
					}
					refreshWebViews();
				} else {
					if (!fileExists) {
						if (activity instanceof RagaInformationLayoutActivity) {
							((RagaInformationLayoutActivity) activity).internetConnectionStateChanged();
							((RagaInformationLayoutActivity) activity).audioFileAvailable = false;
						}
						htmlstring = miscellaneous.hideVocalIcons(htmlstring);
					} else {
						if (activity instanceof RagaInformationLayoutActivity) {
							((RagaInformationLayoutActivity) activity).audioFileAvailable = true;
						}
						htmlstring = miscellaneous.showVocalIcons(htmlstring);
					}
					refreshWebViews();
				}
			}
		});
		// Registered last, after downloadFileClass exists, because the receiver calls it on every
		// connectivity broadcast.
		registerNetworkStateListenerBroadcastReceiver();
		
	}

	/**
	 * Each connectivity broadcast asks the downloader to check the selected raga's vocal file
	 * again. The answer comes back through the checkFileExistence callback set in onResume. Calls
	 * must pair with unregisterNetworkStateListener, which removes only the receiver stored last.
	 */
	public void registerNetworkStateListenerBroadcastReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
					System.out.println("Network BroadCast received");
					downloadFileClass
							.checkIfVocalIsAvailableOrNot(miscellaneous
									.getSelectedRaagIdFromSharedPreference(activity));
				}
			}
		};
		activity.registerReceiver(receiver, new IntentFilter(
				android.net.ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregisterNetworkStateListener() {
		activity.unregisterReceiver(receiver);
	}

	/**
	 * loadData must run before loadSummary, which reads the xmlData that loadData creates. Only
	 * the notation view gets JavaScript and the "action" interface, so its page can call methods
	 * on the activity.
	 */
	public void loadBothWebViews() {
		htmlstring = loadData();
		htmlstring1 = loadSummary();
		ragaInfoWebView.getSettings().setJavaScriptEnabled(true);
		ragaInfoWebView.addJavascriptInterface(this.ragaInformationLayoutActivity, "action");
		ragaInfoWebView.setScrollbarFadingEnabled(false);
		// Link taps in the notation page are routed to MyWebViewClient instead of loading a new
		// page.
		ragaInfoWebView.setWebViewClient(new MyWebViewClient());
		ragaInfoWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		ragaInfoWebView.loadDataWithBaseURL(null, htmlstring, "text/html", "UTF-8", null);
		ragaInfoSummary.setScrollbarFadingEnabled(false);
		ragaInfoSummary.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		ragaInfoSummary.loadDataWithBaseURL(null, htmlstring1, "text/html", "UTF-8", null);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Each view is first cleared with a blank page and then destroyed. Any exception is only
		// printed, so the fragment still finishes destroying.
		try {
			ragaInfoSummary.loadUrl("about:blank");
			ragaInfoSummary.freeMemory();
			ragaInfoSummary.destroy();
			ragaInfoWebView.loadUrl("about:blank");
			ragaInfoWebView.freeMemory();
			ragaInfoWebView.destroy();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same as the missing-file case of the callback in onResume, except that audioFileAvailable is
	 * left unchanged. An empty htmlstring is rebuilt first so there are tags to gray out.
	 */
	public void grayOutVocalIcons() {
		if (htmlstring.equals("")) {
			loadBothWebViews();

			if (activity instanceof RagaInformationLayoutActivity)
				((RagaInformationLayoutActivity) activity).internetConnectionStateChanged();
			htmlstring = miscellaneous.hideVocalIcons(htmlstring);
			refreshWebViews();
		} else {
			if (activity instanceof RagaInformationLayoutActivity)
				((RagaInformationLayoutActivity) activity).internetConnectionStateChanged();
			htmlstring = miscellaneous.hideVocalIcons(htmlstring);
			refreshWebViews();
		}
	}

	
	/**
	 * Catches every navigation from the notation page.
	 */
	public class MyWebViewClient  extends WebViewClient  
	{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	    {
	    	// Returning true stops the web view from loading the URL. Every link plays the same
	    	// bundled clip whatever its target.
	    	playaudio();
	        return true;
	    }
	    private void playaudio()
	    {
	    	MediaPlayer mp; 
	    	// A new player is created on each call, so taps in quick succession play over each
	    	// other.
	    	mp = MediaPlayer.create(getActivity(), R.raw.newintro);
	     
	     mp.setVolume(0.90f,0.90f);
	     // each tap plays on its own player, released when done
	     mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	    	 public void onCompletion(MediaPlayer player) {
	    		 player.release();
	    	 }
	     });
	     mp.start();
	     
	    	
	    }
	}
}
