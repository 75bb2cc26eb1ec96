/*
 * Edits one existing course, reusing the create screen's views and state. The course arrives as
 * the "courseDetailBean" extra in prepareData, and viewLoaded copies its date, time range,
 * teachers, room name and hours into the inherited fields and views. onClick adds the
 * edit-specific routes: the time picker, the teacher picker and the save button. Saving is allowed
 * only after courseconflict has finished its latest check and found no conflicts; it then sends
 * editFreeTermCourse and closes with RESULT_OK. courseconflict numbers each request, so a late
 * answer from an older check cannot overwrite a newer one.
 */
package com.wellalio.education.ui.schedule.course;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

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
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.schedule.TimeSelectActivity;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.obnotia.support.engine.retrofit.ResponseListener;
import com.zjun.widget.TimeRuleView;

import java.util.ArrayList;
import java.util.List;

//普通课程编辑
public class CourseFreeEditActivity extends CourseFreeCreateActivity {

    /**
     * The course being edited, read from the intent in prepareData. viewLoaded fills the form only
     * when it is non-null.
     */
    CourseDetailBean courseDetailBean;


    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig("调整课程").rightText("保存");
    }


    @Override
    protected void prepareData(@Nullable Bundle bundle) {
        super.prepareData(bundle);
        courseDetailBean = (CourseDetailBean) getIntent().getSerializableExtra("courseDetailBean");

    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // 编辑单节课程时隐藏结课方式与重复设置
        findViewById(R.id.line2).setVisibility(View.GONE);
        findViewById(R.id.line4).setVisibility(View.GONE);
        endWay.setVisibility(View.GONE);
        repeatType.setVisibility(View.GONE);
    }

    @Override
    protected void viewLoaded(@Nullable Bundle savedInstanceState) {
        super.viewLoaded(savedInstanceState);
        if (courseDetailBean != null) {
            // The start timestamp is kept as the selected date; on save only its day part is used,
            // through DateUtils.getTimeStart.
            startDateTimeL = courseDetailBean.getStartTime();
            String date1 = String.format("%s (%s)", DateUtils.getRuleTime(courseDetailBean.getStartTime(), "yyyy.MM.dd"), DateUtils.getRuleTime(courseDetailBean.getStartTime(), "EEE"));

            courseStart.setValue(date1);

            // Each teacher is copied into a TeacherListBean so the shared list and adapter can
            // show it. The hour fee goes through reFormateHourFee here and through formateHourFee
            // again on save.
            for (DisplayTeachersBean teachersBean : courseDetailBean.getTeachers()) {
                TeacherListBean teacherListBean = new TeacherListBean();
                teacherListBean.set_id(teachersBean.getId());
                teacherListBean.setAvatar(teachersBean.getAvatar());
                teacherListBean.setHourFee(com.wellalio.education.uitls.TextUtils.reFormateHourFee(teachersBean.getHourFee()));
                teacherListBean.setName(teachersBean.getName());
                allSelectTeacherList.add(teacherListBean);
                adapter.notifyDataSetChanged();
            }

            // With no teachers the list is hidden and the picker label is empty; otherwise the
            // label reads "添加/编辑".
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

            // startTime and endTime hold "HH:mm" strings, which the time picker, the conflict
            // check and save all read.
            startTime = TimeUtils.millis2String(courseDetailBean.getStartTime(), "HH:mm");
            endTime = TimeUtils.millis2String(courseDetailBean.getEndTime(), "HH:mm");

            // Whole minutes between end and start. For example, 09:00 to 10:30 is 5,400,000 ms,
            // divided by 60,000 gives 90, shown as "09:00~10:30(90分钟)".
            String duration = String.valueOf(Math.round((courseDetailBean.getEndTime() - courseDetailBean.getStartTime()) / (60 * 1000)));

            courseTime.setValue(String.format("%s~%s(%s分钟)", startTime, endTime, duration));
            getCourseCount(courseDetailBean.getClassId());
            // The course's own hours value replaces consumptionHours only when it is non-empty, so
            // an empty value keeps the inherited default.
            if (!TextUtils.isEmpty(courseDetailBean.reduceCourseHours)){
                consumptionHours = courseDetailBean.reduceCourseHours;
            }

        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.courseTime) {
            Intent intent = new Intent(this, TimeSelectActivity.class);
            // The current times go to the picker only when set, so it can preselect them.
            if (!TextUtils.isEmpty(startTime)) {
                intent.putExtra("startTime", startTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                intent.putExtra("endTime", endTime);
            }
            ArrayList<TimeRuleView.TimePart> excludeTimePartList = new ArrayList<>();


            // The course's current slot is passed as a colored time part in seconds of the day.
            // The (int)(long) casts narrow the result of HHmm2Second to the int field.
            TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
            timePart.startTime = (int) (long) DateUtils.HHmm2Second(DateUtils.getRuleTime(courseDetailBean.getStartTime(), "HH:mm"));
            timePart.endTime = (int) (long) DateUtils.HHmm2Second(DateUtils.getRuleTime(courseDetailBean.getEndTime(), "HH:mm"));
            timePart.color = "#19FFA600";

            excludeTimePartList.add(timePart);


            intent.putExtra("excludeTimePartList", excludeTimePartList);
            // The picked time comes back under request code 102.
            startActivityForResult(intent, 102);

        } else if (v.getId() == R.id.selectTeacher) {
            Intent intent = new Intent(this, CourseTeacherSelectActivity.class);
            intent.putExtra("scheduletype", "free");
            intent.putExtra("selectTeacherList", allSelectTeacherList);
            intent.putExtra("actionType", CourseTeacherSelectActivity.actionType_edit_free);
            // Started without a result. The picker receives the current list and the edit_free
            // action type.
            startActivity(intent);
        } else if (v.getId() == R.id.toolbar_common_tv_right) {
            // Checks run in this order, and the first one that fails shows its message and stops
            // the save.
            if (DateUtils.isTimeExpired(startDateTimeL, startTime)) {
                ToastUtil.show("时间已经过期");
                return;
            }

            if (startDateTimeL == 0) {
                ToastUtil.show("请选择上课日期");
                return;
            }

            if (allSelectTeacherList.isEmpty()) {
                ToastUtil.show("请选择上课老师");
                return;
            }

            // A room counts as chosen if one was picked on this screen or the course already has a
            // room id.
            if (scheduleRoomListBean == null && TextUtils.isEmpty(courseDetailBean.getClassRoomId())) {
                ToastUtil.show("请选择上课教室");
                return;
            }

            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                ToastUtil.show("请选择上课时间");
                return;
            }

            // Saving needs an empty conflict list and a completed check. An unfinished check
            // starts a new one, and the user taps save again once it is done.
            if (!courseConflictBeans.isEmpty()) {
                ToastUtil.show("不能提交有冲突的课程");
                return;
            }
            if (!isConflictChecked) {
                ToastUtil.show("冲突检测未完成，请稍后再试");
                courseconflict();
                return;
            }

            CourseEditRequestParam params = new CourseEditRequestParam();
            // A newly picked room takes precedence over the course's existing room.
            params.setClassRoomId(scheduleRoomListBean != null ? scheduleRoomListBean.get_id() : courseDetailBean.getClassRoomId());
            params.setCourseId(courseDetailBean.getId());
            long _startTime = courseDetailBean.getStartTime();
            // Midnight of the selected date. Each "HH:mm" string is added to it as seconds times
            // 1000. For example, "14:30" gives 52,200 s, which is 52,200,000 ms after midnight.
            long timeStart_ = DateUtils.getTimeStart(startDateTimeL);

            if (!TextUtils.isEmpty(startTime)) {
                _startTime = timeStart_ + DateUtils.HHmm2Second(startTime) * 1000;
            }

            long _endTime = courseDetailBean.getEndTime();
            if (!TextUtils.isEmpty(endTime)) {
                _endTime = timeStart_ + DateUtils.HHmm2Second(endTime) * 1000;
            }
            params.setEndTime(DateUtils.getRuleTime(_endTime, "yyyy-MM-dd HH:mm:ss"));
            params.setStartTime(DateUtils.getRuleTime(_startTime, "yyyy-MM-dd HH:mm:ss"));
            params.setType(courseDetailBean.getType());
            params.setRemark(getViewText(R.id.note));
            // Each selected teacher is sent with its id and its hour fee converted by
            // formateHourFee.
            for (TeacherListBean listBean : allSelectTeacherList) {
                CourseRequestParam.CourseRequestTeacherParam teacherParam = new CourseRequestParam.CourseRequestTeacherParam();
                teacherParam.set_id(listBean.get_id());
                teacherParam.setHourFee(com.wellalio.education.uitls.TextUtils.formateHourFee(listBean.getHourFee()));
                params.getTeachers().add(teacherParam);
            }
            params.reduceCourseHours = consumptionHours;

            showLoading();
            RetrofitHelper.sendRequest(RetrofitHelper.createService(SchoolService.class)
                            .editFreeTermCourse(params),
                    new ResponseListener<BaseResp>() {
                        @Override
                        public void onSuccess(BaseResp data) {
                            dismissLoading();
                            ToastUtil.show("课程调整成功");
                            // RESULT_OK lets the screen that opened this one know the course was
                            // changed.
                            setResult(RESULT_OK);
                            baseFinish();
                        }

                        @Override
                        public void onFail(String msg, String code) {
                            dismissLoading();
                            ToastUtil.show(code);
                        }
                    });

        } else {
            super.onClick(v);
        }

    }

    /**
     * Increases on every courseconflict call; a response is applied only if its number is still
     * the latest.
     */
    private int conflictCheckSeq = 0;

    @Override
    protected void courseconflict() {
        // The flag is cleared and the counter advanced before the guards. An incomplete form
        // therefore leaves the check unfinished and makes any pending response stale.
        isConflictChecked = false;
        final int seq = ++conflictCheckSeq;
        if (startDateTimeL == 0) {
            return;
        }

        if (allSelectTeacherList.isEmpty()) {
            return;
        }

        if (scheduleRoomListBean == null && TextUtils.isEmpty(courseDetailBean.getClassRoomId())) {
            return;
        }

        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }

        ConfictCheckParams params = new ConfictCheckParams();
        // The request covers one date with no weekdays or days list, matching a single-course
        // edit.
        params.type = "ajust";
        params.classId = courseDetailBean.getClassId();
        params.classRoom = scheduleRoomListBean != null ? scheduleRoomListBean.get_id() : courseDetailBean.getClassRoomId();
        params.startDate = TimeUtils.millis2String(startDateTimeL, "yyyy-MM-dd");

        // Seconds are added to match the "HH:mm:ss" form, so "14:30" becomes "14:30:00".
        params.startTime = startTime + ":00";
        params.endTime = endTime + ":00";

        for (TeacherListBean listBean : allSelectTeacherList) {
            params.teachers.add(listBean.get_id());
        }
        params.weekDays = null;
        params.days = null;

        RetrofitHelper.sendRequest(schoolService.courseconflictEdit(params), new ResponseListener<DataResp<List<CourseConflictBean>>>() {
            @Override
            public void onSuccess(DataResp<List<CourseConflictBean>> data) {
                // A stale response from a superseded check is dropped.
                if (seq != conflictCheckSeq) {
                    return;
                }
                courseConflictBeans.clear();
                if (data.getData() != null && !data.getData().isEmpty()) {
                    // 排除当前正在编辑的课程本身
                    for (CourseConflictBean conflictBean : data.getData()) {
                        if (!conflictBean.getId().equals(courseDetailBean.getId())) {
                            courseConflictBeans.add(conflictBean);
                        }
                    }
                }
                noticeConflict();
                // Set only after a matching successful response. On failure it stays false, which
                // keeps the save blocked.
                isConflictChecked = true;
            }

            @Override
            public void onFail(String msg, String code) {
                ToastUtil.show(code);
            }
        });
    }


}
