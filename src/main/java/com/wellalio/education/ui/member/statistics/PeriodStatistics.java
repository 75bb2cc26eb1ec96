/*
 * Shows lesson-hour statistics for one month, with totals at the top and a per-class list below.
 * The month button's text holds the selected month. setDate formats a time into it and starts a
 * refresh, and onRefresh parses that text back into a time for the member view model request.
 * Picking a month in the date dialog goes through setDate again, and tapping a class opens a
 * routed page with the class, teacher and token.
 */
package com.wellalio.education.ui.member.statistics;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.PeriodStatisticsBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.flutter.PageRouter;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.ui.dialog.DialogDate;
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.ui.member.statistics.adapter.PeriodStatisticsAdapter;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课时统计
 */
@Route(path = "/App/Member/PeriodStatistics")
public class PeriodStatistics extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView btn_date;
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private PeriodStatisticsAdapter adapter;
    /**
     * Shared with the adapter; the refresh callback replaces its contents in place before
     * notifying it.
     */
    private List<PeriodStatisticsBean.ListBean> list = new ArrayList<>();

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        // Default toolbar with no title set.
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_date = findViewById(R.id.btn_date);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        adapter = new PeriodStatisticsAdapter(list);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.btn_date).setOnClickListener(this);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a tap whose position is past the end of the list or holds a null entry.
                if (position >= list.size() || list.get(position) == null) {
                    return;
                }
                // Parameters for the routed page: the tapped class id, the logged-in user's id as
                // teacher id, and the current login token.
                Map _map = new HashMap();
                _map.put("classId", list.get(position).getClassId());
                _map.put("teacherId", LoginHelper.getUserData().get_id());
                _map.put("token", LoginHelper.getToken());
                PageRouter.openPageByUrl(getContext(), "tearcher/classHourStatistics", _map);
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        setDate(System.currentTimeMillis());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_date:
                // The dialog hands back the chosen month as a string of epoch milliseconds;
                // Long.parseLong turns it into a long, and a non-numeric string would throw
                // NumberFormatException.
                DialogDate dateDialog = new DialogDate(getContext(), -10, DialogDate.TYPE.MONTH, new OnStringBackListener() {
                    @Override
                    public void onStringBack(String date) {
                        setDate(Long.parseLong(date));
                    }
                });
                dateDialog.show();
                break;
        }
    }

    /**
     * Single entry point for changing the month: the label is the only place the month is kept, so
     * it must be written before the refresh reads it back.
     */
    private void setDate(long milliseconds) {
        btn_date.setText(DateUtils.getRuleTime(milliseconds, "yyyy年MM月"));
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        // Only year and month survive the round trip through the label, so any two times within
        // the same month produce the same request value.
        ViewModelProviders.of(this).get(MemberViewModel.class).periodStatistics(DateUtils.ToUnixDateLong(btn_date.getText().toString(), "yyyy年MM月")).observe(this, new Observer<PeriodStatisticsBean>() {
            @Override
            public void onChanged(PeriodStatisticsBean bean) {
                refreshLayout.setRefreshing(false);
                boolean hasData = bean != null && bean.getList() != null && !bean.getList().isEmpty();
                list.clear();
                adapter.isUseEmpty(true);
                if (hasData) {
                    list.addAll(bean.getList());
                }
                adapter.notifyDataSetChanged();
                // Summary fields only change when a bean arrives; a null response leaves the
                // previous totals showing.
                if (bean != null) {
                    // Total fee is divided by 100 and shown with two decimals: 12345 prints as
                    // 123.45.
                    setText(R.id.tv_totalFee, String.format("%.2f", Double.valueOf(bean.getTotalFee()) / 100));
                    setText(R.id.tv_totalCourse, bean.getTotalCourse());
                    // Completion rate is scaled to a percentage with one decimal: 0.875 prints as
                    // 87.5%.
                    setText(R.id.tv_completeNum, String.format("%.1f", Double.valueOf(bean.completeRate) * 100) + "%");
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_period_statistics;
    }
}
