/*
 * Runs a form for scheduling a recurring term course for one class: the user picks a term, start
 * date, teachers, classroom, time range, weekdays and hours consumed, and the form posts a create
 * request. Each change that affects scheduling calls courseconflict, which asks the server for
 * clashes once every required input is present. noticeConflict turns the reply into red highlights
 * and the isTeacherConflict, isClassroomConflict and isClassConflict flags. Saving checks the
 * inputs, then uses those flags to block, confirm or go straight to submitAction. Child screens
 * return the date, room and time through onActivityResult and the teacher list through
 * onNewIntent.
 */
package com.wellalio.education.ui.schedule.course;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.wellalio.education.R;
import com.wellalio.education.api.SchoolService;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.CourseRequestParam;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.bean.req.ConfictCheckParams;
import com.wellalio.education.bean.req.CreateTermCourseReq;
import com.wellalio.education.bean.resp.BaseResp;
import com.wellalio.education.bean.resp.CourseConflictBean;
import com.wellalio.education.bean.resp.CourseConflictData;
import com.wellalio.education.bean.resp.CourseCountDataResp;
import com.wellalio.education.bean.resp.DataResp;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.bean.resp.TermBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.SelectDateActivity;
import com.wellalio.education.ui.dialog.DialogSelectTerm;
import com.wellalio.education.ui.dialog.DialogWheel;
import com.wellalio.education.ui.schedule.CourseRoom;
import com.wellalio.education.ui.schedule.TimeSelectActivity;
import com.wellalio.education.ui.term.TermUtils;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.RetrofitHelper;
import com.wellalio.education.view.CircleImageView;
import com.wellalio.education.view.KeyValueView;
import com.wellalio.education.widget.DeleteClassWeekDialog;
import com.obnotia.support.engine.retrofit.ResponseListener;
import com.maning.calendarlibrary.model.DateScopeBean;

