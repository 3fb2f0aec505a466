/*
 * Fragment created through newInstance with a position argument. It shows a ListView of five
 * placeholder titles under a header that holds an image ViewPager and a row of indicator dots.
 * setViewPager builds one page per image URL, repeating the set when there are exactly two, and
 * one dot per URL. It then installs a page-change listener that lights the dot matching the
 * selected page index, reduced modulo a count. The listener and setViewPager share mPageViews,
 * mImageViews and currentItem.
 */
package com.oblania.daoxila.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ForumListAdapter;
import com.oblania.daoxila.adapter.ViewPagerAdapters;
import com.oblania.daoxila.bean.BaseBean;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.utils.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ForumItemFragment extends Fragment {

	/**
	 * Bundle key under which newInstance stores the position and onCreate reads it back.
	 */
	private static final String ARG_POSITION = "position";
	private static final String TERID_POSITION = "terId";
	
	private int position;
	private String terId;
	private int terPosition = 0;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ScreenSize screenSize = null;
	private FinalBitmap fb = null;
	
	private ListView mListView = null;
	private RelativeLayout rela;
	private ViewPager viewPager;
	private ArrayList<View> mPageViews;
	private List<View> viewList = new ArrayList<View>();
	private ImageView mImageView;
	private ImageView[] mImageViews;
	// 包裹提示圆点的LinearLayout
	private LinearLayout indicatorViewGroup;
	// 当前轮换图片的位置
	private int currentItem = 0;

	/**
	 * The position goes into the arguments Bundle rather than a field, so it is restored when the
	 * system re-creates the fragment.
	 */
	public static ForumItemFragment newInstance(int position) {
		ForumItemFragment cFragment = new ForumItemFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		cFragment.setArguments(args);
		return cFragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// getArguments() is only non-null when the fragment came from newInstance; any other
		// construction fails here.
		position = getArguments().getInt(ARG_POSITION);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_item_fragment, null);
		screenSize = ScreenSizeUtil.getScreenSize(mContext);
		fb = FinalBitmap.create(mContext);
        fb.configLoadingImage(R.drawable.default_img);
        fb.configLoadfailImage(R.drawable.default_img);
		init(view);
		return view;
	}

	private void init(View view){
		mListView = (ListView)view.findViewById(R.id.forum_item_fragment_listView);
		List<BaseBean> list = new ArrayList<BaseBean>();
		// Fills the list with five placeholder rows titled "结婚日记本0" to "结婚日记本4".
		for(int i=0;i<5;i++){
			BaseBean bean = new BaseBean();
			bean.title = "结婚日记本"+i;
			list.add(bean);
		}
		ForumListAdapter adapter = new ForumListAdapter(mContext);
		mListView.setAdapter(adapter);
		adapter.addList(list);
		adapter.notifyDataSetChanged();
		
		// Must run after mListView is assigned, because setViewPager adds its header to that list.
		setViewPager();//设置ViewPager
	}
	
	/**
	 * 设置ViewPager
	 */
	public void setViewPager(){
		List<String> imageUrls = new ArrayList<String>();//广告图片的路径
		imageUrls.add("http://images.17173.com/2013/news/2013/12/05/mj1205cn08s.jpg");
		imageUrls.add("http://img2.cache.hxsd.com/game/2012/01/17/646987_1326768034_12.jpg");
		imageUrls.add("http://pic.xoyo.com/cms/jx3/2010/04/26/spawn/bz11.jpg");
		imageUrls.add("http://pic.xoyo.com/cms/jx3/2010/04/26/spawn/bz3.jpg");
		mInflater = LayoutInflater.from(getActivity());
		mPageViews = new ArrayList<View>();
		View view = mInflater.inflate(R.layout.forum_viewpager, null);
		mListView.addHeaderView(view);
		viewPager = (ViewPager)view.findViewById(R.id.forum_viewpager_pager);
		rela = (RelativeLayout)view.findViewById(R.id.forum_viewpager_rela);
		ViewGroup.LayoutParams layoutParams = rela.getLayoutParams();
        // The carousel takes a third of the screen height, e.g. 1920 px gives 640 px.
        layoutParams.height = screenSize.screenH*1/3;
        rela.setLayoutParams(layoutParams);
		indicatorViewGroup = (LinearLayout)view.findViewById(R.id.forum_viewpager_viewGroup);
		// With no URLs, a single page with default_img as its background is shown instead.
		if(imageUrls!=null&&imageUrls.size() == 0){//没有广告图片
			View pageView = mInflater.inflate(R.layout.view_pager_item, null);
			pageView.setBackgroundResource(R.drawable.default_img);//广告图片默认加载
			mPageViews.add(pageView);//向mPageViews中添加默认显示的图片
		}else{//在mPageViews中添加广告图片布局
			for (int i = 0; i < imageUrls.size(); i++) {
				View pageView = mInflater.inflate(R.layout.view_pager_item, null);
				if(imageUrls!=null&&imageUrls.size() != 0){
					System.out.println("下载的图片地址为"+i +"   "+imageUrls.get(i));
					fb.display(pageView, imageUrls.get(i));//加载图片到指定控件
				}
				mPageViews.add(pageView);
			}
		}
		// Exactly two URLs are added a second time, giving pages A B A B. There are still only two
		// dots, and the listener maps page 3 to dot 3 % 2 = 1.
		if(imageUrls.size()<3&&imageUrls.size()>1){//如果为2个图片时要再加载一循环
			for (int i = 0; i < imageUrls.size(); i++) {
				View pageView = mInflater.inflate(R.layout.view_pager_item, null);
				fb.display(pageView, imageUrls.get(i));//加载图片到指定控件
				mPageViews.add(pageView);
			}
		}
		
		// 添加图片提示点
		mImageViews = new ImageView[imageUrls.size()];
		indicatorViewGroup.removeAllViews();
		for (int i = 0; i < mImageViews.length; i++) {
			mImageView = new ImageView(getActivity());
			//设置底部图片的大小
			mImageView.setLayoutParams(new RadioGroup.LayoutParams(34,20));
			// 设置图片显示模式
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Only the first dot starts selected, matching setCurrentItem(0) below.
			if (i == 0) {
				// 调整为选中的状态
				mImageView.setBackgroundResource(R.drawable.point_02);
			} else {
				// 调整为未选中的状态
				mImageView.setBackgroundResource(R.drawable.point_01);
			}
			mImageViews[i] = mImageView;
			indicatorViewGroup.addView(mImageViews[i]);
		}
		// The adapter receives both the built page views and the URL list.
		viewPager.setAdapter(new ViewPagerAdapters(mPageViews, getActivity(),imageUrls,null));
		viewPager.setCurrentItem(0);//设置ViewPager的开始位置

		/**
		 * 设置ViewPager状态监听
		 */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The switch holds only a default branch, so every selected index is handled the
				// same way.
				switch (arg0) {
				default:
					// 更新圆点
					currentItem = arg0;
					for (int i = 0; i < mImageViews.length; i++) {
						// With more than three URLs the index is reduced by the page count, e.g. 4
						// pages and page 5 gives dot 1. Otherwise it is reduced by the URL count
						// so that repeated pages map back to their dot.
						if(imageUrls.size()>3){
							if (i == arg0 % mPageViews.size()) {
								mImageViews[i].setBackgroundResource(R.drawable.point_02);
							} else {
								mImageViews[i].setBackgroundResource(R.drawable.point_01);
							}
						}else{
							if (i == arg0 % imageUrls.size()) {
								mImageViews[i].setBackgroundResource(R.drawable.point_02);
							} else {
								mImageViews[i].setBackgroundResource(R.drawable.point_01);
							}
						}
					}
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
