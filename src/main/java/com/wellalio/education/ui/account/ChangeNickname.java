/*
 * Screen for editing the user's display name. The toolbar's right-hand text becomes a save action,
 * and the field is prefilled from LoginHelper. Saving chains two requests under one loading
 * indicator. First MemberApi sends the new name, then UserApi reloads the login data into
 * LoginHelper. The screen closes only if that reload leaves user data in place; otherwise it shows
 * an error and logs out.
 */
package com.wellalio.education.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wellalio.education.R;
import com.wellalio.education.api.MemberApi;
import com.wellalio.education.api.UserApi;
import com.wellalio.education.base.BaseActivity;
import com.wellalio.education.base.BaseApplication;
import com.wellalio.education.config.LoginHelper;
import com.wellalio.education.config.ToolBarConfig;
import com.wellalio.education.okhttp.HttpListener;
import com.wellalio.education.print.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

@Route(path = "/App/Account/ChangeNickname")
public class ChangeNickname extends BaseActivity {

    private EditText et;

    private TextView btn_right;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_nickname;
    }

    @Override
    protected ToolBarConfig getToolBarConfig(Bundle savedInstanceState) {
        return new ToolBarConfig();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et = findViewById(R.id.et);
        btn_right = findViewById(R.id.toolbar_common_tv_right);
    }

    @Override
    protected void viewLoaded(Bundle savedInstanceState) {
        btn_right.setText("保存");
        btn_right.setTextColor(BaseApplication.getResColor(R.color.color_blue));

        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TextUtils.isEmpty rejects only zero length, so a name made of spaces still goes
                // to the server.
                if (TextUtils.isEmpty(et.getText())) {
                    ToastUtil.show("内容不能为空");
                } else {
                    updateUserData();
                }
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Prefills with the stored name, which requires LoginHelper to already hold user data
        // because getName is called on it directly.
        et.setText(LoginHelper.getUserData().getName());
    }

    private void updateUserData() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        // When the field is empty the params map stays empty, and the edit request is still sent
        // with no name key.
        if (!TextUtils.isEmpty(et.getText())) {
            params.put("name", et.getText().toString());
        }
        MemberApi.userInfoEdit(params, new HttpListener() {
            @Override
            public void HttpSucceed(String successCode, Headers headers, Object obj) {
                // The loading indicator stays up here because refreshUserData dismisses it once
                // the second request returns.
                refreshUserData();
            }

            @Override
            public void HttpFail(String code, String message) {
                // On failure only the indicator is hidden, and the screen stays open with the
                // typed name so the user can try again.
                dismissLoading();
            }
        });
    }

    private void refreshUserData() {
        UserApi.updateLoginData(new HttpListener() {
            @Override
            public void HttpSucceed(String successCode, Headers headers, Object obj) {
                dismissLoading();
                // The reply text arrives in successCode and LoginHelper rebuilds the stored user
                // from it. The null check below then decides between closing the screen and
                // logging out with an error toast.
                LoginHelper.updateUserData(successCode);
                if (LoginHelper.getUserData() == null) {
                    ToastUtil.show(R.string.tips_error);
                    LoginHelper.exitLogin();
                } else {
                    baseFinish();
                }
            }

            @Override
            public void HttpFail(String code, String message) {
                dismissLoading();
            }
        });
    }
}
