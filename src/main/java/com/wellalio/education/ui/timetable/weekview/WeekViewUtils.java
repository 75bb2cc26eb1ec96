/*
 * Builds and indexes the pages of a timetable that spans three calendar years, and styles their
 * week and day cells. prapareWeekData creates 52 fragments, each holding three consecutive
 * year-week strings spread over startYear, endYear and nextEndYear. getShowIndex maps a year and
 * week number back to the position of the page holding that week, so the two methods must keep the
 * same layout. The other helpers group left-column items by class type name, show or hide per-week
 * conflict counts from a page's loaded data, and pick colors for week numbers and day heat cells
 * from whether the date has passed and whether the week has a conflict.
 */
package com.wellalio.education.ui.timetable.weekview;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.R;
import com.wellalio.education.bean.resp.GlobalCourseWeekClass;
import com.wellalio.education.bean.resp.GlobalCourseWeekRoom;
import com.wellalio.education.bean.resp.GlobalCourseWeekTeacher;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.bean.resp.WeeksBean;
import com.wellalio.education.uitls.WeekUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stateless holder of static helpers. Nothing is cached between calls, so every call works only
 * from its arguments and the current clock.
 */
public class WeekViewUtils {
    /***
     * 创建预处理数据,保证滚动流畅
     * 以3个星期为筛选条件
     * presentType 为展现类型:WeekViewClassFragment:班级周课表;WeekViewTeacherFragment:老师周课表(每门课获取老师名称);WeekViewRoomFragment:教室名称(每门课获取教室名称)
     */
    public static ArrayList<Fragment> prapareWeekData(String presentType, List<LeftElementBean> leftElementBeans, int startYear, int endYear, int nextEndYear) {
        int weekOfYear = 1;//每年开始默认为第一周
        // endYear and nextEndYear act as the start years of the second and third calendar years;
        // all later week strings for those years are built from these two values.
        int nextStartYear = endYear;
        int nextNextStartYear = nextEndYear;
        ArrayList<Fragment> weeks = new ArrayList<>();
        // Runs for i = 1, 4, ..., 49, giving 17 pages (indices 0 to 16) that cover startYear weeks
        // 1 to 51; for example, i = 49 yields weeks 49, 50 and 51.
        for (int i = 1; i <= 51; i += 3) {
            WeekViewFragmentBase fragment;
            // Any presentType other than "class" or "room" falls back to the teacher page. This
            // includes null, because equals is called on the literal.
            if ("class".equals(presentType)) {
                fragment = new WeekViewClassFragment();
            } else if ("room".equals(presentType)) {
                fragment = new WeekViewRoomFragment();
            } else {
                fragment = new WeekViewTeacherFragment();
            }
            weekOfYear = i;
            String s1 = startYear + "-" + WeekUtils.formateTimeNumber(weekOfYear);
            String s2 = startYear + "-" + WeekUtils.formateTimeNumber(weekOfYear + 1);
            String s3 = startYear + "-" + WeekUtils.formateTimeNumber(weekOfYear + 2);
            // Every page is handed the same leftElementBeans list argument.
            fragment.setLeftElementBeans(leftElementBeans);
            // Each string is the year, a hyphen, then whatever WeekUtils.formateTimeNumber returns
            // for the week number.
            fragment.setWeeks(s1, s2, s3);
            weeks.add(fragment);
        }
        WeekViewFragmentBase fragment;
        if ("class".equals(presentType)) {
            fragment = new WeekViewClassFragment();
        } else if ("room".equals(presentType)) {
            fragment = new WeekViewRoomFragment();
        } else {
            fragment = new WeekViewTeacherFragment();
        }
        // Page 17 bridges the first year boundary: week 52 of startYear, then weeks 1 and 2 of
        // endYear. Weeks run 1 to 52 throughout, so no page ever holds a week 53.
        String s1 = startYear + "-" + WeekUtils.formateTimeNumber(52);
        String s2 = nextStartYear + "-" + WeekUtils.formateTimeNumber(1);
        String s3 = nextStartYear + "-" + WeekUtils.formateTimeNumber(2);
        fragment.setLeftElementBeans(leftElementBeans);
        fragment.setWeeks(s1, s2, s3);
        weeks.add(fragment);

        // i = 3, 6, ..., 48 gives 16 pages (indices 18 to 33) for endYear weeks 3 to 50; for
        // example, i = 48 covers weeks 48, 49 and 50.
        for (int i = 3; i <= 50; i += 3) {
            WeekViewFragmentBase fragment1;
            if ("class".equals(presentType)) {
                fragment1 = new WeekViewClassFragment();
            } else if ("room".equals(presentType)) {
                fragment1 = new WeekViewRoomFragment();
            } else {
                fragment1 = new WeekViewTeacherFragment();
            }
            weekOfYear = i;
            String s11 = nextStartYear + "-" + WeekUtils.formateTimeNumber(weekOfYear);
            String s12 = nextStartYear + "-" + WeekUtils.formateTimeNumber(weekOfYear + 1);
            String s13 = nextStartYear + "-" + WeekUtils.formateTimeNumber(weekOfYear + 2);
            fragment1.setLeftElementBeans(leftElementBeans);
            fragment1.setWeeks(s11, s12, s13);
            weeks.add(fragment1);
        }
        WeekViewFragmentBase fragment2;
        if ("class".equals(presentType)) {
            fragment2 = new WeekViewClassFragment();
        } else if ("room".equals(presentType)) {
            fragment2 = new WeekViewRoomFragment();
        } else {
            fragment2 = new WeekViewTeacherFragment();
        }
        // Page 34 bridges the second year boundary with endYear weeks 51 and 52 and nextEndYear
        // week 1.
        String s11 = nextStartYear + "-" + WeekUtils.formateTimeNumber(51);
        String s12 = nextStartYear + "-" + WeekUtils.formateTimeNumber(52);
        String s13 = nextNextStartYear + "-" + WeekUtils.formateTimeNumber(1);
        fragment2.setLeftElementBeans(leftElementBeans);
        fragment2.setWeeks(s11, s12, s13);
        weeks.add(fragment2);

        // i = 2, 5, ..., 50 gives 17 pages (indices 35 to 51) for nextEndYear weeks 2 to 52. That
        // makes 17 + 1 + 16 + 1 + 17 = 52 pages in all.
        for (int i = 2; i <= 52; i += 3) {
            WeekViewFragmentBase fragment3;
            if ("class".equals(presentType)) {
                fragment3 = new WeekViewClassFragment();
            } else if ("room".equals(presentType)) {
                fragment3 = new WeekViewRoomFragment();
            } else {
                fragment3 = new WeekViewTeacherFragment();
            }
            weekOfYear = i;
            String s111 = nextNextStartYear + "-" + WeekUtils.formateTimeNumber(weekOfYear);
            String s112 = nextNextStartYear + "-" + WeekUtils.formateTimeNumber(weekOfYear + 1);
            String s113 = nextNextStartYear + "-" + WeekUtils.formateTimeNumber(weekOfYear + 2);
            fragment3.setLeftElementBeans(leftElementBeans);
            fragment3.setWeeks(s111, s112, s113);
            weeks.add(fragment3);
        }
        return weeks;
    }

