/*
 * Shows a six-row chart for one date. It takes a six-bit base number and a mask of changing rows
 * from the launching Intent, or, when the "type" extra is "time", derives both from the lunar date
 * and hour of the chosen moment. showKua builds a KuaYi from those two numbers and a Lunar for the
 * day, then fills each row's labels and the base and changed row images from it. The prev and next
 * buttons move the stored moment by two hours and recompute everything. The options menu toggles a
 * saved display flag, shares or saves a screenshot through ShareTo, or opens a text field; gYear
 * to gMin, numBase and changeNguas are the state these paths share.
 */
package com.lorverex.lakgau;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorverex.cls.KuaYi;
import com.lorverex.cls.Lunar;
import com.lorverex.cls.ShareTo;
import com.lorverex.str.RealSunTime;
import com.lorverex.str.StringKua;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles its own button clicks; onCreate must call findView before registering itself as
 * listener, since the buttons are looked up there.
 */
public class KuaActivity extends AppCompatActivity implements View.OnClickListener{


	Button btn_pre;
	Button btn_next;
	/**
	 * Moment being shown; gMonth is zero-based like Calendar.MONTH, which is why every date string
	 * built from it adds one.
	 */
	int gYear;
	int gMonth;
	int gDay;
	int gHour;
	int gMin;

	private TextView tv_date;
	private TextView tv_baseName;
	private TextView tv_pianName;
//	六神排序
	private TextView tv_tshin0;
	private TextView tv_tshin1;
	private TextView tv_tshin2;
	private TextView tv_tshin3;
	private TextView tv_tshin4;
	private TextView tv_tshin5;

	private TextView tv_tsi0;
	private TextView tv_tsi1;
	private TextView tv_tsi2;
	private TextView tv_tsi3;
	private TextView tv_tsi4;
	private TextView tv_tsi5;

	private ImageView iv_bgau0;
	private ImageView iv_bgau1;
	private ImageView iv_bgau2;
	private ImageView iv_bgau3;
	private ImageView iv_bgau4;
	private ImageView iv_bgau5;

	private ImageView iv_pgau0;
	private ImageView iv_pgau1;
	private ImageView iv_pgau2;
	private ImageView iv_pgau3;
	private ImageView iv_pgau4;
	private ImageView iv_pgau5;

	private TextView tv_change0;
	private TextView tv_change1;
	private TextView tv_change2;
	private TextView tv_change3;
	private TextView tv_change4;
	private TextView tv_change5;

	private TextView tv_ptsi0;
	private TextView tv_ptsi1;
	private TextView tv_ptsi2;
	private TextView tv_ptsi3;
	private TextView tv_ptsi4;
	private TextView tv_ptsi5;

	private TextView tv_sin0;
	private TextView tv_sin1;
	private TextView tv_sin2;
	private TextView tv_sin3;
	private TextView tv_sin4;
	private TextView tv_sin5;

	private TextView tv_kai_kua0;

	TextView tv_stem_bran;


//	六甲基数
	private  int numBase = 0;//} 用于 分析日期 显示

	//  六甲偏数
	private int numPian = 0;

	//     生爻 0 1 2……
	private int changeNguas = 0;

	//    长天空
	private int zitKong = 0;

	//    长地支
	private int zitKi = 0;

	/**
	 * findView adds the six row views in order, so index i here is row i in the label loop of
	 * showKua.
	 */
	private ArrayList<TextView> tv_hok = new ArrayList<>();
	EditText editText2;
	/**
	 * Whether base and changed row labels get a prefix from kuaGetKong; read from and written back
	 * to the "displaykong" key of the KUA_SETTING preferences.
	 */
	Boolean isDisplaykong= false;


	KuaYi kuaYi ;

	ShareTo shareTo;
	Lunar lunar;



	Context mContext;
	SharedPreferences spInfo;
	String PREFS_NAME="KUA_SETTING";
	SharedPreferences mySharedPreferences;
	String type;
	boolean shotFlag=false;
	/**
	 * Last screenshot file produced; takeScreenShot leaves it unchanged when no capture is made.
	 */
	File fileScreenShot = null;
	/**
	 * Request code shared by checkRequestPermissions and onRequestPermissionsResult so the result
	 * can be matched to the request.
	 */
	final int REQUEST_CODE_ADDRESS = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kua);
		mContext=this;
