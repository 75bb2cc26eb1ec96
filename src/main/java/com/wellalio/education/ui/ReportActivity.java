/*
 * Routed screen that shows the activity_report layout under a default toolbar. Its view, binding
 * and data hooks are all empty, so the layout appears as defined.
 */
package com.wellalio.education.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;

/**
 * The router opens this screen by this path string.
 */
@Route(path = "/App/Common/REPORT")
public class ReportActivity extends BaseActivity {

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_report;
    }

    /**
     * No views are looked up and no data is loaded, so nothing on the layout changes at runtime.
     */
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
