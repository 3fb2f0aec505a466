/*
 * Lists the user's saved shops, loading each shop's header image through FinalBitmap and opening
 * the shop details screen on tap. A long press opens a delete dialog. Confirming it posts a delete
 * request on a background thread, and the result comes back as a Message to the adapter's handler.
 * The handler removes the bean from the list and refreshes the rows only when the server confirms.
 * The list, context and handler are shared between getView, the dialog and that request.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.activity.ShopDetailsActivity;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.CollectionShopBean;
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

/** 收藏的商家点 */
public class CollectionShopListAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount returns 0 before addList is first called; addList may later replace
	 * it with the caller's own list object.
	 */
	private List<CollectionShopBean> list = new ArrayList<CollectionShopBean>();
	private Context context = null;
	private LayoutInflater inflater = null;
	
	private final FinalBitmap fb;
	
	public CollectionShopListAdapter(Context ct) {
		context = ct;
		inflater=LayoutInflater.from(ct);
		// One FinalBitmap serves every row, configured so the same default image shows while an
		// image loads and after a failed load.
		fb = FinalBitmap.create(ct);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
	}
	
	/**
	 * With isMore true, appends mlist to the current list for paging; otherwise the caller's list
	 * object becomes the backing list itself, so later changes on either side are shared. The
	 * caller must call notifyDataSetChanged afterwards.
	 */
	public void addList(List<CollectionShopBean> mlist, boolean isMore){
		if (isMore) {
			for(CollectionShopBean b:mlist){
				list.add(b);
			}
		}else {
			list = mlist;
		}
	}
	
	/**
	 * Returns the live backing list rather than a copy; the delete dialog and the handler read and
	 * remove beans through it.
	 */
	public List<CollectionShopBean> getAll(){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (true) { // rows are never recycled
			holder = new Holder();
			convertView=inflater.inflate(R.layout.collection_shop_list_item, null);
			holder.rela=(RelativeLayout) convertView.findViewById(R.id.collection_shop_list_item_linear);
			holder.img=(ImageView) convertView.findViewById(R.id.collection_shop_list_item_img);
			holder.name=(TextView) convertView.findViewById(R.id.collection_shop_list_item_name);
			holder.summary=(TextView) convertView.findViewById(R.id.collection_shop_list_item_summary);
			holder.level=(TextView) convertView.findViewById(R.id.collection_shop_list_item_level);
			holder.vip=(ImageView) convertView.findViewById(R.id.collection_shop_list_item_vip);
			holder.distance=(TextView) convertView.findViewById(R.id.collection_shop_list_item_distance);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		// Binding is skipped only when the list is empty; otherwise position comes from getCount
		// and is in range.
		if (list != null && list.size()>0) {
			final CollectionShopBean bean=list.get(position);
			// header_url holds a relative path that is appended to a fixed image host.
			fb.display(holder.img, "http://img.example/"+bean.header_url);
			holder.name.setText(bean.shop_name);
			holder.summary.setText(bean.shop_summary);
			holder.level.setText(bean.level+"级");
			// is_vip must be non-null; only the exact string "1" shows the VIP badge, and any
			// other value hides it.
			if (bean.is_vip.equals("1")) {
				holder.vip.setVisibility(View.VISIBLE);
			}else{
				holder.vip.setVisibility(View.GONE);
			}
			holder.distance.setText(bean.distance+"km");
			// Both listeners capture this row's bean and position and are attached again on every
			// bind.
			holder.rela.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,ShopDetailsActivity.class);
					intent.putExtra("shop_id",bean.shop_id);
					context.startActivity(intent);
				}
			});
			holder.rela.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					showDelDialogs(position);
					return true;
				}
			});
		}
		return convertView;
	}
	
	class Holder{
		public RelativeLayout rela;
		public ImageView img,vip;
		public TextView name,summary,level,distance;
	}

	/** 弹出提示框 */
	public void showDelDialogs(final int position){
		// The dialog reuses a generic layout: the camera view holds the prompt text, album acts as
		// the delete button and back acts as cancel.
		final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_del_dialog, R.style.dialog_more_style);
		dialog.setParamsBotton();  
		dialog.show();
		TextView txt_delName=(TextView) dialog.findViewById(R.id.camera);
		txt_delName.setText(context.getResources().getString(R.string.del_data));
		dialog.findViewById(R.id.album).setOnClickListener(new android.view.View.OnClickListener() { //删除
			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
				// The row leaves the list when the server confirms the delete.
				delCollectData(getAll().get(position));
			}
		}); 
		dialog.findViewById(R.id.back).setOnClickListener(new android.view.View.OnClickListener() {  //取消
			@Override
			public void onClick(View v) {
				dialog.dismiss(); 
			}
		});
		Window dialogWindow=dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.dialog_more_style); //添加动画
	}
	
	/** 删除收藏数据 */
	private void delCollectData(final CollectionShopBean bean){
		// The request runs off the main thread. Its Message carries the bean itself in obj, so the
		// handler removes that exact object even if row positions have shifted meanwhile.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> paramsList = new ArrayList<Parameter>();
				paramsList.add(new Parameter("type", "68"));
				paramsList.add(new Parameter("id", bean.shop_id));
				msg.obj = bean;
				try{
					String jsonData=SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", paramsList);
					SysPrintUtil.pt("json==获取到的服务器数据为:",jsonData);
					BaseBean obj=JsonUtil.getYzCode(jsonData);
					// A reply counts as success only when it parses to a non-null BaseBean whose
					// code is "100". Any other reply gives 1002, and an exception from the request
					// or the parsing gives 1003.
					if(obj!=null && obj.code.equals("100")){
						msg.what = 1001;
					} else{
						msg.what = 1002;
					}
				}catch(Exception e){
					SysPrintUtil.pt("数据异常",e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The handler is created when the adapter is built, so handleMessage runs on that thread and
	 * can touch the list and the views.
	 */
	private Handler mchandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 	
			{
			case 1001:
				// Removes the bean by List.remove(Object). If the bean is no longer in the list,
				// nothing changes, but the success toast is still shown.
				getAll().remove(msg.obj);
				notifyDataSetChanged();
				ToastUtil.showToast(context, context.getResources().getString(R.string.del_success), Toast.LENGTH_SHORT);
				break;
			case 1002:
				ToastUtil.showToast(context, context.getResources().getString(R.string.del_fail), Toast.LENGTH_SHORT);
				break;
			case 1003:
				// After a 1003 failure, connectivity is checked when the message is handled, to
				// tell a network error from a data error.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
				} else{
					ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	};
}
