/*
 * Shows one product's details. It reads the product id and the order type from the starting
 * intent, fetches the product's detail JSON on a worker thread, and fills the image pager, prices,
 * first comment, shop card and collect icon from the result. Every network call (details, collect,
 * jb report, cart count, latest system message) runs on a new Thread, stores its parsed result in
 * a field, and posts a Message with what 1001, 1002 or 1003 to its own Handler, which updates
 * views on the main thread. The two header badges are refreshed in onResume and by a broadcast
 * receiver registered in initView and unregistered in onDestroy.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.oblania.daoxila.bean.ShopCartBean;
import com.oblania.daoxila.bean.SysMsgBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.ScreenSizeUtil;
import com.oblania.daoxila.utils.ShareUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.TimeUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;
import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 产品详情页
 */

public class ProductDetailsActivity extends Activity implements OnClickListener {
    /**
     * Holds this activity itself. It is set in onCreate before initView, so every helper and
     * handler that uses it runs after that point.
     */
    private Context context;

    private LinearLayout headLeft;
    private RelativeLayout headRightOne;
    private RelativeLayout headRightTwo;
    private TextView headRightTextNum;
    private TextView headRightNum;
    private ImageView sendMsg, collectBtn;
    private TextView viewPNum;
    private TextView productName;
    private TextView priText, zjText, yjText, xlText, loctionText, comNum;
    private LinearLayout shareBtn, jbBtn;
    private LinearLayout sjLinear, zyjLinear;
    private RelativeLayout cpcsRela, twxqRela, ljpjRela;
    private LinearLayout commentLinear;
    private RatingBar commentXj;
    private TextView commentName, commentTime, comContent;
    private GridView comImg, gridView;

    private ImageView sjImg;
    private TextView sjTitle, sjContent, inSj;
    private ImageView shopBtn;
    private TextView moreComment;
    private TextView sjHp;
    private RatingBar sjXj;
    private TextView buyBtn, inGwc;

    private LayoutInflater mInflater;
    private ViewPager viewPager;
    private ImageView[] mImageViews;
    private ArrayList<View> mPageViews;
    private ScreenSize screenSize;
    private ImageView mImageView;
    /**
     * Index of the last page selected in the pager. It counts raw pager pages, so with duplicated
     * pages it can exceed the picture count.
     */
    private int currentItem = 0;

    private FinalBitmap fb;

    /**
     * Parsed server response for this product, written by the worker thread in getDetailsData. It
     * stays null until the request succeeds, which is why most click branches check it before use.
     */
    private ProductDetailsBean detailsData;
    /**
     * Product taken from the intent, or built from the bare produce_id extra. Every request reads
     * its produce_id, so it must be set before getDetailsData runs.
     */
    private ServiceListBean bean;
    /**
     * Two separate fields, so the report request (result) and the collect request (resultBean)
     * each leave their parsed code and message for their own handler to read.
     */
    private BaseBean result, resultBean;

    /**
     * Logged-in user, re-read in onResume so a login done on another screen is picked up when this
     * one returns. An empty user_id is treated as not logged in.
     */
    private UserBean userBean;

    private String type = "0";

    /**
     * Cart entries from the latest cart request; only its size is shown, as the badge on
     * headRightTwo.
     */
    private List<ShopCartBean> shopCarList;// 购物车

    /**
     * The jb popup, kept in a field so the cancel, sure and background click listeners can dismiss
     * it.
     */
    private PopupWindow popupWindow;

    /**
     * Receiver that turns on the message badge. The instance is kept so onDestroy can unregister
     * the same object that initView registered.
     */
    private ReceiveBroadCast receiveBroadCast;

    private ProductDetailsBean addShopCarData;

    private String order_type = "";// 1：商家下单，2：自营店下单

    //消息界面
    private List<SysMsgBean> sysMsgList;

