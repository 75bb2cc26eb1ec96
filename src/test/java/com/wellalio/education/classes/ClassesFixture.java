/*
 * Base for the class, payment and renewal tests. Before each test an admin signs in. Static
 * helpers then create records through the app's API wrappers and return each new _id, read or edit
 * the backend's stored JSON directly, and find rows, texts and dialog views on screen. The row
 * helpers see only views the RecyclerView has laid out, which is why the config asks for a tall
 * screen. Helpers that click follow up with a waitFor so the app can act on the click before the
 * test reads anything.
 */
package com.wellalio.education.classes;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wellalio.education.AppHarness;
import com.wellalio.education.api.ClassesApi;
import com.wellalio.education.api.PayApi;
import com.wellalio.education.api.StudentApi;
import com.wellalio.education.api.TeacherApi;
import com.wellalio.education.bean.OrderParam;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the tests of classes, payments and renewals share: a signed-in school admin, data made
 * through the app's APIs, and ways to read lists, popups and dialogs.
 */
@Config(qualifiers = "h2400dp")   // a tall screen: every row of the lists is laid out
public abstract class ClassesFixture extends AppHarness {

    @Before
    public void admin() {
        // Runs before every test of each subclass, so each test starts signed in as the school
        // admin.
        signInAdmin("13800000001");
    }

    // ---------------------------------------------------------------- fixtures

