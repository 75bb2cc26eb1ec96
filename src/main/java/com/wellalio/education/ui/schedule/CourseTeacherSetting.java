/*
 * Lists each chosen teacher in a group view for entering an hour fee, then returns the teachers to
 * the screen that started the course flow. loadData seeds hasSelectTeacherList from the intent,
 * and addTeacherList adds one removable row per teacher. Before leaving, updateTeacherList reads
 * the beans back from the group's CourseTeacherSettingChild views into allSelectTeacherList, which
 * is the list forwarded. "Done" requires every teacher to have a fee. It then sends param back to
 * CourseAdd, or opens the free or term create or edit activity chosen by scheduletype and
 * actionType.
 */
package com.wellalio.education.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.CourseParam;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.schedule.course.CourseFreeCreateActivity;
import com.wellalio.education.ui.schedule.course.CourseFreeEditActivity;
import com.wellalio.education.ui.schedule.course.CourseTeacherSelectActivity;
import com.wellalio.education.ui.schedule.course.CourseTermCreateActivity;
import com.wellalio.education.ui.schedule.course.CourseTermEditActivity;
import com.wellalio.education.view.CourseTeacherSettingChild;
import com.wellalio.education.view.CourseTeacherSettingGroup;

import java.util.ArrayList;

@Route(path = "/App/Schedule/CourseTeacherSetting")
public class CourseTeacherSetting extends BaseActivity implements View.OnClickListener {

    private CourseTeacherSettingGroup groups;

    private TextView btn_right;

    private ArrayList<TeacherListBean> hasSelectTeacherList = new ArrayList<>();
    private ArrayList<TeacherListBean> allSelectTeacherList = new ArrayList<>();
    /**
     * Both defaults are overwritten in initView. A missing extra makes them null, and the done
     * branch then treats a null scheduletype as term and a null actionType as edit.
     */
    private String scheduletype ="term";
    String actionType="create_term";
    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_teacher_setting;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {

        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.title = "课时费设置";
        return toolBarConfig;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        scheduletype = getIntent().getStringExtra("scheduletype");
        actionType =    getIntent().getStringExtra("actionType");
        btn_right = findViewById(R.id.toolbar_common_tv_right);
        groups = findViewById(R.id.layout_groups);
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard, which a fee field may have opened, before the screen goes away.
        KeyboardUtils.hideSoftInput(this);
        super.onDestroy();
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

        btn_right.setText("完成");
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));

        btn_right.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);


    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

        ArrayList<TeacherListBean> selectTeacherList = (ArrayList<TeacherListBean>) getIntent().getSerializableExtra("selectTeacherList");
        if (selectTeacherList != null) {
            hasSelectTeacherList.addAll(selectTeacherList);
        }

        addTeacherList();
    }


    /**
     * removeAllViews runs first so a repeated call does not duplicate rows. Each row's remove
     * callback drops its bean from both the list and the group.
     */
    private void addTeacherList() {

        groups.removeAllViews();
        for (TeacherListBean bean : hasSelectTeacherList) {

            groups.addItem(bean, clicked -> {
                hasSelectTeacherList.remove(bean);
                groups.removeItem(bean);
            });
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_add: {
                // Takes a snapshot of the current rows, including typed fees, before handing them
                // to the picker.
                updateTeacherList();
                Intent intent = new Intent(CourseTeacherSetting.this, CourseTeacherSelectActivity.class);
                intent.putExtra("selectTeacherList", allSelectTeacherList);
                intent.putExtra("scheduletype", scheduletype);
                intent.putExtra("actionType", actionType);
                startActivity(intent);
            }
            break;
            case R.id.toolbar_common_tv_right: {


                // The snapshot is taken before validating, so isVerify checks what is on screen
                // now.
                updateTeacherList();

                if (isVerify()) {
                    CourseParam param = (CourseParam) getIntent().getSerializableExtra("param");
                    if (param != null) { // the older CourseAdd: the teachers go back in its param, as CourseTime does
                        // param's teacher list must be non-null here; it is replaced in place with
                        // the edited teachers.
                        param.getTeacherList().clear();
                        param.getTeacherList().addAll(allSelectTeacherList);
                        ARouter.getInstance().build("/App/Schedule/CourseAdd").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .withSerializable("param", param).navigation(getContext());
                        finish();
                        return;
                    }

                    // For example, scheduletype "free" with actionType "create_free" opens
                    // CourseFreeCreateActivity. Any other scheduletype with an actionType other
                    // than "create_term" opens CourseTermEditActivity.
                    Intent intent = new Intent(this,
                            "free".equals(scheduletype)?
                                    "create_free".equals(actionType)?CourseFreeCreateActivity.class: CourseFreeEditActivity.class:
                                    "create_term".equals(actionType)?CourseTermCreateActivity.class: CourseTermEditActivity.class);
                    intent.putExtra("selectTeacherList", allSelectTeacherList);
                    // With SINGLE_TOP and CLEAR_TOP, an instance of the target already in the
                    // stack receives this intent, and the screens above it are removed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.show("请输入课时费");
                }
            }
            break;
        }
    }

    /**
     * Rows are read in display order, and views that are not CourseTeacherSettingChild are
     * skipped. A removed row is absent from the group, so its teacher drops out too.
     */
    private void updateTeacherList() {

        allSelectTeacherList.clear();
        for (int i = 0; i < groups.getChildCount(); i++) {

            if (groups.getChildAt(i) instanceof CourseTeacherSettingChild) {

                TeacherListBean bean = ((CourseTeacherSettingChild) groups.getChildAt(i)).getBean();
                if (bean != null) {

                    allSelectTeacherList.add(bean);
                }
            }
        }
    }

    /**
     * A null or empty fee on any teacher fails the check. An empty list passes.
     */
    private boolean isVerify() {

        for (TeacherListBean bean : allSelectTeacherList) {
            if (TextUtils.isEmpty(bean.getHourFee())) {
                return false;
            }
        }

        return true;
    }

}
