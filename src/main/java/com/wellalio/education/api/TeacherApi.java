/*
 * Static wrappers that turn teacher-related actions into HTTP calls. Each method collects its
 * arguments into a string parameter map or a JSON body, builds the address with UrlsConfig.URL_GET
 * from a relative path, and hands it with the caller's HttpListener to HouGardenHttpUtils. Results
 * come back only through that listener, and the methods return nothing and keep no state. GET
 * calls give their parameter map to URL_GET, and POST calls pass the map to
 * HouGardenHttpUtils.post. The two calls that carry lists serialize them to JSON with org.json and
 * use postJson, and dates go through DateUtils.getRuleTime with the yyyy-MM-dd pattern.
 */
package com.wellalio.education.api;

import androidx.annotation.NonNull;

import com.wellalio.education.config.Constants;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.okhttp.UrlsConfig;
import com.wellalio.education.uitls.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TeacherApi {

    /**
     * The role argument is sent unchanged as the role parameter.
     */
    public static void list(String role, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("role", role);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/getList", map), httpListener);
    }

    public static void number(HttpListener httpListener) {
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/stats"), httpListener);
    }

    /**
     * create and edit post the caller's map unchanged, so the caller picks the field names; create
     * goes to school/addTeacher and edit to role/editInfo.
     */
    public static void create(Map<String, String> map, HttpListener httpListener) {
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("school/addTeacher"), map, httpListener);
    }

    public static void edit(Map<String, String> map, HttpListener httpListener) {
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("role/editInfo"), map, httpListener);
    }

    /**
     * search and phoneSearch take the same kind of parameter map but call different endpoints,
     * teacher/search and teacher/exactSearch.
     */
    public static void search(Map<String, String> map, HttpListener httpListener) {
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/search", map), httpListener);
    }

    public static void phoneSearch(Map<String, String> map, HttpListener httpListener) {
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/exactSearch", map), httpListener);
    }

    public static void info(String teacherId, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("teacherId", teacherId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("role/teacherCenter", map), httpListener);
    }

    /**
     * The raw Map lets a String[] value go into a map that org.json turns into a JSON array, so
     * ids 3 and 7 become {"teacherIds":["3","7"]}; an empty list sends an empty array.
     */
    public static void remove(@NonNull List<String> ids, HttpListener httpListener) {
        String json;
        Map map = new HashMap();
        String[] idArr = ids.toArray(new String[ids.size()]);
        map.put("teacherIds", idArr);
        json = new JSONObject(map).toString();
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("role/del"), json, httpListener);
    }

    public static void scheduleInfo(@NonNull String teacherId, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("teacherId", teacherId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("role/courseStats", map), httpListener);
    }

    public static void schedule(@NonNull String teacherId, @NonNull long dayTimestamp, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("teacherId", teacherId);
        // The window reaches 360 days either side of dayTimestamp. 360*24*60*60 is 31,104,000 and
        // still fits in an int, and the trailing 1000L makes the product a long, 31,104,000,000
        // ms, so nothing overflows.
        String startTime = DateUtils.getRuleTime(String.valueOf(dayTimestamp - 360 * 24 * 60 * 60 * 1000L), "yyyy-MM-dd");
        String endTime = DateUtils.getRuleTime(String.valueOf(dayTimestamp + 360 * 24 * 60 * 60 * 1000L), "yyyy-MM-dd");
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("role/courseSchema", map), httpListener);
    }

    /**
     * Same endpoint as schedule, but startTime and endTime are the same formatted day, so the
     * requested range starts and ends on the day of dayTimestamp.
     */
    public static void scheduleFromDay(@NonNull String teacherId, @NonNull long dayTimestamp, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("teacherId", teacherId);
        String startTime = DateUtils.getRuleTime(dayTimestamp, "yyyy-MM-dd");
        map.put("startTime", startTime);
        map.put("endTime", startTime);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("role/courseSchema", map), httpListener);
    }

    /**
     * The timestamp arrives as a String and goes through the String overload of getRuleTime,
     * unlike the long overload used by scheduleFromDay.
     */
    public static void moneyInfo(@NonNull String teacherId, String timestamp, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        String time = DateUtils.getRuleTime(timestamp, "yyyy-MM-dd");
        map.put("time", time);
        map.put("teacherId", teacherId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/courseFeeStats", map), httpListener);
    }

    /**
     * Same time and teacherId parameters as moneyInfo, plus classId, sent to
     * teacher/courseFeeDetail.
     */
    public static void moneyDetails(@NonNull String teacherId, String classId, String timestamp, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        String time = DateUtils.getRuleTime(timestamp, "yyyy-MM-dd");
        map.put("time", time);
        map.put("teacherId", teacherId);
        map.put("classId", classId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/courseFeeDetail", map), httpListener);
    }

    /**
     * The raw Map holds the List next to the id string, and org.json turns the list into a JSON
     * array; termIds [t1] with teacherId 5 gives {"termIds":["t1"],"teacherId":"5"}, with key
     * order left to the HashMap.
     */
    public static void courseInfo(@NonNull String teacherId, @NonNull List<String> termIds, HttpListener httpListener) {
        Map map = new HashMap();
        map.put("termIds", termIds);
        map.put("teacherId", teacherId);
        String json = new JSONObject(map).toString();
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("teacher/teaSignInStats"), json, httpListener);
    }

    /**
     * Paged request: the caller supplies pageNum, and the page size sent as pageLimit is always
     * Constants.pageSize.
     */
    public static void signInList(@NonNull String teacherId, @NonNull String termId, int pageNum, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("termId", termId);
        map.put("teacherId", teacherId);
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageLimit", String.valueOf(Constants.pageSize));
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/teaSignInDetailList", map), httpListener);
    }

    /**
     * The school id is read from the stored login data through LoginHelper, not taken as a
     * parameter. The date is the yyyy-MM-dd form of timeStamp.
     */
    public static void courseListFromDateTips(long timeStamp, String teacherId, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("date", DateUtils.getRuleTime(timeStamp, "yyyy-MM-dd"));
        map.put("teacherId", teacherId);
        map.put("schoolId", LoginHelper.getUserData().getLastLoginSchool());
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/blueDot", map), httpListener);
    }
}
