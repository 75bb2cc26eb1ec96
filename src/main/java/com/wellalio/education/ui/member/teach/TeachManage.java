/*
 * Shows the signed-in teacher's courses for one selected day, lets the user step that day back or
 * forward, and ticks down the time left before each upcoming course. The text in tv_date is the
 * only stored form of the selected day: setDate writes it and calls autoRefresh on the layout
 * whose refresh listener is onRefresh, and onRefresh, the date buttons and the calendar button all
 * parse that text back into a timestamp. Refresh results replace the contents of the shared list,
 * which the adapter renders and the countdown timer changes in place. onResume separately reloads
 * the summary counts and the backlog badge. Coming back from the remark or task screens runs the
 * course refresh again.
 */
package com.wellalio.education.ui.member.teach;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.ui.member.teach.adapter.TeachManageAdapter;
import com.wellalio.education.uitls.DateUtils;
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

@Route(path = "/App/Member/TeachManage")
public class TeachManage extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView tv_date;
    private ImageView btn_right;
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;

    private TeachManageAdapter adapter;
    /**
     * Shared by the adapter, the item click handler, the countdown timer and onRefresh. It is only
     * cleared and refilled, never reassigned, because the adapter holds this same instance.
     */
    private List<MemberCourseBean> list = new ArrayList<>();

    /**
     * 每一秒回调，更新列表的倒数时间
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_teach_manage;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_date = findViewById(R.id.tv_date);
        btn_right = findViewById(R.id.toolbar_common_img_right);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setImageResource(R.mipmap.icon_date);
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(12)));
        // The adapter wraps the list field itself, so later changes to the list show up once the
        // adapter is notified.
        adapter = new TeachManageAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(this));
        // The empty view stays off until the first result arrives, so an empty placeholder does
        // not flash while the first load is still running; onRefresh turns it on.
        adapter.isUseEmpty(false);
        refreshLayout.setOnRefreshListener(this);
        btn_right.setOnClickListener(this);
        findViewById(R.id.btn_date_last).setOnClickListener(this);
        findViewById(R.id.btn_date_next).setOnClickListener(this);
        findViewById(R.id.teach_manage_btn_backlog).setOnClickListener(this);
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A click can arrive for a position that a refresh has just cleared, and entries
                // may be null, so both cases return early before list.get is used.
                if (position >= list.size() || list.get(position) == null) {
                    return;
                }
                MemberCourseBean bean = list.get(position);
                switch (view.getId()) {
                    case R.id.teach_manage_btn_remark:
                        // Opened with request code 1, so onActivityResult reloads the day's
                        // courses when this screen returns, whatever the result code is.
                        ARouter.getInstance().build("/App/Member/RemarkList")
                                .withString("courseId",bean.get_id())
                                .withSerializable("bean", bean)
                                .navigation(TeachManage.this,1);
                        break;
                    case R.id.teach_manage_btn_sign_in:
                        // Sign-in goes through TeacherUtils with the whole course bean instead of
                        // a route with a request code, so returning from it does not trigger the
                        // onActivityResult reload.
                        TeacherUtils.goTeachDetail(getContext(),bean);
                        break;
                    case R.id.teach_manage_btn_task:
                        ARouter.getInstance().build("/App/Member/ClassesTask")
                                .withString("courseId", bean.get_id())
                                .withSerializable("bean", bean)
                                .navigation(TeachManage.this,1);
                        break;
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Showing today's date also starts the first course load, through autoRefresh in setDate.
        setDate(System.currentTimeMillis());
        // Ticks once a second for at most 24 hours (86,400,000 ms). onFinish is empty, so the rows
        // stop updating after that.
        countDownTimer = new CountDownTimer(24 * 60 * 60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (list.isEmpty()){
                    return;
                }
                long now = System.currentTimeMillis();
                int index = -1;
                for (MemberCourseBean bean : list) {
                    index++;
                    if (bean == null
                            || !TextUtils.equals(bean.getOngoingState(), "countDown")) {
                        continue;
                    }
                    // startTime must be a decimal millisecond string, because Long.parseLong
                    // throws on anything else. Example: a start of 1,000,000 with now at 940,000
                    // leaves 60,000 ms, which is stored on the bean; a result of 0 or less marks
                    // the course ongoing instead.
                    long countDown = Long.parseLong(bean.getStartTime()) - now;
                    if (countDown <= 0) {
                        bean.setOngoingState("ongoing");
                    } else {
                        bean.setCountDown(countDown);
                    }
                    // Each changed row is redrawn on its own rather than the whole list, and the
                    // index check keeps the position inside the list.
                    if (adapter != null && index < list.size()) {
                        adapter.notifyItemChanged(index);
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_common_img_right:
                ARouter.getInstance().build("/App/Member/CourseCalendar")
                        .withLong("timestamp", DateUtils.ToUnixDateLong(tv_date.getText().toString(), "yyyy年MM月dd日"))
                        .withBoolean("isShowBottom", true)
                        .navigation();
                break;
            case R.id.btn_date_last:
                cancelHttpRequest();
                // Moves back one day by subtracting 86,400,000 ms from the timestamp parsed from
                // the shown text. setDate then formats it again and reloads.
                setDate(DateUtils.ToUnixDateLong(tv_date.getText().toString(), "yyyy年MM月dd日") - 24 * 60 * 60 * 1000);
                break;
            case R.id.btn_date_next:
                cancelHttpRequest();
                // Same as the previous-day button, but adds 86,400,000 ms.
                setDate(DateUtils.ToUnixDateLong(tv_date.getText().toString(), "yyyy年MM月dd日") + 24 * 60 * 60 * 1000);
                break;
            case R.id.teach_manage_btn_backlog:
                ARouter.getInstance().build("/App/Member/BacklogActivity").navigation();
                break;
        }
    }

    private void setDate(long ms) {
        //更新控件
        tv_date.setText(DateUtils.getRuleTime(ms, "yyyy年MM月dd日"));
        // The date label must be set before this call, because the refresh reads the day back from
        // tv_date.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        MemberViewModel viewModel = ViewModelProviders.of(this).get(MemberViewModel.class);
        // The query takes the shown day's timestamp and the logged-in user's id.
        viewModel.courseListFromDate(DateUtils.ToUnixDateLong(tv_date.getText().toString(), "yyyy年MM月dd日"),
                LoginHelper.getUserData().get_id())
                .observe(this, list -> {
                    refreshLayout.setRefreshing(false);
                    // A null result is treated the same as an empty one.
                    boolean hasData = !(list == null || list.isEmpty());

                    this.list.clear();
                    // From the first response on, an empty result shows the empty view.
                    adapter.isUseEmpty(true);
                    if (hasData) {
                        this.list.addAll(list);
                    }
                    // The whole list was replaced, so the whole adapter is redrawn.
                    adapter.notifyDataSetChanged();
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counts and the backlog badge reload every time the screen comes to the foreground,
        // not only when it is created.
        updateNumber();
    }

    private void updateNumber() {
        MemberViewModel viewModel = ViewModelProviders.of(this).get(MemberViewModel.class);
        viewModel.teachManageInfo().observe(this, bean -> {
            // Both observers dismiss the loading indicator, whichever response arrives first.
            dismissLoading();
            if (bean == null) {
                return;
            }
            setText(R.id.tv_totalNum, bean.getTotalNum());
            setText(R.id.tv_waitNum, bean.getWaitNum());
            setText(R.id.tv_completeNum, bean.getCompleteNum());
        });
        viewModel.todoListNumber().observe(this, bean -> {
            dismissLoading();
            if (bean == null) {
                return;
            }
            if (TextUtils.isEmpty(bean.getTodoListNum())
                    || TextUtils.equals(bean.getTodoListNum(), "0")) {
                setVisibility(R.id.teach_manage_tips_backlog, View.GONE);
            } else {
                setVisibility(R.id.teach_manage_tips_backlog, View.VISIBLE);
                setText(R.id.teach_manage_tips_backlog, bean.getTodoListNum());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, including a cancelled one, reloads the current day's courses.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks once the screen is gone. The null check covers a destroy that comes
        // before loadData has created the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
