/*
 * Registers a router destination that shows the activity_classes_change_info layout under a
 * default toolbar. Its view setup and data hooks are all empty, so the screen binds and loads
 * nothing.
 */
package com.wellalio.education.ui.classes;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;

/**
 * Marked deprecated but still reachable through its route path.
 */
@Deprecated
@Route(path = "/App/Classes/ClassesChangeInfo")
public class ClassesChangeInfo extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_change_info;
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
