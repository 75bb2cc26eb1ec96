/*
 * Binds WeekView rows for classrooms: each row shows a LeftElementBean's room name, conflict flag
 * and remaining-course count, followed by up to three WeeksBean week columns. initializeViews
 * fills the row header and, for each week value present, calls setWeekCourses with the calendar of
 * the same column and attaches a click listener that reports the key, the value and the column
 * index. setWeekCourses switches a column between an add-course placeholder and a course panel by
 * the week's total, colours the count through WeekViewUtils and sets seven day cells from the
 * week's heat map.
 */
package ding.love.yun.timechart.impl.week;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.bean.resp.WeeksBean;
import com.wellalio.education.ui.timetable.weekview.WeekViewUtils;
import com.wellalio.education.uitls.TextUtils;
import com.xuebei.system.R;

import ding.love.yun.timechart.KeyValues;
import ding.love.yun.timechart.Value;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class WeekViewRoom extends WeekView<LeftElementBean, WeeksBean> {
    public WeekViewRoom(Context context) {
        super(context);
    }

    public WeekViewRoom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills one week column; with total 0 the add-course placeholder shows and the panel is gone,
     * with total 3 the placeholder is gone and the panel shows a label containing 3, and a
     * negative total leaves both hidden because neither check matches.
     */
    private void setWeekCourses(WeeksBean weekBean, View weekLayout, Calendar week_calendar) {
        TextView courseNodeNum = weekLayout.findViewById(R.id.courseNodeNum);
        View courseLay = weekLayout.findViewById(R.id.courseLay);
        View addWeekcourseLay = weekLayout.findViewById(R.id.addWeekcourseLay);
        //Hide add course if the course number is > 0
        addWeekcourseLay.setVisibility(weekBean.getTotal() == 0 ? VISIBLE : GONE);
        courseLay.setVisibility(weekBean.getTotal() > 0 ? VISIBLE : GONE);

        courseNodeNum.setText(String.format("%d节课程", weekBean.getTotal()));

        // Text colour is derived from both the week's data and that column's calendar.
        courseNodeNum.setTextColor(WeekViewUtils.getWeekViewNumberColor(weekBean, week_calendar));
        //Heat View
        courseLay.setBackgroundColor(Color.parseColor(weekBean.isConflict() ? "#fffdefee" : "#ffeff2fd"));

        View day1 = weekLayout.findViewById(R.id.day1);
        View day2 = weekLayout.findViewById(R.id.day2);
        View day3 = weekLayout.findViewById(R.id.day3);
        View day4 = weekLayout.findViewById(R.id.day4);
        View day5 = weekLayout.findViewById(R.id.day5);
        View day6 = weekLayout.findViewById(R.id.day6);
        View day7 = weekLayout.findViewById(R.id.day7);
        // Heat map keys "1" to "7" feed day cells 1 to 7, each with a zero-based day offset of 0
        // to 6; a missing key passes a null Integer to setDayHeatStatus.
        HashMap<String, Integer> heatMap = weekBean.getHeatMap();
        WeekViewUtils.setDayHeatStatus(weekBean, day1, heatMap.get("1"), week_calendar, 0);
        WeekViewUtils.setDayHeatStatus(weekBean, day2, heatMap.get("2"), week_calendar, 1);
        WeekViewUtils.setDayHeatStatus(weekBean, day3, heatMap.get("3"), week_calendar, 2);
        WeekViewUtils.setDayHeatStatus(weekBean, day4, heatMap.get("4"), week_calendar, 3);
        WeekViewUtils.setDayHeatStatus(weekBean, day5, heatMap.get("5"), week_calendar, 4);
        WeekViewUtils.setDayHeatStatus(weekBean, day6, heatMap.get("6"), week_calendar, 5);
        WeekViewUtils.setDayHeatStatus(weekBean, day7, heatMap.get("7"), week_calendar, 6);


    }

    @Override
    public void initializeViews(int position, KeyValues<LeftElementBean, WeeksBean> key_value, ViewHolder holder) {
        // The header shows the classroom name taken from the key.
        holder.classGradle.setText(key_value.key.getClassRoomName());
        // Clicking the header reports only the key; the listener field is read when the click
        // happens, not when the row is bound.
        holder.classGradleLay.setOnClickListener(view -> {
            if (weekViewOnclickListener == null) return;
            if (weekViewOnclickListener != null) weekViewOnclickListener.onKeyClick(key_value.key);
        });
        holder.flag_exception.setVisibility(key_value.key.isConflict() ? VISIBLE : GONE);
        // The remaining-course count is formatted into the label and highlightNumber is given the
        // theme colour.
        holder.courseNum.setText(TextUtils.highlightNumber(getContext(), String.format("还有%d节", key_value.key.getRestCoursesNum()), getResources().getColor(R.color.colorTheme)));

        List<Value<WeeksBean>> values = key_value.values;

        View week1 = holder.week1;
        View week2 = holder.week2;
        View week3 = holder.week3;

        // INVISIBLE rather than GONE keeps each column's space, so the columns stay aligned across
        // rows; with two values, week1 and week2 are shown and week3 is hidden but still takes up
        // its space.
        week1.setVisibility(values.size() >= 1 ? VISIBLE : View.INVISIBLE);
        week2.setVisibility(values.size() >= 2 ? VISIBLE : View.INVISIBLE);
        week3.setVisibility(values.size() >= 3 ? VISIBLE : View.INVISIBLE);

        // Value i is bound to column i together with calendarweek i+1, so the list order of values
        // decides which week each column shows.
        if (values.size() >= 1) {
            WeeksBean value = values.get(0).content;
            setWeekCourses(value, week1, calendarweek1);
            // The lambda keeps this row's key and value, and one click fires three callbacks in
            // order: the value alone, key with value, then key with value and column index 0.
            week1.setOnClickListener(view -> {
                if (weekViewOnclickListener == null) return;
                weekViewOnclickListener.onValueClick(value);
                weekViewOnclickListener.onKeyValueClick(key_value.key, value);
                weekViewOnclickListener.onKeyValueClick(key_value.key, value, 0);
            });
        }
        if (values.size() >= 2) {
            WeeksBean value = values.get(1).content;
            setWeekCourses(value, week2, calendarweek2);
            // Same as the first column, but reports column index 1.
            week2.setOnClickListener(view -> {
                if (weekViewOnclickListener == null) return;
                weekViewOnclickListener.onValueClick(value);
                weekViewOnclickListener.onKeyValueClick(key_value.key, value);
                weekViewOnclickListener.onKeyValueClick(key_value.key, value, 1);
            });
        }
        if (values.size() >= 3) {
            WeeksBean value = values.get(2).content;
            setWeekCourses(value, week3, calendarweek3);
            // Same pattern, reporting column index 2.
            week3.setOnClickListener(view -> {
                if (weekViewOnclickListener == null) return;
                weekViewOnclickListener.onValueClick(value);
                weekViewOnclickListener.onKeyValueClick(key_value.key, value);
                weekViewOnclickListener.onKeyValueClick(key_value.key, value, 2);
            });
        }
    }
}
