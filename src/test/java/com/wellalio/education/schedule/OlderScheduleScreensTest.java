/*
 * Drives three course screens, CourseAdd, CourseTeacherAdd and TimetableActivity, against the
 * harness backend, and checks both what they show and what they store. The @Before method seeds
 * one teacher member, one class and one room, and the tests compare stored records against those
 * ids. courseAdd() stores a term, routes to CourseAdd and builds the activity from the started
 * intent. Each test keeps that ActivityController so that pickers which answer by starting
 * CourseAdd again can be fed back through newIntent onto the same instance. Rows and fields are
 * found with recursive view searches, and JSON records are built with o().
 */
package com.wellalio.education.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.bean.CourseParam;
import com.wellalio.education.bean.ScheduleClassesListBean;
import com.wellalio.education.bean.SemesterBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.timetable.TimetableActivity;
import com.wellalio.education.timetable.TimetableView;
import com.wellalio.education.ui.schedule.CourseAdd;
import com.wellalio.education.ui.schedule.CourseRoom;
import com.wellalio.education.ui.schedule.CourseTeacherAdd;
import com.wellalio.education.view.CourseTeacherSettingGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** SC11, the older course screens: CourseAdd with its pickers, CourseTeacherAdd, and the demo TimetableActivity. */
public class OlderScheduleScreensTest extends AppHarness {
    private String school, teacher, cls, room;

    @Before
    public void school() {
        signInAdmin("13800000001");
        // get(0) assumes a school exists once the admin has signed in. On an empty list it throws
        // IndexOutOfBoundsException.
        school = backend.all("school").get(0).get("_id").getAsString();
        teacher = id(backend.insert("user", o("name", "李老师", "phone", "13900000002")));
        JsonObject m = o("school", school, "teacher", teacher);
        // The roles array is added by hand because o() only writes primitive properties. A
        // JsonArray passed through o() would be stored as its String.valueOf text.
        m.add("roles", new com.google.gson.JsonArray());
        m.getAsJsonArray("roles").add("teacher");
        backend.insert("member", m);
        cls = id(backend.insert("class", o("school", school, "name", "舞蹈一班")));
        room = id(backend.insert("classRoom", o("school", school, "name", "101教室")));
    }

    @Test
    public void courseAddTakesTypeAndTimeAndOpensItsPickers() {
        // The controller is kept so that CourseTime's answer can be delivered to this same
        // activity with newIntent.
        ActivityController<CourseAdd> ctl = courseAdd();
        Activity a = ctl.get();
        assertEquals("添加课程", text(a, R.id.tv_title));
        // The done button starts disabled; the full flow below expects it to become enabled only
        // once type, room, time and teacher are all set.
        assertFalse(view(a, R.id.toolbar_common_tv_right).isEnabled());
        // type: the bottom sheet
        click(a, R.id.course_btn_type);
        // performClick returns true only when a click listener ran, so this also proves the option
        // in the bottom sheet is wired.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.course_btn_temporary).performClick());
        assertEquals("临时课程", text(a, R.id.course_btn_type));
        // time: CourseTime, tomorrow at 09:00 for its 30 minutes, back through onNewIntent
        click(a, R.id.course_btn_time);
        // Tomorrow is picked because it lies inside the term that courseAdd() stores, which runs
        // from yesterday to 30 days on.
        Activity time = openNext();
        Calendar day = tomorrow();
        // Calendar days carry their date as a yyyy-MM-dd tag, so the cell is found by that
        // formatted string.
        assertTrue(view(time, R.id.calendar).findViewWithTag(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())).performClick());
        idleFor(500);
        click(time, R.id.btn_confirm);
        // CourseTime answers by starting CourseAdd again, so the started intent is handed to the
        // existing activity rather than building a new one.
        ctl.newIntent(nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        // The time row shows the picked day in yyyy.MM.dd form, followed by the default 09:00
        // start and its 30-minute span.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(day.getTime()) + " 09:00 ~ 09:30", text(a, R.id.course_btn_time));
        // room and teachers: their pickers open with the form's choices
        click(a, R.id.course_btn_room);
        // Only the intent CourseRoom would be started with is checked here; the room flow is run
        // for real in the last test.
        assertEquals(CourseRoom.class.getName(), nextStarted().getComponent().getClassName());
        RecyclerView tiles = view(a, R.id.recyclerView);
        // With no teacher chosen, the teacher grid holds just the add tile, so the count is
        // exactly 1.
        waitFor("the add-teacher tile", () -> tiles.getChildCount() == 1);
        assertTrue(tiles.getChildAt(0).performClick());
        Intent pick = nextStarted();
        assertEquals(CourseTeacherAdd.class.getName(), pick.getComponent().getClassName());
        // The course type set by the bottom-sheet choice travels in the CourseParam as "temp".
        assertEquals("temp", ((CourseParam) pick.getSerializableExtra("param")).getCourseType());
    }

