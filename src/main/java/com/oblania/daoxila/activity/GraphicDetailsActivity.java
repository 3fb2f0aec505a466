/*
 * Shows a detail page of images followed by text, both taken from the launching Intent: a
 * serializable PicBean list under "list" and a string under "content". initView inflates one
 * graphic_details_view_item per picture and loads its image through BitmapManager. It then appends
 * the item to a container that is hidden when there are no pictures. The header's left button
 * closes the screen.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.PicBean;
import com.oblania.daoxila.utils.BitmapManager;

import java.util.List;

public class GraphicDetailsActivity extends Activity implements View.OnClickListener {
	private Context context;
	private LinearLayout linear, headLeft;
	private List<PicBean> picList;
	private TextView headTitle, contentText;
	private String content = "";
	private LayoutInflater mInflater = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphic_details_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initView() {
		if (getIntent() != null) {
			// Unchecked cast. The list is null when the extra is absent, and the check below
			// handles that.
			picList = (List<PicBean>) getIntent().getSerializableExtra("list");
			content = getIntent().getStringExtra("content");
			// Falls back to an empty string so the text view is cleared rather than given null.
			if (content == null) {
				content = "";
			}
		}

		mInflater = LayoutInflater.from(context);

		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("图文详情");
		headLeft.setOnClickListener(this);
		
		linear = (LinearLayout) findViewById(R.id.graphic_details_activity_linear);
		contentText = (TextView) findViewById(R.id.graphic_details_activity_content);
		if (picList != null && picList.size() > 0) {
			linear.setVisibility(View.VISIBLE);
			for (int i = 0; i < picList.size(); i++) {
				PicBean bean = picList.get(i);
				// Inflated with no parent; addView below attaches each item to linear in list
				// order.
				View view = mInflater.inflate(R.layout.graphic_details_view_item, null);
				ImageView img = (ImageView) view.findViewById(R.id.graphic_details_view_item_img);

				// bean.url is appended as is to the fixed prefix, so it is expected to be a path
				// relative to it.
				BitmapManager.INSTANCE.loadBitmap("http://img-cdn.example/" + bean.url, img,
								R.drawable.default_img, true);
				linear.addView(view);
			}
		} else {
			linear.setVisibility(View.GONE);
		}

		contentText.setText(content);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;

		default:
			break;
		}

	}
}
