/*
 * Drives a home screen that is a pull-to-refresh news list, whose header holds a banner pager,
 * five shortcut buttons and a row of news category tabs. getBunnerData, getNewsType and
 * getNewsListData each fetch on a new thread and post one Message to their own Handler: what 1001
 * for data, 1002 for a null or empty result, 1003 for any exception. The category answer builds
 * the tabs and then starts the first news request, so news never loads before a category id
 * exists. kind_id, page and isLoad are shared by tab clicks, refresh, load-more and nchandler, and
 * together decide which page is asked for and how the answer is shown.
 */
package com.oblania.daoxila.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.HotelListActivity;
import com.oblania.daoxila.activity.PublishPlanActivity;
import com.oblania.daoxila.activity.SearchActivity;
import com.oblania.daoxila.activity.ServiceProviderActivity;
import com.oblania.daoxila.activity.WebActivity;
import com.oblania.daoxila.activity.WeddingShopActivity;
import com.oblania.daoxila.adapter.NewsListAdapter;
import com.oblania.daoxila.adapter.ViewPagerAdapters;
import com.oblania.daoxila.bean.BunnerBean;
import com.oblania.daoxila.bean.NewsListBean;
import com.oblania.daoxila.bean.NewsTypeBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.impl.HomeFreshCallBack;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.ScreenSizeUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 首页fragment类
 */
