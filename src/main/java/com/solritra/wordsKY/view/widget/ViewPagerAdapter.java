/*
 * Pages a fixed list of ready-made views in a ViewPager. Each page key is the View itself, added
 * to the pager on instantiate and removed on destroy.
 */
package com.solritra.wordsKY.view.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 引导页的ViewPager适配器，每页是一个View
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
