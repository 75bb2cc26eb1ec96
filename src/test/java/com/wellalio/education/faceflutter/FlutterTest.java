/*
 * Checks both directions between native Android screens and Flutter pages hosted in
 * BoostFlutterActivity. One direction is a native click that opens a Flutter page with params; the
 * other is a duoduo url, a DZMessageChannel event or a MethodChannel call that a Flutter page
 * sends to the native side. Each test runs signed in as an administrator, and the school id from
 * that sign-in is kept for params and assertions. page() hosts a Flutter page whose shadow records
 * the intents that native handlers start from it. invoke() delivers a method call through
 * FlutterBoostPlugin and pumps the main looper until the Answer holds a result, an error or
 * notImplemented.
 */
package com.wellalio.education.faceflutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.aip.business.APIService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.bean.resp.CourseDetailBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.ui.account.LoginActivity;
import com.wellalio.education.ui.classes.ClassesDetails;
import com.wellalio.education.ui.face.IdentifyActivity;
import com.wellalio.education.ui.member.MemberQr;
import com.wellalio.education.ui.member.statistics.PeriodStatistics;
import com.wellalio.education.ui.member.teach.ClassesTask;
import com.wellalio.education.ui.member.teach.RemarkList;
import com.wellalio.education.ui.member.teach.TeachDetails;
import com.wellalio.education.ui.account.NoticeList;
import com.wellalio.education.ui.schedule.course.CourseFreeEditActivity;
import com.wellalio.education.ui.schedule.course.CourseTermEditActivity;
import com.wellalio.education.ui.school.SchoolChange;
import com.wellalio.education.ui.setting.SettingActivity;
import com.wellalio.education.ui.student.StudentDetails;
import com.wellalio.education.ui.teacher.TeacherDetails;
import com.wellalio.education.ui.teacher.TeacherSchoolActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** F6 and F7: Flutter pages opened from native screens, and the native side Flutter pages call. */
public class FlutterTest extends AppHarness {

    /** What the native side answered a Flutter page's method call. */
    static class Answer implements MethodChannel.Result {
        /**
         * Volatile because the handler may answer from another thread while invoke polls these
         * fields on the test thread. A success(null) leaves success null, so invoke cannot tell it
         * from no answer and keeps waiting until its deadline.
         */
        volatile Object success;
        volatile String error;
        volatile boolean notImplemented;

        @Override
        public void success(Object result) {
            success = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            // Only the error code is kept, so tests compare against the code, as the location
            // failure test does with its text.
            error = code;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }

    /**
     * Reused as the schoolId of the checkin url, as the expected APIService group id and as the
     * school of the course inserted for the event test.
     */
    private String school;

