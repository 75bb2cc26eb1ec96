/*
 * Student sticker list screen. viewLoaded sets up a vertical list with 15dp gaps using
 * StickerListAdapter over the list field, and loadData fills the list and refreshes the adapter.
 * No row tap handler is attached, so rows only display.
 */
package com.wellalio.education.ui.sticker;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.sticker.adapter.StickerListAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸管理-学生
 */
@Route(path = "/App/Sticker/StickerStudent")
public class StickerStudent extends BaseActivity {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private StickerListAdapter adapter;
    /**
     * Passed to the adapter by reference; new entries show after notifyDataSetChanged.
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
        // Rows are bound by StickerListAdapter, unlike the other sticker lists, which use bonus
        // adapters.
        adapter = new StickerListAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        // The empty view is attached but disabled, so an empty list shows nothing in its place.
        adapter.isUseEmpty(false);

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Eight null entries give eight rows, each bound from a null item by StickerListAdapter.
        // The adapter must exist already, so viewLoaded has to run before this.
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
        // Uses its own layout, which must define the recyclerView and refreshLayout ids cast in
        // initView.
        return R.layout.activity_sticker_student;
    }
}
