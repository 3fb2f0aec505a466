/*
 * Shows filter options grouped under their parent category. A group header is drawn only on the
 * first row of each run of equal parent_name values. Selected options get a check image and a
 * different text colour. The caller supplies the list through addList and must call
 * notifyDataSetChanged itself.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.ScreenTypeBean;
import com.oblania.daoxila.utils.SysPrintUtil;

import java.util.ArrayList;
import java.util.List;

public class ConditionScreenListAdapter extends BaseAdapter {
	
	private List<ScreenTypeBean> list;
	private Context context = null;
	private LayoutInflater inflater = null;
	
	public ConditionScreenListAdapter(Context ct) {
		list = new ArrayList<ScreenTypeBean>();
		context = ct;
		inflater=LayoutInflater.from(ct);
	}
	
	/**
	 * Replaces the backing list with the caller's list object rather than copying it.
	 */
	public void addList(List<ScreenTypeBean> mlist){
		list = mlist;
	}
	
	public List<ScreenTypeBean> getAll(){
		return list;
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
		final Holder holder;
		if (true) { // rows are never recycled
			holder = new Holder();
			convertView=inflater.inflate(R.layout.condition_screen_view_item, null);
			holder.linear=(LinearLayout) convertView.findViewById(R.id.condition_screen_view_item_linear);
			holder.type=(TextView) convertView.findViewById(R.id.condition_screen_view_item_type);
			holder.name=(TextView) convertView.findViewById(R.id.condition_screen_view_item_name);
			holder.img=(ImageView) convertView.findViewById(R.id.condition_screen_view_item_img);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		if (list != null && list.size()>0) {
			ScreenTypeBean bean=list.get(position);
			
			// Headers rely on options of the same parent being adjacent. For parents A, A, B,
			// headers show on rows 0 and 2 only. parent_name must be non-null.
			String type = list.get(position).parent_name;
			if(position>=1){
				String _type=list.get(position-1).parent_name;
				if (type.equals(_type)) {
					holder.linear.setVisibility(View.GONE);
				}else {
					holder.linear.setVisibility(View.VISIBLE);
					SysPrintUtil.pt("Adapter显示的位置为", position+"");
					holder.type.setText(type);
				}
			}else{
				holder.linear.setVisibility(View.VISIBLE);
				holder.type.setText(type);
			}
			holder.name.setText(bean.child_name);
			// isClick marks the selected option, which gets the gray_h colour and the check image.
			// Other options get grey_text and no image.
			if(bean.isClick ==true){
				holder.name.setTextColor(context.getResources().getColor(R.color.gray_h));
				holder.img.setVisibility(View.VISIBLE);
			}else{
				holder.name.setTextColor(context.getResources().getColor(R.color.grey_text));
				holder.img.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class Holder{
		public LinearLayout linear;
		public TextView type,name;
		public ImageView img;
	}
}
