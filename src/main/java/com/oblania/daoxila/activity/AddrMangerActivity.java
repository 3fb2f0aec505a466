/*
 * Shows the signed-in user's saved addresses, fetched from the server on a worker thread each time
 * the screen resumes, and lets the user open the add-address screen from the header. The worker
 * writes the parsed list into the shared addrList field and then posts a status code to mchandler,
 * which hides the progress bar and either fills the adapter or shows a toast. When the launching
 * intent carries type "1", tapping a row hands that address back to the caller as the activity
 * result and closes the screen.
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
import com.oblania.daoxila.adapter.AddrMangerListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.AddressBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class AddrMangerActivity extends Activity implements View.OnClickListener {

	private Context context;
	private LinearLayout headLeft;
	private TextView title;
	private LinearLayout headRight;
	private TextView headRightText;
	private UserBean userBean;
	private ListView listView;
	private LinearLayout progressLinear;
	private AddrMangerListAdapter adapter;
	private List<AddressBean> addrList;
	/**
	 * Mode flag from the launching intent. It is kept non-null so the equals check in initView
	 * cannot throw, and it is passed to the adapter along with each loaded list.
	 */
	private String type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr_manger_activity);

		// 加入Activity管理
		ExitApplication.getInstance().addActivity(AddrMangerActivity.this);
		context = this;

		initView();

	}

	private void initView() {
		// 获取传过来的type值
		if (getIntent() != null) {
			type = getIntent().getStringExtra("type");
			if (type == null) {
				type = "";
			}
		}
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		title = (TextView) findViewById(R.id.head_title);
		title.setText(getResources().getString(R.string.addr_manger));
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText(getResources().getString(R.string.add));

		// Read once here. The fetch thread uses its user_id, and onCreate runs before onResume
		// starts that thread.
		userBean = UserInfoUtil.getUserInfo(context);
		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.addr_manger_activity_listView);
		adapter = new AddrMangerListAdapter(context);
		listView.setAdapter(adapter);

		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);

		// 当type的值等于1时候设置ListView的单击事件
		if (type.equals("1")) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 把选中的bean返回给上一个页面
					List<AddressBean> beanList = adapter.getAll();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", beanList.get(position));
					intent.putExtras(bundle);
					// The caller reads back result code 200 and the "bean" extra. The bean goes
					// through putSerializable, so AddressBean has to be Serializable.
					setResult(200, intent);
					finish();
				}
			});

		}

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Fetching here rather than in onCreate reloads the list after returning from
		// AddAddrActivity, so a newly added address shows up.
		getAddressData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			startActivity(new Intent(context, AddAddrActivity.class));
			break;
		}

	}

	private void getAddressData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "41"));
				list.add(new Parameter("user_id", userBean.user_id));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.41:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					addrList = JsonUtil.getAddressData(jsonData);
					// A null parse result counts as no data (1002). Any exception from the request
					// or the parsing becomes 1003.
					if (addrList != null) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// The message is sent on every path above, so the handler always gets a status.
				mchandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mchandler = new Handler() {
		public void handleMessage(Message msg) {
			// Hidden first for all three statuses, before branching on the code.
			progressLinear.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				adapter.addList(addrList, type);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				break;
			}
		};
	};

}
