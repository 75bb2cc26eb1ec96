/*
 * Shows a vertical list built by BonusTempAdapter, where a tap on any row opens BonusTempDetails.
 * viewLoaded attaches the adapter and a touch listener from the BaseQuickAdapter library. loadData
 * adds five null entries and notifies the adapter, so it needs viewLoaded to have run first.
 * Unlike the other list screens here, it sets no item decoration or empty view.
 */
package com.wellalio.education.ui.bonus;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.bonus.adapter.BonusTempAdapter;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖学金草稿
 */
@Route(path = "/App/Bonus/BonusTemp")
public class BonusTemp extends BaseActivity {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private List<String> list = new ArrayList<>();
    private BonusTempAdapter adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bonus_temp;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        adapter = new BonusTempAdapter(list);
        recyclerView.setAdapter(adapter);
        // The listener is added to the RecyclerView itself and reports the tapped row's position.
        // The adapter parameter below shadows the field of the same name.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position is not passed on, so every row opens the same details
                // screen.
                ARouter.getInstance().build("/App/Bonus/BonusTempDetails").navigation();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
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
        // This sets a color resource, where the history screens set a drawable.
        toolBarConfig.backgroundDrawableResource = R.color.colorWhite;
        return toolBarConfig;
    }


}
