/*
 * Shows one teacher's timetable week by week in a ViewPager of 156 pages: weeks 1 to 52 of the
 * year before, the year of, and the year after the Calendar passed in the intent. initView reads
 * the intent extras, fills the header and builds the page list, and it finds todayIndex.
 * viewLoaded relies on both: it wires the adapter and jumps to todayIndex. Each page change
 * rewrites the header from that page's "year-week" string. Tapping the header opens a week picker
 * whose result selects a page. onResume makes loaded pages fetch again after 150 ms.
 */
package com.wellalio.education.ui.timetable.weekone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.ui.timetable.WeekCourseSchemaStatisActivity;
import com.wellalio.education.uitls.WeekUtils;

import ding.love.yun.timechart.impl.weekone.WeekOneView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 老师周聚焦视图
 */
public class WeekOneTeacherActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pages in fixed order: the previous year's weeks 1..52 at indices 0..51, the current year at
     * 52..103 and the next year at 104..155, so a page's index is yearOffset*52 + week - 1.
     */
    ArrayList<WeekOneFragment> fragments = new ArrayList<>();

    WeekOneView weekOneView;

    TextView  roomName, weekNums, yearMonth;

    ImageView tearchAvatar;

    FragmentStatePagerAdapter fragmentPagerAdapter;

    ViewPager viewPager;

    Calendar calendar;

    String week, teacherId;

    /**
     * Index of the page whose week string equals the passed calendar's week; it stays 0 if no page
     * matches.
     */
    int todayIndex;

    View returnWeekImage;

    LeftElementBean leftElementBean;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_week_one_teacher;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        week = getIntent().getStringExtra("week");
        teacherId = getIntent().getStringExtra("teacherId");
        calendar = (Calendar) getIntent().getSerializableExtra("Calendar");
        leftElementBean = (LeftElementBean) getIntent().getSerializableExtra("leftElementBean");
        weekOneView = (WeekOneView) findViewById(R.id.weekOneView);

        roomName = (TextView) findViewById(R.id.roomName);
        weekNums = (TextView) findViewById(R.id.weekNums);
        yearMonth = (TextView) findViewById(R.id.yearMonth);
        tearchAvatar = (ImageView) findViewById(R.id.tearchAvatar);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        roomName.setText(leftElementBean.getName());
        // The header week number comes from WEEK_OF_YEAR of the passed calendar, not from the
        // "week" extra.
        weekNums.setText(String.format("第%d周", calendar.get(Calendar.WEEK_OF_YEAR)));
        //月份转换为0为开头
        int year = WeekUtils.getWeekYearFromCalendar(calendar);
        int month = WeekUtils.getWeekMonthFromCalendar(calendar) + 1;
        yearMonth.setText(String.format("%s年%s月", year, WeekUtils.formateTimeNumber(month)));

        GlideLoadUtils.getInstance().load(getContext(),leftElementBean.getAvatar(), tearchAvatar);

        weekNums.setOnClickListener(this);
        yearMonth.setOnClickListener(this);
        findViewById(R.id.arrowDown).setOnClickListener(this);
        returnWeekImage = findViewById(R.id.returnWeekImage);
        returnWeekImage.setOnClickListener(this);

        // Pages are grouped by the calendar's YEAR field. A YEAR of Y gives pages running from Y-1
        // week 1 through Y+1 week 52.
        int currentYear = this.calendar.get(Calendar.YEAR);
        int lastYear = currentYear - 1;
        int nextYear = currentYear + 1;

        String currentWeek = WeekUtils.getYearAndWeekFromCalendarNoZero(calendar);
        //lastYear
        for (int i = 1; i <= 52; i++) {
            WeekOneTeacherFragment weekFragment = new WeekOneTeacherFragment();
            weekFragment.setTeacherId(teacherId);
            // This string must be in the same format as currentWeek for the lookup below to find
            // today, and onPageSelected splits it on "-" into year and week.
            weekFragment.setWeek(lastYear + "-" + WeekUtils.formateTimeNumberNoZero(i));
            fragments.add(weekFragment);
        }
        //currentYear
        for (int i = 1; i <= 52; i++) {
            WeekOneTeacherFragment weekFragment = new WeekOneTeacherFragment();
            weekFragment.setTeacherId(teacherId);
            weekFragment.setWeek(currentYear + "-" + WeekUtils.formateTimeNumberNoZero(i));
            fragments.add(weekFragment);
        }
        //nextYear
        for (int i = 1; i <= 52; i++) {
            WeekOneTeacherFragment weekFragment = new WeekOneTeacherFragment();
            weekFragment.setTeacherId(teacherId);
            weekFragment.setWeek(nextYear + "-" + WeekUtils.formateTimeNumberNoZero(i));
            fragments.add(weekFragment);
        }
        //获取今天周几的索引
        for (int i = 0; i < fragments.size(); i++) {
            String fragmentWeek = fragments.get(i).getWeek();
            if (fragmentWeek.equals(currentWeek)) {
                todayIndex = i;
                break;
            }
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

        // The adapter serves the fragments built in initView rather than creating pages itself.
        fragmentPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A page restored by the fragment manager is a new instance, so it gets the teacher
                // and week again and takes its place in fragments.
                WeekOneTeacherFragment fragment = (WeekOneTeacherFragment) super.instantiateItem(container, position);
                if (fragment != fragments.get(position)) {
                    fragment.setTeacherId(teacherId);
                    fragment.setWeek(fragments.get(position).getWeek());
                    fragments.set(position, fragment);
                }
                return fragment;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return super.isViewFromObject(view, object);
            }

            // POSITION_NONE makes every page be treated as changed when the adapter is notified,
            // so the pages are rebuilt.
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        // Keeps one page on each side of the current one alive, so neighbouring weeks are already
        // created when swiped to.
        viewPager.setOffscreenPageLimit(1);
        //获取当前时间索引
        viewPager.setCurrentItem(todayIndex);

        // The listener is attached after the initial setCurrentItem, so it does not fire for the
        // first page shown.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The header is rebuilt from the page's own "year-week" string. The string is
                // split into a year calendar with that WEEK_OF_YEAR set, and the week number is
                // read back from it.
                WeekOneFragment fragment = fragments.get(position);
                String week = fragment.getWeek();

                String[] split = week.split("-");
                Calendar yearCalendar = WeekUtils.getCalendarFormYear(Integer.valueOf(split[0]));
                yearCalendar.set(Calendar.WEEK_OF_YEAR, Integer.valueOf(split[1]));

                weekNums.setText(String.format("第%d周", yearCalendar.get(Calendar.WEEK_OF_YEAR)));
                //月份转换为0为开头
                int year = WeekUtils.getWeekYearFromCalendar(yearCalendar);
                int month = WeekUtils.getWeekMonthFromCalendar(yearCalendar) + 1;
                yearMonth.setText(String.format("%s年%s月", year, WeekUtils.formateTimeNumber(month)));

                // The return-to-today button is hidden only while today's page is showing.
                returnWeekImage.setVisibility(viewPager.getCurrentItem()==todayIndex?View.GONE:View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Sets the button for the first page, because onPageSelected did not run for it.
        returnWeekImage.setVisibility(viewPager.getCurrentItem()==todayIndex?View.GONE:View.VISIBLE);

    }


    @Override
    public void onClick(View v) {
        // Any of the three header views opens the week picker with request code 100, which
        // onActivityResult handles.
        switch (v.getId()) {
            case R.id.weekNums:
            case R.id.yearMonth:
            case R.id.arrowDown:
                Intent intent = new Intent(WeekOneTeacherActivity.this, WeekCourseSchemaStatisActivity.class);
                intent.putExtra("Calendar", calendar);
                intent.putExtra("teacherId", teacherId);
                startActivityForResult(intent, 100);
                break;
            case R.id.returnWeekImage:
                //回到今天
                viewPager.setCurrentItem(todayIndex);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int currentYear = calendar.get(Calendar.YEAR);

        // The "month" extra is used as a week number within the chosen year, and mapped to
        // yearOffset*52 + value - 1. For example, a year equal to currentYear with value 10 gives
        // page 61, the current year's week 10. A year outside currentYear±1 leaves the page
        // unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int year = data.getIntExtra("year", currentYear);
            int month = data.getIntExtra("month", calendar.get(Calendar.MONTH));

            if (year == currentYear - 1) {
                //当前选择月份+0
                viewPager.setCurrentItem(month - 1);
            } else if (year == currentYear) {
                //当前选择月份+52
                viewPager.setCurrentItem(month + 51);
            } else if (year == currentYear + 1) {
                //当前选择月份+104
                viewPager.setCurrentItem(month + 103);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs 150 ms after resuming; every page still attached to the fragment manager reloads
        // its data through refreshData.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Fragment fragment : fragments) {
                    if (fragment.isAdded() || fragment.isVisible()) {
                        WeekOneFragment fragment1 = (WeekOneFragment) fragment;
                        fragment1.refreshData();
                    }
                }
            }
        },150);
    }
}
