/*
 * Lets the user pick a sex of man, woman or secret and send it to the server. Each of the three
 * rows shows its own check image and sets position, the sex code that gets sent: man gives image 0
 * and code 1, woman gives image 1 and code 2, and the secret row gives image 2 and code 0.
 * Confirming in the header posts a type-47 request on a background thread. On success the handler
 * saves the code into the stored UserBean, returns a label to the caller with result code 200, and
 * closes the screen.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class SexChangeActivity extends Activity implements View.OnClickListener {
    private Context context;
    private RelativeLayout manRela, womanRela, bmRela;
    private ImageView manImg, womanImg, bmImg;
    /**
     * Ordered man, woman, secret; setImgShow indexes this array, so its order must not be confused
     * with the position codes.
     */
    private ImageView[] imgs;
    private LinearLayout headLeft, headRight;
    private TextView headTitle, headRightText;
    private DialogShowUtil dialogShowUtil;
    //0:secret;1:man;2:woman
    private int position = 1;
    private UserBean userBean;
    /**
     * Kept as a field so the main-thread handler can read the server's message after the worker
     * thread has finished.
     */
    private BaseBean resultData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sex_change_activity);
        context = this;
        ExitApplication.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        userBean = UserInfoUtil.getUserInfo(context);
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.sex_choose));
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRightText = (TextView) findViewById(R.id.head_right_text);
        headRightText.setText(getResources().getString(R.string.sure));

        manRela = (RelativeLayout) findViewById(R.id.sex_change_activity_man);
        womanRela = (RelativeLayout) findViewById(R.id.sex_change_activity_woman);
        bmRela = (RelativeLayout) findViewById(R.id.sex_change_activity_bm);

        manImg = (ImageView) findViewById(R.id.sex_change_activity_man_img);
        womanImg = (ImageView) findViewById(R.id.sex_change_activity_woman_img);
        bmImg = (ImageView) findViewById(R.id.sex_change_activity_bm_img);


        // Must be built before the preselection below, because setImgShow reads this array.
        imgs = new ImageView[]{manImg, womanImg, bmImg};

        manRela.setOnClickListener(this);
        womanRela.setOnClickListener(this);
        bmRela.setOnClickListener(this);

        headRight.setOnClickListener(this);
        headLeft.setOnClickListener(this);

        // image index differs from the sex code kept in position
        if (userBean.sex.equals("0")) {
            position = 0;
            setImgShow(2);
        } else if (userBean.sex.equals("1")) {
            position = 1;
            setImgShow(0);
        } else {
            // Any stored value other than "0" or "1", such as "2" or "", lands here and preselects
            // the woman row.
            position = 2;
            setImgShow(1);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                getUserInfoData();
                break;
            case R.id.sex_change_activity_man:
                setImgShow(0);
                position = 1;
                break;
            case R.id.sex_change_activity_woman:
                setImgShow(1);
                position = 2;
                break;
            case R.id.sex_change_activity_bm:
                setImgShow(2);
                position = 0;
                break;
        }
    }

    /**
     * Hides all three images and then shows one, so exactly one check mark is visible; pos must be
     * 0 to 2 or the array access throws.
     */
    private void setImgShow(int pos) {
        for (int i = 0; i < imgs.length; i++) {
            imgs[i].setVisibility(View.GONE);
        }
        imgs[pos].setVisibility(View.VISIBLE);
    }

    /**
     * The progress dialog is shown before the thread starts, and mnhandler dismisses it first for
     * every outcome.
     */
    private void getUserInfoData() {
        dialogShowUtil = new DialogShowUtil(context, getResources().getString(R.string.changeing));
        dialogShowUtil.dialogShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "47"));
                list.add(new Parameter("user_id", userBean.user_id));
                // Sends the code chosen when the thread builds its list, e.g. a tap on the woman
                // row sets position 2, which goes out as "2".
                list.add(new Parameter("sex", position + ""));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    resultData = JsonUtil.getYzCode(jsonData);
                    if (resultData != null && resultData.code.equals("100")) {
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
     * Runs on the main thread and relies on dialogShowUtil set by getUserInfoData, which is always
     * called before any message can arrive.
     */
    private Handler mnhandler = new Handler() {
        public void handleMessage(Message msg) {
            dialogShowUtil.dialogDismiss();
            switch (msg.what) {
                case 1001:
                    // Starts as the label for code 0; the branches below overwrite both the label
                    // and the stored code for codes 1 and 2.
                    String sexStr = "保密";
                    if (position == 0) {
                        userBean.sex = "0";
                        sexStr = "保密";
                    } else if (position == 1) {
                        userBean.sex = "1";
                        sexStr = "男";
                    } else if (position == 2) {
                        userBean.sex = "2";
                        sexStr = "女";
                    }
                    UserInfoUtil.rememberUserInfo(context, userBean);
                    ToastUtil.showToast(context, getResources().getString(R.string.change_success), 0);
                    Intent intent = new Intent();
                    intent.putExtra("sex",sexStr);
                    // Hands the chosen label back under the "sex" extra with result code 200, so
                    // an activity that started this one for a result can update its display
                    // without reloading.
                    setResult(200,intent);
                    finish();
                    break;
                case 1002:
                    // Shows the message text from the server's parsed reply rather than a fixed
                    // string.
                    ToastUtil.showToast(context, resultData.message, 0);
                    break;
                case 1003:
                    // Any exception shows the data error toast here, with no connectivity check.
                    ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                    break;

            }
        }
    };
}
