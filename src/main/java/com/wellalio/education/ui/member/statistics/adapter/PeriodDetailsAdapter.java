/*
 * Binds one attendance record per row for a period-details list: the sign time, a state label and
 * icon, a signed fee amount, the lesson ordinal, an address and a tip background, each derived
 * from a PeriodDetailsBean.ListBean.
 */
package com.wellalio.education.ui.member.statistics.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.PeriodDetailsBean;
import com.wellalio.education.uitls.DateUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PeriodDetailsAdapter extends BaseQuickAdapter<PeriodDetailsBean.ListBean, BaseViewHolder> {
    public PeriodDetailsAdapter(@Nullable List<PeriodDetailsBean.ListBean> data) {
        super(R.layout.item_period_details, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PeriodDetailsBean.ListBean item) {
        helper.setText(R.id.period_details_item_tv_time, DateUtils.getRuleTime(item.getSignTime(), "yyyy年MM月dd日 HH:mm:ss"));
        TextView stateTyp = helper.getView(R.id.period_details_item_tv_state);
        // Only three state values get their own labels: "signIn", "dayOff" and "late". Anything
        // else, including null, falls to the not-signed-in label.
        if (TextUtils.equals(item.getState(), "signIn")) {
            helper.setText(R.id.period_details_item_tv_state, "签到成功");
        } else if (TextUtils.equals(item.getState(), "dayOff")) {
            helper.setText(R.id.period_details_item_tv_state, "已请假");
        } else if (TextUtils.equals(item.getState(), "late")) {
            helper.setText(R.id.period_details_item_tv_state, "迟到");
        } else {
            helper.setText(R.id.period_details_item_tv_state, "未签到");
        }
        // The icon has only two outcomes: "signIn" gets the success icon, so "dayOff" and "late"
        // rows share the failure icon with unsigned rows.
        stateTyp.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(item.getState(), "signIn") ? R.mipmap.icon_sign_in_success : R.mipmap.icon_sign_in_fail, 0, 0, 0);
        // The fee is held in hundredths of a yuan and shown with an explicit sign; for example,
        // -1250 becomes "-¥12.50" and 300 becomes "+¥3.00".
        if (item.getFee() < 0) {
            helper.setText(R.id.period_details_item_tv_price, String.format("-¥%.2f", Math.abs(item.getFee()) / 100f));
        } else {
            helper.setText(R.id.period_details_item_tv_price, String.format("+¥%.2f", item.getFee() / 100f));
        }
        helper.setText(R.id.period_details_item_tv_sort, String.format("第%s节课", item.getSort()));
        // The sign address is written first and then overwritten for leave and signed-in rows with
        // the school address plus the classroom name, so every recycled row gets its address set.
        helper.setText(R.id.period_details_item_tv_address, item.getSignAddr());
        if (TextUtils.equals(item.getState(), "dayOff") || TextUtils.equals(item.getState(), "signIn")) {
            helper.setText(R.id.period_details_item_tv_address, item.getSchoolAddr() + "," + item.getClassRoomName());
        }
        if (TextUtils.equals(item.getState(), "signIn")) {
            helper.setBackgroundRes(R.id.period_details_item_tips, R.drawable.tips_notice_blue);
        } else {
            helper.setBackgroundRes(R.id.period_details_item_tips, R.drawable.tips_notice);
        }

    }
}
