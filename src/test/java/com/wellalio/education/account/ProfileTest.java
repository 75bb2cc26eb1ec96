/*
 * Robolectric tests for the signed-in user's own profile, nickname and phone-number screens. Each
 * test signs in with its own phone number, opens a screen by route and drives its widgets. It then
 * checks three things: the text on screen, the user record kept by the fake backend, and, through
 * sent, the events posted to the Flutter bridge. Screens opened for a result are built by hand
 * from the recorded intent, and their result is passed back to the caller.
 */
package com.wellalio.education.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.ui.account.ChangeNickname;
import com.wellalio.education.ui.account.ChangePhone;
import com.wellalio.education.ui.account.MemberUserInfo;
import com.wellalio.education.ui.account.NewPhoneBinding;
import com.wellalio.education.ui.school.SchoolEditText;
import com.wellalio.education.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A7 to A9: own profile, nickname, phone change. */
public class ProfileTest extends AppHarness {

    /**
     * True when any event recorded by the FlutterBoost plugin went out on "DZMessageChannel" with
     * this key in its arguments. A null value accepts any value; otherwise the value must be
     * equal. For example, sent("updateName", "张明") matches an event whose args map updateName to
     * "张明".
     */
    private static boolean sent(String key, String value) {
        for (FlutterBoostPlugin.SentEvent e : FlutterBoostPlugin.singleton().getSentEvents())
            if ("DZMessageChannel".equals(e.name) && e.args.containsKey(key)
                    && (value == null || value.equals(e.args.get(key)))) return true;
        return false;
    }

