/*
 * Shows the items of one order passed in the "list" extra and collects a comment for that order.
 * The comment has one overall level, four star ratings and a text. The three level panels act as a
 * toggle group: picking one clears the others, and tapping the chosen one again clears it.
 * Submitting checks that a level and a text are given, shows a progress dialog and posts the
 * comment on a background thread. mchandler then dismisses the dialog, finishes on success or
 * shows an error toast.
 */
package com.oblania.daoxila.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.OrderStatBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ProduceTypeBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单评论页面
 */
public class OrderCommentActivity extends Activity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	private Context context;
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private TextView headRightText;

	private LayoutInflater mInflater;
	private LinearLayout linear;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private LinearLayout linear3;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private RatingBar ratingBar1;
	private RatingBar ratingBar2;
	private RatingBar ratingBar3;
	private RatingBar ratingBar4;
	private EditText contentEdit;
	private BaseBean result;
	private UserBean userBean;
	private DialogShowUtil dialog;
	/**
	 * Items passed from the caller; only the first one's order_id is used when submitting.
	 */
	private List<OrderStatBean> list;

	/**
	 * At most one of these three flags is true at a time; it marks the selected level panel.
	 */
	private boolean isClick1 = false;
	private boolean isClick2 = false;
	private boolean isClick3 = false;

	/**
	 * "-1" means no level is selected, and it blocks submission; the panels set "5", "3" or "0".
	 */
	private String level = "-1";
	private String order_type = "";
	/**
	 * Each bar's value stays 5 until onRatingChanged reports a new rating for that bar.
	 */
	private float ratingbarNum1 = 5;
	private float ratingbarNum2 = 5;
	private float ratingbarNum3 = 5;
	private float ratingbarNum4 = 5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_comment_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		if (getIntent() != null) {
			order_type = getIntent().getStringExtra("order_type");
			// If the extra is absent, the list stays null; the row loop and the submit button both
			// check for that.
			list = (List<OrderStatBean>) getIntent().getSerializableExtra("list");
		}

		userBean = UserInfoUtil.getUserInfo(context);
		mInflater = LayoutInflater.from(context);

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.comment));
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText(getResources().getString(R.string.sure));

		linear = (LinearLayout) findViewById(R.id.order_comment_activity_linear);
		linear1 = (LinearLayout) findViewById(R.id.order_comment_activity_linear1);
		linear2 = (LinearLayout) findViewById(R.id.order_comment_activity_linear2);
		linear3 = (LinearLayout) findViewById(R.id.order_comment_activity_linear3);
		img1 = (ImageView) findViewById(R.id.order_comment_activity_img1);
		img2 = (ImageView) findViewById(R.id.order_comment_activity_img2);
		img3 = (ImageView) findViewById(R.id.order_comment_activity_img3);
		contentEdit = (EditText) findViewById(R.id.order_comment_activity_edit);
		ratingBar1 = (RatingBar) findViewById(R.id.product_comment_list_item_ratingbar1);
		ratingBar2 = (RatingBar) findViewById(R.id.product_comment_list_item_ratingbar2);
		ratingBar3 = (RatingBar) findViewById(R.id.product_comment_list_item_ratingbar3);
		ratingBar4 = (RatingBar) findViewById(R.id.product_comment_list_item_ratingbar4);

		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				OrderStatBean bean = list.get(i);

				// One row is inflated per item and appended to the container in list order.
				View view = mInflater.inflate(R.layout.order_comment_list_item, null);
				ImageView img = (ImageView) view.findViewById(R.id.order_comment_list_item_img);
				TextView name = (TextView) view.findViewById(R.id.order_comment_list_item_name);
				TextView pri = (TextView) view.findViewById(R.id.order_comment_list_item_pri);
				TextView yjPri = (TextView) view.findViewById(R.id.order_comment_list_item_yj_pri);
				TextView num = (TextView) view.findViewById(R.id.order_comment_list_item_num);
				LinearLayout linearGroup = (LinearLayout) view.findViewById(R.id.order_comment_list_item_linear);

				name.setText(bean.title);
				// When is_sale is "0", the row shows the rent and a second deposit line.
				// Otherwise, price is shown after the same deposit label and the second line is
				// hidden.
				if (bean.is_sale.equals("0")) {
					pri.setText("租金:￥" + bean.rent_price);
					yjPri.setVisibility(View.VISIBLE);
					yjPri.setText("押金:￥" + bean.deposit);
				} else {
					pri.setText("押金:￥" + bean.price);
					yjPri.setVisibility(View.GONE);
				}
				// The item's picture path is appended to a fixed image host; default_img is the
				// drawable passed for when no picture is shown.
				BitmapManager.INSTANCE.loadBitmap("http://images.example/" + bean.produce_picurl, img, R.drawable.default_img, true);
				num.setText("X" + bean.produce_num);

				if (bean.produceTypeList != null && bean.produceTypeList.size() > 0) {
					for (int j = 0; j < bean.produceTypeList.size(); j++) {
						ProduceTypeBean bean1 = bean.produceTypeList.get(j);

						View view1 = mInflater.inflate(R.layout.goods_type_item, null);
						TextView textView = ((TextView) view1.findViewById(R.id.goods_type_item_text));
						// Each spec line shows the type name and only its first child's name; a
						// type without children still adds a line, with no text set.
						if (bean1.childrenlist != null && bean1.childrenlist.size() > 0) {
							textView.setText(bean1.produce_type_name + "：" + bean1.childrenlist.get(0).produce_type_children_name);
						}
						linearGroup.addView(view1);
					}
				}
				linear.addView(view);
			}
		}

		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);
		headLeft.setOnClickListener(this);
		headRight.setOnClickListener(this);
		ratingBar1.setOnRatingBarChangeListener(this);
		ratingBar2.setOnRatingBarChangeListener(this);
		ratingBar3.setOnRatingBarChangeListener(this);
		ratingBar4.setOnRatingBarChangeListener(this);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Each rating bar is told apart by view id and saves its latest rating; other ids are
		// ignored.
		switch (ratingBar.getId()) {
		case R.id.product_comment_list_item_ratingbar1:
			ratingbarNum1 = rating;
			break;
		case R.id.product_comment_list_item_ratingbar2:
			ratingbarNum2 = rating;
			break;
		case R.id.product_comment_list_item_ratingbar3:
			ratingbarNum3 = rating;
			break;
		case R.id.product_comment_list_item_ratingbar4:
			ratingbarNum4 = rating;
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right:
			// Only the first item's order_id is submitted; with three items, one comment goes to
			// list.get(0)'s order.
			if (list != null && list.size() > 0) {
				OrderStatBean bean = list.get(0);// 订单
				String content = contentEdit.getText().toString().trim();

				// The level is checked before the text, so with neither filled only the level
				// error is shown.
				if (level.equals("-1")) {
					ToastUtil.showToast(context, getResources().getString(R.string.content_level_error), 0);
					return;
				}
				if (content.equals("")) {
					ToastUtil.showToast(context, getResources().getString(R.string.content_null), 0);
					return;
				}

				dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
				dialog.dialogShow();
				// The ratings are turned into strings by float concatenation, for example 4f
				// becomes "4.0"; service_id is sent empty.
				getCommentResultData(bean.order_id, content, "" + ratingbarNum1, "" + ratingbarNum2, "" + ratingbarNum3, "" + ratingbarNum4, "");
			} else {
				ToastUtil.showToast(context, getResources().getString(R.string.product_data_error), 0);
			}
			break;
		case R.id.order_comment_activity_linear1:
			// Selecting this panel highlights it and resets the other two images and flags;
			// tapping it again only clears its own highlight.
			if (!isClick1) {
				isClick1 = true;
				img1.setBackgroundResource(R.drawable.haoping_press);
				img2.setBackgroundResource(R.drawable.zhongping);
				img3.setBackgroundResource(R.drawable.chaping);
				isClick2 = false;
				isClick3 = false;
			} else {
				img1.setBackgroundResource(R.drawable.haoping);
				isClick1 = false;
			}
			// For example, a first tap gives level "5" and a second tap returns it to "-1".
			level = isClick1 ? 5 + "" : "-1";
			break;
		case R.id.order_comment_activity_linear2:
			if (!isClick2) {
				isClick2 = true;
				img2.setBackgroundResource(R.drawable.zhongping_press);
				img1.setBackgroundResource(R.drawable.haoping);
				img3.setBackgroundResource(R.drawable.chaping);
				isClick1 = false;
				isClick3 = false;
			} else {
				isClick2 = false;
				img2.setBackgroundResource(R.drawable.zhongping);
			}
			level = isClick2 ? 3 + "" : "-1";
			break;
		case R.id.order_comment_activity_linear3:
			if (!isClick3) {
				isClick3 = true;
				img3.setBackgroundResource(R.drawable.chaping_press);
				img1.setBackgroundResource(R.drawable.haoping);
				img2.setBackgroundResource(R.drawable.zhongping);
				isClick1 = false;
				isClick2 = false;
			} else {
				img3.setBackgroundResource(R.drawable.chaping);
				isClick3 = false;
			}
			// The third panel maps to "0", so "0" is a chosen level, not the empty sentinel.
			level = isClick3 ? 0 + "" : "-1";
			break;
		}
	}

	private void getCommentResultData(final String order_id, final String content, final String des_level, final String ser_level, final String send_level, final String wl_level, final String service_id) {
		// The level is read from the field when the thread runs, not passed in like the star
		// ratings.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<>();
				try {
					list.add(new Parameter("type", "22"));
					list.add(new Parameter("foreign_id", order_id));
					// The comment text is URL-encoded as UTF-8 before posting. UTF-8 is a charset
					// every Java platform must support, so the catch below is not expected to run.
					list.add(new Parameter("content", URLEncoder.encode(content, "UTF-8")));// 评论内容
					list.add(new Parameter("user_id", userBean.user_id));// 用户id
					list.add(new Parameter("level", level));// 评论等级
					list.add(new Parameter("des_level", des_level));// 商品描述
					list.add(new Parameter("ser_level", ser_level));// 服务评级
					list.add(new Parameter("send_level", send_level));// 发货速度
					list.add(new Parameter("wl_level", wl_level));// 物流服务
					list.add(new Parameter("order_type", order_type));
					list.add(new Parameter("service_id", service_id));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					result = JsonUtil.getYzCode(jsonData);
					// Only a parsed code of "100" counts as success; any other code, or a null
					// parse, gives 1002.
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
				mchandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mchandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed first for every result code.
			if (dialog != null) {
				dialog.dialogDismiss();
			}
			switch (msg.what) {
			case 1001:
				// On success, the toast text is a fixed literal rather than a string resource, and
				// the screen closes.
				ToastUtil.showToast(context, "评论成功", 0);
				finish();
				break;
			case 1003:
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
				}
				break;
			case 1002:
				// The server's own message is shown when a parsed result exists; otherwise the
				// generic data error is used.
				ToastUtil.showToast(context, result != null ? result.message : getResources().getString(R.string.data_error), 0);
				break;
			}
		};
	};
}
