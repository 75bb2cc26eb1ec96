/*
 * Shows one teacher's weekly timetable and lesson-hour totals. loadData checks the "teacherId"
 * extra, then requests the current week's schedule and the totals separately through
 * TeacherViewModel. Each lesson's contentList is rebuilt into four display lines before the list
 * and terms are handed to TimetableViewPager. Tapping a lesson opens a course dialog, and the date
 * and current-week buttons move the pager to another week.
 */
package com.wellalio.education.ui.teacher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.ScheduleParentBean;
import com.wellalio.education.bean.TeacherScheduleBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.timetable.TimetableHelper;
import com.wellalio.education.timetable.TimetableListener;
import com.wellalio.education.timetable.TimetableView;
import com.wellalio.education.timetable.TimetableViewPager;
import com.wellalio.education.ui.dialog.DialogCourse;
import com.wellalio.education.ui.dialog.DialogScheduleDate;
import com.wellalio.education.uitls.DateUtils;

import java.util.List;

/**
 * Needs a non-empty "teacherId" extra; otherwise it shows an error toast and finishes.
 */
@Deprecated
public class TeacherSchedule extends BaseActivity implements View.OnClickListener {
    private TimetableViewPager timetableViewPager;
    private String teacherId;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle saveInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_teacher_schedule;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        timetableViewPager = findViewById(R.id.timetableViewPager);
    }

    @Override
    protected void viewLoaded(Bundle saveInstanceState) {
        timetableViewPager.setViewModel(TimetableView.VIEW_MODEL.SIMPLITY);
        timetableViewPager.setOnTimetableListener(new TimetableListener() {
            @Override
            public void onScheduleClick(ScheduleBean scheduleBean) {
                DialogCourse.newInstance(scheduleBean).show(getSupportFragmentManager(), "dialog_course");
            }

            // Taps on empty slots are ignored.
            @Override
            public void onBlankScheduleClick(long startTimestamp) {

            }
        });


        findViewById(R.id.btn_date).setOnClickListener(this);
        findViewById(R.id.btn_current_week).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle saveInstanceState) {
        teacherId = getIntent().getStringExtra("teacherId");

        if (TextUtils.isEmpty(teacherId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }

        // The two requests are independent, each updating only its own views, so their order does
        // not matter.
        getSchedule();
        getScheduleInfo();
    }

    /**
     * 老师课时累计信息
     */
    private void getScheduleInfo() {
        if (TextUtils.isEmpty(teacherId)) {
            return;
        }
        // The totals are fetched without a date, so they stay the same when the pager moves to
        // another week.
        ViewModelProviders.of(this)
                .get(TeacherViewModel.class)
                .scheduleInfo(teacherId)
                .observe(this, new Observer<TeacherScheduleBean>() {
                    @Override
                    public void onChanged(TeacherScheduleBean response) {
                        if (null == response) {
                            return;
                        }


                        setText(R.id.tv_hourTotal, response.getHourTotal());
                        setText(R.id.tv_hourRest, response.getHourRest());
                        setText(R.id.tv_hourUsed, response.getHourUsed());


                    }
                });

    }

    /**
     * 本周课表
     */
    private void getSchedule() {

        if (TextUtils.isEmpty(teacherId)) {
            return;
        }

        // The loading indicator is dismissed in onChanged for every response, null included.
        showLoading();

        ViewModelProviders.of(this)
                .get(TeacherViewModel.class)
                .schedule(teacherId, TimetableHelper.getCurrentWeekStartTime())
                .observe(this, new Observer<ScheduleParentBean>() {
                    @Override
                    public void onChanged(ScheduleParentBean response) {
                        dismissLoading();

                        if (response == null) {
                            return;
                        }

                        List<ScheduleBean> list = response.getSchemas();

                        // A missing schemas list leaves the pager as it was, and the terms are not
                        // applied either.
                        if (null == list) {
                            return;
                        }

                        for (ScheduleBean item : list) {
                            if (null == item) {
                                continue;
                            }

                            // Clearing first replaces whatever contentList held. Each lesson ends
                            // with exactly four lines in this order: start time, room, class name,
                            // head count.
                            item.getContentList().clear();
                            // The start time is formatted as hours and minutes, e.g. a lesson at
                            // half past two in the afternoon gives "14:30".
                            item.getContentList().add(DateUtils.getRuleTime(item.getStartTime(), "HH:mm"));
                            // A null or empty room name is replaced by a fixed placeholder text.
                            item.getContentList().add(TextUtils.isEmpty(item.getClassRoomName()) ? "暂无上课教室" : item.getClassRoomName());
                            item.getContentList().add(item.getClassName());
                            // Appends a suffix to the real attendee count, e.g. 12 becomes "12人".
                            item.getContentList().add(String.format("%s人", item.getRealPersonNum()));
                        }

                        timetableViewPager.setList(list, response.getTerms());
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_date: {//指定日期
                // The dialog starts from the pager's current timestamp, passed as a string.
                DialogScheduleDate dialog = new DialogScheduleDate(getContext(), String.valueOf(timetableViewPager.getCurrentTimestamp()), new OnStringBackListener() {
                    @Override
                    public void onStringBack(String s) {
                        // An empty result or a missing pager does nothing. Otherwise s must be a
                        // numeric timestamp in the same unit as System.currentTimeMillis, since it
                        // goes through Long.parseLong.
                        if (null == timetableViewPager
                                || TextUtils.isEmpty(s)) {
                            return;
                        }
                        timetableViewPager.setCurrentWeek(Long.parseLong(s));
                    }
                });

                dialog.show();
            }
            break;

            case R.id.btn_current_week: {//当前周
                // Jumps back to the week that contains the present moment.
                timetableViewPager.setCurrentWeek(System.currentTimeMillis());
            }
            break;

            default:
                break;
        }
    }

}
