/*
 * Binds a list of Sentence objects to ListView rows, and each row shows the English text, the
 * Chinese text and the time. Position indexes straight into the list, which the adapter keeps as
 * given.
 */
package com.solritra.wordsKY.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.dao.Sentence;

import java.util.List;

/**
 * 收藏盒的句子列表
 */
public class CollectSentenceAdatper extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Sentence> list;

	public CollectSentenceAdatper(Context context, List<Sentence> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated. A recycled row already has the collect_item layout,
		// so only its three texts are overwritten.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collect_item, null);
		}
		Sentence sentence = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_english_sentence)).setText(sentence.getEnglish());
		((TextView) convertView.findViewById(R.id.tv_chinese_sentence)).setText(sentence.getChinese());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(sentence.getTime());
		return convertView;
	}
}
