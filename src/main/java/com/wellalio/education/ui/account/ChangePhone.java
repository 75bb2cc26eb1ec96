/*
 * First step of changing the bound phone number, which proves the current number with an SMS code.
 * Tapping the code button shows a WebView check page, and that page reports back through
 * vaptchaInterface.signal as JSON. A pass sends its token with sendSms2 to the current phone and
 * starts the button countdown. A six-character code enables the next button. Next calls
 * verifyCode, and on success the screen moves to the NewPhoneBinding route and finishes.
 * notifyButton is shared by the text watcher and loadData to keep that button's state in step.
 */
package com.wellalio.education.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wellalio.education.R;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.LogUtils;
import com.wellalio.education.uitls.ScreenUtil;
import com.wellalio.education.uitls.VerificationCodeButton;
import com.google.android.material.textfield.TextInputLayout;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/App/Account/ChangePhone")
public class ChangePhone extends BaseActivity {

    private WebView webview;
    private TextInputLayout helper_code;
    private EditText et_code;
    private VerificationCodeButton btn_code;

    private TextView btn_next;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        ToolBarConfig toolBarConfig = new ToolBarConfig();
        toolBarConfig.title = "换绑手机号";
        return toolBarConfig;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        btn_next = findViewById(R.id.btn_next);
        btn_code = findViewById(R.id.login_btn_code);
        et_code = findViewById(R.id.login_et_code);
        helper_code = findViewById(R.id.login_helper_code);
        webview = findViewById(R.id.webview);
        // Called here so the JavaScript bridge is registered before loadVerifyWebView can first
        // load the page.
        setVaptcha();
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        setText(R.id.tv_userPhone, String.format("当前手机号码：%s", LoginHelper.getUserData().getPhone()));
        btn_code.setOnClick(new VerificationCodeButton.onClick() {
            @Override
            public void onClick() {
                loadVerifyWebView();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyCode();
            }
        });
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is checked. Five characters give the error hint and line, while
                // six characters of any kind restore the normal style.
                if (et_code.getText().length() != 6) {
                    helper_code.setHint("验证码（6位数字）");
                    helper_code.setHintTextAppearance(R.style.EditHintError);
                    et_code.setBackgroundResource(R.drawable.line_edit_error);
                } else {
                    helper_code.setHint("请输入您的验证码");
                    helper_code.setHintTextAppearance(R.style.EditHint);
                    et_code.setBackgroundResource(R.drawable.drawable_edit_line);
                }
                // Padding is set again after the background swap, since setting a background
                // drawable can replace the view's padding with the drawable's.
                et_code.setPadding(0, ScreenUtil.getPxByDp(10), 0, ScreenUtil.getPxByDp(10));
                notifyButton();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Sets the starting dimmed, unclickable state while the code field is still empty.
        notifyButton();
    }

    /**
     * token is the data value from a passed check. The countdown starts only after the SMS request
     * succeeds, so a failed send does not start it.
     */
    private void sendSms(String token) {
        showLoading();
        // The code is always sent to the number already stored for the logged-in user, not to a
        // typed number.
        UserApi.sendSms2(LoginHelper.getUserData().getPhone(), "verifyCode", token, new HttpListener() {
            @Override
            public void HttpSucceed(String successCode, Headers headers, Object obj) {
                dismissLoading();
                btn_code.setCountDown();
            }

            @Override
            public void HttpFail(String code, String message) {
                dismissLoading();
            }
        });
    }

    public static final String PASS = "pass";
    public static final String CANCEL = "cancel";

    private void setVaptcha() {
        // Colour 0 is fully transparent, so the page overlays this screen without a backdrop of
        // its own.
        webview.setBackgroundColor(0);
        webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL in the same view keeps any link the page
            // follows inside this WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        // JavaScript must be on for the page to run, and the bridge is exposed under the name
        // vaptchaInterface for the page to call.
        webview.addJavascriptInterface(new vaptchaInterface(), "vaptchaInterface");
    }

    private void loadVerifyWebView() {
        // Hides the keyboard first so it does not cover the check, then shows the WebView before
        // the load starts.
        hideSoftInput();
        webview.setVisibility(View.VISIBLE);
        webview.loadUrl("https://v.vaptcha.com/app/android.html?vid=YOUR_VAPTCHA_VID&scene=1&lang=zh-CN&offline_server=https://www.vaptchadowntime.com/dometime");
    }

    //与JS互动的接口
    public class vaptchaInterface {
        /**
         * The annotation makes this method callable from page JavaScript. Such calls arrive off
         * the main thread, which is why every view change below goes through runOnUiThread.
         */
        @JavascriptInterface
        public void signal(String signal) {
            try {
                LogUtils.logTest(signal);
                JSONObject jsonObject = new JSONObject(signal);
                // Both keys are read with getString, which throws if either is missing, and the
                // signal is then dropped by the catch below. For example,
                // {"signal":"pass","data":"t"} hides the page and requests an SMS with token t.
                String signalString = jsonObject.getString("signal");
                String data = jsonObject.getString("data");
                if (PASS.equals(signalString)) { //验证通过
                    runOnUiThread(() -> {
                        webview.setVisibility(View.GONE);
                        sendSms(data);
                    });
                } else if (CANCEL.equals(signalString)) {//用户关闭验证
                    // Cancelling only hides the page, and no SMS is requested.
                    runOnUiThread(() -> webview.setVisibility(View.GONE));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public vaptchaInterface() {
        }
    }

    private void verifyCode() {
        showLoading();
        // Checks the typed code against the current phone number, and the flow moves on to binding
        // a new number only on success.
        UserApi.verifyCode(LoginHelper.getUserData().getPhone(), et_code.getText().toString(), new HttpListener() {
            @Override
            public void HttpSucceed(String successCode, Headers headers, Object obj) {
                dismissLoading();
                ARouter.getInstance().build("/App/Account/NewPhoneBinding").navigation();
                // Finishing after navigation removes this screen, so going back from the
                // new-number screen does not return to this step.
                baseFinish();
            }

            @Override
            public void HttpFail(String code, String message) {
                dismissLoading();
            }
        });
    }


    private void notifyButton() {
        // A null et_code counts as not enabled. The button is live only at exactly six characters
        // and is dimmed to alpha 0.3 otherwise.
        boolean enable = et_code != null && et_code.getText().length() == 6;
        if (enable) {
            btn_next.setClickable(true);
            btn_next.setAlpha(1.0f);
        } else {
            btn_next.setClickable(false);
            btn_next.setAlpha(0.3f);
        }
    }
}
