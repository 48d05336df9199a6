/*
 * Flattens titled sections into one list, in the order they were added. Each section gives one
 * header row and then its adapter's rows. getItem, getItemViewType and getView each walk the
 * sections the same way: they subtract each section's size (rows plus one) from the position until
 * the position falls inside a section, where 0 is that section's header. View type 0 is the header
 * type, and each section's own types are shifted past those of the sections before it.
 */
package com.bravevia.karnatakapapers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A list of sections, each shown as a header row (layout list_header) followed by the rows of
 * that section's adapter. Header rows are not enabled, so tapping them does nothing.
 */
public class SeparatedListAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	/**
	 * Keyed by header text, so adding a section under a header already present replaces its
	 * adapter in its first place rather than adding a second section.
	 */
	private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	private final LayoutInflater inflater;

	public SeparatedListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void addSection(String header, Adapter adapter) {
		sections.put(header, adapter);
	}

	public Object getItem(int position) {
		for (Map.Entry<String, Adapter> section : sections.entrySet()) {
			if (position == 0)
				return section.getKey();
			// Example with section A of 2 rows and section B of 3: position 3 is not below A's
			// size 3, so it drops to 0 and returns B's header.
			int size = section.getValue().getCount() + 1;
			if (position < size)
				return section.getValue().getItem(position - 1);
			position -= size;
		}
		// A position at or past getCount() falls through every section.
		return null;
	}

	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// Starts at 1 for the shared header type, and adds each section's count so the offsets
		// used in getItemViewType never overlap.
		int total = 1;
		for (Adapter adapter : sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// type holds the first view type number of the current section: 1 for the first section,
		// then raised by each earlier section's type count.
		int type = TYPE_HEADER + 1;
		for (Adapter adapter : sections.values()) {
			if (position == 0)
				return TYPE_HEADER;
			int size = adapter.getCount() + 1;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	public long getItemId(int position) {
		// The id is the flat position, so a row's id changes when sections before it change size.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (Map.Entry<String, Adapter> section : sections.entrySet()) {
			if (position == 0) {
				// A recycled convertView is reused as a header as it stands, which relies on the
				// list handing back only views of the header type here.
				View header = convertView != null ? convertView
						: inflater.inflate(R.layout.list_header, parent, false);
				((TextView) header.findViewById(R.id.list_header_title)).setText(section.getKey());
				return header;
			}
			int size = section.getValue().getCount() + 1;
			if (position < size)
				return section.getValue().getView(position - 1, convertView, parent);
			position -= size;
		}
		return null;
	}
}
