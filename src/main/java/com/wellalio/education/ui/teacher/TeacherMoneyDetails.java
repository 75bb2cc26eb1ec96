/*
 * Shows the fee figures and lesson list of one class for one teacher and one month. loadData needs
 * a teacherId and a serialized TeacherMoneyBean from the intent. It then titles the screen with
 * the class name, writes the current month on btn_date and starts a refresh. getInfo sends the
 * teacher id, the class id and the month parsed from btn_date's text to
 * TeacherViewModel.moneyDetails, then refills the list and four summary fields. The date dialog
 * changes the month by rewriting btn_date's text and refreshing.
 */
package com.wellalio.education.ui.teacher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.TeacherMoneyBean;
import com.wellalio.education.bean.TeacherMoneyDetailsBean;
import com.wellalio.education.bean.TeacherMoneyListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogDate;
import com.wellalio.education.ui.teacher.adapter.TeacherMoneyListAdapter;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers must pass both a "teacherId" string and a "classesBean" extra; missing either closes the
 * screen with an error toast.
 */
@Route(path = "/App/Teacher/TeacherMoneyDetails")
public class TeacherMoneyDetails extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private TextView btn_date;
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private List<TeacherMoneyListBean> list = new ArrayList<>();
    private TeacherMoneyListAdapter adapter;
    private String teacherId;
    /**
     * The class being shown; getInfo reads its id for every request.
     */
    private TeacherMoneyBean classesBean;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle saveInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_teacher_money_details;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        btn_date = findViewById(R.id.btn_date);
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void loadData(Bundle saveInstanceState) {
        teacherId = getIntent().getStringExtra("teacherId");
        classesBean = (TeacherMoneyBean) getIntent().getSerializableExtra("classesBean");

        if (TextUtils.isEmpty(teacherId)
                || null == classesBean) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }

        setToolTitle(classesBean.getClassName());

        // Must be set before the refresh, because getInfo parses the month back from this text
        // using the same pattern.
        btn_date.setText(DateUtils.getRuleTime(System.currentTimeMillis(), "yyyy年MM月"));

        refreshLayout.autoRefresh();
    }

    @Override
    protected void viewLoaded(Bundle saveInstanceState) {
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        adapter = new TeacherMoneyListAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));

        adapter.setHeaderAndEmpty(true);
        // The empty view stays off until the first response, then onChanged enables it.
        adapter.isUseEmpty(false);

        refreshLayout.setOnRefreshListener(this);

        btn_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btn_date opens the month dialog; other ids return.
        switch (v.getId()) {
            case R.id.btn_date:
                break;

            default:
                return;
        }

        DialogDate dialogDate = new DialogDate(getContext(), -10, DialogDate.TYPE.MONTH, new OnStringBackListener() {
            @Override
            public void onStringBack(String s) {
                // Rewrites the month label from the picked value and refreshes so the next request
                // uses it.
                btn_date.setText(DateUtils.getRuleTime(s, "yyyy年MM月"));
                refreshLayout.autoRefresh();
            }
        });

        dialogDate.show();
    }

    private void getInfo() {
        // An empty id means loadData rejected the intent, so no request is sent.
        if (TextUtils.isEmpty(teacherId)) {
            return;
        }

        ViewModelProviders.of(this)
                .get(TeacherViewModel.class)
                .moneyDetails(teacherId, classesBean.getClassId(), DateUtils.ToUnixDate(btn_date.getText().toString(), "yyyy年MM月"))
                .observe(this, new Observer<TeacherMoneyDetailsBean>() {
                    @Override
                    public void onChanged(TeacherMoneyDetailsBean response) {
                        // Stops the spinner for any response, including null, which keeps the
                        // previous content.
                        refreshLayout.setRefreshing(false);

                        if (response == null) {
                            return;
                        }

                        list.clear();
                        adapter.isUseEmpty(true);
                        if (response.getList() != null) {
                            list.addAll(response.getList());
                        }
                        adapter.notifyDataSetChanged();

                        // The fee arrives in hundredths and is shown with two decimals, e.g. 2050
                        // becomes "20.50".
                        setText(R.id.teacher_money_details_tv_courseFee, String.format("%.2f", response.getCourseFee() / 100F));
                        // Null or empty counts are shown as "0" rather than left blank; the same
                        // rule applies to the two lines below.
                        setText(R.id.teacher_money_details_tv_totalCourse, TextUtils.isEmpty(response.getTotalCourse()) ? "0" : response.getTotalCourse());
                        setText(R.id.teacher_money_details_tv_teachedCourse, TextUtils.isEmpty(response.getTeachedCourse()) ? "0" : response.getTeachedCourse());
                        setText(R.id.teacher_money_details_tv_unTeachedCourse, TextUtils.isEmpty(response.getUnTeachedCourse()) ? "0" : response.getUnTeachedCourse());
                    }
                });

    }

    /**
     * Pull-to-refresh handler; it always queries the month currently on btn_date.
     */
    @Override
    public void onRefresh() {
        getInfo();
    }

}
