/*
 * Lets the user pick a civil date and time, derives a local mean time and a true solar time from
 * it, and on the start button builds a nine-cell chart. The local time is the civil time plus a
 * longitude offset, and the true solar time adds a per-date minute term on top. The start handler
 * parses the civil time and passes it with the minute offset dmins to Lunar for the four pillars.
 * It then picks a kiokTable entry from the solar terms around the date and the chosen method, and
 * feeds the hour stem, hour branch and that number to KimuiRule. The arrays returned are kept in
 * fields, written into the KimuiCell views and read again by the info button. Location updates,
 * dialogs and manual offsets all feed updateLocalRealTime, and the method index is stored on
 * destroy and restored on create.
 */
package com.lorverex.lakgau;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorverex.cls.KimuiRule;
import com.lorverex.cls.Lunar;
import com.lorverex.cls.ShareTo;
import com.lorverex.cls.SolarTermCal;
import com.lorverex.str.RealSunTime;
import com.lorverex.widget.KimuiCell;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *	奇门遁甲排盘
 *
 */
public class KimuiActivity extends AppCompatActivity implements View.OnClickListener	{
	
	/**
	 * Set to this activity in onCreate; dialogs, toasts and preference helpers use it as their
	 * context.
	 */
	static Context mContext;
	
	// 定位
	LocationListener locationListener;
	double latitude;	// 纬度
	double longitude;	// 经度
	double altitude;	// 海拔
	
	/**
	 * Assigned only in checkStorePermissions; the storage branch of onRequestPermissionsResult
	 * writes through it.
	 */
	SharedPreferences spInfo;
	/**
	 * Request code for the storage permission request; the location request uses 1, and
	 * onRequestPermissionsResult tells them apart by this value.
	 */
	final int REQUEST_CODE_ADDRESS = 0;
	
	Spinner spinner0;
	Spinner spinner1;
	Spinner spinner2;
	/**
	 * Order matches the index returned by toChinaHour, so that index can be passed straight to
	 * spinner0.setSelection.
	 */
	private static final String[] BRANTIME_STRINGS = {
		"子时","丑时","寅时","卯时","辰时","巳时","午时","未时","申时","酉时","戌时","亥时",
	};
	/**
	 * Position 1 makes the start handler build the fly layout, position 0 the turning layout.
	 */
	private static final String[] KIMUITYPES_STRINGS = {
		"转盘","飞盘",
	};
	/**
	 * Position 0 chooses the kiokTable column by counting days from a solar term; position 1
	 * chooses it from the day pillar through getThiahPoKiok.
	 */
	private static final String[] KIMUIWAY_STRINGS = {
		"茅山法","拆补法",
	};
	
	TextView tv_date;
	/**
	 * Civil date and time entered by the user; the month is zero-based as in Calendar and
	 * DatePicker, so every string built for parsing adds 1.
	 */
	int g_year = 2015;
	int g_month = 5;
	int g_day = 1;
	
	int g_hour = 0;
	int g_min = 0;
	
	TextView tv_datelc;
	
	TextView tv_datel;
	/**
	 * Civil time shifted by the longitude offset only; filled by updateLocalRealTime.
	 */
	int gl_year = 2015;	// 当地平太阳时
	int gl_month = 5;
	int gl_day = 1;
	
	int gl_hour = 0;
	int gl_min = 0;
	
	TextView tv_time;
	
	TextView tv_timelc;
	
	TextView tv_timel;
	
	/**
	 * Civil time shifted by the offset plus the RealSunTime term; its hour drives the hour
	 * spinner, and the time dialog can also set its hour and minute directly.
	 */
	int gr_year = 2015;	// 真太阳时
	int gr_month = 5;
	int gr_day = 1;
	
	int gr_hour = 0;
	int gr_min = 0;
	
	int yearStem = 0;	// 年干
	int monthStem = 0;	// 月干
	int dayStem = 0;	// 日干
	/**
	 * Per-cell indices from KimuiRule on the last start press; the info button reads them again,
	 * so they describe the last chart until the next press.
	 */
	int[] earthStemInts;
	int[] starsInts;
	int[] starStemInts;
	int[] muisInts;
	int[] sinInts;
	/**
	 * Passed to Lunar with the civil time; set either by updateLocalRealTime or, after the time
	 * dialog, by calcuHoursDist.
	 */
	int dmins = 0;		// 从公历时间到真太阳时的偏差分钟数
	
	TextView tv_stem_bran;
	TextView tv_star_mui;
	TextView tv_gps_info;	// GPS定位信息
	/**
	 * Zero-based branch index of the double hour, from 0 for 子 to 11 for 亥.
	 */
	int g_china_hour = 0;
	int kimui_type = 0; //	奇门遁甲类型（转盘或飞盘）， 0为转盘，1为飞盘
	/**
	 * Signed chart number copied from kiokTable; setDuty shows a negative value as 阴 with its
	 * absolute value.
	 */
	int g_kiok = 0; //	字段为奇门局数
	int hourStem = 0; //	时辰的天干
	int hourBran = 0;
	
	int dunStem = 1;	// 遁干
	int dutyStar = 0;	// 值符
	int dutyMui = 0;	// 值使
	
	int dutyStarPos = 0; // 值符所在的位置
	int g_way = 0;		// 奇门阴阳遁局数的两种算法：茅山法、拆补法
	/**
	 * Minutes; a longitude of 116.4 gives (int)(4 × -3.6) = -14, truncated toward zero.
	 */
	int pingDiffTime = 0;	// 由经度换算的时间差(分钟)
	
	boolean gIsFly = false;	// 是否为飞盘星盘  NOT转盘星盘
	
