/*
 * Bottom dialog fragment that shows one course's details and offers edit and delete actions.
 * newInstance packs the course into the fragment arguments. loadData reads it back, closes with an
 * error toast when it is absent, and otherwise calls setData to fill class name, date, duration,
 * head count, room and teacher chips. Duration is the end-minus-start millisecond gap divided by
 * 60000 in whole minutes, and a head count of zero is drawn in the error colour. The edit button
 * opens a menu whose choice either starts the matching edit screen or, after confirmation, deletes
 * the whole series or this single lesson through the API.
 */
package com.wellalio.education.ui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.baidu.aip.business.utils.DensityUtils;
import com.wellalio.education.R;
import com.wellalio.education.api.ScheduleApi;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.base.BaseDialogFragment;
import com.wellalio.education.bean.ScheduleClassesListBean;
import com.wellalio.education.bean.resp.CourseDetailBean;
import com.wellalio.education.bean.resp.DisplayTeachersBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.listener.OnStringBackListener;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.schedule.course.CourseFreeEditActivity;
import com.wellalio.education.ui.schedule.course.CourseTermEditActivity;
import com.wellalio.education.ui.timetable.CourseTableActivity;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.CourseTeacherView;
import com.google.android.material.internal.FlowLayout;

import okhttp3.Headers;

/**
 * 课程信息弹窗
 */
public class DialogcourseNew extends BaseDialogFragment implements View.OnClickListener {

    private FlowLayout flowLayout;
    private CourseDetailBean bean;
    /**
     * Receives the delete type string after a successful delete; may be null.
     */
    private OnStringBackListener listener;
    // 是否显示老师头像
    boolean isDisplayTeacherHead = false;

    public static DialogcourseNew newInstance(CourseDetailBean bean) {
        return newInstance(bean,null);
    }
    /**
     * Only non-null beans are stored. A null course leaves the "bean" key absent, which loadData
     * turns into an error toast and an immediate dismiss.
     */
    public static DialogcourseNew newInstance(CourseDetailBean bean, ScheduleClassesListBean classesBean) {
        DialogcourseNew dn= new DialogcourseNew();
        Bundle bundle= new Bundle();
        if(bean!=null)
            bundle.putSerializable("bean", bean);
        if(classesBean!=null)
            bundle.putSerializable("classesBean",classesBean);
        dn.setArguments(bundle);
        return dn;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_course_new;
    }

    @Override
    protected void initAnimation() {
        // Animation and gravity are applied only when both the dialog and its window exist.
        if (null != getDialog() && null != getDialog().getWindow()) {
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
            bean = (CourseDetailBean) getArguments().getSerializable("bean");
        }
        // Without a course there is nothing to show, so the dialog closes before setData is
        // reached.
        if (null == bean) {
            ToastUtil.show(R.string.tips_error);
            baseDismiss();
            return;
        }
        setData();
    }

    /**
     * Returns this for chaining. The flag is read only inside setData, so calling this after
     * loadData has run has no visible effect.
     */
    public DialogcourseNew setDisplayTeacherHead(boolean isDisplayTeacherHead) {
        this.isDisplayTeacherHead = isDisplayTeacherHead;
        return this;
    }

