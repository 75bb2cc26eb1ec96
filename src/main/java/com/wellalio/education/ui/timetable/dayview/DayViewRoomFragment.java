/*
 * Shows one day's courses per classroom in a DayViewRoom chart. loadData and refreshData run two
 * requests in a chain: the classroom key list for the calendar day, then that day's course data
 * for all rooms. The courses are matched to each key by room id, sorted, and handed to the chart.
 * After the course request ends, the host CourseTableActivity is told to refresh its summary,
 * which can read the counts from getCourseNumber and getExceptionCourseNumber. Tapping a course
 * opens its details, and tapping a room opens that room's week view.
 */
package com.wellalio.education.ui.timetable.dayview;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.R;
import com.wellalio.education.bean.resp.CoursesBean;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.GlobalRoomCourseBean;
import com.wellalio.education.bean.resp.GlobalRoomCourseData;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.ui.timetable.CourseTableActivity;
import com.wellalio.education.ui.timetable.weekone.WeekOneRoomActivity;
import com.wellalio.education.uitls.RetrofitHelper;
import com.obnotia.support.engine.retrofit.ResponseListener;

import ding.love.yun.timechart.KeyValues;
import ding.love.yun.timechart.KeyValuesListener;
import ding.love.yun.timechart.Value;
import ding.love.yun.timechart.impl.dayview.DayViewRoom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class DayViewRoomFragment extends DayViewBaseFragment {

    DayViewRoom tvDayview;

    /**
     * Latest course data for the day. It is null before the first load and after a failed course
     * request, and then both counters return 0.
     */
    GlobalRoomCourseData globalClassCourseBeans;

    @Override
    protected void initView(Bundle savedInstanceState) {
        tvDayview = (DayViewRoom) findViewById(R.id.tvDayview);
        // A course tap shows its details. A room-key tap opens the single-room week view for the
        // week that contains the calendar day.
        tvDayview.setDayViewListener(new KeyValuesListener<LeftElementBean, CoursesBean>() {
            @Override
            public void onValueClick(CoursesBean coursesBean) {
                showDetailDialog(coursesBean);
            }

            @Override
            public void onKeyClick(LeftElementBean leftElementBean) {
                Intent intent = new Intent(getContext(), WeekOneRoomActivity.class);
                intent.putExtra("roomId", leftElementBean.getClassRoomId());
                intent.putExtra("leftElementBean", leftElementBean);
                // Week key is the week's year and WEEK_OF_YEAR joined by a hyphen with no padding,
                // so week 5 ends in "-5". In late December WEEK_OF_YEAR can already be 1 while YEAR
                // is still the ending year, so the year is moved to match the week.
                int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
                int weekYear = calendar.get(Calendar.YEAR);
                if (weekOfYear == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER) weekYear++;
                intent.putExtra("week", weekYear +"-"+ weekOfYear);
                intent.putExtra("Calendar", calendar);
                // Started through the host activity, so the result for request code 5000 goes to
                // the activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent,5000);
            }
        });
    }

    @Override
    public Calendar getCalendar() {
        return calendar;
    }


    /**
     * Adds up today's course counts over every entry in the loaded data, including rooms that are
     * not among the left keys. A null todayCourses list counts as zero, so lists of sizes 2, null
     * and 3 give 5.
     */
    public int getCourseNumber() {
        int number = 0;
        if(globalClassCourseBeans!=null){
            for(GlobalRoomCourseBean classCourseBean : globalClassCourseBeans.list){
                List<CoursesBean> list = classCourseBean.getTodayCourses();
                if(list!=null){
                    number = number+list.size();
                }
            }
        }
        return number;
    }

    /**
     * A course counts as an exception when either its teacher flag or its classroom flag is set.
     */
    private boolean isExceptionCourse(CoursesBean coursesBean){
         if(coursesBean.isTeacherException() || coursesBean.isClassRoomException()){
             return true;
         }else{
             return false;
         }
    }

    /**
     * Walks the same lists as getCourseNumber but counts only flagged courses, so the result never
     * exceeds that count.
     */
    public int getExceptionCourseNumber() {
        int number = 0;
        if(globalClassCourseBeans!=null){
            for(GlobalRoomCourseBean classCourseBean : globalClassCourseBeans.list){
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
        // Starts the two-request chain; the course request is only sent after the key list
        // succeeds.
        getElementList();
    }

    /**
     * Requests classroom keys for the calendar day formatted as yyyy-MM-dd, with the inherited
     * filter. On success a null list becomes empty, so getData's loop has a list to walk, and the
     * course request follows. On failure only the loading indicator is hidden, and the earlier
     * keys and chart stay as they were.
     */
    private void getElementList() {
        String day = TimeUtils.date2String(calendar.getTime(), "yyyy-MM-dd");

        RetrofitHelper.sendRequest(schoolService.getElementList("classRoom", filter, day), new ResponseListener<DataResp<List<LeftElementBean>>>() {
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
     * Returns the todayCourses of the first entry whose id equals the room id; that list may be
     * null. With no match it returns a new empty list, so the room still gets an empty row.
     */
    private List<CoursesBean> getTodayCoursesFromData(String roomId,GlobalRoomCourseData globalClassCourseBeans){
        for(GlobalRoomCourseBean classCourseBean : globalClassCourseBeans.list){
            if(roomId.equals(classCourseBean.getId())){
                return classCourseBean.getTodayCourses();
            }
        }
        return new ArrayList<>();
    }


    /**
     * Sorts the given list in place by CoursesBean's natural order, so the data's own todayCourses
     * list is reordered too, and then wraps each course. A null list gives an empty result.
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
     * Fetches the day's courses for all rooms and builds one row per room key, in key-list order.
     * If the data is null the chart keeps its old rows, but the activity is still notified. On
     * failure the data is cleared, so both counters return 0, and the chart is emptied.
     */
    private void getData() {
        String day = TimeUtils.date2String(calendar.getTime(), "yyyy-MM-dd");
        RetrofitHelper.sendRequest(schoolService.globalRoomCourseListDay(day), new ResponseListener<DataResp<GlobalRoomCourseData>>() {
            @Override
            public void onSuccess(DataResp<GlobalRoomCourseData> result) {
                globalClassCourseBeans = result.getData();
                if(globalClassCourseBeans!=null){
                    ArrayList<KeyValues<LeftElementBean, CoursesBean>> keyValues = new ArrayList<>();
                    for (LeftElementBean leftElementBean : leftElementBeans) {
                        KeyValues<LeftElementBean, CoursesBean> kv = new KeyValues<>();
                        kv.key = leftElementBean;
                        kv.values.addAll(courses2Values(getTodayCoursesFromData(leftElementBean.getClassRoomId(),globalClassCourseBeans)));
                        keyValues.add(kv);
                    }
                    tvDayview.setKeyValues(keyValues);
                }
               // Checked because the response can arrive after the fragment is detached, when
               // getActivity returns null.
               if(getActivity()!=null) ((CourseTableActivity)getActivity()).setDayRoomInfo();

            }

            @Override
            public void onFail(String code, String error) {
                globalClassCourseBeans = null;
                tvDayview.setKeyValues(new ArrayList<KeyValues<LeftElementBean, CoursesBean>>());
                if(getActivity()!=null) ((CourseTableActivity)getActivity()).setDayRoomInfo();
            }
        });
    }

    @Override
    public void refreshData() {
        // Runs the whole chain again, so the room keys are fetched again as well as the courses.
        getElementList();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_dayview_room;
    }

    @Override
    @SuppressWarnings("all")
    protected void viewLoaded(Bundle savedInstanceState) {
    }
}
