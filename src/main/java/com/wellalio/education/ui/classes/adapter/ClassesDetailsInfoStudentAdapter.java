/*
 * Binds a multi-type list of StudentListBean items, where each item's type picks one of three
 * layouts: 1 for a letter header, 0 for a student tile and 2 for an add tile. A student tile shows
 * the avatar, a red ring for unbound students, a status tag, the name and a selection icon. Each
 * of these is driven by the item's own edit and select flags.
 */
package com.wellalio.education.ui.classes.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.CircleImageView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClassesDetailsInfoStudentAdapter extends BaseMultiItemQuickAdapter<StudentListBean, BaseViewHolder> {

    /**
     * Converted once per adapter from 2dp, so every unbound avatar gets the same ring width in
     * pixels.
     */
    private int borderWidth = ScreenUtil.getPxByDp(2); //圆形图片边框宽度

    public ClassesDetailsInfoStudentAdapter(@Nullable List<StudentListBean> data) {
        super(data);
        // BaseMultiItemQuickAdapter chooses the layout from each item's getItemType, so beans must
        // report 0, 1 or 2.
        addItemType(1, R.layout.item_common_spell);
        addItemType(0, R.layout.item_classes_details_info_student);
        addItemType(2, R.layout.item_classes_details_info_student_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentListBean item) {
        // The add tile has no per-item content, so nothing is bound.
        if (helper.getItemViewType() == 2) {
            return;
        }
        if (helper.getItemViewType() == 1) {
            helper.setText(R.id.tv_spell, item.getSortLetters());
            return;
        }
        CircleImageView imageView = helper.getView(R.id.classes_details_info_item_pic);
        if (TextUtils.equals(item.getBindState(), "notBind")) {
            imageView.setBorderColor(Color.parseColor("#FE6B61"));
            imageView.setBorderWidth(borderWidth);
        } else {
            // The width is reset to 0 here because a recycled view would otherwise keep the red
            // ring from an earlier unbound row.
            imageView.setBorderWidth(0);
        }
        //加载头像
        GlideLoadUtils.getInstance().load(mContext, item.getAvatar(), imageView);
        //判断状态，非正常情况下显示状态标签
        if (TextUtils.equals(item.getType(), "temp")) {
            helper.setText(R.id.classes_details_info_item_tips, "试课");
            helper.setBackgroundRes(R.id.classes_details_info_item_tips, R.drawable.bg_temp_tips_details);
            // Tags hide in edit mode, while the select button shows only in edit mode, so at most
            // one of the two is visible on a row.
            helper.setVisible(R.id.classes_details_info_item_tips, !item.isEdit());
        } else if (TextUtils.equals(item.getType(), "notPaid")) {
            helper.setText(R.id.classes_details_info_item_tips, "待缴费");
            helper.setBackgroundRes(R.id.classes_details_info_item_tips, R.drawable.bg_non_payment_tips_details);
            helper.setVisible(R.id.classes_details_info_item_tips, !item.isEdit());
        } else if (TextUtils.equals(item.getType(), "notRegist")) {
            helper.setText(R.id.classes_details_info_item_tips, "未报名");
            helper.setBackgroundRes(R.id.classes_details_info_item_tips, R.drawable.bg_non_payment_tips_details);
            helper.setVisible(R.id.classes_details_info_item_tips, !item.isEdit());
        } else {
            // Any other type, including null, hides the tag, so a recycled view does not keep an
            // old label.
            helper.setVisible(R.id.classes_details_info_item_tips, false);
        }

        helper.setText(R.id.classes_details_info_item_tv, item.getName());
        helper.setVisible(R.id.item_btn_select, item.isEdit());
        helper.setImageResource(R.id.item_btn_select, item.isSelect() ? R.mipmap.icon_select_yes : R.mipmap.icon_select_no);
    }
}
