/*
 * Lists the students of one course for remarks, under a header that shows the course's school,
 * class and time span. loadData requires a "courseId" and a serializable "bean" extra, fills the
 * header from the bean and finishes the screen when either is missing. Refreshes come from swipe,
 * from every onResume and from any EventBus MessageEvent. Each refresh observes
 * MemberViewModel.remarkList(courseId), replaces the list and updates the header counters. Tapping
 * an item's tips view opens "/App/Member/RemarkPublish" with the course and student data.
 */
package com.wellalio.education.ui.member.teach;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.bean.RemarkBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.event.MessageEvent;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.ui.member.teach.adapter.RemarkListAdapter;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/App/Member/RemarkList")
public class RemarkList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private String courseId;
    private MySwipeRefreshLayout refreshLayout;
    private MyRecyclerView recyclerView;
    private TextView btn_right;

    /**
     * The adapter is built on this list, so refreshes change it in place and then notify the
     * adapter instead of passing in a new list.
     */
    private List<RemarkBean.ListBean> list = new ArrayList<>();
    private RemarkListAdapter adapter;

    private View headerView;
    /**
     * Kept from the intent so it can be forwarded to the publish screen.
     */
    private MemberCourseBean courseBean;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_remark_list;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.backgroundDrawableResource = R.drawable.bg_gray;
        return toolBarConfig;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setText("保存");
        btn_right.setTextColor(Color.parseColor("#003DFF"));
        btn_right.setVisibility(View.GONE);
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(12), false));
        adapter = new RemarkListAdapter(list);
        recyclerView.setAdapter(adapter);
        // Inflated without a parent; the adapter attaches it as its header.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_remark_list, null);
        adapter.addHeaderView(headerView);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        // Keeps the header visible alongside the empty view; the empty view itself stays off until
        // the first response enables it.
        adapter.setHeaderAndEmpty(true);
        adapter.isUseEmpty(false);
        refreshLayout.setOnRefreshListener(this);
        //点事件监听
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Rejects positions beyond the current data and null entries before any item is
                // read.
                if (position >= list.size() || list.get(position) == null) {
                    return;
                }
                RemarkBean.ListBean bean = list.get(position);
                if (view.getId() == R.id.remark_list_item_tips) {
                    // A student with no comment id sends "" instead of null, so the publish screen
                    // always receives a string.
                    String remarkId = TextUtils.isEmpty(bean.getCommentId()) ? "" : bean.getCommentId();
                    ARouter.getInstance().build("/App/Member/RemarkPublish")
                            .withString("remarkId", remarkId)
                            .withString("courseId", courseId)
                            .withSerializable("courseBean", courseBean)
                            .withSerializable("studentBean", bean)
                            .navigation();
                }
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        courseId = getIntent().getStringExtra("courseId");
        MemberCourseBean bean = (MemberCourseBean) getIntent().getSerializableExtra("bean");
        // Both extras are needed; returning early also keeps the header code below from using a
        // null bean.
        if (TextUtils.isEmpty(courseId) || bean == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        this.courseBean = bean;

        setText(headerView, R.id.tv_schoolName, bean.getSchoolName());
        setText(headerView, R.id.tv_classesName, bean.getClassName());
        // Builds "day with weekday, start ~ end", formatting the start time twice with different
        // patterns and the end time as HH:mm only.
        setText(headerView, R.id.tv_date, String.format("%s %s ~ %s",
                DateUtils.getRuleTime(bean.getStartTime(), "yyyy年MM月dd日 EEE"),
                DateUtils.getRuleTime(bean.getStartTime(), "HH:mm"),
                DateUtils.getRuleTime(bean.getEndTime(), "HH:mm")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and whenever the screen returns to the front, such as after the
        // publish screen closes.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        MemberViewModel viewModel = ViewModelProviders.of(this).get(MemberViewModel.class);
        viewModel.remarkList(courseId).observe(this, new Observer<RemarkBean>() {
            @Override
            public void onChanged(RemarkBean remarkBean) {
                // The spinner stops first, whatever the response holds.
                refreshLayout.setRefreshing(false);
                // A null bean, null students or an empty student list all leave the list empty, so
                // the now-enabled empty view appears.
                boolean isSuccess = remarkBean != null && remarkBean.getStudents() != null && !remarkBean.getStudents().isEmpty();
                list.clear();
                adapter.isUseEmpty(true);
                if (isSuccess) {
                    list.addAll(remarkBean.getStudents());
                }
                adapter.notifyDataSetChanged();
                // Header counters update whenever a bean arrives, even one with no students.
                if (remarkBean != null) {
                    setText(headerView, R.id.tv_commented, remarkBean.getCommented());
                    setText(headerView, R.id.tv_waitComment, remarkBean.getWaitComment());
                    setText(headerView, R.id.tv_sticker, remarkBean.getSticker());
                }
            }
        });
    }

    /** 事件管理 */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach only a live activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Guards against an event arriving before initView has assigned the layout; the event's
        // content is not read and any MessageEvent triggers a reload.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

}
