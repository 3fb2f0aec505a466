/*
 * Publishes a makeup request: the user fills in title, time range, types, budget, address, phone,
 * details, an optional invoice title, photos and one voice note, then taps the header's right
 * button. Submitting checks the fields in order and stops at the first failure. It then uploads
 * every image and the voice file to Qiniu through one UploadManager, and a shared UploadsDone
 * counter fires the publish request once the uploads have answered. Network calls run on plain
 * threads and report to Handlers on the UI thread with codes 1001 for success, 1002 for an
 * unusable or refused reply and 1003 for an exception. Picked types, budget and address arrive
 * through getClickBean and onActivityResult and are held in fields read at submit time.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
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
import com.oblania.daoxila.bean.MakeupTypeBean;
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
 * Acts as its own click listener for the header and row views, as the PopClickListener that
 * receives pop-up picks, and as the recorder listener that receives finished voice files.
 */
public class ReleaseMakeupNeedsActivity extends BaseActivity implements View.OnClickListener, PopClickListener, TouchSayButton.OnRecordListener {

    private Context context;
    private LinearLayout headLeft;
    private LinearLayout headRight;
    private TextView headTitle;
    private TextView headRightText;
    private EditText titleEdit;
    private RelativeLayout startTimeRela;
    private TextView startTimeText;
    private RelativeLayout endTimeRela;
    private TextView endTimeText;
    private RelativeLayout hzpRela;
    private TextView hzpText;
    private RelativeLayout ysRela;
    private RelativeLayout addr_img;
    private TextView ysText;
    private EditText locEdit;
    private EditText phoneEdit;
    private EditText xqEdit;
    private EditText ttEdit;
    private CheckBox checkBox;

    /**
     * 1 while the start-time picker is open, 2 for the end-time picker; it is set just before the
     * picker pop-up is built.
     */
    private int chooseTag = 1;
    /**
     * Mirrors the invoice checkbox; when true, submit demands a non-empty invoice title. The
     * checkbox listener keeps it in step with is_invoice.
     */
    private boolean checkTag = false;

    private UserBean userBean;

    private String[] strs;
    private String[] strs1;
    private List<ScreenTypeBean> typeList;
    private List<MakeupTypeBean> makeupTypeList;
    private BaseBean resultBean;
    private DialogShowUtil dialog;
    /**
     * Sent as the is_invoice parameter: "1" when the checkbox is ticked, "0" otherwise.
     */
    private String is_invoice = "0";

    private TouchSayButton audioBtn;
    private LinearLayout audioLinear;
    private RelativeLayout audioRela;
    private ImageView audioImg;
    /**
     * True while a recording plays; it is also the loop condition of the animation thread in
     * showVoiceImg, so clearing it ends that thread.
     */
    private boolean isplay = false;
    /**
     * Path of the current voice note, appended to the external storage directory for playback; an
     * empty string means there is no recording.
     */
    private String filePath = "";
    /**
     * Holds at most one entry, because onRecord clears it before adding and deleting the note
     * clears it; serialized to JSON as file_urls on submit.
     */
    private List<AudioUrlBean> audioList = new ArrayList<AudioUrlBean>();

    private UploadManager uploadManager;
    /**
     * JSON arrays built from the image and audio lists on each submit; after a successful publish
     * they are also passed to delFiles.
     */
    private String image_urls = "";
    private String file_urls = "";

    private String typeStr = "";
    /**
     * Last picks from pop-up types 1 and 2; they start as an empty name at position 0 so they are
     * never null before the user chooses.
     */
    private PosBean posBean1;
    private PosBean posBean2;

