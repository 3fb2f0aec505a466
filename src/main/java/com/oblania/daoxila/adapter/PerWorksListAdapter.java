/*
 * Lists the works of a personal studio as rows with a picture, title and description, and opens
 * the work's detail screen on a tap. Data comes in through addList, either appended page by page
 * or replaced whole. getView inflates a fresh row on each call and loads the picture from the
 * image host plus the bean's picture path. It also binds a click that starts WorkDetailsActivity
 * with the work id.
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
import com.oblania.daoxila.activity.WorkDetailsActivity;
import com.oblania.daoxila.bean.PerWorksBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 个人工作室的作品集
 *
 */
public class PerWorksListAdapter extends BaseAdapter {

	private List<PerWorksBean> list = new ArrayList<PerWorksBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private FinalBitmap fb;
	
	public PerWorksListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		fb = FinalBitmap.create(context);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);
	}
	
	/**
	 * Appending keeps items in arrival order, so position n in the view is the n-th item received
	 * across all pages. Replacing adopts the caller's list object.
	 */
	public void addList(List<PerWorksBean> list, boolean isLoad) {
		if(isLoad){
			for(PerWorksBean bean : list){
				this.list.add(bean);
			}
		}else{
			this.list = list;
		}
	}
	
	public List<PerWorksBean> getAll(){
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
			convertView = inflater.inflate(R.layout.per_works_list_item, null);
			holder.linear = (RelativeLayout) convertView.findViewById(R.id.per_works_list_item_linear);
			holder.img = (ImageView) convertView.findViewById(R.id.per_works_list_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.per_works_list_item_name);
			holder.content = (TextView) convertView.findViewById(R.id.per_works_list_item_content);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		if(list == null || list.size() <= 0)
			return convertView;
		
		final PerWorksBean bean = list.get(position);
		// FinalBitmap shows the default image while the picture loads and also if the load fails,
		// as configured in the constructor.
		fb.display(holder.img, "http://img.cdn.example/" +  bean.work_picurl);
		holder.name.setText(bean.title);
		holder.content.setText(bean.content);
		// The listener holds this row's bean, so the id sent under work_id is that of the tapped
		// work.
		holder.linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,WorkDetailsActivity.class);
				intent.putExtra("work_id", bean.work_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder{
		public RelativeLayout linear;
		public ImageView img;
		public TextView name;
		public TextView content;
	}
}
