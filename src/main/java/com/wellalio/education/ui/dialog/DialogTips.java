/*
 * Centered tip dialog showing a message with an optional icon above it, optional confirm and
 * cancel buttons, and an optional timed auto-close. The constructors only store text, icon and
 * listeners. viewLoaded decides button visibility and cancelability from which names are empty,
 * wires the clicks and starts the timer, and loadData fills the text and icon. Either button click
 * removes the pending auto-dismiss before running its listener and closing. The auto-dismiss
 * listener must be set before viewLoaded runs, since the timer is posted only there.
 */
package com.wellalio.education.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.wellalio.education.R;
import com.wellalio.education.base.BaseDialog;

/**
 * 提示框
 */
public class DialogTips extends BaseDialog {

    private TextView tv;
    private TextView btn;
    private TextView btn_cancel;

    private AutoDismissListener autoDismissListener;
    /**
     * Created only when an auto-dismiss listener is present at viewLoaded time. Both button
     * handlers remove it from the confirm button's queue.
     */
    private Runnable autoDismissRunnable;

    public DialogTips setAutoDismissListener(AutoDismissListener autoDismissListener) {
        this.autoDismissListener = autoDismissListener;
        return this;
    }

    private OnBtnClickListener listener;
    private OnBtnClickListener cancelListener;
    private TextView dialog_tips_btn;

    private String cancelName;

    private String tips;
    private String btnName;
    @DrawableRes
    private int tipsIcon;

    public DialogTips(Context context, String tips, @DrawableRes int tipsIcon) {
        this(context, tips, tipsIcon, null, null);
    }

    public DialogTips(Context context, String tips, @DrawableRes int tipsIcon, String btnName) {
        this(context, tips, tipsIcon, btnName, null);
    }

    /**
     * Passes -1 as the icon, so loadData skips the compound drawable.
     */
    public DialogTips(Context context, String tips, String btnName, OnBtnClickListener listener) {
        this(context, tips, -1, btnName, null, listener);
    }

    public DialogTips(Context context, String tips, @DrawableRes int tipsIcon, String btnName, OnBtnClickListener listener) {
        this(context, tips, tipsIcon, btnName, null, listener);
    }

    /**
     * No cancel listener is stored here, so the cancel button, when shown, only closes the dialog.
     */
    public DialogTips(Context context, String tips, @DrawableRes int tipsIcon, String btnName, String cancelName, OnBtnClickListener listener) {
        super(context);
        this.tips = tips;
        this.tipsIcon = tipsIcon;
        this.btnName = btnName;
        this.cancelName = cancelName;
        this.listener = listener;
    }

    public DialogTips(Context context, String tips, @DrawableRes int tipsIcon, String btnName, String cancelName, OnBtnClickListener listener, OnBtnClickListener cancelListener) {
        super(context);
        this.tips = tips;
        this.tipsIcon = tipsIcon;
        this.btnName = btnName;
        this.cancelName = cancelName;
        this.listener = listener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_tips;
    }

    @Override
    protected void initAnimation() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv = findViewById(R.id.dialog_tips_tv);
        btn = findViewById(R.id.dialog_tips_btn);
        btn_cancel = findViewById(R.id.dialog_tips_btn_cancel);
        // Same view as btn, looked up a second time. Visibility is set through this field, while
        // text and clicks go through btn.
        dialog_tips_btn = (TextView) findViewById(R.id.dialog_tips_btn);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // Without a cancel name, back press and outside touches are disabled. An empty button name
        // below turns outside-touch dismissal back on, so a dialog with only a message and icon
        // closes on an outside tap or on the timer.
        if (TextUtils.isEmpty(cancelName)) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        } else {
            btn_cancel.setText(cancelName);
            btn_cancel.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(btnName)) {
            dialog_tips_btn.setVisibility(View.GONE);
            setCanceledOnTouchOutside(true);
        } else {
            dialog_tips_btn.setVisibility(View.VISIBLE);
        }
        // Confirm path: the pending auto-dismiss is removed first so the auto listener does not
        // also fire after the user has closed the dialog.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn.removeCallbacks(autoDismissRunnable);
                if (listener != null) {
                    listener.onBtnClick();
                }
                baseDismiss();
            }
        });
        findViewById(R.id.dialog_tips_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn.removeCallbacks(autoDismissRunnable);
                if (cancelListener != null) {
                    cancelListener.onBtnClick();
                }
                baseDismiss();
            }
        });
        // Auto-close fires 2000 ms after the views load, posted on the confirm button. The
        // runnable calls dismiss() and then notifies the listener.
        if (autoDismissListener != null) {
            autoDismissRunnable = new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    autoDismissListener.onDismiss();
                }
            };
            btn.postDelayed(autoDismissRunnable, 2000);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        tv.setText(tips);
        // The icon goes in the top drawable slot, so it appears above the message text.
        if (-1 != tipsIcon)
            tv.setCompoundDrawablesWithIntrinsicBounds(0, tipsIcon, 0, 0);
        // A null or empty name leaves the button blank, but viewLoaded has already hidden the
        // button in that case.
        btn.setText(btnName);
    }

    public interface OnBtnClickListener {
        void onBtnClick();
    }

    public interface AutoDismissListener {
        void onDismiss();
    }
}
