/*
 * Shows lesson-hour and fee details for one class in one month, both given as intent extras.
 * viewLoaded builds the list and its header view. loadData checks the extras, writes the month
 * into the header and starts a refresh. onRefresh fetches the details from the member view model
 * and fills the shared list and the header's class name, fee, counts and school.
 */
package com.wellalio.education.ui.member.statistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.PeriodDetailsBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.ui.member.statistics.adapter.PeriodDetailsAdapter;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 课时金额详情
 */
@Route(path = "/App/Member/PeriodDetails")
public class PeriodDetails extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private PeriodDetailsAdapter adapter;
    /**
     * Shared by reference with the adapter: the refresh callback edits this list in place and then
     * notifies the adapter.
     */
    private List<PeriodDetailsBean.ListBean> list = new ArrayList<>();
    /**
     * Inflated in viewLoaded; loadData and onRefresh both write text into it, so it must exist
     * before either runs.
     */
    private View headerView;
    private String classesId;
    /**
     * Month to show, in epoch milliseconds; taken from the timestamp extra, or the current time
     * when that extra is absent.
     */
    private long timestamp;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "课时详情";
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
        adapter = new PeriodDetailsAdapter(list);
        recyclerView.setAdapter(adapter);
        // Inflated without a parent; the adapter attaches it as its header.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_period_details, null);
        adapter.addHeaderView(headerView);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        // The header stays visible while the empty view shows, and the empty view is held back
        // until the first response so it does not appear before any data arrives.
        adapter.setHeaderAndEmpty(true);
        adapter.isUseEmpty(false);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        classesId = getIntent().getStringExtra("classesId");
        timestamp = getIntent().getLongExtra("timestamp", System.currentTimeMillis());
        // Without a class id no request can be made, so the screen toasts an error and closes; the
        // return keeps the header and refresh steps from running.
        if (TextUtils.isEmpty(classesId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        setText(headerView, R.id.tv_title, DateUtils.getRuleTime(timestamp, "yyyy年MM月"));
        // Expected to reach onRefresh through the refresh listener registered in viewLoaded.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        ViewModelProviders.of(this).get(MemberViewModel.class).periodDetails(classesId, timestamp).observe(this, new Observer<PeriodDetailsBean>() {
            @Override
            public void onChanged(PeriodDetailsBean bean) {
                refreshLayout.setRefreshing(false);
                // A null bean, null list or empty list all count as no data: the list is still
                // cleared, so stale rows vanish and the now-enabled empty view shows.
                boolean hasData = bean != null && bean.getList() != null && !bean.getList().isEmpty();
                list.clear();
                adapter.isUseEmpty(true);
                if (hasData) {
                    list.addAll(bean.getList());
                }
                adapter.notifyDataSetChanged();
                // Header fields only change when a bean arrives, so a null response keeps the
                // previous header values.
                if (bean != null) {
                    setText(headerView, R.id.tv_classesName, bean.getClassName());
                    // Fee is divided by 100 and shown with two decimals: 12345 prints as ¥123.45.
                    setText(headerView, com.xuebei.system.R.id.tv_price, String.format("¥%.2f", Float.valueOf(bean.getTotalFee() / 100f)));
                    setText(headerView, R.id.tv_all, bean.getTotalNum());
                    setText(headerView, R.id.tv_completeNum, bean.getCompleteNum());
                    setText(headerView, R.id.tv_notSignNum, bean.getNotSignNum());
                    setText(headerView, R.id.tv_address, bean.getSchoolName());
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_period_details;
    }
}
