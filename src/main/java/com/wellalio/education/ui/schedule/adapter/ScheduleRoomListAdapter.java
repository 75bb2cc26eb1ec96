/*
 * Shows rooms as selectable rows with the name and the number of lessons left. The edit flag shows
 * the selection icon and the select flag picks its image.
 */
package com.wellalio.education.ui.schedule.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ScheduleRoomListAdapter extends BaseQuickAdapter<ScheduleRoomListBean, BaseViewHolder> {
    public ScheduleRoomListAdapter(@Nullable List<ScheduleRoomListBean> data) {
        super(R.layout.item_room_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScheduleRoomListBean item) {

        // The flag is passed as the visible argument, so the icon shows only in edit mode.
        helper.setGone(R.id.item_btn_select, item.isEdit());
        helper.setImageResource(R.id.item_btn_select, item.isSelect() ? R.mipmap.icon_select_yes : R.mipmap.icon_select_no);
        helper.setText(R.id.schedule_room_item_tv_name, item.getName());
        // The editRoom view is always hidden in this list.
        helper.setGone(R.id.editRoom, false);
        // A null or empty count is shown as "0".
        helper.setText(R.id.schedule_room_item_tv_content, String.format("还有 %s 节课", TextUtils.isEmpty(item.getHourRes()) ? "0" : item.getHourRes()));

    }
}
