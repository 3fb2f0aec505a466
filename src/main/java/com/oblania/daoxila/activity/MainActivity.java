/*
 * Hosts three tab fragments in one content container and switches among them from a RadioGroup,
 * hiding tabs rather than removing them so each keeps its content. On creation it calls
 * ExitApplication's exit before registering itself, then reuses any fragments restored by tag. The
 * initial tab follows the "type" extra. The home fragment calls back through setClickType to lock
 * or unlock the tabs.
 */
package com.oblania.daoxila.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.fragment.ForumFragment;
import com.oblania.daoxila.fragment.HomeFragment;
import com.oblania.daoxila.fragment.MineFragment;
import com.oblania.daoxila.impl.HomeFreshCallBack;

/**
 * 主界面：首页、论坛、我的 三个标签
 */
public class MainActivity extends FragmentActivity implements HomeFreshCallBack {

	private RadioGroup tabGroup;
	private HomeFragment homeFragment;
	private ForumFragment forumFragment;
	private MineFragment mineFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// 主界面重新打开时（登录后、支付后返回）关闭之前的界面
		ExitApplication.getInstance().exit();
		// Registering only after exit keeps this activity out of the list that the exit call above
		// acts on.
		ExitApplication.getInstance().addActivity(this);

		// 界面重建时沿用已恢复的标签页
		homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
		if (homeFragment == null) {
			homeFragment = new HomeFragment();
		}
		// The listener is set on both new and restored instances, so the callback always targets
		// the current activity.
		homeFragment.setFreshListener(this);
		forumFragment = (ForumFragment) getSupportFragmentManager().findFragmentByTag(ForumFragment.class.getName());
		if (forumFragment == null) {
			forumFragment = new ForumFragment();
		}
		mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag(MineFragment.class.getName());
		if (mineFragment == null) {
			mineFragment = new MineFragment();
		}

		tabGroup = (RadioGroup) findViewById(R.id.main_activity_tabs);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the forum and mine buttons, including the home button,
				// falls back to the home fragment.
				Fragment fragment = homeFragment;
				if (checkedId == R.id.main_activity_forum) {
					fragment = forumFragment;
				} else if (checkedId == R.id.main_activity_mine) {
					fragment = mineFragment;
				}
				// 已添加的标签页只隐藏/显示，保留其内容
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				// Only the selected fragment is shown, or added on its first use; every other
				// fragment that is already added is hidden, and fragments never selected stay
				// unadded. For example, first selecting forum while home is showing adds forum and
				// hides home.
				for (Fragment f : new Fragment[] { homeFragment, forumFragment, mineFragment }) {
					if (f == fragment) {
						if (f.isAdded()) {
							ft.show(f);
						} else {
							ft.add(R.id.main_activity_content, f, f.getClass().getName());
						}
					} else if (f.isAdded()) {
						ft.hide(f);
					}
				}
				ft.commit();
			}
		});
		// 发布需求：打开服务商的需求发布模式
		findViewById(R.id.main_activity_release).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, ServiceProviderActivity.class).putExtra("type", 1));
			}
		});
		// 支付后从订单列表返回时显示“我的”
		String type = getIntent().getStringExtra("type");
		// The change listener registered above adds or shows the fragment for the tab checked
		// here. A "pay" extra opens on mine; any other value, or a missing extra, opens on home.
		tabGroup.check("pay".equals(type) ? R.id.main_activity_mine : R.id.main_activity_home);
	}

	/** 首页刷新时不可切换标签 */
	@Override
	public void setClickType(boolean type) {
		// Every child of the group is enabled or disabled, so false blocks all tab switching until
		// the home fragment passes true again.
		for (int i = 0; i < tabGroup.getChildCount(); i++) {
			tabGroup.getChildAt(i).setEnabled(type);
		}
	}
}
