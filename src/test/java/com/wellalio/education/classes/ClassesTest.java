/*
 * Drives the class-type and class screens (C1 to C5) against data the fixture creates through the
 * APIs. The tests cover listing, creating, renaming and deleting types, as well as listing,
 * creating, editing and deleting a type's classes. The last test covers a class's details, members
 * and timetable. Each step drives the UI and then checks both the screen and the backend's stored
 * records, so a change on either side shows up.
 */
package com.wellalio.education.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.wellalio.education.R;
import com.wellalio.education.ui.classes.ClassesDetails;
import com.wellalio.education.ui.classes.ClassesStudentAdd;
import com.wellalio.education.ui.classes.ClassesStudentInfo;
import com.wellalio.education.ui.timetable.weekone.WeekOneClassActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** C1 to C4: class types and classes. */
public class ClassesTest extends ClassesFixture {

    @Test
    public void c1TypesShowCountsAndBadgesAndDelete() {
        String art = type("美术");
        type("书法");
        String cls = klass(art, "美术一班", "100", "20");
        // 美术 gets one class with one enrolled student; 书法 has none.
        invite(cls, student("小明", "formal"));
        Activity a = route("/App/Classes/ClassesManage");
        RecyclerView rv = view(a, R.id.recyclerView);
        waitFor("two types", () -> rows(rv) == 2);
        View row = row(rv, "美术");
        assertEquals("此分类有1个班", textIn(row, R.id.classes_manage_item_tv_num));
        // The badge shows 1 for 美术 and is hidden for 书法.
        assertEquals("1", textIn(row, R.id.tv_notice));
        assertEquals(View.GONE, row(rv, "书法").findViewById(R.id.tv_notice).getVisibility());

        // The toolbar menu switches the list to delete mode, in which a row tap selects that row.
        click(a, R.id.toolbar_common_img_right);
        clickInWindow(R.id.classes_manage_menu_btn_delete);
        assertTrue(row(rv, "美术").performClick());
        click(a, R.id.btn_delete);
        assertEquals("确定删除“美术”吗？", dialogText(R.id.delete_title));
        // The confirmation names the type and gives its class count.
        assertEquals("美术共计1个班级。", dialogText(R.id.two_button_dialog_content));
        clickInDialog(R.id.two_btn_dialog_confirm);
        waitFor("one type left", () -> rows(rv) == 1 && backend.all("classType").size() == 1);
        assertEquals("书法", backend.all("classType").get(0).get("name").getAsString());
        // Deleting the type deletes its class as well.
        assertTrue(backend.all("class").isEmpty());
    }

    @Test
    public void c2CreateAndRenameType() {
        Activity a = route("/App/Classes/ClassesTypeCreate");
        assertEquals("创建", text(a, R.id.toolbar_common_tv_right));
        type(a, R.id.classes_type_create_et, "舞蹈");
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the type stored", () -> backend.all("classType").size() == 1);
        assertEquals("舞蹈", backend.all("classType").get(0).get("name").getAsString());
        waitFor("back to the list", () -> a.isFinishing());
        assertEquals("班级分类创建成功", toast());

        // After creation the manage list is the next screen started.
        Activity manage = openNext();
        RecyclerView rv = view(manage, R.id.recyclerView);
        waitFor("the new type", () -> rows(rv) == 1);
        click(manage, R.id.toolbar_common_img_right);
        clickInWindow(R.id.classes_manage_menu_btn_edit);
        // In edit mode a tap selects the row, and btn_edit then opens the create screen filled
        // with its name.
        assertTrue(row(rv, "舞蹈").performClick());
        click(manage, R.id.btn_edit);
        Activity edit = openNext();
        assertEquals("舞蹈", text(edit, R.id.classes_type_create_et));
        type(edit, R.id.classes_type_create_et, "现代舞");
        click(edit, R.id.toolbar_common_tv_right);
        waitFor("the type renamed", () -> "现代舞".equals(backend.all("classType").get(0).get("name").getAsString()));
    }

    @Test
    public void typeNameMustBeGivenAndUnique() {
        type("舞蹈");
        Activity a = route("/App/Classes/ClassesTypeCreate");
        click(a, R.id.toolbar_common_tv_right);
        // An empty name is refused with a toast on the screen.
        assertEquals("班级分类不能为空", toast());
        type(a, R.id.classes_type_create_et, "舞蹈");
        click(a, R.id.toolbar_common_tv_right);
        // The duplicate is refused by a toast naming it as same-named; the screen stays open and
        // still only one type is stored.
        waitFor("the refusal", () -> toast() != null && toast().contains("同名"));
        assertFalse(a.isFinishing());
        assertEquals(1, backend.all("classType").size());
    }

