package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.Xml;

import java.io.IOException;
import java.text.Collator;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the app's compiled res/xml files and stores the results in TreeMaps keyed by item id. Raga
 * fields are kept as single strings. Each Parse method replaces only the maps it fills; every
 * other map keeps what an earlier parse left, so a getter shows the latest parse that touched it.
 * Parser position, the current tag name and the current id live in fields shared by all methods.
 */
@SuppressLint("NewApi")
public class XmlData
{
	//XML Object to parse File
	private XmlPullParser fileItems;

	//Local variables for different XML Nodes
	private final String ITEMIDTAG = "item_id";
	private final String TITLETAG = "title";
	private final String SUMMARYTAG = "summary";
	private final String MOVIETAG = "movie";
	private final String LAYOUTTOUSETAG = "layout_to_use";
	private final String ROWITEMHIGHLIGHTCOLORTAG = "row_item_highlight_color";
	private final String DRILLDOWNDATATAG = "drilldown_data";
	private final String TARGETFILENAMETAG = "target_filename";
	private final String TARGETIDSJSONTAG = "target_ids_json";
	private final String DRILLUPDATATAG = "drillup_data";
	private final String ITEMBACKGROUNDFILETAG = "item_background_file";
	private final String ITEMSTARTTIMETAG = "item_start_time";
	private final String ITEMENDTIMETAG = "item_end_time";
	private final String ITEMICONURLTAG = "item_icon_url";
	private final String ITEMURLSAAVNTAG = "item_url_saavn";
	private final String ITEMURLYOUTUBETAG = "item_url_youtube";
	private final String ITEMURLFLYTETAG = "item_url_flyte";
	private final String ITEMARCSTARTTAG = "item_arc_start";
	private final String ITEMARCSWEEPTAG = "item_arc_sweep";
	private final String ITEMDATAYEARTAG = "year";
	private final String ITEMSONGDURATION = "item_song_duration";

	private final String ITEMRAGATHAATTAG = "ragaThaat";
	private final String  ITEMRAGAMELAKARTA = "ragaMelakarta";
	private final String ITEMRAGAAAROHTAG = "ragaAaroh";
	private final String  ITEMRAGAAVROHTAG = "ragaAvaroh";
	private final String  ITEMRAGAPAKADTAG = "ragaPakad";
	private final String ITEMRAGAVAADITAG = "ragaVaadi";
	private final String ITEMRAGASAMVAADITAG = "ragaSamvaadi";
	private final String ITEMRAGAJAATITAG = "ragaJaati";
	private final String ITEMRAGAEXTRAINFOTAG = "ragaAdditional";
	/**
	 * Same text as SUMMARYTAG, so ParseRagaInformation reads the raga's summary element.
	 */
	private final String ITEMRAGASUMMARYTAG = "summary";
	private final String ITEMRAGAAAROHWesternTAG = "ragaAarohW";
	private final String  ITEMRAGAAVROHWesternTAG = "ragaAvarohW";
	private final String  ITEMRAGAPAKADWesternTAG = "ragaPakadW";
	private final String ITEMRAGAVAADIWesternTAG = "ragaVaadiW";
	private final String ITEMRAGASAMVAADIWesternTAG = "ragaSamvaadiW";


	private final String ITEMDURATION = "item_duration";
	private final String ITEMSONGSINGERTAG = "singer_ids_json";
	private final String ITEMSONGCOMPOSERTAG = "composer_ids_json";
	private final String ITEMSONGMOVIETAG = "movie_ids_json";

	/**
	 * Same text as ITEMIDTAG. Singer, composer and movie files are keyed by the same item_id
	 * element.
	 */
	private final String SINGERCOMPOSERIDTAG = "item_id";
	private final String SINGERCOMPOSERNAMETAG = "item_name";


	//Current Event value containers
	private int eventType;
	/**
	 * Name of the most recent START_TAG. END_TAG does not reset it, so TEXT events are credited to
	 * the last opened element.
	 */
	private String eventName;
	/**
	 * Id of the latest item_id text. Every later field is filed under it, so an item's item_id
	 * must come before its other fields in the file.
	 */
	private String itemid;


	//Containers for files and common data tags
	private JSONArray targetIdsJsonArray;
	private int xmlFileId;
	private int row_item_highlight_color;
	private String layout_to_use;
	/**
	 * Next free position in itemIdsTreeMap. Ids are numbered 0, 1, 2… in the order they are met.
	 */
	private int itemcounter;
	/**
	 * Filled by sortTreeMapByTitle. sections[i] is the upper-case first letter of the i-th sorted
	 * title, and alphaIndexer maps each letter to the first position using it.
	 */
	private String[] sections;
	private HashMap<String, Integer> alphaIndexer;

	//Containers for Main Items data
	private TreeMap<Integer, String> itemIdsTreeMap;
	private TreeMap<String, String> itemDataTitlesTreeMap;
	private TreeMap<String, String> composerNameTreeMap;
	private TreeMap<String, String> singerNameTreeMap;
	private TreeMap<String, String> movieNameTreeMap;
	private TreeMap<String, String> itemDataSummaryTreeMap;
	private TreeMap<String, String> itemSaavnAllUrlTreeMap;
	private TreeMap<String, String> itemTotalDurationTreeMap;
	private TreeMap<String, String> itemSongDurationTreeMap;
	private TreeMap<String, String> itemDataYearTreeMap;
	private TreeMap<String, String> itemBackgroundImageTreeMap;
	private TreeMap<String, Integer> itemStartTimeTreeMap;
	private TreeMap<String, Integer> itemEndTimeTreeMap;

	//Containers for Drill data
	private TreeMap<String, String> drilldownItemTargetFilenameTreeMap;
	private TreeMap<String, JSONArray> drilldownTargetIdsJSONArrayTreeMap;
	private TreeMap<String, String> drillUpItemTargetFilenameTreeMap;
	private TreeMap<String, JSONArray> drillUpTargetIdsJSONArrayTreeMap;

	//Containers for Visualization menu
	private TreeMap<String, String> itemIconTreeMap;
	private TreeMap<String, Float> itemArcStartTreeMap;
	private TreeMap<String, Float> itemArcSweepTreeMap;
	private TreeMap<String, String> itemSaavnUrlTreeMap;
	private TreeMap<String, String> itemYoutubeUrlTreeMap;
	private TreeMap<String, String> itemFlyteUrlTreeMap;
	
