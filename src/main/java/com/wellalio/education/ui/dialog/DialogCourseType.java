/*
 * Bottom sheet that offers two course choices and reports the one picked to an
 * onPopupClickListener as an index.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialog;
import com.wellalio.education.listener.onPopupClickListener;
import com.wellalio.education.uitls.ScreenUtil;

public class DialogCourseType extends BaseDialog implements View.OnClickListener {
    /**
     * Required: onClick calls it without a null check.
     */
    private onPopupClickListener listener;

    public DialogCourseType(Context context, onPopupClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_course_type;
    }

    @Override
    protected void initAnimation() {
        // Full-width bottom sheet with its window background removed, so only the layout's own
        // background shows.
        getWindow().setWindowAnimations(R.style.popupAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(null);
        int width = ScreenUtil.getScreenWidth();
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        findViewById(R.id.course_btn_fixation).setOnClickListener(this);
        findViewById(R.id.course_btn_temporary).setOnClickListener(this);
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_btn_fixation:
                // course_btn_fixation reports 0 and course_btn_temporary reports 1, each before
                // the sheet closes; cancel closes without any callback.
                listener.onClick(0);
                baseDismiss();
                break;
            case R.id.course_btn_temporary:
                listener.onClick(1);
                baseDismiss();
                break;
            case R.id.dialog_btn_cancel:
                baseDismiss();
                break;
            default:
                break;
        }
    }
}
