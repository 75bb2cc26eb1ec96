/*
 * Bottom sheet that offers two discount kinds and reports the one picked to an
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

public class DialogDiscount extends BaseDialog implements View.OnClickListener {
    /**
     * Must be non-null, since onClick calls it directly.
     */
    private onPopupClickListener listener;

    public DialogDiscount(Context context, onPopupClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void initAnimation() {
        // Slides up at full screen width with wrap-content height and no window background.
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
        findViewById(R.id.dialog_btn_cancel).setOnClickListener(this);
        findViewById(R.id.discount_btn_rate).setOnClickListener(this);
        findViewById(R.id.discount_btn_cash).setOnClickListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_discount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // discount_btn_rate sends 0 and discount_btn_cash sends 1, each before closing; cancel
            // only closes.
            case R.id.discount_btn_rate:
                listener.onClick(0);
                baseDismiss();
                break;
            case R.id.discount_btn_cash:
                listener.onClick(1);
                baseDismiss();
                break;
            case R.id.dialog_btn_cancel:
                baseDismiss();
                break;
        }
    }
}