	//Containers for song raga info
	private String itemRagaThaat;
	private String  itemRagaMelakarta;
	private String itemRagaAaroh;
	private String  itemRagaAvroh;
	private String itemRagaPakad;
	private String itemRagaVaadi;
	private String itemRagaSamVaadi;
	private String itemRagaJaati;
	private String itemRagaExtraInfo;
	private String itemRagaSummary;
	private String itemRagaAaroh_w;
	private String  itemRagaAvroh_W;
	private String itemRagaPakad_w;
	private String itemRagaVaadi_w;
	private String itemRagaSamVaadi_w;


	//Containers for Song specific data
	private TreeMap<String, JSONArray> itemSongComposerJSONArrayTreeMap;
	private TreeMap<String, JSONArray> itemSongSingerJSONArrayTreeMap;
	private TreeMap<String, JSONArray> itemSongMovieJSONArrayTreeMap;

	//Container for Database info
	private TreeMap<String, String> databaseInformation;
	
	/**
	 * Resource holder for the application.
	 */
	private Resources mRes;
	private Activity activity;

	/**
	 * No map is created here. Getters return null until a Parse method has filled that map.
	 */
	public XmlData(Activity passedActivity)
	{
		itemcounter = 0;
		itemid = null;
		eventName = null;
		layout_to_use = null;
		row_item_highlight_color = 0;
		mRes = passedActivity.getResources();
		activity = passedActivity;
	}

	//Function: Counts total nodes present that will be parsed
	//Return: total nodes
	public int CountTotalNodesInFile(String filename)
	{
		int totalResults=0;
		xmlFileId = mRes.getIdentifier(filename, "xml", activity.getPackageName());
		try
		{
			//Open File and Parse
			fileItems = mRes.getXml(xmlFileId);
			eventType = fileItems.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				if(eventType == XmlPullParser.START_TAG) 
				{
					eventName = fileItems.getName();
					// This check ignores case, unlike the other tag checks, so <Item> is counted
					// too.
					if (eventName.equalsIgnoreCase("item"))
						totalResults++;
				}
				eventType = fileItems.next();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		return totalResults;		
	}


	//Function returns data required for drillup (called on each item id)
	//Return None
	public void readDrillUp(XmlPullParser parser, String currentiId) 
	{
		String temp;
		try
		{
			// Whitespace and other non-start events between children are skipped by the continue.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (name.equals(TARGETFILENAMETAG)) 
				{
					temp = parser.nextText();
					if(temp.length()>0)
						drillUpItemTargetFilenameTreeMap.put(currentiId,temp);
				}
				else if (name.equals(TARGETIDSJSONTAG)) 
				{
					temp = fileItems.nextText().toString();
					if(temp.length()>0)
					{
						// The field is overwritten, so getTargetIdsJsonArray returns the last
						// array parsed by any method.
						targetIdsJsonArray = new JSONArray(temp);
						drillUpTargetIdsJSONArrayTreeMap.put(currentiId,targetIdsJsonArray);
					}
				}				
			}
		}
		catch(XmlPullParserException e){}
		catch(IOException e) {}
		catch(JSONException e) {}
	}

