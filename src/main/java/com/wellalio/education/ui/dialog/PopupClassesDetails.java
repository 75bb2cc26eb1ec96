/*
 * Shows a fixed-size popup menu with three buttons and tells the caller which one was tapped, as
 * an integer code sent through an onPopupClickListener. The BasePopupWindow hooks set up the
 * window, supply the layout and attach this class as each button's click handler. onClick then
 * turns the tapped view id into code 0, 1 or 2 and closes the popup.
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
 * 班级详情Menu
 */

public class PopupClassesDetails extends BasePopupWindow implements View.OnClickListener {

    /**
     * May be null. Every callback is guarded, so with no listener each button just closes the
     * popup.
     */
    private onPopupClickListener listener;

    public PopupClassesDetails(Context context, onPopupClickListener listener){
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        // The menu is a fixed 170 by 144 dp box converted with ScreenUtil.getPxByDp, so the
        // layout's content has to fit inside it.
        setWidth(ScreenUtil.getPxByDp(170));
        setHeight(ScreenUtil.getPxByDp(144));
        // Focusable plus outside-touchable makes a tap outside the menu close it. On older Android
        // versions this also needs the non-null transparent background set below.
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
        return R.layout.popup_classes_details_menu;
    }

    @Override
    protected void viewLoaded() {
        findViewById(R.id.classes_details_menu_btn_edit).setOnClickListener(this);
        findViewById(R.id.classes_details_menu_btn_add).setOnClickListener(this);
        findViewById(R.id.classes_details_menu_btn_delete).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Edit sends 0, add sends 1 and delete sends 2. Callers switch on these numbers, so
        // renumbering a case breaks their handling.
        switch(v.getId()){
            case R.id.classes_details_menu_btn_edit:
                if(listener!=null) listener.onClick(0);
                baseDismiss();
                break;
            case R.id.classes_details_menu_btn_add:
                if(listener!=null) listener.onClick(1);
                baseDismiss();
                break;
            case R.id.classes_details_menu_btn_delete:
                if(listener!=null) listener.onClick(2);
                baseDismiss();
                break;
        }
    }
}
