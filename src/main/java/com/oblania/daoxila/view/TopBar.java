/*
 * A header bar with a left button, a centered single-line title and a right button, configured
 * from the TopBar XML attributes. The three-argument constructor reads the attributes, builds and
 * places the children, and applies text, icons, sizes and colors. It also wires both buttons to
 * forward clicks to an optional TopBarClickListener that is set later. In the layout editor
 * nothing is built, so the children stay null.
 */
package com.oblania.daoxila.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;

/** 
 * 类名称：TopBar
 * 类描述：自定义的头部
 */
public class TopBar extends RelativeLayout {
	private static final String TAG = "TopBar";
	// 左边按钮
	private Button leftBtn;
	// 右边按钮
	private Button rightBtn;
	// 标题
	private TextView title;
	// 左按钮的文字
	private String leftText;
	// 右按钮的文字
	private String rightText;
	// 标题文字
	private String titleStr;
	// 左按钮背景图片
	private Drawable leftBackground;
	// 右按钮背景图片
	private Drawable rightBackground;
	// 左按钮文字大小
	private float leftTextSize;
	// 右按钮文字大小
	private float rightTextSize;
	// 标题文字大小
	private float titleTextSize;
	// 左按钮文字颜色
	private int leftTextColor;
	// 右按钮文字颜色
	private int rightTextColor;
	// 标题文字颜色
	private int titleTextColor;
	
	// 控件的左边按钮的id
	private static int LEFT_BTN_ID = 1;
	// 控件的标题id
	private static int TITLE_ID = 2;
	// 控件的右边按钮的id
	private static int RIGHT_BTN_ID = 3;
	
	// 内部类-最左边的按钮
	private LayoutParams leftBtnLayoutParams;
	// 内部类-最右边的按钮
	private LayoutParams rightBtnLayoutParams;
	// 内部类-中间文字显示
	private LayoutParams titleLayoutParams;
	/**
	 * This stays null until setTopBarClickListener is called, and clicks are dropped while it is
	 * null.
	 */
	private TopBarClickListener topBarClickListener;

	public Button getRightBtn() {
		return rightBtn;
	}

	public void setRightBtn(Button rightBtn) {
		this.rightBtn = rightBtn;
	}

	/**
	 * Reads the text currently shown in the title view, which is the same view that setTitle
	 * writes.
	 */
	public String getTitle() {
		return title.getText().toString();
	}

	public void setTitle(String title) {
		this.title.setText(title);
	}

	/**
	 * Both shorter constructors delegate to the three-argument one, passing null attributes or a
	 * zero default style.
	 */
	public TopBar(Context context) {
		this(context, null);
	}

