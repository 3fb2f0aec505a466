/*
 * Shows one order's case: a header with avatar, customer name, title, remark, picture grid and an
 * optional audio clip, above a paged list of service providers. geCaseDetailsData posts order_id,
 * page, size and location on a worker thread, keeps a usable result in caseDetailsBean, and sends
 * a what code (1001 data, 1002 no data, 1003 exception) to mchandler, which updates the views on
 * the main thread. Pull-to-refresh resets to page 1, and load-more advances the page and sets
 * isLoad. Tapping the audio row plays the first entry of fileList with a MediaPlayer. While it
 * plays, showVoiceImg's thread signals vHandler every 300 ms to cycle the icon until isplay turns
 * false.
 */
package com.oblania.daoxila.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.CaseDetailsGridAdapter;
import com.oblania.daoxila.adapter.CaseDetailsListAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.CaseDetailsBean;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.PicBean;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.utils.BitmapManager;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.NetworkCheckUtil;
import com.oblania.daoxila.utils.ScreenSizeUtil;
import com.oblania.daoxila.utils.ServerUrl;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：案例详情
 * */
public class CaseDetailsActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener{
	
	private LayoutInflater mInflater = null;
	
	private ScreenSize screenSize = null;
	
	private LinearLayout headLeft,progressLinear;
	
	private TextView headTitle,nameText,task_name,content;
	private ImageView headImg;
	
	private RelativeLayout audioRela;
	private ImageView	audioImg;
	
	private XListView listView;
	private GridView gridView;
	
	private CaseDetailsListAdapter adapter;
	private CaseDetailsGridAdapter gridAdapter;
	
	/**
	 * Read from the "order_id" intent extra in initView and sent with every request, so all pages
	 * belong to the same order.
	 */
	private String order_id = "";
	
	/**
	 * True when the current request came from load-more. The handler uses it to tell the list
	 * adapter how the page was fetched, to choose between the no_more_data and no_data toasts, and
	 * to roll back page after an exception.
	 */
	private boolean isLoad = false;
	/**
	 * Page number starting at 1. onRefresh sets it to 1, onLoadMore increments it, and an
	 * exception during load-more decrements it again.
	 */
	private int page = 1;
	private String size = "10";
	
	/**
	 * Shared by the click listener, the animation thread and vHandler. The animation loop runs
	 * only while it is true, and completion, IOException and onDestroy all set it false.
	 */
	private boolean isplay = false;

	private Context context;
	
