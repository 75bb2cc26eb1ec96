/*
 * Signs the user in with a phone number and an SMS code. Tapping the code button checks the
 * number, then shows a verification page in a WebView. That page reports back through
 * vaptchaInterface.signal, and a pass hides it and requests the SMS with the returned token. The
 * login button is enabled only while the phone matches PHONE_NUMBER_REG and the code has six
 * characters, and notifyButton re-checks this after each relevant change. Login sends the phone
 * and code with the openId and unionId from LoginHelper's user data. On success it stores the
 * reply, calls LoginHelper.login() and closes the screen.
 */
package com.wellalio.education.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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

@Route(path = "/App/Account/PhoneBinding")
public class PhoneBinding extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private View btn_login;
    private TextInputLayout helper_phone;
    private VerificationCodeButton btn_code;
    private EditText et_code;
    private TextInputLayout helper_code;
    private TextView tv_privacyPolicy;
    private WebView webview;
    /**
     * Matched against the "signal" field of the JSON the verification page sends to
     * vaptchaInterface.signal.
     */
    public static final String CANCEL = "cancel"; // 验证码验证取消

    public static final String PASS = "pass"; // 验证码验证通过

    // 手机号正则校验规则
    private String PHONE_NUMBER_REG = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$";
    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_phone_binding;
    }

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
        // The WebView is set up here in initView, so it is ready before any tap on the code
        // button.
        setVaptcha();
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        initPrivacyPolicy();
        btn_login.setOnClickListener(this);
        // Starts the login button disabled, since the code field is empty and its length 0 is not
        // 6.
        notifyButton();
        btn_code.setOnClick(new VerificationCodeButton.onClick() {
            @Override
            public void onClick() {
                // Pattern.matches needs the whole text to match. That means eleven digits: one of
                // the listed two-digit prefixes, then eight digits. A number starting with "12"
                // fails. Only a valid number opens the verification page; no SMS is sent at this
                // point.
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
                // setBackgroundResource can replace the view's padding with the drawable's own, so
                // the vertical padding is set again after each background change.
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
                // Only exactly six characters counts as valid; an empty field and a seventh
                // character both show the error style.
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

    private void setVaptcha(){

        // Colour 0 is fully transparent, so the page is drawn over the form.
        webview.setBackgroundColor(0);// 设置背景色
        webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new WebViewClient() {
            // Link taps inside the page load in this same WebView instead of leaving the app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webview.getSettings().setJavaScriptEnabled(true);
        // The page reaches signal under the name "vaptchaInterface". JavaScript is enabled on the
        // line above so that the page's script can run.
        webview.addJavascriptInterface(new vaptchaInterface(), "vaptchaInterface");
    }

    private void loadVerifyWebView(){
        // Hides the keyboard so it doesn't cover the verification page.
        hideSoftInput();
        webview.setVisibility(View.VISIBLE);
        // With LOAD_NO_CACHE set, the page is fetched fresh each time. Its outcome arrives later
        // through vaptchaInterface.signal, not here.
        webview.loadUrl("https://v.vaptcha.com/app/android.html?vid=YOUR_VAPTCHA_VID&scene=1&lang=zh-CN&offline_server=https://www.vaptchadowntime.com/dometime");

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.login_btn) {
            // Repeats notifyButton's two checks, so a tap with invalid input only refreshes the
            // button state and sends nothing.
            if (et_code.getText().length() != 6 || !Pattern.matches(PHONE_NUMBER_REG, et_phone.getText())) {
                notifyButton();
                return;
            }
            showLoading();
            // Sends the phone and code along with the openId and unionId currently held by
            // LoginHelper's user data.
            UserApi.login(et_phone.getText().toString(), et_code.getText().toString(), LoginHelper.getUserData().getOpenId(), LoginHelper.getUserData().getUnionId(), new HttpListener<LoginBean>() {
                @Override
                public void HttpSucceed(String json, Headers headers, LoginBean entity) {
                    dismissLoading();
                    // Stores the raw reply JSON before calling LoginHelper.login() and closing the
                    // screen. On failure only the loading view is dismissed, and both fields keep
                    // their text.
                    LoginHelper.updateUserData(json);
                    LoginHelper.login();
                    baseFinish();
                }

                @Override
                public void HttpFail(String code, String message) {
                    dismissLoading();
                }
            });
        }
    }

    private void notifyButton() {

        // The login button is enabled only when both the code length and the phone pattern hold;
        // it is re-checked after a code change, a code request and a tap.
        boolean code = et_code != null && et_code.getText().length() == 6;
        boolean phone = Pattern.matches(PHONE_NUMBER_REG, et_phone.getText());

        if (code && phone) {
            btn_login.setClickable(true);
            btn_login.setAlpha(1f);
        } else {
            btn_login.setClickable(false);
            btn_login.setAlpha(0.3f);
        }
    }

    private void sendSms(String token) {
        showLoading();
        // Sends the token from the verification page with the phone and the type "verifyCode". The
        // code button's countdown starts only when this request succeeds.
        UserApi.sendSms2(et_phone.getText().toString(), "verifyCode", token, new HttpListener<Object>() {
            @Override
            public void HttpSucceed(String json, Headers headers, Object entity) {
                dismissLoading();
                btn_code.setCountDown();
            }

            @Override
            public void HttpFail(String code, String message) {
                dismissLoading();
            }
        });
    }

    private void initPrivacyPolicy() {
        // Without LinkMovementMethod, taps on the clickable spans would not reach them.
        tv_privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // The spans are placed with lastIndexOf on the same literal, so their offsets follow the
        // text. 《示例教务协议》 starts at index 9 and is 8 characters long, giving 9 to 17; 隐私条款 starts
        // at 19 and gives 19 to 23.
        SpannableString spannableString = new SpannableString("点击登陆即表示同意《示例教务协议》和 隐私条款");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, "点击登陆即表示同意《示例教务协议》和 隐私条款".lastIndexOf("《示例教务协议》"), "点击登陆即表示同意《示例教务协议》和 隐私条款".lastIndexOf("《示例教务协议》") + "《示例教务协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }
        }, "点击登陆即表示同意《示例教务协议》和 隐私条款".lastIndexOf("隐私条款"), "点击登陆即表示同意《示例教务协议》和 隐私条款".lastIndexOf("隐私条款") + "隐私条款".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_privacyPolicy.setText(spannableString);
    }

    public class vaptchaInterface {
        @JavascriptInterface//必须添加此行，用以暴露接口
        public void signal(String json) {

            try {
                LogUtils.logTest(json);
                // Both "signal" and "data" are read with getString, which throws if either key is
                // missing. The catch below then drops the message, leaving the page as it was.
                JSONObject jsonObject = new JSONObject(json);
                //获取信号
                String signal = jsonObject.getString("signal");
                //获取 token
                String token = jsonObject.getString("data");
                // A pass hides the page and requests the SMS, and a cancel only hides it. Any
                // other signal leaves the page showing.
                if (PASS.equals(signal)) {
                    runOnUiThread(() ->{
                        PhoneBinding.this.webview.setVisibility(View.GONE);
                        PhoneBinding.this.sendSms(token);
                    });
                } else if (CANCEL.equals(signal)) {
                    runOnUiThread(() ->{
                        PhoneBinding.this.webview.setVisibility(View.GONE);
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
