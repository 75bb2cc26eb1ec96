/*
 * Shows a teacher's fee summary and per-class list for one chosen month, for the teacher id passed
 * in the intent. loadData puts the current month on btn_date and starts a refresh. getInfo reads
 * the month back out of btn_date's text, asks TeacherViewModel for that month, and fills the list
 * and four summary fields when the LiveData answers. The text on btn_date is the only place the
 * selected month is kept, so picking a month in the date dialog just rewrites that text and
 * refreshes. Tapping a class row opens a Flutter page with the teacher, the class and the login
 * token.
 */
package com.wellalio.education.ui.teacher;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.TeacherMoneyBean;
import com.wellalio.education.bean.TeacherMoneyInfoBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.flutter.PageRouter;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogDate;
import com.wellalio.education.ui.teacher.adapter.TeacherMoneyAdapter;
import com.wellalio.education.uitls.DateUtils;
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
import java.util.Locale;
import java.util.Map;

/**
 * Callers must put a non-empty "teacherId" string extra, or the screen closes at once.
 */
@Route(path = "/App/Teacher/TeacherMoney")
public class TeacherMoney extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView btn_date, btn_right;
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<TeacherMoneyBean> list = new ArrayList<>();
    private TeacherMoneyAdapter adapter;
    private String teacherId;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle saveInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_teacher_money;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        btn_date = findViewById(R.id.btn_date);
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void loadData(Bundle saveInstanceState) {
        teacherId = getIntent().getStringExtra("teacherId");

        // Without an id no request can be made, so the screen shows an error toast and finishes.
        if (TextUtils.isEmpty(teacherId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }

        // The text must be set before the refresh because getInfo parses the month from it.
        // getInfo uses the same "yyyy年MM月" pattern, so the two must stay in sync.
        btn_date.setText(DateUtils.getRuleTime(System.currentTimeMillis(), "yyyy年MM月"));

        refreshLayout.autoRefresh();
    }

    @Override
    protected void viewLoaded(Bundle saveInstanceState) {
        btn_right.setText("导出课时");
        btn_right.setCompoundDrawablePadding(ScreenUtil.getPxByDp(5));
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_000000));
        btn_right.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_export, 0, 0, 0);
        // The export label is styled but left hidden, and onClick returns early for its id.
        btn_right.setVisibility(View.GONE);

        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        adapter = new TeacherMoneyAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));

        adapter.setHeaderAndEmpty(true);
        // Keeps the empty view hidden until the first response arrives, so a blank list during
        // loading shows no empty message; onChanged turns it on.
        adapter.isUseEmpty(false);

        refreshLayout.setOnRefreshListener(this);

        btn_right.setOnClickListener(this);

        btn_date.setOnClickListener(this);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions past the list, such as the empty view's slot, are ignored so list.get
                // cannot go out of range.
                if (position >= list.size()) {
                    return;
                }

                Map<String, Object> params = new HashMap<>();
                params.put("tearcheId", teacherId);
                params.put("classId", list.get(position).getClassId());
                params.put("token", LoginHelper.getToken());
                PageRouter.openPageByUrl(getContext(), "manager/teacher/classHourStatistics", params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only btn_date goes on to the dialog; any other view id returns here.
        switch (v.getId()) {
            case R.id.btn_date:
                break;

            default:
                return;
        }

        // When a month is picked, the callback reformats s into the button's month pattern and
        // refreshes, so the next request uses the new month.
        DialogDate dialogDate = new DialogDate(getContext(), -10, DialogDate.TYPE.MONTH, new OnStringBackListener() {
            @Override
            public void onStringBack(String s) {
                btn_date.setText(DateUtils.getRuleTime(s, "yyyy年MM月"));
                refreshLayout.autoRefresh();
            }
        });

        dialogDate.show();
    }

    private void getInfo() {
        // An empty id means loadData already rejected the intent, so no request is sent.
        if (TextUtils.isEmpty(teacherId)) {
            return;
        }

        // Each call asks the activity-scoped TeacherViewModel for that month and observes the
        // returned LiveData with this activity's lifecycle.
        ViewModelProviders.of(this)
                .get(TeacherViewModel.class)
                .moneyInfo(teacherId, DateUtils.ToUnixDate(btn_date.getText().toString(), "yyyy年MM月"))
                .observe(this, new Observer<TeacherMoneyInfoBean>() {
                    @Override
                    public void onChanged(TeacherMoneyInfoBean response) {
                        // The spinner stops even for a null response, which leaves the previous
                        // list and figures on screen.
                        refreshLayout.setRefreshing(false);

                        if (response == null) {
                            return;
                        }

                        list.clear();
                        adapter.isUseEmpty(true);
                        // A null class list leaves the list empty, so the now-enabled empty view
                        // shows.
                        if (response.getClassList() != null) {
                            list.addAll(response.getClassList());
                        }
                        adapter.notifyDataSetChanged();

                        // courseFee is divided by 100 and printed with two decimals, e.g. 12345
                        // becomes "123.45". Locale.US keeps the separator a '.', which the indexOf
                        // below relies on.
                        String s = String.format(Locale.US, "%.2f", response.getCourseFee() / 100F);
                        SpannableString spannableString = new SpannableString(s);
                        // Shrinks the fraction to half size: for "123.45" the span runs from index
                        // 3 to 6, covering ".45".
                        spannableString.setSpan(new RelativeSizeSpan(0.5f), s.indexOf("."), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        setText(R.id.teacher_money_tv_courseFee, spannableString);
                        setText(R.id.teacher_money_tv_completeCourse, response.getCompleteCourse());
                        setText(R.id.teacher_money_tv_monthCourse, response.getMonthCourse());
                        setText(R.id.teacher_money_tv_classNum, response.getClassNum());
                    }
                });

    }

    /**
     * Pull-to-refresh handler; the request always uses the month currently shown on btn_date.
     */
    @Override
    public void onRefresh() {
        getInfo();
    }

}
