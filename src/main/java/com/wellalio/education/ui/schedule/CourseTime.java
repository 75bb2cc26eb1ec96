/*
 * Lets the user pick a class date on the calendar, a start time on the time ruler and a duration
 * from a wheel dialog. It then writes the resulting start and end epoch millis into the passed
 * CourseParam and routes back to the course-add screen. The ruler works in seconds since midnight,
 * so every absolute time is the selected date's millis plus startTime or endTime times 1000. Each
 * date pick and each settled ruler move goes through notifyButton. That method gates the confirm
 * button and, when the date is acceptable, asks ScheduleViewModel whether the room or teachers are
 * already booked in that slot.
 */
package com.wellalio.education.ui.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.CourseConflictBean;
import com.wellalio.education.bean.CourseParam;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.SemesterBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogWheel;
import com.wellalio.education.ui.schedule.adapter.CourseConflictAdapter;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.maning.calendarlibrary.MNCalendar;
import com.maning.calendarlibrary.listeners.OnCalendarItemClickListener;
import com.xuebei.system.R;
import com.zjun.widget.TimeRuleView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 上课时间
 */
@Route(path = "/App/Schedule/CourseTime")
public class CourseTime extends BaseActivity implements View.OnClickListener {
    /**
     * Course being built, passed in by the caller; loadData finishes the screen when it is
     * missing, so later code relies on it being non-null.
     */
    private CourseParam param;

    /**
     * Day picked on the calendar; it stays null until a pick or a preset start time, and while
     * null the confirm button stays disabled.
     */
    private Date select_date;
    private TimeRuleView timeRuler;
    private MNCalendar calendar;

    /**
     * Selected slot as seconds since midnight; the ruler callback always sets endTime to startTime
     * plus offset_time.
     */
    private int startTime, endTime;
    private final List<TimeRuleView.TimePart> timePartList = new ArrayList<>();
    private List<String> list_time = new ArrayList<>();
    /**
     * Class length in seconds; it sets the width of the ruler's highlight block and the end time,
     * and the default 1800 is 30 minutes.
     */
    private int offset_time = 30 * 60;//背景块-时间偏移量
    private TextView btn_confirm;
    private List<CourseConflictBean> list_conflict = new ArrayList<>();
    private CourseConflictAdapter adapter_conflict;
    private MyRecyclerView recyclerView;

    private ScheduleBean courseBean;
    /**
     * Today's date with the clock part stripped, used as the earliest acceptable day.
     */
    private long currentTime;
    private SemesterBean currentTerm;
    /**
     * Last rounded ruler value handled; 999999 is above any seconds-of-day value, so it lets the
     * next finish callback through.
     */
    private int lastTimeValue = 999999;