    @Before
    public void setUp() {
        // Signing in before each test leaves a token and user data in LoginHelper, which the
        // agreement params and the logout event are checked against.
        school = signInAdmin("13800000001").getLastLoginSchool();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Reads the arguments as key, value pairs: map("classId", "c1") gives {classId=c1}. A key
        // that is not a String throws ClassCastException, an odd count throws
        // ArrayIndexOutOfBoundsException on the missing value, and a repeated key keeps its last
        // value.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A Flutter page on screen, as the native side hosts it. */
    private static BoostFlutterActivity page() {
        // The returned activity is the context that openContainer and the events start native
        // screens from, so its shadow holds their intents.
        return (BoostFlutterActivity) open(BoostFlutterActivity.withNewEngine().url("teacher/teacher_home_page")
                .params(new HashMap<>()).build(RuntimeEnvironment.getApplication()));
    }

    /** A Flutter page calling a native method; waits for the answer. */
    private static Answer invoke(String method, Map<String, Object> args) {
        Answer a = new Answer();
        // Dispatches as if the Flutter side had invoked the method; the handler reports through
        // the given Answer, possibly after this call has returned.
        FlutterBoostPlugin.singleton().receiveMethodCall(new MethodCall(method, args), a);
        // the location client times out on the main looper's clock: let it run
        long end = System.currentTimeMillis() + 20_000;
        // Each pass advances the main looper by 100 ms, so posted callbacks such as the location
        // shadow's fix can run, then sleeps 20 ms of real time for work on other threads. The
        // assertion fails, naming the method, once 20 seconds of wall clock pass with no answer.
        while (a.success == null && a.error == null && !a.notImplemented) {
            assertTrue("no answer to " + method, System.currentTimeMillis() < end);
            idleFor(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return a;
    }

    private static File file(String name, byte[] bytes) throws IOException {
        // The file lands in the app's cache dir and replaces any earlier file of the same name.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    /** The object at the url the OSS client answered, read from the stand-in (the OSS client leaves the port out of it). */
    private static byte[] get(Object url) throws IOException {
        // Only the path of the answered url is used: its leading slash is dropped and the rest is
        // appended to backend.url(), so the host and port in the answer do not matter. An answer
        // that is not a String throws ClassCastException.
        try (InputStream in = new URL(backend.url() + new URL((String) url).getPath().substring(1)).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the copy; with a non-empty buffer it
            // never returns 0.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void f6AgreementOpensItsFlutterPageWithParams() {
        // The about screen is opened by its ARouter path, and tapping the agreement text starts
        // the Flutter container that openNext returns.
        Activity about = route("/App/Setting/AboutApp");
        click(about, R.id.text_agreement);
        BoostFlutterActivity page = openNext();
        assertEquals("agreement_and_privacy", page.getContainerUrl());
        // The params carry type "1" and the token that LoginHelper holds after setUp's sign-in.
        assertEquals("1", page.getContainerUrlParams().get("type"));
        assertEquals(LoginHelper.getToken(), page.getContainerUrlParams().get("token"));
    }

    @Test
    public void f7DuoduoUrlsOpenTheirNativeScreens() {
        BoostFlutterActivity page = page();
        // Columns: duoduo url, its params, the native activity it must start, the extra to check
        // (null skips the check) and that extra's expected value. Some keys are renamed on the
        // way, such as classId arriving as classesId.
        Object[][] cases = {
                {"duoduo://page/manage/class/info/detail", map("classId", "c1"), ClassesDetails.class, "classesId", "c1"},
                {"duoduo://page/manage/teacher/info", map("teacherId", "t1"), TeacherDetails.class, "teacherId", "t1"},
                {"duoduo://page/manage/student/info", map("studentId", "s1"), StudentDetails.class, "studentId", "s1"},
                {"duoduo://teacher/change_role", map(), SchoolChange.class, null, null},
                {"duoduo://page/home/join/school/list", map(), TeacherSchoolActivity.class, null, null},
                {"duoduo://page/manage/setting", map(), SettingActivity.class, null, null},
                {"duoduo://page/home/message", map(), NoticeList.class, null, null},
                {"duoduo://page/teacher/manage/teach/checkin", map("schoolId", school, "courseId", "k1", "location", "北京市海淀区"),
                        IdentifyActivity.class, "location", "北京市海淀区"},
                {"duoduo://page/user/qr", map(), MemberQr.class, null, null},
                {"duoduo://page/teacher/manage/statis", map(), PeriodStatistics.class, null, null},
                {"duoduo://page/teacher/manage/teach/task/checkin", map("_id", "k2", "courseId", "k2"), TeachDetails.class, "courseId", "k2"},
                {"duoduo://page/teacher/manage/teach/task/comment", map("courseId", "k3", "schoolName", "%E9%98%B3%E5%85%89",
                        "courseName", "%E7%BE%8E%E6%9C%AF", "courseTime", "2026-12-17+09%3A00-10%3A30"), RemarkList.class, "courseId", "k3"},
                {"duoduo://page/teacher/manage/teach/task/work", map("courseId", "k4", "schoolName", "%E9%98%B3%E5%85%89",
                        "schoolAddr", "%E5%8C%97%E4%BA%AC", "courseName", "%E7%BE%8E%E6%9C%AF"), ClassesTask.class, "courseId", "k4"},
        };
        for (Object[] c : cases) {
            // nextStarted takes the next started intent, so each case checks only the one its url
            // started, and the url serves as the failure message.
            FlutterBoost.instance().platform().openContainer(page, (String) c[0], (Map<String, Object>) c[1], 0, new HashMap<>());
            Intent next = nextStarted();
            assertEquals((String) c[0], ((Class<?>) c[2]).getName(), next.getComponent().getClassName());
            if (c[3] != null) assertEquals((String) c[0], c[4], next.getStringExtra((String) c[3]));
        }
        // The checkin case is the only one whose params carry the school id, and after the loop
        // APIService holds that id as its group id.
        assertEquals(school, APIService.getInstance().getGroupId());
        // the comment and work tabs get the course from the url params, decoded, and answer request 1
        ShadowActivity.IntentForResult work = shadowOf(page).getNextStartedActivityForResult();
        // schoolAddr appears only in the work case's params, and the bean's names must arrive
        // decoded from the percent-encoded params.
        MemberCourseBean bean = (MemberCourseBean) work.intent.getSerializableExtra("bean");
        assertEquals("美术", bean.getClassName());
        assertEquals("阳光", bean.getSchoolName());
        assertEquals("北京", bean.getSchoolAddr());
        assertEquals(1, work.requestCode);
        // an unknown duoduo url opens nothing
        FlutterBoost.instance().platform().openContainer(page, "duoduo://page/nothing", map(), 0, new HashMap<>());
        assertNull(nextStarted());
    }

    @Test
    public void f7EventsEditDeleteAndLogOut() {
        BoostFlutterActivity page = page();
        JsonObject course = new JsonObject();
        course.addProperty("school", school);
        course.addProperty("type", "free");
        // The course is stored as a free course of this school; the returned object carries the
        // backend's _id, copied to id so the event payload holds both.
        course = backend.insert("course", course);
        course.addProperty("id", course.get("_id").getAsString());
        String info = course.toString();
        // The modifyCourse event carries the course as a JSON string; a free course opens
        // CourseFreeEditActivity for result with request code 5000, and the bean in the intent
        // keeps the stored id.
        FlutterBoostPlugin.singleton().receiveEvent("DZMessageChannel", map("method", "modifyCourse", "courseInfo", info));
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CourseFreeEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(5000, edit.requestCode);
        assertEquals(course.get("_id").getAsString(), ((CourseDetailBean) edit.intent.getSerializableExtra("courseDetailBean")).getId());
        // Only the type changes and term now picks CourseTermEditActivity, so the type field alone
        // chooses the editor.
        course.addProperty("type", "term");
        FlutterBoostPlugin.singleton().receiveEvent("DZMessageChannel", map("method", "modifyCourse", "courseInfo", course.toString()));
        assertEquals(CourseTermEditActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // deleteCourse removes the course on the backend, shows a toast and closes the page; the
        // page finishes only later, hence the wait.
        FlutterBoostPlugin.singleton().receiveEvent("DZMessageChannel", map("method", "deleteCourse", "courseId", course.get("_id").getAsString()));
        waitFor("the page to close", page::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.all("course").isEmpty());

        FlutterBoostPlugin.singleton().receiveEvent("DZMessageChannel", map("method", "logout"));
        assertNull(LoginHelper.getUserData());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void f7UploadPluginKeepsFilesOnTheServerAndAnswersTheirUrls() throws IOException {
        // Each payload has distinct bytes, so a read back can only match its own file.
        byte[] img1 = {1, 2, 3}, img2 = {4, 5, 6, 7}, voice = {8, 9}, video = {10, 11, 12};
        String p1 = file("a.jpg", img1).getPath(), p2 = file("b.jpg", img2).getPath();
        // For images, datas is a JSON array of paths and the answer maps each local path to its
        // url; the keySet assertion requires the map to keep the input order.
        Answer a = invoke("uploadPlugin", map("type", "image", "datas", new Gson().toJson(Arrays.asList(p1, p2))));
        Map<?, ?> urls = (Map<?, ?>) a.success;
        assertEquals(Arrays.asList(p1, p2), Arrays.asList(urls.keySet().toArray()));
        assertArrayEquals(img1, get(urls.get(p1)));
        assertArrayEquals(img2, get(urls.get(p2)));
        // Voice and video take a single path as datas and answer one url string rather than a map.
        assertArrayEquals(voice, get(invoke("uploadPlugin", map("type", "voice", "datas", file("v.aac", voice).getPath())).success));
        assertArrayEquals(video, get(invoke("uploadPlugin", map("type", "video", "datas", file("m.mp4", video).getPath())).success));
        // The type pdf answers notImplemented instead of an error.
        assertTrue(invoke("uploadPlugin", map("type", "pdf", "datas", p1)).notImplemented);
    }

    @Test
    public void f7StartLocationWithoutAFixFails() {
        // Without the location shadow the AMap client gets no fix, so the answer comes only once
        // the client gives up while invoke advances the looper.
        assertEquals("定位失败", invoke("startLocation", map()).error);
    }

    @Test
    @Config(shadows = ShadowAMapLocationClient.class, instrumentedPackages = "com.amap.api.location")
    public void f7StartLocationAnswersTheDevicesFix() {
        // Once the client starts, the shadow posts its static fix to the registered listener on
        // the main looper. The answer gives the address, and the coordinates as strings such as
        // "39.98".
        ShadowAMapLocationClient.fix = ShadowAMapLocationClient.fix("北京市", "北京市海淀区中关村大街1号", 39.98, 116.31);
        Map<?, ?> at = (Map<?, ?>) invoke("startLocation", map()).success;
        assertEquals("北京市海淀区中关村大街1号", at.get("address"));
        assertEquals("39.98", at.get("latitude"));
        assertEquals("116.31", at.get("longitude"));
    }
}
