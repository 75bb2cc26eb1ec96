/*
 * Sticker destroy history screen with a gray toolbar background. viewLoaded builds a vertical list
 * with 15dp gaps over the list field using BonusDestroyHistoryAdapter, and loadData fills that
 * list and tells the adapter to redraw.
 */
package com.wellalio.education.ui.sticker;

import android.os.Bundle;
import android.view.View;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸管理-销毁记录
 */
@Route(path = "/App/Sticker/StickerDestroyHistory")
public class StickerDestroyHistory extends BaseActivity {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private BonusDestroyHistoryAdapter adapter;
    /**
     * Held by the adapter as its data, so additions here appear only after notifyDataSetChanged.
     */
    private List<String> list = new ArrayList<>();

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        // Only the toolbar background is set; the title is left at ToolBarConfig's default.
        config.backgroundDrawableResource = R.drawable.bg_gray;
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (MySwipeRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        // Rows are drawn by BonusDestroyHistoryAdapter, so their layout follows that adapter.
        adapter = new BonusDestroyHistoryAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        // With the empty view disabled, an empty history list shows a blank area instead of the
        // empty view.
        adapter.isUseEmpty(false);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Eight null entries give eight rows, each bound from a null item by
        // BonusDestroyHistoryAdapter. This runs after the adapter is created in viewLoaded, or the
        // notify call would hit a null adapter.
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
    protected int getContentViewId() {
        // The layout must contain the recyclerView and refreshLayout ids that initView casts.
        return R.layout.activity_sticker_destroy_history;
    }
}
