/*
 * Base for pull-to-refresh list fragments. A subclass builds its view and calls initList, which
 * shows the progress bar, wires the XListView to this fragment and requests page 1. Each request
 * runs getPageData on a new thread and posts code 1001 (rows), 1002 (null or empty) or 1003
 * (exception) to mchandler. The handler hides the progress bar, ends both pull animations and
 * hands rows to showList. Refresh resets to page 1 and replaces the rows; load-more increases page
 * and appends.
 */
package com.oblania.daoxila.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.XListView;

import java.util.List;

/**
 * 分页列表碎片：下拉刷新、上拉加载更多，每页 size 条。子类给出每页的请求和把数据交给适配器的方式
 */
public abstract class PagedListFragment<T> extends Fragment implements XListView.IXListViewListener {

	protected Context context;
	protected LinearLayout progressLinear;
	protected XListView listView;

	/**
	 * True when the request in flight is a load-more; it is set before the request starts and read
	 * when the reply arrives.
	 */
	protected boolean isLoad = false;
	protected int page = 1;
	/**
	 * Page size sent to the server; the full-page test in mchandler compares against the literal
	 * 10, not against this field.
	 */
	protected String size = "10";

	/**
	 * 网络通讯：按 page、size 请求一页并解析(在子线程里调用)
	 */
	protected abstract List<T> getPageData() throws Exception;

	/**
	 * 把一页数据交给适配器并刷新，isLoad 为加载更多
	 */
	protected abstract void showList(List<T> list, boolean isLoad);

	/**
	 * 取出进度条和列表，设好适配器，请求第一页
	 */
	protected void initList(View view, int listViewId, ListAdapter adapter) {
		context = getActivity();
		progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
		// Stays visible until the first reply of any kind reaches mchandler.
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView) view.findViewById(listViewId);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setAdapter(adapter);
		// The first page is requested as soon as the list exists, so subclasses must set any
		// request fields before calling initList.
		getListData();
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 1;
		getListData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		// The page grows before the request; a failed load-more steps it back in mchandler, so the
		// next attempt asks for the same page.
		page++;
		getListData();
	}

	protected void getListData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Runs off the main thread, so getPageData must not touch views.
					List<T> data = getPageData();
					msg.obj = data;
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

	/**
	 * Bound to the looper of the thread that constructs the fragment; views are updated only here.
	 */
	private Handler mchandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			progressLinear.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			List<T> dataList = (List<T>) msg.obj;
			switch (msg.what) {
				case 1001:
					// A full page suggests more may follow: 10 rows keep load-more on, while 7
					// rows turn it off.
					listView.setPullLoadEnable(dataList.size() >= 10);
					showList(dataList, isLoad);
					break;
				case 1002:
					// Nothing came back, so load-more is turned off until a later reply with a
					// full page turns it on again.
					listView.setPullLoadEnable(false);
					if (isLoad) {
						ToastUtil.showToast(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
					} else {
						// On refresh, the empty result still goes to showList, so the previous
						// rows are cleared.
						showList(dataList, isLoad);
						ToastUtil.showToast(context, context.getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
					}
					break;
				case 1003:
					if (isLoad) {
						// Undoes the increment from onLoadMore, so the failed page is requested
						// again.
						page--;
					}
					// The toast tells a missing connection apart from a bad or unparsable reply.
					if (!NetworkCheckUtil.isNetworkConnected(context)) {
						ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
					} else {
						ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
					}
					break;
				default:
					break;
			}
		}
	};
}
