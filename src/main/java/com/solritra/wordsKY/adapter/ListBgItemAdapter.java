/*
 * Lists the selectable backgrounds. Each row pairs a name from the bgList string array with the
 * icon at the same index, and position serves as both index and id.
 */
package com.solritra.wordsKY.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritra.wordsKY.R;

/**
 * 背景选择列表：顺序与AppTheme.array一致
 */
public class ListBgItemAdapter extends BaseAdapter {
	/**
	 * Index-aligned with R.array.bgList, so row i shows icons[i] beside names[i]. Because getView
	 * indexes this array by position, bgList must have no more than five entries.
	 */
	private static final int[] icons = { R.drawable.icon_bg1, R.drawable.icon_bg2, R.drawable.icon_bg3,
			R.drawable.icon_bg4, R.drawable.icon_bg5 };
	private LayoutInflater inflater;
	private String[] names;

	public ListBgItemAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.names = context.getResources().getStringArray(R.array.bgList);
	}

	@Override
	public int getCount() {
		// The row count comes from the string array, not from icons.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_setting_image, null);
		}
		((ImageView) convertView.findViewById(R.id.iv_img)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.tv_item)).setText(names[position]);
		return convertView;
	}
}
