/*
 * Custom-drawn vertical picker. onDraw paints the adapter's items around currentItem, with the
 * middle one in black between two lines. onTouchEvent turns vertical drags into item steps: the
 * rows follow the finger by scrollOffset until it reaches one item height. At that point
 * currentItem moves one step and listeners receive the old and new indexes. Release snaps the
 * offset back to zero. In cyclic mode indexes wrap, otherwise they clamp to the ends.
 */
package com.solritra.wordsKY.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动换选项，中间一行为当前选项
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * Rows the height is divided into; it must stay positive, since getItemHeight divides by it.
	 */
	private int visibleItems = 5;
	private boolean cyclic = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint itemPaint;
	private Paint centerPaint;
	private float lastY;
	/**
	 * Pixels dragged since the last item change. It stays under one item height while dragging and
	 * resets to 0 on release.
	 */
	private float scrollOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(18 * density);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		centerPaint = new Paint(itemPaint);
		centerPaint.setColor(Color.BLACK);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Does nothing without an adapter or with an empty one. Listeners fire only on a real change,
	 * so pushing past an end in non-cyclic mode is silent.
	 */
	private void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Wraps negatives too: with 5 items, -1 % 5 is -1, +5 gives 4, and % 5 leaves 4.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	/**
	 * Splits the view height into visibleItems rows. Before layout, when the height is 0, it falls
	 * back to twice the text size.
	 */
	private int getItemHeight() {
		int height = getHeight() / visibleItems;
		return height > 0 ? height : (int) (itemPaint.getTextSize() * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int itemHeight = getItemHeight();
		// The offset moves every row with the finger while the two selection lines stay fixed.
		float center = getHeight() / 2f + scrollOffset;
		canvas.drawLine(0, getHeight() / 2f - itemHeight / 2f, getWidth(), getHeight() / 2f - itemHeight / 2f, itemPaint);
		canvas.drawLine(0, getHeight() / 2f + itemHeight / 2f, getWidth(), getHeight() / 2f + itemHeight / 2f, itemPaint);
		// Draws one extra row past each edge, so rows sliding in during a drag are already
		// painted. With 5 visible, i runs from -3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			// Subtracting half of ascent plus descent centres the glyphs on the row's middle.
			float y = center + i * itemHeight - (itemPaint.ascent() + itemPaint.descent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, i == 0 ? centerPaint : itemPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops parents such as a ScrollView from taking over the drag mid-gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			int itemHeight = getItemHeight();
			// 拖过一行的高度就换一个选项：向下拖出现上面的选项
			while (Math.abs(scrollOffset) >= itemHeight) {
				// Each step gives back one item height. With height 40 and offset 95 the loop
				// steps back twice, leaving 15.
				int step = scrollOffset > 0 ? -1 : 1;
				setCurrentItem(currentItem + step);
				scrollOffset += step * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollOffset = 0;
			invalidate();
			break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}
}
