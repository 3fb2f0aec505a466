/*
 * Shows the user's collected goods as rows with picture, title and price, opens a product's
 * details on tap and removes it from the collection on long press. Rows come from addList, which
 * either appends a page or replaces the whole list. A long press opens a confirm dialog;
 * confirming starts a worker thread that posts the delete request and passes the outcome as a
 * Message to a Handler. On success the Handler removes the bean from the list and refreshes the
 * view, and it shows a toast for each outcome.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.ProductDetailsActivity;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.CollectionGoodsBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.ScoreDialog;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 收藏商品集合适配
 */
public class CollectionGoodsListAdapter extends BaseAdapter {
    /**
     * Shared by getView, the delete dialog and the Handler; after a replacing addList it is the
     * caller's own list object, so the Handler's removals change that list too.
     */
    private List<CollectionGoodsBean> list = new ArrayList<CollectionGoodsBean>();
    private Context context = null;
    private LayoutInflater inflater = null;
    private final FinalBitmap fb;

    public CollectionGoodsListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The same default image is shown while a picture loads and when loading fails.
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);
    }

    /**
     * isLoad true appends each item to the current list, as when a further page arrives; false
     * swaps in the given list. Neither branch refreshes the view, so the caller must do so.
     */
    public void addList(List<CollectionGoodsBean> list, boolean isLoad) {
        if (isLoad) {
            for (CollectionGoodsBean item : list) {
                this.list.add(item);
            }
        } else {
            this.list = list;
        }
    }

    public List<CollectionGoodsBean> getAll() {
        return list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Returns the position, so an item's id changes when rows above it are removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        Holder holder = null;
        // a fresh item view is inflated every time
        if (true) {
            holder = new Holder();
            convertView = inflater.inflate(
                    R.layout.collection_goods_list_item, null);
            holder.linear = (LinearLayout) convertView
                    .findViewById(R.id.collection_goods_list_item_linear);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.collection_goods_list_item_img);
            holder.name = (TextView) convertView
                    .findViewById(R.id.collection_goods_list_item_name);
            holder.pri = (TextView) convertView
                    .findViewById(R.id.collection_goods_list_item_pri);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (list != null && list.size() > 0) {
            final CollectionGoodsBean bean = list.get(position);
            // The picture URL is the fixed image host followed by the bean's produce_picurl.
            fb.display(holder.img, "http://images.example/" + bean.produce_picurl);
            holder.name.setText(bean.title);
            // The price is prefixed with the yuan sign, e.g. price "25" shows as "￥25".
            holder.pri.setText("￥" + bean.price);
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailsActivity.class);
                    // The details screen receives the product id and order_type: "2" (rental) for a
                    // product for rent, "1" otherwise.
                    intent.putExtra("produce_id", bean.produce_id);
                    intent.putExtra("order_type", bean.is_rent.equals("1") ? "2" : "1");
                    context.startActivity(intent);
                }
            });
            holder.linear.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDelDialogs(position);
                    // Returning true consumes the long press, so lifting the finger does not
                    // also fire the click listener above.
                    return true;
                }
            });
        }

        return convertView;
    }


    /**
     * Builds a bottom confirm dialog: the view with id camera is relabelled with the delete text,
     * album confirms and back cancels. The position is used only when confirm is tapped, to fetch
     * the bean from the list as it is at that moment.
     */
    public void showDelDialogs(final int position) {
        final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_del_dialog,
                R.style.dialog_more_style);
        dialog.setParamsBotton();
        dialog.show();
        TextView del = (TextView) dialog.findViewById(R.id.camera);
        del.setText(context.getResources().getString(R.string.del_data));
        dialog.findViewById(R.id.album).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The row leaves the list when the server confirms the delete.
                        delCollectData(getAll().get(position));
                    }
                });
        dialog.findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        // The window is fetched after show, and its enter and exit animations come from the same
        // style used to build the dialog.
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_more_style);
    }


    /**
     * httpPost returns the reply directly and so waits on the server, which is why the request
     * runs on a new thread; the bean rides in msg.obj so the Handler knows which row to drop.
     */
    private void delCollectData(final CollectionGoodsBean bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<>();
                // Request parameters are type "68" and the collected product's produce_id.
                list.add(new Parameter("type", "68"));
                list.add(new Parameter("id", bean.produce_id));
                msg.obj = bean;
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    BaseBean result = JsonUtil.getYzCode(jsonData);
                    // A parsed result whose code is "100" counts as success (1001); a null result
                    // or any other code is a refusal (1002). Any exception, including one from
                    // reading a null code, is caught below as 1003.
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
                // Sent on every path, so each delete attempt ends in exactly one toast.
                mchandler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Built without a Looper argument, so it handles messages on the thread that created the
     * adapter; the list removal and notifyDataSetChanged therefore run there rather than on the
     * worker thread.
     */
    private Handler mchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Removes by object equality; if the bean is no longer in the list nothing is
                    // removed, yet the success toast still shows.
                    getAll().remove(msg.obj);
                    notifyDataSetChanged();
                    ToastUtil.showToast(context, context.getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
                    break;
                case 1002:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.del_fail), Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    // An exception is reported as a network error when the device has no
                    // connection, otherwise as a data error.
                    if (!NetworkCheckUtil.isNetworkConnected(context)) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Row child views found once per inflated row and kept as the row's tag.
     */
    class Holder {
        public LinearLayout linear;
        public ImageView img;
        public TextView name;
        public TextView pri;
    }

}
