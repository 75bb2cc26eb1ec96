/*
 * Single-method callback handing the three chosen region names back.
 */
package com.wellalio.education.listener;

/**
 * 省市区选择结果，三个值都不为 null（未选到时为 ""）
 */
public interface OnAddressListener {
    void onBackAddress(String province, String city, String area);
}
