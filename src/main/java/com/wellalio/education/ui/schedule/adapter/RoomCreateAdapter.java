/*
 * Lists rooms by name, each with a remove button whose clicks go to the adapter's child-click
 * listener. An edit flag hides every remove button.
 */
package com.wellalio.education.ui.schedule.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.RoomBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RoomCreateAdapter extends BaseQuickAdapter<RoomBean, BaseViewHolder> {
    private boolean isEdit = false;

    public RoomCreateAdapter(@Nullable List<RoomBean> data) {
        super(R.layout.item_room_create, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RoomBean item) {

        helper.setText(R.id.room_create_item_tv, item.getName());
        // The remove button shows only outside edit mode and only for a room with a non-empty
        // name.
        helper.setVisible(R.id.room_create_item_btn_remove, !isEdit && !TextUtils.isEmpty(item.getName()));
        helper.addOnClickListener(R.id.room_create_item_btn_remove);
    }


    /**
     * Only stores the flag; rows change after the caller notifies the adapter to rebind.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
