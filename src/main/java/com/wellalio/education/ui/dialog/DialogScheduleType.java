/*
 * Bottom sheet with two option buttons and cancel. Pressing xueqi or ziyou reports a fixed code to
 * the onPopupClickListener from the constructor and closes the dialog, while cancel closes without
 * reporting. Clicks are wired in viewLoaded against ids from the dialog_schedule layout.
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

public class DialogScheduleType extends BaseDialog implements View.OnClickListener {

    /**
     * Must be non-null for the two option buttons, which call it without checking.
     */
    private onPopupClickListener listener;

    public DialogScheduleType(Context context, onPopupClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initAnimation() {
        // Places the sheet at the bottom at full screen width and content height, with no window
        // background behind the layout.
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
        findViewById(R.id.xueqi).setOnClickListener(this);
        findViewById(R.id.ziyou).setOnClickListener(this);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_schedule;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The xueqi button reports 0 and the ziyou button reports 1, each before the dialog
            // closes.
            case R.id.xueqi:
                listener.onClick(0);
                baseDismiss();
                break;
            case R.id.ziyou:
                listener.onClick(1);
                baseDismiss();
                break;
            case R.id.dialog_btn_cancel:
                baseDismiss();
                break;
        }
    }
}
