/*
 * Shows the current week's lessons for one class in a timetable pager set to its simple mode.
 * loadData reads the class id and requests the schedule from ClassesViewModel using the current
 * week's start time. Each returned lesson gets its display lines rebuilt as time, classroom and
 * teacher summary before the list and the terms go to the pager. Tapping a lesson opens a course
 * dialog; tapping a blank slot does nothing.
 */
package com.wellalio.education.ui.classes.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseFragment;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.ScheduleParentBean;
import com.wellalio.education.timetable.TimetableHelper;
import com.wellalio.education.timetable.TimetableListener;
import com.wellalio.education.timetable.TimetableView;
import com.wellalio.education.timetable.TimetableViewPager;
import com.wellalio.education.ui.classes.ClassesViewModel;
import com.wellalio.education.ui.dialog.DialogCourse;
import com.wellalio.education.uitls.DateUtils;

import java.util.List;

/**
 * 班级详情-排课表
 */
public class ClassesDetailsTable extends BaseFragment {

    private TimetableViewPager timetableViewPager;
    private String classesId;

    public static ClassesDetailsTable newInstance(String classesId) {
        ClassesDetailsTable fragment = new ClassesDetailsTable();
        Bundle args = new Bundle();
        // The id is stored only when non-empty, so getData then returns early.
        if (!TextUtils.isEmpty(classesId))
            args.putString("classesId", classesId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_classes_details_table;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        timetableViewPager = findViewById(R.id.timetableViewPager);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        //设置模式
        timetableViewPager.setViewModel(TimetableView.VIEW_MODEL.SIMPLITY);
        timetableViewPager.setOnTimetableListener(new TimetableListener() {
            @Override
            public void onScheduleClick(ScheduleBean bean) {
                // The dialog uses the child fragment manager under a fixed tag.
                DialogCourse.newInstance(bean).show(getChildFragmentManager(),"dialog_course");
            }

            @Override
            public void onBlankScheduleClick(long startTime) {
            }
        });


    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        //获取班级ID
        if (getArguments() != null) {
            classesId = getArguments().getString("classesId");
        }

        // Fetched once here rather than on every resume.
        getData();
    }

    private void getData() {
        // Without a class id there is no request and the timetable stays empty.
        if (TextUtils.isEmpty(classesId)) return;

        // The second argument is passed as null, and the week start comes from TimetableHelper.
        ViewModelProviders.of(this)
                .get(ClassesViewModel.class)
                .schedule(classesId, null, TimetableHelper.getCurrentWeekStartTime())
                .observe(this, new Observer<ScheduleParentBean>() {
                    @Override
                    public void onChanged(ScheduleParentBean bean) {
                        if (bean == null) return;
                        List<ScheduleBean> schemas = bean.getSchemas();
                        // A missing lesson list leaves the pager unchanged.
                        if (schemas == null) return;

                        // Null lessons are skipped but stay in the list given to the pager.
                        for (ScheduleBean scheduleBean : schemas) {
                            if (scheduleBean == null) continue;

                            //这里统一设置显示内容
                            scheduleBean.getContentList().clear();

                            //时间
                            scheduleBean.getContentList().add(DateUtils.getRuleTime(scheduleBean.getStartTime(), "HH:mm"));

                            //上课地点
                            scheduleBean.getContentList().add(TextUtils.isEmpty(scheduleBean.getClassRoomName()) ? "暂无上课教室" : scheduleBean.getClassRoomName());

                            //老师名称
                            if (scheduleBean.getTeachers() == null || scheduleBean.getTeachers().isEmpty()) {
                                // Each lesson gets exactly three lines in fixed order: start time
                                // as HH:mm, the room or a no-room text, then this teacher line.
                                // Clearing first keeps repeated emissions from stacking lines.
                                scheduleBean.getContentList().add("暂无上课老师");
                            } else {
                                // One teacher shows that teacher's name; more show a count, so
                                // three teachers give "3个老师".
                                scheduleBean.getContentList().add(scheduleBean.getTeachers().size() == 1 ?
                                        scheduleBean.getTeachers().get(0).getName() :
                                        String.format("%s个老师", scheduleBean.getTeachers().size()));
                            }


                        }
                        // The pager receives the same list with the rebuilt lines, plus the terms
                        // from the response.
                        timetableViewPager.setList(schemas,bean.getTerms());
                    }
                });
    }
}
