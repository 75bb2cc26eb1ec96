/*
 * Shows the activity_bonus_grant_search layout under a default toolbar. Its three setup hooks are
 * empty, so nothing is looked up or loaded in code. BonusManage opens it when the grant dialog
 * reports position 0, through the path in @Route.
 */
package com.wellalio.education.ui.bonus;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;

/**
 * 奖学金发放查询页面
 */
@Route(path = "/App/Bonus/BonusGrantSearch")
public class BonusGrantSearch extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bonus_grant_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }
}