//	进入
		Intent intent = getIntent();
		mySharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to false when the preference has never been saved.
		isDisplaykong = mySharedPreferences.getBoolean("displaykong",false);

		type = intent.getStringExtra("type");
		// Intent extras default to zero except the hour, which defaults to 1; numBase and
		// changeNguas are used as given unless the "time" path replaces them.
		numBase= intent.getIntExtra("numBase",0);
		changeNguas= intent.getIntExtra("changeNguas",0);
		int year =  intent.getIntExtra("year",0);
		int month= intent.getIntExtra("month",0);
		int day= intent.getIntExtra("day",0);
		gHour= intent.getIntExtra("hour",1);
		gMin= intent.getIntExtra("min",0);
		gYear= year;
		gMonth= month;
		gDay= day;
		findView();
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
//		分析准确时间
		if("time".equals(type)){
//			设置时间区域可见
			View ll_time = findViewById(R.id.ll_time);
			ll_time.setVisibility(View.VISIBLE);
			// Runs before showKua because it overwrites numBase and changeNguas, which showKua
			// hands to KuaYi.
			timeAnalyse();
		}

		showKua(gYear, gMonth, gDay);
	}

//	拾取时间分析
	void timeAnalyse(){
		// Must run first, since every value below is read from the lunar field it sets.
		setLunar();
		// Shows stem and branch pairs for year, month, day and hour, each looked up by index in
		// Lunar.STEMS and Lunar.BRANS.
		tv_stem_bran.setText(
				Lunar.STEMS[lunar.getYearStemIndex()] + Lunar.BRANS[lunar.getYearBranIndex()] + " "
						+ Lunar.STEMS[lunar.getSolarMonthStem()] + Lunar.BRANS[lunar.getSolarMonthBran()] + " "
						+ Lunar.STEMS[lunar.getDayStemIdx()] + Lunar.BRANS[lunar.getDayBranIdx()] + " "
						+ Lunar.STEMS[lunar.getHourStem()] + Lunar.BRANS[lunar.getHourBran()]
		);
		//		=====================分析时间  开始==================================
//				计算基数
		int siantian3bit[] = {7,3,5,1,6,2,4,0};
		// Year branch index plus one, plus lunar month and lunar day; the hour branch index plus
		// one is added on top for the right half and for the changing row.
		int sumInt = lunar.getYearBranIndex()+1+lunar.getMonth()+lunar.getDay();
		// A remainder of zero maps to 8, so left and right run 1 to 8 and index the table as
		// left-1. For example sumInt 10 with hour branch 3 gives left 2 and right (10+4)%8 = 6, so
		// numBase = (3<<3) + 2 = 26.
		int left= sumInt%8 ==0?8:sumInt%8;
		int right= (sumInt+ lunar.getHourBran()+1)%8 ==0?8:(sumInt+ lunar.getHourBran()+1)%8;
//			动哪几爻
		int change = (sumInt+ lunar.getHourBran()+1)%6 ==0?6:(sumInt+ lunar.getHourBran()+1)%6;
		numBase = (siantian3bit [left-1]<<3) + siantian3bit [right-1];
		// Shift binds looser than subtraction, so this is 1<<(change-1): exactly one bit from 1 to
		// 32 is set, 2 in the example.
		changeNguas = (1<<change-1);
	}

