/*
 * Tests the student side of a class from end to end. Each test first builds types, classes,
 * students, enrolments and orders through the fixture's API helpers. It then opens a screen by its
 * route and drives it with taps and dialog clicks. Finally it checks both what the screens show
 * and what the backend stored. A screen that a tap starts is taken with openNext, and a finished
 * screen's result is handed back with deliver, so the test itself plays the system's part between
 * activities.
 */
package com.wellalio.education.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import java.util.List;
import com.wellalio.education.R;
import com.wellalio.education.ui.classes.ClassesChangeInfo;
import com.wellalio.education.ui.classes.ClassesChangeType;
import com.wellalio.education.ui.classes.ClassesDetails;

import org.junit.Test;

/** C6 to C9: a class's students, their transfer and their record in the class. */
public class ClassStudentsTest extends ClassesFixture {

    @Test
    public void c6AddStudentsToAClass() {
        // Only 小明 is enrolled; 小红 and 小刚 exist outside the class, so the add screen should list
        // exactly those two.
        String cls = klass(type("美术"), "美术一班", "100", "20");
        invite(cls, student("小明", "formal"));
        String hong = student("小红", "formal");
        student("小刚", "temp");
        Activity a = openClass(cls);
        RecyclerView members = view(a, R.id.recyclerView_student);
        // Two rows means the one member plus the add tile, and the add tile is the last laid-out
        // item, which the next tap relies on.
        waitFor("the member and the add tile", () -> rows(members) == 2);
        List<View> tiles = items(members);
        tap(tiles.get(tiles.size() - 1));
        clickInDialog(R.id.btn_select);
        Activity add = openNext();
        RecyclerView rv = view(add, R.id.recyclerView);
        waitFor("the students not in the class", () -> hasText(rv, "小红") && hasText(rv, "小刚"));
        assertTrue(!hasText(rv, "小明"));
        tap(row(rv, "小红"));
        // The counter follows each selection, so one chosen student reads 1.
        assertEquals("已选择 1 人", text(add, R.id.classes_teacher_select_tv_check));
        click(add, R.id.toolbar_common_tv_right);
        assertTrue(add.isFinishing());
        // The add screen finishes with a result, and deliver passes it to the class screen; the
        // wait below then expects the new member to show there.
        deliver(add, a);
        waitFor("the student in the class", () -> enrol(cls, hong) != null && hasText(members, "小红"));
        // A newly added formal student starts unpaid, so its enrolment is waitPay.
        assertEquals("waitPay", enrol(cls, hong).get("payState").getAsString());
    }

    @Test
    public void c7RemoveStudentsFromAClass() {
        // Three enrolled students give four member rows: the three students plus the add tile.
        String cls = klass(type("美术"), "美术一班", "100", "20");
        String ming = student("小明", "formal"), hong = student("小红", "temp"), gang = student("小刚", "formal");
        invite(cls, ming, hong, gang);
        Activity a = openClass(cls);
        RecyclerView members = view(a, R.id.recyclerView_student);
        waitFor("the members", () -> rows(members) == 4);
        // The edit button lives in the info fragment, found by its tag, not in the activity's own
        // layout.
        View info = ((ClassesDetails) a).getSupportFragmentManager().findFragmentByTag("fragment_info").getView();
        tap(info.findViewById(R.id.btn_edit));
        clickInWindow(R.id.classes_details_menu_btn_delete);
        Activity del = openNext();
        assertEquals("学生删除", text(del, R.id.toolbar_common_title));
        RecyclerView rv = view(del, R.id.recyclerView_student);
        // The delete screen lists only the three students, without an add tile.
        waitFor("the students", () -> rows(rv) == 3);
        tap(row(rv, "小明"));
        tap(row(rv, "小红"));
        click(del, R.id.btn_student_delete);
        assertEquals("移除", dialogText(R.id.two_btn_dialog_confirm));
        clickInDialog(R.id.two_btn_dialog_confirm);
        waitFor("the screen closed", del::isFinishing);
        // Both chosen enrolments are gone and 小刚's remains, while all three student records
        // survive: removal deletes enrolments, not students.
        assertNull(enrol(cls, ming));
        assertNull(enrol(cls, hong));
        assertEquals(1, backend.all("enroll").size());
        assertEquals(3, backend.all("student").size());
    }

