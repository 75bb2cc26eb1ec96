/*
 * Robolectric tests for four admin screens: the image viewer, the date-range picker, classroom
 * management and term management. Each test drives a screen through taps and then checks its text,
 * its toasts, its result intent and the records left in the harness backend. The term tests chain
 * screens together. A term screen opens the picker, and pickRange taps two day cells, confirms,
 * and hands the picker's result back with deliver. The manage screen only refreshes after deliver
 * hands it the finished screen's result, so a test must call deliver before it asserts on the
 * list. dayStart supplies the local midnights that day() turns into cell tags and that the picker
 * returns.
 */
package com.wellalio.education.main;

import static com.wellalio.education.main.MainTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.photo.ViewPagerScalePhoto;
import com.wellalio.education.ui.ImagesActivity;
import com.wellalio.education.ui.SelectDateActivity;
import com.wellalio.education.ui.room.RoomManageActivity;
import com.wellalio.education.ui.term.CreateTermActivity;
import com.wellalio.education.ui.term.TermManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** M4, M5, M8, M9: the image viewer, the date picker, classrooms and terms. */
public class PickRoomTermTest extends AppHarness {
    /**
     * Milliseconds in 24 hours (24 × 60 × 60 × 1000). Adding it to a local midnight gives the next
     * midnight except across a daylight-saving change.
     */
    static final long DAY = 86_400_000L;

    /**
     * Every test here starts signed in as the admin with this phone number, the role the
     * management screens are opened under.
     */
    @Before
    public void admin() {
        signInAdmin("13800000001");
    }

    /**
     * Uploads a real PNG, opens the viewer on the address the server returns, saves it, and checks
     * that an intent without an image closes the viewer.
     */
    @Test
    public void m4ImageViewerShowsAndSavesTheImage() {
        // A 20×20 solid red bitmap is compressed to PNG in memory, so the upload carries valid
        // image bytes.
        Bitmap bmp = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        // The upload's response text is scanned for the first run that starts with "http" and
        // stops before a double quote or a closing bracket. That run is the stored image's
        // address, which the viewer must show unchanged.
        Matcher m = Pattern.compile("http[^\"\\]]+").matcher(call(l -> UserApi.updateUserIcon("red.png", out.toByteArray(), l)));
        assertTrue(m.find());
        String url = m.group();
        // Storage read and write are granted before the viewer opens, ahead of the save tap.
        grantStorage();

        ImagesActivity.start(route("/App/Common/REPORT"), url);
        Activity a = openNext();
        assertTrue(a instanceof ImagesActivity);
        assertEquals(url, ((ViewPagerScalePhoto) view(a, R.id.lookBigImage_photoView)).getCurrentImage());
        click(a, R.id.lookBigImage_btn_saved);
        // The save reports success only through a toast, which may come later, so the toast is
        // awaited rather than asserted at once.
        waitFor("the image saved", () -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // nothing to show closes the viewer
        Activity none = open(new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class));
        // With no image address in its intent, the viewer finishes itself at once.
        assertTrue(none.isFinishing());
    }

    /**
     * Opens the picker for a class with one lesson and checks three things: the lesson day gets a
     * dot and its neighbour does not, confirm stays off until a range is picked, and the result
     * carries both ends.
     */
    @Test
    public void m5PickerMarksLessonDaysAndReturnsTheRange() {
        String cls = klass(classType("美术"), "美术一班");
        // The lesson day is today's local midnight plus two days, and the lesson starts at 10:00
        // of that day (10 × 3,600,000 ms).
        long lessonDay = dayStart(System.currentTimeMillis()) + 2 * DAY;
        lesson(cls, lessonDay + 10 * 3_600_000L);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectDateActivity.class);
        i.putExtra("classId", cls);
        Activity a = open(i);
        // The cell is looked up before the lesson data arrives. The final assertNotNull checks
        // this early lookup.
        TextView lessonCell = day(a, lessonDay);
        waitFor("the lesson day's dot", () -> hasDot(day(a, lessonDay)));
        // The day before has no dot, so the dot marks only the day that holds the lesson.
        assertFalse(hasDot(day(a, lessonDay - DAY)));
        assertFalse(view(a, R.id.btn_confirm).isClickable());