    static String id(String data) {
        try {
            // Parses the API's JSON answer and returns its _id; malformed JSON or a missing _id
            // fails the test with an AssertionError.
            return new JSONObject(data).getString("_id");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static String type(String name) {
        return id(call(l -> ClassesApi.classesTypeCreate(name, l)));
    }

    /**
     * Fee example: "100" becomes 100.0f × 100 = 10000.0 and "12.5" becomes 1250.0; personNum
     * passes through unchanged.
     */
    static String klass(String typeId, String name, String fee, String personNum) {
        Map<String, String> m = new HashMap<>();
        m.put("name", name);
        m.put("courseFee", String.valueOf(Float.parseFloat(fee) * 100));  // yuan, sent in cents as ClassesCreate does
        m.put("personNum", personNum);
        m.put("classType", typeId);
        return id(call(l -> ClassesApi.classesCreate(m, l)));
    }

    static String student(String name, String stuType) {
        Map<String, String> m = new HashMap<>();
        m.put("name", name);
        m.put("stuType", stuType);
        // sex is always 1; stuType takes the values the tests use, formal or temp.
        m.put("sex", "1");
        return id(call(l -> StudentApi.create(m, l)));
    }

    /**
     * Creates a normal cash order for the given hours; the tests then expect the enrolment to hold
     * those hours.
     */
    static String pay(String classId, String studentId, int hours) {
        OrderParam o = new OrderParam();
        o.setClassId(classId);
        o.setStudent(studentId);
        o.setClassHour(String.valueOf(hours));
        o.setPayMethod("cash");
        o.setType("normal");
        return id(call(l -> PayApi.createOrder(o, l)));
    }

    static String teacher(String name, String phone) {
        Map<String, String> m = new HashMap<>();
        m.put("name", name);
        m.put("phone", phone);
        return id(call(l -> TeacherApi.create(m, l)));
    }

    static String adminId() {
        // Returns the _id of the first stored user record.
        return backend.all("user").get(0).get("_id").getAsString();
    }

    /** Today at 00:00. */
    static long dayStart() {
        // Uses the default time zone and clears every time field below the day, giving local
        // midnight.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A one-hour lesson of the class with one teacher. */
    static void lesson(String classId, String teacherId, long start) {
        JsonObject x = new JsonObject();
        // Written straight into the backend rather than through an API, and tied to the first
        // stored school.
        x.addProperty("school", backend.all("school").get(0).get("_id").getAsString());
        x.addProperty("classId", classId);
        JsonArray t = new JsonArray();
        t.add(teacherId);
        x.add("teachers", t);
        x.addProperty("startTime", start);
        // 3600_000 ms is one hour.
        x.addProperty("endTime", start + 3600_000L);
        backend.insert("course", x);
    }

    /** The enrolment of a student in a class, or null. */
    static JsonObject enrol(String classId, String studentId) {
        // A linear scan that returns the first enrolment matching both ids, or null when the
        // student is not in the class.
        for (JsonObject e : backend.all("enroll"))
            if (classId.equals(e.get("classId").getAsString()) && studentId.equals(e.get("student").getAsString())) return e;
        return null;
    }

    static String toast() {
        // Only the latest toast is read, so each check must follow the action that raised it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a list row (its item view) and lets the app handle it. */
    static void tap(View row) {
        assertTrue(row.performClick());
        // The condition is true at once, so this waitFor returns on its first check; it is there
        // so the app can handle the click, as its label says.
        waitFor("the click handled", () -> true);
    }

    /** The positive button of the latest AlertDialog. */
    static void confirmAlert() {
        // Casts to the AndroidX AlertDialog, so a platform AlertDialog as the latest dialog fails
        // with ClassCastException.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        waitFor("the click handled", () -> true);
    }

    static void invite(String classId, String... students) {
        List<String> ids = new ArrayList<>();
        Collections.addAll(ids, students);
        // All the ids go to the class in one API call.
        call(l -> ClassesApi.classesAddStudent(classId, ids, l));
    }

    // ---------------------------------------------------------------- views

    /** Opens a screen through its route with string extras (key, value, ...). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T routeWith(String path, String... kv) {
        com.alibaba.android.arouter.facade.Postcard p = ARouter.getInstance().build(path);
        // kv is read in pairs, so an odd count makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) p.withString(kv[i], kv[i + 1]);
        p.navigation();
        Activity a = openNext();
        // Comparing the opened activity with the route's destination makes a wrong route fail
        // here, not in a later cast.
        if (!a.getClass().getName().equals(p.getDestination().getName()))
            throw new AssertionError("route " + path + " opened " + a.getClass().getName());
        return (T) a;
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    static void deliver(Activity from, Activity to) {
        // Passes the finished screen's result code and data to the starting screen, using the
        // finished screen's own intent as the request.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        waitFor("the result handled", () -> true);
    }

    /** Waits until the view shows the text; on time-out, says what the screen shows. */
    static void waitText(Activity a, int id, String expected) {
        try {
            // On time-out, the catch builds a message from every text in the window plus the
            // latest toast.
            waitFor(expected, () -> expected.equals(text(a, id)));
        } catch (AssertionError e) {
            StringBuilder shown = new StringBuilder();
            texts(a.getWindow().getDecorView(), shown);
            throw new AssertionError("expected " + expected + " but was " + text(a, id) + "; the screen shows" + shown + "; toast " + toast());
        }
    }

    static String textIn(View parent, int id) {
        TextView v = parent.findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }

    /** Item rows laid out in the list (header, empty and load-more rows not counted). */
    static int rows(RecyclerView rv) {
        return items(rv).size();
    }

    /**
     * Only children the RecyclerView has laid out are seen; BaseQuickAdapter's header, loading,
     * footer and empty views are skipped by view type.
     */
    static List<View> items(RecyclerView rv) {
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            int t = rv.getChildViewHolder(c).getItemViewType();
            if (t != BaseQuickAdapter.HEADER_VIEW && t != BaseQuickAdapter.LOADING_VIEW && t != BaseQuickAdapter.FOOTER_VIEW && t != BaseQuickAdapter.EMPTY_VIEW) out.add(c);
        }
        return out;
    }

    /** The laid-out row that shows this text. */
    static View row(RecyclerView rv, String text) {
        // Returns the first matching row; on a miss the error lists each row's texts, separated by
        // |.
        for (View v : items(rv)) if (hasText(v, text)) return v;
        StringBuilder shown = new StringBuilder();
        for (View v : items(rv)) texts(v, shown.append(" |"));
        throw new AssertionError("no row shows " + text + ";" + shown);
    }

    static void texts(View v, StringBuilder out) {
        // Depth-first: each TextView's text is appended after a space, then the children of each
        // group are visited in order.
        if (v instanceof TextView) out.append(' ').append(((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static String dialogText(int id) {
        // Reads from the latest dialog without checking that it still shows.
        TextView v = ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull(v);
        return v.getText().toString();
    }

    static void clickInDialog(int id) {
        // View.performClick returns false when no click listener ran, so an unhandled click fails
        // here.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(id).performClick());
        waitFor("the click handled", () -> true);
    }
}
