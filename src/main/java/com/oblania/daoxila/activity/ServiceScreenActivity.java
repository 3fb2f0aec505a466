/*
 * Hosts three fragments in one container and switches between them with three header tabs. The
 * service_type string from the intent sets the title, the filter button's visibility and each
 * fragment's constructor argument. The first tab also opens a popup of four sort options; the
 * choice is kept in pos and choose_type and passed on to the listener registered through
 * setPosClickListener. The filter button starts ScreenConditionActivity with request code 100. A
 * result with code 210 is forwarded, with the current choose_type and type 2, to the callback
 * registered through setServiceScreenCallBack. Fragments are created on first use and afterwards
 * only hidden or shown.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ScreenListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.GoodsTypeBean;
import com.oblania.daoxila.fragment.CaseFragment;
import com.oblania.daoxila.fragment.ServiceFragment;
import com.oblania.daoxila.fragment.ShopFragment;
import com.oblania.daoxila.impl.ServiceScreenCallBack;
import com.oblania.daoxila.impl.ServiceScreenListener;

import java.util.ArrayList;
import java.util.List;

public class ServiceScreenActivity extends BaseActivity implements View.OnClickListener {


	private Context context;
	private RelativeLayout rela1, rela2, rela3;
	private TextView text1, text2, text3;
	private TextView[] texts;
	private ImageView img1, img2, img3;
	private ImageView[] imgs;
	private TextView line1, line2, line3;
	private TextView[] lines;
	private ServiceFragment serviceFragment;
	private ShopFragment shopFragment;
	private CaseFragment caseFragment;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private String service_type = "";
	private LinearLayout headLeft, headRight;
	private TextView headTitle;
	/**
	 * Index of the highlighted sort entry in the popup; it starts at 3, the fourth entry, which
	 * maps to choose_type "0".
	 */
	private int pos = 3;
	private PopupWindow popupWindow;
	private ServiceScreenListener listener;
	/**
	 * Sort code sent with filter results; "0" is the code that pairs with the starting pos of 3.
	 */
	private String choose_type = "0";
	private ServiceScreenCallBack callBack;
	/**
	 * Starts at 1 and is handed to ServiceFragment when that fragment is first created; it becomes
	 * 2 once a filter result has arrived.
	 */
	private int type = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_screen_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		fm = getSupportFragmentManager();
		if (getIntent() != null) {
			service_type = getIntent().getStringExtra("service_type");
		}
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headRight = (LinearLayout) findViewById(R.id.head_right);
		setTitleDataShow(headTitle, service_type);

		rela1 = (RelativeLayout) findViewById(R.id.food_screen_activity_rela1);
		rela2 = (RelativeLayout) findViewById(R.id.food_screen_activity_rela2);
		rela3 = (RelativeLayout) findViewById(R.id.food_screen_activity_rela3);
		text1 = (TextView) findViewById(R.id.food_screen_activity_text1);
		text2 = (TextView) findViewById(R.id.food_screen_activity_text2);
		text3 = (TextView) findViewById(R.id.food_screen_activity_text3);
		// These three arrays are indexed by tab number 0 to 2, which setColorShow relies on.
		texts = new TextView[] { text1, text2, text3 };
		img1 = (ImageView) findViewById(R.id.food_screen_activity_img1);
		img2 = (ImageView) findViewById(R.id.food_screen_activity_img2);
		img3 = (ImageView) findViewById(R.id.food_screen_activity_img3);
		imgs = new ImageView[] { img1, img2, img3 };
		line1 = (TextView) findViewById(R.id.food_screen_activity_line1);
		line2 = (TextView) findViewById(R.id.food_screen_activity_line2);
		line3 = (TextView) findViewById(R.id.food_screen_activity_line3);
		lines = new TextView[] { line1, line2, line3 };

		rela1.setOnClickListener(this);
		rela2.setOnClickListener(this);
		rela3.setOnClickListener(this);
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		// The filter button is only shown for some service types
		if (service_type.equals("1")) {
			headRight.setVisibility(View.VISIBLE);
		}
		else if (service_type.equals("2")) {
			headRight.setVisibility(View.VISIBLE);
		}
		else if (service_type.equals("3")) {
			headRight.setVisibility(View.GONE);
		}
		else if (service_type.equals("4")) {
			headRight.setVisibility(View.VISIBLE);
		}
		else if (service_type.equals("5")) {
			headRight.setVisibility(View.GONE);
		}
		else if (service_type.equals("6")) {
			headRight.setVisibility(View.VISIBLE);
		}
		else if (service_type.equals("7")) {
			headRight.setVisibility(View.GONE);
		}
		else if (service_type.equals("8")) {
			headRight.setVisibility(View.GONE);
		}
		else if (service_type.equals("9")) {
			headRight.setVisibility(View.VISIBLE);
		}

		// Tab 0 is loaded without calling setColorShow, so the starting tab styling is whatever
		// the layout declares.
		loadFragment(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left:
				finish();
				break;
			case R.id.food_screen_activity_rela1:
				// Only the first tab opens the sort popup, and it builds a new PopupWindow on
				// every tap.
				setColorShow(0);
				loadFragment(0);
				initPopWindow(v);
				break;
			case R.id.food_screen_activity_rela2:
				setColorShow(1);
				loadFragment(1);
				break;
			case R.id.food_screen_activity_rela3:
				setColorShow(2);
				loadFragment(2);
				break;
			case R.id.head_right:
				Intent intent = new Intent(context, ScreenConditionActivity.class);
				intent.putExtra("service_type", service_type);
				startActivityForResult(intent, 100);
				break;
		}
	}

	/**
	 * Resets all three tabs to gray text, gray arrow and hidden underline, then marks only the tab
	 * at pos; the parameter hides the field pos and must be 0 to 2.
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code, the result code 210 and a non-null intent must all match; any other
		// result only reaches the super call.
		if (requestCode == 100 && resultCode == 210 && data != null) {
			String start_price = data.getStringExtra("start_price");
			String end_price = data.getStringExtra("end_price");
			String level = data.getStringExtra("level");
			String mark = data.getStringExtra("mark");
			// Setting type here also affects a ServiceFragment that has not been created yet,
			// because loadFragment reads type when it constructs one.
			type = 2;
			callBack.setCallBackData(service_type, start_price, end_price, level,
					mark, choose_type,type);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setServiceScreenCallBack(ServiceScreenCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * 功能:Fragment的切换加载
	 */
	private void loadFragment(int pos) {
		// Each call begins a new transaction, hides every existing fragment, then adds the chosen
		// one the first time or shows it again. Example: tab 0 then tab 1 hides the service
		// fragment and adds the shop fragment; going back to 0 hides the shop fragment and shows
		// the service fragment, so its state is kept.
		ft = fm.beginTransaction();
		if (serviceFragment != null) {
			ft.hide(serviceFragment);
		}
		if (shopFragment != null) {
			ft.hide(shopFragment);
		}
		if (caseFragment != null) {
			ft.hide(caseFragment);
		}
		switch (pos) {
			case 0:
				if (serviceFragment == null) {
					// service_type and type are read only here, so later changes to type reach
					// this fragment only through the callback.
					serviceFragment = new ServiceFragment(this,service_type, type);
					ft.add(R.id.service_screen_activity_fragment,
							serviceFragment, "");
				} else {
					ft.show(serviceFragment);
				}
				break;
			case 1:
				if (shopFragment == null) {
					shopFragment = new ShopFragment(service_type);
					ft.add(R.id.service_screen_activity_fragment, shopFragment,
							"");
				} else {
					ft.show(shopFragment);
				}
				break;
			case 2:
				if (caseFragment == null) {
					caseFragment = new CaseFragment(service_type);
					ft.add(R.id.service_screen_activity_fragment, caseFragment,
							"");
				} else {
					ft.show(caseFragment);
				}
				break;
		}
		// commitAllowingStateLoss lets the switch go through even after the activity's state has
		// been saved, at the risk of that change being lost on restore.
		ft.commitAllowingStateLoss();
	}


	private void initPopWindow(View v) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.screen_view, null);
		ListView listView = (ListView) view
				.findViewById(R.id.screen_item_listView);
		final ScreenListAdapter adapter = new ScreenListAdapter(context);
		listView.setAdapter(adapter);
		int[] strings = { R.string.jiage, R.string.shouchang, R.string.pingjia,
				R.string.moren };
		List<GoodsTypeBean> list = new ArrayList<GoodsTypeBean>();
		for (int i = 0; i < strings.length; i++) {
			GoodsTypeBean bean = new GoodsTypeBean();
			bean.name = getResources().getString(strings[i]);
			// The entry that matches the stored pos is marked as clicked, so the popup reopens
			// with the last choice highlighted.
			if (i == pos) {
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
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {

				// Clears every flag, marks the tapped entry and stores its index in pos. It then
				// passes the raw position to the listener and maps it to choose_type: 0 gives "1",
				// 1 gives "2", 2 gives "3" and 3 gives "0".
				List<GoodsTypeBean> beanList = adapter.getAll();
				for (int i = 0; i < beanList.size(); i++) {
					beanList.get(i).isClick = false;
				}
				pos = position;
				beanList.get(position).isClick = true;
				adapter.addList(beanList);
				adapter.notifyDataSetChanged();
				listener.setClickPos(position);
				if (pos == 0) {
					choose_type = "1";
				} else if (pos == 1) {
					choose_type = "2";
				} else if (pos == 2) {
					choose_type = "3";
				} else if (pos == 3) {
					choose_type = "0";
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}
		});
		// The popup is focusable, fills the parent in both dimensions and is anchored below the
		// tapped tab.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// A tap on the popup's root view closes it without changing the current selection.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Registers the receiver of sort positions chosen in the popup; only the most recent listener
	 * is kept.
	 */
	public void setPosClickListener(ServiceScreenListener listener) {
		this.listener = listener;
	}

}
