/*
 * Binds one fee record per row: sign-in state, formatted creation time, earned fee, address and
 * student count.
 */
package com.wellalio.education.ui.teacher.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.TeacherMoneyListBean;
import com.wellalio.education.uitls.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TeacherMoneyListAdapter extends BaseQuickAdapter<TeacherMoneyListBean, BaseViewHolder> {
    public TeacherMoneyListAdapter(@Nullable List<TeacherMoneyListBean> data) {
        super(R.layout.item_teacher_money_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherMoneyListBean item) {

        // Only the exact type "unSignIn" reads as not signed in; any other value, including null,
        // reads as signed in.
        helper.setText(R.id.teacher_money_list_item_tv_address, "unSignIn".equals(item.getType()) ? "未签到" : "已签到");
        helper.setText(R.id.teacher_money_list_item_tv_date, DateUtils.getRuleTime(item.getCreated(), "yyyy年MM月dd日 HH:mm:ss"));

        // The fee is divided by 100 and printed with two decimals, so a fee of 1250 shows as
        // "+12.50元".
        helper.setText(R.id.teacher_money_list_item_tv_price, String.format("+%.2f元", item.getCourseFee() / 100F));
        helper.setText(R.id.tv_address, item.getAddr());
        // An empty or null student count prints as 0.
        helper.setText(R.id.teacher_money_list_item_tv_number, String.format("共%s人", TextUtils.isEmpty(item.getStuNum()) ? "0" : item.getStuNum()));
    }
}
