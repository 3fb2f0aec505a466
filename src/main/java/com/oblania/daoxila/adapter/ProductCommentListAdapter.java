/*
 * Shows product reviews as rows with a star rating, reviewer name, date, text and a grid of review
 * pictures. The screen size is read once in the constructor, and its width is handed to each row's
 * grid adapter. getView builds a fresh row on each call, copies the picture urls out of the bean,
 * and gives them to a new DetailGridAdapter for that row.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.CommentBean;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.utils.ScreenSizeUtil;
import com.oblania.daoxila.utils.SysPrintUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentListAdapter extends BaseAdapter {
	
	private List<CommentBean> list = new ArrayList<CommentBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private ScreenSize screenSize = null;
	/**
	 * Overwritten on each getView call with the bean of the row being bound.
	 */
	private CommentBean bean;

	public ProductCommentListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		screenSize = ScreenSizeUtil.getScreenSize(context);
	}
	
	public void addList(List<CommentBean> list, boolean isLoad) {
		if(isLoad){
			for(CommentBean bean : list){
				this.list.add(bean);
			}
		}else{
			this.list = list;
		}
	}
	
	public List<CommentBean> getAll(){
		return this.list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// 不复用 convertView，每次重新创建
		if(true){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.product_comment_list_item, null);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.product_comment_list_item_ratingbar);
			holder.name = (TextView) convertView.findViewById(R.id.product_comment_list_item_name);
			holder.date = (TextView) convertView.findViewById(R.id.product_comment_list_item_date);
			holder.content = (TextView) convertView.findViewById(R.id.product_comment_list_item_content);
			holder.gridView = (GridView) convertView.findViewById(R.id.product_comment_list_item_grid);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// Rows are bound only when the list has items; otherwise the inflated row is returned with
		// its layout defaults.
		if(list != null && list.size() > 0){
			bean = list.get(position);
			SysPrintUtil.pt("评论的等级为", bean.level);
			// level goes through Float.valueOf, so a level of 4.5 shows four and a half stars.
			holder.ratingBar.setRating(Float.valueOf(bean.level));
			holder.name.setText(bean.eval_user_name);
			holder.date.setText(bean.create_time);
			holder.content.setText(bean.content);
			// This local list shadows the adapter's field and only gathers each picture url, in
			// order, for the grid.
			List<String> list = new ArrayList<String>();
			SysPrintUtil.pt("评论的List的大小为", bean.picLists.size() + "");
			for (int i = 0; i < bean.picLists.size(); i++) {
				list.add(bean.picLists.get(i).url);
			}
			// A new grid adapter is made for each bound row, with the screen width for sizing its
			// cells.
			DetailGridAdapter adapter = new DetailGridAdapter(context, list, screenSize.screenW);
			holder.gridView.setAdapter(adapter);
		}
		
		return convertView;
	}

	class Holder{
		public RatingBar ratingBar;
		public TextView name;
		public TextView date;
		public TextView content;
		public GridView gridView;
	}
	
}
