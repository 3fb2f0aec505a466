/*
 * Counts down on the get-code TextView: each tick disables it and shows the seconds left, and
 * finishing re-enables it with retry text. The countdown begins only when start() is called.
 */
package com.oblania.daoxila.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可点，显示剩余秒数
 */
public class TimeCount extends CountDownTimer {
	private TextView view;

	public TimeCount(long millisInFuture, long countDownInterval, TextView view) {
		super(millisInFuture, countDownInterval);
		this.view = view;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		view.setEnabled(false);
		// Rounds up, e.g. 59001 ms shows 60 and 1 ms shows 1, so the label never shows 0.
		view.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		view.setText("重新获取验证码");
		view.setEnabled(true);
	}
}
