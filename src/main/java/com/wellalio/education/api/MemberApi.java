package com.wellalio.education.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.StudentSignInParam;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.okhttp.UrlsConfig;
import com.wellalio.education.uitls.DateUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 老师相关的接口封装
 */
public class MemberApi {
    /**
     * courseType is sent under the key day. The teacher id comes from the caller rather than from
     * the login, so any teacher id can be requested.
     */
    public static void courseList(String courseType, String teacherId, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("day", courseType);
        data.put("teacherId", teacherId);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("teacher/teacher3dayCourses"), data, listener);
    }

    public static void dashboard(HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/teacherConsole", data), listener);
    }

    public static void teachManageInfo(HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/teachingManageStats", data), listener);
    }

    /**
     * Takes the teacher id from the caller, unlike courseListFromDateTips, which always uses the
     * logged-in teacher.
     */
    public static void courseListFromDate(long dateTime, String teacherId, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("date", DateUtils.getRuleTime(dateTime, "yyyy-MM-dd"));
        data.put("teacherId", teacherId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/courseList", data), listener);
    }

    public static void courseListFromDateTips(long dateTime, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        // Uses the same date formatting as courseListFromDate, but always for the logged-in
        // teacher.
        data.put("date", DateUtils.getRuleTime(dateTime, "yyyy-MM-dd"));
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/blueDot", data), listener);
    }

    /**
     * 上传文件
     * @param img      文件名
     * @param fileType 文件
     * @param listener 回调
     */
    public static void updateFile(String img, File fileType, HttpListener listener) {
        // Uses the post overload that also takes a label, a name and a File; the parameter map is
        // null and the label is the literal img.
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("oss/uploadFiles"), null, "img", img, fileType, listener);
    }

    /**
     * 代办数量
     *
     * @param listener 回调
     */
    public static void todoListNumber(HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/todoListNum", data), listener);
    }

    /**
     * 代办数据 todoStatus
     * @param listener 回调
     */
    public static void todoList(String todoStatus, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("type", todoStatus);
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/todoList", data), listener);
    }

    /**
     * 获取时间下面的考勤
     *
     * @param dateTime 时间
     * @param listener 回调
     */
    public static void periodStatistics(long dateTime, HttpListener listener) {
        // Sends one day's date and the current teacher; periodDetails below adds a classId to
        // these.
        Map<String, String> data = new HashMap<>();
        data.put("date", DateUtils.getRuleTime(dateTime, "yyyy-MM-dd"));
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/courseStats", data), listener);
    }

    /**
     * 获取时段的考勤
     * @param classId classId
     * @param dateTime 时间
     * @param listener 回调
     */
    public static void periodDetails(String classId, long dateTime, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("classId", classId);
        data.put("teacherId", LoginHelper.getUserData().get_id());
        data.put("date", DateUtils.getRuleTime(dateTime, "yyyy-MM-dd"));
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/courseDetail", data), listener);
    }

    /**
     * 获取时段的点评
     * @param courseId courseId
     * @param listener 回调
     */
    public static void remarkList(String courseId, HttpListener listener) {
        // remarkList, teachDetails and classesTaskInfo share this shape: a courseId plus the
        // logged-in teacher id, differing only in endpoint.
        Map<String, String> data = new HashMap<>();
        data.put("courseId", courseId);
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("courseComment/stats", data), listener);
    }

    /**
     * 签到详情
     * @param courseId courseId
     * @param listener 回调
     */
    public static void teachDetails(String courseId, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("courseId", courseId);
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/courseSignBoard", data), listener);
    }

    /**
     * 老师签到
     * @param courseId courseId
     * @param listener 回调
     */
    public static void teacherSign(String courseId, String loc, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        // loc is sent under the key addr exactly as given, with no emptiness check.
        data.put("addr", loc);
        data.put("courseId", courseId);
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("teacherSignIn/create"), data, listener);
    }

    /**
     * 班级作业
     * @param courseId courseId
     * @param listener 回调
     */
    public static void classesTaskInfo(String courseId, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("courseId", courseId);
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("homework/stats", data), listener);
    }

    /**
     * 班级作业创建
     *
     * @param homework homework
     * @param courseId courseId
     * @param listener 回调
     */
    public static void classesTaskCreate(String courseId, String homework, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        // homework is sent as the text content; courseId and the teacher id travel with it.
        data.put("content", homework);
        data.put("courseId", courseId);
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("homework/create"), data, listener);
    }

    /**
     * 班级作业修改
     *
     * @param homework homework
     * @param courseId courseId
     * @param listener 回调
     */
    public static void classesTaskEdit(String courseId, String homework, String taskId, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("content", homework);
        data.put("courseId", courseId);
        // homeworkId is only sent when non-empty, so an empty taskId posts content and course
        // without naming a homework record.
        if (!TextUtils.isEmpty(taskId)){
            data.put("homeworkId", taskId);
        }
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("homework/updateHomework"), data, listener);
    }

    /**
     * 学员作业评价
     *
     * @param homework homework
     * @param courseId courseId
     * @param studentId studentId
     * @param listener 回调
     */
    public static void studentTaskReview(String courseId, String studentId, String homeworkId,String homework, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("content", homework);
        data.put("courseId", courseId);
        // studentId and homeworkId are each optional and omitted when empty; content, courseId and
        // teacherId are always sent.
        if (!TextUtils.isEmpty(studentId)){
            data.put("studentId", studentId);
        }
        if (!TextUtils.isEmpty(homeworkId)){
            data.put("homeworkId", homeworkId);
        }

        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("homework/correctHomework"), data, listener);
    }

    /**
     * 老师点评
     * @param courseId courseId
     * @param listener 回调
     */
    public static void remarkCreate(String courseId,String remarkTitle,String remarkTya ,String remarkInfo, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("title", remarkTitle);
        data.put("content", remarkInfo);
        data.put("courseId", courseId);
        // remarkTya is sent under the key studentId.
        data.put("studentId", remarkTya);
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("courseComment/create"), data, listener);
    }

    /**
     * 老师点评
     * @param courseId courseId
     * @param listener 回调
     */
    public static void remarkEdit(String commentId, String courseId,String remarkTitle, String remarkInfo, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        // Unlike remarkCreate, no studentId is sent; commentId names the comment being updated.
        data.put("content", remarkInfo);
        data.put("commentId", commentId);
        data.put("teacherId", LoginHelper.getUserData().get_id());
        data.put("courseId", courseId);
        data.put("title", remarkTitle);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("courseComment/updateComment"), data, listener);
    }

    /**
     * 获取当前老师的点评
     *
     * @param classId  点评id
     * @param listener 回调
     */
    public static void remarkDetails(String classId, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        // The argument named classId is sent under the key commentId.
        data.put("commentId", classId);
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("courseComment/commentDetail", data), listener);
    }

    /**
     * 获取作业详情
     *
     * @param courseId  courseId
     * @param studentId studentId
     * @param listener  回调
     */
    public static void studentTaskDetails(String courseId, String studentId, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("courseId", courseId);
        // studentId is put without the emptiness check used in studentTaskReview.
        data.put("studentId", studentId);
        data.put("teacherId", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("homework/getHomework", data), listener);
    }

    /**
     * 获取用户信息
     *
     * @param listener 回调
     */
    public static void userInfo(HttpListener listener) {
        // Sends no parameters, not even the teacher id that the other reads add.
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/getTeacherInfo"), listener);
    }

    /**
     * 修改用户信息
     *
     * @param data     data
     * @param listener listener
     */
    public static void userInfoEdit(Map<String, String> data, HttpListener listener) {
        // The caller builds the whole form map; nothing is added here.
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("teacher/updateInfo"), data, listener);
    }

    /**
     * 学生签到
     *
     * @param courseId courseId
     * @param signList signList
     * @param listener 回调
     */
    public static void studentSignIn(String courseId, @NonNull List<StudentSignInParam> signList, HttpListener listener) {
        // Uses an Object map because stuSignInList is a list of StudentSignInParam objects that
        // Gson serializes into the JSON body. The logged-in teacher is recorded as operator.
        Map<String, Object> postMap = new HashMap<>();
        postMap.put("courseId", courseId);
        postMap.put("stuSignInList", signList);
        postMap.put("operator", LoginHelper.getUserData().get_id());
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("studentSignIn/signIn"), BaseApplication.getGson().toJson(postMap), listener);
    }

    /**
     * 获取签到数据列表
     *
     * @param courseId courseId
     * @param listener 回调
     */
    public static void studentSignInList(String courseId, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        // Only the courseId is sent; no teacher id is added.
        data.put("courseId", courseId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("studentSignIn/list", data), listener);
    }

    /**
     * 获取排课异常数量
     * @param listener 回调
     */
    public static void getTimetableExceptionNum(String type, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        // type is passed through as given, and no teacher id is added here.
        data.put("type", type);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/getExceptionAndConflictCourses", data), listener);
    }
}
