/*
 * Shows a school timetable in two modes: a day view with one page per day and a week view whose
 * pages come from a server element list. Both ViewPager adapters read the same `fragments` list,
 * so `fragments`, `showAction` and `showMODE` together decide which fragment type every cast in
 * this class expects. Switching between class, teacher and room, or between day and week, clears
 * and refills that list and then notifies the adapter. Selecting a page pulls counts, dates and
 * term state from the current fragment into the header. Results from the date picker, the week
 * statistics screen or other screens jump the pagers and trigger a delayed refresh of the pages.
 */
package com.wellalio.education.ui.timetable;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.bean.resp.TermBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.SelectDateActivity;
import com.wellalio.education.ui.dialog.DialogFilter;
import com.wellalio.education.ui.dialog.DialogMenu;
import com.wellalio.education.ui.term.TermUtils;
import com.wellalio.education.ui.timetable.dayview.DayViewBaseFragment;
import com.wellalio.education.ui.timetable.dayview.DayViewClassFragment;
import com.wellalio.education.ui.timetable.dayview.DayViewRoomFragment;
import com.wellalio.education.ui.timetable.dayview.DayViewTeacherFragment;
import com.wellalio.education.ui.timetable.weekview.WeekViewFragmentBase;
import com.wellalio.education.ui.timetable.weekview.WeekViewUtils;
import com.wellalio.education.uitls.CalendarUtils;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.view.CircleImageView;
import com.obnotia.support.engine.retrofit.ResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 课程表,日视图与周视图
 */