        // from is tomorrow's midnight and to is three days later. Both ends count, so the total
        // label must show 4.
        long from = dayStart(System.currentTimeMillis()) + DAY, to = from + 3 * DAY;
        assertTrue(day(a, from).performClick());
        assertTrue(day(a, to).performClick());
        assertEquals("共计\n4天", text(a, R.id.tv_time));
        click(a, R.id.btn_confirm);
        assertTrue(a.isFinishing());
        // The result carries both ends as decimal strings of the picked cells' local-midnight
        // milliseconds.
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(String.valueOf(from), result.getStringExtra("startTime"));
        assertEquals(String.valueOf(to), result.getStringExtra("endTime"));
        assertNotNull(lessonCell);
    }

    /**
     * Creates a room through its dialog, renames it, then deletes it. A room with no lessons is
     * removed after a plain AlertDialog confirmation.
     */
    @Test
    public void m8RoomsCreateRenameAndDelete() {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), RoomManageActivity.class));
        RecyclerView rv = view(a, R.id.recyclerView);
        // An empty list shows one adapter item while its data list is empty. That single item is
        // the empty view.
        waitFor("the empty view", () -> rv.getAdapter().getItemCount() == 1 && data(rv).isEmpty());
        assertTrue(a.findViewById(R.id.buttonl).performClick());
        // The create dialog is a DialogFragment found by its tag, not through ShadowDialog.
        Dialog d = fragmentDialog(a, "dialog_room_create");
        ((TextView) d.findViewById(R.id.roomName)).setText("101教室");
        assertTrue(d.findViewById(R.id.dialog_btn_action).performClick());
        waitFor("the new room", () -> rows(rv) == 1 && hasText(rv, "101教室"));
        // The new name must also reach the backend's classRoom collection, not only the list.
        assertEquals("101教室", backend.all("classRoom").get(0).get("name").getAsString());
        assertEquals("共 1 所教室", text(a, R.id.roomNumber));

        assertTrue(rv.getChildAt(0).findViewById(R.id.editRoom).performClick());
        Dialog e = fragmentDialog(a, "dialog_room_edit");
        assertEquals("编辑教室", ((TextView) e.findViewById(R.id.title)).getText().toString());
        // A room with no lessons reports a lesson count of 0 in its edit dialog.
        assertEquals("还有0节课", ((TextView) e.findViewById(R.id.coureNumber)).getText().toString());
        ((TextView) e.findViewById(R.id.roomName)).setText("202教室");
        assertTrue(e.findViewById(R.id.dialog_btn_action).performClick());
        waitFor("the renamed room", () -> hasText(rv, "202教室"));
        assertEquals("202教室", backend.all("classRoom").get(0).get("name").getAsString());

        // a room without lessons: the plain confirmation
        deleteMode(a);
        // Pressing delete with no row selected only shows a toast. Tapping the row then selects it
        // for the second press.
        click(a, R.id.btn_delete);
        assertEquals("请选择需要删除的教室", ShadowToast.getTextOfLatestToast());
        assertTrue(rv.getChildAt(0).performClick());
        click(a, R.id.btn_delete);
        // With no lessons attached, the confirmation is an AppCompat AlertDialog, and its positive
        // button performs the delete.
        androidx.appcompat.app.AlertDialog alert = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick());
        waitFor("no room left", () -> backend.all("classRoom").isEmpty() && data(rv).isEmpty());
    }

    /**
     * A room that holds a lesson gets a tips dialog before deletion. Cancel keeps the room,
     * confirm removes it, and the lesson keeps its room id.
     */
    @Test
    public void m8DeletingARoomWithLessonsAsksFirst() {
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), RoomManageActivity.class));
        RecyclerView rv = view(a, R.id.recyclerView);
        // The empty-view item must be showing before any data is added, so the later refresh is
        // what brings the room in.
        waitFor("the empty list", () -> rv.getAdapter().getItemCount() == 1);
        String room = createRoom("301教室");
        // The lesson is linked to the room by setting classRoom on the JSON object the fixture
        // returns. The final assertion reads that field back from the backend's course collection.
        lesson(klass(classType("书法"), "书法班"), System.currentTimeMillis() + DAY).addProperty("classRoom", room);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) a).onRefresh();
        // onRefresh is called directly on the activity, which serves as its own refresh listener.
        // The row then shows one remaining lesson.
        waitFor("the room with a lesson", () -> hasText(rv, "剩余 1 节课"));
        deleteMode(a);
        assertTrue(rv.getChildAt(0).performClick());
        click(a, R.id.btn_delete);
        // When the room has lessons, a custom tips dialog with its own buttons takes the place of
        // the AlertDialog.
        assertEquals("删除教室有未完成内容,是否继续删除？", dialogText(R.id.dialog_tips_tv));
        clickInDialog(R.id.dialog_tips_btn_cancel);
        assertEquals(1, backend.all("classRoom").size());
        click(a, R.id.btn_delete);
        clickInDialog(R.id.dialog_tips_btn);
        waitFor("the room deleted", () -> backend.all("classRoom").isEmpty());
        // Deleting the room leaves the lesson's classRoom id unchanged.
        assertEquals(room, backend.all("course").get(0).get("classRoom").getAsString());
    }

    /**
     * Creates a term through the create screen and the picker, then edits only its name.
     */
    @Test
    public void m9CreateAndEditTerm() {
        Activity manage = open(new Intent(RuntimeEnvironment.getApplication(), TermManageActivity.class));
        RecyclerView rv = view(manage, R.id.recyclerView);
        waitFor("the empty view", () -> rv.getAdapter().getItemCount() == 1);
        assertTrue(manage.findViewById(R.id.buttonl).performClick());
        Activity create = openNext();
        assertTrue(create instanceof CreateTermActivity);
        assertEquals("创建学期", text(create, R.id.toolbar_common_title));
        type(create, R.id.termName, "春季学期");
        click(create, R.id.toolbar_common_tv_right);
        // Saving with a name but no range is refused with a toast, and the screen stays open.
        assertEquals("请选择学期时间", ShadowToast.getTextOfLatestToast());

        long today = dayStart(System.currentTimeMillis());
        pickRange(create, today, today + 2 * DAY);
        click(create, R.id.toolbar_common_tv_right);
        // A successful save finishes the create screen. The stored startTime is the picked local
        // midnight.
        waitFor("the term saved", () -> create.isFinishing());
        JsonObject term = backend.all("term").get(0);
        assertEquals("春季学期", term.get("name").getAsString());
        assertEquals(today, term.get("startTime").getAsLong());
        // The list is only refreshed once the create screen's result is delivered to the manage
        // screen. The term covers today, so its row carries the suffix the assertion checks
        // verbatim.
        deliver(create, manage);
        waitFor("the term listed", () -> hasText(rv, "春季学期(当前学期)"));

        // edit: the name changes, the range stays
        assertTrue(rv.getChildAt(0).findViewById(R.id.editTerm).performClick());
        Activity edit = openNext();
        assertEquals("编辑学期", text(edit, R.id.toolbar_common_title));
        type(edit, R.id.termName, "春季学期二");
        click(edit, R.id.toolbar_common_tv_right);
        waitFor("the term edited", () -> edit.isFinishing());
        // term is the backend object fetched before the edit. The edit updates that same object,
        // so the new name and the unchanged start show without another query.
        assertEquals("春季学期二", term.get("name").getAsString());
        assertEquals(today, term.get("startTime").getAsLong());
    }

    /**
     * Covers three term rules. An overlapping term is refused when saved, days of an existing term
     * cannot start a new range, and shrinking a term with lessons outside the new range asks
     * before it deletes them.
     */
    @Test
    public void m9OverlapIsRefusedAndShrinkingAsksAboutLessons() {
        long today = dayStart(System.currentTimeMillis());
        Activity manage = open(new Intent(RuntimeEnvironment.getApplication(), TermManageActivity.class));
        RecyclerView rv = view(manage, R.id.recyclerView);
        waitFor("the empty view", () -> rv.getAdapter().getItemCount() == 1);
        // two screens at once: the second one's range was picked before the first term was saved
        Activity first = openTermCreate(manage);
        // Two create screens are opened from the same manage screen, and both stay alive at once.
        Activity other = openTermCreate(manage);
        type(first, R.id.termName, "一期");
        type(other, R.id.termName, "二期");
        // The second screen picks today+1 to today+4 before the first term exists, so its picker
        // cannot block those days. The first screen's today to today+3 overlaps it on days +1 to
        // +3.
        pickRange(other, today + DAY, today + 4 * DAY);
        pickRange(first, today, today + 3 * DAY);
        click(first, R.id.toolbar_common_tv_right);
        waitFor("the first term", () -> first.isFinishing() && backend.all("term").size() == 1);
        // The save is refused by a toast naming the first term. The screen stays open and only one
        // term is stored.
        click(other, R.id.toolbar_common_tv_right);
        waitFor("the refusal", () -> "与学期“一期”时间重叠".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
        assertEquals(1, backend.all("term").size());
        deliver(first, manage);
        waitFor("the term listed", () -> hasText(rv, "一期(当前学期)"));

        // a new term's picker: the first one's days cannot be picked
        click(manage, R.id.toolbar_common_img_right);
        Activity second = openNext();
        click(second, R.id.xueqiTime);
        Activity picker = openNext();
        // Day +1 lies inside the first term (today to today+3), so tapping it starts no range. +5
        // becomes the start, one end alone leaves confirm off, and +6 completes the range +5 to
        // +6.
        assertTrue(day(picker, today + DAY).performClick());
        assertTrue(day(picker, today + 5 * DAY).performClick());
        assertFalse(view(picker, R.id.btn_confirm).isClickable());
        assertTrue(day(picker, today + 6 * DAY).performClick());
        click(picker, R.id.btn_confirm);
        assertEquals(String.valueOf(today + 5 * DAY), shadowOf(picker).getResultIntent().getStringExtra("startTime"));

        // shrinking the first term would drop a lesson of it (not the one on its new last day): the picker asks first
        String termId = backend.all("term").get(0).get("_id").getAsString(), cls = klass(classType("美术"), "美术一班");
        // Two lessons of the first term at 10:00: one on today+3, which falls outside the new
        // range, and one on today+1, the new last day.
        lesson(cls, today + 3 * DAY + 10 * 3_600_000L).addProperty("termId", termId);
        lesson(cls, today + DAY + 10 * 3_600_000L).addProperty("termId", termId);
        assertTrue(rv.getChildAt(0).findViewById(R.id.editTerm).performClick());
        Activity edit = openNext();
        click(edit, R.id.xueqiTime);
        Activity shrink = openNext();
        // The edit screen passes the term id on, so the picker can count that term's lessons that
        // would fall out.
        assertEquals(termId, shrink.getIntent().getStringExtra("termId"));
        // The new range is today to today+1, dropping days +2 and +3.
        assertTrue(day(shrink, today).performClick());
        assertTrue(day(shrink, today + DAY).performClick());
        click(shrink, R.id.btn_confirm);
        waitFor("the warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tips_tv) != null);
        // The warning reports exactly one lesson, the one on today+3.
        assertEquals("修改学期将删除1节已排学期课程,确定需要修改吗？", dialogText(R.id.dialog_tips_tv));
        clickInDialog(R.id.dialog_tips_btn);
        assertTrue(shrink.isFinishing());
        deliver(shrink, edit);
        click(edit, R.id.toolbar_common_tv_right);
        waitFor("the term shortened", () -> edit.isFinishing());
        // The end is stored as the last second of the new last day. today+1's following midnight,
        // today + 2 × DAY, minus 1000 ms.
        assertEquals(today + 2 * DAY - 1000, backend.all("term").get(0).get("endTime").getAsLong());
        // Only the lesson on today+1 remains, so the one on today+3 was deleted when the shorter
        // range was saved.
        assertEquals(today + DAY + 10 * 3_600_000L, backend.all("course").get(0).get("startTime").getAsLong());
        assertEquals(1, backend.all("course").size());
    }

    /**
     * Seeds two rooms, two terms, and a student and a class whose names both match the search
     * text. The search, room and term lists must each come to exactly two rows.
     */
    @Test
    public void m2m8m9RoomTermAndSearchRowsShowTwoOnOneScreen() {
        createRoom("101教室");
        createRoom("102教室");
        // Inserts terms until two exist in total. Each starts 10 days after the last and lasts 5
        // days, so they never overlap, and each name uses the count at the moment of insertion.
        for (long d = dayStart(System.currentTimeMillis()); backend.all("term").size() < 2; d += 10 * DAY) {
            JsonObject t = new JsonObject();
            t.addProperty("school", com.wellalio.education.config.LoginHelper.getUserData().getLastLoginSchool());
            t.addProperty("name", "第" + backend.all("term").size() + "期");
            t.addProperty("startTime", d);
            t.addProperty("endTime", d + 5 * DAY);
            backend.insert("term", t);
        }
        student("王小一", "formal");
        klass(classType("美术"), "王老师的班");
        Activity search = route("/App/Common/MainSearch");
        type(search, R.id.et, "王");
        // The idle gives the typed query time to be acted on before any rows are counted.
        idleFor(500);
        for (Activity a : new Activity[]{search, open(new Intent(RuntimeEnvironment.getApplication(), RoomManageActivity.class)),
                open(new Intent(RuntimeEnvironment.getApplication(), TermManageActivity.class))}) {
            RecyclerView rv = view(a, R.id.recyclerView);
            waitFor("two rows on " + a.getLocalClassName(), () -> rows(rv) == 2);
        }
    }

    // ---------------------------------------------------------------- fixtures

    static String createRoom(String name) {
        java.util.List<String> names = new java.util.ArrayList<>();
        names.add(name);
        call(l -> com.wellalio.education.api.ScheduleApi.roomCreate(names, l));
        return backend.all("classRoom").get(backend.all("classRoom").size() - 1).get("_id").getAsString();
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns whichever screen the add button starts. Callers check its type when it matters.
     */
    static Activity openTermCreate(Activity manage) {
        assertTrue(manage.findViewById(R.id.buttonl).performClick());
        return openNext();
    }

    /** Picks from..to in the date picker the term screen opens, and hands the result back. */
    static void pickRange(Activity create, long from, long to) {
        click(create, R.id.xueqiTime);
        Activity picker = openNext();
        assertTrue(picker instanceof SelectDateActivity);
        assertTrue(day(picker, from).performClick());
        assertTrue(day(picker, to).performClick());
        click(picker, R.id.btn_confirm);
        assertTrue(picker.isFinishing());
        deliver(picker, create);
        // The expected label is both ends in yyyy.MM.dd, joined by " ~ ", read from the second
        // child of the time row.
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
        assertEquals(f.format(from) + " ~ " + f.format(to),
                ((TextView) ((ViewGroup) view(create, R.id.xueqiTime)).getChildAt(1)).getText().toString());
    }

    /**
     * The toolbar's right image opens a popup window whose delete item switches the list into
     * selection mode. The right toolbar text then changes to the cancel label.
     */
    static void deleteMode(Activity a) {
        click(a, R.id.toolbar_common_img_right);
        clickInWindow(R.id.room_schedule_menu_btn_delete);
        assertEquals("取消", text(a, R.id.toolbar_common_tv_right));
    }

    /**
     * The one-element array lets the wait's lambda keep the fragment it found. The wait only ends
     * when the fragment exists, has a dialog, and that dialog is showing.
     */
    static Dialog fragmentDialog(Activity a, String tag) {
        DialogFragment[] f = new DialogFragment[1];
        waitFor("the dialog " + tag, () -> (f[0] = (DialogFragment) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && f[0].getDialog() != null && f[0].getDialog().isShowing());
        return f[0].getDialog();
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    static void deliver(Activity from, Activity to) {
        // The finished screen's own intent identifies the request that the receiving screen
        // started, so Robolectric can route the code and data back to it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        // The wait's condition is already true. It is there only for whatever the harness does
        // while waiting, before the caller's next assertion.
        waitFor("the result handled", () -> true);
    }

    /**
     * Clears the hour, minute, second and millisecond in the default time zone. Any time of a day,
     * such as 15:42:07.123, maps to 00:00:00.000 of that same day.
     */
    static long dayStart(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The picker's cell of that day, scrolling the months until it is laid out. */
    static TextView day(Activity a, long day) {
        // Cells are tagged with their date as yyyy-MM-dd, so the lookup goes by day and not by
        // position.
        String tag = new SimpleDateFormat("yyyy-MM-dd").format(day);
        View cal = view(a, R.id.calendarVertical);
        // At most 30 rounds of scrolling 600 px each. A day still unreached after that fails with
        // the tag in the message.
        for (int i = 0; i < 30; i++) {
            waitFor("the calendar laid out", () -> true);
            View v = cal.findViewWithTag(tag);
            if (v != null) return (TextView) v;
            RecyclerView months = find(cal, RecyclerView.class);
            months.scrollBy(0, 600);
            // After each scroll the month list is measured and laid out at a fixed 480×800, so the
            // months scrolled in get cells that findViewWithTag can reach.
            months.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            months.layout(0, 0, 480, 800);
        }
        throw new AssertionError("no cell for " + tag);
    }

    /**
     * Depth-first, root first, children in order. Returns the first view of the type, or null if
     * the subtree has none.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    static boolean hasDot(TextView cell) {
        // Index 3 of getCompoundDrawables is the bottom drawable. A day counts as dotted when that
        // GradientDrawable's colour is anything but transparent.
        GradientDrawable dot = (GradientDrawable) cell.getCompoundDrawables()[3];
        return dot.getColor().getDefaultColor() != Color.TRANSPARENT;
    }

}
