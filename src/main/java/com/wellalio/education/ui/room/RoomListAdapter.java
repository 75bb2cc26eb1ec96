/*
 * Binds each classroom bean to a row with its name, its remaining lesson count and a control that
 * depends on the mode. The select, delete and edit flags live on the beans and are set by the
 * activity, which then calls a notify method so rows redraw. The row's edit button reports its
 * bean through onRoomListListenr.
 */
package com.wellalio.education.ui.room;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RoomListAdapter extends BaseQuickAdapter<ScheduleRoomListBean, BaseViewHolder> {

    /**
     * May be null, in which case edit taps do nothing.
     */
    onRoomListListenr onRoomListListenr;

    public void setOnRoomListListenr(RoomListAdapter.onRoomListListenr onRoomListListenr) {
        this.onRoomListListenr = onRoomListListenr;
    }

    RoomManageActivity roomManageActivity;

    public void setRoomManageActivity(RoomManageActivity roomManageActivity) {
        this.roomManageActivity = roomManageActivity;
    }

    public RoomListAdapter(@Nullable List<ScheduleRoomListBean> data) {
        super(R.layout.item_room_manage, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ScheduleRoomListBean bean) {
        // The two calls take opposite flags, so a row shows either the select icon or the edit
        // button, never both.
        holder.setGone(R.id.item_btn_select, bean.isDeleteMode());
        holder.setGone(R.id.editRoom,!bean.isDeleteMode());
        // Unselected rows show the empty icon. Selected rows show the delete-style icon in delete
        // mode and the regular selected icon otherwise.
        holder.setImageResource(R.id.item_btn_select,
                bean.isSelect() ? (bean.isDeleteMode() ? R.mipmap.icon_selected_delete : R.mipmap.icon_select_yes) : R.mipmap.icon_select_no);
        holder.setText(R.id.schedule_room_item_tv_name, bean.getName());
        // A null or empty count is shown as 0.
        holder.setText(R.id.schedule_room_item_tv_content, String.format("剩余 %s 节课", TextUtils.isEmpty(bean.getHourRes()) ? "0" : bean.getHourRes()));
        // Set on every bind, so a recycled row reports the bean it currently shows.
        holder.getView(R.id.editRoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRoomListListenr != null){
                    onRoomListListenr.onEditScheduleRoomListBean(bean);
                }
            }
        });
    }

    public interface onRoomListListenr {
        void onEditScheduleRoomListBean(ScheduleRoomListBean bean);
    }
}
