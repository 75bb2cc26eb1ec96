/*
 * Static wrappers for school-level requests: creating, listing, viewing, editing and switching
 * schools, switching the user's role, and expiry and state queries. Each passes a path from
 * UrlsConfig and the caller's HttpListener to HouGardenHttpUtils. changeIdentity is the only one
 * that consults the logged-in user, via LoginHelper, to choose the target role.
 */
package com.wellalio.education.api;

import android.text.TextUtils;

import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.okhttp.UrlsConfig;

import java.util.HashMap;
import java.util.Map;

public class SchoolApi{

    /**机构创建*/
    public static void create(String closures, String businessLicense, String schoolInfo, String schoolLogo, String contact, boolean ignoreToken, HttpListener listener){
        // Each string field is optional and is added only when non-empty, so a null or blank
        // argument yields no key rather than an empty value; the JSON keys differ from the
        // parameter names, e.g. closures is sent as name and schoolInfo as addr.
        Map<String, Object> params = new HashMap<>();
        if(!TextUtils.isEmpty(closures)) {//*学校名称
            params.put("name", closures);
        }
        if(!TextUtils.isEmpty(businessLicense)) {//*营业执照 url
            params.put("company", businessLicense);
        }
        if(!TextUtils.isEmpty(schoolInfo)) {//*学校地址
            params.put("addr", schoolInfo);
        }
        if(!TextUtils.isEmpty(schoolLogo)) {//*学校logo
            params.put("logo", schoolLogo);
        }
        if(!TextUtils.isEmpty(contact)) {//*联系电话
            params.put("phone", contact);
        }
        // ignoreToken is put only when true, so false is expressed by the key being absent.
        if(ignoreToken) {//*忽略token
            params.put("ignoreToken", true);
        }
        HouGardenHttpUtils.postJson(UrlsConfig.URL_GET("school/create"), BaseApplication.getGson().toJson(params), listener);
    }
    /**机构切换列表*/
    public static void changeList(HttpListener listener){
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("school/schoolList"), listener);
    }
    /**机构详情*/
    public static void details(HttpListener listener){
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("school/getInfo"), listener);
    }
    /**机构编辑*/
    public static void edit(Map<String, String> params, HttpListener listener){
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("school/editInfo"), params, listener);
    }
    /**机构切换*/
    public static void change(String schoolId, HttpListener listener){
        Map<String, String> params=new HashMap<>();
        params.put("toSchool", schoolId);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("teacher/changeSchool"), params, listener);
    }
    /**老师-》管理员，管理员-》老师*/
    public static void changeIdentity(HttpListener listener){
        Map<String, String> params=new HashMap<>();
        // The nested ternary reads as follows: role "teacher" with "admin" among the roles gives
        // "admin"; role "teacher" without "admin" gives "master"; any other role gives "teacher".
        String identity=TextUtils.equals(LoginHelper.getUserData().getRole(), "teacher") ?
                LoginHelper.getUserData().getRoles().contains("admin")?"admin"://是管理员
                        "master":"teacher";
        params.put("toRole", identity);
        HouGardenHttpUtils.post(UrlsConfig.URL_GET("teacher/changeRole"), params, listener);
    }

    /**即将过期的机构数量
     * willExpireInDays	距离现在的天数
     * */
    public static void willExpireSchoolNum(int willExpireInDays, HttpListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("willExpireInDays", willExpireInDays + "");
        // The value appears twice, appended to the path as a query string and, as a string inside
        // a Gson JSON map, passed as the second argument; for 7 the path is
        // teacher/willExpireSchoolNum?willExpireInDays=7 and the second argument is
        // {"willExpireInDays":"7"}.
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("teacher/willExpireSchoolNum?willExpireInDays=" + willExpireInDays), BaseApplication.getGson().toJson(params), listener);
    }

    /**查询指定学校的状态
     * schoolId	学校id
     * **/
    public static void schoolState(String schoolId, HttpListener listener){
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", schoolId);
        // Same two-place pattern: schoolId is concatenated into the path as given and is also
        // serialized as {"schoolId":...} for the second argument.
        HouGardenHttpUtils.get(UrlsConfig.URL_GET("school/schoolState?schoolId=" + schoolId), BaseApplication.getGson().toJson(params), listener);
    }
}