    private void setData() {
        if (null == bean)
            return;
        // 显示老师头像
        if (isDisplayTeacherHead) {
            findViewById(R.id.headTeahcerInfoLay).setVisibility(View.VISIBLE);
            // The header shows only the first teacher in the list. With no teachers the header
            // block is still made visible but its name and avatar are not filled.
            if (null != bean.getTeachers() && !bean.getTeachers().isEmpty()) {
                DisplayTeachersBean teacherInfo = bean.getTeachers().get(0);
                setText(R.id.tearchName, teacherInfo.getName());
                // The avatar loads through the application context into the view found on the
                // fragment's root view.
                GlideLoadUtils.getInstance().load(BaseApplication.getInstance(), teacherInfo.getAvatar(), (ImageView) getView().findViewById(R.id.tearchAvatar));
            }
        }
        // 班级名称
        setText(R.id.dialog_course_tv_classesName, bean.getClassName());
        // 上课时间
        setText(R.id.dialog_course_tv_date, String.format("%s (%s) %s~%s",
                DateUtils.getRuleTime(bean.getStartTime(), "yyyy.MM.dd")
                , DateUtils.getRuleTime(bean.getStartTime(), "EEE")
                , DateUtils.getRuleTime(bean.getStartTime(), "HH:mm")
                , DateUtils.getRuleTime(bean.getEndTime(), "HH:mm")
        ));
        // 上课时长
        setText(R.id.dialog_course_tv_courseTime
                , String.format("上课时长 %s min", String.valueOf(Math.round((bean.getEndTime()- bean.getStartTime())/60000))));
        // 总人数
        setText(R.id.dialog_course_tv_peopleNumber, String.format("共 %d 人", bean.getStuNum()));
        // 总人数没有则标红
        ((TextView) findViewById(R.id.dialog_course_tv_peopleNumber))
                .setTextColor(bean.getStuNum() != 0 ? Color.parseColor("#505968") : getResources().getColor(R.color.color_edit_line_error));
        // 教室
        if (TextUtils.isEmpty(bean.getClassRoomInfo())) {
            // A missing room shows a placeholder in red; otherwise the room text is shown in the
            // normal grey.
            setText(R.id.dialog_course_tv_classesRoom, "暂无上课教室");
            ((TextView) findViewById(R.id.dialog_course_tv_classesRoom)).setTextColor(Color.parseColor("#ef4c4f"));
        } else {
            setText(R.id.dialog_course_tv_classesRoom, bean.getClassRoomInfo());
            ((TextView) findViewById(R.id.dialog_course_tv_classesRoom)).setTextColor(Color.parseColor("#505968"));
        }
        // 课程冲突
        findViewById(R.id.dialog_course_tv_conflict).setVisibility(View.GONE);
        // 不在可编辑时间不显示编辑按钮
        long currentTime = System.currentTimeMillis();
        // Edit is hidden once the course has ended or while it is in progress, so it remains only
        // for courses that start later. For example, with start 10:00 and end 10:45, a current
        // time of 10:30 hides it and 09:00 keeps it. Nothing here makes it visible again.
        if (bean.getEndTime() < currentTime || (currentTime >= bean.getStartTime() && currentTime <= bean.getEndTime())) {
            findViewById(R.id.dialog_btn_edit).setVisibility(View.GONE);
        }
        // 老师信息 displayTeachers
        if (null == bean.getTeachers() || bean.getTeachers().isEmpty()) {
            // With no teachers a tip row is shown instead of chips. Otherwise one
            // CourseTeacherView per teacher is added to the flow layout in list order.
            findViewById(R.id.dialog_course_tips_teacher).setVisibility(View.VISIBLE);
        } else {
            for (DisplayTeachersBean teacher : bean.getTeachers()) {
                CourseTeacherView courseTeacherView = new CourseTeacherView(getContext());
                courseTeacherView.setConflictData(teacher);
                flowLayout.addView(courseTeacherView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                baseDismiss();
                break;
            case R.id.dialog_btn_edit:
                // Menu states: 1 edits, 2 deletes the whole series as "period", and 3 deletes only
                // this lesson as "temp"; any other state does nothing. The popup is anchored to
                // the edit button with a 44 dp offset converted to pixels.
                new PopupCourseMenu(getActivity(), new onPopupClickListener() {
                    @Override
                    public void onClick(int state) {
                        switch (state) {
                            case 1:
                                // 编辑课程
                                Intent intent = new Intent(getContext(),
                                        "free".equals(bean.getType()) ? CourseFreeEditActivity.class : CourseTermEditActivity.class);
                                // The course goes to the free or the term edit screen depending on
                                // its type. The result returns to the hosting activity under
                                // request code 5000, not to this fragment.
                                intent.putExtra("courseDetailBean", bean);
                                getActivity().startActivityForResult(intent, 5000);
                                baseDismiss();
                                break;
                            case 2:
                                // 删除全部
                                new AlertDialog.Builder(getContext())
                                        .setMessage("确定全部删除吗？")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Runs only after the user confirms; the negative
                                                // button just closes the alert.
                                                courseDelete("period");
                                            }
                                        })
                                        .show();
                                break;
                            case 3:
                                // 删除本节
                                new AlertDialog.Builder(getContext())
                                        .setMessage("确定删除本节吗？")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                courseDelete("temp");
                                            }
                                        })
                                        .show();
                                break;
                        }
                    }
                }).show1(findViewById(R.id.dialog_btn_edit), "other", 0, DensityUtils.dip2px(getContext(), 44));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置宽高
        if (null != getDialog() && null != getDialog().getWindow()) {
            // Width is set in onStart, once the dialog window exists, to stretch it to the full
            // screen width.
            getDialog().getWindow().setLayout(ScreenUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    /**
     * The type string goes to the API and, on success, to the delete listener. A failure hides
     * the loading view and shows the error message; the dialog stays open.
     */
    private void courseDelete(String type){
        // The loading view is shown before the request and hidden in both callbacks.
        showLoading();
        ScheduleApi.courseDelete(bean.getId(),type,"",new HttpListener() {
            @Override
            public void HttpSucceed(String response, Headers headers, Object serializable) {
                // The listener learns of the deletion before the dialog closes.
                if (listener != null) {
                    listener.onStringBack(type);
                }
                dismissLoading();
                ToastUtil.show("删除成功");
                baseDismiss();
                // The activity is read after dismissing. The instanceof check also rejects null,
                // and only a CourseTableActivity host is refreshed.
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof CourseTableActivity){
                    ((CourseTableActivity) activity).refreshCourseTable();
                }
            }

            @Override
            public void HttpFail(String code, String msg) {
                dismissLoading();
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil.show(R.string.tips_error);
                } else {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    /**
     * Returns this for chaining. It must be set before a delete succeeds to be notified.
     */
    public DialogcourseNew setDeleteListener(OnStringBackListener listener) {
        this.listener = listener;
        return this;
    }

}
