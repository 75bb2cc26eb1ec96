/*
 * These Robolectric tests drive the teacher-management screens against the harness's test backend.
 * Each test seeds users, memberships, classes and courses as JSON documents, opens a screen
 * through ARouter or an intent, and waits for its list to load. It then taps views and checks
 * texts, toasts, started intents and the stored documents. school() fills the shared fields that
 * teacher(), lesson() and course() embed, so it must run first, and the row helpers read each
 * BaseQuickAdapter's list by reflection.
 */
package com.wellalio.education.teachers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.api.PayApi;
import com.wellalio.education.bean.OrderParam;
import com.wellalio.education.bean.LoginBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.bean.TeacherMoneyBean;
import com.wellalio.education.ui.ScanQRCode;
import com.wellalio.education.ui.bonus.BonusManage;
import com.wellalio.education.ui.sticker.StickerManage;
import com.wellalio.education.ui.teacher.TeacherCreate;
import com.wellalio.education.ui.teacher.TeacherDetails;
import com.wellalio.education.ui.teacher.TeacherManage;
import com.wellalio.education.ui.teacher.TeacherMoney;
import com.wellalio.education.ui.teacher.TeacherMoneyDetails;
import com.wellalio.education.ui.teacher.TeacherPhoneSearch;
import com.wellalio.education.ui.teacher.TeacherSchoolActivity;
import com.wellalio.education.ui.teacher.TeacherScheduleCalendar;
import com.wellalio.education.ui.teacher.TeacherSearch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** T15 to T24: teacher management, a teacher's details, timetable and fees, joined schools, bonus and sticker pages. */
public class TeachersTest extends AppHarness {
    /**
     * ADMIN signs in, and LI and WANG become members in school(). ZHAO is never seeded by
     * school(), so tests use it for a person who is not yet a teacher of the school.
     */
    private static final String ADMIN = "13900000001", LI = "13900000002", WANG = "13900000003", ZHAO = "13900000004";
    /**
     * Set by school(). Its last login school supplies the id that every seeded document points at.
     */
    private LoginBean admin;
    /**
     * These stay null until school() runs, and teacher() reads school, so the order of assignments
     * in school() matters.
     */
    private String school, li, wang;

    /** An administrator (张老师, master) with two more teachers: 李明 (teacher) and 王芳 (admin, teacher). */
    private void school() {
        admin = signInAdmin(ADMIN);
        // Read before the two teacher() calls because they write this id into their member
        // documents.
        school = admin.getLastLoginSchool();
        // This teacher has one role, so it counts only under the teacher filter.
        li = teacher("李明", LI, "teacher");
        // Two roles put this teacher under both the admin and the teacher filter. That is why the
        // manage page shows 1 admin and 2 teachers out of 3.
        wang = teacher("王芳", WANG, "admin", "teacher");
    }

    /**
     * Inserts a user with a complete profile, then a member document tying that user to the
     * current school with the roles in the order given, and returns the user's backend-assigned
     * _id.
     */
    private String teacher(String name, String phone, String... roles) {
        JsonObject u = backend.insert("user", json("{name:'" + name + "',phone:'" + phone + "',sex:'male',userData:'complete'}"));
        JsonArray r = new JsonArray();
        // Varargs order is kept, so ("admin", "teacher") is stored as ["admin","teacher"].
        for (String role : roles) r.add(role);
        JsonObject m = json("{school:'" + school + "',teacher:'" + u.get("_id").getAsString() + "'}");
        m.add("roles", r);
        backend.insert("member", m);
        return u.get("_id").getAsString();
    }

    /** A class of the school with one lesson of this teacher (fee 50.00) at the given time, one hour long. */
    private String lesson(String teacherId, long start) {
        JsonObject cls = backend.insert("class", json("{name:'钢琴一班',school:'" + school + "'}"));
        String classId = cls.get("_id").getAsString();
        course(classId, teacherId, start);
        return classId;
    }

    private JsonObject course(String classId, String teacherId, long start) {
        // endTime is start plus 3,600,000 ms, one hour. The teacher entry carries hourFee 5000,
        // which the money tests expect to see shown as 50.00.
        return backend.insert("course", json("{school:'" + school + "',classId:'" + classId + "',startTime:" + start + ",endTime:" + (start + 3600_000)
                + ",teachers:[{_id:'" + teacherId + "',hourFee:5000}]}"));
    }

