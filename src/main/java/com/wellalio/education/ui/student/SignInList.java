/*
 * Lists sign-in records page by page for a student, filtered by class and term, or for a teacher,
 * filtered by term, under a title showing remaining and total lessons. The page field is shared:
 * onRefresh resets it to 1, onLoadMoreRequested advances it, and both then call whichever query
 * matches the ids from the intent. Each query's observer clears the shared list on page 1 or
 * appends to it otherwise. It then sets the adapter's load-more state from the page size and
 * refreshes the title from page 1 only.
 */
package com.wellalio.education.ui.student;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.SignInBean;
import com.wellalio.education.config.Constants;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.student.adapter.SignInAdapter;
import com.wellalio.education.ui.teacher.TeacherViewModel;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/Student/SignInList")
public class SignInList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * One-based page counter; the observers roll back a failed later page so the next load-more
     * asks for it again.
     */
    private int page = 1;
    private String studentId, teacherId, termId, classesId;
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private SignInAdapter adapter;
    private List<SignInBean.SignInListBean> list = new ArrayList<>();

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
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(20)));
        adapter = new SignInAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        adapter.setHeaderAndEmpty(true);
        adapter.isUseEmpty(false);
        refreshLayout.setOnRefreshListener(this);
        // Shows zero counts until the first page delivers real ones.
        setTitle("0", "0");
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        termId = getIntent().getStringExtra("termId");
        classesId = getIntent().getStringExtra("classesId");
        studentId = getIntent().getStringExtra("studentId");
        teacherId = getIntent().getStringExtra("teacherId");
        // Only the ids are checked; an absent termId or classesId is passed to the queries as
        // null.
        if (TextUtils.isEmpty(studentId) && TextUtils.isEmpty(teacherId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        if (!TextUtils.isEmpty(studentId)) {
            getStudentData();
        }
        if (!TextUtils.isEmpty(teacherId)) {
            getTeacherData();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before the request goes out; the observer decrements it again if no data comes
        // back.
        page++;
        if (!TextUtils.isEmpty(studentId)) {
            getStudentData();
        }
        if (!TextUtils.isEmpty(teacherId)) {
            getTeacherData();
        }
    }

    private void getStudentData() {
        ViewModelProviders.of(this).get(StudentViewModel.class).signInList(studentId, classesId, termId, page).observe(this, new Observer<SignInBean>() {
            @Override
            public void onChanged(SignInBean indexBean) {
                // A null bean or a null list both count as no data.
                boolean isData = indexBean != null && indexBean.getList() != null;
                adapter.isUseEmpty(true);
                // Page 1 clears the list even when the response has no data, so a failed refresh
                // shows the empty view.
                if (1 == page) list.clear();
                if (isData) {
                    list.addAll(indexBean.getList());
                    // A full page means more may follow and a shorter one ends paging; with a page
                    // size of 20, for example, 20 rows keep load-more open and 7 rows end it.
                    // loadMoreEnd is passed true on page 1, which in BaseQuickAdapter hides the
                    // end footer.
                    if (indexBean.getList().size() == Constants.pageSize) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(1 == page);
                    }
                } else {
                    // A failed first page has no load-more in progress, so only later pages are
                    // rolled back and marked failed.
                    if (1 != page) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                // The title counts come only from page 1, since later pages just extend the list.
                if (1 == page && isData) {
                    setTitle(indexBean.getRestCourse(), indexBean.getTotalCourse());
                }
            }
        });
    }

    private void getTeacherData() {
        // Unlike the student query, the teacher query takes no class id.
        ViewModelProviders.of(this).get(TeacherViewModel.class).signInList(teacherId, termId, page).observe(this, new Observer<SignInBean>() {
            @Override
            public void onChanged(SignInBean indexBean) {
                boolean isData = indexBean != null && indexBean.getList() != null;
                adapter.isUseEmpty(true);
                if (1 == page) list.clear();
                if (isData) {
                    // teacher records are listed without address and classroom
                    for (SignInBean.SignInListBean bean : indexBean.getList()) {
                        bean.setAddr(null);
                        bean.setSchoolAddr(null);
                        bean.setClassRoomName(null);
                    }
                    list.addAll(indexBean.getList());
                    if (indexBean.getList().size() == Constants.pageSize) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(1 == page);
                    }
                } else {
                    if (1 != page) {
                        page--;
                        adapter.loadMoreFail();
                    }
                }
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                if (1 == page && isData) {
                    setTitle(indexBean.getRestCourse(), indexBean.getTotalCourse());
                }
            }
        });
    }

    private void setTitle(String restCourse, String totalCourse) {
        // Fills tv_title with the remaining lessons in blue and the total in brackets; empty or
        // null counts show as 0, so ("5", null) gives 5 remaining of 0.
        setText(R.id.tv_title, Html.fromHtml(String.format("剩余 <font color=\"#003DFF\">%s</font> 节课 (共%s节)", TextUtils.isEmpty(restCourse) ? "0" : restCourse, TextUtils.isEmpty(totalCourse) ? "0" : (totalCourse))));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_sign_in_list;
    }
}
