/*
 * Shows the rating summary and a paged list of reviews for the product id passed in the intent,
 * ten reviews per page. Pull-to-refresh resets to page 1, and load-more advances the page. Each
 * request snapshots page and isLoad and carries them back in arg1 and arg2, so the handler can act
 * on the mode of the request that produced the reply. When a load-more fails, the handler rolls
 * page back. On success the handler fills four rating bars and their number labels, then enables
 * load-more only when a full page of ten came back.
 */
package com.oblania.daoxila.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ProductCommentListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.CommentDetailsBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	
	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	/**
	 * Replaced in initView by the intent extra, which is null when the extra is missing.
	 */
	private String produce_id = "";//商品ID
	private RatingBar zhRat;
	private TextView zhNum;
	private RatingBar msRat;
	private TextView msNum;
	private RatingBar wlRat;
	private TextView wlNum;
	private RatingBar zlRat;
	private TextView zlNum;
	private LinearLayout progressLinear;
	private XListView listView;
	private ProductCommentListAdapter adapter;
	private CommentDetailsBean comdetailsData;
	/**
	 * One-based number of the page most recently requested.
	 */
	private int page = 1;
	/**
	 * True while the latest request appends to the list instead of replacing it.
	 */
	private boolean isLoad = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_comment_activity);
		ExitApplication.getInstance().addActivity(this);//栈内管理
		context = this;
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		if(getIntent() != null){
			produce_id = getIntent().getStringExtra("produce_id");
		}
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("累计评价");
		zhNum = (TextView) findViewById(R.id.product_comment_activity_zh_num);
		zhRat = (RatingBar) findViewById(R.id.product_comment_activity_zh);
		msNum = (TextView) findViewById(R.id.product_comment_activity_ms_num);
		msRat = (RatingBar) findViewById(R.id.product_comment_activity_ms);
		wlNum = (TextView) findViewById(R.id.product_comment_activity_wl_num);
		wlRat = (RatingBar) findViewById(R.id.product_comment_activity_wl);
		zlNum = (TextView) findViewById(R.id.product_comment_activity_zl_num);
		zlRat = (RatingBar) findViewById(R.id.product_comment_activity_zl);
		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		// The progress view stays visible until the first reply arrives; the handler hides it for
		// every outcome.
		progressLinear.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.product_comment_activity_list);
		// Load-more stays off until a reply brings a full page of ten items.
		listView.setPullLoadEnable(false);// 设置上拉刷新
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new ProductCommentListAdapter(context);
		listView.setAdapter(adapter);
		headLeft.setOnClickListener(this);
		// The first request goes out with page 1 and isLoad false.
		getCommentData();
	}

	/**
	 * 按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left://返回
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply stops both the refresh and the load-more indicators, whether it
			// succeeded or not.
			progressLinear.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			// Takes the mode from the reply's arg1, not from the current field, so a reply is
			// handled as the kind of request that produced it.
			isLoad = msg.arg1 == 1;
			if (msg.what == 1001) {
				comdetailsData = (CommentDetailsBean) msg.obj;
			} else if (isLoad && page == msg.arg2) {
				page--;
			}
			switch (msg.what) {
			case 1001://成功
				zhNum.setText(comdetailsData.com_score);
				// Scores arrive as strings and are parsed here; a non-numeric value throws
				// NumberFormatException.
				zhRat.setRating(Float.valueOf(comdetailsData.com_score));
				msNum.setText(comdetailsData.des_score);
				msRat.setRating(Float.valueOf(comdetailsData.des_score));
				wlNum.setText(comdetailsData.wl_score);
				wlRat.setRating(Float.valueOf(comdetailsData.wl_score));
				zlNum.setText(comdetailsData.ser_score);
				zlRat.setRating(Float.valueOf(comdetailsData.ser_score));
				if(comdetailsData.comList != null && comdetailsData.comList.size() > 0){
					// Fewer than ten items, the requested size, marks the last page. For example,
					// 7 items turn load-more off and 10 keep it on.
					if(comdetailsData.comList.size() < 10){
						listView.setPullLoadEnable(false);
					}else{
						listView.setPullLoadEnable(true);
					}
					// Passes the reply's mode to the adapter, so it sees whether this page came
					// from a refresh or from a load-more.
					adapter.addList(comdetailsData.comList,isLoad);
					adapter.notifyDataSetChanged();
				}else if(isLoad){//加载更多
					ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
				}else{
					// An empty first page or refresh still hands the adapter the empty or null
					// list with isLoad false, then shows the no-data toast.
					adapter.addList(comdetailsData.comList,isLoad);
					adapter.notifyDataSetChanged();
					ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
				}
				break;
			// There is no case for 1002, so a reply without a score only stops the indicators and
			// may roll back page.
			case 1003://数据异常
				// Connectivity is checked to tell an offline device apart from a bad reply.
				if(!NetworkCheckUtil.isNetworkConnected(context)){
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
				}else{
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				}
				
				break;
			}
		}
	};

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1 in replace mode.
		isLoad = false;
		page = 1;
		getCommentData();
	}

	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
		isLoad = true;
		// The page advances before the request is sent; the handler undoes this if the request
		// fails.
		page++;
		getCommentData();
	}
	
	/**
	 * 请求评价数据
	 */
	private void getCommentData(){
		// Snapshot taken on the main thread, so a later onRefresh or onLoadMore cannot change what
		// this request sends or what its reply reports.
		final int reqPage = page;
		final boolean reqLoad = isLoad;
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.arg1 = reqLoad ? 1 : 0;
				msg.arg2 = reqPage;
				List<Parameter> paramList = new ArrayList<Parameter>();
				paramList.add(new Parameter("type", "23"));
				paramList.add(new Parameter("produce_id", produce_id));
				paramList.add(new Parameter("page", reqPage+""));
				// Must match the threshold of ten that the handler uses to detect the last page.
				paramList.add(new Parameter("size", "10"));
				try {
					String jsonStr = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", paramList);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonStr);
					CommentDetailsBean data = JsonUtil.getCommentData(jsonStr);
					msg.obj = data;
					// Success needs a non-null bean with a non-empty com_score. Otherwise the
					// result is 1002, even though obj still carries the bean.
					if (data != null && !data.com_score.equals("")) {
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
	

}
