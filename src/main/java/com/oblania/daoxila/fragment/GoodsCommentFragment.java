/*
 * Shows one shop's comments as a list that grows one page at a time. onCreateView reads the shop
 * id from the arguments, and initView wires up the list and a load-more row, then starts the first
 * request. getShopInfoData posts on a new thread and sends code 1001 (non-empty list), 1002 (null
 * or empty list) or 1003 (exception) to mchandler, which updates the views. The click listener,
 * the worker and the handler all share page and isLoad, and page is raised before the request that
 * uses it.
 */
package com.oblania.daoxila.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ServiceCommentListAdapter;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ProductCommentBean;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 商品评论
 */
public class GoodsCommentFragment extends Fragment{

	private Context context;

	/**
	 * Replaced in onCreateView by the value read back from the arguments, so it holds the same
	 * string after the system rebuilds the fragment.
	 */
	private String shop_id="";

	private ListView listView;
	private ServiceCommentListAdapter adapter;
	private RelativeLayout loadRela; //加载更多视图
	private ProgressBar loadProgress;
	private TextView loadText;

	/**
	 * Becomes true on the first load-more tap and nothing here sets it back, so every later result
	 * is handled as a paging result.
	 */
	private boolean isLoad=false; //是否分页加载
	/**
	 * Starts at 1 and goes up before each load-more request, and a failed paging request lowers it
	 * again. For example, if page 2 fails, page goes back to 1, so the next tap asks for page 2
	 * again.
	 */
	private int page=1;  //页码
	private List<ProductCommentBean> commentList;

	/**
	 * 系统重建界面时用的空构造，参数从 getArguments() 读回
	 */
	public GoodsCommentFragment(){
	}

	/**
	 * Puts shop_id in the argument bundle so the value survives a rebuild through the empty
	 * constructor.
	 */
	public GoodsCommentFragment(String shop_id){
		this.shop_id=shop_id;
		Bundle args=new Bundle();
		args.putString("shop_id", shop_id);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.goods_comment_fragment, null);
		context=getActivity();
		shop_id=getArguments().getString("shop_id");
		initView(view);
		return view;
	}

	private void initView(View view) {
		listView=(ListView) view.findViewById(R.id.goods_comment_fragment_listView);
		adapter=new ServiceCommentListAdapter(context);
		listView.setAdapter(adapter);

		loadRela=(RelativeLayout) view.findViewById(R.id.listview_load_rela);
		loadProgress = (ProgressBar) view.findViewById(R.id.listview_load_progress);
		loadText = (TextView) view.findViewById(R.id.listview_load_text);
		loadRela.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadProgress.setVisibility(View.VISIBLE);
				loadText.setText(context.getResources().getString(R.string.loading));
				isLoad=true;
				page++;
				getShopInfoData();
			}
		});

		// The first request goes out with page 1 and isLoad false.
		getShopInfoData();
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; the worker thread sends the
	 * result code with the page it got, and views are changed here.
	 */
	private Handler mchandler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs for every result code, so the load-more row goes back to its idle text after a
			// success, an empty result or a failure.
			loadProgress.setVisibility(View.GONE);
			loadText.setText(context.getResources().getString(R.string.click_load));
			switch (msg.what) {
			case 1001: //有新数据刷新界面
				commentList = (List<ProductCommentBean>) msg.obj;
				adapter.addList(commentList,isLoad);
				adapter.notifyDataSetChanged();
				break;
			case 1002:// 无数据
				commentList = (List<ProductCommentBean>) msg.obj;
				// After a load-more tap, an empty page only shows a toast and leaves the list
				// unchanged. On the first load, the empty result is still passed to the adapter.
				if(isLoad){
					ToastUtil.showToast(context, context.getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
				}else{
					adapter.addList(commentList,isLoad);
					adapter.notifyDataSetChanged();
				}
				break;
			case 1003:  // 数据异常
				// Undoes the increment made in the click listener, so page names the last page
				// that loaded.
				if (isLoad) {
					page--;
				}
				ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};

	private void getShopInfoData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// If the try throws, obj stays null and what becomes 1003.
				Message msg=new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("type","19"));
				list.add(new Parameter("shop_id",shop_id));
				// page is read when the thread runs, so it reflects any increment made before the
				// thread started.
				list.add(new Parameter("page",page+""));
				list.add(new Parameter("size","10"));
				try {
					// Blocking network call, which is why it runs off the handler's thread; an
					// exception here or in parsing leads to code 1003.
					String json = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom",list);
					SysPrintUtil.pt("json==获取到的服务器数据为:",json);
					List<ProductCommentBean> data=JsonUtil.getCommentListData(json);
					msg.obj=data;
					// A null list and an empty list both map to 1002.
					if(data!=null&&data.size()>0){
						msg.what=1001;
					}else{
						msg.what=1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					msg.what=1003;
				}
				// Sends every outcome to mchandler, because views may only be changed on its
				// thread.
				mchandler.sendMessage(msg);
			}
		}).start();
	}
}
