/*
 * Binds each class entry to the shared class-row layout, showing its name and how many lessons it
 * has left.
 */
package com.wellalio.education.ui.teacher.adapter;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.ClassesListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TeacherClassesAdapter extends BaseQuickAdapter<ClassesListBean, BaseViewHolder> {
    public TeacherClassesAdapter(@Nullable List<ClassesListBean> data) {
        super(R.layout.item_teacher_classes, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassesListBean item) {
        helper.setText(R.id.teacher_classes_item_tv_name, item.getName());
        // The count fills "还有%d节课", so a count of 5 shows as "还有5节课".
        helper.setText(R.id.teacher_classes_item_tv_term, String.format("还有%d节课", item.getHourRest()));
    }
}
