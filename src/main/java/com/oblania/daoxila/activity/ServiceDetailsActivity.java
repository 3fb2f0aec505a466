/*
 * Shows the details of one service item and lets the user buy it, collect it, report it, open its
 * shop or start a chat about it. The item key comes from the launching Intent, either inside a
 * ServiceListBean or as a bare produce_id. Each network call runs on its own worker thread, posts
 * a parameter list through SyncHttp.httpPost and stores the parsed result in a field. The thread
 * then sends a Message to a dedicated Handler on the main thread: 1001 for success, 1002 for an
 * empty or rejected reply, 1003 for an exception. onResume refreshes the cart badge and the
 * unread-message dot, and a broadcast receiver can also switch that dot on.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.DetailGridAdapter;
import com.oblania.daoxila.adapter.ViewPagerAdapters;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ProductDetailsBean;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.bean.ServicetDetailsBean;
import com.oblania.daoxila.bean.ShopCartBean;
import com.oblania.daoxila.bean.SysMsgBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.ScreenSizeUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.TimeUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ServiceDetailsActivity extends Activity implements View.OnClickListener {

    private Context context;
    private ImageView mImageView;
    private ViewPager viewPager;
    private ArrayList<View> mPageViews;
    private FinalBitmap fb;
    /**
     * Holds the raw ViewPager position last selected. It is not reduced modulo the picture count,
     * so it can exceed the number of pictures when pages are duplicated.
     */
    private int currentItem = 0;
    private ImageView[] mImageViews;
    private LayoutInflater mInflater;
    private TextView pic_num, loctionText;
    private LinearLayout shareBtn, jbBtn, headLeft;
    private TextView productName, priText, xlText, comNum;
    private RelativeLayout cpcsRela, twxqRela, ljpjRela, headRightOne, headRightTwo;
    private LinearLayout commentLinear;
    private RatingBar commentXj, sjXj;
    private TextView commentName;
    private TextView commentTime;
    private TextView comContent;
    private GridView comImg;
    private TextView moreComment;
    private ImageView sjImg;
    private TextView sjTitle;
    private TextView sjContent, headRightTextNum, headRightNum;
    private TextView inSj;
    private ImageView shopBtn, collectBtn;
    private TextView sjHp, inGwc;
    private PopupWindow popupWindow;
    /**
     * Either the bean passed in the Intent or a fresh bean that carries only produce_id. Every
     * request uses its produce_id, so the item key must be set before any request starts.
     */
    private ServiceListBean bean;
    private UserBean userBean;
    private ScreenSize screenSize;
    /**
     * Parsed reply of the report request, read only by getJbData to choose the message code.
     */
    private BaseBean result;
    private ImageView sendMsg;
    private GridView gridView;
    /**
     * Parsed reply of the collect request. nchandler reads its message for the 1002 toast, so it
     * must be assigned before that message is sent.
     */
    private BaseBean resultBean;
    /**
     * Written by the details worker thread and later read by the handlers and click cases. It
     * stays null until the details reply has been parsed, which is why several click cases test it
     * first.
     */
    private ServicetDetailsBean detailsData;
    private ProductDetailsBean addShopCarData;
    private List<ShopCartBean> shopCarList;
    private String service_type = "";
    private List<SysMsgBean> sysMsgList;
    /**
     * Registered in initView and unregistered in onDestroy, so the two calls are paired once per
     * activity instance.
     */
    private ReceiveBroadCast receiveBroadCast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // context is assigned before initView because initView passes it to the inflater,
        // FinalBitmap, UserInfoUtil and registerReceiver.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_details_activity);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            // When the caller sends only a produce_id, a bare ServiceListBean is built around it.
            // Later code can then read bean.produce_id in either case, and the buy button forwards
            // this bean.
            bean = (ServiceListBean) getIntent().getSerializableExtra("bean");
            String produce_id = getIntent().getStringExtra("produce_id");
            service_type = getIntent().getStringExtra("service_type");
            if (bean == null) {
                bean = new ServiceListBean();
                bean.produce_id = produce_id;
            }
        }

        // Listens for the com.oblania.daoxila.Im action. Each received broadcast makes the message
        // dot visible.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.oblania.daoxila.Im");
        context.registerReceiver(receiveBroadCast, filter);

        mInflater = LayoutInflater.from(context);
        // FinalBitmap loads the pager images asynchronously. default_img is shown both while
        // loading and when a load fails.
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);//配置加载中显示的图片
        fb.configLoadfailImage(R.drawable.default_img);//配置加载失败显示的图片
        // The user is read before getDetailsData starts, because that request sends
        // userBean.user_id along with the service id.
        userBean = UserInfoUtil.getUserInfo(context);
        screenSize = ScreenSizeUtil.getScreenSize(context);

        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headRightOne = (RelativeLayout) findViewById(R.id.head_right_one);
        headRightTwo = (RelativeLayout) findViewById(R.id.head_right_two);
        headRightTextNum = (TextView) findViewById(R.id.head_right_num);
        headRightNum = (TextView) findViewById(R.id.head_right_msg_num);
        pic_num = (TextView) findViewById(R.id.service_details_activity_pic_num);
        productName = (TextView) findViewById(R.id.product_details_activity_name);
        jbBtn = (LinearLayout) findViewById(R.id.product_details_activity_jb);
        shareBtn = (LinearLayout) findViewById(R.id.product_details_activity_share);
        priText = (TextView) findViewById(R.id.product_details_activity_pri);
        xlText = (TextView) findViewById(R.id.product_details_activity_xl);
        loctionText = (TextView) findViewById(R.id.product_details_activity_location);
        cpcsRela = (RelativeLayout) findViewById(R.id.product_details_activity_cpcs);
        twxqRela = (RelativeLayout) findViewById(R.id.product_details_activity_twxq);
        ljpjRela = (RelativeLayout) findViewById(R.id.product_details_activity_ljpj);
        comNum = (TextView) findViewById(R.id.product_details_activity_all_com_num);
        commentLinear = (LinearLayout) findViewById(R.id.product_comment_list_item_linear);
        commentXj = (RatingBar) findViewById(R.id.product_comment_list_item_ratingbar);
        commentName = (TextView) findViewById(R.id.product_comment_list_item_name);
        commentTime = (TextView) findViewById(R.id.product_comment_list_item_date);
        comContent = (TextView) findViewById(R.id.product_comment_list_item_content);
        comImg = (GridView) findViewById(R.id.product_comment_list_item_grid);
        moreComment = (TextView) findViewById(R.id.product_details_activity_gdpj);
        sjImg = (ImageView) findViewById(R.id.product_details_activity_img);
        sjTitle = (TextView) findViewById(R.id.product_details_activity_title);
        sjContent = (TextView) findViewById(R.id.product_details_activity_content);
        inSj = (TextView) findViewById(R.id.product_details_activity_btn);
        shopBtn = (ImageView) findViewById(R.id.product_details_activity_shop);
        sjHp = (TextView) findViewById(R.id.product_details_activity_hp);
        sjXj = (RatingBar) findViewById(R.id.product_details_activity_ratingbar);
        inGwc = (TextView) findViewById(R.id.product_details_activity_gwc1);
        sendMsg = (ImageView) findViewById(R.id.work_details_activity_msg);
        collectBtn = (ImageView) findViewById(R.id.work_details_activity_sc);
        // gridView and comImg look up the same view id, so both fields refer to the same grid. The
        // first comment's pictures are attached through gridView.
        gridView = (GridView) findViewById(R.id.product_comment_list_item_grid);

        // The details request is started here and finishes later on mchandler. Listeners are set
        // at once, so clicks can arrive while detailsData is still null.
        getDetailsData();
        headLeft.setOnClickListener(this);
        inSj.setOnClickListener(this);
        inGwc.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        moreComment.setOnClickListener(this);
        shopBtn.setOnClickListener(this);
        jbBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        cpcsRela.setOnClickListener(this);
        twxqRela.setOnClickListener(this);
        headRightOne.setOnClickListener(this);
        headRightTwo.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored user is read again on every resume, so the user_id check below follows the
        // current login. An empty user_id skips both the cart and the message requests.
        userBean = UserInfoUtil.getUserInfo(context);
        if (!userBean.user_id.equals("")) {
            getShopCarData();
            getSysMsgData();
        }
        // A stored read flag hides the message dot. Otherwise the dot is shown until myhandler
        // compares the message times.
        boolean msgStat = UserInfoUtil.getMsgReadStat(context);
        if(msgStat){
            headRightNum.setVisibility(View.GONE);
        }else{
            headRightNum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // One switch handles every registered view, keyed by view id. Cases that depend on server
        // data do nothing until detailsData has arrived.
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right_two: //购物车
                Intent intent5 = new Intent(context, ShopCartActivity.class);
                intent5.putExtra("order_type", "3");
                startActivity(intent5);
                break;
            case R.id.head_right_one:
                // The chat list opens only when the RongIM instance exists. Otherwise the tap is
                // ignored.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startConversationList(context);
                }
                break;
            case R.id.product_details_activity_jb:
                initPopWindow3(view);
                break;
            case R.id.product_details_activity_cpcs:
                if (bean != null) {
                    Intent intent = new Intent(context, ProductParamActivity.class);
                    intent.putExtra("produce_id", bean.produce_id);
                    startActivity(intent);
                }
                break;
            case R.id.product_details_activity_twxq:
                if (detailsData != null) {
                    Intent intent3 = new Intent(context, GraphicDetailsActivity.class);
                    // The picture list is cast to Serializable to go into the Intent extra, and
                    // the text content is passed alongside it.
                    intent3.putExtra("list", (Serializable) detailsData.picLists);
                    intent3.putExtra("content", detailsData.content);
                    startActivity(intent3);
                }
                break;
            case R.id.product_details_activity_gdpj:
                // This case uses bean without a null check. bean is always set in initView
                // whenever getIntent returned non-null.
                Intent intent1 = new Intent(context, ProductCommentActivity.class);
                intent1.putExtra("produce_id", bean.produce_id);
                startActivity(intent1);
                break;
            case R.id.product_details_activity_btn:
                if (detailsData != null) {
                    Intent intent = new Intent(context, ShopDetailsActivity.class);
                    intent.putExtra("shop_id", detailsData.shop_id);
                    startActivity(intent);
                }
                break;
            case R.id.work_details_activity_sc: //收藏
                // An item already stored only shows a toast. Otherwise the collected icon is set
                // at once, before the server replies, and nchandler reverts it if the request is
                // rejected or fails.
                if (detailsData != null && detailsData.is_store) {
                    ToastUtil.showToast(context, getResources().getString(R.string.have_sc_service), 0);
                } else {
                    collectBtn.setBackgroundResource(R.drawable.have_sc_img);
                    getCollectResultData();
                }
                break;
            case R.id.work_details_activity_msg: //发送融云消息
                if (detailsData != null) {
                    // The private conversation is keyed by the service owner's user id and titled
                    // with the item title.
                    RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, detailsData.ser_user_id, detailsData.title);
                }
                break;
            case R.id.product_details_activity_shop:
                if (detailsData != null) {
                    Intent intent = new Intent(context, ShopDetailsActivity.class);
                    intent.putExtra("shop_id", detailsData.shop_id);
                    startActivity(intent);
                }

                break;
            case R.id.product_details_activity_gwc1: //直接购买
                // Direct purchase sends the item bean in a Bundle together with service_type and a
                // type of "1". It does not wait for detailsData.
                Intent intent2 = new Intent(context, ServiceOrderSureActivity.class);
                intent2.putExtra("service_type", service_type);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent2.putExtras(bundle);
                intent2.putExtra("type", "1");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    public void setViewPager() {
        // Collects the picture URLs first, because both the counter text and the page-change
        // listener divide by this list's size.
        final List<String> listStr = new ArrayList<>();
        for (int i = 0; i < detailsData.picLists.size(); i++) {
            listStr.add(detailsData.picLists.get(i).url);
        }
        if (listStr.size() != 0) {
            // The counter starts at the first picture, for example "1/4" for four pictures. An
            // empty list shows "0/0".
            pic_num.setText("1/" + listStr.size());
        } else {
            pic_num.setText("0/0");
        }
        mPageViews = new ArrayList<View>();
        viewPager = (ViewPager) findViewById(R.id.forum_viewpager_pager);

        RelativeLayout rela = (RelativeLayout) findViewById(R.id.product_details_activity_rela);
        ViewGroup.LayoutParams listParam_1 = rela.getLayoutParams();
        // The pager container is sized to half the screen height. On a 1920-pixel-high screen, for
        // example, it becomes 960 pixels.
        listParam_1.height = screenSize.screenH * 1 / 2;
        rela.setLayoutParams(listParam_1);
        View view_01;
        // With an empty picture list a single placeholder page is shown. mchandler only calls this
        // method when the list is non-empty, so the placeholder branch is not reached from there.
        if (detailsData.picLists != null && detailsData.picLists.size() == 0) {
            view_01 = mInflater.inflate(R.layout.view_pager_item, null);
            view_01.setBackgroundResource(R.drawable.default_img);
            mPageViews.add(view_01);
        } else {
            for (int i = 0; i < detailsData.picLists.size(); i++) {
                view_01 = mInflater.inflate(R.layout.view_pager_item, null);

                if (detailsData.picLists != null && detailsData.picLists.size() != 0) {
                    // Each page view is loaded from the image host prefix joined to the picture's
                    // relative url.
                    fb.display(view_01, "http://img.example/" + detailsData.picLists.get(i).url);
                }
                mPageViews.add(view_01);
            }
        }

        // Only a list of exactly two pictures enters this loop, which appends the same two pages
        // again. Two pictures therefore give four pages, while one picture or three or more are
        // left as they are.
        if (detailsData.picLists.size() < 3 && detailsData.picLists.size() > 1) {
            for (int i = 0; i < detailsData.picLists.size(); i++) {
                view_01 = mInflater.inflate(R.layout.view_pager_item, null);
                fb.display(view_01, "http://img.example/" + detailsData.picLists.get(i).url);
                mPageViews.add(view_01);
            }
        }

        // The adapter receives the page views and the URL list. With two pictures it gets four
        // views but only two URLs.
        viewPager.setAdapter(new ViewPagerAdapters(mPageViews, this, listStr, null));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    default:
                        // Maps the page position back to a picture number. With two pictures and
                        // four pages, position 2 gives 3 % 2 = 1 and shows "1/2", and position 3
                        // gives 4 % 2 = 0, which is turned into 2 and shows "2/2".
                        int num = (position + 1) % listStr.size();
                        if (num == 0) {
                            num = listStr.size();
                        }
                        pic_num.setText(num + "/" + listStr.size());
                        currentItem = position;
                        break;
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Receives the details result. On 1001 it fills the whole screen from detailsData. A 1002
     * reply has no case of its own, so it falls to default and leaves the screen unchanged without
     * a toast.
     */
    private Handler mchandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001:
                    // The pager is built only when pictures exist. Otherwise the layout's own
                    // pager content stays in place.
                    if (detailsData.picLists != null && detailsData.picLists.size() > 0) {
                        setViewPager();
                    }
                    productName.setText(detailsData.title);
                    priText.setText("￥" + detailsData.price);
                    comNum.setText("累计评价(" + detailsData.evalnum + ")");
                    // evalnum arrives as a string and is parsed to decide whether the comment
                    // block and the "more comments" link are shown. A count of 0 hides both.
                    if (Integer.valueOf(detailsData.evalnum) > 0) {
                        commentLinear.setVisibility(View.VISIBLE);
                        moreComment.setVisibility(View.VISIBLE);
                    } else {
                        commentLinear.setVisibility(View.GONE);
                        moreComment.setVisibility(View.GONE);
                    }

                    // Only the first comment is rendered, matching the size of 1 sent in the
                    // details request.
                    if (detailsData.commentList != null && detailsData.commentList.size() > 0) {
                        commentXj.setRating(Float.valueOf(detailsData.commentList.get(0).level));
                        commentName.setText(detailsData.commentList.get(0).eval_user_name);
                        String time = detailsData.commentList.get(0).create_time;
                        // Cuts the text at the last space, so a date followed by a time keeps only
                        // the date part. A value without a space is shown unchanged.
                        if (time.contains(" ")) {
                            time = time.substring(0, time.lastIndexOf(" "));
                        }
                        commentTime.setText(time);
                        comContent.setText(detailsData.commentList.get(0).content);
                        List<String> list = new ArrayList<String>();
                        SysPrintUtil.pt("评论的List的大小为", "" + detailsData.commentList.get(0).picLists.size());
                        for (int i = 0; i < detailsData.commentList.get(0).picLists.size(); i++) {
                            list.add(detailsData.commentList.get(0).picLists.get(i).url);
                        }
                        DetailGridAdapter adapter = new DetailGridAdapter(context, list, screenSize.screenW);
                        gridView.setAdapter(adapter);
                    }
                    // The shop avatar is loaded from the same image host prefix, with default_img
                    // as the fallback.
                    BitmapManager.INSTANCE.loadBitmap("http://img.example/" + detailsData.shopInfoBean.header_url, sjImg, R.drawable.default_img, true);
                    sjTitle.setText(detailsData.shopInfoBean.shop_name);
                    sjContent.setText(detailsData.shopInfoBean.shop_summary);
                    sjHp.setText("好评" + detailsData.shopInfoBean.niceevalpercent);
                    // An empty level string gives a zero rating. Any other value is parsed as a
                    // float for the rating bar.
                    if (!detailsData.shopInfoBean.level.equals("")) {
                        sjXj.setRating(Float.valueOf(detailsData.shopInfoBean.level));
                    } else {
                        sjXj.setRating(0);
                    }


                    // The collect icon is set from the server's stored flag. The collect click
                    // relies on that same flag.
                    if (detailsData.is_store) {
                        collectBtn.setBackgroundResource(R.drawable.have_sc_img);
                    } else {
                        collectBtn.setBackgroundResource(R.drawable.no_sc_img);
                    }

                    break;
                case 1003:
                    // Both failure toasts come from the exception path. A check for connectivity
                    // picks the network-error text over the generic data-error text.
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void getDetailsData() {
        // Requests page 1 with size 1 for this service id and user. The reply counts as success
        // only when it parses to a bean with a non-empty id.
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("type", "14"));
                list.add(new Parameter("service_id", bean.produce_id));
                list.add(new Parameter("page", "1"));
                list.add(new Parameter("size", "1"));
                list.add(new Parameter("user_id", userBean.user_id));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为111:", jsonData);
                    detailsData = JsonUtil.getServiceDetailsData(jsonData);
                    if (detailsData != null && !detailsData.id.equals("")) {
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
     * Receives the collect result. On 1001 is_store is set, so a later tap only shows the
     * already-collected toast. On 1002 and 1003 the optimistic icon set in onClick is put back to
     * the not-collected image.
     */
    private Handler nchandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001:
                    if (detailsData != null) {
                        detailsData.is_store = true;
                    }
                    ToastUtil.showToast(context, getResources().getString(R.string.coll_success), 0);
                    break;
                case 1002:
                    if (detailsData != null) {
                        detailsData.is_store = false;
                    }
                    collectBtn.setBackgroundResource(R.drawable.no_sc_img);
                    // Shows the server's own message from resultBean. This code is reached only
                    // when the request did not throw.
                    ToastUtil.showToast(context, resultBean.message, 0);
                    break;
                case 1003:
                    collectBtn.setBackgroundResource(R.drawable.no_sc_img);
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void getCollectResultData() {

        // Sends the user id and the service id as foreign_id. Only a parsed reply whose code
        // equals "100" counts as success.
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("type", "60"));
                list.add(new Parameter("user_id", userBean.user_id));
                list.add(new Parameter("foreign_id", bean.produce_id));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", list);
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
                nchandler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Receives the report result and shows a success, failure or error toast. The screen state is
     * not changed.
     */
    private Handler cnhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.jb_success), 0);
                    break;
                case 1002:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.jb_fail), 0);
                    break;
                case 1003:
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), 0);
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void initPopWindow3(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.jb_view, null);
        final EditText yyEdit = (EditText) view.findViewById(R.id.jb_view_tk_yy);
        TextView cancelBtn = (TextView) view.findViewById(R.id.jb_view_cancel);
        TextView sureBtn = (TextView) view.findViewById(R.id.jb_view_sure);
        // The popup covers the whole window and takes focus, so taps go to its content view until
        // it is dismissed.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The reason text is trimmed, so input made only of spaces counts as empty. In
                // that case the popup stays open and a toast asks for content.
                String content = yyEdit.getText().toString().trim();
                if (content.equals("")) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.jb_content_null), 0);
                } else {
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    if (bean != null) {
                        // The report is sent only after the popup has been dismissed. A null bean
                        // shows a data-error toast instead of sending.
                        getJbData(content);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error1), 0);
                    }
                }
            }
        });
        // Tapping the popup's root view, outside its buttons, dismisses it without sending
        // anything.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
    }

    private void getJbData(final String content) {

        // The report carries the user, the trimmed reason, the service id as foreign_id and a
        // com_type of "2". Success again means a code of "100".
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("type", "85"));
                list.add(new Parameter("user_id", userBean.user_id));
                list.add(new Parameter("content", content));
                list.add(new Parameter("foreign_id", bean.produce_id));
                list.add(new Parameter("com_type", "2"));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    result = JsonUtil.getYzCode(jsonData);
                    if (result != null && result.code.equals("100")) {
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

    /**
     * 获取购物车数据
     */
    private void getShopCarData() {
        // The cart request needs only the user id. The number of parsed cart entries becomes the
        // badge count shown by mxhandler.
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("type", "6"));
                list.add(new Parameter("user_id", userBean.user_id));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为购物车:", jsonData);
                    shopCarList = JsonUtil.getShopCarData(jsonData);
                    if (shopCarList != null && shopCarList.size() > 0) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                mxhandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * A non-empty list shows its size on the badge, for example three entries show "3". An empty
     * list and a failed request both hide the badge.
     */
    private Handler mxhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001:
                    headRightTextNum.setVisibility(View.VISIBLE);
                    headRightTextNum.setText(shopCarList.size() + "");
                    break;
                case 1002:
                    headRightTextNum.setVisibility(View.GONE);
                    break;
                case 1003:
                    headRightTextNum.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    private void getSysMsgData() {
        // Asks for page 1 with size 1 of message_type "1", so only the newest message is fetched
        // for the time comparison.
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("type", "65"));
                list.add(new Parameter("user_id", userBean.user_id));
                list.add(new Parameter("message_type", "1"));
                list.add(new Parameter("page", "1"));
                list.add(new Parameter("size", "1"));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    sysMsgList = JsonUtil.getSysMsgData(jsonData);
                    if (sysMsgList != null && sysMsgList.size() > 0) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                myhandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Compares the stored read time with the newest message's create_time after TimeUtil converts
     * it. Any difference shows the dot, and equal values hide it. The 1002 and 1003 results fall
     * to default, so the dot keeps the state onResume gave it.
     */
    private Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1001:
                    long t1 = UserInfoUtil.getMsgTime(context);
                    String time = sysMsgList.get(0).create_time;
                    long t2 = TimeUtil.getTime2(time);
                    if (t2 - t1 != 0) {
                        headRightNum.setVisibility(View.VISIBLE);
                    } else {
                        headRightNum.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView. Leaving it out would keep the receiver registered
        // after the activity is destroyed.
        context.unregisterReceiver(receiveBroadCast);
    }

    /**
     * Ignores the Intent's contents: every matching broadcast makes the message dot visible. The
     * next onResume may hide it again if the read flag is set.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            headRightNum.setVisibility(View.VISIBLE);
        }
    }
}
