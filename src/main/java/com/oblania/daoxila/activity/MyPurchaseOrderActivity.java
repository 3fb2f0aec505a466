/*
 * Shows the logged-in user's purchase orders in a pull-to-refresh list and lets the user submit a
 * request with a reason and photos for a selected order. Order pages are fetched on a worker
 * thread that posts type "52" parameters, and the parsed result goes to mchandler, which fills or
 * extends the adapter depending on isLoad. Camera and gallery results come back through
 * onActivityResult and are routed either to filePathCallback or to the popup's image area.
 * Submitting from the popup first uploads each compressed image with the Qiniu UploadManager, then
 * posts a type "77" request whose outcome cnhandler reports as a toast.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.MyPurchaseOrRentalOrderAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.OrderStatBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.impl.FilePathCallback;
import com.oblania.daoxila.impl.UriCallBack;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.SysUtils;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UploadsDone;
import com.oblania.daoxila.utils.UriToFilePath;
import com.oblania.daoxila.utils.UserInfoUtil;
import com.oblania.daoxila.view.XListView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.oblania.daoxila.utils.ServerUrl;
import com.qiniu.android.storage.Zone;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own click listener for the header, as the XListView refresh and load-more
 * listener, and as the UriCallBack through which the adapter hands over the Uri a camera capture
 * will be written to.
 */
