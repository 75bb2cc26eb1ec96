/*
 * Static wrappers that turn class-type, class, schedule and student operations into HTTP calls
 * through HouGardenHttpUtils, reporting each result to the caller's HttpListener and keeping no
 * state. Each method fills a map and builds the endpoint with UrlsConfig.URL_GET. Reads go through
 * get, with the map handed to URL_GET together with the path. Simple writes go through post with a
 * separate form map. Calls that carry id lists serialize an org.json JSONObject and use postJson.
 */
package com.wellalio.education.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellalio.education.config.Constants;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.okhttp.UrlsConfig;
import com.wellalio.education.uitls.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClassesApi {

    /**
     * Shortcut for the paged, non-label form.
     */
    public static void classesTypeList(int pageNum, HttpListener listener) {
        classesTypeList(pageNum, false, listener);
    }

    /**
     * With isLabel true, only type=label is sent and pageNum is ignored. Otherwise the page number
     * and the fixed Constants.pageSize are sent instead, so the two forms never mix.
     */
    public static void classesTypeList(int pageNum, boolean isLabel, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        if (isLabel) {
            data.put("type", "label");
        } else {
            data.put("pageNum", String.valueOf(pageNum));
            data.put("pageLimit", String.valueOf(Constants.pageSize));
        }
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("classType/getList", data), listener);
    }

    public static void classesTypeDetails(String classTypeId, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("classType", classTypeId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("classType/detail", data), listener);
    }

    public static void classesTypeCreate(String name, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("name", name);
        // create sends only the name; editInfo below also sends the classType id of the type being
        // renamed.
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("classType/create"), data, listener);
    }

    public static void classesTypeEdit(String name, String classTypeId, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("name", name);
        data.put("classType", classTypeId);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("classType/editInfo"), data, listener);
    }

    /**
     * The caller supplies the whole map here and in classesCreate and classesEdit; none of the
     * three adds parameters of its own.
     */
    public static void classesList(Map<String, String> data, HttpListener listener) {
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("class/getList/v2", data), listener);
    }

    public static void classesCreate(Map<String, String> data, HttpListener listener) {
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("class/create"), data, listener);
    }

    public static void classesEdit(Map<String, String> data, HttpListener listener) {
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("class/editInfo"), data, listener);
    }

    /**
     * 获取班级详情
     *
     * @param classId   班级id
     * @param goType    类型
     * @param listener  回调函数
     */
    public static void classesDetails(String classId, String goType, HttpListener listener) {
        // goType is passed through unchanged as the type query parameter.
        Map<String, String> data = new HashMap<>();
        data.put("classId", classId);
        data.put("type", goType);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("class/detail", data), listener);
    }

    public static void schedule(String classId, String studentId, @NonNull long startTimeMills, HttpListener listener) {
        // 查询范围：开始时间前后各 360 天
        Map<String, String> data = new HashMap<>();
        // A null or empty classId or studentId is left out of the query rather than sent blank.
        if (!TextUtils.isEmpty(classId)) {
            data.put("classId", classId);
        }
        if (!TextUtils.isEmpty(studentId)) {
            data.put("studentId", studentId);
        }
        // The offset 31104000000 ms equals 360 × 86400000. A start on day D therefore gives a
        // startDate of D minus 360 days and an endDate of D plus 360 days, both passed as decimal
        // strings and formatted as yyyy-MM-dd.
        data.put("startDate", DateUtils.getRuleTime(String.valueOf(startTimeMills - 31104000000L), "yyyy-MM-dd"));
        data.put("endDate", DateUtils.getRuleTime(String.valueOf(startTimeMills + 31104000000L), "yyyy-MM-dd"));
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("class/courseSchema", data), listener);
    }

    public static void roomSchedule(String classRoomId, @NonNull long startTimeMills, HttpListener listener) {
        // 查询范围：开始时间前后各 360 天
        Map<String, String> data = new HashMap<>();
        // Same window rule as schedule; only classRoomId is optional here, and it is omitted when
        // empty.
        if (!TextUtils.isEmpty(classRoomId)) {
            data.put("classRoomId", classRoomId);
        }
        data.put("startDate", DateUtils.getRuleTime(String.valueOf(startTimeMills - 31104000000L), "yyyy-MM-dd"));
        data.put("endDate", DateUtils.getRuleTime(String.valueOf(startTimeMills + 31104000000L), "yyyy-MM-dd"));
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("classRoom/courseSchema", data), listener);
    }

    /**
     * 班级中的学员假勤信息
     *
     * @param classId   班级id
     * @param studentId 学员id
     * @param listener  回调函数
     */
    public static void studentInfo(String classId, String studentId, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("classId", classId);
        // The student id goes under the key student, not studentId as in schedule.
        data.put("student", studentId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("student/termInfo", data), listener);
    }

    /**
     * 给班级添加学员
     *
     * @param classId   班级id
     * @param students  学员id数组
     * @param listener  回调函数
     */
    public static void classesAddStudent(String classId, @NonNull List<String> students, HttpListener listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("classId", classId);
        // The list is turned into a String array before JSONObject serialization; a null list
        // throws a NullPointerException here, which the @NonNull annotation guards against.
        data.put("students", students.toArray(new String[students.size()]));
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("class/inviteStu"), new JSONObject(data).toString(), listener);
    }

    public static void classesTypeDelete(@NonNull List<String> classTypeIds, HttpListener listener) {
        Map<String, Object> data = new HashMap<>();
        // Only the id array is sent; an empty list yields an empty classTypes array.
        data.put("classTypes", classTypeIds.toArray(new String[classTypeIds.size()]));
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("classType/del"), new JSONObject(data).toString(), listener);
    }

    public static void classesDelete(@NonNull List<String> classTypeIds, HttpListener listener) {
        Map<String, Object> data = new HashMap<>();
        // The ids are sent under the key classIds.
        data.put("classIds", classTypeIds.toArray(new String[classTypeIds.size()]));
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("class/del"), new JSONObject(data).toString(), listener);
    }

    public static void classesRemoveStudent(String classId, @NonNull List<String> students, HttpListener listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("classId", classId);
        // Unlike classesAddStudent, the List itself goes into the map without array conversion,
        // under the key studentIds.
        data.put("studentIds", students);
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("class/delStu"), new JSONObject(data).toString(), listener);
    }
}