    @Test
    public void anEmptyLaterPageEndsLoadMore() {
        for (int i = 0; i < 10; i++) type("分类" + i);
        Activity a = route("/App/Classes/ClassesManage");
        RecyclerView rv = view(a, R.id.recyclerView);
        // The wait accepts either footer text, so it ends as soon as the second page has answered;
        // the assert then tells which footer it was.
        waitFor("page 2 answered", () -> rows(rv) == 10 && (hasText(rv, "没有更多数据") || hasText(rv, "加载失败，请点我重试")));
        assertTrue(hasText(rv, "没有更多数据"));
    }

    @Test
    public void c3ClassesOfATypeAndDelete() {
        String art = type("美术");
        String one = klass(art, "美术一班", "100", "20");
        klass(art, "美术二班", "100", "20");
        klass(type("书法"), "书法一班", "100", "20");
        // 美术一班 gets one formal and one trial student, and neither has paid.
        invite(one, student("小明", "formal"), student("小红", "temp"));
        Activity manage = route("/App/Classes/ClassesManage");
        RecyclerView types = view(manage, R.id.recyclerView);
        waitFor("the types", () -> rows(types) == 2);
        assertTrue(row(types, "美术").performClick());
        Activity a = openNext();
        RecyclerView rv = view(a, R.id.recyclerView);
        // The wait also covers the student total, so the rows and the header counts have both
        // loaded before anything is read.
        waitFor("the classes and counts", () -> rows(rv) == 2 && "2".equals(text(a, R.id.tv_stuTotal)));
        assertEquals("美术", text(a, R.id.classes_type_details_tv_title));
        assertEquals("2", text(a, R.id.tv_classesTotal));
        View row = row(rv, "美术一班(2人)");
        assertEquals("正式 1 人/试课 1 人", textIn(row, R.id.classes_list_item_tv_studentInfo));
        assertEquals("待缴费 1 人", textIn(row, R.id.classes_list_item_tv_needCharge));
        // The unpaid formal student counts as waiting to pay, and since no lesson was made the
        // state is 未排课.
        assertEquals("未排课", textIn(row, R.id.classes_list_item_tv_state));

        // edit mode: one class opens in ClassesCreate with its type
        click(a, R.id.toolbar_common_img_right);
        clickInWindow(R.id.classes_details_menu_btn_edit);
        tap(row(rv, "美术二班(0人)"));
        click(a, R.id.btn_edit);
        Activity edit = openNext();
        assertEquals("美术二班", text(edit, R.id.classes_create_et_name));
        type(edit, R.id.classes_create_et_peopleNum, "12");
        click(edit, R.id.classes_create_btn);
        waitFor("the edit saved", edit::isFinishing);
        // The second stored class is 美术二班; its personNum is now 12 and its type is unchanged.
        JsonObject two = backend.all("class").get(1);
        assertEquals(12, two.get("personNum").getAsInt());
        assertEquals(art, two.get("classType").getAsString());
        // The edit result is handed back and the screen settled before the menu is used again.
        deliver(edit, a);
        settle();

        click(a, R.id.toolbar_common_img_right);
        clickInWindow(R.id.classes_details_menu_btn_delete);
        row = row(rv, "美术一班(2人)");
        assertTrue(row.performClick());
        click(a, R.id.btn_delete);
        // The text gives the class's 2 students and 0 remaining hours, as no order was made.
        assertEquals("美术一班共计2人学生，剩余0课时。", dialogText(R.id.two_button_dialog_content));
        clickInDialog(R.id.two_btn_dialog_confirm);
        waitFor("one class left", () -> rows(rv) == 1 && "1".equals(text(a, R.id.tv_classesTotal)));
        assertNull(backend.find("class", one));
        // Deleting the class also removes its enrolments.
        assertTrue(backend.all("enroll").isEmpty());
    }

