/*
 * Runs the face screens in Robolectric with native graphics. Frames are synthetic bitmaps handed
 * straight to the current detect manager with a FaceInfo for the face box and pose, and face
 * features are stored and matched per school in FaceStore. setUp clears the store, gives the face
 * service a token, grants the camera and signs in an admin. The admin's school scopes every record
 * these tests insert. The tests cover search, enrolment, recapture, signing a lesson's students in
 * by face and the person card, plus the failures with no token or a poor face. show is the loop
 * that feeds frames until a condition holds.
 */
package com.wellalio.education.faceflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.aip.business.APIService;
import com.baidu.aip.business.FaceStore;
import com.baidu.aip.business.model.AccessToken;
import com.baidu.aip.face.FaceDetectManager;
import com.baidu.idl.facesdk.FaceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.idlefish.flutterboost.FlutterBoostPlugin;
import com.wellalio.education.AppHarness;
import com.wellalio.education.R;
import com.wellalio.education.bean.FaceStudentBean;
import com.wellalio.education.bean.FaceTeacherBean;
import com.wellalio.education.bean.TeacherListBean;
import com.wellalio.education.ui.face.FaceDetectActivity;
import com.wellalio.education.ui.face.FaceStudent;
import com.wellalio.education.ui.face.IdentifyActivity;
import com.wellalio.education.ui.student.StudentDetails;
import com.wellalio.education.ui.student.StudentSelectIdentity;
import com.wellalio.education.ui.teacher.TeacherCreate;
import com.wellalio.education.ui.teacher.TeacherDetails;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