	private ImageView audioimg;// 播放图案
	/**
	 * Animation tick counter. It is reset to 0 on each play so the icon cycle starts at its first
	 * frame.
	 */
	private int count = 0;
	/**
	 * Never assigned here, so both coordinates go out as the string "0.0" (0 + "" gives "0.0").
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Last response whose picList was non-null. It is written on the worker thread and read by the
	 * handler and the audio click listener.
	 */
	private CaseDetailsBean caseDetailsBean;
	private MediaPlayer mPlayer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.case_details_activity);
		ExitApplication.getInstance().addActivity(this);
		context = this;
		
		initView();//初始化控件
	}

	@Override
	public void onDestroy() {
		// Clearing isplay before release lets the animation thread's loop end instead of
		// signalling vHandler forever.
		isplay = false;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	private void initView() {
		
		if (getIntent()!=null) {
			order_id = getIntent().getStringExtra("order_id");
		}
		
		mInflater = LayoutInflater.from(context);
		
		screenSize = ScreenSizeUtil.getScreenSize(context);
		headLeft = (LinearLayout) findViewById(R.id.head_left);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(getResources().getString(R.string.case_details));
		
		progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
		progressLinear.setVisibility(View.VISIBLE);
		
		listView = (XListView) findViewById(R.id.case_details_activity_listView);
		// Both pull modes start enabled. The 1001 branch later turns load-more off when a page is
		// short.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		adapter = new CaseDetailsListAdapter(context);
		listView.setAdapter(adapter);
		
		View view = mInflater.inflate(R.layout.case_details_head_item, null);
		headImg = (ImageView) view.findViewById(R.id.case_details_head_item_img);//头像
		nameText = (TextView) view.findViewById(R.id.case_details_head_item_name);//客户姓名
		task_name = (TextView) view.findViewById(R.id.case_details_head_item_task_name);//任务名称
		content = (TextView) view.findViewById(R.id.case_details_head_item_content);//内容
		audioRela = (RelativeLayout) view.findViewById(R.id.case_details_head_item_audio_rela);
		audioImg = (ImageView) view.findViewById(R.id.case_details_head_item_audio_img);
		gridView = (GridView) view.findViewById(R.id.case_details_head_item_grid);
		// The case details are a list header, so they scroll together with the provider rows.
		listView.addHeaderView(view);
		
		gridAdapter = new CaseDetailsGridAdapter(context,screenSize.screenW);
		gridView.setAdapter(gridAdapter);
		
		headLeft.setOnClickListener(this);
		
		// First fetch, with page 1 and isLoad false. progressLinear stays visible until mchandler
		// handles the first result.
		geCaseDetailsData();
		
		audioRela.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Playback needs a loaded case with at least one file; otherwise the no_file toast
				// is shown.
				if (caseDetailsBean != null&&caseDetailsBean.fileList.size() > 0) {
					try {
						// A tap during playback only shows a toast and never builds a second
						// player.
						if(!isplay){
							isplay = true;
							count = 0;
							showVoiceImg(audioImg);
							mPlayer = new MediaPlayer();
							mPlayer.reset();//重置多媒体  
							SysPrintUtil.pt("播放的文件路径为", "http://media.example/"+caseDetailsBean.fileList.get(0).url);
							// The media base plus the first file's url goes through ServerUrl.map
							// before becoming the data source. prepare below is the synchronous
							// form, so start runs only once the source is ready.
							mPlayer.setDataSource(ServerUrl.map("http://media.example/"+caseDetailsBean.fileList.get(0).url));
							mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer m) {
									// On completion the icon returns to am3 and the player is
									// released and nulled, so the next tap builds a fresh one.
									isplay = false;
									audioImg.setBackgroundResource(R.drawable.am3);
									m.release();
									mPlayer = null;
								}
							});
							mPlayer.prepare();
							mPlayer.start();//播放音频  
						}else {
							Toast.makeText(context, "正在进行播放~~", Toast.LENGTH_SHORT).show();
						}
					} catch (IOException e) {
						// An IOException from setDataSource or prepare gets the same reset as
						// completion, so another tap can retry.
						isplay = false;
						audioImg.setBackgroundResource(R.drawable.am3);
						if (mPlayer != null) {
							mPlayer.release();
							mPlayer = null;
						}
					}
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.no_file), Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * 播放音频时图片切换
	 */
	public void showVoiceImg(final ImageView img){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// isplay is checked once per 300 ms tick. One last message can arrive after it
				// turns false, and vHandler then leaves the icon alone.
				while(isplay){
					// A fresh Message is needed on every tick, because a Message already handed to
					// a Handler cannot be sent again.
					Message msg = new Message();
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg.obj = img;
					vHandler.sendMessage(msg);
				}
			}
		}).start();	
	}
	
	/**
	 * 播放音频时图片变化
	 */
	private Handler vHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ImageView img = (ImageView) msg.obj;
			// This guard keeps a late tick from overwriting the am3 rest icon. While playing, the
			// frame index is count%3: counts 0, 1, 2, 3 give frames 0, 1, 2, 0.
			if (isplay) {
				img.setBackgroundResource(imgleft[count%3]);
			}
			count++;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left://返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A refresh starts again from page 1, and isLoad false tells the adapter this is not a
		// load-more page.
		isLoad = false;
		page = 1;
		geCaseDetailsData();
	}

	@Override
	public void onLoadMore() {
		isLoad = true;
		// For example, page goes from 1 to 2. If this request throws, the 1003 branch restores
		// page to 1.
		page++;
		geCaseDetailsData();
	}
	
	/**
	 * 获取案例详情数据
	 * */
	private void geCaseDetailsData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				String json = "";
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type", "39"));
				list.add(new Parameter("order_id", order_id));
				// size is fixed at "10", which matches the short-page test of fewer than 10 in the
				// handler.
				list.add(new Parameter("page", page+""));
				list.add(new Parameter("size", size));
				list.add(new Parameter("latitude", latitude+""));
				list.add(new Parameter("longitude",longitude+""));
				
				
				try {
					json  = SyncHttp.httpPost("http://203.0.113.10:8080/w/custom", list);
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					
					CaseDetailsBean bean = JsonUtil.geCaseDetailsData(json);
					
					// A reply without data leaves picList null.
					if (bean.picList != null) {
						// The bean is stored only when picList is present, so a reply without data
						// keeps the previous case on screen.
						caseDetailsBean = bean;
						msg.what = 1001;
					} else {
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what = 1003;
				}
				
				// mchandler is created as a field while the activity is constructed on the main
				// thread, so its handleMessage runs there and may touch views.
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler mchandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			// Every outcome hides the first-load spinner and ends any pull-to-refresh or load-more
			// in progress.
			progressLinear.setVisibility(View.GONE);
			listView.stopRefresh();
			listView.stopLoadMore();
			
			switch (msg.what) {
			
			case 1001://获取数据成功
				
				BitmapManager.INSTANCE.loadBitmap("http://media.example/"+caseDetailsBean.header_url, 
						headImg, R.drawable.default_img, true);
				nameText.setText(caseDetailsBean.user_name);
				task_name.setText(caseDetailsBean.title);
				content.setText(caseDetailsBean.bz);
				
				// A page shorter than size means there is nothing more to load. For example, 7
				// providers disables load-more, while 10 keeps it on.
				if (caseDetailsBean.serviceProviderList.size()<10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				
				adapter.addList(caseDetailsBean.serviceProviderList, isLoad);
				adapter.notifyDataSetChanged();
				// Each picture url gets the media base prefix. The grid is refilled from every
				// successful response, not only the first page.
				List<String> picUrls = new ArrayList<String>();
				for (PicBean pic : caseDetailsBean.picList) {
					picUrls.add("http://media.example/" + pic.url);
				}
				gridAdapter.addList(picUrls);
				gridAdapter.notifyDataSetChanged();

				// The audio row is shown only when fileList has at least one entry.
				if (caseDetailsBean == null) {
					audioRela.setVisibility(View.INVISIBLE);
				} else if (caseDetailsBean.fileList.size()==0) {
					audioRela.setVisibility(View.INVISIBLE);
				} else {
					audioRela.setVisibility(View.VISIBLE);
				}
				break;
			case 1002://获取数据失败
				// A reply without data also disables load-more. The toast depends on whether it
				// came from load-more or refresh.
				listView.setPullLoadEnable(false);
				if (isLoad) {
					ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
				}
				break;
			case 1003://网络异常
				// Undoing the increment means the next load-more asks for the same page again.
				if (isLoad) {
					page--;
				}
				// The toast separates having no network connection from a request that failed or
				// could not be parsed while connected.
				if (!NetworkCheckUtil.isNetworkConnected(context)) {
					ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				}
				break;
				
			default:break;
			}
			
		}
	};
}
