/*
 * Shows one day's whole-school timetable, with a row per class grouped by class type. Each load
 * runs two requests in order: the element list, which is grouped into leftElementBeanKeyValues,
 * then the day's courses, which are matched to each class row by id, sorted and passed to the
 * chart view. After the course request the hosting CourseTableActivity is told through
 * setDayClassInfo. The counting methods read the last course response and report zero after a
 * failed one. Tapping a course opens its details, and tapping a class opens its week view.
 */
package com.wellalio.education.ui.timetable.dayview;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.R;
import com.wellalio.education.bean.resp.CoursesBean;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.GlobalClassCourseBean;
import com.wellalio.education.bean.resp.GlobalClassCourseDataResp;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.ui.timetable.CourseTableActivity;
import com.wellalio.education.ui.timetable.weekone.WeekOneClassActivity;
import com.wellalio.education.uitls.RetrofitHelper;
import com.obnotia.support.engine.retrofit.ResponseListener;

import ding.love.yun.timechart.KeyValues;
import ding.love.yun.timechart.KeyValuesListBeanWithTypes;
import ding.love.yun.timechart.KeyValuesListener;
import ding.love.yun.timechart.Value;
import ding.love.yun.timechart.impl.dayview.DayViewClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 全校课表 班级课表
 */
public class DayViewClassFragment extends DayViewBaseFragment {

    DayViewClass tvDayview;

    /**
     * Last course response; null before the first load and after a failed one.
     */
    GlobalClassCourseDataResp globalClassCourseBeans;

    /**
     * Maps each class type name to that type's elements, in the order each type first appears in
     * the element response.
     */
    LinkedHashMap<String, List<LeftElementBean>> leftElementBeanKeyValues = new LinkedHashMap<>();

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_dayview_class;
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvDayview = (DayViewClass) findViewById(R.id.tvDayview);

