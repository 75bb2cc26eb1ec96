/*
 * Shows one class's teachers and students in two five-column grids and reloads them from
 * ClassesViewModel each time the fragment resumes. The student list doubles as the selection
 * model: changeState sets the edit flags, clicks in edit mode toggle select flags, and the
 * selected count goes to the host ClassesDetails activity through notifyButton. Selected students
 * drive the transfer action, which uses the first one, and the delete action, which uses all of
 * them and reloads afterwards. In normal state an extra item of type 2 at the end of the student
 * list acts as the add tile.
 */
package com.wellalio.education.ui.classes.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.base.BaseFragment;
import com.wellalio.education.bean.ClassesDetailsBean;
import com.wellalio.education.bean.ClassesFilterParam;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.ScanQRCode;
import com.wellalio.education.ui.classes.ClassesDetails;
import com.wellalio.education.ui.classes.ClassesViewModel;
import com.wellalio.education.ui.classes.adapter.ClassesDetailsInfoStudentAdapter;
import com.wellalio.education.ui.classes.adapter.ClassesDetailsInfoTeacherAdapter;
import com.wellalio.education.ui.dialog.ClassesDetailsInfoPopupWindow;
import com.wellalio.education.ui.dialog.DialogCamera;
import com.wellalio.education.ui.dialog.DialogClassesStudent;
import com.wellalio.education.ui.face.FaceDetectActivity;
import com.wellalio.education.view.pulltorefresh.MyRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级详情-班级成员
 */
public class ClassesDetailsInfo extends BaseFragment implements View.OnClickListener {

    private MyRecyclerView recyclerView_teacher, recyclerView_student;//老师、学生
    private ClassesDetailsInfoTeacherAdapter adapter_teacher;
    /**
     * Backing list handed to adapter_student; it is cleared and refilled in place so the adapter
     * keeps the same reference. It also holds the type-2 add tile while not editing.
     */
    private List<StudentListBean> list_student = new ArrayList<>();
    /**
     * Cleared and refilled in place for the same reason, since adapter_teacher keeps this
     * reference.
     */
    private List<TeacherListBean> list_teacher = new ArrayList<>();
    private ClassesDetailsInfoStudentAdapter adapter_student;
    /**
     * Read from the arguments in loadData; while it is empty, getData returns without a request.
     */
    private String classesId;
    private TextView btn_edit;//编辑
    private DialogClassesStudent classesStudent;
    private ClassesDetailsInfoPopupWindow dialogMenu;
    /**
     * Kept so getData can detach the previous request's observers before asking again; otherwise
     * each resume would add one more observer.
     */
    private LiveData<ClassesDetailsBean> detailsData;

