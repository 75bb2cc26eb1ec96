/*
 * Fixed-size dropdown menu with add, edit and delete buttons. A tap on any button passes the index
 * 0, 1 or 2 to the listener given in the constructor and then dismisses the popup, so callers
 * branch on those numbers.
 */
package com.wellalio.education.ui.room;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.base.BasePopupWindow;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.uitls.ScreenUtil;

public class PopupRoomMenu extends BasePopupWindow implements View.OnClickListener {

    /**
     * May be null; a button tap then only dismisses the popup.
     */
    private onPopupClickListener listener;

    public PopupRoomMenu(Context context, onPopupClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.popup_room_menu;
    }

    @Override
    protected void initView() {
        // The size is given as 170 by 144 dp and converted to pixels for the current screen
        // density.
        setWidth(ScreenUtil.getPxByDp(170));
        setHeight(ScreenUtil.getPxByDp(144));
        setFocusable(true);
        // Focusable with outside touches enabled, so the popup takes key and back events and can
        // be closed by a touch outside its bounds.
        setOutsideTouchable(true);
        update();
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setBackgroundDrawable(BaseApplication.getResDrawable(R.color.colorTransparent));//必须设为该颜色,点别的区域消失
    }


    @Override
    protected void loadData() {

    }

    @Override
    protected void viewLoaded() {
        this.findViewById(R.id.room_schedule_menu_btn_add).setOnClickListener(this);
        this.findViewById(R.id.room_schedule_menu_btn_edit).setOnClickListener(this);
        this.findViewById(R.id.room_schedule_menu_btn_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case reports its index before dismissing; callers switch on the order add = 0, edit
        // = 1, delete = 2.
        switch (v.getId()) {
            case R.id.room_schedule_menu_btn_add:
                if (listener != null) {
                    listener.onClick(0);
                }
                baseDismiss();
                break;
            case R.id.room_schedule_menu_btn_edit:
                if (listener != null) {
                    listener.onClick(1);
                }
                baseDismiss();
                break;

            case R.id.room_schedule_menu_btn_delete:
                if (listener != null) {
                    listener.onClick(2);
                }
                baseDismiss();
                break;
        }
    }
    @Override
    protected void initAnimation() {

    }
}
