/*
 * Runs the scheduling jobs through their screens, then checks the rules behind them against the
 * harness backend. Tests seed records straight into backend collections with course(), term() and
 * o(). They open screens by intent, ARouter route or ActivityController, answer the pickers by
 * feeding result intents back, and assert on shown text, toasts and the stored course, classRoom
 * and semester records. Forms are filled through answer(), fill() and termCreate(), while menu(),
 * pick() and wheel() drive the dialogs. Once a test sets formRoom, every later fill() in that test
 * uses that room. Two tests hold backend's monitor so that answers come only after views are
 * switched or left.
 */
package com.wellalio.education.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.bean.ScheduleRoomListBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.api.ClassesApi;
import com.wellalio.education.api.ScheduleApi;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.ScheduleBean;
import com.wellalio.education.bean.ScheduleClassesListBean;
import com.wellalio.education.bean.ScheduleParentBean;
import com.wellalio.education.timetable.TimetableViewPager;
import com.wellalio.education.ui.schedule.CourseAdd;
import com.wellalio.education.ui.schedule.ScheduleManage;
import com.wellalio.education.ui.schedule.TimeSelectActivity;
import com.wellalio.education.ui.schedule.course.CourseFreeCreateActivity;
import com.wellalio.education.ui.schedule.course.CourseFreeEditActivity;
import com.wellalio.education.ui.schedule.course.CourseTeacherSelectActivity;
import com.wellalio.education.ui.schedule.course.CourseTermCreateActivity;
import com.wellalio.education.ui.schedule.course.CourseTermEditActivity;
import com.wellalio.education.ui.schedule.course.ExceptionCourseActivity;
import com.wellalio.education.ui.timetable.CourseTableActivity;
import com.wellalio.education.ui.timetable.WeekCourseSchemaStatisActivity;
import com.wellalio.education.ui.timetable.weekone.WeekOneClassActivity;
import com.wellalio.education.view.CourseTeacherSettingGroup;
import com.wellalio.education.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Scheduling and timetables: jobs SC1 to SC11 through their screens, then the rules they rest on. */
public class ScheduleTest extends AppHarness {
    private String school, teacher, type, cls, room;

    @Before
    public void school() {
        signInAdmin("13800000001");
        school = backend.all("school").get(0).get("_id").getAsString();
        JsonObject u = backend.insert("user", o("name", "李老师", "phone", "13900000002"));
        teacher = id(u);
        // The roles array goes in through arr(), because o() adds JsonElement values unchanged.
        backend.insert("member", o("school", school, "teacher", teacher, "roles", arr("teacher")));
        type = id(backend.insert("classType", o("school", school, "name", "舞蹈")));
        cls = id(backend.insert("class", o("school", school, "name", "舞蹈一班", "classType", type)));
        room = id(backend.insert("classRoom", o("school", school, "name", "101教室")));
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void sc1DashboardCountsFromStoredCourses() {
        // One course tomorrow at 10:00, so each per-kind count on the dashboard is 1.
        course(cls, room, 1, 10);
        // A second room without lessons, so the room count reaches 2 while the course count stays
        // 1.
        backend.insert("classRoom", o("school", school, "name", "102教室"));
        Activity a = route("/App/Schedule/ScheduleManage");
        // The counts load asynchronously; waiting on the room count first lets the other fields be
        // read directly afterwards.
        waitFor("the counts", () -> text(a, R.id.roomNum).contains("2"));
        assertEquals("1", text(a, R.id.data1));
        assertEquals("1", text(a, R.id.data2));
        assertEquals("1", text(a, R.id.data3));
        assertEquals("1", text(a, R.id.data5));
        assertTrue(text(a, R.id.courseNum).contains("1"));
        click(a, R.id.exceptionCourse);
        // Only the started intent is checked; the exception list itself is tested next.
        assertEquals(ExceptionCourseActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void sc2ExceptionCoursesByKind() {
        // Three courses: the first loses its teachers, the second is left in a deleted room, and
        // the third stays valid. That gives one exception of each kind.
        String c = course(cls, room, 1, 10);
        // JsonObject.add replaces the existing teachers member with an empty array.
        backend.find("course", c).add("teachers", new JsonArray());
        String gone = id(backend.insert("classRoom", o("school", school, "name", "旧教室")));
        course(cls, gone, 2, 10);
        // The room is removed through the app's own API, so the course keeps an id the screen
        // reports as a missing room.
        call(l -> ScheduleApi.roomDelete(Collections.singletonList(gone), l));
        course(cls, room, 3, 10);
        // A controller is used so the activity can be recreated below.
        ActivityController<ExceptionCourseActivity> ctl = Robolectric.buildActivity(ExceptionCourseActivity.class).setup();
        Activity a = ctl.get();
        View root = a.getWindow().getDecorView();
        waitFor("both exception rows", () -> find(root, "老师缺失") != null && find(root, "教室缺失") != null);
        waitFor("the teacher and room tabs' counts", () -> find(root, "老师异常(1)") != null && find(root, "教室异常(1)") != null);
        // turned (recreated): each tab keeps its own rows, and an edit's OK refreshes the tabs shown
        Activity b = ctl.recreate().get();
        View again = b.getWindow().getDecorView();
        waitFor("the tabs' counts after the turn", () -> find(again, "老师异常(1)") != null && find(again, "教室异常(1)") != null);
        assertTrue(b.findViewById(R.id.editException).performClick());
        // A one-element array is used because the lambda can only assign into an effectively final
        // holder.
        Intent[] edit = new Intent[1];
        waitFor("the edit screen", () -> (edit[0] = nextStarted()) != null);
        shadowOf(b).receiveResult(edit[0], Activity.RESULT_OK, new Intent());
        // The test only needs the refresh after the OK result to run without throwing.
        settle();
    }

    @Test
    public void sc3SchoolTimetableByDayAndWeekPerClassTeacherRoom() {
        // The lesson today at 00:00 is the day view's lesson; the one tomorrow must not be counted
        // for today.
        course(cls, room, 0, 0);
        course(cls, room, 1, 10);
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), CourseTableActivity.class));
        View root = a.getWindow().getDecorView();
        waitFor("today's class lesson", () -> find(root, "舞蹈一班") != null && find(root, "101教室") != null);
        // The day's count covers only today's lesson, so it is 1 even though two are stored.
        waitFor("the day's count", () -> text(a, R.id.kenum).equals("1节课"));
        // a lesson card asks for the (Flutter) course page
        clickOn(find(root, "101教室"));
        Intent card = nextStarted();
        assertEquals("course/course_card_page", card.getStringExtra("url"));
        click(a, R.id.banjiLay);
        // In this menu, item 1 is teachers, 2 is rooms and 0 is classes, as the next test's loop
        // also shows.
        menu(1);
        waitFor("the teacher's day", () -> find(root, "李老师") != null);
        click(a, R.id.toolbar_common_img_right);
        // The toolbar image opens the day/week switch; item 1 moves the view from days to weeks.
        menu(1);
        waitFor("the teacher's weeks", () -> find(root, "还有1节") != null);
        click(a, R.id.banjiLay);
        menu(2);
        waitFor("the room's weeks", () -> find(root, "101教室") != null && find(root, "还有1节") != null);
    }

