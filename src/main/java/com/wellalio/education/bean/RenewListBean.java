package com.wellalio.education.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Holds only a view type, which a multi-type adapter reads through getItemType to choose the row
 * layout.
 */
public class RenewListBean implements MultiItemEntity {
    private int itemType;

    public RenewListBean(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
