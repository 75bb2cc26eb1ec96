/*
 * Account settings screen that shows the user's name and phone from LoginHelper and routes to the
 * change-nickname and change-phone screens by route string. The values are refreshed in onResume
 * rather than loadData, so coming back from either edit screen shows updated data without any
 * result handling.
 */
package com.wellalio.education.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;

@Route(path = "/App/Setting/AccountManage")
public class AccountManage extends BaseActivity implements View.OnClickListener {
    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig config = new ToolBarConfig();
        config.title = "账号管理";
        config.backgroundDrawableResource = R.color.colorGrayBg;
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // All three buttons share this activity as listener, and onClick dispatches by view id.
        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.btn_userName).setOnClickListener(this);
        findViewById(R.id.btn_userPhone).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle data) {

    }

    /**
     * Reads name and phone fresh from LoginHelper each time it runs.
     */
    private void notifyData() {
        setText(R.id.tv_userName, LoginHelper.getUserData().getName());
        setText(R.id.tv_userPhone, LoginHelper.getUserData().getPhone());
    }

    @Override
    protected void onResume() {
        super.onResume();
        notifyData();
    }

    @Override
    public void onClick(View view) {
        // A click on a view id with no case here does nothing.
        switch (view.getId()) {
            case R.id.btn_userName:
                ARouter.getInstance().build("/App/Account/ChangeNickname").navigation();
                break;
            case R.id.btn_userPhone:
                ARouter.getInstance().build("/App/Account/ChangePhone").navigation();
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_account_manage;
    }
}
