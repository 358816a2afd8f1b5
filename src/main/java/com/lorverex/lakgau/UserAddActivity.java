/*
 * Collects a new user's name, sex, birth date and time and a signed time offset, shows a derived
 * real time, and saves the record through the shared DBManager. The offset comes from a longitude
 * (a GPS fix or the map screen's result) or is typed into a dialog. Each of the three dialogs
 * writes its own fields and then calls setDistanceTime, which rebuilds the gr_* real time from the
 * g_* entry, the offset and the RealSunTime correction. The add button checks the form and stores
 * the entered time and the offset in minutes, not the real time.
 */
package com.lorverex.lakgau;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.lorverex.cls.DBManager;
import com.lorverex.cls.GPSManager;
import com.lorverex.cls.User;
import com.lorverex.str.RealSunTime;
import com.lorverex.utility.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UserAddActivity extends Activity implements OnClickListener
{
	Context mContext;
	TextView textView0,textView1,tv_time_distance;
	EditText editText0;
	RadioGroup radioGroup0;
	Spinner spinner0;
	String sexString = null;
	int chinaHour = 0;
	/**
	 * g_* hold the entered time and gr_* the derived real time; months are zero-based as in
	 * DatePicker and Calendar, so g_month 5 is June and every display adds one.
	 */
	int g_year = 2015;
	int g_month = 5;
	int g_day= 5;
	int g_hour = 0;
	int g_min=39;
	/**
	 * gr_* start as fixed defaults, not derived from g_*, and change only when setDistanceTime
	 * runs, so the real-time view shows these until a dialog closes with OK or a longitude sets an
	 * offset.
	 */
	int gr_year = 2015;
	int gr_month = 5;
	int gr_day= 1;
	int gr_hour = 0;
	int gr_min=0;
	
	public final String[] chinaHourStrings = {"子","丑","寅","卯","辰","巳","午","未","申","酉","戌","亥"};
	
	/**
	 * isDistanceFlag is the offset's sign (true adds, false subtracts); distanceHour and
	 * distanceMin hold its unsigned size, and both setDistanceTime and the saved minute count
	 * combine them with the sign.
	 */
	boolean isDistanceFlag = false;
	int distanceHour = 0;
	int distanceMin = 0;
	
	User addUser;
	DBManager dbManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_add);
		mContext = this;
		
		ImageView img_back = (ImageView)findViewById(R.id.back);
		Button btn_add = (Button)findViewById(R.id.btn_add);
		Button btn_gps = (Button)findViewById(R.id.btn_gps);
		Button btn_map = (Button)findViewById(R.id.btn_map);
						
		img_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		btn_gps.setOnClickListener(this);
		btn_map.setOnClickListener(this);
		
		// The instance is the one held in Utility, so the list screen reads the rows registered
		// here.
		dbManager = Utility.dbManager;
		// findView must run before the listener wiring below, which dereferences radioGroup0 and
		// the text views it fills.
		findView();
		
		radioGroup0.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.radioButton0)
                {
                   // 响应用户选择“男”
                	sexString = "男";
                }
                else
                { 
                   // 响应用户去选“女”
                	sexString = "女";
                }

            }
        });
		
		textView0.setOnClickListener(this);
		textView1.setOnClickListener(this);
		tv_time_distance.setOnClickListener(this);
		// Draws the date and time from the g_* defaults; the offset text keeps its layout value
		// until setDistanceTime first runs.
		setDateTime();
	}
	private void findView()
	{
		editText0 = (EditText) this.findViewById(R.id.editText0);
		radioGroup0 = (RadioGroup) this.findViewById(R.id.radioGroup0);
		textView0 = (TextView) this.findViewById(R.id.textView0);
		textView1 = (TextView) this.findViewById(R.id.textView1);
		tv_time_distance = (TextView) this.findViewById(R.id.tv_time_distance);

	}
	private void setDateTime()
	{
		textView0.setText(g_year+"年"+String.format("%02d",(g_month+1))+"月"+String.format("%02d",g_day)+"日");
		textView1.setText(String.format("%02d", g_hour)+"时"+String.format("%02d",g_min)+"分");
		
		TextView tv_real_time = (TextView)this.findViewById(R.id.realTime);
		tv_real_time.setText(gr_year+"年"+(gr_month+1)+"月"+gr_day+"日"+gr_hour+"时"+gr_min+"分");
	}
	/**
	 * Asks GPSManager for a location only when openGPSSettings reports true; a fix returned at
	 * once is toasted and applied, and fixes later delivered to onLocationChanged take the same
	 * path through updateToNewLocation.
	 */
	private void gpsLocation()
	{
		GPSManager gpsManager = new GPSManager(this);
		if(gpsManager.openGPSSettings())
		{
			Location  location = gpsManager.getLocation(new LocationListener()
			{
				
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras)
				{
					
				}
				
				@Override
				public void onProviderEnabled(String provider)
				{
					
				}
				
				@Override
				public void onProviderDisabled(String provider)
				{
					
				}
				
				@Override
				public void onLocationChanged(Location location)
				{
					updateToNewLocation(location);
				}
			});
			if(location!=null)
			{
				Toast.makeText(mContext, "维度:"+location.getLatitude()+"\n经度:"+location.getLongitude(), Toast.LENGTH_SHORT).show();
			}
			// updateToNewLocation ignores null, so having no immediate fix leaves the offset
			// unchanged.
			updateToNewLocation(location);
		}
		else
		{
			Toast.makeText(mContext, "请开启GPS！", Toast.LENGTH_SHORT).show();
			
		}
	}
	private void updateToNewLocation(Location location)
	{
		if(location!=null)
		{
			checkDistanceByLongitude(location.getLongitude());
		}
	}
	/**
	 * Turns a longitude in degrees east into an offset from the 120° meridian at 15° per hour and
	 * 4 minutes per degree. The cast binds before the division, so the hour is the whole degrees
	 * over 15 and the remainder feeds the minutes: 116.4 gives -3.6, flag false, 0 hours and 14
	 * minutes (14.4 truncated); 135.5 gives +1 hour 2 minutes.
	 */
	private void checkDistanceByLongitude(double east)
	{
		east -= 120;
		if(east<0)
		{
			isDistanceFlag = false;
			east *= -1;
		}
		else
		{
			isDistanceFlag = true;
		}
		distanceHour = (int)east/15;
		distanceMin = (int)(east%15 *4);
		setDistanceTime(isDistanceFlag,distanceHour,distanceMin);
	}
	/**
	 * Opens a date picker preset to g_*; only the OK button writes the choice back, while touching
	 * outside just closes the dialog and leaves every field as it was.
	 */
	private void setDateDialog()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.datedialog, null);

		final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		final DatePicker datePicker=(DatePicker)view.findViewById(R.id.datepicker);

		datePicker.updateDate(g_year, g_month, g_day);

		Button bt = (Button)view.findViewById(R.id.ok);
		bt.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				g_year = datePicker.getYear();
				g_month = datePicker.getMonth();
				g_day = datePicker.getDayOfMonth();
				
				// Recomputes gr_* from the picked date with the current offset and correction.
				setDistanceTime(isDistanceFlag,distanceHour,distanceMin);

				dialog.cancel();
				// setDateTime runs after setDistanceTime so the entered date and the recomputed
				// real time are both redrawn.
				setDateTime();
			}
		});

	}
	/**
	 * Reuses the time-dialog layout, with its checkbox shown as the offset's sign and the 24-hour
	 * picker as its size, so a typed offset reaches at most 23 hours 59 minutes either way.
	 */
	private void setTimeDistanceDialog()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.timedialog, null);

		final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		final CheckBox checkbox = (CheckBox)view.findViewById(R.id.cb0);
		checkbox.setVisibility(View.VISIBLE);
		checkbox.setChecked(isDistanceFlag);

		final TimePicker timePicker=(TimePicker)view.findViewById(R.id.timepicker);

		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(distanceHour);
		timePicker.setCurrentMinute(distanceMin);

		Button bt = (Button)view.findViewById(R.id.ok);
		bt.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				distanceHour = timePicker.getCurrentHour();
				distanceMin = timePicker.getCurrentMinute();
				isDistanceFlag = checkbox.isChecked();

				setDistanceTime(isDistanceFlag,distanceHour,distanceMin);
				
				dialog.cancel();
				
				setDateTime();
			}
		});


	}
	/**
	 * Redraws the signed offset text, then turns the offset into signed minutes, adds the
	 * whole-minute correction that RealSunTime gives for the entered month and day, and shifts the
	 * g_* instant by the total to fill gr_*. Example: 12:00 with " - 00时14分" and a correction of 2
	 * gives -12 minutes, so 11:48.
	 */
	private void setDistanceTime(boolean distanceFlag,int hour,int min)
	{
		
		String distanceText;
		if(distanceFlag)
		{
			distanceText = " + ";
		}
		else
		{
			distanceText = " - ";
		}
		distanceText += String.format("%02d", hour)+"时"+String.format("%02d",min)+"分";
		tv_time_distance.setText(distanceText);
		int difMin = hour*60+min;
		if(!distanceFlag)
		{
			difMin = -difMin;
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// If the parse fails, the empty catch leaves gr_* and the real-time view unchanged, though
		// the offset text above is already updated.
		try
		{
			// The month is rebuilt one-based for the pattern; shifting the epoch value and reading
			// it back through Calendar carries a shift across day, month and year boundaries.
			Date curDate = dateFormat.parse(g_year+"-"+(g_month+1)+"-"+g_day+" "+g_hour+":"+g_min);
			
			/**
			 * 得到真太阳时的差值
			 */
			int sunOffset = (int)RealSunTime.getRealSunTime(g_month+1, g_day);
			difMin +=sunOffset;
			curDate = new Date(curDate.getTime()+difMin*60*1000);
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(curDate);
			gr_year = calendar.get(Calendar.YEAR);
			gr_month = calendar.get(Calendar.MONTH);
			gr_day = calendar.get(Calendar.DAY_OF_MONTH);
			gr_hour= calendar.get(Calendar.HOUR_OF_DAY);
			gr_min= calendar.get(Calendar.MINUTE);
			
			TextView tv_real_time = (TextView)this.findViewById(R.id.realTime);
			tv_real_time.setText(gr_year+"年"+(gr_month+1)+"月"+gr_day+"日"+gr_hour+"时"+gr_min+"分");
		}
		catch(ParseException e)
		{
			
		}
	}

	/**
	 * Same flow as the date dialog, applied to g_hour and g_min with a 24-hour picker.
	 */
	private void setTimeDialog()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.timedialog, null);

		final Dialog dialog = new Dialog(this, R.style.MyDialogTheme);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		final TimePicker timePicker=(TimePicker)view.findViewById(R.id.timepicker);

		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(g_hour);
		timePicker.setCurrentMinute(g_min);

		Button bt = (Button)view.findViewById(R.id.ok);
		bt.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				g_hour = timePicker.getCurrentHour();
				g_min = timePicker.getCurrentMinute();
				
				// Like the date dialog, this recomputes gr_* with the current offset and correction.
				setDistanceTime(isDistanceFlag,distanceHour,distanceMin);

				dialog.cancel();
				setDateTime();
			}
		});


	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the map screen opened from onClick; its result carries the picked
		// longitude under "longitude", which sets the offset just as a GPS fix does.
		if((requestCode==0)&&(resultCode==RESULT_OK))
		{
			Bundle bundle = data.getExtras();
			double  longitude = bundle.getDouble("longitude");
			checkDistanceByLongitude(longitude);
		}
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.btn_add:
			String userName = editText0.getText().toString();
			// A name needs 1 to 20 characters; failing this, or any check below, only shows a
			// toast and keeps the screen open.
			if(userName.length()==0||userName.length()>20)
			{
				Toast.makeText(getApplication(), "请输入合理名字", Toast.LENGTH_LONG).show();
				return;
			}
			// sexString stays null until a radio button is checked, so the sex choice is
			// mandatory.
			if(sexString==null)
			{
				Toast.makeText(getApplication(), "请选择性别", Toast.LENGTH_LONG).show();
				return;
			}
			// query returning true means the name is already stored; break leaves the switch with
			// nothing saved, the same outcome as the returns above.
			if(dbManager.query(userName))
			{
				Toast.makeText(getApplication(), "不能同名", Toast.LENGTH_LONG).show();
				break;
			}
			addUser = new User();
			addUser.setUsername(userName);
			addUser.setSex(sexString);
			
			// The stored time is the entered g_* time, zero-padded as yyyy-MM-dd HH:mm, not the
			// derived real time.
			addUser.setTimeString(g_year+"-"+String.format("%02d",g_month+1)+"-"+String.format("%02d",g_day)+" "+String.format("%02d",g_hour)+":"+String.format("%02d",g_min));
			
			// Stored as signed minutes without the RealSunTime correction, so " - 01时30分" becomes
			// -90.
			int distanceLong = distanceHour*60+distanceMin;
			if(!isDistanceFlag)
			{
				distanceLong *= -1;
			}
			addUser.setDistanceMin(distanceLong);
			
			dbManager.register(addUser);
			
			// No result is set; the list screen reloads on its request code whatever the result.
			finish();
			break;
		case R.id.btn_gps:
			gpsLocation();
			break;
		case R.id.btn_map:
			// The map SDK is initialised just before the map screen opens, and request code 0x00
			// is the value onActivityResult checks.
			SDKInitializer.initialize(getApplicationContext());
			startActivityForResult(new Intent(mContext,MapControlActivity.class), 0x00);
			break;
		case R.id.textView0:
			setDateDialog();
			break;
		case R.id.textView1:
			setTimeDialog();
			break;
		case R.id.tv_time_distance:
			setTimeDistanceDialog();
			break;
		}
	}

}
