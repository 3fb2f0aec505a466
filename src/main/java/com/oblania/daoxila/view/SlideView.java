/*
 * Lays out a horizontal row whose content sits to the left of a hidden action area of fixed width,
 * and scrolls its own content left to reveal that area. The owning list forwards each touch to
 * onRequireTouchEvent, which decides once per gesture whether it is a horizontal slide, a vertical
 * list scroll or a tap. On release a slide snaps open or shut through a Scroller animation stepped
 * by computeScroll, and the slide listener hears the start and end states. A tap either closes an
 * open row or reports the row's adapter position to the click listener.
 */
package com.oblania.daoxila.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.oblania.daoxila.R;
import com.oblania.daoxila.impl.SideClickListener;

/**
 * 可左滑的列表项：内容右边藏着删除区(R.id.holder)，左滑过一半松开即滑开，否则收回。
 * 触摸由ListViewCompat转给onRequireTouchEvent。
 */
public class SlideView extends LinearLayout {

	/**
	 * Gesture mode: NONE until movement passes the touch slop, then SLIDE or LIST for the rest of
	 * the gesture; a gesture still NONE at release counts as a tap.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_SLIDE = 1;
	private static final int MODE_LIST = 2;

	private final ViewGroup mViewContent;
	private final int mHolderWidth;
	private final Scroller mScroller;
	private final int mTouchSlop;
	private OnSlideListener mOnSlideListener;
	private SideClickListener mSideListener;
	private int mDownX, mDownY, mLastX;
	private int mMode;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		inflate(context, R.layout.slide_view_merge, this);
		mViewContent = (ViewGroup) findViewById(R.id.slide_view_content);
		// Read from the layout params, so the holder needs an exact width in the layout; a wrap or
		// match value is negative and would clamp every slide to 0.
		mHolderWidth = findViewById(R.id.holder).getLayoutParams().width;
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 点击内容时回调所在列表的位置 */
	public void setSideListener(SideClickListener sideListener) {
		mSideListener = sideListener;
	}

	/** 收回删除区 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	private void smoothScrollTo(int destX) {
		int delta = destX - getScrollX();
		// Duration is 3 ms per pixel of travel, e.g. closing from 150 px takes 450 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Runs on each draw; postInvalidate asks for the next frame until the Scroller reports the
		// animation is finished.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/** 处理列表转来的触摸，横向滑动时返回true */
	public boolean onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stopping a running animation lets the new finger take the row from where it
			// currently is.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastX = x;
			mDownY = y;
			mMode = MODE_NONE;
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, OnSlideListener.SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_NONE) {
				int dx = Math.abs(x - mDownX), dy = Math.abs(y - mDownY);
				// Horizontal wins only when travel passes the slop and exceeds the vertical
				// travel; vertical travel past the slop hands the whole gesture to the list.
				if (dx > mTouchSlop && dx > dy) {
					mMode = MODE_SLIDE;
				} else if (dy > mTouchSlop) {
					mMode = MODE_LIST;
				}
			}
			if (mMode == MODE_SLIDE) {
				// Moving the finger left raises scrollX; the clamp keeps it in [0, mHolderWidth],
				// e.g. holder 150, scrollX 140 and 20 px left gives 150.
				scrollTo(Math.max(0, Math.min(mHolderWidth, getScrollX() - (x - mLastX))), 0);
			}
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
			if (mMode == MODE_SLIDE) {
				// Half the holder is the snap threshold: with width 150, release at 76 opens and
				// at 75 closes, because 75 is not greater than 75.
				boolean on = getScrollX() > mHolderWidth / 2;
				smoothScrollTo(on ? mHolderWidth : 0);
				if (mOnSlideListener != null) {
					mOnSlideListener.onSlide(this, on ? OnSlideListener.SLIDE_STATUS_ON : OnSlideListener.SLIDE_STATUS_OFF);
				}
			} else if (mMode == MODE_NONE) {
				// 点击：已滑开的先收回，否则回调位置
				if (getScrollX() != 0) {
					shrink();
				} else if (mSideListener != null && getParent() instanceof AdapterView) {
					mSideListener.itemClick(((AdapterView<?>) getParent()).getPositionForView(this));
				}
			}
			break;
		}
		// True only in slide mode, telling the caller this gesture is a horizontal slide.
		return mMode == MODE_SLIDE;
	}

	/** 滑动状态回调 */
	public interface OnSlideListener {
		/** 收回 */
		int SLIDE_STATUS_OFF = 0;
		/** 开始触摸 */
		int SLIDE_STATUS_START_SCROLL = 1;
		/** 滑开 */
		int SLIDE_STATUS_ON = 2;

		/**
		 * Gets START_SCROLL on every down and ON or OFF after a slide is released; a tap or shrink
		 * reports nothing.
		 */
		void onSlide(View view, int status);
	}
}
