/*
 * Student list adapter for class task screens that adds a homework-status tag to each row drawn by
 * the parent student adapter. In publish mode, which is the default, the tag shows "待批改", "待提交" or
 * "已完成" with a matching background for the states waitCorrect, waitCommit and complete. The tag is
 * hidden while the row is in edit mode or when the state is not recognized. setPublish(false)
 * hides the tag on every row.
 */
package com.wellalio.education.ui.member.teach.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.ui.classes.adapter.ClassesDetailsInfoStudentAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClassesTaskStudentAdapter extends ClassesDetailsInfoStudentAdapter {

    /**
     * 是否是发布作业
     */
    private boolean isPublish = true;

    public ClassesTaskStudentAdapter(@Nullable List<StudentListBean> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentListBean item) {
        super.convert(helper, item);
        // When not publishing, the tag is hidden and no homework state is read.
        if (!isPublish) {
            helper.setVisible(R.id.classes_details_info_item_tips, false);
            return;
        }
        helper.setVisible(R.id.classes_details_info_item_tips, true);
        //待批改/待提交/已完成
        if (TextUtils.equals("waitCorrect", item.getHomeworkState())) {
            // The tag is hidden while the row is in edit mode, so the edit controls drawn by the
            // parent are not covered. The other two states follow the same rule.
            helper.setVisible(R.id.classes_details_info_item_tips, !item.isEdit());
            helper.setText(R.id.classes_details_info_item_tips, "待批改");
            helper.setBackgroundRes(R.id.classes_details_info_item_tips, R.drawable.bg_classes_task_wait_comment);
        } else if (TextUtils.equals("waitCommit", item.getHomeworkState())) {
            helper.setVisible(R.id.classes_details_info_item_tips, !item.isEdit());
            helper.setText(R.id.classes_details_info_item_tips, "待提交");
            helper.setBackgroundRes(R.id.classes_details_info_item_tips, R.drawable.bg_classes_task_wait_correct);
        } else if (TextUtils.equals("complete", item.getHomeworkState())) {
            helper.setVisible(R.id.classes_details_info_item_tips, !item.isEdit());
            helper.setText(R.id.classes_details_info_item_tips, "已完成");
            helper.setBackgroundRes(R.id.classes_details_info_item_tips, R.drawable.bg_classes_task_complete);
        } else {
            // An unknown or null state hides the tag, so a recycled row does not keep the previous
            // row's label.
            helper.setVisible(R.id.classes_details_info_item_tips, false);
        }
    }

    /**
     * Only changes the flag. Rows already on screen keep their old tag until the adapter is
     * notified.
     */
    public void setPublish(boolean publish) {
        isPublish = publish;
    }
}
