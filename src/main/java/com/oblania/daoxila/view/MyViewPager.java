/*
 * Keeps horizontal swipes inside this pager while it has pages left to move to. The gesture goes
 * to the enclosing view when a swipe pushes past the first or last page or turns mostly vertical.
 * Each down blocks parent interception, and moves then add up offsets until one direction leads by
 * more than 5 pixels.
 */
package com.oblania.daoxila.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {
	private float xDistance, yDistance, mLastMotionX, mLastMotionY;
	private int keepGesture = 1;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		final float x = ev.getX();
		final float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDistance = 0f;
			yDistance = 0f;
			getParent().requestDisallowInterceptTouchEvent(true); // 先禁止父控件拦截触摸事件
			keepGesture = 1;
			mLastMotionX = x;
			mLastMotionY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			// 尚未把事件交还给父控件时继续判断
			if (keepGesture == 1) {
				// mLastMotionX/Y stay at the down point, so each move adds its whole offset from
				// there; for example, moves at +4 and then +8 px give xDistance 12.
				final float xDiff = Math.abs(x - mLastMotionX);
				final float yDiff = Math.abs(y - mLastMotionY);
				xDistance += xDiff;
				yDistance += yDiff;

				// 横向滑动且已在首页或末页时，交给父控件处理；纵向滑动也交给父控件
				if (xDistance > yDistance + 5f) {
					if (x - mLastMotionX > 2 && this.getCurrentItem() == 0) {
						keepGesture = 0;
						getParent().requestDisallowInterceptTouchEvent(false);
					}
					if (x - mLastMotionX < 2 * (-1)
							&& this.getCurrentItem() == getAdapter().getCount() - 1) {
						keepGesture = 0;
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				} else if (yDistance > xDistance + 5f) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
			}
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
