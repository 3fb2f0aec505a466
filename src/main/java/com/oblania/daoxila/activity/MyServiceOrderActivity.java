/*
 * Shows the signed-in user's service orders in a pull-to-refresh, paged list, filtered by the
 * order_type and order_status extras from the launching intent. Each fetch posts the filter and
 * page to the server on a background thread and stores the parsed rows in serviceOrderList. It
 * then hands a result code to mchandler, which updates the list, the load-more switch and the
 * toasts on the main thread. The fields page and isLoad carry the paging state: resume and
 * pull-down restart at page 1 and replace the rows, while pull-up moves to the next page and
 * appends. The activity also passes camera or gallery picks started from the adapter to the
 * FilePathCallback as a file path.
 */
package com.oblania.daoxila.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.TempAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.OrderStatBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ServiceOrderBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.impl.FilePathCallback;
import com.oblania.daoxila.impl.UriCallBack;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.SysUtils;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UriToFilePath;
import com.oblania.daoxila.utils.UserInfoUtil;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务订单
 */
public class MyServiceOrderActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, UriCallBack {

	private static final String TAG = "MyServiceOrderActivity";
	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;

	private LinearLayout progressLinear;
	private XListView listView;
	private TempAdapter adapter;
	private UserBean userBean;
	private List<ServiceOrderBean> serviceOrderList;
	private List<OrderStatBean> orderStatList;
	/**
	 * When true, the next result is appended to the adapter's rows (load more); when false, it
	 * replaces them. The flag is passed straight to adapter.addList.
	 */
	private boolean isLoad = false;
	/**
	 * Page numbers start at 1 and are sent to the server as a string.
	 */
	private int page = 1;
	/**
	 * The handler treats fewer than 10 rows as the last page, so this value and that threshold
	 * must change together.
	 */
	private String size = "10";
	private String order_type="";
	private String order_status="";

	/**
	 * Request codes that onActivityResult matches to pick how the image Uri is found.
	 */
	public static final int CAMERA = 101;
	public static final int GALLEY = 102;
	private String picpath = "";
	private String type="";
	private Uri cameraUri;
	private FilePathCallback filePathCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_service_order);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	protected void initView() {
		userBean = UserInfoUtil.getUserInfo(context);
		
		// A missing extra makes getStringExtra return null, which replaces the empty-string
		// default.
		if (getIntent()!=null) {
			order_type=getIntent().getStringExtra("order_type");
			order_status=getIntent().getStringExtra("order_status");
			type = getIntent().getStringExtra("type");
		}

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.my_service_order));
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);

		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.ptr_my_service_order);
		// Load-more stays off until a first page comes back with a full 10 rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new TempAdapter(context,order_type,order_status);
		listView.setAdapter(adapter);
		adapter.setUriCallBack(this);

		headLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			// For the "pay" type, MainActivity is opened and the type is passed on; any other
			// type, or no type, just closes this screen.
			if (type!=null&&type.equals("pay")) {
				Intent intent=new Intent(context, MainActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
			}else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate does not fetch, so this reset and fetch also performs the first load; coming
		// back to the screen reloads page 1.
		isLoad = false;
		page = 1;
		getOrderStatData();
	}
	
	
	@Override
	public void getUriData(Uri uri) {
		// Holds the Uri the adapter prepared for a camera capture, for use when the camera returns
		// without a data intent.
		this.cameraUri = uri;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CAMERA:
			if (resultCode == RESULT_OK) {
				// Only when no result intent comes back is the stored cameraUri resolved to a
				// path.
				if (data == null) {
					UriToFilePath.getFilePath(this, cameraUri);
					picpath = SysUtils.uriToPath(context, cameraUri);
					filePathCallback.getFilePath(picpath);
				}
			}
			break;
		case GALLEY:
			// The resultCode is not checked here; a gallery pick is processed whenever a data
			// intent arrives.
			if (data != null) {
				UriToFilePath.getFilePath(this, data.getData());
				picpath = SysUtils.uriToPath(context, data.getData());
				filePathCallback.getFilePath(picpath);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		isLoad = false;
		page = 1;
		getOrderStatData();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		isLoad = true;
		// The page is raised before the request and lowered again in the handler if the request
		// throws.
		page++;
		getOrderStatData();
	}

	/**
	 * 获取服务订单数据
	 */
	private void getOrderStatData() {
		// The network call runs off the main thread, and the handler receives a single code: 1001
		// for rows, 1002 for none, 1003 for an exception.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<>();
				list.add(new Parameter("type", "52"));
				list.add(new Parameter("user_id", userBean.user_id));// 用户id
				list.add(new Parameter("page", "" + page));// 页数
				list.add(new Parameter("size", size));// 分页数
				list.add(new Parameter("order_type", order_type));
				list.add(new Parameter("order_status", order_status));
				try {
					
					String jsonData = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					serviceOrderList = JsonUtil.getServiceOrderData(jsonData);
					// A null or empty parse result is reported as 1002.
					if (serviceOrderList != null
							&& serviceOrderList.size() > 0) {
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

	private Handler mchandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Each outcome hides the spinner and ends both the refresh and load-more animations
			// before the code is handled.
			progressLinear.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			switch (msg.what) {
			case 1001:
				// For example, a page of 7 rows means no more pages, so pull-up is disabled;
				// exactly 10 keeps it on.
				if (serviceOrderList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				adapter.addList(serviceOrderList, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1003:
				if (isLoad) {
					// This undoes the increment from onLoadMore. If page 3 fails, page returns to
					// 2, so the next pull-up asks for 3 again.
					page--;
				}
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(
							R.string.network_error), 0);
				} else {
					ToastUtil.showToast(context, getResources().getString(
							R.string.data_error), 0);
				}
				break;
			case 1002:
				// On load more, the rows already shown stay. On refresh, the empty result is
				// passed with isLoad false so the adapter replaces its rows.
				listView.setPullLoadEnable(false);
				if (isLoad) {
					ToastUtil.showToast(context, getResources().getString(
							R.string.no_more_data), 0);
				} else {
					adapter.addList(serviceOrderList, isLoad);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, getResources().getString(
							R.string.no_data), 0);
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * This must be set before an image result arrives, because onActivityResult calls it for every
	 * camera or gallery pick it handles.
	 */
	public void setFilePathCallback(FilePathCallback filePathCallback) {
		this.filePathCallback = filePathCallback;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same routing as the header's left button, and the back key is consumed either way.
			if (type!=null&&type.equals("pay")) {
				Intent intent=new Intent(context, MainActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
			}else {
				finish();
			}
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
}
