/*
 * Shows a scheduling dashboard by fetching one statistics record from the school service and
 * filling the term card, six count fields, the classroom and remaining-course totals and the
 * exception banner from it. A swipe-to-refresh spinner drives reloads: after layout the spinner is
 * switched on and a fetch starts, every onResume fetches again, and a pull gesture fetches again.
 * Each response or failure stops the spinner. Term info from the response is also saved through
 * TermUtils, or cleared when no usable term comes back. Taps on the entry views open the
 * timetable, room, term and exception-course screens.
 */
package com.wellalio.education.ui.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.R;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.SchemaStatis;
import com.wellalio.education.bean.resp.TermBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.room.RoomManageActivity;
import com.wellalio.education.ui.schedule.course.ExceptionCourseActivity;
import com.wellalio.education.ui.term.TermManageActivity;
import com.wellalio.education.ui.term.TermUtils;
import com.wellalio.education.ui.timetable.CourseTableActivity;
import com.wellalio.education.uitls.RetrofitHelper;
import com.obnotia.support.engine.retrofit.ResponseListener;

@Route(path = "/App/Schedule/ScheduleManage")
public class ScheduleManageNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root of the dashboard. It is set visible only inside onSuccess and is never hidden again
     * here.
     */
    View content;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Only one of noTermLay and hasTermLay is made visible, chosen in getData by whether the
     * response carries a usable term.
     */
    View noTermLay;
    View hasTermLay;
    TextView termTime;
    TextView termName;
    TextView exceptionCourseNum;
    View exceptionCourse;
    TextView roomNum;
    TextView courseNum;
    TextView termStatus;
    TextView noCourseTitle;

    /**
     * data1 to data3 show the class, room and teacher counts that have courses, and data4 to data6
     * show the same three counts without courses, filled in that order in getData.
     */
    TextView data1;
    TextView data2;
    TextView data3;
    TextView data4;
    TextView data5;
    TextView data6;
    ProgressBar progressbar1;
    SchoolService schoolService;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig("课表排课");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        schoolService = RetrofitHelper.createService(SchoolService.class);
        content = findViewById(R.id.content);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        noTermLay = findViewById(R.id.noTermLay);
        hasTermLay = findViewById(R.id.hasTermLay);
        termTime = (TextView) findViewById(R.id.termTime);
        termName = (TextView) findViewById(R.id.termName);
        exceptionCourseNum = (TextView) findViewById(R.id.exceptionCourseNum);
        exceptionCourse = findViewById(R.id.exceptionCourse);
        roomNum = (TextView) findViewById(R.id.roomNum);
        courseNum = (TextView) findViewById(R.id.courseNum);
        termStatus = (TextView) findViewById(R.id.termStatus);
        noCourseTitle = (TextView) findViewById(R.id.noCourseTitle);
        data1 = (TextView) findViewById(R.id.data1);
        data2 = (TextView) findViewById(R.id.data2);
        data3 = (TextView) findViewById(R.id.data3);
        data4 = (TextView) findViewById(R.id.data4);
        data5 = (TextView) findViewById(R.id.data5);
        data6 = (TextView) findViewById(R.id.data6);
        progressbar1 = (ProgressBar) findViewById(R.id.progressbar1);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getData();
        });
        swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.color_blue));
        // Posting runs this after the view is attached, so setRefreshing(true) can show the
        // spinner for the first load. getData then clears the spinner in both of its callbacks.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getData();
            }
        });
    }

    private void getData() {
        RetrofitHelper.sendRequest(RetrofitHelper.createService(SchoolService.class).getSchemaStatis(), new ResponseListener<DataResp<SchemaStatis>>() {
            @Override
            public void onSuccess(DataResp<SchemaStatis> rs) {
                SchemaStatis data = rs.getData();
                TermBean termInfo = data.getTermtInfo();
                // A term counts as absent when it is null, has an empty id, or has state finished.
                // In each of these cases the empty-term layout is shown and the saved term is
                // cleared. The label reads the ended text whenever a term object came back and the
                // no-term text only when it was null.
                if (termInfo == null || TextUtils.isEmpty(termInfo.getId()) || (termInfo != null && "finished".equals(termInfo.getState()))) {
                    /*创建学期*/
                    noTermLay.setVisibility(View.VISIBLE);
                    hasTermLay.setVisibility(View.GONE);
                    TermUtils.saveTermInfo(null);
                    noCourseTitle.setText(termInfo != null ? "学期已结束" : "暂无学期");
                } else {
                    hasTermLay.setVisibility(View.VISIBLE);
                    noTermLay.setVisibility(View.GONE);
                    termName.setText(termInfo.getName());
                    String startTime = TimeUtils.millis2String(termInfo.getStartTime(), "yyyy.MM.dd");
                    String endTime = TimeUtils.millis2String(termInfo.getEndTime(), "yyyy.MM.dd");
                    termTime.setText(String.format("%s - %s", startTime, endTime));
                    TermUtils.saveTermInfo(termInfo);
                    long curTime = System.currentTimeMillis();
                    // Elapsed time is clamped to zero before the term starts, so progress is 0
                    // then. Example: a 100-day term that is 25 days in gives 25 * 100 / 100 = 25.
                    // Multiplying the long by 100 before dividing makes partial percents truncate
                    // instead of collapsing to zero.
                    long diff = curTime - termInfo.getStartTime() > 0 ? curTime - termInfo.getStartTime() : 0;
                    long all = termInfo.getEndTime() - termInfo.getStartTime();
                    int progress = (int) (diff * 100 / all);
                    progressbar1.setProgress(progress);
                    /*finished: 已完成
                    ongoing: 进行中*/
                    termStatus.setTextColor("finished".equals(termInfo.getState()) ? Color.parseColor("#8A98AC") : Color.parseColor("#ff003dff"));
                    // finished and ongoing map to their own labels, and any other state, including
                    // an unset one, shows the not-started label.
                    termStatus.setText("finished".equals(termInfo.getState()) ? "已完成" : ("ongoing".equals(termInfo.getState()) ? "进行中" : "未开始"));
                }

                // The counts below are filled after either branch, so they update even when no
                // term is shown.
                swipeRefreshLayout.setRefreshing(false);

                data1.setText(String.valueOf(data.getHasCourseClassNum()));
                data2.setText(String.valueOf(data.getHasCourseRoomNum()));
                data3.setText(String.valueOf(data.getHasCourseTeacherNum()));
                data4.setText(String.valueOf(data.getNoCourseClassNum()));
                data5.setText(String.valueOf(data.getNoCourseRoomNum()));
                data6.setText(String.valueOf(data.getNoCourseTeacherNum()));

                roomNum.setText(String.format("共计 %s 个教室", data.getClassRoomNum()));
                courseNum.setText(String.format("剩余 %d 节课程", data.getRestCourseNum()));
                // The exception count is formatted into a sentence and passed, with a red color,
                // to the project's own text helper.
                exceptionCourseNum.setText(com.wellalio.education.uitls.TextUtils.highlightNumberBold(getContext(), String.format("共计 %d 节课程有异常", data.getExceptionNum()), Color.parseColor("#FE6B61")));
                // The entry that opens the exception list appears only for a count above zero.
                exceptionCourse.setVisibility(data.getExceptionNum() > 0 ? View.VISIBLE : View.GONE);
                content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(String tag, String msg) {
                // On failure only the spinner stops, and the views keep whatever the last
                // successful response put in them.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // The listeners are bound here, and onClick dispatches on the view id.
        findViewById(R.id.schoolTimeChat).setOnClickListener(this);
        findViewById(R.id.classRoomManage).setOnClickListener(this);
        findViewById(R.id.create_xueqi).setOnClickListener(this);
        findViewById(R.id.hasTermLay).setOnClickListener(this);
        findViewById(R.id.exceptionCourse).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // This only asks TermUtils to refresh its term list. The dashboard figures themselves come
        // from getData.
        TermUtils.refreshTermInfos();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_schedule_manage_new;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches each time the screen returns to the foreground, so changes made in the screens
        // opened from onClick appear on return. On first start this runs in addition to the fetch
        // posted from initView.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.schoolTimeChat:
                startActivity(new Intent(this, CourseTableActivity.class));
                break;
            case R.id.classRoomManage:
                startActivity(new Intent(this, RoomManageActivity.class));
                break;
            // The create-term button and the term card both open term management.
            case R.id.create_xueqi:
            case R.id.hasTermLay:
                startActivity(new Intent(this, TermManageActivity.class));
                break;
            case R.id.exceptionCourse:
                startActivity(new Intent(this, ExceptionCourseActivity.class));
                break;
        }
    }
}