    @Test
    public void switchingDayViewsWhileTheirAnswersAreOnTheWayDoesNotCrash() {
        course(cls, room, 0, 0);
        // Built through a controller so the screen can be destroyed later while an answer is still
        // pending.
        ActivityController<CourseTableActivity> ctl = Robolectric.buildActivity(CourseTableActivity.class).setup();
        Activity a = ctl.get();
        settle();
        // Holding backend's monitor means any backend work that synchronizes on it waits for the
        // block to end. All three switches are therefore made before their loads return, and the
        // test passes if the late answers for views already left do not crash.
        synchronized (backend) { // the stand-in answers only once the views have been left
            for (int kind : new int[]{1, 2, 0}) { // teachers, rooms, classes
                click(a, R.id.banjiLay);
                // pick() is used instead of menu() because settling inside the held monitor would
                // wait on answers that cannot arrive yet.
                pick(kind);
            }
        }
        settle();
        waitFor("today's class lesson", () -> find(a.getWindow().getDecorView(), "舞蹈一班") != null);
        // a lesson of the teachers' day asks for its details, and the screen is left before they come
        click(a, R.id.banjiLay);
        menu(1);
        waitFor("the teacher's lesson", () -> find(a.getWindow().getDecorView(), "李老师") != null && find(a.getWindow().getDecorView(), "101教室") != null);
        // The card click and the destroy both happen while answers are held, so the lesson details
        // arrive after the screen is gone.
        synchronized (backend) {
            clickOn(find(a.getWindow().getDecorView(), "101教室"));
            ctl.pause().stop().destroy();
        }
        settle();
    }

