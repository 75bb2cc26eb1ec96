/*
 * Shows a four-button teacher menu with the same entries as the student menu, search, add, edit
 * and delete. Here every entry, search included, goes through the onPopupClickListener, as codes 0
 * to 3 in that order. Each tap closes the popup. The caller decides what each code does, including
 * any navigation.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.base.BasePopupWindow;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.uitls.ScreenUtil;

/**
 * 教师管理Menu
 */

public class PopupTeacherManage extends BasePopupWindow implements View.OnClickListener {

    /**
     * May be null. Every tap then only closes the popup.
     */
    private onPopupClickListener listener;

    public PopupTeacherManage(Context context, onPopupClickListener listener){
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
        return R.layout.popup_teacher_manage_menu;
    }

    @Override
    protected void viewLoaded() {
        findViewById(R.id.teacher_manage_menu_btn_search).setOnClickListener(this);
        findViewById(R.id.teacher_manage_menu_btn_add).setOnClickListener(this);
        findViewById(R.id.teacher_manage_menu_btn_edit).setOnClickListener(this);
        findViewById(R.id.teacher_manage_menu_btn_delete).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Search sends 0, add 1, edit 2 and delete 3. PopupStudentManage never sends 0, so a
        // listener shared by both menus must allow for that difference.
        switch(v.getId()){
            case R.id.teacher_manage_menu_btn_search:
                if(listener!=null) listener.onClick(0);
                baseDismiss();
                break;
            case R.id.teacher_manage_menu_btn_add:
                if(listener!=null) listener.onClick(1);
                baseDismiss();
                break;
            case R.id.teacher_manage_menu_btn_edit:
                if(listener!=null) listener.onClick(2);
                baseDismiss();
                break;
            case R.id.teacher_manage_menu_btn_delete:
                if(listener!=null) listener.onClick(3);
                baseDismiss();
                break;
        }
    }
}
