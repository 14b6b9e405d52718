/*
 * Adapts a string array to a choice list, one text row per item, with position used as both the
 * item index and the id.
 */
package com.solritra.wordsKY.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solritra.wordsKY.R;

/**
 * 选择对话框的列表，每行一个文字选项
 */
public class SelectListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] items;

	public SelectListAdapter(Context context, String[] items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated. Recycled rows keep the choose_item layout and just
		// get new text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_item)).setText(items[position]);
		return convertView;
	}
}