    /***
     * 根据年，星期下标返回显示下标
     */
    public static int getShowIndex(int year, int weekOfYear, int startYear, int endYear, int nextEndYear) {
        // Stays -1 when the year matches none of the three, or when the week falls outside the
        // ranges below. The first matching year branch wins, and each formula mirrors the page
        // order of prapareWeekData.
        int index = -1;
        if (year == startYear) {
            if (weekOfYear >= 1 && weekOfYear <= 51) {
                // Integer division groups weeks into threes: weeks 1 to 3 give 0, and weeks 49 to
                // 51 give 48 / 3 = 16.
                index = (weekOfYear - 1) / 3;
            } else if (weekOfYear == 52) {
                // Week 52 of startYear sits on the bridge page 17.
                index = 17;
            }
        } else if (year == endYear) {
            if (weekOfYear >= 1 && weekOfYear <= 50) {
                // Weeks 1 and 2 give 0 + 17 = 17, the bridge page. Week 3 gives 18, and week 50
                // gives 16 + 17 = 33, matching the pages that start at weeks 3 through 48.
                index = weekOfYear / 3 + 17;
            } else if (weekOfYear == 51 || weekOfYear == 52) {
                // Both final weeks of endYear sit on the second bridge page.
                index = 34;
            }
        } else if (year == nextEndYear) {
            if (weekOfYear >= 1 && weekOfYear <= 52) {
                // Adding one aligns with pages that start at weeks 2, 5, and so on. Week 1 gives 0
                // + 34 = 34 (the bridge), week 2 gives 1 + 34 = 35, and week 52 gives 17 + 34 =
                // 51, the last page.
                index = (weekOfYear + 1) / 3 + 34;
            }
        }
        return index;
    }

