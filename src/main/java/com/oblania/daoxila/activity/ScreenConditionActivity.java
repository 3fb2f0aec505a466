/*
 * Builds a filter screen for wedding-planning services and returns the chosen filters to its
 * caller. On start it posts the service type to the server on a worker thread, and the Handler
 * turns the parsed groups into one row per group, each opening a popup list whose pick is written
 * back into the shared typeList. A separate popup picks the provider star level into the level
 * field. The confirm button packs the price range, level and one chosen id per group into the
 * result intent; confirming before the server data arrives leaves the group part empty.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ScreenListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.GoodsTypeBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ScreenTypeBean;
import com.oblania.daoxila.bean.ScreenTypeDataBean;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 婚礼策划筛选条件页面
 */
public class ScreenConditionActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout headLeft, headRight, linear;
    private Context context;
    private TextView headTitle, headRightText, typeTitle, fwsChText;
    private EditText minPri, maxPri;
    private LayoutInflater mInflater;
    /**
     * foreign_type comes from the "service_type" extra and is both shown in the titles and sent as
     * a request parameter; it becomes null if the extra is missing.
     */
    private String foreign_type = "", foreign_name = "";
    /**
     * Filter groups parsed from the server reply; written on the worker thread and read by the UI
     * only after the Handler has received the result message.
     */
    private List<ScreenTypeDataBean> typeList;
    private DialogShowUtil dialog;
    /**
     * Index of the highlighted row in the star-level popup, kept so reopening the popup shows the
     * last pick.
     */
    private int pos1 = 0;

    /**
     * Star filter sent back to the caller; the default "0" matches the "不限" row, whose value is
     * also "0".
     */
    private String level = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_condition_activity);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            foreign_type = getIntent().getStringExtra("service_type");
        }
        mInflater = LayoutInflater.from(context);
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.hunlicehua));
        headRight = (LinearLayout) findViewById(R.id.head_right);
        headRightText = (TextView) findViewById(R.id.head_right_text);
        headRightText.setText(getResources().getString(R.string.sure));
        typeTitle = (TextView) findViewById(R.id.screen_condition_activity_title);
        minPri = (EditText) findViewById(R.id.overall_demand_release_activity_min_pri);
        maxPri = (EditText) findViewById(R.id.overall_demand_release_activity_max_pri);
        fwsChText = (TextView) findViewById(R.id.screen_condition_activity_fws);
        linear = (LinearLayout) findViewById(R.id.screen_condition_activity_linear);

        setTitleDataShow(headTitle, foreign_type);
        setTitleDataShow(typeTitle, foreign_type);

        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        fwsChText.setOnClickListener(this);
        getServiceScreenData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                String start_price = minPri.getText().toString().trim();
                String end_price = maxPri.getText().toString().trim();
                // Each group contributes its selected id followed by a comma, or an empty id when
                // nothing is flagged; the popup clears all flags before setting one, so at most
                // one per group is set. Example: two groups, the first set to id "12" and the
                // second left on "不限" (id ""), build "12,," and cutting the last comma gives mark
                // "12,".
                StringBuffer builder = new StringBuffer();
                //拼接筛选参数
                for (int i = 0; typeList != null && i < typeList.size(); i++) {
                    ScreenTypeDataBean bean = typeList.get(i);
                    String idStr = "";
                    for (int j = 0; j < bean.screenTypeBeanList.size(); j++) {
                        ScreenTypeBean typeBean = bean.screenTypeBeanList.get(j);
                        if (typeBean.isClick) {
                            idStr = typeBean.id;
                        }
                    }
                    builder.append(idStr + ",");
                }
                // When typeList is null or empty the buffer stays empty and mark is "", so
                // substring is never called on an empty buffer.
                String mark = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
                SysPrintUtil.pt("筛选结果为====", "level=" + level + "mark=" + mark);

                Intent intent = new Intent();
                intent.putExtra("start_price", start_price);
                intent.putExtra("end_price", end_price);
                intent.putExtra("level", level);
                intent.putExtra("mark", mark);
                // Prices go back as trimmed text and may be empty; the caller receives result code
                // 210.
                setResult(210, intent);
                finish();
                break;
            case R.id.screen_condition_activity_fws://几星服务商
                initPopWindow1(view, fwsChText);
                break;
            default:
                break;
        }
    }

    /**
     * The Handler is created with the activity on the main thread, so handleMessage runs there and
     * may touch views; it dismisses the loading dialog first, so every outcome of the request
     * closes it.
     */
    private Handler mnhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialog.dialogDismiss();
            switch (msg.what) {
                case 1001:
                    // One row per group; the content TextView's tag holds the group index, which
                    // the popup later uses to find the same group in typeList.
                    for (int i = 0; i < typeList.size(); i++) {
                        final ScreenTypeDataBean screenBean = typeList.get(i);
                        View view = mInflater.inflate(R.layout.screen_condition_item, null);
                        TextView title = (TextView) view.findViewById(R.id.screen_condition_item_title);
                        final TextView content = (TextView) view.findViewById(R.id.screen_condition_item_text);
                        title.setText(screenBean.name);
                        content.setTag(i);
                        //增加本地 不限 属性
                        if (screenBean.screenTypeBeanList != null && screenBean.screenTypeBeanList.size() > 0) {
                            ScreenTypeBean typeBean = new ScreenTypeBean();
                            typeBean.id = "";
                            typeBean.child_name = "不限";
                            screenBean.screenTypeBeanList.add(0, typeBean);
                            screenBean.screenTypeBeanList.get(0).isClick = true;
                        }
                        content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // screenBean is typeList.get(i) and the tag is i, so the popup's
                                // typeDataBean and typeList.get(mPos) refer to the same group.
                                initPopWindow(view, content, screenBean.screenTypeBeanList, screenBean, (Integer) view.getTag());
                            }
                        });
                        linear.addView(view);
                    }
                    break;
                case 1002:
                    ToastUtil.showToast(context, getResources().getString(R.string.no_data), 0);
                    break;
                case 1003:
                    // A failed request is reported as a network error when there is no connection,
                    // otherwise as a data error.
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

    /**
     * 获取筛选服务类型及内容
     */
    private void getServiceScreenData() {
        // The dialog is created and shown on the main thread before the worker starts; only the
        // Handler dismisses it.
        dialog = new DialogShowUtil(context, getResources().getString(R.string.loading));
        dialog.dialogShow();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String jsonData = "";
                List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("type", "33"));
                list.add(new Parameter("foreign_type", foreign_type));
                try {
                    jsonData = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    // Any exception from the request or parsing ends in code 1003; a null or empty
                    // parse result ends in 1002, which leaves the group rows unbuilt.
                    typeList = JsonUtil.getScreenTypeData(jsonData);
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
                mnhandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 构造PopupWindow
     */
    private void initPopWindow(View v, final TextView textView, List<ScreenTypeBean> lists, final ScreenTypeDataBean typeDataBean, final int mPos) {
        final View view = LayoutInflater.from(context).inflate(R.layout.screen_view, null);
        ListView listView = (ListView) view.findViewById(R.id.screen_item_listView);
        final ScreenListAdapter adapter = new ScreenListAdapter(context);
        listView.setAdapter(adapter);
        List<GoodsTypeBean> list = new ArrayList<>();
        // Copies each option into a GoodsTypeBean for the adapter, highlighting the row at the
        // group's stored pos; the copy keeps the source's order and length, so an index into one
        // is valid for the other.
        for (int i = 0; i < lists.size(); i++) {
            ScreenTypeBean beans = lists.get(i);
            GoodsTypeBean bean = new GoodsTypeBean();
            bean.name = beans.child_name;
            bean.id = beans.id;
            if (i == typeDataBean.pos) {//元素位置选中状态记录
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                List<GoodsTypeBean> beanList = adapter.getAll();
                for (int j = 0; j < beanList.size(); j++) {
                    beanList.get(j).isClick = false;
                    // Selection is mirrored into typeList because that, not the adapter's copies,
                    // is what the confirm button reads; clearing every flag first keeps a single
                    // selection per group.
                    typeList.get(mPos).screenTypeBeanList.get(j).isClick = false;//记录某个选中的值
                }
                // Storing pos makes the next popup for this group open with this row highlighted.
                typeDataBean.pos = i;
                beanList.get(i).isClick = true;
                typeList.get(mPos).screenTypeBeanList.get(i).isClick = true;//记录某个选中的值
                adapter.addList(beanList);
                adapter.notifyDataSetChanged();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                textView.setText(beanList.get(i).name);
            }
        });
        // A full-screen focusable popup; tapping its root view outside the list dismisses it. The
        // popupWindow field is shared by both popups and replaced each time one opens.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        // 设置弹出窗体可获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popup显示的位置
        popupWindow.showAsDropDown(v);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // 点击popupwindow 以外地方 销毁popupwindow
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 几星服务商popWindow
     */
    private void initPopWindow1(View v, final TextView textView) {
        final View view = LayoutInflater.from(context).inflate(R.layout.screen_view, null);
        ListView listView = (ListView) view.findViewById(R.id.screen_item_listView);
        final ScreenListAdapter adapter = new ScreenListAdapter(context);
        listView.setAdapter(adapter);
        // ids holds the labels and ids1 the matching level values at the same index; for example,
        // picking "3级以上" at i = 3 sets pos1 to 3 and level to "3".
        String[] ids = {"不限", "1级以上", "2级以上", "3级以上", "4级以上", "5级"};
        String[] ids1 = {"0", "1", "2", "3", "4", "5"};
        List<GoodsTypeBean> list = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            GoodsTypeBean bean = new GoodsTypeBean();
            bean.name = ids[i];
            bean.id = ids1[i];
            if (i == pos1) {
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                List<GoodsTypeBean> beanList = adapter.getAll();
                for (int j = 0; j < beanList.size(); j++) {
                    beanList.get(j).isClick = false;
                }
                pos1 = i;
                beanList.get(i).isClick = true;
                adapter.addList(beanList);
                adapter.notifyDataSetChanged();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                textView.setText(beanList.get(i).name);
                // level changes only here, so dismissing the popup without a pick keeps the
                // previous value.
                level = beanList.get(i).id;
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(view);
        // 设置弹出窗体可获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置popup显示的位置
        popupWindow.showAsDropDown(v);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // 点击popupwindow 以外地方 销毁popupwindow
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
