/*
 * A press-and-hold button that records a voice clip from the microphone to external storage while
 * held. Pressing shows a popup with a volume image and starts recording, plus a thread that asks
 * the handler every 100 ms to refresh the image from the recorder's amplitude. Sliding more than
 * 300 pixels vertically swaps in a cancel popup. Releasing stops the recorder and reports to
 * OnRecordListener the path, or an empty path when cancelled, along with the duration in whole
 * seconds.
 */
package com.oblania.daoxila.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 语音部分
 * 
 */
public class TouchSayButton extends Button implements MediaRecorder.OnErrorListener {
	private PopupWindow popupWindow;
	private PopupWindow cancelPopupWindow;

	private ImageView showImageView = null;

	/**
	 * True while a finger is down; the polling thread in showVoicimg loops only while this holds,
	 * so clearing it on up or cancel ends that thread.
	 */
	private boolean isTouch = false;

	private int count = 0;

	// 音量显示的图片
	private int voices[] = { R.drawable.amp1, R.drawable.amp2, R.drawable.amp3,
			R.drawable.amp4, R.drawable.amp5, R.drawable.amp6 };

	// 录音
	private MediaRecorder mRecorder;
	private double volume;

	private short[] mBuffer;
	private int bufferSize;

	private OnRecordListener onRecordListener = null;

	// 记录开始录制的时间点
	private long startRecordTime = 0;

	// 录制的文件路径
	private String path = "";

	// 按下时的Y坐标，用于判断是否滑出录制范围
	private float fy = 0;

	private Context context;

	/**
	 * 是否正在录制
	 */
	private boolean isRecording = false;

