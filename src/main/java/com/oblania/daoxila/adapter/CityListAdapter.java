/*
 * Feeds a list view with city rows built from BaseBean items, showing each item's title in a row
 * whose background marks its state. The caller hands over the whole list through addList, and the
 * list view then pulls rows through getCount, getItem and getView. With type 1 a row is gray when
 * its bean's isClick flag is set and white otherwise; with any other type every row is gray.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 城市集合适配
 */
public class CityListAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before addList is called; addList then replaces it with
     * the caller's own list object.
     */
    private List<BaseBean> list = new ArrayList<BaseBean>();
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Fixed in the constructor: 1 turns on highlighting of clicked rows, and any other value
     * paints every row gray.
     */
    private int type = 1;
    private final FinalBitmap fb;

    public CityListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        inflater = LayoutInflater.from(context);
        fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);
    }


    /**
     * Swaps in the given list without calling notifyDataSetChanged, so the view shows the new rows
     * only once the caller triggers a refresh.
     */
    public void addList(List<BaseBean> list) {
        this.list = list;
    }

    public List<BaseBean> getAll() {
        return list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The row position doubles as its id.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        Holder holder = null;
        // a fresh item view is inflated every time
        if (true) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.city_choose_list_item, null);
            holder.rela = (RelativeLayout) convertView.findViewById(R.id.city_choose_list_item_rela);
            holder.text = (TextView) convertView.findViewById(R.id.city_choose_list_item_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (list != null && list.size() > 0) {
            BaseBean bean = list.get(position);
            // For type 1 the background is first set white and then chosen from isClick: true
            // gives gray, false gives white.
            if (type == 1) {
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.white));
                if (bean.isClick) {
                    holder.rela.setBackgroundColor(context.getResources().getColor(R.color.gray));
                } else {
                    holder.rela.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            } else {
                holder.rela.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
            holder.text.setText(bean.title);
        }
        return convertView;
    }

    /**
     * Keeps the row's background layout and title text, attached to the row as its tag.
     */
    class Holder {
        public RelativeLayout rela;
        public TextView text;
    }

}
