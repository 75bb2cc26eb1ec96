/*
 * Drives the sign-in and session flows through real screens against the backend fixture inherited
 * from AppHarness. Each test opens a screen by route, types and clicks, then checks three things:
 * the next started intent, the user and token LoginHelper holds, and the records the backend
 * stored. awaitStarted, storedUser, confirm and assertSignedOut are the shared checks.
 * assertSignedOut expects the login screen to be the next started intent, so it has to come right
 * after the action that ends the session. An @After step closes any update dialog a test leaves,
 * so the next test starts without one.
 */
package com.wellalio.education.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.api.TeacherApi;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.bean.LoginBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.ui.MainActivity;
import com.wellalio.education.ui.StartActivity;
import com.wellalio.education.ui.account.LoginActivity;
import com.wellalio.education.ui.account.NoticeList;
import com.wellalio.education.ui.account.PhoneBinding;
import com.wellalio.education.ui.account.RegisterActivity;
import com.wellalio.education.ui.account.SelectSchool;
import com.wellalio.education.uitls.UpdateUtil;
import com.wellalio.education.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/** S2 to S8: sign-in, sign-out, analytics, update check, push, session refresh and expiry. */
public class SessionTest extends AppHarness {

    /**
     * PHONE signs in as the admin or as a plain user depending on the test; TEACHER is the account
     * a teacher record is created for in loginRoutesByAccountState.
     */
    private static final String PHONE = "13800000001", TEACHER = "13900000002";

    @After
    public void closeUpdateDialog() {
        // Runs after each test, whether it passed or failed, so the dialog opened by forcedUpdate
        // is not left showing for the tests that follow.
        UpdateUtil.destory();
    }

