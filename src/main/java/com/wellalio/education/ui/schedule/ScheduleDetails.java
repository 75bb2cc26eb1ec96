/*
 * Shows one class's timetable, taken from the "classesBean" intent extra, in a week-paged view and
 * lets the user act on it. loadData checks the extra, prompts for a term when the class has none,
 * then getData asks ClassesViewModel for the schedule, fills each lesson's display lines and
 * stores the lessons' earliest start and latest end on the class before handing the list to the
 * pager. Tapping a lesson opens a course dialog whose delete callback reloads the schedule.
 * Tapping an empty slot leads to adding a course, editing the term or creating one. The title
 * opens a month picker, the class name opens a class-switching dialog, and a new intent reloads
 * the data.
 */
package com.wellalio.education.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.ScheduleClassesListBean;
import com.wellalio.education.bean.ScheduleParentBean;
import com.wellalio.education.bean.SemesterBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.timetable.TimetableHelper;
import com.wellalio.education.timetable.TimetableListener;
import com.wellalio.education.timetable.TimetableView;
import com.wellalio.education.timetable.TimetableViewPager;
import com.wellalio.education.timetable.TimetableWeekChangeListener;
import com.wellalio.education.ui.classes.ClassesViewModel;
import com.wellalio.education.ui.dialog.DialogCourse;
import com.wellalio.education.ui.dialog.DialogScheduleDate;
import com.wellalio.education.ui.dialog.DialogScheduleEdit;
import com.wellalio.education.ui.dialog.DialogTips;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.maning.calendarlibrary.model.DateScopeBean;

import java.util.List;

