/*
 * Lists a teacher's lessons either as the to-do items of one type or as the lessons on the day of
 * a timestamp, reading these choices from arguments packed by newInstance. Each refresh observes
 * MemberViewModel LiveData and refills the shared list in place, and TeachManageAdapter rebinds
 * from it. A one-second CountDownTimer walks the same list, updating the remaining time of
 * countdown lessons and switching them to ongoing once their start passes. Child clicks route a
 * row to the course page, attendance, remarks or teaching tasks. loadData uses the adapter that
 * viewLoaded creates, so it must run after viewLoaded.
 */
package com.wellalio.education.ui.member.teach.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseFragment;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.flutter.Flutter_dataKt;
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.ui.member.teach.adapter.TeachManageAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.uitls.TeacherUtils;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.List;

public class TeachManageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Only FROM_SOURCE_CANLENDAR changes behavior, by setting the adapter's hide flag in loadData.
     */
    public static final int FROM_SOURCE_UNKNOW = -1;
    public static final int FROM_SOURCE_CANLENDAR = 0;
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private TeachManageAdapter adapter;
    /**
     * When non-empty, a refresh asks for the to-do list of this type instead of the day list.
     */
    private String type;
    /**
     * This one instance is handed to the adapter and cleared and refilled on each refresh, so the
     * adapter, click handler and timer all see the same rows.
     */
    private List<MemberCourseBean> list = new ArrayList<>();

    /**
     * @see #FROM_SOURCE_CANLENDAR
     * @see #FROM_SOURCE_UNKNOW
     */
    private int formSource = FROM_SOURCE_UNKNOW;
    private CountDownTimer countDownTimer;
    private long timestamp;
    /**
     * This is kept so the next time-based refresh can detach the old LiveData before observing a
     * new one.
     */
    private LiveData<List<MemberCourseBean>> dayData;
    private int showAction = 0;

    /**
     * @param timestamp  首次请求时数据时间
     * @param formSource 来源
     */
    public static TeachManageFragment newInstance(long timestamp, int formSource) {
        // Calendar variant with no type and showAction 0.
        return newInstance(timestamp, null, 0, formSource);
    }

    public static TeachManageFragment newInstance(long timestamp) {
        return newInstance(timestamp, null);
    }

    /**
     * @param timestamp 首次请求时数据时间
     * @param type      某类型当日待办,为空则使用时间查询
     */
    public static TeachManageFragment newInstance(long timestamp, String type) {
        return newInstance(timestamp, type, 0);
    }

    /**
     * @param timestamp  首次请求时数据时间
     * @param type       某类型当日待办,为空则使用时间查询
     * @param showAction 判断时间
     */
    public static TeachManageFragment newInstance(long timestamp, String type, int showAction) {
        return newInstance(timestamp, type, showAction, FROM_SOURCE_UNKNOW);
    }

    /**
     * @param timestamp  首次请求时数据时间
     * @param type       某类型当日待办,为空则使用时间查询
     * @param showAction 判断时间
     * @param formSource 来源
     */
    public static TeachManageFragment newInstance(long timestamp, String type, int showAction, int formSource) {
        TeachManageFragment fragment = new TeachManageFragment();
        Bundle bundle = new Bundle();
        // The keys here must match those read in loadData, including "fromSource", which differs
        // from the field name.
        bundle.putLong("timestamp", timestamp);
        bundle.putInt("showAction", showAction);
        bundle.putInt("fromSource", formSource);
        // An empty type is left out, so getString returns null and the fragment queries by time.
        if (!TextUtils.isEmpty(type)) {
            bundle.putString("type", type);
        }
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
        // Adds 12dp of spacing between rows.
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(12)));
        adapter = new TeachManageAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getActivity()));
        // The empty view stays off until the first result arrives, so a blank list does not show
        // the empty state during the first load.
        adapter.isUseEmpty(false);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position is checked against the list because a refresh may have shrunk
                // it since the row was bound.
                if (position < list.size() && list.get(position) != null) {
                    MemberCourseBean item = list.get(position);
                    int id = view.getId();
                    if (id == R.id.member_course_item_linear) {// 跳转排课详情
                        if (getContext() != null) {
                            Flutter_dataKt.gotoCoursePage(getActivity(), item.get_id(), false);
                        }
                    } else if (id == R.id.teach_manage_btn_sign_in) {// 考勤
                        TeacherUtils.goTeachDetail(getContext(),item);
                    } else if (id == R.id.teach_manage_btn_remark) {// 点评信息
                        // Uses request code 1; onActivityResult only delegates to super.
                        ARouter.getInstance().build("/App/Member/RemarkList").withString("courseId", item.get_id()).withSerializable("bean", item).navigation(getActivity(), 1);
                    } else if (id == R.id.teach_manage_btn_task) {// 教学任务信息
                        ARouter.getInstance().build("/App/Member/ClassesTask").withString("courseId", item.get_id()).withSerializable("bean", item).navigation(getActivity(), 1);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getString("type");
            // A missing or zero timestamp is replaced with the current time below.
            timestamp = getArguments().getLong("timestamp",0);
            showAction = getArguments().getInt("showAction", 0);
            formSource = getArguments().getInt("fromSource", FROM_SOURCE_UNKNOW);
        }
        // 来自日历页面时设置隐藏点评和教学任务标记
        if(formSource == FROM_SOURCE_CANLENDAR){
            adapter.hiderRemarkAndTaskBtn(true);
        }
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        adapter.setShowAction(showAction);
        refreshLayout.autoRefresh();
        // 增加倒计时信息
        countDownTimer = new CountDownTimer(1000 * 60 * 60 * 24, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Skips the tick when there is no data or the fragment has lost its view or
                // activity.
                if (list.isEmpty() || getView() == null || getActivity() == null) {
                    return;
                }
                long currentTimeMillis = System.currentTimeMillis();
                int index = -1;
                for (MemberCourseBean item : list) {
                    // The index advances before the null check, so it stays equal to the item's
                    // position in the list.
                    index++;
                    if (item == null) {
                        continue;
                    }
                    if (TextUtils.equals(item.getOngoingState(), "countDown")) {
                        long timeStamp = Long.parseLong(item.getStartTime());
                        // startTime is parsed as epoch milliseconds; a start of 10:00:00 seen at
                        // 09:58:30 leaves 90000 ms, and at zero or below the state becomes
                        // ongoing, so later ticks skip the item.
                        long countValue = timeStamp - currentTimeMillis;
                        if (countValue <= 0) {
                            item.setOngoingState("ongoing");
                        } else {
                            item.setCountDown(countValue);
                        }
                        if (adapter != null && index < list.size()) {
                            // Only countdown rows are rebound, not the whole list.
                            adapter.notifyItemChanged(index);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    public void refreshTimestamp(long timestamp) {
        // Returns without doing anything when the fragment is not attached.
        if (getActivity() == null) {
            return;
        }
        this.timestamp = timestamp;
        refreshLayout.autoRefresh();
    }

    public void refresh() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        if (!TextUtils.isEmpty(type)) {// 按类型请求
            ViewModelProviders.of(this).get(MemberViewModel.class).todoList(type).observe(this, memberCourseBeans -> {
                refreshLayout.setRefreshing(false);
                // A null or empty result still clears the list, so the empty view shows.
                boolean data = memberCourseBeans != null && !memberCourseBeans.isEmpty();
                list.clear();
                adapter.isUseEmpty(true);
                if (data) {
                    list.addAll(memberCourseBeans);
                }
                // Clearing the adapter's remembered previous row before the full rebind keeps date
                // titles from comparing against old data.
                adapter.noticeataSetChanged();
                adapter.notifyDataSetChanged();
            });
        } else {// 按时间请求
            // Removes the previous day's observers so its late results cannot overwrite the list
            // for the new day.
            if (dayData != null) dayData.removeObservers(this);
            // Queries the lessons for the timestamp's day for the logged-in user's id.
            dayData = ViewModelProviders.of(this).get(MemberViewModel.class).courseListFromDate(timestamp, LoginHelper.getUserData().get_id());
            dayData.observe(this, new Observer<List<MemberCourseBean>>() {
                @Override
                public void onChanged(List<MemberCourseBean> memberCourseBeans) {
                    refreshLayout.setRefreshing(false);
                    boolean data = memberCourseBeans != null && !memberCourseBeans.isEmpty();
                    list.clear();
                    adapter.isUseEmpty(true);
                    if (data) {
                        list.addAll(memberCourseBeans);
                    }
                    adapter.noticeataSetChanged();
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so its ticks stop once the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
