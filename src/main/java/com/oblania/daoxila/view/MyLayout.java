/*
 * Places children left to right and starts a new row when the next one would pass the right
 * padding, with the same gap between items and between rows. Measure and layout both run
 * placeChildren, which also records the widest row in mUsedWidth for onMeasure.
 */
package com.oblania.daoxila.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局：子控件从左到右排列，一行放不下时换到下一行（已选图片缩略图、规格选项）
 */
public class MyLayout extends ViewGroup {

	// 子控件之间的横、纵间距
	private final int mSpacing;
	/**
	 * Width of the widest row, without padding, from the last placeChildren run.
	 */
	private int mUsedWidth;

	public MyLayout(Context context) {
		this(context, null);
	}

	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 5dp in pixels, e.g. 15 at density 3.
		mSpacing = (int) (5 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// An unbounded width puts every child in one row.
		int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = placeChildren(maxWidth, false) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(mUsedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Repeats the pass with the width actually given and places each child.
		placeChildren(r - l, true);
	}

	/** 按行排列子控件，返回内容高度；layout为true时放置子控件 */
	private int placeChildren(int maxWidth, boolean layout) {
		int right = maxWidth - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		mUsedWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// A child at the start of a row never wraps, so one wider than the row gets a row of
			// its own.
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + mSpacing;
			rowHeight = Math.max(rowHeight, h);
			// x is past a trailing gap, so subtracting it gives the row's right edge, e.g. two 100
			// px children with 15 spacing give 215.
			mUsedWidth = Math.max(mUsedWidth, x - mSpacing - getPaddingLeft());
		}
		// y is the top of the last row, so adding its height gives the content height; no visible
		// children gives 0.
		return y + rowHeight - getPaddingTop();
	}
}
