/*
 * Offers a fixed list of six budget amounts, taken from string resources, for the user to pick.
 * The first entry starts selected. Tapping any row moves the isClick flag to that row, refreshes
 * the list, and returns the row's title as the "num" extra with result code 100 before closing.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.BudgetListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class BudgetActivity extends Activity implements View.OnClickListener {

	private Context context;
	private ListView listView;
	private LinearLayout headLeft;
	private TextView headTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.budget_activity);

		// 加入Activity列表
		ExitApplication.getInstance().addActivity(BudgetActivity.this);

		context = this;

		initView();

	}

	private void initView() {

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.budget));

		listView = (ListView) findViewById(R.id.budget_activity_listView);

		String[] strings = { getResources().getString(R.string.money_num1),
				getResources().getString(R.string.money_num2),
				getResources().getString(R.string.money_num3),
				getResources().getString(R.string.money_num4),
				getResources().getString(R.string.money_num5),
				getResources().getString(R.string.money_num6),
				};

		List<BaseBean> list = new ArrayList<BaseBean>();
		for (int i = 0; i < strings.length; i++) {
			BaseBean bean = new BaseBean();
			bean.title = strings[i];
			// Only the first amount starts marked, so money_num1 shows as chosen when the screen
			// opens.
			if (i == 0) {
				bean.isClick = true;
			} else {
				bean.isClick = false;
			}
			list.add(bean);
		}

		final BudgetListAdapter adapter = new BudgetListAdapter(context);
		listView.setAdapter(adapter);
		adapter.addList(list);
		adapter.notifyDataSetChanged();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				List<BaseBean> beanList = adapter.getAll();
				// All flags are cleared before the tapped one is set, so exactly one row stays
				// marked.
				for (BaseBean bean : beanList) {
					bean.isClick = false;
				}
				beanList.get(position).isClick = true;

				adapter.addList(beanList);
				adapter.notifyDataSetChanged();

				Intent intent = new Intent();
				// The caller receives the displayed text itself, not an index. For example,
				// tapping the third row returns the money_num3 string.
				intent.putExtra("num", beanList.get(position).title);

				// Result code 100 tells the caller a pick was made. The back button finishes
				// without setting any result.
				setResult(100, intent);
				finish();
			}
		});

		headLeft.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		}

	}

}