/** F1 to F5: face search, enrolment, re-capture, face sign-in of a lesson, the person card. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceTest extends AppHarness {

    /**
     * Frame and face edges in pixels. A centred face leaves a border of (400 − 240) / 2 = 80 on
     * each side.
     */
    private static final int SIDE = 400, FACE = 240;

    /**
     * The signed-in admin's school. Every inserted record and stored face is keyed to it.
     */
    private String school;

    @Before
    public void setUp() {
        // Stored faces would otherwise carry over between tests and change what matches.
        FaceStore.clear();
        // the face cloud's access token, which only a granted token request would set: granted to tests alone
        ReflectionHelpers.setField(APIService.getInstance(), "accessToken", new AccessToken());
        // Granted before any detect screen opens, since those screens use the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        school = signInAdmin("13800000001").getLastLoginSchool();
        // the sign-in screen's beep (res/raw/media) as the media player finds it: a short sound
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** A face: a luminance ramp across (horizontal) or down (vertical). */
    private static Bitmap face(boolean horizontal) {
        Bitmap b = Bitmap.createBitmap(FACE, FACE, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < FACE; x++)
            for (int y = 0; y < FACE; y++) {
                // Brightness runs from 0 at the first column or row to 239 × 255 / 240 = 253 at
                // the last. The two orientations give different features, so they act as two
                // different people.
                int v = (horizontal ? x : y) * 255 / FACE;
                b.setPixel(x, y, Color.rgb(v, v, v));
            }
        return b;
    }

    /** A still frame with the face in its middle. */
    private static Bitmap still(Bitmap face) {
        Bitmap b = Bitmap.createBitmap(SIDE, SIDE, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        // Drawn at (80, 80), so the face's centre is the frame's centre (200, 200), where every
        // FaceInfo below places it.
        new Canvas(b).drawBitmap(face, (SIDE - FACE) / 2f, (SIDE - FACE) / 2f, null);
        return b;
    }

    private static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG as close to the bitmap as the format allows.
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Shows the face to the camera, straight on, as a device's camera would, until cond holds. */
    private static void show(Bitmap face, String what, BooleanSupplier cond) {
        Bitmap frame = still(face);
        long end = System.currentTimeMillis() + 10_000;
        // A do-while delivers at least one frame even if cond already holds, and cond is checked
        // only after each round.
        do {
            idleFor(200);
            // No manager exists until the screen creates one, so early rounds may deliver nothing
            // and only wait.
            FaceDetectManager m = FaceDetectManager.current();
            // A face centred in the frame with the face's size and zero angles.
            if (m != null) m.deliverFrame(frame, new FaceInfo(1, SIDE / 2, SIDE / 2, FACE, 0, 0, 0));
            idleFor(200);
            // Fails with the given description once ten seconds of wall-clock time have passed.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
        } while (!cond.getAsBoolean());
    }

    private JsonObject student(String name, String faceId) {
        JsonObject st = new JsonObject();
        st.addProperty("school", school);
        st.addProperty("name", name);
        st.addProperty("phone", "13900000002");
        st.addProperty("stuType", "formal");
        // A null faceId is still added as a property, which one test removes afterwards to model a
        // student without a face.
        st.addProperty("faceId", faceId);
        // The returned record carries the backend's _id, which the tests pass on as the student
        // id.
        return backend.insert("student", st);
    }

    private static FaceDetectActivity openDetect(FaceDetectActivity.FACE_TYPE type, FaceDetectActivity.FACE_SOURCE source) {
        ARouter.getInstance().build("/App/Face/FaceDetect").withSerializable("type", type)
                .withSerializable("source", source).navigation();
        return openNext();
    }

    @Test
    public void f1SearchFindsTheStudentAndItsCardOpensTheDetails() {
        JsonObject st = student("李小明", "face-li");
        // The stored face shares the student's faceId, so a matching search leads to this student.
        FaceStore.put(school, "face-li", FaceStore.feature(jpeg(face(true))));
        FaceDetectActivity a = openDetect(FaceDetectActivity.FACE_TYPE.SEARCH, FaceDetectActivity.FACE_SOURCE.MAIN);
        // A one-element array lets the condition lambda hand the found fragment back out.
        FaceStudent[] card = new FaceStudent[1];
        show(face(true), "the person card", () -> (card[0] = (FaceStudent) a.getSupportFragmentManager()
                .findFragmentByTag("face_fragment")) != null && card[0].getView() != null);
        View v = card[0].getView();
        assertEquals("李小明", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("13900000002", ((TextView) v.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("学生", ((TextView) v.findViewById(R.id.tv_identity)).getText().toString());
        TextView confirm = v.findViewById(R.id.btn_confirm);
        assertEquals("详细资料", confirm.getText().toString());
        // The confirm button opens the student's details with its id and closes the search screen.
        confirm.performClick();
        Intent details = nextStarted();
        assertEquals(StudentDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(st.get("_id").getAsString(), details.getStringExtra("studentId"));
        assertTrue(a.isFinishing());
    }

    /** The stored face of the group the given face matches best, or null. */
    private String matched(Bitmap face) {
        FaceStore.Match m = FaceStore.closest(school, FaceStore.feature(jpeg(face)));
        // A score under 80 counts as no match, as does finding no stored face at all.
        return m == null || m.score < 80 ? null : m.userId;
    }

    /** Opens the face screen a caller started for a result, captures the face and hands the result back. */
    private Intent captureFor(Activity caller, Bitmap face) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Screens start face capture with request code 1000.
        assertEquals(1000, started.requestCode);
        FaceDetectActivity detect = (FaceDetectActivity) open(started.intent);
        show(face, "the capture", detect::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detect).getResultCode());
        Intent result = shadowOf(detect).getResultIntent();
        // Passing the result back lets the caller go on to its next step, such as starting the
        // identity screen.
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, result);
        return result;
    }

    @Test
    public void f2EnrolsANewStudentsFaceThenAsksForTheIdentity() {
        Activity manage = route("/App/Student/StudentManage");
        click(manage, R.id.btn_add);
        Intent result = captureFor(manage, face(true));
        String faceId = result.getStringExtra("faceId");
        // The new face is stored under the id the capture returned, so the same face now matches
        // it.
        assertEquals(faceId, matched(face(true)));
        Intent next = nextStarted();
        assertEquals(StudentSelectIdentity.class.getName(), next.getComponent().getClassName());
        assertEquals(faceId, next.getStringExtra("faceId"));
        // The captured face image file must exist and be non-empty.
        assertTrue(new File(next.getStringExtra("faceFileAddress")).length() > 0);
    }

    @Test
    public void f3RecapturesAStudentsFaceUnderItsFaceId() {
        // The old face is vertical, and the recapture below uses the horizontal one.
        FaceStore.put(school, "face-li", FaceStore.feature(jpeg(face(false))));
        ARouter.getInstance().build("/App/Student/StudentCreate").withString("stuType", "formal")
                .withString("faceId", "face-li").navigation();
        Activity create = openNext();
        click(create, R.id.pic);
        Intent result = captureFor(create, face(true));
        assertEquals(FaceDetectActivity.FACE_TYPE.EDIT, result.getSerializableExtra("type"));
        assertEquals("face-li", result.getStringExtra("faceId"));
        // Afterwards only the new face matches face-li, so the recapture replaced the stored
        // feature rather than adding a second one.
        assertEquals("face-li", matched(face(true)));
        assertNull(matched(face(false)));
    }

    /** A lesson of a new class that the students are enrolled in, 10 hours each; answers its id. */
    private String lesson(JsonObject... students) {
        JsonObject cls = new JsonObject();
        cls.addProperty("school", school);
        cls.addProperty("name", "美术一班");
        cls = backend.insert("class", cls);
        for (JsonObject st : students) {
            JsonObject enroll = new JsonObject();
            enroll.addProperty("classId", cls.get("_id").getAsString());
            enroll.addProperty("student", st.get("_id").getAsString());
            // Ten paid hours each, so a sign-in that deducts the lesson's one hour leaves 9.
            enroll.addProperty("hours", 10);
            enroll.addProperty("payState", "paid");
            backend.insert("enroll", enroll);
        }
        JsonObject course = new JsonObject();
        course.addProperty("school", school);
        course.addProperty("classId", cls.get("_id").getAsString());
        // The lesson runs from now for one hour.
        course.addProperty("startTime", System.currentTimeMillis());
        course.addProperty("endTime", System.currentTimeMillis() + 3600_000);
        course.addProperty("reduceCourseHours", 1);
        return backend.insert("course", course).get("_id").getAsString();
    }

    /** The face sign-in screen of a lesson, once it lists the lesson's students. */
    private static IdentifyActivity signInScreen(String courseId, int students) {
        ARouter.getInstance().build("/App/Face/FaceStudentSignIn").withString("courseId", courseId).navigation();
        IdentifyActivity a = openNext();
        // The counter reads done over total, 0 of N before anyone signs in.
        waitFor("the list", () -> text(a, R.id.tv_sign_in_number).equals("已完成打卡0/" + students));
        return a;
    }

    /** Shows the face to the camera for five rounds. */
    private static void showFiveTimes(Bitmap face) {
        int[] frames = {0};
        // The condition is checked once per round, so this stops after five rounds of frames.
        show(face, "more frames", () -> ++frames[0] == 5);
    }

    @Test
    @Config(shadows = ShadowAMapLocationClient.class, instrumentedPackages = "com.amap.api.location")
    public void f4SignsInTheStudentsOfALessonByFace() {
        FaceStore.put(school, "face-li", FaceStore.feature(jpeg(face(true))));
        String courseId = lesson(student("李小明", "face-li"));
        // The enrolment is read before sign-in and checked later without fetching it again, so the
        // test relies on this object showing later updates.
        JsonObject enroll = backend.all("enroll").get(0);
        // the teacher's sign-in board of the lesson: student sign-in asks where the device is
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix's district is what reaches the sign-in screen as its location extra and the
        // sign-in record's address.
        ShadowAMapLocationClient.fix = ShadowAMapLocationClient.fix("北京市", "北京市海淀区", 39.98, 116.31);
        ARouter.getInstance().build("/App/Member/TeachDetails").withString("courseId", courseId).navigation();
        Activity board = openNext();
        // The board shows one student in the lesson.
        waitFor("the board", () -> text(board, R.id.tv_all).equals("1"));
        click(board, R.id.btn_student_sign_in);
        IdentifyActivity a = openNext();
        assertEquals("北京市海淀区", a.getIntent().getStringExtra("location"));
        waitFor("the list", () -> text(a, R.id.tv_sign_in_number).equals("已完成打卡0/1"));
        show(face(true), "the sign-in", () -> text(a, R.id.tv_sign_in_number).equals("已完成打卡1/1"));
        JsonObject sign = backend.all("signin").get(0);
        assertEquals("face", sign.get("method").getAsString());
        assertEquals("北京市海淀区", sign.get("addr").getAsString());
        assertTrue(sign.get("photo").getAsString().contains("student_sign_face.jpg"));
        assertEquals(9, enroll.get("hours").getAsInt());
        // a student signed in is not signed again
        showFiveTimes(face(true));
        // Five more rounds of the same face leave one sign-in record and the hours at 9.
        assertEquals(1, backend.all("signin").size());
        assertEquals(9, enroll.get("hours").getAsInt());
        click(a, R.id.toolbar_common_tv_right);
        assertTrue(a.isFinishing());
        List<FlutterBoostPlugin.SentEvent> sent = FlutterBoostPlugin.singleton().getSentEvents();
        // Closing from the toolbar sends an event whose needUpdate is "1", the last event sent
        // through the plugin.
        assertEquals("1", sent.get(sent.size() - 1).args.get("needUpdate"));
    }

    /** Shows a good face, checks the offer to add it as a new student, confirms it and returns the next screen. */
    private Intent acceptTheOffer() {
        // Feeds frames until the offer dialog appears.
        show(face(true), "the offer", () -> ShadowDialog.getLatestDialog() != null);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("该学生尚未加入机构，是否需要添加为学生?", ((TextView) tips.findViewById(R.id.dialog_tips_tv)).getText().toString());
        // Confirming the offer starts the identity screen for a new student.
        tips.findViewById(R.id.dialog_tips_btn).performClick();
        Intent next = openNextIntent();
        assertEquals(StudentSelectIdentity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void searchInASchoolWithoutFacesOffersANewStudent() {
        // The store was cleared in setUp, so a search finds no one and offers to add a new
        // student.
        openDetect(FaceDetectActivity.FACE_TYPE.SEARCH, FaceDetectActivity.FACE_SOURCE.MAIN);
        Intent next = acceptTheOffer();
        assertTrue(new File(next.getStringExtra("faceFileAddress")).length() > 0);
    }

    @Test
    public void f4AStrangersFaceSignsInNobody() {
        FaceStore.put(school, "face-li", FaceStore.feature(jpeg(face(true))));
        JsonObject li = student("李小明", "face-li");
        JsonObject wang = student("王小红", null);
        // Removed so the record has no faceId at all.
        wang.remove("faceId"); // a student without a face
        // Two students in the lesson, so the counter reads out of 2.
        IdentifyActivity a = signInScreen(lesson(li, wang), 2);
        // The vertical face matches no stored face, so five rounds of it sign nobody in.
        showFiveTimes(face(false));
        show(face(true), "the sign-in", () -> text(a, R.id.tv_sign_in_number).equals("已完成打卡1/2"));
        // Lets pending work finish before the records are counted.
        settle();
        assertEquals(1, backend.all("signin").size());
        assertEquals(li.get("_id").getAsString(), backend.all("signin").get(0).get("student").getAsString());
    }

    @Test
    public void withoutTheCloudTokenNoFaceIsEnrolledSearchedOrSignedIn() {
        // Replaces the token set in setUp.
        ReflectionHelpers.setField(APIService.getInstance(), "accessToken", null);
        Activity manage = route("/App/Student/StudentManage");
        click(manage, R.id.btn_add);
        // The capture never returns a good result here, so the started intent is opened by hand
        // rather than through captureFor.
        open(shadowOf(manage).getNextStartedActivityForResult().intent);
        show(face(true), "the enrolment's failure", () -> "注册人脸失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failed enrolment stored no face.
        assertNull(matched(face(true)));
        // Even with the face stored directly, search and sign-in fail without the token.
        FaceStore.put(school, "face-li", FaceStore.feature(jpeg(face(true))));
        String courseId = lesson(student("李小明", "face-li"));
        openDetect(FaceDetectActivity.FACE_TYPE.SEARCH, FaceDetectActivity.FACE_SOURCE.MAIN);
        show(face(true), "the search's failure", () -> "搜索人脸失败".equals(ShadowToast.getTextOfLatestToast()));
        IdentifyActivity sign = signInScreen(courseId, 1);
        showFiveTimes(face(true));
        settle();
        assertEquals(0, backend.all("signin").size());
        assertEquals("已完成打卡0/1", text(sign, R.id.tv_sign_in_number));
    }

    @Test
    public void f5CardOfAPersonWhoIsTeacherAndStudent() {
        FaceStudentBean student = new Gson().fromJson("{\"_id\":\"s1\",\"name\":\"李小明\",\"phone\":\"13900000002\"}", FaceStudentBean.class);
        FaceTeacherBean teacher = new Gson().fromJson("{\"_id\":\"t1\",\"name\":\"王老师\",\"phone\":\"13900000003\"}", FaceTeacherBean.class);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A person who is both student and teacher, with false so the card is not an offer to add.
        FaceStudent.newInstance(student, teacher, false).show(host.getSupportFragmentManager(), "card");
        waitFor("the card", () -> host.getSupportFragmentManager().findFragmentByTag("card") != null
                && host.getSupportFragmentManager().findFragmentByTag("card").getView() != null);
        View v = host.getSupportFragmentManager().findFragmentByTag("card").getView();
        assertEquals("王老师", ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
        // The card titles with the teacher's name and lists both roles.
        assertEquals("老师 & 学生", ((TextView) v.findViewById(R.id.tv_identity)).getText().toString());
        // The single confirm button is hidden, and separate buttons open teacher and student
        // details.
        assertEquals(View.GONE, v.findViewById(R.id.btn_confirm).getVisibility());
        v.findViewById(R.id.btn_teacher).performClick();
        Intent next = nextStarted();
        assertEquals(TeacherDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("t1", next.getStringExtra("teacherId"));
        v.findViewById(R.id.btn_student).performClick();
        assertEquals("s1", nextStarted().getStringExtra("studentId"));
        // a teacher not yet in this school is offered for adding
        FaceStudent.newInstance(null, teacher, true).show(host.getSupportFragmentManager(), "add");
        waitFor("the add card", () -> host.getSupportFragmentManager().findFragmentByTag("add") != null
                && host.getSupportFragmentManager().findFragmentByTag("add").getView() != null);
        TextView confirm = host.getSupportFragmentManager().findFragmentByTag("add").getView().findViewById(R.id.btn_confirm);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        next = nextStarted();
        assertEquals(TeacherCreate.class.getName(), next.getComponent().getClassName());
        // The teacher create screen receives a bean built from the card's teacher.
        assertEquals("王老师", ((TeacherListBean) next.getSerializableExtra("bean")).getName());
    }

    @Test
    public void f5CardRouteGivesTheCard() {
        // Navigating to the card's route returns the fragment itself instead of starting a screen.
        assertTrue(ARouter.getInstance().build("/App/Face/FaceStudent").navigation() instanceof FaceStudent);
    }

    @Test
    public void captureNeedsAGoodFaceAndALowScoreIsNoMatch() {
        student("李小明", "face-li");
        // Only the vertical face is stored, so the horizontal one shown later scores below 80.
        FaceStore.put(school, "face-li", FaceStore.feature(jpeg(face(false))));
        FaceDetectActivity a = openDetect(FaceDetectActivity.FACE_TYPE.SEARCH, FaceDetectActivity.FACE_SOURCE.MAIN);
        idleFor(1000);
        // too small, too large, head raised, head turned: no capture
        FaceInfo[] bad = {new FaceInfo(1, SIDE / 2, SIDE / 2, 150, 0, 0, 0), new FaceInfo(2, SIDE / 2, SIDE / 2, 380, 0, 0, 0),
                new FaceInfo(3, SIDE / 2, SIDE / 2, FACE, 20, 0, 0), new FaceInfo(4, SIDE / 2, SIDE / 2, FACE, 0, -20, 0)};
        for (FaceInfo f : bad) {
            // Each frame is accepted, yet none of them leads to a capture.
            assertTrue(FaceDetectManager.current().deliverFrame(still(face(true)), f));
            idleFor(1500);
        }
        // The prompt still asks the person to come closer, and no dialog has opened.
        assertEquals("请靠近一点", text(a, R.id.name_text_view));
        assertNull(ShadowDialog.getLatestDialog());
        // a good face that scores below 80 against the stored one: no match, offered as a new student
        Intent next = acceptTheOffer();
        // The offered face gets a new id of its own, and the horizontal face now matches that id.
        assertTrue(!"face-li".equals(next.getStringExtra("faceId")));
        assertEquals(next.getStringExtra("faceId"), matched(face(true)));
        // a sign-in screen without a lesson closes at once
        Activity sign = route("/App/Face/FaceStudentSignIn");
        // Without a courseId the sign-in screen finishes at once and shows an error toast.
        assertTrue(sign.isFinishing());
        assertEquals("数据异常，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    private static Intent openNextIntent() {
        Intent[] next = new Intent[1];
        // Polls until some screen has been started and keeps its intent.
        waitFor("a started screen", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }
}
