/*
 * Shows the order-confirmation screen for cart rows passed in the Intent, loads the user's default
 * delivery address and the delivery options for the shops involved, keeps the payable total up to
 * date, and submits the order. Each server call runs on a new Thread that calls SyncHttp.httpPost.
 * It then sends a Message whose what is 1001 (success), 1002 (refused or empty) or 1003
 * (exception) to its own Handler, which updates the views on the main thread. The click handlers,
 * the worker threads and those Handlers share fields such as addressBean, wayList, couponsBean,
 * distribution_id and result. After a submit the order goes to PaymentActivity or, when the shown
 * total is zero, straight to an order-status update, and in both cases the cart rows are then
 * deleted.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ConfirmationOrderListAdapter;
import com.oblania.daoxila.adapter.ScreenListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.AddressBean;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.CouponsBean;
import com.oblania.daoxila.bean.DeliveryWayBean;
import com.oblania.daoxila.bean.GoodsTypeBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ProduceBean;
import com.oblania.daoxila.bean.ShopCartBean;
import com.oblania.daoxila.bean.ShopProductBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.impl.ShopCarClickListener;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.TimeRender;
import com.oblania.daoxila.utils.TimeUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单
 */
public class SureOrderActivity extends BaseActivity implements
        View.OnClickListener, ShopCarClickListener {
    private Context context;
    private LinearLayout headLeft;
    private TextView headTitle;
    private ListView listView;
    private ConfirmationOrderListAdapter adapter;

    private TextView psWayText;
    private TextView addrName, addrPhone, addrText, addrText1, addrEditBtn;
    private RelativeLayout dateRela;
    private TextView dateText;
    private LinearLayout payBtnLinear;

    /**
     * priNum is the caller's total as a string; it is shown unchanged until getTotalPri replaces
     * it, and the coupon branch of onActivityResult parses it with Double.valueOf.
     */
    private String service_id = "", priNum = "";
    private EditText lyEdit;
    /**
     * Stays empty until a delivery option is picked in the popup from initPopWindow, and is sent
     * with the order in whatever state it is in.
     */
    private String distribution_id = "";
    /**
     * Filled by the getDeliveryWayData thread; the delivery click and the coupon result only use
     * it once it is non-null and non-empty.
     */
    private List<DeliveryWayBean> wayList;

    /**
     * Index of the delivery option last picked in the popup, so reopening it highlights the same
     * row; starts at the first row.
     */
    private int pos1 = 0;
    private List<AddressBean> addrList;
    /**
     * Address used for the order: the default one from the server or the one returned by
     * AddrMangerActivity; the submit reads its fields, which is why addrtag must be true first.
     */
    private AddressBean addressBean = null;

    /**
     * Parsed reply shared by the submit, cart-delete and order-status threads; each overwrites it,
     * and mnhandler reads result.data as the new order id.
     */
    private BaseBean result;

    /**
     * Grouped order payload, rebuilt on every submit and serialised with Gson as op_shop_produce.
     */
    private List<ShopProductBean> list = new ArrayList<ShopProductBean>();

    /**
     * Cart rows from the Intent extra "list"; used to build cartId and shopId and handed to the
     * adapter once delivery options arrive.
     */
    private List<ShopCartBean> goodsList;

    private String order_type = "";

    private DialogShowUtil dialog;
    private UserBean userBean;

    private TextView payNumText;

    private TextView mrText;

    private LinearLayout addr_linear;
    /**
     * True once an address has been set from the server or the address screen; the pay button
     * refuses to submit while it is false.
     */
    private boolean addrtag = false;
    private RelativeLayout couponsRela;
    private TextView couponsText;
    /**
     * Starts as an empty CouponsBean so getTotalPri and the submit thread can read it before any
     * coupon is picked; replaced by the result from CouponsListActivity.
     */
    private CouponsBean couponsBean = new CouponsBean();
    /**
     * cartId joins the cart ids with commas for the delete call; shopId joins the shop ids for the
     * delivery-option call.
     */
    private String cartId = "";
    private String shopId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sure_order_activity);
        ExitApplication.getInstance().addActivity(this);
        context = this;
        initView();
    }

    /**
     * Reads the Intent, binds views and listeners, then starts two independent background loads:
     * the address list and the delivery options; only the address load shows the dialog that
     * mchandler later dismisses.
     */
    private void initView() {
        if (getIntent() != null) {
            order_type = getIntent().getStringExtra("order_type");
            priNum = getIntent().getStringExtra("priNum");
            // Unchecked cast: the caller must put a Serializable list of ShopCartBean under
            // "list"; without it goodsList is null and cartId and shopId stay empty.
            goodsList = (List<ShopCartBean>) getIntent().getSerializableExtra(
                    "list");
        }
        userBean = UserInfoUtil.getUserInfo(context);
        headLeft = (LinearLayout) findViewById(R.id.head_left);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(getResources().getString(R.string.sure_order));
        addrName = (TextView) findViewById(R.id.addr_manger_list_item_name);
        addrPhone = (TextView) findViewById(R.id.addr_manger_list_item_phone);
        addrText = (TextView) findViewById(R.id.addr_manger_list_item_addr);
        addrText1 = (TextView) findViewById(R.id.addr_manger_list_item_addr1);
        addrEditBtn = (TextView) findViewById(R.id.addr_manger_list_item_edit);
        listView = (ListView) findViewById(R.id.confirmation_order_activity_listView);
        psWayText = (TextView) findViewById(R.id.confirmation_order_activity_ps);
        dateRela = (RelativeLayout) findViewById(R.id.confirmation_order_activity_date);
        dateText = (TextView) findViewById(R.id.confirmation_order_activity_date_text);
        // Defaults the delivery time to TimeRender's date string; the pay button rejects it unless
        // TimeUtil parses it to a moment later than now.
        dateText.setText(TimeRender.getFullDateStr());
        lyEdit = (EditText) findViewById(R.id.confirmation_order_activity_ly);
        payNumText = (TextView) findViewById(R.id.confirmation_order_activity_pay_num);
        payBtnLinear = (LinearLayout) findViewById(R.id.confirmation_order_activity_pay_btn);
        mrText = (TextView) findViewById(R.id.sure_order_activity_mr);
        addr_linear = (LinearLayout) findViewById(R.id.sure_order_activity_addr_linear);
        couponsRela = (RelativeLayout) findViewById(R.id.sure_order_activity_coupons);
        couponsText = (TextView) findViewById(R.id.sure_order_activity_coupons_num);
        payNumText.setText("￥" + priNum);
        adapter = new ConfirmationOrderListAdapter(context);
        // The adapter calls getClick on this activity, which recomputes the total.
        adapter.setShopCarClickListener(this);
        listView.setAdapter(adapter);

        headLeft.setOnClickListener(this);
        addrEditBtn.setOnClickListener(this);
        dateRela.setOnClickListener(this);
        psWayText.setOnClickListener(this);
        payBtnLinear.setOnClickListener(this);
        couponsRela.setOnClickListener(this);
        // Starts the address load on its own thread; the delivery-option load starts after the id
        // strings below are built.
        getAddressData();
        if (goodsList != null && goodsList.size() > 0) {
            List<String> strList = new ArrayList<String>();
            StringBuffer ab = new StringBuffer();
            StringBuffer ac = new StringBuffer();
            for (int i = 0; i < goodsList.size(); i++) {
                strList.add(goodsList.get(i).shop_id);
                ab.append(goodsList.get(i).cart_id + ",");
                ac.append(goodsList.get(i).shop_id + ",");
                String title = goodsList.get(i).title;
            }
            // Drops the trailing comma: cart ids c1 and c2 build "c1,c2," and become "c1,c2"; the
            // size check above keeps this off an empty buffer.
            cartId = ab.substring(0, ab.length() - 1);
            // List.toString gives "[s1, s2]"; cutting the brackets leaves "s1, s2", with a space
            // after each comma and duplicate shop ids kept.
            String str = strList.toString();
            shopId = str.substring(1, str.length() - 1);
        }
        Gson gson = new Gson();
        // Only logs; list is still empty here because it is filled on submit.
        SysPrintUtil.pt("拼接的JSON数据为", shopId + "===" + gson.toJson(list));
        // 获取配送方式
        getDeliveryWayData(shopId);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.addr_manger_list_item_edit:
            // 编辑收货人
            Intent intent1 = new Intent(context, AddrMangerActivity.class);
            intent1.putExtra("type", "1");
            // Request code 100 is matched in onActivityResult, which only accepts result code 200
            // with data.
            startActivityForResult(intent1, 100);
            break;
        case R.id.head_left:
            finish();
            break;
        case R.id.confirmation_order_activity_pay_btn:
            // The time is sent exactly as shown; it and the current time both go through
            // TimeUtil.getTime1 so they compare in one unit.
            String time = dateText.getText().toString().trim();
            long dateT = TimeUtil.getTime1(time);
            long currT = TimeUtil.getTime1(TimeUtil.getCurrTime1());
            // The address check comes first because the submit below reads addressBean's fields.
            if (addrtag == false) {
                ToastUtil.showToast(context,
                        getResources().getString(R.string.address_data_null), 0);
                break;
            }
            // A time equal to now is also rejected.
            if (dateT <= currT) {
                ToastUtil.showToast(context,
                        getResources().getString(R.string.time_error1), 0);
                break;
            }
            ShopProductBean productBean = null;
            // Reads the rows from the adapter rather than the Intent, so they carry whatever the
            // adapter holds now, including wayId; this local hides the field of the same name.
            List<ShopCartBean> goodsList = adapter.getAll();
            if (goodsList != null && goodsList.size() > 0) {
                List<String> strList = new ArrayList<String>();
                StringBuffer ab = new StringBuffer();
                StringBuffer ac = new StringBuffer();
                // 重新提交时不保留上一次拼接的商品
                list.clear();
                for (int i = 0; i < goodsList.size(); i++) {
                    strList.add(goodsList.get(i).shop_id);
                    ab.append(goodsList.get(i).cart_id + ",");
                    ac.append(goodsList.get(i).shop_id + ",");
                    String type = goodsList.get(i).title;

                    // Rows are grouped by title, comparing only with the previous row: titles A,
                    // A, B give two ShopProductBean (A with two products, B with one), while A, B,
                    // A give three, so rows for one shop must be adjacent to share a group. Shop
                    // id, distribution and ser_user_id come from the first row of each group.
                    if (i >= 1) {
                        String type1 = goodsList.get(i - 1).title;
                        if (!type.equals(type1)) {
                            productBean = new ShopProductBean();
                            productBean.produceList = new ArrayList<ProduceBean>();
                            productBean.shop_id = goodsList.get(i).shop_id;
                            productBean.shop_name = goodsList.get(i).title;
                            productBean.distribution = goodsList.get(i).wayId;
                            productBean.ser_user_id = goodsList.get(i).ser_user_id;
                            list.add(productBean);
                        }
                        // Added to the current group, which for an unchanged title is the one
                        // opened by an earlier row.
                        ProduceBean bean = new ProduceBean();
                        bean.produce_id = goodsList.get(i).produce_id;
                        bean.produce_num = goodsList.get(i).produce_num;
                        bean.op_produce_type_id = goodsList.get(i).op_produce_type_id;
                        bean.is_sale = goodsList.get(i).is_sale;
                        bean.start_time = goodsList.get(i).start_time;
                        bean.end_time = goodsList.get(i).end_time;
                        productBean.produceList.add(bean);
                    } else {
                        // The first row always opens a new group, so productBean is never null
                        // when later rows add to it.
                        productBean = new ShopProductBean();
                        productBean.produceList = new ArrayList<ProduceBean>();
                        productBean.shop_id = goodsList.get(i).shop_id;
                        productBean.shop_name = goodsList.get(i).title;
                        productBean.distribution = goodsList.get(i).wayId;
                        productBean.ser_user_id = goodsList.get(i).ser_user_id;
                        ProduceBean bean = new ProduceBean();
                        bean.produce_id = goodsList.get(i).produce_id;
                        bean.produce_num = goodsList.get(i).produce_num;
                        bean.op_produce_type_id = goodsList.get(i).op_produce_type_id;
                        bean.is_sale = goodsList.get(i).is_sale;
                        bean.start_time = goodsList.get(i).start_time;
                        bean.end_time = goodsList.get(i).end_time;
                        productBean.produceList.add(bean);
                        list.add(productBean);
                    }
                }
                Gson gson = new Gson();
                // Reassigns the shared dialog; mnhandler dismisses it once the submit thread
                // reports.
                dialog = new DialogShowUtil(SureOrderActivity.this,
                        getResources().getString(R.string.up_data));
                dialog.dialogShow();
                try {
                    // The user name and the joined province-plus-street address are URL-encoded as
                    // UTF-8, the message is trimmed, and bz is sent empty.
                    getSubmitOrderData(userBean.user_id,
                            gson.toJson(list),
                            URLEncoder.encode(userBean.user_name, "UTF-8"),
                            URLEncoder.encode(addressBean.address_pro
                                    + addressBean.address, "UTF-8"),
                            addressBean.id, addressBean.mobile, time,
                            distribution_id, lyEdit.getText().toString()
                                    .trim(), "");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run.
                    e.printStackTrace();
                }
            }
            break;
        case R.id.sure_order_activity_coupons:
            Intent intent2 = new Intent(context, CouponsListActivity.class);
            // Request code 210 pairs with result code 250 in onActivityResult.
            startActivityForResult(intent2, 210);
            break;
        case R.id.confirmation_order_activity_ps:
            // Delivery options arrive asynchronously; until that load succeeds only a toast is
            // shown.
            if (wayList != null && wayList.size() > 0) {
                initPopWindow(view);
            } else {
                ToastUtil.showToast(context,
                        getResources().getString(R.string.ps_no), 0);
            }
            break;
        case R.id.confirmation_order_activity_date:
            // Opens the date picker bound to dateText; initPopWindow5, endDate, the pickers,
            // setCurrentItem and startDate are inherited from BaseActivity.
            initPopWindow5(view, dateText, 1);
            endDate.setDate(yPicker.getValue(), mPicker.getValue(),
                    dPicker.getValue());
            setCurrentItem(startDate);
            break;
        }
    }

    /**
     * Called back by the adapter through ShopCarClickListener when a row changes, to refresh the
     * payable total.
     */
    @Override
    public void getClick() {
        getTotalPri();
    }

    /**
     * 获取商品总价格
     */
    private void getTotalPri() {
        // Recomputes from the adapter rows, ignoring priNum: each line is unit price times
        // quantity plus that line's delivery fee wayPri, all parsed from strings. Rows 12.5 × 2 +
        // 5 and 8 × 1 + 0 sum to 38; a 10 coupon leaves 28, shown as ￥28.00. A coupon larger than
        // the sum shows ￥0 instead of a negative price.
        List<ShopCartBean> proList = adapter.getAll();
        float goodsTotal = 0.00f;
        for (int i = 0; i < proList.size(); i++) {
            ShopCartBean bean = proList.get(i);
            float linePrice = Float.valueOf(bean.singlesale_price)
                    * Integer.valueOf(bean.produce_num);
            float lineTotal = linePrice + Float.valueOf(bean.wayPri);

            goodsTotal += lineTotal;
        }
        double total = goodsTotal;
        // An empty coupon price means no coupon was picked.
        if (couponsBean != null && couponsBean.price.length() > 0) {
            total -= Double.valueOf(couponsBean.price);
        }
        // Rounds half up to two decimals for display, which also hides the small binary errors the
        // float sum can carry.
        BigDecimal bd = new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP);
        payNumText.setText(total < 0 ? "￥0" : "￥" + bd.toString());
    }

    /**
     * Recomputes the total on the main thread; nchandler posts to it 300 ms after filling the
     * adapter.
     */
    private Handler hhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getTotalPri();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-null returned address replaces the current one and sets addrtag; a null one shows
        // the placeholder text instead of the address block.
        if (requestCode == 100 && resultCode == 200 && data != null) {
            addressBean = (AddressBean) data.getSerializableExtra("bean");
            if (addressBean != null) {
                addrtag = true;
                mrText.setVisibility(View.GONE);
                addr_linear.setVisibility(View.VISIBLE);
                addrName.setText(addressBean.user_name);
                addrPhone.setText(addressBean.mobile);
                addrText.setText(addressBean.address_pro);
                addrText1.setText(addressBean.address);
            } else {
                mrText.setVisibility(View.VISIBLE);
                addr_linear.setVisibility(View.GONE);
            }

        } else if (requestCode == 210 && resultCode == 250 && data != null) {
            couponsBean = (CouponsBean) data.getSerializableExtra("bean");
            couponsText.setText("-" + couponsBean.price);
            // First works from priNum: 50 minus a 60 coupon is -10, shown as ￥0. Once delivery
            // options have loaded, getTotalPri overwrites this with the per-line total.
            double pri = Double.valueOf(priNum)
                    - Double.valueOf(couponsBean.price);
            BigDecimal bd = new BigDecimal(pri).setScale(2,
                    BigDecimal.ROUND_HALF_UP);
            if (pri < 0) {
                payNumText.setText("￥0");
            } else {
                payNumText.setText("￥" + bd.toString());
            }
            if (wayList != null && wayList.size() > 0) {
                getTotalPri();
            }
        }
    }

    // *************************************************************************************************数据初始化*****************************************************************************
    /**
     * 获取收货人数据
     */
    private void getAddressData() {

        // Shows a loading dialog that mchandler dismisses, then posts type 41 with the user id on
        // a new thread and parses the reply into addrList.
        dialog = new DialogShowUtil(SureOrderActivity.this,
                getResources().getString(R.string.loading));
        dialog.dialogShow();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "41"));
                list.add(new Parameter("user_id", userBean.user_id));
                try {
                    String jsonData = SyncHttp.httpPost(
                            "http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    addrList = JsonUtil.getAddressData(jsonData);

                    if (userBean != null && userBean.code.equals("100")) {
                        // 获取数据成功
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    SysPrintUtil.pt("数据异常", e.toString());
                    e.printStackTrace();
                    msg.what = 1003;
                }
                // Hands the outcome to the main thread, because only mchandler touches the views.
                mchandler.sendMessage(msg);

            }
        }).start();

    }

    private Handler mchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the loading dialog, then picks the first address whose is_default is "1";
            // if none is marked default, addressBean keeps its previous value.
            dialog.dialogDismiss();
            switch (msg.what) {
            case 1001:
                // 获取收货人数据成功
                for (int i = 0; i < addrList.size(); i++) {
                    if (addrList.get(i).is_default.equals("1")) {
                        addressBean = addrList.get(i);
                        break;
                    }
                }
                if (addressBean != null) {
                    addrtag = true;
                    addrName.setText(addressBean.user_name);
                    addrPhone.setText(addressBean.mobile);
                    addrText.setText(addressBean.address_pro);
                    addrText1.setText(addressBean.address);
                }
                break;
            case 1002:
                // 获取数据异常
                ToastUtil.showToast(context,
                        getResources().getString(R.string.no_data), 0);
                break;
            case 1003:
                // An exception is reported as a network error when there is no connection,
                // otherwise as a data error.
                if (!NetworkCheckUtil.isNetworkConnected(context)) {
                    ToastUtil.showToast(
                            context,
                            getResources().getString(R.string.network_error), 0);
                } else {
                    ToastUtil.showToast(context,
                            getResources().getString(R.string.data_error), 0);
                }
                break;
            }
            // Runs for every outcome, so a failed load still shows the placeholder when no address
            // is set.
            if (addressBean == null) {
                mrText.setVisibility(View.VISIBLE);
                addr_linear.setVisibility(View.GONE);
            } else {
                mrText.setVisibility(View.GONE);
                addr_linear.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 提交订单数据
     */
    private void getSubmitOrderData(final String emp_user_id,
            final String op_shop_produce, final String receive_username,
            final String receive_address, final String address_id,
            final String receive_mobile, final String receive_time,
            final String distribution_id, final String message, final String bz) {

        // Posts type 9 with the order fields and the coupon id, and keeps the parsed reply in
        // result; code "100" counts as success, any other code or a null reply as 1002.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "9"));
                list.add(new Parameter("emp_user_id", emp_user_id));
                list.add(new Parameter("op_shop_produce", op_shop_produce));
                list.add(new Parameter("receive_username", receive_username));
                list.add(new Parameter("receive_address", receive_address));
                list.add(new Parameter("address_id", address_id));
                list.add(new Parameter("receive_mobile", receive_mobile));
                list.add(new Parameter("receive_time", receive_time));
                list.add(new Parameter("distribution_id", distribution_id));
                list.add(new Parameter("message", message));
                list.add(new Parameter("bz", bz));
                // Read on the worker thread at send time, so it is the coupon chosen before the
                // tap, or the empty bean's value if none was.
                list.add(new Parameter("cash_card_id", couponsBean.my_cash_id));

                try {
                    String jsonData = SyncHttp.httpPost(
                            "http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    result = JsonUtil.getYzCode(jsonData);

                    if (result != null && result.code.equals("100")) {
                        // 数据获取成功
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

    private Handler mnhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog shown when the submit started.
            dialog.dialogDismiss();
            switch (msg.what) {
            case 1001:
                // 获取订单号成功
                if (Double
                        .valueOf(payNumText.getText().toString().trim()
                                .replace("￥", "")) == 0) {
                    // Nothing to pay: the order status is updated directly, and mmHandler closes
                    // this screen on success.
                    getOrderSataInfo(result.data);
                } else {
                    // Something to pay: PaymentActivity gets the shown amount, the new order id
                    // from result.data, the caller's order_type and fixed pay_method, type and tag
                    // values; this screen stays open.
                    Intent intent = new Intent(context, PaymentActivity.class);
                    intent.putExtra(
                            "priNum",
                            payNumText.getText().toString().trim()
                                    .replace("￥", ""));
                    intent.putExtra("order_id", result.data);
                    intent.putExtra("order_type", order_type);
                    intent.putExtra("pay_method", "2");
                    intent.putExtra("type", "2");
                    intent.putExtra("tag", "buy");
                    startActivity(intent);
                }
                // Cart rows are deleted after either branch, as long as cart ids came in with the
                // Intent.
                if (cartId != null && !cartId.equals("")) {
                    delCartData(cartId);
                }
                break;
            case 1002:
                // 获取订单失败
                ToastUtil.showToast(context,
                        getResources().getString(R.string.get_order_fail), 0);
                break;
            case 1003:
                if (!NetworkCheckUtil.isNetworkConnected(context)) {
                    ToastUtil.showToast(
                            context,
                            getResources().getString(R.string.network_error), 0);
                } else {
                    ToastUtil.showToast(context,
                            getResources().getString(R.string.data_error), 0);
                }
                break;
            }
        }
    };

    /**
     * 删除购物车数据
     */
    private void delCartData(final String cart_id) {

        // Posts type 91 with the comma-joined cart ids; this thread also overwrites the shared
        // result field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "91"));
                list.add(new Parameter("cart_id", cart_id));
                try {
                    String jsonData = SyncHttp.httpPost(
                            "http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为", jsonData);
                    result = JsonUtil.getYzCode(jsonData);

                    if (result != null && result.code.equals("100")) {
                        // 数据获取成功
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("数据异常", e.toString());
                    msg.what = 1003;
                }
                mcHandler.sendMessage(msg);

            }
        }).start();

    }

    public Handler mcHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Receives the delete outcome but shows nothing for any code.
            switch (msg.what) {
            case 1001:
                // 获取数据成功

                break;
            case 1002:
                // 获取数据异常

                break;
            case 1003:

                break;
            }
        }
    };

    /**
     * 修改订单状态
     * 
     * @param order_id
     */
    private void getOrderSataInfo(final String order_id) {

        // Posts type 67 with the order id and order_status "3", to a different server path than
        // the submit uses.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "67"));
                list.add(new Parameter("order_id", order_id));
                list.add(new Parameter("order_status", "3"));

                try {
                    String jsonData = SyncHttp.httpPost(
                            "http://203.0.113.10:8080/w/business", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为", jsonData);
                    result = JsonUtil.getYzCode(jsonData);

                    if (result != null && result.code.equals("100")) {
                        // 数据获取成功
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v("数据异常", e.toString());
                    msg.what = 1003;
                }

                mmHandler.sendMessage(msg);
            }
        }).start();

    }

    public Handler mmHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Success toasts and closes the screen; failure only toasts and leaves it open.
            switch (msg.what) {
            case 1001:
                // 获取数据成功
                ToastUtil.showToast(context, context.getResources()
                        .getString(R.string.pay_success), 0);
                finish();
                break;
            case 1002:
                // 获取数据异常
                ToastUtil.showToast(context, context.getResources()
                        .getString(R.string.pay_fail), 0);
                break;
            case 1003:
                if (!NetworkCheckUtil.isNetworkConnected(context)) {
                    ToastUtil.showToast(
                            context,
                            context.getResources().getString(
                                    R.string.network_error), 0);
                } else {
                    ToastUtil.showToast(context, context.getResources()
                            .getString(R.string.data_error), 0);
                }
                break;
            }
        }

    };

    /**
     * 获取配送方式
     */
    private void getDeliveryWayData(final String shopId) {

        // Posts type 57 with the joined shop ids; a null or empty list counts as 1002, so the
        // adapter is only filled when at least one option exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "57"));
                list.add(new Parameter("shopId", shopId));

                try {
                    String jsonData = SyncHttp.httpPost(
                            "http://203.0.113.10:8080/w/business", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为===:", jsonData);
                    wayList = JsonUtil.getDeliveryWayData(jsonData);

                    if (wayList != null && wayList.size() > 0) {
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

    private Handler nchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1001:
                // 获取数据成功
                adapter.addList(goodsList, wayList);
                adapter.notifyDataSetChanged();
                hhandler.sendEmptyMessageDelayed(100, 300);
                break;
            case 1002:
                // 获取数据异常
                ToastUtil.showToast(context,
                        getResources().getString(R.string.no_data), 0);
                break;
            case 1003:
                if (!NetworkCheckUtil.isNetworkConnected(context)) {
                    ToastUtil.showToast(
                            context,
                            getResources().getString(R.string.network_error), 0);
                } else {
                    ToastUtil.showToast(context,
                            getResources().getString(R.string.data_error), 0);
                }
                break;
            }
        }
    };

    // *************************************************************************************************数据初始化*****************************************************************************
    // *************************************************************************************************以下为弹窗效果*****************************************************************************

    private void initPopWindow(View v) {
        // Builds a full-screen popup with one row per delivery option, with the row at pos1 marked
        // as selected.
        View view = LayoutInflater.from(context).inflate(R.layout.screen_view,
                null);
        ListView listView = (ListView) view.findViewById(R.id.screen_item_listView);
        final ScreenListAdapter adapter = new ScreenListAdapter(context);
        listView.setAdapter(adapter);

        List<GoodsTypeBean> list = new ArrayList<GoodsTypeBean>();
        for (int i = 0; i < wayList.size(); i++) {
            GoodsTypeBean bean = new GoodsTypeBean();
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
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long l) {
                // Clears every flag and then sets the tapped row, so exactly one row is marked.
                List<GoodsTypeBean> beanList = adapter.getAll();
                for (int i = 0; i < beanList.size(); i++) {
                    GoodsTypeBean bean = beanList.get(i);
                    bean.isClick = false;
                }
                pos1 = position;
                beanList.get(position).isClick = true;
                adapter.addList(beanList);
                adapter.notifyDataSetChanged();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                // The chosen id goes into distribution_id, which the next submit sends.
                distribution_id = beanList.get(position).id;
                psWayText.setText(beanList.get(position).name);

            }
        });

        // Created focusable and sized MATCH_PARENT in both directions, so it covers the screen
        // below the anchor.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        // 设置PopupWindow的View
        popupWindow.setContentView(view);
        // 设置PopupWindow弹出窗体可点击
        popupWindow.setFocusable(true);
        // 设置PopupWindow外部不可点击及弹出窗体的背景
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Shown as a drop-down under the tapped delivery text.
        popupWindow.showAsDropDown(v);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        // Tapping the popup's root view outside the list closes it without changing the choice.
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
