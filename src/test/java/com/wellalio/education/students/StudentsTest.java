/*
 * Exercises the student area as the school admin. Each test seeds students, classes, enrolments,
 * lessons and terms, either through the real APIs or straight into the backend fixture. It then
 * opens screens by ARouter route, acts on their views, and reads back both the screens and the
 * stored records. The fixtures at the end build that data (student, enrolled, course, term) and
 * read screens (items, rows, shown, row, texts, textIn). enrolled and term edit the records the
 * backend returns, so they must run before the screen that reads them is opened. Screens write to
 * the backend from other threads, so checks of stored data go through waitFor.
 */
package com.wellalio.education.students;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.api.ClassesApi;
import com.wellalio.education.api.StudentApi;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** ST1 to ST10: students, their parents, classes, hours and records. */
public class StudentsTest extends AppHarness {

    /**
     * Each test starts signed in as the school admin, so school() and every API call use that
     * admin's school.
     */
    @Before
    public void admin() {
        signInAdmin("13800000001");
    }

    /**
     * The tall screen qualifier lets the RecyclerView lay out every row, because rows() counts
     * only laid-out children.
     */
    @Test
    @Config(qualifiers = "h1200dp") // room for every row of the grid
    public void st1ListShowsCountsLettersAndDeletes() {
        student("张三", "formal", "13900000001");
        String li = student("李四", "temp", "13900000002");
        student("王五", "formal", "13900000003");
        Activity a = route("/App/Student/StudentManage");
        RecyclerView rv = view(a, R.id.recyclerView);
        // Six rows: three letter rows plus three students, since the letter rows are items and not
        // adapter headers.
        waitFor("three students and their letters", () -> "3".equals(text(a, R.id.tv_all)) && rows(rv) == 6);
        assertEquals("2", text(a, R.id.tv_formal));
        assertEquals("1", text(a, R.id.tv_temp));
        // Students are grouped under the pinyin initial of their name (L, W, Z), and the trial
        // student's row shows its tag before the name.
        assertEquals("L 试课 李四 W 王五 Z 张三", shown(rv));
        assertEquals("试课", textIn(row(rv, "李四"), R.id.classes_details_info_item_tips));

        // Delete mode is reached through the toolbar's popup menu, not through a button on the
        // screen.
        click(a, R.id.toolbar_common_img_right);
        clickInWindow(R.id.student_manage_menu_btn_delete);
        // In delete mode a row click selects the student instead of opening it.
        assertTrue(row(rv, "李四").performClick());
        click(a, R.id.btn_delete);
        assertEquals("确认要删除以下学生吗?", dialogText(R.id.delete_title));
        clickInDialog(R.id.two_btn_dialog_confirm);
        // Four rows remain, two letters and two students, because the L group disappears with its
        // only member.
        waitFor("the student deleted", () -> backend.find("student", li) == null && rows(rv) == 4);
        waitFor("the counts", () -> "2".equals(text(a, R.id.tv_all)) && "0".equals(text(a, R.id.tv_temp)));
    }

    @Test
    public void st2CreateStudentThenBinding() {
        // The official button leads to the create form for a formal student, as the stored stuType
        // confirms.
        Activity pick = route("/App/Student/StudentSelectIdentity");
        click(pick, R.id.student_select_identity_btn_official);
        Activity a = openNext();
        // Confirm stays disabled until name, phone and sex are all set; name and phone alone are
        // not enough.
        assertFalse(view(a, R.id.btn_confirm).isEnabled());
        type(a, R.id.et_name, "小红");
        type(a, R.id.et_phone, "13900000009");
        assertFalse(view(a, R.id.btn_confirm).isEnabled());
        click(a, R.id.btn_sex);
        // Index 1 of the sex list gives the second label, which is stored as female.
        pick(1);
        waitFor("sex picked", () -> "女".equals(text(a, R.id.btn_sex)));
        type(a, R.id.et_remake, "红红");
        assertTrue(view(a, R.id.btn_confirm).isEnabled());
        click(a, R.id.btn_confirm);
        waitFor("the student stored", () -> backend.all("student").size() == 1);
        JsonObject st = backend.all("student").get(0);
        assertEquals("小红", st.get("name").getAsString());
        assertEquals("formal", st.get("stuType").getAsString());
        assertEquals("female", st.get("sex").getAsString());
        assertEquals("13900000009", st.get("phone").getAsString());
        assertEquals("红红", st.get("remarkName").getAsString());
        waitFor("closed", a::isFinishing);
        assertEquals("学生信息添加成功", ShadowToast.getTextOfLatestToast());
        // After a create the binding screen opens for the new student, with the skip action shown
        // in the toolbar.
        Activity binding = openNext();
        assertEquals(st.get("_id").getAsString(), binding.getIntent().getStringExtra("studentId"));
        assertEquals(View.VISIBLE, view(binding, R.id.toolbar_common_tv_right).getVisibility());
        assertEquals("跳过", text(binding, R.id.toolbar_common_tv_right));
    }

