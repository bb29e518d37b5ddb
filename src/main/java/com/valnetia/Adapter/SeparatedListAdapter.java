/*
 * Joins several ListAdapters into one scrolling list. Each section contributes a header row
 * followed by its adapter's rows. Every position-based method walks the sections in order,
 * subtracting each section's size (rows + 1 header) until the position falls inside one. View
 * types are renumbered so headers and each section's own types never collide.
 */
package com.valnetia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valnetia.R;

import java.util.ArrayList;

/**
 * Joins sections into one list: each section is a header row (its CharSequence, spans kept)
 * followed by its adapter's rows, in the order added. Header rows cannot be selected.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_SECTION_HEADER = 0;
	/**
	 * headers and sections are parallel lists: index i of one belongs to index i of the other,
	 * which addSection keeps by adding to both.
	 */
	private final ArrayList<CharSequence> headers = new ArrayList<CharSequence>();
	private final ArrayList<ListAdapter> sections = new ArrayList<ListAdapter>();
	private final LayoutInflater inflater;

	public SeparatedListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void addSection(CharSequence header, ListAdapter adapter) {
		headers.add(header);
		sections.add(adapter);
	}

	@Override
	public int getCount() {
		int total = 0;
		for (ListAdapter adapter : sections) {
			// Each section counts its rows plus one header. For example, sections of 3 and 2 rows
			// give 4 + 3 = 7.
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (int i = 0; i < sections.size(); i++) {
			int size = sections.get(i).getCount() + 1;
			// Position 0 of the current section is its header, so getItem returns the CharSequence
			// itself rather than an adapter item.
			if (position == 0) {
				return headers.get(i);
			}
			if (position < size) {
				// Position 1 of a section maps to row 0 of its adapter, hence the minus one. For
				// example, with sections of 3 and 2 rows, position 5 skips the first section (5 -
				// 4 = 1) and returns the second section's item 0.
				return sections.get(i).getItem(position - 1);
			}
			position -= size;
		}
		// Past the last row, null is returned.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is reserved for headers; each section then adds its own number of types. For
		// example, two sections with one type each give 3 types.
		int total = 1;
		for (ListAdapter adapter : sections) {
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// type is the first type number for the current section. It starts at 1 and moves past
		// each skipped section's types, so a row in the second section of the example above
		// returns 1 + 1 + 0 = 2.
		int type = 1;
		for (ListAdapter adapter : sections) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position < size) {
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Headers are disabled, so not every item is enabled. isEnabled decides per position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (ListAdapter adapter : sections) {
			int size = adapter.getCount() + 1;
			// Header rows are never clickable; item rows defer to their own adapter.
			if (position == 0) {
				return false;
			}
			if (position < size) {
				return adapter.isEnabled(position - 1);
			}
			position -= size;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int i = 0; i < sections.size(); i++) {
			ListAdapter adapter = sections.get(i);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				// The cast holds because the ListView only hands back a convertView of the same
				// view type, and type 0 belongs only to header TextViews.
				TextView header = (TextView) convertView;
				if (header == null) {
					header = (TextView) inflater.inflate(R.layout.row_section_header, parent, false);
				}
				header.setText(headers.get(i));
				return header;
			}
			if (position < size) {
				// Rows are delegated with their local position. The recycled view comes from the
				// matching type, so each section's adapter only gets back views it made.
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
