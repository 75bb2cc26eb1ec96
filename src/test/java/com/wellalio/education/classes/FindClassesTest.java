/*
 * Drives the class search and class filter screens against records seeded through the fixture,
 * checking row counts, labels and the intents that taps start. The search test types a term,
 * presses Enter, opens a match, then clears the field and reuses the saved term from the history
 * panel. The filter test seeds three classes with lessons on Monday and Tuesday and narrows the
 * list by type, teacher and day in turn. It then removes chips to widen the list again. nextWeek
 * supplies lesson times that fall on a chosen weekday.
 */
package com.wellalio.education.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wellalio.education.R;
import com.wellalio.education.ui.classes.ClassesDetails;

import org.junit.Test;

import java.util.Calendar;

/** C11 and C12: searching and filtering classes. */
public class FindClassesTest extends ClassesFixture {

    @Test
    public void c11SearchClassesByNameWithHistory() {
        // The term is part of both art class names and not of the calligraphy one, so exactly two
        // rows should match.
        String art = type("美术");
        String one = klass(art, "美术一班", "100", "20");
        klass(art, "美术二班", "100", "20");
        klass(type("书法"), "书法一班", "100", "20");
        Activity a = routeWith("/App/Classes/ClassesSearch");
        RecyclerView rv = view(a, R.id.recyclerView);
        type(a, R.id.et, "美术");
        // waitFor polls until the condition holds, so the list may fill some time after the typing
        // returns.
        waitFor("the matches", () -> rows(rv) == 2);
        // Row labels are the class name followed by its head count in parentheses, zero here since
        // no student is enrolled.
        assertTrue(!hasText(rv, "书法一班(0人)"));
        // Enter is pressed before the history check below, which expects exactly one saved term.
        view(a, R.id.et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        tap(row(rv, "美术一班(0人)"));
        Intent next = nextStarted();
        assertEquals(ClassesDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(one, next.getStringExtra("classesId"));

        // Emptying the field brings the history panel back.
        type(a, R.id.et, "");
        assertEquals(View.VISIBLE, view(a, R.id.layout_history).getVisibility());
        ViewGroup history = view(a, R.id.flowLayout);
        assertEquals(1, history.getChildCount());
        // Tapping the only history entry writes the term back into the field and runs the search
        // again, so the same two matches return with the list shown.
        assertTrue(history.getChildAt(0).performClick());
        assertEquals("美术", text(a, R.id.et));
        waitFor("the matches again", () -> rows(rv) == 2 && rv.getVisibility() == View.VISIBLE);
    }

    @Test
    public void c12FilterClassesByTypeTeacherAndDay() {
        String art = type("美术"), calligraphy = type("书法");
        String li = teacher("李老师", "13900000002");
        String one = klass(art, "美术一班", "100", "20"), two = klass(art, "美术二班", "100", "20");
        String three = klass(calligraphy, "书法一班", "100", "20");
        // Seeded so each filter step removes rows: art Monday with this teacher, art Tuesday with
        // the admin, calligraphy Tuesday with this teacher.
        lesson(one, li, nextWeek(Calendar.MONDAY));
        lesson(two, adminId(), nextWeek(Calendar.TUESDAY));
        lesson(three, li, nextWeek(Calendar.TUESDAY));
        Activity a = routeWith("/App/Classes/ClassesFilter");
        RecyclerView rv = view(a, R.id.recyclerView);
        waitFor("every class", () -> rows(rv) == 3);

        click(a, R.id.classes_filter_btn_type);
        Activity types = openNext();
        RecyclerView typeList = view(types, R.id.recyclerView);
        waitFor("the types", () -> rows(typeList) == 2);
        tap(row(typeList, "美术"));
        // deliver hands the picker's result back to the filter screen, which has no real activity
        // result in this test.
        deliver(types, a);
        waitFor("the classes of the type", () -> rows(rv) == 2 && hasText(rv, "美术二班(0人)"));
        // The type button takes the chosen type's name as its label.
        assertEquals("美术", text(a, R.id.classes_filter_btn_type));

        click(a, R.id.classes_filter_btn_teacher);
        Activity teachers = openNext();
        RecyclerView teacherList = view(teachers, R.id.recyclerView);
        waitFor("the teachers", () -> hasText(teacherList, "李老师"));
        tap(row(teacherList, "李老师"));
        // Unlike the type picker, the teacher picker returns only after its toolbar action is
        // pressed.
        click(teachers, R.id.toolbar_common_tv_right);
        deliver(teachers, a);
        waitFor("the classes of the type and teacher", () -> rows(rv) == 1 && hasText(rv, "美术一班(0人)"));

        click(a, R.id.classes_filter_btn_time);
        Activity days = openNext();
        RecyclerView dayList = view(days, R.id.recyclerView);
        waitFor("the days", () -> rows(dayList) == 7);
        tap(row(dayList, "周二"));
        click(days, com.xuebei.system.R.id.btn_confirm);
        deliver(days, a);
        // Type art plus this teacher leaves the Monday class only, so adding Tuesday leaves
        // nothing.
        waitFor("no class on Tuesday", () -> rows(rv) == 0);

        ViewGroup chips = view(a, R.id.recyclerView).findViewById(R.id.flowLayout);
        // One chip per active filter, three after choosing type, teacher and day.
        assertEquals(3, chips.getChildCount());
        // Removing chip 0 shifts the teacher chip to index 0, which is why the second removal also
        // clicks index 0.
        assertTrue(chips.getChildAt(0).performClick());   // the type chip
        // Teacher plus Tuesday without the type filter matches only the calligraphy class.
        waitFor("李老师's Tuesday class", () -> rows(rv) == 1 && hasText(rv, "书法一班(0人)"));
        // With its filter removed, the type button falls back to its default label.
        assertEquals("班级类型", text(a, R.id.classes_filter_btn_type));
        assertTrue(chips.getChildAt(0).performClick());   // the teacher chip
        // Tuesday alone matches the admin's art class and the calligraphy class.
        waitFor("the Tuesday classes", () -> rows(rv) == 2 && hasText(rv, "美术二班(0人)"));
    }

    /** 10:00 on that weekday of next week. */
    static long nextWeek(int weekday) {
        Calendar c = Calendar.getInstance();
        // A Monday-first week makes the DAY_OF_WEEK set below stay inside the week after the
        // current one. For example, on a Wednesday, TUESDAY gives the Tuesday six days on. On a
        // Sunday, MONDAY gives the next day.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.add(Calendar.WEEK_OF_YEAR, 1);
        c.set(Calendar.DAY_OF_WEEK, weekday);
        // Zeroing minutes, seconds and milliseconds puts every lesson at exactly 10:00.
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
