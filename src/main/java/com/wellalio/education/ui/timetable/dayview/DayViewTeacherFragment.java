/*
 * Shows one day's courses per teacher in a DayviewTeacher chart. The day comes from a calendar
 * field of this class, which setDayOffset sets. loadData and refreshData fetch the teacher key
 * list for that day and then the day's course data for all teachers. The courses are matched to
 * each key by teacher id, sorted and given to the chart, and then the host CourseTableActivity is
 * told to refresh its teacher summary. Tapping a course shows details with teacher information,
 * and tapping a teacher key opens that teacher's week view.
 */
package com.wellalio.education.ui.timetable.dayview;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.R;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.bean.resp.CoursesBean;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.GlobalTeacherCourseBean;
import com.wellalio.education.bean.resp.GlobalTeacherCourseData;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.ui.timetable.CourseTableActivity;
import com.wellalio.education.ui.timetable.weekone.WeekOneTeacherActivity;
import com.wellalio.education.uitls.CalendarUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.WeekUtils;
import com.obnotia.support.engine.retrofit.ResponseListener;

import ding.love.yun.timechart.KeyValues;
import ding.love.yun.timechart.KeyValuesListener;
import ding.love.yun.timechart.Value;
import ding.love.yun.timechart.impl.dayview.DayviewTeacher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class DayViewTeacherFragment extends DayViewBaseFragment {


    DayviewTeacher tvDayview;
    /**
     * Assigned only in initView. Both requests use it, so they need initView to have run first.
     */
    SchoolService schoolService;

    /**
     * Holds the day's data between requests. It is null before loading and after a failed course
     * request, and then the counters return 0.
     */
    GlobalTeacherCourseData globalClassCourseBeans;

    int dayOffset = 0;

    /**
     * Declared here as well, so it hides any inherited calendar field. setDayOffset, getCalendar,
     * the week key and both request dates all use this field.
     */
    Calendar calendar = CalendarUtils.getCalendar();

    @Override
    public void setDayOffset(int dayOffset){
        this.dayOffset = dayOffset;
        calendar = CalendarUtils.getCalendar();
        calendar.add(Calendar.DAY_OF_MONTH,dayOffset);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        schoolService = RetrofitHelper.createService(SchoolService.class);
        tvDayview = (DayviewTeacher) findViewById(R.id.tvDayview);
        // A course tap opens the teacher variant of the detail dialog. A key tap opens the week
        // view for the week that contains the calendar day.
        tvDayview.setDayViewListener(new KeyValuesListener<LeftElementBean, CoursesBean>() {
            @Override
            public void onValueClick(CoursesBean coursesBean) {
                showDetailDialogWithTeacher(coursesBean);
            }

            @Override
            public void onKeyClick(LeftElementBean leftElementBean) {
                Intent intent = new Intent(getContext(), WeekOneTeacherActivity.class);
                intent.putExtra("teacherId",leftElementBean.getTeacherId());
                intent.putExtra("leftElementBean",leftElementBean);
                // The week's year and WEEK_OF_YEAR joined by a hyphen with no padding. Near year
                // end WEEK_OF_YEAR can be 1, which belongs to the next year.
                intent.putExtra("week",WeekUtils.getWeekYearFromCalendar(calendar) +"-"+ calendar.get(Calendar.WEEK_OF_YEAR));
                intent.putExtra("Calendar", calendar);
                // Started on the host activity, so request code 5000 is handled in the activity's
                // onActivityResult.
                getActivity().startActivityForResult(intent,5000);
            }
        });
    }

    @Override
    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Sums the sizes of every teacher's todayCourses in the loaded data, skipping null lists;
     * sizes 1, 4 and null give 5.
     */
    public int getCourseNumber() {
        int number = 0;
        if(globalClassCourseBeans!=null){
            for(GlobalTeacherCourseBean classCourseBean : globalClassCourseBeans.list){
                List<CoursesBean> list = classCourseBean.getTodayCourses();
                if(list!=null){
                    number = number+list.size();
                }
            }
        }
        return number;
    }


    /**
     * True when the teacher flag or the classroom flag is set; one flagged course counts once even
     * if both flags are set.
     */
    private boolean isExceptionCourse(CoursesBean coursesBean){
        if(coursesBean.isTeacherException() || coursesBean.isClassRoomException()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Counts flagged courses in the same lists getCourseNumber walks, so the result is at most
     * that count.
     */
    public int getExceptionCourseNumber() {
        int number = 0;
        if(globalClassCourseBeans!=null){
            for(GlobalTeacherCourseBean classCourseBean : globalClassCourseBeans.list){
                List<CoursesBean> list  = classCourseBean.getTodayCourses();
                if(list !=null){
                    for(CoursesBean coursesBean : list){
                        if(isExceptionCourse(coursesBean)){
                            number++;
                        }
                    }
                }
            }
        }
        return number;
    }

    @Override
    @SuppressWarnings("all")
    protected void loadData(Bundle arguments) {
        getElementList();
    }

    /**
     * Fetches the teacher keys for the yyyy-MM-dd day with the inherited filter. A null list
     * becomes empty before the course request starts. On failure the chain stops after the loading
     * indicator is hidden, leaving the previous chart in place.
     */
    private void getElementList() {
        String day = TimeUtils.date2String(calendar.getTime(), "yyyy-MM-dd");

        RetrofitHelper.sendRequest(schoolService.getElementList("teacher", filter, day), new ResponseListener<DataResp<List<LeftElementBean>>>() {
            @Override
            public void onSuccess(DataResp<List<LeftElementBean>> result) {
                dismissLoading();
                leftElementBeans = result.getData();
                if (leftElementBeans == null) leftElementBeans = new ArrayList<>();
                getData();
            }

            @Override
            public void onFail(String code, String error) {
                dismissLoading();
            }
        });
    }

    /**
     * Returns the first entry whose teacher id matches; its list may be null. Otherwise it returns
     * a new empty list, so the teacher still gets a row.
     */
    private List<CoursesBean> getTodayCoursesFromData(String teacherId, GlobalTeacherCourseData globalClassCourseBeans){
        for(GlobalTeacherCourseBean classCourseBean : globalClassCourseBeans.list){
            if(teacherId.equals(classCourseBean.getTeacherId())){
                return classCourseBean.getTodayCourses();
            }
        }
        return new ArrayList<>();
    }


    /**
     * Sorting happens in place with CoursesBean's natural order, which reorders the list inside
     * the loaded data as well. A null input yields no values.
     */
    List<Value<CoursesBean>> courses2Values(List<CoursesBean> list){
        List<Value<CoursesBean>> values = new ArrayList<>();
        if(list!=null){
            Collections.sort(list);
            for(CoursesBean coursesBean : list){
                values.add(new Value<>(coursesBean));
            }
        }
        return values;
    }


    /**
     * Builds one chart row per teacher key, in key order. If the data is null the chart is left
     * unchanged but the activity is still notified. On failure the data is cleared, so both
     * counters fall to 0, and the chart gets an empty list.
     */
    private void getData() {
        String day = TimeUtils.date2String(calendar.getTime(), "yyyy-MM-dd");
        RetrofitHelper.sendRequest(schoolService.globalTeacherCourseListDay(day), new ResponseListener<DataResp<GlobalTeacherCourseData>>() {
            @Override
            public void onSuccess(DataResp<GlobalTeacherCourseData> result) {
                globalClassCourseBeans = result.getData();
                if(globalClassCourseBeans!=null){
                    ArrayList<KeyValues<LeftElementBean, CoursesBean>> keyValues = new ArrayList<>();
                    for (LeftElementBean leftElementBean : leftElementBeans) {
                        KeyValues<LeftElementBean, CoursesBean> kv = new KeyValues<>();
                        kv.key = leftElementBean;
                        kv.values.addAll(courses2Values(getTodayCoursesFromData(leftElementBean.getTeacherId(),globalClassCourseBeans)));
                        keyValues.add(kv);
                    }
                    tvDayview.setKeyValues(keyValues);
                }
                // getActivity can be null once the fragment is detached, so the cast and call are
                // skipped then.
                if(getActivity()!=null) ((CourseTableActivity)getActivity()).setDayTeacherInfo();
            }

            @Override
            public void onFail(String code, String error) {
                globalClassCourseBeans = null;
                tvDayview.setKeyValues(new ArrayList<KeyValues<LeftElementBean, CoursesBean>>());
                if(getActivity()!=null) ((CourseTableActivity)getActivity()).setDayTeacherInfo();
            }
        });
    }

    @Override
    public void refreshData() {
        // Reloads from the key list onward, so newly added or removed teachers show up.
        getElementList();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_dayview_teacher;
    }

    @Override
    @SuppressWarnings("all")
    protected void viewLoaded(Bundle savedInstanceState) {
    }
}
