/*
 * Shows a small popup menu with an edit button and a delete button, inflated from its own layout.
 * A tap on either button sends a fixed code to the listener given at construction, 2 for edit and
 * 3 for delete, and then closes the popup. With a null listener the popup still closes but reports
 * nothing.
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

public class ClassesDetailsInfoPopupWindow extends BasePopupWindow implements View.OnClickListener {

    private onPopupClickListener listener;

    public ClassesDetailsInfoPopupWindow(Context context, onPopupClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initView() {
        // Width is fixed at 170 dp, converted to pixels so the menu keeps the same physical size
        // on any screen density.
        setWidth(ScreenUtil.getPxByDp(170));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // The transparent background drawable gives the popup no visible frame of its own, so only
        // the inflated layout shows.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setBackgroundDrawable(BaseApplication.getResDrawable(R.color.colorTransparent));
    }

    @Override
    protected void viewLoaded() {
        findViewById(R.id.classes_details_menu_btn_edit).setOnClickListener(this);
        findViewById(R.id.classes_details_menu_btn_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Codes 2 and 3 are what the listener's owner switches on and must stay in step with it;
        // clicks from any other view fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.classes_details_menu_btn_edit:
                if (listener != null) {
                    listener.onClick(2);
                }
                baseDismiss();
                break;
            case R.id.classes_details_menu_btn_delete:
                if (listener != null) {
                    listener.onClick(3);
                }
                baseDismiss();
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.popup_classes_details_info_menu;
    }

    @Override
    protected void initAnimation() {
    }
}
