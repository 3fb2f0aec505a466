/*
 * Lets the signed-in user view and edit their profile. It fills the avatar, name, sex and birthday
 * rows from the stored user record, sends each row's tap to a sub-screen or picker, and pushes
 * changes back to the server. An avatar change goes from camera or gallery (requests 101 and 102)
 * to the crop screen (1005). The cropped file is then uploaded with the token fetched in the
 * background at start, and a POST records the new key; mchandler reports the outcome. A birthday
 * change posts the text in birText on a worker thread and reports through mnhandler, and both
 * requests leave their parsed reply in the shared resultData.
 */
package com.oblania.daoxila.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.impl.TimePopCallBack;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.RotateBitmapUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UriToFilePath;
import com.oblania.daoxila.utils.UserInfoUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.oblania.daoxila.utils.ServerUrl;
import com.qiniu.android.storage.Zone;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 编辑用户信息
 */
public class EditPersonInfoActivity extends BaseActivity implements View.OnClickListener,TimePopCallBack {
	private Context context;
	private RelativeLayout phoneVerify,changeNick,changeSex,birRela,headImgRela,changePwd;
	private LinearLayout headLeft,headRight;
	private TextView headTitle,birText,userName,sexText;
	private UserBean userBean;
	/**
	 * Progress dialog for the avatar upload; mchandler dismisses it whichever outcome arrives.
	 */
	private DialogShowUtil dialog;
	private ImageView headImg;
	/**
	 * Last parsed server reply, written on worker threads and read by both handlers on the main
	 * thread to choose the failure message.
	 */
	private BaseBean resultData;
	/**
	 * Built once in initView and reused for every avatar upload.
	 */
	private UploadManager uploadManager;
	private AlertDialog.Builder builder;
	/**
	 * Holds the yyyy-MM-dd string last confirmed in the date dialog.
	 */
	private String currDateStr = "";  //拼接的日期字符串
	/**
	 * 声明日期组件
	 */
	private DatePicker datePicker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_person_info_activity);
		ExitApplication.getInstance().addActivity(this);
		// Must be set before initView, which passes context to UserInfoUtil and to every Intent.
		context = this;
		initView();
	}
	/**
	 * The upload configuration sends files over 512 KB in 256 KB chunks, so a 600 KB image goes as
	 * three pieces (256 + 256 + 88 KB), with a 10 s connect and 60 s response timeout.
	 */
	private void initView() {
		/**qiniu初始化*/
		Configuration config = new Configuration.Builder()
				.chunkSize(256 * 1024)  //分片上传时，每片的大小
				.putThreshhold(512 * 1024)  // 启用分片上传阀值
				.connectTimeout(10) // 链接超时（秒）
				.responseTimeout(60) // 服务器响应超时（秒）
				.recorder(null)  // recorder分片上传时，已上传片记录器
				.recorder(null, new KeyGenerator() {  // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
				    // Resume records are keyed by the bare file name, so the same name maps to the
				    // same record whatever folder the file is in.
				    public String gen(String key, File file) {
				        return file.getName();
				    }
				})
				.zone(Zone.zone0).urlConverter(ServerUrl.QINIU) // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
				.build();
		// 重用uploadManager。一般地，只需要创建一个uploadManager对象
		uploadManager = new UploadManager(config);
		// A null result leaves every row at its layout default because the whole fill block is
		// skipped.
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.edit_info));
		headRight = (LinearLayout) findViewById(R.id.head_right);
		phoneVerify = (RelativeLayout) findViewById(R.id.edit_person_info_activity_phone);
		changeNick = (RelativeLayout) findViewById(R.id.edit_person_info_activity_nick);
		changeSex = (RelativeLayout) findViewById(R.id.edit_person_info_activity_sex);
		changePwd = (RelativeLayout) findViewById(R.id.edit_person_info_activity_pwd);
		birRela = (RelativeLayout) findViewById(R.id.edit_person_info_activity_bir_rela);
		birText = (TextView) findViewById(R.id.edit_person_info_activity_bir);
		userName = (TextView) findViewById(R.id.edit_person_info_activity_name);
		sexText = (TextView) findViewById(R.id.edit_person_info_activity_sexS);
		headImgRela = (RelativeLayout) findViewById(R.id.edit_person_info_activity_avater_rela);
		headImg = (ImageView) findViewById(R.id.edit_person_info_activity_avater);
		if (userBean != null) {
			// The avatar address is a fixed base plus the stored header_url key, with default_img
			// passed as the placeholder.
			BitmapManager.INSTANCE.loadBitmap("http://cdn.example/"+userBean.header_url, headImg, R.drawable.default_img, true);
			userName.setText(userBean.user_name);
			String sexStr = "";
			// Maps the stored code to a label: "0" gives 保密, "1" gives 男 and "2" gives 女, and any
			// other code leaves the label empty; sex must be non-null here or equals throws.
			if (userBean.sex.equals("0")) {
				userBean.sex = "0";
				sexStr = "保密";
			} else if (userBean.sex.equals("1")) {
				userBean.sex = "1";
				sexStr = "男";
			} else if (userBean.sex.equals("2")) {
				userBean.sex = "2";
				sexStr = "女";
			}
			sexText.setText(sexStr);
			birText.setText(userBean.birthday);
		}
		headLeft.setOnClickListener(this);
		phoneVerify.setOnClickListener(this);
		changeNick.setOnClickListener(this);
		changeSex.setOnClickListener(this);
		birRela.setOnClickListener(this);
		headImgRela.setOnClickListener(this);
		changePwd.setOnClickListener(this);
		// Starts the token request now on a background thread, so it can arrive while the user
		// picks and crops a photo.
		getQnTokenData();
		// Registers this activity to receive getTimeClick when the inherited time popup reports a
		// choice.
		this.setTimePopCallBack(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.head_left:
			finish();
			break;
		// 上传头像
		case R.id.edit_person_info_activity_avater_rela:
			showDialogs();
			break;
		// 昵称
		case R.id.edit_person_info_activity_nick:
			// Request 100; onActivityResult shows the returned name.
			startActivityForResult(new Intent(context, EditNickActivity.class),100);
			break;
		// 选择性别
		case R.id.edit_person_info_activity_sex:
			// Request 150; onActivityResult shows the returned sex label.
			startActivityForResult(new Intent(context, SexChangeActivity.class),150);
			break;
		//生日
		case R.id.edit_person_info_activity_bir_rela:
			// Opens the inherited date popup for birText and seeds its end date from the current
			// picker values; the choice comes back through getTimeClick.
			initPopWindow(view,birText,0);
			endDate.setDate(yPicker.getValue(),mPicker.getValue(),dPicker.getValue());
			setCurrentItem(startDate);
			break;
		case R.id.edit_person_info_activity_pwd:
			Intent intent = new Intent(context,ForgetPwdActivity.class);
			// The extra type=change lets ForgetPwdActivity tell this entry point apart from other
			// callers.
			intent.putExtra("type", "change");
			startActivity(intent);
			break;
		case R.id.edit_person_info_activity_phone:
			startActivity(new Intent(context,PhoneVerifyActivity.class));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes used here: 100 nickname, 150 sex, 101 camera, 102 gallery and 1005 crop;
		// for 100 and 150 only the labels on this screen are updated.
		switch (requestCode) {
		// 性别修改
		case 150:
			if (data != null) {
				sexText.setText(data.getStringExtra("sex"));
			}
			break;
		// 昵称修改
		case 100:
			if (data != null) {
				userName.setText(data.getStringExtra("name"));
			}
			break;
		case 1005:
			// Result code 0 is what this screen treats as a finished crop. The cropped image
			// arrives through the static Configs.bitmap, and its file is expected at headImg.png
			// under Configs.FILE_PATH.
			if (resultCode == 0) {
				if (Configs.bitmap != null) {
					headImg.setImageBitmap(Configs.bitmap);
					// 上传剪切后保存的头像
					setPicToView(Configs.FILE_PATH + "headImg.png");
				}
			}
			break;
		case 101:// 当选择拍照时调用
			// The camera writes to the inherited cameraUri, so a capture returns no data Intent;
			// the file path resolved from that URI goes to the crop screen.
			if (resultCode == RESULT_OK && data == null) {
				String url = UriToFilePath.getFilePath(this, cameraUri);
				startActivityForResult(new Intent(context, CutPicActivity.class).putExtra("path", url), 1005);
			}
			break;
		case 102:   // 从相册中选择
            // A gallery pick returns the chosen image's URI in data, which is resolved to a path
            // and sent to the crop screen.
            if (data != null){
                //获取图片路径
                String url = UriToFilePath.getFilePath(this, data.getData());
                startActivityForResult(new Intent(context, CutPicActivity.class).putExtra("path", url), 1005);
            }
            break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 显示选中的图片,并上传图片到七牛云
	 * @param headImgPath
	 */
	private void setPicToView(String headImgPath) {
		// The rotated bitmap replaces the preview that onActivityResult set from Configs.bitmap.
		Bitmap bit = RotateBitmapUtil.rotateMap(headImgPath);
		headImg.setImageBitmap(bit);
		SysPrintUtil.pt("播放的文件路径为22222",headImgPath);
		dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
		dialog.dialogShow();
		// The storage key is user_id followed by the file name: user 42 with .../headImg.png gives
		// 42headImg.png, and the same key is sent to the server after the upload.
		final String imgName = headImgPath.substring(headImgPath.lastIndexOf("/") + 1,headImgPath.length());
		//上传图片文件
		uploadManager.put(headImgPath, userBean.user_id + imgName, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
				// The new key is recorded on the server only after a successful upload; a failed
				// upload goes straight to mchandler as 1003, which also dismisses the progress
				// dialog.
				if (info != null && info.isOK()) {
					getUserHeadImgData(userBean.user_id+imgName);
				} else {
					mchandler.sendEmptyMessage(1003);
				}
			}
		}, new UploadOptions(null, null, false,
				new UpProgressHandler() {
					public void progress(String key, double percent) {
						Log.i("qiniu上传进度==", key + ": " + percent);
					}
				}, null));
	}
	/**
	 * 创建时间选择对话框，并且能够出现一个表盘
	 */
	private void dialogViewShow() {
		// timeChooseDialog must run first because it creates builder and datePicker.
		timeChooseDialog();
		// The input type is set to TYPE_NULL and restored at once, so birText ends with its
		// original input type.
		int inType = birText.getInputType(); // backup the input type
		birText.setInputType(InputType.TYPE_NULL); // disable soft input
		birText.setInputType(inType); // 设备属性还原
		builder.setTitle("请选择时间");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				// getMonth is zero-based, so it gets +1: year 1990, month index 4 and day 7 become
				// 1990-05-07.
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				birText.setText(sb.toString());
				currDateStr = sb.toString();
				// Runs after birText is set, because getUserInfoData reads the date to send from
				// birText.
				getUserInfoData();
				dialog.cancel();
			}
		});
		// 产生一个对话
		Dialog dialog =builder.create(); 
		// 显示对话框
		dialog.show();
	}

	/**
	 * 时间选择对话框
	 */
	private void timeChooseDialog() {
		// 时间选择器
		builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.date_time_dialog, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// An empty or literal "null" birthday starts the picker at today. Otherwise a yyyy-MM-dd
		// string is split and its month lowered by one, so 1990-05-07 becomes (1990, 4, 7); a
		// value without three numeric parts throws here.
		if (TextUtils.isEmpty(userBean.birthday) || userBean.birthday.equals("null")) {
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
		}else {
			String[] date = userBean.birthday.split("-");
			// DatePicker的月份从0开始
			datePicker.init(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1,
					Integer.valueOf(date[2]), null);
		}
		headLeft.setOnClickListener(this);
	}

	/**
	 * 七牛云获取token
	 */
	@Override
	public void getQnTokenData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs off the main thread because the request blocks; if it fails, token
					// keeps its earlier value and the error is only logged.
					token = SyncHttp.httpGet("http://203.0.113.10:8080/w/token/getUpToken1", "");
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
	//时间选完调用接口更新生日
	@Override
	public void getTimeClick(String data, String data1) {
		// Both arguments are ignored; the request takes the date from birText.
		getUserInfoData();
	}
	
	/**
	 * 更新用户头像地址
	 * @param header_url
	 */
	private void getUserHeadImgData(final String header_url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				// Type 92 selects the avatar-update action on the shared endpoint.
				list.add(new Parameter("type","92"));
				list.add(new Parameter("user_id",userBean.user_id));
				list.add(new Parameter("header_url",header_url));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom",list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					// Outcome codes: 1001 when the reply code is "100", 1002 for any other code or
					// an unparsable reply, and 1003 when the request or parsing throws.
					resultData = JsonUtil.getYzCode(jsonData);
					if (resultData != null){
	                	if (resultData.code.equals("100")) {
		                		msg.what = 1001;
						}else {
							msg.what = 1002;
						}
					}else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// The result goes to mchandler so that views are only touched on the main thread.
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Created during construction on the main thread, so it handles messages there. It dismisses
	 * the upload dialog first for every outcome, and 1002 shows the server's message when a reply
	 * was parsed.
	 */
	private Handler mchandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context,getResources().getString(R.string.change_success),0);
				break;
			case 1002:
				ToastUtil.showToast(context, resultData != null ? resultData.message : getResources().getString(R.string.data_error), 0);
				break;
			case 1003:
				ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
				break;
			default:
				break;
			}
		}
	};
	
	private void getUserInfoData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				// Type 48 selects the birthday-update action.
				list.add(new Parameter("type","48"));
				list.add(new Parameter("user_id",userBean.user_id));
				// Reads birText from this worker thread; the text was set just before the thread
				// started.
				list.add(new Parameter("birthday",birText.getText().toString().trim()));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom",list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					resultData = JsonUtil.getYzCode(jsonData);
					if (resultData != null){
	                	if (resultData.code.equals("100")) {
		                		msg.what = 1001;
						}else {
							msg.what = 1002;
						}
					}else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mnhandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Uses the same outcome codes as mchandler but has no dialog to dismiss, since the birthday
	 * update shows none.
	 */
	private Handler mnhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context,getResources().getString(R.string.change_success),0);
				break;
			case 1002:
				ToastUtil.showToast(context, resultData != null ? resultData.message : getResources().getString(R.string.data_error), 0);
				break;
			case 1003:
				ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
				break;
			default:
				break;
			}
		}
	};
}
