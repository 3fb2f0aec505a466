/*
 * Shows system messages. addList either appends a page or replaces the list, and getView binds
 * each SysMsgBean's title, create_time and content to a freshly inflated row. The row's container
 * view carries its button row as a tag.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.SysMsgBean;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgListAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 until the first addList call.
	 */
	private List<SysMsgBean> list = new ArrayList<>();
	private Context context = null;
	private LayoutInflater inflater = null;

	public SystemMsgListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * With isLoad true, the messages are appended to the held list; with false, the caller's list
	 * object becomes the held list. No redraw is triggered here.
	 */
	public void addList(List<SysMsgBean> list,boolean isLoad) {
		if(isLoad){
			for (SysMsgBean shopInfoBean : list) {
				this.list.add(shopInfoBean);
			}
		}else{
			this.list = list;
		}

	}

	public List<SysMsgBean> getAll() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		Holder holder = null;
		// A new item view is inflated on every call
		if (holder == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.system_msg_list_item, null);
			holder.linear = (LinearLayout) view
					.findViewById(R.id.system_msg_list_item_linear);
			holder.linearBtn = (LinearLayout) view
					.findViewById(R.id.system_msg_list_item_linear_btn);
			holder.agree = (Button) view
					.findViewById(R.id.system_msg_list_item_agree);
			holder.refuse = (Button) view
					.findViewById(R.id.system_msg_list_item_refuse);
			holder.title = (TextView) view
					.findViewById(R.id.system_msg_list_item_title);
			holder.time = (TextView) view
					.findViewById(R.id.system_msg_list_item_time);
			holder.content = (TextView) view
					.findViewById(R.id.system_msg_list_item_content);
			// Storing linearBtn as linear's tag lets code that holds only the container reach the
			// agree/refuse button row through getTag.
			holder.linear.setTag(holder.linearBtn);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// The list view only asks for positions below getCount, so list.get(i) stays in range.
		if (list != null && list.size() > 0) {
			SysMsgBean bean = list.get(i);
			holder.title.setText(bean.title);
			holder.time.setText(bean.create_time);
			holder.content.setText(bean.content);
		}
		return view;
	}

	class Holder {
		public LinearLayout linear;
		public TextView type;
		public LinearLayout linearBtn;
		public TextView title;
		public TextView time;
		public TextView content;
		public Button agree;
		public Button refuse;
	}

}
