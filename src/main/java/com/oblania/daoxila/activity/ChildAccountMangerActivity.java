/*
 * Lists the logged-in user's child accounts, fetched from a server on a background thread, and
 * lets the user open one or add a new one. The worker thread posts message 1001, 1002 or 1003 to
 * mchandler, which hides the progress bar and either fills the adapter or shows a toast. Tapping a
 * row opens ChildAccountInfoActivity with request 210, and a 220 result triggers a full reload.
 * The header add action uses request 200, and a bean it returns is appended locally without a
 * server call.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ChildAccountListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.ChildAccountBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ChildAccountMangerActivity extends Activity implements
		View.OnClickListener {
	private ListView listView;

	private ChildAccountListAdapter adapter;
	private Context context;
	private LinearLayout headLeft;
	private LinearLayout headRight;
	private TextView headRightText;
	private LinearLayout progressLinear;
	private TextView title;
	private UserBean userBean;
	/**
	 * Replaced by the worker thread with the parsed server list, and appended to on the main
	 * thread after an add. Both paths hand the whole list to adapter.addList.
	 */
	private List<ChildAccountBean> accountList = new ArrayList<ChildAccountBean>();

	/**
	 * Created in a field initializer on the main thread, so it is bound to the main looper and its
	 * handleMessage may touch views. Every message hides the progress bar first, whatever its
	 * code.
	 */
	private Handler mchandler = new Handler() {
		public void handleMessage(Message msg) {
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:// 数据加载成功
				adapter.addList(accountList);
				adapter.notifyDataSetChanged();
				break;
			case 1002:// 数据为空
				ToastUtil.showToast(context, getResources().getString(R.string.no_data),
						Toast.LENGTH_SHORT);
				break;
			// For a failure, the toast text depends on connectivity checked at that moment: no
			// connection gives network_error, otherwise data_error.
			case 1003:
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error),
							Toast.LENGTH_SHORT);
				}
				break;

			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_account_manger_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		// Read before the fetch starts, because the worker thread needs userBean.user_id.
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		title = (TextView) findViewById(R.id.head_title);
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText(getResources().getString(R.string.add));
		title.setText(getResources().getString(R.string.child_account_manger));
		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.child_account_manger_activity_listView);
		adapter = new ChildAccountListAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				// Takes the item from the adapter's own list, so the position matches what is on
				// screen.
				List<ChildAccountBean> adaList = adapter.getAll();
				Intent intent = new Intent(context,
						ChildAccountInfoActivity.class);
				intent.putExtra("bean", adaList.get(position));
				startActivityForResult(intent, 210);
			}
		});
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		getChildAccountData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			startActivityForResult(new Intent(context,
					AddChildAccountActivity.class), 200);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The bean can only be read when data is non-null. Result 100 from the add screen appends
		// that bean and rebinds the list without reloading it.
		if (requestCode == 200 && resultCode == 100 && data != null) {
			ChildAccountBean bean = (ChildAccountBean) data
					.getSerializableExtra("bean");
			accountList.add(bean);
			adapter.addList(accountList);
			adapter.notifyDataSetChanged();
		} else if (requestCode == 210 && resultCode == 220) {
			getChildAccountData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getChildAccountData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// msg.what stays 0 until it is set, and each path below sets it to 1001, 1002 or
				// 1003 before the message is sent.
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "49"));// 获取子账户信息
				list.add(new Parameter("user_id", userBean.user_id));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", list);
					// A null or empty parse result leads to 1002 and a no_data toast. An exception
					// from the request or the parse leads to 1003.
					accountList = JsonUtil.getChildAccountData(jsonData);
					if (accountList != null && accountList.size() > 0) {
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
}
