/*
 * Shows queued keywords as TextViews scattered over a FrameLayout, each fading in. Callers queue
 * words with feedKeyword, may clear them with rubKeywords, then call go2Show to replace whatever
 * was shown. Each word's click goes to the listener set beforehand.
 */
package com.solritra.wordsKY.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 把一组关键字打散显示在随机位置，点击关键字回调监听器
 */
public class KeywordsFlow extends FrameLayout {
	private List<String> keywords = new ArrayList<String>();
	/**
	 * Fade-in length in milliseconds for each keyword.
	 */
	private long duration = 800;
	private View.OnClickListener itemClickListener;
	private Random random = new Random();

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	public void feedKeyword(String keyword) {
		keywords.add(keyword);
	}

	/**
	 * 清空待显示的关键字
	 */
	public void rubKeywords() {
		keywords.clear();
	}

	/**
	 * 显示已加入的关键字，替换上一次显示的内容；animType为动画方式，这里均为淡入
	 */
	public void go2Show(int animType) {
		removeAllViews();
		// Shuffles a copy, so the queue keeps its order and can be shown again.
		List<String> shown = new ArrayList<String>(keywords);
		Collections.shuffle(shown, random);
		float density = getResources().getDisplayMetrics().density;
		// Before layout the view measures zero, so 300 dp wide and 200 dp high are used instead.
		int width = getWidth() > 0 ? getWidth() : (int) (300 * density);
		// One row per keyword: a height of 200 px with 5 words gives 40 px rows. max(1, …) avoids
		// dividing by zero when the queue is empty.
		int rowHeight = (getHeight() > 0 ? getHeight() : (int) (200 * density)) / Math.max(1, shown.size());
		for (int i = 0; i < shown.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setText(shown.get(i));
			tv.setTextSize(18);
			tv.setTextColor(Color.BLACK);
			// Read at show time, so the listener must be set before go2Show for these views to use
			// it.
			tv.setOnClickListener(itemClickListener);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Random left edge within the left two thirds of the width, so a width of 300 gives 0
			// to 199. max(1, …) keeps nextInt from throwing on a bound of 0.
			lp.leftMargin = random.nextInt(Math.max(1, width * 2 / 3));
			lp.topMargin = i * rowHeight;
			Animation animation = new AlphaAnimation(0f, 1f);
			animation.setDuration(duration);
			addView(tv, lp);
			tv.startAnimation(animation);
		}
	}
}