import ding.love.yun.support_uilib.adapter.BaseListAdapter;
import ding.love.yun.support_uilib.widget.ScrollGirdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseTermCreateActivity extends BaseActivity implements View.OnClickListener {
    protected TextView btn_right;
    TextView termName;
    TextView termTime;
    KeyValueView courseStart;
    TextView selectTeacher;
    ScrollGirdView teachers;
    KeyValueView courseRoom;
    KeyValueView courseTime;
    EditText note;
    /**
     * Currently chosen term; its id goes into conflict checks, course counts and the create
     * request, and its start and end bound the date picker.
     */
    TermBean termBean;
    TextView classNameAndType;
    TextView coureremain;
    LeftElementBean leftElementBean;
    /**
     * The seven weekday toggles in layout order; index i stands for day number i + 1 in requests,
     * so index 0 is sent as 1.
     */
    ArrayList<CheckedTextView> weekDays = new ArrayList<>();
    CheckBox everyDaySwitch;
    ScheduleRoomListBean scheduleRoomListBean = null;
    /**
     * Start date in epoch milliseconds; 0 means no date has been picked yet and stops both the
     * conflict check and saving.
     */
    long startDateTimeL;
    String classTypeId;
    protected ArrayList<TeacherListBean> allSelectTeacherList = new ArrayList<>();
    protected BaseAdapter adapter;
    /**
     * Start of the time range as returned by the time picker; ":00" is appended when sent, so
     * "09:30" becomes "09:30:00".
     */
    String startTime;
    String endTime;
    protected KeyValueView keyValueConsumptionHours;
    View exceptionCourse;
    /**
     * Flattened conflict rows from the latest accepted conflict reply; cleared and refilled on
     * each success and handed as-is to the conflict list screen.
     */
    protected ArrayList<CourseConflictBean> courseConflictBeans = new ArrayList<>();
    /**
     * True only after the newest conflict request succeeds; every new check resets it, so saving
     * waits for a fresh result.
     */
    boolean isConflictChecked = false;
    boolean isTeacherConflict = false;
    boolean isClassConflict = false;
    boolean isClassroomConflict = false;
    /**
     * Increases on each courseconflict call; a reply is applied only if its captured value still
     * matches, so a slow older reply cannot overwrite a newer one.
     */
    private int conflictCheckSeq = 0;
    /**
     * Number of course hours taken per lesson, held without the unit suffix; starts at "1" and is
     * sent as reduceCourseHours.
     */
    protected String consumptionHours = "1";
    protected List<String> consumptionHoursList = new ArrayList<>();


    /**
     * 根据冲突类型获取对应冲突的数据
     *
     * @param conflictType (time-时间冲突 teacher冲突 classRoom对应教室上课冲突)
     */
    private ArrayList<CourseConflictBean> getCourseConflictsByType(String conflictType) {
        // Filters by exact match on the row's conflict string and always returns a new list, which
        // is empty when nothing matches.
        ArrayList<CourseConflictBean> conflictsList = new ArrayList<>();
        for (CourseConflictBean row : courseConflictBeans) {
            if (conflictType.equals(row.getConflict())) {
                conflictsList.add(row);
            }
        }
        return conflictsList;
    }


    /**
     * Rebuilds the three conflict flags from courseConflictBeans, so call it only after that list
     * is refilled. Time clashes mark the course time red and set isClassConflict. Classroom
     * clashes mark the room red. Each selected teacher is cleared and then re-marked, and the
     * adapter refresh makes teacher rows repaint in red.
     */
    protected void noticeConflict() {
        isTeacherConflict = false;
        isClassroomConflict = false;
        isClassConflict = false;
        // The conflict entry row appears only while at least one conflict row exists.
        exceptionCourse.setVisibility(courseConflictBeans.isEmpty() ? View.GONE : View.VISIBLE);

        ArrayList<CourseConflictBean> timeOverlapList = getCourseConflictsByType("time");
        if (null == timeOverlapList || timeOverlapList.isEmpty()) {
            courseTime.setValueTextColor(getResources().getColor(R.color.black));
        } else {
            isClassConflict = true;
            courseTime.setValueTextColor(getResources().getColor(R.color.color_FE6B61));
        }

        ArrayList<CourseConflictBean> classRoomList = getCourseConflictsByType("classRoom");
        if (null == classRoomList || classRoomList.isEmpty()) {
            courseRoom.setValueTextColor(getResources().getColor(R.color.black));
        } else {
            isClassroomConflict = true;
            courseRoom.setValueTextColor(getResources().getColor(R.color.color_FE6B61));
        }

        ArrayList<CourseConflictBean> teachersList = getCourseConflictsByType("teacher");
        for (TeacherListBean teacherBean : allSelectTeacherList) {
            teacherBean.setConflict(false);
            if (ConflictsUtils.isConflictTeacher(teacherBean, teachersList)) {
                teacherBean.setConflict(true);
                isTeacherConflict = true;
            }
        }
        adapter.notifyDataSetChanged();
    }

    protected void courseconflict() {
        isConflictChecked = false;
        // The counter goes up before the early returns, so an incomplete form also makes any reply
        // still in flight stale. isConflictChecked stays false, which makes saving refuse.
        final int seq = ++conflictCheckSeq;
        if (0 == startDateTimeL) {
            return;
        }
        if (allSelectTeacherList.isEmpty()) {
            return;
        }
        if (null == scheduleRoomListBean) {
            return;
        }
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return;
        }
        // weekDays is sent as null; the chosen weekdays go in days instead, as numbers 1 to 7
        // taken from checked toggle positions.
        ConfictCheckParams param = new ConfictCheckParams();
        param.weekDays = null;
        param.type = "termCourse";
        String startDate = DateUtils.getRuleTime(startDateTimeL, "yyyy-MM-dd");
        param.startDate = startDate;
        param.classId = leftElementBean.getClassId();
        param.classRoom = scheduleRoomListBean.get_id();
        for (TeacherListBean teacherBean : allSelectTeacherList) {
            param.teachers.add(teacherBean.get_id());
        }
        param.startTime = startTime + ":00";
        param.endTime = endTime + ":00";
        param.termId = termBean.getId();
        for (int i = 0; i < weekDays.size(); i++) {
            if (weekDays.get(i).isChecked()) {
                Integer dayIndex = new Integer(i + 1);
                param.days.add(dayIndex);
            }
        }
        // With no weekday checked there is nothing to check, so no request is made and the form
        // stays unchecked.
        if (param.days.isEmpty()) {
            return;
        }

        RetrofitHelper.sendRequest(schoolService.courseconflict(param), new ResponseListener<DataResp<List<CourseConflictData>>>() {
            @Override
            public void onSuccess(DataResp<List<CourseConflictData>> response) {
                // Drops replies from superseded requests. Example: a toggle issues seq 3 and then
                // a room change issues seq 4; when the seq 3 reply arrives, conflictCheckSeq is 4
                // and the reply is ignored.
                if (seq != conflictCheckSeq) {
                    return;
                }
                courseConflictBeans.clear();
                for (CourseConflictData data : response.getData()) {
                    // Entries without a conflict list are skipped; the remaining lists are merged
                    // into one flat list before the flags are recomputed.
                    if (null == data.getConflict() || response.getData().isEmpty()) {
                        continue;
                    }
                    courseConflictBeans.addAll(data.getConflict());
                }
                noticeConflict();
                isConflictChecked = true;
            }


            @Override
            public void onFail(String code, String msg) {
                // Failure of a current request shows the server message; isConflictChecked stays
                // false, so saving is still blocked until another check succeeds.
                if (seq == conflictCheckSeq) {
                    ToastUtil.show(msg);
                }
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ArrayList selectTeacherList = (ArrayList) intent.getSerializableExtra("selectTeacherList");
        allSelectTeacherList.clear();
        if (null != selectTeacherList && !selectTeacherList.isEmpty()) {
            allSelectTeacherList.addAll(selectTeacherList);
            teachers.setVisibility(View.VISIBLE);
            selectTeacher.setText("添加/编辑");
        } else {
            teachers.setVisibility(View.GONE);
            selectTeacher.setText("");
        }
        adapter.notifyDataSetChanged();
        courseconflict();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && Activity.RESULT_OK == resultCode) {
            // This local startTime holds the date in milliseconds as a string and hides the
            // time-of-day field, which this branch leaves unchanged; Long.valueOf throws if the
            // extra is missing or not numeric.
            String startTime = data.getStringExtra("startTime");
            startDateTimeL = Long.valueOf(startTime);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
            String formatDate = TimeUtils.date2String(TimeUtils.millis2Date(startDateTimeL), sdf2);
            // The date is shown as yyyy.MM.dd followed by a shortened weekday label in brackets.
            String weekName = TimeUtils.getChineseWeek(TimeUtils.millis2Date(startDateTimeL)).replace("星期", "周");
            courseStart.setValue(formatDate + "(" + weekName + ")");
            courseconflict();
        } else if (requestCode == 101 && Activity.RESULT_OK == resultCode) {
            scheduleRoomListBean = (ScheduleRoomListBean) data.getSerializableExtra("room");
            courseRoom.setValue(scheduleRoomListBean.getName());
            courseconflict();
        } else if (requestCode == 102 && Activity.RESULT_OK == resultCode) {
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            // The duration in minutes is used only for the label and defaults to 5 when the picker
            // sends none, giving for example "09:00~10:00(60分钟)".
            int dution = data.getIntExtra("dution", 5);
            String timeInfo = String.format("%s~%s(%d分钟)", startTime, endTime, dution);
            courseTime.setValue(timeInfo);
            courseconflict();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exceptionCourse: {
                Intent intent = new Intent(this, ConflictCourseActivity.class);
                intent.putExtra("courseConflictBeans", courseConflictBeans);
                startActivity(intent);
            }
            break;
            case R.id.selectTerm: {
                // The term dialog marks the current term and lists TermUtils.getVisibleTerms; a
                // pick updates the header, reruns the conflict check for the new term id and
                // refreshes the remaining-course count.
                String current = termBean.getId();
                ArrayList<TermBean> terms = TermUtils.getVisibleTerms();
                DialogSelectTerm uiSelectdate = new DialogSelectTerm(this, current, terms);
                uiSelectdate.show();
                uiSelectdate.setOnItemClickListener((parent, view, position, id) -> {
                    this.termBean = terms.get(position);
                    setTermBean(termBean);
                    courseconflict();
                    onTermChange(termBean);
                });
            }
            break;
            case R.id.toolbar_common_tv_right: {
                // Save validation runs in a fixed order: expiry, date, teachers, room, time, then
                // conflict state. Each failure shows one message and stops. The weekday
                // requirement is checked later, inside submitAction.
                if (DateUtils.isTimeExpired(startDateTimeL, startTime)) {
                    ToastUtil.show("时间已经过期");
                    return;
                }
                if (0L == startDateTimeL) {
                    ToastUtil.show("请选择上课日期");
                    break;
                }
                if (allSelectTeacherList.isEmpty()) {
                    ToastUtil.show("请选择上课老师");
                    break;
                }
                if (null == scheduleRoomListBean) {
                    ToastUtil.show("请选择上课教室");
                    break;
                }
                if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                    ToastUtil.show("请选择上课时间");
                    return;
                }
                if (weekDays.isEmpty()) {
                    ToastUtil.show("请选择上课时间");
                    return;
                }
                // A check that is pending, failed or never started because inputs were incomplete
                // blocks saving, even though the earlier checks passed.
                if (!isConflictChecked) {
                    ToastUtil.show("未完成冲突检查,不能提交");
                    break;
                }
                // When teachers are the only clash, the user may confirm and save anyway. Any
                // classroom or class-time clash blocks saving with a message, and a clean result
                // saves at once.
                if (isTeacherConflict && !isClassroomConflict && !isClassConflict) {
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
                } else {
                    if (!courseConflictBeans.isEmpty()) {
                        if (isClassroomConflict) {
                            ToastUtil.show("本次排课所选教室上课时间冲突了，请调整排课");
                        } else if (isClassConflict) {
                            ToastUtil.show("本次排课与本班其他课程时间冲突，请调整排课");
                        } else {
                            ToastUtil.show("本次排课与本班其他课程时间冲突，请调整排课");
                        }
                        return;
                    }
                    submitAction();
                }
            }
            break;
            case R.id.courseStart: {
                Intent intent2 = new Intent(this, SelectDateActivity.class);
                intent2.putExtra("singleDay", true);
                // Opens a single-day picker at the chosen date, or at now when none is set,
                // limited to the term's start and end.
                intent2.putExtra("timestamp", 0 != startDateTimeL ? startDateTimeL : System.currentTimeMillis());
                DateScopeBean validScopeBean = new DateScopeBean();
                validScopeBean.setStartTime(termBean.getStartTime());
                validScopeBean.setEndTime(termBean.getEndTime());
                intent2.putExtra("validScopeBean", validScopeBean);
                if (null != leftElementBean) {
                    intent2.putExtra("classId", leftElementBean.getClassId());
                }
                startActivityForResult(intent2, 100);
            }
            break;
            case R.id.selectTeacher: {
                Intent intent2 = new Intent(this, CourseTeacherSelectActivity.class);
                // Sends the current selection so the picker can show it; nothing comes back here
                // through onActivityResult.
                intent2.putExtra("selectTeacherList", allSelectTeacherList);
                intent2.putExtra("scheduletype", "term");
                intent2.putExtra("actionType", "create_term");
                startActivity(intent2);
            }
            break;
            case R.id.courseRoom: {
                Intent intent2 = new Intent(this, CourseRoom.class);
                startActivityForResult(intent2, 101);
            }
            break;
            case R.id.courseTime: {
                Intent intent2 = new Intent(this, TimeSelectActivity.class);
                // Existing times are passed only when set, so the time picker can start from the
                // previous range.
                if (!TextUtils.isEmpty(startTime)) {
                    intent2.putExtra("startTime", startTime);
                }
                if (!TextUtils.isEmpty(endTime)) {
                    intent2.putExtra("endTime", endTime);
                }
                startActivityForResult(intent2, 102);
            }
            break;
            case R.id.consumption_hours: {
                // Shows a wheel of the "0课时" to "10课时" labels built in loadData, preset to the
                // current value. The chosen label is shown as-is, and only the number is kept, so
                // "3课时" stores "3".
                new DialogWheel(getContext(), String.format("%s课时", consumptionHours),
                        consumptionHoursList.toArray(new String[consumptionHoursList.size()]), new OnStringBackListener() {
                    @Override
                    public void onStringBack(String getTime) {
                        consumptionHours = getTime.replace("课时", "");
                        keyValueConsumptionHours.setValue(getTime);
                    }
                }).show();
            }
            break;
            case R.id.day1: {
                // Each day view maps to a fixed index in weekDays, matching the order in which
                // initView added them.
                CheckedTextView item = weekDays.get(0);
                toggleDaySelect(item);
            }
            break;
            case R.id.day2: {
                CheckedTextView item = weekDays.get(1);
                toggleDaySelect(item);
            }
            break;
            case R.id.day3: {
                CheckedTextView item = weekDays.get(2);
                toggleDaySelect(item);
            }
            break;
            case R.id.day4: {
                CheckedTextView item = weekDays.get(3);
                toggleDaySelect(item);
            }
            break;
            case R.id.day5: {
                CheckedTextView item = weekDays.get(4);
                toggleDaySelect(item);
            }
            break;
            case R.id.day6: {
                CheckedTextView item = weekDays.get(5);
                toggleDaySelect(item);
            }
            break;
            case R.id.day7: {
                CheckedTextView item = weekDays.get(6);
                toggleDaySelect(item);
            }
            break;
        }
    }

    /**
     * Flips one weekday and colors its text white when checked, or the gray tone when not. The
     * "every day" box is set to match, checked only when all seven are on. A new conflict check
     * follows because days are part of it.
     */
    void toggleDaySelect(CheckedTextView item) {
        item.setChecked(!item.isChecked());
        if (item.isChecked()) {
            item.setTextColor(getResources().getColor(R.color.white));
        } else {
            item.setTextColor(Color.parseColor("#ff475363"));
        }
        boolean isSelectAll = true;
        for (CheckedTextView row : weekDays) {
            if (!row.isChecked()) {
                isSelectAll = false;
                break;
            }
        }
        if (isSelectAll) {
            everyDaySwitch.setChecked(true);
        } else {
            everyDaySwitch.setChecked(false);
        }
        courseconflict();
    }

    /**
     * 学期变化的回调
     */
    public void onTermChange(TermBean showTerm) {
        // Refreshes the remaining-course count for the class under the newly chosen term.
        getCourseCount(leftElementBean.getClassId(), showTerm.getId());
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig("添加课程").rightText("保存");
    }

    protected void getCourseCount(String classId, String termId) {
        // Fetches how many term courses remain for this class and term and shows the number
        // highlighted in the theme color; on failure the old text stays and nothing is reported.
        RetrofitHelper.sendRequest(schoolService.courseCount("term", classId, termId), new ResponseListener<DataResp<CourseCountDataResp>>() {
            @Override
            public void onSuccess(DataResp<CourseCountDataResp> response) {
                coureremain.setText(com.wellalio.education.uitls.TextUtils.highlightNumber(getContext(), String.format("本学期还有 %d 节学期课程",
                        response.getData().getRestCourseNum()),
                        getResources().getColor(R.color.colorTheme)));
            }

            @Override
            public void onFail(String code, String msg) {

            }
        });
    }

    /**
     * Checks every weekday and whitens its text; unlike toggleDaySelect it neither updates the
     * switch nor rechecks conflicts, which the switch listener does itself.
     */
    private void selectEveryDay() {
        for (CheckedTextView checkedTextView : weekDays) {
            checkedTextView.setChecked(true);
            checkedTextView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Unchecks every weekday and restores the gray text; the caller is responsible for the switch
     * state and the conflict check.
     */
    private void selectNoneDay() {
        for (CheckedTextView checkedTextView : weekDays) {
            checkedTextView.setChecked(false);
            checkedTextView.setTextColor(Color.parseColor("#ff475363"));
        }
    }

    /**
     * Holds the views of one teacher row in the grid so the adapter looks them up once per row
     * view.
     */
    static
    class ViewHolder {
        CircleImageView classesDetailsInfoItemPic;
        TextView classesDetailsInfoItemTv;
        TextView classesDetailsInfoItemTips;
        ImageView itemBtnSelect;
        TextView courseFee;

        ViewHolder(View v) {
            classesDetailsInfoItemPic = v.findViewById(R.id.classes_details_info_item_pic);
            classesDetailsInfoItemTv = v.findViewById(R.id.classes_details_info_item_tv);
            classesDetailsInfoItemTips = v.findViewById(R.id.classes_details_info_item_tips);
            itemBtnSelect = v.findViewById(R.id.item_btn_select);
            courseFee = v.findViewById(R.id.courseFee);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_add_new;
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        courseStart = findViewById(R.id.courseStart);
        selectTeacher = findViewById(R.id.selectTeacher);
        teachers = findViewById(R.id.teachers);
        courseRoom = findViewById(R.id.courseRoom);
        courseTime = findViewById(R.id.courseTime);
        note = findViewById(R.id.note);
        classNameAndType = findViewById(R.id.classNameAndType);
        coureremain = findViewById(R.id.coureremain);
        termTime = findViewById(R.id.termTime);
        termName = findViewById(R.id.termName);
        exceptionCourse = findViewById(R.id.exceptionCourse);
        CheckedTextView day1 = findViewById(R.id.day1);
        CheckedTextView day2 = findViewById(R.id.day2);
        CheckedTextView day3 = findViewById(R.id.day3);
        CheckedTextView day4 = findViewById(R.id.day4);
        CheckedTextView day5 = findViewById(R.id.day5);
        CheckedTextView day6 = findViewById(R.id.day6);
        CheckedTextView day7 = findViewById(R.id.day7);
        weekDays.add(day1);
        weekDays.add(day2);
        weekDays.add(day3);
        weekDays.add(day4);
        weekDays.add(day5);
        weekDays.add(day6);
        weekDays.add(day7);
        everyDaySwitch = findViewById(R.id.everyDaySwitch);
        // By the time this listener runs the CheckBox already holds its new state, so checked
        // selects all days and unchecked clears them, followed by a new conflict check.
        everyDaySwitch.setOnClickListener(v -> {
            if (everyDaySwitch.isChecked()) {
                selectEveryDay();
                everyDaySwitch.setChecked(true);
            } else {
                selectNoneDay();
                everyDaySwitch.setChecked(false);
            }
            courseconflict();
        });
        exceptionCourse.setOnClickListener(this);
        courseStart.setOnClickListener(this);
        selectTeacher.setOnClickListener(this);
        courseRoom.setOnClickListener(this);
        courseTime.setOnClickListener(this);
        for (CheckedTextView weekDay : weekDays) {
            weekDay.setOnClickListener(this);
        }
        adapter = new BaseListAdapter<TeacherListBean, ViewHolder>(allSelectTeacherList, this) {
            @Override
            public ViewHolder getViewHolder(View convertView) {
                return new ViewHolder(convertView);
            }

            @Override
            public void initializeViews(int position, TeacherListBean bean, ViewHolder holder) {
                GlideLoadUtils.getInstance().load(mContext,
                        bean.getAvatar(), holder.classesDetailsInfoItemPic, "male".equals(bean.getSex()));
                holder.classesDetailsInfoItemTv.setText(bean.getName());
                // A fee that does not parse falls back to 0.0 and shows "0.00"; "12.5" shows
                // "12.50". Conflicting teachers get red name and fee text.
                Double hourFee = 0.0;
                try {
                    hourFee = Double.valueOf(bean.getHourFee());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String strHourFee = String.format("%.2f", hourFee);
                holder.courseFee.setText(strHourFee);
                int nameColor = bean.isConflict() ? Color.parseColor("#FFFE6B61") : Color.parseColor("#000000");
                int feeColor = bean.isConflict() ? Color.parseColor("#FFFE6B61") : Color.parseColor("#ff8a98ac");
                holder.classesDetailsInfoItemTv.setTextColor(nameColor);
                holder.courseFee.setTextColor(feeColor);
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_course_teacher_info;
            }
        };
        teachers.setAdapter(adapter);
        // Keeps the grid from taking focus inside the scrolling form.
        teachers.setFocusable(false);
        btn_right.setOnClickListener(this);
        findViewById(R.id.selectTerm).setOnClickListener(this);
        keyValueConsumptionHours = (KeyValueView) findViewById(R.id.consumption_hours);
        keyValueConsumptionHours.setOnClickListener(this);
    }

    @Override
    protected void prepareData(Bundle savedInstanceState) {
        super.prepareData(savedInstanceState);
        termBean = TermUtils.getTermInfo();
        leftElementBean = (LeftElementBean) getIntent().getSerializableExtra("leftElementBean");
        classTypeId = getIntent().getStringExtra("classTypeId");
    }

    /**
     * Null is ignored; otherwise the header shows the term name and its range, for example
     * "2024.02.01 - 2024.07.01" from the term's millisecond bounds.
     */
    protected void setTermBean(TermBean termBean) {
        if (null != termBean) {
            termName.setText(termBean.getName());
            String startTime = TimeUtils.millis2String(termBean.getStartTime(), "yyyy.MM.dd");
            String endTime = TimeUtils.millis2String(termBean.getEndTime(), "yyyy.MM.dd");
            termTime.setText(String.format("%s - %s", startTime, endTime));
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        if (null != termBean) {
            setTermBean(termBean);
        }
        if (null != leftElementBean) {
            // Without a class type name only the class name is shown; otherwise the type is added
            // in brackets.
            if (!TextUtils.isEmpty(leftElementBean.getClassTypeName())) {
                classNameAndType.setText(String.format("%s(%s)", leftElementBean.getClassName(), leftElementBean.getClassTypeName()));
            } else {
                classNameAndType.setText(String.format("%s", leftElementBean.getClassName()));
            }
            getCourseCount(leftElementBean.getClassId(), termBean.getId());
        }
        consumptionHoursList.clear();
        for (int idx = 0; idx <= 10; idx++) {
            consumptionHoursList.add(String.format("%d课时", idx));
        }
        keyValueConsumptionHours.setValue(String.format("%s课时", consumptionHours));

    }


    /**
     * UI选择的数据提交到API接口
     */
    protected void submitAction() {
        // Sends the same class, room, term, date, times and day numbers as the conflict check,
        // plus class type, the note text, teachers with formatted hour fees and the hour count.
        CreateTermCourseReq courseAddReq = new CreateTermCourseReq();
        courseAddReq.classId = leftElementBean.getClassId();
        courseAddReq.classRoom = scheduleRoomListBean.get_id();
        courseAddReq.term = termBean.getId();
        String startTimeDetail = TimeUtils.millis2String(startDateTimeL, "yyyy-MM-dd");
        courseAddReq.startDate = startTimeDetail;
        courseAddReq.startTime = startTime + ":00";
        courseAddReq.endTime = endTime + ":00";
        courseAddReq.classType = classTypeId;
        courseAddReq.remark = getViewText(R.id.note);
        for (int i = 0; i < weekDays.size(); i++) {
            if (weekDays.get(i).isChecked()) {
                Integer dayIndex = new Integer(i + 1);
                courseAddReq.days.add(dayIndex);
            }
        }
        // This is the only place that requires at least one weekday, and it is reached after the
        // conflict gating in onClick.
        if (courseAddReq.days.isEmpty()) {
            ToastUtil.show("请选择周几上课");
            return;
        }
        for (TeacherListBean teacherBean : allSelectTeacherList) {
            CourseRequestParam.CourseRequestTeacherParam courseRequestTeacherParam = new CourseRequestParam.CourseRequestTeacherParam();
            courseRequestTeacherParam.set_id(teacherBean.get_id());
            courseRequestTeacherParam.setHourFee(com.wellalio.education.uitls.TextUtils.formateHourFee(teacherBean.getHourFee()));
            courseAddReq.teachers.add(courseRequestTeacherParam);
        }
        courseAddReq.reduceCourseHours = consumptionHours;
        // The loading indicator is dismissed on both success and failure. Success reports
        // RESULT_OK to the caller and closes the screen, and failure shows the server message and
        // keeps the form as filled.
        showLoading();
        SchoolService schoolService = RetrofitHelper.createService(SchoolService.class);
        RetrofitHelper.sendRequest(schoolService.createTermCourse(courseAddReq), new ResponseListener<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) {
                dismissLoading();
                ToastUtil.show("课程创建成功");
                setResult(Activity.RESULT_OK);
                baseFinish();
            }

            @Override
            public void onFail(String code, String msg) {
                dismissLoading();
                ToastUtil.show(msg);
            }
        });
    }
}
