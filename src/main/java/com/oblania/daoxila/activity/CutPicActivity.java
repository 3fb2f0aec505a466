/*
 * Lets the user crop a picture into a round head image. The picture's file path arrives in the
 * "path" intent extra. initView rotates and compresses that picture and passes it to CutPicView,
 * which does the cropping. On confirm, onClick takes the round bitmap from the view, publishes it
 * through the static Configs.bitmap, saves it under the name "headImg", and closes with a result
 * for the calling screen.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.utils.BitmapUtil;
import com.oblania.daoxila.utils.RotateBitmapUtil;
import com.oblania.daoxila.utils.SysUtils;
import com.oblania.daoxila.view.CutPicView;

/**
 * 图片剪切界面
 */
public class CutPicActivity extends Activity implements View.OnClickListener {

    private LinearLayout headLeft;
    private TextView headTitle;
    private LinearLayout headRight;
    private TextView headRightText;
    private CutPicView mCutPicView;
    /**
     * Starts empty, and an intent without the extra also resets it to empty, so later calls never
     * receive null here.
     */
    private String img_path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_pic);
        // 把当前的activity添加进list
        ExitApplication.getInstance().addActivity(CutPicActivity.this);
        initView();
    }

    private void initView(){
        headLeft = (LinearLayout)findViewById(R.id.head_left);
        headTitle = (TextView)findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.img_choose));
        headRight = (LinearLayout)findViewById(R.id.head_right);
        headRightText = (TextView)findViewById(R.id.head_right_text);
        headRightText.setText(getResources().getString(R.string.sure));
        mCutPicView = (CutPicView)findViewById(R.id.cut_pic_view);
        if (getIntent() != null){
            img_path = getIntent().getStringExtra("path");
            if (img_path == null){
                img_path = "";
            }
        }
        // The bitmap is rotated before it is compressed, so the view gets an upright and already
        // reduced image.
        Bitmap bitmap = SysUtils.compressImage(RotateBitmapUtil.rotateMap(img_path));
        mCutPicView.setBitmap(bitmap);
        headLeft.setOnClickListener(CutPicActivity.this);
        headRight.setOnClickListener(CutPicActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                // Configs.bitmap is overwritten even when the crop gives null, so the caller sees
                // null rather than an older image.
                Configs.bitmap = mCutPicView.toRoundBitmap();
                if (Configs.bitmap != null){
                    BitmapUtil.saveMyBitmap("headImg",Configs.bitmap);
                }
                // 返回编辑个人资料界面
                Intent account = new Intent(CutPicActivity.this,
                        EditPersonInfoActivity.class);
                // Result code 0 has the same value as RESULT_CANCELED, which the caller also gets
                // from the back button, so the code alone does not tell the two apart.
                setResult(0, account);
                finish();
                break;
        }
    }
}
