package com.wellalio.education.ui;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.RouterConfig;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.config.WelcomeConfig;

/**
 * First-run welcome, opened by StartActivity while WelcomeConfig.isShowWelcome(). Once shown it
 * is marked seen, so the next start goes straight to the login routing; its button goes there
 * now.
 */
@Route(path = "/App/Common/WelcomeActivity")
public class WelcomeActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected String getPath() {
        return "欢迎界面";
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.welcome_btn_start).setOnClickListener(v -> startActivity());
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Seen: the next start skips this screen.
        WelcomeConfig.notifyWelcomeVersion();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    /**
     * The routing StartActivity does after the welcome: by account state, else login.
     */
    private void startActivity() {
        if (!LoginHelper.login()) {
            ARouter.getInstance()
                    .build(RouterConfig.ACCOUNT.LOGIN)
                    .navigation();
        }
        baseFinish();
    }
}
