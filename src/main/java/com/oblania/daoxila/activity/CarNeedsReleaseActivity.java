/*
 * Screen for posting a wedding-car request: it loads car brands, years and colors from the server
 * into pickers, records an optional voice note, and collects times, car count, phone, budget,
 * addresses, description and invoice details. Each network call runs on a new thread and hands its
 * result to a main-thread Handler through a Message whose what is 1001 (data), 1002 (empty or
 * rejected) or 1003 (exception). Submitting validates the form, uploads every picked image and the
 * recording with the Qiniu UploadManager, and only then posts the request. On success the local
 * files named in the posted JSON are deleted and the screen closes.
 */
package com.oblania.daoxila.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.AudioUrlBean;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.CarColorBean;
import com.oblania.daoxila.bean.CarTypeBean;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.PosBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.impl.PopClickListener;
import com.oblania.daoxila.utils.CheckFormatUtil;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.SysUtils;
import com.oblania.daoxila.utils.TimeRender;
import com.oblania.daoxila.utils.TimeUtil;
import com.oblania.daoxila.utils.UploadsDone;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UriToFilePath;
import com.oblania.daoxila.utils.UserInfoUtil;
import com.oblania.daoxila.view.ScoreDialog;
import com.oblania.daoxila.view.TouchSayButton;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.oblania.daoxila.utils.ServerUrl;
import com.qiniu.android.storage.Zone;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener, as the receiver of picker choices through getClickBean, and as
 * the receiver of finished recordings through onRecord.
 */
