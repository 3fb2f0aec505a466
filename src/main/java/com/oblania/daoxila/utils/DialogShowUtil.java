/*
 * Wraps one ProgressDialog with a fixed message; show and dismiss check isShowing first, so
 * repeated calls do nothing extra.
 */
package com.oblania.daoxila.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class DialogShowUtil {
	private ProgressDialog dialog;

	public DialogShowUtil(Context context, String msg) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Touching outside the dialog does not close it.
		dialog.setCanceledOnTouchOutside(false);
	}

	public void dialogShow() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dialogDismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
