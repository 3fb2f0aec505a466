/*
 * Lets the user pick a three-level address (province, city, region) and returns it to the caller.
 * Each of the three text views opens a full-screen popup list. Picking a province reloads cityList
 * and qList and resets text2 and text3 to their first entries; picking a city reloads qList and
 * text3. cityList and qList are shared state: the popup callback fills them and onClick reads
 * them. The confirm button joins the three texts with spaces and finishes with result code 200.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ScreenListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.GoodsTypeBean;
import com.oblania.daoxila.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择页
 */
public class SqChooseActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	
	private LinearLayout back;
	private LinearLayout headRight;
	private TextView title;
	private TextView headRightText;
	
	private TextView text1;
	private TextView text2;
	private TextView text3;
	
	/**
	 * Built once in initView and passed to every province popup, while the city and region lists
	 * are rebuilt into fresh beans on each tap.
	 */
	private List<GoodsTypeBean> provinceList = new ArrayList<GoodsTypeBean>();
	/**
	 * Region names for the city shown in text2; only the popup callback replaces it, never
	 * onClick.
	 */
	private List<String> qList = new ArrayList<String>();
	private List<String> cityList = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_choose_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}
	private void initView(){
		back = (LinearLayout) findViewById(R.id.head_left);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("地区选择");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRightText = (TextView) findViewById(R.id.head_right_text);
		headRightText.setText("确定");
		
		text1 = (TextView) findViewById(R.id.sq_choose_activity_text1);
		text2 = (TextView) findViewById(R.id.sq_choose_activity_text2);
		text3 = (TextView) findViewById(R.id.sq_choose_activity_text3);
		
		back.setOnClickListener(this);
	    headRight.setOnClickListener(this);
	    text1.setOnClickListener(this);
	    text2.setOnClickListener(this);
	    text3.setOnClickListener(this);
	    
	    // Only the first province is flagged isClick, so the first row is marked, not whatever
	    // text1 currently shows.
	    List<String> list=getProvince();
	   
	    for(int i=0;i<list.size();i++){
	    	GoodsTypeBean bean=new GoodsTypeBean();
	    	bean.name=list.get(i);
			if(i==0){
				bean.isClick=true;
			}else{
				bean.isClick=false;
			}
			provinceList.add(bean);
	    }
	   
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left://返回键
			this.finish();
			break;
		case R.id.head_right://确定按钮
			String textStr1= text1.getText().toString().trim();
			String textStr2= text2.getText().toString().trim();
			String textStr3= text3.getText().toString().trim();
			// A level shown as 无 has no entries, so it becomes empty; for example P, 无, 无 yields P
			// followed by two spaces.
			if(textStr2.equals("无")){
				textStr2="";
			}
			if(textStr3.equals("无")){
				textStr3="";
			}
			Intent intent=new Intent();
			intent.putExtra("addr_pro",
					textStr1+" "+textStr2+" "+textStr3);
			// The joined address goes back under addr_pro with result code 200, so the caller must
			// read that key.
			setResult(200, intent);
			this.finish();
			break;
		case R.id.sq_choose_activity_text1:
			initPopWindow1(v,provinceList,text1,1);
			break;
		case R.id.sq_choose_activity_text2:
			// Empty until a province is picked, so tapping text2 before that does nothing, with no
			// toast, unlike text3.
			if(cityList!=null&&cityList.size()>0){
				List<GoodsTypeBean> cityL=new ArrayList<GoodsTypeBean>();
				for(int j=0;j<cityList.size();j++){
					GoodsTypeBean bean=new GoodsTypeBean();
					bean.name=cityList.get(j);
					if(j==0){
						bean.isClick=true;
					}else{
						bean.isClick=false;
					}
					cityL.add(bean);
				}
			 initPopWindow1(v,cityL,text2,2);
			}
			break;
		case R.id.sq_choose_activity_text3:
			if(qList!=null&&qList.size()>0){
				List<GoodsTypeBean> cityM=new ArrayList<GoodsTypeBean>();
				for(int j=0;j<qList.size();j++){
					GoodsTypeBean bean=new GoodsTypeBean();
					bean.name=qList.get(j);
					if(j==0){
						bean.isClick=true;
					}else{
						bean.isClick=false;
					}
					cityM.add(bean);
				}
			 initPopWindow1(v,cityM,text3,3);
			}else{
				ToastUtil.showToast(context, "无可选地区", 0);
			}
			break;
		default:
			break;
		}		
	}
	
	
	/**
	 * Shows typeList in a full-screen popup anchored below v; type 1, 2 or 3 says which level
	 * textView holds and decides what is reloaded after a pick.
	 */
	private void initPopWindow1(View v,List<GoodsTypeBean> typeList,final TextView textView,final int type){
		View view = LayoutInflater.from(context).inflate(
						R.layout.screen_view, null);
		ListView listView=(ListView)view.findViewById(R.id.screen_item_listView);
		final ScreenListAdapter adapter = new ScreenListAdapter(context);
		listView.setAdapter(adapter);
		adapter.addList(typeList);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing every flag before setting the tapped one leaves exactly one row
				// selected.
				List<GoodsTypeBean> beanList = adapter.getAll();
				for (int j = 0; j < beanList.size(); j++) {
					beanList.get(j).isClick = false;
				}
				beanList.get(position).isClick = true;
				adapter.addList(beanList);
				adapter.notifyDataSetChanged();
				// Refers to the field assigned at the end of this method, which a row click can
				// only reach after the popup is shown.
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
				textView.setText(beanList.get(position).name);
				if(type==1){//市
				  // A province pick resets both lower levels to their first entries, or to 无 when
				  // a level has none; an empty qList sends a later text3 tap to the toast.
				  cityList=getCity(text1.getText().toString().trim());
			        if(cityList!=null&&cityList.size()>0){
			        	text2.setText(cityList.get(0));
			        	qList=getRegion(cityList.get(0));
			        }else{
			        	text2.setText("无");
			        	qList=new ArrayList<String>();
			        }
			        if(qList!=null&&qList.size()>0){
			        	text3.setText(qList.get(0));
			        }else{
			        	text3.setText("无");
			        }
				}
				if(type==2){//区
					// A city pick reloads only the region level; type 3 triggers no reload.
					qList=getRegion(textView.getText().toString().trim());
			        if(qList!=null&&qList.size()>0){
			        	text3.setText(qList.get(0));
			        }else{
			        	text3.setText("无");
			        }
				}
			}
		});
		// Full size and focusable, so the popup takes all input until it is dismissed.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(v);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// Taps on the popup's root view, outside the list rows, dismiss it without changing the
		// selection.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});
	}
}
