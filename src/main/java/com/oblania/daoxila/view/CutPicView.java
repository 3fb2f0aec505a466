/*
 * Draws a bitmap through one shared matrix, which fitBitmap resets, one-finger drags translate and
 * pinches scale about the focus point, and darkens everything outside a centred circle.
 * toRoundBitmap replays the same matrix onto a diameter-sized bitmap, so the result matches what
 * shows inside the circle. setBitmap may come before layout, because onSizeChanged refits once the
 * size is known.
 */
package com.oblania.daoxila.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 头像裁剪：图片可拖动、双指缩放，中间圆框内的部分由toRoundBitmap裁成圆形图片
 */
public class CutPicView extends View {

	private Bitmap mBitmap;
	/**
	 * Maps bitmap pixels to view coordinates; drawing and cropping both use it.
	 */
	private final Matrix mMatrix = new Matrix();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector mScaleDetector;
	/**
	 * Last pointer position, updated on every event, so each move adds only the change since the
	 * previous event.
	 */
	private float mLastX, mLastY;

	public CutPicView(Context context) {
		this(context, null);
	}

	public CutPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Alpha 0x99 is about 60 percent opaque black.
		mMaskPaint.setColor(0x99000000);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scaling about the focus keeps the point between the fingers still; no zoom
				// limits are applied.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				invalidate();
				return true;
			}
		});
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		fitBitmap();
	}

	/** 圆框直径：控件短边的4/5 */
	private int getDiameter() {
		return Math.min(getWidth(), getHeight()) * 4 / 5;
	}

	/** 图片缩放到刚好盖住圆框并居中 */
	private void fitBitmap() {
		// Before layout the width is 0, so only invalidate runs and onSizeChanged repeats the fit.
		if (mBitmap != null && getWidth() > 0) {
			// The larger ratio makes the short side equal the diameter, e.g. diameter 400 on an
			// 800x600 bitmap gives max(0.5, 0.667), about 533x400.
			float scale = Math.max((float) getDiameter() / mBitmap.getWidth(), (float) getDiameter() / mBitmap.getHeight());
			mMatrix.setScale(scale, scale);
			// Centres the scaled image in the view.
			mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Refits on every size change, which also drops any pan or zoom.
		fitBitmap();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			canvas.drawBitmap(mBitmap, mMatrix, mPaint);
		}
		// 圆框外罩一层半透明黑色
		Path mask = new Path();
		mask.addCircle(getWidth() / 2f, getHeight() / 2f, getDiameter() / 2f, Path.Direction.CW);
		// The inverse fill paints everything outside the circle and leaves the circle clear.
		mask.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(mask, mMaskPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees each event first; panning happens only with one pointer, so a
		// pinch doesn't also drag.
		mScaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
			invalidate();
		}
		// 抬起第一根手指时，从还留着的那根手指继续拖动
		int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		// Also recorded on DOWN, so the first move starts from the touch point.
		mLastX = event.getX(i);
		mLastY = event.getY(i);
		return true;
	}

	/** 圆框内的图片，圆外透明；没有图片或尚未布局时为null */
	public Bitmap toRoundBitmap() {
		int d = getDiameter();
		if (mBitmap == null || d <= 0) {
			return null;
		}
		// Output is d x d view pixels, not bitmap pixels, so its resolution follows the view size.
		Bitmap out = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// Paints an opaque disc; with SRC_IN, bitmap pixels are then kept only where the disc is.
		canvas.drawCircle(d / 2f, d / 2f, d / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Moves the circle's top-left to 0,0, e.g. a 1080x1920 view has d 864 and shifts by -108,
		// -528.
		canvas.translate(-(getWidth() - d) / 2f, -(getHeight() - d) / 2f);
		canvas.drawBitmap(mBitmap, mMatrix, paint);
		return out;
	}
}
