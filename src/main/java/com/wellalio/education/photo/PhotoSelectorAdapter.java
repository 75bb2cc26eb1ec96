/*
 * Binds the photo grid: position 0 shows a camera icon with its checkbox hidden, and the other
 * positions load the local file through Glide and show a checkbox only in multi-select mode.
 * Checkbox taps toggle the model's checked flag, refuse new checks once maxNum is reached, and
 * redraw that one item.
 */
package com.wellalio.education.photo;

import android.view.View;
import android.widget.ImageView;

import com.wellalio.education.R;
import com.wellalio.education.photo.model.PhotoModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PhotoSelectorAdapter extends BaseQuickAdapter<PhotoModel, BaseViewHolder> {
    private boolean isMoreSelect = false;
    private StringBuilder stringBuilder = new StringBuilder();
    /**
     * 0 means unlimited checks.
     */
    private int maxNum = 0;

    public PhotoSelectorAdapter(List<PhotoModel> data, boolean isMoreSelect) {
        this(data, isMoreSelect, 0);
    }

    public PhotoSelectorAdapter(List<PhotoModel> data, boolean isMoreSelect, int maxNum) {
        super(R.layout.item_photo_selector, data);
        this.maxNum = maxNum;
        this.isMoreSelect = isMoreSelect;
    }

    public PhotoSelectorAdapter(List<PhotoModel> data) {
        this(data, false);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoModel item) {
        ImageView photoSelector_item_cb = helper.getView(R.id.photoSelector_item_cb);
        ImageView photoSelector_item_pic = helper.getView(R.id.photoSelector_item_pic);
        if (helper.getAdapterPosition() == 0) {
            photoSelector_item_cb.setVisibility(View.INVISIBLE);
            photoSelector_item_pic.setImageResource(R.mipmap.icon_camera);
        } else {
            if (isMoreSelect) {
                photoSelector_item_cb.setVisibility(View.VISIBLE);
            } else {
                photoSelector_item_cb.setVisibility(View.INVISIBLE);
            }

            // The builder is reused across binds, so it is cleared first to avoid joining the
            // previous path.
            stringBuilder.setLength(0);
            stringBuilder.append("file://").append(item.getOriginalPath());
            Glide.with(mContext).load(stringBuilder.toString()).into(photoSelector_item_pic);

            if (item.isChecked()) {
                photoSelector_item_cb.setImageResource(R.mipmap.icon_select_more_yes);
            } else {
                photoSelector_item_cb.setImageResource(R.mipmap.icon_select_more_no);
            }
            // A new listener on each bind captures the current position and model, so a recycled
            // view acts on the item it now shows.
            photoSelector_item_cb.setOnClickListener(new btnChangeListener(helper.getAdapterPosition(), item));
        }
    }

    private class btnChangeListener implements View.OnClickListener {
        private int position;
        private PhotoModel photoModel;

        public btnChangeListener(int position, PhotoModel item) {
            this.position = position;
            this.photoModel = item;
        }

        @Override
        public void onClick(View v) {
            if (photoModel.isChecked()) {
                photoModel.setChecked(false);
            } else {
                // With maxNum 3 and three models checked, getCheckNum returns 3 and a tap on an
                // unchecked photo leaves it unchecked; unchecking is never limited.
                if (maxNum == 0) {//不限制数量
                    photoModel.setChecked(true);
                } else {
                    if (getCheckNum() < maxNum) {
                        photoModel.setChecked(true);
                    }
                }
            }
            // The item is redrawn even when a check was refused, which keeps the icon in step with
            // the model.
            notifyItemChanged(position);
        }
    }

    /**
     * Counts checked models across all adapter data, including rows not on screen; returns 0 for
     * null or empty data.
     */
    private int getCheckNum() {
        int count = 0;
        if (mData != null && mData.size() != 0) {
            for (PhotoModel photoModel : mData) {
                if (photoModel.isChecked()) {
                    count++;
                }
            }
        }
        return count;
    }
}
