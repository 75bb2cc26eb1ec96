/*
 * Bottom sheet offering two schedule actions plus cancel. Each action button reports a fixed code
 * to the onPopupClickListener given at construction and then closes the dialog, while cancel
 * closes without reporting. The button listeners are attached in viewLoaded, so the
 * dialog_schedule_edit layout must be in place by then.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialog;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.uitls.ScreenUtil;

public class DialogScheduleEdit extends BaseDialog implements View.OnClickListener {

    /**
     * Must be non-null whenever an action button can be pressed, because both action cases call it
     * without checking.
     */
    private onPopupClickListener listener;

    public DialogScheduleEdit(Context context, onPopupClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initAnimation() {
        // Anchors the window to the bottom at full screen width and content height, with the
        // window background removed.
        getWindow().setWindowAnimations(R.style.popupAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(null);
        int Width = ScreenUtil.getScreenWidth();
        getWindow().setLayout(Width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
        findViewById(R.id.schedule_edit_btn_add).setOnClickListener(this);
        findViewById(R.id.schedule_edit_btn_semester).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_schedule_edit;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_cancel:
                baseDismiss();
                break;
            // The listener tells the actions apart only by this number, 0 for the add button and 1
            // for the semester button, and it receives the code before the dialog closes.
            case R.id.schedule_edit_btn_add:
                listener.onClick(0);
                baseDismiss();
                break;
            case R.id.schedule_edit_btn_semester:
                listener.onClick(1);
                baseDismiss();
                break;

        }
    }
}
