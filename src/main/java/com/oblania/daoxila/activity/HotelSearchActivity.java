/*
 * Runs a hotel keyword search with paged results. Typing a non-empty keyword or pulling down to
 * refresh restarts at page 1, and pulling up asks for the next page. Each request runs as a
 * background POST, and the main-thread handler applies only the reply to the newest request. The
 * fields page, isLoad, keyWord and requestCount are shared between the listeners and the handler.
 * isLoad decides whether a result counts as a following page and which toast an empty or failed
 * reply shows.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.HotelSearchListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.HotelListBean;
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

public class HotelSearchActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener{
	private XListView listView;
	private HotelSearchListAdapter adapter;
	private LinearLayout headRight;
	private Context context;
	private EditText searchEdit;/**搜索框*/
    private ProgressBar progressBar;/**搜索框旋转提示*/
	/**
	 * Set back to 1 on each new keyword or refresh, raised by one on load-more, and lowered again
	 * when a load-more request fails.
	 */
	private int page = 1;
	/**
	 * Sent as the page size. The handler enables pull-up loading only when a page brings at least
	 * 10 rows, so that check must match this value.
	 */
	private String size = "10";
	/**
	 * True while the pending request is a load-more rather than a fresh first page.
	 */
	private boolean isLoad = false;
	private String keyWord = "";
	private List<HotelListBean> hotelList;
	/**
	 * Raised once per request. The handler drops any message whose arg1 differs, so replies to
	 * earlier keystrokes are ignored.
	 */
	private int requestCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_search_activity);
		ExitApplication.getInstance().addActivity(this);
		context = HotelSearchActivity.this;
		
		initView();
	}
	

	private void initView(){
		headRight = (LinearLayout) findViewById(R.id.head_right);
		searchEdit = (EditText) findViewById(R.id.head_view2_search_edit);
		progressBar = (ProgressBar)findViewById(R.id.search_progress);

		listView = (XListView) findViewById(R.id.hotel_search_activity_listView);
		listView.setPullLoadEnable(false);// 设置底部加载不可见
		listView.setPullRefreshEnable(true);// 下拉刷新可见
		listView.setXListViewListener(this);// 监听
    		
		adapter = new HotelSearchListAdapter(context);
		listView.setAdapter(adapter);
		
		searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

               keyWord = s.toString().trim();
                // An empty keyword sends nothing and leaves the list as it is, but keyWord is
                // still set to "", so a later refresh searches with empty content.
                if (!keyWord.equals("")) {
                    progressBar.setVisibility(View.VISIBLE);
        			isLoad = false;
        			page = 1;
                    getHotelListData(keyWord);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
      
        headRight.setOnClickListener(this);
        
	}
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:// 返回键
			
				finish();
            break;
 
		}
	}

	@Override
	public void onRefresh() {
		isLoad = false;
		page = 1;
		getHotelListData(keyWord);
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		page ++;
		getHotelListData(keyWord);
	}
	
    /**
     * Posts the search on a worker thread and hands the parsed rows to the handler, which stores
     * them in hotelList. It reports 1001
     * for a non-empty list, 1002 for an empty or null one, and 1003 when the request or parsing
     * throws.
     */
    private void getHotelListData(final String content) {
        // Captured now so that a later onLoadMore changing page cannot alter the page this
        // in-flight request asks for.
        final int requestPage = page;
        // Numbers this request. The handler compares it against the latest count to discard stale
        // replies.
        final int requestNo = ++requestCount;
        new Thread(new Runnable() {
			public void run() 
			{
			    Message msg = new Message();
			    msg.arg1 = requestNo;
			    List<Parameter> list = new ArrayList<Parameter>();
			    try {
			        list.add(new Parameter("type","102"));
			        list.add(new Parameter("content",URLEncoder.encode(content,"UTF-8")));
					list.add(new Parameter("page",requestPage+""));
					list.add(new Parameter("size",size));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} 
				try {
				    String json;
					json = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为321:", json);
					List<HotelListBean> result = JsonUtil.getHotelListData(json);
					msg.obj = result;
					if (result != null && result.size() > 0) {
					    msg.what = 1001;
					}else{
					    msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				// Delivered to mchandler, so all view updates happen on the thread that owns the
				// handler, not this worker.
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Created with no Looper argument while the activity is built, so it runs on the main thread.
	 */
	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		    // Only the most recent request is shown.
		    if (msg.arg1 != requestCount) {
		        return;
		    }
		    // Can be null when the request failed, because msg.obj is set only after parsing
		    // succeeds.
		    hotelList = (List<HotelListBean>) msg.obj;
		    progressBar.setVisibility(View.GONE);
		    listView.stopRefresh();//停止刷新动画
            listView.stopLoadMore();//停止加载动画
			switch (msg.what) {
			case 1001:
				// A page of 7 rows means no more data, so pull-up loading is turned off. A full
				// page of 10 keeps it on.
				if (hotelList.size() < 10) {
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				// isLoad tells the adapter whether these rows follow the current page or start a
				// new search.
				adapter.addList(hotelList, isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:
			    listView.setPullLoadEnable(false);
				if (isLoad) {
					ToastUtil.showToast(context,getResources().getString(R.string.no_more_data), 0);
				} else {
				    // On an empty first page the adapter still gets the empty or null result as a
				    // fresh list, so earlier results for another keyword are not left showing.
				    adapter.addList(hotelList, isLoad);
                    adapter.notifyDataSetChanged();
					ToastUtil.showToast(context,getResources().getString(R.string.no_data), 0);
				}
				break;
			case 1003:
			    if (isLoad) {
			        // Undoes the increment from onLoadMore, so retrying asks for the same page. A
			        // failed page 3 sets page back to 2, and the next load-more requests 3 again.
			        page--;
			    }
			    // Chooses the toast by whether the device has a connection at the moment the
			    // failure is handled.
			    if(!NetworkCheckUtil.isNetworkConnected(context)){
                    ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
                }else{
                    ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                }
				break;

			}
		}
	};

}
