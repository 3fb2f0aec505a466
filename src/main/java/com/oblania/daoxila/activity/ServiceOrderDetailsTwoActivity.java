/*
 * Shows one order, named by intent extras, as a header on top of a paged list of service providers
 * for that order. initView reads the extras, builds the header and starts
 * getServiceOrderDetailsData, which posts on a worker thread and reports to mchandler. On success
 * mchandler fills the header and only then calls getGoodsData, so more_business is known before
 * any provider page arrives. getGoodsData fetches one page and reports to mnhandler, which merges
 * pages into seviceProviderAllList. The fields page, isLoad and the parsed results are shared
 * between the main thread and these worker threads.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ServiceDetailsListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.OrderDetaBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ServiceProviderBean;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ServiceOrderDetailsTwoActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private Context context;

    private LinearLayout headLeft;
    private LayoutInflater mInflater;
    private TextView headTitle;
    private XListView listView;
    /**
     * getStringExtra returns null when an extra is absent, so after initView these fields can hold
     * null rather than this empty default.
     */
    private String order_id="";
    private String order_type="";
    private String order_status="";
    private TextView zbBtn;
    private TextView orderStat;
    private TextView orderPri;
    private TextView orderType;
    private TextView orderNum;
    private TextView orderTitle;
    private TextView orderContent;
    /**
     * True while the latest list request is a load-more; getGoodsData copies it into msg.arg1, and
     * mnhandler reads it to pick the empty-result message.
     */
    private boolean isLoad = false;
    private ServiceDetailsListAdapter adapter;
    /**
     * 服务商列表项
     */
    private List<ServiceProviderBean> seviceProviderList;
    /**
     * Holds every page received since the last page-1 response; mnhandler clears it only when a
     * response is tagged arg1 == 0.
     */
    private List<ServiceProviderBean> seviceProviderAllList = new ArrayList<ServiceProviderBean>();

    private DialogShowUtil dialogShowUtil;

    /**
     * Written by the details worker thread before it sends its message, then read on the main
     * thread by both handlers.
     */
    private OrderDetaBean serOrderDetailsBean;
    private LinearLayout progressLinear;//进度条线性布局
    /**
     * One-based page index; each request asks for a fixed size of 10.
     */
    private int page = 1;


    private PopupWindow popupWindow;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_order_details_two_activity);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            order_id = getIntent().getStringExtra("order_id");
            order_type = getIntent().getStringExtra("order_type");
            order_status = getIntent().getStringExtra("order_status");
        }
        mInflater = LayoutInflater.from(context);
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.order_details));
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        progressLinear.setVisibility(View.VISIBLE);

        listView = (XListView) findViewById(R.id.service_order_details_two_activity_listView);
        // Load-more stays off until mnhandler sees a full page of 10.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new ServiceDetailsListAdapter(context);
        listView.setAdapter(adapter);

        // The order summary is a list header, so it scrolls with the providers instead of staying
        // fixed above them.
        View view = mInflater.inflate(R.layout.service_order_details_two_item, null);
        listView.addHeaderView(view);
        orderStat = (TextView) view.findViewById(R.id.service_order_details_two_activity_stat);
        orderPri = (TextView) view.findViewById(R.id.service_order_details_two_activity_pri);
        orderType = (TextView) view.findViewById(R.id.service_order_details_two_activity_type);
        orderNum = (TextView) view.findViewById(R.id.service_order_details_two_activity_order_num);
        orderTitle = (TextView) view.findViewById(R.id.service_order_details_two_activity_title);
        orderContent = (TextView) view.findViewById(R.id.service_order_details_two_activity_content);

        headLeft.setOnClickListener(this);

        // Only the details request starts here; the provider list is chained from mchandler's
        // success case.
        getServiceOrderDetailsData();
    }

    @Override
    public void onRefresh() {
        isLoad = false;
        // A refresh restarts at the first page, and its response replaces the accumulated list.
        page = 1;
        getGoodsData();
    }

    @Override
    public void onLoadMore() {
        isLoad = true;
        // The page is advanced before the request; if it fails, mnhandler's 1003 case steps it
        // back so the next load-more asks for the same page.
        page++;
        getGoodsData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
        }
    }

    /**
     * Runs on the thread that built the activity, so it may touch views; it receives one message
     * per getGoodsData call.
     */
    private Handler mnhandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Every outcome ends the spinner and both pull states, so a failed request never
            // leaves the list stuck refreshing.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            switch (msg.what) {
                case 1001:
                    List<ServiceProviderBean> result = (List<ServiceProviderBean>) msg.obj;
                    // arg1 0 marks a refresh or first load, so earlier pages are dropped before
                    // the new one is appended.
                    if (msg.arg1 == 0) {
                        seviceProviderAllList.clear();
                    }
                    seviceProviderAllList.addAll(result);
                    boolean stat = true;
                    // A short page means no more data. With 23 providers, pages return 10, 10 and
                    // 3, and the third disables load-more.
                    if (result.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }

                    // With more_business "0", if any provider has status "1", that provider
                    // becomes "2" and every other provider becomes "5". For example, [0, 1, 0]
                    // becomes [5, 2, 5]. If no provider has "1", all statuses are left unchanged.
                    if(serOrderDetailsBean != null && serOrderDetailsBean.more_business.equals("0")) {
                        for (int i = 0; i < seviceProviderAllList.size(); i++) {
                            if (seviceProviderAllList.get(i).status.equals("1")) {
                                stat = false;
                                break;
                            }
                        }
                        if (!stat) {
                            for (int i = 0; i < seviceProviderAllList.size(); i++) {
                                if (seviceProviderAllList.get(i).status.equals("1")) {
                                    seviceProviderAllList.get(i).status = "2";
                                } else {
                                    seviceProviderAllList.get(i).status = "5";
                                }
                            }
                        }
                    }
                    // The whole accumulated list is handed over with flag false on every page, not
                    // just the new items.
                    adapter.addList(seviceProviderAllList, false);
                    adapter.notifyDataSetChanged();


                    break;
                case 1002:
                    listView.setPullLoadEnable(false);
                    // An empty load-more only shows a toast. An empty refresh also hands the
                    // latest parsed result to the adapter before showing the no-data toast.
                    if (isLoad) {
                        ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), 0);

                    } else {
                        adapter.addList(seviceProviderList, isLoad);
                        adapter.notifyDataSetChanged();

                        ToastUtil.showToast(context, getResources().getString(R.string.no_data), 0);
                    }
                    break;
                case 1003:
                    // Only a failed load-more (arg1 1) undoes the page increment made in
                    // onLoadMore.
                    if (msg.arg1 == 1) {
                        page--;
                    }
                    // The connectivity check only picks which toast to show; both branches end the
                    // switch.
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
                        break;
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                    }
            }
        }

    };
    /**
     * Receives the single result of getServiceOrderDetailsData.
     */
    private Handler mchandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Closes the dialog opened in getServiceOrderDetailsData, whatever the result.
            dialogShowUtil.dialogDismiss();
            switch (msg.what) {
                case 1001:

                    // With buy_type "1", the status line is one of two fixed texts chosen by
                    // status "0" or not. Other buy types derive it from order_status through
                    // setTextDataShow.
                    if (serOrderDetailsBean.buy_type.equals("1")){
                        if (serOrderDetailsBean.status.equals("0")){
                            orderStat.setText("请选择服务商");
                        }else{
                            orderStat.setText("已选择服务商");
                        }
                    }else{
                        setTextDataShow(orderStat,serOrderDetailsBean.order_status);
                    }
                    orderPri.setText("￥"+serOrderDetailsBean.wed_budget);
                    // A budget of exactly "0" picks the first label; any other value, including a
                    // non-zero amount, picks the second.
                    if (serOrderDetailsBean.wed_budget.equals("0")){
                        orderType.setText("竞标");
                    }else{
                        orderType.setText("投标");
                    }

                    orderNum.setText(serOrderDetailsBean.order_num);
                    orderTitle.setText(serOrderDetailsBean.title);
                    orderContent.setText(serOrderDetailsBean.bz);
                    // The same more_business value also controls the status rewrite in mnhandler.
                    adapter.setChooseTag(serOrderDetailsBean.more_business);

                    // The list fetch starts only after the header fields are set, and uses
                    // whatever page and isLoad currently hold.
                    getGoodsData();

                    break;
                case 1002:
                    ToastUtil.showToast(context, getResources().getString(R.string.no_data), 0);

                    break;
                case 1003:
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
                        break;
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                    }
            }
        }

    };

    private void getGoodsData() {
        // isLoad is copied at call time, so the arg1 tag matches the request even if isLoad
        // changes before the thread runs.
        final boolean load = isLoad;
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                msg.arg1 = load ? 1 : 0;
                List<Parameter> list = new ArrayList<Parameter>();
                // The request carries a fixed type code, the order id as demand_id, the current
                // page and a page size of 10.
                list.add(new Parameter("type","65"));
                list.add(new Parameter("demand_id",order_id));
                list.add(new Parameter("page",page+""));
                list.add(new Parameter("size","10"));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom",list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // 解析json的方法
                    seviceProviderList = JsonUtil.getFwsZbData(jsonData);
                    // A null or empty parse result is reported as 1002, not as an error.
                    if (seviceProviderList != null && seviceProviderList.size() > 0) {
                        msg.obj = seviceProviderList;
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }

                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                // The message is always sent, whichever of the three outcomes applies.
                mnhandler.sendMessage(msg);
            }

        }).start();
    }

    private void getServiceOrderDetailsData() {
        // 提示正在加载
        dialogShowUtil = new DialogShowUtil(context,
                getResources().getString(R.string.loading));
        dialogShowUtil.dialogShow();

        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                // Only a fixed type code and the order id are sent; this request has no paging.
                list.add(new Parameter("type", "84"));
                list.add(new Parameter("order_id", order_id));
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom",list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // 解析json的方法
                    serOrderDetailsBean = JsonUtil.getServiceOrderDetaData(jsonData);

                    // Success depends only on the parse returning a bean; a bean whose fields are
                    // null would still reach the header code.
                    if (serOrderDetailsBean != null) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }

                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                // mchandler handles the result on the main thread.
                mchandler.sendMessage(msg);
            }

        }).start();
    }

}
