/*
 * Shows a four-button class menu. Edit and delete report codes through an onPopupClickListener.
 * Add and filter open other screens directly through ARouter routes and never involve the
 * listener. Every handled tap closes the popup afterwards.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.base.BasePopupWindow;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.uitls.ScreenUtil;

/**
 * 班级管理Menu
 */

public class PopupClassesManage extends BasePopupWindow implements View.OnClickListener {

    /**
     * May be null. Edit and delete taps then only close the popup, while add and filter still
     * navigate.
     */
    private onPopupClickListener listener;

    public PopupClassesManage(Context context, onPopupClickListener listener){
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        // The size is a fixed 170 by 144 dp, the same as the class details menu, even though this
        // layout wires four buttons.
        setWidth(ScreenUtil.getPxByDp(170));
        setHeight(ScreenUtil.getPxByDp(144));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setBackgroundDrawable(BaseApplication.getResDrawable(R.color.colorTransparent));
    }

    @Override
    protected void initAnimation() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.popup_classes_manage_menu;
    }

    @Override
    protected void viewLoaded() {
        findViewById(R.id.classes_manage_menu_btn_edit).setOnClickListener(this);
        findViewById(R.id.classes_manage_menu_btn_add).setOnClickListener(this);
        findViewById(R.id.classes_manage_menu_btn_filter).setOnClickListener(this);
        findViewById(R.id.classes_manage_menu_btn_delete).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // The numbering here differs from PopupClassesDetails: delete sends 1, not 2, and add
        // sends no code. A listener shared with that menu would misread the numbers.
        switch(v.getId()){
            case R.id.classes_manage_menu_btn_edit:
                if(listener!=null) listener.onClick(0);
                baseDismiss();
                break;
            case R.id.classes_manage_menu_btn_add:
                // The path string must match the route the target screen registers with ARouter.
                // Navigation is fired before the popup closes.
                ARouter.getInstance().build("/App/Classes/ClassesTypeCreate").navigation();
                baseDismiss();
                break;
            case R.id.classes_manage_menu_btn_delete:
                if(listener!=null) listener.onClick(1);
                baseDismiss();
                break;
            // Case order inside the switch has no effect, because the view id alone picks the
            // branch.
            case R.id.classes_manage_menu_btn_filter:
                ARouter.getInstance().build("/App/Classes/ClassesFilter").navigation();
                baseDismiss();
                break;
        }
    }
}
