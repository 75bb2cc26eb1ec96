/*
 * Binds each SchoolBean to a row in a school-switch list: the name, with an HTML-coloured suffix
 * for closed schools, a check icon chosen by isSelect, a logo loaded through GlideLoadUtils and a
 * remaining-days text. Which of the check icon, state label and end time are visible depends on
 * the state string, and any state outside the handled ones falls through to the under-review
 * label.
 */
package com.wellalio.education.ui.school.adapter;

import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.SchoolBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.view.CircleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SchoolChangeAdapter extends BaseQuickAdapter<SchoolBean, BaseViewHolder> {
    public SchoolChangeAdapter(@Nullable List<SchoolBean> data) {
        super(R.layout.item_school_change, data);
    }

    @Override
    protected void convert(BaseViewHolder helper , SchoolBean item) {
        // For closed schools a font tag is appended to the name and the whole string is rendered
        // through Html.fromHtml.
        if (TextUtils.equals(item.getState(), "closed")) {
            helper.setText(R.id.school_change_item_tv, Html.fromHtml(item.getSchoolName() + "<font size=\"8\", color=\"" + "#003DFF" + "\">" + " (" + "已停用" +  ")" + "</font>" ));
        } else {
            helper.setText(R.id.school_change_item_tv, item.getSchoolName());
        }

        if (item.isSelect()) {
            helper.setImageResource(R.id.school_change_item_tips, R.mipmap.icon_check_yes);
        } else {
            helper.setImageResource(R.id.school_change_item_tips, R.mipmap.icon_check_no);
        }

        CircleImageView imageView = helper.getView(R.id.school_change_item_pic);
        GlideLoadUtils.getInstance().load(mContext, item.getLogo(), imageView);
        // getRestDays is a numeric string; parsing as double then casting truncates toward zero,
        // e.g. "12.7" gives 12, and a null or non-numeric value makes parseDouble throw.
        int days = (int) Double.parseDouble(item.getRestDays());
        helper.setText(R.id.school_change_end_time, Html.fromHtml(com.wellalio.education.uitls.TextUtils.getText(item.isTrial(),days)));

        // setGone(id, true) makes a view visible: available rows show the check icon and end time
        // and hide the state label.
        if (TextUtils.equals(item.getState(), "available")) {
            helper.setGone(R.id.school_change_item_tips, true);
            helper.setGone(R.id.school_change_item_tv_state, false);
            helper.setGone(R.id.school_change_end_time, true);
        } else {
            // Other states start with end time and check icon hidden; the branches below show what
            // each needs.
            helper.setGone(R.id.school_change_end_time, false);
            helper.setGone(R.id.school_change_item_tips, false);
            if (TextUtils.equals(item.getState(), "closed") || TextUtils.equals(item.getState(), "expired")) {
                // Expired rows additionally show the end time, while closed rows keep it hidden.
                if (TextUtils.equals(item.getState(), "expired")){
                    helper.setGone(R.id.school_change_end_time, true);
                }
                helper.setGone(R.id.school_change_item_tips, true);
                helper.setGone(R.id.school_change_item_tv_state, false);
            } else {
                helper.setGone(R.id.school_change_item_tv_state, true);
                // Any state other than available, closed, expired or failed shows the under-review
                // label.
                helper.setText(R.id.school_change_item_tv_state, TextUtils.equals(item.getState(), "failed") ? "审核失败" : "审核中");
            }
        }
    }


}
