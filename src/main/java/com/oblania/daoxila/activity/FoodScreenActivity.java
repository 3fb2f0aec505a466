/*
 * Lists food goods for one kind, which is passed in by intent, with sort and sub-type filters,
 * pull-to-refresh, paging and a cart count badge. Each request runs on a new thread that posts
 * parameters over HTTP, parses the JSON reply and sends a Message to one of three Handlers, which
 * update the views on the main thread. The Message what code follows one scheme: 1001 means data,
 * 1002 means empty and 1003 means an exception. Filter and tab clicks change sort_type or
 * typeIdStr and then call getGoodsData. goodsSeq makes sure only the newest goods reply is
 * applied.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.FoodScreenListAdapter;
import com.oblania.daoxila.adapter.ScreenListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.GoodsTypeBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.PosBean;
import com.oblania.daoxila.bean.ScreenTypeBean;
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.bean.ShopCartBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.impl.MyLocationListener;
import com.oblania.daoxila.impl.PopClickListener;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 美食筛选界面
 */
public class FoodScreenActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, PopClickListener,MyLocationListener {

	private LinearLayout headLeft;
	private TextView headTitle;
	private Context context;
	private XListView listView;
	private FoodScreenListAdapter adapter;
	/**
	 * True while the current goods request appends a next page, false when it replaces the list.
	 * It is set by onRefresh and onLoadMore.
	 */
	private boolean isLoad = false;
	private LinearLayout progressLinear;
	private List<ServiceListBean> seviceList;
	/**
	 * The 1-based page sent to the server. It is reset to 1 on refresh and stepped back after a
	 * failed load-more.
	 */
	private int page = 1;
	/**
	 * Counts getGoodsData calls; the goods handler ignores any reply whose tag differs from this
	 * latest value.
	 */
	private int goodsSeq = 0;
	private String produce_kind_id = "";
	/**
	 * Sort code sent as sort_type: "0" to "3" come from the sort popup, "4" or "5" from the second
	 * tab.
	 */
	private String sort_type = "0";
	/**
	 * Index of the chosen row in the sort popup, used to check that row again when the popup is
	 * rebuilt.
	 */
	private int pos1 = 0;
	private PopupWindow popupWindow;
	private RelativeLayout headRight;
	private TextView headRightText;
	private TextView headRightTextNum;
	
	private RelativeLayout rela1,rela2,rela3;
	private TextView text1,text2,text3;
	private TextView[] texts;
	private ImageView img1,img2,img3;
	private ImageView[] imgs;
	private TextView line1,line2,line3;
	private TextView[] lines;
	private boolean popShowTag=true;
	/**
	 * Alternates the second tab between sort_type "4" and "5"; true means the next click picks
	 * "4".
	 */
	private boolean xlTag=true;
	
	private String typeName="";
	private String order_type="";
	
	private List<String> idList=new ArrayList<String>();
	/**
	 * Comma-joined idList, sent as children_type. It stays empty until a sub-type selection is
	 * made.
	 */
	private String typeIdStr="";
	
