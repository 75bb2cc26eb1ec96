/*
 * Shows a three-week timetable grid of classrooms. Loading fetches the classroom list first,
 * stores it in the base class, then fetches the course data for the year-week built by
 * createYearWeek and turns both into one row per classroom for the WeekViewRoom. The two requests
 * must run in that order because convert reads the leftElementBeans set by the first. Clicking a
 * room name or one of its week cells opens WeekOneRoomActivity with the room id, the row's bean, a
 * "weekYear-weekOfYear" string and the matching Calendar.
 */
package com.wellalio.education.ui.timetable.weekview;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.wellalio.education.R;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.GlobalCourseWeekRoom;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.bean.resp.WeeksBean;
import com.wellalio.education.ui.timetable.CourseTableActivity;
import com.wellalio.education.ui.timetable.weekone.WeekOneRoomActivity;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.WeekUtils;
import com.obnotia.support.engine.retrofit.ResponseListener;

import ding.love.yun.timechart.KeyValues;
import ding.love.yun.timechart.KeyValuesListener;
import ding.love.yun.timechart.impl.week.WeekViewRoom;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class WeekViewRoomFragment extends WeekViewFragmentBase {
    /**
     * Bound in initView, so it is null before the view is created; the getter exposes it to the
     * host screen.
     */
    WeekViewRoom weekViewRoom;
    /**
     * Holds the last successful course response; it stays null until getData succeeds and keeps
     * old data if a later request fails.
     */
    GlobalCourseWeekRoom globalCourseWeekRoom;

    @Override
    public void setWeeks(String week,String lastweek,String nextweek){
        super.setWeeks(week,lastweek,nextweek);
    }
    public WeekViewRoom getWeekViewRoom() {
        return weekViewRoom;
    }


    public GlobalCourseWeekRoom getGlobalCourseWeekRoom() {
        return globalCourseWeekRoom;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The layout must contain a WeekViewRoom with id weekview or this cast fails; the three
        // calendars come from the base initView, which is why the super call runs first.
        weekViewRoom = (WeekViewRoom) findViewById(R.id.weekview);
        weekViewRoom.setCalendarweek1(calendarweek1);
        weekViewRoom.setCalendarweek2(calendarweek2);
        weekViewRoom.setCalendarweek3(calendarweek3);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // The calendars are read when a click happens, not when the listener is set, so a click
        // after a week change uses the current weeks.
        weekViewRoom.setWeekViewOnclickListener(new KeyValuesListener<LeftElementBean, WeeksBean>() {
            @Override
            public void onKeyClick(LeftElementBean key) {
                super.onKeyClick(key);
                Intent intent = new Intent(WeekViewRoomFragment.this.getContext(), WeekOneRoomActivity.class);
                intent.putExtra("roomId", key.getClassRoomId());
                intent.putExtra("leftElementBean", key);
                // A click on the room name always targets the first week shown. If calendarweek1
                // is in week 10 of week-year Y, the extra is "Y-10".
                intent.putExtra("week", WeekUtils.getWeekYearFromCalendar(calendarweek1) + "-" + calendarweek1.get(Calendar.WEEK_OF_YEAR));
                intent.putExtra("Calendar",calendarweek1);
                startActivity(intent);
            }

            @Override
            public void onKeyValueClick(LeftElementBean key, WeeksBean lastBean, int position) {
                super.onKeyValueClick(key, lastBean, position);

                Intent intent = new Intent(WeekViewRoomFragment.this.getContext(), WeekOneRoomActivity.class);
                intent.putExtra("roomId", key.getClassRoomId());
                intent.putExtra("leftElementBean", key);
                // Positions 0, 1 and 2 map to calendarweek1, calendarweek2 and calendarweek3. Any
                // other position leaves out "week" and "Calendar", but the activity still starts.
                switch (position){
                    case 0:
                        intent.putExtra("week", WeekUtils.getWeekYearFromCalendar(calendarweek1) + "-" + calendarweek1.get(Calendar.WEEK_OF_YEAR));
                        intent.putExtra("Calendar",calendarweek1);
                        break;
                    case 1:
                        intent.putExtra("week", WeekUtils.getWeekYearFromCalendar(calendarweek2) + "-" + calendarweek2.get(Calendar.WEEK_OF_YEAR));
                        intent.putExtra("Calendar",calendarweek2);
                        break;
                    case 2:
                        intent.putExtra("week", WeekUtils.getWeekYearFromCalendar(calendarweek3) + "-" + calendarweek3.get(Calendar.WEEK_OF_YEAR));
                        intent.putExtra("Calendar",calendarweek3);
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
     * Linear search by classroom id that returns the first matching room's weeks map. A null id
     * throws on equals, and a room missing from the response gets a new empty map, so its row has
     * no courses.
     */
    private HashMap<String, WeeksBean> getWeekCoursesFromGlobleDataById(String id, GlobalCourseWeekRoom globalCourseWeekRoom) {
        for (GlobalCourseWeekRoom.CourseWeekRoomBean bean : globalCourseWeekRoom.getClassRooms()) {
            if (id.equals(bean.getClassRoomId())) {
                return bean.getWeeks();
            }
        }
        return new HashMap<>();
    }

    /**
     * Rows follow the order of leftElementBeans, not the response. Each row's values come from the
     * base weekCourses2Values applied to that room's weeks map.
     */
    ArrayList<KeyValues<LeftElementBean, WeeksBean>> convert(List<LeftElementBean> leftElementBeans, GlobalCourseWeekRoom globalCourseWeekRoom) {
        ArrayList<KeyValues<LeftElementBean, WeeksBean>> list = new ArrayList<>();
        for (LeftElementBean bean : leftElementBeans) {
            KeyValues<LeftElementBean, WeeksBean> keyValues = new KeyValues<>();
            keyValues.key = bean;
            HashMap<String, WeeksBean> weeksBeanHashMap = getWeekCoursesFromGlobleDataById(bean.getClassRoomId(), globalCourseWeekRoom);
            keyValues.values.addAll(weekCourses2Values(weeksBeanHashMap));
            list.add(keyValues);
        }
        return list;
    }

    private void getData() {
        RetrofitHelper.sendRequest(schoolService.globalRoomCourseListWeek(createYearWeek()),
                new ResponseListener<DataResp<GlobalCourseWeekRoom>>() {
                    @Override
                    public void onSuccess(DataResp<GlobalCourseWeekRoom> response) {
                        globalCourseWeekRoom = response.getData();
                        // Uses the list stored by getElementList's success callback; calling
                        // getData on its own before that would have no rows to build.
                        weekViewRoom.setCourseList(convert(leftElementBeans, globalCourseWeekRoom));
                        // The host is assumed to be a CourseTableActivity; setWeekInfo runs only
                        // after the grid has new data, and is skipped when the fragment is
                        // detached.
                        if (getActivity() != null) ((CourseTableActivity) getActivity()).setWeekInfo();
                    }

                    @Override
                    public void onFail(String error, String msg) {
                        // The context check avoids a toast from a callback that arrives after the
                        // fragment has detached.
                        if (getContext() != null) Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });

    }



    @Override
    public void refreshData() {
        // A refresh reloads the classroom list too, not just the courses, so rooms added on the
        // server appear.
        getElementList();
    }

    /**
     * Starts the two-step chain used by both loadData and refreshData. A failure here stops the
     * chain, so no course request is sent.
     */
    private void getElementList() {

        RetrofitHelper.sendRequest(schoolService.getElementListOld("classRoom"),
                new ResponseListener<DataResp<List<LeftElementBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<LeftElementBean>> response) {
                        setLeftElementBeans(response.getData());
                        getData();
                    }

                    @Override
                    public void onFail(String error, String msg) {
                        if (getContext() != null) Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });

    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_weekview_room;
    }
}
