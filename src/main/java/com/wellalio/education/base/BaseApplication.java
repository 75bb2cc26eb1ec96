/*
 * Sets up the app process. On creation it stores itself as a static singleton, then stops unless
 * the current process name equals the package name. In that main process it initializes, in this
 * order, routing, the HTTP clients, the face SDK, FlutterBoost, LitePal, ZXing, push, crash
 * reporting and the support engine. It then installs a Retrofit header provider that reads the
 * login token on every call, and activity callbacks that track the current activity and start or
 * tear down the update check. The static Gson and resource helpers go through the stored instance,
 * so they work only after onCreate has run.
 */
package com.wellalio.education.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.core.RouterMap;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.aip.FaceSDKManager;
import com.baidu.aip.business.APIService;
import com.baidu.aip.business.Config;
import com.baidu.aip.business.exception.FaceError;
import com.baidu.aip.business.model.AccessToken;
import com.baidu.aip.business.utils.OnResultListener;
import com.baidu.idl.facesdk.FaceTracker;
import com.wellalio.education.analyze.RetrofitUtil;
import com.wellalio.education.config.Constants;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.flutter.Flutter_dataKt;
import com.wellalio.education.flutter.PageRouter;
import com.wellalio.education.gson.StringConverter;
import com.wellalio.education.okhttp.OkHttpUtils;
import com.wellalio.education.okhttp.UrlsConfig;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.ui.StartActivity;
import com.wellalio.education.uitls.UpdateUtil;
import com.obnotia.support.engine.SupportEngine;
import com.obnotia.support.engine.retrofit.RetrofitHelper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.Utils;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.litepal.LitePal;

public class BaseApplication extends Application {

    /**
     * Assigned in onCreate before the process check, so it is set in every process. The static
     * resource helpers dereference it, so calling them before Application.onCreate throws
     * NullPointerException.
     */
    public static BaseApplication instance;

    private static Gson gson;

