/*
 * Shows one product and lets the user pick options, a quantity and, for day rental, a date range,
 * then either opens order confirmation or adds the item to the server cart. Control starts in
 * initView, which calls getProductInfoData; its handler draws the product, and each option tap
 * runs getProduceChildrenTypeId, which calls getKcInfoData to fetch stock and price for that
 * choice. Every server call runs SyncHttp.httpPost on a new thread and sends a Message to its own
 * Handler, which updates views on the main thread. The shared fields productInfoBean, kcInfoBean,
 * num and dayNum are written on both sides and drive the price shown in priText.
 */
package com.oblania.daoxila.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ViewPagerAdapters;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.KcInfoBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ProduceTypeBean;
import com.oblania.daoxila.bean.ProduceTypeChildrenBean;
import com.oblania.daoxila.bean.ProductInfoBean;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.bean.ShopCartBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.impl.TimePopCallBack;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.ScreenSizeUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.TimeRender;
import com.oblania.daoxila.utils.TimeUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;
import com.oblania.daoxila.view.MyLayout;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 购买商品
 */
public class BuyProductActivity extends BaseActivity implements View.OnClickListener, TimePopCallBack {

	private LinearLayout headLeft;
	private RelativeLayout headRightOne, headRightTwo;
	/**
	 * headRightTextNum is the cart count badge filled by mxhandler; headRightNum is the message
	 * dot, shown by ReceiveBroadCast and hidden in onResume when messages are read.
	 */
	private TextView headRightTextNum,headRightNum;
	private LinearLayout linear;
	private ImageView img;
	private TextView title, kcText;
	private TextView priText;
	private ImageView addBtn, delBtn;
	private LinearLayout payBtn;
	private TextView buyNumEdit, payText;
	private Context context;
	private LayoutInflater mInflater;
	private BroadcastReceiver receiveBroadCast;

	/**
	 * Set on the getProductInfoData worker thread; read by mnhandler, by the option taps and by
	 * the pay button.
	 */
	private ProductInfoBean productInfoBean;
	/**
	 * Holds the add-to-cart reply so nchandler can show its message text.
	 */
	private BaseBean result;
	/**
	 * Stock and price for the chosen option combination; null until the first stock reply, so the
	 * quantity and pay handlers check it before pricing.
	 */
	private KcInfoBean kcInfoBean;
	private ScreenSize screenSize;
	private String produce_id = "";
	/**
	 * Purchase quantity; delBtn keeps it at 1 or more, and stock is checked against it only when
	 * paying.
	 */
	private int num = 1;
	/**
	 * Comma-joined ids of the selected option children, for example "3,7", sent with each stock
	 * request.
	 */
	private String produce_children_type_id = "";
	/**
	 * "1" sends the user to order confirmation; any other value adds the item to the cart on the
	 * server.
	 */
	private String type = "";
	/**
	 * "2" is the day-rental path, where price is rent_price per day plus deposit; "1" hides the
	 * date picker and sends empty times.
	 */
	private String order_type = "";
	private UserBean userBean;

	private TextView viewPNum;
	private ViewPager viewPager;
	private List<View> mPageViews;
	private int currentItem = 0;
	private FinalBitmap fb = null;

	/**
	 * Rebuilt by getProduceChildrenTypeId with the parent type of each selected child; copied into
	 * the ShopCartBean on direct orders.
	 */
	List<ProduceTypeBean> produceTypeList = new ArrayList<ProduceTypeBean>();
	private RelativeLayout startTimeRela, endTimeRela;
	private TextView startTimeText, endTimeText;
	private List<ShopCartBean> shopCarList;
	private LinearLayout timeLinear;

