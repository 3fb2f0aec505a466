/*
 * Builds the form for publishing an overall demand: title, start and end times, address, budget,
 * phone, type list, details, optional invoice title, attached images and one voice recording. On
 * submit, the fields are validated in a fixed order. The images and the recording are serialized
 * to JSON and uploaded through the upload manager, and the form is posted only once the
 * UploadsDone counter lets its runnable run. Network work runs on plain threads, which hand
 * results back through Handlers created on the main thread. The isplay flag is shared between the
 * playback listener, the animation thread and vHandler.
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
 * Handles its own header and row clicks, popup selections through getClickBean, and finished
 * recordings through onRecord from the TouchSayButton.
 */
public class OverallDemandReleaseActivity extends BaseActivity implements View.OnClickListener, PopClickListener, TouchSayButton.OnRecordListener {

    private LinearLayout  headLeft, headRight;
    private TextView      headTitle, headRightText, startTimeText, endTimeText, typeText;
    private EditText      titleEdit, ysEdit, phoneEdit, xqEdit, ttEdit, locEdit;
    private RelativeLayout startTimeRela, endTimeRela, ysRela, typeRela, addr_img;
    private CheckBox  checkBox;
    private Context   context;
    /**
     * Set to 1 for the start-time picker and 2 for the end-time picker when a time row is tapped.
     */
    private int       chooseTag        = 1;
    /**
     * Mirrors the invoice checkbox; when true, submission requires an invoice title.
     */
    private boolean   checkTag         = false;
    private LinearLayout recordLinear;
    private TouchSayButton audioBtn;
    private RelativeLayout audioRela;
    private ImageView audioImg;
    /**
     * Path of the last finished recording, appended to the external storage directory for
     * playback; empty means no recording.
     */
    private String filePath = "";
    /**
     * Written on the main thread and polled by the animation thread in showVoiceImg, so clearing
     * it stops that loop.
     */
    private boolean isplay = false;
    private UserBean userBean;
    private BaseBean resultBean;
    private DialogShowUtil dialog;
    private String[] strs;
    private PosBean posBean1;
    private List<ScreenTypeBean> typeList;
    /**
     * Comma-joined ids of the chosen types, e.g. "3,7"; sent as plan_whole_type.
     */
    private String  typeIdStr   = "";
    private LinearLayout audioLinear;
    /**
     * "1" when the invoice box is checked, "0" otherwise; sent as is_invoice.
     */
    private String is_invoice = "0";
    private List<String> nameList = new ArrayList<>();
    private List<String> idList = new ArrayList<>();
    /**
     * Holds at most one entry, because onRecord clears it before adding the new recording's file
     * name.
     */
    private List<AudioUrlBean> audioList = new ArrayList<>();
    /**
     * Set to the Gson JSON of the image list at submit time; read later by the publish runnable
     * and by mnhandler, which deletes the local files after success.
     */
    private String image_urls = "";
    private String file_urls = "";
    private UploadManager uploadManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overall_demand_release_activity);
        ExitApplication.getInstance().addActivity(this);

        // Must be set before initView, which passes context to UserInfoUtil and the dialogs.
        context = this;
        initView();

    }

    private void initView() {
        // Shared by every upload started from this screen; the key generator names each chunk
        // record after the file, not the remote key.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .recorder(null)  // recorder分片上传时，已上传片记录器
                .recorder(null, new KeyGenerator() {    // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                    @Override
                    public String gen(String key, File file) {
                        return file.getName();
                    }
                })
                .zone(Zone.zone0).urlConverter(ServerUrl.QINIU) // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();

        uploadManager = new UploadManager(config);

        // Default position bean until the popup reports a selection with tag 1.
        posBean1 = new PosBean("", 0);

        userBean = UserInfoUtil.getUserInfo(context);

        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.overall_demand_release));
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRightText = (TextView) findViewById(R.id.head_right_text);
        headRightText.setText(getResources().getString(R.string.sure));

        titleEdit = (EditText) findViewById(R.id.overall_demand_release_activity_title);

        startTimeRela = (RelativeLayout) findViewById(R.id.overall_demand_release_activity_start_time_rela);
        startTimeText = (TextView) findViewById(R.id.overall_demand_release_activity_start_time);
        endTimeRela = (RelativeLayout) findViewById(R.id.overall_demand_release_activity_end_time_rela);
        endTimeText = (TextView) findViewById(R.id.overall_demand_release_activity_end_time);
        // Both times start from the same text, so submitting without picking either fails a time
        // check: either start is not after now, or end is not after start.
        startTimeText.setText(TimeRender.getFullDateStr1());
        endTimeText.setText(TimeRender.getFullDateStr1());
        locEdit = (EditText) findViewById(R.id.overall_demand_release_activity_location);
        ysRela = (RelativeLayout) findViewById(R.id.overall_demand_release_activity_ys_rela);
        ysEdit = (EditText) findViewById(R.id.overall_demand_release_activity_ys);
        typeRela = (RelativeLayout) findViewById(R.id.overall_demand_release_activity_type_rela);
        typeText = (TextView) findViewById(R.id.overall_demand_release_activity_type);
        phoneEdit = (EditText) findViewById(R.id.overall_demand_release_activity_phoneNum);
        xqEdit = (EditText) findViewById(R.id.overall_demand_release_activity_xq);
        recordLinear = (LinearLayout) findViewById(R.id.overall_demand_release_activity_recording);
        checkBox = (CheckBox) findViewById(R.id.overall_demand_release_activity_check);
        ttEdit = (EditText) findViewById(R.id.overall_demand_release_activity_tt);
        audioBtn = (TouchSayButton) findViewById(R.id.overall_demand_release_activity_record_btn);
        audioLinear = (LinearLayout) findViewById(R.id.overall_demand_release_activity_recording);
        audioRela = (RelativeLayout) findViewById(R.id.publish_scene_needs_activity_recording_rela);
        audioImg = (ImageView) findViewById(R.id.publish_scene_needs_activity_recording_img);
        addr_img = (RelativeLayout) findViewById(R.id.overall_demand_release_activity_addr_img);

        // Initial state: the record button is shown and the playback row stays hidden until
        // onRecord receives a non-empty path.
        audioBtn.setOnRecordListener(this);
        audioBtn.setVisibility(View.VISIBLE);
        audioLinear.setVisibility(View.VISIBLE);
        audioRela.setVisibility(View.GONE);

        addImg();

        strs = new String[]{"类型1", "类型2", "类型3"};

        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        startTimeRela.setOnClickListener(this);
        endTimeRela.setOnClickListener(this);
        ysRela.setOnClickListener(this);
        typeRela.setOnClickListener(this);
        addr_img.setOnClickListener(this);

        setClickData(this);
        // Fills typeList on a background thread; until it returns, tapping the type row shows the
        // no-type toast.
        getTypeData();
        getQnTokenData();

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The flag and is_invoice are kept in step, so validation and the posted field
                // agree.
                checkTag = b;
                if (b) {
                    is_invoice = "1";
                } else {
                    is_invoice = "0";
                }
            }
        });

        audioRela.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the delete dialog opens without the
                // click listener also starting playback.
                showDelDialogs();
                return true;
            }
        });

        audioRela.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 播放录音文件
                try {
                    // Only one playback at a time; a tap during playback shows a toast instead of
                    // starting a second player.
                    if (!isplay) {
                        isplay = true;
                        // Resetting count makes the animation start at imgleft[0].
                        count = 0;
                        // The animation thread starts before prepare; if prepare or setDataSource
                        // throws, the catch clears isplay, which ends that loop.
                        showVoiceImg(audioImg);
                        MediaPlayer mPlayer = new MediaPlayer();
                        mPlayer.reset();//重置播放器
                        SysPrintUtil.pt("播放的文件路径为", Environment.getExternalStorageDirectory() + filePath);
                        // filePath is appended directly to the storage root, so playback uses the
                        // same string that onRecord stored.
                        mPlayer.setDataSource(Environment.getExternalStorageDirectory() + filePath);//设置数据源
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Clearing isplay first lets the animation loop exit before the
                                // still image is set, and the player releases itself when done.
                                isplay = false;
                                audioImg.setBackgroundResource(R.drawable.am3);
                                mp.release();
                            }
                        });
                        // prepare is the synchronous call, so start runs only after the file is
                        // ready.
                        mPlayer.prepare();//准备
                        mPlayer.start();//开始播放
                    } else {
                        Toast.makeText(context, "正在进行播放~~", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    // 播放失败，停止动画
                    isplay = false;
                }

            }
        });
    }


    /**
     * Runs until isplay turns false, sending the image to vHandler about every 300 ms; one more
     * message may arrive after playback ends, which vHandler ignores for the image.
     */
    public void showVoiceImg(final ImageView img) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //通过循环控制图片切换
                while (isplay) {
                    Message msg = new Message();
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    msg.obj = img;
                    // The message carries the ImageView, so the UI change happens on the main
                    // thread in vHandler.
                    vHandler.sendMessage(msg);
                }

            }
        }).start();
    }


    @Override
    public void onRecord(String filepath, long time) {
        // Clearing first keeps one recording per demand; a new take replaces the old one.
        audioList.clear();
        filePath = filepath;
        // Takes the part after the last slash, e.g. "/rec/a1.amr" gives "a1.amr"; that name
        // becomes both the upload key and the JSON entry.
        String fileName = filepath.substring(filepath.lastIndexOf("/") + 1, filepath.length());
        SysPrintUtil.pt("播放的文件路径为1111", filePath + "文件名===" + fileName);
        // A cancelled recording arrives with an empty path; the list stays cleared and the record
        // button stays visible.
        if (!filePath.equals("")) {// 取消的录音路径为空，不进上传列表
            audioList.add(new AudioUrlBean(fileName));
            audioBtn.setVisibility(View.GONE);
            audioLinear.setVisibility(View.GONE);
            audioRela.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void getClickBean(PosBean posBean, int tag) {
        // Tag 1 stores a single chosen position; tag 100 rebuilds the type selection from the
        // isClick flags in condList.
        if (tag == 1) {
            posBean1 = posBean;
        } else if (tag == 100) {
            nameList.clear();
            idList.clear();

            // If condList is null or empty, the previous typeIdStr and label are left unchanged.
            if (condList != null && condList.size() > 0) {
                for (int i = 0; i < condList.size(); i++) {
                    ScreenTypeBean bean = condList.get(i);
                    if (bean.isClick) {
                        idList.add(bean.id);
                        nameList.add(bean.child_name);
                    }
                }

                StringBuffer idBuf = new StringBuffer();
                StringBuffer nameBuf = new StringBuffer();

                // idList and nameList are filled together, so the same index gives the matching id
                // and name.
                for (int i = 0; i < idList.size(); i++) {
                    idBuf.append(idList.get(i) + ",");
                    nameBuf.append(nameList.get(i) + ",");
                }

                // 去掉末尾的逗号；未选择任何类型时清空
                if (idList.size() > 0) {
                    // Drops the trailing comma, e.g. "3,7," becomes "3,7"; the names are trimmed
                    // the same way for the label.
                    typeIdStr = idBuf.substring(0, idBuf.length() - 1);
                    typeText.setText(nameBuf.substring(0, nameBuf.length() - 1));
                } else {
                    typeIdStr = "";
                    typeText.setText("");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.overall_demand_release_activity_ys_rela:
                startActivityForResult(new Intent(context, BudgetActivity.class), 200);
                break;
            case R.id.overall_demand_release_activity_addr_img:
                Intent mapIntent = new Intent(context, MapActivity.class);
                startActivityForResult(mapIntent, 210);
                break;
            case R.id.head_right:
                // The texts are read here, but the runnable below runs only after the uploads, so
                // it uses these values as they were at the tap.
                String titleStr = titleEdit.getText().toString().trim();
                String start_time = startTimeText.getText().toString().trim();
                String end_time = endTimeText.getText().toString().trim();
                String  mobile= phoneEdit.getText().toString().trim();
                String  wed_budget= ysEdit.getText().toString().trim();
                typeText.getText().toString().trim();
                String wed_address = locEdit.getText().toString().trim();
                String bz = xqEdit.getText().toString().trim();
                String invoice_title = ttEdit.getText().toString().trim();


                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();

                // Gson writes an empty list as "[]", which mnhandler treats the same as no files.
                image_urls = gson.toJson(compressImgList);
                file_urls = gson.toJson(audioList);

                SysPrintUtil.pt("图片的json数据为", image_urls + "音频Json为===" + file_urls);

                // All three times go through the same TimeUtil parser so they can be compared as
                // numbers.
                long startT = TimeUtil.getTime(start_time);
                long endT = TimeUtil.getTime(end_time);
                long currT = TimeUtil.getTime(TimeUtil.getCurrTime2());

                // Checks run in order and stop at the first failure, so only one toast shows; each
                // time test uses "<=", so equal times are rejected.
                if (titleStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.title_null), Toast.LENGTH_SHORT);
                    return;
                } else if (startT <= currT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.start_error), Toast.LENGTH_SHORT);
                    return;
                } else if (endT <= currT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.end_error), Toast.LENGTH_SHORT);
                    return;
                } else if (endT <= startT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.time_error), Toast.LENGTH_SHORT);
                    return;
                } else if (wed_address.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.address_null), Toast.LENGTH_SHORT);
                    return;
                } else if (mobile.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null), Toast.LENGTH_SHORT);
                    return;
                } else if (bz.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.xuqiu_null), Toast.LENGTH_SHORT);
                    return;
                } else if (checkTag && invoice_title.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.invoice_title_null), Toast.LENGTH_SHORT);
                    return;
                } else if (!CheckFormatUtil.checkPhone(mobile)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), Toast.LENGTH_SHORT);
                    return;
                }
                // 图片和语音都存好后才发布，有一个没存上就不发
                final UploadsDone uploads = UploadsDone.publishing(context, compressImgList.size() + audioList.size(), new Runnable() {
                    @Override
                    public void run() {
                        // image_urls and file_urls here are the fields, set above before
                        // validation.
                        getOverallDemandData(typeIdStr, titleStr, start_time, end_time,mobile,wed_budget,wed_address, bz,is_invoice,invoice_title, image_urls, file_urls);
                    }
                });
                // Each image upload reports to the same UploadsDone, whose expected count was the
                // image count plus the audio count.
                if (compressImgList != null && compressImgList.size() > 0) {
                    for (int i = 0; i < compressImgList.size(); i++) {
                        // The list entry's url is used both as the file name under the image
                        // folder and as the remote key.
                        String mFileName = Configs.IMG_FILE_PATH + compressImgList.get(i).url;
                        SysPrintUtil.pt("播放的文件路径为22222", mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));

                        // Passes the token field as it stands when the user submits.
                        uploadManager.put(mFileName, compressImgList.get(i).url, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                //res包含hash、key等信息，具体字段取决于上传策略的设置。
                                Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
                                // Reports every finished upload, with its ResponseInfo, to the
                                // shared counter.
                                uploads.complete(info);
                            }
                        }, null);
                    }
                }

                if (audioList != null && audioList.size() > 0) {
                    for (int i = 0; i < audioList.size(); i++) {
                        // Audio goes from the audio folder under the same rule: the stored file
                        // name is the remote key.
                        String mFileName = Configs.AUDIO_FILE_PATH + audioList.get(i).url;
                        SysPrintUtil.pt("播放的文件路径为22222", mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));
                        uploadManager.put(mFileName, audioList.get(i).url, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                //res包含hash、key等信息，具体字段取决于上传策略的设置。
                                Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
                                uploads.complete(info);
                            }
                        }, null);
                    }
                }

                // Covers the case with no images and no recording, where no completion callback
                // would ever arrive.
                uploads.sendIfNothingToUpload();
                break;
            case R.id.overall_demand_release_activity_start_time_rela:
                // initPopWindow4 gets the target TextView and the same 1/2 tag.
                chooseTag = 1;
                initPopWindow4(view, startTimeText, 1);
                // After the popup is built, the current picker values are copied into endDate
                // before the wheels are positioned.
                endDate.setDate(yPicker.getValue(), mPicker.getValue(), dPicker.getValue());
                setCurrentItem(startDate);
                break;
            case R.id.overall_demand_release_activity_end_time_rela:
                chooseTag = 2;
                initPopWindow4(view, endTimeText, 2);
                endDate.setDate(yPicker.getValue(), mPicker.getValue(), dPicker.getValue());
                setCurrentItem(startDate);
                break;
            case R.id.overall_demand_release_activity_type_rela:
                // The type popup opens only once getTypeData has loaded a non-empty list.
                if (typeList != null && typeList.size() > 0) {
                    initPopWindow2(view, typeList);
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.no_type_c), Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is paired with its result code: 200/100 is the budget screen returning
        // "num", and 210/220 is the map returning "addr".
        if (requestCode == 200 && resultCode == 100) {
            if (data != null) {
                ysEdit.setText(data.getStringExtra("num"));
            }
        }else if (requestCode == 210 && resultCode == 220) {
            if (data != null) {
                locEdit.setText(data.getStringExtra("addr"));
            }
        }
        // This switch runs after the checks above whatever the code; 101 and 102 resolve a picture
        // path and rebuild the image layout.
        switch (requestCode) {
            case 101:
                // Case 101 expects no Intent data and reads from cameraUri instead.
                if (resultCode == RESULT_OK && data == null) {
                    UriToFilePath.getFilePath(this, cameraUri);
                    picpath = SysUtils.uriToPath(context, cameraUri);
                    setImglayout();
                }
                break;

            case 102:
                // Case 102 takes the picture Uri from the returned Intent.
                if (data != null) {
                    UriToFilePath.getFilePath(this, data.getData());
                    picpath = SysUtils.uriToPath(context, data.getData());
                    setImglayout();
                }
                break;
            default:
                break;
        }
        // The superclass is called last, after this screen has handled its own codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //发布总需求
    private void getOverallDemandData(final String plan_whole_type, final String title, final String start_time,
                                      final String end_time, final String mobile, final String wed_budget,
                                      final String wed_address, final String bz,
                                      final String is_invoice, final String invoice_title,
                                      final String image_urls, final String file_urls) {

        // The progress dialog stays up until mnhandler handles the result.
        dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
        dialog.dialogShow();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                try {
                    // Parameters are added in a fixed order; title, wed_address and bz are
                    // URL-encoded as UTF-8, and the rest go as they are.
                    list.add(new Parameter("type", "57"));
                    list.add(new Parameter("user_id", userBean.user_id));
                    list.add(new Parameter("plan_whole_type", plan_whole_type));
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
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                try {
                    // Runs on this worker thread; any exception becomes code 1003.
                    String jsonData = SyncHttp.httpPost(
                            "http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // Success needs a parsed bean whose code is "100"; any other code, or a null
                    // bean, gives 1002.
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
                // Every path sends exactly one message, so the dialog is always dismissed.
                mnhandler.sendMessage(msg);
            }
        }).start();
    }

    // 获取类型
    private void getTypeData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                // The request asks for type 33 with foreign_type 3, and the parsed list is kept in
                // typeList.
                list.add(new Parameter("type", "33"));
                list.add(new Parameter("foreign_type", "3"));
                try {
                    String jsonData = SyncHttp.httpPost(
                            "http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // typeList is assigned on this worker thread before the message is sent.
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
                // mchandler shows only the 1003 error; for 1001 and 1002 the list, or its absence,
                // already decides what the type row does.
                mchandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Cycles through three frames: count 0, 1, 2, 3 picks imgleft indices 0, 1, 2, 0.
     */
    private Handler vHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            ImageView img = (ImageView) msg.obj;
            if (isplay) {
                // The image changes only while playing, so a late message cannot overwrite the
                // still frame set on completion.
                img.setBackgroundResource(imgleft[count % 3]);
            }
            count++;

        }

    };

    /**
     * Created on the main thread with the activity, so it handles the publish result on the UI
     * thread.
     */
    private Handler mnhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Dismisses first so the dialog closes whatever the outcome.
            if (dialog != null) {
                dialog.dialogDismiss();
            }
            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, getResources().getString(R.string.fb_success), Toast.LENGTH_SHORT);
                    List<String> picList = new ArrayList<>();

                    // An empty string or "[]" means nothing was attached, so only real JSON lists
                    // are handed to delFiles.
                    if (!image_urls.equals("") && !image_urls.equals("[]"))
                        picList.add(image_urls);

                    if (!file_urls.equals("") && !file_urls.equals("[]"))
                        picList.add(file_urls);

                    if (picList != null && picList.size() > 0) {
                        for (int i = 0; i < picList.size(); i++) {
                            delFiles(picList.get(i));
                        }
                    }

                    // The screen closes only after a successful publish; on failure, the form
                    // stays filled for another try.
                    finish();
                    break;
                case 1002:
                    // Shows the server's message from resultBean.
                    ToastUtil.showToast(context, resultBean.message, Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    // Tells a missing connection apart from a bad response.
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

    private Handler mchandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only the failure case reaches the user.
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

    public void showDelDialogs() {
        // Reuses the select-delete layout, relabelling its first row to the delete-recording text.
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_del_dialog, R.style.dialog_more_style);
        dialog.setParamsBotton();// 设置活动显示的位置
        dialog.show();
        TextView camera = (TextView) dialog.findViewById(R.id.camera);
        camera.setText(getResources().getString(R.string.del_yy));
        View album = dialog.findViewById(R.id.album);
        View back = dialog.findViewById(R.id.back);
        // The album view acts as the delete button.
        album.setOnClickListener(new View.OnClickListener() {
            // 删除录音
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Resetting the path and list means the next submit uploads no audio, and the
                // record button returns.
                filePath = "";
                audioList.clear();
                audioBtn.setVisibility(View.VISIBLE);
                audioLinear.setVisibility(View.VISIBLE);
                audioRela.setVisibility(View.GONE);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            // 返回
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window animation is set after show, on the dialog's own window.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_more_style);// 添加动画
    }
}
