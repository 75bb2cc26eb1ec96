/*
 * Shows one class's timetable as a pager of weekly pages covering the year before, the year of,
 * and the year after the Calendar passed in the intent, with 52 pages per year. initView reads the
 * intent extras, builds the page list and finds the page for the reference week. viewLoaded wires
 * the add-course button. loadData needs viewPager from initView and returnWeekImage from
 * viewLoaded: it attaches the adapter, opens the reference week and keeps the header in step with
 * the selected page. The number of unstarted courses is fetched into resetNum and shown in the
 * clear dialog.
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
import com.wellalio.education.bean.ResetCourseBean;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogScheduleType;
import com.wellalio.education.ui.dialog.DialogTips;
import com.wellalio.education.ui.schedule.course.CourseFreeCreateActivity;
import com.wellalio.education.ui.schedule.course.CourseTermCreateActivity;
import com.wellalio.education.ui.term.TermManageActivity;
import com.wellalio.education.ui.term.TermUtils;
import com.wellalio.education.ui.timetable.WeekCourseSchemaStatisActivity;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.WeekUtils;
import com.wellalio.education.widget.DeleteClassWeekDialog;
import com.obnotia.support.engine.retrofit.ResponseListener;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 周课表
 */
public class WeekOneClassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Pages run from 0 to 155: index 0-51 is the previous year, 52-103 the reference year, and
     * 104-155 the next year.
     */
    ViewPager viewPager;
    FragmentStatePagerAdapter fragmentPagerAdapter;
    /**
     * Position i holds the page for year offset i / 52 and week i % 52 + 1. instantiateItem may
     * replace an entry with the instance the fragment manager actually shows.
     */
    ArrayList<WeekOneFragment> fragments = new ArrayList<>();
    /**
     * classId is handed to every page and to both course-count requests.
     */
    String week, classId;
    /**
     * Reference date from the intent; its year is the middle of the three years the pager covers.
     */
    Calendar calendar;

    TextView classType, className, weekNums, yearMonth;
    /**
     * Class data from the intent. It fills the header, names the class in the clear dialog and is
     * forwarded to both create screens.
     */
    LeftElementBean leftElementBean;
    ImageView imgeDelete;


    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    /**
     * Dispatches taps on the header, the delete icon and the return-to-week icon by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arrowDown:
            case R.id.weekNums:
            case R.id.yearMonth: {
                // The week picker gets the reference calendar and the class; its answer comes back
                // through onActivityResult with request code 100.
                Intent intent = new Intent(this, WeekCourseSchemaStatisActivity.class);
                intent.putExtra("Calendar", calendar);
                intent.putExtra("classId", classId);
                startActivityForResult(intent, 100);
            }
            break;
            case R.id.img_delete:
                // The count is whatever getResetCourses last stored, and it is 0 until the first
                // response arrives. The clear request is sent only from the confirm button.
                DeleteClassWeekDialog dialog = new DeleteClassWeekDialog(this);
                dialog.setContent("确定要清空" + leftElementBean.getClassName() + " 剩余的" + resetNum + "节未开始课程吗？");
                dialog.setCancelFunc(() -> {
                    dialog.dismiss();
                    return null;
                });
                dialog.setConfirmFunc(() -> {
                    dialog.dismiss();
                    deleteUnStartCourses();
                    return null;
                });
                dialog.show();
                break;

            case R.id.returnWeekImage:
                // Jumps back to the page of the reference week.
                viewPager.setCurrentItem(todayIndex);
                break;
        }
    }

    /**
     * Position whose week string equals the reference week. It stays 0 if no page matches.
     */
    int todayIndex; //今日 index
    View returnWeekImage, returnWeekImageReplace, courseAddImage;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "month" extra is used as a 1-based week within its year. For example, the reference
        // year with value 10 gives 10 + 52 - 1 = page 61, and the previous year with value 10
        // gives page 9. A year outside the three covered years leaves the page unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            int year = data.getIntExtra("year", calendar.get(Calendar.YEAR));
            int month = data.getIntExtra("month", calendar.get(Calendar.MONTH));
            if (year == calendar.get(Calendar.YEAR) - 1) {
                viewPager.setCurrentItem(month - 1);
            } else if (year == calendar.get(Calendar.YEAR))
                viewPager.setCurrentItem(month + 52 - 1);
            else if (year == calendar.get(Calendar.YEAR) + 1)
                viewPager.setCurrentItem(month + 52 + 52 - 1);

        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // A course was created on the screen opened with code 101, so this activity also
            // reports RESULT_OK to its own caller.
            setResult(RESULT_OK);

        }

         // The course count is refetched after every returned screen, whatever the request code or
         // result.
         getResetCourses();

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // calendar and leftElementBean are dereferenced below, so both extras must be present.
        week = getIntent().getStringExtra("week");
        classId = getIntent().getStringExtra("classId");
        calendar = (Calendar) getIntent().getSerializableExtra("Calendar");
        leftElementBean = (LeftElementBean) getIntent().getSerializableExtra("leftElementBean");
        imgeDelete = findViewById(R.id.img_delete);

        viewPager = findViewById(R.id.viewpager);
        classType = findViewById(R.id.classType);
        className = findViewById(R.id.className);
        weekNums = findViewById(R.id.weekNums);
        yearMonth = findViewById(R.id.yearMonth);


        classType.setText(leftElementBean.getClassTypeName());
        className.setText(leftElementBean.getClassName());

        // The week number comes straight from the Calendar, while the year and month shown come
        // from WeekUtils.
        weekNums.setText(String.format("第%d周", calendar.get(Calendar.WEEK_OF_YEAR)));
        int year = WeekUtils.getWeekYearFromCalendar(calendar);
        int mon = WeekUtils.getWeekMonthFromCalendar(calendar) + 1;
        yearMonth.setText(String.format("%s年%s月", year, WeekUtils.formateTimeNumber(mon)));

        weekNums.setOnClickListener(this);
        yearMonth.setOnClickListener(this);


        findViewById(R.id.arrowDown).setOnClickListener(this);
        findViewById(R.id.returnWeekImage).setOnClickListener(this);
        imgeDelete.setOnClickListener(this);

        int yearCurrent = calendar.get(Calendar.YEAR);
        int weekCurrent = calendar.get(Calendar.WEEK_OF_YEAR);
        int monthCurrent = calendar.get(Calendar.MONTH);
        // The pages span exactly one year either side of the reference year.
        int min = yearCurrent - 1, max = yearCurrent + 1;
        // Each loop adds 52 pages whose week string is the year, a dash, and the WeekUtils number
        // text. There is no week 53 page, so a reference date in week 53 finds no match.
        for (int j = 1; j <= 52; j++) {
            WeekOneClassFragment fragment = new WeekOneClassFragment();
            fragment.setClassId(classId);
            fragment.setWeek((min) + "-" + WeekUtils.formateTimeNumberNoZero(j));
            fragments.add(fragment);
        }
        for (int j = 1; j <= 52; j++) {
            WeekOneClassFragment fragment = new WeekOneClassFragment();
            fragment.setWeek((yearCurrent) + "-" + WeekUtils.formateTimeNumberNoZero(j));
            fragment.setClassId(classId);
            fragments.add(fragment);
        }
        for (int j = 1; j <= 52; j++) {
            WeekOneClassFragment fragment = new WeekOneClassFragment();
            fragment.setWeek((max) + "-" + WeekUtils.formateTimeNumberNoZero(j));
            fragment.setClassId(classId);
            fragments.add(fragment);
        }

        // This string must be built the same way as the page week strings for equals to find the
        // reference page.
        String current = WeekUtils.getYearAndWeekFromCalendarNoZero(calendar);
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).getWeek().equals(current)) {
                todayIndex = i;
                break;
            }
        }

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        returnWeekImage = findViewById(R.id.returnWeekImage);
        returnWeekImageReplace = findViewById(R.id.returnWeekImageReplace);
        courseAddImage = findViewById(R.id.courseAddImage);

        // Type 0 creates a term course and needs at least one visible term; with none, a tip
        // offers to open term management instead. Type 1 creates a free course.
        courseAddImage.setOnClickListener(v -> {
            new DialogScheduleType(getContext(), type -> {
                if (type == 0) {
                    if (TermUtils.getVisibleTerms().isEmpty()) { //没有学期
                        new DialogTips(getContext(), "你还没有创建学期，是否需要 创建学校学期？", R.mipmap.wait, "确定", "取消", () -> {
                            startActivity(new Intent(this, TermManageActivity.class));
                        }).show();
                    } else {
                        Intent intent = new Intent(this, CourseTermCreateActivity.class);
                        intent.putExtra("leftElementBean", leftElementBean);
                        // The class type is taken from the page on screen, and only if that page's
                        // data has already loaded.
                        WeekOneFragment fragment = fragments.get(viewPager.getCurrentItem());
                        if (fragment.getWeekOneBean() != null) {
                            intent.putExtra("classTypeId", fragment.getWeekOneBean().getClassTypeId());
                        }
                        startActivityForResult(intent, 101);
                    }
                }
                if (1 == type) {
                    Intent intent = new Intent(this, CourseFreeCreateActivity.class);
                    intent.putExtra("leftElementBean", leftElementBean);
                    WeekOneFragment fragment = fragments.get(viewPager.getCurrentItem());
                    if (fragment.getWeekOneBean() != null) {
                        intent.putExtra("classTypeId", fragment.getWeekOneBean().getClassTypeId());
                    }
                    startActivityForResult(intent, 101);
                }
            }).show();
        });

        // Editing is allowed unless the caller passes false, which hides both the clear and add
        // controls.
        boolean canEdit = getIntent().getBooleanExtra("canEdit",true);

        if (!canEdit) {
            imgeDelete.setVisibility(View.GONE);
            findViewById(R.id.include_add).setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {


        // The adapter serves pages from the fragments list by position.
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
                // A page restored by the fragment manager is a new instance, so it gets the class
                // and week again and takes its place in fragments.
                WeekOneClassFragment fragment = (WeekOneClassFragment) super.instantiateItem(container, position);
                // A restored page is detected by identity against the list entry for its position.
                if (fragment != fragments.get(position)) {
                    fragment.setClassId(classId);
                    fragment.setWeek(fragments.get(position).getWeek());
                    fragments.set(position, fragment);
                }
                return fragment;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return super.isViewFromObject(view, object);
            }

            // Returning POSITION_NONE makes the pager treat every page as changed and rebuild it
            // on a data-set change.
            @Override
            public int getItemPosition(@NonNull Object object) {
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        // With a limit of 1, only the pages next to the current one are kept alive. These are the
        // ones the refresh loops reach through isAdded.
        viewPager.setOffscreenPageLimit(1);

        // The listener is attached only after this call, so the header set in initView and the
        // visibility set below stand for the first page.
        viewPager.setCurrentItem(todayIndex);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The "year-week" string is split back into numbers to build a Calendar for the
                // header. This relies on the week text from WeekUtils parsing as an int.
                String weektime = fragments.get(position).getWeek();
                String str1[] = weektime.split("-");

                Calendar calendarTemp = WeekUtils.getCalendarFormYear(Integer.parseInt(str1[0]));
                calendarTemp.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(str1[1]));
                weekNums.setText(String.format("第%d周", calendarTemp.get(Calendar.WEEK_OF_YEAR)));

                int year = WeekUtils.getWeekYearFromCalendar(calendarTemp);
                int mon = WeekUtils.getWeekMonthFromCalendar(calendarTemp) + 1;
                yearMonth.setText(String.format("%s年%s月", year, WeekUtils.formateTimeNumber(mon)));

                // The return icon appears only away from the reference week, and its placeholder
                // view copies that visibility.
                returnWeekImage.setVisibility(viewPager.getCurrentItem() == todayIndex ? View.GONE : View.VISIBLE);
                returnWeekImageReplace.setVisibility(returnWeekImage.getVisibility());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        returnWeekImage.setVisibility(viewPager.getCurrentItem() == todayIndex ? View.GONE : View.VISIBLE);
        returnWeekImageReplace.setVisibility(returnWeekImage.getVisibility());


        getResetCourses();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a 150 ms delay on the pager, every page that is added or visible reloads its data.
        viewPager.postDelayed(() -> {

            for (Fragment fragment : fragments) {
                if (fragment.isAdded() || fragment.isVisible())
                    ((WeekOneFragment) fragment).refreshData();

            }
        }, 150);
    }

    /**
     * Number of unstarted courses left for the class, as last reported by the server.
     */
    int resetNum;

    /**
     * Requests the count with the "number" argument, stores it on success and toasts the server
     * message on failure.
     */
    final void getResetCourses() {
        RetrofitHelper.sendRequest(schoolService.getResetCoursesNum(classId, "number"), new ResponseListener<DataResp<ResetCourseBean>>() {
            @Override
            public void onSuccess(@NonNull DataResp<ResetCourseBean> data) {
                resetNum = data.getData().restCoursesNum;
            }


            @Override
            public void onFail(@Nullable String errorCode, @Nullable String errorInfo) {
                ToastUtil.show(errorInfo);
            }
        });
    }

    /**
     * Clears the class's unstarted courses behind a loading indicator. On success it refetches the
     * count and refreshes attached pages the same way onResume does.
     */
    private void deleteUnStartCourses() {
        showLoading();
        RetrofitHelper.sendRequest(schoolService.deleteResetCoursesNum(classId), new ResponseListener<DataResp<Void>>() {
            @Override
            public void onSuccess(@NonNull DataResp<Void> data) {
                dismissLoading();
                ToastUtil.show("删除成功");
                getResetCourses();
                viewPager.postDelayed(() -> {
                    for (Fragment fragment : fragments) {
                        if (fragment.isAdded() || fragment.isVisible())
                            ((WeekOneFragment) fragment).refreshData();
                    }
                }, 150);
            }


            @Override
            public void onFail(@Nullable String errorCode, @Nullable String errorInfo) {
                dismissLoading();
                ToastUtil.show(errorInfo);
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_week_one_class;
    }

}
