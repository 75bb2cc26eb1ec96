/*
 * Shows the school's terms in a pull-to-refresh list with buttons to add or edit them. Each
 * refresh fetches the full term list, caches it through TermUtils for CreateTermActivity's blocked
 * ranges, refills the list the adapter holds and decides whether the add button shows. Create
 * screens open with request code 100 from the toolbar or the empty view, and edits open with 101
 * from TermAdapter. A RESULT_OK from either triggers another refresh.
 */
package com.wellalio.education.ui.term;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellalio.education.R;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.TermBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.view.EmptyView1;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.obnotia.support.engine.retrofit.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public class TermManageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    MySwipeRefreshLayout refreshLayout;
    MyRecyclerView recyclerView;
    /**
     * This same List instance is given to the adapter, so onRefresh changes it in place and then
     * notifies the adapter.
     */
    private List<TermBean> list = new ArrayList<>();
    TermAdapter adapter;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_common_img_right) {
            startActivityForResult(new Intent(this, CreateTermActivity.class), 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 covers both create entry points and 101 covers the adapter's edit button; any other
        // result leaves the list as it is.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            this.refreshLayout.autoRefresh();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            this.refreshLayout.autoRefresh();
        }
    }

    /**
     * Returns only ongoing and not-yet-started terms; a null input gives an empty list.
     */
    private List<TermBean> getVisibleTermBeans(List<TermBean> list) {
        List<TermBean> tempList = new ArrayList<>();
        if (list != null) {
            for (TermBean item : list) {
                if ("ongoing".equals(item.getState()) || "unstart".equals(item.getState())) {
                    tempList.add(item);
                }
            }
        }
        return tempList;
    }

    @Override
    public void onRefresh() {
        RetrofitHelper.sendRequest(RetrofitHelper.createService(SchoolService.class).getSchoolTermList(), new ResponseListener<DataResp<List<TermBean>>>() {
            @Override
            public void onSuccess(DataResp<List<TermBean>> data) {
                // The empty view is enabled only after a successful load, so it does not appear
                // while the first request is still running.
                adapter.isUseEmpty(true);
                ArrayList<TermBean> termList = new ArrayList<>();
                termList.addAll(data.getData());
                // This cached copy is what CreateTermActivity reads to build the date ranges that
                // may not be picked.
                TermUtils.saveAllTerm(termList);
                list.clear();
                list.addAll(data.getData());
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
                // The add button is hidden when at least two terms are ongoing or upcoming, or
                // when there are no terms, since the empty view then offers its own add button.
                // One ongoing and three finished terms give a count of 1, so the button shows; one
                // ongoing plus one upcoming term hides it.
                btn_right.setVisibility(getVisibleTermBeans(list).size() >= 2 || list.size() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onFail(String code, String message) {
                refreshLayout.setRefreshing(false);
                ToastUtil.show(message);
            }
        });
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig("学校学期管理");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_term_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        btn_right = findViewById(R.id.toolbar_common_img_right);
    }

    private ImageView btn_right;

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setImageResource(R.mipmap.title_add);
        recyclerView.setVertical();
        adapter = new TermAdapter(list);
        adapter.setActivity(this);
        recyclerView.setAdapter(adapter);

        EmptyView1 emptyView = new EmptyView1(getContext(), "管理员尚未添加统一学期～",
                R.mipmap.noterm, "立即添加");
        emptyView.getButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(TermManageActivity.this, CreateTermActivity.class), 100);
            }
        });
        adapter.setEmptyView(emptyView);
        adapter.isUseEmpty(false);

        refreshLayout.setOnRefreshListener(this);
        // Hidden until a successful refresh decides whether adding is allowed.
        btn_right.setVisibility(View.GONE);
        btn_right.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Starts the first load by asking the refresh layout to refresh; the listener registered
        // in viewLoaded is this activity's onRefresh.
        this.refreshLayout.autoRefresh();
    }
}
