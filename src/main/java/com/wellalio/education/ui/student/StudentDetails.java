/*
 * Shows one student's details, loaded for the studentId in the launch intent through
 * StudentViewModel.studentDetails and drawn by setData. The LiveData is requested again on every
 * onResume, after the previous one's observers are removed, so coming back from the edit screens
 * reloads the data. Clicks do nothing until a bean has arrived; after that each button opens a
 * related screen through ARouter, passing the bean or its id, phone and name.
 */
package com.wellalio.education.ui.student;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.StudentDetailsBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.CallUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.CircleImageView;

@Route(path = "/App/Student/StudentDetails")
public class StudentDetails extends BaseActivity implements View.OnClickListener {
    private String studentId;
    /**
     * Null until the first successful load; onClick uses it to ignore taps.
     */
    private StudentDetailsBean bean;
    /**
     * Kept so that the next onResume can detach this screen's observers before it requests fresh
     * data.
     */
    private LiveData<StudentDetailsBean> detailsData;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        findViewById(R.id.student_details_btn_buy).setOnClickListener(this);
        findViewById(R.id.student_details_tv_phone).setOnClickListener(this);
        findViewById(R.id.student_details_btn_info).setOnClickListener(this);
        findViewById(R.id.student_details_btn_binding).setOnClickListener(this);
        findViewById(R.id.student_details_btn_patriarch).setOnClickListener(this);
        findViewById(R.id.student_details_btn_education).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        studentId = getIntent().getStringExtra("studentId");
        // Without a studentId the screen closes with an error toast; otherwise the loading
        // indicator stays up until the observer in onResume dismisses it.
        if (TextUtils.isEmpty(studentId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        showLoading();
    }

    @Override
    public void onClick(View v) {
        if (bean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.student_details_tv_phone:
                if (bean != null) {
                    final StudentDetails details = this;
                    // Item 0 dials the number and item 1 copies it, both using the loaded bean's
                    // phone.
                    new AlertDialog.Builder(this).setItems(new String[]{"拨打电话", "复制号码"}, (dialog, which) -> {
                        if (which == 0) {
                            CallUtils.callGlobal(details.getContext(), bean.getPhone());
                        }
                        if (which == 1) {
                            CallUtils.copy(bean.getPhone());
                        }
                    }).show();
                }
                break;
            case R.id.student_details_btn_buy:
                // Passes both the whole bean and its id to the order screen.
                ARouter.getInstance().build("/App/Student/CourseOrder").withSerializable("bean",bean).withString("studentId", bean.get_id()).navigation();
                break;
            case R.id.student_details_btn_info:
                ARouter.getInstance().build("/App/Student/StudentInfoEdit").withString("studentId", bean.get_id()).navigation();
                break;
            case R.id.student_details_btn_patriarch:
                ARouter.getInstance().build("/App/Student/StudentPatriarch").withSerializable("bean", bean).navigation();
                break;
            case R.id.student_details_btn_education:
                ARouter.getInstance().build("/App/Student/StudentEducation").withString("studentId", bean.get_id()).navigation();
                break;
            case R.id.student_details_btn_binding:
                ARouter.getInstance().build("/App/Student/StudentBinding").withString("phone",bean.getPhone()).withString("studentId", bean.get_id()).withString("studentName",bean.getName()).navigation();
                break;
        }
    }

    /**
     * A null bean shows an error toast and closes the screen. Otherwise the bean is stored for
     * onClick, and the avatar border, binding label, label colour and right arrow all switch on
     * isBinding: a bound student gets no border and no arrow, an unbound one gets a 2dp red border
     * and an arrow.
     */
    private void setData(StudentDetailsBean bean) {
        if (bean == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        this.bean = bean;
        CircleImageView pic = findViewById(R.id.student_details_pic);
        GlideLoadUtils.getInstance().load(this, bean.getAvatar(), pic);
        if (bean.isBinding()) {
            pic.setBorderWidth(0);
        } else {
            pic.setBorderColor(Color.parseColor("#FE6B61"));
            pic.setBorderWidth(ScreenUtil.getPxByDp(2));
        }
        setText(R.id.student_details_tv_name, bean.getName());
        setText(R.id.student_details_tv_phone, bean.getPhone());
        setText(R.id.student_details_tv_binding, bean.isBinding() ? "已绑定" : "未绑定");
        setTextColor(R.id.student_details_tv_binding, Color.parseColor(bean.isBinding() ? "#D8D8DF" : "#FE6B61"));
        setTextDrawableRight(R.id.student_details_tv_binding, bean.isBinding() ? 0 : R.mipmap.icon_indicator_right);
        // Students of type "formal" show their remaining course hours, with an empty value shown
        // as "0"; for example "12" appears between the highlight font tags. Any other type shows
        // the trial-student label.
        if ("formal".equals(bean.type)) {
            String hours = TextUtils.isEmpty(bean.getRestCourseTimeTotal()) ? "0" : bean.getRestCourseTimeTotal();
            setTextColor(R.id.student_details_tv_state, Color.parseColor("#FF505968"));
            setText(R.id.student_details_tv_state, Html.fromHtml("剩余<font color=\"#003dff\" >  " + hours + "  </font>课时"));
        } else {
            setTextColor(R.id.student_details_tv_state, Color.parseColor("#003dff"));
            setText(R.id.student_details_tv_state, "试课学生");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // ViewModelProviders gives back the same StudentViewModel each time for this activity.
        StudentViewModel model = ViewModelProviders.of(this).get(StudentViewModel.class);
        // Without this, each resume would add another observer and setData would run once per
        // earlier resume.
        if (detailsData != null) {
            detailsData.removeObservers(this);
        }
        detailsData = model.studentDetails(studentId);
        detailsData.observe(this, new Observer<StudentDetailsBean>() {
            @Override
            public void onChanged(StudentDetailsBean result) {
                // setData runs before dismissLoading, and a null result closes the screen inside
                // setData.
                setData(result);
                dismissLoading();
            }
        });
    }
}
