/*
 * Shows a pull-to-refresh list of the logged-in teacher's courses for one course type taken from
 * the fragment arguments. loadData reads that type, asks the refresh layout to auto refresh
 * (onRefresh is registered as its listener) and starts a one-second timer. onRefresh fetches
 * through MemberViewModel.courseList and replaces the contents of the list field, while the timer
 * mutates the same items in place, updating countdowns and switching them to "ongoing" when their
 * start time passes. The adapter renders that shared list, and child clicks open either the
 * teaching detail or the course page; the timer is cancelled in onDestroy.
 */
package com.wellalio.education.ui.member;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseFragment;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.flutter.Flutter_dataKt;
import com.wellalio.education.print.ToastUtil;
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

public class MemberFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private MemberCourseAdapter adapter;
    private int page = 1;
    /**
     * Course type sent with every request; it stays null when the argument was missing, and
     * onRefresh then refuses to load.
     */
    private String type;
    /**
     * Shared with the adapter as its data: refreshes clear and refill it and the timer edits its
     * items, so both paths work on this one instance.
     */
    private List<MemberCourseBean> list = new ArrayList<>();
    private CountDownTimer countDownTimer;

    public static MemberFragment newInstance(String type) {
        MemberFragment fragment = new MemberFragment();
        Bundle bundle = new Bundle();
        // A null or empty type is left out of the bundle, so getString later returns null and each
        // refresh ends with the error toast.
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
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(12)));
        adapter = new MemberCourseAdapter(list);
        recyclerView.setAdapter(adapter);
        // The empty view is attached but disabled until the first result arrives, so no empty
        // placeholder flashes while the first load is still running; onChanged turns it on.
        adapter.setEmptyView(EmptyView.inflater(getActivity()));
        adapter.setHeaderAndEmpty(true);
        adapter.isUseEmpty(false);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions past the end of the list or null entries are ignored, since the list
                // may have been cleared by a refresh.
                if (position >= list.size() || list.get(position) == null) {
                    return;
                }
                MemberCourseBean mData = list.get(position);
                switch (view.getId()) {
                    // The sign-in button opens the teaching detail for this course bean.
                    case R.id.course_info_item_btn_sign_in:
                        TeacherUtils.goTeachDetail(getContext(), mData);
                        break;
                    // Tapping the row container opens the course page by the course id.
                    case R.id.course_info_item_linear:
                        Flutter_dataKt.gotoCoursePage(getActivity(), mData.get_id(), false);
                        break;
                }
            }
        });

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The type is read before the refresh starts because onRefresh checks it first.
            type = getArguments().getString("type");
        }
        refreshLayout.autoRefresh();
        // Runs for 86,400,000 ms (one day) with a tick every 1000 ms; onFinish does nothing, so
        // countdowns stop updating after a day on this screen.
        countDownTimer = new CountDownTimer(3600 * 24 * 1000L, 1000) {
            @Override
            public void onTick(long l) {
                // Ticks are skipped when there are no items or the fragment no longer has a view
                // or activity, so no UI is touched after detachment.
                if (list.isEmpty() || getView() == null || getActivity() == null) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                for (MemberCourseBean item : list) {
                    if (item == null || !TextUtils.equals(item.getOngoingState(), "countDown")) {
                        continue;
                    }
                    // The start time must be a numeric millisecond string, since parseLong throws
                    // otherwise. Example: start 1,000,060,000 and now 1,000,000,000 store a
                    // countdown of 60,000; once the difference reaches 0 or below the state
                    // becomes ongoing, which switches the badge and keeps the sign-in button
                    // visible.
                    long countDown = Long.parseLong(item.getStartTime()) - currentTime;
                    if (countDown <= 0) {
                        item.setOngoingState("ongoing");
                    } else {
                        item.setCountDown(countDown);
                    }
                }
                if (adapter != null) {
                    // The whole list is redrawn on every tick while it is non-empty, even when no
                    // item is counting down.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    @Override
    public void onRefresh() {
        // Without a type or a logged-in user no request is made; the spinner is stopped here
        // because no observer will do it.
        if (TextUtils.isEmpty(type) || LoginHelper.getUserData() == null) {
            ToastUtil.show(R.string.tips_error);
            refreshLayout.setRefreshing(false);
            return;
        }
        // Each refresh gets a new LiveData from the fragment-scoped ViewModel and observes it with
        // this fragment's lifecycle.
        ViewModelProviders.of(this).get(MemberViewModel.class).courseList(type, LoginHelper.getUserData().get_id()).observe(this, new Observer<List<MemberCourseBean>>() {
            @Override
            public void onChanged(List<MemberCourseBean> data) {
                refreshLayout.setRefreshing(false);
                // A failed request posts null, so a failure and an empty result both end with a
                // cleared list and the now-enabled empty view.
                boolean isOk = data != null && !data.isEmpty();
                list.clear();
                adapter.isUseEmpty(true);
                if (isOk) {
                    list.addAll(data);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the list and adapter after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
