/*
 * Binds the same three layouts as ClassesDetailsInfoStudentAdapter, but edit state comes from the
 * adapter-wide isEdit field rather than from each item. When isEdit is true, status tags show and
 * selection buttons hide. When it is false, the reverse holds. Header rows show only the sort
 * letters, and add rows stay as inflated.
 */
package com.wellalio.education.ui.classes.adapter;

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

public class ClassesDetailsInfoStudentChangeOrDeleteAdapter extends BaseMultiItemQuickAdapter<StudentListBean, BaseViewHolder> {
    /**
     * This field is read only inside convert. After changing it, the caller must rebind rows, for
     * example with notifyDataSetChanged, before the rows on screen change.
     */
    public boolean isEdit = true;
    private int borderWidth = ScreenUtil.getPxByDp(2); //圆形图片边框宽度

    public ClassesDetailsInfoStudentChangeOrDeleteAdapter(@Nullable List<StudentListBean> data) {
        super(data);
        addItemType(1, R.layout.item_common_spell);
        addItemType(0, R.layout.item_classes_details_info_student);
        addItemType(2, R.layout.item_classes_details_info_student_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudentListBean item) {
        if (helper.getItemViewType() == 2) {
            return;
        }
        if (helper.getItemViewType() == 1) {
            helper.setText(R.id.tv_spell, item.getSortLetters());
            return;
        }
        CircleImageView imageView = helper.getView(R.id.classes_details_info_item_pic);
        GlideLoadUtils.getInstance().load(mContext, item.getAvatar(), imageView);
        // The icon reflects isSelect on every student row, even while the button is hidden.
        helper.setImageResource(R.id.item_btn_select, item.isSelect() ? R.mipmap.icon_select_yes : R.mipmap.icon_select_no);
        //编辑模式时，隐藏选择按钮
        if (isEdit) {
            helper.setVisible(R.id.item_btn_select, false);
        } else {
            helper.setVisible(R.id.item_btn_select, true);
        }
        //判断状态，非正常情况下显示状态标签
        if (TextUtils.equals(item.getType(), "temp")) {
            helper.setText(R.id.classes_details_info_item_tips, "试课");
            helper.setBackgroundRes(R.id.classes_details_info_item_tips, R.drawable.bg_temp_tips_details);
            // For each flagged type the tag shows only when isEdit is true. This is the opposite
            // of the details adapter, where tags hide in edit mode.
            if (isEdit) {
                helper.setVisible(R.id.classes_details_info_item_tips, true);
            } else {
                helper.setVisible(R.id.classes_details_info_item_tips, false);
            }
        } else if (TextUtils.equals(item.getType(), "notPaid")) {
            helper.setText(R.id.classes_details_info_item_tips, "待缴费");
            // notPaid and notRegist use the gray tag background here, not the details background.
            helper.setBackgroundRes(R.id.classes_details_info_item_tips, R.drawable.bg_non_payment_tips_gray);
            if (isEdit) {
                helper.setVisible(R.id.classes_details_info_item_tips, true);
            } else {
                helper.setVisible(R.id.classes_details_info_item_tips, false);
            }
        } else if (TextUtils.equals(item.getType(), "notRegist")) {
            helper.setText(R.id.classes_details_info_item_tips, "未报名");
            helper.setBackgroundRes(R.id.classes_details_info_item_tips, R.drawable.bg_non_payment_tips_gray);
            if (isEdit) {
                helper.setVisible(R.id.classes_details_info_item_tips, true);
            } else {
                helper.setVisible(R.id.classes_details_info_item_tips, false);
            }
        } else {
            // Students with any other type get no tag in either mode. The select button still
            // follows !isEdit, as it does for the flagged types.
            helper.setVisible(R.id.classes_details_info_item_tips, false);
            helper.setVisible(R.id.item_btn_select, !isEdit);
        }
        helper.setText(R.id.classes_details_info_item_tv, item.getName());
    }
}
