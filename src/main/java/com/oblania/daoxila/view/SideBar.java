/*
 * Draws the fixed 27-character index, # followed by A to Z, evenly down its height and centred
 * horizontally; it only draws and handles no touches.
 */
package com.oblania.daoxila.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 竖排的#、A–Z索引条
 */
public class SideBar extends View {

	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(0xFF666666);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float slot = (float) getHeight() / LETTERS.length();
		for (int i = 0; i < LETTERS.length(); i++) {
			// Each baseline sits a quarter slot above the bottom of its slot, e.g. height 540
			// gives slot 20, so the first baseline is at 15.
			canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, slot * (i + 1) - slot / 4, mPaint);
		}
	}
}
