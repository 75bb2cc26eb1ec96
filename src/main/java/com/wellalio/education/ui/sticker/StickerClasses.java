/*
 * Sticker class list screen. viewLoaded builds a vertical list with 15dp gaps, backed by the list
 * field, and loadData fills that list and refreshes the adapter. Tapping any row opens the class
 * details route without passing the position or the row's data, so every row leads to the same
 * page.
 */
package com.wellalio.education.ui.sticker;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.sticker.adapter.StickerClassesAdapter;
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
 * 贴纸管理-班级管理
 */
@Route(path = "/App/Sticker/StickerClasses")
public class StickerClasses extends BaseActivity {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private StickerClassesAdapter adapter;
    /**
     * Handed to the adapter by reference, so adding to this list and then calling
     * notifyDataSetChanged is how rows appear.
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
        adapter = new StickerClassesAdapter(list);
        recyclerView.setAdapter(adapter);
        // An empty view is attached, but isUseEmpty(false) keeps it from being shown while the
        // list is empty.
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        adapter.isUseEmpty(false);

        // The item listener is added to the RecyclerView as a touch listener; the position
        // argument is not used.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //进入班级
                ARouter.getInstance().build("/App/Sticker/StickerClassesDetails").navigation();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Adds eight null entries, giving the adapter eight rows; how each one renders depends on
        // StickerClassesAdapter's handling of a null item. The adapter must already exist, so this
        // relies on viewLoaded having run first.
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
        // The layout must supply the recyclerView and refreshLayout ids that initView casts.
        return R.layout.activity_sticker_classes;
    }
}
