/*
 * Wraps one unread count as an int that stays zero until set.
 */
package com.wellalio.education.bean;

/**
 * des:未读数息
 */
public class UnreadNumBean {

    /**
     * unreadNum : 0
     */

    private int unreadNum;

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
