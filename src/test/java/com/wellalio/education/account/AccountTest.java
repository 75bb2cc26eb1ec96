/*
 * Drives the account screens as real activities against the test backend. Each test signs in
 * through the app's own HTTP calls, opens a screen by its ARouter route, types and clicks, and
 * then checks two things: what the screen shows and the records the backend stored. HTTP answers
 * come back on other threads, so every check that depends on one first waits on the main looper.
 * Tests that insert records build them as JsonObjects in the backend's collections before the
 * screen loads them.
 */
package com.wellalio.education.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.ui.MainActivity;
import com.wellalio.education.ui.account.LoginActivity;
import com.wellalio.education.ui.account.NoticeDetails;
import com.wellalio.education.ui.account.NoticeList;
import com.wellalio.education.ui.account.SchoolJoin;
import com.wellalio.education.ui.account.PhoneBinding;
import com.wellalio.education.ui.account.RegisterActivity;
import com.wellalio.education.ui.account.SchoolCreate;
import com.wellalio.education.ui.account.SelectSchool;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A1 to A6: phone binding, profile completion, choosing, creating and joining a school, notices. */
public class AccountTest extends AppHarness {

    /** A WeChat sign-in (no phone yet), kept as the app keeps it. */
    private static void signInWechat(String code) throws Exception {
        // The login answer's data text is both the stored user and the source of the token;
        // keeping both through LoginHelper makes later requests go out as this account.
        String data = call(l -> UserApi.loginFromWechat(code, l));
        LoginHelper.updateUserData(data);
        LoginHelper.updateToken(new JSONObject(data).getString("token"));
    }

