/*
 * Waits for every upload reply of one submission and runs exactly one final action when the last
 * arrives. The caller creates it with the file count, passes complete as each upload's callback,
 * then calls sendIfNothingToUpload to cover a count of zero.
 */
package com.oblania.daoxila.utils;

import android.content.Context;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.qiniu.android.http.ResponseInfo;

/**
 * 一次提交所带图片、语音的七牛上传：全部应答后，都已存好则执行 send，有一个失败则执行 fail。
 * 七牛在主线程回调 complete，计数不需同步。
 */
public class UploadsDone {

	/**
	 * Replies still expected; reaching 0 triggers the final action.
	 */
	private int left;
	/**
	 * Stays set once any reply fails, so later successes don't clear it.
	 */
	private boolean failed;
	private final Runnable send;
	private final Runnable fail;

	public UploadsDone(int total, Runnable send, Runnable fail) {
		this.left = total;
		this.send = send;
		this.fail = fail;
	}

	/**
	 * 需求表单用：上传期间显示进度框；都已存好则关掉它执行 publish，有一个失败则关掉它提示提交失败。
	 */
	public static UploadsDone publishing(final Context context, int total, final Runnable publish) {
		final DialogShowUtil uploading = new DialogShowUtil(context, context.getResources().getString(R.string.up_data));
		// The dialog appears at creation, before any upload starts, and both final actions dismiss
		// it.
		uploading.dialogShow();
		return new UploadsDone(total, new Runnable() {
			@Override
			public void run() {
				uploading.dialogDismiss();
				publish.run();
			}
		}, new Runnable() {
			@Override
			public void run() {
				uploading.dialogDismiss();
				ToastUtil.showToast(context, context.getResources().getString(R.string.up_fail), Toast.LENGTH_SHORT);
			}
		});
	}

	/** 发起全部上传后调用：没有文件要传时直接执行 send */
	public void sendIfNothingToUpload() {
		// Acts only when the total was 0; otherwise the last complete call runs send.
		if (left == 0) {
			send.run();
		}
	}

	/** 每个文件的上传应答调用一次 */
	public void complete(ResponseInfo info) {
		if (info == null || !info.isOK()) {
			failed = true;
		}
		// Calls beyond the total take left below 0 and run nothing more.
		if (--left == 0) {
			(failed ? fail : send).run();
		}
	}
}
