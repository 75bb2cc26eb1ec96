/*
 * Shows a scrollable week picker with per-week course statistics across three calendar years,
 * filtered by the teacher, class and classroom ids from the intent. loadData shows loading and
 * fetches the term list, and only after that succeeds does it request the week statistics, so both
 * reach the view together. The loading indicator stays up across both requests. Picking a week
 * returns it to the caller through setResult and closes the screen. The row for the week of the
 * passed Calendar is scrolled into view once it is created.
 */
package com.wellalio.education.ui.timetable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.TermBean;
import com.wellalio.education.bean.resp.WeekCourseStatisItemBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.WeekUtils;
import com.wellalio.education.view.WeekCourseSchemaStatisView;
import com.obnotia.support.engine.retrofit.ResponseListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 按周选择课表统计
 */
public class WeekCourseSchemaStatisActivity extends BaseActivity {

    WeekCourseSchemaStatisView weekCourseSchemaStatisView;
    TextView yearMonth;

    /**
     * Replaced with the server's term list before the week request is sent, then handed to the
     * view together with the statistics.
     */
    List<TermBean> termBeans = new ArrayList<>();

    String classRoomId;
    String teacherId;
    String classId;
    /**
     * Reference date read from the "Calendar" extra; it sets the header's year and month and picks
     * the row to scroll to, and it must be present because initView reads it without a null check.
     */
    Calendar calendar;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig("");
    }

    ScrollView scrollView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        classRoomId = getIntent().getStringExtra("classRoomId");
        teacherId = getIntent().getStringExtra("teacherId");
        classId = getIntent().getStringExtra("classId");
        calendar = (Calendar)getIntent().getSerializableExtra("Calendar");

        weekCourseSchemaStatisView = findViewById(R.id.weekCourseSchemaStatisView);
        scrollView = findViewById(R.id.scrollView);

        yearMonth = findViewById(R.id.yearMonth);

        int year = WeekUtils.getWeekYearFromCalendar(calendar);
        int month = WeekUtils.getWeekMonthFromCalendar(calendar) + 1;
        yearMonth.setText(String.format("%s年%s月", year, WeekUtils.formateTimeNumber(month)));

        weekCourseSchemaStatisView.setWeekStatisViewListenr(new WeekCourseSchemaStatisView.WeekStatisViewListenr() {
            @Override
            public void onWeek(int year, int week) {
                // The chosen week is put under the "month" key next to "year", so callers read it
                // from there.
                Intent intent = new Intent();
                intent.putExtra("year", year);
                intent.putExtra("month", week);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onWeekCreate(View weekView, int weekYear, int week) {
                int now_year = WeekUtils.getWeekYearFromCalendar(calendar);
                int now_week = calendar.get(Calendar.WEEK_OF_YEAR);

                // Only the row matching the reference week schedules a scroll; every other created
                // row is left alone.
                if (weekYear == now_year && week == now_week){
                    //滚到指定位置---界面加载完成后调用
                    weekView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int[] a = new int[2];
                            weekView.getLocationOnScreen(a);

                            // Target is the row's on-screen y minus the scroll view's height,
                            // clamped at 0: a row at 1800 in a view 1200 high scrolls to 600,
                            // while a row at 900 gives -300 and stays at the top.
                            int y = a[1] - scrollView.getMeasuredHeight();
                            if (y < 0) y = 0;
                            scrollView.smoothScrollTo(0, y);
                        }
                    }, 150);
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_week_select;
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

    }

    private void getTerm(){
        // Success does not dismiss loading, which is left to the statistics request that follows;
        // a failure ends loading here and shows the server message.
        RetrofitHelper.sendRequest(schoolService.getSchoolTermList(),
                new ResponseListener<DataResp<List<TermBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<TermBean>> resp) {
                        termBeans.clear();
                        termBeans.addAll(resp.getData());

                        getWeekData();
                    }

                    @Override
                    public void onFail(String fcode, String message) {
                        dismissLoading();
                        ToastUtil.show(message);
                    }
                });
    }

    /**
     * Builds 156 comma-separated "year-week" entries, weeks 01 to 52 with two digits, for last
     * year, this year and next year, with no trailing comma. With this year Y the list starts
     * "(Y-1)-01,(Y-1)-02" and ends "(Y+1)-52". The years come from the device's current date, not
     * from the reference Calendar.
     */
    private void getWeekData(){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int lastYear = year - 1;
        int nextYear = year + 1;

        StringBuilder weeks = new StringBuilder();

        int week = 1;
        int max = 53;
        for (int i = week; i < max; i++) {
            weeks.append(lastYear + "-" + (i < 10 ? ("0" + i) : i));
            weeks.append(",");
        }

        for (int i = week; i < max; i++) {
            weeks.append(year + "-" + (i < 10 ? ("0" + i) : i));
            weeks.append(",");
        }

        for (int i = week; i < max; i++) {
            weeks.append(nextYear + "-" + (i < 10 ? ("0" + i) : i));

            if (i == max - 1) continue;
            weeks.append(",");
        }

        String lastYear_ = String.valueOf(lastYear);
        String year_ = String.valueOf(year);
        String nextYear_ = String.valueOf(nextYear);

        RetrofitHelper.sendRequest(schoolService.getWeekCourseSchemaStatis(weeks.toString(), teacherId, classId, classRoomId),
                new ResponseListener<DataResp<List<WeekCourseStatisItemBean>>>() {
                    @Override
                    public void onSuccess(DataResp<List<WeekCourseStatisItemBean>> resp) {
                        dismissLoading();

                        LinkedHashMap<String, List<WeekCourseStatisItemBean>> datas = new LinkedHashMap<>();
                        // Each item goes under the first of last year, this year or next year
                        // whose digits appear in its week string, checked in that order, and items
                        // matching none are dropped. Keys enter the map in the order first seen in
                        // the response, not in year order.
                        for (WeekCourseStatisItemBean weekCourseStatisItemBean : resp.getData()) {
                            if (weekCourseStatisItemBean.getWeek().contains(lastYear_)){
                                List<WeekCourseStatisItemBean> a = datas.get(lastYear_);

                                if (a == null){
                                    a = new ArrayList<>();
                                    datas.put(lastYear_, a);
                                }

                                a.add(weekCourseStatisItemBean);
                            }else if (weekCourseStatisItemBean.getWeek().contains(year_)){
                                List<WeekCourseStatisItemBean> a = datas.get(year_);

                                if (a == null){
                                    a = new ArrayList<>();
                                    datas.put(year_, a);
                                }

                                a.add(weekCourseStatisItemBean);
                            }else if (weekCourseStatisItemBean.getWeek().contains(nextYear_)){
                                List<WeekCourseStatisItemBean> a = datas.get(nextYear_);

                                if (a == null){
                                    a = new ArrayList<>();
                                    datas.put(nextYear_, a);
                                }

                                a.add(weekCourseStatisItemBean);
                            }
                        }

                        weekCourseSchemaStatisView.setWeekCourseStatisMap(termBeans, datas);
                    }

                    @Override
                    public void onFail(String fcode, String message) {
                        dismissLoading();
                        ToastUtil.show(message);
                    }
                });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        showLoading();
        getTerm();
    }
}