    /**
     * Builds the Gson on the first call and caches it, so later calls return the same instance. It
     * parses leniently and writes nulls as pretty-printed output with HTML characters left
     * unescaped. Maps with non-primitive keys are written as arrays of key/value pairs, and
     * Strings pass through StringConverter.
     */
    public static Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .setLenient()
                    .enableComplexMapKeySerialization()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .registerTypeAdapter(String.class,new StringConverter())
                    .create();
        }
        return gson;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (instance == null) {
            instance = this;
        }

        // In any other process, or when no name is found for this pid, none of the setup below
        // runs.
        if (!isMyProcess()) {
            return;
        }
        initRouter();

        initHttp();

        initFaceSdk();

        initFlutterBoot();

        LitePal.initialize(this);

        ZXingLibrary.initDisplayOpinion(this);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);

        SupportEngine.Builder builder = new SupportEngine.Builder();
        builder.context(this).baseUrl(Constants.URL_HOST);
        SupportEngine.init(builder);

        // A fresh map is built on each call, so a token set or cleared by login applies to the
        // next request without registering again. "token" is added only when non-empty, while
        // "Client" and "deviceToken" are always sent.
        RetrofitHelper.getInstance().setHeadersParams(new RetrofitHelper.HeadersParams() {
            @Override
            public Map<String, String> getHeaderMap() {
                Map<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(LoginHelper.getToken()))
                    map.put("token", LoginHelper.getToken());
                map.put("Client", "android");
                map.put("deviceToken", UrlsConfig.getDevice());
                return map;
            }
        });


        // Applies to every activity of the app. A started activity other than StartActivity
        // triggers an update check, and the resumed activity is recorded in MyActivityManager. The
        // update dialog is torn down when an activity pauses (only if one exists) or is destroyed.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.logTest("onActivityStarted:"+activity);
                if(activity instanceof StartActivity){
                    //StartActivity不检测更新
                }else{
                    UpdateUtil.checkUpdate();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.logTest("onActivityResumed:"+activity);
                MyActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The dialog is cleared when its host leaves the foreground; the next started
                // activity calls checkUpdate again.
                if (UpdateUtil.dialog != null) {
                    UpdateUtil.destory();
                }
                LogUtils.logTest("onActivityPaused:"+activity);

            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.logTest("onActivityStopped:"+activity);

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtils.logTest("onActivitySaveInstanceState:"+activity);


            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.logTest("onActivityDestroyed:"+activity);


                UpdateUtil.destory();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
        });
    }

    /**
     * Flutter page-open requests reach the lambda, which merges urlParams into the url with
     * Utils.assembleUrl and passes the result and the raw params to PageRouter. The engine starts
     * once any activity is created and renders into a texture.
     */
    private void initFlutterBoot() {
        FlutterBoost.ConfigBuilder builder = new FlutterBoost.ConfigBuilder(BaseApplication.this, (context, url, urlParams, requestCode, exts) -> {
            PageRouter.openPageByUrl(context, Utils.assembleUrl(url, urlParams), urlParams);
        });

        FlutterBoost.BoostPluginsRegister register = GeneratedPluginRegistrant::registerWith;
        com.idlefish.flutterboost.Platform config =
                builder.isDebug(true)
                        .whenEngineStart(FlutterBoost.ConfigBuilder.ANY_ACTIVITY_CREATED)
                        .renderMode(FlutterView.RenderMode.texture)
                        .pluginsRegister(register)
                        .lifecycleListener(new FlutterBoost.BoostLifecycleListener() {
                            @Override
                            public void onEngineCreated() {
                            }

                            // The upload and location handlers are set up only after
                            // GeneratedPluginRegistrant has registered the plugins, whereas
                            // initFlutterMethodHandler runs right after FlutterBoost init.
                            @Override
                            public void onPluginsRegistered() {
                                Flutter_dataKt.initUploadMethodHandler();
                                Flutter_dataKt.registerLocationPlugin();
                            }

                            @Override
                            public void onEngineDestroy() {
                            }
                        })
                        .build();
        FlutterBoost.instance().init(config);
        Flutter_dataKt.initFlutterMethodHandler();
    }

    private void initRouter() {
        // 初始化路由
        //打开日志
        ARouter.openLog();
        // 打开调试模式
        ARouter.openDebug();
        RouterMap.register();
        ARouter.init(BaseApplication.this);
    }

    /**
     * Every OkHttpUtils request shares one client with a 10 s connect timeout, a 60 s read timeout
     * and full body logging. RetrofitUtil takes its base URL from the system property
     * app.server.url and falls back to the built-in default when the property is unset.
     */
    private void initHttp() {
        // 创建完成后调用init进行初始化
        //设置拦截器
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                .build());

        RetrofitUtil.INSTANCE.init(this, System.getProperty("app.server.url", "https://backend.example/"));
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static int getResColor(@ColorRes int value) {
        return getInstance().getResources().getColor(value);
    }

    public static Drawable getResDrawable(@DrawableRes int value) {
        return getInstance().getResources().getDrawable(value);
    }

    public static String getResString(@StringRes int value) {
        return getInstance().getResources().getString(value);
    }

    public static String getResString(@StringRes int value, Object... formatArgs) {
        return getInstance().getResources().getString(value, formatArgs);
    }

    public static String[] getResArrayString(@ArrayRes int value) {
        return getInstance().getResources().getStringArray(value);
    }

    /**
     * Rounds to whole pixels, and a non-zero value is never returned as 0. For example, 0.4 px
     * comes back as 1, while getResDimension returns 0.4f as is.
     */
    public static int getResSizePx(int dimenId) {
        return getInstance().getResources().getDimensionPixelSize(dimenId);
    }

    public static float getResDimension(int dimenId) {
        return getInstance().getResources().getDimension(dimenId);
    }


    /**
     * True only when the name found for this pid equals the package name; a null name from
     * getProcessName counts as another process.
     */
    protected boolean isMyProcess() {
        if (!TextUtils.equals(getPackageName(), getProcessName(getApplicationContext(), android.os.Process.myPid()))) {
            return false;
        }
        return true;
    }

    /**
     * Scans the running app processes for the given pid and returns its name. Returns null when
     * ActivityManager is unavailable, the list is null or empty, or no entry matches.
     */
    @Nullable
    public String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        if (processInfoList == null || processInfoList.isEmpty()) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }


    /**
     * Initializes the face SDK with the license id and file from Config. setFaceConfig then
     * fetches its tracker from the same FaceSDKManager, so it runs after init.
     */
    public void initFaceSdk() {
        FaceSDKManager.getInstance().init(this, Config.licenseID, Config.licenseFileName);
        setFaceConfig();
    }

    /**
     * Not called from onCreate. It reads getUserData() without a null check, so it needs a stored
     * user, whose last login school becomes the face group id. The access token request completes
     * through the listener, and both outcomes are only logged.
     */
    public void initFaceApi() {
        // 初始化接口信息
        APIService.getInstance().init(this);
        APIService.getInstance().setGroupId(LoginHelper.getUserData().getLastLoginSchool());
        APIService.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                LogUtils.logTest("AccessToken obtained");
            }

            @Override
            public void onError(FaceError error) {
                LogUtils.logTest("AccessTokenError:" + error);
                error.printStackTrace();
            }
        }, this, Config.apiKey, Config.secretKey);
    }

    private void setFaceConfig() {
        FaceTracker tracker = FaceSDKManager.getInstance().getFaceTracker(this);
        // 模糊度
        tracker.set_blur_thr(0.5f);
        // 光照
        tracker.set_illum_thr(40f);
        // 裁剪人脸大小
        tracker.set_cropFaceSize(400);
        // 人脸yaw,pitch,row 角度
        tracker.set_eulur_angle_thr(10, 10, 10);
        // 最小检测人脸
        tracker.set_min_face_size(200);
        // 人脸置信度
        tracker.set_notFace_thr(0.6f);
        // 人脸遮挡范围
        tracker.set_occlu_thr(0.5f);
        // 是否进行质量检测
        tracker.set_isCheckQuality(true);
        // 是否进行活体检测
        tracker.set_isVerifyLive(false);
    }

    /**
     * Binds the push alias to the current user's id, passing 0 as the sequence number. Returns
     * without calling when no user is stored or the id is empty.
     */
    public void notifyPushAlias() {
        if (LoginHelper.getUserData() == null || TextUtils.isEmpty(LoginHelper.getUserData().get_id())) {
            return;
        }
        JPushInterface.setAlias(BaseApplication.getInstance(), 0, LoginHelper.getUserData().get_id());
    }

}
