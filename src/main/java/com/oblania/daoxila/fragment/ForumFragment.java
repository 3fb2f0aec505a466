/*
 * Shows the forum in a WebView by loading the forum URL, with the current user's user_id as a
 * query parameter, after it is passed through ServerUrl.map. getForumData gives a second route. It
 * shows a loading dialog and posts user_id on a worker thread, then hands the reply to mchandler
 * with code 1001/1002/1003. On 1001 setInfoDataShow wraps the reply in an HTML page and loads it
 * into the same WebView.
 */
package com.oblania.daoxila.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.UserBean;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.MyWebViewClient;
import com.oblania.daoxila.utils.ServerUrl;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.utils.UserInfoUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ForumFragment extends Fragment {

	private Context context = null;
	private UserBean userBean = null;
	/**
	 * Created in getForumData and dismissed in mchandler for every message code. The handler
	 * therefore depends on getForumData having run first.
	 */
	private DialogShowUtil dialogShowUtil = null;
	private WebView webView = null;
	
	private FragmentTransaction ft = null;
	private FragmentManager fm = null;
	private DailyPaperFragment dailyPaperFragment = null;
	private ComForumFragment comForumFragment = null;
	private TextView dailyPaperBtn = null,forumBtn = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forum_fragment, null);
		context = getActivity();
		initView(view);
		return view;
	}

	private void initView(View view){
		userBean = UserInfoUtil.getUserInfo(context);
		webView = (WebView)view.findViewById(R.id.forum_fragment_web);
		webView.getSettings().setJavaScriptEnabled(true);//js有效
		// The client is set before loadUrl so that it already applies to the first page.
		webView.setWebViewClient(new MyWebViewClient());
        // user_id is appended without URL encoding.
        String appendParam = "?user_id=" + userBean.user_id;
		webView.loadUrl(ServerUrl.map("http://203.0.113.1:8080/w/forum" + appendParam));
	}
	
	/**
	 * 获取论坛数据
	 */
	private void getForumData() {
		// The dialog is shown before the thread starts; each of the three outcomes dismisses it in
		// the handler.
		dialogShowUtil = new DialogShowUtil(context, getResources().getString(R.string.loading));
		dialogShowUtil.dialogShow();
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				List<Parameter> list = new ArrayList<Parameter>();
				list.add(new Parameter("user_id", userBean.user_id));
				String json = null;
				try {
					json = SyncHttp.httpPost("http://203.0.113.1:8080/w/forum", list);//获取服务器中的论坛数据
					SysPrintUtil.pt("json==获取到的服务器数据为:", json);
					// A null or empty body counts as no data (1002), not as success.
					if(json!=null&&!json.equals("")){
						msg.obj = json;
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
					// Any exception from the request maps to 1003, and msg.obj stays null.
					msg.what = 1003;
				}
				mchandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 消息处理
	 */
	private Handler mchandler = new Handler(){
		public void handleMessage(Message msg){
			dialogShowUtil.dialogDismiss();//小窗口隐藏
			switch (msg.what) {
			case 1001://数据获取成功
				setInfoDataShow((String)msg.obj);
				break;
			case 1002://数据获取失败
				ToastUtil.showToast(context, context.getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
				break;
			case 1003://数据获取异常
				ToastUtil.showToast(context, context.getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	
	/**
	 * 加载数据
	 * @param content:数据内容
	 */
	private void setInfoDataShow(String content){
		webView.getSettings().setJavaScriptEnabled(true);
		try {
			// Relative links in the content resolve against this base URL, and the history URL is
			// empty. The wrapper adds UTF-8 meta and styles that limit images to 95% width and set
			// a white background with small padding.
			webView.loadDataWithBaseURL("fake://not/needed", "<html><head><meta http-equiv='content-type' content='text/html;charset=utf-8'>"
					+ "<style type=\"text/css\">img{ width:95%}</style>"
					+ "<STYLE TYPE=\"text/css\"> BODY { margin:0; padding: 5px 3px 5px 5px; background-color:#ffffff;} </STYLE>"
					+ "<BODY TOPMARGIN=5 rightMargin=0 MARGINWIDTH=0 MARGINHEIGHT=0></head><body>"
					+ new String(content.getBytes("utf-8")) + "</body></html>", "text/html", "utf-8","");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
