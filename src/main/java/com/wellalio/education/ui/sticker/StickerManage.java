/*
 * Sticker management menu with three buttons. viewLoaded sends their clicks to onClick, which
 * opens the personal, class or destroy-history route for the matching view id. There is no data to
 * load or state to keep.
 */
package com.wellalio.education.ui.sticker;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;

/**
 * 贴纸管理
 */
@Route(path = "/App/Sticker/StickerManage")
public class StickerManage extends BaseActivity implements View.OnClickListener {

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // All three buttons share this activity as their listener, so onClick must cover each id.
        findViewById(R.id.sticker_manage_btn_personage).setOnClickListener(this);
        findViewById(R.id.sticker_manage_btn_classes).setOnClickListener(this);
        findViewById(R.id.sticker_manage_btn_destroy).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        // Ids not listed match no case and do nothing.
        switch (v.getId()) {
            //个人管理
            case R.id.sticker_manage_btn_personage:
                ARouter.getInstance().build("/App/Sticker/StickerPersonage").navigation();
                break;
            //班级管理
            case R.id.sticker_manage_btn_classes:
                ARouter.getInstance().build("/App/Sticker/StickerClasses").navigation();
                break;
            //我的销毁记录
            case R.id.sticker_manage_btn_destroy:
                ARouter.getInstance().build("/App/Sticker/StickerDestroyHistory").navigation();
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_sticker_manage;
    }
}
