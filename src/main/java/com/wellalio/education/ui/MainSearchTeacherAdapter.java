/*
 * Binds TeacherListBean items as either a letter header or a teacher row.
 * BaseMultiItemQuickAdapter chooses the layout from each item's reported type: 1 is the shared
 * letter-header layout, and 0 is the teacher list row. The binding is the same as in the student
 * search adapter.
 */
package com.wellalio.education.ui;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MainSearchTeacherAdapter extends BaseMultiItemQuickAdapter<TeacherListBean, BaseViewHolder> {

    // item types: 1 = letter header, 0 = teacher row
    public MainSearchTeacherAdapter(@Nullable List<TeacherListBean> data) {
        super(data);
        addItemType(1, R.layout.item_common_spell);
        addItemType(0, R.layout.item_teacher_list);
    }


    @Override
    protected void convert(BaseViewHolder helper, TeacherListBean item) {
        // This holds the view type (0 or 1), not the item's position in the list.
        final int position = helper.getItemViewType();
        switch (position) {
            case 0:
                // The selection icon follows isSelect and is visible only while isEdit is true,
                // because setGone here hides the view when the flag is false.
                helper.setImageResource(R.id.teacher_list_item_item_tips_select, item.isSelect() ? R.mipmap.icon_select_yes : R.mipmap.icon_select_no);
                helper.setGone(R.id.teacher_list_item_item_tips_select, item.isEdit());
                ImageView teacher_list_item_pic = helper.getView(R.id.teacher_list_item_pic);
                GlideLoadUtils.getInstance().load(mContext, item.getAvatar(), teacher_list_item_pic);
                helper.setText(R.id.teacher_list_item_tv_name, item.getName());
                // The phone number goes into the view whose id names classes.
                helper.setText(R.id.teacher_list_item_tv_classes, item.getPhone());
                // All three role tags are hidden for every row, so search results show no role
                // badges.
                helper.setGone(R.id.teacher_list_item_tag_master, false);
                helper.setGone(R.id.teacher_list_item_tag_admin, false);
                helper.setGone(R.id.teacher_list_item_tag_teacher, false);
                break;
            case 1:
                // Header rows show only the sort letter shared by the rows beneath them; other
                // view types are left unbound.
                helper.setText(R.id.tv_spell, item.getSortLetters());
                break;
        }
    }
}