    /**
     * Scratch lists rebuilt on every multi-select pick (type 100); entry i of one list belongs to
     * entry i of the other.
     */
    private List<String> nameList = new ArrayList<String>();
    private List<String> idList = new ArrayList<String>();
    /**
     * Comma-joined ids of the chosen makeup types, sent as makeup_type; empty when nothing is
     * selected.
     */
    private String typeIdStr = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_makeup_needs_activity);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        // initView passes context to UserInfoUtil, so context has to be assigned before the call.
        initView();
    }

    private void initView() {
        // Upload settings: files above 512 KB are sent in 256 KB chunks, with a 10 s connect
        // timeout and a 60 s response timeout. No resume recorder is given, and the KeyGenerator
        // keys records by the bare file name.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)
                .putThreshhold(512 * 1024)
                .connectTimeout(10)
                .responseTimeout(60)
                .recorder(null)
                .recorder(null, new KeyGenerator() {
                    @Override
                    public String gen(String key, File file) {
                        return file.getName();
                    }
                })
                .zone(Zone.zone0).urlConverter(ServerUrl.QINIU)
                .build();
        uploadManager = new UploadManager(config);

        posBean1 = new PosBean("", 0);
        posBean2 = new PosBean("", 0);

        // userBean supplies the user_id sent with the publish request.
        userBean = UserInfoUtil.getUserInfo(context);

        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.release_makeup_needs));
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRightText = (TextView) findViewById(R.id.head_right_text);
        headRightText.setText(getResources().getString(R.string.sure));

        titleEdit = (EditText) findViewById(R.id.release_makeup_needs_activity_title);
        startTimeRela = (RelativeLayout) findViewById(R.id.release_makeup_needs_activity_start_time_rela);
        startTimeText = (TextView) findViewById(R.id.release_makeup_needs_activity_start_time);
        endTimeRela = (RelativeLayout) findViewById(R.id.release_makeup_needs_activity_end_time_rela);
        endTimeText = (TextView) findViewById(R.id.release_makeup_needs_activity_end_time);
        // Both times start with the same value, so submitting without changing either one is
        // rejected by one of the time checks.
        startTimeText.setText(TimeRender.getFullDateStr1());
        endTimeText.setText(TimeRender.getFullDateStr1());

        hzpRela = (RelativeLayout) findViewById(R.id.release_makeup_needs_activity_hzp_rela);
        hzpText = (TextView) findViewById(R.id.release_makeup_needs_activity_hzp);
        ysRela = (RelativeLayout) findViewById(R.id.release_makeup_needs_activity_ys_rela);
        ysText = (TextView) findViewById(R.id.release_makeup_needs_activity_ys);

        addr_img = (RelativeLayout) findViewById(R.id.overall_demand_release_activity_addr_img);

        locEdit = (EditText) findViewById(R.id.release_makeup_needs_activity_location);
        phoneEdit = (EditText) findViewById(R.id.release_makeup_needs_activity_phone);
        xqEdit = (EditText) findViewById(R.id.release_makeup_needs_activity_xq);
        ttEdit = (EditText) findViewById(R.id.release_makeup_needs_activity_tt);
        checkBox = (CheckBox) findViewById(R.id.release_makeup_needs_activity_check);
        audioBtn = (TouchSayButton) findViewById(R.id.release_makeup_needs_activity_record_btn);
        audioLinear = (LinearLayout) findViewById(R.id.release_makeup_needs_activity_recording);
        audioRela = (RelativeLayout) findViewById(R.id.publish_scene_needs_activity_recording_rela);
        audioImg = (ImageView) findViewById(R.id.publish_scene_needs_activity_recording_img);

        audioBtn.setOnRecordListener(this);
        // Start in record mode, with the record button and its row shown and the playback row
        // hidden until onRecord receives a file.
        audioBtn.setVisibility(View.VISIBLE);
        audioLinear.setVisibility(View.VISIBLE);
        audioRela.setVisibility(View.GONE);

        addImg();
        strs = new String[]{"类型1", "类型2", "类型3"};
        strs1 = new String[]{"男", "女"};
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        startTimeRela.setOnClickListener(this);
        endTimeRela.setOnClickListener(this);
        hzpRela.setOnClickListener(this);
        ysRela.setOnClickListener(this);
        addr_img.setOnClickListener(this);

        setClickData(this);
        // getTypeData fills typeList in the background; until it succeeds, tapping the type row
        // only shows the no-type toast.
        getTypeData();
        getQnTokenData();

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkTag = isChecked;
                if (isChecked) {
                    is_invoice = "1";
                } else {
                    is_invoice = "0";
                }
            }
        });
        // A long press on the playback row opens the delete dialog; returning true keeps the tap
        // listener below from also firing.
        audioRela.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDelDialogs();
                return true;
            }
        });
        audioRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaPlayer mPlayer = null;
                try {
                    // isplay stops a second MediaPlayer from starting while one is playing.
                    // onCompletion or a failed start clears it.
                    if (!isplay) {
                        isplay = true;
                        count = 0;
                        // The animation thread starts before the player, and count is reset so the
                        // frames begin at the first image.
                        showVoiceImg(audioImg);
                        mPlayer = new MediaPlayer();
                        mPlayer.reset();
                        SysPrintUtil.pt("播放的文件路径为", Environment.getExternalStorageDirectory() + filePath);
                        // filePath holds a path relative to external storage, so the two are
                        // joined.
                        mPlayer.setDataSource(Environment.getExternalStorageDirectory() + filePath);
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                isplay = false;
                                mp.release();
                                audioImg.setBackgroundResource(R.drawable.am3);
                            }
                        });
                        // prepare() is the blocking variant, so an unreadable file shows up here
                        // as an IOException on the UI thread.
                        mPlayer.prepare();
                        mPlayer.start();
                    } else {
                        Toast.makeText(context, "正在进行播放~~", Toast.LENGTH_SHORT).show();
                    }

                } catch (IOException e) {
                    // Reached when setDataSource or prepare throws. The player is released and the
                    // icon returns to its idle frame, and clearing isplay also ends the animation
                    // thread.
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
     * Starts a worker that posts the target image to vHandler every 300 ms while isplay stays
     * true. One more message can arrive after isplay clears, and vHandler does not draw for it.
     */
    public void showVoiceImg(final ImageView img) {
        new Thread(new Runnable() {
            @Override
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
     * Steps the icon through imgleft[count % 3], cycling three frames: count 0, 1, 2, 3 shows
     * frames 0, 1, 2, 0. It draws only while isplay is true, so a late message cannot overwrite
     * the idle frame set on completion, although count still grows.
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
     * Called when a recording ends. The file name is the text after the last slash, so
     * "/rec/v1.amr" gives "v1.amr", which becomes the upload key. A cancelled recording arrives
     * with an empty path. In that case audioList has already been cleared and filePath becomes
     * empty, so any earlier note is dropped and the views are not switched.
     */
    @Override
    public void onRecord(String filepath, long time) {
        audioList.clear();
        filePath = filepath;
        String fileName = filepath.substring(filepath.lastIndexOf("/") + 1, filepath.length());
        SysPrintUtil.pt("播放的文件路径为1111", filePath + "文件名===" + fileName);
        if (!filePath.equals("")) {// 取消的录音路径为空，不进上传列表
            audioList.add(new AudioUrlBean(fileName));
            audioBtn.setVisibility(View.GONE);
            audioLinear.setVisibility(View.GONE);
            audioRela.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type 1 stores posBean1 and, when the makeup type list holds entries, takes typeStr from the
     * chosen position. Type 2 only stores posBean2, and type 100 rebuilds the multi-select result.
     */
    @Override
    public void getClickBean(PosBean posBean, int type) {
        if (type == 1) {
            posBean1 = posBean;
            if (makeupTypeList != null && makeupTypeList.size() > 0) {
                typeStr = makeupTypeList.get(posBean.pos).id;
            }
        } else if (type == 2) {
            posBean2 = posBean;
        } else if (type == 100) {
            // The lists are rebuilt from scratch so deselected items drop out. For example,
            // clicked items with ids 3 and 7 give typeIdStr "3,7", with their names joined the
            // same way and the trailing comma cut. With nothing clicked both become empty. If
            // condList is null or empty, typeIdStr and the label keep their earlier values.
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
                StringBuffer idBuffer = new StringBuffer();
                StringBuffer nameBuffer = new StringBuffer();
                for (int i = 0; i < idList.size(); i++) {
                    idBuffer.append(idList.get(i) + ",");
                    nameBuffer.append(nameList.get(i) + ",");
                }
                typeIdStr = idBuffer.length() > 0 ? idBuffer.substring(0, idBuffer.length() - 1) : "";
                hzpText.setText(nameBuffer.length() > 0 ? nameBuffer.substring(0, nameBuffer.length() - 1) : "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            // Submit reads every field, serializes the lists, checks the fields in order and stops
            // at the first failure, then uploads the files and publishes.
            case R.id.head_right:
                String titleStr = titleEdit.getText().toString().trim();
                String startTimeStr = startTimeText.getText().toString().trim();
                String endTimeStr = endTimeText.getText().toString().trim();
                String locStr = locEdit.getText().toString().trim();
                String ysStr = ysText.getText().toString().trim();
                String phoneStr = phoneEdit.getText().toString().trim();
                String xqStr = xqEdit.getText().toString().trim();
                String ttStr = ttEdit.getText().toString().trim();

                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();

                // Gson writes an empty list as "[]", which the success handler skips when
                // deleting.
                image_urls = gson.toJson(compressImgList);
                file_urls = gson.toJson(audioList);

                SysPrintUtil.pt("图片的json数据为", image_urls + "音频Json为===" + file_urls);
                // All three go through the same TimeUtil call, so the values compare directly.
                long startT = TimeUtil.getTime(startTimeStr);
                long endT = TimeUtil.getTime(endTimeStr);
                long currT = TimeUtil.getTime(TimeUtil.getCurrTime2());

                if (titleStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.title_null), Toast.LENGTH_SHORT);
                    return;
                }
                // Start must be strictly after now, and end strictly after both now and start, so
                // equal values are rejected as well.
                if (startT <= currT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.start_error), Toast.LENGTH_SHORT);
                    return;
                }
                if (endT <= currT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.end_error), Toast.LENGTH_SHORT);
                    return;
                }
                if (endT <= startT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.time_error), Toast.LENGTH_SHORT);
                    return;
                }
                if (locStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.address_null), Toast.LENGTH_SHORT);
                    return;
                }
                if (phoneStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null), Toast.LENGTH_SHORT);
                    return;
                }
                if (xqStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.xuqiu_null), Toast.LENGTH_SHORT);
                    return;
                }
                // The invoice title is required only when the invoice box is ticked.
                if (checkTag && ttStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.invoice_title_null), Toast.LENGTH_SHORT);
                    return;
                }
                // The format is checked only after the emptiness check, so an empty phone gets the
                // empty-phone message.
                if (!CheckFormatUtil.checkPhone(phoneStr)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);
                    return;
                }

                // 图片和语音都存好后才发布，有一个没存上就不发
                final UploadsDone uploads = UploadsDone.publishing(context, compressImgList.size() + audioList.size(), new Runnable() {
                    @Override
                    public void run() {
                        // Uses the values read at tap time; image_urls and file_urls were
                        // serialized before any upload started.
                        getReleaseMakeupNeedsData(typeIdStr, titleStr, startTimeStr, endTimeStr, phoneStr, ysStr, locStr, xqStr, is_invoice, ttStr, image_urls, file_urls);
                    }
                });
                //上传图片
                if (compressImgList != null && compressImgList.size() > 0) {
                    // Each image file lives under Configs.IMG_FILE_PATH and is uploaded with its
                    // bare name as the key.
                    for (int i = 0; i < compressImgList.size(); i++) {
                        String mFileName = Configs.IMG_FILE_PATH + compressImgList.get(i).url;
                        SysPrintUtil.pt("播放的文件路径为22222", mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));
                        // put is asynchronous; the publish request goes out once every upload has answered.
                        uploadManager.put(mFileName, compressImgList.get(i).url, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject res) {
                                        Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
                                        // Every completion, success or failure, is reported so the
                                        // shared count can reach its total.
                                        uploads.complete(info);
                                    }
                                }, null);
                    }
                }
                //上传音频
                if (audioList != null && audioList.size() > 0) {
                    // Audio goes up the same way from Configs.AUDIO_FILE_PATH; both loops report
                    // to the same UploadsDone, whose total is the sum of the two list sizes.
                    for (int i = 0; i < audioList.size(); i++) {
                        String mFileName = Configs.AUDIO_FILE_PATH + audioList.get(i).url;
                        SysPrintUtil.pt("播放的文件路径为22222", mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));
                        uploadManager.put(mFileName, audioList.get(i).url, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject res) {
                                        Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
                                        uploads.complete(info);
                                    }
                                }, null);
                    }
                }
                // Called after every put is queued; with zero files no complete() call ever
                // arrives, so this is the remaining path to publishing in that case.
                uploads.sendIfNothingToUpload();
                break;
            case R.id.release_makeup_needs_activity_hzp_rela:
                // typeList is filled by getTypeData on a worker thread; a null or empty list means
                // that fetch has not succeeded.
                if (typeList != null && typeList.size() > 0) {
                    initPopWindow2(v, typeList);
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.no_type_c), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.release_makeup_needs_activity_ys_rela:
                // Request code 200 pairs with result code 100 in onActivityResult for the budget,
                // and 210 pairs with 220 for the map address.
                startActivityForResult(new Intent(context, BudgetActivity.class), 200);
                break;
            case R.id.overall_demand_release_activity_addr_img:
                startActivityForResult(new Intent(context, MapActivity.class), 210);
                break;
            case R.id.release_makeup_needs_activity_start_time_rela:
                // chooseTag and the target TextView tell the picker which field it writes.
                chooseTag = 1;
                initPopWindow4(v, startTimeText, 1);
                // Reads the wheel values right after the pop-up is built, stores them in endDate,
                // then positions the wheels from startDate.
                endDate.setDate(yPicker.getValue(), mPicker.getValue(), dPicker.getValue());
                setCurrentItem(startDate);
                break;
            case R.id.release_makeup_needs_activity_end_time_rela:
                chooseTag = 2;
                initPopWindow4(v, endTimeText, 2);
                endDate.setDate(yPicker.getValue(), mPicker.getValue(), dPicker.getValue());
                setCurrentItem(startDate);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These result codes are custom values, not RESULT_OK, and a missing data Intent is
        // ignored.
        if (requestCode == 200 && resultCode == 100 && data != null) {
            ysText.setText(data.getStringExtra("num"));
        } else if (requestCode == 210 && resultCode == 220 && data != null) {
            locEdit.setText(data.getStringExtra("addr"));
        }
        switch (requestCode) {
            case 101:
                // For the camera, the result is handled only when data is null, and the photo is
                // read from cameraUri; a non-null data Intent leaves the result unused.
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        UriToFilePath.getFilePath(this, cameraUri);
                        picpath = SysUtils.uriToPath(context, cameraUri);
                        setImglayout();
                    }
                }
                break;
            // For the gallery, the picked Uri comes in data. resultCode is not checked, so only a
            // null data Intent skips the step.
            case 102:
                if (data != null) {
                    UriToFilePath.getFilePath(this, data.getData());
                    picpath = SysUtils.uriToPath(context, data.getData());
                    setImglayout();
                }
                break;

        }
        // The base class gets the result after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the request on a worker thread and reports through mnhandler, which dismisses the
     * progress dialog shown here whatever the outcome.
     */
    private void getReleaseMakeupNeedsData(final String makeup_type,
                                           final String title,
                                           final String start_time,
                                           final String end_time,
                                           final String mobile,
                                           final String wed_budget,
                                           final String wed_address,
                                           final String bz,
                                           final String is_invoice,
                                           final String invoice_title,
                                           final String image_urls,
                                           final String file_urls) {
        dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
        dialog.dialogShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();

                List<Parameter> list = new ArrayList<Parameter>();
                try {
                    list.add(new Parameter("type", "59"));
                    list.add(new Parameter("user_id", userBean.user_id));
                    list.add(new Parameter("makeup_type", makeup_type));
                    // Only title, address and details are URL-encoded as UTF-8; the other values,
                    // including the JSON lists and the invoice title, are sent as they are.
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
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    resultBean = JsonUtil.getYzCode(jsonData);
                    // Success needs a parsed reply whose code is "100"; any other reply gives
                    // 1002, and an exception gives 1003.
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

    //类型数据
    private void getTypeData() {
        // Fetches the options for the multi-select type pop-up. typeList is assigned on this
        // worker thread and read later on the UI thread when the type row is tapped.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();

                List<Parameter> list11 = new ArrayList<Parameter>();
                list11.add(new Parameter("type", "33"));
                list11.add(new Parameter("foreign_type", "5"));

                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list11);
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
     * Success and empty replies are silent. Only an exception shows a toast, with the network
     * message when no connection is present and the data message otherwise.
     */
    private Handler mchandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001:
                    break;
                case 1002:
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
    };


    private Handler mnhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The dialog is dismissed first so that every outcome closes it.
            if (dialog != null) {
                dialog.dialogDismiss();
            }
            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, getResources().getString(R.string.fb_success), Toast.LENGTH_SHORT);
                    // On success, the serialized image and audio lists go to delFiles unless they
                    // are empty arrays, and then the screen closes.
                    List<String> list = new ArrayList<String>();
                    if (!image_urls.equals("") && !image_urls.equals("[]")) {
                        list.add(image_urls);
                    }
                    if (!file_urls.equals("") && !file_urls.equals("[]")) {
                        list.add(file_urls);
                    }
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            delFiles(list.get(i));
                        }
                    }
                    finish();
                    break;
                case 1002:
                    // 1002 shows the server's message when a reply was parsed, and the generic
                    // data error otherwise.
                    if (resultBean != null) {
                        ToastUtil.showToast(context, resultBean.message, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    }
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
    };

    /**
     * Opens a bottom dialog whose view with id camera is relabelled with the delete text. The
     * album view performs the delete, and back just closes the dialog.
     */
    public void showDelDialogs() {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_del_dialog, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        TextView album = (TextView) dialog.findViewById(R.id.camera);
        album.setText(getResources().getString(R.string.del_yy));
        dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Clearing filePath and audioList removes the note from the next submit, and the
                // record button comes back.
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