	private List<ScreenTypeBean> typeList;
	private List<ShopCartBean> shopCarList;
	private UserBean userBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_screen_activity);
		ExitApplication.getInstance().addActivity(this);
		context = FoodScreenActivity.this;
		init();
		initView();
	}

	private void initView() {
		if (getIntent() != null) {
			// The kind id, header title and order type come from the launching intent. order_type
			// is passed both to the list adapter and to the cart screen.
			produce_kind_id = getIntent().getStringExtra("produce_kind_id");
			typeName=getIntent().getStringExtra("typeName");
			order_type=getIntent().getStringExtra("order_type");
		}
		userBean=UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(typeName);
		
		headRight = (RelativeLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightTextNum = (TextView) findViewById(R.id.head_right_num);
		
		headRightText.setBackgroundResource(R.drawable.gouwuche);
		
		rela1=(RelativeLayout) findViewById(R.id.food_screen_activity_rela1);
		rela2=(RelativeLayout) findViewById(R.id.food_screen_activity_rela2);
		rela3=(RelativeLayout) findViewById(R.id.food_screen_activity_rela3);
		
		text1=(TextView) findViewById(R.id.food_screen_activity_text1);
		text2=(TextView) findViewById(R.id.food_screen_activity_text2);
		text3=(TextView) findViewById(R.id.food_screen_activity_text3);
		texts=new TextView[]{text1,text2,text3};
		
		img1=(ImageView) findViewById(R.id.food_screen_activity_img1);
		img2=(ImageView) findViewById(R.id.food_screen_activity_img2);
		img3=(ImageView) findViewById(R.id.food_screen_activity_img3);
		imgs=new ImageView[]{img1,img2,img3};
		
		line1=(TextView) findViewById(R.id.food_screen_activity_line1);
		line2=(TextView) findViewById(R.id.food_screen_activity_line2);
		line3=(TextView) findViewById(R.id.food_screen_activity_line3);
		lines=new TextView[]{line1,line2,line3};
		
		progressLinear=(LinearLayout) findViewById(R.id.progress_linear);
		// Hidden at first. getGoodsTypeData shows it, and the goods handler hides it when a goods
		// reply arrives.
		progressLinear.setVisibility(View.GONE);
		
		listView = (XListView) findViewById(R.id.food_screen_activity_listView);
		// Load-more stays off until a full page of 10 arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		rela1.setOnClickListener(this);
		rela2.setOnClickListener(this);
		rela3.setOnClickListener(this);
		
		// Registers this activity to receive popup selections through getClickBean and location
		// results through the two location callbacks.
		setClickData(this);
		setLocationListener(this);
		
		adapter = new FoodScreenListAdapter(context,order_type);
		listView.setAdapter(adapter);
		
		// Both loads start on separate threads; the type load fills typeList for the third tab.
		getGoodsTypeData();
		getGoodsData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		userBean=UserInfoUtil.getUserInfo(context);
		// Refreshes the cart badge on every return to this screen, but only when a user is logged
		// in (non-empty user_id).
		if(!userBean.user_id.equals("")){
			getShopCarData();
		}
	}
	
	/**
	 * popwindow选择后回掉方法
	 */
	@Override
	public void getClickBean(PosBean posBean,int type) {
		// Only type 100 is handled: it rebuilds the sub-type filter from the entries of condList
		// whose isClick is set. For example, checked ids "3" and "7" give typeIdStr "3,7", and
		// none checked gives "". If condList is null or empty, typeIdStr keeps its old value, but
		// the goods list is still reloaded.
		if(type==100){
			idList.clear();
			if(condList!=null&&condList.size()>0){
				for(int i=0;i<condList.size();i++){
					ScreenTypeBean bean=condList.get(i);
					if(bean.isClick==true){
						idList.add(bean.produce_type_id);
					}
				}
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<idList.size();i++){
					sb.append(idList.get(i)+",");
				}
				// Drops the trailing comma that the loop adds after the last id.
				if(sb.length()>0){
					typeIdStr=sb.substring(0, sb.length()-1);
				}else{
					typeIdStr="";
				}
			}
			getGoodsData();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.food_screen_activity_rela1:
			// Highlights the clicked tab before opening the sort popup.
			setColorShow(0);
			initPopWindow(view);
			break;
		case R.id.food_screen_activity_rela2:
			setColorShow(1);
			// Each click flips between the two sort codes, so the first click sends "4" and the
			// next sends "5".
			if(xlTag){
				sort_type="4";
				xlTag=false;
			}else{
				sort_type="5";
				xlTag=true;
			}
			getGoodsData();
			break;
		case R.id.food_screen_activity_rela3:
			setColorShow(2);
			// The type popup needs typeList from getGoodsTypeData. If that list has not arrived
			// yet or came back empty, a toast is shown instead.
			if(typeList!=null&&typeList.size()>0){
				initPopWindow2(view,typeList);
			}else{
				ToastUtil.showToast(context, getResources().getString(R.string.no_type_c), 0);
			}
			break;
		case R.id.head_right:
			userBean=UserInfoUtil.getUserInfo(context);
			if (userBean.user_id.equals("")) {// 用户还没登录
				Intent intent1 = new Intent(context, LoginActivity.class);
				intent1.putExtra("type", "login");
				startActivityForResult(intent1, 200);
			} else {
				Intent intent = new Intent(context, ShopCartActivity.class);
				intent.putExtra("order_type", order_type);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Resets all three tabs to gray text, a gray arrow and a hidden underline, then marks tab pos.
	 * pos must be 0, 1 or 2 to index texts, imgs and lines.
	 */
	private void setColorShow(int pos) {
		for (int i = 0; i < texts.length; i++) {
			texts[i].setTextColor(getResources().getColor(R.color.gray_o));
			imgs[i].setBackgroundResource(R.drawable.gray_buttom_arrow);
			lines[i].setVisibility(View.INVISIBLE);
		}
		texts[pos].setTextColor(getResources().getColor(R.color.gray_h));
		imgs[pos].setBackgroundResource(R.drawable.black_buttom_arrow);
		lines[pos].setVisibility(View.VISIBLE);
	}

	@Override
	public void onRefresh() {
		// A refresh starts over at page 1 and replaces the list.
		isLoad = false;
		page = 1;
		getGoodsData();
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request so the thread sends the next page; a failed reply
		// lowers it again.
		isLoad = true;
		page++;
		getGoodsData();
	}
	
	private void getGoodsData() {
		// Tags this request so that a reply arriving after a newer request is dropped. For
		// example, if calls are tagged 4 and then 5, the reply tagged 4 is ignored even when it
		// arrives last.
		final int seq = ++goodsSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = seq;
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "12"));
				list.add(new Parameter("produce_kind_id", produce_kind_id));
				// page, sort_type and typeIdStr are read when the thread runs, not when
				// getGoodsData is called.
				list.add(new Parameter("page", page + ""));
				// Fixed page size of 10, which the handler's size check relies on.
				list.add(new Parameter("size", "10"));
				list.add(new Parameter("sort_type", sort_type));
				list.add(new Parameter("children_type", typeIdStr));
				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					List<ServiceListBean> data = JsonUtil.getGoodsData(jsonData);
					msg.obj = data;
					// 1001 is set for a non-empty list and 1002 for null or empty. msg.obj holds
					// the parsed result in both cases, so it can be null. After an exception
					// msg.obj is never set.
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

	private Handler mchandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A stale reply returns early and leaves the refresh and load-more indicators for the
			// newer reply to stop.
			if (msg.arg1 != goodsSeq) {
				return;
			}
			seviceList = (List<ServiceListBean>) msg.obj;
			progressLinear.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			switch (msg.what) {
			case 1001:
				// A page shorter than 10 is taken as the last one, so load-more is turned off; a
				// full page keeps it on.
				if (seviceList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				adapter.addList(seviceList, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
				listView.setPullLoadEnable(false);
				// During load-more, an empty reply only means there are no more pages, and the
				// list already shown stays. On a first page, the empty result is passed to the
				// adapter with isLoad false and a no-data toast is shown.
				if (isLoad) {
					ToastUtil.showToast(context,
							getResources().getString(R.string.no_more_data), 0);
				} else {
					adapter.addList(seviceList, isLoad);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context,
							getResources().getString(R.string.no_data), 0);
				}
				break;
			case 1003:
				if (isLoad) {
					// Undoes the increment from onLoadMore so the next pull asks for the same page
					// again.
					page--;
				}
				// The toast tells a missing network apart from a server or parsing failure.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(
							R.string.network_error), 0);
				} else {
					ToastUtil.showToast(context, getResources().getString(
							R.string.data_error), 0);
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	private void getGoodsTypeData() {
		progressLinear.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "54"));
				list.add(new Parameter("produce_kind_id", produce_kind_id));
				list.add(new Parameter("produce_id", "1"));
				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.10:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					typeList = JsonUtil.getGoodsTypeData(jsonData);
					// typeList is written by this thread and read later by the third tab's click
					// handler.
					if (typeList != null && typeList.size() > 0) {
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

	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only a failure is reported. Success and empty results need no view change, because
			// the third tab reads typeList when it is clicked.
			switch (msg.what) {
			case 1003:
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(
							R.string.network_error), 0);
				} else {
					ToastUtil.showToast(context, getResources().getString(
							R.string.data_error), 0);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Builds a full-screen dropdown of four sort choices below the clicked tab. Their ids "0" to
	 * "3" are sent as sort_type, and the row at pos1 starts checked.
	 */
	private void initPopWindow(View v) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.screen_view, null);
		ListView listView = (ListView) view.findViewById(R.id.screen_item_listView);
		final ScreenListAdapter adapter = new ScreenListAdapter(context);
		listView.setAdapter(adapter);
		int[] strings=new int[]{R.string.moren,R.string.jiage_jiang,
				R.string.jiage_zhang,R.string.xinyong};
		String[] ids=new String[]{"0","1","2","3"};
		List<GoodsTypeBean> list=new ArrayList<GoodsTypeBean>();
		for(int i=0;i<strings.length;i++){
			GoodsTypeBean bean=new GoodsTypeBean();
			bean.name=getResources().getString(strings[i]);
			bean.id=ids[i];
			if(i==pos1){
				bean.isClick=true;
			}else{
				bean.isClick=false;
			}
			list.add(bean);
		}
		adapter.addList(list);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				List<GoodsTypeBean> beanList = adapter.getAll();
				for (int j = 0; j < beanList.size(); j++) {
					beanList.get(j).isClick = false;
				}
				// Clears every check, marks the tapped row and stores its index in pos1 so the
				// next popup opens with it checked. For example, tapping the second row sets pos1
				// to 1 and sort_type to "1".
				pos1 = i;
				beanList.get(i).isClick = true;
				adapter.addList(beanList);
				adapter.notifyDataSetChanged();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				sort_type=beanList.get(i).id;
				getGoodsData();
			}
		});
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
		view.setFocusable(true); 
		view.setFocusableInTouchMode(true);
		// Tapping the popup's own background, outside the list rows, closes it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	

	@Override
	public void getLocationSuccess(BDLocation location) {}

	@Override
	public void getLocationFail(BDLocation location) {
		ToastUtil.showToast(context,
				getResources().getString(R.string.location_fail), 0);
	}
	
	/**
	 * Fetches the logged-in user's cart; the badge then shows the number of cart entries.
	 */
	private void getShopCarData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "6"));
				list.add(new Parameter("user_id", userBean.user_id));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为购物车:", jsonData);
					shopCarList=JsonUtil.getShopCarData(jsonData);
					// shopCarList is written here and read by mxhandler for the count.
					if (shopCarList!=null&&shopCarList.size() > 0) {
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

	private Handler mxhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1001 shows the entry count; empty or failed replies hide the badge.
			case 1001:
				headRightTextNum.setVisibility(View.VISIBLE);
				headRightTextNum.setText(shopCarList.size()+"");
				break;
			case 1002:
				headRightTextNum.setVisibility(View.GONE);
				break;
			case 1003:
				headRightTextNum.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
}
