/*
 * Lets the user pick a city from an indexed list and returns the chosen title to the caller as the
 * "name" extra with result code 200. Loading runs in two background passes. getDataListDatas
 * builds cityListData from getProvince and getCity and reports through mHandler. read then builds
 * the display list through getlist and reports through handler, which binds the adapter and the
 * letter index. Titles starting with a CJK ideograph or an ASCII letter are grouped by the first
 * letter of their pinyin, and every other title goes into a leading "#" group; list is shared by
 * the scroll listener, the row click listener and the letter index.
 */
package com.oblania.daoxila.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.CityGridAdapter;
import com.oblania.daoxila.adapter.MeberlistAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.CityData;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.ScreenSizeUtil;
import com.oblania.daoxila.view.SelectLetterView;
import com.oblania.daoxila.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CityChooseOneActivity extends BaseActivity{

	private LayoutInflater mInflater;
	private LinearLayout back;
	private LinearLayout headRight;
	private TextView title;
	private ListView listView;
	private List<CityData> newCityList;
	private SideBar indexBar;
	private TextView nowSite;
	private List<CityData> list; 
	private Context context;
	private DialogShowUtil dialogShowStyle;
	
	private WindowManager mWindowManager;
	private TextView mDialogText;
	// 字母索引表
	private SelectLetterView letterView;
	private TextView nowletter;
	
	private List<CityData> cityListData = new ArrayList<CityData>();
	private List<CityData> hostListData = new ArrayList<CityData>();
	private List<CityData> noHostListData = new ArrayList<CityData>();
	
	private String ltName = "";
	private String tag = "";
	private CityGridAdapter gridAdapter;
	private String companyCategory = ""; 
	
	private ScreenSize screenSize;
	
	/**
	 * Position of the first visible row as ListView reports it, so position 0 is the grid header,
	 * not the first city.
	 */
	private int firstItemIndex;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.city_choose_one_activity);
		context = this;
		ExitApplication.getInstance().addActivity(this);
		initView();
	}
	
	private void initView() {
		mInflater = LayoutInflater.from(context);
		screenSize = ScreenSizeUtil.getScreenSize(context);
		back = (LinearLayout) findViewById(R.id.head_left);
		title = (TextView) findViewById(R.id.head_title);
		title.setText("城市选择");
		headRight = (LinearLayout) findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		setBackClick();
		nowletter = (TextView) findViewById(R.id.nowletter);
		letterView = (SelectLetterView) findViewById(R.id.letter);
		// Toggles the index bar background while it is pressed; returning false leaves the event
		// to the view's own touch handling.
		letterView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View touchedView, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					letterView.setBackgroundColor(getResources().getColor(R.color.tr));
					break;
				case MotionEvent.ACTION_UP:
					letterView.setBackgroundColor(getResources().getColor(R.color.tr1));
					break;
				}
				return false;
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		// The grid is added as a list header, so every list row position is one more than that
		// city's index in list.
		View view = mInflater.inflate(R.layout.city_grid_item, null);
		listView.addHeaderView(view);
		GridView grid= (GridView) view.findViewById(R.id.city_grid_item_grid);
		gridAdapter = new CityGridAdapter(context,screenSize.screenW);
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Grid positions map directly to the grid adapter's items, with no header offset.
				List<CityData> dataList = gridAdapter.getAll();
				Intent intent = new Intent();
				intent.putExtra("name",dataList.get(position).Title);
				setResult(200, intent);
				finish(); 
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
				firstItemIndex = firstVisiableItem;
				scrollitem(firstItemIndex);
			}
		});
		nowSite = (TextView) findViewById(R.id.city_choose_activity_now);
		dialogShowStyle = new DialogShowUtil(CityChooseOneActivity.this,getResources().getString(R.string.loading));
		// The dialog is dismissed by handler after a successful load, or by mHandler on an empty
		// or failed one.
		dialogShowStyle.dialogShow();
		getDataListDatas();
	}
	
	private void setBackClick() {
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	}
	
	private void read(){
		// Builds the sorted list off the main thread; list is written here and read by handler
		// only after the message is posted. If getlist throws, the stack trace is printed and no
		// message is sent, so the adapter is not bound.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					list = getlist();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs on the main thread, because the Handler is created there without a looper
			// argument, so views can be touched here.
			dialogShowStyle.dialogDismiss();
			letterView
					.setList(list);
			letterView.setPuListView(listView);
			letterView.setNowTextView(nowletter);
			MeberlistAdapter showGridView = new MeberlistAdapter(
					CityChooseOneActivity.this, list);
			listView.setAdapter(showGridView);
			// The index starts on the first row's letter, which is "#" whenever any non-pinyin
			// title exists.
			letterView.setNoStr(list.get(0).letter);
		}
	};

	private List<CityData> getlist() throws Exception {
		// Copies only the titles into new CityData objects, so the letter values set below are
		// written to these copies and not to cityListData.
		List<CityData> list = new ArrayList<CityData>();
		for (int i = 0; i < cityListData.size(); i++) {
			CityData lt = new CityData();
			lt.Title = cityListData.get(i).Title;
			list.add(lt);
		}
		List<CityData> otherlist = new ArrayList<CityData>();
		List<CityData> pinlist = new ArrayList<CityData>();
		for (int i = 0; i < list.size(); i++) {
			// A title whose first character is a digit or symbol goes to otherlist; an empty title
			// makes charAt throw, and read catches that.
			if (isChinese(list.get(i).Title.charAt(0)))
				pinlist.add(list.get(i));
			else
				otherlist.add(list.get(i));
		}
		// Sorts only the pinyin group, so the "#" entries are not repeated here.
		pinlist = getSortListFrompin(pinlist);
		otherlist = getSortListFrome(otherlist);
		// Refills the same list with the "#" group first and the pinyin group after it, the order
		// the row click listener relies on.
		list.clear();
		for (int i = 0; i < otherlist.size(); i++) {
			list.add(otherlist.get(i));
		}
		for (int i = 0; i < pinlist.size(); i++) {
			list.add(pinlist.get(i));
		}
		return list;
	}
	
	// CJK ideographs and ASCII letters are sorted by pinyin
	public boolean isChinese(char c) {
		// Example: a title starting with 'a' (97), or with an ideograph inside the first range,
		// returns true; one starting with '1' (49) returns false.
		int v = c;
		return v >= 19968 && v <= 40869 || v >= 65 && v <= 90 || v >= 97 && v <= 122;
	}
	
	public void onRefresh() {
		read();
	}

	private List<CityData> getSortListFrompin(List<CityData> list) throws BadHanyuPinyinOutputFormatCombination {
		// Sorts by full pinyin; on equal pinyin the original title that getPinYin appends after
		// the dash decides. If conversion throws, the pair compares as equal.
		Collections.sort(list, new Comparator<CityData>() {
			@Override
			public int compare(CityData object1, CityData object2) {
				int compareTo = 0;
				try {
					compareTo = getPinYin(object1.Title).compareTo(
							getPinYin(object2.Title));
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
				return compareTo;
			}
		});
		for (int i = 0; i < list.size(); i++) {
			// The index letter is the first pinyin character upper-cased: "北京" gives "beijing-北京",
			// then "B".
			list.get(i).letter = strTOup(getPinYin(list.get(i).Title));
		}
		return list;

	}

	private String strTOup(String string) {
		return ("" + string.charAt(0)).toUpperCase();
	}

	private List<CityData> getSortListFrome(List<CityData> list) {
		Collections.sort(list, new Comparator<CityData>() {
			@Override
			public int compare(CityData object1, CityData object2) {
				// Plain String order by UTF-16 code unit, so titles starting with digits come
				// before those starting with other symbols of higher code.
				return object1.Title.compareTo(object2.Title);

			}
		});
		for (int i = 0; i < list.size(); i++) {
			list.get(i).letter = "#";
		}
		return list;

	}
	
	/**
	 * Converts each character with the first reading pinyin4j returns and keeps characters it
	 * cannot convert as they are. It then appends a dash and the input, so titles with the same
	 * pinyin still compare differently.
	 */
	public static String getPinYin(String zhongwen) throws BadHanyuPinyinOutputFormatCombination {
		String zhongWenPinYin = "";
		char[] chars = zhongwen.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			String[] pinYin = PinyinHelper.toHanyuPinyinStringArray(chars[i],
					getDefaultOutputFormat());
			if (pinYin != null) {
				zhongWenPinYin += pinYin[0];
			} else {
				zhongWenPinYin += chars[i];
			}
		}
		return zhongWenPinYin + "-" + zhongwen;
	}
	
	public static HanyuPinyinOutputFormat getDefaultOutputFormat() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// Toneless lowercase output with ü written as "u:", so readings compare as plain ASCII
		// strings.
		format.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
		return format;
	}
	
	public void scrollitem(int firstVisiableItem){
		if (letterView != null) {
			// list stays null until the second loading pass ends.
			if (null != list) {
				if (!letterView.isTouching()) {
					// Subtracts one for the grid header and clamps to 0 while the header is at the
					// top: first visible row 5 shows the letter of list index 4. The letter is
					// left alone while the user is touching the index.
					letterView.setNoStr(list.get(Math.max(firstVisiableItem - 1, 0)).letter);
				}
			}
		}
	}
	
	private void setListDataShow(List<String> list,final List<CityData> listCity){
		try {
			// Sorts cityListData in place and writes its letter fields; the display list itself is
			// built later by getlist from fresh copies.
			newCityList = getSortListFrompin(cityListData);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		final List<CityData> IdList = new ArrayList<CityData>();
		
		for(int i=0;i<newCityList.size();i++){
			for(int j=0;j<listCity.size();j++){
				if(newCityList.get(i).Title.equals(listCity.get(j).Title)){
					CityData cityData = new CityData();
					cityData.Title = newCityList.get(i).Title;						
					IdList.add(cityData);
				}
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent();
				// position - 1 skips the grid header. The indexed list holds the "#" group
				// first and then the pinyin group, in the order shown by the adapter.
				intent.putExtra("name",CityChooseOneActivity.this.list.get(position-1).Title);
				setResult(200, intent);
				finish();
			}
		});
		// Starts the second pass, which fills list and binds the adapter.
		read();
	}
	
	private void getDataListDatas(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Gives this worker thread a Looper; the result itself is delivered through
				// mHandler, which belongs to the main thread.
				Looper.prepare();
				Message msg = new Message();
				try {
					List<String> provinceList  = getProvince();
					// cityListData is replaced on the worker thread before the message is sent, so
					// mHandler reads the new list.
					cityListData = new ArrayList<CityData>();
					for(int i=0;i<provinceList.size();i++){
						List<String> cList = getCity(provinceList.get(i));
						for(int j=0;j<cList.size();j++){
							CityData cityData = new CityData();
							cityData.Title = cList.get(j);
							cityListData.add(cityData);
						}
					}
					// 1001 means at least one city, 1002 an empty result, and 1003 an exception
					// from getProvince or getCity.
					if(cityListData != null && cityListData.size()>0){
						msg.what = 1001;
					}else{
						msg.what = 1002;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1003;
				}
				mHandler.sendMessage(msg);
			}
		}).start();		
		
	}
	
	public Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1001:
				// Collects the titles for setListDataShow, which then sorts cityListData and
				// starts read.
				List<String> list  = new ArrayList<String>();
				for(CityData cityData:cityListData){
					list.add(cityData.Title);
				}
				setListDataShow(list,cityListData);
				break;
			// Empty and failed loads close the loading dialog and show a message.
			case 1002:
				dialogShowStyle.dialogDismiss();
				Toast.makeText(context, "暂无城市数据", Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				dialogShowStyle.dialogDismiss();
				Toast.makeText(context, "城市加载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
}
