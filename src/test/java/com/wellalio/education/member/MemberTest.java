/*
 * Robolectric tests of the teacher's own screens on a tall 400×2000 dp display. Before each test,
 * the admin's first school gets a teacher with a teacher membership, a dance class with one room,
 * and two enrolled students with 10 hours each. The test then signs in as that teacher. Each test
 * seeds lessons, sign-ins, homework, answers or remarks straight into the backend, then opens a
 * screen by route, intent or ARouter. It checks texts, the next started intent, toasts, dialogs
 * and the records the screen writes back. The fixtures at the end build records, fetch the lesson
 * bean screens expect, and search the view tree by visible text.
 */
package com.wellalio.education.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.api.MemberApi;
import com.wellalio.education.bean.ClassesTaskBean;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.bean.StudentListBean;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.ui.MainActivity;
import com.wellalio.education.ui.MemberActivity;
import com.wellalio.education.ui.VideoActivity;
import com.wellalio.education.ui.VideoRecord;
import com.wellalio.education.ui.face.IdentifyActivity;
import com.wellalio.education.ui.member.MemberQr;
import com.wellalio.education.ui.member.schedule.CalendarSchedule;
import com.wellalio.education.ui.member.statistics.PeriodDetails;
import com.wellalio.education.ui.member.teach.BacklogActivity;
import com.wellalio.education.ui.member.teach.ClassesTask;
import com.wellalio.education.ui.member.teach.CourseCalendar;
import com.wellalio.education.ui.member.teach.RemarkList;
import com.wellalio.education.ui.member.teach.RemarkPublish;
import com.wellalio.education.ui.member.teach.StudentSignIn;
import com.wellalio.education.ui.member.teach.StudentTaskDetails;
import com.wellalio.education.ui.member.teach.TaskPublish;
import com.wellalio.education.ui.member.teach.TeachDetails;
import com.wellalio.education.ui.member.teach.TeachManage;
import com.wellalio.education.ui.teacher.TeacherSchoolActivity;
import com.wellalio.education.uitls.TeacherUtils;
import com.wellalio.education.view.task.TaskEditView;
import com.wellalio.education.view.task.TaskImageView;
import com.wellalio.education.view.task.TaskVideoView;
import com.wellalio.education.view.task.TaskVoiceView;
import com.wellalio.education.view.wheel.WheelView;

import okhttp3.Headers;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** The teacher's own work: jobs T1 to T14 through their screens, then the rules they rest on. */
@Config(qualifiers = "w400dp-h2000dp")
public class MemberTest extends AppHarness {
    /**
     * Milliseconds in a minute. course() takes its start offset in minutes and multiplies by this.
     */
    static final long MIN = 60_000L;
    String school, teacher, cls, room, st1, st2;

