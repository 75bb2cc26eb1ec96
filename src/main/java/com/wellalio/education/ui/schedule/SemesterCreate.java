/*
 * Lets the user pick a term date range on a vertical calendar and then either creates a term for a
 * class or changes the class's current term. loadData reads the class id, a timestamp and the
 * class bean from the intent. When the bean yields a current term for that timestamp, the screen
 * switches to edit mode and preselects that term's range, and the other terms' ranges go to the
 * calendar as its invalid scope list. Each range choice runs setShowDate, which stores the bounds
 * and the inclusive day count, and notifyButton, which enables confirm once both bounds exist.
 * Confirm sends an edit or create request and, on success, returns to the schedule dashboard.
 */
package com.wellalio.education.ui.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.api.ScheduleApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ScheduleClassesListBean;
import com.wellalio.education.bean.SemesterBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.maning.calendarlibrary.MNCalendarVertical;
import com.maning.calendarlibrary.listeners.OnCalendarRangeChooseListener;
import com.maning.calendarlibrary.model.DateScopeBean;
import com.xuebei.system.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Headers;

@Route(path = "/App/Schedule/SemesterCreate")
public class SemesterCreate extends BaseActivity {

    private MNCalendarVertical calendarVertical;
    /**
     * Set in loadData when the class has a term for the passed timestamp. Non-null means edit mode
     * for the title, the calendar preselection and the confirm action.
     */
    private SemesterBean currentTerm;
    /**
     * startTime and endTime hold epoch milliseconds as strings and dayTotal holds the inclusive
     * day count, all written by setShowDate. classesId comes from the intent.
     */
    private String startTime, endTime, classesId, dayTotal;
    private TextView btn_confirm;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Ranges of every other term of the class, handed to the calendar as invalid scopes.
     */
    private List<DateScopeBean> list_invalid_scope = new ArrayList<>();
    /**
     * Extra scope taken from the class bean only in edit mode. It is reset to null when either of
     * its ends is zero.
     */
    private DateScopeBean scopeBean;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "创建学期";
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_confirm = findViewById(R.id.btn_confirm);
        calendarVertical = findViewById(com.wellalio.education.R.id.calendarVertical);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        calendarVertical.setOnCalendarRangeChooseListener(new OnCalendarRangeChooseListener() {
            @Override
            public void onRangeDate(Date startDate, Date endDate) {
                setShowDate(startDate, endDate);
                notifyButton();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentTerm chooses the request: edit targets the existing term id, while create
                // uses the class id.
                if (currentTerm != null)
                    edit();
                else
                    create();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        classesId = getIntent().getStringExtra("classesId");
        long timestamp = getIntent().getLongExtra("timestamp", 0);
        ScheduleClassesListBean classesBean = (ScheduleClassesListBean) getIntent().getSerializableExtra("classesBean");

        // Both requests need a class id. Without it an error toast is shown and the screen closes
        // before any calendar setup.
        if (TextUtils.isEmpty(classesId)) {
            ToastUtil.show(com.wellalio.education.R.string.tips_error);
            baseFinish();
            return;
        }

        if (classesBean != null) {
            /*当前学期*/
            currentTerm = classesBean.getCurrentTerm(timestamp);
            /*无效学期*/
            for (SemesterBean bean : classesBean.getTerms()) {
                if (bean == null)
                    continue;
                // This identity check keeps the term being edited out of the invalid list, so its
                // own range stays selectable.
                if (bean == currentTerm)
                    continue;
                DateScopeBean dateScopeBean = new DateScopeBean();
                // Term bounds are stored as strings and are parsed here as long millisecond
                // values.
                dateScopeBean.setStartTime(Long.parseLong(bean.getStartTime()));
                dateScopeBean.setEndTime(Long.parseLong(bean.getEndTime()));
                list_invalid_scope.add(dateScopeBean);
            }
        }

        // startTime and endTime are still unset at this point, so the confirm button starts dimmed
        // and unclickable.
        notifyButton();

        if (currentTerm != null) {
            /*在已有学期中*/
            setToolTitle("修改学期");
            scopeBean = classesBean.getScopeBean();
            if (scopeBean.getStartTime() == 0 || scopeBean.getEndTime() == 0)
                scopeBean = null;
            // Any exception from the conversion is only printed, which leaves the calendar without
            // a preselected range and the date labels unset.
            try {
                Date startTime = new Date(DateUtils.getTimeStart(currentTerm.getStartTime()));
                Date endTime = new Date(DateUtils.getTimeStart(currentTerm.getEndTime()));
                //选中现有范围
                calendarVertical.setSelectSection(startTime, endTime, list_invalid_scope, scopeBean);
                setShowDate(startTime, endTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Create mode: no range is preselected, and scopeBean is still null because only the
            // edit branch assigns it.
            calendarVertical.setSelectSection(null, null, list_invalid_scope, scopeBean);
        }
    }

    private void notifyButton() {
        // Both bounds must be present. The alpha of 0.3 shows the button as disabled, while
        // setClickable stops taps.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            btn_confirm.setAlpha(0.3f);
            btn_confirm.setClickable(false);
        } else {
            btn_confirm.setAlpha(1f);
            btn_confirm.setClickable(true);
        }
    }

    private void setTime(@IdRes int viewId, String preString, String dateString) {
        // %1s and %2s set minimum widths, not positions, and the four-character label and
        // ten-character date already exceed them, so the text is the label, a newline, then the
        // date. Example: label length 4 and date length 10 give span 0 to 4 for the label in grey
        // at 12sp, and span 4 to 15, covering the newline and the date, in darker grey at 16sp.
        SpannableString spannableString = new SpannableString(String.format("%1s\n%2s", preString, dateString));
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, preString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), preString.length(), preString.length() + dateString.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(12), false), 0, preString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtil.sp2px(16), false), preString.length(), preString.length() + dateString.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(viewId)).setText(spannableString);
    }

    @Override
    protected int getContentViewId() {
        return com.wellalio.education.R.layout.activity_semester_create;
    }

    private void edit() {
        showLoading();
        // Edit sends the stored term id with the new bounds. dayTotal is not part of this request.
        ScheduleApi.semesterEdit(currentTerm.get_id(), startTime, endTime, new HttpListener() {
            @Override
            public void HttpSucceed(String tag, Headers headers, Object response) {
                dismissLoading();
                ToastUtil.show("学期修改成功");
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard instance forward and closes
                // the activities above it, so the dashboard refetches in onResume. This screen
                // also finishes itself.
                ARouter.getInstance().build("/App/Schedule/ScheduleManage").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(getContext());
                baseFinish();
            }

            @Override
            public void HttpFail(String tag, String msg) {
                // On failure only the loading state is hidden. The screen stays open with the
                // chosen range, so confirm can be pressed again.
                dismissLoading();
            }
        });
    }

    private void create() {
        showLoading();
        // Create sends the class id, both bounds and the day count.
        ScheduleApi.semesterCreate(classesId, startTime, endTime, dayTotal, new HttpListener() {
            @Override
            public void HttpSucceed(String tag, Headers headers, Object response) {
                dismissLoading();
                ToastUtil.show("学期创建成功");
                ARouter.getInstance().build("/App/Schedule/ScheduleManage").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(getContext());
                baseFinish();
            }

            @Override
            public void HttpFail(String tag, String msg) {
                dismissLoading();
            }
        });
    }

    private void setShowDate(Date startTime, Date endTime) {
        // The millisecond difference is divided as a long by the milliseconds in one day, which
        // truncates, and then 1 is added so both end days count. Example: bounds at midnight on
        // day 1 and day 3 give 172,800,000 / 86,400,000 = 2, plus 1 = 3 days.
        double day = ((endTime.getTime() - startTime.getTime()) / (1000 * 60 * 60 * 24)) + 1;
        dayTotal = String.valueOf((int) Math.ceil(day));
        setText(com.wellalio.education.R.id.tv_time, String.format("共计\n%d天", (int) Math.ceil(day)));
        // The bounds are kept as millisecond strings because both request methods take strings.
        // notifyButton checks them to enable confirm.
        this.endTime = String.valueOf(endTime.getTime());
        this.startTime = String.valueOf(startTime.getTime());
        setTime(com.wellalio.education.R.id.tv_end, "结束时间", sdf.format(endTime));
        setTime(com.wellalio.education.R.id.tv_start, "开始时间", sdf.format(startTime));
    }
}
