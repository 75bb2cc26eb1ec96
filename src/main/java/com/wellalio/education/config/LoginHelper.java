/*
 * Stores the login token and the user record as JSON strings in ConfigManager, and parses the
 * record back into a LoginBean when it is needed. login() reads the stored record and token and
 * opens the matching next page through ARouter or the Flutter PageRouter. The token and user
 * record must both be stored before login() is called. refreshUserData fetches a fresh record and
 * stores it. exitLogin removes both stored values and returns the app to the login screen.
 */
package com.wellalio.education.config;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.aip.business.APIService;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.bean.LoginBean;
import com.wellalio.education.flutter.PageRouter;
import com.wellalio.education.okhttp.HouGardenHttpUtils;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.AppManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class LoginHelper {

    /*用户信息*/
    private static final String TAG = "login_model";

    /*token*/
    private static final String TAG_TOKEN = "token_model";


    /*更新token*/
    public static void updateToken(String token) {
        // An empty token is ignored, so the stored token stays as it was.
        if (TextUtils.isEmpty(token))
            return;
        LogUtils.logTest("刷新token");
        ConfigManager.getInstance().putString(TAG_TOKEN, token);
    }

    /*获取token*/
    public static String getToken() {
        return ConfigManager.getInstance().loadString(TAG_TOKEN);
    }

    /*更新用户信息*/
    public static void updateUserData(String data) {
        // Null or empty data removes the stored record, which is how exitLogin clears the user.
        if (TextUtils.isEmpty(data)) {
            ConfigManager.getInstance().remove(TAG);
        } else {
            ConfigManager.getInstance().putString(TAG, data);
            /*更新切片*/
            LoginBean userData = getUserData();
            if (userData != null)
                APIService.getInstance().setGroupId(userData.getLastLoginSchool());
        }
    }

    /*获取用户信息*/
    public static LoginBean getUserData() {
        // Parses the stored JSON on every call; callers treat null as "no user".
        return HouGardenHttpUtils.getBean(ConfigManager.getInstance().loadString(TAG), LoginBean.class, false);
    }

    /*完善用户信息*/
    public static boolean updateUserData() {
        LoginBean userData = getUserData();
        // Needs both a stored record and a token; otherwise it returns false and changes nothing.
        if (userData == null || TextUtils.isEmpty(getToken()))
            return false;
        // Marks the profile "complete", which is the opposite of the "notComplete" value that
        // login() sends to the register page, then saves the record back as JSON.
        userData.setUserData("complete");
        updateUserData(BaseApplication.getGson().toJson(userData));
        return true;
    }

    /**
     * The checks run in a fixed order and the first one that matches decides the page. The order
     * is phone binding, token, profile completeness, school, school state, then role. The method
     * returns false when there is no user, no token, an incomplete profile or an unknown role, and
     * true otherwise.
     */
    public static boolean login() {
        LoginBean userData = getUserData();
        if (userData == null)
            return false;
        if (!userData.isRegist()) {
            /*未绑定手机号码*/
            ARouter.getInstance().build(RouterConfig.ACCOUNT.PHONE_BINDING).navigation();
            return true;
        }
        // An empty token here is handled as an expired session: a toast is shown and the user is
        // fully logged out.
        if (TextUtils.isEmpty(getToken())) {
            /*无用户token*/
            ToastUtil.show("用户身份已失效，请重新登录");
            exitLogin();
            return false;
        }
        if (TextUtils.equals(userData.getUserData(), "notComplete")) {
            /*用户账号信息还没填写*/
            ARouter.getInstance().build(RouterConfig.ACCOUNT.REGISTER).withBoolean("formLogin", true).navigation();
            return false;
        }
        // The school page opens with formLogin only when the user has neither a last login school
        // nor a school state.
        if (TextUtils.isEmpty(userData.getLastLoginSchool()) && TextUtils.isEmpty(userData.getOwnSchoolState())) {
            /*未创建/加入学校*/
            ARouter.getInstance().build(RouterConfig.ACCOUNT.SELECT_SCHOOL).withBoolean("formLogin", true).navigation();
            return true;
        }
        // A school state of "failed" or "new" also opens the school page, but without the
        // formLogin flag.
        if (TextUtils.equals(userData.getOwnSchoolState(), "failed")
                || TextUtils.equals(userData.getOwnSchoolState(), "new")) {
            /*无效用户*/
            ARouter.getInstance().build(RouterConfig.ACCOUNT.SELECT_SCHOOL).navigation();
            return true;
        }
        // Master and admin share the main page; any other role besides teacher ends in logout.
        if (TextUtils.equals(userData.getRole(), RoleConfig.ADMIN) || TextUtils.equals(userData.getRole(), RoleConfig.MASTER)) {
            /*管理员*/
            ARouter.getInstance().build(RouterConfig.MAIN).navigation();
        } else if (TextUtils.equals(userData.getRole(), RoleConfig.TEACHER)) {
            /*教师*/
            BaseApplication.getInstance().initFaceSdk();
            BaseApplication.getInstance().initFaceApi();
            // The face SDK and face API are started first, then the teacher home page is opened
            // with the teacher id, name, avatar and token. Each value is read again from storage.
            Map map = new HashMap<>();
            map.put("teacherId", getUserData().get_id());
            map.put("name", getUserData().getName());
            map.put("avatar", getUserData().getAvatar());
            map.put("token", getToken());
            PageRouter.openPageByUrl(AppManager.getAppManager().currentActivity(),
                    "teacher/teacher_home_page", map);
        } else {
            /*身份不能识别*/
            ToastUtil.show("未知身份，请重新登录");
            exitLogin();
            return false;
        }
        return true;
    }

    /**
     * 适用改动个人信息后刷新权限信息
     */
    public static void refreshUserData(HttpListener<LoginBean> httpListener) {
        // The first success argument, resultCode, is what gets stored as the user JSON, not the
        // entry object.
        UserApi.updateLoginData(new HttpListener() {
            @Override
            public void HttpSucceed(String resultCode, Headers headers, Object entry) {
                LoginHelper.updateUserData(resultCode);
                // If the stored text cannot be parsed back into a user, the app shows an error and
                // logs out; otherwise the caller gets the parsed bean.
                if (LoginHelper.getUserData() == null) {
                    ToastUtil.show(R.string.tips_error);
                    LoginHelper.exitLogin();
                } else {
                    httpListener.HttpSucceed(resultCode, headers, LoginHelper.getUserData());
                }
            }

            @Override
            public void HttpFail(String failCode, String failMessage) {
                // Failures are passed to the caller unchanged, and stored data is left as it was.
                httpListener.HttpFail(failCode, failMessage);
            }
        });
    }

    public static void exitLogin() {
        // Both the user record and the token are removed before the activity stack is closed and
        // the login page is opened. The push alias is then deleted with sequence 0.
        updateUserData(null);
        ConfigManager.getInstance().remove(LoginHelper.TAG_TOKEN);
        AppManager.getAppManager().finishAllActivity();
        ARouter.getInstance().build(RouterConfig.ACCOUNT.LOGIN).navigation();
        JPushInterface.deleteAlias(BaseApplication.getInstance(), 0);
    }
}
