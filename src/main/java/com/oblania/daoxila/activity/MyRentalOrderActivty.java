/*
 * Shows the signed-in user's rental orders in a pull-to-refresh list and lets the user file an
 * application with a written reason and photos for chosen order items. The order list is fetched
 * page by page on a worker thread and posted to mchandler, which updates the adapter and the
 * paging state on the main thread. A submission starts with result code 230, opens a popup,
 * uploads each compressed image to Qiniu, and once the uploads are reported sends the form on
 * another worker thread whose outcome cnhandler shows as a toast. The page and isLoad fields are
 * shared between the list callbacks and mchandler, so a failed load-more rolls the page back.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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

/**租借订单列表
 */
public class MyRentalOrderActivty extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,UriCallBack {
    private static final String TAG = "MyRentalOrderActivty";
    private Context context;
    /**是否是加载更多**/
    private boolean isLoad=false;
    /**第几页**/
    private int page=1;
    /**每页多少条**/
    private String size="10";
    /**头部部件**/
    private TextView headTitle;
    private LinearLayout headLeft,headRight;
    /**加载进度**/
    private LinearLayout progressLinear;
    /**订单列表数据**/
    /**列表**/
    private XListView listView;
    private MyPurchaseOrRentalOrderAdapter adapter;
    /**订单状态**/
    private String order_type="";
    private String order_status="";
    /**
     * Extra from the starting intent; when it equals "pay", leaving this screen opens MainActivity
     * instead of simply finishing.
     */
    private String type="";
    /**返回数据**/
    private BaseBean result;
    /**选择图片addImg(Context mContext,View layout)**/
    public static final int CAMERA=101;			//照相
    public static final int GALLEY=102;			//相册
    /**
     * Set through getUriData before the camera is launched; the camera result cases read the photo
     * from this Uri because they only run when the returned intent is null.
     */
    private Uri cameraUri;
    /**图片处理接口**/
    private FilePathCallback filePathCallback;
    /**七牛上传参数**/
    private UploadManager uploadManager;
    /**用户参数**/
    private UserBean userBean;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_rental_order);
        ExitApplication.getInstance().addActivity(this);
        context=this;
        initView();
    }

    /**
     * Builds the Qiniu upload manager first, because the popup's submit handler uses it later, and
     * then reads the filter extras that every list request sends. Load-more stays off until a full
     * first page arrives, and the token fetch and the first order request are both started here.
     */
    protected void initView() {
        /**上传七牛参数**/
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)        //分片上传时，每片的大小
                .putThreshhold(512 * 1024)    //启用分片上传阀值
                .connectTimeout(10)           //链接超时，单位秒
                .responseTimeout(60)          //服务器响应超时，单位秒
                .recorder(null)               //recorder分片上传时，已上传片记录器
                .recorder(null, new KeyGenerator() {        //keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                    // Upload records are keyed by the bare file name, so two files with the same
                    // name in different folders share one resume record.
                    public String gen(String key, File file) {
                        return file.getName();
                    }
                }).zone(Zone.zone0).urlConverter(ServerUrl.QINIU) //设置区域，指定不同区域的上传域名、备用域名、备用IP
                .build();
        uploadManager = new UploadManager(config);
        // getStringExtra returns null for an absent extra, so order_type, order_status and type
        // can each be null and are sent or compared as such.
        if(getIntent()!=null){
            order_type=getIntent().getStringExtra("order_type");
            order_status=getIntent().getStringExtra("order_status");
            type=getIntent().getStringExtra("type");
        }
        userBean=UserInfoUtil.getUserInfo(context);
        headLeft= (LinearLayout) findViewById(R.id.head_left);
        headTitle= (TextView) findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.my_rental_order));
        headRight= (LinearLayout) findViewById(R.id.head_right);
        headRight.setVisibility(View.GONE);
        progressLinear= (LinearLayout) findViewById(R.id.progress_linear);
        progressLinear.setVisibility(View.VISIBLE);
        listView= (XListView) findViewById(R.id.ptr_my_rental_order);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter=new MyPurchaseOrRentalOrderAdapter(context,2);
        listView.setAdapter(adapter);
        adapter.setUriCallBack(this);
        headLeft.setOnClickListener(this);
        getQnTokenData();
        getOrderStatData();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                // The same rule as the hardware back key in onKeyDown: coming from a payment goes
                // to MainActivity with the type extra, and otherwise the screen just closes.
                if(type!=null&&type.equals("pay")){
                    Intent intent=new Intent(context,MainActivity.class);
                    intent.putExtra("type",type);
                    startActivity(intent);
                }else{
                    finish();
                }
                break;
        }
    }
    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 and clears the load-more flag, so the adapter
        // replaces its rows instead of appending.
        isLoad=false;
        page=1;
        getOrderStatData();
    }
    @Override
    public void onLoadMore() {
        isLoad=true;
        // The page is advanced before the request; if the request fails, mchandler's 1003 case
        // steps it back so the same page is asked for again next time.
        page++;
        getOrderStatData();
    }
    /**
     * UriCallBack hook given to the adapter, which passes the camera output Uri here before taking
     * a photo.
     */
    public void getUriData(Uri uri){
        cameraUri=uri;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CAMERA: // 照相
                // A null result intent is what marks the photo as written to cameraUri, so the
                // path is resolved from that Uri and handed to filePathCallback; filePathCallback
                // must have been set beforehand or this throws.
                if (resultCode == RESULT_OK && data==null) {
                    UriToFilePath.getFilePath(this,cameraUri);
                    picpath=SysUtils.uriToPath(context,cameraUri);
                    filePathCallback.getFilePath(picpath);
                }
                break;
            case GALLEY:// 相册
                // Gallery picks carry the chosen image in data.getData(); resultCode is not
                // checked, so only a null intent skips this case.
                if (data != null) {
                    UriToFilePath.getFilePath(this,data.getData());
                    picpath=SysUtils.uriToPath(context,data.getData());
                    filePathCallback.getFilePath(picpath);
                }
                break;
            // Codes 103 and 104 mirror camera and gallery but feed the picked image into the
            // popup's image area through setImglayout instead of filePathCallback.
            case 103: // 照相
                if (resultCode == RESULT_OK && data==null) {
                    UriToFilePath.getFilePath(this,cameraUri);
                    picpath=SysUtils.uriToPath(context,cameraUri);
                    setImglayout();
                }
                break;
            case 104:// 相册
                if(data!=null){
                    UriToFilePath.getFilePath(this,data.getData());
                    picpath=SysUtils.uriToPath(context,data.getData());
                    SysPrintUtil.pt("获取到的文件路径为",picpath);
                    setImglayout();
                }
                break;
            case 230:
                if(data!=null){
                    // Joins the op_produce_type_id of every returned item with commas and drops
                    // the final comma, e.g. ids 5 and 7 give "5,7," then "5,7"; the order id is
                    // taken from the first item only.
                    List<OrderStatBean> list=(List<OrderStatBean>) data.getSerializableExtra("list");
                    StringBuffer idBuffer=new StringBuffer();
                    for (int i = 0; i <list.size() ; i++) {
                        idBuffer.append(list.get(i).op_produce_type_id+",");
                    }
                    String op_produce_type_id=idBuffer.substring(0,idBuffer.length()-1);
                    initPopWindow2(headLeft,list.get(0).order_id,op_produce_type_id);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Created as a field on the main thread, so its messages run on the UI thread where the views
     * below may be touched.
     */
    private Handler mchandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            List<OrderStatBean> orderStatList=(List<OrderStatBean>) msg.obj;
            // The local isLoad comes from the request snapshot in arg1, not from the field, so a
            // newer refresh or load-more cannot change how this reply is applied.
            boolean isLoad=msg.arg1==1;
            // Every reply, whether success, empty or error, hides the spinner and ends both the
            // refresh and load-more animations before the case switch.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            switch (msg.what){
                case 1001:
                    // A page shorter than 10 rows is taken as the last one, e.g. 7 rows turns
                    // load-more off and exactly 10 leaves it on; 10 matches the size parameter
                    // sent with the request.
                    if (orderStatList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    adapter.addList(orderStatList, isLoad,order_type,order_status);
                    adapter.notifyDataSetChanged();
                    break;
                case 1002:
                    listView.setPullLoadEnable(false);
                    // An empty page during load-more keeps the current rows and only says there is
                    // no more; an empty first page is still passed to the adapter so the rows
                    // shown follow the empty result.
                    if(isLoad){
                        ToastUtil.showToast(context,getResources().getString(R.string.no_more_data),0);
                    }else{
                        adapter.addList(orderStatList, isLoad,order_type,order_status);
                        adapter.notifyDataSetChanged();
                        ToastUtil.showToast(context,getResources().getString(R.string.no_data),0);
                    }
                    break;
                case 1003:
                    // Undoes the increment from onLoadMore, e.g. a failed request for page 3
                    // leaves page at 2; a refresh already set page to 1 and is not changed.
                    if(isLoad&&page>1){
                        page--;
                    }
                    // A failure is shown as a network error when there is no connection, and as a
                    // data error otherwise, including on parse failure.
                    if(!NetworkCheckUtil.isNetworkConnected(context)){
                        ToastUtil.showToast(context,getResources().getString(R.string.network_error),0);
                    }else {
                        ToastUtil.showToast(context,getResources().getString(R.string.data_error),0);
                    }
                    break;
            }
        }
    };
    /**得到订单列表数据**/
    private void getOrderStatData() {
        // Copies isLoad and page before starting the thread so the request and its reply match
        // even if the user refreshes or scrolls again while it runs.
        final boolean requestIsLoad=isLoad;
        final int requestPage=page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg=new Message();
                List<Parameter> list=new ArrayList<Parameter>();
                list.add(new Parameter("type","52"));
                list.add(new Parameter("user_id",userBean.user_id));
                list.add(new Parameter("page",""+requestPage));
                list.add(new Parameter("size",size));
                list.add(new Parameter("order_type",order_type));
                list.add(new Parameter("order_status",order_status));
                try {
                    String jsonData= SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    List<OrderStatBean> orderStatList=JsonUtil.getOrderStatData(jsonData);
                    msg.obj=orderStatList;
                    // A null or empty parsed list becomes 1002, and any exception from the post or
                    // the parse becomes 1003; either way the message is sent exactly once.
                    if(orderStatList!=null&&orderStatList.size()>0){
                        msg.what=1001;
                    }else{
                        msg.what=1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what=1003;
                }
                // The load flag travels in arg1 as 1 or 0 because the handler has no other way to
                // know which kind of request produced the message.
                msg.arg1=requestIsLoad?1:0;
                mchandler.sendMessage(msg);
            }
        }).start();
    }
    /**填写原因并上传图片的申请弹窗**/
    public void initPopWindow2(View v,final String order_id, final String op_produce_type_id) {
        View view =LayoutInflater.from(context).inflate(R.layout.th_view, null);
        final EditText yyEdit = (EditText) view.findViewById(R.id.zc_view_yy_edit);
        TextView cancelBtn = (TextView) view.findViewById(R.id.zc_view_cancel);
        TextView sureBtn = (TextView) view.findViewById(R.id.zc_view_sure);
        // Clears earlier picks so a new dialog does not carry over images from a previous
        // application before addImg sets up the image area.
        imglist.clear();
        addImg(context, view);
        // A full-screen focusable popup with a background drawable set, so the back key can
        // dismiss it while touches outside are not counted.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: a non-blank reason first, then at least one compressed
                // image; only when both pass do the uploads start.
                final String content = yyEdit.getText().toString().trim();
                if(content.equals("")){
                    ToastUtil.showToast(context,context.getResources().getString(R.string.zc_content_null),0);
                }else if(compressImgList==null||compressImgList.size()<=0){
                    ToastUtil.showToast(context,context.getResources().getString(R.string.zc_img_null),0);
                }else{
                    Gson gson = new GsonBuilder().create();
                    // image_urls is serialized from compressImgList before any upload starts, so
                    // it lists the planned keys whatever each upload's result is.
                    final String image_urls = gson.toJson(compressImgList);
                    // Given the number of uploads to expect, a task that submits the application
                    // and a task that shows the failure toast; each upload callback reports its
                    // ResponseInfo to it.
                    final UploadsDone uploads = new UploadsDone(compressImgList.size(), new Runnable() {
                        @Override
                        public void run() {
                            getThData(image_urls,content,order_id,op_produce_type_id);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(context,context.getResources().getString(R.string.th_fail),0);
                        }
                    });
                    for (int i = 0; i < compressImgList.size(); i++) {
                        // The local file lives under Configs.IMG_FILE_PATH, and its url is also
                        // the storage key, so server key and file name match.
                        final String mFileName = Configs.IMG_FILE_PATH + compressImgList.get(i).url;
                        SysPrintUtil.pt("播放的文件路径为22222", mFileName+"======="+ mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));
                        // Uses the token obtained by getQnTokenData in initView; the callbacks
                        // arrive later, after the popup has been closed.
                        uploadManager.put(mFileName, compressImgList.get(i).url, token,
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        Log.i("qiniu=======", "" + key + ",\r\n "
                                                + info + ",\r\n " + res);
                                        uploads.complete(info);
                                    }
                                }, null);
                    }
                    // The popup closes as soon as the uploads are queued; the outcome is shown by
                    // toasts only.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            }
        });
        // A tap on the root view itself also dismisses, so clicks that reach the background rather
        // than a child close the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
    /**
     * Reports the submission outcome: 1001 success, 1002 a reply that failed or could not be
     * parsed, and 1003 an exception, split into network or data error.
     */
    private Handler cnhandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1001:
                    ToastUtil.showToast(context,context.getResources().getString(R.string.th_success),0);
                    break;
                case 1002:
                    ToastUtil.showToast(context,context.getResources().getString(R.string.th_fail),0);
                    break;
                case 1003:
                    if(!NetworkCheckUtil.isNetworkConnected(context)){
                        ToastUtil.showToast(context,context.getResources().getString(R.string.network_error),0);
                    }else{
                        ToastUtil.showToast(context,context.getResources().getString(R.string.data_error),0);
                    }
                    break;
            }
        }
    };
    /**提交申请**/
    private void getThData(final String image_urls, final String content, final String order_id, final String op_produce_type_id){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg=new Message();
                List<Parameter> list=new ArrayList<Parameter>();
                list.add(new Parameter("type","77"));
                list.add(new Parameter("order_id",order_id));
                list.add(new Parameter("op_produce_type_id",op_produce_type_id));
                list.add(new Parameter("image_urls",image_urls));
                list.add(new Parameter("content",content));
                try {
                    String jsonData=SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // The parsed reply is also kept in the result field, written from this worker
                    // thread.
                    result= JsonUtil.getYzCode(jsonData);
                    if(result!=null&&result.code.equals("100")){
                        msg.what=1001;
                    }else{
                        msg.what=1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what=1003;
                }
                cnhandler.sendMessage(msg);
            }
        }).start();
    }
    /**图片处理对象**/
    public void setFilePathCallback(FilePathCallback filePathCallback){
        this.filePathCallback=filePathCallback;
    }
    /**
     * Consumes the back key (returns true) and routes it the same way as the header's back button;
     * other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            if(type!=null&&type.equals("pay")){
                Intent intent=new Intent(context,MainActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
