/*
 * Shows one rental order's details and lets the user act on it, based on the order type and status
 * passed in the launching Intent. initView builds the upload client, reads the extras and picks
 * which action buttons appear. It then starts background requests for the upload token and the
 * order details. Each network call runs on a new Thread and posts a "type" parameter to the
 * server, then sends the Handler one of three codes: 1001 when the reply code is "100", 1002 for
 * any other reply, and 1003 when an exception is thrown. The Handler toasts the outcome on the
 * main thread. The claim and return popups upload the chosen images through UploadsDone, which
 * decides when the form request is sent.
 */
package com.oblania.daoxila.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.oblania.daoxila.bean.LeaseOrderDetailsBean;
import com.oblania.daoxila.bean.OrderStatBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ProductDetailsBean;
import com.oblania.daoxila.bean.ProductLogisticsBean;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.SysUtils;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UploadsDone;
import com.oblania.daoxila.utils.UriToFilePath;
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
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The class is its own click listener for the header, contact and action buttons; onClick routes
 * by view id and then by the same type/status pairs initView used to set those buttons up.
 */
public class LeaseOrderDetailsActivity extends BaseActivity implements
		OnClickListener {
	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private LayoutInflater mInflater;
	private LinearLayout linear;
	private LinearLayout product_linear;
	/**
	 * ycProduct and sureProduct are reused for different actions: their text, visibility and
	 * meaning change with order_status in initView, and onClick rechecks the status to know which
	 * action was shown.
	 */
	private TextView fbTime, orderStat, imBtn, callphoneBtn, orderUser,
			address, orderNum, ycProduct, sureProduct, allPriText, bzText;
    /**
     * sqzc and sqth are made visible only for status "7", where they open the claim popup and the
     * return-goods screen.
     */
    private TextView sqzc,sqth;
	/**
	 * Filled by the details request on a worker thread and null until that reply arrives, so the
	 * dial and extension actions check it before use.
	 */
	private LeaseOrderDetailsBean orderDetailsBean;
	private DialogShowUtil dialogShowUtil;
	private String order_id = "";
	private String order_type = "";
	private String order_status = "";
	private String all_pri = "";
	private UploadManager uploadManager;
	/**
	 * Last parsed reply, written by every request thread in turn; each thread reads it back right
	 * after writing it.
	 */
	private BaseBean result;

	/**
	 * Items of the order as passed by the caller; the deposit, claim, return, comment and delete
	 * actions use the first entry's ids and flags.
	 */
	private List<OrderStatBean> orderList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lease_order_details_activity);
		// Register this Activity with ExitApplication
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView() {
		// Files larger than 512 KiB (524288 bytes) go up in 256 KiB chunks, so a 1 MiB file is
		// sent in 4 pieces; connect and response timeouts are 10 and 60 seconds.
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分片上传时，每片的大小
				.putThreshhold(512 * 1024) // 启用分片上传阀值
				.connectTimeout(10) // 链接超时
				.responseTimeout(60) // 服务器响应超时
				.recorder(null) // recorder分片上传时，已上传片记录器
				.recorder(null, new KeyGenerator() {

					// Keys each upload record by the file's name alone, so two files with the same
					// name share one record key.
					@Override
					public String gen(String key, File file) {
						// 指定上传的Key(这里指定为文件的名字)
						return file.getName();
					}
				}).zone(Zone.zone0).urlConverter(ServerUrl.QINIU)// 设置区域
				.build();
		// Built once here and reused by both image popups for every upload.
		uploadManager = new UploadManager(config);
		if (getIntent() != null) {
			// Absent extras come back as null; order_type and order_status are compared with
			// equals below, so the launcher must supply both.
			order_id = getIntent().getStringExtra("order_id");
			order_type = getIntent().getStringExtra("order_type");
			order_status = getIntent().getStringExtra("order_status");
			all_pri = getIntent().getStringExtra("all_pri");
			// Unchecked cast: the caller must store a serializable List of OrderStatBean under
			// "list".
			orderList = (List<OrderStatBean>) getIntent().getSerializableExtra("list");
		}
		mInflater = LayoutInflater.from(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("订单详细");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		linear = (LinearLayout) findViewById(R.id.order_details_activity_linear);
		product_linear = (LinearLayout) findViewById(R.id.order_details_activity_product_linear);
		fbTime = (TextView) findViewById(R.id.lease_order_details_activity_order_fb_time);
		orderStat = (TextView) findViewById(R.id.lease_order_details_activity_order_stat);
		imBtn = (TextView) findViewById(R.id.lease_order_details_activity_order_im);
		callphoneBtn = (TextView) findViewById(R.id.lease_order_details_activity_call_phone);
		orderUser = (TextView) findViewById(R.id.lease_order_details_activity_user_name);
		address = (TextView) findViewById(R.id.lease_order_details_activity_address);
		orderNum = (TextView) findViewById(R.id.lease_order_details_activity_order_num);
		ycProduct = (TextView) findViewById(R.id.lease_order_details_activity_yc_product);
		sureProduct = (TextView) findViewById(R.id.lease_order_details_activity_sure_product);
		// 默认监听先设，申请退押金(状态8/31)在下面另设自己的监听
		sureProduct.setOnClickListener(this);
		sqzc = (TextView) findViewById(R.id.my_purchase_or_rental_order_item_zc);
		sqth = (TextView) findViewById(R.id.my_purchase_or_rental_order_item_th);
		bzText = (TextView) findViewById(R.id.lease_order_details_activity_bz);
		allPriText = (TextView) findViewById(R.id.lease_order_details_activity_allPri);
		// Total price is shown only when supplied; without the extra the label keeps its layout
		// text.
		if(all_pri != null) {
			allPriText.setText("￥" + all_pri);
		}

		// Only type "2" orders change the buttons; any other type, or a status not listed, leaves
		// them as the layout defines. Status "2" turns sureProduct into the pay button handled in
		// onClick.
		if (order_type.equals("2") && order_status.equals("2")) {
			ycProduct.setVisibility(View.INVISIBLE);
			sureProduct.setVisibility(View.VISIBLE);
			sureProduct.setBackgroundResource(R.drawable.red_btn_bg);
			sureProduct.setText(getResources().getText(R.string.pay));
			sureProduct.setTextColor(getResources().getColor(R.color.red_text));
		}
		else if(order_type.equals("2") && order_status.equals("1")) {
			ycProduct.setVisibility(View.INVISIBLE);
			sureProduct.setVisibility(View.INVISIBLE);
		}
		else if(order_type.equals("2") && order_status.equals("3")) {
			ycProduct.setVisibility(View.INVISIBLE);
			sureProduct.setVisibility(View.INVISIBLE);
		}
		else if (order_type.equals("2") && (order_status.equals("4") || order_status.equals("101") || order_status.equals("102")) ) {
			// Extension state comes from the first order item; with no items both buttons keep
			// their layout state.
			if(orderList != null && orderList.size() > 0) {
				final OrderStatBean bean = orderList.get(0);
				ycProduct.setVisibility(View.VISIBLE);
				sureProduct.setVisibility(View.VISIBLE);
				// ycProduct stays disabled unless the state is "0", so a pending, accepted or
				// refused request cannot be sent again; an unknown state keeps it disabled with
				// its layout text.
				ycProduct.setEnabled(false);
				if(bean.extend_status_custom.equals("1")) { //延长收货状态：1 待处理，2 已同意延长，3 未同意延长
					ycProduct.setText("待处理");
				}
				else if(bean.extend_status_custom.equals("2")) {
					ycProduct.setText("已同意延长");
				}
				else if(bean.extend_status_custom.equals("3")) {
					ycProduct.setText("未同意延长");
				}
				else if(bean.extend_status_custom.equals("0")) {
					ycProduct.setEnabled(true);
					ycProduct.setText("延长收货");
				}
			}
		}
		else if (order_type.equals("2") && order_status.equals("7")) {
			// Status "7" offers delete and comment plus the claim and return buttons.
			ycProduct.setText("删除");
			sureProduct.setText("评论");
			ycProduct.setVisibility(View.VISIBLE);
			sureProduct.setVisibility(View.VISIBLE);
			sqzc.setVisibility(View.VISIBLE);
			sqth.setVisibility(View.VISIBLE);
		}
		else if(order_type.equals("2") && order_status.equals("9")) {
			ycProduct.setVisibility(View.INVISIBLE);
			sureProduct.setVisibility(View.INVISIBLE);
		}
		else if(order_type.equals("2") && (order_status.equals("8") || order_status.equals("31"))) {
			// This branch reads orderList.get(0) without checks, so for these statuses the caller
			// must pass at least one item.
			final OrderStatBean bean = orderList.get(0);
			// The deposit button shows only while is_return is "0"; its text follows
			// apply_return_deposit, and only "wait" gets a listener that sends the request.
			if(bean.bdBean.is_return.equals("0")) {
				sureProduct.setVisibility(View.VISIBLE);
				if(bean.bdBean.apply_return_deposit.equals("wait")) {
					sureProduct.setText(context.getResources().getString(R.string.sq_yj));
					sureProduct.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// The label switches before the request is sent and stays "已申请" even
							// when the toast reports failure.
							sureProduct.setText("已申请");
							getOrderYjInfo(bean);
						}
					});
				}
				else if(bean.bdBean.apply_return_deposit.equals("apply")) {
					sureProduct.setText(context.getResources().getString(R.string.ysq_yj));
				}
				else if(bean.bdBean.apply_return_deposit.equals("refer")) {
					sureProduct.setText(context.getResources().getString(R.string.yty));
				}

			}
			else {
				sureProduct.setVisibility(View.GONE);
			}
			// Both deposit statuses also allow deleting the order through ycProduct.
			ycProduct.setVisibility(View.VISIBLE);
			ycProduct.setText("删除");
		}


		// sureProduct's listener was set earlier so the deposit branch could replace it; the
		// remaining buttons always route to onClick.
		headLeft.setOnClickListener(this);
		imBtn.setOnClickListener(this);
		callphoneBtn.setOnClickListener(this);
		ycProduct.setOnClickListener(this);
		sqzc.setOnClickListener(this);
		sqth.setOnClickListener(this);

		// The upload token request starts before the details request; both popups pass token to
		// every upload.
		getQnTokenData(); //七牛token
		getOrderDetailsData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.lease_order_details_activity_order_im:
			// Opens a private RongIM chat with the fixed target id "1" and a fixed title.
			RongIM.getInstance().startConversation(this,
					Conversation.ConversationType.PRIVATE, "1", "聊天标题");
			break;
		case R.id.lease_order_details_activity_call_phone:
			if (orderDetailsBean != null) {
				// ACTION_DIAL only fills the dialer with receive_mobile and the user still places
				// the call; nothing happens before the details reply has set orderDetailsBean.
				Uri uri = Uri.parse("tel:" + orderDetailsBean.receive_mobile);
				Intent intent = new Intent(Intent.ACTION_DIAL,uri);
				startActivity(intent);
			}
			break;
		case R.id.lease_order_details_activity_yc_product:
			// Same status sets that gave ycProduct its meaning in initView: 4/101/102 open the
			// extension popup, while 7/8/31 ask before deleting.
			if(order_type.equals("2") && (order_status.equals("4") || order_status.equals("101") || order_status.equals("102"))){
				SysPrintUtil.pt("延长收货===", "===btb");
				initPopWindow1(view);
			}
			else if(order_type.equals("2") && (order_status.equals("7") || order_status.equals("8") || order_status.equals("31"))) {
				// Deletes using the first item's order_id, so orderList must be non-empty here.
				dialog(orderList.get(0));
			}
			break;
		case R.id.lease_order_details_activity_sure_product:
			if (order_type.equals("2") && order_status.equals("2")) {
				// Payment needs a non-empty order_id and passes the stored total and order id to
				// PaymentActivity; otherwise the user only sees a toast.
				if (!order_id.equals("")) {
					Intent intent1 = new Intent(context,
							PaymentActivity.class);
					intent1.putExtra("priNum", all_pri);
					intent1.putExtra("order_id", order_id);
					intent1.putExtra("order_type", "2");
					intent1.putExtra("pay_method", "2");
					intent1.putExtra("type", "1");
					startActivity(intent1);
				} else {
					ToastUtil.showToast(context, getResources().getString(
							R.string.get_pay_msg_error), 0);
				}
			}
			else if(order_type.equals("2") && order_status.equals("4")) {
				((TextView)view).setText("已确认");
				// Confirm receipt: the label has already changed, and getOrderSataInfo reports the
				// result through mmHandler.
				getOrderSataInfo();
			}
			else if (order_type.equals("2") && order_status.equals("7")) {
				// The comment screen receives the order type and the whole item list.
				Intent intent1 = new Intent(context,
						OrderCommentActivity.class);
				intent1.putExtra("order_type", order_type);
				intent1.putExtra("list", (Serializable) orderList);
				context.startActivity(intent1);
			}
			break;

		case R.id.my_purchase_or_rental_order_item_zc:
			if (order_type.equals("2") && order_status.equals("7")) {
				// The claim popup opens only for a non-empty item list, because it binds to the
				// first item.
				if(orderList != null && orderList.size() > 0) {
					initPopWindow2(view, orderList.get(0));
				}
			}
			break;

		case R.id.my_purchase_or_rental_order_item_th:
			if (order_type.equals("2") && order_status.equals("7")) {
				if(orderList != null && orderList.size() > 0) {
					Intent intent1 = new Intent(context,
							ReturnGoodsActivity.class);
					intent1.putExtra("list", (Serializable) orderList);
					// Request code 220 is matched in onActivityResult, which opens the return
					// popup with the items chosen on that screen.
					startActivityForResult(intent1, 220);
				}
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 103 and 104 feed the image picker: both set picpath and call setImglayout to
		// redraw the thumbnails.
		switch (requestCode) {
			case 103:
				// Camera result: the image is read through cameraUri and data must be null, so a
				// result that carries an Intent is ignored here.
				if (resultCode == RESULT_OK && data == null) {
					UriToFilePath.getFilePath(this, cameraUri);
					picpath = SysUtils.uriToPath(context, cameraUri);
					setImglayout();
				}
				break;

			case 104:
				// Gallery result: the picked image URI is in data, and a cancelled pick with no
				// data is skipped.
				if (data != null) {
					UriToFilePath.getFilePath(this, data.getData());
					picpath = SysUtils.uriToPath(context, data.getData());
					setImglayout();
				}
				break;
			case 220:
				// Return screen result: it must carry a non-empty list of the chosen items.
				if(data != null) {
					List<OrderStatBean> list = (List<OrderStatBean>) data.getSerializableExtra("list");
					// Joins the item ids with commas and then drops the trailing one; ids 5 and 9
					// give "5,9," and then "5,9".
					StringBuffer idBuffer = new StringBuffer();
					for (int i = 0; i < list.size(); i++) {
						idBuffer.append(list.get(i).op_produce_type_id + ",");
					}
					String op_produce_type_id = idBuffer.substring(0, idBuffer.length() - 1);
					// The popup is anchored on the header view, and the first item's order id
					// stands for the whole return.
					initPopWindow3(headLeft, list.get(0).order_id, op_produce_type_id);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the deposit return request for the item's order; the outcome goes to mmHandler, which
	 * only toasts.
	 */
	private void getOrderYjInfo(final OrderStatBean bean) {
		new Thread(new Runnable() {
			public void run() {
				// Each run creates its own Message; its what code tells the handler which outcome
				// to show.
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "105"));
				list.add(new Parameter("order_id", bean.order_id));

				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.1:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为", jsonData);
					result = JsonUtil.getYzCode(jsonData);
					// Success needs a parsed reply whose code is "100"; a null parse or any other
					// code becomes 1002.
					if (result != null && result.code.equals("100")) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.v("数据异常", e.toString());
					msg.what = 1003;
				}
				mmHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Shared by the deposit and confirm-receipt requests; it only toasts and never refreshes the
	 * view or the buttons.
	 */
	public Handler mmHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1001:
					ToastUtil.showToast(context, context.getResources()
							.getString(R.string.cz_success), 0);
					break;
				case 1002:
					ToastUtil.showToast(context, context.getResources()
							.getString(R.string.cz_fail), 0);
					break;
				case 1003:
					ToastUtil.showToast(context, context.getResources()
							.getString(R.string.data_error), 0);
					break;
			}
		}

	};

	/**
	 * Claim popup: the user enters a reason and picks images, and confirming uploads each image
	 * before getZcData is sent.
	 */
	public void initPopWindow2(View v, final OrderStatBean bean) {
		View view = LayoutInflater.from(context).inflate(R.layout.zc_view, null);
		final EditText yyEdit = (EditText) view.findViewById(R.id.zc_view_yy_edit);
		TextView cancelBtn = (TextView) view.findViewById(R.id.zc_view_cancel);
		TextView sureBtn = (TextView) view.findViewById(R.id.zc_view_sure);
		// Clears images left from an earlier popup before addImg builds the picker inside this
		// view.
		imglist.clear();
		addImg(context, view);
		popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shown centred over the tapped view; the window is full-screen and focusable so the
		// EditText can take input.
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final String content = yyEdit.getText().toString().trim();

				// A reason is required first, then at least one compressed image; each miss shows
				// its own toast and keeps the popup open.
				if (content.equals("")) {
					ToastUtil.showToast(context, context.getResources().getString(R.string.zc_content_null), 0);
				 } else if (compressImgList != null && compressImgList.size() > 0) {
					Gson gson = new GsonBuilder().create();
					// image_urls is the JSON of compressImgList as it is now, before any upload,
					// and it is sent unchanged in the claim request.
					final String image_urls = gson.toJson(compressImgList);
					// Keeps the current label so the failure callback can restore it after the
					// "处理中" text set below.
					final CharSequence zcText = sqzc.getText();
					// UploadsDone gets the number of uploads and two callbacks: the first submits
					// the claim, and the second restores the label and reports failure. Every
					// upload's completion handler passes its ResponseInfo to it.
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
					for (int i=0; i<compressImgList.size(); i++) {
						// The local path is IMG_FILE_PATH plus the item's url, and that same url
						// is used as the storage key.
						String mFileName = Configs.IMG_FILE_PATH + compressImgList.get(i).url;
						SysPrintUtil.pt("播放的文件路径为22222", mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));
						uploadManager.put(mFileName, compressImgList.get(i).url, token, new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info,JSONObject res)
							{
								//res包含hash、key等信息，具体字段取决于上传策略的设置
								Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
								uploads.complete(info);
							}
						}, null
						);
					}
					// The popup closes as soon as the uploads start; it does not wait for them.
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					sqzc.setText("处理中");
				} else {
					ToastUtil.showToast(context, context.getResources().getString(R.string.zc_img_null), 0);
				}
			}


		});

		// Tapping the popup's root view closes it without submitting.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Loads the order details behind a progress dialog; mchandler dismisses the dialog for every
	 * outcome and fills the view on success.
	 */
	private void getOrderDetailsData() {
		dialogShowUtil = new DialogShowUtil(context, getResources().getString(
				R.string.loading));// 进度条显示框
		dialogShowUtil.dialogShow();
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();

				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "11"));
				list.add(new Parameter("order_id", order_id));
				// This request always sends order_type "1", independent of the order_type extra.
				list.add(new Parameter("order_type", "1"));

				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.1:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					orderDetailsBean = JsonUtil
							.getLeaseOrderDetailsData(jsonData);
					if (orderDetailsBean != null) {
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
	 * Runs on the main thread; on 1001 it appends rows to the layout containers, so each extra
	 * call would add another set of rows.
	 */
	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialogShowUtil.dialogDismiss();
			switch (msg.what) {
			case 1001:
				// Inflates one row per product with its title, rent, deposit and rental period;
				// each picture loads from produce_picurl appended to a fixed base, with a default
				// placeholder.
				if (orderDetailsBean.produceList != null && orderDetailsBean.produceList.size() > 0) {
					for(int i=0; i<orderDetailsBean.produceList.size(); i++){
						ProductDetailsBean bean = orderDetailsBean.produceList.get(i);
						View view = mInflater.inflate(R.layout.order_details_lease_item,null);
						ImageView img = (ImageView) view.findViewById(R.id.order_details_lease_item_img);
						TextView name = (TextView) view.findViewById(R.id.order_details_lease_item_name);
						TextView pri = (TextView) view.findViewById(R.id.order_details_lease_item_zj);
						TextView yj_pri = (TextView) view.findViewById(R.id.order_details_lease_item_yj);
                        TextView time = (TextView) view.findViewById(R.id.order_details_lease_item_time);

						name.setText(bean.title);
						pri.setText("￥" + bean.rent_price);
                        yj_pri.setText("￥" + bean.deposit);
                        time.setText(bean.start_time + "至" +bean.end_time);

						BitmapManager.INSTANCE.loadBitmap("http://cdn.example/" + bean.produce_picurl,
								img, R.drawable.default_img, true);
						product_linear.addView(view);
					}
				}

				if (orderDetailsBean.logisticsList != null && orderDetailsBean.logisticsList.size() > 0) {
					for(int i=0; i<orderDetailsBean.logisticsList.size(); i++){
						ProductLogisticsBean bean = orderDetailsBean.logisticsList.get(i);
						View view = mInflater.inflate(R.layout.logist_info_list_item,null);
						ImageView img = (ImageView) view.findViewById(R.id.logist_info_list_item_img);
						TextView content = (TextView) view.findViewById(R.id.logist_info_list_item_content);
						TextView time = (TextView) view.findViewById(R.id.logist_info_list_item_time);
						// The first logistics entry gets the red dot and the rest get gray, so the
						// first entry in the server's order is the highlighted one.
						if(i==0) {
							img.setBackgroundResource(R.drawable.red_oval);
						}
						else {
							img.setBackgroundResource(R.drawable.gray_oval);
						}
						content.setText(bean.content);
						time.setText(bean.update_time);
						linear.addView(view);
					}
				}

				// Keeps the text before the last space, so "a b c" becomes "a b"; a value with no
				// space is shown whole.
				if (orderDetailsBean.create_time.contains(" ")) {
					fbTime.setText(orderDetailsBean.create_time.substring(0,orderDetailsBean.create_time.lastIndexOf(" ")));
				} else {
					fbTime.setText(orderDetailsBean.create_time);
				}
                // The status label follows order_status from the reply, not the status extra used
                // for the buttons.
                setTextDataShow(orderStat, orderDetailsBean.order_status);
				orderUser.setText(orderDetailsBean.receive_username);
				address.setText(orderDetailsBean.receive_address);
				orderNum.setText(orderDetailsBean.order_num);
				// An empty message shows a fixed placeholder instead of a blank note.
				if(orderDetailsBean.message.equals("")) {
					bzText.setText("暂无备注信息");
				}
				else {
					bzText.setText(orderDetailsBean.message);
				}

				break;

			case 1002:
				ToastUtil.showToast(context, getResources().getString(R.string.no_data), 0);
				break;
			case 1003:
				// An exception is reported as a network error when no connection is detected, and
				// otherwise as a data error.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
				}
				break;
			}
		}
	};

	/**
	 * Confirms receipt by sending order_status "19" for this order; the outcome is toasted through
	 * mmHandler.
	 */
	private void getOrderSataInfo() {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "67"));
				list.add(new Parameter("order_id", order_id));
				list.add(new Parameter("order_status", "19"));
				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.1:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为", jsonData);
					result = JsonUtil.getYzCode(jsonData);
					if (result != null && result.code.equals("100")) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.v("数据异常", e.toString());
					msg.what = 1003;
				}
				mmHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Extension popup: it asks for a time and a reason, then sends them through getYcData.
	 */
	public void initPopWindow1(View v) {
		View view = LayoutInflater.from(context).inflate(R.layout.yc_view, null);
		final EditText timeEdit = (EditText) view.findViewById(R.id.yc_view_time_edit);
		final EditText yyEdit = (EditText) view.findViewById(R.id.yc_view_yy_edit);
		TextView cancelBtn = (TextView) view.findViewById(R.id.yc_view_cancel);
		TextView sureBtn = (TextView) view.findViewById(R.id.yc_view_sure);

		popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String time = timeEdit.getText().toString().trim();
				String content = yyEdit.getText().toString().trim();

				// Checks run in order: time first, then reason, then loaded details; the first
				// miss is the one reported.
				if (time.equals("")) {
					ToastUtil.showToast(context, getResources().getString(
							R.string.yc_time_null), 0);
				} else if (content.equals("")) {
					ToastUtil.showToast(context, getResources().getString(
							R.string.yc_content_null), 0);
				} else if (orderDetailsBean == null) {
					ToastUtil.showToast(context, getResources().getString(
							R.string.no_data), 0);
				} else {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					// The label changes to pending before the server replies and is not reset if
					// the request fails.
					ycProduct.setText("待处理");
					getYcData(time, content);
				}
			}
		});

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Sends the user's raw time and reason text together with the order and service user ids; the
	 * outcome goes to mnhandler.
	 */
	private void getYcData(final String time, final String content) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "75"));
				list.add(new Parameter("ser_user_id", orderDetailsBean.ser_user_id));
				list.add(new Parameter("order_id", order_id));
				list.add(new Parameter("time", time));
				list.add(new Parameter("content", content));

				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.1:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					result = JsonUtil.getYzCode(jsonData);
					if (result != null && result.code.equals("100")) {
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

	/**
	 * Extension outcome; a reply whose code is not "100" shows the no_type_data message.
	 */
	private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), 0);
					break;

				case 1002:
					ToastUtil.showToast(context, getResources().getString(
							R.string.no_type_data), 0);
					break;
				case 1003:
					if (!NetworkCheckUtil.isNetworkConnected(context)) {
						ToastUtil.showToast(context, getResources().getString(
								R.string.network_error), 0);
					} else {
						ToastUtil.showToast(context, getResources().getString(
								R.string.data_error), 0);
					}
					break;
			}
		}
	};

	/**
	 * Confirmation dialog: only the positive button calls getDelOrderInfo, and the negative one
	 * just closes it.
	 */
	protected void dialog(final OrderStatBean bean) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getResources().getString(R.string.logout_ts));
		builder.setTitle(context.getResources().getString(R.string.ts));
		builder.setPositiveButton(context.getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getDelOrderInfo(bean);
					}
				});
		builder.setNegativeButton(context.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Delete outcome: on success the toast is followed by finish(), which closes the details
	 * screen, while failures leave it open.
	 */
	public Handler mnHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1001:
					ToastUtil.showToast(context, context.getResources()
							.getString(R.string.cz_success), 0);
					finish();
					break;
				case 1002:
					ToastUtil.showToast(context, context.getResources()
							.getString(R.string.cz_fail), 0);
					break;
				case 1003:
					if (!NetworkCheckUtil.isNetworkConnected(context)) {
						ToastUtil.showToast(context, context.getResources()
								.getString(R.string.network_error), 0);
					} else {
						ToastUtil.showToast(context, context.getResources()
								.getString(R.string.data_error), 0);
					}
					break;
			}
		}
	};

	/**
	 * Deletes by the item's order_id with order_type "1"; the outcome goes to mnHandler (capital
	 * H), not mnhandler.
	 */
	private void getDelOrderInfo(final OrderStatBean bean) {
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "10"));
				list.add(new Parameter("order_id", bean.order_id));
				list.add(new Parameter("order_type", "1"));
				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.1:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为", jsonData);
					result = JsonUtil.getYzCode(jsonData);
					if (result != null && result.code.equals("100")) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.v("数据异常", e.toString());
					msg.what = 1003;
				}
				mnHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Toasts the outcome of getZcData; a network check separates connection errors from data
	 * errors.
	 */
	private Handler nvhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), 0);
					break;

				case 1002:
					ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), 0);
					break;
				case 1003:
					if (!NetworkCheckUtil.isNetworkConnected(context)) {
						ToastUtil.showToast(context, context.getResources().getString(
								R.string.network_error), 0);
					} else {
						ToastUtil.showToast(context, context.getResources().getString(
								R.string.data_error), 0);
					}
					break;
			}
		}
	};

	/**
	 * Submits the claim with the image JSON and the reason once UploadsDone runs its success
	 * callback.
	 */
	private void getZcData(final String image_urls, final String content, final OrderStatBean bean) {
		new Thread( new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "76"));
				list.add(new Parameter("order_id", bean.order_id));
				list.add(new Parameter("image_urls", image_urls));
				list.add(new Parameter("content", content));

				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.1:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					result = JsonUtil.getYzCode(jsonData);
					if (result != null && result.code.equals("100")) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				nvhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Outcome of getThData, using the return-specific success and failure messages.
	 */
	private Handler cnhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1001:
					ToastUtil.showToast(context, context.getResources().getString(R.string.th_success), 0);
					break;

				case 1002:
					ToastUtil.showToast(context, context.getResources().getString(R.string.th_fail), 0);
					break;
				case 1003:
					if (!NetworkCheckUtil.isNetworkConnected(context)) {
						ToastUtil.showToast(context, context.getResources().getString(
								R.string.network_error), 0);
					} else {
						ToastUtil.showToast(context, context.getResources().getString(
								R.string.data_error), 0);
					}
					break;
			}
		}
	};

	/**
	 * Return popup; it follows the claim popup's flow but submits getThData with the order id and
	 * the comma-joined item ids from onActivityResult.
	 */
	public void initPopWindow3(View v, final String order_id, final String op_produce_type_id) {
		View view = LayoutInflater.from(context).inflate(R.layout.th_view, null);
		// Looks up the claim popup's view ids inside th_view, and shows the claim's empty-reason
		// and no-image messages.
		final EditText yyEdit = (EditText) view.findViewById(R.id.zc_view_yy_edit);
		TextView cancelBtn = (TextView) view.findViewById(R.id.zc_view_cancel);
		TextView sureBtn = (TextView) view.findViewById(R.id.zc_view_sure);
		imglist.clear();
		addImg(context, view);
		popupWindow = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				final String content = yyEdit.getText().toString().trim();

				if (content.equals("")) {
					ToastUtil.showToast(context, context.getResources().getString(R.string.zc_content_null), 0);
				} else if (compressImgList != null && compressImgList.size() > 0) {
					Gson gson = new GsonBuilder().create();
					final String image_urls = gson.toJson(compressImgList);
					// Keeps the return button's label for the failure callback to restore.
					final CharSequence thText = sqth.getText();
					final UploadsDone uploads = new UploadsDone(compressImgList.size(), new Runnable() {
						@Override
						public void run() {
							getThData(image_urls, content, order_id, op_produce_type_id);
						}
					}, new Runnable() {
						@Override
						public void run() {
							sqth.setText(thText);
							ToastUtil.showToast(context, context.getResources().getString(R.string.th_fail), 0);
						}
					});
					for (int i=0; i<compressImgList.size(); i++) {
						String mFileName = Configs.IMG_FILE_PATH + compressImgList.get(i).url;
						SysPrintUtil.pt("播放的文件路径为22222", mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));
						uploadManager.put(mFileName, compressImgList.get(i).url, token, new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info,JSONObject res)
							{
								//res包含hash、key等信息，具体字段取决于上传策略的设置
								Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
								uploads.complete(info);
							}
						}, null
						);
					}
					// As in the claim popup, it closes at once and "处理中" stays until a callback
					// changes the label or the request ends.
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					sqth.setText("处理中");
				} else {
					ToastUtil.showToast(context, context.getResources().getString(R.string.zc_img_null), 0);
				}
			}

		});

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Submits the return with the order id, the joined item ids, the image JSON and the reason;
	 * the outcome goes to cnhandler.
	 */
	private void getThData(final String image_urls, final String content, final String order_id, final String op_produce_type_id) {
		new Thread( new Runnable() {
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "77"));
				list.add(new Parameter("order_id", order_id));
				list.add(new Parameter("op_produce_type_id", op_produce_type_id));
				list.add(new Parameter("image_urls", image_urls));
				list.add(new Parameter("content", content));

				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.1:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					result = JsonUtil.getYzCode(jsonData);
					if (result != null && result.code.equals("100")) {
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				cnhandler.sendMessage(msg);
			}
		}).start();
	}
}
