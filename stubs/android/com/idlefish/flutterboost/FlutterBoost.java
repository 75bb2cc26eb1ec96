/* Stand-in for FlutterBoost 1.x's FlutterBoost (Flutter's engine and pages are a host, not served by
   any registry here): only the members this app calls. init(platform) is one engine start: it makes a
   new FlutterBoostPlugin, runs the plugin registration, onEngineCreated and onPluginsRegistered and the
   actions queued with FlutterBoostPlugin.addActionAfterRegistered, and follows the app's activities so
   that currentActivity() is the top one. */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.idlefish.flutterboost.interfaces.INativeRouter;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterBoost {

    public interface BoostPluginsRegister {
        void registerPlugins(PluginRegistry registry);
    }

    public interface BoostLifecycleListener {
        void onEngineCreated();

        void onPluginsRegistered();

        void onEngineDestroy();
    }

    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private final List<Activity> activities = new ArrayList<>();
    private final Application.ActivityLifecycleCallbacks activityTracker = new ActivityTracker();
    private Platform platform;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /**
     * Starts everything at once, whatever whenEngineStart says: FlutterBoost with
     * ANY_ACTIVITY_CREATED waits until an Activity is created before starting its engine, while
     * this stub fires onEngineCreated, plugin registration and onPluginsRegistered inside init.
     */
    public void init(Platform platform) {
        if (this.platform != null) {
            this.platform.getApplication().unregisterActivityLifecycleCallbacks(activityTracker);
            if (this.platform.lifecycleListener != null) {
                this.platform.lifecycleListener.onEngineDestroy();
            }
        }
        activities.clear();
        this.platform = platform;
        platform.getApplication().registerActivityLifecycleCallbacks(activityTracker);
        if (platform.lifecycleListener != null) {
            platform.lifecycleListener.onEngineCreated();
        }
        FlutterBoostPlugin.register();
        if (platform.pluginsRegister != null) {
            // The registry handed to the app's plugins has no engine behind it, unlike
            // FlutterBoost, which passes a registry of its running Flutter engine.
            platform.pluginsRegister.registerPlugins(new PluginRegistry() {
            });
        }
        if (platform.lifecycleListener != null) {
            platform.lifecycleListener.onPluginsRegistered();
        }
    }

    public Platform platform() {
        return platform;
    }

    /** The top Activity (the last created or resumed one not yet destroyed), or null. */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    private void toTop(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            toTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            toTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    }

    public static class ConfigBuilder {

        public static final int ANY_ACTIVITY_CREATED = 1;

        private final Application application;
        private final INativeRouter router;
        private boolean debug;
        private int whenEngineStart = ANY_ACTIVITY_CREATED;
        private FlutterView.RenderMode renderMode = FlutterView.RenderMode.texture;
        private BoostPluginsRegister pluginsRegister;
        private BoostLifecycleListener lifecycleListener;

        public ConfigBuilder(Application application, INativeRouter router) {
            this.application = application;
            this.router = router;
        }

        public ConfigBuilder isDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ConfigBuilder whenEngineStart(int whenEngineStart) {
            this.whenEngineStart = whenEngineStart;
            return this;
        }

        public ConfigBuilder renderMode(FlutterView.RenderMode renderMode) {
            this.renderMode = renderMode;
            return this;
        }

        public ConfigBuilder pluginsRegister(BoostPluginsRegister pluginsRegister) {
            this.pluginsRegister = pluginsRegister;
            return this;
        }

        public ConfigBuilder lifecycleListener(BoostLifecycleListener lifecycleListener) {
            this.lifecycleListener = lifecycleListener;
            return this;
        }

        public Platform build() {
            return new Platform(application, router, debug, whenEngineStart, renderMode, pluginsRegister, lifecycleListener);
        }
    }
}
