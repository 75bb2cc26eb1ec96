/*
 * Shows one classroom's timetable one week at a time, in a ViewPager of WeekOneRoomFragment pages.
 * initView reads the room, Calendar and room details from the intent. It then builds 156 pages: 52
 * weeks for each of the previous, current and next year of that Calendar. It also records which
 * page matches the Calendar's own week. viewLoaded attaches the pager and keeps the week and month
 * header in step with the selected page. Tapping the header opens a picker whose result moves the
 * pager. onResume refreshes pages that are attached.
 */
package com.wellalio.education.ui.timetable.weekone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.wellalio.education.ui.timetable.WeekCourseSchemaStatisActivity;
import com.wellalio.education.uitls.WeekUtils;

import ding.love.yun.timechart.impl.weekone.WeekOneView;

import java.util.ArrayList;
import java.util.Calendar;

public class WeekOneRoomActivity extends BaseActivity implements View.OnClickListener {
    String week;
    String roomId;
    /**
     * Calendar from the intent. It fixes the three years the pages cover, the initial header and
     * the return target.
     */
    Calendar c;
    LeftElementBean leftElementBean;
    WeekOneView weekOneView;
    ViewPager viewPager;
    FragmentStatePagerAdapter fragmentPagerAdapter;
    /**
     * Page list indexed as yearOffset * 52 + (week - 1). The adapter replaces entries here when
     * the fragment manager restores a page.
     */
    ArrayList<WeekOneFragment> fragments = new ArrayList<>();

