/*
 * Feeds a grid of square thumbnails, one per image address in the list. Each cell is freshly
 * inflated and sized to a fifth of the screen width after 180 pixels are reserved. BitmapManager
 * then fills it, with default_img as placeholder.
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
import com.oblania.daoxila.utils.BitmapManager;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 案例详情图片列表
 */
public class CaseDetailsGridAdapter extends BaseAdapter{
	private List<String> list = new ArrayList<String>();
	private Context context = null;
	private LayoutInflater inflater = null;
	
	private int srceenWidth;
	
	private String id;
	
	/**
	 * 初始化
	 * @param context
	 */
	public CaseDetailsGridAdapter(Context context,int srceenWidth){
		this.context = context;
		/**获取屏幕数据**/
		this.srceenWidth = srceenWidth;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
	}
	
	/**
	 * 添加一组数据
	 */
	public void addList(List<String> list){
		// Replaces the list with the caller's reference and does not notify the view.
		this.list = list;
	}
	
	/**
	 * 获取全部的数据
	 */
	public List<String> getAllList(){
		return list;
	}
	
	private int mPosition = 0;
	/**
	 * 获取位置
	 */
	public int getPosition(){
		return mPosition;
	}
	
	/**
	 * 获取数据
	 */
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
	
	private FinalBitmap fb;
	/**
	 * 创建图片项并加载图片
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = inflater.inflate(R.layout.case_grid_img_item, null);
			ImageView img = (ImageView)convertView.findViewById(R.id.case_grid_img_item_img);
			LinearLayout.LayoutParams linear = (android.widget.LinearLayout.LayoutParams) img.getLayoutParams();
			// The side length is (width - 180) / 5 with integer division, e.g. 1080 gives 180 px.
			// Width and height use the same value, so the cell is square.
			linear.width = (srceenWidth - 180)/5;
			linear.height = (srceenWidth - 180)/5;
			img.setLayoutParams(linear);
		if (list != null && list.size() > 0) {
			BitmapManager.INSTANCE.loadBitmap(list.get(position), img, R.drawable.default_img, true);
		}
		return convertView;
	}
}
