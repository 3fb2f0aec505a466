/*
 * Routes touches in a list to a SlideView row: each down picks the row under the finger, then
 * every event is offered to that row first, and when the row takes it the list gets a cancel
 * instead.
 */
package com.oblania.daoxila.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 装SlideView的ListView：按下时找到手指下的SlideView，把触摸转给它；横向滑动归它，纵向滚动归列表
 */
public class ListViewCompat extends ListView {

	/**
	 * Row under the last down; null when there is no row there or it is not a SlideView.
	 */
	private SlideView mFocusedItemView;

	public ListViewCompat(Context context) {
		this(context, null);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			// pointToPosition returns an adapter position; subtracting the first visible position
			// gives the child index.
			View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mFocusedItemView = child instanceof SlideView ? (SlideView) child : null;
		}
		// A true result means the row takes this event.
		if (mFocusedItemView != null && mFocusedItemView.onRequireTouchEvent(event)) {
			// 横向滑动时列表取消这次点按和滚动
			MotionEvent cancel = MotionEvent.obtain(event);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			// A copy set to ACTION_CANCEL clears the list's pressed state and scroll tracking;
			// recycle returns the copy to the pool.
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
