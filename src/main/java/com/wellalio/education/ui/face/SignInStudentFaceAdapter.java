/*
 * Reuses the student sign-in adapter, registering a horizontal item layout for item type 0 so the
 * camera screen's roster can show as a strip.
 */
package com.wellalio.education.ui.face;

import androidx.annotation.Nullable;

import com.wellalio.education.R;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.ui.member.teach.adapter.SignInStudentAdapter;

import java.util.List;

public class SignInStudentFaceAdapter extends SignInStudentAdapter {
    public SignInStudentFaceAdapter(@Nullable List<StudentListBean> data) {
        super(data);
        addItemType(0, R.layout.item_classes_details_info_student_horizontal);
    }
}
