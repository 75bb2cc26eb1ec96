/*
 * Collects a new parent's name, phone and relation for a student and submits them through
 * StudentViewModel. The relation is chosen on a separate select page, whose result comes back
 * through onActivityResult. A WeChat binding page can be opened once the phone and relation are
 * filled. notifyButton runs after every text change and every returned result, and enables the
 * done button only when all three fields are valid. After a successful create, the parent list
 * screen is brought back to the top and this screen finishes.
 */
package com.wellalio.education.ui.student;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.StudentPatriarchBean;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.print.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建家长
 */
@Deprecated
@Route(path = "/App/Student/StudentPatriarchEdit")
public class StudentPatriarchEdit extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Required. The screen closes at once without it.
     */
    private String studentId;
    private StudentPatriarchBean bean;
    private TextView tv_right;
    private EditText et_name, et_phone;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_student_patriarch_edit;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        tv_right = findViewById(R.id.toolbar_common_tv_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        tv_right.setText("完成");
        tv_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));

        et_name.addTextChangedListener(this);
        et_phone.addTextChangedListener(this);

        tv_right.setOnClickListener(this);

        findViewById(R.id.student_patriarch_edit_tv_type).setOnClickListener(this);
        findViewById(R.id.student_patriarch_edit_tv_wechat).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        studentId = getIntent().getStringExtra("studentId");
        bean = (StudentPatriarchBean) getIntent().getSerializableExtra("bean");
        if (TextUtils.isEmpty(studentId)) {
            ToastUtil.show(R.string.tips_error);
            //--关闭当前activity
            baseFinish();
            return;
        }
        // Sets the done button's starting state; with empty fields it starts disabled.
        notifyButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_common_tv_right://完成
                create();
                break;
            case R.id.student_patriarch_edit_tv_type://家长身份
                // Launched with request code 665 so that onActivityResult can match the reply. The
                // current relation is passed as "text".
                ARouter.getInstance().build("/App/Student/StudentPatriarchSelect")
                        .withString("text", getViewText(R.id.student_patriarch_edit_tv_type))
                        .withTransition(R.anim.layout_top_in, R.anim.unchanged)
                        .navigation(this, 665);
                break;
            case R.id.student_patriarch_edit_tv_wechat://绑定微信
                // Binding checks only that the phone and relation are not empty. It does not apply
                // the 11-character rule that the done button uses.
                String phone = et_phone.getText().toString();
                String type = getViewText(R.id.student_patriarch_edit_tv_type);
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(type)) {
                    ToastUtil.show("请先填写手机号或者关系");
                } else {
                    //---进入微信绑定页面
                    ARouter.getInstance().build("/App/Student/StudentPatriarchBindingQR")
                            .withString("studentId", studentId)
                            .withString("phone", phone)
                            .withString("relation", type)
                            .navigation();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply with no data returns before notifyButton. A RESULT_OK reply to request 665
        // writes the chosen relation into the type view.
        if (data == null) return;
        if (requestCode == 665 && resultCode == RESULT_OK) {//家长身份
            setText(R.id.student_patriarch_edit_tv_type, data.getStringExtra("text"));
        }
        notifyButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        notifyButton();
    }

    private void notifyButton() {
        // The phone must be exactly 11 characters: 10 keeps the button disabled, 11 enables it,
        // and 12 disables it again. The name and relation only need to be non-empty.
        boolean name = !TextUtils.isEmpty(et_name.getText()), phone = et_phone.getText().length() == 11, type = !TextUtils.isEmpty(getViewText(R.id.student_patriarch_edit_tv_type));
        if (name && type && phone) {
            tv_right.setAlpha(1);
            tv_right.setEnabled(true);
        } else {
            // The disabled state is shown at 30% opacity.
            tv_right.setAlpha(0.3f);
            tv_right.setEnabled(false);
        }
    }

    /**
     * 创建家长
     */
    private void create() {
        // The loading indicator stays up until the observer receives a result.
        showLoading();
        //---传递参数
        Map<String, String> map = new HashMap<>();
        // The keys student, name, phone and relation form the create request body.
        map.put("student", studentId);
        map.put("name", et_name.getText().toString());
        map.put("phone", et_phone.getText().toString());
        map.put("relation", getViewText(R.id.student_patriarch_edit_tv_type));

        //---创建家长
        StudentViewModel studentViewModel = ViewModelProviders.of(this).get(StudentViewModel.class);
        studentViewModel.patriarchCreate(map).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object object) {
                dismissLoading();
                // A null result means the create failed, so the user stays here to retry. On
                // success, CLEAR_TOP with SINGLE_TOP can bring an existing StudentPatriarch back
                // to the top, where onNewIntent refreshes its list, and then this screen finishes.
                if (object == null) return;
                //返回家长列表
                ARouter.getInstance().build("/App/Student/StudentPatriarch")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .navigation(getContext());
                //--关闭当前activity
                finish();
            }
        });
    }
}