    TextView roomName;
    TextView weekNums;
    TextView yearMonth;
    /**
     * Index of the page whose week string matches the starting Calendar. It stays 0 if no page
     * matches.
     */
    int todayIndex;
    View returnWeekImage;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_week_one_room;
    }

    @Override
    protected void loadData(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {
        // The three header views share one action and fall through to the same picker launch.
        switch (v.getId()){
            case R.id.arrowDown:
            case R.id.weekNums:
            case R.id.yearMonth:
                Intent intent = new Intent(WeekOneRoomActivity.this, WeekCourseSchemaStatisActivity.class);
                intent.putExtra("Calendar", c);
                intent.putExtra("classRoomId", roomId);
                // Request code 100 is matched in onActivityResult.
                WeekOneRoomActivity.this.startActivityForResult(intent,100);
                break;
            case R.id.returnWeekImage:
                viewPager.setCurrentItem(todayIndex);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing extras fall back to c's own year and month.
        if(requestCode==100&&resultCode== Activity.RESULT_OK){
            int year = data.getIntExtra("year",c.get(Calendar.YEAR));
            int month = data.getIntExtra("month",c.get(Calendar.MONTH));
            int thisyear = c.get(Calendar.YEAR);
            // Each year spans 52 pages. For example, year equal to this year with month 10 gives
            // page 10 + 52 - 1 = 61. Years outside the three covered are ignored.
            if(year==(thisyear-1)){
                //上一年
                viewPager.setCurrentItem(month-1);
            }else if(year==(thisyear)){
                //今年
                viewPager.setCurrentItem(month+52-1);
            }else if(year==(thisyear+1)){
                viewPager.setCurrentItem(month+104-1);
            }
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        // c and leftElementBean must be present in the intent. Both are dereferenced below without
        // a null check.
        this.week = getIntent().getStringExtra("week");
        this.roomId = getIntent().getStringExtra("roomId");
        this.c = (Calendar)getIntent().getSerializableExtra("Calendar");
        this.leftElementBean = (LeftElementBean)getIntent().getSerializableExtra("leftElementBean");
        weekOneView = findViewById(R.id.weekOneView);
        roomName = findViewById(R.id.roomName);
        weekNums = findViewById(R.id.weekNums);
        yearMonth = findViewById(R.id.yearMonth);
        viewPager = findViewById(R.id.viewPager);

        roomName.setText(leftElementBean.getClassRoomName());
        // The week label uses the Calendar's WEEK_OF_YEAR. The year and month labels come from the
        // WeekUtils helpers.
        weekNums.setText(String.format("第%d周",c.get(Calendar.WEEK_OF_YEAR)));
        int thisYear = WeekUtils.getWeekYearFromCalendar(c);
        int thisMonth = WeekUtils.getWeekMonthFromCalendar(c)+1;
        yearMonth.setText(String.format("%s年%s月",thisYear,WeekUtils.formateTimeNumber(thisMonth)));
        weekNums.setOnClickListener(this);
        yearMonth.setOnClickListener(this);
        findViewById(R.id.arrowDown).setOnClickListener(this);
        returnWeekImage = findViewById(R.id.returnWeekImage);
        returnWeekImage.setOnClickListener(this);

        // Pages are keyed by c's calendar year, not by the week-based year used for the header.
        int thYear = c.get(Calendar.YEAR);
        int weekOfYear = c.get(Calendar.WEEK_OF_YEAR);
        int ly = thYear-1;
        int ny = thYear+1;
        // Week strings have the form year-week, built with formateTimeNumberNoZero. todayIndex and
        // onPageSelected both depend on this form.
        for (int i = 1;i<=52;i++){
            WeekOneRoomFragment weekOneFragment = new WeekOneRoomFragment();
            weekOneFragment.setRoomId(roomId);
            weekOneFragment.setWeek(ly+"-"+(WeekUtils.formateTimeNumberNoZero(i)));
            fragments.add(weekOneFragment);
        }

        for (int i = 1;i<=52;i++){
            WeekOneRoomFragment weekOneFragment = new WeekOneRoomFragment();
            weekOneFragment.setRoomId(roomId);
            weekOneFragment.setWeek(thYear+"-"+(WeekUtils.formateTimeNumberNoZero(i)));
            fragments.add(weekOneFragment);
        }

        for (int i = 1;i<=52;i++){
            WeekOneRoomFragment weekOneFragment = new WeekOneRoomFragment();
            weekOneFragment.setRoomId(roomId);
            weekOneFragment.setWeek(ny+"-"+(WeekUtils.formateTimeNumberNoZero(i)));
            fragments.add(weekOneFragment);
        }
        // The search compares against the same NoZero format. The first equal string wins.
        String year_week = WeekUtils.getYearAndWeekFromCalendarNoZero(c);
        for (int i = 0;i<fragments.size();i++){
            if(fragments.get(i).getWeek().equals(year_week)){
                todayIndex = i;
                break;
            }
        }


    }

    @Override
    protected void viewLoaded(Bundle bundle) {
        // With this behaviour, pages next to the visible one are resumed too. onResume's refresh
        // therefore reaches them as well.
        fragmentPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager(),FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return  fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A page restored by the fragment manager is a new instance, so it gets the room
                // and week again and takes its place in fragments.
                WeekOneRoomFragment fragment = (WeekOneRoomFragment) super.instantiateItem(container, position);
                if (fragment != fragments.get(position)) {
                    fragment.setRoomId(roomId);
                    fragment.setWeek(fragments.get(position).getWeek());
                    fragments.set(position, fragment);
                }
                return fragment;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return super.isViewFromObject(view, object);
            }

            // Returning POSITION_NONE makes the pager drop and re-create every page on each
            // notifyDataSetChanged.
            @Override
            public int getItemPosition(Object object) {
                return fragmentPagerAdapter.POSITION_NONE;
            }
        };

        viewPager.setAdapter(fragmentPagerAdapter);
        // Keeps one page on each side alive, so at most three pages hold views at once.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(todayIndex);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Rebuilds a Calendar from the page's year-week string, so the header always shows
                // the week actually on screen.
                String year_week = fragments.get(position).getWeek();
                String[] yw = year_week.split("-");
                // The week number is set after the year. tehC then reports that week when the
                // header is rebuilt.
                Calendar tehC = WeekUtils.getCalendarFormYear(Integer.valueOf(yw[0]));
                tehC.set(Calendar.WEEK_OF_YEAR,Integer.valueOf(yw[1]));
                weekNums.setText(String.format("第%d周",tehC.get(Calendar.WEEK_OF_YEAR)));
                int thisYear = WeekUtils.getWeekYearFromCalendar(tehC);
                int thisMonth = WeekUtils.getWeekMonthFromCalendar(tehC)+1;
                yearMonth.setText(String.format("%s年%s月",thisYear,WeekUtils.formateTimeNumber(thisMonth)));
                // The return button appears only when the pager is away from the starting week.
                returnWeekImage.setVisibility((viewPager.getCurrentItem()==todayIndex)?View.GONE:View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the initial state, because setCurrentItem above ran before the listener was
        // attached.
        returnWeekImage.setVisibility((viewPager.getCurrentItem()==todayIndex)?View.GONE:View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 150 ms delay lets pages attach before the refresh. Each added page then reloads. The
        // fragment's own in-flight flag skips a page that already has a request pending.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Fragment weekOneFragment:fragments) {
                    if(weekOneFragment.isAdded()||weekOneFragment.isVisible()){
                        ((WeekOneFragment)weekOneFragment).refreshData();
                    }
                }
            }
        }, 150);
    }
}
