/*
 * Wraps a ProgressDialog bound to one context, so callers can show and hide a loading indicator
 * without tracking it themselves. showLoading creates a new dialog only when none is on screen,
 * and dismiss hides whichever dialog is current.
 */
package com.wellalio.education.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.wellalio.education.base.BaseApplication;

public class DialogLoading {
    /**
     * Last dialog shown; it is replaced when a new one is needed and never cleared.
     */
    private ProgressDialog dialog;
    private Context context;

    public DialogLoading(Context context) {
        this.context = context;
    }

    public void showLoading() {
        showLoading("加载中，请稍后");
    }

    public void showLoading(int msg) {
        showLoading(BaseApplication.getResString(msg));
    }

    public void showLoading(String msg) {
        // Skips showing when there is no context, or for an Activity that is finishing or
        // destroyed, where showing a window would fail.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }
        // A dialog already on screen is left as it is, so a second call while loading keeps the
        // first message.
        if (dialog == null) {
            // Can be cancelled with back but not by touching outside; cancelling finishes the
            // hosting activity.
            dialog = ProgressDialog.show(context, null, msg, false, true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ((Activity) context).finish();
                }
            });
        } else if (!dialog.isShowing()) {
            dialog = ProgressDialog.show(context, null, msg, false, true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ((Activity) context).finish();
                }
            });
        }
    }

    public void dismiss() {
        try {
            // Exceptions from dismissing are printed and swallowed, so a call during teardown does
            // not crash the caller.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
