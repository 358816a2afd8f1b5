/*
 * Turns a picked date and time into a time-based hexagram and opens KuaActivity with it. onClick
 * adds the year-branch number from getYearTsiSiau to the lunar month and day and takes the upper
 * trigram from that sum mod 8. It then adds the hour number from getSiTsiSiau to get the lower
 * trigram (mod 8) and the moving line (mod 6). The packed hexagram is passed with the raw date
 * fields as intent extras.
 */
package com.lorverex.lakgau;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.lorverex.cls.Lunar;
import com.lorverex.cls.SolarTermCal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeKuaActivity extends Activity implements View.OnClickListener{
	DatePicker datePicker;
	TimePicker timePicker;
	String[] siantianString = {"","乾","兑","离","震","巽","坎","艮","坤"};
	/**
	 * Gives the 3-bit code for each trigram number 1-8; index 0 repeats 坤 (0) because a remainder
	 * of 0 stands for 8.
	 */
	int[] siantian3bit = {0,7,3,5,1,6,2,4,0};
	int baseNum = 0;//高三位为上卦，低三位为下卦
	int changeNum = 0;//变爻位掩码
	int g_year=1970,g_month=0,g_day=1,g_hour=0,g_min=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timekua);
		datePicker = (DatePicker)findViewById(R.id.datepicker);
		timePicker = (TimePicker)findViewById(R.id.timepicker);
		ImageView ivBack = (ImageView) findViewById(R.id.back);
		Button btnPai = (Button) findViewById(R.id.btn_start_pai);
		
		ivBack.setOnClickListener(this);
		btnPai.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.back://返回
				finish();
				break;
			case R.id.btn_start_pai://开始排盘
				g_year = datePicker.getYear();
				g_month = datePicker.getMonth();
				g_day = datePicker.getDayOfMonth();
				g_hour = timePicker.getCurrentHour();
				g_min = timePicker.getCurrentMinute();
				long curTime = 0;
				SimpleDateFormat parseD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//日期类型格式化
				try {
					Date date = parseD.parse(g_year+"-"+(g_month+1)+"-"+g_day+" "+g_hour+":"+g_min+":"+59);
					curTime = date.getTime();//日期类转换成时间日期格式(毫秒数)
					Lunar lunar = new Lunar(date,0);
					int yearTsi = getYearTsiSiau(g_year,g_month,g_day);
					int sum = yearTsi+lunar.getMonth()+lunar.getDay();
					int upper = sum%8;//上卦
					// Example: a sum of 10 with hour number 7 gives upper 2 (兑, code 3) and lower
					// 17%8=1 (乾, code 7), so baseNum is 3*8+7=31, and the moving line is 17%6=5.
					int lower = (sum+getSiTsiSiau(g_hour, g_min))%8;//下卦
					int moving = (sum+getSiTsiSiau(g_hour, g_min))%6;//变爻
					baseNum = siantian3bit[upper]*8 + siantian3bit[lower];
					// A moving line of 1-5 sets bit moving-1, and a remainder of 0 means the sixth
					// line, bit 5 (32); a moving line of 5 gives 16.
					changeNum = (moving-1)==-1?32:(1 << (moving-1));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.setClass(this, KuaActivity.class);
				intent.putExtra("numBase", baseNum);
				intent.putExtra("changeNguas", changeNum);
				intent.putExtra("type","time");
				intent.putExtra("year", g_year);
				intent.putExtra("month", g_month);
				intent.putExtra("day", g_day);
				intent.putExtra("hour", g_hour);
				intent.putExtra("min", g_min);
				intent.putExtra("from", "time");
				intent.putExtra("time",curTime);
				startActivity(intent);
				break;
		}
	}
	/**
	 * 计算年支数，子为一，丑为二，以此类推；二月节气日前算上一年
	 * @param year 年
	 * @param month 月(从0开始)
	 * @param day 日
	 * @return 年支数 1-12
	 */
	private int getYearTsiSiau(int year, int month, int day) throws ParseException {
		SolarTermCal solarTermCal = new SolarTermCal();
		Date termDate = solarTermCal.getTerm(year, month+1);//取得该月节气日期
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(termDate);
		// 1900 counts as 1 (子), repeating every 12 years. January, and February before its term
		// day, belong to the previous year, so the count wraps from 1 to 12.
		int idx = (year-1900)%12+1;
		if((month == 1 && day< calendar.get(Calendar.DAY_OF_MONTH)) || month == 0 )
			idx = idx-1==0?12:idx-1;
		return idx;
	}
	/**
	 * 计算时辰地支 0点判定为子时 1-2时丑
	 * @param hour 小时
	 * @param minute 分钟
	 * @return 时辰数 1-12
	 */
	private int getSiTsiSiau(int hour, int minute){
		// The minute is not read, and hours outside 0-23 keep the value 1.
		int s = 1;
		switch (hour) {
			case 23:case 0:s=1;break;
			case 1: case 2:s=2;break;//丑时数为2
			case 3: case 4:s=3;break;//寅时
			case 5: case 6:s=4;break;
			case 7: case 8:s=5;break;
			case 9:case 10:s=6;break;
			case 11:case 12:s=7;break;
			case 13:case 14:s=8;break;
			case 15:case 16:s=9;break;
			case 17:case 18:s=10;break;
			case 19:case 20:s=11;break;
			case 21:case 22:s=12;break;
		}
		return s;
	}
}
