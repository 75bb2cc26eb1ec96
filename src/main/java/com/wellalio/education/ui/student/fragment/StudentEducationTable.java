/*
 * Shows a student's timetable for the current week in a TimetableViewPager, in its SIMPLITY view
 * model. loadData reads the student id from the arguments and stops with an error toast if it is
 * empty. getData asks ClassesViewModel for the schedule from the current week's start time. It
 * then rewrites each ScheduleBean's content list into display lines and passes the list and the
 * terms to the pager. Tapping a schedule opens DialogCourse.
 */
package com.wellalio.education.ui.student.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseFragment;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.ScheduleParentBean;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.timetable.TimetableHelper;
import com.wellalio.education.timetable.TimetableListener;
import com.wellalio.education.timetable.TimetableView;
import com.wellalio.education.timetable.TimetableViewPager;
import com.wellalio.education.ui.classes.ClassesViewModel;
import com.wellalio.education.ui.dialog.DialogCourse;
import com.wellalio.education.uitls.DateUtils;

import java.util.List;

/**
 * 描    述：学生课表
 */
@Deprecated
public class StudentEducationTable extends BaseFragment {

  private TimetableViewPager timetableViewPager;
  private String studentId;//学生id

  /**
   * A null or empty id is not stored, so loadData finds no id and shows the error toast.
   */
  public static StudentEducationTable newInstance(String studentId) {
    StudentEducationTable fragment = new StudentEducationTable();
    Bundle bundle = new Bundle();
    if (!TextUtils.isEmpty(studentId)) {
      bundle.putSerializable("studentId", studentId);
    }
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getContentViewId() {
    return R.layout.fragment_student_education_table;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    timetableViewPager = (TimetableViewPager) findViewById(R.id.timetableViewPager);
  }

  @Override
  protected void viewLoaded(Bundle savedInstanceState) {
    timetableViewPager.setViewModel(TimetableView.VIEW_MODEL.SIMPLITY);
    timetableViewPager.setOnTimetableListener(new TimetableListener() {

      @Override
      public void onScheduleClick(ScheduleBean schedule) {
        DialogCourse.newInstance(schedule).show(getChildFragmentManager(), "dialog_course");
      }

      // Taps on empty time slots are ignored.
      @Override
      public void onBlankScheduleClick(long time) {
      }
    });
  }

  @Override
  protected void loadData(Bundle savedInstanceState) {
    if (getArguments() != null) {
      studentId = getArguments().getString("studentId");
    }
    if (TextUtils.isEmpty(studentId)) {
      ToastUtil.show(R.string.tips_error);
      return;
    }
    getData();
  }

  private void getData() {
    // The first schedule argument is null and only the student id is passed. The week starts at
    // TimetableHelper's current week start time.
    ViewModelProviders.of(this).get(ClassesViewModel.class).schedule(null, studentId, TimetableHelper.getCurrentWeekStartTime()).observe(this, new Observer<ScheduleParentBean>() {
      @Override
      public void onChanged(@Nullable ScheduleParentBean bean) {
        // The pager may be gone if the result arrives after the view is torn down. In that case
        // nothing is drawn.
        if (bean == null || timetableViewPager == null) {
          return;
        }
        List<ScheduleBean> beans = bean.getSchemas();
        if (beans == null) {
          return;
        }
        for (ScheduleBean scheduleBean : beans) {
          if (scheduleBean == null) {
            continue;
          }
          // The list is cleared first, so a repeated LiveData emission rebuilds the four lines
          // rather than adding them again.
          scheduleBean.getContentList().clear();
          scheduleBean.getContentList().add(scheduleBean.getClassName());
          // The start time is formatted as 24-hour "HH:mm", for example 08:30.
          scheduleBean.getContentList().add(DateUtils.getRuleTime(scheduleBean.getStartTime(), "HH:mm"));
          // A missing classroom is shown with a fixed placeholder text.
          scheduleBean.getContentList().add(TextUtils.isEmpty(scheduleBean.getClassRoomName()) ? "暂无上课教室" : scheduleBean.getClassRoomName());
          if (scheduleBean.getTeachers() != null && !scheduleBean.getTeachers().isEmpty()) {
            // One teacher shows that teacher's name. Three teachers show the count through the
            // format string, giving "3个老师".
            scheduleBean.getContentList().add(scheduleBean.getTeachers().size() == 1 ? scheduleBean.getTeachers().get(0).getName() : String.format("%s个老师", scheduleBean.getTeachers().size()));
          } else {
            scheduleBean.getContentList().add("暂无上课老师");
          }
        }
        // Rows that are null are skipped when building lines, but they are still passed on to the
        // pager.
        timetableViewPager.setList(beans, bean.getTerms());
      }
    });
  }
}
