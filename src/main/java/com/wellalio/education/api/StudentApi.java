/*
 * Static wrappers for student requests: listing, search, statistics, detail, create, edit and
 * delete, parent binding through QR codes, per-class course data, sign-in records, purchases, hour
 * changes and calendar or single-day schedules. Each builds a parameter map, resolves the path
 * through UrlsConfig and passes it with the caller's HttpListener to HouGardenHttpUtils, as a GET
 * with parameters, a form POST or a JSON POST. The methods keep no state and can be called in any
 * order.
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

public class StudentApi{

    /**学生列表*/
    public static void list(String classId, HttpListener listener){
        Map<String,String> params=new HashMap<>();
        // With a null or empty classId no filterClass key is added, so the list is requested
        // without a class filter.
        if (!TextUtils.isEmpty(classId)){
            params.put("filterClass", classId);
        }
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("student/getList",params), listener);
    }

    /*学生数量统计*/
    public static void number(HttpListener listener){
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("student/stats"), listener);
    }

    /*学生详情*/
    public static void details(String studentId,HttpListener listener){
        Map<String,String> params=new HashMap<>();
        params.put("student", studentId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("student/detail",params), listener);
    }
    /**新建学生*/
    public static void create(Map<String,String> params,HttpListener listener){
        // The same caller map is given both to URL_GET together with the path and as the POST form
        // body.
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("student/create",params), params, listener);
    }

    /**删除学生*/
    public static void remove(@NonNull List<String> studentIds, HttpListener listener){
        Map<String,Object> params=new HashMap<>();
        // JSONObject wraps the List as a JSON array, so two ids a and b give
        // {"studentIds":["a","b"]}.
        params.put("studentIds", studentIds);
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("student/del"), new JSONObject(params).toString(), listener);
    }
    /**编辑学生*/
    public static void edit(Map<String,String> params,HttpListener listener){
        // As in create, the map goes both to URL_GET and into the form body.
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("student/editInfo", params), params, listener);
    }



    /**绑定家长微信二维码*/
    public static void bindingWechatQr(String studentId, HttpListener listener){
        Map<String, String> params=new HashMap<>();
        params.put("studentId", studentId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("student/qrCode", params), listener);
    }
    /**家长标签*/
    @Deprecated
    public static void patriarchLabels(HttpListener listener){
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("parent/relationLabel"), listener);
    }
    /**添加家长*/
    @Deprecated
    public static void patriarchCreate(Map<String,String> params,HttpListener listener){
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("student/addParent", params), params, listener);
    }
    /**添加家长，绑定微信申请*/
    @Deprecated
    public static void patriarchWechatQr(String studentId, String parentPhone, String relation,
                                         HttpListener listener){
        Map<String,String> params = new HashMap<>();
        // student, phone and relation are put unconditionally here, whereas the polling call below
        // omits empty phone and relation.
        params.put("student", studentId);
        params.put("phone", parentPhone);
        params.put("relation", relation);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("parent/bindApply"), params, listener);
    }

    /**刷新微信二维码，心跳轮巡结果*/
    public static void refreshWechatQrCodeState(String studentId, String parentPhone, String
            relation, HttpListener listener){//家长手机号，家长关系用于查询指定家长
        Map<String, String> params=new HashMap<>();
        params.put("student", studentId);
        // phone and relation only narrow the poll to one parent; with both empty the request
        // carries just the student key.
        if(!TextUtils.isEmpty(parentPhone)) {
            params.put("phone", parentPhone);//家长手机号
        }
        if(!TextUtils.isEmpty(relation)) {
            params.put("relation", relation);//家长关系
        }
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("parent/qrCodePolling", params), listener);
    }

    /**搜索查找学生*/
    public static void search(String searchKey, HttpListener listener){
        Map<String,String> params=new HashMap<>();
        // searchKey is put without any emptiness check.
        params.put("searchKey", searchKey);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("student/search",params), listener);
    }

    /**学生的班级课程*/
    public static void classesCourse(String studentId, HttpListener listener){
        Map<String,String> params=new HashMap<>();
        params.put("studentId", studentId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("student/classCourse",params), listener);
    }

    /**课程信息*/
    public static void courseInfo(@NonNull String studentId, @NonNull String classId, HttpListener listener){
        Map<String,String> params=new HashMap<>();
        // Both ids are required and are put without checks.
        params.put("classId", classId);
        params.put("studentId", studentId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("student/classCourseStats",params), listener);
    }

    /**获取学生课消记录*/
    public static void signInList(@NonNull String studentId, @NonNull String classId, @NonNull
            String termId, int pageNumber,
                                  HttpListener listener){
        Map<String,String> params=new HashMap<>();
        params.put("termId", termId);
        params.put("classId", classId);
        params.put("studentId", studentId);
        // Paging: pageNum is the caller's pageNumber as text and pageLimit is always
        // Constants.pageSize, so the page size cannot be chosen per call; pageNumber 2 gives
        // pageNum "2".
        params.put("pageNum", String.valueOf(pageNumber));
        params.put("pageLimit", String.valueOf(Constants.pageSize));
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("student/signInList",params), listener);
    }

    /**课程订单*/
    public static void courseOrderList(@NonNull String studentId, HttpListener listener){
        Map<String,String> params=new HashMap<>();
        params.put("studentId", studentId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("student/getPurchaseClassList",params), listener);
    }

    /**修改课时*/
    public static void courseModify(Map<String,String> params, HttpListener listener){
        // The caller builds the whole form map, and unlike create and edit it is not also passed
        // to URL_GET.
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("student/modifyCourseHour"), params, listener);
    }

    /**排课年历*/
    public static void courseListFromDateTips(long date, String studentId, HttpListener listener){
        Map<String,String> params=new HashMap<>();
        // The long timestamp is passed through DateUtils.getRuleTime with the yyyy-MM-dd pattern
        // before it is sent as date.
        params.put("date", DateUtils.getRuleTime(date, "yyyy-MM-dd"));
        params.put("studentId", studentId);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("student/blueDot",params), listener);
    }

    /**学生某天的课程表*/
    public static void scheduleFromDay(@NonNull String studentId, @NonNull long date, HttpListener listener){
        Map<String,String> params=new HashMap<>();
        params.put("studentId", studentId);
        // One formatted string fills both startDate and endDate, so the requested range covers
        // exactly that one day.
        String dateStr = DateUtils.getRuleTime(date, "yyyy-MM-dd");
        params.put("startDate", dateStr);
        params.put("endDate", dateStr);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("class/courseSchema",params), listener);
    }
}
