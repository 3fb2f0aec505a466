/*
 * Shows a Dialog with a theme and content layout fixed at construction; setParamsBotton can then
 * pin its window to the bottom edge at full width.
 */
package com.oblania.daoxila.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以给定布局和样式显示的对话框，用于删除确认、拍照/相册等选择
 */
public class ScoreDialog extends Dialog {

	public ScoreDialog(Context context, int layout, int style) {
		super(context, style);
		setContentView(layout);
	}

	/** 贴在屏幕底部，宽度铺满 */
	public void setParamsBotton() {
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The edited attributes must be written back with setAttributes for the width change to
		// apply.
		window.setAttributes(params);
	}
}
