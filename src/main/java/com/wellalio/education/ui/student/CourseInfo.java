/*
 * Shows the course terms of one class as a pull-to-refresh list, fetched for a student or a
 * teacher depending on which id the launching intent carries. viewLoaded builds the adapter over
 * the list field plus a header holding tv_title. loadData then fills that title and starts a
 * refresh, so it needs viewLoaded to have run first. Each query's observer empties and refills the
 * same list before notifying the adapter, and an item's sign-in button opens the sign-in list for
 * its term.
 */
package com.wellalio.education.ui.student;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ClassesListBean;
import com.wellalio.education.bean.TeacherCourseInfoBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.student.adapter.CourseInfoAdapter;
import com.wellalio.education.ui.teacher.TeacherViewModel;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/Student/CouresInfo")
public class CourseInfo extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private TextView tv_title;
    private CourseInfoAdapter adapter;
    /**
     * Owned by this activity and handed to the adapter, so the observers change it in place and
     * then call notifyDataSetChanged instead of passing a new list.
     */
    private List<TeacherCourseInfoBean> list = new ArrayList<>();
    private ClassesListBean classesBean;
    /**
     * Either id, or both, may come from the intent; with both set, each refresh runs both queries
     * and whichever response arrives last decides the list.
     */
    private String studentId, teacherId;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.backgroundDrawableResource = R.drawable.bg_gray;
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(20), false));
        adapter = new CourseInfoAdapter(list);
        recyclerView.setAdapter(adapter);

        View headView = LayoutInflater.from(getContext()).inflate(R.layout.header_course_info, null);
        adapter.addHeaderView(headView);
        tv_title = headView.findViewById(R.id.tv_title);

        adapter.setEmptyView(EmptyView.inflater(getContext()));
        adapter.setHeaderAndEmpty(true);
        // The empty view stays hidden until the first response, when the observers switch it on,
        // so an empty placeholder does not show during the initial load.
        adapter.isUseEmpty(false);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions at or past the list size are ignored, so list.get below cannot go out
                // of range.
                if (position >= list.size()) return;
                TeacherCourseInfoBean bean = list.get(position);
                if (view.getId() == R.id.course_info_item_btn_sign_in) {
                    //签到
                    if (!TextUtils.isEmpty(studentId)) {
                        // The student route also carries the class id, because SignInList's
                        // student query filters by class and term while its teacher query takes
                        // the term alone.
                        ARouter.getInstance().build("/App/Student/SignInList").withString("studentId", studentId).withString("termId", bean.getTermId()).withString("classesId", classesBean.get_id()).navigation();
                    }
                    if (!TextUtils.isEmpty(teacherId)) {
                        ARouter.getInstance().build("/App/Student/SignInList").withString("teacherId", teacherId).withString("termId", bean.getTermId()).navigation();
                    }
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        studentId = getIntent().getStringExtra("studentId");
        teacherId = getIntent().getStringExtra("teacherId");
        classesBean = (ClassesListBean) getIntent().getSerializableExtra("classesBean");
        // At least one id and the serialized class bean are required; otherwise the error toast
        // shows and the activity finishes before any query runs.
        if ((TextUtils.isEmpty(teacherId) && TextUtils.isEmpty(studentId)) || classesBean == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        tv_title.setText(classesBean.getName());
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        if (!TextUtils.isEmpty(studentId)) {
            getStudentData();
        }
        if (!TextUtils.isEmpty(teacherId)) {
            getTeacherData();
        }
    }

    private void getStudentData() {
        ViewModelProviders.of(this).get(StudentViewModel.class).courseInfo(studentId, classesBean.get_id()).observe(this, new Observer<List<TeacherCourseInfoBean>>() {
            @Override
            public void onChanged(List<TeacherCourseInfoBean> beans) {
                refreshLayout.setRefreshing(false);
                list.clear();
                // Enables the empty view now that a response has come; a null response leaves the
                // list cleared, so the empty view shows.
                adapter.isUseEmpty(true);
                if (beans != null) {
                    for (TeacherCourseInfoBean bean : beans) {
                        // Rows are flagged as non-teacher rows before display; the teacher query
                        // below sets the same flag to true.
                        bean.setTeacher(false);
                    }
                    list.addAll(beans);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void getTeacherData() {
        // The teacher query is keyed by the teacher id and the class bean's term ids rather than
        // by the class id.
        ViewModelProviders.of(this).get(TeacherViewModel.class).courseInfo(teacherId, classesBean.getTermIds()).observe(this, new Observer<List<TeacherCourseInfoBean>>() {
            @Override
            public void onChanged(List<TeacherCourseInfoBean> beans) {
                refreshLayout.setRefreshing(false);
                list.clear();
                adapter.isUseEmpty(true);
                if (beans != null) {
                    for (TeacherCourseInfoBean bean : beans) {
                        bean.setTeacher(true);
                    }
                    list.addAll(beans);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_info;
    }

    @Override
    protected String getPath() {
        return "课程详情";
    }
}
