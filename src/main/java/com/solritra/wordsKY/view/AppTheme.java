/*
 * Sets a view's background to the drawable named by the saved background string. When nothing is
 * saved, it stores 3 (the index of "bg4" in array) and shows bg4.
 */
package com.solritra.wordsKY.view;

import android.app.Activity;
import android.view.View;

import com.solritra.wordsKY.R;
import com.solritra.wordsKY.data.APPData;

public class AppTheme {
	/**
	 * Selectable background names. Index 3 is "bg4", the default used below.
	 */
	public static final String [] array = new String[]{"bg1","bg2","bg3","bg4","bg5"};
	
	/**
	 * 按保存的背景设置视图背景，未设置时保存默认值并使用bg4
	 * @param aty
	 * @param v
	 */
	public static void setBackGround(Activity aty,View v){
		String bg = APPData.getBG(aty);
		// A non-null name matching none of the five leaves the view's background unchanged.
		if(bg!=null){
			if("bg1".equals(bg)){
				v.setBackgroundResource(R.drawable.bg1);
			}
			if("bg2".equals(bg)){
				v.setBackgroundResource(R.drawable.bg2);
			}
			if("bg3".equals(bg)){
				v.setBackgroundResource(R.drawable.bg3);
			}
			if("bg4".equals(bg)){
				v.setBackgroundResource(R.drawable.bg4);
			}
			if("bg5".equals(bg)){
				v.setBackgroundResource(R.drawable.bg5);
			}
		}else{
			APPData.saveBackground(aty, 3);
			v.setBackgroundResource(R.drawable.bg4);
		}
	}
}