	public TopBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			// 获取自定义属性，按 R.styleable.TopBar 中的下标区分
			TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TopBar, defStyle, 0);
			// getIndexCount covers only attributes actually present, so an attribute absent from
			// the XML is never visited and its field keeps its Java default. That means null
			// strings, which are turned into empty strings below, and zero sizes and colors, where
			// zero is fully transparent.
			int cout = ta.getIndexCount();
			for (int i = 0; i < cout; i++) {
				int index = ta.getIndex(i);

				switch (index) {
				case R.styleable.TopBar_leftBackground:
					leftBackground = ta.getDrawable(index);
					break;
				case R.styleable.TopBar_leftText:
					leftText = ta.getString(index);
					break;
				case R.styleable.TopBar_leftTextColor:
					leftTextColor = ta.getColor(index, 0xffffffff);
					break;
				case R.styleable.TopBar_leftTextSize:
					// getDimension returns pixels already scaled for density, which is why the
					// text sizes are applied with COMPLEX_UNIT_PX below.
					leftTextSize = ta.getDimension(index, 18);
					break;
				case R.styleable.TopBar_rightBackground:
					rightBackground = ta.getDrawable(index);
					break;
				case R.styleable.TopBar_rightText:
					rightText = ta.getString(index);
					break;
				case R.styleable.TopBar_rightTextColor:
					rightTextColor = ta.getColor(index, 0xff000000);
					break;
				case R.styleable.TopBar_rightTextSize:
					rightTextSize = ta.getDimension(index, 18);
					break;
				case R.styleable.TopBar_title:
					titleStr = ta.getString(index);
					break;
				case R.styleable.TopBar_titleTextSize:
					titleTextSize = ta.getDimension(index, 20);
					break;
				case R.styleable.TopBar_titleTextColor:
					titleTextColor = ta.getColor(index, 0xff000000);
					break;
				}
			}
			ta.recycle();

			leftBtn = new Button(context);
			rightBtn = new Button(context);
			title = new TextView(context);
			leftBtn.setId(LEFT_BTN_ID);
			rightBtn.setId(RIGHT_BTN_ID);
			title.setId(TITLE_ID);
			// 此处的width和height是指组件的宽和高，ViewGroup.LayoutParams中提供了MATCH_PARENT，WRAP_CONTENT两个常量
			leftBtnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rightBtnLayoutParams = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleLayoutParams = new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 给各个LayoutParams添加规则，决定控件在父布局中的位置
			titleLayoutParams.addRule(CENTER_IN_PARENT, TRUE);
			// The buttons hug the left and right edges with a 12-pixel outer margin and are
			// vertically centered, while the title is centered in the bar as a whole.
			leftBtnLayoutParams.addRule(ALIGN_PARENT_LEFT, TRUE);
			leftBtnLayoutParams.setMargins(12, 0, 0, 0);
			leftBtnLayoutParams.addRule(CENTER_VERTICAL, TRUE);
			rightBtnLayoutParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
			rightBtnLayoutParams.setMargins(0, 0, 12, 0);
			rightBtnLayoutParams.addRule(CENTER_VERTICAL, TRUE);

			// The order of addView decides drawing order, so the title is drawn above the buttons
			// wherever they overlap.
			addView(leftBtn, leftBtnLayoutParams);
			addView(rightBtn, rightBtnLayoutParams);
			addView(title, titleLayoutParams);

			if (TextUtils.isEmpty(leftText))
				leftText = ("");
			if (TextUtils.isEmpty(rightText))
				rightText = ("");
			if (TextUtils.isEmpty(titleStr))
				titleStr = ("");
			if (leftBackground != null) {
				// setCompoundDrawables draws only within the drawable's bounds, so the bounds are
				// set to its minimum size first; the icon then appears to the left of the button
				// text.
				leftBackground.setBounds(0, 0,
						leftBackground.getMinimumWidth(),
						leftBackground.getMinimumHeight());
				leftBtn.setCompoundDrawables(leftBackground, null, null, null);
			}
			// A transparent background leaves only the text and the icon visible on the bar.
			leftBtn.setBackgroundColor(Color.TRANSPARENT);
			leftBtn.setText(leftText);
			leftBtn.setTextColor(leftTextColor);
			leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
			if (rightBackground != null) {
				rightBackground.setBounds(0, 0,
						rightBackground.getMinimumWidth(),
						rightBackground.getMinimumHeight());
				// The right icon goes after the text, mirroring the left button.
				rightBtn.setCompoundDrawables(null, null, rightBackground, null);
			}
			rightBtn.setText(rightText);
			rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
			rightBtn.setTextColor(rightTextColor);
			rightBtn.setBackgroundColor(Color.TRANSPARENT);
			// Long titles are cut to one line with the ellipsis in the middle, so both ends stay
			// readable.
			title.setEllipsize(TruncateAt.MIDDLE);
			title.setSingleLine(true);
			title.setText(titleStr);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			title.setTextColor(titleTextColor);

			leftBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (TopBar.this.topBarClickListener != null)
						TopBar.this.topBarClickListener.leftBtnClick();
				}
			});
			rightBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (TopBar.this.topBarClickListener != null)
						TopBar.this.topBarClickListener.rightBtnClick();
				}
			});
		}

	}

	public void setTopBarClickListener(TopBarClickListener topBarClickListener) {
		this.topBarClickListener = topBarClickListener;
	}
}