public class CarNeedsReleaseActivity extends BaseActivity implements
		View.OnClickListener, PopClickListener,TouchSayButton.OnRecordListener {
	private Context context;
	/**
	 * Form inputs: hlLocEdit feeds wed_address, jslocEdit feeds bride_address, xqdit feeds bz and
	 * ttEdit feeds invoice_title in the posted request.
	 */
	private EditText titleEdit, numEdit, phoneEdit, ysEdit, hlLocEdit,
			jslocEdit, xqdit, ttEdit;
	private LinearLayout headLeft, headRight, fwsLinear;
	private TextView headTitle, headRightText;
	private RelativeLayout startTimeRela, endTimeRela, ppRela, ndRela,
			colorRela,addr_img, audioRela;

	private TextView startTimeText, endTimeText, ppText, ndText, colorText,
			fwsText;

	private LinearLayout audioLinear;
	private TouchSayButton audioBtn;
	private ImageView audioImg;
	/**
	 * Read from the launching intent's "type" extra; "1" fixes the car count at 1, hides the
	 * business-type row and sends is_master as "1".
	 */
	private String type = "";
	private DialogShowUtil dialog;
	private CheckBox checkBox;
	/**
	 * checkTag and is_invoice both follow the checkbox; checkTag makes the invoice title required,
	 * and is_invoice is the "0"/"1" value that is sent.
	 */
	private boolean checkTag = false;
	private String is_invoice = "0";
	private UserBean userBean;
	/**
	 * Picker labels; carArr, carNdArr and carColorArr stay null until their server lists arrive,
	 * and clicking a picker before then only shows a toast.
	 */
	private String[] carArr, carNdArr, carColorArr, strs;
	private List<CarTypeBean> carTypeList, carNdList;
	private List<CarColorBean> carColorList;
	/**
	 * Selection state handed to each picker (brand, year, color, business type) so it can reopen
	 * on the last choice; each starts at position 0.
	 */
	private PosBean posBean1, posBean2, posBean3, posBean4;
	private int chooseTag = 1;
	/**
	 * Written on the submit worker thread and read by mnhandler to show the server's message when
	 * the code is not "100".
	 */
	private BaseBean resultBean;

	/**
	 * JSON arrays built at submit time; after a successful post they are also used to delete the
	 * local files they list.
	 */
	private String image_urls = "";

	private String file_urls = "";

	/**
	 * True from the start of playback until completion or a failed start; it stops the animation
	 * thread and blocks a second overlapping playback.
	 */
	private boolean isplay = false;
	/**
	 * Recording path relative to external storage; an empty value means no recording is kept.
	 */
	private String filePath = "";

	/**
	 * Holds at most one entry, since onRecord clears it before adding the new recording's file
	 * name.
	 */
	private List<AudioUrlBean> audioList=new ArrayList<AudioUrlBean>();

	private UploadManager uploadManager;

	/**
	 * Server ids for the chosen brand, year, color and business type; each stays "" until a value
	 * is picked or loaded.
	 */
	private String carPpStr="",carNdStr="",carColorStr="",fwsStr="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_needs_release_activity);
		// Registers this screen with the app-wide activity list so it can be closed together with
		// the others.
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {

		//构造配置对象
		Configuration config = new Configuration.Builder()
				.chunkSize(256 * 1024)
				.putThreshhold(512 * 1024)
				.connectTimeout(10)
				.responseTimeout(60)
				.recorder(null)
				// 以文件名作为断点记录的键
				.recorder(null, new KeyGenerator() {
					// Uses the bare file name as the key for a resumable-upload record.
					public String gen(String key, File file) {
						return file.getName();
					}
				})
				.zone(Zone.zone0).urlConverter(ServerUrl.QINIU)
				.build();
		uploadManager=new UploadManager(config);
		// type must be non-null before the equals check below, so this screen expects the "type"
		// extra to be set by its caller.
		if (getIntent() != null) {
			type = getIntent().getStringExtra("type");
		}
		posBean1 = new PosBean("", 0);
		posBean2 = new PosBean("", 0);
		posBean3 = new PosBean("", 0);
		posBean4 = new PosBean("", 0);
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("发布婚车需求");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText("确定");
		titleEdit = (EditText) findViewById(R.id.car_needs_release_activity_title);
		startTimeRela = (RelativeLayout) findViewById(R.id.car_needs_release_activity_start_time_rela);
		startTimeText = (TextView) findViewById(R.id.car_needs_release_activity_start_time);
		endTimeRela = (RelativeLayout) findViewById(R.id.car_needs_release_activity_end_time_rela);
		endTimeText = (TextView) findViewById(R.id.car_needs_release_activity_end_time);
		// Both times start as the current time, which fails the "after now" checks on submit until
		// the user picks later times.
		startTimeText.setText(TimeRender.getFullDateStr1());
		endTimeText.setText(TimeRender.getFullDateStr1());
		ppRela = (RelativeLayout) findViewById(R.id.car_needs_release_activity_car_pp_rela);
		ppText = (TextView) findViewById(R.id.car_needs_release_activity_car_pp);
		ndRela = (RelativeLayout) findViewById(R.id.car_needs_release_activity_car_nd_rela);
		ndText = (TextView) findViewById(R.id.car_needs_release_activity_car_nd);
		colorRela = (RelativeLayout) findViewById(R.id.car_needs_release_activity_color_rela);
		colorText = (TextView) findViewById(R.id.car_needs_release_activity_color);
		addr_img = (RelativeLayout) findViewById(R.id.overall_demand_release_activity_addr_img);
		numEdit = (EditText) findViewById(R.id.car_needs_release_activity_num);
		phoneEdit = (EditText) findViewById(R.id.car_needs_release_activity_phone);
		ysEdit = (EditText) findViewById(R.id.car_needs_release_activity_ys);
		fwsLinear = (LinearLayout) findViewById(R.id.car_needs_release_activity_linear);
		fwsText = (TextView) findViewById(R.id.car_needs_release_activity_fws);
		hlLocEdit = (EditText) findViewById(R.id.car_needs_release_activity_hl_adrress);
		jslocEdit = (EditText) findViewById(R.id.car_needs_release_activity_js_adrress);
		xqdit = (EditText) findViewById(R.id.car_needs_release_activity_xq);
		ttEdit = (EditText) findViewById(R.id.car_needs_release_activity_tt);
		checkBox = (CheckBox) findViewById(R.id.car_needs_release_activity_check);

		audioBtn = (TouchSayButton) findViewById(R.id.car_needs_release_activity_record_btn);
		audioLinear = (LinearLayout) findViewById(R.id.car_needs_release_activity_recording);
		audioRela = (RelativeLayout) findViewById(R.id.publish_scene_needs_activity_recording_rela);
		audioImg = (ImageView) findViewById(R.id.publish_scene_needs_activity_recording_img);

		if (type.equals("1")) {
			numEdit.setText("1");
			numEdit.setEnabled(false);
			fwsLinear.setVisibility(View.GONE);
		}



		// 设置录音按钮的回调
		audioBtn.setOnRecordListener(this);
		audioBtn.setVisibility(View.VISIBLE);
		audioLinear.setVisibility(View.VISIBLE);
		audioRela.setVisibility(View.GONE);

		addImg();

		// Business-type labels; getClickBean turns positions 0, 1 and 2 into fwsStr "0", "1" and
		// "2".
		strs = new String[] { "不限", "个人", "企业" };
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		startTimeRela.setOnClickListener(this);
		endTimeRela.setOnClickListener(this);
		ppRela.setOnClickListener(this);
		ndRela.setOnClickListener(this);
		colorRela.setOnClickListener(this);
		fwsText.setOnClickListener(this);
		addr_img.setOnClickListener(this);
		setClickData(this);
		// These three requests run in parallel on their own threads; the year list is fetched only
		// after the brand list arrives, from mchandler.
		getCarTypeData();
		getColorData();
		getQnTokenData();

		// For example, checking the box makes is_invoice "1", so an empty invoice title then
		// blocks submission.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				checkTag = isChecked;
				if (isChecked) {
					is_invoice = "1";
				} else {
					is_invoice = "0";
				}
			}
		});

		// Returning true consumes the long press, so the click listener below does not also
		// receive the click when the finger lifts.
		audioRela.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showDelDialogs();
				return true;
			}
		});

		// 点击播放
		audioRela.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declared outside the try so the catch can release a player that failed in
				// setDataSource or prepare.
				MediaPlayer mPlayer = null;
				try {

					// isplay blocks overlapping playback. onCompletion or a failed start clears
					// it. count restarts so the animation begins at frame 0.
					if (!isplay) {
						isplay = true;
						count = 0;
						showVoiceImg(audioImg);
						mPlayer = new MediaPlayer();
						mPlayer.reset();
						SysPrintUtil.pt("播放的文件路径为",
								Environment.getExternalStorageDirectory()
										+ filePath);
						// The full path is the external storage root plus the relative filePath
						// stored by onRecord.
						mPlayer.setDataSource(Environment
								.getExternalStorageDirectory() + filePath);
						mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// Releasing on completion frees the native player, and resetting
								// the image restores the still speaker icon after the animation.
								mp.release();
								isplay = false;
								audioImg.setBackgroundResource(R.drawable.am3);
							}
						});
						mPlayer.prepare();
						mPlayer.start();

					} else {
						Toast.makeText(context, "正在进行播放~~",
								Toast.LENGTH_SHORT).show();
					}
				} catch (IOException e) {
					if (mPlayer != null) {
						mPlayer.release();
					}
					isplay = false;
					audioImg.setBackgroundResource(R.drawable.am3);
				}
			}
		});
	}

	/**
	 * Runs a background loop that posts one message every 300 ms while isplay is true; vHandler
	 * turns each message into the next animation frame, so the loop ends within about one tick
	 * after playback stops.
	 */
	public void showVoiceImg(final ImageView img) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isplay) {
					Message msg = new Message();
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg.obj = img;
					vHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	private Handler vHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ImageView img = (ImageView) msg.obj;
			if (isplay) {
				img.setBackgroundResource(imgleft[count % 3]);
			}
			count++;
		}
	};

	@Override
	public void onRecord(String filepath,long time) {
		audioList.clear();
		filePath = filepath;
		String fileName = filepath.substring(filepath.lastIndexOf("/")+1, filepath.length());

		SysPrintUtil.pt("播放的文件路径为1111", filePath+"文件名==="+fileName);

		// A cancelled recording arrives with an empty path, which leaves the list empty and the
		// record button visible.
		if (!filePath.equals("")) {// 取消的录音路径为空，不进上传列表
			audioList.add(new AudioUrlBean(fileName));
			audioBtn.setVisibility(View.GONE);
			audioLinear.setVisibility(View.GONE);
			audioRela.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getClickBean(PosBean posBean, int type) {
		if (type == 1) {
			posBean1 = posBean;
			if (carTypeList != null && carTypeList.size() > 0) {
				// A new brand invalidates the year list, so the years for that brand are fetched
				// again.
				carPpStr = carTypeList.get(posBean.pos).car_id;
				getCarNdData(carPpStr);
			}
		} else if (type == 2) {
			posBean2 = posBean;
			if (carNdList != null && carNdList.size() > 0) {
				carNdStr = carNdList.get(posBean.pos).car_id;
				// Refetches the years for the brand that is currently selected.
				getCarNdData(carPpStr);
			}
		} else if (type == 3) {
			posBean3 = posBean;
			if (carColorList != null && carColorList.size() > 0) {
				carColorStr = carColorList.get(posBean.pos).id;
			}
		} else if (type == 4) {
			posBean4 = posBean;
			// Positions outside 0 to 2 leave fwsStr unchanged.
			if (posBean.pos == 0) {
				fwsStr = "0";
			} else if (posBean.pos == 1) {
				fwsStr = "1";
			} else if (posBean.pos == 2) {
				fwsStr = "2";
			}
		}

	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left:
				finish();
				break;
			case R.id.car_needs_release_activity_start_time_rela:
				chooseTag = 1;
				// chooseTag records which time field (1 start, 2 end) the date popup is editing.
				initPopWindow4(v, startTimeText, 1);
				endDate.setDate(yPicker.getValue(), mPicker.getValue(),
						dPicker.getValue());
				setCurrentItem(startDate);
				break;
			case R.id.car_needs_release_activity_end_time_rela:
				chooseTag = 2;
				initPopWindow4(v, endTimeText, 2);
				endDate.setDate(yPicker.getValue(), mPicker.getValue(),
						dPicker.getValue());
				setCurrentItem(startDate);
				break;
			case R.id.car_needs_release_activity_car_pp_rela:
				if (carArr != null && carArr.length > 0) {
					initPopWindow1(v, ppText, carArr, posBean1, 1);
				} else {
					ToastUtil.showToast(context,
							getResources().getString(R.string.no_pp_c),
							Toast.LENGTH_SHORT);
				}
				break;
			case R.id.car_needs_release_activity_car_nd_rela:
				if (carNdArr != null && carNdArr.length > 0) {
					initPopWindow1(v, ndText, carNdArr, posBean2, 2);
				} else {
					ToastUtil.showToast(context,
							getResources().getString(R.string.no_nd_c),
							Toast.LENGTH_SHORT);
				}
				break;
			case R.id.car_needs_release_activity_color_rela:
				if (carColorArr != null && carColorArr.length > 0) {
					initPopWindow1(v, colorText, carColorArr, posBean3, 3);
				} else {
					ToastUtil.showToast(context,
							getResources().getString(R.string.no_color_c),
							Toast.LENGTH_SHORT);
				}
				break;
			case R.id.car_needs_release_activity_fws:
				if (strs != null && strs.length > 0) {
					initPopWindow1(v, fwsText, strs, posBean4, 4);
				} else {
					ToastUtil.showToast(context,
							getResources().getString(R.string.no_fws_c),
							Toast.LENGTH_SHORT);
				}
				break;
			case R.id.overall_demand_release_activity_addr_img:
				// Request code 210 is matched in onActivityResult, where result code 220 carries
				// the picked address in the "addr" extra.
				startActivityForResult(new Intent(context, MapActivity.class), 210);
				break;
			case R.id.head_right:
				String titleStr = titleEdit.getText().toString().trim();
				String startTimeStr = startTimeText.getText().toString().trim();
				String endTimeStr = endTimeText.getText().toString().trim();
				String num = numEdit.getText().toString().trim();
				String phoneStr = phoneEdit.getText().toString().trim();
				String ysStr = ysEdit.getText().toString().trim();
				String hlLocStr = hlLocEdit.getText().toString().trim();
				String jslocStr = jslocEdit.getText().toString().trim();
				String xqStr = xqdit.getText().toString().trim();
				String ttStr = ttEdit.getText().toString().trim();



				GsonBuilder gsonBuilder = new GsonBuilder();
				Gson gson = gsonBuilder.create();

				// Serialized before validation, so a later successful post sends and then deletes
				// exactly the files listed here; an empty list serializes as "[]".
				image_urls = gson.toJson(compressImgList);
				file_urls = gson.toJson(audioList);// 文件列表
				SysPrintUtil.pt("图片的json数据为", image_urls+"音频Json为==="+file_urls);

				// All three values come from the same TimeUtil.getTime parsing, so they compare
				// directly; e.g. a start one hour from now with an end equal to it fails the
				// end-after-start check.
				long startT = TimeUtil.getTime(startTimeStr);
				long endT = TimeUtil.getTime(endTimeStr);
				// The checks run in order and only the first failing one shows a toast, so the
				// user fixes fields one at a time.
				long currT = TimeUtil.getTime(TimeUtil.getCurrTime2());
				if (titleStr.equals("")) {
					ToastUtil.showToast(context,
							getResources().getString(R.string.title_null),
							Toast.LENGTH_SHORT);
				} else if (startT <= currT) {
					ToastUtil.showToast(context,
							getResources().getString(R.string.start_error),
							Toast.LENGTH_SHORT);
				} else if (endT <= currT) {
					ToastUtil.showToast(context,
							getResources().getString(R.string.end_error),
							Toast.LENGTH_SHORT);
				} else if (endT <= startT) {
					ToastUtil.showToast(context,
							getResources().getString(R.string.time_error),
							Toast.LENGTH_SHORT);
				} else if (num.equals("") || Integer.valueOf(num) <= 0
						|| num.equals("")) {
					ToastUtil.showToast(context, getResources()
							.getString(R.string.car_num_null),
							Toast.LENGTH_SHORT);

				} else if (phoneStr.equals("")) {
					ToastUtil.showToast(context,
							getResources().getString(R.string.phone_null),
							Toast.LENGTH_SHORT);
				} else if (hlLocStr.equals("")) {
					ToastUtil.showToast(context, getResources()
							.getString(R.string.hl_address_null),
							Toast.LENGTH_SHORT);
				} else if (jslocStr.equals("")) {
					ToastUtil.showToast(context, getResources()
									.getString(R.string.js_address_null),
							Toast.LENGTH_SHORT);
				} else if (phoneStr.equals("")) {
					ToastUtil.showToast(context,
							getResources().getString(R.string.phone_null),
							Toast.LENGTH_SHORT);
				} else if (xqStr.equals("")) {
					ToastUtil.showToast(context,
							getResources().getString(R.string.xuqiu_null),
							Toast.LENGTH_SHORT);
				} else if (checkTag && ttStr.equals("")) {
					ToastUtil.showToast(context,
							getResources().getString(R.string.invoice_title_null),
							Toast.LENGTH_SHORT);
				} else if (!CheckFormatUtil.checkPhone(phoneStr)) {
					ToastUtil.showToast(context, getResources()
							.getString(R.string.phone_error),
							Toast.LENGTH_SHORT);
				} else {

					// 图片和语音都存好后才发布，有一个没存上就不发
					final UploadsDone uploads = UploadsDone.publishing(context, compressImgList.size() + audioList.size(), new Runnable() {
						@Override
						public void run() {
							getCarNeedsReleaseData(titleStr, startTimeStr, endTimeStr,
									carPpStr, carNdStr, carColorStr, num,
									phoneStr, ysStr, fwsStr,
									hlLocStr, jslocStr, xqStr, is_invoice, ttStr, image_urls, file_urls);
						}
					});
					if (compressImgList != null && compressImgList.size() > 0) {
						for (int i = 0; i < compressImgList.size(); i++) {
							String mFileName = compressImgList.get(i).url;
							// The local path is the image folder plus the stored name, and the
							// stored name alone is used as the upload key, so the key matches the
							// entry in image_urls.
							mFileName = Configs.IMG_FILE_PATH + mFileName;
							SysPrintUtil.pt("播放的文件路径为22222",
									mFileName + "======="
											+ mFileName.substring(mFileName.lastIndexOf("/")+1, mFileName.length()));
							uploadManager.put(mFileName, compressImgList.get(i).url, token,
									new UpCompletionHandler() {
										@Override
										public void complete(String key, ResponseInfo info, JSONObject res) {
											Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
											uploads.complete(info);
										}
									}, null);
						}
					}

					if (audioList != null && audioList.size() > 0) {
						for (int i = 0; i < audioList.size(); i++) {
							String mFileName = audioList.get(i).url;
							mFileName = Configs.AUDIO_FILE_PATH + mFileName;
							SysPrintUtil.pt("播放的文件路径为22222",
									mFileName + "======="
											+ mFileName.substring(mFileName.lastIndexOf("/")+1, mFileName.length()));
							// The audio key is the bare file name from onRecord, matching the
							// entry serialized into file_urls.
							uploadManager.put(mFileName, audioList.get(i).url, token,
									new UpCompletionHandler() {
										@Override
										public void complete(String key, ResponseInfo info, JSONObject res) {
											Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
											uploads.complete(info);
										}
									}, null);
						}
					}

					// Called after every put has been queued; when both lists are empty no
					// completion callback ever arrives, so this is the only route to posting in
					// that case.
					uploads.sendIfNothingToUpload();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handled apart from the switch below, since 210 is not one of its cases.
		if (requestCode == 210 && resultCode == 220 && data != null) {
			hlLocEdit.setText(data.getStringExtra("addr"));
		}
		switch (requestCode) {
			case 101:
				// The camera result is read from cameraUri and only when no intent data comes
				// back; the gallery case 102 instead reads the Uri from the returned intent.
				if (resultCode == RESULT_OK && data == null) {
					UriToFilePath.getFilePath(this, cameraUri);
					picpath = SysUtils.uriToPath(context, cameraUri);
					setImglayout();

				}
				break;
			case 102:
				if (data != null) {
					UriToFilePath.getFilePath(this, data.getData());
					picpath = SysUtils.uriToPath(context, data.getData());
					setImglayout();
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 发布婚车需求
	 */
	private void getCarNeedsReleaseData(final String title,
										final String start_time,
										final String end_time,
										final String car_id,
										final String car_year,
										final String car_color,
										final String car_num,
										final String mobile,
										final String wed_budget,
										final String business_type,
										final String wed_address,
										final String bride_address,
										final String bz,
										final String is_invoice,
										final String invoice_title,
										final String image_urls,
										final String file_urls) {
		dialog = new DialogShowUtil(context, getResources().getString(
				R.string.up_data));
		dialog.dialogShow();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Only the title, both addresses and the description are URL-encoded as UTF-8; the
				// other values, including the two JSON strings, are sent as typed.
				List<Parameter> list = new ArrayList<Parameter>();
				try {
					list.add(new Parameter("type", "56"));
					list.add(new Parameter("user_id", userBean.user_id));
					list.add(new Parameter("title", URLEncoder.encode(title, "UTF-8")));
					list.add(new Parameter("start_time", start_time));
					list.add(new Parameter("end_time", end_time));
					list.add(new Parameter("car_id", car_id));
					list.add(new Parameter("car_year", car_year));
					list.add(new Parameter("car_color", car_color));
					list.add(new Parameter("car_num", car_num));
					list.add(new Parameter("mobile", mobile));
					list.add(new Parameter("wed_budget", wed_budget));
					list.add(new Parameter("business_type", business_type));
					list.add(new Parameter("wed_address", URLEncoder.encode(
							wed_address, "UTF-8")));
					list.add(new Parameter("bride_address", URLEncoder.encode(
							bride_address, "UTF-8")));
					list.add(new Parameter("bz", URLEncoder.encode(
							bz, "UTF-8")));
					list.add(new Parameter("is_invoice", is_invoice));
					list.add(new Parameter("invoice_title", invoice_title));
					if (type.equals("1")) {
						list.add(new Parameter("is_master", "1"));
					} else {
						list.add(new Parameter("is_master", "0"));
					}
					list.add(new Parameter("image_urls", image_urls));
					list.add(new Parameter("file_urls", file_urls));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.41:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					resultBean = JsonUtil.getYzCode(jsonData);
					// Only code "100" counts as success; a null parse result or any other code
					// goes to 1002, and a thrown exception to 1003.
					if (resultBean != null && resultBean.code.equals("100")) {
						msg.what = 1001;

					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// The Message is built on this worker thread but handled on the main thread, where
				// the dialog and views may be touched.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			List<String> list;
			switch (msg.what) {
				case 1001: //发表成功
					ToastUtil.showToast(context, getResources()
							.getString(R.string.fb_success), Toast.LENGTH_SHORT);

					list=new ArrayList<String>();
					// "[]" is what Gson writes for an empty list, so empty lists are skipped and
					// no delete call is made for them.
					if (!image_urls.equals("") && !image_urls.equals("[]")) {
						list.add(image_urls);
					}
					if (!file_urls.equals("") && !file_urls.equals("[]")) {
						list.add(file_urls);
					}
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							delFiles(list.get(i));
						}
					}
					finish();
					break;
				case 1002:
					// resultBean is non-null here only when the server replied with a code other
					// than "100"; the 1002 path is also taken when parsing returned null.
					ToastUtil.showToast(context, resultBean.message,
							Toast.LENGTH_SHORT);
					break;
				case 1003:
					// The 1003 toast tells a missing connection apart from a response that could
					// not be read.
					if (!NetworkCheckUtil.isNetworkConnected(context)) {
						ToastUtil.showToast(
								context,
								getResources().getString(
										R.string.network_error),
								Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(
								context,
								getResources()
										.getString(R.string.data_error),
								Toast.LENGTH_SHORT);
					}
					break;
			}
		}
	};

	/**
	 * 获取车辆品牌
	 */
	private void getCarTypeData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list1 = new ArrayList<Parameter>();
				list1.add(new Parameter("type", "40"));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.41:8080/w/business", list1);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					carTypeList = JsonUtil.getCarTypeData(jsonData);
					if (carTypeList != null && carTypeList.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mchandler.sendMessage(msg);
			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<String> list = null;
			switch (msg.what) {
				case 1001:
					list = new ArrayList<String>();
					// Labels are built in the same order as carTypeList, so a picker position maps
					// straight back to a car_id in getClickBean.
					for (int i = 0; i < carTypeList.size(); i++) {
						list.add(carTypeList.get(i).car_name);
					}
					carArr = list.toArray(new String[list.size()]);
					// The first brand is picked by default, and its year list is loaded.
					carPpStr = carTypeList.get(0).car_id;
					getCarNdData(carPpStr);// 获取年代
					break;
				case 1003:
					if (!NetworkCheckUtil.isNetworkConnected(context)) {
						ToastUtil.showToast(
								context,
								getResources().getString(
										R.string.network_error),
								Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(
								context,
								getResources()
										.getString(R.string.data_error),
								Toast.LENGTH_SHORT);
					}
					break;
			}
		}
	};

	/**
	 * 获取车辆年代
	 * 
	 * @param car_branch
	 */
	private void getCarNdData(final String car_branch) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "41"));
				list.add(new Parameter("car_id", car_branch));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.41:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					carNdList = JsonUtil.getCarTypeData(jsonData);
					if (carNdList != null && carNdList.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				nchandler.sendMessage(msg);
			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	private Handler nchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<String> list = null;
			switch (msg.what) {
				case 1001:
					list = new ArrayList<String>();
					for (int i = 0; i < carNdList.size(); i++) {
						list.add(carNdList.get(i).car_year);
					}
					carNdArr = list.toArray(new String[list.size()]);
					break;
				case 1003:
					if (!NetworkCheckUtil.isNetworkConnected(context)) {
						ToastUtil.showToast(
								context,
								getResources().getString(
										R.string.network_error),
								Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(
								context,
								getResources()
										.getString(R.string.data_error),
								Toast.LENGTH_SHORT);
					}
					break;
			}
		}
	};

	/**
	 * Fetches the color list with request type "42" into carColorList, on the same
	 * thread-and-handler pattern as brands.
	 */
	private void getColorData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list1 = new ArrayList<Parameter>();
				list1.add(new Parameter("type", "42"));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.41:8080/w/business", list1);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					carColorList = JsonUtil.getColorData(jsonData);
					if (carColorList != null && carColorList.size() > 0) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				dchandler.sendMessage(msg);
			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	private Handler dchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<String> list = null;
			switch (msg.what) {
				case 1001:
					list = new ArrayList<String>();
					for (int i = 0; i < carColorList.size(); i++) {
						list.add(carColorList.get(i).color_name);
					}
					carColorArr = list.toArray(new String[list.size()]);
					break;
				case 1003:
					if (!NetworkCheckUtil.isNetworkConnected(context)) {
						ToastUtil.showToast(
								context,
								getResources().getString(
										R.string.network_error),
								Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(
								context,
								getResources()
										.getString(R.string.data_error),
								Toast.LENGTH_SHORT);
					}
					break;
			}
		}
	};

	/**
	 * Bottom dialog opened by a long press on the playback row; deleting clears the path and
	 * upload list and brings back the record button, so submit then uploads no audio.
	 */
	public void showDelDialogs() {
		final ScoreDialog dialog = new ScoreDialog(context,
				R.layout.select_del_dialog, R.style.dialog_more_style);
		dialog.setParamsBotton();
		dialog.show();

		TextView tipTitle = (TextView) dialog.findViewById(R.id.camera);
		tipTitle.setText(getResources().getString(R.string.del_yy));
		// 删除录音
		dialog.findViewById(R.id.album).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						filePath="";
						audioList.clear();
						audioBtn.setVisibility(View.VISIBLE);
						audioLinear.setVisibility(View.VISIBLE);
						audioRela.setVisibility(View.GONE);
					}
				});
		// 取消
		dialog.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		// Applies the dialog's own style as its enter and exit animation.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialog_more_style);
	}

}
