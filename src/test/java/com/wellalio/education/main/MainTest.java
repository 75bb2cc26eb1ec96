/*
 * Robolectric tests of the administrator's dashboard, the global search and its more screen, the
 * QR scanner and the report route, each run after signing in as an administrator. Data is built
 * either through the app's own API classes via call, whose responses id() reads the _id from, or
 * by inserting JSON straight into the backend; screens open by ARouter path. Screens load
 * asynchronously, so assertions wait with waitFor on helpers that answer null, false or a low
 * count until the views are ready. Started screens are read from a queue of intents that
 * nextStarted and started() consume, so every check drains what it reads.
 */
package com.wellalio.education.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.api.ClassesApi;
import com.wellalio.education.api.StudentApi;
import com.wellalio.education.bean.MainSearchBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.ui.MainActivity;
import com.wellalio.education.ui.MainSearchMore;
import com.wellalio.education.ui.ReportActivity;
import com.wellalio.education.ui.ScanQRCode;
import com.wellalio.education.view.EChartsDashboardView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** M1 to M3, M6: the administrator's dashboard, the global search, the QR scan, the report screen. */
public class MainTest extends AppHarness {

    @Before
    public void admin() {
        // Every test starts as this administrator; tests that need another user sign in on top of
        // this session.
        signInAdmin("13800000001");
    }

    @Test
    public void m1DashboardShowsTilesBadgesChartAndTrial() {
        // The expected numbers below trace back to this data: two students in all, one formal and
        // invited into the one class, one temp student in no class, one lesson of that class
        // tomorrow, and one unread notice for the signed-in user.
        String cls = klass(classType("美术"), "美术一班");
        invite(cls, student("小明", "formal"));
        student("小红", "temp");
        lesson(cls, System.currentTimeMillis() + 86_400_000L);
        JsonObject notice = new JsonObject();
        notice.addProperty("user", LoginHelper.getUserData().get_id());
        notice.addProperty("title", "通知");
        notice.addProperty("isRead", "unread");
        backend.insert("notice", notice);

        Activity a = route("/App/Common/MainActivity");
        assertTrue(a instanceof MainActivity);
        RecyclerView tiles = view(a, R.id.recyclerView);
        // Badges live on tiles 2 and 3. badge() answers null while a tile is not laid out or its
        // badge is hidden, so the wait repeats until both show "1".
        waitFor("four tiles with badges", () -> rows(tiles) == 4 && "1".equals(badge(tiles, 2)) && "1".equals(badge(tiles, 3)));
        assertEquals("学生管理", textIn(tiles.getChildAt(0), R.id.main_function_item_tv_title));
        assertEquals("2人", textIn(tiles.getChildAt(0), R.id.main_function_item_tv_content));
        assertEquals("1人", textIn(tiles.getChildAt(1), R.id.main_function_item_tv_content));
        assertEquals("1个班", textIn(tiles.getChildAt(2), R.id.main_function_item_tv_content));
        assertEquals("已排1/1班", textIn(tiles.getChildAt(3), R.id.main_function_item_tv_content));
        assertEquals(View.GONE, tiles.getChildAt(0).findViewById(R.id.tv_notice).getVisibility());
        assertEquals("张老师", text(a, R.id.main_tv_userName));
        assertEquals("校长工作台", text(a, R.id.main_btn_change));
        assertTrue(text(a, R.id.main_tv_content).endsWith("阳光培训学校"));
        // Both views are awaited rather than read at once, since they appear only after the
        // screen's loads answer.
        waitFor("the trial label and the expiry banner", () -> view(a, R.id.main_text_test).getVisibility() == View.VISIBLE
                && view(a, R.id.main_linear_notice).getVisibility() == View.VISIBLE);
        assertEquals("有 1 家学校即将到期", text(a, R.id.main_text_notice));
        waitFor("the unread notice", () -> view(a, R.id.tv_notice).getVisibility() == View.VISIBLE);
        assertEquals("1", text(a, R.id.tv_notice));

        // the chart: seven days of new formal students, today's one last
        EChartsDashboardView chart = view(a, R.id.main_dashboard_eChart);
        // The chart adds one WebView child, which loads the bundled asset page.
        waitFor("the chart page", () -> chart.getChildCount() == 1);
        WebView web = (WebView) chart.getChildAt(0);
        assertEquals("file:///android_asset/js/echart.html", shadowOf(web).getLastLoadedUrl());
        // markOptions is fed the chart's private list_view field, read by reflection, and
        // whitespace is stripped so the match does not depend on how the options are formatted.
        String options = chart.markOptions(ReflectionHelpers.getField(chart, "list_view"), false);
        assertTrue(options, options.replaceAll("\\s", "").contains("\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"1\"]"));
        // The temp button switches the series; the last day still reads 1 because 小红 is a temp
        // student created today, and the label format becomes {c}人.
        click(a, R.id.main_dashboard_btn_newTemp);
        waitFor("the trial students' line", () -> {
            String o = chart.markOptions(ReflectionHelpers.getField(chart, "list_view"), false).replaceAll("\\s", "");
            return o.contains("\"data\":[\"0\",\"0\",\"0\",\"0\",\"0\",\"0\",\"1\"]") && o.contains("{c}人");
        });

        // tiles and menu open their screens
        assertTrue(tiles.getChildAt(0).performClick());
        // started() drains started intents until it finds the named screen, so each wait also
        // consumes whatever came before.
        waitFor("the student list", () -> started("StudentManage"));
        // The menu opens a popup window, so its buttons are clicked through clickInWindow; the
        // scan entry first shows a dialog whose QR button starts ScanQRCode with source MAIN.
        click(a, R.id.main_btn_menu);
        clickInWindow(R.id.main_menu_btn_search);
        waitFor("the search", () -> started("MainSearch"));
        click(a, R.id.main_btn_menu);
        clickInWindow(R.id.main_menu_btn_setting);
        waitFor("the settings", () -> started("SettingActivity"));
        click(a, R.id.main_btn_menu);
        clickInWindow(R.id.main_menu_btn_scan);
        clickInDialog(R.id.camera_btn_qr);
        Intent scan = nextStarted();
        assertEquals(ScanQRCode.class.getName(), scan.getComponent().getClassName());
        assertEquals(ScanQRCode.SCAN_SOURCE.MAIN, scan.getSerializableExtra("source"));
    }