    @Test
    public void ownProfileEditsAvatarNameSexAndAddress() {
        String uid = signInAdmin("13800138020").get_id();
        // Later waits read sex, name, area, province, city and avatar from this backend record to
        // see what each edit stored.
        JsonObject u = backend.find("user", uid);
        MemberUserInfo a = route("/App/Account/MemberUserInfo");
        // The profile loads after the screen opens, so the test waits for the name before reading
        // any other field.
        waitFor("the profile", () -> "张老师".equals(text(a, R.id.tv_userName2)));
        assertEquals("13800138020", text(a, R.id.tv_userPhone));
        assertEquals("未绑定", text(a, R.id.tv_wechat));

        // Choosing item 1 in the sex chooser is expected to store "female" in the backend and show
        // "女" once the screen reloads.
        click(a, R.id.tv_userSex);
        Ui.chooseItem(1);
        // Before the save there may be no "sex" property, so the null check keeps getAsString from
        // being called on a missing value.
        waitFor("the sex", () -> "female".equals(String.valueOf(u.get("sex") == null ? null : u.get("sex").getAsString())));
        waitFor("the reload", Ui::answered);
        assertEquals("女", text(a, R.id.tv_userSex));

        // the name is edited on SchoolEditText and comes back as its result
        click(a, R.id.btn_userName);
        // The name row starts SchoolEditText for a result with request code 666. Robolectric only
        // records that start, so the test builds the editor itself from the recorded intent.
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(666, edit.requestCode);
        SchoolEditText e = Robolectric.buildActivity(SchoolEditText.class, edit.intent).setup().get();
        assertEquals("张老师", text(e, R.id.et));
        type(e, R.id.et, "张明");
        click(e, R.id.toolbar_common_tv_right);
        assertTrue(e.isFinishing());
        // Hands the editor's result code and intent back to the profile, as the system would when
        // the editor finishes.
        shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        // The label shows the new name with "老师" appended, while the backend stores the bare name
        // checked below.
        assertEquals("张明老师", text(a, R.id.tv_userName));
        waitFor("the name", () -> "张明".equals(u.get("name").getAsString()));
        waitFor("the name event", () -> sent("updateName", "张明"));

        click(a, R.id.btn_address);
        Dialog d = Ui.showing();
        ((WheelView) d.findViewById(R.id.dialog_wheel_province)).setCurrentItem(1);
        d.findViewById(R.id.dialog_btn_ok).performClick();
        assertEquals("广东省广州市天河区", text(a, R.id.tv_address));
        waitFor("the address", () -> u.has("area") && "天河区".equals(u.get("area").getAsString()));
        assertEquals("广东省", u.get("province").getAsString());
        assertEquals("广州市", u.get("city").getAsString());
        // The address must also reach the locally cached user, not only the backend record.
        waitFor("the refreshed user", () -> "天河区".equals(LoginHelper.getUserData().getArea()));

        Ui.pickAndCrop(a, R.id.pic_user);
        waitFor("the avatar", () -> u.has("avatar") && u.get("avatar").getAsString().endsWith("avatar.jpg"));
        // The avatar event carries the same URL the backend stored.
        waitFor("the avatar event", () -> sent("updateAvatar", u.get("avatar").getAsString()));
        // The sex chosen earlier must survive the later name, address and avatar saves.
        assertEquals("female", u.get("sex").getAsString());

        click(a, R.id.btn_userPhone);
        assertEquals(ChangePhone.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void nicknameIsSavedAndRefreshed() {
        signInAdmin("13800138021");
        ChangeNickname a = route("/App/Account/ChangeNickname");
        assertEquals("张老师", text(a, R.id.et));
        // An empty nickname is refused with a toast and the screen stays open. Only the non-empty
        // save below closes it.
        type(a, R.id.et, "");
        click(a, R.id.toolbar_common_tv_right);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
        type(a, R.id.et, "小张");
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the save", a::isFinishing);
        // The backend holds a single user here, so index 0 is the signed-in account.
        assertEquals("小张", backend.all("user").get(0).get("name").getAsString());
        assertEquals("小张", LoginHelper.getUserData().getName());
    }

    @Test
    public void phoneChangeVerifiesTheOldPhoneThenBindsTheNewOne() {
        signInAdmin("13800138022");
        ChangePhone a = route("/App/Account/ChangePhone");
        assertEquals("当前手机号码：13800138022", text(a, R.id.tv_userPhone));
        click(a, R.id.login_btn_code);
        AccountTest.passCaptcha(a);
        // Records the code issued at sign-in so the next wait can tell when a new code has been
        // sent to the same number.
        String loginCode = backend.lastCode("13800138022");
        waitFor("the code to the current phone", () -> !loginCode.equals(backend.lastCode("13800138022")));
        // Types a code that cannot match: if the latest code is "000000" it types "111111",
        // otherwise "000000".
        type(a, R.id.login_et_code, "000000".equals(backend.lastCode("13800138022")) ? "111111" : "000000");
        click(a, R.id.btn_next);
        waitFor("the refusal", Ui::answered);
        assertTrue("a wrong code keeps the screen", !a.isFinishing());
        // The real latest code then passes, and the screen closes on success.
        type(a, R.id.login_et_code, backend.lastCode("13800138022"));
        click(a, R.id.btn_next);
        waitFor("the verification", a::isFinishing);

        // After the old number is verified, the next started screen is the new-number binding.
        NewPhoneBinding b = openNext();
        assertEquals("绑定新手机号", text(b, R.id.tv_title));
        type(b, R.id.login_et_phone, "13900139022");
        click(b, R.id.login_btn_code);
        AccountTest.passCaptcha(b);
        // The new number has had no code yet, so a non-null code means the send succeeded.
        waitFor("the code to the new phone", () -> backend.lastCode("13900139022") != null);
        type(b, R.id.login_et_code, backend.lastCode("13900139022"));
        click(b, R.id.login_btn);
        waitFor("the new phone", b::isFinishing);
        assertEquals("13900139022", backend.all("user").get(0).get("phone").getAsString());
    }

    @Test
    public void theNewPhoneIsKeptForTheAccountPageAndTheNextChange() {
        signInAdmin("13800138023");
        NewPhoneBinding b = route("/App/Account/NewPhoneBinding");
        type(b, R.id.login_et_phone, "13900139023");
        click(b, R.id.login_btn_code);
        AccountTest.passCaptcha(b);
        waitFor("the code to the new phone", () -> backend.lastCode("13900139023") != null);
        // Keeps the code already used so that the later change can wait for a different, fresh
        // code to the same number.
        String used = backend.lastCode("13900139023");
        type(b, R.id.login_et_code, used);
        click(b, R.id.login_btn);
        waitFor("the new phone", b::isFinishing);
        // The account page opened afterwards must show the number just bound.
        assertEquals("13900139023", text(route("/App/Setting/AccountManage"), R.id.tv_userPhone));

        ChangePhone a = route("/App/Account/ChangePhone");
        // ChangePhone reads the new number as the current one and sends its verification code
        // there.
        assertEquals("当前手机号码：13900139023", text(a, R.id.tv_userPhone));
        click(a, R.id.login_btn_code);
        AccountTest.passCaptcha(a);
        waitFor("a code to the new phone", () -> !used.equals(backend.lastCode("13900139023")));
        type(a, R.id.login_et_code, backend.lastCode("13900139023"));
        click(a, R.id.btn_next);
        waitFor("the verification", a::isFinishing);
    }
}