public class CourseTableActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Day-mode pager; its pages are the day fragments held in `fragments`.
     */
    ViewPager viewpager;
    /**
     * Week-mode pager; it pages over the same `fragments` list, which holds week fragments only
     * while `showAction` is a WEEK_* value.
     */
    ViewPager viewpagerWeek;
    FragmentStatePagerAdapter fragmentPagerAdapter;
    FragmentStatePagerAdapter fragmentPagerAdapterWeek;

    /**
     * Shared backing list for both adapters; it holds one kind of fragment at a time, and
     * `setDayClassInfo`, `setWeekInfo`, `onActivityResult` and `refreshCourseTable` cast its
     * elements according to `showAction`.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * 前后各365天,一页一天
     */
    int dayStart = -365;
    /**
     * The day builders loop from `dayStart` inclusive to `dayEnd` exclusive, which gives 730 pages
     * with day offsets -365 to 364.
     */
    int dayEnd = 365;
    /**
     * (365 - (-365)) / 2 = 365; page i is built with offset `dayStart + i`, so page 365 is the one
     * built with day offset 0.
     */
    int todayIndex = (dayEnd - dayStart) / 2;


    /**
     * Exactly one of these two containers is visible: the day container for DAY_* actions and the
     * week container for WEEK_* actions.
     */
    View weekContentLay, dayContentLay;
    TextView kenum, classGrade, datetoday, year, xingqi, yearMonth;
    ImageView pre, next, returnTodayImage, filterImage, returnWeek;


    /**
     * Hidden whenever the current day fragment reports zero exception courses.
     */
    TextView exceptionNum;
    View dayViewsInfosLay;
    View weekViewsInfosLay;
    /**
     * Three week header blocks; `setWeekInfo` fills each one's `weekTitle`, `weekTime` and
     * `icon_xueqizhong` children from the matching calendar of the current week page.
     */
    View week1, week2, week3;
    View banjiLay;

    /**
     * Visible only when the shown day falls inside the term returned by `TermUtils.getTermInfo`.
     */
    View termStatus;

    /**
     * `initView` reassigns `banjiLay` from the layout and attaches its click listener there, so a
     * view set here before `initView` is replaced, and one set afterwards gets no listener from
     * this class.
     */
    public void setBanjiLay(View banjiLay) {
        this.banjiLay = banjiLay;
    }

    /**
     * Binds views and wires listeners, builds both pagers, opens the class day view, and then
     * fixes the week year range to the current year plus or minus one.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        viewpager = findViewById(R.id.viewpager);
        viewpagerWeek = findViewById(R.id.viewpagerWeek);

        weekContentLay = findViewById(R.id.weekContentLay);
        dayContentLay = findViewById(R.id.dayContentLay);

        kenum = findViewById(R.id.kenum);
        datetoday = findViewById(R.id.datetoday);
        year = findViewById(R.id.year);
        xingqi = findViewById(R.id.xingqi);
        classGrade = findViewById(R.id.classGrade);

        pre = findViewById(R.id.pre);
        next = findViewById(R.id.next);
        returnTodayImage = findViewById(R.id.returnTodayImage);
        filterImage = findViewById(R.id.filterImage);
        exceptionNum = findViewById(R.id.exceptionNum);
        dayViewsInfosLay = findViewById(R.id.dayViewsInfosLay);
        weekViewsInfosLay = findViewById(R.id.weekViewsInfosLay);
        week1 = findViewById(R.id.week1);
        week2 = findViewById(R.id.week2);
        week3 = findViewById(R.id.week3);

        yearMonth = findViewById(R.id.yearMonth);
        banjiLay = findViewById(R.id.banjiLay);


        returnWeek = findViewById(R.id.returnWeek);

        termStatus = findViewById(R.id.termStatus);

        pre.setOnClickListener(this);
        next.setOnClickListener(this);
        yearMonth.setOnClickListener(this);
        returnTodayImage.setOnClickListener(this);
        filterImage.setOnClickListener(this);
        returnWeek.setOnClickListener(this);
        datetoday.setOnClickListener(this);
        // Opens a three-entry menu (class, teacher, room) with the current kind checked. Picking
        // the kind already shown does nothing; otherwise the label is updated and the pages are
        // rebuilt for the current mode.
        banjiLay.setOnClickListener(v -> {
            List<DialogMenu.MenuBean> menuBeans = new ArrayList<>();
            menuBeans.add(new DialogMenu.MenuBean(R.mipmap.select_class, "班级课表", showAction == DAY_CLASS || showAction == WEEK_CLASS));
            menuBeans.add(new DialogMenu.MenuBean(R.mipmap.select_teacher, "老师课表", showAction == DAY_TEACHER || showAction == WEEK_TEACHER));
            menuBeans.add(new DialogMenu.MenuBean(R.mipmap.select_room, "教室课表", showAction == DAY_ROOM || showAction == WEEK_ROOM));
            DialogMenu<DialogMenu.MenuBean> dialogmenu = new DialogMenu<>(getContext(), menuBeans);
            dialogmenu.show();
            dialogmenu.setOnItemClickListener((parent, view, position, id) -> {
                if (position == 0) {
                    // The text of `classGrade` is the only record of the chosen kind: the mode
                    // menu branches on the same three literal strings, so these literals must
                    // match it exactly.
                    if ("班级".equals(classGrade.getText().toString())) {
                        return;
                    }
                    classGrade.setText("班级");
                    if (showMODE == MODE_DAY)
                        showClassView();
                    else
                        showGlobalClassViewWeek();
                } else if (position == 1) {
                    if ("老师".equals(classGrade.getText().toString())) {
                        return;
                    }
                    classGrade.setText("老师");
                    if (showMODE == MODE_DAY)
                        showTeacherView();
                    else
                        showGlobalTeacherViewWeek();
                } else if (position == 2) {
                    if ("教室".equals(classGrade.getText().toString())) {
                        return;
                    }
                    classGrade.setText("教室");
                    if (showMODE == MODE_DAY)
                        showRoomView();
                    else
                        showGlobalRoomViewWeek();
                }
            });
        });


        // `getItem` returns the instance already in `fragments` instead of creating one, so the
        // adapter only shows what the show* methods put in the list.
        fragmentPagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return super.isViewFromObject(view, o);
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes ViewPager drop and re-add every page on
                // `notifyDataSetChanged`, so newly built fragments replace the old ones even at
                // the same positions.
                return PagerAdapter.POSITION_NONE;
            }
        };
        viewpager.setAdapter(fragmentPagerAdapter);
        // Keeps one day page on each side of the current one.
        viewpager.setOffscreenPageLimit(1);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (showAction == DAY_CLASS) {
                    setDayClassInfo(position);
                    returnTodayImage.setVisibility(todayIndex == viewpager.getCurrentItem() ? View.GONE : View.VISIBLE);
                } else if (showAction == DAY_TEACHER) {
                    setDayTeacherInfo(position);
                    returnTodayImage.setVisibility(todayIndex == viewpager.getCurrentItem() ? View.GONE : View.VISIBLE);
                } else if (showAction == DAY_ROOM) {
                    setDayRoomInfo(position);
                    returnTodayImage.setVisibility(todayIndex == viewpager.getCurrentItem() ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Same shape as the day adapter and backed by the same list; it differs only in the pager
        // it serves.
        fragmentPagerAdapterWeek = new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return super.isViewFromObject(view, o);
            }

            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }
        };
        viewpagerWeek.setAdapter(fragmentPagerAdapterWeek);
        // Keeps two week pages on each side of the current one.
        viewpagerWeek.setOffscreenPageLimit(2);
        //监听滑动页面
        viewpagerWeek.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                if (showAction == WEEK_ROOM || showAction == WEEK_CLASS || showAction == WEEK_TEACHER) {
                    setWeekInfo(position);
                    returnWeek.setVisibility(weekIndex == viewpagerWeek.getCurrentItem() ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Toolbar icon that switches between day and week mode; its image tracks the current mode.
        btn_right = findViewById(R.id.toolbar_common_img_right);
        btn_right.setImageResource(R.mipmap.timetable_day);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DialogMenu.MenuBean> menuBeans = new ArrayList<>();
                menuBeans.add(new DialogMenu.MenuBean(R.mipmap.timetable_day, "日视图", showMODE == MODE_DAY));
                menuBeans.add(new DialogMenu.MenuBean(R.mipmap.timetable_week, "周视图", showMODE == MODE_WEEK));
                DialogMenu<DialogMenu.MenuBean> dialogmenu = new DialogMenu<>(getContext(), menuBeans);
                dialogmenu.show();
                dialogmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == 0) {
                            if (showMODE == MODE_DAY) {
                                return;
                            }
                            // `showMODE` changes right away. The week rebuild only happens after
                            // its request succeeds, so until then `showAction` and `fragments`
                            // still describe the day view.
                            showMODE = MODE_DAY;
                            returnTodayImage.setVisibility(View.VISIBLE);
                            filterImage.setVisibility(View.VISIBLE);
                            returnWeek.setVisibility(View.GONE);
                            btn_right.setImageResource(R.mipmap.timetable_day);
                            yearMonth.setVisibility(View.GONE);
                            dayViewsInfosLay.setVisibility(View.VISIBLE);
                            weekViewsInfosLay.setVisibility(View.GONE);
                            if ("班级".equals(classGrade.getText().toString())) {
                                showClassView();
                            } else if ("老师".equals(classGrade.getText().toString())) {
                                showTeacherView();
                            } else if ("教室".equals(classGrade.getText().toString())) {
                                showRoomView();
                            }

                        } else if (position == 1) {
                            if (showMODE == MODE_WEEK) {
                                return;
                            }
                            btn_right.setImageResource(R.mipmap.timetable_week);
                            returnTodayImage.setVisibility(View.GONE);
                            filterImage.setVisibility(View.GONE);
                            returnWeek.setVisibility(View.VISIBLE);
                            showMODE = MODE_WEEK;
                            yearMonth.setVisibility(View.VISIBLE);
                            dayViewsInfosLay.setVisibility(View.GONE);
                            weekViewsInfosLay.setVisibility(View.VISIBLE);
                            if ("班级".equals(classGrade.getText().toString())) {
                                showGlobalClassViewWeek();
                            } else if ("老师".equals(classGrade.getText().toString())) {
                                showGlobalTeacherViewWeek();
                            } else if ("教室".equals(classGrade.getText().toString())) {
                                showGlobalRoomViewWeek();
                            }
                        }
                    }
                });
            }
        });
        // The screen always opens on the class day view centred on today.
        showClassView();

        // These values replace the 2018–2020 field defaults. For example, if the calendar reads
        // week 10 of 2019, the range becomes 2018–2020 and `currentWeek` is 10.
        Calendar weekNow = CalendarUtils.getCalendar();
        weekYear = weekNow.get(Calendar.YEAR);
        currentWeek = weekNow.get(Calendar.WEEK_OF_YEAR);
        weekStartYear = weekYear - 1;
        weekEndYear = weekYear + 1;
    }

    /**
     * 周总页面数
     */
    int weekStart = -365 / 7;
    /**
     * With integer division, -365 / 7 is -52 and 365 / 7 is 52.
     */
    int weekEnd = 365 / 7;
    /**
     * (52 - (-52)) / 2 / 3 = 17. This is only the starting value; each successful week load
     * overwrites it with `WeekViewUtils.getShowIndex`.
     */
    int weekIndex = (weekEnd - weekStart) / 2 / 3;

    /**
     * Placeholders that `initView` overwrites from the current calendar before any week data is
     * requested.
     */
    int weekStartYear = 2018;
    int weekEndYear = 2020;
    int weekYear = 2019;
    int currentWeek;
    /**
     * Set to the number of week fragments after each successful week load.
     */
    int weekFrgmentTotal = 0;
    ImageView btn_right;
    //任意上下滑动 左侧边栏
    ListView weekLeftHeadList;

    /**
     * Values for `showMODE`.
     */
    final int MODE_DAY = 1;
    final int MODE_WEEK = 2;
    /**
     * Values for `showAction`. Day actions are 1–3 and week actions are 4–6; they are only ever
     * compared against `showAction`, never against `showMODE`.
     */
    final int DAY_CLASS = 1;
    final int DAY_TEACHER = 2;
    final int DAY_ROOM = 3;
    final int WEEK_CLASS = 4;
    final int WEEK_TEACHER = 5;
    final int WEEK_ROOM = 6;

    /**
     * 当前展示的营运模式
     */
    int showAction = DAY_CLASS;
    int showMODE = MODE_DAY;

    /**
     * all,所有,
     * noCourse 无课
     * hasCourse 有课
     */
    String filter = "all";

    /**
     * Lets the first `onResume` after creation pass without a refresh, since the pages were just
     * built.
     */
    private boolean isRefresh = false;

    /**
     * Request code for which `onActivityResult` runs an extra refresh when the result is
     * RESULT_OK.
     */
    public static final int CourseNeedRefreshCode = 5000;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre:
                int currentItem = viewpager.getCurrentItem();
                viewpager.setCurrentItem(currentItem - 1, true);
                break;
            case R.id.next:
                int currentItem2 = viewpager.getCurrentItem();
                viewpager.setCurrentItem(currentItem2 + 1, true);
                break;
            case R.id.returnTodayImage:
                this.viewpager.setCurrentItem(todayIndex, true);
                break;
            case R.id.returnWeek:
                this.viewpagerWeek.setCurrentItem(weekIndex, true);
                break;
            case R.id.yearMonth: {
                // Only week actions continue. The first calendar of the visible week page goes to
                // the statistics screen, and its answer comes back under request code 101.
                Intent intent = new Intent(this, WeekCourseSchemaStatisActivity.class);
                if (showAction != WEEK_CLASS && showAction != WEEK_TEACHER && showAction != WEEK_ROOM) {
                    break;
                }
                WeekViewFragmentBase weekViewFragmentBase = (WeekViewFragmentBase) this.fragments.get(this.viewpagerWeek.getCurrentItem());
                Calendar calendarweek1 = weekViewFragmentBase.getCalendarweek1();
                intent.putExtra("Calendar", calendarweek1);
                startActivityForResult(intent, 101);
                break;
            }

            case R.id.filterImage:
                // The filter icon is hidden while the dialog is open and shown again in its
                // callback. An empty result keeps the old filter and skips the refresh; otherwise
                // the filter is stored, its icon chosen and every page refreshed.
                CourseTableActivity thisctx = this;
                this.filterImage.setVisibility(View.GONE);
                DialogFilter filterDialog = new DialogFilter(getContext(), thisctx.filter, newFilter -> {
                    thisctx.filterImage.setVisibility(View.VISIBLE);
                    if (newFilter.length() > 0) {
                        showLoading();
                        thisctx.filter = newFilter;
                        if ("all".equals(newFilter)) {
                            thisctx.filterImage.setImageResource(R.mipmap.btn_all_course);
                        } else if ("noCourse".equals(newFilter)) {
                            thisctx.filterImage.setImageResource(R.mipmap.btn_no_course);
                        } else if ("hasCourse".equals(newFilter)) {
                            thisctx.filterImage.setImageResource(R.mipmap.btn_has_course);
                        }
                        thisctx.refreshCourseTable();
                    }
                });
                // Back presses and outside touches cannot close the dialog, so the callback is the
                // path that shows the filter icon again.
                filterDialog.setCancelable(false);
                filterDialog.show();
                break;
            case R.id.datetoday:
                // Single-day picker that allows past dates; the chosen day comes back under
                // request code 100.
                Intent intent = new Intent(this, SelectDateActivity.class);
                intent.putExtra("singleDay", true);
                intent.putExtra("isSelectOld", true);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String startTimeStr = data.getStringExtra("startTime");
            Date starttime = TimeUtils.millis2Date(Long.valueOf(startTimeStr));
            Calendar calendar = CalendarUtils.getCalendar();
            calendar.setTime(starttime);
            for (int i = 0; i < this.fragments.size(); i++) {
                // This cast assumes day fragments are loaded, which holds because the date label
                // that starts this request belongs to the day header.
                Calendar fragCalendar = ((DayViewBaseFragment) this.fragments.get(i)).getCalendar();
                if (fragCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                        && fragCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                        && fragCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)
                ) {
                    this.viewpager.setCurrentItem(i);
                    break;
                }
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            int year = data.getIntExtra("year", -1);
            int month = data.getIntExtra("month", -1);

            int showIndex = WeekViewUtils.getShowIndex(year, month, this.weekStartYear, this.weekYear, this.weekEndYear);
            // -1 from `getShowIndex` means no page matches, and the pager is left where it is.
            if (-1 != showIndex) {
                this.viewpagerWeek.setCurrentItem(showIndex);
            }
        } else if (requestCode == CourseNeedRefreshCode && resultCode == RESULT_OK) {
            this.refreshCourseTable();
        }

        // Runs for every request code and result, including cancelled ones, so a
        // CourseNeedRefreshCode success schedules two refreshes.
        this.refreshCourseTable();
    }

    /**
     * These no-argument variants use the pager's current position.
     */
    public void setDayClassInfo() {
        setDayClassInfo(this.viewpager.getCurrentItem());
    }

    public void setDayTeacherInfo() {
        setDayTeacherInfo(this.viewpager.getCurrentItem());
    }

    public void setDayRoomInfo() {
        setDayRoomInfo(this.viewpager.getCurrentItem());
    }

    public void setWeekInfo() {
        setWeekInfo(this.viewpagerWeek.getCurrentItem());
    }

    /**
     * Truncates the time to the start of its day with `DateUtils.getTimeStart`, then shows the
     * badge if that instant lies within the term's start and end, both inclusive. With no term,
     * the badge is hidden.
     */
    private void setTermStatus(Date time) {
        TermBean term = TermUtils.getTermInfo();
        if (term != null) {
            long timeStart = DateUtils.getTimeStart(time.getTime());
            if (timeStart >= term.getStartTime() && timeStart <= term.getEndTime()) {
                termStatus.setVisibility(View.VISIBLE);
            } else {
                termStatus.setVisibility(View.GONE);
            }
        } else {
            termStatus.setVisibility(View.GONE);
        }
    }

    /**
     * The cast requires `showAction` to be DAY_CLASS. The fragment gets the current filter before
     * its counts are read. The date renders as "MM月dd日", and the weekday has "星期" replaced by "周",
     * so 星期一 becomes 周一.
     */
    public void setDayClassInfo(int currentItem) {
        DayViewClassFragment dcFragment = (DayViewClassFragment) this.fragments.get(currentItem);
        dcFragment.setFilter(this.filter);
        exceptionNum.setVisibility(dcFragment.getExceptionCourseNumber() == 0 ? View.GONE : View.VISIBLE);
        exceptionNum.setText(String.format("异常课程%d", dcFragment.getExceptionCourseNumber()));
        kenum.setText(String.format("%d节课", dcFragment.getCourseNumber()));
        Calendar calendar = dcFragment.getCalendar();
        datetoday.setText(TimeUtils.date2String(calendar.getTime(), "MM月dd日"));
        year.setText(calendar.get(Calendar.YEAR) + "");
        String week = TimeUtils.getChineseWeek(calendar.getTime()).replace("星期", "周");
        xingqi.setText(week);
        setTermStatus(calendar.getTime());
    }

    /**
     * Same header update as the class version; the cast requires DAY_TEACHER content.
     */
    public void setDayTeacherInfo(int currentItem) {
        DayViewTeacherFragment dcFragment = (DayViewTeacherFragment) this.fragments.get(currentItem);
        dcFragment.setFilter(this.filter);
        exceptionNum.setVisibility(dcFragment.getExceptionCourseNumber() == 0 ? View.GONE : View.VISIBLE);
        exceptionNum.setText(String.format("异常课程%d", dcFragment.getExceptionCourseNumber()));
        kenum.setText(String.format("%d节课", dcFragment.getCourseNumber()));
        Calendar calendar = dcFragment.getCalendar();
        datetoday.setText(TimeUtils.date2String(calendar.getTime(), "MM月dd日"));
        year.setText(calendar.get(Calendar.YEAR) + "");
        String week = TimeUtils.getChineseWeek(calendar.getTime()).replace("星期", "周");
        xingqi.setText(week);
        setTermStatus(calendar.getTime());
    }

    /**
     * Same header update as the class version; the cast requires DAY_ROOM content.
     */
    public void setDayRoomInfo(int currentItem) {
        DayViewRoomFragment dcFragment = (DayViewRoomFragment) this.fragments.get(currentItem);
        dcFragment.setFilter(this.filter);
        exceptionNum.setVisibility(dcFragment.getExceptionCourseNumber() == 0 ? View.GONE : View.VISIBLE);
        exceptionNum.setText(String.format("异常课程%d", dcFragment.getExceptionCourseNumber()));
        kenum.setText(String.format("%d节课", dcFragment.getCourseNumber()));
        Calendar calendar = dcFragment.getCalendar();
        datetoday.setText(TimeUtils.date2String(calendar.getTime(), "MM月dd日"));
        year.setText(calendar.get(Calendar.YEAR) + "");
        String week = TimeUtils.getChineseWeek(calendar.getTime()).replace("星期", "周");
        xingqi.setText(week);
        setTermStatus(calendar.getTime());
    }

    /**
     * Estimates the scroll offset by assuming every row has the height of the first visible child.
     * For example, first visible position 3, row height 100 and top -40 give 40 + 300 = 340. An
     * empty list returns 0.
     */
    public int getScrollY(ListView listView) {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * Each week page carries three consecutive week calendars. For each one this sets the "第N周"
     * title, the "MM.dd～MM.dd" range, the exception counts, the term icon and the text colours.
     */
    public void setWeekInfo(int currentItem) {
        WeekViewFragmentBase weekViewFragmentBase = (WeekViewFragmentBase) this.fragments.get(currentItem);

        Calendar calendarweek1 = weekViewFragmentBase.getCalendarweek1();
        Calendar calendarweek2 = weekViewFragmentBase.getCalendarweek2();
        Calendar calendarweek3 = weekViewFragmentBase.getCalendarweek3();

        // The year label comes from the first of the three weeks only.
        yearMonth.setText(calendarweek1.get(Calendar.YEAR) + "年");
        ((TextView) week1.findViewById(R.id.weekTitle)).setText(String.format("第%d周", calendarweek1.get(Calendar.WEEK_OF_YEAR)));
        ((TextView) week2.findViewById(R.id.weekTitle)).setText(String.format("第%d周", calendarweek2.get(Calendar.WEEK_OF_YEAR)));
        ((TextView) week3.findViewById(R.id.weekTitle)).setText(String.format("第%d周", calendarweek3.get(Calendar.WEEK_OF_YEAR)));

        String date1s = TimeUtils.date2String(weekViewFragmentBase.getFirstDayOfWeek(calendarweek1.getTime()), "MM.dd");
        String date1e = TimeUtils.date2String(weekViewFragmentBase.getLastDayOfWeek(calendarweek1.getTime()), "MM.dd");
        ((TextView) week1.findViewById(R.id.weekTime)).setText(String.format("%s～%s", date1s, date1e));
        String date2s = TimeUtils.date2String(weekViewFragmentBase.getFirstDayOfWeek(calendarweek2.getTime()), "MM.dd");
        String date2e = TimeUtils.date2String(weekViewFragmentBase.getLastDayOfWeek(calendarweek2.getTime()), "MM.dd");
        ((TextView) week2.findViewById(R.id.weekTime)).setText(String.format("%s～%s", date2s, date2e));

        String date3s = TimeUtils.date2String(weekViewFragmentBase.getFirstDayOfWeek(calendarweek3.getTime()), "MM.dd");
        String date3e = TimeUtils.date2String(weekViewFragmentBase.getLastDayOfWeek(calendarweek3.getTime()), "MM.dd");
        ((TextView) week3.findViewById(R.id.weekTime)).setText(String.format("%s～%s", date3s, date3e));

        WeekViewUtils.setWeekViewExceptionNumber(week1, week2, week3, calendarweek1, calendarweek2, calendarweek3, weekViewFragmentBase);

        // The icon is shown when any of the seven days from the week's calendar falls in a visible
        // term. Its image is the past one for status -1 and the ongoing one otherwise.
        TermBean termBean = getTermByWeekDays(calendarweek1);
        int status1 = getWeekStatus(calendarweek1);
        ImageView icon_status1 = week1.findViewById(R.id.icon_xueqizhong);
        icon_status1.setVisibility(null == termBean ? View.GONE : View.VISIBLE);
        icon_status1.setImageResource(status1 == -1 ? R.mipmap.timetable_old : R.mipmap.timetable_ing);
        ((TextView) week1.findViewById(R.id.weekTitle)).setTextColor(getWeekStatusColor(status1));
        ((TextView) week1.findViewById(R.id.weekTime)).setTextColor(getWeekStatusColorSmall(status1));

        TermBean termBean2 = getTermByWeekDays(calendarweek2);
        int status2 = getWeekStatus(calendarweek2);
        ImageView icon_status2 = week2.findViewById(R.id.icon_xueqizhong);
        icon_status2.setVisibility(null == termBean2 ? View.GONE : View.VISIBLE);
        icon_status2.setImageResource(status2 == -1 ? R.mipmap.timetable_old : R.mipmap.timetable_ing);
        ((TextView) week2.findViewById(R.id.weekTitle)).setTextColor(getWeekStatusColor(status2));
        ((TextView) week2.findViewById(R.id.weekTime)).setTextColor(getWeekStatusColorSmall(status2));

        TermBean termBean3 = getTermByWeekDays(calendarweek3);
        int status3 = getWeekStatus(calendarweek3);
        ImageView icon_status3 = week3.findViewById(R.id.icon_xueqizhong);
        icon_status3.setVisibility(null == termBean3 ? View.GONE : View.VISIBLE);
        icon_status3.setImageResource(status3 == -1 ? R.mipmap.timetable_old : R.mipmap.timetable_ing);
        ((TextView) week3.findViewById(R.id.weekTitle)).setTextColor(getWeekStatusColor(status3));
        ((TextView) week3.findViewById(R.id.weekTime)).setTextColor(getWeekStatusColorSmall(status3));
    }

    /**
     * Title colour by week status: -1 is past, 0 contains today, 1 is upcoming. Any other value
     * gets the upcoming colour.
     */
    private int getWeekStatusColor(int status) {
        switch (status) {
            case -1:
                //old
                return Color.parseColor("#8A98AC");
            case 0:
                //ing
                return Color.parseColor("#003DFF");
            case 1:
                //wait
                return Color.parseColor("#000000");
        }
        return Color.parseColor("#000000");
    }


    /**
     * Colour for the date range line, using the same status mapping as `getWeekStatusColor`.
     */
    private int getWeekStatusColorSmall(int status) {
        switch (status) {
            case -1:
                //old
                return Color.parseColor("#8A98AC");
            case 0:
                //ing
                return Color.parseColor("#003DFF");
            case 1:
                //wait
                return Color.parseColor("#475363");
        }
        return Color.parseColor("#475363");
    }


    /**
     * Status for the seven days starting at `calendar1`, read by the two colour methods and by the
     * icon choice in `setWeekInfo`.
     */
    private int getWeekStatus(Calendar calendar1) {
        Calendar nowweek = CalendarUtils.getCalendar();
        Calendar calendar = CalendarUtils.getCalendar();
        calendar.setTime(calendar1.getTime());
        // Checks calendar1's own day and the six days after it (calendar1 to + 6). Returns 0 if
        // today is one of those days. Otherwise returns 1 if calendar1 is later than now, else -1.
        for (int i = 0; i < 7; i++) {
            if (TimeUtils.isToday(calendar.getTime())) {
                return 0;
            }
            calendar.add(Calendar.DATE, 1);
        }
        // Compares `calendar1` itself, not the copy that the loop has moved seven days ahead,
        // against the moment captured at the start of the method.
        if (nowweek.getTimeInMillis() < calendar1.getTimeInMillis()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * First visible term that overlaps the seven days starting at `calendar1`; `setWeekInfo` only
     * checks it for null.
     */
    private TermBean getTermByWeekDays(Calendar calendar1) {
        List<TermBean> visibleTerms = TermUtils.getVisibleTerms();
        for (TermBean visibleTerm : visibleTerms) {

            // A fresh copy for each term, because the inner loop moves it forward by seven days.
            Calendar calendar = CalendarUtils.getCalendar();
            calendar.setTime(calendar1.getTime());
            // Scans the same seven days as getWeekStatus. Terms are tried in the order TermUtils
            // returns them, and the first one containing any of those days wins. Returns null when
            // none does.
            for (int i = 0; i < 7; i++) {
                boolean inTerm = isInTerm(calendar, visibleTerm);
                if (inTerm) {
                    return visibleTerm;
                }
                calendar.add(Calendar.DATE, 1);
            }
        }
        return null;
    }

    private boolean isInTerm(Calendar calendar1, TermBean termBean) {
        // Both ends are inclusive, and the calendar's exact instant is compared, including its
        // time of day, unlike `setTermStatus`, which truncates to the start of the day first.
        if (calendar1.getTimeInMillis() >= termBean.getStartTime() && calendar1.getTimeInMillis() <= termBean.getEndTime()) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        // Empty toolbar title; the header views carry the date or year instead.
        return new ToolBarConfig("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume except the first.
        if (isRefresh) {
            refreshCourseTable();
        } else {
            isRefresh = true;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_dayview;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }


    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

    }


    public void refreshCourseTable() {
        // Runs 150 ms later on the day pager's handler. It reads `showAction`, `fragments` and
        // `filter` as they are at that moment, not when the refresh was requested.
        viewpager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showAction == DAY_CLASS || showAction == DAY_TEACHER || showAction == DAY_ROOM) {
                    // In day actions every fragment gets the current filter, but only fragments
                    // attached to the pager reload data; a visible fragment is always also added.
                    for (Fragment fragment : fragments) {
                        DayViewBaseFragment dayViewClassFragment = (DayViewBaseFragment) fragment;
                        dayViewClassFragment.setFilter(filter);
                        if (fragment.isAdded() || fragment.isVisible()) {
                            dayViewClassFragment.refreshData();
                        }

                    }
                } else {
                    // In week actions the cast assumes `fragments` holds week fragments; attached
                    // ones reload.
                    for (Fragment fragment : fragments) {
                        if (fragment.isAdded() || fragment.isVisible()) {
                            ((WeekViewFragmentBase) fragment).refreshData();
                        }
                    }
                }
            }
        }, 150);


    }

    /**
     * Shows the day container, marks DAY_CLASS and refills `fragments` with 730 class pages for
     * offsets -365 to 364, each carrying the current filter. It then notifies the adapter and
     * jumps to `todayIndex` without animation.
     */
    void showClassView() {
        this.weekContentLay.setVisibility(View.GONE);
        this.dayContentLay.setVisibility(View.VISIBLE);
        showAction = DAY_CLASS;
        fragments.clear();
        for (int index = dayStart; index < dayEnd; index++) {
            DayViewClassFragment dayViewClassFragment = new DayViewClassFragment();
            dayViewClassFragment.setDayOffset(index);
            dayViewClassFragment.setFilter(this.filter);
            fragments.add(dayViewClassFragment);
        }
        fragmentPagerAdapter.notifyDataSetChanged();
        viewpager.setCurrentItem(todayIndex, false);
        returnTodayImage.setVisibility(todayIndex == viewpager.getCurrentItem() ? View.GONE : View.VISIBLE);
    }

    /**
     * Same rebuild as `showClassView`, with teacher day pages and DAY_TEACHER.
     */
    void showTeacherView() {
        this.weekContentLay.setVisibility(View.GONE);
        this.dayContentLay.setVisibility(View.VISIBLE);
        showAction = DAY_TEACHER;
        fragments.clear();
        for (int index = dayStart; index < dayEnd; index++) {
            DayViewTeacherFragment dayViewClassFragment = new DayViewTeacherFragment();
            dayViewClassFragment.setDayOffset(index);
            dayViewClassFragment.setFilter(this.filter);
            fragments.add(dayViewClassFragment);
        }
        fragmentPagerAdapter.notifyDataSetChanged();
        viewpager.setCurrentItem(todayIndex, false);
        returnTodayImage.setVisibility(todayIndex == viewpager.getCurrentItem() ? View.GONE : View.VISIBLE);
    }

    /**
     * Same rebuild as `showClassView`, with room day pages and DAY_ROOM.
     */
    void showRoomView() {
        this.weekContentLay.setVisibility(View.GONE);
        this.dayContentLay.setVisibility(View.VISIBLE);
        showAction = DAY_ROOM;
        fragments.clear();
        for (int index = dayStart; index < dayEnd; index++) {
            DayViewRoomFragment dayViewClassFragment = new DayViewRoomFragment();
            dayViewClassFragment.setDayOffset(index);
            dayViewClassFragment.setFilter(this.filter);
            fragments.add(dayViewClassFragment);
        }
        fragmentPagerAdapter.notifyDataSetChanged();
        viewpager.setCurrentItem(todayIndex, false);
        returnTodayImage.setVisibility(todayIndex == viewpager.getCurrentItem() ? View.GONE : View.VISIBLE);
    }

    /**
     * 全校班级周课表
     */
    void showGlobalClassViewWeek() {
        // Nothing changes until the "class" element list arrives. On success this switches to the
        // week container, sets WEEK_CLASS and builds week pages across `weekStartYear` to
        // `weekEndYear`, then selects the page for `currentWeek`. On failure it shows the server
        // message and leaves the current content in place.
        RetrofitHelper.sendRequest(schoolService.getElementListOld("class"), new ResponseListener<DataResp<List<LeftElementBean>>>() {
            @Override
            public void onSuccess(DataResp<List<LeftElementBean>> response) {
                dismissLoading();
                weekContentLay.setVisibility(View.VISIBLE);
                dayContentLay.setVisibility(View.GONE);
                showAction = WEEK_CLASS;
                List<LeftElementBean> data = response.getData();
                // Only the class list goes through this conversion before the week pages are
                // built; the room and teacher paths pass the raw list.
                WeekViewUtils.convert2LeftElementBeanKeyValus(data);
                fragments.clear();
                fragments.addAll(WeekViewUtils.prapareWeekData("class", data, weekStartYear, weekYear, weekEndYear));
                weekFrgmentTotal = fragments.size();
                fragmentPagerAdapterWeek.notifyDataSetChanged();
                // Must run after `notifyDataSetChanged` so that the new pages exist when the pager
                // is moved to this index.
                weekIndex = WeekViewUtils.getShowIndex(weekYear, currentWeek, weekStartYear, weekYear, weekEndYear);
                viewpagerWeek.setCurrentItem(weekIndex, false);
            }

            @Override
            public void onFail(String code, String msg) {
                dismissLoading();
                ToastUtil.show(msg);
            }
        });
    }


    /**
     * 全校教室周课表
     */
    void showGlobalRoomViewWeek() {
        // Requests the "classRoom" element list but builds pages with the "room" type key.
        // Otherwise this follows `showGlobalClassViewWeek`, without the list conversion.
        RetrofitHelper.sendRequest(schoolService.getElementListOld("classRoom"), new ResponseListener<DataResp<List<LeftElementBean>>>() {
            @Override
            public void onSuccess(DataResp<List<LeftElementBean>> response) {
                dismissLoading();
                showAction = WEEK_ROOM;
                weekContentLay.setVisibility(View.VISIBLE);
                dayContentLay.setVisibility(View.GONE);
                List<LeftElementBean> data = response.getData();
                fragments.clear();
                fragments.addAll(WeekViewUtils.prapareWeekData("room", data, weekStartYear, weekYear, weekEndYear));
                weekFrgmentTotal = fragments.size();
                fragmentPagerAdapterWeek.notifyDataSetChanged();
                weekIndex = WeekViewUtils.getShowIndex(weekYear, currentWeek, weekStartYear, weekYear, weekEndYear);
                viewpagerWeek.setCurrentItem(weekIndex, false);
            }

            @Override
            public void onFail(String code, String msg) {
                dismissLoading();
                ToastUtil.show(msg);
            }
        });
    }


    /**
     * 全校老师周课表
     */
    void showGlobalTeacherViewWeek() {
        // Requests the "teacher" element list and builds pages with the "teacher" type key,
        // setting WEEK_TEACHER on success. Otherwise this follows `showGlobalRoomViewWeek`.
        RetrofitHelper.sendRequest(schoolService.getElementListOld("teacher"), new ResponseListener<DataResp<List<LeftElementBean>>>() {
            @Override
            public void onSuccess(DataResp<List<LeftElementBean>> response) {
                dismissLoading();
                showAction = WEEK_TEACHER;
                weekContentLay.setVisibility(View.VISIBLE);
                dayContentLay.setVisibility(View.GONE);
                List<LeftElementBean> data = response.getData();
                fragments.clear();
                fragments.addAll(WeekViewUtils.prapareWeekData("teacher", data, weekStartYear, weekYear, weekEndYear));
                weekFrgmentTotal = fragments.size();
                fragmentPagerAdapterWeek.notifyDataSetChanged();
                weekIndex = WeekViewUtils.getShowIndex(weekYear, currentWeek, weekStartYear, weekYear, weekEndYear);
                viewpagerWeek.setCurrentItem(weekIndex, false);
            }

            @Override
            public void onFail(String code, String msg) {
                dismissLoading();
                ToastUtil.show(msg);
            }
        });
    }

    /**
     * Looks up one row's child views once in its constructor, so code holding the holder can set
     * the avatar, labels and exception flag without searching the view again.
     */
    protected class ViewHolder {
        private FrameLayout classGradleLay;
        private CircleImageView tearchAvatar;
        private TextView classGradle;
        private TextView courseNum;
        private ImageView flagException;
        private TextView courseType;

        public ViewHolder(View view) {
            this.classGradleLay = view.findViewById(R.id.classGradleLay);
            this.tearchAvatar = view.findViewById(R.id.tearchAvatar);
            this.classGradle = view.findViewById(R.id.classGradle);
            this.courseNum = view.findViewById(R.id.courseNum);
            this.flagException = view.findViewById(R.id.flag_exception);
            this.courseType = view.findViewById(R.id.courseType);
        }
    }

}
