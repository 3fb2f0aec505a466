/*
 * Two-tab container inside the shop detail screen: the goods and comment labels switch between a
 * product list and a comment list for shop_id. The goods tab is shown once the host activity is
 * created, and each tap runs loadFragment. loadFragment recolours the labels and, in one
 * transaction, hides whichever child exists and adds or shows the chosen one. Each child is
 * created the first time its tab opens and is then kept, so switching back keeps its state.
 */
package com.oblania.daoxila.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblania.daoxila.R;

/**
 * 店铺详情的商品标签：商品列表和店铺评价两个子标签(由店铺详情的FragmentManager加载)
 */
public class OtherPerGoodsFragment extends Fragment implements View.OnClickListener {

	private FragmentManager fm;
	private String shop_id = "";
	private TextView goodsText, commentText;
	private GoodsProductFragment goodsProductFragment;
	private GoodsCommentFragment goodsCommentFragment;

	/**
	 * 系统重建界面时用的空构造，参数从 getArguments() 读回
	 */
	public OtherPerGoodsFragment() {
	}

	/**
	 * shop_id also goes into the arguments so a recreated fragment can read it back; the fm given
	 * here is replaced in onCreateView.
	 */
	public OtherPerGoodsFragment(FragmentManager fm, String shop_id) {
		this.fm = fm;
		this.shop_id = shop_id;
		Bundle args = new Bundle();
		args.putString("shop_id", shop_id);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		shop_id = getArguments().getString("shop_id");
		// The children are added through the same manager that holds this fragment, into a
		// container inside this fragment's view, so that view must already be in the activity
		// before any transaction runs.
		fm = getFragmentManager();
		View view = inflater.inflate(R.layout.other_per_goods_fragment, null);
		goodsText = (TextView) view.findViewById(R.id.other_per_goods_fragment_goods);
		commentText = (TextView) view.findViewById(R.id.other_per_goods_fragment_comment);
		goodsText.setOnClickListener(this);
		commentText.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 视图已加入店铺详情界面，子标签的容器可以找到了
		loadFragment(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.other_per_goods_fragment_goods:
				loadFragment(0);
				break;
			case R.id.other_per_goods_fragment_comment:
				loadFragment(1);
				break;
			default:
				break;
		}
	}

	private void loadFragment(int pos) {
		// The selected label gets gray_h and the other gets gray_j; pos 0 means goods, and any
		// other value means comments.
		goodsText.setTextColor(getResources().getColor(pos == 0 ? R.color.gray_h : R.color.gray_j));
		commentText.setTextColor(getResources().getColor(pos == 1 ? R.color.gray_h : R.color.gray_j));
		FragmentTransaction ft = fm.beginTransaction();
		// Hiding both children first leaves only the chosen tab visible once the transaction
		// commits.
		if (goodsProductFragment != null) {
			ft.hide(goodsProductFragment);
		}
		if (goodsCommentFragment != null) {
			ft.hide(goodsCommentFragment);
		}
		if (pos == 0) {
			if (goodsProductFragment == null) {
				goodsProductFragment = new GoodsProductFragment(shop_id);
				// Created once and then reused through show, so its list and scroll position
				// survive tab switches.
				ft.add(R.id.other_per_goods_fragment_content, goodsProductFragment, "");
			} else {
				ft.show(goodsProductFragment);
			}
		} else {
			if (goodsCommentFragment == null) {
				goodsCommentFragment = new GoodsCommentFragment(shop_id);
				ft.add(R.id.other_per_goods_fragment_content, goodsCommentFragment, "");
			} else {
				ft.show(goodsCommentFragment);
			}
		}
		// Commits even after the activity has saved its state, instead of throwing; a change made
		// then can be lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}
}
