/*
 * Supplies an adapter view with advertisement images that appear to repeat without end. getCount
 * reports Integer.MAX_VALUE, and getView maps each position onto the fixed five-entry URL array by
 * modulo, so the images cycle in order. Each row reuses the recycled view when one is passed in,
 * loads its image through the shared ImageLoader, and shows a toast with the wrapped index when
 * tapped.
 */
package com.jallazo.column;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.utils.UIUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private Context mContext;
	private static final String ADV_0_URL = "http://b.hiphotos.baidu.com/image/pic/item/fc1f4134970a304e7c46cefad3c8a786c9175c4d.jpg";
	private static final String ADV_1_URL = "http://f.hiphotos.baidu.com/image/pic/item/a8773912b31bb05155cadd28347adab44bede0c0.jpg";
	private static final String ADV_2_URL = "http://h.hiphotos.baidu.com/image/pic/item/2e2eb9389b504fc2022d2904e7dde71190ef6d45.jpg";
	private static final String ADV_3_URL = "http://d.hiphotos.baidu.com/image/pic/item/bd315c6034a85edf2ee8332e4b540923dd547553.jpg";
	private static final String ADV_4_URL = "http://e.hiphotos.baidu.com/image/pic/item/5fdf8db1cb13495405b54f62544e9258d1094a08.jpg";
	/**
	 * Position modulo this array's length picks the image; for example, position 7 with five
	 * entries gives index 2.
	 */
	private static final String[] AD_IMAGE_URLS = { ADV_0_URL, ADV_1_URL, ADV_2_URL, ADV_3_URL, ADV_4_URL };

	public ImageAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		// The largest int lets the view scroll through positions far beyond the five URLs, and
		// getView wraps each one back into range.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.advertising_column_image_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.imgView);

		// The loader is configured here, before displayImage, on every call to getView.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mContext));
		ImageLoader.getInstance().displayImage(AD_IMAGE_URLS[position % AD_IMAGE_URLS.length], image);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast shows the same wrapped index that picked the image, so position 12
				// shows 2.
				UIUtils.toast(mContext, "点击" + position % AD_IMAGE_URLS.length, 2000);
			}
		});

		return convertView;
	}

}
