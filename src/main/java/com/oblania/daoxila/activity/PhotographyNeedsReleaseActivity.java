/*
 * Collects a photography request form and posts it to the server: a title, start and end times,
 * types, a phone number, a location, details, an optional invoice title, pictures and at most one
 * voice recording. Tapping the confirm header checks the fields in a fixed order. When they pass,
 * it uploads each picture and the recording with UploadManager, and only after those uploads have
 * answered does it send the form, with the picture and audio lists turned into JSON by Gson.
 * Network calls run on plain threads and report back through two Handlers using the codes 1001,
 * 1002 and 1003. Listeners fill shared fields such as filePath, audioList, typeIdStr and
 * is_invoice, and the send step reads them.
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
 * 摄影需求发布
 */
public class PhotographyNeedsReleaseActivity extends BaseActivity implements View.OnClickListener, PopClickListener, TouchSayButton.OnRecordListener {
    private LinearLayout headLeft;
    private TextView headTitle;
    private LinearLayout headRight;
    private TextView headRightText;
    private EditText titleEdit;
    private RelativeLayout startTimeRela;
    private TextView startTimeText;
    private RelativeLayout endTimeRela;
    private TextView endTimeText;
    private RelativeLayout typeRela;
    private TextView typeText;
    private EditText phoneEdit;
    private EditText ysText;
    private RelativeLayout addr_img;
    private EditText locEdit;
    private EditText xqEdit;
    private EditText ttEdit;

    private Context context;
    private DialogShowUtil dialog;
    private UserBean userBean;
    private List<ScreenTypeBean> typeList;
    private BaseBean resultBean;

    /**
     * Records which time label the date picker was opened for: onClick sets 1 for start and 2 for
     * end just before the pop window is shown.
     */
    private int chooseTag = 1;

    private String[] strs;

    private CheckBox checkBox;

    /**
     * Mirrors the invoice checkbox. While it is true, the confirm checks also require the invoice
     * title.
     */
    private boolean checkTag = false;
    /**
     * Starts as an empty PosBean with value 0 and is replaced when getClickBean is called with
     * flag 1.
     */
    private PosBean posBean1;
    /**
     * Holds the chosen type ids joined by commas, e.g. "3,7", and is sent as photo_type. It stays
     * empty if no type was picked.
     */
    private String typeIdStr = "";
    /**
     * Kept in step with checkTag by the checkbox listener: "1" when ticked, "0" otherwise. It is
     * sent as the is_invoice parameter.
     */
    private String is_invoice = "0";
    /**
     * Read from the launching Intent's "type" extra. getPhotographyNeedsReleaseData compares it
     * with "1" to choose the request's type parameter.
     */
    private String type = "";
    private TouchSayButton audioBtn;
    private LinearLayout audioLinear;
    private RelativeLayout audioRela;
    private ImageView audioImg;//播放动画
    /**
     * Also drives the animation thread in showVoiceImg, which loops only while this is true. The
     * player's completion listener sets it back to false.
     */
    private boolean isplay = false;  //播放的标记
    /**
     * Path of the current recording as reported by onRecord, where an empty string means no
     * recording. Playback appends it to the external storage directory.
     */
    private String filePath = "";
    private UploadManager uploadManager;
    /**
     * getClickBean rebuilds nameList and idList together, so index i of each refers to the same
     * selected type.
     */
    private List<String> nameList = new ArrayList<>();
    private List<String> idList = new ArrayList<>();
    /**
     * Holds at most one AudioUrlBean, because onRecord clears the list before adding. Its entries
     * are uploaded and then serialized into file_urls.
     */
    private List<AudioUrlBean> audioList = new ArrayList<>();
    //用于存放最终的图片和音频json字符串
    private String image_urls = "";
    /**
     * Both JSON strings are written in the confirm branch of onClick and read again by the success
     * handler. That handler skips a string that is empty or "[]", which is what Gson writes for an
     * empty list.
     */
    private String file_urls = "";

    //播放动画逐帧切换
    private Handler vHandler = new Handler() {
        // Each message carries the ImageView to redraw. While playing, the frame is imgleft[count
        // % 3], so count values 0, 1, 2, 3 show frames 0, 1, 2, 0. count grows even when not
        // playing, and the play tap resets it to 0.
        public void handleMessage(android.os.Message msg) {
            ImageView img = (ImageView) msg.obj;
            if (isplay == true) {
                img.setBackgroundResource(imgleft[count % 3]);
            }
            count++;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photography_needs_release_activity);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        initView();
    }

