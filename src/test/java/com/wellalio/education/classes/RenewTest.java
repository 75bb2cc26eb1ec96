/*
 * Opens the renewal overview by route and walks from its list to a class renewal screen and then a
 * student renewal screen. It checks the title, row counts, the row view type each tab button
 * selects and the student header.
 */
package com.wellalio.education.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.wellalio.education.R;
import com.wellalio.education.ui.renew.ClassesRenew;
import com.wellalio.education.ui.renew.StudentRenew;

import org.junit.Test;

/** C13: the renewal screens (no caller; they build their lists on the screen). */
public class RenewTest extends ClassesFixture {

    @Test
    public void c13RenewalScreensShowTheirLists() {
        Activity a = routeWith("/App/Renew/RenewManage");
        // The title is a fixed month, not the current one.
        assertEquals("2019年2月", text(a, R.id.toolbar_common_title));
        RecyclerView rv = view(a, R.id.recyclerView);
        waitFor("the class rows", () -> rows(rv) > 0);
        assertEquals(11, rv.getAdapter().getItemCount());   // header and ten rows
        // Row 1 has view type 0 under the first tab and type 1 under the second. The first tab is
        // selected again before a row is tapped.
        assertEquals(0, rv.getAdapter().getItemViewType(1));
        click(a, R.id.renew_manage_btn_2);
        assertEquals(1, rv.getAdapter().getItemViewType(1));
        click(a, R.id.renew_manage_btn_1);
        tap(items(rv).get(0));
        Activity classes = openNext();
        assertTrue(classes instanceof ClassesRenew);
        RecyclerView students = view(classes, R.id.classes_renew_recyclerView_no);
        waitFor("the student", () -> rows(students) == 1);
        tap(row(students, "本地写死"));
        Activity student = openNext();
        assertTrue(student instanceof StudentRenew);
        RecyclerView signs = view(student, R.id.recyclerView);
        // The student screen's header gives remaining and total hours, 46 of 50.
        waitFor("the header", () -> hasText(signs, "剩余 46 节课 (共50节)"));
    }
}
