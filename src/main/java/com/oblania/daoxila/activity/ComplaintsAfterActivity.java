/*
 * Hosts two after-sales tabs, goods and service, in a ViewPager with a PagerSlidingTabStrip above
 * it. MyPagerAdapter supplies the tab titles and returns one of two fragments it creates up front.
 * The strip is bound to the pager only after the adapter is set, because it reads titles and count
 * from that adapter. The back button finishes the activity.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.fragment.AfterSaleFragment;
import com.oblania.daoxila.fragment.AfterServiceFragment;
import com.oblania.daoxila.view.PagerSlidingTabStrip;

/**
 * 投诉／售后
 */
public class ComplaintsAfterActivity extends FragmentActivity implements
		View.OnClickListener {

	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complaints_after_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("投诉/售后");

		tabs = (PagerSlidingTabStrip) findViewById(R.id.complaints_after_activity_tabs);
		pager = (ViewPager) findViewById(R.id.complaints_after_activity_pager);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// Converts 4 dp to pixels for the current screen; e.g. at density 2.0 the gap between
		// pages is 8 px, truncated by the int cast.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabs.setViewPager(pager);
		
		headLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		}
	}

	/**
	 * TITLES and fragments are parallel arrays indexed by pager position, and getCount uses the
	 * title count, so both must keep the same length and order.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] TITLES = { "商品售后", "服务售后" };

		/**
		 * Each fragment is created once with the adapter, and the same instance is returned for
		 * its position on every getItem call.
		 */
		private AfterSaleFragment afterSaleFragment = new AfterSaleFragment();
		private AfterServiceFragment afterServiceFragment = new AfterServiceFragment();
		private Fragment[] fragments = { afterSaleFragment, afterServiceFragment };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

	}

}
