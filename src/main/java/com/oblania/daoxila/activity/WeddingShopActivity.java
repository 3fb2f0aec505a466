/*
 * Shows the products of one wedding-shop category in a grid. The typeName extra sets the title and
 * is sent, URL-encoded, as kind_name in a POST made on a background thread. The parsed list
 * reaches the grid through mchandler on the main thread, which always hides the progress view and
 * then fills the adapter or shows a toast. onDestroy sets a volatile flag and clears pending
 * messages, so a reply that arrives late cannot touch a finished activity.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.WeddingShopGridAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.bean.WeddingShopBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.ScreenSizeUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 婚礼定制小店页面
 * */
public class WeddingShopActivity extends Activity implements View.OnClickListener {

	private Context context;
	private LinearLayout headLeft;// 头部左按钮
	private TextView headTitle;
	private String typeName = "", order_type = "";
	private ScreenSize screenSize;
	private GridView gridView;
	private WeddingShopGridAdapter gridAdapter;
	private LinearLayout progressLinear;
	/**
	 * Filled by the worker thread and read by the handler only after it receives message 1001.
	 */
	private List<WeddingShopBean> wedList;
	/**
	 * volatile so that the handler on the main thread sees the value set in onDestroy.
	 */
	private volatile boolean destroyed = false;

	/** 当activity被初始化时调用 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wedding_shop_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before the queue is cleared, so a message sent after
		// removeCallbacksAndMessages is still dropped by the check in handleMessage.
		destroyed = true;
		mchandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** 加载资源布局文件 */
	private void initView() {
		if (getIntent() != null) {// 获取Intent传递的数据
			typeName = getIntent().getStringExtra("typeName");
			order_type = getIntent().getStringExtra("order_type");
		}
		screenSize = ScreenSizeUtil.getScreenSize(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(typeName);
		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		gridView = (GridView) findViewById(R.id.wedding_shop_activity_grid);
		int[] imgs = { R.drawable.xitang, R.drawable.lahua, R.drawable.zitie, R.drawable.qiqiu, R.drawable.xitie,
				R.drawable.qita };
		int[] strs = { R.string.xitang, R.string.lahua, R.string.zitie, R.string.qiqiu, R.string.xitie, R.string.qita };
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		for (int i = 0; i < imgs.length; i++) {
			Map<String, Integer> mmap = new HashMap<String, Integer>();
			mmap.put("img", imgs[i]);
			mmap.put("name", strs[i]);
			list.add(mmap);
		}
		// The adapter receives the screen width and order_type; its items arrive only later
		// through addList.
		gridAdapter = new WeddingShopGridAdapter(context, screenSize.screenW, order_type);
		gridView.setAdapter(gridAdapter);
		headLeft.setOnClickListener(this);
		geWeddingShopData();
	}

	/** 当前Activity实现功能点击监听，并实现回调 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		}
	}

	private void geWeddingShopData() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				String codeStr = null;
				try {
					// typeName is percent-encoded before it is sent. If encoding fails, codeStr
					// stays null and is sent as it is.
					codeStr = URLEncoder.encode(typeName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "11"));
				list.add(new Parameter("kind_name", codeStr));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					wedList = JsonUtil.geWeddingShopData(jsonData);
					// A null result and an empty list both count as no data and give 1002.
					if (wedList != null && wedList.size() > 0) {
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

	private Handler mchandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			// The progress view is hidden for every outcome, including the no-data and error
			// cases.
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				// Appends the fetched items to the adapter, then notifyDataSetChanged redraws the
				// grid.
				gridAdapter.addList(wedList);
				gridAdapter.notifyDataSetChanged();
				break;
			case 1002:
				ToastUtil.showToast(context, getResources().getString(R.string.no_data), 0);
				break;
			case 1003:
				ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
				break;
			}
		}

	};
}
