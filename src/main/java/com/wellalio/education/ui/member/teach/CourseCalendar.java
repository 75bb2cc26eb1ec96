/*
 * Shows a month calendar above a TeachManageFragment and keeps the two in step. Clicking a day
 * passes that day's millisecond time to the fragment, and turning to another month fetches that
 * month's list from MemberViewModel. Each entry that is neither empty nor "0" becomes an event
 * marker on the matching day. The start day comes from the "timestamp" extra, or the current time
 * when it is absent. The fragment is looked up by tag before one is created, so a fragment the
 * fragment manager already holds is reused.
 */
package com.wellalio.education.ui.member.teach;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.ui.member.MemberViewModel;
import com.wellalio.education.ui.member.teach.fragment.TeachManageFragment;
import com.wellalio.education.uitls.DateUtils;
import com.maning.calendarlibrary.MNCalendar;
import com.maning.calendarlibrary.listeners.OnCalendarChangeListener;
import com.maning.calendarlibrary.listeners.OnCalendarItemClickListener;
import com.maning.calendarlibrary.model.MNCalendarEventModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Route(path = "/App/Member/CourseCalendar")
public class CourseCalendar extends BaseActivity {

    private MNCalendar mCalendar;

    private TeachManageFragment fragment;

    /**
     * Selected start day in epoch milliseconds; 0 from the intent means "use now".
     */
    private long timestamp;

    /**
     * The initializer is overwritten in loadData, where a missing extra gives false.
     */
    private boolean isShowBottom = true;

    /**
     * Reused marker list: cleared and refilled on every month response, then handed to the
     * calendar.
     */
    private ArrayList<MNCalendarEventModel> mEventDatas = new ArrayList<>();

    /**
     * The month request currently observed, kept so its observer can be dropped when a newer month
     * is requested.
     */
    private LiveData<List<String>> tipsData;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_calendar;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.title = "课程日历";
        return toolBarConfig;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCalendar = findViewById(R.id.calendar);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // The tag "fragment" matches the one used in loadData's replace, so a fragment restored
        // after recreation is found here.
        fragment = (TeachManageFragment) getSupportFragmentManager().findFragmentByTag("fragment");
        /** 选择日期 */
        mCalendar.setOnCalendarItemClickListener(new OnCalendarItemClickListener() {
            @Override
            public void onClick(Date date) {
                // The fragment can still be null if loadData has not created it yet; such clicks
                // are ignored.
                if (fragment != null && date != null) {
                    fragment.refreshTimestamp(date.getTime());
                }
            }

            @Override
            public void onLongClick(Date date) {

            }
        });
        //切换月获取课程标记
        mCalendar.setOnCalendarChangeListener(new OnCalendarChangeListener() {
            @Override
            public void onPageChange(Date date) {
                // Each page turn reloads the markers for the month the calendar now shows.
                getTips();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        timestamp = getIntent().getLongExtra("timestamp", 0);
        isShowBottom = getIntent().getBooleanExtra("isShowBottom", false);
        // For example, an intent without "timestamp" yields 0, so the calendar opens on the
        // current day.
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        mCalendar.setSelectDate(new Date(timestamp));
        if (fragment == null) {
            // The second argument is -1 when isShowBottom is true and 0 otherwise.
            fragment = TeachManageFragment.newInstance(timestamp, isShowBottom ? -1 : 0);
        }
        // commitAllowingStateLoss lets the transaction run even after the activity state was
        // saved, at the cost of losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_fragment, fragment, "fragment").commitAllowingStateLoss();
    }

    /**
     * @description 根据月份获取对应日期
     */
    private void getTips() {
        if (mCalendar == null || mCalendar.getCurrentDate() == null) {
            return;
        }
        MemberViewModel viewModel = ViewModelProviders.of(this).get(MemberViewModel.class);
        // Detaching the previous month's observer stops a late reply for an earlier month from
        // overwriting the current markers.
        if (tipsData != null) tipsData.removeObservers(this);
        tipsData = viewModel.courseListFromDateTips(mCalendar.getCurrentDate().getTime());
        tipsData.observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> list) {
                // The calendar may have been torn down or lost its date by the time the reply
                // arrives.
                if (mCalendar == null || mCalendar.getCurrentDate() == null) {
                    return;
                }
                mEventDatas.clear();
                // 根据年份与月份分页一次长整型时间戳
                long longTime = DateUtils.ToUnixDateLong(DateUtils.getRuleTime(mCalendar.getCurrentDate().getTime(), "yyyy-MM"), "yyyy-MM");
                // Index i is a day offset from the first of the shown month, so list position 0
                // marks the 1st.
                for (int i = 0; i < list.size(); i++) {
                    String string = list.get(i);
                    if (!TextUtils.isEmpty(string) && !TextUtils.equals(string, "0")) {
                        MNCalendarEventModel eventModel = new MNCalendarEventModel();
                        // For example, i = 4 adds four and a half days of ms and takes that day's
                        // start, which marks the 5th even across a clock change.
                        eventModel.setEventDate(new Date(DateUtils.getTimeStart(longTime + 24 * 60 * 60 * 1000L * i + 12 * 60 * 60 * 1000L)));
                        mEventDatas.add(eventModel);
                        try {
                            mCalendar.setEventDatas(mEventDatas);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs even when no entry qualifies, so an empty list clears the previous month's
                // markers.
                try {
                    mCalendar.setEventDatas(mEventDatas);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
