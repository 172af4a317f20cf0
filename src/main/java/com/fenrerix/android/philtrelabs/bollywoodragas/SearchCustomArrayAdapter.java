/*
 * Turns a list of item ids into list rows. Each row shows the title that the supplied tree map
 * holds for that id. The row's text view is tagged with an ExtraInfo that carries the id and the
 * adapter-wide item type, so whoever handles a click on the row can read both back from the view.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.TreeMap;

public class SearchCustomArrayAdapter extends ArrayAdapter<String> {

	private LayoutInflater mInflater;
	private String itemType;
	private TreeMap<String,String> itemDataTitlesTreeMap;
	Context context;
	public ViewHolder holder;
	
    public SearchCustomArrayAdapter(Context context, int textViewResourceId,
            List<String> itemIds,
            TreeMap<String, String> itemDataTitlesTreeMap, String itemType) {

        super(context, textViewResourceId, itemIds); 
        this.context = context;
        this.itemType=itemType;
        this.itemDataTitlesTreeMap = itemDataTitlesTreeMap;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// A new row is inflated on every call and convertView is never reused. The holder field is
		// replaced each time, so after a layout pass it points at the last row built.
		View view = mInflater.inflate(R.layout.searchlistitem, null);
		holder = new ViewHolder();
		holder.searchlistitemtextview = (TextView) view.findViewById(R.id.searchlistitemtextview);
		holder.searchlistitemtextview.setText(itemDataTitlesTreeMap.get(getItem(position).toString()));
		ExtraInfo extrainfo = new ExtraInfo();
		extrainfo.itemId = getItem(position);
		extrainfo.itemType = itemType;
		holder.searchlistitemtextview.setTag(extrainfo);
		
		return view;
	}
	
    public class ViewHolder{
    	TextView searchlistitemtextview;
    }
	
	public class ExtraInfo{
		String itemId;
		String itemType;
	}
}