//		分析准确时间
	void setLunar(){
		try {
			// Date string is built from the stored moment with the month made one-based and
			// seconds fixed at 59; on ParseException the lunar field keeps its earlier value.
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
					gYear+"-"+(gMonth+1)+"-"+gDay+ " "+ gHour+":"+gMin+":59"
			);
			// Offset from RealSunTime for this month and day is passed into the Lunar constructor
			// along with the date.
			int sunOffset = (int) RealSunTime.getRealSunTime(gMonth+1,gDay);
			lunar = new Lunar(date,sunOffset);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Redraws the chart from numBase, changeNguas and the given day; base row labels are set
	 * afresh before setSiei appends to them, so repeated calls from the toggle and buttons do not
	 * stack markers.
	 */
	private void showKua(int year,int month,int day) {

		tv_date.setText(year+"年"+(month+1)+"月"  +  day+"日     " );
		// Local Lunar built at a fixed 12:10:59 of the day, separate from the field set by
		// setLunar, so the values below depend on the day and not on the picked hour.
		Lunar lunar = null;
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(year+"-"+(month+1)+"-"+day+" 12:10:59");
			int sunOffset = (int) RealSunTime.getRealSunTime(month+1,day);
			lunar = new Lunar(date,sunOffset);
			kuaYi = new KuaYi(numBase,changeNguas,lunar);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		TextView tv_month = (TextView) findViewById(R.id.tv_month);
		TextView tv_day = (TextView) findViewById(R.id.tv_day);
		TextView tv_sunkong = (TextView) findViewById(R.id.tv_sunkong);
		// Month, day and empty-pair labels index StringKua tables with the numbers KuaYi returns.
		tv_month.setText(StringKua.teitsiString[kuaYi.getMonthInt()]);
		tv_day.setText(StringKua.tianKongString[kuaYi.getDayKongInt()]+StringKua.teitsiString[kuaYi.getDayTsiInt()]);
		int sunkong = kuaYi.getSunkhongInt();
		// Joins two consecutive teitsiString entries starting at the index from getSunkhongInt.
		tv_sunkong.setText(StringKua.teitsiString[sunkong]+StringKua.teitsiString[sunkong+1]);
		tv_baseName.setText(kuaYi.getBaseName());

//		明确指定 六神排序
		int[] tshinArray = kuaYi.getTshinArray();

//		申出的六亲
		String[] hokStr = kuaYi.getHokArray();
//		是否空六亲
		int[] hokFlag = kuaYi.getHokDisplay();

		// For each row flagged 1, the label joins two characters of hokStr[2] starting at 2*i and
		// one character of hokStr[1] at i; row 3 takes hokStr[2] chars 6 to 7 and hokStr[1] char
		// 3. Other rows are cleared.
		for(int i =0;i<6;i++){
			if(hokFlag[i]==1){
				tv_hok.get(i).setText((hokStr[2]).substring(i*2,i*2+2)
						+(hokStr[1]).substring(i,i+1));
			}else{
				tv_hok.get(i).setText("");
			}
		}
//		clearFocus
		editText2 = (EditText)findViewById(R.id.edittext2);
		// editText2 is first bound here, so the editText menu item depends on showKua having run,
		// which onCreate ensures.
		editText2.clearFocus();

		// Each tshinArray value is an index into StringKua.tshin for that row.
		tv_tshin0.setText(StringKua.tshin[tshinArray[0]]);
		tv_tshin1.setText(StringKua.tshin[tshinArray[1]]);
		tv_tshin2.setText(StringKua.tshin[tshinArray[2]]);
		tv_tshin3.setText(StringKua.tshin[tshinArray[3]]);
		tv_tshin4.setText(StringKua.tshin[tshinArray[4]]);
		tv_tshin5.setText(StringKua.tshin[tshinArray[5]]);

//		tsi
		int[] base_tsi = kuaYi.getBaseTsiArray();

		// With the flag on, rows 0 to 2 are prefixed using the low three bits of numBase and rows
		// 3 to 5 using the bits above them; for numBase 26 that is kuaGetKong(0, 2) and
		// kuaGetKong(1, 3).
		if(isDisplaykong) {
			tv_tsi0.setText(StringKua.tianKongString[kuaYi.kuaGetKong(0, numBase & 7)] + StringKua.teitsiString[base_tsi[0]]);
			tv_tsi1.setText(StringKua.tianKongString[kuaYi.kuaGetKong(0, numBase & 7)] + StringKua.teitsiString[base_tsi[1]]);
			tv_tsi2.setText(StringKua.tianKongString[kuaYi.kuaGetKong(0, numBase & 7)] + StringKua.teitsiString[base_tsi[2]]);
			tv_tsi3.setText(StringKua.tianKongString[kuaYi.kuaGetKong(1, numBase >> 3)] + StringKua.teitsiString[base_tsi[3]]);
			tv_tsi4.setText(StringKua.tianKongString[kuaYi.kuaGetKong(1, numBase >> 3)] + StringKua.teitsiString[base_tsi[4]]);
			tv_tsi5.setText(StringKua.tianKongString[kuaYi.kuaGetKong(1, numBase >> 3)] + StringKua.teitsiString[base_tsi[5]]);

		}else{
			tv_tsi0.setText(StringKua.teitsiString[base_tsi[0]]);
			tv_tsi1.setText(StringKua.teitsiString[base_tsi[1]]);
			tv_tsi2.setText(StringKua.teitsiString[base_tsi[2]]);
			tv_tsi3.setText(StringKua.teitsiString[base_tsi[3]]);
			tv_tsi4.setText(StringKua.teitsiString[base_tsi[4]]);
			tv_tsi5.setText(StringKua.teitsiString[base_tsi[5]]);

		}

		// Must follow the setText calls above, because setSiei appends to the texts just set.
		setSiei(kuaYi.getSiei());

		// Bit i of numBase drives image row i; the masked value, such as 16, is passed unchanged
		// and setGauIv only tests it against zero.
		setGauIv(iv_bgau0,(numBase & 1));
		setGauIv(iv_bgau1,(numBase & 2));
		setGauIv(iv_bgau2,(numBase & 4));
		setGauIv(iv_bgau3,(numBase & 8));
		setGauIv(iv_bgau4,(numBase & 16));
		setGauIv(iv_bgau5,(numBase & 32));

		// With no changing rows the changed-chart name, flags, images and labels are not written
		// here, so they keep whatever an earlier call set.
		if(changeNguas!=0) {
			tv_pianName.setText(kuaYi.getPianName());

			int[] changeFlag = kuaYi.getBitChangeArray();

			setChangeFlag(tv_change0, changeFlag[0]);
			setChangeFlag(tv_change1, changeFlag[1]);
			setChangeFlag(tv_change2, changeFlag[2]);
			setChangeFlag(tv_change3, changeFlag[3]);
			setChangeFlag(tv_change4, changeFlag[4]);
			setChangeFlag(tv_change5, changeFlag[5]);

			// numPian comes from KuaYi and is split into the same low and high three bits as
			// numBase below.
			numPian = kuaYi.getPianNum();

			setGauIv(iv_pgau0,(numPian & 1));
			setGauIv(iv_pgau1,(numPian & 2));
			setGauIv(iv_pgau2,(numPian & 4));
			setGauIv(iv_pgau3,(numPian & 8));
			setGauIv(iv_pgau4,(numPian & 16));
			setGauIv(iv_pgau5,(numPian & 32));


			int[] ptsiArray = kuaYi.getPianTsiArray();
//		是否打开黜空
			if(isDisplaykong){
				tv_ptsi0.setText(StringKua.tianKongString[kuaYi.kuaGetKong(0,(numPian & 7))]+StringKua.teitsiString[ptsiArray[0]]);
				tv_ptsi1.setText(StringKua.tianKongString[kuaYi.kuaGetKong(0,(numPian & 7))]+StringKua.teitsiString[ptsiArray[1]]);
				tv_ptsi2.setText(StringKua.tianKongString[kuaYi.kuaGetKong(0,(numPian & 7))]+StringKua.teitsiString[ptsiArray[2]]);
				tv_ptsi3.setText(StringKua.tianKongString[kuaYi.kuaGetKong(1,(numPian >> 3))]+StringKua.teitsiString[ptsiArray[3]]);
				tv_ptsi4.setText(StringKua.tianKongString[kuaYi.kuaGetKong(1,(numPian >> 3))]+StringKua.teitsiString[ptsiArray[4]]);
				tv_ptsi5.setText(StringKua.tianKongString[kuaYi.kuaGetKong(1,(numPian >> 3))]+StringKua.teitsiString[ptsiArray[5]]);
			}else{
				tv_ptsi0.setText(StringKua.teitsiString[ptsiArray[0]]);
				tv_ptsi1.setText(StringKua.teitsiString[ptsiArray[1]]);
				tv_ptsi2.setText(StringKua.teitsiString[ptsiArray[2]]);
				tv_ptsi3.setText(StringKua.teitsiString[ptsiArray[3]]);
				tv_ptsi4.setText(StringKua.teitsiString[ptsiArray[4]]);
				tv_ptsi5.setText(StringKua.teitsiString[ptsiArray[5]]);
			}
		}

		// Each value of getSinArray is an index into StringKua.laksin for that row.
		int[] sin = kuaYi.getSinArray();
		tv_sin0.setText(StringKua.laksin[sin[0]]);
		tv_sin1.setText(StringKua.laksin[sin[1]]);
		tv_sin2.setText(StringKua.laksin[sin[2]]);
		tv_sin3.setText(StringKua.laksin[sin[3]]);
		tv_sin4.setText(StringKua.laksin[sin[4]]);
		tv_sin5.setText(StringKua.laksin[sin[5]]);


		kaiKua();



	}

	private void kaiKua() {
		// Concatenating with "" passes a String, so setText never treats the value as a resource
		// id.
		tv_kai_kua0.setText(""+kuaYi.getSieiHunsik());
	}



	/**
	 * Must run before anything touches the view fields; onCreate calls it before setting listeners
	 * and before showKua.
	 */
	private void findView() {

		tv_date =(TextView) findViewById(R.id.tv_date);
		tv_baseName =(TextView) findViewById(R.id.tv_basename);
		tv_pianName =(TextView) findViewById(R.id.tv_pianname);
//		add six  hok

		tv_hok.add((TextView) findViewById(R.id.tv_hok0));
		tv_hok.add((TextView) findViewById(R.id.tv_hok1));
		tv_hok.add((TextView) findViewById(R.id.tv_hok2));
		tv_hok.add((TextView) findViewById(R.id.tv_hok3));
		tv_hok.add((TextView) findViewById(R.id.tv_hok4));
		tv_hok.add((TextView) findViewById(R.id.tv_hok5));
//		六神排序 6条
		tv_tshin0 =(TextView) findViewById(R.id.tv_tshin0);
		tv_tshin1 =(TextView) findViewById(R.id.tv_tshin1);
		tv_tshin2 =(TextView) findViewById(R.id.tv_tshin2);
		tv_tshin3 =(TextView) findViewById(R.id.tv_tshin3);
		tv_tshin4 =(TextView) findViewById(R.id.tv_tshin4);
		tv_tshin5=(TextView) findViewById(R.id.tv_tshin5);
//		基数六地支
		tv_tsi0 =(TextView) findViewById(R.id.tv_tsi0);
		tv_tsi1 =(TextView) findViewById(R.id.tv_tsi1);
		tv_tsi2 =(TextView) findViewById(R.id.tv_tsi2);
		tv_tsi3 =(TextView) findViewById(R.id.tv_tsi3);
		tv_tsi4 =(TextView) findViewById(R.id.tv_tsi4);
		tv_tsi5 =(TextView) findViewById(R.id.tv_tsi5);
//		基数六爻 6条
		iv_bgau0=(ImageView) findViewById(R.id.iv_bgau0);
		iv_bgau1=(ImageView) findViewById(R.id.iv_bgau1);
		iv_bgau2=(ImageView) findViewById(R.id.iv_bgau2);
		iv_bgau3=(ImageView) findViewById(R.id.iv_bgau3);
		iv_bgau4=(ImageView) findViewById(R.id.iv_bgau4);
		iv_bgau5=(ImageView) findViewById(R.id.iv_bgau5);
		//偏数六爻 6条
		iv_pgau0=(ImageView) findViewById(R.id.iv_pgau0);
		iv_pgau1=(ImageView) findViewById(R.id.iv_pgau1);
		iv_pgau2=(ImageView) findViewById(R.id.iv_pgau2);
		iv_pgau3=(ImageView) findViewById(R.id.iv_pgau3);
		iv_pgau4=(ImageView) findViewById(R.id.iv_pgau4);
		iv_pgau5=(ImageView) findViewById(R.id.iv_pgau5);
//          变象
		tv_change0=(TextView) findViewById(R.id.tv_change0);
		tv_change1=(TextView) findViewById(R.id.tv_change1);
		tv_change2=(TextView) findViewById(R.id.tv_change2);
		tv_change3=(TextView) findViewById(R.id.tv_change3);
		tv_change4=(TextView) findViewById(R.id.tv_change4);
		tv_change5=(TextView) findViewById(R.id.tv_change5);
//				偏数六地支
		tv_ptsi0 =(TextView) findViewById(R.id.tv_ptsi0);
		tv_ptsi1 =(TextView) findViewById(R.id.tv_ptsi1);
		tv_ptsi2 =(TextView) findViewById(R.id.tv_ptsi2);
		tv_ptsi3 =(TextView) findViewById(R.id.tv_ptsi3);
		tv_ptsi4 =(TextView) findViewById(R.id.tv_ptsi4);
		tv_ptsi5 =(TextView) findViewById(R.id.tv_ptsi5);
//		六星
		tv_sin0 =(TextView) findViewById(R.id.tv_sin0);
		tv_sin1 =(TextView) findViewById(R.id.tv_sin1);
		tv_sin2 =(TextView) findViewById(R.id.tv_sin2);
		tv_sin3 =(TextView) findViewById(R.id.tv_sin3);
		tv_sin4 =(TextView) findViewById(R.id.tv_sin4);
		tv_sin5 =(TextView) findViewById(R.id.tv_sin5);

//		开口诀
		tv_kai_kua0=(TextView) findViewById(R.id.tv_kai_kua0);

		tv_stem_bran = (TextView) findViewById(R.id.tv_stem_bran);
		btn_pre = (Button) findViewById(R.id.btn_pre);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	/**
	 * Appends 世 to row siei and 应 to row (siei+3)%6, so 4 marks rows 4 and 1; values outside 0 to
	 * 5 add nothing, and only base rows get markers.
	 */
	private void setSiei(int siei) {
		switch (siei){
			case 0:
				tv_tsi0.append("世");
				tv_tsi3.append("应");
				break;
			case 1:
				tv_tsi1.append("世");
				tv_tsi4.append("应");
				break;
			case 2:
				tv_tsi2.append("世");
				tv_tsi5.append("应");
				break;
			case 3:
				tv_tsi3.append("世");
				tv_tsi0.append("应");
				break;
			case 4:
				tv_tsi4.append("世");
				tv_tsi1.append("应");
				break;
			case 5:
				tv_tsi5.append("世");
				tv_tsi2.append("应");
				break;
			default:
				break;
		}

	}

	/**
	 * Any nonzero value shows the checked image, zero the unchecked one.
	 */
	private void setGauIv(ImageView iv , int numBit){
		if(numBit == 0){
			iv.setImageResource(R.drawable.chip_uncheck);
		}else{
			iv.setImageResource(R.drawable.chip_checked);
		}
	}

	/**
	 * 1 shows O, 2 shows X, any other value clears the label.
	 */
	private void setChangeFlag(TextView tvChange,int flag){
		if(flag==1){
			tvChange.setText("O");
		}else if(flag==2){
			tvChange.setText("X");
		}else{
			tvChange.setText("");
		}

	}

//	actionbar 开始
@Override
public boolean onCreateOptionsMenu(Menu menu) {

//开启 ActionBar
	shareTo= new ShareTo(mContext,"六爻玄空");
	// shareTo is created just above in this method, so the share and save items rely on the menu
	// having been built first.
	ActionBar actionBar = getSupportActionBar();
	actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View mCustomView = mInflater.inflate(R.layout.actionbar, null);
	actionBar.setCustomView(mCustomView);
	actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_bg));

	// The custom bar's back button closes this activity.
	mCustomView.findViewById(R.id.bntback).setOnClickListener(new View.OnClickListener() {
			@Override
		public void onClick(View v) {
				finish();
		}
		});
	MenuInflater inflater = getMenuInflater();
	inflater.inflate(R.menu.kuaedit, menu);

	return true;
}

	private boolean takeScreenShot(){
		// Captures the chart as now drawn, so every share sends the current chart. Returns false
		// only when no capture was produced.
		Uri uriScreenShot = shareTo.takeScreenShot(this, "/六爻");
		if(uriScreenShot!=null){
			// The Uri is turned into a File kept in fileScreenShot, which the share branches then
			// pass to ShareTo.
			fileScreenShot= shareTo.uri2File(this,uriScreenShot);

		}else{
			return  false;
		}
		return  true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// 参数item为被选取项目的参考
		int itemId = item.getItemId();

		// Each share branch captures first so the file matches the chart now on screen; the QQ
		// branch and saveLocal act only when the capture succeeded.
		if (itemId == R.id.share_time_line) {
			takeScreenShot();
			shareTo.shareToWechatTimeLine(fileScreenShot);

		} else if (itemId == R.id.share_friend) {
			takeScreenShot();
			shareTo.shareToWechatFriend(fileScreenShot);
		} else if (itemId == R.id.share_qq) {
			if (takeScreenShot()){
				System.out.println("!!!!!!!!!!!file has:"+fileScreenShot);
				shareTo.shareToQQFriend(fileScreenShot);
			}else{
				System.out.println("file null null");
			}

		} else if (itemId == R.id.shareToWeibo) {
			takeScreenShot();
			shareTo.shareToWeibo(fileScreenShot);

		} else if (itemId == R.id.shareToAll) {
			takeScreenShot();
			shareTo.shareToAll(fileScreenShot);
		} else if (itemId == R.id.displayKong) {
			// The new value is saved with commit, which writes synchronously, before showKua
			// redraws the labels with or without prefixes.
			isDisplaykong = !isDisplaykong;

//			保存
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putBoolean("displaykong", isDisplaykong);
			editor.commit();

			showKua(gYear, gMonth, gDay);
		}else if (itemId == R.id.saveLocal) {
			if (takeScreenShot()) {
				Toast.makeText(mContext, "截图巳保存到相册", Toast.LENGTH_LONG).show();
			}
		}
		else if (itemId == R.id.editText) {
			// Reveals the hidden text area, gives it focus and asks the input method to show the
			// keyboard for it.
			LinearLayout ll_text2 = (LinearLayout) findViewById(R.id.ll_text2);
			ll_text2.setVisibility(View.VISIBLE);
//			设置焦点为输入框
			editText2.requestFocus();


			InputMethodManager imm = (InputMethodManager) editText2.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText2, 0);


		}
		// Every item, including those handled above, is also passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	//	actionbar 结束


	void checkRequestPermissions(){
//		检查 存储读取权限
		spInfo=mContext.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		// Once both storage permissions are recorded as granted, all checks are skipped; below API
		// 23 nothing is checked or stored. spInfo is assigned only here, and
		// onRequestPermissionsResult writes through it, so this must run before a result arrives.
		Boolean storePermission=spInfo.getBoolean("storePermission",false);
		if(!storePermission){
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
				if ((ContextCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)
						&& (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)) {
//动态读写权限 增加
					if(!storePermission){
						SharedPreferences.Editor editor=spInfo.edit();
						editor.putBoolean("storePermission", true);
						editor.commit();
					}
				} else {
					// Both permissions are requested together under REQUEST_CODE_ADDRESS; the
					// answer arrives in onRequestPermissionsResult.
					ActivityCompat.requestPermissions(this, new String[]{
							Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE
					}, REQUEST_CODE_ADDRESS);
				}
			}
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ADDRESS:
//				当请求被允许的时候 grantResults 非空
				if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					SharedPreferences.Editor editor=spInfo.edit();
					editor.putBoolean("storePermission", true);
					editor.commit();
				} else {
					// Permission Denied
					Toast.makeText(getApplicationContext(), "存储权限被拒绝",  Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onClick(View v) {
		// Both buttons move the stored moment by two hours through Calendar, which carries over
		// days, months and years: 31 December 23:30 plus two hours becomes 1 January 01:30 of the
		// next year.
		int id = v.getId();
		if (id == R.id.btn_next) {
				Calendar cNext= Calendar.getInstance();
				cNext.set(gYear,gMonth,gDay,gHour,gMin);
				cNext.add(Calendar.HOUR_OF_DAY,+2);
				gYear= cNext.get(Calendar.YEAR);
				gMonth= cNext.get(Calendar.MONTH);
				gDay= cNext.get(Calendar.DAY_OF_MONTH);
				gHour= cNext.get(Calendar.HOUR_OF_DAY);
				gMin= cNext.get(Calendar.MINUTE);
				// Recomputes numBase and changeNguas from the new moment whatever the launch type
				// was, and must precede showKua for the same reason as in onCreate.
				timeAnalyse();
				showKua(gYear,gMonth,gDay);
		} else if (id == R.id.btn_pre) {
				Calendar cPre= Calendar.getInstance();
				cPre.set(gYear,gMonth,gDay,gHour,gMin);
				cPre.add(Calendar.HOUR_OF_DAY,-2);
				gYear= cPre.get(Calendar.YEAR);
				gMonth= cPre.get(Calendar.MONTH);
				gDay= cPre.get(Calendar.DAY_OF_MONTH);
				gHour= cPre.get(Calendar.HOUR_OF_DAY);
				gMin= cPre.get(Calendar.MINUTE);
				timeAnalyse();
				showKua(gYear,gMonth,gDay);
		}
	}
}
