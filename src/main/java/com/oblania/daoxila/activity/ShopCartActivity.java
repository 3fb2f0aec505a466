/*
 * Shows the signed-in user's shopping cart, lets them select items, edit the list, delete selected
 * items or go on to order confirmation. On start it posts a request on a worker thread, and the
 * parsed list comes back to the main thread through mchandler, which fills the adapter and marks
 * shop group headers. Selection, quantity and select-all changes all recompute the total held in
 * num from the adapter's list. Deleting removes the checked rows locally first, then posts a
 * request whose reply reaches mnhandler, which either closes the screen or puts back the snapshot
 * taken before removal.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ShopCartListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ShopCartBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.impl.ShopCarClickListener;
import com.oblania.daoxila.impl.ShopCarNumClickListener;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
public class ShopCartActivity extends Activity implements View.OnClickListener,
		ShopCarClickListener,ShopCarNumClickListener{

	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private TextView headRightText;
	private ImageView allCheck;//全选
	private ListView listView;
	private ShopCartListAdapter adapter;
	private TextView delBtn;//删除按钮
	private LinearLayout payLinear;//支付
	private TextView payPri;//支付金额
	private LinearLayout progressLinear;

	private DialogShowUtil dialog;
	private UserBean userBean;
	/**
	 * True means the next press of the select-all icon checks every row; false means the next
	 * press clears them.
	 */
	private boolean allCheckTag = true;//全选
	/**
	 * True is normal mode, with the pay bar shown. False is edit mode, with the delete button
	 * shown.
	 */
	private boolean editTag = true;//编辑模式
	/**
	 * Sum of price times quantity over checked rows. It is reset to 0 after a local delete, so
	 * checkout is refused until a new selection recomputes it.
	 */
	private float num = 0;//结算金额

	private BaseBean resultBean;
	private List<ShopCartBean> shopCarList;
	private String order_type = "";
	/**
	 * Copy of the adapter's list taken before checked rows are removed, so a failed delete request
	 * can restore it.
	 */
	private List<ShopCartBean> delBackupList;//删除前的列表

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_cart_activity);
		// Registers this screen with the app-wide ExitApplication instance.
		ExitApplication.getInstance().addActivity(ShopCartActivity.this);
		context = ShopCartActivity.this;

		initView();
	}

	private void initView() {
		if(getIntent() != null){
			// getStringExtra gives null when the extra is absent. The value is only forwarded to
			// the order screen.
			order_type = getIntent().getStringExtra("order_type");
		}

		userBean = UserInfoUtil.getUserInfo(context);

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.shop_cart));
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText(getResources().getString(R.string.edit));

		allCheck = (ImageView) findViewById(R.id.shop_cart_activity_all_check);
		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		// The progress bar stays visible until mchandler handles the first load result, whatever
		// that result is.
		progressLinear.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.shop_cart_activity_listView);
		delBtn = (TextView) findViewById(R.id.shop_cart_activity_del);
		payLinear = (LinearLayout) findViewById(R.id.shop_cart_activity_pay_btn);
		payPri = (TextView) findViewById(R.id.shop_cart_activity_pay_pri);



		adapter = new ShopCartListAdapter(context);
		listView.setAdapter(adapter);

		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		allCheck.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		payLinear.setOnClickListener(this);

		adapter.setShopCarClickListener(this);
		adapter.setShopCarNumClickListener(this);

		getShopCarData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			ShopCartActivity.this.finish();
			break;
		// Toggling is refused with a toast until a load has produced shopCarList. Each bean's
		// editTag is set to the opposite of the activity flag: entering edit mode sets the beans
		// to true.
		case R.id.head_right: {//编辑
			if(shopCarList != null){
				if (editTag) {
					editTag = false;
					headRightText.setText(getResources().getString(R.string.complete));
					delBtn.setVisibility(View.VISIBLE);
					payLinear.setVisibility(View.GONE);

					for (int i = 0; i < shopCarList.size(); i++) {
						shopCarList.get(i).editTag = true;
					}
				} else {
					editTag = true;
					headRightText.setText(getResources().getString(R.string.edit));
					delBtn.setVisibility(View.GONE);
					payLinear.setVisibility(View.VISIBLE);

					for (int i = 0; i < shopCarList.size(); i++) {
						shopCarList.get(i).editTag = false;
					}
				}

				adapter.setEditStat(editTag);
				adapter.addList(shopCarList);
				adapter.notifyDataSetChanged();
			}else{
				ToastUtil.showToast(context, getResources().getString(R.string.car_data_error),Toast.LENGTH_SHORT);
			}

		}
			break;
		case R.id.shop_cart_activity_all_check: {//全选
			if(shopCarList !=null){
				// Both childClick and parentClick are set, so the shop-level and item-level checks
				// shown by the adapter change together.
				if (allCheckTag) {
					allCheckTag = false;
					allCheck.setBackgroundResource(R.drawable.check1_press);

					for (int i = 0; i < shopCarList.size(); i++) {
						shopCarList.get(i).childClick = true;
						shopCarList.get(i).parentClick = true;
					}

				} else {
					allCheckTag = true;
					allCheck.setBackgroundResource(R.drawable.check1);

					for (int i = 0; i < shopCarList.size(); i++) {
						shopCarList.get(i).childClick = false;
						shopCarList.get(i).parentClick = false;
					}

				}

				adapter.addList(shopCarList);
				adapter.notifyDataSetChanged();

				// In edit mode the total is not recomputed, because the pay bar is hidden.
				if(editTag){
					getTotalPriData();
				}
			}else{
				ToastUtil.showToast(context, getResources().getString(R.string.car_data_error),Toast.LENGTH_SHORT);
			}

		}
			break;
		case R.id.shop_cart_activity_del: {//删除商品
			List<ShopCartBean> list = adapter.getAll();
			List<Integer> integerList = new ArrayList<>();
			List<Integer> integerList1 = new ArrayList<>();
			for(int i = 0;i < list.size();i++){
				// Collects positions in ascending order. For example, checks on rows 1 and 3 give
				// [1, 3], which the next loop turns into [3, 1].
				if(list.get(i).childClick){
					integerList.add(i);
				}
			}
			// 倒序排列下标，删除时不影响前面的下标
			for (int m = integerList.size()-1;m >= 0; m--){
				integerList1.add(integerList.get(m));
				SysPrintUtil.pt("排列的数据为","" + integerList.get(m));
			}
			// The snapshot is a new list holding the same bean objects, so restoring it brings
			// back the rows with their flags as they are at restore time.
			delBackupList = new ArrayList<>(list);
			StringBuffer produceIds = new StringBuffer();
			for (int j = 0 ;j< integerList1.size();j++){
				SysPrintUtil.pt("排列的数据为====","" + integerList1.get(j));
				// Builds "id1,id2," from the beans before removing them. The trailing comma is cut
				// off below.
				produceIds.append(list.get(integerList1.get(j)).produce_id + ",");
				// intValue() makes this remove(int), which removes by position. Passing the
				// Integer itself would call remove(Object) and look for an equal element instead.
				list.remove(integerList1.get(j).intValue());
			}
			SysPrintUtil.pt("排列的数据为1111====","" + list.size());

			if(list !=null && list.size() > 0){
				// Shop-level checks are cleared on the remaining rows because their groups may
				// have lost members.
				for(int i = 0;i < list.size();i++) { list.get(i).parentClick = false; }
			}
			num = 0;
			adapter.addList(list);
			adapter.notifyDataSetChanged();

			payPri.setText("￥0.0");

			// When nothing was checked, no request is sent and only a toast is shown. The list is
			// left as it was, except that shop checks are cleared and the total shows zero.
			if (produceIds.length() > 0) {
				String del_produce_id = produceIds.substring(0,
						produceIds.length() - 1);
				getDelData(del_produce_id);
			}else{
				ToastUtil.showToast(context, getResources().getString(R.string.choose_product),Toast.LENGTH_SHORT);
			}
		}
			break;
		case R.id.shop_cart_activity_pay_btn: {//结算
			// num is exactly 0 when no checked row exists, and also after a local delete. Either
			// case blocks checkout.
			if(num == 0){
				ToastUtil.showToast(context, getResources().getString(R.string.pay_goods_null),Toast.LENGTH_SHORT);
			}else{
				List<ShopCartBean> buyList = adapter.getAll();
				List<ShopCartBean> list = new ArrayList<>();

				for(int i = 0;i < buyList.size();i++){
					ShopCartBean bean = buyList.get(i);
					if(bean.childClick){
						list.add(bean);
					}
				}

				Intent intent = new Intent(context,SureOrderActivity.class);
				// Only checked beans are passed. The total goes as a string, for example "25.0",
				// and the receiving screen reads it back from the extras.
				intent.putExtra("list", (Serializable) list);
				intent.putExtra("priNum", num + "");
				intent.putExtra("order_type",order_type);
				startActivity(intent);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void getClick() {//选中商品
		getTotalPriData();
	}

	@Override
	public void getNumClick() {//修改商品数量
		getTotalPriData();
	}

	/**
	 * Recomputes from scratch on every call. For example, a checked row with singlesale_price
	 * "12.5" and produce_num "2" adds 12.5 × 2 = 25.0. A non-numeric price or quantity makes
	 * valueOf throw NumberFormatException on the main thread.
	 */
	private void getTotalPriData(){
		num = 0;
		List<ShopCartBean> list = adapter
				.getAll();

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).childClick) {// 被选中
					ShopCartBean bean = list.get(i);
					SysPrintUtil.pt("选择的价格数据为",bean.singlesale_price);
					num += Float.valueOf(bean.singlesale_price)
							* Integer.valueOf(bean.produce_num);
				}
			}
		}
		payPri.setText("￥" + num);
	}

	private void restoreDelList(){
		// Nothing happens until a delete has taken a snapshot.
		if(delBackupList != null){
			// getAll is the list that shopCarList and the adapter's grouping share, so it is refilled in place.
			List<ShopCartBean> all = adapter.getAll();
			all.clear();
			all.addAll(delBackupList);
			adapter.notifyDataSetChanged();
			// The total is recomputed because the restored rows keep their checked flags.
			getTotalPriData();
		}
	}

	/* *
	 * 相同商家排列
	 */
	private List<ShopCartBean> serParentTag(List<ShopCartBean> list){
		// Compares each row only with the row before it, so a shop header shows at the start of
		// every run of equal shop_id values. For example, A, A, B, A gives true, false, true,
		// true.
		if(list != null && list.size() > 0){
			for(int i = 0;i < list.size();i++){
				String type = list.get(i).shop_id;
				if(i >= 1){
					String type1 = list.get(i - 1).shop_id;
					if(type.equals(type1)){
						list.get(i).isVisible = false;
					}else{
						list.get(i).isVisible = true;
						SysPrintUtil.pt("Adapter显示的位置为为======",""+i);
					}
				}else{
					list.get(i).isVisible = true;
				}
			}
		}
		return list;
	}

	/**
	 * This handler is created during construction on the main thread, so its messages run on the
	 * UI thread and can touch views. It receives the outcome of the cart load.
	 */
	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleanup runs first for every code, so the spinner and dialog always close.
			progressLinear.setVisibility(View.GONE);
			if (dialog != null) {
				dialog.dialogDismiss();
			}

			switch (msg.what) {
			case 1001:
				// shopCarList was assigned on the worker thread before sendMessage, so it is
				// already set when this case runs.
				adapter.addList(shopCarList);
				adapter.notifyDataSetChanged();
				adapter.addTagList(serParentTag(shopCarList));
				break;
			case 1002:
				ToastUtil.showToast(context,
						getResources().getString(R.string.no_data),Toast.LENGTH_SHORT);
				break;
			case 1003:
				// 1003 means the request or parsing threw. Connectivity is checked only now, to
				// choose which message to show.
				if(!NetworkCheckUtil.isNetworkConnected(context)){
					ToastUtil.showToast(context, getResources().getString(R.string.network_error),Toast.LENGTH_SHORT);
				}else{
					ToastUtil.showToast(context, getResources().getString(R.string.data_error),Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	};

	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dialogDismiss();
			}

			// Any result other than confirmed success, including exceptions, undoes the local
			// removal.
			if (msg.what != 1001) {
				restoreDelList();
			}

			switch (msg.what) {
			case 1001:
				ToastUtil.showToast(context,
						"删除成功",Toast.LENGTH_SHORT);
				// On success the screen closes instead of refreshing, so the trimmed local list is
				// never shown again.
				ShopCartActivity.this.finish();
				break;
			case 1002:
				ToastUtil.showToast(context,
						"删除失败",Toast.LENGTH_SHORT);
				break;
			case 1003:
				if(!NetworkCheckUtil.isNetworkConnected(context)){
					ToastUtil.showToast(context, getResources().getString(R.string.network_error),Toast.LENGTH_SHORT);
				}else{
					ToastUtil.showToast(context, getResources().getString(R.string.data_error),Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	};

	/* *
	 * 获取购物车数据
	 */
	private void getShopCarData(){
		// The dialog field is replaced with each request, so the handlers dismiss whichever dialog
		// was shown most recently.
		dialog = new DialogShowUtil(context, getResources().getString(R.string.loading));
		dialog.dialogShow();

		new Thread(new Runnable() {
			@Override
			public void run() {
				String json;
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				// Request type "6" asks for the cart of the user given by user_id. userBean must
				// be non-null here, or the worker thread throws before its try block.
				list.add(new Parameter("type", "6"));
				list.add(new Parameter("user_id",userBean.user_id));
				try {
					json = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为购物车:", json);
					// Parsing errors fall into the catch below and become code 1003. An empty or
					// null list becomes 1002.
					shopCarList = JsonUtil.getShopCarData(json);
					if (shopCarList != null && shopCarList.size() > 0) {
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

	/* *
	 * 删除购物车数据
	 */
	private void getDelData(final String produce_id){
		dialog = new DialogShowUtil(context, getResources().getString(R.string.deling_data));
		dialog.dialogShow();

		new Thread(new Runnable() {
			@Override
			public void run() {
				String json;
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				// Request type "7" deletes the comma-separated produce_id values for this user.
				list.add(new Parameter("type", "7"));
				list.add(new Parameter("user_id",userBean.user_id));
				list.add(new Parameter("produce_id",produce_id));
				try {
					json = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					resultBean = JsonUtil.getYzCode(json);
					// Only a parsed reply with code "100" counts as success. Any other code, or a
					// null bean, is reported as 1002.
					if (resultBean != null && resultBean.code.equals("100")) {// 删除成功
						msg.what = 1001;
					} else {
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

}