    /***
     * 转化为左侧云朵数据Key-val模式
     * @param leftElementBeans 左侧云朵数据列表
     */
    public static LinkedHashMap<String, List<LeftElementBean>> convert2LeftElementBeanKeyValus(List<LeftElementBean> leftElementBeans) {
        // LinkedHashMap keeps groups in the order each class type name is first seen, and each
        // group's list keeps input order. A null input list yields an empty map.
        LinkedHashMap<String, List<LeftElementBean>> map = new LinkedHashMap<>();
        if (leftElementBeans != null) {
            for (LeftElementBean leftElementBean : leftElementBeans) {
                // Items with equal getClassTypeName values, including null ones, go into the same
                // list, because the map accepts a null key.
                if (map.containsKey(leftElementBean.getClassTypeName())) {
                    List<LeftElementBean> leftElementBeansValue = map.get(leftElementBean.getClassTypeName());
                    leftElementBeansValue.add(leftElementBean);
                } else {
                    List<LeftElementBean> leftElementBeans1 = new ArrayList<>();
                    leftElementBeans1.add(leftElementBean);
                    map.put(leftElementBean.getClassTypeName(), leftElementBeans1);
                }
            }
        }

        return map;
    }

    /**
     * 设置异常节数值
     */
    public static void setWeekViewExceptionNumber(View layout1, View layout2, View layout3,
                                                  Calendar calendar11, Calendar calendar21, Calendar calendar31,
                                                  WeekViewFragmentBase fragmentBase) {
        //班级周课表
        if (fragmentBase instanceof WeekViewClassFragment) {
            // Only the class page's loaded week data is read here. If it is null, nothing is
            // touched and the three badges keep their previous visibility and text.
            GlobalCourseWeekClass globalCourseWeekClass = ((WeekViewClassFragment) fragmentBase).getGlobalCourseWeekClass();
            if (globalCourseWeekClass != null) {
                // The badge values are looked up by the key WeekUtils.getYearAndWeekFromCalendar
                // builds from each calendar, so the conflict map must use the same key format.
                HashMap<String, Integer> valueHashMap = globalCourseWeekClass.getWeekConflicts();
                //第一周
                String yearWeek1 = WeekUtils.getYearAndWeekFromCalendar(calendar11);
                // A missing key, or a count of zero or less, hides the badge. A positive count
                // shows as its decimal text; for example, 3 shows "3".
                if (valueHashMap.get(yearWeek1) != null && valueHashMap.get(yearWeek1) > 0) {
                    // Each layout must contain a view with id weekCurseExceptionNumber. layout1
                    // pairs with calendar11, layout2 with calendar21, and layout3 with calendar31.
                    TextView layout1Number = layout1.findViewById(R.id.weekCurseExceptionNumber);
                    layout1Number.setVisibility(View.VISIBLE);
                    layout1Number.setText(String.valueOf(valueHashMap.get(yearWeek1)));
                } else {
                    TextView layout1Number = layout1.findViewById(R.id.weekCurseExceptionNumber);
                    layout1Number.setVisibility(View.GONE);
                }
                //第二周
                String yearWeek2 = WeekUtils.getYearAndWeekFromCalendar(calendar21);
                if (valueHashMap.get(yearWeek2) != null && valueHashMap.get(yearWeek2) > 0) {
                    TextView layout2Number = layout2.findViewById(R.id.weekCurseExceptionNumber);
                    layout2Number.setVisibility(View.VISIBLE);
                    layout2Number.setText(String.valueOf(valueHashMap.get(yearWeek2)));
                } else {
                    TextView layout2Number = layout2.findViewById(R.id.weekCurseExceptionNumber);
                    layout2Number.setVisibility(View.GONE);
                }
                //第三周
                String yearWeek3 = WeekUtils.getYearAndWeekFromCalendar(calendar31);
                if (valueHashMap.get(yearWeek3) != null && valueHashMap.get(yearWeek3) > 0) {
                    TextView layout3Number = layout3.findViewById(R.id.weekCurseExceptionNumber);
                    layout3Number.setVisibility(View.VISIBLE);
                    layout3Number.setText(String.valueOf(valueHashMap.get(yearWeek3)));
                } else {
                    TextView layout3Number = layout3.findViewById(R.id.weekCurseExceptionNumber);
                    layout3Number.setVisibility(View.GONE);
                }
            }
        } else if (fragmentBase instanceof WeekViewTeacherFragment) {//老师周课表
            // The teacher page follows the same show-or-hide rule, using its own weekly conflict
            // counts; a null data object again leaves the badges unchanged.
            GlobalCourseWeekTeacher globalCourseWeekTeacher = ((WeekViewTeacherFragment) fragmentBase).getGlobalCourseWeekTeacher();
            if (globalCourseWeekTeacher != null) {
                HashMap<String, Integer> valueHashMap = globalCourseWeekTeacher.getWeekConflicts();
                //第一周
                String yearWeek1 = WeekUtils.getYearAndWeekFromCalendar(calendar11);
                if (valueHashMap.get(yearWeek1) != null && valueHashMap.get(yearWeek1) > 0) {
                    TextView layout1Number = layout1.findViewById(R.id.weekCurseExceptionNumber);
                    layout1Number.setVisibility(View.VISIBLE);
                    layout1Number.setText(String.valueOf(valueHashMap.get(yearWeek1)));
                } else {
                    TextView layout1Number = layout1.findViewById(R.id.weekCurseExceptionNumber);
                    layout1Number.setVisibility(View.GONE);
                }
                //第二周
                String yearWeek2 = WeekUtils.getYearAndWeekFromCalendar(calendar21);
                if (valueHashMap.get(yearWeek2) != null && valueHashMap.get(yearWeek2) > 0) {
                    TextView layout2Number = layout2.findViewById(R.id.weekCurseExceptionNumber);
                    layout2Number.setVisibility(View.VISIBLE);
                    layout2Number.setText(String.valueOf(valueHashMap.get(yearWeek2)));
                } else {
                    TextView layout2Number = layout2.findViewById(R.id.weekCurseExceptionNumber);
                    layout2Number.setVisibility(View.GONE);
                }
                //第三周
                String yearWeek3 = WeekUtils.getYearAndWeekFromCalendar(calendar31);
                if (valueHashMap.get(yearWeek3) != null && valueHashMap.get(yearWeek3) > 0) {
                    TextView layout3Number = layout3.findViewById(R.id.weekCurseExceptionNumber);
                    layout3Number.setVisibility(View.VISIBLE);
                    layout3Number.setText(String.valueOf(valueHashMap.get(yearWeek3)));
                } else {
                    TextView layout3Number = layout3.findViewById(R.id.weekCurseExceptionNumber);
                    layout3Number.setVisibility(View.GONE);
                }
            }
        }

        //教室周课表
        if (fragmentBase instanceof WeekViewRoomFragment) {
            // The room page follows the same rule with its own conflict counts. It is checked with
            // a separate if after the class/teacher chain.
            GlobalCourseWeekRoom globalCourseWeekRoom = ((WeekViewRoomFragment) fragmentBase).getGlobalCourseWeekRoom();
            if (globalCourseWeekRoom != null) {
                HashMap<String, Integer> valueHashMap = globalCourseWeekRoom.getWeekConflicts();
                //第一周
                String yearWeek1 = WeekUtils.getYearAndWeekFromCalendar(calendar11);
                if (valueHashMap.get(yearWeek1) != null && valueHashMap.get(yearWeek1) > 0) {
                    TextView layout1Number = layout1.findViewById(R.id.weekCurseExceptionNumber);
                    layout1Number.setVisibility(View.VISIBLE);
                    layout1Number.setText(String.valueOf(valueHashMap.get(yearWeek1)));
                } else {
                    TextView layout1Number = layout1.findViewById(R.id.weekCurseExceptionNumber);
                    layout1Number.setVisibility(View.GONE);
                }
                //第二周
                String yearWeek2 = WeekUtils.getYearAndWeekFromCalendar(calendar21);
                if (valueHashMap.get(yearWeek2) != null && valueHashMap.get(yearWeek2) > 0) {
                    TextView layout2Number = layout2.findViewById(R.id.weekCurseExceptionNumber);
                    layout2Number.setVisibility(View.VISIBLE);
                    layout2Number.setText(String.valueOf(valueHashMap.get(yearWeek2)));
                } else {
                    TextView layout2Number = layout2.findViewById(R.id.weekCurseExceptionNumber);
                    layout2Number.setVisibility(View.GONE);
                }
                //第三周
                String yearWeek3 = WeekUtils.getYearAndWeekFromCalendar(calendar31);
                if (valueHashMap.get(yearWeek3) != null && valueHashMap.get(yearWeek3) > 0) {
                    TextView layout3Number = layout3.findViewById(R.id.weekCurseExceptionNumber);
                    layout3Number.setVisibility(View.VISIBLE);
                    layout3Number.setText(String.valueOf(valueHashMap.get(yearWeek3)));
                } else {
                    TextView layout3Number = layout3.findViewById(R.id.weekCurseExceptionNumber);
                    layout3Number.setVisibility(View.GONE);
                }
            }
        }
    }

