/*
 * Binds TeacherListBean items into the student layouts. Type 1 rows show the sort letters, type 0
 * rows show an avatar and a name, and type 2 rows show the add layout with nothing bound.
 */
package com.wellalio.education.ui.classes.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClassesDetailsInfoTeacherAdapter extends BaseMultiItemQuickAdapter<TeacherListBean, BaseViewHolder> {
    public ClassesDetailsInfoTeacherAdapter(@Nullable List<TeacherListBean> data) {
        super(data);
        addItemType(1, R.layout.item_common_spell);
        addItemType(0, R.layout.item_classes_details_info_student);
        addItemType(2, R.layout.item_classes_details_info_student_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherListBean item) {
        if (helper.getItemViewType() == 2) {
            return;
        }
        if (helper.getItemViewType() == 1) {
            helper.setText(R.id.tv_spell, item.getSortLetters());
            return;
        }
        // Only the avatar and name are set. The layout's tag and select views are never touched
        // here, so they keep their layout defaults.
        ImageView imageView = helper.getView(R.id.classes_details_info_item_pic);
        GlideLoadUtils.getInstance().load(mContext, item.getAvatar(), imageView);
        helper.setText(R.id.classes_details_info_item_tv, item.getName());
    }
}
