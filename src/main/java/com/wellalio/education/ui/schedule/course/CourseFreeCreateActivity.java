/*
 * Builds a form for scheduling a repeating run of free courses for one class: start date, class
 * time, room, teachers, an end rule (end date or course count), a repeat rule (chosen weekdays or
 * a fixed period) and the course hours each lesson consumes. Each picker hands its result back
 * through onActivityResult request codes 100–103, through onNewIntent for teachers, or through a
 * dialog callback; each stores the value in a field, updates its row and calls courseconflict.
 * courseconflict sends a server conflict check only once every required field is set, and tags
 * each request with a sequence number so late replies are dropped. noticeConflict turns the reply
 * into highlighted rows and three conflict flags. Saving repeats the required-field checks,
 * requires a finished conflict check, stops on room, class or unmatched conflicts, asks for
 * confirmation when only teachers clash, and then submitAction posts the course and closes with
 * RESULT_OK.
 */
package com.wellalio.education.ui.schedule.course;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.R;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.CourseRequestParam;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.bean.req.ConfictCheckParams;
import com.wellalio.education.bean.req.CreateFreeCourseReq;
import com.wellalio.education.bean.resp.CourseConflictBean;
import com.wellalio.education.bean.resp.CourseConflictData;
import com.wellalio.education.bean.resp.CourseCountDataResp;
import com.wellalio.education.bean.resp.CourseNumDataResp;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.listener.OnListBackListener;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.SelectDateActivity;
import com.wellalio.education.ui.dialog.DialogMenu;
import com.wellalio.education.ui.dialog.DialogSelectWeekday;
import com.wellalio.education.ui.dialog.DialogWheel;
import com.wellalio.education.ui.schedule.CourseRoom;
import com.wellalio.education.ui.schedule.TimeSelectActivity;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.uitls.TextUtils;
import com.wellalio.education.view.CircleImageView;
import com.wellalio.education.view.KeyValueView;
import com.wellalio.education.widget.DeleteClassWeekDialog;
import com.obnotia.support.engine.retrofit.ResponseListener;

import ding.love.yun.support_uilib.adapter.BaseListAdapter;
import ding.love.yun.support_uilib.widget.ScrollGirdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that is also the single click listener for every tappable row, the toolbar save text
 * and the seven weekday toggles; onClick routes each by view id.
 */
public class CourseFreeCreateActivity extends BaseActivity implements View.OnClickListener {
    protected KeyValueView courseStart;
    /**
     * Class start and end times as returned by TimeSelectActivity; ":00" is appended when they are
     * sent, so they are expected without seconds, e.g. "09:00".
     */
    protected String startTime;
    protected String endTime;
    protected TextView btn_right;
    protected TextView classNameAndType;
    protected ImageView ivPreIcon;

    /**
     * Class the course is created for, read from the "leftElementBean" intent extra; its class id
     * goes into both the conflict check and the create request, so it must be present before
     * either runs.
     */
    protected LeftElementBean leftElementBean;
    protected TextView coureremain;
    protected BaseAdapter adapter;
    /**
     * Start date in epoch milliseconds; 0 means no date has been picked yet, and both
     * courseconflict and the save button treat 0 as missing.
     */
    protected long startDateTimeL;

    @Override
    public boolean enterPictureInPictureMode(@NonNull PictureInPictureParams params) {
        return super.enterPictureInPictureMode(params);
    }

    protected KeyValueView endWay;
    /**
     * Course count chosen on the 1–98 wheel, kept as the chosen string (e.g. "12"); sent as
     * courseHours when endType is "courseHour" and used as the wheel's initial value when it
     * reopens.
     */
    protected String lastEndWaySelect;

    /**
     * Toggles for day1..day7 in layout order; the list index is the 0-based weekday, and requests
     * send index + 1, so day1 becomes 1 and day7 becomes 7.
     */
    ArrayList<CheckedTextView> checkedTextViews = new ArrayList<>();
    /**
     * End rule: "dateTime" (end on endDateTimeL) or "courseHour" (stop after lastEndWaySelect
     * courses); null until one is chosen.
     */
    protected String endType;
    /**
     * End date in epoch milliseconds, filled by request code 103; only read when endType is
     * "dateTime".
     */
    protected long endDateTimeL;
    protected String classTypeId;
    protected KeyValueView repeatType;
    /**
     * Repeat rule: "weekDay" (the checked toggles) or "period" (every lastRepeateTypeSelect days);
     * null until chosen, which blocks both the conflict check and saving.
     */
    protected String repeatTypeString;
    protected KeyValueView applyTime;
    protected KeyValueView courseTime;
    protected KeyValueView courseRoom;
    /**
     * Period value chosen on the 1–9 wheel, kept as a string and sent as repeatPeriod.
     */
    protected String lastRepeateTypeSelect;
    protected TextView selectTeacher;
    protected ScrollGirdView teachers;
    /**
     * Teachers currently assigned; this same list backs the teacher grid adapter, so it is changed
     * in place and followed by notifyDataSetChanged rather than replaced.
     */
    protected ArrayList<TeacherListBean> allSelectTeacherList = new ArrayList<>();
    protected ScheduleRoomListBean scheduleRoomListBean;
    View exceptionCourse;
    /**
     * Flattened conflicts from the latest accepted conflict reply; it is cleared and refilled on
     * each reply and passed whole to ConflictCourseActivity.
     */
    protected ArrayList<CourseConflictBean> courseConflictBeans = new ArrayList<>();
    protected View endTypeInfoLay;
    protected KeyValueView endTypeInfo;
    protected View repeatInfoLay_period;
    protected View repeatInfoLay_weekDays;
    protected KeyValueView repeatInfo;
    private KeyValueView keyValueConsumptionHours;