    /***
     * 获取某周的课表颜色
     */
    public static int getWeekViewNumberColor(WeeksBean weeksBean, Calendar dayCalendar) {
        int color;
        // "Now" is read at call time, so the same week switches to the past color once the clock
        // moves beyond its seventh day.
        Calendar nowCalendar = Calendar.getInstance();
        Calendar dayNow = Calendar.getInstance();
        // Working on a fresh Calendar keeps the caller's dayCalendar from being shifted by the add
        // below.
        dayNow.setTime(dayCalendar.getTime());
        // Adding six days tests the seventh day counted from dayCalendar. For example, a week
        // given by a Monday counts as past only once that Sunday is over.
        dayNow.add(Calendar.DAY_OF_MONTH, 6);
        // A moment earlier today is still before now, because now carries the current time of day;
        // the isToday check keeps such a day out of the past branch.
        if (dayNow.before(nowCalendar) && !TimeUtils.isToday(dayNow.getTime())) {
            color = Color.parseColor("#FF8A98AC");
        } else {
            // Conflict coloring applies only to current and future weeks. A past week always gets
            // the single past color, whether or not it has a conflict.
            if (weeksBean.isConflict()) {
                color = Color.parseColor("#FFEF4C4F");
            } else {
                color = Color.parseColor("#FF263C5D");
            }
        }
        return color;
    }

