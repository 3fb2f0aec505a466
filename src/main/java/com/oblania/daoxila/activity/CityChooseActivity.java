/*
 * Shows a city picker: a list of cities read from a bundled SQLite database in NameSort order,
 * topped by a grid of hot cities fetched from a server, with a letter index bar that follows
 * scrolling. initView opens the database, then a worker thread builds the city list and posts to
 * handler, which attaches the adapter and feeds the letter view. A second thread posts hot-city
 * results to mcHandler. Picking a grid cell returns the name with result code 200, and picking a
 * list row returns it under "addressName" with RESULT_OK. Location callbacks fill the current-city
 * text, and onDestroy closes the database.
 */
package com.oblania.daoxila.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.CityGridAdapter;
import com.oblania.daoxila.adapter.MeberlistAdapter;
import com.oblania.daoxila.app.ExitApplication;
import com.oblania.daoxila.bean.CityData;
import com.oblania.daoxila.bean.CityModel;
import com.oblania.daoxila.bean.Parameter;
import com.oblania.daoxila.bean.ScreenSize;
import com.oblania.daoxila.db.DBManager;
import com.oblania.daoxila.impl.MyLocationListener;
import com.oblania.daoxila.utils.DialogShowUtil;
import com.oblania.daoxila.utils.JsonUtil;
import com.oblania.daoxila.utils.ScreenSizeUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.ToastUtil;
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