	/**
	 * Creates the popups as the two-argument constructor does.
	 */
	public TouchSayButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPopwindow();
		initCancelPopwindow();
	}

	public TouchSayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPopwindow();
		initCancelPopwindow();
	}

	public TouchSayButton(Context context) {
		super(context);
		this.context = context;
		initPopwindow();
		initCancelPopwindow();
	}

	public OnRecordListener getOnRecordListener() {
		return onRecordListener;
	}

	public void setOnRecordListener(OnRecordListener onRecordListener) {
		this.onRecordListener = onRecordListener;
	}

	@SuppressLint("ShowToast")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without mounted external storage nothing records: a toast is shown on the down event and
		// the touch falls through to plain Button handling.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				Toast.makeText(context, "sd卡不存在，不能进行语音发送操作", Toast.LENGTH_SHORT).show();
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fy = event.getY();
			isTouch = true;
			showPopupWindow(true);
			ToastUtil.showToast(context, getResources().getString(R.string.s_save), 0);
			break;
		case MotionEvent.ACTION_UP:
			if (popupWindow != null)
				popupWindow.dismiss();
			if (cancelPopupWindow != null)
				cancelPopupWindow.dismiss();
			isTouch = false;
			ToastUtil.showToast(context, getResources().getString(R.string.a_speak),0);
			// A release more than 300 pixels vertically from the press counts as cancelled and
			// reports an empty path. Either way the recorder is stopped, and the elapsed
			// milliseconds are integer-divided, so 2700 ms gives 2 seconds.
			if ((Math.abs(event.getY() - fy)) > 300) {
				onRecord("", stopVoice(startRecordTime) / 1000);
			} else
				onRecord(path, stopVoice(startRecordTime) / 1000);
			break;
		case MotionEvent.ACTION_MOVE:
			// Popups are swapped on every move; showPopupWindow(false) only reshows the record
			// popup and does not restart recording.
			if ((Math.abs(event.getY() - fy)) > 300) {
				popupWindow.dismiss();
				showCancelPopupwindow();
			} else {
				cancelPopupWindow.dismiss();
				showPopupWindow(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			popupWindow.dismiss();
			cancelPopupWindow.dismiss();
			isTouch = false;
			onRecord("", stopVoice(startRecordTime) / 1000);
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	private void initPopwindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.record_popupwindow_layout, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);

		showImageView = (ImageView) view.findViewById(R.id.voiceimg);
	}

	private void initCancelPopwindow() {
		View cancelPupView = LayoutInflater.from(context).inflate(R.layout.cancel_popupwindow_layout, null);
		cancelPopupWindow = new PopupWindow(cancelPupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		cancelPopupWindow.setContentView(cancelPupView);
		cancelPopupWindow.setFocusable(true);
		cancelPopupWindow.setOutsideTouchable(false);
		cancelPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		cancelPupView.setFocusable(true);
		cancelPupView.setFocusableInTouchMode(true);
	}

	/**
	 * With isF true this starts a new clip: the image resets to the quietest level, the polling
	 * thread starts and recording begins. With false it only shows the popup.
	 */
	public void showPopupWindow(boolean isF) {
		popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
		if (isF) {
			showImageView.setBackgroundResource(voices[0]);
			count = 0;
			showVoicimg();
			startVoice();
		}
	}

	public void showCancelPopupwindow() {
		cancelPopupWindow.showAtLocation(this, Gravity.CENTER, 0,
				0);
	}

	// 消息处理
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				int db = 0;// 分贝
				// Maps amplitude to one of six images, where ratio is amplitude/600 and decibels
				// are 20·log10(ratio), one image per 10 dB. For example, amplitude 6000 gives
				// ratio 10, then 20 dB, then image 2. A ratio of 1 or less, or 60 dB and above,
				// shows image 0. Any exception, such as a tick after the recorder is released, is
				// swallowed.
				int ratio = mRecorder.getMaxAmplitude() / 600;
				if (ratio > 1)
					db = (int) (20 * Math.log10(ratio));
				switch (db / 10) {
				case 0:
					showImageView.setBackgroundResource(voices[0]);
					break;
				case 1:
					showImageView.setBackgroundResource(voices[1]);
					break;
				case 2:
					showImageView.setBackgroundResource(voices[2]);
					break;
				case 3:
					showImageView.setBackgroundResource(voices[3]);
					break;
				case 4:
					showImageView.setBackgroundResource(voices[4]);
					break;
				case 5:
					showImageView.setBackgroundResource(voices[5]);
					break;
				default:
					showImageView.setBackgroundResource(voices[0]);
					break;
				}
			} catch (Exception e) {
			}

		}

	};

	/**
	 * 显示图片响应
	 */
	private void showVoicimg() {
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				// The handler belongs to the thread that created this view, so the image updates
				// run there and not on this worker thread.
				while (isTouch) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			}
		});
		th.start();
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {

	}

	private void onRecord(String filepath, long time) {
		if (onRecordListener != null) {
			onRecordListener.onRecord(filepath, time);
		}
	}

	/**
	 * 开始语音录制
	 */
	private String startVoice() {
		// The field holds the path below external storage, /daoxila/audio/ plus a fresh random
		// name with .amr, and is what a release reports. mFileName prefixes the storage root for
		// the recorder.
		this.path = "/daoxila/audio/" + UUID.randomUUID() + ".amr";
		try {
			// 记录开始录制时间
			startRecordTime = System.currentTimeMillis();

			String mFileName = Environment.getExternalStorageDirectory() + this.path;

			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return "";
			}
			File directory = new File(mFileName).getParentFile();
			// Creates the audio directory on first use; if it cannot be created, recording is
			// skipped and an empty string is returned.
			if (!directory.exists() && !directory.mkdirs()) {
				return "";
			}
			mRecorder = new MediaRecorder();
			mRecorder.setOnErrorListener(this);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			mRecorder.setOutputFile(mFileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			try {
				mRecorder.prepare();
			} catch (IOException e) {
			}
			mRecorder.start();

		} catch (Exception e) {
			System.out.println("===========mRecorder============" + e.toString());
			return "";
		}

		return path;
	}

	/**
	 * Returns the elapsed milliseconds and releases the recorder if there is one.
	 */
	public long stopVoice(long startRecordTime) {
		isRecording = false;
		if (mRecorder != null) {
			mRecorder.setOnErrorListener(null);
			try {
				// stop throws if no audio was captured, for example on a very quick tap; catching
				// it lets release run and clears the recorder for the next press.
				mRecorder.stop();
			} catch (RuntimeException e) {
			}
			mRecorder.release();
			mRecorder = null;
		}
		return System.currentTimeMillis() - startRecordTime;
	}

	/**
	 * 录音回调的接口，返回两个参数：path，time 返回时间：秒
	 */
	public interface OnRecordListener {
		/**
		 * time is in whole seconds, and path is empty for a cancelled clip, otherwise relative to
		 * external storage.
		 */
		public void onRecord(String path, long time);
	}
}
