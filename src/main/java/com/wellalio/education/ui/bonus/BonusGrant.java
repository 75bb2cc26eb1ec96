/*
 * Shows the activity_bonus_grant layout under a default toolbar. initView, viewLoaded and loadData
 * are all empty, so no view is looked up, wired or filled in code. The screen is reachable only
 * through the path in its @Route annotation.
 */
package com.wellalio.education.ui.bonus;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;

@Route(path = "/App/Bonus/BonusGrant")
public class BonusGrant extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bonus_grant;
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
