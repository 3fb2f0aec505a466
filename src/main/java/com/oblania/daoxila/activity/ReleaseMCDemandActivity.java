/*
 * Screen for publishing a request for a host (主持人): the user fills in a title, start and end
 * times, a location, a budget, a phone number, types, requirement text and invoice details, and
 * can add photos and one voice recording. On submit the fields are checked in a fixed order. Each
 * photo and the recording are then uploaded to Qiniu storage through one shared UploadManager, and
 * the form is posted with JSON lists of the uploaded names. Network calls run on plain threads and
 * report back through Handlers, so toasts, the dialog and finish() run on the main thread. The
 * type list is fetched at startup into typeList, which the type picker needs. filePath, audioList
 * and isplay are the recording state shared by onRecord, playback and the delete dialog.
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.AudioUrlBean;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.PosBean;
import com.oblania.daoxila.bean.ScreenTypeBean;
import com.oblania.daoxila.bean.UserBean;
import com.google.gson.Gson;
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
 * 发布主持人需求
 */
public class ReleaseMCDemandActivity extends BaseActivity implements View.OnClickListener, PopClickListener, TouchSayButton.OnRecordListener {
    private Context context;
    private LinearLayout headLeft, headRight;
    private TextView headTitle, headRightText;
    private TouchSayButton audioBtn;
    private LinearLayout audioLinear,recordLinear;
    private RelativeLayout audioRela,addr_img;
    private EditText titleEdit,locationEdit,ysEdit,phoneEdit,xqEdit,ttEdit;
    private CheckBox checkBox;
    private TextView startTimeText, endTimeText;
    private RelativeLayout startTimeRela, endTimeRela,typeRela,ysRela;
    private TextView typeText;
    private ImageView audioImg;//音频图标
    private String[] strs, strs1, strs2, strs3;
    private List<ScreenTypeBean> typeList;
    private int chooseTag = 1;//1为开始时间，2为结束时间
    private String choosedStartTime = "";
    private String choosedEndTime = "";
    private PopupWindow popupWindow;
    /**
     * Mirrors the invoice checkbox; when true, submit also requires the invoice title field.
     */
    private boolean checkTag = false;
    /**
     * typeIdStr holds the comma-joined ids of the chosen types and is sent as compere_type;
     * is_invoice is "1" or "0" from the checkbox and is sent as is.
     */
    private String typeIdStr = "",is_invoice = "0";
    private DialogShowUtil dialog;
    private BaseBean resultBean;
    /**
     * Start as empty PosBean("", 0) so they are never null, and are replaced by getClickBean for
     * picker types 1 to 4.
     */
    private PosBean posBean1, posBean2, posBean3, posBean4;
    private UserBean userBean;
    /**
     * True while the recording plays; it blocks a second playback, keeps the animation thread
     * looping and lets vHandler change frames.
     */
    private boolean isplay = false;
    /**
     * Path of the last recording, appended to the external storage directory for playback; ""
     * means no recording is kept.
     */
    private String filePath = "";

    private List<String> nameList = new ArrayList<String>();
    private List<String> idList = new ArrayList<String>();
    /**
     * Holds at most one entry, because onRecord and the delete dialog both clear it; each entry's
     * url is the recording's file name and is used as its upload key.
     */
    private List<AudioUrlBean> audioList = new ArrayList<>();
    private UploadManager uploadManager;
    /**
     * JSON strings built on submit and read by getReleaseMCDemandData when it builds the request.
     */
    private String image_urls="",file_urls="";

	/**
	 * Runs on the main thread and receives the ImageView from the showVoiceImg thread; count picks
	 * the frame, so counts 0,1,2,3 show imgleft[0],[1],[2],[0].
	 */
	private Handler vHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			ImageView iv = (ImageView) (msg.obj);
			