    @Test
    public void st3BindingShowsQrAndPollsUntilBound() throws Exception {
        String id = student("小明", "formal", "13900000001");
        Activity a = routeWith("/App/Student/StudentBinding", "studentId", id, "phone", "13900000001", "studentName", "小明");
        // The QR drawable is waited for before any idling, so the polling checked below has
        // started.
        waitFor("the QR code", () -> ((android.widget.ImageView) view(a, R.id.pic)).getDrawable() != null);
        // Two idle periods of 3.1 seconds of looper time let the screen's polling run while
        // nothing is bound yet.
        idleFor(3100);
        idleFor(3100);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // parentScans binds the parent on the backend directly; the screen has to notice it
        // through its own polling.
        parentScans(id, "13900000001");
        waitFor("the binding seen", () -> {
            // Each check advances the looper by half a second, so the next poll and the handling
            // of its answer can run.
            idleFor(500);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        assertEquals("微信绑定成功", dialogText(R.id.dialog_tips_tv));
        clickInDialog(R.id.dialog_tips_btn);
        // Closing the success dialog returns RESULT_OK to the caller and finishes the binding
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        // sharing goes to WeChat, which is not installed here: the SDK sends nothing
        click(a, R.id.btn_share);
        assertEquals(null, nextStarted());
    }

    @Test
    public void st4DetailsShowStudent() {
        String id = student("小明", "formal", "13900000001");
        Activity a = routeWith("/App/Student/StudentDetails", "studentId", id);
        waitFor("the student", () -> "小明".equals(text(a, R.id.student_details_tv_name)));
        assertEquals("13900000001", text(a, R.id.student_details_tv_phone));
        // A new student has no bound parent and no hours.
        assertEquals("未绑定", text(a, R.id.student_details_tv_binding));
        assertEquals("剩余 0 课时", text(a, R.id.student_details_tv_state));
        // Tapping the phone opens a list dialog; item 1 copies the number to the clipboard.
        click(a, R.id.student_details_tv_phone);
        pick(1);
        android.content.ClipboardManager cm = (android.content.ClipboardManager) a.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("13900000001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        click(a, R.id.student_details_btn_binding);
        Activity binding = openNext();
        assertEquals(id, binding.getIntent().getStringExtra("studentId"));
        // Opened from the details screen, the binding screen hides the skip action it shows after
        // a create.
        assertEquals(View.GONE, view(binding, R.id.toolbar_common_tv_right).getVisibility());
        click(a, R.id.student_details_btn_education);
        assertEquals(id, openNext().getIntent().getStringExtra("studentId"));
    }


    @Test
    public void st5OrdersAndManualHourChange() {
        String id = student("小明", "formal", "13900000001");
        // enrolled writes 5 hours left directly onto the enrolment record.
        String cls = enrolled(id, "美术一班", 5);
        Activity details = routeWith("/App/Student/StudentDetails", "studentId", id);
        waitFor("the student", () -> "小明".equals(text(details, R.id.student_details_tv_name)));
        assertEquals("剩余 5 课时", text(details, R.id.student_details_tv_state));
        click(details, R.id.student_details_btn_buy);
        Activity orders = openNext();
        RecyclerView rv = view(orders, R.id.recyclerView);
        waitFor("the class", () -> hasText(rv, "美术一班"));
        assertEquals("剩余: 5课时", textIn(row(rv, "美术一班"), R.id.course_order_item_tv_content));
        assertTrue(row(rv, "美术一班").findViewById(R.id.course_order_item_btn_modify).performClick());
        Activity modify = openNext();
        assertEquals("剩余5节课可消课", text(modify, R.id.tv_resCourseHour));
        type(modify, R.id.et_period, "2");
        // The refund switch is toggled with tap; switching it on reveals the price field.
        tap(modify, R.id.switch_refund);
        assertEquals(View.VISIBLE, view(modify, R.id.layout_price).getVisibility());
        type(modify, R.id.et_price, "12.5");
        type(modify, R.id.et_remark, "请假两次");
        // The counter shows the remark's length against a maximum of 200; the remark here is four
        // characters long.
        assertEquals("4/200", text(modify, R.id.tv_remark_count));
        click(modify, R.id.btn_confirm);
        waitFor("the change stored", () -> backend.all("hourLog").size() == 1);
        JsonObject log = backend.all("hourLog").get(0);
        assertEquals(2, log.get("hours").getAsInt());
        // The 12.5 typed is stored as 1250.0, the price times 100.
        assertEquals("1250.0", log.get("refundNum").getAsString());
        assertEquals("请假两次", log.get("comment").getAsString());
        // 5 hours left minus the 2 consumed leaves 3 on the enrolment.
        assertEquals(3, enroll(cls, id).get("hours").getAsInt());
        waitFor("closed", modify::isFinishing);
        // The modify screen's result is handed to the orders screen by hand, which then reloads
        // its list.
        shadowOf(orders).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), null);
        waitFor("the hours reloaded", () -> "剩余: 3课时".equals(textIn(row(rv, "美术一班"), R.id.course_order_item_tv_content)));
    }

    @Test
    public void st6EditStudent() {
        String id = student("小明", "formal", "13900000001");
        Activity a = routeWith("/App/Student/StudentInfoEdit", "studentId", id);
        waitFor("the student", () -> "小明".equals(text(a, R.id.et_name)));
        assertEquals("男", text(a, R.id.btn_sex));
        // Save stays disabled until something in the form changes.
        assertFalse(view(a, R.id.toolbar_common_tv_right).isEnabled());
        click(a, R.id.btn_birthday);
        // Confirming the date dialog without changing it fills in whatever date the picker shows;
        // the test keeps that text only for later comparison.
        clickInDialog(R.id.dialog_btn_ok);
        waitFor("a birthday", () -> !text(a, R.id.btn_birthday).isEmpty());
        String birthday = text(a, R.id.btn_birthday);
        type(a, R.id.et_name, "小明明");
        click(a, R.id.btn_sex);
        pick(1);
        type(a, R.id.et_remake, "明明");
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the edit done", () -> "学生信息修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject st = backend.find("student", id);
        assertEquals("小明明", st.get("name").getAsString());
        assertEquals("female", st.get("sex").getAsString());
        assertEquals("明明", st.get("remarkName").getAsString());
        Activity details = openNext();
        assertEquals(id, details.getIntent().getStringExtra("studentId"));
        // the edit screen shows the stored birthday again
        Activity again = routeWith("/App/Student/StudentInfoEdit", "studentId", id);
        waitFor("the birthday", () -> birthday.equals(text(again, R.id.btn_birthday)));

        // the student's card (no caller) shows the same and leads to the edit screen
        ARouter.getInstance().build("/App/Student/StudentInfo").withSerializable("bean", details(id)).navigation();
        Activity info = openNext();
        assertEquals("小明明", text(info, R.id.student_info_tv_name));
        // The card writes dates with dots where the edit screen uses dashes.
        assertEquals(birthday.replace('-', '.'), text(info, R.id.student_info_tv_birthday));
        click(info, R.id.toolbar_common_tv_right);
        assertEquals(id, nextStarted().getStringExtra("studentId"));
    }

    @Test
    public void boundStudentKeepsNameSexPhoneAndBirthday() throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("name", "小明");
        m.put("stuType", "formal");
        m.put("sex", "male");
        m.put("phone", "13900000001");
        m.put("birthday", "2015-06-01");
        // Created with a birthday in yyyy-MM-dd; the last assert reads it back from the backend as
        // epoch milliseconds.
        String id = id(call(l -> StudentApi.create(m, l)));
        // Once a parent is bound, name, phone and birthday are locked in the edit screen, and only
        // the remark can still be changed.
        parentScans(id, "13900000001");
        Activity a = routeWith("/App/Student/StudentInfoEdit", "studentId", id);
        waitFor("the student", () -> "小明".equals(text(a, R.id.et_name)));
        assertEquals("2015-06-01", text(a, R.id.btn_birthday));
        assertFalse(view(a, R.id.et_name).isEnabled());
        assertFalse(view(a, R.id.btn_phone).isEnabled());
        assertFalse(view(a, R.id.btn_birthday).isEnabled());
        type(a, R.id.et_remake, "明明");
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the remark stored", () -> backend.find("student", id).has("remarkName"));
        JsonObject st = backend.find("student", id);
        assertEquals("小明", st.get("name").getAsString());
        // Formats in the default time zone, the same one the date was parsed in.
        assertEquals("2015-06-01", new java.text.SimpleDateFormat("yyyy-MM-dd").format(st.get("birthday").getAsLong()));
    }

