/*
 * Shows one student's details within a class and links to that student's detail page and to the
 * payment page. loadData checks the classesId and studentId extras and shows the loading
 * indicator. onResume calls update each time the screen comes to the front; update observes
 * ClassesViewModel.studentInfo and passes each result to setData. setData fills the avatar, name,
 * payment state, class summary and teacher views, then setStudentInfo writes the remaining hours
 * and phone. The result is kept in bean for the pay button.
 */
package com.wellalio.education.ui.classes;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.bean.StudentTermInfoBean;
import com.wellalio.education.bean.resp.DisplayTeachersBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.view.CourseTeacherView;
import com.google.android.material.internal.FlowLayout;

/**
 * Name: ClassesStudentInfo
 * Describe: 班级学生信息
 */
@Route(path = "/App/Classes/ClassesStudentInfo")
public class ClassesStudentInfo extends BaseActivity implements View.OnClickListener {
    private String classesId;
    private String studentId;

    private TextView btn_right;
    private TextView tv_state;
    private TextView tv_pay_status;
    private TextView textNoTeacher;
    /**
     * Last loaded info; the pay branch of onClick reads it, so it is null until setData has run
     * once.
     */
    private StudentTermInfoBean bean;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_student_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        tv_state = findViewById(R.id.student_details_tv_state);
        tv_pay_status = findViewById(R.id.student_details_tv_pay_status);
        textNoTeacher = findViewById(R.id.classes_student_info_no_teacher);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setText("更多信息");
        btn_right.setTextColor(Color.parseColor("#505968"));
        btn_right.setOnClickListener(this);
        tv_pay_status.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle bundle) {
        classesId = getIntent().getStringExtra("classesId");
        studentId = getIntent().getStringExtra("studentId");
        if (TextUtils.isEmpty(classesId) || TextUtils.isEmpty(studentId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means values are fetched again when returning from the pay or
        // detail pages.
        update();
    }

    private void update() {
        // Each call adds an observer on the value studentInfo returns; loading is dismissed only
        // after setData has run.
        ViewModelProviders.of(ClassesStudentInfo.this)
                .get(ClassesViewModel.class)
                .studentInfo(classesId, studentId)
                .observe(ClassesStudentInfo.this, bean -> {
                    setData(bean);
                    dismissLoading();
                });
    }

    private void setData(StudentTermInfoBean bean) {
        // A null result is treated as an error and closes the screen.
        if (bean == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        this.bean = bean;
        ImageView view = findViewById(R.id.student_details_pic);
        GlideLoadUtils.getInstance().load(this, bean.getStudentInfo().getAvatar(), view);
        setText(R.id.student_details_tv_name, bean.getStudentInfo().getName());

        // Only payState "paid" shows the renew button in green with remaining hours and a pay
        // date; any other state, null included, shows the pay button in red, the phone as hint and
        // "未支付" as pay date.
        if ("paid".equals(bean.getStudentInfo().getPayState())) {
            tv_pay_status.setText("去续费");
            // tv_state is the same view that setStudentInfo fills afterwards, so this text is
            // replaced there in both branches.
            tv_state.setText(String.format("还有%d节课未完成", bean.getStudentInfo().getResCourseHour()));
            tv_pay_status.setBackgroundColor(Color.parseColor("#2CBE60"));
            setText(R.id.student_details_tv_payDate, DateUtils.getRuleTime(bean.getStudentInfo().getJoinTime(), "yyyy.MM.dd HH:mm:ss"));
            setVisibility(R.id.student_details_tips_state, View.INVISIBLE);
        } else {
            tv_state.setText(null);
            tv_state.setHint(String.format("手机号码：%s", TextUtils.isEmpty(bean.getStudentInfo().getPhone()) ? "" : bean.getStudentInfo().getPhone()));
            tv_pay_status.setText("去交费");
            setVisibility(R.id.student_details_tips_state, View.VISIBLE);
            tv_pay_status.setBackgroundColor(Color.parseColor("#FB7562"));
            setText(R.id.student_details_tv_payDate, "未支付");
        }
        setText(R.id.student_details_tv_classesName, bean.getClassInfo().getName());
        setText(R.id.student_details_tv_studentNumber, String.format("正式 %s 人/试课 %s 人", bean.getClassInfo().getFormal(), bean.getClassInfo().getTemp()));
        setText(R.id.student_details_tv_classesNumber, String.format("还有%s节课", bean.getClassInfo().getRestHour()));

        setText(R.id.student_details_tv_joinDate, DateUtils.getRuleTime(bean.getStudentInfo().getJoinTime(), "yyyy.MM.dd HH:mm:ss"));
        setText(R.id.student_details_tv_invitor, TextUtils.isEmpty(bean.getStudentInfo().getInvitorName()) ? "暂无" : bean.getStudentInfo().getInvitorName());

        FlowLayout flowLayout = this.findViewById(R.id.flowLayout);
        // Cleared first because setData runs again on every resume; without it teacher views would
        // pile up.
        flowLayout.removeAllViews();
        for (DisplayTeachersBean displayTeachersBean : bean.getClassInfo().getTeachers()) {
            CourseTeacherView view1 = new CourseTeacherView(getContext());
            view1.setData(displayTeachersBean);
            flowLayout.addView(view1);
        }

        // The no-teacher label depends on the class's remaining hours, not on the size of the
        // teacher list: restHour 0 shows the label and hides the teacher image.
        if (bean.getClassInfo().getRestHour() == 0) {
            setVisibility(R.id.classes_student_info_no_teacher, View.VISIBLE);
            setVisibility(R.id.img_teacher, View.GONE);
        } else {
            setVisibility(R.id.classes_student_info_no_teacher, View.GONE);
            setVisibility(R.id.img_teacher, View.VISIBLE);
        }

        setStudentInfo(bean);
    }

    private void setStudentInfo(StudentTermInfoBean bean) {
        String resCourseHour = String.valueOf(bean.getStudentInfo().getResCourseHour());
        setTextColor(R.id.student_details_tv_state, Color.parseColor("#FF505968"));
        // Html.fromHtml colours only the number; for 12 hours the line reads "剩余  12  课时" with 12
        // in blue.
        setText(R.id.student_details_tv_state, Html.fromHtml("剩余" + "<font color=\"#003dff\" >" + "  " + resCourseHour + "  " + "</font>" + "课时"));
        setText(R.id.student_details_tv_phone, bean.getStudentInfo().getPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_common_tv_right:
                ARouter.getInstance().build("/App/Student/StudentDetails").withString("studentId", studentId).navigation();
                break;
            case R.id.student_details_tv_pay_status:
                // Builds a small StudentListBean holding only id, avatar and name for the pay
                // page.
                StudentListBean student = new StudentListBean();
                student.set_id(studentId);
                student.setAvatar(bean.getStudentInfo().getAvatar());
                student.setName(bean.getStudentInfo().getName());
                ARouter.getInstance().build("/App/Pay/PayDetails")
                        .withString("payState", TextUtils.equals("去续费", tv_pay_status.getText()) ? "paid" : "waitPay")
                        .withSerializable("classesId", classesId)
                        .withSerializable("studentBean", student)
                        .withSerializable("StudentTermInfoBean", bean)
                        .navigation();
                break;
        }
    }
}
