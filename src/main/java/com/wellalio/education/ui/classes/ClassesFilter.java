/*
 * Shows a paged list of classes narrowed by class type, teacher and course day, with filter
 * buttons above the list and a header row of removable filter chips. All filter state lives in one
 * ClassesFilterParam. It is handed to the selection screens and comes back through
 * onActivityResult. loadData turns it into request parameters, and notifyFilterType turns it into
 * button labels and chips. Pull-to-refresh resets the page to 1 and load-more moves it forward,
 * and a response is dropped if the page number changed after its request was sent.
 */
package com.wellalio.education.ui.classes;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ClassesFilterParam;
import com.wellalio.education.bean.ClassesListBean;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.wellalio.education.config.Constants;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.classes.adapter.ClassesListAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.FilterCheckTextView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.internal.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选班级页面
 */
@Route(path = "/App/Classes/ClassesFilter")
public class ClassesFilter extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;

    private ClassesListAdapter adapter;
    /**
     * Page number sent as pageNum, starting at 1; onRefresh resets it, onLoadMoreRequested raises
     * it, and an empty or null later page steps it back.
     */
    private int page = 1;
    /**
     * Backing list handed to the adapter; the response handler appends to it, clears it only when
     * a page-1 result arrives, and the item click handler indexes into it.
     */
    private List<ClassesListBean> list = new ArrayList<>();
    /**
     * Current filter; replaced whole by a selection screen's result and changed in place by
     * removeFilter.
     */
    private ClassesFilterParam param = new ClassesFilterParam();
    /**
     * Shared by all three selection screens, so onActivityResult handles a result from any of them
     * the same way.
     */
    private static final int REQUEST_CODE = 666;
    private ImageView btn_right;
    private CheckedTextView btn_teacher;
    private CheckedTextView btn_time;
    private CheckedTextView btn_type;

    /**
     * Sits inside the adapter's header view and holds one chip per active filter value.
     */
    private FlowLayout flowLayout;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_filter;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.title = "筛选班级";
        return toolBarConfig;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refreshLayout);
        btn_right = findViewById(R.id.toolbar_common_img_right);
        btn_type = findViewById(R.id.classes_filter_btn_type);
        btn_teacher = findViewById(R.id.classes_filter_btn_teacher);
        btn_time = findViewById(R.id.classes_filter_btn_time);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setImageResource(R.mipmap.icon_menu_search);

        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15), false));
        refreshLayout.setBackgroundResource(R.drawable.bg_gray);
        adapter = new ClassesListAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        // The empty view stays off until the first response turns it on, so the placeholder does
        // not show before anything has loaded.
        adapter.isUseEmpty(false);
        // Keeps the header, and with it the filter chips, visible while the empty view is shown.
        adapter.setHeaderAndEmpty(true);


        View view = LayoutInflater.from(getContext()).inflate(R.layout.header_classes_filter, null, false);
        flowLayout = view.findViewById(R.id.flowLayout);
        adapter.addHeaderView(view);

        refreshLayout.setOnRefreshListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);

        btn_time.setOnClickListener(this);
        btn_type.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_teacher.setOnClickListener(this);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks on positions past the loaded rows are ignored instead of throwing.
                if (list == null || position >= list.size()) return;
                ClassesListBean item = list.get(position);
                ARouter.getInstance().build("/App/Classes/ClassesDetails").withString("classesId", item.get_id()).navigation();
            }
        });

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        refreshLayout.autoRefresh();
        // Draws the labels and chips for the starting filter so the UI matches what requests send.
        notifyFilterType();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the response handler clear the list before adding rows.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request so the response is checked against this new page number.
        page++;
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        // For example, page 3 with a page size of 20 sends pageNum=3 and pageLimit=20.
        map.put("pageNum", String.valueOf(page));
        map.put("pageLimit", String.valueOf(Constants.pageSize));
        //查询条件
        if (param != null) {
            // A filter key is sent only when its value is non-empty; a missing key means no
            // filtering on that field.
            if (param.getClassesType() != null && !TextUtils.isEmpty(param.getClassesType().get_id()))
                map.put("classType", param.getClassesType().get_id());
            if (!TextUtils.isEmpty(param.getTeachers()))
                map.put("teachers", param.getTeachers());
            if (!TextUtils.isEmpty(param.getTimes()))
                map.put("courseDay", param.getTimes());
        }
        ClassesViewModel viewModel = ViewModelProviders.of(this).get(ClassesViewModel.class);
        // Captured so onChanged can drop stale data: if a refresh sets page back to 1 while page 3
        // is loading, the page-3 result arrives with requestPage 3 and is ignored.
        final int requestPage = page;
        viewModel.classesList(map).observe(this, new Observer<List<ClassesListBean>>() {
            @Override
            public void onChanged(List<ClassesListBean> temlist) {
                if (requestPage != page) {
                    return;
                }
                boolean hasRows = temlist != null && !temlist.isEmpty();

                adapter.isUseEmpty(true);
                // The list is cleared here rather than in onRefresh, so the old rows stay visible
                // until the new first page arrives.
                if (page == 1) list.clear();

                if (hasRows) {
                    list.addAll(temlist);
                    // A full page may mean more rows exist. With a size of 20, 20 rows call
                    // loadMoreComplete and 12 rows call loadMoreEnd, passing true on page 1 so the
                    // end footer is hidden.
                    if (temlist.size() == Constants.pageSize)
                        adapter.loadMoreComplete();
                    else {
                        boolean firstPage = page == 1;
                        adapter.loadMoreEnd(firstPage);
                    }
                } else {
                    if (page != 1) {
                        // An empty or null later page is undone. A null page fails, so the next
                        // load-more asks for the same page number again; an empty one ends
                        // paging. An empty first page only shows the empty view.
                        page--;
                        if (temlist == null)
                            adapter.loadMoreFail();
                        else
                            adapter.loadMoreEnd(false);
                    }
                }
                // Reached on every branch, so the refresh spinner always stops.
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each selection screen gets the current param and reports back under REQUEST_CODE; only
        // the teacher screen opens without the top-in transition.
        switch (v.getId()) {
            case R.id.classes_filter_btn_type://班级类型
                ARouter.getInstance().build("/App/Classes/ClassesTypeSelect")
                        .withSerializable("param", param)
                        .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                        .navigation(this, REQUEST_CODE);
                break;
            case R.id.classes_filter_btn_teacher://老师名称
                ARouter.getInstance().build("/App/Classes/ClassesTeacherSelect")
                        .withSerializable("param", param)
                        .navigation(this, REQUEST_CODE);
                break;
            case R.id.classes_filter_btn_time://上课时间
                ARouter.getInstance().build("/App/Classes/ClassesTimeSelect")
                        .withSerializable("param", param)
                        .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                        .navigation(this, REQUEST_CODE);
                break;


            // Search opens without the filter and returns no result to this screen.
            case R.id.toolbar_common_img_right:
                ARouter.getInstance().build("/App/Classes/ClassesSearch").navigation();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        // Any OK result triggers a refresh, even one without a param. Only a non-null param
        // replaces the filter and redraws the buttons and chips.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            ClassesFilterParam temParam =(ClassesFilterParam) data.getSerializableExtra("param");
            refreshLayout.autoRefresh();
            if (temParam==null)return;
            param =temParam;
            notifyFilterType();
        }
    }

    private void notifyFilterType() {
        if (param == null)
            return;
        // Collects active values in display order: the type, then all teachers, then all times.
        List<ClassesTypeListBean> filters = new ArrayList<>();

        //班级类型  存在并且查询
        if (param.getClassesType() != null &&
                !TextUtils.equals(param.getClassesType().get_id(), "0")) {
            btn_type.setText(param.getClassesType().getName());
            btn_type.setChecked(true);
            filters.add(param.getClassesType());
        } else {
            btn_type.setText("班级类型");
            btn_type.setChecked(false);
        }

        //老师名称
        if (param.getClassesTeacher() != null && !param.getClassesTeacher().isEmpty()) {
            // The button shows only the first selected teacher's name, while every teacher gets a
            // chip.
            btn_teacher.setText(param.getClassesTeacher().get(0).getName());
            btn_teacher.setChecked(true);
            filters.addAll(param.getClassesTeacher());
        } else {
            btn_teacher.setText("老师名称");
            btn_teacher.setChecked(false);
        }
        //上课时间
        if (param.getClassesTimes() != null && !param.getClassesTimes().isEmpty()) {
            // As with teachers, only the first selected time's name goes on the button.
            btn_time.setText(param.getClassesTimes().get(0).getName());
            btn_time.setChecked(true);
            filters.addAll(param.getClassesTimes());
        } else {
            btn_time.setText("上课时间");
            btn_time.setChecked(false);
        }

        // flowLayout is set in viewLoaded; before that, only the buttons are updated.
        if (flowLayout == null)
            return;
        // Chips are rebuilt from scratch on each call, so they always mirror the current param.
        flowLayout.removeAllViews();
        if (filters.isEmpty())
            flowLayout.setVisibility(View.GONE);
        else
            flowLayout.setVisibility(View.VISIBLE);
        for (ClassesTypeListBean bean : filters) {
            FilterCheckTextView view = new FilterCheckTextView(getContext());
            view.setText(bean.getName());
            // The tag carries the bean itself so removeFilter can match it against the param's
            // entries.
            view.setTag(bean);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFilter((ClassesTypeListBean) v.getTag());
                }
            });
            flowLayout.addView(view);
        }
    }

    private void removeFilter(ClassesTypeListBean bean) {
        if (bean == null || param == null) return;
        // The type is compared by reference, so only the exact object held in param clears it.
        if (bean == param.getClassesType())
            param.setClassesType(null);

        // The chip does not record which list it came from, so the bean is removed from both
        // lists; List.remove matches by equals and does nothing when the bean is absent.
        param.getClassesTimes().remove(bean);
        param.getClassesTeacher().remove(bean);

        // Reload with the reduced filter, then redraw so the removed chip and its button label
        // disappear.
        refreshLayout.autoRefresh();
        notifyFilterType();
    }
}
