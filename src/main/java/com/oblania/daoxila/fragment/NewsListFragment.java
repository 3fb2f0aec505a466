/*
 * Paged news list for one category, passed in the arguments as a NewsTypeBean. onCreateView wires
 * the XListView and asks for page 1; refresh resets to page 1, and load-more increases the page.
 * Each request runs on a new thread that posts code 1001 (rows), 1002 (none) or 1003 (exception)
 * to handler. The handler ends the pull animations and passes rows to the adapter with isLoad, and
 * it steps page back when a load-more brings nothing or fails.
 */
package com.oblania.daoxila.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.NewsListAdapter;
import com.oblania.daoxila.bean.NewsListBean;
import com.oblania.daoxila.bean.NewsTypeBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 某一资讯分类的资讯列表（分页），点击条目打开资讯详情
 */
public class NewsListFragment extends Fragment implements XListView.IXListViewListener {

	private Context context;
	private XListView listView;
	private NewsListAdapter adapter;
	private NewsTypeBean typeBean;
	private List<NewsListBean> newsList;
	/**
	 * One-based page number sent to the server.
	 */
	private int page = 1;
	private String size = "10";
	/**
	 * Whether the request in flight is a load-more; the handler reads it when the reply arrives.
	 */
	private boolean isLoad = false;

	/**
	 * Only typeBean is kept, under the key "bean", which onCreateView reads back; position and
	 * parent are not stored.
	 */
	public static NewsListFragment newInstance(int position, NewsTypeBean typeBean, Fragment parent) {
		NewsListFragment fragment = new NewsListFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", typeBean);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_list_fragment, null);
		context = getActivity();
		typeBean = (NewsTypeBean) getArguments().getSerializable("bean");
		listView = (XListView) view.findViewById(R.id.news_list_fragment_listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new NewsListAdapter(context);
		listView.setAdapter(adapter);
		// The first page is requested only after the list and adapter exist, because the reply
		// writes to both.
		getNewsListData();
		return view;
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 1;
		getNewsListData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page++;
		getNewsListData();
	}

	/**
	 * Built when the fragment is constructed, so it runs on that thread's looper; every reply from
	 * getNewsListData arrives here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both animations are stopped whatever the outcome, because either gesture may have
			// started this request.
			listView.stopRefresh();
			listView.stopLoadMore();
			switch (msg.what) {
				case 1001:
					newsList = (List<NewsListBean>) msg.obj;
					// isLoad tells the adapter whether to append the rows or replace the current
					// ones.
					adapter.addList(newsList, isLoad);
					adapter.notifyDataSetChanged();
					break;
				case 1002:
					newsList = (List<NewsListBean>) msg.obj;
					if (isLoad) {
						page--;// 没有下一页，下次仍请求这一页
						ToastUtil.showToast(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
					} else {
						// On refresh, an empty reply still goes to the adapter, so the old rows
						// are replaced.
						adapter.addList(newsList, isLoad);
						adapter.notifyDataSetChanged();
						ToastUtil.showToast(context, context.getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
					}
					break;
				case 1003:
					if (isLoad) {
						// Undoes the increment from onLoadMore, so the next attempt asks for the
						// page that failed.
						page--;
					}
					// The toast tells a missing connection apart from a bad reply.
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

	/**
	 * 获取资讯列表数据
	 */
	private void getNewsListData() {
		// The page is captured as text before the thread starts, so a later refresh or load-more
		// cannot change the page this request asks for.
		final String p = page + "";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "2"));
				list.add(new Parameter("kind_id", typeBean.id));
				list.add(new Parameter("page", p));
				list.add(new Parameter("size", size));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					List<NewsListBean> data = JsonUtil.getNewsListData(jsonData);
					msg.obj = data;
					// A null reply and an empty one are both treated as no data.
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
				handler.sendMessage(msg);
			}
		}).start();
	}
}
