/*
 * Binds a list of strings to rows built from the item_bonus_destroy_history layout. convert writes
 * nothing into a row, so every row shows the layout exactly as inflated.
 */
package com.wellalio.education.ui.bonus.adapter;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BonusDestroyHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BonusDestroyHistoryAdapter(@Nullable List<String> data) {
        super(R.layout.item_bonus_destroy_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
