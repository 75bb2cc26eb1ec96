/*
 * Binds ClassesTypeListBean items into category rows. Each row shows a name, an HTML-styled class
 * count, a select icon visible only when the item is in edit mode, and a notice badge gated by the
 * adapter-wide isShowNoticte flag.
 */
package com.wellalio.education.ui.classes.adapter;

import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ClassesManageAdapter extends BaseQuickAdapter<ClassesTypeListBean, BaseViewHolder> {

    public boolean isShowNoticte = true;

    public ClassesManageAdapter(@Nullable List<ClassesTypeListBean> data) {
        super(R.layout.item_classes_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ClassesTypeListBean item) {
        holder.setText(R.id.classes_manage_item_tv_name, item.getName());
        // A null or empty num is shown as an empty count inside the blue font tag.
        holder.setText(R.id.classes_manage_item_tv_num, Html.fromHtml(String.format("此分类有<font color=\"#003DFF\">%s</font>个班", TextUtils.isEmpty(item.getNum()) ? "" : item.getNum())));
        //编辑模式时，显示选择按钮
        if (item.isEdit()) {
            holder.setVisible(R.id.classes_manage_item_tips, true);
        } else {
            holder.setVisible(R.id.classes_manage_item_tips, false);
        }
        if (item.isSelect()) {
            holder.setImageResource(R.id.classes_manage_item_tips, R.mipmap.icon_select_yes);
        } else {
            holder.setImageResource(R.id.classes_manage_item_tips, R.mipmap.icon_select_no);
        }
        String notice_num = item.getNoticeNum();
        if (!TextUtils.isEmpty(notice_num) && isShowNoticte) {
            holder.setGone(R.id.tv_notice, true);
            // A non-empty noticeNum must parse as a number, or Double.parseDouble throws. The
            // value is truncated before the check, so "120" shows "..." while "99.5" becomes 99
            // and is shown as "99.5".
            if ((int) Double.parseDouble(notice_num) > 99) {
                holder.setText(R.id.tv_notice, "...");
            } else {
                holder.setText(R.id.tv_notice, notice_num);
            }
        } else {
            holder.setGone(R.id.tv_notice, false);
        }
    }
}
