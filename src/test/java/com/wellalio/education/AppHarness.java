package com.wellalio.education;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obnotia.support.engine.retrofit.RetrofitHelper;
import com.wellalio.education.api.SchoolApi;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.LoginBean;
import com.wellalio.education.config.Constants;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.okhttp.OkHttpUtils;
import com.wellalio.education.server.Backend;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every test of the app shares: the backend stand-in on a loopback port with the app pointed
 * at it (the system property app.server.url), and the ways a test opens and works screens.
 * Every Robolectric test extends it: the app reads the property once per sandbox, when its first
 * Application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) backend = Backend.start();
        // each Robolectric sandbox has its own stand-in; the app reads the property as it starts
        System.setProperty("app.server.url", backend.url());
    }

    @Before
    public void clearBackend() {
        backend.reset();
        // BaseApplication keeps the first Application it sees; each test has its own
        BaseApplication.instance = (BaseApplication) RuntimeEnvironment.getApplication();
        // Bugly's crash handler ends the process on any uncaught exception: a test JVM prints it
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @After
    public void resetRouter() {
        // ARouter keeps the first Application it sees; each test has its own
        ARouter.getInstance().destroy();
        // a request still running must not answer into the next test (a "403" there logs out)
        OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
        ((OkHttpClient) RetrofitHelper.getInstance().getRetrofit(RuntimeEnvironment.getApplication(), Constants.URL_HOST)
                .callFactory()).dispatcher().cancelAll();
    }

    private final List<Activity> screens = new ArrayList<>();

    @Before
    public void watchScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                screens.add(a);
            }

            public void onActivityDestroyed(Activity a) {
                screens.remove(a);
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }
        });
    }

    /** Closes this test's screens, so their answers and events cannot reach the next test. */
    @After
    public void closeScreens() {
        for (Activity a : new ArrayList<>(screens)) {
            try {
                ActivityController.of(a).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that had already gone part of the way
            }
        }
    }

    /** Runs the main looper until cond holds: HTTP answers come back from other threads. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20_000; // a loaded CI machine is slow
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app has no request running and their answers have arrived. */
    protected static void settle() {
        OkHttpClient api = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpClient retrofit = (OkHttpClient) RetrofitHelper.getInstance()
                .getRetrofit(RuntimeEnvironment.getApplication(), Constants.URL_HOST).callFactory();
        waitFor("the app's requests", () -> api.dispatcher().runningCallsCount() + retrofit.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run, e.g. past a timer. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the next screen the app started (waiting for it), as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openNext() {
        Intent[] next = new Intent[1];
        waitFor("a started screen", () -> (next[0] = nextStarted()) != null);
        return (T) open(next[0]);
    }

    protected static Activity open(Intent intent) {
        try {
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a screen through its ARouter route, as the app does. */
    protected static <T extends Activity> T route(String path) {
        ARouter.getInstance().build(path).navigation();
        return openNext();
    }

    protected static <T extends View> T view(Activity a, int id) {
        T v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected static void type(Activity a, int id, String text) {
        TextView v = view(a, id);
        v.setText(text);
    }

    protected static void click(Activity a, int id) {
        assertTrue(view(a, id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** Clicks a view in the newest window (a popup or dialog) that holds it. */
    protected static void clickInWindow(int id) {
        List<View> roots = ReflectionHelpers.callInstanceMethod(
                ReflectionHelpers.callStaticMethod(WindowManagerGlobal.class, "getInstance"), "getWindowViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null) {
                assertTrue(v.performClick());
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no window shows " + id);
    }

    /** Whether a TextView under v shows exactly this text. */
    protected static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Sends a request through the app's HTTP layer and waits: the answer's data text, or fails. */
    protected static String call(Consumer<HttpListener<Object>> request) {
        String[] result = new String[2];
        request.accept(new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String data, Headers headers, Object bean) {
                result[0] = data;
            }

            @Override
            public void HttpFail(String code, String message) {
                result[1] = code + " " + message;
            }
        });
        waitFor("an answer", () -> result[0] != null || result[1] != null);
        if (result[1] != null) throw new AssertionError("request failed: " + result[1]);
        return result[0];
    }

    /** Signs in with the phone's SMS code, as LoginActivity does, and keeps the user and token. */
    protected static LoginBean signIn(String phone) {
        call(l -> UserApi.sendSms(phone, "login", l));
        String data = call(l -> UserApi.login(phone, backend.lastCode(phone), l));
        LoginHelper.updateUserData(data);
        try {
            LoginHelper.updateToken(new JSONObject(data).getString("token"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return LoginHelper.getUserData();
    }

    /** A signed-in administrator of a new school: phone login, profile, school creation. */
    protected static LoginBean signInAdmin(String phone) {
        signIn(phone);
        call(l -> UserApi.updateUserData("张老师", "1", "", "", l));
        call(l -> SchoolApi.create("阳光培训学校", "", "", "", "", false, l));
        LoginHelper.updateUserData(call(UserApi::updateLoginData));
        return LoginHelper.getUserData();
    }
}
