/*
 * Loads one scheduled term course into the inherited term-course form, lets the user change its
 * date, time, room, teachers, remark and consumed hours, and saves it through editInfoTermCourse.
 * prepareData reads the course from the intent extra "courseDetailBean", and viewLoaded copies its
 * values into the shared inherited state (startDateTimeL, startTime, endTime,
 * allSelectTeacherList, consumptionHours). courseconflict asks the server for clashes on that
 * state and sets isConflictChecked. onClick's save path refuses to submit until that flag is set
 * and the conflict list is empty. On success it returns RESULT_OK, which ExceptionCourseActivity
 * uses to reload its tabs.
 */
package com.wellalio.education.ui.schedule.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.R;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.bean.CourseEditRequestParam;
import com.wellalio.education.bean.CourseRequestParam;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.bean.req.ConfictCheckParams;
import com.wellalio.education.bean.resp.BaseResp;
import com.wellalio.education.bean.resp.CourseConflictBean;
import com.wellalio.education.bean.resp.CourseDetailBean;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.DisplayTeachersBean;
import com.wellalio.education.bean.resp.TermBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.schedule.TimeSelectActivity;
import com.wellalio.education.ui.term.TermUtils;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.obnotia.support.engine.retrofit.ResponseListener;
import com.zjun.widget.TimeRuleView;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *
 *  调整一节学期课程
 * </pre>
 */
public class CourseTermEditActivity extends CourseTermCreateActivity {
    /**
     * The course being edited, taken from the intent in prepareData; the conflict check, save and
     * view setup all dereference it without a null check except viewLoaded.
     */
    CourseDetailBean courseDetailBean;

    /**
     * Counts conflict requests so a late reply can be told apart from the newest one; only the
     * reply whose captured seq still equals this value is applied.
     */
    private int conflictCheckSeq = 0;

    @Override
    protected void courseconflict() {
        // Any change invalidates the previous result, so save stays blocked until a reply for the
        // current inputs has been applied.
        isConflictChecked = false;
        // Incremented before the early returns, so even a check that stops for missing input
        // discards any older reply still in flight. For example, calls 1 and 2 in quick order
        // leave the value at 2, and the reply for 1 is ignored.
        final int seq = ++conflictCheckSeq;
        if(startDateTimeL==0){
            return;
        }
        if(allSelectTeacherList.isEmpty()){
            return;
        }
        // The room may be a new selection or the course's existing room; only when neither exists
        // is the check skipped.
        if(scheduleRoomListBean==null   && TextUtils.isEmpty(courseDetailBean.getClassRoomId()) ){
            return;
        }
        if(TextUtils.isEmpty(startTime)   ||  TextUtils.isEmpty(endTime)){
            return;
        }

        if (!allSelectTeacherList.isEmpty()) {
            ConfictCheckParams checkParams = new ConfictCheckParams();
            // The "ajust" type string is sent exactly as written and is not a key the client
            // checks.
            checkParams.type = "ajust";
            checkParams.startDate = DateUtils.getRuleTime(startDateTimeL, "yyyy-MM-dd");
            checkParams.classId = courseDetailBean.getClassId();
            checkParams.classRoom = scheduleRoomListBean != null ? scheduleRoomListBean.get_id() : courseDetailBean.getClassRoomId();
            for (TeacherListBean teacherListBean : allSelectTeacherList) {
                checkParams.teachers.add(teacherListBean.get_id());
            }
            // The picker's HH:mm values get ":00" appended to make HH:mm:ss, e.g. "09:30" becomes
            // "09:30:00".
            checkParams.startTime = startTime + ":00";
            checkParams.endTime = endTime + ":00";
            // A single adjusted course has no repeat pattern, matching the week-days row that
            // initView hides.
            checkParams.weekDays = null;
            checkParams.days = null;


            RetrofitHelper.sendRequest(schoolService.courseconflictEdit(checkParams), new ResponseListener<DataResp<List<CourseConflictBean>>>() {
                @Override
                public void onSuccess(DataResp<List<CourseConflictBean>> data) {
                    if (seq != conflictCheckSeq) {
                        return;
                    }
                    // The list is rebuilt from scratch on every applied reply, so stale conflicts
                    // from earlier inputs never remain.
                    courseConflictBeans.clear();

                    // the course being edited does not conflict with itself
                    if (data.getData() != null && !data.getData().isEmpty()) {
                        for (CourseConflictBean conflictBean : data.getData()) {
                            if (!conflictBean.getId().equals(courseDetailBean.getId())) {
                                courseConflictBeans.add(conflictBean);
                            }
                        }
                    }
                    // Conflicts are shown before the flag is set; with an empty filtered list the
                    // save path can proceed.
                    noticeConflict();
                    isConflictChecked = true;
                }

                @Override
                public void onFail(String code, String msg) {
                    // On failure isConflictChecked stays false, so a later save shows the "not
                    // finished" toast and starts a new check.
                    ToastUtil.show(msg);
                }
            });
        }

    }


