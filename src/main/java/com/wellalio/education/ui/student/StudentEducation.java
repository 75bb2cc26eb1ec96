/*
 * Shows two tabs for one student, a course list and a schedule calendar, which share a single
 * container and are switched by two radio buttons. The studentId from the intent must be read
 * before any fragment is created, because both are built with it. loadData reads the id and then
 * opens the course tab. setTabSelection hides whichever fragments already exist, then adds the
 * chosen one the first time it is needed and only shows it afterwards, so both stay alive.
 * Fragments that the fragment manager restored are found by tag in viewLoaded, so they are reused
 * instead of added a second time.
 */
package com.wellalio.education.ui.student;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.student.fragment.StudentEducationCourse;
import com.wellalio.education.ui.student.fragment.StudentScheduleCalendar;

/**
 * 教学信息
 */
@Route(path = "/App/Student/StudentEducation")
public class StudentEducation extends BaseActivity {
    private StudentEducationCourse fragment_course;
    private StudentScheduleCalendar fragment_table;
    private RadioButton btn_course, btn_table;
    private String studentId;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "教学信息";
        return config;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_education;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_course = (RadioButton) findViewById(R.id.btn_course);
        btn_table = (RadioButton) findViewById(R.id.btn_table);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // The tags are the same keys setTabSelection uses when adding. On a first launch both
        // lookups return null; after recreation they return the restored fragments, which prevents
        // duplicate adds.
        fragment_table = (StudentScheduleCalendar) getSupportFragmentManager().findFragmentByTag("fragment_table");
        fragment_course = (StudentEducationCourse) getSupportFragmentManager().findFragmentByTag("fragment_course");

        // One listener on the course button drives both tabs: unchecked is taken to mean the table
        // tab is selected. Size 27 marks the selected tab and 18 the other.
        btn_course.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                btn_course.setTextSize(27);
                btn_table.setTextSize(18);
                setTabSelection("fragment_course");
            } else {
                btn_course.setTextSize(18);
                btn_table.setTextSize(27);
                setTabSelection("fragment_table");
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        studentId = getIntent().getStringExtra("studentId");
        // A missing id shows an error but leaves the activity open with no fragment added.
        if (TextUtils.isEmpty(studentId)) {
            ToastUtil.show(R.string.tips_error);
            return;
        }
        setTabSelection("fragment_course");
    }

    private void setTabSelection(String fragmentKey) {

        // An empty key returns without a transaction. An unknown non-empty key still hides every
        // fragment and commits, which leaves the container empty.
        if (TextUtils.isEmpty(fragmentKey)) return;

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        //隐藏所有fragment
        hideFragments(transaction);
        switch (fragmentKey) {
            case "fragment_course":
                if (fragment_course == null) {
                    // Created only on first use. The key doubles as the tag, so later lookups by
                    // tag find this instance.
                    fragment_course = StudentEducationCourse.newInstance(studentId);
                    transaction.add(R.id.layout_fragment, fragment_course, fragmentKey);
                } else
                    transaction.show(fragment_course);

                break;
            case "fragment_table":
                if (fragment_table == null) {
                    fragment_table = StudentScheduleCalendar.Companion.newInstance(studentId);
                    transaction.add(R.id.layout_fragment, fragment_table, fragmentKey);
                } else
                    transaction.show(fragment_table);
                break;
        }
        // Lets a tab switch commit even after the state has been saved; such a switch may then be
        // lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only fragments that already exist are hidden, so on the first switch just the one created
     * earlier is hidden.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (fragment_course != null)
            transaction.hide(fragment_course);
        if (fragment_table != null)
            transaction.hide(fragment_table);
    }

}
