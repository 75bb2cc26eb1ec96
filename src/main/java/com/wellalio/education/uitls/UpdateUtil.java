/*
 * Checks the server for a newer app version. When the server marks the update as forced, it shows
 * a non-cancelable dialog whose confirm button opens the download page. checkUpdate schedules
 * check after 500 ms, and check parses the JSON reply into the static downloadUrl, tips and
 * forceUpdate, which showForceUpdate later reuses. The static isShow flag blocks a second dialog
 * once one has been shown, and destory dismisses that dialog and clears the flag.
 */
package com.wellalio.education.uitls;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.LogUtils;
import com.idlefish.flutterboost.FlutterBoost;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtil {

    public static boolean forceUpdate = false;
    private static final String DOWN_LOAD_URL = "http://app.mi.com/details?id=com.wellalio.education&ref=search";
    /**
     * Stays empty until a successful check stores the server URL or the fallback constant, so
     * showForceUpdate needs a completed check first.
     */
    private static String downloadUrl = "";
    private static String tips = "发现新版本,马上升级?";

    public static void checkUpdate() {
        // isShow only turns true once a dialog is shown, so calls made while a check is still
        // pending are not suppressed.
        if (isShow) return;
        // A Handler built without a Looper binds to the calling thread's Looper, so this must be
        // called on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(() -> check(), 500);
    }

    public static void showForceUpdate() {
        if (isShow) return;
        showSingleChoiceDialog(tips, downloadUrl);
    }

    private static void check() {
        UserApi.checkUpdate("1.0.0", new HttpListener() {
            @Override
            public void HttpSucceed(String result, Headers headers, Object tag) {
                LogUtils.logTest("检查更新成功 --> " + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // Any missing key throws JSONException before any static field is written, so
                    // the earlier values stay in place.
                    boolean forceUpdates = jo.getBoolean("forceUpdate");
                    String newestVersion = jo.getString("newestVersion");
                    // Versions are compared segment by segment as integers: "1.2.0" is newer than
                    // "1.0.0". newestVersion must contain only digits and dots.
                    String currentVersion = "1.0.0";
                    String tip = jo.getString("tips");
                    JSONObject downloadUrls = jo.getJSONObject("downloadUrl");
                    downloadUrl = downloadUrls.getString("android");
                    if (android.text.TextUtils.isEmpty(downloadUrl)) {
                        downloadUrl = DOWN_LOAD_URL;
                    }
                    if (android.text.TextUtils.isEmpty(tip)) {
                        tip = "发现新版本,马上升级?";
                    }
                    tips = tip;
                    forceUpdate = forceUpdates;
                    // Only a strictly newer, forced version shows the dialog here; a non-forced
                    // update just records the flag and tips.
                    if (compareVersion(newestVersion, currentVersion) > 0) {
                        if (forceUpdates) {
                            showSingleChoiceDialog(tips, downloadUrl);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.logTest("检查更新数据转换出现异常");
                }
            }

            @Override
            public void HttpFail(String result, String tag) {
                LogUtils.logTest("检查更新失败");
            }
        });
    }

    /**
     * 提示升级窗口
     */
    private static void showNormalDialog(String tips, String downloadUrl) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(currentActivity());
        normalDialog.setTitle("版本升级");
        normalDialog.setMessage(tips);
        normalDialog.setCancelable(false);
        normalDialog.setPositiveButton("确定",
                (dialog, which) -> {
                    dialog.dismiss();
                    openDownLoadUrl(downloadUrl);
                });
        normalDialog.setNegativeButton("取消",
                (dialog, which) -> {
                    dialog.dismiss();
                });
        // 显示
        normalDialog.show();
        isShow = true;
    }

    /**
     * 强制升级窗口
     */
    public static AlertDialog dialog = null;
    public static boolean isShow = false;

    private static void showSingleChoiceDialog(String tips, String downloadUrl) {
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(currentActivity());

        singleChoiceDialog.setTitle("版本升级");
        singleChoiceDialog.setMessage(tips);
        singleChoiceDialog.setCancelable(false);
        // The builder gets a null listener, and a View listener is attached in the show listener
        // instead. This replaces the builder's auto-dismiss, so tapping confirm opens the URL and
        // the dialog stays up.
        singleChoiceDialog.setPositiveButton("确定", null);
        singleChoiceDialog.create();
        dialog = singleChoiceDialog.create();
        dialog.setOnShowListener(dialog -> {
            // The lambda parameter shadows the field name, so the static field is reached through
            // the class name.
            if (UpdateUtil.dialog != null) {
                UpdateUtil.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    openDownLoadUrl(downloadUrl);
                });
            }
        });
        dialog.show();
        isShow = true;
    }


    private static Activity currentActivity() {
        // Falls back to the FlutterBoost activity when AppManager reports none, so the dialog can
        // attach while a Flutter page is in front.
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity == null) {
            activity = FlutterBoost.instance().currentActivity();
        }
        return activity;
    }

    /**
     * Missing segments count as 0, so "1.0" equals "1.0.0". Comparing "1.2" with "1.0.0" stops at
     * the second segment, where 2 > 0, and returns 1.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    private static void openDownLoadUrl(String downloadUrl) {
        Uri uri = Uri.parse(downloadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // This flag is needed because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    public static void destory() {
        // Only acts after a dialog was shown; resetting isShow lets the next check or
        // showForceUpdate build a new dialog.
        if (isShow) {
            isShow = false;
            dialog.dismiss();
            dialog = null;
        }
    }
}
