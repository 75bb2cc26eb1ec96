/*
 * Two sign-in paths end in the same success listener. The phone path runs from the code button
 * through the number check to the captcha page in the WebView; the page's signal comes back
 * through the JavaScript bridge, the SMS request goes out with the captcha token, and on success
 * the button counts down. The login button then sends the number and the code. EventBus
 * registration in viewLoaded and removal in onDestroy bound the time WeChat codes can arrive. Each
 * request shows the loading indicator first, and both of its callbacks dismiss it.
 */
package com.wellalio.education.ui.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.LoginBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.event.MessageEvent;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.print.ToastUtil;
import com.wellalio.education.uitls.VerificationCodeButton;
import com.wellalio.education.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.regex.Pattern;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in by phone and SMS code (sent after the web captcha passes) or by WeChat (the auth code
 * comes back from WXEntryActivity as MessageEvent code 1). The answer's user and token are
 * stored, then LoginHelper.login() routes on by the account's state.
 */
@Route(path = "/App/Account/LoginActivity")
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Signal values the captcha page sends through vaptchaInterface.signal.
     */
    public static final String CANCEL = "cancel"; // 验证码验证取消

    /**
     * Compared with the "signal" field of the page's JSON; other values are ignored.
     */
    public static final String PASS = "pass"; // 验证码验证通过

    /** MessageEvent code of the WeChat auth code (see WXEntryActivity). */
    private static final int EVENT_WECHAT_CODE = 1;

    // 手机号正则校验规则
    private String PHONE_NUMBER_REG = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";

    private EditText et_phone;
    private EditText et_code;
    private VerificationCodeButton btn_code;
    private View btn_login;
    private View btn_wechat;
    private WebView webview;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected String getPath() {
        return "登录界面";
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        // The first screen of a signed-out app: nothing to go back to.
        ToolBarConfig config = new ToolBarConfig("登录");
        config.isOpenBack = false;
        return config;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et_phone = findViewById(R.id.login_et_phone);
        et_code = findViewById(R.id.login_et_code);
        btn_code = findViewById(R.id.login_btn_code);
        btn_login = findViewById(R.id.login_btn);
        btn_wechat = findViewById(R.id.login_btn_wechat);
        webview = findViewById(R.id.webview);
        // Done in initView so the bridge exists before the code button can load the page.
        setVaptcha();
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        // The left toolbar button is also hidden outright.
        setVisibility(R.id.toolbar_common_btn_left, View.GONE);
        btn_login.setOnClickListener(this);
        btn_wechat.setOnClickListener(this);
        btn_code.setOnClick(() -> {
            // A valid number opens the captcha; the SMS is requested once it passes.
            if (isPhone()) {
                loadVerifyWebView();
            } else {
                ToastUtil.show("请输入正确的手机号");
            }
        });
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in viewLoaded.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.login_btn) {
            if (!isPhone()) {
                ToastUtil.show("请输入正确的手机号");
            } else if (et_code.getText().length() != 6) {
                ToastUtil.show("请输入6位验证码");
            } else {
                showLoading();
                // Both fields go as plain strings; the result comes to loginListener.
                UserApi.login(et_phone.getText().toString(), et_code.getText().toString(), loginListener());
            }
        } else if (i == R.id.login_btn_wechat) {
            loginWechat();
        }
    }

    /**
     * WeChat answers in WXEntryActivity, which posts the auth code to onMessageEvent.
     */
    private void loginWechat() {
        IWXAPI api = WXEntryActivity.getWXapi();
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile authorization; state is returned unchanged
        // with the answer.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Other event codes and non-String data are ignored.
        if (event.getCode() == EVENT_WECHAT_CODE && event.getData() instanceof String) {
            // The loading indicator is dismissed by loginListener on either outcome.
            showLoading();
            UserApi.loginFromWechat((String) event.getData(), loginListener());
        }
    }

    /**
     * Stores the answer's user and its token, then routes on by account state.
     */
    private HttpListener<LoginBean> loginListener() {
        // A new listener per request; the phone and WeChat paths share its handling.
        return new HttpListener<LoginBean>() {
            @Override
            public void HttpSucceed(String json, Headers headers, LoginBean entity) {
                dismissLoading();
                LoginHelper.updateUserData(json);
                // The token is read from the same raw JSON rather than from the parsed bean.
                LoginHelper.updateToken(getToken(json));
                LoginHelper.login();
                // Closes after LoginHelper.login regardless of its return value.
                baseFinish();
            }

            @Override
            public void HttpFail(String code, String message) {
                // A failure only dismisses the indicator; no message is shown here.
                dismissLoading();
            }
        };
    }

    private static String getToken(String json) {
        try {
            // optString gives "" when "token" is absent; null comes only from malformed JSON.
            return new JSONObject(json).optString("token");
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean isPhone() {
        // The whole text must match: 11 digits, the first three from the listed prefixes.
        return Pattern.matches(PHONE_NUMBER_REG, et_phone.getText());
    }

    private void sendSms(String token) {
        showLoading();
        // "verifyCode" and the captcha token go with the number; the countdown waits for the
        // answer.
        UserApi.sendSms2(et_phone.getText().toString(), "verifyCode", token, new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String json, Headers headers, Object entity) {
                dismissLoading();
                // The countdown starts only once the server accepted the request.
                btn_code.setCountDown();
            }

            @Override
            public void HttpFail(String code, String message) {
                dismissLoading();
            }
        });
    }

    private void setVaptcha() {
        // Transparent, so the screen shows behind the captcha page.
        webview.setBackgroundColor(0);// 设置背景色
        webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        // No cache, so each load fetches the captcha page afresh.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new WebViewClient() {
            // Follows links inside the WebView instead of handing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // JavaScript must be on for the page to call the bridge.
        webview.getSettings().setJavaScriptEnabled(true);
        // The page calls signal through this global name.
        webview.addJavascriptInterface(new vaptchaInterface(), "vaptchaInterface");
    }

    private void loadVerifyWebView() {
        // The keyboard is hidden so it does not cover the captcha.
        hideSoftInput();
        // Each press shows the WebView and loads the captcha again.
        webview.setVisibility(View.VISIBLE);
        webview.loadUrl("https://v.vaptcha.com/app/android.html?vid=YOUR_VAPTCHA_VID&scene=1&lang=zh-CN&offline_server=https://www.vaptchadowntime.com/dometime");
    }

    /**
     * An inner class, so signal can reach this screen's webview and sendSms.
     */
    public class vaptchaInterface {
        @JavascriptInterface//必须添加此行，用以暴露接口
        public void signal(String json) {
            // Called on a WebView thread: view work goes to the UI thread.
            try {
                LogUtils.logTest(json);
                JSONObject jsonObject = new JSONObject(json);
                // getString throws when "signal" or "data" is missing, which lands in the catch
                // and changes nothing on screen.
                String signal = jsonObject.getString("signal");
                String token = jsonObject.getString("data");
                if (PASS.equals(signal)) {
                    // The token is captured before the hop to the UI thread.
                    runOnUiThread(() -> {
                        webview.setVisibility(View.GONE);
                        sendSms(token);
                    });
                } else if (CANCEL.equals(signal)) {
                    runOnUiThread(() -> webview.setVisibility(View.GONE));
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed; the WebView stays as it was.
                e.printStackTrace();
            }
        }
    }
}
