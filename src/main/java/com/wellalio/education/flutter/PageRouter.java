/*
 * Opens a page named by a URL, sending "duoduo:" URLs to native screens and all others to a new
 * Flutter container. openPageByUrl logs the request, then either hands off to openNativePage or
 * builds a FlutterBoost intent that carries url and params. openNativePage strips any query string
 * and maps each known path to an ARouter route or an explicit Intent, taking its values from the
 * params map. Any Throwable raised on either path, such as a missing required param, is logged and
 * turned into a false result, and an unknown native path also yields false.
 */
package com.wellalio.education.flutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.aip.business.APIService;
import com.blankj.utilcode.util.GsonUtils;
import com.wellalio.education.bean.MemberCourseBean;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.ui.teacher.TeacherSchoolActivity;
import com.wellalio.education.uitls.TeacherUtils;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class PageRouter {

    private static final String NATIVE_PAGE_URL = "duoduo:";

    /**
     * Uses request code 0.
     */
    public static boolean openPageByUrl(Context context, String url, Map params) {
        return openPageByUrl(context, url, params, 0);
    }

    /**
     * Returns true once a page was launched, and false on an unmatched native path or on any
     * thrown Throwable.
     */
    public static boolean openPageByUrl(Context context, String url, Map params, int requestCode) {
        LogUtils.logTest("调用界面路径为:" + url + " 参数是:" + GsonUtils.toJson(params) + " 请求码:" + requestCode);
        try {
            //flutter跳原生页面
            if (url.startsWith(NATIVE_PAGE_URL))
                return openNativePage(context, url, params, requestCode);
            //原生跳flutter页面
            Intent intent = BoostFlutterActivity.withNewEngine().url(url).params(params)
                    .backgroundMode(BoostFlutterActivity.BackgroundMode.opaque)
                    .build(context);
            // Only an Activity can receive a result back, so requestCode is used there; from any
            // other Context it is ignored.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (Throwable th) {
            // Failures such as a null url, a missing required param caught by
            // Objects.requireNonNull, or a wrong Context type inside openNativePage all end up
            // here.
            LogUtils.logTest("调用界面失败:"+th.getLocalizedMessage());
            return false;
        }
        return true;
    }

    private static boolean openNativePage(Context context, String url, Map params, int requestCode) {
        url = url.split("\\?")[0];
        MemberCourseBean bean;
        switch (url) {
            // Each case reads its ids through Objects.requireNonNull, so an absent key throws and
            // the caller reports false instead of opening a page without an id.
            case "duoduo://page/manage/class/info/detail"://查看班级
                ARouter.getInstance().build("/App/Classes/ClassesDetails")
                        .withString("classesId", Objects.requireNonNull(params.get("classId")).toString())
                        .navigation();
                return true;
            case "duoduo://page/manage/teacher/info"://查看老师
                ARouter.getInstance().build("/App/Teacher/TeacherDetails")
                        .withString("teacherId", Objects.requireNonNull(params.get("teacherId")).toString())
                        .navigation();
                return true;
            case "duoduo://page/manage/student/info"://查看学生
                ARouter.getInstance().build("/App/Student/StudentDetails")
                        .withString("studentId", Objects.requireNonNull(params.get("studentId")).toString())
                        .navigation();
                return true;
            case "duoduo://teacher/change_role"://切换身份
                ARouter.getInstance().build("/App/School/SchoolChange")
                        .navigation();
                return true;
            case "duoduo://page/home/join/school/list"://参与学校
                // Opened with a direct Intent instead of an ARouter path.
                context.startActivity(new Intent(context, TeacherSchoolActivity.class));
                return true;
            case "duoduo://page/manage/setting"://个人设置
                // The boolean is boxed so it can be passed as a Serializable extra.
                ARouter.getInstance().build("/App/Setting/Home")
                        .withSerializable("fromTeacher",true)
                        .navigation();
                return true;
            case "duoduo://page/home/message"://消息通知
                ARouter.getInstance().build("/App/Account/NoticeList").navigation();
                return true;
            case "duoduo://page/teacher/manage/teach/checkin"://学生签到
                String schoolCode = Objects.requireNonNull(params.get("schoolId")).toString();
                // Sets the school id as the face service's group id before the sign-in page is
                // opened.
                APIService.getInstance().setGroupId(schoolCode);
                ARouter.getInstance().build("/App/Face/FaceStudentSignIn")
                        .withString("courseId", Objects.requireNonNull(params.get("courseId")).toString())
                        .withString("location", Objects.requireNonNull(params.get("location")).toString())
                        .navigation();
                return true;
            case "duoduo://page/user/qr"://个人二维码
                ARouter.getInstance().build("/App/Teacher/QR").navigation();
                return true;
            case "duoduo://page/teacher/manage/statis"://教务统计
                ARouter.getInstance().build("/App/Member/PeriodStatistics").navigation();
                return true;
            case "duoduo://page/teacher/manage/teach/task/checkin"://老师签到处理异常
                // Builds the bean by handing the map's toString text to Gson.
                bean = GsonUtils.fromJson(params.toString(),MemberCourseBean.class);
                TeacherUtils.goTeachDetail(context,bean);
                return true;
            case "duoduo://page/teacher/manage/teach/task/comment"://评论
                bean = GsonUtils.fromJson(params.toString(), MemberCourseBean.class);
                // Any decode or parse failure inside this block is only logged, so the navigation
                // below still runs with whichever fields were already set.
                try {
                    //课程时间
                    String courseTime = URLDecoder.decode(Objects.requireNonNull(params.get("courseTime")).toString(), "UTF-8");
                    // courseTime has the form "yyyy-MM-dd HH:mm-HH:mm", so splitting on "-" gives
                    // four pieces, and for a range ending in "10:00-11:30" the fourth piece is
                    // "11:30".
                    String endTime = courseTime.split("-")[3];
                    // The end time is joined with the course date so it becomes a full timestamp.
                    // The start parse ignores the trailing
                    // "-HH:mm".
                    bean.setEndTime(String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(courseTime.split(" ")[0] + " " + endTime).getTime()));
                    // Start and end are stored as epoch milliseconds in string form, parsed in the
                    // device's default time zone.
                    bean.setStartTime(String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(courseTime).getTime()));
                    bean.setClassName(URLDecoder.decode(Objects.requireNonNull(params.get("courseName")).toString(), "UTF-8"));
                    // If the bean has no school name, decode throws NullPointerException, which
                    // the catch below swallows.
                    bean.setSchoolName(URLDecoder.decode(bean.getSchoolName(), "UTF-8"));
                }catch (Exception e){
                    LogUtils.logTest(e.getLocalizedMessage());
                }
                // Casts context to Activity to open the page with request code 1; a non-Activity
                // context throws ClassCastException, which makes openPageByUrl return false.
                ARouter.getInstance().build("/App/Member/RemarkList").withString("courseId", bean.getCourseId())
                        .withSerializable("bean", bean)
                        .navigation((Activity) context, 1);
                return true;
            case "duoduo://page/teacher/manage/teach/task/work"://打卡
                bean = GsonUtils.fromJson(params.toString(), MemberCourseBean.class);
                // Same rule as the comment case: a failed decode is logged and the ClassesTask
                // page still opens.
                try {
                    bean.setClassName(URLDecoder.decode(Objects.requireNonNull(params.get("courseName")).toString(), "UTF-8"));
                    bean.setSchoolName(URLDecoder.decode(bean.getSchoolName(), "UTF-8"));
                    bean.setSchoolAddr(URLDecoder.decode(bean.getSchoolAddr(), "UTF-8"));
                }catch (Exception e){
                    LogUtils.logTest(e.getLocalizedMessage());
                }
                ARouter.getInstance().build("/App/Member/ClassesTask").withString("courseId", bean.getCourseId())
                        .withSerializable("bean", bean)
                        .navigation((Activity) context, 1);
                return true;
        }
        // Unmatched paths fall through to here, and openPageByUrl then returns false without
        // trying Flutter.
        return false;
    }
}
