package com.oblania.daoxila.utils;

import com.qiniu.android.http.ResponseInfo;

/**
 * 一次提交所带图片、语音的七牛上传：全部应答后，都已存好则执行 send，有一个失败则执行 fail。
 * 七牛在主线程回调 complete，计数不需同步。
 */
public class UploadsDone {

	private int left;
	private boolean failed;
	private final Runnable send;
	private final Runnable fail;

	public UploadsDone(int total, Runnable send, Runnable fail) {
		this.left = total;
		this.send = send;
		this.fail = fail;
	}

	/** 每个文件的上传应答调用一次 */
	public void complete(ResponseInfo info) {
		if (info == null || !info.isOK()) {
			failed = true;
		}
		if (--left == 0) {
			(failed ? fail : send).run();
		}
	}
}
