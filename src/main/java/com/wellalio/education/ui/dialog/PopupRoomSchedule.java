/*
 * Shows a two-button schedule menu. Add sends code 0 and edit sends code 1 through an
 * onPopupClickListener, and either tap then closes the popup. Window setup matches the other
 * fixed-size menus: focusable, dismissed by an outside tap, with a transparent background.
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
 * 上课表Menu
 */

public class PopupRoomSchedule extends BasePopupWindow implements View.OnClickListener {

    /**
     * May be null. Taps then only close the popup.
     */
    private onPopupClickListener listener;

    public PopupRoomSchedule(Context context, onPopupClickListener listener){
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initView() {
        // The size is a fixed 170 by 144 dp box for a layout that wires only two buttons.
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
        return R.layout.popup_room_schedule_menu;
    }

    @Override
    protected void viewLoaded() {
        findViewById(R.id.room_schedule_menu_btn_add).setOnClickListener(this);
        findViewById(R.id.room_schedule_menu_btn_edit).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Here add sends 0 and edit sends 1, the reverse of the edit-first numbering in the class
        // menus. A listener must not assume 0 always means edit.
        switch(v.getId()){
            case R.id.room_schedule_menu_btn_add:
                if(listener!=null) listener.onClick(0);
                baseDismiss();
                break;
            case R.id.room_schedule_menu_btn_edit:
                if(listener!=null) listener.onClick(1);
                baseDismiss();
                break;
        }
    }
}
