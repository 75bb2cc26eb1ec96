/*
 * Splash screen that waits 2000 ms, then opens the welcome screen or, if the user is not logged
 * in, the login screen, and finishes. A launcher start while the task already holds other
 * activities finishes at once, before super.onCreate. The static isAppStart is set when the splash
 * screen moves on.
 */
package com.wellalio.education.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.config.WelcomeConfig;

@Route(path = "/App/Common/StartActivity")
public class StartActivity extends BaseActivity {


    private CountDownTimer countDownTimer;
    private long time = 2000;//启动页停留时长(毫秒)
    public static boolean isAppStart;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // A launcher intent arriving when this is not the task root would stack a second splash
        // over a running app, so it is finished instead.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    protected String getPath() {
        return "启动界面";
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // The 1 ms tick is unused because onTick is empty; only onFinish after the full time
        // matters.
        countDownTimer = new CountDownTimer(time, 1) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                startActivity();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {


    }


    /**
     * A logged-in user with no welcome screen gets no navigation here; the splash screen just
     * finishes.
     */
    private void startActivity() {
        isAppStart = true;

        if (WelcomeConfig.isShowWelcome()) {
            ARouter.getInstance()
                    .build("/App/Common/WelcomeActivity")
                    .navigation();
        } else {
            if (!LoginHelper.login()) {
                ARouter.getInstance()
                        .build("/App/Account/LoginActivity")
                        .navigation();
            }
        }
        super.baseFinish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from navigating after the screen has been destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_start;
    }


}
