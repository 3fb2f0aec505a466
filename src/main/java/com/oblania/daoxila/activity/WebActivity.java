package com.oblania.daoxila.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.BitmapUtils;
import com.oblania.daoxila.utils.JavascriptInterfaces;
import com.oblania.daoxila.utils.RotateBitmapUtil;
import com.oblania.daoxila.utils.ShareUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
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
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Web详情页面
 * 
 * 类型为：
 * 
 * 0表示无头部标题栏页面
 * 
 * 1表示标题为喜事宝的页面
 * 
 * 2表示新闻详情页
 * 
 * 3表示酒店详情页
 * 
 * 4表示论坛my_store页面
 * 
 * 5表示论坛history页面
 * 
 * 6表示qt页面
 * */
public class WebActivity extends BaseActivity {
	/**
	 * Set to the activity itself in onCreate before initView runs, because initView passes it to
	 * the upload and user-info helpers.
	 */
	private Context context;
	/**
	 * Callers must supply the type extra: getStringExtra replaces the "" default with null when
	 * the extra is absent, and the equals chain in initView would then throw.
	 */
	private String type = "", url = "";
	private LinearLayout headLeft, headRight;
	private TextView headTitle;
	/**
	 * Written by the worker thread in getUserHeadImgData and read on the main thread only after
	 * mchandler receives message 1001.
	 */
	private String jsonData = "";
	/**
	 * Set to "1" or "2" by shouldOverrideUrlLoading before the picker opens, and read later on the
	 * worker thread to choose the upload endpoint.
	 */
	private String upType = "";
	private UserBean userBean;
	private WebView webView;
	private BaseBean resultData;
	private UploadManager uploadManager;
	private LinearLayout headView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		if (getIntent() != null) {// 获取Intent传递的参数
			type = getIntent().getStringExtra("type");
			url = ServerUrl.map(getIntent().getStringExtra("url"));// 获取要加载Web页面的URL
		}
		// Files above 512 KB go up in 256 KB chunks, so a 1 MB photo is sent as 4 pieces while a
		// 300 KB one is sent whole.
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分片上传时，每片的大小
				.putThreshhold(512 * 1024) // 启用分片上传阀值
				.connectTimeout(10) // 链接超时，单位秒
				.responseTimeout(60) // 服务器响应超时，单位秒
				.recorder(null) // recorder分片上传时，已上传片记录器
				.recorder(null, new KeyGenerator() {
					// Keys the upload record by the file's bare name, ignoring the upload key.
					public String gen(String key, File file) {
						return file.getName();
					}
				}).zone(Zone.zone0).urlConverter(ServerUrl.QINIU).build();
		uploadManager = new UploadManager(config);
		// Supplies user_id for the forum URLs, the upload key and the POST parameters.
		userBean = UserInfoUtil.getUserInfo(context);// 获取用户信息
		headView = (LinearLayout) findViewById(R.id.head_view_id);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);// 不显示右按钮
		webView = (WebView) findViewById(R.id.web_activity_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// The name "imagelistner" must match the window.imagelistner object used by the script
		// that addImageClickListner injects.
		webView.addJavascriptInterface(new JavascriptInterfaces(context), "imagelistner");
		webView.setWebViewClient(new MyWebViewClient());
		// Only type 1 leaves the header visible, so the titles set for types 2 and 3 sit on a
		// hidden header. A type outside 0 to 6 loads nothing.
		if (type.equals("0")) {
			headView.setVisibility(View.GONE);
			webView.loadUrl(url);
		} else if (type.equals("1")) {

			headTitle.setText("喜事宝");
			webView.loadUrl(url);

		} else if (type.equals("2")) {
			headView.setVisibility(View.GONE);
			headTitle.setText("新闻详情");
			webView.loadUrl(url);

		} else if (type.equals("3")) {
			headView.setVisibility(View.GONE);
			headTitle.setText("酒店详情");
			webView.loadUrl(url);
		} else if (type.equals("4")) {
			headView.setVisibility(View.GONE);
			// Types 4 to 6 ignore the url extra and build their address from the user id.
			webView.loadUrl(ServerUrl.map("http://203.0.113.10:8080/w/forum/my_store?user_id=" + userBean.user_id));
		} else if (type.equals("5")) {
			headView.setVisibility(View.GONE);
			webView.loadUrl(ServerUrl.map("http://203.0.113.10:8080/w/forum/history?user_id=" + userBean.user_id));
		} else if (type.equals("6")) {
			headView.setVisibility(View.GONE);
			webView.loadUrl(ServerUrl.map("http://203.0.113.10:8080/w/qt?user_id=" + userBean.user_id));
		}
		headLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Requests the upload token at startup so that it is ready before the user picks an image.
		getQnTokenData();// 获取上传图片的token凭证
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key walks the WebView's own history first and reaches the default handling only
		// when there is no earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();// 在当前Web页面中返回上一次浏览页面
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	// 定义WebViewClient监听类对WebView的网址进行拦截或进行其他操作
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			// Returning true stops the WebView from loading the intercepted URL itself; only the
			// last branch lets ordinary links load.
			boolean handled = true;// 返回true表示事件已经处理完毕
			SysPrintUtil.pt("获取到的URL为", url);
			// The exact matches must stay ahead of the contains checks, so that a nativemethod URL
			// is never taken as a share or dial request.
			if (url.equals("nativemethod://methodname=back")) {
				finish();// 返回上一个Activity页面
				handled = super.shouldOverrideUrlLoading(view, url);
			} else if (url.equals("nativemethod://methodname=gallery&callback=uploadimg")) {
				// Both gallery forms use upType "1", and only the uploadimg_qt callback selects
				// the second endpoint.
				upType = "1";
				showDialogs();
			} else if (url.equals("nativemethod://methodname=gallery")) {
				upType = "1";
				showDialogs();
			} else if (url.equals("nativemethod://methodname=refreshhtml")) {
				webView.loadUrl(ServerUrl.map("http://203.0.113.10:8080/w/qt/refreshHtml?user_id=" + userBean.user_id));
			} else if (url.equals("nativemethod://methodname=gallery&callback=uploadimg_qt")) {
				upType = "2";
				showDialogs();
			} else if (url.equals("nativemethod://methodname=refreshhtml_qt")) {
				webView.loadUrl(ServerUrl.map("http://203.0.113.10:8080/w/qt/refreshHtml_qt?user_id=" + userBean.user_id));
			} else if (url.contains("nativemethod://methodname=weixinshare")) {
				String jsonStr = "";
				try {
					// Takes everything after the last "&param="; the +7 skips that marker, so
					// "...&param=%7B%7D" decodes to "{}".
					jsonStr = URLDecoder.decode(url.substring(url.lastIndexOf("&param=") + 7, url.length()), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				SysPrintUtil.pt("获取到的JSON为===", jsonStr);
				new ShareUtil(context).share();
			} else if (url.contains("nativemethod://methodname=mobile")) {
				// Everything after the last "mobile" becomes a tel: number; ACTION_DIAL only opens
				// the dialer with it filled in and places no call.
				Uri uri = Uri.parse("tel:" + url.substring(url.lastIndexOf("mobile") + 6, url.length()));
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			} else {
				handled = super.shouldOverrideUrlLoading(view, url);
			}
			return handled;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Each loaded page has a fresh DOM, so the img click handlers must be injected again
			// after every page finishes.
			addImageClickListner(view);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * 根据WebView对象注入JavaScript使客户端（本地）的方法对JavaScript可调用
		 * 
		 * @param webView
		 */
		public void addImageClickListner(WebView webView) {
			// 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，在点击的时候调用本地接口打开本地图片查看器
			webView.loadUrl("javascript:(function(){"
					+ "var objs = document.getElementsByTagName(\"img\"); "
					+ "for(var i=0;i<objs.length;i++)  " + "{" + "    objs[i].onclick=function()  " + "    {  "
					+ "        window.imagelistner.openImage(this.src);  " + "    }  " + "}" + "})()");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Camera result: proceeds only on RESULT_OK with no returned Intent, reading the photo
		// from the inherited cameraUri.
		case 101:
			if (resultCode == RESULT_OK && data == null) {
				String url = UriToFilePath.getFilePath(this, cameraUri);
				setPicToView(url);
			}
			break;
		case 102:
			// Gallery result: any result code is accepted as long as an Intent with the chosen Uri
			// comes back.
			if (data != null) {
				String url = UriToFilePath.getFilePath(this, data.getData());
				setPicToView(url);
			}
			break;
		case 1005:
			if (resultCode == RESULT_CANCELED) {
				if (Configs.bitmap != null) {
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rotates the picked image upright, saves it under a random name in IMG_FILE_PATH and uploads
	 * that copy, not the original file.
	 */
	private void setPicToView(String path) {
		Bitmap bitmap = RotateBitmapUtil.rotateMap(path);
		// A fresh UUID name means repeated uploads never overwrite an earlier saved copy.
		String currentTime = UUID.randomUUID().toString();
		BitmapUtils.saveBitmap(bitmap, Configs.IMG_FILE_PATH, currentTime + ".jpg");
		SysPrintUtil.pt("播放的文件路径为22222", path);
		// For "/sdcard/DCIM/a.jpg" and user_id 42 this gives "a.jpg", and the upload key becomes
		// "42a.jpg".
		final String imgName = path.substring(path.lastIndexOf("/") + 1, path.length());
		// 上传转正后保存的那份
		uploadManager.put(Configs.IMG_FILE_PATH + currentTime + ".jpg", userBean.user_id + imgName, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
				// Only a successful upload notifies the server; a failure is only logged.
				if (info != null && info.isOK()) {
					// 上传完成
					getUserHeadImgData(userBean.user_id + imgName);
				}
			}
		}, new UploadOptions(null, null, false, new UpProgressHandler() {
			@Override
			public void progress(String key, double percent) {
				// 上传进度监听
				Log.i("qiniu上传进度==", key + ": " + percent);
			}
		}, null));
	}

	/**
	 * 提交头像服务器请求
	 * 
	 * @param header_url
	 */
	private void getUserHeadImgData(final String header_url) {
		// The blocking HTTP call runs off the main thread, and the outcome is passed back through
		// mchandler.
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("user_id", userBean.user_id));
				list.add(new Parameter("picture_url", header_url));
				try {
					// If upType is neither "1" nor "2", no request is made and jsonData keeps its
					// earlier value.
					if (upType.equals("1")) {
						jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/qt/uploadImg", list);
					} else if (upType.equals("2")) {
						jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/qt/uploadImg_qt", list);
					}
					SysPrintUtil.pt("json==获取到的服务器数据为aaaaa:", jsonData);
					// 1001 means non-empty text was returned, 1002 means null or empty, and 1003
					// means the request threw.
					if (jsonData != null && !jsonData.equals("")) {
						msg.what = 1001;
					} else {
						msg.what = 1002;// 返回无数据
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

	/**
	 * 设置页面数据显示
	 */
	private void setInfoDataShow(String content) {
		try {
			// Wraps the server reply in a minimal UTF-8 page whose images scale to 95% width. The
			// placeholder base URL only gives relative links a base.
			webView.loadDataWithBaseURL("fake://not/needed", "<html><head>"
					+ "<meta http-equiv='content-type' content='text/html;charset=utf-8'>"
					+ "<style type=\"text/css\">img{ width:95%}</style>"
					+ "<STYLE TYPE=\"text/css\"> BODY {margin: 3px 0px 0px 0px} </STYLE>"
					+ "<BODY TOPMARGIN=5 LEFTMARGIN=0 MARGINWIDTH=0 MARGINHEIGHT=0>" + "</head>"
					+ "<body bgcolor=\"#ffffff\" line-height:150%>" + new String(content.getBytes("utf-8"))
					+ "</body></html>", "text/html", "utf-8", "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch the WebView. Only
	 * message 1001 changes the page.
	 */
	private Handler mchandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				setInfoDataShow(jsonData);// 设置页面数据显示
				break;
			case 1002:
				break;
			case 1003:
				break;
			}
		}
	};

}
