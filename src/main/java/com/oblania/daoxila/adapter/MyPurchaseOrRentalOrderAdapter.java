/*
 * Binds the line items of purchase or rental orders to list rows. A shop header is drawn where a
 * row's order_id differs from the row above, and an action bar on the last row of each run of
 * equal order_id values. Buttons open detail, payment, comment, return and chat screens, or start
 * background HTTP POSTs whose results return as Messages to per-action Handlers that toast and
 * update beans. The arbitration popup collects up to nine photos, fed back as file paths through
 * getFilePath, compressed, saved and uploaded before the request is sent.
 */
package com.oblania.daoxila.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.LeaseOrderDetailsActivity;
import com.oblania.daoxila.activity.MyPurchaseOrderActivity;
import com.oblania.daoxila.activity.MyRentalOrderActivty;
import com.oblania.daoxila.activity.OrderCommentActivity;
import com.oblania.daoxila.activity.PaymentActivity;
import com.oblania.daoxila.activity.ProductOrderDetailsActivity;
import com.oblania.daoxila.activity.ReturnGoodsActivity;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.ImgUrlBean;
import com.oblania.daoxila.bean.OrderStatBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ProduceTypeBean;
import com.oblania.daoxila.bean.PsClassImg;
import com.oblania.daoxila.impl.FilePathCallback;
import com.oblania.daoxila.impl.UriCallBack;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.BitmapUtils;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SdCardUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.SysUtils;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UploadsDone;
import com.oblania.daoxila.view.MyLayout;
import com.oblania.daoxila.view.ScoreDialog;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * Implements FilePathCallback so the host activity can push a picked or captured image path into
 * the open arbitration popup.
 */
