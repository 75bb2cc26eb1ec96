/*
 * Shows a vertical list that reuses BonusDestroyHistoryAdapter, with 15-unit gaps between items
 * and a toolbar on the bg_gray drawable. viewLoaded creates the adapter on the shared list.
 * loadData adds eight null entries and then refreshes it, so loadData relies on viewLoaded having
 * run. BonusManage opens this screen when its grant dialog reports position 1.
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
 * Must match the path BonusManage builds for dialog position 1, or that choice opens nothing.
 */
@Route(path = "/App/Bonus/BonusGrantHistory")
public class BonusGrantHistory extends BaseActivity {
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private List<String> list = new ArrayList<>();
    private BonusDestroyHistoryAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bonus_grant_history;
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
        // This is the same adapter class that BonusDestroyHistory uses, so a change to that
        // adapter changes both screens.
        adapter = new BonusDestroyHistoryAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        adapter.isUseEmpty(false);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Eight null entries go into the list given to the adapter. notifyDataSetChanged is needed
        // because the list changed without the adapter being told.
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
