/*
 * Collects a hire request for one shop and sends it to the server, together with optional photos
 * and one optional voice recording. onCreate calls initView, which builds the Qiniu upload
 * manager, fills the shop header from the "bean" intent extra, wires every listener and starts the
 * first category download. Popup selections, the recorder, the coupon screen and the invoice
 * checkbox each write fields that the submit branch of onClick reads later. Submitting validates
 * the form, starts the file uploads, then posts the form on a worker thread. Background threads
 * report back through Handlers, whose handleMessage runs on the main thread where they were
 * created.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.AudioUrlBean;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.CouponsBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.PosBean;
import com.oblania.daoxila.bean.ScreenTypeBean;
import com.oblania.daoxila.bean.ShopInfoBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.impl.PopClickListener;
import com.oblania.daoxila.impl.TimePopCallBack;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.SysUtils;
import com.oblania.daoxila.utils.TimeRender;
import com.oblania.daoxila.utils.TimeUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UriToFilePath;
import com.oblania.daoxila.utils.UserInfoUtil;
import com.oblania.daoxila.view.ScoreDialog;
import com.oblania.daoxila.view.TouchSayButton;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.oblania.daoxila.utils.ServerUrl;
import com.qiniu.android.storage.Zone;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预约发布
 */
public class HireActivity extends BaseActivity implements View.OnClickListener,PopClickListener, TouchSayButton.OnRecordListener{
    /**
     * Set to this in onCreate and used for toasts, dialogs and network checks, including from the
     * Handlers.
     */
    private Context context;
    private LinearLayout headLeft;
    private LinearLayout headRight;
    private TextView headTitle;
    private TextView headRightText;
    private EditText titleEdit;
    private RelativeLayout startTimeRela,endTimeRela;
    private TextView startTimeText, endTimeText;

    private RelativeLayout typeRela;
    private TextView  typeText;
    private RelativeLayout ggRela;
    private TextView ggText;
    private EditText ysText;
    private EditText phoneEdit;
    private EditText locEdit;
    private EditText xqEdit;
    private CheckBox checkBox;
    private EditText ttEdit;

    /**
     * checkTag and is_invoice hold the checkbox state in two forms: checkTag makes the invoice
     * title required at submit, and is_invoice is the "1"/"0" string sent to the server.
     */
    private boolean checkTag = false;
    private String is_invoice = "0";


    private PosBean posBean1;
    private UserBean userBean;
    private DialogShowUtil dialog;
    private String[] types;

    private List<ScreenTypeBean> typeList;

    private String type = "";
    /**
     * Written by the submit worker thread and read by mnhandler, which shows its message when the
     * server rejects the request.
     */
    private BaseBean resultBean;

    private TouchSayButton audioBtn;
    private LinearLayout audioLinear;
    private RelativeLayout audioRela;
    private ImageView audioImg;

    private boolean isplay = false; //是否正在播放音频
    /**
     * Path reported by the recorder; empty means no recording is kept. Playback joins it onto the
     * external storage root.
     */
    private String filePath = "";

    private UploadManager uploadManager;

    private ShopInfoBean bean;

    /**
     * Filled in step by getClickBean, so the id and name at the same index belong to the same
     * subcategory.
     */
    private List<String> nameList = new ArrayList<String>();
    private List<String> idList = new ArrayList<String>();

    private List<AudioUrlBean> audioList = new ArrayList<AudioUrlBean>(); // 服务器语音路径集合

    /**
     * JSON arrays of the image and audio lists, built at submit; after a successful post,
     * mnhandler passes each non-empty one to delFiles.
     */
    private String image_urls = "";
    private String file_urls = "";
    private ImageView shopImg;
    private TextView shopName,content,distance,level;
    private ImageView vipImg;

    /**
     * 1 while the start-date popup is open and 2 for the end date.
     */
    private int chooseTag = 0;

    /**
     * Comma-joined ids of the selected subcategories, sent as service_type; for example "4,9".
     */
    private String typeIdStr = "";

