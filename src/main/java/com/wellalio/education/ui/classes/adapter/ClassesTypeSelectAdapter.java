/*
 * Renders each class type as a checked text view whose check mark mirrors the bean's select flag.
 * Changing that flag and notifying the adapter is what updates the mark on screen.
 */
package com.wellalio.education.ui.classes.adapter;

import android.widget.CheckedTextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Description : 选择类型
 */
public class ClassesTypeSelectAdapter extends BaseQuickAdapter<ClassesTypeListBean, BaseViewHolder> {

    public ClassesTypeSelectAdapter(@Nullable List<ClassesTypeListBean> data) {
        super(R.layout.item_classes_type_select, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassesTypeListBean item) {
        //课程种类
        CheckedTextView textView = helper.getView(R.id.classes_type_select_item);
        // The same view shows the name and the state, so no separate selection marker is needed.
        textView.setText(item.getName());
        //状态
        textView.setChecked(item.isSelect());
    }
}
