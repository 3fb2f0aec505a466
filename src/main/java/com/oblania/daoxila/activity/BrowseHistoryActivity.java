/*
 * Shows a list of browsing-history rows, each wrapped in a SlideView that can be swiped open to
 * reveal a delete control. The rows are three placeholder HistoryItemBeans built in initView and
 * held in mHistoryItemBeans, which the inner SlideAdapter reads and removes from in place. The
 * activity listens to every row. onSlide shrinks the last opened row whenever a different row
 * reports a slide, and itemClick receives row taps passed on by SlideView.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.HistoryItemBean;
import com.oblania.daoxila.impl.SideClickListener;
import com.oblania.daoxila.view.ListViewCompat;
import com.oblania.daoxila.view.SlideView;

import java.util.ArrayList;
import java.util.List;

public class BrowseHistoryActivity extends Activity implements SlideView.OnSlideListener, SideClickListener {

	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private List<HistoryItemBean> mHistoryItemBeans = new ArrayList<HistoryItemBean>();
	private ListViewCompat mListView;
	/**
	 * The row most recently reported open (status 2). It is kept so it can be closed when another
	 * row starts sliding.
	 */
	private SlideView mLastSlideViewWithStatusOn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browse_history_activity);
		ExitApplication.getInstance().addActivity(BrowseHistoryActivity.this);
		context = this;
		initView();
	}

	private void initView() {

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("论坛浏览历史");

		mListView = ((ListViewCompat) findViewById(R.id.browse_history_activity_listView));

		// Every branch assigns the same default icon, so all three rows look alike.
		for (int i = 0; i < 3; i++) {
			HistoryItemBean item = new HistoryItemBean();
			if (i % 3 == 0) {
				item.iconRes = R.drawable.default_img;
			} else if (i % 3 == 1) {
				item.iconRes = R.drawable.default_img;
			} else if (i % 3 == 2) {
				item.iconRes = R.drawable.default_img;
			}
			mHistoryItemBeans.add(item);
		}

		mListView.setAdapter(new SlideAdapter());

		headLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Caches a row's delete-button container, so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		public ViewGroup deleteHolder;

		ViewHolder(View root) {
			this.deleteHolder = (ViewGroup) root.findViewById(R.id.holder);
		}
	}

	private class SlideAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		SlideAdapter() {
			super();
			mInflater = ((Activity) context).getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mHistoryItemBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mHistoryItemBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// This adapter only ever returns SlideViews, so a recycled convertView can be cast
			// directly.
			SlideView slideView = (SlideView) convertView;
			ViewHolder mViewHolder;
			if (slideView == null) {
				View itemView = mInflater.inflate(R.layout.browse_history_item, null);

				slideView = new SlideView(context);
				slideView.setSideListener(BrowseHistoryActivity.this);
				slideView.setContentView(itemView);

				mViewHolder = new ViewHolder(slideView);
				slideView.setOnSlideListener(BrowseHistoryActivity.this);
				slideView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) slideView.getTag();
			}
			HistoryItemBean item = mHistoryItemBeans.get(position);
			// Binding shrinks the row, so a recycled view that was left open does not show its
			// delete control on a different item.
			item.slideView = slideView;
			item.slideView.shrink();

			// The listener is replaced on each bind, so the captured position matches the item
			// currently shown. After a removal, notifyDataSetChanged rebinds the rows and
			// refreshes those positions.
			mViewHolder.deleteHolder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHistoryItemBeans.remove(position);
					SlideAdapter.this.notifyDataSetChanged();
				}
			});

			return slideView;
		}
	}

	@Override
	public void onSlide(View view, int status) {
		// Sliding a different row closes the one last left open. The same row reporting again does
		// not shrink itself.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 状态2：滑开
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	@Override
	public void itemClick(int pos) {
		System.out.println("点击的位置为====="+pos);
	}
}
