/*
 * Converts sizes between dp, sp and px using the display metrics of the application's resources,
 * and reads the default display's pixel size, density and dpi through the WindowManager. Every
 * method reaches the application through BaseApplication.getInstance(), so none of them can run
 * before that instance exists.
 */
package com.wellalio.education.uitls;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.wellalio.education.base.BaseApplication;

public class ScreenUtil {
    public static int getPxByDp(int dpValue) {
        // applyDimension multiplies by the density and the cast truncates, so 10 dp at density
        // 2.75 gives 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, BaseApplication.getInstance().getResources().getDisplayMetrics());
    }

    public static int getPxByDp(float dpValue) {
        // The float overload allows fractional dp and truncates the same way, so 0.5 dp at density
        // 3 gives 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, BaseApplication.getInstance().getResources().getDisplayMetrics());
    }

    public static int getDpByPx(int pxValue) {
        final float scale = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest integer: 100 px at density 2.75 is
        // 36.36, plus 0.5 is 36.86, which returns 36.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    public static int sp2px(float spValue) {
        // scaledDensity includes the user's font-size setting, so the result follows that setting;
        // 14 sp at 3.0 gives 42.
        final float fontScale = BaseApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
     */
    public static int px2sp(float pxValue) {
        final float fontScale = BaseApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static float pxToSp(Float pxValue) {
        final float fontScale = BaseApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        // Returns the unrounded float. The boxed argument is unboxed here, so a null argument
        // throws NullPointerException.
        return pxValue / fontScale;
    }

    //配置屏幕参数
    public static void initScreenPara() {
        int width = getScreenWidth();       //屏幕宽像素
        int height = getScreenHeight();       //屏幕高像素
        float density = getScreenDensity();     //屏幕密度
        float ppi = getScreenPPI();        //ppi
    }

    //获取屏幕宽像素
    public static int getScreenWidth() {
        // Each call fills a fresh DisplayMetrics from the default display, so the result reflects
        // the display at call time; the three getters below repeat this pattern.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) (BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    //获取屏幕高像素
    public static int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) (BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    //获取屏幕密度density 1 = 160DPI
    public static float getScreenDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) (BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.density;
    }

    //屏幕ppi  ( pixels per inch)像素密度
    public static float getScreenPPI() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) (BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay().getMetrics(dm);
        // densityDpi is an int widened to float, for example 480.
        return dm.densityDpi;
    }
}
