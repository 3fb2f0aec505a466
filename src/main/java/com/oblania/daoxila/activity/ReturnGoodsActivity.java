/*
 * Lets the user pick which products from one order to return. The items arrive as a serialized
 * list in the launching intent's "list" extra and are shown through ReturnGoodsListAdapter. Each
 * bean's isClick flag records whether it is selected, and a header toggle flips every flag at
 * once. Confirming gathers the flagged beans and sends them back to the caller as the activity
 * result, or shows a toast and stays open when none are flagged.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ReturnGoodsListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.OrderStatBean;
import com.oblania.daoxila.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择申请退货的产品
 */
public class ReturnGoodsActivity extends Activity implements View.OnClickListener {
    private LinearLayout headLeft;
    private Context context;
    private TextView headTitle, shopName, sureBtn;
    private ListView listView;
    private ReturnGoodsListAdapter adapter;
    private LinearLayout checkLinear;
    private ImageView checkImg;
    /**
     * Tracks the select-all toggle; it flips on each header tap and decides whether the next tap
     * sets or clears every item's isClick.
     */
    private boolean isClickAll = false;
    private List<OrderStatBean> list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.return_goods_activity);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        initView();
    }

    private void initView() {
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("申请退货");
        headLeft.setOnClickListener(this);
        if (getIntent() != null) {
            // Unchecked cast of the serialized extra; if the extra is absent, list stays null and
            // the screen shows an empty list with no shop name.
            list = (List<OrderStatBean>) getIntent().getSerializableExtra("list");
        }
        shopName = (TextView) findViewById(R.id.return_goods_activity_shop_name);
        listView = (ListView) findViewById(R.id.return_goods_activity_listView);
        checkLinear = (LinearLayout) findViewById(R.id.return_goods_activity_check_linear);
        checkImg = (ImageView) findViewById(R.id.return_goods_activity_check);
        sureBtn = (TextView) findViewById(R.id.return_goods_activity_sure);
        adapter = new ReturnGoodsListAdapter(context);
        listView.setAdapter(adapter);
        if (list != null && list.size() > 0) {
            // All items are treated as coming from one shop, so the first item's shop_name labels
            // the whole list.
            shopName.setText(list.get(0).shop_name);
            adapter.addList(list);
            adapter.notifyDataSetChanged();
        }
        checkLinear.setOnClickListener(this);
        headLeft.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left://返回上一页
                finish();
                break;
            case R.id.return_goods_activity_check_linear://全选或全不选
                List<OrderStatBean> adaList1 = adapter.getAll();
                // The flags are changed in place on the adapter's own beans, so the later confirm
                // pass sees them; the same list is handed back and the view refreshed so the
                // checkboxes redraw.
                if (!isClickAll) {
                    isClickAll = true;
                    checkImg.setBackgroundResource(R.drawable.check1_press);
                    for (int i = 0; i < adaList1.size(); i++) {
                        adaList1.get(i).isClick = true;
                    }
                    adapter.addList(adaList1);
                    adapter.notifyDataSetChanged();
                } else {
                    isClickAll = false;
                    checkImg.setBackgroundResource(R.drawable.check1);
                    for (int i = 0; i < adaList1.size(); i++) {
                        adaList1.get(i).isClick = false;
                    }
                    adapter.addList(adaList1);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.return_goods_activity_sure://提交返回选中的数据
                List<OrderStatBean> adaList = adapter.getAll();
                List<OrderStatBean> checkList = new ArrayList<>();
                for (int i = 0; i < adaList.size(); i++) {
                    OrderStatBean bean = adaList.get(i);
                    if (bean.isClick) {
                        checkList.add(bean);
                    }
                }
                // With nothing flagged the activity stays open; otherwise only the flagged beans,
                // in list order, go back under "list" with result code 230 for the caller's
                // onActivityResult.
                if (checkList.size() == 0) {
                    ToastUtil.showToast(context, getResources().getString(R.string.pro_num_null), 0);
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("list", (Serializable) checkList);
                    setResult(230, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