	/**
	 * Eight text rows filled by the info button, one per outer palace.
	 */
	TextView[] tvKongExplain = new TextView[8];
	public final String[] gStemStrings = {"甲","乙","丙","丁","戊","己","庚","辛","壬","癸"};
	public final String[] gBranStrings = {"子","丑","寅","卯","辰","巳","午","未","申","酉","戌","亥"};
	/**
	 * Rows are indexed by zero-based civil month. Columns 0–2 are used between the month's 节 and
	 * its 中气, and columns 3–5 after the 中气. Before the 节, the previous month's row is used with
	 * columns 3–5.
	 */
	private int[][] kiokTable = 
		{	{2,	8,	5, 	3,	9,	6,},// 大寒
			{8,	5, 	2, 	9, 	6, 	3,},// 雨水
			{1, 7, 	4, 	3, 	9, 	6,},// 春分
			{4,	1,	7,	5,	2,	8,},// 谷雨
			{4, 1, 	7, 	5, 	2, 	8,},// 小满
			{6, 3, 	9,	-9,	-3,	-6},// 夏至
			{-8, -2, -5, -7, -1, -4}, // 大暑
			{-2, -5, -8, -1, -4, -7}, // 处暑
			{-9, -3, -6, -7, -1, -4}, // 秋分
			{-6, -9, -3, -5, -8, -2}, // 霜降
			{-6, -9, -3, -5, -8, -2}, // 小雪
			{-4, -7, -1, 1, 7, 4},	// 冬至
	};// 局数表,每3个数字依次表示上、中、下元,负数为阴遁
	
	/**
	 * Indexed by day stem; gives the stem of the 子 hour. Days 甲 and 己 start at 甲 (0), days 乙 and 庚
	 * at 丙 (2), and so on, repeating every five stems.
	 */
	private final int[] startChinaHourInts = {0,2,4,6,8,0,2,4,6,8};	// 按日干取子时的天干
	/**
	 * Index order depends on the layout; findKimuiView refills it on every start press before the
	 * cells are written.
	 */
	KimuiCell[] cellArray = new KimuiCell[9];
	
	/**
	 * 申请 自身权限成功后，初始化 定位监听
	 */
	void initLocation(){
		// Reuses the listener on later calls, so onPause removes the same object that onResume
		// registered.
		if(locationListener == null)	locationListener=new MyLocationListener();
	   	// lm stays null until this runs, which keeps onResume and onPause from touching location
	   	// updates before permission is granted.
	   	lm=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
	   	if (lm != null){
	   		gpsLocation();
	   	}
	}
	
	LocationManager lm = null;
	/**
	 * Paired with onPause: updates are registered on each resume and removed on each pause, but
	 * only once initLocation has set lm.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(lm != null)	{
			// GPS 每隔10s 进行一次gps定位,每次偏移5m时更新
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000,5,locationListener);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(lm != null)	{
			lm.removeUpdates(locationListener);
		}
	}
	/**
	 * Recomputes the offset from every new location and shows the coordinates; the null check here
	 * guards the text, while updateToNewLocation guards itself.
	 */
	class MyLocationListener implements LocationListener{
		@Override
	    public void onLocationChanged(Location location) {	// 如果GPS信号变化，则主动获取位置信息
			updateToNewLocation(location);
			if (location != null) {
				//不为空,显示地理位置经纬度
				tv_gps_info.setText("纬度:"+ location.getLatitude() 
						+ "  经度:" + location.getLongitude()
						+ "    海拔:" + location.getAltitude());
			}
	    }
		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	}
	/**
	 * Asks for fine accuracy and low power, with altitude required and speed, bearing and cost not
	 * allowed or required.
	 */
	private Criteria getCriteria(){
		Criteria criteria=new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(false);
		criteria.setBearingRequired(false);
		criteria.setAltitudeRequired(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}
	/**
	 * Set by the GPS button so that a requested location is also toasted; nothing in this class
	 * resets it.
	 */
	boolean gGpsToast = false;	// 为true时定位后用toast显示经纬度信息
	/**
	 * With GPS off, it toasts and returns without changing the offset. Otherwise it takes the last
	 * known GPS location, falling back to the network provider's, shows it, and hands it to
	 * updateToNewLocation, which ignores null.
	 */
	private void gpsLocation(){
       if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            //先判断是否打开GPS  
            Toast.makeText(mContext,"请先打开gps",Toast.LENGTH_SHORT).show();
            return;
       }
       Location location = null;
       location=lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
       if(location==null){
           location=lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
       }
       if(location!=null){
    	   //不为空,显示地理位置经纬度
    	   if(gGpsToast) {
        	   Toast.makeText(mContext, 
        			   "纬度:"+ location.getLatitude() 
        			   + "\n经度:" + location.getLongitude()
        					   + "\n海拔:" + location.getAltitude(), Toast.LENGTH_SHORT).show();
    	   }
    	   tv_gps_info.setText("纬度:"+ location.getLatitude() 
        			   + "  经度:" + location.getLongitude()
        					   + "    海拔:" + location.getAltitude());
       }else{
    	   //显示无数据
    	   Toast.makeText(mContext, "无数据，请到户外空旷处定位", Toast.LENGTH_SHORT).show();
       }
       updateToNewLocation(location);
	}
    private void updateToNewLocation(Location location) {	// 经度转时间差并刷新时间
        if (location != null) {
            // Degrees east of 120° times 4 minutes per degree; longitudes east of 120° give a
            // positive offset.
            pingDiffTime = (int) (4*(location.getLongitude() - 120.0));
            updateLocalRealTime(pingDiffTime);
        }
    }
    /**
     * Both derived times start from the civil fields, so call this after any change to g_*.
     * Example: civil 12:00, diffMins -14 and a RealSunTime value of 5 give local 11:46, true solar
     * 11:51 and dmins -9. A parse failure leaves every field and view unchanged.
     */
    private void updateLocalRealTime(int diffMins){
    	/* 平太阳时 偏差 4* (当地经度 - 东八区标准经度时间) 单位(分钟)
	     */
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
		try {
                	Date bd =formatter.parse(g_year+"-"+(g_month+1) +"-"+g_day+ " "+g_hour + ":"+ g_min);
                	Date lbd = new Date(bd.getTime() + diffMins*60*1000); // 分钟转毫秒
                	
                	// The month is passed one-based, and the result is truncated to whole minutes
                	// before being added.
                	int ep = (int) RealSunTime.getRealSunTime(g_month + 1, g_day);
                	diffMins += ep;		// 时差 加上 太阳时日期偏差分钟数
        	    	Date rbd = new Date(bd.getTime() + diffMins*60*1000); // 分钟转毫秒
        	    	// Overwrites any value set earlier by calcuHoursDist.
        	    	dmins = diffMins;	// 从公历到真太阳时 时间差(分钟数)
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(lbd);
                    gl_year = cal.get(Calendar.YEAR);
                    gl_month = cal.get(Calendar.MONTH);
                    gl_day = cal.get(Calendar.DAY_OF_MONTH);
                    gl_hour = cal.get(Calendar.HOUR_OF_DAY);
                    gl_min = cal.get(Calendar.MINUTE);
                    
                    cal.setTime(rbd);
                    gr_year = cal.get(Calendar.YEAR);
                    gr_month = cal.get(Calendar.MONTH);
                    gr_day = cal.get(Calendar.DAY_OF_MONTH);
                    gr_hour = cal.get(Calendar.HOUR_OF_DAY);
                    gr_min = cal.get(Calendar.MINUTE);
                    // 刷新界面
        			setTvLocalDate(gl_year, gl_month, gl_day);
        			setTvLocalTime(gl_hour, gl_min);
        			setTvRealDate(gr_year, gr_month, gr_day);
        			setTvRealTime(gr_hour, gr_min);
        			// Moving the hour spinner here means the start button uses the true-solar hour
        			// unless the user changes the spinner afterwards.
        			g_china_hour = toChinaHour(gr_hour);
        			spinner0.setSelection(g_china_hour);
                    
                } catch (ParseException e) {
                }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kimui);
		mContext = this;
		
