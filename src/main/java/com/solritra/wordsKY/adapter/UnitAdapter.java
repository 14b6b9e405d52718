/*
 * Shows the list of Unit records as rows with a Chinese label 第N单元, an English label unit N, a
 * count from getUnitNum and a lock icon. The icon is hidden for units whose isOpen is true and
 * shown otherwise. Views are recycled through a Cache tag holding the four child views.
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
import com.solritra.wordsKY.dao.Unit;

import java.util.List;

public class UnitAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Unit> list;
	
	public UnitAdapter(Context context,List<Unit> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh Cache is built on each call, but on a recycled view it is replaced by the one
		// stored in the tag.
		Cache cache = new Cache();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_unit_item, null);
		
			cache.tv_unit_chinese = (TextView) convertView.findViewById(R.id.tv_unit);
			cache.tv_unit_english = (TextView) convertView.findViewById(R.id.tv_unit_);
			cache.tv_unitNum = (TextView) convertView.findViewById(R.id.tv_num);
			cache.imgv_lock = (ImageView) convertView.findViewById(R.id.imgv_lock);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		} 
		Unit unit = list.get(position);
		if(unit!=null){
			cache.tv_unit_chinese.setText("第"+unit.getUnit()+"单元");
			cache.tv_unit_english.setText("unit "+unit.getUnit());
			cache.tv_unitNum.setText(unit.getUnitNum());
			// Visibility is set in both branches because a recycled row may carry the previous
			// unit's lock state.
			if(unit.isOpen()){
				cache.imgv_lock.setVisibility(View.GONE);
			}else {
				cache.imgv_lock.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	private static class Cache {
		TextView tv_unit_chinese,tv_unitNum,tv_unit_english;
		ImageView imgv_lock;//锁定图标
	}
}
