/* Stand-in for FlutterBoost 1.x's Platform (FlutterBoost is not served by any registry here): the
   configuration ConfigBuilder builds, keeping the app's native router. A run opens a url as a Flutter
   page would with openContainer. */
package com.idlefish.flutterboost;

import android.app.Application;
import android.content.Context;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import java.util.Map;

import io.flutter.embedding.android.FlutterView;

public class Platform {

    private final Application application;
    private final INativeRouter router;
    final boolean debug;
    final int whenEngineStart;
    final FlutterView.RenderMode renderMode;
    final FlutterBoost.BoostPluginsRegister pluginsRegister;
    final FlutterBoost.BoostLifecycleListener lifecycleListener;

    Platform(Application application, INativeRouter router, boolean debug, int whenEngineStart,
             FlutterView.RenderMode renderMode, FlutterBoost.BoostPluginsRegister pluginsRegister,
             FlutterBoost.BoostLifecycleListener lifecycleListener) {
        this.application = application;
        this.router = router;
        this.debug = debug;
        this.whenEngineStart = whenEngineStart;
        this.renderMode = renderMode;
        this.pluginsRegister = pluginsRegister;
        this.lifecycleListener = lifecycleListener;
    }

    public Application getApplication() {
        return application;
    }

    /** Opens a page through the app's native router, as a Flutter page's openPage does. */
    public void openContainer(Context context, String url, Map<String, Object> urlParams, int requestCode, Map<String, Object> exts) {
        router.openContainer(context, url, urlParams, requestCode, exts);
    }
}