    /**
     * Wheel entries "0课时" to "10课时", filled in loadData and shown when the consumption-hours row
     * is tapped.
     */
    private List<String> consumptionHoursList = new ArrayList<>();  //消耗课时列表
    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig("添加课程").rightText("保存");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        classNameAndType = findViewById(R.id.classNameAndType);
        coureremain = (TextView) findViewById(R.id.coureremain);
        applyTime = (KeyValueView) findViewById(R.id.applyTime);
        courseStart = (KeyValueView) findViewById(R.id.courseStart);
        endWay = (KeyValueView) findViewById(R.id.endWay);
        repeatType = (KeyValueView) findViewById(R.id.repeatType);
        selectTeacher = findViewById(R.id.selectTeacher);
        teachers = findViewById(R.id.teachers);
        courseRoom = (KeyValueView) findViewById(R.id.courseRoom);
        courseTime = (KeyValueView) findViewById(R.id.courseTime);

        ivPreIcon = (ImageView) findViewById(R.id.ivPreIcon);

        // Order matters: the index of each toggle in this list is the weekday number minus one
        // used by the weekday dialog and by both requests.
        checkedTextViews.add(findViewById(R.id.day1));
        checkedTextViews.add(findViewById(R.id.day2));
        checkedTextViews.add(findViewById(R.id.day3));
        checkedTextViews.add(findViewById(R.id.day4));
        checkedTextViews.add(findViewById(R.id.day5));
        checkedTextViews.add(findViewById(R.id.day6));
        checkedTextViews.add(findViewById(R.id.day7));