		// Must run before the date and time setters below, which write into the views it looks up.
		findView();
		setWidgetSize();
		// init data
		Calendar ca = Calendar.getInstance();
        if( ca == null ) return;
        g_year = ca.get(Calendar.YEAR);
        g_month = ca.get(Calendar.MONTH);
        g_day = ca.get(Calendar.DAY_OF_MONTH);
        g_hour = ca.get(Calendar.HOUR_OF_DAY);
        g_min = ca.get(Calendar.MINUTE);
        g_china_hour = toChinaHour(g_hour);
        /** 初始化 时辰择取下拉框 */
        ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, BRANTIME_STRINGS);
        adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner0 = (Spinner) findViewById(R.id.spinner0);
        spinner0.setAdapter(adapter0);
        spinner0.setSelection(g_china_hour);
        /** 初始化 奇门类型下拉框 */
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, KIMUITYPES_STRINGS);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner1.setAdapter(adapter1);
        /** 初始化 奇门算法 */
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, KIMUIWAY_STRINGS);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2 = (Spinner) findViewById(R.id.spinner2);
        spinner2.setAdapter(adapter2);
        // Restores the method index saved by onDestroy; it is 0 when nothing is stored.
        g_way = getSharedPreferences(); // 从本地读取 算法 数字记录
        spinner2.setSelection(g_way);
        /** 开始排盘按钮 */
        Button bt_start_pai = (Button) findViewById(R.id.btn_start_pai);
        bt_start_pai.setOnClickListener(this);
        
        setTvDate(g_year, g_month, g_day);
        setTvTime(g_hour, g_min);
        // The derived times start equal to the civil time, so all three rows show the same value
        // until an offset is applied.
        gl_year = g_year;
        gl_month = g_month;
        gl_day = g_day;
        gl_hour = g_hour;
        gl_min = g_min;
        gr_year = g_year;
        gr_month = g_month;
        gr_day = g_day;
        gr_hour = g_hour;
        gr_min = g_min;
        setTvLocalDate(gl_year, gl_month, gl_day);
		setTvLocalTime(gl_hour, gl_min);
		setTvRealDate(gr_year, gr_month, gr_day);
		setTvRealTime(gr_hour, gr_min);
        
		// 定位初始化
		Request();	// 申请权限
	}
	
	private void findView()	{
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_datelc = (TextView) findViewById(R.id.tv_datelc);
		tv_datel = (TextView) findViewById(R.id.tv_datel);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_timelc = (TextView) findViewById(R.id.tv_timelc);
		tv_timel = (TextView) findViewById(R.id.tv_timel);
		tv_stem_bran = (TextView) findViewById(R.id.tv_stem_bran);
		tv_star_mui = (TextView) findViewById(R.id.tv_star_mui);
		tv_gps_info = (TextView) findViewById(R.id.tv_gps_info);
		// Only the GPS button and the date and time text views are wired here; the start button is
		// wired in onCreate.
		Button btnGPS = (Button) findViewById(R.id.btn_gps);
        btnGPS.setOnClickListener(this);
		tv_date.setOnClickListener(this);
        tv_datel.setOnClickListener(this);
        tv_datelc.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        tv_timelc.setOnClickListener(this);
        tv_timel.setOnClickListener(this);
        tvKongExplain[0] = (TextView) findViewById(R.id.tv_kong0);
        tvKongExplain[1] = (TextView) findViewById(R.id.tv_kong1);
        tvKongExplain[2] = (TextView) findViewById(R.id.tv_kong2);
        tvKongExplain[3] = (TextView) findViewById(R.id.tv_kong3);
        tvKongExplain[4] = (TextView) findViewById(R.id.tv_kong4);
        tvKongExplain[5] = (TextView) findViewById(R.id.tv_kong5);
        tvKongExplain[6] = (TextView) findViewById(R.id.tv_kong6);
        tvKongExplain[7] = (TextView) findViewById(R.id.tv_kong7);
	}
	
	/**
	 * Makes ll_main a centred square 85% of the screen width; for example, 1080 px wide gives 918
	 * × 918.
	 */
	private void setWidgetSize()	{	// 设置 主窗口大小
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		LinearLayout l = (LinearLayout) findViewById(R.id.ll_main);
		if( l == null ) return;
		int w = (int) (screenWidth*0.85);
		LinearLayout.LayoutParams linearParams =  new LinearLayout.LayoutParams(w, w);
		linearParams.gravity = Gravity.CENTER;
		l.setLayoutParams(linearParams); //使设定好的布局参数应用到控件
	}
	
	/**
	 * 根据传入的是飞盘还是转盘，加载相关类型的布局
	 * @param isFly
	 */
	private void findKimuiView(boolean isFly)	{
		// In the fly layout, index 4 maps to cell_4, the index the info button skips. In the
		// turning layout, cell_4 takes index 8, the index that gets no star, door or spirit text.
		if(isFly)	{
			cellArray[0] = (KimuiCell) findViewById(R.id.cell_7);
	        cellArray[1] = (KimuiCell) findViewById(R.id.cell_2);
	        cellArray[2] = (KimuiCell) findViewById(R.id.cell_3);
	        cellArray[3] = (KimuiCell) findViewById(R.id.cell_0);
	        cellArray[4] = (KimuiCell) findViewById(R.id.cell_4);
	        cellArray[5] = (KimuiCell) findViewById(R.id.cell_8);
	        cellArray[6] = (KimuiCell) findViewById(R.id.cell_5);
	        cellArray[7] = (KimuiCell) findViewById(R.id.cell_6);
	        cellArray[8] = (KimuiCell) findViewById(R.id.cell_1);
		}else	{	// 转盘
			cellArray[0] = (KimuiCell) findViewById(R.id.cell_7);
	        cellArray[1] = (KimuiCell) findViewById(R.id.cell_6);
	        cellArray[2] = (KimuiCell) findViewById(R.id.cell_3);
	        cellArray[3] = (KimuiCell) findViewById(R.id.cell_0);
	        cellArray[4] = (KimuiCell) findViewById(R.id.cell_1);
	        cellArray[5] = (KimuiCell) findViewById(R.id.cell_2);
	        cellArray[6] = (KimuiCell) findViewById(R.id.cell_5);
	        cellArray[7] = (KimuiCell) findViewById(R.id.cell_8);
	        cellArray[8] = (KimuiCell) findViewById(R.id.cell_4);
		}
	}
	
	/**
	 * 	设置日期控件的显示文字
	 * @param year
	 * @param month
	 * @param day
	 */
	private void setTvDate(int year, int month, int day){
		// The month is shown one-based and zero-padded; for example, 2015, month 4, day 1 give
		// 2015年05月01日.
		tv_date.setText(year + "年"+String.format("%02d",(month+1)) 
				+"月" +String.format("%02d",day) +"日");
	}
	/**
	 *  	设置当地日期控件的显示文字
	 * @param year
	 * @param month
	 * @param day
	 */
	private void setTvLocalDate(int year, int month, int day){
		tv_datelc.setText(year + "年"+String.format("%02d",(month+1)) 
				+"月" +String.format("%02d",day) +"日");
	}
	/**
	 *  	设置真太阳日期控件的显示文字
	 * @param year
	 * @param month
	 * @param day
	 */
	private void setTvRealDate(int year, int month, int day){
		tv_datel.setText(year + "年"+String.format("%02d",(month+1)) 
				+"月" +String.format("%02d",day) +"日");
	}
	/**
	 * 	设置时间控件的显示文字
	 * @param hour
	 * @param min
	 */
	private void setTvTime(int hour, int min){
		tv_time.setText(String.format("%02d",hour) + "时"+String.format("%02d",min) +"分");
	}
	private void setTvLocalTime(int hour, int min){
		tv_timelc.setText(String.format("%02d",hour) + "时"+ String.format("%02d",min) +"分");
	}
	private void setTvRealTime(int hour, int min){
		tv_timel.setText(String.format("%02d",hour) + "时"+ String.format("%02d",min) +"分");
	}
	
	/** 获取 时辰的地支 */
	private int toChinaHour(int hour){
		// Each double hour spans two clock hours starting at an odd hour: 23 and 0 give 0, 1 and 2
		// give 1, 13 gives 7 and 22 gives 11.
		int ret = 0;
		if( hour == 0 || hour == 23){
			ret = 0;
		}
		else
			ret = (hour + 1)/2;
		return ret % 12;
	}

	@Override
	public void onClick(View v) {
		
		// Clicks on views with no case here, such as tv_datel and tv_datelc, fall to default and
		// do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.tv_date:
			setDateDialog();
			break;
		case R.id.tv_time:
			setTimeDialog(false);
			break;
		case R.id.tv_timel:
			setTimeDialog(true);
			break;
		case R.id.btn_longti:
			setLongitudeTimeDialog();
			break;
		case R.id.btn_differ:
			setDifferTimeDialog();
			break;
		case R.id.btn_gps:
			// Makes the next successful gpsLocation call also toast the coordinates.
			gGpsToast = true;
			Request();
			break;
		case R.id.btn_info:	{// 显示八宫说明
			View vInfoParent = findViewById(R.id.ll_explain);
			vInfoParent.setVisibility(View.VISIBLE);
			String[] osong = new String[]{"坎","坤","震","巽","中","乾","兑","艮","离"};
			String[] posong = new String[]{"坎","艮","震","巽","离","坤","兑","乾"}; 
			int x = 0;
			// Fly charts use nine cells and skip the centre index 4, so x packs the other eight
			// into the eight rows. The turning chart uses indices 0–7 directly, and both read the
			// arrays from the last start press.
			if(gIsFly)	{
				for(int i = 0; i < 9; i++)	{
					if(i == 4)	continue;
					String stemStars = KimuiRule.getSituation(starStemInts[i], earthStemInts[i], muisInts[i], sinInts[i], i, yearStem, monthStem, dayStem, hourStem);
					tvKongExplain[x++].setText(osong[i] + ":" + stemStars);
				}
			}else	{
				for(int i = 0; i < 8; i++)	{
					String stemStars = KimuiRule.getSituation(starStemInts[i], earthStemInts[i], muisInts[i], sinInts[i], i, yearStem, monthStem, dayStem, hourStem);
					tvKongExplain[i].setText(posong[i] + ":" + stemStars);
				}
			}
			break;
		}
		case R.id.btn_start_pai:
			/** 首先恢复信息视图 */
			findViewById(R.id.btn_info).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_explain).setVisibility(View.GONE);
			/*获得下拉框 时辰对应的值*/
			g_china_hour = spinner0.getSelectedItemPosition();	// 传入的是数字
			/*获得下拉框 奇门类型对应的值*/
			kimui_type = spinner1.getSelectedItemPosition();	// 传入的是数字0 or 1
			/*获得 算法茅山或拆补 对应的值 */
			g_way = spinner2.getSelectedItemPosition();
			
			// Cells are looked up again on each press because the index-to-cell mapping differs
			// between the two layouts.
			gIsFly = (kimui_type == 1) ? true:false;	// 是否为飞盘
			findKimuiView(gIsFly);
			/*主界面预测按钮 预测 */
			SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
			try {
			    Date bd =formatter.parse(g_year+"-"+(g_month+1) +"-"+g_day+ " "+g_hour + ":"+ g_min);
			    // Uses the civil time plus dmins. setPehJiTextView also sets hourStem and
			    // hourBran, which KimuiRule needs below, so it must run first.
			    Lunar lunar = new Lunar(bd, dmins);
			    setPehJiTextView(lunar, g_china_hour);
			    Date tm = null;
			    Date nt = null;
			    SolarTermCal sCal = new SolarTermCal();
			    nt = sCal.getTerm(g_year, g_month+1);
			    tm = sCal.getAir(g_year, g_month+1);	// 中气,月从1计数
			    // nt is this month's 节 and tm its 中气. Before nt, the previous month's row is used,
			    // and January looks back to December of the previous year.
			    if( bd.getTime() < nt.getTime() )	{	// 未到本月节气，按上月中气计算
			    	int pm = g_month - 1;
			    	int py = g_year;
			    	if(g_month == 0) {	// 1月节气
			    		pm = 11;
			    		py = g_year - 1;
			    	}
			    	int run = 0;
			    	if(g_way == 0) {	// 茅山法
			    		Date pre_tm = sCal.getAir(py, pm+1);	// pm + 1为真实月份
				    	// Whole days since the previous month's 中气, by millisecond division: 4
				    	// days gives run 0, 11 days gives 2, and anything past 14 is capped at 2.
				    	long dd = (bd.getTime() - pre_tm.getTime())/(24*60*60*1000);
				    	run = (int) (dd/5);
					    	run = (run > 2) ? 2:run;
			    	}else {	// 拆补法
			    		run = getThiahPoKiok(lunar);
			    	}
			    	// Example: a date in month index 2 before its 节, with run 1, reads
			    	// kiokTable[1][4].
			    	g_kiok = kiokTable[pm][run + 3];
			    }else if( bd.getTime() >= nt.getTime()  && bd.getTime() < tm.getTime() ){	// 已过节气，未到中气
			    	int run = 0;
			    	if(g_way == 0)	{
			    		Calendar ca = Calendar.getInstance();
			    		ca.setTime(nt);
			    		// Day-of-month difference from the 节 within the same month; 7 days gives
			    		// run 1.
			    		int dd = g_day - ca.get(Calendar.DAY_OF_MONTH);
				    	run = dd/5;
				    	if( run > 2 )
				    		run = 2;
			    	}else	{
			    		run = getThiahPoKiok(lunar);
					}
			    	// Columns 0–2 cover the stretch from this month's 节 to its 中气.
			    	g_kiok = kiokTable[g_month][run];
			    }else {	// 已过中气
			    	int run = 0;
			    	if(g_way == 0){	// 茅山法
			    		Calendar ca = Calendar.getInstance();
			    		ca.setTime(tm);
			    		int dd = g_day - ca.get(Calendar.DAY_OF_MONTH);
				    	run = dd/5;
				    	if( run > 2 )
				    		run = 2;
			    	}else { // 拆补法
			    		run = getThiahPoKiok(lunar);
			    	}
			    	// After the 中气, the same row is read from its second half; for example, run 2
			    	// reads column 5.
			    	g_kiok = kiokTable[g_month][run + 3];
			    }
			    
			    /* 获取天干地支 、值符、值使	*/
			    KimuiRule kimuiRule = new KimuiRule(hourStem, hourBran, g_kiok, gIsFly);
			    earthStemInts = kimuiRule.getEarthStemInts();
			    starsInts = kimuiRule.getStarInts();
			    starStemInts = kimuiRule.getStarStemInts();
			    muisInts = kimuiRule.getMuiInts();
			    sinInts = kimuiRule.getSinInts();
			    // In the turning layout, index 8 holds only the ground stem; the other eight cells
			    // get star, stem, door and spirit text through the TURN_ tables.
			    if(!gIsFly)	{	// 转盘
					setDuty(g_kiok,kimuiRule.getDunPos(), KimuiRule.TURN_STAR, KimuiRule.TURN_MUI); // 设置值符、值使星等
				    for(int i=0; i < 9; i++){
				    	cellArray[i].setMuiStem(gStemStrings[earthStemInts[i]]);
				    	if( i != 8 ) {
				    		cellArray[i].setStar(KimuiRule.STAR_TEXT[KimuiRule.TURN_STAR[starsInts[i]]]);
				    		cellArray[i].setStarStem(gStemStrings[starStemInts[i]]);
				    		cellArray[i].setMui(KimuiRule.MUI_TEXT[KimuiRule.TURN_MUI[muisInts[i]]]);
				    		cellArray[i].setSin(KimuiRule.SIN_TEXT[KimuiRule.TURN_SIN[sinInts[i]]]);
				    	}else {	// 最后一格不显示星、门、神
				    		cellArray[i].setStar("");
				    		cellArray[i].setStarStem("");
				    		cellArray[i].setMui("");
				    		cellArray[i].setSin("");
				    	}
				    	cellArray[i].mInvalidate();
				    }
			    }else	{	// 飞盘
			    	setDuty(g_kiok,kimuiRule.getDunPos(), kimuiRule.FLY_STAR, kimuiRule.FLY_MUI); // 设置值符、值使星等
			    	for(int i = 0; i < 9; i++)	{
			    		cellArray[i].setMuiStem(gStemStrings[earthStemInts[i]]);
				    	cellArray[i].setMui(KimuiRule.MUI_TEXT[kimuiRule.FLY_MUI[muisInts[i]]]);
				    	cellArray[i].setStar(KimuiRule.STAR_TEXT[kimuiRule.FLY_STAR[starsInts[i]]]);
				    	cellArray[i].setStarStem(gStemStrings[starStemInts[i]]);
				    	// The spirit table follows the sign of the chart; a zero value would use
				    	// the negative table.
				    	if(g_kiok > 0)	{	// 阳局
				    		cellArray[i].setSin(KimuiRule.SIN_TEXT[KimuiRule.FLY_POSI_SIN[sinInts[i]]]);
				    	}else	{	// 阴局 ,挂星有所区别
				    		cellArray[i].setSin(KimuiRule.SIN_TEXT[KimuiRule.FLY_NEGA_SIN[sinInts[i]]]);
				    	}
				    	cellArray[i].mInvalidate();
				    }
			    }
			} catch (ParseException e) {
			    // If parsing the civil time fails, nothing above runs past the parse, so the cells
			    // and arrays keep the previous chart.
			    e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	
	private void setDateDialog(){
		LayoutInflater inflater = (LayoutInflater) mContext.
		        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.datedialog, null);
		
		// 把这个View对象直接传进去 dialg的布局，就是dialg的内容显示
		final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		datePicker.updateDate(g_year, g_month, g_day);
		Button okButton = (Button) view.findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				g_year = datePicker.getYear();
				g_month = datePicker.getMonth();
				g_day = datePicker.getDayOfMonth();
				dialog.cancel();
				
				setTvDate(g_year, g_month, g_day);
				// Recomputes the local and true times from the new date, using the current offset.
				updateLocalRealTime(pingDiffTime);
			}	
		});
	}
	
	/**
	 * With isLocal true, it edits the true solar hour and minute and keeps their date. With false,
	 * it edits the civil time and then recomputes both derived times.
	 */
	private void setTimeDialog(final boolean isLocal){
		LayoutInflater inflater = (LayoutInflater) mContext.
		        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.timedialog, null);
		
		// 把这个View对象直接传进去 dialg的布局，就是dialg的内容显示
		final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true); // 显示 24小时计时法
		if( isLocal ){
			timePicker.setCurrentHour(gr_hour);
			timePicker.setCurrentMinute(gr_min);
		}
		else {
			timePicker.setCurrentHour(g_hour);
			timePicker.setCurrentMinute(g_min);
		}
		Button okButton = (Button) view.findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if( isLocal){
					gr_hour = timePicker.getCurrentHour();
					gr_min = timePicker.getCurrentMinute();
					setTvRealDate(gr_year, gr_month, gr_day);
					setTvRealTime(gr_hour, gr_min);
					g_china_hour = toChinaHour(gr_hour);
					spinner0.setSelection(g_china_hour);
				}
				else{
					g_hour = timePicker.getCurrentHour();
					g_min = timePicker.getCurrentMinute();
					setTvDate(g_year, g_month, g_day);
					setTvTime(g_hour, g_min);
				}
				// For the true-time branch, this is the only place dmins follows the manual edit.
				// For the civil branch, updateLocalRealTime below recomputes dmins anyway.
				dmins = calcuHoursDist();	// 公历与真太阳时之间相差的分钟数,排盘时用于计算干支
				dialog.cancel();
				if(!isLocal)	updateLocalRealTime(pingDiffTime);
			}
		});
		
	}
	/** 
	 *  计算公历时间与真太阳时之间相差的分钟数
	 * */
	private int calcuHoursDist(){
		// Example: civil 12:00 and true 11:40 on the same day give -20; a parse failure returns 0.
		int diffMins = 0;
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
		try {
            Date bd =formatter.parse(g_year+"-"+(g_month+1) +"-"+g_day+ " "+g_hour + ":"+ g_min);
            Date rbd =formatter.parse(gr_year+"-"+(gr_month+1) +"-"+gr_day+ " "+gr_hour + ":"+ gr_min);
            long diffMillis = rbd.getTime() - bd.getTime();
            diffMins = (int) (diffMillis/(60*1000));
        } catch (ParseException e) {
        }
		
		return diffMins;
	}
	
	/**
	 * 	设置 四柱干支显示
	 * @param lunar
	 * @param hbran 时辰的地支
	 */
	private void setPehJiTextView(Lunar lunar, int hbran)	{	// 四柱预测参数
    	// Kept for the KimuiRule.getSituation calls made by the info button.
    	yearStem = lunar.getSolarYearStem();
    	monthStem = lunar.getSolarMonthStem();
    	dayStem = lunar.getDayStemIdx();
    	
    	String stemBranText = "干支:";
		stemBranText += gStemStrings[lunar.getSolarYearStem()];
		stemBranText += gBranStrings[lunar.getSolarYearBran()];
		stemBranText += " ";
		stemBranText += gStemStrings[lunar.getSolarMonthStem()];
		stemBranText += gBranStrings[lunar.getSolarMonthBran()];
		stemBranText += " ";
		stemBranText += gStemStrings[lunar.getDayStemIdx()];
		stemBranText += gBranStrings[lunar.getDayBranIdx()];
		int daykhong = lunar.getDaySunKhong();
		// Shows two consecutive branch names, starting at the index from getDaySunKhong.
		stemBranText += "(" + gBranStrings[daykhong] + gBranStrings[daykhong + 1] +")";
		stemBranText += " ";
		// Example: day stem 乙 (1) starts at 2, so hour branch 未 (7) gives (2 + 7) % 10 = 9, 癸.
		// Every start value is even, so hourStem and hourBran always share parity.
		hourStem = (startChinaHourInts[lunar.getDayStemIdx()] + hbran)%10;
		hourBran = hbran;
		stemBranText += gStemStrings[hourStem];
		stemBranText += gBranStrings[hourBran];
		tv_stem_bran.setText(stemBranText);
	}
	
	/**
	 * Maps the branch of the 甲 that heads the current ten-hour run to a stem index. 子 gives 戊 (4),
	 * 寅 gives 癸 (9), 辰 gives 壬 (8), 午 gives 辛 (7), 申 gives 庚 (6) and 戌 gives 己 (5). setDuty only
	 * passes even values, because it subtracts two indices of equal parity.
	 */
	private int switchDun(int xunBran)	{
		int res = 4;
		switch (xunBran) {
		case 0:
			res = 4;
			break;
		case 2:
			res = 9;
			break;
		case 4:
			res = 8;
			break;
		case 6:
			res = 7;
			break;
		case 8:
			res = 6;
			break;
		case 10:
			res = 5;
			break;
		}
		return res;
	}
	
	private void setDuty(int kiok, int dunPos, int[] starr, int[] mui)	{
		String kiokText = "";
		if(kiok<0)	kiokText = "阴"+(-kiok);
		else	kiokText = "阳"+kiok;
		String dutyText = "";
		dutyText = kiokText + "局    ";
		// Example: hourStem 9 and hourBran 7 give -2 + 12 = 10, so the text reads 甲戌 followed by
		// the stem 己.
		int k = hourBran - hourStem;
		if(k < 0)
			k += 12;
		dunStem = switchDun(k);	// 计算遁干
		dutyText += gStemStrings[0] + gBranStrings[k];
		dutyText += " " + gStemStrings[dunStem];
		// Both tables are indexed by the dun position that KimuiRule returned.
		dutyText += "  值符:"+ KimuiRule.STAR_TEXT[starr[dunPos]];
		dutyText += "  值使:"+ KimuiRule.MUI_TEXT[mui[dunPos]];
		tv_star_mui.setText(dutyText);
	}
	
	/**
	 * 	从缓存中获取奇门算法信息; 没找到时默认使用茅山法
	 * @return 
	 */
	private int getSharedPreferences()	{
		// Reads the same file and key that setSharedPreferences writes from onDestroy.
		int way = 0;
		SharedPreferences sp = this.getSharedPreferences("kimuiInfo", Context.MODE_PRIVATE);
		way = sp.getInt("wayIndex",0);
		return way;
	}
	private void setSharedPreferences(int way)	{
		SharedPreferences sp = mContext.getSharedPreferences("kimuiInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("wayIndex", way);
		edit.commit();
	}
	
	/**
	 * 以拆补法寻找 上元、中元、下元的局数索引  范围0~2 
	 * @param lunar
	 * @return 局数索引 范围0~2
	 */
	private int getThiahPoKiok(Lunar lunar)	{
		// Branches 子, 午, 卯 and 酉 map to 0; 寅, 申, 巳 and 亥 to 1; and 辰, 戌, 丑 and 未 to 2.
		int[] phKiok = {
				0,2,1,0,2,1,
				0,2,1,0,2,1,
			};
		int rlt = 0;
		int ds = lunar.getDayStemIdx();	// 公历日期元件的天干
		int db = lunar.getDayBranIdx();	// 公历日期元件的地支
		int k = 0;
		// Steps back to the day whose stem is 甲 or 己 at the head of its five-day run, and takes
		// that day's branch k in 0–11. Example: stem 辛 (7) and branch 卯 (3) step back 2 to branch
		// 1, which maps to 2.
		if(ds >= 5)	{
			k = db - (ds-5);
			if( k < 0)
				k += 12;
		}else	{
			k = db - ds;
			if(k < 0)
				k += 12;
		}
		rlt = phKiok[k];
		return rlt;
	}
	
	@Override
	protected void onDestroy() {
		// Saved before the superclass call, so onCreate later restores the method read on the last
		// start press, or at creation.
		setSharedPreferences(g_way);
		super.onDestroy();
	}
	
	File fileScreenShot = null;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	// 设置action bar 类似于标题栏
		// ShareTo is created here, so onOptionsItemSelected depends on this menu having been built
		// first.
		shareTo = new ShareTo(mContext, "奇门遁甲");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View actionBarView = inflater.inflate(R.layout.actionbar, null);
		actionBar.setCustomView(actionBarView);
		actionBar.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.blue_bg));
		// 设置actionbar 名字
		TextView tv = (TextView) actionBarView.findViewById(R.id.tv_title);
		tv.setText("奇门遁甲");
		// 返回按钮
		View v = actionBarView.findViewById(R.id.bntback);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	    // Inflates the share menu whose item ids onOptionsItemSelected handles.
	    getMenuInflater().inflate(R.menu.kua, menu);    
	    return true;
	}
	
	ShareTo shareTo;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 因为要 截屏，故 每次都在这里截取当前盘面
		Uri uri = shareTo.takeScreenShot(this, "/奇门");
		if(uri == null)	return false;
		fileScreenShot = shareTo.uri2File(this, uri);
		switch(item.getItemId()){
			// 分享到微信朋友圈，参数屏幕截图的文件名字
			case R.id.share_time_line:
				shareTo.shareToWechatTimeLine(fileScreenShot);
				break;
			case R.id.share_friend:	// 分享给微信朋友
				shareTo.shareToWechatFriend(fileScreenShot);
				break;
			case R.id.share_qq:	// 分享给QQ朋友
				shareTo.shareToQQFriend(fileScreenShot);
				break;
			case R.id.shareToWeibo:
				shareTo.shareToWeibo(fileScreenShot);
				break;
			case R.id.shareToAll:	// 分享给所有支持分享的软件或朋友
				shareTo.shareToAll(fileScreenShot);
				break;
			case R.id.saveLocal:	// 已经在判断时保存
				Toast.makeText(mContext, "截图巳保存到相册", Toast.LENGTH_LONG).show();
				break;
			default:
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Accepts an optional sign, then digits with an optional fractional part, or a fractional part
	 * alone. For example, "116.4" and "-.5" pass, while "1." and "1e3" fail.
	 */
	static public boolean isNum(String str)	{
		// 该正则表达式可以匹配所有的数字 包括负数 
		if(str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+)))$"))	{
			return true;
		}else	{
			return false;
		}
	}
	
	private void setLongitudeTimeDialog()	{
		AlertDialog.Builder alent = new AlertDialog.Builder(mContext);
		alent.setTitle("请输入当地经度");
		final EditText mEditText = new EditText(mContext);
		alent.setView(mEditText);
		alent.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String cod = mEditText.getText().toString();
				// The pattern needs at least one digit, so an empty entry or a lone sign is refused.
				if(cod.length() == 0 || !isNum(cod))	{
					Toast.makeText(mContext, "错误，请输入合法的值", Toast.LENGTH_LONG).show();
					return ;
				}
				// Example: an entry of 104 gives (104 - 120) × 4 = -64 minutes.
				Double longti = Double.valueOf(Double.parseDouble(cod));
				pingDiffTime = (int) ((longti - 120.0) * 4.0);	// 1440分钟/360° = 4, 经度转 时间差
				updateLocalRealTime(pingDiffTime);
			}
		});
		alent.setNegativeButton("取消", null);
		alent.create().show();
		
		
	}
	
	/**
	 * 手动设置真太阳时 差值
	 */
	private void setDifferTimeDialog()	{
		LayoutInflater inflater = (LayoutInflater) mContext.
		        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.timedialog, null);
		
		// 把这个View对象直接传进去 dialg的布局，就是dialg的内容显示
		final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Reuses the time dialog layout: the checkbox sets the sign of the offset and the picker
		// its size.
		final CheckBox checkbox = (CheckBox) view.findViewById(R.id.cb0);
		checkbox.setVisibility(View.VISIBLE) ;
		checkbox.setChecked(false);
		
		Integer init = 0;
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		timePicker.setIs24HourView(true); // 显示 24小时计时法
		timePicker.setCurrentHour(init);
		timePicker.setCurrentMinute(init);
		Button okButton = (Button) view.findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					int hour = timePicker.getCurrentHour();
					int minute = timePicker.getCurrentMinute();
					boolean ck = checkbox.isChecked();
					// Example: 0:30 unchecked gives -30 and checked gives +30. The result replaces
					// the longitude offset, and updateLocalRealTime still adds the RealSunTime
					// term on top.
					pingDiffTime = (hour*60 + minute);
					if(!ck)		pingDiffTime *= -1;
					updateLocalRealTime(pingDiffTime);
				dialog.cancel();
			}
		});
		
		
	}
	
	/**
	 * 申请定位权限，已有权限时直接初始化定位
	 */
	void Request()	{
		// Below API 23, or when fine location is already granted, location starts at once.
		// Otherwise initLocation waits for onRequestPermissionsResult with code 1.
		boolean granted = false;
		if(Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED)	{
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 1);
		}else	{
			granted = true;
		}
		if(granted)	{
			initLocation();
		}
	}
	
	/**
	 * 检查存储读写权限，已授权时记录到本地
	 */
	void checkStorePermissions()	{
		// The stored flag skips later checks once both storage permissions have been seen granted.
		spInfo = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		if(!spInfo.getBoolean("storePermission", false) && Build.VERSION.SDK_INT >= 23)	{
			if(ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)	{
				SharedPreferences.Editor edit = spInfo.edit();
				edit.putBoolean("storePermission", true);
				edit.commit();
			}else	{
				ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
						"android.permission.WRITE_EXTERNAL_STORAGE"}, REQUEST_CODE_ADDRESS);
			}
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any code other than REQUEST_CODE_ADDRESS is treated as location, and only code 1 with a
		// first result of granted starts location. A storage request needs both results granted;
		// otherwise it toasts.
		if(requestCode != REQUEST_CODE_ADDRESS)	{
			// 定位权限
			if(requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)	{
				initLocation();
			}
		}else if(grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
				&& grantResults[1] == PackageManager.PERMISSION_GRANTED)	{	// 存储权限
			SharedPreferences.Editor edit = spInfo.edit();
			edit.putBoolean("storePermission", true);
			edit.commit();
		}else	{
			Toast.makeText(getApplicationContext(), "存储权限被拒绝", Toast.LENGTH_LONG).show();
		}
	}
	
}
