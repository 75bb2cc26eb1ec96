/*
 * Hosts three ExceptionCourseFragment tabs (all, teacher and classroom exceptions) in a ViewPager
 * with a line indicator. The fragments report their counts back through the tab-label setters,
 * which address the indicator's tab views by position. When an edit started from a fragment
 * returns RESULT_OK under request code 100, every tab reloads.
 */
package com.wellalio.education.ui.schedule.course;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.wellalio.education.R;
import com.wellalio.education.base.IndicatorActivity;
import com.wellalio.education.config.ToolBarConfig;

import ding.love.yun.support_uilib.widget.LinePagerIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     exception course
 * </pre>
 */
public class ExceptionCourseActivity extends IndicatorActivity<Fragment> {

    ViewPager viewPager;
    LinePagerIndicatorView indicator;
    /**
     * Pages and titles are filled in the same order in initView, and that order fixes the tab
     * indexes used by the setters below.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();


    @Override
    protected int getContentViewId() {
        return R.layout.activirty_common_multpage;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig("异常课程");
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }


    /**
     * Tab 0 shows the all-exceptions count; the indicator must already be bound, or its tab
     * container has no child here.
     */
    public void setAllExceptionNumber(int number){
        ((TextView)indicator.getTabsContainer().getChildAt(0)).setText(String.format("全部异常(%d)",number));
    }
    public void setTeacherExceptionNumber(int number){
        ((TextView)indicator.getTabsContainer().getChildAt(1)).setText(String.format("老师异常(%d)",number));
    }
    public void setRoomExceptionNumber(int number){
        ((TextView)indicator.getTabsContainer().getChildAt(2)).setText(String.format("教室异常(%d)",number));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        titles.add("全部异常");
        titles.add("老师异常");
        titles.add("教室异常");

        // Each fragment's type string is sent as the query to getExceptionCourses and also picks
        // which count setter it calls.
        fragments.add(new ExceptionCourseFragment().setType("all"));
        fragments.add(new ExceptionCourseFragment().setType("teacher"));
        fragments.add(new ExceptionCourseFragment().setType("classRoom"));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (LinePagerIndicatorView) findViewById(R.id.indicator);
        indicator.setBoldSelected(true);
        bindPage(viewPager, indicator, fragments, titles);

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100: a course was edited from one of the fragments
        if (100 == requestCode) {
            if (RESULT_OK == resultCode) {
                // The cast relies on initView adding only ExceptionCourseFragment instances to
                // this list.
                for (Fragment fragment : fragments) {
                    ((ExceptionCourseFragment) fragment).refreshData();
                }
            }
        }
    }
}
