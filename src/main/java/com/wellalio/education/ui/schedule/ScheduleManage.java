/*
 * Shows schedule management with one tab per class type and a toolbar shortcut to the classroom
 * timetable. loadData fetches the class-type list from ScheduleViewModel, appends it to the list
 * the adapter shares, then refreshes both the tabs and the pages. On every resume, notifyNumber
 * swaps in a fresh count LiveData and writes its three figures into header text views.
 */
package com.wellalio.education.ui.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.wellalio.education.bean.ScheduleNumberBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.schedule.adapter.ScheduleManageAdapter;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ScheduleManage extends BaseActivity {
    private PagerSlidingTabStrip taps;
    private ViewPager viewPager;
    private TextView tv_right;
    private ScheduleManageAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is changed in place and followed by
     * notify calls rather than replaced.
     */
    private List<ClassesTypeListBean> list_title = new ArrayList<>();
    /**
     * Current count source, kept so its observers can be removed before a new one is fetched.
     */
    private LiveData<ScheduleNumberBean> numberData;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_schedule_manage;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        taps = findViewById(R.id.schedule_manage_tabs);
        viewPager = findViewById(R.id.schedule_manage_viewPager);
        tv_right = findViewById(R.id.toolbar_common_tv_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        tv_right.setCompoundDrawablePadding(ScreenUtil.getPxByDp(5));
        tv_right.setText("教室课表");
        tv_right.setTextColor(BaseApplication.getResColor(R.color.color_000000));
        tv_right.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_classroom, 0, 0, 0);
        adapter = new ScheduleManageAdapter(getSupportFragmentManager(), list_title);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current tab alive.
        viewPager.setOffscreenPageLimit(1);
        taps.setViewPager(viewPager);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/App/Schedule/RoomScheduleManage")
                        .navigation();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        showLoading();
        ViewModelProviders.of(this).get(ScheduleViewModel.class).classesTypeList()
                .observe(this, new Observer<List<ClassesTypeListBean>>() {
                    @Override
                    public void onChanged(List<ClassesTypeListBean> result) {
                        dismissLoading();
                        // Results are appended, so a second delivery adds its types after the ones
                        // already shown.
                        if (result == null) return;
                        list_title.addAll(result);
                        // Both the tab strip and the adapter are notified so the new titles and
                        // pages appear together.
                        taps.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void notifyNumber() {
        // Dropping the old observers stops each resume from leaving another observer on the
        // previous LiveData.
        if (numberData != null) numberData.removeObservers(this);
        numberData = ViewModelProviders.of(this).get(ScheduleViewModel.class).number();
        numberData.observe(this, new Observer<ScheduleNumberBean>() {
                    @Override
                    public void onChanged(ScheduleNumberBean bean) {
                        if (bean == null) return;
                        // Writes the three counts into the header views through the base class
                        // setText helper.
                        setText(R.id.tv_hourRes, bean.getHourRes());
                        setText(R.id.tv_hasCourse, bean.getHasCourse());
                        setText(R.id.tv_noCourse, bean.getNoCourse());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyNumber();

    }
}