    private static final int MSG_SEARCH = 1;//查询

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.title = "上课时间";
        return toolBarConfig;
    }

    @Override
    protected int getContentViewId() {
        return com.wellalio.education.R.layout.activity_course_time;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_confirm = findViewById(R.id.btn_confirm);
        timeRuler = findViewById(com.wellalio.education.R.id.timeRuler);
        calendar = findViewById(com.wellalio.education.R.id.calendar);
        recyclerView = findViewById(com.wellalio.education.R.id.recyclerView);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        recyclerView.setVertical();
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addVerticalItemDecoration(BaseApplication.getResColor(com.wellalio.education.R.color.colorTransparent), ScreenUtil.getPxByDp(20));
        adapter_conflict = new CourseConflictAdapter(list_conflict);
        recyclerView.setAdapter(adapter_conflict);

        btn_confirm.setOnClickListener(this);
        findViewById(com.wellalio.education.R.id.course_time_btn_duration).setOnClickListener(this);

        //日历
        calendar.setOnCalendarItemClickListener(new OnCalendarItemClickListener() {
            @Override
            public void onClick(Date date) {
                // Picking a day re-runs the button check and the conflict lookup with the current
                // ruler slot.
                select_date = date;
                notifyButton();
            }

            @Override
            public void onLongClick(Date date) {

            }
        });

        //时间
        timeRuler.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int value) {

            }

            @Override
            public void onTimeChangedFinish(int value) {
                // Repeated finish callbacks for a position already handled are dropped; this check
                // compares the raw value, before rounding.
                if (lastTimeValue == value)
                    return;
                // round to the nearest 5 minutes
                if ((value % 300) > 150)
                    value = value - (value % 300) + 300;
                else
                    value = value - (value % 300);

                // Example of the rounding above: 32470 has remainder 70, so it drops to 32400
                // (09:00); 32600 has remainder 200, so it rises to 32700 (09:05).
                lastTimeValue = value;

                String time_start = TimeRuleView.formatTimeHHmm(value);
                String time_end = TimeRuleView.formatTimeHHmm(value + offset_time);
                setText(com.wellalio.education.R.id.course_time_tv_rulre, String.format("%s～%s", time_start, time_end));

                // The ruler shows a single translucent block covering the chosen slot, so the old
                // block is cleared before the new one is added.
                timePartList.clear();
                TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
                startTime = value;
                endTime = value + offset_time;
                timePart.startTime = startTime;
                timePart.endTime = endTime;
                timePart.color = "#19003DFF";
                timePartList.add(timePart);
                timeRuler.setTimePartList(timePartList);

                if (mHandler == null)
                    return;
                // Debounce: any pending search is removed and rescheduled, so the check runs only
                // once the ruler has been still for 200 ms.
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }
                mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 200);
            }
        });
    }

    /**
     * Handles the delayed MSG_SEARCH by re-running the button and conflict logic for the latest
     * rounded value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            timeChangedFinish(lastTimeValue);
        }
    };


    private void timeChangedFinish(int value) {
        LogUtils.logChat("onTimeChangedFinish:" + value);
        notifyButton();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Only param is required; courseBean marks an existing course being edited, and
        // currentTerm limits the clickable calendar range.
        param = (CourseParam) getIntent().getSerializableExtra("param");
        courseBean = (ScheduleBean) getIntent().getSerializableExtra("courseBean");
        currentTerm = (SemesterBean) getIntent().getSerializableExtra("currentTerm");
        if (param == null) {
            ToastUtil.show(com.wellalio.education.R.string.tips_error);
            baseFinish();
            return;
        }

        if (currentTerm != null) {
            // Term start and end arrive as numeric strings and are parsed directly; a non-numeric
            // value makes Long.parseLong throw here.
            calendar.setCalendarClickInterval(Long.parseLong(currentTerm.getStartTime()), Long.parseLong(currentTerm.getEndTime()));
        }

        list_time.clear();
        // Duration choices for the wheel run from 5 to 120 minutes in 5-minute steps, 24 entries.
        for (int i = 5; i <= 2 * 60; i = i + 5) {
            String time = String.format("%d分钟", i);
            list_time.add(time);
        }

        // With a preset time, the calendar, duration and ruler are restored from it; otherwise the
        // ruler starts at 09:00 (32400 s) with the default 30 minutes.
        if (!TextUtils.isEmpty(param.getStartTime()) && !TextUtils.isEmpty(param.getEndTime())) {
            select_date = new Date(DateUtils.getTimeStart(param.getStartTime()));
            calendar.setSelectDate(select_date);

            long StartTime = Long.parseLong(param.getStartTime());
            long EndTime = Long.parseLong(param.getEndTime());
            // Duration in seconds from the preset range; for example, times 2,700,000 ms apart
            // give 2700 s, shown as 45分钟.
            offset_time = (int) ((EndTime - StartTime) / 1000);
            setText(com.wellalio.education.R.id.course_time_tv_duration, String.format("%d分钟", offset_time / 60));

            // The start's day is formatted as yyyy/MM/dd and parsed back to get that day's
            // midnight, so subtracting it leaves the offset into the day for the ruler.
            String time = DateUtils.getRuleTime(param.getStartTime(), "yyyy/MM/dd");
            long zooTime = Long.parseLong(DateUtils.ToUnixDate(time, "yyyy/MM/dd"));
            StartTime = StartTime - zooTime;
            timeRuler.setCurrentTime((int) (StartTime / 1000));
        } else {
            timeRuler.setCurrentTime(9 * 60 * 60);
        }

        // The same format-and-reparse step applied to now yields today's midnight.
        String timeString = DateUtils.ToUnixDate(DateUtils.getRuleTime(String.valueOf(System.currentTimeMillis()), "yyyy/MM/dd"), "yyyy/MM/dd");
        currentTime = Long.parseLong(timeString);

        // The two extra views are shown only when an existing course is being edited.
        setVisibility(com.wellalio.education.R.id.view_1, courseBean == null ? View.GONE : View.VISIBLE);
        setVisibility(com.wellalio.education.R.id.view_2, courseBean == null ? View.GONE : View.VISIBLE);
        notifyButton();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_confirm) {
            // The button is made clickable only when select_date is set. The absolute start in
            // millis must lie in the future.
            long st = select_date.getTime() + startTime * 1000L;
            if (st <= System.currentTimeMillis()) {
                ToastUtil.show("选择的上课时间不能早于当前时间");
                return;
            }
            // Starts at 79200 s (22:00) or later are refused; a 21:55 start with 30 minutes still
            // passes and ends at 22:25.
            if (startTime >= 22 * 3600) {//晚上10点后
                ToastUtil.show("不能添加晚上10点之后的课程");
                return;
            }
            param.setStartTime(String.valueOf(st));
            param.setEndTime(String.valueOf(select_date.getTime() + endTime * 1000L));
            // Routes back to course add with CLEAR_TOP, so activities above an existing course-add
            // screen are removed when the updated param is delivered.
            ARouter.getInstance()
                    .build("/App/Schedule/CourseAdd")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withSerializable("param", param)
                    .navigation(getContext());
        } else if (id == com.wellalio.education.R.id.course_time_btn_duration) {//上课时长
            DialogWheel dialogWheel = new DialogWheel(getContext(), getViewText(com.wellalio.education.R.id.course_time_tv_duration), list_time.toArray(new String[list_time.size()]), new OnStringBackListener() {
                @Override
                public void onStringBack(String str) {
                    // Wheel text such as 45分钟 becomes 2700 seconds.
                    offset_time = Integer.parseInt(str.replace("分钟", "")) * 60;
                    setText(com.wellalio.education.R.id.course_time_tv_duration, str);
                    // Resetting the sentinel lets the next ruler finish callback through, so the
                    // block and end time are redrawn at the new length.
                    lastTimeValue = 999999;
                    timeRuler.computeScroll();
                }
            });
            dialogWheel.show();
        }
    }

    private void notifyButton() {
        // Days before today are rejected; today itself passes, and a start time already gone is
        // caught at confirm.
        boolean enable = (select_date != null && select_date.getTime() >= currentTime);
        if (enable) {
            // The conflict lookup runs only for an acceptable date.
            courseConflict();
            btn_confirm.setClickable(true);
            btn_confirm.setAlpha(1f);
        } else {
            btn_confirm.setClickable(false);
            btn_confirm.setAlpha(0.3f);
        }
    }

    /**
     * 课程冲突
     */
    private void courseConflict() {
        // Without a room, at least one teacher and a non-zero slot, no request is made and the
        // state shows normal.
        String room_id = param.getRoom() == null ? null : param.getRoom().get_id();
        String time_start = String.valueOf(startTime * 1000L + select_date.getTime());
        String time_end = String.valueOf(endTime * 1000L + select_date.getTime());
        List<String> list_teacher = new ArrayList<>();
        if (param.getTeacherList() != null) for (TeacherListBean bean : param.getTeacherList()) {
            if (bean == null) continue;
            list_teacher.add(bean.get_id());
        }
        if (TextUtils.isEmpty(room_id) || TextUtils.isEmpty(time_start) || TextUtils.equals(time_start, time_end) || TextUtils.isEmpty(time_end) || list_teacher.isEmpty()) {
            conflictState(false);
            return;
        }
        cancelHttpRequest();
        ScheduleViewModel mViewModel = ViewModelProviders.of(CourseTime.this).get(ScheduleViewModel.class);
        String term_id = currentTerm == null ? null : currentTerm.get_id();
        mViewModel.courseConflict(room_id, time_start, time_end, term_id, list_teacher).observe(CourseTime.this, new Observer<List<CourseConflictBean>>() {
            @Override
            public void onChanged(List<CourseConflictBean> courseConflictBeans) {
                dismissLoading();
                list_conflict.clear();
                if (courseConflictBeans != null) for (CourseConflictBean bean : courseConflictBeans) {
                    // skip the course being edited, keep the first other conflict
                    if (courseBean != null && TextUtils.equals(courseBean.get_id(), bean.get_id())) {
                        continue;
                    }
                    list_conflict.add(bean);
                    break;
                }
                // An empty result, whether the reply had no entries or held only the course being
                // edited, shows normal; anything else shows the abnormal state.
                if (list_conflict == null || list_conflict.isEmpty()) {
                    conflictState(false);
                } else conflictState(true);
                adapter_conflict.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows red 异常 when a clash exists, otherwise blue 正常.
     */
    private void conflictState(boolean conflict) {
        if (conflict) {
            setText(com.wellalio.education.R.id.tv_state, "异常");
            setTextColor(com.wellalio.education.R.id.tv_state, Color.parseColor("#EF4C4F"));
        } else {
            setText(com.wellalio.education.R.id.tv_state, "正常");
            setTextColorRes(com.wellalio.education.R.id.tv_state, com.wellalio.education.R.color.color_blue);
        }
    }
}
