/*
 * Shows the class sessions for one classesId in a pull-to-refresh list. newInstance stores the id
 * in the arguments; loadData reads it back and starts a refresh on the layout, whose listener is
 * onRefresh. onRefresh fetches a LiveData from ScheduleViewModel and observes it, and each result
 * replaces the contents of the list the adapter wraps. Tapping a row routes to the detail page
 * with that row's bean.
 */
package com.wellalio.education.ui.schedule.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseFragment;
import com.wellalio.education.bean.ScheduleClassesListBean;
import com.wellalio.education.ui.schedule.ScheduleViewModel;
import com.wellalio.education.ui.schedule.adapter.ScheduleClassesListAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ScheduleClassesList extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read from the arguments in loadData; stays null when no arguments were set, and is passed to
     * the view model as it is.
     */
    private String classesId;
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private ScheduleClassesListAdapter adapter;
    private LiveData<List<ScheduleClassesListBean>> classesLiveData;

    /**
     * The adapter is built around this same list object, so results are written in place with
     * clear and addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private List<ScheduleClassesListBean> list = new ArrayList<>();

    /**
     * The "classesId" key must match the key loadData reads back.
     */
    public static Fragment newInstance(String classesId) {
        ScheduleClassesList fragment = new ScheduleClassesList();
        Bundle bundle = new Bundle();
        bundle.putString("classesId", classesId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.include_refresh;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        // Spacing between rows is 15dp, converted to pixels for the current screen.
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        adapter = new ScheduleClassesListAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getActivity()));
        // Keeps the empty placeholder hidden until the first result arrives, so the first load
        // shows a blank list rather than "no data"; onChanged turns it back on.
        adapter.isUseEmpty(false);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a stale position, for example a tap that lands after a refresh
                // has cleared the list, and skips null entries.
                if (list == null || position >= list.size() || list.get(position) == null) {
                    return;
                }
                ScheduleClassesListBean classesBean = list.get(position);
                // The detail page must read the bean as a Serializable under the key
                // "classesBean".
                ARouter.getInstance().build("/App/Schedule/ScheduleDetails")
                        .withSerializable("classesBean", classesBean)
                        .navigation();
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            classesId = getArguments().getString("classesId");
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so every refresh
        // gets the same instance.
        ScheduleViewModel viewModel = ViewModelProviders.of(this).get(ScheduleViewModel.class);
        // Each refresh observes a new LiveData, so removing the observers from the previous one
        // stops an older request from also writing into the list.
        if (classesLiveData != null) {
            classesLiveData.removeObservers(this);
        }
        classesLiveData = viewModel.classesList(classesId);
        classesLiveData.observe(this, new Observer<List<ScheduleClassesListBean>>() {
            @Override
            public void onChanged(List<ScheduleClassesListBean> data) {
                // A null result is treated the same as an empty one: the list is cleared and the
                // now-enabled empty view shows.
                boolean isHasData = data != null && !data.isEmpty();
                adapter.isUseEmpty(true);
                list.clear();
                if (isHasData) {
                    list.addAll(data);
                }
                // The spinner stops on every emission, whether or not data came back.
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

}
