/*
 * Binds class beans into selectable list rows showing the name, remaining hours and completed and
 * pending term counts. The bean's edit and select flags drive the selection icon.
 */
package com.wellalio.education.ui.schedule.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.ScheduleClassesListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ScheduleClassesListAdapter extends BaseQuickAdapter<ScheduleClassesListBean, BaseViewHolder> {

    public ScheduleClassesListAdapter(@Nullable List<ScheduleClassesListBean> data) {
        super(R.layout.item_schedule_classes, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScheduleClassesListBean item) {
        // BaseQuickAdapter's setGone takes a visible flag, so the select icon shows only while the
        // bean is in edit mode.
        helper.setGone(R.id.item_btn_select, item.isEdit());
        // The icon reflects each bean's own select flag, so selection state lives in the data and
        // not in the row.
        helper.setImageResource(R.id.item_btn_select, item.isSelect() ? R.mipmap.icon_select_yes : R.mipmap.icon_select_no);
        helper.setText(R.id.schedule_classes_item_tv_name, item.getClassName());
        // A null or empty count is shown as "0" rather than an empty slot; the next two lines
        // follow the same rule.
        helper.setText(R.id.schedule_classes_item_tv_content, String.format("剩余%s课时", TextUtils.isEmpty(item.getHourRes()) ? "0" : item.getHourRes()));
        helper.setText(R.id.schedule_classes_item_tv_completeNum, String.format("已完成%s学期", TextUtils.isEmpty(item.getCompleteNum()) ? "0" : item.getCompleteNum()));
        helper.setText(R.id.schedule_classes_item_tv_notCompleteNum, String.format("%s学期", TextUtils.isEmpty(item.getNotCompleteNum()) ? "0" : item.getNotCompleteNum()));
    }


}
