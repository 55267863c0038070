/*
 * Adapts a list of TagCountItem for an adapter view, inflating one row per item from the layout
 * given at construction. The constructor keeps the caller's list reference, so later changes to it
 * appear after notifyDataSetChanged. setDisplayPC stores a display flag and refreshes attached
 * views at once.
 */
package com.valbebex.tiresenso;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class TagCountAdapter extends BaseAdapter {
	private ArrayList<TagCountItem> m_List;
	private LayoutInflater m_Inflater;
	private int m_nLayout;
	private boolean m_isDisplayPC;
	
	public boolean isDisplayPC() {
		return m_isDisplayPC;
	}

	public void setDisplayPC(boolean _isDisplayPC) {
		m_isDisplayPC = _isDisplayPC;
		notifyDataSetChanged();
	}

	public TagCountAdapter(Context context, ArrayList<TagCountItem> list, int resLayout, boolean isDisplayPC) {
		 m_Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 m_List = list;
		 m_nLayout = resLayout;
		 m_isDisplayPC = isDisplayPC;
	}
	
	@Override
	public int getCount() {
		return m_List.size();
	}

	@Override
	public TagCountItem getItem(int position) {
		return m_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		// An item's id is simply its position, so ids change when the list reorders.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Recycled rows are reused; inflating with attachToRoot false leaves adding the row to the
		// parent to the list view.
		if(convertView == null)
			convertView = m_Inflater.inflate(m_nLayout, parent, false);
		
		String strText = m_List.get(position).Tag;
		
		return convertView;
	}

}
