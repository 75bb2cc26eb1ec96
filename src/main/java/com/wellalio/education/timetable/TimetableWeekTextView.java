/*
 * A two-line, centred header cell that shows a weekday name above an MM-dd date, with a schedule
 * count in parentheses. The colour marks today first, then weekends, and otherwise uses the
 * default grey.
 */
package com.wellalio.education.timetable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;

import java.util.Calendar;

/**
 * 课程表头部TextView
 */
@SuppressLint("AppCompatCustomView")
class TimetableWeekTextView extends TextView {
    /**
     * The millisecond string last passed in; this class stores it but never reads it.
     */
    private String timestamp;

    public TimetableWeekTextView(Context context) {
        this(context, null);
    }

    public TimetableWeekTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimetableWeekTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTextColor(Color.parseColor("#505968"));
        setLines(2);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, TimetableConfig.size_week_text);
        setPadding(ScreenUtil.getPxByDp(1), ScreenUtil.getPxByDp(10), ScreenUtil.getPxByDp(1), ScreenUtil.getPxByDp(9));
    }

    public void setData(String timestamp, int size) {
        this.timestamp = timestamp;
        // A null or empty value clears the text but leaves the previous colour.
        if (TextUtils.isEmpty(timestamp)) {
            setText("");
            return;
        }
        // Today's colour takes precedence over the weekend colour.
        if (DateUtils.isToday(timestamp)) {
            setTextColor(Color.parseColor("#003DFF"));
        } else if (TimetableHelper.isWeekend(timestamp)) {
            setTextColor(Color.parseColor("#DB6A04"));
        } else {
            setTextColor(Color.parseColor("#505968"));
        }
        // size is the number of schedules for that day, as given by the caller.
        setText(String.format("%s\n%s(%s)", getWeek(timestamp), DateUtils.getRuleTime(timestamp, "MM-dd"), size));
    }

    /**
     * 获取星期几
     *
     * @param timestamp 时间戳
     * @return 星期几
     */
    private String getWeek(String timestamp) {
        Calendar calendar = Calendar.getInstance();
        // parseLong throws on non-numeric input; empty strings never reach here because setData
        // returns early for them.
        calendar.setTimeInMillis(Long.parseLong(timestamp));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 for Sunday,
        // which falls through to the final return.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 6) {
            return "周六";
        } else if (week == 5) {
            return "周五";
        } else if (week == 4) {
            return "周四";
        } else if (week == 3) {
            return "周三";
        } else if (week == 2) {
            return "周二";
        } else if (week == 1) {
            return "周一";
        }
        return "周日";
    }
}
