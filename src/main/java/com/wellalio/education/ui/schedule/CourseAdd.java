/*
 * Builds or edits one course for a class: the caller must pass classesBean, may pass courseBean
 * (which switches to edit mode) and a timestamp used to pick the term. All choices (type, room,
 * time, teachers) collect in the shared CourseParam, which the room, time and teacher screens
 * receive. Results come back through onNewIntent (a whole new param) or onActivityResult (room
 * with request 101, remark with 666). After each change, notifyButton works out from the visible
 * labels and the teacher grid whether the Done button is enabled, and starts a conflict check that
 * sets isConflict. Done sends either a create or an edit request, scaling hour fees by 100, then
 * returns to the schedule details screen.
 */
package com.wellalio.education.ui.schedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.ScheduleApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.CourseConflictBean;
import com.wellalio.education.bean.CourseEditRequestParam;
import com.wellalio.education.bean.CourseParam;
import com.wellalio.education.bean.CourseRequestParam;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.ScheduleClassesListBean;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.wellalio.education.bean.SemesterBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.classes.adapter.ClassesDetailsInfoTeacherAdapter;
import com.wellalio.education.ui.dialog.DialogCourseType;
import com.wellalio.education.ui.school.SchoolDetails;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

@Route(path = "/App/Schedule/CourseAdd")
public class CourseAdd extends BaseActivity implements View.OnClickListener {

    private ClassesDetailsInfoTeacherAdapter adapter;
    private MyRecyclerView recyclerView;
    /**
     * Holds either the chosen teachers or a single placeholder of item type 2, which works as the
     * "add teacher" tile.
     */
    private List<TeacherListBean> list = new ArrayList<>();

    private SemesterBean currentTerm;
    private ScheduleClassesListBean classesBean;

    private TextView btn_right;

    /**
     * The working state of the form; onNewIntent can replace the whole object, so always read it
     * through the field.
     */
    private CourseParam param = new CourseParam();

    /**
     * A non-null value means edit mode; it locks the course type and is passed to the time screen.
     */
    private ScheduleBean courseBean;