    @Before
    public void teacherOfASchool() {
        signInAdmin("13800000001");
        // The school is the first school record, taken after the admin has signed in.
        school = backend.all("school").get(0).get("_id").getAsString();
        teacher = id(backend.insert("user", o("name", "李老师", "phone", "13900000002", "sex", "female")));
        JsonArray roles = new JsonArray();
        roles.add("teacher");
        backend.insert("member", o("school", school, "teacher", teacher, "roles", roles));
        // The class hangs off its own class type, and every lesson built by course() belongs to
        // this class.
        String type = id(backend.insert("classType", o("school", school, "name", "舞蹈")));
        cls = id(backend.insert("class", o("school", school, "name", "舞蹈一班", "classType", type)));
        room = id(backend.insert("classRoom", o("school", school, "name", "101教室")));
        st1 = student("王小明");
        st2 = student("赵小红");
        // The session ends up as the teacher, so every test acts with the teacher role rather than
        // the admin's.
        signIn("13900000002");
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void t1HomeShowsTheTeachersDayAndTiles() {
        // One lesson started 10 minutes ago, so it is running, and one starting exactly a day from
        // now, so it falls tomorrow.
        course(-10);
        course(24 * 60);
        Activity a = route("/App/Common/MemberActivity");
        assertTrue(a instanceof MemberActivity);
        View root = a.getWindow().getDecorView();
        // Today's running lesson shows with a head count of 2, the two students enrolled in the
        // class.
        waitFor("today's lesson", () -> find(root, "进行中") != null && find(root, "共2人") != null);
        assertEquals("李老师", text(a, R.id.main_tv_userName));
        waitFor("the tiles", () -> find(root, "1待办") != null && find(root, "共2节") != null);
        assertTrue(text(a, R.id.main_tv_restCourseFee).contains("1所学校"));
        // Each tile tap is checked only through the intent it starts. The target screens are never
        // opened here.
        clickOn(find(root, "签到"));
        assertEquals(TeachDetails.class.getName(), nextStarted().getComponent().getClassName());
        clickOn(find(root, "阳光培训学校"));
        assertEquals("course/course_card_page", nextStarted().getStringExtra("url"));
        clickOn(find(root, "1待办"));
        assertEquals(TeachManage.class.getName(), nextStarted().getComponent().getClassName());
        clickOn(find(root, "共2节"));
        assertEquals(CourseCalendar.class.getName(), nextStarted().getComponent().getClassName());
        click(a, R.id.main_btn_qr);
        assertEquals(MemberQr.class.getName(), nextStarted().getComponent().getClassName());
        click(a, R.id.main_tv_restCourseFee);
        assertEquals(TeacherSchoolActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Switching to tomorrow shows the second lesson as not yet started.
        click(a, R.id.member_btn_tomorrow);
        waitFor("tomorrow's lesson", () -> find(root, "未开始") != null);
    }

    /**
     * Decodes the QR bitmap with ZXing to prove it encodes "teacher:" plus the teacher id, then
     * copies the phone number to the clipboard.
     */
    @Test
    public void t2QrCardCarriesTheTeacherAndCopiesThePhone() throws Exception {
        MemberQr a = route("/App/Teacher/QR");
        ImageView pic = view(a, R.id.school_join_pic);
        waitFor("the QR code", () -> pic.getDrawable() != null);
        Bitmap qr = ((BitmapDrawable) pic.getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        // The bitmap's ARGB pixels are copied out so ZXing's RGBLuminanceSource can read them.
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertEquals("teacher:" + teacher, read);
        assertTrue(text(a, R.id.school_join_tv_phone).contains("13900000002"));
        click(a, R.id.school_join_btn_copy);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13900000002", cm.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Lists the day's lessons with total, completed and waiting counts and each row's buttons. A
     * lesson moved back into its running time greys those buttons.
     */
    @Test
    public void t3DayOfLessonsWithCountsAndRowActions() {
        // Started 45 minutes ago and 30 minutes long, so it ended 15 minutes ago and counts as
        // completed. The lesson from 10 minutes ago is still running.
        String done = course(-45);
        course(-10);
        Activity a = route("/App/Member/TeachManage");
        waitFor("the counts", () -> text(a, R.id.tv_totalNum).equals("2") && text(a, R.id.tv_completeNum).equals("1"));
        assertEquals("1", text(a, R.id.tv_waitNum));
        View rows = view(a, R.id.recyclerView);
        see(rows, "已完成", "进行中");
        waitFor("the backlog badge", () -> text(a, R.id.teach_manage_tips_backlog).equals("2"));
        // The homework button is looked up inside the finished lesson's own row, and the intent it
        // starts carries that lesson's id.
        clickOn(find(find(rows, "已完成"), R.id.teach_manage_btn_task));
        Intent task = nextStarted();
        assertEquals(ClassesTask.class.getName(), task.getComponent().getClassName());
        assertEquals(done, task.getStringExtra("courseId"));
        clickOn(find(find(rows, "已完成"), R.id.teach_manage_btn_remark));
        assertEquals(RemarkList.class.getName(), nextStarted().getComponent().getClassName());
        // the finished lesson is extended; back from its homework the list reloads, greyed rows open nothing
        backend.find("course", done).addProperty("endTime", System.currentTimeMillis() + 30 * MIN);
        // Returning RESULT_OK for the homework request makes the list reload. Afterwards both rows
        // show as running.
        shadowOf(a).receiveResult(task, Activity.RESULT_OK, null);
        waitFor("the lesson runs again", () -> find(rows, "已完成") == null && count(rows, "进行中") == 2);
        // Every row's remark and homework buttons are tapped. On running lessons none of them may
        // start a screen.
        for (int i = 0; i < ((ViewGroup) rows).getChildCount(); i++) {
            ((ViewGroup) rows).getChildAt(i).findViewById(R.id.teach_manage_btn_remark).performClick();
            ((ViewGroup) rows).getChildAt(i).findViewById(R.id.teach_manage_btn_task).performClick();
        }
        assertNull("a greyed-out remark or homework button opened a screen", nextStarted());
        click(a, R.id.btn_date_next);
        // The next day has no lesson of the class, so the class name vanishes from the list.
        waitFor("an empty next day", () -> find(rows, "舞蹈一班") == null);
        click(a, R.id.teach_manage_btn_backlog);
        assertEquals(BacklogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Lists lessons still waiting for attendance, homework or a remark. Lessons the teacher has
     * signed leave the list, and rows on different days each keep their date title through a
     * countdown redraw.
     */
    @Test
    public void t4BacklogTabsListWhatIsLeftToDo() {
        course(-45);
        course(-10);
        Activity a = route("/App/Member/BacklogActivity");
        View root = a.getWindow().getDecorView();
        // Both of today's lessons still wait for attendance, so the attendance label appears
        // twice.
        waitFor("two lessons to sign", () -> count(root, "考勤") == 2);
        clickOn(find(root, "阳光培训学校"));
        assertEquals("course/course_card_page", nextStarted().getStringExtra("url"));
        click(a, R.id.btn_task);
        see(root, "已完成");
        // Only the finished lesson needs homework. The running one is left out.
        waitFor("only the finished lesson", () -> count(root, "考勤") == 1);
        click(a, R.id.btn_remark);
        see(root, "已完成");

        // today's are signed; yesterday's is not and one starts soon: the countdown keeps each day's date title
        for (JsonObject c : backend.all("course"))
            backend.insert("teacherSignIn", o("school", school, "course", id(c), "teacher", teacher, "addr", "杭州", "type", "signIn"));
        // All of today's lessons are now signed by the teacher. A lesson from exactly a day ago
        // and one starting in 10 minutes are added, neither of them signed.
        course(-24 * 60);
        course(10);
        // A fresh screen is opened so the list is built from the new records.
        RecyclerView rows = view(route("/App/Member/BacklogActivity"), R.id.recyclerView);
        waitFor("yesterday's lesson and the next", () -> count(rows, "考勤") == 2);
        // One and a half seconds of idle lets the countdown row redraw at least once before the
        // titles are checked.
        idleFor(1500);   // a tick redraws the counting-down row
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < 2; i++) assertEquals("row " + i + "'s date title", View.VISIBLE, rows.getChildAt(i).findViewById(R.id.tvDate).getVisibility());
    }

    /**
     * A lesson on another day of this month gets a dot in the month calendar, and tapping that day
     * lists the lesson.
     */
    @Test
    public void t5CalendarDotsTheDaysAndListsADay() {
        Calendar day = Calendar.getInstance();
        // The 1st of the month, or the 2nd when today is the 1st, so the lesson never lands on
        // today.
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        day.set(Calendar.HOUR_OF_DAY, 12);
        // The minute offset from now to noon of that day. It is negative when the day is already
        // past.
        course((day.getTimeInMillis() - System.currentTimeMillis()) / MIN);
        Activity a = route("/App/Member/CourseCalendar");
        View root = a.getWindow().getDecorView();
        String key = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        TextView cell = root.findViewWithTag(key);
        waitFor("the dot", () -> dotted(cell));
        clickOn(cell);
        waitFor("the day's lesson", () -> find(root, "舞蹈一班") != null);
    }

    @Test
    public void t6WeekTimetableOpensTheLesson() {
        JsonObject c = backend.find("course", course(0));
        // A 90-minute lesson, long enough for its block to show the room name.
        c.addProperty("endTime", c.get("startTime").getAsLong() + 90 * MIN);   // long enough to show its room
        Activity a = route("/App/Member/WeekSchedule");
        View root = a.getWindow().getDecorView();
        // any() also searches views off screen, because the timetable draws its other weeks out of
        // view.
        waitFor("the lesson", () -> any(root, "101教室") != null);
        clickOn(any(root, "101教室"));
        androidx.fragment.app.DialogFragment[] d = new androidx.fragment.app.DialogFragment[1];
        waitFor("the lesson dialog", () -> (d[0] = (androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) a)
                .getSupportFragmentManager().findFragmentByTag("dialog_course")) != null && d[0].getDialog() != null);
        // The lesson dialog shows the duration in minutes, 90, with the class name and the
        // teacher's name.
        assertEquals("90", text(d[0].getDialog().getWindow().getDecorView(), R.id.dialog_course_tv_courseTime));
        assertEquals("舞蹈一班", text(d[0].getDialog().getWindow().getDecorView(), R.id.dialog_course_tv_classesName));
        assertTrue("the teacher's name", hasText(d[0].getDialog().getWindow().getDecorView(), "李老师"));
        click(a, R.id.toolbar_common_img_right);
        assertEquals(CourseCalendar.class.getName(), nextStarted().getComponent().getClassName());
        // The calendar schedule route opens its own screen type.
        assertTrue(route("/App/Member/CalendarSchedule") instanceof CalendarSchedule);
    }

    /**
     * Month statistics from the teacher's sign-ins: the lesson count, the fee, the completion rate
     * and the per-class rows, plus a per-lesson detail list for the class.
     */
    @Test
    public void t7MonthStatisticsFromTheTeachersSignIns() {
        String c = course(-45);
        // Only the finished lesson has a teacher sign-in. The running one has none.
        backend.insert("teacherSignIn", o("school", school, "course", c, "teacher", teacher, "addr", "杭州", "type", "signIn"));
        course(-10);
        Activity a = route("/App/Member/PeriodStatistics");
        View root = a.getWindow().getDecorView();
        waitFor("the month", () -> text(a, R.id.tv_totalCourse).equals("2"));
        // The one signed lesson's hourFee of "10000" shows as 100.00, a factor of 100. One signed
        // lesson out of two gives 50.0%.
        assertEquals("100.00", text(a, R.id.tv_totalFee));
        assertEquals("50.0%", text(a, R.id.tv_completeNum));
        waitFor("the class row", () -> find(root, "1/2条课程记录") != null);
        clickOn(find(root, "舞蹈一班"));
        Intent page = nextStarted();
        assertEquals("tearcher/classHourStatistics", page.getStringExtra("url"));
        assertEquals(cls, ((Map<?, ?>) page.getSerializableExtra("params")).get("classId"));
        click(a, R.id.btn_date);
        Dialog d = ShadowDialog.getLatestDialog();
        WheelView month = d.findViewById(R.id.dialog_wheel_month);
        // Moves the month wheel one item back, or to item 1 from item 0, so the month picked
        // always differs from the one shown and holds no lessons.
        month.setCurrentItem(month.getCurrentItem() == 0 ? 1 : month.getCurrentItem() - 1);
        assertTrue(d.findViewById(R.id.dialog_btn_ok).performClick());
        waitFor("another month", () -> text(a, R.id.tv_totalCourse).equals("0"));

        // The details screen is opened straight by intent with the class id. Tiles are numbered in
        // order, and only the first, signed lesson earns the fee.
        Intent i = new Intent(a, PeriodDetails.class).putExtra("classesId", cls);
        Activity details = open(i);
        View droot = details.getWindow().getDecorView();
        see(droot, "第2节课");
        assertEquals("签到成功", text(tile(droot, "第1节课"), R.id.period_details_item_tv_state));
        assertEquals("+¥100.00", text(tile(droot, "第1节课"), R.id.period_details_item_tv_price));
        assertEquals("未签到", text(tile(droot, "第2节课"), R.id.period_details_item_tv_state));
    }

    /**
     * The teacher signs in once a location fix arrives, and the address is stored. Student sign-in
     * also waits for a fix, then opens face identification for the lesson.
     */
    @Test
    public void t8TeacherSignsInWhereTheDeviceIs() {
        String c = course(-10);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        TeachDetails a = board(c);
        View root = a.getWindow().getDecorView();
        waitFor("the board", () -> text(a, R.id.tv_all).equals("2"));
        assertEquals("舞蹈一班", text(a, R.id.tv_classesName));
        assertEquals("老师/学生待签到", text(a, R.id.tv_state));
        assertTrue(find(root, "王小明") != null && find(root, "赵小红") != null);
        // The tap only requests a location. fix() stands in for the SDK by calling the screen's
        // listener with an address.
        click(a, R.id.btn_teacher_sign_in);
        fix(a, "杭州市西湖区文三路1号");
        waitFor("the sign-in", () -> text(a, R.id.tv_teacher_sign_in).equals("已签到"));
        JsonObject sign = backend.all("teacherSignIn").get(0);
        assertEquals(teacher, sign.get("teacher").getAsString());
        assertEquals("杭州市西湖区文三路1号", sign.get("addr").getAsString());
        // With the teacher signed, the state line names only the students as pending.
        assertEquals("学生待签到", text(a, R.id.tv_state));

        click(a, R.id.btn_student_sign_in);
        fix(a, "杭州市西湖区文三路1号");
        Intent face = nextStarted();
        assertEquals(c, face.getStringExtra("courseId"));
        assertEquals(IdentifyActivity.class.getName(), face.getComponent().getClassName());
    }

    /**
     * Taps cycle a student's state, and saving writes one sign-in per changed student. A signed
     * student loses an hour, a student on leave keeps all 10, and a Flutter event asks for a
     * refresh.
     */
    @Test
    public void t9ManualSignInCyclesAndSaves() {
        String c = course(-10);
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), StudentSignIn.class).putExtra("courseId", c));
        View root = a.getWindow().getDecorView();
        waitFor("the students", () -> find(root, "王小明") != null && find(root, "赵小红") != null);
        assertEquals("共2人", text(a, R.id.tv_studentNumber));
        // The first tap marks the student signed and the second marks them on leave. The other
        // student is tapped once and ends signed.
        clickOn(find(root, "王小明"));
        assertEquals("已签到", text(tile(root, "王小明"), R.id.classes_details_info_item_tips));
        clickOn(find(root, "王小明"));
        assertEquals("已请假", text(tile(root, "王小明"), R.id.classes_details_info_item_tips));
        clickOn(find(root, "赵小红"));
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the sign-ins", () -> backend.all("signin").size() == 2);
        assertEquals("dayOff", signOf(c, st1).get("type").getAsString());
        assertEquals("manual", signOf(c, st1).get("method").getAsString());
        assertEquals("signIn", signOf(c, st2).get("type").getAsString());
        // Each lesson has reduceCourseHours 1, so signing in takes 10 hours down to 9. Leave
        // deducts nothing.
        assertEquals(9, hours(st2));
        assertEquals(10, hours(st1));
        waitFor("the screen closes", a::isFinishing);
        // The last event sent through FlutterBoost must be the message-channel event with
        // needUpdate "1".
        List<FlutterBoostPlugin.SentEvent> sent = FlutterBoostPlugin.singleton().getSentEvents();
        assertEquals("DZMessageChannel", sent.get(sent.size() - 1).name);
        assertEquals("1", sent.get(sent.size() - 1).args.get("needUpdate"));
    }

    /**
     * The homework overview before and after publishing. A student row only opens the student's
     * page once that student has an answer; otherwise a tips dialog explains why.
     */
    @Test
    public void t10HomeworkOverviewGuardsTheStudents() {
        String c = course(-45);
        Activity a = task(c);
        View root = a.getWindow().getDecorView();
        waitFor("no homework yet", () -> text(a, R.id.tv_state).equals("待发布"));
        assertEquals("2", text(a, R.id.tv_all));
        clickOn(find(root, "王小明"));
        assertEquals("暂未发布作业,请先发布!", tips());
        click(a, R.id.btn_publish);
        Intent publish = nextStarted();
        assertEquals(TaskPublish.class.getName(), publish.getComponent().getClassName());
        assertEquals(c, publish.getStringExtra("courseId"));

        // Homework from this teacher plus an answer from the first student only. A fresh overview
        // is opened to read them.
        answer(homework(c, teacher, "练习基本功"), st1, "已完成练习");
        Activity b = task(c);
        View rootB = b.getWindow().getDecorView();
        waitFor("one answer", () -> text(b, R.id.tv_state).equals("待批改"));
        // One student submitted and one is still waiting.
        assertEquals("1", text(b, R.id.tv_commitedStu));
        assertEquals("1", text(b, R.id.tv_waitCommitStu));
        assertEquals("待批改", text(tile(rootB, "王小明"), R.id.classes_details_info_item_tips));
        clickOn(find(rootB, "赵小红"));
        assertEquals("尚未提交作业!", tips());
        clickOn(find(rootB, "王小明"));
        Intent work = nextStarted();
        assertEquals(StudentTaskDetails.class.getName(), work.getComponent().getClassName());
        // The student page receives the StudentListBean of the tapped student.
        assertEquals(st1, ((StudentListBean) work.getSerializableExtra("studentBean")).get_id());
    }

    /**
     * Composes homework from text, a picked photo and a recorded video, then publishes it. The
     * stored content is a JSON array whose file items point at uploads holding the exact bytes
     * written.
     */
    @Test
    public void t11PublishHomeworkWithTextPictureAndVideo() throws Exception {
        String c = course(-45);
        TaskPublish a = publish(c, null);
        TaskEditView edit = view(a, R.id.taskEditView);
        // A new editor starts with one empty text item, which is why field() searches for the
        // empty string.
        field(a, "").setText("练习基本功");
        click(a, R.id.btn_image);
        Intent pick = nextStarted();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(file("photo.jpg", "jpeg").getAbsolutePath());
        // The photo picker's answer is handed back directly with a one-path list under the "list"
        // extra.
        shadowOf(a).receiveResult(pick, 6666666, new Intent().putStringArrayListExtra("list", photos));
        click(a, R.id.btn_video);
        Intent record = nextStarted();
        VideoRecord rec = (VideoRecord) open(record);
        click(rec, R.id.btn_record);
        assertEquals("停止录制", text(rec, R.id.btn_record));
        // The recorder screen's target file is read by reflection. Writing a few bytes to it
        // stands in for real recording before the stop tap.
        File video = ReflectionHelpers.getField(rec, "videoFile");
        Files.write(video.toPath(), "mp4".getBytes());   // what the camera's recorder writes
        click(rec, R.id.btn_record);
        assertTrue(rec.isFinishing());
        shadowOf(a).receiveResult(record, shadowOf(rec).getResultCode(), shadowOf(rec).getResultIntent());
        // In the editor, the image item lands at child 1 and the video item at child 3.
        assertTrue(edit.getChildAt(1) instanceof TaskImageView && edit.getChildAt(3) instanceof TaskVideoView);
        // Tapping the video item plays the local file in VideoActivity.
        assertTrue(edit.getChildAt(3).performClick());
        Intent play = nextStarted();
        assertEquals(video.getAbsolutePath(), play.getStringExtra("url"));
        assertTrue(open(play) instanceof VideoActivity);

        click(a, R.id.toolbar_common_tv_right);
        waitFor("the homework", () -> backend.all("homework").size() == 1);
        JsonArray content = JsonParser.parseString(backend.all("homework").get(0).get("content").getAsString()).getAsJsonArray();
        assertEquals("练习基本功", item(content, "text"));
        // fetch downloads each uploaded address from the backend and compares its bytes with what
        // was written: "jpeg" for the photo, "mp4" for the video.
        assertEquals("jpeg", fetch(item(content, "img")));
        assertEquals("mp4", fetch(item(content, "video")));
        assertEquals(teacher, backend.all("homework").get(0).get("teacherId").getAsString());
        waitFor("the screen closes", a::isFinishing);
        assertEquals("作业发布成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The student's homework page has three tabs: the task, the answer and the review. The action
     * button's label follows the tab, and regrading opens the editor with the student's task.
     */
    @Test
    public void t12StudentHomeworkShowsTaskAnswerAndReview() {
        String c = course(-45);
        String hw = homework(c, teacher, "练习基本功");
        answer(hw, st1, "已完成练习");
        backend.insert("correct", o("homework", hw, "course", c, "student", st1, "teacherId", teacher,
                "content", "[{\"type\":\"text\",\"content\":\"动作标准\"}]"));
        Activity t = task(c);
        View rootT = t.getWindow().getDecorView();
        // Either state is accepted here; the test only needs the overview loaded before tapping
        // the student.
        waitFor("the overview", () -> text(t, R.id.tv_state).equals("已完成") || text(t, R.id.tv_state).equals("待提交"));
        clickOn(find(rootT, "王小明"));
        Activity a = openNext();
        View root = a.getWindow().getDecorView();
        waitFor("the answer", () -> text(a, R.id.tv_student_state).equals("已提交"));
        assertEquals("已批改", text(a, R.id.tv_review_state));
        assertEquals("王小明", text(a, R.id.tv_studentName));
        assertEquals("练习基本功", firstText(a, R.id.taskEditView_details));
        // On the answer tab the button label switches to the review details. On the review tab it
        // switches to regrading.
        click(a, R.id.btn_student);
        assertEquals("已完成练习", firstText(a, R.id.taskEditView_student));
        assertEquals("批改详情", text(a, R.id.btn_task_edit));
        click(a, R.id.btn_review);
        assertEquals("动作标准", firstText(a, R.id.taskEditView_review));
        assertEquals("重新批改", text(a, R.id.btn_task_edit));
        click(a, R.id.btn_task_edit);
        Intent grade = nextStarted();
        assertEquals(TaskPublish.class.getName(), grade.getComponent().getClassName());
        assertNotNull(grade.getSerializableExtra("studentTaskBean"));
    }

    /**
     * A remark list with one student remarked and one waiting. Tapping the remarked student opens
     * the editor on that remark's id.
     */
    @Test
    public void t13RemarkListShowsWhoIsLeft() {
        String c = course(-45);
        backend.insert("comment", o("school", school, "course", c, "student", st2, "teacherId", teacher, "title", "舞蹈一班",
                "content", "[{\"type\":\"text\",\"content\":\"很认真\"}]"));
        Activity a = remarks(c);
        View root = a.getWindow().getDecorView();
        waitFor("the counts", () -> text(a, R.id.tv_commented).equals("1") && text(a, R.id.tv_waitComment).equals("1"));
        assertEquals("舞蹈一班", text(a, R.id.tv_classesName));
        assertEquals("去评价", text(tile(root, "王小明"), R.id.remark_list_item_tips));
        assertEquals("已评价", text(tile(root, "赵小红"), R.id.remark_list_item_tips));
        clickOn(tile(root, "赵小红").findViewById(R.id.remark_list_item_tips));
        Intent edit = nextStarted();
        assertEquals(RemarkPublish.class.getName(), edit.getComponent().getClassName());
        assertEquals(backend.all("comment").get(0).get("_id").getAsString(), edit.getStringExtra("remarkId"));
    }

    /**
     * Writes a remark for the first student from the list. The stored comment names the student
     * and the class, and the open list picks up the new count.
     */
    @Test
    public void t14WriteARemarkAndTheListFollows() {
        String c = course(-45);
        Activity list = remarks(c);
        View listRoot = list.getWindow().getDecorView();
        waitFor("two to remark", () -> text(list, R.id.tv_waitComment).equals("2"));
        clickOn(tile(listRoot, "王小明").findViewById(R.id.remark_list_item_tips));
        RemarkPublish a = openNext();
        assertEquals("王小明", text(a, R.id.remark_publish_tv_student));
        // A new remark editor starts with one empty text item.
        field(a, "").setText("动作到位，继续加油");
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the remark", () -> backend.all("comment").size() == 1);
        JsonObject cm = backend.all("comment").get(0);
        assertEquals(st1, cm.get("student").getAsString());
        assertEquals("舞蹈一班", cm.get("title").getAsString());
        assertEquals("动作到位，继续加油", item(JsonParser.parseString(cm.get("content").getAsString()).getAsJsonArray(), "text"));
        waitFor("the screen closes", a::isFinishing);
        assertTrue(ShadowToast.showedToast("添加评价成功"));
        // The list, still open underneath, updates its remarked count after the editor closes.
        waitFor("the list follows", () -> text(list, R.id.tv_commented).equals("1"));
    }

    // ------------------------------------------------------------ rules

    @Test
    public void signInIsRefusedBeforeTheLessonStarts() {
        String c = course(120);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        TeachDetails a = board(c);
        waitFor("the board", () -> text(a, R.id.tv_state).equals("待上课"));
        click(a, R.id.btn_teacher_sign_in);
        assertEquals("课程未开始,不可以签到", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the second assertion must see a toast from the student button, not
        // a leftover one.
        ShadowToast.reset();
        click(a, R.id.btn_student_sign_in);
        assertEquals("课程未开始,不可以签到", ShadowToast.getTextOfLatestToast());
        // locationListener stays null, so the refused taps never started a location request.
        assertNull(ReflectionHelpers.getField(a, "locationListener"));
        // failure() formats the server's refusal as "code message". The backend answers 400 with
        // the same text as the toast.
        assertEquals("400 课程未开始,不可以签到", failure(l -> MemberApi.teacherSign(c, "杭州", l)));
        assertTrue(backend.all("teacherSignIn").isEmpty());
    }

    /**
     * A face-signed student is cycled from signed to leave to unsigned. Saving stores "unSignIn"
     * and gives back the deducted hour, while the other student gets no record.
     */
    @Test
    public void manualSignInCyclesBackAndGivesTheHourBack() {
        String c = course(-10);
        backend.insert("signin", o("school", school, "course", c, "student", st1, "type", "signIn", "method", "face"));
        // The enrollment is set to 9 hours, as if the face sign-in had already deducted one.
        for (JsonObject e : backend.all("enroll")) if (st1.equals(e.get("student").getAsString())) e.addProperty("hours", 9);
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), StudentSignIn.class).putExtra("courseId", c));
        View root = a.getWindow().getDecorView();
        waitFor("the signed student", () -> find(root, "已签到") != null);
        clickOn(find(root, "王小明"));
        assertEquals("已请假", text(tile(root, "王小明"), R.id.classes_details_info_item_tips));
        clickOn(find(root, "王小明"));
        assertEquals("未签到", text(tile(root, "王小明"), R.id.classes_details_info_item_tips));
        click(a, R.id.toolbar_common_tv_right);
        waitFor("the change", () -> "unSignIn".equals(signOf(c, st1).get("type").getAsString()));
        // Undoing the sign-in brings the hours back from 9 to 10.
        assertEquals(10, hours(st1));
        assertNull(signOf(c, st2));

        // On a second screen, the face button starts identification for the lesson and closes the
        // manual screen.
        Activity b = open(new Intent(RuntimeEnvironment.getApplication(), StudentSignIn.class).putExtra("courseId", c));
        click(b, R.id.btn_face);
        assertEquals(c, nextStarted().getStringExtra("courseId"));
        assertTrue(b.isFinishing());
    }

    /**
     * The home screen needs two back presses to leave. An account that is not a teacher is sent on
     * to MainActivity.
     */
    @Test
    public void homeIsForTeachersOnlyAndLeavesOnASecondBack() {
        Activity a = route("/App/Common/MemberActivity");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows a toast. The second one finishes the
        // screen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());

        signIn("13800000001");   // the school's master
        Activity master = route("/App/Common/MemberActivity");
        waitFor("the home leaves", master::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * The homework's author can edit it and grade an answer with text and a voice note. Once the
     * homework belongs to another teacher, the edit controls are hidden on both the student page
     * and the editor.
     */
    @Test
    public void onlyTheOwnerEditsAndGradesTheHomework() throws Exception {
        String c = course(-45);
        String hw = homework(c, teacher, "练习基本功");
        answer(hw, st1, "已完成练习");
        // edit through the student's page
        Activity details = studentWork(c, "王小明");
        click(details, R.id.btn_details);
        assertEquals("修改作业", text(details, R.id.btn_task_edit));
        click(details, R.id.btn_task_edit);
        TaskPublish edit = openNext();
        assertEquals("修改作业", text(edit, R.id.toolbar_common_title));
        // The editor opens filled with the stored words, so the item is found by that text.
        field(edit, "练习基本功").setText("练习基本功二十分钟");
        click(edit, R.id.toolbar_common_tv_right);
        waitFor("the edit", () -> backend.find("homework", hw).get("content").getAsString().contains("二十分钟"));
        waitFor("the screen closes", edit::isFinishing);
        assertTrue(ShadowToast.showedToast("作业编辑成功"));

        // grade with a voice note
        Activity again = studentWork(c, "王小明");
        click(again, R.id.btn_student);
        assertEquals("批改作业", text(again, R.id.btn_task_edit));
        click(again, R.id.btn_task_edit);
        TaskPublish grade = openNext();
        assertEquals("批改作业", text(grade, R.id.toolbar_common_title));
        field(grade, "").setText("动作标准");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(grade, R.id.btn_voice);
        View hold = view(grade, R.id.btn_voice_record);
        assertTrue(hold.isShown());
        // Holding the button starts recording. Its file path is read from the record view by
        // reflection, and a few bytes are written there in place of audio.
        touch(hold, MotionEvent.ACTION_DOWN);
        StringBuffer recording = ReflectionHelpers.getField(view(grade, R.id.voiceRecordView), "recordFile");
        Files.write(new File(recording.toString()).toPath(), "aac".getBytes());   // what the microphone's recorder writes
        // Sixty seconds of idle time pass while the button is held, so the note stops by itself.
        // The later release must not add a second voice item.
        idleFor(60_000);   // a voice note stops by itself after a minute; the late release adds nothing
        touch(hold, MotionEvent.ACTION_UP);
        assertEquals(1, voices(grade));
        click(grade, R.id.toolbar_common_tv_right);
        waitFor("the grade", () -> backend.all("correct").size() == 1);
        JsonArray content = JsonParser.parseString(backend.all("correct").get(0).get("content").getAsString()).getAsJsonArray();
        assertEquals("动作标准", item(content, "text"));
        assertEquals("aac", fetch(item(content, "voice")));
        assertEquals(st1, backend.all("correct").get(0).get("student").getAsString());
        // Grading success is reported in a tips dialog rather than a toast.
        assertEquals("发布成功!", tips());

        // another teacher's homework is only shown
        backend.find("homework", hw).addProperty("teacherId", other());
        // The homework now belongs to another teacher, so the edit button on the student page is
        // gone.
        Activity theirs = studentWork(c, "王小明");
        click(theirs, R.id.btn_details);
        assertEquals(View.GONE, view(theirs, R.id.btn_task_edit).getVisibility());
        ClassesTaskBean task = (ClassesTaskBean) theirs.getIntent().getSerializableExtra("taskBean");
        // The editor opened with that teacher's task shows a details title and no edit button.
        TaskPublish shown = publish(c, task);
        assertEquals("作业详情", text(shown, R.id.toolbar_common_title));
        assertEquals(View.GONE, view(shown, R.id.btn_edit).getVisibility());
    }

    /**
     * A second homework for the same lesson is not stored. The teacher is asked instead, and can
     * open the published one both in the editor and on the details route.
     */
    @Test
    public void aSecondHomeworkOpensTheOneAlreadyPublished() {
        String c = course(-45);
        String hw = homework(c, other(), "每天练习");
        TaskPublish a = publish(c, null);
        field(a, "").setText("练习基本功");
        click(a, R.id.toolbar_common_tv_right);
        // The AlertDialog names the teacher who already published, and the backend still holds a
        // single homework record.
        AlertDialog d = alert();
        assertEquals("王芳老师已经发布作业，是否查看作业", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, backend.all("homework").size());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming opens the editor on the existing homework's bean, read-only under a details
        // title.
        TaskPublish shown = openNext();
        ClassesTaskBean task = (ClassesTaskBean) shown.getIntent().getSerializableExtra("taskBean");
        assertEquals(hw, task.get_id());
        assertEquals("作业详情", text(shown, R.id.toolbar_common_title));
        assertEquals("每天练习", firstText(shown, R.id.taskEditView));
        ARouter.getInstance().build("/App/Member/TaskDetails").withSerializable("bean", task).navigation();
        Activity details = openNext();
        assertEquals("舞蹈一班", text(details, R.id.tv_title));
        assertEquals("每天练习", firstText(details, R.id.taskEditView));
    }

    /**
     * A second remark on the same student is not created; the first one is shown read-only
     * instead. The author of a remark can edit it without touching anyone else's.
     */
    @Test
    public void remarksAreCreatedOnceAndEditedByTheirAuthor() {
        String c = course(-45);
        String theirs = id(backend.insert("comment", o("school", school, "course", c, "student", st2, "teacherId", other(),
                "title", "舞蹈一班", "content", "[{\"type\":\"text\",\"content\":\"很认真\"}]")));
        // a second remark on the same student opens the first
        RemarkPublish a = remark(c, st2, "");
        field(a, "").setText("不错");
        click(a, R.id.toolbar_common_tv_right);
        AlertDialog d = alert();
        assertEquals("王芳老师已经点评赵小红学生，是否查看点评？", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Confirming opens the editor on the other teacher's remark id, with its content loaded
        // and edit hidden.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RemarkPublish shown = openNext();
        assertEquals(theirs, shown.getIntent().getStringExtra("remarkId"));
        waitFor("the remark", () -> ((ViewGroup) view(shown, R.id.taskEditView)).getChildCount() > 0);
        assertEquals("很认真", firstText(shown, R.id.taskEditView));
        assertEquals(View.GONE, view(shown, R.id.btn_edit).getVisibility());
        assertEquals(1, backend.all("comment").size());

        // the author edits their own
        String mine = id(backend.insert("comment", o("school", school, "course", c, "student", st1, "teacherId", teacher,
                "title", "舞蹈一班", "content", "[{\"type\":\"text\",\"content\":\"进步很大\"}]")));
        RemarkPublish own = remark(c, st1, mine);
        // The edit button only shows once the remark has loaded and is found to be the teacher's
        // own.
        waitFor("the edit button", () -> view(own, R.id.btn_edit).getVisibility() == View.VISIBLE);
        click(own, R.id.btn_edit);
        field(own, "进步很大").setText("进步很大，继续保持");
        click(own, R.id.toolbar_common_tv_right);
        waitFor("the change", () -> backend.find("comment", mine).get("content").getAsString().contains("继续保持"));
        // settle() runs before the toast check, so the edit's success toast has had its chance to
        // appear.
        settle();
        assertTrue(ShadowToast.showedToast("编辑评价成功"));
        // The other teacher's remark keeps its exact stored JSON.
        assertEquals("[{\"type\":\"text\",\"content\":\"很认真\"}]", backend.find("comment", theirs).get("content").getAsString());
    }

    // ------------------------------------------------------------ fixtures

    /** Another teacher of the school. */
    String other() {
        for (JsonObject m : backend.all("user")) if ("王芳".equals(m.has("name") ? m.get("name").getAsString() : "")) return id(m);
        String id = id(backend.insert("user", o("name", "王芳", "phone", "13900000003")));
        JsonArray roles = new JsonArray();
        roles.add("teacher");
        backend.insert("member", o("school", school, "teacher", id, "roles", roles));
        return id;
    }

    /** The student's homework page, opened from the course's homework overview. */
    Activity studentWork(String courseId, String student) {
        Activity t = task(courseId);
        View root = t.getWindow().getDecorView();
        waitFor("the overview", () -> !text(t, R.id.tv_state).isEmpty() && find(root, student) != null);
        clickOn(find(root, student));
        Activity a = openNext();
        waitFor("the answer", () -> !text(a, R.id.tv_student_state).isEmpty());
        return a;
    }

    /**
     * Opens the remark editor by route with a StudentListBean holding the student's id and name,
     * plus the lesson's bean. An empty remarkId means a new remark; an id opens that remark.
     */
    RemarkPublish remark(String courseId, String student, String remarkId) {
        StudentListBean st = new StudentListBean();
        st.set_id(student);
        st.setName(backend.find("student", student).get("name").getAsString());
        ARouter.getInstance().build("/App/Member/RemarkPublish").withString("remarkId", remarkId).withString("courseId", courseId)
                .withSerializable("courseBean", bean(courseId)).withSerializable("studentBean", st).navigation();
        return openNext();
    }

    /** The question the screen asks (an AppCompat AlertDialog), once it shows. */
    static AlertDialog alert() {
        waitFor("a question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The editable text item of the screen's editor that holds these words. */
    static TextView field(Activity a, String words) {
        TaskEditView edit = view(a, R.id.taskEditView);
        for (int i = 0; i < edit.getChildCount(); i++)
            if (edit.getChildAt(i) instanceof TextView && ((TextView) edit.getChildAt(i)).getText().toString().equals(words)) {
                assertTrue(edit.getChildAt(i).isEnabled());
                return (TextView) edit.getChildAt(i);
            }
        throw new AssertionError("no text item " + words);
    }

    /**
     * Counts the editor's direct children that are voice items.
     */
    static int voices(Activity a) {
        TaskEditView edit = view(a, R.id.taskEditView);
        int n = 0;
        for (int i = 0; i < edit.getChildCount(); i++) if (edit.getChildAt(i) instanceof TaskVoiceView) n++;
        return n;
    }

    /**
     * Sends one event at (0, 0) with zero timestamps, recycles it, and then drains the main looper
     * so any work the touch posted has run.
     */
    static void touch(View v, int action) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a request through the app's HTTP layer that has to fail: "code message". */
    static String failure(Consumer<HttpListener<Object>> request) {
        String[] result = new String[1];
        request.accept(new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String data, Headers headers, Object bean) {
                result[0] = "ok";
            }

            @Override
            public void HttpFail(String code, String message) {
                result[0] = code + " " + message;
            }
        });
        waitFor("an answer", () -> result[0] != null);
        return result[0];
    }

    /**
     * Lists the teacher's lessons from the lesson's start time and returns the bean with the
     * matching id. Screens opened by ARouter get this same bean as their extra.
     */
    MemberCourseBean bean(String courseId) {
        long start = backend.find("course", courseId).get("startTime").getAsLong();
        String data = call(l -> MemberApi.courseListFromDate(start, teacher, l));
        for (MemberCourseBean b : new Gson().fromJson(data, MemberCourseBean[].class)) if (courseId.equals(b.get_id())) return b;
        throw new AssertionError("no lesson " + courseId);
    }

    Activity task(String courseId) {
        ARouter.getInstance().build("/App/Member/ClassesTask").withString("courseId", courseId)
                .withSerializable("bean", bean(courseId)).navigation();
        return openNext();
    }

    Activity remarks(String courseId) {
        ARouter.getInstance().build("/App/Member/RemarkList").withString("courseId", courseId)
                .withSerializable("bean", bean(courseId)).navigation();
        return openNext();
    }

    /**
     * A null taskBean opens the editor for new homework. A bean opens that existing homework.
     */
    TaskPublish publish(String courseId, ClassesTaskBean taskBean) {
        ARouter.getInstance().build("/App/Member/TaskPublish").withString("courseId", courseId)
                .withSerializable("courseBean", bean(courseId)).withSerializable("taskBean", taskBean).navigation();
        return openNext();
    }

    /**
     * The homework content is a JSON array string holding one text item, the shape item() reads
     * back.
     */
    String homework(String courseId, String by, String words) {
        return id(backend.insert("homework", o("school", school, "course", courseId, "teacherId", by,
                "content", "[{\"type\":\"text\",\"content\":\"" + words + "\"}]")));
    }

    /** What the parent's WeChat mini program sends: a student's answer. */
    void answer(String homeworkId, String student, String words) {
        backend.insert("answer", o("homework", homeworkId, "course", backend.find("homework", homeworkId).get("course").getAsString(),
                "student", student, "content", "[{\"type\":\"text\",\"content\":\"" + words + "\"}]"));
    }

    /** The text of the newest tips dialog. */
    static String tips() {
        // Waits for the newest dialog to contain the tips text view, then returns its text.
        waitFor("a tips dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tips_tv) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.dialog_tips_tv)).getText().toString();
    }

    /** The first item of a homework or remark editor: its text. */
    static String firstText(Activity a, int id) {
        // Assumes the editor's first child is a TextView, which holds for the text-first content
        // these tests seed.
        TaskEditView edit = view(a, id);
        return ((TextView) edit.getChildAt(0)).getText().toString();
    }

    /**
     * Writes the string's bytes to a file in the app's cache directory and returns that file.
     */
    static File file(String name, String bytes) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes.getBytes());
        return f;
    }

    /**
     * Returns the content of the first item of that type. A missing type fails with the whole
     * array in the message.
     */
    static String item(JsonArray content, String type) {
        for (JsonElement e : content)
            if (type.equals(e.getAsJsonObject().get("type").getAsString())) return e.getAsJsonObject().get("content").getAsString();
        throw new AssertionError("no " + type + " in " + content);
    }

    /** The bytes the server keeps under an uploaded file's address. */
    static String fetch(String url) throws IOException {
        assertTrue(url, url.startsWith(backend.url()));
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int n; (n = in.read()) >= 0; ) out.write(n);
            return out.toString("UTF-8");
        }
    }

    /**
     * Opens the lesson board through TeacherUtils with no bean, passing only the lesson id.
     */
    TeachDetails board(String courseId) {
        TeacherUtils.goTeachDetail(RuntimeEnvironment.getApplication(), courseId, null);
        return openNext();
    }

    /** What the location SDK hands the screen on a device: a fix with a city and an address. */
    static void fix(Activity a, String address) {
        // The screen's listener is read by reflection. A null means the screen never asked for a
        // location.
        AMapLocationListener l = ReflectionHelpers.getField(a, "locationListener");
        assertNotNull("no location asked for", l);
        AMapLocation loc = new AMapLocation("lbs");
        loc.setCity("杭州市");
        loc.setAddress(address);
        l.onLocationChanged(loc);
        // The main looper is drained so the screen's reaction to the fix has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first sign-in for that lesson and student, or null when there is none.
     */
    JsonObject signOf(String course, String student) {
        for (JsonObject s : backend.all("signin"))
            if (course.equals(s.get("course").getAsString()) && student.equals(s.get("student").getAsString())) return s;
        return null;
    }

    /**
     * Returns the hours left on the student's first enrollment, or -1 when the student has none.
     */
    int hours(String student) {
        for (JsonObject e : backend.all("enroll"))
            if (student.equals(e.get("student").getAsString())) return e.get("hours").getAsInt();
        return -1;
    }

    /** The grid tile (or list row) that shows these words. */
    static View tile(View root, String words) {
        // Climbs from the text view until the parent is a RecyclerView, which gives the list's row
        // or tile. The climb also stops when the parent is not a View, which is the top of the
        // window.
        View v = find(root, words);
        assertNotNull(words, v);
        while (v.getParent() instanceof View && !(((View) v.getParent()) instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The view with this id in the row that shows this text view. */
    static View find(TextView inRow, int id) {
        assertNotNull(inRow);
        // Walks up from the text view and searches each ancestor for the id. It stops at the
        // smallest ancestor holding that id, which is the row that contains the text.
        for (View v = inRow; v.getParent() instanceof View; v = (View) v.getParent())
            if (v.findViewById(id) != null) return v.findViewById(id);
        throw new AssertionError("no such view in the row");
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A TextView with these words, shown or not (a timetable draws its weeks off screen). */
    static TextView any(View v, String words) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(words)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = any(((ViewGroup) v).getChildAt(i), words);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Counts every visible TextView whose text contains the words. A hidden view hides its whole
     * subtree from the count.
     */
    static int count(View v, String words) {
        if (v.getVisibility() != View.VISIBLE) return 0;
        int n = v instanceof TextView && ((TextView) v).getText().toString().contains(words) ? 1 : 0;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += count(((ViewGroup) v).getChildAt(i), words);
        return n;
    }

    /**
     * Same test as a dot in the picker, except that a missing or non-gradient bottom drawable
     * counts as no dot rather than failing.
     */
    static boolean dotted(TextView cell) {
        Drawable dot = cell.getCompoundDrawables()[3];
        return dot instanceof GradientDrawable && ((GradientDrawable) dot).getColor().getDefaultColor() != Color.TRANSPARENT;
    }

    /** Waits until the screen shows all these words; on a time-out tells what it shows. */
    static void see(View root, String... words) {
        try {
            waitFor(String.join(", ", words), () -> {
                for (String w : words) if (find(root, w) == null) return false;
                return true;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; the screen shows: " + texts(root, new StringBuilder()));
        }
    }

    /**
     * Appends every non-empty visible text in tree order, each followed by " | ". Hidden subtrees
     * are skipped.
     */
    static StringBuilder texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return sb;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        return sb;
    }

    /** Clicks the view or its nearest clickable parent, as a finger would. */
    static void clickOn(View v) {
        assertNotNull(v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    String student(String name) {
        // Each student is enrolled in the class as paid, with 10 hours bought and 10 left.
        String id = id(backend.insert("student", o("school", school, "name", name, "stuType", "formal", "phone", "13700000000")));
        backend.insert("enroll", o("classId", cls, "student", id, "payState", "paid", "hours", 10, "bought", 10));
        return id;
    }

    /** A lesson of the class, given by its start in minutes from now, half an hour long. */
    String course(long startMinutes) {
        long start = System.currentTimeMillis() + startMinutes * MIN;
        JsonArray teachers = new JsonArray();
        // The teacher's hourFee is the string "10000", which the statistics show as 100.00 per
        // signed lesson.
        teachers.add(o("_id", teacher, "hourFee", "10000"));
        // Each lesson uses the shared class and room and deducts one hour per sign-in
        // (reduceCourseHours 1).
        return id(backend.insert("course", o("school", school, "classId", cls, "classRoom", room, "teachers", teachers,
                "startTime", start, "endTime", start + 30 * MIN, "type", "free", "group", "g1", "remark", "",
                "reduceCourseHours", 1)));
    }

    static String id(JsonObject o) {
        return o.get("_id").getAsString();
    }

    /**
     * Takes alternating keys and values. JSON elements are added as they are, numbers and booleans
     * as their own types, and anything else as a string. A null value becomes JSON null, and an
     * odd number of arguments fails on the last key.
     */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonObject || v instanceof JsonArray) o.add((String) kv[i], (com.google.gson.JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? null : v.toString());
        }
        return o;
    }

    /** The first shown TextView whose text contains the words, or null. */
    static TextView find(View v, String words) {
        // Depth-first and visible only. Returns the first TextView containing the words, or null.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(words)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), words);
                if (t != null) return t;
            }
        return null;
    }
}
