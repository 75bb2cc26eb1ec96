/*
 * Settings screen that sends each row tap to another page, confirms logout, and keeps the
 * push-notification switch in step with JPush. viewLoaded wires all seven rows to the single
 * onClick and may hide the subscription row. loadData then reads the user's role and the current
 * push state. onDestroy writes the switch state back to JPush. The "admin"/"master" role check is
 * repeated in loadData and onClick, so the two must be changed together.
 */
package com.wellalio.education.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.flutter.PageRouter;
import com.wellalio.education.ui.teacher.TeacherSchoolActivity;
import com.wellalio.education.uitls.ShSwitchView;

import java.util.HashMap;
import java.util.Map;

/**
 * 更多设置
 */
@Route(path = "/App/Setting/Home")
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows whether push is enabled; toggling it changes nothing right away, because its value is
     * only applied to JPush in onDestroy.
     */
    private ShSwitchView switch_push;
    /**
     * Assigned in viewLoaded and relabelled in loadData, so loadData relies on viewLoaded having
     * run first or this field is null.
     */
    TextView btn_school_manage;

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "设置";
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        switch_push = (ShSwitchView) findViewById(R.id.setting_switch_push);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.btn_about).setOnClickListener(this);
        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_user_info).setOnClickListener(this);
        findViewById(R.id.btn_school_manage).setOnClickListener(this);
        findViewById(R.id.btn_account_manage).setOnClickListener(this);
        findViewById(R.id.btn_subscription_manager).setOnClickListener(this);
        btn_school_manage = findViewById(R.id.btn_school_manage);

        // The extra defaults to false, so the subscription row stays visible unless the caller
        // passes fromTeacher=true.
        if (getIntent().getBooleanExtra("fromTeacher", false))
            findViewById(R.id.btn_subscription_manager).setVisibility(View.GONE);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // TextUtils.equals accepts a null role, which matches neither value and takes the else
        // branch. Only admin or master get the row forced visible; everyone else keeps it with the
        // label changed to "我的机构".
        if (TextUtils.equals(LoginHelper.getUserData().getRole(), "admin") || TextUtils.equals(LoginHelper.getUserData().getRole(), "master")) {
            setVisibility(R.id.btn_school_manage, View.VISIBLE);
        } else {
            btn_school_manage.setText("我的机构");
        }
        // The switch starts as the inverse of JPush's stopped flag, so stopped push shows as off.
        switch_push.setOn(!JPushInterface.isPushStopped(BaseApplication.getInstance()));
    }

    @Override
    protected void onDestroy() {
        //通知设置：开关状态与推送状态不一致时同步
        if (switch_push.isOn() == JPushInterface.isPushStopped(BaseApplication.getInstance())) {
            // isOn equal to isPushStopped means the two disagree. Switch on while push is stopped
            // (true == true) resumes push; switch off while push is running (false == false) stops
            // it. When they already agree, neither call is made.
            if (switch_push.isOn())
                JPushInterface.resumePush(BaseApplication.getInstance());
            else
                JPushInterface.stopPush(BaseApplication.getInstance());
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // One listener serves every row, and the row is told apart by its view id.
        switch (v.getId()) {
            // 关于我们
            case R.id.btn_about:
                ARouter.getInstance().build("/App/Setting/AboutApp").navigation();
                break;
            // 意见反馈
            case R.id.btn_feedback:
                ARouter.getInstance().build("/App/Setting/FeedbackActivity").navigation();
                break;
            // 退出当前账号
            case R.id.btn_exit:
                // Logout only happens through the positive button; the negative button has a null
                // listener, so it just closes the dialog.
                new AlertDialog.Builder(this)
                        .setMessage("确定退出当前帐号吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LoginHelper.exitLogin();
                            }
                        })
                        .show();
                break;
            // 机构管理
            case R.id.btn_school_manage:

                // The role is read again at tap time with the same test as loadData. Admin or
                // master go to the school details route; any other role, including null, opens
                // TeacherSchoolActivity by a direct Intent.
                if (TextUtils.equals(LoginHelper.getUserData().getRole(), "admin") || TextUtils.equals(LoginHelper.getUserData().getRole(), "master")) {
                    ARouter.getInstance().build("/App/School/SchoolDetails").navigation();
                }else {
                    startActivity(new Intent(this, TeacherSchoolActivity.class));
                }

                break;
            // 资料管理
            case R.id.btn_user_info:
                ARouter.getInstance().build("/App/Account/MemberUserInfo").navigation();
                break;
            // 账号管理
            case R.id.btn_account_manage:
                ARouter.getInstance().build("/App/Setting/AccountManage").navigation();
                break;
            case R.id.btn_subscription_manager:
                // The current login token is handed to the page opened by URL path as the "token"
                // parameter.
                Map<String, Object> param = new HashMap<>();
                param.put("token", LoginHelper.getToken());
                PageRouter.openPageByUrl(getContext(), "manager/subscription/subscriptionManager", param);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }
}
