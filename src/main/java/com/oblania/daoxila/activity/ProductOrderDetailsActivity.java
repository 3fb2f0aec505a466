/*
 * Shows one order's details and lets the user act on it, with the actions offered depending on the
 * order type and status passed in the launching intent. initView reads those extras, sets which
 * action buttons show and what they say, and starts two server requests: the upload token fetch
 * and the order details request. Each network call runs on a new worker thread and posts a Message
 * whose what code (1001 success, 1002 empty or rejected, 1003 exception) a main-thread Handler
 * turns into view updates or toasts. The after-sale and return popups upload every compressed
 * image through the Qiniu UploadManager, using the shared token, before posting their request.
 * orderDetailsBean must be loaded before the chat, call and extension actions can use it.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.OrderDetailsBean;
import com.oblania.daoxila.bean.OrderStatBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ProduceTypeBean;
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
 * Implements OnClickListener so one onClick method can route every header and action button by its
 * view id.
 */
public class ProductOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout headLeft, headRight;
    private TextView headTitle;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Built once in initView and reused for every image put in both the after-sale and the return
     * popups.
     */
    private UploadManager uploadManager;
    private LinearLayout linear, product_linear;
    /**
     * These start as empty strings, but initView overwrites them with the intent extras, so they
     * hold whatever the caller passed, including null when an extra is absent.
     */
    private String order_id = "", order_type = "", order_status = "";
    private TextView orderStat, imBtn, callphoneBtn, orderUser, address, orderNum, fbTime,
            ycProduct, sureProduct, allPriText;
    // 退货，申请状态按钮
    private TextView sqth, sqzc, bzText;
    private DialogShowUtil dialogShowUtil;
    /**
     * Written on a worker thread by getOrderDetailsData and stays null until that request parses
     * successfully; chat, call and the extension request all read from it.
     */
    private OrderDetailsBean orderDetailsBean;
    // 延期收货对话框
    private EditText timeEdit, yyEdit;
    private TextView cancelBtn, sureBtn;
    /**
     * Overwritten by each status, extension, delete, after-sale and return request; the handlers
     * never read it and rely only on msg.what.
     */
    private BaseBean result;
    /**
     * Comes from the "list" extra. Its first element stands for the order in the extension-status
     * check, in deletion and in after-sale, while the whole list is forwarded to the return and
     * comment screens.
     */
    private List<OrderStatBean> orderList;
    /**
     * Total price string from the caller, shown with a currency sign and forwarded unchanged to
     * PaymentActivity as priNum.
     */
    private String all_pri = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_order_details_activity);
        // Registers this activity with the ExitApplication instance before any views are built.
        ExitApplication.getInstance().addActivity(this);
        context = this;
        // All view lookup, button setup and the first network requests happen inside initView.
        initView();
    }

    private void initView() {
        // Upload settings are fixed here once; the UploadManager created from them is used later
        // by both popup upload loops.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小 256K
                .putThreshhold(512 * 1024)  // 启用分片上传阀值 512K
                .connectTimeout(10) // 链接超时 10秒
                .responseTimeout(60) // 服务器响应超时 60秒
                .recorder(null)  // recorder分片上传时，已上传片记录器
                .recorder(null, new KeyGenerator() {
                    @Override
                    public String gen(String key, File file) {
                        // 以文件名作为记录key
                        return file.getName();
                    }
                })
                .zone(Zone.zone0).urlConverter(ServerUrl.QINIU) // 设置区域
                .build();
        uploadManager = new UploadManager(config);
        // The extras read here drive every visibility branch below and every status check in
        // onClick.
        if (getIntent() != null) {
            order_id = getIntent().getStringExtra("order_id");
            order_type = getIntent().getStringExtra("order_type");
            order_status = getIntent().getStringExtra("order_status");
            all_pri = getIntent().getStringExtra("all_pri");
            // Unchecked cast: the caller must put a Serializable List<OrderStatBean> under "list".
            // When the extra is absent this stays null, which the later branches check before
            // indexing.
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
        fbTime = (TextView) findViewById(R.id.product_order_details_activity_order_fb_time);
        orderStat = (TextView) findViewById(R.id.product_order_details_activity_order_stat);
        imBtn = (TextView) findViewById(R.id.product_order_details_activity_order_im);
        callphoneBtn = (TextView) findViewById(R.id.product_order_details_activity_call_phone);
        orderUser = (TextView) findViewById(R.id.product_order_details_activity_user_name);
        address = (TextView) findViewById(R.id.product_order_details_activity_address);
        orderNum = (TextView) findViewById(R.id.product_order_details_activity_order_num);
        // 延长收货+确认收货 || 评论 + 删除
        ycProduct = (TextView) findViewById(R.id.product_order_details_activity_yc_product);
        sureProduct = (TextView) findViewById(R.id.product_order_details_activity_sure_product);
        // 申请状态按钮
        sqzc = (TextView) findViewById(R.id.my_purchase_or_rental_order_item_zc);
        sqth = (TextView) findViewById(R.id.my_purchase_or_rental_order_item_th);
        // 备注信息
        bzText = (TextView) findViewById(R.id.order_details_activity_bz);

        allPriText = (TextView) findViewById(R.id.product_order_details_activity_allPri);

        // Guards against a missing extra; for example all_pri "12.5" is shown as "￥12.5".
        if (all_pri != null) {
            allPriText.setText("￥" + all_pri);
        }

        SysPrintUtil.pt("订单类型数据为===", order_type + "====" + order_status);
        // The first matching branch wins, so the order of tests matters. For example, type "1"
        // with status "4" and a non-empty orderList takes the extension branch, but with an empty
        // orderList it matches nothing and the buttons keep their layout visibility. order_type
        // and order_status must be non-null here.
        if (order_type.equals("1") && order_status.equals("1")) {
            //商品
            ycProduct.setVisibility(View.INVISIBLE);
            sureProduct.setVisibility(View.INVISIBLE);
        } else if (order_type.equals("1") && order_status.equals("2")) {
            //商品
            //显示付款按钮
            ycProduct.setVisibility(View.INVISIBLE);
            sureProduct.setVisibility(View.VISIBLE);
            // Status "2" restyles sureProduct with the red background, red text and the pay label;
            // onClick sends this status to PaymentActivity.
            sureProduct.setBackgroundResource(R.drawable.red_btn_bg);
            sureProduct.setText(getResources().getText(R.string.pay));
            sureProduct.setTextColor(getResources().getColor(R.color.red_text));
        } else if (order_type.equals("1") && order_status.equals("3")) {

            //商品
            ycProduct.setVisibility(View.INVISIBLE);
            sureProduct.setVisibility(View.INVISIBLE);
        } else if (order_type.equals("1") && (order_status.equals("4") ||
                order_status.equals("101") || order_status.equals("102")) && orderList != null && orderList.size() > 0 && !order_status.equals("2")) {

            //商品
            //待确认收货
            OrderStatBean stb = orderList.get(0);
            ycProduct.setVisibility(View.VISIBLE);
            sureProduct.setVisibility(View.VISIBLE);
            ycProduct.setEnabled(false);
            if (stb.extend_status_custom.equals("1")) {
                ycProduct.setText("待处理");
            } else if (stb.extend_status_custom.equals("2")) {
                ycProduct.setText("已同意延长");
            } else if (stb.extend_status_custom.equals("3")) {
                ycProduct.setText("未同意延长");
            } else if (stb.extend_status_custom.equals("0")) {
                ycProduct.setEnabled(true);
                ycProduct.setText("延长收货");
            }
        } else if (order_type.equals("1") && order_status.equals("7")) {

            //商品
            //待评论
            ycProduct.setText("删除");
            sureProduct.setText("评论");
            ycProduct.setVisibility(View.VISIBLE);
            sureProduct.setVisibility(View.VISIBLE);
            // The after-sale and return buttons are made visible here, and their click cases also
            // require type "1" and status "7".
            sqzc.setVisibility(View.VISIBLE);
            sqth.setVisibility(View.VISIBLE);
        } else if (order_type.equals("1") && order_status.equals("9")) {

            //商品
            ycProduct.setVisibility(View.INVISIBLE);
            sureProduct.setVisibility(View.INVISIBLE);
        } else if (order_type.equals("1") && (order_status.equals("8") ||
                order_status.equals("31"))) {
            // 商品，已完成和待退货  显示删除按钮
            ycProduct.setVisibility(View.VISIBLE);
            ycProduct.setText("删除");
            sureProduct.setVisibility(View.GONE);
        } else if (order_type.equals("2") && order_status.equals("2")) {
            //租机
            ycProduct.setVisibility(View.INVISIBLE);
            sureProduct.setVisibility(View.VISIBLE);
        } else if (order_type.equals("2") && order_status.equals("3")) {

            //租机
            ycProduct.setVisibility(View.INVISIBLE);
            sureProduct.setVisibility(View.INVISIBLE);
        } else if (order_type.equals("2") && order_status.equals("13")) {

            //租机
        } else if (order_type.equals("2") && order_status.equals("7")) {

            //租机
        } else if (order_type.equals("2") && order_status.equals("9")) {

            //租机
            ycProduct.setVisibility(View.INVISIBLE);
            sureProduct.setVisibility(View.INVISIBLE);
        }

        headLeft.setOnClickListener(this);
        imBtn.setOnClickListener(this);
        callphoneBtn.setOnClickListener(this);
        ycProduct.setOnClickListener(this);
        sureProduct.setOnClickListener(this);
        sqzc.setOnClickListener(this);
        sqth.setOnClickListener(this);

        // 进入先获取七牛上传token
        getQnTokenData();

        // Starts the details request; the loading dialog it shows is dismissed by mchandler
        // whatever the outcome.
        getOrderDetailsData();
    }

    @Override
    public void onClick(View v) {
        // Each case checks type and status again, so a button that is visible but does not match a
        // status branch does nothing.
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.my_purchase_or_rental_order_item_zc:
                //申请状态按钮
                if (order_type.equals("1") && order_status.equals("7")) {

                    //商品
                    //待评论 才有申请维权
                    if (orderList != null && orderList.size() > 0) {
                        // The first order in the list is the one the after-sale request is filed
                        // against.
                        initPopWindow2(v, orderList.get(0));
                    }
                }
                break;
            case R.id.my_purchase_or_rental_order_item_th:
                //申请退货
                if (order_type.equals("1") && order_status.equals("7")) {

                    //商品
                    //待评论 才有申请退货
                    if (orderList != null && orderList.size() > 0) {
                        Intent intent = new Intent(context, ReturnGoodsActivity.class);
                        // The whole list goes to ReturnGoodsActivity, and its reply comes back
                        // through request code 220 in onActivityResult.
                        intent.putExtra("list", (Serializable) orderList);
                        startActivityForResult(intent, 220);
                    }
                }
                break;
            case R.id.product_order_details_activity_order_im:
                // Taps before the details load do nothing, because the chat target's user id and
                // shop name come from orderDetailsBean.
                if (orderDetailsBean != null) {
                    RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, orderDetailsBean.ser_user_id, orderDetailsBean.shop_name);
                }
                break;
            case R.id.product_order_details_activity_call_phone:
                if (orderDetailsBean != null) {
                    // ACTION_DIAL opens the dialer with receive_mobile already filled in and does
                    // not place the call itself.
                    Uri uri = Uri.parse("tel:" + orderDetailsBean.receive_mobile);
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(dialIntent);
                }

                break;
            case R.id.product_order_details_activity_yc_product:
                // Statuses "4", "101" and "102" open the extension popup; "7", "8" and "31" ask to
                // confirm deletion of the first order in the list.
                if (order_type.equals("1") && (order_status.equals("4") ||
                        order_status.equals("101") || order_status.equals("102"))) {
                    SysPrintUtil.pt("延长收货===", "===btb");
                    initPopWindow1(v);
                } else if (order_type.equals("1") && (order_status.equals("7") ||
                        order_status.equals("8") || order_status.equals("31"))) {
                    //商品 待评论、已完成和待退货 删除订单
                    dialog(orderList.get(0));
                }
                break;
            case R.id.product_order_details_activity_sure_product:
                if (order_type.equals("1") && order_status.equals("2")) {
                    //商品
                    //付款
                    if (!order_id.equals("")) {
                        Intent it = new Intent(context, PaymentActivity.class);
                        it.putExtra("priNum", all_pri);
                        it.putExtra("order_id", order_id);
                        it.putExtra("order_type", "1");
                        it.putExtra("pay_method", "2");
                        it.putExtra("type", "1");
                        startActivity(it);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.get_pay_msg_error), Toast.LENGTH_SHORT);
                    }
                } else if (order_type.equals("1") && order_status.equals("4")) {
                    ((TextView) v).setText("已确认");
                    //商品
                    //待确认收货
                    getOrderSataInfo();

                } else if (order_type.equals("1") && order_status.equals("7")) {
                    //商品
                    //待评论
                    Intent intent = new Intent(context, OrderCommentActivity.class);
                    intent.putExtra("order_type", order_type);
                    intent.putExtra("list", (Serializable) orderList);
                    context.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 103 and 104 set picpath and rebuild the image area; 220 is the reply from
        // ReturnGoodsActivity.
        switch (requestCode) {
            case 103:
                // This path runs only on RESULT_OK with no returned Intent, and it reads the
                // picture location from cameraUri instead of from data.
                if (resultCode == RESULT_OK && data == null) {
                    UriToFilePath.getFilePath(this, cameraUri);
                    picpath = SysUtils.uriToPath(context, cameraUri);
                    setImglayout();
                }
                break;
            case 104:
                // No resultCode check is made here; a cancel that returns no Intent is skipped by
                // the null test.
                if (data != null) {
                    //从相册选择
                    UriToFilePath.getFilePath(this, data.getData());
                    picpath = SysUtils.uriToPath(context, data.getData());
                    setImglayout();
                }
                break;
            case 220:
                if (data != null) {
                    // The returned list must be non-empty, since get(0) is called below and the
                    // trailing-comma trim needs at least one entry.
                    List<OrderStatBean> slist = (List<OrderStatBean>) data.getSerializableExtra("list");
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < slist.size(); i++) {
                        buffer.append(slist.get(i).op_produce_type_id + ",");
                    }
                    // Drops the trailing comma. For example ids 5 and 9 build "5,9," and the
                    // substring gives "5,9".
                    String op_produce_type_id = buffer.substring(0, buffer.length() - 1);
                    // headLeft is used as the popup anchor because no clicked view exists here,
                    // and the order id comes from the first returned item.
                    initPopWindow3(headLeft, slist.get(0).order_id, op_produce_type_id);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 申请售后
     */
    public void initPopWindow2(View v, final OrderStatBean stb) {
        View view = LayoutInflater.from(context).inflate(R.layout.zc_view, null);
        final EditText yyEdit = (EditText) view.findViewById(R.id.zc_view_yy_edit);
        final TextView cancelBtn = (TextView) view.findViewById(R.id.zc_view_cancel);
        final TextView sureBtn = (TextView) view.findViewById(R.id.zc_view_sure);
        // Clears images picked in an earlier popup before addImg builds the picker in this view.
        imglist.clear();
        addImg(context, view);
        // The focusable flag lets the EditText get keyboard input while the popup is showing.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Checks run in order: an empty reason toasts first, and only then is the image list
        // checked.
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = yyEdit.getText().toString().trim();
                if (content.equals("")) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.zc_content_null), Toast.LENGTH_SHORT);
                } else {
                    if (compressImgList != null && compressImgList.size() > 0) {
                        Gson gson = new GsonBuilder().create();
                        // The whole compressImgList is serialized by Gson into the JSON sent as
                        // image_urls, and it is built before any upload starts.
                        final String image_urls = gson.toJson(compressImgList);
                        // 根据图片集合读取路径，上传七牛
                        final String TMP_SAVE_PATH = Configs.IMG_FILE_PATH;
                        final String zcContent = content;
                        // The current label is captured before it changes to "处理中" below, so the
                        // failure runnable can restore it.
                        final CharSequence zcText = sqzc.getText();
                        // UploadsDone receives the image count, a runnable that submits the
                        // after-sale request and a runnable that restores the label and toasts
                        // failure.
                        final UploadsDone uploads = new UploadsDone(compressImgList.size(), new Runnable() {
                            @Override
                            public void run() {
                                getZcData(image_urls, zcContent, stb);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                sqzc.setText(zcText);
                                ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), Toast.LENGTH_SHORT);
                            }
                        });
                        for (int i = 0; i < compressImgList.size(); i++) {
                            // The local path is IMG_FILE_PATH plus the entry's url, and the same
                            // url is the Qiniu key. For example url "a.jpg" reads IMG_FILE_PATH +
                            // "a.jpg" and stores it under the key "a.jpg".
                            String mFileName = TMP_SAVE_PATH + compressImgList.get(i).url;
                            SysPrintUtil.pt("播放的文件路径为22222", mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));
                            uploadManager.put(mFileName, compressImgList.get(i).url, token,
                                    new UpCompletionHandler() {

                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
                                            // Every completion, failed or not, passes its
                                            // ResponseInfo to the shared UploadsDone.
                                            uploads.complete(info);
                                        }
                                    }, null);
                        }
                        // The popup closes right after the puts are queued; the uploads and the
                        // request go on in the background.
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        sqzc.setText("处理中");
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.zc_img_null), Toast.LENGTH_SHORT);
                    }


                }
            }
        });
        // A tap on the popup root closes it; the buttons have their own listeners, so their taps
        // do not reach this one.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * Fetches the order details (request type 11) on a worker thread; mchandler fills the views
     * from the result.
     */
    private void getOrderDetailsData() {
        dialogShowUtil = new DialogShowUtil(context, getResources().getString(R.string.loading));
        dialogShowUtil.dialogShow();
        // 网络请求
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> lists = new ArrayList<Parameter>();
                // The server is asked with the order's id and type, both taken from the intent
                // extras.
                lists.add(new Parameter("type", "11"));
                lists.add(new Parameter("order_id", order_id));
                lists.add(new Parameter("order_type", order_type));
                try {
                    String json = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", lists);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", json);
                    // A null parse result becomes 1002; any exception from the request or the
                    // parsing becomes 1003.
                    orderDetailsBean = JsonUtil.getOrderDetailsData(json);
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
                // Sent after the try/catch in every caught case, so mchandler always gets a
                // message and can dismiss the dialog.
                mchandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created during field initialization on the main thread, so handleMessage runs on the main
     * looper where views can be changed.
     */
    private Handler mchandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is dismissed before the switch, so it closes for every message
            // code.
            dialogShowUtil.dialogDismiss();
            switch (msg.what) {
                case 1001:
                    // 给view赋值
                    if (orderDetailsBean.produceList != null && orderDetailsBean.produceList.size() > 0) {
                        for (int i = 0; i < orderDetailsBean.produceList.size(); i++) {
                            final ProductDetailsBean pdb = orderDetailsBean.produceList.get(i);
                            View view = mInflater.inflate(R.layout.order_details_product_item1, null);
                            ImageView img = (ImageView) view.findViewById(R.id.order_details_product_item1_img);
                            TextView name = (TextView) view.findViewById(R.id.order_details_product_item1_name);
                            TextView pri = (TextView) view.findViewById(R.id.order_details_product_item1_pri);
                            TextView num = (TextView) view.findViewById(R.id.order_details_product_item1_num);
                            LinearLayout linearGroup = (LinearLayout) view.findViewById(R.id.order_details_product_item1_linear1);
                            // 图片
                            BitmapManager.INSTANCE.loadBitmap("http://images.example/" + pdb.produce_picurl, img, R.drawable.default_img, true);
                            name.setText(pdb.title);
                            pri.setText("￥" + pdb.price);
                            num.setText(pdb.produce_num + "件");
                            //商品属性处理
                            if (pdb.produceTypeList != null && pdb.produceTypeList.size() > 0) {
                                for (int j = 0; j < pdb.produceTypeList.size(); j++) {
                                    ProduceTypeBean ptb = pdb.produceTypeList.get(j);
                                    View view1 = mInflater.inflate(R.layout.goods_type_item, null);
                                    TextView textView = (TextView) view1.findViewById(R.id.goods_type_item_text);
                                    // Each attribute row shows only its first child's name; an
                                    // attribute with no children still adds a row with no text
                                    // set.
                                    if (ptb.childrenlist != null && ptb.childrenlist.size() > 0) {
                                        textView.setText(ptb.produce_type_name + "：" + ptb.childrenlist.get(0).produce_type_children_name);
                                    }
                                    linearGroup.addView(view1);
                                }
                            }

                            product_linear.addView(view);
                        }
                    }
                    // 物流
                    if (orderDetailsBean.logisticsList != null && orderDetailsBean.logisticsList.size() > 0) {
                        for (int i = 0; i < orderDetailsBean.logisticsList.size(); i++) {
                            ProductLogisticsBean plb = orderDetailsBean.logisticsList.get(i);
                            View view = mInflater.inflate(R.layout.logist_info_list_item, null);
                            ImageView img = (ImageView) view.findViewById(R.id.logist_info_list_item_img);
                            TextView content = (TextView) view.findViewById(R.id.logist_info_list_item_content);
                            TextView time = (TextView) view.findViewById(R.id.logist_info_list_item_time);
                            // The first logistics entry gets the red dot and every later entry a
                            // gray one.
                            if (i == 0) {
                                img.setBackgroundResource(R.drawable.red_oval);
                            } else {
                                img.setBackgroundResource(R.drawable.gray_oval);
                            }
                            content.setText(plb.content);
                            time.setText(plb.create_time);
                            linear.addView(view);
                        }
                    }
                    // The literal string "null" and the empty string are shown as they are.
                    // Otherwise everything from the last space on is cut off, so "x y" is shown as
                    // "x".
                    if (!orderDetailsBean.create_time.equals("null") && !orderDetailsBean.create_time.equals("") && orderDetailsBean.create_time.contains(" ")) {
                        fbTime.setText(orderDetailsBean.create_time.substring(0, orderDetailsBean.create_time.lastIndexOf(" ")));
                    } else {
                        fbTime.setText(orderDetailsBean.create_time);
                    }

                    // The server's order_status goes to setTextDataShow for the status view, not
                    // the status passed in the intent.
                    setTextDataShow(orderStat, orderDetailsBean.order_status);
                    orderUser.setText(orderDetailsBean.receive_username);
                    address.setText(orderDetailsBean.receive_address);
                    orderNum.setText(orderDetailsBean.order_num);
                    // An empty message shows a fixed no-remark placeholder.
                    if (orderDetailsBean.message.equals("")) {
                        bzText.setText("暂无备注信息");
                    } else {
                        bzText.setText(orderDetailsBean.message);
                    }

                    break;
                case 1002:
                    ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                    break;

                case 1003:
                    // A 1003 toast tells apart having no network from any other request or parse
                    // error.
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Sends request type 67 with order_status "19" for the current order_id; the server code "100"
     * is the only success.
     */
    private void getOrderSataInfo() {
        // 网络请求
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> lists = new ArrayList<Parameter>();
                lists.add(new Parameter("type", "67"));
                lists.add(new Parameter("order_id", order_id));
                lists.add(new Parameter("order_status", "19"));
                try {
                    String json = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", lists);
                    SysPrintUtil.pt("json==获取到的服务器数据为", json);
                    result = JsonUtil.getYzCode(json);
                    // A null parse result or any code other than "100" is reported as 1002.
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
     * Shows a toast only; the button labels and order_status are not refreshed after confirming.
     */
    public Handler mmHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), Toast.LENGTH_SHORT);
                    break;
                case 1002:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    break;
            }
        }

        ;
    };

    // 延期收货
    public void initPopWindow1(View v) {

        View view = LayoutInflater.from(context).inflate(R.layout.yc_view, null);
        timeEdit = (EditText) view.findViewById(R.id.yc_view_time_edit);
        yyEdit = (EditText) view.findViewById(R.id.yc_view_yy_edit);
        cancelBtn = (TextView) view.findViewById(R.id.yc_view_cancel);
        sureBtn = (TextView) view.findViewById(R.id.yc_view_sure);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String time = timeEdit.getText().toString().trim();
                String content = yyEdit.getText().toString().trim();
                // The time is checked first and the reason second; the popup closes only when both
                // are filled in.
                if (time.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.yc_time_null), Toast.LENGTH_SHORT);
                } else if (content.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.yc_content_null), Toast.LENGTH_SHORT);
                } else {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // The button shows the pending label before the request is sent; mnhandler
                    // does not change it.
                    ycProduct.setText("待处理");
                    getYcData(time, content);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * Sends request type 75 with the seller id, order id, time and reason, then reports through
     * mnhandler.
     */
    private void getYcData(final String time, final String content) {
        // 网络请求
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> lists = new ArrayList<Parameter>();
                lists.add(new Parameter("type", "75"));
                try {
                    // The seller id is read inside the try, so if the details have not loaded yet
                    // the resulting exception is caught and reported as 1003.
                    lists.add(new Parameter("ser_user_id", orderDetailsBean.ser_user_id));
                    lists.add(new Parameter("order_id", order_id));
                    lists.add(new Parameter("time", time));
                    lists.add(new Parameter("content", content));
                    String json = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", lists);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", json);
                    result = JsonUtil.getYzCode(json);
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
     * Failure here shows the no_type_data message, unlike the plain failure text the other
     * handlers use.
     */
    private Handler mnhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), Toast.LENGTH_SHORT);
                    break;
                case 1002:
                    ToastUtil.showToast(context, getResources().getString(R.string.no_type_data), Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Asks for confirmation before deleting the given order; only the positive button starts
     * getDelOrderInfo.
     */
    protected void dialog(final OrderStatBean orderStatBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.logout_ts));
        builder.setTitle(context.getResources().getString(R.string.ts));
        builder.setPositiveButton(context.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                getDelOrderInfo(orderStatBean);
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    /**
     * Sends request type 10 with the item's own order id and order_type fixed to "1", whatever the
     * order_type field holds.
     */
    private void getDelOrderInfo(final OrderStatBean item) {
        // 网络请求
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> lists = new ArrayList<Parameter>();
                lists.add(new Parameter("type", "10"));
                lists.add(new Parameter("order_id", item.order_id));
                lists.add(new Parameter("order_type", "1"));
                try {
                    String json = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", lists);
                    SysPrintUtil.pt("json==获取到的服务器数据为", json);
                    result = JsonUtil.getYzCode(json);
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
     * On success the activity finishes, since the order it shows was deleted.
     */
    public Handler mnHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), Toast.LENGTH_SHORT);
                    finish();
                    break;
                case 1002:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Sends request type 76 with the first order's id, the JSON image list and the reason once the
     * uploads are done.
     */
    private void getZcData(final String image_urls, final String content, final OrderStatBean stb) {
        // 网络请求
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> lists = new ArrayList<Parameter>();
                lists.add(new Parameter("type", "76"));
                lists.add(new Parameter("order_id", stb.order_id));
                lists.add(new Parameter("image_urls", image_urls));
                lists.add(new Parameter("content", content));
                try {
                    String json = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", lists);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", json);
                    result = JsonUtil.getYzCode(json);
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
     * Reports the after-sale result as a toast; the sqzc label set to "处理中" is not changed on
     * these codes.
     */
    private Handler nvhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), Toast.LENGTH_SHORT);
                    break;
                case 1002:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Same flow as initPopWindow2 but for returns; order_id here is the parameter from the
     * returned list and hides the field with the same name.
     */
    public void initPopWindow3(View v, final String order_id, final String op_produce_type_id) {
        View view = LayoutInflater.from(context).inflate(R.layout.th_view, null);
        // th_view reuses the zc_view ids for its reason field and buttons.
        final EditText yyEdit = (EditText) view.findViewById(R.id.zc_view_yy_edit);
        final TextView cancelBtn = (TextView) view.findViewById(R.id.zc_view_cancel);
        final TextView sureBtn = (TextView) view.findViewById(R.id.zc_view_sure);
        imglist.clear();
        addImg(context, view);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = yyEdit.getText().toString().trim();
                if (content.equals("")) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.zc_content_null), Toast.LENGTH_SHORT);
                } else {
                    if (compressImgList != null && compressImgList.size() > 0) {
                        Gson gson = new GsonBuilder().create();
                        final String image_urls = gson.toJson(compressImgList);
                        // 根据图片集合读取路径，上传七牛
                        final String TMP_SAVE_PATH = Configs.IMG_FILE_PATH;
                        final String thContent = content;
                        // Captured before the label becomes "处理中", so the failure runnable can put
                        // it back.
                        final CharSequence thText = sqth.getText();
                        final UploadsDone uploads = new UploadsDone(compressImgList.size(), new Runnable() {
                            @Override
                            public void run() {
                                // Runs the return request with the comma-joined op_produce_type_id
                                // built in onActivityResult.
                                getThData(image_urls, thContent, order_id, op_produce_type_id);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                sqth.setText(thText);
                                ToastUtil.showToast(context, context.getResources().getString(R.string.th_fail), Toast.LENGTH_SHORT);
                            }
                        });
                        // Paths and keys are built the same way as in the after-sale loop:
                        // IMG_FILE_PATH plus url for the file, and url as the key.
                        for (int i = 0; i < compressImgList.size(); i++) {
                            String mFileName = TMP_SAVE_PATH + compressImgList.get(i).url;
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
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        sqth.setText("处理中");
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.zc_img_null), Toast.LENGTH_SHORT);
                    }


                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    /**
     * Sends request type 77 with the order id, the joined item ids, the JSON image list and the
     * reason.
     */
    private void getThData(final String image_urls, final String content, final String order_id, final String op_produce_type_id) {
        // 网络请求
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> lists = new ArrayList<Parameter>();
                lists.add(new Parameter("type", "77"));
                lists.add(new Parameter("order_id", order_id));
                lists.add(new Parameter("op_produce_type_id", op_produce_type_id));
                lists.add(new Parameter("image_urls", image_urls));
                lists.add(new Parameter("content", content));
                try {
                    String json = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", lists);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", json);
                    result = JsonUtil.getYzCode(json);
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
     * Uses the return-specific success and failure messages; network errors are split the same way
     * as in the other handlers.
     */
    private Handler cnhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.th_success), Toast.LENGTH_SHORT);
                    break;
                case 1002:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.th_fail), Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }

        ;
    };
}
