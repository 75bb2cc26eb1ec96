/*
 * Calendar picker that returns either a single start time or a start and end range to its caller
 * with RESULT_OK, both as millisecond strings. loadData reads the initial dates, invalid and valid
 * scopes, single-day flag and term and class ids from the intent and configures the calendar,
 * using the views that initView found. When a class id is given, per-day dot counts are fetched
 * for the current, previous and next months and for each month the calendar reports, and they are
 * cached in dotMap by "yyyy-MM". When a term id is given, confirming first asks the server how
 * many scheduled term courses the change would remove and asks the user before returning.
 */
package com.wellalio.education.ui;

import android.app.Activity;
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

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.DotResp;
import com.wellalio.education.bean.resp.TermEditCheckResp;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.dialog.DialogTips;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.uitls.WeekUtils;
import com.obnotia.support.engine.retrofit.ResponseListener;
import com.maning.calendarlibrary.MNCalendarVertical;
import com.maning.calendarlibrary.listeners.OnCalendarRangeChooseListener;
import com.maning.calendarlibrary.model.DateScopeBean;
import com.maning.calendarlibrary.model.MNCalendarEventModel;
import com.xuebei.system.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 选择时间
 */
public class SelectDateActivity extends BaseActivity {


    private View infoHeadLay;
    private MNCalendarVertical calendarVertical;
    /**
     * Formats the start and end labels only; the returned values are raw milliseconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private String dayTotal;
    private TextView btn_confirm;
    /**
     * In single-day mode the confirm button and header are hidden, and picking a day returns at
     * once.
     */
    private boolean singleDay;//单选
    /**
     * Handed to the calendar unchanged in loadData.
     */
    private DateScopeBean validScopeBean;//有效范围
    private String termId;
    private String classId;

