/*
 * Wraps two system actions with toasts: opening the dialer with a number and copying text to the
 * clipboard.
 */
package com.wellalio.education.uitls;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.print.ToastUtil;

public class CallUtils {

    /**
     * 打开拨号界面并填好号码（由用户确认拨出，不需要电话权限）
     */
    public static void callGlobal(Context context, String phone) {
        if (context == null || android.text.TextUtils.isEmpty(phone)) {
            ToastUtil.show("号码为空");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim()));
        // Starting an activity from a non-Activity context needs the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A device with no app for ACTION_DIAL throws here, and only a toast is shown.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("无法拨打电话");
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void copy(String text) {
        // Empty text returns without a toast.
        if (android.text.TextUtils.isEmpty(text)) {
            return;
        }
        // Uses the application instance, so copying needs no Activity.
        ClipboardManager cm = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("Label", text));
        ToastUtil.show("复制成功");
    }
}