    @Test
    public void weekCellsOpenTheWeekOfOneTeacherOrRoom() {
        // A second teacher gets their own course in a second class and room, so each teacher's and
        // room's week holds exactly one lesson.
        JsonObject u = backend.insert("user", o("name", "王老师", "phone", "13900000003"));
        backend.insert("member", o("school", school, "teacher", id(u), "roles", arr("teacher")));
        String room2 = id(backend.insert("classRoom", o("school", school, "name", "102教室")));
        String cls2 = id(backend.insert("class", o("school", school, "name", "舞蹈二班", "classType", type)));
        course(cls, room, 1, 10);
        JsonArray wang = new JsonArray();
        // The course's teachers member is replaced, so the second course lists only the second
        // teacher.
        wang.add(o("_id", id(u), "hourFee", "10000"));
        backend.find("course", course(cls2, room2, 1, 10)).add("teachers", wang);
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), CourseTableActivity.class));
        View root = a.getWindow().getDecorView();
        settle();
        // Switch to weeks first, then to teachers, each settled before the next.
        click(a, R.id.toolbar_common_img_right);
        menu(1);
        click(a, R.id.banjiLay);
        menu(1);
        // The cell is searched from the label upward, so the test waits until the row's one-lesson
        // cell is also shown.
        waitFor("the teachers' weeks", () -> find(root, "王老师") != null && find(root, "李老师") != null
                && cell(find(root, "李老师")) != null);
        clickOn(cellOf(find(root, "李老师")));
        Activity li = openNext();
        waitFor("the teacher's lesson", () -> find(li.getWindow().getDecorView(), "101教室") != null);
        // The week opened from a teacher's cell must hold only that teacher's lesson, not the
        // other room's.
        assertEquals(null, find(li.getWindow().getDecorView(), "102教室"));
        click(a, R.id.banjiLay);
        menu(2);
        waitFor("the rooms' weeks", () -> find(root, "102教室") != null && cell(find(root, "102教室")) != null);
        clickOn(cellOf(find(root, "102教室")));
        Activity r2 = openNext();
        waitFor("the room's lesson", () -> find(r2.getWindow().getDecorView(), "王老师") != null);
        assertEquals(null, find(r2.getWindow().getDecorView(), "李老师"));
    }

    /** The week cell with one lesson in the row of this label. */
    private static View cellOf(View label) {
        assertNotNull(label);
        View cell = cell(label);
        assertNotNull("no cell", cell);
        return cell;
    }

    private static View cell(View label) {
        // Walks up from the label one ancestor at a time and searches each subtree for a shown
        // one-lesson cell. The nearest ancestor that contains one decides the cell. The loop ends
        // at the first parent that is not a View and then returns null.
        for (View v = label; v.getParent() instanceof View; v = (View) v.getParent())
            if (find(v, "1节课程") != null) return find(v, "1节课程");
        return null;
    }

    @Test
    public void sc4WeekPickerCountsAndReturnsTheWeek() {
        course(cls, room, 1, 10);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WeekCourseSchemaStatisActivity.class);
        // Calendar is Serializable, so the week to open on is passed directly as an extra.
        i.putExtra("Calendar", Calendar.getInstance());
        i.putExtra("classId", cls);
        Activity a = open(i);
        waitFor("a week with a course", () -> find(a.getWindow().getDecorView(), "有 1 节课程") != null);
        clickOn(find(a.getWindow().getDecorView(), "有 1 节课程"));
        // Choosing a week hands it back and finishes the picker.
        assertTrue(a.isFinishing());
    }

    @Test
    public void sc5ClassWeekAndDeleteUnstarted() {
        course(cls, room, 1, 10);
        // a lesson already given and another class's lesson stay
        String given = course(cls, room, -1, 10);
        String other = course(id(backend.insert("class", o("school", school, "name", "舞蹈二班", "classType", type))), room, 1, 12);
        // Opens the week containing tomorrow, which holds the one unstarted lesson of this class.
        Activity a = classWeek(tomorrow());
        waitFor("the course card", () -> find(a.getWindow().getDecorView(), "101教室") != null);
        settle();
        click(a, R.id.img_delete);
        Dialog d = ShadowDialog.getLatestDialog();
        // The confirmation names a count of 1, since only tomorrow's lesson of this class has not
        // started.
        assertTrue(((TextView) d.findViewById(R.id.two_button_dialog_content)).getText().toString().contains("1节"));
        assertTrue(d.findViewById(R.id.two_btn_dialog_confirm).performClick());
        // Three were stored and one deleted, so two remain.
        waitFor("the deletion", () -> backend.all("course").size() == 2);
        assertNotNull(backend.find("course", given));
        assertNotNull(backend.find("course", other));
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sc6CreateTermCoursesOnCheckedWeekdays() {
        // The term runs to 30 days from now, so a weekly lesson lands on days 1, 8, 15, 22 and 29.
        term(30);
        Activity a = termCreate(18);
        waitFor("the class", () -> text(a, R.id.classNameAndType).equals("舞蹈一班(舞蹈)"));
        settle();
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the lessons", () -> !backend.all("course").isEmpty());
        int weeks = 0;
        // Counts the days 1 to 30 for which d % 7 == 1, which gives 5. That matches one lesson a
        // week starting tomorrow.
        for (int d = 1; d <= 30; d++) if (d % 7 == 1) weeks++;
        assertEquals(weeks, backend.all("course").size());
        JsonObject c = backend.all("course").get(0);
        assertEquals(room, c.get("classRoom").getAsString());
        assertEquals(term, c.get("termId").getAsString());
        // The fee of 100 given by teachers() is stored as 10000.0, a hundredfold.
        assertEquals("10000.0", c.getAsJsonArray("teachers").get(0).getAsJsonObject().get("hourFee").getAsString());
    }

    @Test
    public void conflictChecksBlockRoomAndClassClashesAndAskOnTeacherOnly() {
        term(30);
        String other = id(backend.insert("class", o("school", school, "name", "舞蹈二班", "classType", type)));
        // the room is taken at that hour by another class: saving is refused
        String taken = course(other, room, 1, 18);
        Activity a = termCreate(18);
        // The conflict row only shows once the form's conflict check has answered.
        waitFor("the conflict row", () -> view(a, R.id.exceptionCourse).isShown());
        click(a, R.id.toolbar_common_tv_right);
        assertEquals("本次排课所选教室上课时间冲突了，请调整排课", ShadowToast.getTextOfLatestToast());
        // Nothing new is stored; only the clashing course remains.
        assertTrue(backend.find("course", taken) != null && backend.all("course").size() == 1);
        click(a, R.id.exceptionCourse);
        Activity details = openNext();
        idleFor(200);
        // The conflict row opens a list that shows the clashing lesson by its class name.
        waitFor("the clashing lesson", () -> find(details.getWindow().getDecorView(), "舞蹈二班") != null);
        // only the teacher is busy (another room): the screen asks, and on yes the lessons are stored
        String room2 = id(backend.insert("classRoom", o("school", school, "name", "102教室")));
        // Moving the course to room 102 leaves only the shared teacher clashing.
        backend.find("course", taken).addProperty("classRoom", room2);
        Activity b = termCreate(18);
        waitFor("the conflict row", () -> view(b, R.id.exceptionCourse).isShown());
        click(b, R.id.toolbar_common_tv_right);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("排课中有老师上课时间有冲突，是否继续排课？", ((TextView) d.findViewById(R.id.two_button_dialog_content)).getText().toString());
        assertTrue(d.findViewById(R.id.two_btn_dialog_confirm).performClick());
        // Waits for a toast other than the earlier conflict messages, meaning the save has
        // answered.
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().contains("冲突"));
        assertEquals("课程创建成功", ShadowToast.getTextOfLatestToast());
        // in a free room, but the class itself has a lesson then: refused
        formRoom = id(backend.insert("classRoom", o("school", school, "name", "103教室")));
        Activity e = termCreate(18);
        waitFor("the conflict row", () -> view(e, R.id.exceptionCourse).isShown());
        click(e, R.id.toolbar_common_tv_right);
        assertEquals("本次排课与本班其他课程时间冲突，请调整排课", ShadowToast.getTextOfLatestToast());
        // a time already past today is refused before anything is sent
        Activity c = termCreate(-1);
        click(c, R.id.toolbar_common_tv_right);
        assertEquals("时间已经过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sc7CreateFreeCoursesByWeekdayAndCount() {
        WeekOneClassActivity week = classWeek(Calendar.getInstance());
        click(week, R.id.courseAddImage);
        // The free-course option of the add dialog starts CourseFreeCreateActivity.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ziyou).performClick());
        ActivityController<CourseFreeCreateActivity> ctl = Robolectric.buildActivity(CourseFreeCreateActivity.class, nextStarted()).setup();
        Activity a = ctl.get();
        Calendar day = tomorrow();
        // The start day is answered as epoch milliseconds in a string, tomorrow at midnight.
        answer(a, R.id.courseStart, new Intent().putExtra("startTime", String.valueOf(day.getTimeInMillis())));
        click(a, R.id.endWay);
        menu(1);
        // Wheel item 2 leads to a count of 3 lessons, as the end-type row then shows.
        wheel(2);
        assertNotNull(find(view(a, R.id.endTypeInfo), "3节"));
        click(a, R.id.repeatType);
        menu(0);
        Dialog days = ShadowDialog.getLatestDialog();
        // The array maps DAY_OF_WEEK to its checkbox: 1 (Sunday) goes to day7, 2 (Monday) to day1,
        // and so on. On a Wednesday (4), index 3 ticks day3.
        days.findViewById(new int[]{R.id.day7, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6}[day.get(Calendar.DAY_OF_WEEK) - 1]).performClick();
        days.findViewById(R.id.sure).performClick();
        fill(a, 9);
        // Teachers arrive through newIntent, the way the fee screen answers the form.
        ctl.newIntent(new Intent(a, CourseFreeCreateActivity.class).putExtra("selectTeacherList", teachers()));
        settle();
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已按照规则添加了3节自由课程", ShadowToast.getTextOfLatestToast());
        List<JsonObject> stored = backend.all("course");
        assertEquals(3, stored.size());
        // Lessons repeat weekly: 7 × 86,400,000 ms = 604,800,000 ms between the first two.
        assertEquals(7 * 86_400_000L, stored.get(1).get("startTime").getAsLong() - stored.get(0).get("startTime").getAsLong());
    }

    @Test
    public void sc8AdjustAnExceptionCourseToAnotherRoom() {
        String gone = id(backend.insert("classRoom", o("school", school, "name", "旧教室")));
        // The course is two days out at 10:00 in a room then deleted, so it appears as a room
        // exception.
        String c = course(cls, gone, 2, 10);
        call(l -> ScheduleApi.roomDelete(Collections.singletonList(gone), l));
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), ExceptionCourseActivity.class));
        waitFor("the exception row", () -> find(list.getWindow().getDecorView(), "教室缺失") != null);
        assertTrue(list.findViewById(R.id.editException).performClick());
        Intent[] edit = new Intent[1];
        waitFor("the edit screen", () -> (edit[0] = nextStarted()) != null);
        assertEquals(CourseFreeEditActivity.class.getName(), edit[0].getComponent().getClassName());
        Activity a = Robolectric.buildActivity(CourseFreeEditActivity.class, edit[0]).setup().get();
        // The edit form opens on the stored 10:00 to 11:00 slot, shown with its 60-minute length.
        assertNotNull(find(view(a, R.id.courseTime), "10:00~11:00(60分钟)"));
        settle();
        // Moves the course to room 101 at 15:00.
        fill(a, 15);
        settle();
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("课程调整成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = backend.find("course", c);
        assertEquals(room, stored.get("classRoom").getAsString());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(stored.get("startTime").getAsLong());
        assertEquals(15, at.get(Calendar.HOUR_OF_DAY));
        // The teacher's fee comes back as 10000.0: it was stored as the string "10000" and is not
        // scaled again on edit.
        assertEquals("10000.0", stored.getAsJsonArray("teachers").get(0).getAsJsonObject().get("hourFee").getAsString());
    }

    @Test
    public void adjustingATermCourseRefusesClashesAndLeavesItselfOut() {
        term(30);
        String other = id(backend.insert("class", o("school", school, "name", "舞蹈二班", "classType", type)));
        // Another class has room 101 on day 3 at 15:00, the slot the first edit moves into.
        course(other, room, 3, 15);
        String gone = id(backend.insert("classRoom", o("school", school, "name", "旧教室")));
        JsonObject c = backend.find("course", course(cls, gone, 3, 10));
        // Marking the course as a term course with a termId makes the exception list open the term
        // edit screen.
        c.addProperty("type", "term");
        c.addProperty("termId", term);
        call(l -> ScheduleApi.roomDelete(Collections.singletonList(gone), l));
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), ExceptionCourseActivity.class));
        waitFor("the exception row", () -> find(list.getWindow().getDecorView(), "教室缺失") != null);
        assertTrue(list.findViewById(R.id.editException).performClick());
        Intent[] edit = new Intent[1];
        waitFor("the edit screen", () -> (edit[0] = nextStarted()) != null);
        Activity a = Robolectric.buildActivity(CourseTermEditActivity.class, edit[0]).setup().get();
        // The course details must have loaded before fill() changes the form, or they would
        // overwrite the changes.
        settle(); // the course's details, before the form is changed
        // into room 101 while another class has it: the clash is shown and saving refused
        fill(a, 15);
        waitFor("the conflict row", () -> view(a, R.id.exceptionCourse).isShown());
        click(a, R.id.toolbar_common_tv_right);
        assertEquals("不能提交有冲突的课程", ShadowToast.getTextOfLatestToast());
        // at its own hour the room is free, and its own lesson is no clash
        answer(a, R.id.courseTime, new Intent().putExtra("startTime", "10:00").putExtra("endTime", "11:00").putExtra("dution", 60));
        waitFor("the clash to clear", () -> !view(a, R.id.exceptionCourse).isShown());
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the answer", () -> "课程调整成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(room, backend.find("course", c.get("_id").getAsString()).get("classRoom").getAsString());
    }

    @Test
    public void sc9PickTeachersWithFeesRoomAndTime() {
        // teachers: pick from the school's teachers, type the fee, back to the term course form
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CourseTeacherSelectActivity.class)
                .putExtra("scheduletype", "term").putExtra("actionType", "create_term").putExtra("selectTeacherList", new ArrayList<>());
        Activity select = open(i);
        waitFor("the teachers", () -> find(select.getWindow().getDecorView(), "李老师") != null);
        row(view(select, R.id.recyclerView), "李老师");
        assertEquals("已选择 1 人", text(select, R.id.classes_teacher_select_tv_check));
        click(select, R.id.toolbar_common_tv_right);
        Activity fees = openNext();
        CourseTeacherSettingGroup group = view(fees, R.id.layout_groups);
        EditText fee = find(group, EditText.class);
        fee.setText("120");
        click(fees, R.id.toolbar_common_tv_right);
        Intent back = nextStarted();
        // The fee screen returns by starting the term course form, carrying the chosen teachers.
        assertEquals(CourseTermCreateActivity.class.getName(), back.getComponent().getClassName());
        List<TeacherListBean> chosen = (List<TeacherListBean>) back.getSerializableExtra("selectTeacherList");
        assertEquals(teacher, chosen.get(0).get_id());
        // The fee travels back exactly as typed, before any scaling on store.
        assertEquals("120", chosen.get(0).getHourFee());

        // room: the school's rooms, one picked and handed back
        Activity rooms = route("/App/Schedule/CourseRoom");
        waitFor("the rooms", () -> find(rooms.getWindow().getDecorView(), "101教室") != null);
        row(view(rooms, R.id.recyclerView), "101教室");
        click(rooms, R.id.toolbar_common_tv_right);
        // The picked room comes back as a serializable bean in the result intent.
        assertEquals(room, ((ScheduleRoomListBean) shadowOf(rooms).getResultIntent().getSerializableExtra("room")).get_id());

        // time: opens on the course's time, the duration wheel shortens it to 45 minutes
        Activity time = open(new Intent(RuntimeEnvironment.getApplication(), TimeSelectActivity.class)
                .putExtra("startTime", "09:00").putExtra("endTime", "10:30"));
        idleFor(500);
        // 09:00 to 10:30 gives 90 minutes.
        assertEquals("90分钟", text(time, R.id.course_time_tv_duration));
        click(time, R.id.course_time_btn_duration);
        wheel(1);
        idleFor(500);
        click(time, R.id.btn_confirm);
        Intent t = shadowOf(time).getResultIntent();
        assertEquals("09:00", t.getStringExtra("startTime"));
        // Wheel item 1 sets 45 minutes, so the end becomes 09:00 + 45 = 09:45.
        assertEquals("09:45", t.getStringExtra("endTime"));
        assertEquals(45, t.getIntExtra("dution", 0));
    }

    @Test
    public void sc10RenameRoomsInBulk() {
        ScheduleRoomListBean r = new ScheduleRoomListBean();
        r.set_id(room);
        r.setName("101教室");
        ArrayList<ScheduleRoomListBean> beans = new ArrayList<>();
        beans.add(r);
        // Passing existing rooms opens the screen in edit mode, as the title checked next shows.
        ARouter.getInstance().build("/App/Schedule/RoomCreate").withSerializable("beans", beans).navigation();
        Activity a = openNext();
        assertEquals("编辑教室", text(a, R.id.tv_title));
        row(view(a, R.id.recyclerView), "101教室");
        Intent edit = nextStarted();
        // The editor is told which row it edits; the answer must carry the same index back.
        assertEquals(0, edit.getIntExtra("index", -1));
        // The editor's own extras are copied into the answer, so the index returns with the new
        // text.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtras(edit).putExtra("text", "101舞蹈室"));
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the rename", () -> "101舞蹈室".equals(backend.find("classRoom", room).get("name").getAsString()));
        waitFor("the close", a::isFinishing);
    }

    @Test
    public void sc10CreateRoomsInBulkStoresAllOrNone() {
        Activity a = route("/App/Schedule/RoomCreate");
        RecyclerView rv = view(a, R.id.recyclerView);
        // Tapping the first, empty row opens the editor for it.
        assertTrue(rv.getChildAt(0).performClick());
        named(a, "102教室");
        click(a, R.id.btn_add);
        // The second row is named after the seeded room, which makes the batch clash.
        named(a, "101教室");
        // 101 is taken: the batch is refused whole and the screen stays
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the refusal", () -> "已有教室: 101教室".equals(ShadowToast.getTextOfLatestToast()));
        // Only the seeded room is stored: the refused batch wrote nothing.
        assertEquals(1, backend.all("classRoom").size());
        assertTrue(!a.isFinishing());
        // Tapping the row showing the clashing name reopens the editor for that row, which named()
        // then renames.
        row(rv, "101教室");
        named(a, "103教室");
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the close", a::isFinishing);
        // Names are joined in stored order: the seeded room, then the two created.
        assertEquals("101教室 102教室 103教室", backend.all("classRoom").stream().map(r -> r.get("name").getAsString()).collect(java.util.stream.Collectors.joining(" ")));
    }

    /** The name the editor screen hands back for the row it was opened on. */
    private static void named(Activity a, String name) {
        // Answers the editor the screen started last, reusing that intent's extras so the screen
        // can match the answer to its row.
        Intent edit = nextStarted();
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtras(edit).putExtra("text", name));
    }

    @Test
    public void sc11OlderRoomListAndRoomWeek() {
        // two lessons in the room at the same hour (the second without teachers): one block, a room clash
        course(cls, room, 1, 10);
        backend.find("course", course(cls, room, 1, 10)).add("teachers", new JsonArray());
        Activity a = route("/App/Schedule/RoomScheduleManage");
        // The room's row counts both lessons still to come.
        waitFor("the room", () -> find(a.getWindow().getDecorView(), "还有 2 节课") != null);
        row(view(a, R.id.recyclerView), "101教室");
        Activity week = openNext();
        assertEquals("101教室", text(week, R.id.tv_roomName));
        String day = new java.text.SimpleDateFormat("MM-dd").format(tomorrow().getTime());
        // Tomorrow's column header shows MM-dd followed by a count of 2.
        waitFor("tomorrow's lessons", () -> find(week.getWindow().getDecorView(), day + "(2)") != null);
        assertNotNull(find(week.getWindow().getDecorView(), "教室冲突"));
    }

    @Test
    public void sc11OlderClassListToClassTermCreate() {
        Activity manage = open(new Intent(RuntimeEnvironment.getApplication(), ScheduleManage.class));
        waitFor("the class", () -> find(manage.getWindow().getDecorView(), "舞蹈一班") != null);
        row(view(manage, R.id.recyclerView), "舞蹈一班");
        Activity details = openNext();
        assertEquals("舞蹈一班", text(details, R.id.tv_classesName));
        // a slow drag (no fling) to the next week moves the screen's week
        TimetableViewPager pager = view(details, R.id.timetableViewPager);
        dragLeft(pager);
        Calendar next = tomorrow();
        // Starts from tomorrow at 00:00 and adds 7 minus today's DAY_OF_WEEK, which lands on next
        // Sunday at 00:00. On a Wednesday (4): Thursday + 3 = Sunday. On a Saturday (7): tomorrow
        // itself.
        next.add(Calendar.DAY_OF_MONTH, 7 - Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        assertEquals(next.getTimeInMillis(), pager.getCurrentTimestamp());
        // The title shows the year and month of the week moved to.
        assertEquals(new java.text.SimpleDateFormat("yyyy年MM月").format(next.getTime()), text(details, R.id.toolbar_common_title));
        // the class has no term yet: the screen offers to create one
        Dialog tips = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_tips_btn) != null).findFirst().get();
        assertTrue(tips.findViewById(R.id.dialog_tips_btn).performClick());
        Activity semester = openNext();
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        // Keeps both days in the same month: usually today and tomorrow, but on a month's last day
        // yesterday and today.
        if (to.get(Calendar.DAY_OF_MONTH) < to.getActualMaximum(Calendar.DAY_OF_MONTH)) to.add(Calendar.DAY_OF_MONTH, 1);
        else from.add(Calendar.DAY_OF_MONTH, -1);
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd");
        View calendar = view(semester, R.id.calendarVertical);
        assertTrue(calendar.findViewWithTag(f.format(from.getTime())).performClick());
        assertTrue(calendar.findViewWithTag(f.format(to.getTime())).performClick());
        click(semester, R.id.btn_confirm);
        waitFor("the term", () -> !backend.all("semester").isEmpty());
        JsonObject t = backend.all("semester").get(0);
        assertEquals(cls, t.get("classId").getAsString());
        // The stored start is compared by day, as the first tapped date.
        assertEquals(f.format(from.getTime()), new java.text.SimpleDateFormat("yyyy-MM-dd").format(t.get("startTime").getAsLong()));
    }

    @Test
    public void editingTheTermAfterTheWeekFailedToLoadOpensTheTermForm() {
        Calendar from = tomorrow(), to = tomorrow();
        // tomorrow() is midnight, so stepping back 2 days gives yesterday at 00:00; the term ends
        // 31 days after tomorrow.
        from.add(Calendar.DAY_OF_MONTH, -2);
        to.add(Calendar.DAY_OF_MONTH, 30);
        backend.insert("semester", o("school", school, "classId", cls, "startTime", from.getTimeInMillis(), "endTime", to.getTimeInMillis()));
        Activity manage = open(new Intent(RuntimeEnvironment.getApplication(), ScheduleManage.class));
        waitFor("the class", () -> find(manage.getWindow().getDecorView(), "舞蹈一班") != null);
        row(view(manage, R.id.recyclerView), "舞蹈一班");
        // the school is closed meanwhile: the class's week fails to load (5005)
        backend.find("school", school).addProperty("state", "closed");
        Activity details = openNext();
        settle();
        // today's blank column, then "edit term"
        ViewGroup days = ((ViewGroup) view(details, R.id.timetableViewPager)).getChildAt(0).findViewById(R.id.view_timetable_content);
        clickOn(days.getChildAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));
        clickInWindow(R.id.schedule_edit_btn_semester);
        Intent form = nextStarted();
        // Even after the failed load, the term form receives the class id.
        assertEquals(cls, form.getStringExtra("classesId"));
    }

    @Test
    public void sc11OlderCourseEditMovesTheLessonThroughCourseTime() {
        Calendar from = tomorrow(), to = tomorrow();
        from.add(Calendar.DAY_OF_MONTH, -2);
        to.add(Calendar.DAY_OF_MONTH, 30);
        // The term runs from yesterday to 31 days after tomorrow, covering the course two days
        // out.
        String semester = id(backend.insert("semester", o("school", school, "classId", cls, "startTime", from.getTimeInMillis(),
                "endTime", to.getTimeInMillis())));
        JsonObject c = backend.find("course", course(cls, room, 2, 10));
        c.addProperty("termId", semester);
        // the lesson as the class's week (ScheduleDetails) holds it, edited as DialogCourse opens it
        String data = call(l -> ClassesApi.schedule(cls, null, System.currentTimeMillis(), l));
        ScheduleBean lesson = BaseApplication.getGson().fromJson(data, ScheduleParentBean.class).getSchemas().get(0);
        ScheduleClassesListBean classes = new ScheduleClassesListBean();
        classes.setClassId(cls);
        classes.setClassName("舞蹈一班");
        classes.setTerms(new ArrayList<>());
        ARouter.getInstance().build("/App/Schedule/CourseAdd").withSerializable("courseBean", lesson)
                .withSerializable("classesBean", classes).navigation();
        // Built from the routed intent so that the time picker's answer can come back through
        // newIntent.
        ActivityController<CourseAdd> ctl = Robolectric.buildActivity(CourseAdd.class, nextStarted()).setup();
        Activity a = ctl.get();
        assertEquals("编辑课程", text(a, R.id.tv_title));
        click(a, R.id.course_btn_time);
        Activity time = openNext();
        // one day on (or back, at the month's end), same hour
        Calendar day = tomorrow();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // tomorrow plus one is the lesson's own day. One more day is then added, or one taken away
        // on the month's last day: a lesson on the 10th moves to the 11th, and one on the 31st of
        // a 31-day month moves to the 30th.
        day.add(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) < day.getActualMaximum(Calendar.DAY_OF_MONTH) ? 1 : -1);
        assertTrue(view(time, R.id.calendar).findViewWithTag(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime())).performClick());
        settle();
        click(time, R.id.btn_confirm);
        ctl.newIntent(nextStarted());
        settle();
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the answer", () -> "课程修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // tomorrow() zeroed the minutes, seconds and milliseconds, so setting the hour to 10 gives
        // the expected start exactly.
        day.set(Calendar.HOUR_OF_DAY, 10);
        assertEquals(day.getTimeInMillis(), backend.find("course", c.get("_id").getAsString()).get("startTime").getAsLong());
    }

    // ------------------------------------------------------------ fixtures

    /** Taps the list row that shows the words. */
    private static void row(RecyclerView list, String words) {
        // Only laid-out RecyclerView children are searched; AssertionError is thrown when no row
        // matches.
        for (int i = 0; i < list.getChildCount(); i++)
            if (find(list.getChildAt(i), words) != null) {
                assertTrue(list.getChildAt(i).performClick());
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no row " + words);
    }

    /** A finger drawn slowly from right to left over most of the view, held still before it lifts: no fling. */
    private static void dragLeft(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // The finger runs from 90% to 20% of the width, halfway down the view.
        float y = v.getHeight() / 2f, from = v.getWidth() * 0.9f, to = v.getWidth() * 0.2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Ten moves 100 ms apart cover the distance evenly.
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        // A last move at the same point 1 s later brings the tracked speed to near zero, so the
        // lift counts as a drag, not a fling.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, to, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, to, y, 0));
        // Gives the pager time to settle on the page the drag ended near.
        idleFor(1000);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        // Returns the first view of the type in pre-order, including the root.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    private static Calendar tomorrow() {
        // Midnight tomorrow, so days built from it compare exactly with stored start times.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** The room and time rows answered by their pickers: room 101 (or formRoom), the hour for an hour. */
    private void fill(Activity a, int hour) {
        ScheduleRoomListBean r = new ScheduleRoomListBean();
        // The bean keeps the name of room 101 even when formRoom supplies another id.
        r.set_id(formRoom == null ? room : formRoom);
        r.setName("101教室");
        answer(a, R.id.courseRoom, new Intent().putExtra("room", r));
        settle(); // each change asks for conflicts: the answers in the order asked
        // %02d pads the hour, so 9 gives "09:00" to "10:00", always one hour and 60 minutes.
        answer(a, R.id.courseTime, new Intent().putExtra("startTime", String.format("%02d:00", hour))
                .putExtra("endTime", String.format("%02d:00", hour + 1)).putExtra("dution", 60));
    }

    /** The teacher at 100 a lesson, as the fee screen hands it back. */
    private ArrayList<TeacherListBean> teachers() {
        TeacherListBean t = new TeacherListBean();
        t.set_id(teacher);
        t.setName("李老师");
        t.setHourFee("100");
        ArrayList<TeacherListBean> list = new ArrayList<>();
        list.add(t);
        return list;
    }

    /** Picks an item of the open DialogMenu. */
    private static void menu(int position) {
        pick(position);
        settle(); // the view switched loads its courses before the next switch
    }

    private static void pick(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.menuList);
        // When the list has not laid out enough rows, a null view is passed; performItemClick
        // still gives the listener the position.
        list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position, position);
    }

    /** Turns the open wheel to the item and confirms. */
    private static void wheel(int item) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.dialog_wheel_wheel)).setCurrentItem(item);
        assertTrue(d.findViewById(R.id.dialog_btn_ok).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * term holds the id written by term(). formRoom stays null until a test sets it, and then
     * fill() uses it.
     */
    private String term, formRoom;

    /** A school term from yesterday to the given days from now, as the dashboard loads it. */
    private void term(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        long start = c.getTimeInMillis();
        // Adding days + 1 to yesterday ends the term days from now: for 30, that is yesterday to
        // 30 days on.
        c.add(Calendar.DAY_OF_MONTH, days + 1);
        term = id(backend.insert("term", o("school", school, "name", "春季学期", "startTime", start, "endTime", c.getTimeInMillis())));
        Activity dash = route("/App/Schedule/ScheduleManage");
        // Waiting for the term's name ensures the dashboard has loaded it before the test goes on.
        waitFor("the term", () -> text(dash, R.id.termName).equals("春季学期"));
    }

    /** The week of the class, opened from the school timetable as its row key does. */
    private WeekOneClassActivity classWeek(Calendar week) {
        // The bean is the row key the class's week screen reads for the class and type names.
        LeftElementBean e = new LeftElementBean();
        e.setClassId(cls);
        e.setClassName("舞蹈一班");
        e.setClassTypeName("舞蹈");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WeekOneClassActivity.class);
        i.putExtra("classId", cls);
        i.putExtra("leftElementBean", e);
        i.putExtra("Calendar", week);
        return (WeekOneClassActivity) open(i);
    }

    /**
     * The term course form opened from the class's week (add, term courses), filled as the pickers
     * answer: tomorrow (hour < 0: today 00:00) at the hour for an hour, room 101, the teacher at 100
     * a lesson, tomorrow's weekday ticked.
     */
    private Activity termCreate(int hour) {
        WeekOneClassActivity week = classWeek(Calendar.getInstance());
        click(week, R.id.courseAddImage);
        // The term-course option of the add dialog starts CourseTermCreateActivity.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.xueqi).performClick());
        Intent start = nextStarted();
        ActivityController<CourseTermCreateActivity> ctl = Robolectric.buildActivity(CourseTermCreateActivity.class, start).setup();
        Activity a = ctl.get();
        Calendar day = tomorrow();
        // A negative hour moves the day back to today at 00:00; fill() then clamps the hour to 0.
        if (hour < 0) day.add(Calendar.DAY_OF_MONTH, -1);
        answer(a, R.id.courseStart, new Intent().putExtra("startTime", String.valueOf(day.getTimeInMillis())));
        fill(a, Math.max(hour, 0));
        // The same DAY_OF_WEEK-to-checkbox mapping as in the free-course test, so tomorrow's
        // weekday is ticked.
        click(a, new int[]{R.id.day7, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6}[day.get(Calendar.DAY_OF_WEEK) - 1]);
        // Teachers are given last, through newIntent, as the fee screen would return them.
        ctl.newIntent(new Intent(a, CourseTermCreateActivity.class).putExtra("selectTeacherList", teachers()));
        return a;
    }

    /** Clicks the row that opens a picker and hands the picker's answer back. */
    private static void answer(Activity a, int row, Intent result) {
        click(a, row);
        // The picker's intent is needed so receiveResult can match the answer to the request.
        Intent picker = nextStarted();
        assertNotNull(picker);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, result);
        // Lets the form react to the answer, including any request it triggers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A lesson of the class in the room, days from today at the hour, one hour long, taught by the teacher. */
    private String course(String classId, String roomId, int days, int hour) {
        Calendar c = Calendar.getInstance();
        // days may be zero or negative, putting the lesson today or in the past.
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        JsonArray teachers = new JsonArray();
        // The fee is the string "10000", the form the screens store fees in.
        teachers.add(o("_id", teacher, "hourFee", "10000"));
        // End is start + 3,600,000 ms, one hour; courses are stored as free courses of one group.
        return id(backend.insert("course", o("school", school, "classId", classId, "classRoom", roomId, "teachers", teachers,
                "startTime", c.getTimeInMillis(), "endTime", c.getTimeInMillis() + 3_600_000L, "type", "free", "group", "g1",
                "remark", "", "reduceCourseHours", 1)));
    }

    private static String id(JsonObject o) {
        return o.get("_id").getAsString();
    }

    private static JsonArray arr(String... items) {
        JsonArray a = new JsonArray();
        for (String s : items) a.add(s);
        return a;
    }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        // Keys and values alternate; JsonElement values are added unchanged, numbers stay numeric
        // and all else becomes a string.
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof com.google.gson.JsonElement) o.add((String) kv[i], (com.google.gson.JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }

    /** The shown text view whose text contains the words, or null. */
    static TextView find(View v, String words) {
        // isShown() requires the view and every ancestor to be visible and attached, so hidden
        // tabs and rows are skipped.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(words) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), words);
                if (t != null) return t;
            }
        return null;
    }

    /** Clicks the view or its nearest clickable parent, as a finger would. */
    static void clickOn(View v) {
        assertNotNull(v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        assertTrue(v.performClick());
        waitFor("the click", () -> true);
    }
}
