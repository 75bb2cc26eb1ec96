/*
 * Single-method callback reporting a finished recording to its caller.
 */
package com.wellalio.education.listener;

/**
 * 录音完成：seconds 为录音时长（秒），path 为本地录音文件路径
 */
public interface onRecordListener {
    void onRecordSucceed(String seconds, String path);
}
