/*
 * Binds each class entry to the shared class-row layout, showing the class name and how many
 * records it holds.
 */
package com.wellalio.education.ui.teacher.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.TeacherMoneyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TeacherMoneyAdapter extends BaseQuickAdapter<TeacherMoneyBean, BaseViewHolder> {
    public TeacherMoneyAdapter(@Nullable List<TeacherMoneyBean> data) {
        super(R.layout.item_teacher_classes, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherMoneyBean item) {
        helper.setText(R.id.teacher_classes_item_tv_name, item.getClassName());
        // An empty or null classSignNum is printed as 0, so the line always reads "共N条记录".
        helper.setText(R.id.teacher_classes_item_tv_term, String.format("共%s条记录", TextUtils.isEmpty(item.classSignNum) ? "0" :item.classSignNum));
    }
}
