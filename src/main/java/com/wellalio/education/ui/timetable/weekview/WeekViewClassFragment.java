/*
 * Shows the timetables of all classes for three weeks side by side in a WeekviewClass table, with
 * the rows grouped by class type name. getElementList fetches the class list only while
 * leftElementBeans is null, and otherwise reuses it. processHeaderData groups the classes in
 * first-seen order and then calls getData. getData requests the courses for the three weeks from
 * createYearWeek and hands convert2's rows to the table. It then asks the hosting
 * CourseTableActivity to update its week info. Tapping a class name or a cell opens
 * WeekOneClassActivity for the matching week, started from the activity with request code 5000.
 */
package com.wellalio.education.ui.timetable.weekview;

import android.content.Intent;
import android.os.Bundle;

import com.wellalio.education.R;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.GlobalCourseWeekClass;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.bean.resp.WeeksBean;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.timetable.CourseTableActivity;
import com.wellalio.education.ui.timetable.weekone.WeekOneClassActivity;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.WeekUtils;
import com.obnotia.support.engine.retrofit.ResponseListener;

import ding.love.yun.timechart.KeyValues;
import ding.love.yun.timechart.KeyValuesListBean;
import ding.love.yun.timechart.KeyValuesListBeanWithTypes;
import ding.love.yun.timechart.KeyValuesListener;
import ding.love.yun.timechart.impl.week.WeekviewClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeekViewClassFragment extends WeekViewFragmentBase {


     WeekviewClass weekviewClass;

     /**
      * Maps a class type name to the classes of that type, in the order each type first appears.
      * This map sets the row order of the table.
      */
     LinkedHashMap<String, List<LeftElementBean>> LeftElementBeanKeyValus = new LinkedHashMap<>();

     /**
      * The latest course response, held so that the cell click listener can find a class's entry;
      * it is null until the first successful load.
      */
     GlobalCourseWeekClass globalCourseWeekClass;

     @Override
     public void setWeeks(String week1, String week2, String week3) {
          super.setWeeks(week1, week2, week3);
     }

     public WeekviewClass getWeekviewClass() {
          return weekviewClass;
     }

     public GlobalCourseWeekClass getGlobalCourseWeekClass() {
          return globalCourseWeekClass;
     }

     @Override
     protected void initView(Bundle savedInstanceState) {
          super.initView(savedInstanceState);

          weekviewClass = (WeekviewClass) findViewById(R.id.weekview);

          // These are the same Calendar objects that setWeeks later updates in place with setTime.
          weekviewClass.setCalendarweek1(calendarweek1);
          weekviewClass.setCalendarweek2(calendarweek2);
          weekviewClass.setCalendarweek3(calendarweek3);

          weekviewClass.setWeekViewOnclickListener(new KeyValuesListener<LeftElementBean, WeeksBean>() {
               @Override
               public void onKeyClick(LeftElementBean key) {
                    super.onKeyClick(key);
                    Intent intent = new Intent(getContext(), WeekOneClassActivity.class);
                    intent.putExtra("classId", key.getClassId());
                    intent.putExtra("leftElementBean", key);
                    // The week string is "weekYear-weekOfYear", the same form as each part of
                    // createYearWeek.
                    intent.putExtra("week", WeekUtils.getWeekYearFromCalendar(calendarweek1) + "-" + calendarweek1.get(Calendar.WEEK_OF_YEAR));
                    intent.putExtra("Calendar", calendarweek1);
                    // The activity starts this screen, not the fragment, so the result for code
                    // 5000 is delivered to the activity.
                    getActivity().startActivityForResult(intent, 5000);
               }

               @Override
               public void onKeyValueClick(LeftElementBean key, WeeksBean value, int index) {
                    super.onKeyValueClick(key, value, index);
                    Intent intent = new Intent(getContext(), WeekOneClassActivity.class);
                    intent.putExtra("classId", key.getClassId());
                    intent.putExtra("leftElementBean", key);

                    // The class's course entry is passed only when one exists in the latest
                    // response.
                    GlobalCourseWeekClass.CourseWeekClassesBean courseWeekClassBean = getCourseWeekClassesBeanById(key.getClassId(), globalCourseWeekClass.getClasses());
                    if (courseWeekClassBean != null) {
                         intent.putExtra("courseWeekClassesBean", courseWeekClassBean);
                    }

                    // The column index picks the calendar: 0, 1 or 2 for the three weeks. Any
                    // other index sends no week or Calendar.
                    switch (index) {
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
                    getActivity().startActivityForResult(intent, 5000);
               }
          });

     }

     @Override
     protected int getContentViewId() {
          return R.layout.fragment_weekview_class;
     }

     private void getElementList() {
          if (leftElementBeans == null) {
               RetrofitHelper.sendRequest(schoolService.getElementListOld("class"), new ResponseListener<DataResp<List<LeftElementBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<LeftElementBean>> result) {
                         leftElementBeans = result.getData();
                         processHeaderData();
                    }

                    // On failure nothing is grouped and getData is not called, so the table keeps
                    // its previous content and the error is shown.
                    @Override
                    public void onFail(String errorCode, String errorMsg) {
                         ToastUtil.show(errorMsg);
                    }
               });
          } else {
               processHeaderData();
          }
     }

     /**
      * The map is cleared first, so a refresh regroups the classes instead of appending to old
      * groups. For example, classes of types A, B, A become {A: [first, third], B: [second]}.
      * getData runs even when there is no list.
      */
     private void processHeaderData() {
          LeftElementBeanKeyValus.clear();
          if (leftElementBeans != null) {
               for (LeftElementBean e : leftElementBeans) {
                    if (LeftElementBeanKeyValus.containsKey(e.getClassTypeName())) {
                         LeftElementBeanKeyValus.get(e.getClassTypeName()).add(e);
                    } else {
                         List<LeftElementBean> leftElementBeanList = new ArrayList<>();
                         leftElementBeanList.add(e);
                         LeftElementBeanKeyValus.put(e.getClassTypeName(), leftElementBeanList);
                    }
               }
          }
          getData();
     }


     /**
      * Returns the first entry whose classId matches, or null if no entry matches.
      */
     private GlobalCourseWeekClass.CourseWeekClassesBean getCourseWeekClassesBeanById(String classId, List<GlobalCourseWeekClass.CourseWeekClassesBean> courseWeekClassesBeans) {
          for (GlobalCourseWeekClass.CourseWeekClassesBean courseWeekClassesBean : courseWeekClassesBeans) {
               if (classId.equals(courseWeekClassesBean.getClassId())) {
                    return courseWeekClassesBean;
               }
          }
          return null;
     }

     /**
      * A class missing from the response gets an empty map, so it still gets a row, with no course
      * values.
      */
     private HashMap<String, WeeksBean> getWeekCoursesFromData(String id, List<GlobalCourseWeekClass.CourseWeekClassesBean> cs) {
          for (GlobalCourseWeekClass.CourseWeekClassesBean c : cs) {
               if (id.equals(c.getClassId())) {
                    return c.getWeeks();
               }
          }
          return new HashMap<>();
     }


     /**
      * Builds the same rows as convert2, but as a list of groups, each carrying its type name in
      * keyType.
      */
     private ArrayList<KeyValuesListBeanWithTypes<LeftElementBean, WeeksBean, String>> convert(GlobalCourseWeekClass globalCourseWeekClass) {
          ArrayList<KeyValuesListBeanWithTypes<LeftElementBean, WeeksBean, String>> data = new ArrayList<>();
          for (Map.Entry<String, List<LeftElementBean>> e : LeftElementBeanKeyValus.entrySet()) {
               KeyValuesListBeanWithTypes<LeftElementBean, WeeksBean, String> p = new KeyValuesListBeanWithTypes<LeftElementBean, WeeksBean, String>();
               p.keyType = e.getKey();
               for (LeftElementBean leftElementBean : e.getValue()) {
                    KeyValues<LeftElementBean, WeeksBean> keyValue = new KeyValues<>();
                    keyValue.key = leftElementBean;
                    keyValue.values.addAll(weekCourses2Values(getWeekCoursesFromData(leftElementBean.getClassId(), globalCourseWeekClass.getClasses())));
                    p.KeyValues.add(keyValue);
               }
               data.add(p);
          }
          return data;
     }

     /**
      * Each group keeps the class order of LeftElementBeanKeyValus. The course values inside a row
      * follow the order of weekCourses2Values.
      */
     private LinkedHashMap<String, KeyValuesListBean<LeftElementBean, WeeksBean>> convert2(GlobalCourseWeekClass globalCourseWeekClass) {
          LinkedHashMap<String, KeyValuesListBean<LeftElementBean, WeeksBean>> data = new LinkedHashMap<>();
          for (Map.Entry<String, List<LeftElementBean>> e : LeftElementBeanKeyValus.entrySet()) {
               if (!data.containsKey(e.getKey())) {
                    KeyValuesListBean<LeftElementBean, WeeksBean> p = new KeyValuesListBean<LeftElementBean, WeeksBean>();
                    data.put(e.getKey(), p);
               }
               KeyValuesListBean<LeftElementBean, WeeksBean> p = data.get(e.getKey());

               for (LeftElementBean leftElementBean : e.getValue()) {
                    KeyValues<LeftElementBean, WeeksBean> keyValue = new KeyValues<>();
                    keyValue.key = leftElementBean;
                    keyValue.values.addAll(weekCourses2Values(getWeekCoursesFromData(leftElementBean.getClassId(), globalCourseWeekClass.getClasses())));
                    p.KeyValues.add(keyValue);
               }
          }
          return data;
     }

     private void getData() {
          // One request covers all three weeks through the comma-joined string from
          // createYearWeek.
          RetrofitHelper.sendRequest(schoolService.globalClassCourseListWeek(createYearWeek()), new ResponseListener<DataResp<GlobalCourseWeekClass>>() {
               @Override
               public void onSuccess(DataResp<GlobalCourseWeekClass> result) {
                    globalCourseWeekClass = result.getData();

                    weekviewClass.setCourseList(convert2(globalCourseWeekClass));

                    // The cast requires this fragment to be hosted by CourseTableActivity. Without
                    // the null check, a response arriving after the fragment is detached would
                    // fail here.
                    if (getActivity() != null) {
                         ((CourseTableActivity) getActivity()).setWeekInfo();
                    }
               }

               @Override
               public void onFail(String errorCode, String errorMsg) {
                    ToastUtil.show(errorMsg);
               }
          });

     }

     @Override
     protected void viewLoaded(Bundle savedInstanceState) {

     }

     /**
      * A refresh runs the whole chain again: the class list if needed, then the grouping, then the
      * courses.
      */
     @Override
     public void refreshData() {
          getElementList();
     }

     @Override
     protected void loadData(Bundle savedInstanceState) {
          getElementList();
     }

}
