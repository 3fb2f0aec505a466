/*
 * Backs the list of a user's service orders: each row shows one order, and its buttons change with
 * the order status given to the adapter. Row clicks open detail, payment, comment or chat screens.
 * Some clicks post to the server on a new thread, and a Handler turns the result back into toasts
 * and row updates. Two popups let the user ask for arbitration or a refund. The arbitration popup
 * also keeps a strip of picked or shot photos: it compresses them, saves them, uploads them
 * through the Qiniu upload manager and then submits their names with the reason.
 */
package com.oblania.daoxila.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.MyServiceOrderActivity;
import com.oblania.daoxila.activity.PaymentActivity;
import com.oblania.daoxila.activity.ServiceOrderCommtentActivity;
import com.oblania.daoxila.activity.ServiceOrderDetailsActivity;
import com.oblania.daoxila.activity.ServiceOrderDetailsTwoActivity;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.ImgUrlBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.PsClassImg;
import com.oblania.daoxila.bean.ServiceOrderBean;
import com.oblania.daoxila.impl.FilePathCallback;
import com.oblania.daoxila.impl.UriCallBack;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.BitmapUtils;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SdCardUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.SysUtils;
import com.oblania.daoxila.utils.TimeUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.MyLayout;
import com.oblania.daoxila.view.ScoreDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class TempAdapter extends MyAdapter implements FilePathCallback {
	/**
	 * Orders shown by the adapter, one row per element. addList can replace this reference with
	 * the caller's own list.
	 */
	private List<ServiceOrderBean> list = new ArrayList<ServiceOrderBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private final FinalBitmap fb;
	/**
	 * Passed unchanged into the detail and payment intents; the adapter itself never branches on
	 * it.
	 */
	private String order_type = "";
	/**
	 * Status of the whole list, set once in the constructor. getView picks the buttons and their
	 * actions from this value for every row, while each row's status label comes from that order's
	 * own order_status.
	 */
	private String order_status = "";
	/**
	 * Shared by the arbitration and refund popups, so dismissing it closes whichever popup was
	 * opened last.
	 */
	private PopupWindow popupWindow;
	private MyLayout myLayout;// 动态添加自定义LinearLayout布局
	private LinearLayout.LayoutParams parm;
	private View addimgView;// 动态添加布局的单个item
	/**
	 * Must be set through setUriCallBack before the camera option is tapped, because showDialogs
	 * calls it without a null check.
	 */
	private UriCallBack uriCallBack;
	private Uri cameraUri;
	private String picpath="";
	/**
	 * imglist, compressImgList and bitList are parallel lists: index i in each refers to the same
	 * photo, so they are added to, removed from and cleared together.
	 */
	public List<PsClassImg> imglist = new ArrayList<PsClassImg>();//图片本地地址集合
	/**
	 * Each entry names a compressed JPEG saved under Configs.IMG_FILE_PATH; the same name is used
	 * as the upload key and is sent to the server as JSON.
	 */
	public List<ImgUrlBean> compressImgList = new ArrayList<ImgUrlBean>();//压缩过的图片数据需要上传到七牛
	/**
	 * Compressed bitmaps shown as thumbnails, kept so the strip can be rebuilt without decoding
	 * files again.
	 */
	public List<Bitmap> bitList = new ArrayList<Bitmap>();
	/**
	 * Request codes passed to startActivityForResult, so camera results can be told apart from
	 * gallery results.
	 */
	public static final int CAMERA = 101;//打开相机标记
	public static final int GALLEY = 102;//打开相册标记
	/**
	 * The context must be a MyServiceOrderActivity, because of the cast below. The adapter
	 * registers itself so that the activity can hand back a picked image path through getFilePath.
	 */
	public TempAdapter(Context context,String type,String status) {
		this.context = context;
		this.order_type = type;
		this.order_status = status;
		inflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
		((MyServiceOrderActivity)context).setFilePathCallback(this);
		init();
	}
	/**
	 * 添加到对象集合
	 * @param list
	 * @param isLoad
	 */
	public void addList(List<ServiceOrderBean> list, boolean isLoad) {
		// When isLoad is true, items are appended to the current list (a further page). Otherwise
		// the field now refers to the caller's list object. Neither branch calls
		// notifyDataSetChanged, so the caller has to do it.
		if (isLoad) {
			for(ServiceOrderBean orderBean : list){
				this.list.add(orderBean);
			}
		} else {
			// From here on, changes the adapter makes (deleting a row, setting compStat) also show
			// up in the caller's list, because both refer to the same object.
			this.list = list;
		}
	}

	/**
	 * 获得集合中所有对象
	 * @return
	 */
	public List<ServiceOrderBean> getAll() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds one row. The status label comes from the order itself. The buttons and their
	 * listeners come from the adapter-wide order_status, and any compStat flag the handlers set
	 * after a request rewrites some button texts.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		Holder holder = null;
		// 每次都重新创建条目，使按钮上的位置标记保持正确
		if (true) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.my_service_order_item,
					null);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.my_service_order_item_linear);
			holder.img = (ImageView) convertView
					.findViewById(R.id.my_service_order_item_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.my_service_order_item_name);
			holder.stat = (TextView) convertView
					.findViewById(R.id.my_service_order_item_stat);
			holder.content = (TextView) convertView
					.findViewById(R.id.my_service_order_item_content);
			holder.date = (TextView) convertView.findViewById(R.id.my_service_order_item_time);
			holder.tb_num = (TextView) convertView.findViewById(R.id.my_service_order_item_tb_num);
			holder.dq_time = (TextView) convertView.findViewById(R.id.my_service_order_item_dq_time);
			holder.btn3 = (TextView) convertView.findViewById(R.id.my_service_order_btn3);
			// The position tag is read back by the delete click, which passes it to dialog and on
			// to the row removal after a successful delete.
			holder.btn3.setTag(position);
			holder.btn2 = (TextView) convertView.findViewById(R.id.my_service_order_btn2);
			holder.btn1 = (TextView) convertView.findViewById(R.id.my_service_order_btn1);
			holder.sqzc = (TextView) convertView.findViewById(R.id.my_purchase_or_rental_order_item_zc);
			// Read back by the arbitration click so that initPopWindow2 gets this row's position.
			holder.sqzc.setTag(position);
			holder.sqth = (TextView) convertView.findViewById(R.id.my_purchase_or_rental_order_item_th);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The empty check keeps list.get from throwing if getView runs while the list is empty.
		if (list != null && list.size()>0) {
			final ServiceOrderBean orderBean = list.get(position);
			holder.title.setText(orderBean.user_name);
			setTextDataShow(holder.stat, orderBean.order_status);
			holder.content.setText(orderBean.bz);
			BitmapManager.INSTANCE.loadBitmap(
					"http://images.example/" + orderBean.header_url, holder.img,
					R.drawable.default_img,true);
			// The server sends the text "null" for a missing time, so a literal string compare is
			// used here rather than a null check.
			if (!orderBean.start_time.equals("null")) {
				String time = orderBean.start_time;
				// Keeps everything before the last space, so "day time" becomes "day". start_time
				// must contain a space, or lastIndexOf returns -1 and substring throws.
				time = time.substring(0, time.lastIndexOf(" "));
				holder.date.setText(time);
			}
			holder.tb_num.setText(orderBean.bidnum + "个投标");
			// The days-left label needs both times; the difference in milliseconds is divided by
			// 86400000, the number of milliseconds in a day.
			if(!orderBean.start_time.equals("null") && !orderBean.end_time.equals("null")){
				SysPrintUtil.pt("到期时间为", TimeUtil.getCurrTime()+"==="+ orderBean.end_time);
				// Integer division truncates toward zero: 2.5 days left shows "2天到期", and half a
				// day past the end shows "0天到期".
				holder.dq_time.setText((TimeUtil.getTime2(orderBean.end_time)-System.currentTimeMillis())/(86400000) + "天到期");
			}
			
			// compStat "101" and "102" are set only by nchandler and cnhandler after an
			// arbitration or refund request succeeds, so these labels show up once the server has
			// accepted such a request.
			if(orderBean.compStat.equals("101")){   //该状态仅供处理中状态显示
				holder.sqzc.setText("仲裁处理中");
			}else if(orderBean.compStat.equals("102")){
				holder.sqth.setText("退款处理中");
			}
			// For these statuses compStat picks the btn1 text: "0" shows the action, "1" shows it
			// as done. The click handlers below set "1" right away, so the text changes on the
			// next redraw.
			if (order_status.equals("5") || order_status.equals("8") || order_status.equals("31")) {
				
				if (list.get(position).compStat.equals("0")) {
					holder.btn1.setText("服务完成");
				}else if(orderBean.compStat.equals("1")){
					holder.btn1.setText("已完成");
				}
			} else if(order_status.equals("16")){
				if (list.get(position).compStat.equals("0")) {
					holder.btn1.setText("确认到位");
				}else if(orderBean.compStat.equals("1")){
					holder.btn1.setText("已到位");
				}
			}
			// Status 15: btn2 (chat) needs a seller id, and btn1 opens PaymentActivity with this
			// order's price and id.
			if (order_status.equals("15")) {// 待托管
				holder.btn3.setVisibility(View.GONE);
				if (!orderBean.ser_user_id.equals("")
						&& !orderBean.ser_user_id.equals("null")) {
					holder.btn2.setVisibility(View.VISIBLE);
				} else {
					holder.btn2.setVisibility(View.GONE);
				}
				// btn1 is shown when a seller id is present and buy_type is "1", or whenever
				// buy_type is "4" or "5", whether or not there is a seller. For example, buy_type
				// "5" with ser_user_id "null" still shows it.
				if ((!orderBean.ser_user_id.equals("")
						&& !orderBean.ser_user_id.equals("null") && orderBean.buy_type
							.equals("1"))
						|| orderBean.buy_type.equals("4")
						|| orderBean.buy_type.equals("5")) {
					holder.btn1.setVisibility(View.VISIBLE);
				} else {
					holder.btn1.setVisibility(View.GONE);
				}
				holder.btn2.setText("联系卖家");
				holder.btn1.setText("托管");
				// pay_method "1" and type "1" are sent as fixed values with the order's price and
				// id.
				holder.btn1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent1 = new Intent(context,
								PaymentActivity.class);
						intent1.putExtra("priNum", orderBean.price);
						intent1.putExtra("orderId", orderBean.order_id);
						intent1.putExtra("order_type", order_type);
						intent1.putExtra("pay_method", "1");
						intent1.putExtra("type", "1");
						context.startActivity(intent1);
					}
				});
			} else if (order_status.equals("16")) {//确认到位
				holder.btn3.setVisibility(View.GONE);
				holder.btn2.setText("联系卖家");
				// Each of the three confirm branches sends a different target status: 16 sends
				// "5", 5 sends "19", and 8 or 31 send "24".
				holder.btn1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row is marked done and redrawn before the request is sent; mmHandler
						// only shows a toast and does not change compStat.
						list.get(position).compStat = "1";
						notifyDataSetChanged();
						getOrderSataInfo(orderBean, "5");//完成
					}
				});
			} else if (order_status.equals("5")) {//服务中   服务完成
				holder.btn3.setVisibility(View.GONE);
				holder.btn2.setText("联系卖家");
				holder.btn1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						list.get(position).compStat = "1";
						notifyDataSetChanged();
						getOrderSataInfo(orderBean, "19");  //完成
					}
				});
			} else if (order_status.equals("8") || order_status.equals("31")) {// 已完成
				holder.btn3.setVisibility(View.GONE);
				holder.btn2.setText("联系卖家");
				holder.btn1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						list.get(position).compStat = "1";
						notifyDataSetChanged();
						getOrderSataInfo(orderBean, "24");
					}
				});
			} else if (order_status.equals("7") || order_status.equals("32")) {// 待评价
				// Statuses 7 and 32 show the arbitration and refund links, a delete button and a
				// comment button that passes the whole order to the comment screen.
				holder.sqzc.setVisibility(View.VISIBLE);
				holder.sqth.setVisibility(View.VISIBLE);
				holder.btn3.setText("删除");
				holder.btn2.setText("联系卖家");
				holder.btn1.setText("评价");
				holder.btn3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The position comes from the tag set in getView, not from the captured
						// variable.
						int pos = (Integer) v.getTag();
						dialog(orderBean,pos);
					}
				});
				holder.btn1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ServiceOrderCommtentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", orderBean);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				holder.sqzc.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						initPopWindow2(v, pos, orderBean);
					}
				});
				holder.sqth.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The refund popup gets the order id and row position; the order itself is
						// looked up again from the list when the user confirms.
						initPopWindow3(v,orderBean.order_id,position);
					}
				});
			} else if (order_status.equals("8") || order_status.equals("31")) {
				holder.btn3.setText("删除");
				holder.btn2.setVisibility(View.GONE);
				holder.btn1.setVisibility(View.GONE);
				holder.btn3.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						dialog(orderBean,pos);
					}
				});
			} else if (order_status.equals("9")) {
				holder.btn3.setVisibility(View.GONE);
				holder.btn2.setText("联系卖家");
				holder.btn1.setText("评价");

				holder.btn1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ServiceOrderCommtentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", orderBean);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}
			// Runs for every status: opens a private RongIM chat with the seller id, with the
			// order's user name as the title.
			holder.btn2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					RongIM.getInstance().startConversation(context,
							Conversation.ConversationType.PRIVATE, orderBean.ser_user_id,
							orderBean.user_name);
				}
			});
			// 点击服务订单
			holder.linear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Status 15 passes only the order id to the second detail screen. Every other
					// status passes the whole order as a Serializable, along with the type and
					// status.
					if (order_status.equals("15")) {
						Intent intent = new Intent(context,
								ServiceOrderDetailsTwoActivity.class);
						intent.putExtra("order_id", orderBean.order_id);
						intent.putExtra("order_type", order_type);
						intent.putExtra("order_status", order_status);
						context.startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								ServiceOrderDetailsActivity.class);
						intent.putExtra("order_type", order_type);
						intent.putExtra("order_status", order_status);
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", orderBean);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Maps a status code string to a string resource. Codes with no branch, such as "12", leave
	 * the view's text as it was inflated. Both "7"/"32" and "8"/"31" share a label.
	 */
	public void setTextDataShow(TextView textView, String num) {
		if (num.equals("0")) {
			textView.setText(context.getResources().getString(R.string.cancel));
		} else if (num.equals("1")) {
			textView.setText(context.getResources().getString(R.string.d_sure));
		} else if (num.equals("2")) {
			textView.setText(context.getResources().getString(R.string.d_pay));
		} else if (num.equals("3")) {
			textView.setText(context.getResources().getString(R.string.d_fh));
		} else if (num.equals("4")) {
			textView.setText(context.getResources().getString(R.string.d_sh));
		} else if (num.equals("5")) {
			textView.setText(context.getResources().getString(R.string.y_dw));
		} else if (num.equals("6")) {
			textView.setText(context.getResources().getString(R.string.d_js));
		} else if (num.equals("7") || num.equals("32")) {
			textView.setText(context.getResources().getString(R.string.d_com));
		} else if (num.equals("8") || num.equals("31")) {
			textView.setText(context.getResources().getString(R.string.y_wc));
		} else if (num.equals("9")) {
			textView.setText(context.getResources().getString(R.string.mj_th));
		} else if (num.equals("10")) {
			textView.setText(context.getResources().getString(R.string.sj_tyth));
		} else if (num.equals("11")) {
			textView.setText(context.getResources().getString(R.string.zc_dd));
		} else if (num.equals("13")) {
			textView.setText(context.getResources().getString(R.string.d_gh));
		} else if (num.equals("14")) {
			textView.setText(context.getResources().getString(R.string.d_cf));
		} else if (num.equals("15")) {
			textView.setText(context.getResources().getString(R.string.d_tg));
		} else if (num.equals("16")) {
			textView.setText(context.getResources().getString(R.string.y_tg));
		}
	}
	//确认到位接口
	private void getOrderSataInfo(final ServiceOrderBean bean,final String order_status) {
		// Sends type 87 with the order id and the target status on a new thread. A response code
		// of "100" gives 1001, any other code or a null parse result gives 1002, and an exception
		// gives 1003. mmHandler then shows the toast.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "87"));
				list.add(new Parameter("order_id", bean.order_id));
				list.add(new Parameter("order_status", order_status));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom",
							list);
					SysPrintUtil.pt("json==获取到的服务器数据为", jsonData);
					BaseBean result = JsonUtil.getYzCode(jsonData);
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
				// Network work stays off the thread that owns the Handler, and the result goes
				// back there through the message.
				mmHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the adapter. Its
	 * messages only choose which toast to show.
	 */
	public Handler mmHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:

				ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success),
						Toast.LENGTH_SHORT);
				break;
			case 1002:
				ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail),
						Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, context.getResources().getString(R.string.data_error),
						Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Asks for confirmation and only then deletes. Cancel just closes the dialog, and nothing is
	 * sent.
	 */
	protected void dialog(final ServiceOrderBean bean,final int pos) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(context.getResources().getString(R.string.logout_ts));
		builder.setTitle(context.getResources().getString(R.string.ts));
		builder.setPositiveButton(context.getResources().getString(R.string.sure),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						getDelOrderInfo(bean,pos);
					}
				});
		builder.setNegativeButton(context.getResources().getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * On success, removes the row at the position carried in msg.obj and redraws; failure codes
	 * only show a toast.
	 */
	public Handler mnHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				// msg.obj is set only on the success path of getDelOrderInfo, which is why only
				// case 1001 reads it.
				int pos = (Integer) msg.obj;
				ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success),
						Toast.LENGTH_SHORT);
				list.remove(pos);
				notifyDataSetChanged();
				break;
			case 1002:
				ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail),
						Toast.LENGTH_SHORT);
				break;
			case 1003:
				ToastUtil.showToast(context, context.getResources().getString(R.string.data_error),
						Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends a delete request of type 10 with order_type fixed to "2". The row position rides along
	 * in the message so that mnHandler can remove the right element.
	 */
	private void getDelOrderInfo(final ServiceOrderBean bean,final int pos) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "10"));
				list.add(new Parameter("order_id", bean.order_id));
				list.add(new Parameter("order_type", "2"));
				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.10:8080/w/business", list);
					SysPrintUtil.pt("json==获取到的服务器数据为", jsonData);
					BaseBean result = JsonUtil.getYzCode(jsonData);
					if (result != null && result.code.equals("100")) {
						msg.obj = pos;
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
	 * 请求仲裁
	 * @param v
	 * @param pos
	 * @param bean
	 */
	@SuppressLint("InflateParams")
	public void initPopWindow2(final View v,final int pos, final ServiceOrderBean bean) {
		// Opens the arbitration popup, where a reason and at least one photo are both required.
		// Confirming uploads every photo, and only after the last upload succeeds are the names
		// and reason sent by getZcData.
		View view = LayoutInflater.from(context).inflate(R.layout.zc_view, null);
		final EditText yyEdit = (EditText) view.findViewById(R.id.zc_view_yy_edit);
		TextView cancelBtn = (TextView) view
				.findViewById(R.id.zc_view_cancel);
		TextView sureBtn = (TextView) view
				.findViewById(R.id.zc_view_sure);
		// Clears the three parallel photo lists so each arbitration popup starts empty; this has
		// to happen before addImg builds the strip.
		imglist.clear();
		compressImgList.clear();
		bitList.clear();
		addImg(context,view);
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0,
				0);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		sureBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: an empty reason shows one toast, and having no photos shows
				// another.
				final String content = yyEdit.getText().toString().trim();
				if(content.equals("")){
					ToastUtil.showToast(context,
							context.getResources().getString(R.string.zc_content_null),
							Toast.LENGTH_SHORT);
				}else if(compressImgList != null && compressImgList.size()>0) {//压缩过的图片数据需要上传到七牛
					// The names are turned into JSON before any upload starts, so the request
					// sends exactly the names that were queued.
					Gson gson =new GsonBuilder().create();
					final String image_urls = gson.toJson(compressImgList);
					final int total = compressImgList.size();
					// One-element arrays give the anonymous completion handlers counters they can
					// change. The uploads finish on their own, so only the count decides when all
					// are done.
					final int[] done = {0};
					final boolean[] failed = {false};
					for(int i = 0; i<compressImgList.size();i++){
						String mFileName = Configs.IMG_FILE_PATH + compressImgList.get(i).url;
						SysPrintUtil.pt("播放的文件路径为22222", mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/")+1, mFileName.length()));
					    // Each file is uploaded under its saved file name as the key, with the
					    // token and upload manager this code uses but does not declare.
					    uploadManager.put(mFileName, compressImgList.get(i).url, token, new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info, JSONObject res) {
								//res包含hash、key等信息，具体字段取决于上传策略的设置
								Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
								// After the first failure, later completions return here, so only
								// one failure toast is shown and getZcData is never called.
								if (failed[0]) {
									return;
								}
								if (info == null || !info.isOK()) {
									failed[0] = true;
									ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail),
											Toast.LENGTH_SHORT);
									return;
								}
								done[0]++;
								// Only the completion that brings the count to total calls
								// getZcData. With 3 photos it runs once, on the third success.
								if (done[0] == total) {
									getZcData(image_urls,content,bean);
								}
							}
						}, null);
				   }
					// The popup closes as soon as the uploads are queued, without waiting for them
					// to finish.
					if(popupWindow != null){
						popupWindow.dismiss();
					}
				} else {
					ToastUtil.showToast(context,
							context.getResources().getString(R.string.zc_img_null),
							Toast.LENGTH_SHORT);
				}
			}
		});
		// A tap on the popup's root view, meaning any spot that no child handles, closes it.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	/**
	 * Called by the activity with a picked or captured image path. setImglayout adds that path to
	 * the photo lists and redraws the strip.
	 */
	@Override
	public void getFilePath(String filePath) {
		picpath = filePath;
		setImglayout();
	}
	/**
	 * Sends an arbitration request of type 76 with the order id, the JSON of photo names and the
	 * reason. The order rides in msg.obj so that nchandler can flag it.
	 */
	private void getZcData(final String image_urls,final String content,final ServiceOrderBean bean) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "76"));
				msg.obj = bean;
		        list.add(new Parameter("order_id", bean.order_id));
		        list.add(new Parameter("image_urls", image_urls));
		        list.add(new Parameter("content", content));
				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					BaseBean result = JsonUtil.getYzCode(jsonData);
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
				nchandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * On success, sets the order's compStat to "101" so its row shows the arbitration-in-progress
	 * label. An exception result is split into a network or data toast by checking connectivity.
	 */
	private Handler nchandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				((ServiceOrderBean) msg.obj).compStat = "101";
				notifyDataSetChanged();
				ToastUtil.showToast(context,
						context.getResources().getString(R.string.cz_success),
						Toast.LENGTH_SHORT);
				break;
			case 1002:
				ToastUtil.showToast(context,
						context.getResources().getString(R.string.cz_fail),
						Toast.LENGTH_SHORT);
				break;
			case 1003:
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context,context.getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context,context.getResources().getString(R.string.data_error),
							Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 申请退款
	 * @param v
	 * @param order_id
	 * @param pos
	 */
	@SuppressLint("InflateParams")
	public void initPopWindow3(final View v,final String order_id,final int pos) {
		// Opens the refund popup. Its three fields must all be filled, in the order paid amount,
		// refund amount, reason. Only then does it close and send the request.
		View view = LayoutInflater.from(context).inflate(R.layout.tk_view, null);
		final EditText fkEdit = (EditText) view.findViewById(R.id.zc_view_fk_pri);
		final EditText tkEdit = (EditText) view.findViewById(R.id.zc_view_tk_pri);
		final EditText yyEdit = (EditText) view.findViewById(R.id.zc_view_tk_yy);
		TextView cancelBtn = (TextView) view
				.findViewById(R.id.zc_view_cancel);
		TextView sureBtn = (TextView) view
				.findViewById(R.id.zc_view_sure);
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0,
				0);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String fkStr = fkEdit.getText().toString().trim();
				String tkStr = tkEdit.getText().toString().trim();
				String content = yyEdit.getText().toString().trim();
				// Only the first empty field is reported, with its own toast, and nothing is sent.
				if(fkStr.equals("")){
					ToastUtil.showToast(context,
							context.getResources().getString(R.string.fk_pri_null),
							Toast.LENGTH_SHORT);
				}else if(tkStr.equals("")){
					ToastUtil.showToast(context,
							context.getResources().getString(R.string.tk_pri_null),
							Toast.LENGTH_SHORT);
				}else if(content.equals("")){
					ToastUtil.showToast(context,
							context.getResources().getString(R.string.tk_content_null),
							Toast.LENGTH_SHORT);
				}else{
					if(popupWindow != null){
						popupWindow.dismiss();
					}
					// The refund amount is passed as back_money and the paid amount as pay_money;
					// the order is read from the list at the position from getView.
					getTkData(order_id,tkStr,fkStr,content,list.get(pos));
				}
			}
		});
		view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
		});
	}
	/**
	 * Sends a refund request of type 74. The same status codes as the other requests are used, and
	 * the order rides in msg.obj for cnhandler.
	 */
	private void getTkData(final String order_id,final String back_money,final String pay_money,
			final String content,final ServiceOrderBean bean) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "74"));
				msg.obj = bean;
		        list.add(new Parameter("order_id", order_id));
		        list.add(new Parameter("back_money", back_money));
		        list.add(new Parameter("pay_money", pay_money));
		        list.add(new Parameter("content", content));
				try {
					String jsonData = SyncHttp.httpPost(
							"http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
					BaseBean result = JsonUtil.getYzCode(jsonData);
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

	/**
	 * On success, sets compStat to "102" so the row shows the refund-in-progress label. Failure
	 * toasts use the refund strings, and exceptions are told apart by connectivity.
	 */
	private Handler cnhandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				((ServiceOrderBean) msg.obj).compStat = "102";
				notifyDataSetChanged();
				ToastUtil.showToast(context,
						context.getResources().getString(R.string.tk_success),
						Toast.LENGTH_SHORT);
				break;
			case 1002:
				ToastUtil.showToast(context,
						context.getResources().getString(R.string.tk_fail),
						Toast.LENGTH_SHORT);
				break;
			case 1003:
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context,context.getResources().getString(R.string.network_error),
							Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context,context.getResources().getString(R.string.data_error),
							Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		};
	};
	
	// 动态显示添加的图片
	@SuppressLint("NewApi")
	public void addImg(Context context,View view) {
		// Sets up the photo strip inside the given popup view. It builds the square size shared by
		// all thumbnails and one add tile, then draws any photos already in the lists.
		myLayout = (MyLayout) view.findViewById(R.id.layout);
		WindowManager wm =  ((Activity) context).getWindowManager();
		// The thumbnail side is the screen width minus two margins, divided by 4.2. With a 1080 px
		// width and a 30 px margin that is (1080 - 60) / 4.2, truncated to 242.
		int picWidth = (int) ((wm.getDefaultDisplay().getWidth() - 2 * context
				.getResources().getDimension(R.dimen.k_line_space))/4.2);
		parm = new LinearLayout.LayoutParams(picWidth, picWidth);
		addimgView = LayoutInflater.from(context).inflate(R.layout.addimg_item_layout,
				null);
		ImageView imgImageView = (ImageView) addimgView.findViewById(R.id.img);
		imgImageView.setBackgroundResource(R.drawable.add_img_bg);

		RelativeLayout layout = (RelativeLayout) addimgView
				.findViewById(R.id.imglayout);
		layout.setLayoutParams(parm);
		addimgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nine photos is the limit: with 9 in imglist, size() > 8 holds and a toast shows
				// instead of the source picker.
				if(imglist.size() > 8){
					ToastUtil.showToast(context,
							"亲，只能添加9张图片O(∩_∩)O~~",
							Toast.LENGTH_SHORT);
				} else{
					showDialogs(context);
				}
			}
		});
		// Draws the strip right away, so the add tile is visible even with no photos.
		setImglayout();
	}
	
	/**
	 * Adds a pending picked path if there is one, then rebuilds the strip: one thumbnail per
	 * photo, in list order, with the add tile last.
	 */
	public void setImglayout(){
		// An empty picpath means no new photo is waiting, and only the redraw runs; this is the
		// case when called from addImg or after a delete.
		if (!"".equals(picpath)) {
			PsClassImg img = new PsClassImg();
			img.imgpath = picpath;
			
			imglist.add(img);
			// 首先根据路径将其压缩
			Bitmap scaleBmp = SysUtils.compressImage(picpath);
			bitList.add(scaleBmp);
			String currentTime = UUID.randomUUID().toString();
			BitmapUtils.saveBitmap(scaleBmp, Configs.IMG_FILE_PATH, currentTime + ".jpg");
			// A random UUID names the saved JPEG, and that one name goes into compressImgList as
			// both fields of the entry.
			compressImgList.add(new ImgUrlBean(currentTime+".jpg",currentTime+".jpg"));
			// Clearing the path keeps later rebuilds from adding the same photo again.
			picpath = "";
		}
		// The views are cleared and made again each time, so thumbnail tags always match the
		// current list indexes after a delete.
		myLayout.removeAllViews();
		for (int i = 0; i < imglist.size(); i++) {
			View item = inflater.inflate(R.layout.addimg_item_layout, null);
			ImageView imgImageView = (ImageView) item.findViewById(R.id.img);
			imgImageView.setImageBitmap(bitList.get(i));
			RelativeLayout layout = (RelativeLayout) item
					.findViewById(R.id.imglayout);
			layout.setLayoutParams(parm);
			// A long press reads this index to delete the photo at the same position in all three
			// lists.
			imgImageView.setTag(i);
			imgImageView.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					int pos = (Integer) v.getTag(); 
					showDelDialogs(pos);
					return false;
				}
			});
			myLayout.addView(item);
		}
		// The single add tile is detached by removeAllViews and added again at the end on every
		// rebuild.
		myLayout.addView(addimgView);
	}
	// 显示对话框
	public void showDialogs(Context context) {
		// Shows a picker with camera, album and back options. Without an SD card only a toast
		// appears, and the options get no click handlers.
		final ScoreDialog dialog = new ScoreDialog(context,
				R.layout.select_camera_dialog1, R.style.dialog_more_style);
		dialog.setParamsBotton();
		dialog.show();
		if (!SdCardUtil.ExistSDCard()) {
			Toast.makeText(context, context.getResources().getString(R.string.null_sdcrad), 0)
					.show();
		} else {
			dialog.findViewById(R.id.camera).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
							// The camera writes the full-size photo to this URI. uriCallBack hands
							// the URI to the activity first, so the result can be found once the
							// camera returns.
							cameraUri= SysUtils.createImagePathUri(context);
						    // 指定照片保存路径,为了图片不被缩略处理
							camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
							uriCallBack.getUriData(cameraUri);
						    ((Activity)context).startActivityForResult(camera, CAMERA);
						}
					});
			dialog.findViewById(R.id.album).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							// 从系统表库中选取 Images.Media.EXTERNAL_CONTENT_URI;  
					        Intent intent = new Intent(Intent.ACTION_PICK, null);  
					        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  "image/*");
							((Activity) context).startActivityForResult(intent, GALLEY);
						}
					});
			dialog.findViewById(R.id.back).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					});
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setWindowAnimations(R.style.dialog_more_style);
		}
	}
	// 显示对话框(删除照片)
	public void showDelDialogs(final int pos) {
		// Deleting removes the same index from all three parallel lists and then redraws, which
		// keeps the lists lined up.
		final ScoreDialog dialog = new ScoreDialog(context,
				R.layout.select_del_dialog, R.style.dialog_more_style);
		dialog.setParamsBotton();
		dialog.show();
		dialog.findViewById(R.id.album).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						imglist.remove(pos);
						compressImgList.remove(pos);
						bitList.remove(pos);
						setImglayout();
					}
				});
		dialog.findViewById(R.id.back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialog_more_style);
	}
	
	/**
	 * Holds one row's views. getView inflates a fresh row every time, so each Holder belongs to
	 * exactly one inflated row.
	 */
	class Holder {
		public ImageView img;
		public TextView title;
		public TextView stat;
		public TextView content;
		public TextView btn1;
		public TextView btn2;
		public TextView btn3;
		public TextView sqzc;
		public TextView sqth;
		public TextView date,tb_num,dq_time;
		public LinearLayout linear;
	}

	/**
	 * Supplies the receiver for the camera output URI; set it before a camera capture can start in
	 * showDialogs.
	 */
	public void setUriCallBack(UriCallBack uriCallBack) {
		this.uriCallBack = uriCallBack;
	}
}
