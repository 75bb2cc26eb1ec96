/*
 * Adds a sign-in status tag to each student row drawn by the parent adapter. The tag maps the four
 * states signIn, unSignIn, dayOff and late to Chinese labels and backgrounds. The tag is hidden
 * while the row is in edit mode and for any other state.
 */
package com.wellalio.education.ui.member.teach.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.ui.classes.adapter.ClassesDetailsInfoStudentAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SignInStudentAdapter extends ClassesDetailsInfoStudentAdapter {

    public SignInStudentAdapter(@Nullable List<StudentListBean> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentListBean item) {
        super.convert(helper, item);
        //已签到/未签到/已请假/已迟到
        if (TextUtils.equals("signIn", item.getSignState())) {
            // In edit mode the tag is hidden, as in the other three branches.
            helper.setVisible(R.id.classes_details_info_item_tips, !item.isEdit());
            helper.setText(R.id.classes_details_info_item_tips, "已签到");
            helper.setBackgroundRes(R.id.classes_details_info_item_tips, R.drawable.bg_student_sign_yes);
        } else if (TextUtils.equals("unSignIn", item.getSignState())) {
            helper.setVisible(R.id.classes_details_info_item_tips, !item.isEdit());
            helper.setText(R.id.classes_details_info_item_tips, "未签到");
            helper.setBackgroundRes(R.id.classes_details_info_item_tips, R.drawable.bg_student_sign_no);
        } else if (TextUtils.equals("dayOff", item.getSignState())) {
            helper.setVisible(R.id.classes_details_info_item_tips, !item.isEdit());
            helper.setText(R.id.classes_details_info_item_tips, "已请假");
            helper.setBackgroundRes(R.id.classes_details_info_item_tips, R.drawable.bg_student_sign_leave);
        } else if (TextUtils.equals("late", item.getSignState())) {
            helper.setVisible(R.id.classes_details_info_item_tips, !item.isEdit());
            helper.setText(R.id.classes_details_info_item_tips, "已迟到");
            // Late reuses the leave background, so it differs from dayOff only by its text.
            helper.setBackgroundRes(R.id.classes_details_info_item_tips, R.drawable.bg_student_sign_leave);
        } else {
            // A null or unknown state hides the tag, so a recycled row does not show the previous
            // student's status.
            helper.setVisible(R.id.classes_details_info_item_tips, false);
        }
    }
}
