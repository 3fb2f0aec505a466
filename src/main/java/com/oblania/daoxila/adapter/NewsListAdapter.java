/*
 * Shows forum or news entries as list rows with a picture, title, content text and two counts, and
 * opens a detail web page when a row is tapped. The constructor reads the stored user info once,
 * and each row's link carries that user's id. addList appends a page or swaps in a new list.
 * getView builds a fresh row on each call and wires its click to WebActivity.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.WebActivity;
import com.oblania.daoxila.bean.NewsListBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 婚芭适配器
 * 
 */
public class NewsListAdapter extends BaseAdapter {
	
	private List<NewsListBean> list = new ArrayList<NewsListBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private FinalBitmap fb;
	private UserBean userBean;

	public NewsListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);
        // Read once here, so links keep the user id captured at construction even if the stored
        // user changes later.
        userBean = UserInfoUtil.getUserInfo(context);
	}
	
	/**
	 * isLoad true appends each item of the page in arrival order; false adopts the passed list
	 * object itself as the data.
	 */
	public void addList(List<NewsListBean> list, boolean isLoad) {
		if(isLoad){
			for(NewsListBean bean : list){
				this.list.add(bean);
			}
		}else{
			this.list = list;
		}
	}
	
	public List<NewsListBean> getAll(){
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
			convertView = inflater.inflate(R.layout.news_list_item, null);
			holder.rela = (RelativeLayout) convertView.findViewById(R.id.news_list_item_rela);
			holder.img = (ImageView) convertView.findViewById(R.id.news_list_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.news_list_item_title);
			holder.type = (TextView) convertView.findViewById(R.id.news_list_item_type);
			holder.num = (TextView) convertView.findViewById(R.id.news_list_item_num);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// With an empty list the freshly inflated row is returned with only its layout defaults.
		if(list == null || list.size() <= 0)
			return convertView;
		
		final NewsListBean bean = list.get(position);
		fb.display(holder.img, "http://img.cdn.example/" +  bean.picture_url);
		holder.title.setText(bean.title);
		holder.type.setText(bean.content);
		// The count line is eval_num, a slash, then brower_num; for example, 3 and 120 give
		// "3/120".
		holder.num.setText(bean.eval_num +  "/" + bean.brower_num);
		// The listener captures this row's bean, so a tap opens that item. WebActivity receives
		// type "2" and a detail url built from news_id and the captured user id.
		holder.rela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WebActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("url",  "http://203.0.113.41:8080/w/forum/ForumDetail?id=" + bean.news_id + "&user_id=" + userBean.user_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder{
		public RelativeLayout rela;
		public ImageView img;
		public TextView title;
		public TextView type;
		public TextView num;
	}
}