    /**
     * Builds the screen and starts loading. The product request is sent from inside initView, so
     * no data is shown until mchandler receives 1001.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_details_activity);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        initView();
    }

    /**
     * Reads the intent, registers the receiver, looks up the views, starts the details request and
     * wires the click listeners. The request is started only after bean and userBean are set,
     * because its worker thread reads both.
     */
    private void initView() {

        if (getIntent() != null) {
            bean = (ServiceListBean) getIntent().getSerializableExtra("bean");
            order_type = getIntent().getStringExtra("order_type");
            String produce_id = getIntent().getStringExtra("produce_id");
            // When the caller passed only produce_id and no bean, a minimal bean is made so later
            // code can still read bean.produce_id. If neither extra is given, produce_id stays
            // null and is sent that way.
            if (bean == null) {
                bean = new ServiceListBean();
                bean.produce_id = produce_id;
            }

        }

        // The receiver must be registered here and unregistered in onDestroy; each onCreate
        // registers a new one, and leaving it registered after destroy makes the system report a
        // leaked receiver.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.oblania.daoxila.Im");
        context.registerReceiver(receiveBroadCast, filter);

        // The image loader shows default_img both while a picture loads and when it fails, so a
        // pager page is never blank.
        mInflater = LayoutInflater.from(context);
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);

        userBean = UserInfoUtil.getUserInfo(context);
        screenSize = ScreenSizeUtil.getScreenSize(context);
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headRightOne = (RelativeLayout) findViewById(R.id.head_right_one);
        headRightTwo = (RelativeLayout) findViewById(R.id.head_right_two);
        headRightTextNum = (TextView) findViewById(R.id.head_right_num);
        headRightNum = (TextView) findViewById(R.id.head_right_msg_num);
        viewPNum = (TextView) findViewById(R.id.product_details_activity_viewPager_num);
        productName = (TextView) findViewById(R.id.product_details_activity_name);
        shareBtn = (LinearLayout) findViewById(R.id.product_details_activity_share);
        jbBtn = (LinearLayout) findViewById(R.id.product_details_activity_jb);

        sjLinear = (LinearLayout) findViewById(R.id.product_details_activity_sj_linear);
        zyjLinear = (LinearLayout) findViewById(R.id.product_details_activity_zyj_linear);

        // Any order_type other than "1" or "2", including null, leaves both layouts as the layout
        // XML defines them.
        if (order_type != null && order_type.equals("1")) {
            sjLinear.setVisibility(View.VISIBLE);
            zyjLinear.setVisibility(View.GONE);
        }

        if (order_type != null && order_type.equals("2")) {
            sjLinear.setVisibility(View.GONE);
            zyjLinear.setVisibility(View.VISIBLE);
        }

        priText = (TextView) findViewById(R.id.product_details_activity_pri);
        zjText = (TextView) findViewById(R.id.product_details_activity_zj);
        yjText = (TextView) findViewById(R.id.product_details_activity_yj);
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
        buyBtn = (TextView) findViewById(R.id.product_details_activity_buy);
        inGwc = (TextView) findViewById(R.id.product_details_activity_gwc1);
        sendMsg = (ImageView) findViewById(R.id.work_details_activity_msg);
        collectBtn = (ImageView) findViewById(R.id.work_details_activity_sc);
        gridView = (GridView) findViewById(R.id.product_comment_list_item_grid);
        // Starts the network request before the listeners below are attached. Clicks that need the
        // result check detailsData for null, since the reply can arrive at any time.
        getDetailsData();

