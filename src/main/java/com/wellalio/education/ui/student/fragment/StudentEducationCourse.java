/*
 * Shows a student's courses in a pull-to-refresh list. newInstance puts the student id into the
 * arguments, and loadData reads it back. With an id, loadData passes it to the adapter and starts
 * a refresh. onRefresh asks StudentViewModel for the student's courses and refills the list that
 * the fragment and the adapter share. If there is no id, loadData only shows an error toast.
 */
package com.wellalio.education.ui.student.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseFragment;
import com.wellalio.education.bean.StudentCourseBean;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.student.StudentViewModel;
import com.wellalio.education.ui.student.adapter.ClassesCourseAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;

import java.util.ArrayList;
import java.util.List;

public class StudentEducationCourse extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

  private MyRecyclerView recyclerView;
  private MySwipeRefreshLayout refreshLayout;
  /**
   * The adapter is built on this same list, so each result is copied into it in place before
   * calling notifyDataSetChanged.
   */
  private List<StudentCourseBean> list = new ArrayList<>();
  private ClassesCourseAdapter adapter;

  private String studentId;//学生id

  /**
   * A null or empty id is not stored, so loadData reads null and stops at the error toast.
   */
  public static StudentEducationCourse newInstance(String studentId) {
    StudentEducationCourse fragment = new StudentEducationCourse();
    Bundle bundle = new Bundle();
    if (!TextUtils.isEmpty(studentId)) {
      bundle.putSerializable("studentId", studentId);
    }
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getContentViewId() {
    return R.layout.fragment_student_education_course;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
    refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refreshLayout);
  }

  @Override
  protected void viewLoaded(Bundle savedInstanceState) {
    recyclerView.setVertical();
    recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(20)));
    adapter = new ClassesCourseAdapter(list);
    recyclerView.setAdapter(adapter);
    adapter.setEmptyView(EmptyView.inflater(getActivity()));
    // The empty view stays off until the first result arrives, so the placeholder does not flash
    // while the first load is running.
    adapter.isUseEmpty(false);
    refreshLayout.setOnRefreshListener(this);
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
    // The adapter is given the id before the first refresh, so the rows can use it.
    adapter.setStudentId(studentId);
    refreshLayout.autoRefresh();
  }

  @Override
  public void onRefresh() {
    ViewModelProviders.of(this).get(StudentViewModel.class).classesCourse(studentId).observe(this, new Observer<List<StudentCourseBean>>() {
      @Override
      public void onChanged(List<StudentCourseBean> beans) {
        refreshLayout.setRefreshing(false);
        // From the first result on, an empty list shows the empty view.
        adapter.isUseEmpty(true);
        list.clear();
        // A null result leaves the list cleared, so the screen shows the empty view rather than
        // the old rows.
        if (beans != null) {
          list.addAll(beans);
        }
        adapter.notifyDataSetChanged();
      }
    });
  }
}
