/*
 * Shows the user's collections in two tabs, goods and services, each a fragment placed in one
 * shared container. onClick routes the header back button and the two tab rows, and a tab tap both
 * swaps the fragment through loadFragment and highlights the tab through setColorShow. Fragments
 * are added once with their class name as tag and afterwards only hidden or shown, so each tab
 * keeps its state while the other is visible. initView looks them up by the same tags, so a
 * recreated activity reuses restored fragments instead of adding copies.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.CollectionGoodsListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.CollectionGoodsBean;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.fragment.CollectionGoodsFragment;
import com.oblania.daoxila.fragment.CollectionServiceFragment;
import com.oblania.daoxila.utils.UserInfoUtil;
import com.oblania.daoxila.view.XListView;

import java.util.List;

/**
 * 我的收藏列表
 *
 */
public class CollectionGoodsActivity extends FragmentActivity implements View.OnClickListener{
	
	private Context context;
	
	private LinearLayout headLeft;
	private TextView headTitle;
	private LinearLayout headRight;
	private XListView listView;
	private CollectionGoodsListAdapter adapter;
	
	private List<CollectionGoodsBean> collectionGoodsList;
	private boolean isLoad = false;
	private int page=1;
	
	private String size = "10";
	private LinearLayout progressLinear ;
	
	private FragmentManager fm = null;
	private FragmentTransaction ft;
	
	private RelativeLayout rela1,rela2;//标题行容器
	private TextView line1,line2,text1,text2;//标题行
	private TextView texts[],lines[];
	
	private CollectionGoodsFragment collectionGoodsFragment;
	private CollectionServiceFragment collectionServiceFragment;
	
	private UserBean userBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.collection_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	private void initView(){
		// 初始化FragmentManager
		fm = getSupportFragmentManager();
		// 界面重建时沿用已恢复的标签页
		collectionGoodsFragment = (CollectionGoodsFragment) fm.findFragmentByTag(CollectionGoodsFragment.class.getName());
		collectionServiceFragment = (CollectionServiceFragment) fm.findFragmentByTag(CollectionServiceFragment.class.getName());
		userBean = UserInfoUtil.getUserInfo(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.collection_goods));
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		
		rela1 = (RelativeLayout) findViewById(R.id.collection_activity_rela1);
		text1 = (TextView) findViewById(R.id.collection_activity_text1);
		line1 = (TextView) findViewById(R.id.collection_activity_line1);
		rela2 = (RelativeLayout) findViewById(R.id.collection_activity_rela3);
		text2 = (TextView) findViewById(R.id.collection_activity_text3);
		line2 = (TextView) findViewById(R.id.collection_activity_line3);
		
		// Both arrays hold the tabs in index order, 0 for goods and 1 for services, matching the
		// indexes loadFragment uses.
		texts = new TextView[]{text1,text2};
		lines = new TextView[]{line1,line2};
		
		headLeft.setOnClickListener(this);
		rela1.setOnClickListener(this);
		rela2.setOnClickListener(this);
		//Fragment加载
		
		loadFragment(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.collection_activity_rela1:
			loadFragment(0);
			setColorShow(0);
			break;
		// The services tab is bound to the layout ids ending in 3.
		case R.id.collection_activity_rela3:
			loadFragment(1);
			setColorShow(1);
			break;
		}
	}
	
	private void setColorShow(int index) {
		// Resets both tabs to the unselected color and hides their underline before highlighting
		// the chosen one; index must be 0 or 1, or the array access throws.
		for (int i = 0; i < texts.length; i++) {
			texts[i].setTextColor(getResources().getColor(
					R.color.gray_o));
			lines[i].setVisibility(View.INVISIBLE);
		}
		texts[index].setTextColor(getResources().getColor(
				R.color.gray_h));
		lines[index].setVisibility(View.VISIBLE);
	}
	
	private void loadFragment(int index){
		// A new transaction on each call; both known fragments are hidden first, so only the
		// chosen one is visible after commit.
		ft = fm.beginTransaction();
		if(collectionGoodsFragment != null){
			ft.hide(collectionGoodsFragment);
		}
		if(collectionServiceFragment != null){
			ft.hide(collectionServiceFragment);
		}
		
		switch(index){
		case 0:
			// The first visit adds the fragment under its class name, the tag initView looks up;
			// later visits only show it, keeping its views and data.
			if(null == collectionGoodsFragment){
				collectionGoodsFragment = new CollectionGoodsFragment();
				ft.add(R.id.collection_activity_fragment, collectionGoodsFragment, CollectionGoodsFragment.class.getName());
			}else{
				ft.show(collectionGoodsFragment);
			}
			break;
		case 1:
			if(null == collectionServiceFragment){
				collectionServiceFragment = new CollectionServiceFragment();
				ft.add(R.id.collection_activity_fragment, collectionServiceFragment, CollectionServiceFragment.class.getName());
			}else{
				ft.show(collectionServiceFragment);
			}
			break;
		}
		// Commits even after the activity state has been saved, accepting that this change can be
		// lost if the activity is later restored.
		ft.commitAllowingStateLoss();
	}
}
