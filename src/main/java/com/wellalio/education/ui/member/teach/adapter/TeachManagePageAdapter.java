/*
 * Deprecated adapter over strings that inflates include_refresh for each item and binds nothing,
 * because convert is empty.
 */
package com.wellalio.education.ui.member.teach.adapter;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

@Deprecated
public class TeachManagePageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public TeachManagePageAdapter(@Nullable List<String> data) {
        super(R.layout.include_refresh, data);
    }

    /**
     * No fields are bound, so every row keeps its inflated layout unchanged.
     */
    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
