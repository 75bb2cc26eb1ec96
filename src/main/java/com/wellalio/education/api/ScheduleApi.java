/*
 * Static helpers for the course-scheduling screens: each builds its parameters, resolves a path
 * through UrlsConfig and hands the request, with the caller's HttpListener, to HouGardenHttpUtils,
 * and no state is kept between calls. Three request shapes appear: a GET whose parameters are
 * given to URL_GET, a form POST with a string map, and a JSON POST whose body comes from org.json
 * JSONObject, the application Gson or a caller-supplied string.
 */
package com.wellalio.education.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.RoomBean;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.okhttp.UrlsConfig;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.uitls.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScheduleApi{

    /**课程类型*/
    public static void classesTypeList(HttpListener listener){
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("courseSchema/classTypes"), listener);
    }
    /**课程列表*/
    public static void classesList(String classType, HttpListener listener){
        Map<String,String> params=new HashMap<>();
        params.put("classType",classType);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("courseSchema/classList",params), listener);
    }
    /**课程统计*/
    public static void number(HttpListener listener){
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("courseSchema/classStats"), listener);
    }
    /**教室统计*/
    public static void roomNumber(HttpListener listener){
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("courseSchema/classRoomStats"), listener);
    }
    /**教室列表*/
    public static void roomListOld(int count, HttpListener listener){
        Map<String, String> params = new HashMap<>();
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("courseSchema/classRoomList", params), listener);
    }

    /**教室列表*/
    public static void roomList(int count, HttpListener listener){
        Map<String, String> params = new HashMap<>();
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("classRoom/getList", params), listener);
    }
    /**删除教室*/
    public static void roomDelete(@NonNull List<String>roomIds, HttpListener listener){
        Map<String, Object> params = new HashMap<>();
        // The list is copied into a String array, and the JSONObject(Map) constructor wraps that
        // array as a JSON array, so ids a and b give the body {"classRoomIds":["a","b"]}.
        params.put("classRoomIds", roomIds.toArray(new String[roomIds.size()]));
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("classRoom/del"), new JSONObject(params).toString(), listener);
    }
    /**创建教室*/
    public static void roomCreate(@NonNull List<String>names, HttpListener listener){
        Map<String, Object> params = new HashMap<>();
        // Here the List itself is stored; JSONObject also wraps a Collection as a JSON array, so
        // names A and B are sent as {"names":["A","B"]}.
        params.put("names", names);
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("classRoom/create"), new JSONObject(params).toString(), listener);
    }

    /*保存修改教室信息*/
    public static void roomEdit(String lastRoom, String currRoom, HttpListener listener){
        Map<String, String> params=new HashMap<>();
        // Form post: lastRoom is sent under the key name and currRoom under the key classRoom.
        params.put("name", lastRoom);
        params.put("classRoom", currRoom);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("classRoom/editInfo"), params, listener);
    }
    /*单个,批量修改教室*/
    public static void roomListEdit(List<RoomBean> roomList, HttpListener listener){
        Map<String, Object> params = new HashMap<>();
        params.put("toUpdate", roomList);
        // Gson is used because the list holds RoomBean objects, which Gson serializes field by
        // field into the toUpdate array.
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("classRoom/batchEdit"), BaseApplication.getGson().toJson(params), listener);
    }

    /**课程设置，创建学期*/
    public static void semesterCreate(String classId, String beginDate, String endDate, String courseHours, HttpListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("classId", classId);
        // The term is widened to whole days: " 00:00:00" is appended to the start and " 23:59:59"
        // to the end, so two dates that format to the same day D span D 00:00:00 to D 23:59:59.
        params.put("startTime", DateUtils.getRuleTime(beginDate, "yyyy-MM-dd") + " 00:00:00");
        params.put("endTime", DateUtils.getRuleTime(endDate, "yyyy-MM-dd") + " 23:59:59");
        // courseHours is sent under the key dayTotal exactly as the caller's string, with no
        // parsing here.
        params.put("dayTotal", courseHours);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("term/create"), params, listener);
    }
    /**课程设置，编辑己有学期*/
    public static void semesterEdit(String semesterId, String beginDate, String endDate, HttpListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("termId", semesterId);
        // Unlike semesterCreate, these formatted dates are sent with no time of day appended.
        params.put("startTime", DateUtils.getRuleTime(beginDate, "yyyy-MM-dd"));
        params.put("endTime", DateUtils.getRuleTime(endDate, "yyyy-MM-dd"));
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("term/editInfo"), params, listener);
    }
    /**新建课程*/
    public static void courseCreate(String json, HttpListener listener){
        // The full JSON body is passed to LogUtils.logChat before it is posted unchanged.
        LogUtils.logChat("json:"+json);
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("courseSchema/create"), json, listener);
    }
    /**编辑课程*/
    public static void courseEdit(String json, HttpListener listener){
        LogUtils.logChat("json:"+json);
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("courseSchema/editInfo"), json, listener);
    }
    /**删除课程*/
    public static void courseDelete(String courseId, String type, String group, HttpListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("courseId", courseId);
        // TextUtils.isEmpty is true for both null and "", so in either case the group key is left
        // out of the form rather than sent blank.
        if (!TextUtils.isEmpty(group)) {
            params.put("group", group);
        }
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("courseSchema/del"), params, listener);
    }
    /**课程冲突检测*/
    public static void courseConflict(String roomId, String startTime, String endTime, String termId, @NonNull List<String> teacherIds, HttpListener listener){
        Map<String, Object> params = new HashMap<>();
        // These times use the pattern with seconds, yyyy-MM-dd HH:mm:ss, not the date-only pattern
        // of the term methods.
        params.put("startTime", DateUtils.getRuleTime(startTime, "yyyy-MM-dd HH:mm:ss"));
        params.put("endTime", DateUtils.getRuleTime(endTime, "yyyy-MM-dd HH:mm:ss"));
        // teacherIds is stored as a List and becomes a JSON array in the body; an empty list gives
        // "teachers":[].
        params.put("teachers", teacherIds);
        params.put("classRoom", roomId);
        // termId is optional: a null or empty value leaves the key out of the JSON.
        if (!TextUtils.isEmpty(termId)) {
            params.put("termId", termId);
        }
        // This is the only call in this class whose path is resolved through URL_GETV2 instead of
        // URL_GET.
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GETV2("courseSchema/conflict"), new JSONObject(params).toString(), listener);
    }
}
