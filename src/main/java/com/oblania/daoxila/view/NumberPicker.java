/*
 * Draws three text rows, previous, current and next, from the current value. Touch changes it one
 * step at a time through changeValueBy, which wraps and notifies the listener, while the setters
 * only clamp. Since setValue clamps to the current range and all three start at 0, min and max
 * must be set before the value.
 */
package com.oblania.daoxila.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

/**
 * 数字选择器：显示上一个、当前、下一个值，上下拖动或点上/下一格换值，越过最大值回到最小值（反之亦然）。
 * setValue和改上下限只把当前值限制在范围内，不回调；只有手指换值才回调OnValueChangeListener。
 */
public class NumberPicker extends View {

	private int mMinValue;
	private int mMaxValue;
	/**
	 * Kept between min and max by setValue.
	 */
	private int mValue;
	private OnValueChangeListener mOnValueChangeListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mTouchSlop;
	/**
	 * Y at ACTION_DOWN, used only to tell a drag from a tap.
	 */
	private float mDownY;
	/**
	 * Y the last step was counted from; it moves one row per step, so leftover distance carries
	 * over to the next step.
	 */
	private float mLastY;
	private boolean mDragging;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		// How far the finger may move before a touch counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		// Re-clamps the current value to the new range.
		setValue(mValue);
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		setValue(mValue);
	}

	public void setValue(int value) {
		mValue = Math.min(mMaxValue, Math.max(mMinValue, value));
		invalidate();
	}

	public int getValue() {
		return mValue;
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		mOnValueChangeListener = listener;
	}

	/** step为1或-1，越界时绕到另一端 */
	private int wrap(int value) {
		if (value > mMaxValue) {
			return mMinValue;
		}
		// Wraps by one past either end, e.g. range 1 to 12: 13 gives 1 and 0 gives 12.
		return value < mMinValue ? mMaxValue : value;
	}

	private void changeValueBy(int step) {
		int oldValue = mValue;
		mValue = wrap(mValue + step);
		invalidate();
		// Fires only on a real change; with min equal to max wrapping returns the same value and
		// nothing fires.
		if (mOnValueChangeListener != null && oldValue != mValue) {
			mOnValueChangeListener.onValueChange(this, oldValue, mValue);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textHeight = mPaint.getFontSpacing();
		// Width fits the max value's text plus one line height on each side.
		int width = (int) (mPaint.measureText(String.valueOf(mMaxValue)) + textHeight * 2);
		// Asks for five line heights, which onDraw splits into three rows.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (textHeight * 5), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float rowHeight = getHeight() / 3f;
		// Centres text in a row: ascent is negative, so this moves the baseline down by half the
		// text height.
		float baseline = rowHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
		for (int i = -1; i <= 1; i++) {
			mPaint.setColor(i == 0 ? 0xFFE8455A : 0xFF999999);
			// Neighbours also go through wrap, so at max the row below shows min.
			canvas.drawText(String.valueOf(wrap(mValue + i)), getWidth() / 2f, rowHeight * (i + 1) + baseline, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rowHeight = getHeight() / 3f;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = event.getY();
			mDragging = false;
			// Stops a parent such as a scroll view from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			// 每拖过一行换一个值，往下拖看到更小的值
			while (rowHeight > 0 && Math.abs(event.getY() - mLastY) >= rowHeight) {
				// E.g. rowHeight 50 and a finger 120 px below mLastY gives two steps of -1 and
				// leaves 20 px pending.
				int step = event.getY() > mLastY ? -1 : 1;
				mLastY -= step * rowHeight;
				changeValueBy(step);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				// A tap in the top third steps back and one in the bottom third steps forward; the
				// middle does nothing.
				if (event.getY() < rowHeight) {
					changeValueBy(-1);
				} else if (event.getY() > rowHeight * 2) {
					changeValueBy(1);
				}
			}
			break;
		}
		return true;
	}

	/** 手指换值后的回调 */
	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}
}
