/*
 * Edits or deletes one saved shipping address that arrives as the Serializable "bean" extra and
 * prefills the form. The region field is filled by SqChooseActivity through
 * startActivityForResult: request 100, result 200, extra "addr_pro". Save validates the form and
 * calls getChangeAddressData("1"); delete calls it with "2" without validating. The worker thread
 * posts to the server, parses the reply with JsonUtil.getYzCode, and passes a what code plus
 * method_type to mchandler, which shows a toast and closes the screen on success.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.AddressBean;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.CheckFormatUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：修改地址
 * */
public class ChangeAddrActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout back;
	private TextView title,headRightText;
	private LinearLayout headRight;
	
	private EditText nameEdit;
	private TextView phoneEdit,ybEdit,sqEdit,addrEdit;
	private CheckBox check;
	private Button saveBtn,delBtn;
	/**
	 * "1" or "0", mirroring the checkbox and sent as the is_default parameter. It is set by the
	 * prefill and kept current by the checkbox listener.
	 */
	private String is_default = "0";

	private Context context;
	
	private BaseBean resultBean;
	private UserBean userBean;
	/**
	 * The address being edited. Its id is sent as addressid by both save and delete.
	 */
	private AddressBean bean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_addr_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		if (getIntent()!=null) {
			bean = (AddressBean) getIntent().getSerializableExtra("bean");
		}
		// Supplies the user_id sent with a save.
		userBean = UserInfoUtil.getUserInfo(context);
		back = (LinearLayout) findViewById(R.id.head_left);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("修改地址");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText("添加");
		headRight.setVisibility(View.GONE);

		nameEdit = (EditText) findViewById(R.id.change_addr_activity_name);
		phoneEdit = (TextView) findViewById(R.id.change_addr_activity_phone);
		ybEdit = (TextView) findViewById(R.id.change_addr_activity_yzbm);
		sqEdit = (TextView) findViewById(R.id.change_addr_activity_sq);
		addrEdit = (TextView) findViewById(R.id.change_addr_activity_addr);
		check = (CheckBox) findViewById(R.id.change_addr_activity_check);
		
		if (bean!=null) {
			nameEdit.setText(bean.user_name);
			phoneEdit.setText(bean.mobile);
			ybEdit.setText(bean.zip_code);
			sqEdit.setText(bean.address_pro);
			addrEdit.setText(bean.address);
			// Only the exact string "1" counts as default; any other value leaves the box
			// unchecked and is_default at "0".
			if (bean.is_default.equals("1")) {
				check.setChecked(true);
				is_default = "1";
			} else {
				check.setChecked(false);
				is_default = "0";
			}
		}
		
		saveBtn = (Button) findViewById(R.id.change_addr_activity_save);
		delBtn = (Button) findViewById(R.id.change_addr_activity_delete);
		
		back.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		headRight.setOnClickListener(this);
		sqEdit.setOnClickListener(this);
		
		// The listener is registered after the prefill's setChecked calls, so those calls do not
		// reach it, which is why the prefill also sets is_default itself.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					is_default = "1";
				} else {
					is_default = "0";
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		
		case R.id.head_left://返回
			finish();
			break;
		case R.id.head_right://添加地址
			startActivity(new Intent(context, AddAddrActivity.class));
			break;
		case R.id.change_addr_activity_sq://选择省份
			// Request code 100 is what onActivityResult matches to take the chosen region.
			intent = new Intent(context, SqChooseActivity.class);
			startActivityForResult(intent, 100);
			break;
		case R.id.change_addr_activity_save://保存
			
			String nameStr = nameEdit.getText().toString().trim();
			// nameText holds the trimmed phone text.
			String nameText = phoneEdit.getText().toString().trim();
			String ybStr = ybEdit.getText().toString().trim();
			String sqStr = sqEdit.getText().toString().trim();
			String titleText = addrEdit.getText().toString().trim();
			
			// Checks run in order, and only the first failure is shown; for example, an empty name
			// and an empty phone show only the name message. The zip code is not required.
			if (nameStr.equals("")) {
				ToastUtil.showToast(context, "收货人姓名不能为空", Toast.LENGTH_SHORT);
			} else if (nameText.equals("")) {
				ToastUtil.showToast(context, "收货人手机号码不能为空", Toast.LENGTH_SHORT);
			} else if (sqStr.equals("")) {
				ToastUtil.showToast(context, "所在地区不能为空", Toast.LENGTH_SHORT);
			} else if (titleText.equals("")) {
				ToastUtil.showToast(context, "详细地址不能为空", Toast.LENGTH_SHORT);
			} else if (!CheckFormatUtil.checkPhone(nameText)) {
				ToastUtil.showToast(context, "手机号码格式不正确", Toast.LENGTH_SHORT);
			} else {
				getChangeAddressData("1", is_default);
			}
			
			break;
		case R.id.change_addr_activity_delete://删除
			
			// Delete skips validation and sends only type, method_type and addressid.
			getChangeAddressData("2", is_default);
			
			break;
		default:break;
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The region text changes only for request 100 with result 200 and non-null data; a
		// cancelled pick leaves it unchanged.
		if (requestCode==100) {
			if (resultCode==200) {
				if (data!=null) {
					sqEdit.setText(data.getStringExtra("addr_pro"));
				}
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 修改或删除地址
	 * */
	private void getChangeAddressData(final String method_type,final String is_default) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				String json = "";
				List<Parameter> list = new ArrayList<Parameter>();
				
				list.add(new Parameter("type", "44"));//接口类型
				list.add(new Parameter("method_type", method_type));//操作类型：1修改，2删除
				list.add(new Parameter("addressid", bean.id));//地址id
				try {
					// Edit fields are added only for method "1". Name, address and region are
					// URL-encoded as UTF-8, so a space becomes "+", while phone and zip are sent
					// as typed.
					if (method_type.equals("1")) {
						list.add(new Parameter("user_id", userBean.user_id));
						list.add(new Parameter("user_name", URLEncoder.encode(nameEdit.getText().toString().trim(), "UTF-8")));
						list.add(new Parameter("mobile", phoneEdit.getText().toString().trim()));
						list.add(new Parameter("address", URLEncoder.encode(addrEdit.getText().toString().trim(), "UTF-8")));
						list.add(new Parameter("address_pro", URLEncoder.encode(sqEdit.getText().toString().trim(), "UTF-8")));
						list.add(new Parameter("zipcode", ybEdit.getText().toString().trim()));
						list.add(new Parameter("is_default", is_default));
					}
					
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				
				try {
					json  = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					
					resultBean = JsonUtil.getYzCode(json);
					// method_type rides in obj so the handler can choose between the save and
					// delete messages. If the request or parsing throws first, obj stays null, and
					// the 1003 branch does not read it.
					msg.obj = method_type;
					// Only a reply code of "100" counts as success; a null bean or any other code
					// becomes 1002.
					if (resultBean != null&&resultBean.code.equals("100")) {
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
	
	private Handler mchandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			String method_type = (String) msg.obj;
			switch (msg.what) {
			
			case 1001://获取数据成功
				if (method_type.equals("1")) {
					ToastUtil.showToast(context, "修改成功", Toast.LENGTH_SHORT);
				} else if (method_type.equals("2")) {
					ToastUtil.showToast(context, "删除成功", Toast.LENGTH_SHORT);
				}
				// The screen closes only on success; on failure it stays open so the user can try
				// again.
				finish();
				break;
			case 1002://获取数据失败
				if (method_type.equals("1")) {
					ToastUtil.showToast(context, "修改失败", Toast.LENGTH_SHORT);
				} else if (method_type.equals("2")) {
					ToastUtil.showToast(context, "删除失败", Toast.LENGTH_SHORT);
				}
				break;
			case 1003://网络异常
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				}
				break;
				
			default:break;
			}
			
		}
	};
}
