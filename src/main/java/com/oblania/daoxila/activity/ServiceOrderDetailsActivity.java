/*
 * Shows one service order's details and lets the user act on it: pay, confirm arrival, mark the
 * service done, review, delete, apply for arbitration with photos, or request a refund. onCreate
 * reads the summary bean and status from the Intent, sets the bottom buttons from that status, and
 * starts a background fetch of the details. Each network call runs on its own thread and posts
 * 1001 (success), 1002 (null or non-"100" reply) or 1003 (exception) to a Handler. That Handler
 * runs on the main thread and shows a toast or fills the views. Image lists, the popup, picpath,
 * cameraUri and the upload token are inherited from BaseActivity and shared with the photo-picking
 * and deletion callbacks.
 */
package com.oblania.daoxila.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.DealBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ServiceOrderBean;
import com.oblania.daoxila.bean.ServiceOrderDetailsBean;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.SysUtils;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UploadsDone;
import com.oblania.daoxila.utils.UriToFilePath;
import com.oblania.daoxila.view.ScoreDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.oblania.daoxila.utils.ServerUrl;
import com.qiniu.android.storage.Zone;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 服务订单详情Activity
 */

public class ServiceOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

	// 上下文对象
	private Context context;
	//扩展布局填充器
	private LayoutInflater mInflater;

	// 头部返回按钮
	private LinearLayout headLeft;
	private LinearLayout headRight;
	// 头部标题
	private TextView headTitle;

	//日期
	private TextView dateText;
	//状态
	private TextView statText;
	//图片
	private ImageView serItemImg;
	//商品标题
	private TextView serItemName;
	//投标人数
	private TextView serItemTbNum;
	//商铺类型
	private TextView serItemType;
	//商品价格
	private TextView serItemPri;
	//所属商铺名称
	private TextView serItemShopName;
	//联系商家按钮
	private TextView conShopBtn;
	//联系电话
	private TextView callPhoneBtn;
	//收件人名字
	private TextView sjrName;
	//收件地址
	private TextView addressText;
	//订单号
	private TextView ddhText;
	//物流信息父布局
	private LinearLayout wlLinear;
	//底部下方按钮
	private TextView orderBtn1;
	//底部上方按钮
	private TextView orderBtn2;

    /**
     * 申请仲裁和退款按钮
     */
    private TextView sqzc,sqth;

	/**
	 * Qiniu uploader built once in initView with chunked-upload settings; in this class it is used
	 * only for the arbitration photos.
	 */
	private UploadManager uploadManager;


	//订单状态类型
	private String order_type="";
	//订单状态
	private String order_status="";
	// 订单编号
	private String order_id="";
	// 支付编号
	private String pay_id="";
	// 接口返回结果
	private BaseBean result;

	//得到的服务订单详情数据
	private ServiceOrderDetailsBean serOrderDetailsBean;
	/**
	 * Order summary passed in the Intent under "bean"; it is the source of order_id, price and
	 * compStat for the bottom buttons, and it is what the status change and review screen receive.
	 */
	private ServiceOrderBean bean;
	// 执行并处理结果的处理器
	public Handler mnHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Delete result. Each of these Handlers is created with the activity on the main
			// thread, so handleMessage runs there and may touch views, which the worker threads
			// must not do.
			switch (msg.what) {
				case 1001:
					//操作成功
					ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), 0);
					// Closing the screen follows a successful delete, since the order it shows is
					// gone.
					finish();
					break;
				case 1002:
					//操作失败
					ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), 0);
					break;
				case 1003:
					//数据获取失败
					ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), 0);
					break;
			}
		}
	};
	// 执行并处理结果的处理器
	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//停止转圈
			dialogShowUtil.dialogDismiss();
			// Dismissing the loading dialog before the switch closes it on every outcome,
			// including 1002 and 1003.
			switch (msg.what) {
				case 1001:
					//数据获取成功
					serItemName.setText(serOrderDetailsBean.title);
					// For example, bid_num 3 shows "3人投标".
					serItemTbNum.setText(serOrderDetailsBean.bid_num+"人投标");
					setTitleDataShow(serItemType,serOrderDetailsBean.foreign_type);
					serItemPri.setText("￥"+serOrderDetailsBean.price);
					serItemShopName.setText(serOrderDetailsBean.shop_name);
					//循环往物流信息父布局中添加子布局
					if (serOrderDetailsBean.dealList!=null&&serOrderDetailsBean.dealList.size()>0){
						// Each log entry gets its own inflated row appended to wlLinear. The first
						// entry (index 0) gets the red dot and the rest gray, so the server's list
						// order decides which entry is highlighted. Rows are only added, never
						// cleared, and the fetch is started only from initView.
						for (int i=0;i<serOrderDetailsBean.dealList.size();i++){
							DealBean bean=serOrderDetailsBean.dealList.get(i);
							View view=mInflater.inflate(R.layout.logist_info_list_item,null);
							ImageView img=(ImageView) view.findViewById(R.id.logist_info_list_item_img);
							TextView content=(TextView) view.findViewById(R.id.logist_info_list_item_content);
							TextView time=(TextView) view.findViewById(R.id.logist_info_list_item_time);
							if (i==0){
								img.setBackgroundResource(R.drawable.red_oval);
							}else {
								img.setBackgroundResource(R.drawable.gray_oval);
							}
							content.setText(bean.content);
							time.setText(bean.create_time);
							wlLinear.addView(view);
						}
					}
					// Skips null, the empty string and the literal text "null".
					if (serOrderDetailsBean.start_time!=null&&!serOrderDetailsBean.start_time.equals("")&&
							!serOrderDetailsBean.start_time.equals("null")){
						// Keeps everything before the last space, so "D T" becomes "D". A value
						// with no space would make lastIndexOf return -1 and substring throw, so a
						// date and a time separated by a space are expected.
						dateText.setText(serOrderDetailsBean.start_time.substring(0,serOrderDetailsBean.start_time.lastIndexOf(" ")));
					}
					setTextDataShow(statText,serOrderDetailsBean.order_status);
					sjrName.setText(serOrderDetailsBean.receive_username);
					addressText.setText(serOrderDetailsBean.address);
					break;
				case 1002:
					//获取到的数据没有数据
					ToastUtil.showToast(context, getResources().getString(R.string.no_data), 0);
					break;
				case 1003:
					//数据获取失败
					if (!NetworkCheckUtil.isNetworkConnected(context)) {
						ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
					}else{
						ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
					}
					break;
			}
		}
	};
	// 执行并处理结果的处理器
	public Handler mmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Result of a status change from the second bottom button. Unlike deletion it keeps
			// the screen open; for statuses 5 and 8 the button already reads 已完成 before this reply
			// arrives.
			switch (msg.what) {
				case 1001:
					//操作成功
					ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), 0);
					break;
				case 1002:
					//操作失败
					ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), 0);
					break;
				case 1003:
					//数据获取失败
					ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), 0);
					break;
			}
		}
	};
	// 执行并处理结果的处理器
	private Handler nchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Result of the arbitration submission, posted by getZcData.
			switch (msg.what) {
				case 1001:
					//操作成功
					ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), 0);
					break;
				case 1002:
					//操作失败
					ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), 0);
					break;
				case 1003:
					//数据获取失败
					if (!NetworkCheckUtil.isNetworkConnected(context)) {
						ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), 0);
					}else{
						ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), 0);
					}
					break;
			}
		}
	};

	/**
	 * Refund request result, posted by getTkData; 1001 and 1002 use refund-specific toasts.
	 */
	private Handler cnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					//退款申请成功
					ToastUtil.showToast(context, context.getResources().getString(R.string.tk_success), 0);
					break;
				case 1002:
					//退款申请失败
					ToastUtil.showToast(context, context.getResources().getString(R.string.tk_fail), 0);
					break;
				case 1003:
					//数据获取失败
					if (!NetworkCheckUtil.isNetworkConnected(context)) {
						ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), 0);
					}else{
						ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), 0);
					}
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_order_details_activity);
		ExitApplication.getInstance().addActivity(this);
		// context is set before initView because initView, the dialogs and every handler read it.
		context = this;
		initView();
	}

	/**
	 * Builds the uploader, reads the Intent, binds the views and sets the bottom buttons from
	 * order_status, then starts two background requests. The detail views stay empty until
	 * mchandler receives 1001.
	 */
	private void initView(){

        /**
         * 初始化七牛上传
         */
        Configuration config = new Configuration.Builder().
                chunkSize(256 * 1024).        //分片上传时，每片的大小 256K
                putThreshhold(512 * 1024).    // 启用分片上传阀值 512K
                connectTimeout(10).           // 链接超时 10秒
                responseTimeout(60).          // 服务器响应超时 60秒
                recorder(null).        // 分片上传记录器
                recorder(null, new KeyGenerator() {      // 以文件名作为分片上传记录的标识
                    // Upload records are keyed by the file name alone, so two files with the same
                    // name share a record key.
                    public String gen(String key, File file) {
                        return file.getName();
                    }
                }).
                        zone(Zone.zone0).urlConverter(ServerUrl.QINIU). // 设置上传区域
                        build();
        // Files over the 512 KB threshold are sent in 256 KB chunks; a 1 MB photo, for example,
        // goes as 4 chunks, while smaller files go in a single request.
        uploadManager = new UploadManager(config);
		//获取传过来的数据
		if (getIntent()!=null){
			//不为空
			order_type=getIntent().getStringExtra("order_type");
			// order_status must not be null, because equals is called on it here and again in
			// onClick.
			order_status=getIntent().getStringExtra("order_status");
			// The Intent must carry a ServiceOrderBean under "bean": order_id is read from it at
			// once, and compStat and price are read later.
			bean= (ServiceOrderBean) getIntent().getSerializableExtra("bean");
			order_id = bean.order_id;
		}
		//填充器对象
		mInflater= LayoutInflater.from(context);
		//获取控件对象
		// 头部返回按钮
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		// 头部标题
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("订单详细");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);

		//日期
		dateText=(TextView) findViewById(R.id.service_order_details_activity_date);
		//状态
		statText=(TextView) findViewById(R.id.service_order_details_activity_stat);
		//图片
		serItemImg=(ImageView) findViewById(R.id.order_details_service_item_img);
		//商品标题
		serItemName=(TextView) findViewById(R.id.order_details_service_item_name);
		//投标人数
		serItemTbNum=(TextView) findViewById(R.id.order_details_service_item_tb);
		//商铺类型
		serItemType=(TextView) findViewById(R.id.order_details_service_item_type);
		//商品价格
		serItemPri=(TextView) findViewById(R.id.order_details_service_item_pri);
		//所属商铺名称
		serItemShopName=(TextView) findViewById(R.id.order_details_service_item_shop_name);
		//联系商家按钮
		conShopBtn=(TextView) findViewById(R.id.service_order_details_activity_con);
		//联系电话
		callPhoneBtn=(TextView) findViewById(R.id.service_order_details_activity_call_phone);
		//收件人名字
		sjrName=(TextView) findViewById(R.id.service_order_details_activity_shr_name);
		//收件地址
		addressText=(TextView) findViewById(R.id.service_order_details_activity_address);
		//订单号
		ddhText=(TextView) findViewById(R.id.service_order_details_activity_ddh);
		//物流信息父布局
		wlLinear=(LinearLayout) findViewById(R.id.order_details_activity_linear);
		//底部下方按钮
		orderBtn1=(TextView) findViewById(R.id.service_order_details_activity_btn1);
		//底部上方按钮
		orderBtn2=(TextView) findViewById(R.id.service_order_details_activity_btn2);

		// These two buttons are made visible only for status "7"; their clicks open the
		// arbitration and refund popups.
		sqzc=(TextView)findViewById(R.id.my_purchase_or_rental_order_item_zc);
		sqth=(TextView)findViewById(R.id.my_purchase_or_rental_order_item_th);

		/**
		 * 根据订单状态设置底部按钮的隐藏或显示
		 */
		if (order_status.equals("15")){
			//待付款
			orderBtn1.setVisibility(View.GONE);
			// Status 15 shows only the upper button; onClick sends it to PaymentActivity.
			orderBtn2.setText("托管");
		}else if (order_status.equals("16")){
			orderBtn1.setVisibility(View.GONE);
			// compStat "0" offers the action and "1" shows it as done; any other value leaves the
			// layout's default text.
			if (bean.compStat.equals("0")){
				orderBtn2.setText("确认到位");
			}else if (bean.compStat.equals("1")){
				orderBtn2.setText("已到位");
			}
		}else if (order_status.equals("5")){
			orderBtn1.setVisibility(View.GONE);
			if (bean.compStat.equals("0")){
				orderBtn2.setText("服务完成");
			}else if (bean.compStat.equals("1")){
				orderBtn2.setText("已完成");
			}
		}else if (order_status.equals("8")){
			orderBtn1.setVisibility(View.GONE);
			if (bean.compStat.equals("0")){
				orderBtn2.setText("服务完成");
			}else if (bean.compStat.equals("1")){
				orderBtn2.setText("已完成");
			}
		}else if (order_status.equals("7")){
			// Status 7 is the only one that shows arbitration and refund and keeps the delete
			// button.
			sqzc.setVisibility(View.VISIBLE);
			sqth.setVisibility(View.VISIBLE);
			orderBtn1.setText("删除");
			orderBtn2.setText("评价");
		}else if (order_status.equals("9")){
			orderBtn1.setVisibility(View.GONE);
			orderBtn2.setText("评价");
		}
		//设置监听器
		headLeft.setOnClickListener(this);
		conShopBtn.setOnClickListener(this);
		orderBtn1.setOnClickListener(this);
		orderBtn2.setOnClickListener(this);

		/**
		 * 申请仲裁和申请退款
		 */
		sqzc.setOnClickListener(this);
		sqth.setOnClickListener(this);
		//获取七牛token
		getQnTokenData();
		// Shows the loading dialog and fetches the details on a worker thread; both requests run
		// concurrently.
		getServiceOrderDetailsData();
	}
	
	@Override
	public void onClick(View view) {
		// Actions that need server data check serOrderDetailsBean first, so a tap before the fetch
		// finishes or after it fails shows the dd_error toast.
		switch (view.getId()) {
			case R.id.head_left:
				finish();
				break;
			case R.id.my_purchase_or_rental_order_item_zc:
				if (serOrderDetailsBean!=null){
					initPopWindow2(view,serOrderDetailsBean);
				}else {
					ToastUtil.showToast(context,getResources().getString(R.string.dd_error),0);
				}
				break;
			case R.id.my_purchase_or_rental_order_item_th:
				if (serOrderDetailsBean!=null){
					initPopWindow3(view,serOrderDetailsBean.order_id);
				}else {
					ToastUtil.showToast(context,getResources().getString(R.string.dd_error),0);
				}
				break;
			case R.id.service_order_details_activity_con:
				if (serOrderDetailsBean!=null){
					// Opens a private chat with the service user id from the details, titled with
					// the order title.
					RongIM.getInstance().startConversation(ServiceOrderDetailsActivity.this, Conversation.ConversationType.PRIVATE, serOrderDetailsBean.ser_user_id,serOrderDetailsBean.title);
				}else {
					ToastUtil.showToast(context,getResources().getString(R.string.dd_error),0);
				}
				break;
			case R.id.service_order_details_activity_btn1:
				//删除订单
				if (serOrderDetailsBean!=null){
					dialog(serOrderDetailsBean);
				}else {
					ToastUtil.showToast(context,getResources().getString(R.string.dd_error),0);
				}
				break;
			case R.id.service_order_details_activity_btn2:
				//底部第二个按钮
				if (order_status.equals("15")){
					//去付款代码
					if (!order_id.equals("")){
						// Payment needs a non-empty order id. order_type "3", pay_method "2" and
						// type "1" are fixed values passed to PaymentActivity along with the
						// bean's price.
						Intent intent=new Intent(context, PaymentActivity.class);
						intent.putExtra("priNum",bean.price);
						intent.putExtra("order_id",order_id);
						intent.putExtra("order_type","3");
						intent.putExtra("pay_method","2");
						intent.putExtra("type","1");
						startActivity(intent);
					}else {
						ToastUtil.showToast(context, getResources().getString(R.string.get_pay_msg_error), 0);
					}
				}else if (order_status.equals("16")){
					//确认到位
					getOrderSataInfo(bean,"5");
				}else if (order_status.equals("5")||order_status.equals("8")){
					//服务完成
					orderBtn2.setText("已完成");
					// The label changes before the request is sent, whatever the reply. Statuses 5
					// and 8 both move the order to 19, while 16 moves it to 5.
					getOrderSataInfo(bean,"19");
				}else if (order_status.equals("7")){
					//评价
					Intent intent=new Intent(context, ServiceOrderCommtentActivity.class);
					// The review screen receives the summary bean, not the details bean.
					Bundle bundle = new Bundle();
					bundle.putSerializable("bean", bean);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
				break;

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches store the picked image's path in picpath and redraw the image strip with
		// setImglayout. 104 needs the returned Intent for its Uri. 103 requires RESULT_OK and no
		// Intent, because the camera writes to cameraUri.
		switch (requestCode) {
			case 104:// 相册
				if (data != null){
					UriToFilePath.getFilePath(this, data.getData());
					picpath = SysUtils.uriToPath(context, data.getData());
					setImglayout();
				}
				break;
			case 103: // 拍照
				if ((resultCode == RESULT_OK) && (data == null)) {
					UriToFilePath.getFilePath(this, cameraUri);
					picpath = SysUtils.uriToPath(context, cameraUri);
					setImglayout();
				}
				break;
		}
		// The super call runs for every request code, after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	};



	//判断是否要删除这个条目
	protected void dialog(final ServiceOrderDetailsBean bean) {
		// Confirmation before deletion: only the positive button sends the delete request, and it
		// dismisses the dialog first.
		AlertDialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getResources().getString(R.string.logout_ts));
		builder.setTitle(context.getResources().getString(R.string.ts));
		builder.setPositiveButton(context.getResources().getString(R.string.sure), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				//执行删除订单的方法
				getDelOrderInfo(bean);
			}
		});
		builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	//删除订单
	private void getDelOrderInfo(final ServiceOrderDetailsBean bean) {
		//声明一个线程对象
		Thread thread = new Thread(new Runnable() {

			// httpPost returns the reply string directly, so it runs on this worker thread to keep
			// the main thread free; the outcome goes back to mnHandler as a message code.
			@Override
			public void run() {
				//声明一个消息对象用来回传数据
				Message msg = new Message();
				//储存网络请求所用的参数
				List<Parameter> list = new ArrayList<Parameter>();
				// type "10" with order_type "2" is sent to the business endpoint; the detail fetch
				// uses the same order_type.
				list.add(new Parameter("type", "10"));
				list.add(new Parameter("order_id",bean.order_id));
				list.add(new Parameter("order_type","2"));
				try {
					//进行网络请求，获取请求到的数据
					String jsonData = SyncHttp.httpPost("http://203.0.113.1:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为", jsonData);
					//解析返回结果
					result=JsonUtil.getYzCode(jsonData);
					// Only code "100" counts as success. A null parse result or any other code
					// gives 1002, and a thrown exception gives 1003.
					if (result!=null&&result.code.equals("100")){
						msg.what = 1001;
					}else {
						//服务器出现错误
						msg.what = 1002;
					}
				} catch (Exception e) {

					e.printStackTrace();
					Log.v("数据异常", e.toString());
					//获取失败
					msg.what = 1003;
				}
				//发送到消息队列中
				mnHandler.sendMessage(msg);
			}
		});
		//启动线程
		thread.start();
	}
	//加载对话框
	private DialogShowUtil dialogShowUtil;
	private void getServiceOrderDetailsData(){
		// A new loading dialog is created on each call, and mchandler dismisses it for every
		// result code.
		dialogShowUtil=new DialogShowUtil(context, getResources().getString(R.string.loading));
		dialogShowUtil.dialogShow();
		//声明一个线程对象
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				//声明一个消息对象用来回传数据
				Message msg = new Message();
				//储存网络请求所用的参数
				List<Parameter> list = new ArrayList<Parameter>();
				// type "11" asks for the details of the current order_id.
				list.add(new Parameter("type", "11"));
				list.add(new Parameter("order_id",order_id));
				list.add(new Parameter("order_type","2"));
				try {
					//进行网络请求，获取请求到的数据
					String jsonData = SyncHttp.httpPost("http://203.0.113.1:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					//解析订单详情数据
					serOrderDetailsBean = JsonUtil.getServiceOrderDetailsData(jsonData);
					if (serOrderDetailsBean!=null ) {
						msg.what = 1001;
					} else {
						//服务器出现错误
						msg.what = 1002;
					}
					} catch (Exception e) {
					SysPrintUtil.pt("数据异常",e.toString());
					e.printStackTrace();
					//获取失败
					msg.what = 1003;
				}
				//发送到消息队列中
				mchandler.sendMessage(msg);
			}
		});
		//启动线程
		thread.start();
	}

	/**
	 * Sends a status change for the summary bean's order to the custom endpoint as type "87". The
	 * order_status parameter is the new status and hides the field of the same name. The result
	 * goes to mmHandler.
	 */
	private void getOrderSataInfo(final ServiceOrderBean bean,final String order_status) {
		//声明一个线程对象
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				//声明一个消息对象用来回传数据
				Message msg = new Message();
				//储存网络请求所用的参数
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "87"));
				list.add(new Parameter("order_id",bean.order_id));
				list.add(new Parameter("order_status",order_status));
				try {
					//进行网络请求，获取请求到的数据
					String jsonData = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为", jsonData);
					//解析返回结果
					result=JsonUtil.getYzCode(jsonData);
					if (result!=null&&result.code.equals("100")){
						msg.what = 1001;
					}else {
						//服务器出现错误
						msg.what = 1002;
					}
				} catch (Exception e) {

					e.printStackTrace();
					Log.v("数据异常", e.toString());
					//获取失败
					msg.what = 1003;
				}
				//发送到消息队列中
				mmHandler.sendMessage(msg);
			}
		});
		//启动线程
		thread.start();
	}


	/**
	 * 申请仲裁弹窗
	 */
	public void initPopWindow2(View v, final ServiceOrderDetailsBean bean){
		// Arbitration popup. It requires a non-empty reason and at least one image, uploads each
		// image to Qiniu, and submits the request from UploadsDone's success runnable.
		View view = LayoutInflater.from(context).inflate(R.layout.zc_view, null);
		final EditText yyEdit=(EditText)view.findViewById(R.id.zc_view_yy_edit);
		TextView cancelBtn=(TextView)view.findViewById(R.id.zc_view_cancel);
		TextView sureBtn=(TextView)view.findViewById(R.id.zc_view_sure);
		// Clears the shared image list before addImg builds the picker inside this popup.
		imglist.clear();
		addImg(context,view);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});

		// 点击确定
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				final String content = yyEdit.getText().toString().trim();
				if (content.equals("")){
					ToastUtil.showToast(context,context.getResources().getString(R.string.zc_content_null),0);
				}else if (compressImgList!=null&&compressImgList.size()>0){
					Gson gson = new GsonBuilder().create();
					// The JSON of compressImgList is built before the uploads start and sent as
					// image_urls, so the server gets the same url values that serve as upload
					// keys.
					final String image_urls = gson.toJson(compressImgList);
					// Saved before the text is changed below, so the failure runnable can restore
					// it.
					final CharSequence zcText = sqzc.getText();
					// UploadsDone receives the image count, a success runnable that submits the
					// arbitration, and a failure runnable that restores the button text and shows
					// cz_fail. Every upload completion is passed to it.
					final UploadsDone uploads = new UploadsDone(compressImgList.size(), new Runnable() {
						@Override
						public void run() {
							getZcData(image_urls, content, bean);
						}
					}, new Runnable() {
						@Override
						public void run() {
							sqzc.setText(zcText);
							ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), 0);
						}
					});
					for (int i=0;i<compressImgList.size();i++){
						// The local file is Configs.IMG_FILE_PATH plus the image's url, and that
						// url is also the Qiniu key. For url "a.jpg", the file at IMG_FILE_PATH +
						// "a.jpg" is uploaded under key "a.jpg".
						String mFileName =  Configs.IMG_FILE_PATH+ compressImgList.get(i).url;
						SysPrintUtil.pt("播放的文件路径为22222", mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));
						uploadManager.put(mFileName, compressImgList.get(i).url, token,
								new UpCompletionHandler() {
									@Override
									public void complete(String key, ResponseInfo info, JSONObject res) {
										Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
										uploads.complete(info);
									}
								}, null);
					}
					// The popup closes and the label changes as soon as the uploads are queued,
					// before any of them completes.
					if (popupWindow!=null){
						popupWindow.dismiss();
					}
					//更新按钮文字
					sqzc.setText("仲裁处理中");
				}else {
					ToastUtil.showToast(context,context.getResources().getString(R.string.zc_img_null),0);
				}
			}
		});

		// Tapping the popup's root view outside its controls closes it without submitting.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * 申请仲裁
	 * @param image_urls
	 * @param content
	 * @param bean
	 */
	private void getZcData(final String image_urls,final String content,final ServiceOrderDetailsBean bean) {
		//声明一个线程对象
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				//声明一个消息对象用来回传数据
				Message msg = new Message();
				//储存网络请求所用的参数
				List<Parameter> list = new ArrayList<Parameter>();
				// type "76" goes to the custom endpoint; image_urls is the JSON array built in the
				// popup.
				list.add(new Parameter("type", "76"));
				list.add(new Parameter("order_id",bean.order_id));
				list.add(new Parameter("image_urls",image_urls));
				list.add(new Parameter("content",content));
				try {
					//进行网络请求，获取请求到的数据
					String jsonData = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					//解析返回结果
					result = JsonUtil.getYzCode(jsonData) ;
					if (result != null && result.code.equals("100")) {
						msg.what = 1001;
					} else {
						//服务器出现错误
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常",e.toString());
					e.printStackTrace();
					//获取失败
					msg.what = 1003;
				}
				//发送到消息队列中
				nchandler.sendMessage(msg);
			}
		});
		//启动线程
		thread.start();
	}


	/**
	 * 退款申请弹窗
	 * @param v
	 * @param order_id
	 */
	public void initPopWindow3(View v, final String order_id){
		// Refund popup. The three fields are checked in order (paid amount, refund amount,
		// reason), and only the first empty one is reported.
		View view = LayoutInflater.from(context).inflate(R.layout.tk_view,null);
		final EditText fkEdit=(EditText)view.findViewById(R.id.zc_view_fk_pri);
		final EditText tkEdit=(EditText)view.findViewById(R.id.zc_view_tk_pri);
		final EditText yyEdit=(EditText)view.findViewById(R.id.zc_view_tk_yy);
		TextView cancelBtn=(TextView)view.findViewById(R.id.zc_view_cancel);
		TextView sureBtn=(TextView)view.findViewById(R.id.zc_view_sure);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});

		// 点击确定
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// price comes from the paid-amount field and price1 from the refund field;
				// getTkData receives them in the order refund, then paid.
				String price = fkEdit.getText().toString().trim();
				String price1 = tkEdit.getText().toString().trim();
				String content = yyEdit.getText().toString().trim();

				if (price.equals("")){
					ToastUtil.showToast(context,context.getResources().getString(R.string.fk_pri_null),0);
				}else if (price1.equals("")){
					ToastUtil.showToast(context,context.getResources().getString(R.string.tk_pri_null),0);
				}else if (content.equals("")){
					ToastUtil.showToast(context,context.getResources().getString(R.string.tk_content_null),0);
				}else {
					if (popupWindow!=null){
						popupWindow.dismiss();
					}
					//更新按钮文字
					sqth.setText("退款处理中");
					// The popup is dismissed and the label updated before the request thread
					// starts.
					getTkData(order_id,price1,price,content);
				}
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});
	}


	/**
	 * 申请退款
	 * @param order_id
	 * @param back_money
	 * @param pay_money
	 * @param content
	 */
	private void getTkData(final String order_id,final String back_money,final String pay_money,final String content) {
		//声明一个线程对象
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				//声明一个消息对象用来回传数据
				Message msg = new Message();
				//储存网络请求所用的参数
				List<Parameter> list = new ArrayList<Parameter>();
				// type "74": back_money is the refund amount and pay_money the paid amount, both
				// sent as the strings typed.
				list.add(new Parameter("type", "74"));
				list.add(new Parameter("order_id",order_id));
				list.add(new Parameter("back_money",back_money));
				list.add(new Parameter("pay_money",pay_money));
				list.add(new Parameter("content",content));
				try {
					//进行网络请求，获取请求到的数据
					String jsonData = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					//解析返回结果
					result = JsonUtil.getYzCode(jsonData) ;
					if (result != null && result.code.equals("100")) {
						msg.what = 1001;
					} else {
						//服务器出现错误
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常",e.toString());
					e.printStackTrace();
					//获取失败
					msg.what = 1003;
				}
				//发送到消息队列中
				cnhandler.sendMessage(msg);
			}
		});
		//启动线程
		thread.start();
	}
	@Override
	public void showDelDialogs(final int pos) {
		// Bottom-sheet dialog confirming removal of the image at pos from the current selection.
		final ScoreDialog dialog = new ScoreDialog(context,
				R.layout.select_del_dialog, R.style.dialog_more_style);
		dialog.setParamsBotton();
		dialog.show();
		dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// imglist, compressImgList and bitList are parallel lists. Removing the same index
				// from all three keeps them aligned, and setImglayout then redraws from them, so
				// pos must be valid in all three.
				imglist.remove(pos);
				compressImgList.remove(pos);
				bitList.remove(pos);
				setImglayout();
			}
		});

		// This button only closes the dialog and leaves the image in place.
		dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window dialogWindow = dialog.getWindow();
		// The window animations come from the same style the dialog was built with.
		dialogWindow.setWindowAnimations(R.style.dialog_more_style);
	}
}