    @Override
    public void onClick(View v) {
        // Opens the time picker with the current times and with the course's original time span,
        // packed as one TimePart under "excludeTimePartList".
        if (v.getId() == R.id.courseTime) {
            Intent intent = new Intent(CourseTermEditActivity.this, TimeSelectActivity.class);
          if(!TextUtils.isEmpty(startTime)){
              intent.putExtra("startTime", startTime);
          }
            if(!TextUtils.isEmpty(endTime)){
                intent.putExtra("endTime", endTime);
            }
            ArrayList<TimeRuleView.TimePart> timePartList = new ArrayList<>();
            TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
            // The picker takes int seconds, so the helper's long result is narrowed; the course's
            // stored millis are first reduced to HH:mm for its original slot.
            timePart.startTime = (int) (long) DateUtils.HHmm2Second(DateUtils.getRuleTime(courseDetailBean.getStartTime(), "HH:mm"));
            timePart.endTime = (int) (long) DateUtils.HHmm2Second(DateUtils.getRuleTime(courseDetailBean.getEndTime(), "HH:mm"));
            timePart.color = "#19FFA600";
            timePartList.add(timePart);
            intent.putExtra("excludeTimePartList", timePartList);

            startActivityForResult(intent, 102);
        } else if (v.getId() == R.id.selectTeacher) {
            Intent intent = new Intent(this, CourseTeacherSelectActivity.class);
            // The selector gets the current teacher list and is told it serves a term-course edit;
            // it is started without a request code.
            intent.putExtra("scheduletype", "term");
            intent.putExtra("selectTeacherList", allSelectTeacherList);
            intent.putExtra("actionType", "edit_term");
            startActivity(intent);
        } else if (v.getId() == R.id.toolbar_common_tv_right) {
            // Save validations run in this order and each stops at its toast, so only the first
            // missing or invalid input is reported.
            if(DateUtils.isTimeExpired(startDateTimeL, startTime)){
                ToastUtil.show("时间已经过期");
                return;
            }
            if(startDateTimeL==0){
                ToastUtil.show("请选择上课日期");
                return;
            }
            if(allSelectTeacherList.isEmpty()){
                ToastUtil.show("请选择上课老师");
                return;
            }
            if(scheduleRoomListBean==null && TextUtils.isEmpty(courseDetailBean.getClassRoomId())){
                ToastUtil.show("请选择上课教室");
                return;
            }
            if(TextUtils.isEmpty(startTime)   ||  TextUtils.isEmpty(endTime)){
                ToastUtil.show("请选择上课时间");
                return;
            }
            if(!courseConflictBeans.isEmpty()){
                ToastUtil.show("不能提交有冲突的课程");
                return;
            }
            // A pending or failed check makes the user tap save again; the check is restarted here
            // so the next tap can succeed.
            if(!isConflictChecked){
                ToastUtil.show("冲突检测未完成，请稍后再试");
                courseconflict();
                return;
            }

            CourseEditRequestParam requestParam = new CourseEditRequestParam();

            // The same room fallback as the conflict check, so the saved room matches the room
            // that was checked.
            requestParam.setClassRoomId(scheduleRoomListBean != null ? scheduleRoomListBean.get_id() : courseDetailBean.getClassRoomId());
            requestParam.setCourseId(courseDetailBean.getId());

            // New start and end are built on the chosen day: the day's start from getTimeStart
            // plus the HH:mm value scaled by 1000 into milliseconds. If the helper gives 34200 for
            // "09:30", the start is 34,200,000 ms after midnight. The course's old millis remain
            // only when a time string is empty.
            long currentStartTime=courseDetailBean.getStartTime();
            long startCurrentDayTime = DateUtils.getTimeStart(startDateTimeL);
            if(!TextUtils.isEmpty(startTime)){
                currentStartTime=startCurrentDayTime+DateUtils.HHmm2Second(startTime) * 1000;
            }
            long currentEndtTime=courseDetailBean.getEndTime();
            if(!TextUtils.isEmpty(endTime)){
                currentEndtTime=startCurrentDayTime+DateUtils.HHmm2Second(endTime) * 1000;
            }
            requestParam.setEndTime(DateUtils.getRuleTime(currentEndtTime, "yyyy-MM-dd HH:mm:ss"));
            requestParam.setStartTime(DateUtils.getRuleTime(currentStartTime, "yyyy-MM-dd HH:mm:ss"));
            requestParam.setType(courseDetailBean.getType());
            requestParam.setRemark(getViewText(R.id.note));
            for (TeacherListBean teacherListBean : allSelectTeacherList) {
                CourseRequestParam.CourseRequestTeacherParam teacherParam = new CourseRequestParam.CourseRequestTeacherParam();
                teacherParam.set_id(teacherListBean.get_id());
                // Hour fees go out through formateHourFee, the counterpart of reFormateHourFee
                // used when the teachers were loaded in viewLoaded.
                teacherParam.setHourFee(com.wellalio.education.uitls.TextUtils.formateHourFee(teacherListBean.getHourFee()));
                requestParam.getTeachers().add(teacherParam);
            }
            // Seeded from the course in viewLoaded, so an untouched value resubmits the stored
            // consumed hours.
            requestParam.reduceCourseHours = consumptionHours;
            showLoading();
            RetrofitHelper.sendRequest(RetrofitHelper.createService(SchoolService.class).editInfoTermCourse(requestParam), new ResponseListener<BaseResp>() {
                @Override
                public void onSuccess(BaseResp data) {
                    dismissLoading();
                    ToastUtil.show("课程调整成功");
                    // RESULT_OK is what ExceptionCourseActivity checks under request code 100
                    // before reloading every tab.
                    setResult(RESULT_OK);
                    baseFinish();
                }

                @Override
                public void onFail(String code, String msg) {
                    dismissLoading();
                    ToastUtil.show(msg);
                }
            });
        } else {
            super.onClick(v);
        }
    }



