/*
 * Shows class types in a two-column paged grid and, when one is tapped, opens the class change
 * screen with that type, the student and the student's current class id. The student and old class
 * id come from the launching intent and are required; without them the screen closes.
 * Pull-to-refresh resets to page 1 and the load-more footer advances the page. Both then call the
 * private loadData, which observes the view model's list for the current page and merges it into
 * the list the adapter shares.
 */
package com.wellalio.education.ui.classes;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.config.Constants;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.classes.adapter.ClassesManageAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.GridDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/Classes/ClassesChangeType")
public class ClassesChangeType extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private ClassesManageAdapter adapter;

    /**
     * Page to fetch next, starting at 1. It is raised before a load-more request and stepped back
     * when that page comes back empty or null.
     */
    private int page = 1;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing the same instance.
     */
    private List<ClassesTypeListBean> list = new ArrayList<>();

    private StudentListBean studentBean;
    private String oldClassesId;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_change_type;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setGridLayout(2);
        recyclerView.addItemDecoration(new GridDecoration(ScreenUtil.getPxByDp(12)));
        adapter = new ClassesManageAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        // The empty view stays off until the first result arrives, so the grid does not show it
        // before anything has loaded.
        adapter.isUseEmpty(false);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (list == null || position >= list.size() || list.get(position) == null) {
                    return;
                }
                ClassesTypeListBean bean = list.get(position);
                ARouter.getInstance().build("/App/Classes/ClassesChange")
                        .withSerializable("bean", bean)
                        .withSerializable("studentBean", studentBean)
                        .withString("oldClassesId", oldClassesId)
                        .navigation();
            }
        });

        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        studentBean = (StudentListBean) getIntent().getSerializableExtra("studentBean");
        oldClassesId = getIntent().getStringExtra("oldClassesId");
        // Both extras are forwarded on every tap, so the screen closes at once when either one is
        // missing.
        if (studentBean == null || TextUtils.isEmpty(oldClassesId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }

        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        loadData();
    }

    private void loadData() {
        ClassesViewModel model = ViewModelProviders.of(this).get(ClassesViewModel.class);
        // The page is captured so a late answer can be checked against the page current when it
        // arrives. For example, if page 3 is requested and a pull-to-refresh resets page to 1
        // first, the page-3 result is dropped.
        final int requestPage = page;
        model.classesTypeList(page).observe(this, new Observer<List<ClassesTypeListBean>>() {
            @Override
            public void onChanged(List<ClassesTypeListBean> list) {
                if (requestPage != page) {
                    return;
                }
                boolean isHasData = list != null && !list.isEmpty();
                adapter.isUseEmpty(true);
                // Only a first-page answer replaces the list; later pages append to it.
                if (1 == page) {
                    ClassesChangeType.this.list.clear();
                }
                if (isHasData) {
                    ClassesChangeType.this.list.addAll(list);
                    // A full page of exactly Constants.pageSize items means more may follow, so
                    // the footer stays ready. A shorter page ends paging, with the end flag true
                    // only on page 1.
                    if (list.size() == Constants.pageSize) {
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd(1 == page);
                    }
                } else {
                    // An empty or null result on a later page steps page back. A null result shows
                    // the retry footer, which asks for the same page again; an empty one ends
                    // paging. On page 1 the list was cleared, so the empty view shows.
                    if (1 != page) {
                        page--;
                        if (list == null) {
                            adapter.loadMoreFail();
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }
                }
                // Refreshing is stopped for every accepted answer, failed ones included, so the
                // spinner does not stay on after an error.
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
