package com.wellalio.education.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.bean.resp.LeftElementBean;
import com.wellalio.education.ui.schedule.course.ExceptionCourseActivity;
import com.wellalio.education.ui.timetable.WeekCourseSchemaStatisActivity;
import com.wellalio.education.ui.timetable.weekone.WeekOneClassActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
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
        backend.insert("member", o("school", school, "teacher", teacher, "roles", arr("teacher")));
        type = id(backend.insert("classType", o("school", school, "name", "舞蹈")));
        cls = id(backend.insert("class", o("school", school, "name", "舞蹈一班", "classType", type)));
        room = id(backend.insert("classRoom", o("school", school, "name", "101教室")));
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void sc1DashboardCountsFromStoredCourses() {
        course(cls, room, 1, 10);
        backend.insert("classRoom", o("school", school, "name", "102教室"));
        Activity a = route("/App/Schedule/ScheduleManage");
        waitFor("the counts", () -> text(a, R.id.roomNum).contains("2"));
        assertEquals("1", text(a, R.id.data1));
        assertEquals("1", text(a, R.id.data2));
        assertEquals("1", text(a, R.id.data3));
        assertEquals("1", text(a, R.id.data5));
        assertTrue(text(a, R.id.courseNum).contains("1"));
        click(a, R.id.exceptionCourse);
        assertEquals(ExceptionCourseActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void sc2ExceptionCoursesByKind() {
        String c = course(cls, room, 1, 10);
        backend.find("course", c).add("teachers", new JsonArray());
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), ExceptionCourseActivity.class));
        waitFor("the exception row", () -> find(a.getWindow().getDecorView(), "老师缺失") != null);
    }

    @Test
    public void sc4WeekPickerCountsAndReturnsTheWeek() {
        course(cls, room, 1, 10);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WeekCourseSchemaStatisActivity.class);
        i.putExtra("Calendar", Calendar.getInstance());
        i.putExtra("classId", cls);
        Activity a = open(i);
        waitFor("a week with a course", () -> find(a.getWindow().getDecorView(), "有 1 节课程") != null);
        clickOn(find(a.getWindow().getDecorView(), "有 1 节课程"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void sc5ClassWeekAndDeleteUnstarted() {
        course(cls, room, 1, 10);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        LeftElementBean e = new LeftElementBean();
        e.setClassId(cls);
        e.setClassName("舞蹈一班");
        e.setClassTypeName("舞蹈");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WeekOneClassActivity.class);
        i.putExtra("classId", cls);
        i.putExtra("leftElementBean", e);
        i.putExtra("Calendar", cal);
        Activity a = open(i);
        waitFor("the course card", () -> find(a.getWindow().getDecorView(), "101教室") != null);
        idleFor(500);
        click(a, R.id.img_delete);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.two_button_dialog_content)).getText().toString().contains("1节"));
        assertTrue(d.findViewById(R.id.two_btn_dialog_confirm).performClick());
        waitFor("the deletion", () -> backend.all("course").isEmpty());
        waitFor("the toast", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ------------------------------------------------------------ fixtures

    /** A lesson of the class in the room, days from today at the hour, one hour long, taught by the teacher. */
    private String course(String classId, String roomId, int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        JsonArray teachers = new JsonArray();
        teachers.add(o("_id", teacher, "hourFee", "100"));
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