    @Override
    protected void prepareData(Bundle savedInstanceState) {
        super.prepareData(savedInstanceState);
        // The extra must be present: the next line and most later steps dereference it, and
        // ExceptionCourseFragment.goDetail supplies it.
        courseDetailBean = (CourseDetailBean) getIntent().getSerializableExtra("courseDetailBean");
        // The term is resolved from the course's term id after super.prepareData, so this value
        // replaces whatever the parent set.
        termBean = TermUtils.getTermById(courseDetailBean.getTermId());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // An edit covers one occurrence, so the repeat-day selector is hidden.
        findViewById(R.id.weekDaysLay).setVisibility(View.GONE);
    }

    @Override
    public void onTermChange(TermBean termBean) {
        // A term change reloads the course count for the same class under the newly chosen term.
        getCourseCount(courseDetailBean.getClassId(), termBean.getId());
    }
    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return  new ToolBarConfig("调整课程").rightText("保存");
    }
    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        super.viewLoaded(savedInstanceState);
        // The consumed-hours row is shown only in this edit screen.
        findViewById(R.id.consumption_root).setVisibility(View.VISIBLE);
        if (courseDetailBean != null) {
            // The course's start millis act as the selected date; the save path later truncates
            // them to the day's start.
            startDateTimeL = courseDetailBean.getStartTime();
            String startTime = String.format("%s (%s)", DateUtils.getRuleTime(courseDetailBean.getStartTime(), "yyyy.MM.dd"), DateUtils.getRuleTime(courseDetailBean.getStartTime(), "EEE"));
            courseStart.setValue(startTime);
            // Each displayed teacher is converted to the selection type used by the shared
            // adapter, selector and save loop.
            for (DisplayTeachersBean displayTeachersBean : courseDetailBean.getTeachers()) {
                TeacherListBean teacherListBean = new TeacherListBean();
                teacherListBean.set_id(displayTeachersBean.getId());
                teacherListBean.setAvatar(displayTeachersBean.getAvatar());
                teacherListBean.setHourFee(com.wellalio.education.uitls.TextUtils.reFormateHourFee(displayTeachersBean.getHourFee()));
                teacherListBean.setName(displayTeachersBean.getName());
                allSelectTeacherList.add(teacherListBean);
                adapter.notifyDataSetChanged();
            }
            if (!allSelectTeacherList.isEmpty()) {
                teachers.setVisibility(View.VISIBLE);
                selectTeacher.setText("添加/编辑");
            } else {
                teachers.setVisibility(View.GONE);
                selectTeacher.setText("");
            }
            classNameAndType.setText(String.format("%s(%s)", courseDetailBean.getClassName(), courseDetailBean.getClassType()));
            classNameAndType.setText(String.format("%s", courseDetailBean.getClassName()));
            courseRoom.setValue(courseDetailBean.getClassRoomInfo());
            // These HH:mm strings seed the state that the conflict check and save require to be
            // non-empty.
            this.startTime = TimeUtils.millis2String(courseDetailBean.getStartTime(), "HH:mm");
            this.endTime = TimeUtils.millis2String(courseDetailBean.getEndTime(), "HH:mm");
            // Duration in minutes uses long division before rounding, so a 90-minute course gives
            // 5,400,000 / 60000 = 90, and any leftover seconds are dropped.
            String courseTimeL = String.valueOf(Math.round((courseDetailBean.getEndTime() - courseDetailBean.getStartTime()) / 60000));
            courseTime.setValue(String.format("%s~%s(%s分钟)", this.startTime, endTime, courseTimeL));
            // Course count and term display load only when the term id matched a known term in
            // prepareData.
            if (termBean != null) {
                getCourseCount(courseDetailBean.getClassId(), termBean.getId());
                setTermBean(termBean);
            }
            // An empty stored value keeps the inherited consumptionHours unchanged.
            if (!TextUtils.isEmpty(courseDetailBean.reduceCourseHours)) {
                consumptionHours = courseDetailBean.reduceCourseHours;
            }
        }
    }

}
