/*
 * Settings screen that wires a header back button and several rows to open other screens, clear an
 * image cache folder, open the dialer, or log out, plus a checkbox that switches a notice setting
 * on the server. Disk and network work run on plain background threads. They report back through
 * two Handlers created with the activity on the main thread, so toasts and stored flags are only
 * touched there. The checkbox starts from the flag saved by UserInfoUtil, and that flag is saved
 * again only after the server replies with code "100".
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.DataCleanManager;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *@描述：设置页面
 */
public class SetActivity extends Activity implements View.OnClickListener {

    private Context context;
    private LinearLayout back;
    private TextView title;
    private CheckBox check;
    private RelativeLayout changeBtn,childBtn,cleanRela,aboutBtn,feedbackBtn,phoneRela;
    private TextView logoutText;
    /**
     * Holds the checkbox state for the pending request; it is assigned right after the request
     * thread starts and read by mchandler when the reply arrives, so the saved flag matches what
     * the user chose.
     */
    private boolean isPush = true;
    private UserBean userBean;
    private DialogShowUtil dialog;
    /**
     * Reports the end of a cache clean: the progress dialog is dismissed for any message, but the
     * success toast appears only for what == 100, the only code cleanData sends.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (dialog != null) {
                dialog.dialogDismiss();
            }
            if(msg.what==100){
                ToastUtil.showToast(context, getResources().getString(R.string.clean_success),0);
            }


        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        initView();
    }
    private void initView(){
        userBean = UserInfoUtil.getUserInfo(context);
        back = (LinearLayout) findViewById(R.id.head_left);
        title = (TextView) findViewById(R.id.head_title);
        title.setText(getResources().getString(R.string.setting));
        check = (CheckBox) findViewById(R.id.set_activity_check);
        boolean tag = UserInfoUtil.getSerTag(context);
        // Seeding the box happens before the listener is attached at the end of initView, so
        // restoring the saved state does not send a server request.
        check.setChecked(tag);
        changeBtn = (RelativeLayout) findViewById(R.id.set_activity_change_addr);
        childBtn = (RelativeLayout) findViewById(R.id.set_activity_child_manger);
        cleanRela = (RelativeLayout) findViewById(R.id.set_activity_clean);
        aboutBtn = (RelativeLayout) findViewById(R.id.set_activity_about);
        feedbackBtn = (RelativeLayout) findViewById(R.id.set_activity_feedback);
        phoneRela = (RelativeLayout) findViewById(R.id.set_activity_phone);
        logoutText = (TextView) findViewById(R.id.set_activity_logout);

        back.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
        childBtn.setOnClickListener(this);
        cleanRela.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);
        feedbackBtn.setOnClickListener(this);
        phoneRela.setOnClickListener(this);
        logoutText.setOnClickListener(this);

        // Every user toggle sends one request, "1" when checked and "0" when unchecked; toggling
        // twice quickly starts two independent threads.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    getSetData("1");
                }else{
                    getSetData("0");
                }
                isPush = isChecked;
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_left:
                finish();
                break;
            case R.id.set_activity_change_addr:
                startActivity(new Intent(context, AddrMangerActivity.class));
                break;
            case R.id.set_activity_child_manger:
                startActivity(new Intent(context, ChildAccountMangerActivity.class));
                break;
            case R.id.set_activity_clean:
                // The path is the external storage root plus /Android/data/<package
                // name>/gamecache/image, e.g. /storage/emulated/0/Android/data/<package
                // name>/gamecache/image on a typical device.
                cleanData(Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
                        + context.getPackageName() + "/gamecache/image");
                break;
            case R.id.set_activity_about:
                startActivity(new Intent(context, AboutActivity.class));
                break;
            case R.id.set_activity_feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.set_activity_phone:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Uri uri = Uri.parse("tel:"  + "123456");
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                break;
            case R.id.set_activity_logout:
                // This local bean shadows the field; saving a fresh, empty UserBean overwrites the
                // stored login data before LoginActivity opens, and finish() drops this screen
                // from the back stack.
                UserBean userBean = new UserBean();
                UserInfoUtil.rememberUserInfo(context,userBean);
                Intent it = new Intent(context, LoginActivity.class);
                it.putExtra("type","logout");
                startActivity(it);
                finish();
                break;
        }
    }

    /**
     * The dialog is kept in a field because the worker thread cannot dismiss it; handler does that
     * on the main thread after DataCleanManager returns.
     */
    private void cleanData(final String filePath){
        dialog = new DialogShowUtil(context, getResources().getString(R.string.cleaning));
        dialog.dialogShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                DataCleanManager.cleanCustomCache(filePath);
                msg.what =100;
                handler.sendMessage(msg);
            }
        }).start();
    }



    /**
     * Posts a type-104 request with the user id and the toggled value on a new thread, then turns
     * the outcome into a message code for mchandler instead of touching views from the worker.
     */
    private void getSetData(final String is_notice){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "104" ));
                list.add(new Parameter("user_id", userBean.user_id) );
                list.add(new Parameter("is_notice", "2") );
                list.add(new Parameter("mobile", is_notice) );
                try{
                    String jsonData = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);

                    BaseBean jsonResult = JsonUtil.getYzCode( jsonData);
                    // Code 1001 means a parsed reply whose code is "100"; a null parse or any
                    // other code gives 1002, and any exception from the post or parsing gives
                    // 1003.
                    if(jsonResult!=null&&jsonResult.code.equals("100")){
                        msg.what = 1001;
                    }else{
                        msg.what = 1002;
                    }
                }catch(Exception e){
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                mchandler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Runs on the main thread: 1001 saves isPush and confirms, 1002 shows the message held in
     * userBean, and 1003 checks connectivity to choose between a network error and a data error
     * toast.
     */
    private Handler mchandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    UserInfoUtil.rememberSerTag(context,isPush);
                    ToastUtil.showToast(context, getResources().getString(R.string.set_success), 0);
                    break;
                case 1002:
                    ToastUtil.showToast(context, userBean.message, 0);
                    break;
                case 1003:
                    if(!NetworkCheckUtil.isNetworkConnected(context)){
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
                    }else{
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                    }
                    break;

            }
        }
    };


}
