/*
 * Fetches the info for the product id given in the intent and builds one row per parameter group
 * inside linearGroup. Each row shows the group name as its title and the group's child names,
 * spaced with HTML non-breaking spaces, as its content. The worker thread stores the parsed bean
 * in productInfoBean and signals mnhandler with 1001, 1002 or 1003; the handler then reads that
 * field on the main thread. The request is made once, from initView, and rows are appended with
 * addView.
 */
package com.oblania.daoxila.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ProduceTypeBean;
import com.oblania.daoxila.bean.ProduceTypeChildrenBean;
import com.oblania.daoxila.bean.ProductInfoBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductParamActivity extends Activity implements View.OnClickListener {
	
	private Context context;
	private LayoutInflater mInflater;
	private LinearLayout headLeft;
	private TextView headTitle;
	private String produce_id = "";//商品ID
	private TextView title;
	/**
	 * Container that the generated parameter rows are appended to.
	 */
	private LinearLayout linearGroup;//动态布局
	/**
	 * Written by the worker thread and read by mnhandler, which runs only after sendMessage.
	 */
	private ProductInfoBean productInfoBean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_param_activity);
		ExitApplication.getInstance().addActivity(this);//栈内管理
		context = this;
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		if(getIntent() != null){
			// Becomes null if the extra is absent, and is sent to the server unchanged.
			produce_id = getIntent().getStringExtra("produce_id");
		}
		// Created here so the handler can inflate one row per parameter group.
		mInflater = LayoutInflater.from(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("产品参数");
		title = (TextView) findViewById(R.id.product_param_activity_title);
		linearGroup = (LinearLayout) findViewById(R.id.product_param_activity_linear);
		headLeft.setOnClickListener(this);
		getProductInfoData();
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
	 * 展示商品详情
	 */
	@SuppressLint("HandlerLeak")
	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001://成功
				title.setText(productInfoBean.title);
				if(productInfoBean != null && productInfoBean.produceTypeList != null && productInfoBean.produceTypeList.size() > 0){
					for (int i = 0; i < productInfoBean.produceTypeList.size(); i++) {
						ProduceTypeBean produceTypeBean = productInfoBean.produceTypeList.get(i);
						// Inflated with no parent; addView below attaches it to the container.
						View viewItem = mInflater.inflate(R.layout.product_param_view_item, null);
						TextView titleText = (TextView) viewItem.findViewById(R.id.product_param_view_item_title);
						TextView contentText = (TextView) viewItem.findViewById(R.id.product_param_view_item_content);
						titleText.setText(produceTypeBean.produce_type_name);
						// Builds the content text for this one group only.
						StringBuffer sb = new StringBuffer();
						// A group with no children keeps whatever content text the row layout has.
						if(produceTypeBean.childrenlist != null && produceTypeBean.childrenlist.size() > 0){
							for (int j = 0; j < produceTypeBean.childrenlist.size(); j++) {
								ProduceTypeChildrenBean produceTypeChildrenBean = produceTypeBean.childrenlist.get(j);
								// Each child name is followed by six &nbsp; entities, which
								// fromHtml turns into spaces that do not collapse. For example,
								// children "A" and "B" give "A", six spaces, "B", six spaces.
								sb.append(produceTypeChildrenBean.produce_type_children_name+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
							}
							contentText.setText(Html.fromHtml(sb.toString()));
						}
						// Rows are added in the order of produceTypeList.
						linearGroup.addView(viewItem);
					}
				}
				break;
			// Reached when parsing returned null.
			case 1002://无数据
				ToastUtil.showToast(context, getResources().getString(
						R.string.no_data), Toast.LENGTH_SHORT);
				break;
			case 1003://数据异常
				// Connectivity is checked to tell an offline device apart from a bad reply.
				if(!NetworkCheckUtil.isNetworkConnected(context)){
					ToastUtil.showToast(context, getResources().getString(
							R.string.network_error), Toast.LENGTH_SHORT);
				}else{
					ToastUtil.showToast(context, getResources().getString(
							R.string.data_error), Toast.LENGTH_SHORT);
				}
				break;
			}
		}
	};
	
	/**
	 * 获取商品详情
	 */
	private void getProductInfoData() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> paramList = new ArrayList<Parameter>();
				paramList.add(new Parameter("type", "20"));
				paramList.add(new Parameter("produce_id", produce_id));
				try {
					String jsonStr = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", paramList);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonStr);
					productInfoBean = JsonUtil.getProductInfoData(jsonStr);
					// Any non-null bean counts as success, even one with no type list; in that
					// case only the title gets set.
					if (productInfoBean != null) {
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

}
