/*
 * Holds one Gregorian date in calendar and rebuilds all three pickers from it in showCalendar.
 * Each picker move runs onValueChange, which turns the three picker values back into a Gregorian
 * date, clamps the day, and calls showCalendar again. In 农历 mode that round trip goes through the
 * nlf lunar library. The mode buttons only flip lunarMode and redraw, so switching modes never
 * changes the stored date. In 农历 mode the month picker holds an index into that lunar year's month
 * list, not a month number, and the library reports leap months as negative numbers.
 */
package com.lorverex.widget.calendar;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorverex.lakgau.R;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarMonth;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Year, month and day pickers with a 公历/农历 switch. The picked day is always kept as a Gregorian
 * calendar; in 农历 mode the pickers show its lunar year, months (leap months as 闰) and days.
 */
public class GregorianLunarCalendarView extends LinearLayout implements NumberPicker.OnValueChangeListener {
    /**
     * These bound the year picker in both modes; in 农历 mode it holds the lunar year.
     */
    private static final int MIN_YEAR = 1901, MAX_YEAR = 2099;
    /**
     * Indexed by abs(month) - 1, so month 11 gives 冬 and a leap -2 gives 二.
     */
    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * Thirty names; showCalendar copies only the first dayCount of them, so a 29-day month drops
     * 三十.
     */
    private static final String[] LUNAR_DAYS = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    private NumberPicker yearPicker, monthPicker, dayPicker;
    private boolean lunarMode = false;
    /**
     * This starts as now, time of day included, until setCalendar or a picker change replaces it
     * with a date at midnight.
     */
    private Calendar calendar = Calendar.getInstance();

    public GregorianLunarCalendarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        RadioGroup modeGroup = new RadioGroup(context);
        modeGroup.setOrientation(HORIZONTAL);
        RadioButton gregorianButton = new RadioButton(context);
        gregorianButton.setText(R.string.glc_gregorian);
        gregorianButton.setId(R.id.rb_glc_gregorian);
        RadioButton lunarButton = new RadioButton(context);
        lunarButton.setText(R.string.glc_lunar);
        lunarButton.setId(R.id.rb_glc_lunar);
        modeGroup.addView(gregorianButton);
        modeGroup.addView(lunarButton);
        modeGroup.check(R.id.rb_glc_gregorian);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                lunarMode = checkedId == R.id.rb_glc_lunar;
                showCalendar();
            }
        });
        addView(modeGroup);

        LinearLayout pickers = new LinearLayout(context);
        yearPicker = addPicker(pickers, R.id.np_glc_year);
        monthPicker = addPicker(pickers, R.id.np_glc_month);
        dayPicker = addPicker(pickers, R.id.np_glc_day);
        addView(pickers);
        showCalendar();
    }

    private NumberPicker addPicker(LinearLayout parent, int id) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setId(id);
        // Blocking descendants keeps the picker's inner text field from taking focus, so values
        // change only by scrolling.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(this);
        // Zero width with weight 1 gives the three pickers equal shares of the row.
        parent.addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setCalendar(Calendar cal) {
        calendar = new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        showCalendar();
    }

    public CalendarData getCalendarData() {
        // The clone keeps callers from changing the date this view shows.
        return new CalendarData((Calendar) calendar.clone());
    }

    /**
     * Reads the pickers into the calendar, keeping the day within its month, then shows it again
     * so the month and day ranges follow the new year and month.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        int year = yearPicker.getValue();
        if (lunarMode) {
            // The month picker value is an index, and the new year can have fewer months: index 12
            // from a 13-month year becomes 11 in a 12-month year.
            List<LunarMonth> months = LunarYear.fromYear(year).getMonthsInYear();
            LunarMonth month = months.get(Math.min(monthPicker.getValue(), months.size() - 1));
            if (picker == yearPicker) {
                // A new year keeps the month number (a leap month becomes the plain one).
                int oldMonth = Math.abs(Solar.fromCalendar(calendar).getLunar().getMonth());
                // oldMonth comes from the date before this change. If no month in the new year
                // matches it, the index-based month chosen above stays.
                for (LunarMonth m : months) {
                    if (m.getMonth() == oldMonth) {
                        month = m;
                        break;
                    }
                }
            }
            // Clamps a day past the month's end, so 三十 moved into a 29-day month gives day 29.
            int day = Math.min(dayPicker.getValue(), month.getDayCount());
            // The month number goes in as the list holds it, sign included, so a leap month is
            // passed as negative.
            Solar solar = Lunar.fromYmd(year, month.getMonth(), day).getSolar();
            // Solar months are 1-based, and Calendar months are 0-based.
            calendar = new GregorianCalendar(solar.getYear(), solar.getMonth() - 1, solar.getDay());
        } else {
            int month = monthPicker.getValue() - 1;
            // For example, February 2024 gives 29, so day 31 carried over from March becomes 29.
            int dayCount = new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar = new GregorianCalendar(year, month, Math.min(dayPicker.getValue(), dayCount));
        }
        // Redrawing lets the month and day ranges follow the new year and month.
        showCalendar();
    }

    private void showCalendar() {
        if (lunarMode) {
            Lunar lunar = Solar.fromCalendar(calendar).getLunar();
            List<LunarMonth> months = LunarYear.fromYear(lunar.getYear()).getMonthsInYear();
            String[] monthNames = new String[months.size()];
            // If no month matches, these defaults give the first month with 30 days.
            int monthIndex = 0, dayCount = 30;
            for (int i = 0; i < months.size(); i++) {
                LunarMonth m = months.get(i);
                monthNames[i] = (m.getMonth() < 0 ? "闰" : "") + LUNAR_MONTHS[Math.abs(m.getMonth()) - 1] + "月";
                // The signed comparison means a leap month is selected only for a date inside it,
                // not for the plain month of the same number.
                if (m.getMonth() == lunar.getMonth()) {
                    monthIndex = i;
                    dayCount = m.getDayCount();
                }
            }
            String[] dayNames = new String[dayCount];
            System.arraycopy(LUNAR_DAYS, 0, dayNames, 0, dayCount);
            // Around New Year the lunar year can differ from the Gregorian one; for example,
            // 2024-02-05 falls in lunar year 2023.
            setPicker(yearPicker, MIN_YEAR, MAX_YEAR, lunar.getYear(), null);
            // Values are list indexes from 0 to size - 1, and the names are only labels.
            setPicker(monthPicker, 0, months.size() - 1, monthIndex, monthNames);
            setPicker(dayPicker, 1, dayCount, lunar.getDay(), dayNames);
        } else {
            setPicker(yearPicker, MIN_YEAR, MAX_YEAR, calendar.get(Calendar.YEAR), null);
            setPicker(monthPicker, 1, 12, calendar.get(Calendar.MONTH) + 1, null);
            setPicker(dayPicker, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        }
    }

    private void setPicker(NumberPicker picker, int min, int max, int value, String[] names) {
        // The names are cleared first, as a new range may not fit the old names.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(names);
        // The value is set last, after the range it must fall in.
        picker.setValue(value);
    }

    /**
     * Wraps the calendar it is given without copying it; getCalendarData passes in a fresh clone.
     */
    public static class CalendarData {
        private final Calendar calendar;

        public CalendarData(Calendar calendar) {
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return calendar;
        }
    }
}