    /**
     * Gson's parseString parses leniently, which is why the single-quoted strings and unquoted
     * keys used in every seed document are accepted.
     */
    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /**
     * Scans every member document and returns the first one whose school and teacher ids both
     * match, or null when none does. Deletion tests rely on that null.
     */
    private static JsonObject member(String school, String teacher) {
        for (JsonObject m : backend.all("member"))
            if (school.equals(m.get("school").getAsString()) && teacher.equals(m.get("teacher").getAsString())) return m;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(Activity a, int id) {
        RecyclerView rv = view(a, id);
        try {
            java.lang.reflect.Field data = BaseQuickAdapter.class.getDeclaredField("mData");
            data.setAccessible(true);
            return (List<T>) data.get(rv.getAdapter());
        } catch (ReflectiveOperationException e) {
            // Turns a reflection failure into a test failure instead of a checked exception the
            // callers would have to declare.
            throw new AssertionError(e);
        }
    }

    /** Taps the row of this index in the adapter's list, as a user taps it. */
    private static void tapRow(Activity a, int id, int index) {
        // performClick returns true only when a click listener is attached, so this also proves
        // the row reacts to taps.
        assertTrue(row(a, id, index).performClick());
        waitFor("the tap", () -> true);
    }

    /** The text a row shows in one of its views. */
    private static String rowText(Activity a, int id, int index, int viewId) {
        // viewId must name a TextView inside the row layout, or the cast fails.
        return ((TextView) row(a, id, index).findViewById(viewId)).getText().toString();
    }

    /**
     * Converts a list index to an adapter position by adding the header count; with one header,
     * index 1 becomes position 2. It then forces a 1080 by 20000 pixel layout so rows below a
     * normal screen still get a view holder. A position with no bound holder returns null and
     * fails the assertion.
     */
    private static View row(Activity a, int id, int index) {
        // laid out tall enough for every row
        RecyclerView rv = view(a, id);
        int pos = index + ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getHeaderLayoutCount();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("no row " + index, h);
        return h.itemView;
    }

    private static List<String> names(List<TeacherListBean> list) {
        List<String> names = new ArrayList<>();
        // Letter headers have item type 1 and contribute their sort letter, other rows their name.
        // Three teachers under three letters therefore give six entries, alternating letter and
        // name.
        for (TeacherListBean b : list) names.add(b.getItemType() == 1 ? b.getSortLetters() : b.getName());
        return names;
    }

    /**
     * Navigates with a single string extra. T is inferred from the caller's variable, so opening
     * the wrong page fails with a ClassCastException at the call site.
     */
    private static <T extends Activity> T open(String path, String key, String value) {
        ARouter.getInstance().build(path).withString(key, value).navigation();
        return openNext();
    }

    /** The Flutter page the app asked for, with its params. */
    private static Intent flutterPage(String url) {
        // Asserts that the next started intent targets BoostFlutterActivity with exactly this url
        // extra, and returns it so callers can read its params map.
        Intent next = nextStarted();
        assertNotNull("no page started", next);
        assertEquals(BoostFlutterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
        return next;
    }

    // ------------------------------------------------------------------ T15

    @Test
    public void teacherManageListsTeachersUnderTheirLetters() {
        // Three members give six rows: one letter header above each teacher.
        school();
        TeacherManage a = route("/App/Teacher/TeacherManage");
        // The list loads asynchronously, so the test waits for it before reading it.
        waitFor("the teachers", () -> rows(a, R.id.recyclerView).size() == 6);
        assertEquals("[L, 李明, W, 王芳, Z, 张老师]", names(rows(a, R.id.recyclerView)).toString());
        // The counts load on their own, so they need a separate wait.
        waitFor("the counts", () -> "3".equals(text(a, R.id.tv_all)));
        assertEquals("1", text(a, R.id.tv_admin));
        assertEquals("2", text(a, R.id.tv_teacher));

        // Index 1 is the first teacher row because index 0 is its letter header.
        tapRow(a, R.id.recyclerView, 1);
        Intent next = nextStarted();
        assertEquals(TeacherDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(li, next.getStringExtra("teacherId"));
    }

    @Test
    public void roleFilterReloadsOnlyThatRole() {
        school();
        TeacherManage a = route("/App/Teacher/TeacherManage");
        waitFor("the teachers", () -> rows(a, R.id.recyclerView).size() == 6);
        // Each filter reloads the list from the backend. The two-role teacher shows under both the
        // admin and the teacher filter.
        click(a, R.id.header_btn_admin);
        waitFor("the admins", () -> names(rows(a, R.id.recyclerView)).toString().equals("[W, 王芳]"));
        // Only the signing-in administrator is listed under this filter.
        click(a, R.id.btn_master);
        waitFor("the masters", () -> names(rows(a, R.id.recyclerView)).toString().equals("[Z, 张老师]"));
        click(a, R.id.header_btn_teacher);
        waitFor("the teachers", () -> names(rows(a, R.id.recyclerView)).toString().equals("[L, 李明, W, 王芳]"));
        // The all filter brings back the full six-row list.
        click(a, R.id.btn_all);
        waitFor("everyone", () -> rows(a, R.id.recyclerView).size() == 6);
    }

    @Test
    public void addMenuOffersPhoneScanAndHandEntry() {
        school();
        TeacherManage a = route("/App/Teacher/TeacherManage");
        waitFor("the teachers", () -> rows(a, R.id.recyclerView).size() == 6);
        String[] expected = {TeacherPhoneSearch.class.getName(), ScanQRCode.class.getName(), TeacherCreate.class.getName()};
        int[] buttons = {R.id.btn_phone, R.id.btn_qr, R.id.btn_input};
        // The popup closes after each choice, so the loop opens it again every round. Index i
        // pairs each dialog button with the page it should start: phone search, code scan, then
        // hand entry.
        for (int i = 0; i < 3; i++) {
            click(a, R.id.toolbar_common_img_right);
            // Robolectric keeps the most recently shown popup, which is the menu just opened by
            // the toolbar icon.
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertTrue(menu.findViewById(R.id.teacher_manage_menu_btn_add).performClick());
            assertTrue(ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick());
            Intent next = nextStarted();
            assertEquals(expected[i], next.getComponent().getClassName());
            // Only the scan choice is checked for the isAdd flag.
            if (i == 1) assertTrue(next.getBooleanExtra("isAdd", false));
        }
        // the face icon scans a code for a result
        click(a, R.id.toolbar_common_img_right_two);
        // This icon starts the scanner for a result, so it is read from the for-result queue, not
        // from nextStarted().
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ScanQRCode.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(ScanQRCode.SCAN_SOURCE.TEACHER, scan.intent.getSerializableExtra("source"));
    }

    @Test
    public void deleteModeRemovesTheSelectedTeachers() {
        school();
        TeacherManage a = route("/App/Teacher/TeacherManage");
        waitFor("the teachers", () -> rows(a, R.id.recyclerView).size() == 6);
        click(a, R.id.toolbar_common_img_right);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(menu.findViewById(R.id.teacher_manage_menu_btn_delete).performClick());
        // Delete mode shows the bottom bar and turns the toolbar's right text into a cancel label.
        assertEquals(View.VISIBLE, view(a, R.id.teacher_manage_layout_delete_bottom).getVisibility());
        assertEquals("取消", text(a, R.id.toolbar_common_tv_right));

        // With nothing selected, delete only toasts and opens no dialog.
        click(a, R.id.btn_delete);
        assertEquals("请选择要删除的老师", ShadowToast.getTextOfLatestToast());
        // the school's creator stays
        tapRow(a, R.id.recyclerView, 5);
        click(a, R.id.btn_delete);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.two_btn_dialog_confirm).performClick());
        // The refusal comes from the backend, so the test waits for its toast.
        waitFor("the refusal", () -> "不能删除学校的创建者".equals(ShadowToast.getTextOfLatestToast()));
        settle(); // the list reloads
        waitFor("the list again", () -> rows(a, R.id.recyclerView).size() == 6);
        // The refused delete left the administrator's membership in place.
        assertNotNull(member(school, admin.get_id()));

        // Delete mode is entered again through the menu before the next selection.
        click(a, R.id.toolbar_common_img_right);
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(menu.findViewById(R.id.teacher_manage_menu_btn_delete).performClick());
        // Indices 1 and 3 are the two teacher rows; 0 and 2 are their letter headers.
        tapRow(a, R.id.recyclerView, 1);
        tapRow(a, R.id.recyclerView, 3);
        click(a, R.id.btn_delete);
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirmation title carries the number of selected teachers, here 2.
        assertEquals("确认要删除当前 2 位老师吗?", ((TextView) d.findViewById(R.id.delete_title)).getText().toString());
        assertTrue(d.findViewById(R.id.two_btn_dialog_confirm).performClick());
        waitFor("the list without them", () -> names(rows(a, R.id.recyclerView)).toString().equals("[Z, 张老师]"));
        // Both membership documents are gone from the backend, not just hidden from the list.
        assertNull(member(school, li));
        assertNull(member(school, wang));
        waitFor("the new count", () -> "1".equals(text(a, R.id.tv_all)));
    }

    // ------------------------------------------------------------------ T16

    @Test
    public void searchFindsTeachersAndKeepsHistory() {
        school();
        TeacherSearch a = route("/App/Teacher/TeacherSearch");
        // The character typed appears only in the third teacher's name, so exactly one row
        // matches.
        type(a, R.id.et, "王");
        waitFor("a match", () -> names(rows(a, R.id.recyclerView)).toString().equals("[王芳]"));
        // Enter is sent as a down then an up event, and it stores the query in the search history
        // checked below.
        view(a, R.id.et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        view(a, R.id.et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        tapRow(a, R.id.recyclerView, 0);
        Intent next = nextStarted();
        assertEquals(TeacherDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(wang, next.getStringExtra("teacherId"));

        // Clearing the text brings back the history panel, holding one chip with the earlier
        // query.
        type(a, R.id.et, "");
        assertEquals(View.VISIBLE, view(a, R.id.layout_history).getVisibility());
        com.google.android.material.internal.FlowLayout history = view(a, R.id.flowLayout);
        assertEquals(1, history.getChildCount());
        assertEquals("王", ((TextView) history.getChildAt(0)).getText().toString());
        // Tapping the chip runs that query again.
        assertTrue(history.getChildAt(0).performClick());
        waitFor("the search again", () -> rows(a, R.id.recyclerView).size() == 1);
    }

    // ------------------------------------------------------------------ T17 and T18

    @Test
    public void addByPhoneJoinsAnExistingUser() {
        school();
        // This user exists but has no membership, so phone search can find it and the add step can
        // join it to the school.
        JsonObject zhao = backend.insert("user", json("{name:'赵强',phone:'" + ZHAO + "',sex:'female',userData:'complete'}"));
        TeacherPhoneSearch a = route("/App/Teacher/TeacherPhoneSearch");
        type(a, R.id.et, ZHAO);
        waitFor("the user", () -> names(rows(a, R.id.recyclerView)).toString().equals("[赵强]"));
        tapRow(a, R.id.recyclerView, 0);

        // The create page opens prefilled from the found user: teacher identity, the user's stored
        // sex, and a locked phone field.
        TeacherCreate c = openNext();
        assertEquals("添加老师信息", text(c, R.id.tv_title));
        assertEquals("老师", text(c, R.id.btn_identity));
        assertEquals("女", text(c, R.id.btn_sex));
        assertFalse(view(c, R.id.et_phone).isEnabled());
        type(c, R.id.et_remake, "赵老师");
        click(c, R.id.btn_confirm);
        // Both the started page and the new member document must appear before the roles are read.
        waitFor("the teacher list", () -> nextStarted() != null && member(school, zhao.get("_id").getAsString()) != null);
        JsonObject m = member(school, zhao.get("_id").getAsString());
        // Joining through the phone search stores only the teacher role.
        assertEquals("[\"teacher\"]", m.get("roles").toString());
        assertEquals("赵老师", m.get("remarkName").getAsString());
        assertEquals("添加老师成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneSearchWaitsForAWholeNumberAndShowsNoneForAnUnknownOne() {
        school();
        TeacherPhoneSearch a = route("/App/Teacher/TeacherPhoneSearch");
        // Ten digits, one short of a number, start no search. Even after 500 ms the adapter holds
        // no items at all.
        type(a, R.id.et, "1390000000");
        idleFor(500);
        assertTrue(rows(a, R.id.recyclerView).isEmpty());
        RecyclerView rv = view(a, R.id.recyclerView);
        assertEquals(0, rv.getAdapter().getItemCount());
        type(a, R.id.et, "13911112222");
        // An unknown eleven-digit number leaves the data list empty while the adapter reports one
        // item, its empty view.
        waitFor("the empty view", () -> rv.getAdapter().getItemCount() == 1);
        assertTrue(rows(a, R.id.recyclerView).isEmpty());
    }

    @Test
    public void createByHandSendsTheChosenIdentityCodes() {
        school();
        TeacherCreate c = route("/App/Teacher/TeacherCreate");
        // Confirm stays disabled until name, phone and identity are all set.
        assertFalse(view(c, R.id.btn_confirm).isEnabled());
        type(c, R.id.et_name, "赵强");
        type(c, R.id.et_phone, ZHAO);
        assertFalse("an identity is needed", view(c, R.id.btn_confirm).isEnabled());
        click(c, R.id.btn_identity);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.findViewById(R.id.check_admin).performClick());
        assertTrue(d.findViewById(R.id.check_teacher).performClick());
        assertTrue(d.findViewById(R.id.dialog_btn_ok).performClick());
        // The label lists the checked identities in dialog order, while the stored codes follow a
        // different order.
        assertEquals("管理员 老师", text(c, R.id.btn_identity));
        click(c, R.id.btn_sex);
        // 男 is preset; pick 女 from the list
        android.widget.ListView sex = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        sex.performItemClick(sex.getAdapter().getView(1, null, sex), 1, 1);
        assertEquals("女", text(c, R.id.btn_sex));
        // A seven-digit phone is refused with a format toast, and the page stays open and does not
        // finish.
        type(c, R.id.et_phone, "1390000");
        click(c, R.id.btn_confirm);
        waitFor("the refusal", () -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(TeacherCreate.class, c.getClass());
        assertFalse(c.isFinishing());
        type(c, R.id.et_phone, ZHAO);
        click(c, R.id.btn_confirm);
        waitFor("the new teacher", () -> backend.all("user").stream().anyMatch(u -> u.has("phone") && ZHAO.equals(u.get("phone").getAsString())));
        // The has("phone") check skips user documents without a phone field.
        JsonObject u = backend.all("user").stream().filter(x -> x.has("phone") && ZHAO.equals(x.get("phone").getAsString())).findFirst().get();
        assertEquals("赵强", u.get("name").getAsString());
        assertEquals("female", u.get("sex").getAsString());
        waitFor("the membership", () -> member(school, u.get("_id").getAsString()) != null);
        // the dialog sends the codes as "teacher,admin"
        assertEquals("[\"teacher\",\"admin\"]", member(school, u.get("_id").getAsString()).get("roles").toString());
    }

    @Test
    public void editChangesTheIdentityOfAListedTeacher() {
        school();
        TeacherManage a = route("/App/Teacher/TeacherManage");
        waitFor("the teachers", () -> rows(a, R.id.recyclerView).size() == 6);
        click(a, R.id.toolbar_common_img_right);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(menu.findViewById(R.id.teacher_manage_menu_btn_edit).performClick());
        tapRow(a, R.id.recyclerView, 1);
        click(a, R.id.btn_edit);
        TeacherCreate c = openNext();
        assertEquals("编辑老师信息", text(c, R.id.tv_title));
        assertEquals("李明", text(c, R.id.et_name));
        click(c, R.id.btn_identity);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.findViewById(R.id.check_admin).performClick());
        // The teacher already had the teacher role, so checking admin adds it after it.
        assertTrue(d.findViewById(R.id.dialog_btn_ok).performClick());
        click(c, R.id.btn_confirm);
        waitFor("the new roles", () -> member(school, li).get("roles").toString().equals("[\"teacher\",\"admin\"]"));
    }

    // ------------------------------------------------------------------ T19

    @Test
    public void detailsShowTheTeacherAndAskForTheClassPage() {
        school();
        // One lesson of this teacher started two hours ago (7,200,000 ms) in a new class.
        String classId = lesson(li, System.currentTimeMillis() - 7200_000);
        // a student's first purchase of the class, then a renewal
        String student = backend.insert("student", json("{name:'小明',school:'" + school + "'}")).get("_id").getAsString();
        // Two ten-hour orders on the same class: a first purchase, then a renewal. The header then
        // shows 1 class and 1 renewal.
        for (String type : new String[]{"normal", "renew"}) {
            OrderParam order = new OrderParam();
            order.setClassId(classId);
            order.setStudent(student);
            order.setClassHour("10");
            order.setType(type);
            // call() turns the callback-style PayApi into a blocking step, so both orders exist
            // before the page opens.
            call(l -> PayApi.createOrder(order, l));
        }
        TeacherDetails a = open("/App/Teacher/TeacherDetails", "teacherId", li);
        waitFor("the header", () -> "李明".equals(text(a, R.id.teacher_details_tv_name)));
        assertEquals(LI, text(a, R.id.teacher_details_tv_phone));
        assertEquals("1", text(a, R.id.teacher_details_tv_classNum));
        assertEquals("1", text(a, R.id.teacher_details_tv_totalRenew));
        waitFor("the class", () -> rows(a, R.id.recyclerView).size() == 1);
        assertEquals("钢琴一班", rowText(a, R.id.recyclerView, 0, R.id.teacher_classes_item_tv_name));

        tapRow(a, R.id.recyclerView, 0);
        // The params key is compared exactly as the Flutter page receives it.
        Map<?, ?> params = (Map<?, ?>) flutterPage("manager/teacher/signDetail").getSerializableExtra("params");
        assertEquals(classId, params.get("classId"));
        assertEquals(li, params.get("tearcheId"));

        click(a, R.id.teacher_details_tv_phone);
        // Item 1 of the phone dialog copies the number to the clipboard.
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        android.content.ClipboardManager clip = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(LI, clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(a, R.id.btn_teacher_money);
        assertEquals(TeacherMoney.class.getName(), nextStarted().getComponent().getClassName());
        click(a, R.id.btn_teacher_table);
        Intent table = nextStarted();
        assertEquals(TeacherScheduleCalendar.class.getName(), table.getComponent().getClassName());
        assertEquals(li, table.getStringExtra("teacherId"));
    }

    // ------------------------------------------------------------------ T20

    @Test
    public void scheduleCalendarListsTheDaysLessons() {
        school();
        // The lesson is set on the 15th of the current month at 09:00. Seconds and milliseconds
        // stay as now, which the 09:00 ~ 10:00 text below does not show.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 15);
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 0);
        lesson(li, day.getTimeInMillis());
        ARouter.getInstance().build("/App/Teacher/TeacherSchedule").withString("teacherId", li).withLong("timestamp", day.getTimeInMillis()).navigation();
        TeacherScheduleCalendar a = openNext();
        waitFor("the lesson", () -> rows(a, R.id.recyclerView).size() == 1);
        // Calendar cells are found by tag: key is the 15th in %tF form (year-month-day), and other
        // is the 16th of the same month built in the same form.
        String key = String.format("%tF", day), other = String.format("%tY-%<tm-16", day);
        waitFor("the dot", () -> hasDot(a, key));
        assertFalse(hasDot(a, other));
        // Picking a day with no lessons empties the list, and going back to the 15th reloads its
        // lesson.
        assertTrue(a.getWindow().getDecorView().findViewWithTag(other).performClick());
        waitFor("an empty day", () -> rows(a, R.id.recyclerView).isEmpty());
        assertTrue(a.getWindow().getDecorView().findViewWithTag(key).performClick());
        waitFor("the lesson again", () -> rows(a, R.id.recyclerView).size() == 1);
        assertEquals("钢琴一班", rowText(a, R.id.recyclerView, 0, R.id.member_course_item_tv_name));
        assertEquals("09:00 ~ 10:00", rowText(a, R.id.recyclerView, 0, R.id.member_course_item_tv_content));
        tapRow(a, R.id.recyclerView, 0);
        flutterPage("course/course_card_page");
    }

    /**
     * The cell's bottom compound drawable (index 3 of left, top, right, bottom) is a
     * GradientDrawable. A day is marked when its colour is not transparent.
     */
    private static boolean hasDot(Activity a, String day) {
        TextView cell = a.getWindow().getDecorView().findViewWithTag(day);
        android.graphics.drawable.GradientDrawable dot = (android.graphics.drawable.GradientDrawable) cell.getCompoundDrawables()[3];
        return dot.getColor().getDefaultColor() != android.graphics.Color.TRANSPARENT;
    }

    // ------------------------------------------------------------------ T21

    @Test
    public void moneyShowsTheMonthsFeesPerClass() {
        school();
        Calendar start = Calendar.getInstance();
        // The lesson starts two hours ago, so it counts as held this month.
        start.add(Calendar.HOUR_OF_DAY, -2);
        String classId = lesson(li, start.getTimeInMillis());
        // the teacher signed in for this lesson only; an earlier one went unsigned
        backend.insert("teacherSignIn", json("{school:'" + school + "',teacher:'" + li + "',course:'" + backend.all("course").get(0).get("_id").getAsString() + "'}"));
        // A second lesson of the same class starts an hour earlier and has no sign-in. That gives
        // one signed lesson out of two, and the row reads one of two records.
        course(classId, li, start.getTimeInMillis() - 3600_000);
        TeacherMoney a = open("/App/Teacher/TeacherMoney", "teacherId", li);
        waitFor("the fees", () -> rows(a, R.id.recyclerView).size() == 1);
        // Only the signed lesson earns its fee, so the month shows 50.00 from one completed
        // lesson.
        assertEquals("50.00", text(a, R.id.teacher_money_tv_courseFee));
        assertEquals("1", text(a, R.id.teacher_money_tv_completeCourse));
        assertEquals("1", text(a, R.id.teacher_money_tv_classNum));
        assertEquals("共1/2条记录", rowText(a, R.id.recyclerView, 0, R.id.teacher_classes_item_tv_term));
        tapRow(a, R.id.recyclerView, 0);
        assertEquals(classId, ((Map<?, ?>) flutterPage("manager/teacher/classHourStatistics").getSerializableExtra("params")).get("classId"));

        // This month's row is kept to open its details after the month changes.
        TeacherMoneyBean bean = (TeacherMoneyBean) rows(a, R.id.recyclerView).get(0);

        // last month: two more classes, their lessons unsigned
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        // Last month's 1st at 10:00, plus a second lesson one day (86,400,000 ms) later, each in
        // its own new class, both unsigned.
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.set(Calendar.HOUR_OF_DAY, 10);
        String lastClass = lesson(li, last.getTimeInMillis());
        lesson(li, last.getTimeInMillis() + 86_400_000L);
        click(a, R.id.btn_date);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((com.wellalio.education.view.wheel.WheelView) picker.findViewById(R.id.dialog_wheel_year)).setCurrentItem(10 + last.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
        ((com.wellalio.education.view.wheel.WheelView) picker.findViewById(R.id.dialog_wheel_month)).setCurrentItem(last.get(Calendar.MONTH));
        assertTrue(picker.findViewById(R.id.dialog_btn_ok).performClick());
        assertEquals(String.format("%tY年%<tm月", last), text(a, R.id.btn_date));
        waitFor("last month's classes", () -> rows(a, R.id.recyclerView).size() == 2);
        // The class inserted first is listed first.
        assertEquals(lastClass, ((TeacherMoneyBean) rows(a, R.id.recyclerView).get(0)).getClassId());
        // Neither lesson of last month is signed, so the fee is 0.00 while the month still counts
        // 2 lessons.
        assertEquals("0.00", text(a, R.id.teacher_money_tv_courseFee));
        assertEquals("2", text(a, R.id.teacher_money_tv_monthCourse));
        // The details page gets the saved bean of this month's class, not one from the month now
        // shown.
        ARouter.getInstance().build("/App/Teacher/TeacherMoneyDetails").withString("teacherId", li).withSerializable("classesBean", bean).navigation();
        TeacherMoneyDetails d = openNext();
        waitFor("the lessons", () -> rows(d, R.id.recyclerView).size() == 2);
        // The unsigned lesson, which starts an hour earlier, is listed first and earns nothing.
        assertEquals("未签到", rowText(d, R.id.recyclerView, 0, R.id.teacher_money_list_item_tv_address));
        assertEquals("+0.00元", rowText(d, R.id.recyclerView, 0, R.id.teacher_money_list_item_tv_price));
        assertEquals("已签到", rowText(d, R.id.recyclerView, 1, R.id.teacher_money_list_item_tv_address));
        assertEquals("50.00", text(d, R.id.teacher_money_details_tv_courseFee));
        assertEquals("1", text(d, R.id.teacher_money_details_tv_teachedCourse));
    }

    // ------------------------------------------------------------------ T22

    @Test
    public void joinedSchoolsSplitAvailableFromLeft() {
        school();
        // Removes this teacher from the administrator's school before signing in as that teacher.
        call(l -> com.wellalio.education.api.TeacherApi.remove(java.util.Collections.singletonList(li), l));
        // A second school, owned by the two-role teacher, where this teacher stays a member.
        JsonObject other = backend.insert("school", json("{name:'星星艺术学校',owner:'" + wang + "',state:'available'}"));
        backend.insert("member", json("{school:'" + other.get("_id").getAsString() + "',teacher:'" + li + "',roles:['teacher']}"));
        signIn(LI);
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), TeacherSchoolActivity.class));
        // The current list holds the one school still joined, and the left school moves to the
        // second list.
        waitFor("the schools", () -> rows(a, R.id.recyclerView).size() == 1);
        assertEquals("共 1 所学校", text(a, R.id.schoolNumber));
        assertEquals("星星艺术学校", rowText(a, R.id.recyclerView, 0, R.id.schoolName));
        assertEquals("阳光培训学校", rowText(a, R.id.recyclerViewLeave, 0, R.id.schoolName));
        assertEquals(1, rows(a, R.id.recyclerViewLeave).size());
        assertEquals(View.VISIBLE, view(a, R.id.leaveLay).getVisibility());
    }

    // ------------------------------------------------------------------ T23 and T24

    @Test
    public void bonusPagesOpenFromTheManagePage() {
        // No data is seeded here: the pages are checked only for which screen each button opens.
        BonusManage a = route("/App/Bonus/BonusManage");
        click(a, R.id.bonus_manage_btn_rank);
        Activity rank = openNext();
        // The rank page lists eight rows without any seeded data.
        assertEquals(8, rows(rank, R.id.recyclerView).size());
        click(a, R.id.bonus_manage_btn_grant);
        // The second button of the grant dialog opens the grant history.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bonus_grant_btn_2).performClick());
        // Class names are compared as strings, so these pages need no import.
        assertEquals("com.wellalio.education.ui.bonus.BonusGrantHistory", openNext().getClass().getName());
        click(a, R.id.bonus_manage_btn_temp);
        Activity temp = openNext();
        // The first temp row opens its details page.
        tapRow(temp, R.id.recyclerView, 0);
        assertEquals("com.wellalio.education.ui.bonus.BonusTempDetails", openNext().getClass().getName());
        click(a, R.id.bonus_manage_btn_destroy);
        Activity destroy = openNext();
        // The destroy page's right toolbar text opens its history.
        click(destroy, R.id.toolbar_common_tv_right);
        assertEquals("com.wellalio.education.ui.bonus.BonusDestroyHistory", openNext().getClass().getName());
        click(a, R.id.toolbar_common_img_right);
        assertEquals("com.wellalio.education.ui.bonus.BonusSetting", openNext().getClass().getName());
    }

    @Test
    public void stickerPagesOpenFromTheManagePage() {
        StickerManage a = route("/App/Sticker/StickerManage");
        click(a, R.id.sticker_manage_btn_classes);
        Activity classes = openNext();
        // The class page lists eight rows. Tapping the first one opens details, whose first row
        // opens the student page.
        assertEquals(8, rows(classes, R.id.recyclerView).size());
        tapRow(classes, R.id.recyclerView, 0);
        Activity details = openNext();
        tapRow(details, R.id.recyclerView, 0);
        assertEquals("com.wellalio.education.ui.sticker.StickerStudent", openNext().getClass().getName());
        // Each remaining button on the manage page opens its own page.
        click(a, R.id.sticker_manage_btn_personage);
        assertEquals("com.wellalio.education.ui.sticker.StickerPersonage", openNext().getClass().getName());
        click(a, R.id.sticker_manage_btn_destroy);
        assertEquals("com.wellalio.education.ui.sticker.StickerDestroyHistory", openNext().getClass().getName());
    }
}
