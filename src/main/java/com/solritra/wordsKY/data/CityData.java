/*
 * Maps a province, given by its full Chinese name, to that province's list of cities stored as a
 * string-array resource. One method wraps the list in an ArrayAdapter for a spinner and falls back
 * to a default array. The other returns the raw String[] and falls back to null. Both check the
 * same 26 names against the same resource ids, so a province added to one method needs adding to
 * the other.
 */
package com.solritra.wordsKY.data;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.solritra.wordsKY.R;

public class CityData {

	/**
	 * province must not be null, because the first equals call is made on it and would throw.
	 */
	public static ArrayAdapter<CharSequence> loadCity(Context context,
			String province) {

		// Built before any check, so a name that matches no case still gets an adapter over
		// R.array.defult. A match replaces this adapter and discards it.
		ArrayAdapter<CharSequence> cityAdapter = ArrayAdapter
				.createFromResource(context, R.array.defult,
						android.R.layout.simple_spinner_item);

		// The checks are separate ifs, not else-if chains, so every comparison runs even after a
		// match; since all the names differ, at most one of them assigns. Matching is exact, so a
		// name without its suffix or with extra spaces falls through to the default.
		if (province.equals("北京市")) {

			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.beijing, android.R.layout.simple_spinner_item);
		}
		if (province.equals("上海市")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.shanghai, android.R.layout.simple_spinner_item);
		}
		// The first four names end in 市 and the rest end in 省. The suffix is part of the exact
		// match, so callers must pass the full form.
		if (province.equals("天津市")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.tianjin, android.R.layout.simple_spinner_item);
		}
		if (province.equals("重庆市")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.chongqing, android.R.layout.simple_spinner_item);
		}
		if (province.equals("辽宁省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.liaoning, android.R.layout.simple_spinner_item);
		}
		if (province.equals("吉林省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.jilin, android.R.layout.simple_spinner_item);
		}
		if (province.equals("黑龙江省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.heilongjiang, android.R.layout.simple_spinner_item);
		}
		if (province.equals("河北省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.hebei, android.R.layout.simple_spinner_item);
		}
		// 山西省 maps to shanxi while 陕西省 just below maps to shan_xi. The two entries are easy to mix
		// up when editing.
		if (province.equals("山西省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.shanxi, android.R.layout.simple_spinner_item);
		}
		if (province.equals("陕西省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.shan_xi, android.R.layout.simple_spinner_item);
		}
		if (province.equals("甘肃省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.gansu, android.R.layout.simple_spinner_item);
		}
		if (province.equals("青海省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.qinghai, android.R.layout.simple_spinner_item);
		}
		// Each remaining branch follows the same pattern: the exact full name selects one resource
		// id, and the spinner layout is the same for every province.
		if (province.equals("山东省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.shandong, android.R.layout.simple_spinner_item);
		}
		if (province.equals("安徽省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.anhui, android.R.layout.simple_spinner_item);
		}
		if (province.equals("江苏省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.jiangsu, android.R.layout.simple_spinner_item);
		}
		if (province.equals("浙江省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.zhejiang, android.R.layout.simple_spinner_item);
		}
		if (province.equals("河南省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.henan, android.R.layout.simple_spinner_item);
		}
		if (province.equals("湖北省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.hubei, android.R.layout.simple_spinner_item);
		}
		if (province.equals("湖南省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.hunan, android.R.layout.simple_spinner_item);
		}
		if (province.equals("江西省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.jiangxi, android.R.layout.simple_spinner_item);
		}
		// The order of these checks does not affect the result, because no two names can both
		// match.
		if (province.equals("福建省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.fujian, android.R.layout.simple_spinner_item);
		}
		if (province.equals("云南省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.yunnan, android.R.layout.simple_spinner_item);
		}
		if (province.equals("海南省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.hainan, android.R.layout.simple_spinner_item);
		}
		if (province.equals("四川省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.sichuan, android.R.layout.simple_spinner_item);
		}
		if (province.equals("贵州省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.guizhou, android.R.layout.simple_spinner_item);
		}
		// This is the last case. Any province not listed in this chain keeps the default adapter.
		if (province.equals("广东省")) {
			cityAdapter = ArrayAdapter.createFromResource(context,
					R.array.guangdong, android.R.layout.simple_spinner_item);
		}

		// Never null: the result is either the default adapter or the adapter for the matched
		// province.
		return cityAdapter;

	}

	/**
	 * Same lookup as loadCity, but it returns the resource strings directly. It returns null
	 * rather than a default when no case matches, so callers must check for null before indexing.
	 */
	public static String[] loadCityt(Context context, String province) {

		// Stays null unless one of the branches below matches.
		String[] reuslt = null;

		// These are also independent ifs with exact matching, so a null province throws here as
		// well.
		if (province.equals("北京市")) {

			reuslt = context.getResources().getStringArray(R.array.beijing);
		}
		if (province.equals("上海市")) {
			reuslt = context.getResources().getStringArray(R.array.shanghai);
		}
		if (province.equals("天津市")) {
			reuslt = context.getResources().getStringArray(R.array.tianjin);
		}
		if (province.equals("重庆市")) {
			reuslt = context.getResources().getStringArray(R.array.chongqing);
		}
		if (province.equals("辽宁省")) {
			reuslt = context.getResources().getStringArray(R.array.liaoning);
		}
		if (province.equals("吉林省")) {
			reuslt = context.getResources().getStringArray(R.array.jilin);
		}
		if (province.equals("黑龙江省")) {
			reuslt = context.getResources().getStringArray(R.array.heilongjiang);
		}
		if (province.equals("河北省")) {
			reuslt = context.getResources().getStringArray(R.array.hebei);
		}
		if (province.equals("山西省")) {
			// The same 山西省 and 陕西省 pairing as in loadCity applies: shanxi versus shan_xi.
			reuslt = context.getResources().getStringArray(R.array.shanxi);
		}
		if (province.equals("陕西省")) {
			reuslt = context.getResources().getStringArray(R.array.shan_xi);
		}
		if (province.equals("甘肃省")) {
			reuslt = context.getResources().getStringArray(R.array.gansu);
		}
		if (province.equals("青海省")) {
			reuslt = context.getResources().getStringArray(R.array.qinghai);
		}
		if (province.equals("山东省")) {
			reuslt = context.getResources().getStringArray(R.array.shandong);
		}
		if (province.equals("安徽省")) {
			reuslt = context.getResources().getStringArray(R.array.anhui);
		}
		if (province.equals("江苏省")) {
			reuslt = context.getResources().getStringArray(R.array.jiangsu);
		}
		if (province.equals("浙江省")) {
			reuslt = context.getResources().getStringArray(R.array.zhejiang);
		}
		// The cases follow the same order as in loadCity, which makes it easier to check the two
		// lists against each other.
		if (province.equals("河南省")) {
			reuslt = context.getResources().getStringArray(R.array.henan);
		}
		if (province.equals("湖北省")) {
			reuslt = context.getResources().getStringArray(R.array.hubei);
		}
		if (province.equals("湖南省")) {
			reuslt = context.getResources().getStringArray(R.array.hunan);
		}
		if (province.equals("江西省")) {
			reuslt = context.getResources().getStringArray(R.array.jiangxi);
		}
		if (province.equals("福建省")) {
			reuslt = context.getResources().getStringArray(R.array.fujian);
		}
		if (province.equals("云南省")) {
			reuslt = context.getResources().getStringArray(R.array.yunnan);
		}
		if (province.equals("海南省")) {
			reuslt = context.getResources().getStringArray(R.array.hainan);
		}
		if (province.equals("四川省")) {
			reuslt = context.getResources().getStringArray(R.array.sichuan);
		}
		if (province.equals("贵州省")) {
			reuslt = context.getResources().getStringArray(R.array.guizhou);
		}
		if (province.equals("广东省")) {
			reuslt = context.getResources().getStringArray(R.array.guangdong);
		}
		// Returns either the matched province's cities or null.
		return reuslt;
	}

}
