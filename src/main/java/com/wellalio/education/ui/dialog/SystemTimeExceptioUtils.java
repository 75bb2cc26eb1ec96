/*
 * Recognises certificate-validation error messages as a sign that the device clock is wrong. It
 * then shows a single warning dialog, held in a static field so repeated failures from any screen
 * do not stack dialogs. show and hide share that field and the isShowSystemTimeException flag.
 */
package com.wellalio.education.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.wellalio.education.R;

public class SystemTimeExceptioUtils {
    /**
     * 判断是否是系统时间异常
     */
    public static boolean isSystemTimeException(String exMsg){
        if (TextUtils.isEmpty(exMsg))
            return false;

        // && binds tighter than ||. A message matches if it starts with the bouncycastle validator
        // prefix and contains "Certificate expired at", or if it contains "Chain validation
        // failed" anywhere. So "x: Chain validation failed" gives true, while "Certificate expired
        // at ..." without the prefix gives false.
        if (exMsg.contains("Certificate expired at") && exMsg.startsWith("com.android.org.bouncycastle.jce.exception.ExtCertPathValidatorException: Could not validate certificate")
                || exMsg.contains("Chain validation failed")) {  //Could not validate certificate、Chain validation failed
            return true;
        }
        return false;
    }

    public boolean isSystemTimeException(Exception ex){
        return false;
    }

    /**
     * Set to true after the first dialog is shown. hideSystemTimeException does not reset it, so
     * later show calls return at the first check.
     */
    public static boolean isShowSystemTimeException = false;
    public static DialogTips dialogTips;

    /**
     * 显示系统时间异常
     */
    public static void showSystemTimeException(Activity activity) {
        if(isShowSystemTimeException || activity == null || activity.isFinishing()){
            return;
        }

        // Built with the current caller's activity unless a dialog is already showing.
        if (dialogTips == null || !dialogTips.isShowing())
            dialogTips = new DialogTips(activity, "手机时间异常，请到系统时间设置，将系统时间设置为最新", R.mipmap.icon_tips_warn,"确定");

        // If the stored dialog is already visible, nothing is shown again and the flag is left
        // unchanged.
        if (!dialogTips.isShowing()) {
            // Clearing the static field on dismiss makes the next show build a fresh dialog tied
            // to that caller's activity.
            dialogTips.setOnDismissListener(dialog -> dialogTips = null);
            dialogTips.show();
            isShowSystemTimeException = true;
        }
    }

    /**
     * 隐藏系统时间异常
     */
    public static void hideSystemTimeException() {
        // The field is nulled even when the dialog is no longer showing, so a later show always
        // creates a new one.
        if (dialogTips != null) {
            if (dialogTips.isShowing()) {
                dialogTips.dismiss();
            }
            dialogTips = null;
        }
    }
}
