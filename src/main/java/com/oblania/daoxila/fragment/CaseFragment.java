/*
 * Shows a paginated list of cases of one foreign_type, fetched from the server ten at a time.
 * initView sets up the XListView and starts the first fetch. Pull-to-refresh resets to page 1, and
 * pull-up requests the next page. Each fetch runs on a new background thread, which posts 1001
 * (data), 1002 (empty) or 1003 (error) to mchandler. mchandler is bound to the looper of the
 * thread that built the fragment; it updates the list, toggles load-more and shows toasts. page,
 * isLoad and foreign_type are read by the worker thread and changed by the UI callbacks.
 */
package com.oblania.daoxila.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.CaseDetailsActivity;
import com.oblania.daoxila.adapter.CaseListAdapter;
import com.oblania.daoxila.bean.CaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 案例列表碎片
 */
public class CaseFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * 案例类型
     */
    private String foreign_type = "";

    /**
     * 进度条条
     */
    private LinearLayout progressLinear;

    /**
     * ListView自定义控件
     */
    private XListView listView;

    /**
     * ListAdapter
     */
    private CaseListAdapter adapter;

    /**
     * 用于判断是否加载更多
     */
    private boolean isLoad = false;
    /**
     * Page sent to the server; it starts at 1, rises before a load-more fetch, and falls back by
     * one if that fetch fails.
     */
    private int page = 1;
    /**
     * Page size sent as text; the handler's threshold of 10 has to stay equal to it, or load-more
     * is toggled on the wrong page sizes.
     */
    private String size = "10";

    /**
     * Last page received, set by the handler from msg.obj.
     */
    private List<CaseBean> caseList;

    /**
     * 系统重建界面时用的空构造，参数从 getArguments() 读回
     */
    public CaseFragment() {
    }

    /**
     * Stores foreign_type in both the field and the arguments Bundle, so the value survives when
     * the system recreates the fragment through the empty constructor.
     */
    public CaseFragment(String foreign_type) {
        this.foreign_type = foreign_type;
        Bundle args = new Bundle();
        args.putString("foreign_type", foreign_type);
        setArguments(args);
    }

    /**
     * 创建视图
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the case_fragment layout; the view is returned without being attached to
        // container.
        View view = inflater.inflate(R.layout.case_fragment, null);
        context = getActivity();
        // Reads foreign_type back from the arguments, not the field, because after recreation only
        // the Bundle holds it; this requires arguments to have been set, since getArguments()
        // returns null otherwise.
        foreign_type = getArguments().getString("foreign_type");
        initView(view);
        return view;
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    private void initView(View view) {
        progressLinear = (LinearLayout) view.findViewById(R.id.progress_linear);
        // The progress bar stays visible until the first response reaches the handler, which hides
        // it on every outcome.
        progressLinear.setVisibility(View.VISIBLE);
        listView = (XListView) view.findViewById(R.id.case_fragment_listView);
        // Load-more starts enabled; the handler turns it off once a page returns fewer than ten
        // items or nothing at all.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new CaseListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<CaseBean> beanList = adapter.getAll();
                Intent intent = new Intent(context, CaseDetailsActivity.class);
                // Subtracts one from position to index the adapter's list: a click at position 1
                // reads the case at index 0.
                intent.putExtra("order_id", beanList.get(position - 1).order_id);
                startActivity(intent);
            }
        });
        // First fetch runs with page 1 and isLoad false, so the handler hands the result to the
        // adapter as a fresh list.
        geCaseData();
    }

    /**
     * 刷新时调用（重新获取数据）
     */
    @Override
    public void onRefresh() {
        // Clearing isLoad makes the handler treat the reply as a fresh list and show no_data
        // rather than no_more_data when it is empty.
        isLoad = false;
        page = 1;
        geCaseData();
    }

    /**
     * 加载更多时调用（添加页数重新获取数据）
     */
    @Override
    public void onLoadMore() {
        isLoad = true;
        // Raised before the fetch; if the fetch fails, case 1003 lowers it again. Example: a
        // request for page 3 fails, page drops back to 2, and the next pull asks for page 3 again.
        page++;
        geCaseData();
    }

    /**
     * 网络通讯(案例)
     */
    private void geCaseData() {
        // Runs the blocking HTTP call off the main thread; results return only through mchandler,
        // because views must be touched on the thread that owns them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("type", "29"));
                // foreign_type and page are read when the thread runs, not when it was started, so
                // a refresh or load-more in between changes what is sent.
                list.add(new Parameter("foreign_type", foreign_type));
                list.add(new Parameter("page", page + ""));
                list.add(new Parameter("size", size));
                String jsonData;
                try {
                    jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    List<CaseBean> data = JsonUtil.geCaseData(jsonData);
                    msg.obj = data;
                    // A null or empty list becomes 1002, so the handler can tell an empty page
                    // apart from a failure.
                    if (data != null && data.size() > 0) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    // Any exception from the request or the parsing becomes 1003, and msg.obj
                    // stays null.
                    msg.what = 1003;
                }
                // Sent on every path, so the handler always hides the progress bar and stops both
                // the refresh and load-more animations.
                mchandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 事件函数
     */
    private Handler mchandler = new Handler() {
        // The three calls below reset the loading UI for every outcome before the result is
        // applied.
        public void handleMessage(android.os.Message msg) {
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            switch (msg.what) {
                case 1001:
                    caseList = (List<CaseBean>) msg.obj;
                    // Fewer than ten items marks the last page, so load-more is switched off.
                    // Example: a page of 7 disables it, while a page of exactly 10 leaves it on
                    // even if nothing remains; in that case the next pull returns 1002.
                    if (caseList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    // 为ListView添加数据
                    adapter.addList(caseList, isLoad);
                    adapter.notifyDataSetChanged();
                    break;
                case 1002:
                    caseList = (List<CaseBean>) msg.obj;
                    listView.setPullLoadEnable(false);
                    // On load-more, an empty page only shows no_more_data and leaves the existing
                    // rows alone. On refresh, the empty result goes to the adapter with isLoad
                    // false and no_data is shown.
                    if (isLoad) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                    } else {
                        // 为ListView添加数据
                        adapter.addList(caseList, isLoad);
                        adapter.notifyDataSetChanged();
                        ToastUtil.showToast(context, context.getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                    }
                    break;
                case 1003:
                    if (isLoad) {
                        // Undoes the increment from onLoadMore, so the failed page is requested
                        // again next time.
                        page--;
                    }
                    // Picks the message: network_error when no connection is detected, otherwise
                    // data_error.
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.data_error),
                                Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