			if (isplay) {
				iv.setBackgroundResource(imgleft[count % 3]);
			}
			// count still advances on a message that arrives after playback ended, but the frame
			// is left alone because isplay is false.
			count++;
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.release_mc_demand_activity);
        // Registers this screen with the app-wide ExitApplication instance.
        ExitApplication.getInstance().addActivity(this);
        context = this;
        initView();
    }

    /**
     * Builds the uploader, binds views and listeners, sets the recording row's initial visibility
     * and starts the type and upload-token requests.
     */
    private void initView() {

        // With these sizes, a 1 MiB file is above the 512 KiB threshold and goes up as four 256
        // KiB chunks, while a 300 KiB file goes up in one request.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分块上传时，每块的大小
                .putThreshhold(512 * 1024)  // 启用分块上传阀值
                .connectTimeout(10) // 链接超时（秒）
                .responseTimeout(60) // 服务器响应超时（秒）
                .recorder(null)  // 分块上传时，已上传片记录器
                .recorder(null, new KeyGenerator() {   // keyGen 分块上传时，生成标识符
                    public String gen(String key, File file) {  // 以文件名作为标识符
                        return file.getName();
                    }
                })
                .zone(Zone.zone0).urlConverter(ServerUrl.QINIU) // 设置区域
                .build();
        // 重用uploadManager
        uploadManager = new UploadManager(config);

        posBean1 = new PosBean("", 0);
        posBean2 = new PosBean("", 0);
        posBean3 = new PosBean("", 0);
        posBean4 = new PosBean("", 0);
        // userBean supplies the user_id sent with the request.
        userBean = UserInfoUtil.getUserInfo(context);
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.release_mc_demand));
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRightText = (TextView) findViewById(R.id.head_right_text);
        headRightText.setText(getResources().getString(R.string.sure));
        titleEdit = (EditText) findViewById(R.id.release_mc_demand_activity_title);
        startTimeRela = (RelativeLayout) findViewById(R.id.release_mc_demand_activity_start_time_rela);
        startTimeText = (TextView) findViewById(R.id.release_mc_demand_activity_start_time);
        endTimeRela = (RelativeLayout) findViewById(R.id.release_mc_demand_activity_end_time_rela);
        endTimeText = (TextView) findViewById(R.id.release_mc_demand_activity_end_time);
        locationEdit = (EditText) findViewById(R.id.release_mc_demand_activity_location);
        // Both times start at the current time, so submitting without picking new times fails the
        // must-be-later-than-now checks.
        startTimeText.setText(TimeRender.getFullDateStr1());
        endTimeText.setText(TimeRender.getFullDateStr1());
        ysRela = (RelativeLayout) findViewById(R.id.release_mc_demand_activity_ys_rela);
        ysEdit = (EditText) findViewById(R.id.release_mc_demand_activity_ys);
        addr_img = (RelativeLayout) findViewById(R.id.overall_demand_release_activity_addr_img);
        phoneEdit = (EditText) findViewById(R.id.release_mc_demand_activity_phone);
        typeRela = (RelativeLayout) findViewById(R.id.release_mc_demand_activity_type);
        typeText = (TextView) findViewById(R.id.release_mc_demand_activity_type_text);
        xqEdit = (EditText) findViewById(R.id.release_mc_demand_activity_xq);
        recordLinear = (LinearLayout) findViewById(R.id.release_mc_demand_activity_recording);
        checkBox = (CheckBox) findViewById(R.id.release_mc_demand_activity_check);
        ttEdit = (EditText) findViewById(R.id.release_mc_demand_activity_tt);
        audioBtn = (TouchSayButton) findViewById(R.id.release_mc_demand_activity_record_btn);
        audioLinear = (LinearLayout) findViewById(R.id.release_mc_demand_activity_recording);
        audioRela = (RelativeLayout) findViewById(R.id.publish_scene_needs_activity_recording_rela);
        audioImg = (ImageView) findViewById(R.id.publish_scene_needs_activity_recording_img);
        
        // Initial state shows the record button and hides the playback row; onRecord and the
        // delete dialog switch between the two states.
        audioBtn.setOnRecordListener(this);
        audioBtn.setVisibility(View.VISIBLE);
        audioLinear.setVisibility(View.VISIBLE);
        audioRela.setVisibility(View.GONE);
        
        addImg();

        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        startTimeRela.setOnClickListener(this);
        endTimeRela.setOnClickListener(this);
        typeRela.setOnClickListener(this);
        addr_img.setOnClickListener(this);
        ysRela.setOnClickListener(this);

        strs = new String[]{"类型1", "类型2", "类型3"};
        strs1 = new String[]{"男", "女"};
        strs2 = new String[]{"170cm", "180cm", "190cm"};
        strs3 = new String[]{"20岁", "30岁", "40岁"};
        setClickData(this);
        // Keeps checkTag and is_invoice in step with the box.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                checkTag = checked;
                if(checked){
                    is_invoice = "1";
                }else{
                    is_invoice = "0";
                }
			}
		});
        setClickData(this);
        // Fetches the types for the type picker in the background; getQnTokenData is started here
        // too, before any upload can run.
        getTypeData();
        getQnTokenData();
        // A CompoundButton keeps one change listener, so this registration replaces the one above;
        // both set the same two fields.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                checkTag = checked;
                if (checked) {
                    is_invoice = "1";
                } else {
                    is_invoice = "0";
                }
            }
        });
        // Returning true consumes the long press, so the tap listener below does not also start
        // playback.
        audioRela.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDelDialogs();
                return true;
            }
        });
        audioRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // isplay is the only guard: a tap while audio plays just shows a toast instead
                    // of starting a second player.
                    if (isplay == false) {
                        isplay = true;
                        // Resetting count makes the animation start at the first frame.
                        count = 0;
                        showVoiceImg(audioImg);
                        // A new player is made for each playback and released in onCompletion.
                        MediaPlayer mPlayer = new MediaPlayer();
                        mPlayer.reset();
                        SysPrintUtil.pt("播放的文件路径为", Environment.getExternalStorageDirectory() + filePath);
                        mPlayer.setDataSource(Environment.getExternalStorageDirectory() + filePath);
                        // On completion, clearing isplay ends the animation thread's loop, and am3
                        // restores the still icon.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                isplay = false;
                                player.release();
                                audioImg.setBackgroundResource(R.drawable.am3);
                            }
                        });
                        mPlayer.prepare();
                        mPlayer.start();
                    } else {
                        Toast.makeText(context, "正在进行播放~~", Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    // If the file cannot be read or prepared, the same reset as completion runs,
                    // so the next tap can try again.
                    isplay = false;
                    audioImg.setBackgroundResource(R.drawable.am3);
                }
            }
        });
    }
    /**
     * 播放语音图片
     * @param img
     */
	public void showVoiceImg(final ImageView img) {
		// Ticks the animation from a background thread and posts to vHandler, because the view may
		// only be changed on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// isplay is read once per loop, so after playback ends up to one more message may
				// be posted; vHandler ignores its frame.
				while (isplay) {
					Message message = new Message();
					try {

						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					message.obj = img;
					// Each message carries the same ImageView, which vHandler casts back from
					// msg.obj.
					vHandler.sendMessage(message);
				}
			}
		}).start();

	}

    @Override
    public void onRecord(String filepath, long time) {
        // Clearing first keeps one recording at most; a new recording replaces the old one.
        audioList.clear();
        filePath = filepath;
        // Takes the text after the last '/', so "/rec/a1.amr" gives "a1.amr"; the upload later
        // rebuilds the local path as Configs.AUDIO_FILE_PATH plus this name.
        String fileName = filepath.substring(
                filepath.lastIndexOf("/") + 1, filepath.length());
        SysPrintUtil.pt("播放的文件路径为1111", filePath+"文件名==="+fileName);
        if (!filePath.equals("")) {// 取消的录音路径为空，不进上传列表
            audioList.add(new AudioUrlBean(fileName));
            audioBtn.setVisibility(View.GONE);
            audioLinear.setVisibility(View.GONE);
            audioRela.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives picker results: types 1 to 4 store the chosen PosBean, and type 100 rebuilds the
     * chosen types from condList.
     */
    @Override
    public void getClickBean(PosBean posBean, int type) {
        if (type == 1) {
            posBean1 = posBean;
        } else if (type == 2) {
            posBean2 = posBean;
        } else if (type == 3) {
            posBean3 = posBean;
        } else if (type == 4) {
            posBean4 = posBean;
        } else if (type == 100) {
            // Both lists are rebuilt from scratch, so a type that is no longer marked drops out.
            nameList.clear();
            idList.clear();
            // When condList is null or empty, typeIdStr and the shown text keep their old values.
            if (condList != null && condList.size() > 0) {
                for (int i = 0; i < condList.size(); i++) {
                    ScreenTypeBean bean = condList.get(i);
                    // idList and nameList are filled together, so they share index order and
                    // length.
                    if (bean.isClick) {
                        idList.add(bean.id);
                        nameList.add(bean.child_name);
                    }
                }
                // Each entry gets a trailing comma that is cut off below; ids "3" and "7" give
                // "3,7", and no marked types give "".
                StringBuffer idBuffer = new StringBuffer();
                StringBuffer nameBuffer = new StringBuffer();
                for (int i = 0; i < idList.size(); i++) {
                    idBuffer.append(idList.get(i) + ",");
                    nameBuffer.append(nameList.get(i) + ",");
                }
                typeIdStr = idBuffer.length() > 0 ? idBuffer.substring(0, idBuffer.length() - 1) : "";
                typeText.setText(nameBuffer.length() > 0 ? nameBuffer.substring(0, nameBuffer.length() - 1) : "");
            }
        }
    }

    /**
     * Dispatches the header buttons, the map and budget screens, the time pickers and the type
     * picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.overall_demand_release_activity_addr_img:
                // Request code 210 is matched in onActivityResult, which reads the "addr" extra
                // into the location field.
                Intent mapIntent = new Intent(context, MapActivity.class);
                startActivityForResult(mapIntent,210);
                break;
            case R.id.head_right:
                // Budget (ysStr) and the type text are read but not checked; only the fields
                // tested below stop a submit.
                String titleStr = titleEdit.getText().toString().trim();
                String startTimeStr = startTimeText.getText().toString().trim();
                String endTimeStr = endTimeText.getText().toString().trim();
                String locStr = locationEdit.getText().toString().trim();
                String ysStr = ysEdit.getText().toString().trim();
                String phoneStr = phoneEdit.getText().toString().trim();
                typeText.getText().toString().trim();
                String xqStr = xqEdit.getText().toString().trim();
                String ttStr = ttEdit.getText().toString().trim();

                // All three times go through TimeUtil.getTime, so they compare as numbers; a start
                // equal to now counts as too early.
                long startT = TimeUtil.getTime(startTimeStr);
                long endT = TimeUtil.getTime(endTimeStr);
                long currT = TimeUtil.getTime(TimeUtil.getCurrTime2());
                // Checks run in this order and the first failure shows its toast and stops the
                // submit, so a user sees one error at a time.
                if (titleStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.title_null), 0);
                } else if (startT <= currT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.start_error), 0);
                } else if (endT <= currT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.end_error), 0);
                } else if (endT <= startT) {
                    ToastUtil.showToast(context, getResources().getString(R.string.time_error), 0);
                } else if (locStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.address_null), 0);
                } else if (phoneStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_null), 0);
                } else if (xqStr.equals("")) {
                    ToastUtil.showToast(context, getResources().getString(R.string.xuqiu_null), 0);
                } else if(checkTag && ttStr.equals("")){
                    ToastUtil.showToast(context, getResources().getString(R.string.invoice_title_null), 0);
                }else if (!CheckFormatUtil.checkPhone(phoneStr)) {
                    ToastUtil.showToast(context, getResources().getString(R.string.phone_error), 0);
                }else {
                    // 图片和语音都存好后才发布，有一个没存上就不发
                    final UploadsDone uploads = UploadsDone.publishing(context, compressImgList.size() + audioList.size(), new Runnable() {
                        @Override
                        public void run() {
                            getReleaseMCDemandData(typeIdStr, titleStr, startTimeStr, endTimeStr, phoneStr, ysStr, locStr, xqStr,is_invoice,ttStr);
                        }
                    });
			         if(compressImgList != null && compressImgList.size()>0){
				        for(int i=0;i<compressImgList.size();i++){
                             // The local file is Configs.IMG_FILE_PATH plus the stored name, and
                             // the upload key is that same name, so the key in image_urls matches
                             // the stored object.
                             String mFileName=Configs.IMG_FILE_PATH + compressImgList.get(i).url;
                             String Name=compressImgList.get(i).url;
                             SysPrintUtil.pt("播放的文件路径为22222", mFileName+"======="+mFileName.substring(mFileName.lastIndexOf("/")+1,mFileName.length()));

                             // The last argument passes no upload options, and the callback runs
                             // once per file with that file's ResponseInfo.
                             uploadManager.put(mFileName, Name, token,
                                     new UpCompletionHandler() {
                                         @Override
                                         public void complete(String key, ResponseInfo info,
                                                              JSONObject res) {
                                             Log.i("qiniu=======", key + ",\r\n "
                                                     + info + ",\r\n "
                                                     + res);
                                             // Each result, success or not, goes to uploads so it
                                             // can decide whether to publish.
                                             uploads.complete(info);

                                             }
                                     }, null);
			         }
		         }
                // Uploads the recording, at most one, under its file name as the key, in the same
                // way as the photos.
                if(audioList != null && audioList.size()>0){
                    for (int i = 0; i <audioList.size();i++){
                        String mFileName=Configs.AUDIO_FILE_PATH + audioList.get(i).url;
                        String Name=audioList.get(i).url;
                        SysPrintUtil.pt("播放的文件路径为22222", mFileName+"======="+mFileName.substring(mFileName.lastIndexOf("/")+1,mFileName.length()));

                        uploadManager.put(mFileName, Name, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                         JSONObject res) {
                                        Log.i("qiniu=======", key + ",\r\n "
                                                + info + ",\r\n "
                                                + res);
                                        uploads.complete(info);

                                    }
                                }, null);
                    }
                }
                // Serialises the beans whose url values are the keys just used, and assigns them
                // before the publish can run, since getReleaseMCDemandData reads these fields.
                Gson gson = new Gson();
                image_urls = gson.toJson(compressImgList);
                file_urls = gson.toJson(audioList);
                // Called after every put has been queued; with no photos and no recording, this is
                // the call that leads to the runnable.
                uploads.sendIfNothingToUpload();
                }
                break;
            case R.id.release_mc_demand_activity_start_time_rela:
                // chooseTag and the tag passed to initPopWindow4 mark which of the two time texts
                // the picker fills.
                chooseTag = 1;
                initPopWindow4(v, startTimeText, 1);
                endDate.setDate(yPicker.getValue(), mPicker.getValue(), dPicker.getValue());
                setCurrentItem(startDate);
                break;

            case R.id.release_mc_demand_activity_end_time_rela:
                chooseTag = 2;
                initPopWindow4(v, endTimeText, 2);
                endDate.setDate(yPicker.getValue(), mPicker.getValue(), dPicker.getValue());
                setCurrentItem(startDate);
                break;

            case R.id.release_mc_demand_activity_ys_rela:
                // Request code 200 is matched in onActivityResult, which reads the "num" extra
                // into the budget field.
                Intent it2 = new Intent(context, BudgetActivity.class);
                startActivityForResult(it2, 200);
                break;

            case R.id.release_mc_demand_activity_type:
                // typeList is null until getTypeData succeeds, so a tap before then or after an
                // empty reply only shows a toast.
                if (typeList != null && typeList.size() > 0) {
                    initPopWindow2(v,typeList);
                } else {
                    ToastUtil.showToast(context, getResources().getString(R.string.no_type_c), 0);
                }

                break;
        }
    }

    /**
     * Fills the budget and location from their screens, and adds a photo from the camera or the
     * gallery.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 200) {
            if (resultCode == 100 && data != null) {
                String str = data.getStringExtra("num");
                ysEdit.setText(str);
            }
        }else if(requestCode == 210){
            // Only result code 220 from the map screen carries an address; other results leave the
            // field unchanged.
            if (resultCode == 220 && data != null) {
                String str = data.getStringExtra("addr");
                locationEdit.setText(str);
            }
        }

        // Camera and gallery results are checked again here, after the first if chain.
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    // The camera result is used only when RESULT_OK comes with null data, and the
                    // photo is read from cameraUri.
                    if (data == null) {
                        UriToFilePath.getFilePath(this, cameraUri);
                        picpath = SysUtils.uriToPath(context, cameraUri);
                        setImglayout();
                    }
                }
                break;

            case 102:
                // The gallery result is used whenever data is present, whatever the result code;
                // its Uri becomes picpath before setImglayout.
                if (data != null) {
                    UriToFilePath.getFilePath(this, data.getData());
                    picpath = SysUtils.uriToPath(context, data.getData());
                    setImglayout();
                }
                break;
        }
        // super runs last, after this screen has handled its own request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提交主持人需求
     */
    private void getReleaseMCDemandData(final String compere_type, final String title, final String start_time, final String end_time,
                                        final String mobile, final String wed_budget, final String wed_address, final String bz,
                                        final String is_invoice, final String invoice_title) {
        // The progress dialog shown here is dismissed by mnhandler whatever the outcome.
        dialog = new DialogShowUtil(context, getResources().getString(R.string.up_data));
        dialog.dialogShow();
        // The blocking HTTP call runs on its own thread; the outcome goes back as msg.what 1001
        // for success, 1002 for a refusal and 1003 for an exception.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                try {
                    list.add(new Parameter("type", "58"));
                    list.add(new Parameter("user_id", userBean.user_id));
                    list.add(new Parameter("compere_type",compere_type));
                    // Only title, address and requirement text are URL-encoded; the other values,
                    // including the invoice title and the two JSON lists, are sent as they are.
                    list.add(new Parameter("title",URLEncoder.encode(title, "UTF-8")));
                    list.add(new Parameter("start_time",start_time));
                    list.add(new Parameter("end_time",end_time));
                    list.add(new Parameter("mobile",mobile));
                    list.add(new Parameter("wed_budget",wed_budget));
                    list.add(new Parameter("wed_address",URLEncoder.encode(wed_address, "UTF-8")));
                    list.add(new Parameter("bz",URLEncoder.encode(bz, "UTF-8")));
                    list.add(new Parameter("is_invoice",is_invoice));
                    list.add(new Parameter("invoice_title",invoice_title));
                    list.add(new Parameter("image_urls",image_urls));
                    list.add(new Parameter("file_urls",file_urls));
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this catch is not
                    // expected to run.
                    e.printStackTrace();
                }
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    resultBean = JsonUtil.getYzCode(jsonData);
                    // Only code "100" counts as success; a null parse or any other code becomes
                    // 1002.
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
                // One message is sent for every outcome, so the dialog is always dismissed.
                mnhandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Main-thread side of the publish request: it closes the dialog, then finishes on success or
     * shows why it failed.
     */
    private Handler mnhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (dialog != null) {
                dialog.dialogDismiss();
            }
            switch (msg.what) {
                case 1001://成功
                    ToastUtil.showToast(context, getResources().getString(R.string.fb_success), 0);
                    finish();
                    break;

                case 1002:
                    // Shows the server's own message from the parsed reply.
                    ToastUtil.showToast(context, resultBean.message, 0);
                    break;

                case 1003:
                    // An exception is reported as a network error when there is no connection and
                    // as a data error otherwise.
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                    }
                    break;
            }
        }

    };

    /**
     * Loads the type choices; typeList is assigned on the worker thread and read later when the
     * type row is tapped.
     */
    private void getTypeData() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "33"));
                list.add(new Parameter("foreign_type", "4"));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // An empty or unparsable list becomes 1002, which mchandler ignores, so the
                    // type row later shows the no-types toast.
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
     * Only exceptions produce a toast here; success needs no UI because the type row reads
     * typeList when tapped.
     */
    private Handler mchandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                    }
                    break;
            }
        }

    };
    /**
     * Bottom dialog for deleting the recording, opened by a long press on the playback row.
     */
    public void showDelDialogs() {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_del_dialog, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        // Reuses the dialog's first text view for the delete-voice label.
        TextView textView = (TextView) dialog.findViewById(R.id.camera);
        textView.setText(getResources().getString(R.string.del_yy));
        // The "album" view acts as the delete button: it clears filePath and audioList and shows
        // the record button again, so the next submit uploads no audio.
        dialog.findViewById(R.id.album).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        filePath = "";
                        audioList.clear();
                        audioBtn.setVisibility(View.VISIBLE);
                        audioLinear.setVisibility(View.VISIBLE);
                        audioRela.setVisibility(View.GONE);
                    }
                });
        // The back view closes the dialog without changing the recording.
        dialog.findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        // Sets the window animation after show(), using the same style the dialog was built with.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_more_style);
    }

}
