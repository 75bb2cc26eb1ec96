/*
 * Shows one class's details under three tabs (info, timetable and settings), each a fragment added
 * to one container on first selection and then hidden or shown. The class id comes from the
 * intent. getClassesData loads the details through the view model, keeps them in bean, opens the
 * info tab on the first load and refreshes the header and the settings fragment. A class opened
 * right after creation starts the student-add screen, and the chosen students are posted back
 * through addStudents. The change and delete buttons in the edit bar act through the info
 * fragment, and the class table button opens a read-only week timetable.
 */
package com.wellalio.education.ui.classes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.ClassesDetailsBean;
import com.wellalio.education.bean.ClassesFilterParam;
import com.wellalio.education.bean.ClassesTypeListBean;
import com.wellalio.education.bean.FaceSearchBean;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.ui.MainViewModel;
import com.wellalio.education.ui.classes.fragment.ClassesDetailsInfo;
import com.wellalio.education.ui.classes.fragment.ClassesDetailsSetting;
import com.wellalio.education.ui.classes.fragment.ClassesDetailsTable;
import com.wellalio.education.ui.face.FaceDetectActivity;
import com.wellalio.education.ui.face.FaceStudent;
import com.wellalio.education.ui.timetable.weekone.WeekOneClassActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 班级详情
 */
@Route(path = "/App/Classes/ClassesDetails")
public class ClassesDetails extends BaseActivity implements View.OnClickListener {
    /**
     * Request code whose OK result reloads the class details.
     */
    public static final int REQUEST_CODE = 666;
    /**
     * Request code for the student-add screen; its result carries the picked entries in a
     * ClassesFilterParam.
     */
    public static final int REQUEST_CODE_ADD_STUDENT = 664;


    private RadioButton btn_info, btn_table, btn_setting;

    /**
     * Each fragment reference is null until its tab is first shown, or is recovered by tag after
     * the activity is recreated.
     */
    private ClassesDetailsInfo fragment_info;
    private ClassesDetailsTable fragment_table;
    private ClassesDetailsSetting fragment_setting;

    private String classesId;
    /**
     * Set through the intent by the create screen, so the student-add screen opens once after a
     * new class is made.
     */
    private boolean isCreate = false;
    /**
     * Last loaded details. Tab creation, the header and the class table button all read its class
     * info, so they depend on a load having succeeded.
     */
    private ClassesDetailsBean bean;
    /**
     * Remembers whether the edit bar was visible on the info tab, so switching back from another
     * tab restores it.
     */
    private boolean isShowEdit = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_classes_details;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_info = findViewById(R.id.classes_details_btn_info);
        btn_table = findViewById(R.id.classes_details_btn_table);
        btn_setting = findViewById(R.id.classes_details_btn_setting);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // After recreation the fragment manager still holds the added fragments, so they are
        // looked up by tag instead of being added a second time.
        fragment_info = (ClassesDetailsInfo) getSupportFragmentManager().findFragmentByTag("fragment_info");
        fragment_table = (ClassesDetailsTable) getSupportFragmentManager().findFragmentByTag("fragment_table");
        fragment_setting = (ClassesDetailsSetting) getSupportFragmentManager().findFragmentByTag("fragment_setting");

        btn_info.setOnClickListener(this);
        btn_table.setOnClickListener(this);
        btn_setting.setOnClickListener(this);

        findViewById(R.id.btn_student_change).setOnClickListener(this);
        findViewById(R.id.btn_student_delete).setOnClickListener(this);

