/*
 * Collects a birth date, a two-hour slot and a sex, prefilling them from Utility.curUser, and on
 * the start button draws a 紫微斗数 chart. The date fields, chinaHour and sex are shared state: the
 * date dialog and the spinners write them, and onClick reads them. onClick builds a timestamp from
 * them, passes it to TsubiRule to fill the twelve TsuBiKong palaces, and passes it to Lunar for
 * the four-pillar rows. It then fills the 大运 row, which reads the month pillar that fillSitioTable
 * has just stored in sitioTable. Sharing from the menu always takes a screenshot before sharing
 * it.
 */
package com.lorverex.lakgau;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lorverex.cls.TsubiRule;
import com.lorverex.utility.Utility;
import com.lorverex.widget.TsuBiKong;
import com.lorverex.widget.calendar.DialogGLC;
import com.lorverex.widget.calendar.GregorianLunarCalendarView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TsubiActivity extends AppCompatActivity implements OnClickListener {
    Context mContext;

    SharedPreferences spInfo;
    TextView tv_date;
    DialogGLC mDialog;
    /**
     * g_month is zero-based like Calendar.MONTH, and the defaults stay if reading the user's time
     * fails. chinaHour is an index from 0 to 11 into chinaHourStrings and gBranStrings, and sex is
     * 0 for 男 and 1 for 女, matching the spinner positions.
     */
    int g_year = 1988, g_month = 9, g_day = 10, chinaHour = 0, sex = 0;

    Spinner spinner0;  // 时辰
    Spinner spinner1;  // 性别
    /**
     * Position i is the two-hour slot whose branch is gBranStrings[i], so a spinner position can
     * serve directly as a branch index.
     */
    private static final String[] chinaHourStrings = {"(23- 0 )子", "( 1 - 2 )丑", "( 3 - 4 )寅", "( 5 - 6 )卯",
            "( 7 - 8 )辰", "( 9 -10)巳", "(11-12)午", "(13-14)未", "(15-16)申", "(17-18)酉", "(19-20)戌", "(21-22)亥"};
    private static final String[] sexStrings = {"男", "女"};
    Button btn_start_pai;
    // 0 年干支, 1 月干支, 2 日干支, 3 时干支
    public int[][] sitioTable = {{0, 0}, {1, 1}, {2, 2}, {3, 3}};
    // 大运: 0 天干, 1 地支, 2 起运岁数
    public int[][] tuaunTable = {{0, 0, 1}, {1, 1, 11}, {2, 2, 21}, {3, 3, 31}, {4, 4, 41}, {5, 5, 51}};
    public final int[][] dungan = {{2, 3, 2, 3, 4, 5, 6, 7, 8, 9, 0, 1}, {4, 5, 4, 5, 6, 7, 8, 9, 0, 1, 2, 3},
            {6, 7, 6, 7, 8, 9, 0, 1, 2, 3, 4, 5}, {8, 9, 8, 9, 0, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9}};

    /**
     * Indexed by day stem from 0 to 9, this gives the stem index of that day's 子 hour; the pattern
     * repeats every five stems, so stems 0 and 5 both start at 甲.
     */
    private int[] startChinaHourInts = {0, 2, 4, 6, 8, 0, 2, 4, 6, 8};   //起始时辰
    public final String[] gStemStrings = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    public final String[] gBranStrings = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    /**
     * Filled by index 0 to 11 in findView and redrawn together in onClick, so findView must run
     * before the start button can be used.
     */
    TsuBiKong[] kong_array = new TsuBiKong[12];
    TextView tv_china_calendar, tv_miakiong, tv_sitio0, tv_sitio1;
    TextView tv_un0, tv_un1, tv_un2, tv_tuaun;

    File fileScreenShot = null;
    ShareTo shareTo;

    /**
     * Passed with the permission request and matched again in onRequestPermissionsResult.
     */
    final int REQUEST_CODE_ADDRESS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tsubi);
        mContext = this;
        findView();
        // Runs after setContentView because it looks up ll_main in the inflated layout.
        setWidgetSize();
        tv_date = (TextView) findViewById(R.id.tv_date);
        btn_start_pai = (Button) findViewById(R.id.btn_start_pai);
        btn_start_pai.setOnClickListener(this);

        tv_date.setOnClickListener(this);

        try {
            Calendar occurCal = Utility.curUser.localToCalendar();
            g_year = occurCal.get(Calendar.YEAR);
            g_month = occurCal.get(Calendar.MONTH);
            g_day = occurCal.get(Calendar.DATE);
            int hour = occurCal.get(Calendar.HOUR_OF_DAY);
            // 子 begins at 23:00, so 23 maps to 0, and every other hour maps to (hour+1)/2: 0→0,
            // 1→1, 2→1, 13→7 (未), 22→11 (亥), matching chinaHourStrings.
            chinaHour = (hour == 23) ? 0 : (hour + 1) / 2;
            // A ParseException from localToCalendar skips this block, so the defaults from the
            // field declarations remain.
            if (Utility.curUser.getSex().equals("女")) sex = 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }


        ArrayAdapter<String> adapter0 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, chinaHourStrings);
        // 设置下拉列表的风格
        adapter0.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        spinner0 = (Spinner) findViewById(R.id.spinner0);
        spinner0.setAdapter(adapter0);
        // This only preselects the spinner; the chosen slot is read into chinaHour when the start
        // button is tapped.
        spinner0.setSelection(chinaHour);


        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sexStrings);
        // 设置下拉列表的风格
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        spinner1.setAdapter(adapter1);
        spinner1.setSelection(sex);

        setTvDate(g_year, g_month, g_day);
    }

    private void findView() {

        kong_array[0] = (TsuBiKong) findViewById(R.id.kong_0);
        kong_array[1] = (TsuBiKong) findViewById(R.id.kong_1);
        kong_array[2] = (TsuBiKong) findViewById(R.id.kong_2);
        kong_array[3] = (TsuBiKong) findViewById(R.id.kong_3);

        kong_array[4] = (TsuBiKong) findViewById(R.id.kong_4);
        kong_array[5] = (TsuBiKong) findViewById(R.id.kong_5);
        kong_array[6] = (TsuBiKong) findViewById(R.id.kong_6);
        kong_array[7] = (TsuBiKong) findViewById(R.id.kong_7);

        kong_array[8] = (TsuBiKong) findViewById(R.id.kong_8);
        kong_array[9] = (TsuBiKong) findViewById(R.id.kong_9);
        kong_array[10] = (TsuBiKong) findViewById(R.id.kong_10);
        kong_array[11] = (TsuBiKong) findViewById(R.id.kong_11);
        tv_china_calendar = (TextView) findViewById(R.id.tv_china_calendar);
        tv_miakiong = (TextView) findViewById(R.id.tv_miakiong);

        tv_sitio0 = (TextView) findViewById(R.id.tv_sitio0);
        tv_sitio1 = (TextView) findViewById(R.id.tv_sitio1);

        tv_un0 = (TextView) findViewById(R.id.tv_un0);
        tv_un1 = (TextView) findViewById(R.id.tv_un1);
        tv_un2 = (TextView) findViewById(R.id.tv_un2);
        tv_tuaun = (TextView) findViewById(R.id.tv_tuaun);
    }

    private void setWidgetSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;

        LinearLayout llMain = (LinearLayout) findViewById(R.id.ll_main);

        LinearLayout.LayoutParams paramsMain;
        // The main layout is a square 90% of the screen width on each side, so the twelve palaces
        // keep equal proportions.
        paramsMain = new LinearLayout.LayoutParams((int) (0.9 * screenWidth), (int) (0.9 * screenWidth));
        paramsMain.gravity = Gravity.CENTER;
        llMain.setLayoutParams(paramsMain);

    }


    /**
     * Shows a plain DatePicker dialog; OK copies the picked date into the shared fields and
     * refreshes the label, but the chart is redrawn only by the start button.
     */
    private void setDateDialog() {

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        final View pwDialog = layoutInflater.inflate(R.layout.datedialog, null);
        final Dialog dlg = new Dialog(TsubiActivity.this, R.style.MyDialogTheme);
        dlg.setContentView(pwDialog);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        final DatePicker datePicker = (DatePicker) pwDialog.findViewById(R.id.datepicker);
        // DatePicker months are zero-based too, so g_month can be passed straight through.
        datePicker.updateDate(g_year, g_month, g_day);


        Button ok = (Button) pwDialog.findViewById(R.id.ok);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                g_year = datePicker.getYear();
                g_month = datePicker.getMonth();
                g_day = datePicker.getDayOfMonth();

                dlg.cancel();
                setTvDate(g_year, g_month, g_day);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // shareTo is assigned only here, and onOptionsItemSelected dereferences it.
        shareTo = new ShareTo(mContext, "紫微斗数");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(R.layout.actionbar, null);
        actionBar.setCustomView(v);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_bg));
        TextView tv = (TextView) v.findViewById(R.id.tv_title);
        tv.setText("紫微斗数");
        View listener_view = v.findViewById(R.id.bntback);
        listener_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getMenuInflater().inflate(R.menu.kua, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 截图
        Uri uri = shareTo.takeScreenShot(this, "/玄空");
        // The screenshot is taken for every item, including saveLocal, before the item is handled;
        // if it fails, nothing is shared and the event is reported as not handled.
        if (uri == null) return false;
        fileScreenShot = shareTo.uri2File(this, uri);

        switch (item.getItemId()) {
            case R.id.share_time_line:
                shareTo.shareToWechatTimeLine(fileScreenShot);
                break;
            case R.id.share_friend:
                shareTo.shareToWechatFriend(fileScreenShot);
                break;
            case R.id.share_qq:
                shareTo.shareToQQFriend(fileScreenShot);
                break;
            case R.id.shareToWeibo:
                shareTo.shareToWeibo(fileScreenShot);
                break;
            case R.id.shareToAll:
                shareTo.shareToAll(fileScreenShot);
                break;
            case R.id.saveLocal:
                Toast.makeText(mContext, "截图巳保存到相册", Toast.LENGTH_LONG).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds 1 to the zero-based month and pads month and day, e.g. (1988, 9, 10) gives
     * "1988年10月10日".
     */
    private void setTvDate(int year, int month, int day) {
        String date_str = year + "年"
                + String.format("%02d", month + 1)
                + "月" + String.format("%02d", day) + "日";
        tv_date.setText(date_str);
    }

    /**
     * Works out whether the ten-year cycles run forward or backward and at what age they start,
     * then writes six stem, branch and age columns. It needs sitioTable[1] to hold the current
     * month pillar already.
     */
    private void fillTuaUn() throws ParseException {
        tv_tuaun.setText("大运: ");
        SolarTermCal stc = new SolarTermCal();
        // The neighbouring months wrap across years: g_month 0 gives a previous month of 11 in
        // g_year-1, and g_month 11 gives a next month of 0 in g_year+1.
        int preYear = g_year, preMonth = g_month - 1, nextYear = g_year, nextMonth = g_month + 1;
        if (preMonth < 0) {
            preMonth = 11;
            preYear = preYear - 1;
        }
        if (nextMonth > 11) {
            nextMonth = 0;
            nextYear = nextYear + 1;
        }
        // getTerm takes a 1-based month, hence the +1 on each zero-based month.
        Date preDay = stc.getTerm(preYear, preMonth + 1);
        Date curDay = stc.getTerm(g_year, g_month + 1);
        Date nextDay = stc.getTerm(nextYear, nextMonth + 1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The time is placed at minute 59 of the slot's even hour, e.g. chinaHour 6 gives
        // 12:59:59. onClick builds the same string, so both work from the same moment.
        String time_str = g_year + "-" + (g_month + 1) + "-" + g_day + " " + (2 * chinaHour) + ":59:59";
        Date curTime = sdf.parse(time_str);
        Calendar cal = Calendar.getInstance();
        cal.setTime(curDay);
        int term_day = cal.get(Calendar.DATE);
        int age = 0;
        int startOfMonthStem = sitioTable[1][0];
        int startOfMonthBran = sitioTable[1][1];
        // 阳男阴女顺排

        if ((g_year + sex) % 2 == 0) {
            if (curTime.getTime() < curDay.getTime()) {
                // Before this month's term, the count is the day-of-month difference, e.g. term on
                // the 8th and birth on the 5th gives 3.
                age = term_day - g_day;
            } else {
                // After the term, the count is the number of whole days to next month's term;
                // integer division drops any part day.
                age = (int) ((nextDay.getTime() - curTime.getTime()) / (1000 * 60 * 60 * 24));
            }
            for (int i = 0; i < 6; i++) {
                // Wraps the base once so start+i+1 stays within 0–9. For example, with month stem
                // 8: i=0 gives 9; at i=1, 10 > 9 sets the base to -2, giving 0 (甲); i=2 then gives
                // 1. Branches wrap the same way within 0–11.
                if (startOfMonthStem + i + 1 > 9) startOfMonthStem -= 10;
                if (startOfMonthBran + i + 1 > 11) startOfMonthBran -= 12;
                tuaunTable[i][0] = startOfMonthStem + i + 1;
                tuaunTable[i][1] = startOfMonthBran + i + 1;
            }
        } else {     // 阴男阳女逆排
            if (curTime.getTime() > curDay.getTime()) {
                age = g_day - term_day;
            } else {
                // Counting backward, the whole days since the previous month's term are used,
                // again truncated.
                age = (int) ((curTime.getTime() - preDay.getTime()) / (1000 * 60 * 60 * 24));
            }
            for (int i = 0; i < 6; i++) {
                // This mirrors the forward case. For example, with month stem 1: i=0 gives 0; at
                // i=1, -1 < 0 sets the base to 11, giving 9 (癸).
                if (startOfMonthStem - i - 1 < 0) startOfMonthStem += 10;
                if (startOfMonthBran - i - 1 < 0) startOfMonthBran += 12;
                tuaunTable[i][0] = startOfMonthStem - i - 1;
                tuaunTable[i][1] = startOfMonthBran - i - 1;
            }
        }
        String tuaunTableStrings0 = "", tuaunTableStrings1 = "";
        for (int i = 0; i < 6; i++) {
            // Every three days counts as one year, and each later cycle starts ten years on; e.g.
            // age 14 gives 4, 14, 24, 34, 44, 54.
            tuaunTable[i][2] = (age / 3) + i * 10;
            tuaunTableStrings0 += gStemStrings[tuaunTable[i][0]] + "   ";
            tuaunTableStrings1 += gBranStrings[tuaunTable[i][1]] + "   ";
        }

        // Only the first age is zero-padded, so "04" takes two characters like the later two-digit
        // ages, and the uneven spacing keeps the numbers under the stem and branch columns.
        String tuaunTableStrings2 = String.format("%02d", tuaunTable[0][2]) + "  ";
        tuaunTableStrings2 += tuaunTable[1][2] + "   ";
        tuaunTableStrings2 += tuaunTable[2][2] + "   ";
        tuaunTableStrings2 += tuaunTable[3][2] + "  ";
        tuaunTableStrings2 += tuaunTable[4][2] + "   ";
        tuaunTableStrings2 += tuaunTable[5][2];

        tv_un0.setText(tuaunTableStrings0);
        tv_un1.setText(tuaunTableStrings1);
        tv_un2.setText(tuaunTableStrings2);

    }

    /**
     * Rows 0 to 3 hold the year, month, day and hour pillars as {stem, branch} index pairs into
     * gStemStrings and gBranStrings.
     */
    private void fillSitioTable(Lunar lunar) {
        sitioTable[0][0] = lunar.getSolarYearStem();
        sitioTable[0][1] = lunar.getSolarYearBran();
        sitioTable[1][0] = lunar.getSolarMonthStem();
        sitioTable[1][1] = lunar.getSolarMonthBran();
        sitioTable[2][0] = lunar.getDayStemIdx();
        sitioTable[2][1] = lunar.getDayBranIdx();
        // For example, day stem 2 (丙) with chinaHour 6 (午) gives (4+6)%10 = 0, so the hour stem is
        // 甲; the hour branch is the slot index itself.
        sitioTable[3][0] = (startChinaHourInts[lunar.getDayStemIdx()] + chinaHour) % 10;
        sitioTable[3][1] = chinaHour;
    }

    /**
     * The first tap creates the dialog, registers a listener that writes the picked date into the
     * shared fields and label, and shows it.
     */
    private void showInDialog() {
        if (mDialog == null) {
            mDialog = new DialogGLC(this);
            mDialog.setOnDialogDateChangedListener(new DialogGLC.OnDialogDateChangedListener() {
                @Override
                public void onDateChanged(GregorianLunarCalendarView.CalendarData calendarData) {
                    Calendar mCalendar = calendarData.getCalendar();
                    g_year = mCalendar.get(Calendar.YEAR);
                    g_month = mCalendar.get(Calendar.MONTH);
                    g_day = mCalendar.get(Calendar.DAY_OF_MONTH);
                    setTvDate(g_year, g_month, g_day);
                }
            });
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.show();
            // initCalendar is called after show, and this order is kept here.
            mDialog.initCalendar();
            return;
        }
        // Later taps toggle the one cached dialog between shown and hidden.
        if (mDialog.isShowing()) {
            mDialog.hide();
        } else {
            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start_pai:
                // The spinners are read only at this point, so changing them has no effect until
                // the next tap.
                chinaHour = spinner0.getSelectedItemPosition();
                sex = spinner1.getSelectedItemPosition();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    String time_str = g_year + "-" + (g_month + 1) + "-" + g_day + " " + (2 * chinaHour) + ":59:59";
                    Date curTime = sdf.parse(time_str);

                    // TsubiRule answers per-palace queries by index 0 to 11, the same index used
                    // for kong_array.
                    TsubiRule tsubiRule = new TsubiRule(curTime, chinaHour, sex);
                    for (int i = 0; i < kong_array.length; i++) {

                        kong_array[i].setBottomInfo(tsubiRule.getBottomInfo(i));
                        kong_array[i].setMainStars(tsubiRule.getMainStarsStrings(i), tsubiRule.get6GoodBadStrings(i));
                        kong_array[i].setOtherStars(tsubiRule.getOtherStars(i));
                        kong_array[i].setSuhua(tsubiRule.getSuhua(i));
                        kong_array[i].mInvalidate();
                    }
                    Lunar lunar = new Lunar(curTime, 0);
                    tv_china_calendar.setText("农历:" + lunar.toString() + gBranStrings[chinaHour] + "时");
                    tv_miakiong.setText("命宫:" + gBranStrings[tsubiRule.getMiaKiong()] + "   身宫:" + gBranStrings[tsubiRule.getSinKiong()]);
                    // fillSitioTable must come before fillTuaUn, because fillTuaUn starts its
                    // cycles from sitioTable[1], the month pillar.
                    fillSitioTable(lunar);
                    fillTuaUn();
                    tv_sitio0.setText(gStemStrings[sitioTable[0][0]] + "   " + gStemStrings[sitioTable[1][0]] + "   " + gStemStrings[sitioTable[2][0]] + "   " + gStemStrings[sitioTable[3][0]]);
                    tv_sitio1.setText(gBranStrings[sitioTable[0][1]] + "   " + gBranStrings[sitioTable[1][1]] + "   " + gBranStrings[sitioTable[2][1]] + "   " + gBranStrings[sitioTable[3][1]]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_date:
                showInDialog();
                break;
        }
    }

    /**
     * Once "storePermission" in the userInfo preferences is true, the check is skipped. Below API
     * 23 nothing is requested, because those permissions are granted at install there.
     */
    void checkRequestPermissions() {
        spInfo = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Boolean storePermission = spInfo.getBoolean("storePermission", false);

        if (!storePermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限
            int permission_external_storage_read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permission_external_storage_write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            //有存储的权限
            if (permission_external_storage_read == PackageManager.PERMISSION_GRANTED
                    && permission_external_storage_write == PackageManager.PERMISSION_GRANTED) {

                if (!storePermission) {
                    SharedPreferences.Editor editor = spInfo.edit();
                    editor.putBoolean("storePermission", true);
                    editor.commit();
                }
            }

            //没有存储的权限，需要去申请危险权限(会弹出对话框)
            else {
                // The user's answer arrives asynchronously in onRequestPermissionsResult under
                // REQUEST_CODE_ADDRESS.
                ActivityCompat.requestPermissions(
                        this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ADDRESS);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ADDRESS:
                // Both results must be granted; index 0 is read and index 1 is write, in the order
                // they were requested.
                if (grantResults.length >= 2
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // spInfo was assigned in checkRequestPermissions, the method that issued this
                    // request.
                    SharedPreferences.Editor editor = spInfo.edit();
                    editor.putBoolean("storePermission", true);
                    editor.commit();
                } else {
                    Toast.makeText(getApplicationContext(), "存储权限被拒绝", Toast.LENGTH_LONG).show();
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}
