/*
 * Shows a teacher, a student or both in a dialog, with avatar, name, phone and an identity label,
 * and sends taps to the matching detail or create screen. newInstance packs the beans and the
 * isAdd flag into the arguments. loadData reads them back and closes the dialog if neither bean is
 * present. It then shows either one confirm button or a teacher/student button pair. onClick
 * dispatches by view id; the close and confirm paths dismiss first and then call the listener set
 * through the chained setters.
 */
package com.wellalio.education.ui.face;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialogFragment;
import com.wellalio.education.bean.FaceStudentBean;
import com.wellalio.education.bean.FaceTeacherBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.view.CircleImageView;

@Route(path = "/App/Face/FaceStudent")
public class FaceStudent extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Both listeners are optional; a null one simply means no callback after the dialog dismisses
     * itself.
     */
    private View.OnClickListener onCloseClickListener, onConfirmClickListener;

    /**
     * A null bean is left out of the bundle, so getSerializable later returns null and loadData
     * treats that role as absent.
     */
    public static FaceStudent newInstance(FaceStudentBean studentBean, FaceTeacherBean teacherBean, boolean isAdd) {
        FaceStudent fragment = new FaceStudent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAdd", isAdd);
        if (studentBean != null)
            bundle.putSerializable("studentBean", studentBean);
        if (teacherBean != null)
            bundle.putSerializable("teacherBean", teacherBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns this so the setters can be chained directly after newInstance.
     */
    public FaceStudent setOnCloseClickListener(View.OnClickListener listener) {
        this.onCloseClickListener = listener;
        return this;
    }

    public FaceStudent setOnConfirmClickListener(View.OnClickListener listener) {
        this.onConfirmClickListener = listener;
        return this;
    }

    private CircleImageView pic;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_face_student;
    }

    @Override
    protected void initAnimation() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // pic is the target that loadData later fills with the avatar image.
        pic = (CircleImageView) findViewById(R.id.pic);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        findViewById(R.id.btn_close).setOnClickListener(this);
        // The confirm id comes from a different R class than the other buttons, and onClick must
        // match that same constant.
        findViewById(com.xuebei.system.R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_teacher).setOnClickListener(this);
        findViewById(R.id.btn_student).setOnClickListener(this);
    }

    private boolean isAdd;

    private FaceStudentBean studentBean;

    private FaceTeacherBean teacherBean;

    @Override
    protected void loadData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // The default of true only applies if the key is missing; if there are no arguments at
            // all, isAdd keeps its field default of false.
            isAdd = getArguments().getBoolean("isAdd", true);
            studentBean = (FaceStudentBean) getArguments().getSerializable("studentBean");
            teacherBean = (FaceTeacherBean) getArguments().getSerializable("teacherBean");
        }
        if (studentBean == null && teacherBean == null) {
            ToastUtil.show(R.string.tips_error);
            baseDismiss();
            return;
        }

        // The same button means "confirm" when adding and "details" when viewing.
        if (isAdd)
            setText(com.xuebei.system.R.id.btn_confirm, "确定");
        else
            setText(com.xuebei.system.R.id.btn_confirm, "详细资料");
        if (studentBean != null && teacherBean != null) {//老师和学生都存在时，只能选择老师、学生
            findViewById(com.xuebei.system.R.id.btn_confirm).setVisibility(View.GONE);
            findViewById(R.id.layout_more).setVisibility(View.VISIBLE);
        } else {
            findViewById(com.xuebei.system.R.id.btn_confirm).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_more).setVisibility(View.GONE);
        }

        // Teacher values are taken first and student values only fill fields still empty. For
        // example, a teacher with no phone plus a student with a phone gives the teacher's name,
        // the student's phone and the label "老师 & 学生".
        String title = null, avatar = null, phone = null;
        StringBuilder builder = new StringBuilder();
        if (teacherBean != null) {
            if (TextUtils.isEmpty(title))
                title = teacherBean.getName();
            if (TextUtils.isEmpty(avatar))
                avatar = teacherBean.getAvatar();
            if (TextUtils.isEmpty(phone))
                phone = teacherBean.getPhone();
            builder.append("老师");
        }
        if (studentBean != null) {
            if (TextUtils.isEmpty(title))
                title = studentBean.getName();
            if (TextUtils.isEmpty(avatar))
                avatar = studentBean.getAvatar();
            if (TextUtils.isEmpty(phone))
                phone = studentBean.getPhone();
            // The separator is added only when the teacher part was already appended.
            if (!TextUtils.isEmpty(builder))
                builder.append(" & ");
            builder.append("学生");
        }
        GlideLoadUtils.getInstance().load(this, avatar, pic);
        setText(R.id.tv_title, title);
        setText(R.id.tv_phone, phone);
        setText(R.id.tv_identity, builder);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                baseDismiss();
                if (onCloseClickListener != null)
                    onCloseClickListener.onClick(view);
                break;
            case com.xuebei.system.R.id.btn_confirm:
                // In add mode only a teacher bean leads anywhere: its fields are copied into a
                // TeacherListBean that is passed to the create screen. With only a student bean,
                // confirm just dismisses.
                if (isAdd) {//添加
                    if (teacherBean != null) {
                        TeacherListBean bean = new TeacherListBean();
                        bean.setAvatar(teacherBean.getAvatar());
                        bean.set_id(teacherBean.get_id());
                        bean.setName(teacherBean.getName());
                        bean.setSex(teacherBean.getSex());
                        bean.setPhone(teacherBean.getPhone());
                        bean.setAddr(teacherBean.getAddr());
                        ARouter.getInstance().build("/App/Teacher/TeacherCreate")
                                .withSerializable("bean", bean)
                                .navigation();
                    }
                } else {//查看详情
                    // The confirm button is visible only when exactly one bean exists, so only one
                    // of these routes fires in practice.
                    if (teacherBean != null)
                        ARouter.getInstance().build("/App/Teacher/TeacherDetails").withString("teacherId", teacherBean.get_id()).navigation();
                    if (studentBean != null)
                        ARouter.getInstance().build("/App/Student/StudentDetails").withString("studentId", studentBean.get_id()).navigation();
                }

                // Dismissal and the callback happen in both modes, even when no navigation took
                // place.
                baseDismiss();
                if (onConfirmClickListener != null)
                    onConfirmClickListener.onClick(view);
                break;
            // These two buttons are shown only when both beans exist, and unlike confirm they
            // leave the dialog open.
            case R.id.btn_teacher:
                //查看老师详情
                if (teacherBean != null)
                    ARouter.getInstance().build("/App/Teacher/TeacherDetails").withString("teacherId", teacherBean.get_id()).navigation();
                break;
            case R.id.btn_student:
                //查看学生详情
                if (studentBean != null)
                    ARouter.getInstance().build("/App/Student/StudentDetails").withString("studentId", studentBean.get_id()).navigation();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog or its window there is nothing to size.
        if (getDialog() == null || getDialog().getWindow() == null) return;
        // Stretches the dialog to the full screen width while letting its height wrap the content.
        getDialog().getWindow().setLayout(ScreenUtil.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
