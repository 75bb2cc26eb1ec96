/*
 * Holds the state shared by the week-table fragments: three Calendars for the three displayed
 * weeks, the class list, and the SchoolService that initView creates. setWeeks turns "year-week"
 * strings into the start date of each week, and createYearWeek turns the three Calendars back into
 * a comma-separated request parameter. Subclasses supply refreshData.
 */
package com.wellalio.education.ui.timetable.weekview;

import android.os.Bundle;

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.base.BaseFragment;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.bean.resp.WeeksBean;
import com.wellalio.education.uitls.CalendarUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.WeekUtils;

import ding.love.yun.timechart.Value;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WeekViewFragmentBase extends BaseFragment {
  List<LeftElementBean> leftElementBeans = new ArrayList<>();

  public void setLeftElementBeans(List<LeftElementBean> data) {
    // Copies into the existing list instead of keeping the caller's list. A null argument leaves
    // it empty.
    leftElementBeans.clear();
    if (data != null) leftElementBeans.addAll(data);
  }

  /**
   * Weeks start on Monday here. MONDAY is 2, so 2 + 6 = 8, one past SATURDAY (7); the lenient
   * calendar rolls this to the Sunday that ends that Monday-first week.
   */
  public Date getLastDayOfWeek(Date date) {
    Calendar c = new GregorianCalendar();
    c.setFirstDayOfWeek(Calendar.MONDAY);
    c.setTime(date);
    c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek() + 6); // Sunday
    return c.getTime();
  }

  public Date getFirstDayOfWeek(Date date) {
    Calendar c = new GregorianCalendar();
    c.setFirstDayOfWeek(Calendar.MONDAY);
    c.setTime(date);
    c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek()); // Monday
    return c.getTime();
  }

  /**
   * Same as the instance method, but for the week containing the current moment.
   */
  public static Date getFirstDayOfWeek() {
    Calendar c = new GregorianCalendar();
    c.setFirstDayOfWeek(Calendar.MONDAY);
    c.setTime(new Date());
    c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek()); // Monday
    return c.getTime();
  }

  /**
   * Each calendar comes from CalendarUtils and holds that value until setWeeks changes it.
   */
  Calendar calendarweek1 = CalendarUtils.getCalendar();
  Calendar calendarweek2 = CalendarUtils.getCalendar();
  Calendar calendarweek3 = CalendarUtils.getCalendar();

  SchoolService schoolService;

  /**
   * Splits "year-week", gets the start day of that week as a "yyyy-MM-dd" string, and parses it
   * back to a Date. A part that is not a number makes Integer.valueOf throw NumberFormatException.
   */
  private Date week2Data(String week) {
    String[] split = week.split("-");
    String startDayOfWeekNo = WeekUtils.getStartDayOfWeekNo(Integer.valueOf(split[0]), Integer.valueOf(split[1]));
    return TimeUtils.string2Date(startDayOfWeekNo, "yyyy-MM-dd");
  }

  /**
   * Changes the existing Calendar objects instead of replacing them, so any holder of these
   * references sees the new weeks.
   */
  public void setWeeks(String week1, String week2, String week3) {
    calendarweek1.setTime(week2Data(week1));
    calendarweek2.setTime(week2Data(week2));
    calendarweek3.setTime(week2Data(week3));
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    schoolService = RetrofitHelper.createService(SchoolService.class);
  }

  public Calendar getCalendarweek1() {
    return calendarweek1;
  }

  /**
   * Unlike setWeeks, the setters replace the object, after which earlier holders keep the old
   * calendar.
   */
  public void setCalendarweek1(Calendar calendarweek1) {
    this.calendarweek1 = calendarweek1;
  }

  public Calendar getCalendarweek2() {
    return calendarweek2;
  }

  public void setCalendarweek2(Calendar calendarweek2) {
    this.calendarweek2 = calendarweek2;
  }

  public Calendar getCalendarweek3() {
    return calendarweek3;
  }

  public void setCalendarweek3(Calendar calendarweek3) {
    this.calendarweek3 = calendarweek3;
  }

  /**
   * Calendars in weeks 5, 6 and 7 of week-year Y give "Y-5,Y-6,Y-7". Week numbers are plain ints,
   * so they are never zero-padded.
   */
  public String createYearWeek() {
    return WeekUtils.getWeekYearFromCalendar(calendarweek1)+"-"+calendarweek1.get(Calendar.WEEK_OF_YEAR)+","+ WeekUtils.getWeekYearFromCalendar(calendarweek2)+"-"+calendarweek2.get(Calendar.WEEK_OF_YEAR)+","+WeekUtils.getWeekYearFromCalendar(calendarweek3)+"-"+calendarweek3.get(Calendar.WEEK_OF_YEAR);
  }

  /**
   * The values come out in HashMap iteration order, which is not sorted by key.
   */
  public List<Value<WeeksBean>> weekCourses2Values(HashMap<String, WeeksBean> courses) {
    List<Value<WeeksBean>> v = new ArrayList<>();
    for (Map.Entry<String, WeeksBean> s : courses.entrySet()) {
      WeeksBean weekCourse = s.getValue();
      v.add(new Value<WeeksBean>(weekCourse));
    }
    return v;
  }

  /**
   * Reloads the fragment's data; WeekViewClassFragment runs its full load chain here.
   */
  public abstract void refreshData();
}