    @Test
    public void courseTeacherAddPicksTeachersForTheFeeScreen() {
        // An empty CourseParam is enough to open the screen outside the CourseAdd flow.
        ARouter.getInstance().build("/App/Schedule/CourseTeacherAdd").withSerializable("param", new CourseParam()).navigation();
        Activity a = openNext();
        // The school's teachers arrive asynchronously, so the test polls until the name is shown.
        waitFor("the school's teachers", () -> find(a.getWindow().getDecorView(), "李老师") != null);
        row(view(a, R.id.recyclerView), "李老师");
        assertEquals("已选择 1 人", text(a, R.id.classes_teacher_select_tv_check));
        click(a, R.id.toolbar_common_tv_right);
        Activity fees = openNext();
        assertNotNull(((CourseParam) fees.getIntent().getSerializableExtra("param")));
        // The extra is cast unchecked; it holds the teachers picked on the previous screen.
        List<TeacherListBean> chosen = (List<TeacherListBean>) fees.getIntent().getSerializableExtra("selectTeacherList");
        assertEquals(teacher, chosen.get(0).get_id());
        // The fee screen lays out one group per chosen teacher, each holding an EditText for that
        // teacher's fee.
        CourseTeacherSettingGroup group = view(fees, R.id.layout_groups);
        assertNotNull(find(group, "李老师"));
        assertNotNull(find(group, EditText.class));
    }

