/*
 * Lets a user pick students of one class from a five-column grid, then either move one student to
 * another class or remove the selected students. The launching intent supplies classesId and an
 * isEdit flag. loadData reads them after viewLoaded has built the adapter and picks EDIT (single
 * choice, change flow) or DELETE (multiple choice, removal). Every onResume reloads the class
 * details into list_student, which the adapter and all selection helpers share. Each tap flips a
 * bean's isSelect flag, and notifyButton then recomputes which action buttons are enabled.
 */
package com.wellalio.education.ui.classes;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.ClassesDetailsBean;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.classes.adapter.ClassesDetailsInfoStudentChangeOrDeleteAdapter;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.wellalio.education.view.pulltorefresh.MySwipeRefreshLayout;
import com.wellalio.education.widget.DeleteDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/App/Classes/ClassStudentChangeOrDelete")
public class ClassStudentChangeOrDelete extends BaseActivity implements View.OnClickListener {

    private String classesId;//班级id

    private ImageView btn_right;
    private TextView tv_right;

    private TextView tv_title;

    /**
     * EDIT allows one selection and blocks temp or notPaid students. DELETE allows any number of
     * selections. loadData sets the real value from the intent.
     */
    private STATE state = STATE.EDIT;

    private enum STATE {EDIT, DELETE}

    private MySwipeRefreshLayout refreshLayout;

