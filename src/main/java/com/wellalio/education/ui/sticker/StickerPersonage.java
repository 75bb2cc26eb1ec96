/*
 * Personal sticker management screen. initView finds the list and two toolbar images, and
 * viewLoaded sets the icons, builds a vertical list with 15dp gaps using BonusRankAdapter, and
 * routes row taps to the student page. loadData fills the list. A tap on the history icon goes
 * through onClick to the destroy history route.
 */
package com.wellalio.education.ui.sticker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
 * 贴纸管理-个人管理
 */
@Route(path = "/App/Sticker/StickerPersonage")
public class StickerPersonage extends BaseActivity implements View.OnClickListener {

    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private BonusRankAdapter adapter;
    private ImageView btn_history;
    private ImageView btn_search;
    /**
     * Shared with the adapter, so rows change only after an add plus notifyDataSetChanged.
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
        // The two images are found by the toolbar's right-side image ids, not by ids from this
        // screen's own content.
        btn_history = (ImageView) findViewById(R.id.toolbar_common_img_right);
        btn_search = (ImageView) findViewById(R.id.toolbar_common_img_right_two);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        //toolbar
        btn_history.setImageResource(R.mipmap.icon_history);
        // The history icon's taps reach onClick, whose only case opens the destroy history page.
        btn_history.setOnClickListener(this);
        btn_search.setImageResource(R.mipmap.icon_search);
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        // The same BonusRankAdapter as the class details screen, so rows here look like those
        // rows.
        adapter = new BonusRankAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        adapter.isUseEmpty(false);

        // The row position is ignored; every row opens the same student page with no data passed.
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
        // Eight null entries give eight rows bound from null items; adapter must already be set by
        // viewLoaded.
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
    public void onClick(View v) {
        // Only the history icon's id is handled; any other view that reaches this does nothing.
        switch (v.getId()){
            //历史
            case R.id.toolbar_common_img_right:
                ARouter.getInstance().build("/App/Sticker/StickerDestroyHistory").navigation();
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        // Shares activity_sticker_classes with two other screens, so the recyclerView and
        // refreshLayout ids there must stay.
        return R.layout.activity_sticker_classes;
    }
}
