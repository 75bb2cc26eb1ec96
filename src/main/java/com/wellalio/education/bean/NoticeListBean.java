/*
 * Holds one notice in a list. isRead can be changed locally, so the list can show a notice as read
 * before the list is fetched again.
 */
package com.wellalio.education.bean;

public class NoticeListBean {
    private String _id;
    private String title;
    private String content;
    private String created;//毫秒
    /**
     * Any other value, including null, counts as unread wherever callers test for "read".
     */
    private String isRead;//"read" when read
    private String type;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * Lets a screen mark a notice as read after opening it.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getType() {
        return type;
    }
}
