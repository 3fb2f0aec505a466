/*
 * Second step of phone registration: requests a verification code for the phone number passed in
 * by RegisterActivity, then registers that number with the entered code and password. Two
 * background threads post to the server: getYzCode reports to mchandler and userRegistered to
 * mnhandler, each through what codes 1001, 1002 and 1003. A successful registration saves the
 * returned user with the phone number and entered password filled in, opens MainActivity and
 * closes this screen. The agreement text opens WebActivity on a fixed page.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.EncryptUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.TimeCount;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class RegisterSubmitActivity extends Activity implements View.OnClickListener {


    private static final String TAG = "RegisterSubmitActivity";
    private Context context;

    private LinearLayout headLeft;
    private TextView headTitle;

    private EditText codeEdit;
    private TextView codeBtn;
    private EditText pwdEdit;
    private EditText repwdEdit;
    private TextView agreeText;
    private Button submit;

    private DialogShowUtil dialogShowUtil;
    /**
     * Reply to the most recent code request, written by the worker thread and read by mchandler to
     * show the server's message for 1002.
     */
    private BaseBean codeBean;
    /**
     * Replaced by each registration reply; on success mnhandler fills in the phone number and
     * password before saving it.
     */
    private UserBean userBean;
    private TimeCount time;      //计算验证码获取递减事件
    /**
     * Starts empty, and initView replaces it with the "phoneNum" extra; that value is null if the
     * launching intent has no such extra.
     */
    private String phoneNum="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_submit);
        ExitApplication.getInstance().addActivity(this);
        context=this;

        initView();
    }
    private void initView() {
        if (getIntent() != null) {
            phoneNum=getIntent().getStringExtra("phoneNum");
        }
        headLeft=(LinearLayout) findViewById(R.id.head_left);
        headTitle=(TextView) findViewById(R.id.head_title);
        headTitle.setText("手机注册");

        codeBtn = (TextView) findViewById(R.id.tv_send_code);
        // The countdown is given a 60000 ms span and a 1000 ms step and is bound to the send-code
        // button.
        time = new TimeCount(60000, 1000, codeBtn);
        codeEdit = (EditText) findViewById(R.id.code_text);
        pwdEdit = (EditText) findViewById(R.id.et_pws);
        repwdEdit = (EditText) findViewById(R.id.et_confirmed_pws);
        agreeText = (TextView) findViewById(R.id.text_register);
        submit = (Button) findViewById(R.id.btn_submit);

        headLeft.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        agreeText.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_left:
                finish();
                break;
            case R.id.tv_send_code:
                // The countdown starts before the request is sent and runs regardless of what the
                // server replies.
                time.start();
                getYzCode();
                break;
            case R.id.btn_submit:
                // Checks stop at the first failure: code, password, confirmation, then equality of
                // the trimmed values; for example, "abc" and "abc " pass because both trim to
                // "abc".
                if (TextUtils.isEmpty(codeEdit.getText().toString().trim())){
                    ToastUtil.showToast(context,getResources().getString(R.string.code_null),0);
                }else if (TextUtils.isEmpty(pwdEdit.getText().toString().trim())){
                    ToastUtil.showToast(context,getResources().getString(R.string.pwd_null),0);
                }else if (TextUtils.isEmpty(repwdEdit.getText().toString().trim())){
                    ToastUtil.showToast(context,getResources().getString(R.string.re_pwd_null),0);
                }else if (!pwdEdit.getText().toString().trim().equals(repwdEdit.getText().toString().trim())){
                    ToastUtil.showToast(context,getResources().getString(R.string.re_pwd_error),0);
                }else{
                    userRegistered();
                }
                break;
            case R.id.text_register:
                Intent intent=new Intent(context,WebActivity.class);
                intent.putExtra("type","0");
                intent.putExtra("url", "http://203.0.113.10:8080/w/hotel/client/page/UserAgree.html");
                startActivity(intent);
                break;
        }
    }
    private Handler mnhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Safe to call without a null check here, because userRegistered creates the dialog
            // before starting the only thread that sends to this handler.
            dialogShowUtil.dialogDismiss();
            switch (msg.what) {
                case 1001:
                    // The saved record combines the server's reply with the local phone number and
                    // the trimmed password as typed, not the MD5 value that was sent.
                    userBean.mobile=phoneNum;
                    userBean.password=pwdEdit.getText().toString().trim();
                    UserInfoUtil.rememberUserInfo(context,userBean);
                    startActivity(new Intent(context,MainActivity.class));
                    finish();
                    break;
                case 1002:
                    ToastUtil.showToast(context, userBean.message, 0);
                    break;
                case 1003:
                    // Exceptions from registration show a fixed text and skip the network check
                    // used elsewhere.
                    ToastUtil.showToast(context, "数据异常", 0);
                    break;
            }
        };
    };
    /**
     * 访问网络完成注册
     */
    private void userRegistered() {
        dialogShowUtil = new DialogShowUtil(context, getResources().getString(R.string.registeding));
        dialogShowUtil.dialogShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                // Only the password is transformed, through EncryptUtil.md5, before sending; the
                // code and phone go as entered, and phoneNum is not checked again here.
                list.add(new Parameter("type", "2"));
                list.add(new Parameter("mobile", phoneNum));
                list.add(new Parameter("code", codeEdit.getText().toString().trim()));
                list.add(new Parameter("user_type", "2"));
                list.add(new Parameter("password", EncryptUtil.md5(pwdEdit.getText().toString().trim())));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    userBean = JsonUtil.getLoginData(jsonData);
                    // A reply that parses to null or carries any code other than "100" gives 1002;
                    // only exceptions give 1003.
                    if (userBean != null && userBean.code.equals("100")) {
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
     * Code requests show no progress dialog, so this handler only shows toasts; it runs on the
     * main thread that created it.
     */
    private Handler mchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, getResources().getString(R.string.send_msg), 0);
                    break;
                case 1002:
                    ToastUtil.showToast(context, codeBean.message, 0);
                    break;
                case 1003:
                    ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                    break;
            }
        };
    };

    private void getYzCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every path below sets what to 1001, 1002 or 1003 before the message is sent.
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "1"));
                // Uses the phone number passed in from RegisterActivity; "user_type" carries the
                // same "2" as in the registration request.
                list.add(new Parameter("mobile", phoneNum));
                list.add(new Parameter("method_type", "1"));
                list.add(new Parameter("user_type", "2"));

                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    codeBean = JsonUtil.getYzCode(jsonData);
                    if (codeBean != null && codeBean.code.equals("100")) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                // Sends to mchandler, not mnhandler, so a code reply never dismisses the
                // registration dialog or triggers the login flow.
                mchandler.sendMessage(msg);
            }
        }).start();
    }

}
