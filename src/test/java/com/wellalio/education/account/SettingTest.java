/*
 * Robolectric tests for the settings hub and the about, account management and feedback pages. The
 * tests check which screen each control starts, what the Flutter container receives, and what is
 * stored or cleared. Started intents are read in order through nextStarted, and the next helper
 * reduces each one to its class name. One test drives the activity lifecycle by hand, because the
 * push switch takes effect only when the settings screen goes away.
 */
package com.wellalio.education.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.ui.account.ChangeNickname;
import com.wellalio.education.ui.account.ChangePhone;
import com.wellalio.education.ui.account.LoginActivity;
import com.wellalio.education.ui.account.MemberUserInfo;
import com.wellalio.education.ui.school.SchoolDetails;
import com.wellalio.education.ui.setting.AboutApp;
import com.wellalio.education.ui.setting.AccountManage;
import com.wellalio.education.ui.setting.FeedbackActivity;
import com.wellalio.education.ui.setting.SettingActivity;
import com.wellalio.education.ui.teacher.TeacherSchoolActivity;
import com.wellalio.education.uitls.ShSwitchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** A12 to A15: the settings hub, about, account management, feedback. */
public class SettingTest extends AppHarness {

    /**
     * Class name of the next started activity, or null when none is queued, so callers can assert
     * that nothing started.
     */
    private static String next() {
        Intent i = nextStarted();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void settingsOpenTheirEntries() {
        signInAdmin("13800138030");
        SettingActivity a = route("/App/Setting/Home");
        // Parallel arrays: the button at index i is expected to open the screen at the same index.
        int[] buttons = {R.id.btn_about, R.id.btn_feedback, R.id.btn_user_info, R.id.btn_school_manage, R.id.btn_account_manage};
        Class<?>[] screens = {AboutApp.class, FeedbackActivity.class, MemberUserInfo.class, SchoolDetails.class, AccountManage.class};
        for (int i = 0; i < buttons.length; i++) {
            click(a, buttons[i]);
            assertEquals(screens[i].getName(), next());
        }
        click(a, R.id.btn_subscription_manager);
        Intent flutter = nextStarted();
        assertEquals(BoostFlutterActivity.class.getName(), flutter.getComponent().getClassName());
        assertEquals("manager/subscription/subscriptionManager", flutter.getStringExtra("url"));
        // The subscription page opens in the Flutter container. Its params map carries the current
        // login token.
        assertEquals(LoginHelper.getToken(), ((Map<?, ?>) flutter.getSerializableExtra("params")).get("token"));

        click(a, R.id.btn_exit);
        Ui.confirm();
        // Leaving through the exit dialog clears the cached user and the token.
        assertNull(LoginHelper.getUserData());
        assertTrue(android.text.TextUtils.isEmpty(LoginHelper.getToken()));
        String s;
        // Skips other started intents until LoginActivity. If the queue runs out first, s is null
        // and the assertion below fails.
        do s = next(); while (s != null && !s.equals(LoginActivity.class.getName()));
        assertEquals(LoginActivity.class.getName(), s);
    }

    @Test
    public void pushSwitchAppliesOnLeavingAndTeachersSeeTheirSchools() {
        signInAdmin("13800138031");
        JsonObject u = backend.all("user").get(0);
        // Makes the user a teacher who holds both roles, then reloads the login data so the
        // settings screen sees it.
        u.addProperty("role", "teacher");
        backend.all("member").get(0).add("roles", new com.google.gson.Gson().toJsonTree(Arrays.asList("master", "teacher")));
        LoginHelper.updateUserData(call(com.wellalio.education.api.UserApi::updateLoginData));
        // The "fromTeacher" extra opens the teacher variant: no subscription entry, and "我的机构"
        // leading to TeacherSchoolActivity.
        Intent intent = new Intent(BaseApplication.getInstance(), SettingActivity.class).putExtra("fromTeacher", true);
        // The controller is kept so the test can pause, stop and destroy the activity itself.
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, intent).setup();
        SettingActivity a = c.get();
        ShSwitchView push = view(a, R.id.setting_switch_push);
        assertTrue(push.isOn());
        assertEquals(View.GONE, view(a, R.id.btn_subscription_manager).getVisibility());
        assertEquals("我的机构", text(a, R.id.btn_school_manage));
        click(a, R.id.btn_school_manage);
        assertEquals(TeacherSchoolActivity.class.getName(), next());

        push.performClick();
        assertFalse(push.isOn());
        // Turning the switch off does not stop push at once. Only after the activity is destroyed
        // does JPush report push stopped.
        assertFalse("applied only on leaving", JPushInterface.isPushStopped(a));
        c.pause().stop().destroy();
        assertTrue(JPushInterface.isPushStopped(a));

        // A new settings screen reads the stored state and shows the switch off.
        SettingActivity b = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((ShSwitchView) view(b, R.id.setting_switch_push)).isOn());
    }

    @Test
    public void aboutShowsVersionAndAgreements() {
        signInAdmin("13800138032");
        AboutApp a = route("/App/Setting/AboutApp");
        assertEquals("v 1.0.0", text(a, R.id.tv_versions));
        click(a, R.id.text_agreement);
        Intent i = nextStarted();
        assertEquals("agreement_and_privacy", i.getStringExtra("url"));
        // The agreement link passes type "1" to the shared agreement page, and the privacy link
        // passes "2".
        assertEquals("1", ((Map<?, ?>) i.getSerializableExtra("params")).get("type"));
        click(a, R.id.text_privacy);
        assertEquals("2", ((Map<?, ?>) nextStarted().getSerializableExtra("params")).get("type"));
    }

    @Test
    public void accountManageShowsTheAccountAndItsEditors() {
        signInAdmin("13800138033");
        AccountManage a = route("/App/Setting/AccountManage");
        assertEquals("张老师", text(a, R.id.tv_userName));
        assertEquals("13800138033", text(a, R.id.tv_userPhone));
        click(a, R.id.btn_userName);
        assertEquals(ChangeNickname.class.getName(), next());
        click(a, R.id.btn_userPhone);
        assertEquals(ChangePhone.class.getName(), next());
        click(a, R.id.btn_wechat);
        // The WeChat row starts no screen.
        assertNull(next());
    }

    @Test
    public void feedbackUploadsPicturesThenSendsTheText() {
        signInAdmin("13800138034");
        FeedbackActivity a = route("/App/Setting/FeedbackActivity");
        View send = view(a, R.id.toolbar_common_tv_right);
        // The send button stays disabled until some text is typed.
        assertFalse(send.isEnabled());
        type(a, R.id.et, "希望增加导出功能");
        assertTrue(send.isEnabled());
        RecyclerView grid = view(a, R.id.recyclerView);
        idleFor(100);
        // At first the grid holds only the add tile. Picking two pictures brings it to three: the
        // two pictures plus the tile.
        assertEquals(1, grid.getAdapter().getItemCount());
        // the "添加" tile opens the picker; it answers two pictures
        Ui.pickFrom(a, grid.findViewHolderForAdapterPosition(0).itemView, Ui.png(a, "one"), Ui.png(a, "two"));
        idleFor(100);
        assertEquals(3, grid.getAdapter().getItemCount());
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the feedback", a::isFinishing);
        assertEquals("提交反馈成功", ShadowToast.getTextOfLatestToast());
        JsonObject f = backend.all("suggestion").get(0);
        assertEquals("希望增加导出功能", f.get("content").getAsString());
        // Both pictures are uploaded before the text is sent, so the stored suggestion lists two
        // image URLs.
        assertEquals(2, f.getAsJsonArray("images").size());
        assertTrue(f.getAsJsonArray("images").get(1).getAsString().endsWith("feedback_images.jpg"));
    }
}
