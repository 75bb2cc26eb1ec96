/*
 * Shows a vertical list backed by BonusDestroyHistoryAdapter, with 15-unit gaps between items and
 * a toolbar on the bg_gray drawable. initView finds the list views and viewLoaded attaches the
 * adapter. loadData adds eight null entries and refreshes the adapter, which needs the adapter
 * from viewLoaded to exist already. It is opened from the BonusDestroy toolbar button through the
 * path in its @Route annotation.
 */
package com.wellalio.education.ui.bonus;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.bonus.adapter.BonusDestroyHistoryAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * BonusDestroy navigates to this exact path string, so changing it here leaves that button with
 * nothing to open.
 */
@Route(path = "/App/Bonus/BonusDestroyHistory")
public class BonusDestroyHistory extends BaseActivity {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private List<String> list = new ArrayList<>();
    private BonusDestroyHistoryAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bonus_destroy_history;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        adapter = new BonusDestroyHistoryAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        adapter.isUseEmpty(false);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Eight null entries go into the list the adapter was built with. notifyDataSetChanged is
        // needed because the adapter was not told of these additions.
        list.add(null);
        list.add(null);
        list.add(null);
        list.add(null);
        list.add(null);
        list.add(null);
        list.add(null);
        list.add(null);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.backgroundDrawableResource = R.drawable.bg_gray;
        return toolBarConfig;
    }
}