    /**
     * Builds the upload manager, reads the launch Intent, binds the views, sets default dates and
     * listeners, and starts the type and token requests. It runs after setContentView because
     * findViewById reads the inflated layout.
     */
    private void initView() {
        //七牛上传文件
        Configuration config = new Configuration.Builder().chunkSize(256 * 1024)  //分块上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时，单位秒
                .responseTimeout(60) // 服务器响应超时，单位秒
                .recorder(null)  // recorder分片上传时，已上传片记录器
                .recorder(null, new KeyGenerator() {  // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                    // The key generator returns only the file name, so two files with the same
                    // name in different folders would give the same record key.
                    public String gen(String key, File file) {
                        return file.getName();
                    }
                })
                .zone(Zone.zone0).urlConverter(ServerUrl.QINIU) // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        // With these settings a file over 512 KB goes up in 256 KB pieces. For example, a 1.2 MB
        // file is sent as four full pieces plus one of about 205 KB, while smaller files go up in
        // one request.
        uploadManager = new UploadManager(config);
        if (this.getIntent() != null)
            type = this.getIntent().getStringExtra("type");

        // userBean supplies the user_id sent with the publish request.
        userBean = UserInfoUtil.getUserInfo(context);
        posBean1 = new PosBean("", 0);
        headLeft = (LinearLayout) this.findViewById(R.id.head_left);
        headTitle = (TextView) this.findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.photography_needs));
        headRight = (LinearLayout) this.findViewById(R.id.head_right);
        headRightText = (TextView) this.findViewById(R.id.head_right_text);
        headRightText.setText(getResources().getString(R.string.sure));
        titleEdit = (EditText) this.findViewById(R.id.photography_needs_release_activity_title);
        startTimeRela = (RelativeLayout) this.findViewById(R.id.photography_needs_release_activity_start_time_rela);
        startTimeText = (TextView) this.findViewById(R.id.photography_needs_release_activity_start_time);
        endTimeRela = (RelativeLayout) this.findViewById(R.id.photography_needs_release_activity_end_time_rela);
        endTimeText = (TextView) this.findViewById(R.id.photography_needs_release_activity_end_time);
        // Both labels start with the same text, so endT equals startT until one of them is
        // changed, and the endT <= startT check rejects that.
        startTimeText.setText(TimeRender.getFullDateStr1());
        endTimeText.setText(TimeRender.getFullDateStr1());
        typeRela = (RelativeLayout) this.findViewById(R.id.photography_needs_release_activity_type_rela);
        typeText = (TextView) this.findViewById(R.id.photography_needs_release_activity_type);
        phoneEdit = (EditText) this.findViewById(R.id.photography_needs_release_activity_phone);
        ysText = (EditText) this.findViewById(R.id.photography_needs_release_activity_ys);
        addr_img = (RelativeLayout) this.findViewById(R.id.overall_demand_release_activity_addr_img);
        locEdit = (EditText) this.findViewById(R.id.photography_needs_release_activity_location);
        xqEdit = (EditText) this.findViewById(R.id.photography_needs_release_activity_xq);
        checkBox = (CheckBox) this.findViewById(R.id.photography_needs_release_activity_check);
        ttEdit = (EditText) this.findViewById(R.id.photography_needs_release_activity_tt);

        //语音布局
        audioBtn = (TouchSayButton) findViewById(R.id.photography_needs_release_activity_record_btn);
        audioLinear = (LinearLayout) findViewById(R.id.photography_needs_release_activity_recording);
        audioRela = (RelativeLayout) findViewById(R.id.publish_scene_needs_activity_recording_rela);
        audioImg = (ImageView) findViewById(R.id.publish_scene_needs_activity_recording_img);
        //语音布局功能添加
        audioBtn.setOnRecordListener(this);
        audioBtn.setVisibility(View.VISIBLE);
        audioLinear.setVisibility(View.VISIBLE);
        audioRela.setVisibility(View.GONE);

        //添加图片布局
        addImg();

        strs = new String[]{"类型1", "类型2", "类型3"};
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        startTimeRela.setOnClickListener(this);
        endTimeRela.setOnClickListener(this);
        typeRela.setOnClickListener(this);
        addr_img.setOnClickListener(this);
        setClickData(this);
        // Type loading runs in the background. Until typeList holds entries, tapping the type row
        // shows the no-type toast instead of the picker.
        getTypeData();
        getQnTokenData();

        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // checkTag and is_invoice are updated together, so the validation in onClick and
                // the sent parameter always agree.
                checkTag = isChecked;
                if (isChecked) {
                    is_invoice = "1";
                } else {
                    is_invoice = "0";
                }

            }
        });

        //录音功能
        audioRela.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                showDelDialogs();

                // Returning true consumes the long press, so the tap listener below does not run
                // when the finger lifts.
                return true;
            }
        });
        audioRela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap starts playback only when nothing is playing; a tap during playback just
                // shows a toast. isplay is set and the animation thread started before the player
                // is prepared. If setDataSource or prepare throws IOException, isplay goes back to
                // false, which ends the animation loop.
                try {
                    if (!isplay) {
                        isplay = true;
                        count = 0;
                        showVoiceImg(audioImg); //显示动画
                        MediaPlayer mPlayer = new MediaPlayer();
                        mPlayer.reset();//重置
                        SysPrintUtil.pt("播放的文件路径为", Environment
                                .getExternalStorageDirectory() + filePath);
                        mPlayer.setDataSource(Environment
                                .getExternalStorageDirectory() + filePath);

                        // On completion the listener stops the animation loop, restores the still
                        // frame and releases this player, so each playback makes its own
                        // MediaPlayer.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isplay = false;
                                audioImg.setBackgroundResource(R.drawable.am3);
                                mp.release();
                            }
                        });

                        // prepare() blocks until the file is opened, so start() follows only on
                        // success. An unreadable file throws here and lands in the catch.
                        mPlayer.prepare();

                        mPlayer.start();
                    } else {
                        Toast.makeText(context,
                                "正在进行播放~~", Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException e) {
                    isplay = false;
                }
            }
        });
    }

    /**
     * 展示播放时的界面,播放和暂停
     */
    public void showVoiceImg(final ImageView img) {

        // The thread posts the ImageView to vHandler every 300 ms while isplay is true, so the
        // redrawing happens on the main thread. One more message may arrive after isplay turns
        // false; handleMessage only counts it and draws nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isplay) {
                    Message msg = new Message();
                    try {
                        // An interrupt is only logged, and the loop goes on checking isplay.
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

    //录音功能
    @Override
    public void onRecord(String filepath, long time) {
        // Clearing first keeps at most one recording in audioList. It happens even for a cancelled
        // recording, whose empty path then adds nothing.
        audioList.clear();
        filePath = filepath;

        // The text after the last slash becomes the upload key, e.g. "/rec/a1.amr" gives "a1.amr".
        // A path with no slash gives lastIndexOf of -1, so the whole string is kept.
        String fileName = filepath.substring(filepath.lastIndexOf("/") + 1, filepath.length());

        SysPrintUtil.pt("播放的文件路径为1111", filePath + "文件名===" + fileName);
        if (!filePath.equals("")) {// 取消的录音路径为空，不进上传列表
            audioList.add(new AudioUrlBean(fileName));
            // Once a recording exists, the record controls stay hidden until the delete dialog
            // brings them back.
            audioBtn.setVisibility(View.GONE);
            audioLinear.setVisibility(View.GONE);
            audioRela.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives picker choices. Flag 1 stores the chosen PosBean, and flag 100 rebuilds the
     * selected types from condList by their isClick marks. Other flags change nothing.
     */
    public void getClickBean(PosBean bean, int flag) {
        if (flag == 1) {
            posBean1 = bean;
        } else if (flag == 100) {
            nameList.clear();
            idList.clear();
            // When condList is null or empty, typeIdStr and the type label keep their previous
            // values.
            if (condList != null && condList.size() > 0) {
                for (int i = 0; i < condList.size(); i++) {
                    ScreenTypeBean bean1 = condList.get(i);
                    if (bean1.isClick) {
                        idList.add(bean1.id);
                        nameList.add(bean1.child_name);
                    }
                }
                StringBuffer buffer = new StringBuffer();
                StringBuffer buffer1 = new StringBuffer();
                // Ids and names are joined with a trailing comma each, e.g. ids 3 and 7 give
                // "3,7,", which the trim below turns into "3,7". With nothing selected both
                // results are empty.
                for (int i = 0; i < idList.size(); i++) {
                    buffer.append(idList.get(i) + ",");
                    buffer1.append(nameList.get(i) + ",");
                }
                // 去掉末尾的逗号，无选中项时清空
                typeIdStr = buffer.length() > 0 ? buffer.substring(0, buffer.length() - 1) : "";
                typeText.setText(buffer1.length() > 0 ? buffer1.substring(0, buffer1.length() - 1) : "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                this.finish();
                break;
            // The map screen is opened with request 210. onActivityResult puts its "addr" extra
            // into the location field when the result code is 220.
            case R.id.overall_demand_release_activity_addr_img:
                startActivityForResult(new Intent(context, MapActivity.class), 210);
                break;
            case R.id.head_right:
                // Each value is trimmed, so a field holding only spaces counts as empty in the
                // checks below.
                String title = titleEdit.getText().toString().trim();
                String start_time = startTimeText.getText().toString().trim();
                String end_time = endTimeText.getText().toString().trim();
                String addr = locEdit.getText().toString().trim();
                String ys = ysText.getText().toString().trim();
                String mobile = phoneEdit.getText().toString().trim();
                typeText.getText().toString().trim();
                String xq = xqEdit.getText().toString().trim();
                String tt = ttEdit.getText().toString().trim();

                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                // Both lists are serialized before validation, so they are rewritten on each
                // confirm tap, even one that fails a check.
                image_urls = gson.toJson(compressImgList);//图片转json
                file_urls = gson.toJson(audioList);//音频转json
                SysPrintUtil.pt("图片的json数据为", image_urls + "音频Json为===" + file_urls);


                // The two labels and the current time all go through the same getTime conversion,
                // so the comparisons below are between numbers of the same form.
                long startT = TimeUtil.getTime(start_time);
                long endT = TimeUtil.getTime(end_time);
                long currT = TimeUtil.getTime(TimeUtil.getCurrTime2());

                // Only the first failing check is shown, in this order: title, start after now,
                // end after now, end after start, address, phone present, details present, invoice
                // title when the box is ticked, then phone format. For example, an empty title
                // with bad times reports only the title.
                if (title.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.title_null), Toast.LENGTH_SHORT);
                } else if (startT <= currT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.start_error), Toast.LENGTH_SHORT);
                } else if (endT <= currT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.end_error), Toast.LENGTH_SHORT);
                } else if (endT <= startT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.time_error), Toast.LENGTH_SHORT);
                } else if (addr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.address_null), Toast.LENGTH_SHORT);
                } else if (mobile.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null), Toast.LENGTH_SHORT);
                } else if (xq.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.xuqiu_null), Toast.LENGTH_SHORT);
                } else if (checkTag && tt.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.invoice_title_null), Toast.LENGTH_SHORT);
                } else if (!CheckFormatUtil.checkPhone(mobile)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);
                } else {
                    // 图片和语音都存好后才发布，有一个没存上就不发
                    final UploadsDone uploads = UploadsDone.publishing(context, compressImgList.size() + audioList.size(), new Runnable() {
                        @Override
                        public void run() {
                            // typeIdStr, is_invoice and the two JSON fields are read when the
                            // Runnable runs. The other values are the locals captured from this
                            // tap.
                            getPhotographyNeedsReleaseData(typeIdStr, title, start_time, end_time, mobile, ys, addr, xq, is_invoice, tt, image_urls, file_urls);
                        }
                    });
                    //七牛文件上传
                    if (compressImgList != null && compressImgList.size() > 0) {
                        for (int i = 0; i < compressImgList.size(); i++) {
                            // Each picture is read from Configs.IMG_FILE_PATH plus its url, and
                            // that same url is its storage key. The url entries in image_urls
                            // therefore match the keys used here.
                            String mFileName = Configs.IMG_FILE_PATH + compressImgList.get(i).url;
                            SysPrintUtil.pt("播放的文件路径为22222",
                                    mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length())
                            );
                            // put returns at once; the form is posted once every upload has answered.
                            uploadManager.put(mFileName, compressImgList.get(i).url, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            //res包含hash、key等信息,具体字段取决于上传策略的设置
                                            Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
                                            // Each callback reports its ResponseInfo to uploads
                                            // once, whether the upload worked or not.
                                            uploads.complete(info);
                                        }
                                    }, null);
                        }
                    }
                    if (audioList != null && audioList.size() > 0) {
                        for (int i = 0; i < audioList.size(); i++) {
                            // The recording is read from Configs.AUDIO_FILE_PATH plus the file
                            // name taken in onRecord, and that name is also its key.
                            String mFileName = Configs.AUDIO_FILE_PATH + audioList.get(i).url;
                            SysPrintUtil.pt("播放的文件路径为22222",
                                    mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length())
                            );
                            uploadManager.put(mFileName, audioList.get(i).url, token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            //res包含hash、key等信息,具体字段取决于上传策略的设置
                                            Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
                                            uploads.complete(info);
                                        }
                                    }, null);
                        }
                    }
                    // With no pictures and no recording the count is 0 and no complete call is
                    // made, so in that case this is the only call made on uploads.
                    uploads.sendIfNothingToUpload();
                }
                break;
            case R.id.photography_needs_release_activity_start_time_rela:
                // initPopWindow4 receives the label to fill and the same 1 or 2 as chooseTag.
                chooseTag = 1;
                initPopWindow4(v, startTimeText, 1);
                endDate.setDate(yPicker.getValue(), mPicker.getValue(), dPicker.getValue());
                setCurrentItem(startDate);
                break;
            case R.id.photography_needs_release_activity_end_time_rela:
                chooseTag = 2;
                initPopWindow4(v, endTimeText, 2);
                endDate.setDate(yPicker.getValue(), mPicker.getValue(), dPicker.getValue());
                setCurrentItem(startDate);
                break;
            case R.id.photography_needs_release_activity_type_rela:
                // typeList is filled by the getTypeData thread; the picker opens only once it
                // holds entries.
                if (typeList != null && typeList.size() > 0) {
                    initPopWindow2(v, typeList);
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.no_type_c), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Request 200 with result 100 fills ysText from the "num" extra, and request 210 with result
     * 220 fills the location from "addr". Other pairs leave the fields unchanged before the switch
     * handles picture results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200 && resultCode == 100 && data != null) {
            ysText.setText(data.getStringExtra("num"));
        } else if (requestCode == 210 && resultCode == 220 && data != null) {
            locEdit.setText(data.getStringExtra("addr"));
        }
        switch (requestCode) {
            case 101: // 当取到值的时候才上传path路径下的图片到服务器
                // The camera writes its image to cameraUri and returns no Intent,
                // so data is expected to be null here.
                if (resultCode == RESULT_OK && data == null) {
                    // picpath comes from cameraUri, and setImglayout runs only for RESULT_OK.
                    UriToFilePath.getFilePath(this, cameraUri);
                    picpath = SysUtils.uriToPath(context, cameraUri);
                    setImglayout();
                }
                break;
            case 102:
                // Gallery results need only non-null data; the picked Uri is data.getData().
                if (data != null) {
                    UriToFilePath.getFilePath(this, data.getData());
                    picpath = SysUtils.uriToPath(context, data.getData());
                    setImglayout();
                }
                break;
        }
        // The superclass call comes after this screen has handled its own codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a progress dialog, then on a new thread posts the form as Parameter pairs. It sends
     * 1001 when the reply parses with code "100", 1002 for any other parsed reply, and 1003 when
     * the request or parsing throws. mnhandler then dismisses the dialog and acts on the code.
     */
    private void getPhotographyNeedsReleaseData(final String photo_type, final String title, final String start_time, final String end_time, final String mobile, final String wed_budget, final String wed_address, final String bz, final String is_invoice, final String invoice_title, final String image_urls, final String file_urls) {
        dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
        dialog.dialogShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<>();
                try {
                    // The type parameter depends only on whether the Intent's type extra equals
                    // "1".
                    if (type.equals("1"))
                        list.add(new Parameter("type", "60"));
                    else
                        list.add(new Parameter("type", "62"));
                    list.add(new Parameter("user_id", userBean.user_id));
                    list.add(new Parameter("photo_type", photo_type));
                    // Only title, address and bz are URL-encoded as UTF-8. The other values,
                    // including the two JSON strings, are added as they are.
                    list.add(new Parameter("title", URLEncoder.encode(title, "UTF-8")));
                    list.add(new Parameter("start_time", start_time));
                    list.add(new Parameter("end_time", end_time));
                    list.add(new Parameter("mobile", mobile));
                    list.add(new Parameter("wed_budget", wed_budget));
                    list.add(new Parameter("wed_address", URLEncoder.encode(wed_address, "UTF-8")));
                    list.add(new Parameter("bz", URLEncoder.encode(bz, "UTF-8")));
                    list.add(new Parameter("is_invoice", is_invoice));
                    list.add(new Parameter("invoice_title", invoice_title));
                    list.add(new Parameter("image_urls", image_urls));
                    list.add(new Parameter("file_urls", file_urls));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list); // 以post方式与服务器连接，并获得数据
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    resultBean = JsonUtil.getYzCode(jsonData);
                    // The parsed reply is kept in a field so the 1002 branch can show the server's
                    // message.
                    if (resultBean != null && resultBean.code.equals("100")) {
                        msg.what = 1001;
                    } else
                        msg.what = 1002;
                } catch (Exception e) {
                    //异常的情况
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                // The code goes to mnhandler so the dialog and toasts are handled on the main
                // thread.
                mnhandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler mnhandler = new Handler() { // handler处理信息
        public void handleMessage(Message msg) { // handle中返回的值会显示在吐丝上，并且执行函数
            // The progress dialog is dismissed before any code is handled, so it closes on failure
            // as well as on success.
            if (dialog != null)
                dialog.dialogDismiss();
            switch (msg.what) {
                case 1003:
                    // 显示问题
                    if (!NetworkCheckUtil.isNetworkConnected(context))
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    else
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    break;
                case 1001:
                    ToastUtil.showToast(context, getResources().getString(R.string.fb_success), Toast.LENGTH_SHORT);
                    // On success, each JSON list that is neither empty nor "[]" is passed to
                    // delFiles. A form with pictures only gives one call, with image_urls. The
                    // screen then closes.
                    List<String> upDataList = new ArrayList<>();
                    if (!image_urls.equals("") && !image_urls.equals("[]"))
                        upDataList.add(image_urls);
                    if (!file_urls.equals("") && !file_urls.equals("[]"))
                        upDataList.add(file_urls);
                    if (upDataList != null && upDataList.size() > 0) {
                        for (int i = 0; i < upDataList.size(); i++) {
                            delFiles(upDataList.get(i));
                        }
                    }
                    PhotographyNeedsReleaseActivity.this.finish();
                    break;
                case 1002:
                    // A reply that parsed but did not carry code "100" shows the server's message.
                    // A null reply falls back to the generic data error.
                    if (resultBean != null)
                        ToastUtil.showToast(context, resultBean.message, Toast.LENGTH_SHORT);
                    else
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };


    /**
     * Loads the selectable types on a background thread and stores them directly in typeList.
     * mchandler reacts only to 1003, so success or an empty list shows nothing.
     */
    private void getTypeData() {

        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("type", "33"));
                list.add(new Parameter("foreign_type", "6"));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list); // 以post方式与服务器连接，并获得数据
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // typeList is written from this thread and read on the main thread when the
                    // type row is tapped.
                    typeList = JsonUtil.getTypeData(jsonData);
                    if (typeList != null && typeList.size() > 0)
                        msg.what = 1001;
                    else
                        msg.what = 1002;
                } catch (Exception e) {
                    //异常的情况
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                mchandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler mchandler = new Handler() { // handler处理信息
        public void handleMessage(Message msg) { // handle中返回的值会显示在吐丝上，并且执行函数
            switch (msg.what) {
                // Only the exception case gets a toast, which tells a missing network apart from a
                // bad reply.
                case 1003:
                    // 显示问题
                    if (!NetworkCheckUtil.isNetworkConnected(context))
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    else
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Shows a bottom dialog built from select_del_dialog. The camera text is relabelled to the
     * delete-voice string, the album view deletes the recording, and back only closes the dialog.
     */
    public void showDelDialogs() {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_del_dialog,
                R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        TextView camera = (TextView) dialog.findViewById(R.id.camera);
        camera.setText(getResources().getString(R.string.del_yy));
        dialog.findViewById(R.id.album).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting clears filePath and audioList, so the next confirm uploads no
                        // audio and file_urls becomes "[]". It then brings back the record
                        // controls and hides the playback row.
                        dialog.dismiss();
                        //删除录音
                        filePath = "";
                        audioList.clear();
                        audioBtn.setVisibility(View.VISIBLE);
                        audioLinear.setVisibility(View.VISIBLE);
                        audioRela.setVisibility(View.GONE);

                    }
                });
        dialog.findViewById(R.id.back).setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        // The window animation is set after show(), using the same style as the dialog theme.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_more_style);
    }

}
