/*
 * Routed screen that shows the activity_notice_details layout under a default ToolBarConfig. Its
 * view, load and data hooks from BaseActivity have empty bodies, so the screen shows only what the
 * layout defines.
 */
package com.wellalio.education.ui.account;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;

@Route(path = "/App/Account/NoticeDetails")
public class NoticeDetails extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_notice_details;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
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

}