    /** S2: phone, captcha, SMS code, teacher/login; a new account goes on to fill in its profile. */
    @Test
    public void phoneLogin() {
        LoginActivity login = route("/App/Account/LoginActivity");
        type(login, R.id.login_et_phone, PHONE);
        click(login, R.id.login_btn_code);
        // The code button must bring up the captcha web view before any SMS code exists on the
        // backend.
        WebView captcha = view(login, R.id.webview);
        assertEquals(View.VISIBLE, captcha.getVisibility());
        // the captcha page passes and hands its token to the app
        ((LoginActivity.vaptchaInterface) shadowOf(captcha).getJavascriptInterface("vaptchaInterface"))
                .signal("{\"signal\":\"pass\",\"data\":\"vtoken\"}");
        // After the pass signal the web view is hidden again, and only then does the test wait for
        // the backend to record a code for the phone.
        assertEquals(View.GONE, captcha.getVisibility());
        waitFor("the SMS code", () -> backend.lastCode(PHONE) != null);
        // Waits for a '(' in the button's label, which the test takes as the sign that the resend
        // countdown is running.
        waitFor("the countdown", () -> text(login, R.id.login_btn_code).contains("("));

        // Reads the code the backend fixture recorded for this phone, so the test does not depend
        // on an SMS being delivered.
        type(login, R.id.login_et_code, backend.lastCode(PHONE));
        click(login, R.id.login_btn);
        Intent next = awaitStarted();
        // A new account has no profile yet, so login leads to registration with formLogin set, and
        // the login screen finishes.
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("formLogin", false));
        assertTrue(login.isFinishing());
        // The user LoginHelper keeps must be the same record the backend created for this phone,
        // matched by _id.
        assertEquals(storedUser("phone", PHONE).get("_id").getAsString(), LoginHelper.getUserData().get_id());
        assertEquals(PHONE, LoginHelper.getUserData().getPhone());
        assertFalse(LoginHelper.getToken().isEmpty());
    }

    /** S3: WeChat answers WXEntryActivity; its MessageEvent makes LoginActivity call wechat/login. */
    @Test
    public void wechatLogin() {
        LoginActivity login = route("/App/Account/LoginActivity");
        // The auth answer WeChat would send: ERR_OK plus an auth code; the asserts below show the
        // backend turning code wxcode1 into openId wx_wxcode1.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode1";
        // wechatAnswers starts WXEntryActivity through the SDK channel; the entry screen finishes
        // once it has passed the answer on.
        WXEntryActivity entry = (WXEntryActivity) open(wechatAnswers(resp));
        assertTrue(entry.isFinishing());

        // a WeChat account has no phone yet: it goes on to phone binding
        Intent next = awaitStarted();
        assertEquals(PhoneBinding.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        LoginBean user = LoginHelper.getUserData();
        assertEquals("wx_wxcode1", user.getOpenId());
        assertEquals(user.get_id(), storedUser("openId", "wx_wxcode1").get("_id").getAsString());
        assertFalse(LoginHelper.getToken().isEmpty());
    }

    /** What S2 and S3 rest on: LoginHelper.login() routes by the account's state. */
    @Test
    public void loginRoutesByAccountState() {
        // a profile without a school: choose or create one
        signIn(TEACHER);
        // Gives the teacher's account a name and a value of "2" but no school, then reloads the
        // login data so LoginHelper sees that profile before login() picks the route.
        call(l -> UserApi.updateUserData("王老师", "2", "", "", l));
        LoginHelper.updateUserData(call(UserApi::updateLoginData));
        assertTrue(LoginHelper.login());
        Intent select = awaitStarted();
        assertEquals(SelectSchool.class.getName(), select.getComponent().getClassName());
        assertTrue(select.getBooleanExtra("formLogin", false));

        // the school's master: the dashboard
        signInAdmin(PHONE);
        // The same call now routes to MainActivity, because the signed-in user is the school's
        // admin.
        assertTrue(LoginHelper.login());
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());

        // a teacher the master added: the Flutter teacher home, from the screen on top
        Map<String, String> teacher = new HashMap<>();
        teacher.put("phone", TEACHER);
        teacher.put("name", "王老师");
        // The admin creates the teacher record first, so signing in with the teacher's phone then
        // yields role "teacher".
        call(l -> TeacherApi.create(teacher, l));
        LoginBean user = signIn(TEACHER);
        assertEquals("teacher", user.getRole());
        // login() is called with LoginActivity on top; the Flutter home is started with its page
        // path in EXTRA_URL.
        route("/App/Account/LoginActivity");
        assertTrue(LoginHelper.login());
        Intent home = awaitStarted();
        assertEquals(BoostFlutterActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("teacher/teacher_home_page", home.getStringExtra(BoostFlutterActivity.EXTRA_URL));
    }

    /** S4: log out from Settings, from SelectSchool, and on the Flutter "logout" event. */
    @Test
    public void logOut() {
        signInAdmin(PHONE);
        Activity settings = route("/App/Setting/Home");
        // Each exit button asks for confirmation first; confirm() presses the positive button of
        // the latest dialog and runs the main looper.
        click(settings, R.id.btn_exit);
        confirm();
        assertSignedOut(settings);

        signIn(PHONE);
        Activity select = route("/App/Account/SelectSchool");
        click(select, R.id.btn_exit);
        confirm();
        assertSignedOut(select);

        signIn(PHONE);
        // The Flutter side sends the logout over DZMessageChannel as a map with a "method" key;
        // null is passed below because no native screen has to close.
        FlutterBoostPlugin.singleton().receiveEvent("DZMessageChannel", Collections.singletonMap("method", "logout"));
        assertSignedOut(null);
    }

    /** S5: every screen reports /analyze once a user is signed in. */
    @Test
    public void screenAnalytics() {
        // The login screen is opened before signing in, so only screens opened after sign-in can
        // report: exactly one event is expected, for AboutApp.
        route("/App/Account/LoginActivity");
        LoginBean user = signInAdmin(PHONE);
        route("/App/Setting/AboutApp");
        waitFor("the screen event", () -> !backend.all("event").isEmpty());
        List<JsonObject> events = backend.all("event");
        assertEquals(1, events.size());
        JsonObject event = events.get(0);
        assertEquals("AboutApp", event.get("path").getAsString());
        assertEquals("VIEW", event.get("event_type").getAsString());
        // The event carries the school the user last signed in to and "master" as the admin's
        // role.
        assertEquals(user.getLastLoginSchool(), event.get("school_id").getAsString());
        assertEquals("master", event.get("role").getAsString());
    }

    /** S6: a newer forced version opens a dialog that cannot be left and opens the download page. */
    @Test
    public void forcedUpdate() {
        // A version with forced set to false must not open the update dialog.
        backend.setVersion("1.0.1", false, "", "");
        route("/App/Setting/AboutApp");
        // idleFor advances the looper clock past the delayed check, and settle lets a second of
        // real time pass so an answer from another thread can arrive before the null check.
        idleFor(500);
        settle(1000);
        assertNull(UpdateUtil.dialog);

        backend.setVersion("2.0", true, "请升级到2.0", "https://download.example/app.apk");
        route("/App/Setting/AboutApp");
        idleFor(500);
        waitFor("the update dialog", () -> UpdateUtil.dialog != null && UpdateUtil.dialog.isShowing());
        androidx.appcompat.app.AlertDialog dialog = UpdateUtil.dialog;
        assertFalse(shadowOf(dialog).isCancelable());
        // Pressing the positive button opens the download page, but the dialog stays showing, so
        // the user cannot get past it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        // The started intent is a plain ACTION_VIEW of the download address given to setVersion.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://download.example/app.apk", view.getDataString());
    }

    /** S7: opening a notification leads to the notices, or to the start screen without a session. */
    @Test
    public void pushNotificationOpened() {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast for an opened notification; the category and package aim it at the app's
        // own receiver.
        Intent opened = new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE")
                .addCategory("com.xuebei.system").setPackage(app.getPackageName())
                .putExtra("type", "notification_opened").putExtra("msgId", "1").putExtra("title", "通知");
        // The same intent is sent twice, first signed out and then signed in, so only the session
        // decides which screen opens.
        app.sendBroadcast(opened);
        assertEquals(StartActivity.class.getName(), awaitStarted().getComponent().getClassName());

        signIn(PHONE);
        app.sendBroadcast(opened);
        assertEquals(NoticeList.class.getName(), awaitStarted().getComponent().getClassName());
    }

    /** S8: teacher/refresh stores the user again; a "403" answer ends the session. */
    @Test
    public void refreshAndExpiredLogin() {
        signIn(PHONE);
        // Changes the stored user directly in the backend, so only a real refresh can bring the
        // new name into the app.
        storedUser("phone", PHONE).addProperty("name", "李老师");
        // One-element arrays let the anonymous listeners hand their result out to the waitFor
        // lambdas, which can only capture effectively final variables.
        LoginBean[] refreshed = new LoginBean[1];
        LoginHelper.refreshUserData(new HttpListener<LoginBean>() {
            @Override
            public void HttpSucceed(String data, Headers headers, LoginBean bean) {
                refreshed[0] = bean;
            }

            @Override
            public void HttpFail(String code, String message) {
            }
        });
        waitFor("the refresh", () -> refreshed[0] != null);
        assertEquals("李老师", refreshed[0].getName());
        // refreshUserData also stores the new bean in LoginHelper, not only passes it to the
        // listener.
        assertEquals("李老师", LoginHelper.getUserData().getName());

        // A token the backend does not know: the next request is refused with code "403", and that
        // refusal alone has to clear the session.
        LoginHelper.updateToken("expired-token");
        String[] failed = new String[1];
        UserApi.updateLoginData(new HttpListener() {
            @Override
            public void HttpSucceed(String data, Headers headers, Object bean) {
            }

            @Override
            public void HttpFail(String code, String message) {
                failed[0] = code;
            }
        });
        waitFor("the refusal", () -> failed[0] != null);
        assertEquals("403", failed[0]);
        // The session ends with no screen on top here, so the finishing check is skipped.
        assertSignedOut(null);
    }

    // ---------------------------------------------------------------- fixtures

    /** The intent WeChat starts after an auth request: the answer's bundle through the SDK's channel. */
    private static Intent wechatAnswers(SendAuth.Resp resp) {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // Writes the response fields into the bundle that MMessageActV2 delivers to
        // WXEntryActivity, together with the token key the channel carries.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        // send must report success; the intent it started is then collected by awaitStarted and
        // returned for the caller to open.
        assertTrue(MMessageActV2.send(app, args));
        return awaitStarted();
    }

    /**
     * The intent is stored into the array inside the condition, so the intent that ended the wait
     * is the one returned, with no second call to nextStarted.
     */
    private static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        waitFor("a started screen", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static JsonObject storedUser(String key, String value) {
        // Linear search over the stored users; no match fails the test with the key and value
        // instead of returning null.
        for (JsonObject u : backend.all("user")) if (u.has(key) && value.equals(u.get(key).getAsString())) return u;
        throw new AssertionError("no stored user with " + key + "=" + value);
    }

    /** Lets the looper run for a while of real time (answers come from other threads). */
    private static void settle(long millis) {
        // The deadline is wall-clock time, so advancing the looper's simulated clock does not
        // shorten the wait.
        long end = System.currentTimeMillis() + millis;
        waitFor("time to pass", () -> System.currentTimeMillis() >= end);
    }

    private static void confirm() {
        // A missing dialog fails with "no confirm dialog"; idling the main looper after the click
        // runs the work the click posted.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no confirm dialog", dialog);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** User and token gone, the screen closed, the login screen opened. */
    private static void assertSignedOut(Activity screen) {
        assertNull(LoginHelper.getUserData());
        // A null token and an empty token both count as signed out.
        assertTrue(LoginHelper.getToken() == null || LoginHelper.getToken().isEmpty());
        if (screen != null) assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
