/*
 * Builds one equal-width TextView tab per adapter page, turns the pager's scroll callbacks into an
 * underline that slides between tabs, and colours the selected tab. Tabs are built only in
 * setViewPager, so it must be called after the adapter is set and again if the page count changes;
 * it also replaces any page change listener already on the pager.
 */
package com.oblania.daoxila.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页标题一个等宽标签，点标签翻页，当前页标签变红，下划线随翻页滑动
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int SELECTED_COLOR = 0xFFE8455A;
	private static final int NORMAL_COLOR = 0xFF666666;

	private final LinearLayout mTabsContainer;
	private final Paint mIndicatorPaint = new Paint();
	private final int mIndicatorHeight;
	private ViewPager mPager;
	/**
	 * Page at the left of the current scroll; the offset below is how far, 0 to 1, it has moved
	 * toward the next. onPageScrolled sets both and onDraw reads them.
	 */
	private int mCurrentPosition;
	private float mCurrentPositionOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the tab container stretch to the full width so the weights share it.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; this enables it for the underline.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorPaint.setColor(SELECTED_COLOR);
		mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		// The pager keeps a single listener here, so setting another later removes this one.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mCurrentPosition = position;
				mCurrentPositionOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateTabs(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip evenly among the tabs.
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Starts the underline on the pager's current page before any scroll callback.
		mCurrentPosition = pager.getCurrentItem();
		updateTabs(mCurrentPosition);
	}

	private void updateTabs(int selected) {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			((TextView) mTabsContainer.getChildAt(i)).setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs there is nothing to underline, and getChildAt would return null.
		if (mTabsContainer.getChildCount() == 0) {
			return;
		}
		// 下划线从当前标签向下一个标签按翻页进度移动
		View tab = mTabsContainer.getChildAt(mCurrentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// The last tab has no next, so the bar stays on it.
		if (mCurrentPositionOffset > 0 && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
			View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
			// Interpolates both edges, e.g. tabs 0-200 and 200-400 with offset 0.25 give 50 to
			// 250.
			left += (next.getLeft() - left) * mCurrentPositionOffset;
			right += (next.getRight() - right) * mCurrentPositionOffset;
		}
		// The bar sits on the strip's bottom edge, 3dp tall.
		canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
	}
}