	//Function returns data required for drilldown (called on each item id)
	//Return: none
	public void readDrillDown(XmlPullParser parser, String currentiId)
	{
		String temp;
		try
		{
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				// Starts by looking for the filename tag
				if (name.equals(TARGETFILENAMETAG)) 
				{
					temp = parser.nextText();
					if(temp.length()>0)
						drilldownItemTargetFilenameTreeMap.put(currentiId,temp);
				}
				else if (name.equals(TARGETIDSJSONTAG)) 
				{
					temp = fileItems.nextText().toString();
					if(temp.length()>0)
					{
						targetIdsJsonArray = new JSONArray(temp);
						drilldownTargetIdsJSONArrayTreeMap.put(currentiId,targetIdsJsonArray);
					}
				}				
			}
		}
		catch(XmlPullParserException e){}
		catch(IOException e) {}
		catch(JSONException e) {}

	}

	//Function parses all mandatory data fields of all the items in the specified file.
	//Return: None
	public void ParseAllItemData(String Filename, String Type)
	{
		
		//Container initialization
		itemDataTitlesTreeMap = new TreeMap<String, String>();
		itemDataSummaryTreeMap = new TreeMap<String, String>();
		itemIdsTreeMap = new TreeMap<Integer, String>();
		itemDataYearTreeMap = new TreeMap<String, String>();
		singerNameTreeMap = new TreeMap<String, String>();
		composerNameTreeMap = new TreeMap<String, String>();
		movieNameTreeMap = new TreeMap<String, String>();

		itemcounter = 0;
		xmlFileId = mRes.getIdentifier(Filename, "xml", activity.getPackageName());
		try
		{
			//Prepare file for parsing and Parse
			fileItems =  Xml.newPullParser();
			fileItems.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			fileItems = mRes.getXml(xmlFileId);
			eventType = fileItems.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				if(eventType == XmlPullParser.START_TAG) 
				{
					eventName = fileItems.getName();
				}
				else if(eventType == XmlPullParser.TEXT) 
				{
					String temp;
					if(eventName.equals(ITEMIDTAG))
					{
						itemid = fileItems.getText();
						// An id that appears twice gets two positions. The field maps, keyed by
						// id, keep one entry, and the later one wins.
						itemIdsTreeMap.put(itemcounter,itemid);
						itemcounter++;
					}
					else if(eventName.equals(TITLETAG))
					{
						temp = fileItems.getText();
						// Empty text is not stored, so a missing key means no usable value.
						if(temp.length()>0)
							itemDataTitlesTreeMap.put(itemid,temp);
					}
					else if(eventName.equals(SUMMARYTAG))
					{
						temp = fileItems.getText();
						if(temp.length()>0)
							itemDataSummaryTreeMap.put(itemid,temp);
					}
					else if(eventName.equals(ITEMDATAYEARTAG))
					{
						temp = fileItems.getText();
						if(temp.length()>0)
							itemDataYearTreeMap.put(itemid,temp);
					}
					else if(eventName.equals(SINGERCOMPOSERNAMETAG))
					{
						temp = fileItems.getText();
						if(temp.length()>0)
						{
							if(Type.equals("Singer"))
								singerNameTreeMap.put(itemid, temp);
							else if(Type.equals("Composer"))
								composerNameTreeMap.put(itemid, temp);
							else if(Type.equals("Movie"))
								movieNameTreeMap.put(itemid, temp);
						}
					}
					else if(eventName.equals(MOVIETAG))
					{
						// Movie text goes into the summary map under the same id. When an item has
						// both, whichever element comes later stays.
						temp = fileItems.getText();
						if(temp.length()>0)
							itemDataSummaryTreeMap.put(itemid,temp);
					}
				}
				eventType = fileItems.next();
				
			}
		}
		catch(Exception ex)
		{

		}
	}

	//Function parses specific data like title, summary, etc to be used in drillup form file where targetid is present
	//Return: None
	public void ParseSelectedItemData(String drillupFilename, JSONArray drillupItemTargetIdsJSONArray)
	{
		//Container initialization
		itemDataTitlesTreeMap = new TreeMap<String, String>();
		itemDataSummaryTreeMap = new TreeMap<String, String>();
		itemIdsTreeMap = new TreeMap<Integer, String>();
		itemDataYearTreeMap = new TreeMap<String, String>();

		// A non-null starting id lets equals() run on fields that come before the first item_id.
		itemid = "0";
		itemcounter = 0;
		xmlFileId = mRes.getIdentifier(drillupFilename, "xml", activity.getPackageName());
		try
		{
			//Match each id to its corresponding data in the file
			for(int k = 0; k < drillupItemTargetIdsJSONArray.length(); k++)
			{
				//Prepare file for parsing and Parse
				fileItems = mRes.getXml(xmlFileId);
				eventType = fileItems.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					if(eventType == XmlPullParser.START_TAG) 
					{
						eventName = fileItems.getName();
					}
					else if(eventType == XmlPullParser.TEXT) 
					{
						String temp;
						if(eventName.equals(ITEMIDTAG))
						{
							itemid = fileItems.getText();
							if(itemid.equals(drillupItemTargetIdsJSONArray.get(k).toString()))
							{
								itemIdsTreeMap.put(itemcounter,itemid);
								itemcounter++;							
							}
						}
						else if(eventName.equals(TITLETAG))
						{
							if(itemid.equals(drillupItemTargetIdsJSONArray.get(k)))
							{
								temp = fileItems.getText();
								if(temp.length()>0)
									itemDataTitlesTreeMap.put(itemid,temp);
							}
						}
						else if(eventName.equals(SUMMARYTAG))
						{
							if(itemid.equals(drillupItemTargetIdsJSONArray.get(k)))
							{
								temp = fileItems.getText();
								if(temp.length()>0)
									itemDataSummaryTreeMap.put(itemid,temp);
							}
						}
						else if(eventName.equals(ITEMDATAYEARTAG))
						{
							if(itemid.equals(drillupItemTargetIdsJSONArray.get(k)))
							{
								temp = fileItems.getText();
								if(temp.length()>0)
									itemDataYearTreeMap.put(itemid,temp);
							}
						}
						else if(eventName.equals(MOVIETAG))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemDataSummaryTreeMap.put(itemid,temp);
						}
					}
					eventType = fileItems.next();
				}
				((XmlResourceParser) fileItems).close();
			}
		}
		catch(Exception ex)
		{

		}
	}

	//Function parses common data like layout, drill data, times, URLs and song ids for the given item ids
	//Return: None
	public void ParseSelectedCommonData(String drillupFilename, TreeMap<Integer,String> drillupItemTargetIdsJSONArrayTree)
	{
		//Container initialization
		drilldownItemTargetFilenameTreeMap = new TreeMap<String, String>();
		drilldownTargetIdsJSONArrayTreeMap = new TreeMap<String, JSONArray>();

		drillUpItemTargetFilenameTreeMap = new TreeMap<String, String>();
		drillUpTargetIdsJSONArrayTreeMap = new TreeMap<String, JSONArray>();

		itemBackgroundImageTreeMap = new TreeMap<String, String>();
		itemStartTimeTreeMap = new TreeMap<String, Integer>();
		itemEndTimeTreeMap = new TreeMap<String, Integer>();

		itemIconTreeMap = new TreeMap<String, String>();
		itemArcStartTreeMap = new TreeMap<String, Float>();
		itemArcSweepTreeMap = new TreeMap<String, Float>();
		itemSaavnUrlTreeMap = new TreeMap<String, String>();
		itemYoutubeUrlTreeMap = new TreeMap<String, String>();
		itemFlyteUrlTreeMap = new TreeMap<String, String>();
		itemSongSingerJSONArrayTreeMap = new TreeMap<String, JSONArray>();
		itemSongComposerJSONArrayTreeMap = new TreeMap<String, JSONArray>();
		itemSongMovieJSONArrayTreeMap = new TreeMap<String, JSONArray>();    	
		itemSaavnAllUrlTreeMap = new TreeMap<String, String>();
		itemTotalDurationTreeMap = new TreeMap<String, String>();
		itemSongDurationTreeMap = new TreeMap<String, String>();

		itemid = "";
		layout_to_use = "";

		xmlFileId = mRes.getIdentifier(drillupFilename, "xml", activity.getPackageName());
		try
		{

			//Match each id to its corresponding data in the file
			for(int k = 0; k < drillupItemTargetIdsJSONArrayTree.size(); k++)
			{
				//Prepare file for parsing and Parse
				fileItems = mRes.getXml(xmlFileId);
				eventType = fileItems.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					// This method reads values on START_TAG with nextText(), unlike the TEXT-event
					// methods. nextText() leaves the parser on the matching END_TAG, so the next()
					// at the bottom moves past it.
					if(eventType == XmlPullParser.START_TAG) 
					{
						eventName = fileItems.getName();
						String temp, temp2;
						// layout_to_use, the highlight color and the current item_id are taken
						// from every item on every pass. The last one in the file wins.
						if(eventName.equals(LAYOUTTOUSETAG))
						{
							layout_to_use = fileItems.nextText();
						}
						else if(eventName.equals(ROWITEMHIGHLIGHTCOLORTAG))
						{
							// Color.parseColor throws on text it cannot read. That throw skips the
							// rest of this pass and all remaining ids; whatever was stored before
							// it stays.
							row_item_highlight_color = Color.parseColor(fileItems.nextText());
						}
						else if(eventName.equals(ITEMIDTAG))
						{
							itemid = fileItems.nextText();
						}						
						else if(eventName.equals(ITEMURLSAAVNTAG))
						{
							temp2 = fileItems.nextText();
							if(temp2.length()>0)
								itemSaavnAllUrlTreeMap.put(itemid,temp2);
						}
						else if(eventName.equals(ITEMDURATION))
						{
							temp2 = fileItems.nextText();
							if(temp2.length()>0)
								itemTotalDurationTreeMap.put(itemid,temp2);
						}
						else if(eventName.equals(ITEMSONGDURATION))
						{
							temp2 = fileItems.nextText();
							if(temp2.length()>0)
								itemSongDurationTreeMap.put(itemid,temp2);
						}
						else if(eventName.equals(DRILLDOWNDATATAG))
						{
							// The live parser is handed over. readDrillDown returns with it on the
							// closing drilldown_data tag, so this loop carries on from there.
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
							{
								readDrillDown(fileItems, itemid); // Saves drilldown data into a custom container
							}
						}
						else if(eventName.equals(DRILLUPDATATAG))
						{
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
							{
								readDrillUp(fileItems, itemid); // Saves drillup data into a custom container
							}
						}
						else if(eventName.equals(ITEMBACKGROUNDFILETAG))
						{
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
							{
								temp = fileItems.nextText();
								if(temp.length()>0)
									itemBackgroundImageTreeMap.put(itemid,temp);
							}
						}
						else if(eventName.equals(ITEMSTARTTIMETAG))
						{
							// Integer.parseInt throws NumberFormatException on non-numeric text.
							// Like a bad color, this aborts the remaining scan.
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
								itemStartTimeTreeMap.put(itemid,Integer.parseInt(fileItems.nextText().toString()));
						}
						else if(eventName.equals(ITEMENDTIMETAG))
						{
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
								itemEndTimeTreeMap.put(itemid,Integer.parseInt(fileItems.nextText().toString()));
						}
						else if(eventName.equals(ITEMICONURLTAG))
						{
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
							{
								temp = fileItems.nextText();
								if(temp.length()>0)
									itemIconTreeMap.put(itemid,temp);
							}
						}
						else if(eventName.equals(ITEMURLSAAVNTAG))
						{
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
							{
								temp2 = fileItems.nextText();
								if(temp2.length()>0)
									itemSaavnUrlTreeMap.put(itemid,temp2);
							}
						}
						else if(eventName.equals(ITEMURLYOUTUBETAG))
						{
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
							{
								temp2 = fileItems.nextText();
								if(temp2.length()>0)
									itemYoutubeUrlTreeMap.put(itemid,temp2);
							}
						}
						else if(eventName.equals(ITEMURLFLYTETAG))
						{
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
							{
								temp2 = fileItems.nextText();
								if(temp2.length()>0)
									itemFlyteUrlTreeMap.put(itemid,temp2);
							}
						}
						else if(eventName.equals(ITEMARCSTARTTAG))
						{
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
								itemArcStartTreeMap.put(itemid,Float.parseFloat(fileItems.nextText().toString()));
						}
						else if(eventName.equals(ITEMARCSWEEPTAG))
						{
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
								itemArcSweepTreeMap.put(itemid,Float.parseFloat(fileItems.nextText().toString()));
						}
						else if (eventName.equals(ITEMSONGCOMPOSERTAG)) 
						{
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
							{
								temp = fileItems.nextText().toString();
								if(temp.length()>0)
								{
									targetIdsJsonArray = new JSONArray(temp);
									itemSongComposerJSONArrayTreeMap.put(itemid,targetIdsJsonArray);
								}
							}
						}
						else if (eventName.equals(ITEMSONGMOVIETAG)) 
						{
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
							{
								temp = fileItems.nextText().toString();
								if(temp.length()>0)
								{
									targetIdsJsonArray = new JSONArray(temp);
									itemSongMovieJSONArrayTreeMap.put(itemid,targetIdsJsonArray);
								}
							}
						}
						else if (eventName.equals(ITEMSONGSINGERTAG)) 
						{
							if(itemid.equals(drillupItemTargetIdsJSONArrayTree.get(k).toString()))
							{
								temp = fileItems.nextText().toString();
								if(temp.length()>0)
								{
									targetIdsJsonArray = new JSONArray(temp);
									itemSongSingerJSONArrayTreeMap.put(itemid,targetIdsJsonArray);
								}
							}
						}
					}
					eventType = fileItems.next();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//Function parses the raga information of the given raga id
	//Return: None
	public void ParseRagaInformation(String ragaFilename, String ragaId)
	{
		//Containers initialization
		itemRagaThaat = "";
		itemRagaMelakarta = "";
		itemRagaAaroh = "";
		itemRagaAvroh = "";
		itemRagaPakad = "";
		itemRagaVaadi = "";
		itemRagaSamVaadi = "";
		itemRagaJaati = "";
		itemRagaExtraInfo = "";
		itemRagaSummary = "";
		itemRagaAaroh_w = "";
		itemRagaAvroh_W = "";
		itemRagaPakad_w = "";
		itemRagaVaadi_w = "";
		itemRagaSamVaadi_w = "";

		xmlFileId = mRes.getIdentifier(ragaFilename, "xml", activity.getPackageName());
		try
		{

			//Prepare file for parsing and Parse
			fileItems = mRes.getXml(xmlFileId);
			eventType = fileItems.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				if(eventType == XmlPullParser.START_TAG) 
				{
					eventName = fileItems.getName();
				}
				else if(eventType == XmlPullParser.TEXT) 
				{
					String temp;
					if(eventName.equals(ITEMIDTAG))
					{
						itemid = fileItems.getText();

					}
					else if(eventName.equals(ITEMRAGATHAATTAG))
					{
						// Fields count only when the latest item_id equals ragaId. A later item
						// with the same id overwrites the earlier values.
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaThaat=temp;
						}
					}
					else if(eventName.equals(ITEMRAGAMELAKARTA))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaMelakarta=temp;
						}
					}
					else if(eventName.equals(ITEMRAGAAAROHTAG))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaAaroh=temp;
						}
					}
					else if(eventName.equals(ITEMRAGAAVROHTAG))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaAvroh=temp;
						}
					}
					else if(eventName.equals(ITEMRAGAPAKADTAG))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaPakad=temp;
						}
					}
					else if(eventName.equals(ITEMRAGAVAADITAG))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaVaadi=temp;
						}
					}
					else if(eventName.equals(ITEMRAGASAMVAADITAG))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaSamVaadi=temp;
						}
					}
					else if(eventName.equals(ITEMRAGAJAATITAG))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaJaati=temp;
						}
					}
					else if(eventName.equals(ITEMRAGAEXTRAINFOTAG))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaExtraInfo=temp;
						}
					}
					else if(eventName.equals(ITEMRAGASUMMARYTAG))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaSummary=temp;
						}
					}
					else if(eventName.equals(ITEMRAGAAAROHWesternTAG))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaAaroh_w=temp;
						}
					}
					else if(eventName.equals(ITEMRAGAAVROHWesternTAG))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaAvroh_W=temp;
						}
					}
					else if(eventName.equals(ITEMRAGAPAKADWesternTAG))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaPakad_w=temp;
						}
					}
					else if(eventName.equals(ITEMRAGASAMVAADIWesternTAG))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaSamVaadi_w=temp;
						}
					}
					else if(eventName.equals(ITEMRAGAVAADIWesternTAG))
					{
						if(itemid.equals(ragaId))
						{
							temp = fileItems.getText();
							if(temp.length()>0)
								itemRagaVaadi_w=temp;
						}
					}
				}
				eventType = fileItems.next();
			}
		}

		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//Function parses specific Composer or Singer to be used in drillup form file where targetid is present
	//Return: None
	public void ParseComposerOrSinger(String ComposerOrSingerFile, JSONArray drillupItemTargetIdsJSONArray, String Type)
	{
		//Containers initialization
		singerNameTreeMap = new TreeMap<String, String>();
		composerNameTreeMap = new TreeMap<String, String>();
		itemIdsTreeMap = new TreeMap<Integer, String>();
		itemid = "0";
		itemcounter = 0;

		xmlFileId = mRes.getIdentifier(ComposerOrSingerFile, "xml", activity.getPackageName());
		try
		{
			//Match each id to its corresponding data in the file
			for(int k = 0; k < drillupItemTargetIdsJSONArray.length(); k++)
			{
				//Prepare file for parsing and Parse
				fileItems = mRes.getXml(xmlFileId);
				eventType = fileItems.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) 
				{
					if(eventType == XmlPullParser.START_TAG) 
					{
						eventName = fileItems.getName();
					}
					else if(eventType == XmlPullParser.TEXT) 
					{
						String temp;
						if(eventName.equals(ITEMIDTAG))
						{
							itemid = fileItems.getText();
							if(itemid.equals(drillupItemTargetIdsJSONArray.get(k).toString()))
								itemcounter++;							
						}
						else if(eventName.equals(SINGERCOMPOSERNAMETAG))
						{
							if(itemid.equals(drillupItemTargetIdsJSONArray.get(k)))
							{
								temp = fileItems.getText();
								if(temp.length()>0)
								{
									if(Type.equals("Singer"))
									{
										singerNameTreeMap.put(itemid,temp);
									}
									else
									{
										composerNameTreeMap.put(itemid,temp);
									}
								}
							}
						}
					}
					eventType = fileItems.next();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}



	//Function parses database information from the master file
	//Return: None
	public void ParseInformationAttributesOfCommonFiles(String DatabaseInsight, String type)
	{

		databaseInformation = new TreeMap<String, String>();
		xmlFileId = mRes.getIdentifier(DatabaseInsight, "xml", activity.getPackageName());
		// Execution continues after the message. getXml then throws on id 0, so a missing file
		// leaves databaseInformation empty.
		if (xmlFileId == 0)
			System.out.println("ParseComposerOrSinger:Error: File not Found.");
		try
		{
			//Prepare file for parsing and Parse
			fileItems = mRes.getXml(xmlFileId);
			eventType = fileItems.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				if(eventType == XmlPullParser.START_TAG) 
				{
					eventName = fileItems.getName();
					System.out.println(eventName);
					if(eventName.equals("file"))
					{
						databaseInformation.put(type+fileItems.getAttributeName(2),fileItems.getAttributeValue(2));
						System.out.println(databaseInformation.get(type+fileItems.getAttributeName(2)));
						break;
					}
				}
				eventType = fileItems.next();
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}


	//Function to sort the TreeMaps in alphabetical order
	//Return: none 
	public void sortTreeMapByTitle()
	{
		//Temporary container for the sorted ids
		TreeMap<Integer, String> temporaryIdsTreeMap = new TreeMap<Integer,String>();
		// The TreeSet keeps only one copy of titles the Collator calls equal. When several ids
		// share one exact title, the inner loop below still emits each of them, in id order.
		Collection<String> values = new TreeSet<String>(Collator.getInstance()); // Treeset sorts automatically in an alphabetically correct order
		alphaIndexer = new HashMap<String, Integer>();
		int count = 0;
		// count never passes the title count, because each map entry matches exactly one distinct
		// title.
		sections = new String[itemDataTitlesTreeMap.size()];

		//Arrange Titles in Alphabetical order
		values.addAll(itemDataTitlesTreeMap.values());
		// Sized to the map, not the set. With repeated titles the tail of the array is null, and a
		// null matches no entry.
		String valuesArray[] = new String[itemDataTitlesTreeMap.size()];
		values.toArray(valuesArray);

		//Arrange corresponding Ids in correct order
		for(int currentTitle=0; currentTitle<valuesArray.length; currentTitle++) // an item without a title is left out
		{
			Set set2 = itemDataTitlesTreeMap.entrySet();
			Iterator iterator2 = set2.iterator();
			while(iterator2.hasNext()) 
			{
				Map.Entry me2 = (Map.Entry)iterator2.next();
				if(me2.getValue().equals(valuesArray[currentTitle]))
				{
					temporaryIdsTreeMap.put(count, (String) me2.getKey());

					// Only the first position of each letter is recorded. Later titles with the
					// same letter keep the earlier index.
					if(!alphaIndexer.containsKey(((String) me2.getValue()).substring(0, 1).toUpperCase()))
					{
						alphaIndexer.put(((String) me2.getValue()).substring(0, 1).toUpperCase(), count);
					}
					sections[count]=((String) me2.getValue()).substring(0, 1).toUpperCase();

					count++;
				}
			}
		}

		//Save order to the container
		itemIdsTreeMap = temporaryIdsTreeMap;
	}

	//Function to destroy the XML object
	//Return: None
	public void destroyXmlData() 
	{
		fileItems = null;
		mRes = null;
		activity = null;
	}


	//Function: Get alphabet indexer map
	public HashMap<String, Integer> getAlphaIndexer() 
	{
		return alphaIndexer;
	}

	//Function: Set alphabet indexer map
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) 
	{
		this.alphaIndexer = alphaIndexer;
	}

	//Function: Get alpha sections
	public String[] getSections() 
	{
		return sections;
	}

	//Function: Set alpha sections
	public void setSections(String[] sections) 
	{
		this.sections = sections;
	}

	//Function: Get Start Time Tree Map
	public TreeMap<String, Integer> getItemStartTimeTreeMap()
	{
		return itemStartTimeTreeMap;
	}

	//Function: Set Start Time Tree Map
	public void setItemStartTimeTreeMap(TreeMap<String, Integer> itemStartTimeTreeMap) 
	{
		this.itemStartTimeTreeMap = itemStartTimeTreeMap;
	}

	//Function: Get Stop Time Tree Map
	public TreeMap<String, Integer> getItemEndTimeTreeMap()
	{
		return itemEndTimeTreeMap;
	}

	//Function: Set Stop Time Tree Map
	public void setItemEndTimeTreeMap(TreeMap<String, Integer> itemEndTimeTreeMap) 
	{
		this.itemEndTimeTreeMap = itemEndTimeTreeMap;
	}


	//Function: Return the row highlight color
	public int getRow_item_highlight_color() 
	{
		return row_item_highlight_color;
	}


	//Function: Set the row highlight color
	public void setRow_item_highlight_color(int row_item_highlight_color) 
	{
		this.row_item_highlight_color = row_item_highlight_color;
	}

	//Function: Get current file's ID
	public int getXmlFileId() 
	{
		return xmlFileId;
	}

	//Function: Set current file
	public void setXmlFileId(int xMLFileId) 
	{
		xmlFileId = xMLFileId;
	}

	//Function: Get current layout
	public String getLayout_to_use() 
	{
		return layout_to_use;
	}

	//Function: Set current Layout
	public void setLayout_to_use(String layout_to_use) {
		this.layout_to_use = layout_to_use;
	}


	//Function: Get TreeMap of all item IDs
	public TreeMap<Integer, String> getItemIdsTreeMap() 
	{
		// Returns the stored map itself, so changes made by the caller show up here too.
		return itemIdsTreeMap;
	}


	//Function: Set all items IDs TreeMap 
	public void setItemIdsTreeMap(TreeMap<Integer, String> itemIdsTreeMap)
	{
		this.itemIdsTreeMap = itemIdsTreeMap;
	}


	//Function: Get all item titles TreeMap
	public TreeMap<String, String> getItemDataTitlesTreeMap()
	{
		return itemDataTitlesTreeMap;
	}


	//Function: Set all item titles TreeMap
	public void setItemDataTitlesTreeMap(TreeMap<String, String> itemDataTitlesTreeMap) 
	{
		this.itemDataTitlesTreeMap = itemDataTitlesTreeMap;
	}


	//Function: Get all Item summaries TreeMap
	public TreeMap<String, String> getItemDataSummaryTreeMap() 
	{
		return itemDataSummaryTreeMap;
	}


	//Function: Set item summary for all items
	public void setItemDataSummaryTreeMap(TreeMap<String, String> itemDataSummaryTreeMap) 
	{
		this.itemDataSummaryTreeMap = itemDataSummaryTreeMap;
	}


	//Function: Get Drilldown filename for target ID
	public TreeMap<String, String> getDrillDownItemTargetFilenameTreeMap()
	{
		return drilldownItemTargetFilenameTreeMap;
	}


	//Function: Set drilldown filename for target ID
	public void setDrillDownItemTargetFilenameTreeMap(TreeMap<String, String> itemTargetFilenameTreeMap) 
	{
		this.drilldownItemTargetFilenameTreeMap = itemTargetFilenameTreeMap;
	}

	//Function: Get drilldown all target ids from a filename
	public TreeMap<String, JSONArray> getDrillDownTargetIdsJSONArrayTreeMap() 
	{
		return drilldownTargetIdsJSONArrayTreeMap;
	}

	//Function: Set drilldown filename to drilldown target IDs JSON Array TreeMap
	public void setDrillDownTargetIdsJSONArrayTreeMap(TreeMap<String, JSONArray> targetIdsJSONArrayTreeMap) 
	{
		this.drilldownTargetIdsJSONArrayTreeMap = targetIdsJSONArrayTreeMap;
	}


	//Function: Get background image for all item IDs
	public TreeMap<String, String> getItemBackgroundColorTreeMap()
	{
		return itemBackgroundImageTreeMap;
	}


	//Function: Set background image for all item IDs
	public void setItemBackgroundColorTreeMap(TreeMap<String, String> itemBackgroundColorTreeMap) 
	{
		this.itemBackgroundImageTreeMap = itemBackgroundColorTreeMap;
	}

	//Function: Get item icon URL Tree map
	public TreeMap<String, String> getItemIconTreeMap() 
	{
		return itemIconTreeMap;
	}

	//Function: Set item icon URL Tree map
	public void setItemIconTreeMap(TreeMap<String, String> itemIconTreeMap) 
	{
		this.itemIconTreeMap = itemIconTreeMap;
	}

	//Function: Get DrillUp filename for target ID
	public TreeMap<String, String> getDrillUpItemTargetFilenameTreeMap()
	{
		return drillUpItemTargetFilenameTreeMap;
	}


	//Function: Set DrillUp filename for target ID
	public void setDrillUpItemTargetFilenameTreeMap(TreeMap<String, String> drillUpItemTargetFilenameTreeMap) 
	{
		this.drillUpItemTargetFilenameTreeMap = drillUpItemTargetFilenameTreeMap;
	}

	//Function: Get drillup all target ids from a filename
	public TreeMap<String, JSONArray> getDrillUpTargetIdsJSONArrayTreeMap()
	{
		return drillUpTargetIdsJSONArrayTreeMap;
	}

	//Function: Set drillup filename to drillup target IDs JSON Array TreeMap 
	public void setDrillUpTargetIdsJSONArrayTreeMap(TreeMap<String, JSONArray> drillUpTargetIdsJSONArrayTreeMap) 
	{
		this.drillUpTargetIdsJSONArrayTreeMap = drillUpTargetIdsJSONArrayTreeMap;
	}


	//Function: Get item visualization menu arc start angle for position
	public TreeMap<String, Float> getItemArcStartTreeMap() 
	{
		return itemArcStartTreeMap;
	}

	//Function: Set item visualization menu arc start angle for position
	public void setItemArcStartTreeMap(TreeMap<String, Float> itemArcStartTreeMap) 
	{
		this.itemArcStartTreeMap = itemArcStartTreeMap;
	}

	//Function: Get item visualization menu arc sweep angle for position
	public TreeMap<String, Float> getItemArcSweepTreeMap() 
	{
		return itemArcSweepTreeMap;
	}

	//Function: Set item visualization menu arc sweep angle for position
	public void setItemArcSweepTreeMap(TreeMap<String, Float> itemArcSweepTreeMap) 
	{
		this.itemArcSweepTreeMap = itemArcSweepTreeMap;
	}

	//Function: Get visualization map Saavn URL
	public TreeMap<String, String> getItemSaavnUrlTreeMap() 
	{
		return itemSaavnUrlTreeMap;
	}

	//Function: Set visualization map Saavn URL
	public void setItemSaavnUrlTreeMap(TreeMap<String, String> itemSaavnUrlTreeMap) 
	{
		this.itemSaavnUrlTreeMap = itemSaavnUrlTreeMap;
	}


	//Function: Get visualization map YouTube  URL
	public TreeMap<String, String> getItemYoutubeUrlTreeMap() 
	{
		return itemYoutubeUrlTreeMap;
	}

	//Function: Set visualization map YouTube  URL
	public void setItemYoutubeUrlTreeMap(TreeMap<String, String> itemYoutubeUrlTreeMap) 
	{
		this.itemYoutubeUrlTreeMap = itemYoutubeUrlTreeMap;
	}

	//Function: Get all Item years TreeMap
	public TreeMap<String, String> getItemDataYearTreeMap() 
	{
		return itemDataYearTreeMap;
	}


	//Function: Set item Year
	public void setItemDataYearTreeMap(TreeMap<String, String> itemDataYearTreeMap) 
	{
		this.itemDataYearTreeMap = itemDataYearTreeMap;
	}

	//Function: Get item raga thaat
	public String getItemRagaThaat() 
	{
		return itemRagaThaat;
	}

	//Function: Set item raga thaat
	public void setItemRagaThaat(String ragaThaat) 
	{
		this.itemRagaThaat = ragaThaat;
	}

	//Function: Get item raga aroh
	public String getItemRagaAaroh() 
	{
		return itemRagaAaroh;
	}
	//Function: Get item raga aroh in western
	public String getItemRagaAaroh_w() 
	{
		return itemRagaAaroh_w;
	}

	//Function: Set item raga aroh
	public void setItemRagaAaroh(String ragaAaroh) 
	{
		this.itemRagaAaroh = ragaAaroh;
	}


	//Function: Get item raga Avroh
	public String getItemRagaAvroh()
	{
		return itemRagaAvroh;
	}

	//Function: Get item raga Avroh in western
	public String getItemRagaAvroh_W()
	{
		return itemRagaAvroh_W;
	}

	//Function: Set item raga Avroh
	public void setItemRagaAvroh(String ragaAvroh) 
	{
		this.itemRagaAvroh = ragaAvroh;
	}

	//Function: Get item raga Pakad
	public String getItemRagaPakad() 
	{
		return itemRagaPakad;
	}

	//Function: Get item raga Pakad in western
	public String getItemRagaPakad_w() 
	{
		return itemRagaPakad_w;
	}

	//Function: Set item raga Pakad
	public void setItemRagaPakad(String ragaPakad) 
	{
		this.itemRagaPakad = ragaPakad;
	}

	//Function: Get item raga Vaadi
	public String getItemRagaVaadi() 
	{
		return itemRagaVaadi;
	}
	//Function: Get item raga Vaadi in western
	public String getItemRagaVaadi_w() 
	{
		return itemRagaVaadi_w;
	}

	//Function: Set item raga Vaadi
	public void setItemRagaVaadi(String ragaVaadi) 
	{
		this.itemRagaVaadi = ragaVaadi;
	}

	//Function: Get item raga SamVaadi
	public String getItemRagaSamVaadi() 
	{
		return itemRagaSamVaadi;
	}

	//Function: Get item raga SamVaadi in western
	public String getItemRagaSamVaadi_w() 
	{
		return itemRagaSamVaadi_w;
	}

	//Function: Set item raga SamVaadi
	public void setItemRagaSamVaadi(String ragaSamVaadi) 
	{
		this.itemRagaSamVaadi = ragaSamVaadi;
	}

	//Function: Get item raga Jaati
	public String getItemRagaJaati() 
	{
		return itemRagaJaati;
	}

	//Function: Set item raga Jaati
	public void setItemRagaJaati(String ragaJaati)
	{
		this.itemRagaJaati = ragaJaati;
	}

	//Function: Get item raga Extra Info
	public String getItemRagaExtraInfo() 
	{
		return itemRagaExtraInfo;
	}

	//Function: Set item raga Extra Info
	public void setItemRagaExtraInfo(String ragaExtraInfo) 
	{
		this.itemRagaExtraInfo = ragaExtraInfo;
	}

	//Function: Get item raga Summary
	public String getItemRagaSummary() 
	{
		return itemRagaSummary;
	}

	//Function: Set item raga Summary
	public void setItemRagaSummary(String ragaSummary) 
	{
		this.itemRagaSummary = ragaSummary;
	}


	//Function: Get JSONArray of singers of a song
	public TreeMap<String, JSONArray> getItemSongSingerJSONArrayTreeMap() 
	{
		return itemSongSingerJSONArrayTreeMap;
	}

	//Function: Set JSONArray of singers of a song
	public void setItemSongSingerJSONArrayTreeMap(TreeMap<String, JSONArray> itemSongSingerJSONArrayTreeMap)
	{
		this.itemSongSingerJSONArrayTreeMap = itemSongSingerJSONArrayTreeMap;
	}


	//Function: Get JSONArray of composers of a song
	public TreeMap<String, JSONArray> getItemSongComposerJSONArrayTreeMap() 
	{
		return itemSongComposerJSONArrayTreeMap;
	}

	//Function: Set JSONArray of composers of a song
	public void setItemSongComposerJSONArrayTreeMap(TreeMap<String, JSONArray> itemSongComposerJSONArrayTreeMap) 
	{
		this.itemSongComposerJSONArrayTreeMap = itemSongComposerJSONArrayTreeMap;
	}

	//Function: Get JSONArray of movies of a song
	public TreeMap<String, JSONArray> getItemSongMovieJSONArrayTreeMap()
	{
		return itemSongMovieJSONArrayTreeMap;
	}

	//Function: Set JSONArray of movies of a song
	public void setItemSongMovieJSONArrayTreeMap(TreeMap<String, JSONArray> itemSongMovieJSONArrayTreeMap) 
	{
		this.itemSongMovieJSONArrayTreeMap = itemSongMovieJSONArrayTreeMap;
	}


	//Function: Get TreeMap of all singers names corresponding to id
	public TreeMap<String, String> getSingerNameTreeMap()
	{
		return singerNameTreeMap;
	}

	//Function: Set TreeMap of all singers names corresponding to id
	public void setSingerNameTreeMap(TreeMap<String, String> singerNameTreeMap)
	{
		this.singerNameTreeMap = singerNameTreeMap;
	}

	//Function: Get last parsed target IDs JSON Array
	public JSONArray getTargetIdsJsonArray() 
	{
		return targetIdsJsonArray;
	}

	//Function: Set target IDs JSON Array
	public void setTargetIdsJsonArray(JSONArray targetIdsJsonArray) 
	{
		this.targetIdsJsonArray = targetIdsJsonArray;
	}

	//Function: Get TreeMap of all composers names corresponding to id
	public TreeMap<String, String> getComposerNameTreeMap() 
	{
		return composerNameTreeMap;
	}

	//Function: Set TreeMap of all composers names corresponding to id
	public void setComposerNameTreeMap(TreeMap<String, String> composerNameTreeMap) 
	{
		this.composerNameTreeMap = composerNameTreeMap;
	}

	//Function: Get TreeMap of all movies names corresponding to id
	public TreeMap<String, String> getMovieNameTreeMap()
	{
		return movieNameTreeMap;
	}

	//Function: Set TreeMap of all movies names corresponding to id
	public void setMovieNameTreeMap(TreeMap<String, String> movieNameTreeMap) 
	{
		this.movieNameTreeMap = movieNameTreeMap;
	}

	//Function: get TreeMap of all Saavn URLs corresponding to id
	public TreeMap<String, String> getSaavnAllUrlTreeMap() 
	{
		return itemSaavnAllUrlTreeMap;
	}

	//Function: Set TreeMap of all Saavn URLs corresponding to id
	public void SetSaavnAllUrlTreeMap(TreeMap<String, String> itemSaavnAllUrlTreeMap) 
	{
		this.itemSaavnAllUrlTreeMap = itemSaavnAllUrlTreeMap;
	}

	//Function: get TreeMap of all Total Durations corresponding to id
	public TreeMap<String, String> getTotalDurationTreeMap() 
	{
		return itemTotalDurationTreeMap;
	}

	//Function: Set TreeMap of all total durations corresponding to id
	public void SetTotalDurationTreeMap(TreeMap<String, String> itemTotalDurationTreeMap) 
	{
		this.itemTotalDurationTreeMap = itemTotalDurationTreeMap;
	}

	/**
	 * Song durations from item_song_duration, stored by ParseSelectedCommonData for every item in
	 * the file.
	 */
	public TreeMap<String, String> getSongDurationTreeMap() 
	{
		return itemSongDurationTreeMap;
	}

	//Function: Set TreeMap of all song durations corresponding to id
	public void SetSongDurationTreeMap(TreeMap<String, String> itemSongDurationTreeMap) 
	{
		this.itemSongDurationTreeMap = itemSongDurationTreeMap;
	}

	//Function: get TreeMap Information about the database
	public TreeMap<String, String> getDatabaseInformation() 
	{
		return databaseInformation;
	}

	//Function: Set TreeMap Information about the database
	public void setDatabaseInformation(TreeMap<String, String> databaseInformation) 
	{
		this.databaseInformation = databaseInformation;
	}

	//Function: Set raga melakarta
	public void setItemRagaMelakarta(String ragaMelakarta) 
	{
		this.itemRagaMelakarta = ragaMelakarta;
	}
	//Function: Get raga melakarta
	public String getItemRagaMelakarta() 
	{
		return itemRagaMelakarta;
	}

	//Function: Set raga Aaroh in western
	public void setItemRagaAaroh_w(String ragaAaroh_w) 
	{
		this.itemRagaAaroh_w = ragaAaroh_w;
	}

	//Function: Set raga Avroh in western
	public void setItemRagaAvroh_W(String ragaAvroh_W) 
	{
		this.itemRagaAvroh_W = ragaAvroh_W;
	}

	//Function: Set raga Pakad in western
	public void setItemRagaPakad_w(String ragaPakad_w) 
	{
		this.itemRagaPakad_w = ragaPakad_w;
	}

	//Function: Set raga vaadi in western
	public void setItemRagaVaadi_w(String ragaVaadi_w) 
	{
		this.itemRagaVaadi_w = ragaVaadi_w;
	}

	//Function: Set raga Samvaadi in western
	public void setItemRagaSamVaadi_w(String ragaSamVaadi_w) 
	{
		this.itemRagaSamVaadi_w = ragaSamVaadi_w;
	}
}