@SuppressLint("DefaultLocale")
public class CityChooseActivity extends BaseActivity implements View.OnClickListener,MyLocationListener{
	private LayoutInflater mInflater;
	private ListView listView;
	private ImageView refreshBtn;
    private LinearLayout back, headRight;
    private TextView nowSite, title, nowletter, mDialogText;
    private ScreenSize screenSize;
    /**
     * Rows shown by the list adapter and the letter view; the reader thread writes it before
     * sending handler message 0, and scrollitem reads it only once it is non-null and non-empty.
     */
    private List<CityData> list;
    private SelectLetterView letterView;
    private ArrayList<CityModel> cityList;
    /**
     * Rebuilt on every getSortFromPin call; the list row click indexes it with the row position
     * minus one for the grid header.
     */
    private ArrayList<CityData> newCityList;
    private SQLiteDatabase database;
    private DialogShowUtil dialogShowStyle;
    private WindowManager mWindowManager;
    /**
     * Index of the first visible data row, not counting the header; see the onScroll trace.
     */
    private int firstItemIndex; 
	/**
	 * Keep their empty defaults when the launching intent carries no extras bundle.
	 */
	private String ltName = "", tag = "";
	private SideBar indexBar;
	// gridview隐藏的热门城市
	private CityGridAdapter gridAdapter;
	/**
	 * Written by the hot-city thread and read only by mcHandler after message 1001.
	 */
	private List<CityData> hotCityList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_choose_activity);
		ExitApplication.getInstance().addActivity(this);
		initView();
	}

	@Override
	public void onDestroy() {
		// The handle is opened in initView; closing it before the superclass teardown releases the
		// connection that getCityNames used.
		if (database != null) {
			database.close();
		}
		super.onDestroy();
	}

	private void initView() {
		init();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ltName = bundle.getString("locationName");
			tag = bundle.getString("Tag");
		}
		mInflater = LayoutInflater.from(context);
		screenSize = ScreenSizeUtil.getScreenSize(context);
		back = (LinearLayout)findViewById(R.id.head_left);
		title = (TextView)findViewById(R.id.head_title);
		headRight = (LinearLayout)findViewById(R.id.head_right);
		headRight.setVisibility(View.GONE);
		title.setText("城市选择");
		refreshBtn=(ImageView)findViewById(R.id.city_choose_activity_refresh);
		// 实现点击事件
		back.setOnClickListener(this);
		refreshBtn.setOnClickListener(this);

		nowletter = (TextView) findViewById(R.id.nowletter);
		letterView = (SelectLetterView) findViewById(R.id.letter);
		// Only the letter bar's background colour changes here; returning false leaves the event
		// unconsumed, so the view's own touch handling still runs.
		letterView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent arg1) {

				switch (arg1.getAction()) {
				case MotionEvent.ACTION_DOWN:
					letterView.setBackgroundColor(getResources().getColor(
							R.color.tr));
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					letterView.setBackgroundColor(getResources().getColor(
							R.color.tr1));
					break;
				}
				return false;
			}
		});
		listView = (ListView) findViewById(R.id.listview);
		// The inflated grid becomes list header 0, which shifts every city row down by one
		// position. The row click subtracts 1 and onScroll subtracts the header count to make up
		// for it.
		View view = null;
		view = mInflater.inflate(R.layout.city_grid_item, null);
		listView.addHeaderView(view);
		GridView gridView=(GridView)view.findViewById(R.id.city_grid_item_grid);
		gridAdapter=new CityGridAdapter(context, screenSize.screenW);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Hot-city picks answer with code 200 and key "name", unlike list picks
				// (RESULT_OK, "addressName"), so the caller has to check both.
				List<CityData> dataList=gridAdapter.getAll();
				Intent intent = new Intent();
				intent.putExtra("name", dataList.get(position).Title);
				setResult(200, intent);
				finish();
			}
		});
		
		setLocationListener(this);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView arg0, int firstVisiableItem,
					int visibleItemCount, int totalItemCount) {
				// With one header, first visible item 0 (the grid) gives max(-1, 0) = 0, and first
				// visible item 3 gives city row 2.
				firstItemIndex = Math.max(firstVisiableItem - listView.getHeaderViewsCount(), 0);
				scrollitem(firstItemIndex);
			}
		});
		nowSite = (TextView) findViewById(R.id.city_choose_activity_now);
		// 获取数据库
		DBManager dbManager = new DBManager(this);
		dbManager.openDateBase();
		dbManager.closeDatabase();
		database = SQLiteDatabase.openOrCreateDatabase(
				DBManager.DB_PATH + "/china_city_db.db", null);
		dialogShowStyle=new DialogShowUtil(this, getResources().getString(R.string.loading));
		// The loading dialog stays up until handler receives the reader thread's message.
		dialogShowStyle.dialogShow();
		init();
		// 获取拼音索引表数据库的数据
		read();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// Position 1 is the first city because the grid header sits at 0.
				intent.putExtra("addressName",
						newCityList.get(arg2 - 1).Title);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		getHotCityData();
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		// Resets the current-city text to the R.string.dw string before calling init again; a
		// later getLocationSuccess replaces it with the located city.
		case R.id.city_choose_activity_refresh:
			nowSite.setText(getResources().getString(R.string.dw));
			init();
			break;
		}

	}

	/**
	 * The database work runs off the main thread. UI updates wait for handler, which was created
	 * on the main thread with the activity, so handleMessage runs there.
	 */
	private void read() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// If getlist throws, the exception is only printed and no message is sent, so the
				// adapter is never set.
				try {
					list = getlist();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * otherlist starts empty and stays empty after sorting, so the returned list has the same
	 * rows, in the same order, as getSortFromPin's result.
	 */
	private List<CityData> getlist() throws Exception {
		List<CityData> list = new ArrayList<CityData>();
		List<CityData> otherlist = new ArrayList<CityData>();
		List<String> listss = new ArrayList<String>();
		List<CityData> pinlist = getSortFromPin();
		otherlist = getSortListFrome(otherlist);

		list.clear();
		for (int i = 0; i < otherlist.size(); i++) {
			list.add(otherlist.get(i));
		}
		for (int i = 0; i < pinlist.size(); i++) {
			list.add(pinlist.get(i));
		}
		return list;
	}

	/**
	 * 检查first字符是否是中文或英文字母
	 */
	public boolean isChinese(char first) {
		// CJK unified ideographs from 0x4E00 to 0x9FA5 count, as do ASCII letters.
		if ((first >= 0x4E00 && first <= 0x9FA5)
				|| (first >= 'A' && first <= 'Z')
				|| (first >= 'a' && first <= 'z')) {
			return true;
		}
		return false;
	}

	/**
	 * Rereads the whole table and rebinds a fresh adapter through handler.
	 */
	public void onRefresh() {

		read();

	}

	/*
	 * 拼音首字母排序
	 */
	private List<CityData> getSortFromPin() {
		// 城市表
		cityList = this.getCityNames();

		// Copies CityName into Title and NameSort into letter, keeping the query's NameSort order;
		// no pinyin conversion happens on this path.
		newCityList = new ArrayList<CityData>();
		for (int i = 0; i < cityList.size(); i++) {
			CityData city = new CityData();
			city.Title = cityList.get(i).CityName;
			city.letter = cityList.get(i).NameSort;
			newCityList.add(city);
		}
		return newCityList;
	}

	/**
	 * 取首字符并转为大写
	 */
	private String strTOup(String text) {
		// An empty text throws StringIndexOutOfBoundsException; "beijing" gives "B".
		text = "" + text.charAt(0);
		text = text.toUpperCase();
		return text;
	}

	private List<CityData> getSortListFrome(List<CityData> list) {
		// String.compareTo orders by UTF-16 code units, not by pinyin, and every entry is then
		// tagged "#" so they all share one index letter.
		Collections.sort(list, new Comparator<CityData>() {
			@Override
			public int compare(CityData item, CityData another) {
				return item.Title.compareTo(another.Title);
			}
		});
		for (int i = 0; i < list.size(); i++) {
			list.get(i).letter = "#";
		}
		return list;
	}

	/**
	 * 获取汉字拼音，返回"拼音-原文"
	 */
	public static String getPinYin(String source)
			throws BadHanyuPinyinOutputFormatCombination {
		// Builds the pinyin one char at a time and keeps only the first reading of a character
		// with several. Chars without a pinyin reading are copied unchanged, so "A1" gives
		// "A1-A1".
		String result = "";
		char[] charArray = source.toCharArray();

		for (int i = 0; i < charArray.length; i++) {
			String[] pinYinArray = PinyinHelper.toHanyuPinyinStringArray(
					charArray[i], getDefaultOutputFormat());

			if (pinYinArray != null) {
				result += pinYinArray[0];
			} else {
				result += charArray[i];
			}

		}

		return result + "-" + source;
	}

	/**
	 * 设置拼音输出格式：小写、不带声调
	 */
	public static HanyuPinyinOutputFormat getDefaultOutputFormat() {
		HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
		outputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// In this format ü is written as "u:" rather than a single character.
		outputFormat.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);

		return outputFormat;

	}

	/**
	 * firstitem must be a valid index into list, which holds because onScroll passes a
	 * header-adjusted row index over the same rows the adapter shows.
	 */
	public void scrollitem(int firstitem) {

		if (letterView != null && list != null && list.size() > 0 && !letterView.isTouching()) {
			// Skipped while letterView reports isTouching(), so scrolling does not overwrite the
			// letter shown then.
			letterView.setNoStr(list.get(firstitem).letter);
		}
	}

	/*
	 * 城市名和ID的排序
	 */
	private void setListDataShow(List<String> list, List<CityData> listCity) {
		// Refreshes newCityList, then pairs each of its titles with every listCity entry of the
		// same Title. A title that appears twice in listCity yields two IdList entries, and one
		// with no match yields none.
		getSortFromPin();
		List<CityData> IdList = new ArrayList<CityData>();
		for (int i = 0; i < newCityList.size(); i++) {
			for (int j = 0; j < listCity.size(); j++) {
				if (newCityList.get(i).Title.equals(listCity.get(j).Title)) {
					System.out.println("ID顺序为"+listCity.get(j).Id);
					CityData city = new CityData();
					city.Title = newCityList.get(i).Title;
					city.Id = listCity.get(j).Id;
					IdList.add(city);
				}
			}
		}
		// Replaces the listener set in initView. For a tag other than "1" or "2", the activity
		// finishes without setting a result.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("点击的位置=="+IdList.get(position).Id+"==="+IdList.get(position).Id);
				if (tag.equals("1")) {
					Bundle bundle = new Bundle();
					bundle.putString("addressId", IdList.get(position).Id);
					bundle.putString("addressName", IdList.get(position).Title);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				} else if (tag.equals("2")) {
					Bundle bundle = new Bundle();
					bundle.putString("addressId", IdList.get(position).Id);
					bundle.putString("addressName", IdList.get(position).Title);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});

	}

	private ArrayList<CityModel> getCityNames() {

		ArrayList<CityModel> list = new ArrayList<CityModel>();
		// Reads every T_City row sorted by NameSort, so NameSort also sets the order the letter
		// view walks through.
		String sql = "SELECT * FROM T_City ORDER BY NameSort";
		Cursor cursor = database.rawQuery(sql, null);

		// Moves the cursor to each index from 0 to count-1; the cursor is closed once all rows
		// have been copied.
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			CityModel model = new CityModel();
			model.CityName = cursor.getString(cursor.getColumnIndex("CityName"));
			model.NameSort = cursor.getString(cursor.getColumnIndex("NameSort"));
			list.add(model);
		}
		cursor.close();
		for (CityModel citys : list)
			System.out.println("城市名：" + citys.CityName + "首字母：" + citys.NameSort);

		return list;

	}

	/**
	 * Posts type "103" and reports the result on mcHandler: 1001 for a non-empty list, 1002 for an
	 * empty or null parse, and 1003 when the request or parsing throws.
	 */
	private void getHotCityData() {
		new Thread(new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			List<Parameter> list = new ArrayList<Parameter>();
			list.add(new Parameter("type", "103"));
			try {
				String json = SyncHttp.httpPost("http://203.0.113.1:8080/w/custom", list);
				SysPrintUtil.pt("json==获取到的服务器数据为:", json);
				hotCityList = JsonUtil.getHotCityData(json);
				if (hotCityList != null && hotCityList.size() > 0) {
					msg.what = 1001;
				} else {
					msg.what = 1002;
				}
			} catch (Exception e) {
				SysPrintUtil.pt("数据异常", e.toString());
				e.printStackTrace();
				msg.what = 1003;
			}
			mcHandler.sendMessage(msg);
		}
	}).start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs for any message, so every read replaces the adapter and rewires the letter
			// view. It then seeds the letter bar with the first row's letter when the list has
			// rows.
			dialogShowStyle.dialogDismiss();
			letterView.setList(list);
			letterView.setPuListView(listView);
			letterView.setNowTextView(nowletter);
			MeberlistAdapter adapter = new MeberlistAdapter(CityChooseActivity.this, list);
			listView.setAdapter(adapter);
			if (list != null && list.size() > 0) {
				letterView.setNoStr(list.get(0).letter);
			}
		};
	};
	public Handler mcHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 1001 changes the grid, so on 1002 or 1003 the header grid keeps whatever it
			// showed before.
			switch (msg.what) {
			case 1001:

				gridAdapter.addList(hotCityList, false);
				gridAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	
	// 定位回调
	@Override
	public void getLocationSuccess(BDLocation location) {
		// Overwrites the placeholder text that the refresh button sets.
		String city=location.getCity();
		nowSite.setText(city);

	}

	@Override
	public void getLocationFail(BDLocation location) {
		// Only a toast is shown; nowSite keeps its previous text.
		ToastUtil.showToast(context, getResources().getString(R.string.location_fail), Toast.LENGTH_SHORT);
	}

}