        headLeft.setOnClickListener(this);
        headRightOne.setOnClickListener(this);
        headRightTwo.setOnClickListener(this);
        inSj.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        inGwc.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        moreComment.setOnClickListener(this);
        shopBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        jbBtn.setOnClickListener(this);
        cpcsRela.setOnClickListener(this);
        twxqRela.setOnClickListener(this);
    }

    /**
     * Runs on first show and each time the user comes back, so the cart count and message badge
     * reflect changes made on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        userBean = UserInfoUtil.getUserInfo(context);
        //购物车
        if (!userBean.user_id.equals("")) {
            // The cart and message requests run only for a logged-in user; for a guest the badges
            // keep their last state and the stored read flag below decides the message badge.
            getShopCarData();
            getSysMsgData();
        }
        // Sets the badge from the stored read flag first; the message request started above may
        // change it again when its reply arrives in myhandler.
        boolean msgStat = UserInfoUtil.getMsgReadStat(context);
        if (msgStat) {
            headRightNum.setVisibility(View.GONE);
        } else {
            headRightNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches all header and page buttons by view id. Most branches that need product data do
     * nothing until detailsData has loaded, while the comment and cart buttons work at once from
     * bean and order_type.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
            // The cart screen receives order_type so it can open in the same order mode as this
            // product.
            case R.id.head_right_two:

                intent = new Intent(context, ShopCartActivity.class);
                intent.putExtra("order_type", order_type);
                startActivity(intent);

                break;
            case R.id.head_right_one:
                //进入消息中心
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startConversationList(context);
                }
                break;
            case R.id.product_details_activity_share:
                // Starts the share flow; the share SDK's results come back through
                // onActivityResult below.
                new ShareUtil(context).share();
                break;
            case R.id.product_details_activity_jb:

                // Shows the jb popup anchored on the pressed view; the text entered there is sent
                // by getJbData.
                initPopWindow3(view);

                break;

            case R.id.product_details_activity_cpcs:

                if (detailsData != null) {
                    intent = new Intent(context, ProductParamActivity.class);
                    intent.putExtra("produce_id", detailsData.produce_id);
                    startActivity(intent);
                }
                break;
            case R.id.product_details_activity_twxq:

                if (detailsData != null) {
                    intent = new Intent(context, GraphicDetailsActivity.class);
                    // The picture list is passed as a Serializable extra, so the list object must
                    // be a serializable type such as ArrayList.
                    intent.putExtra("list", (Serializable) detailsData.picLists);
                    intent.putExtra("content", detailsData.content);
                    startActivity(intent);
                }
                break;
            case R.id.product_details_activity_gdpj:

                // Uses bean rather than detailsData, so the full comment list can open before the
                // details request returns.
                intent = new Intent(context, ProductCommentActivity.class);
                intent.putExtra("produce_id", bean.produce_id);
                startActivity(intent);
                break;
            case R.id.product_details_activity_btn:

                if (detailsData != null) {
                    intent = new Intent(context, ShopDetailsActivity.class);
                    intent.putExtra("shop_id", detailsData.shop_id);
                    startActivity(intent);
                }
                break;
            case R.id.work_details_activity_sc:

                // When the product is already collected, only a toast is shown. Otherwise,
                // including before details have loaded, the icon is switched to collected right
                // away and the request is sent; nchandler switches it back on 1002 or 1003.
                if (detailsData != null && detailsData.is_store) {
                    ToastUtil.showToast(context, getResources().getString(R.string.hava_sc), 0);
                } else {
                    collectBtn.setBackgroundResource(R.drawable.have_sc_img);
                    getCollectResultData();
                }

                break;
            case R.id.work_details_activity_msg:

                if (detailsData != null) {
                    // Opens a private chat through the IM library with a fixed target id and the
                    // product title as the conversation title.
                    RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, "856298562350548423363732776", detailsData.title);
                }

                break;
            case R.id.product_details_activity_shop:

                if (detailsData != null) {
                    intent = new Intent(context, ShopDetailsActivity.class);
                    intent.putExtra("shop_id", detailsData.shop_id);
                    startActivity(intent);
                }

                break;
            case R.id.product_details_activity_buy:

                // Buy and cart buttons open the same BuyProductActivity and differ only in the
                // type extra: "1" here and "2" for the cart button.
                if (detailsData != null) {
                    intent = new Intent(context, BuyProductActivity.class);
                    intent.putExtra("produce_id", detailsData.produce_id);
                    intent.putExtra("type", "1");
                    intent.putExtra("order_type", order_type);
                    startActivity(intent);
                }

                break;
            case R.id.product_details_activity_gwc1:

                if (detailsData != null) {
                    intent = new Intent(context, BuyProductActivity.class);
                    intent.putExtra("produce_id", detailsData.produce_id);
                    intent.putExtra("type", "2");
                    intent.putExtra("order_type", order_type);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Forwards every activity result to the share SDK so screens it launched during sharing can
     * report back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取数据放到Viewpager中
     */
    public void setViewPager() {
        // Builds the page views and counter for the image pager from detailsData.picLists. Called
        // from mchandler only when that list has at least one entry.
        List<String> listStr = new ArrayList<String>();
        for (int i = 0; i < detailsData.picLists.size(); i++) {
            listStr.add(detailsData.picLists.get(i).url);
        }

        // The counter starts at the first picture, for example "1/3" for three pictures, or "0/0"
        // when there are none.
        if (listStr.size() != 0) {
            viewPNum.setText("1/" + listStr.size());
        } else {
            viewPNum.setText("0/0");
        }
        mPageViews = new ArrayList<View>();
        viewPager = (ViewPager) findViewById(R.id.forum_viewpager_pager);
        RelativeLayout rela = (RelativeLayout) this.findViewById(R.id.product_details_activity_rela);
        ViewGroup.LayoutParams listParam_1 = rela.getLayoutParams();
        // The pager area is sized to half the screen height, for example 960 px on a 1920 px tall
        // screen.
        listParam_1.height = screenSize.screenH * 1 / 2;
        rela.setLayoutParams(listParam_1);

        // 没有图片时显示默认图
        if (detailsData.picLists != null && detailsData.picLists.size() == 0) {
            // With no pictures a single default image page is shown so the pager is not empty.
            View view_01 = mInflater.inflate(R.layout.view_pager_item, null);
            view_01.setBackgroundResource(R.drawable.default_img);
            mPageViews.add(view_01);
        } else {
            // One page per picture; each picture's url is appended to the fixed CDN prefix before
            // loading.
            for (int i = 0; i < detailsData.picLists.size(); i++) {
                View view_01 = mInflater.inflate(R.layout.view_pager_item, null);
                if (detailsData.picLists != null && detailsData.picLists.size() != 0) {
                    fb.display(view_01, "http://cdn.example/" + detailsData.picLists.get(i).url);
                }
                mPageViews.add(view_01);
            }
        }
        //只有两张的时候再重复添加一遍
        if (detailsData.picLists.size() < 3 && detailsData.picLists.size() > 1) {
            // This branch runs only when there are exactly two pictures: both are added again,
            // giving four pages in the order A, B, A, B. The counter below maps them back to 1/2,
            // 2/2, 1/2, 2/2.
            for (int i = 0; i < detailsData.picLists.size(); i++) {
                View view_01 = mInflater.inflate(R.layout.view_pager_item, null);
                fb.display(view_01, "http://cdn.example/" + detailsData.picLists.get(i).url);
                mPageViews.add(view_01);
            }
        }
        // The adapter receives both the page views and the bare url list; the url list keeps the
        // real picture count even when pages are doubled.
        ViewPagerAdapters mAdapter = new ViewPagerAdapters(mPageViews, this, listStr, null);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        // Updates the counter on each page change. currentItem records the raw page index.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int index) {
                switch (index) {
                    default:
                        // Maps a page index to a picture number from 1 to the picture count. With
                        // two pictures and four pages: index 2 gives 3 % 2 = 1, so "1/2"; index 3
                        // gives 4 % 2 = 0, replaced by 2, so "2/2".
                        int num = (index + 1) % listStr.size();
                        if (num == 0) {
                            num = listStr.size();
                        }
                        viewPNum.setText(num + "/" + listStr.size());
                        currentItem = index;
                        break;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 获取产品详情
     */
    private void getDetailsData() {

        // Sends the details request on a worker thread and hands the outcome to mchandler: 1001
        // when parsing produced an object, 1002 when it returned null, 1003 when the post or parse
        // threw.
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                // Asks for page 1 with size 1, and includes user_id so the reply's is_store flag
                // refers to this user.
                list.add(new Parameter("type", "13"));
                list.add(new Parameter("produce_id", bean.produce_id));
                list.add(new Parameter("user_id", userBean.user_id));
                list.add(new Parameter("page", "1"));
                list.add(new Parameter("size", "1"));

                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // The field is written on the worker thread and read later on the main thread;
                    // the Message sent below is what makes the handler read it only after it is
                    // set.
                    detailsData = JsonUtil.getDetailsData(jsonData);
                    if (detailsData != null) {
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
     * Created in a field initializer on the thread that builds the activity, so its messages are
     * handled on the main looper and may touch views. Only 1001 and 1003 change the screen; 1002
     * falls to default and shows nothing.
     */
    private Handler mchandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:

                    // The pager is built only when there are pictures; otherwise it keeps whatever
                    // the layout shows.
                    if (detailsData.picLists != null && detailsData.picLists.size() > 0) {
                        setViewPager();
                    }
                    productName.setText(detailsData.title);
                    priText.setText("￥" + detailsData.price);
                    zjText.setText("￥" + detailsData.rent_price);
                    yjText.setText("￥" + detailsData.deposit);
                    xlText.setText("月销" + detailsData.saleNum + "笔");
                    comNum.setText("累计评价(" + detailsData.evalnum + ")");
                    // Only the first comment is shown inline; the rest are reached through
                    // moreComment. Its level string is parsed with Float.valueOf for the rating
                    // bar.
                    if (detailsData.commentList != null && detailsData.commentList.size() > 0) {
                        commentLinear.setVisibility(View.VISIBLE);
                        commentXj.setRating(Float.valueOf(detailsData.commentList.get(0).level));
                        commentName.setText(detailsData.commentList.get(0).eval_user_name);
                        commentTime.setText(detailsData.commentList.get(0).create_time);
                        comContent.setText(detailsData.commentList.get(0).content);

                        // Collects the image urls of that first comment for the grid, whose
                        // adapter is given the screen width to size the cells.
                        List<String> list = new ArrayList<String>();
                        SysPrintUtil.pt("评论的List的大小为", "" + detailsData.commentList.get(0).picLists.size());
                        for (int i = 0; i < detailsData.commentList.get(0).picLists.size(); i++) {
                            list.add(detailsData.commentList.get(0).picLists.get(i).url);
                        }
                        DetailGridAdapter adapter = new DetailGridAdapter(context, list, screenSize.screenW);
                        gridView.setAdapter(adapter);

                    } else {
                        commentLinear.setVisibility(View.GONE);
                    }
                    // The shop logo url is built the same way as the pager images, from the CDN
                    // prefix plus header_url.
                    BitmapManager.INSTANCE.loadBitmap("http://cdn.example/" + detailsData.shopInfoBean.header_url, sjImg, R.drawable.default_img, true);
                    sjTitle.setText(detailsData.shopInfoBean.shop_name);
                    sjContent.setText(detailsData.shopInfoBean.shop_summary);
                    sjHp.setText("好评" + detailsData.shopInfoBean.niceevalpercent);
                    // A shop level of "" or the literal text "null" shows zero stars; any other
                    // value is parsed as a float, for example "4.5" gives four and a half stars.
                    if (detailsData.shopInfoBean.level.equals("") || detailsData.shopInfoBean.level.equals("null")) {
                        sjXj.setRating(0);
                    } else {
                        sjXj.setRating(Float.valueOf(detailsData.shopInfoBean.level));
                    }

                    // Sets the collect icon from the server's is_store flag, which the collect
                    // button also reads to decide whether to send a request.
                    if (detailsData.is_store) {
                        collectBtn.setBackgroundResource(R.drawable.have_sc_img);
                    } else {
                        collectBtn.setBackgroundResource(R.drawable.no_sc_img);
                    }

                    break;

                case 1003:

                    ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    //收藏
    private void getCollectResultData() {

        // Sends the collect request on a worker thread. Only a reply whose code is "100" counts as
        // success; a null parse or any other code gives 1002, an exception gives 1003.
        new Thread(new Runnable() {

            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "60"));
                list.add(new Parameter("user_id", userBean.user_id));
                // foreign_id carries the product id from bean, so this works even before the
                // details request has returned.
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
     * Settles the collect icon that onClick switched early: 1001 keeps it and marks detailsData
     * collected, 1002 and 1003 switch it back to the uncollected image.
     */
    private Handler nchandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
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
                    // Shows the server's own message when a reply was parsed, else the generic
                    // data_error text.
                    collectBtn.setBackgroundResource(R.drawable.no_sc_img);
                    ToastUtil.showToast(context, resultBean != null ? resultBean.message : getResources().getString(R.string.data_error), 0);

                    break;

                case 1003:

                    collectBtn.setBackgroundResource(R.drawable.no_sc_img);
                    // On an exception the toast depends on connectivity: network_error when
                    // offline, data_error otherwise.
                    if (NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
                    }

                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Shows a full-screen focusable popup with a text field and cancel and sure buttons. The
     * arguments set it to take focus, and because it fills the screen, the background click
     * listener on the root view serves as the tap-to-dismiss area.
     */
    public void initPopWindow3(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.jb_view, null);
        final EditText yyEdit = (EditText) view.findViewById(R.id.jb_view_tk_yy);
        TextView cancelBtn = (TextView) view.findViewById(R.id.jb_view_cancel);
        TextView sureBtn = (TextView) view.findViewById(R.id.jb_view_sure);

        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        // 使其聚集
        view.setFocusable(true);
        // Makes the root view focusable so it takes focus and gets the key and click events inside
        // the popup.
        view.setFocusableInTouchMode(true);

        // Cancel only closes the popup; nothing is sent.
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // 提交举报
        sureBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Content is trimmed first, so text made only of spaces counts as empty and is
                // rejected with a toast while the popup stays open.
                String content = yyEdit.getText().toString().trim();

                if (content.equals("")) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.jb_content_null), 0);
                } else {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                    // The popup is closed before the request starts, and the request is sent only
                    // when a product bean exists.
                    if (bean != null) {
                        getJbData(content);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error1), 0);
                    }
                }
            }
        });

        // Clicks that land on the popup's root view, outside its buttons and field, close the
        // popup.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Sends the jb content for the current product on a worker thread and reports to cnhandler
     * with the same 1001, 1002 and 1003 codes as the other requests; success again means code
     * "100".
     */
    private void getJbData(final String content) {

        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "85"));
                list.add(new Parameter("ser_user_id", bean.ser_user_id));
                list.add(new Parameter("user_id", userBean.user_id));
                try {
                    // The text is URL-encoded as UTF-8 before being added as a parameter, so
                    // spaces and non-ASCII characters reach the server encoded; if encoding threw,
                    // the content parameter would be left out.
                    list.add(new Parameter("content", URLEncoder.encode(content, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The request ties the content to both the product (foreign_id) and the bean's
                // ser_user_id, with com_type fixed at "1".
                list.add(new Parameter("foreign_id", bean.produce_id));
                list.add(new Parameter("com_type", "1"));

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
     * Shows jb_success or jb_fail by result code; an exception again picks the toast by
     * connectivity.
     */
    private Handler cnhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.jb_success), 0);
                    break;
                case 1002:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.jb_fail), 0);
                    break;

                case 1003:

                    if (NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), 0);
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), 0);
                    }

                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Fetches the user's cart on a worker thread. Only a non-empty list counts as 1001; an empty
     * or null list gives 1002.
     */
    private void getShopCarData() {
        new Thread(new Runnable() {

            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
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
     * Drives the cart badge: it is shown with the count only when the cart has items and hidden on
     * an empty cart or on any error.
     */
    private Handler mxhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:

                    headRightTextNum.setVisibility(View.VISIBLE);
                    // The count is the number of cart entries, for example three entries show "3".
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

        ;
    };

    /**
     * Fetches system messages of message_type "1", page 1 with size 1, so at most the first entry
     * of the reply is compared in myhandler.
     */
    private void getSysMsgData() {

        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "65"));
                list.add(new Parameter("user_id", userBean.user_id));
                list.add(new Parameter("message_type", "1"));
                list.add(new Parameter("page", "1"));
                list.add(new Parameter("size", "1"));

                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/business", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // An empty or null list gives 1002, which myhandler ignores, so the badge
                    // keeps the state onResume set.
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
     * Compares the stored message time with the create_time of the fetched message: any difference
     * shows the badge, an exact match hides it. Only 1001 is handled.
     */
    private Handler myhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:

                    long t1 = UserInfoUtil.getMsgTime(context);
                    String time = sysMsgList.get(0).create_time;
                    long t2 = TimeUtil.getTime2(time);
                    // Works only with equality, not order: a stored time later than the message
                    // also shows the badge.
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

        ;
    };

    /**
     * Unregisters the receiver registered in initView; it must use the same context and receiver
     * object.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiveBroadCast);
    }

    /**
     * Reacts to any broadcast with the "com.oblania.daoxila.Im" action by showing the message
     * badge, whatever the intent carries. It stays active from initView to onDestroy, so a
     * broadcast can arrive while the screen is paused.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only shows the badge; hiding it again happens in onResume or myhandler, through the
            // stored read flag or the message time.
            headRightNum.setVisibility(View.VISIBLE);
        }
    }
}
