/*
 * Runs a keyword search against a server and shows the results, ten per page, in a pull-to-refresh
 * list, with a popup that picks a category among five options. Typing, pull-to-refresh, load-more
 * and picking a category all set the shared fields keyWord, page, isLoad and search_type, then
 * call getRepaymentData. getRepaymentData posts the request on a new thread and hands the outcome
 * to mnhandler on the main thread. Each request is tagged with a rising requestId, so only the
 * reply to the newest request changes the list.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.SearchListAdapter;
import com.oblania.daoxila.adapter.SearchScreenListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.SearchListBean;
import com.oblania.daoxila.bean.SearchScreenBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 * @文件名 SearchActivity.java
 */
public class SearchActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

    private EditText searchEdit;
    private RelativeLayout typeBtn;
    private TextView typeText;
    private LinearLayout cancelBtn;
    private PopupWindow popupWindow;

    private Context context;
    /**
     * Index of the selected row in the category popup, used to mark that row when the popup is
     * rebuilt.
     */
    private int pos = 0;
    /**
     * Category sent as the search_type parameter; it is the chosen popup row index as a string,
     * from "0" to "4".
     */
    private String search_type = "0";

    /**
     * Page requested next; reset to 1 for a new search and incremented by load-more.
     */
    private int page = 1;
    /**
     * True when the current request appends a page, false when it replaces the list.
     */
    private boolean isLoad = false;
    /**
     * Trimmed text of the search box; an empty value blocks refresh, load-more and category
     * searches.
     */
    private String keyWord = "";
    /**
     * Counter behind the request tags; only the main thread changes it, in getRepaymentData, and
     * the handler compares replies against it.
     */
    private int requestId = 0;

    private XListView listView;
    private SearchListAdapter adapter;
    private List<SearchListBean> searchList;
    private ProgressBar searchProgrss;
    private LinearLayout progressLinear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        typeBtn = (RelativeLayout) findViewById(R.id.search_type);
        typeText = (TextView) findViewById(R.id.seach_type_text);
        searchEdit = (EditText) findViewById(R.id.head_view2_search_edit);
        cancelBtn = (LinearLayout) findViewById(R.id.head_right);

        searchProgrss = (ProgressBar) findViewById(R.id.search_progress);
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        progressLinear.setVisibility(View.GONE);

        listView = (XListView) findViewById(R.id.search_activity_listView);
        // Load-more stays off until a reply brings a full page of ten rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        adapter = new SearchListAdapter(context);
        listView.setAdapter(adapter);

        typeBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit replaces keyWord, so later refreshes and category changes search the
                // latest text.
                keyWord = charSequence.toString().trim();
                // Clearing the box starts no request and leaves the last results on screen.
                if (!keyWord.equals("")) {
                    isLoad = false;
                    page = 1;
                    searchProgrss.setVisibility(View.VISIBLE);
                    getRepaymentData(keyWord);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_type://选择方式
                initPopWindow(view);
                break;
            case R.id.head_right://取消
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (!keyWord.equals("")){
            isLoad = false;
            page = 1;
            getRepaymentData(keyWord);
        }
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request; if the request fails, mnhandler lowers it again.
        if (!keyWord.equals("")) {
            isLoad = true;
            page++;
            getRepaymentData(keyWord);
        }
    }

    private void getRepaymentData(final String keyWord) {
        // page and search_type are copied here on the main thread, so the worker thread sends the
        // values from the moment of the call even if they change later.
        final int id = ++requestId;
        final int reqPage = page;
        final String reqType = search_type;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // The tag travels in arg1 so the handler can drop replies to requests that newer
                // ones have replaced.
                msg.arg1 = id;
                List<Parameter> list = new ArrayList<Parameter>();
                try {
                    list.add(new Parameter("type", "1"));
                    list.add(new Parameter("search_type", reqType));
                    // If encoding fails, the exception is printed and "page" and "size" are not
                    // added, but the request is still sent.
                    list.add(new Parameter("key", URLEncoder.encode(keyWord, "UTF-8")));
                    list.add(new Parameter("page", reqPage + ""));
                    // The page size of 10 matches the threshold the handler uses to decide whether
                    // load-more stays on.
                    list.add(new Parameter("size", "10"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    List<SearchListBean> result = JsonUtil.getSearchData(jsonData);
                    msg.obj = result;
                    // A null or empty result counts as "no data" (1002); only an exception from
                    // the post or the parsing gives 1003.
                    if (result != null && result.size() > 0) {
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
     * The Handler is created while the activity is being built, so it runs on the main thread and
     * can touch the views.
     */
    private Handler mnhandler = new Handler() {
        public void handleMessage(Message msg) {
            // Each caller sets isLoad before it calls getRepaymentData, so once stale replies are
            // dropped, isLoad still matches the request being handled.
            if (msg.arg1 != requestId) {
                return;
            }
            searchList = (List<SearchListBean>) msg.obj;
            searchProgrss.setVisibility(View.GONE);
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            switch (msg.what) {
                case 1001://获取数据成功
                    // Example: a page of 7 rows turns load-more off, while a page of exactly 10
                    // leaves it on, even if no further page exists.
                    if (searchList.size() < 10){//如果小于十个数据不下拉
                        listView.setPullLoadEnable(false);
                    } else {//否则就可以
                        listView.setPullLoadEnable(true);
                    }
                    // isLoad tells the adapter whether to append the rows or replace the current
                    // list.
                    adapter.addList(searchList, isLoad);
                    adapter.notifyDataSetChanged();
                    break;
                case 1002://没有更多数据
                    listView.setPullLoadEnable(false);
                    // During load-more, an empty page only shows a toast; for a new search, the
                    // empty result is passed to the adapter so old rows are replaced.
                    if (isLoad){
                        ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), 0);
                    } else{
                        adapter.addList(searchList, isLoad);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 1003:
                    // This undoes the increment from onLoadMore, so retrying asks for the same
                    // page. Example: page 2 becomes 3, the request fails, and page returns to 2.
                    if (isLoad && page > 1) {
                        page--;
                    }
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {//未连接网络
                        ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
                    } else {
                        ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
                    }
                    break;
            }
        }
    };

    private void initPopWindow(View v) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_screen_view, null);
        ListView listView = (ListView) view.findViewById(R.id.search_screen_view_listView);
        final SearchScreenListAdapter adapter = new SearchScreenListAdapter(context);
        listView.setAdapter(adapter);
        // Array order sets the category code: the row at index i sends search_type "i".
        int[] nameIds = new int[]{R.string.quanbu, R.string.xinwen, R.string.luntan, R.string.shangping, R.string.fuwu};
        List<SearchScreenBean> list = new ArrayList<SearchScreenBean>();
        for (int i=0; i<nameIds.length; i++){
            SearchScreenBean bean = new SearchScreenBean();
            bean.nameId = nameIds[i];
            // Only the row at the saved pos starts marked, so the popup shows the current choice.
            if (i == pos){
                bean.isClick = true;
            } else {
                bean.isClick = false;
            }
            list.add(bean);
        }
        adapter.addList(list);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Every row is unmarked, then the tapped one is marked, so exactly one stays
                // selected.
                List<SearchScreenBean> beanList = adapter.getAll();
                for (int j = 0; j < beanList.size(); j++){
                    beanList.get(j).isClick = false;
                }
                beanList.get(position).isClick = true;
                adapter.addList(beanList);
                adapter.notifyDataSetChanged();
                pos = position;
                if (popupWindow != null) popupWindow.dismiss();

                // Example: tapping the third row (position 2) sets search_type "2" and shows that
                // row's label.
                search_type = position + "";
                typeText.setText(getResources().getString(beanList.get(position).nameId));
                // With a keyword present, the search restarts from page 1 in the new category;
                // otherwise only the choice is saved.
                if (!keyWord.equals("")){//进行搜索查询
                    isLoad = false;
                    page = 1;
                    getRepaymentData(keyWord);
                }
            }
        });
        // The popup fills the screen and takes focus. A tap on the background view dismisses it,
        // and a tap on a row dismisses it in the item handler.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        //设置PopupWindow的View
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        //设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //显示位置
        popupWindow.showAsDropDown(v);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//消失
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
    }
}
