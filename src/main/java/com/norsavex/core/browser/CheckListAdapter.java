/*
 * Adapter for a single-choice list that marks one row with a check character and shows each item's
 * text beside it. Row views are inflated from the given layout once and then recycled, with a
 * ViewHolder kept in the view tag so the two TextView lookups happen only once per view.
 */
package com.norsavex.core.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Helper to check/uncheck list items.
 */
public class CheckListAdapter extends ArrayAdapter
{
	ArrayList items;
	Context context;
	int layoutResId;
	/**
	 * Index of the row drawn with the check mark; it starts at 0, so the first row is checked
	 * until setCheckedPosition is called.
	 */
	int checkedPosition = 0;

	public CheckListAdapter(Context aContext, int aResourceId, ArrayList aObjects)
	{
		super(aContext, aResourceId, aObjects);
		context = aContext;
		layoutResId = aResourceId;
		items = aObjects;
	}

	/**
	 * Only stores the index; rows show the new mark when they are next bound, for example after
	 * notifyDataSetChanged.
	 */
	public void setCheckedPosition(int position)
	{
		checkedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;

		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder attached; otherwise the holder saved in the tag is reused.
		if (convertView == null)
		{
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			convertView = layoutInflater.inflate(layoutResId, parent, false);
			viewHolder = new CheckListAdapter.ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every row gets either the mark or a blank, so a recycled view never keeps the check from
		// another position.
		if (position == checkedPosition)
			viewHolder.getCheckMark().setText("✓");
		else
			viewHolder.getCheckMark().setText("　");	// Ideographic space.

		// Items are cast to CharSequence, so the list must hold text values.
		viewHolder.getListName().setText((CharSequence) items.get(position));

		return convertView;
	}

	private static class ViewHolder
	{
		private TextView checkMark;
		private TextView listName;

		public ViewHolder(View view)
		{
			checkMark = view.findViewById(R.id.check_mark);
			listName = view.findViewById(R.id.list_name);
		}

		TextView getCheckMark()
		{
			return checkMark;
		}

		TextView getListName()
		{
			return listName;
		}
	}
}
