/*
 * Works like the classes adapter but with item_sticker_list rows: the strings fix the row count,
 * while convert writes nothing into the views.
 */
package com.wellalio.education.ui.sticker.adapter;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class StickerListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public StickerListAdapter(@Nullable List<String> list) {
        super(R.layout.item_sticker_list, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