    @Test
    public void m1SevenDayDialogExpiredAndClosedScreens() {
        JsonObject school = backend.all("school").get(0);
        // Three days ahead falls inside the seven-day warning, so the screen shows a renewal
        // dialog whose confirm opens the Flutter subscription page.
        school.addProperty("expireTime", System.currentTimeMillis() + 3 * 86_400_000L);
        Activity a = route("/App/Common/MainActivity");
        waitFor("the seven-day dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1家学校即将到期，到期后无法使用", dialogText(R.id.two_button_dialog_content));
        assertEquals("去续订", dialogText(R.id.two_btn_dialog_confirm));
        clickInDialog(R.id.two_btn_dialog_confirm);
        waitFor("the subscription page", () -> started("BoostFlutterActivity"));
        // Each state of the school is checked on a fresh MainActivity, so the previous one is
        // finished first.
        a.finish();

        // An expiry one second in the past replaces the content with the expired screen and its
        // renewal button.
        school.addProperty("expireTime", System.currentTimeMillis() - 1000);
        Activity expired = route("/App/Common/MainActivity");
        waitFor("the expired screen", () -> view(expired, R.id.main_linear_outer).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(expired, R.id.main_linear_content).getVisibility());
        assertEquals("系统使用有效期限已结束 如需继续使用，请立即续期～", text(expired, R.id.main_linear_text_notice_info));
        assertEquals("续订", text(expired, R.id.main_linear_btn));
        click(expired, R.id.main_linear_btn);
        assertEquals("请联系官方客服进行续订哦！ 联系电话：12345678900", dialogText(R.id.two_button_dialog_content));
        expired.finish();

        // With no expiry, a closed state gives the closed screen; its button opens a window whose
        // copy button toasts success.
        school.remove("expireTime");
        school.addProperty("state", "closed");
        Activity closed = route("/App/Common/MainActivity");
        waitFor("the closed screen", () -> view(closed, R.id.main_linear_outer).getVisibility() == View.VISIBLE);
        assertEquals("当前学校已关闭使用权限，请联系 官方客服处理", text(closed, R.id.main_linear_text_notice_info));
        click(closed, R.id.main_linear_btn);
        clickInWindow(R.id.text_copy);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m1RolesAdminLabelAndTeacherLeaves() {
        // a second user joins the school as an administrator
        String school = LoginHelper.getUserData().getLastLoginSchool();
        // Signing in as the second user replaces LoginHelper's session. The member row makes that
        // user an admin of the first user's school, and updateLoginData reloads the user data so
        // the new role is seen.
        signIn("13800000002");
        String uid = LoginHelper.getUserData().get_id();
        backend.insert("member", member(school, uid, "admin"));
        LoginHelper.updateUserData(call(com.wellalio.education.api.UserApi::updateLoginData));
        Activity a = route("/App/Common/MainActivity");
        RecyclerView tiles = view(a, R.id.recyclerView);
        waitFor("the admin's tiles", () -> rows(tiles) == 4);
        assertEquals("管理员工作台", text(a, R.id.main_btn_change));
        a.finish();

        // as a plain teacher the dashboard is empty and the screen hands over to the teacher home
        JsonObject m = first("member", "teacher", uid);
        // first() finds the member row by its teacher field. Setting both its roles and the user's
        // role to teacher leaves MainActivity with no tiles and makes it finish.
        m.add("roles", roles("teacher"));
        backend.find("user", uid).addProperty("role", "teacher");
        Activity t = route("/App/Common/MainActivity");
        waitFor("the teacher home", () -> t.isFinishing());
        assertEquals(0, rows(view(t, R.id.recyclerView)));
    }

    @Test
    public void m2SearchShowsSectionsMoreAndHistory() {
        // Four students and one class share the character 王, so the search answers both sections,
        // and four is more than the student section shows.
        for (String n : new String[]{"王小一", "王小二", "王小三", "王小四"}) student(n, "formal");
        klass(classType("美术"), "王老师的班");
        Activity a = route("/App/Common/MainSearch");
        type(a, R.id.et, "王");
        // idleFor gives the query typed above time to run before the list is read.
        idleFor(500);
        RecyclerView rv = view(a, R.id.recyclerView);
        waitFor("students and classes", () -> data(rv).size() == 2 && rows(rv) > 0);
        View students = rv.getChildAt(0);
        assertEquals("学生", textIn(students, R.id.main_search_item_tv));
        // The section lists three of the four students and shows its more button.
        assertEquals(3, rows(students.findViewById(R.id.main_search_student_item_recyclerView)));
        assertEquals(View.VISIBLE, students.findViewById(R.id.main_search_item_btn).getVisibility());
        assertEquals("王老师的班", ((MainSearchBean) data(rv).get(1)).getClasses().get(0).getName());

        view(a, R.id.et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(students.findViewById(R.id.main_search_item_btn).performClick());
        Activity more = openNext();
        assertTrue(more instanceof MainSearchMore);
        assertEquals("student", more.getIntent().getStringExtra("type"));
        idleFor(500);
        RecyclerView all = view(more, R.id.recyclerView);
        // The more screen lists all four in one section whose top bar is hidden.
        waitFor("all four students", () -> rows(all) == 1 && rows(all.getChildAt(0).findViewById(R.id.main_search_student_item_recyclerView)) == 4);
        assertEquals(View.GONE, all.getChildAt(0).findViewById(R.id.main_search_item_layout_top).getVisibility());

        // the history keeps the search; clearing it empties the chips
        type(a, R.id.et, "");
        ViewGroup flow = view(a, R.id.flowLayout);
        waitFor("the history chip", () -> flow.getChildCount() == 1);
        assertEquals("王", ((TextView) flow.getChildAt(0)).getText().toString());
        click(a, R.id.btn_clear);
        assertEquals(0, flow.getChildCount());

        type(a, R.id.et, "没有这个人");
        idleFor(500);
        // With no match the adapter data is empty and its single item is the empty view.
        waitFor("the empty view", () -> data(rv).isEmpty() && rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void m2ClassRowOpensOneScreenAfterANewSearch() {
        String cls = klass(classType("美术"), "ab班");
        Activity a = route("/App/Common/MainSearch");
        RecyclerView rv = view(a, R.id.recyclerView);
        // The click comes after a second query has replaced the first; the loop below drains every
        // started intent and requires exactly one, carrying the class id.
        for (String q : new String[]{"a", "ab"}) {
            type(a, R.id.et, q);
            idleFor(500);
            settle();
        }
        waitFor("the class", () -> rows(rv) == 1);
        RecyclerView classes = rv.getChildAt(0).findViewById(R.id.main_search_student_item_recyclerView);
        assertTrue(classes.getChildAt(0).performClick());
        int opened = 0;
        for (Intent i; (i = nextStarted()) != null; ) {
            assertEquals(cls, i.getSerializableExtra("classesId"));
            opened++;
        }
        assertEquals(1, opened);
    }

    @Test
    public void m3ScanLooksUpStudentAndTeacherAndAddsTeacher() {
        String stu = student("小明", "formal");
        grantCamera();
        Activity a = scanner(false, ScanQRCode.SCAN_SOURCE.MAIN);
        // Codes take the form kind:id; a student code shows a card dialog with the student's name
        // and a details button.
        scan(a, "student:" + stu);
        waitFor("the student's card", () -> card(a) != null);
        assertEquals("小明", dialogText(card(a), R.id.tv_title));
        assertEquals("详细资料", dialogText(card(a), com.xuebei.system.R.id.btn_confirm));
        card(a).dismiss();
        idleFor(500);
        scan(a, "teacher:" + LoginHelper.getUserData().get_id());
        // card() answers whichever card is showing, so the teacher's card is recognised by its
        // title.
        waitFor("the teacher's card", () -> card(a) != null && "张老师".equals(dialogText(card(a), R.id.tv_title)));

        // add by code: a teacher of no school joins this one
        String school = LoginHelper.getUserData().getLastLoginSchool();
        // Signing in the third user replaces the session, so the administrator's token is restored
        // before the add runs.
        String token = LoginHelper.getToken();
        String teacher = signIn("13800000003").get_id();
        LoginHelper.updateToken(token);
        // With isAdd and source TEACHER, a teacher code makes that user a member of the school,
        // toasts and closes the scanner.
        Activity add = scanner(true, ScanQRCode.SCAN_SOURCE.TEACHER);
        scan(add, "teacher:" + teacher);
        waitFor("the teacher added", () -> add.isFinishing());
        assertEquals("添加老师成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(first("member", "teacher", teacher));
        assertEquals(school, first("member", "teacher", teacher).get("school").getAsString());
    }

    @Test
    public void m3UnknownCodeClosesTheScanner() {
        grantCamera();
        Activity a = scanner(false, ScanQRCode.SCAN_SOURCE.MAIN);
        scan(a, "not-a-code");
        waitFor("the scanner closed", a::isFinishing);
    }

    @Test
    public void m6ReportOpensThroughItsRoute() {
        Activity a = route("/App/Common/REPORT");
        assertTrue(a instanceof ReportActivity);
        assertFalse(a.isFinishing());
    }

    // ---------------------------------------------------------------- fixtures

    static String id(String data) {
        // Reads the _id of a JSON response; malformed JSON or a missing _id fails the test with an
        // AssertionError.
        try {
            return new JSONObject(data).getString("_id");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static String classType(String name) {
        // call hands the lambda a listener l and returns the response string, which id() turns
        // into the new record's id.
        return id(call(l -> ClassesApi.classesTypeCreate(name, l)));
    }

    static String klass(String typeId, String name) {
        // Fee and capacity are fixed (100 and 20), so only the name and the type vary between
        // classes.
        Map<String, String> m = new HashMap<>();
        m.put("name", name);
        m.put("courseFee", "100");
        m.put("personNum", "20");
        m.put("classType", typeId);
        return id(call(l -> ClassesApi.classesCreate(m, l)));
    }

    static String student(String name, String stuType) {
        Map<String, String> m = new HashMap<>();
        m.put("name", name);
        m.put("stuType", stuType);
        m.put("sex", "1");
        return id(call(l -> StudentApi.create(m, l)));
    }

    static void invite(String classId, String... students) {
        List<String> ids = new ArrayList<>();
        // The varargs are copied into a List because classesAddStudent takes a list of student
        // ids.
        Collections.addAll(ids, students);
        call(l -> ClassesApi.classesAddStudent(classId, ids, l));
    }

    /** A lesson of the class with no teacher and no room yet (an exception course). */
    static JsonObject lesson(String classId, long start) {
        // The lesson belongs to the signed-in user's last school and lasts one hour: endTime is
        // start + 3,600,000 ms.
        JsonObject c = new JsonObject();
        c.addProperty("school", LoginHelper.getUserData().getLastLoginSchool());
        c.addProperty("classId", classId);
        c.addProperty("startTime", start);
        c.addProperty("endTime", start + 3_600_000L);
        c.addProperty("type", "free");
        return backend.insert("course", c);
    }

    /** The first stored item whose field holds the value. */
    static JsonObject first(String coll, String field, String value) {
        // Items lacking the field are skipped, and a non-primitive value makes getAsString throw.
        // The method answers null when nothing matches, and a null value throws
        // NullPointerException.
        for (JsonObject o : backend.all(coll)) if (o.has(field) && value.equals(o.get(field).getAsString())) return o;
        return null;
    }

    static JsonObject member(String school, String uid, String role) {
        JsonObject m = new JsonObject();
        m.addProperty("school", school);
        // The user id goes in the teacher field, which first() later searches by.
        m.addProperty("teacher", uid);
        m.add("roles", roles(role));
        return m;
    }

    static JsonArray roles(String role) {
        JsonArray a = new JsonArray();
        a.add(role);
        return a;
    }

    static void grantCamera() {
        // Camera and storage permissions are granted so the scanner screen can open its camera
        // fragment.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static Activity scanner(boolean isAdd, ScanQRCode.SCAN_SOURCE source) {
        // Navigates with the isAdd flag and the source, then returns only once the CaptureFragment
        // is attached, so scan() can reach it.
        ARouter.getInstance().build("/App/Common/ScanQRCode").withBoolean("isAdd", isAdd).withSerializable("source", source).navigation();
        Activity a = openNext();
        waitFor("the camera", () -> capture(a) != null);
        return a;
    }

    static com.uuzuche.lib_zxing.activity.CaptureFragment capture(Activity a) {
        return (com.uuzuche.lib_zxing.activity.CaptureFragment) ((androidx.fragment.app.FragmentActivity) a)
                .getSupportFragmentManager().findFragmentById(R.id.scan_qr_code_fragment);
    }

    /** The camera sees this code. */
    static void scan(Activity a, String code) {
        // Renders the code as a 300 by 300 QR image and feeds it to the capture fragment;
        // decodeFrame must answer true for the frame to count.
        assertTrue(capture(a).decodeFrame(com.uuzuche.lib_zxing.activity.CodeUtils.createImage(code, 300, 300, null)));
    }

    static android.app.Dialog card(Activity a) {
        androidx.fragment.app.DialogFragment f = (androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) a)
                .getSupportFragmentManager().findFragmentByTag("face_fragment");
        // Answers null unless the face_fragment dialog exists and is showing, which lets waitFor
        // poll it.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog();
    }

    // ---------------------------------------------------------------- views

    static boolean started(String simpleName) {
        Intent i;
        while ((i = nextStarted()) != null) if (i.getComponent().getClassName().endsWith("." + simpleName)) return true;
        return false;
    }

    static List<?> data(RecyclerView rv) {
        // The adapter's data list is read from its mData field, so section counts can be checked
        // apart from the rows that are laid out.
        return ReflectionHelpers.getField(rv.getAdapter(), "mData");
    }

    static String badge(RecyclerView tiles, int i) {
        View v = tiles.getChildAt(i);
        // Null when the tile is not laid out yet or its badge is hidden.
        if (v == null || v.findViewById(R.id.tv_notice).getVisibility() != View.VISIBLE) return null;
        return textIn(v, R.id.tv_notice);
    }

    static String textIn(View parent, int id) {
        TextView v = parent.findViewById(id);
        // A missing view fails the test here rather than with a NullPointerException further on.
        assertNotNull(v);
        return v.getText().toString();
    }

    /** Item rows laid out in the list (header, empty and load-more rows not counted). */
    static int rows(RecyclerView rv) {
        int n = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            int t = rv.getChildViewHolder(rv.getChildAt(i)).getItemViewType();
            // Counts only children whose view type is none of BaseQuickAdapter's header, loading,
            // footer or empty types. Only laid-out children are seen, so the count can be below
            // the data size.
            if (t != BaseQuickAdapter.HEADER_VIEW && t != BaseQuickAdapter.LOADING_VIEW && t != BaseQuickAdapter.FOOTER_VIEW && t != BaseQuickAdapter.EMPTY_VIEW) n++;
        }
        return n;
    }

    static String dialogText(int id) {
        // Reads from the most recently created dialog.
        return dialogText(ShadowDialog.getLatestDialog(), id);
    }

    static String dialogText(android.app.Dialog d, int id) {
        TextView v = d.findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }

    static void clickInDialog(int id) {
        // performClick answers false when the view has no click listener, which fails the test.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
        waitFor("the click handled", () -> true);
    }
}