    @Test
    public void c8TransferAStudentWithFeeSettlement() {
        // Worked numbers: 小明 has 5 paid hours in 美术一班 at 100 yuan each, and 美术二班 costs 120 yuan
        // per hour.
        String art = type("美术");
        String one = klass(art, "美术一班", "100", "20");
        String two = klass(art, "美术二班", "120", "20");
        String ming = student("小明", "formal");
        invite(one, ming);
        pay(one, ming, 5);
        Activity del = openChangeOrDelete(one, true);
        RecyclerView rv = view(del, R.id.recyclerView_student);
        waitFor("the student", () -> rows(rv) == 1);
        tap(row(rv, "小明"));
        click(del, R.id.btn_student_change);
        Activity types = openNext();
        RecyclerView typeList = view(types, R.id.recyclerView);
        waitFor("the types", () -> rows(typeList) == 1);
        tap(row(typeList, "美术"));
        Activity change = openNext();
        RecyclerView classes = view(change, R.id.recyclerView);
        waitFor("the classes", () -> rows(classes) == 2);
        // Each class row carries its head count, so the current class reads (1人) and the target
        // reads (0人).
        View current = row(classes, "美术一班(1人)");
        assertEquals("当前班级", textIn(current, R.id.classes_list_item_tv_state));
        tap(current);
        // Tapping the current class starts nothing; only another class goes on to payment.
        assertNull(nextStarted());
        tap(row(classes, "美术二班(0人)"));
        Activity pay = openNext();
        // The screen shows 5 × 120 = 600 for the new class and 5 × 100 = 500 already paid, leaving
        // 600 − 500 = 100 to collect, shown as ¥100.00.
        waitText(pay, R.id.pay_details_tv_price, "¥100.00");
        assertEquals("美术一班", text(pay, R.id.pay_details_tv_classesName_old));
        assertEquals("美术二班", text(pay, R.id.pay_details_tv_classesName_new));
        assertEquals("5节课时", text(pay, R.id.pay_details_tv_classesHour));
        assertEquals("¥ 600.00", text(pay, R.id.pay_details_tv_originalPrice));
        assertEquals("¥ 500.00", text(pay, R.id.pay_details_tv_classesPriceOld));
        assertEquals("应收：", text(pay, R.id.pay_details_tips_price));
        click(pay, R.id.pay_details_btn_pay);
        confirmAlert();
        // Two orders exist: the first is the one pay made in the setup, the second is the
        // transfer.
        waitFor("the order", () -> backend.all("order").size() == 2);
        JsonObject order = backend.all("order").get(1);
        assertEquals("ajust", order.get("type").getAsString());
        assertEquals(one, order.get("originClass").getAsString());
        // The 100 yuan difference is stored in cents as a float string: 100 × 100 = 10000.0.
        assertEquals("10000.0", order.get("discountFee").getAsString());
        assertNull(enrol(one, ming));
        // The 5 hours move to the new enrolment, and the old enrolment is removed.
        assertEquals(5, enrol(two, ming).get("hours").getAsInt());
        waitFor("back to the class", pay::isFinishing);
        assertEquals("操作成功", toast());
        // On success the app starts the class details again with FLAG_ACTIVITY_CLEAR_TOP, so the
        // screens above it are dropped.
        Intent back = nextStarted();
        assertEquals(ClassesDetails.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(routeWith("/App/Classes/ClassesChangeInfo") instanceof ClassesChangeInfo);   // no caller
    }

    @Test
    public void c9StudentRecordInAClassAndRenewal() {
        String cls = klass(type("美术"), "美术一班", "100", "20");
        String ming = student("小明", "formal");
        invite(cls, ming, student("小红", "temp"));
        pay(cls, ming, 5);
        // The record screen gets both the class and the student id as string extras.
        Activity a = routeWith("/App/Classes/ClassesStudentInfo", "classesId", cls, "studentId", ming);
        waitFor("the record", () -> "小明".equals(text(a, R.id.student_details_tv_name)));
        assertEquals("剩余 5 课时", text(a, R.id.student_details_tv_state));
        assertEquals("去续费", text(a, R.id.student_details_tv_pay_status));
        assertEquals("美术一班", text(a, R.id.student_details_tv_classesName));
        // Formal and trial students are counted separately, one of each.
        assertEquals("正式 1 人/试课 1 人", text(a, R.id.student_details_tv_studentNumber));
        assertEquals("张老师", text(a, R.id.student_details_tv_invitor));

        click(a, R.id.student_details_tv_pay_status);
        Activity pay = openNext();
        // Renewal offers 8 hours here; at 100 yuan each that is 8 × 100 = ¥800.00.
        waitFor("the price", () -> "¥800.00".equals(text(pay, R.id.pay_details_tv_price)));
        assertEquals("8节课时", text(pay, R.id.pay_details_tv_classesHour));
        type(pay, R.id.pay_details_et_remark, "续费一期");
        click(pay, R.id.pay_details_btn_pay);
        confirmAlert();
        waitFor("the order", () -> backend.all("order").size() == 2);
        JsonObject order = backend.all("order").get(1);
        assertEquals("renew", order.get("type").getAsString());
        assertEquals("续费一期", order.get("remark").getAsString());
        // The 5 earlier hours plus 8 renewed hours give 13.
        assertEquals(13, enrol(cls, ming).get("hours").getAsInt());
    }

    @Test
    public void transferRefusesStudentsWithoutHours() {
        String cls = klass(type("美术"), "美术一班", "100", "20");
        String ming = student("小明", "formal"), hong = student("小红", "temp"), gang = student("小刚", "formal");
        String li = student("小李", "formal");
        invite(cls, ming, hong, gang, li);
        pay(cls, gang, 1);
        // The object that find returns is changed in place, so the stored enrolment now reads 0
        // hours: 小刚 has paid but has nothing left.
        backend.find("enroll", enrol(cls, gang).get("_id").getAsString()).addProperty("hours", 0);
        pay(cls, li, 3);
        Activity a = openChangeOrDelete(cls, true);
        assertEquals("学生调课", text(a, R.id.toolbar_common_title));
        RecyclerView rv = view(a, R.id.recyclerView_student);
        // All four students are listed; refusals come only when a student is tapped or the change
        // button is pressed.
        waitFor("the students", () -> rows(rv) == 4);
        tap(row(rv, "小明"));
        assertEquals("当前学生尚无课时", toast());   // not paid
        tap(row(rv, "小红"));
        assertEquals("当前学生尚无课时", toast());   // temp
        tap(row(rv, "小刚"));                        // paid, no hours left
        // 小刚 can be chosen, but the change button refuses him and starts no screen.
        click(a, R.id.btn_student_change);
        assertEquals("该学生剩余课程数为0", toast());
        assertNull(nextStarted());
        tap(row(rv, "小李"));                        // single choice: replaces 小刚
        click(a, R.id.btn_student_change);
        Intent next = nextStarted();
        assertEquals(ClassesChangeType.class.getName(), next.getComponent().getClassName());
        // The type screen receives the current class as oldClassesId.
        assertEquals(cls, next.getStringExtra("oldClassesId"));
    }

    /** ClassesDetails, once its members tab is there (it is added when the class has loaded). */
    static Activity openClass(String classId) {
        Activity a = routeWith("/App/Classes/ClassesDetails", "classesId", classId);
        // The route returns before the class has loaded, so waiting for the members list keeps
        // callers from finding it null.
        waitFor("the members tab", () -> a.findViewById(R.id.recyclerView_student) != null);
        return a;
    }

    static Activity openChangeOrDelete(String classId, boolean isEdit) {
        // Built by hand rather than through routeWith, because routeWith sends only string extras
        // and isEdit is a boolean.
        ARouter.getInstance().build("/App/Classes/ClassStudentChangeOrDelete")
                .withString("classesId", classId).withBoolean("isEdit", isEdit).navigation();
        return openNext();
    }
}
