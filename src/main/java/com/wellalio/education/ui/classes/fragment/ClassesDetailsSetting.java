/*
 * Shows a class's name, fee and capacity from a ClassesInfoBean passed in the arguments and opens
 * the class-edit screen with that bean. loadData renders the bean from the arguments, and the host
 * can later call updateData with a newer bean, which replaces the one the edit button sends.
 */
package com.wellalio.education.ui.classes.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseFragment;
import com.wellalio.education.bean.ClassesInfoBean;
import com.wellalio.education.print.ToastUtil;

/**
 * 班级详情Setting
 */
public class ClassesDetailsSetting extends BaseFragment {

    private ClassesInfoBean bean;//班级数据

    //静态
    public static ClassesDetailsSetting newInstance(ClassesInfoBean bean) {
        ClassesDetailsSetting fragment = new ClassesDetailsSetting();
        Bundle args = new Bundle();
        // A null bean leaves the key absent, so loadData reads null and shows the error toast.
        if (bean != null) args.putSerializable("bean", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_classes_details_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {

        setOnClickListener(R.id.btn_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips navigation when no bean has been loaded or the fragment is detached.
                if (bean == null || getActivity() == null) return;
                // The class type and the whole bean go to the create screen, opened from the
                // activity with request code 666 so the activity receives the result.
                ARouter.getInstance()
                        .build("/App/Classes/ClassesCreate")
                        .withString("classesTypeId", bean.getClassType())
                        .withSerializable("bean", bean)
                        .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                        .navigation(getActivity(), 666);
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        //班级数据
        if (getArguments() != null) {
            bean = (ClassesInfoBean) getArguments().getSerializable("bean");
        }

        // With no bean, the fields keep their layout defaults.
        if (bean == null) {
            ToastUtil.show(R.string.tips_error);
            return;
        }

        updateData(bean);
    }

    /**
     * 刷新数据
     */
    public void updateData(ClassesInfoBean bean) {
        // A null bean keeps the previously stored one and the displayed values.
        if (bean == null) return;
        this.bean = bean;

        //班级名称
        setText(R.id.tv_name, bean.getName());
        //班级价格
        setText(com.xuebei.system.R.id.tv_price, String.format("%.2f元", bean.getCourseFee() / 100.0f));
        //人数设置
        setText(R.id.tv_peopleNum, String.format("%s人/班", bean.getPersonNum()));
    }
}
