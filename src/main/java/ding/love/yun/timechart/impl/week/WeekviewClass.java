/*
 * Renders the rows of a weekly class-course chart. Each item is either a String, shown as a type
 * header, or a KeyValues pairing a class entry with up to three weekly summaries. initializeViews
 * uses the item's runtime type to choose which holder layout is visible, then fills in the class
 * name, conflict flag and remaining-course count. It passes each present week to setWeekCourses
 * along with the matching calendarweek1..3 field inherited from the parent. Click lambdas read
 * weekViewOnclickListener when the click happens, so a listener assigned after binding still
 * receives clicks.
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

/**
 * @Description:按周班级课程
 */
public class WeekviewClass extends WeekViewWithTypes<LeftElementBean, WeeksBean, String> {
    public WeekviewClass(Context context) {
        super(context);
    }

    public WeekviewClass(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills one week cell from a WeeksBean. The calendar goes to WeekViewUtils so the number
     * colour and each day's status can depend on the week's dates.
     */
    private void setWeekCourses(WeeksBean weeksBean, View weekcourseLay, Calendar calendar) {
        TextView courseNode = weekcourseLay.findViewById(R.id.courseNodeNum);
        View courseLay = weekcourseLay.findViewById(R.id.courseLay);
        View addWeekcourseLay = weekcourseLay.findViewById(R.id.addWeekcourseLay);
        // A total of zero shows only the add-course layout and a positive total shows only the
        // course layout; a negative total hides both.
        addWeekcourseLay.setVisibility(weeksBean.getTotal() == 0 ? View.VISIBLE : View.GONE);
        View addCourseImage = weekcourseLay.findViewById(R.id.addCourseImage);
        View addCourseText = weekcourseLay.findViewById(R.id.addCourseText);
        // Inside the add layout, every bind shows the image and hides the text.
        addCourseImage.setVisibility(View.VISIBLE);
        addCourseText.setVisibility(View.GONE);
        courseLay.setVisibility(weeksBean.getTotal() > 0 ? View.VISIBLE : View.GONE);
        // For example, a total of 3 is formatted as "3节课程".
        courseNode.setText(String.format("%d节课程", weeksBean.getTotal()));
        courseNode.setTextColor(WeekViewUtils.getWeekViewNumberColor(weeksBean, calendar));
        // Conflicting weeks get a different background tint from non-conflicting ones.
        courseLay.setBackgroundColor(weeksBean.isConflict() ? Color.parseColor("#fffdefee") : Color.parseColor("#ffeff2fd"));
        View day1 = weekcourseLay.findViewById(R.id.day1);
        View day2 = weekcourseLay.findViewById(R.id.day2);
        View day3 = weekcourseLay.findViewById(R.id.day3);
        View day4 = weekcourseLay.findViewById(R.id.day4);
        View day5 = weekcourseLay.findViewById(R.id.day5);
        View day6 = weekcourseLay.findViewById(R.id.day6);
        View day7 = weekcourseLay.findViewById(R.id.day7);
        // Keys "1" through "7" feed day1..day7, each with its zero-based day index 0..6. A missing
        // key passes null from HashMap.get on to setDayHeatStatus.
        HashMap<String, Integer> heatMap=weeksBean.getHeatMap();
        WeekViewUtils.setDayHeatStatus(weeksBean, day1, heatMap.get("1"), calendar, 0);
        WeekViewUtils.setDayHeatStatus(weeksBean, day2, heatMap.get("2"), calendar, 1);
        WeekViewUtils.setDayHeatStatus(weeksBean, day3, heatMap.get("3"), calendar, 2);
        WeekViewUtils.setDayHeatStatus(weeksBean, day4, heatMap.get("4"), calendar, 3);
        WeekViewUtils.setDayHeatStatus(weeksBean, day5, heatMap.get("5"), calendar, 4);
        WeekViewUtils.setDayHeatStatus(weeksBean, day6, heatMap.get("6"), calendar, 5);
        WeekViewUtils.setDayHeatStatus(weeksBean, day7, heatMap.get("7"), calendar, 6);

    }

    /**
     * Binds one position. The two visibility lines leave exactly one of typesSpace and weekLayout
     * visible for a String or KeyValues item, and both hidden for any other object, which is
     * otherwise left unbound.
     */
    @Override
    public void initializeViews(int position, final Object object, final ViewHolder holder) {
        holder.typesSpace.setVisibility(object instanceof String ? View.VISIBLE : View.GONE);
        holder.weekLayout.setVisibility(object instanceof KeyValues ? View.VISIBLE : View.GONE);
        if (object instanceof String) {
            holder.courseType.setText((String) object);
        } else if (object instanceof KeyValues) {
            // The cast is unchecked because generic arguments are erased, so a KeyValues holding
            // other types fails only when its key or content is actually used.
            KeyValues<LeftElementBean, WeeksBean> values = (KeyValues<LeftElementBean, WeeksBean>) object;
            holder.classGradle.setText(values.key.getClassName());
            holder.classGradleLay.setOnClickListener(v -> {
                if (weekViewOnclickListener != null && weekViewOnclickListener != null)
                    weekViewOnclickListener.onKeyClick(values.key);
            });
            holder.flag_exception.setVisibility(values.key.isConflict() ? View.VISIBLE : View.GONE);
            // A remaining count of 5 becomes "还有5节", passed to TextUtils.highlightNumber with the
            // theme colour.
            holder.courseNum.setText(TextUtils.highlightNumber(getContext(), String.format("还有%d节", values.key.getRestCoursesNum()), getResources().getColor(R.color.colorTheme)));
            List<Value<WeeksBean>> list = values.values;
            View week1 = holder.week1;
            View week2 = holder.week2;
            View week3 = holder.week3;
            // Missing weeks are set INVISIBLE rather than GONE so they keep their space and the
            // three columns stay aligned; with two weeks, week3 is blank but still occupies its
            // slot. Values past the third are never shown.
            week1.setVisibility(list.size() >= 1 ? View.VISIBLE : View.INVISIBLE);
            week2.setVisibility(list.size() >= 2 ? View.VISIBLE : View.INVISIBLE);
            week3.setVisibility(list.size() >= 3 ? View.VISIBLE : View.INVISIBLE);
            // Each block copies its content into a local so its lambda reports that week, and the
            // trailing 0, 1 or 2 passed on click is the column index.
            if (list.size() >= 1) {
                WeeksBean content = list.get(0).content;
                setWeekCourses(content, week1, calendarweek1);
                // One click fires three callbacks in order: value only, key with value, then key,
                // value and column index.
                week1.setOnClickListener(v -> {
                    if (weekViewOnclickListener != null) {
                        weekViewOnclickListener.onValueClick(content);
                        weekViewOnclickListener.onKeyValueClick(values.key, content);
                        weekViewOnclickListener.onKeyValueClick(values.key, content, 0);
                    }
                });
            }
            if (list.size() >= 2) {
                WeeksBean content = list.get(1).content;
                setWeekCourses(content, week2, calendarweek2);
                week2.setOnClickListener(v -> {
                    if (weekViewOnclickListener != null) {
                        weekViewOnclickListener.onValueClick(content);
                        weekViewOnclickListener.onKeyValueClick(values.key, content);
                        weekViewOnclickListener.onKeyValueClick(values.key, content, 1);
                    }
                });
            }
            if (list.size() >= 3) {
                WeeksBean content = list.get(2).content;
                setWeekCourses(content, week3, calendarweek3);
                week3.setOnClickListener(v -> {
                    if (weekViewOnclickListener != null) {
                        weekViewOnclickListener.onValueClick(content);
                        weekViewOnclickListener.onKeyValueClick(values.key, content);
                        weekViewOnclickListener.onKeyValueClick(values.key, content, 2);
                    }
                });
            }
        }
    }

}