    /**
     * Skips months already in dotMap and all requests when classId is empty. Each returned month's
     * list is indexed by day, and every index with a positive count becomes an event on that
     * month's day. A month's events are added only if the month is still uncached when its
     * response arrives, so two requests for the same month started together send twice but add
     * events once.
     */
    private void getBluedot(String month){

        if (!dotMap.containsKey(month) && !TextUtils.isEmpty(classId)){

            RetrofitHelper.sendRequest(schoolService.classBlueDot(classId, month), new ResponseListener<DataResp<List<DotResp>>>() {
                @Override
                public void onSuccess(DataResp<List<DotResp>> result) {
                    for (DotResp dotResp: result.getData()){

                        if (!dotMap.containsKey(dotResp.getMonth())){
                            dotMap.put(dotResp.getMonth(), dotResp.getDot());

                            List<Integer> dot =   dotResp.getDot();
                            ArrayList<MNCalendarEventModel> mnCalendarEventModels = new ArrayList<>();
                            for (int i = 0; i < dot.size(); i++) {
                                if(dot.get(i) > 0) {

                                    Date date = TimeUtils.string2Date(dotResp.getMonth() + "-" + WeekUtils.formateTimeNumber(i) + " 23:59:59", "yyyy-MM-dd");
                                    MNCalendarEventModel mnCalendarEventModel = new MNCalendarEventModel();
                                    mnCalendarEventModel.setEventDate(date);
                                    mnCalendarEventModels.add(mnCalendarEventModel);
                                }
                            }
                            // Events are added one month at a time, after the loop over that
                            // month's counts.
                            calendarVertical.addEventDatas(mnCalendarEventModels);
                        }
                    }
                }

                @Override
                public void onFail(String innerCode, String detailsMsg) {

                }
            });
        }

    }


    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "日期选择";
        return config;
    }


    @Override
    protected int getContentViewId() {
        return com.wellalio.education.R.layout.activity_time_select;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_confirm = findViewById(R.id.btn_confirm);
        calendarVertical = findViewById(com.wellalio.education.R.id.calendarVertical);
        infoHeadLay = findViewById(com.wellalio.education.R.id.infoHeadLay);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

        // Each month the calendar reports is converted to "yyyy-MM" for the dot fetch; getBluedot
        // drops repeats.
        calendarVertical.setOnCurrentCalendarListener(new MNCalendarVertical.OnCurrentCalendarListener() {
            @Override
            public void onCurrentCalendar(Calendar calendar) {

                if(calendar != null) {
                    getBluedot(DateUtils.getRuleTime(calendar.getTimeInMillis(), "yyyy-MM"));
                }
            }
        });
        calendarVertical.setOnCalendarRangeChooseListener(new OnCalendarRangeChooseListener() {
            @Override
            public void onRangeDate(Date startDate, Date endDate) {

                // startTime always changes, but endTime and the labels change only in range mode.
                startTime = String.valueOf(startDate.getTime());

                if (!singleDay) {
                    setShowDate(startDate, endDate);
                    SelectDateActivity.this.endTime = String.valueOf(endDate.getTime());
                }
                notifyButton();

                // Single-day mode returns only startTime, right on selection.
                if (singleDay) {
                    Intent intent = new Intent();
                    intent.putExtra("startTime", startTime);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a term id the range is checked with the server first; otherwise the result
                // is returned directly.
                if (!TextUtils.isEmpty(termId)) {
                    termEditCheck();
                } else {
                    onSelectData();
                }
            }
        });
    }




    /**
     * Converts both stored millisecond strings to "yyyy-MM-dd HH:mm:ss" for the request. A
     * non-zero restTermCourseNum opens a dialog showing that count, and only its confirm button
     * continues to onSelectData; zero continues at once. On failure the server's message is shown
     * and the screen stays open.
     */
    private void termEditCheck(){

        long startTimeLongValue = Long.valueOf(startTime);
        long endTimeLongValue = Long.valueOf(endTime);
        String startStr = DateUtils.getRuleTime(startTimeLongValue, "yyyy-MM-dd HH:mm:ss");
        String endStr = DateUtils.getRuleTime(endTimeLongValue, "yyyy-MM-dd HH:mm:ss");
        RetrofitHelper.sendRequest(schoolService.termEditCheck(termId, startStr, endStr), new ResponseListener<DataResp<TermEditCheckResp>>() {
            @Override
            public void onSuccess(DataResp<TermEditCheckResp> result) {

                int restTermCourseNum = result.getData().getRestTermCourseNum();
                if (restTermCourseNum != 0) {

                    new DialogTips(getContext(), String.format("修改学期将删除%d节已排学期课程,确定需要修改吗？", restTermCourseNum), com.wellalio.education.R.mipmap.wait, "确定", "取消", new DialogTips.OnBtnClickListener() {
                        @Override
                        public void onBtnClick() {
                            onSelectData();
                        }
                    }).show();
                } else {
                    onSelectData();
                }
            }

            @Override
            public void onFail(String innerCode, String detailsMsg) {
                ToastUtil.show(detailsMsg);
            }
        });
    }
    /**
     * Milliseconds as strings, null until the user picks; the incoming "startTime" and "endTime"
     * extras are longs and only set the calendar's dates, not these fields.
     */
    private String startTime;
    private String endTime;

    /**
     * The caller gets strings rather than longs; endTime is added only in range mode.
     */
    private void onSelectData() {
        Intent intent = new Intent();
        intent.putExtra("startTime", startTime);
        if (!singleDay)
            intent.putExtra("endTime", endTime);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Keyed by "yyyy-MM"; filled only by successful responses.
     */
    private HashMap<String,List<Integer>> dotMap = new HashMap<>();

    @Override
    protected void loadData(Bundle savedInstanceState) {

        termId = getIntent().getStringExtra("termId");
        classId = getIntent().getStringExtra("classId");

        singleDay = getIntent().getBooleanExtra("singleDay", false);//默认不做单选处理
        isSelectOld = getIntent().getBooleanExtra("isSelectOld", false);//默认不包含以前日期。

        // A "timestamp" extra sets the initial start, and a non-zero "startTime" extra below
        // overrides it.
        long timestamp = getIntent().getLongExtra("timestamp", 0);
        ArrayList<DateScopeBean> invalid_scopes = (ArrayList<DateScopeBean>) getIntent().getSerializableExtra("invalid_scope");

        if (invalid_scopes != null) {
            // The scopes are copied into the list that the calendar receives.
            invalid_scope_list.addAll(invalid_scopes);
        }
        validScopeBean = (DateScopeBean) getIntent().getSerializableExtra("validScopeBean");


        if (0 != timestamp) {
            startDate = TimeUtils.millis2Date(timestamp);
        }

        long startTimeLong = getIntent().getLongExtra("startTime", 0);
        long endTimeLong = getIntent().getLongExtra("endTime", 0);


        if (0 != startTimeLong) startDate = TimeUtils.millis2Date(startTimeLong);
        if (0 != endTimeLong) endDate = TimeUtils.millis2Date(endTimeLong);


        calendarVertical.setSingleDay(singleDay);
        calendarVertical.setSelectOld(isSelectOld);

        btn_confirm.setVisibility(singleDay ? View.GONE : View.VISIBLE);
        // startTime is still null here, so the button starts dimmed even when a range was passed
        // in.
        notifyButton();
        calendarVertical.setSelectSection(startDate, endDate, invalid_scope_list, validScopeBean);
        calendarVertical.setStartDate(startDate);
        // Does nothing unless both start and end dates were supplied.
        setShowDate(startDate, endDate);
        if (singleDay) {
            infoHeadLay.setVisibility(View.GONE);
        }

        // After 150 ms on the calendar's queue, months M, M-1 and M+1 are fetched; Calendar.add
        // rolls the year, so from January the previous month is December of the prior year.
        if(!TextUtils.isEmpty(classId)) {
           SelectDateActivity activity = this;
            calendarVertical.postDelayed(() -> {

                Calendar now = Calendar.getInstance();
                Calendar calendar = Calendar.getInstance();
                Calendar calendar1 = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -1);
                calendar1.add(Calendar.MONTH, 1);
                activity.getBluedot(DateUtils.getRuleTime(now.getTimeInMillis(), "yyyy-MM"));
                activity.getBluedot(DateUtils.getRuleTime(calendar.getTimeInMillis(), "yyyy-MM"));
                activity.getBluedot(DateUtils.getRuleTime(calendar1.getTimeInMillis(), "yyyy-MM"));

            },150);
        }
    }

    private void notifyButton() {

        // Single-day mode needs only startTime, range mode needs both; until then the button is
        // drawn at 0.3 alpha and made unclickable.
        if (singleDay) {
            if (TextUtils.isEmpty(startTime)) {
                btn_confirm.setAlpha(0.3f);
                btn_confirm.setClickable(false);
            } else {
                btn_confirm.setAlpha(1);
                btn_confirm.setClickable(true);
            }
            return;
        }
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(this.endTime)) {
            btn_confirm.setAlpha(0.3f);
            btn_confirm.setClickable(false);
        } else {
            btn_confirm.setAlpha(1);
            btn_confirm.setClickable(true);
        }


    }


    /**
     * Builds a two-line label: the caption at 12sp in lighter grey, then the date at 16sp in
     * darker grey. For a 4-character caption and a "yyyy-MM-dd" date the text is 15 characters,
     * and the second spans cover 4 to 15, the newline plus the date; "%1s" and "%2s" are only
     * minimum widths and do not pad these strings.
     */
    private void setTime(int viewId, String startSpan, String timefromat) {

        SpannableString msp = new SpannableString(String.format("%1s\n%2s", startSpan, timefromat));

        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#666666"));
        msp.setSpan(span1, 0, startSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 第二行从换行符开始，长度需要加 1
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#333333"));
        msp.setSpan(span2, startSpan.length(), startSpan.length() + timefromat.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(ScreenUtil.sp2px(12), false);
        msp.setSpan(absoluteSizeSpan, 0, startSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(ScreenUtil.sp2px(16), false);
        msp.setSpan(absoluteSizeSpan2, startSpan.length(), startSpan.length() + timefromat.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) findViewById(viewId)).setText(msp);

    }

    private Date startDate = null, endDate = null;
    private boolean isSelectOld;
    private ArrayList<DateScopeBean> invalid_scope_list = new ArrayList<>();

    /**
     * The day count is the millisecond difference divided by 86,400,000 using whole-number
     * division, plus one for an inclusive total: the same moment gives 1, and three days apart at
     * the same time of day gives 259,200,000 / 86,400,000 = 3, shown as 4.
     */
    private void setShowDate(Date startDate, Date endDate) {

        if (startDate == null || endDate == null) return;
        long days = (endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24);
        dayTotal = String.valueOf((int) Math.ceil(days + 1));

        setText(com.wellalio.education.R.id.tv_time, String.format("共计\n%d天", ((int) (Math.ceil(days + 1)))));

        setTime(com.wellalio.education.R.id.tv_end, "结束时间", sdf.format(endDate));
        setTime(com.wellalio.education.R.id.tv_start, "开始时间", sdf.format(startDate));

    }


}
