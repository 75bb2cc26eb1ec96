/*
 * Instances are short-lived builders whose state only request() reads. The result path is static:
 * nothing ties a system result back to the builder that asked, so the activity and request code
 * must be passed back in. Both paths end in invoke, which finds the handler by reflection over the
 * activity's own classes and runs it on the calling thread. The same request code therefore
 * selects the granted, denied or never-ask-again handler, and one annotated method per code and
 * kind is expected.
 */
package com.wellalio.education.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.wellalio.education.permission.annotation.OnMPermissionDenied;
import com.wellalio.education.permission.annotation.OnMPermissionGranted;
import com.wellalio.education.permission.annotation.OnMPermissionNeverAskAgain;
import com.wellalio.education.print.LogUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。结果分发给 activity 里带对应注解（注解值等于请求码）的无参方法：
 * 全部已授予 → {@link OnMPermissionGranted}；有被拒的 → {@link OnMPermissionDenied}；
 * 被拒且系统不再弹框（勾了不再询问）→ {@link OnMPermissionNeverAskAgain}，没有这样的方法时按被拒处理。
 * <pre>
 * MPermission.with(this).setRequestCode(CODE).permissions(...).request();
 * // Activity.onRequestPermissionsResult 里转给 MPermission.onRequestPermissionsResult(...)
 * </pre>
 */
public class MPermission {

    private final Activity activity;
    private int requestCode;
    /**
     * Starts empty, so request() without a permissions() call goes straight to the granted method.
     */
    private String[] permissions = new String[0];

    private MPermission(Activity activity) {
        this.activity = activity;
    }

    public static MPermission with(Activity activity) {
        return new MPermission(activity);
    }

    public MPermission setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        // A null array is treated like no permissions, which counts as all granted.
        this.permissions = permissions == null ? new String[0] : permissions;
        return this;
    }

    /**
     * 都已授予时直接调用授予方法，否则向系统申请还没有的那些
     */
    public void request() {
        // Only missing permissions are asked for, so already-granted ones never show a dialog. The
        // same requestCode comes back in the result.
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A result array shorter than permissions counts the missing entries as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty result, e.g. from an interrupted request, is not a grant. It falls through with
        // neverAskAgain false and reaches the denied method.
        if (denied.isEmpty() && permissions.length > 0) {
            invoke(activity, OnMPermissionGranted.class, requestCode);
            return;
        }
        boolean neverAskAgain = false;
        for (String permission : denied) {
            // After a denial, a false rationale answer means the system will not ask again; one
            // such permission is enough to take the never-ask-again path.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                neverAskAgain = true;
                break;
            }
        }
        // The never-ask-again handler is tried only when flagged. When no such method exists,
        // invoke returns false and the denied method runs instead.
        if (!neverAskAgain || !invoke(activity, OnMPermissionNeverAskAgain.class, requestCode)) {
            invoke(activity, OnMPermissionDenied.class, requestCode);
        }
    }

    /**
     * 把各权限当前是否已授予写到日志
     *
     * @param preRequest true 表示申请前，false 表示申请后
     */
    public static void printMPermissionResult(boolean preRequest, Activity activity, String[] permissions) {
        if (permissions == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(preRequest ? "申请权限前：" : "申请权限后：");
        for (String permission : permissions) {
            // This reads the current grant state, not any request result, so it can be called
            // before or after a request.
            boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            sb.append(permission).append(granted ? "=已授予 " : "=未授予 ");
        }
        LogUtils.logTest(sb.toString());
    }

    private static List<String> getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Keeps the input order, so the system is asked in the caller's order.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * 调用 activity（含父类）中注解值为 requestCode 的方法
     *
     * @return 找到并调用了方法
     */
    private static boolean invoke(Activity activity, Class<? extends Annotation> annotation, int requestCode) {
        // Subclasses are searched before superclasses, and Activity and its framework parents are
        // never scanned. The first match returns, so at most one method runs per call.
        for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Annotation a = method.getAnnotation(annotation);
                // A method annotated with value 100 answers only request code 100.
                if (a == null || value(a) != requestCode) {
                    continue;
                }
                try {
                    // Lets private handler methods be called; the method is invoked with no
                    // arguments.
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so an exception thrown by the handler reaches
                    // the caller as itself.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw new IllegalStateException(cause);
                }
                return true;
            }
        }
        return false;
    }

    private static int value(Annotation a) {
        if (a instanceof OnMPermissionGranted) return ((OnMPermissionGranted) a).value();
        if (a instanceof OnMPermissionDenied) return ((OnMPermissionDenied) a).value();
        // invoke is only ever given these three annotation types, so anything else reaching here
        // is the never-ask-again one.
        return ((OnMPermissionNeverAskAgain) a).value();
    }
}
