/*
 * Holds title-bar and status-bar display settings as public mutable fields with preset defaults,
 * built with or without a title; rightText sets the right-hand text and returns the same instance
 * so calls can be chained.
 */
package com.wellalio.education.config;

import com.wellalio.education.R;

public class ToolBarConfig {
    public String title;

    /*默认标题ID*/
    public int titleResId = 0;

    /*标题栏颜色ID*/
    public int titleColorResId = 0;

    /*右侧文字*/
    public String rightText;

    /*默认返回图标*/
    public int navigateId = R.mipmap.icon_back;

    /*是否启用返回键*/
    public boolean isOpenBack = true;

    /*自定义背景*/
    public int backgroundDrawableResource = 0;

    /*标题栏背景色*/
    public int ToolBarBackgroundColor = R.color.colorPrimary;

    /*标题栏背景图*/
    public int ToolBarBackgroundDrawable = 0;

    /*状态栏背景色*/
    public int StatusBarBackgroundColorRes = 0;

    /*是否改变状态栏字体颜色*/
    public boolean isChangeStatusBarTextColor = true;

    /*是否隐藏状态栏*/
    public boolean isHiddenStatusBar = false;

    public ToolBarConfig(String title) {
        this.title = title;
    }

    /**
     * Leaves title null and every other field at its declared default.
     */
    public ToolBarConfig() {

    }

    public ToolBarConfig rightText(String rightText) {
        this.rightText = rightText;
        return this;
    }
}
