/*
 * Collects a scene-setup request form and publishes it. The form holds a title, start and end
 * time, scene types, budget, address, phone, details, an invoice choice, photos and one voice
 * recording. initView wires the views and listeners, configures a Qiniu UploadManager, and starts
 * the scene-type fetch (getTypeData) and getQnTokenData. On the header's confirm button the fields
 * are validated, compressImgList and audioList are serialized with Gson, every file is put through
 * the UploadManager, and an UploadsDone object holding a Runnable that calls
 * getPublishSceneNeedsData counts the upload callbacks. Worker threads report through the Handlers
 * mnhandler, mchandler and vHandler so that views are only touched on the main thread.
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
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.PosBean;
import com.oblania.daoxila.bean.ScreenTypeBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.impl.PopClickListener;
import com.oblania.daoxila.utils.CheckFormatUtil;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.SysUtils;
import com.oblania.daoxila.utils.TimeRender;
import com.oblania.daoxila.utils.TimeUtil;
import com.oblania.daoxila.utils.UploadsDone;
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
 * 发布场景布置需求
 */
public class PublishSceneNeedsActivity extends BaseActivity implements View.OnClickListener, PopClickListener, TouchSayButton.OnRecordListener {

    private LinearLayout headLeft, headRight;
    private TextView headTitle, headRightText;
    private EditText titleEdit, ysText, phoneEdit, locEdit, xqEdit, ttEdit;
    private CheckBox checkBox;
    private PosBean posBean1;
    private TextView startTimeText, endTimeText, typeText;
    private RelativeLayout startTimeRela, endTimeRela, typeRela, addr_img;
    /**
     * Set to 1 when the start-time row opens the date popup and 2 for the end-time row, and passed
     * to initPopWindow4 along with the label the popup writes into.
     */
    private int chooseTag = 1;
    /**
     * Mirrors the invoice checkbox. When true, validation also requires the invoice title.
     */
    private boolean checkTag = false;
    private List<ScreenTypeBean> typeList;
    private BaseBean resultBean;
    private DialogShowUtil dialog;
    private Context context;
    private UserBean userBean;
    private List<String> nameList = new ArrayList<>();
    private List<String> idList = new ArrayList<>();
    /**
     * Comma-joined ids of the selected scene types, or "" when none are selected. It is sent as
     * scenes_type.
     */
    private String typeIdStr = "";
    /**
     * String flag "1" or "0", sent as is_invoice and kept in step with checkTag by the checkbox
     * listener.
     */
    private String is_invoice = "0";
    private TouchSayButton audioBtn;
    private LinearLayout audioLinear;
    private RelativeLayout audioRela;
    /**
     * True while a MediaPlayer is playing the recording. It blocks a second playback tap and keeps
     * the animation thread in showVoiceImg looping.
     */
    private boolean isplay = false;
    private ImageView audioImg;
    /**
     * Last recording path as given to onRecord. Playback prepends the external storage directory
     * to it, and "" means there is no recording.
     */
    private String filePath = "";
    /**
     * Holds at most one entry because onRecord clears it before adding. Each entry stores only the
     * file name, which is joined with Configs.AUDIO_FILE_PATH at upload time.
     */
    private List<AudioUrlBean> audioList = new ArrayList<>();
    private UploadManager uploadManager;//七牛图片上传
    /**
     * JSON arrays built at submit time. They are sent with the request, and mnhandler passes them
     * to delFiles after a successful publish.
     */
    private String image_urls = "", file_urls = "";
    private String[] strs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_scene_needs_activity);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {

        // Files above 512 KB are uploaded in 256 KB chunks. The chunk record key is the file's
        // bare name, and the zone and URL converter fix the upload host.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .recorder(null)  // recorder分片上传时，已上传片记录器
                .recorder(null, new KeyGenerator() {  // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                    @Override
                    public String gen(String key, File file) {
                        return file.getName();
                    }
                })
                .zone(Zone.zone0).urlConverter(ServerUrl.QINIU) // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        // A single UploadManager is built once per activity and reused for every put issued at
        // submit time.
        uploadManager = new UploadManager(config);

        userBean = UserInfoUtil.getUserInfo(context);
        // Empty placeholder that getClickBean replaces when a popup reports position 1.
        posBean1 = new PosBean("", 0);
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("发布场景布置需求");
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRightText = (TextView) findViewById(R.id.head_right_text);
        headRightText.setText("确定");

        titleEdit = (EditText) findViewById(R.id.publish_scene_needs_activity_title);

        startTimeRela = (RelativeLayout) findViewById(R.id.publish_scene_needs_activity_start_time_rela);
        startTimeText = (TextView) findViewById(R.id.publish_scene_needs_activity_start_time);
        endTimeRela = (RelativeLayout) findViewById(R.id.publish_scene_needs_activity_end_time_rela);
        endTimeText = (TextView) findViewById(R.id.publish_scene_needs_activity_end_time);
        // Both labels start with the same string, so submitting without changing either fails one
        // of the time checks, at the latest the check that end must be after start.
        startTimeText.setText(TimeRender.getFullDateStr1());
        endTimeText.setText(TimeRender.getFullDateStr1());
        typeRela = (RelativeLayout) findViewById(R.id.publish_scene_needs_activity_type_rela);
        typeText = (TextView) findViewById(R.id.publish_scene_needs_activity_type);

        phoneEdit = (EditText) findViewById(R.id.publish_scene_needs_activity_phone);
        ysText = (EditText) findViewById(R.id.publish_scene_needs_activity_ys);
        addr_img = (RelativeLayout) findViewById(R.id.overall_demand_release_activity_addr_img);
        locEdit = (EditText) findViewById(R.id.publish_scene_needs_activity_location);
        xqEdit = (EditText) findViewById(R.id.publish_scene_needs_activity_xq);
        checkBox = (CheckBox) findViewById(R.id.publish_scene_needs_activity_check);

        ttEdit = (EditText) findViewById(R.id.publish_scene_needs_activity_tt);

        audioBtn = (TouchSayButton) findViewById(R.id.publish_scene_needs_activity_record_btn);
        audioLinear = (LinearLayout) findViewById(R.id.publish_scene_needs_activity_recording);
        audioRela = (RelativeLayout) findViewById(R.id.publish_scene_needs_activity_recording_rela);
        audioImg = (ImageView) findViewById(R.id.publish_scene_needs_activity_recording_img);
        // Until onRecord receives a non-empty path, only the record button and its row are visible
        // and the playback row stays hidden.
        audioBtn.setOnRecordListener(this);
        audioBtn.setVisibility(View.VISIBLE);
        audioLinear.setVisibility(View.VISIBLE);
        audioRela.setVisibility(View.GONE);
        addImg();
        strs = new String[]{"类型1","类型2","类型3"};

        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        startTimeRela.setOnClickListener(this);
        endTimeRela.setOnClickListener(this);
        typeRela.setOnClickListener(this);
        addr_img.setOnClickListener(this);
        setClickData(this);

        // Both fetches start at creation. The type popup can only open once typeList has been
        // filled by getTypeData.
        getTypeData();
        getQnTokenData();
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // checkTag drives validation and is_invoice is the value sent, so both must change
                // together.
                checkTag = isChecked;
                if (isChecked) {
                    is_invoice = "1";
                } else {
                    is_invoice = "0";
                }
            }
        });

        // Long-press opens the delete dialog. Returning true consumes the event, so the playback
        // click listener below does not also fire.
        audioRela.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDelDialogs();
                return true;
            }
        });
        //播放录音
        audioRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaPlayer mPlayer = null;
                try {
                    // A tap while already playing only shows a toast. A new player is created only
                    // when isplay is false.
                    if (!isplay) {
                        isplay = true;
                        // Resetting count makes the animation start from the first frame of
                        // imgleft on every playback.
                        count = 0;
                        // The animation thread is started before prepare and start. It keeps
                        // posting frames for as long as isplay stays true.
                        showVoiceImg(audioImg);
                        mPlayer = new MediaPlayer();
                        mPlayer.reset();
                        //播放的是SD卡的文件，需要获取读SD卡的权限
                        SysPrintUtil.pt("播放的文件路径为",Environment.getExternalStorageDirectory() + filePath);
                        mPlayer.setDataSource(Environment.getExternalStorageDirectory() + (filePath));
                        // When playback ends, clearing isplay stops the animation loop, the idle
                        // image am3 is restored and the player is released.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mp) {
                                isplay = false;
                                audioImg.setBackgroundResource(R.drawable.am3);
                                mp.release();
                            }
                        });
                        mPlayer.prepare();
                        mPlayer.start();
                    } else {
                        Toast.makeText(context, "正在进行播放~~", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    isplay = false;
                    audioImg.setBackgroundResource(R.drawable.am3);
                }
            }
        });


    }

    /**
     * Runs on the main thread and shows frame imgleft[count % 3], cycling through three images;
     * for example count 4 gives index 1. It checks isplay again because a message queued just
     * before playback stopped would otherwise overwrite the restored idle image.
     */
    private Handler vHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ImageView img = (ImageView) msg.obj;
            if (isplay) {
                img.setBackgroundResource(imgleft[count % 3]);
            }
            count++;
        }
    };

    /**
     * Posts a message to vHandler about every 300 ms on a plain background thread while isplay is
     * true. The ImageView travels in msg.obj, so the handler needs no reference of its own.
     */
    public void showVoiceImg(final ImageView img) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isplay) {
                    Message msg = new Message();
                    try {
                        // The sleep comes before each post, so the first frame change appears
                        // roughly 300 ms after the tap and the last message can arrive just after
                        // playback ends.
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

    @Override
    public void onRecord(String filepath, long record_time) {
        audioList.clear();
        filePath = filepath;
        String fileName = filepath.substring(filepath.lastIndexOf("/") + 1, filepath.length());
        SysPrintUtil.pt("播放的文件路径为1111",filePath+"文件名==="+fileName);

        if (!filePath.equals("")) {// 取消的录音路径为空，不进上传列表
            audioList.add(new AudioUrlBean(fileName));
            audioBtn.setVisibility(View.GONE);
            audioLinear.setVisibility(View.GONE);
            audioRela.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void getClickBean(PosBean posBean, int position) {
        if (position == 1) {
            posBean1 = posBean;
        } else if (position == 100) {
            nameList.clear();
            idList.clear();
            if (condList != null && condList.size() > 0) {
                for (int i = 0; i < condList.size(); i++) {
                    ScreenTypeBean bean = condList.get(i);
                    if (bean.isClick) {
                        idList.add(bean.id);
                        nameList.add(bean.child_name);
                    }
                }
                // Each id and name is appended with a trailing comma, which is cut off below. For
                // example, selected ids 3 and 7 named A and B give typeIdStr "3,7" and the label
                // "A,B".
                StringBuffer idBuffer = new StringBuffer();
                StringBuffer nameBuffer = new StringBuffer();
                for (int i = 0; i < idList.size(); i++) {
                    idBuffer.append(idList.get(i) + ",");
                    nameBuffer.append(nameList.get(i) + ",");
                }
                // 去掉末尾的逗号，未选择任何类型时为空
                typeIdStr = idBuffer.length() > 0 ? idBuffer.substring(0, idBuffer.length() - 1) : "";
                typeText.setText(nameBuffer.length() > 0 ? nameBuffer.substring(0, nameBuffer.length() - 1) : "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.overall_demand_release_activity_addr_img:
                Intent mapIntent = new Intent(context, MapActivity.class);
                // Request code 210 pairs with the onActivityResult branch that expects result 220
                // and an "addr" extra.
                startActivityForResult(mapIntent, 210);
                break;
            case R.id.head_right:
                // All inputs are trimmed, so a field holding only spaces counts as empty in the
                // checks below.
                String titleStr = titleEdit.getText().toString().trim();
                String startTimeStr = startTimeText.getText().toString().trim();
                String endTimeStr = endTimeText.getText().toString().trim();
                String locStr = locEdit.getText().toString().trim();
                String ysStr = ysText.getText().toString().trim();
                String phoneStr = phoneEdit.getText().toString().trim();
                typeText.getText().toString().trim();
                String xqStr = xqEdit.getText().toString().trim();
                String ttStr = ttEdit.getText().toString().trim();

                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                // Gson serializes the whole lists, so an empty list becomes "[]". mnhandler relies
                // on that value to skip deletion.
                image_urls = gson.toJson(compressImgList);
                file_urls = gson.toJson(audioList);
                SysPrintUtil.pt("图片的json数据为", image_urls+"音频Json为==="+file_urls);

                // Times are compared as longs from TimeUtil.getTime. The checks run in a fixed
                // order and the first failure shows a toast and stops. Budget and scene types are
                // not required. For example, a future start equal to the end passes the two "after
                // now" checks and then fails endT <= startT.
                long startT = TimeUtil.getTime(startTimeStr);
                long endT = TimeUtil.getTime(endTimeStr);
                long currT = TimeUtil.getTime(TimeUtil.getCurrTime2());

                if (titleStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.title_null), Toast.LENGTH_SHORT);
                } else if (startT <= currT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.start_error), Toast.LENGTH_SHORT);
                } else if (endT <= currT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.end_error), Toast.LENGTH_SHORT);
                } else if (endT <= startT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.time_error), Toast.LENGTH_SHORT);
                } else if (locStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.address_null), Toast.LENGTH_SHORT);
                } else if (phoneStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null), Toast.LENGTH_SHORT);
                } else if (xqStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.xuqiu_null), Toast.LENGTH_SHORT);
                } else if (checkTag && ttStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.invoice_title_null), Toast.LENGTH_SHORT);
                } else if (!CheckFormatUtil.checkPhone(phoneStr)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);
                } else {
                    // 图片和语音都存好后才发布，有一个没存上就不发
                    final UploadsDone uploads = UploadsDone.publishing(context, compressImgList.size() + audioList.size(), new Runnable() {
                        @Override
                        public void run() {
                            getPublishSceneNeedsData(typeIdStr, titleStr, startTimeStr, endTimeStr, phoneStr, ysStr, locStr, xqStr, is_invoice, ttStr, image_urls, file_urls);
                        }
                    });
                    if (compressImgList != null && compressImgList.size() > 0) {
                        for (int i = 0; i < compressImgList.size(); i++) {
                            // The local path is Configs.IMG_FILE_PATH plus the stored name, and
                            // that same stored name is used as the upload key.
                            String mFileName = Configs.IMG_FILE_PATH + compressImgList.get(i).url;
                            SysPrintUtil.pt("播放的文件路径为22222",mFileName +
                                    "======="+mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));
                            uploadManager.put(mFileName, compressImgList.get(i).url, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
                                            // Every callback reports its ResponseInfo to the
                                            // counter, whether the put succeeded or failed.
                                            uploads.complete(info);
                                        }
                                    }, null);
                        }
                    }

                    if (audioList != null && audioList.size() > 0) {
                        for (int i = 0; i < audioList.size(); i++) {
                            // Audio files follow the same pattern as images, but their local
                            // directory is Configs.AUDIO_FILE_PATH.
                            String mFileName = Configs.AUDIO_FILE_PATH + audioList.get(i).url;
                            SysPrintUtil.pt("播放的文件路径为22222",mFileName +
                                    "======="+mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));
                            uploadManager.put(mFileName, audioList.get(i).url, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
                                            uploads.complete(info);
                                        }
                                    }, null);
                        }
                    }
                    // Called after every put has been issued. With zero files no callback ever
                    // reaches uploads.complete, so this call is what remains to handle that case.
                    uploads.sendIfNothingToUpload();
                }
                break;
            case R.id.publish_scene_needs_activity_start_time_rela://开始时间
                // chooseTag and the target label tell the date popup which of the two time fields
                // to fill.
                chooseTag = 1;
                initPopWindow4(v, startTimeText, chooseTag);
                endDate.setDate(yPicker.getValue(), mPicker.getValue(), dPicker.getValue());
                setCurrentItem(startDate);
                break;
            case R.id.publish_scene_needs_activity_end_time_rela://结束时间
                chooseTag = 2;
                initPopWindow4(v, endTimeText, chooseTag);
                endDate.setDate(yPicker.getValue(), mPicker.getValue(), dPicker.getValue());
                setCurrentItem(startDate);
                break;
            case R.id.publish_scene_needs_activity_type_rela://场景类型
                // The popup opens only after getTypeData has filled typeList. Before that, or if
                // the server returned no types, a toast is shown instead.
                if (typeList != null && typeList.size() > 0) {
                    initPopWindow2(v, typeList);
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.no_type_c), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200 && resultCode == 100) {
            if (data != null) {
                ysText.setText(data.getStringExtra("num"));
            }
        } else if (requestCode == 210 && resultCode == 220) {
            if (data != null) {
                locEdit.setText(data.getStringExtra("addr"));
            }
        }

        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // With a camera capture the photo was written to cameraUri and no data Intent
                    // comes back, so a null data means the camera path.
                    if (data == null) {//拍照
                        UriToFilePath.getFilePath(this, cameraUri);
                        picpath = SysUtils.uriToPath(context, cameraUri);
                        setImglayout();
                    }
                }
                break;
            case 102:
                // Gallery picks carry the image URI in data. This branch checks only for non-null
                // data, not resultCode.
                if (data != null) {
                    UriToFilePath.getFilePath(this, data.getData());
                    picpath = SysUtils.uriToPath(context, data.getData());
                    setImglayout();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发布场景布置需求
     */
    private void getPublishSceneNeedsData(final String scenes_type, final String title, final String start_time, final String end_time, final String mobile, final String wed_budget, final String wed_address, final String bz, final String is_invoice, final String invoice_title,final String image_urls,final String file_urls) {
        // The progress dialog is shown before the thread starts, and mnhandler dismisses it for
        // every outcome.
        dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
        dialog.dialogShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<>();
                try {
                    list.add(new Parameter("type", "61"));
                    list.add(new Parameter("user_id", userBean.user_id));
                    list.add(new Parameter("scenes_type", scenes_type));
                    // Title, address and details are URL-encoded as UTF-8, while the other values
                    // are sent as they are. Java guarantees UTF-8 support, so the catch is not
                    // reached in practice.
                    list.add(new Parameter("title", URLEncoder.encode(title, "UTF-8")));
                    list.add(new Parameter("start_time", start_time));
                    list.add(new Parameter("end_time", end_time));
                    list.add(new Parameter("mobile", mobile));
                    list.add(new Parameter("wed_budget", wed_budget));
                    list.add(new Parameter("wed_address", URLEncoder.encode(wed_address, "UTF-8")));
                    list.add(new Parameter("bz", URLEncoder.encode(bz, "UTF-8")));
                    list.add(new Parameter("is_invoice", is_invoice));
                    list.add(new Parameter("invoice_title", invoice_title));
                    list.add(new Parameter("image_urls",image_urls));
                    list.add(new Parameter("file_urls",file_urls));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // The parsed result is kept in a field so mnhandler can show its message on
                    // failure. Only code "100" counts as success.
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
                // A message is sent on every path, including the exception path with 1003, so the
                // handler always runs.
                mnhandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Runs on the main thread for publish results and dismisses the dialog before acting on
     * msg.what.
     */
    private Handler mnhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                dialog.dialogDismiss();
            }
            switch (msg.what) {
                case 1001://数据请求成功
                    ToastUtil.showToast(context, getResources().getString(R.string.fb_success), Toast.LENGTH_SHORT);

                    // Only non-empty JSON arrays are passed to delFiles, so nothing is passed when
                    // no photos or recording were attached. finish then closes the form.
                    List<String> list = new ArrayList<>();
                    if(!image_urls.equals("") && !image_urls.equals("[]")){
                        list.add(image_urls);
                    }
                    if(!file_urls.equals("") && !file_urls.equals("[]")){
                        list.add(file_urls);
                    }
                    if(list != null && list.size() > 0){
                        for(int i=0;i<list.size();i++){
                            delFiles(list.get(i));
                        }
                    }
                    finish();
                    break;
                case 1002://数据请求失败
                    ToastUtil.showToast(context, resultBean.message, Toast.LENGTH_SHORT);
                    break;
                case 1003://网络或者数据异常
                    // Connectivity is checked when the message is handled, to tell a network
                    // failure apart from a bad or unparsable response.
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    /**
     * Fetches the scene-type list on a worker thread. typeList is assigned there and read later on
     * the main thread by the type-row click.
     */
    private void getTypeData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("type", "33"));
                list.add(new Parameter("foreign_type", "7"));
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
     * Only code 1003 produces feedback. For 1001 and 1002 nothing happens, and an empty list only
     * shows up when the type row is tapped.
     */
    private Handler mchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003://网络或者数据异常
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };
    /**
     * Reuses a two-option dialog layout: the camera view is relabelled as the delete text, the
     * album view confirms the deletion and back cancels.
     */
    public void showDelDialogs() {
        final ScoreDialog dialog = new ScoreDialog(context,
                R.layout.select_del_dialog, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        TextView delete = (TextView) dialog.findViewById(R.id.camera);
        delete.setText(getResources().getString(R.string.del_yy));
        dialog.findViewById(R.id.album).setOnClickListener(

                new View.OnClickListener() {//删除录音
                    public void onClick(View v) {
                        // Deleting resets filePath and audioList and shows the record button
                        // again, so the next onRecord starts from an empty list.
                        dialog.dismiss();
                        filePath = "";
                        audioList.clear();
                        audioBtn.setVisibility(View.VISIBLE);
                        audioLinear.setVisibility(View.VISIBLE);
                        audioRela.setVisibility(View.GONE);
                    }
                });
        dialog.findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        Window dialogWindow = dialog.getWindow();
        // The animation style is applied to the dialog window after show has been called.
        dialogWindow.setWindowAnimations(R.style.dialog_more_style);
    }
}
