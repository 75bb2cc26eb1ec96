/*
 * Lets the user pick a year and a month on two wheels and hands the choice back as a timestamp.
 * The constructor stores a starting timestamp and a callback. loadData fills the month wheel from
 * a string array and the year wheel with the years around the current one, then turns both wheels
 * to the stored timestamp's month and year. OK rebuilds a "yyyy/MM" string from the wheel
 * positions, converts it with DateUtils.ToUnixDate and passes it to the callback before closing;
 * cancel only closes.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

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

public class DialogScheduleDate extends BaseDialog implements
        View.OnClickListener {
    private WheelView wheel_year;
    private WheelView wheel_month;
    /**
     * Half-width of the year range: the wheel spans the current year minus yearGap to the current
     * year plus yearGap. Both loadData and onClick use it to convert between an index and a year;
     * with yearGap 1 and current year Y, indices 0, 1 and 2 mean Y-1, Y and Y+1.
     */
    private int yearGap = 1;
    private OnStringBackListener listener;
    /**
     * Must be readable by DateUtils.getRuleTime with the patterns "MM" and "yyyy", because the
     * parsed parts set the starting wheel positions.
     */
    private String timestamp;

    @Override
    protected void initAnimation() {
        getWindow().setWindowAnimations(R.style.popupAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        int Width = ScreenUtil.getScreenWidth();
        getWindow().setLayout(Width, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_schedule_date;
    }

    /**
     * @param timestamp  时间戳
     * @param lister 获取回调
     */
    public DialogScheduleDate(Context context, String timestamp, OnStringBackListener lister) {
        super(context);
        this.listener = lister;
        this.timestamp = timestamp;

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        wheel_year = (WheelView) findViewById(R.id.dialog_wheel_year);
        wheel_month = (WheelView) findViewById(R.id.dialog_wheel_month);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        wheel_year.SetIsNeedScale(true);
        wheel_year.SetScaleGravity(WheelView.ScaleEnum.Right);
        wheel_month.SetIsNeedScale(true);
        findViewById(R.id.dialog_btn_ok).setOnClickListener(this);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
    }

    /**
     * Assigned in loadData and read again in onClick, so OK decodes the year wheel against the
     * year captured when the dialog loaded.
     */
    private Calendar calendar;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays(getContext(), wheel_year, wheel_month);
            }
        };

        // 月
        calendar = Calendar.getInstance();
        final int curMonth = calendar.get(Calendar.MONTH);
        wheel_month.setViewAdapter(new DateArrayAdapter(getContext(), BaseApplication.getResArrayString(R.array.month), curMonth));
        // "MM" yields a 1-based month such as "03", which parseInt turns into 3; subtracting 1
        // gives wheel index 2, and onClick adds the 1 back.
        wheel_month.setCurrentItem(Integer.parseInt(DateUtils.getRuleTime(this.timestamp, "MM")) - 1);
        wheel_month.addChangingListener(listener);
        // 年
        int curYear = calendar.get(Calendar.YEAR);
        wheel_year.setViewAdapter(new DateNumericAdapter(getContext(), curYear
                - yearGap, curYear + yearGap, 0));

        // The timestamp's year minus the range start gives the index: with current year Y and a
        // timestamp in year Y+1, it is (Y+1)-(Y-1) = 2, the last wheel item.
        wheel_year.setCurrentItem(Integer.parseInt(DateUtils.getRuleTime(this.timestamp, "yyyy")) - (curYear
                - yearGap));
        wheel_year.addChangingListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                baseDismiss();
                break;
            case R.id.dialog_btn_ok:
                // Reverses the loadData mapping: year = captured year - yearGap + year index, and
                // month = month index + 1. Year index 2 and month index 2 give "(Y+1)/3", which is
                // parsed with the pattern "yyyy/MM".
                String date = (calendar.get(Calendar.YEAR) - yearGap + wheel_year.getCurrentItem())
                        + "/" + (wheel_month.getCurrentItem() + 1);
                // The callback is optional, and the dialog closes whether or not one was given.
                if (listener != null) {
                    listener.onStringBack(DateUtils.ToUnixDate(date, "yyyy/MM"));
                }
                baseDismiss();
                break;
        }
    }

    private void updateDays(Context context, WheelView year, WheelView month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
                + year.getCurrentItem());
        calendar.set(Calendar.MONTH, month.getCurrentItem());
    }

}
