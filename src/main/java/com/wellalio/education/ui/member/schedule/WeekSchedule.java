/*
 * Shows the logged-in user's timetable for the current week in a paging timetable view. viewLoaded
 * wires up the timetable and the toolbar button. loadData then requests the week's schedule from
 * the view model. On each emission, every lesson's display lines are rewritten before the list and
 * terms go to the pager. Tapping a lesson opens a course dialog, and the toolbar icon opens the
 * course calendar route.
 */
package com.wellalio.education.ui.member.schedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.ScheduleParentBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.timetable.TimetableHelper;
import com.wellalio.education.timetable.TimetableListener;
import com.wellalio.education.timetable.TimetableView;
import com.wellalio.education.timetable.TimetableViewPager;
import com.wellalio.education.ui.dialog.DialogCourse;
import com.wellalio.education.ui.teacher.TeacherViewModel;
import com.wellalio.education.uitls.DateUtils;

import java.util.List;

@Route(path = "/App/Member/WeekSchedule")
public class WeekSchedule extends BaseActivity {

    /**
     * Toolbar's right image button is looked up in initView and used in viewLoaded, so initView
     * must run first.
     */
    private ImageView btn_right;
    private TimetableViewPager timetableViewPager;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "周课表";
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_right = findViewById(R.id.toolbar_common_img_right);
        timetableViewPager = findViewById(R.id.timetableViewPager);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setImageResource(R.mipmap.icon_date);
        // Simple display mode; each cell shows the lines that getSchedule puts into the bean's
        // content list.
        timetableViewPager.setViewModel(TimetableView.VIEW_MODEL.SIMPLITY);
        timetableViewPager.setOnTimetableListener(new TimetableListener() {
            @Override
            public void onScheduleClick(ScheduleBean data) {
                // The tapped lesson's bean goes straight into the dialog; the tag names this
                // dialog in the fragment manager.
                DialogCourse.newInstance(data).show(getSupportFragmentManager(), "dialog_course");

            }

            @Override
            public void onBlankScheduleClick(long startTime) {
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/App/Member/CourseCalendar").navigation();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        getSchedule();
    }

    private void getSchedule() {
        showLoading();
        // Requests the schedule for the logged-in user's id from the start of the current week.
        // Loading is shown before the request and dismissed as the observer's first step, so it
        // also closes on a null result.
        ViewModelProviders.of(this).get(TeacherViewModel.class).schedule(LoginHelper.getUserData().get_id(), TimetableHelper.getCurrentWeekStartTime()).observe(this, new Observer<ScheduleParentBean>() {
            @Override
            public void onChanged(ScheduleParentBean bean) {
                dismissLoading();
                if (bean == null) {
                    return;
                }
                List<ScheduleBean> list = bean.getSchemas();
                if (list == null) {
                    return;
                }
                for (ScheduleBean b : list) {
                    if (b == null) {
                        continue;
                    }
                    // Clearing first stops lines piling up if the same bean is delivered again.
                    // The four lines are start time as HH:mm, school, class, then the classroom or
                    // a placeholder when the room name is empty.
                    b.getContentList().clear();
                    b.getContentList().add(DateUtils.getRuleTime(b.getStartTime(), "HH:mm"));
                    b.getContentList().add(b.getSchoolName());
                    b.getContentList().add(b.getClassName());
                    b.getContentList().add(TextUtils.isEmpty(b.getClassRoomName()) ? "暂无上课教室" : b.getClassRoomName());
                }
                // Terms from the same response go alongside the list; a null bean or null list
                // returns before this, leaving the previous timetable in place.
                timetableViewPager.setList(list, bean.getTerms());
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_week_schedule;
    }
}