	/**
	 * Inclusive count of rental days from getTimeClick; 1 matches the start and end dates, which
	 * both begin as today.
	 */
	private int dayNum = 1;// 默认为1

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_product_activity);
		// Registers this screen with ExitApplication.
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		// produce_id, type and order_type come only from the launching Intent.
		if (getIntent() != null) {
			produce_id = getIntent().getStringExtra("produce_id");
			type = getIntent().getStringExtra("type");
			order_type = getIntent().getStringExtra("order_type");
		}
		/** 动态注册消息广播接收器 **/
		receiveBroadCast = new ReceiveBroadCast();
		// The receiver registered here is unregistered in onDestroy; the two calls must stay
		// paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.oblania.daoxila.Im");
		context.registerReceiver(receiveBroadCast, filter);

		// Used in setViewPager to size the picture area to half the screen height.
		screenSize = ScreenSizeUtil.getScreenSize(context);
		// fb loads the pager pictures, showing default_img until each one arrives.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		userBean = UserInfoUtil.getUserInfo(context);
		mInflater = LayoutInflater.from(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headRightOne = (RelativeLayout) findViewById(R.id.head_right_one);
		headRightTwo = (RelativeLayout) findViewById(R.id.head_right_two);
		headRightTextNum = (TextView) findViewById(R.id.head_right_num);
		headRightNum = (TextView) findViewById(R.id.head_right_msg_num);
		img = (ImageView) findViewById(R.id.buy_product_activity_img);
		title = (TextView) findViewById(R.id.buy_product_activity_title);
		kcText = (TextView) findViewById(R.id.buy_product_activity_kc);

		viewPNum = (TextView) findViewById(R.id.product_details_activity_viewPager_num);
		
		/** 选择时间 **/
		timeLinear = (LinearLayout) findViewById(R.id.buy_product_activity_time_linear);
		startTimeRela = (RelativeLayout) findViewById(R.id.release_makeup_needs_activity_start_time_rela);
		startTimeText = (TextView) findViewById(R.id.release_makeup_needs_activity_start_time);
		endTimeRela = (RelativeLayout) findViewById(R.id.release_makeup_needs_activity_end_time_rela);
		endTimeText = (TextView) findViewById(R.id.release_makeup_needs_activity_end_time);
		
		// Both dates start as the same day, which is why dayNum starts at 1.
		startTimeText.setText(TimeRender.getFullDateStr());
		endTimeText.setText(TimeRender.getFullDateStr());
		
		if(order_type.equals("1")){
			timeLinear.setVisibility(View.GONE);					
		}
		
		addBtn = (ImageView) findViewById(R.id.buy_product_activity_addBtn);
		buyNumEdit = (TextView) findViewById(R.id.buy_product_activity_num);
		delBtn = (ImageView) findViewById(R.id.buy_product_activity_delBtn);
		priText = (TextView) findViewById(R.id.buy_product_activity_pri);
		payBtn = (LinearLayout) findViewById(R.id.payment_activity_pay_btn);
		payText = (TextView) findViewById(R.id.buy_product_activity_pay_text);
		// The button label follows the action the pay button will take for this type.
		if (type.equals("1")) {
			payText.setText(getResources().getString(R.string.up_order));
		} else {
			payText.setText(getResources().getString(R.string.input_shop_car));
		}
		linear = (LinearLayout) findViewById(R.id.buy_product_activity_linear);

		headLeft.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		payBtn.setOnClickListener(this);
		startTimeRela.setOnClickListener(this);
		endTimeRela.setOnClickListener(this);
		headRightOne.setOnClickListener(this);
		headRightTwo.setOnClickListener(this);
		// Starts the chain: product info, then option rows, then stock for the selection.
		getProductInfoData();
		// Registers this activity as the TimePopCallBack so getTimeClick receives the chosen
		// dates.
		setTimePopCallBack(this);// 设置回调函数；
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user is read again on each resume; an empty user_id skips the cart request and
		// leaves the badge as it was.
		userBean = UserInfoUtil.getUserInfo(context);
		if (!userBean.user_id.equals("")) {
			getShopCarData();
		}
		// A true read state hides the message dot; otherwise it is shown.
		boolean msgStat = UserInfoUtil.getMsgReadStat(context);
		if(msgStat){
			headRightNum.setVisibility(View.GONE);
		}else{
			headRightNum.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_makeup_needs_activity_start_time_rela:
			// initPopWindow binds the popup to startTimeText; startDate and the pickers come from
			// BaseActivity, and the start date is seeded from the picker values.
			initPopWindow(v, startTimeText, 1);
			startDate.setDate(yPicker.getValue(), mPicker.getValue(), dPicker.getValue());
			setCurrentItem(startDate);
			break;
		case R.id.release_makeup_needs_activity_end_time_rela:
			initPopWindow(v, endTimeText, 2);
			// The end date is seeded one day after the picker day.
			endDate.setDate(yPicker.getValue(), mPicker.getValue(), dPicker.getValue() + 1);
			setCurrentItem(endDate);
			break;
		case R.id.buy_product_activity_addBtn:
			// No upper limit is applied here; the quantity is compared with storage_num only at
			// the pay button.
			num++;
			buyNumEdit.setText("" + num);
			if (kcInfoBean != null) {
				setPriShow();
			} else {
				ToastUtil.showToast(context, getResources().getString(R.string.data_error1), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.buy_product_activity_delBtn:
			// At 1 the quantity stays put and a toast explains why, but the price is still redrawn
			// below.
			if (num == 1) {
				ToastUtil.showToast(context, "购买数目不能小于1", Toast.LENGTH_SHORT);
			} else {
				num--;
				buyNumEdit.setText("" + num);
			}
			if (kcInfoBean != null) {
				setPriShow();
			} else {
				ToastUtil.showToast(context, getResources().getString(R.string.data_error1), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.payment_activity_pay_btn:
			// Stock must be loaded and storage_num must be neither empty nor the literal text
			// "null" before anything is submitted.
			if (kcInfoBean != null && !kcInfoBean.storage_num.equals("") && !kcInfoBean.storage_num.equals("null")) {
				// For example, num 5 against storage_num "3" shows the stock toast and stops.
				if (Integer.valueOf(num) > Integer.valueOf(kcInfoBean.storage_num)) {
					ToastUtil.showToast(context, getResources().getString(R.string.kc_en), Toast.LENGTH_SHORT);
					return;
				}

				// Builds a one-item list for SureOrderActivity from product fields and the chosen
				// option's stock row.
				if (type.equals("1")) {
					ShopCartBean shopCartBean = new ShopCartBean();
					shopCartBean.ser_user_id = productInfoBean.ser_user_id;
					shopCartBean.shop_id = productInfoBean.shop_id;
					shopCartBean.title = productInfoBean.shop_name;
					shopCartBean.child_name = productInfoBean.title;
					shopCartBean.is_sale = productInfoBean.is_sale;
					shopCartBean.op_produce_type_id = kcInfoBean.op_produce_type_id;
					shopCartBean.produce_id = productInfoBean.produce_id;
					shopCartBean.produce_picurl = productInfoBean.produce_picurl;
					shopCartBean.produce_num = num + "";
					shopCartBean.ProduceTypeList = produceTypeList;
					// Per-unit price: for rental, rent_price times dayNum plus deposit, e.g. 20 ×
					// 3 + 100 = 160.0; otherwise the price string as it came.
					shopCartBean.singlesale_price = order_type.equals("2") ? String.valueOf(Double.valueOf(kcInfoBean.rent_price) * dayNum + Double.valueOf(kcInfoBean.deposit)) : kcInfoBean.price;
					if (order_type.equals("2")) {
						shopCartBean.start_time = startTimeText.getText().toString().trim();
						shopCartBean.end_time = endTimeText.getText().toString().trim();
					}

					List<ShopCartBean> list = new ArrayList<ShopCartBean>();
					list.add(shopCartBean);
					Intent intent = new Intent(context, SureOrderActivity.class);
					intent.putExtra("list", (Serializable) list);
					// Passes the shown total without the currency sign, e.g. "￥320.00" becomes
					// "320.00".
					intent.putExtra("priNum", priText.getText().toString().trim().replace("￥", ""));// 总价
					intent.putExtra("order_type", order_type);
					startActivity(intent);
				} else {
					// Any type other than "1" adds the item to the server cart instead.
					getAddShopCarData();
				}
			} else {
				ToastUtil.showToast(context, getResources().getString(R.string.kc_error), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right_two:
			// Passes order_type on so the cart screen gets the same mode.
			Intent intent5 = new Intent(context, ShopCartActivity.class);
			intent5.putExtra("order_type", order_type);
			startActivity(intent5); 
			break;
		case R.id.head_right_one:
			// The conversation list opens only when RongIM has an instance.
			if (RongIM.getInstance() != null) {
				RongIM.getInstance().startConversationList(context);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Recomputes the total from kcInfoBean, num and dayNum; callers check that kcInfoBean is not
	 * null first.
	 */
	private void setPriShow() {
		double priNum = 0.0;
		if(order_type.equals("2")){
			// 日租的情况
			if(dayNum >= 1){
				priNum = ((Double.valueOf(kcInfoBean.rent_price) * dayNum) + Double.valueOf(kcInfoBean.deposit)) * num;
			}else{
				ToastUtil.showToast(context, getResources().getString(R.string.zl_time_error), Toast.LENGTH_SHORT);
			}		
		}else{
			// Sale case, e.g. price "12.5" × num 3 = 37.5, shown as "￥37.50".
			priNum = Double.valueOf(kcInfoBean.price) * num;
		}
		// BigDecimal(double) keeps the exact binary value before rounding, so 0.1 × 3 =
		// 0.30000000000000004 is shown as 0.30.
		BigDecimal bd = new BigDecimal(priNum).setScale(2, BigDecimal.ROUND_HALF_UP);
		priText.setText("￥" + bd.toString());
	}
	
	@Override
	public void getTimeClick(String startT, String endT) {
		// Whole days between the two getTime1 values, counted as milliseconds, plus one; the 1st
		// to the 3rd gives 2 + 1 = 3, and an end date before the start gives less than 1.
		dayNum = (int) ((TimeUtil.getTime1(endT) - TimeUtil.getTime1(startT)) / (1000 * 60 * 60 * 24)) + 1;
		// dayNum is already updated before this check, so later pricing uses the new range even
		// when this returns early.
		if (kcInfoBean == null) {
			ToastUtil.showToast(context, getResources().getString(R.string.data_error1), Toast.LENGTH_SHORT);
			return;
		}
		if(dayNum >= 1){
			// Same formula as setPriShow: (rent_price × dayNum + deposit) × num.
			double priNum = ((Double.valueOf(kcInfoBean.rent_price) * dayNum) + Double.valueOf(kcInfoBean.deposit)) * num;
			BigDecimal bd = new BigDecimal(priNum).setScale(2, BigDecimal.ROUND_HALF_UP);
			priText.setText("￥" + bd.toString());
		}else{
			ToastUtil.showToast(context, getResources().getString(R.string.zl_time_error), Toast.LENGTH_SHORT);
		}
	}

	/** 增加商品到购物车 **/
	private void getAddShopCarData() {
		// Runs on a new thread because SyncHttp.httpPost blocks; the outcome reaches the main
		// thread through nchandler.
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "21"));
				// The cart row is tied to the logged-in user and the chosen option's
				// op_produce_type_id.
				list.add(new Parameter("emp_user_id", userBean.user_id));// 用户id
				list.add(new Parameter("ser_user_id", productInfoBean.ser_user_id));
				list.add(new Parameter("shop_id", productInfoBean.shop_id));
				try {
					// The title is sent URL-encoded as shop_name; if UTF-8 encoding throws, the
					// parameter is left out and the request still goes.
					list.add(new Parameter("shop_name", URLEncoder.encode(productInfoBean.title, "UTF-8")));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				list.add(new Parameter("produce_id", productInfoBean.produce_id));
				list.add(new Parameter("produce_num", num + ""));
				list.add(new Parameter("is_sale", productInfoBean.is_sale));
				list.add(new Parameter("op_produce_type_id", kcInfoBean.op_produce_type_id));
				// Sale orders send empty times; rental sends the trimmed text of the two date
				// fields.
				if(order_type.equals("1")){
					list.add(new Parameter("start_time", ""));
					list.add(new Parameter("end_time", ""));	
				}else{
					list.add(new Parameter("start_time", startTimeText.getText().toString().trim()));
					list.add(new Parameter("end_time", endTimeText.getText().toString().trim()));	
				}
				
				String jsonData;
				try {
					jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					// A code of "100" counts as success; a null result or any other code is
					// reported with message 1002.
					result = JsonUtil.getYzCode(jsonData);
					if (result != null && result.code.equals("100")) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// Sent on every path, with what set to 1001, 1002 or 1003.
				nchandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created in a field initializer on the main thread, so handleMessage runs there and can touch
	 * views.
	 */
	private Handler nchandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// On success the server message is shown and the screen closes.
				ToastUtil.showToast(context, result.message, Toast.LENGTH_SHORT);
				finish();
				break;
			case 1002:
				ToastUtil.showToast(context, result.message, Toast.LENGTH_SHORT);
				break;
			case 1003:
				// A failed request is reported as a network error when offline, otherwise as a
				// data error.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	};

	/** 获取商品信息 **/
	private void getProductInfoData() {
		// Runs the product request off the main thread and reports the outcome to mnhandler.
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "20"));
				list.add(new Parameter("produce_id", produce_id));
				String jsonData;
				try {
					jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					// A null parse gives 1002, which mnhandler ignores, so the screen stays empty
					// without a toast.
					productInfoBean = JsonUtil.getProductInfoData(jsonData);
					if (productInfoBean != null) {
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

	/**
	 * Fills the screen from productInfoBean and builds one row of option buttons per product type.
	 */
	private Handler mnhandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				// The picture pager is set up only when the product has pictures.
				if (productInfoBean.picLists != null && productInfoBean.picLists.size() > 0) {
					setViewPager();
				}
				// One TextView list per option type, so a tap can restyle its siblings in the same
				// row.
				final List<List<TextView>> lists = new ArrayList<List<TextView>>();
				BitmapManager.INSTANCE.loadBitmap("http://cdn.example/" + productInfoBean.produce_picurl, img, R.drawable.default_img, true);
				title.setText(productInfoBean.title);
				// Product-level stock, replaced by the chosen option's stock once mchandler runs.
				kcText.setText("库存" + productInfoBean.storage_num);
				if(order_type.equals("2")){
					// Rental starts at one day and one unit, e.g. rent 20 + deposit 100 shows
					// "￥120.00".
					double priNum = Double.valueOf(productInfoBean.rent_price) + Double.valueOf(productInfoBean.deposit);
					BigDecimal bd = new BigDecimal(priNum).setScale(2, BigDecimal.ROUND_HALF_UP);
					priText.setText("￥" + bd.toString());
				}else{
					priText.setText("￥" + productInfoBean.price);
				}

				if (productInfoBean != null && productInfoBean.produceTypeList != null && productInfoBean.produceTypeList.size() > 0) {
					// Called once before the rows are built, so the first stock request uses the
					// isClick flags as parsed.
					getProduceChildrenTypeId();
					for (int i = 0; i < productInfoBean.produceTypeList.size(); i++) {
						lists.add(new ArrayList<TextView>());
						final ProduceTypeBean bean = productInfoBean.produceTypeList.get(i);
						final int typeIndex = i;

						View view = mInflater.inflate(R.layout.product_info_item, null);
						TextView title = (TextView) view.findViewById(R.id.product_info_item_name);
						final MyLayout layout = (MyLayout) view.findViewById(R.id.product_info_item_layout);
						title.setText(bean.produce_type_name);
						if (bean.childrenlist != null && bean.childrenlist.size() > 0) {
							for (int j = 0; j < bean.childrenlist.size(); j++) {
								final ProduceTypeChildrenBean bean1 = bean.childrenlist.get(j);
								View view1 = mInflater.inflate(R.layout.product_data_item, null);
								final TextView content = (TextView) view1.findViewById(R.id.product_data_item_text);
								content.setText(bean1.produce_type_children_name);
								// The tag is the child's index, used both in childrenlist and in
								// this row of lists.
								content.setTag(j);

								// The first child in each row starts with the selected style.
								if (j == 0) {
									content.setBackgroundResource(R.drawable.red_pro_bg);
									content.setTextColor(getResources().getColor(R.color.white));
								} else {
									content.setBackgroundResource(R.drawable.gray_pro_bg);
									content.setTextColor(getResources().getColor(R.color.gray_h));
								}
								lists.get(i).add(content);
								content.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// Resets every button and isClick flag in this row; this
										// relies on lists and childrenlist having the same order
										// and length, which holds because both are filled in the
										// same loop.
										for (int k = 0; k < lists.get(typeIndex).size(); k++) {
											lists.get(typeIndex).get(k).setBackgroundResource(R.drawable.gray_pro_bg);
											lists.get(typeIndex).get(k).setTextColor(getResources().getColor(R.color.gray_h));
											productInfoBean.produceTypeList.get(typeIndex).childrenlist.get(k).isClick = false;
										}
										// Marks only the tapped child as chosen, so each type has
										// one selection after a tap.
										productInfoBean.produceTypeList.get(typeIndex).childrenlist.get((Integer) content.getTag()).isClick = true;
										((TextView) view).setBackgroundResource(R.drawable.red_pro_bg);
										((TextView) view).setTextColor(getResources().getColor(R.color.white));
										// Each tap rebuilds the id string and fetches stock and
										// price for the new combination.
										getProduceChildrenTypeId();
									}
								});
								layout.addView(view1);
							}
						}

						// The finished row goes into the container under the product header.
						linear.addView(view);
					}
				}
				break;
			case 1003:
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		};
	};

	/** 获取选择的子类型 **/
	private void getProduceChildrenTypeId() {
		// Walks every child of every type; each clicked child adds its parent type to
		// produceTypeList and its id plus a comma to the buffer.
		StringBuffer stringBuffer = new StringBuffer();
		produceTypeList.clear();
		for (int i = 0; i < productInfoBean.produceTypeList.size(); i++) {
			for (int k = 0; k < productInfoBean.produceTypeList.get(i).childrenlist.size(); k++) {
				if (productInfoBean.produceTypeList.get(i).childrenlist.get(k).isClick) {
					produceTypeList.add(productInfoBean.produceTypeList.get(i));
					String children_id = productInfoBean.produceTypeList.get(i).childrenlist.get(k).produce_type_children_id;
					stringBuffer.append(children_id + ",");
				}
			}
		}
		// Drops the trailing comma, e.g. "3,7," becomes "3,7".
		produce_children_type_id = stringBuffer.substring(0, stringBuffer.length() - 1);
		SysPrintUtil.pt("获取的Children_Id===", produce_children_type_id);
		// Every change in selection ends in a new stock request.
		getKcInfoData();
	}

	/** 获取库存 **/
	private void getKcInfoData() {
		// Fetches stock and price for produce_id and the selected children, then reports to
		// mchandler.
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "79"));
				list.add(new Parameter("produce_children_type_id", produce_children_type_id));
				list.add(new Parameter("produce_id", produce_id));
				String jsonData;
				try {
					jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);

					// Overwrites kcInfoBean; a null parse keeps it null, so the quantity and pay
					// buttons then show their error toasts.
					kcInfoBean = JsonUtil.getKcInfoData(jsonData);
					if (kcInfoBean != null) {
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
	 * Shows the chosen option's stock and redraws the price from the new kcInfoBean.
	 */
	private Handler mchandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				kcText.setText("库存" + kcInfoBean.storage_num);
				if(order_type.equals("2")){
					// 价格要加时间
					double priNum = (Double.valueOf(kcInfoBean.rent_price) * dayNum + Double.valueOf(kcInfoBean.deposit)) * num;
					BigDecimal bd = new BigDecimal(priNum).setScale(2, BigDecimal.ROUND_HALF_UP);
					priText.setText("￥" + bd.toString());
				}else{
					// The sale branch shows the price string as the server sent it.
					priText.setText("￥" + kcInfoBean.price);
				}				
				break;
			case 1002:
				// A reply with no stock row shows the no-stock toast.
				ToastUtil.showToast(context, getResources().getString(R.string.no_kc), Toast.LENGTH_SHORT);
				break;
			case 1003:
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				}
				break;
			}
		};
	};

	/** 滑动图片 **/
	public void setViewPager() {
		// Picture urls, used for the page counter and handed to the adapter.
		final List<String> listStr = new ArrayList<String>();
		for (int i = 0; i < productInfoBean.picLists.size(); i++) {
			listStr.add(productInfoBean.picLists.get(i).url);
		}
		if (listStr.size() != 0) {
			viewPNum.setText("1/" + listStr.size());
		} else {
			viewPNum.setText("0/0");
		}
		mPageViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.forum_viewpager_pager);
		RelativeLayout rela = (RelativeLayout) findViewById(R.id.product_details_activity_rela);
		android.view.ViewGroup.LayoutParams listParam_1 = rela.getLayoutParams();
		// The picture area is set to half the screen height.
		listParam_1.height = screenSize.screenH * 1 / 2;
		rela.setLayoutParams(listParam_1);

		// With an empty picture list one placeholder page shows default_img.
		if (productInfoBean.picLists != null && productInfoBean.picLists.size() == 0) {
			View view_01 = mInflater.inflate(R.layout.view_pager_item, null);
			view_01.setBackgroundResource(R.drawable.default_img);
			mPageViews.add(view_01);
		} else {
			for (int i = 0; i < productInfoBean.picLists.size(); i++) {
				View view_01 = mInflater.inflate(R.layout.view_pager_item, null);
				/************************************* 设置视图 ******************************************/
				if (productInfoBean.picLists != null && productInfoBean.picLists.size() != 0) {
					fb.display(view_01, "http://cdn.example/" + productInfoBean.picLists.get(i).url);
				}
				mPageViews.add(view_01);
			}
		}

		/** 图片为两张时再添加一遍 **/
		if (productInfoBean.picLists.size() < 3 && productInfoBean.picLists.size() > 1) {
			// With exactly two pictures both are added again, giving four pages; the counter below
			// still reads them as 1/2 and 2/2.
			for (int i = 0; i < productInfoBean.picLists.size(); i++) {
				View view_01 = mInflater.inflate(R.layout.view_pager_item, null);
				/************************************* 设置视图 ******************************************/
				fb.display(view_01, "http://cdn.example/" + productInfoBean.picLists.get(i).url);
				mPageViews.add(view_01);
			}
		}

		/******************************* 对viewPager进行设置 *********************************/
		viewPager.setAdapter(new ViewPagerAdapters(mPageViews, this, listStr, null));
		viewPager.setCurrentItem(0);// 初始为0

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				switch (arg0) {
				default:
					// The counter wraps by picture count: with four pages of two pictures, page 3
					// gives 4 % 2 = 0, shown as "2/2".
					int num = (arg0 + 1) % listStr.size();
					if (num == 0) {
						num = listStr.size();
					}
					viewPNum.setText(num + "/" + listStr.size());
					currentItem = arg0;
					break;
				}
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/** 获取购物车数据 **/
	private void getShopCarData() {
		// Loads the user's cart to fill the badge; only onResume calls it, and only for a
		// non-empty user_id.
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "6"));
				list.add(new Parameter("user_id", userBean.user_id));
				String jsonData;
				try {
					jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为购物车:", jsonData);
					shopCarList = JsonUtil.getShopCarData(jsonData);
					// An empty list is treated like a failure and hides the badge.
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
				mxhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Shows the cart entry count, or hides the badge on an empty list or a failed request.
	 */
	private Handler mxhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				headRightTextNum.setVisibility(View.VISIBLE);
				// The badge counts cart entries, not the sum of their quantities.
				headRightTextNum.setText(""+shopCarList.size());
				break;
			case 1002:
				headRightTextNum.setVisibility(View.GONE);
				break;
			case 1003:
				headRightTextNum.setVisibility(View.GONE);
				break;
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView.
		context.unregisterReceiver(receiveBroadCast);
	}

	/**
	 * Any broadcast with the registered action shows the message dot; onResume hides it again when
	 * messages are marked read.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			headRightNum.setVisibility(View.VISIBLE);
		}
	}
}
