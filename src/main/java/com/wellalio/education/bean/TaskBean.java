/*
 * Holds one task content item for a multi-item list adapter, which calls getItemType and picks the
 * layout registered for that number. content and resourceAddress are read-only.
 */
package com.wellalio.education.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TaskBean implements MultiItemEntity {
    private int itemType;//0 文字 1 图片 2 视频 3 语音

    @Override
    public int getItemType() {
        return itemType;
    }

    private String content;
    private String resourceAddress;

    public String getContent() {
        return content;
    }

    public String getResourceAddress() {
        return resourceAddress;
    }
}