        exceptionCourse = findViewById(R.id.exceptionCourse);
        endTypeInfoLay = findViewById(R.id.endTypeInfoLay);
        repeatInfoLay_period = findViewById(R.id.repeatInfoLay_period);
        repeatInfoLay_weekDays = findViewById(R.id.repeatInfoLay_weekDays);
        repeatInfo = (KeyValueView) findViewById(R.id.repeatInfo);
        endTypeInfo = (KeyValueView) findViewById(R.id.endTypeInfo);
        keyValueConsumptionHours = findViewById(R.id.consumption_hours);
    }

    /**
     * The teacher picker is opened with startActivity rather than for a result, so the edited
     * teacher list comes back as a "selectTeacherList" extra on a new intent delivered to this
     * existing activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ArrayList<TeacherListBean> selectTeacherList = (ArrayList<TeacherListBean>) intent.getSerializableExtra("selectTeacherList");
        // Replaces the selection completely, so a missing or empty extra clears every teacher and
        // hides the grid instead of keeping the old choice.
        allSelectTeacherList.clear();
        if (selectTeacherList != null && !selectTeacherList.isEmpty()) {
            allSelectTeacherList.addAll(selectTeacherList);
            teachers.setVisibility(View.VISIBLE);
            selectTeacher.setText("添加/编辑");
        } else {
            teachers.setVisibility(View.GONE);
            selectTeacher.setText("");
        }
        // The adapter is built in viewLoaded, so this path relies on the screen having been set
        // up; after the refresh a new conflict check runs because the teacher set changed.
        adapter.notifyDataSetChanged();
        courseconflict();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The date picker returns epoch milliseconds as a string under "startTime";
            // Long.valueOf throws if that string is missing or not numeric.
            startDateTimeL = Long.valueOf(data.getStringExtra("startTime"));
            SimpleDateFormat t = new SimpleDateFormat("yyyy.MM.dd");
            String startTime = TimeUtils.date2String(TimeUtils.millis2Date(startDateTimeL), t);
            // TimeUtils gives the weekday as "星期X"; replacing the prefix gives the shorter "周X",
            // so the row reads "yyyy.MM.dd(周X)".
            String zuoTemp = TimeUtils.getChineseWeek(TimeUtils.millis2Date(startDateTimeL));
            String zhouMinus = zuoTemp.replace("星期", "周");
            startTime += "(" + zhouMinus + ")";
            courseStart.setValue(startTime);

            courseconflict();
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            // The chosen room object is kept whole because its _id is sent later in the conflict
            // check and create request, while only its name is shown.
            scheduleRoomListBean = (ScheduleRoomListBean) data.getSerializableExtra("room");
            courseRoom.setValue(scheduleRoomListBean.getName());
            courseconflict();
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            // Assigns the fields, unlike the date branch above, which formats into a local string
            // that shadows the startTime field.
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            // Duration in minutes, defaulting to 5 when the extra is absent; for "09:00", "10:30"
            // and 90 the row reads "09:00~10:30(90分钟)".
            int dution = data.getIntExtra("dution", 5);
            courseTime.setValue(String.format("%s~%s(%d分钟)", startTime, endTime, dution));
            courseconflict();
        } else if (requestCode == 103 && resultCode == RESULT_OK) {
            // Picking an end date also switches the end rule to "dateTime", replacing a
            // course-count rule chosen earlier.
            endType = "dateTime";
            // The same date picker is reused, so the end date also arrives under the "startTime"
            // key.
            endDateTimeL = Long.valueOf(data.getStringExtra("startTime"));
            SimpleDateFormat t = new SimpleDateFormat("yyyy.MM.dd");
            String endTimeStr = TimeUtils.date2String(TimeUtils.millis2Date(endDateTimeL), t);
            String zuoTemp = TimeUtils.getChineseWeek(TimeUtils.millis2Date(endDateTimeL));
            String zhouMinus = zuoTemp.replace("星期", "周");
            endTimeStr += "(" + zhouMinus + ")";
            endTypeInfoLay.setVisibility(View.VISIBLE);
            endTypeInfo.setValue(endTimeStr);
            endWay.setValue("结束日期");
            endTypeInfo.setKey("结束日期");
            courseconflict();

        }
    }

    /**
     * Filters the current conflicts by their conflict type string with an exact, case-sensitive
     * match; returns an empty list when nothing matches, never null.
     */
    private ArrayList<CourseConflictBean> getCourseConflictsByType(String conflict) {
        ArrayList<CourseConflictBean> datas = new ArrayList<>();
        for (CourseConflictBean courseConflictBean : courseConflictBeans) {
            if (conflict.equals(courseConflictBean.getConflict())) {
                datas.add(courseConflictBean);
            }
        }
        return datas;
    }

    /**
     * Fetches how many free courses the class still has and shows "还有 N 节自由课程" with the number
     * passed through TextUtils.highlightNumber in the theme color; on failure the text is left as
     * it was.
     */
    protected void getCourseCount(String classId) {
        RetrofitHelper.sendRequest(schoolService.courseCount("free", classId, null),
                new ResponseListener<DataResp<CourseCountDataResp>>() {
                    @Override
                    public void onSuccess(DataResp<CourseCountDataResp> response) {
                        String format = String.format("还有 %d 节自由课程", response.getData().getRestCourseNum());
                        coureremain.setText(TextUtils.highlightNumber(getContext(), format, getResources().getColor(R.color.colorTheme)));
                    }

                    @Override
                    public void onFail(String errorInfo, String failInfo) {
                    }
                });
    }

    /**
     * Each tap flips one weekday, restyles it and reruns the conflict check, because the weekDays
     * list in the request comes straight from these checked states.
     */
    void toggleDaySelect(CheckedTextView textView) {
        textView.setChecked(!textView.isChecked());
        setDaySelect(textView);
        courseconflict();
    }

    /**
     * Checked days get white text and unchecked days a fixed gray; the weekday dialog branch uses
     * the same unchecked color when it resets all toggles.
     */
    void setDaySelect(CheckedTextView textView) {
        textView.setTextColor(textView.isChecked() ? getResources().getColor(R.color.white) : Color.parseColor("#ff475363"));
    }

    /**
     * True only after a conflict reply for the current inputs has been applied; courseconflict
     * resets it at its start, so any edit blocks saving until a new check comes back.
     */
    boolean isConflictChecked = false;
    boolean isTeacherConflict = false;   //老师冲突
    boolean isClassConflict = false;    //班级冲突
    boolean isClassroomConflict = false;   //教室冲突
    /**
     * Incremented on every courseconflict call, including calls that return early, so a reply
     * started before the latest call fails the match in its callback and is ignored.
     */
    private int conflictRequestSeq = 0;

    /**
     * Rebuilds the three conflict flags from courseConflictBeans: "time" conflicts mark the class
     * time row and set isClassConflict, "classRoom" marks the room row and sets
     * isClassroomConflict, and "teacher" conflicts are matched per teacher. The flags are cleared
     * first so a conflict fixed since the last check no longer counts.
     */
    protected void noticeConflict() {
        isTeacherConflict = false;
        isClassroomConflict = false;
        isClassConflict = false;
        // The banner that opens ConflictCourseActivity shows whenever the list is non-empty,
        // including conflicts of a type none of the three filters match.
        exceptionCourse.setVisibility(!courseConflictBeans.isEmpty() ? View.VISIBLE : View.GONE);
        ArrayList<CourseConflictBean> classConflictBean = getCourseConflictsByType("time");
        if (classConflictBean != null && !classConflictBean.isEmpty()) {
            courseTime.setValueTextColor(getResources().getColor(R.color.color_FE6B61));
            isClassConflict = true;
        } else {
            courseTime.setValueTextColor(getResources().getColor(R.color.black));
        }

        ArrayList<CourseConflictBean> classRoomBeans = getCourseConflictsByType("classRoom");
        if (classRoomBeans != null && !classRoomBeans.isEmpty()) {
            isClassroomConflict = true;
            courseRoom.setValueTextColor(getResources().getColor(R.color.color_FE6B61));
        } else {
            courseRoom.setValueTextColor(getResources().getColor(R.color.black));
        }

        // Each teacher's conflict mark is reset before ConflictsUtils decides it, so the grid's
        // highlighting reflects only the latest reply; one matching teacher is enough to set
        // isTeacherConflict.
        ArrayList<CourseConflictBean> teacherListBeans = getCourseConflictsByType("teacher");
        for (TeacherListBean allTeacherListBean : allSelectTeacherList) {
            allTeacherListBean.setConflict(false);
            if (ConflictsUtils.isConflictTeacher(allTeacherListBean, teacherListBeans)) {
                allTeacherListBean.setConflict(true);
                isTeacherConflict = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends a conflict check for the current inputs once they are complete. It returns silently
     * while the start date, end rule, repeat rule, teachers, room or either class time is missing,
     * and also when the weekday rule has no day checked, leaving isConflictChecked false.
     */
    protected void courseconflict() {
        isConflictChecked = false;
        // Taken before the early returns, so even an incomplete edit makes any reply still in
        // flight stale.
        final int requestSeq = ++conflictRequestSeq;
        if (startDateTimeL == 0) {
            return;
        }
        if (android.text.TextUtils.isEmpty(endType)) {
            return;
        }

        if (android.text.TextUtils.isEmpty(repeatTypeString)) {
            return;
        }

        if (allSelectTeacherList.isEmpty()) {
            return;
        }

        if (scheduleRoomListBean == null) {
            return;
        }

        if (!android.text.TextUtils.isEmpty(startTime) && !android.text.TextUtils.isEmpty(endTime)) {
        } else {
            return;
        }

        if (android.text.TextUtils.isEmpty(endType)) {
            return;
        }

        if (android.text.TextUtils.isEmpty(repeatTypeString)) {
            return;
        }
        // The request mirrors the create request: class, room, dates formatted "yyyy-MM-dd", times
        // with ":00" added, all teacher ids, the end rule and the repeat rule.
        ConfictCheckParams confictCheckParams = new ConfictCheckParams();
        confictCheckParams.type = "freeCourse";
        confictCheckParams.classId = leftElementBean.getClassId();
        confictCheckParams.classRoom = scheduleRoomListBean.get_id();
        confictCheckParams.startDate = TimeUtils.millis2String(startDateTimeL, "yyyy-MM-dd");
        // For example a start time of "09:00" is sent as "09:00:00".
        confictCheckParams.startTime = startTime + ":00";
        confictCheckParams.endTime = endTime + ":00";

        for (TeacherListBean allSelectTeacherListBean : allSelectTeacherList) {
            confictCheckParams.teachers.add(allSelectTeacherListBean.get_id());
        }
        // Only the field matching the chosen end rule is filled: endDate for "dateTime",
        // courseHours for "courseHour".
        if ("dateTime".equals(endType)) {
            confictCheckParams.endType = "dateTime";
            confictCheckParams.endDate = TimeUtils.millis2String(endDateTimeL, "yyyy-MM-dd");
        } else if ("courseHour".equals(endType)) {
            confictCheckParams.endType = "courseHour";
            confictCheckParams.courseHours = lastEndWaySelect;
        }

        if ("weekDay".equals(repeatTypeString)) {
            confictCheckParams.repeatType = "weekDay";
            // Turns the checked toggles into 1-based weekday numbers; with day1 and day3 checked
            // weekDays becomes [1, 3].
            for (int i = 0; i < checkedTextViews.size(); i++) {
                CheckedTextView checkedTextView = checkedTextViews.get(i);
                if (checkedTextView.isChecked()) {
                    confictCheckParams.weekDays.add(new Integer(i + 1));
                }
            }
            // With no weekday checked there is nothing to check, so no request is sent and saving
            // stays blocked.
            if (confictCheckParams.weekDays.isEmpty()) {
                return;
            }
            confictCheckParams.repeatPeriod = null;

        } else if ("period".equals(repeatTypeString)) {
            confictCheckParams.weekDays = null;
            confictCheckParams.repeatType = "period";
            confictCheckParams.weekDays = null;
            confictCheckParams.repeatPeriod = lastRepeateTypeSelect;
        }
        // days is set to null, so the request carries no days field for either repeat rule.
        confictCheckParams.days = null;

        SchoolService schoolService = RetrofitHelper.createService(SchoolService.class);
        // The weekday rule and the period rule call different endpoints whose replies differ in
        // shape: the weekday reply is a list of groups, each holding its own conflict list, while
        // the period reply is already a flat conflict list.
        if ("weekDay".equals(repeatTypeString)) {
            RetrofitHelper.sendRequest(schoolService.courseconflict(confictCheckParams), new ResponseListener<DataResp<List<CourseConflictData>>>() {
                @Override
                public void onSuccess(DataResp<List<CourseConflictData>> response) {
                    // Drops the reply if a newer check has started since, so an older answer
                    // cannot overwrite flags for inputs that have changed.
                    if (requestSeq != conflictRequestSeq) {
                        return;
                    }
                    courseConflictBeans.clear();
                    // Flattens every group's conflict list into courseConflictBeans; groups whose
                    // conflict list is null add nothing.
                    for (CourseConflictData courseConflictData : response.getData()) {
                        if (courseConflictData.getConflict() != null && !response.getData().isEmpty()) {
                            courseConflictBeans.addAll(courseConflictData.getConflict());
                        }
                    }
                    // isConflictChecked is set only after the flags are rebuilt, so saving never
                    // sees a finished check with old flags.
                    noticeConflict();
                    isConflictChecked = true;
                }

                @Override
                public void onFail(String errorInfo, String failInfo) {
                    if (requestSeq == conflictRequestSeq) {
                        ToastUtil.show(failInfo);
                    }
                }
            });
        } else {
            RetrofitHelper.sendRequest(schoolService.courseconflictEdit(confictCheckParams), new ResponseListener<DataResp<List<CourseConflictBean>>>() {
                @Override
                public void onSuccess(DataResp<List<CourseConflictBean>> response) {
                    if (requestSeq != conflictRequestSeq) {
                        return;
                    }
                    courseConflictBeans.clear();
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        courseConflictBeans.addAll(response.getData());
                    }

                    noticeConflict();
                    isConflictChecked = true;
                }

                @Override
                public void onFail(String errorInfo, String failInfo) {
                    if (requestSeq == conflictRequestSeq) {
                        ToastUtil.show(failInfo);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consumption_hours:     //消耗课时
                // Offers "0课时" to "10课时", starting at the current value; the chosen label has "课时"
                // stripped, so "3课时" stores consumptionHours as "3" while the row shows the full
                // label.
                DialogWheel dialogWheel = new DialogWheel(getContext(),String.format("%s课时",consumptionHours),consumptionHoursList.toArray(new String[consumptionHoursList.size()]), new OnStringBackListener() {
                    @Override
                    public void onStringBack(String string) {
                        consumptionHours = string.replace("课时","");
                        keyValueConsumptionHours.setValue(string);
                    }
                });
                dialogWheel.show();
                break;
            case R.id.exceptionCourse: {
                Intent intent = new Intent(this, ConflictCourseActivity.class);
                // The conflict list goes to ConflictCourseActivity as an extra, so the items must
                // stay serializable.
                intent.putExtra("courseConflictBeans", courseConflictBeans);
                startActivity(intent);
            }
            break;
            case R.id.toolbar_common_tv_right: { //保存
                // The expiry check runs before the zero-date check, so with no start date
                // DateUtils.isTimeExpired receives 0 and the time fields as they are.
                if (DateUtils.isTimeExpired(startDateTimeL, startTime)) {
                    ToastUtil.show("时间已经过期");
                    return;
                }

                if (startDateTimeL == 0) {
                    ToastUtil.show("请选择上课日期");
                    return;
                }

                if (android.text.TextUtils.isEmpty(endType)) {
                    ToastUtil.show("请选择结束方式");
                    return;
                }

                if (android.text.TextUtils.isEmpty(repeatTypeString)) {
                    ToastUtil.show("请选择重复方式");
                    return;
                }

                if (allSelectTeacherList.isEmpty()) {
                    ToastUtil.show("请选择上课老师");
                    return;
                }

                if (scheduleRoomListBean == null) {
                    ToastUtil.show("请选择上课教室");
                    return;
                }

                if (!android.text.TextUtils.isEmpty(startTime) && !android.text.TextUtils.isEmpty(endTime)) {
                } else {
                    ToastUtil.show("请选择上课时间");
                    return;
                }


                // Even with all fields filled, saving waits until the conflict reply for the
                // current inputs has been applied.
                if (!isConflictChecked) {
                    ToastUtil.show("未完成冲突检查,不能提交");
                    return;
                }

                // Submits straight away when there are no conflicts at all, and asks for
                // confirmation when only teachers clash. Any other conflict stops the save: a room
                // conflict shows the room message, other conflicts the class message, including a
                // teacher conflict together with a room or time conflict.
                if (!isTeacherConflict || isClassroomConflict || isClassConflict) {
                    if (!courseConflictBeans.isEmpty()) {
                        if (isClassroomConflict) {
                            ToastUtil.show("本次排课所选教室上课时间冲突了，请调整排课");
                        } else if (isClassConflict) {
                            ToastUtil.show("本次排课与本班其他课程时间冲突，请调整排课");
                        } else {
                            ToastUtil.show("本次排课与本班其他课程时间冲突，请调整排课");
                        }
                        return;
                    } else {
                        submitAction();
                    }
                } else {
                    // Teacher-only conflicts can be overridden: confirming dismisses the dialog
                    // and submits, cancelling only dismisses it.
                    DeleteClassWeekDialog deleteClassWeekDialog = new DeleteClassWeekDialog(this);
                    deleteClassWeekDialog.setContent("排课中有老师上课时间有冲突，是否继续排课？");
                    deleteClassWeekDialog.setCancelFunc(() -> {
                        deleteClassWeekDialog.dismiss();
                        return null;
                    });
                    deleteClassWeekDialog.setConfirmFunc(() -> {
                        deleteClassWeekDialog.dismiss();
                        submitAction();
                        return null;
                    });
                    deleteClassWeekDialog.show();
                }
            }
            break;
            // Each weekday toggle uses its own index into checkedTextViews, matching the order
            // they were added in initView.
            case R.id.day1: {
                toggleDaySelect(checkedTextViews.get(0));
            }
            break;
            case R.id.day2: {
                toggleDaySelect(checkedTextViews.get(1));
            }
            break;
            case R.id.day3: {
                toggleDaySelect(checkedTextViews.get(2));
            }
            break;
            case R.id.day4: {
                toggleDaySelect(checkedTextViews.get(3));
            }
            break;
            case R.id.day5: {
                toggleDaySelect(checkedTextViews.get(4));
            }
            break;
            case R.id.day6: {
                toggleDaySelect(checkedTextViews.get(5));
            }
            break;
            case R.id.day7: {
                toggleDaySelect(checkedTextViews.get(6));
            }
            break;
            case R.id.courseStart: {
                Intent intent = new Intent(this, SelectDateActivity.class);
                intent.putExtra("singleDay", true);
                // Passes the current start date so the picker can open on it; with no date yet the
                // extra is left out.
                if (0 != startDateTimeL) {
                    intent.putExtra("timestamp", startDateTimeL);
                }

                startActivityForResult(intent, 100);
            }
            break;
            case R.id.selectTeacher: {
                Intent intent = new Intent(this, CourseTeacherSelectActivity.class);
                intent.putExtra("scheduletype", "free");
                // Sends the current selection under the same "selectTeacherList" key that
                // onNewIntent reads when the edited list comes back.
                intent.putExtra("selectTeacherList", allSelectTeacherList);
                intent.putExtra("actionType", "create_free");
                startActivity(intent);
            }
            break;
            case R.id.endTypeInfo:
                // The end-rule detail row reopens the editor for the current rule; any endType
                // other than "dateTime", null included, gets the course-count wheel.
                if ("dateTime".equals(endType)) { //日期
                    Intent intent = new Intent(this, SelectDateActivity.class);
                    intent.putExtra("singleDay", true);
                    if (0 != endDateTimeL) {
                        intent.putExtra("timestamp", endDateTimeL);
                    }
                    startActivityForResult(intent, 103);

                } else {  //课时
                    // Course counts run from 1 to 98; choosing one switches the end rule to
                    // "courseHour", updates both end rows and rechecks conflicts.
                    List<String> numbers = new ArrayList<>();
                    for (int i = 1; i <= 98; i++) {
                        numbers.add(String.format("%d", i));
                    }
                    new DialogWheel(getContext(), lastEndWaySelect, numbers.toArray(new String[numbers.size()]), new OnStringBackListener() {
                                @Override
                                public void onStringBack(String string) {
                                    lastEndWaySelect = string;
                                    endType = "courseHour";

                                    endWay.setValue("课程数量");
                                    endTypeInfoLay.setVisibility(View.VISIBLE);
                                    endTypeInfo.setKey("课程数量");
                                    endTypeInfo.setValue(String.format("%s节", lastEndWaySelect));
                                    courseconflict();
                                }
                            })
                            .show();
                }

                break;
            case R.id.endWay: {
                List<DialogMenu.MenuBean> menuBeans = new ArrayList<>();
                // Menu item 0 ends on a date and item 1 after a course count; the current rule is
                // shown as selected, and the handler below depends on this order.
                menuBeans.add(new DialogMenu.MenuBean(R.mipmap.end_datatime, "按“日期”结束", "dateTime".equals(endType)));
                menuBeans.add(new DialogMenu.MenuBean(R.mipmap.end_hours, "按“课时”结束", "courseHour".equals(endType)));
                DialogMenu dialogMenu = new DialogMenu(getContext(), menuBeans);
                dialogMenu.show();
                dialogMenu.setTitle("选择结束方式");
                // Item 0 opens the date picker with request code 103, whose result sets endType;
                // item 1 sets endType only when a wheel value is chosen, so dismissing either
                // keeps the old rule.
                dialogMenu.setOnItemClickListener((adapterView, view, i, l) -> {
                    switch (i) {
                        case 0: {
                            Intent intent = new Intent(CourseFreeCreateActivity.this, SelectDateActivity.class);
                            if (0 != endDateTimeL) {
                                intent.putExtra("timestamp", endDateTimeL);
                            }
                            intent.putExtra("singleDay", true);
                            startActivityForResult(intent, 103);
                        }
                        break;
                        case 1: {
                            List<String> numbers = new ArrayList<>();
                            for (int k = 1; k <= 98; k++) {
                                numbers.add(String.format("%d", k));
                            }
                            new DialogWheel(getContext(), lastEndWaySelect, numbers.toArray(new String[numbers.size()]), new OnStringBackListener() {
                                        @Override
                                        public void onStringBack(String string) {
                                            lastEndWaySelect = string;
                                            endType = "courseHour";
                                            endWay.setValue("课程数量");
                                            endTypeInfoLay.setVisibility(View.VISIBLE);
                                            endTypeInfo.setKey("课程数量");
                                            endTypeInfo.setValue(String.format("%s节", lastEndWaySelect));
                                            courseconflict();
                                        }
                                    })
                                    .show();
                        }
                        break;
                    }
                });

            }

            break;
            case R.id.repeatType: {
                List<DialogMenu.MenuBean> menuBeans = new ArrayList<>();
                // Item 0 is the weekday rule and item 1 the period rule, matched by position in
                // the handler below.
                menuBeans.add(new DialogMenu.MenuBean(R.mipmap.repeat_week, "周几上课", "weekDay".equals(repeatTypeString)));
                menuBeans.add(new DialogMenu.MenuBean(R.mipmap.repeat_daynum, "规律重复", "period".equals(repeatTypeString)));
                DialogMenu dialogMenu = new DialogMenu(getContext(), menuBeans);
                dialogMenu.show();
                dialogMenu.setTitle("选择重复方式");
                dialogMenu.setOnItemClickListener((adapterView, view, i, l) -> {
                    switch (i) {
                        case 0: {
                            // The weekday dialog returns 0-based indices that are used directly as
                            // positions in checkedTextViews; every toggle is cleared first, so [0,
                            // 2] leaves only day1 and day3 checked.
                            DialogSelectWeekday dialogSelectWeekday = new DialogSelectWeekday(getContext());
                            dialogSelectWeekday.show();
                            dialogSelectWeekday.setOnListBackListener(new OnListBackListener<Integer>() {
                                @Override
                                public void OnListBack(List<Integer> list) {
                                    repeatTypeString = "weekDay";
                                    repeatType.setValue("周几上课");
                                    repeatInfoLay_period.setVisibility(View.GONE);
                                    repeatInfoLay_weekDays.setVisibility(View.VISIBLE);
                                    for (CheckedTextView checkedTextView : checkedTextViews) {
                                        checkedTextView.setChecked(false);
                                        checkedTextView.setTextColor(Color.parseColor("#ff475363"));
                                    }

                                    for (Integer integer : list) {
                                        checkedTextViews.get(integer).setChecked(true);
                                        setDaySelect(checkedTextViews.get(integer));
                                    }
                                    courseconflict();
                                }
                            });
                        }
                        break;
                        case 1: {
                            // Values "1" to "9" paired with labels "每1天" to "每9天"; the value
                            // string, not the label, is stored and sent as repeatPeriod.
                            List<String> numbers = new ArrayList<>();
                            for (int k = 1; k <= 9; k++) {
                                numbers.add(String.valueOf(k));
                            }
                            List<String> numbersLabels = new ArrayList<>();
                            for (int k = 1; k <= 9; k++) {
                                if (k == 0) {
                                    numbersLabels.add("每天");
                                } else {
                                    numbersLabels.add(String.format("每%d天", k));
                                }
                            }
                            new DialogWheel(getContext(), lastRepeateTypeSelect, numbers.toArray(new String[numbers.size()]), numbersLabels.toArray(new String[numbersLabels.size()]), new OnStringBackListener() {
                                        @Override
                                        public void onStringBack(String string) {
                                            lastRepeateTypeSelect = string;
                                            repeatTypeString = "period";
                                            //weekDay period
                                            repeatType.setValue("规律重复");
                                            repeatInfoLay_period.setVisibility(View.VISIBLE);
                                            repeatInfoLay_weekDays.setVisibility(View.GONE);
                                            // The period row reads "每N天" for value N, e.g. "3"
                                            // shows "每3天"; a value of "0" would show "每天", and a
                                            // value already containing "每" is shown as it is.
                                            repeatInfo.setValue(String.format("%s天", "0".equals(string) ? "每" : (!string.contains("每") ? "每" + string : string)));
                                            courseconflict();
                                        }
                                    })
                                    .show();

                        }
                        break;
                    }
                });

            }

            break;

            case R.id.courseRoom: {
                Intent intent = new Intent(this, CourseRoom.class);
                startActivityForResult(intent, 101);
            }
            break;

            case R.id.courseTime: {
                Intent intent = new Intent(this, TimeSelectActivity.class);
                // Passes the existing start and end times so the time picker can open on them;
                // each is left out while empty.
                if (!android.text.TextUtils.isEmpty(startTime)) {
                    intent.putExtra("startTime", startTime);
                }

                if (!android.text.TextUtils.isEmpty(endTime)) {
                    intent.putExtra("endTime", endTime);
                }
                startActivityForResult(intent, 102);
            }
            break;

            // Same 1–9 period wheel as the repeat-rule menu; choosing a value also switches the
            // repeat rule to "period" and hides the weekday toggles.
            case R.id.repeatInfo: {
                List<String> numbers = new ArrayList<>();
                for (int k = 1; k <= 9; k++) {
                    numbers.add(String.valueOf(k));
                }
                List<String> numbersLabels = new ArrayList<>();
                for (int k = 1; k <= 9; k++) {
                    if (k == 0) {
                        numbersLabels.add("每天");
                    } else {
                        numbersLabels.add(String.format("每%d天", k));
                    }

                }
                new DialogWheel(getContext(), lastRepeateTypeSelect, numbers.toArray(new String[numbers.size()]), numbersLabels.toArray(new String[numbersLabels.size()]), new OnStringBackListener() {
                            @Override
                            public void onStringBack(String string) {
                                lastRepeateTypeSelect = string;
                                repeatTypeString = "period";
                                //weekDay period

                                repeatType.setValue("规律重复");
                                repeatInfoLay_period.setVisibility(View.VISIBLE);
                                repeatInfoLay_weekDays.setVisibility(View.GONE);

                                repeatInfo.setValue(String.format("%s天", "0".equals(string) ? "每" : (!string.contains("每") ? "每" + string : string)));
                                courseconflict();
                            }
                        })
                        .show();
            }

            break;


        }
    }

    /**
     * Builds and posts the create request from the same fields the conflict check used. It is only
     * reached after the save checks pass, except that an empty weekday selection is caught here
     * with a toast.
     */
    protected void submitAction() {
        CreateFreeCourseReq createScaicleCourseReq = new CreateFreeCourseReq();
        createScaicleCourseReq.classId = leftElementBean.getClassId();
        createScaicleCourseReq.classRoom = scheduleRoomListBean.get_id();
        createScaicleCourseReq.classType = classTypeId;

        if ("dateTime".equals(endType)) {
            createScaicleCourseReq.endType = "dateTime";
            createScaicleCourseReq.endDate = TimeUtils.millis2String(endDateTimeL, "yyyy-MM-dd");
        } else if ("courseHour".equals(endType)) {
            createScaicleCourseReq.endType = "courseHour";
            createScaicleCourseReq.courseHours = lastEndWaySelect;
        }

        if ("weekDay".equals(repeatTypeString)) {
            createScaicleCourseReq.repeatType = "weekDay";
            for (int i = 0; i < checkedTextViews.size(); i++) {
                CheckedTextView checkedTextView = checkedTextViews.get(i);
                if (checkedTextView.isChecked()) {
                    // Weekday numbers are 1-based, exactly as in the conflict check, so both
                    // requests describe the same schedule.
                    createScaicleCourseReq.weekDays.add(new Integer(i + 1));
                }
            }
            if (createScaicleCourseReq.weekDays.isEmpty()) {
                ToastUtil.show("请选择周几上课");
                return;
            }
        } else if ("period".equals(repeatTypeString)) {
            createScaicleCourseReq.repeatType = "period";
            createScaicleCourseReq.repeatPeriod = lastRepeateTypeSelect;
            createScaicleCourseReq.weekDays = null;
        }
        createScaicleCourseReq.remark = getViewText(R.id.note);
        createScaicleCourseReq.startDate = TimeUtils.millis2String(startDateTimeL, "yyyy-MM-dd");
        createScaicleCourseReq.startTime = startTime + ":00";
        createScaicleCourseReq.endTime = endTime + ":00";
        // Sends the consumption-hours value as a plain number string, "1" unless the user changed
        // it.
        createScaicleCourseReq.reduceCourseHours = consumptionHours;
        for (TeacherListBean allSelectTeacherListBean : allSelectTeacherList) {
            CourseRequestParam.CourseRequestTeacherParam treacherReqData = new CourseRequestParam.CourseRequestTeacherParam();
            treacherReqData.set_id(allSelectTeacherListBean.get_id());
            // Each teacher is sent with id and hour fee; the fee passes through
            // TextUtils.formateHourFee before sending.
            treacherReqData.setHourFee(TextUtils.formateHourFee(allSelectTeacherListBean.getHourFee()));
            createScaicleCourseReq.teachers.add(treacherReqData);
        }
        // Sends no teacher list at all instead of an empty one; the save checks already require at
        // least one teacher, so this applies only when submitAction is reached by another path.
        if (allSelectTeacherList.isEmpty()) {
            createScaicleCourseReq.teachers = null;
        }
        showLoading();
        SchoolService schoolService = RetrofitHelper.createService(SchoolService.class);
        // A loading indicator covers the request; both outcomes dismiss it, and only success
        // closes the screen.
        RetrofitHelper.sendRequest(schoolService.createFreeCourse(createScaicleCourseReq), new ResponseListener<DataResp<CourseNumDataResp>>() {
            @Override
            public void onSuccess(DataResp<CourseNumDataResp> response) {
                dismissLoading();
                if (response.getData() != null) {
                    // Reports how many courses the server created; a missing body or a count of 0
                    // shows the same 0-course message.
                    if (response.getData().getCourseNum() > 0) {
                        ToastUtil.show(String.format("已按照规则添加了%d节自由课程", response.getData().getCourseNum()));

                    } else {
                        ToastUtil.show("已按照规则添加了0节自由课程");
                    }

                } else {
                    ToastUtil.show("已按照规则添加了0节自由课程");
                }
                // RESULT_OK tells the caller that courses were created before the screen closes.
                setResult(RESULT_OK);
                baseFinish();
            }

            @Override
            public void onFail(String errorInfo, String failInfo) {

                dismissLoading();
                ToastUtil.show(failInfo);
            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_add_free;
    }

    @Override
    protected void prepareData(Bundle savedInstanceState) {
        super.prepareData(savedInstanceState);
        leftElementBean = (LeftElementBean) getIntent().getSerializableExtra("leftElementBean");
        classTypeId = getIntent().getStringExtra("classTypeId");
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Teacher grid adapter over allSelectTeacherList, reusing the row holder of
        // CourseTermCreateActivity with item_course_teacher_info.
        adapter = new BaseListAdapter<TeacherListBean, CourseTermCreateActivity.ViewHolder>(allSelectTeacherList, this) {

            @Override
            public CourseTermCreateActivity.ViewHolder getViewHolder(View convertView) {
                return new CourseTermCreateActivity.ViewHolder(convertView);
            }

            @Override
            public void initializeViews(int position, TeacherListBean object, CourseTermCreateActivity.ViewHolder holder) {
                boolean male = "male".equals(object.getSex());
                GlideLoadUtils.getInstance().load(mContext, object.getAvatar(), holder.classesDetailsInfoItemPic, male);
                holder.classesDetailsInfoItemTv.setText(object.getName());
                // A fee that cannot be parsed as a number, null included, is shown as 0.00; "45"
                // is shown as "45.00".
                Double hourFee = 0.00;
                try {
                    hourFee = Double.valueOf(object.getHourFee());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.courseFee.setText(String.format("%.2f", hourFee));
                // Teachers marked by noticeConflict get the conflict color on both name and fee.
                holder.classesDetailsInfoItemTv.setTextColor(object.isConflict() ? Color.parseColor("#FFFE6B61") : Color.parseColor("#000000"));
                holder.courseFee.setTextColor(object.isConflict() ? Color.parseColor("#FFFE6B61") : Color.parseColor("#ff8a98ac"));
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_course_teacher_info;
            }
        };
        // The grid is made non-focusable and every row, the save text and all weekday toggles
        // share this activity as click listener.
        teachers.setAdapter(adapter);
        teachers.setFocusable(false);
        btn_right.setOnClickListener(this);
        courseStart.setOnClickListener(this);
        selectTeacher.setOnClickListener(this);
        courseRoom.setOnClickListener(this);
        courseTime.setOnClickListener(this);
        repeatType.setOnClickListener(this);
        endWay.setOnClickListener(this);
        repeatInfo.setOnClickListener(this);
        endTypeInfo.setOnClickListener(this);
        exceptionCourse.setOnClickListener(this);
        keyValueConsumptionHours.setOnClickListener(this);
        for (CheckedTextView checkedTextView : checkedTextViews) {
            checkedTextView.setOnClickListener(this);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        if (leftElementBean != null) {
            if (!android.text.TextUtils.isEmpty(leftElementBean.getClassTypeName())) {
                classNameAndType.setText(String.format("%s(%s)", leftElementBean.getClassName(), leftElementBean.getClassTypeName()));
            } else {
                classNameAndType.setText(String.format("%s", leftElementBean.getClassName()));
            }
            getCourseCount(leftElementBean.getClassId());
        }

        consumptionHoursList.clear();
        // 0 to 10 inclusive gives eleven entries, "0课时" to "10课时".
        for (int i = 0; i <= 10; i++) {
           consumptionHoursList.add(String.format("%d课时",i));
        }
        // Shows the default consumption of "1课时" until the user picks another value.
        keyValueConsumptionHours.setValue(String.format("%s课时",consumptionHours));
    }

    /**
     * Holds the avatar, name, tips and select button views of one teacher row, looked up by id
     * from the row view.
     */
    static class ViewHolder {
        CircleImageView classesDetailsInfoItemPic;
        TextView classesDetailsInfoItemTv;
        TextView classesDetailsInfoItemTips;
        ImageView itemBtnSelect;

        ViewHolder(View convertView) {
            classesDetailsInfoItemPic = convertView.findViewById(R.id.classes_details_info_item_pic);
            classesDetailsInfoItemTv = convertView.findViewById(R.id.classes_details_info_item_tv);
            classesDetailsInfoItemTips = convertView.findViewById(R.id.classes_details_info_item_tips);
            itemBtnSelect = convertView.findViewById(R.id.item_btn_select);
        }
    }
    /**
     * Course hours each lesson consumes, as the number part of the wheel label; starts at "1" and
     * is sent as reduceCourseHours.
     */
    protected String consumptionHours = "1"; //消耗课时
}
