/*
 * Static wrappers for dashboard, chart, search, feedback, notification-count and face-lookup
 * requests, each forwarding its result to the given HttpListener. Reads use get with query
 * parameters. faceSearch serializes its body with the shared Gson instance from BaseApplication,
 * while feedback builds its body with org.json.
 */
package com.wellalio.education.api;

import androidx.annotation.NonNull;

import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.okhttp.UrlsConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainApi {
    public static void faceSearch(Object faceIds, HttpListener listener) {
        Map<String, Object> data = new HashMap<>();
        // faceIds is typed Object, so Gson decides its JSON shape from the runtime value; for
        // example, a list becomes a JSON array.
        data.put("faceIds", faceIds);
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("face/searchBatchAdv"), BaseApplication.getGson().toJson(data), listener);
    }

    /**
     * 获取看板
     *
     * @param listener 回调
     */
    public static void dashboard(HttpListener listener) {
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("manage/controlBoard"), listener);
    }

    /**
     * 全文搜索
     *
     * @param earchKey key
     * @param listener listener
     */
    public static void search(String earchKey, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        // type is always all; only the search key varies from call to call.
        data.put("type", "all");
        data.put("searchKey", earchKey);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("school/search", data), listener);
    }

    /**
     * 获取图表
     *
     * @param type     图表类型
     * @param period   查询年月
     * @param listener 回调函数
     */
    public static void chart(@NonNull String type, @NonNull String period, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        // Both values are required and sent as given; the format of period is left to the caller.
        data.put("period", period);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("manage/dataBoard", data), listener);
    }

    /**
     * 意见反馈
     *
     * @param content  内容
     * @param images   照片
     * @param listener 回调
     */
    public static void feedback(String content, List<String> images, HttpListener listener) {
        Map<String, Object> data = new HashMap<>();
        // images is omitted entirely when null or empty, so text-only feedback sends just content.
        if (images != null && !images.isEmpty()) {
            data.put("images", images);
        }
        data.put("content", content);
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("suggestion/create"), new JSONObject(data).toString(), listener);
    }

    /**
     * 通知消息统计
     *
     * @param listener 回调
     */
    public static void unreadNum(HttpListener listener) {
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("notifyMsg/unreadNum"), listener);
    }
}
