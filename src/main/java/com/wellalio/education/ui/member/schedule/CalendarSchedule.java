/*
 * Deprecated screen that only sets the toolbar title and the calendar layout; its view, load and
 * data hooks are empty, so it shows the static layout and fetches nothing.
 */
package com.wellalio.education.ui.member.schedule;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;

@Deprecated
@Route(path = "/App/Member/CalendarSchedule")
public class CalendarSchedule extends BaseActivity {

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        // A fresh config with only the title set; the other toolbar fields keep their defaults.
        ToolBarConfig config = new ToolBarConfig();
        config.title = "课程日历";
        return config;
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
    protected int getContentViewId() {
        return R.layout.activity_calendar_schedule;
    }
}
