/*
 * Binds a list of strings to rows inflated from item_sticker_classes; convert leaves every row as
 * inflated, so the list only decides how many rows appear.
 */
package com.wellalio.education.ui.sticker.adapter;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StickerClassesAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public StickerClassesAdapter(@Nullable List<String> list) {
        super(R.layout.item_sticker_classes, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
