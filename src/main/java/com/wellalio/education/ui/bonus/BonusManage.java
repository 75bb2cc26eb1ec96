/*
 * Acts as the hub of the bonus screens. A settings icon in the toolbar and five buttons in the
 * layout all share this activity as their click listener, and onClick switches on the clicked
 * view's id to pick a target. Four of the handled ids open a screen directly by ARouter path. The
 * grant button instead shows DialogBonusGrant and lets the chosen position pick between the search
 * and history screens.
 */
package com.wellalio.education.ui.bonus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.ui.dialog.DialogBonusGrant;

/**
 * 奖学金首页
 */
@Route(path = "/App/Bonus/BonusManage")
public class BonusManage extends BaseActivity implements View.OnClickListener {

    private ImageView btn_right;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bonus_manage;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_right = findViewById(R.id.toolbar_common_img_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setImageResource(R.mipmap.icon_setting);
        // This activity is the listener for each view below, so a new button needs both a
        // registration here and a case in onClick.
        btn_right.setOnClickListener(this);
        findViewById(R.id.bonus_manage_btn_statistics).setOnClickListener(this);
        findViewById(R.id.bonus_manage_btn_grant).setOnClickListener(this);
        findViewById(R.id.bonus_manage_btn_temp).setOnClickListener(this);
        findViewById(R.id.bonus_manage_btn_rank).setOnClickListener(this);
        findViewById(R.id.bonus_manage_btn_destroy).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    public void onClick(View v) {
        // Ids with no case fall out of the switch, and the click is ignored.
        switch (v.getId()) {
            case R.id.bonus_manage_btn_grant:
                //弹出对话框
                DialogBonusGrant dialogBonusGrant = new DialogBonusGrant(getContext(), new onPopupClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Position 0 opens BonusGrantSearch and 1 opens BonusGrantHistory. The
                        // checks are separate ifs, and any other position opens nothing.
                        if (position == 0)
                            ARouter.getInstance().build("/App/Bonus/BonusGrantSearch").navigation();
                        if (position == 1)
                            ARouter.getInstance().build("/App/Bonus/BonusGrantHistory").navigation();
                    }
                });
                dialogBonusGrant.show();

                break;
            case R.id.bonus_manage_btn_temp:
                ARouter.getInstance().build("/App/Bonus/BonusTemp").navigation();
                break;
            case R.id.bonus_manage_btn_rank:
                ARouter.getInstance().build("/App/Bonus/BonusRank").navigation();
                break;
            case R.id.bonus_manage_btn_destroy:
                ARouter.getInstance().build("/App/Bonus/BonusDestroy").navigation();
                break;
            // This is the toolbar settings icon registered in viewLoaded, and it leads to
            // BonusSetting.
            case R.id.toolbar_common_img_right:
                ARouter.getInstance().build("/App/Bonus/BonusSetting").navigation();
                break;
        }
    }
}
