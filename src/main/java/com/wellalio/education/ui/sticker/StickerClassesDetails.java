/*
 * List screen for one sticker class, built like the class list. viewLoaded sets up a vertical list
 * with 15dp gaps using BonusRankAdapter over the list field, and loadData fills the list and
 * refreshes it. Every row tap opens the student route with no data attached.
 */
package com.wellalio.education.ui.sticker;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.bonus.adapter.BonusRankAdapter;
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
 * 贴纸管理-班级管理-班级
 */
@Route(path = "/App/Sticker/StickerClassesDetails")
public class StickerClassesDetails extends BaseActivity {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private BonusRankAdapter adapter;
    /**
     * Shared by reference with the adapter; rows change only after an add followed by
     * notifyDataSetChanged.
     */
    private List<String> list = new ArrayList<>();

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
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
        // Rows are bound by BonusRankAdapter, so their look follows that adapter's item layout.
        adapter = new BonusRankAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        // The attached empty view is switched off, so an empty list shows nothing in its place.
        adapter.isUseEmpty(false);

        // The position is ignored, so each row opens the same student page.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //进入学生
                ARouter.getInstance().build("/App/Sticker/StickerStudent").navigation();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Eight null entries produce eight rows, each bound from a null item by BonusRankAdapter;
        // adapter must already be created in viewLoaded.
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
        // Reuses StickerClasses' layout, so changes to activity_sticker_classes affect both
        // screens and must keep the recyclerView and refreshLayout ids.
        return R.layout.activity_sticker_classes;
    }
}
