/*
 * Binds attendance records to item_sign_in_list rows, showing the creation time, a fixed 课程签到
 * label, the school address and a status. The record's type drives three things together: the
 * status text, its left icon and the tip background. Only "signIn" counts as success.
 */
package com.wellalio.education.ui.student.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.SignInBean;
import com.wellalio.education.uitls.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SignInAdapter extends BaseQuickAdapter<SignInBean.SignInListBean, BaseViewHolder> {

    public SignInAdapter(@Nullable List<SignInBean.SignInListBean> data) {
        super(R.layout.item_sign_in_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignInBean.SignInListBean item) {
        // getCreated is reformatted by DateUtils.getRuleTime into a Chinese-style date with time
        // to the second.
        helper.setText(R.id.sign_in_list_item_date, DateUtils.getRuleTime(item.getCreated(), "yyyy年MM月dd日 HH:mm:ss"));
        helper.setText(R.id.sign_in_list_item_tv_content, "课程签到");
        helper.setText(R.id.sign_in_list_item_tv_address, item.getSchoolAddr());
        // setGone shows the view only when its flag is true, so the address row appears only when
        // the address is non-empty.
        helper.setGone(R.id.sign_in_list_item_tv_address, !TextUtils.isEmpty(item.getSchoolAddr()));
        // Null or unknown types read 未签到. "dayOff" and "late" get their own text but share the
        // failure icon and the default tip background.
        if (TextUtils.equals(item.getType(), "signIn")) {
            helper.setText(R.id.sign_in_list_item_tv_state, "签到成功");
        } else if (TextUtils.equals(item.getType(), "dayOff")) {
            helper.setText(R.id.sign_in_list_item_tv_state, "已请假");
        } else if (TextUtils.equals(item.getType(), "late")) {
            helper.setText(R.id.sign_in_list_item_tv_state, "迟到");
        } else {
            helper.setText(R.id.sign_in_list_item_tv_state, "未签到");
        }
        TextView tvState = helper.getView(R.id.sign_in_list_item_tv_state);
        tvState.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(item.getType(), "signIn") ?
                R.mipmap.icon_sign_in_success : R.mipmap.icon_sign_in_fail, 0, 0, 0);
        if (TextUtils.equals(item.getType(), "signIn")) {
            helper.setBackgroundRes(R.id.sign_in_list_item_tips, R.drawable.tips_notice_blue);
        } else {
            helper.setBackgroundRes(R.id.sign_in_list_item_tips, R.drawable.tips_notice);
        }
    }
}