    @Test
    public void c4CreateClassFromAnEmptyTypeThenEditIt() {
        String art = type("美术");
        Activity manage = route("/App/Classes/ClassesManage");
        RecyclerView types = view(manage, R.id.recyclerView);
        waitFor("the type", () -> rows(types) == 1);
        assertTrue(row(types, "美术").performClick());
        Activity details = openNext();
        // A type with no classes shows a tip offering to create one.
        waitFor("the create tip", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("你还没有班级哦， 请尽快创建班级管理。", dialogText(R.id.dialog_tips_tv));
        clickInDialog(R.id.dialog_tips_btn);
        Activity create = openNext();
        // The create button stays disabled until the fields are filled.
        assertFalse(view(create, R.id.classes_create_btn).isEnabled());
        type(create, R.id.classes_create_et_name, "美术一班");
        type(create, R.id.classes_create_et_price, "12.5");
        type(create, R.id.classes_create_et_peopleNum, "20");
        click(create, R.id.classes_create_btn);
        waitFor("the class stored", () -> backend.all("class").size() == 1);
        JsonObject c = backend.all("class").get(0);
        // 12.5 yuan is stored in cents: 12.5 × 100 = 1250.
        assertEquals(1250, c.get("courseFee").getAsInt());
        assertEquals(20, c.get("personNum").getAsInt());
        assertEquals(art, c.get("classType").getAsString());
        settle();
        waitFor("the success tip", () -> "班级创建成功 去添加学生".equals(dialogText(R.id.dialog_tips_tv)));
        clickInDialog(R.id.dialog_tips_btn);
        Activity cls = openNext();
        assertTrue(cls instanceof ClassesDetails);
        assertTrue(openNext() instanceof ClassesStudentAdd);  // isCreate goes on to adding students

        // the setting tab edits the class and keeps its type
        waitFor("the class", () -> "美术一班".equals(text(cls, R.id.tv_title)));
        click(cls, R.id.classes_details_btn_setting);
        View setting = ((ClassesDetails) cls).getSupportFragmentManager().findFragmentByTag("fragment_setting").getView();
        assertEquals("12.50元", textIn(setting, R.id.tv_price));
        assertEquals("20人/班", textIn(setting, R.id.tv_peopleNum));
        assertTrue(setting.findViewById(R.id.btn_edit).performClick());
        Activity edit = openNext();
        assertEquals("12.50", text(edit, R.id.classes_create_et_price));
        type(edit, R.id.classes_create_et_name, "美术提高班");
        type(edit, R.id.classes_create_et_price, "15");
        click(edit, R.id.classes_create_btn);
        waitFor("the edit saved", () -> edit.isFinishing());
        // c was read before the edit, so these checks pass only if the backend updates the stored
        // object in place.
        assertEquals("美术提高班", c.get("name").getAsString());
        // 15 yuan gives 15 × 100 = 1500 cents.
        assertEquals(1500, c.get("courseFee").getAsInt());
        assertEquals(art, c.get("classType").getAsString());
        deliver(edit, cls);
        // After deliver, both the title and the setting tab must show the new name.
        waitFor("the new name", () -> "美术提高班".equals(text(cls, R.id.tv_title)) && "美术提高班".equals(textIn(setting, R.id.tv_name)));
    }

    @Test
    public void c5ClassDetailsMembersAndTimetable() {
        String cls = klass(type("美术"), "美术一班", "100", "20");
        String ming = student("小明", "formal");
        invite(cls, ming, student("小红", "temp"));
        // 08:00 today, local time; lesson makes it one hour long.
        long start = dayStart() + 8 * 3600_000L;
        lesson(cls, adminId(), start);

        Activity a = routeWith("/App/Classes/ClassesDetails", "classesId", cls);
        waitFor("the class", () -> "美术一班".equals(text(a, R.id.tv_title)));
        assertEquals("¥100.00", text(a, R.id.tv_price));
        assertEquals("共2人", text(a, R.id.tv_peopleNum));
        // The lesson counts as remaining only while it lies ahead: before 08:00 it reads 剩余1节课,
        // after it 剩余0节课.
        assertEquals(String.format("剩余%d节课", start > System.currentTimeMillis() ? 1 : 0), text(a, R.id.tv_classes));
        RecyclerView students = view(a, R.id.recyclerView_student);
        // Three member rows: the two students plus the add tile.
        waitFor("the members", () -> rows(students) == 3);
        assertEquals("待缴费", textIn(row(students, "小明"), R.id.classes_details_info_item_tips));
        assertEquals("试课", textIn(row(students, "小红"), R.id.classes_details_info_item_tips));
        RecyclerView teachers = view(a, R.id.recyclerView_teacher);
        waitFor("the teacher", () -> rows(teachers) == 1);
        // row fails when no teacher row shows the name, so the call itself is the check.
        row(teachers, "张老师");

        assertTrue(row(students, "小明").performClick());
        Intent info = nextStarted();
        assertEquals(ClassesStudentInfo.class.getName(), info.getComponent().getClassName());
        assertEquals(ming, info.getStringExtra("studentId"));

        click(a, R.id.tv_class_table);
        Intent week = nextStarted();
        assertEquals(WeekOneClassActivity.class.getName(), week.getComponent().getClassName());
        assertEquals(cls, week.getStringExtra("classId"));

        click(a, R.id.classes_details_btn_table);
        View table = view(a, R.id.timetableViewPager);
        // The week view shows the lesson by its start time, formatted HH:mm, which is 08:00.
        waitFor("the lesson in this week", () -> hasText(table, new java.text.SimpleDateFormat("HH:mm").format(start)));
    }
}
