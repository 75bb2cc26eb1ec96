/*
 * Renders a teacher list that mixes letter header rows (type 1) with teacher rows (type 0).
 * Teacher rows show avatar, name and classes, a selection mark in edit mode, a red avatar border
 * when the bind state is "notBind", and a tag for each role word found in the role string.
 */
package com.wellalio.education.ui.teacher.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.CircleImageView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TeacherListAdapter extends BaseMultiItemQuickAdapter<TeacherListBean, BaseViewHolder> {

    //边框宽度
    private int borderWidth = ScreenUtil.getPxByDp(2);
    public TeacherListAdapter(@Nullable List<TeacherListBean> data) {
        super(data);
        // Each item's own type picks the layout: 1 for letter headers, 0 for teacher rows.
        addItemType(1, R.layout.item_common_spell);
        addItemType(0, R.layout.item_teacher_list);

    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherListBean item) {

        if (helper.getItemViewType() == 1) {
            helper.setText(R.id.tv_spell, item.getSortLetters());
        } else {
            helper.setImageResource(R.id.teacher_list_item_item_tips_select, item.isSelect() ? R.mipmap.icon_select_yes : R.mipmap.icon_select_no);
            // In this adapter library a true second argument to setGone shows the view, so the
            // check mark appears only while the item is in edit mode.
            helper.setGone(R.id.teacher_list_item_item_tips_select, item.isEdit());
            CircleImageView imageView = (CircleImageView) helper.getView(R.id.teacher_list_item_pic);
            if (TextUtils.equals(item.getBindState(), "notBind")) {
                imageView.setBorderColor(Color.parseColor("#FE6B61"));
                imageView.setBorderWidth(borderWidth);
            } else{
                imageView.setBorderWidth(0);
            }
            GlideLoadUtils.getInstance().load(mContext, item.getAvatar(), imageView, "male".equals(item.getSex()));
            helper.setText(R.id.teacher_list_item_tv_name, item.getName());
            helper.setText(R.id.teacher_list_item_tv_classes, item.getClassesString());

            // All tags are hidden first so a recycled row keeps none from its last teacher. Each
            // is shown again if its word occurs in the role string, so one teacher may show
            // several tags.
            helper.setGone(R.id.teacher_list_item_tag_master, false);
            helper.setGone(R.id.teacher_list_item_tag_admin, false);
            helper.setGone(R.id.teacher_list_item_tag_teacher, false);

            if (item.getRole() != null) {
                if (item.getRole().contains("admin")) {
                    helper.setGone(R.id.teacher_list_item_tag_admin, true);
                }
                if (item.getRole().contains("master")) {
                    helper.setGone(R.id.teacher_list_item_tag_master, true);
                }
                if (item.getRole().contains("teacher")) {
                    helper.setGone(R.id.teacher_list_item_tag_teacher, true);
                }
            }
        }
    }
}
