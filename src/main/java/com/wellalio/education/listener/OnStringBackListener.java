/*
 * Single-method callback passing one string result to its caller.
 */
package com.wellalio.education.listener;

/**
 * 回传一个字符串（日期选择回传毫秒时间戳文本，滚轮回传选中值等）
 */
public interface OnStringBackListener {
    void onStringBack(String value);
}