    private MyRecyclerView recyclerView_student;
    private ClassesDetailsInfoStudentChangeOrDeleteAdapter adapter_student;
    /**
     * Shared by reference with adapter_student. Selection lives in each bean's isSelect flag, so
     * this list is the single source for both the grid and the buttons.
     */
    private List<StudentListBean> list_student = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_class_student_change_or_delete;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_right = findViewById(R.id.toolbar_common_tv_right);
        btn_right = findViewById(R.id.toolbar_common_img_right);
        recyclerView_student = findViewById(R.id.recyclerView_student);
        refreshLayout = findViewById(R.id.refreshLayout);
        tv_title = findViewById(R.id.toolbar_common_title);
    }

    /**
     * The right toolbar text is relabelled as cancel in viewLoaded, so tapping it just closes the
     * screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_student_delete:
                //删除
                deleteTips();
                break;
            case R.id.btn_student_change:
                //学生换班
                changeClick();
                break;
            case R.id.toolbar_common_tv_right:
                finish();
                break;
        }
    }

    /**
     * Uses the first selected bean only, which matches EDIT's single choice. No selection and zero
     * remaining course hours both end with the same toast, and nothing is opened.
     */
    public void changeClick() {
        StudentListBean bean = getFirstSelectBean();
        if (bean == null || bean.getResCourseHour() == 0) {
            ToastUtil.show("该学生剩余课程数为0");
            return;
        }

        // Passes the class details route along inside the bean before it is serialized into the
        // change-type screen together with the current class id.
        bean.setRouter_path("/App/Classes/ClassesDetails");
        ARouter.getInstance().build("/App/Classes/ClassesChangeType")
                .withSerializable("studentBean", bean)
                .withString("oldClassesId", classesId)
                .navigation();
    }

    private StudentListBean getFirstSelectBean() {
        for (StudentListBean bean : list_student) {
            if (bean.isSelect()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Counts the selected beans, sums their remaining course hours and remembers the first one, so
     * the confirm dialog can name a single student or summarise several.
     */
    private void deleteTips() {
        StudentListBean bean_first = null;
        int count = 0;
        int total = 0;
        for (StudentListBean bean : list_student) {
            if (bean.isSelect()) {
                count++;
                total += bean.getResCourseHour();
                if (bean_first == null) {
                    bean_first = bean;
                }
            }
        }
        // With nothing selected, no dialog appears.
        if (count == 0) {
            return;
        }
        String msg, tips;
        // Example: two selected students with 3 and 5 hours give count 2 and total 8, so the
        // dialog asks about 2 students with 8 hours to write off.
        if (count == 1) {
            msg = String.format("确定要删除“%s”学员吗？", bean_first.getName());
            tips = String.format("共计剩余%s节课时待核销", bean_first.getResCourseHour());
        } else {
            msg = String.format("确定要删除%s名学生吗？", count);
            tips = String.format("%s名学生共计剩余%s节课时待核销", count, total);
        }
        DeleteDialog dialog = new DeleteDialog(this);
        dialog.setTitle(msg);
        dialog.setConfirmMsg("移除");
        dialog.setContent(tips);
        dialog.setCancelFunc(() -> {
            dialog.dismiss();
            return null;
        });
        // Confirming dismisses the dialog before the removal request starts. Cancelling only
        // dismisses it.
        dialog.setConfirmFunc(() -> {
            dialog.dismiss();
            removeStudent();
            return null;
        });
        dialog.show();
    }

    /**
     * Sends the ids of every selected student in one request. Any emitted value, null included,
     * hides the loading indicator and closes the screen.
     */
    private void removeStudent() {
        showLoading();
        ViewModelProviders.of(this)
                .get(ClassesViewModel.class)
                .classesRemoveStudent(classesId, getSelectIds())
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object object) {
                        dismissLoading();
                        finish();
                    }
                });
    }

    /**
     * Keeps list_student's order and holds only the ids of selected beans. An empty selection
     * yields an empty list.
     */
    private List<String> getSelectIds() {
        List<String> list = new ArrayList<>();
        for (StudentListBean bean : list_student) {
            if (bean.isSelect()) {
                list.add(bean.get_id());
            }
        }
        return list;
    }

    /**
     * Runs before loadData, which depends on adapter_student existing here.
     */
    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

        tv_right.setText("取消");
        tv_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));
        tv_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        findViewById(R.id.btn_student_change).setOnClickListener(this);
        findViewById(R.id.btn_student_delete).setOnClickListener(this);

        tv_right.setOnClickListener(this);

        recyclerView_student.setGridLayout(5);
        adapter_student = new ClassesDetailsInfoStudentChangeOrDeleteAdapter(
                list_student);
        recyclerView_student.setAdapter(adapter_student);
        recyclerView_student
                .addOnItemTouchListener(new OnItemClickListener() {

                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter,
                                                  View view, int position) {
                        // Guards against a stale position, for example a tap landing while getData
                        // is replacing the list.
                        if (list_student == null
                                || position >= list_student.size()
                                || list_student.get(position) == null) {
                            return;
                        }
                        StudentListBean bean = list_student.get(position);
                        // Item types 1 and 2 are never selectable; only other types reach the
                        // selection logic.
                        if (bean.getItemType() == 1) {
                            return;
                        }
                        if (bean.getItemType() == 2) {
                            return;
                        }
                        if (state == STATE.EDIT) {
                            if (TextUtils.equals(bean.getType(), "temp")
                                    || TextUtils.equals(bean.getType(), "notPaid")) {
                                //编辑状态下,临时与未缴费学生不可选择
                                ToastUtil.show("当前学生尚无课时");
                                return;
                            }
                        }
                        //编辑模式为单选模式
                        if (state == STATE.EDIT) {
                            // Clears every other bean first, so in EDIT tapping A while B is
                            // selected leaves only A. Tapping A again then deselects it.
                            for (StudentListBean b : list_student) {
                                if (b == bean) {
                                    continue;
                                }
                                b.setSelect(false);
                            }
                        }
                        // Toggles rather than sets, so in DELETE a second tap on a student removes
                        // them from the selection.
                        bean.setSelect(!bean.isSelect());
                        adapter.notifyDataSetChanged();
                        notifyButton();
                    }
                });

        // Sets the initial disabled look before any data arrives, because the list is still empty
        // at this point.
        notifyButton();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

        // getData returns early while this is empty, so a missing extra leaves the grid blank.
        classesId = getIntent().getStringExtra("classesId");

        // A missing flag means DELETE. The mode decides the title, which button layout becomes
        // visible and the adapter's isEdit rendering.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            state = STATE.EDIT;
            tv_title.setText("学生调课");
            findViewById(R.id.layout_edit).setVisibility(View.VISIBLE);
            adapter_student.isEdit = true;
        } else {
            state = STATE.DELETE;
            tv_title.setText("学生删除");
            findViewById(R.id.layout_delete).setVisibility(View.VISIBLE);
            adapter_student.isEdit = false;
        }

    }

    /**
     * Called from onResume, so the grid reloads every time the screen returns to the front, for
     * example after the change flow. The list contents are replaced each time.
     */
    public void getData() {
        if (TextUtils.isEmpty(classesId)) return;
        ViewModelProviders.of(this)
                .get(ClassesViewModel.class)
                .classesDetails(classesId, "class")
                .observe(this, new Observer<ClassesDetailsBean>() {
                    @Override
                    public void onChanged(ClassesDetailsBean bean) {
                        // A null result keeps whatever the list already shows.
                        if (bean == null) return;

                        list_student.clear();
                        if (bean.getStudents() != null) {
                            list_student.addAll(bean.getStudents());
                        }

                        adapter_student.notifyDataSetChanged();

                        notifyButton();
                    }
                });
    }

    /**
     * Enables both buttons only when at least one student is selected. With an empty list or zero
     * selections, both become unclickable and grey. Both buttons are updated in either mode, even
     * though only one layout is visible.
     */
    private void notifyButton() {
        if (list_student == null || list_student.isEmpty()) {
            findViewById(R.id.btn_student_change).setClickable(false);
            findViewById(R.id.btn_student_change).setBackgroundColor(
                    Color.parseColor("#BFC8D6"));
            findViewById(R.id.btn_student_delete).setClickable(false);
            findViewById(R.id.btn_student_delete).setBackgroundColor(
                    Color.parseColor("#BFC8D6"));
            return;
        }
        int count = 0;
        for (StudentListBean bean : list_student) {
            if (bean.isSelect()) {
                count++;
            }
        }
        // Enabled state: the change button turns blue and the delete button red.
        if (count > 0) {
            findViewById(R.id.btn_student_change).setClickable(true);
            findViewById(R.id.btn_student_change).setBackgroundResource(
                    R.color.color_blue);
            findViewById(R.id.btn_student_delete).setClickable(true);
            findViewById(R.id.btn_student_delete).setBackgroundColor(
                    Color.parseColor("#EF4C4F"));
        } else {
            findViewById(R.id.btn_student_change).setClickable(false);
            findViewById(R.id.btn_student_change).setBackgroundColor(
                    Color.parseColor("#BFC8D6"));
            findViewById(R.id.btn_student_delete).setClickable(false);
            findViewById(R.id.btn_student_delete).setBackgroundColor(
                    Color.parseColor("#BFC8D6"));
        }
    }

    /**
     * getData runs here rather than in loadData so that returning from other screens refreshes the
     * student list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