public class MyPurchaseOrRentalOrderAdapter extends MyAdapter implements
        FilePathCallback {
    private LayoutInflater inflater;
    private FinalBitmap fb;
    /**
     * Rows in display order; several consecutive entries may share one order_id, and getView
     * decides headers and action bars by comparing each row's id with its neighbours.
     */
    private List<OrderStatBean> list = new ArrayList<>();
    /**
     * List-wide order kind and status set by addList. "1" selects the sale price text and
     * ProductOrderDetailsActivity, "2" the rent and deposit text and LeaseOrderDetailsActivity.
     * getView and setViewShow read these, not each bean's own status, to choose which buttons
     * appear.
     */
    private String order_type = "", order_status = "";
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Path handed in by getFilePath; it is non-empty only between that call and the setImglayout
     * run that consumes it and resets it to "".
     */
    private String picpath = "";
    /**
     * Square size shared by every thumbnail and the add tile, computed once per popup in addImg.
     */
    private LinearLayout.LayoutParams parm;
    /**
     * The single add-photo tile, re-added as the last child each time setImglayout rebuilds the
     * strip.
     */
    private View addimgView;
    private MyLayout myLayout;
    private UriCallBack uriCallBack;
    /**
     * Output Uri given to the camera intent; it is also handed to uriCallBack before the camera
     * starts.
     */
    private Uri cameraUri;
    /**
     * Request codes the host activity receives in onActivityResult for a camera capture and a
     * gallery pick.
     */
    public static final int CAMERA = 101;
    public static final int GALLEY = 102;
    /**
     * Index-aligned with compressImgList and bitList: entry i of each describes the same photo, so
     * every add and every removal must touch all three at the same index.
     */
    public List<PsClassImg> imglist = new ArrayList<PsClassImg>();
    public List<ImgUrlBean> compressImgList = new ArrayList<ImgUrlBean>();
    public List<Bitmap> bitList = new ArrayList<Bitmap>();
    /**
     * 1 when the host is MyPurchaseOrderActivity, any other value when it is MyRentalOrderActivty;
     * it decides which host type the casts use and which request code the return-goods screen is
     * started with.
     */
    private int activityTag = 1;

    /**
     * The context must be the activity matching activityTag, because it is cast to that type to
     * register this adapter as its FilePathCallback; any other activity throws ClassCastException
     * here. FinalBitmap uses default_img both while loading and on failure.
     */
    public MyPurchaseOrRentalOrderAdapter(Context context, int activityTag) {
        this.context = context;
        this.activityTag = activityTag;
        inflater = LayoutInflater.from(context);
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);
        if (activityTag == 1) {
            ((MyPurchaseOrderActivity) context).setFilePathCallback(this);
        } else {
            ((MyRentalOrderActivty) context).setFilePathCallback(this);
        }
        init();
    }

    /**
     * With isLoad true the new items are appended to the current list; otherwise the adapter keeps
     * the caller's list object itself, so later changes to it by either side are seen by both. The
     * order type and status replace the previous ones for every row. It does not call
     * notifyDataSetChanged itself.
     */
    public void addList(List<OrderStatBean> list, boolean isLoad,
                        String order_type, String order_status) {

        if (isLoad) {
            for (OrderStatBean bean : list) {
                this.list.add(bean);
            }
        } else {
            this.list = list;
        }
        this.order_type = order_type;
        this.order_status = order_status;
        SysPrintUtil.pt("传递的订单的状态值为",
                order_type + "=======" + order_status);
    }

    /**
     * Returns the live backing list, not a copy; removals by the delete handler show up here.
     */
    public List<OrderStatBean> getAll() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the position boxed as an Integer rather than the bean; callers that need the data
     * use getAll.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // every row is inflated anew
        if (true) {
            holder = new Holder();

            convertView = inflater.inflate(
                    R.layout.my_purchase_or_rental_order_item, null);
            holder.linear = (LinearLayout) convertView
                    .findViewById(R.id.layout3);
            holder.linear1 = (RelativeLayout) convertView
                    .findViewById(R.id.layout4);
            holder.conText = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_con);
            holder.linear2 = (LinearLayout) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_linear);
            holder.rela = (LinearLayout) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_rela);
            holder.rela1 = (RelativeLayout) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_rela1);
            holder.rela2 = (RelativeLayout) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_rela2);
            holder.sureBtn = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_sure);
            holder.ycBtn = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_yc);
            // This position is what the delete listeners in setViewShow read back from the tag to
            // know which row the server deletion refers to.
            holder.ycBtn.setTag(position);
            holder.shop_name = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_shop_name);
            holder.stat = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_stat);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_img);
            holder.name = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_name);
            holder.pri = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_pri);
            holder.yj_pri = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_yj_pri);
            holder.num = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_num);
            holder.linearGroup = (LinearLayout) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_linear1);
            holder.all_num = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_all_num);
            holder.all_pri = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_all_pri);
            holder.payBtn = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_pay);
            holder.sqzc = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_zc);
            holder.sqth = (TextView) convertView
                    .findViewById(R.id.my_purchase_or_rental_order_item_th);

            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();

        // Guards the binding; with an empty list getView returns the bare inflated row.
        if (list != null && list.size() > 0) {
            final OrderStatBean bean = list.get(position);
            // Example with ids A, A, B: row 0 shows the header and hides the bar because row 1 has
            // the same id; row 1 hides the header and shows the bar because row 2 differs; row 2
            // shows the header as a new order and the bar as the last row.
            String type = list.get(position).order_id;
            setTextDataShow(holder.stat, bean.order_status);
            // Rows after the first show the shop header only when their order_id differs from the
            // row directly above.
            if (position >= 1) {
                String type1 = list.get(position - 1).order_id;
                if (type.equals(type1)) {
                    holder.linear1.setVisibility(View.GONE);
                } else {
                    holder.linear1.setVisibility(View.VISIBLE);
                    SysPrintUtil.pt("Adapter显示的位置为", position + "");
                    holder.shop_name.setText(bean.shop_name);
                }
                /** 在这里显示底部的几个按钮 */
                if ((order_type.equals("1") || order_type.equals("2"))
                        && !order_status.equals("3")) {
                    // The bar appears when the next row belongs to another order or when this row
                    // is the last; for the last row the next-row check is skipped because position
                    // + 1 is out of range, so setViewShow runs once. Bars exist only for lists of
                    // type "1" or "2" whose status is not "3".
                    if (position + 1 <= list.size() - 1) {
                        String type2 = list.get(position + 1).order_id;
                        if (!type.equals(type2)) {
                            holder.rela.setVisibility(View.VISIBLE);
                            SysPrintUtil.pt("订单状态===11111", "");
                            setViewShow(holder, bean, position);
                        } else {
                            holder.rela.setVisibility(View.GONE);
                        }
                    }
                    /** 最后一个item就直接显示按钮 */
                    if (position == list.size() - 1) {
                        holder.rela.setVisibility(View.VISIBLE);
                        SysPrintUtil.pt("订单状态5555", "");
                        setViewShow(holder, bean, position);
                    }
                } else {
                    holder.rela.setVisibility(View.GONE);
                }
            } else {
                holder.linear1.setVisibility(View.VISIBLE);
                holder.shop_name.setText(bean.shop_name);
                if ((order_type.equals("1") || order_type.equals("2"))
                        && !order_status.equals("3")) {
                    // First row: with more rows the same next-row and last-row checks apply; a
                    // one-row list gets the bar directly, being both first and last of its order.
                    if (list.size() > 1) {
                        if (position + 1 <= list.size() - 1) {
                            String type2 = list.get(position + 1).order_id;
                            if (!type.equals(type2)) {
                                holder.rela.setVisibility(View.VISIBLE);
                                SysPrintUtil.pt("订单状态11111", "");
                                setViewShow(holder, bean, position);
                            } else {
                                holder.rela.setVisibility(View.GONE);
                                SysPrintUtil.pt("订单状态22222", "");
                            }
                        }

                        /** 最后一个item就直接显示按钮 */
                        if (position == list.size() - 1) {
                            holder.rela.setVisibility(View.VISIBLE);
                            SysPrintUtil.pt("订单状态5555", "");
                            setViewShow(holder, bean, position);
                        }

                    } else {
                        // A single row is its own whole order, so it carries the action bar.
                        holder.rela.setVisibility(View.VISIBLE);
                        SysPrintUtil.pt("订单状态33333", "");
                        setViewShow(holder, bean, position);
                    }
                } else {
                    holder.rela.setVisibility(View.GONE);
                }

            }
            // Set on every row, so a hidden header still holds the shop name.
            holder.shop_name.setText(bean.shop_name);
            holder.name.setText(bean.title);
            // produce_picurl is appended to a fixed host; BitmapManager shows default_img until
            // the image arrives.
            BitmapManager.INSTANCE.loadBitmap(
                    "http://img.example/" + bean.produce_picurl,
                    holder.img, R.drawable.default_img, true);
            // Rental lists show rent with a visible deposit line; sale lists hide the deposit
            // line; other types leave both texts as inflated.
            if (order_type.equals("2")) {
                holder.pri.setText("租金:￥" + bean.rent_price);
                holder.yj_pri.setVisibility(View.VISIBLE);
                holder.yj_pri.setText("押金:￥" + bean.deposit);
            } else if (order_type.equals("1")) {
                holder.pri.setText("售价:￥" + bean.price);
                holder.yj_pri.setVisibility(View.GONE);
            }
            holder.num.setText("X" + bean.produce_num);
            // One inflated row per product type, showing only the first child option's name; a
            // type with no children still adds a row carrying the layout's own text. linearGroup
            // belongs to the freshly inflated row, so rows never pile up across redraws.
            if (bean.produceTypeList != null && bean.produceTypeList.size() > 0) {
                for (int i = 0; i < bean.produceTypeList.size(); i++) {
                    ProduceTypeBean pt = bean.produceTypeList.get(i);
                    View view = inflater.inflate(R.layout.goods_type_item, null);
                    TextView textView = (TextView) view
                            .findViewById(R.id.goods_type_item_text);
                    if (pt.childrenlist!=null&&pt.childrenlist.size() > 0) {
                        textView.setText(pt.produce_type_name
                                + "："
                                + pt.childrenlist.get(0).produce_type_children_name);
                    }

                    holder.linearGroup.addView(view);
                }
            }
            holder.all_num.setText(bean.produce_num);

            holder.all_pri.setText("￥" + bean.allprice);
            // Tapping the item body opens the detail screen for its order, passing the list-wide
            // type, the bean's own status and total, and all rows of that order.
            holder.linear2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    /**
                     * 进入详情界面
                     */
                    Intent intent = null;
                    // order_type must be "1" or "2" here; any other value leaves intent null and
                    // the putExtra below throws NullPointerException.
                    if (order_type.equals("1")) {
                        intent = new Intent(context,
                                ProductOrderDetailsActivity.class);
                    } else if (order_type.equals("2")) {
                        intent = new Intent(context,
                                LeaseOrderDetailsActivity.class);
                    }
                    intent.putExtra("order_id", bean.order_id);
                    intent.putExtra("order_type", order_type);
                    intent.putExtra("order_status", bean.order_status);
                    intent.putExtra("all_pri", bean.allprice);
                    // Collects every row with the same order_id anywhere in the list, not just
                    // neighbours. ArrayList is Serializable, but the extra can be written only if
                    // OrderStatBean is serializable too.
                    List<OrderStatBean> list1 = new ArrayList<OrderStatBean>();
                    for (int i = 0; i < list.size(); i++) {
                        OrderStatBean bean1 = list.get(i);
                        if (bean1.order_id.equals(bean.order_id)) {
                            list1.add(bean1);
                        }
                    }
                    SysPrintUtil.pt("传递的List的大小为", list1.size() + "");
                    intent.putExtra("list", (Serializable) list1);
                    context.startActivity(intent);

                }
            });
            /** 去评论 */
            if ((order_type.equals("1") || order_type.equals("2"))
                    && (order_status.equals("7") || order_status.equals("32"))) {
                // Wired only when the whole list has status "7" or "32"; setViewShow gives sureBtn
                // the comment label in that case, and this sets what a tap does.
                holder.sureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View arg0) {
                        List<OrderStatBean> list1 = new ArrayList<OrderStatBean>();
                        for (int i = 0; i < list.size(); i++) {
                            OrderStatBean bean1 = list.get(i);
                            if (bean1.order_id.equals(bean.order_id)) {
                                list1.add(bean1);
                            }
                        }
                        SysPrintUtil.pt("传递的List的大小为", list1.size() + "");
                        Intent intent = new Intent(context,
                                OrderCommentActivity.class);
                        intent.putExtra("order_type", order_type);
                        intent.putExtra("list", (Serializable) list1);
                        context.startActivity(intent);
                    }
                });
            }
            /** 私聊 */
            holder.conText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Opens a RongIM private conversation whose target id is the bean's user_id
                    // and whose title is the shop name.
                    RongIM.getInstance().startConversation(context,
                            Conversation.ConversationType.PRIVATE, bean.user_id,
                            bean.shop_name);

                }
            });
        }
        return convertView;
    }

    /**
     * Called only for the row that carries its order's action bar. It first applies the complaint
     * state in compStat, then configures buttons by the list-wide order_status; since rows are
     * inflated fresh, every view starts from the layout defaults.
     */
    private void setViewShow(Holder holder, final OrderStatBean bean, final int pos) {
        // The handlers below write compStat "101" after a successful receipt confirmation, "102"
        // after an extension request and "103" after an arbitration request, so the next redraw
        // shows the matching button relabelled and disabled.
        if (bean.compStat.equals("101")) {
            holder.sureBtn.setText(context.getResources().getString(R.string.have_sure));
            holder.sureBtn.setEnabled(false);
        } else if (bean.compStat.equals("102")) {
            holder.ycBtn.setText("待处理");
            holder.ycBtn.setEnabled(false);
        } else if (bean.compStat.equals("103")) {
            holder.ycBtn.setText("仲裁处理中");
            holder.ycBtn.setEnabled(false);
        }
        if (order_status.equals("2")) {// 待付款
            // 支付
            SysPrintUtil.pt("订单状态66666", "");
            holder.rela1.setVisibility(View.VISIBLE);
            holder.rela2.setVisibility(View.GONE);
            // The payment screen gets the order total and id, the list type, and fixed pay_method
            // and type extras of "1".
            holder.payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    Intent intent = new Intent(context, PaymentActivity.class);
                    SysPrintUtil.pt("需要支付的金额为", bean.allprice);
                    intent.putExtra("priNum", bean.allprice);
                    intent.putExtra("order_id", bean.order_id);
                    intent.putExtra("order_type", order_type);
                    intent.putExtra("pay_method", "1");
                    intent.putExtra("type", "1");
                    context.startActivity(intent);
                }
            });
        } else if (order_status.equals("4")) {// 表示待收货
            // 将文本设置为不能点击
            // 确认收货
            // 延长收货，或延长收货状况
            SysPrintUtil.pt("订单状态777777", "");
            // The extend button starts disabled and is re-enabled only when extend_status_custom
            // is "0"; the other listed values only change its label, and an unlisted value leaves
            // it disabled with the layout's text.
            holder.ycBtn.setEnabled(false);
            if (bean.extend_status_custom.equals("1")) {   //待处理
                holder.ycBtn.setText("待处理");
            } else if (bean.extend_status_custom.equals("2")) {  //已同意
                holder.ycBtn.setText("已同意延长");
                holder.ycBtn.setEnabled(false);
            } else if (bean.extend_status_custom.equals("3")) {  //未同意
                holder.ycBtn.setText("未同意延长");
            } else if (bean.extend_status_custom.equals("0")) {  //正常
                holder.ycBtn.setEnabled(true);
                holder.ycBtn.setText("延长收货");
            }
            holder.rela1.setVisibility(View.GONE);
            holder.rela2.setVisibility(View.VISIBLE);
            holder.sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Disabling the tapped view at once blocks a second confirmation while the
                    // request runs; the redraw after the response rebuilds the row.
                    arg0.setEnabled(false);
                    getOrderSataInfo(bean);
                }
            });
            holder.ycBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the extension form for this order; its result comes back through
                    // mnhandler.
                    initPopWindow1(v, pos, bean);
                }
            });
        } else if (order_status.equals("7") || order_status.equals("32")) {
            // 去评论，删除订单
            holder.rela1.setVisibility(View.GONE);
            // For status "7" or "32" the bar shows the arbitration and return buttons and relabels
            // sureBtn for commenting and ycBtn for deleting.
            holder.rela2.setVisibility(View.VISIBLE);
            holder.sqzc.setVisibility(View.VISIBLE);
            holder.sqth.setVisibility(View.VISIBLE);
            holder.sureBtn.setText(context.getResources().getString(R.string.comment));
            holder.ycBtn.setText(context.getResources().getString(R.string.del));
            holder.ycBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Reads the row position from the tag set in getView; it equals the pos this
                    // method was given for the same row.
                    int pos = (Integer) arg0.getTag();
                    dialog(bean, pos);
                }
            });
            // Opens the arbitration popup with its photo strip for this order.
            holder.sqzc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    initPopWindow2(v, pos, bean);
                }
            });
            // The return-goods screen receives every row of the order. It is started from the host
            // activity so the result returns there, with request code 220 for purchases and 230
            // for rentals.
            holder.sqth.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<OrderStatBean> list1 = new ArrayList<OrderStatBean>();
                    for (int i = 0; i < list.size(); i++) {
                        OrderStatBean bean1 = list.get(i);
                        if (bean1.order_id.equals(bean.order_id)) {
                            list1.add(bean1);
                        }
                    }
                    SysPrintUtil.pt("传递的List的大小为", list1.size() + "");
                    Intent intent = new Intent(context, ReturnGoodsActivity.class);
                    intent.putExtra("list", (Serializable) list1);
                    if (activityTag == 1) {
                        ((MyPurchaseOrderActivity) context).startActivityForResult(intent, 220);
                    } else {
                        ((MyRentalOrderActivty) context).startActivityForResult(intent, 230);
                    }
                }
            });
        } else if (order_status.equals("8") || order_status.equals("31")) {
            // The deposit action shows only when bdBean.is_return is "0"; then
            // apply_return_deposit picks the label: "wait" labels the apply action and wires it,
            // while "apply" and "refer" only show status labels. Any other is_return hides
            // sureBtn.
            if (bean.bdBean.is_return.equals("0")) {
                if (bean.bdBean.apply_return_deposit.equals("wait")) {          //待处理
                    holder.sureBtn.setText(context.getResources().getString(R.string.sq_yj));
                    holder.sureBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The flag moves to "apply" and the list redraws before the request
                            // goes out, so the button switches to the applied label at once and
                            // its rebuilt view has no click listener.
                            bean.bdBean.apply_return_deposit = "apply";
                            notifyDataSetChanged();
                            getOrderYjInfo(bean);
                        }
                    });
                } else if (bean.bdBean.apply_return_deposit.equals("apply")) {   //已申请
                    holder.sureBtn.setText(context.getResources().getString(R.string.ysq_yj));
                } else if (bean.bdBean.apply_return_deposit.equals("refer")) {
                    holder.sureBtn.setText(context.getResources().getString(R.string.yty));
                }
            } else {
                holder.sureBtn.setVisibility(View.GONE);
            }
            holder.ycBtn.setText(context.getResources().getString(R.string.del));
            holder.ycBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same tag lookup as in the "7"/"32" branch; the position goes to the
                    // confirmation dialog and then to the delete request.
                    int pos = (Integer) v.getTag();
                    dialog(bean, pos);

                }
            });
        } else if (order_status.equals("9")) {
            // Status "9" shows the pay section but hides the pay button inside it.
            holder.rela1.setVisibility(View.VISIBLE);
            holder.rela2.setVisibility(View.GONE);
            holder.payBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Result handler for receipt confirmation and deposit application: 1001 success toast, 1002
     * server refusal, 1003 exception, further split by whether the network is connected. Built
     * with the no-argument constructor, it runs on the looper of the thread that created the
     * adapter.
     */
    public Handler mmHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), 0);
                    break;
                case 1002:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), 0);
                    break;
                case 1003:
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context,
                                context.getResources()
                                        .getString(R.string.network_error), 0);
                    } else {
                        ToastUtil.showToast(context,
                                context.getResources()
                                        .getString(R.string.data_error), 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置订单状态
     */
    private void getOrderSataInfo(final OrderStatBean bean) {
        // The POST runs on a new worker thread; the outcome travels back as msg.what.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "86"));
                list.add(new Parameter("order_id", bean.order_id));
                try {
                    String jsonData = SyncHttp.httpPost(
                            "http://203.0.113.10:8080/w/custom",
                            list);
                    SysPrintUtil.pt("json==获取到的服务器数据为", jsonData);

                    // Only a parsed result with code "100" counts as success; a null result or any
                    // other code gives 1002, and any thrown exception gives 1003.
                    BaseBean result = JsonUtil.getYzCode(jsonData);
                    if (result != null && result.code.equals("100")) {
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    Log.v("数据异常", e.toString());
                    msg.what = 1003;
                }
                // The flag is captured so the posted runnable can mark the bean without reading
                // msg after it has been sent.
                final boolean confirmed = msg.what == 1001;
                // The bean changes on the handler's thread, where getView also runs, not on this
                // worker. Posted before the toast message, it is queued first. compStat "101"
                // makes the redraw show sureBtn as confirmed and disabled; on failure the redraw
                // rebuilds the row and replaces the view disabled on click.
                mmHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (confirmed) {
                            bean.compStat = "101";
                        }
                        notifyDataSetChanged();
                    }
                });
                mmHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 申请押金
     */
    private void getOrderYjInfo(final OrderStatBean bean) {
        // Same request pattern as getOrderSataInfo with its own type code; the outcome only
        // produces a toast through mmHandler, leaving the local "apply" flag as set by the click.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "105"));
                list.add(new Parameter("order_id", bean.order_id));
                try {
                    String jsonData = SyncHttp.httpPost(
                            "http://203.0.113.10:8080/w/custom",
                            list);
                    SysPrintUtil.pt("json==获取到的服务器数据为", jsonData);

                    BaseBean result = JsonUtil.getYzCode(jsonData);
                    if (result != null && result.code.equals("100")) {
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

    /**
     * Delete result handler; on success msg.obj carries the tapped row's position.
     */
    public Handler mnHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    int pos = (Integer) msg.obj;
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), 0);
                    // Removes the tapped row, then every other row with the same order_id, walking
                    // backwards so removals do not shift unvisited indices. Example: ids A, A, B
                    // with pos 1 gives A, B after the first removal; the loop then removes index
                    // 0, leaving B. pos must still match the list as it was when the dialog
                    // opened.
                    String delOrderId = list.get(pos).order_id;
                    list.remove(pos);
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).order_id.equals(delOrderId)) {
                            list.remove(i);
                        }
                    }
                    notifyDataSetChanged();
                    break;
                case 1002:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), 0);
                    break;
                case 1003:
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context,
                                context.getResources()
                                        .getString(R.string.network_error), 0);
                    } else {
                        ToastUtil.showToast(context,
                                context.getResources()
                                        .getString(R.string.data_error), 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Confirmation dialog; only the positive button starts the server deletion, both buttons
     * dismiss it.
     */
    protected void dialog(final OrderStatBean bean, final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.logout_ts));
        builder.setTitle(context.getResources().getString(R.string.ts));
        builder.setPositiveButton(context.getResources().getString(R.string.sure),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getDelOrderInfo(bean, pos);
                    }
                });
        builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Sends the order id with a fixed order_type of "1"; on success pos goes in msg.obj for
     * mnHandler.
     */
    private void getDelOrderInfo(final OrderStatBean bean, final int pos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "10"));
                list.add(new Parameter("order_id", bean.order_id));
                list.add(new Parameter("order_type", "1"));
                try {
                    String jsonData = SyncHttp.httpPost(
                            "http://203.0.113.10:8080/w/business",
                            list);
                    SysPrintUtil.pt("json==获取到的服务器数据为", jsonData);

                    BaseBean result = JsonUtil.getYzCode(jsonData);
                    if (result != null && result.code.equals("100")) {
                        msg.obj = pos;
                        msg.what = 1001;
                    } else {
                        msg.what = 1002;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    Log.v("数据异常", e.toString());
                    msg.what = 1003;
                }
                mnHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Extension form shown as a popup filling the screen (-1 is MATCH_PARENT for width and
     * height). It is stored in the popupWindow field shared with initPopWindow2, so only the
     * latest popup is reachable through it.
     */
    public void initPopWindow1(View v, final int pos, final OrderStatBean bean) {
        View view = LayoutInflater.from(context).inflate(R.layout.yc_view, null);
        final EditText timeEdit = (EditText) view
                .findViewById(R.id.yc_view_time_edit);
        final EditText yyEdit = (EditText) view
                .findViewById(R.id.yc_view_yy_edit);
        TextView cancelBtn = (TextView) view.findViewById(R.id.yc_view_cancel);
        TextView sureBtn = (TextView) view.findViewById(R.id.yc_view_sure);

        popupWindow = new PopupWindow(view, -1, -1, true); // 创建了一个PopuWidow对象
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置允许在外点击消失
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String time = timeEdit.getText().toString().trim();
                String content = yyEdit.getText().toString().trim();
                // Both fields are trimmed and must be non-empty, the time checked first; the popup
                // closes only after both pass, then the request starts.
                if (time.equals("")) {
                    ToastUtil.showToast(context,
                            context.getResources()
                                    .getString(R.string.yc_time_null), 0);
                } else if (content.equals("")) {
                    ToastUtil.showToast(context,
                            context.getResources().getString(
                                    R.string.yc_content_null), 0);
                } else {
                    if (popupWindow != null)
                        popupWindow.dismiss();
                    getYcData(time, content, bean);
                }

            }
        });
        // Tapping the root view itself closes the popup without sending anything.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
    }

    private void getYcData(final String time, final String content,
                           final OrderStatBean bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "75"));
                // The bean rides in msg.obj so mnhandler can mark it on success.
                msg.obj = bean;
                list.add(new Parameter("ser_user_id", bean.ser_user_id));
                list.add(new Parameter("order_id", bean.order_id));
                list.add(new Parameter("time", time));
                list.add(new Parameter("content", content));
                try {
                    String jsonData = SyncHttp.httpPost(
                            "http://203.0.113.10:8080/w/custom",
                            list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    BaseBean result = JsonUtil.getYzCode(jsonData);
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
                mnhandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Extension result handler, separate from mnHandler although the names differ only in case;
     * success sets compStat to "102", which setViewShow shows as a pending, disabled extend
     * button.
     */
    private Handler mnhandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ((OrderStatBean) msg.obj).compStat = "102";
                    notifyDataSetChanged();
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), 0);
                    break;
                case 1002:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), 0);
                    break;
                case 1003:
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context,
                                context.getResources()
                                        .getString(R.string.network_error), 0);
                    } else {
                        ToastUtil.showToast(context,
                                context.getResources()
                                        .getString(R.string.data_error), 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 申请仲裁弹窗
     */

    public void initPopWindow2(View v, final int pos, final OrderStatBean obean) {


        // Arbitration form: a reason field plus a strip of photos.
        View view = LayoutInflater.from(context).inflate(R.layout.zc_view, null);
        final EditText yyEdit = (EditText) view
                .findViewById(R.id.zc_view_yy_edit);
        TextView cancelBtn = (TextView) view.findViewById(R.id.zc_view_cancel);
        TextView sureBtn = (TextView) view.findViewById(R.id.zc_view_sure);
        // Clearing the three photo lists together gives each popup an empty strip and keeps them
        // index-aligned.
        imglist.clear();
        compressImgList.clear();
        bitList.clear();
        // Builds the add tile and draws the strip; this must run before getFilePath delivers a
        // photo, because setImglayout writes into myLayout.
        addImg(this.context, view);

        popupWindow = new PopupWindow(view, -1, -1, true); // 创建了一个PopuWidow对象
        popupWindow.setContentView(view);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置允许在外点击消失
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        // A non-empty reason and at least one photo are required; an empty reason is reported
        // first.
        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final String content = yyEdit.getText().toString().trim();
                if (content.equals("")) {
                    ToastUtil.showToast(context,
                            context.getResources().getString(
                                    R.string.zc_content_null), 0);
                } else if (compressImgList != null && compressImgList.size() > 0) {

                    // The whole compressImgList is serialized to JSON now, so the server is told
                    // the same saved file names that are used as upload keys below.
                    Gson gson=new GsonBuilder().create();
                    final String image_urls = gson.toJson(compressImgList);
                    // UploadsDone gets the photo count, the runnable that sends the arbitration
                    // request and the one that shows the failure toast; each upload completion
                    // reports its ResponseInfo to it.
                    final UploadsDone uploads = new UploadsDone(compressImgList.size(), new Runnable() {
                        @Override
                        public void run() {
                            getZcData(image_urls, content, obean);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), 0);
                        }
                    });

                    for (int i = 0; i < compressImgList.size(); i++) {
                        // The local file is the compressed copy saved in Configs.IMG_FILE_PATH;
                        // its bare name is also the upload key.
                        String mFileName = Configs.IMG_FILE_PATH + compressImgList.get(i).url;
                        SysPrintUtil.pt("播放的文件路径为22222", mFileName + "======="
                                + mFileName.substring(mFileName.lastIndexOf("/") + 1, mFileName.length()));
                        // 七牛上传文件
                        uploadManager.put(mFileName, compressImgList.get(i).url,
                                token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {

                                        Log.i("qiniu=======", key + ",\r\n "
                                                + info + ",\r\n " + res);
                                        // Each completion, whatever its outcome, is counted by
                                        // UploadsDone through its ResponseInfo.
                                        uploads.complete(info);
                                    }
                                }, null);

                    }
                    // The popup closes as soon as the uploads are started, without waiting for
                    // their completion.
                    if (popupWindow != null)
                        popupWindow.dismiss();
                } else {
                    ToastUtil.showToast(context,
                            context.getResources()
                                    .getString(R.string.zc_img_null), 0);
                }

            }
        });
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });

    }

    /**
     * Reached through the FilePathCallback registered in the constructor; stores the path and lets
     * setImglayout turn it into a new photo and redraw the strip.
     */
    @Override
    public void getFilePath(String filePath) {
        picpath = filePath;
        setImglayout();
    }


    /**
     * Sends the order id, the JSON list of image names and the reason; the bean goes in msg.obj
     * for cnhandler.
     */
    private void getZcData(final String image_urls, final String content,
                           final OrderStatBean bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<Parameter>();
                list.add(new Parameter("type", "76"));
                msg.obj = bean;
                list.add(new Parameter("order_id", bean.order_id));
                list.add(new Parameter("image_urls", image_urls));
                list.add(new Parameter("content", content));
                try {
                    String jsonData = SyncHttp.httpPost(
                            "http://203.0.113.10:8080/w/custom",
                            list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    BaseBean result = JsonUtil.getYzCode(jsonData);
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
     * Arbitration result handler; success sets compStat to "103", which setViewShow shows as in
     * progress with the button disabled.
     */
    private Handler cnhandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    ((OrderStatBean) msg.obj).compStat = "103";
                    notifyDataSetChanged();
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_success), 0);
                    break;
                case 1002:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.cz_fail), 0);
                    break;
                case 1003:
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context,
                                context.getResources()
                                        .getString(R.string.network_error), 0);
                    } else {
                        ToastUtil.showToast(context,
                                context.getResources()
                                        .getString(R.string.data_error), 0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 添加图片监听
     */
    public void addImg(final Context context, View view) {
        myLayout = (MyLayout) view.findViewById(R.id.layout);
        // Thumbnail side is the screen width minus twice the k_line_space dimension, divided by
        // 4.2 so about four fit per line. Example: a 1080-pixel screen with 20-pixel spacing gives
        // (1080 - 40) / 4.2 ≈ 247.6, truncated to 247.
        int picWidth = (int) ((((Activity) context).getWindowManager()
                .getDefaultDisplay().getWidth() - 2 * context.getResources()
                .getDimension(R.dimen.k_line_space)) / 4.2);
        parm = new LinearLayout.LayoutParams(picWidth, picWidth);
        addimgView = LayoutInflater.from(context).inflate(
                R.layout.addimg_item_layout, null);
        ((ImageView) addimgView.findViewById(R.id.img))
                .setBackgroundResource(R.drawable.add_img_bg);
        RelativeLayout layout = (RelativeLayout) addimgView
                .findViewById(R.id.imglayout);
        layout.setLayoutParams(parm);
        addimgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The test is greater than 8, so with eight photos a ninth can still be added and
                // the tenth is refused.
                if (imglist.size() > 8) {
                    ToastUtil.showToast(context, "亲，只能添加9张图片O(∩_∩)O~~", 0);
                } else {
                    showDialogs(context);
                }
            }
        });
        // Draws any photos already in the lists followed by the add tile.
        setImglayout();
    }

    /* 选择照片后，再显示图片到相册 */
    public void setImglayout() {

        // A pending path becomes one new entry in each of the three lists. The compressed bitmap
        // is written to Configs.IMG_FILE_PATH under a random UUID name, which fills both fields of
        // the ImgUrlBean and later serves as the upload key.
        if (!"".equals(picpath)) {
            PsClassImg image = new PsClassImg();
            image.imgpath = picpath;
            imglist.add(image);
            Bitmap scaleBmp = SysUtils.compressImage(picpath);
            bitList.add(scaleBmp);
            String currentTime = UUID.randomUUID().toString();
            BitmapUtils.saveBitmap(scaleBmp,
                    Configs.IMG_FILE_PATH, currentTime + ".jpg");
            compressImgList.add(new ImgUrlBean(currentTime + ".jpg",currentTime + ".jpg"));
            // Resetting the path means a later redraw, such as after a deletion, does not add the
            // same photo again.
            picpath = "";

        }
        // Removing all children first also detaches the reused add tile, which could not be added
        // again while it still had a parent.
        myLayout.removeAllViews();
        for (int i = 0; i < imglist.size(); i++) {
            View view = inflater.inflate(R.layout.addimg_item_layout, null);
            ImageView imgImageView = (ImageView) view.findViewById(R.id.img);
            imgImageView.setImageBitmap(bitList.get(i));
            RelativeLayout layout = (RelativeLayout) view
                    .findViewById(R.id.imglayout);
            layout.setLayoutParams(parm);
            // The tag is the index into the three lists for the delete dialog; tags are rebuilt on
            // each redraw, so they stay correct after removals.
            imgImageView.setTag(i);
            imgImageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    int pos = (Integer) arg0.getTag();
                    showDelDialogs(pos);
                    return false;
                }
            });
            myLayout.addView(view);
        }
        myLayout.addView(addimgView);

    }

    /**
     * Bottom dialog offering camera, album or back; without an SD card it shows a toast and the
     * buttons get no listeners. Both picks return to the host activity's onActivityResult with
     * CAMERA or GALLEY.
     */
    public void showDialogs(final Context context) {
        final ScoreDialog dialog = new ScoreDialog(context,
                R.layout.select_camera_dialog1, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();

        if (!SdCardUtil.ExistSDCard()) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.null_sdcrad),
                    Toast.LENGTH_SHORT).show();
        } else {

            dialog.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    Intent camera = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraUri = SysUtils.createImagePathUri(context);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    // uriCallBack is used before the camera starts, so setUriCallBack must have
                    // been called earlier or this throws NullPointerException.
                    uriCallBack.getUriData(cameraUri);
                    ((Activity) context).startActivityForResult(camera, CAMERA);
                }
            });
            dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    // ACTION_PICK limited to image types from the external media store.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    ((Activity) context).startActivityForResult(intent, GALLEY);
                }
            });
            dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();

                }
            });
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.dialog_more_style); // 添加动画
        }
    }

    /**
     * Confirmation dialog for removing one photo; its confirm button uses the album id from its
     * layout.
     */
    public void showDelDialogs(final int pos) {
        final ScoreDialog dialog = new ScoreDialog(context,
                R.layout.select_del_dialog, R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();

        dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Removes index pos from all three lists together, then redraws, which renumbers
                // the tags.
                imglist.remove(pos);
                compressImgList.remove(pos);
                bitList.remove(pos);
                setImglayout();

            }
        });
        dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_more_style); // 添加动画
    }

    /**
     * Receives the camera output Uri from showDialogs.
     */
    public void setUriCallBack(UriCallBack uriCallBack) {
        this.uriCallBack = uriCallBack;
    }

    /**
     * Views of one inflated row: linear1 is toggled as the shop header, rela as the whole action
     * bar, and rela1 and rela2 as alternative sections that the status branches switch between.
     */
    class Holder {
        public LinearLayout linear, rela;
        public RelativeLayout linear1, rela1, rela2;
        public LinearLayout linear2;
        public TextView type;
        public TextView color;
        public TextView conText;
        public TextView sureBtn, ycBtn, sqzc, sqth;
        public TextView shop_name;
        public TextView stat;
        public ImageView img;
        public TextView name;
        public TextView pri;
        public TextView yj_pri;
        public TextView num;
        public LinearLayout linearGroup;
        public TextView all_num;
        public TextView all_pri;
        public TextView payBtn;

    }

    /**
     * Maps a status code to a string resource for the status label; "7" and "32" share one, as do
     * "8" and "31"; any unlisted code, such as "12", leaves the text unchanged. num must be
     * non-null.
     */
    public void setTextDataShow(TextView textView, String num) {
        if (num.equals("0")) {
            textView.setText(context.getResources().getString(R.string.cancel));
        } else if (num.equals("1")) {
            textView.setText(context.getResources().getString(R.string.d_sure));
        } else if (num.equals("2")) {
            textView.setText(context.getResources().getString(R.string.d_pay));
        } else if (num.equals("3")) {
            textView.setText(context.getResources().getString(R.string.d_fh));
        } else if (num.equals("4")) {
            textView.setText(context.getResources().getString(R.string.d_sh));
        } else if (num.equals("5")) {
            textView.setText(context.getResources().getString(R.string.y_dw));
        } else if (num.equals("6")) {
            textView.setText(context.getResources().getString(R.string.d_js));
        } else if (num.equals("7") || num.equals("32")) {
            textView.setText(context.getResources().getString(R.string.d_com));
        } else if (num.equals("8") || num.equals("31")) {
            textView.setText(context.getResources().getString(R.string.y_wc));
        } else if (num.equals("9")) {
            textView.setText(context.getResources().getString(R.string.mj_th));
        } else if (num.equals("10")) {
            textView.setText(context.getResources().getString(R.string.sj_tyth));
        } else if (num.equals("11")) {
            textView.setText(context.getResources().getString(R.string.zc_dd));
        } else if (num.equals("13")) {
            textView.setText(context.getResources().getString(R.string.d_gh));
        } else if (num.equals("14")) {
            textView.setText(context.getResources().getString(R.string.d_cf));
        } else if (num.equals("15")) {
            textView.setText(context.getResources().getString(R.string.d_tg));
        } else if (num.equals("16")) {
            textView.setText(context.getResources().getString(R.string.y_tg));
        }
    }

}