        tvDayview.setDayViewListener(new KeyValuesListener<LeftElementBean, CoursesBean>() {
            @Override
            public void onValueClick(CoursesBean value) {
                showDetailDialog(value);
            }

            @Override
            public void onKeyClick(LeftElementBean keyBean) {
                Intent intent = new Intent(getContext(), WeekOneClassActivity.class);
                intent.putExtra("classId", keyBean.getClassId());
                intent.putExtra("leftElementBean", keyBean);

                // The week is not zero-padded. In the last days of December the week can already
                // be 1, which belongs to the next year.
                int week = calendar.get(Calendar.WEEK_OF_YEAR);
                int year = calendar.get(Calendar.YEAR);
                // With YEAR Y and week 1 in December, the extra is sent as "(Y+1)-1"; on any other
                // day it is "Y-week".
                if (week == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    year++;
                }
                intent.putExtra("week", year + "-" + week);
                intent.putExtra("Calendar",calendar);
                // Started from the activity, so request code 5000 and its result go to the
                // activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 5000);
            }
        });
    }

    /**
     * Totals every class's courses for the day and skips classes whose list is null; for example,
     * classes with 3, null and 2 courses give 5, and the result is 0 with no data.
     */
    public int getCourseNumber(){
        int a = 0;
        if (globalClassCourseBeans != null) {
            for (GlobalClassCourseBean bean : globalClassCourseBeans.list) {
                List<CoursesBean> todayCourses = bean.getTodayCourses();
                if (todayCourses == null) continue;

                a += todayCourses.size();
            }
        }

        return a;
    }

    private boolean isExceptionCourse(CoursesBean bean){
        return bean.isTeacherException() || bean.isClassRoomException();
    }

    /**
     * Counts courses with a teacher or classroom exception, and a course with both counts once, so
     * this never exceeds getCourseNumber.
     */
    public int getExceptionCourseNumber(){
        int a = 0;
        if (globalClassCourseBeans != null) {
            for (GlobalClassCourseBean bean : globalClassCourseBeans.list) {
                List<CoursesBean> todayCourses = bean.getTodayCourses();
                if (todayCourses == null) continue;

                for (CoursesBean todayCourse : todayCourses) {
                    if (isExceptionCourse(todayCourse)){
                        a += 1;
                    }
                }
            }
        }

        return a;
    }

    /**
     * First step of each load; the course request only follows a successful element response, so a
     * failure here leaves the chart as it was.
     */
    private void getElementList(){
        String date = TimeUtils.date2String(calendar.getTime(), "yyyy-MM-dd");
        RetrofitHelper.sendRequest(
                schoolService.getElementList("class", filter, date),
                new ResponseListener<DataResp<List<LeftElementBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<LeftElementBean>> coursesBeanDataResp) {
                        dismissLoading();

                        // The field now refers to the response list itself rather than a copy, and
                        // it may be null, which handleElementBeans allows.
                        leftElementBeans = coursesBeanDataResp.getData();
                        handleElementBeans();
                        getData();
                    }

                    @Override
                    public void onFail(String fcode, String message) {
                        dismissLoading();
                    }
                });
    }

    private void handleElementBeans(){
        leftElementBeanKeyValues.clear();
        if (leftElementBeans != null){
            for (LeftElementBean leftElementBean : leftElementBeans) {
                // Elements that share a type name are appended in response order, so rows keep the
                // server's order within each type.
                if (leftElementBeanKeyValues.containsKey(leftElementBean.getClassTypeName())) {
                    leftElementBeanKeyValues.get(leftElementBean.getClassTypeName()).add(leftElementBean);
                }else {
                    List<LeftElementBean> list = new ArrayList<>();
                    list.add(leftElementBean);

                    leftElementBeanKeyValues.put(leftElementBean.getClassTypeName(), list);
                }
            }
        }
    }

    /**
     * Returns the list of the first class with a matching id, or an empty list when none matches;
     * classId must not be null. The matched list may itself be null, which courses2Values turns
     * into no values.
     */
    private List<CoursesBean> getTodayCoursesFromData(String classId, GlobalClassCourseDataResp dataResp){
        for (GlobalClassCourseBean globalClassCourseBean : dataResp.list) {
            if (classId.equals(globalClassCourseBean.getId())){
                return globalClassCourseBean.getTodayCourses();
            }
        }

        return new ArrayList<>();
    }

    List<Value<CoursesBean>> courses2Values(List<CoursesBean> coursesBeans){
        List<Value<CoursesBean>> list = new ArrayList<>();

        // Sorting is in place by CoursesBean's natural order, so the lists held in
        // globalClassCourseBeans are reordered too.
        if (coursesBeans != null){
            //排序
            Collections.sort(coursesBeans);

            for (CoursesBean coursesBean : coursesBeans) {
                Value<CoursesBean> value = new Value<>(coursesBean);

                list.add(value);
            }
        }

        return list;
    }

    private void getData(){
        String date = TimeUtils.date2String(calendar.getTime(), "yyyy-MM-dd");

        RetrofitHelper.sendRequest(schoolService.globalClassCourseListDay(date, filter),
                new ResponseListener<DataResp<GlobalClassCourseDataResp>>() {
                    @Override
                    public void onSuccess(DataResp<GlobalClassCourseDataResp> coursesBeanDataResp) {
                        globalClassCourseBeans = coursesBeanDataResp.getData();

                        // Rows come from the element groups, not from the course response: a class
                        // with no matching courses still gets an empty row, and courses for
                        // classes missing from the element list are not shown.
                        if (globalClassCourseBeans != null){
                            ArrayList<KeyValuesListBeanWithTypes<LeftElementBean, CoursesBean, String>> keyValues = new ArrayList<>();

                            for (Map.Entry<String, List<LeftElementBean>> stringListEntry : leftElementBeanKeyValues.entrySet()) {
                                KeyValuesListBeanWithTypes<LeftElementBean, CoursesBean, String> keyValuesListBeanWithTypes = new KeyValuesListBeanWithTypes<>();
                                keyValuesListBeanWithTypes.keyType = stringListEntry.getKey();

                                for (LeftElementBean leftElementBean : stringListEntry.getValue()) {
                                    KeyValues<LeftElementBean, CoursesBean> objectObjectKeyValues = new KeyValues<>();
                                    objectObjectKeyValues.key = leftElementBean;

                                    objectObjectKeyValues.values.addAll(
                                            courses2Values(getTodayCoursesFromData(leftElementBean.getClassId(), globalClassCourseBeans))
                                    );

                                    keyValuesListBeanWithTypes.KeyValues.add(objectObjectKeyValues);
                                }

                                keyValues.add(keyValuesListBeanWithTypes);
                            }

                            tvDayview.setCourseList(keyValues);
                        }

                        // Runs after every successful response, even when the data is null, so the
                        // activity's day info is always refreshed.
                        CourseTableActivity courseTableActivity = (CourseTableActivity)getActivity();
                        if (courseTableActivity != null){
                            courseTableActivity.setDayClassInfo();
                        }
                    }

                    @Override
                    public void onFail(String fcode, String message) {
                        // Clearing the data and the chart makes both counting methods report 0
                        // before the activity is told.
                        globalClassCourseBeans = null;
                        tvDayview.setCourseList(new ArrayList<KeyValuesListBeanWithTypes<LeftElementBean, CoursesBean, String>>());
                        if (getActivity() != null) ((CourseTableActivity) getActivity()).setDayClassInfo();
                    }
                });
    }

    @Override
    public void refreshData() {
        getElementList();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        getElementList();
    }
}