public class MyPurchaseOrderActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, UriCallBack {
    private static final String TAG = "MyPurchaseOrderActivity";
    private Context context;
    private LinearLayout headLeft;//返回布局
    private LinearLayout progressLinear; //加载进度布局
    private TextView headTitle;// 头部标题
    private LinearLayout headRight;//头部右侧布局
    private XListView listView;
    private List<OrderStatBean> orderStatList;// 订单状态列表
    private MyPurchaseOrRentalOrderAdapter adapter;
    private UserBean userBean;
    /**
     * One-based page number sent with each list request; reset to 1 on refresh and resume, raised
     * by one on load-more.
     */
    private int page = 1;
    /**
     * Page size sent to the server; mchandler compares result counts with the literal 10, so both
     * must change together.
     */
    private String size = "10";
    /**
     * True while a load-more request is in flight, so the adapter receives rows as an addition,
     * and a failed load can undo the page increment.
     */
    private boolean isLoad = false;
    /**
     * order_type, order_status and type come from the launching Intent; the first two filter the
     * list request, and type equal to "pay" changes back navigation.
     */
    private String order_type = "";
    private String order_status = "";
    private String type = "";
    /**
     * Parsed response of the submit request, written from its worker thread.
     */
    private BaseBean result;
    private UploadManager uploadManager;
    /**
     * Receives the local path of a photo taken or picked with the CAMERA or GALLEY request codes,
     * so it has to be set through setFilePathCallback before such a result arrives.
     */
    private FilePathCallback filePathCallback;
    public static final int CAMERA = 0x65; //拍照
    public static final int GALLEY = 0x66; //图库
    /**
     * Target Uri of a camera capture; when the camera returns no Intent data, the photo path is
     * derived from here.
     */
    private Uri cameraUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_purchase_order);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        // The order list is not fetched here; onResume runs right after onCreate and loads page 1.
        initView();
    }

    protected void initView() {
        //初始化七牛云
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)  //分片上传时，每片的大小
                .putThreshhold(512 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .recorder(null)  // recorder分片上传时，已上传片记录器
                .recorder(null, new KeyGenerator() { // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                    // The chunk-record key is the bare file name, ignoring the upload key and the
                    // folder.
                    @Override
                    public String gen(String key, File file) {
                        return file.getName();
                    }
                })
                .zone(Zone.zone0).urlConverter(ServerUrl.QINIU) // 设置区域
                .build();
        // One uploadManager is built per activity and reused for every image uploaded from the
        // popup.
        uploadManager = new UploadManager(config);
        userBean = UserInfoUtil.getUserInfo(context);
        if (getIntent() != null) {
            order_type = getIntent().getStringExtra("order_type");
            order_status = getIntent().getStringExtra("order_status");
            type = getIntent().getStringExtra("type");
        }
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.my_purchase_order));
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRight.setVisibility(View.GONE);
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        progressLinear.setVisibility(View.VISIBLE);
        listView = (XListView) findViewById(R.id.ptr_my_purchase_order);
        // Load-more stays off until a full page of 10 arrives, so an empty or short first page
        // never offers more.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new MyPurchaseOrRentalOrderAdapter(MyPurchaseOrderActivity.this, 1);
        listView.setAdapter(adapter);
        // Registering this activity lets the adapter pass the camera output Uri back through
        // getUriData.
        adapter.setUriCallBack(this);
        headLeft.setOnClickListener(this);
        // getQnTokenData runs once per creation; the popup's uploads later pass the token field to
        // uploadManager.put.
        getQnTokenData();
    }

    /**
     * Created on the main thread and bound to its looper, so the worker thread in getOrderStatData
     * can hand results over without touching views itself.
     */
    private Handler mchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every outcome first hides the progress view and ends any refresh or load-more
            // animation.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            // msg.obj stays null for code 1003, since the worker sets no object when the request
            // throws.
            orderStatList = (List<OrderStatBean>) msg.obj;
            switch (msg.what) {
                case 1001:
                    // Fewer than 10 rows marks the last page: 7 rows disables load-more, while
                    // exactly 10 keeps it on even if the next page turns out empty, which then
                    // arrives as 1002.
                    if (orderStatList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    adapter.addList(orderStatList, isLoad, order_type, order_status);
                    adapter.notifyDataSetChanged();
                    break;
                case 1002:
                    listView.setPullLoadEnable(false);
                    // On load-more the shown rows are left alone and only a toast appears; on
                    // refresh the empty result is still passed to the adapter with isLoad false.
                    if (isLoad) {
                        ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                    } else {
                        adapter.addList(orderStatList, isLoad, order_type, order_status);
                        adapter.notifyDataSetChanged();
                        ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                    }
                    break;
                case 1003:
                    // Undoes the increment from onLoadMore so the next attempt asks for the same
                    // page: a failed request for page 3 sets page back to 2, and the next
                    // load-more retries 3.
                    if (isLoad) {
                        page--;
                    }
                    // The toast tells a missing connection apart from a server or parsing failure.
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
     * Reports the outcome of getThData: 1001 for a response code of "100", 1002 for any other or
     * null response, 1003 when the request throws.
     */
    private Handler cnhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.th_success), Toast.LENGTH_SHORT);
                    break;
                case 1002:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.th_fail), Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //点击事件
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                // A null type counts as not "pay", so the activity just finishes; with "pay" it
                // opens MainActivity, passes type along and stays in place itself.
                if (!(null != type && type.equals("pay"))) {
                    finish();
                } else {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1 and tells the adapter the rows are not an addition.
        isLoad = false;
        page = 1;
        getOrderStatData();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request; mchandler lowers it again if the request throws.
        isLoad = true;
        page++;
        getOrderStatData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the activity returns to the foreground, including the first
        // start.
        isLoad = false;
        page = 1;
        getOrderStatData();
    }

    @Override
    public void getUriData(Uri uri) {
        // Kept for the camera cases in onActivityResult.
        cameraUri = uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAMERA:
                // Only a null Intent is handled; the path is then derived from cameraUri rather
                // than from the returned data.
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        UriToFilePath.getFilePath(this, cameraUri);
                        picpath = SysUtils.uriToPath(context, cameraUri);
                        // The path is handed to filePathCallback, which must already be set.
                        filePathCallback.getFilePath(picpath);
                    }

                }

                break;
            case GALLEY:
                // A cancelled pick normally returns no data, so nothing happens; resultCode is not
                // checked here.
                if (data != null) {
                    //从相册点击某一图片后返回
                    UriToFilePath.getFilePath(this, data.getData());
                    picpath = SysUtils.uriToPath(context, data.getData());
                    filePathCallback.getFilePath(picpath);
                }
                break;
            // Codes 103 and 104 repeat the camera and gallery handling for the popup, putting the
            // new picture into its image area through setImglayout instead of calling
            // filePathCallback.
            case 103:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        UriToFilePath.getFilePath(this, cameraUri);
                        picpath = SysUtils.uriToPath(context, cameraUri);
                        setImglayout();
                    }
                }
                break;
            case 104:
                if (data != null) {
                    //从相册点击某一图片后返回
                    UriToFilePath.getFilePath(this, data.getData());
                    picpath = SysUtils.uriToPath(context, data.getData());
                    setImglayout();
                }
                break;
            case 220:
                // Code 220 returns selected order lines; their op_produce_type_id values are
                // joined with commas, e.g. ids 4 and 9 give "4,9,", trimmed to "4,9", and the
                // popup opens for the first line's order_id.
                if (data != null) {
                    List<OrderStatBean> list = (List<OrderStatBean>) data.getSerializableExtra("list");
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < list.size(); i++) {
                        sb.append(list.get(i).op_produce_type_id + ",");
                    }
                    String op_produce_type_id = sb.substring(0, sb.length() - 1);
                    initPopWindow2(headLeft, list.get(0).order_id, op_produce_type_id);
                }
                break;
        }
        // The superclass sees every result, whether or not a case above matched it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 获取订单状态数据
    private void getOrderStatData() {
        // The request runs off the main thread; page and the filter fields are read when the
        // thread runs, not when it is started.
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                // 录入参数
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "52"));
                list.add(new Parameter("user_id", userBean.user_id));
                list.add(new Parameter("page", page + ""));
                list.add(new Parameter("size", size));
                list.add(new Parameter("order_type", order_type));
                list.add(new Parameter("order_status", order_status));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    List<OrderStatBean> data = JsonUtil.getOrderStatData(jsonData);
                    msg.obj = data;
                    // A null parse result and an empty list both map to 1002, with msg.obj still
                    // carrying the result.
                    if (null != data && data.size() > 0) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    // Any exception, network or parsing, becomes 1003.
                    msg.what = 1003;
                }
                // Each path sends exactly one message.
                mchandler.sendMessage(msg);
            }
        }).start();
    }

    public void initPopWindow2(View v, final String order_id, final String op_produce_type_id) {
        View view2 = LayoutInflater.from(context).inflate(R.layout.th_view, null);
        final EditText yyEdit = (EditText) view2.findViewById(R.id.zc_view_yy_edit);
        TextView cancelBtn = (TextView) view2.findViewById(R.id.zc_view_cancel);
        TextView sureBtn = (TextView) view2.findViewById(R.id.zc_view_sure);
        // imglist is cleared so photos chosen in an earlier popup do not carry over.
        imglist.clear();
        addImg(context, view2);
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(view2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // 设置contentView
        popupWindow.setContentView(view2);
        // The popup fills the window and takes focus, so it receives key and touch input while
        // open.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        view2.setFocusable(true);
        view2.setFocusableInTouchMode(true);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a reason of only spaces counts as empty.
                final String content = yyEdit.getText().toString().trim();
                if (content.equals("")) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.zc_content_null), Toast.LENGTH_SHORT);
                } else {
                    // At least one compressed image is required; without one only a toast is shown
                    // and nothing is uploaded.
                    if (null != compressImgList && compressImgList.size() > 0) {
                        Gson gson = new GsonBuilder().create();
                        // The image list is serialized before any upload starts, and this JSON,
                        // not the upload responses, is what getThData sends as image_urls.
                        final String image_urls = gson.toJson(compressImgList);
                        // UploadsDone gets the number of images plus two actions: the first
                        // submits the request through getThData, the second shows the failure
                        // toast; every upload's completion reports its ResponseInfo to it.
                        final UploadsDone uploads = new UploadsDone(compressImgList.size(), new Runnable() {
                            @Override
                            public void run() {
                                getThData(image_urls, content, order_id, op_produce_type_id);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(context, context.getResources().getString(R.string.th_fail), Toast.LENGTH_SHORT);
                            }
                        });
                        //上传图片七牛云服务器
                        for (int i = 0; i < compressImgList.size(); i++) {
                            // The local file is the Configs image folder joined with the entry's
                            // url, while the url alone is the key the file is stored under.
                            String mFileName = Configs.IMG_FILE_PATH + compressImgList.get(i).url;
                            SysPrintUtil.pt("播放的文件路径为22222", mFileName + "=======" + mFileName.substring(mFileName.lastIndexOf("/") + 1,
                                    mFileName.length()));
                            // put is asynchronous; complete runs later for each file, whether the
                            // upload succeeded or not.
                            uploadManager.put(mFileName, compressImgList.get(i).url, token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    Log.i("qiniu=======", key + ",\r\n " + info + ",\r\n " + res);
                                    uploads.complete(info);
                                }
                            }, null);
                        }
                        // The popup closes as soon as the uploads are started, without waiting for
                        // them.
                        if (null != popupWindow) {
                            popupWindow.dismiss();
                        }
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.zc_img_null), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        //点击弹窗布局时关闭弹窗
        view2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != popupWindow) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    // 提交申请数据
    private void getThData(final String image_urls, final String content, final String order_id,
                           final String op_produce_type_id) {
        // Submits on a worker thread; the type "77" parameter selects this request on the server.
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                // 录入参数
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "77"));
                list.add(new Parameter("order_id", order_id));
                list.add(new Parameter("op_produce_type_id", op_produce_type_id));
                list.add(new Parameter("image_urls", image_urls));
                list.add(new Parameter("content", content));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    result = JsonUtil.getYzCode(jsonData);
                    // Only a response code of exactly "100" counts as success.
                    if (null != result && result.code.equals("100")) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                cnhandler.sendMessage(msg);
            }
        }).start();
    }

    public void setFilePathCallback(FilePathCallback filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rule as the header's back button and always consumes the event;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!(null != type && type.equals("pay"))) {
                finish();
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
