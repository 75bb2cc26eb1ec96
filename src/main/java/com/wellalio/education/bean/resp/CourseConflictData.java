/*
 * Wraps the list of clashing courses found under JSON key "conflict"; getConflict returns null
 * when that key is absent.
 */
package com.wellalio.education.bean.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CourseConflictData {
    @SerializedName("conflict")
    private List<CourseConflictBean> conflict;

    public List<CourseConflictBean> getConflict() {
        return conflict;
    }
}
