/*
 * Lets the user rate a service order and post a comment on it. The order comes from the "bean"
 * intent extra. The form has one required three-way choice held in level, four star ratings kept
 * in float fields, and a text box. Pressing the confirm button checks the order, the choice and
 * the text in turn, disables the button, and posts all values on a worker thread. mchandler then
 * closes the screen on success, or turns the button back on and shows a toast on failure.
 */
package com.oblania.daoxila.activity;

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
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ServiceOrderBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.BitmapManager;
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
 * 服务订单评论页面
 * @文件名 ServiceOrderCommtentActivity.java
 */
public class ServiceOrderCommtentActivity extends Activity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener{

    private LinearLayout headLeft;
    private TextView headTitle;
    private LinearLayout headRight;
    private TextView headRightText;

    private LinearLayout linear, linear1, linear2, linear3;
    private ImageView img1, img2, img3;

    private EditText contentEdit;

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Parsed server reply; the worker thread writes it, and only that thread reads it.
     */
    private BaseBean result;
    private UserBean userBean;

    private String order_type = "";//订单类型

    //四个评分
    private RatingBar ratingBar1, ratingBar2, ratingBar3, ratingBar4;
    //评分的数量
    private float ratingbarNum1 = 5f, ratingbarNum2 = 5f, ratingbarNum3 = 5f, ratingbarNum4 = 5f;

    private ImageView img;
    private TextView name, content;

    private ServiceOrderBean serviceBean;

    /**
     * "-1" means no choice is made and blocks posting. The three options set it to "5", "3" or
     * "0".
     */
    private String level = "-1";

    /**
     * At most one of these is true. Tapping a chosen option again clears it and sets level back to
     * "-1".
     */
    private boolean isClick1 = false, isClick2 = false, isClick3 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_order_commtent_activity);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        // The order may be null; the header then stays empty and the confirm button only shows an
        // error toast.
        if (getIntent() != null){
            serviceBean = (ServiceOrderBean) getIntent().getSerializableExtra("bean");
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

        //得到和显示评分
        ratingBar1 = (RatingBar) findViewById(R.id.product_comment_list_item_ratingbar1);
        ratingBar2 = (RatingBar) findViewById(R.id.product_comment_list_item_ratingbar2);
        ratingBar3 = (RatingBar) findViewById(R.id.product_comment_list_item_ratingbar3);
        ratingBar4 = (RatingBar) findViewById(R.id.product_comment_list_item_ratingbar4);

        img = (ImageView) findViewById(R.id.my_service_order_item_img);
        name = (TextView) findViewById(R.id.my_service_order_item_name);
        content = (TextView) findViewById(R.id.my_service_order_item_content);
        if (serviceBean != null){
            BitmapManager.INSTANCE.loadBitmap("http://img-cdn.example/" + serviceBean.header_url, img, R.drawable.default_img, true);
            name.setText(serviceBean.user_name);
            content.setText(serviceBean.bz);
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
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
        // Each bar writes its own field. Example: setting bar 2 to 3.5 stores 3.5f, which is later
        // sent as "3.5"; bars never touched send their starting value of 5.0.
        switch (ratingBar.getId()){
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left://返回
                finish();
                break;
            case R.id.head_right://发表评论
                // The checks run in a fixed order: a usable order, then a chosen level, then
                // non-empty text, so only the first problem found is shown.
                if (serviceBean != null && !serviceBean.order_id.equals("")){
                    String content = contentEdit.getText().toString().trim();
                    if (level.equals("-1")){
                        ToastUtil.showToast(context, getResources().getString(R.string.content_level_error), 0);
                    } else if (content.equals("")){
                        ToastUtil.showToast(context, getResources().getString(R.string.content_null), 0);
                    } else {
                        // The button stays disabled while the request runs so a second tap cannot
                        // post the comment twice; mchandler turns it back on unless posting
                        // succeeded.
                        headRight.setEnabled(false);
                        getCommentResultData(serviceBean.order_id, content, ratingbarNum1 + "", ratingbarNum2 + "", ratingbarNum3 + "", ratingbarNum4 + "", serviceBean.service_id);
                    }
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.service_data_error), 0);
                }
                break;
            case R.id.order_comment_activity_linear1:
                // Choosing this option clears the other two flags and their images. Choosing it
                // again turns only its own flag and image off.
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
                // level follows the flag after the toggle: "5" while this option is chosen, "-1"
                // once it is cleared.
                level = isClick1 ? "5" : "-1";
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
                // Same toggle rule as above, giving "3" when chosen.
                level = isClick2 ? "3" : "-1";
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
                // Same toggle rule, giving "0" when chosen.
                level = isClick3 ? "0" : "-1";
                break;
        }
    }

    /**
     * The four ratings arrive already turned into text, e.g. 4.0f becomes "4.0". level is not a
     * parameter; it is read from the field when the worker thread builds the request.
     */
    private void getCommentResultData(final String order_id, final String content, final String des_level, final String ser_level, final String send_level, final String wl_level, final String service_id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                try {
                    list.add(new Parameter("type", "22"));
                    list.add(new Parameter("foreign_id", order_id));
                    // If encoding fails, the exception is printed and the fields after "content"
                    // are left out, but the request is still sent.
                    list.add(new Parameter("content", URLEncoder.encode(content, "UTF-8" )));
                    list.add(new Parameter("user_id", userBean.user_id));
                    // level is read on the worker thread, after the main-thread checks have
                    // already passed.
                    list.add(new Parameter("level", level));
                    list.add(new Parameter("des_level", des_level));
                    list.add(new Parameter("ser_level", ser_level));
                    list.add(new Parameter("send_level", send_level));
                    list.add(new Parameter("wl_level", wl_level));
                    list.add(new Parameter("order_type", "3"));
                    list.add(new Parameter("service_id", service_id));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    result =  JsonUtil.getYzCode(jsonData);
                    // Only a reply whose code is "100" counts as success; a null or different
                    // reply shows a failure toast.
                    if (result != null &&result.code.equals("100")) {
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
     * Created while the activity is built, so replies are handled on the main thread and may
     * update the button and show toasts.
     */
    private Handler mchandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001://获取数据成功
                    ToastUtil.showToast(context, "评论成功", 0);
                    // Closing the screen is the only path where the confirm button stays disabled.
                    finish();
                    break;
                case 1002://获取数据失败
                    ToastUtil.showToast(context, "评论失败", 0);
                    headRight.setEnabled(true);
                    break;
                case 1003://获取数据出现异常
                    headRight.setEnabled(true);
                    // After an exception, the toast depends on whether the device is still
                    // connected, not on what actually failed.
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {//未连接网络
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                    }
                    break;
            }
        }
    };
}
