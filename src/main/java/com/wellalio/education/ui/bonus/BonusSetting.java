/*
 * Shows the activity_bonus_setting layout with a fixed toolbar title. The three setup hooks are
 * empty, so the screen does nothing in code. BonusManage opens it from the toolbar settings icon.
 */
package com.wellalio.education.ui.bonus;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;

/**
 * 奖学金计划设置页面
 */
@Route(path = "/App/Bonus/BonusSetting")
public class BonusSetting extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bonus_setting;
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
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        // The title is a literal string in code, so it is not read from string resources.
        toolBarConfig.title = "奖学金计划";
        return toolBarConfig;
    }
}
