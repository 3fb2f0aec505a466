/*
 * Lets the user choose one table-count option from a grid fetched from the server, then returns
 * its id. initView sets up the grid and starts getTableNumberData. That method posts on a worker
 * thread and reports through mnhandler with code 1001 for data, 1002 for an empty result and 1003
 * for an exception. Tapping a cell stores its id in acc_id, and the search button returns acc_id
 * under the key acc_id with result code 200.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.TableNumberGridAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.bean.TableNumberBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.ScreenSizeUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据桌数筛选店铺
 */
public class TableNumberActivity extends Activity implements View.OnClickListener{
	private Context context;
	
	private LinearLayout headLeft;
	private TextView headTitle;
	
    private TextView searchBtn;
    private GridView gridView;
    private TableNumberGridAdapter gridAdapter;
    private ScreenSize screenSize;
    private List<TableNumberBean> tableList;
    /**
     * Stays "0" if no cell is tapped, so the search button always returns some value.
     */
    private String acc_id="0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_number_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		initView();
	}
	private void initView(){
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("筛选");
		
		 screenSize = ScreenSizeUtil.getScreenSize(context);
	     searchBtn = (TextView) findViewById(R.id.table_number_activity_search);
	     gridView = (GridView) findViewById(R.id.table_number_activity_gridView);
	     
	     gridAdapter = new TableNumberGridAdapter(context,screenSize.screenW);
	     gridView.setAdapter(gridAdapter);
	     
	     gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<TableNumberBean> adapterList=gridAdapter.getAllList();
				for(int j=0;j<adapterList.size();j++){
					adapterList.get(j).isClick=false;
				}
				// Clearing all flags first keeps only one cell highlighted; position indexes the
				// adapter's own list.
				adapterList.get(position).isClick=true;
				acc_id=adapterList.get(position).id;
				gridAdapter.addList(adapterList);
				gridAdapter.notifyDataSetChanged();
			}
		});
	     
		headLeft.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		
		getTableNumberData();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left://返回键
			this.finish();
			break;
		case R.id.table_number_activity_search://搜索按钮
			Intent intent=new Intent();
			intent.putExtra("acc_id", acc_id);
			setResult(200,intent);
			this.finish();
			break;
		default:
			break;
		}	
	}
	
    /**
     * 初始化桌数列表
     */
    private void getTableNumberData(){
		// The request runs off the main thread, and its results come back through mnhandler so
		// that views are only touched on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "89"));
				try {
					String jsonData = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					
					//获取服务器数据
					SysPrintUtil.pt("json==获取到的服务器数据为111:", jsonData);
					// tableList is written here and read in mnhandler; the message is sent after
					// this write, so the handler sees the parsed list.
					tableList = JsonUtil.getTableNumberData(jsonData);
					if(tableList != null && tableList.size() > 0){
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					// Any failure, including a parse error, maps to 1003; the handler then tells a
					// lost connection apart from bad data.
					msg.what = 1003;
				}
				mnhandler.sendMessage(msg);
			}
		}).start();
    }

    /**
     * Created without a Looper during activity construction, so it handles messages on the main
     * thread.
     */
    private Handler mnhandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				gridAdapter.addList(tableList);
				gridAdapter.notifyDataSetChanged();
				break;
			case 1002:
				ToastUtil.showToast(context, getResources().getString(R.string.no_data), 0);
				break;
			case 1003:
				// Example: an exception while offline shows network_error, and the same exception
				// while connected shows data_error.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), 0);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), 0);
				}
				break;
			default:
				break;
			}
		};
	};
}
