/*
 * Shows a paged hotel list from a server, filtered by city, hotel type and sort order and tied to
 * an account id. Startup first requests the hotel types on a worker thread. mnhandler then takes
 * the first type as the default filter and asks for the first list page, which mchandler puts into
 * the adapter on the main thread. The filter fields, page and isLoad are shared between the main
 * thread and the worker threads. Each popup choice, pull-to-refresh and table-number result
 * changes one field, resets paging and refetches. Load-more advances the page, and mchandler rolls
 * that back if the request fails.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.CityListAdapter;
import com.oblania.daoxila.adapter.HotelListAdapter;
import com.oblania.daoxila.adapter.ScreenListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.GoodsTypeBean;
import com.oblania.daoxila.bean.HotelListBean;
import com.oblania.daoxila.bean.HotelTypeBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/****************************************
 * 功能说明: 酒店列表
 ****************************************/
public class HotelListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	
	private LinearLayout headLeft;
	private LinearLayout headRight;
	private LinearLayout headRightTwo;
	private TextView headTitle;
	private RelativeLayout rela1;
	private RelativeLayout rela2;
	private RelativeLayout rela3;
	private TextView text1;
	private ImageView img1;
	private TextView line1;
	/**
	 * Index of the highlighted row in the sort popup (initPopWindow), which belongs to the third
	 * tab, not the first; 0 matches px "0".
	 */
	private int pos1 = 0;
	private TextView text2;
	private ImageView img2;
	private TextView line2;
	/**
	 * Index of the highlighted row in the hotel-type popup; 0 agrees with mnhandler defaulting
	 * hotel_type to the first type.
	 */
	private int pos2 = 0;
	private TextView text3;
	private ImageView img3;
	private TextView line3;
	/**
	 * texts, imgs and lines are parallel arrays indexed 0 to 2 for the city, type and sort tabs,
	 * and setColorShow depends on that shared order.
	 */
	private TextView[] texts;
	private ImageView[] imgs;
	private TextView[] lines;
	/**
	 * Built once in initView; its isClick flags are changed by the city popup and kept between
	 * openings.
	 */
	private List<BaseBean> provinceList = new ArrayList<BaseBean>();
	/**
	 * Sent URL-encoded as the city parameter; an empty string is sent until a city is picked.
	 */
	private String city = "";	//城市
	private String hotel_type = "";	//类型
	/**
	 * Sort id sent as px; the values come from the ids array in initPopWindow.
	 */
	private String px = "0"; //排序
	private XListView listView;
	private HotelListAdapter adapter;		//酒店列表适配器
	private List<HotelTypeBean> typeList;
	private List<HotelListBean> hotelList;
	private PopupWindow popupWindow;
	/**
	 * True only while a load-more request is in flight or being handled, so mchandler can tell an
	 * appended page from a fresh first page and knows when to roll page back.
	 */
	private boolean isLoad = false;
	/**
	 * One-based page number sent with each list request.
	 */
	private int page = 1;
	/**
	 * Page size; mchandler compares result sizes with the literal 10, so the two must change
	 * together.
	 */
	private String size = "10";
	private LinearLayout progressLinear;
	private Context context;
	/**
	 * Account id sent with every list request; replaced by the value TableNumberActivity returns.
	 */
	private String acc_id = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_list_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}
	
	private void initView() {
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("酒店");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightTwo = (LinearLayout) findViewById(R.id.head_right_two);
		rela1 = (RelativeLayout) findViewById(R.id.hotel_list_activity_rela1);
		rela2 = (RelativeLayout) findViewById(R.id.hotel_list_activity_rela2);
		rela3 = (RelativeLayout) findViewById(R.id.hotel_list_activity_rela3);
		text1 = (TextView) findViewById(R.id.hotel_list_activity_text1);
		text2 = (TextView) findViewById(R.id.hotel_list_activity_text2);
		text3 = (TextView) findViewById(R.id.hotel_list_activity_text3);
		texts = new TextView[3];
		texts[0] = text1;
		texts[1] = text2;
		texts[2] = text3;
		img1 = (ImageView) findViewById(R.id.hotel_list_activity_img1);
		img2 = (ImageView) findViewById(R.id.hotel_list_activity_img2);
		img3 = (ImageView) findViewById(R.id.hotel_list_activity_img3);
		imgs = new ImageView[3];
		imgs[0] = img1;
		imgs[1] = img2;
		imgs[2] = img3;
		line1 = (TextView) findViewById(R.id.hotel_list_activity_line1);
		line2 = (TextView) findViewById(R.id.hotel_list_activity_line2);
		line3 = (TextView) findViewById(R.id.hotel_list_activity_line3);
		lines = new TextView[3];
		lines[0] = line1;
		lines[1] = line2;
		lines[2] = line3;
		
		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.GONE);
		
		listView = (XListView) findViewById(R.id.hotel_list_activity_listView);
		// Load-more stays off until mchandler receives a full page.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		adapter = new HotelListAdapter(context);
		listView.setAdapter(adapter);
		
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		headRightTwo.setOnClickListener(this);
		rela1.setOnClickListener(this);
		rela2.setOnClickListener(this);
		rela3.setOnClickListener(this);
		
		// The type reply, handled in mnhandler, starts the first hotel list request, so none is
		// sent here.
		getGoodsTypeData();
		
		// The first province starts selected; initPopWindow3 reads element 0, so at least one
		// province is expected.
		List<String> list = getProvince();
		for (int i = 0; i < list.size(); i++) {
			BaseBean bean = new BaseBean();
			bean.title = list.get(i);
			if (i == 0) {
				bean.isClick = true;
			} else {
				bean.isClick = false;
			}
			provinceList.add(bean);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Tab clicks highlight their tab first and then open that tab's popup.
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right_two:
			startActivity(new Intent(context, HotelSearchActivity.class));
			break;
		case R.id.head_right:	//桌号按钮
			// Request code 100 is the one onActivityResult checks for.
			startActivityForResult(new Intent(context, TableNumberActivity.class), 100);
			break;
		case R.id.hotel_list_activity_rela1: //城市选择
			setColorShow(0);
			initPopWindow3(v);
			break;
		case R.id.hotel_list_activity_rela2: //筛选
			setColorShow(1);
			// typeList is filled by the type request's worker thread, so until that reply arrives,
			// or if it was empty, a toast is shown instead of the popup.
			if (typeList != null && typeList.size() > 0) {
				initPopWindow1(v, typeList);
			}else {
				ToastUtil.showToast(context, getResources().getString(R.string.no_type_c), Toast.LENGTH_SHORT);
			}
			break;
		case R.id.hotel_list_activity_rela3: //排序
			setColorShow(2);
			initPopWindow(v);
			break;

		default:
			break;
		}
		
	}
	
	/**************************************************
	 * 功能说明: 设置界面选择效果
	 * 参数: pos:点击某一个index
	 **************************************************/
	private void setColorShow(int pos) {
		// Resets all three tabs to the grey style, then highlights only pos, which must be 0, 1 or
		// 2.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 200 with data is used; the new acc_id triggers a fresh first-page load.
		if (requestCode == 100 && resultCode == 200 && data != null) {
			acc_id = data.getStringExtra("acc_id");
			isLoad = false;
			page = 1;
			getHotelListData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts from page 1 and replaces the shown rows.
		isLoad = false;
		page = 1;
		getHotelListData();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; for example, page 2 becomes 3, and if the reply
		// is 1003 mchandler lowers it back to 2.
		isLoad = true;
		page++;
		getHotelListData();
	}
	
	/**
	 * Runs on the main thread and reads the list that the worker thread put in the message.
	 * Refresh and load-more indicators are stopped for every outcome.
	 */
	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For message 1003 obj is never set, so hotelList becomes null; that branch does not
			// read it.
			hotelList = (List<HotelListBean>) msg.obj;
			progressLinear.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			switch (msg.what) {
			case 1001:
				// A short page means there is no more to load: 7 rows turn load-more off, while
				// exactly 10 keep it on, and an empty next page then reaches 1002.
				if (hotelList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// isLoad is passed with the rows so the adapter learns whether they came from a
				// load-more request.
				adapter.addList(hotelList, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:	//无数据
				listView.setPullLoadEnable(false);
				// An empty load-more page leaves the rows already shown; an empty first page is
				// passed to the adapter in their place.
				if (isLoad) {
					ToastUtil.showToast(context, getResources().getString(R.string.no_more_data) ,Toast.LENGTH_SHORT);
				}else {
					adapter.addList(hotelList, isLoad);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, getResources().getString(R.string.no_data) ,Toast.LENGTH_SHORT);
				}
				break;
			case 1003:	//网络错误或者解析错误
				// Undoes onLoadMore's increment so the next load-more asks for the same page
				// again.
				if (isLoad) {
					page--;
				}
				// A connectivity check separates network failures from server or parse failures
				// for the toast text.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error) ,Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		};
	}; 
	
	/**************************************************
	 * 功能说明: 获取酒店列表数据 90
	 * 返回类型:void
	 **************************************************/
	private void getHotelListData() {
		// The worker reads the filter fields and page when it runs, not when this method is
		// called; several requests can be in flight, and each reply is handled in the order its
		// message arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				try {
					// Request type 90 asks for the hotel list.
					list.add(new Parameter("type", "90"));
					// Only city is URL-encoded; UTF-8 is a charset every Java platform must
					// support, so this catch is not expected to run.
					list.add(new Parameter("city", URLEncoder.encode(city, "UTF-8"))); 
					list.add(new Parameter("hotel_type", hotel_type)); 
					list.add(new Parameter("px", px));
					list.add(new Parameter("page", page+""));
					list.add(new Parameter("size", size));
					list.add(new Parameter("acc_id", acc_id));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				try {
					// Blocking POST on the worker thread; an exception from it or from parsing
					// turns the message into 1003.
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为321:", jsonData);
					// Each response is handed to mchandler in the message. A null or empty result
					// becomes message 1002.
					List<HotelListBean> result = JsonUtil.getHotelListData(jsonData);
					msg.obj = result;
					if (result == null || result.size() <=0) {
						msg.what = 1002;
					} else {
						msg.what = 1001;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// Hands the result to the main thread, where mchandler may touch views.
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Handles the hotel-type reply: success picks the first type as the default filter and starts
	 * the first list request, 1003 shows an error toast, and 1002 matches no case, so no list
	 * loads until the user refreshes or picks a filter.
	 */
	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				// Index 0 here agrees with pos2 starting at 0, so the type popup highlights this
				// same type.
				hotel_type = typeList.get(0).id;
				getHotelListData();
				break;
			case 1003:
				if (NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		};
	}; 
	
	/**************************************************
	 * 功能说明: 获取酒店类型数据 88
	 * 返回类型:void
	 **************************************************/
	private void getGoodsTypeData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				// Request type 88 asks for the hotel types; no other parameters are sent.
				list.add(new Parameter("type", "88"));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为111:", jsonData);
					// Assigned on the worker thread and read later on the main thread by onClick
					// and mnhandler.
					typeList = JsonUtil.getHotelTypeData(jsonData);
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
	
	
	/**************************************************
	 * 功能说明: 排序
	 * 返回类型:void
	 **************************************************/
	private void initPopWindow(View v) {
		// A new view, adapter and rows are built each time the sort popup opens.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.screen_view, null);
		ListView listView = (ListView) view.findViewById(R.id.screen_item_listView);
		final ScreenListAdapter adapter = new ScreenListAdapter(context);
		listView.setAdapter(adapter);
		//初始化数据
		int[] strings = {R.string.moren, R.string.jiage_jiang, R.string.jiage_zhang, R.string.zs_jiang, R.string.zs_zhang};
		String[] ids = {"0", "1", "2", "3", "4"};
		List<GoodsTypeBean> list = new ArrayList<GoodsTypeBean>();
		
		for (int i = 0; i < strings.length; i++) {
			GoodsTypeBean bean = new GoodsTypeBean();
			bean.name = getResources().getString(strings[i]);
			bean.id = ids[i];
			// pos1 keeps the last choice highlighted when the popup is built again.
			if (i == pos1) {
				bean.isClick = true;
			} else {
				bean.isClick = false;
			}
			list.add(bean);
		}
		adapter.addList(list);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// Clears every flag and then marks only the tapped row, keeping a single
				// selection.
				List<GoodsTypeBean> beanList = adapter.getAll();
				for (int i = 0; i < beanList.size(); i++) {
					beanList.get(i).isClick = false;
				}
				
				pos1 = position;
				beanList.get(position).isClick = true;
				adapter.addList(beanList);
				adapter.notifyDataSetChanged();
				
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// The sort label goes on the third tab, and the list reloads from page 1 with the
				// new px.
				text3.setText(beanList.get(position).name);
				px = beanList.get(position).id;
				isLoad = false;
				page = 1;
				getHotelListData();
			}
		});
		
		// Each popup replaces the popupWindow field, and the dismiss handlers read the field, so
		// they close the most recently shown popup.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		// A non-null background is what lets a focusable PopupWindow handle the back key on older
		// Android releases.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// The popup fills the screen below the tab, so clicks on its root view outside the list
		// close it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	
	
	
	/**************************************************
	 * 功能说明: 酒店类型列表弹框
	 * 返回类型:void
	 **************************************************/
	private void initPopWindow1(View v, List<HotelTypeBean> typeList) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.screen_view, null);
		ListView listView = (ListView) view.findViewById(R.id.screen_item_listView);
		final ScreenListAdapter adapter = new ScreenListAdapter(context);
		listView.setAdapter(adapter);
		List<GoodsTypeBean> list = new ArrayList<GoodsTypeBean>();
		
		// Rows mirror typeList in server order, with pos2 marking the previous choice.
		for (int i = 0; i < typeList.size(); i++) {
			GoodsTypeBean bean = new GoodsTypeBean();
			bean.name = typeList.get(i).name;
			bean.id = typeList.get(i).id;
			if (i == pos2) {
				bean.isClick = true;
			} else {
				bean.isClick = false;
			}
			list.add(bean);
		}
		adapter.addList(list);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				List<GoodsTypeBean> beanList = adapter.getAll();
				for (int i = 0; i < beanList.size(); i++) {
					beanList.get(i).isClick = false;
				}
				
				pos2 = position;
				beanList.get(position).isClick = true;
				adapter.addList(beanList);
				adapter.notifyDataSetChanged();
				
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				text2.setText(beanList.get(position).name);
				// The chosen type id becomes the hotel_type filter, and the list reloads from page
				// 1.
				hotel_type = beanList.get(position).id;
				isLoad = false;
				page = 1;
				getHotelListData();
			}
		});
		
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	
	/**************************************************
	 * 功能说明: 城市选择
	 * 返回类型:void
	 **************************************************/
	private void initPopWindow3(View v) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout holds two lists side by side: provinces in the first and that province's
		// cities in the second.
		View view = inflater.inflate(R.layout.city_choose_item, null);
		ListView listView1 = (ListView) view.findViewById(R.id.city_choose_item_listView1);
		ListView listView2 = (ListView) view.findViewById(R.id.city_choose_item_listView2);
		
		final CityListAdapter adapter1 = new CityListAdapter(context, 1);
		final CityListAdapter adapter2 = new CityListAdapter(context, 2);
		listView1.setAdapter(adapter1);
		adapter1.addList(provinceList);
		adapter1.notifyDataSetChanged();
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// A province tap marks only that province in provinceList and rebuilds the city
				// list for it, with its first city marked.
				BaseBean bean1 = provinceList.get(position);
				List<BaseBean> list = adapter1.getAll();
				
				for (int i = 0; i < provinceList.size(); i++) {
					if (i == position) {
						provinceList.get(position).isClick = true;
					} else {
						provinceList.get(i).isClick = false;
					}
				}
				adapter1.addList(list);
				adapter1.notifyDataSetChanged();
				
				// getCity is looked up by the province's display title.
				List<String> cityNames = getCity(bean1.title);
				List<BaseBean> list2 = new ArrayList<BaseBean>();
				for (int j = 0; j < cityNames.size(); j++) {
					BaseBean bean2 = new BaseBean();
					bean2.title = cityNames.get(j);
					if (j == 0) {
						bean2.isClick = true;
					} else {
						bean2.isClick = false;
					}
					list2.add(bean2);
				}
				adapter2.addList(list2);
				adapter2.notifyDataSetChanged();
				
			}
		});
		
		listView2.setAdapter(adapter2);
		
		// When the popup opens, the city list is filled for the first province.
		List<String> cityNames = getCity(provinceList.get(0).title);
		List<BaseBean> list2 = new ArrayList<BaseBean>();
		for (int j = 0; j < cityNames.size(); j++) {
			BaseBean bean = new BaseBean();
			bean.title = cityNames.get(j);
			if (j == 0) {
				bean.isClick = true;
			} else {
				bean.isClick = false;
			}
			list2.add(bean);
		}
		adapter2.addList(list2);
		adapter2.notifyDataSetChanged();
		
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// A city tap stores the displayed title as the city filter, shows it on the first
				// tab and reloads from page 1; the title is URL-encoded only when the request is
				// built.
				List<BaseBean> beanList = adapter2.getAll();
				city = beanList.get(position).title;
				
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				text1.setText(city);
				isLoad = false;
				page = 1;
				getHotelListData();
			}
		});
		
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	
}
