/*
 * Wheel-based picker for a year, month and day that returns the chosen date to an
 * OnStringBackListener as the result of DateUtils.ToUnixDate. The year wheel covers a span set by
 * yearGap relative to the current year. TYPE hides the day wheel, or both the day and month
 * wheels, for coarser choices. Changes to the year or month rebuild the day wheel through
 * updateDays, so it offers only as many days as the selected month has.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.base.BaseDialog;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.wheel.DateArrayAdapter;
import com.wellalio.education.view.wheel.DateNumericAdapter;
import com.wellalio.education.view.wheel.OnWheelChangedListener;
import com.wellalio.education.view.wheel.WheelView;

import java.util.Calendar;

public class DialogDate extends BaseDialog implements View.OnClickListener {
    private Calendar calendar;
    private WheelView wheel_day, wheel_year, wheel_month;
    private OnStringBackListener listener;
    /**
     * Offset from the current year to the first entry of the year wheel; the default of -10 spans
     * from ten years back up to this year.
     */
    private int yearGap;
    /**
     * Hidden wheels still keep their positions, initially today's month and day, and onClick
     * includes them in the result.
     */
    private TYPE type;

    public DialogDate(Context context, OnStringBackListener listener) {
        this(context, -10, listener);
    }

    public DialogDate(Context context, int yearGap, OnStringBackListener listener) {
        this(context, yearGap, TYPE.DAY, listener);
    }

    public DialogDate(Context context, int yearGap, TYPE type, OnStringBackListener listener) {
        super(context);
        this.type = type;
        this.yearGap = yearGap;
        this.listener = listener;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_birthday;
    }

    @Override
    protected void initAnimation() {
        getWindow().setWindowAnimations(R.style.popupAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        int width = ScreenUtil.getScreenWidth();
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        wheel_day = (WheelView) findViewById(R.id.dialog_wheel_day);
        wheel_year = (WheelView) findViewById(R.id.dialog_wheel_year);
        wheel_month = (WheelView) findViewById(R.id.dialog_wheel_month);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        wheel_year.SetIsNeedScale(true);
        wheel_year.SetScaleGravity(WheelView.ScaleEnum.Right);
        wheel_day.SetIsNeedScale(true);
        wheel_day.SetScaleGravity(WheelView.ScaleEnum.Left);
        wheel_month.SetIsNeedScale(true);
        findViewById(R.id.dialog_btn_ok).setOnClickListener(this);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
        if (type == TYPE.YEAR) {
            wheel_day.setVisibility(View.GONE);
            wheel_month.setVisibility(View.GONE);
        }
        if (type == TYPE.MONTH) {
            wheel_day.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // One listener is shared by the month and year wheels, so a change to either recalculates
        // the valid days.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(getContext(), wheel_year, wheel_month, wheel_day);
            }
        };
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, which matches the item index into the month name array.
        int month = calendar.get(Calendar.MONTH);
        wheel_month.setViewAdapter(new DateArrayAdapter(getContext(), BaseApplication.getResArrayString(R.array.month), month));
        wheel_month.setCurrentItem(month);
        wheel_month.addChangingListener(listener);
        int year = calendar.get(Calendar.YEAR);
        // With current year Y and yearGap -10, items 0 to 10 hold Y-10 to Y, and item abs(yearGap)
        // = 10 selects Y.
        wheel_year.setViewAdapter(new DateNumericAdapter(getContext(), yearGap + year, year, 0));
        wheel_year.setCurrentItem(Math.abs(yearGap));
        wheel_year.addChangingListener(listener);
        //day
        updateDays(getContext(), wheel_year, wheel_month, wheel_day);
        // The day adapter must be built before today is selected; the item index is the day of the
        // month minus one.
        wheel_day.setCurrentItem(calendar.get(Calendar.DATE) - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_ok:
                // Rebuilds the year from its item index the same way updateDays does: item 10 with
                // yearGap -10 gives the current year Y. Month and day items are shifted by one, so
                // items 2 and 4 give "Y/3/5".
                String date = (calendar.get(Calendar.YEAR) + yearGap + wheel_year.getCurrentItem()) + "/" + (wheel_month.getCurrentItem() + 1) + "/" + (wheel_day.getCurrentItem() + 1);
                if (listener != null) {
                    listener.onStringBack(DateUtils.ToUnixDate(date, "yyyy/MM/dd"));
                }
                baseDismiss();
                break;
            case R.id.dialog_btn_cancel:
                baseDismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Updates day wheel. Sets max days according to selected month and year
     */
    private void updateDays(Context context, WheelView year, WheelView month, WheelView day) {
        // Sets day 1 before changing the year and month, so today's date, e.g. the 31st, cannot
        // roll the calendar into the following month.
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DATE);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // the year wheel starts at current year + yearGap
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + yearGap + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
        // The length of the selected month, e.g. 29 for February in a leap year.
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day.setViewAdapter(new DateNumericAdapter(context, 1, maxDays, today - 1));
        // Keeps the previous day but clamps it to the new month: the 31st becomes the 30th when
        // switching to a 30-day month.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setCurrentItem(curDay - 1, true);
    }

    /**
     * Finest unit the picker asks for; the shorter constructors use DAY.
     */
    public enum TYPE {
        YEAR, MONTH, DAY
    }
}
