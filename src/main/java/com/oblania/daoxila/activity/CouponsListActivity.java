/*
 * Lists the user's vouchers page by page and, depending on the type extra, lets the user either
 * pick one to return to the caller or delete one by long press. getGoodsData posts a type 94
 * request on a worker thread, and mchandler updates the list on the main thread using the same
 * refresh and load-more rules keyed on isLoad and page. Deletion goes through showDelDialogs;
 * getDelCardInfo then sends a type 95 request, and mnHandler removes the confirmed voucher from
 * the adapter's list. The first page is requested at the end of initView.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.CouponsListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.CouponsBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;
import com.oblania.daoxila.view.ScoreDialog;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 代金券列表 type：94
 */
public class CouponsListActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout progressLinear;
	private UserBean userBean;
	private XListView listView;
	private CouponsListAdapter adapter;
	private List<CouponsBean> couponsList;
	/**
	 * Parsed reply of the last delete request, written by the worker thread; only a code of "100"
	 * counts as success.
	 */
	private BaseBean result;
	private boolean isLoad = false;
	private int page = 1;

	/**
	 * Any value other than 1 behaves as pick mode: item taps return a voucher and no long-press
	 * delete is registered.
	 */
	private int type = 0;// 0:挑选代金券；1：代金券列表；
	private LinearLayout headRight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons_list_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		if (getIntent() != null) {
			type = getIntent().getIntExtra("type", 0);
		}
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("代金券");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);

		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);

		listView = (XListView) findViewById(R.id.coupons_list_activity_listView);
		// Load-more starts off and is switched on by mchandler only after a full page of 10.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		headLeft.setOnClickListener(this);

		adapter = new CouponsListAdapter(context);
		listView.setAdapter(adapter);

		// 删除代金券
		if (type == 1) {
			// Registered only in list mode, so pick mode never offers deletion.
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					List<CouponsBean> adaList = adapter.getAll();
					// 列表位置含头部，需减一
					int pos = position - 1;
					// Skips the header row (pos -1) and any position past the adapter's list, such
					// as a footer.
					if (pos >= 0 && pos < adaList.size()) {
						showDelDialogs(adaList, pos);
					}
					return false;
				}
			});
		}

		// 选择代金券
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In pick mode a tap returns the voucher; in list mode taps do nothing.
				if (type != 1) {
					List<CouponsBean> adaList = adapter.getAll();
					// Subtracts 1 for the list header, as the long-press handler does.
					CouponsBean bean = adaList.get(position - 1);
					// A voucher whose isoverdue is the string "true" is refused with a toast and
					// the screen stays open.
					if(bean.isoverdue.equals("true")){
						ToastUtil.showToast(context, getResources().getString(R.string.coupons_error),
								Toast.LENGTH_SHORT);
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", bean);
						intent.putExtras(bundle);
						// Returns the chosen voucher as a Serializable extra under "bean" with
						// result code 250 for the caller's onActivityResult.
						setResult(250, intent);
						finish();
					}
					
				}
			}
		});
		getGoodsData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 1;
		getGoodsData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page++;
		getGoodsData();
	}

	private Handler mchandler = new Handler() {
		public void handleMessage(Message msg) {
			progressLinear.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			switch (msg.what) {
			case 1001:
				couponsList = (List<CouponsBean>) msg.obj;
				// Fewer than 10 rows means the last page; 10 or more enables load-more.
				if (couponsList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				adapter.addList(couponsList, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				couponsList = (List<CouponsBean>) msg.obj;
				listView.setPullLoadEnable(false);
				// An empty load-more only reports the end; an empty refresh hands the result to
				// the adapter and also shows a no-data toast.
				if (isLoad) {
					ToastUtil.showToast(context, getResources()
							.getString(R.string.no_more_data),
							Toast.LENGTH_SHORT);
				} else {
					adapter.addList(couponsList, isLoad);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, getResources().getString(R.string.no_data),
							Toast.LENGTH_SHORT);
				}
				break;
			case 1003:
				// Undo onLoadMore's increment so a retry requests the same page.
				if (isLoad) {
					page--;
				}
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(
							context,
							getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(
							context,
							getResources().getString(R.string.data_error),
							Toast.LENGTH_SHORT);
				}
				break;
			}
		};
	};

	private void getGoodsData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "94"));
				list.add(new Parameter("user_id", userBean.user_id));
				list.add(new Parameter("page", page + ""));
				// Page size fixed at 10, matching the threshold in mchandler.
				list.add(new Parameter("size", "10"));

				try {
					String json = SyncHttp.httpPost("http://203.0.113.41:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					List<CouponsBean> data = JsonUtil.getCouponsData(json);
					msg.obj = data;

					if (data != null && data.size() > 0) {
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

	/**
	 * 删除弹窗
	 */
	public void showDelDialogs(final List<CouponsBean> adaList,
			final int pos) {
		// Reuses a two-button dialog layout: the camera text view holds the question, album
		// confirms and back cancels.
		final ScoreDialog dialog = new ScoreDialog(context,
				R.layout.select_del_dialog, R.style.dialog_more_style);
		dialog.setParamsBotton();
		dialog.show();
		TextView tv = (TextView) dialog.findViewById(R.id.camera);
		tv.setText("是否删除该代金券？");
		dialog.findViewById(R.id.album).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						// Dismisses first, then deletes the voucher at pos in the list captured
						// when the dialog opened.
						getDelCardInfo(adaList.get(pos));
					}
				});
		dialog.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialog_more_style);
	}

	/**
	 * 删除代金券 type：95 my_cash_id
	 */
	private void getDelCardInfo(final CouponsBean bean) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "95"));
				list.add(new Parameter("my_cash_id", bean.my_cash_id));
				// The bean travels with the message whatever the outcome, so mnHandler knows which
				// voucher to remove.
				msg.obj = bean;
				try {
					String json = SyncHttp.httpPost("http://203.0.113.41:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为", json);
					result = JsonUtil.getYzCode(json);
					// Only code "100" counts as success; a null parse or any other code gives
					// 1002, and exceptions give 1003.
					if (result != null && result.code.equals("100")) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.v("数据异常", e.toString());
					msg.what = 1003;
				}
				mnHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Runs on the main thread and touches only the list and toasts, not the progress bar or
	 * refresh state.
	 */
	public Handler mnHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				List<CouponsBean> adaList = adapter.getAll();
				// Removes by equality with the bean sent for deletion, then gives the shortened
				// list back to the adapter with isLoad false, the same mode a refresh uses.
				adaList.remove(msg.obj);
				adapter.addList(adaList, false);
				adapter.notifyDataSetChanged();
				ToastUtil.showToast(context, context.getResources().getString(R.string.del_success),
						Toast.LENGTH_SHORT);
				break;
			case 1002:
				ToastUtil.showToast(context, context.getResources().getString(R.string.del_fail),
						Toast.LENGTH_SHORT);
				break;
			case 1003:
				// As in mchandler, the toast tells lost connectivity apart from a server or
				// parsing error.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, context.getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, context.getResources().getString(R.string.data_error),
							Toast.LENGTH_SHORT);
				}
				break;
			}
		}
	};
}