    //静态
    public static ClassesDetailsInfo newInstance(String classesId){
        // The id is stored only when non-empty, so an empty id leaves the key absent and loadData
        // reads null.
        ClassesDetailsInfo fragment = new ClassesDetailsInfo();
        Bundle args = new Bundle();
        if(!TextUtils.isEmpty(classesId))
            args.putString("classesId",classesId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_classes_details_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        //编辑按钮
        btn_edit = findViewById(R.id.btn_edit);
        //老师
        recyclerView_teacher = findViewById(R.id.recyclerView_teacher);
        //学生
        recyclerView_student = findViewById(R.id.recyclerView_student);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        //学生数据
        recyclerView_student.setGridLayout(5);
        // Both adapters wrap the field lists directly, so later list changes only need a notify
        // call.
        adapter_student = new ClassesDetailsInfoStudentAdapter(list_student);
        recyclerView_student.setAdapter(adapter_student);
        //老师数据
        recyclerView_teacher.setGridLayout(5);
        adapter_teacher = new ClassesDetailsInfoTeacherAdapter(list_teacher);
        recyclerView_teacher.setAdapter(adapter_teacher);

        // Rejects positions past the list end or null entries, ignores type-1 items and opens the
        // teacher details screen for the rest.
        recyclerView_teacher.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (list_teacher == null || position >= list_teacher.size() ||
                        list_teacher.get(position) == null) return;
                TeacherListBean bean = list_teacher.get(position);

                if (bean.getItemType() == 1) return;

                ARouter.getInstance().build("/App/Teacher/TeacherDetails")
                        .withString("teacherId", bean.get_id())
                        .navigation();
            }
        });

        // Dispatches a student click: type 1 is ignored, type 2 is the add tile and opens the add
        // menu, an editable student toggles selection, and any other student opens its info screen
        // for this class.
        recyclerView_student.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (list_student == null || position >= list_student.size() ||
                        list_student.get(position) == null) return;
                StudentListBean bean = list_student.get(position);

                if (bean.getItemType() == 1) return;

                if (bean.getItemType() == 2) {
                    showMenu();
                    return;
                }

                if (bean.isEdit()) {
                    //勾选
                    bean.setSelect(!bean.isSelect());
                    // Only the tapped row is redrawn; then the host receives the new selected
                    // count.
                    adapter.notifyItemChanged(position);
                    notifyButton();
                } else {
                    ARouter.getInstance()
                            .build("/App/Classes/ClassesStudentInfo")
                            .withString("classesId", classesId)
                            .withString("studentId", bean.get_id())
                            .navigation();
                }
            }
        });

        //编辑按钮
        btn_edit.setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        //获取班级ID
        if (getArguments() != null) {
            classesId = getArguments().getString("classesId");
        }
    }

    /**
     * 获取网络数据
     */
    public void getData() {

        if (TextUtils.isEmpty(classesId)) return;

        // Without this removal, each resume would stack another observer on a fresh LiveData.
        if (detailsData != null) detailsData.removeObservers(this);
        detailsData = ViewModelProviders.of(this)
                .get(ClassesViewModel.class)
                .classesDetails(classesId, "class");
        detailsData.observe(this, new Observer<ClassesDetailsBean>() {
                    @Override
                    public void onChanged(ClassesDetailsBean bean) {
                        // A null result keeps the current lists and state.
                        if (bean == null) return;

                        list_teacher.clear();
                        list_student.clear();

                        if (bean.getTeachers() != null)
                            list_teacher.addAll(bean.getTeachers());
                        adapter_teacher.notifyDataSetChanged();

                        if (bean.getStudents() != null)
                            list_student.addAll(bean.getStudents());
                        // The students are notified here and again inside the following
                        // changeState, which clears every selection, appends the add tile after
                        // the fresh students and refreshes the host buttons.
                        adapter_student.notifyDataSetChanged();
                        //恢复正常状态
                        changeState(STATE.NORMAL);
                        //老师提示
                        setVisibility(R.id.tips_teacher_data, list_teacher.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * 删除学生
     */
    private void removeStudent() {
        // Sends the ids of all selected students. Any emitted value, null included, hides the
        // loader and reloads the members.
        showLoading();
        ViewModelProviders.of(this)
                .get(ClassesViewModel.class)
                .classesRemoveStudent(classesId, getSelectIds())
                .observe(this, new Observer<Object>() {
                    @Override
                    public void onChanged(Object o) {
                        dismissLoading();
                        getData();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id; only btn_edit gets this listener inside this fragment.
        switch (v.getId()) {
            case R.id.btn_edit:// 编辑
                showMenu1();
                break;
            case R.id.btn_student_change://转班
                changeClick();
                break;
            case R.id.btn_student_delete://删除学员
                deleteClick();
                break;
        }
    }


    /**
     * 显示菜单
     */
    private void showMenu1() {
        // The popup is built once and reused. Choice 2 opens the change-or-delete screen with
        // isEdit true, choice 3 opens it with isEdit false, and any other choice does nothing.
        if (dialogMenu == null) {
            dialogMenu = new ClassesDetailsInfoPopupWindow(getContext(), which -> {
                if (which == 2) {
                    ARouter.getInstance()
                            .build("/App/Classes/ClassStudentChangeOrDelete")
                            .withSerializable("classesId", classesId)
                            .withSerializable("isEdit", true)
                            .navigation();
                }
                if (which == 3) {
                    ARouter.getInstance()
                            .build("/App/Classes/ClassStudentChangeOrDelete")
                            .withSerializable("classesId", classesId)
                            .withSerializable("isEdit", false)
                            .navigation();
                }
            });
        }
        dialogMenu.showAsDropDown(btn_edit);
    }

    /**
     * 显示菜单
     */
    private void showMenu() {
        // The dialog is built once. Choice 0 opens student adding with an empty filter param and
        // request code 664, choice 1 opens face capture for a new student with request code 1000.
        // Both go through the host activity, so their results arrive there.
        if (classesStudent == null)
            classesStudent = new DialogClassesStudent(getContext(), new onPopupClickListener() {
                @Override
                public void onClick(int which) {
                    if (which == 0) {
                        ClassesFilterParam param = new ClassesFilterParam();
                        ARouter.getInstance()
                                .build("/App/Classes/ClassesStudentAdd")
                                .withString("classesId", classesId)
                                .withSerializable("param", param)
                                .navigation(getActivity(), 664);
                    }
                    if (which == 1) {
                        ARouter.getInstance()
                                .build("/App/Face/FaceDetect")
                                .withSerializable("type", FaceDetectActivity.FACE_TYPE.CREATE)
                                .withSerializable("source", FaceDetectActivity.FACE_SOURCE.STUDENT)
                                .navigation(getActivity(),1000);
                    }

                }
            });
        classesStudent.show();
    }

    /**
     * 转班
     */
    public void changeClick() {
        // Only the first selected student is moved. When nothing is selected the bean is null and
        // the same zero-hours toast appears as for a student with no hours left.
        StudentListBean bean = getFirstSelectBean();
        if (bean == null || bean.getResCourseHour() == 0) {
            ToastUtil.show("该学生剩余课程数为0");
            return;
        }
        // The bean is stamped with the class-details route before it is serialized into the
        // transfer screen's arguments.
        bean.setRouter_path("/App/Classes/ClassesDetails");
        ARouter.getInstance()
                .build("/App/Classes/ClassesChangeType")
                .withSerializable("studentBean", bean)
                .withString("oldClassesId", classesId)
                .navigation();
    }

    /**
     * 删除学员
     */
    public void deleteClick() {
        deleteTips();
    }

    /**
     * 删除学员提示
     */
    private void deleteTips() {
        // Counts the selected students, sums their remaining hours and keeps the first one. For
        // example, two selected with 3 and 5 hours give a title for 2 students and a message with
        // 8 hours. With nothing selected no dialog appears.
        int size = 0;
        StudentListBean targetBean = null;
        int targetBeanCourse = 0;
        for (StudentListBean bean : list_student) {
            if (bean.isSelect()) {
                size++;
                targetBeanCourse += bean.getResCourseHour();
                if (targetBean == null) {
                    targetBean = bean;
                }
            }
        }
        if (size == 0) {
            return;
        }

        String title, message;
        if (size == 1) {
            // targetBean is non-null here because size is at least 1.
            title = String.format("确定要删除“%s”学员吗？", targetBean.getName());
            message = String.format("共计剩余%s节课时待核销", targetBean.getResCourseHour());
        } else {
            title = String.format("确定要删除%s名学生吗？", size);
            message = String.format("%s名学生共计剩余%s节课时待核销", size, targetBeanCourse);
        }

        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // removeStudent reads the selected ids before changeState(NORMAL) clears
                        // every select flag; swapping these two calls would send an empty id list.
                        removeStudent();//删除学生
                        changeState(STATE.NORMAL);//取消状态
                    }
                })
                .show();
    }

    /**
     * 获取选中的
     */
    private List<String> getSelectIds() {
        // Ids come in list order and skip unselected items, the add tile included.
        List<String> ids = new ArrayList<>();
        for (StudentListBean bean : list_student) {
            if (bean.isSelect()) {
                ids.add(bean.get_id());
            }
        }
        return ids;
    }

    /**
     * 获取第一个选中的
     */
    private StudentListBean getFirstSelectBean() {
        for (StudentListBean bean : list_student) {
            if (bean.isSelect()) {
                return bean;
            }
        }
        return null;
    }

    /**
     * 状态
     */
    private enum STATE {
        NORMAL,//正常
        EDIT,//编辑
        DELETE//删除

    }

    /**
     * The current mode, written by changeState.
     */
    private STATE state = STATE.NORMAL;

    /**
     * 变更状态
     */
    private void changeState(STATE state) {
        // EDIT or DELETE marks every student editable, turns the button into an icon-less cancel
        // label, shows the host's edit layout and drops the add tile. NORMAL clears the select and
        // edit flags, restores the label and icon, hides the edit layout and re-appends the tile.
        // Both paths end by reporting the count and redrawing the whole grid.
        this.state = state;
        if (state == STATE.EDIT || state == STATE.DELETE) {//编辑或删除
            for (StudentListBean bean : list_student) {
                bean.setEdit(true);
            }
            btn_edit.setText("取消");
            btn_edit.setTextColor(BaseApplication.getResColor(R.color.color_blue));
            btn_edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            //显示编辑
            setEditLayoutState(View.VISIBLE);
            //取消加号
            notifyAddButton(false);
        } else {//正常状态
            for (StudentListBean bean : list_student) {
                bean.setSelect(false);
                bean.setEdit(false);
            }
            btn_edit.setText("调整学员");
            btn_edit.setTextColor(BaseApplication.getResColor(R.color.color_000000));
            btn_edit.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_classes_menu_edit, 0, 0, 0);
            //隐藏编辑
            setEditLayoutState(View.GONE);
            //显示加号
            notifyAddButton(true);
        }

        //按钮
        notifyButton();
        adapter_student.notifyDataSetChanged();
    }

    /**
     * 编辑
     */
    private void setEditLayoutState(int state) {
        // Does nothing unless the host is ClassesDetails.
        if (getActivity() == null || getActivity() instanceof ClassesDetails == false)
            return;
        ((ClassesDetails) getActivity()).setEditLayoutState(state);
    }

    /**
     * 设置添加按钮
     */
    private void notifyAddButton(boolean isAdd) {
        // Finds the last type-2 item. Adding appends a tile only when none exists, so repeated
        // normal-state calls never duplicate it. Removing deletes only that found item; for
        // example, three students plus a tile at index 3 loses index 3. The caller redraws the
        // grid.
        int lastPosition = -1;
        for (int position = 0; position < list_student.size(); position++) {
            if (list_student.get(position).getItemType() == 2) {
                lastPosition = position;
            }
        }

        if (isAdd && lastPosition < 0) {
            StudentListBean bean = new StudentListBean();
            bean.setItemType(2);
            list_student.add(bean);
        }

        if (!isAdd && lastPosition >= 0) {
            if (lastPosition < list_student.size())
                list_student.remove(lastPosition);
        }
    }

    /**
     * 刷新按钮
     */
    private void notifyButton() {

        // In normal state every select flag has just been cleared, so the host receives 0.
        int size = 0;
        for (StudentListBean bean : list_student) {
            if (bean.isSelect()) size++;
        }

        if (getActivity() == null || getActivity() instanceof ClassesDetails == false)
            return;
        ((ClassesDetails) getActivity()).notifyButton(size);
    }

    /**
     * 显示录入
     */
    private void showDialogCamera(FaceDetectActivity.FACE_TYPE type) {
        // Choice 0 opens face capture of the given type for a student with request code 1000;
        // choice 1 opens QR scanning for a student.
        if (getActivity() == null) return;
        new DialogCamera(getContext(), new onPopupClickListener() {
            @Override
            public void onClick(int which) {
                if (which == 0) {
                    ARouter.getInstance()
                            .build("/App/Face/FaceDetect")
                            .withSerializable("type", type)
                            .withSerializable("source", FaceDetectActivity.FACE_SOURCE.STUDENT)
                            .navigation(getActivity(),1000);
                }
                if (which == 1) {
                    ARouter.getInstance()
                            .build("/App/Common/ScanQRCode")
                            .withSerializable("source", ScanQRCode.SCAN_SOURCE.STUDENT)
                            .navigation();
                }
            }
        }).show();
    }


    @Override
    public void onResume() {
        // Reloading on every resume makes the members fresh after returning from the add, transfer
        // or change screens.
        super.onResume();
        //刷新网络数据
        getData();
    }
}
