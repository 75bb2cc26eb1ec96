/*
 * Returns to an open screen by launching it with the clear-top and single-top flags, then finishes
 * the caller.
 */
package com.wellalio.education.uitls;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

    /**
     * 回到任务栈中已有的 target 页面：它上面的页面（包括当前页）都关闭，target 保留原有状态
     * （SINGLE_TOP 时收到 onNewIntent，不重建）。
     */
    public static void returnToActivity(Activity activity, Class<? extends Activity> target) {
        Intent intent = new Intent(activity, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // When AppManager knows no such screen, only the caller finishes.
        if (AppManager.getAppManager().hasActivity(target)) activity.startActivity(intent);
        activity.finish();
    }
}
