/*
 * Shows the pictures of one work in a swipeable pager with a row of indicator dots. onCreate reads
 * the work id from the intent and starts getWorkDetailsData. That method posts the request on a
 * background thread, parses the reply into detailsData and reports the outcome to mchandler as a
 * message code. Only code 1001 leads to setViewPager on the main thread, which builds pages from
 * detailsData.picList, sizes the pager container and links the dots to page changes. detailsData
 * is written by the worker thread and read on the main thread after that message, so setViewPager
 * must not run before a 1001 arrives.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ViewPagerAdapters;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.bean.WorkDetailsBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.ScreenSizeUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class WorkDetailsActivity extends Activity implements View.OnClickListener {

	private Context context;

	private LayoutInflater mInflater;
	private ViewPager viewPager;// android-support-v4中的滑动组件
	private LinearLayout indicatorViewGroup;
	private ImageView mImageView;
	private ArrayList<View> mPageViews;
	private ImageView[] mImageViews;
	private RelativeLayout rela;

	private LinearLayout headLeft;
	private TextView headTitle;

	private ScreenSize screenSize = null;

	private FinalBitmap fb = null;

	private int currentItem = 0; // 当前图片的索引号

	private String work_id = "";

	private WorkDetailsBean detailsData;

	/**
	 * Created on the main thread, so its messages run there. 1001 builds the pager, and 1003
	 * chooses a network or data error toast by checking connectivity. 1002 falls to default and
	 * gives no feedback.
	 */
	private Handler mchandler = new Handler() {// 处理消息队列

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				//handler处理完成，加载信息
				case 1001:
					setViewPager();
					break;
				//数据获取失败
				case 1003:
					if(!NetworkCheckUtil.isNetworkConnected(context)){
						ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
					}else{
						ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
					}
					break;
				default:
					break;
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.work_details_activity);
		ExitApplication.getInstance().addActivity(this);
		context = WorkDetailsActivity.this;
		this.initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {

		// work_id stays "" without an intent, but becomes null if the intent lacks the extra, and
		// that value is sent unchanged as the work_id parameter.
		if (getIntent()!=null) {//获取作品id
			work_id = getIntent().getStringExtra("work_id");
		}

		// Both placeholders are default_img, so a page looks the same while loading and after a
		// failed load.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);

		screenSize = ScreenSizeUtil.getScreenSize(context);//获取屏幕尺寸信息

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("作品详情");
		headLeft.setOnClickListener(this);

		getWorkDetailsData();//作品图片
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left:
				this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 获取访问服务器数据
	 */
	private void getWorkDetailsData() {
		// The request runs off the main thread, and the result goes back through mchandler instead
		// of touching views here.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// 参数集合
				List<Parameter> list = new ArrayList<Parameter>();
				// Sends the fixed type value together with the work id as form parameters.
				list.add(new Parameter("type", "29"));
				list.add(new Parameter("work_id", work_id));

				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.10:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为111:", jsonData);
					// A null parse result maps to 1002, and any exception thrown by the request or
					// the parsing maps to 1003.
					detailsData = JsonUtil.getWorkDetailsData(jsonData);
					if (detailsData != null) {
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
	 * 初始化ViewPager组件以及页卡内容，默认设置第一页
	 */
	public void setViewPager() {

		// Each picture path gets the image host prefix, and list order becomes page order.
		List<String> imageUrls = new ArrayList<String>();//作品图片地址集合数据
		for (int i = 0; i < detailsData.picList.size(); i++) {
			imageUrls.add("http://img.example/" + detailsData.picList.get(i).url);
		}

		// 获取LayoutInflater对象
		mInflater = LayoutInflater.from(context);
		mPageViews = new ArrayList<View>();

		viewPager = (ViewPager) findViewById(R.id.work_details_activity_viewpager_pager);
		rela = (RelativeLayout) findViewById(R.id.work_details_activity_viewpager_rela);
		ViewGroup.LayoutParams para;
		para = rela.getLayoutParams();
		// The container is a quarter of the screen height with integer division, e.g. 1920 px
		// gives 480.
		para.height = screenSize.screenH * 1 / 4;
		rela.setLayoutParams(para);

		indicatorViewGroup = (LinearLayout) findViewById(R.id.work_details_activity_viewpager_viewGroup);

		// With no pictures there is a single placeholder page, and no dots later because
		// mImageViews then has length 0.
		if (imageUrls != null && imageUrls.size() == 0) {
			View pageView = mInflater.inflate(R.layout.view_pager_item, null);
			pageView.setBackgroundResource(R.drawable.default_img);
			mPageViews.add(pageView);
		} else {
			for (int i = 0; i < imageUrls.size(); i++) {
				View pageView = mInflater.inflate(R.layout.view_pager_item, null);
				if (imageUrls != null && imageUrls.size() != 0) {
					System.out.println("下载的图片地址为" + i + "   " + imageUrls.get(i));
					fb.display(pageView, imageUrls.get(i));
				}
				mPageViews.add(pageView);
			}
		}

		// With exactly two pictures the pages are added a second time, giving four pages (A, B, A,
		// B) but still two dots. One or three pictures are not duplicated.
		if (imageUrls.size() < 3 && imageUrls.size() > 1) {
			for (int i = 0; i < imageUrls.size(); i++) {
				View pageView = mInflater.inflate(R.layout.view_pager_item, null);
				fb.display(pageView, imageUrls.get(i));
				mPageViews.add(pageView);
			}
		}

		// One dot per picture, not per page, so duplicated pages share dots.
		mImageViews = new ImageView[imageUrls.size()];

		// Clears dots left by an earlier call so they are not added twice.
		indicatorViewGroup.removeAllViews();
		// 循环加入底部圆点
		for (int i = 0; i < mImageViews.length; i++) {
			mImageView = new ImageView(context);
			// Each dot is 34 by 20 pixels. RadioGroup.LayoutParams is a LinearLayout.LayoutParams
			// subtype, so it fits the indicator LinearLayout.
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(34, 20);
			mImageView.setLayoutParams(lp);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

			// 默认选中第一张图片
			if (i == 0) {
				mImageView.setBackgroundResource(R.drawable.point_02);
			} else {

				mImageView.setBackgroundResource(R.drawable.point_01);
			}
			mImageViews[i] = mImageView;
			indicatorViewGroup.addView(mImageViews[i]);
		}

		// The adapter receives the page views and the URL list, and its last argument is null.
		viewPager.setAdapter(new ViewPagerAdapters(mPageViews, this,
				imageUrls, null));
		// 设置默认第一页
		viewPager.setCurrentItem(0);

		// 设置viewPager的切换事件监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
					default:
						currentItem = position;
						for (int i = 0; i < mImageViews.length; i++) {

							// Above three pictures nothing is duplicated, so mPageViews.size()
							// equals the picture count and both branches give the same index. With
							// two pictures and four pages, position 3 gives 3 % 2 = 1 and the
							// second dot lights.
							if (imageUrls.size() > 3) {
								if (i == (position % mPageViews.size())) {
									mImageViews[i]
											.setBackgroundResource(R.drawable.point_02);
								} else {
									mImageViews[i]
											.setBackgroundResource(R.drawable.point_01);
								}

							} else {

								if (i == (position % imageUrls.size())) {
									mImageViews[i]
											.setBackgroundResource(R.drawable.point_02);
								} else {
									mImageViews[i]
											.setBackgroundResource(R.drawable.point_01);
								}

							}

						}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

		});
	}
}