    @Test
    public void st7TeachingInfoCoursesAndCalendar() {
        String id = student("小明", "formal", "13900000001");
        String cls = enrolled(id, "美术一班", 5);
        long today = dayStart();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(today);
        // The second lesson day is yesterday, or tomorrow on the 1st of the month, so both days
        // fall in the month the calendar shows; on the 1st, today - DAY would land in the previous
        // month.
        long other = c.get(java.util.Calendar.DAY_OF_MONTH) > 1 ? today - DAY : today + DAY;
        // Lessons at 10:00 today and at 14:00 on the other day, each one hour long through
        // course().
        course(cls, today + 10 * HOUR);
        String second = course(cls, other + 14 * HOUR);
        Activity a = routeWith("/App/Student/StudentEducation", "studentId", id);
        RecyclerView courses = view(a, R.id.recyclerView);
        waitFor("the class card", () -> hasText(courses, "美术一班"));
        // The 5 hours waiting come from enrolled, and the class has two lessons in total.
        assertEquals("5", textIn(row(courses, "美术一班"), R.id.classes_course_item_tv_waitUse));
        assertEquals("共2节课时", textIn(row(courses, "美术一班"), R.id.classes_course_item_tv_totalCourseNum));
        // the card's sign-in records are a Flutter page
        assertTrue(row(courses, "美术一班").findViewById(R.id.course_info_item_btn_sign_in).performClick());
        // The sign-in records are a Flutter page: the intent carries the page path in "url" and
        // the class id inside "params".
        android.content.Intent flutter = nextStarted();
        assertEquals("manager/student/signDetail", flutter.getStringExtra("url"));
        assertEquals(cls, ((Map<?, ?>) flutter.getSerializableExtra("params")).get("classId"));

        tap(a, R.id.btn_table);
        // The table view is a fragment added under the tag "fragment_table"; its calendar cells
        // are found by yyyy-MM-dd tags.
        androidx.fragment.app.Fragment table = ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("fragment_table");
        assertNotNull(table);
        View calendar = table.getView().findViewById(R.id.calendar);
        String otherDay = new java.text.SimpleDateFormat("yyyy-MM-dd").format(other);
        // A day with a lesson shows a dot, and three days on has no lesson; if that day falls
        // outside the shown month its cell is missing, and dot() gives false all the same.
        waitFor("the days with lessons marked", () -> dot(calendar.findViewWithTag(otherDay)) && !dot(calendar.findViewWithTag(day(today + 3 * DAY))));
        // The lesson list lives in a child fragment tagged "fragment" inside the table fragment.
        RecyclerView lessons = table.getChildFragmentManager().findFragmentByTag("fragment").getView().findViewById(R.id.recyclerView);
        // Today is selected first, so only today's 10:00 lesson is listed.
        waitFor("today's lesson", () -> rows(lessons) == 1 && hasText(lessons, "10:00 ~ 11:00"));
        assertEquals("美术一班", textIn(items(lessons).get(0), R.id.member_course_item_tv_name));
        assertTrue(calendar.findViewWithTag(otherDay).performClick());
        waitFor("that day's lesson", () -> rows(lessons) == 1 && hasText(lessons, "14:00 ~ 15:00"));
        // a lesson opens its Flutter card
        assertTrue(items(lessons).get(0).performClick());
        assertEquals(second, ((Map<?, ?>) nextStarted().getSerializableExtra("params")).get("courseId"));
    }

    @Test
    public void st7ClassCardLabelsMatchTheirNumbers() {
        String id = student("小明", "formal", "13900000001");
        // term adds three lessons to the class in one term: two days ago, yesterday and tomorrow.
        term(enrolled(id, "美术一班", 5), null);
        Activity a = routeWith("/App/Student/StudentEducation", "studentId", id);
        RecyclerView courses = view(a, R.id.recyclerView);
        waitFor("the class card", () -> hasText(courses, "美术一班"));
        StringBuilder shown = new StringBuilder();
        // Collects texts from the view two levels above the term count, so numbers and labels come
        // out interleaved in layout order.
        texts((View) row(courses, "美术一班").findViewById(R.id.classes_course_item_tv_termNum).getParent().getParent(), shown);
        // 1 term, 0 sign-ins, 2 past lessons with no sign-in (two days ago and yesterday), and the
        // 5 hours from the enrolment.
        assertEquals(" 1 学期 0 签到 2 未签到 5 待上课时", shown.toString());
    }

