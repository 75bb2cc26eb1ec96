/*
 * Lets the user pick a class time slot on a 24-hour ruler measured in seconds of the day, with a
 * chosen duration, and returns start, end and duration in minutes to the caller through setResult.
 * loadData reads the starting slot and excluded parts from the intent, fills the duration wheel
 * and positions the ruler. Each finished scroll snaps the value to 5 minutes, shrinks the duration
 * if the slot would pass the end of the day, and draws one highlighted part. After a 200 ms
 * debounce through mHandler, it re-checks the confirm button. offset_time is shared by the ruler
 * callback, the duration dialog and the confirm click.
 */
package com.wellalio.education.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.ui.dialog.DialogWheel;
import com.wellalio.education.uitls.DateUtils;
import com.xuebei.system.R;
import com.zjun.widget.TimeRuleView;
import com.zjun.widget.TimeRuleView.TimePart;

import java.util.ArrayList;
import java.util.List;

/**
 * 上课时间
 */
public class TimeSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The only message code mHandler uses; re-sending it after removal restarts the 200 ms
     * debounce.
     */
    private final static int MSG_SEARCH = 1;
    /**
     * Holds at most one part, the current selection, because it is cleared before each add.
     */
    private List<TimePart> timePartList = new ArrayList<>();

    private TextView btn_confirm;
    private TimeRuleView timeRuler;
    private String startTimeOrg;
    private String endTimeOrg;
    /**
     * Replaced in loadData by the intent extra and may become null there, so every use checks for
     * null and emptiness.
     */
    private List<TimePart> excludeTimePartList = new ArrayList<>();
    /**
     * Wheel labels in the form "N分钟": six common durations first, then every 5 minutes from 5 to
     * 240.
     */
    private List<String> list_time = new ArrayList<>();
    private long currentTime;

    /**
     * Seconds since midnight for the selected slot; both stay 0 until a finished scroll sets them,
     * and notifyButton treats 0 as unset.
     */
    private int endTime;
    private int startTime;

    /**
     * Duration in seconds; 1800 is 30 minutes. The end-of-day shrink moves it in 300-second steps.
     */
    private int offset_time = 1800;
    private boolean showRefresh = true;
    /**
     * 999999 lies outside the 0–86400 day range, so the first finished scroll after a reset is
     * never skipped as a repeat.
     */
    private int lastTimeValue = 999999;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig("上课时间");
    }

    @Override
    protected int getContentViewId() {
        return com.wellalio.education.R.layout.activity_course_time_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_confirm = findViewById(R.id.btn_confirm);
        timeRuler = findViewById(com.wellalio.education.R.id.timeRuler);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_confirm.setOnClickListener(this);
        findViewById(com.wellalio.education.R.id.course_time_btn_duration).setOnClickListener(this);
        timeRuler.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int value) {
            }

            @Override
            public void onTimeChangedFinish(int value) {
                // Compares the raw ruler value with the last snapped value, so only an exact
                // repeat is skipped.
                if (lastTimeValue == value) return;

                // May shrink offset_time and update the duration label before the slot is drawn.
                int timeValue = resetOffsetTime(value);

                // 对齐到最近的 5 分钟
                int timeOffset = timeValue % 300;

                // A remainder above 150 rounds up and exactly 150 rounds down; for example, 3751
                // has remainder 151 and becomes 3900, while 3749 becomes 3600.
                if (timeOffset > 150) {
                    timeValue = timeValue - timeOffset + 300;
                } else {
                    timeValue = timeValue - timeOffset;
                }

                lastTimeValue = timeValue;

                String startTime = TimeRuleView.formatTimeHHmm(timeValue);
                String endTime = TimeRuleView.formatTimeHHmm(timeValue + offset_time);

                setText(com.wellalio.education.R.id.course_time_tv_rulre, String.format("%s～%s", startTime, endTime));

                // Clearing first keeps a single highlighted part on the ruler.
                timePartList.clear();
                TimePart timePart = new TimePart();

                TimeSelectActivity.this.startTime = timeValue;
                TimeSelectActivity.this.endTime = timeValue + offset_time;

                timePart.startTime = TimeSelectActivity.this.startTime;
                timePart.endTime = TimeSelectActivity.this.endTime;
                timePart.color = "#19003DFF";
                timePartList.add(timePart);
                timeRuler.setTimePartList(timePartList);

                // Any pending notification is dropped, so only the last of several quick scrolls
                // reaches timeChangedFinish.
                if (mHandler == null) return;
                if (mHandler.hasMessages(MSG_SEARCH)) {
                    mHandler.removeMessages(MSG_SEARCH);
                }

                mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 200);
                // Disables confirm at once when the slot runs past 24:00 (86400), before the
                // debounced notifyButton applies the full check.
                btn_confirm.setClickable(!(TimeSelectActivity.this.endTime > 86400));
                btn_confirm.setAlpha(TimeSelectActivity.this.endTime > 86400 ? 0.3f : 1);
            }

        });
    }

    /**
     * Shrinks offset_time by 300 per recursive call until value plus duration falls below 86100.
     * For example, value 84600 with 1800 ends at 1200, because 84600 + 1200 = 85800 and the label
     * shows "20分钟". The value is clamped to 85800 only when offset_time is already 300 on entry.
     */
    private int resetOffsetTime(int value) {
        int timeValue = value;
        // 当预设时间段超过24时,缩短预设时间
        if (value + offset_time >= (86100)) {
            if (offset_time == 300) {
                setText(com.wellalio.education.R.id.course_time_tv_duration, String.format("%d分钟", 5));
                timeValue = 85800;
            } else {
                // The innermost call writes the final duration label.
                offset_time -= 300;
                resetOffsetTime(value);
            }
        } else {
            setText(com.wellalio.education.R.id.course_time_tv_duration, String.format("%d分钟", offset_time / 60));
        }
        return timeValue;
    }

    /**
     * Runs on the handler after the debounce and receives the snapped value from the last finished
     * scroll.
     */
    private void timeChangedFinish(int value) {
        LogUtils.logChat("onTimeChangedFinish:" + value);
        notifyButton();
    }

    /**
     * The no-argument Handler binds to the looper of the creating thread, so the button update
     * runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            timeChangedFinish(lastTimeValue);
        }
    };

    @Override
    protected void loadData(Bundle savedInstanceState) {
        startTimeOrg = getIntent().getStringExtra("startTime");
        endTimeOrg = getIntent().getStringExtra("endTime");
        // The extra may be absent, which leaves the field null.
        excludeTimePartList = (List<TimePart>) getIntent().getSerializableExtra("excludeTimePartList");
        list_time.clear();
        list_time.add(String.format("%d分钟", 30));
        list_time.add(String.format("%d分钟", 45));
        list_time.add(String.format("%d分钟", 60));
        list_time.add(String.format("%d分钟", 90));
        list_time.add(String.format("%d分钟", 120));
        list_time.add(String.format("%d分钟", 180));
        for (int i = 5; i <= 240; i += 5) {
            list_time.add(String.format("%d分钟", i));
        }

        // Compare parts are handed to the ruler only when at least one exists.
        if ((excludeTimePartList != null) && (!excludeTimePartList.isEmpty())) {
            timeRuler.setmTimeComparePartList(excludeTimePartList);
        }
        // With no start time, the ruler opens at noon (43200 s) and the 30-minute default duration
        // stays.
        if (TextUtils.isEmpty(startTimeOrg)) {
            timeRuler.setCurrentTime(12 * 60 * 60);
        } else {
            // The duration is derived from the end minus the start, so a start time is expected to
            // come with an end time.
            offset_time = DateUtils.HHmm2Second(endTimeOrg) - DateUtils.HHmm2Second(startTimeOrg);
            setText(com.wellalio.education.R.id.course_time_tv_duration, String.format("%d分钟", offset_time / 60));
            timeRuler.setCurrentTime(DateUtils.HHmm2Second(startTimeOrg));
        }
        currentTime = Long.parseLong(DateUtils.ToUnixDate(DateUtils.getRuleTime(String.valueOf(System.currentTimeMillis()), "yyyy/MM/dd"), "yyyy/MM/dd"));
        // view_1 and view_2 are shown only when excluded parts exist.
        if ((excludeTimePartList != null) && (!excludeTimePartList.isEmpty())) {
            setVisibility(com.wellalio.education.R.id.view_1, View.VISIBLE);
            setVisibility(com.wellalio.education.R.id.view_2, View.VISIBLE);
        } else {
            setVisibility(com.wellalio.education.R.id.view_1, View.GONE);
            setVisibility(com.wellalio.education.R.id.view_2, View.GONE);
        }
        // The button stays disabled here while startTime and endTime are still 0, unless the ruler
        // has already reported a finished change.
        notifyButton();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_confirm) {
            Intent intent = new Intent();
            String start = TimeRuleView.formatTimeHHmm(startTime);
            // The end is built from offset_time, not the endTime field, so a duration picked after
            // the last scroll is used.
            String end = TimeRuleView.formatTimeHHmm(startTime + offset_time);

            intent.putExtra("startTime", start);
            intent.putExtra("endTime", end);
            // The extra key "dution" carries the duration in minutes and must match the caller's
            // lookup.
            intent.putExtra("dution", offset_time / 60);

            setResult(RESULT_OK, intent);
            finish();

        } else if (i == com.wellalio.education.R.id.course_time_btn_duration) {
            new DialogWheel(getContext(), getViewText(com.wellalio.education.R.id.course_time_tv_duration),
                    list_time.toArray(new String[list_time.size()]), new OnStringBackListener() {
                @Override
                public void onStringBack(String str) {
                    // Parses the chosen label such as "45分钟" into seconds (2700).
                    offset_time = Integer.parseInt(str.replace("分钟", "")) * 60;
                    // A duration that would run past 24:00 is rejected, and offset_time is
                    // restored from the label already shown.
                    if (startTime + offset_time > 86400) {
                        offset_time = Integer.parseInt(getViewText(com.wellalio.education.R.id.course_time_tv_duration).replace("分钟", "")) * 60;
                        setText(com.wellalio.education.R.id.course_time_tv_duration, getViewText(com.wellalio.education.R.id.course_time_tv_duration));
                    } else {
                        setText(com.wellalio.education.R.id.course_time_tv_duration, str);
                        // Resetting the sentinel lets the next finished scroll redraw the slot
                        // with the new duration.
                        lastTimeValue = 999999;
                    }
                    timeRuler.computeScroll();
                }
            }).show();
        }

    }

    /**
     * Enabled only when the start is nonzero, the end is after the start and the end is at most
     * 86400. A start at exactly 00:00 counts as unset.
     */
    private void notifyButton() {
        boolean isAvailable = startTime != 0 && this.endTime != 0 && this.endTime > startTime && this.endTime <= 86400;
        if (isAvailable) {
            btn_confirm.setClickable(true);
            btn_confirm.setAlpha(1);
        } else {
            btn_confirm.setClickable(false);
            btn_confirm.setAlpha(0.3f);
        }

    }
}
