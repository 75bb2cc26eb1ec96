/*
 * Shows a bottom dialog with the details of one scheduled course session and lets the user edit or
 * delete it. newInstance packs a ScheduleBean and an optional ScheduleClassesListBean into the
 * fragment arguments. loadData reads them back, closes with an error toast when the bean is
 * absent, and otherwise fills the views through setData. The edit button opens PopupCourseMenu,
 * whose chosen index either routes to the course-add screen with a temporary type on the bean or
 * asks to confirm a deletion through courseDelete.
 */
package com.wellalio.education.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.ScheduleApi;
import com.wellalio.education.base.BaseDialogFragment;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.ScheduleClassesListBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.CourseTeacherView;
import com.google.android.material.internal.FlowLayout;

import okhttp3.Headers;

/**
 * 课程查看
 */
public class DialogCourse extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Session being shown, read from the arguments in loadData; setData, the menu actions and
     * courseDelete all read it.
     */
    private ScheduleBean bean;
    /**
     * Optional: when it is absent the edit button is hidden, and it is forwarded as-is to the
     * course-add route.
     */
    private ScheduleClassesListBean classesBean;

    private FlowLayout flowLayout;
    /**
     * Told the deleted type ("period" or "temp") after a successful delete; may stay null.
     */
    private OnStringBackListener listener;

    public static DialogCourse newInstance(ScheduleBean bean) {
        return newInstance(bean, null);
    }

    /**
     * Null beans are simply left out of the bundle, so loadData reads null for them later; a
     * missing ScheduleBean makes the dialog close itself with an error toast.
     */
    public static DialogCourse newInstance(ScheduleBean bean, ScheduleClassesListBean classesBean) {
        DialogCourse dialog = new DialogCourse();
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putSerializable("bean", bean);
        }
        if (classesBean != null) {
            bundle.putSerializable("classesBean", classesBean);
        }
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_course;
    }

    @Override
    protected void initAnimation() {
        // Guarded because the dialog or its window can be null at this point.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(R.style.popupAnimation);
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        findViewById(R.id.dialog_btn_edit).setOnClickListener(this);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.bean = (ScheduleBean) getArguments().getSerializable("bean");
            this.classesBean = (ScheduleClassesListBean) getArguments().getSerializable("classesBean");
        }
        // Without a bean nothing can be shown or edited, so the dialog tells the user and closes
        // before setData runs.
        if (bean == null) {
            ToastUtil.show(R.string.tips_error);
            baseDismiss();
            return;
        }
        // Edit is offered only when a class bean exists and the session starts in the future. A
        // session whose start has passed keeps the button INVISIBLE, so it still takes its space,
        // even when a class bean is present.
        findViewById(R.id.dialog_btn_edit).setVisibility(classesBean == null || bean.getStartTime() <= System.currentTimeMillis() ? View.INVISIBLE : View.VISIBLE);
        setData();
    }

    /**
     * Fills the class name and a date line of the form "yyyy.MM.dd (weekday) HH:mm~HH:mm" from the
     * start and end times. The length uses integer division into minutes, so a 5,400,000 ms span
     * shows 90. It then fills the head count, room, conflict label and teacher views.
     */
    private void setData() {
        if (bean == null) {
            return;
        }
        //班课名称
        setText(R.id.dialog_course_tv_classesName, bean.getClassName());
        //date
        setText(R.id.dialog_course_tv_date, String.format("%s (%s) %s~%s",
                DateUtils.getRuleTime(bean.getStartTime(), "yyyy.MM.dd"),
                DateUtils.getRuleTime(bean.getStartTime(), "EEE"),
                DateUtils.getRuleTime(bean.getStartTime(), "HH:mm"),
                DateUtils.getRuleTime(bean.getEndTime(), "HH:mm")));
        //time
        setText(R.id.dialog_course_tv_courseTime, String.valueOf(Math.round((bean.getEndTime() - bean.getStartTime()) / 60000L)));
        //people
        setText(R.id.dialog_course_tv_peopleNumber, bean.getRealPersonNum());
        //room
        if (TextUtils.isEmpty(bean.getClassRoomName())) {
            // An empty or null room name shows a red placeholder meaning "no classroom yet"; a
            // named room gets the other text colour.
            setText(R.id.dialog_course_tv_classesRoom, "暂无上课教室");
            ((TextView) findViewById(R.id.dialog_course_tv_classesRoom)).setTextColor(Color.parseColor("#ef4c4f"));
        } else {
            setText(R.id.dialog_course_tv_classesRoom, bean.getClassRoomName());
            ((TextView) findViewById(R.id.dialog_course_tv_classesRoom)).setTextColor(Color.parseColor("#505968"));
        }
        //conflict
        if (TextUtils.equals(bean.getConflict(), "classRoom")) {
            // "classRoom" and "teacher" show the matching conflict label ("classroom conflict",
            // "teacher conflict"). They take precedence over the no-teacher notice, so a
            // conflicting session with no teachers shows only the conflict.
            setText(R.id.dialog_course_tv_conflict, "教室冲突");
            findViewById(R.id.dialog_course_tv_conflict).setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(bean.getConflict(), "teacher")) {
            setText(R.id.dialog_course_tv_conflict, "老师冲突");
            findViewById(R.id.dialog_course_tv_conflict).setVisibility(View.VISIBLE);
        } else if (bean.getTeachers() == null || bean.getTeachers().isEmpty()) {
            // With no conflict and no teachers, the conflict label is reused to say "no teacher
            // yet", and the teacher tip view is revealed as well.
            setText(R.id.dialog_course_tv_conflict, "暂无老师");
            findViewById(R.id.dialog_course_tips_teacher).setVisibility(View.VISIBLE);
            findViewById(R.id.dialog_course_tv_conflict).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.dialog_course_tv_conflict).setVisibility(View.GONE);
        }
        //teacher
        if (bean.getTeachers() != null) {
            // Each teacher gets its own CourseTeacherView, which renders that teacher's conflict
            // data; an empty list adds nothing.
            for (TeacherListBean teacher : bean.getTeachers()) {
                CourseTeacherView teacherView = new CourseTeacherView(getContext());
                teacherView.setConflictData(teacher);
                flowLayout.addView(teacherView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_edit:
                // The menu is anchored to the edit button and is given the session's current type;
                // the index it reports selects one of the branches below.
                new PopupCourseMenu(getActivity(), new onPopupClickListener() {
                    @Override
                    public void onClick(int index) {
                        switch (index) {
                            case 0:
                                // Index 0 edits as "period": the bean's type is swapped only
                                // around the navigation call and then put back, so the bean held
                                // here keeps its own type before the dialog closes.
                                String type0 = bean.getType();
                                bean.setType("period");
                                ARouter.getInstance()
                                        .build("/App/Schedule/CourseAdd")
                                        .withSerializable("courseBean", bean)
                                        .withSerializable("classesBean", classesBean)
                                        .navigation();
                                bean.setType(type0);
                                baseDismiss();
                                break;
                            case 1:
                                // Index 1 does the same with "temp".
                                String type1 = bean.getType();
                                bean.setType("temp");
                                ARouter.getInstance()
                                        .build("/App/Schedule/CourseAdd")
                                        .withSerializable("courseBean", bean)
                                        .withSerializable("classesBean", classesBean)
                                        .navigation();
                                bean.setType(type1);
                                baseDismiss();
                                break;
                            case 2:
                                // Index 2 asks to confirm deleting all sessions, then deletes with
                                // type "period"; choosing cancel does nothing.
                                new AlertDialog.Builder(getContext())
                                        .setMessage("确定全部删除吗？")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                courseDelete("period");
                                            }
                                        })
                                        .show();
                                break;
                            case 3:
                                // Index 3 asks to confirm deleting only this session, then deletes
                                // with type "temp".
                                new AlertDialog.Builder(getContext())
                                        .setMessage("确定删除本节吗？")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                courseDelete("temp");
                                            }
                                        })
                                        .show();
                                break;
                        }
                    }
                }).show(v, bean.getType());
                break;
            case R.id.dialog_btn_cancel:
                baseDismiss();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Applied after super.onStart so the shown window gets full screen width and a fixed
            // 370 dp height.
            getDialog().getWindow().setLayout(ScreenUtil.getScreenWidth(), ScreenUtil.getPxByDp(370));
        }
    }

    /**
     * Deletes on the server by the bean's id, the type and the bean's group. The loading indicator
     * covers the call and is dismissed on both outcomes.
     */
    private void courseDelete(final String type) {
        showLoading();
        ScheduleApi.courseDelete(bean.get_id(), type, bean.getGroup(), new HttpListener() {
            @Override
            public void HttpSucceed(String url, Headers headers, Object resultData) {
                // The listener hears the type before the dialog closes, so the caller knows
                // whether one session or the whole series was removed.
                if (listener != null) {
                    listener.onStringBack(type);
                }
                dismissLoading();
                ToastUtil.show("删除成功");
                baseDismiss();
            }

            @Override
            public void HttpFail(String url, String msg) {
                // On failure the dialog stays open and shows the server's message, so the user can
                // try again.
                dismissLoading();
                ToastUtil.show(msg);
            }
        });
    }


    public DialogCourse setDeleteListener(OnStringBackListener listener) {
        this.listener = listener;
        return this;
    }
}
