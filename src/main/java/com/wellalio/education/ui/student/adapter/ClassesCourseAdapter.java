/*
 * Binds each of a student's class records to an item_classes_course row. The title marks deleted
 * classes, a flow layout gets one CourseTeacherView per teacher, and five lesson counters fall
 * back to "0" when empty. The sign-in button opens the sign-detail page through PageRouter with
 * the adapter's studentId, the row's classId and the current login token. setStudentId may be
 * called any time before a tap, because the click handler reads the field when clicked, not when
 * bound.
 */
package com.wellalio.education.ui.student.adapter;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.StudentCourseBean;
import com.wellalio.education.bean.resp.DisplayTeachersBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.flutter.PageRouter;
import com.wellalio.education.view.CourseTeacherView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.internal.FlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassesCourseAdapter extends BaseQuickAdapter<StudentCourseBean, BaseViewHolder> {
    /**
     * Stays null until setStudentId is called; while it is null or empty, taps on a row's sign-in
     * button do nothing.
     */
    private String studentId;

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public ClassesCourseAdapter(@Nullable List<StudentCourseBean> data) {
        super(R.layout.item_classes_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentCourseBean item) {
        // Both branches set text and colour because row views are recycled. A deleted class gets
        // the red "(已删除)" suffix rendered through Html.fromHtml and a grey title; any other state
        // gets a plain black title.
        if (TextUtils.equals(item.getClassState(), "deleted")) {//班级状态
            helper.setText(R.id.classes_course_item_tv_title,
                    Html.fromHtml(String.format("%s<font  color='#FB7864'>(已删除)</font>", item.getClassName())
                    ));
            helper.setTextColor(R.id.classes_course_item_tv_title, Color.parseColor("#8A98AC"));
        } else {
            helper.setText(R.id.classes_course_item_tv_title, item.getClassName());
            helper.setTextColor(R.id.classes_course_item_tv_title, Color.parseColor("#000000"));
        }
        // A new listener is attached on every bind so it captures this row's item; the opened page
        // receives three string parameters.
        helper.getView(R.id.course_info_item_btn_sign_in).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(studentId)) {
                Map<String, String> params = new HashMap<>();
                params.put("studentId", studentId);
                params.put("classId", item.getClassId());
                params.put("token", LoginHelper.getToken());
                PageRouter.openPageByUrl(mContext, "manager/student/signDetail", params);
            }
        });
        FlowLayout flowLayout = helper.getView(R.id.flowLayout);
        // The layout is cleared and refilled only when the item carries a teacher list; a list of
        // three teachers leaves three child views.
        if (item.getTeachers() != null) {
            flowLayout.removeAllViews();
            for (DisplayTeachersBean teacher : item.getTeachers()) {
                CourseTeacherView courseTeacherView = new CourseTeacherView(flowLayout.getContext());
                courseTeacherView.setData(teacher);
                flowLayout.addView(courseTeacherView);
            }
        }

        // setGone shows the view when its flag is true, so the pending-payment tip appears only
        // when payState is "notPaid". Below it, each counter shows "0" for a null or empty value,
        // and the total reads "共12节课时" for "12" or "共0节课时" when missing.
        helper.setGone(R.id.classes_course_item_tips, TextUtils.equals(item.getPayState(), "notPaid"));//待支付
        //总课程
        helper.setText(R.id.classes_course_item_tv_termNum, TextUtils.isEmpty(item.getTermNum()) ? "0" : item.getTermNum());
        //已上
        helper.setText(R.id.classes_course_item_tv_stuSignIn, TextUtils.isEmpty(item.getStuSignIn()) ? "0" : item.getStuSignIn());
        //请假
        helper.setText(R.id.classes_course_item_tv_stuUnSignIn, TextUtils.isEmpty(item.getStuUnSignIn()) ? "0" : item.getStuUnSignIn());
        //待上
        helper.setText(R.id.classes_course_item_tv_waitUse, TextUtils.isEmpty(item.getWaitUse()) ? "0" : item.getWaitUse());
        //总课时
        helper.setText(R.id.classes_course_item_tv_totalCourseNum, String.format("共%s节课时", TextUtils.isEmpty(item.getTotalCourseNum()) ? "0" : item.getTotalCourseNum()));
    }
}
