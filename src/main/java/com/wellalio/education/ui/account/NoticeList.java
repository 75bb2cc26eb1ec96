/*
 * Shows the signed-in user's notices as a paged list with pull-to-refresh and load-more. Refresh
 * sets page to 1 and load-more increments it; both then call loadData, which observes
 * AccountViewModel for that page and merges the reply into the shared list. The adapter is built
 * over that same list, so each change to the list is followed by a notify call. Tapping a row
 * tells the server the notice was read and redraws that row as read straight away.
 */
package com.wellalio.education.ui.account;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.NoticeListBean;
import com.wellalio.education.config.Constants;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/Account/NoticeList")
public class NoticeList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private MySwipeRefreshLayout refreshLayout;
    private MyRecyclerView recyclerView;
    private NoticeListAdapter adapter;
    /**
     * One-based page number. Load-more raises it before fetching, refresh resets it to 1, and
     * onChanged lowers it again after an empty or failed later page.
     */
    private int page = 1;
    /**
     * Shared by the adapter, the item click handler and onChanged, so a click position indexes
     * straight into it.
     */
    private List<NoticeListBean> list = new ArrayList<>();

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

        recyclerView.setVertical();
        refreshLayout.setBackgroundResource(R.drawable.bg_gray);

        adapter = new NoticeListAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        // Keeps the empty view hidden until the first reply arrives, so it doesn't flash before
        // any data is loaded; onChanged turns it back on.
        adapter.isUseEmpty(false);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // No listener is passed, so nothing here reacts to the server's answer. The row is
                // marked read locally and redrawn at once.
                UserApi.updateNotice(list.get(position).get_id(), null);
                list.get(position).setIsRead("read");
                adapter.notifyItemChanged(position);
            }
        });

        refreshLayout.setOnRefreshListener(this);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before the request; if that page comes back empty or fails,
                // onChanged steps it back.
                page++;
                loadData();
            }
        }, recyclerView);

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The first load goes through the refresh layout instead of calling loadData directly.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    private void loadData() {
        // ViewModelProviders.of(this) returns the same AccountViewModel for this activity on each
        // call. The observer is tied to this activity's lifecycle.
        AccountViewModel viewModel = ViewModelProviders.of(this).get(AccountViewModel.class);
        viewModel.getNoticeList(page).observe(this, new Observer<List<NoticeListBean>>() {
            @Override
            public void onChanged(List<NoticeListBean> noticeListBeans) {

                // True only for a non-null, non-empty reply; null and empty are told apart further
                // down.
                boolean beans = noticeListBeans != null && !noticeListBeans.isEmpty();
                adapter.isUseEmpty(true);
                // Page 1 replaces the list, while later pages are appended to it.
                if (1 == page) {
                    list.clear();
                }
                if (beans) {
                    list.addAll(noticeListBeans);
                    // A full page means more may follow; a reply shorter than Constants.pageSize
                    // is treated as the last page.
                    if (noticeListBeans.size() == Constants.pageSize) {
                        adapter.loadMoreComplete();
                    } else {
                        // BaseQuickAdapter's loadMoreEnd argument hides the end footer when true,
                        // so a single short first page shows no "no more" footer.
                        adapter.loadMoreEnd(1 == page ? true : false);
                    }
                } else {
                    // On a later page an empty or failed reply rolls the counter back. An empty
                    // one ends load-more; after a failed page 3, page returns to 2 and the next
                    // load-more asks for 3 again. On page 1 the list stays cleared and the empty
                    // view shows.
                    if (1 != page) {
                        page--;
                        if (noticeListBeans == null) {
                            adapter.loadMoreFail();
                        } else {
                            adapter.loadMoreEnd(false);
                        }
                    }
                }
                // Runs for every reply, success or not, so the spinner never stays on.
                refreshLayout.setRefreshing(false);
                // A full redraw, since the list may have been cleared as well as appended to.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
