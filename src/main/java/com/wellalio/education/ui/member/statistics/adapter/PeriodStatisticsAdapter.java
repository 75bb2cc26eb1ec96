/*
 * Binds each class entry of a period-statistics list to a row showing the class name, the number
 * of class sign records and the school name.
 */
package com.wellalio.education.ui.member.statistics.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.PeriodStatisticsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PeriodStatisticsAdapter extends BaseQuickAdapter<PeriodStatisticsBean.ListBean, BaseViewHolder> {
    public PeriodStatisticsAdapter(@Nullable List<PeriodStatisticsBean.ListBean> data) {
        super(R.layout.item_period_statistics, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PeriodStatisticsBean.ListBean item) {
        helper.setText(R.id.period_statistics_item_tv_name, item.getClassName());
        // classSignNum is read directly as a text field; null or empty shows as "0条课程记录", and any
        // other value is inserted unchanged.
        helper.setText(R.id.period_statistics_item_tv_courseNumber, String.format("%s条课程记录", TextUtils.isEmpty(item.classSignNum) ? "0" : item.classSignNum));
        helper.setText(R.id.period_statistics_item_tv_school, item.getSchoolName());

    }
}
