/*
 * Shows a GregorianLunarCalendarView above an OK button in a themed dialog. OK hands the view's
 * current CalendarData to the listener, then dismisses. The click handler calls mListener without
 * a null check, so setOnDialogDateChangedListener must run before OK can be pressed. initCalendar
 * reads calendarView, which exists only once onCreate has run.
 */
package com.lorverex.widget.calendar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorverex.lakgau.R;

import java.util.Calendar;

/**
 * Holds a GregorianLunarCalendarView and an OK button. The view is built in onCreate, so
 * initCalendar must follow the first show().
 */
public class DialogGLC extends Dialog {
    private GregorianLunarCalendarView calendarView;
    private OnDialogDateChangedListener mListener;

    public interface OnDialogDateChangedListener {
        void onDateChanged(GregorianLunarCalendarView.CalendarData calendarData);
    }

    public DialogGLC(Context context) {
        super(context, R.style.MyDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        calendarView = new GregorianLunarCalendarView(getContext());
        layout.addView(calendarView);
        Button ok = new Button(getContext());
        ok.setId(R.id.btn_glc_ok);
        ok.setText(R.string.glc_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCalendarData returns a clone, so later moves of the pickers do not change the
                // date the listener was given.
                mListener.onDateChanged(calendarView.getCalendarData());
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    public void setOnDialogDateChangedListener(OnDialogDateChangedListener l) {
        mListener = l;
    }

    /**
     * The view's setCalendar keeps only year, month and day, so today's date arrives with its time
     * of day dropped.
     */
    public void initCalendar() {
        calendarView.setCalendar(Calendar.getInstance());
    }
}