    @Test
    public void st2SkipWithNoClassOpenOnlyClosesTheBinding() {
        String id = student("小红", "formal", "13900000009");
        com.wellalio.education.uitls.AppManager.getAppManager().finishAllActivity(); // the screens earlier tests left open
        // isRegister marks the create flow; with no class screen open to return to, skip only
        // finishes the binding screen.
        ARouter.getInstance().build("/App/Student/StudentBinding").withString("phone", "13900000009")
                .withString("studentId", id).withString("studentName", "小红").withBoolean("isRegister", true).navigation();
        Activity binding = openNext();
        click(binding, R.id.toolbar_common_tv_right);
        assertTrue(binding.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void st8SearchStudents() {
        String id = student("小明", "formal", "13900000001");
        student("小红", "temp", "13900000002");
        student("张三", "formal", "13900000003");
        Activity list = route("/App/Student/StudentManage");
        waitFor("the list", () -> "3".equals(text(list, R.id.tv_all)));
        click(list, R.id.toolbar_common_img_right);
        // Search is opened from the toolbar's popup menu.
        clickInWindow(R.id.student_manage_menu_btn_search);
        Activity a = openNext();
        RecyclerView rv = view(a, R.id.recyclerView);
        // A one-character query matches the two names that contain it, a phone fragment matches
        // the third student, and the full name narrows the list to one.
        type(a, R.id.et, "小");
        waitFor("two found", () -> rows(rv) == 2);
        type(a, R.id.et, "0003");
        waitFor("found by phone", () -> rows(rv) == 1 && hasText(rv, "张三"));
        type(a, R.id.et, "小明");
        waitFor("one found", () -> rows(rv) == 1 && hasText(rv, "小明"));
        // Enter stores the query in the history that shows later when the field is empty.
        view(a, R.id.et).dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        assertTrue(items(rv).get(0).performClick());
        assertEquals(id, openNext().getIntent().getStringExtra("studentId"));
        // Clearing the query shows the history panel with the query entered earlier.
        type(a, R.id.et, "");
        assertEquals(View.VISIBLE, view(a, R.id.layout_history).getVisibility());
        assertTrue(hasText(view(a, R.id.flowLayout), "小明"));
    }

    @Test
    public void st9ParentsAddAndBindWechat() throws Exception {
        String id = student("小明", "formal", "13900000001");
        Activity details = routeWith("/App/Student/StudentDetails", "studentId", id);
        waitFor("the student", () -> "小明".equals(text(details, R.id.student_details_tv_name)));
        click(details, R.id.student_details_btn_patriarch);
        Activity parents = openNext();
        RecyclerView rv = view(parents, R.id.recyclerView);
        // The toolbar icon opens the parent form, where save stays disabled until a relation is
        // chosen.
        click(parents, R.id.toolbar_common_img_right);
        Activity edit = openNext();
        type(edit, R.id.et_name, "李娟");
        type(edit, R.id.et_phone, "13900000008");
        assertFalse(view(edit, R.id.toolbar_common_tv_right).isEnabled());
        click(edit, R.id.student_patriarch_edit_tv_type);
        Activity select = openNext();
        View labels = view(select, R.id.flowLayout);
        waitFor("the relation labels", () -> hasText(labels, "妈妈"));
        assertTrue(find(labels, "妈妈").performClick());
        click(select, R.id.toolbar_common_tv_right);
        // The relation picker's result is handed to the form by hand.
        shadowOf(edit).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        waitFor("the relation", () -> "妈妈".equals(text(edit, R.id.student_patriarch_edit_tv_type)));
        click(edit, R.id.toolbar_common_tv_right);
        waitFor("the parent stored", () -> backend.find("student", id).getAsJsonArray("parents").size() == 1);
        JsonObject p = backend.find("student", id).getAsJsonArray("parents").get(0).getAsJsonObject();
        assertEquals("李娟", p.get("name").getAsString());
        assertEquals("妈妈", p.get("relation").getAsString());
        // back to the parents screen still on the stack, which reloads
        waitFor("back to the list", () -> edit.isFinishing());
        // Saving starts the parents screen again with FLAG_ACTIVITY_SINGLE_TOP; the intent is not
        // routed to the existing instance here, so onNewIntent is called by reflection to make it
        // reload.
        android.content.Intent back = nextStarted();
        assertTrue((back.getFlags() & android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        ReflectionHelpers.callInstanceMethod(parents, "onNewIntent", ReflectionHelpers.ClassParameter.from(android.content.Intent.class, back));
        waitFor("the new parent listed", () -> hasText(rv, "李娟"));
        assertEquals("未绑定", textIn(row(rv, "李娟"), R.id.student_patriarch_item_tips_wechat));

        // The unbound tag opens the QR screen for that parent, carrying its relation.
        assertTrue(row(rv, "李娟").findViewById(R.id.student_patriarch_item_tips_wechat).performClick());
        Activity qr = openNext();
        assertEquals("妈妈", qr.getIntent().getStringExtra("relation"));
        waitFor("the code picture", () -> ((android.widget.ImageView) view(qr, R.id.pic)).getDrawable() != null);
        idleFor(3100);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // The QR screen's polling waits for a binding made with this parent's own phone.
        parentScans(id, "13900000008");
        waitFor("the binding seen", () -> {
            idleFor(500);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        assertEquals("微信绑定成功", dialogText(R.id.dialog_tips_tv));

        // the parents' binding list (no caller) shows the state and goes on to the student
        ARouter.getInstance().build("/App/Student/StudentPatriarchBinding").withSerializable("bean", details(id)).navigation();
        Activity list = openNext();
        RecyclerView bound = view(list, R.id.recyclerView);
        waitFor("the parent", () -> hasText(bound, "妈妈"));
        assertEquals("已绑定", textIn(row(bound, "妈妈"), R.id.student_patriarch_item_tips_wechat));
        // Confirm goes on to the student's screen with the same id.
        click(list, R.id.btn_confirm);
        assertEquals(id, nextStarted().getStringExtra("studentId"));
    }

    @Test
    public void st10CourseStatsAndSignInRecords() {
        String id = student("小明", "formal", "13900000001");
        String cls = enrolled(id, "美术一班", 5);
        // term returns {term id, first lesson id}; the sign-in is recorded for the first lesson,
        // two days ago.
        String[] term = term(cls, null);
        JsonObject sign = new JsonObject();
        sign.addProperty("school", school());
        sign.addProperty("course", term[1]);
        sign.addProperty("student", id);
        sign.addProperty("type", "signIn");
        backend.insert("signin", sign);

        // A minimal class bean built from JSON with only id and name, which is enough to open
        // CouresInfo for a student.
        com.wellalio.education.bean.ClassesListBean bean = new com.google.gson.Gson().fromJson(
                "{\"_id\":\"" + cls + "\",\"name\":\"美术一班\"}", com.wellalio.education.bean.ClassesListBean.class);
        ARouter.getInstance().build("/App/Student/CouresInfo").withString("studentId", id).withSerializable("classesBean", bean).navigation();
        Activity a = openNext();
        RecyclerView rv = view(a, R.id.recyclerView);
        assertEquals("美术一班", text(a, R.id.tv_title));
        waitFor("the term", () -> rows(rv) == 1);
        View row = items(rv).get(0);
        // The title spans the term from 10 days before today to 10 days after, in yyyy.MM.dd.
        assertEquals("学期" + fmt(dayStart() - 10 * DAY) + "-" + fmt(dayStart() + 10 * DAY), textIn(row, R.id.course_info_item_tv_title));
        assertEquals("请假数", textIn(row, R.id.course_info_item_title_waitTeachNum));
        // One lesson signed in (two days ago) and one past lesson without a sign-in (yesterday);
        // tomorrow's lesson does not count yet.
        assertEquals("1", textIn(row, R.id.course_info_item_tv_signInNum));
        assertEquals("1", textIn(row, R.id.course_info_item_tv_notSignInNum));
        // The term's end is still ahead, so it shows as in progress.
        assertEquals("进行中", textIn(row, R.id.course_info_item_tips));
        assertTrue(row.findViewById(R.id.course_info_item_btn_sign_in).performClick());
        Activity list = openNext();
        RecyclerView records = view(list, R.id.recyclerView);
        waitFor("the record", () -> rows(records) == 1);
        assertEquals("签到成功", textIn(items(records).get(0), R.id.sign_in_list_item_tv_state));
        // 5 hours left on the enrolment, against the term's 3 lessons.
        assertEquals("剩余 5 节课 (共3节)", text(list, R.id.tv_title));
        // the term has ended: a pull to refresh shows it done
        backend.find("term", term[0]).addProperty("endTime", dayStart() - DAY);
        ((com.wellalio.education.ui.student.CourseInfo) a).onRefresh();
        // The term's end was moved to yesterday and onRefresh called directly, which is what a
        // pull to refresh triggers.
        waitFor("the ended term", () -> "已完成".equals(textIn(items(rv).get(0), R.id.course_info_item_tips)));
    }

    @Test
    public void courseStatsAndSignInsOfATeacher() {
        // The admin's own id is used as the teacher, so term() lists the admin on every lesson.
        String me = com.wellalio.education.config.LoginHelper.getUserData().get_id();
        String cls = enrolled(student("小明", "formal", "13900000001"), "美术一班", 5);
        String[] term = term(cls, me);
        JsonObject sign = new JsonObject();
        sign.addProperty("school", school());
        sign.addProperty("course", term[1]);
        sign.addProperty("teacher", me);
        sign.addProperty("type", "signIn");
        backend.insert("teacherSignIn", sign);
        // For a teacher the bean also names the term ids.
        com.wellalio.education.bean.ClassesListBean bean = new com.google.gson.Gson().fromJson(
                "{\"_id\":\"" + cls + "\",\"name\":\"美术一班\",\"termIds\":[\"" + term[0] + "\"]}", com.wellalio.education.bean.ClassesListBean.class);
        ARouter.getInstance().build("/App/Student/CouresInfo").withString("teacherId", me).withSerializable("classesBean", bean).navigation();
        Activity a = openNext();
        RecyclerView rv = view(a, R.id.recyclerView);
        waitFor("the term", () -> rows(rv) == 1);
        View row = items(rv).get(0);
        // Opened with teacherId, the first figure is the hours left to teach: 1, the lesson
        // tomorrow.
        assertEquals("剩余课时", textIn(row, R.id.course_info_item_title_waitTeachNum));
        assertEquals("1", textIn(row, R.id.course_info_item_tv_waitTeachNum));
        assertEquals("1", textIn(row, R.id.course_info_item_tv_signInNum));
        assertEquals("1", textIn(row, R.id.course_info_item_tv_notSignInNum));
        assertTrue(row.findViewById(R.id.course_info_item_btn_sign_in).performClick());
        Activity list = openNext();
        RecyclerView records = view(list, R.id.recyclerView);
        waitFor("the record", () -> rows(records) == 1);
        assertEquals("签到成功", textIn(items(records).get(0), R.id.sign_in_list_item_tv_state));
        // Teacher records hide the address line.
        assertEquals(View.GONE, items(records).get(0).findViewById(R.id.sign_in_list_item_tv_address).getVisibility());
        // 1 lesson left out of this teacher's 3.
        assertEquals("剩余 1 节课 (共3节)", text(list, R.id.tv_title));
    }

    @Test
    public void scanAddsAStudentOfAnotherSchool() {
        JsonObject st = new JsonObject();
        // A student of another school, inserted straight into the backend with an empty parents
        // list.
        st.addProperty("school", "another school");
        st.addProperty("name", "小红");
        st.add("parents", new com.google.gson.JsonArray());
        String id = backend.insert("student", st).get("_id").getAsString();
        // Grants camera and storage so the scan screen can put up its camera fragment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the student list's scan: add by code
        ARouter.getInstance().build("/App/Common/ScanQRCode").withBoolean("isAdd", true)
                .withSerializable("source", com.wellalio.education.ui.ScanQRCode.SCAN_SOURCE.STUDENT).navigation();
        androidx.fragment.app.FragmentActivity scan = openNext();
        waitFor("the camera", () -> scan.getSupportFragmentManager().findFragmentById(R.id.scan_qr_code_fragment) != null);
        // Feeds a generated 300x300 QR image with content "student:" plus the id straight to the
        // decoder; decodeFrame must report that it read a code.
        assertTrue(((com.uuzuche.lib_zxing.activity.CaptureFragment) scan.getSupportFragmentManager().findFragmentById(R.id.scan_qr_code_fragment))
                .decodeFrame(com.uuzuche.lib_zxing.activity.CodeUtils.createImage("student:" + id, 300, 300, null)));
        waitFor("the student added", scan::isFinishing);
        assertEquals("添加学生成功", ShadowToast.getTextOfLatestToast());
        Activity a = route("/App/Student/StudentManage");
        RecyclerView rv = view(a, R.id.recyclerView);
        // Count 1 and two rows: the letter row and the student.
        waitFor("the student in the list", () -> "1".equals(text(a, R.id.tv_all)) && rows(rv) == 2);
        row(rv, "小红");
        // Adding by scan lists the student in this school but leaves its stored school field as it
        // was.
        assertEquals("another school", backend.find("student", id).get("school").getAsString());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void createNeedsNameSexPhoneAndKeepsIdentityClassAndFace() throws Exception {
        // An existing class to pass in, so the new student should be enrolled in it too.
        String other = student("小明", "formal", "13900000001");
        String cls = enrolled(other, "美术一班", 5);
        java.io.File face = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        // A 60x60 PNG written to the cache serves as the face picture the form uploads.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(face)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Opened as after a face capture: class id, face id and the picture's path.
        Activity pick = routeWith("/App/Student/StudentSelectIdentity", "classesId", cls, "faceId", "face-1", "faceFileAddress", face.getPath());
        // The trial button finishes the identity screen and opens the form with stuType temp.
        click(pick, R.id.student_select_identity_btn_trial);
        assertTrue(pick.isFinishing());
        Activity a = openNext();
        assertEquals("temp", a.getIntent().getStringExtra("stuType"));
        // url_icon is read by reflection; it is set once the upload of the face picture has
        // answered.
        waitFor("the face picture uploaded", () -> ReflectionHelpers.getField(a, "url_icon") != null);
        type(a, R.id.et_name, "小红");
        click(a, R.id.btn_sex);
        // Index 0 picks the first sex, stored as male.
        pick(0);
        // Name, sex and phone must all be set; clearing the name disables confirm again.
        assertFalse(view(a, R.id.btn_confirm).isEnabled());
        type(a, R.id.et_phone, "13900000009");
        type(a, R.id.et_name, "");
        assertFalse(view(a, R.id.btn_confirm).isEnabled());
        type(a, R.id.et_name, "小红");
        assertTrue(view(a, R.id.btn_confirm).isEnabled());
        click(a, R.id.btn_confirm);
        waitFor("the student stored", () -> backend.all("student").size() == 2);
        // The new student is the second record, after the one created above.
        JsonObject st = backend.all("student").get(1);
        assertEquals("temp", st.get("stuType").getAsString());
        assertEquals("male", st.get("sex").getAsString());
        assertEquals("face-1", st.get("faceId").getAsString());
        // The avatar is the uploaded file's address under the backend's files path.
        assertTrue(st.get("avatar").getAsString().startsWith(backend.url() + "files/"));
        // enroll throws if the student is not in the class, so this proves the class id passed in
        // was used.
        assertNotNull(enroll(cls, st.get("_id").getAsString()));
        waitFor("closed", a::isFinishing);

        // the list counts the trial student apart
        Activity list = route("/App/Student/StudentManage");
        waitFor("the counts", () -> "2".equals(text(list, R.id.tv_all)) && "1".equals(text(list, R.id.tv_temp)));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void listGroupsByLetterWithOthersLastAndEditsOne() {
        student("张三", "formal", "13900000001");
        student("Tom", "formal", "13900000002");
        student("1号", "formal", "13900000003");
        student("李四", "formal", "13900000004");
        Activity a = route("/App/Student/StudentManage");
        RecyclerView rv = view(a, R.id.recyclerView);
        waitFor("the students", () -> hasText(rv, "李四"));
        // Names that do not start with a letter go under # after all the letter groups; Latin
        // names sort under their first letter.
        assertEquals("L 李四 T Tom Z 张三 # 1号", shown(rv));

        // edit mode takes one student at a time
        click(a, R.id.toolbar_common_img_right);
        clickInWindow(R.id.student_manage_menu_btn_edit);
        // In edit mode the right toolbar action becomes cancel and the bottom bar appears.
        assertEquals("取消", text(a, R.id.toolbar_common_tv_right));
        assertEquals(View.VISIBLE, view(a, R.id.student_manage_layout_bottom).getVisibility());
        assertTrue(row(rv, "李四").performClick());
        // The second tap replaces the first selection, so the edit screen opens for the student
        // chosen last.
        assertTrue(row(rv, "Tom").performClick());
        click(a, R.id.btn_edit);
        Activity edit = openNext();
        waitFor("Tom to edit", () -> "Tom".equals(text(edit, R.id.et_name)));
        // Going on to edit leaves edit mode and hides the bottom bar.
        assertEquals(View.GONE, view(a, R.id.student_manage_layout_bottom).getVisibility());
    }

    @Test
    public void emptyListOffersCreate() {
        Activity a = route("/App/Student/StudentManage");
        // With no students the toolbar offers creation and the add button shows.
        waitFor("the empty list", () -> "创建学生".equals(text(a, R.id.toolbar_common_tv_right)));
        assertEquals(View.VISIBLE, view(a, R.id.btn_add).getVisibility());
        click(a, R.id.btn_add);
        // Add starts face capture first, in CREATE mode.
        android.content.Intent face = nextStarted();
        assertEquals(com.wellalio.education.ui.face.FaceDetectActivity.FACE_TYPE.CREATE, face.getSerializableExtra("type"));
        // the face capture (another area) answers without a face: the identity choice opens all the same
        shadowOf(a).receiveResult(face, Activity.RESULT_OK, new android.content.Intent()
                .putExtra("type", com.wellalio.education.ui.face.FaceDetectActivity.FACE_TYPE.CREATE));
        Activity pick = openNext();
        assertEquals(com.wellalio.education.ui.student.StudentSelectIdentity.class, pick.getClass());
        // With no face in the result, no faceId is passed on.
        assertEquals(null, pick.getIntent().getStringExtra("faceId"));
    }

    @Test
    public void manualHourChangeChecksHoursAndRefund() {
        String id = student("小明", "formal", "13900000001");
        // Only 3 hours are left this time.
        String cls = enrolled(id, "美术一班", 3);
        Activity orders = openOrders(id);
        RecyclerView rv = view(orders, R.id.recyclerView);
        waitFor("the class", () -> hasText(rv, "美术一班"));
        assertTrue(row(rv, "美术一班").findViewById(R.id.course_order_item_btn_modify).performClick());
        Activity modify = openNext();
        // no hours typed
        click(modify, R.id.btn_confirm);
        // An empty hours field is refused with a toast.
        waitFor("refused", () -> "请输入消课课时".equals(ShadowToast.getTextOfLatestToast()));
        // more hours than are left
        type(modify, R.id.et_period, "5");
        // 5 is more than the 3 left: the remaining-hours text changes colour to 0xFFEF4C4F and
        // confirm is refused.
        assertEquals(0xFFEF4C4F, ((TextView) view(modify, R.id.tv_resCourseHour)).getCurrentTextColor());
        click(modify, R.id.btn_confirm);
        waitFor("refused", () -> "剩余课时不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        // refund switched on then off again: nothing refunded
        type(modify, R.id.et_period, "3");
        // 3 is within the hours left, so the text goes back to 0xFF84888F.
        assertEquals(0xFF84888F, ((TextView) view(modify, R.id.tv_resCourseHour)).getCurrentTextColor());
        tap(modify, R.id.switch_refund);
        type(modify, R.id.et_price, "30");
        // Switching refund off again hides the price field and drops the 30 typed, so refundNum is
        // stored as "0".
        tap(modify, R.id.switch_refund);
        assertEquals(View.GONE, view(modify, R.id.layout_price).getVisibility());
        click(modify, R.id.btn_confirm);
        waitFor("stored", () -> backend.all("hourLog").size() == 1);
        assertEquals("0", backend.all("hourLog").get(0).get("refundNum").getAsString());
        // 3 - 3 = 0 hours left.
        assertEquals(0, enroll(cls, id).get("hours").getAsInt());
        waitFor("closed", modify::isFinishing);
    }

    @Test
    public void bindingPollKeepsWaitingStopsWhilePausedAndSkips() throws Exception {
        String id = student("小明", "formal", "13900000001");
        // Built through an ActivityController so the test can pause and resume the screen.
        org.robolectric.android.controller.ActivityController<com.wellalio.education.ui.student.StudentBinding> c =
                Robolectric.buildActivity(com.wellalio.education.ui.student.StudentBinding.class, new android.content.Intent()
                        .putExtra("studentId", id).putExtra("phone", "13900000001").putExtra("isRegister", true)).setup();
        Activity a = c.get();
        // With isRegister set, the left toolbar action is the close label.
        assertEquals("关闭", text(a, R.id.toolbar_common_tv_left));
        waitFor("the QR code", () -> ((android.widget.ImageView) view(a, R.id.pic)).getDrawable() != null);
        // waiting: the polls go on without a result
        idleFor(3100);
        idleFor(3100);
        // another parent binding does not count for this phone
        parentScans(id, "13900000007");
        idleFor(3100);
        idleFor(3100);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // paused (with no answer on its way): no polls, so the binding is not seen
        long t = System.currentTimeMillis();
        // Lets half a second of real time pass, so any request already sent has answered before
        // the screen pauses.
        waitFor("the answers on their way", () -> System.currentTimeMillis() - t > 500);
        // While paused the screen sends no polls, so a binding made now is not seen until resume.
        c.pause();
        parentScans(id, "13900000001");
        idleFor(3100);
        idleFor(3100);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        c.resume();
        waitFor("the binding seen", () -> {
            idleFor(500);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        // skipping goes back to the class
        routeWith("/App/Classes/ClassesDetails", "classesId", enrolled(id, "美术一班", 5));
        click(a, R.id.toolbar_common_tv_right);
        android.content.Intent back = nextStarted();
        // The class details screen was opened just before the skip, so skip leads back to
        // ClassesDetails.
        assertEquals(com.wellalio.education.ui.classes.ClassesDetails.class.getName(), back.getComponent().getClassName());

        // no student: nothing to show
        Activity none = Robolectric.buildActivity(com.wellalio.education.ui.student.StudentBinding.class, new android.content.Intent()).setup().get();
        // Built without extras: with no studentId the screen finishes at once.
        assertTrue(none.isFinishing());
    }

    // ---------------------------------------------------------------- fixtures

    static String id(String data) {
        // Reads _id from an API answer's JSON; a malformed answer fails the test as an
        // AssertionError.
        try {
            return new JSONObject(data).getString("_id");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Milliseconds: HOUR = 3,600,000 and DAY = 86,400,000.
     */
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    static String school() {
        // The school the signed-in admin last signed in to; records inserted directly carry it so
        // the app's queries find them.
        return com.wellalio.education.config.LoginHelper.getUserData().getLastLoginSchool();
    }

    /** A class of a new type with the student in it and hours left. */
    static String enrolled(String studentId, String className, int hours) {
        // Each call creates a new class type, so each enrolment gets its own type and class.
        String type = id(call(l -> ClassesApi.classesTypeCreate("美术", l)));
        Map<String, String> m = new HashMap<>();
        m.put("name", className);
        m.put("courseFee", "100");
        m.put("personNum", "20");
        m.put("classType", type);
        String cls = id(call(l -> ClassesApi.classesCreate(m, l)));
        call(l -> ClassesApi.classesAddStudent(cls, java.util.Collections.singletonList(studentId), l));
        // After the real API has added the student, the enrolment record is edited in place to set
        // hours, bought and a paid state.
        JsonObject e = enroll(cls, studentId);
        e.addProperty("hours", hours);
        e.addProperty("bought", hours);
        e.addProperty("payState", "paid");
        return cls;
    }

    static JsonObject enroll(String classId, String studentId) {
        // Finds the enrolment by class and student; when there is none, the test fails.
        for (JsonObject e : backend.all("enroll"))
            if (classId.equals(e.get("classId").getAsString()) && studentId.equals(e.get("student").getAsString())) return e;
        throw new AssertionError("not in the class");
    }

    /** A one-hour lesson of the class (the schedule is another area's job). */
    static String course(String classId, long start) {
        // Lessons are written straight to the backend, each one hour long and using up one class
        // hour, with no teachers until term() adds one.
        JsonObject c = new JsonObject();
        c.addProperty("school", school());
        c.addProperty("classId", classId);
        c.addProperty("startTime", start);
        c.addProperty("endTime", start + HOUR);
        c.addProperty("reduceCourseHours", 1);
        c.add("teachers", new com.google.gson.JsonArray());
        return backend.insert("course", c).get("_id").getAsString();
    }

    /** A term from 10 days ago to 10 days on with lessons two days ago, yesterday and tomorrow: {term id, first lesson id}. */
    static String[] term(String classId, String teacher) {
        long today = dayStart();
        JsonObject term = new JsonObject();
        term.addProperty("school", school());
        term.addProperty("name", "春季学期");
        term.addProperty("startTime", today - 10 * DAY);
        term.addProperty("endTime", today + 10 * DAY);
        String termId = backend.insert("term", term).get("_id").getAsString();
        String first = course(classId, today - 2 * DAY + 10 * HOUR);
        course(classId, today - DAY + 10 * HOUR);
        course(classId, today + DAY + 10 * HOUR);
        // Tags every stored course with this term, not only this class's courses, and adds the
        // teacher to each when one is given.
        for (JsonObject c : backend.all("course")) {
            c.addProperty("termId", termId);
            if (teacher != null) c.getAsJsonArray("teachers").add(teacher);
        }
        return new String[]{termId, first};
    }

    static long dayStart() {
        // Midnight at the start of today in the default time zone.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    static com.wellalio.education.bean.StudentDetailsBean details(String id) {
        // Fetches the student's details through the API and maps them to the bean the screens take
        // as an extra.
        return new com.google.gson.Gson().fromJson(call(l -> StudentApi.details(id, l)), com.wellalio.education.bean.StudentDetailsBean.class);
    }

    /** CourseOrder as StudentDetails opens it: with the student's details. */
    static Activity openOrders(String id) {
        ARouter.getInstance().build("/App/Student/CourseOrder").withString("studentId", id).withSerializable("bean", details(id)).navigation();
        return openNext();
    }

    static String fmt(long t) {
        // The dotted date format used in the course info title.
        return new java.text.SimpleDateFormat("yyyy.MM.dd").format(t);
    }

    /** The parent scans the code in WeChat (a host), whose mini program binds the parent on the backend. */
    static void parentScans(String studentId, String phone) throws java.io.IOException {
        // A plain HTTP GET to the backend's bind endpoint; the body is read to the end so the
        // request has completed before this returns.
        try (InputStream in = new URL(backend.url() + "parent/bind?student=" + studentId + "&phone=" + phone).openStream()) {
            while (in.read() >= 0) ;
        }
    }

    /** The first view under v that shows this text. */
    static View find(View v, String text) {
        // Depth first, in child order; returns null when no TextView shows exactly this text.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static String day(long t) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(t);
    }

    /** Whether a calendar day cell shows its lesson dot. */
    static boolean dot(View cell) {
        if (cell == null) return false;
        // The dot is the bottom compound drawable (index 3); it counts only when its colour is set
        // and not transparent.
        android.graphics.drawable.GradientDrawable d = (android.graphics.drawable.GradientDrawable) ((TextView) cell).getCompoundDrawables()[3];
        return d != null && d.getColor() != null && d.getColor().getDefaultColor() != android.graphics.Color.TRANSPARENT;
    }

    static String student(String name, String stuType, String phone) {
        Map<String, String> m = new HashMap<>();
        m.put("name", name);
        m.put("stuType", stuType);
        // Every student made here is male; tests that need another sex change it through the
        // screens.
        m.put("sex", "male");
        m.put("phone", phone);
        return id(call(l -> StudentApi.create(m, l)));
    }

    /** Opens a screen through its route with string extras (key, value, ...). */
    static <T extends Activity> T routeWith(String path, String... kv) {
        com.alibaba.android.arouter.facade.Postcard p = ARouter.getInstance().build(path);
        // Pairs are read two at a time: kv[0] is a key, kv[1] its value, and so on.
        for (int i = 0; i < kv.length; i += 2) p.withString(kv[i], kv[i + 1]);
        p.navigation();
        return openNext();
    }

    static String textIn(View parent, int id) {
        TextView v = parent.findViewById(id);
        // A missing view fails the test with an assertion.
        assertNotNull(v);
        return v.getText().toString();
    }

    /** Item rows laid out in the list (header, empty and load-more rows not counted). */
    static List<View> items(RecyclerView rv) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            // Letter rows and student rows both count; only the adapter's own header, loading,
            // footer and empty views are skipped.
            int t = rv.getChildViewHolder(c).getItemViewType();
            if (t != BaseQuickAdapter.HEADER_VIEW && t != BaseQuickAdapter.LOADING_VIEW && t != BaseQuickAdapter.FOOTER_VIEW && t != BaseQuickAdapter.EMPTY_VIEW) out.add(c);
        }
        return out;
    }

    static int rows(RecyclerView rv) {
        return items(rv).size();
    }

    /** The visible texts of the rows, in order. */
    static String shown(RecyclerView rv) {
        StringBuilder out = new StringBuilder();
        for (View v : items(rv)) texts(v, out);
        // Each text is appended after a space, so the result is trimmed and runs of spaces are
        // collapsed, for example " L  a" becomes "L a".
        return out.toString().trim().replaceAll(" +", " ");
    }

    static View row(RecyclerView rv, String text) {
        // The first laid-out row for which hasText is true; when none matches, the failure shows
        // what is listed.
        for (View v : items(rv)) if (hasText(v, text)) return v;
        throw new AssertionError("no row shows " + text + ": " + shown(rv));
    }

    static void texts(View v, StringBuilder out) {
        // Reads a TextView only if the view itself is VISIBLE; the visibility of its parents is
        // not checked.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.append(' ').append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Taps a control that handles the tap itself (no click listener: a switch, a radio button). */
    static void tap(Activity a, int id) {
        view(a, id).performClick();
        waitFor("the tap handled", () -> true);
    }

    /** Picks an item of the latest list dialog. */
    static void pick(int which) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Handles both AppCompat and framework AlertDialogs, which do not share a type.
        android.widget.ListView items = d instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        // performItemClick is given no view and uses which as both position and id.
        items.performItemClick(null, which, which);
        waitFor("the pick handled", () -> true);
    }

    static String dialogText(int id) {
        TextView v = ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }

    static void clickInDialog(int id) {
        // assertTrue fails if the view has no click listener.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
        waitFor("the click handled", () -> true);
    }
}
