/*
 * Shows a paged list of classes of one class type so a student can be moved from oldClassesId to a
 * different class. loadData(Bundle) reads the type bean, student bean and old class id from the
 * intent and closes the screen if any is missing. Otherwise it triggers a refresh, which resets
 * page to 1. Pull-to-refresh and load-more both go through loadData(), which requests the current
 * page and merges the result into the shared list shown by the adapter. Tapping a class other than
 * the old one opens the payment details screen with all three values.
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
import com.wellalio.education.bean.ClassesListBean;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.config.Constants;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.classes.adapter.ClassesListAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/App/Classes/ClassesChange")
public class ClassesChange extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private ClassesListAdapter adapter;
    private ClassesTypeListBean bean;
    private StudentListBean studentBean;

    /**
     * Also handed to the adapter, so it can tell the student's current class apart from the
     * others.
     */
    private String oldClassesId;//旧的班级ID

    /**
     * One-based page index. Refresh sets it to 1, load-more increments it, and an empty or failed
     * later page decrements it again.
     */
    private int page = 1;
    private List<ClassesListBean> list = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_change;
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

        recyclerView.setVertical();
        recyclerView.addItemDecoration(
                new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        adapter = new ClassesListAdapter(list);
        // oldClassesId may not be read yet at this point, which is why loadData(Bundle) assigns it
        // again and redraws.
        adapter.oldClassId = oldClassesId;
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext(), "一个班级都没有，立即创建！",
                R.mipmap.icon_classes_type_nodata));
        // Keeps the empty view hidden until the first response, so a blank list does not flash the
        // no-classes message while loading.
        adapter.isUseEmpty(false);
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (list == null || position >= list.size() || list.get(position) == null) {
                    return;
                }
                ClassesListBean bean = list.get(position);
                // Tapping the class the student is already in does nothing.
                if (TextUtils.equals(bean.get_id(), oldClassesId)) {
                    //班级id未发生变化
                    return;
                }
                // from_type_key 1 together with oldClassesId marks this as a class change rather
                // than a first enrolment.
                ARouter.getInstance().build("/App/Pay/PayDetails")
                        .withSerializable("classesTypeId", ClassesChange.this.bean.get_id())
                        .withSerializable("classesId", bean.get_id())
                        .withSerializable("studentBean", studentBean)
                        .withString("oldClassesId", oldClassesId)
                        .withInt("from_type_key", 1)
                        .navigation();

            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

        bean = (ClassesTypeListBean) getIntent().getSerializableExtra("bean");
        studentBean = (StudentListBean) getIntent().getSerializableExtra("studentBean");
        oldClassesId = getIntent().getStringExtra("oldClassesId");
        if(adapter != null){
            adapter.oldClassId = oldClassesId;
            adapter.notifyDataSetChanged();
        }
        // All three extras are required, because loadData() and the tap handler dereference bean
        // and studentBean without checks.
        if (bean == null || studentBean == null || TextUtils.isEmpty(oldClassesId)) {
            baseFinish();
            ToastUtil.show(R.string.tips_error);
            return;
        }
        // Starts the first load through the refresh listener, so page 1 is requested and the list
        // is cleared.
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

    /**
     * classType filters the list to the chosen type. pageNum and pageLimit page through it in
     * blocks of Constants.pageSize.
     */
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("classType", bean.get_id());
        map.put("pageNum", String.valueOf(page));
        map.put("pageLimit", String.valueOf(Constants.pageSize));
        // Each call observes a new result. If page changed meanwhile, the old result is dropped.
        // Example: page 2 is pending, the user pulls to refresh so page becomes 1, and the page-2
        // reply arrives with requestPage 2, so it is ignored.
        final int requestPage = page;
        ViewModelProviders.of(this).get(ClassesViewModel.class)
                .classesList(map)
                .observe(this, new Observer<List<ClassesListBean>>() {
                    @Override
                    public void onChanged(List<ClassesListBean> list) {
                        if (requestPage != page) {
                            return;
                        }
                        boolean haveData = list != null && !list.isEmpty();
                        // From the first reply onward, an empty list shows the empty view.
                        adapter.isUseEmpty(true);
                        if (1 == page) {
                            ClassesChange.this.list.clear();
                        }
                        if (haveData) {
                            ClassesChange.this.list.addAll(list);
                            // A page holding exactly Constants.pageSize items keeps load-more
                            // open. A shorter one ends it, and on page 1 loadMoreEnd(true) hides
                            // the end footer entirely.
                            if (list.size() == Constants.pageSize) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd(1 == page);
                            }
                        } else {
                            // An empty later page rolls page back and ends load-more; a failed
                            // one lets the next load-more ask for the same page again. On page 1
                            // the list was already cleared, so the empty view shows.
                            if (1 != page) {
                                page--;
                                if (list == null) {
                                    adapter.loadMoreFail();
                                } else {
                                    adapter.loadMoreEnd(false);
                                }
                            }
                        }
                        // Stops the refresh spinner for every accepted reply, whether data came
                        // back or not.
                        refreshLayout.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
