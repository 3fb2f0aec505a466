/*
 * Builds the "mine" screen: the user's avatar and name, a coupon count, three summary counts, an
 * unread-message badge, and per-status order counts for three order groups, with each tile opening
 * a matching activity. Every onResume starts five background threads, each posting form parameters
 * with the stored user's id. Each thread stores its parsed result in its own field, then posts
 * code 1001 (parsed), 1002 (empty) or 1003 (exception) to its own Handler, which updates the views
 * on the thread that created the fragment. The unread badge is driven by the stored read flag, the
 * newest system message's time, a local broadcast and the message button.
 */
package com.oblania.daoxila.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.CollectionGoodsActivity;
import com.oblania.daoxila.activity.CollectionShopActivity;
import com.oblania.daoxila.activity.CouponsListActivity;
import com.oblania.daoxila.activity.EditPersonInfoActivity;
import com.oblania.daoxila.activity.MyPurchaseOrderActivity;
import com.oblania.daoxila.activity.MyRentalOrderActivty;
import com.oblania.daoxila.activity.MyServiceOrderActivity;
import com.oblania.daoxila.activity.SetActivity;
import com.oblania.daoxila.activity.WebActivity;
import com.oblania.daoxila.app.BaseFragment;
import com.oblania.daoxila.bean.OrderNumBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.SysMsgBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.TimeUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment {

	/**
	 * Hosting activity, captured in initViews; used for stored-user lookups, toasts and the
	 * receiver, which onDestroy must unregister from this same object.
	 */
	private Context context;
	/**
	 * Stored user; every request thread reads user_id from it when the thread runs, and mhhandler
	 * copies mobile and password from it into the fetched user.
	 */
	private UserBean userBean;
	
	/*---------头部控件-------*/
	private RelativeLayout msgBtn;
	/**
	 * Unread-message badge; onResume, the message button, mxhandler and ReceiveBroadCast each show
	 * or hide it, and whichever runs last wins.
	 */
	private TextView headRightNum;
	private LinearLayout setBtn;
	private ImageView headImg;
	private TextView userName;
	
	private LinearLayout collectDp;
	private LinearLayout collectShop;
	
	private LinearLayout couponsLinear;
	private TextView couponsText;
	/**
	 * Written by the getGoodsData thread and read by cmhandler; it stays empty until the first
	 * successful fetch.
	 */
	private String couponsNum = "";
	
	private LinearLayout tzLinear;
	
	/**
	 * Filled from the produce_service_num, shop_num and news_num entries of mmap when mnhandler
	 * gets 1001.
	 */
	private TextView num1;
	private TextView num2;
	private TextView num3;
	
	private LinearLayout gmLinear1;
	private LinearLayout gmLinear2;
	private LinearLayout gmLinear3;
	private LinearLayout gmLinear4;
	private LinearLayout gmLinear5;
	private LinearLayout gmLinear6;
	
	/**
	 * Badges for purchase-order statuses; mchandler sets them through setViewNumShow, which hides
	 * a badge whose count is zero.
	 */
	private TextView gmOrder1;
	private TextView gmOrder2;
	private TextView gmOrder3;
	private TextView gmOrder4;
	private TextView gmOrder5;
	private TextView gmOrder6;
	
	private LinearLayout zlLinear1;
	private LinearLayout zlLinear2;
	private LinearLayout zlLinear3;
	private LinearLayout zlLinear4;
	private LinearLayout zlLinear5;
	private LinearLayout zlLinear6;
	
	private TextView zlOrder1;
	private TextView zlOrder2;
	private TextView zlOrder3;
	private TextView zlOrder4;
	private TextView zlOrder5;
	private TextView zlOrder6;
	
	private LinearLayout fwLinear1;
	private LinearLayout fwLinear2;
	private LinearLayout fwLinear3;
	private LinearLayout fwLinear4;
	private LinearLayout fwLinear5;
	private LinearLayout fwLinear6;
	
	private TextView fwOrder1;
	private TextView fwOrder2;
	private TextView fwOrder3;
	private TextView fwOrder4;
	private TextView fwOrder5;
	private TextView fwOrder6;
	
	/*------融云----------*/
	private ReceiveBroadCast receiveBroadCast;
	
	private LinearLayout forum_browsing_history_layout;
	
	@Override
	protected int initLayout() {
		return R.layout.mine_fragment;
	}

	@Override
	protected void initViews(View rootView) {
		// The receiver is registered on this context, so the unregister call in onDestroy has to
		// use the same object.
		context = getActivity();
		userBean = UserInfoUtil.getUserInfo(context);
		
		// Any broadcast carrying this action reaches ReceiveBroadCast, which only turns the badge
		// on.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter receiveFilter = new IntentFilter();
    	receiveFilter.addAction("com.oblania.daoxila.Im");
        context.registerReceiver(receiveBroadCast, receiveFilter);
		
		forum_browsing_history_layout=(LinearLayout)rootView.findViewById(R.id.forum_browsing_history_layout);
		
		setBtn = (LinearLayout)rootView.findViewById(R.id.mine_fragment_set);
		msgBtn = (RelativeLayout)rootView.findViewById(R.id.mine_fragment_msg);
		headRightNum = (TextView)rootView.findViewById(R.id.head_right_num);
		// Hidden until onResume checks the stored read flag.
		headRightNum.setVisibility(View.GONE);
		headImg = (ImageView)rootView.findViewById(R.id.mine_fragment_avater);
		userName = (TextView)rootView.findViewById(R.id.mine_fragment_userName);
		collectDp = (LinearLayout)rootView.findViewById(R.id.mine_fragment_my_collect_dianpu);
		collectShop = (LinearLayout)rootView.findViewById(R.id.mine_fragment_collect_shop);
		couponsLinear = (LinearLayout)rootView.findViewById(R.id.mine_fragment_coupons);
		couponsText = (TextView)rootView.findViewById(R.id.mine_fragment_coupons_num);
		tzLinear = (LinearLayout)rootView.findViewById(R.id.mine_fragment_tz);
		
		num1 = (TextView)rootView.findViewById(R.id.mine_fragment_num1);
		num2 = (TextView)rootView.findViewById(R.id.mine_fragment_num2);
		num3 = (TextView)rootView.findViewById(R.id.mine_fragment_num3);
		
		gmLinear1 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_gm_linear1);
		gmLinear2 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_gm_linear2);
		gmLinear3 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_gm_linear3);
		gmLinear4 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_gm_linear4);
		gmLinear5 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_gm_linear5);
		gmLinear6 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_gm_linear6);
		
		gmOrder1 = (TextView)rootView.findViewById(R.id.mine_fragment_gm_order1);
		gmOrder2 = (TextView)rootView.findViewById(R.id.mine_fragment_gm_order2);
		gmOrder3 = (TextView)rootView.findViewById(R.id.mine_fragment_gm_order3);
		gmOrder4 = (TextView)rootView.findViewById(R.id.mine_fragment_gm_order4);
		gmOrder5 = (TextView)rootView.findViewById(R.id.mine_fragment_gm_order5);
		gmOrder6 = (TextView)rootView.findViewById(R.id.mine_fragment_gm_order6);
		
		zlLinear1 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_zl_linear1);
		zlLinear2 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_zl_linear2);
		zlLinear3 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_zl_linear3);
		zlLinear4 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_zl_linear4);
		zlLinear5 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_zl_linear5);
		zlLinear6 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_zl_linear6);
		
		zlOrder1 = (TextView)rootView.findViewById(R.id.mine_fragment_zl_order1);
		zlOrder2 = (TextView)rootView.findViewById(R.id.mine_fragment_zl_order2);
		zlOrder3 = (TextView)rootView.findViewById(R.id.mine_fragment_zl_order3);
		zlOrder4 = (TextView)rootView.findViewById(R.id.mine_fragment_zl_order4);
		zlOrder5 = (TextView)rootView.findViewById(R.id.mine_fragment_zl_order5);
		zlOrder6 = (TextView)rootView.findViewById(R.id.mine_fragment_zl_order6);
		
		fwLinear1 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_fw_linear1);
		fwLinear2 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_fw_linear2);
		fwLinear3 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_fw_linear3);
		fwLinear4 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_fw_linear4);
		fwLinear5 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_fw_linear5);
		fwLinear6 = (LinearLayout)rootView.findViewById(R.id.mine_fragment_fw_linear6);
		
		fwOrder1 = (TextView)rootView.findViewById(R.id.mine_fragment_fw_order1);
		fwOrder2 = (TextView)rootView.findViewById(R.id.mine_fragment_fw_order2);
		fwOrder3 = (TextView)rootView.findViewById(R.id.mine_fragment_fw_order3);
		fwOrder4 = (TextView)rootView.findViewById(R.id.mine_fragment_fw_order4);
		fwOrder5 = (TextView)rootView.findViewById(R.id.mine_fragment_fw_order5);
		fwOrder6 = (TextView)rootView.findViewById(R.id.mine_fragment_fw_order6);
	}

	@Override
	protected void process() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read so the requests below use the user stored now, not the one read when the views
		// were built.
		userBean = UserInfoUtil.getUserInfo(context);
		// True hides the badge; mxhandler may change it again once the system message arrives.
		boolean msgStat = UserInfoUtil.getMsgReadStat(context);
		if(msgStat){
			headRightNum.setVisibility(View.GONE);
		}else{
			headRightNum.setVisibility(View.VISIBLE);
		}
		// The five requests run in parallel and can finish in any order; each writes its own field
		// and posts to its own Handler, so no result waits on another.
		getUserData();
		getGoodsData();
		getOtherNumData();
		getOrderNumData();
		getSysMsgData();
	}
	
	@Override
	protected void setEvent() {
		// Relies on initViews having set every field; a null view here would throw. All views
		// share one listener that branches on the view id.
		gmLinear1.setOnClickListener(clickListener);
		gmLinear2.setOnClickListener(clickListener);
		gmLinear3.setOnClickListener(clickListener);
		gmLinear4.setOnClickListener(clickListener);
		gmLinear5.setOnClickListener(clickListener);
		gmLinear6.setOnClickListener(clickListener);
		zlLinear1.setOnClickListener(clickListener);
		zlLinear2.setOnClickListener(clickListener);
		zlLinear3.setOnClickListener(clickListener);
		zlLinear4.setOnClickListener(clickListener);
		zlLinear5.setOnClickListener(clickListener);
		zlLinear6.setOnClickListener(clickListener);
		fwLinear1.setOnClickListener(clickListener);
		fwLinear2.setOnClickListener(clickListener);
		fwLinear3.setOnClickListener(clickListener);
		fwLinear4.setOnClickListener(clickListener);
		fwLinear5.setOnClickListener(clickListener);
		fwLinear6.setOnClickListener(clickListener);
		
		forum_browsing_history_layout.setOnClickListener(clickListener);
		
		setBtn.setOnClickListener(clickListener);
		msgBtn.setOnClickListener(clickListener);
		headImg.setOnClickListener(clickListener);
		collectDp.setOnClickListener(clickListener);
		collectShop.setOnClickListener(clickListener);
		couponsLinear.setOnClickListener(clickListener);
		tzLinear.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stays null for the message button and any unmatched id, so only branches that build
			// an Intent start an activity.
			Intent intent = null;
			switch (v.getId()) {
			case R.id.mine_fragment_set://设置
				intent = new Intent(ctx,SetActivity.class);
				break;
			case R.id.mine_fragment_msg://消息
				// Opens the RongIM conversation list directly and hides the badge, but only when a
				// RongIM instance exists; otherwise nothing happens.
				if(RongIM.getInstance() != null){
					RongIM.getInstance().startConversationList(getActivity());
					headRightNum.setVisibility(View.GONE);
				}
				break;
			case R.id.mine_fragment_avater://个人中心
				intent = new Intent(ctx,EditPersonInfoActivity.class);
				break;
			case R.id.mine_fragment_my_collect_dianpu://收藏的商品
				intent = new Intent(ctx,CollectionGoodsActivity.class);
				break;
			case R.id.mine_fragment_collect_shop://收藏店铺
				intent = new Intent(ctx,CollectionShopActivity.class);
				break;
			case R.id.mine_fragment_coupons://优惠券
				intent = new Intent(ctx, CouponsListActivity.class);
				// Here "type" is an int extra, while the WebActivity branches below put it as a
				// String, so each receiving activity has to read the matching type.
				intent.putExtra("type", 1);
				break;
			case R.id.mine_fragment_tz:
				// Both WebActivity entries differ only in the string "type" extra: "4" for this
				// tile and "5" for the forum history row.
				intent = new Intent(ctx, WebActivity.class);
				intent.putExtra("type", "4");
				break;
			case R.id.forum_browsing_history_layout://论坛浏览历史
				intent = new Intent(ctx, WebActivity.class);
				intent.putExtra("type", "5");
				break;
			case R.id.mine_fragment_gm_linear1://商城购买订单1
				// Each order tile passes an order_type for its group ("1" here, "2" for rental,
				// "3" for service) and an order_status that the order screen receives unchanged.
				intent = new Intent(ctx,MyPurchaseOrderActivity.class);
				intent.putExtra("order_type", "1");
				intent.putExtra("order_status", "2");
				break;
			case R.id.mine_fragment_gm_linear2://商城购买订单2
				intent = new Intent(ctx,MyPurchaseOrderActivity.class);
				intent.putExtra("order_type", "1");
				intent.putExtra("order_status", "3");
				break;
			case R.id.mine_fragment_gm_linear3://商城购买订单3
				intent = new Intent(ctx,MyPurchaseOrderActivity.class);
				intent.putExtra("order_type", "1");
				intent.putExtra("order_status", "4");
				break;
			case R.id.mine_fragment_gm_linear4://商城购买订单4
				intent = new Intent(ctx,MyPurchaseOrderActivity.class);
				intent.putExtra("order_type", "1");
				intent.putExtra("order_status", "7");
				break;
			case R.id.mine_fragment_gm_linear5://商城购买订单5
				intent = new Intent(ctx,MyPurchaseOrderActivity.class);
				intent.putExtra("order_type", "1");
				intent.putExtra("order_status", "9");
				break;
			case R.id.mine_fragment_gm_linear6://商城购买订单6
				intent = new Intent(ctx,MyPurchaseOrderActivity.class);
				intent.putExtra("order_type", "1");
				intent.putExtra("order_status", "8");
				break;
			case R.id.mine_fragment_zl_linear1://租赁订单1
				intent = new Intent(ctx, MyRentalOrderActivty.class);
				intent.putExtra("order_type", "2");
				intent.putExtra("order_status", "2");
				break;
			case R.id.mine_fragment_zl_linear2://租赁订单2
				intent = new Intent(ctx,MyRentalOrderActivty.class);
				intent.putExtra("order_type", "2");
				intent.putExtra("order_status", "3");
				break;
			case R.id.mine_fragment_zl_linear3://租赁订单3
				intent = new Intent(ctx,MyRentalOrderActivty.class);
				intent.putExtra("order_type", "2");
				intent.putExtra("order_status", "13");
				break;
			case R.id.mine_fragment_zl_linear4://租赁订单4
				intent = new Intent(ctx,MyRentalOrderActivty.class);
				intent.putExtra("order_type", "2");
				intent.putExtra("order_status", "7");
				break;
			case R.id.mine_fragment_zl_linear5://租赁订单5
				intent = new Intent(ctx, MyRentalOrderActivty.class);
				intent.putExtra("order_type", "2");
				intent.putExtra("order_status", "9");
				break;
			case R.id.mine_fragment_zl_linear6://租赁订单6
				intent = new Intent(ctx, MyRentalOrderActivty.class);
				intent.putExtra("order_type", "2");
				intent.putExtra("order_status", "8");
				break;
			case R.id.mine_fragment_fw_linear1://服务订单1
				intent = new Intent(ctx,MyServiceOrderActivity.class);
				intent.putExtra("order_type", "3");
				intent.putExtra("order_status", "15");
				break;
			case R.id.mine_fragment_fw_linear2://服务订单2
				intent = new Intent(ctx,MyServiceOrderActivity.class);
				intent.putExtra("order_type", "3");
				intent.putExtra("order_status", "16");
				break;
			case R.id.mine_fragment_fw_linear3://服务订单3
				intent = new Intent(ctx,MyServiceOrderActivity.class);
				intent.putExtra("order_type", "3");
				intent.putExtra("order_status", "5");
				break;
			// Its place in the switch does not matter; the case is chosen by view id alone.
			case R.id.mine_fragment_fw_linear6://服务订单6
				intent = new Intent(ctx,MyServiceOrderActivity.class);
				intent.putExtra("order_type", "3");
				intent.putExtra("order_status", "8");
				break;
			case R.id.mine_fragment_fw_linear4://服务订单4
				intent = new Intent(ctx,MyServiceOrderActivity.class);
				intent.putExtra("order_type", "3");
				intent.putExtra("order_status", "7");
				break;
			case R.id.mine_fragment_fw_linear5://服务订单5
				intent = new Intent(ctx, MyServiceOrderActivity.class);
				intent.putExtra("order_type", "3");
				intent.putExtra("order_status", "9");
				break;
				
			}
			if(intent != null){
				ctx.startActivity(intent);
			}
		}
	};
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Only logs visibility changes; no data is reloaded here.
			SysPrintUtil.pt("页面被显示", "");
		}else{
			SysPrintUtil.pt("页面被隐藏", "");
		}
	}
	
	/**
	 * Written by the getOtherNumData thread just before it posts 1001, and read only by mnhandler.
	 */
	private Map<String, String> mmap;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment and can touch views.
	 */
	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				num1.setText(mmap.get("produce_service_num"));
				num2.setText(mmap.get("shop_num"));
				num3.setText(mmap.get("news_num"));
				break;
			case 1002://数据为空
				ToastUtil.showToast(context, context.getResources().getString(R.string.no_data), 0);
				break;
			case 1003://数据异常
				// A 1003 becomes a network-error toast when no connection is available, and a
				// data-error toast otherwise.
				if(!NetworkCheckUtil.isNetworkConnected(context)){
					ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), 0);
				}else{
					ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), 0);
				}
				break;
			}
		}
	};

	/**
	 * Holds the three order-count groups parsed by getOrderNumData.
	 */
	private OrderNumBean orderNumBean;
	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// Each group is checked on its own; a group missing from the reply leaves its
				// badges as they were.
				if(orderNumBean.produceSaleMapBean != null){
					setViewNumShow(gmOrder1,orderNumBean.produceSaleMapBean.payment);
					setViewNumShow(gmOrder2,orderNumBean.produceSaleMapBean.send);
					setViewNumShow(gmOrder3,orderNumBean.produceSaleMapBean.receive);
					setViewNumShow(gmOrder4,orderNumBean.produceSaleMapBean.eval);
					setViewNumShow(gmOrder5,orderNumBean.produceSaleMapBean.sale_service);};
				if(orderNumBean.produceRentMapBean != null){
					setViewNumShow(zlOrder1,orderNumBean.produceRentMapBean.payment);
					setViewNumShow(zlOrder2,orderNumBean.produceRentMapBean.send);
					setViewNumShow(zlOrder3,orderNumBean.produceRentMapBean.back);
					setViewNumShow(zlOrder4,orderNumBean.produceRentMapBean.eval);
					setViewNumShow(zlOrder5,orderNumBean.produceRentMapBean.sale_service);};
				if(orderNumBean.serviceMapBean != null){
					setViewNumShow(fwOrder1,orderNumBean.serviceMapBean.collocationing);
					setViewNumShow(fwOrder2,orderNumBean.serviceMapBean.collocationed);
					setViewNumShow(fwOrder3,orderNumBean.serviceMapBean.receive);
					setViewNumShow(fwOrder4,orderNumBean.serviceMapBean.eval);
					setViewNumShow(fwOrder5,orderNumBean.serviceMapBean.sale_service);
					setViewNumShow(fwOrder6,orderNumBean.serviceMapBean.end_server);};
				break;
			case 1002://数据为空
				ToastUtil.showToast(context, context.getResources().getString(R.string.no_data), 0);
				break;
			case 1003://数据异常
				if(!NetworkCheckUtil.isNetworkConnected(context)){
					ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), 0);
				}else{
					ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), 0);
				}
				break;
			}
		}
	};

	/**
	 * Result of getUserData; mhhandler reads its fields only after the thread has posted.
	 */
	private UserBean fetchedUser;
	private Handler mhhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// 服务器返回的资料不含手机号和明文密码，沿用已存的
				fetchedUser.mobile = userBean.mobile;
				fetchedUser.password = userBean.password;
				// The copy above happens first so the record saved here still holds the stored
				// mobile and password.
				UserInfoUtil.rememberUserInfo(context, fetchedUser);
				// The avatar address is a fixed base followed by header_url, with default_img
				// shown while it loads or if it fails.
				BitmapManager.INSTANCE.loadBitmap("http://cdn.example/"+fetchedUser.header_url, headImg,R.drawable.default_img, true);
				userName.setText(fetchedUser.user_name);
				break;
			case 1002://数据为空
				// Code 1002 covers both a null parse and a code other than "100"; the toast shows
				// the message text the server returned.
				ToastUtil.showToast(context, fetchedUser.message, 0);
				break;
			case 1003://数据异常
				ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), 0);
				break;
			}
		}
	};

	/**
	 * Has no 1002 branch, so an empty coupon count leaves the previous text in place.
	 */
	private Handler cmhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// Appends the counter character to the count, so a count of "3" shows as "3张".
				couponsText.setText(couponsNum+"张");
				break;
			case 1003://数据异常
				if(!NetworkCheckUtil.isNetworkConnected(context)){
					ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), 0);
				}else{
					ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), 0);
				}
				break;
			}
		}
	};

	/**
	 * The string must parse as an integer, or Integer.valueOf throws. For example, "3" shows the
	 * badge with text 3, while "0" or "-1" hides it.
	 */
	private void setViewNumShow(TextView textView,String numStr) {
		if(Integer.valueOf(numStr)>0){
			textView.setVisibility(View.VISIBLE);
			textView.setText(numStr);}
		else{
			textView.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 获取其它数量
	 */
	private void getOtherNumData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				// The "type" code picks the server operation; the same endpoint serves
				// getOrderNumData, getUserData and getGoodsData with other codes.
				list.add(new Parameter("type", "83"));
				list.add(new Parameter("user_id", userBean.user_id));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为2222:", jsonData);
					
					// A null map from the parser means no data and becomes 1002; any exception
					// from the post or the parse becomes 1003.
					mmap = JsonUtil.getOtherNumData(jsonData);
					if(mmap != null){
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// Posted on every path, so the handler always hears back from this thread once.
				mnhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取订单数据
	 */
	private void getOrderNumData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "66"));
				list.add(new Parameter("user_id", userBean.user_id));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为333:", jsonData);
					// Assigned before the message is posted, so mchandler reads the new value.
					orderNumBean = JsonUtil.getOrderNumData(jsonData);
					if(orderNumBean != null){
						msg.what = 1001;
					}else{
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
	 * 获取用户数据
	 */
	private void getUserData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "63"));
				list.add(new Parameter("user_id", userBean.user_id));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为aaaa:", jsonData);
					
					fetchedUser = JsonUtil.getLoginData(jsonData);
					// Success requires both a parsed user and a code equal to "100"; a reply that
					// parses but has any other code counts as 1002.
					if(fetchedUser != null && fetchedUser.code.equals("100")){
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mhhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取优惠券
	 */
	private void getGoodsData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "94"));
				list.add(new Parameter("user_id", userBean.user_id));
				// Asks for one item on the first page, since only the count that JsonUtil extracts
				// is used, not a list.
				list.add(new Parameter("page", "1"));
				list.add(new Parameter("size", "1"));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					
					couponsNum = JsonUtil.getCouponsNumData(jsonData);
					// If the parser returns null, this equals call throws inside the try and the
					// result is reported as 1003 instead of 1002.
					if(!couponsNum.equals("")){
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				cmhandler.sendMessage(msg);
			}
		}).start();
	}

	private List<SysMsgBean> sysMsgList;
	/**
	 * Handles only 1001; on 1002 or 1003 the badge keeps the state onResume gave it from the
	 * stored read flag.
	 */
	private Handler mxhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				long lastMsgTime = UserInfoUtil.getMsgTime(context);//上次查看消息的时间
				// get(0) is reached only on 1001, which the thread sends only for a non-empty
				// list.
				String sysMsgTimeStr = sysMsgList.get(0).create_time;
				long sysMsgTime = TimeUtil.getTime2(sysMsgTimeStr);
				// Any difference shows the badge, not only a newer message. For example, a stored
				// time of 1000 and a message time of 1000 hide it, while 1200 or 900 show it.
				if((sysMsgTime-lastMsgTime) != 0){
					headRightNum.setVisibility(View.VISIBLE);
				}else{
					headRightNum.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	/**
	 * 获取系统消息数据
	 */
	private void getSysMsgData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "65"));
				list.add(new Parameter("user_id", userBean.user_id));
				// Asks for the newest single message of message_type 1, and posts to a different
				// endpoint path than the other four requests.
				list.add(new Parameter("message_type", "1"));
				list.add(new Parameter("page", "1"));
				list.add(new Parameter("size", "1"));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					
					sysMsgList = JsonUtil.getSysMsgData(jsonData);
					if(sysMsgList != null && sysMsgList.size()>0){
						msg.what = 1001;
					}else{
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initViews.
		context.unregisterReceiver(receiveBroadCast);
	}
	
	public class ReceiveBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered without a handler, so this runs on the main thread; it ignores the
			// intent's contents and only shows the badge.
			headRightNum.setVisibility(View.VISIBLE);
		}
	}
}
