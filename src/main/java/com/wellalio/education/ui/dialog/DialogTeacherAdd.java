/*
 * Bottom sheet with three option buttons, btn_phone, btn_qr and btn_input, plus cancel. Each
 * option reports a fixed code to the onPopupClickListener from the constructor and then closes the
 * dialog, while cancel closes without reporting. All four click handlers are attached in
 * viewLoaded against ids from the dialog_teacher_add layout.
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

public class DialogTeacherAdd extends BaseDialog implements View.OnClickListener {

    /**
     * Must be non-null whenever an option button can be pressed, since each option case calls it
     * without checking.
     */
    private onPopupClickListener listener;

    public DialogTeacherAdd(Context context, onPopupClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initAnimation() {
        // Bottom placement, full screen width, content height and no window background, the same
        // as the other sheets.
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
        findViewById(R.id.btn_qr).setOnClickListener(this);
        findViewById(R.id.btn_phone).setOnClickListener(this);
        findViewById(R.id.btn_input).setOnClickListener(this);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_teacher_add;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The codes follow this switch, not the order in which the buttons are wired in
            // viewLoaded: btn_phone reports 0, btn_qr 1 and btn_input 2, each before the dialog
            // closes.
            case R.id.btn_phone:
                listener.onClick(0);
                baseDismiss();
                break;
            case R.id.btn_qr:
                listener.onClick(1);
                baseDismiss();
                break;
            case R.id.btn_input:
                listener.onClick(2);
                baseDismiss();
                break;
            case R.id.dialog_btn_cancel:
                baseDismiss();
                break;
        }
    }
}
