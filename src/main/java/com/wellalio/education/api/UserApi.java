/*
 * Static wrappers for login, SMS, phone change, profile, QR code, notice and version-check
 * requests. Each method fills a map of string parameters, builds the address with
 * UrlsConfig.URL_GET from a relative path, and hands it with the caller's HttpListener to
 * HouGardenHttpUtils, which delivers the result. Nothing is returned or stored here. Optional
 * values are checked with TextUtils.isEmpty and left out of the map when null or empty, so those
 * keys are never sent blank.
 */
package com.wellalio.education.api;

import android.text.TextUtils;

import com.wellalio.education.config.Constants;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.okhttp.UrlsConfig;
import com.wellalio.education.print.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class UserApi {

    /**
     * Phone-and-code login without third-party ids: it delegates with null openId and unionId,
     * which the other overload then leaves out.
     */
    public static void login(String loginPhone, String code, HttpListener httpListener) {
        login(loginPhone, code, null, null, httpListener);
    }

    /**
     * code and phone are always put, even when null, while openId and unionId are added only when
     * non-empty. A call with openId x and unionId null sends code, phone and openId.
     */
    public static void login(String loginPhone, String code, String openId, String unionId, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("phone", loginPhone);
        if (!TextUtils.isEmpty(openId)) {
            map.put("openId", openId);
        }
        if (!TextUtils.isEmpty(unionId)) {
            map.put("unionId", unionId);
        }
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("teacher/login"), map, httpListener);
    }

    public static void updateLoginData(HttpListener httpListener) {
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/refresh"), httpListener);
    }

    /**
     * type is left out when operationType is null or empty, and the request then carries only
     * phone.
     */
    public static void sendSms(String phone, String operationType, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(operationType)) {
            map.put("type", operationType);
        }
        map.put("phone", phone);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("msg/sendMsg"), map, httpListener);
    }

    /**
     * Same as sendSms but posts to msg/sendMsgV2 and adds vToken, which is put unconditionally,
     * even when null.
     */
    public static void sendSms2(String phone, String operationType, String vToken, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(operationType)) {
            map.put("type", operationType);
        }
        map.put("phone", phone);
        map.put("vToken", vToken);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("msg/sendMsgV2"), map, httpListener);
    }

    /**
     * verifyCode and changePhone send the same code and phone pair to different endpoints.
     */
    public static void verifyCode(String phone, String code, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("phone", phone);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("teacher/verifyPhone"), map, httpListener);
    }

    public static void changePhone(String loginPhone, String code, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("phone", loginPhone);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("teacher/changePhone"), map, httpListener);
    }

    public static void loginFromWechat(String code, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("wechat/login"), map, httpListener);
    }


    /**
     * Partial update: each field goes in only when non-empty, so with all four empty the POST
     * carries an empty map. Two keys are renamed on the way: address becomes addr and image
     * becomes avatar.
     */
    public static void updateUserData(String username, String userSex, String address, String image, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(username)) {
            map.put("name", username);
        }
        if (!TextUtils.isEmpty(userSex)) {
            map.put("sex", userSex);
        }
        if (!TextUtils.isEmpty(address)) {
            map.put("addr", address);
        }
        if (!TextUtils.isEmpty(image)) {
            map.put("avatar", image);
        }
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("teacher/editInfo"), map, httpListener);
    }

    /**
     * No parameter map is sent. The bytes go with the field name img and the caller's file name
     * through the upload overload of HouGardenHttpUtils.post.
     */
    public static void updateUserIcon(String imgName, byte[] imageBytes, HttpListener httpListener) {
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("oss/uploadFiles"), null, "img", imgName, imageBytes, httpListener);
    }

    /**
     * phone is optional and omitted when empty, giving a request with no parameters.
     */
    public static void getQrCode(String phone, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(phone)) {
            map.put("phone", phone);
        }
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/qrCode", map), httpListener);
    }

    public static void refreshQrCodeState(HttpListener httpListener) {
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/qrCodePolling"), httpListener);
    }

    /**
     * scanQrCodeToAdd and scanQrCodeToSearch both log the scanned text through LogUtils.logTest
     * before posting, but they use different keys: codeInfo here and qrCode in the search call.
     */
    public static void scanQrCodeToAdd(String qrCode, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("codeInfo", qrCode);
        LogUtils.logTest("qrCode:" + qrCode);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("school/scanQrCode"), map, httpListener);
    }

    public static void scanQrCodeToSearch(String qrCode, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("qrCode", qrCode);
        LogUtils.logTest("qrCode:" + qrCode);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("qrCode/search"), map, httpListener);
    }

    /**
     * Paged notice list; the page size sent as pageLimit is fixed at Constants.pageSize.
     */
    public static void getNoticeList(int pageNum, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("pageLimit", String.valueOf(Constants.pageSize));
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("notifyMsg/list", map), httpListener);
    }

    public static void updateNotice(String msgId, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("msgId", msgId);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("notifyMsg/update"), map, httpListener);
    }

    public static void getOwnedSchoolList(HttpListener httpListener) {
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/getOwnedSchoolList"), httpListener);
    }

    /**
     * The version string is sent under the short key v.
     */
    public static void checkUpdate(String version, HttpListener httpListener) {
        Map<String, String> map = new HashMap<>();
        map.put("v", version);
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("versionControl/versionInfo", map), httpListener);
    }
}