        findViewById(R.id.tv_class_table).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        classesId = getIntent().getStringExtra("classesId");
        isCreate = getIntent().getBooleanExtra("isCreate", isCreate);
        if (TextUtils.isEmpty(classesId)) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }

        getClassesData();

        // The null saved-state check keeps a recreated activity from opening the student-add
        // screen again.
        if (isCreate && savedInstanceState == null) {
            ClassesFilterParam filterParam = new ClassesFilterParam();
            ARouter.getInstance().build("/App/Classes/ClassesStudentAdd")
                    .withString("classesId", classesId)
                    .withSerializable("param", filterParam)
                    .navigation(this, REQUEST_CODE_ADD_STUDENT);
        }
    }

    /**
     * Shows the loading indicator and observes the details. A null answer, or one without class
     * info, closes the screen after an error toast.
     */
    public void getClassesData() {
        this.showLoading();
        ClassesViewModel model = ViewModelProviders.of(this).get(ClassesViewModel.class);
        model.classesDetails(classesId, "class").observe(this, bean -> {
            dismissLoading();
            if (bean == null || bean.getClassInfo() == null) {
                ToastUtil.show(R.string.tips_error);
                baseFinish();
                return;
            }

            // Stored before any tab is created, because setTabSelection builds the fragments from
            // bean's class id.
            this.bean = bean;

            // Only a load that finds no info fragment opens the info tab; later reloads leave the
            // selected tab alone.
            if (fragment_info == null) {
                btn_info.performClick();
            }

            if (fragment_setting != null) {
                fragment_setting.updateData(bean.getClassInfo());
            }

            updateData();
        });
    }

    private void updateData() {
        setText(R.id.tv_title, bean.getClassInfo().getName());
        // An empty remaining count is shown as 0. The stored fee is divided by 100 for display, so
        // 1250 shows as ¥12.50, formatted with the default locale.
        setText(R.id.tv_classes, String.format("剩余%s节课", TextUtils.isEmpty(bean.resCourseNum) ? "0" : bean.resCourseNum));
        setText(R.id.tv_price, String.format("¥%.2f", (bean.getClassInfo().getCourseFee() / 100)));
        setText(R.id.tv_peopleNum, String.format("共%s人", bean.getClassInfo().getRealPersonNum()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.classes_details_btn_info:
                btn_info.setChecked(true);
                setTabSelection("fragment_info");

                // Returning to the info tab restores the edit bar as it was last set; the other
                // tabs hide it without changing isShowEdit.
                setEditLayoutState(isShowEdit ? View.VISIBLE : View.GONE);

                break;
            case R.id.classes_details_btn_table:
                btn_table.setChecked(true);
                setTabSelection("fragment_table");

                setVisibility(R.id.layout_edit, View.GONE);
                break;
            case R.id.classes_details_btn_setting:
                btn_setting.setChecked(true);
                setTabSelection("fragment_setting");

                setVisibility(R.id.layout_edit, View.GONE);
                break;
            case R.id.btn_student_change:
                // Change and delete act on the info fragment and do nothing until it exists.
                if (fragment_info != null) {
                    fragment_info.changeClick();
                }
                break;
            case R.id.btn_student_delete:
                if (fragment_info != null) {
                    fragment_info.deleteClick();
                }
                break;
            case R.id.tv_class_table:
                Calendar now = Calendar.getInstance();
                Intent intent = new Intent(getContext(), WeekOneClassActivity.class);
                LeftElementBean leftElementBean = new LeftElementBean();
                leftElementBean.setClassId(bean.getClassInfo().get_id());
                leftElementBean.setClassName(bean.getClassInfo().getName());
                intent.putExtra("classId", leftElementBean.getClassId());
                intent.putExtra("leftElementBean", leftElementBean);
                // The week key is the year the week belongs to and the week of the year joined by a
                // hyphen, with no zero padding.
                int weekOfYear = now.get(Calendar.WEEK_OF_YEAR);
                int weekYear = now.get(Calendar.YEAR);
                if (weekOfYear == 1 && now.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    weekYear++;
                } else if (weekOfYear >= 52 && now.get(Calendar.MONTH) == Calendar.JANUARY) {
                    weekYear--;
                }
                intent.putExtra("week", weekYear + "-" + weekOfYear);
                intent.putExtra("Calendar", now);
                intent.putExtra("canEdit", false);
                startActivityForResult(intent, 5000);
                break;
            default:
                break;
        }
    }

    /**
     * Hides every existing fragment, then adds the chosen one on first use or shows it again, so
     * only one tab's content is visible. commitAllowingStateLoss lets the change go through even
     * after the state is saved, at the cost of it not being kept if the activity is then
     * recreated.
     */
    private void setTabSelection(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(transaction);
        switch (tag) {
            case "fragment_info":
                if (fragment_info == null) {
                    fragment_info = ClassesDetailsInfo.newInstance(bean.getClassInfo().get_id());
                    transaction.add(R.id.classes_details_fragment, fragment_info, tag);
                } else {
                    transaction.show(fragment_info);
                }
                break;
            case "fragment_table":
                if (fragment_table == null) {
                    fragment_table = ClassesDetailsTable.newInstance(bean.getClassInfo().get_id());
                    transaction.add(R.id.classes_details_fragment, fragment_table, tag);
                } else {
                    transaction.show(fragment_table);
                }
                break;
            case "fragment_setting":
                if (fragment_setting == null) {
                    // The settings fragment gets the class info at creation; later reloads pass
                    // fresh info to it through updateData in getClassesData.
                    fragment_setting = ClassesDetailsSetting.newInstance(bean.getClassInfo());
                    transaction.add(R.id.classes_details_fragment, fragment_setting, tag);
                } else {
                    transaction.show(fragment_setting);
                }
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    //隐藏所有Fragment
    private void hideFragments(FragmentTransaction transaction) {
        if (fragment_info != null) {
            transaction.hide(fragment_info);
        }
        if (fragment_table != null) {
            transaction.hide(fragment_table);
        }
        if (fragment_setting != null) {
            transaction.hide(fragment_setting);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without an intent is ignored, even RESULT_OK, so a reload or student add
        // needs the caller to return an intent.
        if (data == null) return;
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            getClassesData();
        }
        if (requestCode == REQUEST_CODE_ADD_STUDENT && resultCode == RESULT_OK) {
            ClassesFilterParam filterParam = (ClassesFilterParam) data.getSerializableExtra("param");
            // The picked entries come from getClassesTeacher; an absent or empty list adds
            // nothing.
            if (filterParam == null || filterParam.getClassesTeacher() == null || filterParam.getClassesTeacher().isEmpty()) {
                return;
            }
            List<String> studentIds = new ArrayList<>();
            for (ClassesTypeListBean studentListBean : filterParam.getClassesTeacher()) {
                studentIds.add(studentListBean.get_id());
            }
            addStudents(studentIds);
        }
        // Face capture result. With both a face id and a file address present, they are passed to
        // the identity selection screen; otherwise that screen opens with only the class id.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            FaceDetectActivity.FACE_TYPE ft = (FaceDetectActivity.FACE_TYPE) data.getSerializableExtra("type");
            String faceId = data.getStringExtra("faceId");
            String faceFileAddress = data.getStringExtra("faceFileAddress");
            if (!TextUtils.isEmpty(faceId) && !TextUtils.isEmpty(faceFileAddress)) {
                ARouter.getInstance().build("/App/Student/StudentSelectIdentity")
                        .withString("classesId", bean.getClassInfo().get_id())
                        .withString("faceId",faceId)
                        .withString("faceFileAddress",faceFileAddress)
                        .navigation();
            }else{
                ARouter.getInstance().build("/App/Student/StudentSelectIdentity")
                        .withString("classesId", bean.getClassInfo().get_id())
                        .navigation();
            }
        }
    }

    /**
     * Posts the student ids to the current class and, once any answer arrives, hides the loading
     * indicator and asks the info fragment to reload.
     */
    private void addStudents(List<String> studentIds) {
        if (studentIds.isEmpty()) return;
        showLoading();
        ClassesViewModel model = ViewModelProviders.of(this).get(ClassesViewModel.class);
        model.classesAddStudent(bean.getClassInfo().get_id(), studentIds).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                dismissLoading();

                //刷新班级信息
                if (fragment_info != null) {
                    fragment_info.getData();
                }
            }
        });

    }

    /**
     * Searches with the given image path and shows the matched student in a dialog fragment. The
     * teacher is cleared to null first, so only the student is passed on; a null answer or one
     * without a student shows nothing.
     */
    private void faceSearch(String path) {
        showLoading();
        MainViewModel model = ViewModelProviders.of(this).get(MainViewModel.class);
        model.faceSearch(path).observe(this, new Observer<FaceSearchBean>() {
            @Override
            public void onChanged(FaceSearchBean faceSearchBean) {
                dismissLoading();
                if (faceSearchBean == null || faceSearchBean.getStudent() == null) return;
                faceSearchBean.setTeacher(null);
                FaceStudent fragment = FaceStudent.newInstance(faceSearchBean.getStudent(), faceSearchBean.getTeacher(), false);
                fragment.show(getSupportFragmentManager(), "face_fragment");
            }
        });
    }

    /**
     * Shows or hides the edit bar and records the choice in isShowEdit for later tab switches.
     */
    public void setEditLayoutState(int visibility) {
        setVisibility(R.id.layout_edit, visibility);
        isShowEdit = View.VISIBLE == visibility;
    }

    /**
     * Positions below 2 make the change button clickable and blue; any other value makes it
     * unclickable and grey.
     */
    public void notifyButton(int position) {
        if (position < 2) {
            findViewById(R.id.btn_student_change).setClickable(true);
            findViewById(R.id.btn_student_change).setBackgroundResource(R.color.color_blue);
        } else {
            findViewById(R.id.btn_student_change).setClickable(false);
            findViewById(R.id.btn_student_change).setBackgroundColor(Color.parseColor("#BFC8D6"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getClassesData();
    }
}