    /** What the captcha page's script sends to the bridge once the user passed it. */
    static void passCaptcha(Activity a) {
        // Asking for a code must first show the captcha web view with its page loaded; only then
        // is the bridge there.
        WebView web = view(a, R.id.webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://v.vaptcha.com/app/android.html"));
        // The bridge is only an Object here, so its signal method is called by reflection, and a
        // failure is wrapped so that the test fails with the cause.
        Object bridge = shadowOf(web).getJavascriptInterface("vaptchaInterface");
        try {
            bridge.getClass().getMethod("signal", String.class).invoke(bridge, "{\"signal\":\"pass\",\"data\":\"captcha-token\"}");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // A pass signal hides the web view again, after which the app goes on to send the SMS.
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void phoneBindingBindsThePhoneAfterTheCaptcha() throws Exception {
        signInWechat("wx1");
        PhoneBinding a = route("/App/Account/PhoneBinding");
        type(a, R.id.login_et_phone, "13800138000");
        click(a, R.id.login_btn_code);
        passCaptcha(a);
        waitFor("the SMS code", () -> backend.lastCode("13800138000") != null);
        type(a, R.id.login_et_code, backend.lastCode("13800138000"));
        // Full alpha marks the submit button as enabled once a valid phone and a six-digit code
        // are typed.
        assertEquals(1f, view(a, R.id.login_btn).getAlpha(), 0);
        click(a, R.id.login_btn);
        waitFor("the binding", a::isFinishing);
        // the account still misses its profile: login() goes on to the profile screen
        assertEquals(RegisterActivity.class.getName(), nextStarted().getComponent().getClassName());
        // One user record: the phone was added to the WeChat account, whose openId is the code
        // with a wx_ prefix, rather than creating a second user.
        assertEquals(1, backend.all("user").size());
        JsonObject u = backend.all("user").get(0);
        assertEquals("13800138000", u.get("phone").getAsString());
        assertEquals("wx_wx1", u.get("openId").getAsString());
        assertEquals("13800138000", LoginHelper.getUserData().getPhone());
    }

    @Test
    public void phoneAndCodeChecksRefuseBadInput() throws Exception {
        signInWechat("wx2");
        PhoneBinding a = route("/App/Account/PhoneBinding");
        TextInputLayout helper = view(a, R.id.login_helper_phone);
        WebView web = view(a, R.id.webview);
        // Covers an empty phone, ten digits, eleven digits with a wrong second digit and a letter.
        // Each one leaves the phone error hint and never shows the captcha.
        for (String bad : new String[]{"", "1380013800", "12800138000", "1380013800a"}) {
            type(a, R.id.login_et_phone, bad);
            click(a, R.id.login_btn_code);
            assertEquals(bad, "手机号（11位数字）", String.valueOf(helper.getHint()));
            assertFalse(bad, web.getVisibility() == View.VISIBLE);
        }
        type(a, R.id.login_et_phone, "13800138000");
        // Five digits show the code error hint and keep the button unclickable; six digits bring
        // back the prompt hint and make it clickable.
        type(a, R.id.login_et_code, "12345");
        assertEquals("验证码（6位数字）", String.valueOf(((TextInputLayout) view(a, R.id.login_helper_code)).getHint()));
        assertFalse(view(a, R.id.login_btn).isClickable());
        type(a, R.id.login_et_code, "123456");
        assertEquals("请输入您的验证码", String.valueOf(((TextInputLayout) view(a, R.id.login_helper_code)).getHint()));
        assertTrue(view(a, R.id.login_btn).isClickable());
        // a cancelled captcha sends nothing
        click(a, R.id.login_btn_code);
        // A valid phone brings back the normal phone hint and opens the captcha.
        assertEquals("请输入您的手机号", String.valueOf(helper.getHint()));
        Object bridge = shadowOf(web).getJavascriptInterface("vaptchaInterface");
        bridge.getClass().getMethod("signal", String.class).invoke(bridge, "{\"signal\":\"cancel\",\"data\":\"\"}");
        assertEquals(View.GONE, web.getVisibility());
        // Gives a sending step time to run, so a null code shows that a cancel sends nothing.
        idleFor(100);
        assertNull(backend.lastCode("13800138000"));
    }

    @Test
    public void registerCompletesTheProfile() throws Exception {
        signIn("13800138001");
        RegisterActivity a = route("/App/Account/RegisterActivity");
        // The avatar must finish uploading before submission, because the stored avatar path is
        // checked below.
        Ui.pickAndCrop(a, R.id.register_pic);
        waitFor("the avatar upload", Ui::answered);
        type(a, R.id.register_et_name, "李老师");
        click(a, R.id.register_tv_sex);
        Ui.chooseItem(1);
        click(a, R.id.register_tv_address);
        Dialog address = ShadowDialog.getLatestDialog();
        assertTrue(address.isShowing());
        // Confirming without moving the wheels keeps the dialog's initial region, which shows
        // joined with dashes.
        address.findViewById(R.id.dialog_btn_ok).performClick();
        assertEquals("北京市-北京市-东城区", text(a, R.id.register_tv_address));
        click(a, R.id.register_btn);
        waitFor("the profile", a::isFinishing);
        assertEquals(SelectSchool.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject u = backend.all("user").get(0);
        assertEquals("李老师", u.get("name").getAsString());
        assertEquals("female", u.get("sex").getAsString());
        assertEquals("北京市-北京市-东城区", u.get("addr").getAsString());
        assertTrue(u.get("avatar").getAsString().endsWith("user_info_icon.jpg"));
        // The stored login data now marks the profile as complete, which is what sends the user on
        // to choosing a school.
        assertEquals("complete", LoginHelper.getUserData().getUserData());
        // the next screen reloads the user: the profile shows the region in its three parts
        assertEquals("北京市 北京市 东城区", u.get("province").getAsString() + " " + u.get("city").getAsString() + " " + u.get("area").getAsString());
        route("/App/Account/SelectSchool");
        // Opening SelectSchool reloads the user, and only then does LoginHelper hold the split
        // region that the profile screen joins without separators.
        waitFor("the refreshed user", () -> "东城区".equals(LoginHelper.getUserData().getArea()));
        Activity profile = route("/App/Account/MemberUserInfo");
        waitFor("the region", () -> "北京市北京市东城区".equals(text(profile, R.id.tv_address)));
    }

    @Test
    public void selectSchoolWithoutSchoolOpensCreation() {
        signIn("13800138002");
        SelectSchool a = route("/App/Account/SelectSchool");
        // A new account owns no school, so the empty view replaces the list.
        waitFor("the owned schools", () -> view(a, R.id.select_school_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(a, R.id.recyclerView).getVisibility());
        click(a, R.id.select_school_btn_create);
        assertEquals(SchoolCreate.class.getName(), nextStarted().getComponent().getClassName());
        click(a, R.id.select_school_btn_join);
        // Joining is checked by class name; creating and joining each start their own screen.
        assertEquals("com.wellalio.education.ui.account.SchoolJoin", nextStarted().getComponent().getClassName());
    }

    @Test
    public void selectSchoolGatesOnTheOwnSchoolState() {
        signIn("13800138003");
        String uid = LoginHelper.getUserData().get_id();
        JsonObject school = new JsonObject();
        school.addProperty("name", "星星学校");
        school.addProperty("owner", uid);
        // A school owned by this user in state new counts as under review.
        school.addProperty("state", "new");
        backend.insert("school", school);

        SelectSchool a = route("/App/Account/SelectSchool");
        // The review state shows both in the screen's tip and in the owned school's row.
        waitFor("the review state", () -> "审核中…".equals(text(a, R.id.select_school_tips_create)));
        RecyclerView list = view(a, R.id.recyclerView);
        waitFor("the owned school", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, view(a, R.id.select_school_empty).getVisibility());
        idleFor(100);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("星星学校", ((TextView) row.findViewById(R.id.item_owned_school_text_school_name)).getText().toString());
        assertEquals("审核中…", ((TextView) row.findViewById(R.id.item_owned_school_text_status)).getText().toString());
        click(a, R.id.select_school_btn_create);
        // While the school is under review, the create button shows a dialog and starts nothing.
        Dialog tips = Ui.tips();
        assertNotNull(tips);
        assertNull(nextStarted());
        tips.dismiss();

        // The record is changed to failed and a fresh screen is opened to read it.
        school.addProperty("state", "failed");
        SelectSchool b = route("/App/Account/SelectSchool");
        waitFor("the failed state", () -> "审核失败…".equals(text(b, R.id.select_school_tips_create)));
        click(b, R.id.select_school_btn_create);
        Dialog failed = Ui.tips();
        // The failed dialog's button shows a toast and still starts no screen.
        Ui.tipsButton();
        assertEquals("这里应该拨打电话", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // once available, the screen offers to go on at once, and going on runs login()
        school.addProperty("state", "available");
        // Reloads the stored login data so that the next screen sees the available school.
        LoginHelper.updateUserData(call(UserApi::updateLoginData));
        Activity c = route("/App/Account/SelectSchool");
        // The failed dialog can still be the latest one, so the wait needs a different dialog.
        waitFor("the available tip", () -> Ui.tips() != null && Ui.tips() != failed);
        Ui.tipsButton();
        assertTrue(c.isFinishing());
    }

    @Test
    public void selectSchoolFromLoginGoesOnSignedIn() {
        // signInAdmin leaves an administrator who owns a school; with formLogin set, the tip's
        // button finishes the screen, keeps the user signed in and starts MainActivity.
        signInAdmin("13800138008");
        ARouter.getInstance().build("/App/Account/SelectSchool").withBoolean("formLogin", true).navigation();
        Activity a = openNext();
        waitFor("the available tip", () -> Ui.tips() != null);
        Ui.tipsButton();
        assertTrue(a.isFinishing());
        assertNotNull(LoginHelper.getUserData());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void selectSchoolExitLogsOut() {
        signIn("13800138004");
        SelectSchool a = route("/App/Account/SelectSchool");
        waitFor("the owned schools", () -> view(a, R.id.select_school_empty).getVisibility() == View.VISIBLE);
        click(a, R.id.btn_exit);
        // Confirming the exit clears the stored user.
        Ui.confirm();
        assertNull(LoginHelper.getUserData());
        Intent next;
        // Other screens may have been started before login, so started intents are taken one by
        // one until LoginActivity turns up or none are left.
        do next = nextStarted(); while (next != null && !next.getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertNotNull(next);
    }

    @Test
    public void schoolCreateStoresTheSchoolOnTrial() {
        signIn("13800138005");
        // The profile is filled in through the API first, so this test starts straight at school
        // creation.
        call(l -> UserApi.updateUserData("王老师", "male", "北京市-北京市-东城区", "", l));
        SchoolCreate a = route("/App/Account/SchoolCreate");
        type(a, R.id.school_create_et_name, "育才培训");
        type(a, R.id.school_create_et_company, "育才教育有限公司");
        type(a, R.id.school_create_et_address, "北京市东城区一号");
        type(a, R.id.school_create_et_phone, "1380013800");
        // Submission waits for a logo: the button becomes clickable only after the upload.
        assertFalse("no logo yet", view(a, R.id.school_create_btn).isClickable());
        Ui.pickAndCrop(a, R.id.school_create_pic);
        waitFor("the logo", () -> view(a, R.id.school_create_btn).isClickable());
        // ten digits are refused before anything is sent
        click(a, R.id.school_create_btn);
        assertEquals(a.getString(R.string.phone_num_error), ShadowToast.getTextOfLatestToast());
        // A ten-digit phone is refused with a toast before any school record is written.
        assertEquals(0, backend.all("school").size());

        type(a, R.id.school_create_et_phone, "13800138005");
        click(a, R.id.school_create_btn);
        waitFor("the school", () -> backend.all("school").size() == 1);
        JsonObject s = backend.all("school").get(0);
        assertEquals("育才培训", s.get("name").getAsString());
        assertEquals("育才教育有限公司", s.get("company").getAsString());
        assertEquals("13800138005", s.get("phone").getAsString());
        assertTrue(s.get("logo").getAsString().endsWith("school_icon.jpg"));
        waitFor("the success tip", () -> Ui.tips() != null);
        Ui.tipsButton();
        Intent next = nextStarted();
        assertEquals(SelectSchool.class.getName(), next.getComponent().getClassName());
        // Going on returns to SelectSchool with CLEAR_TOP and finishes the creation screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void schoolJoinPollsUntilAnAdministratorAddsTheTeacher() throws Exception {
        signInAdmin("13900000001");
        // The administrator's token is kept before the teacher's sign-in replaces the stored user,
        // so the scan can be sent as the administrator.
        String adminToken = LoginHelper.getToken();
        signIn("13800138006");
        SchoolJoin a = route("/App/Account/SchoolJoin");
        ImageView pic = view(a, R.id.school_join_pic);
        waitFor("the QR code", () -> pic.getDrawable() != null);
        assertEquals("点击复制手机号：13800138006", text(a, R.id.school_join_tv_phone));
        // The QR bitmap is decoded back to the text the administrator's phone would scan.
        String code = qrText(((BitmapDrawable) pic.getDrawable()).getBitmap());
        // nobody has scanned yet: the screen keeps polling
        int[] ticks = {0};
        // Each check moves the screen's clock 500 ms, so 20 checks cover 10 s of polling without a
        // join dialog.
        waitFor("a few polls", () -> {
            idleFor(500);
            return ++ticks[0] == 20;
        });
        assertNull(Ui.tips());
        // the administrator's phone scans the code
        Response r = new OkHttpClient().newCall(new Request.Builder().url(backend.url() + "school/scanQrCode")
                .header("token", adminToken).post(new FormBody.Builder().add("codeInfo", code).build()).build()).execute();
        assertTrue(r.body().string().contains("\"code\":\"200\""));
        // the next polls answer the school (each poll waits 3 s of the screen's clock)
        waitFor("the joined tip", () -> {
            idleFor(500);
            return Ui.tips() != null;
        });
        // The dialog names the school that signInAdmin created.
        assertEquals("你已成功加入阳光培训学校， 欢迎你的使用！",
                ((TextView) Ui.tips().findViewById(R.id.dialog_tips_tv)).getText().toString());
        Ui.tipsButton();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    static String qrText(Bitmap bitmap) throws Exception {
        // The width of 400 is the size the join screen draws its code at.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        assertEquals(400, w);
        int[] pixels = new int[w * h];
        // Pixels are read row by row with a stride of w into the ARGB array that
        // RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // decode throws when it finds no code, and that makes the test fail.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void noticeListPagesAndMarksRead() {
        String uid = signIn("13800138007").get_id();
        for (int i = 1; i <= 12; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("user", uid);
            // Types alternate between two kinds, so the list shows both.
            n.addProperty("type", i % 2 == 0 ? "pay" : "course");
            n.addProperty("title", "通知" + i);
            n.addProperty("content", "内容" + i);
            n.addProperty("isRead", "unread");
            // Each notice is 1 s newer than the last, so the last one inserted is the newest and
            // heads the list.
            n.addProperty("created", System.currentTimeMillis() + i * 1000L);
            backend.insert("notice", n);
        }
        NoticeList a = route("/App/Account/NoticeList");
        RecyclerView list = view(a, R.id.recyclerView);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // The first page holds at least 10 notices, fewer than the 12 stored, so a second page is
        // needed.
        waitFor("the first page", () -> adapter.getItemCount() >= 10);
        idleFor(100);
        assertEquals("通知12", title(list, 0).getText().toString());
        // scrolling to the end asks for the next page
        list.scrollToPosition(adapter.getItemCount() - 1);
        idleFor(100);
        waitFor("the second page", () -> adapter.getItemCount() >= 12);
        list.scrollToPosition(11);
        idleFor(100);
        // The last row after paging is the oldest notice.
        assertEquals("通知1", title(list, 11).getText().toString());
        // a tap marks the notice read
        list.scrollToPosition(0);
        idleFor(100);
        // An unread title is fully opaque; once read, the same title fades to 0.3.
        assertEquals(1f, title(list, 0).getAlpha(), 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        JsonObject n = backend.all("notice").stream().filter(x -> x.get("title").getAsString().equals("通知12")).findFirst().get();
        waitFor("the notice read", () -> "read".equals(n.get("isRead").getAsString()));
        idleFor(100);
        assertEquals(0.3f, title(list, 0).getAlpha(), 0.001);
        // The details route opens its screen.
        assertTrue(route("/App/Account/NoticeDetails") instanceof NoticeDetails);
    }

    private static TextView title(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // scroll to the row and idle first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.notice_list_item_tv_title);
    }
}