    /**
     * Starts as an empty bean, so couponsBean.my_cash_id can be read at submit even when no coupon
     * was picked.
     */
    private CouponsBean couponsBean = new CouponsBean();
    private RelativeLayout couponsRela;
    /**
     * One-based category number sent with both requests; "1" matches the initial getTypeData("1")
     * call and the popup position 0 in posBean1.
     */
    private String foreign_type = "1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hire_activity);
        // Registers the screen with ExitApplication.
        ExitApplication.getInstance().addActivity(this);
        context = this;
        initView();
    }

    /**
     * Runs once from onCreate and sets up the upload manager, views, listeners and the first data
     * loads.
     */
    private void initView() {
        // Files up to 512 KB are sent in one request, and larger ones in 256 KB pieces; a 1 MB
        // file goes as four pieces. The key generator names each upload record after the file
        // name.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .recorder(null)  // recorder分片上传时，已上传片记录器
                .recorder(null, new KeyGenerator() {
                    // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                    public String gen(String key, File file) {
                        return file.getName();
                    }
                })
                .zone(Zone.zone0).urlConverter(ServerUrl.QINIU) // 设置区域
                .build();
        uploadManager = new UploadManager(config);

        if (getIntent() != null) {
            // If the extra is absent, bean stays null and the shop header block below is skipped.
            bean = (ShopInfoBean) getIntent().getSerializableExtra("bean");
        }

        userBean = UserInfoUtil.getUserInfo(context);
        // Initial category selection at position 0, which corresponds to foreign_type "1".
        posBean1 = new PosBean("",0);

        headLeft = (LinearLayout) this.findViewById(R.id.head_left);
        headTitle = (TextView) this.findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.hire_need));
        headRight = (LinearLayout) this.findViewById(R.id.head_right);
        headRightText = (TextView) this.findViewById(R.id.head_right_text);
        headRightText.setText(getResources().getString(R.string.sure));
        shopImg = (ImageView) this.findViewById(R.id.hire_activity_img);
        shopName = (TextView) this.findViewById(R.id.hire_activity_name);
        distance = (TextView) this.findViewById(R.id.hire_activity_distance);
        level = (TextView) this.findViewById(R.id.hire_activity_level);
        vipImg = (ImageView) this.findViewById(R.id.case_details_head_item_vip);
        content = (TextView) this.findViewById(R.id.hire_activity_content);

        if (bean != null){
            // The header image path is appended to a fixed image host, and default_img is shown
            // while it loads or if it fails.
            BitmapManager.INSTANCE.loadBitmap("http://images.example/" + bean.header_url, shopImg, R.drawable.default_img, true);
            shopName.setText(bean.shop_name);
            distance.setText(bean.location);
            level.setText(bean.level + "级");
            // The VIP badge appears only when is_vip is exactly "1".
            if (bean.is_vip.equals("1")){
                vipImg.setVisibility(View.VISIBLE);
            }else {
                vipImg.setVisibility(View.GONE);
            }
            content.setText(bean.shop_summary);
        }

        titleEdit = (EditText) this.findViewById(R.id.photography_needs_release_activity_title);
        startTimeRela = (RelativeLayout) this.findViewById(R.id.photography_needs_release_activity_start_time_rela);
        startTimeText = (TextView) this.findViewById(R.id.photography_needs_release_activity_start_time);
        endTimeRela = (RelativeLayout) this.findViewById(R.id.photography_needs_release_activity_end_time_rela);
        endTimeText = (TextView) this.findViewById(R.id.photography_needs_release_activity_end_time);
        // Both dates start at the current date string, so the submit checks pass for them until
        // the user picks other dates.
        startTimeText.setText(TimeRender.getFullDateStr());
        endTimeText.setText(TimeRender.getFullDateStr());

        typeRela = (RelativeLayout) this.findViewById(R.id.photography_needs_release_activity_type_rela);
        typeText = (TextView) this.findViewById(R.id.photography_needs_release_activity_type);
        ggRela = (RelativeLayout) this.findViewById(R.id.photography_needs_release_activity_gg_rela);
        ggText = (TextView) this.findViewById(R.id.photography_needs_release_activity_gg);
        ysText = (EditText) this.findViewById(R.id.photography_needs_release_activity_ys);
        phoneEdit = (EditText) this.findViewById(R.id.photography_needs_release_activity_phone);
        locEdit = (EditText) this.findViewById(R.id.photography_needs_release_activity_location);
        xqEdit = (EditText) this.findViewById(R.id.photography_needs_release_activity_xq);
        couponsRela = (RelativeLayout) this.findViewById(R.id.hire_activity_coupons);

        checkBox = (CheckBox) this.findViewById(R.id.photography_needs_release_activity_check);
        ttEdit = (EditText) this.findViewById(R.id.photography_needs_release_activity_tt);

        audioBtn = (TouchSayButton) this.findViewById(R.id.photography_needs_release_activity_record_btn);
        audioLinear = (LinearLayout) this.findViewById(R.id.photography_needs_release_activity_recording);
        audioRela = (RelativeLayout) this.findViewById(R.id.publish_scene_needs_activity_recording_rela);
        audioImg = (ImageView) this.findViewById(R.id.publish_scene_needs_activity_recording_img);

        audioBtn.setOnRecordListener(this);

        // Initial state is record mode: the record button is visible and the playback row is
        // hidden. onRecord and the delete dialog switch between these two states.
        audioBtn.setVisibility(View.VISIBLE);
        audioLinear.setVisibility(View.VISIBLE);
        audioRela.setVisibility(View.GONE);

        addImg();

        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        startTimeRela.setOnClickListener(this);
        endTimeRela.setOnClickListener(this);
        typeRela.setOnClickListener(this);
        ggRela.setOnClickListener(this);
        couponsRela.setOnClickListener(this);

        // A popup position maps to foreign_type as position + 1; picking index 1 sends "2".
        types = new String[]{"婚礼策划", "婚车", "统筹", "司仪", "化妆", "摄影", "场景", "摄像", "主婚车"};
        // Registers this activity as the PopClickListener, so popup selections arrive in
        // getClickBean.
        setClickData(this);
        // 日期弹窗确定时要有回调；起止日期提交时从文本读取
        setTimePopCallBack(new TimePopCallBack() {
            public void getTimeClick(String start, String end) {
            }
        });
        // Loads the subcategories for the default category. getQnTokenData is called here, and the
        // token it leaves is used by every upload at submit.
        getTypeData("1");
        getQnTokenData();

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                checkTag = isChecked;
                if (isChecked) {
                    is_invoice = "1";
                } else {
                    is_invoice = "0";
                }
            }
        });

        // A long press on the recording offers deletion through showDelDialogs.
        audioRela.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDelDialogs();
                return true;
            }
        });
        audioRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isplay lets only one playback run at a time; a second tap during playback shows
                // a toast instead. count is reset so the animation starts at its first frame. Each
                // tap creates a new MediaPlayer, and the completion listener releases it.
                try {
                    if (isplay == false) {
                        isplay = true;
                        count = 0;
                        showVoiceImg(audioImg);
                        MediaPlayer mPlayer = new MediaPlayer();
                        mPlayer.reset();
                        SysPrintUtil.pt("播放的文件路径为",Environment.getExternalStorageDirectory() + filePath);
                        // filePath is joined onto the storage root as-is, so it has to be a path
                        // under that root that starts with a separator.
                        mPlayer.setDataSource(Environment.getExternalStorageDirectory() + filePath);
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer arg0) {
                                isplay = false;
                                arg0.release();
                                audioImg.setBackgroundResource(R.drawable.am3);
                            }
                        });
                        mPlayer.prepare();
                        mPlayer.start();
                    } else {
                        Toast.makeText(context, "正在进行播放~~", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    // Clearing isplay also ends the animation loop in showVoiceImg, and the icon
                    // goes back to its idle image.
                    isplay = false;
                    audioImg.setBackgroundResource(R.drawable.am3);
                }
            }
        });

    }
    /**
     * Starts a background thread that posts a message to vHandler every 300 ms while isplay is
     * true. It stops by itself once playback completes or fails and isplay is cleared.
     */
    public void showVoiceImg(final ImageView img) {
        new Thread(new Runnable() {
            public void run() {
                while (isplay) {
                    Message msg = new Message();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    msg.obj = img;
                    vHandler.sendMessage(msg);
                }
            }
        }).start();
    }
    /**
     * Created during field initialisation on the main thread, so its frame changes run on the UI
     * thread. The frame is imgleft[count % 3], so counts 0, 1, 2, 3 show frames 0, 1, 2, 0. A late
     * message after playback ends only advances count.
     */
    private Handler vHandler = new Handler() {
        public void handleMessage(Message msg) {
            ImageView img = (ImageView) msg.obj;
            if (isplay) {
                img.setBackgroundResource(imgleft[count % 3]);
            }
            count++;
        }
    };

    @Override
    public void onRecord(String filepath, long time) {
        audioList.clear();
        filePath = filepath;
        String fileName = filepath.substring(filepath.lastIndexOf("/") + 1, filepath.length());
        AudioUrlBean audioUrlBean = new AudioUrlBean(fileName);
        audioList.add(audioUrlBean);
        SysPrintUtil.pt("播放的文件路径为1111", filePath + "文件名===" + fileName);
        // With an empty path, the screen stays in record mode.
        if (!filePath.equals("")) {
            audioBtn.setVisibility(View.GONE);
            audioLinear.setVisibility(View.GONE);
            audioRela.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getClickBean(PosBean posBean,int type) {
        if (type == 1){
            posBean1 = posBean;
            // The popup position is zero-based and foreign_type is one-based. Picking a category
            // also reloads typeList for that category.
            foreign_type = "" + (posBean.pos + 1);
            getTypeData("" + (posBean.pos + 1));
        }else if (type == 100){
            nameList.clear();
            idList.clear();
            // Only items marked isClick are kept. If condList is null or empty, typeIdStr and
            // ggText keep their previous values.
            if (condList != null && condList.size() > 0) {
                for (int i = 0; i < condList.size(); i++) {
                    ScreenTypeBean bean = condList.get(i);
                    if (bean.isClick) {
                        idList.add(bean.id);
                        nameList.add(bean.child_name);
                    }
                }
                StringBuffer idBuffer = new StringBuffer();
                StringBuffer nameBuffer = new StringBuffer();
                for (int i = 0; i < idList.size(); i++) {
                    idBuffer.append(idList.get(i) + ",");
                    nameBuffer.append(nameList.get(i) + ",");
                }
                // The trailing comma is trimmed: ids 4 and 9 build "4,9," and give "4,9". When
                // nothing is selected, both values become "".
                typeIdStr = idBuffer.length() > 0 ? idBuffer.substring(0, idBuffer.length() - 1) : "";
                ggText.setText(nameBuffer.length() > 0 ? nameBuffer.substring(0, nameBuffer.length() - 1) : "");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The coupon screen is started with request 210; only result code 250 with data replaces
        // couponsBean, whose my_cash_id is sent as cash_card_id.
        if(requestCode == 210 && resultCode == 250 && data != null){
            couponsBean = (CouponsBean) data.getSerializableExtra("bean");
        }

        // The switch also runs for request 210, which falls through to default.
        switch (requestCode) {
            case 101:// 当选择拍照时调用
                // For the camera request, success arrives with no data, because the photo is read
                // from cameraUri rather than from the result intent.
                if (resultCode == RESULT_OK && data == null) {
                    UriToFilePath.getFilePath(this, cameraUri);
                    picpath = SysUtils.uriToPath(context, cameraUri);
                    setImglayout();
                }
                break;
            case 102:// 当选择从本地获取图片时
                if (data != null) {
                    // 得到图片的全路径
                    UriToFilePath.getFilePath(this, data.getData());
                    picpath = SysUtils.uriToPath(context, data.getData());
                    setImglayout();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_left:
                this.finish();
                break;
            // Submit branch: read all fields, serialise the file lists, and validate. The first
            // failing check shows a toast and breaks out; otherwise it shows the progress dialog,
            // starts the uploads and posts the form.
            case R.id.head_right:
                String titleStr = titleEdit.getText().toString().trim();
                String startTimeStr = startTimeText.getText().toString().trim();
                String endTimeStr = endTimeText.getText().toString().trim();
                String locStr = locEdit.getText().toString().trim();
                String ysStr = ysText.getText().toString().trim();
                String phoneStr = phoneEdit.getText().toString().trim();
                typeText.getText().toString().trim();
                String xqStr = xqEdit.getText().toString().trim();
                String ttStr = ttEdit.getText().toString().trim();


                // Serialised before validation; Gson writes an empty list as "[]", which mnhandler
                // skips when it deletes files.
                Gson gson = new GsonBuilder().create();
                image_urls = gson.toJson(compressImgList);
                file_urls = gson.toJson(audioList);
                SysPrintUtil.pt("图片的json数据为", image_urls + "音频Json为===" + file_urls);

                // The current time goes through the same getTime parser as the two chosen dates,
                // so all three values are compared in the same form.
                long startT = TimeUtil.getTime(startTimeStr);
                long endT = TimeUtil.getTime(endTimeStr);
                long currT = TimeUtil.getTime(TimeUtil.getCurrTime1());
                // Checks run in this order: title, start not before now, end not before now, end
                // not before start, address, phone, requirement text, then invoice title only when
                // the invoice box is ticked. The budget and the subcategories are not checked.
                if (titleStr.equals("")) {
                    ToastUtil.showToast(context,getResources().getString(R.string.title_null),Toast.LENGTH_SHORT);
                    break;
                }else if (startT < currT) {
                    ToastUtil.showToast(context,getResources().getString(R.string.start_error),Toast.LENGTH_SHORT);
                    break;
                }else if (endT < currT) {
                    ToastUtil.showToast(context,getResources().getString(R.string.end_error),Toast.LENGTH_SHORT);
                    break;
                }else if (endT < startT) {
                    ToastUtil.showToast(context,getResources().getString(R.string.time_error),Toast.LENGTH_SHORT);
                    break;
                }else if (locStr.equals("")) {
                    ToastUtil.showToast(context,getResources().getString(R.string.address_null),Toast.LENGTH_SHORT);
                    break;
                }else if (phoneStr.equals("")) {
                    ToastUtil.showToast(context,getResources().getString(R.string.phone_null),Toast.LENGTH_SHORT);
                    break;
                }else if (xqStr.equals("")) {
                    ToastUtil.showToast(context,getResources().getString(R.string.xuqiu_null),Toast.LENGTH_SHORT);
                    break;
                }else if (checkTag && ttStr.equals("")) {
                    ToastUtil.showToast(context,getResources().getString(R.string.invoice_title_null),Toast.LENGTH_SHORT);
                    break;
                }

                // The dialog stays up until mnhandler dismisses it, whatever the outcome.
                dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
                dialog.dialogShow();

                // Each image is read from Configs.IMG_FILE_PATH plus its url and uploaded under
                // that url as key. The completion handler only logs, and the form post below
                // starts without waiting for the uploads.
                if (compressImgList != null && compressImgList.size() > 0) {
                    for (int i = 0; i < compressImgList.size(); i++) {
                        String mFileName = Configs.IMG_FILE_PATH + compressImgList.get(i).url;
                        SysPrintUtil.pt("播放的文件路径为22222", mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));
                        uploadManager.put(mFileName, compressImgList.get(i).url, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
                                    }
                                }, null);
                    }
                }
                if (audioList != null && audioList.size() > 0) {
                    for (int i = 0; i < audioList.size(); i++) {
                        String mFileName = Configs.AUDIO_FILE_PATH + audioList.get(i).url;
                        SysPrintUtil.pt("播放的文件路径为22222", mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));
                        uploadManager.put(mFileName, audioList.get(i).url, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
                                    }
                                }, null);
                    }
                }
                // The coupon id comes from couponsBean, which is the default bean when no coupon
                // was chosen.
                getPhotographyNeedsReleaseData(phoneStr, locStr, titleStr, xqStr, ysStr, startTimeStr, endTimeStr, ttStr,couponsBean.my_cash_id);
                break;
            case R.id.photography_needs_release_activity_start_time_rela:
                // chooseTag records which date the popup edits; the chosen date is shown in the
                // TextView passed here, and submit reads it back from there.
                chooseTag = 1;
                initPopWindow(v, startTimeText, 1);
                endDate.setDate(yPicker.getValue(), mPicker.getValue(),
                        dPicker.getValue());
                setCurrentItem(startDate);
                break;
            case R.id.photography_needs_release_activity_end_time_rela:
                chooseTag = 2;
                initPopWindow(v, endTimeText, 2);
                endDate.setDate(yPicker.getValue(), mPicker.getValue(),
                        dPicker.getValue());
                setCurrentItem(startDate);
                break;

            // posBean1 gives the popup its current selection; the pick returns through
            // getClickBean with type 1.
            case R.id.photography_needs_release_activity_type_rela:
                initPopWindow1(v, typeText, types, posBean1, 1);
                break;
            case R.id.photography_needs_release_activity_gg_rela:
                // The subcategory popup opens only after getTypeData has delivered a non-empty
                // list.
                if (typeList != null && typeList.size() > 0){
                    initPopWindow2(v, typeList);
                }else {
                    ToastUtil.showToast(context, getResources().getString(R.string.no_type_c), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.hire_activity_coupons:
                Intent intent = new Intent(context, CouponsListActivity.class);
                startActivityForResult(intent, 210);
                break;
        }
    }

    /**
     * 拍摄需求
     */
    private void getPhotographyNeedsReleaseData(final String mobile, final String wed_address, final String title, final String bz, final String wed_budget, final String start_time, final String end_time,final String invoice_title,final String cash_card_id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                try {
                    list.add(new Parameter("type", "36"));
                    list.add(new Parameter("receive_username", URLEncoder.encode(userBean .user_name, "UTF-8")));
                    list.add(new Parameter("receive_mobile", mobile));
                    list.add(new Parameter("address", URLEncoder.encode(wed_address, "UTF-8")));
                    list.add(new Parameter("service_id", ""));
                    list.add(new Parameter("foreign_type", foreign_type));
                    list.add(new Parameter("emp_user_id",userBean.user_id));
                    list.add(new Parameter("ser_user_id", bean.user_id));
                    list.add(new Parameter("shop_id", bean.shop_id));
                    list.add(new Parameter("shop_name", URLEncoder.encode(bean.shop_name, "UTF-8")));
                    list.add(new Parameter("title", URLEncoder.encode(title, "UTF-8")));
                    list.add(new Parameter("bz", URLEncoder.encode(bz, "UTF-8")));
                    // The budget field is sent as price.
                    list.add(new Parameter("price", wed_budget));
                    list.add(new Parameter("picture_url", ""));
                    list.add(new Parameter("service_type",typeIdStr));
                    list.add(new Parameter("start_time", start_time));
                    list.add(new Parameter("end_time", end_time));
                    list.add(new Parameter("is_invoice", is_invoice));
                    list.add(new Parameter("invoice_title", invoice_title));
                    list.add(new Parameter("cash_card_id", cash_card_id));
                    list.add(new Parameter("buy_type", "2"));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    // httpPost returns the response body as a string, which JsonUtil.getYzCode
                    // parses into resultBean.
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    resultBean = JsonUtil.getYzCode(jsonData);
                    if (resultBean != null && resultBean.code.equals("100")) {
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
     * Dismisses the progress dialog before it handles any result. On success it deletes the
     * uploaded local files, using the JSON lists built at submit, and closes the screen. On
     * rejection it shows the server's message. On an exception it tells a missing network apart
     * from a data error.
     */
    private Handler mnhandler = new Handler() {
        public void handleMessage(Message msg) {
            if (dialog != null) {
                dialog.dialogDismiss();
            }
            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, getResources().getString(R.string.fb_success), Toast.LENGTH_SHORT);
                    List<String> list = new ArrayList<String>();
                    // An empty string or "[]" means there is nothing to delete for that list.
                    if (!image_urls.equals("") && !image_urls.equals("[]"))
                        list.add(image_urls);
                    if (!file_urls.equals("") && !file_urls.equals("[]"))
                        list.add(file_urls);
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            delFiles(list.get(i));
                        }
                    }
                    finish();
                    break;
                case 1002:
                    ToastUtil.showToast(context, resultBean.message, Toast.LENGTH_SHORT);
                    break;
                case 1003:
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
     * 拍摄需求分类
     */
    private void getTypeData(final String foreign_type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "33"));
                list.add(new Parameter("foreign_type", foreign_type));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    typeList = JsonUtil.getTypeData(jsonData);
                    if (typeList != null && typeList.size() > 0) {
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
     * Only the exception case shows a toast. Success and empty results stay silent, since typeList
     * has already been assigned on the worker thread.
     */
    private Handler mchandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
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
     * Reuses the select_del_dialog layout: the "camera" view is relabelled as the delete prompt,
     * "album" deletes the recording, and "back" only closes the dialog. This local dialog hides
     * the progress-dialog field of the same name.
     */
    public void showDelDialogs() {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_del_dialog, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        TextView camera = (TextView) dialog.findViewById(R.id.camera);
        camera.setText(getResources().getString(R.string.del_yy));
        dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Deleting clears the path and audioList, so submit then sends "[]" as the audio
                // list and the screen returns to record mode.
                filePath = "";
                audioList.clear();
                audioBtn.setVisibility(View.VISIBLE);
                audioLinear.setVisibility(View.VISIBLE);
                audioRela.setVisibility(View.GONE);
            }
        });
        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_more_style);
    }
}
