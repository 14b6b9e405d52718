/*
 * ScrollView that passes every touch it considers intercepting to an attached GestureDetector.
 * This lets a horizontal fling be detected while the view still scrolls vertically.
 */
package com.solritra.wordsKY.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 竖直滚动的ScrollView，同时把触摸交给手势检测器，使左右滑动翻页不被滚动吞掉
 */
public class FriendlyScrollView extends ScrollView {
	private GestureDetector gestureDetector;

	public FriendlyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			// The detector's result is ignored and interception still follows ScrollView, so
			// vertical scrolling works as before.
			gestureDetector.onTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
