/*
 * Binds each room bean's name into an item_change_classes row; no other bean field is shown and
 * this adapter registers no click targets.
 */
package com.wellalio.education.ui.schedule.adapter;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChangeClassesAdapter extends BaseQuickAdapter<ScheduleRoomListBean, BaseViewHolder> {
    public ChangeClassesAdapter(@Nullable List<ScheduleRoomListBean> data) {
        super(R.layout.item_change_classes, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScheduleRoomListBean item) {
        helper.setText(R.id.change_classes_item_tv, item.getName());
    }
}
