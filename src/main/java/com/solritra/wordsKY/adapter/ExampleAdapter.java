/*
 * Shows a list of Example records, one row each with the English sentence, its Chinese meaning,
 * its source and its like and dislike counts. getView inflates example_item once per new view and
 * caches the five TextViews in a ShowView tag. It then fills them from the Example at the row's
 * position.
 */
package com.solritra.wordsKY.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.dao.Example;

import java.util.List;

/**
 * 例句Adapter
 */
public class ExampleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Example> list;

	
	public ExampleAdapter(Context context,List<Example> list) {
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
		// Row ids are simply positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ShowView showView = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.example_item, null);
			showView = new ShowView();
			showView.tv_sentence = (TextView) convertView.findViewById(R.id.tv_sentence);
			showView.tv_mean = (TextView) convertView.findViewById(R.id.tv_mean);
			showView.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
			showView.like_num = (TextView) convertView.findViewById(R.id.tv_like_num);
			showView.dislike_num = (TextView) convertView.findViewById(R.id.tv_dislike_num);
			convertView.setTag(showView);
		} else {
			// A recycled view keeps its ShowView from the tag, so findViewById runs only when a
			// row is first inflated.
			showView = (ShowView) convertView.getTag();
		}
			
		if(list!=null){
			Example example =  list.get(position);
		
			showView.tv_sentence.setText(example.getE_english());
			showView.tv_mean.setText(example.getE_chinese());
			showView.tv_from.setText(example.getE_from());
			showView.like_num.setText(example.getE_like_num());
			showView.dislike_num.setText(example.getE_dislike_num());
		}
		
		return convertView;

	}

	/**
	 * This holder is stored as the row's tag, and its fields are filled once per inflated view.
	 */
	static class ShowView {
		TextView tv_sentence;
		TextView tv_mean;
		TextView tv_from;
		TextView like_num;
		TextView dislike_num;
	}

	
}
