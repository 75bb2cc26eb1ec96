package com.wellalio.education.listener;

/**
 * 筛选条件选择，filter 为 ""、"all"、"hasCourse" 或 "noCourse"
 */
public interface OnFilterClickListener {
    void onClick(String filter);
}
