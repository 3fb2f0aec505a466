/*
 * Shows the forum browsing history screen by setting the title from a string resource and
 * attaching a DataAdapter to an XListView. The adapter reports a fixed count of 15 and builds each
 * row from the xishi_list_item layout, reusing recycled rows through a ViewHolder kept in the
 * view's tag.
 */
package com.oblania.daoxila.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.network.NetworkTask;
import com.oblania.daoxila.view.XListView;

public class ForumBrowsingHistoryActivity extends BaseActivity {

	private static final String TAG = "ForumBrowsingHistoryActivity";
	private XListView listView;
	private NetworkTask pictureTask;
	private LayoutInflater inflater; // 用于创建列表项视图
	private TextView head_title;
	private DataAdapter adapter; // ListView的数据适配器
	private boolean firstLoad = true;
	private int pageNum = 0 ,rowNum = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_browsing_history);
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	protected void initView() {
		head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText(getResources().getString(
				R.string.forum_browsing_history));
		inflater = LayoutInflater.from(this);
		listView = (XListView) findViewById(R.id.ptr_forum_browsing_history);
		adapter = new DataAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * Listview数据的适配器
	 */
	private class DataAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Fixed count, so the list always shows exactly 15 rows.
			return 15;
		}

		@Override
		public Object getItem(int position) {
			// The position doubles as both item and id.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are inflated only when no recycled view is available. attachToRoot is false
			// because the ListView adds the row itself.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.xishi_list_item,
						parent, false);

				ViewHolder holder = new ViewHolder();
				holder.pictur_img = (ImageView) convertView
						.findViewById(R.id.pictur_img);
				holder.theme_title = (TextView) convertView
						.findViewById(R.id.theme_title);
				holder.sort_title = (TextView) convertView
						.findViewById(R.id.sort_title);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				// Stored in the tag so a recycled row can get its child views back without
				// repeating findViewById.
				convertView.setTag(holder);
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

		/**
		 * Caches the four child views of one row.
		 */
		class ViewHolder {
			ImageView pictur_img;
			TextView theme_title, sort_title, count;
		}
	}
}
