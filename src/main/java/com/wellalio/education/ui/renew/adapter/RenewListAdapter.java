/*
 * Adapter for a renew list with two row kinds, classes and students, each drawn from its own
 * layout.
 */
package com.wellalio.education.ui.renew.adapter;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.RenewListBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RenewListAdapter extends BaseMultiItemQuickAdapter<RenewListBean, BaseViewHolder> {
    public RenewListAdapter(@Nullable List<RenewListBean> data) {
        super(data);
        // Item type 0 uses the classes row layout and 1 the student row; each bean's item type
        // picks one.
        addItemType(0, R.layout.item_renew_classes);
        addItemType(1, R.layout.item_renew_student);
    }

    @Override
    protected void convert(BaseViewHolder helper, RenewListBean item) {

    }
}
