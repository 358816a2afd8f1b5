/*
 * Lets the user pick a date and a two-hour period, then draws a Taiyi chart in the custom Taiyi
 * view and shows the stem-branch pillars, the yin/yang dun with its 局 number, and the three sums.
 * onCreate seeds the shared fields g_year, g_month (0-based), g_day and chinaHour from the user's
 * local time and fills the pillar line. The date dialog only updates those fields and the date
 * label; nothing is recomputed until the start button runs onClick. Sharing relies on shareTo,
 * which onCreateOptionsMenu creates, and the permission result handler relies on spInfo, which
 * only checkRequestPermissions assigns.
 */
package com.lorverex.lakgau;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorverex.cls.Lunar;
import com.lorverex.cls.ShareTo;
import com.lorverex.cls.SolarTermCal;
import com.lorverex.cls.TaiyiRule;
import com.lorverex.utility.Utility;
import com.lorverex.widget.Taiyi;
import com.lorverex.widget.TaiyiData;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaiyiActivity extends AppCompatActivity implements View.OnClickListener{
	TextView tv_china_calendar,tv_sitio0,tv_date
	,tv_main_cal,tv_custom_cal,tv_ding_cal,tv_main_num;
	Spinner spinner0, spinnerPua;
	Context mContext;
	SharedPreferences spInfo;
	ShareTo shareTo;
	Taiyi taiyi_widget;
	/**
	 * Shared selection state used by the dialog, the date label and the chart build; g_month is
	 * 0-based as in Calendar and DatePicker, and chinaHour is an index 0-11 into gBranStrings and
	 * chinaHourStrings.
	 */
	int g_year = 1988,g_month = 9,g_day = 10,chinaHour = 0,g_kiok = 1;
	Button btn_start_pai;
	/**
	 * Stem index of the 子 hour for each day stem; the pattern repeats every five stems, so 甲 and 己
	 * both start at 甲 (0), and 乙 and 庚 both start at 丙 (2).
	 */
	private int[] startChinaHourInts = new int[]{0, 2, 4, 6, 8, 0, 2, 4, 6, 8};
	public final String[] gStemStrings = {"甲","乙","丙","丁","戊","己","庚","辛","壬","癸"};
	public final String[] gBranStrings = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
	/**
	 * Spinner labels in the same order as gBranStrings, so the selected position is used directly
	 * as the branch index.
	 */
	private final String[] chinaHourStrings = {"(23- 0 )子","( 1 - 2 )丑"
			,"( 3 - 4 )寅","( 5 - 6 )卯","( 7 - 8 )辰","( 9 -10)巳"
			,"(11-12)午","(13-14)未","(15-16)申","(17-18)酉","(19-20)戌","(21-22)亥"
	};
	/**
	 * Spinner position 0 selects the hour count and position 1 the year count in onClick.
	 */
	private final String[] TAIYI_PUA_STRING = {"时计","年计"};
	final int REQUEST_CODE_ADDRESS = 0;
	List<TaiyiData> taiyiDataList;
	File fileScreenShot = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taiyi);
		mContext = this;
		findView();
		tv_date = (TextView)findViewById(R.id.tv_date);
		btn_start_pai = findViewById(R.id.btn_start_pai);
		btn_start_pai.setOnClickListener(this);
		tv_date.setOnClickListener(this);

		try {
			//获取时辰,用于设置时辰底部内容,23点算作子时
			Calendar calendar = Utility.curUser.localToCalendar();
			g_year = calendar.get(Calendar.YEAR);
			g_month = calendar.get(Calendar.MONTH);
			g_day = calendar.get(Calendar.DAY_OF_MONTH);
			int hh = calendar.get(Calendar.HOUR_OF_DAY);
			// Maps the clock hour to a branch index: 23 wraps to 子 (0), and any other hour gives
			// (hh+1)/2, so 0 gives 0, 1 and 2 give 1 (丑), and 14 gives 7 (未).
			chinaHour = (hh == 23)?0:(hh+1)/2;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		//时辰下拉菜单初始化
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,chinaHourStrings);//第一个参数一般是context
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner0 = (Spinner)findViewById(R.id.spinner0);
		spinner0.setAdapter(spinnerArrayAdapter);
		spinner0.setSelection(chinaHour);
		//时计下拉菜单初始化
		ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,TAIYI_PUA_STRING);//第一个参数一般是context
		spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerPua = (Spinner)findViewById(R.id.spinner_puann);
		spinnerPua.setAdapter(spinnerArrayAdapter2);

		//显示 编辑 阳历
		setTvDate(g_year,g_month,g_day);
		SimpleDateFormat parseD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Uses the even hour chinaHour*2 at :59:59 as a time inside the chosen period, e.g.
			// index 7 gives 14:59:59; 子 gives 0:59:59, which is after midnight rather than 23:00.
			Date date = parseD.parse(g_year+"-"+(g_month+1)+"-"+g_day+" "+(chinaHour*2)+":59:59");
			Lunar lunar = new Lunar(date,0);
			setPehJiTextView(lunar,chinaHour);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	private void findView(){
		tv_china_calendar = (TextView)findViewById(R.id.tv_china_calendar);
		tv_sitio0 = (TextView)findViewById(R.id.tv_sitio0);
		tv_main_cal = (TextView)findViewById(R.id.tv_main_cal);
		tv_custom_cal = (TextView)findViewById(R.id.tv_custom_cal);
		tv_ding_cal = (TextView)findViewById(R.id.tv_ding_cal);
		taiyi_widget = (Taiyi)findViewById(R.id.taiyi_widget);
		tv_main_num = (TextView)findViewById(R.id.tv_main_num);
	}
	/**
	 * Sizes ll_main to a centered square 90% of the screen width, e.g. a 1080 px wide screen gives
	 * 972 x 972.
	 */
	private void setWidgetSize(){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		display.getMetrics(dm);
		int screenWidthPx = dm.widthPixels;
		LinearLayout.LayoutParams mKuaWidgetParams;
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll_main);
		int w = (int)(screenWidthPx*0.9);
		mKuaWidgetParams = new LinearLayout.LayoutParams(w,w);
		mKuaWidgetParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		linearLayout.setLayoutParams(mKuaWidgetParams);
	}
	/**
	 * Shows a date picker seeded with the current fields. OK writes the picked year, 0-based month
	 * and day back and refreshes the label; cancelling or touching outside leaves the fields
	 * unchanged.
	 */
	private void setDateDialog(){
		LayoutInflater dateInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dateView = dateInflater.inflate(R.layout.datedialog, null);
		final Dialog dialog = new Dialog(TaiyiActivity.this,R.style.MyDialogTheme);
		dialog.setContentView(dateView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		final DatePicker datePicker = (DatePicker) dateView.findViewById(R.id.datepicker);
		datePicker.updateDate(g_year, g_month, g_day);
		Button okButton = (Button) dateView.findViewById(R.id.ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				g_year = datePicker.getYear();
				g_month = datePicker.getMonth();//Month从0开始
				g_day = datePicker.getDayOfMonth();
				dialog.cancel();
				//更新日期显示
				setTvDate(g_year,g_month,g_day);
			}
		});
	}

	/**
	 * 初始化ActionBar
	 * @param menu  传入menu
	 * @return true
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// shareTo is created here and used by onOptionsItemSelected, so share handling depends on
		// this method having run first.
		shareTo = new ShareTo(mContext,"太乙神数");
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mCustomView = mInflater.inflate(R.layout.actionbar,null);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_bg));
		TextView tvTitle = (TextView)mCustomView.findViewById(R.id.tv_title);
		tvTitle.setText("太乙神数");

		View backButton = mCustomView.findViewById(R.id.bntback);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TaiyiActivity.this.finish();
			}
		});
		this.getMenuInflater().inflate(R.menu.kua, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every share item captures the chart as now shown. If the capture fails, false is
		// returned and no share runs.
		Uri uri = shareTo.takeScreenShot(this, "/玄空");
		if(uri == null) {return false;}
		fileScreenShot = shareTo.uri2File(this, uri);
		int id = item.getItemId();
		if (id == R.id.share_time_line){
			shareTo.shareToWechatTimeLine(fileScreenShot);
		}else if(id == R.id.share_friend){
			shareTo.shareToWechatFriend(fileScreenShot);
		}
		else if(id == R.id.share_qq){
			shareTo.shareToQQFriend(fileScreenShot);
		}else if(id == R.id.shareToWeibo){
			shareTo.shareToWeibo(fileScreenShot);
		}else if(id == R.id.shareToAll){
			shareTo.shareToAll(fileScreenShot);
		}else if(id == R.id.saveLocal){
			Toast.makeText(mContext, "截图巳保存到相册", Toast.LENGTH_LONG).show();
		}
		return super.onOptionsItemSelected(item);
	}
	/**
	 * 更新日期显示
	 * @param y 年
	 * @param m 月(从0开始)
	 * @param d 日
	 */
	private void setTvDate(int y,int m,int d){
		// Adds 1 to the 0-based month and zero-pads both parts, so m=8 and d=5 produce "09月05日".
		tv_date.setText(y+"年"+String.format("%02d",(m+1))+"月"+String.format("%02d",d)+"日");
	}
	/**
	 * Writes the year, month and day pillars, the day's 空亡 pair (the branch at getDaySunKhong and
	 * the next one) and the hour pillar into tv_sitio0.
	 */
	private void setPehJiTextView(Lunar lunar,int hour){
		int syst = lunar.getSolarYearStem();
		int symt = lunar.getSolarMonthStem();
		int est = lunar.getDayStemIdx();
		String stemStr = "干支:";
		stemStr += gStemStrings[lunar.getSolarYearStem()];
		stemStr += gBranStrings[lunar.getSolarYearBran()];
		stemStr += " ";
		stemStr += gStemStrings[lunar.getSolarMonthStem()];
		stemStr += gBranStrings[lunar.getSolarMonthBran()];
		stemStr += " ";
		stemStr += gStemStrings[lunar.getDayStemIdx()];
		stemStr += gBranStrings[lunar.getDayBranIdx()];

		int dayKong = lunar.getDaySunKhong();
		stemStr += "("+gBranStrings[dayKong]+gBranStrings[dayKong+1]+")";

		stemStr += " ";
		// The hour stem is the start stem for the day stem plus the branch index, mod 10; e.g. day
		// stem 乙 (start 2) at 午 (6) gives 8, so 壬午.
		int hourst = (startChinaHourInts[lunar.getDayStemIdx()]+hour)%10;
		stemStr += gStemStrings[hourst];
		stemStr += gBranStrings[hour];
		tv_sitio0.setText(stemStr);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.tv_date://弹出时间选择对话框
				setDateDialog();
				break;
			case R.id.btn_start_pai://开始排盘
				// Reads the period from the spinner, so the chart uses the user's current choice
				// rather than the value set in onCreate.
				chinaHour = spinner0.getSelectedItemPosition();
				//生成阳历 时间
				SimpleDateFormat parseD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date;
				Lunar lunar;
				try {
					date = parseD.parse(g_year+"-"+(g_month+1)+"-"+g_day+" "+(chinaHour*2)+":59:59");
					lunar = new Lunar(date,0);
					tv_china_calendar.setText("农历:"+lunar.toString()+" "+gBranStrings[chinaHour]+"时");
					boolean is_yang = true;
					int lunar_jushu,lunar_gz,ding_bran;
					Date d72;//最近一个冬至
					//判断阴阳遁
					int puann = spinnerPua.getSelectedItemPosition();
					if(puann==0){//时计
						setPehJiTextView(lunar,chinaHour);
						//计算阴阳局元会运世
						SolarTermCal sc = new SolarTermCal();
						d72 = sc.getAir(g_year, 12);
						int lunar_year = g_year,lunar_cyc;
						Date djq = sc.getAir(g_year, 6);
						// Yin dun applies when the time falls after the term returned for index 6
						// and no later than d72; otherwise is_yang stays true.
						if(date.getTime()>djq.getTime() && date.getTime()<=d72.getTime()) is_yang = false;
						//日、时干支
						int est_d = lunar.getDayStemIdx();
						int ebt_d = lunar.getDayBranIdx();
						int ebt_h = lunar.getHourBran();
						ding_bran = ebt_h;
						// For a valid stem-branch pair, (branch - stem) mod 12 is even and names
						// the 甲 decade: 0 for 甲子, 10 for 甲戌, 8 for 甲申 and so on.
						int bran = ebt_d - est_d;
						if(bran<0) bran += 12;
						//由日干支求六十甲子序号
						int gz72h = est_d;
						if(bran==10){
							gz72h += 10;
						}else if(bran==8){
							gz72h += 20;
						}else if(bran==6){
							gz72h += 30;
						}else if(bran==4){
							gz72h += 40;
						}else if(bran==2){
							gz72h += 50;
						}else if(bran==0){
							gz72h += 0;
						}else{
							gz72h = 0;
						}
						// Each day has 12 periods, so index 2 at 午 (6) gives (24+7)%72 = 31; a
						// result of 0 is mapped to 72 further down.
						lunar_jushu = (gz72h*12 + ebt_h + 1)%72;//取值范围为0-71
						// After the solstice, the count starts from this year's d72. Before it,
						// the cycle year drops by one and d72 is replaced by the previous year's
						// solstice, so the day difference is counted forward from a solstice.
						if(date.getTime()>d72.getTime()){//当日大于冬至，则是在冬至后的 60 甲子内
							lunar_cyc = lunar_year+29277;
						}else{//当日小于冬至，则仍在 60 甲子内
							lunar_cyc = lunar_year+29277-1;
							d72 = sc.getAir(g_year-1, 12);
						}
						// Truncates the cycle years in days, then multiplies by 12 periods per
						// day; e.g. lunar_cyc 31000 gives 11322517 days and 135870204 periods,
						// which fits in an int.
						int cycDays = (int)(lunar_cyc*365.2425)*12;
						SimpleDateFormat parseD2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// Both dates are set to 00:59:59, so dividing the milliseconds into whole
						// days gives a day count that does not depend on the chosen period.
						Date d1 = parseD2.parse(g_year+"-"+(g_month+1)+"-"+g_day+" 00:59:59");
						Date d2 = parseD2.parse(d72.getYear()+1900+"-"+(d72.getMonth()+1)+"-"+d72.getDate()+" 00:59:59");
						int diff2d1 = (int)((d1.getTime()/(1000*60*60*24)-d2.getTime()/(1000*60*60*24)));
						// Total periods are the cycle periods plus 12 per day since the solstice
						// plus the hour branch plus one.
						lunar_gz = cycDays + (diff2d1*12+ebt_h+1);
					}else{//年计
						// Year count: the year number is offset by a constant, and the 局 is
						// (g_year-1684+1)%72, so 1684 gives 1 and 1755 gives 0, shown as 72;
						// is_yang stays true in this mode.
						lunar_gz = g_year + 10153917;
						lunar_jushu = (g_year-1684+1)%72;//取值范围为0-71
						// Builds a March date in g_year with the chosen day and hour, so the year
						// pillar and ding_bran do not depend on the picked month.
						Date d3 = parseD.parse(g_year+"-3-"+g_day+" "+(chinaHour*2)+":59:59");
						Lunar indLunar = new Lunar(d3,0);
						ding_bran = indLunar.getSolarYearBran();
						String gzYear = gStemStrings[indLunar.getSolarYearStem()] + gBranStrings[indLunar.getSolarYearBran()];
						// Overwrites the date label and the pillar line with year-only text.
						tv_date.setText(g_year+"年");
						tv_sitio0.setText("干支:"+gzYear+" "+g_year+"年");
					}
					// Keeps the 局 number in the range 1-72.
					if(lunar_jushu==0) lunar_jushu =72;

					// Eighteen markers in a fixed order replace the widget's list: eight from
					// getSinArr, three from getDingArr and seven from getKiArr, each paired with
					// its label.
					taiyiDataList = new ArrayList<TaiyiData>();
					//主算，客算，定算
					TaiyiRule taiyiRule = new TaiyiRule();
					int[] tyIdx = taiyiRule.getSinArr(is_yang,lunar_jushu);
					int[] dingIdx = taiyiRule.getDingArr(ding_bran);
					int[] kiIdxs = taiyiRule.getKiArr(lunar_gz,puann);
					taiyiDataList.add(new TaiyiData(tyIdx[0],"太乙"));
					taiyiDataList.add(new TaiyiData(tyIdx[1],"计神"));
					taiyiDataList.add(new TaiyiData(tyIdx[2],"文昌"));
					taiyiDataList.add(new TaiyiData(tyIdx[3],"主将"));
					taiyiDataList.add(new TaiyiData(tyIdx[4],"主参"));
					taiyiDataList.add(new TaiyiData(tyIdx[5],"始击"));
					taiyiDataList.add(new TaiyiData(tyIdx[6],"客将"));
					taiyiDataList.add(new TaiyiData(tyIdx[7],"客参"));
					taiyiDataList.add(new TaiyiData(dingIdx[0],"定目"));
					taiyiDataList.add(new TaiyiData(dingIdx[1],"定将"));
					taiyiDataList.add(new TaiyiData(dingIdx[2],"定参"));
					taiyiDataList.add(new TaiyiData(kiIdxs[0],"君基"));
					taiyiDataList.add(new TaiyiData(kiIdxs[1],"臣基"));
					taiyiDataList.add(new TaiyiData(kiIdxs[2],"民基"));
					taiyiDataList.add(new TaiyiData(kiIdxs[3],"五福"));
					taiyiDataList.add(new TaiyiData(kiIdxs[4],"大游"));
					taiyiDataList.add(new TaiyiData(kiIdxs[5],"小游"));
					taiyiDataList.add(new TaiyiData(kiIdxs[6],"四神"));
					taiyi_widget.setList(taiyiDataList);
					//主算客算定算
					tv_main_num.setText((is_yang ? "阳遁":"阴遁")+":"+lunar_jushu+"局  ");
					// The three sums are read from the same TaiyiRule after the three array calls
					// above.
					String mainSuiNString = "主算:" + taiyiRule.getMainSuiN();
					String customSuiNString = "客算:" + taiyiRule.getCustomSuiN();
					String dingSuiNString = "定算:" + taiyiRule.getDingSuiN();
					tv_main_cal.setText(mainSuiNString + "   " + customSuiNString + "   " + dingSuiNString);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				break;
		}
	}
	/**
	 * On API 23 and above, requests both storage permissions unless the saved flag says they were
	 * already granted; if both are granted but the flag is unsaved, it only saves the flag.
	 */
	void checkRequestPermissions(){
		spInfo = mContext.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		Boolean storePermission = spInfo.getBoolean("storePermission",false);
		if(!storePermission && Build.VERSION.SDK_INT >= 23){
			if (ContextCompat.checkSelfPermission(TaiyiActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED ||ContextCompat.checkSelfPermission(TaiyiActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(TaiyiActivity.this,
						new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						REQUEST_CODE_ADDRESS);
			} else {
				if(!storePermission){//已被授予权限，但返回值未保存
					SharedPreferences.Editor editor = spInfo.edit();
					editor.putBoolean("storePermission",true);
					editor.commit();
				}
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ADDRESS: {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					SharedPreferences.Editor editor = spInfo.edit();
					editor.putBoolean("storePermission",true);
					editor.commit();
				} else {
					Toast.makeText(getApplicationContext(),"存储权限被拒绝",Toast.LENGTH_LONG).show();
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