@Route(path = "/App/Schedule/ScheduleDetails")//班级课表详情页面
public class ScheduleDetails extends BaseActivity implements View.OnClickListener {
    /**
     * Toolbar title showing the year and month of the visible week; tapping it opens the month
     * picker.
     */
    private TextView tv_date;
    private TextView tv_classesName;
    private TimetableViewPager timetableViewPager;
    /**
     * Last lesson list received in getData; editSemester reads it to work out the current term's
     * range, and it stays null until the first load.
     */
    private List<ScheduleBean> beans;
    /**
     * Class being shown, set once in loadData from the intent extra; most handlers read it, and
     * getData and editSemester write a scope range into it.
     */
    private ScheduleClassesListBean classesBean;
    /**
     * Class-switching dialog, looked up by tag in viewLoaded so an instance the fragment manager
     * already holds is reused instead of created again.
     */
    private ChangeRoom dialog_change_classes;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_schedule_details;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_date = findViewById(R.id.toolbar_common_title);//日期
        tv_classesName = findViewById(R.id.tv_classesName);//切换班级
        timetableViewPager = findViewById(R.id.timetableViewPager);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        tv_date.setCompoundDrawablePadding(ScreenUtil.getPxByDp(5));
        tv_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_indicator_bottom_black, 0);
        dialog_change_classes = (ChangeRoom) getSupportFragmentManager().findFragmentByTag("dialog_change_classes");
        timetableViewPager.setViewModel(TimetableView.VIEW_MODEL.FULL);

        // A tap on a lesson opens the course dialog; its delete callback reloads the whole
        // schedule so a removed lesson disappears.
        timetableViewPager.setOnTimetableListener(new TimetableListener() {
            @Override
            public void onScheduleClick(ScheduleBean scheduleBean) {
                DialogCourse.newInstance(scheduleBean, classesBean)
                        .setDeleteListener(new OnStringBackListener() {
                            @Override
                            public void onStringBack(String time) {
                                getData();
                            }
                        }).show(getSupportFragmentManager(), "dialog_course");
            }

            @Override
            public void onBlankScheduleClick(long timestamp) {
                // Slots before DateUtils.getTimeStart of the current time are ignored without any
                // dialog.
                if (timestamp < DateUtils.getTimeStart(System.currentTimeMillis())) {
                    return;//不允许添加比当前距离还早的课程
                }

                // With no class, or no term covering the tapped time, the user is offered to
                // create a term instead of the add/edit menu.
                if (classesBean == null || classesBean.getCurrentTerm(timestamp) == null) {
                    new DialogTips(getContext(), "该时间不属于上课时间，\n是否需要创建新的上课时间？",
                            R.mipmap.icon_tips_loading, "确定", "取消",
                            new DialogTips.OnBtnClickListener() {
                                @Override
                                public void onBtnClick() {
                                    ARouter.getInstance().build("/App/Schedule/SemesterCreate")
                                            .withString("classesId", classesBean.getClassId())
                                            .withSerializable("classesBean", classesBean)
                                            .navigation();
                                }
                            }).show();
                } else {
                    // The menu reports type 0 for adding a course and 1 for editing the term; any
                    // other value does nothing.
                    new DialogScheduleEdit(getContext(), new onPopupClickListener() {
                        @Override
                        public void onClick(int type) {
                            if (type == 0) {//添加课程
                                addCourse(timestamp);
                            }
                            if (type == 1) {//编辑学期
                                editSemester(timestamp);
                            }
                        }
                    }).show();
                }
            }
        });

        // Keeps the title in step with the pager as the user swipes between weeks.
        timetableViewPager.setOnTimetableWeekChangeListener(new TimetableWeekChangeListener() {
            @Override
            public void onWeekChange(long timestamp) {
                tv_date.setText(DateUtils.getRuleTime(timestamp, "yyyy年MM月"));
            }
        });


        tv_date.setOnClickListener(this);
        tv_classesName.setOnClickListener(this);
    }

    /**
     * 添加课程
     */
    private void addCourse(long timestamp) {
        // A missing or empty term list, or a null first term, shows the create-term prompt and
        // skips navigation; this checks the class's terms, not the term that covers the timestamp.
        if (classesBean.getTerms() == null || classesBean.getTerms().isEmpty() || classesBean.getTerms().get(0) == null) {
            showCreateSemesterTips();
            return;
        }
        // Passes the whole class bean and the tapped time to the course-adding screen.
        ARouter.getInstance().build("/App/Schedule/CourseAdd")
                .withSerializable("classesBean", classesBean)
                .withLong("timestamp", timestamp)
                .navigation();
    }

    /**
     * 编辑学期
     */
    private void editSemester(long timestamp) {
        // Finds the term holding the tapped time; when there is one, the span of loaded lessons in
        // that term is stored on the class as its scope before navigation.
        SemesterBean currentTerm = classesBean.getCurrentTerm(timestamp);
        if (currentTerm != null) {
            DateScopeBean scopeBean = new DateScopeBean();
            if (classesBean != null && beans != null) {
                for (ScheduleBean bean : beans) {
                    if (bean == null) continue;
                    // Only lessons whose term id matches the current term count. Example: matching
                    // lessons at 1000–2000 and 1500–3000 give a scope of 1000 to 3000, and lessons
                    // from other terms are skipped.
                    if (bean.getTermInfo() != null && TextUtils.equals(bean.getTermInfo().get_id(), currentTerm.get_id())) {
                        // A start of zero is taken as not yet set, so the first matching lesson
                        // always fills it and later ones replace it only when they start earlier;
                        // the end is handled the same way with later times.
                        if (bean.getStartTime() < scopeBean.getStartTime() || scopeBean.getStartTime() == 0) {
                            scopeBean.setStartTime(bean.getStartTime());
                        }

                        if (bean.getEndTime() > scopeBean.getEndTime() || scopeBean.getEndTime() == 0) {
                            scopeBean.setEndTime(bean.getEndTime());
                        }
                    }
                }
                // Stored even when no lesson matched, which replaces any earlier scope on the
                // class with this fresh bean.
                classesBean.setScopeBean(scopeBean);
            }
        }
        // Navigates to the term screen with the tapped time whether or not a term was found.
        ARouter.getInstance().build("/App/Schedule/SemesterCreate")
                .withString("classesId", classesBean.getClassId())
                .withSerializable("classesBean", classesBean)
                .withLong("timestamp", timestamp)
                .navigation();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Without a class id no schedule can be requested, so an error toast is shown and the
        // screen closes.
        classesBean = (ScheduleClassesListBean) getIntent().getSerializableExtra("classesBean");
        if (classesBean == null || TextUtils.isEmpty(classesBean.getClassId())) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }

        // Prompts for a term first, but the schedule is still requested and the titles are still
        // set below.
        showCreateSemesterTips();

        getData();
        tv_date.setText(DateUtils.getRuleTime(System.currentTimeMillis(), "yyyy年MM月"));

        tv_classesName.setText(classesBean.getClassName());
    }

    /**
     * Acts only when the class has no terms at all; choosing to create routes to the term screen
     * and then closes this one.
     */
    protected void showCreateSemesterTips() {
        if (classesBean.getTerms() == null || classesBean.getTerms().isEmpty()) {
            new DialogTips(getContext(), "该班级尚未设置学期时间， 赶快去创建吧!",
                    R.mipmap.icon_tips_warn, "去创建", new DialogTips.OnBtnClickListener() {
                @Override
                public void onBtnClick() {
                    ARouter.getInstance().build("/App/Schedule/SemesterCreate")
                            .withString("classesId", classesBean.getClassId())
                            .withSerializable("classesBean", classesBean)
                            .navigation();
                    baseFinish();
                }
            }).show();
        }
    }

    private void getData() {
        // Requests the class schedule from the current week's start; the spinner is dismissed as
        // soon as any result arrives, null included.
        showLoading();
        ViewModelProviders.of(this).get(ClassesViewModel.class)
                .schedule(classesBean.getClassId(), null, TimetableHelper.getCurrentWeekStartTime())
                .observe(this, new Observer<ScheduleParentBean>() {
                    @Override
                    public void onChanged(ScheduleParentBean result) {
                        dismissLoading();
                        // A null result, a null lesson list or a missing pager leaves the
                        // timetable as it was.
                        if (result == null || timetableViewPager == null) return;
                        List<ScheduleBean> list = result.getSchemas();
                        if (list == null) return;
                        beans = list;
                        // The same earliest-start and latest-end scan as in editSemester, but over
                        // lessons of every term; each lesson also gets the class name.
                        DateScopeBean scopeBean = new DateScopeBean();
                        if (classesBean != null) {
                            for (ScheduleBean bean : list) {
                                if (bean == null) continue;
                                if (bean.getStartTime() < scopeBean.getStartTime() || scopeBean.getStartTime() == 0) {
                                    scopeBean.setStartTime(bean.getStartTime());
                                }

                                if (bean.getEndTime() > scopeBean.getEndTime() || scopeBean.getEndTime() == 0) {
                                    scopeBean.setEndTime(bean.getEndTime());
                                }

                                bean.setClassName(classesBean.getClassName());
                            }
                            classesBean.setScopeBean(scopeBean);
                        }

                        // Rebuilds three display lines per lesson: the start time as HH:mm, the
                        // room name or a no-room placeholder, and the single teacher's name or a
                        // count. Example: three teachers give "3个老师".
                        for (ScheduleBean bean : list) {
                            if (bean == null) continue;
                            // Cleared first so that reloading does not append a second set of
                            // lines to the same bean.
                            bean.getContentList().clear();
                            bean.getContentList().add(DateUtils.getRuleTime(bean.getStartTime(), "HH:mm"));
                            bean.getContentList().add(TextUtils.isEmpty(bean.getClassRoomName()) ? "暂无上课教室" : bean.getClassRoomName());
                            if (bean.getTeachers() == null || bean.getTeachers().isEmpty()) {
                                bean.getContentList().add("暂无上课老师");
                            } else {
                                bean.getContentList().add(bean.getTeachers().size() == 1 ? bean.getTeachers().get(0).getName() :
                                        String.format("%s个老师", bean.getTeachers().size()));
                            }
                        }
                        // Hands the lessons and the result's terms to the pager to lay out.
                        timetableViewPager.setList(list, result.getTerms());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_common_title:
                // Seeds the picker with the month parsed back from the title text, so this pattern
                // must match the one the title is written with.
                new DialogScheduleDate(getContext(), DateUtils.ToUnixDate(tv_date.getText().toString(),
                        "yyyy年MM月"), new OnStringBackListener() {
                    @Override
                    public void onStringBack(String time) {
                        if (timetableViewPager == null || TextUtils.isEmpty(time)) return;
                        LogUtils.logChat(time);
                        // The picker returns the time as a numeric string; the title changes only
                        // when the pager accepts the chosen week.
                        if (timetableViewPager.setCurrentWeek(Long.parseLong(time))) {
                            tv_date.setText(DateUtils.getRuleTime(time, "yyyy年MM月"));
                        }
                    }
                }).show();
                break;
            case R.id.tv_classesName:
                // Creates the dialog only when the tag lookup found none.
                if (dialog_change_classes == null) {
                    dialog_change_classes = ChangeRoom.newInstance();
                }
                dialog_change_classes.show(getSupportFragmentManager(), "dialog_change_classes");
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any non-null new intent reloads the schedule; classesBean is not read again from the new
        // intent.
        if (intent == null) return;
        getData();
    }
}
