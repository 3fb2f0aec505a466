/*
 * Supplies a base activity whose helpers subclasses reuse: a one-shot location request through the
 * Baidu location client, date and time picker popups, list and filter popups, a photo picker with
 * a thumbnail strip, and parsing of bundled region XML files. The popups share one popupWindow
 * field and report choices back through the PopClickListener or TimePopCallBack set by the
 * subclass beforehand. Picture selection runs in a fixed order: showDialogs starts the camera or
 * gallery, the subclass puts the chosen path in picpath, and setImglayout then compresses it,
 * saves it and redraws the strip. Three lists (imglist, bitList, compressImgList) hold one entry
 * per picture at matching indexes, and every add or delete touches all three together.
 */
package com.oblania.daoxila.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.oblania.daoxila.R;
import com.oblania.daoxila.adapter.ConditionScreenListAdapter;
import com.oblania.daoxila.adapter.RechargeNumListAdapter;
import com.oblania.daoxila.bean.Configs;
import com.oblania.daoxila.bean.ImgUrlBean;
import com.oblania.daoxila.bean.PopBean;
import com.oblania.daoxila.bean.PosBean;
import com.oblania.daoxila.bean.PsClassImg;
import com.oblania.daoxila.bean.ScreenTypeBean;
import com.oblania.daoxila.impl.MyLocationListener;
import com.oblania.daoxila.impl.PopClickListener;
import com.oblania.daoxila.impl.TimePopCallBack;
import com.oblania.daoxila.utils.BitmapUtils;
import com.oblania.daoxila.utils.SdCardUtil;
import com.oblania.daoxila.utils.SyncHttp;
import com.oblania.daoxila.utils.SysPrintUtil;
import com.oblania.daoxila.utils.SysUtils;
import com.oblania.daoxila.utils.TimeRender;
import com.oblania.daoxila.utils.TimeUtil;
import com.oblania.daoxila.utils.ToastUtil;
import com.oblania.daoxila.view.MyLayout;
import com.oblania.daoxila.view.NumberPicker;
import com.oblania.daoxila.view.NumberPicker.OnValueChangeListener;
import com.oblania.daoxila.view.ScoreDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base for the app's screens; subclasses call these helpers after their own layout is set, because
 * several of them look views up by id.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Set to this activity in onCreate, so it is null until super.onCreate has run.
	 */
	public Context context;
    
	public LayoutInflater mInflater;
	
	//时间选择控件
	public NumberPicker yPicker;
	public NumberPicker mPicker;
	public NumberPicker dPicker;
	public NumberPicker hPicker;
    public NumberPicker fPicker;
    //起始年份
    public int START_YEAR = 0;
	/**
	 * Read through getStartTime and getEndTime; the picker popups in this class write their
	 * results to choosedStartTime and choosedEndTime, not to these fields.
	 */
	public long startTime;
	public long endTime;
	public MyDate startDate;
	public MyDate endDate;
	/**
	 * Shared by every popup helper, so opening a new popup replaces the reference and the dismiss
	 * calls act on the most recent one.
	 */
	public PopupWindow popupWindow;
	/**
	 * The start value is kept across openings, because an end pick (type 2) is checked against
	 * whatever start was confirmed last.
	 */
	private String choosedStartTime = TimeRender.getFullDateStr1();
	private String choosedEndTime = TimeRender.getFullDateStr1();
	public PopClickListener listener;//pop点击事件回掉
	private  boolean popShowTag = true;//点击打开pop显示的标志
	public List<ScreenTypeBean> condList = new ArrayList<ScreenTypeBean>();//搜索过的筛选条件
	//上传图片资源
	public static final int CAMERA = 101;
	/**
	 * Request codes used by showDialogs(); the Context overload uses 103 and 104 instead, so
	 * onActivityResult must handle whichever pair matches the overload that was called.
	 */
	public static final int GALLEY = 102;
	/**
	 * Saved here because the captured photo is written to this Uri and the result comes back later
	 * through onActivityResult.
	 */
	public  Uri cameraUri;
	
	//图片上传前显示位置布局
	public  MyLayout myLayout;
	/**
	 * Square size computed in addImg and reused by setImglayout for every thumbnail, so addImg has
	 * to run before the strip is built.
	 */
	public  LinearLayout.LayoutParams parm;
	public  String picpath = "";//新选择图片的路径，非空时表示有新图片待加入

	    
	/**
	 * The trailing "add" tile; setImglayout always appends it after the thumbnails.
	 */
	public  View addimgView;
	/**
	 * Picture entries in display order, kept index-aligned with bitList and compressImgList.
	 */
	public  List<PsClassImg> imglist = new ArrayList<PsClassImg>();
	/**
	 * Name of each compressed file saved to disk, one per entry in imglist.
	 */
	public  List<ImgUrlBean> compressImgList = new ArrayList<ImgUrlBean>();
	/**
	 * In-memory compressed bitmaps shown as thumbnails, indexed the same way as imglist.
	 */
	public  List<Bitmap> bitList = new ArrayList<Bitmap>();
	public  int[] imgleft ={R.drawable.am1,R.drawable.am2, 
			R.drawable.am3};
	//计数标志
    public int count = 0;
    //token值
    public  String token = "";
    //定位类
    public  LocationClient mLocationClient = null;
	/**
	 * Receives the results of mLocationClient and forwards them to locationListener.
	 */
	public BDLocationListener myListener = new MyLocationListener1();
	/**
	 * Callback set through setLocationListener; MyLocationListener1 calls it, so it should be set
	 * before init starts the client.
	 */
	private MyLocationListener locationListener;
	/**
	 * Receives the confirmed date strings from initPopWindow and must be set before a date is
	 * confirmed there.
	 */
	private TimePopCallBack timePopCallBack;
	/**
	 * Sets up context and mInflater; subclasses must call super.onCreate before any helper that
	 * inflates views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context= BaseActivity.this;
		mInflater = LayoutInflater.from(context);
		
	}
	public void init(){
		// The application context is used so the client does not keep a reference to this
		// activity.
		mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
		// The listener is registered before start() so the first result has somewhere to go.
		mLocationClient.registerLocationListener( myListener );    //注册监听函数
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
		option.setCoorType("bd09ll");//设置返回的定位结果坐标系
		// A span of 0 is passed as the request interval.
		int span=0;
		option.setScanSpan(span);//设置发起定位请求的间隔
		option.setIsNeedAddress(true);//设置需要地址信息
		option.setOpenGps(true);//设置使用gps
		option.setLocationNotify(true);//设置当gps有效时输出GPS结果
		option.setIsNeedLocationDescribe(true);//设置需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);//设置需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);//设置在stop的时候是否杀死定位进程
		option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
		option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果
		mLocationClient.setLocOption(option);
		// Starts the client with the options above; results arrive in
		// MyLocationListener1.onReceiveLocation.
		mLocationClient.start();
	}
	/**
	 * Stores the callback used by MyLocationListener1; the latest call replaces any earlier
	 * listener.
	 */
	public void setLocationListener(MyLocationListener locationListener){
		this.locationListener =locationListener;
	}
	/**
	 * Binds the five pickers inside the given popup view, fills them with the current date and
	 * time, and adds listeners that keep the day range valid for the chosen month and year. When
	 * type is 1 the pop_time_view_linear group is hidden.
	 */
	public void initTimeSet(View view,int type,int type1){
    	//获取当前日期和时间
		Calendar calendar = Calendar.getInstance();
	    int year = calendar.get(calendar.YEAR);
	    // Calendar months start at 0, so 1 is added to get 1 to 12 for the month picker.
	    int month = calendar.get(calendar.MONTH)+1;
	    int day = calendar.get(calendar.DAY_OF_MONTH);
	    int hour = calendar.get(Calendar.HOUR_OF_DAY);
	    int minute = calendar.get(Calendar.MINUTE);
		startDate = new MyDate();
		endDate = new MyDate();
		
		// With START_YEAR at 0 the subtraction leaves the year unchanged.
		startDate.setDate(year-START_YEAR, month, day);
		endDate.setDate(year-START_YEAR, month, day);
		
		// Month numbers kept as strings because the listeners look up String.valueOf(picker value)
		// in these lists.
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" }; 
		String[] months_little = { "4", "6", "9", "11" }; 
		final List<String> list_big = Arrays.asList(months_big); 
		final List<String> list_little = Arrays.asList(months_little); 
		yPicker = (NumberPicker)view.findViewById(R.id.np1);
		mPicker = (NumberPicker)view.findViewById(R.id.np2);
		dPicker = (NumberPicker)view.findViewById(R.id.np3);
		hPicker = (NumberPicker)view.findViewById(R.id.np4);
		fPicker = (NumberPicker)view.findViewById(R.id.np5);
		LinearLayout linear = (LinearLayout)view.findViewById(R.id.pop_time_view_linear);
		if(type==1){
			linear.setVisibility(View.GONE);
		}else{
			linear.setVisibility(View.VISIBLE);
		}
		
		// Years can be picked from 1970 to 2999; the initial value is the current year.
		yPicker.setMaxValue(2999);
		yPicker.setMinValue(1970);
		yPicker.setFocusable(true);
		yPicker.setFocusableInTouchMode(true);
		yPicker.setValue(year);
		
		mPicker.setMaxValue(12);
		mPicker.setMinValue(1);
		mPicker.setFocusable(true);
		mPicker.setFocusableInTouchMode(true);
		mPicker.setValue(month);
		
		// The day picker starts at 1 to 31; the listeners below narrow it once the month or year
		// changes.
		dPicker.setMaxValue(31);
		dPicker.setMinValue(1);
		dPicker.setFocusable(true);
		dPicker.setFocusableInTouchMode(true);
		dPicker.setValue(day);
		
		hPicker.setMaxValue(23);
		hPicker.setMinValue(0);
		hPicker.setFocusable(true);
		hPicker.setFocusableInTouchMode(true);
		hPicker.setValue(hour);
		
		fPicker.setMaxValue(59);
		fPicker.setMinValue(0);
		fPicker.setFocusable(true);
		fPicker.setFocusableInTouchMode(true);
		fPicker.setValue(minute);
		//点击年控键
		yPicker.setOnValueChangedListener(new OnValueChangeListener() {  
          @Override  
          public void onValueChange(NumberPicker picker, int oldVal, int newVal) {  
        	  // Adding START_YEAR turns the picker value back into a calendar year for the leap
        	  // test.
        	  int year_num = newVal+START_YEAR; 
        	  // The day limit depends on the month currently on the month picker: 31 for months in
        	  // list_big, 30 for months in list_little, and February otherwise.
        	  if(list_big.contains(String.valueOf(mPicker.getValue()))){ 
        		  dPicker.setMaxValue(31);
	        	  dPicker.setMinValue(1);
        	  }else if(list_little.contains(String.valueOf(mPicker.getValue()))){ 
        		  dPicker.setMaxValue(30); 
        		  dPicker.setMinValue(1);
        	  }else{ 
        		  // Gregorian leap test: 2024 gives 29 days, 1900 gives 28 (divisible by 100 but
        		  // not 400), 2000 gives 29.
        		  if((year_num%4==0&&year_num%100!=0)||year_num%400==0){
		        	  dPicker.setMaxValue(29);
		        	  dPicker.setMinValue(1);
        		  }else{ 
        			  dPicker.setMaxValue(28);
		        	  dPicker.setMinValue(1);
        			  // A day above 28 in a non-leap February is moved back to 1.
        			  if(dPicker.getValue()>28){
        				  dPicker.setValue(1);
        			  }
        		  } 
        	  } 

          }  
      }); 
		//点击月 控件
		mPicker.setOnValueChangedListener(new OnValueChangeListener() {  
        @Override  
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {  
      	  // Same month and leap rules as the year listener, but keyed on the new month value and
      	  // reading the year from yPicker.
      	  int month_num = newVal; 
      	  if(list_big.contains(String.valueOf(month_num))){ 
      		  dPicker.setMaxValue(31);
	        	  dPicker.setMinValue(1);
      	  }else if(list_little.contains(String.valueOf(month_num))){ 
      		  dPicker.setMaxValue(30); 
      		  dPicker.setMinValue(1);
      	  }else{ 
      		  if(((yPicker.getValue()+START_YEAR)%4==0&&(yPicker.getValue()+START_YEAR)%100!=0)||(yPicker.getValue()+START_YEAR)%400==0){
		        	  dPicker.setMaxValue(29);
		        	  dPicker.setMinValue(1);
      		  }else{ 
      			  dPicker.setMaxValue(28);
		        	  dPicker.setMinValue(1);
      		  } 
      	  }
        }  
    }); 
    
    }
    public long getStartTime(){
    	return startTime;
    }
    public long getEndTime(){
    	return endTime;
    }
    /**
     * Moves the year, month and day pickers to the given date; initTimeSet must have bound the
     * pickers first, and hour and minute are left alone.
     */
    public void setCurrentItem(MyDate date){
    	yPicker.setValue(date.year);
    	mPicker.setValue(date.month);
    	dPicker.setValue(date.day);
    }
	/**
	 * Plain holder for a picked date; the three-argument setDate leaves hour and minute at their
	 * previous values.
	 */
	class MyDate{
		int year;
		int month;
		int day;
		int hour;
		int minute;
		
		public void setDate(int year,int month,int day){
			this.year = year;
			this.month = month;
			this.day = day;
		}
		public void setDate(int year,int month,int day,int hour,int minute){
			this.year = year;
			this.month = month;
			this.day = day;
			this.hour = hour;
			this.minute = minute;
		}
	}
	
	/**
	 * Shows the bottom sheet for choosing camera or gallery; results come back to this activity
	 * with CAMERA or GALLEY.
	 */
	public void showDialogs() {

		final ScoreDialog dialog = new ScoreDialog(context,
				R.layout.select_camera_dialog1, R.style.dialog_more_style);
		dialog.setParamsBotton();
		dialog.show();

		// With no SD card only a toast is shown, and the sheet's buttons get no click handlers.
		if(!SdCardUtil.ExistSDCard()){
			
			Toast.makeText(context, getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
		}else{

		// Each button dismisses the dialog before starting the next activity.
		dialog.findViewById(R.id.camera).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					    // A fresh target Uri is made for every capture and kept in cameraUri for
					    // the result handler.
					    cameraUri = SysUtils.createImagePathUri(context);
					    camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					    startActivityForResult(camera, CAMERA);
					}
				});

		dialog.findViewById(R.id.album).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent , GALLEY);
					}
				});

		dialog.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

			// The window animation style is applied after show(), on the dialog's window.
			Window dialogWindow = dialog.getWindow();
			dialogWindow.setWindowAnimations(R.style.dialog_more_style);
		}
	}
	/**
	 * Same sheet as showDialogs(), but built on the given context, which must be an Activity
	 * because the cast below starts the camera or gallery from it with codes 103 and 104.
	 */
	public void showDialogs(final Context context) {

		final ScoreDialog dialog = new ScoreDialog(context,
				R.layout.select_camera_dialog1, R.style.dialog_more_style);
		dialog.setParamsBotton();
		dialog.show();

		if(!SdCardUtil.ExistSDCard()){
			
			Toast.makeText(context, context.getResources().getString(R.string.null_sdcrad), Toast.LENGTH_SHORT).show();
		}else{

		dialog.findViewById(R.id.camera).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					    // The Uri is made with the passed context and still stored in this
					    // activity's cameraUri.
					    cameraUri = SysUtils.createImagePathUri(context);
					    camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					    ((Activity) context).startActivityForResult(camera, 103);
					}
				});

		dialog.findViewById(R.id.album).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						((Activity) context)
								.startActivityForResult(intent, 104);
					}
				});

		dialog.findViewById(R.id.back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

			Window dialogWindow = dialog.getWindow();
			dialogWindow.setWindowAnimations(R.style.dialog_more_style);
		}
	}
    /**
	 * 时间设置pop
	 * @param v
	 * @param timeView
	 */
    public void initPopWindow4(View v,final TextView timeView,final int type){
    	// Date-and-time popup: the hour and minute row stays visible because initTimeSet gets type
    	// 2. Type 1 sets a start that must be later than now; type 2 sets an end that must be
    	// later than the last start.
    	View view = LayoutInflater.from(context).inflate(R.layout.pop_time_view, null);
    	initTimeSet(view,2,1);
		Button sureBtn = (Button)view.findViewById(R.id.sure_time_btn);
    	// The final true makes the popup focusable so it receives touches and the back key.
    	popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
    	popupWindow.setContentView(view);
    	popupWindow.setFocusable(true);
    	popupWindow.setOutsideTouchable(true);
    	// A non-null background lets the popup close on outside touches and the back key on older
    	// platform releases.
    	popupWindow.setBackgroundDrawable(new BitmapDrawable());
    	popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    	view.setFocusable(true);
    	view.setFocusableInTouchMode(true);
    	// Tapping the popup's content view outside any control closes it.
    	view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(popupWindow!=null){
				popupWindow.dismiss();
				}
			}
		});
    	sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(type==1){
					// Values are joined without zero padding, e.g. "2024-3-5 9:7";
					// SimpleDateFormat parsing accepts the shorter numbers, and the text view
					// shows this unpadded form.
					choosedStartTime = yPicker.getValue()+"-"+mPicker.getValue()+"-"+dPicker.getValue()+" "+hPicker.getValue()+":"+fPicker.getValue();
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Calendar c1 = Calendar.getInstance();
					Calendar c2 = Calendar.getInstance();
					// If either parse fails, that Calendar keeps the instant it got from
					// Calendar.getInstance().
					try {
						c1.setTime(df.parse(TimeRender.getFullDateStr1()));
						c2.setTime(df.parse(choosedStartTime));
					} catch (ParseException e) {
						System.out.println("格式不正确");
					}
					// compareTo below 0 means the picked start is strictly after now, to the
					// minute; the same minute is rejected with time_error2.
					int result = c1.compareTo(c2);
					if (result < 0){
					    timeView.setText(choosedStartTime);
					}else {
						Toast.makeText(context, getResources().getString(R.string.time_error2), Toast.LENGTH_SHORT).show();
					}
				}else if(type==2){
					choosedEndTime = yPicker.getValue()+"-"+mPicker.getValue()+"-"+dPicker.getValue()+" "+hPicker.getValue()+":"+fPicker.getValue();
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Calendar c1 = Calendar.getInstance();
					Calendar c2 = Calendar.getInstance();
					try {
						// The end is checked against choosedStartTime, which holds the start
						// confirmed most recently in any opening.
						c1.setTime(df.parse(choosedStartTime));
						c2.setTime(df.parse(choosedEndTime));
					} catch (ParseException e) {
						System.out.println("格式不正确");
					}
					int result = c1.compareTo(c2);
					if (result < 0){
						  timeView.setText(choosedEndTime);
					}else {
						Toast.makeText(context, getResources().getString(R.string.time_error), Toast.LENGTH_SHORT).show();
					}
				}
					
				// The popup closes after every confirm, including after a rejection toast.
				if(popupWindow!=null){
				popupWindow.dismiss();
				}
			}
		});
    }
    /**
	 * 时间设置pop
	 * @param v
	 * @param timeView
	 */
    public void initPopWindow5(View v,final TextView timeView,final int type){
    	// Date-only variant of initPopWindow4: initTimeSet gets type 1, so pop_time_view_linear is
    	// hidden and only year, month and day are read.
    	View view = LayoutInflater.from(context).inflate(R.layout.pop_time_view, null);
    	initTimeSet(view,1,1);
		Button sureBtn = (Button)view.findViewById(R.id.sure_time_btn);
    	popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
    	popupWindow.setContentView(view);
    	popupWindow.setFocusable(true);
    	popupWindow.setOutsideTouchable(true);
    	popupWindow.setBackgroundDrawable(new BitmapDrawable());
    	popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    	view.setFocusable(true);
    	view.setFocusableInTouchMode(true);
    	view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(popupWindow!=null){
				popupWindow.dismiss();
				}
			}
		});
    	sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(type==1){
					// Unpadded like initPopWindow4, e.g. "2024-3-5".
					choosedStartTime = yPicker.getValue()+"-"+mPicker.getValue()+"-"+dPicker.getValue();
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c1 = Calendar.getInstance();
					Calendar c2 = Calendar.getInstance();
					try {
						// A start equal to the date from TimeRender.getFullDateStr() gives
						// compareTo 0 and is rejected, so only later dates pass.
						c1.setTime(df.parse(TimeRender.getFullDateStr()));
						c2.setTime(df.parse(choosedStartTime));
					} catch (ParseException e) {
						System.out.println("格式不正确");
					}
					int result = c1.compareTo(c2);
					if (result < 0){
					    timeView.setText(choosedStartTime);
					}else {
						Toast.makeText(context, getResources().getString(R.string.time_error2), Toast.LENGTH_SHORT).show();
					}
				}else if(type==2){
					// The end date must be strictly after the stored start date.
					choosedEndTime = yPicker.getValue()+"-"+mPicker.getValue()+"-"+dPicker.getValue();
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c1 = Calendar.getInstance();
					Calendar c2 = Calendar.getInstance();
					try {
						c1.setTime(df.parse(choosedStartTime));
						c2.setTime(df.parse(choosedEndTime));
					} catch (ParseException e) {
						System.out.println("格式不正确");
					}
					int result = c1.compareTo(c2);
					if (result < 0){
						  timeView.setText(choosedEndTime);
					}else {
						Toast.makeText(context, getResources().getString(R.string.time_error), Toast.LENGTH_SHORT).show();
					}
				}
					
				if(popupWindow!=null){
				popupWindow.dismiss();
				}
			}
		});
    }
    /**
	 * 时间设置pop
	 * @param v
	 * @param timeView
	 */
    public void initPopWindow(View v,final TextView timeView,final int type){
    	// Both values are reset each time this pop opens, except the start for an end pick (type 2):
    	// that is checked and priced against the start picked in an earlier opening.
    	if (type != 2) {
    		// For type 0 and 1 the stored start is reset to TimeRender.getFullDateStr() before the
    		// user picks.
    		choosedStartTime = TimeRender.getFullDateStr();
    	}
        // The end default is taken from TimeRender.getFullDateStr3() on every opening, so a start
        // pick reports this value as the end.
        choosedEndTime = TimeRender.getFullDateStr3();
    	View view = LayoutInflater.from(context).inflate(R.layout.pop_time_view, null);
    	// Type 1 hides pop_time_view_linear, leaving only the date pickers.
    	initTimeSet(view,1,2);
		Button sureBtn = (Button)view.findViewById(R.id.sure_time_btn);
    	popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
    	popupWindow.setContentView(view);
    	popupWindow.setFocusable(true);
    	popupWindow.setOutsideTouchable(true);
    	popupWindow.setBackgroundDrawable(new BitmapDrawable());
    	popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    	view.setFocusable(true);
    	view.setFocusableInTouchMode(true);
    	view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(popupWindow!=null){
				popupWindow.dismiss();
				}
			}
		});
    	sureBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Types 0 and 1 set the start date: type 0 takes any date, type 1 takes today or
				// later.
				if(type<=1){
					String yyyy = yPicker.getValue()+"";
					String MM = "";
					// Month and day are zero-padded, so March 5 becomes "03" and "05", giving
					// yyyy-MM-dd text such as "2024-03-05".
					if(mPicker.getValue()<10){
						MM = "0"+mPicker.getValue();
					}else{
						MM = mPicker.getValue()+"";
					}
					String dd = "";
					if(dPicker.getValue()<10){
						dd = "0"+dPicker.getValue();
					}else{
						dd = dPicker.getValue()+"";
					}
					choosedStartTime = yyyy+"-"+MM+"-"+dd;
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c1 = Calendar.getInstance();
					Calendar c2 = Calendar.getInstance();
					try {
						c1.setTime(df.parse(TimeRender.getFullDateStr()));
						c2.setTime(df.parse(choosedStartTime));
					} catch (ParseException e) {
						System.out.println("格式不正确");
					}
					
					// The comparison is computed for both types but only used for type 1.
					int result = c1.compareTo(c2);
					if(type==0){
						timeView.setText(choosedStartTime);
						timePopCallBack.getTimeClick(choosedStartTime, choosedEndTime);
					}else{
						// Unlike the other popups, result 0 is accepted here, so today's date is a
						// valid start.
						if (result <= 0){
						    timeView.setText(choosedStartTime);
						    timePopCallBack.getTimeClick(choosedStartTime, choosedEndTime);
						}else {
							Toast.makeText(context, getResources().getString(R.string.time_error2), Toast.LENGTH_SHORT).show();
						}
					}
				}else if(type==2){
					String yyyy = yPicker.getValue()+"";
					String MM = "";
					if(mPicker.getValue()<10){
						MM = "0"+mPicker.getValue();
					}else{
						MM = mPicker.getValue()+"";
					}
					String dd = "";
					if(dPicker.getValue()<10){
						dd = "0"+dPicker.getValue();
					}else{
						dd = dPicker.getValue()+"";
					}
					// Padded the same way as the start so both strings share the yyyy-MM-dd form.
					choosedEndTime = yyyy+"-"+MM+"-"+dd;
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c1 = Calendar.getInstance();
					Calendar c2 = Calendar.getInstance();
					try {
						c1.setTime(df.parse(choosedStartTime));
						c2.setTime(df.parse(choosedEndTime));
					} catch (ParseException e) {
						System.out.println("格式不正确");
					}
					int result = c1.compareTo(c2);
					
					// The end must be strictly after the start and, through isAtLeastOneDayApart,
					// at least one whole day later; a same-day end fails here and shows
					// time_error.
					if (result < 0){
						SysPrintUtil.pt("打印的开始时间和结束时间为", choosedStartTime+"===="+choosedEndTime);
						// Start 2024-05-01 and end 2024-05-02 give one day and are accepted; only
						// then is the callback told.
						if(isAtLeastOneDayApart(choosedStartTime, choosedEndTime)){
						   timeView.setText(choosedEndTime);
						   timePopCallBack.getTimeClick(choosedStartTime, choosedEndTime);
						}else{
							ToastUtil.showToast(context, getResources().getString(R.string.time_error3), 0);
						}
					}else {
						Toast.makeText(context, getResources().getString(R.string.time_error), Toast.LENGTH_SHORT).show();
					}
				}
					
				// Runs for every type and outcome, so a rejected pick also closes the popup.
				if(popupWindow!=null){
				popupWindow.dismiss();
				}
			}
		});
    }
    /**
     * 判断两日期间是否相差至少一天
     * @param startTime
     * @param endTime
     * @return
     */
	private boolean isAtLeastOneDayApart(String startTime, String endTime) {
		// The difference of the two getTime1 values is divided by 3600*1000*24 = 86,400,000 and
		// truncated, so a gap of 86,399,999 counts as 0 days and returns false.
		long days = ((TimeUtil.getTime1(endTime) - TimeUtil.getTime1(startTime)) / (3600 * 1000 * 24L));
		SysPrintUtil.pt("计算的天数为", days+"");
		if(days>=1){
			return true;
		}else{
			return false;
		}
		
	}
	/**
     * 时间回调
     * 
     */
    public void setTimePopCallBack(TimePopCallBack timePopCallBack) {
        // Replaces any earlier callback; initPopWindow calls it after a date is accepted.
        this.timePopCallBack = timePopCallBack;
    }
	/**
	 * 点击弹出数据的pop展示
	 * @param v
	 * @param timeView
	 * @param numStr
	 */
    public void initPopWindow1(View v,final TextView timeView,final String[] numStr,final PosBean posBean,final int type){
    	// Single-choice list popup shown under v: the row at posBean.pos starts selected, and a
    	// tap updates posBean in place, writes the text, closes the popup and notifies listener
    	// with the given type.
    	View view = LayoutInflater.from(context).inflate(R.layout.pop_type_view, null);
    	ListView listView = (ListView)view.findViewById(R.id.num_choose_view_listView);
    	List<PopBean> list = new ArrayList<PopBean>();
    	// One PopBean per entry in numStr; if posBean.pos is outside the range no row starts
    	// selected.
    	for(int i=0;i<numStr.length;i++){
    		PopBean bean = new PopBean();
    		bean.numStr =numStr[i];
    		if(i==posBean.pos){
    			bean.isClick = true;
    		}else{
    			bean.isClick = false;
    		}
    		list.add(bean);
    	}
		
    	// A new adapter is made on every opening, so the selection state comes only from posBean.
    	final RechargeNumListAdapter adapter = new RechargeNumListAdapter(context);
		listView.setAdapter(adapter);
		adapter.addList(list);
		adapter.notifyDataSetChanged();
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// All flags are cleared before the tapped row is set, so exactly one row is
				// selected.
				List<PopBean> beanList = adapter.getAll();
				for(int i=0;i<beanList.size();i++){
					beanList.get(i).isClick = false;
				}
				// posBean is the caller's object, so the caller sees the new pos and name even
				// before the callback.
				posBean.pos =position;
				posBean.name = beanList.get(position).numStr;
				beanList.get(position).isClick = true;
				adapter.addList(beanList);
				adapter.notifyDataSetChanged();
				timeView.setText(beanList.get(position).numStr);
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
				// listener must have been set through setClickData; it is called after the popup
				// is dismissed.
				listener.getClickBean(posBean, type);
			}
		});
		
		
    	popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
    	popupWindow.setContentView(view);
    	popupWindow.setFocusable(true);
    	// Outside touches do not close this popup; tapping its content view does.
    	popupWindow.setOutsideTouchable(false);
    	popupWindow.setBackgroundDrawable(new BitmapDrawable());
    	popupWindow.showAsDropDown(v);
    	view.setFocusable(true);
    	view.setFocusableInTouchMode(true);
    	view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(popupWindow!=null){
				popupWindow.dismiss();
				}
			}
		});
    }
    /**
	 * 点击弹出筛选条件的pop展示
	 * @param v
	 * @param list
	 */
    public void initPopWindow2(View v,List<ScreenTypeBean> list){
     	// Full-screen filter popup under v. On the first opening the given list is shown; after
     	// that the saved condList is shown, so earlier selections survive and later lists passed
     	// in are ignored.
     	View view = LayoutInflater.from(context).inflate(R.layout.screen_view, null);
     	ListView listView = (ListView)view.findViewById(R.id.screen_item_listView);
     	final ConditionScreenListAdapter adapter = new ConditionScreenListAdapter(context);
 		listView.setAdapter(adapter);
 		// popShowTag is cleared after the first opening and is not set back anywhere in this
 		// class.
 		if(popShowTag){
 			adapter.addList(list);
 			adapter.notifyDataSetChanged();
 			popShowTag=false;
 		}else{
 			adapter.addList(condList);
 			adapter.notifyDataSetChanged();
 		}
 		// condList is taken from the adapter, so it follows what the adapter now shows.
 		condList = adapter.getAll();
 		listView.setOnItemClickListener(new OnItemClickListener() {
 			@Override
 			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

 				List<ScreenTypeBean> beanList = adapter.getAll();

                 // Tapping a selected item clears it; tapping an unselected one clears any other
                 // selected item with the same parent_name first, giving one choice per group.
                 // E.g. with A and B in group price and A on, tapping B turns A off and B on.
                 if (beanList.get(i).isClick) {
                     beanList.get(i).isClick = false;
                 } else {
                     // The loop uses String.equals on parent_name, so items with a null
                     // parent_name would throw here.
                     for (int j = 0; j < beanList.size(); j++) {
                         if (beanList.get(j).parent_name.equals(beanList.get(i).parent_name) && beanList.get(j).isClick) {
                             beanList.get(j).isClick = false;
                         }
                     }
                     beanList.get(i).isClick = true;
                 }
 				

 				adapter.addList(beanList);
 				adapter.notifyDataSetChanged();
 				condList = beanList;
 				if(popupWindow!=null){
 					popupWindow.dismiss();
 				}
 				// The callback gets a null bean and type 100 to mean the filters changed; the
 				// current picks are in condList.
 				listener.getClickBean(null, 100);
 			}
 		});
 		
 		
     	popupWindow = new PopupWindow(view,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
     	popupWindow.setContentView(view);
     	popupWindow.setFocusable(true);
     	popupWindow.setOutsideTouchable(false);
     	popupWindow.setBackgroundDrawable(new BitmapDrawable());
     	popupWindow.showAsDropDown(v);
     	view.setFocusable(true);
     	view.setFocusableInTouchMode(true);
     	view.setOnClickListener(new OnClickListener() {
 			
 			@Override
 			public void onClick(View view) {
 				if(popupWindow!=null){
 				popupWindow.dismiss();
 				}
 			}
 		});
     }
	/**
	 * pop回调接口回调点击的位置和数据
	 * 
	 */
	public void setClickData(PopClickListener listener){
		// Shared by initPopWindow1 and initPopWindow2, which call it on every selection, so it
		// must be set before either popup is used.
		this.listener = listener;
	}
	/**
	 * 增加图片
	 */
	public void addImg(){
		// Looks up the layout in this activity's own view tree, so the subclass must have set its
		// content view first.
		myLayout = (MyLayout)findViewById(R.id.layout);
		
		// Thumbnail width: (screen width - 2 * k_line_space) / 4.2, truncated; with a 1080 px
		// screen and a 20 px space, (1080 - 40) / 4.2 = 247.6, so 247 px squares.
		int picWidth = (int) ((getWindowManager().getDefaultDisplay().getWidth() - 2*getResources().getDimension(R.dimen.k_line_space)) /4.2);//每张图片的宽度
		parm=new LinearLayout.LayoutParams(picWidth, picWidth);
		addimgView = mInflater.inflate(R.layout.addimg_item_layout, null);
		ImageView img = (ImageView)addimgView.findViewById(R.id.img);
		img.setBackgroundResource(R.drawable.add_img_bg);
		RelativeLayout imglayout = (RelativeLayout)addimgView.findViewById(R.id.imglayout);
		imglayout.setLayoutParams(parm);
		// With 9 pictures (size 9 > 8) a toast is shown instead of the picker, so at most 9 can be
		// added.
		addimgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imglist.size()>8){
					ToastUtil.showToast(context, "亲，只能添加9张图片O(∩_∩)O~~", 0);
				}else{
					showDialogs();
				}
			}
		});
		
		// Draws the current pictures plus the add tile; if picpath is non-empty that picture is
		// added first.
		setImglayout();
	}
		
	/**
	 * Same as addImg(), but for a view outside this activity's layout; context must be an Activity
	 * for the window manager cast and for showDialogs(context), which uses codes 103 and 104.
	 */
	public  void addImg(final Context context,View view){
		myLayout = (MyLayout)view.findViewById(R.id.layout);
		
		// Same width formula as addImg(), using the passed activity's display and resources.
		int picWidth = (int) ((((Activity)context).getWindowManager().getDefaultDisplay().getWidth() - 2*context.getResources().getDimension(R.dimen.k_line_space)) /4.2);//每张图片的宽度
		parm=new LinearLayout.LayoutParams(picWidth, picWidth);
		addimgView = LayoutInflater.from(context).inflate(R.layout.addimg_item_layout, null);
		ImageView img = (ImageView)addimgView.findViewById(R.id.img);
		img.setBackgroundResource(R.drawable.add_img_bg);
		RelativeLayout imglayout = (RelativeLayout)addimgView.findViewById(R.id.imglayout);
		imglayout.setLayoutParams(parm);
		addimgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(imglist.size()>8){
					ToastUtil.showToast(context, "亲，只能添加9张图片O(∩_∩)O~~", 0);
				}else{
					showDialogs(context);
				}
			}
		});
		
		setImglayout();
	}
	/**
	 * 判断是否有图片加入然后遍历imagelist展现到布局中
	 */
	public  void setImglayout(){
		
		//判断是否有新的图片添加
		if(!"".equals(picpath)){
			// A non-empty picpath adds one picture to all three lists at the same index.
			PsClassImg img = new PsClassImg();
			img.imgpath = picpath;
			imglist.add(img);
			//进行图片压缩
			Bitmap scaleBmp = SysUtils.compressImage(picpath);
			// The compressed bitmap is kept for the thumbnail and also saved to disk below.
			bitList.add(scaleBmp);
			 // A random UUID names the file, so repeated additions do not overwrite each other.
			 String currentTime = UUID.randomUUID().toString();
			 BitmapUtils.saveBitmap(scaleBmp, Configs.IMG_FILE_PATH, currentTime+".jpg");
			 // The same file name is passed for both fields of ImgUrlBean.
			 compressImgList.add(new ImgUrlBean(currentTime+".jpg", currentTime+".jpg"));
			 // Clearing picpath makes later calls, such as after a delete, only redraw without
			 // adding again.
			 picpath="";
		}
		// The strip is rebuilt from scratch, so thumbnails and their index tags always match the
		// lists.
		myLayout.removeAllViews();
		for(int i=0;i<imglist.size();i++){
			View view = mInflater.inflate(R.layout.addimg_item_layout, null);
			ImageView img = (ImageView)view.findViewById(R.id.img);
			img.setImageBitmap(bitList.get(i));
			
			RelativeLayout imglayout = (RelativeLayout)view.findViewById(R.id.imglayout);
			imglayout.setLayoutParams(parm);
			
			// The index is stored as the view tag and read back on long press to pick the entry to
			// delete.
			final int pos =i;
			img.setTag(pos);
			img.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// The handler returns false, so the long press is not marked as consumed.
					int pos=(Integer) view.getTag();
					showDelDialogs(pos);
					return false;
				}
			});
			
			myLayout.addView(view);
		}
		//最后添加加号
		myLayout.addView(addimgView);
	}
	/**
	 * 删除图片的pop展示
	 */
	public void showDelDialogs(final int pos){

		// Confirm sheet for deleting the picture at pos; the button with id album confirms and
		// back cancels.
		final ScoreDialog dialog = new ScoreDialog(context, R.layout.select_del_dialog, R.style.dialog_more_style);
		dialog.setParamsBotton();
		dialog.show();
		
		dialog.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// The same index is removed from all three lists to keep them aligned, then the
				// strip is redrawn; the file already saved to disk is left in place.
				imglist.remove(pos);
				compressImgList.remove(pos);
				bitList.remove(pos);
				setImglayout();
				}
			});
		
		dialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		
		 Window dialogWindow = dialog.getWindow();
		 dialogWindow.setWindowAnimations(R.style.dialog_more_style);
		
	}
	public void getQnTokenData(){
		// Runs on a new thread because Android blocks network calls on the main thread; token
		// stays "" until the request returns, and on failure it keeps its old value and only a log
		// line is written.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					token = SyncHttp.httpGet("http://203.0.113.10:8080/w/token/getUpToken0", "");
				} catch (Exception e) {
					SysPrintUtil.pt("数据异常", e.toString());
					e.printStackTrace();
				}
			}
		}).start();
	}
    /** 
     * 删除文件夹以及目录下的文件 
     * @param   folderPath 被删除目录的文件路径 
     */  
    public void delFiles(String folderPath) {
        //首先删除目录下的文件
    	File dir = new File(folderPath);  
        
    	// A missing path or a plain file returns at once without deleting anything.
    	if (dir == null || !dir.exists() || !dir.isDirectory())
            return;  
              
        // Files are deleted and subfolders handled recursively first, because File.delete fails on
        // a directory that still has entries.
        for (File file : dir.listFiles()) {  
            if (file.isFile())  
                file.delete();  
            else if (file.isDirectory())  
            	delFiles(file.getAbsolutePath()); //递规的方式删除文件夹  
        }  
        // The folder itself is deleted last, once it is empty.
        dir.delete();//删除目录本身  
        
    } 
    //设置审核状态数据显示
    public void setTextDataShow(TextView textView,String num){
    	// Maps a status code string to its label. "7" and "32" share one label, as do "8" and
    	// "31"; unmatched codes such as "12" leave the text unchanged, and a null code throws.
    	if(num.equals("0")){
    		textView.setText(getResources().getString(R.string.cancel));
    	}else if(num.equals("1")){
    		textView.setText(getResources().getString(R.string.d_sure));
    	}else if(num.equals("2")){
    		textView.setText(getResources().getString(R.string.d_pay));
    	}else if(num.equals("3")){
    		textView.setText(getResources().getString(R.string.d_fh));
    	}else if(num.equals("4")){
    		textView.setText(getResources().getString(R.string.d_sh));
    	}else if(num.equals("5")){
    		textView.setText(getResources().getString(R.string.y_dw));
    	}else if(num.equals("6")){
    		textView.setText(getResources().getString(R.string.d_js));
    	}else if(num.equals("7")||num.equals("32")){
    		// These two branches read resources through context rather than the activity, which
    		// gives the same strings here.
    		textView.setText(context.getResources().getString(R.string.d_com));
    	}else if(num.equals("8")||num.equals("31")){
    		textView.setText(context.getResources().getString(R.string.y_wc));
    	}else if(num.equals("9")){
    		textView.setText(getResources().getString(R.string.mj_th));
    	}else if(num.equals("10")){
    		textView.setText(getResources().getString(R.string.sj_tyth));
    	}else if(num.equals("11")){
    		textView.setText(getResources().getString(R.string.zc_dd));
    	}else if(num.equals("13")){
    		textView.setText(getResources().getString(R.string.d_gh));
    	}else if(num.equals("14")){
    		textView.setText(getResources().getString(R.string.d_cf));
    	}else if(num.equals("15")){
    		textView.setText(getResources().getString(R.string.d_tg));
    	}else if(num.equals("16")){
    		textView.setText(getResources().getString(R.string.y_tg));
    	}
    }
	/**
	 * Maps category codes "1" to "9" to their labels; any other code leaves the text unchanged.
	 */
	public void setTitleDataShow(TextView textView, String num) {
		if(num.equals("1")){
			textView.setText(getResources().getString(R.string.hunlicehua));
		} else if(num.equals("2")){
			textView.setText(getResources().getString(R.string.hunche));
		} else if(num.equals("3")){
			textView.setText(getResources().getString(R.string.tongchou));
		} else if(num.equals("4")){
			textView.setText(getResources().getString(R.string.siyi));
		} else if(num.equals("5")){
			textView.setText(getResources().getString(R.string.huazhuang));
		} else if(num.equals("6")){
			textView.setText(getResources().getString(R.string.sheyin));
		} else if(num.equals("7")){
			textView.setText(getResources().getString(R.string.changdi));
		} else if(num.equals("8")){
			textView.setText(getResources().getString(R.string.shexiang));
		} else if(num.equals("9")){
			textView.setText(getResources().getString(R.string.zhufenche));
		}
	}
	/**
	 * Reads city.xml in asset order and returns each string that follows a key whose text is
	 * "state", i.e. one name per state entry. Parse or read errors return null; a file with no
	 * such keys returns an empty list.
	 */
	public List<String> getProvince(){
		List<String> resultList = new ArrayList<>();
		InputStream in = null;
		try{
			AssetManager manager = getAssets();
			// Set when a state key is seen, so only the very next string element is collected.
			boolean nextRead = false;
			XmlPullParser xrpCity = android.util.Xml.newPullParser();
			in = manager.open("city.xml");
			xrpCity.setInput(in, "UTF-8");
			int eventCode = xrpCity.getEventType();
			while(eventCode != XmlPullParser.END_DOCUMENT){
				if (eventCode == XmlPullParser.START_TAG) {
					String tag = xrpCity.getName();
					// next() moves onto the key's text so getText returns its content.
					if("key".equals(tag)){
						xrpCity.next();
						String value = xrpCity.getText();
						if("state".equals(value)) {
							nextRead = true;
						}
					} else if("string".equals(tag) && nextRead) {
						// After the flag is used it is cleared, so strings belonging to other keys
						// are skipped.
						xrpCity.next();
						resultList.add(xrpCity.getText());
						nextRead = false;
					}
				}
				// Advancing here after the inner next() calls means only start tags drive the
				// logic.
				eventCode = xrpCity.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeStream(in);
		}
		return resultList;
	}
	/**
	 * Returns the strings that come after the state whose name equals provinceName, up to the next
	 * state key. An unknown name gives an empty list; for the last state the loop ends and the
	 * list is returned at end of document.
	 */
	public List<String> getCity(String provinceName){
		List<String> resultList = new ArrayList<>();
		InputStream in = null;
		try{
			boolean nextRead = false;
			boolean readCity = false;
			AssetManager manager = getAssets();
			XmlPullParser xrpCity = Xml.newPullParser();
			in = manager.open("city.xml");
			xrpCity.setInput(in, "UTF-8");
			int eventCode = xrpCity.getEventType();
			while(eventCode != XmlPullParser.END_DOCUMENT){
				if (eventCode == XmlPullParser.START_TAG) {
					String tag = xrpCity.getName();
					if("key".equals(tag)){
						xrpCity.next();
						String value = xrpCity.getText();
						// Reaching the next state key after collecting ends the search at once.
						if("state".equals(value)) {
							nextRead = true;
							if(readCity){
								return resultList;
							}
							readCity = false;
						}
					} else if("string".equals(tag) && nextRead) {
						// The string right after a state key is the state name, checked before the
						// readCity branch so the name itself is never added.
						xrpCity.next();
						nextRead = false;
						if(provinceName.equals(xrpCity.getText())){
							readCity = true;
						}
					} else if("string".equals(tag) && readCity) {
						// While readCity is set, every other string element counts as an entry for
						// the matched state.
						xrpCity.next();
						resultList.add(xrpCity.getText());
					}
				}
				eventCode = xrpCity.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeStream(in);
		}
		return resultList;
	}
	/**
	 * Reads area.xml, where the areas list comes before its city name: strings after an areas key
	 * are collected, and the string after a city key decides the result. Asked for X with areas
	 * [A, B] stored before city X, it returns [A, B]; if no city matches, the list as it stands at
	 * end of document is returned.
	 */
	public List<String> getRegion(String citName){
		List<String> resultList = new ArrayList<>();
		InputStream in = null;
		try{
			boolean nextRead = false;
			boolean readCity = false;
			AssetManager manager = getAssets();
			XmlPullParser xrpCity = Xml.newPullParser();
			in = manager.open("area.xml");
			xrpCity.setInput(in, "UTF-8");
			int eventCode = xrpCity.getEventType();
			while(eventCode != XmlPullParser.END_DOCUMENT){
				if (eventCode == XmlPullParser.START_TAG) {
					String tag = xrpCity.getName();
					if("key".equals(tag)){
						xrpCity.next();
						String value = xrpCity.getText();
						// A new areas key starts a fresh run of entries and stops city matching.
						if("areas".equals(value)) {
							nextRead = true;
							readCity = false;
						} else if("city".equals(value)){
							// After a city key the following strings are compared with citName
							// instead of being collected.
							readCity = true;
							nextRead = false;
						}
					} else if("string".equals(tag) && nextRead) {
						xrpCity.next();
						resultList.add(xrpCity.getText());
					} else if("string".equals(tag) && readCity) {
						xrpCity.next();
						// A match returns the areas gathered just before this city; a mismatch
						// clears them so the next block starts empty.
						if(citName.equals(xrpCity.getText())){
							return resultList;
						}else{
							resultList.clear();
						}
					}
				}
				eventCode = xrpCity.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeStream(in);
		}
		return resultList;
	}

	/**
	 * Called from finally in all three parsers, so the asset stream is closed on success, on early
	 * return and on exceptions; null means opening failed.
	 */
	private void closeStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 定位的接口回调
	 *
	 */
	public class MyLocationListener1 implements BDLocationListener {
	    /**
	     * Handles each result from the Baidu client: location codes 61, 161, 66 and 167, 63, 62
	     * are all passed to getLocationSuccess, other codes reach no callback, and a null location
	     * goes to getLocationFail with null.
	     */
	    @Override
	    public void onReceiveLocation(BDLocation location) {
	    	if(location!=null){
	    		SysPrintUtil.pt("定位的数据为", location.getCity()+location.getLatitude()+"=="+location.getLongitude());
		        // The StringBuffer only builds a log message; nothing else reads it.
		        StringBuffer sb = new StringBuffer(256);
		        sb.append("time : ");
		        sb.append(location.getTime());
		        sb.append("\nerror code : ");
		        sb.append(location.getLocType());
		        sb.append("\nlatitude : ");
		        sb.append(location.getLatitude());
		        sb.append("\nlontitude : ");
		        sb.append(location.getLongitude());
		        sb.append("\nradius : ");
		        sb.append(location.getRadius());
		        // 61、161、66 为定位成功的结果码
		        if (location.getLocType() == 61 || location.getLocType() == 161 || location.getLocType() == 66){
		            // The extra fields are added to the log only for the successful result codes.
		            sb.append("\nspeed : ");
		            sb.append(location.getSpeed());
		            sb.append("\nsatellite : ");
		            sb.append(location.getSatelliteNumber());
		            sb.append("\nheight : ");
		            sb.append(location.getAltitude());
		            sb.append("\ndirection : ");
		            sb.append(location.getDirection());
		            sb.append("\naddr : ");
		            sb.append(location.getAddrStr());
		            sb.append("\ndescribe : ");
		            sb.append("gps定位成功");
		            
		            // locationListener must have been set through setLocationListener before a
		            // result arrives.
		            locationListener.getLocationSuccess(location);
		        } else if (location.getLocType() == 167 || location.getLocType() == 63 || location.getLocType() == 62) {
		            // 167、63、62 为定位失败的结果码，仍交给回调处理
		            locationListener.getLocationSuccess(location);
		            sb.append("\ndescribe : ");
		            sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
		        }
		        sb.append("\nlocationdescribe : ");
		        sb.append(location.getLocationDescribe());
		        // The POI list may be null, so it is checked before looping.
		        List<Poi> list = location.getPoiList();
		        if (list != null) {
		            sb.append("\npoilist size = : ");
		            sb.append(list.size());
		            for (Poi p : list) {
		                sb.append("\npoi= : ");
		                sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
		            }
		        }
		        // The full summary goes to the info log under the tag BaiduLocationApiDem.
		        Log.i("BaiduLocationApiDem", sb.toString());
	    	}else{
	    		// Only a null location reaches this branch, so the callback always gets null here.
	    		locationListener.getLocationFail(location);
	    	}
	    }
	}
}
