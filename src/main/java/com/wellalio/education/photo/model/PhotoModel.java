/*
 * Holds an image path and a selection flag. Equality and hash use only the path, so toggling the
 * checked flag never changes how the model is found in lists or sets.
 */
package com.wellalio.education.photo.model;

import android.text.TextUtils;

/**
 * 相册里的一张图片；路径相同即视为同一张
 */
public class PhotoModel {

    private String originalPath;
    private boolean isChecked;

    /** 无路径，用作相机格子 */
    public PhotoModel() {
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotoModel)) return false;
        // TextUtils.equals treats two nulls as equal, so every path-less camera cell equals every
        // other one.
        return TextUtils.equals(originalPath, ((PhotoModel) o).originalPath);
    }

    @Override
    public int hashCode() {
        return originalPath == null ? 0 : originalPath.hashCode();
    }
}
