/*
 * Single-method callback reporting which item index was tapped.
 */
package com.wellalio.education.listener;

/**
 * 弹窗/菜单条目点击，position 为条目序号（各弹窗自行约定含义）
 */
public interface onPopupClickListener {
    void onClick(int position);
}
