/*
 * Binds each string of the feedback image list to a grid tile. The "添加" entry shows the add icon
 * without a delete button, an empty string shows a load-failed icon, and anything else is loaded
 * by Glide as a path or URL. The delete button is registered for child clicks so
 * FeedbackActivity's child-click listener can remove the entry.
 */
package com.wellalio.education.ui.setting;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FeedbackAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public FeedbackAdapter(@Nullable List<String> data) {
        super(R.layout.item_feedback_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.sold_details_edit_pic_item_pic);
        if (TextUtils.equals(item, "添加")) {
            Glide.with(mContext).load(R.mipmap.icon_pic_add).into(imageView);
            helper.setGone(R.id.sold_details_edit_pic_item_btn, false);
        } else {
            helper.setGone(R.id.sold_details_edit_pic_item_btn, true);
            if (TextUtils.isEmpty(item))
                Glide.with(mContext).load(R.mipmap.ic_picture_loadfailed).into(imageView);
            else
                Glide.with(mContext).load(item).into(imageView);
        }

        // This registration is what lets the activity's OnItemChildClickListener receive taps on
        // the delete button.
        helper.addOnClickListener(R.id.sold_details_edit_pic_item_btn);
    }
}
