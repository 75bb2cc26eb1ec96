/*
 * Generic single-method callback handing one list of T back.
 */
package com.wellalio.education.listener;

import java.util.List;

/**
 * 回传一个列表
 */
public interface OnListBackListener<T> {
    void OnListBack(List<T> list);
}