    /**
     * Written asynchronously by the conflict check; while true, Done refuses to submit.
     */
    private boolean isConflict = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        btn_right = (TextView) findViewById(R.id.toolbar_common_tv_right);
    }


    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setText("完成");
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));

        recyclerView.setGridLayout(5);
        adapter = new ClassesDetailsInfoTeacherAdapter(list);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (list == null || position >= list.size()) return;
                TeacherListBean bean = list.get(position);
                // Only the placeholder tile reacts to a tap: it opens the teacher add screen with
                // the current param. Real teacher tiles do nothing here.
                if (bean.getItemType() == 2) {
                    ARouter.getInstance().build("/App/Schedule/CourseTeacherAdd").
                            withSerializable("param", param)
                            .navigation();
                    return;
                }
            }
        });

        btn_right.setOnClickListener(this);
        findViewById(R.id.course_btn_room).setOnClickListener(this);
        findViewById(R.id.course_btn_type).setOnClickListener(this);
        findViewById(R.id.course_btn_time).setOnClickListener(this);
        findViewById(R.id.course_btn_remark).setOnClickListener(this);
        findViewById(R.id.course_btn_teacher_edit).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle arguments) {
        // Defaults to 0 when the extra is missing; it is only used to choose the class's current
        // term.
        long time = getIntent().getLongExtra("timestamp", 0);

        courseBean = (ScheduleBean) getIntent().getSerializableExtra("courseBean");
        classesBean = (ScheduleClassesListBean) getIntent().getSerializableExtra("classesBean");
        // Nothing can be built without the class, so the screen closes at once.
        if (classesBean == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }

        currentTerm = classesBean.getCurrentTerm(time);
        // A missing term only aborts in add mode; in edit mode the term is rebuilt from the
        // course's own term info just below.
        if (currentTerm == null && courseBean == null) {
            ToastUtil.show("当前日期不在学期中");
            baseFinish();
            return;
        }

        // In edit mode the course's own term replaces the term found by timestamp, with its start
        // and end converted to strings.
        if (courseBean != null && courseBean.getTermInfo() != null) {
            currentTerm = new SemesterBean();
            currentTerm.set_id(courseBean.getTermInfo().get_id());
            currentTerm.setEndTime(String.valueOf(courseBean.getTermInfo().getEndTime()));
            currentTerm.setStartTime(String.valueOf(courseBean.getTermInfo().getStartTime()));

        }

        // At this point in add mode every label is still empty, so Done ends up disabled and the
        // conflict check stops early; setEditData calls notifyButton again once it has filled the
        // form.
        notifyButton();
        // The list is empty here, so the placeholder tile is added and the teacher edit button is
        // hidden.
        notifyTeacherAddButton(list.isEmpty());
        adapter.notifyDataSetChanged();

        setEditData();
    }

    /**
     * 设置为编辑
     */
    private void setEditData() {
        setText(R.id.tv_title, courseBean == null ? "添加课程" : "编辑课程");
        if (courseBean == null) return;

        // Copies the existing course into the working param so that every sub-screen starts from
        // the saved values.
        param.setCourseType(courseBean.getType());
        param.getTeacherList().clear();

        for (TeacherListBean teacher : courseBean.getTeachers()) {
            if (teacher == null) continue;
            // Divided by 100 here and multiplied by 100 again on submit: "1500" becomes "15.0" on
            // screen, then 1500.0 in the request. An empty fee is left unchanged. This changes the
            // teacher objects inside courseBean itself.
            if (!TextUtils.isEmpty(teacher.getHourFee()))
                teacher.setHourFee(String.valueOf(Float.parseFloat(teacher.getHourFee()) / 100));
            param.getTeacherList().add(teacher);
        }

        param.setStartTime(String.valueOf(courseBean.getStartTime()));
        param.setEndTime(String.valueOf(courseBean.getEndTime()));

        // The room is rebuilt from the course's room id and name only.
        ScheduleRoomListBean roomBean = new ScheduleRoomListBean();
        roomBean.set_id(courseBean.getClassRoomId());
        roomBean.setName(courseBean.getClassRoomName());
        param.setRoom(roomBean);

        setText(R.id.course_btn_remark, TextUtils.isEmpty(courseBean.getRemark()) ? "" : courseBean.getRemark());
        // notifyData must run first, because notifyButton reads the labels it fills in.
        notifyData();
        notifyButton();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.course_btn_time:
                // Edit mode also passes courseBean to the time screen; both branches pass the term
                // and param.
                if (courseBean != null) {
                    ARouter.getInstance().build("/App/Schedule/CourseTime").
                            withSerializable("currentTerm", currentTerm)
                            .withSerializable("param", param)
                            .withSerializable("courseBean", courseBean)
                            .navigation();
                    return;
                }
                ARouter.getInstance().build("/App/Schedule/CourseTime").
                        withSerializable("currentTerm", currentTerm)
                        .withSerializable("param", param)
                        .navigation();
                break;
            case R.id.course_btn_room://教室
                // The chosen room comes back in onActivityResult with request code 101.
                ARouter.getInstance().build("/App/Schedule/CourseRoom").
                        withSerializable("param", param)
                        .navigation(CourseAdd.this, 101);
                break;
            case R.id.course_btn_type:
                // The course type cannot be changed when editing.
                if (courseBean != null) return;
                new DialogCourseType(getContext(), new onPopupClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Position 0 selects a fixed ("period") course and position 1 a temporary
                        // ("temp") one; any other position changes nothing.
                        if (position == 0) {
                            param.setCourseType("period");
                            setText(R.id.course_btn_type, "固定课程");
                        }
                        if (position == 1) {
                            param.setCourseType("temp");
                            setText(R.id.course_btn_type, "临时课程");
                        }
                    }
                }).show();
                break;
            case R.id.course_btn_remark:
                // The remark editor returns its text under request code 666, together with the
                // REMARK type.
                Bundle bundle = new Bundle();
                bundle.putString("text", getViewText(R.id.course_btn_remark));
                bundle.putSerializable("type", SchoolDetails.TEXT_TYPE.REMARK);
                ARouter.getInstance().build("/App/School/SchoolEditText").with(bundle)
                        .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                        .navigation(CourseAdd.this, 666);
                break;

            case R.id.course_btn_teacher_edit:
                ARouter.getInstance().build("/App/Schedule/CourseTeacherSetting").
                        withSerializable("param", param)
                        .navigation();
                break;
            case R.id.toolbar_common_tv_right:
                // Done is enabled only when the form is complete, but a conflict found later still
                // blocks the submit here.
                if (isConflict) {
                    ToastUtil.show("课程存在冲突，请检查");
                    return;
                }
                if (courseBean == null)
                    create();
                else
                    edit();
                break;
            default:
                break;
        }
    }

    //重新编辑时回调的数据

    @Override
    protected void onNewIntent(Intent intent) {
        // Sub-screens deliver an updated CourseParam here; a missing intent or param leaves the
        // form as it is, otherwise the whole working param is replaced.
        super.onNewIntent(intent);
        if (intent == null) return;
        CourseParam bean = (CourseParam) intent.getSerializableExtra("param");
        if (bean == null) return;
        param = bean;
        notifyData();
        notifyButton();
    }

    private void notifyData() {
        // Rebuilds the grid from the param's teachers, then adds or removes the placeholder
        // depending on whether any teachers remain.
        list.clear();
        list.addAll(param.getTeacherList());
        notifyTeacherAddButton(list.isEmpty());
        adapter.notifyDataSetChanged();

        if (!TextUtils.isEmpty(param.getStartTime()) && !TextUtils.isEmpty(param.getStartTime())) {
            // The start is shown with date and time and the end with time only, joined by " ~ ".
            setText(R.id.course_btn_time, String.format("%s ~ %s",
                    DateUtils.getRuleTime(param.getStartTime(), "yyyy.MM.dd HH:mm"),
                    DateUtils.getRuleTime(param.getEndTime(), "HH:mm")));
        }
        if (param.getRoom() != null) setText(R.id.course_btn_room, param.getRoom().getName());

        // Any non-empty type other than "period" is shown as a temporary course. An empty type
        // leaves the label untouched.
        if (TextUtils.equals(param.getCourseType(), "period"))
            setText(R.id.course_btn_type, "固定课程");
        else if (!TextUtils.isEmpty(param.getCourseType()))
            setText(R.id.course_btn_type, "临时课程");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result without data, for example a cancel, returns before notifyButton, so nothing is
        // recomputed.
        if (intent == null) return;
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            String text = intent.getStringExtra("text");
            SchoolDetails.TEXT_TYPE type = (SchoolDetails.TEXT_TYPE) intent.getSerializableExtra("type");
            // The remark is applied only when the editor reports the REMARK type.
            if (type == SchoolDetails.TEXT_TYPE.REMARK) setText(R.id.course_btn_remark, text);
        }
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            param.setRoom((ScheduleRoomListBean) intent.getSerializableExtra("room"));
            notifyData();
        }

        // Recomputed after any result that carries data, whatever its request code.
        notifyButton();
    }

    private void notifyButton() {
        // Readiness is judged from the text shown on the labels, not from the param fields.
        boolean isType = !TextUtils.isEmpty(getViewText(R.id.course_btn_type));
        boolean isRoom = !TextUtils.isEmpty(getViewText(R.id.course_btn_room));
        boolean isTime = !TextUtils.isEmpty(getViewText(R.id.course_btn_time));
        // If the first item is the placeholder, no teacher is chosen yet.
        boolean isTeacher = list != null && !list.isEmpty() && list.get(0).getItemType() != 2;

        // Runs on every refresh; courseConflict decides for itself whether there is enough data to
        // check.
        courseConflict();

        if (isType && isRoom && isTime && isTeacher) {
            btn_right.setAlpha(1);
            btn_right.setEnabled(true);
        } else {
            btn_right.setAlpha(0.3f);
            btn_right.setEnabled(false);
        }
    }

    private void notifyTeacherAddButton(boolean isAdd) {
        // Ends up holding the index of the last placeholder, or -1 if there is none.
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            TeacherListBean bean = list.get(i);
            if (bean.getItemType() == 2)
                position = i;
        }

        // Adds one placeholder when there are no teachers and removes it once teachers exist; the
        // edit button is visible only when teachers exist.
        if (isAdd && position < 0) {
            TeacherListBean bean = new TeacherListBean();
            bean.setItemType(2);
            list.add(bean);
        }
        if (!isAdd && position >= 0 && position < list.size()) {
            list.remove(position);
        }

        if (isAdd) {
            setVisibility(R.id.course_btn_teacher_edit, View.GONE);
        } else {
            setVisibility(R.id.course_btn_teacher_edit, View.VISIBLE);
        }
    }

    private void create() {
        showLoading();
        // This local request object hides the field; this.param is the working form state.
        CourseRequestParam param = new CourseRequestParam();
        param.setClassId(classesBean.getClassId());
        param.setClassType(classesBean.getClassType());
        // In add mode loadData has already closed the screen if no term was found, so currentTerm
        // is set here.
        param.setTerm(currentTerm.get_id());
        param.setEndTime(this.param.getEndTime());
        param.setStartTime(this.param.getStartTime());
        param.setType(this.param.getCourseType());
        param.setClassRoom(this.param.getRoom().get_id());
        param.setRemark(getViewText(R.id.course_btn_remark));

        for (TeacherListBean teacher : this.param.getTeacherList()) {
            CourseRequestParam.CourseRequestTeacherParam t = new CourseRequestParam.CourseRequestTeacherParam();
            t.set_id(teacher.get_id());
            // Converts the fee shown on screen back to hundredths, e.g. "15.0" becomes "1500.0";
            // Float.parseFloat throws on an empty or non-numeric fee.
            t.setHourFee(String.valueOf(Float.parseFloat(teacher.getHourFee()) * 100));
            param.getTeachers().add(t);
        }

        // Sends the request as JSON built by Gson. On success it goes to ScheduleDetails with
        // FLAG_ACTIVITY_CLEAR_TOP and closes this screen.
        ScheduleApi.courseCreate(BaseApplication.getGson().toJson(param), new HttpListener() {
            @Override
            public void HttpSucceed(String result, Headers headers, Object bean) {
                dismissLoading();
                ToastUtil.show("课程创建成功");
                ARouter.getInstance().build("/App/Schedule/ScheduleDetails")
                        .withSerializable("classesBean", classesBean)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(getContext());
                baseFinish();
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                dismissLoading();

            }
        });
    }

    private void edit() {
        showLoading();
        CourseEditRequestParam param = new CourseEditRequestParam();
        param.setCourseId(courseBean.get_id());
        param.setEndTime(this.param.getEndTime());
        param.setStartTime(this.param.getStartTime());
        param.setType(this.param.getCourseType());
        param.setClassRoomId(this.param.getRoom().get_id());
        // The course's group is copied unchanged from the existing course.
        param.setGroup(courseBean.getGroup());
        param.setRemark(getViewText(R.id.course_btn_remark));

        for (TeacherListBean teacher : this.param.getTeacherList()) {
            CourseRequestParam.CourseRequestTeacherParam t = new CourseRequestParam.CourseRequestTeacherParam();
            t.set_id(teacher.get_id());
            t.setHourFee(String.valueOf(Float.parseFloat(teacher.getHourFee()) * 100));
            param.getTeachers().add(t);
        }

        ScheduleApi.courseEdit(BaseApplication.getGson().toJson(param), new HttpListener() {
            @Override
            public void HttpSucceed(String result, Headers headers, Object bean) {
                dismissLoading();
                ToastUtil.show("课程修改成功");
                ARouter.getInstance().build("/App/Schedule/ScheduleDetails")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .withSerializable("classesBean", classesBean)
                        .navigation(getContext());
                baseFinish();
            }

            @Override
            public void HttpFail(String errorCode, String msg) {
                dismissLoading();

            }
        });
    }


    /**
     * 冲突检测
     */
    private void courseConflict() {
        // Collects the room id, the time range and the ids of the non-null teachers for the check.
        String roomId = param.getRoom() == null ? null : param.getRoom().get_id();
        String startTime = param.getStartTime();
        String endTime = param.getEndTime();
        List<String> ts = new ArrayList<>();

        if (param.getTeacherList() != null) {
            for (TeacherListBean bean : param.getTeacherList()) {
                if (bean == null) continue;
                ts.add(bean.get_id());
            }
        }
        // The check is skipped unless room, both times and at least one teacher are present and
        // the start differs from the end; when skipped, isConflict keeps its last value.
        if (TextUtils.isEmpty(roomId)
                || TextUtils.isEmpty(startTime)
                || TextUtils.equals(startTime, endTime)
                || TextUtils.isEmpty(endTime)
                || ts.isEmpty()) {
            return;
        }

        cancelHttpRequest();

        ScheduleViewModel viewModel = ViewModelProviders.of(this).get(ScheduleViewModel.class);
        viewModel.courseConflict(roomId, startTime, endTime, currentTerm == null ? null : currentTerm.get_id(), ts).observe(this,
                new Observer<List<CourseConflictBean>>() {
                    @Override
                    public void onChanged(List<CourseConflictBean> bean) {
                        // Any conflict other than the edited course itself counts. When editing
                        // course X, a result of [X] means no conflict, while [X, Y] means a
                        // conflict.
                        isConflict = false;
                        if (bean != null) {
                            for (CourseConflictBean s : bean) {
                                // the course being edited does not conflict with itself
                                if (courseBean != null && TextUtils.equals(courseBean.get_id(), s.get_id()))
                                    continue;
                                isConflict = true;
                                break;
                            }
                        }
                        // The time label turns black when the slot is free and red when it
                        // conflicts.
                        if (!isConflict) setTextColor(R.id.course_btn_time, BaseApplication.getResColor(R.color.color_000000));
                        else setTextColor(R.id.course_btn_time, Color.parseColor("#EF4C4F"));
                    }
                });

    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle arguments) {
        return new ToolBarConfig();
    }

    @Override
    protected String getPath() {
        return "添加|编辑课程";
    }
}
