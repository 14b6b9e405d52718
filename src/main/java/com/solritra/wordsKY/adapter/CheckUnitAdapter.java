/*
 * Lists unit checkboxes labelled 第N单元 for units 1 to unit and mirrors each tick into the static
 * AlreadySelect.map, which is the only record of selection. Checking a row adds its unit, and
 * unchecking removes it. Rows carry no data object, so getItem and getItemId return placeholders.
 * Recycled rows reuse their CheckBox through a Cache tag.
 */
package com.solritra.wordsKY.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.activity.AlreadySelect;

/**
 * 供AlreadySelect选择单元
 */
public class CheckUnitAdapter extends BaseAdapter {
	int unit=0;
	LayoutInflater inflater;

	public CheckUnitAdapter(Context context, int unit) {
		this.inflater = LayoutInflater.from(context);
		this.unit = unit;
	}

	@Override
	public int getCount() {
		// The row count is the unit number passed in, and position p stands for unit p+1.
		return unit;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Cache cache = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.check_unit, null);
			cache = new Cache();
			cache.cb = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(cache);
		} else {
			cache = (Cache) convertView.getTag();
		}
		final int rowPosition = position;
		cache.cb.setText("第" + (position + 1) + "单元");
	
		final Cache cache1 = cache;
		
		// The listener is replaced before setChecked below, so restoring a recycled row's tick
		// fires this row's listener. That listener only re-puts or re-removes its own key.
		cache.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if (cache1.cb.isChecked()) {
					// Map key is the 1-based unit number as text, value the 0-based position: row
					// 2 puts "3" -> "2".
					AlreadySelect.map.put(String.valueOf(rowPosition+1),String.valueOf(rowPosition));

				} else {
					AlreadySelect.map.remove(String.valueOf(rowPosition+1));
				}
			}
		});
		// A recycled row shows this unit's tick, not the previous unit's.
		cache.cb.setChecked(AlreadySelect.map.containsKey(String.valueOf(rowPosition+1)));
			

		return convertView;

	}

	private static class Cache {
		CheckBox cb;
	}
}
