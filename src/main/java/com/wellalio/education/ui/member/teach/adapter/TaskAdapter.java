/*
 * Deprecated multi-type adapter for building a homework item list. Each TaskBean's item type picks
 * one of four layouts: 0 text, 1 image, 2 video, 3 voice. convert sends each row to a bind method
 * for its type. The text row's hint is shown only when that row is the sole item, and image rows
 * load their resource address through Glide.
 */
package com.wellalio.education.ui.member.teach.adapter;

import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.TaskBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 布置作业
 */
@Deprecated
public class TaskAdapter extends BaseMultiItemQuickAdapter<TaskBean, BaseViewHolder> {
    /**
     * Registers one layout per type. A TaskBean whose type is outside 0 to 3 has no registered
     * layout.
     */
    public TaskAdapter(@Nullable List<TaskBean> data) {
        super(data);
        addItemType(0, R.layout.item_task_text);
        addItemType(1, R.layout.item_task_image);
        addItemType(2, R.layout.item_task_video);
        addItemType(3, R.layout.item_task_voice);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskBean item) {
        // The switch uses the holder's view type, which comes from the item's type, so each bind
        // method gets the layout it expects.
        switch (helper.getItemViewType()) {
            case 0:
                convert_text(helper, item);
                break;
            case 1:
                convert_image(helper, item);
                break;
            case 2:
                convert_video(helper, item);
                break;
            case 3:
                convert_voice(helper, item);
                break;
        }
    }

    private void convert_text(BaseViewHolder helper, TaskBean item) {
        EditText editText = helper.getView(R.id.task_item_text);
        //如果是第一个元素，且列表内只有一个，则显示提示
        editText.setHint(helper.getAdapterPosition() == 0 && mData.size() == 1
                ? "请输入作业内容…" : "");
        // The text always comes from the bean, so a recycled EditText does not keep another row's
        // text.
        editText.setText(item.getContent());
    }

    private void convert_image(BaseViewHolder helper, TaskBean item) {
        ImageView imageView = helper.getView(R.id.task_item_image);
        // resourceAddress is passed straight to the Glide loader as the image source.
        GlideLoadUtils.getInstance().load(mContext, item.getResourceAddress(), imageView);
    }

    private void convert_video(BaseViewHolder helper, TaskBean item) {

    }

    private void convert_voice(BaseViewHolder helper, TaskBean item) {

    }
}
