/*
 * Shows the activity_bonus_temp_details layout under a toolbar with a fixed title and the same
 * colorWhite background as BonusTemp. Its setup hooks are empty. BonusTemp opens it for any tapped
 * row with no extras attached, so this screen receives nothing that tells rows apart.
 */
package com.wellalio.education.ui.bonus;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;

@Route(path = "/App/Bonus/BonusTempDetails")
public class BonusTempDetails extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bonus_temp_details;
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
        toolBarConfig.title = "基本信息";
        toolBarConfig.backgroundDrawableResource = R.color.colorWhite;
        return toolBarConfig;
    }
}
