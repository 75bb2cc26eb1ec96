/*
 * Two payment-related calls: classesInfo fetches a class's course info by classId, and createOrder
 * posts an OrderParam as JSON built by the shared Gson instance.
 */
package com.wellalio.education.api;

import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.OrderParam;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.okhttp.UrlsConfig;

import java.util.HashMap;
import java.util.Map;

public class PayApi {

    public static void classesInfo(String classId, HttpListener listener) {
        Map<String, String> data = new HashMap<>();
        data.put("classId", classId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("class/courseInfo", data), listener);
    }

    /**
     * 创建订单
     *
     * @param orderParam orderParam
     * @param listener   回调
     */
    public static void createOrder(OrderParam orderParam, HttpListener listener) {
        // No fields are added here, so the JSON body is only what Gson produces from orderParam.
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("courseOrder/create"), BaseApplication.getGson().toJson(orderParam), listener);
    }
}
