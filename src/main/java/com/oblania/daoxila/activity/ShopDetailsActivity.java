package com.oblania.daoxila.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.HomeAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ShopInfoBean;
import com.oblania.daoxila.bean.SysMsgBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.fragment.OtherPerGoodsFragment;
import com.oblania.daoxila.fragment.OtherPerServiceFragment;
import com.oblania.daoxila.fragment.OtherPerWorksFragment;
import com.oblania.daoxila.impl.ShopDetailsCallBack;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.ShareUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.TimeUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;
import com.oblania.daoxila.view.XListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailsActivity extends FragmentActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private Context context;
	private TextView back;
	private ListView listView;
	private LayoutInflater mInflater;
	private UserBean userBean;

	private LinearLayout linear1, linear2, linear3;
	private TextView text1, text2, text3;
	private View line1, line2, line3;
	private TextView[] texts;
	private View[] views;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private ImageView phoneBtn, msgBtn, scBtn;
	private LinearLayout gyLinear;
	private String shop_id = "";
	private String service_type = "";
	private ShopInfoBean shopData;
	private OtherPerServiceFragment otherPerServiceFragment;
	private OtherPerGoodsFragment otherPerGoodsFragment;
	private OtherPerWorksFragment otherPerWorksFragment;

	private ImageView headImg;
	private TextView shopName;
	private ImageView vipImg;
	private TextView serviceNum;
	private TextView hpText;
	private TextView levelText;
	private RatingBar ratingBar;

	private BaseBean resultBean;
	// 广播接收
	private ReceiveBroadCast receiveBroadCast;
	private RelativeLayout headRightOne, headRightTwo;
	// 消息数目
	private TextView headRightNum;
	private List<SysMsgBean> sysMsgList;
	private ShopDetailsCallBack shopDetailsCallBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_details_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		mInflater = LayoutInflater.from(context);
		userBean = UserInfoUtil.getUserInfo(context);
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.oblania.daoxila.Im");
		context.registerReceiver(receiveBroadCast, filter);
		fm = getSupportFragmentManager();
		if (getIntent() != null) {
			shop_id = getIntent().getStringExtra("shop_id");
		}
		View view = mInflater.inflate(R.layout.shop_details_head_item, null);
		listView = (ListView) findViewById(R.id.other_person_activity_listView);
		listView.addHeaderView(view);
		HomeAdapter adapter = new HomeAdapter(context);
		listView.setAdapter(adapter);
		back = (TextView) findViewById(R.id.shop_details_activity_back);

		headRightOne = (RelativeLayout) findViewById(R.id.head_right_one);
		headRightTwo = (RelativeLayout) findViewById(R.id.head_right_two);
		headRightNum = (TextView) findViewById(R.id.head_right_msg_num);

		headImg = (ImageView) view
				.findViewById(R.id.other_person_activity_avater);
		shopName = (TextView) view.findViewById(R.id.other_person_activity_name);
		vipImg = (ImageView) view.findViewById(R.id.other_person_activity_vip);
		ratingBar = (RatingBar) view.findViewById(R.id.shop_details_activity_ratingbar);
		serviceNum = (TextView) view
				.findViewById(R.id.other_person_activity_service_num);
		hpText = (TextView) view.findViewById(R.id.other_person_activity_hp);
		levelText = (TextView) view.findViewById(R.id.other_person_activity_level);
		linear1 = (LinearLayout) view
				.findViewById(R.id.other_person_activity_linear1);
		linear2 = (LinearLayout) view
				.findViewById(R.id.other_person_activity_linear2);
		linear3 = (LinearLayout) view
				.findViewById(R.id.other_person_activity_linear3);
		text1 = (TextView) view.findViewById(R.id.other_person_activity_text1);
		text2 = (TextView) view.findViewById(R.id.other_person_activity_text2);
		text3 = (TextView) view.findViewById(R.id.other_person_activity_text3);
		line1 = (View) view.findViewById(R.id.other_person_activity_line1);
		line2 = (View) view.findViewById(R.id.other_person_activity_line2);
		line3 = (View) view.findViewById(R.id.other_person_activity_line3);
		texts = new TextView[] { text1, text2, text3 };
		views = new View[] { line1, line2, line3 };

		scBtn = (ImageView) findViewById(R.id.shop_details_activity_sc);
		msgBtn = (ImageView) findViewById(R.id.shop_details_activity_msg);
		phoneBtn = (ImageView) findViewById(R.id.shop_details_activity_phone);
		gyLinear = (LinearLayout) findViewById(R.id.shop_details_activity_gy);

		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);
		back.setOnClickListener(this);
		scBtn.setOnClickListener(this);
		msgBtn.setOnClickListener(this);
		phoneBtn.setOnClickListener(this);
		gyLinear.setOnClickListener(this);

		back.setOnClickListener(this);
		headRightOne.setOnClickListener(this);
		headRightTwo.setOnClickListener(this);

		loadFragment(1);

		getShopInfoData();// 获取商户信息

	}

	@Override
	protected void onResume() {
		super.onResume();
		userBean = UserInfoUtil.getUserInfo(context);
		if (!userBean.user_id.equals("")) {
			getSysMsgData();// 获取消息
		}

		boolean msgStat = UserInfoUtil.getMsgReadStat(context);
		if (msgStat) {
			headRightNum.setVisibility(View.GONE);
		} else {
			headRightNum.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right_two:
			new ShareUtil(context).share();
			break;
		case R.id.head_right_one:
			if (RongIM.getInstance() != null) {
				RongIM.getInstance().startConversationList(context);
			}
			break;
		case R.id.shop_details_activity_sc:
			if (shopData != null && shopData.is_store) {
				ToastUtil.showToast(context,
						getResources().getString(R.string.have_sc_dp), 0);
			} else {
				scBtn.setBackgroundResource(R.drawable.have_sc_img);
				getCollectData();
			}
			break;
		case R.id.shop_details_activity_msg:
			if (shopData != null) {
				RongIM.getInstance().startConversation(ShopDetailsActivity.this,
						Conversation.ConversationType.PRIVATE, shopData.user_id,
						shopData.shop_name);
			}
			break;
		case R.id.shop_details_activity_phone:
			if (shopData != null) {
				Uri uri = Uri.parse("tel:" + shopData.shop_mobile);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}

			break;
		case R.id.shop_details_activity_gy:
			if (shopData != null) {
				Intent intent = new Intent(context, HireActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", shopData);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				ToastUtil.showToast(context,
						getResources().getString(R.string.shop_data_error), 0);
			}

			break;
		case R.id.shop_details_activity_back:
			finish();
			break;
		case R.id.other_person_activity_linear1:
			loadFragment(0);
			break;
		case R.id.other_person_activity_linear2:
			loadFragment(1);
			break;
		case R.id.other_person_activity_linear3:
			loadFragment(2);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * @param pos
	 *            根据位置显示不同的界面
	 */
	private void loadFragment(int pos) {
		setTextColor(pos);
		setLineShow(pos);
		ft = fm.beginTransaction();
		if (otherPerServiceFragment != null) {
			ft.hide(otherPerServiceFragment);
		}
		if (otherPerGoodsFragment != null) {
			ft.hide(otherPerGoodsFragment);
		}
		if (otherPerWorksFragment != null) {
			ft.hide(otherPerWorksFragment);
		}

		switch (pos) {
		case 0:
			if (otherPerServiceFragment == null) {
				otherPerServiceFragment = new OtherPerServiceFragment(fm, shop_id);
				ft.add(R.id.other_person_activity_fragment,
						otherPerServiceFragment, "");
			} else {
				ft.show(otherPerServiceFragment);
			}

			break;
		case 1:
			if (otherPerGoodsFragment == null) {
				otherPerGoodsFragment = new OtherPerGoodsFragment(fm, shop_id);
				ft.add(R.id.other_person_activity_fragment, otherPerGoodsFragment, "");
			} else {
				ft.show(otherPerGoodsFragment);
			}
			break;
		case 2:
			if (otherPerWorksFragment == null) {
				otherPerWorksFragment = new OtherPerWorksFragment(shop_id);
				ft.add(R.id.other_person_activity_fragment, otherPerWorksFragment, "");
			} else {
				ft.show(otherPerWorksFragment);
			}
			break;

		default:
			break;
		}
		ft.commitAllowingStateLoss();
	}

	/**
	 * @param pos
	 *            设置字体颜色
	 */
	private void setTextColor(int pos) {
		for (int i = 0; i < texts.length; i++) {
			texts[i].setTextColor(getResources().getColor(R.color.gray_j));
		}
		texts[pos].setTextColor(getResources().getColor(R.color.gray_h));
	}

	/**
	 * @param pos
	 *            设置线条的显示效果
	 */
	private void setLineShow(int pos) {
		for (int i = 0; i < views.length; i++) {
			views[i].setVisibility(View.GONE);
		}
		views[pos].setVisibility(View.VISIBLE);
	}

	/**
	 * 获取商户信息
	 */
	private void getShopInfoData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "14"));
				list.add(new Parameter("shop_id", shop_id));
				list.add(new Parameter("page", "1"));
				list.add(new Parameter("size", "1"));
				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为14:", jsonData);
					shopData = JsonUtil.getShopInfoData(jsonData);
					if (shopData != null) {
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
			switch (msg.what) {
			case 1001:
				BitmapManager.INSTANCE.loadBitmap(
						"http://images.example/" + shopData.header_url,
						headImg,
						R.drawable.default_img,
						true);
				shopName.setText(shopData.shop_name);
				if (shopData.is_vip.equals("1")) {
					vipImg.setVisibility(View.VISIBLE);
				} else {
					vipImg.setVisibility(View.GONE);
				}
				serviceNum.setText(shopData.server_num);
				hpText.setText(shopData.niceEvalPercent);
				levelText.setText(shopData.level);
				if (shopData.is_store) {
					scBtn.setBackgroundResource(R.drawable.have_sc_img);
				} else {
					scBtn.setBackgroundResource(R.drawable.no_sc_img);
				}
				if (shopData.level.equals("") || shopData.level.equals("null")) {
					ratingBar.setRating(0);
				} else {
					ratingBar.setRating(Float.valueOf(shopData.level));
				}
				break;
			case 1002:
				ToastUtil.showToast(context,
						getResources().getString(R.string.no_data), 0);
				break;
			case 1003:
				ToastUtil.showToast(context,
						getResources().getString(R.string.data_error), 0);
			default:
				break;
			}
		};
	};

	/**
	 * 收藏商户
	 */
	private void getCollectData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "60"));
				list.add(new Parameter("user_id", userBean.user_id));
				list.add(new Parameter("foreign_id", shop_id));
				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.10:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					resultBean = JsonUtil.getYzCode(jsonData);
					if (resultBean != null && resultBean.code.equals("100")) {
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
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				if (shopData != null) {
					shopData.is_store = true;
				}
				ToastUtil.showToast(context,
						getResources().getString(R.string.coll_success), 0);
				break;
			case 1002:
				if (shopData != null) {
					shopData.is_store = false;
				}
				scBtn.setBackgroundResource(R.drawable.no_sc_img);
				if (resultBean != null) {
					ToastUtil.showToast(context, resultBean.message, 0);
				} else {
					ToastUtil.showToast(context,
							getResources().getString(R.string.data_error), 0);
				}
				break;
			case 1003:
				scBtn.setBackgroundResource(R.drawable.no_sc_img);
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources()
							.getString(R.string.network_error), 0);
				} else {
					ToastUtil.showToast(context,
							getResources().getString(R.string.data_error), 0);
				}
			default:
				break;
			}
		};
	};

	public void setShopDetailsClickListener(
			ShopDetailsCallBack shopDetailsCallBack) {
		this.shopDetailsCallBack = shopDetailsCallBack;
	}

	/**
	 * 接收广播的方法
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			headRightNum.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取我的系统消息
	 */
	private void getSysMsgData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "65"));
				list.add(new Parameter("user_id", userBean.user_id));
				list.add(new Parameter("message_type", "1"));
				list.add(new Parameter("page", "1"));
				list.add(new Parameter("size", "1"));
				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.10:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					sysMsgList = JsonUtil.getSysMsgData(jsonData);
					if (sysMsgList != null && sysMsgList.size() > 0) {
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
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				long t1 = UserInfoUtil.getMsgTime(context);
				String time = sysMsgList.get(0).create_time;
				long t2 = TimeUtil.getTime2(time);
				if (t2 - t1 != 0) {
					headRightNum.setVisibility(View.VISIBLE);
				} else {
					headRightNum.setVisibility(View.GONE);
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiveBroadCast); // 不要忘记解除绑定
	}

}
