/*
 * Shows a student's renewal page: a header with a remaining-lessons line, and a SignInAdapter list
 * of SignInBean.SignInListBean. loadData does nothing, so the list stays empty. The empty view is
 * set but switched off with isUseEmpty(false), and nothing here switches it on, so only the header
 * appears. Tapping an item opens a SignInDetails dialog built with an empty string under the tag
 * "signInDetails".
 */
package com.wellalio.education.ui.renew;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.SignInBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.student.SignInDetails;
import com.wellalio.education.ui.student.adapter.SignInAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/Renew/StudentRenew")
public class StudentRenew extends BaseActivity {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;

    private View headerView;

    private List<SignInBean.SignInListBean> list = new ArrayList<>();
    private SignInAdapter adapter;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.backgroundDrawableResource = R.drawable.bg_gray;
        return config;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_renew;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        // 20dp is converted to pixels for the decoration's spacing between rows.
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(20), false));
        adapter = new SignInAdapter(list);
        recyclerView.setAdapter(adapter);

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_student_renew, null);
        // The header is added before the empty view settings below, and setHeaderAndEmpty(true)
        // keeps it visible when the list is empty.
        adapter.addHeaderView(headerView);

        // String.format puts "46" into %s inside the font tag, so only that number is colored; the
        // total of 50 is fixed in the template, and Html.fromHtml turns the tag into styled text
        // for the header's tv_title.
        setText(headerView, R.id.tv_title, Html.fromHtml(String.format("剩余 <font color=\"#003DFF\">%s</font> 节课 (共50节)", "46")));

        adapter.setEmptyView(EmptyView.inflater(getContext()));
        adapter.setHeaderAndEmpty(true);

        // Nothing in this class sets isUseEmpty back to true, so the empty view set above stays
        // hidden.
        adapter.isUseEmpty(false);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is ignored, so every item opens the same dialog with an
                // empty-string argument.
                SignInDetails.newInstance("").show(getSupportFragmentManager(),"signInDetails");
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }
}
