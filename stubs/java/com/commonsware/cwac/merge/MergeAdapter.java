/*
 * Stand-in for cwac-merge's MergeAdapter (com.commonsware.cwac.merge), which no registry serves.
 * Written from its caller (MenuListFragment): a ListAdapter presenting added views and adapters,
 * in the order added, as one list. An added view is a disabled row; an adapter's rows keep their
 * own enabled state, view types and data changes.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

	// each piece is a ListAdapter or a View
	private final List<Object> pieces = new ArrayList<Object>();

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public void addView(View view) {
		pieces.add(view);
		notifyDataSetChanged();
	}

	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	private static int size(Object piece) {
		return piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
	}

	/** The piece holding a position, and (in offset[0]) the position within it. */
	private Object pieceAt(int position, int[] offset) {
		for (Object piece : pieces) {
			if (position < size(piece)) {
				offset[0] = position;
				return piece;
			}
			position -= size(piece);
		}
		// A position past the end throws here; the library's adapter instead gives null items and
		// views, id -1 and disabled rows.
		throw new IndexOutOfBoundsException();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Object piece : pieces) {
			count += size(piece);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] offset = new int[1];
		Object piece = pieceAt(position, offset);
		return piece instanceof ListAdapter ? ((ListAdapter) piece).getItem(offset[0]) : piece;
	}

	@Override
	public long getItemId(int position) {
		int[] offset = new int[1];
		Object piece = pieceAt(position, offset);
		return piece instanceof ListAdapter ? ((ListAdapter) piece).getItemId(offset[0]) : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] offset = new int[1];
		Object piece = pieceAt(position, offset);
		return piece instanceof ListAdapter
				? ((ListAdapter) piece).getView(offset[0], convertView, parent) : (View) piece;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (Object piece : pieces) {
			count += piece instanceof ListAdapter ? ((ListAdapter) piece).getViewTypeCount() : 1;
		}
		return Math.max(count, 1);
	}

	@Override
	public int getItemViewType(int position) {
		int base = 0;
		for (Object piece : pieces) {
			int types = piece instanceof ListAdapter ? ((ListAdapter) piece).getViewTypeCount() : 1;
			if (position < size(piece)) {
				if (!(piece instanceof ListAdapter)) {
					// an added view is never recycled for another row
					return IGNORE_ITEM_VIEW_TYPE;
				}
				int type = ((ListAdapter) piece).getItemViewType(position);
				return type < 0 ? type : base + type;
			}
			position -= size(piece);
			base += types;
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int[] offset = new int[1];
		Object piece = pieceAt(position, offset);
		return piece instanceof ListAdapter && ((ListAdapter) piece).isEnabled(offset[0]);
	}
}
