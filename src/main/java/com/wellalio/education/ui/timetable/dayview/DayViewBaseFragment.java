/*
 * Base for day-timetable fragments. It holds the shown day, the course-status filter and the
 * left-column elements that subclasses read when building their requests and rows. It also offers
 * two ways to open a course's details: straight to a course page, or through a detail request and
 * dialog. Subclasses implement refreshData to reload their data.
 */
package com.wellalio.education.ui.timetable.dayview;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.wellalio.education.api.SchoolService;
import com.wellalio.education.base.BaseFragment;
import com.wellalio.education.bean.resp.CourseDetailBean;
import com.wellalio.education.bean.resp.CoursesBean;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.flutter.Flutter_dataKt;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogcourseNew;
import com.wellalio.education.uitls.CalendarUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.obnotia.support.engine.retrofit.ResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日课表基础类
 */
public abstract class DayViewBaseFragment extends BaseFragment {
    Calendar calendar = CalendarUtils.getCalendar();
    /**
     * Status filter sent with the subclass requests; it stays "all" until setFilter is called.
     */
    String filter = "all";//课程状态
    int dayOffset = 0;


    List<LeftElementBean> leftElementBeans = new ArrayList<>();

    /**
     * Each call restarts from a fresh CalendarUtils calendar, so offsets are absolute rather than
     * cumulative: setDayOffset(2) followed by setDayOffset(-1) lands one day before the base day,
     * not one after.
     */
    public void setDayOffset(int offset){
        this.dayOffset = offset;
        calendar = CalendarUtils.getCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Copies the elements into this fragment's own list, so later additions to or removals from
     * beans do not reach it.
     */
    public void setLeftElementBeans(List<LeftElementBean> beans){
        this.leftElementBeans.clear();
        this.leftElementBeans.addAll(beans);
    }

    public abstract void refreshData();

    public Calendar getCalendar() {
        return calendar;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    SchoolService schoolService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before the base onCreate runs, so any request started from that point on finds
        // it set.
        schoolService = RetrofitHelper.createService(SchoolService.class);
        super.onCreate(savedInstanceState);
    }

    /**
     * 打开课程详情页
     */
    protected void showDetailDialog(CoursesBean coursesBean){
        // Opens the course page by course id alone, with no detail request made in this fragment.
        Flutter_dataKt.gotoCoursePage(getActivity(), coursesBean.getCourseId(), true);
    }

    protected void showDetailDialogWithTeacher(CoursesBean coursesBean){
        showLoading();

        RetrofitHelper.sendRequest(schoolService.getCourseSchemaDetail(coursesBean.getCourseId()),
                new ResponseListener<DataResp<CourseDetailBean>>() {
                    @Override
                    public void onSuccess(DataResp<CourseDetailBean> coursesBeanDataResp) {
                        dismissLoading();
                        // The response can arrive after the fragment is detached, when
                        // getChildFragmentManager would throw, so the dialog is shown only while
                        // attached; loading is dismissed either way.
                        if (!isAdded()) return;
                        DialogcourseNew.newInstance(coursesBeanDataResp.getData())
                                .setDisplayTeacherHead(true)
                                .show(getChildFragmentManager(), "DialogcourseNew");
                    }

                    @Override
                    public void onFail(String fcode, String message) {
                        dismissLoading();
                        ToastUtil.show(message);
                    }
                });
    }

}
