/*
 * Shows a course's scheduling conflicts in three swipeable pages: all conflicts, teacher conflicts
 * and classroom conflicts. The full conflict list arrives as a serializable intent extra. Filtered
 * copies are handed to three ConflictCourseFragment pages, which are bound to the view pager and
 * line indicator through the base class. Each page later calls back into the set*ExceptionNumber
 * methods to rewrite its tab label with a count.
 */
package com.wellalio.education.ui.schedule.course;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.wellalio.education.R;
import com.wellalio.education.base.IndicatorActivity;
import com.wellalio.education.bean.resp.CourseConflictBean;
import com.wellalio.education.config.ToolBarConfig;

import ding.love.yun.support_uilib.widget.LinePagerIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class ConflictCourseActivity extends IndicatorActivity<Fragment> {
    ViewPager viewPager;
    LinePagerIndicatorView indicator;
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    List<CourseConflictBean> courseConflictBeans = new ArrayList<>();

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig("冲突课程");
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
    }

    /**
     * Keeps only beans whose conflict value is "teacher". It reads courseConflictBeans, so it must
     * run after initView has replaced that field with the intent extra.
     */
    List<CourseConflictBean> getTeacherConflictFromAll() {
        List<CourseConflictBean> teacher = new ArrayList<>();
        for (CourseConflictBean bean : courseConflictBeans) {
            if ("teacher".equals(bean.getConflict())) {
                teacher.add(bean);
            }
        }
        return teacher;
    }

    List<CourseConflictBean> getRoomConflictFromAll() {
        List<CourseConflictBean> room = new ArrayList<>();
        for (CourseConflictBean bean : courseConflictBeans) {
            if ("classRoom".equals(bean.getConflict())) {
                room.add(bean);
            }
        }
        return room;
    }

    /**
     * Tab child indexes 0, 1 and 2 follow the order in which initView adds titles and fragments.
     * The indicator must already be bound. For example, passing num 3 turns the first tab's label
     * into its title followed by "(3)".
     */
    public void setAllExceptionNumber(int num){
        TextView t = (TextView) indicator.getTabsContainer().getChildAt(0);
        t.setText(String.format("全部冲突(%d)",num));
    }
    public void setTeacherExceptionNumber(int num){
        TextView t = (TextView) indicator.getTabsContainer().getChildAt(1);
        t.setText(String.format("老师冲突(%d)",num));
    }
    public void setRoomExceptionNumber(int num){
        TextView t = (TextView) indicator.getTabsContainer().getChildAt(2);
        t.setText(String.format("教室冲突(%d)",num));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activirty_common_multpage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Replaces the empty initial list with the extra, which is expected to be present. The
        // filter methods below iterate it.
        courseConflictBeans= (List<CourseConflictBean>) getIntent().getSerializableExtra("courseConflictBeans");
        titles.add("全部冲突");
        titles.add("老师冲突");
        titles.add("教室冲突");
        // The order of these three fragments must match the titles list and the tab indexes used
        // by the set*ExceptionNumber methods. The "all" page gets the whole list; setList copies
        // each list into the fragment.
        fragments.add(new ConflictCourseFragment().setType("all").setList(courseConflictBeans));
        fragments.add(new ConflictCourseFragment().setType("teacher").setList(getTeacherConflictFromAll()));
        fragments.add(new ConflictCourseFragment().setType("classRoom").setList(getRoomConflictFromAll()));
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
        indicator.setBoldSelected(true);
        bindPage(viewPager, indicator, fragments, titles);
    }
}
