/*
 * Binds a list of item id strings to list rows, using each id as the key into title, summary,
 * year, movie-name, duration, URL and background TreeMaps to fill a recycled row. The constructor
 * supplies the title and summary maps. The year, movie-name, duration and background maps arrive
 * through setters, and the year and background maps are skipped while null. getView stores the
 * item id in the tags of the option and play frames so their click listeners can pass it to
 * RaagList, and it highlights the row whose position equals selectedItem. Fast-scroll lookups read
 * sections and alphaIndexer, which must be set through their setters first.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomArrayAdapter extends ArrayAdapter<String> implements SectionIndexer {

	/**
	 * Position of the highlighted row; starts as the currentPrahar given to the constructor and
	 * changes through setSelectedItem.
	 */
	private int selectedItem;
	private LayoutInflater mInflater;
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;

	/**
	 * Scratch field in seconds for the row being bound; getView overwrites it on every row.
	 */
	private int TotalTimeInSec;
	private TreeMap<String, String> itemDataTitlesTreeMap;
	private TreeMap<String, String> itemDataSummaryTreeMap;
	private TreeMap<String, String> itemDataYearTreeMap;
	private TreeMap<String, String> itemDurationTreeMap;
	private TreeMap<String, String> itemIconTreeMap;
	/**
	 * While null, every row gets the row_bg drawable; values are drawable resource names.
	 */
	private TreeMap<String, String> itemBackgroundImageTreeMap=null;
	private TreeMap<String, String> itemMovieNameTreeMap;
	private Context context;
	private int listItemView;
	/**
	 * Shared across calls and reassigned on each getView, so it only ever refers to the row
	 * currently being bound.
	 */
	private ViewHolder holder = null;
	private int highlightcolor;
	private Typeface Font;
	private RaagList raaglist;
	
	private int style_selected;
	private int style_normal;
	public Miscellaneous miscellaneous;
	/**
	 * getView overwrites these two on every row, so they point at whichever row was bound most
	 * recently, not at a particular item.
	 */
	private FrameLayout raagOptions;
	private FrameLayout playAllSongBtn;
	private FragmentActivity activity;
	private Resources mRes;
	
	/**
	 * itemids become the adapter's items in list order. textViewResourceId is the row layout that
	 * getView inflates, not the id of a single TextView.
	 */
	public CustomArrayAdapter(List<String> itemids,Context context, int textViewResourceId, 
			int currentPrahar, Typeface Font,TreeMap<String,String> itemDataTitlesTreeMap, 
			TreeMap<String,String> itemDataSummaryTreeMap,FragmentActivity activity,RaagList raaglist) {
		super(context, textViewResourceId,itemids);
		this.selectedItem = currentPrahar;
		this.context = context;
		this.Font = Font;
		this.listItemView = textViewResourceId;
		this.itemDataTitlesTreeMap = itemDataTitlesTreeMap;		
		this.itemDataSummaryTreeMap = itemDataSummaryTreeMap;
		this.activity=activity;
		this.raaglist=raaglist;
		miscellaneous=new Miscellaneous();
		// Taken from activity, which therefore must be non-null; getView uses it to resolve
		// background drawable names.
		mRes = activity.getResources();
	}

	/**
	 * Fills one row from the maps keyed by getItem(position), reusing convertView and its cached
	 * ViewHolder when Android passes one in.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Reuse views
		if (convertView == null) {
			convertView = mInflater.inflate(listItemView, null);

			// Create a ViewHolder and store references to the child views
			// We need to do this because the row view is re-used by android as
			// the user scrolls
			holder = new ViewHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtDetail = (TextView) convertView
					.findViewById(R.id.details);
			holder.btnNav = (TextView) convertView.findViewById(R.id.btnNav);
			holder.raagOptions = (FrameLayout) convertView.findViewById(R.id.infmFrame);
			holder.playAllSongBtn = (FrameLayout) convertView.findViewById(R.id.playAllBtn);
			holder.SongDuration=(TextView)convertView.findViewById(R.id.SongTime);
			
			convertView.setTag(holder);
		} else {

			// Get the ViewHolder back to get fast access to the TextViews
			holder = (ViewHolder) convertView.getTag();
		}

		// Setting the values of the text views for a row.
		// We fetch the appropriate data values from the TreeMaps.
		holder.txtTitle.setTypeface(Font,Typeface.NORMAL);
		// Every item id must have a title entry, because the lookup result is dereferenced
		// directly.
		holder.txtTitle.setText(itemDataTitlesTreeMap.get(getItem(position).toString()).toString());
		if(itemDataSummaryTreeMap.containsKey(getItem(position).toString()))
		{
			holder.txtDetail.setTypeface(Font,Typeface.NORMAL);
			holder.txtDetail.setText(itemDataSummaryTreeMap.get(getItem(position).toString()).trim().toString());
			
			// When the year map is set and has this id, the detail line is replaced by the movie
			// name of the first id in the song's JSON movie-id array from GlobalTreeMapsHolder.
			if (itemDataYearTreeMap != null)
				if (itemDataYearTreeMap.containsKey(getItem(position).toString())) 
				{
					List<String> movieId = null;
					try {
						movieId = jSONIdsToList(new JSONArray(GlobalTreeMapsHolder.getMovieJSONIdSongTreeMap().get(getItem(position))));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Names that already contain a parenthesis are shown unchanged; otherwise the
					// year is appended, e.g. name Foo with year 1975 becomes "Foo (1975)".
					if(itemMovieNameTreeMap.get(movieId.get(0)).contains("("))
					{
						holder.txtDetail.setText(itemMovieNameTreeMap.get(movieId.get(0)));
					}
					else
					{										
								holder.txtDetail.setText(itemMovieNameTreeMap.get(movieId.get(0))
								+ " " + "(" + itemDataYearTreeMap.get(getItem(position).toString()).toString() + ")");
					}
				}
		}
				
		if(holder.raagOptions!=null){
			raagOptions=holder.raagOptions;
			// The tag carries the item id, so the shared listener reads the id from the clicked
			// view instead of capturing position.
			holder.raagOptions.setTag(getItem(position).toString());
			raagOptions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					raaglist.updateRaagInformationInSharedPreference(v.getTag().toString(),activity);		
				}
			});
		}
		
		if(holder.playAllSongBtn!=null){
			ImageView im=(ImageView)holder.playAllSongBtn.findViewById(R.id.raagsongplay);
			playAllSongBtn=holder.playAllSongBtn;
			holder.playAllSongBtn.setTag(getItem(position).toString());
			String SelectedRagaId= getItem(position).toString();
			// The play icon appears only when the id has a URL entry that is neither "0" nor blank
			// after trimming. Both else branches clear the background so a recycled row does not
			// keep an earlier icon.
			if(GlobalTreeMapsHolder.getItemRagaUrlSaavnAll().containsKey(SelectedRagaId)){
				if(!GlobalTreeMapsHolder.getItemRagaUrlSaavnAll().get(SelectedRagaId).trim().equalsIgnoreCase("0") 
				   && !GlobalTreeMapsHolder.getItemRagaUrlSaavnAll().get(SelectedRagaId).trim().equalsIgnoreCase("")	){
					
					im.setBackgroundResource(R.drawable.navigate_right);
				}else{
					im.setBackgroundResource(0);
				}
			}else{
				im.setBackgroundResource(0);
			}
			playAllSongBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					raaglist.RaagAllSongBtnClick(v.getTag().toString(), activity);
				}
			});
		}
		
		if(holder.SongDuration!=null){
			holder.SongDuration.setTag(getItem(position).toString());
			// Missing or non-numeric durations stay at 0 seconds because the parse failure is
			// swallowed; e.g. "245" becomes 245, which is formatted using the language stored in
			// shared preferences.
			String songDuration= itemDurationTreeMap.get(getItem(position));
			TotalTimeInSec = 0; // each row starts from zero
			try //to check if songDuration string is comprised of numeric values.
			{ 
				TotalTimeInSec = Integer.parseInt(songDuration);
			} catch(Exception e) {
				
			}			
			String duration = miscellaneous.convertSecondsToMinsSec(TotalTimeInSec,miscellaneous.getLanguageFromSharedPreference(activity));
			holder.SongDuration.setText(duration);
		}
		
		if(itemBackgroundImageTreeMap != null)
		{
			if(itemBackgroundImageTreeMap.containsKey(getItem(position).toString()))
			{
				// The map value is looked up as a drawable resource name in the activity's
				// package, so it must match an existing drawable.
				int tempbackgroundid=mRes.getIdentifier(itemBackgroundImageTreeMap.get(getItem(position)), "drawable",activity.getPackageName());
				Drawable backgroundDrawable = mRes.getDrawable(tempbackgroundid);
				convertView.setBackgroundDrawable(backgroundDrawable);
			}else
	        {
	        	// Rows without an entry get row_bg again, so a recycled row does not keep another
	        	// item's custom background.
	        	convertView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.row_bg));
	        }
			
		}else
		{
			convertView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.row_bg));
		}
		
		    // The selected row gets a fixed color painted over the background set above, the
		    // selected text style and the highlighted arrow. Font is applied again after each
		    // setTextAppearance so a typeface from the style does not replace it.
		    if (position == selectedItem) {
				convertView.setBackgroundColor(Color.parseColor("#ffffcc66"));
				holder.txtTitle.setTextAppearance(getContext(), style_selected);
				holder.txtTitle.setTypeface(Font, Typeface.NORMAL);
				holder.txtDetail.setTextAppearance(getContext(), style_selected);
				holder.txtDetail.setTypeface(Font, Typeface.NORMAL);	

				holder.btnNav.setBackgroundResource(R.drawable.arrowhighlight);
			} else {
				holder.txtTitle.setTextAppearance(getContext(), style_normal);
				holder.txtTitle.setTypeface(Font, Typeface.NORMAL);
				holder.txtDetail.setTextAppearance(getContext(), style_normal);
				holder.txtDetail.setTypeface(Font, Typeface.NORMAL);

				holder.btnNav.setBackgroundResource(R.drawable.arrow);
		}
		


		return convertView;
	}

	/**
	 * A section index past the end of sections maps to the title map's size. Any other index maps
	 * to the starting row that alphaIndexer holds for that section's string.
	 */
	@Override
	public int getPositionForSection(int section) {
		return section > sections.length - 1 ? itemDataTitlesTreeMap.size() :
			alphaIndexer.get(sections[section]);
	}

	/**
	 * Uses position as an index into sections and returns alphaIndexer's row for that entry. With
	 * an empty sections array, the position is returned unchanged.
	 */
	@Override
	public int getSectionForPosition(int position) {
		if (sections.length > 0) {
			String letter = sections[position];
			position = alphaIndexer.get(letter);
		}
		return position;
	}

	/**
	 * Fields stay null for views the row layout lacks; getView null-checks the two frames and the
	 * duration view before using them.
	 */
	private class ViewHolder {
		TextView txtTitle;
		TextView txtDetail;
		TextView btnNav;
		TextView SongDuration;
		FrameLayout raagOptions;
		FrameLayout playAllSongBtn;
	}
	
	/**
	 * Copies each element's string form in order. An exception while reading stops the copy and
	 * returns the elements gathered so far.
	 */
	public List<String> jSONIdsToList(JSONArray targertIds)
	{
		List<String> targetidslist = new ArrayList<String>();
		
		try
		{
			for(int i = 0; i < (targertIds).length(); i++)
			{
				targetidslist.add(targertIds.get(i).toString());
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return targetidslist;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}

	public TreeMap<String, String> getItemDataTitlesTreeMap() {
		return itemDataTitlesTreeMap;
	}

	public void setItemDataTitlesTreeMap(
			TreeMap<String, String> itemDataTitlesTreeMap) {
		this.itemDataTitlesTreeMap = itemDataTitlesTreeMap;
	}

	public TreeMap<String, String> getItemDataSummaryTreeMap() {
		return itemDataSummaryTreeMap;
	}

	public void setItemDataSummaryTreeMap(
			TreeMap<String, String> itemDataSummaryTreeMap) {
		this.itemDataSummaryTreeMap = itemDataSummaryTreeMap;
	}

	public int getHighlightcolor() {
		return highlightcolor;
	}

	public void setHighlightcolor(int highlightcolor) {
		this.highlightcolor = highlightcolor;
	}

	public TreeMap<String, String> getItemBackgroundColorTreeMap() {
		return itemBackgroundImageTreeMap;
	}

	/**
	 * Stores the map that getView reads as drawable names for row backgrounds.
	 */
	public void setItemBackgroundColorTreeMap(
			TreeMap<String, String> itemBackgroundColorTreeMap) {
		this.itemBackgroundImageTreeMap = itemBackgroundColorTreeMap;
	}

	public TreeMap<String, String> getItemIconTreeMap() {
		return itemIconTreeMap;
	}

	public void setItemIconTreeMap(TreeMap<String, String> itemIconTreeMap) {
		this.itemIconTreeMap = itemIconTreeMap;
	}

	public HashMap<String, Integer> getAlphaIndexer() {
		return alphaIndexer;
	}

	/**
	 * Maps each section string to the row where that section starts; the keys must match the
	 * strings passed to setSections.
	 */
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	public void setSections(String[] sections) {
		this.sections = sections;
	}
	public FrameLayout getRaagOptions() {
		return raagOptions;
	}

	public void setRaagOptions(FrameLayout raagOptions) {
		this.raagOptions = raagOptions;
	}
	public TreeMap<String, String> getItemDataYearTreeMap() {
		return itemDataYearTreeMap;
	}

	public void setItemDataYearTreeMap(TreeMap<String, String> itemDataYearTreeMap) {
		this.itemDataYearTreeMap = itemDataYearTreeMap;
	}

	public TreeMap<String, String> getItemMovieNameTreeMap() {
		return itemMovieNameTreeMap;
	}

	public void setItemMovieNameTreeMap(TreeMap<String, String> itemMovieNameTreeMap) {
		this.itemMovieNameTreeMap = itemMovieNameTreeMap;
	}
	public TreeMap<String, String> getItemDurationTreeMap() {
		return itemDurationTreeMap;
	}

	public void setItemDurationTreeMap(TreeMap<String, String> itemDurationTreeMap) {
		this.itemDurationTreeMap = itemDurationTreeMap;
	}
	
}
