/*
 * Displays one student's details from a StudentDetailsBean passed in the "bean" extra and offers a
 * toolbar button that opens the edit screen. loadData reads the bean, shows an error and finishes
 * when it is missing, and otherwise calls setData to fill the avatar, name, sex icon, join date
 * and birthday. The edit button reads bean.get_id() at click time, so it depends on loadData
 * having set the bean.
 */
package com.wellalio.education.ui.student;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.StudentDetailsBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.glide.GlideLoadUtils;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.DateUtils;
import com.wellalio.education.uitls.ScreenUtil;

/**
 * 学生详情
 */
@Route(path = "/App/Student/StudentInfo")
public class StudentInfo extends BaseActivity {

    private TextView btn_right;
    private StudentDetailsBean bean;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_right = (TextView) findViewById(R.id.toolbar_common_tv_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setText("修改资料");
        // The 5 dp gap is converted to pixels and placed between the left edit icon and the button
        // text.
        btn_right.setCompoundDrawablePadding(ScreenUtil.getPxByDp(5));
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_000000));
        btn_right.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_classes_menu_edit, 0, 0, 0);

        //学生信息修改界面
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the student's id is passed to the edit route; that screen gets no other
                // field of the bean.
                ARouter.getInstance()
                        .build("/App/Student/StudentInfoEdit")
                        .withString("studentId", bean.get_id())
                        .navigation();

            }
        });


    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The cast yields null when the extra is absent, which the check below handles.
        bean = (StudentDetailsBean) getIntent().getSerializableExtra("bean");
        if (bean == null) {
            ToastUtil.show(R.string.tips_error);
            baseFinish();
            return;
        }
        setData();
    }


    /**
     * Both dates are shown as yyyy.MM.dd, while the edit screen writes birthdays as yyyy-MM-dd.
     */
    private void setData() {
        ImageView pic = (ImageView) findViewById(R.id.student_info_pic);
        //设置图片
        GlideLoadUtils.getInstance().load(this, bean.getAvatar(), pic);


        //设置名字
        setText(R.id.student_info_tv_name, bean.getName());
        // Only exact "male" or "female" gets an icon. Any other value, including null, passes 0,
        // which removes the right drawable.
        if (TextUtils.equals(bean.getSex(), "male"))
            setTextDrawableRight(R.id.student_info_tv_name, R.mipmap.icon_sex_man);
        else if (TextUtils.equals(bean.getSex(), "female"))
            setTextDrawableRight(R.id.student_info_tv_name, R.mipmap.icon_sex_women);
        else
            setTextDrawableRight(R.id.student_info_tv_name, 0);

        //设置加入时间
        setText(R.id.student_info_tv_join, DateUtils.getRuleTime(bean.getJoinTime(), "yyyy.MM.dd"));

        //设置生日
        setText(R.id.student_info_tv_birthday, DateUtils.getRuleTime(bean.getBirthday(), "yyyy.MM.dd"));

    }

}
