/*
 * Joins several adapters into one list and puts a header row, drawn from a shared ArrayAdapter of
 * titles, before each section. Each position-based method walks the sections in insertion order,
 * taking off each section's item count plus one for its header until the position falls inside a
 * section.
 */
package com.fenrerix.android.philtrelabs.bollywoodragas;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {

	// sections keep the order they were added in, each one under its header
	public Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	public ArrayAdapter<String> headers;
	public final static int TYPE_SECTION_HEADER = 0;

	public SeparatedListAdapter(Context context) {
		headers = new ArrayAdapter<String>(context, R.layout.searchlist_header, R.id.list_header_title);
	}

	/**
	 * Header strings must be distinct: each one is the map key of its section, and getView finds
	 * its header by counting map entries.
	 */
	public void addSection(String header, Adapter adapter) {
		headers.add(header);
		sections.put(header, adapter);
	}

	@Override
	public Object getItem(int position) {
		// With section A of 2 items and section B of 1, position 4 skips A's 3 rows and leaves 1
		// in B, which is B's item 0. Position 3 lands on B's header and returns the string "B".
		for (String section : sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0) return section;
			if (position < size) return adapter.getItem(position - 1);
			position -= size;
		}
		return null;
	}

	@Override
	public int getCount() {
		// all items plus one header for each section
		int total = 0;
		for (Adapter adapter : sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		for (Adapter adapter : sections.values()) {
			if (position == 0) return TYPE_SECTION_HEADER;
			position -= adapter.getCount() + 1;
		}
		return 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// headers are not clickable
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * All item rows share view type 1, so a recycled convertView from one section may be handed to
	 * another section's adapter.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionnum = 0;
		for (String section : sections.keySet()) {
			Adapter adapter = sections.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0) return headers.getView(sectionnum, convertView, parent);
			// the item row is the section's own view with its tag
			if (position < size) return adapter.getView(position - 1, convertView, parent);
			position -= size;
			sectionnum++;
		}
		return null;
	}
}
