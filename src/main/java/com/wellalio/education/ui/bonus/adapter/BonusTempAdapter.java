/*
 * Binds a list of strings to rows built from the item_bonus_temp layout. convert writes nothing
 * from the item, so each row keeps the layout's own content.
 */
package com.wellalio.education.ui.bonus.adapter;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BonusTempAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BonusTempAdapter(@Nullable List<String> data) {
        super(R.layout.item_bonus_temp, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