    @Test
    public void timetableShowsTheCurrentWeek() {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), TimetableActivity.class));
        assertEquals("自定义课表开发", text(a, R.id.toolbar_common_title));
        TimetableView table = view(a, R.id.timetableView);
        // the demo lessons are of 2019: this week's seven days show, each with no lesson
        ViewGroup week = (ViewGroup) table.getChildAt(0);
        assertEquals(7, week.getChildCount());
        Calendar sunday = Calendar.getInstance();
        // DAY_OF_WEEK is 1 for Sunday, so stepping back by one less than it lands on this week's
        // Sunday. On a Wednesday (4), for example, it goes back 3 days.
        sunday.add(Calendar.DAY_OF_MONTH, 1 - sunday.get(Calendar.DAY_OF_WEEK));
        // Each header reads the day label, a newline, MM-dd, and the day's lesson count in
        // parentheses.
        assertEquals("周日\n" + new SimpleDateFormat("MM-dd").format(sunday.getTime()) + "(0)",
                ((TextView) week.getChildAt(0)).getText().toString());
        // Today's header is matched from the newline onward, so the check does not depend on which
        // weekday today is.
        assertNotNull(find(week, "\n" + new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime()) + "(0)"));
    }

    @Test
    public void courseAddCreatesALessonWithRoomAndTeacher() {
        ActivityController<CourseAdd> ctl = courseAdd();
        Activity a = ctl.get();
        click(a, R.id.course_btn_type);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.course_btn_temporary).performClick());
        // room: CourseRoom answers for its request
        click(a, R.id.course_btn_room);
        // Here CourseRoom is opened for real from the intent CourseAdd started. Its result is then
        // matched back to that same request intent.
        Intent pick = nextStarted();
        Activity rooms = open(pick);
        waitFor("the rooms", () -> find(rooms.getWindow().getDecorView(), "101教室") != null);
        row(view(rooms, R.id.recyclerView), "101教室");
        click(rooms, R.id.toolbar_common_tv_right);
        // receiveResult needs the original request intent so that CourseAdd's onActivityResult
        // sees the request it made.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(rooms).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("101教室", text(a, R.id.course_btn_room));
        // time
        click(a, R.id.course_btn_time);
        Activity time = openNext();
        Calendar day = tomorrow();
        assertTrue(view(time, R.id.calendar).findViewWithTag(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())).performClick());
        idleFor(500);
        click(time, R.id.btn_confirm);
        ctl.newIntent(nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        // teacher: CourseTeacherAdd, the fee, back to the form
        RecyclerView tiles = view(a, R.id.recyclerView);
        waitFor("the add-teacher tile", () -> tiles.getChildCount() == 1);
        assertTrue(tiles.getChildAt(0).performClick());
        Activity add = openNext();
        waitFor("the school's teachers", () -> find(add.getWindow().getDecorView(), "李老师") != null);
        row(view(add, R.id.recyclerView), "李老师");
        click(add, R.id.toolbar_common_tv_right);
        Activity fees = openNext();
        // The fee typed here is the only field the fee screen needs before its done button returns
        // to the form.
        find(view(fees, R.id.layout_groups), EditText.class).setText("120");
        click(fees, R.id.toolbar_common_tv_right);
        // The fee screen answers by starting CourseAdd, and that intent is again delivered through
        // newIntent.
        Intent back = nextStarted();
        assertEquals(CourseAdd.class.getName(), back.getComponent().getClassName());
        ctl.newIntent(back);
        // The button only enables after the teacher list has come back, so the test polls rather
        // than checking once.
        waitFor("the done button", () -> view(a, R.id.toolbar_common_tv_right).isEnabled());
        click(a, R.id.toolbar_common_tv_right);
        // Saving is asynchronous; the test waits until the backend holds a course.
        waitFor("the lesson", () -> !backend.all("course").isEmpty());
        JsonObject c = backend.all("course").get(0);
        assertEquals(room, c.get("classRoom").getAsString());
        assertEquals(teacher, c.getAsJsonArray("teachers").get(0).getAsJsonObject().get("_id").getAsString());
    }

    // ------------------------------------------------------------ fixtures

    /** CourseAdd as ScheduleDetails opens it: the class with a term from yesterday to 30 days on, today's time. */
    private ActivityController<CourseAdd> courseAdd() {
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -1);
        to.add(Calendar.DAY_OF_MONTH, 30);
        String term = id(backend.insert("semester", o("school", school, "classId", cls, "startTime", from.getTimeInMillis(),
                "endTime", to.getTimeInMillis())));
        SemesterBean t = new SemesterBean();
        t.set_id(term);
        t.setStartTime(String.valueOf(from.getTimeInMillis()));
        t.setEndTime(String.valueOf(to.getTimeInMillis()));
        ScheduleClassesListBean classes = new ScheduleClassesListBean();
        classes.setClassId(cls);
        classes.setClassName("舞蹈一班");
        classes.setTerms(new ArrayList<>());
        classes.getTerms().add(t);
        ARouter.getInstance().build("/App/Schedule/CourseAdd").withSerializable("classesBean", classes)
                .withLong("timestamp", System.currentTimeMillis()).navigation();
        // setup() runs create, start and resume, so the form is on screen when returned.
        return Robolectric.buildActivity(CourseAdd.class, nextStarted()).setup();
    }

    /**
     * Unlike a midnight value, this keeps the current time of day; only the date is used, through
     * the formatted tags.
     */
    private static Calendar tomorrow() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day;
    }

    /** Taps the list row that shows the words. */
    private static void row(RecyclerView list, String words) {
        // Only RecyclerView children that are laid out are searched, so a row that has not been
        // bound is not found. If no row matches, AssertionError is thrown.
        for (int i = 0; i < list.getChildCount(); i++)
            if (find(list.getChildAt(i), words) != null) {
                assertTrue(list.getChildAt(i).performClick());
                // Idling the main looper runs work the click posted before the caller checks its
                // effects.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        throw new AssertionError("no row " + words);
    }

    private static View find(View v, String words) {
        // The search is depth first and includes the root. It matches any TextView whose text
        // contains the words, whether or not it is visible.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(words)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), words);
                if (f != null) return f;
            }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type) {
        // Returns the first view of the type in pre-order, so the root itself wins if it matches.
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    private static String id(JsonObject o) {
        // This relies on insert returning the stored record with its _id filled in.
        return o.get("_id").getAsString();
    }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException,
        // and a null value is stored as the string "null".
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            // Numbers stay numeric so that timestamps can later be read back with getAsLong.
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }
}
