/*
 * Shows a four-button student menu. Search opens the student search screen directly through
 * ARouter. Add, edit and delete report codes 1, 2 and 3 through an onPopupClickListener. Every
 * handled tap closes the popup.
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
 * 学生管理Menu
 */

public class PopupStudentManage extends BasePopupWindow implements View.OnClickListener {

    /**
     * May be null. Add, edit and delete then only close the popup, while search still navigates.
     */
    private onPopupClickListener listener;

    public PopupStudentManage(Context context, onPopupClickListener listener){
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        // Only the width is fixed, at 170 dp. This method leaves the height unset.
        setWidth(ScreenUtil.getPxByDp(170));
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
        return R.layout.popup_student_manage_menu;
    }

    @Override
    protected void viewLoaded() {
        findViewById(R.id.student_manage_menu_btn_search).setOnClickListener(this);
        findViewById(R.id.student_manage_menu_btn_add).setOnClickListener(this);
        findViewById(R.id.student_manage_menu_btn_edit).setOnClickListener(this);
        findViewById(R.id.student_manage_menu_btn_delete).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Codes start at 1 because search navigates instead of calling the listener, so code 0
        // never comes from this menu.
        switch(v.getId()){
            case R.id.student_manage_menu_btn_search:
                // The route string must match the path the student search screen registers with
                // ARouter.
                ARouter.getInstance().build("/App/Student/StudentSearch").navigation();
                baseDismiss();
                break;
            case R.id.student_manage_menu_btn_add:
                if(listener!=null) listener.onClick(1);
                baseDismiss();
                break;
            case R.id.student_manage_menu_btn_edit:
                if(listener!=null) listener.onClick(2);
                baseDismiss();
                break;
            case R.id.student_manage_menu_btn_delete:
                if(listener!=null) listener.onClick(3);
                baseDismiss();
                break;
        }
    }
}
