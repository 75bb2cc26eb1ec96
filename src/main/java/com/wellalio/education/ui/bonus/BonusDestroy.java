/*
 * Shows a vertical list built by BonusRankAdapter, with a text button in the toolbar that opens
 * BonusDestroyHistory. viewLoaded styles that button and attaches the adapter to the shared list.
 * loadData then adds eight null entries and notifies the adapter, so it needs viewLoaded to have
 * run first.
 */
package com.wellalio.education.ui.bonus;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.bonus.adapter.BonusRankAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.EmptyView;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.view.pulltorefresh.decoration.VerticalDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖学金核销头部带历史记录的页面
 */
@Route(path = "/App/Bonus/BonusDestroy")
public class BonusDestroy extends BaseActivity {
    private MyRecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    private TextView btn_right;
    private BonusRankAdapter adapter;
    private List<String> list = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bonus_destroy;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        btn_right = findViewById(R.id.toolbar_common_tv_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

        btn_right.setText("核销记录");
        btn_right.setCompoundDrawablePadding(ScreenUtil.getPxByDp(8));
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_000000));
        // The history icon goes on the left of the label, and the zeros leave the other three
        // sides empty; the padding set just above is the gap between icon and text.
        btn_right.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_bonus_history,0,0,0);
        recyclerView.setVertical();
        recyclerView.addItemDecoration(new VerticalDecoration(ScreenUtil.getPxByDp(15)));
        adapter = new BonusRankAdapter(list);
        recyclerView.setAdapter(adapter);
        // BonusRank builds the same adapter class without this call, so this is where the two
        // lists' settings part ways.
        adapter.setRank(false);
        adapter.setEmptyView(EmptyView.inflater(getContext()));
        adapter.isUseEmpty(false);

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path must match the @Route on BonusDestroyHistory exactly, or ARouter finds
                // no screen to open.
                ARouter.getInstance().build("/App/Bonus/BonusDestroyHistory").navigation();
            }
        });

    }


    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Eight null entries in all. Since the list is changed directly, the adapter learns of
        // them only through notifyDataSetChanged below.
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
