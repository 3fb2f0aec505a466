/*
 * Fills a LinearLayout with one inflated item for each hard-coded image URL. Each image is sized
 * from the screen width and loaded asynchronously by FinalBitmap, which shows default_img both
 * while loading and on failure.
 */
package com.oblania.daoxila.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.utils.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 社区论坛Fragment
 */
public class ComForumFragment extends Fragment {

	private Context context = null;
	private LinearLayout linear1;
	private LayoutInflater mInflater = null;
	private FinalBitmap fb = null;
	private ScreenSize screenSize = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.com_forum_fragment, null);
		context = getActivity();
		initView(view);
		return view;
	}
	
	private void initView(View view){
		screenSize = ScreenSizeUtil.getScreenSize(context);
		mInflater = LayoutInflater.from(context);
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default_img);
		fb.configLoadfailImage(R.drawable.default_img);
		linear1 = (LinearLayout)view.findViewById(R.id.com_forum_fragment_linear1);
		List<String> listStr = new ArrayList<String>();
		listStr.add("http://images.17173.com/2013/news/2013/12/05/mj1205cn08s.jpg");
		listStr.add("http://img2.cache.hxsd.com/game/2012/01/17/646987_1326768034_12.jpg");
		listStr.add("http://pic.xoyo.com/cms/jx3/2010/04/26/spawn/bz11.jpg");
		for(int i=0;i<listStr.size();i++){
			View itemView = mInflater.inflate(R.layout.com_forum_item, null);
			ImageView img = (ImageView)itemView.findViewById(R.id.com_forum_item_img);
			// The cast only succeeds if the image's parent in com_forum_item is a LinearLayout.
			// The params object is changed in place before the item is attached, so the new size
			// applies at its first layout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)img.getLayoutParams();
			// Example: screenW 1080 gives width 1080/3-70 = 290 and height 290*2/3 = 193 with
			// integer division, a 3:2 box.
			params.width = screenSize.screenW/3-70;
			params.height = params.width*2/3;
			// display returns at once; the image fills in when the download finishes.
			fb.display(img, listStr.get(i));
			linear1.addView(itemView);
		}
	}
}
