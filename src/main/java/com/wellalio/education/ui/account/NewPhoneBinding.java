/*
 * Binds a new phone number: the user enters a phone number and a 6-digit SMS code, then submits
 * them through UserApi.changePhone. Getting the code takes three steps: the code button checks the
 * phone against PHONE_NUMBER_REG, a WebView verification page is shown, and that page calls
 * vaptchaInterface.signal with JSON. On a pass signal, the returned token goes to
 * UserApi.sendSms2. notifyButton keeps the submit button dimmed and unclickable until both fields
 * are valid. It runs again after each change to the code text and after each press of the code
 * button.
 */
package com.wellalio.education.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.bean.LoginBean;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.uitls.VerificationCodeButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/App/Account/NewPhoneBinding")
public class NewPhoneBinding extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_phone_binding;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    private EditText et_phone, et_code;
    private TextInputLayout helper_phone, helper_code;
    private VerificationCodeButton btn_code;
    private View btn_login;
    /**
     * Hidden until loadVerifyWebView runs, and hidden again when the page signals pass or cancel.
     */
    private WebView webview;
    private TextView tv_privacyPolicy;
    /**
     * Compared against the "signal" field of the JSON that the page sends to
     * vaptchaInterface.signal.
     */
    public static final String PASS = "pass";                //验证通过返回值：pass
    public static final String CANCEL = "cancel";           //取消验证返回值：cancel

    /**
     * Stores the views in fields that the later handlers use, and sets up the WebView once.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        et_phone = findViewById(R.id.login_et_phone);
        btn_login = findViewById(R.id.login_btn);
        helper_phone = findViewById(R.id.login_helper_phone);
        btn_code = findViewById(R.id.login_btn_code);
        et_code = findViewById(R.id.login_et_code);
        helper_code = findViewById(R.id.login_helper_code);
        tv_privacyPolicy = findViewById(R.id.tv_privacy_policy);
        webview = findViewById(R.id.webview);
        setVaptcha();
    }

    /**
     * Matches exactly 11 digits: one of the listed three-digit prefixes followed by 8 more digits.
     * For example, "13812345678" is "138" plus 8 digits and matches, while "12012345678" fails
     * because no prefix starts with "12".
     */
    private String PHONE_NUMBER_REG = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        initPrivacyPolicy();

        setText(R.id.tv_title, "绑定新手机号");
        setText(R.id.login_btn, "确定");

        btn_login.setOnClickListener(this);
        notifyButton();
        // A valid number opens the verification page instead of requesting an SMS directly. An
        // invalid number only switches to the error hint and error background.
        btn_code.setOnClick(new VerificationCodeButton.onClick() {
            @Override
            public void onClick() {
                if (Pattern.matches(PHONE_NUMBER_REG, et_phone.getText())) {
                    loadVerifyWebView();
                    helper_phone.setHint("请输入您的手机号");
                    helper_phone.setHintTextAppearance(R.style.EditHint);
                    et_phone.setBackgroundResource(R.drawable.drawable_edit_line);
                } else {
                    helper_phone.setHint("手机号（11位数字）");
                    helper_phone.setHintTextAppearance(R.style.EditHintError);
                    et_phone.setBackgroundResource(R.drawable.line_edit_error);
                }
                // Setting a background can replace the view's padding with the drawable's, so the
                // 10dp vertical padding is applied again afterwards.
                et_phone.setPadding(0, ScreenUtil.getPxByDp(10), 0, ScreenUtil.getPxByDp(10));
                notifyButton();
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 6 characters counts as complete. Any other length shows the error style,
                // even while the user is still typing.
                if (et_code.getText().length() == 6) {
                    helper_code.setHint("请输入您的验证码");
                    helper_code.setHintTextAppearance(R.style.EditHint);
                    et_code.setBackgroundResource(R.drawable.drawable_edit_line);
                } else {
                    helper_code.setHint("验证码（6位数字）");
                    helper_code.setHintTextAppearance(R.style.EditHintError);
                    et_code.setBackgroundResource(R.drawable.line_edit_error);
                }
                et_code.setPadding(0, ScreenUtil.getPxByDp(10), 0, ScreenUtil.getPxByDp(10));
                notifyButton();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    /**
     * Colour 0 plus a software layer gives the page a transparent background. The cache is off,
     * links load inside the same view, and the JavaScript bridge is registered as
     * "vaptchaInterface", which the page uses to call signal.
     */
    private void setVaptcha() {
        // 设置透明背景
        webview.setBackgroundColor(0);
        // 设置为软解以实现透明背景
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 自适应网页大小
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        // 禁用资源缓存
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置客户端代理
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // 开启JavaScript
        webview.getSettings().setJavaScriptEnabled(true);
        // 设置js交互接口
        webview.addJavascriptInterface(new vaptchaInterface(), "vaptchaInterface");
    }

    /**
     * 加载验证页面
     */
    private void loadVerifyWebView() {
        // Hides the keyboard, then shows and loads the verification page. Its result only comes
        // back through vaptchaInterface.signal.
        hideSoftInput();
        webview.setVisibility(View.VISIBLE);
        webview.loadUrl("https://v.vaptcha.com/app/android.html?vid=YOUR_VAPTCHA_VID&scene=1&lang=zh-CN&offline_server=https://www.vaptchadowntime.com/dometime");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // Validation is checked again on submit. Invalid input only refreshes the button
                // state and sends no request.
                if (et_code.getText().length() != 6 || !Pattern.matches(PHONE_NUMBER_REG, et_phone.getText())) {
                    notifyButton();
                    break;
                }
                showLoading();
                // On success, stored user data is updated through LoginHelper with the request
                // url, and the screen closes. On failure, only the loading indicator is hidden.
                UserApi.changePhone(et_phone.getText().toString(), et_code.getText().toString(), new HttpListener<LoginBean>() {
                    @Override
                    public void HttpSucceed(String url, Headers headers, LoginBean loginBean) {
                        dismissLoading();
                        LoginHelper.updateUserData(url);
                        baseFinish();
                    }

                    @Override
                    public void HttpFail(String url, String error) {
                        dismissLoading();
                    }
                });
                break;
        }
    }

    private void notifyButton() {
        // et_code is checked for null, but et_phone is not. For example, a valid phone with code
        // "12345" leaves the button at alpha 0.3 and unclickable.
        boolean codeComplete = et_code != null && et_code.getText().length() == 6;
        boolean phoneValid = Pattern.matches(PHONE_NUMBER_REG, et_phone.getText());

        if (codeComplete && phoneValid) {
            btn_login.setClickable(true);
            btn_login.setAlpha(1.0f);
        } else {
            btn_login.setClickable(false);
            btn_login.setAlpha(0.3f);
        }
    }

    /**
     * @param token 前台验证后返回的tokon
     */
    private void sendSms(String token) {
        // The countdown starts only after the SMS request succeeds, so a failed request leaves the
        // button ready to press again.
        showLoading();
        UserApi.sendSms2(et_phone.getText().toString(), "verifyCode", token, new HttpListener() {
            @Override
            public void HttpSucceed(String url, Headers headers, Object object) {
                dismissLoading();
                btn_code.setCountDown();
            }

            @Override
            public void HttpFail(String url, String error) {
                dismissLoading();
            }
        });
    }

    /**
     * Methods marked JavascriptInterface are called on a WebView background thread, not the UI
     * thread, hence the runOnUiThread calls. The JSON must have both "signal" and "data" keys. If
     * either is missing, a JSONException is only printed and the WebView stays visible. Signals
     * other than pass and cancel are ignored.
     */
    public class vaptchaInterface {
        @JavascriptInterface
        public void signal(String str) {
            try {
                LogUtils.logTest(str);
                JSONObject obj = new JSONObject(str);
                String signal = obj.getString("signal");
                final String data = obj.getString("data");

                if (PASS.equals(signal)) {
                    runOnUiThread(() -> {
                        webview.setVisibility(View.GONE);
                        sendSms(data);
                    });
                } else if (CANCEL.equals(signal)) {
                    runOnUiThread(() -> {
                        webview.setVisibility(View.GONE);
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void initPrivacyPolicy() {
        // ClickableSpan taps only register when the TextView has LinkMovementMethod.
        tv_privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "点击登陆即表示同意《学贝教务协议》和 隐私条款";
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan what1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //教务协议
            }
        };
        String text1 = "《学贝教务协议》";
        // The span covers the phrase's position found by lastIndexOf in text; the phrase is a
        // literal part of text, so it is always found.
        spannableString.setSpan(what1, text.lastIndexOf(text1), text.lastIndexOf(text1) + text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan what2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                //隐私条款
            }
        };
        String text2 = "隐私条款";
        spannableString.setSpan(what2, text.lastIndexOf(text2), text.lastIndexOf(text2) + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_privacyPolicy.setText(spannableString);
    }
}
