/*
 * Shows the main overflow menu with scan, search and settings entries. Only scan reports to the
 * caller, as code 0 through the listener. Search and settings open their screens through ARouter
 * routes. The listener is given through setListener rather than the constructor, and each tap
 * closes the popup.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.base.BasePopupWindow;
import com.wellalio.education.listener.onPopupClickListener;

public class PopupMainMenu extends BasePopupWindow implements View.OnClickListener {

    /**
     * Null until setListener is called. A scan tap before that only closes the menu.
     */
    private onPopupClickListener listener;

    public PopupMainMenu(Context context){
        super(context);
    }

    /**
     * Returns this, so creating the menu and setting the listener can be chained, as in new
     * PopupMainMenu(context).setListener(l).
     */
    public PopupMainMenu setListener(onPopupClickListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    protected void initView() {
        // WRAP_CONTENT sizes the window to the layout's measured content, unlike the fixed-dp
        // menus in this package.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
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
        return R.layout.popup_main_menu;
    }

    @Override
    protected void viewLoaded() {
        findViewById(R.id.main_menu_btn_scan).setOnClickListener(this);
        findViewById(R.id.main_menu_btn_search).setOnClickListener(this);
        findViewById(R.id.main_menu_btn_setting).setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Only code 0 is ever sent from here. Search and settings navigate without telling the
        // listener.
        switch(v.getId()){
            case R.id.main_menu_btn_scan:
                if(listener!=null) listener.onClick(0);
                baseDismiss();
                break;
            case R.id.main_menu_btn_search:
                ARouter.getInstance().build("/App/Common/MainSearch").navigation();
                baseDismiss();
                break;
            case R.id.main_menu_btn_setting:
                ARouter.getInstance().build("/App/Setting/Home").navigation();
                baseDismiss();
                break;
        }
    }
}
