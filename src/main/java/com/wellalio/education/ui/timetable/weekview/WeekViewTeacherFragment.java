/*
 * Shows a three-week timetable grid of teachers in the same way as the classroom grid. It fetches
 * the teacher list, then the weekly course data for the base class's year-week, and builds one row
 * per teacher. Each row also carries that teacher's full course bean as extra data. Clicks open
 * WeekOneTeacherActivity with the teacher id, the row's bean, a "weekYear-weekOfYear" string and
 * the Calendar of the clicked week. On either request failing, the view's loading state is hidden
 * and the message is shown through ToastUtil.
 */
package com.wellalio.education.ui.timetable.weekview;

import android.content.Intent;
import android.os.Bundle;

import com.wellalio.education.R;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.GlobalCourseWeekTeacher;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.bean.resp.WeeksBean;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.timetable.CourseTableActivity;
import com.wellalio.education.ui.timetable.weekone.WeekOneTeacherActivity;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.WeekUtils;
import com.obnotia.support.engine.retrofit.ResponseListener;

import ding.love.yun.timechart.KeyValues;
import ding.love.yun.timechart.KeyValuesListener;
import ding.love.yun.timechart.impl.week.WeekViewTeacher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class WeekViewTeacherFragment extends WeekViewFragmentBase {
    /**
     * Found in initView and null before it; every callback below assumes it is set.
     */
    WeekViewTeacher weekViewTeacher;
    /**
     * Last successful course response, replaced on each successful getData and left as it was on
     * failure.
     */
    GlobalCourseWeekTeacher globalCourseWeekTeacher;

    @Override
    public void setWeeks(String week, String lastweek, String nextweek) {
        super.setWeeks(week, lastweek, nextweek);
    }

    public WeekViewTeacher getWeekViewTeacher() {
        return weekViewTeacher;
    }

    public GlobalCourseWeekTeacher getGlobalCourseWeekTeacher() {
        return globalCourseWeekTeacher;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The base initView must run first because it provides the three calendars passed to the
        // view here.
        weekViewTeacher = (WeekViewTeacher) findViewById(R.id.weekview);
        weekViewTeacher.setCalendarweek1(calendarweek1);
        weekViewTeacher.setCalendarweek2(calendarweek2);
        weekViewTeacher.setCalendarweek3(calendarweek3);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        weekViewTeacher.setWeekViewOnclickListener(new KeyValuesListener<LeftElementBean, WeeksBean>() {
            @Override
            public void onKeyClick(LeftElementBean key) {
                super.onKeyClick(key);
                Intent intent = new Intent(WeekViewTeacherFragment.this.getContext(), WeekOneTeacherActivity.class);
                intent.putExtra("teacherId", key.getTeacherId());
                intent.putExtra("leftElementBean", key);
                // A click on the teacher name always opens the first shown week, calendarweek1.
                // For week 7 of week-year Y the extra is "Y-7".
                intent.putExtra("week", WeekUtils.getWeekYearFromCalendar(calendarweek1) + "-" + calendarweek1.get(Calendar.WEEK_OF_YEAR));
                intent.putExtra("Calendar", calendarweek1);
                startActivity(intent);
            }

            @Override
            public void onKeyValueClick(LeftElementBean key, WeeksBean lastBean, int position) {
                super.onKeyValueClick(key, lastBean, position);
                Intent intent = new Intent(WeekViewTeacherFragment.this.getContext(), WeekOneTeacherActivity.class);
                intent.putExtra("teacherId", key.getTeacherId());
                intent.putExtra("leftElementBean", key);
                // Position selects which of the three shown weeks was clicked. An unexpected
                // position starts the activity without week extras.
                switch (position) {
                    case 0:
                        intent.putExtra("week", WeekUtils.getWeekYearFromCalendar(calendarweek1) + "-" + calendarweek1.get(Calendar.WEEK_OF_YEAR));
                        intent.putExtra("Calendar", calendarweek1);
                        break;
                    case 1:
                        intent.putExtra("week", WeekUtils.getWeekYearFromCalendar(calendarweek2) + "-" + calendarweek2.get(Calendar.WEEK_OF_YEAR));
                        intent.putExtra("Calendar", calendarweek2);
                        break;
                    case 2:
                        intent.putExtra("week", WeekUtils.getWeekYearFromCalendar(calendarweek3) + "-" + calendarweek3.get(Calendar.WEEK_OF_YEAR));
                        intent.putExtra("Calendar", calendarweek3);
                        break;
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        getElementList();
    }


    /**
     * Returns the first teacher entry whose id equals the given one, or null when none matches. A
     * null id throws on equals.
     */
    private GlobalCourseWeekTeacher.CourseWeekTeacherBean getWeekCourseBeanFromGlobleDataById(String id, GlobalCourseWeekTeacher globalCourseWeekT) {
        for (GlobalCourseWeekTeacher.CourseWeekTeacherBean bean : globalCourseWeekT.getData()) {
            if (id.equals(bean.getTeacherId())) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Same search, but returns only the weeks map, with a new empty map when the teacher is
     * absent.
     */
    private HashMap<String, WeeksBean> getWeekCoursesFromGlobleDataById(String id, GlobalCourseWeekTeacher globalCourseWeekT) {
        for (GlobalCourseWeekTeacher.CourseWeekTeacherBean bean : globalCourseWeekT.getData()) {
            if (id.equals(bean.getTeacherId())) {
                return bean.getWeeks();
            }
        }
        return new HashMap<>();
    }

    /**
     * Keeps the order of the teacher list. The course response only fills in each row's weeks.
     */
    ArrayList<KeyValues<LeftElementBean, WeeksBean>> convert(List<LeftElementBean> leftElementBeans, GlobalCourseWeekTeacher globalCourseWeekT) {
        ArrayList<KeyValues<LeftElementBean, WeeksBean>> list = new ArrayList<>();
        for (LeftElementBean bean : leftElementBeans) {
            KeyValues<LeftElementBean, WeeksBean> keyValues = new KeyValues<>();
            keyValues.key = bean;
            GlobalCourseWeekTeacher.CourseWeekTeacherBean weekTeacherBean = getWeekCourseBeanFromGlobleDataById(bean.getTeacherId(), globalCourseWeekT);
            // a teacher without course data gets an empty row
            LinkedHashMap<String, WeeksBean> weeksBeanLinkedHashMap = weekTeacherBean != null ? weekTeacherBean.getWeeks() : new LinkedHashMap<String, WeeksBean>();
            // The view can read the whole teacher entry from extra; it is null for teachers with
            // no course data.
            keyValues.extra = weekTeacherBean;
            keyValues.values.addAll(weekCourses2Values(weeksBeanLinkedHashMap));
            list.add(keyValues);
        }
        return list;
    }

    private void getData() {
        RetrofitHelper.sendRequest(schoolService.globalTeacherCourseListWeek(createYearWeek()),
                new ResponseListener<DataResp<GlobalCourseWeekTeacher>>() {
                    @Override
                    public void onSuccess(DataResp<GlobalCourseWeekTeacher> response) {
                        globalCourseWeekTeacher = response.getData();
                        // Relies on leftElementBeans from getElementList; the host's week info is
                        // refreshed only after the grid is set.
                        weekViewTeacher.setCourseList(convert(leftElementBeans, globalCourseWeekTeacher));
                        if (getActivity() != null) {
                            ((CourseTableActivity) getActivity()).setWeekInfo();
                        }
                    }

                    @Override
                    public void onFail(String error, String msg) {
                        // Failure hides the view's loading state so it does not stay busy. The old
                        // course list stays on screen.
                        weekViewTeacher.hideLoading();
                        ToastUtil.show(msg);
                    }
                });
    }

    @Override
    public void refreshData() {
        getElementList();
    }

    private void getElementList() {
        // The first of the two chained requests; its success stores the list and only then asks
        // for course data.
        RetrofitHelper.sendRequest(schoolService.getElementListOld("teacher"),
                new ResponseListener<DataResp<List<LeftElementBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<LeftElementBean>> response) {
                        setLeftElementBeans(response.getData());
                        getData();
                    }

                    @Override
                    public void onFail(String error, String msg) {
                        weekViewTeacher.hideLoading();
                        ToastUtil.show(msg);
                    }
                });

    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_weekview_teacher;
    }
}
