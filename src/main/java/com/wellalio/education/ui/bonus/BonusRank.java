/*
 * Shows a vertical list built by BonusRankAdapter, with 15-unit gaps between items, under a
 * default toolbar. viewLoaded attaches the adapter to the list field and sets an empty view.
 * loadData adds eight null entries and notifies the adapter, so it depends on the adapter from
 * viewLoaded. BonusManage opens it through its rank button.
 */
package com.wellalio.education.ui.bonus;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.bonus.adapter.BonusRankAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/Bonus/BonusRank")
public class BonusRank extends BaseActivity {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private BonusRankAdapter adapter;
    private List<String> list = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bonus_rank;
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
        // BonusDestroy reuses this adapter class but also calls setRank(false). This screen leaves
        // that setting at whatever the adapter starts with.
        adapter = new BonusRankAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        adapter.isUseEmpty(false);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Eight null entries; the adapter redraws for them only because of notifyDataSetChanged
        // below.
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
        return new ToolBarConfig();
    }
}
