/*
 * Shows the user's collected services as rows with picture, title, price, shop name, level, VIP
 * mark and distance; tapping a row opens that service's details and a long press offers to remove
 * it from the collection. addList either appends a page or replaces the list. Removal runs through
 * a confirm dialog, then a worker thread that posts the request, then a Handler that receives the
 * outcome, drops the bean from the list on success and shows a toast in every case.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.oblania.daoxila.activity.ServiceDetailsActivity;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ServiceListBean;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.ScoreDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏服务集合适配
 */
public class CollectionServiceAdapter extends BaseAdapter {
    /**
     * Shared by getView, the delete dialog and the Handler; after a replacing addList it is the
     * caller's own list object, so removals on success change that list as well.
     */
    private List<ServiceListBean> list = new ArrayList<ServiceListBean>();
    private Context context = null;
    private LayoutInflater inflater = null;


    public CollectionServiceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * isLoad true appends each item to the current list, as when a further page arrives; false
     * swaps in the given list. No refresh happens here, so the caller must trigger one.
     */
    public void addList(List<ServiceListBean> list, boolean isLoad) {
        if (isLoad) {
            for (ServiceListBean item : list) {
                this.list.add(item);
            }
        } else {
            this.list = list;
        }
    }

    public List<ServiceListBean> getAll() {
        return list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Returns the position, so an item's id shifts when rows above it are removed.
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
                    R.layout.service_list_item, null);
            holder.linear = (LinearLayout) convertView
                    .findViewById(R.id.service_list_item_linear);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.service_list_item_img);
            holder.name = (TextView) convertView
                    .findViewById(R.id.service_list_item_name);
            holder.pri = (TextView) convertView
                    .findViewById(R.id.service_list_item_pri);
            holder.type = (TextView) convertView
                    .findViewById(R.id.service_list_item_type);
            holder.dj = (TextView) convertView
                    .findViewById(R.id.service_list_item_dj);
            holder.vip = (ImageView) convertView
                    .findViewById(R.id.service_list_item_vip);
            holder.distance = (TextView) convertView
                    .findViewById(R.id.service_list_item_distance);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // When the list is empty the row is returned unfilled.
        if (list != null && list.size() > 0) {
            final ServiceListBean bean = list.get(position);
            // Loads the picture from the image host followed by service_picurl into the row image,
            // with default_img as the placeholder.
            BitmapManager.INSTANCE.loadBitmap("http://images.example/" + bean.service_picurl, holder.img, R.drawable.default_img, true);
            holder.name.setText(bean.title);
            // The price follows the localized pri label; level and distance get unit suffixes,
            // e.g. level "3" shows "3级" and distance "1.5" shows "1.5km".
            holder.pri.setText(context.getResources().getString(R.string.pri) + bean.price);
            holder.type.setText(bean.shop_name);
            holder.dj.setText(bean.level + "级");

            // Only the exact value "0" hides the VIP badge; any other value shows it.
            if (bean.is_vip.equals("0")) {
                holder.vip.setVisibility(View.GONE);
            } else {
                holder.vip.setVisibility(View.VISIBLE);
            }
            holder.distance.setText(bean.distance + "km");


            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ServiceDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole bean goes to the details screen serialized under the key "bean",
                    // which putSerializable accepts because ServiceListBean is Serializable.
                    bundle.putSerializable("bean", bean);
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                }
            });
            holder.linear.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDelDialogs(position);
                    // Returning true consumes the long press, so lifting the finger does not
                    // fire the click listener above.
                    return true;
                }
            });
        }

        return convertView;
    }


    /**
     * Builds a bottom confirm dialog: the view with id camera is relabelled with the delete text,
     * album confirms and back cancels. The bean is looked up by position only when confirm is
     * tapped, from the list as it stands then.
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
        // The window is fetched after show, and its animations come from the same style used to
        // build the dialog.
        final Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_more_style);
    }


    /**
     * httpPost returns the reply directly and so waits on the server, hence the new thread;
     * msg.obj carries the bean so the Handler can remove that exact object.
     */
    private void delCollectData(final ServiceListBean bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                List<Parameter> list = new ArrayList<>();
                list.add(new Parameter("type", "68"));
                // Sends type "68" and the bean's produce_id field as the id.
                list.add(new Parameter("id", bean.produce_id));
                msg.obj = bean;
                try {
                    String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
                    SysPrintUtil.pt("json==获取到的服务器数据为:", jsonData);
                    BaseBean result = JsonUtil.getYzCode(jsonData);
                    // A parsed result with code "100" counts as success (1001); a null result or
                    // any other code is a refusal (1002). Any exception, including a null code, is
                    // caught below and becomes 1003.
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
                // Sent on every path, so each attempt ends in exactly one toast.
                mchandler.sendMessage(msg);

            }
        }).start();
    }

    /**
     * Built without a Looper argument, so it runs on the thread that created the adapter, which
     * keeps list changes and notifyDataSetChanged off the worker thread.
     */
    private Handler mchandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Removes by object equality; if the bean was already gone nothing changes,
                    // but the success toast still appears.
                    getAll().remove(msg.obj);
                    notifyDataSetChanged();
                    ToastUtil.showToast(context, context.getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
                    break;
                case 1002:
                    ToastUtil.showToast(context, context.getResources().getString(R.string.del_fail), Toast.LENGTH_SHORT);
                    break;
                case 1003:
                    // An exception shows a network error when the device has no connection,
                    // otherwise a data error.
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
     * Row child views found once per inflated row and stored as the row's tag for getView to fill.
     */
    class Holder {
        public LinearLayout linear;
        public ImageView img;
        public ImageView vip;
        public TextView name;
        public TextView type;
        public TextView dj;
        public TextView pri;
        public TextView distance;
    }
}
