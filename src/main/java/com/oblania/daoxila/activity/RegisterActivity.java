/*
 * First step of phone registration: reads a phone number, checks that it is non-empty and well
 * formed, and passes it as the "phoneNum" extra to RegisterSubmitActivity. The header's left area
 * closes the screen and the right area runs the checks. This activity does not finish after
 * starting the next step, so going back from there returns here.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.utils.CheckFormatUtil;
import com.oblania.daoxila.utils.ToastUtil;

public class RegisterActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";
    private Context context;

    private LinearLayout headLeft;
    private TextView headTitle;
    private LinearLayout headRight;
    private TextView headRightText;

    private EditText phoneEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        ExitApplication.getInstance().addActivity(this);
        context=this;
        initView();
    }
    protected void initView(){
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("手机注册");
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRightText = (TextView) findViewById(R.id.head_right_text);
        headRightText.setText("下一步");

        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        // The view with ID et_nickName is the input that this screen reads as the phone number.
        phoneEdit= (EditText) findViewById(R.id.et_nickName);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                String phoneStr=phoneEdit.getText().toString().trim();
                // Emptiness is tested before format, so an empty field gets the phone_null message
                // and not phone_error; because of trim, a field holding only spaces counts as
                // empty.
                if (TextUtils.isEmpty(phoneStr)){
                    ToastUtil.showToast(context,getResources().getString(R.string.phone_null),0);
                }else if (!CheckFormatUtil.checkPhone(phoneStr)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), 0);
                }else{
                    Intent intent=new Intent(context,RegisterSubmitActivity.class);
                    intent.putExtra("phoneNum",phoneStr);
                    startActivity(intent);
                }
                break;
        }
    }
}
