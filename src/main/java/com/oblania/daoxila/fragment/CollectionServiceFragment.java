/*
 * Shows the user's collected services in a pull-to-refresh list and fetches them page by page from
 * the server on a worker thread. initView requests page 1. onRefresh resets to page 1 and
 * onLoadMore advances the page; both go through getCollectionGoodsData. That method posts the
 * request, parses the reply and sends mchandler a Message with code 1001 (rows), 1002 (none) or
 * 1003 (error). The handler runs on the UI thread and reads the shared page and isLoad fields to
 * decide how to feed the adapter and whether to roll the page back.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.CollectionServiceAdapter;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.bean.UserBean;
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
 * 收藏服务Fragment
 */
public class CollectionServiceFragment extends Fragment implements XListView.IXListViewListener {

	private Context context = null;
	private UserBean userBean = null;
	/**
	 * True while the pending request is for a further page, false for the first page or a refresh;
	 * the handler branches on it.
	 */
	private boolean isLoad = false;
	/**
	 * 1-based page sent to the server: reset by onRefresh, advanced by onLoadMore and stepped back
	 * by the handler when a further page fails.
	 */
	private int page = 1;//默认首页
	/**
	 * Kept as a String because it goes straight into the request; the handler parses it to judge
	 * whether a page came back full.
	 */
	private String size = "10";//每页条数
	/**
	 * Neither coordinate is changed in this class, so every request sends "0.0" for both.
	 */
	private double longitude = 0;//默认经度
	private double latitude = 0;//默认纬度
	private LinearLayout progressLinear;
	private XListView listView;
	private CollectionServiceAdapter adapter;
	/**
	 * Holds only the most recent page received, not the whole list shown.
	 */
	private List<ServiceListBean> collectionServiceList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.collection_service_fragment, null);
		context = getActivity();
		initView(view);
		return view;
	}
	
	/**
	 * The progress view stays visible until the first response reaches the handler.
	 */
	private void initView(View view){
		userBean = UserInfoUtil.getUserInfo(context);
		progressLinear = (LinearLayout)view.findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView)view.findViewById(R.id.collection_service_fragment_listView);
		// Pull-up loading stays off until the handler sees a full page.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new CollectionServiceAdapter(context);
		listView.setAdapter(adapter);
		getCollectionGoodsData();//获取收藏的服务数据
	}
	
	@Override
	public void onRefresh() {
		isLoad = false;//刷新
		page = 1;
		getCollectionGoodsData();//获取收藏的服务数据
	}

	@Override
	public void onLoadMore() {
		isLoad = true;//加载
		// The page is advanced before the request is sent; case 1003 undoes this if the request
		// fails.
		page += 1;
		getCollectionGoodsData();//获取收藏的服务数据
	}
	
	/**
	 * 获取收藏的服务数据
	 */
	private void getCollectionGoodsData(){
		// The request runs off the main thread, and views are only touched in mchandler on the UI
		// thread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "71"));
				list.add(new Parameter("user_id", userBean.user_id));
				// page is read when the thread runs, so it reflects the value set just before
				// getCollectionGoodsData was called.
				list.add(new Parameter("page", page+""));
				list.add(new Parameter("size", size));
				list.add(new Parameter("longitude", longitude+""));
				list.add(new Parameter("latitude", latitude+""));
				String json = null;
				try {
					json = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);//获取服务器中收藏的服务数据
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					List<ServiceListBean> data = JsonUtil.getCollectionServiceData(json);//解析收藏的服务数据
					msg.obj = data;
					// A null or empty parse result goes to 1002 with msg.obj possibly null, so
					// 1001 always carries at least one row.
					if(data!=null&&data.size()>0){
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
	 * 消息处理
	 */
	private Handler mchandler = new Handler(){
		public void handleMessage(Message msg){
			// Every outcome first clears the progress view and both list indicators, so none stays
			// spinning after an error.
			progressLinear.setVisibility(View.GONE);//设置进度条不显示
			listView.stopRefresh();
			listView.stopLoadMore();//停止加载
			switch (msg.what) {
			case 1001://数据加载成功
				collectionServiceList = (List<ServiceListBean>) msg.obj;
				// With size "10", a page of 10 rows enables pull-up loading and a page of 7
				// disables it, since a short page means nothing follows.
				if(collectionServiceList.size()<Integer.parseInt(size)){//不足一页时禁止上拉加载
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				adapter.addList(collectionServiceList,isLoad);//加载数据
				adapter.notifyDataSetChanged();
				break;
			case 1002://数据加载失败
				collectionServiceList = (List<ServiceListBean>) msg.obj;
				listView.setPullLoadEnable(false);//禁止上拉加载
				// When loading more, an empty page marks the end and the rows already shown are
				// left as they are.
				if(isLoad){//最后一页数据
					ToastUtil.showToast(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
				}else{
					// On a refresh with no rows, the possibly null or empty result is still passed
					// to the adapter together with isLoad.
					adapter.addList(collectionServiceList,isLoad);//加载数据
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, context.getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
				}
				break;
			case 1003://数据加载异常
				// Example: onLoadMore moves page from 2 to 3 and the request fails, so page goes
				// back to 2 and the next pull-up asks for page 3 again.
				if(isLoad){//这一页没拿到，下次还取它
					page -= 1;
				}
				// A lost connection gets its own message; otherwise the failure is reported as a
				// data error.
				if(!NetworkCheckUtil.isNetworkConnected(context)){
					ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
				}else{
					ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				}
				break;
			}
		}
	};
}
