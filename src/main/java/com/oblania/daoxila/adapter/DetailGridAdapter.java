/*
 * Shows a grid of comment images given as relative paths, with each cell sized from the screen
 * width passed to the constructor. Images load through FinalBitmap, with a default image shown
 * while loading and on failure. The list must be non-null because getCount uses it directly.
 */
package com.oblania.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblania.daoxila.R;
import com.oblania.daoxila.utils.SysPrintUtil;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class DetailGridAdapter extends BaseAdapter {
	
	private List<String> list = null;
	private Context context;
	private LayoutInflater inflater;
	private int srceenWidth;
	private FinalBitmap fb;
	
	public DetailGridAdapter(Context context, List<String> list, int SrceenWidth) {
		this.context = context;
		this.list = list;
		this.srceenWidth = SrceenWidth;
		inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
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
		// A fresh cell is inflated on every call, and convertView is not used.
		View view=inflater.inflate(R.layout.detail_grid_item, null);
		ImageView img=(ImageView) view.findViewById(R.id.detail_grid_item_img);
		
		LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams)img.getLayoutParams(); //取控件img当前的布局参数
		// Integer division on the screen width: for a width of 1080, the cell is (1080-50)/3 = 343
		// wide and (1080-170)/3 = 303 high. The cast requires the image's layout params to be
		// LinearLayout.LayoutParams.
		linearParam.width = (srceenWidth-50)/3;
		linearParam.height = (srceenWidth-170)/3;
		img.setLayoutParams(linearParam); //使设置好的布局参数应用到控件img
		
		if(list!=null && list.size()>0){
			// Each path is appended to a fixed image host and logged before it is loaded.
			SysPrintUtil.pt("评论的图片内容为","http://img.example/"+list.get(position));
			fb.display(img, "http://img.example/"+list.get(position));
		}
		return view;
	}

}
