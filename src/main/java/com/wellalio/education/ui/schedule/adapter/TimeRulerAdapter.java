/*
 * Marked deprecated. It binds string items to item_time_ruler rows, but convert sets nothing, so
 * rows show only the layout's own content.
 */
package com.wellalio.education.ui.schedule.adapter;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

@Deprecated
public class TimeRulerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TimeRulerAdapter(@Nullable List<String> data) {
        super(R.layout.item_time_ruler, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }

}