public class HomeFragment extends Fragment implements XListView.IXListViewListener,
        View.OnClickListener {

    /**
     * Inflated once in initView and added to the list as its header; setViewPager later finds the
     * banner views inside it.
     */
    private View headView;
    private ImageView searchBtn;
    private LinearLayout hotelBtn;
    private LinearLayout chLinear;
    private LinearLayout qtLinear;
    private LinearLayout hlypLinear;
    private LinearLayout sjLinear;

    private LayoutInflater mInflater;
    private Context context;
    private ScreenSize screenSize;
    private FinalBitmap fb;

    private LinearLayout newsLinear;
    private LinearLayout progressLinear;
    private XListView listView;
    private NewsListAdapter adapter;

    /**
     * Underline views of the category tabs, in the same order as typeList; rebuilt on each
     * category answer so a tab's index finds its own underline.
     */
    private List<TextView> lineList = new ArrayList<TextView>();

    /**
     * Written by the banner worker thread and read by setViewPager only after mnhandler gets code
     * 1001.
     */
    private List<BunnerBean> bunnerList;

    private ViewPager viewPager;
    private RelativeLayout rela;
    private LinearLayout indicatorViewGroup;
    private ImageView mImageView;
    private List<View> mPageViews;
    private ImageView[] mImageViews;
    private int currentItem = 0;

    /**
     * One-based page number sent with each news request: reset to 1 for a new category or a
     * refresh, raised by onLoadMore and lowered again when that load fails.
     */
    private int page = 1;
    private String size = "10";
    /**
     * Id of the selected category; empty until a non-empty category list is handled, and onRefresh
     * and onLoadMore check it before asking for news.
     */
    private String kind_id = "";
    /**
     * True while the pending news request is for a further page; nchandler uses it to pick the
     * toast and passes it to adapter.addList.
     */
    private boolean isLoad = false;

    private HomeFreshCallBack homeFreshCallBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, null);
        context = getActivity();
        initView(view);
        return view;
    }

    protected void initView(View view) {
        // Must be set before the requests at the end of this method start, since the handlers size
        // the tabs and the banner from it.
        screenSize = ScreenSizeUtil.getScreenSize(context);
        mInflater = LayoutInflater.from(context);
        // FinalBitmap loads the banner images; default_img shows while each loads and if it fails.
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);

        searchBtn = (ImageView) view.findViewById(R.id.iv_add);

        progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
        progressLinear.setVisibility(View.GONE);
        listView = (XListView) view.findViewById(R.id.home_fragment_listView);
        listView.setPullLoadEnable(false);// 禁止上拉加载
        listView.setPullRefreshEnable(true);// 允许去下拉刷新
        listView.setXListViewListener(this);

        progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
        // The spinner shows while the first data loads. nchandler hides it again, or mchandler when
        // no types arrive.
        progressLinear.setVisibility(View.VISIBLE);

        adapter = new NewsListAdapter(context);
        listView.setAdapter(adapter);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchActivity.class));
            }
        });

        // -----------listview头布局--------
        headView = mInflater.inflate(R.layout.home_head_view_item, null);
        hotelBtn = (LinearLayout) headView
                .findViewById(R.id.home_head_view_item_hotel);
        chLinear = (LinearLayout) headView
                .findViewById(R.id.home_head_view_item_ch);
        qtLinear = (LinearLayout) headView
                .findViewById(R.id.home_head_view_item_qt);
        hlypLinear = (LinearLayout) headView
                .findViewById(R.id.home_head_view_item_hlyp);
        sjLinear = (LinearLayout) headView
                .findViewById(R.id.home_head_view_item_sj);

        newsLinear = (LinearLayout) headView
                .findViewById(R.id.home_head_view_item_linear);

        listView.addHeaderView(headView);

        hotelBtn.setOnClickListener(this);
        chLinear.setOnClickListener(this);
        hlypLinear.setOnClickListener(this);
        sjLinear.setOnClickListener(this);
        qtLinear.setOnClickListener(this);

        // ----------请求数据-------------
        getBunnerData();
        // Runs alongside the banner request started just above; the two answers come back in no
        // fixed order and each fills its own part of the header.
        getNewsType();
    }

    @Override
    public void onClick(View v) {
        // Each header shortcut opens its own activity; only the wedding-goods and other shortcuts
        // attach string extras.
        switch (v.getId()) {
            case R.id.home_head_view_item_hotel:// 酒店
                startActivity(new Intent(context, HotelListActivity.class));
                break;
            case R.id.home_head_view_item_ch:// 策划
                startActivity(new Intent(context, PublishPlanActivity.class));
                break;
            case R.id.home_head_view_item_sj:// 商家
                startActivity(new Intent(context,
                        ServiceProviderActivity.class));
                break;
            case R.id.home_head_view_item_hlyp:// 婚礼用品
                Intent intent = new Intent(context, WeddingShopActivity.class);
                intent.putExtra("typeName", getResources().getString(R.string.hqyp));
                // 1 + "" yields the string "1", so the extra is read as a String, not an int.
                intent.putExtra("order_type", 1 + "");
                startActivity(intent);
                break;
            case R.id.home_head_view_item_qt:// 其他
                Intent intent1 = new Intent(context, WebActivity.class);
                intent1.putExtra("type", "6");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Until the type request has set kind_id, a pull asks for the types again.
        if (kind_id!=null&&!kind_id.equals("")) {
            // Clearing isLoad and page makes nchandler treat the answer as a fresh first page.
            isLoad = false;
            page = 1;
            getNewsListData(kind_id);
        } else {
            getNewsType();
        }
    }

    @Override
    public void onLoadMore() {
        // Nothing loads before a category is known; page is raised before the request so the
        // worker sends the next number, and nchandler lowers it on failure.
        if (kind_id!=null&&!kind_id.equals("")) {
            isLoad = true;
            page++;
            getNewsListData(kind_id);
        }
    }

    /**
     * 资讯handler
     */
    private List<NewsTypeBean> typeList;
    /**
     * Handles the category answer; a Handler built without a Looper posts to the thread that
     * created the fragment, so views are touched there, not on the worker.
     */
    private Handler mchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Clearing both the tab row and the underline list lets a repeated category
                    // load, which a pull can trigger while kind_id is empty, replace the tabs
                    // instead of adding a second set.
                    lineList.clear();
                    newsLinear.removeAllViews();
                    for (int i = 0; i < typeList.size(); i++) {
                        final NewsTypeBean bean = typeList.get(i);
                        View view = mInflater.inflate(
                                R.layout.news_head_view, null);
                        TextView line1 = (TextView) view
                                .findViewById(R.id.line1);
                        RelativeLayout rela = (RelativeLayout) view
                                .findViewById(R.id.news_head_view_linear);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rela
                                .getLayoutParams();
                        // For a 1080-pixel-wide screen each tab gets 1080 / 4 = 270 pixels.
                        params.width = screenSize.screenW / 4;// 每个类型占屏宽的四分之一
                        view.setLayoutParams(params);
                        TextView textView = (TextView) view
                                .findViewById(R.id.news_head_view_text);
                        textView.setText(bean.name);
                        lineList.add(line1);
                        newsLinear.addView(view);
                        // Captures the loop position so the click listener finds its own underline
                        // in lineList, which was filled in the same order.
                        final int index = i;
                        if (i == 0) {
                            line1.setVisibility(View.VISIBLE);

                        } else {
                            line1.setVisibility(View.GONE);
                        }
                        // Set on every pass to the same value, the first type's id, so the load
                        // after the loop shows the first tab, whose underline is the visible one.
                        kind_id = typeList.get(0).id;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tab click hides every underline, shows its own, and restarts
                                // at page 1 for that category with the spinner showing.
                                for (int i = 0; i < lineList.size(); i++) {
                                    lineList.get(i).setVisibility(View.GONE);
                                }
                                lineList.get(index).setVisibility(View.VISIBLE);
                                isLoad = false;
                                page = 1;
                                kind_id = bean.id;
                                progressLinear.setVisibility(View.VISIBLE);
                                getNewsListData(kind_id);
                            }
                        });
                    }
                    // Loads page 1 of the first category once the tabs exist; that answer reaches
                    // nchandler, which hides the initial spinner.
                    isLoad = false;
                    page = 1;
                    getNewsListData(kind_id);
                    break;
                // With no categories kind_id keeps its value, empty on the first load, so the next
                // pull asks for the categories again.
                case 1002:
                    progressLinear.setVisibility(View.GONE);
                    listView.stopRefresh();
                    ToastUtil.showToast(context,
                            context.getResources().getString(R.string.no_news_tpye), Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    progressLinear.setVisibility(View.GONE);
                    listView.stopRefresh();
                    ToastUtil.showToast(context,
                            context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles every news page answer; the spinner, refresh and load-more states end first,
     * whatever the outcome.
     */
    private Handler nchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            switch (msg.what) {
                case 1001:
                    // msg.obj holds the list parsed by the worker that sent this message.
                    newsList = (List<NewsListBean>) msg.obj;
                    adapter.addList(newsList, isLoad);
                    adapter.notifyDataSetChanged();
                    break;
                case 1002:
                    newsList = (List<NewsListBean>) msg.obj;
                    // When loading more, an empty page leaves the shown list as it is and only
                    // tells the user there is no more.
                    if (isLoad) {
                        ToastUtil.showToast(context,
                                context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);

                    } else {
                        // On a first page the null or empty list is still handed to the adapter
                        // with isLoad false, then the no-data toast shows.
                        adapter.addList(newsList, isLoad);
                        adapter.notifyDataSetChanged();
                        ToastUtil.showToast(context,
                                context.getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                    }
                    break;
                case 1003:
                    // Undoing the page++ from onLoadMore makes the next pull-up ask for the same
                    // page again.
                    if (isLoad) {
                        page--;
                    }
                    // The network check only chooses which message text to show; both cases end
                    // the same way.
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context,
                                context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context,
                                context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private List<NewsListBean> newsList;

    /**
     * 获取头布局中的资讯列表数据
     */
    private void getNewsListData(final String kind_id) {
        // page and size are read inside run, so the values sent are those current when the thread
        // runs; for kind_id "5" on page 2 the body carries type=2, kind_id=5, page=2 and size=10.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "2"));
                list.add(new Parameter("kind_id", kind_id));
                list.add(new Parameter("page", page + ""));
                list.add(new Parameter("size", size));

                // Any exception, from the request or from parsing, ends in code 1003.
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // The list travels with the message, so a second request in flight can't
                    // replace it before the first message is handled.
                    List<NewsListBean> data = JsonUtil.getNewsListData(jsonData);
                    msg.obj = data;
                    // A null list and an empty list both give 1002, so nchandler treats them
                    // alike.
                    if (data != null && data.size() > 0) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                // Sent after the try/catch, so every run posts exactly one message.
                nchandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 获取资讯类型
     */
    private void getNewsType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    // 00 is an int literal whose value is 0, so the query string built is
                    // "?type=0".
                    String jsonData = SyncHttp.httpGet(
                            "http://203.0.113.1:8080/w/custom",
                            "?type=" + 00);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // typeList is written on this worker thread and read by mchandler after the
                    // message arrives, and by MyPagerAdapter.
                    typeList = JsonUtil.getNewsType(jsonData);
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
     * 获取顶部广播图数据
     */
    private void getBunnerData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "82"));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // Stored in the field before the message is sent, so setViewPager sees this
                    // list when it runs.
                    bunnerList = JsonUtil.getBunnerData1(jsonData);
                    if (bunnerList != null && bunnerList.size() > 0) {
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
     * Acts only on 1001; an empty answer or an error leaves the banner pager without an adapter
     * and shows no message.
     */
    private Handler mnhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    setViewPager(headView);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs bunnerList, screenSize and fb set first; builds the banner pages, one indicator dot
     * per distinct image, and a page listener that moves the lit dot.
     */
    public void setViewPager(View headView) {
        final List<String> urlList = new ArrayList<String>();
        for (int i = 0; i < bunnerList.size(); i++) {
            // Each pic_url is appended to a fixed host prefix, so urlList keeps the same indexes
            // as bunnerList.
            urlList.add("http://cdn.example/"
                    + bunnerList.get(i).pic_url);
        }

        mPageViews = new ArrayList<View>();
        viewPager = (ViewPager) headView
                .findViewById(R.id.forum_viewpager_pager);
        rela = (RelativeLayout) headView.findViewById(R.id.forum_viewpager_rela);
        ViewGroup.LayoutParams layoutParams = rela.getLayoutParams();
        // The banner is 5/9 of the screen width tall: 1080 wide gives 600, 720 wide gives 400.
        layoutParams.height = screenSize.screenW * 5 / 9;
        rela.setLayoutParams(layoutParams);
        indicatorViewGroup = (LinearLayout) headView
                .findViewById(R.id.forum_viewpager_viewGroup);

        // An empty URL list gives a single placeholder page with the default image, and below it
        // no indicator dots at all.
        if (urlList != null && urlList.size() == 0) {
            View pageView = mInflater.inflate(R.layout.view_pager_item, null);
            pageView.setBackgroundResource(R.drawable.default_img);
            mPageViews.add(pageView);
        } else {
            for (int i = 0; i < urlList.size(); i++) {
                View pageView = mInflater.inflate(R.layout.view_pager_item, null);
                if (urlList != null && urlList.size() != 0) {
                    System.out.println("下载的图片地址为" + i + "   " + urlList.get(i));
                    fb.display(pageView, urlList.get(i));
                }
                mPageViews.add(pageView);
            }
        }

        // Only exactly two URLs match; each is added again, so the pager gets four pages A B A B
        // while the dots stay at two.
        if (urlList.size() < 3 && urlList.size() > 1) {
            // 复制 ，填满 3张图 的版面
            for (int i = 0; i < urlList.size(); i++) {
                View pageView = mInflater.inflate(R.layout.view_pager_item, null);
                fb.display(pageView, urlList.get(i));
                mPageViews.add(pageView);
            }
        }

        // Sized by distinct URLs, not by pages, so the duplicated pages share dots.
        mImageViews = new ImageView[urlList.size()];
        indicatorViewGroup.removeAllViews();
        for (int i = 0; i < mImageViews.length; i++) {
            mImageView = new ImageView(getActivity());
            // LayoutParams take pixels, so each dot is 34 by 20 pixels on any screen;
            // RadioGroup.LayoutParams is a LinearLayout.LayoutParams, so it fits the indicator
            // row.
            RadioGroup.LayoutParams Params = new RadioGroup.LayoutParams(34, 20);
            mImageView.setLayoutParams(Params);

            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            if (i == 0) {
                mImageView.setBackgroundResource(R.drawable.point_02);
            } else {
                mImageView.setBackgroundResource(R.drawable.point_01);
            }
            // 将imageviews存入数组
            mImageViews[i] = mImageView;
            // 添加indecator到布局
            indicatorViewGroup.addView(mImageViews[i]);
        }

        ViewPagerAdapters viewPagerAdapters = new ViewPagerAdapters(
                mPageViews, getActivity(), urlList, bunnerList);
        viewPager.setAdapter(viewPagerAdapters);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The switch has only a default branch, so every position takes the same path.
                switch (position) {
                    default:
                        currentItem = position;
                        for (int i = 0; i < mImageViews.length; i++) {
                            // With more than three URLs there are no duplicate pages, so
                            // mPageViews.size() equals urlList.size() and both branches give the
                            // same dot; with two URLs, position 3 gives 3 % 2 = 1 and lights the
                            // second dot, matching the copy of B.
                            if (urlList.size() > 3) {
                                if (i == position % mPageViews.size()) {
                                    mImageViews[i]
                                            .setBackgroundResource(R.drawable.point_02);
                                } else {
                                    mImageViews[i]
                                            .setBackgroundResource(R.drawable.point_01);
                                }
                            } else {
                                if (i == position % urlList.size()) {
                                    mImageViews[i]
                                            .setBackgroundResource(R.drawable.point_02);
                                } else {
                                    mImageViews[i]
                                            .setBackgroundResource(R.drawable.point_01);
                                }
                            }
                        }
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

    public void setFreshListener(HomeFreshCallBack homeFreshCallBack) {
        this.homeFreshCallBack = homeFreshCallBack;
    }

    /**
     * Pages one NewsListFragment per category; getCount and getPageTitle read typeList each time
     * they are called, so it must be loaded before this adapter is attached.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return typeList.get(position).name;
        }

        @Override
        public int getCount() {
            return typeList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment yet for that
            // position; the new one gets the position, its category bean and this fragment.
            NewsListFragment newsListFragment = NewsListFragment.newInstance(
                    position, typeList.get(position), HomeFragment.this);
            return newsListFragment;
        }

    }
}