    /***
     * 设置星期热度状态
     */
    public static void setDayHeatStatus(WeeksBean weeksBean, View dayView, Integer heatDegree, Calendar dayCalendar, int index) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar dayNow = Calendar.getInstance();
        dayNow.setTime(dayCalendar.getTime());
        // index is the day offset from dayCalendar: 0 tests dayCalendar itself, and 6 tests the
        // date six days later.
        dayNow.add(Calendar.DAY_OF_MONTH, index);
        // 判断在过去还是未来
        if (dayNow.before(nowCalendar) && !TimeUtils.isToday(dayNow.getTime())) {
            // heatDegree is unboxed in these comparisons, so a null value throws
            // NullPointerException. The tiers are 5 and up, 3 to 4, and 1 to 2; anything below 1
            // uses a drawable instead of a color.
            if (heatDegree >= 5) {
                dayView.setBackgroundColor(Color.parseColor("#FF8A98AC"));
            } else if (heatDegree >= 3) {
                dayView.setBackgroundColor(Color.parseColor("#668A98AC"));
            } else if (heatDegree >= 1) {
                dayView.setBackgroundColor(Color.parseColor("#338A98AC"));
            } else {
                dayView.setBackgroundResource(R.drawable.bg_week_course_nodata_old);
            }
        } else {
            // Today and later days choose between a conflict and a normal palette using the whole
            // week's isConflict flag, not a per-day value. For example, heatDegree 4 in a
            // conflicting week takes the conflict color for the 3-to-4 tier.
            if (heatDegree >= 5) {
                dayView.setBackgroundColor(Color.parseColor(weeksBean.isConflict() ? "#ffef4c4f" : "#7f003DFF"));
            } else if (heatDegree >= 3) {
                dayView.setBackgroundColor(Color.parseColor(weeksBean.isConflict() ? "#66ef4c4f" : "#66003DFF"));
            } else if (heatDegree >= 1) {
                dayView.setBackgroundColor(Color.parseColor(weeksBean.isConflict() ? "#33ef4c4f" : "#33003DFF"));
            } else {
                // With no heat, the background drawable still reflects the week's conflict flag,
                // unlike past days, which always use the single old-data drawable.
                dayView.setBackgroundResource(weeksBean.isConflict() ? R.drawable.bg_week_course_nodata_exception : R.drawable.bg_week_course_nodata);
            }
        }
    }

}
