/*
 * Draws a vertical strip of the distinct initial letters found in a city list. On touch it maps
 * the finger's y position to one letter, highlights that letter, shows it in an attached TextView
 * and jumps an attached ListView to the first city with that letter. setList must run before any
 * touch can select a letter. The ListView and TextView are optional and skipped while null, and
 * isTouching lets other code tell whether the strip is being pressed.
 */
package com.oblania.daoxila.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.daoxila.bean.CityData;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表右侧的字母索引：按列表里出现的首字母依次排列，手指按到哪个字母，
 * 列表就跳到该字母的第一个城市，当前字母标红并显示在nowTextView里
 */
public class SelectLetterView extends View {

	private List<CityData> mList;
	/**
	 * Letters in first-seen order without duplicates; drawing and touch both split the view height
	 * into this many equal slots.
	 */
	private final List<String> mLetters = new ArrayList<String>();
	private ListView mListView;
	private TextView mNowTextView;
	private String mNoStr = "";
	// 手指按在索引上时为true，此时列表滚动不改当前字母
	private boolean touching;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SelectLetterView(Context context) {
		this(context, null);
	}

	public SelectLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setList(List<CityData> list) {
		mList = list;
		mLetters.clear();
		if (list != null) {
			for (CityData city : list) {
				// Order follows the list rather than the alphabet, e.g. cities lettered B, A, B
				// give slots [B, A].
				if (!mLetters.contains(city.letter)) {
					mLetters.add(city.letter);
				}
			}
		}
		invalidate();
	}

	public void setPuListView(ListView listView) {
		mListView = listView;
	}

	public void setNowTextView(TextView nowTextView) {
		mNowTextView = nowTextView;
	}

	/** 设置当前字母 */
	public void setNoStr(String str) {
		mNoStr = str;
		if (mNowTextView != null) {
			mNowTextView.setText(str);
		}
		invalidate();
	}

	public boolean isTouching() {
		return touching;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			touching = true;
			if (!mLetters.isEmpty() && getHeight() > 0) {
				// Maps y to a slot: with 26 letters and height 520, y=110 gives 110*26/520 = 5.5,
				// truncated to 5. The clamp on the next line handles y outside the view, e.g.
				// y=-30 gives -1 and becomes 0.
				int index = (int) (event.getY() * mLetters.size() / getHeight());
				String letter = mLetters.get(Math.max(0, Math.min(mLetters.size() - 1, index)));
				// During a MOVE nothing changes while the finger stays on the current letter; a
				// DOWN always reapplies, so tapping the current letter still scrolls.
				if (!letter.equals(mNoStr) || event.getAction() == MotionEvent.ACTION_DOWN) {
					setNoStr(letter);
					scrollToLetter(letter);
				}
			}
			break;
		default:
			// UP, CANCEL and every other action end the touch.
			touching = false;
			break;
		}
		return true;
	}

	/** 列表跳到该字母的第一个城市，列表头部不算在内 */
	private void scrollToLetter(String letter) {
		if (mListView == null) {
			return;
		}
		// mList is non-null here because letters exist only after setList received a list; the
		// header count is added so the position matches the ListView's rows.
		for (int i = 0; i < mList.size(); i++) {
			if (letter.equals(mList.get(i).letter)) {
				mListView.setSelection(i + mListView.getHeaderViewsCount());
				return;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mLetters.isEmpty()) {
			return;
		}
		float slot = (float) getHeight() / mLetters.size();
		// Centres each letter vertically in its slot: ascent is negative, so subtracting (descent
		// + ascent) / 2 moves the baseline down by half the glyph height.
		float offset = slot / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
		for (int i = 0; i < mLetters.size(); i++) {
			// The letter equal to mNoStr gets the highlight colour and the others the normal one.
			mPaint.setColor(mLetters.get(i).equals(mNoStr) ? 0xFFE8455A : 0xFF666666);
			canvas.drawText(mLetters.get(i), getWidth() / 2f, slot * i + offset, mPaint);
		}
	}
}
